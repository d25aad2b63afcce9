/*
 * Handles a tapped push notification: onMessage parses the message JSON from the "body" extra,
 * then starts MainTabhost and closes itself.
 */
package com.elrania.credit.push;

import android.content.Intent;
import android.os.Bundle;

import com.elrania.credit.R;
import com.elrania.credit.activity.MainTabhost;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushActivity extends UmengNotifyClickActivity {
    private static String TAG = PushActivity.class.getName();



    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_main2);

    }


    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        try {
            // If the body is not valid JSON, the JSONException is only printed, neither branch
            // runs, and this activity stays open on its own layout.
            UMessage msg = new UMessage(new JSONObject(body));
            Map<String,String> map = msg.extra;
            // Both branches start MainTabhost and finish, so whether the message has extras does
            // not change where the user lands.
            if(map != null){

                    Intent mIntent = new Intent(this, MainTabhost.class);
                    startActivity(mIntent);


                finish();
            }else{

                Intent mIntent = new Intent(this, MainTabhost.class);
                startActivity(mIntent);

                finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
