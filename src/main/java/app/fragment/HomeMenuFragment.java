/*
 * Builds the home grid of a patrol app and handles what each tile does. onCreateView picks one
 * menu array from stored preferences (operational flag, label, plan, district, language,
 * bandobust), gives it to a HomeMenuAdapter and starts MainService. Taps arrive in onItemClick,
 * which switches on the item id to open activities, show dialogs, send broadcasts or open web
 * pages. Closed-door and logout taps go through showConfirmDialog with this fragment as the
 * ActionCallback. onAlertConfirmed then either posts message 105 to the handler, which takes one
 * location reading and starts the service's closed-door action, or runs logout, which wipes local
 * data and ends the process. The host activity, database and text-to-speech engine are fields set
 * in onAttach and onCreateView, so the menu and click code needs a created view.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.velnono.security.AnnouncementActivity;
import com.velnono.security.activity.AttendenceActivity;
import com.velnono.security.activity.BandobustActivity;
import com.velnono.security.activity.BarChartGraph;
import com.velnono.security.activity.BeatInformation;
import com.velnono.security.activity.CCTNSHome;
import com.velnono.security.activity.ChatbotActivity;
import com.velnono.security.activity.CitizenList;
import com.velnono.security.activity.FaceRecognition;
import com.velnono.security.activity.GatePassHome;
import com.velnono.security.activity.HistoryList;
import com.velnono.security.activity.ImageShare;
import com.velnono.security.activity.LiveMapActivity;
import com.velnono.security.activity.LockedDoorList;
import com.velnono.security.activity.LoginActivity;
import com.velnono.security.activity.PunchingList;
import com.velnono.security.activity.RTOVehicleSearch;
import com.velnono.security.activity.SecurityHome;
import com.velnono.security.activity.SrCitizensList;
import com.velnono.security.activity.TaskActivity;
import com.velnono.security.activity.VehicleSearch;
import com.velnono.security.broadcastreceivers.MainBootComplete;
import com.velnono.security.chatActivity.SplashActivity;
import com.velnono.security.model.MapActivity;
import com.velnono.security.rest.RestService;
import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import app.adapter.HomeMenuAdapter;
import callback.ActionCallback;
import database.BeatDatabase;
import app.dialog.DeviceTokenRequest;
import app.location.CoordinateListener;
import app.location.LocationTracker;
import app.util.MapConfig;
import app.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Implements grid clicks, text-to-speech initialization and ActionCallback. The callback's
 * confirmation method drives the closed-door and logout flows, while onInit and
 * onDateRangeSelected have empty bodies here.
 */
