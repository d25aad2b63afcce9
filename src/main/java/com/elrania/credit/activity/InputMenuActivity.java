/*
 * Drives the order-entry menu: it reads the order id, loan type, consume type and review flag from
 * the launching intent, fetches each section's completion status from the server, and lets the
 * user open six entry screens or submit the order. Network calls run on worker threads and post
 * their results as messages to a main-looper handler, which updates the views. Message code 1
 * carries the status result, 2 the submit result, and 9 any failure. Returning from any entry
 * screen with an id re-runs the status fetch. The submit button only submits after the server
 * reports every section complete.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.utils.NetProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 影/发/征信 信息录入的菜单页
 */
public class InputMenuActivity extends BaseActivity {

    /**
     * Start as empty strings, but getParam overwrites them with intent extras. Any of the three
     * can therefore become null when the extra is absent.
     */
    private String orderid = "", loansType = "", consumeType = "";

    ImageButton im_titlebar_left;
    TextView title_tv, status;
    Button btn;
    ImageView iv1, iv2, iv3, iv4, iv5, iv6;
    RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6;

    private String sAll = "0";
    /**
     * Copied from the "isreview" extra. It makes the submit button visible, and it makes
     * submitOrder send isSubmitAudit "2" whatever the user's role.
     */
    private boolean isreview = false;
    /**
     * Replaced with a new dialog before each request. The worker thread dismisses whichever
     * instance is current when it finishes.
     */
    NetProgressDialog waitingDialog;

