/*
 * Runs a photo-entry screen for one order. It loads the order's image record from the server, then
 * shows 23 fixed picture slots plus a free grid of extra images, and sends the edited record back
 * on save. A fixed slot is filled from the camera or a single gallery pick. It is uploaded at
 * once, and the server URI replaces the local path in imgPaths. Grid images are uploaded together,
 * and their URIs are kept in picparamlist, aligned with selectList. iv and num carry the chosen
 * slot from the chooser to the result and upload handlers. Slot taps and saves need the info
 * request to have succeeded first.
 */
package com.elrania.credit.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.elrania.credit.R;
import com.elrania.credit.activity.camera.BigPicActivity;
import com.elrania.credit.activity.camera.CameraActivity;
import com.elrania.credit.adapter.GridImageAdapter;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.base.BaseActivity;
import com.elrania.credit.bean.CheSanBaiInfo;
import com.elrania.credit.bean.ResultPicBean;
import com.elrania.credit.bean.Save;
import com.elrania.credit.manager.FullyGridLayoutManager;
import com.elrania.credit.net.RequestCallBack;
import com.elrania.credit.utils.JsonUtil;
import com.elrania.credit.utils.NetProgressDialog;
import com.elrania.credit.utils.TimeUtils;
import com.vondear.rxui.view.dialog.RxDialogChooseImage;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Slots are numbered 1 to 23 in view, flag and guide-image names and in num, while imgPaths holds
 * the same slots at indices 0 to 22. Each slot repeats the same branch in onClick,
 * onActivityResult and upLoadFile, so a change to slot handling has to be made in all 23 branches
 * of each switch.
 */