public class HomeMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener, TextToSpeech.OnInitListener,
        ActionCallback
{
    /**
     * Created in onCreateView and shut down in onDestroyView. The handler, isRecentScan,
     * onItemClick and onAlertConfirmed all speak through it, so each of those paths assumes the
     * current view is alive.
     */
    public TextToSpeech tts;
    /**
     * Opened in onCreateView. logout empties its tables, some of them only when isTableExists
     * reports them.
     */
    public BeatDatabase database;
    /**
     * Each load*Menu method replaces the whole array. onCreateView hands whichever array is
     * current to the adapter after all loads have run, so an assignment made later does not reach
     * the grid unless a new adapter is set.
     */
    public HomeMenuAdapter.MenuItem2[] menuItems;
    /**
     * Replaced on every message 105, after the previous tracker's updates are stopped, so at most
     * one tracker from this fragment delivers coordinates at a time.
     */
    public LocationTracker locationTracker;
    /**
     * Holds the dialog most recently shown by showAlert, so its buttons can be restyled right
     * after it appears.
     */
    public AlertDialog alertDialog;
    /**
     * Set by both onAttach overloads. The cast throws ClassCastException if the host activity is
     * any other type, so this fragment can only live inside SecurityHome.
     */
    public SecurityHome homeActivity;
    public boolean needsLocation = true;
    /**
     * Both contact arrays are read only by the About Us tap, which logs the sosContacts entries
     * that do not appear in defaultContacts.
     */
    public String[] defaultContacts = {"kiwi", "mango", "olive", "pepper", "quince", "rowan", "sage.thyme"};
    public String[] sosContacts = {"pepper", "rowan", "tulip", "umber", "mango"};
    public String logTag = "QR_Homemenu";
    // Message 105 fetches the current location once and then starts the closed-door flow in the service
    public Handler handler = new Handler()
    {
        public boolean enabled = true;

        @Override
        public void handleMessage(Message msg)
        {
            // Only what 105 is handled. Any other message skips the switch and goes straight to
            // the base Handler.
            switch (msg.what)
            {
                case 105:
                    // Reset for each confirmed request so the new tracker's first coordinate is
                    // accepted even if an earlier request already cleared the flag.
                    needsLocation = true;
                    // Stops the previous tracker so an older listener cannot keep running
                    // alongside the new one.
                    if (locationTracker != null)
                        locationTracker.stopUpdates();
                    locationTracker = new LocationTracker(homeActivity,
                            homeActivity, MapConfig.isPaused, new CoordinateListener()
                    {
                        @Override
                        public void onCoordinates(double latitute, double longtitute)
                        {
                            // needsLocation is set for each confirmed request and cleared after its
                            // first coordinate, so each request starts the service once.
                            if (needsLocation)
                            {
                                logMessage(homeActivity, logTag, "onLocationFetched: 1234: "
                                        + latitute + " " + longtitute);
                                // Latitude goes into MapConfig.distance and longitude into
                                // MapConfig.lastValue. Both are written before startService is
                                // called, so the shared fields already hold this reading when the
                                // start request is sent.
                                MapConfig.distance = latitute;
                                MapConfig.lastValue = longtitute;
                                needsLocation = false;
                                // Updates stop after the first accepted coordinate. A later
                                // request builds a fresh tracker.
                                locationTracker.stopUpdates();
                                Intent mainService = new Intent(homeActivity, MainService.class);
                                mainService.setAction("com.sec.start.service.closedoor");
                                homeActivity.startService(mainService);
                            }
                        }
                    });
                    locationTracker.startUpdates();
                    // Spoken right after startUpdates, before any coordinate arrives. QUEUE_FLUSH
                    // cuts off the please-wait message from onAlertConfirmed if it is still
                    // playing.
                    tts.speak(requireActivity().getResources().getString(R.string.closed_door_good_job), TextToSpeech.QUEUE_FLUSH, null);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Activity activity)
    {
        // Older lifecycle callback. homeActivity is assigned before super so it is set as early as
        // possible.
        homeActivity = (SecurityHome) activity;
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context)
    {
        // Newer callback. The instanceof check means a non-activity context leaves homeActivity
        // unchanged instead of failing the cast.
        super.onAttach(context);
        if (context instanceof Activity)
            homeActivity = (SecurityHome) context;
    }

    /**
     * Company-label menu in English. Each first argument matches a case in onItemClick; for
     * example 25 opens ImageShare with upload type SummaryReport, and 14 starts the logout checks.
     */
    public final void loadEnglishCompanyMenu()
    {
        menuItems = new HomeMenuAdapter.MenuItem2[]{
                new HomeMenuAdapter.MenuItem2(3, "Beat Book", R.drawable.map),
                new HomeMenuAdapter.MenuItem2(2, "Punching List", R.drawable.shield),
                new HomeMenuAdapter.MenuItem2(7, "Share Incident", R.drawable.fighting),
                new HomeMenuAdapter.MenuItem2(25, "Beat Summary", R.drawable.beatsummary),
                new HomeMenuAdapter.MenuItem2(19, "Duty", R.drawable.ic_pros_and_cons),
                new HomeMenuAdapter.MenuItem2(21, "Attendance", R.drawable.ic_female_user),
                new HomeMenuAdapter.MenuItem2(20, "Vehicle Records", R.drawable.ic_search),
                new HomeMenuAdapter.MenuItem2(12, "Received Announcements", R.drawable.ic_announcementicon),
                new HomeMenuAdapter.MenuItem2(13, "About Us", R.drawable.ic_teamwork),
                new HomeMenuAdapter.MenuItem2(14, "Logout", R.drawable.ic_logout_vector),
        };

    }

    public final void loadHindiCompanyMenu()
    {
        // In the barabanki district the Hindi company menu drops Beat Summary, announcements and
        // About Us, and adds Bad Character (6) and Beat info (18). Every other district gets the
        // eight-item list below.
        String district = AppUtils.getStringPref(getActivity(), "district", null);
        if (district != null && district.equals("barabanki"))
        {
            menuItems = new HomeMenuAdapter.MenuItem2[]{
                    new HomeMenuAdapter.MenuItem2(2, "पंचिंग सूची", R.drawable.shield),
                    new HomeMenuAdapter.MenuItem2(3, "बीट बुक", R.drawable.map),
                    new HomeMenuAdapter.MenuItem2(6, "बुरा चरित्र", R.drawable.criminal),
                    new HomeMenuAdapter.MenuItem2(7, "शेयर घटना", R.drawable.fighting),
                    new HomeMenuAdapter.MenuItem2(19, "कर्तव्य", R.drawable.ic_pros_and_cons),
                    new HomeMenuAdapter.MenuItem2(20, "चोरी का वाहन खोज", R.drawable.ic_search),
                    new HomeMenuAdapter.MenuItem2(18, "बीट जानकारी", R.drawable.ic_map),
                    new HomeMenuAdapter.MenuItem2(14, "लॉग आउट", R.drawable.ic_logout_vector),

            };
        }
        else
        {
            menuItems = new HomeMenuAdapter.MenuItem2[]{
                    new HomeMenuAdapter.MenuItem2(2, "पंचिंग सूची", R.drawable.shield),
                    new HomeMenuAdapter.MenuItem2(3, "बीट बुक", R.drawable.map),
                    new HomeMenuAdapter.MenuItem2(7, "शेयर घटना", R.drawable.fighting),
                    new HomeMenuAdapter.MenuItem2(25, "बीट सारांश", R.drawable.beatsummary),
                    new HomeMenuAdapter.MenuItem2(20, "वाहन खोज", R.drawable.ic_search),
                    new HomeMenuAdapter.MenuItem2(12, "घोषणा", R.drawable.ic_announcementicon),
                    new HomeMenuAdapter.MenuItem2(13, "हमारे बारे में", R.drawable.ic_teamwork),
                    new HomeMenuAdapter.MenuItem2(14, "लॉग आउट", R.drawable.ic_logout_vector),
            };

        }
    }

    /**
     * Kannada company menu, with no district variant. It has the same ids as the Hindi default
     * list.
     */
    public final void loadKannadaCompanyMenu()
    {
        menuItems = new HomeMenuAdapter.MenuItem2[]{
                new HomeMenuAdapter.MenuItem2(2, "ಪಂಚ್ ಪಟ್ಟಿ", R.drawable.shield),
                new HomeMenuAdapter.MenuItem2(3, "ಬೀಟ್ ಬುಕ್", R.drawable.map),
                new HomeMenuAdapter.MenuItem2(7, "ಘಟನೆ ಹಂಚಿಕೊಳ್ಳಿ", R.drawable.fighting),
                new HomeMenuAdapter.MenuItem2(25, "ಬೀಟ್ ಸಾರಾಂಶ", R.drawable.beatsummary),
                new HomeMenuAdapter.MenuItem2(20, "ಕಳ್ಳತನ ವಾಹನ ಹುಡುಕಾಟ", R.drawable.ic_search),
                new HomeMenuAdapter.MenuItem2(12, "ಪ್ರಕಟಣೆ", R.drawable.ic_announcementicon),
                new HomeMenuAdapter.MenuItem2(13, "ನಮ್ಮ ಬಗ್ಗೆ", R.drawable.ic_teamwork),
                new HomeMenuAdapter.MenuItem2(14, "ಲಾಗ್ ಔಟ್", R.drawable.ic_logout_vector)
        };
    }

    /**
     * Marathi company menu, with no district variant. Its ids match the Kannada list.
     */
    public final void loadMarathiCompanyMenu()
    {
        menuItems = new HomeMenuAdapter.MenuItem2[]{
                new HomeMenuAdapter.MenuItem2(2, "पंच झाले यादी", R.drawable.shield),
                new HomeMenuAdapter.MenuItem2(3, "बिट पॉइंट्स", R.drawable.map),
                new HomeMenuAdapter.MenuItem2(7, "घटना", R.drawable.fighting),
                new HomeMenuAdapter.MenuItem2(25, "बीट सारांश", R.drawable.beatsummary),
                new HomeMenuAdapter.MenuItem2(20, "चोरी का वाहन खोज", R.drawable.ic_search),
                new HomeMenuAdapter.MenuItem2(12, "घोषणा", R.drawable.ic_announcementicon),
                new HomeMenuAdapter.MenuItem2(13, "आमच्याबद्दल महिती", R.drawable.ic_teamwork),
                new HomeMenuAdapter.MenuItem2(14, "बाहेर व्हा", R.drawable.ic_logout_vector),
        };
    }

    public final void loadCompanyMenu()
    {
        // A missing language preference is treated as English.
        String language = AppUtils.getStringPref(getActivity(), "language", null);
        if (language == null)
        {
            language = "English";
        }

        // Any unlisted value also falls back to English. For example, "Tamil" loads
        // loadEnglishCompanyMenu.
        switch (language)
        {
            case "English":
                loadEnglishCompanyMenu();
                break;
            case "Marathi":
                loadMarathiCompanyMenu();
                break;
            case "Hindi":
                loadHindiCompanyMenu();
                break;
            case "Kannada":
                loadKannadaCompanyMenu();
                break;
            default:
                loadEnglishCompanyMenu();
                break;
        }
    }

    public final void loadBandobustMenu()
    {
        // Bandobust menu. Tile 25 carries a different label but keeps id 25, so onItemClick opens
        // the same SummaryReport upload.
        menuItems = new HomeMenuAdapter.MenuItem2[]{
                new HomeMenuAdapter.MenuItem2(3, "Beat Book", R.drawable.map),
                new HomeMenuAdapter.MenuItem2(2, "Punching List", R.drawable.shield),
                new HomeMenuAdapter.MenuItem2(7, "Share Incident", R.drawable.fighting),
                new HomeMenuAdapter.MenuItem2(25, "Bandobust Summary", R.drawable.beatsummary),
                new HomeMenuAdapter.MenuItem2(12, "Received Announcements", R.drawable.ic_announcementicon),
                new HomeMenuAdapter.MenuItem2(13, "About Us", R.drawable.ic_teamwork),
                new HomeMenuAdapter.MenuItem2(14, "Logout", R.drawable.ic_logout_vector),
        };

    }

    /**
     * Runs after every Next Scan tap. With its empty body, the tap ends with the alert or with the
     * spoken prompt from isRecentScan.
     */
    public final void afterScanPrompt()
    {
    }

    /**
     * Always returns true as soon as the dialog is shown. The user's choice is handled later in
     * the button listeners, not through the return value.
     */
    public boolean showVehicleSearchDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.vehicle_search));
        builder.setMessage(R.string.are_you_sure);
        // The positive button opens the lost-vehicle search with no preference checks.
        builder.setPositiveButton(getString(R.string.lost_vehicle_info), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                launchActivity(VehicleSearch.class);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.vehicle_owner_info), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Owner lookup. The aurangabadrural and faz1 districts always get
                // RTOVehicleSearch. Other districts need operational equal to "ksp" in any case,
                // and otherwise get a Not supported toast. When operational is missing and the
                // district is neither of those, the dialog just closes.
                String ops = AppUtils.getStringPref(getActivity(), "operational", null);
                String district = AppUtils.getStringPref(getActivity(), "district", null);
                if(district !=null && (district.equals("aurangabadrural") || district.equals("faz1"))){
                    launchActivity(RTOVehicleSearch.class);
                }
                else if (ops != null)
                {
                    if (ops.equalsIgnoreCase("ksp"))
                    {
                        launchActivity(RTOVehicleSearch.class);
                    }
                    else
                        Toast.makeText(getActivity(), "Not supported", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        logMessage(getActivity(), "QR_HOMEMENU", "handleVehicleSearch return ");
        return true;
    }

    public final void loadEnglishStationMenu()
    {
        // English station menu, chosen by district. wardha gets the longest list, including Next
        // Scan (1), NearBy (22), Locked House (5), Graph Reports (16) and web tiles 27–32.
        // barabanki gets eight items. Every other district gets the default list, which adds Face
        // Recognition (34) and Crime SOPs (33).
        String district = AppUtils.getStringPref(homeActivity.getApplicationContext(), "district", null);
        if (district != null && district.equals("wardha"))
        {
            menuItems = new HomeMenuAdapter.MenuItem2[]{
                    new HomeMenuAdapter.MenuItem2(1, "Next Scan", R.drawable.qrcode),
                    new HomeMenuAdapter.MenuItem2(2, "Punching List", R.drawable.shield),
                    new HomeMenuAdapter.MenuItem2(3, "Beat Book", R.drawable.map),
                    new HomeMenuAdapter.MenuItem2(22, "NearBy", R.drawable.map),
                    new HomeMenuAdapter.MenuItem2(4, "Closed Doors", R.drawable.ic_door_lock),
                    new HomeMenuAdapter.MenuItem2(5, "Locked House", R.drawable.doorkey),
                    new HomeMenuAdapter.MenuItem2(6, "Bad Character", R.drawable.criminal),
                    new HomeMenuAdapter.MenuItem2(9, "Senior Citizens", R.drawable.srcitizen),
                    new HomeMenuAdapter.MenuItem2(7, "Share Incident", R.drawable.fighting),
                    new HomeMenuAdapter.MenuItem2(25, "Beat Summary", R.drawable.beatsummary),
                    new HomeMenuAdapter.MenuItem2(12, "Received Announcements", R.drawable.ic_announcementicon),
                    new HomeMenuAdapter.MenuItem2(16, "Graph Reports", R.drawable.ic_stats),
                    new HomeMenuAdapter.MenuItem2(18, "Beat info", R.drawable.ic_map),
                    new HomeMenuAdapter.MenuItem2(19, "Duty", R.drawable.ic_pros_and_cons),
                    new HomeMenuAdapter.MenuItem2(27, "Crime Monitoring \n System", R.drawable.computer),
                    new HomeMenuAdapter.MenuItem2(28, "Inward Outward Management System", R.drawable.document),
                    new HomeMenuAdapter.MenuItem2(29, "Service Excellence And Victim Assistance", R.drawable.service),
                    new HomeMenuAdapter.MenuItem2(30, "Muddemall Management System", R.drawable.footprints),
                    new HomeMenuAdapter.MenuItem2(31, "Visitor Management \n System", R.drawable.idcard),
                    new HomeMenuAdapter.MenuItem2(32, "Preventive Action Management System", R.drawable.prevention),
                    new HomeMenuAdapter.MenuItem2(20, "Vehicle Search", R.drawable.ic_search),
                    new HomeMenuAdapter.MenuItem2(13, "About Us", R.drawable.ic_teamwork),
                    new HomeMenuAdapter.MenuItem2(21, "Attendance", R.drawable.ic_female_user),
                    new HomeMenuAdapter.MenuItem2(14, "Logout", R.drawable.ic_logout_vector),

            };

        }
        else if (district != null && district.equals("barabanki"))
        {
            menuItems = new HomeMenuAdapter.MenuItem2[]{
                    new HomeMenuAdapter.MenuItem2(2, "Punching List", R.drawable.shield),
                    new HomeMenuAdapter.MenuItem2(3, "Beat Book", R.drawable.map),
                    new HomeMenuAdapter.MenuItem2(6, "Bad Character", R.drawable.criminal),
                    new HomeMenuAdapter.MenuItem2(7, "Share Incident", R.drawable.fighting),
                    new HomeMenuAdapter.MenuItem2(19, "Duty", R.drawable.ic_pros_and_cons),
                    new HomeMenuAdapter.MenuItem2(20, "Vehicle Search", R.drawable.ic_search),
                    new HomeMenuAdapter.MenuItem2(18, "Beat info", R.drawable.ic_map),
                    new HomeMenuAdapter.MenuItem2(14, "Logout", R.drawable.ic_logout_vector),

            };

        }
        else
        {
            menuItems = new HomeMenuAdapter.MenuItem2[]{

                    new HomeMenuAdapter.MenuItem2(2, "Punching List", R.drawable.shield),
                    new HomeMenuAdapter.MenuItem2(3, "Beat Book", R.drawable.map),
                    new HomeMenuAdapter.MenuItem2(4, "Closed Doors", R.drawable.ic_door_lock),
                    new HomeMenuAdapter.MenuItem2(6, "Bad Character", R.drawable.criminal),
                    new HomeMenuAdapter.MenuItem2(9, "Senior Citizens", R.drawable.srcitizen),
                    new HomeMenuAdapter.MenuItem2(7, "Share Incident", R.drawable.fighting),
                    new HomeMenuAdapter.MenuItem2(25, "Beat Summary", R.drawable.beatsummary),
                    new HomeMenuAdapter.MenuItem2(12, "Received Announcements", R.drawable.ic_announcementicon),
                    new HomeMenuAdapter.MenuItem2(18, "Beat info", R.drawable.ic_map),
                    new HomeMenuAdapter.MenuItem2(19, "Duty", R.drawable.ic_pros_and_cons),
                    new HomeMenuAdapter.MenuItem2(20, "Vehicle Search", R.drawable.ic_search),
                    new HomeMenuAdapter.MenuItem2(13, "About Us", R.drawable.ic_teamwork),
                    new HomeMenuAdapter.MenuItem2(21, "Attendance", R.drawable.ic_female_user),
                    new HomeMenuAdapter.MenuItem2(34, "Face Recognition", R.drawable.facerecog),
                    new HomeMenuAdapter.MenuItem2(33, "Crime SOPs", R.drawable.chatbot),
                    new HomeMenuAdapter.MenuItem2(14, "Logout", R.drawable.ic_logout_vector),

            };

        }
    }

    public final void loadStationMenu()
    {
        // Same rule as loadCompanyMenu: a missing or unknown language falls back to the English
        // station menu.
        String language = AppUtils.getStringPref(getActivity(), "language", null);
        if (language == null)
        {
            language = "English";
        }

        logMessage(getActivity(), logTag, "Alex today intializeArray1 " + language);
        switch (language)
        {
            case "English":
                loadEnglishStationMenu();
                break;
            case "Marathi":
                loadMarathiStationMenu();
                break;
            case "Hindi":
                loadHindiStationMenu();
                break;
            case "Kannada":
                loadKannadaStationMenu();
                break;
            default:
                loadEnglishStationMenu();
                break;
        }
    }

    public final void loadHindiStationMenu()
    {
        // In barabanki the Hindi station menu matches the Hindi company menu for that district.
        // Elsewhere it includes Next Scan (1), NearBy (22), the closed-door and locked-house
        // tiles, and id 26, which launches an external app.
        String district = AppUtils.getStringPref(getActivity(), "district", null);
        if (district != null && district.equals("barabanki"))
        {
            menuItems = new HomeMenuAdapter.MenuItem2[]{
                    new HomeMenuAdapter.MenuItem2(2, "पंचिंग सूची", R.drawable.shield),
                    new HomeMenuAdapter.MenuItem2(3, "बीट बुक", R.drawable.map),
                    new HomeMenuAdapter.MenuItem2(6, "बुरा चरित्र", R.drawable.criminal),
                    new HomeMenuAdapter.MenuItem2(7, "शेयर घटना", R.drawable.fighting),
                    new HomeMenuAdapter.MenuItem2(19, "कर्तव्य", R.drawable.ic_pros_and_cons),
                    new HomeMenuAdapter.MenuItem2(20, "चोरी का वाहन खोज", R.drawable.ic_search),
                    new HomeMenuAdapter.MenuItem2(18, "बीट जानकारी", R.drawable.ic_map),
                    new HomeMenuAdapter.MenuItem2(14, "लॉग आउट", R.drawable.ic_logout_vector),
            };
        }
        else
        {
            menuItems = new HomeMenuAdapter.MenuItem2[]{
                    new HomeMenuAdapter.MenuItem2(1, "अगला स्कैन", R.drawable.qrcode),
                    new HomeMenuAdapter.MenuItem2(2, "पंचिंग सूची", R.drawable.shield),
                    new HomeMenuAdapter.MenuItem2(3, "बीट बुक", R.drawable.map),
                    new HomeMenuAdapter.MenuItem2(22, "पास ही", R.drawable.map),
                    new HomeMenuAdapter.MenuItem2(4, "बंद दरवाजे", R.drawable.ic_door_lock),
                    new HomeMenuAdapter.MenuItem2(5, "बंद घर", R.drawable.doorkey),
                    new HomeMenuAdapter.MenuItem2(6, "बुरा चरित्र", R.drawable.criminal),
                    new HomeMenuAdapter.MenuItem2(26, "मोबाइल सीसीटीएनएस", R.drawable.policestation),
                    new HomeMenuAdapter.MenuItem2(7, "शेयर घटना", R.drawable.fighting),
                    new HomeMenuAdapter.MenuItem2(25, "बीट सारांश", R.drawable.beatsummary),
                    new HomeMenuAdapter.MenuItem2(12, "घोषणा", R.drawable.ic_announcementicon),
                    new HomeMenuAdapter.MenuItem2(16, "ग्राफ रिपोर्ट", R.drawable.ic_stats),
                    new HomeMenuAdapter.MenuItem2(18, "बीट जानकारी", R.drawable.ic_map),
                    new HomeMenuAdapter.MenuItem2(19, "कर्तव्य", R.drawable.ic_pros_and_cons),
                    new HomeMenuAdapter.MenuItem2(20, "चोरी का वाहन खोज", R.drawable.ic_search),
                    new HomeMenuAdapter.MenuItem2(13, "हमारे बारे में", R.drawable.ic_teamwork),
                    new HomeMenuAdapter.MenuItem2(21, "उपस्थिति", R.drawable.ic_female_user),
                    new HomeMenuAdapter.MenuItem2(14, "लॉग आउट", R.drawable.ic_logout_vector)
            };
        }
    }

    public final void loadKannadaStationMenu()
    {
        // Kannada station menu, the same for every district. Beat Book is listed first, ahead of
        // Next Scan.
        menuItems = new HomeMenuAdapter.MenuItem2[]{
                new HomeMenuAdapter.MenuItem2(3, "ಬೀಟ್ ಬುಕ್", R.drawable.map),
                new HomeMenuAdapter.MenuItem2(1, "ಮುಂದಿನ ಸ್ಕ್ಯಾನ್", R.drawable.qrcode),
                new HomeMenuAdapter.MenuItem2(2, "ಪಂಚ್ ಪಟ್ಟಿ", R.drawable.shield),
                new HomeMenuAdapter.MenuItem2(4, "ಮುಚ್ಚಿದ ಬಾಗಿಲುಗಳು", R.drawable.ic_door_lock),
                new HomeMenuAdapter.MenuItem2(5, "ಲಾಕ್ ಹೌಸ್", R.drawable.doorkey),
                new HomeMenuAdapter.MenuItem2(6, "ಕೆಟ್ಟ ಪಾತ್ರ", R.drawable.criminal),
                new HomeMenuAdapter.MenuItem2(26, "ಮೊಬೈಲ್ ಸಿಸಿಟಿಎನ್ಎಸ್", R.drawable.policestation),
                new HomeMenuAdapter.MenuItem2(7, "ಘಟನೆ ಹಂಚಿಕೊಳ್ಳಿ", R.drawable.fighting),
                new HomeMenuAdapter.MenuItem2(25, "ಬೀಟ್ ಸಾರಾಂಶ", R.drawable.beatsummary),
                new HomeMenuAdapter.MenuItem2(12, "ಪ್ರಕಟಣೆ", R.drawable.ic_announcementicon),
                new HomeMenuAdapter.MenuItem2(20, "ಕಳ್ಳತನ ವಾಹನ ಹುಡುಕಾಟ", R.drawable.ic_search),
                new HomeMenuAdapter.MenuItem2(13, "ನಮ್ಮ ಬಗ್ಗೆ", R.drawable.ic_teamwork),
                new HomeMenuAdapter.MenuItem2(14, "ಲಾಗ್ ಔಟ್", R.drawable.ic_logout_vector)

        };
    }

    public final void loadMarathiStationMenu()
    {
        // Marathi station menu, the same for every district. It has the ids of the Hindi default
        // station list except 26.
        menuItems = new HomeMenuAdapter.MenuItem2[]{
                new HomeMenuAdapter.MenuItem2(1, "दुसरे स्कॅन", R.drawable.qrcode),
                new HomeMenuAdapter.MenuItem2(2, "पंच झाले यादी", R.drawable.shield),
                new HomeMenuAdapter.MenuItem2(3, "बिट पॉइंट्स", R.drawable.map),
                new HomeMenuAdapter.MenuItem2(22, "जवळील स्थान", R.drawable.map),
                new HomeMenuAdapter.MenuItem2(4, "बंद दरवाजे", R.drawable.ic_door_lock),
                new HomeMenuAdapter.MenuItem2(5, "बंदी घर", R.drawable.doorkey),
                new HomeMenuAdapter.MenuItem2(6, "आरोपी", R.drawable.criminal),
                new HomeMenuAdapter.MenuItem2(7, "घटना", R.drawable.fighting),
                new HomeMenuAdapter.MenuItem2(25, "बीट सारांश", R.drawable.beatsummary),
                new HomeMenuAdapter.MenuItem2(12, "घोषणा", R.drawable.ic_announcementicon),
                new HomeMenuAdapter.MenuItem2(16, "आलेख अहवाल", R.drawable.ic_stats),
                new HomeMenuAdapter.MenuItem2(18, "वबिट माहिती", R.drawable.ic_map),
                new HomeMenuAdapter.MenuItem2(19, "काम देणे", R.drawable.ic_pros_and_cons),
                new HomeMenuAdapter.MenuItem2(20, "चोरी का वाहन खोज", R.drawable.ic_search),
                new HomeMenuAdapter.MenuItem2(13, "आमच्याबद्दल महिती", R.drawable.ic_teamwork),
                new HomeMenuAdapter.MenuItem2(21, "उपस्थिती कर्णे", R.drawable.ic_female_user),
                new HomeMenuAdapter.MenuItem2(14, "बाहेर व्हा", R.drawable.ic_logout_vector),
        };
    }

    public final void loadFrenchMenu()
    {
        // French menu, reached only when district is "batisecur", from loadExtendedMenu or
        // loadMenuForPlan. The last two labels stay in English.
        menuItems = new HomeMenuAdapter.MenuItem2[]{
                new HomeMenuAdapter.MenuItem2(2, "Vos activités", R.drawable.shield),
                new HomeMenuAdapter.MenuItem2(3, "Meilleur livre", R.drawable.map),
                new HomeMenuAdapter.MenuItem2(7, "Notes d'incident", R.drawable.fighting),
                new HomeMenuAdapter.MenuItem2(25, "Rédiger le résumé", R.drawable.beatsummary),
                new HomeMenuAdapter.MenuItem2(12, "Annonces reçues", R.drawable.ic_announcementicon),
                new HomeMenuAdapter.MenuItem2(19, "Devoir", R.drawable.ic_pros_and_cons),
                new HomeMenuAdapter.MenuItem2(21, "Présence", R.drawable.ic_female_user),
                new HomeMenuAdapter.MenuItem2(13, "About Us", R.drawable.ic_teamwork),
                new HomeMenuAdapter.MenuItem2(14, "Logout", R.drawable.ic_logout_vector)

        };
    }

    // On a fixed-time patrol, a scan within 10 minutes of the last one is refused
    public final boolean isRecentScan(int gapTime)
    {
        // The gapTime argument is only a fallback. A successful parse replaces it with the
        // measured gap, so it survives only when parsing fails. onItemClick passes 10, which is
        // not under 10, so a parse failure lets the scan go ahead.
        boolean fixedTimePatrol = AppUtils.getBooleanPref(getActivity(), "FixedTimePatrol", false);
        logMessage(getActivity(), logTag, " FixedTimePatrol " + fixedTimePatrol);
        if (fixedTimePatrol)
        {
            Calendar cal = Calendar.getInstance();
            // The current time is formatted with the same pattern used for lastScanTime and parsed
            // back, so both dates go through identical parsing. The 'Z' is literal text, and both
            // sides use the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getDefault());
            String currentScanTime = sdf.format(cal.getTime());
            // With no stored last scan time, the gap check is skipped and the scan prompt is
            // spoken.
            String lastScanTime = AppUtils.getStringPref(getActivity(), "lastScanTime", null);
            if (lastScanTime != null)
            {
                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                try
                {
                    Date date1 = sdf.parse(lastScanTime);
                    Date date2 = sdf.parse(currentScanTime);

                    logMessage(getActivity(), logTag, " current scan time " + date2.getTime());
                    logMessage(getActivity(), logTag, " last scan time " + date1.getTime());
                    // toMinutes truncates. For example, a last scan at 10:00:00.000 and now
                    // 10:04:30.000 gives 270000 ms, which is 4 minutes; 4 < 10, so it speaks "Scan
                    // after !! 6 minutes" and returns true.
                    gapTime = (int) TimeUnit.MILLISECONDS.toMinutes(date2.getTime() - date1.getTime());
                }
                catch (ParseException e)
                {
                    logMessage(getActivity(), logTag, "Exception " + e);
                }
                if (gapTime < 10)
                {
                    tts.speak("Scan after  !! " + (10 - gapTime) + " minutes", TextToSpeech.QUEUE_FLUSH, null);
                    logMessage(getActivity(), logTag, " gapTime " + gapTime);
                    return true;
                }
            }
        }

        // Reached when fixed-time patrol is off, no last scan is stored, or the gap is at least 10
        // minutes. The method then returns false, meaning no refusal.
        tts.speak(getActivity().getResources().getString(R.string.scan_now), TextToSpeech.QUEUE_FLUSH, null);
        return false;

    }

    /**
     * Runs on the UI thread when onAlertConfirmed gets action "1", and ends by killing the
     * process. It stops alarms and services, removes local data and preferences, tells the server
     * and Firebase the device is gone, then pauses 2 s before the kill.
     */
    public final void logout()
    {

        cancelLocationAlarm();
        stopMainService();
        stopMapService();
        Toast.makeText(homeActivity, "Location Service Stopped", Toast.LENGTH_SHORT).show();
        logMessage(getActivity(), "QR_SCAN_HOMEMENU", "makeLogout on Logout clearing all data");
        // The geofence-disable broadcast is sent only when the contactless_install flag is set.
        if (true == AppUtils.getBooleanPref(getActivity(), "contactless_install", false))
        {
            Intent intent1 = new Intent();
            intent1.setAction("com.sec.getgeofence.disable");
            getActivity().sendBroadcast(intent1);
        }
        MainBootComplete mainBootComplete = new MainBootComplete();
        // Any exception from unregisterReceiver is logged and logout continues.
        try
        {
            getActivity().getApplicationContext().unregisterReceiver(mainBootComplete);
        }
        catch (Exception e)
        {
            logMessage(getActivity(), logTag, e.getMessage());
        }
        String organizationName;
        // Unsubscribes from the topic "company-" followed by companyId. For example, id 42 gives
        // "company-42". Without a stored companyId, no topic is touched.
        if ((organizationName = AppUtils.getStringPref(getActivity(), "companyId", null)) != null)
        {
            logMessage(getActivity(), logTag, organizationName);
            FirebaseMessaging.getInstance().unsubscribeFromTopic("company-" + organizationName);
        }

        // Removes the patrol log at download/patrollog.txt under external storage. A missing file
        // is skipped, and a failed delete is only logged.
        File sd = Environment.getExternalStorageDirectory();
        File logFile = new File(sd.getAbsolutePath() + "/download/patrollog.txt");
        if (logFile.exists())
        {
            boolean ret = logFile.delete();
            logMessage(getActivity(), logTag, "Deleted log file:" + ret);
        }

        database.clearContacts();
        database.clearBeats();
        database.clearCitizens();
        // These tables are optional. Each delete runs only when isTableExists reports the table,
        // while the three clear calls above always run.
        if (database.isTableExists("vehicle_data"))
        {
            logMessage(getActivity(), logTag, "db.isTableExists" + database.isTableExists("vehicle_data"));
            database.deleteVehicleData();
        }

        if (database.isTableExists("criminal_records"))
        {
            logMessage(getActivity(), logTag, "db.isTableExists" + database.isTableExists("criminal_records"));
            database.deleteCriminalRecords();
        }

        if (database.isTableExists("offlinevehicles"))
        {
            logMessage(getActivity(), logTag, "db.isTableExists" + database.isTableExists("offlinevehicles"));
            database.deleteOfflineVehicles();
        }

        if (database.isTableExists("vehicle_data_to_server"))
        {
            logMessage(getActivity(), logTag, "db.isTableExists" + database.isTableExists("vehicle_data_to_server"));
            database.deleteVehicleDataToServer();
        }

        if (database.isTableExists("offline_shareincident"))
        {
            database.clearOfflineData();
        }

        if (database.isTableExists("notifications"))
        {
            database.deleteNotifications();
        }

        database.clearBeatOfficers();
        // The device unregister request is sent only when both the stored device token and
        // authorizeKey exist.
        String deviceId = AppUtils.getStringPref(getActivity(), "device_token", null);
        String auth = AppUtils.getStringPref(getActivity(), "authorizeKey", null);
        if (deviceId != null && auth != null)
        {
            DeviceTokenRequest request = new DeviceTokenRequest();
            request.setDevice(deviceId);
            // unregisterDevice only builds and enqueues a Retrofit call, so this thread finishes
            // quickly. Any exception while building the call is logged.
            Thread thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        unregisterDevice(request, auth);
                    }
                    catch (Exception e)
                    {
                        logMessage(getActivity(), logTag, e.getMessage());
                    }

                }
            });
            thread.start();

        }
        // The default preferences are cleared through both the activity and the application
        // context. commit writes synchronously, so the clears reach storage before the process is
        // killed at the end.
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        preferences.clear();
        preferences.commit();

        SharedPreferences.Editor preferencesNew = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
        preferencesNew.clear();
        preferencesNew.commit();

        // Marks the user unavailable. For version 1, which is also the default when none is
        // stored, it writes UsersLocation/companyId/name/available = false directly. Any other
        // version sends {available: false} through updateConfiguration, but only when configId is
        // stored.
        DatabaseReference userLocationRef = FirebaseDatabase.getInstance().getReference("UsersLocation");
        if (userLocationRef != null)
        {
            String client_name = AppUtils.getStringPref(getActivity(), "client_name", null);
            String organisationId = AppUtils.getStringPref(getActivity(), "companyId", null);
            logMessage(getActivity(), logTag, " on Logout " + client_name + " company " + organisationId);
            if (organisationId != null && client_name != null)
            {
                // The node name is client_name up to the first "@". For example, "officer7@unit"
                // gives "officer7", and a name with no "@" is used whole.
                String[] displayName = client_name.split("@");
                logMessage(getActivity(), logTag, " on Logout displayName " + displayName[0]);
                String version = AppUtils.getStringPref(getActivity(), "version", null);
                if (version == null)
                {
                    version = "1";
                }

                // A non-numeric stored version makes parseInt throw NumberFormatException, which
                // nothing in logout catches.
                if (Integer.parseInt(version) == 1)
                {
                    userLocationRef.child(organisationId).child(displayName[0]).child("available").setValue(false);
                }
                else
                {
                    String configId = AppUtils.getStringPref(getActivity(), "configId", null);
                    HashMap<String, Object> availMap = new HashMap<>();
                    availMap.put("available", false);
                    if (configId != null)
                    {
                        Thread thread = new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    updateConfiguration(availMap, configId);

                                }
                                catch (Exception e)
                                {
                                    logMessage(getActivity(), logTag, e.getMessage());
                                }

                            }
                        });
                        thread.start();


                    }
                }
            }
        }

        String beatOfficerId = AppUtils.getStringPref(getActivity(), "beatOfficerId", null);
        String device_id = AppUtils.getStringPref(getActivity(), "device_token", null);
        logMessage(getActivity(), logTag, "DeviceId :: " + device_id);
        // Unregister message with officerId, type "unregister" and fcmToken. Missing values go in
        // as null map entries.
        HashMap<String, String> messageObj = new HashMap<>();
        messageObj.put("officerId", beatOfficerId);
        messageObj.put("type", "unregister");
        messageObj.put("fcmToken", device_id);
        logMessage(getActivity(), logTag, MapConfig.isLoading + " Constants.isUnAssigned ");
        // The message goes out through AppUtils.updateBeatOfficerToken only while
        // MapConfig.isLoading is true.
        if (MapConfig.isLoading)
        {
            AppUtils.updateBeatOfficerToken(getActivity(), messageObj);
        }
        // With readAgain set to true, every default from R.xml.preferences is written back into
        // the store that was cleared above.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences, true);
        AlarmManager alm = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // Cancels the alarm built by MainService.createAlarmIntent. cancelLocationAlarm at the
        // start of logout targets a different PendingIntent.
        alm.cancel(MainService.createAlarmIntent(getActivity().getApplicationContext()));
        try
        {
            // The 2 s sleep blocks the UI thread. The threads and enqueued requests started above
            // get that long to run before the process is killed.
            Thread.sleep(2000);
        }
        catch (InterruptedException e)
        {
            logMessage(getActivity(), logTag, e.getMessage());
        }
        AppUtils.clearPreferences(getActivity());
        AppUtils.clearPreferences(getActivity().getApplicationContext());
        Log.e(logTag, "Before finishing ");
        android.os.Process.killProcess(android.os.Process.myPid());
        getActivity().finishAffinity();
        getActivity().finish();
    }

    public final void playNotificationSound()
    {
        logMessage(getActivity(), "QR_HOMEMENU", " makeSoundNotification");
        try
        {
            // Falls back from the notification sound to the ringtone, then to the alarm tone, each
            // time the default URI is null.
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (soundUri == null)
            {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                if (soundUri == null)
                {
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                }
            }
            // MediaPlayer.create returns null when it cannot prepare the URI. The next call then
            // throws, the catch prints it and no sound plays, but the vibration below still runs.
            MediaPlayer player = MediaPlayer.create(getActivity().getApplicationContext(), soundUri);
            // Each player releases itself when playback completes, so repeated calls do not keep
            // old players alive.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    mp.release();
                }
            });
            player.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500L);
    }

    public final void loadHindiExtendedMenu()
    {
        // In the barabanki district the Hindi extended menu is the same eight-item list as the
        // Hindi company and station menus. Other districts get the closed-door tile (4) and Bad
        // Character (6) in addition.
        String district = AppUtils.getStringPref(getActivity(), "district", null);
        if (district != null && district.equals("barabanki"))
        {
            menuItems = new HomeMenuAdapter.MenuItem2[]{
                    new HomeMenuAdapter.MenuItem2(2, "पंचिंग सूची", R.drawable.shield),
                    new HomeMenuAdapter.MenuItem2(3, "बीट बुक", R.drawable.map),
                    new HomeMenuAdapter.MenuItem2(6, "बुरा चरित्र", R.drawable.criminal),
                    new HomeMenuAdapter.MenuItem2(7, "शेयर घटना", R.drawable.fighting),
                    new HomeMenuAdapter.MenuItem2(19, "कर्तव्य", R.drawable.ic_pros_and_cons),
                    new HomeMenuAdapter.MenuItem2(20, "चोरी का वाहन खोज", R.drawable.ic_search),
                    new HomeMenuAdapter.MenuItem2(18, "बीट जानकारी", R.drawable.ic_map),
                    new HomeMenuAdapter.MenuItem2(14, "लॉग आउट", R.drawable.ic_logout_vector)
            };
        }
        else
        {
            menuItems = new HomeMenuAdapter.MenuItem2[]{
                    new HomeMenuAdapter.MenuItem2(2, "पंचिंग सूची", R.drawable.shield),
                    new HomeMenuAdapter.MenuItem2(3, "बीट बुक", R.drawable.map),
                    new HomeMenuAdapter.MenuItem2(7, "शेयर घटना", R.drawable.fighting),
                    new HomeMenuAdapter.MenuItem2(25, "बीट सारांश", R.drawable.beatsummary),
                    new HomeMenuAdapter.MenuItem2(4, "बंद घर", R.drawable.ic_door_lock),
                    new HomeMenuAdapter.MenuItem2(6, "बुरा चरित्र", R.drawable.criminal),
                    new HomeMenuAdapter.MenuItem2(20, "चोरी का वाहन खोज", R.drawable.ic_search),
                    new HomeMenuAdapter.MenuItem2(12, "घोषणा", R.drawable.ic_announcementicon),
                    new HomeMenuAdapter.MenuItem2(13, "हमारे बारे में", R.drawable.ic_teamwork),
                    new HomeMenuAdapter.MenuItem2(14, "लॉग आउट", R.drawable.ic_logout_vector),
            };
        }
    }

    public final void loadKannadaExtendedMenu()
    {
        // Kannada extended menu, with no district variant. It includes id 26, the external-app
        // tile.
        menuItems = new HomeMenuAdapter.MenuItem2[]{
                new HomeMenuAdapter.MenuItem2(2, "ಪಂಚ್ ಪಟ್ಟಿ", R.drawable.shield),
                new HomeMenuAdapter.MenuItem2(3, "ಬೀಟ್ ಬುಕ್", R.drawable.map),
                new HomeMenuAdapter.MenuItem2(7, "ಘಟನೆ ಹಂಚಿಕೊಳ್ಳಿ", R.drawable.fighting),
                new HomeMenuAdapter.MenuItem2(25, "ಬೀಟ್ ಸಾರಾಂಶ", R.drawable.beatsummary),
                new HomeMenuAdapter.MenuItem2(4, "ಲಾಕ್ ಹೌಸ್", R.drawable.ic_door_lock),
                new HomeMenuAdapter.MenuItem2(6, "ಕೆಟ್ಟ ಪಾತ್ರ", R.drawable.criminal),
                new HomeMenuAdapter.MenuItem2(26, "ಮೊಬೈಲ್ ಸಿಸಿಟಿಎನ್ಎಸ್", R.drawable.policestation),
                new HomeMenuAdapter.MenuItem2(20, "ಕಳ್ಳತನ ವಾಹನ ಹುಡುಕಾಟ", R.drawable.ic_search),
                new HomeMenuAdapter.MenuItem2(12, "ಪ್ರಕಟಣೆ", R.drawable.ic_announcementicon),
                new HomeMenuAdapter.MenuItem2(13, "ನಮ್ಮ ಬಗ್ಗೆ", R.drawable.ic_teamwork),
                new HomeMenuAdapter.MenuItem2(14, "ಲಾಗ್ ಔಟ್", R.drawable.ic_logout_vector)
        };
    }

    public final void loadMarathiExtendedMenu()
    {
        // Marathi extended menu, with no district variant. It has the same ids as the Hindi
        // default extended list.
        menuItems = new HomeMenuAdapter.MenuItem2[]{
                new HomeMenuAdapter.MenuItem2(2, "पंच झाले यादी", R.drawable.shield),
                new HomeMenuAdapter.MenuItem2(3, "बिट पॉइंट्स", R.drawable.map),
                new HomeMenuAdapter.MenuItem2(7, "घटना", R.drawable.fighting),
                new HomeMenuAdapter.MenuItem2(25, "बीट सारांश", R.drawable.beatsummary),
                new HomeMenuAdapter.MenuItem2(4, "बंद घर", R.drawable.ic_door_lock),
                new HomeMenuAdapter.MenuItem2(6, "आरोपी", R.drawable.criminal),
                new HomeMenuAdapter.MenuItem2(20, "गाड्या", R.drawable.ic_search),
                new HomeMenuAdapter.MenuItem2(12, "घोषणा", R.drawable.ic_announcementicon),
                new HomeMenuAdapter.MenuItem2(13, "आमच्याबद्दल महिती", R.drawable.ic_teamwork),
                new HomeMenuAdapter.MenuItem2(14, "बाहेर व्हा", R.drawable.ic_logout_vector)
        };
    }

    public final void loadEnglishExtendedMenu()
    {
        // English extended menu. Id 4 here starts the same closed-door confirmation as in the
        // station menus, whatever the label says.
        menuItems = new HomeMenuAdapter.MenuItem2[]{

                new HomeMenuAdapter.MenuItem2(3, "Beat Book", R.drawable.map),
                new HomeMenuAdapter.MenuItem2(2, "Punching List", R.drawable.shield),
                new HomeMenuAdapter.MenuItem2(7, "Share Incident", R.drawable.fighting),
                new HomeMenuAdapter.MenuItem2(25, "Beat Summary", R.drawable.beatsummary),
                new HomeMenuAdapter.MenuItem2(4, "Locked House", R.drawable.ic_door_lock),
                new HomeMenuAdapter.MenuItem2(6, "Bad Character Check", R.drawable.criminal),
                new HomeMenuAdapter.MenuItem2(26, "mCCTNS", R.drawable.policestation),
                new HomeMenuAdapter.MenuItem2(20, "Vehicle Search", R.drawable.ic_search),
                new HomeMenuAdapter.MenuItem2(12, "Received Announcements", R.drawable.ic_announcementicon),
                new HomeMenuAdapter.MenuItem2(13, "About Us", R.drawable.ic_teamwork),
                new HomeMenuAdapter.MenuItem2(14, "Logout", R.drawable.ic_logout_vector)
        };
    }

    public final void loadExtendedMenu()
    {
        String language = AppUtils.getStringPref(getActivity(), "language", null);
        if (language == null)
        {
            language = "English";
        }
        logMessage(getActivity(), logTag, "otherplan1");
        // The district checks run before the language switch. "citychennai" always gets the
        // traffic menu and "batisecur" the French menu, whatever the language.
        String district = AppUtils.getStringPref(getActivity(), "district", null);
        if (district != null && district.equals("citychennai"))
        {
            loadTrafficMenu();
            return;
        }
        logMessage(getActivity(), logTag, "district " + district);
        if (district != null && district.equals("batisecur"))
        {
            loadFrenchMenu();
            return;
        }
        switch (language)
        {
            case "English":
                loadEnglishExtendedMenu();
                break;
            case "Marathi":
                loadMarathiExtendedMenu();
                break;
            case "Hindi":
                loadHindiExtendedMenu();
                break;
            case "Kannada":
                loadKannadaExtendedMenu();
                break;
            default:
                loadEnglishExtendedMenu();
                break;
        }
    }

    public void showAlert(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 4);
        builder.setTitle(title);
        // Turns literal backslash-n pairs in the message into line breaks. For example, the text
        // "Go to\nGate" with a real backslash shows on two lines.
        builder.setMessage(message.replace("\\n", "\n"));
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        // show() both builds and displays the dialog. The buttons are styled only after the dialog
        // is showing.
        alertDialog = builder.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorOrange));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorOrange));
        // The builder made the dialog non-cancelable. This call, made after showing, turns
        // touch-outside cancelling back on.
        alertDialog.setCanceledOnTouchOutside(true);
    }

    public final void loadBandobustMenuForLanguage()
    {
        // The language is still read, but every value, including null and unknown ones, leads to
        // the same bandobust menu.
        String language = AppUtils.getStringPref(getActivity(), "language", null);
        if (language == null)
        {
            language = "English";
        }
        // Every language shares the same bandobust menu
        switch (language)
        {
            case "Marathi":
            case "English":
            case "Hindi":
            case "Kannada":
            default:
                loadBandobustMenu();
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    public final void showAboutDialog() throws ParseException
    {

        final Dialog dialog = new Dialog(getActivity());
        // About dialog. It shows a text block and a separate phone field taken from preferences,
        // and plays the notification sound and vibration each time it opens.
        dialog.setContentView(R.layout.about_us_);
        dialog.setTitle("About US");

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The window is sized to 90% of the display width and 50% of its height. For example, a
        // 1080×2340 px screen gives 972×1170.
        Double width = metrics.widthPixels * 0.90;
        Double height = metrics.heightPixels * 0.5;
        int wi = width.intValue();
        int he = height.intValue();
        dialog.getWindow().setLayout(wi, he);
        playNotificationSound();
        // The greeting uses _user_name, falls back to beatOfficerName, and is left out when both
        // are missing.
        String name = AppUtils.getStringPref(getActivity(), "_user_name", null);
        if (name == null)
            name = AppUtils.getStringPref(getActivity(), "beatOfficerName", null);
        String aboutus;
        if (name != null)
            aboutus = "Hi " + name + ",\n\n" + getResources().getString(R.string.contact_sales_subhahu);
        else
            aboutus = getResources().getString(R.string.contact_sales_subhahu);
        boolean isNew = AppUtils.getBooleanPref(getActivity(), "reAuth", false);
        // The SIM-changed note is appended with no separator, directly after the contact text.
        if (isNew)
            aboutus += "SIM changed!!";
        // The phoneNum value follows the verified label whether or not verification_done is set.
        // Only a missing value produces the not-verified line.
        String lastDate = AppUtils.getStringPref(getActivity(), "phoneNum", null);
        boolean verificationDone = AppUtils.getBooleanPref(getActivity(), "verification_done", false);
        if (lastDate != null && verificationDone)
        {

            aboutus = aboutus + "\n" + getResources().getString(R.string.phone_verified) + lastDate;

        }
        else if (lastDate == null)
        {
            aboutus = aboutus + "\n" + getResources().getString(R.string.phone_not_verified);

        }
        else
        {
            aboutus = aboutus + "\n" + getResources().getString(R.string.phone_verified) + lastDate;
        }
        aboutus = aboutus + "\n Auto logout remaining time " + AppUtils.getRemainingLoginTime(getActivity());
        aboutus = aboutus + "\n" + getResources().getString(R.string.current_app_version) + "-1(20.0.0)";

        String mobile_Number = AppUtils.getStringPref(getActivity(), "aboutUs", null);
        if (mobile_Number != null)
            aboutus += "\n" + mobile_Number;

        TextView textURL = (TextView) dialog.findViewById(R.id.tvMessage);
        // stripSeparators drops formatting characters such as dashes and spaces. replace then
        // removes the number from the main text only where it appears in that exact form: a stored
        // 9876543210 is cut out and shown alone in tvPhone, while 98765-43210 stays in the text.
        String mobileNumber = PhoneNumberUtils.stripSeparators(mobile_Number);

        logMessage(getActivity(), logTag, "mobile_number" + mobileNumber);
        if (mobileNumber != null)
        {
            aboutus = aboutus.replace(mobileNumber, "");
        }
        textURL.setText(aboutus);
        TextView textURL1 = (TextView) dialog.findViewById(R.id.tvPhone);
        textURL1.setText(mobileNumber);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Shows the request and result codes. For example, an activity started with request code 0
        // that returns RESULT_OK gives "0:-1".
        super.onActivityResult(requestCode, resultCode, data);
        showMessage(requestCode + ":" + resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_homemenu, container, false);
        // Each view creation makes a new database helper and a new speech engine. onDestroyView
        // shuts the engine down again.
        database = new BeatDatabase(getActivity());
        tts = new TextToSpeech(getActivity(), this);
        // 0.75 slows speech below the normal rate of 1.0.
        tts.setSpeechRate(0.75f);
        GridView gridView = (GridView) root.findViewById(R.id.grid_view);
        String plan = AppUtils.getStringPref(getActivity(), "plan", null);
        String label = AppUtils.getStringPref(getActivity(), "label", null);
        String operational = AppUtils.getStringPref(getActivity(), "operational", null);
        logMessage(getActivity(), logTag, "plan " + plan + " label " + label + " operational " + operational);
        // First pass. When operational is not "ksp", label "company" wins, then plan "extended",
        // otherwise the station menu. When operational is "ksp" in any case, the extended menu is
        // used.
        if (operational == null || !operational.equalsIgnoreCase("ksp"))
        {
            if (label != null && label.equals("company"))
            {
                loadCompanyMenu();
            }
            else if (plan != null && plan.equals("extended"))
            {
                loadExtendedMenu();
            }
            else
            {
                loadStationMenu();
            }
        }
        else
        {
            loadExtendedMenu();
        }
        // Second pass, only when plan, label and operational are all stored. It may replace the
        // first choice; for example, bandobust true swaps any menu for the bandobust one.
        if (plan != null && label != null && operational != null)
        {
            loadMenuForPlan(plan, label, operational);
        }
        // The adapter receives the array as it stands after both passes.
        gridView.setAdapter(new HomeMenuAdapter(getActivity(), menuItems));
        gridView.setOnItemClickListener(this);
        int currentapiVersion = Build.VERSION.SDK_INT;

        // Lifts all StrictMode checks for this thread, so disk or network calls made on the main
        // thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // From Android 8 (API 26) the service is started as a foreground service. The framework
        // then expects MainService to call startForeground shortly after it starts.
        if (currentapiVersion >= Build.VERSION_CODES.O)
        {
            Intent indent = new Intent(homeActivity, MainService.class);
            homeActivity.startForegroundService(indent);
        }
        else
        {
            Intent indent = new Intent(homeActivity, MainService.class);
            homeActivity.startService(indent);
        }
        return root;
    }

    @Override
    public void onInit(int status)
    {

    }

    @Override
    public void onDestroyView()
    {
        if (tts != null)
        {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long index)
    {

        // Switches on the id argument, not the grid position. The case numbers match the first
        // MenuItem2 argument in the load methods.
        switch ((int) index)
        {
            case 1:
                // When an expected next scan is stored, an alert names it. Otherwise isRecentScan
                // either refuses with a spoken wait time or speaks the scan prompt; its result is
                // not used here.
                String scanDate = AppUtils.getStringPref(getActivity(), "expectedScan", null);
                if (scanDate != null)
                {
                    showAlert(getResources().getString(R.string.beatbook), getResources().getString(R.string.next_go_to) + scanDate);
                }
                else
                {
                    isRecentScan(10);
                }
                afterScanPrompt();
                break;

            case 2:
                logMessage(getActivity(), logTag, "History");
                launchActivity(HistoryList.class);
                break;

            case 3:
                logMessage(getActivity(), logTag, "View Tags");

                // Compares the stored simCardState with the current SIM state as text. The
                // comparison runs after the broadcast below is sent.
                String value = AppUtils.getStringPref(getActivity(), "simCardState", null);
                TelephonyManager tManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                String username = AppUtils.getStringPref(getActivity(), "client_name", null);
                String password = null;
                try
                {
                    password = AppUtils.getClientPassword(getActivity());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The notification-service start broadcast, carrying username and password, is
                // limited to this app's own package and is sent only when both values exist.
                if (username != null && password != null)
                {
                    Intent intentStartService = new Intent();
                    intentStartService.setAction("com.sec.start.noti.service");
                    intentStartService.setPackage(getActivity().getPackageName());
                    intentStartService.putExtra("username", username);
                    intentStartService.putExtra("password", password);
                    getActivity().sendBroadcast(intentStartService);
                }

                try
                {
                    String sim_state = tManager.getSimState() + "";
                    // On a mismatch a toast is shown and PunchingList is not opened. A missing
                    // stored state throws inside the try, is printed, and the launch still
                    // happens.
                    if (!value.equals(sim_state))
                    {

                        Toast.makeText(homeActivity, "Sim Card change detected", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                launchActivity(PunchingList.class);

                break;

            case 4:
                // A disabled account only sees an alert. An active one gets a confirmation, and
                // onAlertConfirmed handles the "Closed Door" action.
                boolean activeAccount = AppUtils.getBooleanPref(getActivity(), "activeAccount", false);
                if (!activeAccount)
                {
                    showAlert(getResources().getString(R.string.notification), getString(R.string.account_is_disabled));

                }
                else
                {
                    showConfirmDialog(getResources().getString(R.string.closed_door), getString(R.string.sure_want_send_closed_door), this);
                }
                break;
            case 5:
                launchActivity(LockedDoorList.class);
                break;
            case 6:
                Intent intent6 = null;
                activeAccount = AppUtils.getBooleanPref(getActivity(), "activeAccount", false);
                String province = AppUtils.getStringPref(getActivity(), "district", null);
                // barabanki opens CCTNSHome without the active-account check. Other districts need
                // an active account, or get an alert and return.
                if (province != null && province.equals("barabanki"))
                {
                    intent6 = new Intent(getActivity(), CCTNSHome.class);
                }
                else
                {
                    if (!activeAccount)
                    {
                        showAlert(getResources().getString(R.string.notification), getString(R.string.account_is_disabled));
                        return;
                    }
                    else
                    {
                        logMessage(getActivity(), "QR_SCAN_HIS_MAIN", "CCTNSViewList");
                        intent6 = new Intent(getActivity(), CCTNSHome.class);
                    }
                }
                intent6.putExtra("key", "cctns");
                startActivity(intent6);
                break;

            case 7:
                // Share Incident and tile 25 both open ImageShare. They differ only in the
                // uploadType extra, IncidentReport here and SummaryReport there.
                Bundle bundle = new Bundle();
                bundle.putString("uploadType", "IncidentReport");
                launchActivityWithBundle(bundle, ImageShare.class);
                break;
            case 8:
                launchActivity(CitizenList.class);
                break;
            case 9:
                launchActivity(SrCitizensList.class);
                break;
            case 10:
                Class activityClass = null;
                activityClass = LoginActivity.class;
                // Started with request code 0, so its result reaches onActivityResult and is shown
                // there as a message.
                launchActivityForResult(activityClass, 0);
                break;
            case 12:
                Class activityClass1 = null;
                activityClass1 = AnnouncementActivity.class;
                launchActivityForResult(activityClass1, 0);
                break;
            case 13:
                try
                {
                    showAboutDialog();
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
                // The result is logged only. With the current arrays, sosContacts minus
                // defaultContacts leaves [tulip, umber], because pepper, rowan and mango appear in
                // both.
                List<String> fixedLenghtList = Arrays.asList(defaultContacts);
                ArrayList<String> listOfString = new ArrayList<String>(Arrays.asList(sosContacts));
                listOfString.removeAll(fixedLenghtList);
                logMessage(getActivity(), "SOS", listOfString.toString());
                break;
            case 14:
                // A stored logout flag blocks logout with a spoken Not supported. isVisited shows
                // a refusal alert. Otherwise a confirmation is shown, whose "1" action runs
                // logout.
                boolean logout = AppUtils.getBooleanPref(getActivity(), "logout", false);
                if (logout)
                {
                    tts.speak("Not supported", TextToSpeech.QUEUE_FLUSH, null);
                    return;
                }
                boolean visited = AppUtils.getBooleanPref(getActivity(), "isVisited", false);
                if (visited)
                {
                    showAlert(getResources().getString(R.string.beatbook), getString(R.string.not_able_to_logout));
                }
                else
                {
                    showConfirmDialog(getResources().getString(R.string.logout), getString(R.string.erase_all_configuration), this);
                }
                break;
            case 15:
                Class target = null;
                target = SplashActivity.class;
                launchActivity(target);
                break;
            case 16:
                Class target1 = null;
                target1 = BarChartGraph.class;
                launchActivity(target1);
                break;
            case 17:
                logMessage(getActivity(), "QR_HOMEMENU", "VehicleInfo return ");
                showVehicleSearchDialog();
                break;
            case 18:
                Class target3 = null;
                target3 = BeatInformation.class;
                launchActivity(target3);
                break;
            case 19:
                Class target4 = null;
                target4 = TaskActivity.class;
                launchActivity(target4);
                break;
            case 20:
                showVehicleSearchDialog();
                break;
            case 21:
                Class target5 = null;
                target5 = AttendenceActivity.class;
                launchActivity(target5);
                break;
            case 22:
                Class target6 = null;
                target6 = LiveMapActivity.class;
                launchActivity(target6);
                break;
            case 23:
                Class target7 = null;
                target7 = GatePassHome.class;
                launchActivity(target7);
                break;
            case 24:
                Class target8 = null;
                target8 = BandobustActivity.class;
                launchActivity(target8);
                break;
            case 25:
                Bundle bundle25 = new Bundle();
                bundle25.putString("uploadType", "SummaryReport");
                launchActivityWithBundle(bundle25, ImageShare.class);
                break;
            case 26:
                // Opens another installed app by its package name. When it is not installed, the
                // launch intent is null and a message is shown instead.
                Intent intent10 = homeActivity.getPackageManager().getLaunchIntentForPackage("com.capulustech.mcctns");
                if (intent10 != null)
                {
                    startActivity(intent10);
                }
                else
                {
                    showMessage("mCCTNS App not found");
                }
                break;
            case 27:
                // Tiles 27–32 each open a fixed web address with ACTION_VIEW. startActivity throws
                // ActivityNotFoundException if no app can handle it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cms.district-police.example"));
                getActivity().startActivity(browserIntent);
                break;
            case 28:
                Intent browserIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://inward.district-police.example/login/index.php"));
                getActivity().startActivity(browserIntent2);
                break;
            case 29:
                Intent browserIntent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://seva.district-police.example/"));
                getActivity().startActivity(browserIntent3);
                break;
            case 30:
                Intent browserIntent4 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://muddemall.in"));
                getActivity().startActivity(browserIntent4);
                break;
            case 31:
                Intent browserIntent5 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vms.district-police.example/police_station_login.php"));
                getActivity().startActivity(browserIntent5);
                break;
            case 32:
                Intent browserIntent6 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://preventive.district-police.example/"));
                getActivity().startActivity(browserIntent6);
                break;
            case 33:
                Class target9 = null;
                target9 = ChatbotActivity.class;
                launchActivity(target9);
                break;
            case 34:
                Class target10 = null;
                target10 = FaceRecognition.class;
                launchActivity(target10);
                break;
            case 0:
                // Id 0 is not used by any menu shown here. It sends the stop-ringtone action to
                // MainBootComplete.
                Intent senderIntent = new Intent(getActivity(), MainBootComplete.class);
                senderIntent.setAction("com.sec.start.noti.stopRingtoneE");
                getActivity().sendBroadcast(senderIntent);
                break;
        }
    }

    public final void loadMenuForPlan(String plan, String label, String operational)
    {
        // Auto-unboxed in the check below. Precedence runs: French district, then bandobust, then
        // label.
        Boolean bandobust = AppUtils.getBooleanPref(getActivity(), "bandobust", false);
        logMessage(getActivity(), logTag, "Bandobust " + bandobust + "  (true/false ->enabled/disabled) for this login " + bandobust);
        String district = AppUtils.getStringPref(getActivity(), "district", null);
        logMessage(getActivity(), logTag, "district " + district);
        if (district != null && district.equals("batisecur"))
        {
            loadFrenchMenu();
        }
        else if (bandobust)
        {
            loadBandobustMenuForLanguage();
        }
        else if (label.equalsIgnoreCase("station"))
        {
            // A station label uses the station menu unless plan is "extended" or operational is
            // "ksp", both compared in any case. For example, plan "basic" with operational "state"
            // gives the station menu, and plan "EXTENDED" gives the extended menu.
            if (!plan.equalsIgnoreCase("extended") && !operational.equalsIgnoreCase("ksp"))
            {
                loadStationMenu();
            }
            else
            {
                loadExtendedMenu();
            }
        }
        else if (label.equalsIgnoreCase("company"))
        {
            // A label that is neither station nor company leaves menuItems as the first pass in
            // onCreateView set it.
            loadCompanyMenu();
        }
    }

    @Override
    public void onAlertConfirmed(String action)
    {
        switch (action)
        {
            case "Closed Door":
                // The closed-door flow speaks a please-wait message, then posts message 105 after
                // 3000 ms. The handler then starts location tracking and, on the first coordinate,
                // the service action.
                Message message = new Message();
                message.what = 105;
                tts.speak(getActivity().getResources().getString(R.string.location_tracking_please_wait), TextToSpeech.QUEUE_FLUSH, null);
                handler.sendMessageDelayed(message, 3000L);
                break;
            case "1":
                // Action "1" is the logout confirmation.
                logout();
                break;
        }
    }

    public final void cancelLocationAlarm()
    {
        AlarmManager alarmManager = (AlarmManager) this.homeActivity.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.cancel removes only an alarm whose PendingIntent matches this one. It must
        // use the same broadcast target, action and request code 1253.
        Intent intent = new Intent(this.homeActivity, MainBootComplete.class);
        intent.setAction("start.location.service");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int flags;
        // FLAG_IMMUTABLE exists only from API 23 (M), hence the version check. FLAG_UPDATE_CURRENT
        // is set in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }
        else
        {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        alarmManager.cancel(PendingIntent.getBroadcast(this.homeActivity, 1253, intent, flags));
    }

    public final void stopMainService()
    {
        Intent intent = new Intent(getActivity(), MainService.class);
        getActivity().stopService(intent);
    }

    public final void stopMapService()
    {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        getActivity().stopService(intent);
    }

    public void loadTrafficMenu()
    {
        // Traffic menu for the citychennai district. Id 3 is labelled Traffic Signals but runs the
        // same case 3 flow as Beat Book.
        menuItems = new HomeMenuAdapter.MenuItem2[]{
                new HomeMenuAdapter.MenuItem2(3, "Traffic Signals", R.drawable.map),
                new HomeMenuAdapter.MenuItem2(2, "Punching List", R.drawable.shield),
                new HomeMenuAdapter.MenuItem2(7, "Share Incident", R.drawable.fighting),
                new HomeMenuAdapter.MenuItem2(12, "Received Announcements", R.drawable.ic_announcementicon),
                new HomeMenuAdapter.MenuItem2(19, "Duty", R.drawable.ic_pros_and_cons),
                new HomeMenuAdapter.MenuItem2(13, "About Us", R.drawable.ic_teamwork),
                new HomeMenuAdapter.MenuItem2(14, "Logout", R.drawable.ic_logout_vector),
        };
    }

    @Override
    public void onDateRangeSelected(String first, String second, String third)
    {
    }

    public final void unregisterDevice(DeviceTokenRequest request, String authorizeKey)
    {
        // The service is built with the stored login_key. enqueue sends the request
        // asynchronously, and Retrofit delivers the callbacks on the main thread.
        RestService.createService(AppUtils.getStringPref(getActivity(), "login_key", null))
                .unregisterDevice(request, authorizeKey).enqueue(new Callback<JsonObject>()
        {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable)
            {
                logMessage(getActivity(), logTag, "onFailure");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                // Only a 201 response is logged as done. Other status codes and failures leave no
                // trace beyond onFailure's log line.
                if (response.code() == 201)
                {
                    logMessage(getActivity(), logTag, "onResponse :: Done unregisterDevice");
                    logMessage(getActivity(), logTag, " on Logout util clear all");
                }
            }
        });
    }

    public final void updateConfiguration(HashMap<String, Object> values, String configId)
    {
        String loginKey = AppUtils.getStringPref(getActivity(), "login_key", null);
        String authorizeKey = AppUtils.getStringPref(getActivity(), "authorizeKey", null);
        logMessage(getActivity(), logTag, "updateConfiguration " + configId);
        // Returns before any network call when configId is null. logout already checks this, so
        // the guard matters only for other callers.
        if (configId == null)
        {
            return;
        }
        RestService.createService(loginKey).updateFireBase(configId, authorizeKey, values).enqueue(new Callback<JsonObject>()
        {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable)
            {
                logMessage(getActivity(), logTag, "updateConfigurationData onFailure");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                if (response == null)
                {
                    logMessage(getActivity(), logTag, " updateConfigurationData onResponse response is null");
                    return;
                }
                logMessage(getActivity(), logTag, "onResponse" + response.code());
                // The round-trip time comes from the raw response timestamps. For example, sent at
                // 1000 ms and received at 1250 ms logs apiTime:250.
                long sentAt = response.raw().sentRequestAtMillis();
                long apiTime = response.raw().receivedResponseAtMillis() - sentAt;
                logMessage(getActivity(), logTag, "apiTime:" + apiTime);
            }
        });
    }
}
