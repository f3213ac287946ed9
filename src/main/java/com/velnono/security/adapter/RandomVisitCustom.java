/*
 * Captures a photo for an unscheduled visit, uploads it, and then records and posts the visit with
 * location, shift and device details. onCreate starts a location tracker and opens the camera. The
 * tracker's first fix triggers an address lookup that arrives in LocationAddressHandler. The
 * camera result flows through uploadToCloudinary, which copies the picture to a local file, then
 * compressImage, which writes a downscaled JPEG, then ImageUploadTask, whose constructor calls
 * uploadImage. A successful image upload stores the returned URL in imageUrl and calls
 * submitVisit, which saves a Contact in BeatDatabase, rebuilds a request from the stored contacts
 * and posts it. The shift fields are filled by loadShiftsFromPrefs and processShifts during
 * submitVisit, while the coordinate and address fields are written by location callbacks and read
 * when the visit is built.
 */
package com.velnono.security.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.velnono.security.activity.BaseActivity;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.model2.BeatOfficer;
import app.dialog.ClientInfo;
import app.dialog.DialogUtil;
import app.util.FileUtils;

import app.util.AppUtils;
import app.util.IncidentUploader;
import app.util.MapConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.location.AddressResolver;
import app.location.CoordinateListener;
import app.location.LocationTracker;

import com.google.gson.JsonObject;

import database.BeatDatabase;

import app.model2.BeatBook;
import app.model2.Contact;
import app.model2.ImageUploadResponse;
import app.model2.Shifts;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

/**
 * logEvent, showToast, getBatteryLevel, getCurrentDateString, getCurrentTimestamp, getDeviceInfo
 * and the shouldFetchLocation flag that gates both location callbacks are inherited from the
 * superclass rather than declared here.
 */
public class RandomVisitCustom extends BaseActivity {
    public Context context;
    public Activity activity6;
    /**
     * FileProvider URI handed to the camera as its output; onActivityResult reads it back through
     * getCaptureUri, since the result intent is not read for the picture.
     */
    public Uri captureUri;
    /**
     * Absolute path of the latest file from createImageFile; openCamera resets it to empty before
     * creating a new one.
     */
    public String imagePath = "";
    public Uri picUri;
    /**
     * URL returned by the storage upload; submitVisit copies it into the new contact as its QR
     * URL.
     */
    public String imageUrl;
    /**
     * Created lazily by showProgressDialog and then reused, so one dialog instance serves every
     * wait in this activity.
     */
    public ProgressDialog progressDialog4;
    public BeatBook userSession;
    public LocationTracker locationFetcher;
    /**
     * currentShiftEnd is the end time of the shift processShifts matched, and currentShiftEndHour
     * holds its first two characters, which submitVisit uses as the key for the beat officer
     * lookup.
     */
    public String currentShiftEndHour;
    public String currentShiftEnd;
    /**
     * Overwritten for each shift processShifts examines; after the loop they describe the matched
     * shift, or the last shift in the list when none matched. The Utc variants join today's local
     * date with the converted time.
     */
    public String shiftEndTime = null;
    public String shiftEndTimeUtc = null;
    public String shiftStartTime = null;
    public String shiftStartTimeUtc = null;
    public String logTag = "QR_RandomVisitCustom";
    /**
     * Stays "NA" until LocationAddressHandler receives an address; submitVisit stores it as the
     * contact's QR name.
     */
    public String locationAddress = "NA";
    /**
     * Boxed so they stay null until a location callback fires; submitVisit prints whatever they
     * hold at that moment.
     */
    public Double latitude;
    public Double longitude;
    public BaseActivity baseActivity;

