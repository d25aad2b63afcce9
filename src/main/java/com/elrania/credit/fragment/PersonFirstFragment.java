/*
 * Collects the document material of a loan application in one fragment: photos in thirteen
 * categories for the applicant and partner, divorce videos, and free-text memos. A photo from the
 * camera or the album comes back through onActivityResult, is downscaled and re-encoded by
 * compress, then uploaded on a worker thread by uploadFile. The server URI returns through
 * MessageHandler, which adds a thumbnail with showPhoto once the whole batch has answered. Videos
 * follow the same route through compressVideo, uploadVideo and showVideo. The URI lists are the
 * shared state: submitStep serialises them, and getData with fillData rebuilds them from a saved
 * record.
 */
package com.elrania.credit.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.iceteck.silicompressorr.SiliCompressor;
import com.elrania.credit.R;
import com.elrania.credit.activity.PersoninfoActivity;
import com.elrania.credit.activity.VideoViewActivity;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.utils.NetProgressDialog;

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
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The number called whichone (or which) picks a photo category, and every dispatcher in the class
 * must use the same mapping. 1 is ID card, 2 household register, 3 marriage certificate, 4 house,
 * 5 work, 6 income flow and 7 bzflow. 8 is partner ID card, 9 partner household register, 10
 * partner house, 11 partner work, 12 partner income flow and 13 partner marriage certificate.
 * Partner marriage is 13, not 10, even though its field is declared earlier. Keep that mapping
 * when editing any if-chain.
 */
public class PersonFirstFragment extends Fragment {

    /**
     * Each list holds the server URIs of the thumbnails currently shown in one category, in
     * display order. The matching *_ll layout holds one thumbnail per entry, followed by a
     * trailing add button until the cap is reached. showPhoto and delPic must change the list and
     * the layout together, or the submitted URIs and the screen drift apart.
     */
    private ArrayList<String> idcardSelected = new ArrayList<>();
    private ArrayList<String> hukouSelected = new ArrayList<>();
    private ArrayList<String> marriSelected = new ArrayList<>();
    private ArrayList<String> houseSelected = new ArrayList<>();
    private ArrayList<String> workSelected = new ArrayList<>();
    private ArrayList<String> flowSelected = new ArrayList<>();
    private ArrayList<String> bzflowSelected = new ArrayList<>();
    private ArrayList<String> coupleidcardSelected = new ArrayList<>();
    private ArrayList<String> couplehukouSelected = new ArrayList<>();
    private ArrayList<String> couplemarriSelected = new ArrayList<>();
    private ArrayList<String> couplehouseSelected = new ArrayList<>();
    private ArrayList<String> coupleworkSelected = new ArrayList<>();
    private ArrayList<String> coupleflowSelected = new ArrayList<>();
    /**
     * Holds the server URIs of uploaded divorce videos, kept in step with divorcevideo_ll in the
     * same way the photo lists are kept with their layouts.
     */
    private ArrayList<String> divorcevideolist = new ArrayList<>();

    /**
     * 基础存储目录
     **/
    public static final String BASE_STROAGE_PATH = String.format("%1$s/elrania/", Environment.getExternalStorageDirectory().getPath());
    /**
     * 缓存目录
     **/
    public static final String CACHE_STROAGE_PATH = String.format("%1$sCaches/", BASE_STROAGE_PATH);
    /**
     * 图片缓存目录
     **/
    public static final String CACHE_IMAGE_STROAGE_PATH = String.format("%1$sImages/", CACHE_STROAGE_PATH);
    /**
     * 拍照路径
     **/
    public static final String STROAGE_CAPTURE = String.format("%1$scapture/", CACHE_IMAGE_STROAGE_PATH);

    /**
     * Camera request codes. Each is one above the album code of its category (2010 for ID-card
     * capture, 2009 for ID-card album), so every value must stay unique across both sets for
     * onActivityResult to route results correctly.
     */
    public static final int IDCARD_RESULT_CAPTURE = 2010;
    public static final int HUKOU_RESULT_CAPTURE = 2012;
    public static final int MARRI_RESULT_CAPTURE = 2014;
    public static final int HOUSE_RESULT_CAPTURE = 2016;
    public static final int WORK_RESULT_CAPTURE = 2018;
    public static final int FLOW_RESULT_CAPTURE = 2020;
    public static final int COUPLEIDCARD_RESULT_CAPTURE = 2045;
    public static final int COUPLEHUKOU_RESULT_CAPTURE = 2047;
    public static final int COUPLEMARRI_RESULT_CAPTURE = 2049;
    public static final int COUPLEHOUSE_RESULT_CAPTURE = 2051;
    public static final int COUPLEWORK_RESULT_CAPTURE = 2053;
    public static final int COUPLEFLOW_RESULT_CAPTURE = 2055;
    /**
     * Only the video capture code exists for divorce material. Videos are recorded and never
     * picked from an album.
     */
    public static final int DIVORCEVIDEO_RESULT_CAPTURE = 2056;
    public static final int BZFLOW_RESULT_CAPTURE = 2043;

    /**
     * Album request codes, passed to ImageSelector.start and matched in onActivityResult against
     * the same constants.
     */
    public static final int IDCARD_RESULT_ALBUM = 2009;
    public static final int HUKOU_RESULT_ALBUM = 2011;
    public static final int MARRI_RESULT_ALBUM = 2013;
    public static final int HOUSE_RESULT_ALBUM = 2015;
    public static final int WORK_RESULT_ALBUM = 2017;
    public static final int FLOW_RESULT_ALBUM = 2019;
    public static final int COUPLEIDCARD_RESULT_ALBUM = 2044;
    public static final int COUPLEHUKOU_RESULT_ALBUM = 2046;
    public static final int COUPLEMARRI_RESULT_ALBUM = 2048;
    public static final int COUPLEHOUSE_RESULT_ALBUM = 2050;
    public static final int COUPLEWORK_RESULT_ALBUM = 2052;
    public static final int COUPLEFLOW_RESULT_ALBUM = 2054;
    public static final int BZFLOW_RESULT_ALBUM = 2042;

    /**
     * Containers for thumbnails, one per photo category, plus divorcevideo_ll for videos. initView
     * gives each of them a trailing add button.
     */
    private LinearLayout idcardpic_ll,hukoupic_ll,marripic_ll,housepic_ll,workpic_ll,flowpic_ll,divorcevideo_ll,bzflowpic_ll;
    private LinearLayout coupleidcardpic_ll,couplehukoupic_ll,couplemarripic_ll,couplehousepic_ll,coupleworkpic_ll,coupleflowpic_ll;
    /**
     * Section wrappers. fillData toggles marri_ll and couple_ll according to the saved marital
     * status.
     */
    private LinearLayout marri_ll,couple_ll,divorce_ll,bz_ll;
    private EditText housememo_et,workmemo_et,flowmemo_et,coupleflowmemo_et,bzflowmemo_et;
    private EditText couplehousememo_et,coupleworkmemo_et;
    private Button btn;
    /**
     * File path of the photo currently being captured. openCaptureActivity sets it before
     * launching the camera, and every *_RESULT_CAPTURE branch reads it back, so only one capture
     * can be pending at a time.
     */
    private String path = "";
    /**
     * Application id from the launching intent. When it is null or empty, nothing is loaded, and
     * submitStep omits the id so the server treats the submission as new.
     */
    private String orderid = "";
    private String loansType = "";
    private String consumeType = "";
    /**
     * Progress dialog shared by every network step. submitStep, compressVideo and uploadFile may
     * replace it with a new instance, so a thread dismisses whichever instance the field holds
     * when it finishes.
     */
    NetProgressDialog waitingDialog;
    // 消息管理器
    private Handler messageHandler;
    /**
     * Bundle key carrying the batch size from uploadFile to handler case 2.
     */
    private String TOTAL_COUNT = "total_count";
    /**
     * Results of the current upload batch, keyed by each image's position in the selection.
     * Because a TreeMap iterates in ascending key order, thumbnails appear in the order the user
     * picked them, even though uploads finish in any order.
     */
    private TreeMap<Integer, String> mSortImages = new TreeMap<>();

