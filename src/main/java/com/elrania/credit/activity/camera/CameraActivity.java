/*
 * Takes one inspection photo. startMe opens the screen for a result, passing a guide image
 * address. createView shows that image with Glide, or hides it and changes the tip. The shutter
 * stores a new file path in path and hands it to the system camera as EXTRA_OUTPUT.
 * onActivityResult then checks that same path and returns it to the caller, so path is the state
 * shared between the two steps.
 */
package com.elrania.credit.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrania.credit.R;
import com.elrania.credit.activity.InputYanchePicActivity;
import com.elrania.credit.application.Ap;
import com.elrania.credit.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 验车拍照：上面显示这一项的示例图，按快门调用系统相机拍到一个文件，
 * 拍好后把文件路径放在 InputYanchePicActivity.KEY_IMAGE_PATH 里返回。
 */
public class CameraActivity extends BaseActivity {

    /** 系统相机的请求码 */
    private static final int REQUEST_CAPTURE = 3001;

    ImageView back_iv, guide_iv, shutter_iv;
    TextView tip_tv;

    /** 示例图地址，可能为空 */
    private String guideImage = "";
    /** 本次拍照的文件 */
    private String path = "";

    /**
     * 打开拍照页，结果以 requestCode 回到 activity
     */
    public static void startMe(Activity activity, int requestCode, String guideImage) {
        // The caller receives RESULT_OK with the path only after a photo was written. Leaving with
        // the back view finishes without setResult, which gives RESULT_CANCELED.
        activity.startActivityForResult(new Intent(activity, CameraActivity.class)
                .putExtra("guideImage", guideImage), requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void createView() {
        // The device camera is handed a file:// address; allow it as the other capture screens do.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // A missing extra gives null; null and empty both take the no-guide branch below.
        guideImage = getIntent().getStringExtra("guideImage");
        back_iv = (ImageView) findViewById(R.id.back_iv);
        guide_iv = (ImageView) findViewById(R.id.guide_iv);
        shutter_iv = (ImageView) findViewById(R.id.shutter_iv);
        tip_tv = (TextView) findViewById(R.id.tip_tv);

        if (guideImage != null && !"".equals(guideImage)) {
            Glide.with(this).load(guideImage).into(guide_iv);
            tip_tv.setText("请参照示例图拍摄");
        } else {
            guide_iv.setVisibility(View.GONE);
            tip_tv.setText("请对准车辆拍摄");
        }

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shutter_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    /**
     * 调用系统相机，照片写到 Ap.imgSavePath 下的新文件
     */
    private void takePicture() {
        File dir = new File(Ap.imgSavePath);
        if (!dir.exists()) {
            // Creates the folder on first use, including any missing parents.
            dir.mkdirs();
        }
        // The pattern gives 17 digits, from year to milliseconds, producing names like yanche_
        // plus those digits plus .jpg; two shots in the same millisecond would share a name.
        String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
        // Overwritten on every shutter press, so only the latest shot is checked when the camera
        // returns.
        path = new File(dir, "yanche_" + name + ".jpg").getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        startActivityForResult(intent, REQUEST_CAPTURE);
        Log.e("CameraActivity", "path======" + path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            // The camera's answer is the file itself: without a written file the screen stays so
            // the user can shoot again.
            File file = new File(path);
            // resultCode is not consulted; a missing or zero-length file counts as no photo, for
            // example when the user backs out of the camera.
            if (file.exists() && file.length() > 0) {
                setResult(RESULT_OK, new Intent().putExtra(InputYanchePicActivity.KEY_IMAGE_PATH, path));
                finish();
            }
        }
    }
}