    /**
     * Decodes the image twice, first for its bounds and then as a subsampled bitmap, fits it
     * inside 612x816 keeping the aspect ratio, applies the EXIF rotation and writes an 80-quality
     * JPEG to a fresh path from getImageOutputPath, returning that path. Returns null when the
     * argument is null or either decoded dimension is zero.
     */
    public String compressImage(String imageUri) {
        // The argument goes through getRealPathFromUri even when it is already a plain file path,
        // which is what uploadToCloudinary passes.
        String filePath = imageUri != null ? getRealPathFromUri(imageUri) : null;
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        if (imageUri == null) {
            logEvent(logTag, "imageUri is NULL");
            return null;
        }
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        logEvent(logTag, "compressImage : actualHeight" + actualHeight + " actualWidth " + actualWidth);

//      max Height and width values of the compressed image is taken as 612x816


        if (actualHeight == 0 || actualWidth == 0) {
            logEvent(logTag, "compressImage : return because of zero");
            return null;
        }

        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

        // Only images larger than the box are resized; smaller ones keep their size. Example: 800
        // wide by 1632 tall gives imgRatio 0.49, below maxRatio 0.75, so the height is pinned to
        // 816 and the width scaled by 816/1632 = 0.5 to 400.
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

        // Continuing the example, an 800x1632 source with a 400x816 target gives a sample size of
        // 2, so the decoder produces a 400x816 bitmap directly.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

        // The second decode loads real pixels; inTempStorage gives the decoder a 16 KB scratch
        // buffer.
        options.inJustDecodeBounds = false;

        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the second decode, options.outWidth and outHeight hold the subsampled size, so
        // these ratios make up the gap between the subsampled size and the target; in the example
        // both are 1.0.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        // The matrix scales about the centre of the target and the bitmap is drawn centred, so any
        // size mismatch is shrunk or stretched evenly around the middle.
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            // Orientation is read from the source file; values 6, 3 and 8 rotate the scaled bitmap
            // by 90, 180 and 270 degrees. Any other value, including the default 0 when the tag is
            // absent, leaves it unrotated. A 90 or 270 rotation swaps width and height, and an
            // IOException keeps the unrotated bitmap.
            exif = new ExifInterface(filePath);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            logEvent("\"QR_\"+EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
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

        FileOutputStream out = null;
        // The path is produced before writing and is returned even when opening the stream fails,
        // in which case nothing is written there.
        String filename = getImageOutputPath();
        try {
            out = new FileOutputStream(filename);

//          write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filename;
    }

    /**
     * Picks a decoder subsample factor from the raw size held in options: the rounded smaller of
     * the height and width ratios, then raised until the subsampled pixel count is at most twice
     * the requested area. Example: 3000 wide by 4000 tall against 612 by 816 gives round(4.90) = 5
     * for both ratios, and 12,000,000 / 25 = 480,000 is under the cap of 998,784, so 5 is
     * returned. Images already within the request get 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
//          Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

//             Calculate ration of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

//              Choose the smallest ration as inSampleSize value, this will guarantee
//              a final image with both dimensions larger than or equal to the
//              requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }
        final float totalPixels = width * height;

//          Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // The loop also lifts a zero produced by rounding a very narrow side: dividing the float
        // total by 0 gives infinity, which exceeds the cap, so the factor rises to at least 1.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;

    }

    /**
     * Creates an empty, uniquely named file in the app's external Pictures directory and records
     * its path in imagePath. The timestamped name is passed as the createTempFile prefix, so the
     * final name holds the timestamp, ".jpg", a random part and ".jpg" again. Returns null if
     * creation fails.
     */
    public final File createImageFile() {
        File image = null;
        String imageFileName = "IncidentPic_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            image = File.createTempFile(imageFileName, /* prefix */
                    ".jpg", /* suffix */
                    storageDir /* directory */
            );

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (image != null) {
            imagePath = image.getAbsolutePath();
        }
        return image;
    }

    public final Uri getCaptureUri() {
        return captureUri;
    }

    /**
     * Joins getCurrentDateString with the local clock time in 12-hour form, such as "02:15 PM";
     * submitVisit stores the result in the contact's QR image field.
     */
    public String getFormattedTimestamp() {
        DateFormat dateFormat4 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        Date date = new Date();
        String time = dateFormat4.format(date);
        return getCurrentDateString() + " " + time;
    }

    /**
     * These static accessors and setters take the activity explicitly; the anonymous callbacks and
     * inner classes use them to reach its fields.
     */
    public static String getLogTag(RandomVisitCustom randomVisitCustom) {
        return randomVisitCustom.logTag;
    }

    public static LocationTracker getLocationFetcher(RandomVisitCustom randomVisitCustom) {
        return randomVisitCustom.locationFetcher;
    }

    public static void uploadStorageImage(RandomVisitCustom randomVisitCustom, File file) {
        randomVisitCustom.uploadImage(file);
    }

    public static String getImageUrl(RandomVisitCustom mContext) {
        return mContext.imageUrl;
    }

    /**
     * Turns a picker or provider URI into a readable local path. External-storage documents map
     * straight to a path under the storage root, while downloads and media documents are first
     * rewritten to other content URIs. Any content URI is then copied byte for byte into a new
     * timestamped file in the app's Pictures directory, and that copy's path is returned. File
     * URIs return their own path; any other scheme, a null stream or an I/O error returns null.
     */
    public String getFilePathFromUri(final Context context, Uri uri) {
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // For an id such as "primary:DCIM/a.jpg", the part after the colon, DCIM/a.jpg, is
                // appended to the storage root; the part before the colon is not checked.
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // The downloads document id must be numeric, since Long.valueOf throws
                // NumberFormatException otherwise.
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                // The type before the colon picks the media collection URI; an unknown type leaves
                // the document URI unchanged.
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selectionArgs = new String[]{split[1]};
            }
        }
        // FileProvider URIs such as captureUri are content URIs, so they take this copying branch.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
//          copy the content into a local file and return its path
            File file = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IncidentPic_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream == null) {
                    return null;
                }
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    // The streams are closed here and again by closeQuietly in finally, so an
                    // exception during the copy still releases both.
                    org.apache.commons.io.IOUtils.copy(inputStream, outputStream);
                    inputStream.close();
                    outputStream.close();
                } finally {
                    org.apache.commons.io.IOUtils.closeQuietly(inputStream);
                    org.apache.commons.io.IOUtils.closeQuietly(outputStream);
                }
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static String setImageUrl(RandomVisitCustom randomVisitCustom, String imageUrl) {
        randomVisitCustom.imageUrl = imageUrl;
        return imageUrl;
    }

    /**
     * Builds the destination for compressed images under MyFolder/Images in the app's external
     * Pictures directory, creating the folders on first use. The name is the current time in
     * milliseconds, so two calls in the same millisecond return the same path.
     */
    public String getImageOutputPath() {
        File mediaStorageDir = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MyFolder/Images");

        if (!mediaStorageDir.exists()) {

            mediaStorageDir.mkdirs();
        }

        String mImageName = System.currentTimeMillis() + ".jpg";
        return mediaStorageDir.getAbsolutePath() + "/" + mImageName;
    }

    public static String getLocationAddress(RandomVisitCustom mContext) {
        return mContext.locationAddress;
    }

    public static String setLocationAddress(RandomVisitCustom randomVisitCustom, String locationAddress) {
        randomVisitCustom.locationAddress = locationAddress;
        return locationAddress;
    }

    /**
     * Each of these three tests compares the URI authority with a system documents provider; a
     * null authority gives false.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Parses the "newShifts" preference into Shifts objects and hands them to processShifts,
     * falling back to the defualt_shift string resource when the preference is missing or empty.
     * Entries are comma-separated, and fields inside an entry are separated by '#': start, end,
     * then optional round and interval. Example: "09:00#17:00#4#30" gives start 09:00:01, end
     * 17:00:00, round 4 and interval 30.
     */
    public final void loadShiftsFromPrefs() {
        ArrayList<Shifts> shiftsList;
        String shift;
        shiftsList = new ArrayList<>();
        shift = AppUtils.getStringPref(this, "newShifts", null);
        if (shift == null || shift.isEmpty()) {
            shift = getResources().getString(R.string.defualt_shift);
        }
        logEvent(logTag, shift + " newShift ");
        String[] shifts = shift.split(",");
        for (int i = 0; i < shifts.length; i++) {
            Shifts _shift = new Shifts();
            String[] newShift1 = shifts[i].split("#");
            logEvent(logTag, " newShift1 " + newShift1);
            // Each entry needs at least one '#', because index 1 is read without a length check.
            // The ":01" and ":00" suffixes make the HH:mm values parse later as HH:mm:ss.
            _shift.setStartTime(newShift1[0] + ":01");
            _shift.setEndTime(newShift1[1] + ":00");
            if (newShift1.length > 2) {
                String round = newShift1[2];
                String round1 = "" + round;
                _shift.setRound(round1);
            }
            if (newShift1.length > 3) {
                String interval = newShift1[3];
                String interval1 = "" + interval;
                _shift.setInterval(interval1);
            }

            shiftsList.add(_shift);
        }

        logEvent(logTag, " shiftsList " + shiftsList);

        // A ParseException from the UTC conversion is logged and ends processing, leaving the
        // shift fields as far as they had been set.
        try {
            processShifts(shiftsList);
        } catch (ParseException e) {
            logEvent(logTag, e.getMessage());
        }
    }

    /**
     * Queries the content resolver and reads the "_data" column of the first row as the filesystem
     * path. When the query returns no cursor, the URI's own path is returned instead.
     */
    public final String getRealPathFromUri(String imageUri) {
        Uri parse = Uri.parse(imageUri);
        Cursor query = getContentResolver().query(parse, null, null, null, null);
        if (query == null) {
            return parse.getPath();
        }
        query.moveToFirst();
        String string = query.getString(query.getColumnIndex("_data"));
        query.close();
        return string;
    }

    /**
     * Finds the shift that contains the current time. When the start hour is below the end hour,
     * the shift lies within one day and isTimeInRange compares full HH:mm:ss times. Otherwise the
     * shift is treated as crossing midnight and only the current hour is compared. The first match
     * sets currentShiftEnd and ends the loop.
     */
    public final void processShifts(ArrayList<Shifts> shiftsList) throws ParseException {
        for (int i = 0; i < shiftsList.size(); i++) {
            String endtime = shiftsList.get(i).getEndTime();

            // Both times must begin with a two-digit hour, because their first two characters are
            // parsed as integers.
            String selectedEndTime = endtime.substring(0, 2);
            int time1 = Integer.parseInt(selectedEndTime);

            String startTime = shiftsList.get(i).getStartTime();
            String selectedStartTime = startTime.substring(0, 2);
            int startHour = Integer.parseInt(selectedStartTime);
            boolean isShift1;

            if (startHour < time1) {
                // The end time is passed as isTimeInRange's startTime and the start time as its
                // endTime, so the test is start < now < end. Example: a shift from 09:00:01 to
                // 17:00:00 gives true at 12:00:00 and false at exactly 17:00:00.
                isShift1 = isTimeInRange(getCurrentTime24h(), shiftsList.get(i).getEndTime(), shiftsList.get(i).getStartTime());

            } else {
                isShift1 = isWithinShiftHours(startHour, time1);
            }

            logEvent(logTag, isShift1 + " isShift");

            shiftEndTime = shiftsList.get(i).getEndTime();
            shiftStartTime = shiftsList.get(i).getStartTime();

            Calendar cc = Calendar.getInstance();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            Date outGoingDate = cc.getTime();
            String dateFormat1 = dateFormat.format(outGoingDate);
            // The first 11 characters of the local timestamp are the date and the 'T'; the
            // converted time and ".000Z" follow. Example: a start of 09:00:01 becomes the date,
            // then T03:30:01.000Z.
            shiftEndTimeUtc = dateFormat1.substring(0, 11) + convertToUtcTime(shiftsList.get(i).getEndTime()) + ".000Z";
            logEvent(logTag, "shiftendTime: " + shiftEndTime);
            shiftStartTime = shiftsList.get(i).getStartTime();
            shiftStartTimeUtc = dateFormat1.substring(0, 11) + convertToUtcTime(shiftsList.get(i).getStartTime()) + ".000Z";
            logEvent(logTag, "shiftStartTime: " + shiftStartTime);
            if (isShift1) {
                shiftEndTime = shiftsList.get(i).getEndTime();
                shiftStartTime = shiftsList.get(i).getStartTime();
                logEvent(logTag, shiftStartTime + " shiftStartTime - shiftendTime " + shiftEndTime);
                currentShiftEnd = shiftEndTime;
                break;
            }

        }
    }

    /**
     * Formats the current local time in 12-hour form with AM/PM, parses it back and reformats it
     * as HH:mm:ss, so 02:15:09 PM becomes 14:15:09. Returns an empty string if the parse fails.
     */
    public final String getCurrentTime24h() {
        String dateTimeStr = "";
        String currentTime24 = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH).format(new Date().getTime());

        DateFormat date12 = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
        DateFormat date24 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        try {
            dateTimeStr = date24.format(date12.parse(currentTime24));
        } catch (ParseException e) {
            logEvent(logTag, e.getMessage());
        }
        return dateTimeStr;
    }

    /**
     * Both times are parsed as UTC on the epoch day, so the subtraction is a plain millisecond
     * offset. Example: 09:00:01 gives 03:30:01. Times earlier than 05:30:00 give a negative
     * difference that lands on the previous day, so 02:00:00 becomes 22:30:00. Input not in
     * HH:mm:ss form throws ParseException.
     */
    public final String convertToUtcTime(String timer) throws ParseException {
        DateFormat utcFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date toConvert = utcFormat.parse(timer);
//      subtracts a fixed +05:30 offset
        Date utcStart = utcFormat.parse("05:30:00");

        long difference = toConvert.getTime() - utcStart.getTime();
        Date convertedDate = new Date(difference);

        return utcFormat.format(convertedDate);

    }

    /**
     * Used for shifts treated as crossing midnight: returns true when the current hour is at or
     * after the start hour, or before the end hour. Example: start 22 and end 6 give true at hours
     * 23 and 3 and false at 12. With equal start and end hours, every hour matches.
     */
    public boolean isWithinShiftHours(int start, int end) {
        Calendar cal = Calendar.getInstance();
        int timeH = cal.get(Calendar.HOUR_OF_DAY);
        return timeH >= start || timeH < end;
    }

    /**
     * Parses all three strings as HH:mm:ss on the same day. Returns true only when startTime is
     * strictly after currentTime and endTime strictly before it; any parse failure is logged and
     * yields false.
     */
    public boolean isTimeInRange(String currentTime, String startTime, String endTime) {
        boolean isShift = false;
        try {
            Date startTime1 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(startTime);
            Date endTime1 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(endTime);
            Date currentTime1 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(currentTime);
            if (startTime1.after(currentTime1) && endTime1.before(currentTime1)) {
                isShift = true;
            }
        } catch (ParseException e) {
            logEvent(logTag, e.getMessage());

        }

        return isShift;
    }

    /**
     * Builds a Contact for this visit and stores it in BeatDatabase. It then reads every stored
     * contact back and turns each one into a DialogUtil entry, and the entries are sent in one
     * updateUserGeo request. Incident contacts whose image is not yet on a storage host are passed
     * to IncidentUploader instead of being listed. The progress dialog shown first is dismissed by
     * the response callbacks or by the empty-table branch.
     */
    public void submitVisit() {
        showProgressDialog(RandomVisitCustom.this, "Please Wait....");
        Contact _contact = new Contact();
        _contact.setQrUrl(imageUrl);
        Calendar cal2 = Calendar.getInstance();
        // QrFullTime is the current instant in UTC as yyyy-MM-dd'T'HH:mm:ss.SSS with a literal Z;
        // QrTimeStamp below is the same instant in UTC as yyyy-MM-dd HH:mm.
        DateFormat date6 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        date6.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dateObj6 = cal2.getTime();
        String outDate6 = date6.format(dateObj6);
        _contact.setQrRound("0");
        _contact.setQrGapTime("NA");
        _contact.setQrFullTime(outDate6);
        _contact.setQrTime(getCurrentTimestamp());
        _contact.setQrImage(getFormattedTimestamp());
        _contact.setQrLocationId("Attendance");
        _contact.setQrDate(getCurrentDateString());
        _contact.setQrName(locationAddress);

        // The SSID field holds the first scan result's SSID followed by the battery level in
        // parentheses. An empty scan list gives just "NA", and a null list gives "NA (", the
        // battery level and ")".
        List<ScanResult> results = AppUtils.getScanResults();
        String wiFiSSidName = "";

        if (results != null) {

            if (results.size() >= 1) {
                wiFiSSidName = wiFiSSidName + results.get(0).SSID + "(" + getBatteryLevel() + ")";
            } else {
                wiFiSSidName = wiFiSSidName + "NA";
            }

        } else {
            wiFiSSidName = wiFiSSidName + "NA" + " (" + getBatteryLevel() + ")";
        }

        _contact.setQrSsidList(wiFiSSidName);

        _contact.setQrAttendance("false");
        Calendar cal1 = Calendar.getInstance();
        DateFormat date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        date1.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dateObj1 = cal1.getTime();
        String outgoingDate1 = date1.format(dateObj1);
        _contact.setQrTimeStamp(outgoingDate1);
        _contact.setQrRoundType("circular");
        List<BeatOfficer> shiftBeatList = new ArrayList<>();
        BeatDatabase db = new BeatDatabase(RandomVisitCustom.this);
        // loadShiftsFromPrefs runs processShifts, which sets currentShiftEnd when a shift matches;
        // its hour, such as "17" from 17:00:00, is the key for the officer lookup.
        loadShiftsFromPrefs();

        if (currentShiftEnd != null) {
            currentShiftEndHour = currentShiftEnd.substring(0, 2);
            logEvent(logTag, "shiftEndTime:" + currentShiftEndHour);
        }

        if (currentShiftEndHour != null) {
            List<BeatOfficer> beatList = db.getBeatOfficers(currentShiftEndHour, null, null);
            // Only the first officer returned supplies the contact's user id; when no officers
            // come back, the user id is left unset.
            if (beatList != null && beatList.size() > 0) {
                String officerName = beatList.get(0).getName();
                _contact.setQrUserId(beatList.get(0).getUser());
                logEvent(logTag, officerName);
            }
        }
        // A new tracker replaces the one from onCreate. Its callback stores coordinates only while
        // shouldFetchLocation is still true, and it does not request an address.
        locationFetcher = new LocationTracker(RandomVisitCustom.this, RandomVisitCustom.this, MapConfig.isPaused, new CoordinateListener() {
            @Override
            public void onCoordinates(double latitude2, double longitude2) {
                if (RandomVisitCustom.this.shouldFetchLocation) {
                    RandomVisitCustom.this.logEvent(RandomVisitCustom.getLogTag(RandomVisitCustom.this), "onLocationFetched: 1234: " + latitude2 + " " + longitude2);
                    latitude = latitude2;
                    longitude = longitude2;
                    shouldFetchLocation = false;
                }
            }
        });

        locationFetcher.startUpdates();
        logEvent(logTag, "LAT:" + MapConfig.distance + "LAN" + MapConfig.lastValue);
        // The location string uses latitude and longitude as they are now, so before any fix it
        // reads "Latitude: null Longitude: null"; the loop below parses this exact format.
        _contact.setQrLocation("Latitude: " + latitude + " Longitude: " + longitude);

        BeatDatabase db1 = new BeatDatabase(RandomVisitCustom.this);
        db1.insertContact(_contact);
        List<Contact> _contact1 = db1.getAllContacts();
        logEvent(logTag, " makePostRequest _contact " + _contact1);
        ArrayList<DialogUtil> visitList = new ArrayList<DialogUtil>();
        // Every stored contact, not only the one just inserted, is converted and considered for
        // the request.
        for (int i = 0; i < _contact1.size(); i++) {
            String str = _contact1.get(i).getQrLocation();
            logEvent(logTag, "ALEX location " + str);
            String[] latLong = null;
            // Example: "Latitude: 12.5 Longitude: 77.1" splits into [" 12.5", " 77.1"], keeping
            // the leading spaces. A string without both labels gets a one-element array holding a
            // message instead.
            if (str != null && str.contains("Latitude:") && str.contains("Longitude:")) {
                latLong = str.split("Latitude:")[1].split(" Longitude:");
                logEvent(logTag, "ALEX location " + latLong);
            } else {
                latLong = new String[]{"Latitude and Longitude not found"};
            }

            DialogUtil visitBeat = new DialogUtil();
            visitBeat.setLoc(latLong);

            String divisionId = AppUtils.getStringPref(this, "divisionId", null);
            if (divisionId != null) {
                visitBeat.setDivision(divisionId);

            }
            visitBeat.setName(_contact1.get(i).getQrName());
            visitBeat.setRoundType("circular");
            visitBeat.setRemarks(_contact1.get(i).getQrNote());
            visitBeat.setVisitTime(_contact1.get(i).getQrTime());
            // A second, current battery reading in parentheses is appended to the stored SSID
            // text.
            visitBeat.setSsid(_contact1.get(i).getQrSsidList() + "(" + getBatteryLevel() + ")");
            visitBeat.setVisitDate(_contact1.get(i).getQrDate());
            visitBeat.setRound(_contact1.get(i).getQrRound());
            visitBeat.setTimeGap(_contact1.get(i).getQrGapTime());
            visitBeat.setScanTime(_contact1.get(i).getQrFullTime());
            visitBeat.setTimeGap(_contact1.get(i).getQrGapTime());
            visitBeat.setRound(_contact1.get(i).getQrRound());
            visitBeat.setTimeStamp(_contact1.get(i).getQrTimeStamp());

            ClientInfo _client = new ClientInfo();

            String client = AppUtils.getStringPref(this, "client_name", null);
            if (client != null) {
                // Only the part of client_name before the first '@' is sent as the user name, for
                // example "guard" from "guard@site".
                String[] clientParts = client.split("@");
                _client.setUserName(clientParts[0]);
            }

            try {
                // The integer versionCode of this package is reported; a NameNotFoundException is
                // only logged.
                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                int versionNumber = pinfo.versionCode;
                _client.setDefaultAppVersion(versionNumber);

            } catch (PackageManager.NameNotFoundException e) {
                logEvent(logTag, e.getMessage());
            }

            if (_contact1.get(i).getQrUrl() != null) {
                _client.setUrl(_contact1.get(i).getQrUrl());
                _client.setName(_contact1.get(i).getQrName());
                if (_contact1.get(i).getQrNote() != null) {
                    _client.setNote(_contact1.get(i).getQrNote());
                }

            } else if (_contact1.get(i).getQrUrl() != null) {
                _client.setUrl(_contact1.get(i).getQrUrl());
            }

            String beaconBattery = AppUtils.getStringPref(this, "beaconBattery", null);
            if (beaconBattery != null) {
                _client.setBbLevel(beaconBattery);
            }

            List<BeatOfficer> beatList1 = new ArrayList<>();
            logEvent(logTag, "get_qr_beatOfficerId " + _contact1.get(i).getQrBeatOfficerId());

            // Officers are looked up by the contact's beat officer id when it has one, which also
            // sets the beat book id from userSession. Otherwise they are looked up by its shift
            // end time, and with neither value no officers are attached.
            if (_contact1.get(i).getQrBeatOfficerId() != null) {
                beatList1 = db1.getBeatOfficers(null, _contact1.get(i).getQrBeatOfficerId(), null);
                _client.setAssignedOfficers(beatList1);
                _client.setBeatBookId(userSession.getLocationId());
            } else if (_contact1.get(i).getQrShiftEndTime() != null) {
                beatList1 = db1.getBeatOfficers(_contact1.get(i).getQrShiftEndTime(), null, null);
                _client.setAssignedOfficers(beatList1);
            }

            _client.androidVersion = getDeviceInfo();
            visitBeat.setExtraInfo(_client);
            // An incident contact goes into this request when it has no image URL, or when its URL
            // already points at one of the known image hosts or the configured storageServer. Any
            // other incident URL is handed to IncidentUploader and left out of the list.
            // Non-incident contacts are always added.
            if (_contact1.get(i).getQrRoundType().equalsIgnoreCase("Incident")) {
                logEvent(logTag, "Incident");
                //Call Upload service class with incident type....
                if (_contact1.get(i).getQrUrl() == null) {
                    visitList.add(visitBeat);
                    logEvent(logTag, "IMAGE URL NULL");

                } else if (_contact1.get(i).getQrUrl().contains("http://res.cloudinary.com/") || _contact1.get(i).getQrUrl().contains("http://203.0.113.10:3000") || _contact1.get(i).getQrUrl().contains(AppUtils.getStringPref(this, "storageServer", "http://203.0.113.10:3000"))) {
                    logEvent(logTag, "http://res.cloudinary.com/");
                    visitList.add(visitBeat);

                } else {
                    IncidentUploader incidentUploader = new IncidentUploader(RandomVisitCustom.this, _contact1.get(i).getQrUrl(), "IncidentReport", _contact1.get(i).getQrNote(), _contact1.get(i).getQrFullTime());
                    incidentUploader.startUpload();
                    logEvent(logTag, "UPDATE");
                }
            } else {
                visitList.add(visitBeat);
            }
        }
        logEvent("QR_POST", _contact1.size() + "");
        // With no stored contacts, nothing is posted and the dialog is simply dismissed.
        if (_contact1.size() == 0) {
            dismissProgressDialog();
        } else {

            String loginKey = AppUtils.getStringPref(RandomVisitCustom.this, "login_key", null);
            String authorizeKey = AppUtils.getStringOrNull(RandomVisitCustom.this, "authorizeKey");

            // The service is created with the login_key preference and the call carries
            // authorizeKey. The list may be empty if every stored contact was an incident passed
            // to IncidentUploader.
            RestService.createService(loginKey).updateUserGeo(authorizeKey, visitList).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable throwable) {
                    dismissProgressDialog();
                    showToast(getResources().getString(R.string.something_went_wrong_try_again));
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // An unsuccessful response shows a time-gap message for status 400 and a
                    // generic message otherwise. The first stored contact then gets a " Time-Gap
                    // Error:" suffix on its name and the round type "Debug", and the list is
                    // written back.
                    if (!response.isSuccessful()) {
                        dismissProgressDialog();
                        logEvent(logTag, "Something went wrong try again 2394");
                        if (response.code() == 400) {
                            showToast("Sorry this visit not considered: Wait for the time gap");
                        } else {
                            showToast(getResources().getString(R.string.something_went_wrong_try_again));
                        }
                        BeatDatabase db = new BeatDatabase(RandomVisitCustom.this);
                        logEvent(logTag, "2403 _contact.get(0).getName() " + _contact1.size());
                        if (_contact1.size() >= 1) {
                            logEvent(logTag, "2405 _contact.get(0).getName() " + _contact1.get(0).getQrName());
                            _contact1.get(0).setQrName(_contact1.get(0).getQrName() + " Time-Gap Error:");
                            _contact1.get(0).setQrRoundType("Debug");
                            db.updateContacts(_contact1);
                        }
                    } else if (response.code() == 200) {
                        dismissProgressDialog();
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                RandomVisitCustom.this).setTitle("Thank You")
                                .setMessage("Thank You for visting the location")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        RandomVisitCustom.this.finish();
                                    }
                                })
                                .setIcon(R.drawable.success)
                                .setCancelable(false)
                                .create();
                        alertDialog.show();
                        Toast.makeText(RandomVisitCustom.this, "Thank you", Toast.LENGTH_SHORT).show();
                        BeatDatabase db = new BeatDatabase(RandomVisitCustom.this);
                        _contact.setServerStatus(1);
                        db.saveContacts(_contact1);
                    }
                }
            });

        }

    }

    /**
     * Sends the compressed file as a multipart "image" part with the company id, an officer id and
     * the upload type "incident"; on success the returned URL goes into imageUrl and submitVisit
     * runs. Stops with an "uploaded Failed!" toast when companyId is missing, or when both user_id
     * and beatOfficerId are missing.
     */
    public final void uploadImage(File file) {

        String companyId;
        String userId = null;

        logEvent(logTag, "storageImage " + file);
        companyId = AppUtils.getStringPref(RandomVisitCustom.this, "companyId", null);
        String uploadType = "incident";
        userId = AppUtils.getStringPref(RandomVisitCustom.this, "user_id", null);
        logEvent(logTag, "companyId" + companyId);
        logEvent(logTag, "userId" + userId);

        if (companyId == null || (userId == null && AppUtils.getStringPref(RandomVisitCustom.this, "beatOfficerId", null) == null)) {
            Toast.makeText(RandomVisitCustom.this, "uploaded Failed!", Toast.LENGTH_LONG).show();
            return;
        }

        RequestBody fileData = RequestBody.create(MediaType.parse("image/*"), file);
        logEvent(logTag, "storageImage fileData " + fileData);


        MultipartBody.Part videoPart = MultipartBody.Part.createFormData("image", file.getName(), fileData);
        logEvent(logTag, "storageImage videoPart " + videoPart);
        RequestBody companyId1 = RequestBody.create(MediaType.parse("application/json"), companyId);
        logEvent(logTag, "storageImage companyId1 " + companyId1);

        // user_id takes precedence; beatOfficerId is read only when user_id is absent, and the
        // check above ensures one of them is set.
        RequestBody beatOfficerIds = null;
        if (userId != null) {
            beatOfficerIds = RequestBody.create(MediaType.parse("application/json"), userId);
        } else {
            String beatOfficerId = AppUtils.getStringPref(RandomVisitCustom.this, "beatOfficerId", null);
            beatOfficerIds = RequestBody.create(MediaType.parse("application/json"), beatOfficerId);
        }

        RequestBody uploadTypeBody = RequestBody.create(MediaType.parse("application/json"), uploadType);
        log(context, logTag, "uploadType " + uploadTypeBody);

        String authorizeKey = AppUtils.getStringPref(RandomVisitCustom.this, "authorizeKey", null);
        String login_key = AppUtils.getStringPref(RandomVisitCustom.this, "login_key", null);
        log(activity6, logTag, "login_key " + login_key);

        // The base URL depends on storageServer: a matching one of two known hosts when it
        // contains either, the value itself when it starts with "http", and the default host
        // otherwise or when the preference is missing.
        String storageServer = AppUtils.getStringPref(RandomVisitCustom.this, "storageServer", null);
        String baseUrl = "";
        if (storageServer != null) {
            if (storageServer.contains("203.0.113.20:3000")) {
                baseUrl = "http://" + "203.0.113.20:3000";
            } else if (storageServer.contains("ebeat.customer.example")) {
                baseUrl = "https://ebeat.customer.example";
            } else {
                baseUrl = storageServer.startsWith("http") ? storageServer : "http://" + "203.0.113.10:3000";
            }
        } else {
            baseUrl = "http://" + "203.0.113.10:3000";
        }

        RestService.createService(baseUrl).storeImage(videoPart, companyId1, beatOfficerIds, uploadTypeBody, authorizeKey).enqueue(new Callback<ImageUploadResponse>() {
            @Override
            public void onFailure(Call<ImageUploadResponse> call, Throwable throwable) {
                Toast.makeText(RandomVisitCustom.this, "uploaded Failed!", Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                // A successful response with a null body is handled as a failure; only a non-null
                // body continues to submitVisit, which shows its own progress dialog.
                if (response.isSuccessful()) {
                    ImageUploadResponse imageUploadResponse = response.body();
                    if (imageUploadResponse != null) {
                        setImageUrl(RandomVisitCustom.this, imageUploadResponse.getUrl());
                        logEvent(RandomVisitCustom.getLogTag(RandomVisitCustom.this), "IMAGE URL FOR VIDEO : " + getImageUrl(RandomVisitCustom.this));
                        submitVisit();
                        return;
                    }
                }
                dismissProgressDialog();
                Toast.makeText(RandomVisitCustom.this, "uploaded Failed!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Launches the camera with request code 2, giving it a FileProvider URI for a new file from
     * createImageFile as the output. Nothing happens when no camera activity resolves or the file
     * cannot be created. The authority is the package name plus ".provider", which must match a
     * FileProvider declared for the app.
     */
    public final void openCamera() {
        imagePath = "";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            photoFile = createImageFile();
            if (photoFile != null) {
                captureUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                startActivityForResult(cameraIntent, 2);
            }
        }
    }

    /**
     * Makes a local copy of the captured URI, falling back to FileUtils.getPath when
     * getFilePathFromUri returns null, compresses it and starts ImageUploadTask with the
     * compressed file. A null result from compressImage ends here, with no upload and no message.
     */
    public final void uploadToCloudinary(Uri picUri) {
        String filename = getFilePathFromUri(this, picUri);
        logEvent(logTag, "uploadToCloudinary filename1" + filename);
        if (filename == null) {
            logEvent(logTag, "uploadToCloudinary filename1" + filename);
            filename = FileUtils.getPath(this, picUri);
        }

        filename = compressImage(filename);
        logEvent(logTag, "uploadToCloudinary filename" + filename);

        if (filename == null) {
            return;
        }
        new ImageUploadTask(new File(filename), activity6).execute();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog4 != null && progressDialog4.isShowing()) {
            progressDialog4.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2) {
            picUri = getCaptureUri();
            if (picUri != null) {
                logEvent(logTag, "picUri" + picUri);
                logEvent(logTag, "uploadToCloudinary" + picUri);
                uploadToCloudinary(picUri);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.randomadaptorlayout);
        baseActivity = new BaseActivity();
        this.locationFetcher = new LocationTracker(this, this, MapConfig.isPaused, new CoordinateListener() {
            @Override
            public void onCoordinates(double latitude2, double longitude2) {
                if (RandomVisitCustom.this.shouldFetchLocation) {
                    RandomVisitCustom.this.logEvent(RandomVisitCustom.getLogTag(RandomVisitCustom.this), "onLocationFetched: 1234: " + latitude2 + " " + longitude2);
                    latitude = latitude2;
                    longitude = longitude2;
                    shouldFetchLocation = false;
                    AddressResolver.lookupAddress(latitude2, longitude2, RandomVisitCustom.this, new LocationAddressHandler());
                }
            }
        });

        // onCreate already runs on the UI thread, so runOnUiThread executes this at once.
        RandomVisitCustom.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RandomVisitCustom.getLocationFetcher(RandomVisitCustom.this).startUpdates();
            }
        });

        openCamera();
    }

    @Override
    public void showProgressDialog(Activity activity, String message) {

        if (progressDialog4 == null) {
            progressDialog4 = new ProgressDialog(activity, R.style.ProgressDialogTheme);
            progressDialog4.setIndeterminate(true);
            progressDialog4.setMessage(message);

            progressDialog4.setCancelable(true);

        }
        if (!progressDialog4.isShowing() && !activity.isFinishing())
            progressDialog4.show();
    }

    /**
     * Receives the result of AddressResolver.lookupAddress. A message with what == 1 carries the
     * address under the "address" key, and any other message leaves locationAddress as it was,
     * "NA" unless set earlier.
     */
    public class LocationAddressHandler extends Handler {
        public LocationAddressHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                setLocationAddress(RandomVisitCustom.this, message.getData().getString("address"));
                RandomVisitCustom.this.logEvent(RandomVisitCustom.getLogTag(RandomVisitCustom.this), "locationAddress" + RandomVisitCustom.getLocationAddress(RandomVisitCustom.this));
            }
            RandomVisitCustom.this.logEvent(RandomVisitCustom.getLogTag(RandomVisitCustom.this), "locationAddress" + RandomVisitCustom.getLocationAddress(RandomVisitCustom.this));
        }
    }

    /**
     * The upload starts in the constructor through uploadImage, on the thread that creates the
     * task. doInBackground does no work, so calling execute adds no further step.
     */
    public class ImageUploadTask extends AsyncTask<Void, Void, Void> {
        public Map<String, String> params = new HashMap<>();
        public File imageFile;
        public Activity activity;

        public ImageUploadTask(File file, Activity activity) {
            this.imageFile = file;
            this.activity = activity;
            RandomVisitCustom.uploadStorageImage(RandomVisitCustom.this, file);
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            return null;
        }
    }
}
