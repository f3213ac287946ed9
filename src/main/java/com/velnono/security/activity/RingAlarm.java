/*
 * Plays the device's default alarm ringtone on a fullscreen, untitled screen as soon as it is
 * created, after logging a "Ring Alarm" event. onCreate builds the MediaPlayer and hands it to
 * playAlarmSound, and onDestroy stops and releases that same player.
 */
package com.velnono.security.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.util.AppUtils;

public class RingAlarm extends Activity {

	public MediaPlayer alarmPlayer = null;
	
	/**
	 * Starts playback from a new thread; any Throwable thrown by start is logged at info level and
	 * otherwise ignored.
	 */
	public final void playAlarmSound() {
		
		new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                	alarmPlayer.start();
                } catch (Throwable t) {
                    Log.i("Animation", "Thread  exception " + t);
                }
            }
        }).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String strSimpleDS = "Ring Alarm";
		AppUtils.log(this, "QR_SCAN_ALARM", strSimpleDS);
		alarmPlayer = MediaPlayer.create(this, android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM));
		playAlarmSound();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is nulled after release so no later call touches a released player.
		if (alarmPlayer != null) {
			alarmPlayer.stop();
			alarmPlayer.release();
			alarmPlayer = null;
		}
	}
}
