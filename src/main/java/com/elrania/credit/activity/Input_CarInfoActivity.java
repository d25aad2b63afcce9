/*
 * Collects the vehicle details for one loan application, loads any saved values for an existing
 * application, and saves them back to the server. Intent extras supply the application id and loan
 * type. Any loan type other than "1" also shows the plate, mileage and registration fields, the
 * registration-photo row, the licence scan and the online-inspection button. Network calls run on
 * worker threads and post coded Messages to a main-looper handler, which is where replies update
 * the views. Photos are picked or shot, shrunk by compress and uploaded one by one; each row keeps
 * the returned addresses in a list that drives both its thumbnails and the save request.
 */
package com.elrania.credit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 输入 - 第三步：车辆信息
 * 新车(loansType 1)只录车辆本身；其他类型(二手车)还录车牌、里程、登记证书，可扫描行驶证，
 * 并可进入在线验车(OnlineFirstActivity)。保存为 moduleNum 3，车辆放在 carList 里。
 */
public class Input_CarInfoActivity extends BaseActivity {

    /**
     * 识别结果回调(行驶证识别的结果或错误信息)
     */
    public interface ServiceListener {
        /**
         * The implementation here posts the text to the handler as message 5, so the form is
         * filled on the main thread whichever thread calls this.
         */
        void onResult(String result);
    }

    /**
     * Request codes for startActivityForResult; onActivityResult tells the three results apart
     * only by these values, so they must stay distinct.
     */
    public static final int RESULT_ALBUM = 2001;        //相册
    public static final int RESULT_CAPTURE = 2002;      //拍照
    /**
     * The camera activity writes the scan to FileUtil.getSaveFile, and onActivityResult reads the
     * same path for recognition when this code comes back.
     */
    public static final int REQUEST_CODE_VEHICLE_LICENSE = 120;     //行驶证扫描

    /** 照片行：登记证书、车辆 */
    private static final int PIC_REG = 1;
    /**
     * selectedOf and rowOf test only for PIC_REG, so any other value, not just PIC_CAR, selects
     * the car row and its list.
     */
    private static final int PIC_CAR = 2;
    /**
     * Per-row photo limit. It caps the album picker at the remaining count and stops uploads and
     * reloaded lists from adding more. addPic drops the "add" tile once a row holds this many
     * photos.
     */
    private static final int MAX_PIC = 15;

    //UI
    WaitingDialog waitingDialog;
    ImageButton im_titlebar_left;
    TextView title_tv, scan_tv;
    EditText color_et;          //颜色
    EditText cartype_et;        //品牌型号
    EditText vin_et;            //车架号
    EditText engine_et;         //发动机号
    EditText prodate_et;        //出厂日期
    EditText carnumber_et;      //车牌号
    EditText miles_et;          //行驶里程
    EditText regdate_et;        //初次登记日期
    EditText regnumber_et;      //登记证书编号
    EditText remark_et;         //备注
    /**
     * regpic_ll and carpic_ll are the photo rows; while their "add" tile is shown it is always the
     * last child, which addPic relies on.
     */
    LinearLayout used_ll, regpic_section, regpic_ll, carpic_ll;
    Button yanche_btn, btn;

    /**
     * Created on the main looper in onCreate before any worker thread starts, so every posted
     * result is handled on the UI thread.
     */
    private Handler messageHandler;
    /**
     * getIntentParams overwrites these defaults with getStringExtra, so each can be null when the
     * extra is missing. A null or empty id means a new application: nothing is loaded and no id is
     * sent on save.
     */
    private String orderid = "";
    private String loansType = "";
    private String consumeType = "";
    /** 拍照文件 */
    private String path = "";
    /** 正在添加照片的那一行 */
    private int picWhich = PIC_CAR;
    /** 已上传照片的地址 */
    private ArrayList<String> regSelected = new ArrayList<>();
    /**
     * Both lists are changed only on the main thread by addPic and delPic, and are read by
     * submitStep's worker thread when the request is built. Their order is the thumbnail order,
     * because delPic rebuilds the row from the list.
     */
    private ArrayList<String> carSelected = new ArrayList<>();

    /**
     * Intent values are read first because initView chooses the visible sections from loansType
     * and getData needs orderid. The handler and dialog are created before getData starts a thread
     * that uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_carinfo);

        initPhotoError();
        Ap.initOCR();
        Ap.checkTokenStatus();

        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);
        waitingDialog = new WaitingDialog(this);
        initView();

        if (!"".equals(orderid) && orderid != null) {
            getData();
        }
    }

    /**
     * 二手车(以及车抵贷等非新车业务)
     */
    private boolean isUsedCar() {
        // A null loansType also counts as a used car, because "1".equals(null) is false.
        return !"1".equals(loansType);
    }

