package com.velnono.security.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.adapter.LockedContactAdapter;
import app.dialog.ClientInfo;
import app.dialog.DialogUtil;
import app.model2.Request;
import app.util.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Citizens' open requests (locked house "closedoor", or "sos") from the server (GET user/citizenMessages).
 * Attend on an SOS stops it on the server; Visit records a visit to the locked house as a punch (POST
 * users/geo); Open gives directions. Reached from the menus and from the push service's request notification.
 */
public class LockedDoorList extends AppCompatActivity implements LockedContactAdapter.ContactActionListener {
    public static String TAG = "QR_LockedDoorList";

    public ListView listView;
    public TextView totalCountView;
    public List<Request> requests = new ArrayList<>();
    public LockedContactAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locked_door_list);
        listView = findViewById(R.id.listView);
        totalCountView = findViewById(R.id.totalNumbersAddded);
        adapter = new LockedContactAdapter(this, this, requests);
        listView.setAdapter(adapter);
        loadRequests();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.locked_door_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.Sync) {
            loadRequests();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The open requests (status 1) of the company. */
    public void loadRequests() {
        String token = AppUtils.getStringPref(this, "authorizeKey", null);
        RestService.createService(AppUtils.getStringPref(this, "login_key", null)).getCitizenMessages(1, token)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            Toast.makeText(LockedDoorList.this, "Something went wrong, try again", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        requests.clear();
                        for (JsonElement element : response.body().getAsJsonArray("data")) {
                            requests.add(toRequest(element.getAsJsonObject()));
                        }
                        totalCountView.setText("Total Entries: " + requests.size());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        AppUtils.log(LockedDoorList.this, TAG, "loadRequests " + t.getMessage());
                        Toast.makeText(LockedDoorList.this, "Something went wrong, try again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** A citizen's message as the adapter's Request; a resident without a location gets "NA". */
    public static Request toRequest(JsonObject message) {
        JsonObject resident = message.has("resident") && message.get("resident").isJsonObject()
                ? message.getAsJsonObject("resident") : new JsonObject();
        boolean located = resident.has("loc") && resident.getAsJsonArray("loc").size() > 1;
        return new Request(text(message, "_id"), text(resident, "_id"), text(resident, "name"),
                text(resident, "postalAddress"), text(message, "status"), text(message, "createdAt"),
                text(message, "updatedAt"), located ? resident.getAsJsonArray("loc").get(0).getAsString() : "NA",
                located ? resident.getAsJsonArray("loc").get(1).getAsString() : "NA", text(resident, "phone"),
                text(message, "message"), text(message, "from"), text(message, "to"), text(message, "company"));
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** An SOS attended: stopped on the server, then the list reloads. */
    @Override
    public void onAttend(final Request request) {
        confirm("Attend this SOS?", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                RestService.createService(AppUtils.getStringPref(LockedDoorList.this, "login_key", null))
                        .updateCitizenMessage(AppUtils.getStringPref(LockedDoorList.this, "companyId", null),
                                request.getReqId(), "stopSos", AppUtils.getStringPref(LockedDoorList.this, "authorizeKey", null))
                        .enqueue(new Callback<JSONObject>() {
                            @Override
                            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                AppUtils.log(LockedDoorList.this, TAG, "stopSos " + response.code());
                                loadRequests();
                            }

                            @Override
                            public void onFailure(Call<JSONObject> call, Throwable t) {
                                Toast.makeText(LockedDoorList.this, "Something went wrong, try again", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    /** A locked house visited: a punch at the house (scan type "locked") goes to users/geo. */
    @Override
    public void onVisit(final Request request) {
        confirm("Visit this location?", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                DialogUtil visit = new DialogUtil();
                visit.setName(request.getName());
                visit.setScanTime(utc.format(new Date()));
                visit.setRoundType(request.getReqType());
                visit.setScanType("locked");
                if (!"NA".equals(request.getReqLat())) {
                    visit.setLoc(new String[]{request.getReqLat(), request.getReqLon()});
                }
                ClientInfo info = new ClientInfo();
                info.setName(request.getAddress());
                info.setNote(request.getCellInfo());
                info.setUserId(AppUtils.getStringPref(LockedDoorList.this, "user_id", null));
                visit.setExtraInfo(info);
                ArrayList<DialogUtil> visits = new ArrayList<>();
                visits.add(visit);
                RestService.createService(AppUtils.getStringPref(LockedDoorList.this, "login_key", null))
                        .updateUserGeo(AppUtils.getStringPref(LockedDoorList.this, "authorizeKey", null), visits)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                Toast.makeText(LockedDoorList.this, response.isSuccessful() ? "Visit recorded"
                                        : "Something went wrong, try again", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                Toast.makeText(LockedDoorList.this, "Something went wrong, try again", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    public void confirm(String question, DialogInterface.OnClickListener onYes) {
        new AlertDialog.Builder(this).setTitle("Confirm").setMessage(question)
                .setPositiveButton("YES", onYes).setNegativeButton("NO", null).show();
    }
}
