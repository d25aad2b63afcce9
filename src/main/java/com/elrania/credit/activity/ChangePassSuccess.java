/*
 * Confirms a password change and sends the user to login, from both its button and the back key,
 * finishing itself each time.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.elrania.credit.R;

public class ChangePassSuccess extends BaseActivity {

	Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepasssuc);
		btn = (Button)findViewById(R.id.btn);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ChangePassSuccess.this, LoginActivity.class));
				ChangePassSuccess.this.finish();
			}
		});
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here: it opens login instead of the previous screen, and
		// super.onKeyDown is not called for it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			startActivity(new Intent(this, LoginActivity.class));
			this.finish();
			return false;
		}

        return super.onKeyDown(keyCode, event);
    }

}
