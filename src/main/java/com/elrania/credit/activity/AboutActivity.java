/*
 * Shows the about screen: the installed version, a logo and a version row that checks for an
 * update when tapped. checkUpdate sends the request on a background thread and posts the response
 * to a main-looper handler. It posts message 2 for the automatic check made in onCreate, 1 for a
 * tap, or 9 on failure. The handler swaps the logo on 2, and on 1 either opens showUpdateDialog or
 * reports the app is current. setUpdateState ties the row's spinner to its clickability, so the
 * row can't be tapped again while a tap-started check runs.
 */
package com.elrania.credit.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;
import com.vondear.rxui.view.dialog.RxDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity {

    ImageButton im_titlebar_left;
    TextView version_tv,update_tv;
    ImageView update_image,logo;
    RelativeLayout version_rl;
    AlertDialog alertDialog;
    /**
     * Static and assigned in onCreate before the first checkUpdate, so the worker thread finds a
     * handler; it runs on the main looper, which lets handleMessage touch views for messages sent
     * from that thread.
     */
    private static Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutactivity);
        im_titlebar_left=(ImageButton)findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        version_tv=(TextView)findViewById(R.id.version_tv);
        update_tv=(TextView)findViewById(R.id.update_tv);
        update_image=(ImageView)findViewById(R.id.update_image);
        version_rl=(RelativeLayout)findViewById(R.id.version_rl);
        logo=(ImageView)findViewById(R.id.logo);
        // Any exception while reading the version name is printed, and the label keeps whatever
        // text the layout gave it.
        try {
            version_tv.setText("Android v"+Ap.getAppVersionName());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        version_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The spinner starts and the row stops taking clicks before the request, so
                // repeated taps can't stack checks; each tap outcome (message 1, message 9, or no
                // network) restores the row.
                setUpdateState(true);
                checkUpdate(1);
            }
        });
        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);
        checkUpdate(0);
    }

    //检测更新
    private void checkUpdate(final int whichtime){
        // With no network, only a toast is shown (and a tap's spinner stopped); no request thread starts.
        if (Ap.isNetworkConnected()) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    String str = "";
                    try {
                        // The endpoint is the service base URL resource followed by the
                        // check-update path resource; the form always carries client=1 and
                        // type=android.
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_checkupdate);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("client", "1");
                        params.put("type", "android");
                        str = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("checkUpdate", "str======" + str);
                        // An empty or null response posts nothing for the automatic check; a tap
                        // gets message 9, which stops its spinner.
                        if (!"".equals(str) && str != null) {
                            // whichtime 0 is the automatic check from onCreate and only feeds the
                            // logo (message 2); any other value is treated as a tap and feeds the
                            // update check (message 1).
                            if (whichtime==0){
                                Message message = Message.obtain();
                                message.what = 2;
                                message.obj = str;
                                messageHandler.sendMessage(message);
                            }else{
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = str;
                                messageHandler.sendMessage(message);
                            }
                        } else if (whichtime == 1) {
                            messageHandler.sendEmptyMessage(9);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e("checkUpdate", "异常==" + ex.getLocalizedMessage());
                        // Any exception, even during the automatic check, posts 9, so the
                        // data-error toast can appear without the user tapping.
                        Message message = Message.obtain();
                        message.what = 9;
                        message.obj = "";
                        messageHandler.sendMessage(message);
                    }
                }
            });
            t.start();
        } else {
            setUpdateState(false);
            AppToast.show(getString(R.string.plzchecknet));
        }
    }
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }
        /**
         * msg.obj carries the raw response text for messages 1 and 2; it is parsed as JSON with
         * ret, message and result, and ret is read as text and compared with Ap.SuccessCode in
         * string form.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The spinner is cleared before parsing, so a malformed response caught below
                    // still leaves the row clickable.
                    setUpdateState(false);
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject obj = rootObj.getJSONObject("result");
                            String path=obj.getString("andPath");
                            String memo=obj.getString("memo");
                            String version=obj.getString("version");
                            String mustNeed=obj.getString("isMandatory");
                            String createDate=obj.getString("createDate");
                            // The dialog is offered only when Ap.compareVersion(version) returns
                            // true; otherwise a toast says the app is already the latest version.
                            if (Ap.compareVersion(version)) {
                                // An isMandatory of "0" marks the update as mandatory:
                                // {"isMandatory":"0"} gives mustUpdate true, while "1" or any
                                // other text gives an optional update.
                                boolean mustUpdate=false;
                                if("0".equals(mustNeed)){
                                    mustUpdate=true;
                                }
                                showUpdateDialog(memo,createDate,mustUpdate,version,path);
                            } else {
                                AppToast.show("当前软件为最新版本");
                            }
                        } else {
                            // For a non-success ret the server's own message is shown when
                            // non-empty, else the generic data-error string.
                            if (mess != null && !"".equals(mess)) {
                                AppToast.show(mess);
                            } else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing key such as andPath ends here with only a
                        // stack trace, so the user sees no toast.
                        e.printStackTrace();
                    }
                    break;
                // The automatic check never started the spinner, so this case leaves the row state
                // alone and only loads the image at result.andShare into the logo.
                case 2:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject result = rootObj.getJSONObject("result");
                            String andShare=result.getString("andShare");
                            //更新Logo
                            Glide.with(getApplicationContext()).load(andShare).into(logo);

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
                // Sent for a thrown request or an empty tap response; it clears the spinner and
                // shows the data-error toast.
                case 9:
                    setUpdateState(false);
                    AppToast.show(getString(R.string.backdataerror));
                    break;
            }
        }
    }

    /**
     * Builds the prompt as the tip, a blank line, the version, then the memo if non-empty, then
     * the date; for example, mandatory version 2.1 with an empty memo shows the mandatory tip,
     * "更新版本: 2.1" and the date.
     */
    private void showUpdateDialog(String _content,String date,boolean _mustUpdate,String _versionCode,final String _url){

        final RxDialog dialog=new RxDialog(AboutActivity.this);
        dialog.setContentView(R.layout.update_messagedialog);
        TextView content_tv=(TextView)dialog.findViewById(R.id.content_tv);
        String tipstr="";
        if(_mustUpdate){
            tipstr=getString(R.string.update_mustupdate)+"\n\n更新版本: "+_versionCode;
            dialog.setCancelable(false);
        }else{
            tipstr=getString(R.string.update_hasnewversion)+"\n\n更新版本: "+_versionCode;
        }
        if(!"".equals(_content) && _content!=null){
            content_tv.setText(tipstr+"\n"+_content+"\n"+date);
        }else{
            content_tv.setText(tipstr+"\n"+date);
        }
        Button confirm_btn=(Button)dialog.findViewById(R.id.confirm_btn);
        Button cancle_btn=(Button)dialog.findViewById(R.id.cancle_btn);
        confirm_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The download link is handed to whatever activity handles ACTION_VIEW for that
                // URI; the dialog is dismissed first.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_url)));
            }
        });

        // A mandatory update hides the cancel button and makes the dialog non-cancelable, leaving
        // confirm as the only way out.
        if(_mustUpdate){
            cancle_btn.setVisibility(View.GONE);
            dialog.setCancelable(false);
        }
        cancle_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * true shows and spins the progress image and disables the row; false clears the animation,
     * hides the image and re-enables the row, so each start must be matched by a stop or the row
     * stays unclickable.
     */
    private void setUpdateState(boolean start){
        if(start){
            update_image.setVisibility(View.VISIBLE);
            startRotate(update_image, true);
            version_rl.setClickable(false);
        }else{
            update_image.clearAnimation();
            update_image.setVisibility(View.GONE);
            version_rl.setClickable(true);
        }
    }


    /**
     * Gives the same spin as the dialog helpers: one full turn every 1200 ms about the view's
     * centre, counter-clockwise by swapping the angles to 360 to 0.
     */
    public static void startRotate(View view, boolean clockwise) {
        float from, to;
        if (clockwise) {
            from = 0;
            to = 360;
        } else {
            from = 360;
            to = 0;
        }
        view.startAnimation(makeRotate(from, to,
                1200, Animation.INFINITE));
    }

    private static RotateAnimation makeRotate(float from, float to, int duration, int repeat) {
        RotateAnimation rotate = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotate.setDuration(duration);
        // Animation.INFINITE keeps the spin running until setUpdateState(false) calls
        // clearAnimation on the view.
        rotate.setRepeatCount(repeat);
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }

}
