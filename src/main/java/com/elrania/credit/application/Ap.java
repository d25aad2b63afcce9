/*
 * Application subclass that holds the process-wide instance and static helpers used across the
 * app. onCreate must run first: it sets instance, which getContext and everything built on it
 * dereference. It also initialises AppPreferences and creates the compress folder whose path goes
 * into imgSavePath. submitPostData uses HttpURLConnection and postFile uses a lazily built OkHttp
 * client; both block the calling thread and turn an IOException into an empty string. The OCR
 * helpers share two static flags, so a token request already in flight is not started again, and
 * checkTokenStatus starts a new one until a request succeeds.
 */
package com.elrania.credit.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.elrania.credit.activity.ImageViewerActivity;
import com.elrania.credit.utils.PublicStatics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 应用入口：保存全局实例，初始化本地设置，提供联网、上传、版本、通知、权限、金额格式化等公用方法。
 * submitPostData / postFile 是同步请求，只能在子线程中调用。
 */
public class Ap extends Application {

    private static final String TAG = "Ap";

    /**
     * Set in onCreate; getContext and every helper that calls it rely on it being non-null.
     */
    private static Ap instance;

    /**
     * 服务器返回成功的代码
     */
    public static final int SuccessCode = 200;

    /**
     * 图片地址后加此参数取缩略图
     */
    public static final String imageThumb = "?thumb=1";
    /**
     * 视频地址后加此参数取视频的封面图
     */
    public static final String videoThumb = "?frame=1";
    /**
     * 上传前压缩图片的质量（百分比）
     */
    public static int imageQuality = 80;
    /**
     * 压缩后的图片、视频存放的文件夹
     */
    public static String imgSavePath = "";

    // 返回列表页时是否需要刷新
    public static boolean isRiskRefresh = false;//风控审核列表
    public static boolean refreshDraftList = false;//草稿箱
    public static boolean refreshRepairList = false;//我的申请

    /**
     * Request code that checkGalleryPermission passes to requestPermissions; the activity's
     * permission result callback receives this same value.
     */
    private static final int REQUEST_GALLERY_PERMISSION = 1001;

    /**
     * Both timeouts are in milliseconds. CONNECT_TIMEOUT is also used for the upload client's
     * connect timeout.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * Built on first use by getUploadClient and reused for every upload.
     */
    private static OkHttpClient uploadClient;

    // 文字识别是否已取得授权
    private static boolean hasGotToken = false;
    /**
     * True while a token request is outstanding. initOCR returns early while it is set, and both
     * callbacks clear it.
     */
    private static boolean ocrTokenRequesting = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppPreferences.init();

        // The folder is created under the app's own external files directory; mkdirs also creates
        // any missing parent folders.
        File dir = new File(getExternalFilesDir(null), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        imgSavePath = dir.getAbsolutePath();
    }

    public static Ap getApplication() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkConnected() {
        return PublicStatics.isNetworkConnected(getContext());
    }

    /**
     * 以表单方式（UTF-8）提交POST请求
     *
     * @param strUrlPath 接口地址
     * @param params     参数
     * @param withTicket 是否在请求头sid中带上登录票据
     * @return 服务器返回的内容，请求失败时返回""
     */
    public static String submitPostData(String strUrlPath, Map<String, String> params, boolean withTicket) {
        HttpURLConnection conn = null;
        try {
            // Encoded to bytes first, so Content-Length can be set from the exact body size before
            // anything is written.
            byte[] data = getRequestData(params, "utf-8").getBytes("utf-8");
            URL url = new URL(strUrlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            if (withTicket) {
                conn.setRequestProperty("sid", AppPreferences.loadTicket());
            }
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            // The body must be written and the stream closed before getResponseCode, which
            // completes the request and waits for the status.
            outputStream.close();

            int responseCode = conn.getResponseCode();
            // A status other than 200 is only logged. The body is still read and returned, so
            // callers have to judge success from the content.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "submitPostData " + strUrlPath + " response code=" + responseCode);
            }
            // 出错时服务器也会返回说明，一并交给调用方
            InputStream inputStream = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream can be null when the server sent no body; that case returns "", the
            // same value a failure gives.
            if (inputStream == null) {
                return "";
            }
            return dealResponseResult(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "submitPostData " + strUrlPath + " 异常==" + e.getMessage());
            return "";
        } finally {
            // Placed in finally, so the connection is released on every path, including the early
            // returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 拼接表单参数：key1=value1&key2=value2，值按encode编码
     */
    private static String getRequestData(Map<String, String> params, String encode) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A separator goes before every pair but the first. For example, {a=1, b=x y}
                // gives a=1&b=x+y. Pair order follows the map's iteration order.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("&");
                }
                // A null value is sent as an empty field (key=) rather than as the text null.
                String value = entry.getValue() == null ? "" : entry.getValue();
                stringBuilder.append(URLEncoder.encode(entry.getKey(), encode))
                        .append("=")
                        .append(URLEncoder.encode(value, encode));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 读出返回内容（UTF-8）
     */
    private static String dealResponseResult(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Copies in 1 KB chunks until read returns -1. The whole body is buffered before decoding,
        // so a multibyte character split across two chunks still decodes correctly.
        byte[] data = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } finally {
            // Closed here even when read throws.
            inputStream.close();
        }
        return new String(byteArrayOutputStream.toByteArray(), "utf-8");
    }

