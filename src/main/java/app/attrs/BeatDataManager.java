/*
 * Keeps a device's beat-patrol data in step with lists passed in. syncBeatData and the two process
 * methods walk location records. They send GLP, mob, history and rowdy names into ordered string
 * sets in the "SmartSecura" shared preferences, and turn marked, rural and senior-citizen
 * locations into BeatBook rows in BeatDatabase. The add*Entry methods and loadList share one
 * storage format, "index-value" strings, so an unordered preference set can be read back in
 * insertion order. syncBeatData also copies officer records, flags the one whose IMEI matches this
 * device through getDeviceId, and saves them to the database and to preferences as JSON.
 */
package app.attrs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.dialog.LocationItem;
import app.dialog.LocationRecord;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import database.BeatDatabase;

import app.model2.BeatBook;
import app.model2.BeatOfficer;
import app.model2.CctnsRecord;
import app.model2.MarkedLocation;

public class BeatDataManager {
    /**
     * Officer copies built by the last syncBeatData call that had a non-null officer list. It is
     * replaced, not appended to, on each such call, and it stays null before the first one.
     */
    public ArrayList<BeatOfficer> beats;
    /**
     * Tag for the log lines written here; the schedule loops add "shift" and "value" to it, and
     * the per-record catch adds "as".
     */
    public String logTag = "QR_BeatBookData";
    /**
     * Used for every preferences read and write and to open BeatDatabase; getDeviceId takes its
     * own context argument instead.
     */
    public Context context;

    public BeatDataManager(Context context) {
        this.context = context;
    }

    /**
     * Appends glpEntry to the list under uid + "GLP", or under the bare "GLP" key when uid is
     * null, and rewrites the whole set. A value already present changes nothing and writes
     * nothing. The method returns true in every case, so callers can't tell a duplicate from a new
     * entry.
     */
    public boolean addGlpEntry(String uid, String glpEntry) {
        Set<String> storedList;
        SharedPreferences.Editor editor;
        if (uid == null) {
            storedList = loadList("GLP");
        } else {
            storedList = loadList(uid + "GLP");
        }
        // The copy is a LinkedHashSet, so rewriting after an add keeps the loaded order and puts
        // the new value last. Stored {"0-a","1-b"} plus "c" comes back as a, b, c.
        Set<String> cachedList = new LinkedHashSet<>(storedList);
        // Set.add returns false for a duplicate, so preferences are rewritten only when the list
        // actually grows.
        if (cachedList.add(glpEntry)) {
            // entries are stored as "index-value" so loadList can restore their order
            int index = 0;
            // A fresh HashSet is handed to putStringSet rather than the set read back from
            // preferences, and indexes are renumbered from 0 on every write.
            HashSet<String> tmpSet = new HashSet<>();
            for (String entry : cachedList) {
                tmpSet.add(index + "-" + entry);
                index++;
            }

            // Mode 0 is MODE_PRIVATE; every method here uses this same "SmartSecura" file, which
            // is the one loadList reads.
            SharedPreferences mPrefs = this.context.getSharedPreferences("SmartSecura", 0);
            if (uid != null) {
                editor = mPrefs.edit();
                editor.putStringSet(uid + "GLP", tmpSet);
                // apply() writes to disk asynchronously, but the in-memory preferences already
                // hold the new set, so a following loadList in the same process sees it.
                editor.apply();
            } else {
                editor = mPrefs.edit();
                editor.putStringSet("GLP", tmpSet);
                editor.apply();
            }
        }

        return true;
    }

    /**
     * Same steps as addGlpEntry for the HistoryList key, except that one editor and a single
     * apply() serve both key choices.
     */
    public boolean addHistoryEntry(String uid, String histEntry) {
        Set<String> storedList;
        SharedPreferences.Editor editor;
        if (uid == null) {
            storedList = loadList("HistoryList");
        } else {
            storedList = loadList(uid + "HistoryList");
        }
        Set<String> cachedList = new LinkedHashSet<>(storedList);
        if (cachedList.add(histEntry)) {
            int index = 0;
            HashSet<String> tmpSet = new HashSet<>();
            for (String entry : cachedList) {
                tmpSet.add(index + "-" + entry);
                index++;
            }


            SharedPreferences mPrefs = this.context.getSharedPreferences("SmartSecura", 0);
            editor = mPrefs.edit();

            if (uid != null) {
                editor.putStringSet(uid + "HistoryList", tmpSet);
            } else {
                editor.putStringSet("HistoryList", tmpSet);
            }
            editor.apply();
        }
        return true;
    }

