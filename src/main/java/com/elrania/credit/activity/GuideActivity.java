/*
 * Shows one button without a title bar; tapping it stores the guided flag in AppPreferences,
 * starts MainTabhost or LoginActivity depending on the stored login state, and closes this
 * activity.
 */
package com.elrania.credit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elrania.credit.R;
import com.elrania.credit.application.AppPreferences;

/**
 * 首次启动的引导页。点“立即体验”后记下已引导，WelcomeActivity 以后不再打开它；
 * 已登录进首页，否则进登录页。
 */
public class GuideActivity extends Activity {

    Button guide_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        guide_btn = (Button) findViewById(R.id.guide_btn);
        guide_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.saveIsGuided(true);
                // Same choice as WelcomeActivity makes for a guided user.
                if (AppPreferences.isUserLogined()) {
                    startActivity(new Intent(GuideActivity.this, MainTabhost.class));
                } else {
                    startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                }
                // Calling finish() after startActivity takes this screen off the back stack, so
                // Back from the next screen does not return to the guide.
                finish();
            }
        });
    }
}
