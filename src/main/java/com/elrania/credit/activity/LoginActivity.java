/*
 * Runs the sign-in screen. It checks the typed account, password and privacy-consent box, then
 * posts them with a device description to the login service on a worker thread. The worker passes
 * the raw reply to a MessageHandler bound to the main looper. It uses what 1 for a reply starting
 * with "{" and what 9 for anything else, so parsing, preference writes and toasts happen on the UI
 * thread. The Imei field is filled in onCreate or after the phone-state permission is granted, and
 * getMobType reads it when a login is sent. A successful reply stores the session fields,
 * registers a push alias and replaces this screen with MainTabhost.
 */
package com.elrania.credit.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.application.CenterToast;
import com.elrania.credit.utils.EquipmentUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity{

    EditText name_et;
    EditText pass_et;
    ImageView user_iv;
    ImageView pass_iv;
    View user_line;
    View pass_line;
    Button login_btn;
    TextView xieyi;
    CheckBox checkBox;
    /**
     * Shown by login before the worker starts and dismissed on every path the worker takes: good
     * reply, bad reply or exception.
     */
    WaitingDialog waitingDialog;
    TextView forgotten_tv;

    /**
     * Bound to the main looper in onCreate, so messages the login thread sends are handled on the
     * UI thread.
     */
    private Handler messageHandler;
    /**
     * Starts empty and stays empty if the permission is refused or reading the ID throws;
     * getMobType then replaces an empty value with 未知, and that value stays in the field for the
     * rest of this activity's life.
     */
    private String Imei="";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private int REQUEST_PHONE_STATE=123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginactivity);

        waitingDialog = new WaitingDialog(LoginActivity.this);

        name_et = (EditText) findViewById(R.id.name_et);
        pass_et = (EditText) findViewById(R.id.pass_et);
        user_iv = (ImageView) findViewById(R.id.user_iv);
        pass_iv = (ImageView) findViewById(R.id.pass_iv);
        user_line = findViewById(R.id.user_line);
        pass_line = findViewById(R.id.pass_line);
        login_btn = (Button) findViewById(R.id.login_btn);
        xieyi = (TextView) findViewById(R.id.xieyi);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        forgotten_tv = (TextView) findViewById(R.id.forgotten_tv);
        forgotten_tv.setText(Html.fromHtml("<u>忘记密码</u>"));
        // Opens the privacy policy in a web view screen, passing the title and url as extras.
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewNoTitle2Activity.class);
                intent.putExtra("title","e得车隐私协议");
                intent.putExtra("url","https://privacy.example/download/policy.html");
                startActivity(intent);
            }
        });

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkInput shows its own toast on failure, so nothing is sent unless all three
                // checks pass.
                if(checkInput()){
                    login();
                }
            }
        });

        forgotten_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Turns the account icon and underline blue while the field has focus and grey when it
        // loses it; the password listener below does the same for its own views.
        name_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    user_iv.setImageResource(R.drawable.user_icon_blue);
                    user_line.setBackgroundColor(getResources().getColor(R.color.blue_general));
                }else{
                    user_iv.setImageResource(R.drawable.user_icon_grey);
                    user_line.setBackgroundColor(getResources().getColor(R.color.deep_grey));
                }
            }
        });

        pass_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    pass_iv.setImageResource(R.drawable.pass_icon_blue);
                    pass_line.setBackgroundColor(getResources().getColor(R.color.blue_general));
                }else{
                    pass_iv.setImageResource(R.drawable.pass_icon_grey);
                    pass_line.setBackgroundColor(getResources().getColor(R.color.deep_grey));
                }
            }
        });

        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);

        // Without the phone-state permission the device ID is not read here: the system prompt is
        // raised, and onRequestPermissionsResult reads the ID if the user grants it. Any exception
        // is swallowed, leaving Imei empty.
        try{
            if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);

            } else {
                TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
                Imei = TelephonyMgr.getDeviceId();
            }
        }catch (Exception e){}

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Other request codes are ignored, and the ID is read only when there is exactly one
        // result and it is PERMISSION_GRANTED; a denial leaves Imei as it was.
        if (requestCode == REQUEST_PHONE_STATE) {
            // 客户端认可
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
                Imei = TelephonyMgr.getDeviceId();

            }
        }

    }

    private void login() {
        // With no network only a toast is shown; no dialog or thread is started.
        if (Ap.isNetworkConnected()) {
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The endpoint is the service base URL string followed by the login path
                        // string, both read from resources.
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_login);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mobileLogin","true");
                        params.put("username", name_et.getText().toString());
                        params.put("password", pass_et.getText().toString());
                        params.put("client","1");
                        // mobType is built just before sending, so it carries whatever Imei holds
                        // at that moment.
                        params.put("mobType",getMobType());
                        String strResult = Ap.submitPostData(strUrlPath,params,false);
                        Log.e("login","strResult length======="+(strResult == null ? 0 : strResult.length()));
                        // Only a non-null, non-empty reply beginning with "{" goes to the handler
                        // as what 1 with the text as obj; anything else, including a null reply,
                        // becomes what 9.
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            waitingDialog.dismiss();
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = strResult;
                            messageHandler.sendMessage(message);
                        } else {
                            waitingDialog.dismiss();
                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = "";
                            messageHandler.sendMessage(message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        waitingDialog.dismiss();
                        Log.e("initData", "initData 异常==" + e.getLocalizedMessage());
                        Message message = Message.obtain();
                        message.what = 9;
                        message.obj = "";
                        messageHandler.sendMessage(message);
                    }
                }
            });
            t.start();
        } else {
            AppToast.show(getString(R.string.plzchecknet));
        }
    }

    private String getMobType(){
        String mobtype;
        try{
            String brand = EquipmentUtil.getDeviceManufacturer()+" "+ EquipmentUtil.getDeviceBrand();
            if("".equals(brand)||brand==null||" ".equals(brand)){
                brand="未知";
            }
            String sysmodel = EquipmentUtil.getSystemModel();
            if("".equals(sysmodel)||sysmodel==null){
                sysmodel="未知";
            }
            // This writes 未知 back into the Imei field itself, not into a local copy.
            if("".equals(Imei)||Imei==null){
                Imei="未知";
            }
            String sysversion = EquipmentUtil.getSystemVersion();
            if("".equals(sysversion)||sysversion==null){
                sysversion="未知";
            }
            mobtype = brand+"@@"+sysmodel+"@@"+Imei+"@@"+sysversion;
        }catch (Exception e){
            Log.e("LOGINACTIVITY","mobtype exception====="+e.getMessage());
            return "未知,未知,未知,未知";
        }

        Log.e("LOGINACTIVITY","mobtype====="+mobtype);
        return mobtype;
    }

    /**
     * Checks run in the order account, password, consent, and only the first failing one is
     * reported.
     */
    private boolean checkInput() {
        if (name_et.length()  == 0) {
            AppToast.show("请输入账号");
            return false;
        } else if (pass_et.length() == 0) {
            AppToast.show("请输入密码");
            return false;
        }else if(!checkBox.isChecked()){
            AppToast.show("请阅读并同意隐私协议");
            return false;
        }

        return true;

    }

    class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // getInt and getString throw when a key is missing or has the wrong type,
                        // and the catch below turns that into the generic data-error toast.
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        int code = rootObj.getInt("ret");
                        String mess = rootObj.getString("message");
                        // On success every listed key must be present. Otherwise the server's
                        // message text is shown if it is non-empty, else the generic error.
                        if (code == Ap.SuccessCode) {
                                AppPreferences.saveUserRealName(rootObj.getString("name"));
                                AppPreferences.saveUserName(rootObj.getString("loginName"));
                                AppPreferences.saveUserID(rootObj.getString("id"));
                                AppPreferences.saveOfficeCode(rootObj.getString("officeCode"));
                                AppPreferences.saveOfficeName(rootObj.getString("officeName"));
                                AppPreferences.saveRoleName(rootObj.getString("roleName"));
                                AppPreferences.saveRoleEnName(rootObj.getString("roleEnName"));

                                // The sid value is stored as the ticket.
                                AppPreferences.saveTicket(rootObj.getString("sid"));
                                AppPreferences.saveUserAvatar(rootObj.getString("photo"));
                                AppPreferences.saveUserLogined(true);
                                AppPreferences.saveLoginName(name_et.getText().toString());
                                // 密码不留在本机（登录后凭 sid 票据），并清掉旧版本存下的密码
                                AppPreferences.saveLoginPass("");
                                // The user id is registered as a push alias of type userid; the
                                // callback ignores its result and only logs the id.
                                final String aliasId = rootObj.getString("id");
                                final PushAgent mPushAgent = PushAgent.getInstance(LoginActivity.this);
                                mPushAgent.addAlias(aliasId, "userid",
                                        new UTrack.ICallBack() {
                                            @Override
                                            public void onMessage(boolean b, String s) {
                                                Log.e("userid",aliasId);
                                            }
                                        });
                                CenterToast.show("登录成功!");
                                // finish removes the login screen, so pressing Back from
                                // MainTabhost does not return to it.
                                startActivity(new Intent(LoginActivity.this, MainTabhost.class));
                                finish();
                        } else if (mess != null && !"".equals(mess)) {
                            AppToast.show(mess);
                        } else {
                            AppToast.show(getString(R.string.backdataerror));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToast.show(getString(R.string.backdataerror));
                    }
                    break;
                // Sent for empty, non-JSON or failed requests; only the generic error is shown.
                case 9:
                    AppToast.show(getString(R.string.backdataerror));
                    break;
            }
        }

    }


}
