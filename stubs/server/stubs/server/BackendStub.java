package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the app talks to and that can't be had here:
 * - the backend REST server, {@code <pref login_key>/api/...} with the token in {@code ?token=}
 *   (every endpoint of shared/notes/data-layer.md §1.3 that the code calls);
 * - the image storage server of the pref {@code storageServer} ({@code /api/storeImage});
 * - Cloudinary's unsigned upload API, {@code <upload_prefix>/v1_1/<cloud_name>/<resource_type>/upload}.
 * It listens on 127.0.0.1, keeps its data in memory, seeded from stubs/seed.json, and answers from what it
 * holds and was sent. Stored files are served back at the URL they were given.
 *
 * Tokens: users/auth hands out a new authorizeKey per log-in; other calls with a missing or unknown token get
 * 401. No token is asked by the calls the app makes without one: users/auth, the geo report (dataType),
 * listDutyTypes, getDistrictAndStationFromState, getStationsFromDistrict, getMissingPersonDetails, the
 * Cloudinary upload and the stored files.
 *
 * Shapes chosen where the tree declares a path but no reply: user/citizenMessages ({data:[message with its
 * resident]}), VehicleDetailsFromVahan ({data:[RTO record]}, from the seeded rtoVehicles).
 * Paths the tree does not declare, chosen here: POST detainedVehicle (DetainedVehicle.saveDetainedVehicle),
 * POST timeline (TimelineApi.sendTimeline), GET /files/<n>/<name> (stored files).
 * Rules chosen where the code only shows the shape:
 * - users/geo keeps a punch that repeats a stored one (same user, name and scanTime) once and answers 200:
 *   the app posts every stored punch each time;
 * - countByType, per company, over the punches in the date range: totalHistory = punches, totalBeats = beat
 *   points, totalOnline/totalOffline = beat points punched / not punched, totalCCTNS = punches with
 *   extraInfo.cctns_type or roundType CCTNSImage, totalIncident = punches with roundType Incident;
 * - face checks (verifyOfficerImage, verifyImage, verifyOfficerImageV2) match a person when a file stored
 *   with that person's id as storeImage's {@code user} part has the same bytes (confidence 1.0);
 *   an officer matched by verifyOfficerImage without a profileUrl of its own shows that stored file as it;
 *   a face that matches nobody gets 400 (the callers' "not matched" answer);
 * - company/verifyBandobustUser sets the attendees' {@code present} from its status "true"/"false";
 * - addGatePass with a gatePassId (AddNewGatePass's Update sends the pass's _id) updates that pass;
 * - users/announce's announceType is the comma list of the topics asked; an announcement of one of them is listed;
 * - limit 0 in company/{id}/geo means no limit; dates are compared in UTC, and a bound or value that is not
 *   an ISO date or day is not filtered on;
 * - company/{id}/citizens lists a citizen with an open SOS message with status "sos"; citizenMessages/{id} takes
 *   a message id or a resident id (SrCitizensList sends the citizen's) and stops that resident's open SOS.
 */
public class BackendStub {

    private static final Gson GSON = new Gson();
    private static final String[] OPEN = {"users/auth", "listDutyTypes", "getDistrictAndStationFromState/*",
            "getStationsFromDistrict/*", "getMissingPersonDetails"};

    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private HttpServer server;
    private String base;
    private int ids;

    private static class StoredFile {
        String user;
        String type;
        byte[] data;
    }

    /** Starts on 127.0.0.1:port (0 = a free port), seeded anew; returns "http://127.0.0.1:PORT". */
    public synchronized String start(int port) throws IOException {
        db.clear();
        tokens.clear();
        files.clear();
        ids = 0;
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(r -> rows.add(r.getAsJsonObject()));
            db.put(e.getKey(), rows);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() { // not synchronized: HttpServer.stop waits for a request that waits for the lock
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * What it holds: a copy of one collection, e.g. "geo" (punches from users/geo), "locations",
     * "gatePasses", "logs", "attendance", "timeline", "detainedVehicles", "notifications", or a seeded one.
     */
    public synchronized List<JsonObject> list(String collection) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : rows(collection)) {
            copy.add(o.deepCopy());
        }
        return copy;
    }

    /** A token for the user or officer with this phone, handed out as users/auth does; null if none. */
    public synchronized String tokenFor(String phone) {
        JsonObject who = find("users", "phone", phone);
        who = who != null ? who : find("officers", "phone", phone);
        return who == null ? null : issue(who);
    }

    public static void main(String[] args) throws IOException {
        String url = new BackendStub().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in at " + url + " (REST under " + url + "/api/)");
    }

    // ---------------------------------------------------------------- request handling

    private class Req {
        final String method;
        final String[] seg;
        final Map<String, String> query;
        final byte[] body;
        final String contentType;
        JsonObject who;
        String[] arg;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String path = uri.getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            seg = path.isEmpty() ? new String[0] : path.split("/");
            for (int i = 0; i < seg.length; i++) {
                seg[i] = seg[i].trim(); // "location " (ApiService's path has a trailing space)
            }
            query = form(uri.getRawQuery());
            body = ex.getRequestBody().readAllBytes();
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        }

        /** Method and path (after "api/" where it starts with it) match; '*' segments land in arg. */
        boolean at(String m, String pattern) {
            String[] p = pattern.split("/");
            int off = p[0].equals("v1_1") ? 0 : 1;
            if (!method.equals(m) || seg.length != p.length + off || (off == 1 && !seg[0].equals("api"))) {
                return false;
            }
            List<String> a = new ArrayList<>();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("*")) {
                    a.add(seg[i + off]);
                } else if (!p[i].equals(seg[i + off])) {
                    return false;
                }
            }
            arg = a.toArray(new String[0]);
            return true;
        }

        JsonElement json() {
            return body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }

        JsonObject obj() {
            return json().getAsJsonObject();
        }

        /** Form fields or JSON fields. */
        Map<String, String> fields() {
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                return form(new String(body, StandardCharsets.ISO_8859_1));
            }
            Map<String, String> f = new HashMap<>();
            for (String key : obj().keySet()) {
                f.put(key, str(obj(), key));
            }
            return f;
        }
    }

    private static class Reply {
        final int code;
        final String type;
        final byte[] data;

        Reply(int code, String type, byte[] data) {
            this.code = code;
            this.type = type;
            this.data = data;
        }
    }

    private static Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with {key: value}. */
    private static Reply json(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return json(200, o);
    }

    private static Reply message(int code, boolean success, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", text);
        if (!success) {
            o.addProperty("errMsg", text);
        }
        return json(code, o);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(new Req(ex));
        } catch (RuntimeException e) { // a body of the wrong shape
            reply = message(400, false, "Bad request: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.data.length == 0 ? -1 : reply.data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.data);
        }
    }

    private Reply route(Req r) {
        if (r.seg.length > 0 && r.seg[0].equals("v1_1")) {
            return r.at("POST", "v1_1/*/*/upload") ? cloudinaryUpload(r) : message(404, false, "Not found");
        }
        if (r.seg.length == 0 || !r.seg[0].equals("api")) {
            StoredFile f = files.get("/" + String.join("/", r.seg));
            return f == null || !r.method.equals("GET") ? message(404, false, "Not found") : new Reply(200, f.type, f.data);
        }
        boolean open = r.at("GET", "company/*/geo") && r.query.containsKey("dataType");
        for (String p : OPEN) {
            open |= r.at("GET", p) || r.at("POST", p);
        }
        r.who = tokens.get(r.query.get("token"));
        if (!open && r.who == null) {
            return message(401, false, "Invalid token");
        }
        // A. log-in
        if (r.at("POST", "users/auth")) return auth(r.fields());
        // B. beat points download
        if (r.at("GET", "companies/*/users")) return companyUsers(r.arg[0]);
        if (r.at("POST", "companies/getNearByAdminBeatPointsV2") || r.at("POST", "companies/getNearByCompanyBeatPoints")) return nearBy(r, true);
        if (r.at("POST", "nearByPoints")) return nearBy(r, false);
        if (r.at("POST", "company/beatInformation")) return json(200, array(select("beatInformation", "user_id", r.obj().get("beatUserId").getAsString())));
        // C. beat points
        if (r.at("POST", "users/*/location")) return addLocation(r);
        if (r.at("PUT", "users/*/location/*")) return merge(find("locations", "_id", r.arg[1]), r.obj(), "Location updated");
        // D. punches and reports
        if (r.at("POST", "users/geo")) return addGeo(r);
        if (r.at("GET", "company/*/geo")) return r.query.containsKey("dataType") ? geoReport(r) : geo(r);
        if (r.at("GET", "companies/countByType")) return countByType(r);
        if (r.at("GET", "users/announce")) return announcements(r);
        // E. uploads, faces, attendance
        if (r.at("POST", "storeImage")) return storeImage(r);
        if (r.at("POST", "users/*/verifyOfficerImage")) return verify(r, "officers");
        if (r.at("POST", "users/*/verifyImage")) return verify(r, "cctnsRecords");
        if (r.at("POST", "users/*/verifyOfficerImageV2")) return verifyUpload(r);
        if (r.at("POST", "company/logBeatOfficerAttendance")) return attendance(r);
        // F. other data
        if (r.at("GET", "company/*/citizens")) return citizens(r.arg[0]);
        if (r.at("PUT", "company/*/citizenMessages/*")) return stopSos(r);
        if (r.at("PUT", "citizens/residents/*")) return merge(find("citizens", "_id", r.arg[0]), r.obj(), "Resident updated");
        if (r.at("POST", "company/updateBadCharacterLocation")) return badCharacterLocation(r.obj());
        if (r.at("POST", "users/getPressProfile")) return found(find("pressProfiles", "qrCode", r.obj().get("qrCode").getAsString()));
        if (r.at("PUT", "users/*/updateRound")) return updateRound(r);
        if (r.at("POST", "listfireBase")) return data(select("fireBase", "companyId", r.obj().get("companyId").getAsString()));
        if (r.at("PUT", "fireBase/*")) return merge(find("fireBase", "_id", r.arg[0]), r.obj(), "Configuration updated");
        if (r.at("POST", "users/registerOfficerToken")) return officerToken(r.obj());
        if (r.at("POST", "companies/add-app-log")) return add("logs", r.obj(), "Log stored");
        if (r.at("DELETE", "users/v2/unRegisterDevice")) return unregisterDevice(r.obj());
        if (r.at("POST", "users/*/chatPushNotification")) return chatNotification(r);
        if (r.at("GET", "tasks/*")) return json(200, array(select("tasks", "officerId", r.arg[0])));
        if (r.at("PUT", "tasks/*")) return merge(find("tasks", "_id", r.arg[0]), r.obj(), "Task updated");
        if (r.at("POST", "addGatePass")) return addGatePass(r.obj());
        if (r.at("POST", "listGatePasses")) return listGatePasses(r.obj());
        if (r.at("POST", "listDutyTypes")) return dutyTypes(r.obj());
        if (r.at("GET", "getDistrictAndStationFromState/*")) return districtsAndStations(r.arg[0]);
        if (r.at("GET", "getStationsFromDistrict/*")) return stations(r.arg[0]);
        if (r.at("POST", "getMissingPersonDetails")) return missingPersons(r.obj());
        if (r.at("GET", "vehiclefilter")) return vehicles(r);
        if (r.at("POST", "searchVehicle")) return searchVehicle(r);
        if (r.at("POST", "VehicleDetailsFromVahan")) return data(select("rtoVehicles", "regNumber", plate(str(r.obj(), "vehicleNo"))));
        if (r.at("GET", "user/citizenMessages")) return citizenMessages(r);
        if (r.at("GET", "company/*/searchbulkbadchar")) return badCharacters(r);
        if (r.at("POST", "company/searchBandobustUser")) return searchBandobust(r.obj());
        if (r.at("POST", "company/verifyBandobustUser")) return verifyBandobust(r.obj());
        if (r.at("POST", "detainedVehicle")) return add("detainedVehicles", r.obj(), "Detained vehicle saved");
        if (r.at("POST", "timeline")) return timeline(r);
        return message(404, false, "Not found");
    }

    // ---------------------------------------------------------------- A. log-in

    private Reply auth(Map<String, String> f) {
        String phone = f.containsKey("phone") ? f.get("phone") : f.get("phoneNumber");
        String email = f.containsKey("email") ? f.get("email") : f.get("clientName");
        JsonObject who = null;
        if (email != null && !email.isEmpty()) {
            JsonObject u = find("users", "email", email);
            who = u != null && str(u, "password").equals(f.get("password")) ? u : null;
        } else if (phone != null && !phone.isEmpty()) {
            who = find("users", "phone", phone);
            who = who != null ? who : find("officers", "phone", phone);
        } else if (f.get("imei") != null && !f.get("imei").isEmpty()) {
            who = find("users", "deviceImei", f.get("imei"));
            who = who != null ? who : find("officers", "deviceImei", f.get("imei"));
        }
        if (who == null) {
            return message(401, false, "Invalid credentials");
        }
        JsonObject out = new JsonObject();
        out.addProperty("authorizeKey", issue(who));
        if (!who.has("username")) { // an officer: the app reads its record at the top level
            for (Map.Entry<String, JsonElement> e : who.entrySet()) {
                out.add(e.getKey(), e.getValue());
            }
            return json(200, out);
        }
        JsonObject user = publicUser(who);
        JsonObject company = find("companies", "_id", str(who, "company")).deepCopy();
        if (!company.has("storageServer")) {
            company.addProperty("storageServer", base); // this server stores the images too
        }
        user.add("company", company);
        JsonArray companies = new JsonArray();
        for (JsonElement id : who.getAsJsonArray("companies")) {
            companies.add(find("companies", "_id", id.getAsString()));
        }
        user.add("companies", companies);
        out.addProperty("id", str(who, "_id"));
        out.add("user", user);
        return json(200, out);
    }

    private String issue(JsonObject who) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, who);
        return token;
    }

    /** A user as the server shows it: no password, its officers in full. */
    private JsonObject publicUser(JsonObject u) {
        JsonObject user = u.deepCopy();
        user.remove("password");
        JsonArray officers = new JsonArray();
        for (JsonElement id : u.getAsJsonArray("assignedOfficer")) {
            officers.add(find("officers", "_id", id.getAsString()));
        }
        user.add("assignedOfficer", officers);
        return user;
    }

    // ---------------------------------------------------------------- B, C. beat points

    private Reply companyUsers(String companyId) {
        JsonArray users = new JsonArray();
        for (JsonObject u : select("users", "company", companyId)) {
            JsonObject user = publicUser(u);
            user.add("markedLocations", array(select("locations", "user", str(u, "_id"))));
            JsonArray records = new JsonArray(); // userId populated as the app reads it (CctnsRecord.userId)
            for (JsonObject c : select("cctnsRecords", "userId", str(u, "_id"))) {
                JsonObject copy = c.deepCopy(), who = new JsonObject();
                who.addProperty("_id", str(u, "_id"));
                who.addProperty("username", str(u, "username"));
                copy.add("userId", who);
                records.add(copy);
            }
            user.add("cctnsRecords", records);
            users.add(user);
        }
        return json("users", users);
    }

    /** Beat points of the caller's company within body.distance metres of (lat, lang). */
    private Reply nearBy(Req r, boolean admin) {
        JsonObject b = r.obj();
        double lat = b.get("lat").getAsDouble(), lng = b.get("lang").getAsDouble(), max = b.get("distance").getAsDouble();
        Set<String> types = new HashSet<>();
        if (b.has("pointType")) {
            b.getAsJsonArray("pointType").forEach(t -> types.add(t.getAsString()));
        }
        JsonArray found = new JsonArray();
        for (JsonObject l : select("locations", "company", str(r.who, "company"))) {
            JsonArray loc = l.getAsJsonArray("loc");
            if (metres(lat, lng, loc.get(0).getAsDouble(), loc.get(1).getAsDouble()) <= max
                    && (types.isEmpty() || types.contains(str(l, "locationType")))) {
                JsonObject item = new JsonObject();
                item.add("location", l);
                found.add(admin ? l : item);
            }
        }
        JsonObject out = new JsonObject();
        if (admin) {
            out.add("locData", found);
        } else {
            out.addProperty("status", true);
            out.add("data", found);
        }
        return json(200, out);
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Reply addLocation(Req r) {
        JsonObject user = find("users", "_id", r.arg[0]);
        if (user == null) {
            return message(404, false, "No such user");
        }
        JsonObject l = r.obj();
        l.add("loc", numbers(l.get("loc")));
        l.addProperty("user", r.arg[0]);
        l.addProperty("company", str(user, "company"));
        JsonArray out = new JsonArray();
        out.add(insert("locations", l));
        return json(201, out);
    }

    // ---------------------------------------------------------------- D. punches and reports

    private Reply addGeo(Req r) {
        List<JsonObject> batch = new ArrayList<>();
        punches:
        for (JsonElement e : r.json().getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            for (JsonObject old : rows("geo")) {
                if (str(old.getAsJsonObject("user"), "_id").equals(str(r.who, "_id"))
                        && str(old, "name").equals(str(p, "name")) && str(old, "scanTime").equals(str(p, "scanTime"))) {
                    continue punches; // a repeat, kept once
                }
            }
            JsonObject user = new JsonObject();
            user.addProperty("_id", str(r.who, "_id"));
            user.addProperty("username", r.who.has("username") ? str(r.who, "username") : str(r.who, "name"));
            p.add("user", user);
            p.add("loc", numbers(p.get("loc")));
            p.addProperty("company", str(r.who, "company"));
            batch.add(p);
        }
        for (JsonObject p : batch) {
            insert("geo", p);
        }
        return message(200, true, batch.size() + " record(s) stored");
    }

    private List<JsonObject> punches(String companyId, Map<String, String> q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : select("geo", "company", companyId)) {
            if (inRange(str(p, "scanTime"), q.get("fromDate"), q.get("toDate"))
                    && (q.get("roundType") == null || q.get("roundType").equals(str(p, "roundType")))) {
                out.add(p);
            }
        }
        return out;
    }

    private Reply geo(Req r) {
        List<JsonObject> found = punches(r.arg[0], r.query);
        int limit = r.query.containsKey("limit") ? Integer.parseInt(r.query.get("limit")) : 0;
        return data(limit > 0 && found.size() > limit ? found.subList(0, limit) : found);
    }

    /** The beat report file: the punches in range as CSV, times in the zone asked for. */
    private Reply geoReport(Req r) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        fmt.setTimeZone(TimeZone.getTimeZone(r.query.getOrDefault("zone", "UTC")));
        StringBuilder csv = new StringBuilder("Name,User,Scan time,Latitude,Longitude,SSID,Round type\n");
        for (JsonObject p : punches(r.arg[0], r.query)) {
            long t = time(str(p, "scanTime"));
            JsonArray loc = p.has("loc") && p.get("loc").isJsonArray() ? p.getAsJsonArray("loc") : new JsonArray();
            csv.append(String.join(",", Arrays.asList(str(p, "name"), str(p.getAsJsonObject("user"), "username"),
                    t < 0 ? str(p, "scanTime") : fmt.format(new Date(t)), loc.size() > 0 ? loc.get(0).getAsString() : "",
                    loc.size() > 1 ? loc.get(1).getAsString() : "", str(p, "SSID"), str(p, "roundType")))).append('\n');
        }
        return new Reply(200, "text/csv", csv.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Reply countByType(Req r) {
        Map<String, String> range = new HashMap<>(r.query);
        range.remove("roundType"); // the counts cover every kind; the app picks the one its chart shows
        JsonArray counts = new JsonArray();
        String id = str(r.who, "company");
        JsonObject c = find("companies", "_id", id);
        if (c != null) {
            List<JsonObject> punches = punches(id, range);
            List<JsonObject> beats = select("locations", "company", id);
            int cctns = 0, incidents = 0, punched = 0;
            Set<String> seen = new HashSet<>();
            for (JsonObject p : punches) {
                JsonObject info = p.has("extraInfo") && p.get("extraInfo").isJsonObject() ? p.getAsJsonObject("extraInfo") : new JsonObject();
                cctns += !str(info, "cctns_type").isEmpty() || str(p, "roundType").equals("CCTNSImage") ? 1 : 0;
                incidents += str(p, "roundType").equals("Incident") ? 1 : 0;
                seen.add(str(p, "locationId"));
                seen.add(str(p, "name"));
            }
            for (JsonObject b : beats) {
                punched += seen.contains(str(b, "_id")) || seen.contains(str(b, "name")) ? 1 : 0;
            }
            JsonObject company = new JsonObject();
            company.addProperty("_id", id);
            company.addProperty("name", str(c, "name"));
            JsonObject row = new JsonObject();
            row.add("company", company);
            row.addProperty("totalHistory", punches.size());
            row.addProperty("totalBeats", beats.size());
            row.addProperty("totalCCTNS", cctns);
            row.addProperty("totalIncident", incidents);
            row.addProperty("totalOnline", punched);
            row.addProperty("totalOffline", beats.size() - punched);
            counts.add(row);
        }
        return json("beatCount", counts);
    }

    private Reply announcements(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : select("announcements", "company", str(r.who, "company"))) {
            String type = r.query.get("announceType");
            if ((type == null || Arrays.asList(type.split(",")).contains(str(a, "announceType"))) && inRange(str(a, "scanTime"), r.query.get("fromDate"), r.query.get("toDate"))) {
                JsonObject copy = a.deepCopy();
                JsonObject user = new JsonObject();
                user.addProperty("username", str(find("users", "_id", str(a, "user")), "username"));
                copy.add("user", user);
                out.add(copy);
            }
        }
        return data(out);
    }

    // ---------------------------------------------------------------- E. uploads, faces, attendance

    private static class Part {
        String name;
        String file;
        String type;
        byte[] data;
    }

    private static List<Part> multipart(Req r) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.contentType);
        List<Part> parts = new ArrayList<>();
        if (!m.find()) {
            return parts;
        }
        byte[] mark = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(r.body, mark, 0);
        while (at >= 0 && at + mark.length + 2 <= r.body.length && r.body[at + mark.length] != '-') {
            int head = at + mark.length + 2;
            int data = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = indexOf(r.body, mark, data + 4);
            if (data < 0 || next < 0) {
                break;
            }
            String headers = new String(r.body, head, data - head, StandardCharsets.ISO_8859_1);
            Part p = new Part();
            p.name = header(headers, "[; ]name=\"([^\"]*)\"");
            p.file = header(headers, "filename=\"([^\"]*)\"");
            p.type = header(headers, "(?i)content-type:\\s*([^\\r\\n]+)");
            p.data = Arrays.copyOfRange(r.body, data + 4, next - 2);
            parts.add(p);
            at = next;
        }
        return parts;
    }

    private static String header(String headers, String regex) {
        Matcher m = Pattern.compile(regex).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Part part(List<Part> parts, String name) {
        for (Part p : parts) {
            if (p.name != null && p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** Keeps the bytes and answers the URL that serves them. */
    private String store(String path, Part p, String user) {
        StoredFile f = new StoredFile();
        f.user = user;
        String guess = URLConnection.guessContentTypeFromName(path);
        f.type = guess != null ? guess : p.type != null ? p.type : "application/octet-stream";
        f.data = p.data;
        files.put(path, f);
        return base + path;
    }

    private static String fileName(Part p) {
        String name = p.file == null || p.file.isEmpty() ? "file" : p.file;
        return name.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private Reply storeImage(Req r) {
        List<Part> parts = multipart(r);
        Part image = part(parts, "image");
        if (image == null) {
            return message(400, false, "No image part");
        }
        Part user = part(parts, "user");
        String url = store("/files/" + (++ids) + "/" + fileName(image), image,
                user == null ? null : new String(user.data, StandardCharsets.UTF_8).trim());
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("url", url);
        return json(200, out);
    }

    private Reply cloudinaryUpload(Req r) {
        List<Part> parts = multipart(r);
        Part file = part(parts, "file");
        Part preset = part(parts, "upload_preset");
        Part api = part(parts, "api_key");
        if (file == null || (preset == null && api == null)) {
            JsonObject error = new JsonObject();
            error.addProperty("message", file == null ? "Missing required parameter - file"
                    : "Upload preset must be specified when using unsigned upload");
            JsonObject out = new JsonObject();
            out.add("error", error);
            return json(400, out);
        }
        String name = fileName(file);
        String publicId = "u" + (++ids) + "_" + name.replaceAll("\\.[^.]*$", "");
        String format = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        long version = Instant.now().getEpochSecond();
        String url = store("/" + r.arg[0] + "/" + r.arg[1] + "/upload/v" + version + "/" + publicId
                + (format.isEmpty() ? "" : "." + format), file, null);
        JsonObject out = new JsonObject();
        out.addProperty("public_id", publicId);
        out.addProperty("version", version);
        out.addProperty("resource_type", r.arg[1]);
        out.addProperty("type", "upload");
        out.addProperty("format", format);
        out.addProperty("bytes", file.data.length);
        out.addProperty("created_at", now());
        out.addProperty("original_filename", name.replaceAll("\\.[^.]*$", ""));
        out.addProperty("url", url);
        out.addProperty("secure_url", url);
        return json(200, out);
    }

    /** Ids of the people with a stored file of the same bytes as the probe (other than the probe itself). */
    private Map<String, String> faces(String probePath) {
        Map<String, String> owners = new LinkedHashMap<>();
        StoredFile probe = files.get(probePath);
        for (Map.Entry<String, StoredFile> e : files.entrySet()) {
            if (probe != null && !e.getKey().equals(probePath) && e.getValue().user != null
                    && Arrays.equals(e.getValue().data, probe.data)) {
                owners.putIfAbsent(e.getValue().user, base + e.getKey());
            }
        }
        return owners;
    }

    private String pathOf(String url) {
        return url.startsWith(base) ? url.substring(base.length()) : url;
    }

    private Reply verify(Req r, String collection) {
        String url = r.obj().get("url").getAsString();
        Map<String, String> owners = faces(pathOf(url));
        JsonArray matches = new JsonArray();
        for (JsonObject o : select(collection, "company", r.arg[0])) {
            if (owners.containsKey(str(o, "_id"))) {
                JsonObject match = collection.equals("officers") ? o.deepCopy() : withUser(o); // CCTNS records with userId populated
                if (collection.equals("officers") && !match.has("profileUrl")) {
                    match.addProperty("profileUrl", owners.get(str(o, "_id"))); // the officer's face on file
                }
                match.addProperty("confidence", 1.0);
                matches.add(match);
            }
        }
        if (matches.size() == 0) {
            return message(400, false, "Face not matched");
        }
        JsonObject out = new JsonObject();
        if (collection.equals("officers")) {
            out.addProperty("imageUrl", url);
            out.add("officers", matches);
        } else {
            out.add("cctnsRecords", matches);
        }
        return json(200, out);
    }

    private Reply verifyUpload(Req r) {
        Part image = part(multipart(r), "image");
        if (image == null) {
            return message(400, false, "No image part");
        }
        String url = store("/files/" + (++ids) + "/" + fileName(image), image, null);
        Map<String, String> owners = faces(pathOf(url));
        JsonArray matches = new JsonArray();
        for (JsonObject o : select("officers", "company", r.arg[0])) {
            if (owners.containsKey(str(o, "_id"))) {
                JsonObject match = new JsonObject();
                match.addProperty("imageUrl", owners.get(str(o, "_id")));
                match.addProperty("name", str(o, "name"));
                match.addProperty("_id", str(o, "_id"));
                match.addProperty("confidence", 1.0);
                matches.add(match);
            }
        }
        if (matches.size() == 0) {
            return message(400, false, "Face not matched");
        }
        JsonObject out = new JsonObject();
        out.addProperty("imageUrl", url);
        out.add("matches", matches);
        return json(200, out);
    }

    private Reply attendance(Req r) {
        JsonObject b = r.obj();
        JsonElement ids = b.get("officerIdList");
        JsonArray list = ids == null ? new JsonArray() : ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray();
        if (ids != null && !ids.isJsonArray()) {
            list.add(ids);
        }
        JsonObject officer = null;
        for (JsonElement id : list) {
            officer = officer != null ? officer : find("officers", "_id", id.getAsString());
        }
        if (officer == null) {
            return message(400, false, "No such officer");
        }
        insert("attendance", b);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("message", "Attendance marked for " + str(officer, "name"));
        out.addProperty("url", b.has("imageUrl") ? str(b, "imageUrl") : str(b, "imageurl"));
        out.addProperty("OfficerName", str(officer, "name"));
        out.addProperty("OfficerId", str(officer, "_id"));
        out.addProperty("confidence", 1.0);
        return json(200, out);
    }

    // ---------------------------------------------------------------- F. other data

    /** The company's citizens; one with an open SOS message is listed with status "sos". */
    private Reply citizens(String company) {
        JsonArray out = new JsonArray();
        for (JsonObject c : select("citizens", "company", company)) {
            JsonObject citizen = c.deepCopy();
            if (openSos(str(c, "_id")) != null) {
                citizen.addProperty("status", "sos");
            }
            out.add(citizen);
        }
        return json(200, out);
    }

    private JsonObject openSos(String resident) {
        for (JsonObject m : select("citizenMessages", "resident", resident)) {
            if (str(m, "status").equals("sos")) {
                return m;
            }
        }
        return null;
    }

    /** The message of that id, or (SrCitizensList sends the citizen's id) that resident's open SOS message. */
    private Reply stopSos(Req r) {
        JsonObject m = find("citizenMessages", "_id", r.arg[1]);
        m = m != null ? m : openSos(r.arg[1]);
        if (m == null || !str(m, "company").equals(r.arg[0])) {
            return message(404, false, "No such message");
        }
        m.addProperty("status", "stopSos".equals(r.query.get("action")) ? "stopped" : str(m, "status"));
        return message(200, true, "Message " + m.get("status").getAsString());
    }

    private Reply badCharacterLocation(JsonObject b) {
        JsonObject c = find("cctnsRecords", "_id", b.get("badCharacterId").getAsString());
        if (c == null) {
            return message(404, false, "No such record");
        }
        c.add("loc", numbers(b.get("location")));
        c.add("updatedBy", b.get("userId"));
        return message(200, true, "Location updated");
    }

    private Reply updateRound(Req r) {
        JsonObject u = find("users", "_id", r.arg[0]);
        u = u != null ? u : find("users", "username", r.arg[0]);
        if (u == null) {
            return message(404, false, "No such user");
        }
        u.addProperty("round", r.query.get("roundType"));
        return message(200, true, "Round set to " + r.query.get("roundType"));
    }

    private Reply officerToken(JsonObject b) {
        JsonObject o = find("officers", "_id", b.get("officerId").getAsString());
        if (o == null) {
            return message(404, false, "No such officer");
        }
        if ("unregister".equals(str(b, "type"))) {
            o.remove("fcmToken");
        } else {
            o.add("fcmToken", b.get("fcmToken"));
        }
        return message(200, true, "Token " + (o.has("fcmToken") ? "registered" : "unregistered"));
    }

    private Reply unregisterDevice(JsonObject b) {
        boolean removed = rows("devices").removeIf(d -> str(d, "device").equals(str(b, "device")));
        return message(201, true, removed ? "Device unregistered" : "Device was not registered");
    }

    private Reply chatNotification(Req r) {
        JsonObject n = r.obj();
        n.addProperty("to", r.arg[0]);
        n.addProperty("from", str(r.who, "_id"));
        return add("notifications", n, "Notification sent");
    }

    private Reply addGatePass(JsonObject b) {
        if (b.has("gatePassId")) {
            return merge(find("gatePasses", "_id", b.remove("gatePassId").getAsString()), b, "Gate pass updated");
        }
        b.addProperty("status", "active");
        b.addProperty("createdAt", now());
        return add("gatePasses", b, "Gate pass added");
    }

    private Reply listGatePasses(JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : select("gatePasses", "company", str(b, "companyId"))) {
            if (inRange(str(g, "createdAt"), str(b, "fromDate"), str(b, "toDate"))) {
                JsonObject pass = g.deepCopy();
                JsonObject resident = find("citizens", "phone", str(g, "resident_phone"));
                JsonObject visitor = new JsonObject();
                visitor.addProperty("_id", str(g, "_id"));
                visitor.addProperty("residentName", resident == null ? "" : str(resident, "residentName"));
                pass.add("forResident", resident == null ? new JsonObject() : resident);
                pass.add("visitor", visitor);
                pass.addProperty("gatePass", str(g, "gatePassId"));
                out.add(pass);
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("success", true);
        res.addProperty("message", out.size() + " gate pass(es)");
        res.add("data", array(out));
        return json(200, res);
    }

    private Reply dutyTypes(JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : select("dutyTypes", "district", str(b, "district"))) {
            if (!b.has("roundType") || str(b, "roundType").equals(str(d, "roundType"))) {
                JsonObject name = new JsonObject();
                name.add("name", d.get("name"));
                out.add(name);
            }
        }
        return data(out);
    }

    private Reply districtsAndStations(String state) {
        Set<String> districts = new java.util.TreeSet<>(), stations = new java.util.TreeSet<>();
        for (JsonObject s : select("stations", "state", state)) {
            districts.add(str(s, "district"));
            stations.add(str(s, "station"));
        }
        JsonObject out = new JsonObject();
        out.add("distinctDistricts", GSON.toJsonTree(districts));
        out.add("distinctStations", GSON.toJsonTree(stations));
        return json(200, out);
    }

    private Reply stations(String district) {
        JsonArray out = new JsonArray();
        for (JsonObject s : select("stations", "district", district)) {
            out.add(s.get("station"));
        }
        return json(200, out);
    }

    private Reply missingPersons(JsonObject b) {
        JsonArray out = new JsonArray();
        for (JsonObject p : rows("missingPersons")) {
            if (str(p, "person_info").toLowerCase().contains(str(b, "name").toLowerCase())
                    && like(b, "district", p, "Missing_Report_District") && like(b, "station", p, "Missing_Report_PS")
                    && like(b, "gender", p, "GENDER") && str(p, "MISSING_DT").startsWith(str(b, "date"))) {
                out.add(p);
            }
        }
        return json("missingPersonData", out);
    }

    /** An empty or absent (or gender "0") criterion matches everything. */
    private static boolean like(JsonObject criteria, String key, JsonObject row, String field) {
        String want = str(criteria, key);
        return want.isEmpty() || want.equals("0") || want.equalsIgnoreCase(str(row, field));
    }

    private Reply vehicles(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject v : rows("vehicles")) {
            String district = r.query.get("district"), user = r.query.get("user");
            if ((district == null || district.isEmpty() || district.equals(str(v, "district")))
                    && (user == null || user.isEmpty() || user.equals(str(v, "userId")))
                    && inRange(str(v, "scanTime"), r.query.get("fromDate"), r.query.get("toDate"))) {
                out.add(withUser(v));
            }
        }
        return json("vehicleDetails", out);
    }

    /** The caller's company's vehicles whose number is the one asked (spaces and case aside). */
    private Reply searchVehicle(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject v : select("vehicles", "company", str(r.who, "company"))) {
            if (plate(str(v, "vehicleNo")).equals(plate(str(r.obj(), "vehicleNo")))) {
                out.add(withUser(v));
            }
        }
        return json(200, out);
    }

    /** A copy of the row with its userId filled in as {_id, username}, as the server sends it. */
    private JsonObject withUser(JsonObject row) {
        JsonObject found = row.deepCopy();
        JsonObject ref = new JsonObject();
        ref.addProperty("_id", str(row, "userId"));
        ref.addProperty("username", str(find("users", "_id", str(row, "userId")), "username"));
        found.add("userId", ref);
        return found;
    }

    private static String plate(String number) {
        return number.replaceAll("\\s", "").toUpperCase();
    }

    /** Citizens' messages of the caller's company: status 1 the open ones, 0 the stopped; each with its resident. */
    private Reply citizenMessages(Req r) {
        boolean open = "1".equals(r.query.get("status"));
        JsonArray out = new JsonArray();
        for (JsonObject m : select("citizenMessages", "company", str(r.who, "company"))) {
            if (open != str(m, "status").equals("stopped")) {
                JsonObject message = m.deepCopy();
                message.add("resident", find("citizens", "_id", str(m, "resident")));
                out.add(message);
            }
        }
        return json("data", out);
    }

    /** Bad characters of the company whose name and address hold the text asked, case aside. */
    private Reply badCharacters(Req r) {
        JsonArray out = new JsonArray();
        String q = String.valueOf(r.query.get("q")).toLowerCase();
        for (JsonObject c : select("cctnsRecords", "company", r.arg[0])) {
            if (str(c, "nameAddress").toLowerCase().contains(q)) {
                out.add(withUser(c));
            }
        }
        return json(200, out);
    }

    private Reply searchBandobust(JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : select("bandobust", "district", str(b, "district"))) {
            if (b.has("teamSearchKey") ? str(b, "teamSearchKey").equals(str(a, "teamSearchKey")) : str(b, "buckelId").equals(str(a, "buckleId"))) {
                out.add(a);
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("message", out.size() + " attendee(s) found");
        res.add("attendees", array(out));
        return json(200, res);
    }

    private Reply verifyBandobust(JsonObject b) {
        int n = 0;
        for (JsonElement id : b.getAsJsonArray("bandobustUserIdList")) {
            JsonObject a = find("bandobust", "_id", id.getAsString());
            if (a != null && str(a, "district").equals(str(b, "district"))) {
                a.addProperty("present", Boolean.parseBoolean(str(b, "status")));
                n++;
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("success", n > 0);
        res.addProperty("message", n + " attendee(s) marked " + str(b, "status"));
        return json(200, res);
    }

    private Reply timeline(Req r) {
        int n = 0;
        for (JsonElement e : r.json().getAsJsonArray()) {
            insert("timeline", e.getAsJsonObject());
            n++;
        }
        return message(200, true, n + " timeline record(s) stored");
    }

    // ---------------------------------------------------------------- the store

    private List<JsonObject> rows(String collection) {
        return db.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    private List<JsonObject> select(String collection, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(collection)) {
            if (str(o, key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject find(String collection, String key, String value) {
        List<JsonObject> found = select(collection, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row with a new _id, as the admin side would (e.g. an announcement sent from the web panel). */
    public synchronized JsonObject insert(String collection, JsonObject o) {
        o.addProperty("_id", collection.substring(0, 2) + (++ids));
        rows(collection).add(o);
        return o;
    }

    private Reply add(String collection, JsonObject o, String text) {
        insert(collection, o);
        return message(200, true, text);
    }

    private static Reply merge(JsonObject row, JsonObject changes, String text) {
        if (row == null) {
            return message(404, false, "Not found");
        }
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (!e.getKey().equals("_id")) {
                row.add(e.getKey(), e.getKey().equals("loc") ? numbers(e.getValue()) : e.getValue());
            }
        }
        return message(200, true, text);
    }

    /** A press profile; the app takes it only with 201 (SecurityHome.lookupQrCode). */
    private static Reply found(JsonObject row) {
        return row == null ? message(404, false, "Not found") : json(201, row);
    }

    private static Reply data(List<JsonObject> rows) {
        return json("data", array(rows));
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Coordinates as numbers, as the server's schema keeps them (the app sends some as strings). */
    private static JsonElement numbers(JsonElement loc) {
        if (loc == null || !loc.isJsonArray()) {
            return loc == null ? JsonNull.INSTANCE : loc;
        }
        JsonArray out = new JsonArray();
        for (JsonElement v : loc.getAsJsonArray()) {
            try {
                out.add(new JsonPrimitive(Double.parseDouble(v.getAsString().trim())));
            } catch (RuntimeException e) {
                out.add(v);
            }
        }
        return out;
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** Milliseconds of an ISO date-time or day (UTC), or -1. */
    private static long time(String s) {
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = s == null || !s.matches("\\d{4}-\\d{2}-\\d{2}.*") ? null : f.parse(s, pos);
            if (d != null && (pos.getIndex() == s.length() || !Character.isDigit(s.charAt(pos.getIndex())))) {
                return d.getTime();
            }
        }
        return -1;
    }

    private static boolean inRange(String value, String from, String to) {
        long t = time(value), f = time(from), e = time(to);
        return t < 0 || ((f < 0 || t >= f) && (e < 0 || t <= e));
    }
}
