/*
 * Looks up dishonest-debtor records for the name and ID number passed in the intent, and shows
 * each returned record as a card of labelled rows. onCreate reads both extras, shows them and
 * calls search. search posts them from a worker thread and hands the reply to MessageHandler on
 * the main looper as message 1 or 9. The handler rebuilds ll with one card per record, numbered
 * from 1, and states the count in result_tv.
 */
package com.elrania.credit.activity;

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
 * 失信被执行人(个人)查询结果：按姓名和身份证号查询，每条失信记录一张卡片。
 */
public class DishonestResult extends BaseActivity {

    /** 失信被执行人查询接口 */
    public static final String URL_PERSON = "/feifan/a/api/dishonest/person";

    ImageButton im_titlebar_left;
    TextView title_tv, name_tv, idcard_tv, result_tv;
    LinearLayout ll;

    /**
     * Both values are filled from intent extras before the views are built and are sent unchanged
     * as the request parameters.
     */
    private String name = "";
    private String idcard = "";
    private Handler messageHandler;
    WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so that name and idcard are set before they are displayed and sent.
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dishonest_result);

        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv = (TextView) findViewById(R.id.title_tv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        idcard_tv = (TextView) findViewById(R.id.idcard_tv);
        result_tv = (TextView) findViewById(R.id.result_tv);
        ll = (LinearLayout) findViewById(R.id.ll);
        name_tv.setText("姓名：" + name);
        idcard_tv.setText("身份证号：" + idcard);

        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);
        waitingDialog = new WaitingDialog(this);
        search();
    }

    /**
     * 按姓名、身份证号查询
     */
    private void search() {
        // When offline, no dialog is shown and no request is made; there is only a toast.
        if (Ap.isNetworkConnected()) {
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + URL_PERSON;
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("name", name);
                        params.put("idcard", idcard);
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("personSearch", "strResult========" + strResult);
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
                        Log.e("personSearch", "personSearch 异常==" + e.getLocalizedMessage());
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
     * 一条记录一张卡片，各项是接口在 "detail" 里给出的分组([[{name, value}, ...], ...])，每组最后一行用粗线
     */
    private View createCard(JSONObject obj, int no) {
        View view = LayoutInflater.from(this).inflate(R.layout.dishonest_result_item, null);
        TextView item_title = (TextView) view.findViewById(R.id.item_title);
        LinearLayout item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
        // no starts at 1, so the first card reads 失信记录1.
        item_title.setText("失信记录" + no);
        try {
            // getJSONArray throws when "detail" is missing, and the catch below then leaves the
            // card with only its title.
            JSONArray groups = obj.getJSONArray("detail");
            for (int i = 0; i < groups.length(); i++) {
                JSONArray ja = groups.getJSONArray(i);
                for (int j = 0; j < ja.length(); j++) {
                    View row = LayoutInflater.from(this).inflate(R.layout.dishonestenter_detial_item, null);
                    ((TextView) row.findViewById(R.id.title)).setText(ja.getJSONObject(j).getString("name"));
                    ((TextView) row.findViewById(R.id.value)).setText(ja.getJSONObject(j).getString("value"));
                    // For a group of three rows, rows 0 and 1 get the thin separator and row 2
                    // gets the thick line, which marks the end of the group.
                    boolean isBottom = j == ja.length() - 1;
                    row.findViewById(R.id.thin_line).setVisibility(isBottom ? View.GONE : View.VISIBLE);
                    row.findViewById(R.id.line).setVisibility(isBottom ? View.VISIBLE : View.GONE);
                    item_ll.addView(row);
                }
            }
        } catch (Exception e) {
            // A malformed entry stops only this card. Rows already added stay, and the card is
            // still returned and added to the list.
            Log.e("createCard", "createCard Exception=====" + e.getMessage());
        }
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
                        // "message" is missing; the catch below then leaves the screen unchanged.
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONArray ja = rootObj.getJSONObject("result").getJSONArray("records");
                            // Old cards are removed first, so a repeated reply replaces the list
                            // rather than appending to it.
                            ll.removeAllViews();
                            for (int i = 0; i < ja.length(); i++) {
                                ll.addView(createCard(ja.getJSONObject(i), i + 1));
                            }
                            // For example, two records show 共查到 2 条失信被执行记录, and zero records show
                            // 未查询到失信记录.
                            if (ja.length() > 0) {
                                result_tv.setText("共查到 " + ja.length() + " 条失信被执行记录");
                            } else {
                                result_tv.setText("未查询到失信记录");
                            }
                        } else {
                            // On any other ret the cards are left as they were. The server's
                            // message is shown, or the generic error when that message is empty.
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
                    // An unusable reply or a failed request only shows a toast; the cards and
                    // result text keep their previous state.
                    AppToast.show(getString(R.string.backdataerror));
                    break;
                default:
                    break;
            }
        }
    }

    private void getIntentParams() {
        // Each value is null when its extra is absent.
        name = getIntent().getStringExtra("name");
        idcard = getIntent().getStringExtra("idcard");
    }
}
