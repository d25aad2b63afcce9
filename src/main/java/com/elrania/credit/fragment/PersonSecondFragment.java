/*
 * Runs the second step of a loan application form: thirteen photo rows and one video row for a
 * guarantor and the guarantor's spouse, plus memo boxes. Pictures come from the camera or a
 * multi-select album picker, are re-encoded as JPEG and uploaded one file per worker thread, and
 * the returned server URLs are kept in per-row lists and shown as thumbnail tiles. Every worker
 * thread reports back through a main-looper MessageHandler that switches on msg.what. submitStep
 * packs all lists and memos into one JSON request, and fillData repopulates the rows when the host
 * intent carries an existing order id.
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
 * The int whichOne or whichone taken by showPhoto, createPicView, delPic, createAddView,
 * showPicPopwindow and compress picks a row with one shared numbering: 1 id card, 2 hukou, 3
 * marriage certificate, 4 house, 5 work proof, 6 income bill, 7 bzflow, then the spouse rows 8 id
 * card, 9 hukou, 10 house, 11 work proof, 12 income bill, 13 marriage certificate. The video
 * methods use their own numbering, where 1 is the only row. Any new row needs a branch in every
 * one of those methods.
 */
public class PersonSecondFragment extends BaseFragment {

    /**
     * Sent as a local broadcast when btn is tapped, right after this fragment starts its own
     * submit. The receivers registered in onViewCreated listen for the actions of
     * PersonFirstFragment and PersonthirdFragment, not for this one.
     */
    public static final String action = "submitsecond";   //提交第二步的广播的action

    /**
     * The paths chain: BASE is <external storage root>/elrania/, CACHE adds Caches/, IMAGE adds
     * Images/ and CAPTURE adds capture/. Each ends with "/", so the next one appends directly.
     * They are computed once, when the class loads.
     */
    public static final String BASE_STROAGE_PATH = String.format("%1$s/elrania/",
            Environment.getExternalStorageDirectory().getPath());  //内存卡跟目录

    public static final String CACHE_STROAGE_PATH = String.format("%1$sCaches/",
            BASE_STROAGE_PATH);  //应用程序缓存目录

    public static final String CACHE_IMAGE_STROAGE_PATH = String.format("%1$sImages/",
            CACHE_STROAGE_PATH);   //缓存图片目录

    public static final String STROAGE_CAPTURE = String.format("%1$scapture/",
            CACHE_IMAGE_STROAGE_PATH);     //拍照存储目录

    /**
     * Each picture row has an album and a capture request code. onActivityResult tells the rows
     * apart only by these values, so every code in the class must stay distinct. The list declared
     * beside each pair holds the server URLs of that row's uploaded pictures in display order, and
     * it is the list submitStep sends.
     */
    public static final int IDCARD_RESULT_ALBUM = 3009;  //担保人身份证上传  相册页面的 requestCode
    public static final int IDCARD_RESULT_CAPTURE = 3010;
    private ArrayList<String> idcardSelected = new ArrayList<>();

    public static final int HUKOU_RESULT_ALBUM = 3011;
    public static final int HUKOU_RESULT_CAPTURE = 3012;
    private ArrayList<String> hukouSelected = new ArrayList<>();

    public static final int MARRI_RESULT_ALBUM = 3013;
    public static final int MARRI_RESULT_CAPTURE = 3014;
    private ArrayList<String> marriSelected = new ArrayList<>();

    public static final int HOUSE_RESULT_ALBUM = 3015;
    public static final int HOUSE_RESULT_CAPTURE = 3016;
    private ArrayList<String> houseSelected = new ArrayList<>();

    public static final int WORK_RESULT_ALBUM = 3017;
    public static final int WORK_RESULT_CAPTURE = 3018;
    private ArrayList<String> workSelected = new ArrayList<>();

    public static final int FLOW_RESULT_ALBUM = 3019;
    public static final int FLOW_RESULT_CAPTURE = 3030;
    private ArrayList<String> flowSelected = new ArrayList<>();

    public static final int BZFLOW_RESULT_ALBUM = 3042;
    public static final int BZFLOW_RESULT_CAPTURE = 3043;
    private ArrayList<String> bzflowSelected = new ArrayList<>();
    //--------担保人配偶身份证
    public static final int COUPLEIDCARD_RESULT_ALBUM = 3044;
    public static final int COUPLEIDCARD_RESULT_CAPTURE = 3045;
    private ArrayList<String> coupleidcardSelected = new ArrayList<>();
    //--------担保人配偶户口簿
    public static final int COUPLEHUKOU_RESULT_ALBUM = 3046;
    public static final int COUPLEHUKOU_RESULT_CAPTURE = 3047;
    private ArrayList<String> couplehukouSelected = new ArrayList<>();
    //--------担保人配偶结婚证
    public static final int COUPLEMARRI_RESULT_ALBUM = 3048;
    public static final int COUPLEMARRI_RESULT_CAPTURE = 3049;
    private ArrayList<String> couplemarriSelected = new ArrayList<>();
    //--------担保人配偶房产证
    public static final int COUPLEHOUSE_RESULT_ALBUM = 3050;
    public static final int COUPLEHOUSE_RESULT_CAPTURE = 3051;
    private ArrayList<String> couplehouseSelected = new ArrayList<>();
    //--------担保人配偶工作证明
    public static final int COUPLEWORK_RESULT_ALBUM = 3052;
    public static final int COUPLEWORK_RESULT_CAPTURE = 3053;
    private ArrayList<String> coupleworkSelected = new ArrayList<>();
    //--------担保人配偶流水
    public static final int COUPLEFLOW_RESULT_ALBUM = 3054;
    public static final int COUPLEFLOW_RESULT_CAPTURE = 3055;
    private ArrayList<String> coupleflowSelected = new ArrayList<>();

    /**
     * The video row has only a capture code and no album code. divorcevideolist holds the server
     * URLs of the uploaded videos, in the order they were shown.
     */
    public static final int DIVORCEVIDEO_RESULT_CAPTURE = 3056;
    private ArrayList<String> divorcevideolist = new ArrayList<>();

    /**
     * Absolute path of the file the camera was last told to write. openCaptureActivity sets it and
     * every capture branch of onActivityResult reads it back, so a second capture started before
     * the first result arrives replaces it.
     */
    private String path = "";
    /**
     * Filled by getParams from the intent's "id" extra and null when that extra is absent, so
     * onViewCreated and submitStep test for both null and empty before using it.
     */
    private String orderid = "";
    private String loansType = ""; //贷款类型
    private String consumeType = ""; //消费贷款类型

    /**
     * Each picture row holds one thumbnail tile per URL in its list, followed by a last add tile
     * from createAddView. showPhoto inserts new tiles just before that add tile, and delPic clears
     * the row and rebuilds it.
     */
    LinearLayout idcardpic_ll, hukoupic_ll, marripic_ll, housepic_ll,
            workpic_ll, flowpic_ll, bzflowpic_ll, coupleidcardpic_ll, couplehukoupic_ll,
            coupleworkpic_ll, coupleflowpic_ll, couplemarripic_ll, couplehousepic_ll;
    Button btn;
    /**
     * Shared by every background task. submitStep and compressVideo always replace it with a new
     * instance, uploadFile replaces it only when it is not showing, and worker threads dismiss
     * whichever instance the field holds when they finish.
     */
    NetProgressDialog waitingDialog;

