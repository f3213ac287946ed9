package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.speech.tts.TextToSpeech;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.velnono.subhahuguard.R;
import app.dialog.LoginManager;
import fg.ScanHelper;
import app.util.AppUtils;
import app.util.DialogUtils;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import app.adapter.PunchingAdapter;
import database.BeatDatabase;
import xf.OnReportListener;
import app.model2.AssignedBook;
import app.model2.BeatBook;
import app.model2.BeatOfficer;
import app.model2.Round;

/**
 * Screen that lists beats for punching and checks shift windows, intervals and rounds before a
 * punch is accepted.
 */
@SuppressLint("NewApi")
public class PunchingList extends BaseActivity implements AdapterView.OnItemSelectedListener, OnReportListener, PunchingAdapter.ListViewClickListener, TextToSpeech.OnInitListener, DialogUtils.OnDialogListener, LoginManager.SuccessCallback {
    public String logTag = "QR_PunchingList";
    public ArrayList<BeatBook> beatItems;
    public boolean isLoading;
    public BeatDatabase attendanceDb;
    public ArrayList<BeatBook> absentEmployees;
    public ExpandableListView expandableList;
    public EditText beatSearchBar;
    public PunchingAdapter listAdapter;
    public long distanceMeters;
    public TextView counterText;
    public Button punchButton;
    public ArrayList<BeatOfficer> allGroups;
    public HashMap<BeatOfficer, ArrayList<BeatBook>> groupMembers;
    public ArrayList<Round> roundList;
    public LinearLayout contentLayout;
    public Bitmap qrBitmap = null;
    /**
     * startTime and endTime are "HH:mm:ss" strings whose first two characters are the hour; null
     * turns off the shift-window checks.
     */
    public String startTime = null;
    public TextView roundText;
    public HashMap<String, String> beatMap;
    public String[] requiredPermissions;
    /**
     * Overwritten on each shift-window computation.
     */
    public int startHour, endHour;
    public int attemptCount;
    public ScanHelper scanHelper;
    public ArrayList<BeatOfficer> beatList;
    public BeatBook currentBeat;
    public Activity activity;
    public TextView coordinatesLabel;
    public ListView listView;

    public Spinner beatSpinner;
    public String endTime = null;
    public RecyclerView beatOfficerRecycler;
    public ArrayList<String> shiftNames;
    public ArrayList<BeatBook> filteredEmployees;
    public AutoCompleteTextView searchField;


    /**
     * Returns a subsampling factor of at least 1 for the bounds already stored in options.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // The loop then raises the factor until the decoded pixel count is at most twice
        // reqWidth*reqHeight. For 4000x3000 down to 612x459, both ratios round to 7. 12,000,000/49
        // ≈ 244,898 is under the cap of 561,816, so 7 is returned.
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * attendanceDb must be set before this runs, because the beat count map is read here.
     */
    public final void bindViews() {
        counterText = findViewById(R.id.tvShifts);
        beatOfficerRecycler = findViewById(R.id.rvBeatOfficerList);
        beatSpinner = findViewById(R.id.UserIdsList);

        coordinatesLabel = findViewById(R.id.coordinates);
        punchButton = findViewById(R.id.refreshLocationButton);
        contentLayout = findViewById(R.id.linearlayoutforcoordinates);
        roundText = findViewById(R.id.tvRound);
        listView = findViewById(R.id.punchingTagListLayout);

        expandableList = findViewById(R.id.expandableListView);
        beatSearchBar = findViewById(R.id.beatPointSearchBar);
        beatMap = attendanceDb.getBeatCountMap();
        refreshRoundDisplay();
    }

