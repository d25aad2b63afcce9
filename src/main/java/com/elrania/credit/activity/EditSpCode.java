/*
 * Resets a service password in two server calls that share one endpoint: request a verification
 * code, then submit the code with the new password. The phone, token and website come from the
 * launching Intent. sendCap runs each request on a new thread and posts the reply to a main-looper
 * handler, with what 1 for a code request, 2 for a submit and 9 for any failure. A successful code
 * request sets isGetCap and starts a 200-second countdown that locks the send button. A later
 * submit is blocked until isGetCap is set, and a successful submit closes the screen.
 */
package com.elrania.credit.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 重置服务密码界面
public class EditSpCode extends BaseActivity {
    LinearLayout tip_ll;
    TextView tip_tv;
    ImageButton im_titlebar_left;
    Button sendcap_btn, submit_btn;
    EditText cap_et, pass_et, repass_et;

    private Handler messageHandler;
    WaitingDialog waitingDialog;

    /**
     * Holds the countdown started after a successful code request. It is cancelled in onDestroy.
     */
    private TimeCount time;

    private String phoneno = "", token = "", website = "";
    private int which = 0;
    /**
     * Set only when a code request succeeds. It decides whether a later request is labelled a
     * resend, and checkInput requires it before submitting.
     */
    private boolean isGetCap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editspcode);
        waitingDialog = new WaitingDialog(this);

        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();

        // 声明Looper对象
        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);
    }

    // which 0 发送验证码；1 提交重置密码
    private void sendCap(final int which) {
        // With no network, only a toast is shown and no thread is started.
        if (Ap.isNetworkConnected()) {
            waitingDialog = new WaitingDialog(this);
            waitingDialog.show();
            // Runs the request off the UI thread and reports back through messageHandler, never
            // touching views directly except for the dialog dismiss.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) +
                                getString(R.string.inter_sendcapandresetsp);
                        // Every request carries token, account and website. The parameter which
                        // (not the field) decides what else is added.
                        Map<String, String> params = new HashMap<>();
                        params.put("token", token);
                        params.put("account", phoneno);
                        params.put("website", website);
                        if (which == 1) {
                            params.put("captcha", cap_et.getText().toString());
                            params.put("password", pass_et.getText().toString());
                            params.put("type", "SUBMIT_RESET_PWD");
                        } else {
                            // The first code request sends no "type" key. Once isGetCap is true,
                            // every later request with which 0 is marked RESEND_RESET_PWD_CAPTCHA.
                            if (isGetCap) {
                                params.put("type", "RESEND_RESET_PWD_CAPTCHA");
                            }
                        }

                        String strResult = Ap.submitPostData(strUrlPath, params,
                                true);
                        Log.e("sendCap", "strResult========" + strResult);
                        // A reply counts as data only when it is non-empty and starts with "{".
                        // For example, an HTML error page or "" produces message what=9 and the
                        // fixed error toast.
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            // 数据请求返回
                            waitingDialog.dismiss();
                            // which 0 maps to what 1 (code sent) and which 1 maps to what 2 (reset
                            // submitted), so handleMessage knows which reply it is parsing.
                            if (which == 0) {
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = strResult;
                                messageHandler.sendMessage(message);
                            } else {
                                Message message = Message.obtain();
                                message.what = 2;
                                message.obj = strResult;
                                messageHandler.sendMessage(message);
                            }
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
                        Log.e("sendCap",
                                "sendCap 异常==" + e.getLocalizedMessage());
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

    private void initView() {
        pass_et = (EditText) findViewById(R.id.pass_et);
        repass_et = (EditText) findViewById(R.id.repass_et);
        cap_et = (EditText) findViewById(R.id.cap_et);
        tip_ll = (LinearLayout) findViewById(R.id.tip_ll);
        tip_tv = (TextView) findViewById(R.id.tip_tv);
        sendcap_btn = (Button) findViewById(R.id.sendcap_btn);
        submit_btn = (Button) findViewById(R.id.submit_btn);

        // All three fields share one watcher, so editing any of them restyles the submit button
        // and clears the inline tip.
        pass_et.addTextChangedListener(textWatcher);
        repass_et.addTextChangedListener(textWatcher);
        cap_et.addTextChangedListener(textWatcher);

        sendcap_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCap(0);
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server is contacted only after checkInput passes.
                if (checkInput())
                    sendCap(1);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure. For example, a filled code with
     * passwords "abc" and "abd" shows "两次密码输入不一致". The missing-code case is checked last and uses
     * a toast instead of the inline tip.
     */
    private boolean checkInput() {
        boolean isPass = false;
        if (cap_et.length() == 0) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("请输入验证码");
        } else if (pass_et.length() == 0) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("请输入新的服务密码");
        } else if (repass_et.length() == 0) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("请确认新的服务密码");
        } else if (!pass_et.getText().toString().equals(repass_et.getText().toString())) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("两次密码输入不一致");
        } else if (!isGetCap) {
            AppToast.show("您还未获取验证码");
        } else {
            isPass = true;
        }
        return isPass;
    }

    /**
     * As a field initializer, this is assigned when the activity is constructed, before onCreate
     * calls initView, so it is non-null when registered.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            checkSubmitUsable();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    /**
     * Changes only the button's look. The button stays clickable, and checkInput remains what
     * actually gates submission.
     */
    private void checkSubmitUsable() {
        tip_ll.setVisibility(View.GONE);
        tip_tv.setText("");
        if (pass_et.length() > 0 && repass_et.length() > 0
                && cap_et.length() > 0) {
            submit_btn.setBackgroundResource(R.drawable.blue_gradual_btn);
            submit_btn.setTextColor(getResources().getColor(R.color.white));
        } else {
            submit_btn.setBackgroundResource(R.drawable.grey_roundbox);
            submit_btn.setTextColor(getResources().getColor(R.color.deep_grey));
        }
    }

    private void startTiming() {
        sendcap_btn.setEnabled(false);
        sendcap_btn.setClickable(false);
        sendcap_btn.setBackgroundResource(R.drawable.grey_roundbox);
        // Runs for 200000 ms with 1000 ms ticks, so the label counts down from about 200 seconds
        // while the button stays disabled.
        time = new TimeCount(200000, 1000);// 构造CountDownTimer对象
        time.start();// 开始计时
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the original "获取验证码" label and the enabled blue style so a new code can be
            // requested.
            sendcap_btn.setText("获取验证码");
            sendcap_btn.setEnabled(true);
            sendcap_btn.setClickable(true);
            sendcap_btn.setBackgroundResource(R.drawable.blue_roundbox);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The disabled state is reapplied on every tick. Integer division gives whole seconds,
            // for example 199500 ms shows "199秒".
            sendcap_btn.setEnabled(false);
            sendcap_btn.setClickable(false);
            sendcap_btn.setBackgroundResource(R.drawable.grey_roundbox);
            sendcap_btn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    //////////////////////////////////////////Handler Start//////////////////////////////////////////////////////////////////

    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 发送验证码
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        // 提示接口返回的提示语
                        String mess = rootObj.getString("message");
                        // A successful code request records that a code was obtained and starts
                        // the countdown. Failures show the server message, or the fixed text when
                        // that message is empty.
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            isGetCap = true;
                            startTiming();
                        } else {
                            if (mess == null || "".equals(mess)) {// 提示固定错误
                                AppToast.show(getString(R.string.backdataerror));
                            } else {// 提示接口返回的提示语
                                AppToast.show(mess);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // 提交重置密码
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        // 提示接口返回的提示语
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            // On success, getJSONObject throws if "result" is missing, and that is
                            // caught below. The screen closes only when result holds a "message",
                            // which is then shown.
                            JSONObject resultObj = rootObj
                                    .getJSONObject("result");
                            if (resultObj.has("message")) {
                                AppToast.show(resultObj.getString("message"));
                                finish();
                            }
                        } else if (code.equals("3301")) {
                            AppToast.show(mess);
                            finish();
                        } else {
                            if (mess == null || "".equals(mess)) {// 提示固定错误
                                AppToast.show(getString(R.string.backdataerror));
                            } else {// 提示接口返回的提示语
                                AppToast.show(mess);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 交互接口返回错误提示
                case 9:
                    // 提示固定错误
                    AppToast.show(getString(R.string.backdataerror));
                    break;
                default:
                    break;
            }
        }
    }

    private void getIntentParams() {
        // Missing extras become null and are sent as-is in the request parameters.
        phoneno = getIntent().getStringExtra("phone");
        token = getIntent().getStringExtra("token");
        website = getIntent().getStringExtra("website");
    }

    @Override
    protected void onDestroy() {
        // time is null until a code request succeeds. Cancelling stops onTick and onFinish from
        // updating the button after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
}
