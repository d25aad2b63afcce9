/*
 * Stand-in for the Umeng push SDK's UmengNotifyClickActivity, written for this project (the push
 * service cannot be had here): the screen a tapped notification opens. It hands the intent it was
 * started with (the message JSON under the "body" extra) to onMessage when it is created.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
