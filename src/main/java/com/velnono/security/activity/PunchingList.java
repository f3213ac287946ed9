package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.velnono.subhahuguard.R;
import app.util.BeatLoader;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.adapter.PunchingAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import v3.b_2;

import app.model2.BeatBook;
import model.BeatOfficer;
import app.model2.Round;
import app.model2.Shifts;

import database.BeatDatabase;
import scan.ScanHelper;
import app.location.LocationTracker;
import refresh.RefreshController;
import callback.ActionCallback;

@SuppressLint("NewApi")
public class PunchingList extends BaseActivity implements AdapterView.OnItemSelectedListener,
        ActionCallback, PunchingAdapter.BeatListener,
        TextToSpeech.OnInitListener,
        BeatLoader.DialogListener, RefreshController.RefreshCallback {
    public Switch actionBarSwitch;
    public String selectedBeatName;
    public TextView roundText;
    public String companyKey;
    public int latePunches;
    public List<BeatBook> beatPointList;
    public EditText beatSearchBar;
    public TextView textmap;
    public ListView beatListView;
    public String apiKey;
    public Button punchButton;
    public String baseUrl;
    public String dutyCode;
    public LinearLayout buttonLayout;
    public Spinner shiftSpinner;
    public ArrayList<Shifts> shiftList;
    public String[] shiftItems;
    public AlertDialog alertDialog;
    public List<ScanResult> wifiScanResults;
    public String archiveStatus;
    public Context context;
    public Activity activity;
    public int startHour;
    public Bitmap photoBitmap;
    public String filterManualFixed;
    public int endHour;
    public Bitmap photoBitmap2;
    public String currentDate;
    public ScanHelper scanHelper;
    public File photoFile;
    public Uri photoUri;
    public LocationTracker locationTracker;
    public TextView nameText;
    public TextView timeText;
    public BeatBook currentBeat;
    public TextView addressText;
    public ImageView photoView;
    public String scanResult;
    public String clientName;
    public String cctnName;
    public RelativeLayout cameraLayout;
    public Uri cameraUri;
    public ArrayList<Round> roundList;
    public PunchingAdapter punchingAdapter;
    public ArrayList<BeatOfficer> allGroups;
    public String deviceId;
    public ArrayList<BeatOfficer> filteredGroups;
    public ArrayList<String> shiftNames;
    public ArrayList<BeatOfficer> searchGroups;
    public BeatDatabase attendanceDb;
    public HashMap<BeatOfficer, ArrayList<BeatBook>> beatsByOfficer;
    public ArrayList<BeatBook> beatList;
    public ArrayList<BeatBook> selectedBeats;
    public ArrayList<BeatBook> filteredBeats;
    public ExpandableListView expandableListView;
    public String roundTypeKey;
    public BeatLoader callbackHandler;
    public TextView emptyText;
    public HashMap<String, String> ttsParams;
    public TextToSpeech textToSpeech;
    public String employeeCode;
    public AlertDialog alertDialog2;
    public Location lastLocation;
    public String employeeName;
    public String apiUrl;
    public AutoCompleteTextView searchView;
    public String onOffButtonQR;
    public ProgressDialog progressDialog;
    public String onOffButtonNFC;
    public RecyclerView recyclerView;
    public ArrayList<BeatOfficer> officerList;
    public boolean autoQrSwitch;
    public String beatName;
    public String start_time;
    public ArrayList<String> beatNames;
    public String end_time;
    public String deviceId2 = null;
    public boolean firstRun = true;
    public String nameButton = "";
    public Bitmap capturedBitmap = null;
    public String hourPrefix = null;
    public String roundNumber = null;
    public String branchCode = null;
    public String endRound = null;
    public String startTime = null;
    public String endTime = null;
    public String eodTime = null;
    public String logTag = "QR_PunchingList";
    public double latitude = 0.0;
    public String address = null;
    public double longitude = 0.0;
    public long distanceMeters = 0L;
    public long adjustedDistance = 0L;
    public JSONObject beatOfficersJson = null;
    public JSONObject userJson = null;
    public Double prevLatitude = 0.0;
    public Double prevLongitude = 0.0;
    public JSONObject responseJson = null;
    public JSONArray beatJson = null;
    public boolean isLocationRequired = false;
    public String beatId = null;
    public int attemptCount = 0;
    public int maxDistance = 0;
    public boolean isLoading = false;
    public String punchStatus = "marked";
    public String[] locationTypeOptions = new String[]{android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.RECEIVE_BOOT_COMPLETED, android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.CHANGE_WIFI_STATE, android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.WAKE_LOCK, "com.android.alarm.permission.SET_ALARM", android.Manifest.permission.VIBRATE, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.INTERNET, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_SETTINGS, android.Manifest.permission.WRITE_SECURE_SETTINGS, android.Manifest.permission.FOREGROUND_SERVICE, android.Manifest.permission.SET_TIME, android.Manifest.permission.SYSTEM_ALERT_WINDOW, android.Manifest.permission.SET_TIME_ZONE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
    public int totpRetryCount = 0;
    public String respCode = null;
    public String respMsg = null;
    public b_2 bleScanner = null;
    public List<String> locationNames = new ArrayList<>();
    public String treatAsFixedPosts = null;
    public boolean mapMode = false;

    private void onApiSuccess() {
        bindViews();

        refreshRoundDisplay();

        logEvent(logTag, "API call successful ");

    }

    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's name opens this app's details page, where the denied
        // permission can be enabled.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public final void buildLocationDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission Required");
        builder.setMessage("You have denied location permission. Please enable it manually in the app settings to proceed.");
        // The denial message tells the user to enable location by hand, because this dialog offers
        // only the settings page or Cancel.
        builder.setPositiveButton("Go to Settings", (dialog, which) -> openAppSettings(dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> dismissDialog(dialog, which));
        builder.show();
    }

    public void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, 4);
        builder.setTitle(title);
        // Server text can carry a literal backslash-n; it is turned into a real line break before
        // display.
        message = message.replace("\\n", "\n");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } });

        alertDialog2 = builder.show();
        alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.colorOrange));
        alertDialog2.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.colorOrange ));

        // Besides outside touches, this makes the dialog cancellable again, back key included,
        // overriding setCancelable(false) above.
        alertDialog2.setCanceledOnTouchOutside(true);
    }

    public final long computeDurationMinutes(String startTime, String endTime) {
        // Unparseable input leaves a date null, the subtraction throws, and the outer catch logs
        // it and returns 0. Whole days are dropped and only the hours and minutes within a day
        // count: a 25h30m gap gives 1*60 + 30 = 90. An end before the start gives a negative
        // result, because Java's % keeps the sign: -90 minutes stays -90.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        long minuteDifference = 0;
        long hourDifference = 0;

        try {
            Date startDateParsed = null;
            Date endDateParsed = null;
            try {
                startDateParsed = simpleDateFormat.parse(startTime);
                endDateParsed = simpleDateFormat.parse(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long diff = endDateParsed.getTime() - startDateParsed.getTime();

            minuteDifference = diff / (60 * 1000) % 60;
            hourDifference = diff / (60 * 60 * 1000) % 24;

        } catch (Exception e) {
            logEvent(logTag, e.getMessage());
        }


        return hourDifference * 60 + minuteDifference;
    }

    public final void showMessageSelector(String messageString, String typesubtype, BeatBook beatBook, String areaName) {
        // Entries are separated by "##". An empty string gives one empty entry and so one blank
        // row.
        String[] messages = messageString.split("##");

        // convert into a list
        List<String> messageList = new ArrayList<>(Arrays.asList(messages));
        // Only the first "NFCtag" entry is removed; any further ones still get a row.
        messageList.remove("NFCtag");

        List<String> selectedMessages = new ArrayList<>();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Created on the calling thread, so the result dialog posted from the worker thread runs
        // on that thread's looper. Calling this from the main thread keeps the UI work there.
        final Handler handler = new Handler();

        List<Pair<CheckBox, EditText>> inputList = new ArrayList<>();

        for (String message : messageList) {
            // Row layout
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Checkbox
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setText(message);

            // EditText
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setGravity(Gravity.CENTER);

            // Set width and height
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, // width
                    LinearLayout.LayoutParams.WRAP_CONTENT, // height
                    1);
            input.setMinWidth(0);
            input.setMinimumWidth(0);
            input.setMinimumHeight(0);
            // Each quantity starts at 1. A checked row whose field has been cleared is skipped on
            // OK.
            input.setText("1");

            // Buttons
            final Button button1 = new Button(this);
            button1.setText("+");
            final Button button2 = new Button(this);
            button2.setText("-");

            // LayoutParams for buttons
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            button1.setLayoutParams(buttonParams);
            button1.setMinWidth(0);
            button1.setMinimumWidth(0);
            button1.setMinimumHeight(0);

            button2.setLayoutParams(buttonParams);
            button2.setMinWidth(0);
            button2.setMinimumWidth(0);
            button2.setMinimumHeight(0);

            // The order of these four views fixes the child indices read below: 1 is "-", 3 is
            // "+".
            rowLayout.addView(checkBox);
            rowLayout.addView(button2); // "-"
            rowLayout.addView(input);
            rowLayout.addView(button1); // "+"

            layout.addView(rowLayout);

            inputList.add(new Pair<>(checkBox, input));
        }
        // Each chosen entry is appended as " text  (qty) ##", the same "##" separator the input
        // was split on.
        StringBuilder selectedMessagesString=new StringBuilder();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Messages");
        builder.setView(layout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Process selected messages
                for (Pair<CheckBox, EditText> pair : inputList) {
                    CheckBox checkbox = pair.first;
                    EditText editText = pair.second;
                    if (checkbox.isChecked()) {
                        String quantity = editText.getText().toString();
                        String messageText = checkbox.getText().toString();
                        if (quantity.equalsIgnoreCase("")) {
                            continue;
                        }
                        selectedMessages.add(messageText + "  (" + quantity + ")");
                        selectedMessagesString.append(" ").append(messageText).append("  (").append(quantity).append(") ##");
                    }
                }

                // With nothing chosen, OK just closes the dialog; no progress dialog is shown.
                if (selectedMessages.isEmpty()) {
                    return;
                }

                final ProgressDialog dialog1 = ProgressDialog.show(PunchingList.this, "", "Please wait...");

                final String[] MSG = {""};
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MSG[0] = "Bulk punch done";

                        // The result dialog has to be shown on the main thread
                        handler.post(() -> {
                            AlertDialog alertDialog2 = new AlertDialog.Builder(PunchingList.this).create();
                            alertDialog2.setTitle("");
                            alertDialog2.setMessage(MSG[0]);

                            alertDialog2.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", (DialogInterface.OnClickListener) null);
                            alertDialog2.setCancelable(false);

                            alertDialog2.show();
                            // The progress dialog is dismissed only after the result dialog is
                            // shown, so there is always a dialog in front.
                            dialog1.dismiss();
                        });
                    }
                }).start();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();

        // Set up listeners for "+" and "-" buttons
        for (Pair<CheckBox, EditText> pair : inputList) {
            final EditText input = pair.second;
            LinearLayout rowLayout = (LinearLayout) input.getParent();
            // These indices depend on the addView order in the row-building loop; reordering the
            // row views breaks them.
            final Button button1 = (Button) rowLayout.getChildAt(3); // "+"
            final Button button2 = (Button) rowLayout.getChildAt(1); // "-"

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    incrementCounter(input);
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decrementValue(input);
                }
            });
        }
    }

    /**
     * Every shift is checked with no early exit, so the last matching shift sets the result. It is
     * the two-digit start hour when punches exist, "All" when a shift matched with none, and
     * lowercase "all" when no shift matched.
     */
    public final String findActiveBranch(String currentReason) {
        String active="all";
        int count=0;
        for (int k=0; k<shiftList.size(); k++) {
            String currentTime = getCurrentTime24h();
            boolean check = isTimeBetween(currentTime, shiftList.get(k).getStartTime(), shiftList.get(k).getEndTime());

            // Despite the names, start holds the shift's end hour and end holds its start hour,
            // both read from the first two characters. A time shorter than two characters or not
            // starting with digits throws here.
            int start = Integer.parseInt(shiftList.get(k).getEndTime().substring(0, 2));
            int end = Integer.parseInt(shiftList.get(k).getStartTime().substring(0, 2));

            // True when the shift's end hour is below its start hour, e.g. 22:00 to 06:00 gives
            // start=6 and end=22. Only this branch uses isTimeBetween; the other goes by the
            // current hour alone.
            if (start <end) {
                if(check) {
                    if (branchCode != null) {
                        if (shiftList.get(k).getStartTime().substring(0, 2).equalsIgnoreCase(branchCode)) {
                             // count is not reset for each shift, so when branchCode does not
                             // match this shift's start hour, the count from an earlier shift
                             // decides.
                             count = attendanceDb.countPunches(currentReason, branchCode);

                        }

                    } else {
                         count = attendanceDb.countPunches(currentReason, shiftList.get(k).getStartTime().substring(0, 2));

                    }

                    if (count > 0) {
                        active =shiftList.get(k).getStartTime().substring(0, 2);
                    } else {
                        active = "All";
                    }
                }
            } else  {
              if(isNightHour(start,end)) {
                  if (branchCode != null) {
                      if (shiftList.get(k).getStartTime().substring(0, 2).equalsIgnoreCase(branchCode)) {
                          count = attendanceDb.countPunches(currentReason, branchCode);
                      }
                  } else {
                      count = attendanceDb.countPunches(currentReason, shiftList.get(k).getStartTime().substring(0, 2));
                  }
                  if (count > 0) {
                      active =  shiftList.get(k).getStartTime().substring(0, 2);
                  } else {
                      active = "All";
                  }
              }
            }
        }
        return active;
    }

    /**
     * True when the current hour is at or past hour, or before end. With hour=22 and end=6 that
     * covers 22-23 and 0-5. With hour <= end the test can be true at every hour.
     */
    public static boolean isNightHour(int hour,int end) {
        int currentTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); // 0 to 23
        return currentTime >= hour || currentTime < end;
    }

    /**
     * The input bitmap is recycled, so callers must use only the returned one. Don't pass 0
     * degrees: createBitmap may then return the source itself, which would be recycled along with
     * it.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle(); // Free memory
        return rotatedBitmap;
    }

    /**
     * EXIF is read through imageUri.getPath(), so the uri has to point at a real file path.
     * Mirrored and transposed orientations fall to default and come back unrotated.
     */
    public static Bitmap correctImageOrientation(Bitmap bitmap, Uri imageUri) throws IOException {
        ExifInterface exif = new ExifInterface(imageUri.getPath());
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        int rotationDegrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationDegrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationDegrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationDegrees = 270;
                break;
            default:
                return bitmap;
        }

        return rotateBitmap(bitmap, rotationDegrees); // Corrected bitmap
    }

    public static boolean isDownloadsDocument(Uri uri) {
        // The three checks match a URI's authority against the system document providers, one each
        // for downloads, external storage and media. A URI with no authority makes all three
        // false.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Formats now as 12-hour text and parses it back to 24-hour, e.g. "09:05:03 PM" becomes
     * "21:05:03". Returns "" if parsing fails. Callers get seconds precision and no date.
     */
    public final String getCurrentTime24h() {
        SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
        String out = df.format(new Date().getTime());

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        String out2 = "";
        try {
            out2 = sdf2.format(sdf.parse(out));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return out2;
    }
}
