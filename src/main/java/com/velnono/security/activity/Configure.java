/*
 * Edits settings kept in AppUtils preferences: client name and password, apartment name, emergency
 * number, and several numeric intervals and radii. onCreate fills each field from its preference
 * and shows a default (8, 200, 50 or 8) when the stored number is 0. It enables the credential
 * fields only when "login_superadmin_type" is "yes". Every View-taking handler checks the role
 * strings read in onCreate, may save its field and broadcast an action, and then finishes the
 * activity. The handlers therefore depend on onCreate having set clientType and superAdminType
 * first.
 */
package com.velnono.security.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.velnono.subhahuguard.R;

import app.util.AppUtils;

@SuppressLint("NewApi")
public class Configure extends Activity {

	/**
	 * Enabled in onCreate only for a super admin.
	 */
	public EditText userNameEdit,passwordEdit;

	public View progressView;
	/**
	 * Read from "login_clent_type" and defaults to "no". When it is "yes", the emergency number,
	 * geofence, location time and punch radius handlers skip saving.
	 */
	public String clientType;
	/**
	 * Defaults to "no". Only "yes" enables the edit fields in onCreate. onCreateAccount and
	 * onMissingBeatInterval, however, compare against "no", so any other value also takes their
	 * save path.
	 */
	public String superAdminType;
	public EditText aptNameEdit;
	public EditText locationUpdateTimeEdit;
	public EditText geofenceRadiusEdit;
	public EditText punchPatrollingRadiusEdit;
	public EditText missingBeatIntervalEdit;
	public EditText emergencyNumEdit;
	
