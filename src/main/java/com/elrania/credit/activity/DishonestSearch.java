/*
 * Lets the user look up dishonest-debtor records, either for a person by name and ID number or for
 * a company by keyword, and hands the query to a result screen. The "which" extra is read before
 * anything else and decides both the layout shown and which result activity the search button
 * opens. The ID-card scan starts the OCR camera with a shared output file. onActivityResult reads
 * that same file back and passes it to recIDCard, whose callback fills the name and ID fields. The
 * native camera helper is released in onDestroy.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.utils.FileUtil;

import java.io.File;

import org.json.JSONObject;

// 失信被执行人搜索界面
public class DishonestSearch extends BaseActivity {

    private String which = ""; // 1 失信人查询 ；其他 失信企业查询

    ImageButton im_titlebar_left;
    TextView title_tv;
    ImageView head_iv, name_camera;
    EditText enter_et, idcard_et, name_et;
    /**
     * rl1 and rl2 are shown only in person mode, and rl3 only in company mode; see the branch at
     * the end of onCreate.
     */
    RelativeLayout rl1, rl2, rl3;
    TextView record_tv, p1, p2;
    Button search_btn, simple_btn;

    private Handler messageHandler;
    WaitingDialog waitingDialog;

    // 身份证OCR识别请求码
    public static final int MEGADATA_PERSON_OCR = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the extra is absent, getStringExtra returns null. "1".equals(null) is false, so a
        // missing extra falls through to the company branches everywhere below.
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dishonestsearch);
        Ap.initOCR();
        Ap.checkTokenStatus();

        waitingDialog = new WaitingDialog(this);
        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_tv = (TextView) findViewById(R.id.title_tv);
        head_iv = (ImageView) findViewById(R.id.head_iv);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        enter_et = (EditText) findViewById(R.id.enter_et);
        idcard_et = (EditText) findViewById(R.id.idcard_et);
        name_et = (EditText) findViewById(R.id.name_et);
        name_camera = (ImageView) findViewById(R.id.name_camera);
        simple_btn = (Button) findViewById(R.id.simple_btn);
        search_btn = (Button) findViewById(R.id.search_btn);
        p1 = (TextView) findViewById(R.id.p1);
        p2 = (TextView) findViewById(R.id.p2);
        record_tv = (TextView) findViewById(R.id.record_tv);
        record_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DishonestSearch.this,
                        DishonestRecord.class).putExtra("which", which));
            }
        });
        // The camera icon starts an ID-card front scan. Its result arrives in onActivityResult
        // with request code MEGADATA_PERSON_OCR.
        name_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toOCR();
            }
        });
        // The sample screen receives the current mode value, so it can tell person mode ("1") from
        // company mode.
        simple_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DishonestSearch.this,
                        ImgActivity.class).putExtra("which", which).putExtra(
                        "title", "样例"));
            }
        });
        // Fixed value "3" opens the user agreement in ImgActivity, titled "用户协议". p2 uses "4" for
        // the authorization agreement.
        p1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DishonestSearch.this, ImgActivity.class)
                        .putExtra("which", "3").putExtra(
                                "title", "用户协议"));
            }
        });
        p2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DishonestSearch.this,
                        ImgActivity.class).putExtra("which", "4").putExtra(
                        "title", "授权协议"));
            }
        });
        // In person mode, the typed name and ID number go to DishonestResult as "name" and
        // "idcard". Otherwise the company keyword goes to DishonestEnterResult as "keyword".
        // Either way, navigation happens only after the matching input check passes.
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(which)) {
                    if (checkInput())
                        startActivity(new Intent(DishonestSearch.this,
                                DishonestResult.class).putExtra("name",
                                name_et.getText().toString()).putExtra("idcard",
                                idcard_et.getText().toString()));
                } else {
                    if (checkInputEnter())
                        startActivity(new Intent(DishonestSearch.this,
                                DishonestEnterResult.class).putExtra("keyword",
                                enter_et.getText().toString()));
                }
            }
        });

        // Applies the mode to the title, the header image and the visible input rows, using the
        // same "1" test as the search button.
        if ("1".equals(which)) {
            title_tv.setText("失信被执行人查询");
            head_iv.setImageResource(R.drawable.dishonest_head);
            rl1.setVisibility(View.VISIBLE);
            rl2.setVisibility(View.VISIBLE);
            rl3.setVisibility(View.GONE);
        } else {
            title_tv.setText("企业失信查询");
            head_iv.setImageResource(R.drawable.dishonestenter_head);
            rl1.setVisibility(View.GONE);
            rl2.setVisibility(View.GONE);
            rl3.setVisibility(View.VISIBLE);
        }

        // 声明Looper对象
        Looper looper = Looper.getMainLooper();
        // The handler is bound to the main looper, so handleMessage runs on the UI thread, where
        // the toasts it shows are allowed.
        messageHandler = new MessageHandler(looper);
    }

    /**
     * Checks only that the fields are non-empty, and checks the ID field first. If both are empty,
     * only the ID-number prompt is shown and false is returned.
     */
    private boolean checkInput() {
        boolean isPass = false;
        if (idcard_et.length() == 0) {
            AppToast.show("请输入被查询人身份证号");
        } else if (name_et.length() == 0) {
            AppToast.show("请输入被查询人姓名");
        } else {
            isPass = true;
        }
        return isPass;
    }

    /**
     * Company mode needs just one non-empty field, which may hold a full company name,
     * registration number or unified credit code.
     */
    private boolean checkInputEnter() {
        boolean isPass = false;
        if (enter_et.length() == 0) {
            AppToast.show("请输入被查询企业的公司全称、注册号或社会统一信用代码");
        } else {
            isPass = true;
        }
        return isPass;
    }

    /**
     * Nothing is launched when Ap.checkGalleryPermission returns false. Any exception is logged
     * and swallowed, so a failed launch leaves the screen unchanged.
     */
    private void toOCR() {
        try {
            if (Ap.checkGalleryPermission(this)) {
                Intent intent = new Intent(this, CameraActivity.class);
                // The camera writes its image to this path. onActivityResult rebuilds the path
                // with the same FileUtil.getSaveFile call, so both must resolve to the same file.
                intent.putExtra("outputFilePath",
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                intent.putExtra("nativeEnable", true);
                intent.putExtra("nativeEnableManual", true);
                // The request asks for the front side. The value the camera sends back decides
                // which side recIDCard is told to read.
                intent.putExtra("contentType", "IDCardFront");
                startActivityForResult(intent, MEGADATA_PERSON_OCR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MegaData", "toOCR Exception=====" + e.getMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handled whenever data is non-null, whatever the resultCode. An empty or
        // unrecognised contentType does nothing.
        if (requestCode == MEGADATA_PERSON_OCR && data != null) {
            try {
                String contentType = data.getStringExtra("contentType");
                String filePath = FileUtil.getSaveFile(getApplication()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        // "IDCardFront" maps to side "front" and "IDCardBack" maps to "back", both
                        // reading the file at filePath.
                        recIDCard("front", filePath);
                    } else if ("IDCardBack".equals(contentType)) {
                        recIDCard("back", filePath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("onActivityResult", "onActivityResult   Exception=====================" + e.getMessage());
            }
        }
    }

    ///////////////////////////////////////身份证解析///////////////////////////////////////////////

    // 身份证解析
    private void recIDCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);
        // The listener runs after recognition finishes. onResult checks only that the result
        // object is non-null before reading its name and ID number.
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    Log.e("recIDCard=====", result.toString());
                    String name = result.getName().toString();
                    String idcard = result.getIdNumber().toString();
                    // Fills the person-mode fields so the user can review them and then press
                    // search.
                    name_et.setText(name);
                    idcard_et.setText(idcard);
                }
            }

            @Override
            public void onError(OCRError error) {
                // Recognition failures show the SDK's error message in a toast, and the fields are
                // left unchanged.
                AppToast.show("扫描异常：" + error.getMessage());
            }
        });
    }

    //////////////////////////////////////////释放资源/////////////////////////////////////////

    @Override
    protected void onDestroy() {
        // 释放OCR本地模型
        try {
            // Wrapped in try/catch so a failure during release cannot stop super.onDestroy from
            // running.
            CameraNativeHelper.release();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DISHONESTSEARCH", "onDestroy Exception=========" + e.getMessage());
        }
        super.onDestroy();
    }

    //////////////////////////////////////////Handler Start//////////////////////////////////////////////////////////////////

    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a JSON string with "ret" and "message" keys. A missing key or bad
            // JSON throws inside the try, is printed, and shows nothing.
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        // 提示接口返回的提示语
                        String mess = rootObj.getString("message");
                        // Success is a "ret" equal to Ap.SuccessCode as text. On failure, the
                        // server's message is shown, or the fixed backdataerror text when that
                        // message is empty.
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                        } else {
                            if (mess == null || "".equals(mess)) {// 提示固定错误
                                AppToast.show(getString(R.string.backdataerror));
                            } else {// 提示接口返回的提示语
                                AppToast.show(mess);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same parsing and error display as case 1.
                case 2:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        // 提示接口返回的提示语
                        String mess = rootObj.getString("message");
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                        } else {
                            if (mess == null || "".equals(mess)) {// 提示固定错误
                                AppToast.show(getString(R.string.backdataerror));
                            } else {// 提示接口返回的提示语
                                AppToast.show(mess);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 交互接口返回错误提示
                case 9:
                    // 提示固定错误
                    AppToast.show(getString(R.string.backdataerror));
                    break;
                default:
                    break;
            }
        }
    }

    private void getIntentParams() {
        // Overwrites the "" default, so which may become null here.
        which = getIntent().getStringExtra("which");
    }
}