    public int checkPunchStatus(String beatName, int round, int interval) {
        String date2;
        long timeInMinute;
        long interval2;

        // Flag values: 1 when shift times are unset or the window holds no punch. 2 when the
        // interval since the last punch has not elapsed, when no punch matches beatName in round
        // 0, or when the last punch time fails to parse. 0 when the punch count equals round, or
        // when a name match exists. For the district compared below, only a parse failure moves
        // the result off 1.
        int flag = 1;

        String district = AppUtils.getStringPref(PunchingList.this, "district", null);
        logEvent(logTag, "checkIfAlreadyPunched district : " + district);

        if (startTime != null && endTime != null) {
            Calendar cal = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
            startHour = Integer.parseInt(startTime.substring(0, 2));
            endHour = Integer.parseInt(endTime.substring(0, 2));
            // A start hour above the end hour marks a shift that crosses midnight.
            // isTimeBetween(now, "23:59:59", startTime) is true only when now lies strictly
            // between the start time and 23:59:59, so the shift began today. Otherwise, for
            // example a 22:00:00 to 06:00:00 shift checked at 02:30:00, the start date is moved
            // back one day.
            if (startHour > endHour) {
                String format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(cal.getTime());
                boolean itBetween = isTimeBetween(format, "23:59:59", startTime);
                if (!itBetween) {
                    cal.add(Calendar.DATE, -1);
                }
            }

            String date = sdf.format(cal.getTime());
            // The shift start is parsed in the device time zone and formatted in UTC with a
            // literal 'Z', so the query window runs from shift start to now in UTC. A 22:00:00
            // start at UTC+5:30 becomes 16:30:00.000Z.
            String dateTime = date + " " + startTime;

            SimpleDateFormat sdf2 = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss", Locale.ENGLISH);

            sdf2.setTimeZone(TimeZone.getDefault());

            Date qrDate;
            try {
                qrDate = sdf2.parse(dateTime);
            } catch (ParseException e) {
                qrDate = null;
                logEvent(logTag, e.getMessage());
            }
            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));

            Calendar cal2 = Calendar.getInstance();

            sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));

            String currDate = sdf3.format(cal2.getTime());

            BeatDatabase beatDatabase = new BeatDatabase(this);

            List<AssignedBook> assignedBookList = beatDatabase.getContactsBetween(sdf3.format(qrDate), currDate, beatName);
            int size = assignedBookList.size();

            if (assignedBookList.size() > 0) {
                logEvent(logTag, "DATA SIZE:" + assignedBookList.size());
                logEvent(logTag, assignedBookList.get(assignedBookList.size() - 1).getQrTime());

                try {

                    // The last list entry is taken as the latest punch, and its qrTime must match
                    // "E MMM dd yyyy hh:mm:ss aa".
                    String date1Str = convertDateFormat("E MMM dd yyyy hh:mm:ss aa", "yyyy-MM-dd HH:mm:ss", assignedBookList.get(assignedBookList.size() - 1).getQrTime());
                    date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                    timeInMinute = computeDurationMinutes(date1Str, date2);
                    logEvent(logTag, "DATE1:" + date1Str + "DATE2" + date2 + "timeInMinute" + timeInMinute);

                    // interval is multiplied by 60 and compared with timeInMinute, so it is taken
                    // in hours. An interval of 2 gives 120, and a last punch 45 minutes ago shows
                    // a wait of 75 Min.
                    interval2 = interval * 60;

                    if (interval2 > timeInMinute) {
                        // Assigned interval has not passed yet
                        if (district == null || !district.equals("wasmartsolution")) {
                            String errorMsg = getResources().getString(R.string.assigned_interval_not_over__please_wait);

                            long currentInterval = interval2 - timeInMinute;

                            showToast(errorMsg + currentInterval + " Min");

                            logEvent(logTag, "timeInMinute:" + timeInMinute);
                            logEvent(logTag, "interval:" + interval2);
                            logEvent(logTag, "Total:" + (timeInMinute - interval2));
                            logEvent(logTag, "Total1:" + currentInterval);

                            currentBeat.setErrMsg("Last Punched Time-" + date1Str
                                    + " Android phone " + getDeviceInfo() + " Model Name:" + getDeviceName());
                            logEvent(logTag, " away " + distanceMeters + " mtrs "
                                    + " Android phone " + getDeviceInfo() + " Model Name:" + getDeviceName());
                            recordScan(currentBeat, String.valueOf(distanceMeters) + " mtrs", "Debug");
                            flag = 2;
                        }
                    } else if (round > 0) {
                        // With rounds, the beat counts as done only when the punches in the window
                        // equal round exactly; fewer or more leave the flag at 1.
                        if (round == size && (district == null || !district.equals("wasmartsolution"))) {
                            flag = 0;
                        }
                    } else if (district == null || !district.equals("wasmartsolution")) {
                        // Without rounds, the flag stays 2 unless some punch's qrName equals
                        // beatName, ignoring case.
                        flag = 2;
                        for (AssignedBook book : assignedBookList) {
                            if (beatName.equalsIgnoreCase(book.getQrName())) {
                                logEvent(logTag, "BEAT NAME:" + book.getQrName());
                                flag = 0;
                            }

                        }
                    }
                } catch (ParseException e) {
                    logEvent(logTag, e.getMessage());
                    flag = 2;
                }

            }
        }
        return flag;
    }

    public boolean isBluetoothEnabled() {
        boolean isEnabled;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The device has no Bluetooth support
        if (mBluetoothAdapter == null) {
            return false;
        }

        isEnabled = mBluetoothAdapter.isEnabled();
        return isEnabled;
    }

    /**
     * Returns true only when every entry of requiredPermissions passes the check. Otherwise it
     * passes only the failing ones, with code 10, to d0.c_2.r and returns false, so work needing
     * them must not proceed.
     */
    public final boolean requestMissingPermissions() {
        List<String> permissionRequestList = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (e0.e_2.a(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionRequestList.add(permission);
            }
        }
        if (permissionRequestList.isEmpty()) {
            return true;
        }
        String[] requestArray = new String[permissionRequestList.size()];
        d0.c_2.r(this, permissionRequestList.toArray(requestArray),
                10);
        return false;
    }

    /**
     * Each call builds a new ScanHelper and replaces the field reference.
     */
    public final void startLocationTracking() {
        scanHelper = new ScanHelper(this);
        scanHelper.initialize();
        scanHelper.start();
    }

    /**
     * Only the GPS provider is checked, so network location alone reports false.
     */
    public final boolean isGpsEnabled() {
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Writes a JPEG at quality 80 and returns its path. Returns null when imageUri is null or the
     * bounds decode reports a zero size. The path is returned even if the file could not be opened
     * for writing.
     */
    public String compressImage(String imageUri) {
        String filePath = getFilePathFromUri(imageUri);
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        //      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
        //      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = null;
        if (imageUri == null) {
            logEvent("QR_" + logTag, "imageUri is NULL");
            return null;
        }
        bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        logEvent("QR_" + logTag, "compressImage : actualHeight" + actualHeight + " actualWidth " + actualWidth);
        // A zero size here means the file could not be decoded.
        if (actualHeight == 0 || actualWidth == 0) {
            logEvent("QR_" + logTag, "compressImage : return because of zero");
            return null;
        }
//      max Height and width values of the compressed image is taken as 816x612

        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        float imgRatio = actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the sampled decode, outWidth and outHeight hold the decoded size, so these ratios
        // stretch the smaller bitmap onto the target. A 4000-pixel width sampled by 4 decodes to
        // 1000, and a 612 target gives 0.612.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // Drawing centred on the middle point, with the scale pivoting there, makes the bitmap
        // cover the target size.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly

        ExifInterface exif;

        try {
            exif = new ExifInterface(filePath);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            logEvent("\"QR_\"+EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            // EXIF orientations 6, 3 and 8 map to 90, 180 and 270 degree rotations. Any other
            // value leaves an identity matrix, and createBitmap below still runs.
            if (orientation == 6) {
                matrix.postRotate(90);
                logEvent("\"QR_\"+EXIF", "Exif: " + orientation);
            } else if (orientation == 3) {
                matrix.postRotate(180);
                logEvent("\"QR_\"+EXIF", "Exif: " + orientation);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                logEvent("\"QR_\"+EXIF", "Exif: " + orientation);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String strMyImagePath = createImageFilePath();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strMyImagePath);

            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return strMyImagePath;
    }


    /**
     * Never lowers the value below 1; a value of 1 or less is left unchanged.
     */
    public final void decrementValue(EditText editTextValue) {
        int currentValue = parseIntFromText(editTextValue);
        if (currentValue > 1) {
            editTextValue.setText(String.valueOf(currentValue - 1));
        }
    }

    /**
     * Anything Double.parseDouble accepts passes, such as "1e3", "NaN" or " 12 ".
     */
    public boolean isNumeric(String strNum) {
        try {
            double d = Double.parseDouble(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public final void populateBeatList(String date, String time1, String time2) {
        String district = AppUtils.getStringPref(PunchingList.this, "district", null);
        // The "fbrmh" district's points are stored like all others, so both branches use
        // getBeatBooks.
        if (district != null && district.equals("fbrmh"))
            beatItems = attendanceDb.getBeatBooks(date, time1, time2);
        else
            beatItems = attendanceDb.getBeatBooks(date, time1, time2);
        if (beatItems.size() > 0)
            Collections.sort(beatItems);

        expandableList.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        // Next beat times are converted to local time after sorting, so the sort sees the stored
        // values.
        for (int i = 0; i < beatItems.size(); i++) {
            String time = beatItems.get(i).getNextBeatTime();
            if (time != null) {
                beatItems.get(i).setNextBeatTime(convertToLocalTime(time));
                logEvent(logTag, convertToLocalTime(time) + "beat name:" + beatItems.get(i).getLocationName());
            }
        }
        // The distance filter applies only to these districts and only when the "nearbyLocal"
        // preference is true. It runs before the adapter is built.
        if (district != null && (district.equals("rajarajeshwarinagara") || district.equals("qatest"))) {
            boolean isTrue = AppUtils.getBooleanPref(this, "nearbyLocal", false);
            if (isTrue) {
                beatItems = filterBeatsByDistance(beatItems);
            }
        }

        listAdapter = new PunchingAdapter(this, beatItems, this, shiftNames);
        if (startTime != null && endTime != null) {
            logEvent(logTag, "startTime and endtime are not null ");
            applySchedule(beatItems);
        }
        listView.setAdapter(listAdapter);
    }

    /**
     * Loads the "rural" and "seniorCitizen" beats for date and time1 and shows them as one sorted
     * list. absentEmployees is reused to hold the senior list.
     */
    public final void populateRuralAndSeniorList(String date, String time1, String time2) {
        beatItems = attendanceDb.getBeatBooks(date, time1, "rural");
        absentEmployees = attendanceDb.getBeatBooks(date, time1, "seniorCitizen");
        // If either query returns null, the two lists are not merged.
        if (beatItems != null && absentEmployees != null)
            beatItems.addAll(absentEmployees); // We are Combining two list here
        if (beatItems.size() > 0)
            Collections.sort(beatItems);

        expandableList.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        for (int i = 0; i < beatItems.size(); i++) {
            String time = beatItems.get(i).getNextBeatTime();
            if (time != null) {
                beatItems.get(i).setNextBeatTime(convertToLocalTime(time));
                logEvent(logTag, convertToLocalTime(time) + "beat name:" + beatItems.get(i).getLocationName());
            }
        }
        String district = AppUtils.getStringPref(PunchingList.this, "district", null);
        // This variant also enables the distance filter for a third district.
        if (district != null && (district.equals("rajarajeshwarinagara") || district.equals("qatest") || district.equals("davengerismartcity"))) {
            boolean isTrue = AppUtils.getBooleanPref(this, "nearbyLocal", false);
            if (isTrue) {
                beatItems = filterBeatsByDistance(beatItems);
            }
        }

        listAdapter = new PunchingAdapter(this, beatItems, this, shiftNames);
        if (startTime != null && endTime != null) {
            logEvent(logTag, "startTime and endtime are not null ");
            applySchedule(beatItems);
        }
        listView.setAdapter(listAdapter);
    }

    /**
     * True only when startDate lies strictly after time2 and strictly before time1, all read as
     * HH:mm:ss. Equal times or a parse failure give false.
     */
    public boolean isTimeBetween(String startDate, String time1, String time2) {
        boolean isBetween = false;
        try {
            Date date1 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(time1);
            Date date2 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(time2);
            Date d = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(startDate);

            if (date1.after(d) && date2.before(d)) {
                isBetween = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isBetween;
    }

    /**
     * Returns null when either shift time is unset, so callers must check before use. Otherwise it
     * returns the punches for the entry's location name from shift start to now.
     */
    public final List<AssignedBook> getPunchesForEntry(BeatBook entry) {
        List<AssignedBook> qrList = null;
        if (startTime != null && endTime != null) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
            startHour = Integer.parseInt(startTime.substring(0, 2));
            endHour = Integer.parseInt(endTime.substring(0, 2));
            // Same midnight rule as in checkPunchStatus.
            if (startHour > endHour) {
                String format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(cal.getTime());
                boolean itBetween = isTimeBetween(format, "23:59:59", startTime);
                if (!itBetween) {
                    cal.add(Calendar.DATE, -1);
                }
            }

            String date = sdf.format(cal.getTime());
            String dateTime = date + " " + startTime;

            SimpleDateFormat sdf2 = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss", Locale.ENGLISH);

            sdf2.setTimeZone(TimeZone.getDefault());
            Date localDate = null;

            try {
                localDate = sdf2.parse(dateTime);
            } catch (ParseException e) {
                logEvent(logTag, e.getMessage());
            }

            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));

            Calendar cal2 = Calendar.getInstance();

            sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));

            String currDate = sdf3.format(cal2.getTime());

            BeatDatabase beatDatabase = new BeatDatabase(this);

            qrList = beatDatabase.getContactsBetween(sdf3.format(localDate), currDate, entry.getLocationName());
            logEvent(logTag, qrList.toString());
        }
        return qrList;
    }

    /**
     * Only HH:mm is parsed and all bounds are exclusive. When time1 is later than time2, the
     * result is true for d after time2 and before time1; time1 22:00, time2 06:00 and d 12:00 give
     * true. Otherwise it is true when d is after time2 or before time1. A parse failure returns
     * false.
     */
    public boolean isTimeBetweenOvernight(String startDate, String time1, String time2) {
        boolean isBetween = false;
        try {
            Date date1 = new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time1);

            logEvent(logTag, "ALEX 1" + " time1 " + date1);
            Date date2 = new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time2);

            logEvent(logTag, "ALEX 1" + " time2 " + date2);
            Date d = new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(startDate);

            logEvent(logTag, "ALEX 1" + " d " + d);
            if (date1.after(date2)) {
                if (d.after(date2) && d.before(date1)) {
                    logEvent(logTag, "ALEX if " + " 00:00 " + d.after(date2) + "&&" + d.before(date1));
                    isBetween = true;
                }
            } else if (d.after(date2) || d.before(date1)) {
                logEvent(logTag, "ALEX ELSE  " + " 00:00 " + d.after(date2) + "&&" + d.before(date1));
                isBetween = true;
            }
        } catch (ParseException e) {
            logEvent(logTag, e.getMessage());
        }
        logEvent(logTag, isBetween + " isBetween ");
        return isBetween;
    }

    public final boolean isLastStatusVisited() {
        boolean visitedFlag = false;
        if (startTime != null && endTime != null) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd yyyy", Locale.ENGLISH);
            startHour = Integer.parseInt(startTime.substring(0, 2));
            endHour = Integer.parseInt(endTime.substring(0, 2));
            // Same midnight rule as in checkPunchStatus.
            if (startHour > endHour) {
                String format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(cal.getTime());
                boolean itBetween = isTimeBetween(format, "23:59:59", startTime);
                if (!itBetween) {
                    cal.add(Calendar.DATE, -1);
                }
            }

            String date = sdf.format(cal.getTime());
            String dateTime = date + " " + startTime;

            SimpleDateFormat sdf2 = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss", Locale.ENGLISH);

            sdf2.setTimeZone(TimeZone.getDefault());
            Date localDate = null;
            try {
                localDate = sdf2.parse(dateTime);
            } catch (ParseException e) {
                logEvent(logTag, e.getMessage());
            }
            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

            sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));

            Calendar cal2 = Calendar.getInstance();

            sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));

            String currDate = sdf3.format(cal2.getTime());

            BeatDatabase beatDatabase = new BeatDatabase(this);

            List<AssignedBook> assignedBookList = beatDatabase.getContactsBetween(sdf3.format(localDate), currDate, null);
            logEvent(logTag + "adata:", assignedBookList.toString());
            if (assignedBookList.size() > 0) {
                // After reversing, the first entry is the one that was last in the returned list.
                // Only "visited" yields true. "circular" or any other round type gives false, as
                // do an empty window and unset shift times.
                Collections.reverse(assignedBookList);
                String type = assignedBookList.get(0).getQrRoundType();
                switch (type) {
                    case "visited":
                        logEvent(logTag, "visited");
                        visitedFlag = true;
                        break;
                    case "circular":
                        logEvent(logTag, "circular");
                        visitedFlag = false;
                        break;
                }
            }
        }


        return visitedFlag;
    }

    public final boolean isValidPhoneNumber(String phoneNumber) {
        // Length is checked on the untrimmed string, so exactly 10 characters are required.
        // Patterns.PHONE must then match the whole string.
        if (phoneNumber.trim().equals("") || phoneNumber.length() != 10) {
            return false;
        } else if (Patterns.PHONE.matcher(phoneNumber).matches()) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds both fields on each call and maps each officer in beatList to the beats from
     * getBeatsForOfficer. An officer whose list is empty gets no entry.
     */
    public final void buildBeatPunchMap() {
        groupMembers = new HashMap<>();
        filteredEmployees = new ArrayList<>();
        for (int i = 0; i < beatList.size(); i++) {
            if (beatList.get(i).getId() != null)
                filteredEmployees = attendanceDb.getBeatsForOfficer(beatList.get(i).getId());
            if (filteredEmployees.size() > 0)
                groupMembers.put(beatList.get(i), filteredEmployees);
        }

    }
}
