/*
 * Shows the details of one failed application, identified by the "id" extra, which is read before
 * super.onCreate. getData posts that id to the failed-record endpoint on a worker thread behind a
 * waiting dialog, and every branch of that thread dismisses the dialog. The reply reaches a
 * MessageHandler on the main looper: code 1 fills the loan type, borrower, dates and reviewer
 * fields, and code 9 shows a generic error toast.
 */
package com.elrania.credit.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MegaDataFailed extends BaseActivity {
    WaitingDialog waitingDialog;
    TextView name_tv,idcard_tv,phone_tv,type_tv,order_tv,date_tv,time_tv,auditor_tv,audit_tv;
    ImageButton im_titlebar_left;
    /**
     * Comes from the "id" intent extra and may be null if none was passed. It is sent as the
     * request's id parameter and shown as the order number.
     */
    private String id = "";

    private Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reading the extra needs only getIntent, so it can run before super.onCreate, and id is
        // set before getData uses it.
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.megadatafailed);
        waitingDialog = new WaitingDialog(this);
        im_titlebar_left = (ImageButton)findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        type_tv = (TextView)findViewById(R.id.type_tv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        idcard_tv = (TextView) findViewById(R.id.idcard_tv);
        order_tv = (TextView) findViewById(R.id.order_tv);
        date_tv = (TextView) findViewById(R.id.date_tv);
        time_tv = (TextView) findViewById(R.id.time_tv);
        auditor_tv = (TextView) findViewById(R.id.auditor_tv);
        audit_tv = (TextView) findViewById(R.id.audit_tv);
        Looper looper = Looper.getMainLooper();
        // Created before getData, because the worker thread posts its result to this handler.
        messageHandler = new MessageHandler(looper);
        getData();
    }

    private void getData() {
        if(Ap.isNetworkConnected()){
            // Creates a fresh dialog on each call, replacing the one made in onCreate.
            waitingDialog = new WaitingDialog(this);
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_getbigdatafailed);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("id", id);
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        // Only a non-empty reply that starts with "{" is passed on as code 1;
                        // anything else becomes code 9 and shows the generic error.
                        if(!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            waitingDialog.dismiss();
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = strResult;
                            messageHandler.sendMessage(message);
                        }else {
                            waitingDialog.dismiss();
                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = "";
                            messageHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        waitingDialog.dismiss();
                        Log.e("getData","sendFeedback 异常=="+e.getLocalizedMessage());
                        Message message = Message.obtain();
                        message.what = 9;
                        message.obj = "";
                        messageHandler.sendMessage(message);
                    }
                }
            });
            t.start();

        }else {
            AppToast.show(getString(R.string.plzchecknet));
        }
    }

    private void getIntentParams() {
        // getStringExtra returns null when the extra is absent.
        id = getIntent().getStringExtra("id");
    }

    class MessageHandler extends Handler {

        public MessageHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        // On a ret other than the success code, the server message is shown, or
                        // the generic error if that message is empty. A missing key anywhere
                        // throws and is swallowed, so the fields may be left partly filled.
                        if(code.equals(String.valueOf(Ap.SuccessCode))){
                            JSONObject obj = rootObj.getJSONObject("result");
                            String tpstr = obj.getString("loansType");
                            // A loansType of "1" shows the new-car label; any other value shows
                            // the used-car label.
                            if("1".equals(tpstr)){
                                type_tv.setText("新车贷款");
                            }else {
                                type_tv.setText("二手车贷款");
                            }
                            name_tv.setText("借款人：" + obj.getString("name"));
                            phone_tv.setText("手机号：" + obj.getString("mobile"));
                            idcard_tv.setText("身份证号：" + obj.getString("idNo"));
                            // The order number shows the id this screen was opened with, not a
                            // value from the reply.
                            order_tv.setText(id);
                            date_tv.setText(obj.getString("createDate"));
                            time_tv.setText(obj.getString("checkDate"));
                            auditor_tv.setText("审批人："+obj.getString("checkName"));
                            audit_tv.setText("处理意见："+obj.getString("checkMemo"));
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
                // On success nothing happens; otherwise it shows the server message or the generic
                // error, like the failure branch of code 1.
                case 2:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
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
                // Sent by the worker thread for a non-JSON reply or an exception.
                case 9:
                    AppToast.show(getString(R.string.backdataerror));
                    break;
            }
        }
    }
}