	/**
	 * Sets visibility at once and again when the fade ends, animating alpha over the platform's
	 * short animation time. The end listener reapplies the final visibility after the fade
	 * completes.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		// Fade the progress spinner in or out with the ViewPropertyAnimator APIs.
		int shortAnimTime = getResources().getInteger(
				android.R.integer.config_shortAnimTime);

		progressView.setVisibility(show ? View.VISIBLE : View.GONE);
		progressView.animate().setDuration(shortAnimTime)
				.alpha(show ? 1 : 0)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						progressView.setVisibility(show ? View.VISIBLE
								: View.GONE);
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configure);
		AppUtils.log(this, "QR_SCAN_CONFIGURE", "activity_configure entering ");
		userNameEdit = (EditText) findViewById(R.id.UserName);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		emergencyNumEdit = (EditText) findViewById(R.id.EmergencyNum);
		missingBeatIntervalEdit = (EditText)findViewById(R.id.MissingBeatIntervalEdit);
		aptNameEdit = (EditText) findViewById(R.id.apt_name);
		
		// If reading the password throws, pw stays null and the password field is left empty.
		String pw = null;
		try {
			pw = AppUtils.getClientPassword(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String username = AppUtils.getStringPref(this, "client_name", null);
		String aptName = AppUtils.getStringPref(this, "apt_name", null);
		String emergencyNumber = AppUtils.getStringPref(this, "emergency_number", null);

		clientType = AppUtils.getStringPref(this, "login_clent_type", "no");
		superAdminType = AppUtils.getStringPref(this,
				"login_superadmin_type", "no");

		AppUtils.log(this, "QR_SCAN_CONFIGURE",
				"login_type client[yes] admin[no]" + clientType);

		if (username != null)
			userNameEdit.setText(username);
		if (pw != null)
			passwordEdit.setText(pw);
		
		if (emergencyNumber != null)
			emergencyNumEdit.setText(emergencyNumber);
		
		if (aptName != null)
			aptNameEdit.setText(aptName);

		// The name, password, emergency number and apartment fields stay read-only unless the user
		// is a super admin.
		boolean clientEnable = false;
		if (superAdminType.equals("yes")) {
			AppUtils.log(this, "QR_SCAN_CONFIGURE", "super admin login");
			clientEnable = true;

		}
		
		userNameEdit.setEnabled(clientEnable);
		passwordEdit.setEnabled(clientEnable);
		emergencyNumEdit.setEnabled(clientEnable);
		aptNameEdit.setEnabled(clientEnable);

		AppUtils.log(this, "QR_SCAN_CONFIGURE", "onCreateAccount "
				+ username);
		progressView = findViewById(R.id.configure_progress);

		locationUpdateTimeEdit = (EditText) findViewById(R.id.LocationUpdateTimeText);
		// A stored 0 and an unset key read the same. For example, a saved "0" makes the field show
		// "8".
		int locationUpdateTime = AppUtils.getIntPref(this,
				"LocationUpdateTime", "0");
		if (locationUpdateTime != 0)
			locationUpdateTimeEdit.setText("" + locationUpdateTime);
		else
			locationUpdateTimeEdit.setText("8");

		geofenceRadiusEdit = (EditText) findViewById(R.id.GeofenceRadiusEdit);
		int geofenceRadius = AppUtils
				.getIntPref(this, "GeofenceRadius", "0");
		// If nothing is stored, the field shows "200".
		if (geofenceRadius != 0)
			geofenceRadiusEdit.setText("" + geofenceRadius);
		else
			geofenceRadiusEdit.setText("200");

		punchPatrollingRadiusEdit = (EditText) findViewById(R.id.PunchPatrollingRadiusEdit);
		int punchPatrollingRadius = AppUtils.getIntPref(this,
				"PunchPatrollingRadius", "0");
		// If nothing is stored, the field shows "50".
		if (punchPatrollingRadius != 0)
			punchPatrollingRadiusEdit.setText("" + punchPatrollingRadius);
		else
			punchPatrollingRadiusEdit.setText("50");

		int intMissingBeat = AppUtils.getIntPref(this,
				"MissingBeatInterval", "0");
		// If nothing is stored, the field shows "8".
		if (intMissingBeat != 0)
			missingBeatIntervalEdit.setText("" + intMissingBeat);
		else
			missingBeatIntervalEdit.setText("8");

	}

	/**
	 * With superAdminType "no", nothing is saved. Otherwise name, password and apartment are each
	 * written only when they changed, and create.auth is broadcast even if nothing changed.
	 */
	public void onCreateAccount(View view) {
		AppUtils.log(this, "QR_SCAN_CONFIGURE", "onCreateAccount");

		if (superAdminType.equals("no")) {
			showProgress(true);
		} else {

			AppUtils.log(this, "QR_SCAN_CONFIGURE", "onCreateAccount "
					+ userNameEdit.getText().toString());
			showProgress(true);

			String oldPassword = AppUtils.getStringPref(this, "client_password",
					null);
			String oldUserName = AppUtils.getStringPref(this, "client_name", null);
			String oldAptName = AppUtils.getStringPref(this, "apt_name", null);

			// Writes when nothing was stored or the text differs. For example, stored "guard1"
			// with field "guard1" skips the write.
			if (!(oldUserName != null && userNameEdit.getText().toString()
					.equals(oldUserName))) {
				AppUtils.saveString(this, "client_name", userNameEdit.getText()
						.toString());
			}

			if (!(oldPassword != null && passwordEdit.getText().toString()
					.equals(oldPassword))) {
				AppUtils.saveString(this, "client_password", passwordEdit
						.getText().toString());
			}
			
			if (!(oldAptName != null && aptNameEdit.getText().toString()
					.equals(oldAptName))) {
				AppUtils.saveString(this, "apt_name", aptNameEdit
						.getText().toString());
			}
			
			Intent intentt = new Intent();
			intentt.setAction("com.sec.guard.net.create.auth");
			sendBroadcast(intentt);
		}
		showProgress(false);
		finish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.configure, menu);
		return true;
	}

	/**
	 * Gated by clientType, not by the super admin flag. The number is saved and the broadcast sent
	 * only when it differs from the stored one, so an unchanged number sends nothing.
	 */
	public void onEmergencyNumber(View view) {
		AppUtils.log(this, "QR_SCAN_CONFIGURE", "onEmergencyNumber");

		if (clientType.equals("yes")) {
			showProgress(true);
		} else {
			AppUtils.log(this, "QR_SCAN_CONFIGURE", "onEmergencyNumber "
					+ emergencyNumEdit.getText().toString());
			showProgress(true);
			String oldEmergencyNum = AppUtils.getStringPref(this, "emergency_number",
					null);

			if (!(oldEmergencyNum != null && emergencyNumEdit.getText().toString()
					.equals(oldEmergencyNum))) {
				AppUtils.saveString(this, "emergency_number", emergencyNumEdit.getText()
						.toString());

				Intent intentt = new Intent();
				intentt.setAction("com.sec.net.create.emergency.num");
				sendBroadcast(intentt);
			}
		}
		showProgress(false);
		finish();

	}

	/**
	 * Logs the previous radius, then stores the field text as a string under the key that onCreate
	 * reads back with getIntPref. The broadcast goes out on every save, changed or not.
	 */
	public void onGeofenceRadius(View view) {

		AppUtils.log(this, "QR_SCAN_CONFIGURE", "onGeofenceRadius");

		if (!clientType.equals("yes")) {
			AppUtils.log(
					this,
					"QR_SCAN_CONFIGURE",
					"onGeofenceRadius "
							+ AppUtils.getIntPref(this, "GeofenceRadius",
									"0"));
			AppUtils.saveString(this, "GeofenceRadius", geofenceRadiusEdit
					.getText().toString());

			Intent intentt = new Intent();
			intentt.setAction("com.sec.net.seofenceRadiusUpdated");
			sendBroadcast(intentt);
		}
		showProgress(true);
		showProgress(false);
		finish();

	}

	/**
	 * Stores the new time without any broadcast, so other components see it only when they next
	 * read the preference.
	 */
	public void onLocationTimeUpdate(View view) {

		AppUtils.log(this, "QR_SCAN_CONFIGURE", "onLocationTimeUpdate");

		if (!clientType.equals("yes")) {
			AppUtils.log(
					this,
					"QR_SCAN_CONFIGURE",
					"onLocationTimeUpdate "
							+ AppUtils.getIntPref(this, "LocationUpdateTime",
									"0"));
			AppUtils.saveString(this, "LocationUpdateTime",
					locationUpdateTimeEdit.getText().toString());
		}
		showProgress(true);
		showProgress(false);
		finish();

	}

	/**
	 * A "no" super admin type closes the screen without saving. Otherwise it saves the interval
	 * and broadcasts disable before enable, so receivers get the enable last.
	 */
	public void onMissingBeatInterval(View view) {

		AppUtils.log(this, "QR_SCAN_CONFIGURE", "onMissingBeatInterval");

		if (superAdminType.equals("no")) {
			showProgress(true);
			showProgress(false);
			finish();
			return;
		} else {

			AppUtils.log(
					this,
					"QR_SCAN_CONFIGURE",
					"onMissingBeatInterval "
							+ missingBeatIntervalEdit.getText().toString());
			showProgress(true);
			AppUtils.saveString(this, "MissingBeatInterval",
					missingBeatIntervalEdit.getText().toString());

			Intent intentt = new Intent();
			intentt.setAction("com.sec.fixedtime.disable");
			sendBroadcast(intentt);

			Intent intentt2 = new Intent();
			intentt2.setAction("com.sec.fixedtime.enable");
			sendBroadcast(intentt2);
		}
		showProgress(false);
		finish();

	}

	/**
	 * Home closes the screen and action_settings opens SettingsActivity; every other item falls
	 * through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		 switch (item.getItemId()) 
		 {
	    case android.R.id.home:
	        finish();
	        return true;
	    case R.id.action_settings: {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		}
	    }
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Gated by clientType like the geofence handler, but it saves without sending a broadcast.
	 */
	public void onPunchPatrollingRadius(View view) {

		AppUtils.log(this, "QR_SCAN_CONFIGURE", "onPunchPatrollingRadius");

		if (!clientType.equals("yes")) {
			AppUtils.log(
					this,
					"QR_SCAN_CONFIGURE",
					"onPunchPatrollingRadius "
							+ AppUtils.getIntPref(this,
									"PunchPatrollingRadius", "0"));
			AppUtils.saveString(this, "PunchPatrollingRadius",
					punchPatrollingRadiusEdit.getText().toString());
		}

		showProgress(true);
		showProgress(false);
		finish();

	}

}
