/*
 * Scans a barcode with a ZXing camera view and returns its text to the caller. onCreate builds the
 * layout in code, with a scanner view and a flashlight button over its top, and asks for the
 * camera permission when needed; onResume starts the camera only once that permission is held, and
 * onPause stops it. handleResult gives optional beep and vibration feedback, returns the text as
 * the "SCAN_RESULT" extra, turns the flash off and finishes.
 */
package com.velnono.security.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;
import com.velnono.subhahuguard.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends Activity implements SurfaceHolder.Callback, ZXingScannerView.ResultHandler {

	public RelativeLayout rootLayout;
	public Button flashButton;

	public ZXingScannerView scannerView;
	
	
	/**
	 * Both flags default to false and beepPlayer to null; playBeepAndVibrate acts on each only
	 * when it is set.
	 */
	public MediaPlayer beepPlayer;
	public boolean vibrateEnabled;
	public boolean beepEnabled;
	private static final int CAMERA_PERMISSION = 1;
	/**
	 * Set by requestCameraPermission so onResume does not ask again after onCreate already asked,
	 * since the permission dialog pauses the activity and onResume runs when it closes.
	 */
	private boolean cameraPermissionRequested = false;

	public int firstCounter = 0;
	public int secondCounter = 0;
	public int thirdCounter = 0;
	public int fourthCounter = 0;
	public boolean useImageView = false;
	/**
	 * Passed to setResult instead of RESULT_OK, so the caller must check for 2 to read
	 * "SCAN_RESULT".
	 */
	public static final int SCAN_COORDINATES = 2;

	@Override
	public void handleResult(Result rawResult) {
		// Feedback comes first, and the flash is switched off before finish closes the screen.
		playBeepAndVibrate();
		Intent scanIntent = new Intent();
		scanIntent.putExtra("SCAN_RESULT", rawResult.getText());

		Log.d("ScannerActivity", rawResult.getText());

		setResult(SCAN_COORDINATES, scanIntent);
		if (scannerView != null) {
			scannerView.setFlash(false);
		}
		finish();
	}
	
	public boolean surfaceReady;
	

	public final boolean hasCameraPermission() {
		return ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	public final void playBeepAndVibrate() {
		final int VIBRATE_DURATION_MS = 200;

		if (beepEnabled) {
			if (beepPlayer != null) {
				beepPlayer.start();
			}
		}

		if (vibrateEnabled) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION_MS);
		}
	}

	public final void requestCameraPermission() {
		String[] permission = {Manifest.permission.CAMERA};
		cameraPermissionRequested = true;
		// Request code 1 routes the answer to the CAMERA_PERMISSION case of
		// onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this, permission, CAMERA_PERMISSION);
	}

	public final void showAlertDialog(String message,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null).create().show();
	}

	/**
	 * Boxed flag flipped on every flash-button press; starting from false, the first press runs
	 * the branch that turns the flash off and sets it true.
	 */
	public Boolean flashOn = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		scannerView = new ZXingScannerView(this);

		flashButton = new Button(this);
		Drawable icon = getResources().getDrawable(R.drawable.flash);
		// setCompoundDrawables draws the icon at the bounds set here, 50 by 50 pixels; the click
		// listener later swaps in icons bounded at 60 by 60.
		icon.setBounds(0, 0, 50, 50);
		flashButton.setText(getString(R.string.flashlight));
		flashButton.setCompoundDrawables(null, null, icon, null);
		RelativeLayout.LayoutParams flashButtonLayoutParams = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		flashButton.setLayoutParams(flashButtonLayoutParams);

		flashButtonLayoutParams = (RelativeLayout.LayoutParams) flashButton.getLayoutParams();
		// A new view's id is View.NO_ID (-1), which equals RelativeLayout.TRUE, so this rule pins
		// the button to the parent's top, offset by the 40-pixel top margin.
		flashButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, scannerView.getId());
		flashButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flashButtonLayoutParams.setMargins(0, 40, 0, 0);

		flashButton.setLayoutParams(flashButtonLayoutParams);

		rootLayout.addView(scannerView);
		rootLayout.addView(flashButton);
		setContentView(rootLayout);
		
		surfaceReady = false;

		// On API 23 and above the camera permission is granted at runtime. onResume does not
		// start the camera until it is granted.
		if (Build.VERSION.SDK_INT >= 23 && !hasCameraPermission()) {
			requestCameraPermission();
		}

		flashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vw) {
				// With flashOn true a press turns the flash on, shows the flashoff icon and sets
				// flashOn false; with it false the reverse happens. Nothing happens while
				// scannerView is null.
				if (getScannerView(ScannerActivity.this) != null) {
					if (flashOn) {
						getScannerView(ScannerActivity.this).setFlash(true);
						Drawable icon = getResources().getDrawable(
								R.drawable.flashoff);
						icon.setBounds(0, 0, 60, 60);
						flashButton.setCompoundDrawables(null, null, icon,
								null);
						flashOn = false;
					} else {
						getScannerView(ScannerActivity.this).setFlash(false);
						Drawable icon = getResources().getDrawable(
								R.drawable.flash);
						icon.setBounds(0, 0, 60, 60);
						flashButton.setCompoundDrawables(null, null, icon,
								null);
						flashOn = true;
					}

				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		scannerView.stopCamera();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case CAMERA_PERMISSION: {
			// Only the first result is checked; an empty array, as when the request is cancelled,
			// falls through with no message.
			if (grantResults.length > 0
					&& grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(getApplicationContext(),
						"Permission Denied, You cannot access and camera",
						Toast.LENGTH_LONG).show();
				if (Build.VERSION.SDK_INT >= 23) {
					// The rationale dialog, whose OK asks again, appears only when the system says
					// it should; otherwise the user sees just the toast.
					if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
						showAlertDialog("You need to allow access to both the permissions",
							new DialogInterface.OnClickListener() {
								@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (Build.VERSION.SDK_INT >= 23) {
									requestPermissions(
										new String[] {Manifest.permission.CAMERA},
										CAMERA_PERMISSION);
								}
							}
						});
						return;
					}
				}
			}
			break;
		}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Without the permission the method returns before startCamera, asking at most once; the
		// resume after the dialog closes comes back here and starts the camera once it is granted.
		if (Build.VERSION.SDK_INT >= 23) {
			if (!hasCameraPermission()) {
				if (!cameraPermissionRequested) {
					requestCameraPermission();
				}
				return;
			} else {
				// Re-creates the scanner view only when it has been set to null; normally the view
				// built in onCreate is reused.
				if (scannerView == null && rootLayout != null) {
					scannerView = new ZXingScannerView(this);
					setContentView(rootLayout);
				}
			}
		} else {
			if (scannerView == null && rootLayout != null) {
				scannerView = new ZXingScannerView(this);
				setContentView(rootLayout);
			}
		}

		// Registers this activity so decoded results reach handleResult, then opens the camera.
		scannerView.setResultHandler(this); 
		scannerView.startCamera();
	}
	
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
			int arg3) {
	}

	@SuppressLint("NewApi")
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
        // The surfaceReady guard lets only the first creation after a destroy replace the content
        // with a fresh scanner view; surfaceDestroyed clears the guard.
        if (!surfaceReady){
        	surfaceReady = true;
        	scannerView = new ZXingScannerView(this);
        	setContentView(scannerView);
        }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		 surfaceReady = false;
	}
	
	
	public static ZXingScannerView getScannerView(ScannerActivity scannerActivity) {
		return scannerActivity.scannerView;
	}
}
