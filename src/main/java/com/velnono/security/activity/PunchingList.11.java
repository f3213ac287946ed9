package com.velnono.security.activity;

import app.adapter.PunchingAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.speech.tts.TextToSpeech;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import callback.ActionCallback;
import com.velnono.subhahuguard.R;
import database.BeatDatabase;
import app.dialog.LoginManager;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import app.model2.BeatBook;
import model.BeatOfficer;
import app.model2.Contact;
import app.util.AppUtils;
import app.util.BeatLoader;

/**
 * Activity that picks the next patrol code for each round pattern, routes a scan by location type
 * and stores and posts punches. Patrol lists are de-duplicated and keep the order of first
 * appearance.
 */
@SuppressLint("NewApi")
public class PunchingList extends BaseActivity implements
		AdapterView.OnItemSelectedListener, ActionCallback,  PunchingAdapter.BeatListener,
		TextToSpeech.OnInitListener, BeatLoader.DialogListener , LoginManager.SuccessCallback {

	/**
	 * beatIndex is also used by saveCheckPoint to hold the minutes since the previous stored scan.
	 */
	public ArrayList<BeatOfficer> allGroups;
	public ArrayList<String> beatNames;
	public String hourPrefix, beatName;
	/**
	 * When both startTime and endTime are set, each must begin with a two-digit hour, or
	 * Integer.parseInt throws.
	 */
	public String employeeCode,  startTime = null, endTime= null;

	public Location lastLocation2;
	public List<ScanResult> wifiScanResults;
	public String logTag="QR_PunchingList";
	public int beatIndex;
	public Context context;
	public String apiKey;
	public TextToSpeech textToSpeech;
	public int attemptCount;
	public String beatId;
	/**
	 * Used by one punch only: saveCheckPoint clears it after attaching it.
	 */
	public String beatBookUrl;
	public String deviceId2 = null;

	public ExpandableListView expandableList;

	public PunchingAdapter listAdapter;

	public Activity activity4 ;


	/**
	 * Returns the code that follows scancode in the reordered hop list. Returns the first code
	 * when scancode is null. Returns null for an empty list, an unknown code, or the last code.
	 * Example: [A,B,C,D,E] is reordered to [A,C,E,B,D], so B follows E and D has no successor.
	 */
	public String getNextHop(String scancode) {
		String temp="";
		// The LinkedHashSet drops repeated codes, so positions below refer to the de-duplicated
		// list.
		Collection<String> localPatrolhops=new LinkedHashSet<String>(getDynamicPatrollingList());
		int i =localPatrolhops.size();
		Object[] array = localPatrolhops.toArray();
		String nextScan= null;
		if (localPatrolhops.size() != 0){


			logIfEnabled(this,"QR_SCAN_HOME","--makeDynamicRound circular list --start");

			int index = 0;
			while (i > 0) {
				logIfEnabled(this, "QR_SCAN_HOME", "circular in hop list scan code " + array[index]);
				i--;
				index++;
			}
			logIfEnabled(this,"QR_SCAN_HOME","--makeDynamicRound circular list --end");

			// The hop order takes positions 0, 2, 4, ... first
			Collection<String> swap_values = new LinkedHashSet<String>();
			for (int oddindex = 0;  oddindex < localPatrolhops.size(); oddindex+=2) {
				logIfEnabled(this,"QR_SCAN_HOME","hop scan code " + array[oddindex].toString());
				swap_values.add(array[oddindex].toString());
			}
			// and then positions 1, 3, 5, ...
			for (int evenindex = 1;  evenindex < localPatrolhops.size(); evenindex+=2) {
				logIfEnabled(this,"QR_SCAN_HOME","hop scan code " + array[evenindex].toString());
				swap_values.add(array[evenindex].toString());
			}

			Object[] swap_array = swap_values.toArray();

			logIfEnabled(this,"QR_SCAN_HOME","--makeDynamicRound hop list --start");
			int index2 = 0;
			while (i > 0) {
				logIfEnabled(this, "QR_SCAN_HOME", "hop list scan code " + swap_array[index2]);
				i--;
				index2++;
			}
			logIfEnabled(this,"QR_SCAN_HOME","--makeDynamicRound hop list --end");

			Iterator<String> iter = swap_values.iterator();

			if(scancode == null){
				temp = iter.next();
				logIfEnabled(this,"QR_SCAN_HOME","getNext_hop returns current "
						+scancode+" and next scan "+temp);
				// return the first element in the newly created list
				return temp;

			}

			logIfEnabled(this,"QR_SCAN_HOME","--start makeDynamicRound --start");

			while(iter.hasNext()){
				temp =iter.next();
				if(iter.hasNext() && (temp.equals(scancode))) {
					nextScan = iter.next();
					logIfEnabled(this,"QR_SCAN_HOME","getNext_hop matches " + temp
							+ " and next scan " + nextScan);
					break;
				}
			}
		}else{
			logIfEnabled(this,"QR_SCAN_HOME","--getNext_hop no elements");
			return nextScan;
		}

		logIfEnabled(this,"QR_SCAN_HOME","getNext_hop returns current "
		+scancode+" and next scan "+nextScan);

		return nextScan;
	}


	/**
	 * Builds a punch record for the scanned code and round type, stores it in
	 * the local database and posts the stored punches. Shift start and end
	 * times are converted to UTC when both are known.
	 */

	public void saveCheckPoint(String woffset, String roundtype) {
		logEvent(logTag," ALEX setRandomCheckPointsToDB");
		String temp;
		// Reset so the gap recorded for a first scan, with no stored lastaddTime, is "0".
		beatIndex =0;
		BeatBook book = new BeatBook();
		Contact detail = new Contact();
		// The Debug round gets the location name and error text only when a location name exists.
		// Every other case uses beatId.
		if (book.getLocationName() != null) {
			temp = roundtype.equalsIgnoreCase("Debug") ? book.getLocationName()+" Error:"+ book.getErrMsg() : beatId;
		} else {
			logIfEnabled(this,"QR_SCAN_PUNCHING", "contact less is null");
			temp = beatId;
		}

		detail.setQrName(temp);

		Calendar startCal = Calendar.getInstance();
		// 'Z' is a literal in the pattern. The text is UTC only because of the next line.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String formattedDate_1 = dateFormat.format(startCal.getTime());

		logIfEnabled(this,"QR_SCAN_PUNCHING", "formattedDate ---"+formattedDate_1);
		logIfEnabled(this,"QR_SCAN_PUNCHING", "getLocationname ---"+book.getLocationName());

		detail.setQrRound("" + employeeCode);

		// "NA" remains as the gap if the stored last-add time fails to parse below.
		detail.setQrGapTime("NA");
		detail.setQrFullTime(formattedDate_1);
		detail.setQrTime(getCurrentTimestamp());
		detail.setQrDate(getCurrentDateString());
		detail.setQrLocationId(book.getLocationId());
		detail.setQrSerial(beatName);
		detail.setQrUserId(book.getUserId());

		wifiScanResults = AppUtils.getScanResults();
		String str = woffset;

		// woffset is stored unchanged as the SSID list.
		detail.setQrSsidList(str);
		if(startTime != null && endTime != null){
			logEvent(logTag, "start Time:" + startTime+"end time:" + endTime);
			// get current time
			Calendar startDate = Calendar.getInstance();

			// parse the start time and end time here
			int st_temp = Integer.parseInt(startTime.substring(0, 2));
			int et_temp = Integer.parseInt(endTime.substring(0, 2));

			String finalstartDate = null;

			// No time zone is set here, so the date prefix uses the device's default zone, unlike
			// formattedDate_1.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

			// Hours under 6 select the branch. If both hours are under 6, both shift times are
			// set. If only the end hour is, only the end time is set. If only the start hour is,
			// only the start time is set. Otherwise both are set.
			if(st_temp < 6 && et_temp < 6){
				startDate.add(Calendar.DAY_OF_MONTH, -1);

				finalstartDate = format.format(startCal.getTime());
				logEvent(logTag, "startDate:" + finalstartDate);

				try{
					// substring(0,11) keeps "yyyy-MM-ddT". The result is a full timestamp only if
					// subtractTimeOffset returns HH:mm:ss text.
					String startTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(startTime) + ".000Z";
					logEvent(logTag, "startTimeUtc:" + startTimeUTC);
					detail.setShiftStartTime(startTimeUTC);
				}catch(ParseException e){
					logEvent(logTag, e.getMessage());
				}
				try{
					String endTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(endTime) + ".000Z";
					logEvent(logTag, "endTimeUtc:" + endTimeUTC);

					detail.setShiftEndTime(endTimeUTC);
				}catch(ParseException e){
					logEvent(logTag, e.getMessage());
				}
			}else{
				if(et_temp < 6){
					startDate.add(Calendar.DAY_OF_MONTH, -1);

					finalstartDate = format.format(startCal.getTime());
					logEvent(logTag, "enddate:" + finalstartDate);

					try{
						String endTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(endTime) + ".000Z";
						logEvent(logTag, "endTimeUtc:" + endTimeUTC);

						detail.setShiftEndTime(endTimeUTC);
					}catch(ParseException e){
						logEvent(logTag, e.getMessage());
					}
				}else{
					if(st_temp < 6){
						startDate.add(Calendar.DAY_OF_MONTH, -1);

						finalstartDate = format.format(startCal.getTime());
						logEvent(logTag, "start:" + finalstartDate);

						try{
							String startTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(startTime) + ".000Z";
							logEvent(logTag, "startTimeUtc:" + startTimeUTC);
							detail.setShiftStartTime(startTimeUTC);
						}catch(ParseException e){
							logEvent(logTag, e.getMessage());
						}
					}else{
						finalstartDate = format.format(startCal.getTime());
						logEvent(logTag, "else:" + finalstartDate);

						logEvent(logTag, "else:" + finalstartDate.substring(0,11));
						try{
							String startTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(startTime) + ".000Z";
							logEvent(logTag, "startTimeUtc:" + startTimeUTC);
							detail.setShiftStartTime(startTimeUTC);
						}catch(ParseException e){
							logEvent(logTag, e.getMessage());
						}

						try{
							String endTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(endTime) + ".000Z";
							logEvent(logTag, "endTimeUtc:" + endTimeUTC);
							detail.setShiftEndTime(endTimeUTC);
						}catch(ParseException e){
							logEvent(logTag, e.getMessage());
						}
					}
				}
			}


		}

		if(startTime != null && endTime != null){
			logEvent(logTag, "start Time:" + startTime+"end time:" + endTime);
			// get current time
			Calendar startDate = Calendar.getInstance();

			// parse the start time and end time here
			int st_temp = Integer.parseInt(startTime.substring(0, 2));
			int et_temp = Integer.parseInt(endTime.substring(0, 2));

			String finalstartDate = null;

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

			if(st_temp < 6 && et_temp < 6){
				startDate.add(Calendar.DAY_OF_MONTH, -1);

				finalstartDate = format.format(startCal.getTime());
				logEvent(logTag, "startDate:" + finalstartDate);

				try{
					String startTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(startTime) + ".000Z";
					logEvent(logTag, "startTimeUtc:" + startTimeUTC);
					detail.setShiftStartTime(startTimeUTC);
				}catch(ParseException e){
					logEvent(logTag, e.getMessage());
				}
				try{
					String endTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(endTime) + ".000Z";
					logEvent(logTag, "endTimeUtc:" + endTimeUTC);

					detail.setShiftEndTime(endTimeUTC);
				}catch(ParseException e){
					logEvent(logTag, e.getMessage());
				}
			}else{
				if(et_temp < 6){
					startDate.add(Calendar.DAY_OF_MONTH, -1);

					finalstartDate = format.format(startCal.getTime());
					logEvent(logTag, "enddate:" + finalstartDate);

					try{
						String endTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(endTime) + ".000Z";
						logEvent(logTag, "endTimeUtc:" + endTimeUTC);

						detail.setShiftEndTime(endTimeUTC);
					}catch(ParseException e){
						logEvent(logTag, e.getMessage());
					}
				}else{
					if(st_temp < 6){
						startDate.add(Calendar.DAY_OF_MONTH, -1);

						finalstartDate = format.format(startCal.getTime());
						logEvent(logTag, "start:" + finalstartDate);

						try{
							String startTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(startTime) + ".000Z";
							logEvent(logTag, "startTimeUtc:" + startTimeUTC);
							detail.setShiftStartTime(startTimeUTC);
						}catch(ParseException e){
							logEvent(logTag, e.getMessage());
						}
					}else{
						finalstartDate = format.format(startCal.getTime());
						logEvent(logTag, "else:" + finalstartDate);

						logEvent(logTag, "else:" + finalstartDate.substring(0,11));
						try{
							String startTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(startTime) + ".000Z";
							logEvent(logTag, "startTimeUtc:" + startTimeUTC);
							detail.setShiftStartTime(startTimeUTC);
						}catch(ParseException e){
							logEvent(logTag, e.getMessage());
						}

						try{
							String endTimeUTC = finalstartDate.substring(0,11) + subtractTimeOffset(endTime) + ".000Z";
							logEvent(logTag, "endTimeUtc:" + endTimeUTC);
							detail.setShiftEndTime(endTimeUTC);
						}catch(ParseException e){
							logEvent(logTag, e.getMessage());
						}
					}
				}
			}


		}

		detail.setQrAttendance("false");
		if (beatBookUrl != null) {
			detail.updateQrUrl(beatBookUrl);
			// Cleared so a later punch does not reuse the same URL.
			beatBookUrl = null;
		}

		detail.setQrRoundType(roundtype);

		if (roundtype.equalsIgnoreCase("visited")){
			// Visited punches get status 2. They record where the visit happened, and they do not
			// move the lastaddTime baseline (see below).
			detail.setServerStatus(2);

			// remember where the visit happened
			AppUtils.saveString(this, "isVisitedLongi", book.getLongitude());
			AppUtils.saveString(this, "isVisitedLati", book.getLatitude());
			AppUtils.saveString(this, "isVisitedLocationName", book.getLocationName());
			AppUtils.saveString(this, "isVisitNotified", "0");

			AppUtils.saveBoolean(this, "isVisited", true);

			saveLastScanTime();
			logIfEnabled(this, logTag, "isVisited Case ");

		}else{
			detail.setServerStatus(0);
			AppUtils.saveBoolean(this, "isVisited", false);
			// The visit-notified flag is reset for every round type.
			AppUtils.saveString(this, "isVisitNotified", "0");
		}


		Calendar scanCalender = Calendar.getInstance();
		// Minute-precision UTC stamp, separate from the millisecond QrFullTime.
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		dateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));

		String formattedDate = dateFormat2.format(scanCalender.getTime());

		detail.setQrTimeStamp(formattedDate);

		detail.setQrPhoneNumber(book.getPhoneNumber());

		if (lastLocation2 != null) {
			// A mock location aborts before anything is written, so no punch is stored or posted.
			if (lastLocation2.isFromMockProvider()) {
				showAlertDialog(
						getResources().getString(R.string.notification),
						getResources().getString(R.string.disable_mock_location)
				);

				return;
			}
			detail.setQrLocation("Latitude: "+lastLocation2.getLatitude() + " Longitude: " + lastLocation2.getLongitude());
			logIfEnabled(this,logTag, "recentLoc "+lastLocation2.getLatitude()+","+lastLocation2.getLongitude());

		} else {
			// Without a location fix, the punch is still saved with these fixed coordinates.
			detail.setQrLocation("Latitude: "+11.91 + " Longitude: " + 77.97);
			logIfEnabled(this,logTag, "recentLoc 11.91,77.97");
		}
		// Set shift end time in qrshiftendtime
		detail.setQrShiftEndTime(hourPrefix);

		final BeatDatabase db=new BeatDatabase(this);


		// minutes since the last added scan, capped at 60
		String st = AppUtils.getStringPref(this, "lastaddTime", null);
		if (st != null) {

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
			Date d;
			Date current_scan;
			try {
				// Both texts come from UTC formatting, and both are parsed here in the same zone,
				// so the difference is a true elapsed time. Example: a gap of 42.5 minutes gives
				// 42, because toMinutes truncates, and 90 minutes is capped to 60. A stored time
				// later than now gives a negative gap, which is not clamped.
				d = format.parse(st);
				current_scan = format.parse(formattedDate_1);

				logIfEnabled(this,logTag," current scan time in addtime "+current_scan.getTime() );
				logIfEnabled(this,logTag," last scan time in addtime "+d.getTime() );

				long diff2 = current_scan.getTime()-d.getTime();

				beatIndex = (int) TimeUnit.MILLISECONDS.toMinutes(diff2);

				logIfEnabled(this,logTag," gapaddTime "+beatIndex );

				if(beatIndex > 60){
					beatIndex = 60;
				}

				detail.setQrGapTime(beatIndex+"");
			} catch (ParseException e) {
				logIfEnabled(this, "QR_SCAN_HOME", "Exception " + e);
			}

		} else {
			detail.setQrGapTime(beatIndex+"");
		}

		// Update the last add time
		logIfEnabled(this,logTag,"getServerStatus VALUE " + detail.getServerStatus());
		// Only non-visited punches reset the baseline for the next gap.
		if (2 != detail.getServerStatus()) {
			Calendar startCal2 = Calendar.getInstance();
			SimpleDateFormat dateFormat2_1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
			dateFormat2_1.setTimeZone(TimeZone.getDefault());

			// Written with the UTC formatter, the same form as formattedDate_1, so the parse above
			// compares like with like.
			AppUtils.saveString(this, "lastaddTime", dateFormat.format(startCal2.getTime()));
		}
		// Get equivalent 24 hours format
		SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
		Calendar cal3 = Calendar.getInstance();
		// Only logged, not stored.
		String newTime = df2.format(cal3.getTime());
		logEvent(logTag,newTime);

		detail.setQrBiometricName(AppUtils.getStringPref(this, "biometricScanning_person", null));

		long rowId = db.insertContact(detail);
		// A row id of -1 means the insert failed. Nothing is posted and the list is not refreshed.
		if (-1 == rowId) {
			showToast("Location Internal Error: Retry. Logout & Login");
			return;
		}

		// Visited and Debug punches leave the beat state unchanged.
		if (detail.getQrRoundType().equalsIgnoreCase("circular") || detail.getQrRoundType().equalsIgnoreCase("rural") ||
				detail.getQrRoundType().equalsIgnoreCase("seniorCitizen") ) {
			book.setBeatState(1);
			listAdapter.notifyDataSetChanged();
		}

		// Every stored punch is sent, not only the one just inserted.
		List<Contact> punches =db.getAllContacts();

		String msg = "";
		if(book.getMessage() != null && !book.getMessage().matches("")){
			msg = book.getMessage();
		}

		// Debug rounds show no dialog and go straight to posting.
		if(!roundtype.equalsIgnoreCase("Debug")) {

			// Offline, the punch stays in the database and this call returns without posting.
			if (!isNetworkAvailable(this)) {

				logEvent(logTag,msg);

				AlertDialog alert = new AlertDialog.Builder(this)
						.setTitle(R.string.good_job)
						.setMessage(msg)
						.setPositiveButton(android.R.string.ok, null)
						.setIcon(R.drawable.success)
						.create();
				if (!isFinishing()) {
					alert.show();
				}
				textToSpeech.speak(getResources().getString(R.string.good_job),
						TextToSpeech.QUEUE_FLUSH,null);
				return ;

			} else {

				AlertDialog alert = new AlertDialog.Builder(this)
						.setTitle(R.string.good_job)
						.setMessage(msg)
						.setPositiveButton(android.R.string.ok, null)
						.setIcon(R.drawable.success)
						.create();
				if (!isFinishing()) {
					alert.show();
				}
			}
		}

		postPunches (punches, roundtype);

	}
	/**
	 * Returns the code after scancode in the de-duplicated patrol list, as iterated from the set.
	 * Returns the first code when scancode is null. Returns null for an empty list, an unknown
	 * code, or the last code.
	 */
	public String getNextReverseCircular(String scancode) {
		String temp="";

		Collection<String> localPatrolhops=new LinkedHashSet<String>(getDynamicPatrollingList());

		int i =localPatrolhops.size();
		Object[] array = localPatrolhops.toArray();
		String nextReverse= null;
		if (localPatrolhops.size() != 0){


			for (int start_index = 0; i > start_index; start_index++) {
				String temp2= (String) array[start_index];
				array[start_index] = array[i - start_index - 1];
				array[i - start_index - 1] = temp2;
			}

			Iterator<String> iter = localPatrolhops.iterator();

			if(scancode == null){
				temp = iter.next();
				logIfEnabled(this,"QR_SCAN_HOME","getNext_reverse_circular returns current "
						+scancode+" and next scan "+temp);
				return temp;
			}
			logIfEnabled(this,"QR_SCAN_HOME","--start makeDynamicRound --start");
			while(iter.hasNext()){
				temp =iter.next();
				if(iter.hasNext() && (temp.equals(scancode))) {
					nextReverse = iter.next();
					logIfEnabled(this,"QR_SCAN_HOME","getNext_reverse_circular matches " + temp
							+ " and next scan " + nextReverse);
					break;
				}
			}
		}else{
			logIfEnabled(this,"QR_SCAN_HOME","--getNext_reverse_circular no elements");
			return  nextReverse;
		}

		logIfEnabled(this,"QR_SCAN_HOME","getNext_reverse_circular returns current " + scancode + " and next scan " + nextReverse);
		return nextReverse;
	}

	public final void routeByRoundType(BeatBook book, String str, String roundtype) {
		// Rural: "visited" is kept only when the wait time is positive. Otherwise the scan is
		// recorded as rural.
		if (book.getLocationType().equalsIgnoreCase("rural")) {
			if (book.getWaitTime() > 0) {
				logEvent(logTag, " visited roundType:rural ");
				if (roundtype.equalsIgnoreCase("visited")) {
					recordScan(book, str, "visited");
				} else {
					logEvent(logTag, " rural roundType:rural 1st case ");
					recordScan(book, str, "rural");
				}
			} else {
				logEvent(logTag, " rural roundType:rural ");
				recordScan(book, str, "rural");
			}
			logEvent(logTag, book.getWaitTime()+" <-waittime roundType:rural " + book.getLocationName());
		}
		else  if (book.getLocationType().equalsIgnoreCase("seniorCitizen")) {

			// Senior-citizen locations also need a positive wait time for a visited record.
			if (book.getWaitTime() > 0 && roundtype.equalsIgnoreCase("visited")){
				recordScan(book, str, "visited");
			}else {
				recordScan(book, str, "seniorCitizen");
			}
			logEvent(logTag, book.getWaitTime()+" <-waitime roundType:seniorCitizen " + book.getLocationName());

		}
		else{
			if (roundtype.equalsIgnoreCase("visited")){
				recordScan(book, str, "visited");
				// Returns before the log line below, so visited scans at other locations are not
				// logged here.
				return;
			}else{

				// matches("") is true only for the empty string, so a whitespace-only message
				// still counts as present.
				if(book.getMessage() != null &&  !book.getMessage().matches("")){

					// sensitive locations carry "nfctag" in their message
					if (book.getMessage().toLowerCase().contains("nfctag")){
						showMessageSelector(book.getMessage(), book.getLocationName(), book, str);
					} else {
						recordScan(book, str, "circular");
					}
				} else {
					recordScan(book, str, "circular");
				}


			}
			logEvent(logTag,"roundType:circular "+book.getLocationName());

		}
	}

	/**
	 * Makes exactly one routeByRoundType call. wifiScanResults is read as last assigned, which
	 * saveCheckPoint refreshes.
	 */
	public final void routeWithSsid(final BeatBook book, final String str, final String roundtype) {
		int flag = 0;

		// append the first scanned SSID when one is known
		if (wifiScanResults != null && wifiScanResults.size() > 0) {
			flag++;
			// The SSID is appended with no separator.
			final String mystr = new String(str + wifiScanResults.get(0).SSID);
			routeByRoundType(book, mystr, roundtype);
		}

		if (flag == 0) {
			routeByRoundType(book, str, roundtype);
		}
	}

	/**
	 * Same lookup rules as getNextHop, but on a list that interleaves the first half with the
	 * second half.
	 */
	public String getNextZigZag(String codeFromTranferMap) {
		String nextScan = "";

		Collection<String> localPatrolhops =
				new LinkedHashSet<String>(getDynamicPatrollingList());

		int i = localPatrolhops.size();
		Object[] array = localPatrolhops.toArray();
		String nextZig = null;
		if (localPatrolhops.size() != 0){
			logIfEnabled(this, "QR_SCAN_HOME", "--getNext_zz list --start");
			int index = 0;
			while (i > 0) {
				logIfEnabled(this, "QR_SCAN_HOME", "circular in zigzag list scan code " + array[index]);
				i--;
				index++;
			}
			logIfEnabled(this, "QR_SCAN_HOME", "--getNext_zz circular list --end");
			// interleave the first half with the second half
			int zzcount = (localPatrolhops.size() / 2);
			int j = zzcount;
			int k = 0;
			Collection<String> swap_values = new LinkedHashSet<String>();

			// The loop runs until both halves are used up. The second half is longer by one when
			// the size is odd.
			while(k != zzcount || j < localPatrolhops.size()) {
				if(k != zzcount) {
					logIfEnabled(this, "QR_SCAN_HOME", "zigzag scan code " + array[k].toString());
					swap_values.add(array[k].toString());
					k++;
				}

				if(j < localPatrolhops.size()) {
					logIfEnabled(this, "QR_SCAN_HOME", "zigzag scan code " + array[j].toString());
					swap_values.add(array[j].toString());
					j++;
				}
			}

			Object[] swap_array = swap_values.toArray();

			logIfEnabled(this,"QR_SCAN_HOME","--getNext_zz zigzag --start");
			int index2 = 0;
			while (i > 0) {
				logIfEnabled(this, "QR_SCAN_HOME", "zigzag list scan code " + swap_array[index2]);
				i--;
				index2++;
			}
			logIfEnabled(this,"QR_SCAN_HOME","--getNext_zz zigzag list --end");

			Iterator<String> iter = swap_values.iterator();

			if(codeFromTranferMap == null){
				nextZig = iter.next();
				logIfEnabled(this,"QR_SCAN_HOME","getNext_zz returns current "
						+codeFromTranferMap+" and next scan "+nextZig);
				// return the first element in the newly created list
				return nextZig;
			}

			while(iter.hasNext()){
				nextScan =iter.next();
				if(iter.hasNext() && (nextScan.equals(codeFromTranferMap))) {
					nextZig = iter.next();
					logIfEnabled(this,"QR_SCAN_HOME","getNext_zz matches " + nextScan
							+ " and next scan " + nextZig);
					break;
				}
			}
		}else{
			logIfEnabled(this, "QR_SCAN_HOME", "--getNext_zz no elements");
			return nextZig;
		}

		logIfEnabled(this,"QR_SCAN_HOME","getNext_zz returns current "
				+ codeFromTranferMap + " and next scan " + nextZig);

		return nextZig;
	}

	@Override
	public void onCodeScanned(String serialcode, String codeType, String codeTitle) {
	}

}
