/*
 * Full-screen message shown over the lock screen: window flags let it appear above the keyguard,
 * turn the display on and keep it on. Tapping the text disables a non-secure keyguard, opens
 * MainTabhost and closes this activity.
 */
package com.elrania.credit.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrania.credit.R;

/**
 * 锁屏界面显示消息信息
 *
 */
public class LockMessageActivity extends Activity {

	TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.lock_message);
		tv = (TextView) findViewById(R.id.tv);
		
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
				// A secure keyguard (PIN, pattern or password) is left in place. Only a non-secure
				// one is disabled through a KeyguardLock before MainTabhost opens.
				if (!km.isKeyguardSecure()) {
					KeyguardManager.KeyguardLock kl = km.newKeyguardLock("");
					kl.disableKeyguard();
				}
				startActivity(new Intent(LockMessageActivity.this, MainTabhost.class));
				finish();
			}
		});
	}
}