    /**
     * Broadcast action sent when this step's submit button is tapped. The other step fragments can
     * listen for it, just as this one listens for theirs.
     */
    public static final String action = "submitfirst";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personfirst,container,false);
    }

    /**
     * Unregisters the two receivers registered in onViewCreated, so a destroyed view no longer
     * submits when another step broadcasts.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(secondSubmitReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(thirdSubmitReceiver);
        super.onDestroyView();
    }

    /**
     * The order of steps matters. getParams must fill orderid before the getData check, initView
     * must bind the layouts that fillData later writes into, and messageHandler must exist before
     * getData's thread posts to it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Either the second or the third step broadcasting its action makes this step submit its
        // own data too; see secondSubmitReceiver and thirdSubmitReceiver.
        IntentFilter filter = new IntentFilter(PersonSecondFragment.action);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(secondSubmitReceiver, filter);

        IntentFilter filter2 = new IntentFilter(PersonthirdFragment.action);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(thirdSubmitReceiver, filter2);
        getParams();
        initPhotoError();
        // 加载中
        waitingDialog = new NetProgressDialog(getActivity(), "加载中...");
        initView(view);
        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);
        // "".equals(null) is false, so a null orderid passes the first test and is then rejected
        // by the null test. Loading happens only for a non-empty id.
        if(!"".equals(orderid) && orderid != null){
            getData();
        }
    }

    /**
     * Loads a saved application on a worker thread by posting the id. A reply is treated as valid
     * only if it starts with "{"; it then goes to handler case 4 and on to fillData. An empty,
     * non-JSON or failed reply goes to case 9, which shows a generic error. Without a network
     * connection it only shows a toast.
     */
    private void getData() {
        // 有网
        if (Ap.isNetworkConnected()) {
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 获取服务器地址
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_getapplyinfo);
                        Map<String, String> params = new HashMap<>();
                        params.put("id", orderid);
                        // Blocking HTTP call, which is why this runs off the main thread.
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("getData", "strResult========" + strResult);
                        // 服务器返回内容是否有效
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            waitingDialog.dismiss();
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
                        e.printStackTrace();
                        waitingDialog.dismiss();
                        Log.e("getData", "getInfo 异常==" + e.getLocalizedMessage());
                        // 解析异常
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
     * Adds an uploaded video for target 1, the divorce section. Any other value is ignored. The
     * URI is recorded and a thumbnail is inserted just before the add button, which is always the
     * last child.
     */
    private void showVideo(String video,int whichOne) {
        if (whichOne == 1){

            divorcevideolist.add(video);
            // 插入到添加按钮之前
            divorcevideo_ll.addView(createVideoView(video,1),divorcevideo_ll.getChildCount() -1);
            // 如果视频达到15个，移除添加按钮
            if(divorcevideo_ll.getChildCount()== 16){
                // The add button counts as one child, so 15 videos plus the button make 16
                // children. After the fifteenth video the button, still last, is removed, and no
                // more videos can be added.
                divorcevideo_ll.removeViewAt(divorcevideo_ll.getChildCount() -1);
            }
        }
    }

    /**
     * Builds a video tile from the shared addpic_view layout with the play overlay made visible.
     * Its thumbnail is loaded from the video URI with Ap.videoThumb appended. Tapping it opens
     * VideoViewActivity with the URI. Tapping the delete icon opens the confirm popup with
     * picOrVideo 2, which routes to delVideo.
     */
    private View createVideoView(final String pathstr,final int whichone) {
        View view = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.addpic_view,null);
        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        // 显示播放标识
        ((ImageView) view.findViewById(R.id.play_btn)).setVisibility(View.VISIBLE);

        Glide.with(getActivity().getApplicationContext()).load(pathstr + Ap.videoThumb).
                into(add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VideoViewActivity.class).putExtra("url", pathstr));
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelPop(2,pathstr,whichone);
            }
        });
        return view;
    }

    /**
     * Records an uploaded photo URI in the list for category whichOne and inserts its tile just
     * before the add button. The same method is used for fresh uploads (handler case 2) and for
     * saved records (fillData). Values outside 1 to 13 do nothing.
     */
    private void showPhoto(String image, int whichOne) {
        if (whichOne == 1){
            idcardSelected.add(image);
            // 插入到加图按钮之前
            idcardpic_ll.addView(createPicView(image,1),idcardpic_ll.getChildCount() -1);
            // 如果图片达到30张，移除加图按钮
            if(idcardpic_ll.getChildCount()== 31){
                // With 30 photos plus the add button the layout has 31 children. The 30th photo
                // therefore removes the button, capping the category at 30. delPic later rebuilds
                // the layout and appends the button again.
                idcardpic_ll.removeViewAt(idcardpic_ll.getChildCount() -1);
            }
        }else if(whichOne == 2){
            hukouSelected.add(image);
            // 插入到加图按钮之前
            hukoupic_ll.addView(createPicView(image,2),hukoupic_ll.getChildCount() -1);
            // 如果图片达到30张，移除加图按钮
            if(hukoupic_ll.getChildCount()== 31){
                hukoupic_ll.removeViewAt(hukoupic_ll.getChildCount() -1);
            }
        }else if(whichOne == 3){
            marriSelected.add(image);
            // 插入到加图按钮之前
            marripic_ll.addView(createPicView(image,3),marripic_ll.getChildCount() -1);
            // 如果图片达到30张，移除加图按钮
            if(marripic_ll.getChildCount()== 31){
                marripic_ll.removeViewAt(marripic_ll.getChildCount() -1);
            }
        }else if(whichOne == 4){
            houseSelected.add(image);
            // 插入到加图按钮之前
            housepic_ll.addView(createPicView(image,4),housepic_ll.getChildCount() -1);
            // 如果图片达到30张，移除加图按钮
            if(housepic_ll.getChildCount()== 31){
                housepic_ll.removeViewAt(housepic_ll.getChildCount() -1);
            }
        }else if(whichOne == 5){
            workSelected.add(image);
            // 插入到加图按钮之前
            workpic_ll.addView(createPicView(image,5),workpic_ll.getChildCount() -1);
            // 如果图片达到30张，移除加图按钮
            if(workpic_ll.getChildCount()== 31){
                workpic_ll.removeViewAt(workpic_ll.getChildCount() -1);
            }
        }else if(whichOne == 6){
            flowSelected.add(image);
            // 插入到加图按钮之前
            flowpic_ll.addView(createPicView(image,6),flowpic_ll.getChildCount() -1);
            // 如果图片达到30张，移除加图按钮
            if(flowpic_ll.getChildCount()== 31){
                flowpic_ll.removeViewAt(flowpic_ll.getChildCount() -1);
            }
        }else if(whichOne == 7){
            bzflowSelected.add(image);
            // 插入到加图按钮之前
            bzflowpic_ll.addView(createPicView(image,7),bzflowpic_ll.getChildCount() -1);
            // 如果图片达到30张，移除加图按钮
            if(bzflowpic_ll.getChildCount()== 31){
                bzflowpic_ll.removeViewAt(bzflowpic_ll.getChildCount() -1);
            }
        }else if(whichOne == 8){
            coupleidcardSelected.add(image);
            // 插入到加图按钮之前
            coupleidcardpic_ll.addView(createPicView(image,8),coupleidcardpic_ll.getChildCount() -1);
            // 如果图片达到30张，移除加图按钮
            if(coupleidcardpic_ll.getChildCount()== 31){
                coupleidcardpic_ll.removeViewAt(coupleidcardpic_ll.getChildCount() -1);
            }
        }else if(whichOne == 9){
            couplehukouSelected.add(image);
            // 插入到加图按钮之前
            couplehukoupic_ll.addView(createPicView(image,9),couplehukoupic_ll.getChildCount() -1);
            // 如果图片达到30张，移除加图按钮
            if(couplehukoupic_ll.getChildCount()== 31){
                couplehukoupic_ll.removeViewAt(couplehukoupic_ll.getChildCount() -1);
            }
        }else if(whichOne == 10){
            couplehouseSelected.add(image);
            // 插入到加图按钮之前
            couplehousepic_ll.addView(createPicView(image,10),couplehousepic_ll.getChildCount() -1);
            // 如果图片达到30张，移除加图按钮
            if(couplehousepic_ll.getChildCount()== 31){
                couplehousepic_ll.removeViewAt(couplehousepic_ll.getChildCount() -1);
            }
        }else if(whichOne == 11){
            coupleworkSelected.add(image);
            // 插入到加图按钮之前
            coupleworkpic_ll.addView(createPicView(image,11),coupleworkpic_ll.getChildCount() -1);
            // 如果图片达到30张，移除加图按钮
            if(coupleworkpic_ll.getChildCount()== 31){
                coupleworkpic_ll.removeViewAt(coupleworkpic_ll.getChildCount() -1);
            }
        }else if(whichOne == 12){
            coupleflowSelected.add(image);
            // 插入到加图按钮之前
            coupleflowpic_ll.addView(createPicView(image,12),coupleflowpic_ll.getChildCount() -1);
            // 如果图片达到30张，移除加图按钮
            if(coupleflowpic_ll.getChildCount()== 31){
                coupleflowpic_ll.removeViewAt(coupleflowpic_ll.getChildCount() -1);
            }
        }else if(whichOne == 13){
            couplemarriSelected.add(image);
            // 插入到加图按钮之前
            couplemarripic_ll.addView(createPicView(image,13),couplemarripic_ll.getChildCount() -1);
            // 如果图片达到30张，移除加图按钮
            if(couplemarripic_ll.getChildCount()== 31){
                couplemarripic_ll.removeViewAt(couplemarripic_ll.getChildCount() -1);
            }
        }
    }

    /**
     * Serialises the whole step into one JSON form and posts it on a worker thread. A reply
     * starting with "{" goes to handler case 1; anything else, or an exception, goes to case 9. It
     * reads the URI lists and EditTexts from the background thread, so the lists must not be
     * changed concurrently while a submit is in flight.
     */
    private void submitStep() {
        // 有网
        if (Ap.isNetworkConnected()) {
            // 提交表单
            waitingDialog = new NetProgressDialog(getActivity(), "上传中...");
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 获取服务器地址
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_saveinput);
                        JSONObject obj = new JSONObject();
                        // The step sends the fixed value "4" as moduleNum, alongside the optional
                        // id and the loan and consume types from the launching intent.
                        obj.put("moduleNum", "4");
                        if(!"".equals(orderid) && orderid != null){
                            obj.put("id", orderid);
                        }
                        obj.put("loansType", loansType);
                        obj.put("consumeType", consumeType);
                        JSONObject personalObj = new JSONObject();
                        // Every category key is always present. An empty list sends an empty
                        // array, so the server receives [] rather than a missing key, for example
                        // "idCardImgsArrs": [] when no ID photos were added.
                        if(idcardSelected.size() > 0){
                            JSONArray picja = new JSONArray();
                            for(int i=0;i<idcardSelected.size();i++){
                                picja.put(idcardSelected.get(i));
                            }
                            personalObj.put("idCardImgsArrs", picja);
                        }else{
                            JSONArray picja = new JSONArray();
                            personalObj.put("idCardImgsArrs", picja);
                        }
                        if(hukouSelected.size() > 0){
                            JSONArray picja = new JSONArray();
                            for(int i=0;i<hukouSelected.size();i++){
                                picja.put(hukouSelected.get(i));
                            }
                            personalObj.put("householdRegistrationImgsArrs", picja);
                        }else{
                            JSONArray picja = new JSONArray();
                            personalObj.put("householdRegistrationImgsArrs", picja);
                        }
                        if(marriSelected.size() > 0){
                            JSONArray picja = new JSONArray();
                            for(int i=0;i<marriSelected.size();i++){
                                picja.put(marriSelected.get(i));
                            }
                            personalObj.put("marriageCertificateImgsArrs", picja);
                        }else{
                            JSONArray picja = new JSONArray();
                            personalObj.put("marriageCertificateImgsArrs", picja);
                        }
                        if(houseSelected.size() > 0){
                            JSONArray picja = new JSONArray();
                            for(int i=0;i<houseSelected.size();i++){
                                picja.put(houseSelected.get(i));
                            }
                            personalObj.put("houseCertificateImgsArrs", picja);
                        }else{
                            JSONArray picja = new JSONArray();
                            personalObj.put("houseCertificateImgsArrs", picja);
                        }
                        if(workSelected.size() > 0){
                            JSONArray picja = new JSONArray();
                            for(int i=0;i<workSelected.size();i++){
                                picja.put(workSelected.get(i));
                            }
                            personalObj.put("workProofImgsArrs", picja);
                        }else{
                            JSONArray picja = new JSONArray();
                            personalObj.put("workProofImgsArrs", picja);
                        }
                        if(flowSelected.size() > 0){
                            JSONArray picja = new JSONArray();
                            for(int i=0;i<flowSelected.size();i++){
                                picja.put(flowSelected.get(i));
                            }
                            personalObj.put("incomeBillImgsArrs", picja);
                        }else{
                            JSONArray picja = new JSONArray();
                            personalObj.put("incomeBillImgsArrs", picja);
                        }
                        // The house memo is sent under "memo", the work memo under "remarks" and
                        // the income-flow memo under "incomeBillMemo".
                        personalObj.put("memo", housememo_et.getText().toString());
                        personalObj.put("remarks", workmemo_et.getText().toString());
                        personalObj.put("incomeBillMemo", flowmemo_et.getText().toString());
                        // The JSONArray collection constructor copies the video URIs in list
                        // order. An empty list gives [].
                        personalObj.put("divorceVideoArrs", new JSONArray(divorcevideolist));

                        // The partner block uses the same key names as the applicant's block and
                        // is nested inside "personal" as "personalPartner".
                        JSONObject coupleobj = new JSONObject();

                        if(coupleidcardSelected.size() > 0){
                            JSONArray picja = new JSONArray();
                            for(int i=0;i<coupleidcardSelected.size();i++){
                                picja.put(coupleidcardSelected.get(i));
                            }
                            coupleobj.put("idCardImgsArrs", picja);
                        }else{
                            JSONArray picja = new JSONArray();
                            coupleobj.put("idCardImgsArrs", picja);
                        }
                        if(couplehukouSelected.size() > 0){
                            JSONArray picja = new JSONArray();
                            for(int i=0;i<couplehukouSelected.size();i++){
                                picja.put(couplehukouSelected.get(i));
                            }
                            coupleobj.put("householdRegistrationImgsArrs", picja);
                        }else{
                            JSONArray picja = new JSONArray();
                            coupleobj.put("householdRegistrationImgsArrs", picja);
                        }
                        if(couplemarriSelected.size() > 0){
                            JSONArray picja = new JSONArray();
                            for(int i=0;i<couplemarriSelected.size();i++){
                                picja.put(couplemarriSelected.get(i));
                            }
                            coupleobj.put("marriageCertificateImgsArrs", picja);
                        }else{
                            JSONArray picja = new JSONArray();
                            coupleobj.put("marriageCertificateImgsArrs", picja);
                        }
                        if(couplehouseSelected.size() > 0){
                            JSONArray picja = new JSONArray();
                            for(int i=0;i<couplehouseSelected.size();i++){
                                picja.put(couplehouseSelected.get(i));
                            }
                            coupleobj.put("houseCertificateImgsArrs", picja);
                        }else{
                            JSONArray picja = new JSONArray();
                            coupleobj.put("houseCertificateImgsArrs", picja);
                        }
                        if(coupleworkSelected.size() > 0){
                            JSONArray picja = new JSONArray();
                            for(int i=0;i<coupleworkSelected.size();i++){
                                picja.put(coupleworkSelected.get(i));
                            }
                            coupleobj.put("workProofImgsArrs", picja);
                        }else{
                            JSONArray picja = new JSONArray();
                            coupleobj.put("workProofImgsArrs", picja);
                        }
                        if(coupleflowSelected.size() > 0){
                            JSONArray picja = new JSONArray();
                            for(int i=0;i<coupleflowSelected.size();i++){
                                picja.put(coupleflowSelected.get(i));
                            }
                            coupleobj.put("incomeBillImgsArrs", picja);
                        }else{
                            JSONArray picja = new JSONArray();
                            coupleobj.put("incomeBillImgsArrs", picja);
                        }
                        coupleobj.put("memo", couplehousememo_et.getText().toString());
                        coupleobj.put("remarks", coupleworkmemo_et.getText().toString());
                        coupleobj.put("incomeBillMemo", coupleflowmemo_et.getText().toString());
                        personalObj.put("personalPartner", coupleobj);
                        obj.put("personal", personalObj);
                        Map<String, String> params = new HashMap<>();
                        // The whole form travels as one string form field named "param" containing
                        // the serialised JSON.
                        params.put("param", obj.toString());
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("submitStep", "strResult========" + strResult);
                        // 服务器返回内容是否有效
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
                        e.printStackTrace();
                        waitingDialog.dismiss();
                        Log.e("submitStep", "initData 异常==" + e.getLocalizedMessage());
                        // 解析异常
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
     * Uploads one compressed image on its own thread. Its position in the batch and the batch size
     * travel with the result. Every outcome, whether success, bad reply or exception, posts a
     * what=2 message with arg1 set to the category and arg2 set to the position. That lets handler
     * case 2 count the batch to completion even when some uploads fail.
     */
    private void uploadFile(final String pathstr, final int whichone, final int postion, final int totalCount) {
        // 有网
        if (Ap.isNetworkConnected()) {
            // 提交表单
            if (!waitingDialog.isShowing()) {
                // The dialog is replaced only when it is not showing, so in a batch of several
                // images the later calls reuse the dialog the first call opened.
                waitingDialog = new NetProgressDialog(getActivity(), "上传中...");
                waitingDialog.show();
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 获取服务器地址
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_uploadpic) + "uris";
                        Map<String, String> map = new HashMap<>();
                        Map<String, File> filemap = new HashMap<>();
                        // The single file is sent under part name "0", with no extra form fields.
                        filemap.put("0", new File(pathstr));
                        String strResult = Ap.postFile(strUrlPath, map, filemap);
                        Log.e("uploadFile", "strResult========" + strResult);
                        // 服务器返回内容是否有效
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = strResult;
                            message.arg1 = whichone;
                            message.arg2 = postion;
                            // On success the batch size is attached as a fresh Bundle. The failure
                            // paths below write into getData(), which Message creates on demand,
                            // so case 2 reads TOTAL_COUNT the same way on every path.
                            Bundle bundle = new Bundle();
                            bundle.putInt(TOTAL_COUNT, totalCount);
                            message.setData(bundle);
                            messageHandler.sendMessage(message);
                        } else {
                            // 失败也交给 case 2，计入本批
                            Message message = Message.obtain();
                            message.what = 2;
                            // An empty obj makes case 2's JSON parse throw. The position is still
                            // recorded with a null value, and an "image upload failed" toast is
                            // shown.
                            message.obj = "";
                            message.arg1 = whichone;
                            message.arg2 = postion;
                            message.getData().putInt(TOTAL_COUNT, totalCount);
                            messageHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("uploadFile", "getInfo 异常==" + e.getLocalizedMessage());
                        // 解析异常
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = "";
                        message.arg1 = whichone;
                        message.arg2 = postion;
                        message.getData().putInt(TOTAL_COUNT, totalCount);
                        messageHandler.sendMessage(message);
                    } finally {
                        // Each upload thread dismisses the shared dialog when it ends, whatever
                        // the outcome.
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
     * Builds a photo tile whose thumbnail is loaded from the URI with Ap.imageThumb appended.
     * Tapping it opens Ap.imageViewer over the whole category list, starting at this URI. Tapping
     * its delete icon opens the confirm popup with picOrVideo 1, which routes to delPic.
     */
    private View createPicView(final String pathstr,final int whichone) {
        View view = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.addpic_view,null);
        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        Glide.with(getActivity().getApplicationContext()).load(pathstr + Ap.imageThumb).
                into(add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list chosen here must match the category the tile was created for, so the
                // viewer pages through the right photos.
                if(whichone == 1){
                    Ap.imageViewer(getActivity(),idcardSelected,pathstr);
                }else if(whichone == 2){
                    Ap.imageViewer(getActivity(),hukouSelected,pathstr);
                }else if(whichone == 3){
                    Ap.imageViewer(getActivity(),marriSelected,pathstr);
                }else if(whichone == 4){
                    Ap.imageViewer(getActivity(),houseSelected,pathstr);
                }else if(whichone == 5){
                    Ap.imageViewer(getActivity(),workSelected,pathstr);
                }else if(whichone == 6){
                    Ap.imageViewer(getActivity(),flowSelected,pathstr);
                }else if(whichone == 7){
                    Ap.imageViewer(getActivity(),bzflowSelected,pathstr);
                }else if(whichone == 8){
                    Ap.imageViewer(getActivity(),coupleidcardSelected,pathstr);
                }else if(whichone == 9){
                    Ap.imageViewer(getActivity(),couplehukouSelected,pathstr);
                }else if(whichone == 10){
                    Ap.imageViewer(getActivity(),couplehouseSelected,pathstr);
                }else if(whichone == 11){
                    Ap.imageViewer(getActivity(),coupleworkSelected,pathstr);
                }else if(whichone == 12){
                    Ap.imageViewer(getActivity(),coupleflowSelected,pathstr);
                }else if(whichone == 13){
                    Ap.imageViewer(getActivity(),couplemarriSelected,pathstr);
                }
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelPop(1,pathstr,whichone);
            }
        });
        return view;
    }

    /**
     * Removes a URI from its category, then rebuilds the whole layout from the list and appends a
     * fresh add button. Rebuilding, rather than removing one child, also brings back the add
     * button that showPhoto dropped at the 30-photo cap. Exceptions are only printed.
     */
    private void delPic(String pathstr,int whichone) {
        try {
            int i;
            if (whichone == 1){
                // Every entry equal to pathstr is removed by this index scan. Removing at i shifts
                // the next entry into slot i before i advances.
                for(i=0;i<idcardSelected.size();i++){
                    if(idcardSelected.get(i).equals(pathstr)){
                        idcardSelected.remove(i);
                    }
                }
                // removeAllViews drops the add button too, which is why each branch finishes with
                // createAddView.
                idcardpic_ll.removeAllViews();
                for(i=0;i<idcardSelected.size();i++){
                    // 添加照片到ImageView上
                    idcardpic_ll.addView(createPicView(idcardSelected.get(i),1));
                }
                // 重新添加加图按钮
                idcardpic_ll.addView(createAddView(1));
            }else if(whichone == 2){
                for(i=0;i<hukouSelected.size();i++){
                    if(hukouSelected.get(i).equals(pathstr)){
                        hukouSelected.remove(i);
                    }
                }
                hukoupic_ll.removeAllViews();
                for(i=0;i<hukouSelected.size();i++){
                    Log.e("RESULT_ALBUM","images ==================" + hukouSelected.get(i));
                    // 添加照片到ImageView上
                    hukoupic_ll.addView(createPicView(hukouSelected.get(i),2));
                }
                hukoupic_ll.addView(createAddView(2));
            }else if(whichone == 3){
                for(i=0;i<marriSelected.size();i++){
                    if(marriSelected.get(i).equals(pathstr)){
                        marriSelected.remove(i);
                    }
                }
                marripic_ll.removeAllViews();
                for(i=0;i<marriSelected.size();i++){
                    Log.e("RESULT_ALBUM","images ==================" + marriSelected.get(i));
                    // 添加照片到ImageView上
                    marripic_ll.addView(createPicView(marriSelected.get(i),3));
                }
                marripic_ll.addView(createAddView(3));
            }else if(whichone == 4){
                for(i=0;i<houseSelected.size();i++){
                    if(houseSelected.get(i).equals(pathstr)){
                        houseSelected.remove(i);
                    }
                }
                housepic_ll.removeAllViews();
                for(i=0;i<houseSelected.size();i++){
                    Log.e("RESULT_ALBUM","images ==================" + houseSelected.get(i));
                    // 添加照片到ImageView上
                    housepic_ll.addView(createPicView(houseSelected.get(i),4));
                }
                housepic_ll.addView(createAddView(4));
            }else if(whichone == 5){
                for(i=0;i<workSelected.size();i++){
                    if(workSelected.get(i).equals(pathstr)){
                        workSelected.remove(i);
                    }
                }
                workpic_ll.removeAllViews();
                for(i=0;i<workSelected.size();i++){
                    Log.e("RESULT_ALBUM","images ==================" + workSelected.get(i));
                    // 添加照片到ImageView上
                    workpic_ll.addView(createPicView(workSelected.get(i),5));
                }
                workpic_ll.addView(createAddView(5));
            }else if(whichone == 6){
                for(i=0;i<flowSelected.size();i++){
                    if(flowSelected.get(i).equals(pathstr)){
                        flowSelected.remove(i);
                    }
                }
                flowpic_ll.removeAllViews();
                for(i=0;i<flowSelected.size();i++){
                    Log.e("RESULT_ALBUM","images ==================" + flowSelected.get(i));
                    // 添加照片到ImageView上
                    flowpic_ll.addView(createPicView(flowSelected.get(i),6));
                }
                flowpic_ll.addView(createAddView(6));
            }else if(whichone == 7){
                for(i=0;i<bzflowSelected.size();i++){
                    if(bzflowSelected.get(i).equals(pathstr)){
                        bzflowSelected.remove(i);
                    }
                }
                bzflowpic_ll.removeAllViews();
                for(i=0;i<bzflowSelected.size();i++){
                    // 添加照片到ImageView上
                    bzflowpic_ll.addView(createPicView(bzflowSelected.get(i),7));
                }
                bzflowpic_ll.addView(createAddView(7));
            }else if(whichone == 8){
                for(i=0;i<coupleidcardSelected.size();i++){
                    if(coupleidcardSelected.get(i).equals(pathstr)){
                        coupleidcardSelected.remove(i);
                    }
                }
                coupleidcardpic_ll.removeAllViews();
                for(i=0;i<coupleidcardSelected.size();i++){
                    // 添加照片到ImageView上
                    coupleidcardpic_ll.addView(createPicView(coupleidcardSelected.get(i),8));
                }
                coupleidcardpic_ll.addView(createAddView(8));
            }else if(whichone == 9){
                for(i=0;i<couplehukouSelected.size();i++){
                    if(couplehukouSelected.get(i).equals(pathstr)){
                        couplehukouSelected.remove(i);
                    }
                }
                couplehukoupic_ll.removeAllViews();
                for(i=0;i<couplehukouSelected.size();i++){
                    // 添加照片到ImageView上
                    couplehukoupic_ll.addView(createPicView(couplehukouSelected.get(i),9));
                }
                couplehukoupic_ll.addView(createAddView(9));
            }else if(whichone == 10){
                for(i=0;i<couplehouseSelected.size();i++){
                    if(couplehouseSelected.get(i).equals(pathstr)){
                        couplehouseSelected.remove(i);
                    }
                }
                couplehousepic_ll.removeAllViews();
                for(i=0;i<couplehouseSelected.size();i++){
                    // 添加照片到ImageView上
                    couplehousepic_ll.addView(createPicView(couplehouseSelected.get(i),10));
                }
                couplehousepic_ll.addView(createAddView(10));
            }else if(whichone == 11){
                for(i=0;i<coupleworkSelected.size();i++){
                    if(coupleworkSelected.get(i).equals(pathstr)){
                        coupleworkSelected.remove(i);
                    }
                }
                coupleworkpic_ll.removeAllViews();
                for(i=0;i<coupleworkSelected.size();i++){
                    // 添加照片到ImageView上
                    coupleworkpic_ll.addView(createPicView(coupleworkSelected.get(i),11));
                }
                coupleworkpic_ll.addView(createAddView(11));
            }else if(whichone == 12){
                for(i=0;i<coupleflowSelected.size();i++){
                    if(coupleflowSelected.get(i).equals(pathstr)){
                        coupleflowSelected.remove(i);
                    }
                }
                coupleflowpic_ll.removeAllViews();
                for(i=0;i<coupleflowSelected.size();i++){
                    // 添加照片到ImageView上
                    coupleflowpic_ll.addView(createPicView(coupleflowSelected.get(i),12));
                }
                coupleflowpic_ll.addView(createAddView(12));
            }else if(whichone == 13){
                for(i=0;i<couplemarriSelected.size();i++){
                    if(couplemarriSelected.get(i).equals(pathstr)){
                        couplemarriSelected.remove(i);
                    }
                }
                couplemarripic_ll.removeAllViews();
                for(i=0;i<couplemarriSelected.size();i++){
                    // 添加照片到ImageView上
                    couplemarripic_ll.addView(createPicView(couplemarriSelected.get(i),13));
                }
                couplemarripic_ll.addView(createAddView(13));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-screen, dimmed delete confirmation anchored to the bottom of the submit
     * button's window. On confirm, picOrVideo 1 deletes a photo and any other value deletes a
     * video. The popup is then dismissed either way.
     */
    private void showDelPop(int picOrVideo,final String pathstr,final int whichone) {
        // 获取自定义布局文件的视图
        View view = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_popwindow,null);
        // 创建PopupWindow实例,宽高均为MATCH_PARENT
        final PopupWindow window = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体需要软键盘,防止被输入法挡住
        window.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        window.setBackgroundDrawable(dw);

        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 在底部显示弹出窗体
        window.showAtLocation(btn, Gravity.BOTTOM, 0, 0);

        TextView text_tv = (TextView) view.findViewById(R.id.text_tv);
        text_tv.setText("确认删除?");
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(picOrVideo == 1){
                    delPic(pathstr,whichone);
                }else{
                    delVideo(pathstr,whichone);
                }
                window.dismiss();
            }
        });
        Button close = (Button) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // 监听popWindow消失
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });

    }

    /**
     * The video counterpart of delPic. It acts only for target 1, removes the URI, rebuilds
     * divorcevideo_ll from the list and appends a fresh add-video button, which undoes the
     * 15-video cap.
     */
    private void delVideo(String pathstr, int whichone) {
        if(whichone == 1){
            try {
                int i;
                for(i=0;i<divorcevideolist.size();i++){
                    if(divorcevideolist.get(i).equals(pathstr)){
                        divorcevideolist.remove(i);
                    }
                }
                divorcevideo_ll.removeAllViews();
                for(i=0;i<divorcevideolist.size();i++){
                    // 添加视频到布局上
                    divorcevideo_ll.addView(createVideoView(divorcevideolist.get(i),1));
                }
                // 重新添加加视频按钮
                divorcevideo_ll.addView(createAddVideoView(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes camera and album results back into the compress-and-upload pipeline by request code.
     * resultCode is never checked. A cancelled album pick is skipped because data is null. A
     * cancelled photo capture is skipped because no file exists at path. A cancelled video capture
     * throws on data.getData() and is caught below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult","requestCode ==================" + requestCode);
        if(requestCode == IDCARD_RESULT_ALBUM && data != null){
            try {
                // ImageSelector returns the chosen local file paths. Each path is passed with its
                // index i and the list size, so three picks become compress(p0,…,0,3),
                // compress(p1,…,1,3) and compress(p2,…,2,3). Handler case 2 shows them once all
                // three have answered.
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    // 压缩图片
                    compress(list.get(i),1,i,list.size());
                }
            } catch (Exception e) {
                // If compress throws, for example on an undecodable file, the remaining images of
                // this pick are not processed.
                e.printStackTrace();
            }
        } else if (requestCode == HUKOU_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    // 压缩图片
                    compress(list.get(i),2,i,list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == MARRI_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    // 压缩图片
                    compress(list.get(i),3,i,list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == HOUSE_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    // 压缩图片
                    compress(list.get(i),4,i,list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == WORK_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    // 压缩图片
                    compress(list.get(i),5,i,list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == FLOW_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    // 压缩图片
                    compress(list.get(i),6,i,list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == BZFLOW_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    // 压缩图片
                    compress(list.get(i),7,i,list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == COUPLEIDCARD_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    // 压缩图片
                    compress(list.get(i),8,i,list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == COUPLEHUKOU_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    // 压缩图片
                    compress(list.get(i),9,i,list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == COUPLEHOUSE_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    // 压缩图片
                    compress(list.get(i),10,i,list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == COUPLEWORK_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    // 压缩图片
                    compress(list.get(i),11,i,list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == COUPLEFLOW_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    // 压缩图片
                    compress(list.get(i),12,i,list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == COUPLEMARRI_RESULT_ALBUM && data != null) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    // 压缩图片
                    compress(list.get(i),13,i,list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == IDCARD_RESULT_CAPTURE) {
            // 拍摄结束返回
            try {
                // The photo was written to the path chosen in openCaptureActivity, so it is read
                // back from that field rather than from data.
                File file = new File(path);
                // 判断是否有文件
                if (file.exists()) {
                    // A capture is a batch of one, at position 0 with a total of 1, so handler
                    // case 2 shows it as soon as its own upload answers.
                    compress(path,1,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == HUKOU_RESULT_CAPTURE) {
            // 拍摄结束返回
            try {
                File file = new File(path);
                // 判断是否有文件
                if (file.exists()) {
                    compress(path,2,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == MARRI_RESULT_CAPTURE) {
            // 拍摄结束返回
            try {
                File file = new File(path);
                // 判断是否有文件
                if (file.exists()) {
                    compress(path,3,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == HOUSE_RESULT_CAPTURE) {
            // 拍摄结束返回
            try {
                File file = new File(path);
                // 判断是否有文件
                if (file.exists()) {
                    compress(path,4,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == WORK_RESULT_CAPTURE) {
            // 拍摄结束返回
            try {
                File file = new File(path);
                // 判断是否有文件
                if (file.exists()) {
                    compress(path,5,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == FLOW_RESULT_CAPTURE) {
            // 拍摄结束返回
            try {
                File file = new File(path);
                // 判断是否有文件
                if (file.exists()) {
                    compress(path,6,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == BZFLOW_RESULT_CAPTURE) {
            // 拍摄结束返回
            try {
                File file = new File(path);
                // 判断是否有文件
                if (file.exists()) {
                    compress(path,7,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == COUPLEIDCARD_RESULT_CAPTURE) {
            // 拍摄结束返回
            try {
                File file = new File(path);
                // 判断是否有文件
                if (file.exists()) {
                    compress(path,8,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == COUPLEHUKOU_RESULT_CAPTURE) {
            // 拍摄结束返回
            try {
                File file = new File(path);
                // 判断是否有文件
                if (file.exists()) {
                    compress(path,9,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == COUPLEHOUSE_RESULT_CAPTURE) {
            // 拍摄结束返回
            try {
                File file = new File(path);
                // 判断是否有文件
                if (file.exists()) {
                    compress(path,10,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == COUPLEWORK_RESULT_CAPTURE) {
            // 拍摄结束返回
            try {
                File file = new File(path);
                // 判断是否有文件
                if (file.exists()) {
                    compress(path,11,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == COUPLEFLOW_RESULT_CAPTURE) {
            // 拍摄结束返回
            try {
                File file = new File(path);
                // 判断是否有文件
                if (file.exists()) {
                    compress(path,12,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == COUPLEMARRI_RESULT_CAPTURE) {
            // 拍摄结束返回
            try {
                File file = new File(path);
                // 判断是否有文件
                if (file.exists()) {
                    compress(path,13,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE","RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }  else if (requestCode == DIVORCEVIDEO_RESULT_CAPTURE) {

            try {
                /** 录像返回内容 */
                Uri uri = data.getData();
                // The returned content Uri is resolved through the MediaStore video columns to
                // obtain a real file path for the compressor.
                Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                if(cursor == null)
                    return;
                // Only the first row is used, and the cursor is closed only on this path.
                if (cursor.moveToNext()) {
                    // _ID
                   cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                   // DATA 完整路径
                   String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                   cursor.close();
                   // Compression and upload continue on a background thread. This method returns
                   // immediately.
                   compressVideo(getActivity(),filePath,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("VIDEO_CAPTURE","VIDEO_CAPTURE Exception=========" + e.getMessage());
            }
        }
    }

    /**
     * Re-encodes the recorded video on a worker thread with SiliCompressor, writing into
     * Ap.imgSavePath. The arguments after the destination are the target width (960), height (544)
     * and bitrate (1000000). A non-empty result path goes on to uploadVideo. A null or empty path,
     * or an exception, closes the dialog and posts what=16 with a "video compression failed"
     * message for a toast.
     */
    private void compressVideo(final Context mContext, final String videoPath, final int which) {
        waitingDialog = new NetProgressDialog(getActivity(), "上传中...");
        waitingDialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String newVideoPath = SiliCompressor.with(mContext).compressVideo(videoPath, Ap.imgSavePath
                            , 960, 544, 1000000);
                    Log.e("compressVideo", "newVideoPath=======" + newVideoPath);
                    if (!"".equals(newVideoPath) && newVideoPath != null) {
                        // 压缩成功
                        uploadVideo(newVideoPath, which);
                    }else {
                        waitingDialog.dismiss();
                        Message message = Message.obtain();
                        message.what = 16;
                        message.obj = "视频压缩失败";
                        messageHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    waitingDialog.dismiss();
                    Message message = Message.obtain();
                    message.what = 16;
                    message.obj = "视频压缩失败";
                    messageHandler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Uploads one compressed video file under part name "0". A reply starting with "{" goes to
     * handler case 3 with the target in arg1. Anything else goes to case 9. If there is no network
     * it toasts and the progress dialog from compressVideo stays open.
     */
    private void uploadVideo(final String videoPath, final int which) {
        // 有网
        if (Ap.isNetworkConnected()) {
            // 提交表单
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 获取服务器地址
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_uploadvideo) + "hv";
                        Map<String, String> map = new HashMap<>();
                        Map<String, File> filemap = new HashMap<>();
                        filemap.put("0", new File(videoPath));
                        String strResult = Ap.postFile(strUrlPath, map, filemap);
                        Log.e("uploadFile", "strResult========" + strResult);
                        // 服务器返回内容是否有效
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            Message message = Message.obtain();
                            message.what = 3;
                            message.obj = strResult;
                            message.arg1 = which;
                            messageHandler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = "";
                            messageHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("uploadFile", "getInfo 异常==" + e.getLocalizedMessage());
                        // 解析异常
                        Message message = Message.obtain();
                        message.what = 9;
                        message.obj = "";
                        messageHandler.sendMessage(message);
                    } finally {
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
     * 读入图片并压缩
     *
     * @param srcPath
     */
    public void compress(String srcPath,final int which,final int postion,final int totalCount) {
        // Downsamples the image to roughly screen size by a power-of-two inSampleSize,
        // JPEG-encodes it at Ap.imageQuality, writes the result into Ap.imgSavePath and hands that
        // copy to uploadFile. If writing fails, the original srcPath is uploaded instead, because
        // the finally block always calls uploadFile.
        DisplayMetrics dm = new DisplayMetrics();

        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        float hh = dm.heightPixels;// 屏幕高度
        float ww = dm.widthPixels;// 屏幕宽度

        BitmapFactory.Options opts = new BitmapFactory.Options();

        // 设置只读取图片尺寸
        opts.inJustDecodeBounds = true;

        // The first decode, with inJustDecodeBounds set, only fills outWidth and outHeight and
        // allocates no pixels.
        BitmapFactory.decodeFile(srcPath, opts);

        // 读取完整图片
        opts.inJustDecodeBounds = false;

        // 图片宽高
        int w = opts.outWidth;
        int h = opts.outHeight;

        int size = 0;

        // 判断压缩比例
        if(w <= ww && h <= hh){
            // The image already fits the screen in both dimensions, so it is decoded at full size.
            size = 1;
        }
        else{
            double scale = 0;
            // The scale is taken from the longer image side: width against screen width, or height
            // against screen height.
            if(w >= h ){
                scale =  w /ww;
            }else{
                scale = h / hh;
            }

            // This is log2 of the scale. For a 4000x3000 image on a 1080x1920 screen, scale =
            // 4000/1080 ≈ 3.70 and log ≈ 1.89. A portrait 3000x4000 image gives 4000/1920 ≈ 2.08
            // and log ≈ 1.06.
            double log = Math.log(scale)  / Math.log(2);

            // Rounding the exponent up gives the next power of two. Both examples above get ceil
            // to 2 and a sample size of 4, so 4000x3000 decodes to 1000x750. A 1200x1500 image
            // gives scale ≈ 0.78, a negative log, ceil 0 and a sample size of 1.
            size = (int)Math.pow(2,Math.ceil(log));// 压缩比，表示整wh的缩放比例
        }

        opts.inSampleSize = size;
        // A file BitmapFactory cannot decode returns null here, and the following compress call
        // throws out of this method to the caller's catch.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = Ap.imageQuality;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        System.out.println(baos.toByteArray().length);

        try {
            // 判断目录是否存在
            File fdir = new File(Ap.imgSavePath);
            if (!fdir.exists()) {
                fdir.mkdirs(); // 没有文件夹就创建
            }
            // 压缩件存入压缩目录，不覆盖相册原图
            File out = new File(fdir, new File(srcPath).getName());
            // The output takes the source file's name inside Ap.imgSavePath, so picking two files
            // with the same name from different folders overwrites the earlier copy.
            FileOutputStream fos = new FileOutputStream(out);
            baos.writeTo(fos);
            fos.close();
            // From here on, the compressed copy, not the album original, is what gets uploaded.
            srcPath = out.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                baos.flush();
                baos.close();
                // 上传图片
                uploadFile(srcPath, which, postion, totalCount);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a camera intent that writes to a new timestamped JPEG under STROAGE_CAPTURE and
     * stores that path in the path field before launching. The matching *_RESULT_CAPTURE branch
     * reads the field back. The requestCode decides which category the photo lands in.
     */
    public String openCaptureActivity(int code) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 设置补充目录
        verifyDirectory(STROAGE_CAPTURE);
        // 设置文件路径
        path = String.format("%1$s%2$s.jpg", STROAGE_CAPTURE, getNameByDate());
        // 指定输出路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        // 启动意图
        startActivityForResult(intent, code);
        Log.e("","path======" + path);
        return path;
    }

    /**
     * Makes sure a directory exists at the given path. If a plain file occupies that path, it is
     * deleted and a directory is created in its place. Failures of mkdirs or delete are not
     * reported.
     */
    public static void verifyDirectory(String directory) {
        File file = new File(directory);
        if (!file.exists()) {
            file.mkdirs();
        }
        else if (!file.isDirectory()) {
            file.delete();
            file.mkdirs();
        }
    }

    /**
     * Builds a file name from the current local time in the pattern below, for example a capture
     * late one morning yields the digits of year, month, day, hour, minute, second and
     * milliseconds run together. Two calls in the same time step give the same name.
     */
    public static String getNameByDate() {
        // 根据系统时间生成文件名称
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSS", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * 上传凭证时图片选择提示弹窗
     * @param whichone
     */
    private void showPicPopwindow(final int whichone) {
        // 获取自定义布局文件的视图
        View view = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.selectpic_popwindow,null);
        // 创建PopupWindow实例,宽高均为MATCH_PARENT
        final PopupWindow window = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体需要软键盘,防止被输入法挡住
        window.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        window.setBackgroundDrawable(dw);

        // The picker popup shares the dimmed full-screen style and bottom anchoring with the
        // delete and video popups.
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 在底部显示弹出窗体
        window.showAtLocation(btn, Gravity.BOTTOM, 0, 0);

        // The camera button maps the category to its *_RESULT_CAPTURE code, so onActivityResult
        // can send the photo back to the same category.
        Button capture_btn = (Button) view.findViewById(R.id.capture_btn);
        capture_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 返回指定回调请求结果到onActivityResult
                if(whichone == 1){
                    openCaptureActivity(IDCARD_RESULT_CAPTURE);
                }else if(whichone == 2){
                    openCaptureActivity(HUKOU_RESULT_CAPTURE);
                }else if(whichone == 3){
                    openCaptureActivity(MARRI_RESULT_CAPTURE);
                }else if(whichone == 4){
                    openCaptureActivity(HOUSE_RESULT_CAPTURE);
                }else if(whichone == 5){
                    openCaptureActivity(WORK_RESULT_CAPTURE);
                }else if(whichone == 6){
                    openCaptureActivity(FLOW_RESULT_CAPTURE);
                }
                else if(whichone == 7){
                    openCaptureActivity(BZFLOW_RESULT_CAPTURE);
                }
                else if(whichone == 8){
                    openCaptureActivity(COUPLEIDCARD_RESULT_CAPTURE);
                }else if(whichone == 9){
                    openCaptureActivity(COUPLEHUKOU_RESULT_CAPTURE);
                }else if(whichone == 10){
                    openCaptureActivity(COUPLEHOUSE_RESULT_CAPTURE);
                }else if(whichone == 11){
                    openCaptureActivity(COUPLEWORK_RESULT_CAPTURE);
                }else if(whichone == 12){
                    openCaptureActivity(COUPLEFLOW_RESULT_CAPTURE);
                }else if(whichone == 13){
                    openCaptureActivity(COUPLEMARRI_RESULT_CAPTURE);
                }
                window.dismiss();

            }
        });
        // The album button maps the category to its *_RESULT_ALBUM code in the same way.
        Button album_btn = (Button) view.findViewById(R.id.album_btn);
        album_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 返回指定回调请求结果到onActivityResult
                if(whichone == 1){
                    openAlbum(idcardSelected, IDCARD_RESULT_ALBUM);
                }else if(whichone == 2){
                    openAlbum(hukouSelected, HUKOU_RESULT_ALBUM);
                }else if(whichone == 3){
                    openAlbum(marriSelected, MARRI_RESULT_ALBUM);
                }else if(whichone == 4){
                    openAlbum(houseSelected, HOUSE_RESULT_ALBUM);
                }else if(whichone == 5){
                    openAlbum(workSelected, WORK_RESULT_ALBUM);
                }else if(whichone == 6){
                    openAlbum(flowSelected, FLOW_RESULT_ALBUM);
                }else if(whichone == 7){
                    openAlbum(bzflowSelected, BZFLOW_RESULT_ALBUM);
                }else if(whichone == 8){
                    openAlbum(coupleidcardSelected, COUPLEIDCARD_RESULT_ALBUM);
                }else if(whichone == 9){
                    openAlbum(couplehukouSelected, COUPLEHUKOU_RESULT_ALBUM);
                }else if(whichone == 10){
                    openAlbum(couplehouseSelected, COUPLEHOUSE_RESULT_ALBUM);
                }else if(whichone == 11){
                    openAlbum(coupleworkSelected, COUPLEWORK_RESULT_ALBUM);
                }else if(whichone == 12){
                    openAlbum(coupleflowSelected, COUPLEFLOW_RESULT_ALBUM);
                }else if(whichone == 13){
                    openAlbum(couplemarriSelected, COUPLEMARRI_RESULT_ALBUM);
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
        // 监听popWindow消失
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });


    }

    /**
     * 打开相册
     * @param list
     * @param whichAlbum
     */
    private void openAlbum(ArrayList<String> list, int whichAlbum) {
        // 设置最大选择数量
        int maxCount = 10;
        // Each pick allows up to 10 images with no in-picker camera. The result arrives in
        // onActivityResult under whichAlbum, because start is given the activity and that request
        // code.
        ImageSelector.builder()
                // 关闭拍照功能
                .useCamera(false)
                // 设置多选
                .setSingle(false)
                // 设置最大选择图片数目
                .setMaxSelectCount(maxCount)
                // 开始选择
                .start(getActivity(), whichAlbum);
    }

    /**
     * 创建添加图片按钮
     * @param whichone
     * @return
     */
    private View createAddView(final int whichone) {
        // Builds the add-photo tile from the same layout as photo tiles, with the delete icon
        // hidden. Tapping it opens the camera/album picker for its category.
        View view = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.addpic_view,null);
        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        del.setVisibility(View.GONE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicPopwindow(whichone);
            }
        });
        return view;
    }

    /**
     * 初始化控件
     * @param view
     */
    private void initView(View view) {
        // All views must be bound here before fillData or submitStep touch them. The memo
        // EditTexts at the end are bound after the add buttons, which has no effect on the result.
        marri_ll = (LinearLayout) view.findViewById(R.id.marri_ll);
        couple_ll = (LinearLayout) view.findViewById(R.id.couple_ll);
        bz_ll = (LinearLayout) view.findViewById(R.id.bz_ll);
        idcardpic_ll = (LinearLayout) view.findViewById(R.id.idcardpic_ll);
        hukoupic_ll = (LinearLayout) view.findViewById(R.id.hukoupic_ll);
        marripic_ll = (LinearLayout) view.findViewById(R.id.marripic_ll);
        housepic_ll = (LinearLayout) view.findViewById(R.id.housepic_ll);
        workpic_ll = (LinearLayout) view.findViewById(R.id.workpic_ll);
        flowpic_ll = (LinearLayout) view.findViewById(R.id.flowpic_ll);
        bzflowpic_ll = (LinearLayout) view.findViewById(R.id.bzflowpic_ll);
        housememo_et = (EditText) view.findViewById(R.id.housememo_et);
        workmemo_et = (EditText) view.findViewById(R.id.workmemo_et);
        coupleidcardpic_ll = (LinearLayout) view.findViewById(R.id.coupleidcardpic_ll);
        couplehukoupic_ll = (LinearLayout) view.findViewById(R.id.couplehukoupic_ll);
        couplemarripic_ll = (LinearLayout) view.findViewById(R.id.couplemarripic_ll);
        couplehousepic_ll = (LinearLayout) view.findViewById(R.id.couplehousepic_ll);
        coupleworkpic_ll = (LinearLayout) view.findViewById(R.id.coupleworkpic_ll);
        coupleflowpic_ll = (LinearLayout) view.findViewById(R.id.coupleflowpic_ll);
        couplehousememo_et = (EditText) view.findViewById(R.id.couplehousememo_et);
        coupleworkmemo_et = (EditText) view.findViewById(R.id.coupleworkmemo_et);
        divorce_ll = (LinearLayout) view.findViewById(R.id.divorce_ll);
        divorcevideo_ll = (LinearLayout) view.findViewById(R.id.divorcevideo_ll);
        btn = (Button) view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button submits this step and also broadcasts this fragment's action, so any
                // step registered for it can submit in the same tap.
                submitStep();
                Intent intent = new Intent(action);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        });
        // 默认有个添加图片的按钮，此按钮放在最后面
        idcardpic_ll.addView(createAddView(1));
        hukoupic_ll.addView(createAddView(2));
        marripic_ll.addView(createAddView(3));
        housepic_ll.addView(createAddView(4));
        workpic_ll.addView(createAddView(5));
        flowpic_ll.addView(createAddView(6));
        bzflowpic_ll.addView(createAddView(7));
        coupleidcardpic_ll.addView(createAddView(8));
        couplehukoupic_ll.addView(createAddView(9));
        couplehousepic_ll.addView(createAddView(10));
        coupleworkpic_ll.addView(createAddView(11));
        coupleflowpic_ll.addView(createAddView(12));
        couplemarripic_ll.addView(createAddView(13));
        divorcevideo_ll.addView(createAddVideoView(1));
        flowmemo_et = (EditText) view.findViewById(R.id.flowmemo_et);
        coupleflowmemo_et = (EditText) view.findViewById(R.id.coupleflowmemo_et);
        bzflowmemo_et = (EditText) view.findViewById(R.id.bzflowmemo_et);
    }

    /**
     * Video counterpart of createAddView. Its add tile opens the video-recording popup instead of
     * the photo picker.
     */
    private View createAddVideoView(final int whichone) {
        View view = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.addpic_view,null);
        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        del.setVisibility(View.GONE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoPopwindow(whichone);
            }
        });
        return view;
    }

    /**
     * Popup offering to record a video. Only target 1, the divorce section, starts the recorder,
     * under DIVORCEVIDEO_RESULT_CAPTURE. Any other target just closes the popup.
     */
    private void showVideoPopwindow(final int whichone) {
        // 获取自定义布局文件的视图
        View view = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recordvideo_popwindow,null);
        // 创建PopupWindow实例,宽高均为MATCH_PARENT
        final PopupWindow window = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体需要软键盘,防止被输入法挡住
        window.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        window.setBackgroundDrawable(dw);

        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 在底部显示弹出窗体
        window.showAtLocation(btn, Gravity.BOTTOM, 0, 0);

        Button capture_btn = (Button) view.findViewById(R.id.capture_btn);
        capture_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                // EXTRA_VIDEO_QUALITY 1 requests high quality, and EXTRA_DURATION_LIMIT caps each
                // recording at 10 seconds.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);

                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,10);

                if(whichone == 1){
                    startActivityForResult(intent, DIVORCEVIDEO_RESULT_CAPTURE);
                }
                window.dismiss();

            }
        });
        Button close = (Button) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // 监听popWindow消失
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }


    private void initPhotoError() {
        // 解决拍照时文件Uri暴露的问题
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * 广播接受者
     */
    private BroadcastReceiver secondSubmitReceiver = new BroadcastReceiver() {

        // Submits this step whenever the second step broadcasts its action.
        @Override
        public void onReceive(Context context, Intent intent) {
            submitStep();
        }
    };

    BroadcastReceiver thirdSubmitReceiver = new BroadcastReceiver() {

        // Submits this step whenever the third step broadcasts its action.
        @Override
        public void onReceive(Context context, Intent intent) {
            submitStep();
        }
    };

    /**
     * 处理服务器返回结果
     **/
    class MessageHandler extends Handler {
        /**
         * Built on the main looper, so every handleMessage runs on the UI thread, where it may
         * touch views and the URI lists.
         */
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 is the submit reply, 2 an image upload result, 3 a video upload
            // result, 4 the loaded application, 9 a generic failure and 16 a video compression
            // error whose text is in obj. Each reply case checks "ret" against Ap.SuccessCode.
            // Otherwise it shows the server's "message", or a generic error when that is empty.
            switch (msg.what) {
                // On a successful submit, PersoninfoActivity is told that step "f1" succeeded. The
                // new id is put on the activity's own intent and returned as result code 1.
                case 1:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());// 创建JSONObject对象保存当前服务器返回数据
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        // 请求成功
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject resObj = rootObj.getJSONObject("result");
                            String oid = resObj.getString("id");
                            Intent intent = new Intent(PersoninfoActivity.action);
                            intent.putExtra("fromwhere","f1");
                            intent.putExtra("issuccess",true);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            getActivity().setResult(1,getActivity().getIntent().putExtra("id",oid));

                        }else {
                            if(mess !=null && !"".equals(mess)){
                                AppToast.show(mess);
                            }else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // arg1 is the category, arg2 the position in the batch, and the bundle holds the
                // batch size.
                case 2:
                    // 失败的上传也计入本批（值为空，不显示），本批才能显示完并清空
                    mSortImages.put(msg.arg2, null);
                    // The position is recorded as null first, so a failed or rejected upload still
                    // counts toward the batch. A successful reply then overwrites that null with
                    // the returned URI.
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());// 创建JSONObject对象保存当前服务器返回数据
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        // 请求成功
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject resultobj = rootObj.getJSONObject("result");
                            JSONArray picja = resultobj.getJSONArray("uris");
                            // Only the first URI of the "uris" array is used, since each upload
                            // sends one file.
                            mSortImages.put(msg.arg2, picja.get(0).toString());
                        }else {
                            if(mess !=null && !"".equals(mess)){
                                AppToast.show(mess);
                            }else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToast.show("图片上传失败");
                    }
                    int totalCount = msg.getData().getInt(TOTAL_COUNT);
                    // In a batch of 3 where position 1 fails, the map ends as {0:uri0, 1:null,
                    // 2:uri2}. Its size reaches 3 and only uri0 and uri2 are shown, in that order.
                    // Results from two batches arriving at once share this map.
                    if (mSortImages.size() == totalCount) {
                        Set<Map.Entry<Integer, String>> entries = mSortImages.entrySet();
                        for (Map.Entry<Integer, String> entry : entries) {
                            if (entry.getValue() != null) showPhoto(entry.getValue(), msg.arg1);
                        }
                        // Clearing the map lets the next batch start counting from zero.
                        mSortImages.clear();
                    }
                    break;
                // Shows the first entry of the "hv" array as a video tile for target arg1.
                case 3:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());// 创建JSONObject对象保存当前服务器返回数据
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        // 请求成功
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject resultobj = rootObj.getJSONObject("result");
                            JSONArray videoja = resultobj.getJSONArray("hv");
                            showVideo(videoja.get(0).toString(),msg.arg1);
                        }else {
                            if(mess !=null && !"".equals(mess)){
                                AppToast.show(mess);
                            }else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToast.show("上传失败");
                    }
                    break;

                // Hands the "result" object of a successful load to fillData to rebuild the lists
                // and views.
                case 4:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());// 创建JSONObject对象保存当前服务器返回数据
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        // 请求成功
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            // 填充数据
                            fillData(rootObj.getJSONObject("result"));
                        }else {
                            if(mess !=null && !"".equals(mess)){
                                AppToast.show(mess);
                            }else {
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
                case 16:
                    AppToast.show(msg.obj.toString());
                    break;
            }
        }
    }

    /**
     * Repopulates views from a saved application. Each URI array goes through showPhoto or
     * showVideo, so the lists and layouts are rebuilt together and the 30 and 15 caps still apply.
     * Memos are copied into their EditTexts, and the marriage and partner sections are shown or
     * hidden from "marriage". The partner block is read from the top level of the result. Any
     * exception stops the fill partway through, and is only logged.
     */
    private void fillData(JSONObject obj) {
        try {
            if (obj.has("personal")) {
                JSONObject person = obj.getJSONObject("personal");
                if (person.has("idCardImgsArrs")) {
                    JSONArray idcard = person.getJSONArray("idCardImgsArrs");
                    for (int i = 0; i < idcard.length(); i++) {
                        showPhoto(idcard.get(i).toString(), 1);
                    }
                }
                if (person.has("householdRegistrationImgsArrs")) {
                    JSONArray hukou = person.getJSONArray("householdRegistrationImgsArrs");
                    for (int i = 0; i < hukou.length(); i++) {
                        showPhoto(hukou.get(i).toString(), 2);
                    }
                }
                if (person.has("marriageCertificateImgsArrs")) {
                    JSONArray marri = person.getJSONArray("marriageCertificateImgsArrs");
                    for (int i = 0; i < marri.length(); i++) {
                        showPhoto(marri.get(i).toString(), 3);
                    }
                }
                // The marriage-certificate section is shown when the status is married ("已婚") or
                // divorced ("离异"), and hidden for any other value. Without the key, the layout's
                // default visibility is kept.
                if (person.has("marriage")) {
                    if ("已婚".equals(person.getString("marriage")) || "离异".equals(person.getString("marriage"))) {
                        marri_ll.setVisibility(View.VISIBLE);
                    }else {
                        marri_ll.setVisibility(View.GONE);
                    }
                }
                if (person.has("houseCertificateImgsArrs")) {
                    JSONArray house = person.getJSONArray("houseCertificateImgsArrs");
                    for (int i = 0; i < house.length(); i++) {
                        showPhoto(house.get(i).toString(), 4);
                    }
                }
                if (person.has("workProofImgsArrs")) {
                    JSONArray work = person.getJSONArray("workProofImgsArrs");
                    for (int i = 0; i < work.length(); i++) {
                        showPhoto(work.get(i).toString(), 5);
                    }
                }
                if (person.has("incomeBillImgsArrs")) {
                    JSONArray flow = person.getJSONArray("incomeBillImgsArrs");
                    for (int i = 0; i < flow.length(); i++) {
                        showPhoto(flow.get(i).toString(), 6);
                    }
                }
                // Saved divorce videos go through showVideo, so they respect the 15-video cap and
                // end up in divorcevideolist for the next submit.
                if (person.has("divorceVideoArrs")) {
                    JSONArray video = person.getJSONArray("divorceVideoArrs");
                    for (int i = 0; i < video.length(); i++) {
                        showVideo(video.get(i).toString(), 1);
                    }
                }


                // The house memo is read here from "houseCertificateMemo", while submitStep writes
                // it under "memo".
                if (person.has("houseCertificateMemo")) {
                    housememo_et.setText(person.getString("houseCertificateMemo"));
                }
                if (person.has("remarks")) {
                    workmemo_et.setText(person.getString("remarks"));
                }
                if (person.has("incomeBillMemo")) {
                    flowmemo_et.setText(person.getString("incomeBillMemo"));
                }
                // The partner section is shown only for married ("已婚"). A divorced applicant sees
                // the marriage section but not the partner section.
                if (person.has("marriage")) {
                    if ("已婚".equals(person.getString("marriage"))) {
                        couple_ll.setVisibility(View.VISIBLE);
                    }else {
                        couple_ll.setVisibility(View.GONE);
                    }
                }
            }
            // Partner arrays map to categories 8 to 13 using the same numbering as the partner add
            // buttons in initView.
            if (obj.has("personalPartner")) {
                JSONObject coupleobj = obj.getJSONObject("personalPartner");
                if (coupleobj.has("idCardImgsArrs")) {
                    JSONArray idcard = coupleobj.getJSONArray("idCardImgsArrs");
                    for (int i = 0; i < idcard.length(); i++) {
                        showPhoto(idcard.get(i).toString(), 8);
                    }
                }
                if (coupleobj.has("householdRegistrationImgsArrs")) {
                    JSONArray hukou = coupleobj.getJSONArray("householdRegistrationImgsArrs");
                    for (int i = 0; i < hukou.length(); i++) {
                        showPhoto(hukou.get(i).toString(), 9);
                    }
                }
                if (coupleobj.has("houseCertificateImgsArrs")) {
                    JSONArray house = coupleobj.getJSONArray("houseCertificateImgsArrs");
                    for (int i = 0; i < house.length(); i++) {
                        showPhoto(house.get(i).toString(), 10);
                    }
                }
                if (coupleobj.has("workProofImgsArrs")) {
                    JSONArray work = coupleobj.getJSONArray("workProofImgsArrs");
                    for (int i = 0; i < work.length(); i++) {
                        showPhoto(work.get(i).toString(), 11);
                    }
                }
                if (coupleobj.has("incomeBillImgsArrs")) {
                    JSONArray flow = coupleobj.getJSONArray("incomeBillImgsArrs");
                    for (int i = 0; i < flow.length(); i++) {
                        showPhoto(flow.get(i).toString(), 12);
                    }
                }
                if (coupleobj.has("marriageCertificateImgsArrs")) {
                    JSONArray marri = coupleobj.getJSONArray("marriageCertificateImgsArrs");
                    for (int i = 0; i < marri.length(); i++) {
                        showPhoto(marri.get(i).toString(), 13);
                    }
                }

                if (coupleobj.has("memo")) {
                    couplehousememo_et.setText(coupleobj.getString("memo"));
                }
                if (coupleobj.has("remarks")) {
                    coupleworkmemo_et.setText(coupleobj.getString("remarks"));
                }
                if (coupleobj.has("incomeBillMemo")) {
                    coupleflowmemo_et.setText(coupleobj.getString("incomeBillMemo"));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("","fillData Exception========" + e.getMessage());
        }

    }

    /**
     *  获取参数
     */
    private void getParams(){
        // Reads the application id and the two type values from the hosting activity's intent. Any
        // of them may be null. submitStep then sends a null type, and the orderid checks skip
        // loading and omit the id.
        orderid = getActivity().getIntent().getStringExtra("id");
        loansType = getActivity().getIntent().getStringExtra("loansType");
        consumeType = getActivity().getIntent().getStringExtra("consumeType");
    }

}
