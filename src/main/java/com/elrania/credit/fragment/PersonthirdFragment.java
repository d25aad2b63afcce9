/*
 * Collects document photos and a video for an application, uploads each file as soon as it is
 * picked, and submits the returned server paths together with the memo texts. Photo categories 1
 * to 13 tie together the request codes, lists and tile rows. An add tile opens a camera or album
 * popup, onActivityResult compresses each result, a worker thread uploads it, and MessageHandler
 * on the main thread turns the reply into a tile. An intent id makes getData load saved data into
 * fillData. submitStep runs from the button or from the two earlier steps' broadcasts.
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
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
 * Each category's tiles live in a LinearLayout whose last child is the add tile, while the
 * matching ArrayList holds the server paths in display order; showPhoto, delPic and fillData keep
 * the two in step. Worker threads hand their results to the rows only by posting Message codes 1,
 * 2, 3, 4, 9 and 16 to messageHandler.
 */
public class PersonthirdFragment extends BaseFragment {

    /**
     * Request codes for startActivityForResult: one ALBUM and one CAPTURE code per photo category,
     * plus one for the divorce video. The values are distinct, so onActivityResult can tell the
     * source and the category from the code alone; for example COUPLEHOUSE_RESULT_ALBUM (4050)
     * maps back to category 10.
     */
    public static final int BZFLOW_RESULT_ALBUM = 4042;
    public static final int BZFLOW_RESULT_CAPTURE = 4043;
    public static final int COUPLEFLOW_RESULT_ALBUM = 4054;
    public static final int COUPLEFLOW_RESULT_CAPTURE = 4055;
    public static final int COUPLEHOUSE_RESULT_ALBUM = 4050;
    public static final int COUPLEHOUSE_RESULT_CAPTURE = 4051;
    public static final int COUPLEHUKOU_RESULT_ALBUM = 4046;
    public static final int COUPLEHUKOU_RESULT_CAPTURE = 4047;
    public static final int COUPLEIDCARD_RESULT_ALBUM = 4044;
    public static final int COUPLEIDCARD_RESULT_CAPTURE = 4045;
    public static final int COUPLEMARRI_RESULT_ALBUM = 4048;
    public static final int COUPLEMARRI_RESULT_CAPTURE = 4049;
    public static final int COUPLEWORK_RESULT_ALBUM = 4052;
    public static final int COUPLEWORK_RESULT_CAPTURE = 4053;
    public static final int DIVORCEVIDEO_RESULT_CAPTURE = 4056;
    public static final int FLOW_RESULT_ALBUM = 4019;
    public static final int FLOW_RESULT_CAPTURE = 4040;
    public static final int HOUSE_RESULT_ALBUM = 4015;
    public static final int HOUSE_RESULT_CAPTURE = 4016;
    public static final int HUKOU_RESULT_ALBUM = 4011;
    public static final int HUKOU_RESULT_CAPTURE = 4012;
    public static final int IDCARD_RESULT_ALBUM = 4009;
    public static final int IDCARD_RESULT_CAPTURE = 4010;
    public static final int MARRI_RESULT_ALBUM = 4013;
    public static final int MARRI_RESULT_CAPTURE = 4014;
    public static final int WORK_RESULT_ALBUM = 4017;
    public static final int WORK_RESULT_CAPTURE = 4018;

    /**
     * Broadcast action sent through LocalBroadcastManager when the submit button is pressed, in
     * the same way this fragment listens for PersonFirstFragment.action and
     * PersonSecondFragment.action.
     */
    public final static String action= "submitthird";

    /**
     * Server paths per photo category, in tile order. They are filled from upload replies
     * (MessageHandler case 2) and from fillData, shortened by delPic and serialised by submitStep.
     * createPicView also hands the list to the image viewer.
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
     * Server paths of the video category 1 tiles. showVideo adds to it, delVideo removes from it,
     * and submitStep sends it whole as divorceVideoArrs.
     */
    private ArrayList<String> divorcevideolist = new ArrayList<>();//离婚证视频
    /**
     * File path of the latest camera capture. openCaptureActivity sets it before the camera
     * starts, and onActivityResult reads it back instead of reading the returned Intent.
     */
    private String path = "";
    /**
     * Application id from the launching intent. Null or empty means a new application, so no data
     * is loaded and no id is sent.
     */
    private String orderid = "";
    /**
     * Copied into every submission. A missing extra leaves null here, and org.json's put with a
     * null value removes the key, so such a field is simply absent from the request.
     */
    private String loansType="";
    private String consumeType="";

    /**
     * Built once when the class loads, from the external storage root plus "/elrania/". The
     * three paths below each nest one level deeper, and the capture folder ends in a slash so a
     * file name can be appended directly.
     */
    public final static String BASE_STROAGE_PATH = String.format("%1$s%2$s", Environment.getExternalStorageDirectory().getPath(), "/elrania/");
    public final static String CACHE_STROAGE_PATH = String.format("%1$sCaches/", BASE_STROAGE_PATH);
    public final static String CACHE_IMAGE_STROAGE_PATH = String.format("%1$sImages/", CACHE_STROAGE_PATH);
    public final static String STROAGE_CAPTURE = String.format("%1$scapture/", CACHE_IMAGE_STROAGE_PATH);
    /**
     * Progress dialog shared by all network work. submitStep and compressVideo always replace it,
     * and uploadFile replaces it only when the current one is not showing. Worker threads dismiss
     * whichever instance the field holds when they finish.
     */
    NetProgressDialog waitingDialog;
    /**
     * Bound to the main looper in onViewCreated, so handleMessage runs on the UI thread even
     * though every sender is a worker thread.
     */
    private Handler messageHandler;
    /**
     * Submit button. It is also the anchor view for all three popups, so initView must assign it
     * before any popup can be shown.
     */
    Button btn;
    /**
     * Bundle key that carries a batch's size from uploadFile to MessageHandler case 2.
     */
    private String TOTAL_COUNT = "total_count";
    /**
     * Upload replies of the current picture batch, keyed by each picture's position in the pick,
     * so the TreeMap gives them back in pick order. Case 2 empties it once it holds totalCount
     * entries.
     */
    private TreeMap<Integer, String> mSortImages = new TreeMap<Integer, String>();

