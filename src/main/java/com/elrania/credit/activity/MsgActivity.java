/*
 * Shows the server's message list as rows that can be tapped. onCreate binds the views, puts
 * messageHandler on the main looper and then calls getMsg. getMsg posts the request on a worker
 * thread and hands the reply to MessageHandler as message 1 (a body starting with "{") or 9 (empty
 * reply or failure). On success, case 1 rebuilds msglist from the records array and CreateList
 * fills the LinearLayout with one CreateItem row per model. A tapped row opens MsgDetail for that
 * message.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.model.MsgModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**消息*/
public class MsgActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msgactivity);
        // When the network is up, getMsg replaces this dialog with a fresh instance before showing
        // it.
        waitingDialog = new WaitingDialog(MsgActivity.this);

        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgActivity.this.finish();
            }
        });
        ll = (LinearLayout) findViewById(R.id.ll);
        nodata_tv = (TextView) findViewById(R.id.nodata_tv);
        // The handler is tied to the main looper, so handleMessage runs on the UI thread and may
        // touch views. It must exist before getMsg starts the worker, because the worker posts to
        // it.
        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);
        getMsg();
    }

    WaitingDialog waitingDialog;
    ImageButton im_titlebar_left;
    private Handler messageHandler;
    /**
     * Filled only by case 1 of MessageHandler and cleared before each refill, so a repeated load
     * replaces the entries instead of appending duplicates.
     */
    List<MsgModel> msglist = new ArrayList<MsgModel>();
    LinearLayout ll;
    TextView nodata_tv;

    /**获取消息列表*/
    private void getMsg() {
        // When offline, only a toast is shown: no request is made and the list views keep their
        // layout state.
        if (Ap.isNetworkConnected()) {
            waitingDialog = new WaitingDialog(MsgActivity.this);
            waitingDialog.show();
            // The POST runs off the main thread, and its result returns through messageHandler
            // rather than touching views directly.
            Thread t = new Thread(new Runnable() {

                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_getmsglist);
                        Map<String, String> params = new HashMap<String, String>();
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("getMsg", "strResult========" + strResult);
                        // "".equals(null) is false and does not throw, so a null reply passes the
                        // first test and is then rejected by the null check. A reply such as "[]"
                        // or an HTML page fails startsWith("{") and is routed to case 9.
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
                        Log.e("getMsg", "logout 异常" + "==" + e.getLocalizedMessage());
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
     * Dispatches on msg.what. Case 1 parses the list, case 2 only checks the status and toasts a
     * failure message, and case 9 shows the generic error toast. Any other value is ignored.
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Expects a root object with "ret", "message" and "result.records". If a
                        // key is missing, getString or getJSONObject throws, and the catch below
                        // only logs it, so the user sees no toast.
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        // getString turns a numeric ret into its text, so if SuccessCode were 1, a
                        // ret sent as 1 or as "1" both read "1" and match.
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject resultObj = rootObj.getJSONObject("result");
                            JSONArray ja = resultObj.getJSONArray("records");
                            msglist.clear();
                            // Every record needs all eight keys. A missing key throws mid-loop,
                            // which leaves msglist partly refilled and the visible rows unchanged,
                            // because CreateList is not reached.
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject obj = ja.getJSONObject(i);
                                MsgModel model = new MsgModel();
                                model.setId(obj.getString("id"));
                                model.setTitle(obj.getString("title"));
                                model.setYear(obj.getString("year"));
                                model.setDate(obj.getString("date"));
                                model.setContent(obj.getString("info"));
                                model.setIntroduction(obj.getString("introduction"));
                                model.setType(obj.getString("type"));
                                model.setAuthor(obj.getString("author"));
                                msglist.add(model);
                            }
                            // With zero records, the list container is hidden and nodata_tv is
                            // shown in its place.
                            if (msglist.size()>0) {
                                ll.setVisibility(View.VISIBLE);
                                nodata_tv.setVisibility(View.GONE);
                                CreateList(msglist);
                            }else {
                                ll.setVisibility(View.GONE);
                                nodata_tv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Falls back to the generic error string when the server's message is
                            // empty.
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
                // Checks ret as case 1 does but changes no views. It only toasts when ret is not
                // the success code.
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

    /**
     * removeAllViews runs first, so each successful load replaces the previous rows rather than
     * adding to them.
     */
    private void CreateList(List<MsgModel> list) {
        ll.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final MsgModel model = list.get(i);
            View view = CreateItem(model);
            ll.addView(view);
        }
    }

    /**
     * Inflates one row and fills four text views. The model's id is used only by the click
     * listener, and introduction, type and author are not shown here.
     */
    private View CreateItem(final MsgModel model) {

        // With a null parent, the row is inflated without layout params from a parent and is
        // attached later by CreateList through ll.addView.
        View view = LayoutInflater.from(MsgActivity.this).inflate(R.layout.msglist_item, null);

        TextView year_tv = (TextView) view.findViewById(R.id.year_tv);
        TextView date_tv = (TextView) view.findViewById(R.id.date_tv);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        TextView content_tv = (TextView) view.findViewById(R.id.content_tv);

        title_tv.setText(model.getTitle());
        content_tv.setText(model.getContent());
        year_tv.setText(model.getYear());
        date_tv.setText(model.getDate());

        // A tap opens MsgDetail with the message id in the "id" extra, which MsgDetail reads in
        // getIntentParams.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MsgActivity.this,MsgDetail.class).putExtra("id",model.getId()));
            }
        });

        return view;
    }
}
