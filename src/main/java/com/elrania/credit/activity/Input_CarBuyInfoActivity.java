/*
 * Edits one step of a loan application: loan amount, term, invoice and assessed amounts, purpose,
 * memo, a derived mortgage rate and a strip of uploaded pictures, then saves them with a POST to
 * the data service. When started with an order id, it first fetches the saved application on a
 * worker thread and fills the form. Each network call runs on its own thread and hands its outcome
 * to MessageHandler on the main looper by message code: 1 save result, 2 upload result, 3 rate
 * recalculation, 4 loaded data, 9 generic failure. Pictures from the camera or the album are
 * downsampled, recompressed as JPEG and uploaded one by one. The server URI returned for each
 * picture is kept in selected and shown in pic_ll ahead of a trailing add tile.
 */
package com.elrania.credit.activity;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 输入 - 第二步
 */
public class Input_CarBuyInfoActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult. onActivityResult branches on them:
     * RESULT_ALBUM comes back from ImageSelector, and RESULT_CAPTURE from the system camera.
     */
    public static final int RESULT_ALBUM = 2001;        //相册
    public static final int RESULT_CAPTURE = 2002;        //拍照

    //path
    public static final String BASE_STROAGE_PATH = String.format("%1$s/elrania/", Environment.getExternalStorageDirectory().getPath());
    /**
     * Each derived path ends with a slash so the next format can append a folder name directly:
     * storage root, then elrania/, Caches/, Images/.
     */
    public static final String CACHE_STROAGE_PATH = String.format("%1$sCaches/", BASE_STROAGE_PATH);
    public static final String CACHE_IMAGE_STROAGE_PATH = String.format("%1$sImages/", CACHE_STROAGE_PATH);
    /**
     * Resolves to <external storage>/elrania/Caches/Images/capture/.
     */
    public static final String STROAGE_CAPTURE = String.format("%1$scapture/", CACHE_IMAGE_STROAGE_PATH);

    //UI
    WaitingDialog waitingDialog;
    ImageButton im_titlebar_left;
    EditText amount_et;                     //申请贷款金额
    EditText billprice_et;                  //发票金额
    EditText assevalue_et;                  //车辆评估金额
    EditText time_et;                       //申请期限
    EditText use_et;                        //具体用途
    EditText memo_et;                       //备忘
    /**
     * Shows the rate computed in handler case 3 with a percent sign. submitStep sends this text
     * exactly as displayed, suffix included.
     */
    TextView diya_tv;                       //抵押率
    RelativeLayout assevalue_rl;
    /**
     * Holds one tile per picture followed by the add tile from createAddView. New tiles are
     * inserted at getChildCount() - 1 so the add tile stays last, and the add tile is removed once
     * the strip reaches 16 children.
     */
    LinearLayout pic_ll;
    Button btn;                             //提交

    /**
     * Bound to the main looper in onCreate, so handleMessage touches views on the UI thread while
     * the worker threads only post messages.
     */
    private Handler messageHandler;
    /**
     * Camera output file chosen in openCaptureActivity. onActivityResult reads it back for
     * RESULT_CAPTURE because the camera result carries no path.
     */
    private String path = "";
    /**
     * Last formatted rate, without the percent sign that diya_tv adds.
     */
    private String diyapercent = "";
    /**
     * Holds URIs returned by the upload service or loaded by fillData, not local file paths.
     * submitStep sends them as loanUseImgsArrs, and their count limits how many album pictures can
     * still be picked.
     */
    private ArrayList<String> selected = new ArrayList<>();        //已上传图片的地址
    /**
     * From the intent extra "id", and null when the extra is absent. A non-empty value makes
     * onCreate load the saved application and makes submitStep include it as id.
     */
    private String orderid = "";
    /**
     * "1" hides the assessed-value row and bases the rate on the invoice amount. Any other value,
     * null included, shows the row and uses the assessed value.
     */
    private String loansType = "";
    private String consumeType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initView runs, because initView picks which amount row to show
        // and which hint to set from loansType.
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_carbuyinfo);

        initPhotoError();

        waitingDialog = new WaitingDialog(this);
        initView();

        // The handler has to exist before getData starts, since that thread posts its result to
        // messageHandler. The text watchers from initView also use it, but only once text changes.
        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);

        // "".equals is tested first and tolerates null. A null or empty id means nothing is
        // fetched and the form starts blank.
        if (!"".equals(orderid) && orderid != null) {
            getData();
        }
    }

    /*
     *  获取贷款申请信息
     */
    private void getData() {
        // Without a network connection only a toast is shown and no request is made.
        if (Ap.isNetworkConnected()) {
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The endpoint is the dataserviceurl string resource followed by the
                        // inter_getapplyinfo path, with the order id as form field "id".
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_getapplyinfo);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("id", orderid);

                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("getData", "strResult========" + strResult);
                        // Only a reply starting with "{" is treated as JSON. An empty, null or
                        // other reply goes out as code 9, the generic error toast.
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            waitingDialog.dismiss();

                            Message message = Message.obtain();
                            // Code 4 makes the handler parse the reply and call fillData on the
                            // main thread.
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

    /*
     *  上传文件
     */
    private void uploadFile(final String pathstr) {
        if (Ap.isNetworkConnected()) {
            // A dialog that is already showing, such as one from an earlier upload in the same
            // album batch, is reused, so back-to-back uploads share one dialog.
            if (!waitingDialog.isShowing()) {
                waitingDialog = new WaitingDialog(this);
                waitingDialog.show();
            }

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // "uris" is appended to the upload path. Handler case 2 reads the reply
                        // under result.uris.
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_uploadpic) + "uris";
                        Map<String, String> map = new HashMap<String, String>();
                        Map<String, File> filemap = new HashMap<String, File>();
                        // Sends one file under the part name "0", with no plain form fields.
                        filemap.put("0", new File(pathstr));

                        String strResult = Ap.postFile(strUrlPath, map, filemap);

                        Log.e("uploadFile", "strResult========" + strResult);
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            Message message = Message.obtain();
                            // Code 2 adds the first returned URI to selected and inserts its tile
                            // into pic_ll.
                            message.what = 2;
                            message.obj = strResult;
                            messageHandler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = "";
                            messageHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        waitingDialog.dismiss();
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

    /*
     *   保存
     */
    private void submitStep() {
        if (Ap.isNetworkConnected()) {
            // Unlike uploadFile, a fresh dialog is created on every save.
            waitingDialog = new WaitingDialog(this);
            waitingDialog.show();

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_saveinput);

                        JSONObject obj = new JSONObject();
                        // moduleNum "2" tags this step. The id key is added only when an order id
                        // was passed in; otherwise the request carries no id.
                        obj.put("moduleNum", "2");
                        if (!"".equals(orderid) && orderid != null) {
                            obj.put("id", orderid);
                        }
                        obj.put("loansType", loansType);
                        obj.put("consumeType", consumeType);

                        // Each field is sent as its raw text, or as an empty string when blank, so
                        // every key is present in the request.
                        if (amount_et.length() > 0) {
                            obj.put("loansMoney", amount_et.getText().toString());
                        } else {
                            obj.put("loansMoney", "");
                        }

                        if (time_et.length() > 0) {
                            obj.put("month", time_et.getText().toString());
                        } else {
                            obj.put("month", "");
                        }

                        if (billprice_et.length() > 0) {
                            obj.put("billMoney", billprice_et.getText().toString());
                        } else {
                            obj.put("billMoney", "");
                        }

                        if (assevalue_et.length() > 0) {
                            obj.put("assessMoney", assevalue_et.getText().toString());
                        } else {
                            obj.put("assessMoney", "");
                        }

                        // This is the displayed rate text, such as "80.00%" from case 3, or
                        // whatever fillData loaded.
                        if (diya_tv.length() > 0) {
                            obj.put("mortgageRate", diya_tv.getText().toString());
                        } else {
                            obj.put("mortgageRate", "");
                        }

                        if (use_et.length() > 0) {
                            obj.put("loanUse", use_et.getText().toString());
                        } else {
                            obj.put("loanUse", "");
                        }

                        if (memo_et.length() > 0) {
                            obj.put("loanUseMemo", memo_et.getText().toString());
                        } else {
                            obj.put("loanUseMemo", "");
                        }

                        // With no pictures, an empty JSON array is still sent rather than leaving
                        // out the key.
                        if (selected.size() > 0) {
                            JSONArray picja = new JSONArray();
                            for (int i = 0; i < selected.size(); i++) {
                                picja.put(selected.get(i));
                            }

                            obj.put("loanUseImgsArrs", picja);
                        } else {
                            JSONArray picja = new JSONArray();
                            obj.put("loanUseImgsArrs", picja);
                        }

                        Map<String, String> params = new HashMap<String, String>();
                        // The whole object is serialized into the single form field "param".
                        params.put("param", obj.toString());

                        String strResult = Ap.submitPostData(strUrlPath, params, true);

                        Log.e("submitStep", "strResult========" + strResult);
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            waitingDialog.dismiss();

                            Message message = Message.obtain();
                            // Code 1 lets the handler check ret and, on success, return the saved
                            // id to the caller.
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

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode ==================" + requestCode);

        // resultCode is not checked. For the album, a null data intent means nothing is done. For
        // the camera, only the existence of the output file decides.
        if (requestCode == RESULT_ALBUM) {
            if (data != null) {         //相册
                try {
                    // ImageSelector returns the chosen paths under "select_result". Each path is
                    // compressed and uploaded on its own, so one upload thread starts per picture.
                    // A missing list throws inside the try and is only logged.
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    for (int i = 0; i < list.size(); i++) {
                        compress(list.get(i), RESULT_ALBUM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == RESULT_CAPTURE) {
            // The camera writes to the path set by openCaptureActivity. If no file was written
            // there, nothing is compressed or uploaded.
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, RESULT_CAPTURE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
            }
        }
    }

    /*
           压缩并上传
           @param srcPath
           @param which
     */
    @SuppressWarnings("deprecation")
    public void compress(String srcPath, int which) {
        // Screen size in pixels sets the target, so the picture is subsampled until its longer
        // side roughly fits the matching screen dimension.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float hh = dm.heightPixels;// 屏幕高
        float ww = dm.widthPixels;// 屏幕宽

        BitmapFactory.Options newOpts = new BitmapFactory.Options();

        //局部变量
        int h, w;

        // 只读取图片尺寸，此时把options.inJustDecodeBounds 设为true
        newOpts.inJustDecodeBounds = true;
        // The bounds-only decode fills outWidth and outHeight without allocating pixels. The flag
        // is cleared afterwards so the second decode returns a bitmap.
        BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        w = newOpts.outWidth;
        h = newOpts.outHeight;

        // For landscape or square pictures the ratio compares width to screen width, otherwise
        // height to screen height. The int is divided by a float, so the result keeps its
        // fraction.
        float ratio = ((w >= h) ? (w / ww) : (h / hh));
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        if (w > ww || h > hh) {// 超出屏幕时按较大的一边缩放
            // be = ceil(log2(ratio)) and inSampleSize = 2^be. Example on a 1080x1920 screen: a
            // 4000x3000 picture gives ratio ≈ 3.70, log2 ≈ 1.89, be 2 and inSampleSize 4, which
            // decodes to 1000x750. A 1200x1500 picture gives ratio 1500/1920 ≈ 0.78, so be is 0
            // and inSampleSize is 1, with no subsampling.
            int be = (int) (Math.ceil(Math.log(ratio) / Math.log(2.0d)));

            //inSampleSize表示图片宽或高为原来的1/inSampleSize
            newOpts.inSampleSize = (int) Math.pow(2.0d, be);
        }

        Log.e("compress", "opts.inSampleSize======" + newOpts.inSampleSize);

        // This second decode applies inSampleSize. Pictures that fit the screen keep the default
        // value of 0, which BitmapFactory treats as 1.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality comes from Ap.imageQuality, and the output is JPEG whatever the source format
        // was.
        int quality = Ap.imageQuality;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        System.out.println(baos.toByteArray().length);
        File fdir = new File(Ap.imgSavePath);
        // The compressed JPEG goes to Ap.imgSavePath under the file's own name, so a picked album
        // file stays as it was; the upload sends the copy.
        File out = new File(fdir, new File(srcPath).getName());
        try {
            if (!fdir.exists()) {
                fdir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(out);
            baos.writeTo(fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.flush();
                baos.close();
                // The upload runs in finally, so it starts even if writing the compressed copy
                // failed. It then sends whatever file is at that copy's path.
                uploadFile(out.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
        创建添加的view
     */
    private View createPicView(final String pathstr) {
        // The tile shows the stored URI's thumbnail. Tapping it opens the viewer over all of
        // selected, starting at this picture, and the delete icon asks for confirmation first.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.addpic_view, null);

        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        // Ap.imageThumb is appended only for loading. selected keeps the bare URI, which is what
        // gets submitted and deleted.
        Glide.with(getApplicationContext()).load(pathstr + Ap.imageThumb).into(add); //显示小图

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ap.imageViewer(Input_CarBuyInfoActivity.this, selected, pathstr);
            }
        });

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelPop(pathstr);
            }
        });

        return view;
    }

    /*
    删除图片
     */
    private void delPic(final String pathstr) {
        // Removes the matching entries and then rebuilds the whole strip from selected, always
        // ending with a fresh add tile. Deleting from a full strip therefore brings the add tile
        // back.
        try {
            for (int i = 0; i < selected.size(); i++) {
                if (selected.get(i).equals(pathstr)) {
                    selected.remove(i);
                }
            }

            pic_ll.removeAllViews();
            for (int i = 0; i < selected.size(); i++) {
                pic_ll.addView(createPicView(selected.get(i)));
            }
            pic_ll.addView(createAddView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        删除图片的pop
     */
    private void showDelPop(final String pathstr) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.dialog_popwindow, null);

        // A full-screen popup anchored at the bottom of the window holding R.id.btn. Confirm
        // deletes pathstr and closes it; close only closes it.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus plus a background drawable let the popup take the back key and close on it.
        window.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);

        // 设置PopupWindow 显示和隐藏时的动画
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        window.showAtLocation((View) findViewById(R.id.btn), Gravity.BOTTOM, 0, 0);

        TextView text_tv = (TextView) view.findViewById(R.id.text_tv);
        text_tv.setText("确认删除?");
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delPic(pathstr);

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

        // popWindow消失监听方法
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }

    /*
     *   初始化控件
     */
    private void initView() {
        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        amount_et = (EditText) findViewById(R.id.amount_et);
        billprice_et = (EditText) findViewById(R.id.billprice_et);
        use_et = (EditText) findViewById(R.id.use_et);
        memo_et = (EditText) findViewById(R.id.memo_et);
        time_et = (EditText) findViewById(R.id.time_et);
        diya_tv = (TextView) findViewById(R.id.diya_tv);
        pic_ll = (LinearLayout) findViewById(R.id.pic_ll);
        btn = (Button) findViewById(R.id.btn);

        assevalue_et = (EditText) findViewById(R.id.assevalue_et);
        assevalue_rl = (RelativeLayout) findViewById(R.id.assevalue_rl);

        // loansType decides which base case 3 uses for the rate, so the assessed row is shown
        // exactly when the assessed value is used.
        if ("1".equals(loansType)) {        //loansType 为 1 时不显示评估金额
            assevalue_rl.setVisibility(View.GONE);
        } else {        //其他类型时，发票金额无发票可不填,显示车辆评估金额
            billprice_et.setHint("无发票可不填");
            assevalue_rl.setVisibility(View.VISIBLE);
        }

        // All three watchers debounce the same way: each edit cancels a pending code 3 and
        // schedules a new one a second later. The rate is recomputed only once typing pauses;
        // typing "80000" quickly posts five messages, and only the last one runs.
        amount_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (messageHandler.hasMessages(3)) {
                    messageHandler.removeMessages(3);
                }

                messageHandler.sendEmptyMessageDelayed(3, 1000);
            }
        });

        billprice_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (messageHandler.hasMessages(3)) {
                    messageHandler.removeMessages(3);
                }

                messageHandler.sendEmptyMessageDelayed(3, 1000);
            }
        });

        assevalue_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (messageHandler.hasMessages(3)) {
                    messageHandler.removeMessages(3);
                }

                messageHandler.sendEmptyMessageDelayed(3, 1000);
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitStep();
            }
        });

        // The strip starts with only the add tile. fillData and handler case 2 insert picture
        // tiles before it.
        pic_ll.addView(createAddView());

    }

    /*
        创建add的view
     */
    private View createAddView() {
        // Inflates the same layout as a picture tile but hides the delete icon. Tapping it opens
        // the camera-or-album chooser.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.addpic_view, null);

        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);

        del.setVisibility(View.GONE);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicPopwindow();
            }
        });
        return view;
    }

    /*
        相册popwindow
     */
    private void showPicPopwindow() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.selectpic_popwindow, null);

        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);

        // 设置PopupWindow 显示和隐藏时的动画
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Anchored on the window that holds amount_et and shown full screen from the bottom.
        window.showAtLocation((View) findViewById(R.id.amount_et), Gravity.BOTTOM, 0, 0);

        Button capture_btn = (Button) view.findViewById(R.id.capture_btn);
        capture_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCaptureActivity(RESULT_CAPTURE);//照相

                window.dismiss();
            }
        });

        Button album_btn = (Button) view.findViewById(R.id.album_btn);
        album_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remaining slots are 15 minus the pictures already held, never below 0. For
                // example, 12 held pictures leave 3 to pick, and 15 or more leave 0.
                int size = 0;       //最多选择
                if (selected.size() > 15) {
                    size = 0;
                } else {
                    size = 15 - selected.size();
                }

                //多选，是否拍照功能
                ImageSelector.builder()
                        .useCamera(false) // 设置是否使用拍照
                        .setSingle(false)  //设置是否单选
                        .setMaxSelectCount(size) // 图片的最大选择数量
                        .start(Input_CarBuyInfoActivity.this, RESULT_ALBUM);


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

        // popWindow消失监听方法
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }

    /**
     * 启动系统照相
     */
    public String openCaptureActivity(int code) {
        // Returns the chosen output path and also stores it in path for onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // It has to exist before the camera writes to EXTRA_OUTPUT.
        verifyDirectory(STROAGE_CAPTURE);
        // The file name is the getNameByDate stamp plus ".jpg" inside STROAGE_CAPTURE.
        path = String.format("%1$s%2$s.jpg", STROAGE_CAPTURE, getNameByDate());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));

        startActivityForResult(intent, code);

        Log.e("", "path======" + path);

        return path;
    }

    /**
     * 创建文件夹
     *
     * @param directory
     */
    public static void verifyDirectory(String directory) {
        // An existing directory returns at once. A plain file occupying the path is deleted first,
        // so that mkdirs can create the directory with all its parents.
        File file = new File(directory);
        if (file.exists()) {
            if (file.isDirectory()) {
                return;
            }

            file.delete();
        }

        file.mkdirs();
    }

    /**
     * 按当前时间生成文件名
     */
    public static String getNameByDate() {
        // The pattern is year, month, day, hour on a 12-hour clock (hh), minutes, seconds and
        // milliseconds (SS, at least two digits), with no separators.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSS", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /*
      android N以后,application 包(包括外部和内部存储区)以外的文件访问需要修改
     */
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /*
        回显数据
     */
    private void fillData(JSONObject obj) {
        // Reads result.loansInfo and sets each field only when its key is present, so missing keys
        // keep the current text. Setting the amount fields fires the text watchers, so a second
        // later case 3 recomputes the rate and overwrites the loaded mortgageRate when the inputs
        // parse.
        try {
            if (obj.has("loansInfo")) {
                JSONObject liObj = obj.getJSONObject("loansInfo");

                if (liObj.has("loansMoney")) {
                    amount_et.setText(liObj.getString("loansMoney"));
                }

                if (liObj.has("month")) {
                    time_et.setText(liObj.getString("month"));
                }

                if (liObj.has("billMoney")) {
                    billprice_et.setText(liObj.getString("billMoney"));
                }

                if (liObj.has("assessMoney")) {
                    assevalue_et.setText(liObj.getString("assessMoney"));
                }

                if (liObj.has("mortgageRate")) {
                    diya_tv.setText(liObj.getString("mortgageRate"));
                }

                if (liObj.has("loanUse")) {
                    use_et.setText(liObj.getString("loanUse"));
                }

                if (liObj.has("loanUseMemo")) {
                    memo_et.setText(liObj.getString("loanUseMemo"));
                }

                // Each URI is added to selected and its tile inserted before the add tile. The add
                // tile is removed when the strip reaches 16 children, meaning 15 pictures plus the
                // add tile.
                if (liObj.has("loanUseImgsArrs")) {
                    JSONArray usepicja = liObj.getJSONArray("loanUseImgsArrs");
                    for (int i = 0; i < usepicja.length(); i++) {
                        selected.add(usepicja.get(i).toString());
                        pic_ll.addView(createPicView(usepicja.get(i).toString()), pic_ll.getChildCount() - 1);
                    }
                    if (pic_ll.getChildCount() == 16) {
                        pic_ll.removeViewAt(pic_ll.getChildCount() - 1);        //小于15张时再显示添加图
                    }
                }
            }
        } catch (Exception e) {
            // A JSON error stops filling at that point, and fields set before it stay filled.
            e.printStackTrace();
            Log.e("", "fillData Exception========" + e.getMessage());
        }
    }

    /*
        取得传递的参数
     */
    private void getIntentParams() {
        // getStringExtra returns null for absent extras. A null loansType is treated like any
        // value other than "1" in initView and case 3.
        orderid = getIntent().getStringExtra("id");
        loansType = getIntent().getStringExtra("loansType");
        consumeType = getIntent().getStringExtra("consumeType");
        loansType = getIntent().getStringExtra("loansType");
    }

    /**
     * An inner class on the main looper that turns worker-thread results and debounce ticks into
     * UI updates, switching on the codes listed for the screen.
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:     //提交返回的数据
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        // ret is compared as a string with Ap.SuccessCode. On success, result.id
                        // is put on the launching intent and returned with result code 1 before
                        // the screen closes.
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            String oid = rootObj.getJSONObject("result").getString("id");
                            AppToast.show("保存成功!");
                            setResult(1, getIntent().putExtra("id", oid));
                            finish();
                        } else {
                            // A non-empty server message is shown as is; otherwise the
                            // backdataerror string is shown.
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
                case 2:         //创建图标小图
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            // Only the first URI is used, since uploadFile sends one file per
                            // request.
                            JSONArray picja = rootObj.getJSONObject("result").getJSONArray("uris");
                            selected.add(picja.get(0).toString());
                            pic_ll.addView(createPicView(picja.get(0).toString()), pic_ll.getChildCount() - 1);
                            if (pic_ll.getChildCount() == 16) {
                                pic_ll.removeViewAt(pic_ll.getChildCount() - 1);        //小于15张时再显示添加图
                            }
                        } else {
                            if (mess == null || "".equals(mess)) {
                                AppToast.show(getString(R.string.backdataerror));
                            } else {
                                AppToast.show(mess);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToast.show("图片上传失败");
                    }
                    break;
                case 3:         //重新计算抵押率
                    try {
                        if ("1".equals(loansType)) {
                            // With loansType "1" the rate is amount * 100 / invoice amount. It is
                            // blanked while either input is empty.
                            if (amount_et.length() == 0 || billprice_et.length() == 0) {
                                diya_tv.setText("");
                            } else {
                                String amount = amount_et.getText().toString();
                                String billprice = billprice_et.getText().toString();
                                DecimalFormat df = new DecimalFormat();
                                df.setMaximumFractionDigits(2);
                                df.setMinimumFractionDigits(2);
                                // Example: 80000 and 100000 give 80000 * 100.0 / 100000 = 80.0,
                                // formatted to two decimals as "80.00%". Integer.parseInt rejects
                                // decimals and separators, and the caught NumberFormatException
                                // leaves the previous rate shown. A zero divisor gives a double
                                // infinity, not an exception. The default-locale DecimalFormat may
                                // add grouping separators.
                                diyapercent = df.format((Integer.parseInt(amount) * 100.0) / Integer.parseInt(billprice));
                                diya_tv.setText(diyapercent + "%");
                            }
                        } else {            //其他类型按评估金额计算
                            if (amount_et.length() == 0 || assevalue_et.length() == 0) {
                                diya_tv.setText("");
                            } else {
                                String amount = amount_et.getText().toString();
                                String assessValue = assevalue_et.getText().toString();
                                DecimalFormat df = new DecimalFormat();
                                df.setMaximumFractionDigits(2);
                                df.setMinimumFractionDigits(2);
                                // Same formula with the assessed value as the divisor.
                                diyapercent = df.format((Integer.parseInt(amount) * 100.0) / Integer.parseInt(assessValue));
                                diya_tv.setText(diyapercent + "%");
                            }
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:         //回显数据
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            // Passes the result object, whose loansInfo child holds the saved
                            // fields.
                            fillData(rootObj.getJSONObject("result"));
                        } else {
                            if (mess == null || "".equals(mess)) {
                                AppToast.show(getString(R.string.backdataerror));
                            } else {
                                AppToast.show(mess);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        waitingDialog.dismiss();
                        Log.e("case 4", "case 4 Exception=========" + e.getMessage());
                    }
                    break;
                case 9:
                    // Reached from any failed, empty or non-JSON reply in the three worker
                    // threads.
                    AppToast.show(getString(R.string.backdataerror));
                    break;
                default:
                    break;
            }
        }
    }
}
