/*
 * Reads a vehicle number plate from the back camera with the Mobile Vision text recognizer and
 * returns it to the caller. setupScanner retries every 3 seconds until the recognizer is
 * operational, then builds a CameraSource, ties camera start and stop to the SurfaceView's
 * surface, and attaches a processor that joins the recognised text, keeps its letters and digits
 * and tests the result with isValidPlateNumber. A match is shown, returned as the "key" extra with
 * RESULT_OK, saved under "vehicle", and closes the screen. Delayed starts 5 seconds after setup
 * check the permission first; onStop cancels pending ones and stops the camera, and onDestroy
 * releases it.
 */
package com.velnono.security.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import app.util.AppUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanningNumberPlate extends BaseActivity {

	private static final int REQUEST_CODE_CAMERA_PERMISSION = 101;
	public SurfaceView surfaceView;
	public TextView resultText;
	public CameraSource cameraSource;
	private final Handler handler = new Handler();

	/**
	 * Static accessors through which the anonymous callbacks reach this activity's fields and
	 * methods.
	 */
	public static SurfaceView getSurfaceView(
			ScanningNumberPlate scanningNumberPlate) {
		return scanningNumberPlate.surfaceView;
	}

	public static CameraSource getCameraSource(
			ScanningNumberPlate scanningNumberPlate) {
		return scanningNumberPlate.cameraSource;
	}

	public static void setupScannerDeferred(
			ScanningNumberPlate scanningNumberPlate) {
		scanningNumberPlate.setupScanner();
	}

	public static boolean checkPlateNumber(ScanningNumberPlate activity,
			String plateNumber) {
		return activity.isValidPlateNumber(plateNumber);
	}

	public static TextView getResultText(
			ScanningNumberPlate scanningNumberPlate) {
		return scanningNumberPlate.resultText;
	}

	/**
	 * Two formats are accepted, uppercase letters only: "KA01AB1234" is two letters, two digits,
	 * one or two letters and three or four digits, and "KA123456" is two letters and six digits.
	 * Both patterns are anchored, so find succeeds only on a whole-string match.
	 */
	public final boolean isValidPlateNumber(String str) {
		Pattern exp1 = Pattern
				.compile("^[A-Z]{2}[0-9]{2}[A-Z]{1,2}[0-9]{3,4}$");
		Pattern exp2 = Pattern.compile("^[A-Z]{2}[0-9]{6}$");

		Matcher match1 = exp1.matcher(str);
		Matcher match2 = exp2.matcher(str);

		boolean patternMatched = (match1.find() && match1.group().equals(str))
				|| (match2.find() && match2.group().equals(str));

		return patternMatched;
	}

	public final void setupScanner() {
		TextRecognizer textRecognizer = new TextRecognizer.Builder(
				getApplicationContext()).build();
		// While the recognizer is not ready, no camera is built and setupScanner runs again from a
		// fresh Handler after 3 seconds, repeating until isOperational is true.
		if (!textRecognizer.isOperational()) {
			logEvent("QR_ScanningNumberPlate",
					"Detector dependencies not loaded yet");

			// Try again once the recognizer dependencies may be available
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setupScannerDeferred(ScanningNumberPlate.this);
					logEvent("QR_ScanningNumberPlate", "startCameraSource");
				}
			}, 3000);
		} else {
			// These are requests: the camera picks a supported preview size near 1280 by 1024, and
			// 0.5 frames per second means roughly one frame every two seconds reaches the
			// recognizer.
			cameraSource = new CameraSource.Builder(getApplicationContext(),
					textRecognizer).setFacing(CameraSource.CAMERA_FACING_BACK)
					.setRequestedPreviewSize(1280, 1024)
					.setAutoFocusEnabled(true).setRequestedFps(0.5f).build();

			if (cameraSource != null) {
				// Delayed start after 5 seconds; if the permission is still missing it asks for
				// it, and onRequestPermissionsResult starts the camera on a grant.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (ContextCompat.checkSelfPermission(
								ScanningNumberPlate.this,
								Manifest.permission.CAMERA)
								!= PackageManager.PERMISSION_GRANTED) {
							ActivityCompat
									.requestPermissions(
											ScanningNumberPlate.this,
											new String[] { Manifest.permission.CAMERA },
											REQUEST_CODE_CAMERA_PERMISSION);

							return;
						} else {
							try {
								getCameraSource(ScanningNumberPlate.this)
										.start(getSurfaceView(
												ScanningNumberPlate.this)
												.getHolder());
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}, 5000);
			}

			surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

				public void surfaceDestroyed(SurfaceHolder holder) {
					// Stops, but does not release, the camera when the surface goes away;
					// onDestroy releases it.
					cameraSource.stop();
				}

				// Starts the camera on the new surface when the permission is held, so the preview
				// returns after onStop stopped it; an IOException from start is logged with its
				// message.
				public void surfaceCreated(SurfaceHolder holder) {

					try {
						if (ContextCompat.checkSelfPermission(
								ScanningNumberPlate.this.getApplicationContext(),
								Manifest.permission.CAMERA)
								!= PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(
									ScanningNumberPlate.this,
									new String[] { Manifest.permission.CAMERA },
									REQUEST_CODE_CAMERA_PERMISSION);

							logEvent("QR_ScanningNumberPlate",
									"requestPermissionID");

							return;
						} else {
							if (cameraSource != null) {
								getCameraSource(
										ScanningNumberPlate.this)
										.start(getSurfaceView(
												ScanningNumberPlate.this)
												.getHolder());

								logEvent("QR_ScanningNumberPlate",
										"mCameraSource START");
							}
						}
					} catch (IOException ioe) {
						logEvent(
								"QR_ScanningNumberPlate",
								ioe.getMessage());
					}
				}

				public void surfaceChanged(SurfaceHolder arg0, int arg1,
						int arg2, int arg3) {
				}
			});

			textRecognizer.setProcessor(new Detector.Processor<TextBlock>() {
				public void release() {
				}

				public void receiveDetections(
						Detector.Detections<TextBlock> detections) {
					// The processor is called off the main thread, so the work that touches views
					// is posted to resultText; an empty detection set posts nothing.
					final SparseArray<TextBlock> detectedItems = detections
							.getDetectedItems();

					logEvent("QR_ScanningNumberPlate",
							detectedItems.toString());

					if (detectedItems.size() != 0) {

						resultText.post(new Runnable() {
							public void run() {
								StringBuilder stringBuilder = new StringBuilder();

								// Blocks are joined with no separator in SparseArray index order,
								// so "KA 01" and "AB 1234" become "KA 01AB 1234".
								for (int i = 0; i < detectedItems.size(); i++) {
									TextBlock item = (TextBlock) detectedItems
											.valueAt(i);

									if (item.getValue().length() > 0) {
										stringBuilder.append(item
												.getValue());
									}

								}

								// Keep only letters and digits of the recognised text
								StringBuilder stringBuilderNew = new StringBuilder();
								// Only ASCII letters and digits survive, turning "KA 01AB 1234"
								// into "KA01AB1234"; each kept character is logged, each dropped
								// one printed to standard output, and lowercase letters are kept
								// unchanged.
								for (int i = 0; i < stringBuilder.length(); i++) {
									char c = stringBuilder.charAt(i);

									if ((c >= 'a' && c <= 'z')
											|| (c >= 'A' && c <= 'Z')) {
										stringBuilderNew.append(c);
										logEvent(
												"QR_ScanningNumberPlate",
												"Alpabet:" + c
														+ "");
									} else if (c >= '0' && c <= '9') {
										stringBuilderNew.append(c);
										logEvent(
												"QR_ScanningNumberPlate",
												"digit:" + c
														+ "");
									} else {
										System.out
												.println(c
														+ " is A SPECIAL CHARACTER.");
									}
								}

								String plateNumber = stringBuilderNew
										.toString().trim()
										.replaceAll("\n", "");

								// The whole joined text must match, so extra words in the frame
								// fail it: "KA01AB1234" plus a block "TAXI" gives
								// "KA01AB1234TAXI", which matches neither pattern.
								if (checkPlateNumber(
										ScanningNumberPlate.this,
										plateNumber)) {
									resultText.setText(plateNumber
											.toUpperCase());

									logEvent(
											"QR_ScanningNumberPlate",
											plateNumber.toUpperCase());
									Intent intent = new Intent();
									intent.putExtra("key", plateNumber
											.toUpperCase());
									setResult(RESULT_OK, intent);

									// The stored value is read back from resultText, which at this
									// point holds the uppercased plate set just above.
									AppUtils.saveString(
											ScanningNumberPlate.this,
											"vehicle", getResultText(
													ScanningNumberPlate.this)
													.getText()
													.toString());
									// finish only schedules the close, so the log call after it
									// still runs.
									finish();

									logEvent(
											"QR_ScanningNumberPlate",
											"Vehicle Number:"
													+ stringBuilderNew
															.toString()
															.trim()
															.replaceAll(
																	"\n",
																	""));
								} else {
									// Non-matching text is only logged; later frames keep arriving
									// until one matches.
									logEvent(
											"QR_ScanningNumberPlate",
											"Scan Valid Vehicle Number");
								}

							}
						});
					}
				}
			});
		}
	}

	@Override
	@SuppressLint("WrongViewCast")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.velnono.subhahuguard.R.layout.activity_scanning_number_plate);

		surfaceView = (SurfaceView) findViewById(com.velnono.subhahuguard.R.id.surfaceView);
		resultText = (TextView) findViewById(com.velnono.subhahuguard.R.id.tvResult);

		// cameraSource is built here only if the recognizer was ready; otherwise it is still null
		// and this extra delayed start is skipped.
		setupScanner();

		if (cameraSource != null) { 
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (ContextCompat
							.checkSelfPermission(ScanningNumberPlate.this,
									Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(
								ScanningNumberPlate.this,
								new String[] { Manifest.permission.CAMERA },
								REQUEST_CODE_CAMERA_PERMISSION);

						return;
					} else {
						try {
							getCameraSource(ScanningNumberPlate.this).start(getSurfaceView(
									ScanningNumberPlate.this).getHolder());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}, 5000);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cameraSource != null) {
			cameraSource.release();
			logEvent("QR_ScanningNumberPlate", "Destroy");
		}
	}

	@Override
	public void onPause() {
		logEvent("QR_ScanningNumberPlate", "onPause");
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {

			// 0 is PackageManager.PERMISSION_GRANTED; on a grant the camera starts on the current
			// surface holder. The unbraced if covers the whole try.
			if (grantResults.length > 0 && grantResults[0] == 0)
				try {
					if (ContextCompat
							.checkSelfPermission(ScanningNumberPlate.this,
									Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					cameraSource.start(surfaceView.getHolder());
				} catch (IOException ioe) {
					logEvent("QR_ScanningNumberPlate",
							ioe.getMessage());
				}
		} else {
			// Other request codes are logged and passed to the base class.
			logEvent("QR_ScanningNumberPlate",
					"Got unexpected permission result: " + requestCode);
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			return;
		}
	}

	/**
	 * These lifecycle overrides only log the event before calling through.
	 */
	@Override
	public void onRestart() {
		logEvent("QR_ScanningNumberPlate", "onRestart");
		super.onRestart();
	}

	@Override
	public void onResume() { 
		logEvent("QR_ScanningNumberPlate", "onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		logEvent("QR_ScanningNumberPlate", "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		logEvent("QR_ScanningNumberPlate", "onStop");
		// The camera is stopped here and released only in onDestroy. A start still pending is
		// dropped; surfaceCreated starts the camera when the screen is shown again.
		handler.removeCallbacksAndMessages(null);
		if (cameraSource != null) {
			cameraSource.stop();
		}
		super.onStop();
	}
}
