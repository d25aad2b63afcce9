/*
 * Collects the first details of a vehicle check for an order: a VIN, typed in or read from a
 * vehicle licence photo by Baidu OCR, a series from CarSelectedActivity, a city from
 * CitySelectedActivity, a mileage and agreement consent. Typing a 17-character VIN posts it to the
 * data service, and a good reply fills the series box and the model and brand names. A shared form
 * watcher and the checkbox listener keep isall and the next button's background in step with the
 * fields, while ishefa records a confirmed lookup. The next button opens InputYanchePicActivity
 * with these values as extras, first repeating the lookup if it was not confirmed.
 */
package com.elrania.credit.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.elrania.credit.R;
import com.elrania.credit.activity.camera.CarSelectedActivity;
import com.elrania.credit.activity.camera.CitySelectedActivity;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.base.BaseActivity;
import com.elrania.credit.bean.Vin;
import com.elrania.credit.net.RequestCallBack;
import com.elrania.credit.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 验车流程之前第一个界面
 */

public class OnlineFirstActivity extends BaseActivity {

    @BindView(R.id.chejiahao)
    EditText chejiahao;
    @BindView(R.id.pinpai_tv)
    TextView pinpaiTv;
    @BindView(R.id.licheng)
    EditText licheng;
    @BindView(R.id.next)
    TextView next;
    @BindView(R.id.im_titlebar_left)
    ImageButton imTitlebarLeft;
    @BindView(R.id.xieyi_cb)
    CheckBox xieyiCb;
    @BindView(R.id.area_tv)
    TextView areaTv;
    @BindView(R.id.cha)
    ImageView cha;
    @BindView(R.id.xieyi)
    TextView xieyi;

    @BindView(R.id.saomiao)
    ImageView saomiao;
    /**
     * Request code for the camera screen; onActivityResult matches it to run vehicle licence OCR
     * on the saved image.
     */
    private static final int        REQUEST_CODE_VEHICLE_LICENSE = 120;

    /**
     * True only while five conditions hold: a 17-character VIN, non-empty series and city,
     * non-blank mileage and a checked agreement. The next button reads it to choose between going
     * on and showing tishi.
     */
    private Boolean isall = false;
    /**
     * True after a lookup of the VIN now in the box returned ret "200"; any edit of the VIN clears
     * it. The next button can only skip a fresh lookup when this is set.
     */
    private Boolean ishefa = false;

    /**
     * Message shown by the next button when isall is false; a failed lookup replaces it with the
     * server message until a later form edit or checkbox change resets it.
     */
    private String tishi = "车架号有误或信息未填写完整";

    /**
     * Taken from the launching intent's "id" extra and passed on to the next screen as "orderId".
     */
    private String orderId;

    /**
     * Model and brand names from the last successful lookup; they start empty and are only
     * overwritten by a later success, not cleared when the VIN changes.
     */
    private String modelName = "";
    private String brandName = "";
    /**
     * Set with the city pick; stays empty until a city is chosen.
     */
    private String cityId = "";
    @Override
    public int getLayoutId() {
        return R.layout.onlinefirst;
    }

