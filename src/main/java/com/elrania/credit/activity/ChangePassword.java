/*
 * Lets a signed-in user change the password: the three fields are checked on the UI thread, the
 * old and new passwords are posted to the server on a worker thread, and the reply comes back as a
 * Message to a handler on the main looper. A successful change at once triggers a logout request
 * through the same handler. Only when that also succeeds is the push alias removed, local user
 * data cleared, the home screen closed and the success page opened. Message code 1 carries the
 * change reply, 2 the logout reply, and 9 any empty, non-JSON or failed request.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.os.Bundle;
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

import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.utils.BadgerUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePassword extends BaseActivity {
    ImageButton im_titlebar_left;
    EditText pass_et,newpass_et,renewpass_et;
    Button btn;
    /**
     * Shown while a request runs and dismissed by the worker thread before it posts its result;
     * logout replaces it with a fresh instance.
     */
    WaitingDialog waitingDialog;
    LinearLayout tip1_ll,tip2_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepass);

        waitingDialog = new WaitingDialog(this);
        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePassword.this.finish();
            }
        });

        pass_et = (EditText) findViewById(R.id.pass_et);
        newpass_et = (EditText) findViewById(R.id.newpass_et);
        renewpass_et = (EditText) findViewById(R.id.renewpass_et);
        btn = (Button) findViewById(R.id.btn);

        // tip1_ll is the inline notice for a rejected old password, tip2_ll the notice that the
        // two new entries differ; each is hidden again as soon as a related field is edited.
        tip1_ll = (LinearLayout) findViewById(R.id.tip1_ll);
        tip2_ll = (LinearLayout) findViewById(R.id.tip2_ll);

        // Tapping runs checkInput whatever the button's colour, so the styling set by the text
        // watchers is only a visual cue.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()){
                    changePass();
                }
            }
        });

        pass_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the old password hides the old-password notice. The button turns blue
                // with white text only when all three fields are non-empty and grey otherwise, so
                // clearing any one field greys it again.
                tip1_ll.setVisibility(View.INVISIBLE);
                if (pass_et.length() > 0 && newpass_et.length()> 0 && renewpass_et.length() > 0){
                    btn.setBackgroundResource(R.drawable.blue_gradual_btn);
                    btn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn.setBackgroundResource(R.drawable.grey_roundbox);
                    btn.setTextColor(getResources().getColor(R.color.deep_grey));
                }
            }
        });

        newpass_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same styling rule as the old-password watcher, but editing the new password
                // hides the mismatch notice instead.
                tip2_ll.setVisibility(View.INVISIBLE);
                if (pass_et.length() > 0 && newpass_et.length()> 0 && renewpass_et.length() > 0){
                    btn.setBackgroundResource(R.drawable.blue_gradual_btn);
                    btn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn.setBackgroundResource(R.drawable.grey_roundbox);
                    btn.setTextColor(getResources().getColor(R.color.deep_grey));
                }
            }
        });

        renewpass_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The repeat field also clears the mismatch notice, since editing either
                // new-password entry can resolve it.
                tip2_ll.setVisibility(View.INVISIBLE);
                if (pass_et.length() > 0 && newpass_et.length()> 0 && renewpass_et.length() > 0){
                    btn.setBackgroundResource(R.drawable.blue_gradual_btn);
                    btn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn.setBackgroundResource(R.drawable.grey_roundbox);
                    btn.setTextColor(getResources().getColor(R.color.deep_grey));
                }
            }
        });

        // Created last in onCreate; button taps cannot arrive before onCreate returns, so
        // messageHandler is set before any worker thread posts to it.
        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);
    }

    private Handler messageHandler;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may touch views and
     * show toasts for results produced by the worker threads.
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //修改密码
                    try {
                        // getString throws if "ret" or "message" is missing, which lands in the
                        // catch below and ends the case with only a stack trace and no toast.
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        // ret is read as a string, so a numeric value in the reply is compared
                        // through its text form against SuccessCode.
                        if (code.equals(String.valueOf(Ap.SuccessCode))){
                            //修改密码成功,退出登录

                            logout();
                        } else {
                            if (mess != null && !"".equals(mess)){
                                // A server message about a wrong old password is shown inline
                                // under the first field instead of as a toast. Any other non-empty
                                // message is toasted, and an empty one falls back to the generic
                                // data-error text.
                                if(mess.contains("旧密码错误")){
                                    tip1_ll.setVisibility(View.VISIBLE);
                                } else {
                                    AppToast.show(mess);
                                }
                            } else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    //退出登录
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))){
                            //退出登录，解绑
                            final String aliasId = AppPreferences.loadUserID();
                            PushAgent mPushAgent = PushAgent.getInstance(ChangePassword.this);
                            mPushAgent.deleteAlias(aliasId, "userid", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {
                                    Log.e("deleteAlias",aliasId);
                                }
                            });
                            //解绑后清除本地数据
                            AppPreferences.ClearUser();
                            //修改桌面角标
                            BadgerUtil.clearBadger(ChangePassword.this);
                            //finish首页跳转之前的页面（首页）
                            if (MainTabhost.instance != null){
                                // MainTabhost.instance is a static reference, checked for null so
                                // this step is skipped when that screen is not alive.
                                MainTabhost.instance.finish();
                            }
                            //进入修改密码成功页面
                            startActivity(new Intent(ChangePassword.this,ChangePassSuccess.class));
                            //finish自身页面
                            ChangePassword.this.finish();
                        } else {
                            if (mess != null && !"".equals(mess)){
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
                    // Reached for blank, null or non-JSON replies and for exceptions in either
                    // request; it carries an empty obj and never reads it.
                    AppToast.show(getString(R.string.backdataerror));
                    break;
            }
        }
    }

    /**
     * 退出账号登录
     */
    private void logout() {
        // Called only from the change-password success branch, so the logout request follows a
        // confirmed password change. Without a network it just toasts and no local data is
        // cleared, although the password has already changed.
        if(Ap.isNetworkConnected()) {
            waitingDialog = new WaitingDialog(ChangePassword.this);
            waitingDialog.show();

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_logout);
                        Map<String, String> params = new HashMap<String, String>();
                        // mobileLogin=true is the only parameter posted.
                        params.put("mobileLogin","true");

                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("CHANGEPASS","strResult========"+strResult);
                        // Only a non-empty reply starting with "{" is passed on as JSON under code
                        // 2; anything else, such as an HTML error page, becomes code 9.
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")){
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
                        Log.e("logout","logout 异常=="+e.getLocalizedMessage());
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
     * 修改密码
     */
    private void changePass() {
        if(Ap.isNetworkConnected()) {
            // Reuses the dialog created in onCreate.
            waitingDialog.show();

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_changepass);
                        Map<String, String> map = new HashMap<String, String>();
                        // The field texts are read on the worker thread when it runs, so the
                        // values posted are those present at that moment.
                        map.put("oldPassword",pass_et.getText().toString());
                        map.put("newPassword",newpass_et.getText().toString());

                        String strResult = Ap.submitPostData(strUrlPath,map,true);
                        Log.e("changePass","strResult========"+strResult);
                        // Same filter as in logout: a reply starting with "{" goes out as code 1
                        // for parsing, and every other outcome goes out as code 9.
                        if (!"".equals(strResult) && strResult!= null && strResult.startsWith("{")){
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
                        Log.e("changePass","changePass 异常=="+e.getLocalizedMessage());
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
     * check输入是否合法
     */
    private boolean checkInput() {
        // Checks run in order and stop at the first failure. Each empty field gets its own toast,
        // and the new entries are compared only when all three are filled; for example "abc1" and
        // "abc2" show the mismatch notice and return false. No rule on length or content is
        // applied beyond non-empty.
        boolean isPass = false;
        if (pass_et.length() == 0){
            AppToast.show("请输入密码");
        } else if (newpass_et.length() == 0){
            AppToast.show("请输入新密码");
        } else if (renewpass_et.length() == 0){
            AppToast.show("请再次输入新密码");
        } else if (!newpass_et.getText().toString().equals(renewpass_et.getText().toString())){
            tip2_ll.setVisibility(View.VISIBLE);
        } else {
            isPass = true;
        }
        return isPass;
    }
}
