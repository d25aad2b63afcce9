/*
 * Collects credit-report images for four sections of a loan application, uploads each image as
 * soon as it is picked, and submits the server paths that come back. Each section number from 1 to
 * 4 selects a list of paths, a row of thumbnails ending in an add tile, and a pair of request
 * codes. Pickers return through onActivityResult. From there compress scales and re-encodes the
 * image, uploadFile posts it on a worker thread, and MessageHandler on the main thread adds the
 * returned path with showPhoto. When an id extra is given, getData loads the saved application and
 * fillData restores its images and section visibility. The save button runs submitStep, which
 * posts all four lists as one JSON document and returns the application id to the caller.
 */
package com.elrania.credit.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.application.AppToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Worker threads never edit views; they report through messageHandler with what set to 1 (submit),
 * 2 (upload, with arg1 holding the section), 3 (load) or 9 (any failed or unusable reply).
 */
public class Input_CreditActivity extends BaseActivity {
    /**
     * Bound to the main looper in onCreate, so handleMessage runs on the UI thread and may change
     * the thumbnail rows.
     */
    private Handler messageHandler;
    /**
     * Server paths of the section-1 images in display order; submitStep sends them as
     * personal.creditImgsArrs and the image viewer pages through them. Lists 2 to 4 work the same
     * way for personalPartner, guarantor and guarantorPartner.
     */
    private ArrayList<String> cre1Selected = new ArrayList<>();
    private ArrayList<String> cre2Selected = new ArrayList<>();
    private ArrayList<String> cre3Selected = new ArrayList<>();
    private ArrayList<String> cre4Selected = new ArrayList<>();
    /**
     * Output file of the latest camera launch, set by openCaptureActivity and read back in
     * onActivityResult, where a capture is detected by checking whether this file exists.
     */
    private String path = "";
    ImageButton im_titlebar_left;
    /**
     * Replaced with a new instance in submitStep, and in uploadFile when none is showing;
     * dismissed from the worker threads when a request ends.
     */
    WaitingDialog waitingDialog;
    Button save_btn;
    /**
     * Thumbnail rows for sections 1 to 4. Each ends with the add tile from createAddView;
     * showPhoto removes that tile once a row holds 80 images, and delPic puts it back when it
     * rebuilds the row.
     */
    LinearLayout cre1pic_ll,cre2pic_ll,cre3pic_ll,cre4pic_ll;
    /**
     * Containers for the applicant-spouse, guarantor and guarantor-spouse sections; fillData shows
     * or hides them from the loaded application.
     */
    LinearLayout couple_ll,bz_ll,bzcouple_ll;
    /**
     * Application id from the Intent; empty or null means a new application, which skips getData
     * and leaves id out of the submitted JSON.
     */
    private String orderid = "";

    /**
     * Each section has its own album code and its own capture code, so onActivityResult can tell
     * both the section and the source from requestCode alone.
     */
    public static final int CRE1_RESULT_ALBUM = 2029;
    public static final int CRE1_RESULT_CAPTURE = 2030;
    public static final int CRE2_RESULT_ALBUM = 2031;
    public static final int CRE2_RESULT_CAPTURE = 2032;
    public static final int CRE3_RESULT_ALBUM = 2033;
    public static final int CRE3_RESULT_CAPTURE = 2034;
    public static final int CRE4_RESULT_ALBUM = 2035;
    public static final int CRE4_RESULT_CAPTURE = 2036;
    /**
     * Both come from Intent extras and are sent unchanged by submitStep; consumeType is sent only
     * when loansType is "2".
     */
    private String loansType = "";
    private String consumeType = "";

