/*
 * Splash screen that shows the welcome layout and, after a 200 ms CountDownTimer, opens the next
 * screen. The guide screen comes first if it has not been completed. Otherwise the main tab screen
 * opens for a logged-in user and the login screen for anyone else. The splash then finishes
 * itself.
 */
package com.elrania.credit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;

import com.elrania.credit.R;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.utils.PermissionHelper;

public class WelcomeActivity extends Activity {

	private PermissionHelper mPermissionHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		timer.start();
	}

	/**
	 * Counts down 200 ms at a 150 ms interval; onTick does nothing, so only onFinish matters.
	 */
	CountDownTimer timer = new CountDownTimer(200, 150) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			jumpTo();
		}
	};

	private void jumpTo() {
		if (AppPreferences.loadIsGuided()) {
			if (AppPreferences.isUserLogined()) {
				startActivity(new Intent(this, MainTabhost.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
		} else {
			startActivity(new Intent(this, GuideActivity.class));
		}
		// Finishing here drops the splash from the back stack, so Back from the next screen does
		// not return to it.
		finish();

	}

}