    /**
     * The "add" tile has to be in each row before any addPic call, since addPic inserts thumbnails
     * just before the row's last child.
     */
    private void initView() {
        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv = (TextView) findViewById(R.id.title_tv);
        scan_tv = (TextView) findViewById(R.id.scan_tv);
        color_et = (EditText) findViewById(R.id.color_et);
        cartype_et = (EditText) findViewById(R.id.cartype_et);
        vin_et = (EditText) findViewById(R.id.vin_et);
        engine_et = (EditText) findViewById(R.id.engine_et);
        prodate_et = (EditText) findViewById(R.id.prodate_et);
        carnumber_et = (EditText) findViewById(R.id.carnumber_et);
        miles_et = (EditText) findViewById(R.id.miles_et);
        regdate_et = (EditText) findViewById(R.id.regdate_et);
        regnumber_et = (EditText) findViewById(R.id.regnumber_et);
        remark_et = (EditText) findViewById(R.id.remark_et);
        used_ll = (LinearLayout) findViewById(R.id.used_ll);
        regpic_section = (LinearLayout) findViewById(R.id.regpic_section);
        regpic_ll = (LinearLayout) findViewById(R.id.regpic_ll);
        carpic_ll = (LinearLayout) findViewById(R.id.carpic_ll);
        yanche_btn = (Button) findViewById(R.id.yanche_btn);
        btn = (Button) findViewById(R.id.btn);

        // Only visibility is switched; the used-car fields still exist and fillData fills them
        // even for a new car, but submitStep sends them only when isUsedCar is true.
        if (isUsedCar()) {
            used_ll.setVisibility(View.VISIBLE);
            regpic_section.setVisibility(View.VISIBLE);
            yanche_btn.setVisibility(View.VISIBLE);
            scan_tv.setVisibility(View.VISIBLE);
        } else {        //新车没有车牌、里程和登记证书
            used_ll.setVisibility(View.GONE);
            regpic_section.setVisibility(View.GONE);
            yanche_btn.setVisibility(View.GONE);
            scan_tv.setVisibility(View.GONE);
        }

        scan_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toScan();
            }
        });
        yanche_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在线验车：车架号、品牌车系、城市、里程，再拍验车照片
                startActivity(new Intent(Input_CarInfoActivity.this, OnlineFirstActivity.class).putExtra("id", orderid));
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitStep();
            }
        });

        // Each row starts with just its "add" tile; createAddView records the row number so a
        // later pick lands in the right row.
        regpic_ll.addView(createAddView(PIC_REG));
        carpic_ll.addView(createAddView(PIC_CAR));
    }

    /*
     *  获取贷款申请信息
     */
    private void getData() {
        // The request runs off the main thread. A reply starting with "{" goes to the handler as
        // code 4; any other reply, or an exception, goes as code 9. The dialog is dismissed on
        // every path.
        if (Ap.isNetworkConnected()) {
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_getapplyinfo);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("id", orderid);

                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("getData", "strResult========" + strResult);
                        // Only the "{" prefix is checked here; JSON parsing and the "ret" success
                        // test happen in the handler.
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

    /*
     *   保存
     */
    private void submitStep() {
        // The field values are read inside the worker thread. The reply goes to the handler as
        // code 1 when it starts with "{", otherwise as code 9.
        if (Ap.isNetworkConnected()) {
            // Each save replaces the dialog field with a fresh dialog before showing it.
            waitingDialog = new WaitingDialog(this);
            waitingDialog.show();

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_saveinput);

                        JSONObject obj = new JSONObject();
                        // "3" is the car section of the input menu.
                        obj.put("moduleNum", "3");
                        // For a new application the id key is left out; on success the handler
                        // takes the id from result.id and hands it back to the caller.
                        if (!"".equals(orderid) && orderid != null) {
                            obj.put("id", orderid);
                        }
                        obj.put("loansType", loansType);
                        obj.put("consumeType", consumeType);

                        // One car, in the carList shape the application detail reads. Every key of
                        // this kind of car is sent, an empty field as "".
                        JSONObject car = new JSONObject();
                        car.put("color", color_et.getText().toString());
                        car.put("carType", cartype_et.getText().toString());
                        car.put("frameNumber", vin_et.getText().toString());
                        car.put("engineNumber", engine_et.getText().toString());
                        car.put("productionTime", prodate_et.getText().toString());
                        car.put("remarks", remark_et.getText().toString());
                        JSONArray carja = new JSONArray();
                        // Photo addresses are sent in list order, which matches the thumbnails
                        // left to right.
                        for (int i = 0; i < carSelected.size(); i++) {
                            carja.put(carSelected.get(i));
                        }
                        car.put("carImgsArrs", carja);
                        // For a new car these keys, including registrationImgsArrs, are left out
                        // entirely rather than sent empty.
                        if (isUsedCar()) {
                            car.put("carNumber", carnumber_et.getText().toString());
                            car.put("travelNumber", miles_et.getText().toString());
                            car.put("firstRegistrationTime", regdate_et.getText().toString());
                            car.put("registrationNumber", regnumber_et.getText().toString());
                            JSONArray regja = new JSONArray();
                            for (int i = 0; i < regSelected.size(); i++) {
                                regja.put(regSelected.get(i));
                            }
                            car.put("registrationImgsArrs", regja);
                        }
                        JSONArray carList = new JSONArray();
                        carList.put(car);
                        obj.put("carList", carList);

                        Map<String, String> params = new HashMap<String, String>();
                        // The whole JSON travels as one form field named "param", for example
                        // param={"moduleNum":"3","loansType":"1","consumeType":"...","carList":[{"color":"white",...,"carImgsArrs":["u1"]}]}.
                        params.put("param", obj.toString());

                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("submitStep", "strResult========" + strResult);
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
                        Log.e("submitStep", "submitStep 异常==" + e.getLocalizedMessage());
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
     *  上传图片，which 为照片所在的行
     */
    private void uploadFile(final String pathstr, final int which) {
        if (Ap.isNetworkConnected()) {
            if (!waitingDialog.isShowing()) {
                waitingDialog = new WaitingDialog(this);
                waitingDialog.show();
            }

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The file goes under form key "0". The handler expects the address back
                        // in result.uris and reads only its first element.
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_uploadpic) + "uris";
                        Map<String, String> map = new HashMap<String, String>();
                        Map<String, File> filemap = new HashMap<String, File>();
                        filemap.put("0", new File(pathstr));

                        String strResult = Ap.postFile(strUrlPath, map, filemap);
                        Log.e("uploadFile", "strResult========" + strResult);
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            Message message = Message.obtain();
                            message.what = 2;
                            message.arg1 = which;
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
                        Log.e("uploadFile", "uploadFile 异常==" + e.getLocalizedMessage());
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
     * 扫描行驶证
     */
    private void toScan() {
        // The camera writes to the same FileUtil.getSaveFile path that onActivityResult later
        // passes to recognition, so both calls must keep resolving to one file.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra("contentType", "general");
        startActivityForResult(intent, REQUEST_CODE_VEHICLE_LICENSE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode ==================" + requestCode);

        if (requestCode == RESULT_ALBUM) {
            if (data != null) {
                try {
                    // The picker returns local file paths. Each one is compressed and uploaded
                    // separately, so every picked photo produces its own upload thread and handler
                    // message.
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    for (int i = 0; i < list.size(); i++) {
                        compress(list.get(i), picWhich);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == RESULT_CAPTURE) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    compress(path, picWhich);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_VEHICLE_LICENSE && data != null) {
            OnlineFirstActivity.recVehicleLicense(this, FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(), new ServiceListener() {
                @Override
                public void onResult(String result) {
                    Log.e("VEHICLE_LICENSE", "result=======" + result);
                    Message message = Message.obtain();
                    message.what = 5;
                    message.obj = result;
                    messageHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * 把行驶证识别结果填进表单；识别失败时结果不是 JSON，只提示
     */
    private void fillLicense(String result) {
        try {
            JSONObject wordObj = new JSONObject(result).getJSONObject("words_result");
            setWords(wordObj, "车辆识别代号", vin_et);
            setWords(wordObj, "发动机号码", engine_et);
            setWords(wordObj, "品牌型号", cartype_et);
            setWords(wordObj, "号牌号码", carnumber_et);
            if (wordObj.has("注册日期")) {
                String date = wordObj.getJSONObject("注册日期").getString("words");
                // 20150612 -> 2015-06-12
                if (date.length() == 8) {
                    // Only an 8-character value is split. For example, "20150612" becomes
                    // "2015-06-12"; any other length is kept as it is.
                    date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
                }
                if (!"".equals(date)) {
                    regdate_et.setText(date);
                }
            }
        } catch (Exception e) {
            Log.e("SCAN VEHICLE_LICENSE", "Exception =========" + e.getMessage());
            AppToast.show("行驶证识别失败");
        }
    }

    /**
     * This throws if the key's value is not an object with "words". The exception aborts
     * fillLicense into its catch, so the fields after that key are not filled.
     */
    private void setWords(JSONObject wordObj, String key, EditText et) throws Exception {
        if (wordObj.has(key)) {
            String words = wordObj.getJSONObject(key).getString("words");
            if (!"".equals(words)) {
                et.setText(words);
            }
        }
    }

    /*
     * 压缩后上传：按屏幕尺寸缩小，按 Ap.imageQuality 存成 JPEG 放入 Ap.imgSavePath（不覆盖相册原图）
     */
    @SuppressWarnings("deprecation")
    public void compress(String srcPath, int which) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float hh = dm.heightPixels;
        float ww = dm.widthPixels;

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // Reading the bounds only gives the size without decoding the full image; the flag must be
        // reset before the real decode below.
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        // A landscape image is compared with the screen width and a portrait one with the screen
        // height, and the power-of-two sample size is the smallest one that brings that side to
        // the screen size or below.
        float ratio = ((w >= h) ? (w / ww) : (h / hh));
        if (w > ww || h > hh) {
            int be = (int) (Math.ceil(Math.log(ratio) / Math.log(2.0d)));
            newOpts.inSampleSize = (int) Math.pow(2.0d, be);
        }

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, Ap.imageQuality, baos);
        File fdir = new File(Ap.imgSavePath);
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
                // The upload is started from the finally block, so it is attempted even when
                // writing the JPEG threw.
                uploadFile(out.getPath(), which);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private ArrayList<String> selectedOf(int which) {
        return which == PIC_REG ? regSelected : carSelected;
    }

    private LinearLayout rowOf(int which) {
        return which == PIC_REG ? regpic_ll : carpic_ll;
    }

    /*
     * 加一张已上传的照片，“添加”块始终在最后，满 15 张时去掉
     */
    private void addPic(String url, int which) {
        LinearLayout row = rowOf(which);
        selectedOf(which).add(url);
        row.addView(createPicView(url, which), row.getChildCount() - 1);
        if (row.getChildCount() == MAX_PIC + 1) {
            row.removeViewAt(row.getChildCount() - 1);
        }
    }

    /*
        照片小图
     */
    private View createPicView(final String pathstr, final int which) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.addpic_view, null);

        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        Glide.with(getApplicationContext()).load(pathstr + Ap.imageThumb).into(add);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ap.imageViewer(Input_CarInfoActivity.this, selectedOf(which), pathstr);
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelPop(pathstr, which);
            }
        });
        return view;
    }

    /*
        “添加”块
     */
    private View createAddView(final int which) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.addpic_view, null);

        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView del = (ImageView) view.findViewById(R.id.del);
        del.setVisibility(View.GONE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picWhich = which;
                showPicPopwindow();
            }
        });
        return view;
    }

    /*
        删除照片后按列表重建这一行
     */
    private void delPic(String pathstr, int which) {
        ArrayList<String> selected = selectedOf(which);
        selected.remove(pathstr);
        LinearLayout row = rowOf(which);
        row.removeAllViews();
        for (int i = 0; i < selected.size(); i++) {
            row.addView(createPicView(selected.get(i), which));
        }
        row.addView(createAddView(which));
    }

    /**
     * A full-screen dimmed popup shown at the bottom, anchored on the save button's window; the
     * photo is deleted only on confirm.
     */
    private void showDelPop(final String pathstr, final int which) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.dialog_popwindow, null);

        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation((View) findViewById(R.id.btn), Gravity.BOTTOM, 0, 0);

        TextView text_tv = (TextView) view.findViewById(R.id.text_tv);
        text_tv.setText("确认删除?");
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delPic(pathstr, which);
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
    }

    /*
        拍照/相册
     */
    private void showPicPopwindow() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.selectpic_popwindow, null);

        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation((View) findViewById(R.id.btn), Gravity.BOTTOM, 0, 0);

        Button capture_btn = (Button) view.findViewById(R.id.capture_btn);
        capture_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCaptureActivity(RESULT_CAPTURE);
                window.dismiss();
            }
        });
        Button album_btn = (Button) view.findViewById(R.id.album_btn);
        album_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size = MAX_PIC - selectedOf(picWhich).size();
                if (size < 0) {
                    size = 0;
                }
                ImageSelector.builder()
                        .useCamera(false)
                        .setSingle(false)
                        .setMaxSelectCount(size)
                        .start(Input_CarInfoActivity.this, RESULT_ALBUM);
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
    }

    /**
     * 启动系统照相，照片放在与购车信息页相同的拍照目录
     */
    public String openCaptureActivity(int code) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Input_CarBuyInfoActivity.verifyDirectory(Input_CarBuyInfoActivity.STROAGE_CAPTURE);
        path = String.format("%1$s%2$s.jpg", Input_CarBuyInfoActivity.STROAGE_CAPTURE, Input_CarBuyInfoActivity.getNameByDate());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        startActivityForResult(intent, code);
        Log.e("", "path======" + path);
        return path;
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
        回显数据：result.carList 的第一辆车
     */
    private void fillData(JSONObject obj) {
        try {
            if (obj.has("carList") && obj.getJSONArray("carList").length() > 0) {
                JSONObject car = obj.getJSONArray("carList").getJSONObject(0);
                setText(car, "color", color_et);
                setText(car, "carType", cartype_et);
                setText(car, "frameNumber", vin_et);
                setText(car, "engineNumber", engine_et);
                setText(car, "productionTime", prodate_et);
                setText(car, "carNumber", carnumber_et);
                setText(car, "travelNumber", miles_et);
                setText(car, "firstRegistrationTime", regdate_et);
                setText(car, "registrationNumber", regnumber_et);
                setText(car, "remarks", remark_et);
                if (car.has("registrationImgsArrs")) {
                    JSONArray ja = car.getJSONArray("registrationImgsArrs");
                    for (int i = 0; i < ja.length() && regSelected.size() < MAX_PIC; i++) {
                        addPic(ja.get(i).toString(), PIC_REG);
                    }
                }
                if (car.has("carImgsArrs")) {
                    JSONArray ja = car.getJSONArray("carImgsArrs");
                    for (int i = 0; i < ja.length() && carSelected.size() < MAX_PIC; i++) {
                        addPic(ja.get(i).toString(), PIC_CAR);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "fillData Exception========" + e.getMessage());
        }
    }

    /**
     * Missing keys are skipped; getString turns a number or other non-string value into its text
     * form.
     */
    private void setText(JSONObject obj, String key, EditText et) throws Exception {
        if (obj.has(key)) {
            et.setText(obj.getString(key));
        }
    }

    /*
        取得传递的参数
     */
    private void getIntentParams() {
        orderid = getIntent().getStringExtra("id");
        loansType = getIntent().getStringExtra("loansType");
        consumeType = getIntent().getStringExtra("consumeType");
    }

    /**
     * Runs on the main looper. For codes 1, 2 and 4 it treats the reply as a success only when
     * "ret" equals Ap.SuccessCode as a string; otherwise it shows the server's message, or a
     * generic error when the message is empty.
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 save result, 2 upload result (arg1 = picture row), 4 loaded
            // application, 5 licence scan result, 9 failed or unusable reply.
            switch (msg.what) {
                case 1:     //提交返回的数据
                    try {
                        // On success, the new or existing id goes back to the caller on the
                        // original intent with RESULT_OK, and the screen closes. Parse errors are
                        // only logged, with no toast.
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            String oid = rootObj.getJSONObject("result").getString("id");
                            AppToast.show("保存成功!");
                            setResult(RESULT_OK, getIntent().putExtra("id", oid));
                            finish();
                        } else {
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
                case 2:     //上传返回的图片地址
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONArray picja = rootObj.getJSONObject("result").getJSONArray("uris");
                            // Re-checks the limit because several parallel uploads can finish
                            // after the row is already full; extra results are dropped.
                            if (selectedOf(msg.arg1).size() < MAX_PIC) {
                                addPic(picja.get(0).toString(), msg.arg1);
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
                case 4:     //回显数据
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            // fillData gets the "result" object; a reply without it falls into the
                            // catch and is only logged.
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
                    }
                    break;
                case 5:     //行驶证识别结果
                    // String.valueOf turns a null result into "null", which fails to parse in
                    // fillLicense and shows the recognition-failed toast.
                    fillLicense(String.valueOf(msg.obj));
                    break;
                case 9:
                    AppToast.show(getString(R.string.backdataerror));
                    break;
                default:
                    break;
            }
        }
    }
}