public class InputYanchePicActivity extends BaseActivity {
    /**
     * Content type for every multipart part in postImageFile: the wildcard image type.
     */
    private static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
    /**
     * Extra key under which the camera screen's result intent carries the saved image file path;
     * the 2005 branch of onActivityResult reads it twice, once for the upload and once for the
     * file URI it shows and stores.
     */
    public final static String KEY_IMAGE_PATH = "imagePath";
    /**
     * Two-column grid of free extra images; it shows selectList through adapter and ends with the
     * adapter's add tile.
     */
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    /**
     * Bound to onClick; a tap sets status to "2" before saving.
     */
    @BindView(R.id.next)
    TextView next;
    /**
     * iv1 to iv23 are the fixed slot images. A tap previews the slot when its flag is set and
     * otherwise opens the chooser; single-pick and camera results are drawn into whichever of them
     * the field iv holds.
     */
    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.iv2)
    ImageView iv2;
    @BindView(R.id.iv3)
    ImageView iv3;
    @BindView(R.id.iv4)
    ImageView iv4;
    @BindView(R.id.iv5)
    ImageView iv5;
    @BindView(R.id.iv6)
    ImageView iv6;
    @BindView(R.id.iv7)
    ImageView iv7;
    @BindView(R.id.iv8)
    ImageView iv8;
    @BindView(R.id.iv9)
    ImageView iv9;
    @BindView(R.id.iv10)
    ImageView iv10;
    @BindView(R.id.iv11)
    ImageView iv11;
    @BindView(R.id.iv12)
    ImageView iv12;
    @BindView(R.id.iv13)
    ImageView iv13;
    @BindView(R.id.iv14)
    ImageView iv14;
    @BindView(R.id.iv15)
    ImageView iv15;
    @BindView(R.id.iv16)
    ImageView iv16;
    @BindView(R.id.iv17)
    ImageView iv17;
    @BindView(R.id.iv18)
    ImageView iv18;
    @BindView(R.id.iv19)
    ImageView iv19;
    @BindView(R.id.iv20)
    ImageView iv20;
    @BindView(R.id.iv21)
    ImageView iv21;
    @BindView(R.id.iv22)
    ImageView iv22;
    @BindView(R.id.iv23)
    ImageView iv23;
    /**
     * cha1 to cha23 are the delete marks over the slots. One is shown once its slot has a picture
     * and hidden again when deletion is confirmed, and a tap asks before clearing the slot.
     */
    @BindView(R.id.cha1)
    ImageView cha1;
    @BindView(R.id.cha2)
    ImageView cha2;
    @BindView(R.id.cha3)
    ImageView cha3;
    @BindView(R.id.cha4)
    ImageView cha4;
    @BindView(R.id.cha5)
    ImageView cha5;
    @BindView(R.id.cha6)
    ImageView cha6;
    @BindView(R.id.cha7)
    ImageView cha7;
    @BindView(R.id.cha8)
    ImageView cha8;
    @BindView(R.id.cha9)
    ImageView cha9;
    @BindView(R.id.cha10)
    ImageView cha10;
    @BindView(R.id.cha11)
    ImageView cha11;
    @BindView(R.id.cha12)
    ImageView cha12;
    @BindView(R.id.cha13)
    ImageView cha13;
    @BindView(R.id.cha14)
    ImageView cha14;
    @BindView(R.id.cha15)
    ImageView cha15;
    @BindView(R.id.cha16)
    ImageView cha16;
    @BindView(R.id.cha17)
    ImageView cha17;
    @BindView(R.id.cha18)
    ImageView cha18;
    @BindView(R.id.cha19)
    ImageView cha19;
    @BindView(R.id.cha20)
    ImageView cha20;
    @BindView(R.id.cha21)
    ImageView cha21;
    @BindView(R.id.cha22)
    ImageView cha22;
    @BindView(R.id.cha23)
    ImageView cha23;


    /**
     * Style used for the full-screen preview opened from a grid item tap.
     */
    private int themeId;
    private GridImageAdapter adapter;
    /**
     * Grid items in grid order. Items built from server paths, and items already sent, carry mime
     * type 111, which postImageFile uses to skip them; positions are kept matching picparamlist.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Progress dialog for both upload paths; each path dismisses it on success, on failure and on
     * an unparseable response.
     */
    protected NetProgressDialog dialog;
    private RxPermissions rxPermissions;
    /**
     * Last single-pick gallery result; only its first item is read.
     */
    private List<LocalMedia> localMedia;
    /**
     * That first item: its compressed path is stored and shown, its original path is uploaded.
     */
    private LocalMedia media;
    private LocalMedia media2;
    /**
     * Order id from the launching intent; sent as idOrder to load the record and set as the save
     * bean's order id.
     */
    private String orderId;
    /**
     * modelName, brandName, seriesName, cityName, cityId, mileAge and vin are read once from the
     * intent and copied unchanged into the save bean; the screen never edits them.
     */
    private String modelName;
    private String brandName;
    private String seriesName;
    private String cityName;
    private String cityId;
    private String mileAge;
    private String vin;
    /**
     * ishavepic1 to ishavepic23 tell whether slot N holds a picture. They are set when the record
     * loads with a non-empty path or when a pick or capture returns, cleared when deletion is
     * confirmed, and read by onClick to choose preview or chooser.
     */
    Boolean ishavepic1 = false;
    Boolean ishavepic2 = false;
    Boolean ishavepic3 = false;
    Boolean ishavepic4 = false;
    Boolean ishavepic5 = false;
    Boolean ishavepic6 = false;
    Boolean ishavepic7 = false;
    Boolean ishavepic8 = false;
    Boolean ishavepic9 = false;
    Boolean ishavepic10 = false;
    Boolean ishavepic11 = false;
    Boolean ishavepic12 = false;
    Boolean ishavepic13 = false;
    Boolean ishavepic14 = false;
    Boolean ishavepic15 = false;
    Boolean ishavepic16 = false;
    Boolean ishavepic17 = false;
    Boolean ishavepic18 = false;
    Boolean ishavepic19 = false;
    Boolean ishavepic20 = false;
    Boolean ishavepic21 = false;
    Boolean ishavepic22 = false;
    Boolean ishavepic23 = false;
    List<String> picparamlist = new ArrayList<>();//车身可选项的列表
    /**
     * guideImage1 to guideImage23 hold each slot's guide image from the loaded record and are
     * handed to the camera screen for that slot; they stay empty strings until the info response
     * succeeds.
     */
    String guideImage1 = "";
    String guideImage2 = "";
    String guideImage3 = "";
    String guideImage4 = "";
    String guideImage5 = "";
    String guideImage6 = "";
    String guideImage7 = "";
    String guideImage8 = "";
    String guideImage9 = "";
    String guideImage10 = "";
    String guideImage11 = "";
    String guideImage12 = "";
    String guideImage13 = "";
    String guideImage14 = "";
    String guideImage15 = "";
    String guideImage16 = "";
    String guideImage17 = "";
    String guideImage18 = "";
    String guideImage19 = "";
    String guideImage20 = "";
    String guideImage21 = "";
    String guideImage22 = "";
    String guideImage23 = "";
    /**
     * One confirm dialog shared by all 23 delete marks; every mark tap rebinds both of its buttons
     * to that slot before showing it.
     */
    private RxDialogSureCancel sureCancel;
    /**
     * Slot view picked by the last granted chooser request; the single-pick and camera results are
     * drawn into it. Null until a chooser request has been granted.
     */
    private ImageView iv;
    /**
     * Slot number 1 to 23, set together with iv; result handling and the upload response map it to
     * imgPaths index num - 1. While it is still 0, the switches' default cases leave imgPaths
     * untouched.
     */
    private int num;
    /**
     * Record entries from the info response, null until it succeeds. Entries 0 to 22 back slots 1
     * to 23 and are edited in place, so this list is what save() sends.
     */
    private List<CheSanBaiInfo.ResultBean.ImgPathsBean> imgPaths;
    /**
     * Status sent by save(): the intent's value at start, "2" after next, and the intent's value
     * again after a save the server rejects.
     */
    private String status;
    /**
     * Upload cap given to the grid adapter; commonAction2 sets the picker's own cap as the literal
     * 10.
     */
    private int maxSelectNum = 10;
    @Override
    public int getLayoutId() {
        return R.layout.onlinesecendpic;
    }

    @Override
    protected void createView() {

        // getStringExtra gives null for a missing extra, and that null is what reaches the save
        // bean.
        orderId = getIntent().getStringExtra("orderId");
        vin=getIntent().getStringExtra("vin");
        modelName = getIntent().getStringExtra("modelName");
        brandName = getIntent().getStringExtra("brandName");
        seriesName = getIntent().getStringExtra("seriesName");
        cityName = getIntent().getStringExtra("cityName");
        cityId = getIntent().getStringExtra("cityId");
        mileAge = getIntent().getStringExtra("mileAge");
        // Initial status; save() reads this extra again to undo next's override after a rejected
        // save.
        status = getIntent().getStringExtra("status");

        // Shared by upLoadFile and postImageFile.
        dialog = new NetProgressDialog(this, "加载中...");
        rxPermissions = new RxPermissions(this);
        // The cancel button is later labelled with the confirm text and the sure button with the
        // back text, so each delete branch puts the clearing action on the cancel view and a plain
        // dismiss on the sure view.
        sureCancel = new RxDialogSureCancel(this);
        sureCancel.getTitleView().setVisibility(View.GONE);
        sureCancel.setContent("确认删除图片？");
        // The setTextSize(18) call two lines below replaces this 20 on the same view.
        sureCancel.getCancelView().setTextSize(20);
        sureCancel.getSureView().setTextSize(18);
        sureCancel.getCancelView().setTextSize(18);
        sureCancel.setCancel("确认");
        sureCancel.setSure("返回");

        themeId = R.style.picture_default_style;
        // Two columns, vertical, not reversed.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The add tile calls onAddPicClickListener, which opens the multi-select picker.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Grid item taps preview the item by its picture type; the size check skips the lookup
        // when selectList is empty.
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case PictureConfig.TYPE_IMAGE:
                            // 预览图片
                            PictureSelector.create(InputYanchePicActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create(InputYanchePicActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create(InputYanchePicActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });

        // The record is requested by order id alone; the stored ticket goes as the header
        // argument.
        Map<String, String> map = new HashMap<>();
        map.put("idOrder", orderId);

        // The callback only handles success; the record fields and the grid stay empty until this
        // response arrives.
        postHttpMessagewithheader(getString(R.string.dataserviceurl) + "/demoapp/a/api/chesanbai/info", map, AppPreferences.loadTicket(), CheSanBaiInfo.class, new RequestCallBack<CheSanBaiInfo>() {
            @Override
            public void requestSuccess(CheSanBaiInfo bean) {
                // ret is compared as the string "200"; any other value leaves imgPaths null, so
                // onClick ignores every slot and save.
                if (bean.getRet().equals("200")) {
                    imgPaths = bean.getResult().getImgPaths();
                    // Entries 0 to 22 with a non-empty picPath are drawn into their slot, show the
                    // delete mark and set the flag; empty ones keep the placeholder. The response
                    // must carry at least 24 entries, since indices up to 23 are read without a
                    // size check, and picPath must not be null.
                    if (!imgPaths.get(0).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(0).getPicPath()).into(iv1);
                        cha1.setVisibility(View.VISIBLE);
                        ishavepic1 = true;
                    }
                    if (!imgPaths.get(1).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(1).getPicPath()).into(iv2);
                        cha2.setVisibility(View.VISIBLE);
                        ishavepic2 = true;
                    }

                    if (!imgPaths.get(2).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(2).getPicPath()).into(iv3);
                        cha3.setVisibility(View.VISIBLE);
                        ishavepic3 = true;
                    }

                    if (!imgPaths.get(3).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(3).getPicPath()).into(iv4);
                        cha4.setVisibility(View.VISIBLE);
                        ishavepic4 = true;
                    }
                    if (!imgPaths.get(4).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(4).getPicPath()).into(iv5);
                        cha5.setVisibility(View.VISIBLE);
                        ishavepic5 = true;
                    }
                    if (!imgPaths.get(5).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(5).getPicPath()).into(iv6);
                        cha6.setVisibility(View.VISIBLE);
                        ishavepic6 = true;
                    }
                    if (!imgPaths.get(6).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(6).getPicPath()).into(iv7);
                        cha7.setVisibility(View.VISIBLE);
                        ishavepic7 = true;
                    }
                    if (!imgPaths.get(7).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(7).getPicPath()).into(iv8);
                        cha8.setVisibility(View.VISIBLE);
                        ishavepic8 = true;
                    }
                    if (!imgPaths.get(8).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(8).getPicPath()).into(iv9);
                        cha9.setVisibility(View.VISIBLE);
                        ishavepic9 = true;
                    }
                    if (!imgPaths.get(9).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(9).getPicPath()).into(iv10);
                        cha10.setVisibility(View.VISIBLE);
                        ishavepic10 = true;
                    }
                    if (!imgPaths.get(10).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(10).getPicPath()).into(iv11);
                        cha11.setVisibility(View.VISIBLE);
                        ishavepic11 = true;
                    }
                    if (!imgPaths.get(11).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(11).getPicPath()).into(iv12);
                        cha12.setVisibility(View.VISIBLE);
                        ishavepic12 = true;
                    }
                    if (!imgPaths.get(12).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(12).getPicPath()).into(iv13);
                        cha13.setVisibility(View.VISIBLE);
                        ishavepic13 = true;
                    }
                    if (!imgPaths.get(13).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(13).getPicPath()).into(iv14);
                        cha14.setVisibility(View.VISIBLE);
                        ishavepic14 = true;
                    }
                    if (!imgPaths.get(14).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(14).getPicPath()).into(iv15);
                        cha15.setVisibility(View.VISIBLE);
                        ishavepic15 = true;
                    }
                    if (!imgPaths.get(15).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(15).getPicPath()).into(iv16);
                        cha16.setVisibility(View.VISIBLE);
                        ishavepic16 = true;
                    }
                    if (!imgPaths.get(16).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(16).getPicPath()).into(iv17);
                        cha17.setVisibility(View.VISIBLE);
                        ishavepic17 = true;
                    }
                    if (!imgPaths.get(17).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(17).getPicPath()).into(iv18);
                        cha18.setVisibility(View.VISIBLE);
                        ishavepic18 = true;
                    }
                    if (!imgPaths.get(18).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(18).getPicPath()).into(iv19);
                        cha19.setVisibility(View.VISIBLE);
                        ishavepic19 = true;
                    }
                    if (!imgPaths.get(19).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(19).getPicPath()).into(iv20);
                        cha20.setVisibility(View.VISIBLE);
                        ishavepic20 = true;
                    }
                    if (!imgPaths.get(20).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(20).getPicPath()).into(iv21);
                        cha21.setVisibility(View.VISIBLE);
                        ishavepic21 = true;
                    }
                    if (!imgPaths.get(21).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(21).getPicPath()).into(iv22);
                        cha22.setVisibility(View.VISIBLE);
                        ishavepic22 = true;
                    }
                    if (!imgPaths.get(22).getPicPath().equals("")) {
                        Glide.with(mContext).load(imgPaths.get(22).getPicPath()).into(iv23);
                        cha23.setVisibility(View.VISIBLE);
                        ishavepic23 = true;
                    }

                    // Guide images are copied for all 23 slots whether or not the slot holds a
                    // picture, since only empty slots open the camera.
                    guideImage1 = imgPaths.get(0).getGuideImage();
                    guideImage2 = imgPaths.get(1).getGuideImage();
                    guideImage3 = imgPaths.get(2).getGuideImage();
                    guideImage4 = imgPaths.get(3).getGuideImage();
                    guideImage5 = imgPaths.get(4).getGuideImage();
                    guideImage6 = imgPaths.get(5).getGuideImage();
                    guideImage7 = imgPaths.get(6).getGuideImage();
                    guideImage8 = imgPaths.get(7).getGuideImage();
                    guideImage9 = imgPaths.get(8).getGuideImage();
                    guideImage10 = imgPaths.get(9).getGuideImage();
                    guideImage11 = imgPaths.get(10).getGuideImage();
                    guideImage12 = imgPaths.get(11).getGuideImage();
                    guideImage13 = imgPaths.get(12).getGuideImage();
                    guideImage14 = imgPaths.get(13).getGuideImage();
                    guideImage15 = imgPaths.get(14).getGuideImage();
                    guideImage16 = imgPaths.get(15).getGuideImage();
                    guideImage17 = imgPaths.get(16).getGuideImage();
                    guideImage18 = imgPaths.get(17).getGuideImage();
                    guideImage19 = imgPaths.get(18).getGuideImage();
                    guideImage20 = imgPaths.get(19).getGuideImage();
                    guideImage21 = imgPaths.get(20).getGuideImage();
                    guideImage22 = imgPaths.get(21).getGuideImage();
                    guideImage23 = imgPaths.get(22).getGuideImage();


                    // Entry 23's picPathArrs become picparamlist, the server paths of the grid
                    // images; later adds and removes act on the list the getter returned.
                    picparamlist = imgPaths.get(23).getPicPathArrs();
                    for (String s : picparamlist) {
                        // Each server path becomes a grid item with mime type 111 so postImageFile
                        // never uploads it again. Appending one item per path keeps selectList and
                        // picparamlist the same length and order while selectList starts empty.
                        selectList.add(new LocalMedia(s, 0, 111, "image"));
                    }
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The adapter's delete button reports a grid position, and only picparamlist is edited
        // here. The grid and picparamlist stay aligned only if the adapter drops the same position
        // from its own list.
        adapter.buttonSetOnclick(new GridImageAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position) {
                picparamlist.remove(position);
            }
        });
    }


    /**
     * Called by the grid's add tile; the picker offers images only.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            commonAction2(PictureMimeType.ofImage());
        }
    };

    /**
     * Requests camera and storage permissions, then offers camera or gallery for one slot. On
     * grant, slotView and slotNum become iv and num. On denial a toast is shown and the previous iv and
     * num stay.
     */
    private void initDialogChooseImage(ImageView slotView, int slotNum, String guideimg, String allowLocal) {
        // The three permissions are requested together, and granted is true only when all three
        // are granted.
        rxPermissions.request(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(
                        granted -> {
                            if (granted) {
                                // iv and num are set before any choice is made, so they also stay
                                // set if the chooser is dismissed; the next single-pick or camera
                                // result lands in this slot.
                                iv = slotView;
                                num = slotNum;
                                RxDialogChooseImage dialogChooseImage = new RxDialogChooseImage(InputYanchePicActivity.this, RxDialogChooseImage.LayoutType.TITLE);
                                dialogChooseImage.show();
                                dialogChooseImage.getFromCameraView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Request code 2005 sends the captured file to the third
                                        // switch of onActivityResult; the slot's guide image goes
                                        // to the camera screen.
                                        CameraActivity.startMe(InputYanchePicActivity.this, 2005, guideimg);
                                        dialogChooseImage.dismiss();
                                    }
                                });
                                dialogChooseImage.getFromFileView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Opens the single-pick gallery under CHOOSE_REQUEST,
                                        // handled by the first switch of onActivityResult.
                                        commonAction();
                                        dialogChooseImage.dismiss();
                                    }
                                });

                            } else {
                                // Oups permission denied
                                Toast.makeText(this, "请允许权限申请", Toast.LENGTH_SHORT).show();
                            }
                        });
    }


    /**
     * Single-image gallery for a fixed slot, with no camera tile and no crop. Compression is on,
     * so the result carries a compressed path for display next to the original path used for the
     * upload.
     */
    private void commonAction() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_Sina_style)//主题样式设置
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .cropCompressQuality(100)
                .minimumCompressSize(300)// 小于300kb的图片不压缩
                .synOrAsy(true)//同步false或异步true 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(0, 0)// 裁剪比例
                .isGif(true)// 是否显示gif图片
                .circleDimmedLayer(false)// 是否圆形裁剪
                .openClickSound(false)// 是否开启点击声音
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    /**
     * Multi-select gallery for the free grid, returning under request code 666. selectList is
     * passed in as the preselection, so the result is the whole new selection and not only the
     * added items. That is why the 666 branch replaces selectList and filters picparamlist instead
     * of appending.
     */
    private void commonAction2(int chooseMode) {
        PictureSelector.create(this)
                .openGallery(chooseMode)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_Sina_style)//主题样式设置
                .maxSelectNum(10)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .cropCompressQuality(90)// 裁剪压缩质量
                .minimumCompressSize(300)// 小于300kb的图片不压缩
                .synOrAsy(true)//同步false或异步true 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(0, 0)// 裁剪比例
                .hideBottomControls(true)// 是否显示uCrop工具栏
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(selectList)// 是否传入已选图片
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(666);
    }

    /**
     * The left title-bar button closes without saving. The right one saves with the current
     * status, and next saves with status "2". ivN previews or opens the chooser, and chaN asks
     * before clearing the slot. Slot branches and save() read imgPaths, so until the info response
     * has succeeded only the left button acts.
     */
    @OnClick({R.id.next,R.id.im_titlebar_left,R.id.im_titlebar_right,R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6,
            R.id.iv7, R.id.iv8, R.id.iv9, R.id.iv10, R.id.iv11, R.id.iv12, R.id.iv13, R.id.iv14, R.id.iv15, R.id.iv16, R.id.iv17,
            R.id.iv18, R.id.iv19, R.id.iv20, R.id.iv21, R.id.iv22, R.id.iv23, R.id.cha1, R.id.cha2, R.id.cha3, R.id.cha4, R.id.cha5
            , R.id.cha6, R.id.cha7, R.id.cha8, R.id.cha9, R.id.cha10, R.id.cha11, R.id.cha12, R.id.cha13, R.id.cha14,
            R.id.cha15, R.id.cha16, R.id.cha17, R.id.cha18, R.id.cha19, R.id.cha20, R.id.cha21, R.id.cha22, R.id.cha23})
    public void onClick(View view) {
        // Only the title-bar back button works before the record loads, because every other branch
        // indexes imgPaths.
        if (imgPaths == null && view.getId() != R.id.im_titlebar_left) {
            showToast("照片信息未加载");
            return;
        }
        switch (view.getId()) {
            case R.id.im_titlebar_left:
                finish();
                break;

            // Saves without touching status, so it sends the intent's value.
            case R.id.im_titlebar_right:
                save();
                break;
            // Every slot branch follows one pattern: view N, flag N, guide image N, imgPaths index
            // N - 1 and slot number N. A filled slot opens its stored path full screen, which is a
            // compressed local path, a file URI or a server URI depending on how the slot was
            // filled and whether its upload has answered.
            case R.id.iv1:
                if (ishavepic1) {
                    intoBigpic(imgPaths.get(0).getPicPath());
                } else {
                    // The entry's allowLocal value is passed as the fourth argument.
                    initDialogChooseImage(iv1, 1, guideImage1, imgPaths.get(0).getAllowLocal());
                }
                break;

            case R.id.iv2:
                if (ishavepic2) {
                    intoBigpic(imgPaths.get(1).getPicPath());
                } else {
                    initDialogChooseImage(iv2, 2, guideImage2, imgPaths.get(1).getAllowLocal());
                }
                break;

            case R.id.iv3:
                if (ishavepic3) {
                    intoBigpic(imgPaths.get(2).getPicPath());
                } else {
                    initDialogChooseImage(iv3, 3, guideImage3, imgPaths.get(2).getAllowLocal());
                }
                break;

            case R.id.iv4:
                if (ishavepic4) {
                    intoBigpic(imgPaths.get(3).getPicPath());
                } else {
                    initDialogChooseImage(iv4, 4, guideImage4, imgPaths.get(3).getAllowLocal());
                }
                break;

            case R.id.iv5:
                if (ishavepic5) {
                    intoBigpic(imgPaths.get(4).getPicPath());
                } else {
                    initDialogChooseImage(iv5, 5, guideImage5, imgPaths.get(4).getAllowLocal());
                }
                break;

            case R.id.iv6:
                if (ishavepic6) {
                    intoBigpic(imgPaths.get(5).getPicPath());
                } else {
                    initDialogChooseImage(iv6, 6, guideImage6, imgPaths.get(5).getAllowLocal());
                }
                break;

            case R.id.iv7:
                if (ishavepic7) {
                    intoBigpic(imgPaths.get(6).getPicPath());
                } else {
                    initDialogChooseImage(iv7, 7, guideImage7, imgPaths.get(6).getAllowLocal());
                }
                break;

            case R.id.iv8:
                if (ishavepic8) {
                    intoBigpic(imgPaths.get(7).getPicPath());
                } else {
                    initDialogChooseImage(iv8, 8, guideImage8, imgPaths.get(7).getAllowLocal());
                }
                break;

            case R.id.iv9:
                if (ishavepic9) {
                    intoBigpic(imgPaths.get(8).getPicPath());
                } else {
                    initDialogChooseImage(iv9, 9, guideImage9, imgPaths.get(8).getAllowLocal());
                }
                break;

            case R.id.iv10:
                if (ishavepic10) {
                    intoBigpic(imgPaths.get(9).getPicPath());
                } else {
                    initDialogChooseImage(iv10, 10, guideImage10, imgPaths.get(9).getAllowLocal());
                }
                break;

            case R.id.iv11:
                if (ishavepic11) {
                    intoBigpic(imgPaths.get(10).getPicPath());
                } else {
                    initDialogChooseImage(iv11, 11, guideImage11, imgPaths.get(10).getAllowLocal());
                }
                break;

            case R.id.iv12:
                if (ishavepic12) {
                    intoBigpic(imgPaths.get(11).getPicPath());
                } else {
                    initDialogChooseImage(iv12, 12, guideImage12, imgPaths.get(11).getAllowLocal());
                }
                break;

            case R.id.iv13:
                if (ishavepic13) {
                    intoBigpic(imgPaths.get(12).getPicPath());
                } else {
                    initDialogChooseImage(iv13, 13, guideImage13, imgPaths.get(12).getAllowLocal());
                }
                break;

            case R.id.iv14:
                if (ishavepic14) {
                    intoBigpic(imgPaths.get(13).getPicPath());
                } else {
                    initDialogChooseImage(iv14, 14, guideImage14, imgPaths.get(13).getAllowLocal());
                }
                break;

            case R.id.iv15:
                if (ishavepic15) {
                    intoBigpic(imgPaths.get(14).getPicPath());
                } else {
                    initDialogChooseImage(iv15, 15, guideImage15, imgPaths.get(14).getAllowLocal());
                }
                break;

            case R.id.iv16:
                if (ishavepic16) {
                    intoBigpic(imgPaths.get(15).getPicPath());
                } else {
                    initDialogChooseImage(iv16, 16, guideImage16, imgPaths.get(15).getAllowLocal());
                }
                break;

            case R.id.iv17:
                if (ishavepic17) {
                    intoBigpic(imgPaths.get(16).getPicPath());
                } else {
                    initDialogChooseImage(iv17, 17, guideImage17, imgPaths.get(16).getAllowLocal());
                }
                break;
            case R.id.iv18:
                if (ishavepic18) {
                    intoBigpic(imgPaths.get(17).getPicPath());
                } else {
                    initDialogChooseImage(iv18, 18, guideImage18, imgPaths.get(17).getAllowLocal());
                }
                break;
            case R.id.iv19:
                if (ishavepic19) {
                    intoBigpic(imgPaths.get(18).getPicPath());
                } else {
                    initDialogChooseImage(iv19, 19, guideImage19, imgPaths.get(18).getAllowLocal());
                }
                break;
            case R.id.iv20:
                if (ishavepic20) {
                    intoBigpic(imgPaths.get(19).getPicPath());
                } else {
                    initDialogChooseImage(iv20, 20, guideImage20, imgPaths.get(19).getAllowLocal());
                }
                break;
            case R.id.iv21:
                if (ishavepic21) {
                    intoBigpic(imgPaths.get(20).getPicPath());
                } else {
                    initDialogChooseImage(iv21, 21, guideImage21, imgPaths.get(20).getAllowLocal());
                }
                break;
            case R.id.iv22:
                if (ishavepic22) {
                    intoBigpic(imgPaths.get(21).getPicPath());
                } else {
                    initDialogChooseImage(iv22, 22, guideImage22, imgPaths.get(21).getAllowLocal());
                }
                break;
            case R.id.iv23:
                if (ishavepic23) {
                    intoBigpic(imgPaths.get(22).getPicPath());
                } else {
                    initDialogChooseImage(iv23, 23, guideImage23, imgPaths.get(22).getAllowLocal());
                }
                break;
            // status is set before save() reads it; save() restores the intent's status only when
            // the server answers with a ret other than "200".
            case R.id.next://下一步保存
                status = "2";
                save();
                break;
            // Every delete branch follows this pattern. The dialog is shared, so the listeners
            // bound here replace those of the previously tapped mark, and the slot cleared is
            // always the one whose mark was tapped last.
            case R.id.cha1:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        // Clearing Glide's request for the view first stops a pending load from
                        // drawing over the placeholder set below.
                        Glide.with(InputYanchePicActivity.this).clear(iv1);
                        iv1.refreshDrawableState();
                        // Each slot has its own placeholder drawable, oN for slot N.
                        iv1.setImageResource(R.drawable.o1);
                        cha1.setVisibility(View.GONE);
                        // With the flag cleared, the next tap on iv1 opens the chooser instead of
                        // the preview.
                        ishavepic1 = false;
                        // An empty picPath is what save() sends for a deleted slot, and what
                        // createView treats as no picture when the record is loaded again.
                        imgPaths.get(0).setPicPath("");
                    }
                });
                // The sure view carries the back label, so it only closes the dialog and the slot
                // stays as it was.
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha2:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv2);
                        iv2.refreshDrawableState();
                        iv2.setImageResource(R.drawable.o2);
                        cha2.setVisibility(View.GONE);
                        ishavepic2 = false;
                        imgPaths.get(1).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha3:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv3);
                        iv3.refreshDrawableState();
                        iv3.setImageResource(R.drawable.o3);
                        cha3.setVisibility(View.GONE);
                        ishavepic3 = false;
                        imgPaths.get(2).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha4:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv4);
                        iv4.refreshDrawableState();
                        iv4.setImageResource(R.drawable.o4);
                        cha4.setVisibility(View.GONE);
                        ishavepic4 = false;
                        imgPaths.get(3).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha5:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv5);
                        iv5.refreshDrawableState();
                        iv5.setImageResource(R.drawable.o5);
                        cha5.setVisibility(View.GONE);
                        ishavepic5 = false;
                        imgPaths.get(4).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha6:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv6);
                        iv6.refreshDrawableState();
                        iv6.setImageResource(R.drawable.o6);
                        cha6.setVisibility(View.GONE);
                        ishavepic6 = false;
                        imgPaths.get(5).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha7:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv7);
                        iv7.refreshDrawableState();
                        iv7.setImageResource(R.drawable.o7);
                        cha7.setVisibility(View.GONE);
                        ishavepic7 = false;
                        imgPaths.get(6).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha8:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv8);
                        iv8.refreshDrawableState();
                        iv8.setImageResource(R.drawable.o8);
                        cha8.setVisibility(View.GONE);
                        ishavepic8 = false;
                        imgPaths.get(7).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha9:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv9);
                        iv9.refreshDrawableState();
                        iv9.setImageResource(R.drawable.o9);
                        cha9.setVisibility(View.GONE);
                        ishavepic9 = false;
                        imgPaths.get(8).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha10:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv10);
                        iv10.refreshDrawableState();
                        iv10.setImageResource(R.drawable.o10);
                        cha10.setVisibility(View.GONE);
                        ishavepic10 = false;
                        imgPaths.get(9).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha11:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv11);
                        iv11.refreshDrawableState();
                        iv11.setImageResource(R.drawable.o11);
                        cha11.setVisibility(View.GONE);
                        ishavepic11 = false;
                        imgPaths.get(10).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha12:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv12);
                        iv12.refreshDrawableState();
                        iv12.setImageResource(R.drawable.o12);
                        cha12.setVisibility(View.GONE);
                        ishavepic12 = false;
                        imgPaths.get(11).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha13:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv13);
                        iv13.refreshDrawableState();
                        iv13.setImageResource(R.drawable.o13);
                        cha13.setVisibility(View.GONE);
                        ishavepic13 = false;
                        imgPaths.get(12).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha14:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv14);
                        iv14.refreshDrawableState();
                        iv14.setImageResource(R.drawable.o14);
                        cha14.setVisibility(View.GONE);
                        ishavepic14 = false;
                        imgPaths.get(13).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha15:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv15);
                        iv15.refreshDrawableState();
                        iv15.setImageResource(R.drawable.o15);
                        cha15.setVisibility(View.GONE);
                        ishavepic15 = false;
                        imgPaths.get(14).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;
            case R.id.cha16:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv16);
                        iv16.refreshDrawableState();
                        iv16.setImageResource(R.drawable.o16);
                        cha16.setVisibility(View.GONE);
                        ishavepic16 = false;
                        imgPaths.get(15).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha17:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv17);
                        iv17.refreshDrawableState();
                        iv17.setImageResource(R.drawable.o17);
                        cha17.setVisibility(View.GONE);
                        ishavepic17 = false;
                        imgPaths.get(16).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha18:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv18);
                        iv18.refreshDrawableState();
                        iv18.setImageResource(R.drawable.o18);
                        cha18.setVisibility(View.GONE);
                        ishavepic18 = false;
                        imgPaths.get(17).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;

            case R.id.cha19:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv19);
                        iv19.refreshDrawableState();
                        iv19.setImageResource(R.drawable.o19);
                        cha19.setVisibility(View.GONE);
                        ishavepic19 = false;
                        imgPaths.get(18).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;
            case R.id.cha20:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv20);
                        iv20.refreshDrawableState();
                        iv20.setImageResource(R.drawable.o20);
                        cha20.setVisibility(View.GONE);
                        ishavepic20 = false;
                        imgPaths.get(19).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;
            case R.id.cha21:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv21);
                        iv21.refreshDrawableState();
                        iv21.setImageResource(R.drawable.o21);
                        cha21.setVisibility(View.GONE);
                        ishavepic21 = false;
                        imgPaths.get(20).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;
            case R.id.cha22:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv22);
                        iv22.refreshDrawableState();
                        iv22.setImageResource(R.drawable.o22);
                        cha22.setVisibility(View.GONE);
                        ishavepic22 = false;
                        imgPaths.get(21).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;
            case R.id.cha23:
                sureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                        Glide.with(InputYanchePicActivity.this).clear(iv23);
                        iv23.refreshDrawableState();
                        iv23.setImageResource(R.drawable.o23);
                        cha23.setVisibility(View.GONE);
                        ishavepic23 = false;
                        imgPaths.get(22).setPicPath("");
                    }
                });
                sureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancel.dismiss();
                    }
                });
                sureCancel.show();
                break;
        }
    }

    /**
     * Builds the save bean from the intent fields, the current status and the edited imgPaths,
     * posts it as JSON and closes the screen on success. Slot paths are sent as they stand, so a
     * slot whose upload has not answered still carries its local path or file URI.
     */
    private void save() {
        Save savebean = new Save();
        savebean.setIdOrder(orderId);
        savebean.setModelName(modelName);
        savebean.setBrandName(brandName);
        savebean.setSeriesName(seriesName);
        savebean.setCityName(cityName);
        savebean.setCityId(cityId);
        savebean.setVin(vin);
        savebean.setMileAge(mileAge);
        savebean.setStatus(status);
        List<Save.ImgPathsBean> picTitleParamslist = new ArrayList<>();
        // Each entry other than the grid's is copied with name and path only; guide images and
        // allowLocal are not sent. getEntityName must not return null here.
        for (int i = 0; i < imgPaths.size(); i++) {
            if (!imgPaths.get(i).getEntityName().equals("carBodyOptional")) {
                Save.ImgPathsBean imgPathsBean = new Save.ImgPathsBean();
                imgPathsBean.setEntityName(imgPaths.get(i).getEntityName());
                imgPathsBean.setPicPath(imgPaths.get(i).getPicPath());
                picTitleParamslist.add(imgPathsBean);
            }

        }
        // The grid entry is appended last with picparamlist as its paths. Example: a record of 24
        // entries, one named carBodyOptional, gives 23 copied entries plus this one, 24 in all;
        // with no entry of that name all 24 are copied and the result has 25.
        Save.ImgPathsBean imgPathsBean = new Save.ImgPathsBean();
        imgPathsBean.setEntityName("carBodyOptional");
        // picparamlist holds only server paths that came back from postImageFile or the record, so
        // grid items whose upload failed or is still pending are not in it.
        imgPathsBean.setPicPathArrs(picparamlist);
        picTitleParamslist.add(imgPathsBean);

        savebean.setImgPaths(picTitleParamslist);

        Map<String, String> map = new HashMap<>();
        // The whole bean travels as one JSON string in the form field param.
        map.put("param", JsonUtil.objectToJson(savebean));
        // The JSON is built a second time here only for the log.
        Log.e("param", JsonUtil.objectToJson(savebean));
        // The save response is parsed with the info bean class, but only ret and message are read.
        postHttpMessagewithheader(getString(R.string.dataserviceurl) + "/demoapp/a/api/chesanbai/save", map, AppPreferences.loadTicket(), CheSanBaiInfo.class, new RequestCallBack<CheSanBaiInfo>() {
            @Override
            public void requestSuccess(CheSanBaiInfo bean) {
                if (bean.getRet().equals("200")) {
                    Toast.makeText(mContext, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(mContext, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    // Undoes next's "2" so a later tap on the right button saves with the intent's
                    // status again.
                    status = getIntent().getStringExtra("status");
                }
            }
        });

    }

    /**
     * Opens the full-screen viewer with the path under the extra "logo".
     */
    private void intoBigpic(String picPath) {
        Intent intentBigPic = new Intent(this, BigPicActivity.class);
        intentBigPic.putExtra("logo", picPath);
        startActivity(intentBigPic);
    }

    /**
     * Uploads one slot image as a multipart file with the ticket in the sid header, then stores
     * the first returned URI in the slot's record entry. The slot is taken from the field num as
     * it stands when the response arrives. The file name joins a random UUID, a name from
     * TimeUtils and a fixed suffix.
     */
    private void upLoadFile(String filePath, int number) {
        // Dismissed in both callbacks, including the parse-failure path that goes through onError.
        dialog.show();
        OkHttpUtils.post()
                .addHeader("sid", AppPreferences.loadTicket())
                .addFile("file", UUID.randomUUID() + TimeUtils.getRandomFileName() + "android.png", new File(filePath))
                .url(getString(R.string.dataserviceurl) + getString(R.string.inter_uploadpic) + "uris")
                .build()
                .execute(new StringCallback() {
                    // Only a toast; the slot keeps the local path, flag and delete mark set by
                    // onActivityResult, so it still looks filled.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("上传图片失败");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResultPicBean updateFileBean = JsonUtil.jsonToBean(response, ResultPicBean.class);
                        // A body that does not parse, or parses without a result, is handled like
                        // a network error.
                        if (updateFileBean == null || updateFileBean.getResult() == null) {
                            onError(null, null, id);
                            return;
                        }
                        // Only the first URI is used, so the response must carry at least one.
                        String uris = updateFileBean.getResult().getUris().get(0);

                        Log.e("uris", uris);
                        // Slot N maps to index N - 1, and the server URI replaces the local path
                        // stored there; num 0 or above 23 changes nothing. The flag, mark and view
                        // stay as onActivityResult set them.
                        switch (num) {
                            case 1:
                                imgPaths.get(0).setPicPath(uris);
                                break;
                            case 2:
                                imgPaths.get(1).setPicPath(uris);
                                break;
                            case 3:
                                imgPaths.get(2).setPicPath(uris);
                                break;
                            case 4:
                                imgPaths.get(3).setPicPath(uris);
                                break;
                            case 5:
                                imgPaths.get(4).setPicPath(uris);
                                break;
                            case 6:
                                imgPaths.get(5).setPicPath(uris);
                                break;
                            case 7:
                                imgPaths.get(6).setPicPath(uris);
                                break;
                            case 8:
                                imgPaths.get(7).setPicPath(uris);
                                break;
                            case 9:
                                imgPaths.get(8).setPicPath(uris);
                                break;
                            case 10:
                                imgPaths.get(9).setPicPath(uris);
                                break;
                            case 11:
                                imgPaths.get(10).setPicPath(uris);
                                break;
                            case 12:
                                imgPaths.get(11).setPicPath(uris);
                                break;
                            case 13:
                                imgPaths.get(12).setPicPath(uris);
                                break;
                            case 14:
                                imgPaths.get(13).setPicPath(uris);
                                break;
                            case 15:
                                imgPaths.get(14).setPicPath(uris);
                                break;
                            case 16:
                                imgPaths.get(15).setPicPath(uris);
                                break;
                            case 17:
                                imgPaths.get(16).setPicPath(uris);
                                break;
                            case 18:
                                imgPaths.get(17).setPicPath(uris);
                                break;
                            case 19:
                                imgPaths.get(18).setPicPath(uris);
                                break;
                            case 20:
                                imgPaths.get(19).setPicPath(uris);
                                break;
                            case 21:
                                imgPaths.get(20).setPicPath(uris);
                                break;
                            case 22:
                                imgPaths.get(21).setPicPath(uris);
                                break;
                            case 23:
                                imgPaths.get(22).setPicPath(uris);
                                break;
                            default:
                        }
                        // Shown after the switch, including when num matched no slot.
                        showToast("上传图片成功");
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Handles three results, each in its own switch on requestCode: the single gallery pick for a
     * slot, the multi-select for the grid and the camera capture for a slot. Anything other than
     * RESULT_OK is ignored, so the slot or grid stays as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    localMedia = PictureSelector.obtainMultipleResult(data);
                    // The picker ran in single mode, so only the first item is taken.
                    media = localMedia.get(0);
                    String compressPath = media.getCompressPath();
                    String path = media.getPath();
                    // The original path is uploaded while the compressed path is stored and shown;
                    // when the upload response arrives it replaces the stored path with the server
                    // URI.
                    upLoadFile(path, num);
                    // Same slot mapping as upLoadFile, but this switch also sets the flag and
                    // shows the delete mark, which the upload leaves alone.
                    switch (num) {
                        case 1:
                            imgPaths.get(0).setPicPath(compressPath);
                            ishavepic1 = true;
                            cha1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            imgPaths.get(1).setPicPath(compressPath);
                            ishavepic2 = true;
                            cha2.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            imgPaths.get(2).setPicPath(compressPath);
                            ishavepic3 = true;
                            cha3.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            imgPaths.get(3).setPicPath(compressPath);
                            ishavepic4 = true;
                            cha4.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            imgPaths.get(4).setPicPath(compressPath);
                            ishavepic5 = true;
                            cha5.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            imgPaths.get(5).setPicPath(compressPath);
                            ishavepic6 = true;
                            cha6.setVisibility(View.VISIBLE);
                            break;
                        case 7:
                            imgPaths.get(6).setPicPath(compressPath);
                            ishavepic7 = true;
                            cha7.setVisibility(View.VISIBLE);
                            break;
                        case 8:
                            imgPaths.get(7).setPicPath(compressPath);
                            ishavepic8 = true;
                            cha8.setVisibility(View.VISIBLE);
                            break;
                        case 9:
                            imgPaths.get(8).setPicPath(compressPath);
                            ishavepic9 = true;
                            cha9.setVisibility(View.VISIBLE);
                            break;
                        case 10:
                            imgPaths.get(9).setPicPath(compressPath);
                            ishavepic10 = true;
                            cha10.setVisibility(View.VISIBLE);
                            break;
                        case 11:
                            imgPaths.get(10).setPicPath(compressPath);
                            ishavepic11 = true;
                            cha11.setVisibility(View.VISIBLE);
                            break;
                        case 12:
                            imgPaths.get(11).setPicPath(compressPath);
                            ishavepic12 = true;
                            cha12.setVisibility(View.VISIBLE);
                            break;
                        case 13:
                            imgPaths.get(12).setPicPath(compressPath);
                            ishavepic13 = true;
                            cha13.setVisibility(View.VISIBLE);
                            break;
                        case 14:
                            imgPaths.get(13).setPicPath(compressPath);
                            ishavepic14 = true;
                            cha14.setVisibility(View.VISIBLE);
                            break;
                        case 15:
                            imgPaths.get(14).setPicPath(compressPath);
                            ishavepic15 = true;
                            cha15.setVisibility(View.VISIBLE);
                            break;
                        case 16:
                            imgPaths.get(15).setPicPath(compressPath);
                            ishavepic16 = true;
                            cha16.setVisibility(View.VISIBLE);
                            break;
                        case 17:
                            imgPaths.get(16).setPicPath(compressPath);
                            ishavepic17 = true;
                            cha17.setVisibility(View.VISIBLE);
                            break;
                        case 18:
                            imgPaths.get(17).setPicPath(compressPath);
                            ishavepic18 = true;
                            cha18.setVisibility(View.VISIBLE);
                            break;
                        case 19:
                            imgPaths.get(18).setPicPath(compressPath);
                            ishavepic19 = true;
                            cha19.setVisibility(View.VISIBLE);
                            break;
                        case 20:
                            imgPaths.get(19).setPicPath(compressPath);
                            ishavepic20 = true;
                            cha20.setVisibility(View.VISIBLE);
                            break;
                        case 21:
                            imgPaths.get(20).setPicPath(compressPath);
                            ishavepic21 = true;
                            cha21.setVisibility(View.VISIBLE);
                            break;
                        case 22:
                            imgPaths.get(21).setPicPath(compressPath);
                            ishavepic22 = true;
                            cha22.setVisibility(View.VISIBLE);
                            break;
                        case 23:
                            imgPaths.get(22).setPicPath(compressPath);
                            ishavepic23 = true;
                            cha23.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    // iv is the view chosen together with num, so the picture is drawn into the
                    // same slot the switch updated.
                    Glide.with(mContext).load(compressPath).into(iv);
                    break;
            }

            switch (requestCode) {
                case 666:
                    // Example for the filter below: selectList [A, B, C] with picparamlist [a, b,
                    // c] and a result of [A, C, D] keeps [a, c]. postImageFile then sends only D
                    // and appends its URI, giving [a, c, d].
                    List<LocalMedia> gridResult = PictureSelector.obtainMultipleResult(data);
                    // The result replaces selectList as a whole. The picker was opened with the
                    // current list preselected, so the result holds every item still selected, old
                    // and new. picparamlist keeps the server paths of the old items still selected,
                    // in their order, so it stays in step with the grid.
                    List<String> kept = new ArrayList<>();
                    // i walks picparamlist and reads selectList at the same index, so selectList
                    // must be at least as long as picparamlist. A path matched by several result
                    // items is kept once per match.
                    for (int i = 0; i < picparamlist.size(); i++) {
                        for (LocalMedia m : gridResult) {
                            if (m.getPath().equals(selectList.get(i).getPath())) {
                                kept.add(picparamlist.get(i));
                            }
                        }
                    }
                    picparamlist = kept;
                    // The picker's list becomes selectList and the adapter is pointed at it before
                    // the upload starts.
                    selectList = gridResult;
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    Log.e("selectList", "" + selectList.size());
                    // postImageFile collects the items to send right away, while the new items
                    // still lack mime type 111; marking them afterwards stops the next call from
                    // sending them again.
                    postImageFile();
                    // Every result item is marked 111, including those whose upload may still
                    // fail; on failure postImageFile takes those items off the grid.
                    for (LocalMedia media : gridResult) {
                        media.setMimeType(111);
                    }
                    break;
            }

            switch (requestCode) {
                case 2005:
                    File imageFile = new File(data.getStringExtra(KEY_IMAGE_PATH));
                    String fileUri = Uri.fromFile(imageFile).toString();
                    String imagePath = data.getStringExtra(KEY_IMAGE_PATH);
                    upLoadFile(imagePath, num);
                    // Same mapping as the single-pick branch, with the file URI in place of the
                    // compressed path.
                    switch (num) {
                        case 1:
                            imgPaths.get(0).setPicPath(fileUri);
                            ishavepic1 = true;
                            cha1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            imgPaths.get(1).setPicPath(fileUri);
                            ishavepic2 = true;
                            cha2.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            imgPaths.get(2).setPicPath(fileUri);
                            ishavepic3 = true;
                            cha3.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            imgPaths.get(3).setPicPath(fileUri);
                            ishavepic4 = true;
                            cha4.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            imgPaths.get(4).setPicPath(fileUri);
                            ishavepic5 = true;
                            cha5.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            imgPaths.get(5).setPicPath(fileUri);
                            ishavepic6 = true;
                            cha6.setVisibility(View.VISIBLE);
                            break;
                        case 7:
                            imgPaths.get(6).setPicPath(fileUri);
                            ishavepic7 = true;
                            cha7.setVisibility(View.VISIBLE);
                            break;
                        case 8:
                            imgPaths.get(7).setPicPath(fileUri);
                            ishavepic8 = true;
                            cha8.setVisibility(View.VISIBLE);
                            break;
                        case 9:
                            imgPaths.get(8).setPicPath(fileUri);
                            ishavepic9 = true;
                            cha9.setVisibility(View.VISIBLE);
                            break;
                        case 10:
                            imgPaths.get(9).setPicPath(fileUri);
                            ishavepic10 = true;
                            cha10.setVisibility(View.VISIBLE);
                            break;
                        case 11:
                            imgPaths.get(10).setPicPath(fileUri);
                            ishavepic11 = true;
                            cha11.setVisibility(View.VISIBLE);
                            break;
                        case 12:
                            imgPaths.get(11).setPicPath(fileUri);
                            ishavepic12 = true;
                            cha12.setVisibility(View.VISIBLE);
                            break;
                        case 13:
                            imgPaths.get(12).setPicPath(fileUri);
                            ishavepic13 = true;
                            cha13.setVisibility(View.VISIBLE);
                            break;
                        case 14:
                            imgPaths.get(13).setPicPath(fileUri);
                            ishavepic14 = true;
                            cha14.setVisibility(View.VISIBLE);
                            break;
                        case 15:
                            imgPaths.get(14).setPicPath(fileUri);
                            ishavepic15 = true;
                            cha15.setVisibility(View.VISIBLE);
                            break;
                        case 16:
                            imgPaths.get(15).setPicPath(fileUri);
                            ishavepic16 = true;
                            cha16.setVisibility(View.VISIBLE);
                            break;
                        case 17:
                            imgPaths.get(16).setPicPath(fileUri);
                            ishavepic17 = true;
                            cha17.setVisibility(View.VISIBLE);
                            break;
                        case 18:
                            imgPaths.get(17).setPicPath(fileUri);
                            ishavepic18 = true;
                            cha18.setVisibility(View.VISIBLE);
                            break;
                        case 19:
                            imgPaths.get(18).setPicPath(fileUri);
                            ishavepic19 = true;
                            cha19.setVisibility(View.VISIBLE);
                            break;
                        case 20:
                            imgPaths.get(19).setPicPath(fileUri);
                            ishavepic20 = true;
                            cha20.setVisibility(View.VISIBLE);
                            break;
                        case 21:
                            imgPaths.get(20).setPicPath(fileUri);
                            ishavepic21 = true;
                            cha21.setVisibility(View.VISIBLE);
                            break;
                        case 22:
                            imgPaths.get(21).setPicPath(fileUri);
                            ishavepic22 = true;
                            cha22.setVisibility(View.VISIBLE);
                            break;
                        case 23:
                            imgPaths.get(22).setPicPath(fileUri);
                            ishavepic23 = true;
                            cha23.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    Glide.with(mContext).load(fileUri).into(iv);
                    break;
            }
        }
    }


    /**
     * Uploads every grid item not marked 111 in one multipart request, then appends the returned
     * URIs to picparamlist in the server's order. That keeps picparamlist aligned with selectList
     * only if the server returns one URI per file, in the order the parts were added. When nothing
     * needs sending, the dialog is shown and closed at once.
     */
    private void postImageFile() {
        dialog.show();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Set once at least one part is added; decides whether a request is made at all.
        boolean isfile = false;
        // The items sent by this request; a failed upload takes them off the grid again.
        final List<LocalMedia> sent = new ArrayList<>();
        // 遍历paths中的所有图片绝对路径到builder，并约定key如“file”作为后台的接受多张图片的key
        if (selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                LocalMedia media = selectList.get(i);
                // Marker 111 means the item already has a server path in picparamlist.
                if (media.getMimeType() != 111) {
                    isfile = true;
                    sent.add(media);
                    File file = new File(media.getPath());
                    // Each part uses the form key file and the file's own name, and every part is
                    // sent with MEDIA_TYPE_IMAGE.
                    builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_IMAGE, file)).build();
                }
            }
        }

        // The request is built only when at least one file part was added.
        if (isfile) {
            // 创建RequestBody
            MultipartBody requestBody = builder.build();
            // The client held by OkHttpUtils is reused, so its settings also apply to this call.
            OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
            // 创建Request
            final Request request = new Request.Builder().url(getString(R.string.dataserviceurl) + getString(R.string.inter_uploadpic) + "uris")
                    .post(requestBody)
                    .addHeader("sid", AppPreferences.loadTicket())
                    .build();
            Call call = client.newCall(request);
            // OkHttp runs both callbacks on a worker thread rather than the main thread; the
            // failure path moves its grid changes onto the UI thread.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Nothing is appended on failure. The items sent leave the grid, so the grid
                    // and picparamlist stay in step, and the user can pick them again.
                    Log.e("===========", "[call]" + call);
                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The items collected for this request leave the grid.
                            selectList.removeAll(sent);
                            adapter.notifyDataSetChanged();
                            showToast("上传图片失败");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read into a string once and reused for the log and the parse.
                    String result = response.body().string();
                    Log.e("===Response===", result);
                    ResultPicBean updateFileBean = JsonUtil.jsonToBean(result, ResultPicBean.class);
                    // An unparseable body or a missing result goes through onFailure, which takes
                    // the sent items off the grid.
                    if (updateFileBean == null || updateFileBean.getResult() == null) {
                        onFailure(call, null);
                        return;
                    }
                    // The URIs are appended after the server paths already kept, one per returned
                    // value.
                    for (String s : updateFileBean.getResult().getUris()) {
                        picparamlist.add(s);
                    }



                    dialog.dismiss();
                    Log.e("===========", "上传成功");
                }
            });
        } else {
            // Nothing new to send, so the dialog shown at the start is closed at once.
            dialog.dismiss();
        }
    }

}