    /**
     * All four are looked up in initView, but only marri_ll and couple_ll are ever shown or
     * hidden, by fillData from marriageStatus.
     */
    LinearLayout marri_ll, couple_ll, bz_ll, divorce_ll;  //婚否状态  已婚婚配   是否有担保人 选择块
    EditText housememo_et, workmemo_et, couplehousememo_et, coupleworkmemo_et, flowmemo_et, coupleflowmemo_et, bzflowmemo_et;
    LinearLayout divorcevideo_ll;

    /**
     * Built on the main looper in onViewCreated before getData can start, so every worker thread
     * posts its result here and all view changes happen on the UI thread.
     */
    private Handler messageHandler;
    /**
     * Bundle key under which uploadFile passes the batch size to case 2 of MessageHandler.
     */
    private String TOTAL_COUNT = "total_count";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.personsecond, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unregisters both receivers added in onViewCreated, so a sibling step's submit no longer
        // reaches a destroyed view; the registration and this removal must stay paired.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(firstSubmitReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(thirdSubmitReceiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Once registered, a submit broadcast from the first or third step, arriving at any time
        // after this point, runs submitStep here as well.
        IntentFilter intentFilter = new IntentFilter(PersonFirstFragment.action);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(firstSubmitReceiver, intentFilter);  //注册广播

