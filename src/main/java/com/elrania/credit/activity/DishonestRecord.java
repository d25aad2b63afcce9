/*
 * Lists the current user's past dishonesty searches, of persons or of enterprises depending on the
 * "which" extra, and lets a past search be run again. onCreate reads "which", sets the matching
 * title and calls getRecord. getRecord posts the type from a worker thread and returns the reply
 * to MessageHandler on the main looper as message 1 or 9. The handler rebuilds ll from
 * result.records and switches between the list and nodata_tv. Tapping a row opens DishonestResult
 * for a person or DishonestEnterResult for an enterprise, with the stored query.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 失信查询记录：当前用户查过的人("which" 为 "1")或企业(其他)，点一条再查一次。
 */
public class DishonestRecord extends BaseActivity {

    /** 查询记录接口 */
    public static final String URL_HISTORY = "/feifan/a/api/dishonest/history";

    ImageButton im_titlebar_left;
    TextView title_tv, nodata_tv;
    LinearLayout ll;

    /**
     * Only the exact string "1" selects person mode; null or any other value gives enterprise mode
     * everywhere in this class.
     */
    private String which = ""; // 1 失信人查询记录 ；其他 失信企业查询记录
    private Handler messageHandler;
    WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the views are built, because the title chosen below and the request type
        // both depend on which.
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dishonest_record);

        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv = (TextView) findViewById(R.id.title_tv);
        nodata_tv = (TextView) findViewById(R.id.nodata_tv);
        ll = (LinearLayout) findViewById(R.id.ll);
        if ("1".equals(which)) {
            title_tv.setText("失信被执行人查询记录");
        } else {
            title_tv.setText("企业失信查询记录");
        }

        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);
        waitingDialog = new WaitingDialog(this);
        getRecord();
    }

    /**
     * 获取查询记录，type 1 个人，2 企业
     */
    private void getRecord() {
        // When offline, no dialog is shown and no request is made; there is only a toast, and
        // neither the list nor the empty notice changes.
        if (Ap.isNetworkConnected()) {
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + URL_HISTORY;
                        Map<String, String> params = new HashMap<String, String>();
                        // Maps which to the request type: "1" is sent as "1", and anything else,
                        // including null, is sent as "2".
                        params.put("type", "1".equals(which) ? "1" : "2");
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("getRecord", "strResult========" + strResult);
                        // Only a non-empty body that starts with "{" goes on as message 1. A null
                        // or empty body, or any other text, becomes message 9.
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
                        // Any failure while building or sending the request is reported as message
                        // 9, the same as an unusable reply.
                        e.printStackTrace();
                        waitingDialog.dismiss();
                        Log.e("getRecord", "getRecord 异常==" + e.getLocalizedMessage());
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

    private View createItem(JSONObject obj) {
        View view = LayoutInflater.from(this).inflate(R.layout.dishonest_record_item, null);
        TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
        TextView desc_tv = (TextView) view.findViewById(R.id.desc_tv);
        TextView date_tv = (TextView) view.findViewById(R.id.date_tv);
        TextView count_tv = (TextView) view.findViewById(R.id.count_tv);

        // A person search keeps the name and ID number; an enterprise search keeps its keyword
        // in "name".
        final String name = obj.optString("name");
        // idcard is shown and passed on only in person mode.
        final String idcard = obj.optString("idcard");
        name_tv.setText(name);
        if ("1".equals(which)) {
            desc_tv.setText(idcard);
        } else {
            // Enterprise rows remove the second line from the layout rather than leaving an empty
            // line.
            desc_tv.setVisibility(View.GONE);
        }
        date_tv.setText(obj.optString("createDate"));
        // "count" falls back to "0" when absent, giving 失信记录 0 条.
        count_tv.setText("失信记录 " + obj.optString("count", "0") + " 条");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A person record reruns the search with its stored name and ID number. An
                // enterprise record passes its name as the "keyword" extra that
                // DishonestEnterResult reads.
                if ("1".equals(which)) {
                    startActivity(new Intent(DishonestRecord.this, DishonestResult.class)
                            .putExtra("name", name).putExtra("idcard", idcard));
                } else {
                    startActivity(new Intent(DishonestRecord.this, DishonestEnterResult.class)
                            .putExtra("keyword", name));
                }
            }
        });
        return view;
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
                        // The parse throws on malformed text, and getString throws when "ret" or
                        // "message" is missing; the catch below then leaves the screen as it was.
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONArray ja = rootObj.getJSONObject("result").getJSONArray("records");
                            // Old rows are cleared first, so reloading replaces the list instead
                            // of appending to it.
                            ll.removeAllViews();
                            for (int i = 0; i < ja.length(); i++) {
                                ll.addView(createItem(ja.getJSONObject(i)));
                            }
                            // After a successful reply exactly one of ll and nodata_tv is visible:
                            // the list when there is at least one row, and the empty notice
                            // otherwise.
                            if (ja.length() > 0) {
                                ll.setVisibility(View.VISIBLE);
                                nodata_tv.setVisibility(View.GONE);
                            } else {
                                ll.setVisibility(View.GONE);
                                nodata_tv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // On any other ret the list is not touched. The server's message is
                            // shown, or the generic error when that message is empty.
                            if (mess == null || "".equals(mess)) {
                                AppToast.show(getString(R.string.backdataerror));
                            } else {
                                AppToast.show(mess);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    // An unusable reply or a failed request only shows a toast; the list and the
                    // empty notice keep their previous visibility.
                    AppToast.show(getString(R.string.backdataerror));
                    break;
                default:
                    break;
            }
        }
    }

    private void getIntentParams() {
        // Null when the extra is absent, which the checks on which treat as enterprise mode.
        which = getIntent().getStringExtra("which");
    }
}
