package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import app.util.BeatLoader;
import app.util.CrashReportHandler;
import app.util.AppUtils;
import app.util.MapConfig;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.adapter.PunchingAdapter;
import org.json.JSONException;

import ble.EasyBle;

import app.model2.BeatBook;
import app.model2.Round;

import billing.Invoice;
import callback.ActionCallback;
import database.BeatDatabase;
import app.dialog.LoginManager;
import app.location.LocationTracker;

/**
 * Shows the beat points for the chosen beat and sends punches. It also handles sync, login
 * results, location callbacks and the action bar switch.
 */
@SuppressLint("NewApi")
public class PunchingList extends BaseActivity
		implements AdapterView.OnItemSelectedListener, ActionCallback, PunchingAdapter.BeatListener,
		TextToSpeech.OnInitListener, BeatLoader.DialogListener, LoginManager.SuccessCallback  {

	
	public  EasyBle bleScanner;
	public  Context context;
	public  List<ScanResult> wifiScanResults =null;

	public String logTag = "QR_PunchingList";
	public BeatLoader callbackHandler;
	public Activity activity4;
	public AlertDialog alertDialog2;


	public String baseUrl;
	public String clientName;
	public AlertDialog alertDialog3;

	public PunchingAdapter listAdapter;
	public ArrayList<Round> roundList;

	public String businessCode, companyKey, companyName, dutyCode, apiKey;

	public LocationTracker locationTracker;
	public Invoice invoice;


	public TextToSpeech textToSpeech;
	public ImageView photoView;

	public int gapTimeMinutes;
	public String startTime = null, endTime = null, employeeCode;


	

	public ProgressDialog progressDialog3;

	public EditText beatSearchBar;
	public Spinner beatSpinner;
	public ArrayList<String> beatNames;
	public int beatIndex;


	public String beatUser, address, announcement;

	public HashMap<String,String> beatMap;
	public String punchStatus;
	public List<BeatBook> beatPointList;
	public TextView roundText;
	public TextView messageText;
	public boolean busy;
	public boolean initialized;

	public int maxDistance, attemptCount;
	public BeatDatabase attendanceDb;

	public Switch actionBarSwitch;
	public TextView coordinatesLabel;
	public Button punchButton;
	public LinearLayout contentLayout;
	public String[] itemLabels;
	public Uri photoUri;
	public ExpandableListView beatListView;
	public AutoCompleteTextView autoCompleteView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.velnono.subhahuguard.R.layout.punching_tag_list);
		activity4 = this;
		context=this;
		attendanceDb = new BeatDatabase(this);
		String loginKey = AppUtils.getStringPref(getApplicationContext(), "district",null);
		// Some district keys get a fixed title. All others use the app name.
		if(loginKey !=null && loginKey.equals("wardha")){
			setTitle("Riverton Civic Patrol");
		}  else if(loginKey!=null && loginKey.equals("citychennai")){
			setTitle("Lakeside Transit Roll Call");
		}else {
			setTitle(com.karumi.dexter.R.string.app_name);
		}

		AppUtils.logWifiInfo(this);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		checkGps();


		logEvent(logTag, getLocationMode() + " mode");

		roundList = new ArrayList<>();
		final Date currentTime = Calendar.getInstance().getTime();


		logEvent(logTag, currentTime.toString());
		logEvent(logTag,getPackageName());
		String mobileNumbers = PhoneNumberUtils.stripSeparators("this is pgo 5550100000");
		logEvent(logTag,"mobile_number "+mobileNumbers);


		wifiScanResults = AppUtils.getScanResults();

		logIfEnabled(this, logTag, "activity_history_list entering ");
		initPermissionRequest();


		if (!requestAppPermissions(this)) {
			requestMissingPermissions();
		}
		callbackHandler = new BeatLoader(this, this, BeatLoader.Priority.HIGH, 5000L, false);

		callbackHandler.setEnabled(true);

		 shouldFetchLocation = true;
		fetchCurrentLocation();



		logEvent(logTag, "isLogging: " + MapConfig.isPaused);
		baseUrl = AppUtils.getStringPref(this,
				"login_key", null);
		apiKey = AppUtils.getStringOrNull(this, "authorizeKey");
		companyKey =AppUtils.getStringOrNull(this, "user_id");

		bindViews();
		textToSpeech = new TextToSpeech(this, this);
		textToSpeech.setSpeechRate(0.75f);


		clientName = AppUtils.getStringPref(this, "client_name",null);


		// A missing, empty or "0" distance falls back to 20. Any other value must be a plain
		// integer, or parseInt throws and onCreate stops here.
		String distance = AppUtils.getStringPref(this, "distance",null);
		if(distance == null || distance.matches("")|| distance.equalsIgnoreCase("0")) {
			maxDistance = 20;
		}else {
			maxDistance = Integer.parseInt(distance);
		}


		logEvent(logTag,"ALEX users"+beatMap);

		refreshRoundDisplay();

		// With "fenceUpdate" set, the local database is cleared and login runs again. The IMEI is
		// preferred over the phone, and with neither stored only the attendance is refreshed. A
		// JSONException is only logged, and by then the local data is already gone.
		if(AppUtils.getBooleanPref(this, "fenceUpdate",false)) {
			String phone = AppUtils.getStringPref(this, "loginPhone", null);
			String imeiNo = AppUtils.getStringPref(this, "loginImei", null);

			logEvent(logTag, "phone: " + phone + " imei " + imeiNo);
			if (imeiNo != null) {
				try {
					attendanceDb.clearAll();
					LoginManager.makeLogin(this, this, baseUrl, "",
							"", imeiNo, this);

				} catch (final JSONException e1) {
					logEvent(logTag, e1.getMessage());

				}
			}else if (phone == null) {

				// This is posted from the main thread, so refreshAttendance runs only after
				// onCreate has returned and the views are bound.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						refreshAttendance(PunchingList.this);


					}
				});

			} else {
				try {
					attendanceDb.clearAll();
					LoginManager.makeLogin(this, this, baseUrl, "",
							"", phone, this);

				} catch (final JSONException e1) {
					logEvent(logTag, e1.getMessage());

				}
			}


		}


		// The gap is only touched when a "timeGap" preference exists. For "wasmartsolution" the
		// parsed value is kept even when it is 0; for every other key a 0 becomes 10. So "0" gives
		// 10 and "15" gives 15.
		String gapTime = AppUtils.getStringPref(this,"timeGap",null);
		if(gapTime != null){
			gapTimeMinutes = Integer.parseInt(gapTime);
			if(loginKey  !=null && loginKey .equals("wasmartsolution")){
				logEvent(logTag, "ALEX TIME GAP FOR TOPS" + Integer.parseInt(gapTime));
				gapTimeMinutes = Integer.parseInt(gapTime);
			} else if(gapTimeMinutes ==0){
				gapTimeMinutes = 10;
				logEvent(logTag,"gaptime "+gapTimeMinutes);
			}
		}

		boolean dynamicPatrolling = AppUtils.getBooleanPref(this, "dynamicPatrolling", false);
		boolean dynamicRoundsDone = AppUtils.getBooleanPref(this, "DynamicRoundsDone", false);
		// A next scan is requested only for dynamic patrolling that is not finished and has no
		// expected scan stored yet.
		if(dynamicPatrolling&& !dynamicRoundsDone){
			String enterngscan = AppUtils.getStringPref(this, "expectedScan", null);
			if(enterngscan ==null)
			{
				getNextScan(null);
			}
		}

		// The not-assigned dialog comes after login and refresh have been started, so it can show
		// while they are still running.
		if(attendanceDb.hasNoAssignment()){
			showNotAssignedDialog();
		}


		beatSearchBar.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
									  int arg3) {
				// The adapter can still be null while typing starts, and filtering is skipped
				// until it exists. Both text callbacks filter, so each edit filters twice.
				if(listAdapter != null)
					listAdapter.getFilter().filter(cs);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if(listAdapter != null)
					listAdapter.getFilter().filter(arg0);
			}
		});







		if (loginKey != null && loginKey.equals("fbrmh")) {


			coordinatesLabel.setText(MapConfig.lastValue + " , " + MapConfig.distance);
			contentLayout.setVisibility(View.VISIBLE);
		}


		// For "fbrmh" the punch button also uploads pending points, or logs in again when none are
		// pending, but only while the network is up. Every other key only reloads the list and the
		// coordinates label.
		if (loginKey != null && loginKey.equals("fbrmh")) {

			punchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

                    initPermissionRequest();
                    loadPunchList(PunchingList.this);

					getTimeText(PunchingList.this).setText(MapConfig.lastValue + " , " + MapConfig.distance);
					if (isNetworkAvailable(PunchingList.this)) {


						List<BeatBook> pointsList = getAttendanceDb(PunchingList.this).getPendingPoints();
						if (pointsList.size() > 0) {

							// Sorting uses BeatBook's natural ordering, so points are sent in that
							// order.
							Collections.sort(pointsList);
							loadEmployeeList(PunchingList.this, pointsList);

						} else {
							String phone = AppUtils.getStringPref(PunchingList.this, "loginPhone", null);
							String imeiNo = AppUtils.getStringPref(PunchingList.this, "loginImei", null);

							logEvent(getLogTag(PunchingList.this), "phone:" + phone + "imei" + imeiNo);
							if (imeiNo != null) {
								try {
									getAttendanceDb(PunchingList.this).clearAll();
									LoginManager.makeLogin(PunchingList.this, PunchingList.this, getNetworkName(PunchingList.this), "",
											"", imeiNo, PunchingList.this);

								} catch (final JSONException e1) {
									logEvent(getLogTag(PunchingList.this), e1.getMessage());

								}
							} else if (phone == null) {

								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										refreshAttendance(PunchingList.this);


									}
								});

							} else {
								try {
									getAttendanceDb(PunchingList.this).clearAll();
									LoginManager.makeLogin(PunchingList.this, PunchingList.this, getNetworkName(PunchingList.this), "",
											"", phone, PunchingList.this);

								} catch (final JSONException e1) {
									logEvent(getLogTag(PunchingList.this), e1.getMessage());

								}
							}


						}
					}


				}


			});

		} else {
			coordinatesLabel.setText(MapConfig.lastValue + " , " + MapConfig.distance);
			contentLayout.setVisibility(View.VISIBLE);
			punchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					initPermissionRequest();
					loadPunchList(PunchingList.this);
					getTimeText(PunchingList.this).setText(MapConfig.lastValue + " , " + MapConfig.distance);

				}
			});


		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(com.velnono.subhahuguard.R.menu.admin_action, menu);
		MenuItem itemBecome = menu.findItem(com.velnono.subhahuguard.R.id.bescom);
		MenuItem inWater = menu.findItem(com.velnono.subhahuguard.R.id.inWater);
		MenuItem outWater = menu.findItem(com.velnono.subhahuguard.R.id.outWater);
		MenuItem inmilk = menu.findItem(com.velnono.subhahuguard.R.id.inmilk);

		MenuItem waterReading = menu.findItem(com.velnono.subhahuguard.R.id.waterReading);
		MenuItem occu = menu.findItem(com.velnono.subhahuguard.R.id.occupancy);
		MenuItem itemRandom = menu.findItem(com.velnono.subhahuguard.R.id.randomvisit);
		MenuItem randomPoint = menu.findItem(com.velnono.subhahuguard.R.id.randomcheckspoint);

		String labelPermission = AppUtils.getStringPref(this,"label",null);
		// The "company" label shows the meter and occupancy items and hides the random checkpoint.
		// Other labels keep the menu's own visibility.
		if(labelPermission != null && labelPermission.equalsIgnoreCase("company")) {
			randomPoint.setVisible(false);
			itemBecome.setVisible(true);
			inWater.setVisible(true);
			outWater.setVisible(true);
			inmilk.setVisible(true);
			waterReading.setVisible(true);
			occu.setVisible(true);

		}


		final MenuItem itemSwitch = menu.findItem(com.velnono.subhahuguard.R.id.myswitch);
		itemSwitch.setActionView(com.velnono.subhahuguard.R.layout.switch_layout);

		final TextView tvRural = (TextView) itemSwitch.getActionView().findViewById(com.velnono.subhahuguard.R.id.tvRural);

		actionBarSwitch = (Switch) itemSwitch.getActionView().findViewById(com.velnono.subhahuguard.R.id.switchForActionBar);

		// This replaces the process-wide handler every time the menu is created, not only this
		// activity's handler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));




		String loginKey = AppUtils.getStringPref(PunchingList.this, "operational",null);
		// For "ksp" the rural switch and its label are hidden, but the listener is still attached.
		if(loginKey !=null && loginKey.equalsIgnoreCase("ksp")){
			actionBarSwitch.setVisibility(View.GONE);
			tvRural.setVisibility(View.GONE);

		}

		actionBarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Checked sends the punch as "rural" through postPunchRequest. Unchecked sends it
				// as "marked" through submitPunchData. The status is set before it is read back as
				// the last argument.
				if (isChecked) {
					setMarkedStatus(PunchingList.this, "rural");
					tvRural.setText("Non-Shift Points");
					// Checking the switch stores "fenceUpdate", so the next onCreate clears the
					// database and logs in again.
					AppUtils.saveBoolean(PunchingList.this,"fenceUpdate",true);
					postPunchRequest(PunchingList.this, getAnnouncement(PunchingList.this), getAddress(PunchingList.this),getMarkedStatus(PunchingList.this));

				} else {
					setMarkedStatus(PunchingList.this, "marked");
					tvRural.setText("Non-Shift Points");
					submitPunchData(PunchingList.this, getAnnouncement(PunchingList.this), getAddress(PunchingList.this),getMarkedStatus(PunchingList.this) );
				}
			}
		});
		return true;
	}

	@Override
	public void onDestroy() {


		logEvent(logTag, "onDestroy");
		// Dialogs still showing are dismissed before the window goes away. The BLE scanner is
		// released here because nothing else releases it.
		if (progressDialog3 != null && progressDialog3.isShowing()) {
			progressDialog3.dismiss();
		}
		if (bleScanner != null) {
			bleScanner.release();
		}
		if (alertDialog3 != null && alertDialog3.isShowing()) {
			alertDialog3.dismiss();
		}
		super.onDestroy();

	}

	@Override
	public void onInit(int status) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		logIfEnabled(this, logTag, "onItemSelected " + "id " + id
				+ " view id " + parent.getId());
		// Only the beat spinner drives list loading. Selections from other adapter views are only
		// logged.
		if (com.velnono.subhahuguard.R.id.UserIdsList == parent.getId()) {
			String branch = null;

			beatUser = parent.getItemAtPosition(position).toString();
			logEvent(logTag, "beat:" + beatUser);
			boolean isFixedCounter = AppUtils.getBooleanPref(this, "FixedTimePatrol", false);
			logEvent(logTag, "FixedTimePatrol:" + isFixedCounter);
			// If parsing fails, branch stays null and the lists below are built with a null
			// branch.
			try {

				if (beatNames != null && beatNames.size() > 0) {
					String marked = beatNames.get(position);

					branch = findActiveBranch(marked);
				}
			} catch (ParseException e) {
				logEvent(logTag, e.getMessage());

			}


			announcement = beatNames.get(position);
			logEvent(logTag, "beat:" + announcement);
			address = branch;
			// The duty code chooses which list builder runs and which status string it gets.
			if (dutyCode.equalsIgnoreCase("rural")) {
				populateRuralAndSeniorList(beatNames.get(position), branch, "rural");
			} else {
				populateBeatList(beatNames.get(position), branch, "marked");
			}
			if (startTime != null && endTime != null) {
				logEvent(logTag, "startTime and endtime are not null " +
						"start time" + startTime + "endtime" + endTime);
			}

			logEvent(logTag, announcement + " before calling setBeatOfficer ");
			loadBeatOfficers(announcement);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem option) {
		switch (option.getItemId()) {

			case com.velnono.subhahuguard.R.id.randomcheckspoint:
				showRandomCheckDialog();
				return true;
			case com.velnono.subhahuguard.R.id.AddBeatPoint:
				showAddBeatPointDialog();
				return true;
			case com.velnono.subhahuguard.R.id.NearByBeatPoint:
				// Each tap flips the stored "nearbyLocal" flag and does nothing else.
				boolean isRequired = AppUtils.getBooleanPref(this, "nearbyLocal", false);
				if (!isRequired) {
					AppUtils.saveBoolean(this, "nearbyLocal", true);
				} else {
					AppUtils.saveBoolean(this, "nearbyLocal", false);
				}
				return true;

			case com.velnono.subhahuguard.R.id.shifts:
				showShiftsDialog();
				return true;

			case com.velnono.subhahuguard.R.id.randomvisit:
				openRandomVisitScreen();

				return true;

			// Each reading item stores its own punchStatus before opening the same location
			// picker.
			case com.velnono.subhahuguard.R.id.bescom:
				punchStatus = "Bescom";

				showLocationPicker();

				return true;
			case com.velnono.subhahuguard.R.id.inWater:
				punchStatus = "InWater";

				showLocationPicker();
				return true;
			case com.velnono.subhahuguard.R.id.outWater:
				punchStatus = "OutWater";

				showLocationPicker();
				return true;
			case com.velnono.subhahuguard.R.id.inmilk:
				punchStatus = "InMilk";

				showLocationPicker();
				return true;

			case com.velnono.subhahuguard.R.id.waterReading:
				punchStatus = "waterReadings";

				showLocationPicker();
				return true;
			case com.velnono.subhahuguard.R.id.occupancy:
				punchStatus = "occupancy";

				showLocationPicker();
				return true;
			// When online, pending points are uploaded in their natural sort order. If none are
			// pending, the database is cleared and login runs again, using the same IMEI, phone or
			// refresh order as onCreate. When offline, only a toast is shown.
			case com.velnono.subhahuguard.R.id.sync:


				if (isNetworkAvailable(PunchingList.this)) {

					List<BeatBook> pointsList = attendanceDb.getPendingPoints();
					if (pointsList.size() > 0) {

						Collections.sort(pointsList);

						uploadBeatPoints(pointsList);

					} else {
						String phone = AppUtils.getStringPref(this, "loginPhone", null);
						String imeiNo = AppUtils.getStringPref(this, "loginImei", null);

						logEvent(logTag, "phone:" + phone + "imei" + imeiNo);
						if (imeiNo != null) {
							try {
								attendanceDb.clearAll();

								LoginManager.makeLogin(this, this, baseUrl, "",
										"", imeiNo, this);

							} catch (final JSONException e1) {
								logEvent(logTag, e1.getMessage());

							}
						} else if (phone == null) {

							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									refreshAttendance(PunchingList.this);

								}
							});

						} else {
							try {
								attendanceDb.clearAll();
								LoginManager.makeLogin(this, this, baseUrl, "",
										"", phone, this);

							} catch (final JSONException e1) {
								logEvent(logTag, e1.getMessage());

							}
						}


					}
				} else {
					showToast(getResources().getString(
							com.velnono.subhahuguard.R.string.please_check_internet_connection));

				}

				return true;

			default:
				return false;
		}

	}

	@Override
	public void onPause() {

		// Updates are paired with startUpdates in onResume, so they run only while the activity is
		// in the foreground.
		callbackHandler.stopUpdates();
		super.onPause();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results are forwarded so BeatLoader can resume its own requests. The null
		// check covers a result arriving before onCreate creates it.
		if (callbackHandler != null) {
			callbackHandler.onPermissionResult(requestCode, grantResults);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();

	}

	public Bitmap photoBitmap;

	/**
	 * The photo is rebuilt from the saved "pic_uri": loaded, rotated to its stored orientation and
	 * scaled to 500. On IOException the earlier bitmap and view stay unchanged.
	 */
	@Override
	public void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
		photoUri = outState.getParcelable("pic_uri");
		if (photoUri != null) {
			try {
				photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
				photoBitmap = correctImageOrientation(photoBitmap, photoUri);
				photoBitmap = scaleBitmapKeepRatio(photoBitmap, 500);
				photoView.setImageBitmap(photoBitmap);
				logEvent(logTag, "Image set 2");
			} catch (IOException ex) {
				String error = ex.getMessage();
				logEvent(logTag, error);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Location settings are checked only when Play Services is usable, and updates restart on
		// every resume.
		if (checkPlayServices()) {
			checkLocationSettings(true);
		}

		callbackHandler.startUpdates();



	}

	/**
	 * LoginManager may report from another thread. runOnUiThread runs onApiSuccess at once when
	 * already on the UI thread and posts it otherwise.
	 */
	@Override
	public void onSuccess() {
		runOnUiThread(this::onApiSuccess);
	}

	@Override
	public void onMockLocationDetected(View.OnClickListener onRetryClick,
									   DialogInterface.OnClickListener onCloseClick) {

		showAlertDialog(getResources().getString(com.velnono.subhahuguard.R.string.notification),
				getResources().getString(com.velnono.subhahuguard.R.string.disable_mock_location));
		// Setting busy lets other code see that a mock location was detected while the alert is
		// up.
		busy = true;
	}

}