    /**
     * Only inflates the layout; views are looked up later in onViewCreated through initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.personthird, container, false);
    }

    /**
     * Unregisters the same two receiver instances that onViewCreated registered. Without this, a
     * broadcast from an earlier step would still call submitStep after the view is gone.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(firstSubmitReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(secondSubmitReceiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A submit broadcast from either earlier step also saves this step, through submitStep.
        IntentFilter intentFilter = new IntentFilter(PersonFirstFragment.action);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(firstSubmitReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter(PersonSecondFragment.action);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(secondSubmitReceiver, intentFilter2);

        // getParams must run first: orderid, loansType and consumeType come from the activity
        // intent, and orderid decides below whether saved data is loaded.
        getParams();
        initPhotoError();
        // Created before getData, which shows it. submitStep and the uploads later swap in their
        // own instances.
        waitingDialog = new NetProgressDialog(getActivity(), "加载中...");
        initView(view);

        // The handler must exist before getData starts its thread, because that thread posts its
        // reply to it.
        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);

        //编辑进入时，请求数据
        if(!"".equals(orderid)&&orderid!=null) {
            // Calling equals on the literal keeps a null orderid from throwing, so both null and
            // empty skip the load.
            getData();
        }
    }


    /**
     * Loads the saved application for orderid on a worker thread and passes the raw reply to
     * messageHandler. A reply that looks like a JSON object goes as code 4. An empty, null or
     * non-object reply, or an exception, goes as code 9, which shows a generic error toast.
     * Without a network it only shows a toast and starts no thread.
     */
    private void getData(){
        if (Ap.isNetworkConnected()) {
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The endpoint is the base service URL resource followed by the
                        // inter_getapplyinfo resource, and the only form field sent is id.
                        String strUrlPath= getString(R.string.dataserviceurl)+getString(R.string.inter_getapplyinfo);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("id",orderid);
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("getData", "strResult========" + strResult);
                        // The literal comparison comes first and startsWith comes last, so a null
                        // reply is caught by the null test before startsWith runs. Only a reply
                        // beginning with an opening brace moves on to JSON parsing in case 4.
                        if ("".equals(strResult) || strResult == null || !strResult.startsWith("{")) {
                            waitingDialog.dismiss();
                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = "";
                            messageHandler.sendMessage(message);
                            return;
                        }

                        // The dialog is dismissed before posting in every path, including the
                        // catch, so the loading dialog closes whatever the outcome.
                        waitingDialog.dismiss();
                        Message message = Message.obtain();
                        message.what = 4;
                        message.obj = strResult;
                        messageHandler.sendMessage(message);

                    } catch (Exception e) {
                        e.printStackTrace();
                        waitingDialog.dismiss();
                        Log.e("getData", "getInfo 异常==" + e.getLocalizedMessage());
                        Message message = Message.obtain();
                        message.what = 9;
                        message.obj = "";
                        messageHandler.sendMessage(message);
                    }
                }
            });
            t.start();
        }
        else{
            AppToast.show(getString(R.string.plzchecknet));
        }
    }
    /**
     * Appends a video path to category 1 and inserts its tile just before the trailing add tile. A
     * count of 16 children means 15 video tiles plus the add tile, so the add tile is removed and
     * no more recording can start until delVideo rebuilds the row. Other category numbers do
     * nothing.
     */
    private void showVideo(String video,int whichOne){
        if (whichOne == 1) {
            divorcevideolist.add(video);
            divorcevideo_ll.addView(createVideoView(video,1), divorcevideo_ll.getChildCount()-1);
            if(divorcevideo_ll.getChildCount()==16){
                divorcevideo_ll.removeViewAt(divorcevideo_ll.getChildCount()-1);
            }
        }
    }
    /**
     * Builds one video tile from the shared addpic_view layout with its play icon shown. The
     * thumbnail loads from pathstr with Ap.videoThumb appended, and tapping it plays pathstr in
     * VideoViewActivity. The delete icon asks for confirmation with picOrVideo 2, so delVideo
     * handles the removal.
     */
    private View createVideoView(final String pathstr,final int whichone){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.addpic_view, null);
        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        ImageView play_btn = (ImageView) view.findViewById(R.id.play_btn);
        play_btn.setVisibility(View.VISIBLE);
        Glide.with(getActivity().getApplicationContext()).load(pathstr+Ap.videoThumb)
                .into(add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VideoViewActivity.class).putExtra("url",pathstr));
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
     * Appends one server path to its category list and inserts its tile at childCount-1, which
     * keeps the add tile last. At 31 children (30 photos plus the add tile), the last child, the
     * add tile, is removed, which caps the row at 30 until delPic rebuilds it. For example, 29
     * photos make 30 children; the next photo makes 31, and the add tile goes. Numbers outside 1
     * to 13 are ignored.
     */
    private void showPhoto(String image,int whichOne){
        if (whichOne == 1) {
            idcardSelected.add(image);
            idcardpic_ll.addView(createPicView(image,1), idcardpic_ll.getChildCount()-1);
            if(idcardpic_ll.getChildCount()==31){
                idcardpic_ll.removeViewAt(idcardpic_ll.getChildCount()-1);
            }
        }
        else if(whichOne==2){
            hukouSelected.add(image);
            hukoupic_ll.addView(createPicView(image,2), hukoupic_ll.getChildCount()-1);
            if(hukoupic_ll.getChildCount()==31){
                hukoupic_ll.removeViewAt(hukoupic_ll.getChildCount()-1);
            }
        }
        else if(whichOne==3){
            marriSelected.add(image);
            marripic_ll.addView(createPicView(image,3), marripic_ll.getChildCount()-1);
            if(marripic_ll.getChildCount()==31){
                marripic_ll.removeViewAt(marripic_ll.getChildCount()-1);
            }
        }
        else if(whichOne==4){
            houseSelected.add(image);
            housepic_ll.addView(createPicView(image,4), housepic_ll.getChildCount()-1);
            if(housepic_ll.getChildCount()==31){
                housepic_ll.removeViewAt(housepic_ll.getChildCount()-1);
            }
        }
        else if(whichOne==5){
            workSelected.add(image);
            workpic_ll.addView(createPicView(image,5), workpic_ll.getChildCount()-1);
            if(workpic_ll.getChildCount()==31){
                workpic_ll.removeViewAt(workpic_ll.getChildCount()-1);
            }
        }
        else if(whichOne==6){
            flowSelected.add(image);
            flowpic_ll.addView(createPicView(image,6), flowpic_ll.getChildCount()-1);
            if(flowpic_ll.getChildCount()==31){
                flowpic_ll.removeViewAt(flowpic_ll.getChildCount()-1);
            }
        }
        else if(whichOne==7){
            bzflowSelected.add(image);
            bzflowpic_ll.addView(createPicView(image,7), bzflowpic_ll.getChildCount()-1);
            if(bzflowpic_ll.getChildCount()==31){
                bzflowpic_ll.removeViewAt(bzflowpic_ll.getChildCount()-1);
            }
        }
        else if(whichOne==8){
            coupleidcardSelected.add(image);
            coupleidcardpic_ll.addView(createPicView(image,8), coupleidcardpic_ll.getChildCount()-1);
            if(coupleidcardpic_ll.getChildCount()==31){
                coupleidcardpic_ll.removeViewAt(coupleidcardpic_ll.getChildCount()-1);
            }
        }
        else if(whichOne==9){
            couplehukouSelected.add(image);
            couplehukoupic_ll.addView(createPicView(image,9), couplehukoupic_ll.getChildCount()-1);
            if(couplehukoupic_ll.getChildCount()==31){
                couplehukoupic_ll.removeViewAt(couplehukoupic_ll.getChildCount()-1);
            }
        }
        else if(whichOne==10){
            couplehouseSelected.add(image);
            couplehousepic_ll.addView(createPicView(image,10), couplehousepic_ll.getChildCount()-1);
            if(couplehousepic_ll.getChildCount()==31){
                couplehousepic_ll.removeViewAt(couplehousepic_ll.getChildCount()-1);
            }
        }
        else if(whichOne==11){
            coupleworkSelected.add(image);
            coupleworkpic_ll.addView(createPicView(image,11), coupleworkpic_ll.getChildCount()-1);
            if(coupleworkpic_ll.getChildCount()==31){
                coupleworkpic_ll.removeViewAt(coupleworkpic_ll.getChildCount()-1);
            }
        }
        else if(whichOne==12){
            coupleflowSelected.add(image);
            coupleflowpic_ll.addView(createPicView(image,12), coupleflowpic_ll.getChildCount()-1);
            if(coupleflowpic_ll.getChildCount()==31){
                coupleflowpic_ll.removeViewAt(coupleflowpic_ll.getChildCount()-1);
            }
        }
        else if(whichOne==13){
            couplemarriSelected.add(image);
            couplemarripic_ll.addView(createPicView(image,13), couplemarripic_ll.getChildCount()-1);
            if(couplemarripic_ll.getChildCount()==31){
                couplemarripic_ll.removeViewAt(couplemarripic_ll.getChildCount()-1);
            }
        }
    }

    /**
     * Tile rows and memo fields, all bound in initView. Nothing may touch them before
     * onViewCreated has run initView, and submitStep reads the memo texts from them.
     */
    LinearLayout idcardpic_ll;
    LinearLayout hukoupic_ll;
    LinearLayout marripic_ll;
    LinearLayout housepic_ll;
    LinearLayout workpic_ll;
    LinearLayout flowpic_ll;
    LinearLayout coupleidcardpic_ll;
    LinearLayout couplehukoupic_ll;
    LinearLayout couplemarripic_ll;
    LinearLayout couplehousepic_ll;
    LinearLayout coupleworkpic_ll;
    LinearLayout coupleflowpic_ll;
    EditText housememo_et;
    EditText workmemo_et;
    EditText couplehousememo_et;
    EditText coupleworkmemo_et;
    LinearLayout divorce_ll;
    LinearLayout divorcevideo_ll;
    LinearLayout bzflowpic_ll;
    EditText flowmemo_et;
    EditText coupleflowmemo_et;
    EditText bzflowmemo_et;//补充信息-补充材料
    /**
     * marri_ll and couple_ll are shown or hidden by fillData according to the loaded
     * marriageStatus.
     */
    LinearLayout  marri_ll;
    LinearLayout couple_ll;
    LinearLayout bz_ll;

    /**
     * Serialises this step into one JSON object with moduleNum fixed at 4 and posts it on a worker
     * thread. The reply goes to messageHandler as code 1 when it looks like a JSON object, and
     * otherwise as code 9. It runs both from the submit button and from the earlier steps'
     * broadcasts, and it always shows a fresh upload dialog first.
     */
    private void submitStep(){
        if (Ap.isNetworkConnected()) {
            waitingDialog = new NetProgressDialog(getActivity(), "上传中...");
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath= getString(R.string.dataserviceurl)+getString(R.string.inter_saveinput);
                        JSONObject obj = new JSONObject();
                        obj.put("moduleNum","4");
                        // The id is added only when editing an existing application. Case 1 later
                        // writes the id the server returns into the activity's intent.
                        if(!"".equals(orderid)&&orderid!=null) {
                            obj.put("id",orderid);
                        }
                        obj.put("loansType",loansType);
                        obj.put("consumeType",consumeType);

                        JSONObject personalObj = new JSONObject();
                        // Each photo list becomes a JSON array under a fixed key. An empty list
                        // still sends an empty array, so each of these keys is present in every
                        // request.
                        if(idcardSelected.size()>0){
                            JSONArray picja = new JSONArray();
                            for (int j=0; j<idcardSelected.size();j++){
                                picja.put(idcardSelected.get(j));
                            }
                            personalObj.put("idCardImgsArrs",picja);
                        }
                        else{
                            JSONArray picja = new JSONArray();
                            personalObj.put("idCardImgsArrs",picja);
                        }

                        if(hukouSelected.size()>0){
                            JSONArray picja = new JSONArray();
                            for (int j=0; j<hukouSelected.size();j++){
                                picja.put(hukouSelected.get(j));
                            }
                            personalObj.put("householdRegistrationImgsArrs",picja);
                        }
                        else{
                            JSONArray picja = new JSONArray();
                            personalObj.put("householdRegistrationImgsArrs",picja);
                        }

                        if(marriSelected.size()>0){
                            JSONArray picja = new JSONArray();
                            for (int j=0; j<marriSelected.size();j++){
                                picja.put(marriSelected.get(j));
                            }
                            personalObj.put("marriageCertificateImgsArrs",picja);
                        }
                        else{
                            JSONArray picja = new JSONArray();
                            personalObj.put("marriageCertificateImgsArrs",picja);
                        }

                        if(houseSelected.size()>0){
                            JSONArray picja = new JSONArray();
                            for (int j=0; j<houseSelected.size();j++){
                                picja.put(houseSelected.get(j));
                            }
                            personalObj.put("houseCertificateImgsArrs",picja);
                        }
                        else{
                            JSONArray picja = new JSONArray();
                            personalObj.put("houseCertificateImgsArrs",picja);
                        }

                        if(workSelected.size()>0){
                            JSONArray picja = new JSONArray();
                            for (int j=0; j<workSelected.size();j++){
                                picja.put(workSelected.get(j));
                            }
                            personalObj.put("workProofImgsArrs",picja);
                        }
                        else{
                            JSONArray picja = new JSONArray();
                            personalObj.put("workProofImgsArrs",picja);
                        }

                        if(flowSelected.size()>0){
                            JSONArray picja = new JSONArray();
                            for (int j=0; j<flowSelected.size();j++){
                                picja.put(flowSelected.get(j));
                            }
                            personalObj.put("incomeBillImgsArrs",picja);
                        }
                        else{
                            JSONArray picja = new JSONArray();
                            personalObj.put("incomeBillImgsArrs",picja);
                        }

                        // The memo texts are read at the moment the request is built and go in as
                        // plain strings, empty when a field is blank. The video list is converted
                        // in one step with JSONArray's collection constructor.
                        personalObj.put("memo",housememo_et.getText().toString());
                        personalObj.put("remarks",workmemo_et.getText().toString());
                        personalObj.put("incomeBillMemo",flowmemo_et.getText().toString());
                        personalObj.put("divorceVideoArrs",new JSONArray(divorcevideolist));

                        // The partner's categories 8 to 13 reuse the applicant's six array key
                        // names, so only the nesting tells the two apart.
                        JSONObject coupleobj = new JSONObject();
                        if(coupleidcardSelected.size()>0){
                            JSONArray picja = new JSONArray();
                            for (int j=0; j<coupleidcardSelected.size();j++){
                                picja.put(coupleidcardSelected.get(j));
                            }
                            coupleobj.put("idCardImgsArrs",picja);
                        }
                        else{
                            JSONArray picja = new JSONArray();
                            coupleobj.put("idCardImgsArrs",picja);
                        }

                        if(couplehukouSelected.size()>0){
                            JSONArray picja = new JSONArray();
                            for (int j=0; j<couplehukouSelected.size();j++){
                                picja.put(couplehukouSelected.get(j));
                            }
                            coupleobj.put("householdRegistrationImgsArrs",picja);
                        }
                        else{
                            JSONArray picja = new JSONArray();
                            coupleobj.put("householdRegistrationImgsArrs",picja);
                        }

                        if(couplemarriSelected.size()>0){
                            JSONArray picja = new JSONArray();
                            for (int j=0; j<couplemarriSelected.size();j++){
                                picja.put(couplemarriSelected.get(j));
                            }
                            coupleobj.put("marriageCertificateImgsArrs",picja);
                        }
                        else{
                            JSONArray picja = new JSONArray();
                            coupleobj.put("marriageCertificateImgsArrs",picja);
                        }

                        if(couplehouseSelected.size()>0){
                            JSONArray picja = new JSONArray();
                            for (int j=0; j<couplehouseSelected.size();j++){
                                picja.put(couplehouseSelected.get(j));
                            }
                            coupleobj.put("houseCertificateImgsArrs",picja);
                        }
                        else{
                            JSONArray picja = new JSONArray();
                            coupleobj.put("houseCertificateImgsArrs",picja);
                        }

                        if(coupleworkSelected.size()>0){
                            JSONArray picja = new JSONArray();
                            for (int j=0; j<coupleworkSelected.size();j++){
                                picja.put(coupleworkSelected.get(j));
                            }
                            coupleobj.put("workProofImgsArrs",picja);
                        }
                        else{
                            JSONArray picja = new JSONArray();
                            coupleobj.put("workProofImgsArrs",picja);
                        }

                        if(coupleflowSelected.size()>0){
                            JSONArray picja = new JSONArray();
                            for (int j=0; j<coupleflowSelected.size();j++){
                                picja.put(coupleflowSelected.get(j));
                            }
                            coupleobj.put("incomeBillImgsArrs",picja);
                        }
                        else{
                            JSONArray picja = new JSONArray();
                            coupleobj.put("incomeBillImgsArrs",picja);
                        }

                        coupleobj.put("memo",couplehousememo_et.getText().toString());
                        coupleobj.put("remarks",coupleworkmemo_et.getText().toString());
                        coupleobj.put("incomeBillMemo",coupleflowmemo_et.getText().toString());

                        // The partner object is nested inside mortgagor rather than placed beside
                        // it, so the request holds mortgagor.mortgagorPartner.
                        personalObj.put("mortgagorPartner",coupleobj);

                        obj.put("mortgagor",personalObj);


                        // The whole object travels as one string in the form field param, not as a
                        // JSON request body.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("param",obj.toString());
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("submitStep", "strResult========" + strResult);
                        if ("".equals(strResult) || strResult == null || !strResult.startsWith("{")) {
                            waitingDialog.dismiss();
                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = "";
                            messageHandler.sendMessage(message);
                            return;
                        }

                        waitingDialog.dismiss();
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = strResult;
                        messageHandler.sendMessage(message);

                    } catch (Exception e) {
                        e.printStackTrace();
                        waitingDialog.dismiss();
                        Log.e("submitStep", "initData 异常==" + e.getLocalizedMessage());
                        Message message = Message.obtain();
                        message.what = 9;
                        message.obj = "";
                        messageHandler.sendMessage(message);
                    }
                }
            });
            t.start();
        }
        else{
            AppToast.show(getString(R.string.plzchecknet));
        }
    }
    /**
     * Uploads one compressed image. It posts message 2, with the category in arg1, the batch
     * position in arg2, and the batch size in the Bundle, on failure too (with an empty reply), so
     * the batch still completes. The dialog is dismissed in finally, whatever the outcome.
     */
    private void uploadFile(final String pathstr, final int whichone, final  int postion, final int totalCount){
        if (Ap.isNetworkConnected()) {
            // Only a dialog that is not already showing is replaced, so the uploads of one album
            // batch share a single dialog.
            if(!waitingDialog.isShowing()) {
                waitingDialog = new NetProgressDialog(getActivity(), "上传中...");
                waitingDialog.show();
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The literal uris is appended to the upload path, and case 2 later reads
                        // result.uris from the reply. The file is passed under the key 0.
                        String strUrlPath= getString(R.string.dataserviceurl)+getString(R.string.inter_uploadpic)+"uris";

                        Map<String, String> map = new HashMap<String, String>();
                        Map<String, File> filemap = new HashMap<String, File>();
                        filemap.put("0", new File(pathstr));

                        String strResult = Ap.postFile(strUrlPath, map, filemap);
                        Log.e("uploadFile", "strResult========" + strResult);
                        if ("".equals(strResult) || strResult == null || !strResult.startsWith("{")) {
                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = "";
                            message.arg1 = whichone;
                            message.arg2 = postion;
                            // Message.getData creates a Bundle when none exists, so this branch
                            // and the catch carry TOTAL_COUNT just as the success branch's setData
                            // does. Without it, case 2 would read 0, and a batch of 3 could never
                            // reach its count.
                            message.getData().putInt(TOTAL_COUNT, totalCount);
                            messageHandler.sendMessage(message);
                            return;
                        }

                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = strResult;
                        message.arg1=whichone;
                        message.arg2=postion;
                        Bundle bundle = new Bundle();
                        bundle.putInt(TOTAL_COUNT,totalCount);
                        message.setData(bundle);
                        messageHandler.sendMessage(message);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("uploadFile", "getInfo 异常==" + e.getLocalizedMessage());
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = "";
                        message.arg1 = whichone;
                        message.arg2 = postion;
                        message.getData().putInt(TOTAL_COUNT, totalCount);
                        messageHandler.sendMessage(message);
                    }
                    finally {
                        if(waitingDialog!=null) {
                            waitingDialog.dismiss();
                        }
                    }
                }
            });
            t.start();
        }
        else{
            AppToast.show(getString(R.string.plzchecknet));
        }
    }

    /**
     * Builds one photo tile. The thumbnail loads from pathstr with Ap.imageThumb appended, tapping
     * it opens Ap.imageViewer on the category list starting at pathstr, and the delete icon
     * confirms with picOrVideo 1 so delPic handles the removal. whichone must be 1 to 13; any
     * other value makes the tap do nothing.
     */
    private View createPicView(final String pathstr, final int whichone){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.addpic_view, null);
        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        Glide.with(getActivity().getApplicationContext()).load(pathstr+Ap.imageThumb)
                .into(add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(whichone==1){
                    Ap.imageViewer(getActivity(),idcardSelected,pathstr);
                }
                else if(whichone==2){
                    Ap.imageViewer(getActivity(),hukouSelected,pathstr);
                }
                else if(whichone==3){
                    Ap.imageViewer(getActivity(),marriSelected,pathstr);
                }
                else if(whichone==4){
                    Ap.imageViewer(getActivity(),houseSelected,pathstr);
                }
                else if(whichone==5){
                    Ap.imageViewer(getActivity(),workSelected,pathstr);
                }
                else if(whichone==6){
                    Ap.imageViewer(getActivity(),flowSelected,pathstr);
                }
                else if(whichone==7){
                    Ap.imageViewer(getActivity(),bzflowSelected,pathstr);
                }
                else if(whichone==8){
                    Ap.imageViewer(getActivity(),coupleidcardSelected,pathstr);
                }
                else if(whichone==9){
                    Ap.imageViewer(getActivity(),couplehukouSelected,pathstr);
                }
                else if(whichone==10){
                    Ap.imageViewer(getActivity(),couplehouseSelected,pathstr);
                }
                else if(whichone==11){
                    Ap.imageViewer(getActivity(),coupleworkSelected,pathstr);
                }
                else if(whichone==12){
                    Ap.imageViewer(getActivity(),coupleflowSelected,pathstr);
                }
                else if(whichone==13){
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
     * Removes entries equal to pathstr from the category list, then rebuilds the row from scratch:
     * one tile per remaining path, followed by a new add tile. Rebuilding, rather than removing a
     * single child, also brings back the add tile that showPhoto drops at 30 photos. An exception
     * is printed and leaves the row as far as the rebuild got.
     */
    private void delPic(String pathstr,int whichone){
        try{
            if (whichone == 1) {
                for(int i=0; i<idcardSelected.size();i++){
                    if(idcardSelected.get(i).equals(pathstr)){
                        idcardSelected.remove(i);
                    }
                }

                // removeAllViews also drops the old add tile, which is why the rebuild must end by
                // adding a new one.
                idcardpic_ll.removeAllViews();
                for(int j=0; j<idcardSelected.size();j++){
                    idcardpic_ll.addView(createPicView(idcardSelected.get(j),1));
                }
                idcardpic_ll.addView(createAddView(1));

            }
            else if(whichone==2){
                for(int i=0; i<hukouSelected.size();i++){
                    if(hukouSelected.get(i).equals(pathstr)){
                        hukouSelected.remove(i);
                    }
                }
                hukoupic_ll.removeAllViews();
                for(int j=0; j<hukouSelected.size();j++){
                    Log.e("RESULT_ALBUM", "images ==================" + hukouSelected.get(j));
                    hukoupic_ll.addView(createPicView(hukouSelected.get(j),2));
                }
                hukoupic_ll.addView(createAddView(2));
            }
            else if(whichone==3){
                for(int i=0; i<marriSelected.size();i++){
                    if(marriSelected.get(i).equals(pathstr)){
                        marriSelected.remove(i);
                    }
                }
                marripic_ll.removeAllViews();
                for(int j=0; j<marriSelected.size();j++){
                    Log.e("RESULT_ALBUM", "images ==================" + marriSelected.get(j));
                    marripic_ll.addView(createPicView(marriSelected.get(j),3));
                }
                marripic_ll.addView(createAddView(3));
            }
            else if(whichone==4){
                for(int i=0; i<houseSelected.size();i++){
                    if(houseSelected.get(i).equals(pathstr)){
                        houseSelected.remove(i);
                    }
                }
                housepic_ll.removeAllViews();
                for(int j=0; j<houseSelected.size();j++){
                    Log.e("RESULT_ALBUM", "images ==================" + houseSelected.get(j));
                    housepic_ll.addView(createPicView(houseSelected.get(j),4));
                }
                housepic_ll.addView(createAddView(4));
            }
            else if(whichone==5){
                for(int i=0; i<workSelected.size();i++){
                    if(workSelected.get(i).equals(pathstr)){
                        workSelected.remove(i);
                    }
                }
                workpic_ll.removeAllViews();
                for(int j=0; j<workSelected.size();j++){
                    Log.e("RESULT_ALBUM", "images ==================" + workSelected.get(j));
                    workpic_ll.addView(createPicView(workSelected.get(j),5));
                }
                workpic_ll.addView(createAddView(5));
            }
            else if(whichone==6){
                for(int i=0; i<flowSelected.size();i++){
                    if(flowSelected.get(i).equals(pathstr)){
                        flowSelected.remove(i);
                    }
                }
                flowpic_ll.removeAllViews();
                for(int j=0; j<flowSelected.size();j++){
                    Log.e("RESULT_ALBUM", "images ==================" + flowSelected.get(j));
                    flowpic_ll.addView(createPicView(flowSelected.get(j),6));
                }
                flowpic_ll.addView(createAddView(6));
            }
            else if(whichone==7){
                for(int i=0; i<bzflowSelected.size();i++){
                    if(bzflowSelected.get(i).equals(pathstr)){
                        bzflowSelected.remove(i);
                    }
                }
                bzflowpic_ll.removeAllViews();
                for(int j=0; j<bzflowSelected.size();j++){
                    bzflowpic_ll.addView(createPicView(bzflowSelected.get(j),7));
                }
                bzflowpic_ll.addView(createAddView(7));
            }
            else if(whichone==8){
                for(int i=0; i<coupleidcardSelected.size();i++){
                    if(coupleidcardSelected.get(i).equals(pathstr)){
                        coupleidcardSelected.remove(i);
                    }
                }
                coupleidcardpic_ll.removeAllViews();
                for(int j=0; j<coupleidcardSelected.size();j++){
                    coupleidcardpic_ll.addView(createPicView(coupleidcardSelected.get(j),8));
                }
                coupleidcardpic_ll.addView(createAddView(8));
            }
            else if(whichone==9){
                for(int i=0; i<couplehukouSelected.size();i++){
                    if(couplehukouSelected.get(i).equals(pathstr)){
                        couplehukouSelected.remove(i);
                    }
                }
                couplehukoupic_ll.removeAllViews();
                for(int j=0; j<couplehukouSelected.size();j++){
                    couplehukoupic_ll.addView(createPicView(couplehukouSelected.get(j),9));
                }
                couplehukoupic_ll.addView(createAddView(9));
            }
            else if(whichone==10){
                for(int i=0; i<couplehouseSelected.size();i++){
                    if(couplehouseSelected.get(i).equals(pathstr)){
                        couplehouseSelected.remove(i);
                    }
                }
                couplehousepic_ll.removeAllViews();
                for(int j=0; j<couplehouseSelected.size();j++){
                    couplehousepic_ll.addView(createPicView(couplehouseSelected.get(j),10));
                }
                couplehousepic_ll.addView(createAddView(10));
            }
            else if(whichone==11){
                for(int i=0; i<coupleworkSelected.size();i++){
                    if(coupleworkSelected.get(i).equals(pathstr)){
                        coupleworkSelected.remove(i);
                    }
                }
                coupleworkpic_ll.removeAllViews();
                for(int j=0; j<coupleworkSelected.size();j++){
                    coupleworkpic_ll.addView(createPicView(coupleworkSelected.get(j),11));
                }
                coupleworkpic_ll.addView(createAddView(11));
            }
            else if(whichone==12){
                for(int i=0; i<coupleflowSelected.size();i++){
                    if(coupleflowSelected.get(i).equals(pathstr)){
                        coupleflowSelected.remove(i);
                    }
                }
                coupleflowpic_ll.removeAllViews();
                for(int j=0; j<coupleflowSelected.size();j++){
                    coupleflowpic_ll.addView(createPicView(coupleflowSelected.get(j),12));
                }
                coupleflowpic_ll.addView(createAddView(12));
            }
            else if(whichone==13){
                for(int i=0; i<couplemarriSelected.size();i++){
                    if(couplemarriSelected.get(i).equals(pathstr)){
                        couplemarriSelected.remove(i);
                    }
                }
                couplemarripic_ll.removeAllViews();
                for(int j=0; j<couplemarriSelected.size();j++){
                    couplemarripic_ll.addView(createPicView(couplemarriSelected.get(j),13));
                }
                couplemarripic_ll.addView(createAddView(13));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-screen confirmation popup at the bottom, anchored to btn. Confirm routes by
     * picOrVideo: 1 goes to delPic and any other value goes to delVideo. Both buttons dismiss the
     * window, and the dismiss listener only prints a line.
     */
    private void showDelPop(final int picOrVideo, final String pathstr, final int whichone){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_popwindow, null);
        final PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Being focusable, together with the background drawable set next, lets the popup take
        // touches and the back key, so it can also close without its buttons.
        window.setFocusable(true);// 这个很重要
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(btn, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置

        TextView text_tv = (TextView)view.findViewById(R.id.text_tv);
        text_tv.setText("确认删除?");
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(picOrVideo==1){
                    delPic(pathstr,whichone);
                }
                else{
                    delVideo(pathstr,whichone);
                }
                window.dismiss();
            }
        });
        Button close = (Button)view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        // 监听消失事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }

    /**
     * The same rebuild as delPic, for video category 1. It drops entries equal to pathstr,
     * recreates a tile for each remaining video and ends with a fresh add-video tile, which also
     * restores the tile showVideo removes at 15 videos. Other category numbers change nothing.
     */
    private void delVideo(String pathstr,int whichone) {
        try {
            if (whichone == 1) {
                for (int i = 0; i < divorcevideolist.size(); i++) {
                    if (divorcevideolist.get(i).equals(pathstr)) {
                        divorcevideolist.remove(i);
                    }
                }

                divorcevideo_ll.removeAllViews();
                for (int j = 0; j < divorcevideolist.size(); j++) {
                    divorcevideo_ll.addView(createVideoView(divorcevideolist.get(j),1));
                }
                divorcevideo_ll.addView(createAddVideoView(1));

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Turns each returned picture into a compress call tagged with its category number. Album
     * results pass every picked path with its position and the batch size, so case 2 can show the
     * batch in pick order. Camera results read the path field and pass position 0 of a batch of 1.
     * resultCode is not checked: album branches skip a null data, and capture branches skip a file
     * that does not exist at path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode ==================" + requestCode);
        if (requestCode == IDCARD_RESULT_ALBUM) {
            if (data != null) {
                try {
                    // For a selection of 3 pictures, compress runs for positions 0, 1 and 2, each
                    // with totalCount 3, and no tile appears until all three replies have reached
                    // case 2.
                    ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    for (int i=0;i<list.size();i++){
                        compress(list.get(i), 1,i,list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == HUKOU_RESULT_ALBUM) {
            if (data != null) {
                try {
                    ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    for (int i=0;i<list.size();i++){
                        compress(list.get(i), 2,i,list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == MARRI_RESULT_ALBUM) {
            if (data != null) {
                try {
                    ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    for (int i=0;i<list.size();i++){
                        compress(list.get(i), 3,i,list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == HOUSE_RESULT_ALBUM) {
            if (data != null) {
                try {
                    ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    for (int i=0;i<list.size();i++){
                        compress(list.get(i), 4,i,list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == WORK_RESULT_ALBUM) {
            if (data != null) {
                try {
                    ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    for (int i=0;i<list.size();i++){
                        compress(list.get(i), 5,i,list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == FLOW_RESULT_ALBUM) {
            if (data != null) {
                try {
                    ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    for (int i=0;i<list.size();i++){
                        compress(list.get(i), 6,i,list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == BZFLOW_RESULT_ALBUM) {
            if (data != null) {
                try {
                    ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    for (int i=0;i<list.size();i++){
                        compress(list.get(i), 7,i,list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == COUPLEIDCARD_RESULT_ALBUM) {
            if (data != null) {
                try {
                    ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    for (int i=0;i<list.size();i++){
                        compress(list.get(i), 8,i,list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == COUPLEHUKOU_RESULT_ALBUM) {
            if (data != null) {
                try {
                    ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    for (int i=0;i<list.size();i++){
                        compress(list.get(i), 9,i,list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == COUPLEHOUSE_RESULT_ALBUM) {
            if (data != null) {
                try {
                    ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    for (int i=0;i<list.size();i++){
                        compress(list.get(i), 10,i,list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == COUPLEWORK_RESULT_ALBUM) {
            if (data != null) {
                try {
                    ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    for (int i=0;i<list.size();i++){
                        compress(list.get(i), 11,i,list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == COUPLEFLOW_RESULT_ALBUM) {
            if (data != null) {
                try {
                    ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    for (int i=0;i<list.size();i++){
                        compress(list.get(i), 12,i,list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == COUPLEMARRI_RESULT_ALBUM) {
            if (data != null) {
                try {
                    ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    for (int i=0;i<list.size();i++){
                        compress(list.get(i), 13,i,list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == IDCARD_RESULT_CAPTURE) {
            try {
                // The camera was told to write to the path chosen in openCaptureActivity. The
                // existence check is what separates a capture that produced a file from one that
                // did not.
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 1,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }
        else if (requestCode == HUKOU_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 2,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }
        else if (requestCode == MARRI_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 3,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }
        else if (requestCode == HOUSE_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 4,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }
        else if (requestCode == WORK_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 5,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }
        else if (requestCode == FLOW_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 6,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }
        else if (requestCode == BZFLOW_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 7,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }
        else if (requestCode == COUPLEIDCARD_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 8,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }
        else if (requestCode == COUPLEHUKOU_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 9,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }
        else if (requestCode == COUPLEHOUSE_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 10,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }
        else if (requestCode == COUPLEWORK_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 11,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }
        else if (requestCode == COUPLEFLOW_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 12,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }
        else if (requestCode == COUPLEMARRI_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 13,0,1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }
        else if (requestCode == DIVORCEVIDEO_RESULT_CAPTURE) {
            // The recorder returns a content Uri, and querying it for MediaStore's DATA column
            // gives a file path the compressor can read. A null data throws here and is only
            // logged, so no tile is added.
            try {
                Uri uri = data.getData();
                Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    cursor.close();
                    compressVideo(getActivity(), filePath, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("VIDEO_CAPTURE", "VIDEO_CAPTURE Exception=========" + e.getMessage());
            }
        }

    }

    /**
     * Shows an upload dialog, then re-encodes the video with SiliCompressor on a worker thread and
     * hands the new path to uploadVideo. An empty or null result, or an exception, dismisses the
     * dialog and posts code 16 with a "video compression failed" message, which case 16 shows as a
     * toast.
     */
    private void compressVideo(final Context mContext, final String videoPath, final int which){
        waitingDialog = new NetProgressDialog(getActivity(), "上传中...");
        waitingDialog.show();
        new Thread() {
            public void run() {
                super.run();
                try {
                    // The compressed copy goes into Ap.imgSavePath, the same folder compress uses
                    // for its picture copies.
                    String newVideoPath=SiliCompressor.with(mContext).compressVideo(videoPath, Ap.imgSavePath,960,544,1000*1000);
                    Log.e("compressVideo", "newVideoPath=======" + newVideoPath);
                    if("".equals(newVideoPath)||newVideoPath==null) {
                        waitingDialog.dismiss();
                        Message message = Message.obtain();
                        message.what = 16;
                        message.obj = "视频压缩失败";
                        messageHandler.sendMessage(message);
                        return;
                    }

                    // uploadVideo starts its own thread, and its finally dismisses the dialog
                    // shown above, so this thread leaves the dialog open on success.
                    uploadVideo(newVideoPath,which);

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
     * Posts the compressed video under the key 0. A reply that looks like JSON goes as code 3,
     * with the category in arg1; anything else goes as code 9. It opens no dialog of its own and
     * dismisses, in finally, the one compressVideo showed.
     */
    private void uploadVideo(final String videoPath, final int which){
        if (Ap.isNetworkConnected()) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // As with photos, the literal hv is appended to the upload path, and case
                        // 3 reads result.hv from the reply.
                        String strUrlPath= getString(R.string.dataserviceurl)+getString(R.string.inter_uploadvideo)+"hv";

                        Map<String, String> map = new HashMap<String, String>();
                        Map<String, File> filemap = new HashMap<String, File>();
                        filemap.put("0", new File(videoPath));

                        String strResult = Ap.postFile(strUrlPath, map, filemap);
                        Log.e("uploadFile", "strResult========" + strResult);
                        if ("".equals(strResult) || strResult == null || !strResult.startsWith("{")) {
                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = "";
                            messageHandler.sendMessage(message);
                            return;
                        }

                        Message message = Message.obtain();
                        message.what = 3;
                        message.obj = strResult;
                        message.arg1=which;
                        messageHandler.sendMessage(message);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("uploadFile", "getInfo 异常==" + e.getLocalizedMessage());
                        Message message = Message.obtain();
                        message.what = 9;
                        message.obj = "";
                        messageHandler.sendMessage(message);
                    }
                    finally {
                        if(waitingDialog!=null) {
                            waitingDialog.dismiss();
                        }
                    }
                }
            });
            t.start();
        }
        else{
            AppToast.show(getString(R.string.plzchecknet));
        }
    }

    /**
     * Downsamples an image toward screen size, re-encodes it as JPEG at Ap.imageQuality and passes
     * the copy to uploadFile. The first decode fills only outWidth and outHeight. inSampleSize is
     * then the smallest power of two that brings the image within the screen. Example: a 4000x3000
     * photo on a 1080x1920 screen gives scale 4000/1080 ≈ 3.70, log2 ≈ 1.89, rounded up to 2, so
     * inSampleSize is 4 and the bitmap is 1000x750. An 800x600 image fits and keeps size 1.
     */
    public void compress(String srcPath,final int which,final int postion,final int totalCount) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float hh = dm.heightPixels; // 屏幕的高度
        float ww = dm.widthPixels;// 屏幕宽度

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);

        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int size = 0;
        // Size 1 needs both checks to pass, with w compared against the screen width and h against
        // the screen height, whatever the image's orientation.
        if (w <= ww && h <= hh) {
            size = 1;
        } else {
            // The larger image side picks the ratio: width over screen width for a landscape or
            // square image, height over screen height otherwise. Rounding log2 up gives a whole
            // power of two, the form BitmapFactory uses for inSampleSize.
            double scale = w >= h ? w / ww : h / hh;
            double log = Math.log(scale) / Math.log(2);
            double logCeil = Math.ceil(log);
            size = (int) Math.pow(2, logCeil);
        }
        opts.inSampleSize = size;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, opts);
        // 压缩好比例大小后再进行质量压缩

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int quality = Ap.imageQuality;
        // Quality affects only the JPEG encoding; the pixel size was already reduced by the
        // sampled decode. The bytes stay in memory until they are written below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        System.out.println(baos.toByteArray().length);

        try {
            // mkdirs creates Ap.imgSavePath and any missing parent folders the first time a
            // picture is compressed.
            File fdir = new File(Ap.imgSavePath);
            if (!fdir.exists()) {
                fdir.mkdirs();
            }

            // The re-encoded bytes go to a file of the same name in Ap.imgSavePath, so the picked
            // original stays as it is. The upload in finally reads that copy.
            File outFile = new File(fdir, new File(srcPath).getName());
            FileOutputStream out = new FileOutputStream(outFile);
            baos.writeTo(out);
            out.close();
            srcPath = outFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                baos.flush();
                baos.close();
                // uploadFile is called from finally, so the upload still happens when writing the
                // copy fails. In that case srcPath still names the uncompressed picked file.
                uploadFile(srcPath,which,postion,totalCount);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Ensures the capture folder exists, names a new JPEG after the current time, stores that name
     * in path, and asks the camera app to write there. It returns the same path it stored.
     */
    public String openCaptureActivity(final int code) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The folder must exist before the camera is started, or the camera has nowhere to write
        // the file.
        verifyDirectory(STROAGE_CAPTURE);
        path = String.format("%1$s%2$s.jpg", STROAGE_CAPTURE, getNameByDate());

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));

        startActivityForResult(intent, code);
        Log.e("","path======" + path);
        return path;
    }

    /**
     * Makes sure directory exists as a folder. An existing folder returns at once, a plain file
     * with that name is deleted first, and mkdirs creates any missing parents.
     */
    public static void verifyDirectory(final String directory) {

        File file = new File(directory);
        if (file.exists()) {
            if (file.isDirectory()) {
                return;
            } else {
                file.delete();
            }
        }
        file.mkdirs();
    }

    /**
     * Formats the current time with the device's default locale for use as a capture file name.
     * Two calls within the same formatted instant return the same name.
     */
    public static String getNameByDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSS", Locale.getDefault());
        return dateFormat.format(new Date());
    }
    /**
     * Popup for one photo category that offers the camera or the album. The camera button maps
     * whichone to that category's CAPTURE code, and the album button maps it to its ALBUM code
     * plus the category list; both then close the window. For example, whichone 10 opens the
     * camera with COUPLEHOUSE_RESULT_CAPTURE, and onActivityResult turns that result back into
     * category 10.
     */
    private void showPicPopwindow(final int whichone){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.selectpic_popwindow, null);
        final PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);// 这个很重要
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(btn, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置

        Button capture_btn = (Button) view.findViewById(R.id.capture_btn);
        capture_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(whichone==1){
                    openCaptureActivity(PersonthirdFragment.IDCARD_RESULT_CAPTURE);
                }
                else if(whichone==2){
                    openCaptureActivity(PersonthirdFragment.HUKOU_RESULT_CAPTURE);
                }
                else if(whichone==3){
                    openCaptureActivity(PersonthirdFragment.MARRI_RESULT_CAPTURE);
                }
                else if(whichone==4){
                    openCaptureActivity(PersonthirdFragment.HOUSE_RESULT_CAPTURE);
                }
                else if(whichone==5){
                    openCaptureActivity(PersonthirdFragment.WORK_RESULT_CAPTURE);
                }
                else if(whichone==6){
                    openCaptureActivity(PersonthirdFragment.FLOW_RESULT_CAPTURE);
                }
                else if(whichone==7){
                    openCaptureActivity(PersonthirdFragment.BZFLOW_RESULT_CAPTURE);
                }
                else if(whichone==8){
                    openCaptureActivity(PersonthirdFragment.COUPLEIDCARD_RESULT_CAPTURE);
                }
                else if(whichone==9){
                    openCaptureActivity(PersonthirdFragment.COUPLEHUKOU_RESULT_CAPTURE);
                }
                else if(whichone==10){
                    openCaptureActivity(PersonthirdFragment.COUPLEHOUSE_RESULT_CAPTURE);
                }
                else if(whichone==11){
                    openCaptureActivity(PersonthirdFragment.COUPLEWORK_RESULT_CAPTURE);
                }
                else if(whichone==12){
                    openCaptureActivity(PersonthirdFragment.COUPLEFLOW_RESULT_CAPTURE);
                }
                else if(whichone==13){
                    openCaptureActivity(PersonthirdFragment.COUPLEMARRI_RESULT_CAPTURE);
                }
                window.dismiss();
            }
        });
        Button album_btn = (Button) view.findViewById(R.id.album_btn);
        album_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(whichone==1){
                    openAlbum(idcardSelected,PersonthirdFragment.IDCARD_RESULT_ALBUM);
                }
                else if(whichone==2){
                    openAlbum(hukouSelected,PersonthirdFragment.HUKOU_RESULT_ALBUM);
                }
                else if(whichone==3){
                    openAlbum(marriSelected,PersonthirdFragment.MARRI_RESULT_ALBUM);
                }
                else if(whichone==4){
                    openAlbum(houseSelected,PersonthirdFragment.HOUSE_RESULT_ALBUM);
                }
                else if(whichone==5){
                    openAlbum(workSelected,PersonthirdFragment.WORK_RESULT_ALBUM);
                }
                else if(whichone==6){
                    openAlbum(flowSelected,PersonthirdFragment.FLOW_RESULT_ALBUM);
                }
                else if(whichone==7){
                    openAlbum(bzflowSelected,PersonthirdFragment.BZFLOW_RESULT_ALBUM);
                }
                else if(whichone==8){
                    openAlbum(coupleidcardSelected,PersonthirdFragment.COUPLEIDCARD_RESULT_ALBUM);
                }
                else if(whichone==9){
                    openAlbum(couplehukouSelected,PersonthirdFragment.COUPLEHUKOU_RESULT_ALBUM);
                }
                else if(whichone==10){
                    openAlbum(couplehouseSelected,PersonthirdFragment.COUPLEHOUSE_RESULT_ALBUM);
                }
                else if(whichone==11){
                    openAlbum(coupleworkSelected,PersonthirdFragment.COUPLEWORK_RESULT_ALBUM);
                }
                else if(whichone==12){
                    openAlbum(coupleflowSelected,PersonthirdFragment.COUPLEFLOW_RESULT_ALBUM);
                }
                else if(whichone==13){
                    openAlbum(couplemarriSelected,PersonthirdFragment.COUPLEMARRI_RESULT_ALBUM);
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

        // 监听消失事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }
    /**
     * Opens the ImageSelector multi-picker without its camera button and allows up to 10 pictures
     * per pick. whichAlbum comes back as the request code. The limit applies to one pick only; the
     * row's own cap is the 30 tiles enforced in showPhoto.
     */
    private void openAlbum(final ArrayList<String> list, final int whichAlbum) {
        int maxCount = 10;
        ImageSelector.builder()
                .useCamera(false) // 设置是否使用拍照
                .setSingle(false)  //设置是否单选
                .setMaxSelectCount(maxCount) // 图片的最大选择数量，小于等于0时，不限数量。
                .start(getActivity(), whichAlbum); // 打开相册
    }

    /**
     * The trailing add tile of a photo row: the same layout as a photo tile, with the delete icon
     * hidden. A tap opens showPicPopwindow for its category. showPhoto inserts new tiles before
     * it, and delPic recreates it last.
     */
    private View createAddView(final int whichone){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.addpic_view, null);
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
     * Binds the rows and memo fields, wires the submit button and places one add tile in each row,
     * so each row starts with exactly one child. showPhoto's childCount-1 insertion and its 31 and
     * 16 limits count from that starting state.
     */
    private void initView(View view) {
        marri_ll = (LinearLayout) view.findViewById(R.id.marri_ll);
        couple_ll = (LinearLayout) view.findViewById(R.id.couple_ll);
        bz_ll = (LinearLayout) view.findViewById(R.id.bz_ll);
        idcardpic_ll= (LinearLayout) view.findViewById(R.id.idcardpic_ll);
        hukoupic_ll= (LinearLayout) view.findViewById(R.id.hukoupic_ll);
        marripic_ll= (LinearLayout) view.findViewById(R.id.marripic_ll);
        housepic_ll= (LinearLayout) view.findViewById(R.id.housepic_ll);
        workpic_ll= (LinearLayout) view.findViewById(R.id.workpic_ll);
        flowpic_ll= (LinearLayout) view.findViewById(R.id.flowpic_ll);
        bzflowpic_ll = (LinearLayout) view.findViewById(R.id.bzflowpic_ll);
        housememo_et = (EditText) view.findViewById(R.id.housememo_et);
        workmemo_et = (EditText) view.findViewById(R.id.workmemo_et);
        coupleidcardpic_ll= (LinearLayout) view.findViewById(R.id.coupleidcardpic_ll);
        couplehukoupic_ll= (LinearLayout) view.findViewById(R.id.couplehukoupic_ll);
        couplemarripic_ll= (LinearLayout) view.findViewById(R.id.couplemarripic_ll);
        couplehousepic_ll= (LinearLayout) view.findViewById(R.id.couplehousepic_ll);
        coupleworkpic_ll= (LinearLayout) view.findViewById(R.id.coupleworkpic_ll);
        coupleflowpic_ll= (LinearLayout) view.findViewById(R.id.coupleflowpic_ll);
        couplehousememo_et = (EditText) view.findViewById(R.id.couplehousememo_et);
        coupleworkmemo_et = (EditText) view.findViewById(R.id.coupleworkmemo_et);
        divorce_ll= (LinearLayout) view.findViewById(R.id.divorce_ll);
        divorcevideo_ll= (LinearLayout) view.findViewById(R.id.divorcevideo_ll);

        btn = (Button) view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits this step and then announces it. The broadcast is sent right away, not
                // after the server replies.
                submitStep();
                Intent intent = new Intent(action);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        });

        // The category numbers given here are the ones each later tile in the row carries through
        // showPicPopwindow, onActivityResult, showPhoto and delPic.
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

        // These memo fields are bound after the add tiles are placed. submitStep reads them only
        // after a button press or a broadcast, both handled on the main thread once onViewCreated
        // has finished.
        flowmemo_et = (EditText) view.findViewById(R.id.flowmemo_et);
        coupleflowmemo_et = (EditText) view.findViewById(R.id.coupleflowmemo_et);
        bzflowmemo_et = (EditText) view.findViewById(R.id.bzflowmemo_et);
    }

    /**
     * Add tile for the video row; a tap opens the recording popup for category 1.
     */
    private View createAddVideoView(final int whichone){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.addpic_view, null);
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
     * Popup that offers to record a video. Capture starts the system recorder with
     * EXTRA_VIDEO_QUALITY 1, the high-quality setting, and EXTRA_DURATION_LIMIT 10, a limit in
     * seconds. Only category 1 starts the recorder, and its result returns as
     * DIVORCEVIDEO_RESULT_CAPTURE.
     */
    private void showVideoPopwindow(final int whichone){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.recordvideo_popwindow, null);
        final PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);// 这个很重要
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(btn, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置

        Button capture_btn = (Button) view.findViewById(R.id.capture_btn);
        capture_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调取系统录像程序
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                //限制视频清晰度
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY , 1);
                //限制录制时间
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT , 10);
                //启动
                if(whichone==1){
                    startActivityForResult(intent,DIVORCEVIDEO_RESULT_CAPTURE);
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

        // 监听消失事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }

    /**
     * Both receivers do the same thing: when either earlier step submits, this step is saved too.
     * They are fields so that onDestroyView can unregister the same instances onViewCreated
     * registered.
     */
    BroadcastReceiver firstSubmitReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            submitStep();
        }
    };
    BroadcastReceiver secondSubmitReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            submitStep();
        }
    };

    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Fills the rows and memos from a loaded application through showPhoto and showVideo, so
     * loaded paths join the same lists that submitStep sends. Applicant data is read under
     * mortgagor, and partner data under a top-level mortgagorPartner. Missing keys are skipped,
     * and a JSON error stops filling at that point and is only logged.
     */
    private void fillData(JSONObject obj){
        try{
            if(obj.has("mortgagor")){
                JSONObject person = obj.getJSONObject("mortgagor");
                if(person.has("idCardImgsArrs")){
                    JSONArray idcard = person.getJSONArray("idCardImgsArrs");
                    for(int i=0; i<idcard.length();i++){
                        showPhoto(idcard.get(i).toString(),1);
                    }
                }
                if(person.has("householdRegistrationImgsArrs")){
                    JSONArray hukou = person.getJSONArray("householdRegistrationImgsArrs");
                    for(int i=0; i<hukou.length();i++){
                        showPhoto(hukou.get(i).toString(),2);
                    }
                }
                if(person.has("marriageCertificateImgsArrs")){
                    JSONArray marri = person.getJSONArray("marriageCertificateImgsArrs");
                    for(int i=0; i<marri.length();i++){
                        showPhoto(marri.get(i).toString(),3);
                    }
                }
                // A marriageStatus of married (已婚) or divorced (离异) shows the marriage-certificate
                // section and any other value hides it. When the key is absent, the layout's own
                // visibility stays.
                if(person.has("marriageStatus")){
                    if("已婚".equals(person.getString("marriageStatus"))||"离异".equals(person.getString("marriageStatus"))) {
                        marri_ll.setVisibility(View.VISIBLE);
                    }
                    else {
                        marri_ll.setVisibility(View.GONE);
                    }
                }
                if(person.has("houseCertificateImgsArrs")){
                    JSONArray house = person.getJSONArray("houseCertificateImgsArrs");
                    for(int i=0; i<house.length();i++){
                        showPhoto(house.get(i).toString(),4);
                    }
                }
                if(person.has("workProofImgsArrs")){
                    JSONArray work = person.getJSONArray("workProofImgsArrs");
                    for(int i=0; i<work.length();i++){
                        showPhoto(work.get(i).toString(),5);
                    }
                }
                if(person.has("incomeBillImgsArrs")){
                    JSONArray flow = person.getJSONArray("incomeBillImgsArrs");
                    for(int i=0; i<flow.length();i++){
                        showPhoto(flow.get(i).toString(),6);
                    }
                }
                // Loaded videos go through showVideo, so they share the 15-tile cap of recorded
                // ones.
                if(person.has("divorceVideoArrs")){
                    JSONArray video = person.getJSONArray("divorceVideoArrs");
                    for(int i=0; i<video.length();i++){
                        showVideo(video.get(i).toString(),1);
                    }
                }
                if(person.has("memo")){
                    housememo_et.setText(person.getString("memo"));
                }
                if(person.has("remarks")){
                    workmemo_et.setText(person.getString("remarks"));
                }
                if(person.has("incomeBillMemo")){
                    flowmemo_et.setText(person.getString("incomeBillMemo"));
                }
                // Unlike marri_ll above, a divorced status hides the partner section.
                if(person.has("marriageStatus")){
                    // 仅已婚时显示配偶资料
                    if("已婚".equals(person.getString("marriageStatus"))){
                        couple_ll.setVisibility(View.VISIBLE);
                    }
                    else{
                        couple_ll.setVisibility(View.GONE);
                    }
                }
            }

            if(obj.has("mortgagorPartner")) {
                JSONObject coupleobj=obj.getJSONObject("mortgagorPartner");

                if(coupleobj.has("idCardImgsArrs")){
                    JSONArray idcard = coupleobj.getJSONArray("idCardImgsArrs");
                    for(int i=0; i<idcard.length();i++){
                        showPhoto(idcard.get(i).toString(),8);
                    }
                }
                if(coupleobj.has("householdRegistrationImgsArrs")){
                    JSONArray hukou = coupleobj.getJSONArray("householdRegistrationImgsArrs");
                    for(int i=0; i<hukou.length();i++){
                        showPhoto(hukou.get(i).toString(),9);
                    }
                }
                if(coupleobj.has("houseCertificateImgsArrs")){
                    JSONArray house = coupleobj.getJSONArray("houseCertificateImgsArrs");
                    for(int i=0; i<house.length();i++){
                        showPhoto(house.get(i).toString(),10);
                    }
                }
                if(coupleobj.has("workProofImgsArrs")){
                    JSONArray work = coupleobj.getJSONArray("workProofImgsArrs");
                    for(int i=0; i<work.length();i++){
                        showPhoto(work.get(i).toString(),11);
                    }
                }
                if(coupleobj.has("incomeBillImgsArrs")){
                    JSONArray flow = coupleobj.getJSONArray("incomeBillImgsArrs");
                    for(int i=0; i<flow.length();i++){
                        showPhoto(flow.get(i).toString(),12);
                    }
                }
                if(coupleobj.has("marriageCertificateImgsArrs")){
                    JSONArray marri = coupleobj.getJSONArray("marriageCertificateImgsArrs");
                    for(int i=0; i<marri.length();i++){
                        showPhoto(marri.get(i).toString(),13);
                    }
                }
                if(coupleobj.has("memo")){
                    couplehousememo_et.setText(coupleobj.getString("memo"));
                }
                if(coupleobj.has("remarks")){
                    coupleworkmemo_et.setText(coupleobj.getString("remarks"));
                }
                if(coupleobj.has("incomeBillMemo")){
                    coupleflowmemo_et.setText(coupleobj.getString("incomeBillMemo"));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e("", "fillData Exception========" + e.getMessage());

        }
    }

    /**
     * Reads the three extras from the hosting activity's intent; any missing extra becomes null.
     */
    private void getParams() {
        orderid = getActivity().getIntent().getStringExtra("id");
        loansType = getActivity().getIntent().getStringExtra("loansType");
        consumeType = getActivity().getIntent().getStringExtra("consumeType");
    }

    /**
     * Handles worker results on the main thread. Code 1 is the submit reply, 2 one photo upload, 3
     * a video upload, 4 the loaded application, 9 a generic failure toast, and 16 a toast of the
     * text in obj. Each JSON reply is read as ret, message and result, and success means ret
     * equals Ap.SuccessCode as a string.
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    try {
                        // A reply without ret or message throws here and is only printed, so
                        // nothing is shown to the user for it.
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if(code.equals(String.valueOf(Ap.SuccessCode))){
                            JSONObject resObj=rootObj.getJSONObject("result");
                            String oid=resObj.getString("id");
                            // On success the activity is told, through a local broadcast, that
                            // step f3 succeeded.
                            Intent intent = new Intent(PersoninfoActivity.action);
                            intent.putExtra("fromwhere", "f3");
                            intent.putExtra("issuccess",true);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                            // setResult with code 1 puts the id from the server's reply into the
                            // activity's own intent, which the activity then returns to its
                            // caller.
                            getActivity().setResult(1,getActivity().getIntent().putExtra("id",oid));
                        }
                        else{
                            if(mess!=null&&!"".equals(mess)){
                                AppToast.show(mess);
                            }
                            else{
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // 失败的上传也计入本批（值为空，不显示），本批才能显示完并清空
                    mSortImages.put(msg.arg2, null);
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject resultobj = rootObj.getJSONObject("result");
                            JSONArray picja = resultobj.getJSONArray("uris");
                            // Only the first uri of the reply is kept, since each upload sends one
                            // file. It replaces the null placeholder stored at this position.
                            mSortImages.put(msg.arg2, picja.get(0).toString());
                        } else {
                            if (mess != null && !"".equals(mess)) {
                                AppToast.show(mess);
                            } else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToast.show("图片上传失败");
                    }
                    // The count is checked after the placeholder is stored, so a failed reply
                    // still counts toward the batch. A single capture has totalCount 1 and shows
                    // at once.
                    int totalCount=msg.getData().getInt(TOTAL_COUNT);
                    // The batch is shown only when every position has answered. For example,
                    // with totalCount 3, the tiles appear after the third response, in
                    // positions 0, 1, 2, whatever order the responses arrived in; a failed
                    // upload's position stays empty and shows nothing.
                    if(mSortImages.size()==totalCount) {
                        Set<Map.Entry<Integer, String>> entries = mSortImages.entrySet();
                        for (Map.Entry<Integer, String> entry : entries) {
                            if (entry.getValue() != null) showPhoto(entry.getValue(), msg.arg1);
                        }
                        // Clearing lets the next batch count from zero, so its positions do not
                        // mix with this one's.
                        mSortImages.clear();
                    }
                    break;
                case 3:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if(code.equals(String.valueOf(Ap.SuccessCode))){
                            JSONObject resultobj = rootObj.getJSONObject("result");
                            JSONArray videoja = resultobj.getJSONArray("hv");
                            // Only the first entry of result.hv is shown, in the category passed
                            // through arg1.
                            showVideo(videoja.get(0).toString(),msg.arg1);
                        }
                        else{
                            if (mess != null && !"".equals(mess)) {
                                AppToast.show(mess);
                            } else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToast.show("上传失败");
                    }
                    break;
                case 4:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if(code.equals(String.valueOf(Ap.SuccessCode))){
                            // Only a successful reply reaches fillData. On an error, the form
                            // keeps just its add tiles and a toast explains the failure.
                            fillData(rootObj.getJSONObject("result"));
                        }
                        else{
                            if(mess!=null&&!"".equals(mess)){
                                AppToast.show(mess);
                            }
                            else{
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
                // Code 16 carries its own message text in obj, set by compressVideo.
                case 16:
                    AppToast.show(msg.obj.toString());
                    break;
            }
        }
    }
}