    /** 记录处理Handler */
    private Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the intent extras first, so isreview, loansType and consumeType are set before
        // initView picks the button visibility and the title.
        getParam();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inputmenuactivity);
        waitingDialog = new NetProgressDialog(this, "加载中...");
        Ap.initOCR();
        Ap.checkTokenStatus();//检查accessToke是否过期
        initView();

        // The handler is bound to the main looper, so results posted from worker threads are
        // handled on the UI thread where the views can be changed. It must exist before getStatus
        // starts a thread that posts to it.
        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);

        // equals returns false for null, so the null check then skips a missing id. Only a
        // non-empty id triggers the first status fetch.
        if (!"".equals(orderid) && orderid != null) {
            getStatus();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode ==================" + requestCode);
        // Every entry row launches with request code 1, so any of the six screens returning with
        // data leads here.
        if (requestCode == 1) {
            if (data != null) {
                try {
                    // Replaces the current order id with the one the entry screen sends back. If
                    // that screen sets no "id" extra, orderid becomes null and no refresh happens.
                    orderid = data.getStringExtra("id");
                    if (!"".equals(orderid) && orderid != null) {
                        getStatus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 往服务器提交订单
     */
    private void submitOrder() {
        // Without a network connection, only a toast is shown and no request is made.
        if (Ap.isNetworkConnected()) {
            waitingDialog = new NetProgressDialog(this, "加载中...");
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 数据服务地址
                        String strUrlPath = getString(R.string.dataserviceurl)
                                + getString(R.string.inter_saveinput);
                        // The server expects the order id and the audit flag as one JSON string
                        // under the form field "param". getStatus, by contrast, sends "id" as a
                        // plain form field.
                        JSONObject obj = new JSONObject();
                        obj.put("id", orderid);
                        // Chooses the audit flag. Review mode gives "2"; otherwise the role name
                        // "risk_manager" gives "0"; any other role, including a null one, gives
                        // "3".
                        if(isreview){
                            obj.put("isSubmitAudit", "2");
                        }else if ("risk_manager".equals(AppPreferences.loadRoleEnName())) {
                            obj.put("isSubmitAudit", "0");
                        } else {
                            obj.put("isSubmitAudit", "3");
                        }
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("param", obj.toString());
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("submitOrder", "strResult========" + strResult);

                        // Only a non-empty body starting with "{" counts as a reply. An empty
                        // body, a null body or an HTML error page all become message 9.
                        if (!"".equals(strResult) && strResult != null
                                && strResult.startsWith("{")) {
                            waitingDialog.dismiss();
                            // Message.obtain reuses a pooled Message. Code 2 routes the raw JSON
                            // text to the submit branch of MessageHandler.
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
                        Log.e("submitOrder", "submitOrder 异常==" + e.getLocalizedMessage());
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
     * 获取订单各项信息的录入状态
     */
    private void getStatus() {
        // Same thread-and-message pattern as submitOrder, but it posts code 1 so the handler
        // redraws the six status icons and the submit button.
        if (Ap.isNetworkConnected()) {
            waitingDialog = new NetProgressDialog(this, "加载中...");
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 数据服务地址
                        String strUrlPath = getString(R.string.dataserviceurl)
                                + getString(R.string.inter_getstatus);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("id", orderid);
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("getStatus", "strResult========" + strResult);
                        if (!"".equals(strResult) && strResult != null
                                && strResult.startsWith("{")) {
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
                        Log.e("getStatus", "getStatus 异常==" + e.getLocalizedMessage());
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
        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        rl5 = (RelativeLayout) findViewById(R.id.rl5);
        rl6 = (RelativeLayout) findViewById(R.id.rl6);

        // All six rows share one listener, which tells them apart by view id.
        rl1.setOnClickListener(listener);
        rl2.setOnClickListener(listener);
        rl3.setOnClickListener(listener);
        rl4.setOnClickListener(listener);
        rl5.setOnClickListener(listener);
        rl6.setOnClickListener(listener);

        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        iv4 = (ImageView) findViewById(R.id.iv4);
        iv5 = (ImageView) findViewById(R.id.iv5);
        iv6 = (ImageView) findViewById(R.id.iv6);

        status = (TextView) findViewById(R.id.status);
        btn = (Button) findViewById(R.id.btn);

        // The button shows when reviewing or when the role is not "risk_manager". INVISIBLE keeps
        // its layout space, so the rows do not shift.
        if(isreview || !"risk_manager".equals(AppPreferences.loadRoleEnName())){
            btn.setVisibility(View.VISIBLE);
        }else{
            btn.setVisibility(View.INVISIBLE);
        }
        

        title_tv = (TextView) findViewById(R.id.title_tv);
        // The title depends on both types. With loansType "1", consumeType "3" gets its own title
        // and every other value falls back to the same new-car title. With any other loansType,
        // consumeType "2", "1" and anything else, including null, each pick a different title.
        if ("1".equals(loansType)) {
            if ("3".equals(consumeType)) {
                title_tv.setText("新车信用卡分期信息录入");
            } else if ("1".equals(consumeType)) {
                title_tv.setText("新车贷款信息录入");
            } else {
                title_tv.setText("新车贷款信息录入");
            }
        } else {
            if ("2".equals(consumeType)) {
                title_tv.setText("车抵贷信息录入");
            } else if ("1".equals(consumeType)) {
                title_tv.setText("消费贷信息录入");
            } else {
                title_tv.setText("信用分期贷信息录入");
            }
        }

    }

    private void getParam() {
        orderid = getIntent().getStringExtra("id");
        loansType = getIntent().getStringExtra("loansType");
        consumeType = getIntent().getStringExtra("consumeType");
        // Defaults to false when the extra is absent, so a plain launch is a non-review entry.
        isreview = getIntent().getBooleanExtra("isreview", false);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each row opens a different entry screen with the same order id and both types.
            // Request code 1 makes onActivityResult refresh the statuses when the screen returns.
            switch (v.getId()) {
                case R.id.rl1:// 基本信息
                    startActivityForResult(new Intent(InputMenuActivity.this, Input_InfoActivity.class).putExtra("id", orderid)
                            .putExtra("loansType", loansType).putExtra("consumeType", consumeType), 1);
                    break;
                case R.id.rl2:// 购车信息
                    startActivityForResult(new Intent(InputMenuActivity.this, Input_CarBuyInfoActivity.class).putExtra("id", orderid)
                            .putExtra("id", orderid).putExtra("loansType", loansType)
                            .putExtra("consumeType", consumeType), 1);
                    break;
                case R.id.rl3:// 车辆信息
                    startActivityForResult(new Intent(InputMenuActivity.this, Input_CarInfoActivity.class).putExtra("id", orderid)
                            .putExtra("id", orderid).putExtra("loansType", loansType)
                            .putExtra("consumeType", consumeType), 1);

                    break;
                case R.id.rl4:// 个人信息
                    startActivityForResult(new Intent(InputMenuActivity.this, PersoninfoActivity.class).putExtra("id", orderid)
                            .putExtra("id", orderid).putExtra("loansType", loansType)
                            .putExtra("consumeType", consumeType), 1);
                    break;
                case R.id.rl5:// 家访信息
                    startActivityForResult(new Intent(InputMenuActivity.this, Input_HomeVisitActivity.class).putExtra("id", orderid)
                            .putExtra("id", orderid).putExtra("loansType", loansType)
                            .putExtra("consumeType", consumeType), 1);
                    break;
                case R.id.rl6:// 征信信息
                        startActivityForResult(new Intent(InputMenuActivity.this, Input_Credit2Activity.class).putExtra("id", orderid)
                                .putExtra("id", orderid).putExtra("loansType", loansType)
                                .putExtra("consumeType", consumeType), 1);
                    break;
            }
        }
    };

    /**
     * Runs on the main thread, so it may change views. Each branch parses msg.obj as the JSON text
     * posted by the worker thread.
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        // getString throws if "ret" or "message" is missing. The catch at the end
                        // of the branch then only prints the stack trace, so the user sees no
                        // toast.
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        // ret is compared as text against Ap.SuccessCode, so a numeric "ret" in
                        // the JSON still matches its string form.
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject staObj = rootObj.getJSONObject("result").getJSONObject(
                                    "orderStatus");

                            // Each statusN drives ivN the same way. "0" hides the icon, "100"
                            // shows the finished icon, and any other value shows the unfinished
                            // icon. For example, status3 "50" gives a visible unfinished icon on
                            // row 3.
                            if ("0".equals(staObj.getString("status1"))) {
                                iv1.setVisibility(View.INVISIBLE);
                            } else if ("100".equals(staObj.getString("status1"))) {
                                iv1.setVisibility(View.VISIBLE);
                                iv1.setImageResource(R.drawable.inputmenu_finish);
                            } else {
                                iv1.setVisibility(View.VISIBLE);
                                iv1.setImageResource(R.drawable.inputmenu_unfinish);
                            }
                            if ("0".equals(staObj.getString("status2"))) {
                                iv2.setVisibility(View.INVISIBLE);
                            } else if ("100".equals(staObj.getString("status2"))) {
                                iv2.setVisibility(View.VISIBLE);
                                iv2.setImageResource(R.drawable.inputmenu_finish);
                            } else {
                                iv2.setVisibility(View.VISIBLE);
                                iv2.setImageResource(R.drawable.inputmenu_unfinish);
                            }
                            if ("0".equals(staObj.getString("status3"))) {
                                iv3.setVisibility(View.INVISIBLE);
                            } else if ("100".equals(staObj.getString("status3"))) {
                                iv3.setVisibility(View.VISIBLE);
                                iv3.setImageResource(R.drawable.inputmenu_finish);
                            } else {
                                iv3.setVisibility(View.VISIBLE);
                                iv3.setImageResource(R.drawable.inputmenu_unfinish);
                            }
                            if ("0".equals(staObj.getString("status4"))) {
                                iv4.setVisibility(View.INVISIBLE);
                            } else if ("100".equals(staObj.getString("status4"))) {
                                iv4.setVisibility(View.VISIBLE);
                                iv4.setImageResource(R.drawable.inputmenu_finish);
                            } else {
                                iv4.setVisibility(View.VISIBLE);
                                iv4.setImageResource(R.drawable.inputmenu_unfinish);
                            }
                            if ("0".equals(staObj.getString("status5"))) {
                                iv5.setVisibility(View.INVISIBLE);
                            } else if ("100".equals(staObj.getString("status5"))) {
                                iv5.setVisibility(View.VISIBLE);
                                iv5.setImageResource(R.drawable.inputmenu_finish);
                            } else {
                                iv5.setVisibility(View.VISIBLE);
                                iv5.setImageResource(R.drawable.inputmenu_unfinish);
                            }
                            if ("0".equals(staObj.getString("status6"))) {
                                iv6.setVisibility(View.INVISIBLE);
                            } else if ("100".equals(staObj.getString("status6"))) {
                                iv6.setVisibility(View.VISIBLE);
                                iv6.setImageResource(R.drawable.inputmenu_finish);
                            } else {
                                iv6.setVisibility(View.VISIBLE);
                                iv6.setImageResource(R.drawable.inputmenu_unfinish);
                            }
                            // The button's click listener is replaced on every status refresh.
                            // Only a statusAll of "100" wires it to submitOrder; any other value
                            // makes a click show a reminder toast. Before the first successful
                            // refresh the button has no listener at all.
                            if ("100".equals(staObj.getString("statusAll"))) {
                                btn.setBackgroundResource(R.drawable.inputmenu_btn_blue);
                                btn.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        submitOrder(); // 往服务器发送提交申请信息
                                    }
                                });
                            } else {
                                btn.setBackgroundResource(R.drawable.inputmenu_btn_grey);
                                btn.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        AppToast.show("信息还未填写完整");
                                    }
                                });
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
                case 2:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            AppToast.show("提交成功!");
                            // Sets shared flags on Ap before closing, presumably so list screens
                            // that read them reload; the screen then finishes.
                            Ap.refreshDraftList = true;
                            Ap.refreshRepairList = true;
                            finish();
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
                // Code 9 carries no payload; it covers network errors, exceptions and non-JSON
                // replies alike.
                case 9:
                    AppToast.show(getString(R.string.backdataerror));
                    break;
            }
        }
    }
}
