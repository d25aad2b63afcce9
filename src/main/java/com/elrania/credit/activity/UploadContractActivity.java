/*
 * Lets the user either view a contract's existing images or photograph and pick up to 15 new ones,
 * upload each, and submit the resulting list, all keyed by the "id" intent extra. onCreate reads
 * the intent and chooses a mode: view mode fetches image URLs via getContract, while upload mode
 * shows a grid whose last cell is an "upload" placeholder. A picked or captured image goes through
 * onActivityResult, compress and uploadFile, and the server URI it gets back is added to both
 * selected and the grid list. Network work runs on plain threads, and each result is posted to
 * messageHandler, whose handleMessage updates views and lists on the main thread by message code
 * (1 fetch, 2 upload, 3 submit, 9 failure).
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.customview.GridViewInScroll;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadContractActivity extends BaseActivity {
    //上传合同
    private Handler messageHandler;
    /**
     * View references filled by initView; they must be looked up before onCreate configures either
     * mode.
     */
    ImageButton im_titlebar_left;
    TextView title_tv,tips_tv;
    GridViewInScroll gridview;
    /**
     * Adapter over contractlist; in view mode it is created only after the fetch reply arrives, so
     * it is null until then.
     */
    GridAdapter gridadapter;
    Button submit_btn;
    LinearLayout btn_ll;
    /**
     * Replaced by a new instance each time a request starts, so a worker thread dismisses
     * whichever dialog is current when it finishes.
     */
    WaitingDialog waitingDialog;
    /**
     * Intent extra; exactly "0" selects view mode, and any other value, including a missing extra
     * (null), selects upload mode.
     */
    private String hasContract="";
    /**
     * Items shown in the grid: server image URLs, plus, in upload mode while fewer than 15 images
     * are held, a trailing "upload" placeholder string that renders as the add-photo cell.
     */
    ArrayList<String> contractlist=new ArrayList<String>();

    /**
     * Directory chain: <external storage>/elrania/Caches/Images/capture/. Camera output goes
     * into the last one.
     */
    public  final static String BASE_STROAGE_PATH = String.format("%1$s/elrania/", Environment.getExternalStorageDirectory().getPath());
    /**
     * Each path builds on the previous one by format substitution, so each ends with a slash and
     * the next segment can be appended directly.
     */
    public  final static String CACHE_STROAGE_PATH = String.format("%1$sCaches/", BASE_STROAGE_PATH);
    public  final static String CACHE_IMAGE_STROAGE_PATH = String.format("%1$sImages/", CACHE_STROAGE_PATH);
    public  final static String STROAGE_CAPTURE = String.format("%1$scapture/", CACHE_IMAGE_STROAGE_PATH);

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: album picker
     * and camera.
     */
    public static final int RESULT_ALBUM = 2001;
    public static final int RESULT_CAPTURE = 2002;
    /**
     * Target file of the most recent camera capture, set by openCaptureActivity and read back when
     * RESULT_CAPTURE returns.
     */
    private String path="";
    /**
     * Server URIs of images uploaded in this session, in upload order; submitContract sends
     * exactly this list, and delPic rebuilds contractlist from it.
     */
    private ArrayList<String> selected=new ArrayList<>();
    /**
     * True when the grid holds no "upload" placeholder: always in view mode, and in upload mode
     * once 15 images are held; the grid click handler uses it to decide whether to drop the last
     * item before opening the viewer.
     */
    private  boolean photoIsFull = false;
    // uploads still running; the waiting dialog stays until the last one ends
    private final AtomicInteger uploading = new AtomicInteger();

    /**
     * Contract record id from the intent, sent with the fetch and submit requests.
     */
    private String id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; getIntent is already available, and hasContract must be set
        // before the mode is chosen below.
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploadcontract);
        initPhotoError();
        // Created up front so uploadFile can call isShowing on a non-null dialog the first time it
        // runs.
        waitingDialog=new WaitingDialog(this);
        initView();
        // 获取当前视图属主线程消息队列
        Looper looper = Looper.getMainLooper();
        // 新建本视图属主线程消息处理
        messageHandler = new MessageHandler(looper);
        // View mode: no placeholder cell, photoIsFull is set so tapping an image opens the viewer
        // over the whole list, and the grid is filled only when the fetch reply (code 1) arrives.
        if("0".equals(hasContract)){
            title_tv.setText("查看合同");
            tips_tv.setVisibility(View.GONE);
            btn_ll.setVisibility(View.GONE);
            photoIsFull = true;
            getContract();

        }else{
            title_tv.setText("上传合同");
            tips_tv.setVisibility(View.VISIBLE);
            // Upload mode starts with only the placeholder, so the grid shows a single add-photo
            // cell.
            contractlist.add("upload");
            gridadapter = new GridAdapter(UploadContractActivity.this, contractlist);
            gridview.setAdapter(gridadapter);

            btn_ll.setVisibility(View.VISIBLE);
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks selected rather than contractlist, so only images whose upload
                    // succeeded count toward allowing a submit.
                    if(selected.size()>0){

                        submitContract();
                    }else{
                        AppToast.show("请选择合同照片");
                    }
                }
            });
        }
    }



    /**
     * Sends the id and the uploaded image URIs as one form field named "param" holding a JSON
     * object, for example {"id":"7","isComplete":"0","contract1Arrs":["u1","u2"]}, then posts code
     * 3 with the raw reply, or code 9 on failure.
     */
    private void submitContract(){
        if (Ap.isNetworkConnected()){
            waitingDialog=new WaitingDialog(UploadContractActivity.this);
            waitingDialog.show();
            Thread t = new Thread(new Runnable(){
                @Override
                public void run() {
                    try{
                        String strUrlPath =getString(R.string.dataserviceurl)+getString(R.string.inter_savecontract);
                        Map<String, String> params = new HashMap<String, String>();

                        JSONObject obj=new JSONObject();
                        obj.put("id",id);
                        obj.put("isComplete","0");
                        JSONArray ja=new JSONArray();
                        // Copies selected in order, so the server receives images in the order
                        // their uploads finished.
                        for(int i=0;i<selected.size();i++){
                            ja.put(selected.get(i));
                        }
                        obj.put("contract1Arrs",ja);

                        params.put("param",obj.toString());

                        String strResult=Ap.submitPostData(strUrlPath,params,true);
                        Log.e("submitContract", "strResult========" + strResult);
                        // A reply counts as usable only if it is non-empty and begins with "{";
                        // anything else, such as an HTML error page, is reported as code 9.
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            waitingDialog.dismiss();
                            Message message = Message.obtain();
                            message.what = 3;
                            message.obj = strResult;
                            messageHandler.sendMessage(message);
                        } else {
                            waitingDialog.dismiss();
                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = "";
                            messageHandler.sendMessage(message);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        waitingDialog.dismiss();
                        Log.e("submitContract", "submitContract 异常==" + e.getLocalizedMessage());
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
     * Fetches the contract images for id on a worker thread and posts the raw JSON reply as code 1
     * for handleMessage to parse, or code 9 on failure.
     */
    private void getContract(){
        if (Ap.isNetworkConnected()){
            waitingDialog=new WaitingDialog(UploadContractActivity.this);
            waitingDialog.show();
            Thread t = new Thread(new Runnable(){
                @Override
                public void run() {
                    try{
                        String strUrlPath =getString(R.string.dataserviceurl)+getString(R.string.inter_getcontract);

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("id", id);

                        String strResult=Ap.submitPostData(strUrlPath,params,true);
                        Log.e("getContract", "strResult========" + strResult);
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
                    }catch (Exception e){
                        e.printStackTrace();
                        waitingDialog.dismiss();
                        Log.e("getContract", "searchOrder 异常==" + e.getLocalizedMessage());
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
     * Sends one image file as a multipart upload under key "0" and posts the reply as code 2, or
     * code 9 on failure; one call is made per image, so a multi-select starts several threads at
     * once.
     */
    private void uploadFile(final String pathstr){
        if (Ap.isNetworkConnected()){
            // Several uploads can be started at once, one per picked image, and they share the
            // dialog when it is already showing. The last thread to finish dismisses it in finally.
            if(!waitingDialog.isShowing()){
                waitingDialog=new WaitingDialog(UploadContractActivity.this);
                waitingDialog.show();
            }
            // Incremented before the thread starts so the count is already nonzero if another
            // upload finishes first and checks it.
            uploading.incrementAndGet();

            Thread t = new Thread(new Runnable(){
                @Override
                public void run() {
                    try{
                        // The literal "uris" is appended to the configured upload endpoint; the
                        // reply's result object is read for a "uris" array in handleMessage case
                        // 2.
                        String strUrlPath =getString(R.string.dataserviceurl)+getString(R.string.inter_uploadpic)+"uris";

                        Map<String, String> map = new HashMap<String, String>();

                        Map<String, File> filemap = new HashMap<String, File>();

                        filemap.put("0", new File(pathstr));

                        String strResult=Ap.postFile(strUrlPath,map,filemap);

                        Log.e("uploadFile", "strResult========" + strResult);
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = strResult;
                            messageHandler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = "";
                            messageHandler.sendMessage(message);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("uploadFile", "getInfo 异常==" + e.getLocalizedMessage());
                        Message message = Message.obtain();
                        message.what = 9;
                        message.obj = "";
                        messageHandler.sendMessage(message);
                    }finally {
                        // Runs on every exit path; only the thread that brings the count to zero
                        // dismisses. Example: three uploads start, the count goes 1, 2, 3, and the
                        // dialog stays until the third one finishes.
                        if(uploading.decrementAndGet()==0 && waitingDialog!=null){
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
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult","requestCode ==================" + requestCode);
        // resultCode is not checked; a cancelled picker is handled by the null data test, and a
        // cancelled camera by the file-exists test below.
        if (requestCode == RESULT_ALBUM) {
            //返回自选相册结果
            if (data != null){
                try {
                    // The image selector returns absolute file paths under "select_result"; each
                    // is compressed and uploaded on its own.
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    for(int i=0;i<list.size();i++){
                        compress(list.get(i),RESULT_ALBUM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else  if(requestCode== RESULT_CAPTURE)
        {
            try {
                //返回自拍结果
                File file=new File(path);
                // The camera writes to path only if a photo was actually taken, so a missing file
                // means there is nothing to upload.
                if(file.exists()){
                    compress(path,RESULT_CAPTURE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RESULT_CAPTURE", "RESULT_CAPTURE========="+e.getLocalizedMessage());
            }
        }
    }
    /**
     * 质量压缩
     * @param srcPath 压缩前源文件
     * @param which 图片来源
     */
    public void compress(String srcPath, int which){
        //根据屏幕大小计算压缩比
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size is the target: an image is downsampled until it fits within the display in
        // its longer dimension.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float hh = dm.heightPixels;// 屏幕高度
        float ww = dm.widthPixels;// 屏幕宽度
        //创建options对象
        BitmapFactory.Options opts=new BitmapFactory.Options();
        // First pass reads only the dimensions into opts without allocating pixels; the flag is
        // then cleared so the second decode loads the bitmap.
        opts.inJustDecodeBounds = true;
        //只读取图片宽高
        BitmapFactory.decodeFile(srcPath,opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int size=0;
        // The sample size is the smallest power of two at least the size ratio. Example on a
        // 1080x1920 screen: a 4000x3000 image gives scale 4000/1080 ≈ 3.70, log2 ≈ 1.89, rounded
        // up to 2, so inSampleSize 4 and a decoded size of about 1000x750.
        if(w<=ww && h<=hh){
            size=1;
        }else{
            // The dimension used is chosen by the image's own orientation: width against screen
            // width if the image is landscape or square, otherwise height against screen height.
            double scale = w>=h?w/ww:h/hh;//获取比例大的那个
            double log = Math.log(scale)/Math.log(2);
            double logCeil = Math.ceil(log);//向上取整
            size = (int)Math.pow(2.0,logCeil);
        }

        opts.inSampleSize=size;//设置压缩比例
        Log.e("compress", "opts.inSampleSize======" + opts.inSampleSize);
        //重新读入图片，读进内存
        Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath,opts);
        //创建一个字节数组输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //将图片压缩到流中
        int quality = Ap.imageQuality;
        // Re-encodes as JPEG at the app-wide quality setting, whatever the source format was, so
        // the upload is always a JPEG.
        bitmap1.compress(Bitmap.CompressFormat.JPEG, quality,  baos);
        System.out.println(baos.toByteArray().length);
        try {
            File fdir = new File(Ap.imgSavePath);
            if(!fdir.exists()){
                fdir.mkdirs();
            }
            // The compressed JPEG goes to a copy of the same name in fdir, so a photo picked from
            // the album stays as it was. uploadFile below then sends the copy.
            File copy = new File(fdir, new File(srcPath).getName());
            FileOutputStream fos = new FileOutputStream(copy);
            baos.writeTo(fos);
            fos.close();
            srcPath = copy.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.flush();
                baos.close();
                // Placed in finally so an upload is attempted even when saving the copy threw.
                uploadFile(srcPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Removes the image URI from selected, then rebuilds the grid list as the remaining images
     * plus one placeholder, so a full grid gets its add-photo cell back after any delete.
     */
    private void delPic(String pathstr){
        try {
            for(int i=0;i<selected.size();i++){
                if(selected.get(i).equals(pathstr)){
                    // Matches by string equality against the URI shown in the grid cell, which
                    // came from selected through case 2.
                    selected.remove(i);
                }
            }
            contractlist.clear();
            contractlist.addAll(selected);
            contractlist.add("upload");
            photoIsFull = false;
            gridadapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows a full-screen confirmation popup over a translucent black background; confirming
     * deletes the image via delPic, and both buttons close the popup.
     */
    private void showDelPop(final String pathstr){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_popwindow, null);
        final PopupWindow window =new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // submit_btn serves only as the view whose window anchors the popup; the popup is only
        // reachable in upload mode, where that button is present.
        window.showAtLocation((View) findViewById(R.id.submit_btn), Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置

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
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }
    /**
     * Offers camera or album; the album picker's limit is the remaining room out of 15 images, and
     * either choice returns through onActivityResult.
     */
    private void showPicPopwindow(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.selectpic_popwindow, null);
        final PopupWindow window =new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation((View) findViewById(R.id.submit_btn), Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置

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
                int count=0;
                // Example: with 4 uploaded images the picker allows 11 more; above 15 the count
                // falls to 0.
                if(selected.size()>15){
                    count=0;
                }else{
                    count=15-selected.size();
                }
                // 打开选择,本次允许选择的数量
                ImageSelector.builder()
                        .useCamera(false) // 设置是否使用拍照
                        .setSingle(false)  //设置是否单选
                        .setMaxSelectCount(count) // 图片的最大选择数量
                        .start(UploadContractActivity.this, RESULT_ALBUM); // 打开相册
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
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }
    /**
     * Prepares the capture directory, stores a time-named target in path for onActivityResult, and
     * asks the camera app to write the full-size photo there.
     */
    public String openCaptureActivity(int code) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        verifyDirectory(STROAGE_CAPTURE);
        path = String.format("%1$s%2$s.jpg",STROAGE_CAPTURE,getNameByDate());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        startActivityForResult(intent, code);
        Log.e("", "path======" + path);
        return path;
    }

    /**
     * Ensures directory exists as a directory: a regular file of that name is deleted and replaced
     * by a directory, and an existing directory is left untouched.
     */
    public static void verifyDirectory(String directory) {
        File file = new File(directory);
        if (file.exists()) {
            if (!file.isDirectory()) {
                file.delete();
                file.mkdirs();
            }
        } else {
            file.mkdirs();
        }
    }
    /**
     * Builds a file name from the current time down to milliseconds, so captures taken at
     * different moments get different names.
     */
    public static String getNameByDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSS", Locale.getDefault());
        // 获取当前系统时间
        Date curDate = new Date(System.currentTimeMillis());
        return dateFormat.format(curDate);
    }
    private void initView()
    {
        im_titlebar_left=(ImageButton)findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UploadContractActivity.this.finish();
            }
        });


        title_tv=(TextView)findViewById(R.id.title_tv);
        tips_tv=(TextView)findViewById(R.id.tips_tv);
        gridview=(GridViewInScroll)findViewById(R.id.gridview);
        submit_btn=(Button)findViewById(R.id.submit_btn);
        btn_ll=(LinearLayout)findViewById(R.id.btn_ll);
    }
    /**
     * An empty policy applies no checks and no penalties in place of whatever policy the process
     * had.
     */
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }
    private void getIntentParams() {
        Intent intent=getIntent();
        hasContract=intent.getStringExtra("hasContract");
        id=intent.getStringExtra("id");

    }


    /**
     * Binds a list of image URLs plus the optional "upload" placeholder to the grid; the
     * placeholder cell opens the source chooser and other cells open the viewer or the delete
     * popup.
     */
    public class GridAdapter extends BaseAdapter
    {
        private LayoutInflater layoutInflater;
        private ArrayList<String> list;

        public GridAdapter(Context context,ArrayList<String>_list)
        {
            // Keeps a reference to the caller's list, not a copy, so notifyDataSetChanged picks up
            // edits made to contractlist.
            this.list=_list;
            this.layoutInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount()
        {
            return list.size();
        }
        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        @Override
        public  View getView(final int position, View convertView, ViewGroup parent)
        {
            if(layoutInflater == null){
                return null;
            }
            // Inflates a fresh cell on every call and ignores convertView, so each cell's click
            // listeners always match the item at its position.
            View view = layoutInflater.inflate(R.layout.addpic_view_big, null);

            ImageView add = (ImageView) view.findViewById(R.id.add);
            ImageView del = (ImageView) view.findViewById(R.id.del);
            if("upload".equals(list.get(position))){
                Glide.with(getApplicationContext()).load(R.drawable.addphoto).into(add);
                del.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPicPopwindow();
                    }
                });
            }else{
                //这里是使用url拼接获取小图了，有缩略图可以考虑换下
                Glide.with(getApplicationContext()).load(list.get(position) + Ap.imageThumb).into(add);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In upload mode, while not full, the list ends with the placeholder; it
                        // is dropped so the viewer receives only real image URLs.
                        if(photoIsFull){
                            Ap.imageViewer(UploadContractActivity.this,list, list.get(position));
                        }else{
                            // 去掉末尾的上传按钮项
                            List<String> sublist = list.subList(0,list.size()-1);
                            for(int i =0;i<sublist.size();i++){
                                Log.e("sublist","=========="+sublist.get(i));
                            }
                            Log.e("pos","pos=========="+list.get(position));
                            ArrayList<String> newlist = new ArrayList<>();
                            for(int i=0;i<sublist.size();i++){
                                newlist.add(sublist.get(i));
                            }

                            Ap.imageViewer(UploadContractActivity.this,newlist, list.get(position));
                        }
                    }
                });

                // Delete is hidden in view mode, so fetched images cannot be removed.
                if("0".equals(hasContract)){
                    del.setVisibility(View.GONE);
                }else{
                    del.setVisibility(View.VISIBLE);
                    del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDelPop(list.get(position));
                            Log.e("del pos","del pos=========="+list.get(position));
                        }
                    });
                }

            }
            return view;
        }
    }

    /**
     * Runs on the main looper and dispatches worker replies by code: 1 fetch, 2 upload, 3 submit,
     * 9 request failure. Codes 1 to 3 parse JSON with "ret" and "message", treat ret equal to
     * Ap.SuccessCode as success, and otherwise show the server message or a generic error.
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what)
            {
                case 1://获取合同的返回
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code=rootObj.getString("ret");
                        String mess=rootObj.getString("message");
                        if(code.equals(String.valueOf(Ap.SuccessCode)))
                        {
                            JSONObject resultObj=rootObj.getJSONObject("result");
                            JSONArray ja=resultObj.getJSONArray("contract1");
                            for(int i=0;i<ja.length();i++){
                                // View mode has no placeholder, so fetched URLs are appended to an
                                // empty list and the adapter is created here for the first time.
                                contractlist.add(ja.get(i).toString());
                            }
                            gridadapter = new GridAdapter(UploadContractActivity.this, contractlist);
                            gridview.setAdapter(gridadapter);
                        }
                        else if(mess!=null&&!"".equals(mess))
                        {
                            AppToast.show(mess);
                        }
                        else
                        {
                            AppToast.show(getString(R.string.backdataerror));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2://上传图片成功后显示图片
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code=rootObj.getString("ret");
                        String mess=rootObj.getString("message");
                        if(code.equals(String.valueOf(Ap.SuccessCode)))
                        {
                            JSONObject resultObj=rootObj.getJSONObject("result");
                            JSONArray picja=resultObj.getJSONArray("uris");
                            // Only the first URI of the reply is used, matching the single file
                            // sent per upload.
                            selected.add(picja.get(0).toString());
                            // Inserts before the placeholder, which stays last in the list.
                            contractlist.add(contractlist.size()-1,picja.get(0).toString());
                            // Size 16 means 15 images plus the placeholder; the placeholder is
                            // removed so no more can be added. Example: 14 images and the
                            // placeholder make 15, one more upload makes 16, and removal leaves 15
                            // images.
                            if(contractlist.size()==16){
                                photoIsFull = true;
                                contractlist.remove(contractlist.size()-1);
                            }
                            gridadapter.notifyDataSetChanged();
                        }
                        else if(mess!=null&&!"".equals(mess))
                        {
                            AppToast.show(mess);
                        }
                        else
                        {
                            AppToast.show(getString(R.string.backdataerror));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToast.show("图片上传失败");
                    }
                    break;
                case 3://提交合同
                    try
                    {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code=rootObj.getString("ret");
                        String mess=rootObj.getString("message");
                        if(code.equals(String.valueOf(Ap.SuccessCode)))
                        {
                            AppToast.show("上传成功!");
                            // Sets a shared flag and returns result code 3001 with refresh=true,
                            // so other screens can reload after the submit.
                            Ap.refreshRepairList=true;
                            setResult(3001,getIntent().putExtra("refresh","true"));
                            UploadContractActivity.this.finish();
                        }
                        else if(mess!=null&&!"".equals(mess))
                        {
                            AppToast.show(mess);
                        }
                        else
                        {
                            AppToast.show(getString(R.string.backdataerror));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        AppToast.show("图片上传失败");
                    }
                    break;
                case 9:
                    AppToast.show(getString(R.string.backdataerror));
                    break;
            }
        }
    }
}