    /**
     * Same steps as addGlpEntry for the mobList key; the key is case-sensitive, so loadList must
     * be called with the same lower-case "mobList" suffix.
     */
    public boolean addMobEntry(String uid, String mobEntry) {
        Set<String> storedList;
        SharedPreferences.Editor editor;
        if (uid == null) {
            storedList = loadList("mobList");
        } else {
            storedList = loadList(uid + "mobList");
        }
        Set<String> cachedList = new LinkedHashSet<>(storedList);
        if (cachedList.add(mobEntry)) {
            HashSet<String> tmpSet = new HashSet<>();
            int index = 0;
            for (String str : cachedList) {
                tmpSet.add(index + "-" + str);
                index++;
            }

            SharedPreferences mPrefs = this.context.getSharedPreferences("SmartSecura", 0);
            if (uid != null) {
                editor = mPrefs.edit();
                editor.putStringSet(uid + "mobList", tmpSet);
                editor.apply();
            } else {
                editor = mPrefs.edit();
                editor.putStringSet("mobList", tmpSet);
                editor.apply();
            }
        }

        return true;
    }

    /**
     * Same steps as addGlpEntry for the RowdyList key; the loop variable is typed Object, and the
     * string concatenation still writes the value's text.
     */
    public boolean addRowdyEntry(String uid, String rowdyEntry) {
        Set<String> storedList;
        SharedPreferences.Editor editor;
        if (uid == null) {
            storedList = loadList("RowdyList");
        } else {
            storedList = loadList(uid + "RowdyList");
        }
        Set<String> cachedList = new LinkedHashSet<>(storedList);
        if (cachedList.add(rowdyEntry)) {
            int index = 0;
            HashSet<String> tmpSet = new HashSet<>();
            for (Object entry : cachedList) {
                tmpSet.add(index + "-" + entry);
                index++;
            }

            SharedPreferences mPrefs = this.context.getSharedPreferences("SmartSecura", 0);
            if (uid != null) {
                editor = mPrefs.edit();
                editor.putStringSet(uid + "RowdyList", tmpSet);
                editor.apply();
            } else {
                editor = mPrefs.edit();
                editor.putStringSet("RowdyList", tmpSet);
                editor.apply();
            }
        }
        return true;
    }

    /**
     * Returns the list stored under base in insertion order, or an empty set when the key is
     * absent. It looks for index 0, then 1, and so on up to size-1, each time scanning every
     * stored entry for that prefix, so the cost grows with the square of the list length. An index
     * with no entry is passed over: stored {"0-a","5-b"} yields only a, because only indexes 0 and
     * 1 are searched.
     */
    public LinkedHashSet<String> loadList(String base) {
        SharedPreferences mPrefs1 = this.context.getSharedPreferences("SmartSecura", 0);
        // Copying the returned set leaves the instance owned by SharedPreferences untouched.
        LinkedHashSet<String> cachedList = new LinkedHashSet<>(mPrefs1.getStringSet(base, new HashSet()));
        Object[] tmpList = cachedList.toArray();
        LinkedHashSet<String> returnSet = new LinkedHashSet<>();

        // rebuild the stored order from the "index-value" prefixes
        for (int i = 0; i < cachedList.size(); i++) {
            loop:
            {
                for (int j = 0; j < cachedList.size(); j++) {
                    // The limit of 2 splits only at the first hyphen, so a value that itself
                    // contains hyphens survives: "3-x-y" gives index "3" and value "x-y".
                    String[] impString = tmpList[j].toString().split("-", 2);
                    // Index and prefix are compared as text, so a stored "01-a" would never match
                    // index 1.
                    if (impString[0].equals("" + i)) {
                        returnSet.add(impString[1]);
                        // Leaves the labeled block as soon as index i is found, so the outer loop
                        // moves on to i+1. If two entries share an index, only the first one in
                        // array order is kept.
                        break loop;
                    }
                }
                ;
            }
        }
        for (Object entry : returnSet) {
        }
        return returnSet;

    }

