package com.velnono.security.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.velnono.security.activity.SecurityHome;
import com.velnono.subhahuguard.R;

import androidx.core.app.NotificationCompat;

import androidx.core.content.ContextCompat;

import app.util.MapConfig;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("AlarmReceiver","onReceive");
        this.context = context;

        Calendar calendar = Calendar.getInstance();

        int hour24hrs = calendar.get(Calendar.HOUR_OF_DAY);

        Log.d("hour24hrs:", hour24hrs + "");
        Log.d("hour24hrs:", String.valueOf(MapConfig.tasks));
       if(MapConfig.tasks != null){
            for(int i =0; i<MapConfig.tasks.size(); i++){
                Log.d("hour24hrs:", MapConfig.tasks.get(i).getStart() + "");
                // Start hour is taken from the first two characters of the round time
                if(hour24hrs == Integer.parseInt(MapConfig.tasks.get(i).getStart().substring(0,2)) && MapConfig.tasks.get(i).getStatus()) {
                    MapConfig.tasks.get(i).setStatus(false);
                    showNotification("Beat Info", "Round Started now");
                    break;
                }else{
                    Log.d("hour24hrs:", "roundList " + hour24hrs + "dd" + MapConfig.tasks.get(i).getStart());
                }
            }
        }
        else {
           Log.d("hour24hrs:", "roundList is null");

       }
    }

    @SuppressLint("WrongConstant")
    public void showNotification(String title, String body) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent startIntent = new Intent(context, SecurityHome.class);
            startIntent.setAction("stop.location.service");
            startIntent.setPackage(context.getPackageName());
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pendingToClearVulerbilityService = PendingIntent.getActivity(context,
                    (int) (Math.random() * 100), startIntent, PendingIntent.FLAG_IMMUTABLE);

            String channelId = "0";
            if(channel==null){
                String name = "Citizen Request";
                String description = title;
                int importance = NotificationManager.IMPORTANCE_HIGH;
                channel =
                        new NotificationChannel(channelId, name, importance);
                channel.setDescription(description);
                channel.enableVibration(true);
                channel.setSound(null,null);
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, channelId);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent mIntent = PendingIntent.getActivity(context, 1251, startIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentTitle(title).setContentIntent(mIntent).setSmallIcon(getNotificationIcon()).setContentText(body).setDefaults(NotificationCompat.DEFAULT_ALL).setAutoCancel(true).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.admin)).setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE).setPriority(NotificationCompat.PRIORITY_HIGH).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            Notification notification = builder.build();
            notificationManager.notify(0, notification);
        }
        else {
            Intent startIntent = new Intent(context, SecurityHome.class);
            startIntent.setAction("TO_CLEAR_VULNERBILITY");
            startIntent.setPackage(context.getPackageName());
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pendingToClearVulerbilityService = PendingIntent.getActivity(context,
                    (int) (Math.random() * 100), startIntent, PendingIntent.FLAG_IMMUTABLE);

            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setSound(uri)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSmallIcon(getNotificationIcon())
                    .setContentIntent(pendingToClearVulerbilityService)
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(body));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1251, mBuilder.build());
        }


    }

    public NotificationChannel channel;
    public NotificationManager notificationManager;
    public final int getNotificationIcon() {
        return R.drawable.admin;
    }
    public Context context;


}
