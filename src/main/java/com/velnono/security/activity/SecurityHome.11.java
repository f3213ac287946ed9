package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import com.velnono.security.rest.RestService;
import com.velnono.subhahuguard.R;

import dk.b_2;
import dk.d_2;
import dk.y_2;

import callback.DataCallback;

import database.BeatDatabase;

import app.dialog.LoginManager;

import location.LocationCallback;

import app.util.AppUtils;
import app.util.BeatLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import qd.o_2;

import model.Beat;
import app.model2.Contact;

import patrol.PatrolRound;

@SuppressLint("NewApi")
public class SecurityHome extends BaseActivity implements AdapterView.OnItemClickListener, TextToSpeech.OnInitListener,
        BeatLoader.DialogListener, LocationCallback, DataCallback<PatrolRound>, LoginManager.SuccessCallback {

    public TextToSpeech tts;

    public String authToken;
    public double maxDistance;
    public HashSet<String> scanCodes;
    public float accuracy;
    public int pendingCount;
    public int patrolCount;
    public BeatDatabase database;

    /**
     * Sends the logout update with the stored login and authorize keys.
     */
    public final void updateLogout(HashMap<String, Object> hashMap, String str) {
        final String string = AppUtils.getStringPref(this, "login_key", null);
        String string2 = AppUtils.getStringPref(this, "authorizeKey", null);
        logIfEnabled(this, "QR_SecurityHome", "updateLogout " + str);
        // The result is only logged; success and failure leave state and UI unchanged. Both keys
        // come from preferences and are null if never stored.
        RestService.createService(string).updateLogout(str, string2, hashMap).F(new d_2<o_2>() {

            @Override
            public void b(b_2<o_2> call, y_2<o_2> response) {
                logIfEnabled(SecurityHome.this,"QR_SecurityHome", "onResponse");
                long requestTime = response.f().C();
                long apiTime = response.f().z() - requestTime;
                logIfEnabled(SecurityHome.this,"QR_SecurityHome", "updateLogout apiTime:" + apiTime);
            }

            @Override
            public void a(b_2<o_2> call, Throwable th) {
                logIfEnabled(SecurityHome.this,"QR_SecurityHome", "updateLogout onFailure");
            }
        });
    }

    /**
     * Gives the code after str in the stored patrol order, or the first code when str is null.
     */
    public String getNextCircular(String str) {
        String next;
        LinkedHashSet<String> dynamicPatrollingList = getDynamicPatrollingList();
        logIfEnabled(this, "QR_SecurityHome", "getHashSet ordered " + dynamicPatrollingList.size());
        Iterator<String> it = dynamicPatrollingList.iterator();
        for (String s : dynamicPatrollingList) {
            logIfEnabled(this, "QR_SecurityHome", "getHashSet returned " + s);
        }

        LinkedHashSet<String> dynamicPatrollingList2 = getDynamicPatrollingList();
        int size = dynamicPatrollingList2.size();
        Object[] objArr = dynamicPatrollingList2.toArray();
        // An empty list returns null whatever str is.
        if (size != 0) {
            logIfEnabled(this,"QR_SecurityHome", "--makeDynamicRound circular list --start");
            int i3 = 0;
            for (int i = size; i > 0; i--) {
                logIfEnabled(this,"QR_SecurityHome", "circular list scan code " + objArr[i3]);
                i3++;
            }
            logIfEnabled(this,"QR_SecurityHome", "--makeDynamicRound circular list --end");
            it = dynamicPatrollingList2.iterator();
            // A null current code means the round is starting, so the first code is returned.
            if (str == null) {
                next = it.next();
                logIfEnabled(this,"QR_SecurityHome", "getNext_circular returns current " + str + " and next scan " + next);
            } else {
                next = null;
                logIfEnabled(this, "QR_SecurityHome", "--start makeDynamicRound --start");
                // Returns the code right after str in list order. The last code has no successor
                // and an unknown str matches nothing, so both give null; there is no wrap to the
                // first code. For A, B, C: null gives A, A gives B, C gives null.
                while (it.hasNext()) {
                    String next2 = it.next();
                    if (!it.hasNext() || !next2.equals(str)) {
                        next = null;
                        continue;
                    } else {
                        next = it.next();
                        logIfEnabled(this,"QR_SecurityHome", "getNext_circular matches " + next2 + " and next scan " + next);
                        break;
                    }
                }
                logIfEnabled(this,"QR_SecurityHome", "getNext_circular returns current " + str + " and next scan " + next);
            }
        } else {
            next = null;
            logIfEnabled(this,"QR_SecurityHome", "--getNext_circular no elements");
        }
        return next;
    }

    public final void openSrCitizensList() {
        Intent intent = new Intent(this, SrCitizensList.class);
        try {
            // All three list screens use request code 0, so onActivityResult cannot tell them
            // apart by code. A missing activity is only printed, with no message to the user.
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the code after str in hop order: even positions first, then odd ones.
     */
    public String getNextHop(String str) {
        String next;
        LinkedHashSet<String> dynamicPatrollingList = getDynamicPatrollingList();
        int size = dynamicPatrollingList.size();
        Object[] objArr = dynamicPatrollingList.toArray();
        if (size != 0) {
            logIfEnabled(this,"QR_SecurityHome", "--makeDynamicRound circular list --start");
            int i = 0;
            int i2 = 0;
            for (int i3 = size; i3 > 0; i3--) {
                logIfEnabled(this,"QR_SecurityHome", "circular in hop list scan code " + objArr[i2]);
                i2++;
            }
            logIfEnabled(this,"QR_SecurityHome", "--makeDynamicRound circular list --end");
            // Even positions first, then odd positions
            LinkedHashSet linkedHashSet = new LinkedHashSet();
            // Worked example for A..E: indices 0, 2, 4 then 1, 3, giving A, C, E, B, D. No code is
            // lost or repeated because the source set holds distinct strings.
            for (int i4 = 0; i4 < dynamicPatrollingList.size(); i4 += 2) {
                logIfEnabled(this,"QR_SecurityHome", "hop scan code " + objArr[i4].toString());
                linkedHashSet.add(objArr[i4].toString());
            }
            for (int i5 = 1; i5 < dynamicPatrollingList.size(); i5 += 2) {
                logIfEnabled(this,"QR_SecurityHome", "hop scan code " + objArr[i5].toString());
                linkedHashSet.add(objArr[i5].toString());
            }
            Object[] objArr2 = linkedHashSet.toArray();
            logIfEnabled(this,"QR_SecurityHome", "--makeDynamicRound hop list --start");
            for (int i6 = size; i6 > 0; i6--) {
                logIfEnabled(this,"QR_SecurityHome", "hop list scan code " + objArr2[i]);
                i++;
            }
            logIfEnabled(this,"QR_SecurityHome", "--makeDynamicRound hop list --end");
            Iterator it = linkedHashSet.iterator();
            if (str == null) {
                next = (String) it.next();
                logIfEnabled(this,"QR_SecurityHome", "getNext_hop returns current " + str + " and next scan " + next);
            } else {
                next = null;
                logIfEnabled(this,"QR_SecurityHome", "--start makeDynamicRound --start");
                while (it.hasNext()) {
                    String str2 = (String) it.next();
                    // Same successor rule as getNextCircular, applied to the hop order. With A..E,
                    // C gives E, and D, the last, gives null.
                    if (!it.hasNext() || !str2.equals(str)) {
                        next = null;
                        continue;
                    } else {
                        next = (String) it.next();
                        logIfEnabled(this,"QR_SecurityHome", "getNext_hop matches " + str2 + " and next scan " + next);
                        break;
                    }
                }
                logIfEnabled(this,"QR_SecurityHome", "getNext_hop returns current " + str + " and next scan " + next);
            }
        } else {
            next = null;
            logIfEnabled(this,"QR_SecurityHome", "--getNext_hop no elements");
        }
        return next;
    }

    public final void openCitizenList() {
        Intent intent = new Intent(this, CitizenList.class);
        try {
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLocationDialog(View.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        new AlertDialog.Builder(this).setMessage(R.string.switchOnLocationLong).setPositiveButton(R.string.ok, onClickListener2).show();
    }

    public String getNextReverseCircular(String str) {
        String str2;
        LinkedHashSet<String> dynamicPatrollingList = getDynamicPatrollingList();
        int size = dynamicPatrollingList.size();
        Object[] objArr = dynamicPatrollingList.toArray();
        if (size != 0) {
            int i = 0;
            while (size > i) {
                String obj = (String) objArr[i];
                int i2 = (size - i) - 1;
                objArr[i] = objArr[i2];
                objArr[i2] = obj;
                i++;
            }
            Iterator it = dynamicPatrollingList.iterator();
            // A null current code returns the first code of dynamicPatrollingList.
            if (str == null) {
                String str3 = (String) it.next();
                logIfEnabled(this,"QR_SecurityHome", "getNext_reverse_circular returns current " + str + " and next scan " + str3);
                return str3;
            }
            str2 = null;
            logIfEnabled(this,"QR_SecurityHome", "--start makeDynamicRound --start");
            while (it.hasNext()) {
                String str4 = (String) it.next();
                if (!it.hasNext() || !str4.equals(str)) {
                    str2 = null;
                    continue;
                } else {
                    str2 = (String) it.next();
                    logIfEnabled(this,"QR_SecurityHome", "getNext_reverse_circular matches " + str4 + " and next scan " + str2);
                    break;
                }
            }
            logIfEnabled(this,"QR_SecurityHome", "getNext_reverse_circular returns current " + str + " and next scan " + str2);
        } else {
            str2 = null;
            logIfEnabled(this,"QR_SecurityHome", "--getNext_reverse_circular no elements");
        }
        return str2;
    }

    public final void openLockedDoorList() {
        Intent intent = new Intent(this, LockedDoorList.class);
        try {
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the code after str in zigzag order: first half and second half taken in turn.
     */
    public String getNextZigzag(String str) {
        String str2;
        LinkedHashSet<String> dynamicPatrollingList = getDynamicPatrollingList();
        int size = dynamicPatrollingList.size();
        Object[] objArr = dynamicPatrollingList.toArray();
        if (size != 0) {
            logIfEnabled(this,"QR_SecurityHome", "--getNext_zz list --start");
            int i = 0;
            int i2 = 0;
            for (int i3 = size; i3 > 0; i3--) {
                logIfEnabled(this,"QR_SecurityHome", "circular in zigzag list scan code " + objArr[i2]);
                i2++;
            }
            logIfEnabled(this,"QR_SecurityHome", "--getNext_zz circular list --end");
            // Alternate between the first half and the second half of the list
            int size2 = dynamicPatrollingList.size() / 2;
            LinkedHashSet linkedHashSet = new LinkedHashSet();
            // Worked example for five codes A..E: size2 is 2, so the order is A, C, B, D, E. With
            // an odd count the second half holds the extra code and ends the sequence, and a
            // single code yields just that code.
            int i4 = size2;
            int i5 = 0;
            while (true) {
                // Stops only when both halves are used up. Each pass adds at most one code from
                // each half, so neither index runs past the array.
                if (i5 == size2 && i4 >= dynamicPatrollingList.size()) {
                    break;
                }
                boolean z = true;
                if (i5 != size2) {
                    logIfEnabled(this,"QR_SecurityHome", "zigzag scan code " + objArr[i5].toString());
                    linkedHashSet.add(objArr[i5].toString());
                    i5++;
                }
                if (true != (i4 < dynamicPatrollingList.size())) {
                    z = false;
                }
                if (z) {
                    logIfEnabled(this,"QR_SecurityHome", "zigzag scan code " + objArr[i4].toString());
                    linkedHashSet.add(objArr[i4].toString());
                    i4++;
                }
            }
            Object[] objArr2 = linkedHashSet.toArray();
            logIfEnabled(this,"QR_SecurityHome", "--getNext_zz zigzag --start");
            for (int i6 = size; i6 > 0; i6--) {
                logIfEnabled(this,"QR_SecurityHome", "zigzag list scan code " + objArr2[i]);
                i++;
            }
            logIfEnabled(this,"QR_SecurityHome", "--getNext_zz zigzag list --end");
            Iterator it = linkedHashSet.iterator();
            if (str == null) {
                String str3 = (String) it.next();
                logIfEnabled(this,"QR_SecurityHome", "getNext_zz returns current " + str + " and next scan " + str3);
                return str3;
            }
            str2 = null;
            while (it.hasNext()) {
                String str4 = (String) it.next();
                // Successor in zigzag order. With A..E, B gives D and E gives null.
                if (!it.hasNext() || !str4.equals(str)) {
                    str2 = null;
                    continue;
                } else {
                    String str5 = (String) it.next();
                    logIfEnabled(this,"QR_SecurityHome", "getNext_zz matches " + str4 + " and next scan " + str5);
                    str2 = str5;
                    break;
                }
            }
            logIfEnabled(this,"QR_SecurityHome", "getNext_zz returns current " + str + " and next scan " + str2);
        } else {
            str2 = null;
            logIfEnabled(this,"QR_SecurityHome", "--getNext_zz no elements");
        }
        return str2;
    }

    public final void processScan(Beat beat, int index) {
        int size;
        logEvent("QR_SecurityHome", beat.getScheduleTime());
        logEvent("QR_SecurityHome", beat.getWaitTime() + "");

        List<Contact> shftNameList = getContacts(beat);
        size = shftNameList.size();
        logEvent("QR_SecurityHome", "size:" + size);
        if (size != 0) {
            // Branches on how many contacts getContacts returns for the beat. One runs the
            // wait-time check, two announces the shift is already punched, and more than two does
            // nothing. None falls through to the visit path below.
            switch (size) {
                case 1:
                    // accuracy and maxDistance are compared as metres, matching the "mtrs" shown
                    // in the failure dialog. A reading exactly at the limit is accepted.
                    if (this.accuracy <= this.maxDistance) {

                        Calendar c = Calendar.getInstance();
                        @SuppressLint({"SimpleDateFormat"}) SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                        df.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String formattedDate = df.format(c.getTime());
                        logEvent("QR_SecurityHome", "formattedDate:" + formattedDate);
                        String lastDate4Compare = AppUtils.getStringPref(this, "lastScanTime", null);
                        // With no stored lastScanTime the scan is dropped without any message. The
                        // stored value is only tested for null here.
                        if (lastDate4Compare == null) {
                            return;
                        }
                        String scanDateTime = formattedDate;

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

                        logEvent("QR_SecurityHome", shftNameList.get(0).getQrFullTimeValue());

                        int Gaptime = 0;
                        logEvent("QR_SecurityHome", shftNameList.get(0).getQrFullTimeValue());
                        try {
                            Date currentScanTime = dateFormat.parse(shftNameList.get(0).getQrFullTimeValue());
                            Date lastScan = dateFormat.parse(scanDateTime);

                            logIfEnabled(this, "QR_SecurityHome", " current scan time " + lastScan.getTime());
                            logIfEnabled(this, "QR_SecurityHome", " last scan time " + currentScanTime.getTime());

                            // The gap is now minus the contact's QR time, truncated to whole
                            // minutes by toMinutes: 14 min 59 s gives 14.
                            long difference = lastScan.getTime() - currentScanTime.getTime();
                            Gaptime = (int) TimeUnit.MILLISECONDS.toMinutes(difference);
                            logIfEnabled(this, "QR_SecurityHome", " GapTime" + Gaptime);
                        } catch (ParseException e) {
                            logIfEnabled(this, "QR_SecurityHome", "Exception " + e);
                        }
                        // A gap equal to the wait time is still refused. Example: wait 15 and gap
                        // 10 speaks "Scan after !! 5 minutes"; gap 16 records the scan.
                        if (Gaptime <= beat.getWaitTime()) {
                            tts.speak("Scan after  !! " + (beat.getWaitTime() - Gaptime) + " minutes", TextToSpeech.QUEUE_FLUSH, null);
                            return;
                        }
                        logIfEnabled(this, "QR_SecurityHome", " gapTime " + Gaptime);
                        recordScan(beat, index + "", "circular");
                        return;
                    }
                    // The dialog is skipped while the activity is finishing, so a far reading then
                    // ends with no feedback.
                    if (!isFinishing()) {
                        new AlertDialog.Builder(this).setTitle(R.string.failure).setMessage(Html.fromHtml(beat.getLocationName() + " <b>" + getResources().getString(R.string.away) + " " + this.accuracy + " mtrs</b>")).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.failure).create().show();
                        return;
                    }
                    return;
                case 2:
                    tts.speak(getResources().getString(R.string.thank_already_punched_with_given_shift), TextToSpeech.QUEUE_FLUSH, null);
                    return;
                default:
                    return;
            }
        }

        if (this.accuracy <= this.maxDistance) {
            if (isAlreadyScanned()) {
                showAlertDialog(getString(R.string.beatbook), getString(R.string.not_able_punch));
            } else if (!checkScanGap()) {
                return;
            } else {
                recordScan(beat, index + "", "visited");
            }
        } else if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(R.string.failure).setMessage(Html.fromHtml(beat.getLocationName() + " <b>" + getResources().getString(R.string.away) + " " + this.accuracy + " mtrs</b>")).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.failure).create().show();
        }
    }

    @Override
    public void promptLocationSwitchOn() {
        new AlertDialog.Builder(this).setMessage(R.string.switchOnLocationShort).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Location updates restart only after the user taps OK.
                getBeatLoader(SecurityHome.this).startLocationUpdates();
                logEvent("QR_SecurityHome", "LOCATIO");
            }
        }).show();
    }

    public final void initTracking() {
        // Beats and scans (and so rounds) are cleared before the fence request, so the clears cannot wipe
        // anything that request stores.
        this.database.clearBeats();
        this.database.clearContacts();
        LoginManager.getRequestsToFence(this, this);
    }
}
