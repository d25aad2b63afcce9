/*
 * Collects on-site visit evidence for an order: photos of home exterior, home interior and
 * business premises, plus home and business videos, each group with a memo, and the same five
 * groups again for a guarantor. A photo goes camera → onActivityResult → compress (downsample and
 * re-encode) → merge (address and time watermark) → save → uploadFile. A video goes camera →
 * onActivityResult → compressVideo → uploadVideo. Each upload worker posts to MessageHandler on
 * the main looper, which appends the server-returned URI to that group's list and thumbnail row.
 * The ten ArrayLists are the shared state: submitStep serialises them with the memos into one JSON
 * form field, and getData/fillData refill them for an existing order id. onCreate must read the
 * intent extras before initView, because consumeType decides which sections are shown.
 */
package com.elrania.credit.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iceteck.silicompressorr.SiliCompressor;
import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实地认证
 * 
 */
public class Input_HomeVisitActivity extends BaseActivity {
    /**
     * Built once at class load from the external storage root, for example <root>/elrania/. Each
     * constant below appends one folder, ending at .../elrania/Caches/Images/capture/.
     */
    public static final String BASE_STROAGE_PATH = String.format("%1$s/elrania/",
            Environment.getExternalStorageDirectory().getPath());
    public static final String CACHE_STROAGE_PATH = String.format("%1$sCaches/", BASE_STROAGE_PATH);
    public static final String CACHE_IMAGE_STROAGE_PATH = String.format("%1$sImages/", CACHE_STROAGE_PATH);
    public static final String STROAGE_CAPTURE = String.format("%1$scapture/", CACHE_IMAGE_STROAGE_PATH);
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult. Each capture
     * code maps to one group number, for example GUARINDOOR_RESULT_CAPTURE (2038) leads to
     * compress(path, 5) and GUARVIDEO_CAPTURE (2040) leads to compressVideo(..., 3).
     */
    public static final int OUTDOOR_RESULT_ALBUM = 2021;
    public static final int OUTDOOR_RESULT_CAPTURE = 2022;
    public static final int INDOOR_RESULT_ALBUM = 2023;
    public static final int INDOOR_RESULT_CAPTURE = 2024;
    public static final int COMPANY_RESULT_ALBUM = 2025;
    public static final int COMPANY_RESULT_CAPTURE = 2026;
    public static final int VIDEO_CAPTURE = 2027;
    public static final int WORKVIDEO_CAPTURE = 2028;
    public static final int GUAROUTDOOR_RESULT_CAPTURE = 2037;
    public static final int GUARINDOOR_RESULT_CAPTURE = 2038;
    public static final int GUARCOMPANY_RESULT_CAPTURE = 2039;
    public static final int GUARVIDEO_CAPTURE = 2040;
    public static final int GUARWORKVIDEO_CAPTURE = 2041;
    private ImageButton im_titlebar_left;
    /**
     * Thumbnail rows. Each holds one view per item in its list, followed by a trailing '+' view
     * until the row reaches its cap (see showPhoto).
     */
    LinearLayout outdoorpic_ll, indoorpic_ll, video_ll, workvideo_ll, companypic_ll;
    LinearLayout guar_ll, guaroutdoorpic_ll, guarindoorpic_ll, guarcompanypic_ll, guarvideo_ll, guarworkvideo_ll;
    /**
     * Memo inputs read by submitStep and filled by fillData. An empty field is sent as an empty
     * string, never omitted.
     */
    EditText outdoorpic_et, indoorpic_et, video_et, workvideo_et, company_et;
    LinearLayout companyvisit, bzrcompanyvisit;
    EditText guaroutdoorpic_et, guarindoorpic_et, guarvideo_et, guarworkvideo_et, guarcompany_et;
    /**
     * URIs returned by the upload endpoint (or by the order fetch), in display order, for photo
     * groups 1-3. These remote strings, not local file paths, are what submitStep sends and what
     * the thumbnails and viewer load.
     */
    private ArrayList<String> outdoorSelected = new ArrayList<String>(), indoorSelected = new ArrayList<String>(), companySelected = new ArrayList<String>();
    /**
     * Video URIs for groups 1 (home) and 2 (business). The guarantor lists below are groups 3 and
     * 4 for video and 4-6 for photos.
     */
    private ArrayList<String> videolist = new ArrayList<String>(), workvideolist = new ArrayList<String>();
    private ArrayList<String> guaroutdoorSelected = new ArrayList<String>(), guarindoorSelected = new ArrayList<String>(), guarcompanySelected = new ArrayList<String>();
    private ArrayList<String> guarvideolist = new ArrayList<String>(), guarworkvideolist = new ArrayList<String>();
    /**
     * Local file path of the most recent camera request, set by openCaptureActivity and read back
     * in onActivityResult and compress, because the image-capture result carries no path. Starting
     * a second capture before the first one returns overwrites it.
     */
    private String path = "";
    Button btn;
    /**
     * Shared by getData, submitStep and the compression and upload chain. Several of those stages
     * replace it with a new instance, and the upload threads dismiss whatever instance the field
     * holds when they finish.
     */
    WaitingDialog waitingDialog;
    /**
     * Bound to the main looper so results posted from worker threads are handled on the UI thread.
     */
    private Handler messageHandler;
    /**
     * Null when the "id" extra is absent, which is why getData and submitStep test both null and
     * "".
     */
    private String orderid = "";
    private String loansType = "";
    /**
     * The value "3" hides both business-premises sections in initView.
     */
    private String consumeType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before initView because initView reads consumeType to choose section visibility. It
        // only reads the intent, so it can run before super.onCreate.
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_homevisit);
        initPhotoError();
        waitingDialog = new WaitingDialog(this);
        initView();
        Looper looper = Looper.getMainLooper();
        // Created before getData starts its worker thread, because that thread posts its result to
        // messageHandler.
        messageHandler = new MessageHandler(looper);
        // Only an existing order (non-null, non-empty id) is fetched. A new order starts with
        // empty groups and just the '+' views.
        if (!"".equals(orderid) && orderid != null) {
            getData();
        }
    }

    /**
     * 获取订单数据
     */
    private void getData() {
        // Without a connection, only a toast is shown and no request starts.
        if (Ap.isNetworkConnected()) {
            waitingDialog.show();
            // The POST runs off the main thread. The result comes back as message 4 carrying the
            // raw JSON text, or as message 9 for any unusable reply or exception.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_getapplyinfo);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("id", orderid);
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("getData", "strResult========" + strResult);
                        // A null result passes the first test because "".equals(null) is false,
                        // and is then stopped by the null check. Only a reply that starts with '{'
                        // is parsed later, so an HTML error page also becomes message 9.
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
     * Appends a video URI to the group's list and inserts its thumbnail at childCount − 1, just
     * before the trailing '+' view, so the '+' stays last. Groups 1-4 are home video, business
     * video, guarantor home video and guarantor business video.
     */
    private void showVideo(String video, int whichOne) {
        if (whichOne == 1) {
            videolist.add(video);
            video_ll.addView(createVideoView(video, 1), video_ll.getChildCount() - 1);
            // Caps the row at 15 items. With 14 items plus '+' there are 15 children. The
            // fifteenth insert makes 16, and the last child, the '+' view, is removed so nothing
            // more can be added. delVideo puts the '+' back when it rebuilds the row.
            if (video_ll.getChildCount() == 16) {
                video_ll.removeViewAt(video_ll.getChildCount() - 1);
            }
        } else if (whichOne == 2) {
            workvideolist.add(video);
            workvideo_ll.addView(createVideoView(video, 2), workvideo_ll.getChildCount() - 1);
            if (workvideo_ll.getChildCount() == 16) {
                workvideo_ll.removeViewAt(workvideo_ll.getChildCount() - 1);
            }
        } else if (whichOne == 3) {
            guarvideolist.add(video);
            guarvideo_ll.addView(createVideoView(video, 3), guarvideo_ll.getChildCount() - 1);
            if (guarvideo_ll.getChildCount() == 16) {
                guarvideo_ll.removeViewAt(guarvideo_ll.getChildCount() - 1);
            }
        } else if (whichOne == 4) {
            guarworkvideolist.add(video);
            guarworkvideo_ll.addView(createVideoView(video, 4), guarworkvideo_ll.getChildCount() - 1);
            if (guarworkvideo_ll.getChildCount() == 16) {
                guarworkvideo_ll.removeViewAt(guarworkvideo_ll.getChildCount() - 1);
            }
        }
    }

    /**
     * Photo counterpart of showVideo for groups 1-6. It is called both from the upload handler
     * (case 2) and from fillData, so fetched and newly uploaded photos share one list.
     */
    private void showPhoto(String image, int whichOne) {
        if (whichOne == 1) {
            outdoorSelected.add(image);
            outdoorpic_ll.addView(createPicView(image, 1), outdoorpic_ll.getChildCount() - 1);
            // Same 15-item cap: reaching 16 children removes the trailing '+' view, and only
            // delPic's rebuild restores it.
            if (outdoorpic_ll.getChildCount() == 16) {
                outdoorpic_ll.removeViewAt(outdoorpic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 2) {
            indoorSelected.add(image);
            indoorpic_ll.addView(createPicView(image, 2), indoorpic_ll.getChildCount() - 1);
            if (indoorpic_ll.getChildCount() == 16) {
                indoorpic_ll.removeViewAt(indoorpic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 3) {
            companySelected.add(image);
            companypic_ll.addView(createPicView(image, 3), companypic_ll.getChildCount() - 1);
            if (companypic_ll.getChildCount() == 16) {
                companypic_ll.removeViewAt(companypic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 4) {
            guaroutdoorSelected.add(image);
            guaroutdoorpic_ll.addView(createPicView(image, 4), guaroutdoorpic_ll.getChildCount() - 1);
            if (guaroutdoorpic_ll.getChildCount() == 16) {
                guaroutdoorpic_ll.removeViewAt(guaroutdoorpic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 5) {
            guarindoorSelected.add(image);
            guarindoorpic_ll.addView(createPicView(image, 5), guarindoorpic_ll.getChildCount() - 1);
            if (guarindoorpic_ll.getChildCount() == 16) {
                guarindoorpic_ll.removeViewAt(guarindoorpic_ll.getChildCount() - 1);
            }
        } else if (whichOne == 6) {
            guarcompanySelected.add(image);
            guarcompanypic_ll.addView(createPicView(image, 6), guarcompanypic_ll.getChildCount() - 1);
            if (guarcompanypic_ll.getChildCount() == 16) {
                guarcompanypic_ll.removeViewAt(guarcompanypic_ll.getChildCount() - 1);
            }
        }
    }

    /**
     * 提交数据
     */
    private void submitStep() {
        if (Ap.isNetworkConnected()) {
            // A fresh dialog replaces the shared field, so any earlier instance is no longer
            // dismissed through it.
            waitingDialog = new WaitingDialog(this);
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The endpoint is the service base URL resource followed by the save-input
                        // path resource.
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_saveinput);

                        JSONObject obj = new JSONObject();
                        // moduleNum "5" is sent on every save. id is added only for an existing
                        // order; otherwise case 1 of the handler receives the newly assigned id in
                        // result.id.
                        obj.put("moduleNum", "5");
                        if (!"".equals(orderid) && orderid != null) {
                            obj.put("id", orderid);
                        }
                        obj.put("loansType", loansType);
                        obj.put("consumeType", consumeType);

                        // The personal object always carries all five arrays and all five memo
                        // keys. An empty group is written as an empty JSON array, not left out.
                        JSONObject personalObj = new JSONObject();
                        if (outdoorSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < outdoorSelected.size(); i++) {
                                picja.put(outdoorSelected.get(i));
                            }
                            personalObj.put("homeVisitImgsArrs", picja);//房屋外观图列表*
                        } else {
                            JSONArray picja = new JSONArray();
                            personalObj.put("homeVisitImgsArrs", picja);
                        }
                        if (indoorSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < indoorSelected.size(); i++) {
                                picja.put(indoorSelected.get(i));
                            }
                            personalObj.put("homeVisit2ImgsArrs", picja);//房屋内部图列表*
                        } else {
                            JSONArray picja = new JSONArray();
                            personalObj.put("homeVisit2ImgsArrs", picja);
                        }
                        if (companySelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < companySelected.size(); i++) {
                                picja.put(companySelected.get(i));
                            }
                            personalObj.put("businessVisitImgsArrs", picja);//经营场所图列表*
                        } else {
                            JSONArray picja = new JSONArray();
                            personalObj.put("businessVisitImgsArrs", picja);
                        }
                        if (videolist.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < videolist.size(); i++) {
                                picja.put(videolist.get(i));
                            }
                            personalObj.put("homeVisitVideoArrs", picja);//房屋视频列表*
                        } else {
                            JSONArray picja = new JSONArray();
                            personalObj.put("homeVisitVideoArrs", picja);
                        }
                        if (workvideolist.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < workvideolist.size(); i++) {
                                picja.put(workvideolist.get(i));
                            }
                            personalObj.put("businessVideoArrs", picja);//工作场所视频列表*
                        } else {
                            JSONArray picja = new JSONArray();
                            personalObj.put("businessVideoArrs", picja);
                        }

                        // EditText.length() is the text length, so a blank memo takes the else
                        // branch and is sent as "".
                        if (outdoorpic_et.length() > 0) {
                            personalObj.put("homeMemo", outdoorpic_et.getText().toString());//房屋外观备注
                        } else {
                            personalObj.put("homeMemo", "");
                        }
                        if (indoorpic_et.length() > 0) {
                            personalObj.put("homeMemo2", indoorpic_et.getText().toString());//房屋内部备注
                        } else {
                            personalObj.put("homeMemo2", "");
                        }
                        if (company_et.length() > 0) {
                            personalObj.put("businessMemo", company_et.getText().toString());//经营场所备注
                        } else {
                            personalObj.put("businessMemo", "");
                        }
                        if (video_et.length() > 0) {
                            personalObj.put("homeVideoMemo", video_et.getText().toString());//房屋视频备注
                        } else {
                            personalObj.put("homeVideoMemo", "");
                        }
                        if (workvideo_et.length() > 0) {
                            personalObj.put("businessVideoMemo", workvideo_et.getText().toString());//经营场所视频备注
                        } else {
                            personalObj.put("businessVideoMemo", "");
                        }
                        obj.put("personal", personalObj);

                        // Mirrors the personal object key for key. It is built and sent whether or
                        // not guar_ll is visible, carrying whatever the guarantor lists hold
                        // (empty for a new order).
                        JSONObject guarObj = new JSONObject();
                        if (guaroutdoorSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < guaroutdoorSelected.size(); i++) {
                                picja.put(guaroutdoorSelected.get(i));
                            }
                            guarObj.put("homeVisitImgsArrs", picja);//房屋外观图列表*
                        } else {
                            JSONArray picja = new JSONArray();
                            guarObj.put("homeVisitImgsArrs", picja);
                        }
                        if (guarindoorSelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < guarindoorSelected.size(); i++) {
                                picja.put(guarindoorSelected.get(i));
                            }
                            guarObj.put("homeVisit2ImgsArrs", picja);//房屋内部图列表*
                        } else {
                            JSONArray picja = new JSONArray();
                            guarObj.put("homeVisit2ImgsArrs", picja);
                        }
                        if (guarcompanySelected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < guarcompanySelected.size(); i++) {
                                picja.put(guarcompanySelected.get(i));
                            }
                            guarObj.put("businessVisitImgsArrs", picja);//经营场所图列表*
                        } else {
                            JSONArray picja = new JSONArray();
                            guarObj.put("businessVisitImgsArrs", picja);
                        }
                        if (guarvideolist.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < guarvideolist.size(); i++) {
                                picja.put(guarvideolist.get(i));
                            }
                            guarObj.put("homeVisitVideoArrs", picja);//房屋视频列表*
                        } else {
                            JSONArray picja = new JSONArray();
                            guarObj.put("homeVisitVideoArrs", picja);
                        }
                        if (guarworkvideolist.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < guarworkvideolist.size(); i++) {
                                picja.put(guarworkvideolist.get(i));
                            }
                            guarObj.put("businessVideoArrs", picja);//工作场所视频列表*
                        } else {
                            JSONArray picja = new JSONArray();
                            guarObj.put("businessVideoArrs", picja);
                        }

                        if (guaroutdoorpic_et.length() > 0) {
                            guarObj.put("homeMemo", guaroutdoorpic_et.getText().toString());//房屋外观备注
                        } else {
                            guarObj.put("homeMemo", "");
                        }
                        if (guarindoorpic_et.length() > 0) {
                            guarObj.put("homeMemo2", guarindoorpic_et.getText().toString());//房屋内部备注
                        } else {
                            guarObj.put("homeMemo2", "");
                        }
                        if (guarcompany_et.length() > 0) {
                            guarObj.put("businessMemo", guarcompany_et.getText().toString());//经营场所备注
                        } else {
                            guarObj.put("businessMemo", "");
                        }
                        if (guarvideo_et.length() > 0) {
                            guarObj.put("homeVideoMemo", guarvideo_et.getText().toString());//房屋视频备注
                        } else {
                            guarObj.put("homeVideoMemo", "");
                        }
                        if (guarworkvideo_et.length() > 0) {
                            guarObj.put("businessVideoMemo", guarworkvideo_et.getText().toString());//经营场所视频备注
                        } else {
                            guarObj.put("businessVideoMemo", "");
                        }
                        obj.put("guarantor", guarObj);

                        Map<String, String> params = new HashMap<String, String>();
                        // The server receives the whole request as a single form field named param
                        // holding the serialised JSON.
                        params.put("param", obj.toString());
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("submitStep", "strResult========" + strResult);
                        // Success posts message 1 with the reply text; MessageHandler case 1
                        // checks ret and closes the screen.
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
     * 上传视频文件
     *  which：1房屋视频，2工作场所视频，3、4为担保人对应视频
     */
    private void uploadVideo(final String videoPath, final int which) {
        // Shows no dialog of its own. It relies on the one compressVideo showed and dismisses it
        // in the finally block, whether the upload succeeds or fails.
        if (Ap.isNetworkConnected()) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The endpoint path ends in "hv", and case 3 of the handler reads the
                        // stored URI from result.hv[0].
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_uploadvideo) + "hv";
                        Map<String, String> map = new HashMap<String, String>();
                        Map<String, File> filemap = new HashMap<String, File>();
                        // The single file is posted under the part name "0".
                        filemap.put("0", new File(videoPath));
                        String strResult = Ap.postFile(strUrlPath, map, filemap);
                        Log.e("uploadFile", "strResult========" + strResult);
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            Message message = Message.obtain();
                            message.what = 3;
                            message.obj = strResult;
                            // arg1 carries the group number (1-4) so the handler knows which list
                            // and row receive the URI.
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
     * 上传图片
     *  whichone：1房屋外部图，2房屋内部图，3经营场所图，4-6为担保人对应图
     */
    private void uploadFile(final String pathstr, final int whichone) {
        // Dismisses, in finally, the dialog that compress showed before watermarking. Without a
        // connection the dialog field is left as it is and only the toast appears.
        if (Ap.isNetworkConnected()) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The endpoint path ends in "uris", and case 2 of the handler reads
                        // result.uris[0].
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_uploadpic) + "uris";
                        Map<String, String> map = new HashMap<String, String>();
                        Map<String, File> filemap = new HashMap<String, File>();
                        filemap.put("0", new File(pathstr));
                        String strResult = Ap.postFile(strUrlPath, map, filemap);
                        Log.e("uploadFile", "strResult========" + strResult);
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = strResult;
                            // arg1 carries the photo group number (1-6) through to showPhoto.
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
     * 添加图片View
     * 
     * @param pathstr
     * @param whichone
     *        1：房屋外观，2：房屋内部，3：经营场所，4-6：担保人对应项
     */
    private View createPicView(final String pathstr, final int whichone) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Photos, videos and both '+' buttons all inflate the same addpic_view layout and differ
        // only in which child views they show and wire up.
        View view = inflater.inflate(R.layout.addpic_view, null);
        final ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        // Loads the thumbnail from pathstr with the Ap.imageThumb suffix appended.
        Glide.with(getApplicationContext()).load(pathstr + Ap.imageThumb).into(add);
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer with the whole list of the tapped group plus the tapped URI. An
                // unknown group number does nothing.
                if (whichone == 1) {
                    Ap.imageViewer(Input_HomeVisitActivity.this, outdoorSelected, pathstr);
                } else if (whichone == 2) {
                    Ap.imageViewer(Input_HomeVisitActivity.this, indoorSelected, pathstr);
                } else if (whichone == 3) {
                    Ap.imageViewer(Input_HomeVisitActivity.this, companySelected, pathstr);
                } else if (whichone == 4) {
                    Ap.imageViewer(Input_HomeVisitActivity.this, guaroutdoorSelected, pathstr);
                } else if (whichone == 5) {
                    Ap.imageViewer(Input_HomeVisitActivity.this, guarindoorSelected, pathstr);
                } else if (whichone == 6) {
                    Ap.imageViewer(Input_HomeVisitActivity.this, guarcompanySelected, pathstr);
                }
            }
        });
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 tells showDelPop to route confirmation to delPic; the group number is passed
                // through unchanged.
                showDelPop(1, pathstr, whichone);
            }
        });
        return view;
    }

    /**
     * 从List中移除路径
     * 
     * @param pathstr
     * @param whichone
     */
    private void delPic(String pathstr, int whichone) {
        // Removes entries equal to pathstr, then rebuilds the whole row from the list and appends
        // a fresh '+' view. The '+' returns even if the row had been capped at 15 items. Any
        // exception is printed and swallowed, leaving the row as far as it got.
        try {
            if (whichone == 1) {
                for (int i = 0; i < outdoorSelected.size(); i++) {
                    if (outdoorSelected.get(i).equals(pathstr)) {
                        outdoorSelected.remove(i);
                    }
                }
                outdoorpic_ll.removeAllViews();
                for (int i = 0; i < outdoorSelected.size(); i++) {
                    outdoorpic_ll.addView(createPicView(outdoorSelected.get(i), 1));
                }
                outdoorpic_ll.addView(createAddView(1));
            } else if (whichone == 2) {
                for (int i = 0; i < indoorSelected.size(); i++) {
                    if (indoorSelected.get(i).equals(pathstr)) {
                        indoorSelected.remove(i);
                    }
                }
                indoorpic_ll.removeAllViews();
                for (int i = 0; i < indoorSelected.size(); i++) {
                    indoorpic_ll.addView(createPicView(indoorSelected.get(i), 2));
                }
                indoorpic_ll.addView(createAddView(2));
            } else if (whichone == 3) {
                for (int i = 0; i < companySelected.size(); i++) {
                    if (companySelected.get(i).equals(pathstr)) {
                        companySelected.remove(i);
                    }
                }
                companypic_ll.removeAllViews();
                for (int i = 0; i < companySelected.size(); i++) {
                    companypic_ll.addView(createPicView(companySelected.get(i), 3));
                }
                companypic_ll.addView(createAddView(3));
            } else if (whichone == 4) {
                for (int i = 0; i < guaroutdoorSelected.size(); i++) {
                    if (guaroutdoorSelected.get(i).equals(pathstr)) {
                        guaroutdoorSelected.remove(i);
                    }
                }
                guaroutdoorpic_ll.removeAllViews();
                for (int i = 0; i < guaroutdoorSelected.size(); i++) {
                    guaroutdoorpic_ll.addView(createPicView(guaroutdoorSelected.get(i), 4));
                }
                guaroutdoorpic_ll.addView(createAddView(4));
            } else if (whichone == 5) {
                for (int i = 0; i < guarindoorSelected.size(); i++) {
                    if (guarindoorSelected.get(i).equals(pathstr)) {
                        guarindoorSelected.remove(i);
                    }
                }
                guarindoorpic_ll.removeAllViews();
                for (int i = 0; i < guarindoorSelected.size(); i++) {
                    guarindoorpic_ll.addView(createPicView(guarindoorSelected.get(i), 5));
                }
                guarindoorpic_ll.addView(createAddView(5));
            } else if (whichone == 6) {
                for (int i = 0; i < guarcompanySelected.size(); i++) {
                    if (guarcompanySelected.get(i).equals(pathstr)) {
                        guarcompanySelected.remove(i);
                    }
                }
                guarcompanypic_ll.removeAllViews();
                for (int i = 0; i < guarcompanySelected.size(); i++) {
                    guarcompanypic_ll.addView(createPicView(guarcompanySelected.get(i), 6));
                }
                guarcompanypic_ll.addView(createAddView(6));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除弹窗
     * 
     * @param picOrVideo
     *        1:删除图片，2：删除视频
     * @param pathstr
     * @param whichone
     */
    private void showDelPop(final int picOrVideo, final String pathstr, final int whichone) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_popwindow, null);
        // A full-screen popup. The confirm and close buttons are the only paths here that dismiss
        // it explicitly.
        final PopupWindow window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        // ARGB value: black at alpha 0xb0 (176 of 255), which dims the screen behind the dialog.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The submit button serves only as the anchor whose window the popup attaches to;
        // Gravity.BOTTOM with zero offsets places it.
        window.showAtLocation((View) findViewById(R.id.btn), Gravity.BOTTOM, 0, 0);
        TextView text_tv = (TextView) view.findViewById(R.id.text_tv);
        text_tv.setText("确认删除?");
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than 1 goes to delVideo, so callers must pass 1 for photos.
                if (picOrVideo == 1) {
                    delPic(pathstr, whichone);
                } else {
                    delVideo(pathstr, whichone);
                }
                window.dismiss();
            }
        });
        Button close = (Button) view.findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }

    /**
     * 删除视频
     * 
     * @param pathstr
     * @param whichone
     */
    private void delVideo(String pathstr, int whichone) {
        // Same remove-then-rebuild scheme as delPic for video groups 1-4, ending with a fresh
        // video '+' view.
        try {
            if (whichone == 1) {
                for (int i = 0; i < videolist.size(); i++) {
                    if (videolist.get(i).equals(pathstr)) {
                        videolist.remove(i);
                    }
                }
                video_ll.removeAllViews();
                for (int i = 0; i < videolist.size(); i++) {
                    video_ll.addView(createVideoView(videolist.get(i), 1));
                }
                video_ll.addView(createAddVideoView(1));
            } else if (whichone == 2) {
                for (int i = 0; i < workvideolist.size(); i++) {
                    if (workvideolist.get(i).equals(pathstr)) {
                        workvideolist.remove(i);
                    }
                }
                workvideo_ll.removeAllViews();
                for (int i = 0; i < workvideolist.size(); i++) {
                    workvideo_ll.addView(createVideoView(workvideolist.get(i), 2));
                }
                workvideo_ll.addView(createAddVideoView(2));
            } else if (whichone == 3) {
                for (int i = 0; i < guarvideolist.size(); i++) {
                    if (guarvideolist.get(i).equals(pathstr)) {
                        guarvideolist.remove(i);
                    }
                }
                guarvideo_ll.removeAllViews();
                for (int i = 0; i < guarvideolist.size(); i++) {
                    guarvideo_ll.addView(createVideoView(guarvideolist.get(i), 3));
                }
                guarvideo_ll.addView(createAddVideoView(3));
            } else if (whichone == 4) {
                for (int i = 0; i < guarworkvideolist.size(); i++) {
                    if (guarworkvideolist.get(i).equals(pathstr)) {
                        guarworkvideolist.remove(i);
                    }
                }
                guarworkvideo_ll.removeAllViews();
                for (int i = 0; i < guarworkvideolist.size(); i++) {
                    guarworkvideo_ll.addView(createVideoView(guarworkvideolist.get(i), 4));
                }
                guarworkvideo_ll.addView(createAddVideoView(4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加视频View
     * 
     * @param pathstr
     * @param whichone
     */
    private View createVideoView(final String pathstr, final int whichone) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.addpic_view, null);
        final ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        ImageView play_btn = (ImageView) view.findViewById(R.id.play_btn);
        // The play overlay is the only visual difference from a photo thumbnail.
        play_btn.setVisibility(View.VISIBLE);
        // Loads the preview from the video URI with the Ap.videoThumb suffix appended.
        Glide.with(getApplicationContext()).load(pathstr + Ap.videoThumb).into(add);
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback hands the stored URI to VideoViewActivity under the extra "url".
                startActivity(new Intent(Input_HomeVisitActivity.this, VideoViewActivity.class).putExtra("url", pathstr));
            }
        });
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelPop(2, pathstr, whichone);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never checked. Photo branches go ahead only if a file exists at path.
        // Video branches call data.getData(), and a null data throws an exception that the
        // branch's catch logs.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode ==================" + requestCode);

        if (requestCode == OUTDOOR_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    // The group number passed here (1, 2, 3, and 4, 5, 6 below) flows through
                    // compress, merge, save and uploadFile into message arg1.
                    compress(path, 1);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("RESULT_CAPTURE", "OUTDOOR_RESULT_CAPTURE Exception=========" + e1.getMessage());
            }
        } else if (requestCode == INDOOR_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 2);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("RESULT_CAPTURE", "INDOOR_RESULT_CAPTURE Exception=========" + e1.getLocalizedMessage());
            }
        } else if (requestCode == COMPANY_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 3);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("RESULT_CAPTURE", "COMPANY_RESULT_CAPTURE Exception=========" + e1.getLocalizedMessage());
            }
        } else if (requestCode == VIDEO_CAPTURE) {
            try {
                // The content Uri returned by the recorder is resolved to a file path through the
                // MediaStore DATA column, because SiliCompressor takes a path.
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    cursor.close();
                    // If the query finds no row, nothing is compressed and no dialog is shown.
                    compressVideo(this, filePath, 1);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("VIDEO_CAPTURE", "VIDEO_CAPTURE Exception=========" + e1.getMessage());
            }
        } else if (requestCode == WORKVIDEO_CAPTURE) {
            try {
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    Log.e("filePath", "filePath=========" + filePath);
                    cursor.close();
                    compressVideo(this, filePath, 2);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("VIDEO_CAPTURE", "VIDEO_CAPTURE Exception=========" + e1.getMessage());
            }
        } else if (requestCode == GUAROUTDOOR_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                Log.e("RESULT_CAPTURE", "file exists==================" + file.exists());
                if (file.exists()) {
                    compress(path, 4);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("RESULT_CAPTURE", "OUTDOOR_RESULT_CAPTURE Exception=========" + e1.getMessage());
            }
        } else if (requestCode == GUARINDOOR_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 5);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("RESULT_CAPTURE", "INDOOR_RESULT_CAPTURE Exception=========" + e1.getLocalizedMessage());
            }
        } else if (requestCode == GUARCOMPANY_RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, 6);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("RESULT_CAPTURE", "COMPANY_RESULT_CAPTURE Exception=========" + e1.getLocalizedMessage());
            }
        }else if (requestCode == GUARVIDEO_CAPTURE) {
            try {
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    cursor.close();
                    compressVideo(this, filePath, 3);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("VIDEO_CAPTURE", "VIDEO_CAPTURE Exception=========" + e1.getMessage());
            }
        } else if (requestCode == GUARWORKVIDEO_CAPTURE) {
            try {
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    cursor.close();
                    compressVideo(this, filePath, 4);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("VIDEO_CAPTURE", "VIDEO_CAPTURE Exception=========" + e1.getMessage());
            }
        }
    }

    /**
     * 压缩视频
     * @param mContext
     * @param videoPath
     * @param which 1：房屋视频，2：工作场所视频，3、4：担保人对应视频
     */
    private void compressVideo(final Context mContext, final String videoPath, final int which) {
        // Shows a new dialog that stays up through both compression and upload; uploadVideo
        // dismisses it at the end.
        waitingDialog = new WaitingDialog(this);
        waitingDialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Writes a re-encoded copy into Ap.imgSavePath using width 960, height 544 and
                    // bitrate 1000000. The returned path of that copy is what gets uploaded, not
                    // the original recording.
                    String newVideoPath = SiliCompressor.with(mContext).compressVideo(videoPath, Ap.imgSavePath, 960, 544, 1000000);
                    Log.e("compressVideo", "newVideoPath=======" + newVideoPath);
                    if (!"".equals(newVideoPath) && newVideoPath != null) {
                        // uploadVideo starts its own thread, so this worker ends right after
                        // handing the path over.
                        uploadVideo(newVideoPath, which);
                    } else {
                        waitingDialog.dismiss();
                        Message message = Message.obtain();
                        // Code 16 makes the handler toast the text carried in obj.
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
     * 添加水印
     * 
     * @param picpath
     *        图片路径
     */
    private void merge(final String picpath, final int whichOne) {
        // Decoding, geocoding, drawing and JPEG encoding all run on this worker thread; getAddress
        // calls the Geocoder from here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File f = new File(picpath);
                    Bitmap bitmap1 = BitmapFactory.decodeStream(new FileInputStream(picpath)); // 位图资源
                    int textSize = 110;
                    // Two text lines in 110 px yellow, each with a baseline measured up from the
                    // bottom edge: the address at height − 400 and the time at height − 200. For a
                    // 750-pixel-high image from compress, they land at y = 350 and y = 550. With
                    // recycle set, each call frees the bitmap it was given.
                    Bitmap bitmap2 = addTextWatermark(bitmap1, getAddress(), textSize, Color.YELLOW, 0, bitmap1.getHeight() - 400, true); // 加文本
                    Bitmap bitmap3 = addTextWatermark(bitmap2, getDateTime(), textSize, Color.YELLOW, 0, bitmap2.getHeight() - 200, true); // 加文本
                    // Overwrites the same file the photo came from; save then starts the upload.
                    // If anything above throws, the dialog is dismissed and nothing is uploaded.
                    save(bitmap3, f, Bitmap.CompressFormat.JPEG, true, whichOne);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                    Log.e("merge", "merge Exception========" + e1.getMessage());
                }
            }
        }).start();
    }

    /**
     * 添加文字到图片
     * 
     * @param src
     * @param content
     *        水印内容
     * @param textSize
     *        水印字体大小
     * @param color
     *        水印颜色
     * @param x
     *        开始绘制的横向位置
     * @param y
     *        开始绘制的纵向位置
     * @param recycle
     * @return
     */
    public static Bitmap addTextWatermark(Bitmap src, String content, int textSize, int color, float x, float y, boolean recycle) {
        // Returns null for a null or zero-sized bitmap or for null content. merge's inputs are
        // never null because getAddress and getDateTime fall back to "".
        if (isEmptyBitmap(src) || content == null) {
            return null;
        }
        // Canvas can only draw into a mutable bitmap, and a decoded bitmap may be immutable, so
        // the text is drawn on a mutable copy.
        Bitmap ret = src.copy(src.getConfig(), true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(ret);
        paint.setColor(color);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(content, 0, content.length(), bounds);
        // Canvas.drawText treats x as the left start and y as the text baseline, so y must be
        // above the bottom edge by at least the descent for the text to stay visible.
        canvas.drawText(content, x, y, paint); // 第二、三个参数即为水印文字位置
        // After this, src is freed when recycle is true, so callers must use only the returned
        // copy.
        if (recycle && !src.isRecycled()) {
            src.recycle();
        }
        return ret;
    }

    /**
     * 生成图片并存到文件中
     * @param src
     * @param file
     * @param format
     * @param recycle
     * @param which 1：房屋外观图，2：房屋内部图，3：经营场所图，4-6：担保人对应图
     * @return
     */
    private boolean save(Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle, final int which) {
        // Returns before the try block, so an empty bitmap starts no upload.
        if (isEmptyBitmap(src)) {
            return false;
        }
        OutputStream os;
        boolean ret = false;
        try {
            try {
                os = new BufferedOutputStream(new FileOutputStream(file));
                // Re-encodes at quality 70, replacing the compress() output that merge read.
                ret = src.compress(format, 70, os);
                os.close();
                if (recycle && !src.isRecycled()) {
                    src.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }
            }
        } finally {
            // The upload sits in finally, so it is attempted even when writing threw an
            // IOException. The return value is ignored by merge.
            uploadFile(file.getPath(), which);
        }
        return ret;
    }

    public static boolean isEmptyBitmap(Bitmap src) {
        // Null and any zero width or height both count as empty.
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }

    /**
     * 调起系统相机
     * 
     */
    public String openCaptureActivity(int code) {
        // 指定调用相机拍照后照片的储存路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The directory must exist before the camera can write into it.
        verifyDirectory(STROAGE_CAPTURE);
        // For example <external storage>/elrania/Caches/Images/capture/ followed by the
        // time-based name and .jpg. Each capture overwrites the field, so only the most recent
        // request's path is known.
        path = String.format("%1$s%2$s.jpg", STROAGE_CAPTURE, getNameByDate());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        // The request code decides which group the photo joins when onActivityResult runs.
        startActivityForResult(intent, code);
        Log.e("", "path======" + path);
        return path;
    }

    /**
     * If a plain file occupies the path, it is deleted so that mkdirs can create the directory
     * chain. mkdirs' result is not checked.
     */
    public static void verifyDirectory(String directory) {
        File file = new File(directory);
        if (file.exists()) {
            if (file.isDirectory()) {
                return;
            }
            file.delete();
        }
        file.mkdirs();
    }

    public static String getNameByDate() {
        // Digits only, with no separators: year, month, day, hour on the 12-hour clock (hh),
        // minutes, seconds and milliseconds. The result is used as the capture file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSS", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * 拍摄图片弹窗
     * 
     * @param whichone
     *        1：房屋外观，2：房屋内部，3：经营场所，4-6：担保人对应项
     */
    private void showPicPopwindow(final int whichone) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the video-record popup layout and relabels its capture button for photos.
        View view = inflater.inflate(R.layout.recordvideo_popwindow, null);
        final PopupWindow window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation((View) findViewById(R.id.btn), Gravity.BOTTOM, 0, 0);
        Button capture_btn = (Button) view.findViewById(R.id.capture_btn);
        capture_btn.setText("拍摄照片");
        capture_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Maps group numbers 1-6 to the six photo capture request codes; other values just
                // close the popup.
                if (whichone == 1) {
                    openCaptureActivity(OUTDOOR_RESULT_CAPTURE);
                } else if (whichone == 2) {
                    openCaptureActivity(INDOOR_RESULT_CAPTURE);
                } else if (whichone == 3) {
                    openCaptureActivity(COMPANY_RESULT_CAPTURE);
                } else if (whichone == 4) {
                    openCaptureActivity(GUAROUTDOOR_RESULT_CAPTURE);
                } else if (whichone == 5) {
                    openCaptureActivity(GUARINDOOR_RESULT_CAPTURE);
                } else if (whichone == 6) {
                    openCaptureActivity(GUARCOMPANY_RESULT_CAPTURE);
                }

                window.dismiss();
            }
        });
        Button close = (Button) view.findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }

    /**
     * 添加‘+’按钮View
     * 
     * @param whichone
     *        1：房屋外观，2：房屋内部，3：经营场所，4-6：担保人对应项
     */
    private View createAddView(final int whichone) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.addpic_view, null);
        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        // The '+' view is not an item, so it has no delete icon.
        del.setVisibility(View.GONE);
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicPopwindow(whichone);
            }
        });
        return view;
    }

    private void initView() {
        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        outdoorpic_ll = (LinearLayout) findViewById(R.id.outdoorpic_ll);
        indoorpic_ll = (LinearLayout) findViewById(R.id.indoorpic_ll);
        video_ll = (LinearLayout) findViewById(R.id.video_ll);
        companypic_ll = (LinearLayout) findViewById(R.id.companypic_ll);
        outdoorpic_et = (EditText) findViewById(R.id.outdoorpic_et);
        indoorpic_et = (EditText) findViewById(R.id.indoorpic_et);
        video_et = (EditText) findViewById(R.id.video_et);
        company_et = (EditText) findViewById(R.id.company_et);
        workvideo_ll = (LinearLayout) findViewById(R.id.workvideo_ll);
        workvideo_et = (EditText) findViewById(R.id.workvideo_et);
        companyvisit = (LinearLayout) findViewById(R.id.companyvisit);
        bzrcompanyvisit = (LinearLayout) findViewById(R.id.bzrcompanyvisit);
        // Only the exact value "3" hides both business-premises sections, the main one and the
        // guarantor one. A null consumeType leaves them visible.
        if ("3".equals(consumeType)) {
            companyvisit.setVisibility(View.GONE);
            bzrcompanyvisit.setVisibility(View.GONE);
        } else {
            companyvisit.setVisibility(View.VISIBLE);
            bzrcompanyvisit.setVisibility(View.VISIBLE);
        }

        // The guarantor container keeps its layout visibility until fillData applies isGuarantor.
        guar_ll = (LinearLayout) findViewById(R.id.guar_ll);
        guaroutdoorpic_ll = (LinearLayout) findViewById(R.id.guaroutdoorpic_ll);
        guarindoorpic_ll = (LinearLayout) findViewById(R.id.guarindoorpic_ll);
        guarvideo_ll = (LinearLayout) findViewById(R.id.guarvideo_ll);
        guarcompanypic_ll = (LinearLayout) findViewById(R.id.guarcompanypic_ll);
        guarworkvideo_ll = (LinearLayout) findViewById(R.id.guarworkvideo_ll);
        guaroutdoorpic_et = (EditText) findViewById(R.id.guaroutdoorpic_et);
        guarindoorpic_et = (EditText) findViewById(R.id.guarindoorpic_et);
        guarvideo_et = (EditText) findViewById(R.id.guarvideo_et);
        guarcompany_et = (EditText) findViewById(R.id.guarcompany_et);
        guarworkvideo_et = (EditText) findViewById(R.id.guarworkvideo_et);

        btn = (Button) findViewById(R.id.btn);
        // Besides submitting, this button is the anchor view for every popup on the screen.
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitStep();
            }
        });

        // 显示添加按钮
        outdoorpic_ll.addView(createAddView(1));
        // Each row starts with only its '+' view; showPhoto and showVideo insert items in front of
        // it.
        indoorpic_ll.addView(createAddView(2));
        companypic_ll.addView(createAddView(3));
        video_ll.addView(createAddVideoView(1));
        workvideo_ll.addView(createAddVideoView(2));

        guaroutdoorpic_ll.addView(createAddView(4));
        guarindoorpic_ll.addView(createAddView(5));
        guarcompanypic_ll.addView(createAddView(6));
        guarvideo_ll.addView(createAddVideoView(3));
        guarworkvideo_ll.addView(createAddVideoView(4));
    }

    /**
     * 添加视频上传‘+’View
     * 
     * @param whichone
     */
    private View createAddVideoView(final int whichone) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.addpic_view, null);
        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        // Same layout as a thumbnail with the delete icon hidden. Tapping it opens the recording
        // popup for the group.
        del.setVisibility(View.GONE);
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoPopwindow(whichone);
            }
        });
        return view;
    }

    /**
     * 视频录制弹窗
     * 
     * @param whichone
     */
    private void showVideoPopwindow(final int whichone) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.recordvideo_popwindow, null);
        final PopupWindow window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation((View) findViewById(R.id.btn), Gravity.BOTTOM, 0, 0);
        Button capture_btn = (Button) view.findViewById(R.id.capture_btn);
        capture_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // EXTRA_VIDEO_QUALITY 1 requests high quality, and EXTRA_DURATION_LIMIT is in
                // seconds, so recordings stop at 10 seconds.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 视频质量
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);// 视频时长
                // Maps video groups 1-4 to their request codes; other values only dismiss the
                // popup.
                if (whichone == 1) {
                    startActivityForResult(intent, VIDEO_CAPTURE);
                } else if (whichone == 2) {
                    startActivityForResult(intent, WORKVIDEO_CAPTURE);
                }else if (whichone == 3) {
                    startActivityForResult(intent, GUARVIDEO_CAPTURE);
                }else if (whichone == 4) {
                    startActivityForResult(intent, GUARWORKVIDEO_CAPTURE);
                }
                window.dismiss();
            }
        });
        Button close = (Button) view.findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }

    /**
     * Runs on the main thread from onActivityResult. It downsamples the photo so it is no larger
     * than about the screen, re-encodes it as JPEG at Ap.imageQuality over the same file, then
     * shows a dialog and starts merge.
     */
    public void compress(String srcPath, final int which) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float hh = dm.heightPixels;// 屏幕高
        float ww = dm.widthPixels;// 屏幕宽
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only reads the image size into outWidth and outHeight, without
        // allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int size = 0;
        // An image no larger than the screen in both directions decodes at full size.
        if (w <= ww && h <= hh) {
            size = 1;
        } else {
            // The scale is taken along the longer side and rounded up to a power of two. On a
            // 1080×1920 screen, a 4000×3000 photo gives 4000/1080 ≈ 3.70, log2 ≈ 1.89, ceil 2,
            // inSampleSize 4, so it decodes at 1000×750.
            double scale = w >= h ? w / ww : h / hh;// 缩放
            double log = Math.log(scale) / Math.log(2);// log
            double logCeil = Math.ceil(log);// 天花板
            size = (int) Math.pow(2, logCeil);
        }
        opts.inSampleSize = size;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);// 取得图片
        ByteArrayOutputStream baos = new ByteArrayOutputStream();// 实例化字节数组输出流
        int quality = Ap.imageQuality;// 图片品质百分比
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 压缩品质并输出
        System.out.println(baos.toByteArray().length);
        try {
            // The file is written back to srcPath; Ap.imgSavePath is only made to exist here.
            File fdir = new File(Ap.imgSavePath);
            if (!fdir.exists()) {
                fdir.mkdirs();
            }
            baos.writeTo(new FileOutputStream(srcPath));// 保存图片到手机内存 U盘
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.flush();
                baos.close();
                // In finally, so the dialog and merge start even if writing failed. merge reads
                // the field path, which every caller has also passed as srcPath.
                waitingDialog = new WaitingDialog(this);
                waitingDialog.show();
                merge(path, which);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                Log.e("compress", "==========");
            }
        }
    }

    /**
     * 放宽VM策略，使拍照时可以直接传file:// Uri给相机
     */
    private void initPhotoError() {
        // The policy is built and installed before detectFileUriExposure is called on the builder,
        // so the installed policy does not contain that detection.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * 获取定位地址
     */
    private String getAddress() {
        // Returns "" whenever the fine-location permission is missing or any step throws, for
        // example a null last-known location or an empty geocoder result.
        String address = "";
        try {
            // 检查是否有定位权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // 查找到服务提供者
                Criteria criteria = new Criteria();
                // Coarse accuracy at low power, with no altitude or bearing needed.
                // getBestProvider(criteria, true) considers only enabled providers.
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setCostAllowed(true);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                String locationProvider = locationManager.getBestProvider(criteria, true);
                // Uses the provider's cached fix and never requests a new one, so the location may
                // be old or null.
                Location location = locationManager.getLastKnownLocation(locationProvider);
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                // Asks for one address only; the Geocoder call blocks, which is acceptable because
                // merge calls this method off the main thread.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                Log.e("addresses", "addresses=========" + String.valueOf(addresses.get(0)));

                if (addresses.get(0).getMaxAddressLineIndex() > 0) {
                    address = addresses.get(0).getAddressLine(0);
                    if (address.length() < 3 && addresses.get(0).getMaxAddressLineIndex() > 1) {
                        address = address + addresses.get(0).getAddressLine(1);
                    }
                }

                if ("".equals(address) || address == null) {
                    address = address + addresses.get(0).getAddressLine(0);
                }
                // The last fallback concatenates admin area, locality and thoroughfare, skipping
                // any that are null or empty.
                if ("".equals(address) || address == null) {
                    if (!"".equals(addresses.get(0).getAdminArea()) && addresses.get(0).getAdminArea() != null) {
                        address = addresses.get(0).getAdminArea();
                    }
                    if (!"".equals(addresses.get(0).getLocality()) && addresses.get(0).getLocality() != null) {
                        address += addresses.get(0).getLocality();
                    }
                    if (!"".equals(addresses.get(0).getThoroughfare()) && addresses.get(0).getThoroughfare() != null) {
                        address += addresses.get(0).getThoroughfare();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getAddress", "getAddress Exception=========" + e.getMessage());
        }
        return address;
    }

    /**
     * 获取系统时间
     * 
     */
    private String getDateTime() {
        String datetime = "";
        try {
            // Uses the 24-hour HH field with Chinese year, month and day markers; this text is the
            // second watermark line.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            datetime = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datetime;
    }

    /**
     * 填充Activity数据
     * 
     * @param obj
     */
    private void fillData(JSONObject obj) {
        try {
            // isGuarantor "0" shows the guarantor container; any other value hides it, and a
            // missing key leaves it unchanged.
            if (obj.has("personal")) {
                JSONObject person = obj.getJSONObject("personal");
                if (person.has("isGuarantor")) {
                    if ("0".equals(person.getString("isGuarantor"))) {
                        guar_ll.setVisibility(View.VISIBLE);
                    } else {
                        guar_ll.setVisibility(View.GONE);
                    }
                }
            }
            // Fetched data is read from homgVisit, with guarantor fields under gua-prefixed keys,
            // while submitStep writes under personal and guarantor with unprefixed keys.
            if (obj.has("homgVisit")) {
                JSONObject homevisit = obj.getJSONObject("homgVisit");
                if (homevisit.has("homeVisitImgsArrs")) {
                    JSONArray hv1 = homevisit.getJSONArray("homeVisitImgsArrs");// 房屋外观图列表
                    for (int i = 0; i < hv1.length(); i++) {
                        // showPhoto adds to the list as well as the row, so fetched items are sent
                        // back on the next submit. Each item is subject to the 15-item row cap.
                        showPhoto(hv1.get(i).toString(), 1);
                    }
                }
                if (homevisit.has("homeVisit2ImgsArrs")) {
                    JSONArray hv2 = homevisit.getJSONArray("homeVisit2ImgsArrs");// 房屋内部图列表
                    for (int i = 0; i < hv2.length(); i++) {
                        showPhoto(hv2.get(i).toString(), 2);
                    }
                }
                if (homevisit.has("businessVisitImgsArrs")) {
                    JSONArray company = homevisit.getJSONArray("businessVisitImgsArrs");// 经营场所图列表
                    for (int i = 0; i < company.length(); i++) {
                        showPhoto(company.get(i).toString(), 3);
                    }
                }
                if (homevisit.has("homeVisitVideoArrs")) {
                    JSONArray video = homevisit.getJSONArray("homeVisitVideoArrs");// 房屋视频列表
                    for (int i = 0; i < video.length(); i++) {
                        showVideo(video.get(i).toString(), 1);
                    }
                }
                if (homevisit.has("businessVideoArrs")) {
                    JSONArray video = homevisit.getJSONArray("businessVideoArrs");// 工作场所视频列表
                    for (int i = 0; i < video.length(); i++) {
                        showVideo(video.get(i).toString(), 2);
                    }
                }
                if (homevisit.has("homeMemo")) {
                    outdoorpic_et.setText(homevisit.getString("homeMemo"));// 房屋外观备注
                }
                if (homevisit.has("homeMemo2")) {
                    indoorpic_et.setText(homevisit.getString("homeMemo2"));// 房屋内部备注
                }
                if (homevisit.has("businessMemo")) {
                    company_et.setText(homevisit.getString("businessMemo"));// 经营场所备注
                }
                if (homevisit.has("homeVideoMemo")) {
                    video_et.setText(homevisit.getString("homeVideoMemo"));// 房屋视频备注
                }
                if (homevisit.has("businessVideoMemo")) {
                    workvideo_et.setText(homevisit.getString("businessVideoMemo"));// 工作场所视频备注
                }

                // Guarantor groups 4-6 for photos and 3-4 for videos are filled from the
                // gua-prefixed arrays of the same object.
                if (homevisit.has("guaHomeVisitImgsArrs")) {
                    JSONArray hv1 = homevisit.getJSONArray("guaHomeVisitImgsArrs");// 房屋外观图列表
                    for (int i = 0; i < hv1.length(); i++) {
                        showPhoto(hv1.get(i).toString(), 4);
                    }
                }
                if (homevisit.has("guaHomeVisit2ImgsArrs")) {
                    JSONArray hv2 = homevisit.getJSONArray("guaHomeVisit2ImgsArrs");// 房屋内部图列表
                    for (int i = 0; i < hv2.length(); i++) {
                        showPhoto(hv2.get(i).toString(), 5);
                    }
                }
                if (homevisit.has("guaBusinessVisitImgsArrs")) {
                    JSONArray company = homevisit.getJSONArray("guaBusinessVisitImgsArrs");// 经营场所图列表
                    for (int i = 0; i < company.length(); i++) {
                        showPhoto(company.get(i).toString(), 6);
                    }
                }
                if (homevisit.has("guaHomeVisitVideoArrs")) {
                    JSONArray video = homevisit.getJSONArray("guaHomeVisitVideoArrs");// 房屋视频列表
                    for (int i = 0; i < video.length(); i++) {
                        showVideo(video.get(i).toString(), 3);
                    }
                }
                if (homevisit.has("guaBusinessVideoArrs")) {
                    JSONArray video = homevisit.getJSONArray("guaBusinessVideoArrs");// 工作场所视频列表
                    for (int i = 0; i < video.length(); i++) {
                        showVideo(video.get(i).toString(), 4);
                    }
                }
                if (homevisit.has("guaHomeMemo")) {
                    guaroutdoorpic_et.setText(homevisit.getString("guaHomeMemo"));// 房屋外观备注
                }
                if (homevisit.has("guaHomeMemo2")) {
                    guarindoorpic_et.setText(homevisit.getString("guaHomeMemo2"));// 房屋内部备注
                }
                if (homevisit.has("guaBusinessMemo")) {
                    guarcompany_et.setText(homevisit.getString("guaBusinessMemo"));// 经营场所备注
                }
                if (homevisit.has("guaHomeVideoMemo")) {
                    guarvideo_et.setText(homevisit.getString("guaHomeVideoMemo"));// 房屋视频备注
                }
                if (homevisit.has("guaBusinessVideoMemo")) {
                    guarworkvideo_et.setText(homevisit.getString("guaBusinessVideoMemo"));// 工作场所视频备注
                }
            }
        } catch (Exception e) {
            // Filling stops at the first failing key; groups already added stay in place.
            e.printStackTrace();
            Log.e("", "fillData Exception========" + e.getMessage());
        }
    }

    private void getIntentParams() {
        // An absent extra yields null; each consumer of these fields handles null as shown in
        // onCreate, initView and submitStep.
        orderid = getIntent().getStringExtra("id");
        loansType = getIntent().getStringExtra("loansType");
        consumeType = getIntent().getStringExtra("consumeType");
    }

    /**
     * Dispatches worker results on the main looper. Codes: 1 save result, 2 photo upload, 3 video
     * upload, 4 order fetch, 9 generic failure toast, 16 toast of the text in obj.
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:// 保存或提交步骤信息
                try {
                    JSONObject rootObj = new JSONObject(msg.obj.toString());
                    String code = rootObj.getString("ret");
                    String mess = rootObj.getString("message");
                    // ret is compared as a string against Ap.SuccessCode; a missing ret or message
                    // key throws and lands in the catch.
                    if (code.equals(String.valueOf(Ap.SuccessCode))) {
                        String oid = rootObj.getJSONObject("result").getString("id");
                        AppToast.show("保存成功!");
                        // Returns result code 1 with the server-assigned order id added to the
                        // launching intent, then closes the screen.
                        Input_HomeVisitActivity.this.setResult(1, getIntent().putExtra("id", oid));
                        finish();
                    } else {
                        if (mess != null && !"".equals(mess)) {
                            AppToast.show(mess);
                        } else {
                            AppToast.show(getString(R.string.backdataerror));
                        }
                    }
                } catch (Exception e) {
                    // Parse failures in cases 1 and 4 are only printed, with no toast.
                    e.printStackTrace();
                }
                break;
            case 2:// 图片上传
                try {
                    JSONObject rootObj = new JSONObject(msg.obj.toString());
                    String code = rootObj.getString("ret");
                    String mess = rootObj.getString("message");
                    if (code.equals(String.valueOf(Ap.SuccessCode))) {
                        JSONArray picja = rootObj.getJSONObject("result").getJSONArray("uris");
                        // Takes the first URI of result.uris and gives it to the group in arg1,
                        // which adds it to both the list and the row.
                        showPhoto(picja.get(0).toString(), msg.arg1);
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
                break;
            case 3:// 视频上传
                try {
                    JSONObject rootObj = new JSONObject(msg.obj.toString());
                    String code = rootObj.getString("ret");
                    String mess = rootObj.getString("message");
                    if (code.equals(String.valueOf(Ap.SuccessCode))) {
                        // The video reply carries its URI in result.hv[0]; arg1 is the video group
                        // 1-4.
                        JSONArray videoja = rootObj.getJSONObject("result").getJSONArray("hv");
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
            case 4:// 获取订单数据
                try {
                    JSONObject rootObj = new JSONObject(msg.obj.toString());
                    String code = rootObj.getString("ret");
                    String mess = rootObj.getString("message");
                    if (code.equals(String.valueOf(Ap.SuccessCode))) {
                        // Only result is passed on; fillData then reads personal and homgVisit
                        // inside it.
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
                // Covers empty, non-JSON and failed requests from all four workers with one
                // generic message.
                AppToast.show(getString(R.string.backdataerror));
                break;
            case 16:
                AppToast.show(msg.obj.toString());
                break;
            }
        }
    }
}
