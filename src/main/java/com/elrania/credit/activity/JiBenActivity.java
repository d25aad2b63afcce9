/*
 * Collects a person's name and ID-card number and opens a web page that scores their basic credit,
 * passing the user id, the name and the number in the page URL. The name and number are typed in,
 * or filled by photographing the front of an ID card. toOCR opens the OCR camera, which writes the
 * photo to the file from FileUtil.getSaveFile. onActivityResult reads that same file back and
 * passes it to recIDCard, whose callback fills both fields. onDestroy releases the camera's native
 * model, because toOCR asks for manual release.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.utils.FileUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JiBenActivity extends com.elrania.credit.base.BaseActivity {
    @BindView(R.id.im_titlebar_left)
    ImageButton imTitlebarLeft;
    @BindView(R.id.name_camera)
    ImageView nameCamera;
    @BindView(R.id.idcard_et)
    EditText idcardEt;
    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.submit)
    TextView submit;


    @Override
    public int getLayoutId() {
        return R.layout.jibenxinxi_activity;
    }

    @Override
    protected void createView() {
        // Prepares the OCR SDK and its access token when the view is created, before any
        // recognition can be requested.
        Ap.initOCR();
        Ap.checkTokenStatus();//检查accessToke是否过期

    }

    // 读取照片路径回调的requestCode
    public static final int MEGADATA_PERSON_OCR = 1;

    @OnClick({R.id.im_titlebar_left, R.id.name_camera, R.id.submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_titlebar_left:
                finish();
                break;
            case R.id.name_camera:
                toOCR();
                break;
            case R.id.submit:
                // Both trimmed fields must be non-empty; otherwise only a toast is shown.
                if (!nameEt.getText().toString().trim().equals("") && !idcardEt.getText().toString().trim().equals("")) {
                    String paramName = nameEt.getText().toString().trim();
                    try {
                        // URLEncoder writes spaces as "+", which are turned into "%20". For
                        // example, "A B" becomes "A+B", then "A%20B". If encoding fails, the raw
                        // name is used. The ID number is appended without encoding.
                        paramName = URLEncoder.encode(paramName, "utf-8")
                                .replaceAll("\\+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                    String url = "https://credit.example/muiproject/credit_Index.html?userId=" + AppPreferences.loadUserID()
                            + "&userName=" + paramName + "&idCard=" + idcardEt.getText().toString().trim();
                    Intent intent = new Intent(mContext, WebViewNoTitleActivity.class);
                    intent.putExtra("title", "基本信用评分");
                    intent.putExtra("url", url);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    private void toOCR() {
        try {
            // The camera opens only when Ap.checkGalleryPermission returns true; otherwise nothing
            // happens here.
            if (Ap.checkGalleryPermission(this)) {
                Intent intent = new Intent(this, CameraActivity.class);
                // onActivityResult rebuilds this path with the same FileUtil call, so both sides
                // must keep using getSaveFile for the image to be found.
                intent.putExtra("outputFilePath",
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                intent.putExtra("nativeEnable",
                        true);
                // 模型在本页手动释放，见onDestroy
                intent.putExtra("nativeEnableManual",
                        true);
                intent.putExtra("contentType", "IDCardFront");
                startActivityForResult(intent, MEGADATA_PERSON_OCR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MegaData", "toOCR Exception=====" + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any return carrying data is processed, and a null data is
        // ignored.
        if (requestCode == MEGADATA_PERSON_OCR) {
            if (data != null) {
                try {
                    String contentType = data.getStringExtra("contentType");
                    String filePath = FileUtil.getSaveFile(getApplication()).getAbsolutePath();
                    // The camera reports which side it shot. Unknown or empty types are ignored.
                    if (!TextUtils.isEmpty(contentType)) {
                        if ("IDCardFront".equals(contentType)) {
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
    }

    /**
     * 识别身份证
     *
     * @param idCardSide 证正反面
     * @param filePath   临时文件路径
     */
    private void recIDCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);
        // Recognition runs asynchronously; on success both fields are overwritten with the
        // recognized name and number.
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    String name = result.getName().toString();
                    String idcard = result.getIdNumber().toString();
                    nameEt.setText(name);
                    idcardEt.setText(idcard);
                }
            }

            @Override
            public void onError(OCRError error) {
                AppToast.show("扫描异常：" + error.getMessage());
            }
        });
    }


    public static String gbEncoding(final String gbString) {
        char[] utfBytes = gbString.toCharArray();
        String unicodeBytes = "";
        for (int byteIndex = 0; byteIndex < utfBytes.length; byteIndex++) {
            String hexB = Integer.toHexString(utfBytes[byteIndex]);
            while (hexB.length() < 4) {
                hexB = "0" + hexB;
            }
            unicodeBytes = unicodeBytes + "\\u" + hexB;
        }
        System.out.println("unicodeBytes is: " + unicodeBytes);
        return unicodeBytes;
    }

    @Override
    protected void onDestroy() {
        // 释放内存资源
        CameraNativeHelper.release();
        super.onDestroy();
    }
}
