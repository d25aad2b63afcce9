/*
 * Shows one message in full. The id comes from the launching Intent, is posted to the detail
 * endpoint on a worker thread, and the reply returns to MessageHandler on the main looper as
 * message 1 or 9. On success, case 1 fills the title, content, date and sender views.
 * getIntentParams must run before getDetail, because the request sends the id field.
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

/**消息详情*/
public class MsgDetail extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extra before super.onCreate, so id is set well before getDetail sends it.
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msgdetail);
        waitingDialog = new WaitingDialog(MsgDetail.this);

        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgDetail.this.finish();
            }
        });
        title_tv = (TextView) findViewById(R.id.title_tv);
        content_tv = (TextView) findViewById(R.id.content_tv);
        date_tv = (TextView) findViewById(R.id.date_tv);
        sender_tv = (TextView) findViewById(R.id.sender_tv);
        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);
        getDetail();
    }

    ImageButton im_titlebar_left;
    private Handler messageHandler;
    WaitingDialog waitingDialog;
    TextView title_tv,content_tv,date_tv,sender_tv;
    /**
     * Starts as "" but is overwritten by getStringExtra, which yields null when the "id" extra is
     * absent.
     */
    private String id = "";

    /**获取消息详情*/
    private void getDetail() {
        // When offline, only a toast is shown and the views keep their layout defaults.
        if (Ap.isNetworkConnected()) {
            waitingDialog = new WaitingDialog(MsgDetail.this);
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {

                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_getmsgdetail);
                        Map<String, String> params = new HashMap<String, String>();
                        // This is the only request parameter. A null id is stored as-is, since
                        // HashMap accepts null values.
                        params.put("id",id);
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("getDetail", "strResult========" + strResult);
                        // A null reply passes "".equals and is caught by the null check that
                        // follows. Any body not starting with "{" goes to case 9.
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            waitingDialog.dismiss();
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = strResult;
                            messageHandler.sendMessage(message);
                        } else
                        {
                            waitingDialog.dismiss();
                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = "";
                            messageHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        waitingDialog.dismiss();
                        Log.e("getDetail", "logout 异常" + "==" + e.getLocalizedMessage());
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

    private void getIntentParams(){
        id = getIntent().getStringExtra("id");
    }

    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the main thread, so it can set the TextViews directly. Case 2 only checks ret,
         * and what values other than 1, 2 and 9 are ignored.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        // The ret text is compared with SuccessCode converted to a string, so a
                        // numeric ret equal to the code also matches.
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject resultObj = rootObj.getJSONObject("result");
                            // The fields are set one by one, so a missing key stops partway
                            // through, leaving earlier views filled and later ones empty. The
                            // exception is only logged.
                            title_tv.setText(resultObj.getString("title"));
                            content_tv.setText(resultObj.getString("info"));
                            // Joins two fields with a single space: a year of "Y" and a date of
                            // "D" display as "Y D".
                            date_tv.setText(resultObj.getString("year") + " " + resultObj.getString("date"));
                            sender_tv.setText(resultObj.getString("author"));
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
                // Shows the server message, or the generic error, only when ret is not the success
                // code.
                case 2:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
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
                case 9:
                    AppToast.show(getString(R.string.backdataerror));
                    break;
            }
        }
    }
}
