package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.model2.BeatBook;
import app.model2.BeatInformation2;
import app.model2.BeatOfficer;
import app.model2.Citizen;
import app.model2.Contact;
import app.model2.MapData;
import app.model2.NotificationModel;
import app.model2.OptionSet;
import app.model2.ProgressInfo;

/**
 * The app's SQLite store. Punches (Contact), beat points (BeatBook), officers (BeatOfficer) and
 * citizens each have a table whose columns are the model's public fields; beat-book pages
 * (BeatInformation2), boundary points, task updates, offline uploads and congestion reports have
 * their own. Rounds are read from the punches. Lists come back in insertion order.
 */
public class BeatDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "beat_database.db";
    public static final String TABLE_CONTACTS = "contacts", TABLE_BEATS = "beats", TABLE_OFFICERS = "beat_officers",
            TABLE_CITIZENS = "citizens", TABLE_BEAT_INFO = "beat_information", TABLE_BOUNDARY = "beat_boundary_locations",
            TABLE_TASK = "task", TABLE_PENDING_UPDATES = "TABLE_PENDING_UPDATES", TABLE_OFFLINE = "offline_shareincident",
            TABLE_CONGESTION = "congestion";
    /** Separator MyLocation puts between the SSIDs stored in a beat's ssid column. */
    public static final String SSID_SEPARATOR = "*#*#";
    private static final Gson gson = new Gson();

    public BeatDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (" + columns(Contact.class) + ")");
        db.execSQL("CREATE TABLE " + TABLE_BEATS + " (" + columns(BeatBook.class) + ")");
        db.execSQL("CREATE TABLE " + TABLE_OFFICERS + " (" + columns(BeatOfficer.class) + ")");
        db.execSQL("CREATE TABLE " + TABLE_CITIZENS + " (" + columns(Citizen.class) + ")");
        db.execSQL("CREATE TABLE " + TABLE_TASK + " (taskId TEXT, " + columns(ProgressInfo.class) + ")");
        db.execSQL("CREATE TABLE " + TABLE_BEAT_INFO + " (location_id TEXT, map_data1 TEXT, imp_persons_list TEXT,"
                + " quarrel_list TEXT, bad_places_list TEXT, place_phone_list TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_BOUNDARY + " (latitude REAL, longitude REAL)");
        db.execSQL("CREATE TABLE " + TABLE_PENDING_UPDATES + " (taskId TEXT, status TEXT, note TEXT, pending TEXT,"
                + " uploadingStatus TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_OFFLINE + " (imageUri TEXT, message TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CONGESTION + " (locationName TEXT, time TEXT, latitude TEXT, longitude TEXT,"
                + " congestionType TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        getWritableDatabase();
    }

    public boolean isTableExists(String tableName) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "sqlite_master", "type = 'table' AND name = ?",
                new String[]{tableName}) > 0;
    }

    // ---- punches (Contact) ----

    /** Returns the new row id, or -1 when the insert failed. */
    public long insertContact(Contact contact) {
        return getWritableDatabase().insert(TABLE_CONTACTS, null, values(contact));
    }

    public List<Contact> getAllContacts() {
        return list(Contact.class, TABLE_CONTACTS, null);
    }

    /** Punches not yet accepted by the server (serverStatus 0). */
    public List<Contact> getPendingContacts() {
        return list(Contact.class, TABLE_CONTACTS, "serverStatus = 0");
    }

    /** Marks the punches (by _id) as accepted by the server. */
    public void saveContacts(List<Contact> contacts) {
        ContentValues sent = new ContentValues();
        sent.put("serverStatus", 1);
        for (Contact contact : contacts) {
            getWritableDatabase().update(TABLE_CONTACTS, sent, "_id = ?", new String[]{"" + contact.getId()});
        }
    }

    /** Writes the punches' current values back to their rows (by _id). */
    public void updateContacts(List<Contact> contacts) {
        for (Contact contact : contacts) {
            getWritableDatabase().update(TABLE_CONTACTS, values(contact), "_id = ?", new String[]{"" + contact.getId()});
        }
    }

    public List<Contact> getContactsByName(String qrName) {
        return list(Contact.class, TABLE_CONTACTS, "_qr_name = ?", qrName);
    }

    public List<Contact> getContactsByDate(String date) {
        return list(Contact.class, TABLE_CONTACTS, "_qr_date = ?", date);
    }

    /**
     * Punches whose full time (UTC "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") lies from..to, both included;
     * only those of the QR name qrName unless it is null.
     */
    public List<Contact> getContactsBetween(String from, String to, String qrName) {
        if (qrName == null) {
            return list(Contact.class, TABLE_CONTACTS, "_qr_full_time >= ? AND _qr_full_time <= ?", from, to);
        }
        return list(Contact.class, TABLE_CONTACTS, "_qr_full_time >= ? AND _qr_full_time <= ? AND _qr_name = ?",
                from, to, qrName);
    }

    /** The distinct punch dates, oldest first. */
    public List<String> getScanDates() {
        return strings("SELECT _qr_date FROM " + TABLE_CONTACTS + " WHERE _qr_date IS NOT NULL GROUP BY _qr_date"
                + " ORDER BY MIN(_id)");
    }

    public void removeRecordsForDate(String date) {
        getWritableDatabase().delete(TABLE_CONTACTS, "_qr_date = ?", new String[]{date});
    }

    /** The rounds punched on a date, in round order: label = round, values = QR names, numbers = row ids. */
    public List<OptionSet> getRoundsByDate(String date) {
        List<OptionSet> rounds = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, _qr_round, _qr_name FROM " + TABLE_CONTACTS
                + " WHERE _qr_date = ? ORDER BY CAST(_qr_round AS INTEGER), _id", new String[]{date});
        OptionSet round = null;
        while (cursor.moveToNext()) {
            String label = cursor.getString(1);
            if (round == null || !String.valueOf(label).equals(String.valueOf(round.getLabel()))) {
                round = new OptionSet();
                round.setLabel(label);
                rounds.add(round);
            }
            round.addNumber(cursor.getInt(0));
            round.addValue(cursor.getString(2));
        }
        cursor.close();
        return rounds;
    }

    /** The QR names punched on a date, in punch order. */
    public List<String> getRoundCodes(String date) {
        return strings("SELECT _qr_name FROM " + TABLE_CONTACTS + " WHERE _qr_date = ? ORDER BY _id", date);
    }

    public void clearContacts() {
        getWritableDatabase().delete(TABLE_CONTACTS, null, null);
    }

    // ---- beat points (BeatBook) ----

    public void addBeatBook(BeatBook beatBook) {
        getWritableDatabase().insert(TABLE_BEATS, null, values(beatBook));
    }

    /** The beat point named qrName; an empty BeatBook (null location name) when there is none. */
    public BeatBook getBeatBook(String qrName) {
        List<BeatBook> beats = list(BeatBook.class, TABLE_BEATS, "locationName = ?", qrName);
        return beats.isEmpty() ? new BeatBook() : beats.get(0);
    }

    /**
     * The beat points of a beat user of one location type ("marked", "rural", "seniorCitizen"),
     * for one shift start hour unless shift is null, empty or "all".
     */
    public ArrayList<BeatBook> getBeatBooks(String userId, String shift, String locationType) {
        List<String> args = new ArrayList<>();
        String where = match(args, new String[]{"userId", "shiftTime", "locationType"}, userId,
                "all".equalsIgnoreCase(shift) ? null : shift, locationType);
        return list(BeatBook.class, TABLE_BEATS, where, args.toArray(new String[0]));
    }

    /** How many beat points the beat user has in the shift starting at that hour. */
    public int countPunches(String userId, String shiftHour) {
        List<String> args = new ArrayList<>();
        String where = match(args, new String[]{"userId", "shiftTime"}, userId, shiftHour);
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_BEATS, where, args.toArray(new String[0]));
    }

    /** Beat user name to user id, one entry per beat user. */
    public HashMap<String, String> getBeatCountMap() {
        return pairs("SELECT username, userId FROM " + TABLE_BEATS + " GROUP BY username, userId ORDER BY MIN(rowid)");
    }

    /** Beat point name to location id. */
    public HashMap<String, String> getAllLocations() {
        return pairs("SELECT locationName, locationId FROM " + TABLE_BEATS + " ORDER BY rowid");
    }

    /** Beat points saved on the device and not yet created on the server (location id "new"). */
    public List<BeatBook> getPendingPoints() {
        return list(BeatBook.class, TABLE_BEATS, "locationId = ?", "new");
    }

    public ArrayList<BeatBook> getBeatsForOfficer(String beatOfficerId) {
        return list(BeatBook.class, TABLE_BEATS, "beatOfficerId = ?", beatOfficerId);
    }

    /** Names of the beat points whose stored SSIDs include ssid. */
    public List<String> findBeatsForSsid(String ssid) {
        return strings("SELECT DISTINCT locationName FROM " + TABLE_BEATS + " WHERE " + SSID_MATCH, separated(ssid));
    }

    public int countBeatPoints(String locationName, String ssid) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_BEATS,
                "locationName = ? AND " + SSID_MATCH, new String[]{locationName, separated(ssid)});
    }

    /** "Latitude:x Longitude:y" of each point named locationName whose stored SSIDs include ssid. */
    public List<String> getBeatCoordinates(String locationName, String ssid) {
        return strings("SELECT 'Latitude:' || latitude || ' Longitude:' || longitude FROM " + TABLE_BEATS
                + " WHERE locationName = ? AND " + SSID_MATCH, locationName, separated(ssid));
    }

    private static final String SSID_MATCH = "instr('" + SSID_SEPARATOR + "' || ssid || '" + SSID_SEPARATOR + "', ?) > 0";

    private static String separated(String ssid) {
        return SSID_SEPARATOR + ssid + SSID_SEPARATOR;
    }

    /** True while no beat point is stored for this user. */
    public boolean hasNoAssignment() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_BEATS) == 0;
    }

    public void clearBeats() {
        getWritableDatabase().delete(TABLE_BEATS, null, null);
    }

    /** Empties the beat points and officers, which the next login downloads again. */
    public void clearAll() {
        clearBeats();
        clearBeatOfficers();
    }

    // ---- officers (BeatOfficer) ----

    public void addBeatOfficer(BeatOfficer officer) {
        getWritableDatabase().insert(TABLE_OFFICERS, null, values(officer));
    }

    public ArrayList<BeatOfficer> getAllOfficers() {
        return list(BeatOfficer.class, TABLE_OFFICERS, null);
    }

    /** Officers by shift (hour), officer id and beat user id; a null or empty argument matches all. */
    public ArrayList<BeatOfficer> getBeatOfficers(String shiftTime, String officerId, String userId) {
        List<String> args = new ArrayList<>();
        String where = match(args, new String[]{"shiftTime", "id", "user"}, shiftTime, officerId, userId);
        return list(BeatOfficer.class, TABLE_OFFICERS, where, args.toArray(new String[0]));
    }

    /** The shift time of the first officer getBeatOfficers finds, or null. */
    public String getBeatTime(String shiftTime, String officerId, String userId) {
        List<BeatOfficer> officers = getBeatOfficers(shiftTime, officerId, userId);
        return officers.isEmpty() ? null : officers.get(0).getShiftTime();
    }

    /** Officers whose phone number or IMEI is the login phone (or IMEI) given. */
    public ArrayList<BeatOfficer> getOfficersByPhone(String phoneOrImei) {
        return list(BeatOfficer.class, TABLE_OFFICERS, "phoneNumber = ? OR imei = ?", phoneOrImei, phoneOrImei);
    }

    public void clearBeatOfficers() {
        getWritableDatabase().delete(TABLE_OFFICERS, null, null);
    }

    // ---- citizens ----

    public List<Citizen> getAcceptedCitizens() {
        return list(Citizen.class, TABLE_CITIZENS, "accepted = 'accepted'");
    }

    /** Requests neither accepted nor rejected yet. */
    public List<Citizen> getRequestedCitizens() {
        return list(Citizen.class, TABLE_CITIZENS, "accepted IS NULL OR accepted NOT IN ('accepted', 'rejected')");
    }

    public void updateStatus(String deviceId, String status) {
        ContentValues values = new ContentValues();
        values.put("accepted", status);
        getWritableDatabase().update(TABLE_CITIZENS, values, "deviceId = ?", new String[]{deviceId});
    }

    /** The resident's request status, or "NA" when the resident is not registered. */
    public String getResidentStatus(String deviceId) {
        List<Citizen> citizens = list(Citizen.class, TABLE_CITIZENS, "deviceId = ?", deviceId);
        return citizens.isEmpty() ? "NA" : citizens.get(0).getAccepted();
    }

    public void clearCitizens() {
        getWritableDatabase().delete(TABLE_CITIZENS, null, null);
    }

    // ---- beat-book pages (BeatInformation2) ----

    /** Keeps one copy of a location's page: the latest replaces the one stored. */
    public void insertBeatInformation(BeatInformation2 info) {
        getWritableDatabase().execSQL("DELETE FROM " + TABLE_BEAT_INFO + " WHERE location_id IS ?", new Object[]{info.getLocationId()});
        ContentValues values = new ContentValues();
        values.put("location_id", info.getLocationId());
        values.put("map_data1", gson.toJson(info.getMapData1()));
        values.put("imp_persons_list", gson.toJson(info.getImpPersonsList()));
        values.put("quarrel_list", gson.toJson(info.getQuarrelList()));
        values.put("bad_places_list", gson.toJson(info.getBadPlacesList()));
        values.put("place_phone_list", gson.toJson(info.getPhonePlaceBeatInfo()));
        getWritableDatabase().insert(TABLE_BEAT_INFO, null, values);
    }

    /** The location ids that have beat-book pages. */
    public List<String> getLocations() {
        return strings("SELECT DISTINCT location_id FROM " + TABLE_BEAT_INFO + " WHERE location_id IS NOT NULL");
    }

    public List<MapData> getMapData(String locationId) {
        List<MapData> maps = new ArrayList<>();
        for (String json : strings("SELECT map_data1 FROM " + TABLE_BEAT_INFO + " WHERE location_id = ?", locationId)) {
            MapData mapData = gson.fromJson(json, MapData.class);
            if (mapData != null) maps.add(mapData);
        }
        return maps;
    }

    public List<Map<String, String>> getImportantPersons(String locationId) {
        return infoLists("imp_persons_list", locationId, new TypeToken<List<Map<String, String>>>() {}.getType());
    }

    public List<Map<String, String>> getQuarrels(String locationId) {
        return infoLists("quarrel_list", locationId, new TypeToken<List<Map<String, String>>>() {}.getType());
    }

    public List<Map<String, String>> getBadPlaces(String locationId) {
        return infoLists("bad_places_list", locationId, new TypeToken<List<Map<String, String>>>() {}.getType());
    }

    public List<List<Map<String, String>>> getPhoneNumbers(String locationId) {
        return infoLists("place_phone_list", locationId, new TypeToken<List<List<Map<String, String>>>>() {}.getType());
    }

    private <T> List<T> infoLists(String column, String locationId, Type listType) {
        List<T> rows = new ArrayList<>();
        for (String json : strings("SELECT " + column + " FROM " + TABLE_BEAT_INFO + " WHERE location_id = ?", locationId)) {
            List<T> list = gson.fromJson(json, listType);
            if (list != null) rows.addAll(list);
        }
        return rows;
    }

    // ---- beat boundary points ----

    public void insertBeatBoundaryLocation(double latitude, double longitude) {
        ContentValues values = new ContentValues();
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        getWritableDatabase().insert(TABLE_BOUNDARY, null, values);
    }

    /** Each point as "Latitude: x, Longitude: y", the text BeatBoundaries lists. */
    public List<String> getBeatBoundaryLocations() {
        List<String> points = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_BOUNDARY, null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            points.add("Latitude: " + cursor.getDouble(0) + ", Longitude: " + cursor.getDouble(1));
        }
        cursor.close();
        return points;
    }

    public void clearBeatBoundaryLocations() {
        getWritableDatabase().delete(TABLE_BOUNDARY, null, null);
    }

    // ---- task updates ----

    public void saveProgress(String taskId, ProgressInfo info) {
        ContentValues values = values(info);
        values.put("taskId", taskId);
        getWritableDatabase().insert(TABLE_TASK, null, values);
    }

    public void updateTaskStatus(String taskId, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        getWritableDatabase().update(TABLE_TASK, values, "taskId = ?", new String[]{taskId});
    }

    /** Records a task update made offline; uploadingStatus holds the update's date. */
    public void updatePendingUpdate(String taskId, String status, String note, String pending, String date) {
        ContentValues values = new ContentValues();
        values.put("taskId", taskId);
        values.put("status", status);
        values.put("note", note);
        values.put("pending", pending);
        values.put("uploadingStatus", date);
        getWritableDatabase().insert(TABLE_PENDING_UPDATES, null, values);
    }

    public List<HashMap<String, String>> getPendingUpdates() {
        List<HashMap<String, String>> updates = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_PENDING_UPDATES, null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            HashMap<String, String> update = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                update.put(cursor.getColumnName(i), cursor.getString(i));
            }
            updates.add(update);
        }
        cursor.close();
        return updates;
    }

    // ---- offline uploads, congestion reports and the optional tables ----

    public boolean hasOfflineData(String tableName) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), tableName) > 0;
    }

    /** Each offline upload as {image uri, message}. */
    public ArrayList<String[]> getOfflineData() {
        ArrayList<String[]> uploads = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_OFFLINE, null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            uploads.add(new String[]{cursor.getString(0), cursor.getString(1)});
        }
        cursor.close();
        return uploads;
    }

    /** Keeps an incident photo and its message for upload once the network is back. */
    public void save(String imageUri, String message) {
        ContentValues values = new ContentValues();
        values.put("imageUri", imageUri);
        values.put("message", message);
        getWritableDatabase().insert(TABLE_OFFLINE, null, values);
    }

    public void clearOfflineData() {
        getWritableDatabase().delete(TABLE_OFFLINE, null, null);
    }

    public void saveCongestion(String locationName, String time, String latitude, String longitude, String congestionType) {
        ContentValues values = new ContentValues();
        values.put("locationName", locationName);
        values.put("time", time);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("congestionType", congestionType);
        getWritableDatabase().insert(TABLE_CONGESTION, null, values);
    }

    /** The congestion reports saved by the push service, oldest first. */
    public List<NotificationModel> getCongestions() {
        List<NotificationModel> reports = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_CONGESTION, null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            reports.add(new NotificationModel(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return reports;
    }

    public void deleteVehicleData() {
        getWritableDatabase().delete("vehicle_data", null, null);
    }

    public void deleteCriminalRecords() {
        getWritableDatabase().delete("criminal_records", null, null);
    }

    public void deleteOfflineVehicles() {
        getWritableDatabase().delete("offlinevehicles", null, null);
    }

    public void deleteVehicleDataToServer() {
        getWritableDatabase().delete("vehicle_data_to_server", null, null);
    }

    public void deleteNotifications() {
        getWritableDatabase().delete("notifications", null, null);
    }

    // ---- rows <-> models ----

    /** The column definitions of a model's public fields; a field named _id is the row id. */
    private static String columns(Class<?> type) {
        StringBuilder columns = new StringBuilder();
        for (Field field : fields(type)) {
            Class<?> t = field.getType();
            String sqlType = t == String.class ? "TEXT" : (t == Double.class || t == double.class) ? "REAL" : "INTEGER";
            if (columns.length() > 0) columns.append(", ");
            columns.append(field.getName()).append(' ')
                    .append(field.getName().equals("_id") ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType);
        }
        return columns.toString();
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getFields()) {
            Class<?> t = field.getType();
            if (!Modifier.isStatic(field.getModifiers()) && (t == String.class || t == int.class || t == Integer.class
                    || t == boolean.class || t == Double.class || t == double.class)) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                if (field.getName().equals("_id")) continue;
                if (value == null) values.putNull(field.getName());
                else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value);
                else if (value instanceof Integer) values.put(field.getName(), (Integer) value);
                else if (value instanceof Double) values.put(field.getName(), (Double) value);
                else values.put(field.getName(), value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> T read(Cursor cursor, Class<T> type) {
        try {
            T model = type.getConstructor().newInstance();
            for (Field field : fields(type)) {
                int i = cursor.getColumnIndex(field.getName());
                Class<?> t = field.getType();
                if (i < 0 || cursor.isNull(i)) continue;
                if (t == String.class) field.set(model, cursor.getString(i));
                else if (t == boolean.class) field.set(model, cursor.getInt(i) != 0);
                else if (t == Double.class || t == double.class) field.set(model, cursor.getDouble(i));
                else field.set(model, cursor.getInt(i));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T> ArrayList<T> list(Class<T> type, String table, String where, String... args) {
        ArrayList<T> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, null, where, args.length == 0 ? null : args,
                null, null, "rowid");
        while (cursor.moveToNext()) {
            rows.add(read(cursor, type));
        }
        cursor.close();
        return rows;
    }

    private List<String> strings(String sql, String... args) {
        List<String> values = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    private LinkedHashMap<String, String> pairs(String sql) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            map.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return map;
    }

    /** "a = ? AND b = ?" over the columns whose value is neither null nor empty; adds those values to args. */
    private static String match(List<String> args, String[] columns, String... values) {
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (values[i] == null || values[i].isEmpty()) continue;
            if (where.length() > 0) where.append(" AND ");
            where.append(columns[i]).append(" = ?");
            args.add(values[i]);
        }
        return where.length() == 0 ? null : where.toString();
    }
}
