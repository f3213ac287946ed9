/*
 * Home screen with a scan button that starts ScannerActivity and an about button that opens an
 * information dialog. Building the view checks a stored version value, picks a header logo from
 * preferences and, when text was passed in, draws it as a QR code on the scan button. Scanning
 * goes through checkAndScan, which stops early on mock location or an inactive account. Most
 * settings are read through AppUtils preferences, and logging uses the inherited log method.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.velnono.security.activity.ScannerActivity;
import com.velnono.subhahuguard.R;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment {

    /**
     * This is the text drawn as a QR code on the scan button. It is null when the fragment was
     * built without text.
     */
    public String qrText;
    public String logTag = "QR_HomeMainFragment";
    public ImageButton scannerButton;
    public ImageButton aboutButton;
    public ImageView profilePic;

    /**
     * This field holds the last dialog from showMessageDialog.
     */
    public AlertDialog alertDialog;

    public HomeFragment()
    {
    }

    /**
     * initViews renders qrText on the scan button whenever it is non-null. The text is also kept
     * in the arguments, so a fragment the system rebuilds through the no-argument constructor
     * gets it back in onCreate; a fragment built without text keeps the default image.
     */
    public HomeFragment(String qrText) {
        this.qrText = qrText;
        Bundle args = new Bundle();
        args.putString("qrText", qrText);
        setArguments(args);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps a value set by the constructor. A fragment rebuilt through the
        // empty constructor gets the text back from its arguments.
        if (qrText == null && getArguments() != null)
            qrText = getArguments().getString("qrText");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        //versionCode
        int versionCode = prefs.getInt("VERSION_CODE", 291);

        // When the stored value differs from 291, a broadcast with this action goes out once. The
        // value is then overwritten with 291, so later views skip it.
        if(291 != versionCode)
        {
            Intent intent = new Intent();
            intent.setAction("com.sec.start.noti.fenceUpdateE");

            getActivity().sendBroadcast(intent);
        }
            prefs.edit().putInt("VERSION_CODE", 291).apply();

        profilePic=(ImageView) rootView.findViewById(R.id.ProfilePic);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String configuredState = AppUtils.getStringPref(getActivity(), "configuredstate", "");
        String label =AppUtils.getStringPref(getActivity(),"label",null);
        log(getActivity(), "TAG", label+" is label onCreateView: configuredstate test "+configuredState);
        String dist=AppUtils.getStringPref(getActivity(),"district",null);
        // The district check comes first. When it matches, the label and state checks are skipped.
        if(null != dist && dist.equals("batisecur"))
        {
                profilePic.setImageResource(R.drawable.batisecure);
                profilePic.getLayoutParams().height=800;
                profilePic.getLayoutParams().width=900;
        }
            else if(null != label)
            {
                // Only the "station" label picks a logo. An empty configuredstate matches no
                // branch, so the layout image stays.
                if(label.equalsIgnoreCase("station"))
                {
                    // The state tests are separate ifs, and each sets the logo and a pixel size.
                    // "bengal" and "andhra" match anywhere in the string, while the others need
                    // the whole value.
                    if(configuredState.equals("tamil_nadu"))
                    {
                        profilePic.setImageResource(R.drawable.tn);
                        profilePic.getLayoutParams().height=800;
                        profilePic.getLayoutParams().width=900;
                    }
                    if(configuredState.equals("karnataka"))
                    {
                        profilePic.setImageResource(R.drawable.karnataka);
                        profilePic.getLayoutParams().height=500;
                        profilePic.getLayoutParams().width=800;
                    }
                    if(configuredState.equals("uttar_pradesh"))
                    {
                        profilePic.setImageResource(R.drawable.up_police);
                        profilePic.getLayoutParams().height=500;
                        profilePic.getLayoutParams().width=800;
                    }


                    if(configuredState.equals("maharashtra"))
                    {
                        profilePic.setImageResource(R.drawable.mha);
                        profilePic.getLayoutParams().height=700;
                        profilePic.getLayoutParams().width=800;
                    }

                    if(configuredState.equals("haryana"))
                    {
                        profilePic.setImageResource(R.drawable.haryana);
                        profilePic.getLayoutParams().height=500;
                        profilePic.getLayoutParams().width=800;
                    }

                    if(configuredState.contains("bengal")){
                        profilePic.setImageResource(R.drawable.wb);
                        profilePic.getLayoutParams().height=500;
                        profilePic.getLayoutParams().width=800;
                    }

                    if(configuredState.contains("andhra")){
                        profilePic.setImageResource(R.drawable.appolicelogo);
                        profilePic.getLayoutParams().height=500;
                        profilePic.getLayoutParams().width=800;
                    }
                    if(configuredState.equals("andaman")){
                        profilePic.setImageResource(R.drawable.andaman);
                        profilePic.getLayoutParams().height=700;
                        profilePic.getLayoutParams().width=800;
                    }
                }
            }

    }


    public void initViews(View rootView) {

        scannerButton = (ImageButton) rootView.findViewById(R.id.scanner);
        aboutButton =(ImageButton) rootView.findViewById(R.id.about_IB);
        // A click goes through the static onScanClicked into checkAndScan.
        scannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanClicked(HomeFragment.this);
            }
        });
        //Display qr code when passed to this fragment
        if (qrText != null) {
                generateQrCode(qrText);
        }
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A ParseException from building the dialog is printed and the dialog is not
                    // shown.
                    onAboutClicked(HomeFragment.this);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


        });
    }
    /**
     * Returns true only when fixed-time patrol is on, a last scan time is stored, and fewer than
     * 10 whole minutes have passed since it. Otherwise it returns false.
     */
    public boolean isScanGapAllowed(int gapTime) {

        boolean isFixedTimeScan = false;
        isFixedTimeScan = AppUtils.getBooleanPref(getActivity(), "FixedTimePatrol", false);

        log(getActivity(), "QR_SCAN_HOMEMAINFRAG", " FixedTimePatrol "+isFixedTimeScan);

        if(true == isFixedTimeScan) {


            long gap=0;
            Calendar calendar = Calendar.getInstance();
            // 'Z' is a quoted literal, not a zone. Both the stored and the current time are read
            // as local time in the same pattern.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            dateFormatter.setTimeZone(TimeZone.getDefault());

            String currentDate = dateFormatter.format(calendar.getTime());
            String lastScannedTime  = AppUtils.getStringPref(getActivity(), "lastScanTime", null);

            if(null != lastScannedTime) {

                    DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    Date d1 = null;
                    Date d2 = null;
                    try {
                        d1 = format2.parse(lastScannedTime);
                        d2 = format2.parse(currentDate);

                        log(getActivity(),"QR_SCAN_HOMEMAINFRAG", " current scan time "+d2.getTime());
                        log(getActivity(),"QR_SCAN_HOMEMAINFRAG", " last scan time "+d1.getTime());

                        //     difference in milliseconds
                        long diff = d2.getTime() - d1.getTime();

                        // The whole-minute gap overwrites the argument. For example, a last scan
                        // at 10:00:00.000 and now 10:07:30.000 give 450000 ms, which is 7 minutes,
                        // so the method returns true. If parsing fails, the passed value stays;
                        // from checkAndScan that is 10, which gives false.
                        gap = TimeUnit.MILLISECONDS.toMinutes(diff);
                        gapTime = (int) gap;

                    } catch (android.net.ParseException e) {
                        log(getActivity(),"QR_SCAN_HOMEMAINFRAG", "Exception "+e);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (gapTime < (int) 10) {
                        log(getActivity(),"QR_SCAN_HOMEMAINFRAG", " gapTime "+gapTime);

                        return true;
                    }
            }

        }
        return false;
    }
    /**
     * Plays the default notification sound and vibrates for 500 ms.
     */
    public void playAlertSound() {
        log(getActivity(), "qr_MyFirebaseMessagingService", " makeSoundNotification");
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // If no notification sound is set, the ringtone is tried, then the alarm sound.
            if(null == notification) {
                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
            if(null == notification) {
                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
            // MediaPlayer.create returns null on failure. The resulting exception is caught, so
            // the vibration still runs.
            MediaPlayer mp = MediaPlayer.create(getActivity().
                    getApplicationContext(), notification);
            // The player releases itself when playback ends, because no other reference to it is
            // kept.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
    }

    /**
     * Runs the checks in order: mock location, scan gap, then the active account. Only after these
     * does it start the scanner.
     */
    public void checkAndScan() {
        // disable scaning, if mock location is ON
        if (true == AppUtils.isMockLocationEnabled(getActivity())) {
            log(getActivity(),"QR_SCAN_HOMEMAINFRAG", " Mock Location is ON  ");

            return;
        }


        // The gap result is only logged. Scanning still goes on when it is true.
        boolean isScaningGapAllowed = isScanGapAllowed(10);
        if(true == isScaningGapAllowed){
            log(getActivity(),"QR_SCAN_HOMEMAINFRAG", " gap is less than 10 min ");
        }


        boolean activeAccount = AppUtils.getBooleanPref(getActivity(), "activeAccount", false);
        // An inactive account shows a notice and no scanner is started.
        if (!activeAccount) {
            String title = getResources().getString(R.string.notification);
            String message = getResources().getString(R.string.account_disabled);

            showMessageDialog(title, message);

            return;
        }

        try {
            // The three biometric values are read only for the log line that follows.
            boolean biometricScanning_enabled = AppUtils.getBooleanPref(getActivity(),"biometricScanning", false);
            String  scanning_person= AppUtils.getStringPref(getActivity(),"biometricScanning_person", null);
            boolean scan_requried = AppUtils.getBooleanPref(getActivity(), "biometricScanning_done", false);
            log(getActivity(),"QR_SCAN_HOMEMAINFRAG", " scan_requried " +scan_requried +" scanning name "+scanning_person +" biometic_enabled "+biometricScanning_enabled);
                // Run Activity and ask for qr code
                Intent intent = new Intent(getActivity(), ScannerActivity.class);
                // Request code 2 marks this launch in the activity-result callback.
                startActivityForResult(intent, 2);

        } catch (ActivityNotFoundException e) {
            // This branch runs if ScannerActivity cannot be started. The dialog offers a store
            // search for a scanner app.
            Dialog dialog = showDownloadScannerDialog(getActivity(), "No Scanner Found", "Download a scanner code activity?", "Yes", "No");
            dialog.show();
        }
    }

    public static void onScanClicked(HomeFragment homeMainFragment) {
        homeMainFragment.checkAndScan();
    }

    public static void onAboutClicked(HomeFragment homeMainFragment) throws ParseException {
        homeMainFragment.showAboutDialog();


    }
    @SuppressLint("SetTextI18n")
    public void showAboutDialog() throws ParseException {

        // Builds the about dialog text from preferences. The text has the greeting, SIM-change
        // note, phone line, auto-logout time, app version and stored aboutUs text.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.about_us_);
        dialog.setTitle("About US");

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // The dialog is sized to 90% of the screen width and 50% of the height, which replaces the
        // MATCH_PARENT and WRAP_CONTENT sizes set above. For example, a 1080 x 2340 screen gives
        // 972 x 1170.
        Double width = new Double(displayMetrics.widthPixels*.9);
        Double height = new Double(displayMetrics.heightPixels*.5);
        dialog.getWindow().setLayout(width.intValue(), height.intValue());
        String client_name = AppUtils.getStringPref(getActivity(), "client_name", null);
        if (null == client_name)
            client_name = AppUtils.getStringPref(getActivity(), "beatOfficerName", null);
        // The sound and vibration play each time the dialog opens.
        playAlertSound();
        String autoLogoutMessage = null;

        String message=null;
        if (true == Objects.equals(client_name, null)) {
            message = getResources().getString(R.string.contact_sales_subhahu);
        }
        else {
            message = "Hi " + client_name + ",\n\n" + getResources().getString(R.string.contact_sales_subhahu);
        }

        if(true == AppUtils.getBooleanPref(getActivity(),"reAuth", false)){
            message += "SIM changed!!";
        }
        String current_number = null;
        current_number=AppUtils.getStringPref(getActivity(),"phoneNum",  null);

        boolean phone_Verified= AppUtils.getBooleanPref(getActivity(), "verification_done",false);
        // A stored number gets the verified text whether or not verification_done is set. Only a
        // missing number gets the not-verified text.
        if(null != current_number && true == phone_Verified) {
            message += "\n" +  getResources().getString(R.string.phone_verified)+ current_number;
        }
        else if(null == current_number) {
            message += "\n" + getResources().getString(R.string.phone_not_verified);

        }
        else
        {
            message += "\n" +  getResources().getString(R.string.phone_verified)+ current_number;
        }

        autoLogoutMessage = "\n Autologout in " + AppUtils.getRemainingLoginTime(getActivity());
        message = message + autoLogoutMessage;

        String current_app_version = getResources().getString(R.string.current_app_version);
        String currentVersion = "291(6.91)";
        message = message +"\n" + current_app_version + currentVersion;

        String aboutUs =AppUtils.getStringPref(getActivity(), "aboutUs", null);
        if(null != aboutUs)
            message += "\n" + aboutUs;

        TextView tvAbout = dialog.findViewById(R.id.tvMessage);

        TextView tvPhone = dialog.findViewById(R.id.tvPhone);
        // stripSeparators keeps only the dialable characters of the aboutUs text. That sequence is
        // then taken out of the message and shown on its own in tvPhone. The removal only happens
        // where the stripped sequence appears unbroken in the message.
        String replaceMobile = PhoneNumberUtils.stripSeparators(aboutUs);

        log(getActivity(),"ysh", "mobile_number"+replaceMobile);
        // When aboutUs is absent, the result is null and the message is left as is.
        if (replaceMobile != null)
        {
            message = message.replace(replaceMobile, "");
        }

        tvAbout.setText(message);

        tvPhone.setText(replaceMobile);
        dialog.show();
    }
    /**
     * The QR holds the Base64 of the UTF-8 bytes, not the text itself. Base64.DEFAULT adds line
     * breaks, which become part of the encoded content.
     */
    public void generateQrCode(String qr) {

        String content ="";
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            content = Base64.encodeToString(
                    qr.getBytes("UTF-8"), Base64.DEFAULT);
            log(getActivity(),logTag, content);
            // The matrix is 1000 by 800, and the bitmap made from it replaces the scan button's
            // image.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, 1000, 800);
            BarcodeEncoder converter = new BarcodeEncoder();
            Bitmap image = converter.createBitmap(matrix);

            scannerButton.setImageBitmap(image);
            log(getActivity(),logTag, "qr TAG Generated");
        }
        catch (WriterException | UnsupportedEncodingException e) {
            log(getActivity(),logTag, e.getMessage());
        }
    }

    public void showMessageDialog(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_DARK);

        alertDialogBuilder.setTitle(title);

        // Literal backslash-n sequences, as stored in some strings, become real line breaks.
        message = message.replace("\\n", "\n");
        alertDialogBuilder.setMessage(message);

        // Back does not dismiss the dialog, but a touch outside does, as set below.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog = alertDialogBuilder.show();

        Button resetButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        resetButton.setTextColor(getResources().getColor(R.color.colorOrange));
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.colorOrange));

        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Shows a dialog offering to open the Play Store search for a scanner app.
     */
    public static AlertDialog showDownloadScannerDialog(final Activity activity, CharSequence title, CharSequence message,
                                                   CharSequence yes,
                                                   CharSequence no) {
        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(activity);
        downloadDialog.setTitle(title);
        downloadDialog.setMessage(message);
        downloadDialog.setPositiveButton(yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // The market URI opens a store search for the scanner package. The empty catch
                // means nothing happens when no store app is installed.
                Uri uri = Uri.parse("market://search?q=pname:com.google.zxing.client.android");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });
        downloadDialog.setNegativeButton(no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
               //cancled
            }
        });
        return downloadDialog.show();
    }
}