    @Override
    protected void createView() {
        orderId = getIntent().getStringExtra("id");
        Log.e("orderID",orderId);
        // This lookup watcher is registered before formWatcher, so on each edit ishefa is cleared
        // before the form state is recomputed.
        chejiahao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content = chejiahao.getText().toString().trim();
                // Any edit takes back an earlier confirmation until a lookup of the new VIN
                // succeeds.
                ishefa = false;
                // Only a full 17-character VIN is sent, and each edit that leaves exactly 17
                // characters posts a new lookup.
                if (content.length() == 17){
                    final Map<String,String> data = new HashMap<>();
                    data.put("vin",chejiahao.getText().toString().trim());
                    postHttpMessagewithheader(getString(R.string.dataserviceurl) +"/feifan/a/api/chesanbaiData/identifyModelByVIN" ,data, AppPreferences.loadTicket(), Vin.class,new RequestCallBack<Vin>() {

                        @Override
                        public void requestSuccess(Vin bean) {
                                // On ret "200" the series name goes into pinpaiTv, and that
                                // setText fires formWatcher, which may now turn next blue. Any
                                // other ret shows the message and stores it in tishi.
                                if (bean.getRet().equals("200")){
                                    pinpaiTv.setText(bean.getResult().getSeriesName());
                                    modelName = bean.getResult().getModelName();
                                    brandName = bean.getResult().getBrandName();
                                    ishefa = true;
                                }else {
                                    Toast.makeText(mContext,""+bean.getMessage(),Toast.LENGTH_SHORT).show();
                                    ishefa = false;
                                    tishi = ""+bean.getMessage();
                                }
                            }
                    });


                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Added to the VIN, series, city and mileage boxes, so a change to any of them recomputes
        // isall; the checkbox is read here, but its own changes go through the listener below.
        TextWatcher formWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(chejiahao.getText().toString().trim().length() == 17 && !pinpaiTv.getText().toString().equals("") && !areaTv.getText().toString().equals("") && licheng.getText().toString().trim().length() > 0 && xieyiCb.isChecked()){
                    next.setBackground(getResources().getDrawable(R.drawable.nextblue));
                    isall = true;
                    tishi = "车架号有误或信息未填写完整";
                }else{
                    next.setBackground(getResources().getDrawable(R.drawable.nextgrey));
                    isall = false;
                    tishi = "车架号有误或信息未填写完整";
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        chejiahao.addTextChangedListener(formWatcher);
        pinpaiTv.addTextChangedListener(formWatcher);
        areaTv.addTextChangedListener(formWatcher);
        licheng.addTextChangedListener(formWatcher);
        // Repeats the form check when the agreement is toggled, since a CheckBox change does not
        // fire the text watchers. Unchecking always greys next.
        xieyiCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    if(chejiahao.getText().toString().trim().length() == 17 && !pinpaiTv.getText().toString().equals("") && !areaTv.getText().toString().equals("") && licheng.getText().toString().trim().length() > 0){
                        next.setBackground(getResources().getDrawable(R.drawable.nextblue));
                        isall = true;
                    }else{
                        next.setBackground(getResources().getDrawable(R.drawable.nextgrey));
                        isall = false;
                        tishi = "车架号有误或信息未填写完整";
                    }

                }else{
                    next.setBackground(getResources().getDrawable(R.drawable.nextgrey));
                    isall = false;
                    tishi = "车架号有误或信息未填写完整";
                }
            }
        });
    }

    @OnClick({R.id.cha,R.id.pinpai_tv, R.id.next, R.id.im_titlebar_left,R.id.xieyi,R.id.area_tv,R.id.saomiao})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cha:
                // Clearing the VIN fires both watchers: ishefa drops to false and the form becomes
                // incomplete.
                chejiahao.setText("");
                break;
            case R.id.saomiao:


                // The camera screen writes its photo to FileUtil's save file, and onActivityResult
                // reads that same path back for OCR.
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("outputFilePath",
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                intent.putExtra("contentType",
                        "general");
                startActivityForResult(intent, REQUEST_CODE_VEHICLE_LICENSE);

                break;

            case R.id.pinpai_tv:


                // The series and city pickers are started with codes 12 and 13; their replies are
                // matched on the result code the picker sets.
                Intent intent_car = new Intent(OnlineFirstActivity.this, CarSelectedActivity.class);
                startActivityForResult(intent_car, 12);


                break;
            case R.id.area_tv:
                Intent intent_city = new Intent(OnlineFirstActivity.this, CitySelectedActivity.class);
                startActivityForResult(intent_city, 13);
                break;
            case R.id.next:

                // Three outcomes: an incomplete form shows tishi, a confirmed VIN goes straight
                // on, and otherwise a fresh lookup decides, with the next screen opened only from
                // its success callback.
                if (isall) {
                    if (ishefa){
                        // These extras must match those in the lookup callback below: nine values,
                        // with status fixed at "1" and empty strings for a model, brand or city id
                        // never set.
                        Intent nextIntent = new Intent(this, InputYanchePicActivity.class);
                        nextIntent.putExtra("orderId",orderId);
                        nextIntent.putExtra("vin", "" + chejiahao.getText().toString().trim());
                        nextIntent.putExtra("modelName",modelName);
                        nextIntent.putExtra("brandName",brandName);
                        nextIntent.putExtra("seriesName", "" + pinpaiTv.getText().toString().trim());
                        nextIntent.putExtra("cityName", "" + areaTv.getText().toString().trim());
                        nextIntent.putExtra("cityId",cityId);
                        nextIntent.putExtra("mileAge", "" + licheng.getText().toString().trim());
                        nextIntent.putExtra("status", "1");
                        startActivity(nextIntent);

                    }else {
                        final Map<String,String> data = new HashMap<>();
                        data.put("vin",chejiahao.getText().toString().trim());
                        postHttpMessagewithheader(getString(R.string.dataserviceurl) +"/feifan/a/api/chesanbaiData/identifyModelByVIN" ,data, AppPreferences.loadTicket(), Vin.class,new RequestCallBack<Vin>() {
                            @Override
                            public void requestSuccess(Vin bean) {
                                // Success sets ishefa so a later tap skips the request; seriesName
                                // is taken from pinpaiTv as it stands, not from this reply.
                                if (bean.getRet().equals("200")){
                                    ishefa = true;
                                    modelName = bean.getResult().getModelName();
                                    brandName = bean.getResult().getBrandName();
                                    Intent intent = new Intent(OnlineFirstActivity.this, InputYanchePicActivity.class);
                                    intent.putExtra("orderId",orderId);
                                    intent.putExtra("vin", "" + chejiahao.getText().toString().trim());
                                    intent.putExtra("modelName",modelName);
                                    intent.putExtra("brandName",brandName);
                                    intent.putExtra("seriesName", "" + pinpaiTv.getText().toString().trim());
                                    intent.putExtra("cityName", "" + areaTv.getText().toString().trim());
                                    intent.putExtra("cityId",cityId);
                                    intent.putExtra("mileAge", "" + licheng.getText().toString().trim());
                                    intent.putExtra("status", "1");
                                    startActivity(intent);
                                }else {
                                    ishefa = false;
                                    Toast.makeText(mContext,""+bean.getMessage(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                    }

                }else{
                    showToast(tishi);
                }
                break;
            case R.id.im_titlebar_left:
                finish();
                break;
            case R.id.xieyi:
                startActivity(new Intent(this, ImgActivity.class)
                        .putExtra("which","3")
                        .putExtra("title","用户协议"));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker replies are told apart by result code, 12 for series and 13 for city, and need
        // non-null data; any other reply carrying REQUEST_CODE_VEHICLE_LICENSE goes to OCR.
        if (resultCode == 12 && data != null) {
            pinpaiTv.setText(data.getStringExtra("carResume"));
        }else if (resultCode == 13 && data != null){
            areaTv.setText(data.getStringExtra("cityResume"));
            cityId = data.getStringExtra("cityId");
        }else if (requestCode == REQUEST_CODE_VEHICLE_LICENSE) {

            // Reads the image the camera screen saved. If words_result holds the entry checked
            // below with words "ABC", the VIN box is set to "ABC"; a 17-character value also
            // triggers the lookup watcher.
            recVehicleLicense(this, FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(), new Input_CarInfoActivity.ServiceListener() {
                @Override
                public void onResult(String result) {
                    Log.e("VEHICLE_LICENSE", "result=======" + result);
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        JSONObject wordObj = resultObj.getJSONObject("words_result");
                        if (wordObj.has("车辆识别代号")) {
                            JSONObject vinObj = wordObj.getJSONObject("车辆识别代号");
                            if (!"".equals(vinObj.getString("words"))&&vinObj.getString("words")!=null) {
                                chejiahao.setText(vinObj.getString("words"));
                            }
                        }
                    } catch (Exception e) {
                        // A reply without words_result, or an OCR error message that is not JSON,
                        // ends here and leaves the VIN box unchanged.
                        Log.e("SCAN VEHICLE_LICENSE", "Exception =========" + e.getMessage());
                    }
                }
            });

        }
    }

    /**
     * Sends the image file to Baidu OCR's vehicle licence recognizer and hands the raw JSON string
     * to listener; on error it passes the error message through the same onResult, so callers get
     * text that may not be JSON.
     */
    public static void recVehicleLicense(Context ctx, String path, final Input_CarInfoActivity.ServiceListener listener) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(path));
        OCR.getInstance(ctx).recognizeVehicleLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                listener.onResult(error.getMessage());
            }
        });
    }
}