    /**
     * The paths nest on external storage, and each ends with a slash so the next format can append
     * to it directly; the capture directory resolves to <external
     * storage>/creditapp/Caches/Images/capture/.
     */
    public static final String BASE_STROAGE_PATH = String.format("%1$s/creditapp/", Environment.getExternalStorageDirectory().getPath());
    /**
     * 缓存目录
     */
    public static final String CACHE_STROAGE_PATH = String.format("%1$sCaches/", BASE_STROAGE_PATH);
    /**
     * 图片缓存目录
     */
    public static final String CACHE_IMAGE_STROAGE_PATH = String.format("%1$sImages/", CACHE_STROAGE_PATH);
    /**
     * 拍照存储目录
     */
    public static final String STROAGE_CAPTURE = String.format("%1$scapture/", CACHE_IMAGE_STROAGE_PATH);

    /**
     * Intent extras are read first, so orderid, loansType and consumeType are set before the
     * layout, the views and the optional load use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_credit);
        initPhotoError();
        // Created before any upload can start, because uploadFile calls isShowing on this field
        // and needs an instance.
        waitingDialog = new WaitingDialog(this);
        initView();
        // Only an existing application is loaded; a new one starts with four rows that each hold
        // just their add tile.
        if(!"".equals(orderid)&&orderid!=null){
            getData();
        }
        // The handler is bound to the main looper so results posted from worker threads are
        // handled on the UI thread.
        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);
    }
    /**
     * Posts the id to the apply-info endpoint on a worker thread. A JSON-looking reply is
     * forwarded as message 3, and anything else or an exception as message 9. Without a network it
     * only shows a toast.
     */
    private void getData(){
        if (Ap.isNetworkConnected()) {
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl)
                                + getString(R.string.inter_getapplyinfo);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("id", orderid);
                        String strResult = Ap.submitPostData(strUrlPath,
                                params, true);
                        Log.e("getData", "strResult========" + strResult);
                        // A reply counts as usable only if it is non-empty and starts with '{';
                        // parsing and the ret check happen later in handleMessage.
                        if (!("".equals(strResult)) && strResult != null
                                && strResult.startsWith("{")) {
                            waitingDialog.dismiss();
                            // 从服务器获取到数据就发送到主线程再更新界面
                            Message message = Message.obtain();
                            message.what = 3;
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
                        Log.e("getData",
                                "getInfo 异常==" + e.getLocalizedMessage());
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
     * Adds a server path to the section's list and inserts its thumbnail just before the last
     * child, so the add tile stays at the end. Example: a row with two images and the add tile has
     * 3 children, so the new view goes in at index 2. At 81 children (80 images plus the add
     * tile), the add tile is removed and no more can be added from that row. A whichOne outside 1
     * to 4 does nothing.
     */
    private void showPhoto(String image,int whichOne){
        if(whichOne==1) {
            cre1Selected.add(image);
            cre1pic_ll.addView(createPicView(image,1),cre1pic_ll.getChildCount()-1);
            if (cre1pic_ll.getChildCount() == 81) {
                cre1pic_ll.removeViewAt(cre1pic_ll.getChildCount() - 1);
            }
        }else if(whichOne==2){
            cre2Selected.add(image);
            cre2pic_ll.addView(createPicView(image,2),cre2pic_ll.getChildCount()-1);
            if (cre2pic_ll.getChildCount() == 81) {
                cre2pic_ll.removeViewAt(cre2pic_ll.getChildCount() - 1);
            }
        }else if(whichOne==3){
            cre3Selected.add(image);
            cre3pic_ll.addView(createPicView(image,3),cre3pic_ll.getChildCount()-1);
            if (cre3pic_ll.getChildCount() == 81) {
                cre3pic_ll.removeViewAt(cre3pic_ll.getChildCount() - 1);
            }
        }else if(whichOne==4){
            cre4Selected.add(image);
            cre4pic_ll.addView(createPicView(image,4),cre4pic_ll.getChildCount()-1);
            if (cre4pic_ll.getChildCount() == 81) {
                cre4pic_ll.removeViewAt(cre4pic_ll.getChildCount() - 1);
            }
        }
    }
    /**
     * Builds one JSON document holding every section's paths and posts it as the form field param
     * to the save-input endpoint on a worker thread. The reply reaches handleMessage as message 1,
     * or as message 9 after a bad reply or an exception.
     */
    private  void submitStep() {
        if (Ap.isNetworkConnected()) {
            waitingDialog = new WaitingDialog(Input_CreditActivity.this);
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl)
                                + getString(R.string.inter_saveinput);
                        JSONObject obj = new JSONObject();
                        // moduleNum and isSubmitAudit are fixed strings on this screen. The user
                        // and office fields come from AppPreferences. A null loansType is left
                        // out, because JSONObject.put removes a key whose value is null.
                        obj.put("moduleNum", "6");
                        if(!"".equals(orderid)&&orderid!=null){
                            obj.put("id", orderid);
                        }
                        obj.put("loansType", loansType);
                        if("2".equals(loansType)) {
                            obj.put("consumeType", consumeType);
                        }
                        obj.put("isSubmitAudit", "1");// 进件
                        obj.put("idUser", AppPreferences.loadUserID());
                        obj.put("nameUser", AppPreferences.loadUserRealName());
                        obj.put("idOffice", AppPreferences.loadOfficeCode());
                        obj.put("nameOffice", AppPreferences.loadOfficeName());
                        // 个人信息
                        JSONObject personalObj = new JSONObject();
                        //征信报告 个人
                        JSONArray picja = null;
                        // Every section is sent even when empty, as an empty creditImgsArrs array,
                        // so the server always receives all four keys. Spouse images nest under
                        // personal.personalPartner and guarantor-spouse images under
                        // guarantor.guarantorPartner; picja is rebuilt for each section before it
                        // is placed.
                        if (cre1Selected.size() > 0) {
                            picja = new JSONArray();
                            for (int i = 0; i < cre1Selected.size(); i++) {
                                picja.put(cre1Selected.get(i));
                            }
                            personalObj.put("creditImgsArrs", picja);
                        } else {
                            picja = new JSONArray();
                            personalObj.put("creditImgsArrs", picja);
                        }
                        //征信报告 配偶
                        if (cre2Selected.size() >0) {
                            picja = new JSONArray();
                            for (int i = 0; i < cre2Selected.size(); i++) {
                                picja.put(cre2Selected.get(i));
                            }
                            JSONObject coupleObj = new JSONObject();
                            coupleObj.put("creditImgsArrs",picja);
                            personalObj.put("personalPartner",coupleObj);
                        }else{
                            picja = new JSONArray();
                            JSONObject coupleObj = new JSONObject();
                            coupleObj.put("creditImgsArrs",picja);
                            personalObj.put("personalPartner",coupleObj);
                        }
                        obj.put("personal", personalObj);
                        JSONObject guarObj = new JSONObject();
                        //征信报告 担保人
                        if (cre3Selected.size() > 0) {
                            picja = new JSONArray();
                            for (int i = 0; i < cre3Selected.size(); i++) {
                                picja.put(cre3Selected.get(i));
                            }
                            guarObj.put("creditImgsArrs", picja);
                        } else {
                            picja = new JSONArray();
                            guarObj.put("creditImgsArrs", picja);
                        }
                        //征信报告 担保人配偶
                        if(cre4Selected.size()>0){
                            picja = new JSONArray();
                            for (int i = 0; i < cre4Selected.size(); i++) {
                                picja.put(cre4Selected.get(i));
                            }
                            JSONObject bzcoupleobj = new JSONObject();
                            bzcoupleobj.put("creditImgsArrs",picja);
                            guarObj.put("guarantorPartner",bzcoupleobj);
                        }else{
                            picja = new JSONArray();
                            JSONObject bzcoupleobj = new JSONObject();
                            bzcoupleobj.put("creditImgsArrs",picja);
                            guarObj.put("guarantorPartner",bzcoupleobj);
                        }
                        obj.put("guarantor", guarObj);

                        Map<String, String> params = new HashMap<String, String>();
                        // The whole JSON document travels as a string value inside a single form
                        // field, not as a request body of its own.
                        params.put("param", obj.toString());
                        Log.e("case 1", "obj.toString()========" + obj.toString());

                        String strResult = Ap.submitPostData(strUrlPath,
                                params, true);
                        Log.e("submitStep", "strResult========" + strResult);
                        if (!("".equals(strResult)) && strResult != null
                                && strResult.startsWith("{")) {
                            waitingDialog.dismiss();
                            // 从服务器获取到数据就发送到主线程再更新界面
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
                        Log.e("submitStep",
                                "initData 异常==" + e.getLocalizedMessage());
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
     * Posts one image file as multipart to the upload endpoint, with "uris" appended to the URL
     * and the file keyed "0". On a JSON reply it sends message 2 with arg1 set to the section, so
     * the returned path lands in the right row and list.
     */
    private void uploadFile(final String pathstr,final int whichone) {
        if (Ap.isNetworkConnected()) {
            // When several album images are compressed one after another, the dialog from an
            // earlier upload may still be showing and is kept instead of a second one being
            // opened.
            if(!waitingDialog.isShowing()) {
                waitingDialog = new WaitingDialog(Input_CreditActivity.this);
                waitingDialog.show();
            }
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl)
                                + getString(R.string.inter_uploadpic) + "uris";
                        Map<String, String> map = new HashMap<String, String>();
                        Map<String, File> filemap = new HashMap<String, File>();
                        filemap.put("0", new File(pathstr));
                        String strResult = Ap.postFile(strUrlPath, map, filemap);
                        Log.e("uploadFile", "strResult========" + strResult);
                        if (!("".equals(strResult)) && strResult != null
                                && strResult.startsWith("{")) {
                            // 从服务器获取到数据就发送到主线程再更新界面
                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = strResult;
                            message.arg1 = whichone;
                            messageHandler.sendMessage(message);

                        } else {
                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = "";
                            messageHandler.sendMessage(message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("uploadFile",
                                "getInfo 异常==" + e.getLocalizedMessage());
                        Message message = Message.obtain();
                        message.what = 9;
                        message.obj = "";
                        messageHandler.sendMessage(message);
                    } finally {
                        // Dismissed in finally, so the dialog closes after success, a bad reply or
                        // an exception alike.
                        if (waitingDialog != null) {
                            waitingDialog.dismiss();
                        }
                    }
                }
            });
            t.start();
        } else {
            AppToast.show(getString(R.string.plzchecknet));
        }
    }
    /**
     * Inflates a thumbnail tile for one uploaded path. The picture loads from the path with
     * Ap.imageThumb appended. Tapping it opens Ap.imageViewer over the section's whole list,
     * starting at this path. The delete icon asks for confirmation through showDelPop.
     */
    private View createPicView( final String pathstr, final int whichone) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.addpic_view, null);
        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        Glide.with(getApplicationContext()).load(pathstr
                + Ap.imageThumb).into(add);

        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(whichone==1) {
                    Ap.imageViewer(Input_CreditActivity.this, cre1Selected, pathstr);
                }else if(whichone==2){
                    Ap.imageViewer(Input_CreditActivity.this, cre2Selected, pathstr);
                }else if(whichone==3){
                    Ap.imageViewer(Input_CreditActivity.this, cre3Selected, pathstr);
                }else if(whichone==4){
                    Ap.imageViewer(Input_CreditActivity.this, cre4Selected, pathstr);
                }
            }
        });
        del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showDelPop(pathstr,whichone);
            }
        });
        return view;
    }
    /**
     * Removes matching paths from the section's list, then rebuilds the whole row from the list
     * and appends a fresh add tile, so the views follow list order after a delete.
     */
    private void	delPic(String pathstr,int whichone){
        try {
            if(whichone==1) {
                for (int i = 0; i < cre1Selected.size(); i++) {
                    if (cre1Selected.get(i).equals(pathstr)) {
                        cre1Selected.remove(i);
                    }
                }
                // Rebuilding instead of removing a single child also restores the add tile if
                // showPhoto had removed it at 80 images.
                cre1pic_ll.removeAllViews();
                for (int i = 0; i < cre1Selected.size(); i++) {
                    cre1pic_ll.addView(createPicView(cre1Selected.get(i),1));
                }
                cre1pic_ll.addView(createAddView(1));
            }else if (whichone==2){
                for (int i = 0; i < cre2Selected.size(); i++) {
                    if (cre2Selected.get(i).equals(pathstr)) {
                        cre2Selected.remove(i);
                    }
                }
                cre2pic_ll.removeAllViews();
                for (int i = 0; i < cre2Selected.size(); i++) {
                    cre2pic_ll.addView(createPicView(cre2Selected.get(i),2));
                }
                cre2pic_ll.addView(createAddView(2));
            }else if(whichone==3){
                for (int i = 0; i < cre3Selected.size(); i++) {
                    if (cre3Selected.get(i).equals(pathstr)) {
                        cre3Selected.remove(i);
                    }
                }
                cre3pic_ll.removeAllViews();
                for (int i = 0; i < cre3Selected.size(); i++) {
                    cre3pic_ll.addView(createPicView(cre3Selected.get(i),3));
                }
                cre3pic_ll.addView(createAddView(3));
            }else if(whichone==4){
                for (int i = 0; i < cre4Selected.size(); i++) {
                    if (cre4Selected.get(i).equals(pathstr)) {
                        cre4Selected.remove(i);
                    }
                }
                cre4pic_ll.removeAllViews();
                for (int i = 0; i < cre4Selected.size(); i++) {
                    cre4pic_ll.addView(createPicView(cre4Selected.get(i),4));
                }
                cre4pic_ll.addView(createAddView(4));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shows a full-screen confirmation popup at the bottom, anchored to R.id.btn. Confirming calls
     * delPic and then dismisses; cancelling only dismisses.
     */
    private void showDelPop(final String pathstr,final int whichone) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_popwindow, null);
        final PopupWindow window = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        // ColorDrawable takes an ARGB value, so this is black at partial alpha and dims the screen
        // behind the popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        // 设置popWindow的显示和消失动画
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 在底部显示
        window.showAtLocation((View) findViewById(R.id.btn),
                Gravity.BOTTOM, 0, 0);
        TextView text_tv =(TextView) view.findViewById(R.id.text_tv);
        text_tv.setText("确认删除?");
        //确定按钮及其监听
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delPic(pathstr,whichone);
                window.dismiss();
            }
        });
        //取消按钮及其监听
        Button close = (Button) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }
    /**
     * Album results carry the chosen file paths under ImageSelector.SELECT_RESULT, and each path
     * is compressed and uploaded into the section its request code names. resultCode is not
     * checked; an album result with no data Intent is skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode ==================" + requestCode);
        if (requestCode == CRE1_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(
                        ImageSelector.SELECT_RESULT);
                // compress is called once per selected image, so picking three images starts three
                // separate uploads, and each adds its thumbnail when its own reply arrives.
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i),1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == CRE2_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(
                        ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i),2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == CRE3_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(
                        ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i),3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == CRE4_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(
                        ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i),4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == CRE1_RESULT_CAPTURE) {
            // 判断拍照是否成功
            try {
                File file=new File(path);
                if(file.exists())
                    compress(path,1);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE========="+e.getLocalizedMessage());
            }
        }else if (requestCode == CRE2_RESULT_CAPTURE) {
            try {
                File file=new File(path);
                if(file.exists())
                    compress(path,2);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE========="+e.getLocalizedMessage());
            }
        }else if (requestCode == CRE3_RESULT_CAPTURE) {
            try {
                File file=new File(path);
                if(file.exists())
                    compress(path,3);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE========="+e.getLocalizedMessage());
            }
        }else if (requestCode == CRE4_RESULT_CAPTURE) {
            try {
                File file=new File(path);
                if(file.exists())
                    compress(path,4);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE========="+e.getLocalizedMessage());
            }
        }
    }
    /**
     *图片压缩（进行尺寸的压缩，不是质量的压缩）
     */
    public void compress(String srcPath,final int whichone) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        float hh = dm.heightPixels;
        float ww = dm.widthPixels;
        BitmapFactory.Options opts = new BitmapFactory.Options();

        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels; the bitmap it returns is not used.
        opts.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int size = 0;
        // inSampleSize is the smallest power of two that brings the longer side within the
        // matching screen dimension. Example: a 4000x3000 photo on a 1080x1920 screen gives scale
        // 4000/1080 ≈ 3.7, log2 ≈ 1.89, ceiling 2, so size 4 and a 1000x750 decode. An image that
        // already fits both dimensions keeps size 1.
        if (w <= ww && h <= hh) {
            size = 1;
        } else {
            double scale = w >= h ? w / ww : h / hh;
            double log = Math.log(scale) / Math.log(2);
            double logCeil = Math.ceil(log);//取大整数
            size = (int) Math.pow(2, logCeil);
        }
        opts.inSampleSize = size;// 设置缩放比例
        // This second decode uses the same options with bounds-only turned off, so it returns real
        // pixels at the chosen sample size.
        bitmap = BitmapFactory.decodeFile(srcPath, opts);
        // 压缩好比例大小后再进行质量压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, Ap.imageQuality, baos);

        System.out.println(baos.toByteArray().length);
        try {
            File fdir = new File(Ap.imgSavePath);
            if (!fdir.exists()) fdir.mkdirs();
            // The compressed JPEG goes to a file of the same name in Ap.imgSavePath, so the album
            // or capture file stays as it is; that copy is uploaded.
            File out = new File(fdir, new File(srcPath).getName());
            FileOutputStream fos = new FileOutputStream(out);
            baos.writeTo(fos);
            fos.close();
            srcPath = out.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try{
                baos.flush();
                baos.close();

                // Upload runs from finally, so it starts even when writing the compressed bytes
                // failed. In that case the picked file itself is sent.
                uploadFile(srcPath,whichone);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Creates the capture directory, names the output file from the current time, stores it in
     * path for onActivityResult and launches the camera with that file as EXTRA_OUTPUT.
     */
    public  String openCaptureActivity(int code) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 创建目录
        verifyDirectory(STROAGE_CAPTURE);
        //定义一个新的文件，输出拍照图片的路径
        path = String.format("%1$s%2$s.jpg", STROAGE_CAPTURE,
                getNameByDate());
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(path)));
        startActivityForResult(intent, code);
        Log.e("", "path======" + path);
        return path;
    }
    /**
     * 确保目录存在，同名文件会被删除后重新创建目录
     *
     * @param directory
     */
    public static  void verifyDirectory(String directory) {
        File file = new File(directory);

        if (file.exists()) {
            if (file.isDirectory()) {
                return;
            } else {
                file.delete();
            }
        }

        // mkdirs also creates missing parent directories, so a single call sets up the whole
        // creditapp/Caches/Images/capture chain.
        file.mkdirs();
    }

    /**
     * 通过系统时间获取图片名
     *
     * @return
     */
    public static  String getNameByDate() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMddhhmmssSS", Locale.getDefault());
        return dateFormat.format(new Date());
    }
    /**
     * Offers camera, album or close for one section. The camera and album choices route to that
     * section's own request code and then dismiss the popup.
     */
    private void showPicPopwindow(final int whichone) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.selectpic_popwindow, null);
        final PopupWindow window = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置popWindow弹出窗体可点击
        window.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        window.setBackgroundDrawable(dw);
        // 设置popWindow的显示和消失动画
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 在底部显示
        window.showAtLocation((View) this.findViewById(R.id.btn),
                Gravity.BOTTOM, 0, 0);
        // 这里的view代表popupView需要弹出的控件
        // 这里我们设置拍照及相册的监听
        Button capture_btn = (Button) view.findViewById(R.id.capture_btn);
        capture_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(whichone==1) {
                    openCaptureActivity(CRE1_RESULT_CAPTURE);
                }else if(whichone==2){
                    openCaptureActivity(CRE2_RESULT_CAPTURE);
                }else if(whichone==3){
                    openCaptureActivity(CRE3_RESULT_CAPTURE);
                }else if(whichone==4){
                    openCaptureActivity(CRE4_RESULT_CAPTURE);
                }
                window.dismiss();
            }
        });

        Button album_btn = (Button) view.findViewById(R.id.album_btn);
        album_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(whichone==1) {
                    openAlbum(cre1Selected,CRE1_RESULT_ALBUM);
                }else if(whichone==2){
                    openAlbum(cre2Selected,CRE2_RESULT_ALBUM);
                }else if(whichone==3){
                    openAlbum(cre3Selected,CRE3_RESULT_ALBUM);
                }else if(whichone==4){
                    openAlbum(cre4Selected,CRE4_RESULT_ALBUM);
                }
                window.dismiss();
            }
        });

        TextView close = (TextView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }
    /**
     * Opens ImageSelector for up to 10 images per pick, with its in-picker camera turned off;
     * results come back to onActivityResult under whichAlbum.
     */
    private void openAlbum(ArrayList<String> list ,int whichAlbum){
        int maxCount = 10;
        ImageSelector.builder()
                .useCamera(false)
                .setSingle(false)
                .setMaxSelectCount(maxCount)
                .start(this,whichAlbum);
    }
    /**
     * Uses the same tile layout as a thumbnail but hides the delete icon and loads no picture.
     * Tapping it opens the camera-or-album choice for the section.
     */
    private View createAddView(final int whichone) {

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.addpic_view, null);
        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        del.setVisibility(View.GONE);
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showPicPopwindow(whichone);
            }
        });
        return view;
    }
    /**
     * Turns worker replies into UI changes on the main thread. Cases 1 to 3 parse the reply and
     * succeed only when ret equals Ap.SuccessCode; otherwise they show the server message, or a
     * generic error when that message is empty.
     */
    class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1: // 进件
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        // getString throws when ret or message is missing, and the exception lands
                        // in this case's catch, which shows nothing.
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject result = rootObj.getJSONObject("result");
                            String oid = result.getString("id");
                            AppToast.show("保存成功!");
                            // The application id returns to the caller as the id extra with result
                            // code 1, and then the screen closes.
                            setResult(1,getIntent().putExtra("id",oid));
                            finish();
                        }  else {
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
                case 2: // 上传图片
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject result = rootObj.getJSONObject("result");
                            // Only the first entry of result.uris is used, since uploadFile sends
                            // one file per request.
                            JSONArray picja = result.getJSONArray("uris");
                            showPhoto(picja.get(0).toString(),msg.arg1);
                        }  else {
                            if (mess != null && !"".equals(mess)) {
                                AppToast.show(mess);
                            } else {
                                AppToast.show(getString(R.string.backdataerror));
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToast.show("图片1上传失败");
                    }

                    break;
                case 3: // 获取客户信息
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            //正确响应
                            JSONObject obj = rootObj.getJSONObject("result");
                            // Images are restored through showPhoto, so loaded paths join the same
                            // lists that submitStep sends back.
                            fillData(obj);
                        }  else {
                            if (mess != null && !"".equals(mess)) {
                                AppToast.show(mess);
                            } else {
                                AppToast.show(getString(R.string.backdataerror));
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        waitingDialog.dismiss();
                    }

                    break;
                // Shared by every worker path for an empty reply, a non-JSON reply or an
                // exception.
                case 9: // 数据异常
                    AppToast.show(getString(R.string.backdataerror));
                    break;
                default:
                    break;
            }
        }
    }

    // 使用空的VmPolicy，允许通过file://Uri把拍照输出路径交给相机
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }
    /**
     * Finds the views, wires the back and save buttons, and gives each row its initial add tile.
     * showPhoto relies on that tile staying the last child.
     */
    private void initView(){
        im_titlebar_left = (ImageButton)this.findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        couple_ll = (LinearLayout)findViewById(R.id.couple_ll);
        bz_ll = (LinearLayout)findViewById(R.id.bz_ll);
        bzcouple_ll = (LinearLayout)findViewById(R.id.bzcouple_ll);
        cre1pic_ll = (LinearLayout)findViewById(R.id.cre1pic_ll);
        cre2pic_ll = (LinearLayout)findViewById(R.id.cre2pic_ll);
        cre3pic_ll = (LinearLayout)findViewById(R.id.cre3pic_ll);
        cre4pic_ll = (LinearLayout)findViewById(R.id.cre4pic_ll);
        save_btn = (Button)findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitStep();
            }
        });
        cre1pic_ll.addView(createAddView(1));
        cre2pic_ll.addView(createAddView(2));
        cre3pic_ll.addView(createAddView(3));
        cre4pic_ll.addView(createAddView(4));
    }
    /**
     * Reads each section's creditImgsArrs from the loaded result and shows every path through
     * showPhoto. personalPartner, guarantor and guarantorPartner are read as top-level keys of the
     * result. A missing key skips only its own part, but any JSON error stops the rest of the
     * restore.
     */
    private void fillData(JSONObject obj ) {
        try {
            //个人
            if(obj.has("personal")){
                JSONObject person = obj.getJSONObject("personal");
                JSONArray cre;
                if(person.has("creditImgsArrs")){
                    cre = person.getJSONArray("creditImgsArrs");
                    for (int i = 0;i <cre.length();i++){
                        showPhoto(cre.get(i).toString(),1);
                    }
                }
                // The spouse row is shown only when personal.marriage is exactly "已婚"; without a
                // marriage key the row keeps its visibility from the layout.
                if(person.has("marriage")){
                    if("已婚".equals(person.getString("marriage"))){
                        couple_ll.setVisibility(View.VISIBLE);
                    }else{
                        couple_ll.setVisibility(View.GONE);
                    }
                }
                // The guarantor row is shown when isGuarantor is the string "0". Only in that case
                // is the guarantor's marriageStatus checked to decide whether the guarantor-spouse
                // row is shown.
                if(person.has("isGuarantor")){
                    if("0".equals(person.getString("isGuarantor"))){
                        bz_ll.setVisibility(View.VISIBLE);
                        //担保人婚姻状况
                        if(obj.has("guarantor")){
                            JSONObject bz = obj.getJSONObject("guarantor");
                            if(bz.has("marriageStatus")){
                                if("已婚".equals(bz.getString("marriageStatus"))){
                                    bzcouple_ll.setVisibility(View.VISIBLE);
                                }else{
                                    bzcouple_ll.setVisibility(View.GONE);
                                }
                            }
                        }
                    }else{
                        bz_ll.setVisibility(View.GONE);
                    }
                }
            }
            //配偶
            if(obj.has("personalPartner")){
                JSONObject couple = obj.getJSONObject("personalPartner");
                JSONArray cre;
                if(couple.has("creditImgsArrs")){
                    cre = couple.getJSONArray("creditImgsArrs");
                    for (int i = 0;i <cre.length();i++){
                        showPhoto(cre.get(i).toString(),2);
                    }
                }
            }
            //担保人
            if(obj.has("guarantor")){
                JSONObject bz = obj.getJSONObject("guarantor");
                JSONArray cre;
                if(bz.has("creditImgsArrs")){
                    cre = bz.getJSONArray("creditImgsArrs");
                    for (int i = 0;i <cre.length();i++){
                        showPhoto(cre.get(i).toString(),3);
                    }
                }
            }
            //担保人配偶
            if(obj.has("guarantorPartner")){
                JSONObject bzcouple = obj.getJSONObject("guarantorPartner");
                JSONArray cre;
                if(bzcouple.has("creditImgsArrs")){
                    cre = bzcouple.getJSONArray("creditImgsArrs");
                    for (int i = 0;i <cre.length();i++){
                        showPhoto(cre.get(i).toString(),4);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("","fillData Exception========"+e.getMessage());
        }
    }
    /**
     * A missing extra leaves its field null. orderid is checked for null before each use, and a
     * null loansType makes the "2" comparison in submitStep false.
     */
    private void getIntentParams() {
        Intent it = this.getIntent();
        orderid = it.getStringExtra("id");
        loansType = it.getStringExtra("loansType");
        consumeType = it.getStringExtra("consumeType");
    }
}
