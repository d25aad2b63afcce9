/*
 * Collects a loan application's personal details for a borrower, an optional mortgagor and an
 * optional guarantor, each with a spouse block shown only when the marriage value is "已婚", and
 * saves them as one JSON parameter. When the launching intent carries an "id", onCreate loads that
 * record on a worker thread and fillData copies it into the form. Otherwise the form starts empty.
 * A camera button sets whichOcr and opens the OCR camera; onActivityResult passes the saved photo
 * to recIDCard, whose callback writes the name and ID number into the pair of fields that whichOcr
 * names. Worker threads pass their results to MessageHandler on the main looper as messages: 1 for
 * save, 2 for load, 9 for failure.
 */
package com.elrania.credit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.customview.WheelView;
import com.elrania.credit.model.JsonBean;
import com.elrania.credit.utils.FileUtil;
import com.elrania.credit.utils.GetJsonDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Input_InfoActivity extends BaseActivity{
    /**
     * Shown just before each network thread starts. The thread dismisses it on every exit path,
     * including the early return and the catch block.
     */
    WaitingDialog waitingDialog;

    ImageButton im_titlebar_left;

    ImageView name_camera;
    /**
     * Borrower input fields. submitStep reads them as raw text with no trimming, and fillData
     * writes saved values back into them.
     */
    EditText name_et,idcard_et,phone_et,address_et,borrowermemo_et;
    ImageView couplename_camera;
    EditText couplename_et,coupleidcard_et,couplephone_et;

    /**
     * These are filled by pickers, not typing. The address and hukou views are set by
     * showPickerView and marri_tv by showWheelPop, so their text is always a picker string or a
     * value loaded by fillData.
     */
    TextView address_tv,hujiaddress_tv,dyhujiaddress_tv,bzhujiaddress_tv,marri_tv;
    ImageView diya_btn;
    LinearLayout couple_ll;
    EditText relationName_et,relation_et,relationMobile_et;
    LinearLayout diya_ll,diyacouple_ll;
    ImageView diyaname_camera,diyacouplename_camera;
    EditText diyarelation_et,diyaname_et,diyaidcard_et,diyaphone_et,diyaaddress_et,diyacouplename_et,diyacoupleidcard_et,diyacouplephone_et,diyamemo_et;

    TextView diyaaddress_tv, diyamarri_tv;

    ImageView bz_btn;
    LinearLayout bz_ll,bzcouple_ll;
    EditText bzname_et,bzidcard_et,bzphone_et,bzaddress_et,bzcouplename_et,bzcoupleidcard_et,bzcouplephone_et,bzmemo_et;

    TextView bzaddress_tv,bzmarri_tv;

    ImageView bzname_camera,bzcouplename_camera;

    Button btn;

    /**
     * Three-level address data built once by initJsonData. Index rule: options2Items.get(p) holds
     * the city names of province p, and options3Items.get(p).get(c) holds the areas of city c. The
     * three lists must stay aligned, or the get chains in onOptionsSelect throw.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * True means the mortgagor section is hidden and is left out of the saved JSON. It is changed
     * only through setNoMortgagor, so the icon and the visibility always follow it.
     */
    private boolean noMortgagor=true;
    /**
     * True means the guarantor section is shown and sent. It is changed only through setHasBZ.
     * submitStep and newCheckInput read this flag, not the view visibility.
     */
    private boolean hasBZ=false;

    private Handler messageHandler;

    /**
     * Set by the click listener just before toOCR and read later in recIDCard's asynchronous
     * callback. If several camera buttons are tapped, the most recent one decides where the
     * scanned values go.
     */
    private int whichOcr=1;//1为借款人，2为借款人配偶，3为抵押人，4为抵押人配偶，5为保证人，6为保证人配偶

    /**
     * getIntentParams overwrites these empty defaults with the intent extras, which are null when
     * an extra is absent. That is why orderid is checked for both "" and null before use.
     */
    private String orderid="";
    private String loansType="";
    private String consumeType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. It only reads the launching intent, so orderid, loansType
        // and consumeType are ready before any later step needs them.
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_info);

        waitingDialog=new WaitingDialog(this);

        // Must come before getData, because fillData writes into the views found here, and the
        // picker lists are loaded here too.
        initView();

        Looper looper = Looper.getMainLooper();
        // The handler is bound to the main looper, so handleMessage runs on the UI thread even
        // though worker threads send the messages. Toasts, setResult and fillData therefore touch
        // views safely from there.
        messageHandler = new MessageHandler(looper);
        // A saved record is fetched only when an existing order id was passed in. A new
        // application skips loading entirely.
        if(!"".equals(orderid)&&orderid!=null){
            getData();
        }
    }

    /**
     * Fetches one saved application by sending the order id as "id" and the reply goes to the main
     * thread as message 2. With no network it only shows a toast, and nothing is loaded.
     */
    private void getData(){
        if (Ap.isNetworkConnected()) {
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {// 线程，区别于handler

                @Override
                public void run() {
                    try {
                        String strUrlPath =  getString(R.string.dataserviceurl)+getString(R.string.inter_getapplyinfo);
                        Map<String, String> params = new HashMap<>();
                        params.put("id",orderid);
                        String strResult = Ap
                                .submitPostData(strUrlPath,
                                        params, true);
                        Log.e("getData","strResult========"+strResult);

                        // An empty reply, a null reply or one not starting with "{" counts as a
                        // failure and becomes message 9, which shows the generic error toast. For
                        // example, a reply starting with "<" ends up here. The null test runs
                        // before startsWith, so a null reply never reaches that call.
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
                        // Message 2 is routed to the load branch of MessageHandler, which parses
                        // the reply and calls fillData on success.
                        message.what = 2;
                        message.obj = strResult;
                        messageHandler.sendMessage(message);

                    } catch (Exception ex) {
                        // Any exception in the request, including one thrown by Ap.submitPostData,
                        // becomes the same message 9 as a malformed reply.
                        ex.printStackTrace();
                        waitingDialog.dismiss();
                        Log.e("getData", "getInfo 异常==" + ex.getLocalizedMessage());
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
     * Builds one JSONObject from the current view text and sends it as a single string parameter;
     * the reply comes back as message 1. Every field is sent even when it is blank, as an empty
     * string.
     */
    private void submitStep(){
        if (Ap.isNetworkConnected()) {
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {// 线程，区别于handler

                @Override
                public void run() {
                    try {
                        String strUrlPath =  getString(R.string.dataserviceurl)+getString(R.string.inter_saveinput);
                        JSONObject obj = new JSONObject();
                        obj.put("moduleNum","1");
                        // "id" is included only when the screen was opened on an existing record.
                        // A new application is saved without it.
                        if(!"".equals(orderid)&&orderid!=null){
                            obj.put("id", orderid);
                        }
                        // If the intent had no loansType or consumeType, the value is null.
                        // JSONObject.put with a null value removes the name, so the key is left
                        // out.
                        obj.put("loansType", loansType);
                        obj.put("consumeType", consumeType);
                        obj.put("idUser", AppPreferences.loadUserID());
                        obj.put("nameUser", AppPreferences.loadUserRealName());
                        obj.put("idOffice", AppPreferences.loadOfficeCode());
                        obj.put("nameOffice", AppPreferences.loadOfficeName());

                        obj.put("name",""+name_et.getText().toString());
                        obj.put("idNo",""+idcard_et.getText().toString());
                        obj.put("mobile",""+phone_et.getText().toString());
                        obj.put("address",""+address_tv.getText().toString());
                        obj.put("hukou",""+hujiaddress_tv.getText().toString());
                        obj.put("addressInfo",""+address_et.getText().toString());
                        obj.put("marriage",""+marri_tv.getText().toString());
                        obj.put("memo",""+borrowermemo_et.getText().toString());
                        obj.put("relation1Name",""+relationName_et.getText().toString());
                        obj.put("relation1",""+relation_et.getText().toString());
                        obj.put("relation1Mobile",""+relationMobile_et.getText().toString());

                        // The spouse block is nested as personal.personalPartner and is sent only
                        // when the borrower's marriage text is exactly "已婚". Otherwise the spouse
                        // fields are not sent, even if they still hold text.
                        if("已婚".equals(marri_tv.getText().toString())){
                            JSONObject personalobj=new JSONObject();
                            JSONObject coupleobj=new JSONObject();
                            coupleobj.put("name",""+couplename_et.getText().toString());
                            coupleobj.put("idNo",""+coupleidcard_et.getText().toString());
                            coupleobj.put("mobile",""+couplephone_et.getText().toString());

                            personalobj.put("personalPartner",coupleobj);
                            obj.put("personal",personalobj);
                        }

                        // noMortgagor is true when there is no mortgagor. The mortgagor block is sent
                        // only when it is false, marked with isMortgagor "1". fillData turns "1"
                        // back into setNoMortgagor(false).
                        if(!noMortgagor){//有抵押人
                            obj.put("isMortgagor","1");

                            JSONObject diyaObj=new JSONObject();

                            diyaObj.put("name",""+diyaname_et.getText().toString());
                            diyaObj.put("mobile",""+diyaphone_et.getText().toString());
                            diyaObj.put("idNo",""+diyaidcard_et.getText().toString());

                            // The marriage value sent here is whatever the wheel picker or
                            // fillData last placed in diyamarri_tv.
                            diyaObj.put("marriageStatus",""+diyamarri_tv.getText().toString());
                            diyaObj.put("relation",""+diyarelation_et.getText().toString());
                            diyaObj.put("address",""+diyaaddress_tv.getText().toString());
                            diyaObj.put("addressInfo",""+diyaaddress_et.getText().toString());
                            diyaObj.put("hukou",""+dyhujiaddress_tv.getText().toString());
                            diyaObj.put("beizhu",""+diyamemo_et.getText().toString());

                            // The mortgagor's spouse is nested inside the mortgagor object as
                            // mortgagorPartner, only when the mortgagor is married.
                            if("已婚".equals(diyamarri_tv.getText().toString())){
                                JSONObject diyacoupleObj=new JSONObject();

                                diyacoupleObj.put("name",""+diyacouplename_et.getText().toString());
                                diyacoupleObj.put("idNo",""+diyacoupleidcard_et.getText().toString());
                                diyacoupleObj.put("mobile",""+diyacouplephone_et.getText().toString());

                                diyaObj.put("mortgagorPartner",diyacoupleObj);
                            }

                            obj.put("mortgagor",diyaObj);

                        }else{
                            obj.put("isMortgagor","0");
                        }

                        // The guarantor flag is "0" when a guarantor is present and "1" when
                        // absent, the opposite of isMortgagor. fillData reads "0" back as
                        // setHasBZ(true), so change both sides together.
                        if(hasBZ){//有担保人
                            obj.put("isGuarantor","0");

                            JSONObject bzobj=new JSONObject();

                            bzobj.put("name",""+bzname_et.getText().toString());
                            bzobj.put("mobile",""+bzphone_et.getText().toString());
                            bzobj.put("idNo",""+bzidcard_et.getText().toString());

                            bzobj.put("marriageStatus",""+bzmarri_tv.getText().toString());
                            bzobj.put("address",""+bzaddress_tv.getText().toString());
                            bzobj.put("addressInfo",""+bzaddress_et.getText().toString());
                            bzobj.put("hukou",""+bzhujiaddress_tv.getText().toString());
                            bzobj.put("beizhu",""+bzmemo_et.getText().toString());

                            // Same married rule as for the other people: guarantorPartner is added
                            // inside the guarantor object only for "已婚".
                            if("已婚".equals(bzmarri_tv.getText().toString())){
                                JSONObject bzcoupleObj=new JSONObject();

                                bzcoupleObj.put("name",""+bzcouplename_et.getText().toString());
                                bzcoupleObj.put("idNo",""+bzcoupleidcard_et.getText().toString());
                                bzcoupleObj.put("mobile",""+bzcouplephone_et.getText().toString());

                                bzobj.put("guarantorPartner",bzcoupleObj);
                            }

                            obj.put("guarantor",bzobj);

                        }else{
                            obj.put("isGuarantor","1");
                        }

                        Map<String, String> params = new HashMap<>();

                        // The whole form travels as one JSON string under the key "param", not as
                        // separate form fields.
                        params.put("param",obj.toString());

                        String strResult = Ap
                                .submitPostData(strUrlPath,
                                        params, true);
                        Log.e("submitStep","strResult========"+strResult);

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
                        // Message 1 is routed to the save branch, which reads the new record id
                        // and closes the screen.
                        message.what = 1;
                        message.obj = strResult;
                        messageHandler.sendMessage(message);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        waitingDialog.dismiss();
                        Log.e("submitStep", "initData 异常==" + ex.getLocalizedMessage());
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
     * Runs on the main looper and handles three message codes: 1 is the save reply, 2 is the load
     * reply, and 9 is a failed request. Any other code is ignored.
     */
    class MessageHandler extends Handler{

        public MessageHandler(Looper l) {
            super(l);
        }

        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    try {
                        // The reply must contain both "ret" and "message". getString throws if
                        // either is missing, and the catch below only prints the trace, so the
                        // user sees no toast in that case.
                        JSONObject rootObj=new JSONObject(msg.obj.toString());
                        String code=rootObj.getString("ret");
                        String mess=rootObj.getString("message");
                        // "ret" is compared as a string with Ap.SuccessCode turned into text by
                        // String.valueOf.
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            String oid=rootObj.getJSONObject("result").getString("id");

                            AppToast.show("保存成功!");
                            // Returns result code 1 with the saved record's id added to the
                            // launching intent as extra "id", then closes the screen. Callers must
                            // check for 1, not RESULT_OK.
                            Input_InfoActivity.this.setResult(1,getIntent().putExtra("id",oid));
                            finish();
                        }else if(mess!=null&&!"".equals(mess)){
                            AppToast.show(mess);
                        }else{
                            AppToast.show(getString(R.string.backdataerror));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 2:
                    try {
                        JSONObject rootObj=new JSONObject(msg.obj.toString());
                        String code=rootObj.getString("ret");
                        String mess=rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            // On success only the "result" object is passed on, so fillData reads
                            // its keys relative to that object.
                            fillData(rootObj.getJSONObject("result"));

                        }else if(mess!=null&&!"".equals(mess)){
                            AppToast.show(mess);
                        }else{
                            AppToast.show(getString(R.string.backdataerror));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        waitingDialog.dismiss();
                        Log.e("case 2","case 2 Exception========="+e.getMessage());
                    }

                    break;

                case 9:
                    // Every failure path in getData and submitStep ends here with the same generic
                    // toast, so the cause is only in the log.
                    AppToast.show(getString(R.string.backdataerror));
                    break;
            }
        }
    }

    /**
     * Builds a new three-level province, city and area picker on each call. whichone picks the
     * target view: 1 borrower address, 2 mortgagor address, 3 guarantor address, 4 borrower hukou,
     * 5 mortgagor hukou, and any other value the guarantor hukou.
     */
    private void showPickerView(final int whichone) {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx;
                if(whichone==1){
                    // The three levels are joined with no separator. For a city with no areas,
                    // initJsonData stored "" as its only area, so the text is just province plus
                    // city.
                    tx = options1Items.get(options1).getPickerViewText()
                            + options2Items.get(options1).get(options2)
                            + options3Items.get(options1).get(options2).get(options3);
                    address_tv.setText(tx);
                }else if(whichone==2){
                    tx = options1Items.get(options1).getPickerViewText()
                            + options2Items.get(options1).get(options2)
                            + options3Items.get(options1).get(options2).get(options3);
                    diyaaddress_tv.setText(tx);
                }else if(whichone==3){
                    tx = options1Items.get(options1).getPickerViewText()
                            + options2Items.get(options1).get(options2)
                            + options3Items.get(options1).get(options2).get(options3);
                    bzaddress_tv.setText(tx);
                }else if(whichone==4){
                    tx = options1Items.get(options1).getPickerViewText()
                            + options2Items.get(options1).get(options2)
                            + options3Items.get(options1).get(options2).get(options3);
                    hujiaddress_tv.setText(tx);
                }else if(whichone==5){
                    tx = options1Items.get(options1).getPickerViewText()
                            + options2Items.get(options1).get(options2)
                            + options3Items.get(options1).get(options2).get(options3);
                    dyhujiaddress_tv.setText(tx);
                }else{
                    tx = options1Items.get(options1).getPickerViewText()
                            + options2Items.get(options1).get(options2)
                            + options3Items.get(options1).get(options2).get(options3);
                    bzhujiaddress_tv.setText(tx);
                }

            }
        })
                .setTitleText("城市选择")
                .setTitleSize(14)//标题字体大小
                .setTitleColor(getResources().getColor(R.color.dark_general))
                .setDividerColor(getResources().getColor(R.color.deep_grey))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(14)
                .setLineSpacingMultiplier(2)
                .build();

        // The picker takes the three parallel lists directly. Their nesting must match, or
        // selections can index past a list's end.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Opens a full-screen popup with four marriage options. whichone chooses the target: 1
     * borrower, 2 mortgagor, and any other value the guarantor. On confirm, the chosen text and
     * the matching spouse section's visibility are updated together.
     */
    private void showWheelPop(final int whichone) {
        // 获取popupWindow布局界面
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wheelpopwindow, null);
        // 初始化popupWindow
        final PopupWindow window = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置popupWindow是否获取焦点
        window.setFocusable(true);
        // A translucent black backdrop: an ARGB colour with alpha 0xb0, which is 176 of 255.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置弹出窗体显示位置(在底部显示)
        window.showAtLocation((View) findViewById(R.id.name_et),Gravity.BOTTOM, 0, 0);

        final WheelView wheel=(WheelView)view.findViewById(R.id.wheel);
        wheel.addData("已婚");
        wheel.addData("未婚");
        wheel.addData("离异");
        wheel.addData("丧偶");

        // The wheel always opens on the first entry, "已婚", whatever the field currently shows.
        wheel.setCenterItem(0);

        //选择完毕点击确定
        TextView confirm_btn=(TextView)view.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(whichone==1){
                    marri_tv.setText(wheel.getCenterItem().toString());
                    // Spouse visibility is tied to the exact text "已婚", the same test submitStep
                    // and newCheckInput use. What the user sees and what is sent therefore agree.
                    if("已婚".equals(marri_tv.getText().toString())){
                        couple_ll.setVisibility(View.VISIBLE);
                    }else{
                        couple_ll.setVisibility(View.GONE);
                    }
                }else if(whichone==2){
                    diyamarri_tv.setText(wheel.getCenterItem().toString());
                    if("已婚".equals(diyamarri_tv.getText().toString())){
                        diyacouple_ll.setVisibility(View.VISIBLE);
                    }else{
                        diyacouple_ll.setVisibility(View.GONE);
                    }
                }else{
                    bzmarri_tv.setText(wheel.getCenterItem().toString());
                    if("已婚".equals(bzmarri_tv.getText().toString())){
                        bzcouple_ll.setVisibility(View.VISIBLE);
                    }else{
                        bzcouple_ll.setVisibility(View.GONE);
                    }
                }
                // Confirm and cancel both close the popup. Only confirm changes any field.
                window.dismiss();
            }
        });
        //选择完毕点击取消
        TextView cancle_btn=(TextView)view.findViewById(R.id.cancle_btn);
        cancle_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        //pop消失时输出日志
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }

    /**
     * A single listener serves every clickable control registered in initView and dispatches on
     * the view id. Ids not listed fall through to default and do nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.name_camera://借款人扫描
                    // whichOcr must be set before toOCR, because the OCR result arrives later
                    // through onActivityResult and recIDCard, which read it then.
                    whichOcr=1;
                    toOCR();
                    break;
                case R.id.couplename_camera://借款人配偶扫描
                    whichOcr=2;
                    toOCR();
                    break;
                case R.id.diyaname_camera://抵押人扫描
                    whichOcr=3;
                    toOCR();
                    break;
                case R.id.diyacouplename_camera://抵押人配偶扫描
                    whichOcr=4;
                    toOCR();
                    break;
                case R.id.bzname_camera://保证人扫描
                    whichOcr=5;
                    toOCR();
                    break;
                case R.id.bzcouplename_camera://保证人配偶扫描
                    whichOcr=6;
                    toOCR();
                    break;
               case R.id.btn:
                    // Saving is blocked only by the ID-length checks in newCheckInput. No other
                    // field is required.
                    if(newCheckInput()){
                        submitStep();
                    }
                    break;
                case R.id.address_tv:
                    // The soft keyboard is closed first so it does not cover the picker or wheel
                    // popup that opens next.
                    hideInput();
                    showPickerView(1);
                    break;
                case R.id.diyaaddress_tv:
                    hideInput();
                    showPickerView(2);
                    break;
                case R.id.bzaddress_tv:
                    hideInput();
                    showPickerView(3);
                    break;
                case R.id.hujiaddress_tv:
                    hideInput();
                    showPickerView(4);
                    break;
                case R.id.dyhujiaddress_tv:
                    hideInput();
                    showPickerView(5);
                    break;
                case R.id.bzhujiaddress_tv:
                    hideInput();
                    showPickerView(6);
                    break;
                case R.id.marri_tv:
                    hideInput();
                    showWheelPop(1);
                    break;
                case R.id.diyamarri_tv:
                    hideInput();
                    showWheelPop(2);
                    break;
                case R.id.bzmarri_tv:
                    hideInput();
                    showWheelPop(3);
                    break;
                // The button flips the section. setNoMortgagor and setHasBZ update the flag, icon and
                // visibility together.
                case R.id.diya_btn:
                    // Each tap toggles the section. For example, with noMortgagor true, a tap
                    // calls setNoMortgagor(false), which shows the section and the minus icon.
                    if(noMortgagor){
                        setNoMortgagor(false);
                    }else{
                        setNoMortgagor(true);
                    }
                     break;
                case R.id.bz_btn:
                    if(hasBZ){
                        setHasBZ(false);
                    }else{
                        setHasBZ(true);
                    }
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Opens the OCR camera for the front of an ID card, but only when Ap.checkGalleryPermission
     * returns true. Otherwise nothing opens. The photo path comes from FileUtil.getSaveFile, and
     * onActivityResult calls the same method to find the file, so both must resolve to the same
     * path.
     */
    private void toOCR(){
        try {
            // 打开身份证正面识别界面
            if (Ap.checkGalleryPermission(this)) {
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("outputFilePath",
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                intent.putExtra("nativeEnable",
                        true);
                intent.putExtra("nativeEnableManual",
                        true);
                intent.putExtra("contentType",
                        "IDCardFront");
                // PERSON_OCR ties this launch to the check in onActivityResult.
                startActivityForResult(intent, PERSON_OCR);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Log.e("infoFragment","toOCR Exception====="+ex.getMessage());
        }
    }

    /**
     * Request code for the ID-card camera screen. It only has to differ from other request codes
     * this activity uses.
     */
    public static final int PERSON_OCR=230;
    //控制“是否有抵押人”的按钮的图片及显示与否
    private void setNoMortgagor(boolean is){
        // Plus icon with the section hidden means no mortgagor. The flag, icon and visibility
        // always change together here, so no caller has to keep them in sync.
        if(is){
            noMortgagor=true;
            diya_btn.setImageResource(R.drawable.plus_icon);
            diya_ll.setVisibility(View.GONE);
        }else{
            noMortgagor=false;
            diya_btn.setImageResource(R.drawable.minus_icon);
            diya_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as setNoMortgagor with the opposite sense: true shows the guarantor section with the minus
     * icon.
     */
    private void setHasBZ(boolean has){
        // Minus icon with the section shown means a guarantor is present, mirroring the mortgagor
        // toggle.
        if(has){
            hasBZ=true;
            bz_btn.setImageResource(R.drawable.minus_icon);
            bz_ll.setVisibility(View.VISIBLE);
        }else{
            hasBZ=false;
            bz_btn.setImageResource(R.drawable.plus_icon);
            bz_ll.setVisibility(View.GONE);
        }
    }

    /**
     * The only rule checked is the ID length: an empty ID passes, and any other length must be
     * exactly 18 characters. The checks run in order: borrower, spouse (only if married),
     * mortgagor (only if present), guarantor (only if present). The first failure shows one toast
     * and returns false. For example, a 17-character borrower ID fails at once, even if later IDs
     * are also wrong.
     */
    private boolean newCheckInput(){
        boolean allow=true;

        if(idcard_et.length()>0&&idcard_et.length()!=18){
            allow=false;
            AppToast.show("请输入正确的身份证号");
        }else if(("已婚").equals(marri_tv.getText().toString())&&coupleidcard_et.length()>0&&coupleidcard_et.length()!=18){
            allow=false;
            AppToast.show("请输入正确的配偶身份证号");
        }else if(noMortgagor==false&&diyaidcard_et.length()>0&&diyaidcard_et.length()!=18){
            allow=false;
            AppToast.show("请输入正确的抵押人身份证号");
        }else if(hasBZ==true&&bzidcard_et.length()>0&&bzidcard_et.length()!=18){
            allow=false;
            AppToast.show("请输入正确的保证人身份证号");
        }

        return allow;
    }

    // 扫描身份证正反面方法
    // idCardSide   front   back
    // filePath  File.getAbsolutePath()
    private void recIDCard(String idCardSide, String filePath) {
        // The request reads the image at filePath, sets the card side, enables direction detection
        // and uses quality 20.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);

        // Recognition is asynchronous, and its callbacks arrive through the listener. The fields
        // are chosen from whichOcr as it stands when the result arrives, not when the scan
        // started.
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    Log.e("recIDCard=====",result.toString());
                    // The recognised name and ID number are turned into text with toString and
                    // written as is. No 18-character check is applied until save.
                    String name=result.getName().toString();
                    String idcard=result.getIdNumber().toString();
                    // whichOcr holds one value at a time, so at most one branch writes. A value
                    // outside 1 to 6 writes nothing.
                    if(whichOcr==1){
                        name_et.setText(name);
                        idcard_et.setText(idcard);
                    }else if(whichOcr==2){
                        couplename_et.setText(name);
                        coupleidcard_et.setText(idcard);
                    }

                    if(whichOcr==3){
                        diyaname_et.setText(name);
                        diyaidcard_et.setText(idcard);
                    }

                    if(whichOcr==4){
                        diyacouplename_et.setText(name);
                        diyacoupleidcard_et.setText(idcard);
                    }


                    if(whichOcr==5){
                        bzname_et.setText(name);
                        bzidcard_et.setText(idcard);
                    }

                    if(whichOcr==6){
                        bzcouplename_et.setText(name);
                        bzcoupleidcard_et.setText(idcard);
                    }

                }
            }
            @Override
            public void onError(OCRError error) {
                // A failed recognition only shows the SDK's error message, and no field changes.
                AppToast.show("扫描异常：" + error.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 识别成功回调，身份证识别
        if (requestCode == PERSON_OCR && data != null) {
            try {
                String contentType = data.getStringExtra("contentType");
                // The image path is recomputed with the same FileUtil call used in toOCR, not read
                // from the returned intent.
                String filePath = FileUtil.getSaveFile(getApplication()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        recIDCard("front", filePath);
                    } else if ("IDCardBack".equals(contentType)) {
                        recIDCard("back", filePath);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("onActivityResult", "onActivityResult   Exception=====================" + ex.getMessage());
            }
        }
    }

    /**
     * Finds every view, loads the address picker data and registers the shared listener. The back
     * button finishes without saving and without setting a result.
     */
    private void initView(){
        im_titlebar_left=(ImageButton)findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        name_camera=(ImageView)findViewById(R.id.name_camera);
        couplename_camera=(ImageView)findViewById(R.id.couplename_camera);
        name_et=(EditText)findViewById(R.id.name_et);
        idcard_et=(EditText)findViewById(R.id.idcard_et);
        phone_et=(EditText)findViewById(R.id.phone_et);
        address_et=(EditText)findViewById(R.id.address_et);
        borrowermemo_et=(EditText)findViewById(R.id.borrowermemo_et);

        couplename_et=(EditText)findViewById(R.id.couplename_et);
        coupleidcard_et=(EditText)findViewById(R.id.coupleidcard_et);
        couplephone_et=(EditText)findViewById(R.id.couplephone_et);

        address_tv=(TextView)findViewById(R.id.address_tv);
        hujiaddress_tv=(TextView)findViewById(R.id.hujiaddress_tv);
        dyhujiaddress_tv=(TextView)findViewById(R.id.dyhujiaddress_tv);
        bzhujiaddress_tv=(TextView)findViewById(R.id.bzhujiaddress_tv);
        marri_tv=(TextView)findViewById(R.id.marri_tv);
        diya_btn=(ImageView)findViewById(R.id.diya_btn);
        couple_ll=(LinearLayout)findViewById(R.id.couple_ll);
        relationName_et=(EditText)findViewById(R.id.relationName_et);
        relation_et=(EditText)findViewById(R.id.relation_et);
        relationMobile_et=(EditText)findViewById(R.id.relationMobile_et);
        diya_ll=(LinearLayout)findViewById(R.id.diya_ll);
        diyacouple_ll=(LinearLayout)findViewById(R.id.diyacouple_ll);
        diyaname_camera=(ImageView)findViewById(R.id.diyaname_camera);
        diyacouplename_camera=(ImageView)findViewById(R.id.diyacouplename_camera);

        diyarelation_et=(EditText)findViewById(R.id.diyarelation_et);
        diyaname_et=(EditText)findViewById(R.id.diyaname_et);
        diyaidcard_et=(EditText)findViewById(R.id.diyaidcard_et);
        diyaphone_et=(EditText)findViewById(R.id.diyaphone_et);
        diyaaddress_et=(EditText)findViewById(R.id.diyaaddress_et);
        diyacouplename_et=(EditText)findViewById(R.id.diyacouplename_et);
        diyacoupleidcard_et=(EditText)findViewById(R.id.diyacoupleidcard_et);
        diyacouplephone_et=(EditText)findViewById(R.id.diyacouplephone_et);
        diyamemo_et=(EditText)findViewById(R.id.diyamemo_et);

        diyaaddress_tv=(TextView)findViewById(R.id.diyaaddress_tv);
        diyamarri_tv=(TextView)findViewById(R.id.diyamarri_tv);

        bz_btn=(ImageView)findViewById(R.id.bz_btn);
        bz_ll=(LinearLayout)findViewById(R.id.bz_ll);
        bzcouple_ll=(LinearLayout)findViewById(R.id.bzcouple_ll);
        bzname_et=(EditText)findViewById(R.id.bzname_et);
        bzidcard_et=(EditText)findViewById(R.id.bzidcard_et);
        bzphone_et=(EditText)findViewById(R.id.bzphone_et);
        bzaddress_et=(EditText)findViewById(R.id.bzaddress_et);
        bzcouplename_et=(EditText)findViewById(R.id.bzcouplename_et);
        bzcoupleidcard_et=(EditText)findViewById(R.id.bzcoupleidcard_et);
        bzcouplephone_et=(EditText)findViewById(R.id.bzcouplephone_et);
        bzmemo_et=(EditText)findViewById(R.id.bzmemo_et);

        bzaddress_tv=(TextView)findViewById(R.id.bzaddress_tv);
        bzmarri_tv=(TextView)findViewById(R.id.bzmarri_tv);
        bzname_camera=(ImageView)findViewById(R.id.bzname_camera);
        bzcouplename_camera=(ImageView)findViewById(R.id.bzcouplename_camera);

        btn=(Button)findViewById(R.id.btn);

        // Loaded here so the three picker lists are filled before any address view can be tapped.
        initJsonData();

        name_camera.setOnClickListener(listener);
        couplename_camera.setOnClickListener(listener);
        address_tv.setOnClickListener(listener);

        hujiaddress_tv.setOnClickListener(listener);
        dyhujiaddress_tv.setOnClickListener(listener);
        bzhujiaddress_tv.setOnClickListener(listener);

        marri_tv.setOnClickListener(listener);
        diya_btn.setOnClickListener(listener);
        diyaname_camera.setOnClickListener(listener);
        diyacouplename_camera.setOnClickListener(listener);
        diyaaddress_tv.setOnClickListener(listener);
        diyamarri_tv.setOnClickListener(listener);

        bz_btn.setOnClickListener(listener);
        bzname_camera.setOnClickListener(listener);
        bzcouplename_camera.setOnClickListener(listener);
        bzaddress_tv.setOnClickListener(listener);
        bzmarri_tv.setOnClickListener(listener);

        btn.setOnClickListener(listener);
    }

    /**
     * Reads province.json from assets and parses it into provinces. It then fills options2Items
     * and options3Items in province order. For example, a province with city A (areas x and y) and
     * city B (no areas) adds [A, B] to options2Items and [[x, y], [""]] to options3Items.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i=0;i<jsonBean.size();i++){//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c=0; c<jsonBean.get(i).getCityList().size(); c++){//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null || jsonBean.get(i).getCityList().get(c).getArea().size()==0){
                    City_AreaList.add("");
                }else {

                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }

    }

    /**
     * Turns a JSON array string into JsonBean objects with Gson, one element at a time. Any
     * exception ends the loop, and the items parsed so far are returned. An unparsable string
     * gives an empty list, and an element that is not an object makes optJSONObject return null,
     * which stops at that element.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Copies a loaded record into the form. Every key is optional, and only keys present overwrite
     * a view. Any exception stops at that point: earlier fields keep their new values and later
     * ones keep their old ones. getString also turns non-string values, such as numbers, into
     * text.
     */
    public void fillData(JSONObject obj){
        try{
            if(obj.has("personal")){
                JSONObject personObj=obj.getJSONObject("personal");
                if(personObj.has("name")){
                    name_et.setText(personObj.getString("name"));
                }
                if(personObj.has("idNo")){
                    idcard_et.setText(personObj.getString("idNo"));
                }
                if(personObj.has("mobile")){
                    phone_et.setText(personObj.getString("mobile"));
                }
                if(personObj.has("address")){
                    address_tv.setText(personObj.getString("address"));
                }
                if(personObj.has("hukou")){
                    hujiaddress_tv.setText(personObj.getString("hukou"));
                }
                if(personObj.has("addressInfo")){
                    address_et.setText(personObj.getString("addressInfo"));
                }
                // Spouse visibility is set from the loaded value with the same "已婚" test as the
                // wheel, so a loaded married borrower shows the spouse fields.
                if(personObj.has("marriage")){
                    marri_tv.setText(personObj.getString("marriage"));
                    if("已婚".equals(personObj.getString("marriage"))){
                        couple_ll.setVisibility(View.VISIBLE);
                    }else{
                        couple_ll.setVisibility(View.GONE);
                    }
                }
                if(personObj.has("relation1Name")){
                    relationName_et.setText(personObj.getString("relation1Name"));
                }
                if(personObj.has("relation1")){
                    relation_et.setText(personObj.getString("relation1"));
                }
                if(personObj.has("relation1Mobile")){
                    relationMobile_et.setText(personObj.getString("relation1Mobile"));
                }
                if(personObj.has("memo")){
                    borrowermemo_et.setText(personObj.getString("memo"));
                }
                // Both section flags are read from inside "personal". Only "1" opens the mortgagor
                // section and only "0" opens the guarantor section. Nothing here closes them, so
                // they otherwise stay in their starting state: no mortgagor, no guarantor.
                if(personObj.has("isMortgagor")){
                    if("1".equals(personObj.getString("isMortgagor"))){
                        setNoMortgagor(false);
                    }
                }
                if(personObj.has("isGuarantor")){
                    if("0".equals(personObj.getString("isGuarantor"))){
                        setHasBZ(true);
                    }
                }
            }
            // The partner objects are read at the top level of the result, beside "personal",
            // "mortgagor" and "guarantor".
            if(obj.has("personalPartner")){
                JSONObject coupleObj=obj.getJSONObject("personalPartner");
                if(coupleObj.has("name")){
                    couplename_et.setText(coupleObj.getString("name"));
                }
                if(coupleObj.has("idNo")){
                    coupleidcard_et.setText(coupleObj.getString("idNo"));
                }
                if(coupleObj.has("mobile")){
                    couplephone_et.setText(coupleObj.getString("mobile"));
                }
            }
            if(obj.has("mortgagor")){
                JSONObject diyaObj=obj.getJSONObject("mortgagor");
                if(diyaObj.has("relation")){
                    diyarelation_et.setText(diyaObj.getString("relation"));
                }
                if(diyaObj.has("name")){
                    diyaname_et.setText(diyaObj.getString("name"));
                }
                if(diyaObj.has("idNo")){
                    diyaidcard_et.setText(diyaObj.getString("idNo"));
                }
                if(diyaObj.has("mobile")){
                    diyaphone_et.setText(diyaObj.getString("mobile"));
                }
                if(diyaObj.has("address")){
                    diyaaddress_tv.setText(diyaObj.getString("address"));
                }
                if(diyaObj.has("addressInfo")){
                    diyaaddress_et.setText(diyaObj.getString("addressInfo"));
                }if(diyaObj.has("hukou")){
                    dyhujiaddress_tv.setText(diyaObj.getString("hukou"));
                }
                // As with the borrower, the mortgagor's spouse section follows the loaded marriage
                // status.
                if(diyaObj.has("marriageStatus")){
                    diyamarri_tv.setText(diyaObj.getString("marriageStatus"));
                    if("已婚".equals(diyaObj.getString("marriageStatus"))){
                        diyacouple_ll.setVisibility(View.VISIBLE);
                    }else{
                        diyacouple_ll.setVisibility(View.GONE);
                    }
                }
                if(diyaObj.has("beizhu")){
                    diyamemo_et.setText(diyaObj.getString("beizhu"));
                }
            }
            if(obj.has("mortgagorPartner")){
                JSONObject diyacoupleObj=obj.getJSONObject("mortgagorPartner");
                if(diyacoupleObj.has("name")){
                    diyacouplename_et.setText(diyacoupleObj.getString("name"));
                }
                if(diyacoupleObj.has("mobile")){
                    diyacouplephone_et.setText(diyacoupleObj.getString("mobile"));
                }
                if(diyacoupleObj.has("idNo")){
                    diyacoupleidcard_et.setText(diyacoupleObj.getString("idNo"));
                }
            }
            if(obj.has("guarantor")){
                JSONObject bzObj=obj.getJSONObject("guarantor");
                if(bzObj.has("name")){
                    bzname_et.setText(bzObj.getString("name"));
                }
                if(bzObj.has("idNo")){
                    bzidcard_et.setText(bzObj.getString("idNo"));
                }
                if(bzObj.has("mobile")){
                    bzphone_et.setText(bzObj.getString("mobile"));
                }
                if(bzObj.has("address")){
                    bzaddress_tv.setText(bzObj.getString("address"));
                }
                if(bzObj.has("addressInfo")){
                    bzaddress_et.setText(bzObj.getString("addressInfo"));
                }
                if(bzObj.has("hukou")){
                    bzhujiaddress_tv.setText(bzObj.getString("hukou"));
                }
                // The guarantor's spouse section is shown only for "已婚". Any other loaded value
                // hides it.
                if(bzObj.has("marriageStatus")){
                    bzmarri_tv.setText(bzObj.getString("marriageStatus"));
                    if("已婚".equals(bzObj.getString("marriageStatus"))){
                        bzcouple_ll.setVisibility(View.VISIBLE);
                    }else{
                        bzcouple_ll.setVisibility(View.GONE);
                    }
                }
                if(bzObj.has("beizhu")){
                    bzmemo_et.setText(bzObj.getString("beizhu"));
                }
            }
            if(obj.has("guarantorPartner")){
                JSONObject bzcoupleObj=obj.getJSONObject("guarantorPartner");
                if(bzcoupleObj.has("name")){
                    bzcouplename_et.setText(bzcoupleObj.getString("name"));
                }
                if(bzcoupleObj.has("mobile")){
                    bzcouplephone_et.setText(bzcoupleObj.getString("mobile"));
                }
                if(bzcoupleObj.has("idNo")){
                    bzcoupleidcard_et.setText(bzcoupleObj.getString("idNo"));
                }
            }

        }catch (Exception  ex){
            ex.printStackTrace();
            Log.e("","fillData Exception========"+ex.getMessage());
        }
    }

    //隐藏键盘
    protected void hideInput() {
        // peekDecorView returns null if the window has no decor view yet. In that case there is
        // nothing to hide, and the call is skipped.
        try{
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = getWindow().peekDecorView();
            if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // 释放内存资源
        CameraNativeHelper.release();
        super.onDestroy();
    }

    private void getIntentParams(){
        // getStringExtra returns null for a missing extra, so all three fields can be null. Later
        // code checks orderid for null, and null type values are dropped from the saved JSON.
        orderid=getIntent().getStringExtra("id");
        loansType=getIntent().getStringExtra("loansType");
        consumeType=getIntent().getStringExtra("consumeType");
    }
}
