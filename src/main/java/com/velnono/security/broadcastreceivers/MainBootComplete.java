package com.velnono.security.broadcastreceivers;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import app.util.AppUtils;
import app.util.MapConfig;

/**
 * Receives the location alarm (start.location.service every 2 minutes, request code 1253), its stop
 * (stop.location.service), the dynamic-patrol loop alarm, the stop-ringtone action and boot completed,
 * after which it sets the location alarm again for a logged-in user.
 */
public class MainBootComplete extends BroadcastReceiver {

    public static final String TAG = "QR_BOOT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppUtils.log(context, TAG, "onReceive " + action);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            if (AppUtils.getStringPref(context, "authorizeKey", null) != null) {
                Intent alarm = new Intent(context, MainBootComplete.class);
                alarm.setAction("start.location.service");
                PendingIntent pending = PendingIntent.getBroadcast(context, 1253, alarm,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 2 * 60 * 1000, pending);
            }
        } else if ("start.location.service".equals(action)) {
            Intent service = new Intent(context, MainService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
        } else if ("stop.location.service".equals(action)) {
            context.stopService(new Intent(context, MainService.class));
        } else if ("com.sec.alarm.loop.completed".equals(action)) {
            // Set 30 minutes after a dynamic patrol loop ends: the next loop starts at expectedScan.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(TAG, "Patrol loop", NotificationManager.IMPORTANCE_HIGH));
            }
            manager.notify(1254, new NotificationCompat.Builder(context, TAG)
                    .setContentTitle("Beat Info")
                    .setContentText("Start the next loop: go to " + AppUtils.getStringPref(context, "expectedScan", ""))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .build());
        } else if ("com.sec.start.noti.stopRingtoneE".equals(action)) {
            if (MapConfig.player != null) {
                MapConfig.player.stop();
                MapConfig.player.release();
                MapConfig.player = null;
            }
        }
    }
}
