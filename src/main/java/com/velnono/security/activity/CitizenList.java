/*
 * Shows pending citizen requests in a list built by PendingRequestAdapter and lets the user accept
 * or reject one through a confirmation dialog. onCreate registers a callback with MainService,
 * opens BeatDatabase, attaches the adapter and broadcasts the newCitizen action; the Sync menu
 * item sends the same broadcast. When the service reports citizen request or status results,
 * refreshList rebuilds the adapter on the UI thread. The adapter callbacks store the tapped
 * citizen in selectedCitizen before a dialog opens, and the dialog's YES handler reads it later to
 * update that device's status.
 */
package com.velnono.security.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.velnono.security.services.MainService;
import com.velnono.subhahuguard.R;

import app.util.AppUtils;

import app.adapter.PendingRequestAdapter;

import database.BeatDatabase;

import callback.RequestCallback;

import app.model2.Citizen;

@SuppressLint("NewApi")
public class CitizenList extends Activity implements
		PendingRequestAdapter.RequestActionListener {
	public static String TAG = "QR_CitizenList";

	/**
	 * Opened in onCreate; the updateStatus calls in the dialog handlers rely on that.
	 */
	public BeatDatabase repository;
	public PendingRequestAdapter adapter;
	public ListView listView;
	/**
	 * Written by the adapter callbacks and read only when YES is pressed, so a second tap before
	 * confirming changes which device the pending dialog acts on.
	 */
	public Citizen selectedCitizen;

	@Override
	public void onAccept(Citizen user) {
		AppUtils.log(this, "QR_SCAN_BROADCAST", "reject");
		selectedCitizen = user;
		confirmReject();
	}

	@Override
	public void onReject(Citizen user) {
		AppUtils.log(this, "QR_SCAN_BROADCAST", "accept");
		selectedCitizen = user;
		confirmAccept();
	}

	public void confirmErase() {

		AlertDialog.Builder alert = new AlertDialog.Builder(CitizenList.this);
		alert.setTitle("Confirm");
		alert.setMessage("Are you sure?");
		alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				repository.open();

				dialog.dismiss();
				finish();// call finish to refresh the list
			}
		});

		alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert.create().show();
	}

	/**
	 * On YES, stores the "accepted" status keyed by device id, saves that id in the "citizenId"
	 * preference, broadcasts acceptE for other components, and then rebuilds the list. NO only
	 * closes the dialog and leaves the status unchanged.
	 */
	public final void confirmAccept() {

		AlertDialog.Builder alert = new AlertDialog.Builder(CitizenList.this);
		alert.setTitle("Confirm");
		alert.setMessage("Are you sure?");
		alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				dialog.dismiss();
				repository.updateStatus(selectedCitizen.getDeviceId(),
						"accepted");
				AppUtils.saveString(CitizenList.this, "citizenId"
						, selectedCitizen.getDeviceId());
				Intent intentt = new Intent();
				intentt.setAction("com.sec.start.noti.lockeddoor.acceptE");
				sendBroadcast(intentt);

				refreshList();
			}
		});
		alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alert.create().show();

	}

	/**
	 * On YES, stores the "rejected" status for the selected device id and then rebuilds the list.
	 * NO only dismisses the dialog.
	 */
	public final void confirmReject() {
		AlertDialog.Builder alert = new AlertDialog.Builder(CitizenList.this);
		alert.setTitle("Confirm");
		alert.setMessage("Are you sure?");
		alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				repository.updateStatus(selectedCitizen.getDeviceId(),
						"rejected");
				dialog.dismiss();
				adapter.notifyDataSetChanged();
				refreshList();
			}
		});
		alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alert.create().show();
		// Runs as soon as the dialog is shown, before any choice is made; the YES handler
		// refreshes again after its update.
		refreshList();

	}

	/**
	 * Replaces the adapter with a new instance instead of only notifying the old one. The work is
	 * posted with runOnUiThread, so callers on any thread can use it, including the service
	 * callback. The activity is passed as both the context and the action listener.
	 */
	public void refreshList() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter = new PendingRequestAdapter(
						CitizenList.this,
						CitizenList.this);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locked_door_list);
		AppUtils.log(this, TAG, "activity_citizen_list entering ");

		// Lets MainService trigger refreshList when citizen request or status results arrive.
		MainService.setRequestCallback(statusListener);


		repository = new BeatDatabase(this);

		repository.open();

		adapter = new PendingRequestAdapter(this, this);

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		getActionBar().setTitle("Citizen Requests");

		// Sends the same newCitizen action as the Sync menu item whenever the screen opens.
		Intent intentt = new Intent();
		intentt.setAction("com.sec.start.noti.newCitizen");
		sendBroadcast(intentt);

		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#42A5F5")));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.locked_door_action, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home closes the screen, Erase asks for confirmation, and Sync re-sends the newCitizen
		// broadcast. Any other item returns false so the framework can handle it.
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			return true;
		}
		case R.id.Erase:{
			AppUtils.log(this,"QR_SCAN_HISTORY","Erase");
			confirmErase();
			return true;
		}
		case R.id.Sync:{
			AppUtils.log(this,TAG,"Sync ");
			Intent intentt = new Intent();
			intentt.setAction("com.sec.start.noti.newCitizen");
			sendBroadcast(intentt);

			return true;
		}
		default:
			break;
		}

		return false;
	}

	/**
	 * Only the citizen request and status results cause a refresh. The boolean is ignored, so a
	 * false result rebuilds the list too.
	 */
	public RequestCallback statusListener = new RequestCallback() {

		@Override
		public void onLoginResult(boolean value) {
		}

		@Override
		public void onSyncResult(boolean value) {
		}

		@Override
		public void onUploadResult(boolean value) {
		}

		@Override
		public void onCitizenRequestResult(boolean value) {
			refreshList();

		}

		@Override
		public void onCitizenStatusResult(boolean value) {
			refreshList();
		}
	};
}