    /**
     * On API levels below 29, returns the IMEI or telephony device ID when READ_PHONE_STATE is
     * held, or always below API 23, where no runtime check applies. It falls back to
     * Settings.Secure.ANDROID_ID when telephony reports no ID, and uses ANDROID_ID directly on API
     * 29 and up. On API 23 to 28 without the permission it returns an empty string. syncBeatData
     * compares the result with officer IMEIs, ignoring case.
     */
    @SuppressLint("HardwareIds")
    public String getDeviceId(Context context) {
        String deviceId = null;
        if (Build.VERSION.SDK_INT < 29) {
            TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // getDeviceId() only serves as the presence test here; on API 26 to 28 the value
                // returned comes from getImei() instead.
                if (mTelephony.getDeviceId() != null) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        deviceId = mTelephony.getImei();
                        AppUtils.log(context, this.logTag, "deviceId_8:" + deviceId);
                    } else {
                        deviceId = mTelephony.getDeviceId();
                        AppUtils.log(context, this.logTag, "deviceId:" + deviceId);
                    }
                } else {
                    // Fallback used when telephony reports no device ID even though the permission
                    // is held.
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    AppUtils.log(context, this.logTag, "deviceId:" + deviceId);

                }

            } else {
                // Empty string, not null, so the null checks in syncBeatData pass and the IMEI
                // comparison fails unless the officer's IMEI is itself empty.
                return "";
            }
        } else {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            AppUtils.log(context, this.logTag, "deviceId_10:" + deviceId);
        }
        Log.d("deviceId", deviceId);
        return deviceId;
    }


    /**
     * Stores one user's beat data. It returns false when no "user_id" preference exists or when
     * locList and cctnsList are both null, and true otherwise. Location records are routed as in
     * processLocationList, except that beat books are written only when the "district" preference
     * is set and is not "fbrmh". A non-null beats list replaces the beats field with copies, saves
     * each copy to the database and saves the whole list to preferences.
     */
    public boolean syncBeatData(String uid, List<LocationItem> locList, List<CctnsRecord> cctnsList, String district, List<BeatOfficer> beats, String round) {
        Set<String> storedList;
        LinkedHashSet linkedHashSet;
        // uid need not equal this stored id; only the currentRound write below depends on whether
        // they match.
        String userId = AppUtils.getStringPref(this.context, "user_id", null);
        if (userId == null) {
            return false;
        }
        // thana holds the "district" preference and gates the BeatBook writes in the location
        // loop.
        String thana = AppUtils.getStringPref(this.context, "district", null);
        // The round is saved only for the stored user, compared ignoring case; for any other uid,
        // currentRound keeps its previous value.
        if (userId.equalsIgnoreCase(uid)) {

            AppUtils.saveString(this.context, "currentRound", round);
        }
        // Officers are handled only inside this branch, so a call with both lists null ignores a
        // non-null beats list too.
        if (locList != null || cctnsList != null) {
            if (true == AppUtils.getBooleanPref(this.context, uid + "geofencefirsttime", false)) {
                SharedPreferences mPrefs = this.context.getSharedPreferences("SmartSecura", 0);
                storedList = mPrefs.getStringSet(uid + "geofenceList", new HashSet());
                linkedHashSet = new LinkedHashSet<>(storedList);

            } else {
                linkedHashSet = new LinkedHashSet();
            }

            // One database helper is opened per call and shared by every record and officer below.
            BeatDatabase db = new BeatDatabase(this.context);

            // The null check sits in the loop condition, so locList may be null when cctnsList is
            // given.
            for (int i = 0; locList != null && i < locList.size(); i++) {
                // Each record runs inside its own try, so a bad record is logged and skipped while
                // later records are still processed.
                try {
                    StringBuilder timeBuilder = new StringBuilder();
                    LocationItem locationRecord = locList.get(i);
                    String locType = locationRecord.getLocationType();
                    String name = locationRecord.getName();

                    List coordinates = locationRecord.getLoc();
                    // Coordinates must be Doubles at indexes 0 and 1; any other type, or a shorter
                    // list, throws and the record is skipped. latLong is built by concatenation,
                    // so it is never null.
                    Double lat = (Double) coordinates.get(0);
                    String latLong = Double.toString(lat) + "," + Double.toString((Double) coordinates.get(1));
                    // The four list types match case-sensitively and store only the name in
                    // preferences; none of them reaches the database.
                    if (locType != null && locType.equals("GLP")) {
                        addGlpEntry(uid, name);
                    } else {
                        if (locType != null && locType.equals("mob")) {
                            addMobEntry(uid, name);
                        } else {
                            if (locType != null && locType.equals("HistoryList")) {
                                addHistoryEntry(uid, name);
                            } else if (locType != null && locType.equals("RowdySheeters")) {
                                addRowdyEntry(uid, name);
                            } else if ((latLong != null && locType.equals("marked")) || locType.equalsIgnoreCase("rural") || locType.equalsIgnoreCase("seniorCitizen")) {
                                // A null "district" preference, or the value "fbrmh", means no
                                // beat books are stored for this call at all.
                                if (thana != null && !thana.equals("fbrmh")) {
                                    BeatBook beatBook = new BeatBook();

                                    // Fields are copied one to one from the location record; user
                                    // id and user name come from the uid and district arguments
                                    // instead.
                                    beatBook.setLocationName(locationRecord.getName());
                                    // Coordinates are stored as text through String.valueOf, so
                                    // 12.5 becomes "12.5".
                                    beatBook.setLatitude(String.valueOf(locationRecord.getLoc().get(0)));
                                    beatBook.setLongitude(String.valueOf(locationRecord.getLoc().get(1)));
                                    beatBook.setUserId(uid);
                                    beatBook.setUsername(district);
                                    beatBook.setLocationId(locationRecord.getId());
                                    beatBook.setPhoneNumber(locationRecord.getPhone());
                                    beatBook.setShiftTime(locationRecord.getShiftTime());
                                    beatBook.setBeaconId(locationRecord.getBeaconId());
                                    beatBook.setMessage(locationRecord.getBeatMsg());
                                    beatBook.setBeatStartTime(locationRecord.getBeatStartTime());
                                    beatBook.setNextBeatTime(locationRecord.getNextBeatTime());
                                    beatBook.setLocationType(locationRecord.getLocationType());
                                    beatBook.setBeatNote(locationRecord.getBeatMsg());
                                    beatBook.setWaitTime(locationRecord.getWaitTime());
                                    AppUtils.log(context, logTag, "waitTime:" + locationRecord.getWaitTime());
                                    if (locationRecord.getScheduledTime() != null) {
                                        // Builds the schedule string from the scheduled-time map,
                                        // in the map's own iteration order.
                                        Set set = locationRecord.getScheduledTime().entrySet();
                                        Iterator iterator = set.iterator();

                                        while (iterator.hasNext()) {
                                            Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
                                            // Each key gets ":00" added before the comparison.
                                            // With key "schedule01" and value "01:00", the test
                                            // reads "schedule01:00" against "schedule01:00",
                                            // matches, and the entry is left out. With value
                                            // "09:30" it does not match, and "01&09:30#" is
                                            // appended.
                                            String scheuleKey = me.getKey() + ":00";
                                            if (scheuleKey != null) {
                                                AppUtils.log(context, logTag + "shift", scheuleKey);

                                                AppUtils.log(context, logTag + "value", me.getValue());
                                                if (scheuleKey.equalsIgnoreCase("schedule" + me.getValue())) {

                                                    AppUtils.log(context, logTag, "HSH");
                                                } else {

                                                    AppUtils.log(context, logTag, "ASSecheduledTime " + me.getKey() + " " + me.getValue());
                                                    // substring(8, 10) takes the two characters after
                                                    // the first eight, so a key shorter than ten
                                                    // characters throws and the whole record is skipped
                                                    // by the catch.
                                                    timeBuilder.append(me.getKey().substring(8, 10) + "&" + me.getValue() + "#");

                                                }


                                            }

                                        }
                                        // The schedule is set only when the map exists; a map
                                        // whose every entry matches gives an empty string.
                                        beatBook.setScheduleTime(timeBuilder.toString());
                                    } else {
                                        AppUtils.log(context, logTag, "AS");

                                    }
                                    // Booleans are stored as 1 or 0 for the database row, here and
                                    // for face recognition below.
                                    if (locationRecord.isBeatStatus()) {
                                        beatBook.setBeatStatus(1);
                                    } else {
                                        beatBook.setBeatStatus(0);
                                    }

                                    beatBook.setSsid(locationRecord.getSsid());
                                    beatBook.setBeatOfficerId(locationRecord.getAssignedOfficerId());
                                    if (locationRecord.isFaceRecognition()) {
                                        beatBook.setFaceRecognition(1);
                                    } else {
                                        beatBook.setFaceRecognition(0);
                                    }
                                    beatBook.setRounds(locationRecord.getRounds());
                                    // An interval of 0 leaves the BeatBook's interval untouched.
                                    if (locationRecord.getInterval() != 0) {
                                        beatBook.setInterval(locationRecord.getInterval());
                                    }

                                    // When present, the "combinedBeat" preference limits storage
                                    // to uids it contains as a substring: "u1,u2" accepts "u1" but
                                    // also "u". When it is absent, every such record is stored.
                                    String combinedBeat = AppUtils.getStringPref(context, "combinedBeat", null);
                                    if (combinedBeat != null) {
                                        if (combinedBeat.contains(uid)) {
                                            db.addBeatBook(beatBook);
                                        }
                                    } else {
                                        db.addBeatBook(beatBook);
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    Log.d(logTag + "as", e.getMessage());
                }
            }
            if (cctnsList != null) {
                int i = 0;
                while (i < cctnsList.size()) {
                    CctnsRecord cctnsRecord = cctnsList.get(i);
                    i++;
                }
            }
            // The field is replaced with a new list, so officers kept from an earlier call are
            // dropped.
            if (beats != null) {
                this.beats = new ArrayList<>();
                for (int i2 = 0; i2 < beats.size(); i2++) {
                    // Each officer is copied field by field into a new object, with user set to
                    // uid and user name set to district in place of the incoming values.
                    BeatOfficer beatOfficer = new BeatOfficer();
                    beatOfficer.setId(beats.get(i2).getId());
                    beatOfficer.setName(beats.get(i2).getName());
                    beatOfficer.setPhoneNumber(beats.get(i2).getPhoneNumber());
                    beatOfficer.setGender(beats.get(i2).getGender());
                    beatOfficer.setEmail(beats.get(i2).getEmail());
                    beatOfficer.setAge(beats.get(i2).getAge());
                    beatOfficer.setImei(beats.get(i2).getImei());
                    beatOfficer.setAddress(beats.get(i2).getAddress());
                    beatOfficer.setKgid(beats.get(i2).getKgid());
                    beatOfficer.setProfileUrl(beats.get(i2).getProfileUrl());
                    beatOfficer.setDivision(beats.get(i2).getDivision());
                    beatOfficer.setSubdivision(beats.get(i2).getSubdivision());
                    beatOfficer.setShiftTime(beats.get(i2).getShiftTime());
                    beatOfficer.setUser(uid);
                    beatOfficer.setShiftTime(beats.get(i2).getShiftTime());
                    // Shift start and end are assigned directly as public fields rather than
                    // through setters.
                    beatOfficer.shiftStartTime = beats.get(i2).getShiftStartTime();
                    beatOfficer.shiftEndTime = beats.get(i2).getShiftEndTime();
                    beatOfficer.setUserName(district);
                    beatOfficer.setDeviceId(beats.get(i2).getDeviceId());
                    beatOfficer.setDistrict(beats.get(i2).getDistrict());
                    androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                    TelephonyManager mTelephony = (TelephonyManager)
                            context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The device ID is fetched once per officer. assigned is set only when it
                    // matches the officer's IMEI ignoring case; otherwise it keeps the new
                    // object's default.
                    String tdeviceid = getDeviceId(context);
                    if (tdeviceid != null && beatOfficer.getImei() != null) {
                        if (tdeviceid.equalsIgnoreCase(beatOfficer.getImei())) {
                            beatOfficer.setAssigned(true);
                        }
                    }
                    this.beats.add(beatOfficer);
                }
                // Second pass over the copies: every copy is added to the database. Each copy
                // whose IMEI matches this device is also written as "AssignedbeatOfficer", so with
                // several matches the last one wins.
                for (int i2 = 0; i2 < this.beats.size(); i2++) {

                    androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                    TelephonyManager mTelephony = (TelephonyManager)
                            context.getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId = getDeviceId(this.context);
                    if (this.beats.get(i2).getImei() != null && this.beats.get(i2).getImei().equalsIgnoreCase(deviceId)) {
                        // beats here is the parameter, not the field, so the JSON holds the
                        // incoming object at the same index rather than the copy that carries uid,
                        // district and the assigned flag.
                        String json = new com.google.gson.Gson().toJson(beats.get(i2));
                        SharedPreferences mPrefs = this.context.getSharedPreferences("SmartSecura", 0);
                        SharedPreferences.Editor editor2 = mPrefs.edit();
                        // commit() writes synchronously, so the value is on disk before the next
                        // officer is handled.
                        editor2.putString("AssignedbeatOfficer", json).commit();

                    }

                    db.addBeatOfficer(this.beats.get(i2));
                }
                // The whole list is stored as one JSON object whose single key, "beatOfficers",
                // holds the array of copies, replacing any earlier value.
                HashMap map = new HashMap();
                map.put("beatOfficers", this.beats);
                String json = new com.google.gson.Gson().toJson(map);
                SharedPreferences mPrefs2 = this.context.getSharedPreferences("SmartSecura", 0);
                SharedPreferences.Editor editor2 = mPrefs2.edit();
                editor2.putString("beatOfficers", json).commit();
            }
            // True once the lists have been walked, even if every record failed inside its try.
            return true;
        }
        return false;

    }

    /**
     * Applies the location routing of syncBeatData to LocationRecord items for uid, without the
     * user id, "district" or "fbrmh" checks, so beat books depend only on the record type and the
     * "combinedBeat" preference. locList must be non-null, because its size is read outside the
     * per-record try. Returns true in every case; failures are only logged.
     */
    public boolean processLocationList(List<LocationRecord> locList, String uid, String district) {
        Set<String> storedList;
        LinkedHashSet linkedHashSet;
        if (true == AppUtils.getBooleanPref(this.context, uid + "geofencefirsttime", false)) {
            SharedPreferences mPrefs = this.context.getSharedPreferences("SmartSecura", 0);
            storedList = mPrefs.getStringSet(uid + "geofenceList", new HashSet());
            linkedHashSet = new LinkedHashSet<>(storedList);

        } else {
            linkedHashSet = new LinkedHashSet();
        }

        BeatDatabase db = new BeatDatabase(this.context);

        for (int i = 0; i < locList.size(); i++) {
            try {
                StringBuilder timeBuilder = new StringBuilder();
                LocationRecord locationItem = locList.get(i);
                String locType = locationItem.getLocationType();
                String name = locationItem.getName();

                List coordinates = locationItem.getLoc();
                // Same coordinate rule as syncBeatData: two Doubles, or the record is skipped.
                Double lat = (Double) coordinates.get(0);
                String latLong = Double.toString(lat) + "," + Double.toString((Double) coordinates.get(1));
                if (locType != null && locType.equals("GLP")) {
                    addGlpEntry(uid, name);
                } else {
                    if (locType != null && locType.equals("mob")) {
                        addMobEntry(uid, name);
                    } else {
                        if (locType != null && locType.equals("HistoryList")) {
                            addHistoryEntry(uid, name);
                        } else if (locType != null && locType.equals("RowdySheeters")) {
                            addRowdyEntry(uid, name);
                        } else if ((latLong != null && locType.equals("marked")) || locType.equalsIgnoreCase("rural") || locType.equalsIgnoreCase("seniorCitizen")) {

                            // Unlike syncBeatData, no "district" preference check guards this row.
                            BeatBook beatBook = new BeatBook();

                            beatBook.setLocationName(locationItem.getName());
                            beatBook.setLatitude(String.valueOf(locationItem.getLoc().get(0)));
                            beatBook.setLongitude(String.valueOf(locationItem.getLoc().get(1)));
                            beatBook.setUserId(uid);
                            beatBook.setUsername(district);
                            beatBook.setLocationId(locationItem.getId());
                            beatBook.setPhoneNumber(locationItem.getPhone());
                            beatBook.setShiftTime(locationItem.getShiftTime());
                            beatBook.setBeaconId(locationItem.getBeaconId());
                            beatBook.setMessage(locationItem.getBeatMsg());
                            beatBook.setBeatStartTime(locationItem.getBeatStartTime());
                            beatBook.setNextBeatTime(locationItem.getNextBeatTime());
                            beatBook.setLocationType(locationItem.getLocationType());
                            beatBook.setBeatNote(locationItem.getBeatMsg());
                            beatBook.setWaitTime(locationItem.getWaitTime());
                            AppUtils.log(context, logTag, "waitTime:" + locationItem.getWaitTime());
                            if (locationItem.getScheduledTime() != null) {
                                Set set = locationItem.getScheduledTime().entrySet();
                                Iterator iterator = set.iterator();

                                while (iterator.hasNext()) {
                                    Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
                                    String scheuleKey = me.getKey() + ":00";
                                    if (scheuleKey != null) {
                                        AppUtils.log(context, logTag + "shift", scheuleKey);

                                        AppUtils.log(context, logTag + "value", me.getValue());
                                        if (scheuleKey.equalsIgnoreCase("schedule" + me.getValue())) {

                                            AppUtils.log(context, logTag, "HSH");
                                        } else {

                                            AppUtils.log(context, logTag, "ASSecheduledTime " + me.getKey() + " " + me.getValue());
                                            // Same encoding as in syncBeatData: key "schedule01"
                                            // with value "09:30" appends "01&09:30#".
                                            timeBuilder.append(me.getKey().substring(8, 10) + "&" + me.getValue() + "#");

                                        }


                                    }

                                }
                                beatBook.setScheduleTime(timeBuilder.toString());
                            } else {
                                AppUtils.log(context, logTag, "AS");

                            }
                            if (locationItem.isBeatStatus()) {
                                beatBook.setBeatStatus(1);
                            } else {
                                beatBook.setBeatStatus(0);
                            }

                            beatBook.setSsid(locationItem.getSsid());
                            beatBook.setBeatOfficerId(locationItem.getAssignedOfficerId());
                            if (locationItem.isFaceRecognition()) {
                                beatBook.setFaceRecognition(1);
                            } else {
                                beatBook.setFaceRecognition(0);
                            }
                            beatBook.setRounds(locationItem.getRounds());
                            if (locationItem.getInterval() != 0) {
                                beatBook.setInterval(locationItem.getInterval());
                            }

                            String combinedBeat = AppUtils.getStringPref(context, "combinedBeat", null);
                            if (combinedBeat != null) {
                                if (combinedBeat.contains(uid)) {
                                    db.addBeatBook(beatBook);
                                }
                            } else {
                                db.addBeatBook(beatBook);
                            }

                        }

                    }
                }
            } catch (Exception e) {
                Log.d(logTag + "as", e.getMessage());
            }
        }
        return true;
    }

    /**
     * Same processing as processLocationList, for MarkedLocation items. A change to the routing or
     * to the BeatBook mapping in one of these methods is not shared with the other or with
     * syncBeatData.
     */
    public boolean processSecureList(List<MarkedLocation> locList, String uid, String district) {
        Set<String> storedList;
        LinkedHashSet linkedHashSet;
        if (true == AppUtils.getBooleanPref(this.context, uid + "geofencefirsttime", false)) {
            SharedPreferences mPrefs = this.context.getSharedPreferences("SmartSecura", 0);
            storedList = mPrefs.getStringSet(uid + "geofenceList", new HashSet());
            linkedHashSet = new LinkedHashSet<>(storedList);

        } else {
            linkedHashSet = new LinkedHashSet();
        }

        BeatDatabase db = new BeatDatabase(this.context);

        // locList must be non-null, because its size is read outside the per-record try.
        for (int i = 0; i < locList.size(); i++) {
            try {
                StringBuilder timeBuilder = new StringBuilder();
                MarkedLocation locationRecord = locList.get(i);
                String locType = locationRecord.getLocationType();
                String name = locationRecord.getName();

                List coordinates = locationRecord.getLoc();
                // Same coordinate rule as the other two loops: two Doubles, or the record is
                // skipped.
                Double lat = (Double) coordinates.get(0);
                String latLong = Double.toString(lat) + "," + Double.toString((Double) coordinates.get(1));
                if (locType != null && locType.equals("GLP")) {
                    addGlpEntry(uid, name);
                } else {
                    if (locType != null && locType.equals("mob")) {
                        addMobEntry(uid, name);
                    } else {
                        if (locType != null && locType.equals("HistoryList")) {
                            addHistoryEntry(uid, name);
                        } else if (locType != null && locType.equals("RowdySheeters")) {
                            addRowdyEntry(uid, name);
                        } else if ((latLong != null && locType.equals("marked")) || locType.equalsIgnoreCase("rural") || locType.equalsIgnoreCase("seniorCitizen")) {

                            BeatBook beatBook = new BeatBook();

                            beatBook.setLocationName(locationRecord.getName());
                            beatBook.setLatitude(String.valueOf(locationRecord.getLoc().get(0)));
                            beatBook.setLongitude(String.valueOf(locationRecord.getLoc().get(1)));
                            beatBook.setUserId(uid);
                            beatBook.setUsername(district);
                            beatBook.setLocationId(locationRecord.getId());
                            beatBook.setPhoneNumber(locationRecord.getPhone());
                            beatBook.setShiftTime(locationRecord.getShiftTime());
                            beatBook.setBeaconId(locationRecord.getBeaconId());
                            beatBook.setMessage(locationRecord.getBeatMsg());
                            beatBook.setBeatStartTime(locationRecord.getBeatStartTime());
                            beatBook.setNextBeatTime(locationRecord.getNextBeatTime());
                            beatBook.setLocationType(locationRecord.getLocationType());
                            beatBook.setBeatNote(locationRecord.getBeatMsg());
                            beatBook.setWaitTime(locationRecord.getWaitTime());
                            AppUtils.log(context, logTag, "waitTime:" + locationRecord.getWaitTime());
                            if (locationRecord.getScheduledTime() != null) {
                                Set set = locationRecord.getScheduledTime().entrySet();
                                Iterator iterator = set.iterator();

                                while (iterator.hasNext()) {
                                    Map.Entry<String, String> me = (Map.Entry<String, String>) iterator.next();
                                    String scheuleKey = me.getKey() + ":00";
                                    if (scheuleKey != null) {
                                        AppUtils.log(context, logTag + "shift", scheuleKey);

                                        AppUtils.log(context, logTag + "value", me.getValue());
                                        if (scheuleKey.equalsIgnoreCase("schedule" + me.getValue())) {

                                            AppUtils.log(context, logTag, "HSH");
                                        } else {

                                            AppUtils.log(context, logTag, "ASSecheduledTime " + me.getKey() + " " + me.getValue());
                                            // Same two-character key slice as the other loops, so
                                            // keys shorter than ten characters skip the record.
                                            timeBuilder.append(me.getKey().substring(8, 10) + "&" + me.getValue() + "#");

                                        }


                                    }

                                }
                                beatBook.setScheduleTime(timeBuilder.toString());
                            } else {
                                AppUtils.log(context, logTag, "AS");

                            }
                            if (locationRecord.isBeatStatus()) {
                                beatBook.setBeatStatus(1);
                            } else {
                                beatBook.setBeatStatus(0);
                            }

                            beatBook.setSsid(locationRecord.getSsid());
                            beatBook.setBeatOfficerId(locationRecord.getAssignedOfficerId());
                            if (locationRecord.isFaceRecognition()) {
                                beatBook.setFaceRecognition(1);
                            } else {
                                beatBook.setFaceRecognition(0);
                            }
                            beatBook.setRounds(locationRecord.getRounds());
                            if (locationRecord.getInterval() != 0) {
                                beatBook.setInterval(locationRecord.getInterval());
                            }

                            String combinedBeat = AppUtils.getStringPref(context, "combinedBeat", null);
                            if (combinedBeat != null) {
                                if (combinedBeat.contains(uid)) {
                                    db.addBeatBook(beatBook);
                                }
                            } else {
                                db.addBeatBook(beatBook);
                            }


                        }

                    }
                }
            } catch (Exception e) {
                Log.d(logTag + "as", e.getMessage());
            }
        }
        return true;
    }
}
