/*
 * Runs the home screen. onCreate binds the views, sends each button to another screen, picks which
 * buttons show from the stored role, asks for notification access on Android 8.0 and later, and
 * starts an update check on a worker thread. Results reach the UI only through a MessageHandler on
 * the main looper: code 1 carries dashboard JSON pushed in through the static fillData, code 3
 * carries the update-check reply, and code 9 signals a failed request. onResume reloads the
 * avatar, name and office from stored preferences each time the screen comes back. Both fillData
 * and the worker thread need onCreate to have created messageHandler first.
 */
package com.elrania.credit.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.customview.CircularImage;
import com.vondear.rxui.view.dialog.RxDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Holds the most recently created MainActivity, assigned in onCreate and not cleared anywhere
     * in this class.
     */
    public static MainActivity instance = null;
    WaitingDialog waitingDialog;
    TextView name_tv,desc_tv,msg_tv,tv1,tv2,tv3,tv4,version_tv,draftbox_tv,count_tv;
    CircularImage avatar_iv;
    Button btn1,btn2;
    View btn3;
    RelativeLayout msg_rl,btn3_rl;
    /**
     * Set by the code 1 handler; the notice row's click listener reads it when tapped, so a tap
     * opens the notice from the last dashboard update.
     */
    private String msgId = "";
    private String msgstr = "";
    ImageView draft_iv;
    AlertDialog alertDialog;
    RelativeLayout infoclick;

    /**
     * Static so that the static fillData can post to it; each onCreate replaces it, so messages go
     * to the newest instance's handler, which writes to that instance's views.
     */
    private static Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        waitingDialog = new WaitingDialog(this);
        avatar_iv = (CircularImage)findViewById(R.id.avatar_iv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        desc_tv = (TextView) findViewById(R.id.desc_tv);
        draftbox_tv = (TextView) findViewById(R.id.draftbox_tv);
        draft_iv = (ImageView) findViewById(R.id.draft_iv);
        msg_rl = (RelativeLayout) findViewById(R.id.msg_rl);
        infoclick = (RelativeLayout) findViewById(R.id.infoclick);
        msg_tv = (TextView) findViewById(R.id.msg_tv);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn3_rl = (RelativeLayout) findViewById(R.id.btn3_rl);
        count_tv = (TextView) findViewById(R.id.count_tv);
        version_tv = (TextView) findViewById(R.id.version_tv);

        draftbox_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,MyDrafts.class));
            }
        });
        draft_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,MyDrafts.class));
            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,MegadataApply.class).putExtra("which","new"));
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,MegadataApply.class).putExtra("which","used"));
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,RiskAuditList.class));
            }
        });
        infoclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,BarCharActivity.class));
            }
        });
        try{
            version_tv.setText(getString(R.string.app_name) + " v" + Ap.getAppVersionName());
        }catch (Exception e){
            e.printStackTrace();
        }
        // Only the exact role string "risk_manager" shows the audit entry and hides both apply
        // buttons; any other value, null included, shows the two apply buttons instead.
        if("risk_manager".equals(AppPreferences.loadRoleEnName())){
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            btn3_rl.setVisibility(View.VISIBLE);
        }else {
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3_rl.setVisibility(View.GONE);
        }
        // The notification check runs only on API 26 and above; if notifications are off, it shows
        // a prompt whose confirm button opens the notification settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("MAINACTIVITY","Ap.areNotificationsEnabled()========"+Ap.areNotificationsEnabled());
            if(!Ap.areNotificationsEnabled()){
                showMessageDialog(getString(R.string.app_name)+" 需要打开通知功能,以保证您正常接收消息。");
            }
        }

        // The handler is bound to the main looper so that handleMessage can touch views, even
        // though messages are posted from worker threads.
        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);

        // Called after messageHandler is assigned, because the worker thread posts its result to
        // it.
        checkUpdate();
    }

    /**
     * When offline, this only shows a toast and makes no request. Otherwise it posts client=1 and
     * type=android to the check-update endpoint on a new thread. A non-empty reply is sent as code
     * 3 and an exception as code 9.
     */
    private void checkUpdate() {
        if(Ap.isNetworkConnected()){
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_checkupdate);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("client", "1");
                        params.put("type", "android");
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("checkUpdate","str======"+strResult);
                        // An empty or null reply sends no message, so the user sees nothing in
                        // that case.
                        if(!"".equals(strResult) && strResult != null) {
                            Message message = Message.obtain();
                            message.what = 3;
                            message.obj = strResult;
                            messageHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("checkUpdate","异常=="+e.getLocalizedMessage());
                        Message message = Message.obtain();
                        message.what = 9;
                        message.obj = "";
                        messageHandler.sendMessage(message);
                    }
                }
            });
            t.start();
        }else{
            AppToast.show(getString(R.string.plzchecknet));
        }
    }

    /**
     * Builds the update prompt from the update_messagedialog layout. When _mustUpdate is true, the
     * dialog cannot be cancelled and its cancel button is hidden, so confirm is the only way out;
     * confirm opens _url with ACTION_VIEW.
     */
    private void showUpdateDialog(String _content,String date,boolean _mustUpdate,final String _versionCode,final String _url){
        alertDialog =new AlertDialog.Builder(MainActivity.this,R.style.AsyncTaskDialog).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would otherwise overwrite the custom one.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.update_messagedialog);
        TextView content_tv = (TextView) window.findViewById(R.id.content_tv);
        String tipstr = "";
        if(_mustUpdate){
            tipstr = getString(R.string.update_mustupdate) + "\n\n更新版本: "+_versionCode;
            alertDialog.setCancelable(false);
        }else{
            tipstr = getString(R.string.update_hasnewversion)+ "\n\n更新版本: "+_versionCode;
        }
        // An empty or null memo drops that line, so the text is the tip with the version, then the
        // date. For example, memo "" and date "D" give tip, version, newline, "D".
        if("".equals(_content) || _content == null){
            content_tv.setText(tipstr +"\n"+date);
        }else {
            content_tv.setText(tipstr +"\n"+_content +"\n"+date);
        }
        final Button confirm_btn = (Button) window.findViewById(R.id.confirm_btn);
        Button cancle_btn = (Button) window.findViewById(R.id.cancle_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_url)));
            }
        });
        if(_mustUpdate){
            cancle_btn.setVisibility(View.GONE);
            alertDialog.setCancelable(false);
        }
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Wraps str as a code 1 message for the main-looper handler, so it can be called from any
     * thread. It must run after onCreate has created messageHandler.
     */
    public static void fillData(String str) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = str;
        messageHandler.sendMessage(message);
    }

    /**
     * Builds a generic two-button dialog: confirm dismisses it and opens the notification settings
     * through Ap, and cancel only dismisses.
     */
    private void showMessageDialog(String content){
        final RxDialog dialog = new RxDialog(this);
        dialog.setContentView(R.layout.messagedialog);
        TextView content_tv = (TextView) dialog.findViewById(R.id.content_tv);
        Button confirm_btn = (Button) dialog.findViewById(R.id.confirm_btn);
        Button cancle_btn = (Button) dialog.findViewById(R.id.cancle_btn);
        content_tv.setText(content);
        dialog.show();
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Ap.toNotificationSettings(MainActivity.this);
            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed on the home screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false skips super, so the default back handling does not run on this
            // screen; other keys still go through super.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A non-static inner class, so each handler reaches the views and fields of the activity that
     * created it.
     */
    class MessageHandler extends Handler {

        public MessageHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Expects a flat JSON object; a missing key throws a JSONException, caught
                        // below. Fields set before the missing key stay updated and the ones after
                        // it are left unchanged.
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        tv1.setText(obj.getString("successNum"));
                        tv2.setText(obj.getString("successMoney"));
                        tv3.setText(obj.getString("monthSuccessNum"));
                        tv4.setText(obj.getString("monthSuccessMoney"));
                        msgstr = obj.getString("notice");
                        msgId = obj.getString("noticeId");
                        // An empty notice shows placeholder text and installs a no-op listener,
                        // replacing any earlier one, so tapping the row does nothing.
                        if("".equals(msgstr)){
                            msg_tv.setText("暂无最新公告");
                            msg_rl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }else {
                            msg_tv.setText(msgstr);
                            msg_rl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(MainActivity.this,MsgDetail.class).putExtra("id",msgId));
                                }
                            });
                        }
                        // The badge shows only when fengkongNum is present and above zero. For
                        // example, 3 shows "3", while 0 or a missing key hides it.
                        if(obj.has("fengkongNum")){
                            int fknum = obj.getInt("fengkongNum");
                            if(fknum > 0){
                                count_tv.setText(String.valueOf(fknum));
                                count_tv.setVisibility(View.VISIBLE);
                            }else {
                                count_tv.setVisibility(View.GONE);
                            }
                        }else {
                            count_tv.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("MAINAC","case 1 Exception====="+e.getMessage());
                    }
                    break;
                // Same reply shape as the other handled replies: on success nothing happens,
                // otherwise it shows the server message, or the generic error if the message is
                // empty.
                case 2:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        // ret is compared as a string against the string form of Ap.SuccessCode.
                        if(code.equals(String.valueOf(Ap.SuccessCode))){

                        }else {
                            if(mess != null && !"".equals(mess)){
                                AppToast.show(mess);
                            }else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        // A reply whose ret matches the success code must carry a result object
                        // with all six fields; a missing field throws, and the exception is
                        // swallowed with no dialog shown.
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject obj = rootObj.getJSONObject("result");
                            final String path = obj.getString("andPath");
                            String memo = obj.getString("memo");
                            final String version = obj.getString("version");
                            String mustNeed = obj.getString("isMandatory");
                            String createDate = obj.getString("createDate");

                            // The dialog appears only when Ap.compareVersion returns true for the
                            // server's version.
                            if (Ap.compareVersion(version)) {//服务器版本higher
                                boolean mustUpdate = false;
                                if ("0".equals(mustNeed)) {//强制更新 0是 1否
                                    mustUpdate = true;
                                }
                                showUpdateDialog(memo,createDate,mustUpdate,version,path);
                            }
                        } else {
                            if (mess != null && !"".equals(mess)) {
                                AppToast.show(mess);
                            } else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sent by a worker thread after an exception.
                case 9:
                    AppToast.show(getString(R.string.backdataerror));
                    break;
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        try{
            // An empty stored avatar loads the bundled icon; otherwise the stored value is given
            // to Glide with the application context. Any exception is swallowed, so the labels
            // keep their previous text.
            if("".equals(AppPreferences.loadUserAvatar())){
                Glide.with(getApplicationContext()).load(R.drawable.avatar_icon).into(avatar_iv);
            }else {
                Glide.with(getApplicationContext()).load(AppPreferences.loadUserAvatar()).into(avatar_iv);
            }
            name_tv.setText(AppPreferences.loadUserRealName());
            desc_tv.setText(AppPreferences.loadOfficeName());
        }catch (Exception e){
        }
    }
}