    /**
     * 以multipart/form-data方式上传文件，请求头sid带登录票据
     *
     * @param url    接口地址
     * @param params 普通参数
     * @param files  文件，key为表单字段名
     * @return 服务器返回的内容，上传失败时返回""
     */
    public static String postFile(String url, Map<String, String> params, Map<String, File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                // The content type is guessed from the file name's extension, so a.jpg gives
                // image/jpeg. Unknown extensions fall back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type == null) {
                    type = "application/octet-stream";
                }
                builder.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse(type), file));
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .header("sid", AppPreferences.loadTicket())
                .post(builder.build())
                .build();
        Response response = null;
        try {
            response = getUploadClient().newCall(request).execute();
            // As in submitPostData, a failed status is only logged, and its body is still
            // returned.
            if (!response.isSuccessful()) {
                Log.e(TAG, "postFile " + url + " response code=" + response.code());
            }
            // string() reads the whole body into memory before the response is closed in finally.
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            Log.e(TAG, "postFile " + url + " 异常==" + e.getMessage());
            return "";
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * synchronized, so two threads uploading at the same time cannot each build a client.
     */
    private static synchronized OkHttpClient getUploadClient() {
        if (uploadClient == null) {
            // 视频较大，写超时放宽
            uploadClient = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
        }
        return uploadClient;
    }

    /**
     * 当前版本名
     */
    public static String getAppVersionName() {
        try {
            return getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppVersionName 异常==" + e.getMessage());
            return "";
        }
    }

    /**
     * 服务器版本是否比当前版本新（按点分隔逐段比较数字，如1.2.10 > 1.2.9）
     *
     * @param serverVersion 服务器上的版本号
     */
    public static boolean compareVersion(String serverVersion) {
        String[] server = serverVersion.trim().split("\\.");
        // Worked example: server 1.2.10 against local 1.2.9 splits into [1,2,10] and [1,2,9], and
        // the third part (10 > 9) returns true. Missing parts count as 0, so 1.2 against 1.2.0 is
        // equal. If the version name could not be read, local is [""], which counts as 0, so any
        // server version with a positive part is newer.
        String[] local = getAppVersionName().trim().split("\\.");
        int n = Math.max(server.length, local.length);
        for (int i = 0; i < n; i++) {
            int s = i < server.length ? versionPart(server[i]) : 0;
            int l = i < local.length ? versionPart(local[i]) : 0;
            if (s != l) {
                return s > l;
            }
        }
        // All parts equal, so the server version is not newer.
        return false;
    }

    // 版本号一段中的数字部分，没有数字时为0
    private static int versionPart(String part) {
        // Strips every non-digit inside a part, so 3beta gives 3 and 1a2 gives 12.
        String digits = part.replaceAll("[^0-9]", "");
        return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }

    /**
     * 通知是否已打开
     */
    public static boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置页
     */
    public static void toNotificationSettings(Context context) {
        Intent intent = new Intent();
        // From Android O there is a per-app notification settings screen keyed by package name.
        // Older versions open the app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent);
    }

    /**
     * 查看大图：从current那一张开始
     */
    public static void imageViewer(Activity activity, ArrayList<String> urls, String current) {
        // indexOf returns -1 when current is not among urls, and that value is passed on as the
        // start index.
        ImageViewerActivity.createInstance(activity, urls, urls.indexOf(current));
    }

    /**
     * 金额格式：千分位，两位小数，如 1234567.8 -> 1,234,567.80
     */
    public static String formatMoney(String money) {
        try {
            // Locale.CHINA symbols fix the grouping separator to a comma and the decimal separator
            // to a dot, whatever the device locale.
            DecimalFormat df = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.CHINA));
            // HALF_UP turns 2.345 into 2.35 and 2.344 into 2.34. Commas in the input are removed
            // first, so 1,234.5 parses and becomes 1,234.50.
            df.setRoundingMode(RoundingMode.HALF_UP);
            return df.format(new BigDecimal(money.replaceAll(",", "").trim()));
        } catch (NumberFormatException e) {
            // Non-numeric text such as abc is returned unchanged.
            return money;
        }
    }

    /**
     * 整数金额格式：千分位，不带小数，如 1234567 -> 1,234,567（输入中已有的逗号先去掉）
     */
    public static String formatIntMoney(String money) {
        try {
            DecimalFormat df = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.CHINA));
            // DOWN truncates toward zero: 1234.99 becomes 1,234 and -5.7 becomes -5.
            df.setRoundingMode(RoundingMode.DOWN);
            return df.format(new BigDecimal(money.replaceAll(",", "").trim()));
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /**
     * 初始化文字识别（身份证、行驶证），取得授权
     */
    public static void initOCR() {
        if (ocrTokenRequesting) {
            return;
        }
        ocrTokenRequesting = true;
        // The result arrives through the listener. Until it does, hasGotToken keeps its previous
        // value.
        OCR.getInstance(getContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                hasGotToken = true;
                ocrTokenRequesting = false;
            }

            @Override
            public void onError(OCRError error) {
                // A failure leaves hasGotToken false, so the next checkTokenStatus call requests a
                // token again.
                hasGotToken = false;
                ocrTokenRequesting = false;
                Log.e(TAG, "initOCR 获取token失败==" + error.getMessage());
            }
        }, getContext());
    }

    /**
     * 检查文字识别是否已取得授权，没有则重新获取
     */
    public static void checkTokenStatus() {
        if (!hasGotToken) {
            Log.e(TAG, "checkTokenStatus token还未成功获取");
            initOCR();
        }
    }

    /**
     * 检查拍照、读写存储权限，缺少时向用户申请
     *
     * @return 权限都已获得时为true
     */
    public static boolean checkGalleryPermission(Activity activity) {
        // All three are runtime permissions from Android 6 onward and must be granted by the user.
        String[] permissions = {android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            // Only missing permissions are collected. If the camera is already granted, for
            // example, the request asks for the two storage permissions only.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, needed.toArray(new String[needed.size()]),
                REQUEST_GALLERY_PERMISSION);
        // false means a request dialog was just shown; the outcome arrives later in the activity's
        // permission result callback with request code 1001.
        return false;
    }
}
