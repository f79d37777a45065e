/*
 * Shows a splash screen and then opens HomeActivity once the storage and camera permissions are
 * settled. onCreate checks the three permissions. If all are granted, or the device is older than
 * Android 6.0, a runnable is posted that starts HomeActivity after four seconds. Otherwise the
 * permissions are requested, and onRequestPermissionsResult either schedules the same start or
 * shows a toast and closes. Pressing back or destroying the activity removes the pending runnable.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Window;
import android.widget.Toast;

import fortune.camera.makemeselfiecamera.R;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {

	private final static int PREMISSION_REQUEST_CODE = 201;

	Handler delayHandler = new Handler();

	public void scheduleHome() {
		// The delay is 4000 ms; the runnable starts HomeActivity and then finishes the splash so
		// it leaves the back stack.
		delayHandler.postDelayed(homeRunnable, 4000);
	}

	Runnable homeRunnable = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * 申请android 6.0权限
	 */
	boolean checkPermissions() {
		boolean writeStoregePre = android.support.v4.content.ContextCompat
				.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
		boolean readStoregePre = android.support.v4.content.ContextCompat
				.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
		boolean cameraPre = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
		// Below API 23 permissions are not requested at runtime, so this returns true and the
		// splash goes on regardless.
		if ((writeStoregePre || readStoregePre || cameraPre) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permis = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
			ActivityCompat.requestPermissions(this, permis, PREMISSION_REQUEST_CODE);
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		try {
			// Cancelling first keeps the delayed start from opening HomeActivity after the user
			// has left.
			delayHandler.removeCallbacks(homeRunnable);
		} catch (Exception e) {
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		getSupportActionBar().hide();
		if (checkPermissions()) {
			scheduleHome();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A recreated splash schedules home again, so this one's pending start is dropped.
		delayHandler.removeCallbacks(homeRunnable);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PREMISSION_REQUEST_CODE:
				// grantResults follows the order of the permis array (write storage, read storage,
				// camera), and all three must be granted to go on.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
						&& grantResults[2] == PackageManager.PERMISSION_GRANTED) {
					scheduleHome();
				} else {
					Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
		}
	}
}