        IntentFilter intentFilter2 = new IntentFilter(PersonthirdFragment.action);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(thirdSubmitReceiver, intentFilter2);  //注册广播
        // getParams must come before getData, which reads orderid. The dialog, the views and
        // messageHandler are all created before getData starts its thread, so the reply has a
        // dialog to dismiss, rows to fill and a handler to post to.
        getParams();
        initPhotoError();
        waitingDialog = new NetProgressDialog(getActivity(), "加载中...");
        initView(view);
        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);

        // With no id extra, nothing is loaded and every row starts with only its add tile.
        if (!"".equals(orderid) && (orderid != null)) {
            //执行获取方法
            getData();
        }
    }

    /**
     * When the first step broadcasts its submit, this fragment runs its own submitStep too; the
     * intent's contents are not read.
     */
    BroadcastReceiver firstSubmitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            submitStep();
        }
    };

    /**
     * Same as firstSubmitReceiver, for the third step's broadcast.
     */
    BroadcastReceiver thirdSubmitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            submitStep();
        }
    };

    // 获取数据
    private void getData() {
        // Fetches the saved application for orderid on a new thread. A reply that starts with "{"
        // is posted raw as what 4, which the handler hands to fillData; an empty, null or
        // non-object reply, or any exception, becomes what 9, a generic error toast. Without a
        // network only a toast is shown and no thread starts.
        if (Ap.isNetworkConnected()) {
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        final String strUrlPath = getString(R.string.dataserviceurl) +
                                getString(R.string.inter_getapplyinfo);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("id", orderid);

                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("getData", "strResult========" + strResult);
                        // A reply counts as data only if it is non-empty and begins with "{". In
                        // every branch the dialog is dismissed from the worker thread before the
                        // message is posted.
                        if (!"".equals(strResult) && (strResult != null) && strResult.startsWith("{")) {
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

    // 显示视频
    private void showVideo(String video, int whichOne) {
        // Only row 1 exists for videos. The new tile goes before the last child, the add tile, so
        // the add tile stays at the end. When the row reaches 16 children, 15 videos plus the add
        // tile, the add tile is removed and nothing more can be added until delVideo rebuilds the
        // row.
        if (whichOne == 1) {
            divorcevideolist.add(video);
            divorcevideo_ll.addView(createVideoView(video, 1), divorcevideo_ll.getChildCount() - 1);
            if (divorcevideo_ll.getChildCount() == 16) {
                divorcevideo_ll.removeViewAt(divorcevideo_ll.getChildCount() - 1);
            }
        }
    }

    // 创建视频展示view
    private View createVideoView(final String pathstr, final int whichone) {
        // Builds a video tile from the shared addpic_view layout with its play badge shown. The
        // thumbnail is loaded from the video URL with Ap.videoThumb appended. Tapping the tile
        // plays the plain URL in VideoViewActivity, and the delete badge asks for confirmation
        // through showDelPop with type 2.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.addpic_view, null);

        final ImageView add = (ImageView) view.findViewById(R.id.add);
        final ImageView del = (ImageView) view.findViewById(R.id.del);
        ImageView playbtn = (ImageView) view.findViewById(R.id.play_btn);
        playbtn.setVisibility(View.VISIBLE);

        Glide.with(getActivity().getApplicationContext())
                .load(pathstr + Ap.videoThumb)
                .into(add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VideoViewActivity.class).putExtra("url", pathstr));
            }
        });

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelPop(2, pathstr, whichone); //弹出删除视频弹窗
            }
        });

        return view;
    }

    // 显示图片
    private void showPhoto(String image, int whichOne) {
        // Appends a server URL to row whichOne's list and inserts its tile just before the add
        // tile. Example: a row with 29 pictures has 30 children; adding one makes 31, so the add
        // tile is removed and the row stops at 30 shown pictures. fillData calls this for saved
        // pictures, and the handler calls it once an upload batch completes. A whichOne outside 1
        // to 13 changes nothing.
        if (whichOne == 1) {
            idcardSelected.add(image);
            idcardpic_ll.addView(createPicView(image, 1), idcardpic_ll.getChildCount() - 1);
            if (idcardpic_ll.getChildCount() == 31) {
                idcardpic_ll.removeViewAt(idcardpic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 2) {
            hukouSelected.add(image);
            hukoupic_ll.addView(createPicView(image, 2), hukoupic_ll.getChildCount() - 1);
            if (hukoupic_ll.getChildCount() == 31) {
                hukoupic_ll.removeViewAt(hukoupic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 3) {
            marriSelected.add(image);
            marripic_ll.addView(createPicView(image, 3), marripic_ll.getChildCount() - 1);
            if (marripic_ll.getChildCount() == 31) {
                marripic_ll.removeViewAt(marripic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 4) {
            houseSelected.add(image);
            housepic_ll.addView(createPicView(image, 4), housepic_ll.getChildCount() - 1);
            if (housepic_ll.getChildCount() == 31) {
                housepic_ll.removeViewAt(housepic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 5) {
            workSelected.add(image);
            workpic_ll.addView(createPicView(image, 5), workpic_ll.getChildCount() - 1);
            if (workpic_ll.getChildCount() == 31) {
                workpic_ll.removeViewAt(workpic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 6) {
            flowSelected.add(image);
            flowpic_ll.addView(createPicView(image, 6), flowpic_ll.getChildCount() - 1);
            if (flowpic_ll.getChildCount() == 31) {
                flowpic_ll.removeViewAt(flowpic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 7) {
            bzflowSelected.add(image);
            bzflowpic_ll.addView(createPicView(image, 7), bzflowpic_ll.getChildCount() - 1);
            if (bzflowpic_ll.getChildCount() == 31) {
                bzflowpic_ll.removeViewAt(bzflowpic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 8) {
            coupleidcardSelected.add(image);
            coupleidcardpic_ll.addView(createPicView(image, 8), coupleidcardpic_ll.getChildCount() - 1);
            if (coupleidcardpic_ll.getChildCount() == 31) {
                coupleidcardpic_ll.removeViewAt(coupleidcardpic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 9) {
            couplehukouSelected.add(image);
            couplehukoupic_ll.addView(createPicView(image, 9), couplehukoupic_ll.getChildCount() - 1);
            if (couplehukoupic_ll.getChildCount() == 31) {
                couplehukoupic_ll.removeViewAt(couplehukoupic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 10) {
            // On the spouse side, 10 is the house row and 13 is the marriage certificate row,
            // unlike guarantor row 3.
            couplehouseSelected.add(image);
            couplehousepic_ll.addView(createPicView(image, 10), couplehousepic_ll.getChildCount() - 1);
            if (couplehousepic_ll.getChildCount() == 31) {
                couplehousepic_ll.removeViewAt(couplehousepic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 11) {
            coupleworkSelected.add(image);
            coupleworkpic_ll.addView(createPicView(image, 11), coupleworkpic_ll.getChildCount() - 1);
            if (coupleworkpic_ll.getChildCount() == 31) {
                coupleworkpic_ll.removeViewAt(coupleworkpic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 12) {
            coupleflowSelected.add(image);
            coupleflowpic_ll.addView(createPicView(image, 12), coupleflowpic_ll.getChildCount() - 1);
            if (coupleflowpic_ll.getChildCount() == 31) {
                coupleflowpic_ll.removeViewAt(coupleflowpic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 13) {
            couplemarriSelected.add(image);
            couplemarripic_ll.addView(createPicView(image, 13), couplemarripic_ll.getChildCount() - 1);
            if (couplemarripic_ll.getChildCount() == 31) {
                couplemarripic_ll.removeViewAt(couplemarripic_ll.getChildCount() - 1);
            }
        }
    }

    // 提交第二步
    private void submitStep() {
        // Builds the whole step as one JSON object on a worker thread and posts it. A reply that
        // starts with "{" goes to case 1, and anything else goes to case 9. Runs from btn and from
        // the first and third steps' broadcasts. The lists and EditTexts are read on the worker
        // thread when it runs, so a picture batch still uploading is not in the lists and is not
        // sent.
        if (Ap.isNetworkConnected()) {
            // A fresh dialog with the uploading text replaces the shared field. This submit's
            // thread dismisses whatever instance the field holds when the request ends.
            waitingDialog = new NetProgressDialog(getActivity(), "上传中...");
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        final String strUrlPath = getString(R.string.dataserviceurl) +
                                getString(R.string.inter_saveinput);
                        JSONObject obj = new JSONObject();
                        // moduleNum is always the string "4" in this step's payload.
                        obj.put("moduleNum", "4");
                        // The id key is sent only when orderid is non-empty; otherwise the payload
                        // has no id.
                        if (!"".equals(orderid) && (orderid != null)) {
                            obj.put("id", orderid);
                        }
                        // If the intent had no loansType or consumeType extra, these are null, and
                        // org.json's put with a null value removes the key instead of storing
                        // null.
                        obj.put("loansType", loansType);  //贷款类型
                        obj.put("consumeType", consumeType);  //消费贷款类型
                        //担保人信息-----------
                        JSONObject personalObj = new JSONObject();
                        // Every picture list goes out as a JSON array even when empty, so each key
                        // is always present; both branches give [] for an empty list. The
                        // guarantor keys come from rows 1 to 6: idCardImgsArrs,
                        // householdRegistrationImgsArrs, marriageCertificateImgsArrs,
                        // houseCertificateImgsArrs, workProofImgsArrs and incomeBillImgsArrs.
                        if (idcardSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < idcardSelected.size(); i++) {
                                picja.put(idcardSelected.get(i));
                            }
                            personalObj.put("idCardImgsArrs", picja);
                        } else {
                            JSONArray picja = new JSONArray();
                            personalObj.put("idCardImgsArrs", picja);
                        }


                        if (hukouSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < hukouSelected.size(); i++) {
                                picja.put(hukouSelected.get(i));
                            }
                            personalObj.put("householdRegistrationImgsArrs", picja);
                        } else {
                            JSONArray picja = new JSONArray();
                            personalObj.put("householdRegistrationImgsArrs", picja);
                        }


                        if (marriSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < marriSelected.size(); i++) {
                                picja.put(marriSelected.get(i));
                            }
                            personalObj.put("marriageCertificateImgsArrs", picja);
                        } else {
                            JSONArray picja = new JSONArray();
                            personalObj.put("marriageCertificateImgsArrs", picja);
                        }


                        if (houseSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < houseSelected.size(); i++) {
                                picja.put(houseSelected.get(i));
                            }
                            personalObj.put("houseCertificateImgsArrs", picja);
                        } else {
                            JSONArray picja = new JSONArray();
                            personalObj.put("houseCertificateImgsArrs", picja);
                        }


                        if (workSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < workSelected.size(); i++) {
                                picja.put(workSelected.get(i));
                            }
                            personalObj.put("workProofImgsArrs", picja);
                        } else {
                            JSONArray picja = new JSONArray();
                            personalObj.put("workProofImgsArrs", picja);
                        }


                        if (flowSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < flowSelected.size(); i++) {
                                picja.put(flowSelected.get(i));
                            }
                            personalObj.put("incomeBillImgsArrs", picja);
                        } else {
                            JSONArray picja = new JSONArray();
                            personalObj.put("incomeBillImgsArrs", picja);
                        }


                        // memo comes from the house memo box, remarks from the work memo box and
                        // incomeBillMemo from the income memo box. fillData reads the same keys
                        // back into the same boxes.
                        personalObj.put("memo", housememo_et.getText().toString());
                        personalObj.put("remarks", workmemo_et.getText().toString());
                        personalObj.put("incomeBillMemo", flowmemo_et.getText().toString());
                        // The video URLs go out as one array built from divorcevideolist; an empty
                        // list gives [].
                        personalObj.put("divorceVideoArrs", new JSONArray(divorcevideolist));

                        //担保人配偶信息------
                        JSONObject coupleobj = new JSONObject();
                        // The spouse object uses the guarantor's key names, filled from rows 8 to
                        // 13, with marriageCertificateImgsArrs taken from row 13 and
                        // houseCertificateImgsArrs from row 10.
                        if (coupleidcardSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < coupleidcardSelected.size(); i++) {
                                picja.put(coupleidcardSelected.get(i));
                            }
                            coupleobj.put("idCardImgsArrs", picja);
                        } else {
                            JSONArray picja = new JSONArray();
                            coupleobj.put("idCardImgsArrs", picja);
                        }


                        if (couplehukouSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < couplehukouSelected.size(); i++) {
                                picja.put(couplehukouSelected.get(i));
                            }
                            coupleobj.put("householdRegistrationImgsArrs", picja);
                        } else {
                            JSONArray picja = new JSONArray();
                            coupleobj.put("householdRegistrationImgsArrs", picja);
                        }


                        if (couplemarriSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < couplemarriSelected.size(); i++) {
                                picja.put(couplemarriSelected.get(i));
                            }
                            coupleobj.put("marriageCertificateImgsArrs", picja);
                        } else {
                            JSONArray picja = new JSONArray();
                            coupleobj.put("marriageCertificateImgsArrs", picja);
                        }


                        if (couplehouseSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < couplehouseSelected.size(); i++) {
                                picja.put(couplehouseSelected.get(i));
                            }
                            coupleobj.put("houseCertificateImgsArrs", picja);
                        } else {
                            JSONArray picja = new JSONArray();
                            coupleobj.put("houseCertificateImgsArrs", picja);
                        }


                        if (coupleworkSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < coupleworkSelected.size(); i++) {
                                picja.put(coupleworkSelected.get(i));
                            }
                            coupleobj.put("workProofImgsArrs", picja);
                        } else {
                            JSONArray picja = new JSONArray();
                            coupleobj.put("workProofImgsArrs", picja);
                        }


                        if (coupleflowSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < coupleflowSelected.size(); i++) {
                                picja.put(coupleflowSelected.get(i));
                            }
                            coupleobj.put("incomeBillImgsArrs", picja);
                        } else {
                            JSONArray picja = new JSONArray();
                            coupleobj.put("incomeBillImgsArrs", picja);
                        }


                        coupleobj.put("memo", couplehousememo_et.getText().toString());
                        coupleobj.put("remarks", coupleworkmemo_et.getText().toString());
                        coupleobj.put("incomeBillMemo", coupleflowmemo_et.getText().toString());

                        // In the request the partner object sits inside guarantor. fillData
                        // instead looks for guarantorPartner at the top level of the loaded
                        // result.
                        personalObj.put("guarantorPartner", coupleobj);

                        obj.put("guarantor", personalObj);

                        Map<String, String> params = new HashMap<String, String>();

                        // The whole JSON text travels as the single value of the param entry in
                        // the parameter map.
                        params.put("param", obj.toString());

                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("submitStep", "strResult========" + strResult);
                        // Only the raw reply is posted; case 1 of the handler checks ret and reads
                        // the order id.
                        if (!"".equals(strResult) && (strResult != null) && strResult.startsWith("{")) {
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
     * Holds the replies of the current upload batch, keyed by each picture's position in that
     * batch. Because it is a TreeMap, it is read in ascending position, so pictures appear in the
     * order they were picked, whichever upload finishes first. All rows use this one map, and case
     * 2 clears it when a batch completes.
     */
    private Map<Integer, String> mSortImages = new TreeMap<Integer, String>();

    /**
     * Uploads one file on its own thread and always posts what 2, carrying the row in arg1, the
     * position in arg2 and the batch size under TOTAL_COUNT, with the reply in obj or "" on
     * failure. Posting even on failure lets case 2 count that position, so the batch can still
     * complete. Without a network it shows a toast and posts nothing, so that position never
     * reports.
     */
    private void uploadFile(final String pathstr, final int whichone, final int postion, final int totalCount) {
        if (Ap.isNetworkConnected()) {
            // The pictures of one album batch reach here one after another. Only the first creates
            // and shows a dialog; later ones find it already showing and reuse it.
            if (!waitingDialog.isShowing()) {
                waitingDialog = new NetProgressDialog(getActivity(), "上传中...");
                waitingDialog.show();
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The "uris" suffix is appended to the upload path, and case 2 reads the
                        // URL back from result.uris.
                        final String strUrlPath = getString(R.string.dataserviceurl) +
                                getString(R.string.inter_uploadpic) + "uris";

                        Map<String, String> map = new HashMap<String, String>();
                        Map<String, File> filemap = new HashMap<String, File>();
                        // Each request carries exactly one file, under the part name "0".
                        filemap.put("0", new File(pathstr));
                        String strResult = Ap.postFile(strUrlPath, map,
                                filemap);
                        Log.e("uploadFile", "strResult========" + strResult);
                        if (!"".equals(strResult) && (strResult != null) && strResult.startsWith("{")) {
                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = strResult;
                            message.arg1 = whichone;
                            message.arg2 = postion;
                            Bundle bundle = new Bundle();
                            bundle.putInt(TOTAL_COUNT, totalCount);
                            message.setData(bundle);
                            messageHandler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = "";
                            message.arg1 = whichone;
                            message.arg2 = postion;
                            // Message.getData creates the message's bundle on first use, so the
                            // failure paths can put TOTAL_COUNT straight into it, and the handler
                            // reads the count the same way as on success.
                            message.getData().putInt(TOTAL_COUNT, totalCount);
                            messageHandler.sendMessage(message);
                        }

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

    // 创建图片展示view
    private View createPicView(final String pathstr, final int whichone) {
        // Builds a picture tile whose thumbnail is the URL with Ap.imageThumb appended. Tapping
        // the tile opens Ap.imageViewer with that row's whole list and the tapped URL, so the
        // viewer can page through the row. The delete badge opens showDelPop with type 1.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.addpic_view, null);

        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);

        Glide.with(getActivity().getApplicationContext())
                .load(pathstr + Ap.imageThumb)
                .into(add);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (whichone == 1) {
                    Ap.imageViewer(getActivity(), idcardSelected, pathstr);
                } else if (whichone == 2) {
                    Ap.imageViewer(getActivity(), hukouSelected, pathstr);
                } else if (whichone == 3) {
                    Ap.imageViewer(getActivity(), marriSelected, pathstr);
                } else if (whichone == 4) {
                    Ap.imageViewer(getActivity(), houseSelected, pathstr);
                } else if (whichone == 5) {
                    Ap.imageViewer(getActivity(), workSelected, pathstr);
                } else if (whichone == 6) {
                    Ap.imageViewer(getActivity(), flowSelected, pathstr);
                } else if (whichone == 7) {
                    Ap.imageViewer(getActivity(), bzflowSelected, pathstr);
                } else if (whichone == 8) {
                    Ap.imageViewer(getActivity(), coupleidcardSelected, pathstr);
                } else if (whichone == 9) {
                    Ap.imageViewer(getActivity(), couplehukouSelected, pathstr);
                } else if (whichone == 10) {
                    Ap.imageViewer(getActivity(), couplehouseSelected, pathstr);
                } else if (whichone == 11) {
                    Ap.imageViewer(getActivity(), coupleworkSelected, pathstr);
                } else if (whichone == 12) {
                    Ap.imageViewer(getActivity(), coupleflowSelected, pathstr);
                } else if (whichone == 13) {
                    Ap.imageViewer(getActivity(), couplemarriSelected, pathstr);
                }
            }
        });

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelPop(1, pathstr, whichone); //弹出删除图片弹窗
            }
        });

        return view;
    }

    // 删除图片
    private void delPic(String pathstr, int whichone) {
        // Removes entries equal to pathstr from row whichone's list, then clears the row and
        // rebuilds it: one tile per remaining URL and the add tile last. The rebuild also brings
        // back the add tile that showPhoto removes at the 30-picture cap. Exceptions are printed
        // and the row is left as far as the rebuild got.
        try {
            if (whichone == 1) {
                for (int i = 0; i < idcardSelected.size(); i++) {
                    if (idcardSelected.get(i).equals(pathstr)) {
                        idcardSelected.remove(i);
                    }
                }
                idcardpic_ll.removeAllViews();
                for (int i = 0; i < idcardSelected.size(); i++) {
                    idcardpic_ll.addView(createPicView(idcardSelected.get(i), 1));
                }
                idcardpic_ll.addView(createAddView(1));
            } else if (whichone == 2) {
                for (int i = 0; i < hukouSelected.size(); i++) {
                    if (hukouSelected.get(i).equals(pathstr)) {
                        hukouSelected.remove(i);
                    }
                }
                hukoupic_ll.removeAllViews();
                for (int i = 0; i < hukouSelected.size(); i++) {
                    Log.e("RESULT_ALBUM", "images ==================" + hukouSelected.get(i));
                    hukoupic_ll.addView(createPicView(hukouSelected.get(i), 2));
                }

                hukoupic_ll.addView(createAddView(2));
            } else if (whichone == 3) {
                for (int i = 0; i < marriSelected.size(); i++) {
                    if (marriSelected.get(i).equals(pathstr)) {
                        marriSelected.remove(i);
                    }
                }
                marripic_ll.removeAllViews();
                for (int i = 0; i < marriSelected.size(); i++) {
                    Log.e("RESULT_ALBUM", "images ==================" + marriSelected.get(i));
                    marripic_ll.addView(createPicView(marriSelected.get(i), 3));
                }

                marripic_ll.addView(createAddView(3));
            } else if (whichone == 4) {
                for (int i = 0; i < houseSelected.size(); i++) {
                    if (houseSelected.get(i).equals(pathstr)) {
                        houseSelected.remove(i);
                    }
                }
                housepic_ll.removeAllViews();
                for (int i = 0; i < houseSelected.size(); i++) {
                    Log.e("RESULT_ALBUM", "images ==================" + houseSelected.get(i));
                    housepic_ll.addView(createPicView(houseSelected.get(i), 4));
                }

                housepic_ll.addView(createAddView(4));
            } else if (whichone == 5) {
                for (int i = 0; i < workSelected.size(); i++) {
                    if (workSelected.get(i).equals(pathstr)) {
                        workSelected.remove(i);
                    }
                }
                workpic_ll.removeAllViews();
                for (int i = 0; i < workSelected.size(); i++) {
                    Log.e("RESULT_ALBUM", "images ==================" + workSelected.get(i));
                    workpic_ll.addView(createPicView(workSelected.get(i), 5));
                }

                workpic_ll.addView(createAddView(5));
            } else if (whichone == 6) {
                for (int i = 0; i < flowSelected.size(); i++) {
                    if (flowSelected.get(i).equals(pathstr)) {
                        flowSelected.remove(i);
                    }
                }
                flowpic_ll.removeAllViews();
                for (int i = 0; i < flowSelected.size(); i++) {
                    Log.e("RESULT_ALBUM", "images ==================" + flowSelected.get(i));
                    flowpic_ll.addView(createPicView(flowSelected.get(i), 6));
                }

                flowpic_ll.addView(createAddView(6));
            } else if (whichone == 7) {
                for (int i = 0; i < bzflowSelected.size(); i++) {
                    if (bzflowSelected.get(i).equals(pathstr)) {
                        bzflowSelected.remove(i);
                    }
                }
                bzflowpic_ll.removeAllViews();
                for (int i = 0; i < bzflowSelected.size(); i++) {
                    bzflowpic_ll.addView(createPicView(bzflowSelected.get(i), 7));
                }

                bzflowpic_ll.addView(createAddView(7));
            } else if (whichone == 8) {
                for (int i = 0; i < coupleidcardSelected.size(); i++) {
                    if (coupleidcardSelected.get(i).equals(pathstr)) {
                        coupleidcardSelected.remove(i);
                    }
                }
                coupleidcardpic_ll.removeAllViews();
                for (int i = 0; i < coupleidcardSelected.size(); i++) {
                    coupleidcardpic_ll.addView(createPicView(coupleidcardSelected.get(i), 8));
                }

                coupleidcardpic_ll.addView(createAddView(8));
            } else if (whichone == 9) {
                for (int i = 0; i < couplehukouSelected.size(); i++) {
                    if (couplehukouSelected.get(i).equals(pathstr)) {
                        couplehukouSelected.remove(i);
                    }
                }
                couplehukoupic_ll.removeAllViews();
                for (int i = 0; i < couplehukouSelected.size(); i++) {
                    couplehukoupic_ll.addView(createPicView(couplehukouSelected.get(i), 9));
                }

                couplehukoupic_ll.addView(createAddView(9));
            } else if (whichone == 10) {
                for (int i = 0; i < couplehouseSelected.size(); i++) {
                    if (couplehouseSelected.get(i).equals(pathstr)) {
                        couplehouseSelected.remove(i);
                    }
                }
                couplehousepic_ll.removeAllViews();
                for (int i = 0; i < couplehouseSelected.size(); i++) {
                    couplehousepic_ll.addView(createPicView(couplehouseSelected.get(i), 10));
                }

                couplehousepic_ll.addView(createAddView(10));
            } else if (whichone == 11) {
                for (int i = 0; i < coupleworkSelected.size(); i++) {
                    if (coupleworkSelected.get(i).equals(pathstr)) {
                        coupleworkSelected.remove(i);
                    }
                }
                coupleworkpic_ll.removeAllViews();
                for (int i = 0; i < coupleworkSelected.size(); i++) {
                    coupleworkpic_ll.addView(createPicView(coupleworkSelected.get(i), 11));
                }

                coupleworkpic_ll.addView(createAddView(11));
            } else if (whichone == 12) {
                for (int i = 0; i < coupleflowSelected.size(); i++) {
                    if (coupleflowSelected.get(i).equals(pathstr)) {
                        coupleflowSelected.remove(i);
                    }
                }
                coupleflowpic_ll.removeAllViews();
                for (int i = 0; i < coupleflowSelected.size(); i++) {
                    coupleflowpic_ll.addView(createPicView(coupleflowSelected.get(i), 12));
                }

                coupleflowpic_ll.addView(createAddView(12));
            } else if (whichone == 13) {
                for (int i = 0; i < couplemarriSelected.size(); i++) {
                    if (couplemarriSelected.get(i).equals(pathstr)) {
                        couplemarriSelected.remove(i);
                    }
                }
                couplemarripic_ll.removeAllViews();
                for (int i = 0; i < couplemarriSelected.size(); i++) {
                    couplemarripic_ll.addView(createPicView(couplemarriSelected.get(i), 13));
                }

                couplemarripic_ll.addView(createAddView(13));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示删除弹窗
    private void showDelPop(final int picOrVideo, final String pathstr, final int whichone) {
        // Shows a full-screen confirm popup at the bottom of btn's window, so btn must already be
        // assigned by initView. Confirm calls delPic when picOrVideo is 1 and delVideo for any
        // other value, then dismisses; close only dismisses.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_popwindow, null);
        final PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        // The colour is ARGB: black with alpha 0xB0, so the form shows dimmed behind the popup.
        ColorDrawable dw = new ColorDrawable(0xB0000000); //设置背景色
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
        window.showAtLocation(btn, Gravity.BOTTOM, 0, 0);

        TextView informtv = (TextView) view.findViewById(R.id.text_tv);
        informtv.setText("确认删除?");
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picOrVideo == 1) {
                    delPic(pathstr, whichone);
                } else {
                    delVideo(pathstr, whichone);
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

        //设置pop关闭监听
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }

    // 删除视频
    private void delVideo(String pathstr, int whichone) {
        // Does the same rebuild as delPic for the single video row. Entries equal to pathstr leave
        // divorcevideolist, then the row is refilled with video tiles and createAddVideoView's
        // tile last, which also restores the tile removed at the 15-video cap. Any whichone other
        // than 1 does nothing.
        if (whichone == 1) {
            try {
                for (int i = 0; i < divorcevideolist.size(); i++) {
                    if (divorcevideolist.get(i).equals(pathstr)) {
                        divorcevideolist.remove(i);
                    }
                }
                divorcevideo_ll.removeAllViews();
                for (int i = 0; i < divorcevideolist.size(); i++) {
                    divorcevideo_ll.addView(createVideoView(divorcevideolist.get(i), 1));
                }

                divorcevideo_ll.addView(createAddVideoView(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on requestCode alone; resultCode is never read. Album codes need data and
        // pass each picked path to compress with its index and the batch size, so three picks for
        // row 4 give (p0, 4, 0, 3), (p1, 4, 1, 3) and (p2, 4, 2, 3). Capture codes ignore data and
        // send path as a batch of one. The video code finds the recorded file from the returned
        // content URI.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode ==================" + requestCode);
        if (requestCode == IDCARD_RESULT_ALBUM && data != null) {
            try {
                // The picker returns local file paths under ImageSelector.SELECT_RESULT. If that
                // extra is missing, list is null, the size call throws, and the exception is only
                // printed.
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i), 1, i, list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == HUKOU_RESULT_ALBUM && data != null) { //相册选择之后  压缩并上传图片
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i), 2, i, list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == MARRI_RESULT_ALBUM && data != null) { //相册选择之后  压缩并上传图片
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i), 3, i, list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == HOUSE_RESULT_ALBUM && data != null) { //相册选择之后  压缩并上传图片
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i), 4, i, list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == WORK_RESULT_ALBUM && data != null) { //相册选择之后  压缩并上传图片
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i), 5, i, list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == FLOW_RESULT_ALBUM && data != null) { //相册选择之后  压缩并上传图片
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i), 6, i, list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == BZFLOW_RESULT_ALBUM && data != null) { //相册选择之后  压缩并上传图片
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i), 7, i, list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == COUPLEIDCARD_RESULT_ALBUM && data != null) { //相册选择之后  压缩并上传图片
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i), 8, i, list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == COUPLEHUKOU_RESULT_ALBUM && data != null) { //相册选择之后  压缩并上传图片
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i), 9, i, list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == COUPLEHOUSE_RESULT_ALBUM && data != null) { //相册选择之后  压缩并上传图片
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i), 10, i, list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == COUPLEWORK_RESULT_ALBUM && data != null) { //相册选择之后  压缩并上传图片
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i), 11, i, list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == COUPLEFLOW_RESULT_ALBUM && data != null) { //相册选择之后  压缩并上传图片
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i), 12, i, list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == COUPLEMARRI_RESULT_ALBUM && data != null) { //相册选择之后  压缩并上传图片
            try {
                ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                for (int i = 0; i < list.size(); i++) {
                    compress(list.get(i), 13, i, list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == IDCARD_RESULT_CAPTURE) {
            try {
                // path was set by openCaptureActivity before the camera started. If no file exists
                // there, nothing is compressed or uploaded.
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 1, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == HUKOU_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 2, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == MARRI_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 3, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == HOUSE_RESULT_CAPTURE) { //拍照完成之后  压缩并上传照片，在handler里更新ui
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 4, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == WORK_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 5, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == FLOW_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 6, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        } else if (requestCode == BZFLOW_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 7, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }else if (requestCode == COUPLEIDCARD_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 8, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }else if (requestCode == COUPLEHUKOU_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 9, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }else if (requestCode == COUPLEHOUSE_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 10, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }else if (requestCode == COUPLEWORK_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 11, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }else if (requestCode == COUPLEFLOW_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 12, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }else if (requestCode == COUPLEMARRI_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 13, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }else if (requestCode == DIVORCEVIDEO_RESULT_CAPTURE) { //录像完成之后 压缩并上传视频
            try {
                // The recorder returns a content URI. The MediaStore DATA column of the first row
                // of the query gives a file path that the compressor can read. If the query
                // returns no row, nothing happens.
                Uri uri = data.getData();
                Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    cursor.close();
                    // Only the video row 1 exists, so which is always 1 here.
                    compressVideo(getActivity(), filePath, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("VIDEO_CAPTURE", "VIDEO_CAPTURE Exception=========" + e.getMessage());
            }
        }
    }

    // 压缩视频
    private void compressVideo(final Context mContext, final String videoPath, final int which) {
        // Shows the dialog, then on a worker thread re-encodes the video into Ap.imgSavePath at
        // 960 by 544 with a bit rate of 1000000, and calls uploadVideo with the new path from that
        // same thread. A null or empty result, or any exception, dismisses the dialog and posts
        // what 16 with the failure text, which the handler shows as a toast.
        waitingDialog = new NetProgressDialog(getActivity(), "上传中...");
        waitingDialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    final String newVideoPath = SiliCompressor.with(mContext).compressVideo(videoPath, Ap.imgSavePath, 960, 544, 1000000);
                    Log.e("compressVideo", "newVideoPath=======" + newVideoPath);
                    if (!"".equals(newVideoPath) && (newVideoPath != null)) {
                        uploadVideo(newVideoPath, which);
                    } else {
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
     * Posts the compressed video under part "0" to the video endpoint, with the "hv" suffix, on
     * yet another thread. Success goes to case 3 with the row in arg1, and that case reads
     * result.hv. A bad reply or an exception posts what 9, and the finally block dismisses the
     * dialog compressVideo showed.
     */
    private void uploadVideo(final String videoPath, final int which) {
        if (Ap.isNetworkConnected()) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String strUrlPath = getString(R.string.dataserviceurl) +
                                getString(R.string.inter_uploadvideo) + "hv";

                        Map<String, String> map = new HashMap<String, String>();
                        Map<String, File> filemap = new HashMap<String, File>();
                        filemap.put("0", new File(videoPath));
                        String strResult = Ap.postFile(strUrlPath, map,
                                filemap);
                        Log.e("uploadFile", "strResult========" + strResult);
                        if (!"".equals(strResult) && (strResult != null) && strResult.startsWith("{")) {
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
     * 重新编码图片为JPEG并存入压缩目录，然后上传
     */
    public void compress(String srcPath, int which, int postion, int totalCount) {
        // Decodes the picture at a power-of-two reduction chosen to bring it near screen size,
        // re-encodes it as JPEG at Ap.imageQuality, and uploads the copy. The first decode with
        // inJustDecodeBounds only fills outWidth and outHeight in opts; the flag is cleared so the
        // second decode returns pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float hh = dm.heightPixels;// 屏幕高
        float ww = dm.widthPixels;// 屏幕宽
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);//这里的bitmap是个空
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;

        // When both sides fit the screen, no reduction is used. Otherwise the longer side is
        // divided by the matching screen side and the ratio is rounded up to a power of two.
        // Example on a 1080x1920 screen: 4000x3000 gives 4000/1080 ≈ 3.70, log2 ≈ 1.89, ceil 2,
        // size 4, and the decode comes out at 1000x750. For 1200x1500, the ratio 1500/1920 ≈ 0.78
        // has a negative log, ceil gives 0 and size stays 1.
        int size = 0;
        if (w <= ww && h <= hh) {
            size = 1;
        } else {
            double scale = w >= h ? w / ww : h / hh;// 缩放
            double log = Math.log(scale) / Math.log(2);// log
            double logCeil = Math.ceil(log);// 向上取整
            size = (int) Math.pow(2, logCeil);// 平方
        }
        opts.inSampleSize = size;
        // 重新获取图片
        Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, opts);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = Ap.imageQuality;
        // The whole JPEG is built in memory first, so its size can be known before anything
        // touches the disk.
        bitmap1.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        System.out.println(baos.toByteArray().length);
        try {
            File fdir = new File(Ap.imgSavePath);
            if (!fdir.exists())
                fdir.mkdirs(); // 重复创建目录不会报错
            // The encoded bytes go to a file of the same name in Ap.imgSavePath, so a picture
            // picked from the album stays as it is; the upload then sends that copy.
            File out = new File(fdir, new File(srcPath).getName());
            FileOutputStream fos = new FileOutputStream(out);
            baos.writeTo(fos);
            fos.close();
            // srcPath moves to the copy only after the write succeeded; if writing throws, the
            // original file is uploaded instead.
            srcPath = out.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.flush();
                baos.close();
                // The upload runs in finally, so it happens whether or not the copy was saved.
                // position and totalCount pass through unchanged so case 2 can order and complete
                // the batch.
                uploadFile(srcPath, which, postion, totalCount);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String openCaptureActivity(int code) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        verifyDirectory(STROAGE_CAPTURE);

        // The directory created above is the same as STROAGE_CAPTURE, i.e. <external storage
        // root>/elrania/Caches/Images/capture/. The file name is the current time from
        // getNameByDate plus ".jpg".
        path = String.format("%1$s%2$s.jpg", STROAGE_CAPTURE, getNameByDate());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        startActivityForResult(intent, code);
        Log.e("", "path======" + path);
        return path;
    }

    /**
     * Makes sure a directory exists at the given path. An existing directory returns at once; a
     * plain file with that name is deleted first; then mkdirs creates the directory and any
     * missing parents.
     */
    public static void verifyDirectory(String directory) {
        File file = new File(directory);
        if (file.exists()) {
            if (file.isDirectory())
                return;
            file.delete();
        }
        file.mkdirs();
    }


    /**
     * The name is made from the current time: year, month, day, hour on the 12-hour clock (hh),
     * minutes, seconds and the SS millisecond field, written in the default locale.
     */
    public static String getNameByDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSS", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    // 弹出选择照片popwindow
    private void showPicPopwindow(final int whichone) {
        // Offers camera or album for row whichone. Each button maps the row to its own request
        // code, so onActivityResult can send the result back to the same row; the album button
        // also passes that row's list. Both buttons dismiss the popup after starting the chosen
        // screen.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.selectpic_popwindow, null);
        final PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000); //设置背景色
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
        window.showAtLocation(btn, Gravity.BOTTOM, 0, 0);

        Button capture_btn = (Button) view.findViewById(R.id.capture_btn);
        capture_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (whichone == 1) {
                    openCaptureActivity(IDCARD_RESULT_CAPTURE);
                } else if (whichone == 2) {
                    openCaptureActivity(HUKOU_RESULT_CAPTURE);
                } else if (whichone == 3) {
                    openCaptureActivity(MARRI_RESULT_CAPTURE);
                } else if (whichone == 4) {
                    openCaptureActivity(HOUSE_RESULT_CAPTURE);
                } else if (whichone == 5) {
                    openCaptureActivity(WORK_RESULT_CAPTURE);
                } else if (whichone == 6) {
                    openCaptureActivity(FLOW_RESULT_CAPTURE);
                }else if (whichone == 7) {
                    openCaptureActivity(BZFLOW_RESULT_CAPTURE);
                }else if (whichone == 8) {
                    openCaptureActivity(COUPLEIDCARD_RESULT_CAPTURE);
                }else if (whichone == 9) {
                    openCaptureActivity(COUPLEHUKOU_RESULT_CAPTURE);
                }else if (whichone == 10) {
                    openCaptureActivity(COUPLEHOUSE_RESULT_CAPTURE);
                }else if (whichone == 11) {
                    openCaptureActivity(COUPLEWORK_RESULT_CAPTURE);
                }else if (whichone == 12) {
                    openCaptureActivity(COUPLEFLOW_RESULT_CAPTURE);
                }else if (whichone == 13) {
                    openCaptureActivity(COUPLEMARRI_RESULT_CAPTURE);
                }
                window.dismiss();
            }
        });

        Button album_btn = (Button) view.findViewById(R.id.album_btn);
        album_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (whichone == 1) {
                    openAlbum(idcardSelected, IDCARD_RESULT_ALBUM);
                } else if (whichone == 2) {
                    openAlbum(hukouSelected, HUKOU_RESULT_ALBUM);
                } else if (whichone == 3) {
                    openAlbum(marriSelected, MARRI_RESULT_ALBUM);
                } else if (whichone == 4) {
                    openAlbum(houseSelected, HOUSE_RESULT_ALBUM);
                } else if (whichone == 5) {
                    openAlbum(workSelected, WORK_RESULT_ALBUM);
                } else if (whichone == 6) {
                    openAlbum(flowSelected, FLOW_RESULT_ALBUM);
                }else if (whichone == 7) {
                    openAlbum(bzflowSelected, BZFLOW_RESULT_ALBUM);
                }else if (whichone == 8) {
                    openAlbum(coupleidcardSelected, COUPLEIDCARD_RESULT_ALBUM);
                }else if (whichone == 9) {
                    openAlbum(couplehukouSelected, COUPLEHUKOU_RESULT_ALBUM);
                }else if (whichone == 10) {
                    openAlbum(couplehouseSelected, COUPLEHOUSE_RESULT_ALBUM);
                }else if (whichone == 11) {
                    openAlbum(coupleworkSelected, COUPLEWORK_RESULT_ALBUM);
                }else if (whichone == 12) {
                    openAlbum(coupleflowSelected, COUPLEFLOW_RESULT_ALBUM);
                }else if (whichone == 13) {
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
        //设置pop关闭监听
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }

    // 跳转到相册
    private void openAlbum(ArrayList<String> list, int whichAlbum) {
        // Opens the multi-select picker without a camera tile and allows up to 10 pictures per
        // pick; showPhoto separately caps a row at 30 shown pictures. The picker is started on the
        // activity with whichAlbum as the request code, so the result first reaches the activity's
        // onActivityResult.
        int maxCount = 10;
        ImageSelector.builder()
                .useCamera(false) // 设置是否使用拍照
                .setSingle(false)  //设置是否单选
                .setMaxSelectCount(maxCount) // 图片的最大选择数量
                .start(getActivity(), whichAlbum); // 打开相册
    }

    // 创建添加图片view
    private View createAddView(final int whichone) {
        // Uses the picture tile layout with the delete badge hidden; a tap opens the camera/album
        // popup for its row. Each picture row keeps one of these as its last child until
        // showPhoto's cap removes it.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
     * Looks up every row and memo box and gives each of the 13 picture rows and the video row its
     * add tile. showPhoto and showVideo insert at childCount - 1, so they rely on that tile
     * already being the last child.
     */
    private void initView(View view) {
        marri_ll = view.findViewById(R.id.marri_ll);
        couple_ll = view.findViewById(R.id.couple_ll);
        bz_ll = view.findViewById(R.id.bz_ll);
        idcardpic_ll = (LinearLayout) view.findViewById(R.id.idcardpic_ll);
        hukoupic_ll = (LinearLayout) view.findViewById(R.id.hukoupic_ll);
        marripic_ll = (LinearLayout) view.findViewById(R.id.marripic_ll);
        housepic_ll = (LinearLayout) view.findViewById(R.id.housepic_ll);
        workpic_ll = (LinearLayout) view.findViewById(R.id.workpic_ll);
        flowpic_ll = (LinearLayout) view.findViewById(R.id.flowpic_ll);
        bzflowpic_ll = view.findViewById(R.id.bzflowpic_ll);
        housememo_et = (EditText) view.findViewById(R.id.housememo_et);
        workmemo_et = (EditText) view.findViewById(R.id.workmemo_et);

        couplehukoupic_ll = view.findViewById(R.id.couplehukoupic_ll);
        couplemarripic_ll = view.findViewById(R.id.couplemarripic_ll);
        couplehousepic_ll = view.findViewById(R.id.couplehousepic_ll);
        coupleworkpic_ll = view.findViewById(R.id.coupleworkpic_ll);
        coupleflowpic_ll = view.findViewById(R.id.coupleflowpic_ll);
        couplehousememo_et = view.findViewById(R.id.couplehousememo_et);
        coupleworkmemo_et = view.findViewById(R.id.coupleworkmemo_et);
        divorce_ll = view.findViewById(R.id.divorce_ll);
        divorcevideo_ll = view.findViewById(R.id.divorcevideo_ll);


        btn = (Button) view.findViewById(R.id.btn);
        // submitStep only starts its thread, so the local broadcast goes out before the save has
        // finished.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitStep(); //提交第二步
                Intent intent = new Intent(action);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);  //发送提交第二步的广播
            }
        });

        // 添加图片按钮
        idcardpic_ll.addView(createAddView(1));
        hukoupic_ll.addView(createAddView(2));
        marripic_ll.addView(createAddView(3));
        housepic_ll.addView(createAddView(4));
        workpic_ll.addView(createAddView(5));
        flowpic_ll.addView(createAddView(6));
        bzflowpic_ll.addView(createAddView(7));

        // coupleidcardpic_ll is looked up here, apart from the other spouse rows, but still before
        // its add tile is attached.
        coupleidcardpic_ll = view.findViewById(R.id.coupleidcardpic_ll);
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

    // 创建添加视频view
    private View createAddVideoView(final int whichone) {
        // Video version of createAddView: same layout, no delete badge, and a tap opens the
        // recording popup for row whichone.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    // 弹出选择视频popwindow
    private void showVideoPopwindow(final int whichone) {
        // Offers recording only. The intent asks for high quality (EXTRA_VIDEO_QUALITY 1) and a
        // 10-second limit; only row 1 starts the recorder, and any other row just closes the
        // popup.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.recordvideo_popwindow, null);
        final PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000); //设置背景色
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
        window.showAtLocation(btn, Gravity.BOTTOM, 0, 0);

        Button capture_btn = (Button) view.findViewById(R.id.capture_btn);
        capture_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
                if (whichone == 1) {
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
        //设置pop关闭监听
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }

    private void initPhotoError() {
        //android 7.0系统解决拍照的问题
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Runs on the main looper, so every view change it makes happens on the UI thread. Codes: 1
     * submit reply, 2 one picture upload, 3 video upload, 4 loaded application, 9 generic failure,
     * 16 toast of msg.obj's text. Codes 1 to 4 read ret, message and result from the reply; ret
     * equal to Ap.SuccessCode as a string means success, otherwise the server message, or a
     * generic error when it is empty, is toasted.
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {

                            JSONObject resObj = rootObj.getJSONObject("result");
                            // On success the order id comes from result.id, a success broadcast
                            // tagged fromwhere "f2" goes out, and the activity's result is set to
                            // 1 with that id added to its own intent.
                            String oid = resObj.getString("id");  //订单id
                            Intent intent = new Intent(PersoninfoActivity.action);
                            intent.putExtra("fromwhere","f2");
                            intent.putExtra("issuccess",true);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);  //发送提交成功的广播
                            getActivity().setResult(1,getActivity().getIntent().putExtra("id",oid));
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
                            // Only the first URL in result.uris is used, since each request
                            // carries one file; it replaces the null stored above.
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
                    // Example: three album picks at positions 0, 1 and 2, where 1 fails. Replies
                    // may arrive as 2, 0, 1. The map size reaches 3 only on the last reply, and
                    // then the URLs at 0 and 2 are shown in that order.
                    int totalCount = msg.getData().getInt(TOTAL_COUNT);
                    // The batch is shown only once every position has reported (a failed
                    // upload counts, with nothing to show). A camera
                    // capture uses totalCount 1, so its single photo is shown on the first
                    // reply. All entries are shown under the category in msg.arg1 of the
                    // reply that completes the batch. Clearing afterwards readies the
                    // shared map for the next batch.
                    if (mSortImages.size() == totalCount) {
                        Set<Map.Entry<Integer, String>> entries = mSortImages.entrySet();
                        for (Map.Entry<Integer, String> entry : entries) {
                            if (entry.getValue() != null) showPhoto(entry.getValue(), msg.arg1);
                        }
                        mSortImages.clear();
                    }
                    break;
                case 3:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONObject resultobj = rootObj.getJSONObject("result");
                            // result.hv holds the uploaded video URL, under the same key as the
                            // "hv" suffix uploadVideo adds to the path.
                            JSONArray videoja = resultobj.getJSONArray("hv");
                            showVideo(videoja.get(0).toString(), msg.arg1);
                        } else {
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
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {

                            // Only the result object is passed on; fillData catches its own
                            // exceptions.
                            fillData(rootObj.getJSONObject("result"));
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
                case 16:
                    // obj carries the failure text set by compressVideo.
                    AppToast.show(msg.obj.toString());
                    break;
            }
        }
    }

    /**
     * Fills the form from a loaded application. Each URL array is replayed through showPhoto or
     * showVideo into the matching row, memo strings go back into their boxes, and marriageStatus
     * decides which sections show. Missing keys are skipped; everything runs in one try, so the
     * first exception stops the remaining fields, which stay empty.
     */
    private void fillData(JSONObject obj) {
        try {
            if (obj.has("guarantor")) { //担保人信息------
                JSONObject person = obj.getJSONObject("guarantor");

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

                // marri_ll shows for "已婚" (married) or "离异" (divorced) and hides for any other
                // value; couple_ll below shows only for "已婚". Without marriageStatus, both keep
                // the visibility the layout gave them.
                if (person.has("marriageStatus")) {
                    if ("已婚".equals(person.getString("marriageStatus")) || "离异".equals(person.getString("marriageStatus"))) {
                        marri_ll.setVisibility(View.VISIBLE);
                    } else {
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
                if (person.has("divorceVideoArrs")) {
                    JSONArray video = person.getJSONArray("divorceVideoArrs");
                    for (int i = 0; i < video.length(); i++) {
                        showVideo(video.get(i).toString(), 1);
                    }
                }
                if (person.has("memo")) {
                    housememo_et.setText(person.getString("memo"));
                }
                if (person.has("remarks")) {
                    workmemo_et.setText(person.getString("remarks"));
                }
                if (person.has("incomeBillMemo")) {
                    flowmemo_et.setText(person.getString("incomeBillMemo"));
                }
                if (person.has("marriageStatus")) {
                    if ("已婚".equals(person.getString("marriageStatus"))) {
                        couple_ll.setVisibility(View.VISIBLE);
                    } else {
                        couple_ll.setVisibility(View.GONE);
                    }
                }
            }

            // Partner data is read from guarantorPartner at the top level of result and goes into
            // rows 8 to 13, with the same memo keys as the guarantor.
            if (obj.has("guarantorPartner")) { //担保人配偶信息------
                JSONObject coupleobj = obj.getJSONObject("guarantorPartner");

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
            Log.e("", "fillData Exception========" + e.getMessage());
        }
    }

    // 获取Intent传过来的参数
    private void getParams() {
        // Reads the host activity's intent. Any missing extra sets its field to null, replacing
        // the empty-string default.
        Intent intent = getActivity().getIntent();
        orderid = intent.getStringExtra("id");
        loansType = intent.getStringExtra("loansType");
        consumeType = intent.getStringExtra("consumeType");
    }
}
