/*
 * Collects a borrower's name, ID number and phone number on one screen, can fill the first two
 * from an ID-card photo read by the OCR SDK, and sends them to the data service. Each network
 * action (token lookup for a forgotten service password, captcha request, final submit) first
 * validates the fields. It then shows a waiting dialog and posts to the server on a new thread.
 * The thread passes the raw JSON reply, or an empty failure marker, to MessageHandler on the main
 * looper in a Message whose what code names the action. The handler parses the reply and updates
 * views, starts the countdown or opens the next screen. The "which" intent extra, read before
 * anything else, picks the loansType sent to the server and the screen opened after a successful
 * submit.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form state lives in the fields below; the worker threads read the EditText contents directly, so
 * they send whatever text the fields hold at the moment the thread runs.
 */
public class MegadataApply extends BaseActivity {
    /**
     * Borrower inputs; sp_et holds the service password sent with the captcha request, while
     * cap_et is only written here, by clearing it in the handler.
     */
    EditText name_et, idcard_et, phoneno_et, sp_et, cap_et, company_et;
    /**
     * tip_ll and tip_tv form the inline error banner that the validators show and
     * checkSubmitUsable hides again on every edit.
     */
    LinearLayout tip_ll, forgotsp_ll;
    TextView tip_tv;
    Button sendcap_btn, submit_btn;
    ImageButton im_titlebar_left;
    ImageView name_camera;
    /**
     * Replaced with a new dialog on every network action, so each worker thread dismisses
     * whichever instance the field holds when it finishes.
     */
    WaitingDialog waitingDialog;
    /**
     * Countdown for the captcha button; kept in a field so onDestroy can cancel it.
     */
    private TimeCount time;
    /**
     * Created at the end of onCreate on the main looper; every worker thread posts its result
     * here.
     */
    private Handler messageHandler;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int MEGADATA_PERSON_OCR = 1;
    /**
     * Taken from the "which" extra; "new" selects loansType 1 and LoanTypeSelect2, anything else,
     * including null when the extra is absent, selects loansType 2 and LoanTypeSelect.
     */
    private String whichType = "";
    /**
     * Set to true only by a successful captcha reply in handleMessage case 2.
     */
    private boolean isGetCap = false;//是否获取过验证码
    /**
     * Filled, together with website, from the captcha reply's result object in case 2; empty until
     * then.
     */
    private String token = "";
    private String website = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, which works because getIntent is already available when
        // onCreate is called; whichType stays fixed for the activity's life.
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.megadataapply);
        Ap.initOCR();
        Ap.checkTokenStatus();
        waitingDialog = new WaitingDialog(this);
        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initView only wires listeners; they can fire only after onCreate returns, by which time
        // messageHandler below exists.
        initView();
        //在主线程里面创建Handler

        Looper mainLooper = Looper.getMainLooper();
        // Bound to the main looper so handleMessage can change views even though messages are sent
        // from background threads.
        messageHandler = new MessageHandler(mainLooper);
    }

    /**
     * Final submit: sends the form plus the company name and loansType, and posts what=4 on a
     * JSON-looking reply; any other reply or an exception posts what=9.
     */
    private void miGuanSubmit() {
        // Without a network connection no thread starts and only a toast is shown.
        if (Ap.isNetworkConnected()) {
            waitingDialog = new WaitingDialog(this);
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The URL is the data service base plus the insert path, both string
                        // resources.
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_insert);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("name", name_et.getText().toString());
                        params.put("idNo", idcard_et.getText().toString());
                        params.put("mobile", phoneno_et.getText().toString());
                        params.put("carShop", company_et.getText().toString());
                        // Example: which="new" sends loansType "1"; which="old" or no extra at all
                        // sends "2".
                        if ("new".equals(whichType)) {
                            params.put("loansType", "1");
                        } else {
                            params.put("loansType", "2");
                        }
                        // Blocking network call, which is why the whole request runs off the main
                        // thread.
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("miGuanSubmit", "strResult========" + strResult);
                        // A reply counts as usable only if it is non-empty and starts with "{";
                        // null fails the second test, and plain text or an HTML page fails the
                        // third, so both go to what=9.
                        if (!"".equals(strResult) && null != strResult && strResult.startsWith("{")) {
                            waitingDialog.dismiss();
                            // The raw string is passed on unparsed; parsing happens on the main
                            // thread in handleMessage.
                            Message message = Message.obtain();
                            message.what = 4;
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
                        // Any exception, including network failures, ends in the same what=9 toast
                        // as a bad reply.
                        e.printStackTrace();
                        waitingDialog.dismiss();
                        Log.e("miGuanSubmit", "submit 异常==" + e.getLocalizedMessage());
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

    /**
     * Same pattern as miGuanSubmit against the otwosubmit path, without carShop, posting what=5 on
     * a JSON-looking reply.
     */
    private void oTwoSubmit() {
        if (Ap.isNetworkConnected()) {
            waitingDialog = new WaitingDialog(this);
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_otwosubmit);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("name", name_et.getText().toString());
                        params.put("idNo", idcard_et.getText().toString());
                        params.put("mobile", phoneno_et.getText().toString());
                        if ("new".equals(whichType)) {
                            params.put("loansType", "1");
                        } else {
                            params.put("loansType", "2");
                        }
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("oTwoSubmit", "strResult========" + strResult);
                        if (!"".equals(strResult) && null != strResult && strResult.startsWith("{")) {
                            waitingDialog.dismiss();
                            Message message = Message.obtain();
                            message.what = 5;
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
                        Log.e("oTwoSubmit", "submit 异常==" + e.getLocalizedMessage());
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

    /**
     * Captcha request: also sends the service password from sp_et and posts what=2, whose success
     * branch starts the countdown.
     */
    private void sendCap() {
        if (Ap.isNetworkConnected()) {
            waitingDialog = new WaitingDialog(this);
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_sendcaptcha);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("name", name_et.getText().toString());
                        params.put("idNo", idcard_et.getText().toString());
                        params.put("mobile", phoneno_et.getText().toString());
                        params.put("password", sp_et.getText().toString());
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("sendCap", "strResult========" + strResult);
                        if (!"".equals(strResult) && null != strResult && strResult.startsWith("{")) {
                            waitingDialog.dismiss();
                            Message message = Message.obtain();
                            message.what = 2;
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
                        Log.e("sendCap", "sendCap 异常==" + e.getLocalizedMessage());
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

    /**
     * Forgot-password flow: looks up a token for name, ID and phone and posts what=1; the handler
     * then decides from reset_pwd_method whether to open EditSpCode.
     */
    private void getToken() {
        if (Ap.isNetworkConnected()) {
            waitingDialog = new WaitingDialog(this);
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_getbeetoken);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("name", name_et.getText().toString());
                        params.put("idNo", idcard_et.getText().toString());
                        params.put("mobile", phoneno_et.getText().toString());
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("getToken", "strResult========" + strResult);
                        if (!"".equals(strResult) && null != strResult && strResult.startsWith("{")) {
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
                        Log.e("getToken", "getToken 异常==" + e.getLocalizedMessage());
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

    /**
     * Binds views and listeners; each button runs its validator first and starts its network call
     * only when the validator returns true.
     */
    private void initView() {
        name_et = (EditText) findViewById(R.id.name_et);
        idcard_et = (EditText) findViewById(R.id.idcard_et);
        phoneno_et = (EditText) findViewById(R.id.phoneno_et);
        company_et = (EditText) findViewById(R.id.company_et);
        sp_et = (EditText) findViewById(R.id.sp_et);
        cap_et = (EditText) findViewById(R.id.cap_et);
        forgotsp_ll = (LinearLayout) findViewById(R.id.forgotsp_ll);
        tip_ll = (LinearLayout) findViewById(R.id.tip_ll);
        tip_tv = (TextView) findViewById(R.id.tip_tv);
        sendcap_btn = (Button) findViewById(R.id.sendcap_btn);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        name_camera = (ImageView) findViewById(R.id.name_camera);
        // Only these three fields drive checkSubmitUsable, matching the three fields submitCheck
        // requires.
        name_et.addTextChangedListener(textWatcher);
        idcard_et.addTextChangedListener(textWatcher);
        phoneno_et.addTextChangedListener(textWatcher);
        //忘记密码跳转
        forgotsp_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // forgotCheck needs an 11-character phone but not the service password, since
                // getToken does not send it.
                if (forgotCheck()) {
                    getToken();
                }
            }
        });
        //获取验证码
        sendcap_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCapCheck adds the service password requirement on top of forgotCheck's rules.
                if (getCapCheck()) {
                    sendCap();
                }
            }
        });
        //确定提交
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitCheck only requires the three fields to be non-empty; phone length is not
                // checked on this path.
                if (submitCheck()) {
                    miGuanSubmit();
                }
            }
        });
        //OCR识别身份证
        name_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toOCR();
            }
        });
    }

    //打开相机
    private void toOCR() {
        // Exceptions, for example while building the save file path, are logged and the camera
        // simply does not open.
        try {
            // When the permission check returns false nothing is launched here.
            if (Ap.checkGalleryPermission(this)) {
                Intent intent = new Intent(this, CameraActivity.class);
                // The camera writes the photo to this path; onActivityResult asks FileUtil for the
                // same path again, so both calls must resolve to one file.
                intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                intent.putExtra("nativeEnable", true);//生成裁剪图片
                intent.putExtra("nativeEnableManual", true);
                // Only the front side is requested here, so the IDCardBack branch below runs only
                // if the camera reports that type.
                intent.putExtra("contentType", "IDCardFront");
                startActivityForResult(intent, MEGADATA_PERSON_OCR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MegaData", "toOCR Exception=====" + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the superclass call above.
        if (requestCode == MEGADATA_PERSON_OCR) {
            // A cancelled camera returns no data, and then nothing is recognized.
            if (data == null) {
                return;
            }
            try {
                // The side comes from the returned intent, not from what was requested; an empty
                // or unknown value does nothing.
                String contentType = data.getStringExtra("contentType");
                String filePath = FileUtil.getSaveFile(getApplication()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        recIDCard("front", filePath);//身份证正面
                    } else if ("IDCardBack".equals(contentType)) {
                        recIDCard("back", filePath);//身份证反面
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("onActivityResult", "onActivityResult   Exception=====================" + e.getMessage());
            }
        }
    }

    /**
     * 身份证识别
     */
    private void recIDCard(String idCardSide, String filePath) {
        // Builds the OCR request for the saved photo and, on success, copies the recognized name
        // and ID number into the form.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // Setting the fields fires textWatcher, so the submit button style and tip banner
                // update as if the user had typed; the phone field is left untouched.
                if (result != null) {
                    Log.e("recIDCard=====", result.toString());
                    String name = result.getName().toString();
                    String idcard = result.getIdNumber().toString();
                    name_et.setText(name);
                    idcard_et.setText(idcard);
                }
            }

            @Override
            public void onError(OCRError error) {
                // On failure the SDK's message is shown in a toast and the fields keep their
                // previous text.
                AppToast.show("扫描异常：" + error.getMessage());
            }
        });
    }

    //提交信息校检
    private boolean submitCheck() {
        // Checks run in order and stop at the first failure, so only one prompt shows; with both
        // name and ID empty, only the name prompt appears.
        boolean submitcheck = false;
        if (name_et.length() == 0) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("请输入借款人姓名");
        } else if (idcard_et.length() == 0) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("请输入借款人身份证号");
        } else if (phoneno_et.length() == 0) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("请输入借款人手机号");
        } else {
            submitcheck = true;
        }
        return submitcheck;
    }

    //获取验证码信息校检
    private boolean getCapCheck() {
        // length counts characters, so a 10-character phone fails the != 11 check and shows the
        // wrong-number prompt before the service password is examined.
        boolean capCheck = false;
        if (name_et.length() == 0) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("请输入借款人姓名");
        } else if (idcard_et.length() == 0) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("请输入借款人身份证号");
        } else if (phoneno_et.length() == 0) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("请输入借款人手机号");
        } else if (phoneno_et.length() != 11) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("请输入正确的手机号码");
        } else if (sp_et.length() == 0) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("请输入服务密码");
        } else {
            capCheck = true;
        }
        return capCheck;
    }

    /**
     * Same rules as getCapCheck except the service password, which the token lookup does not need.
     */
    private boolean forgotCheck() {
        boolean forgotcheck = false;
        if (name_et.length() == 0) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("请输入借款人姓名");
        } else if (idcard_et.length() == 0) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("请输入借款人身份证号");
        } else if (phoneno_et.length() == 0) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("请输入借款人手机号");
        } else if (phoneno_et.length() != 11) {
            tip_ll.setVisibility(View.VISIBLE);
            tip_tv.setText("请输入正确的手机号码");
        } else {
            forgotcheck = true;
        }
        return forgotcheck;
    }

    //按钮是否可编辑
    private void checkSubmitUsable() {
        // Any edit clears the error banner first, so a stale prompt disappears as soon as the user
        // types.
        tip_ll.setVisibility(View.GONE);
        tip_tv.setText("");
        // Only the button's look changes; it stays clickable and submitCheck still guards the
        // click.
        if (name_et.length() > 0 && idcard_et.length() > 0 && phoneno_et.length() > 0) {
            submit_btn.setBackgroundResource(R.drawable.blue_gradual_btn);
            submit_btn.setTextColor(getResources().getColor(R.color.white));
        } else {
            submit_btn.setBackgroundResource(R.drawable.grey_roundbox);
            submit_btn.setTextColor(getResources().getColor(R.color.deep_grey));
        }
    }

    // EditText监听器
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Called after each change in any of the three watched fields, including text set by
            // OCR.
            checkSubmitUsable();
        }
    };

    //判断倒计时
    private void startTiming() {
        // Disabled here and again on every tick, so a second captcha request cannot start until
        // onFinish.
        sendcap_btn.setEnabled(false);
        sendcap_btn.setClickable(false);
        sendcap_btn.setBackgroundResource(R.drawable.grey_roundbox);
        //时间间隔 1000 ＝ 1秒
        time = new TimeCount(200000, 1000);
        time.start();
    }

    //倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the button text, the enabled state and the blue background.
            sendcap_btn.setText("获取验证码");
            sendcap_btn.setEnabled(true);
            sendcap_btn.setClickable(true);
            sendcap_btn.setBackgroundResource(R.drawable.blue_roundbox);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            sendcap_btn.setEnabled(false);
            sendcap_btn.setClickable(false);
            sendcap_btn.setBackgroundResource(R.drawable.grey_roundbox);
            // Integer division truncates: 154600 ms left shows "154秒".
            sendcap_btn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    //接收消息在Handler中
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // what codes: 1 token lookup, 2 captcha, 3 a reply that handles codes 3301 and 3401, 4
            // final submit, 5 the otwosubmit reply, 9 any failed request; other codes fall through
            // with no action.
            switch (msg.what) {
                case 1://获取token
                    try {
                        // getString throws if "ret" or "message" is missing, and the catch only
                        // logs, so such a reply shows nothing to the user.
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        // ret is read as a string, so the success code is compared as its decimal
                        // text.
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject resultObj = rootObj.getJSONObject("result");
                            int resetPwdM = resultObj.getInt("reset_pwd_method");
                            // Only method 2 opens EditSpCode with the phone and the returned token
                            // and website; any other value shows the tip to ask the carrier to
                            // reset the password.
                            if (resetPwdM == 2) {
                                startActivity(new Intent(MegadataApply.this, EditSpCode.class)
                                        .putExtra("phone", phoneno_et.getText().toString())
                                        .putExtra("token", resultObj.getString("token"))
                                        .putExtra("website", resultObj.getString("website")));
                            } else {
                                tip_ll.setVisibility(View.VISIBLE);
                                tip_tv.setText("请咨询运营商重置密码");
                            }
                        } else {
                            // A non-empty server message is shown as is; an empty one falls back
                            // to the generic backdataerror text.
                            if (null != mess && !"".equals(mess)) {
                                AppToast.show(mess);
                            } else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2://发送验证码
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            isGetCap = true;
                            // The countdown starts before result is read, so a reply without
                            // result still locks the button while token and website keep their old
                            // values.
                            startTiming();
                            JSONObject resultObj = rootObj.getJSONObject("result");
                            token = resultObj.getString("token");
                            website = resultObj.getString("website");
                        } else {
                            if (null != mess && !"".equals(mess)) {
                                AppToast.show(mess);
                            } else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject resultObj = rootObj.getJSONObject("result");
                            // Without process_code nothing is shown; with it, any value other than
                            // 10008 shows the result's message and clears the captcha field.
                            if (resultObj.has("process_code")) {
                                int proCode = resultObj.getInt("process_code");
                                if (proCode != 10008) {
                                    AppToast.show(resultObj.getString("message"));
                                    cap_et.setText("");
                                }
                            }
                        } else if (code.equals("3301")) {
                            cap_et.setText("");
                            AppToast.show(mess);
                        } else if (code.equals("3401")) {
                            sp_et.setText("");
                            cap_et.setText("");
                            AppToast.show(mess);
                        } else {
                            if (null != mess && !"".equals(mess)) {
                                AppToast.show(mess);
                            } else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4://咪官二押
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject resultObj = rootObj.getJSONObject("result");
                            AppToast.show("创建成功!");
                            // Same whichType rule as the loansType choice: "new" goes to
                            // LoanTypeSelect2, anything else to LoanTypeSelect, carrying
                            // result.id.
                            if ("new".equals(whichType)) {
                                startActivity(new Intent(MegadataApply.this, LoanTypeSelect2.class).putExtra("id", resultObj.getString("id")));
                            } else {
                                startActivity(new Intent(MegadataApply.this, LoanTypeSelect.class).putExtra("id", resultObj.getString("id")));
                            }
                            // Finishing removes this form from the back stack once the next screen
                            // has been started.
                            finish();
                        } else {
                            if (null != mess && !"".equals(mess)) {
                                AppToast.show(mess);
                            } else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5://人行二押
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject resultObj = rootObj.getJSONObject("result");
                            AppToast.show("信息采集成功!");
                            if ("new".equals(whichType)) {
                                // Case 5 reads the order id from idOrder instead of id.
                                startActivity(new Intent(MegadataApply.this, LoanTypeSelect2.class).putExtra("id", resultObj.getString("idOrder")));
                            } else {
                                startActivity(new Intent(MegadataApply.this, LoanTypeSelect.class).putExtra("id", resultObj.getString("idOrder")));
                            }
                            finish();
                        } else {
                            if (null != mess && !"".equals(mess)) {
                                AppToast.show(mess);
                            } else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 9://失败回调
                    // The failure marker's empty obj is never read; every failed request shows the
                    // same generic text.
                    AppToast.show(getString(R.string.backdataerror));
                    break;
            }
        }
    }

    //获取上一界面传递参数
    private void getIntentParams() {
        // Null when the extra is absent; every use compares through "new".equals, so null takes
        // the non-new path.
        whichType = getIntent().getStringExtra("which");
    }

    //释放ocr
    @Override
    protected void onDestroy() {
        // 释放内存资源
        CameraNativeHelper.release();
        // time stays null until the first successful captcha reply; cancelling stops onTick and
        // onFinish from touching the button after destroy.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
}
