/*
 * Runs one step of an application form: thirteen picture sections, one video section and several
 * memo fields, saved to the server as a single JSON post. Pictures come from the camera or a
 * multi-select album; compress downsamples and re-encodes each one, and uploadFile sends it. Only
 * the string returned in the upload reply's result.uris is kept in the section's list and shown as
 * a tile. Every network call runs on its own thread and reports back to MessageHandler on the main
 * looper, using a what-code and, for uploads, the section number in arg1. When an id is passed in,
 * the stored record is fetched first and fillData rebuilds the rows from it.
 */
package com.elrania.credit.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.iceteck.silicompressorr.SiliCompressor;
import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Section numbers 1 to 13 link four things: a selected-string list, a LinearLayout row, an
 * album/capture request-code pair, and the index passed to the popups and tile factories. Video
 * section 1 is the divorce video. The lists are the data that submitStep sends. The rows only
 * mirror them, and every delete rebuilds a row from its list.
 */
public class Input_PersonalInfoActivity extends BaseActivity {
		
	ImageButton im_titlebar_left;
	
	/**
	 * Section 1. Like every list here, it holds strings returned by the server, in the order they
	 * were added. Ids 2 to 7 follow the declaration order below. Ids 8 and 9 are the partner id
	 * card and hukou lists, 10 is couplehouseSelected, 11 coupleworkSelected, 12
	 * coupleflowSelected and 13 couplemarriSelected. Ids 10 and 13 do not follow the declaration
	 * order.
	 */
	private ArrayList<String> idcardSelected = new ArrayList<>();
	private ArrayList<String> hukouSelected = new ArrayList<>();
	private ArrayList<String> marriSelected = new ArrayList<>();
	private ArrayList<String> houseSelected = new ArrayList<>();
	private ArrayList<String> workSelected = new ArrayList<>();
	private ArrayList<String> flowSelected = new ArrayList<>();
	private ArrayList<String> bzflowSelected = new ArrayList<>();
	private ArrayList<String> coupleidcardSelected = new ArrayList<>();
	private ArrayList<String> couplehukouSelected = new ArrayList<>();
	private ArrayList<String> couplemarriSelected = new ArrayList<>();
	private ArrayList<String> couplehouseSelected = new ArrayList<>();
	private ArrayList<String> coupleworkSelected = new ArrayList<>();
	private ArrayList<String> coupleflowSelected = new ArrayList<>();
	/**
	 * Video section 1. Each entry is the first element of result.hv in a video upload reply. The
	 * list is sent as divorceVideoArrs inside the personal object.
	 */
	private ArrayList<String> divorcevideolist = new ArrayList<>();
	
	/**
	 * Each *pic_ll row holds its picture tiles followed by one add tile. showPhoto relies on that
	 * order when it inserts before the last child. marri_ll, couple_ll and bz_ll are whole section
	 * containers whose visibility only fillData changes.
	 */
	LinearLayout idcardpic_ll,hukoupic_ll,marripic_ll,housepic_ll,workpic_ll,flowpic_ll,bzflowpic_ll,marri_ll,couple_ll,bz_ll;
	/**
	 * Partner rows use section numbers 8 to 13, and divorcevideo_ll is video section 1. divorce_ll
	 * is looked up in initView but not otherwise used here.
	 */
	LinearLayout coupleidcardpic_ll,couplehukoupic_ll,couplemarripic_ll,couplehousepic_ll,coupleworkpic_ll,coupleflowpic_ll,
		divorce_ll,divorcevideo_ll;
	
	/**
	 * Output file of the last camera launch. openCaptureActivity sets it and the capture branches
	 * of onActivityResult read it back. The camera's result intent is not used to find the file,
	 * so only the most recent launch can be picked up.
	 */
	private String path = "";
	EditText housememo_et,workmemo_et,couplehousememo_et,coupleworkmemo_et;
	EditText coupleflowmemo_et,flowmemo_et,bzflowmemo_et;
	/**
	 * Comes from the "id" extra. Null or empty means a new record: onCreate skips getData, and
	 * submitStep leaves "id" out of the JSON.
	 */
	private String orderid = "";
	/**
	 * Always copied into the save JSON. When it equals "2", consumeType is copied as well.
	 */
	private String loansType = "";
	private String consumeType = "";
	Button btn;
	/**
	 * Shared progress dialog. submitStep and compressVideo always replace it, and uploadFile
	 * replaces it only when the current one is not showing. Worker threads dismiss whichever
	 * instance the field holds when they finish.
	 */
	WaitingDialog waitingDialog;
	
	/**
	 * Each picture section has an album code and a capture code, and onActivityResult maps each
	 * code back to a section number. For example, COUPLEHOUSE_RESULT_ALBUM (2050) leads to
	 * compress(path, 10), and COUPLEHOUSE_RESULT_CAPTURE (2051) does the same for a camera shot.
	 * The codes must stay distinct, because only requestCode selects the branch.
	 */
	public static final int IDCARD_RESULT_CAPTURE = 2010;
	public static final int IDCARD_RESULT_ALBUM = 2009;
	public static final int HUKOU_RESULT_CAPTURE = 2012;
	public static final int HUKOU_RESULT_ALBUM = 2011;
	public static final int MARRI_RESULT_ALBUM = 2013;
	public static final int MARRI_RESULT_CAPTURE=2014;
	public static final int HOUSE_RESULT_ALBUM = 2015;
	public static final int HOUSE_RESULT_CAPTURE=2016;
	public static final int WORK_RESULT_ALBUM = 2017;
	public static final int WORK_RESULT_CAPTURE=2018;
	public static final int FLOW_RESULT_ALBUM = 2019;
	public static final int FLOW_RESULT_CAPTURE=2020;
	public static final int BZFLOW_RESULT_ALBUM = 2042;
	public static final int BZFLOW_RESULT_CAPTURE = 2043;
	public static final int COUPLEIDCARD_RESULT_ALBUM = 2044;
	public static final int COUPLEIDCARD_RESULT_CAPTURE=2045;
	public static final int COUPLEHUKOU_RESULT_ALBUM = 2046;
	public static final int COUPLEHUKOU_RESULT_CAPTURE=2047;
	public static final int COUPLEMARRI_RESULT_ALBUM = 2048;
	public static final int COUPLEMARRI_RESULT_CAPTURE=2049;
	public static final int COUPLEHOUSE_RESULT_ALBUM = 2050;
	public static final int COUPLEHOUSE_RESULT_CAPTURE=2051;
	public static final int COUPLEWORK_RESULT_ALBUM = 2052;
	public static final int COUPLEWORK_RESULT_CAPTURE=2053;
	public static final int COUPLEFLOW_RESULT_ALBUM = 2054;
	public static final int COUPLEFLOW_RESULT_CAPTURE=2055;
	public static final int DIVORCEVIDEO_RESULT_CAPTURE=2056;
	// 应用目录
	public static final String BASE_STROAGE_PATH = String.format("%1$s/elrania/", 
			Environment.getExternalStorageDirectory().getPath());
	/**
	 * Each path is the previous one plus a folder name and a trailing slash, ending at
	 * .../Caches/Images/capture/. Because of the trailing slash, openCaptureActivity can append a
	 * file name directly.
	 */
	public  static final String CACHE_STROAGE_PATH = String.format("%1$sCaches/", BASE_STROAGE_PATH);
	
	public static final String CACHE_IMAGE_STROAGE_PATH = String.format("%1$sImages/", CACHE_STROAGE_PATH);
	
	public static final String STROAGE_CAPTURE = String.format("%1$scapture/", CACHE_IMAGE_STROAGE_PATH);
	
	/**
	 * Bound to the main looper in onCreate. Worker threads send all their results here so that
	 * views and toasts are touched on the UI thread.
	 */
	private Handler messageHandler;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate. The extras only need the launching intent, and orderid must
		// be set before the getData check a few lines below.
		getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_personalinfo);
		initPhotoError();
		waitingDialog = new WaitingDialog(Input_PersonalInfoActivity.this);
        initView();
        // The empty check comes first, so a null orderid also skips the fetch: "".equals(null) is
        // false, and the null check then fails.
        if(!"".equals(orderid)&&orderid!=null){
			getData();
		}
        // Messages are delivered on the main thread no matter which worker thread sends them.
        Looper looper = Looper.getMainLooper();
		messageHandler = new MessageHandler(looper);
    }
	
	/**
	 * Posts the record id to inter_getapplyinfo on a new thread. A reply starting with "{" goes to
	 * the handler as what 4 with the raw text, and fillData is later called from there. Anything
	 * else, including an exception, becomes what 9 and a generic error toast.
	 */
	private void getData(){
		if(Ap.isNetworkConnected()){
			waitingDialog.show();
			Thread t = new Thread(new Runnable(){
				public void run(){
					try {
						String strUrlPath = getString(R.string.dataserviceurl)+getString(R.string.inter_getapplyinfo);
						
						Map<String, String> params = new HashMap<String, String>();
						params.put("id", orderid);
						
						String strResult =Ap.submitPostData(strUrlPath, params, true);
						
						Log.e("getData","strResult========"+strResult);
						
						// Only text that looks like a JSON object is passed on. Empty, null or
						// non-JSON replies take the error path, so the handler's parse never sees
						// them.
						if (!"".equals(strResult)&&strResult!=null&&strResult.startsWith("{")) {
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
						Log.e("getData","getInfo 异常=="+e.getLocalizedMessage());
						Message message = Message.obtain();
						message.what = 9;
						message.obj = "";
						messageHandler.sendMessage(message);
					} 
				}
			});
		
			t.start();
		}else {
			AppToast.show(getString(R.string.plzchecknet));
		}
	}
	
	/**
	 * Same row rule as showPhoto, but only video section 1 exists. Any other whichOne is ignored.
	 * The string is appended to divorcevideolist, and its tile goes before the trailing add tile.
	 */
	private void showVideo(String video,int whichOne){
		if(whichOne==1){
			divorcevideolist.add(video);
			divorcevideo_ll.addView(createVideoView(video,1),divorcevideo_ll.getChildCount() - 1);
			if (divorcevideo_ll.getChildCount() == 16) {
				divorcevideo_ll.removeViewAt(divorcevideo_ll.getChildCount() - 1);
			}
		}
	}
	
	/**
	 * Builds one video tile. Glide loads pathstr with Ap.videoThumb appended as the thumbnail, and
	 * the play badge is made visible. Tapping the tile opens VideoViewActivity with pathstr as
	 * "url". Tapping delete opens the confirm popup with picOrVideo 2, which routes to delVideo.
	 */
	private View createVideoView(final String pathstr,final int whichone){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.addpic_view, null);
		ImageView add = (ImageView) view.findViewById(R.id.add);
		ImageView del = (ImageView) view.findViewById(R.id.del);
		ImageView play_btn = (ImageView) view.findViewById(R.id.play_btn);
		play_btn.setVisibility(View.VISIBLE);
		
		// Glide gets the application context, so the request is not tied to this activity's
		// lifecycle.
		Glide.with(getApplicationContext()).load(pathstr+Ap.videoThumb).into(add);
		
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Input_PersonalInfoActivity.this, VideoViewActivity.class).putExtra("url", pathstr));
			}
		});
		
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDelPop(2,pathstr,whichone);
			}
		});
		return view;
	}
	
	/**
	 * Adds one server string to section whichOne. It appends the string to the list and inserts a
	 * tile at childCount - 1, just ahead of the add tile. Example: with 14 pictures the row has 15
	 * children; the next insert makes 16, so the last child (the add tile) is removed, leaving
	 * exactly 15 picture tiles. An unknown whichOne adds nothing.
	 */
	private void showPhoto(String image,int whichOne){
		if(whichOne==1){
			idcardSelected.add(image);
			idcardpic_ll.addView(createPicView(image,1),idcardpic_ll.getChildCount() - 1);
			if (idcardpic_ll.getChildCount() == 16) {
				idcardpic_ll.removeViewAt(idcardpic_ll.getChildCount() - 1);
			}
		}else if(whichOne==2){
			hukouSelected.add(image);
			hukoupic_ll.addView(createPicView(image,2), hukoupic_ll.getChildCount() - 1);
			if (hukoupic_ll.getChildCount() == 16) {
				hukoupic_ll.removeViewAt(hukoupic_ll.getChildCount() - 1);
			}
		}else if(whichOne==3){
			marriSelected.add(image);
			marripic_ll.addView(createPicView(image,3),marripic_ll.getChildCount() - 1);
			if (marripic_ll.getChildCount() == 16) {
				marripic_ll.removeViewAt(marripic_ll.getChildCount() - 1);
			}
		}else if(whichOne==4){
			houseSelected.add(image);
			housepic_ll.addView(createPicView(image,4),housepic_ll.getChildCount() - 1);
			if (housepic_ll.getChildCount() == 16) {
				housepic_ll.removeViewAt(housepic_ll.getChildCount() - 1);
			}
		}else if(whichOne==5){
			workSelected.add(image);
			workpic_ll.addView(createPicView(image,5),workpic_ll.getChildCount() - 1);
			if (workpic_ll.getChildCount() == 16) {
				workpic_ll.removeViewAt(workpic_ll.getChildCount() - 1);
			}
		}else if(whichOne==6){
			flowSelected.add(image);
			flowpic_ll.addView(createPicView(image,6),flowpic_ll.getChildCount() - 1);
			if (flowpic_ll.getChildCount() == 16) {
				flowpic_ll.removeViewAt(flowpic_ll.getChildCount() - 1);
			}
		}else if(whichOne==7){
			bzflowSelected.add(image);
			bzflowpic_ll.addView(createPicView(image,7),bzflowpic_ll.getChildCount() - 1);
			if (bzflowpic_ll.getChildCount() == 16) {
				bzflowpic_ll.removeViewAt(bzflowpic_ll.getChildCount() - 1);
			}
		}else if(whichOne==8){
			coupleidcardSelected.add(image);
			coupleidcardpic_ll.addView(createPicView(image,8),coupleidcardpic_ll.getChildCount() - 1);
			if (coupleidcardpic_ll.getChildCount() == 16) {
				coupleidcardpic_ll.removeViewAt(coupleidcardpic_ll.getChildCount() - 1);
			}
		}else if(whichOne==9){
			couplehukouSelected.add(image);
			couplehukoupic_ll.addView(createPicView(image,9),couplehukoupic_ll.getChildCount() - 1);
			if (couplehukoupic_ll.getChildCount() == 16) {
				couplehukoupic_ll.removeViewAt(couplehukoupic_ll.getChildCount() - 1);
			}
		}else if(whichOne==10){
			couplehouseSelected.add(image);
			couplehousepic_ll.addView(createPicView(image, 10), couplehousepic_ll.getChildCount() - 1);
			if (couplehousepic_ll.getChildCount() == 16) {
				couplehousepic_ll.removeViewAt(couplehousepic_ll.getChildCount() - 1);
			}
		}else if(whichOne==11){
			coupleworkSelected.add(image);
			coupleworkpic_ll.addView(createPicView(image,11),coupleworkpic_ll.getChildCount() - 1);
			if (coupleworkpic_ll.getChildCount() == 16) {
				coupleworkpic_ll.removeViewAt(coupleworkpic_ll.getChildCount() - 1);
			}
		}else if(whichOne==12){
			coupleflowSelected.add(image);
			coupleflowpic_ll.addView(createPicView(image, 12), coupleflowpic_ll.getChildCount() - 1);
			if (coupleflowpic_ll.getChildCount() == 16) {
				coupleflowpic_ll.removeViewAt(coupleflowpic_ll.getChildCount() - 1);
			}
		}else if(whichOne==13){
			couplemarriSelected.add(image);
			couplemarripic_ll.addView(createPicView(image,13), couplemarripic_ll.getChildCount() - 1);
			if (couplemarripic_ll.getChildCount() == 16) {
				couplemarripic_ll.removeViewAt(couplemarripic_ll.getChildCount() - 1);
			}
		}
	}
	
	/**
	 * Builds the save request on a worker thread. The request has moduleNum "4", the optional id,
	 * loansType and consumeType, a "personal" object holding this user's sections, and optional
	 * guarantor and partner objects. It posts the whole request to inter_saveinput. A JSON-looking
	 * reply becomes what 1; anything else becomes what 9.
	 */
	private void submitStep(){
		if(Ap.isNetworkConnected()){
			// A fresh dialog is created for each save, replacing whatever instance the shared
			// field held.
			waitingDialog = new WaitingDialog(Input_PersonalInfoActivity.this);
			waitingDialog.show();
			Thread t = new Thread(new Runnable(){
				public void run(){
					try {
						String strUrlPath = getString(R.string.dataserviceurl)+getString(R.string.inter_saveinput);
						
						JSONObject obj = new JSONObject();
						obj.put("moduleNum", "4");
						if(!"".equals(orderid)&&orderid!=null){
							obj.put("id", orderid);
						}
						obj.put("loansType", loansType);
						// The consume type is sent only for loansType "2". For any other value,
						// including null, the key is absent.
						if("2".equals(loansType)){
							obj.put("consumeType", consumeType);
						}
						
						JSONObject personalObj = new JSONObject();
						// Each section becomes a JSON array only when it has entries. Empty
						// sections are left out of the request as missing keys, not sent as [].
						// The same rule applies to every block below.
						if(idcardSelected.size()>0){
							JSONArray picja = new JSONArray();
							for(int i = 0;i<idcardSelected.size();i++){
								picja.put(idcardSelected.get(i));
							}
							personalObj.put("idCardImgsArrs", picja);
						}
						if(hukouSelected.size()>0){
							JSONArray picja = new JSONArray();
							for(int i = 0;i<hukouSelected.size();i++){
								picja.put(hukouSelected.get(i));
							}
							personalObj.put("householdRegistrationImgsArrs", picja);
						}
						
						if(marriSelected.size()>0){
							JSONArray picja = new JSONArray();
							for(int i = 0;i<marriSelected.size();i++){
								picja.put(marriSelected.get(i));
							}
							personalObj.put("marriageCertificateImgsArrs", picja);
						}
						
						if(houseSelected.size()>0){
							JSONArray picja = new JSONArray();
							for(int i = 0;i<houseSelected.size();i++){
								picja.put(houseSelected.get(i));
							}
							personalObj.put("houseCertificateImgsArrs", picja);
						}
						
						if(workSelected.size()>0){
							JSONArray picja = new JSONArray();
							for(int i = 0;i<workSelected.size();i++){
								picja.put(workSelected.get(i));
							}
							personalObj.put("workProofImgsArrs", picja);
						}
						
						if(flowSelected.size()>0){
							JSONArray picja = new JSONArray();
							for(int i = 0;i<flowSelected.size();i++){
								picja.put(flowSelected.get(i));
							}
							personalObj.put("incomeBillImgsArrs", picja);
						}
						
						// EditText.length() is the current text length, so blank memos are left
						// out. Memos map to keys as follows: house to "memo", work to "remarks",
						// income flow to "incomeBillMemo".
						if(housememo_et.length()>0){
							personalObj.put("memo", housememo_et.getText().toString());
						}
						if(workmemo_et.length()>0){
							personalObj.put("remarks", workmemo_et.getText().toString());
						}
						
						if(flowmemo_et.length()>0){
							personalObj.put("incomeBillMemo", flowmemo_et.getText().toString());
						}
						if(divorcevideolist.size()>0){
							// new JSONArray(Collection) takes the list's entries as they are when
							// the request is built.
							personalObj.put("divorceVideoArrs", new JSONArray(divorcevideolist));
						}
						
						// The guarantor object goes at the top level of the request, next to
						// "personal". It is added only when the guarantor has a picture or a memo.
						JSONObject bzobj = new JSONObject();
						if(bzflowSelected.size()>0){
							JSONArray picja = new JSONArray();
							for(int i = 0;i<bzflowSelected.size();i++){
								picja.put(bzflowSelected.get(i));
							}
							bzobj.put("incomeBillImgsArrs", picja);
						}
						
						if(bzflowmemo_et.length()>0){
							bzobj.put("incomeBillMemo", bzflowmemo_et.getText().toString());
						}
						
						if(bzflowSelected.size()>0||bzflowmemo_et.length()>0){
							obj.put("guarantor", bzobj);
						}
					
						JSONObject coupleobj = new JSONObject();
						if(coupleidcardSelected.size()>0){
							JSONArray picja = new JSONArray();
							for(int i = 0;i<coupleidcardSelected.size();i++){
								picja.put(coupleidcardSelected.get(i));
							}
							coupleobj.put("idCardImgsArrs", picja);
						}
						if(couplehukouSelected.size()>0){
							JSONArray picja = new JSONArray();
							for(int i = 0;i<couplehukouSelected.size();i++){
								picja.put(couplehukouSelected.get(i));
							}
							coupleobj.put("householdRegistrationImgsArrs", picja);
						}
						
						if(couplemarriSelected.size()>0){
							JSONArray picja = new JSONArray();
							for(int i = 0;i<couplemarriSelected.size();i++){
								picja.put(couplemarriSelected.get(i));
							}
							coupleobj.put("marriageCertificateImgsArrs", picja);
						}
						
						if(couplehouseSelected.size()>0){
							JSONArray picja = new JSONArray();
							for(int i = 0;i<couplehouseSelected.size();i++){
								picja.put(couplehouseSelected.get(i));
							}
							coupleobj.put("houseCertificateImgsArrs", picja);
						}
						
						if(coupleworkSelected.size()>0){
							JSONArray picja = new JSONArray();
							for(int i = 0;i<coupleworkSelected.size();i++){
								picja.put(coupleworkSelected.get(i));
							}
							coupleobj.put("workProofImgsArrs", picja);
						}

						if(coupleflowSelected.size()>0){
							JSONArray picja = new JSONArray();
							for(int i = 0;i<coupleflowSelected.size();i++){
								picja.put(coupleflowSelected.get(i));
							}
							coupleobj.put("incomeBillImgsArrs", picja);
						}
						
						if(couplehousememo_et.length()>0){
							coupleobj.put("memo", couplehousememo_et.getText().toString());
						}
						
						if(coupleworkmemo_et.length()>0){
							coupleobj.put("remarks", coupleworkmemo_et.getText().toString());
						}
						
						if(coupleflowmemo_et.length()>0){
							coupleobj.put("incomeBillMemo", coupleflowmemo_et.getText().toString());
						}
						
						// The partner object is nested as personal.personalPartner. It is added
						// only if at least one of the six partner lists or three partner memos is
						// non-empty, so an untouched partner section sends nothing.
						if(coupleidcardSelected.size()>0
								||couplehukouSelected.size()>0
								||couplemarriSelected.size()>0
								||couplehouseSelected.size()>0
								||coupleworkSelected.size()>0
								||coupleflowSelected.size()>0
								||couplehousememo_et.length()>0
								||coupleworkmemo_et.length()>0
								||coupleflowmemo_et.length()>0){
							personalObj.put("personalPartner", coupleobj);
						}
										
						obj.put("personal", personalObj);
						
						Map<String, String> params = new HashMap<String, String>();
						// The whole request travels as one form field, "param", holding the
						// serialized JSON.
						params.put("param", obj.toString());
						
						String strResult =Ap.submitPostData(strUrlPath, params, true);
						
						Log.e("submitStep","strResult========"+strResult);
						
						// The raw reply text is handed to case 1, which reads ret, message and
						// result.id.
						if (!"".equals(strResult)&&strResult!=null&&strResult.startsWith("{")) {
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
						Log.e("submitStep","initData 异常=="+e.getLocalizedMessage());
						Message message = Message.obtain();
						message.what = 9;
						message.obj = "";
						messageHandler.sendMessage(message);
					} 
				}
			});
		
			t.start();
		}else {
			AppToast.show(getString(R.string.plzchecknet));
		}
	}
	
	/**
	 * Uploads one local file on a worker thread. The file goes in the file map under key "0", and
	 * the URL gets "uris" appended. A JSON-looking reply goes to case 2 with the section number in
	 * arg1, which is how the handler knows which list and row to extend. Failures become what 9.
	 */
	private void uploadFile(final String pathstr,final int whichone) {
		if(Ap.isNetworkConnected()){
			// compress calls this once per album pick in a loop. The first call creates and shows
			// the dialog; later calls find it showing and reuse it.
			if(!waitingDialog.isShowing()){
				waitingDialog = new WaitingDialog(Input_PersonalInfoActivity.this);
				waitingDialog.show();
			}
			
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_uploadpic)
								+ "uris";
						Map<String, String> map = new HashMap<String, String>();
						Map<String, File> filemap = new HashMap<String, File>();
						filemap.put("0", new File(pathstr));
						String strResult = Ap.postFile(strUrlPath, map, filemap);
						Log.e("uploadFile", "strResult========" + strResult);
						if (!"".equals(strResult)&&strResult!=null&&strResult.startsWith("{")) {
							Message message = Message.obtain();
							message.what = 2;
							message.obj = strResult;
							message.arg1=whichone;
							messageHandler.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = 9;
							message.obj = "";
							messageHandler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("uploadFile","getInfo 异常=="+e.getLocalizedMessage());
						Message message = Message.obtain();
						message.what = 9;
						message.obj = "";
						messageHandler.sendMessage(message);
					} finally {
						if(waitingDialog!=null){
							waitingDialog.dismiss();
						}
					}
				}
			});

			t.start();
		}else {
			AppToast.show(getString(R.string.plzchecknet));
		}
	}
	
	/**
	 * Builds one picture tile. Glide loads pathstr with Ap.imageThumb appended. Tapping passes the
	 * tile's whole section list and the tapped string to Ap.imageViewer, and tapping delete opens
	 * the confirm popup with picOrVideo 1. The list mapping below must match the numbering used in
	 * showPhoto and delPic: 10 is couplehouseSelected, 13 is couplemarriSelected.
	 */
	private View createPicView(final String pathstr,final int whichone){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.addpic_view, null);
		ImageView add = (ImageView) view.findViewById(R.id.add);
		ImageView del = (ImageView) view.findViewById(R.id.del);
		
		Glide.with(getApplicationContext()).load(pathstr+Ap.imageThumb).into(add);
		
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (whichone == 1) {
					Ap.imageViewer(Input_PersonalInfoActivity.this, idcardSelected, pathstr);
				} else if (whichone == 2) {
					Ap.imageViewer(Input_PersonalInfoActivity.this, hukouSelected, pathstr);
				} else if (whichone == 3) {
					Ap.imageViewer(Input_PersonalInfoActivity.this, marriSelected, pathstr);
				} else if (whichone == 4) {
					Ap.imageViewer(Input_PersonalInfoActivity.this, houseSelected, pathstr);
				} else if (whichone == 5) {
					Ap.imageViewer(Input_PersonalInfoActivity.this, workSelected, pathstr);
				} else if (whichone == 6) {
					Ap.imageViewer(Input_PersonalInfoActivity.this, flowSelected, pathstr);
				} else if (whichone == 7) {
					Ap.imageViewer(Input_PersonalInfoActivity.this, bzflowSelected, pathstr);
				} else if (whichone == 8) {
					Ap.imageViewer(Input_PersonalInfoActivity.this, coupleidcardSelected, pathstr);
				} else if (whichone == 9) {
					Ap.imageViewer(Input_PersonalInfoActivity.this, couplehukouSelected, pathstr);
				} else if (whichone == 10) {
					Ap.imageViewer(Input_PersonalInfoActivity.this, couplehouseSelected, pathstr);
				} else if (whichone == 11) {
					Ap.imageViewer(Input_PersonalInfoActivity.this, coupleworkSelected, pathstr);
				} else if (whichone == 12) {
					Ap.imageViewer(Input_PersonalInfoActivity.this, coupleflowSelected, pathstr);
				} else if (whichone == 13) {
					Ap.imageViewer(Input_PersonalInfoActivity.this,couplemarriSelected, pathstr);
				}
			}
		});
		
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDelPop(1,pathstr,whichone);
			}
		});
		
		return view;
	}
	
	/**
	 * Removes pathstr from section whichone and rebuilds the row from scratch. It clears all child
	 * views, adds one tile per remaining entry, and always appends a new add tile. A row that had
	 * dropped its add tile at 15 pictures gets it back after any delete. Exceptions are printed
	 * and leave the row as far as it was rebuilt.
	 */
	private void delPic(String pathstr,int whichone){
		try {
			if (whichone == 1) {
				for(int i = 0;i<idcardSelected.size();i++){
					if(idcardSelected.get(i).equals(pathstr)){
						idcardSelected.remove(i);
					}
				}
				// Rebuilding keeps the view order equal to the list order, with the add tile last,
				// which showPhoto's insert position depends on.
				idcardpic_ll.removeAllViews();
				for(int i = 0;i<idcardSelected.size();i++){
					idcardpic_ll.addView(createPicView(idcardSelected.get(i),1));
				}
				idcardpic_ll.addView(createAddView(1));
			} else if (whichone == 2) {
				for(int i = 0;i<hukouSelected.size();i++){
					if(hukouSelected.get(i).equals(pathstr)){
						hukouSelected.remove(i);
					}
				}
				hukoupic_ll.removeAllViews();
				for(int i = 0;i<hukouSelected.size();i++){
					Log.e("RESULT_ALBUM", "images ==================" + hukouSelected.get(i));
					hukoupic_ll.addView(createPicView(hukouSelected.get(i),2));
				}
				hukoupic_ll.addView(createAddView(2));
			} else if (whichone == 3) {
				for(int i = 0;i<marriSelected.size();i++){
					if(marriSelected.get(i).equals(pathstr)){
						marriSelected.remove(i);
					}
				}
				marripic_ll.removeAllViews();
				for(int i = 0;i<marriSelected.size();i++){
					Log.e("RESULT_ALBUM", "images ==================" + marriSelected.get(i));
					marripic_ll.addView(createPicView(marriSelected.get(i),3));
				}
				marripic_ll.addView(createAddView(3));
			} else if (whichone == 4) {
				for(int i = 0;i<houseSelected.size();i++){
					if(houseSelected.get(i).equals(pathstr)){
						houseSelected.remove(i);
					}
				}
				housepic_ll.removeAllViews();
				for(int i = 0;i<houseSelected.size();i++){
					Log.e("RESULT_ALBUM", "images ==================" + houseSelected.get(i));
					housepic_ll.addView(createPicView(houseSelected.get(i),4));
				}
				housepic_ll.addView(createAddView(4));
			} else if (whichone == 5) {
				for(int i = 0;i<workSelected.size();i++){
					if(workSelected.get(i).equals(pathstr)){
						workSelected.remove(i);
					}
				}
				workpic_ll.removeAllViews();
				for(int i = 0;i<workSelected.size();i++){
					Log.e("RESULT_ALBUM", "images ==================" + workSelected.get(i));
					workpic_ll.addView(createPicView(workSelected.get(i),5));
				}
				workpic_ll.addView(createAddView(5));
			} else if (whichone == 6) {
				for(int i = 0;i<flowSelected.size();i++){
					if(flowSelected.get(i).equals(pathstr)){
						flowSelected.remove(i);
					}
				}
				flowpic_ll.removeAllViews();
				for(int i = 0;i<flowSelected.size();i++){
					Log.e("RESULT_ALBUM", "images ==================" + flowSelected.get(i));
					flowpic_ll.addView(createPicView(flowSelected.get(i),6));
				}
				flowpic_ll.addView(createAddView(6));
			} else if (whichone == 7) {
				for(int i = 0;i<bzflowSelected.size();i++){
					if(bzflowSelected.get(i).equals(pathstr)){
						bzflowSelected.remove(i);
					}
				}
				bzflowpic_ll.removeAllViews();
				for(int i = 0;i<bzflowSelected.size();i++){
					bzflowpic_ll.addView(createPicView(bzflowSelected.get(i),7));
				}
				bzflowpic_ll.addView(createAddView(7));
			} else if (whichone == 8) {
				for(int i = 0;i<coupleidcardSelected.size();i++){
					if(coupleidcardSelected.get(i).equals(pathstr)){
						coupleidcardSelected.remove(i);
					}
				}
				coupleidcardpic_ll.removeAllViews();
				for(int i = 0;i<coupleidcardSelected.size();i++){
					coupleidcardpic_ll.addView(createPicView(coupleidcardSelected.get(i),8));
				}
				coupleidcardpic_ll.addView(createAddView(8));
			} else if (whichone == 9) {
				for(int i = 0;i<couplehukouSelected.size();i++){
					if(couplehukouSelected.get(i).equals(pathstr)){
						couplehukouSelected.remove(i);
					}
				}
				couplehukoupic_ll.removeAllViews();
				for(int i = 0;i<couplehukouSelected.size();i++){
					couplehukoupic_ll.addView(createPicView(couplehukouSelected.get(i),9));
				}
				couplehukoupic_ll.addView(createAddView(9));
			} else if (whichone == 10) {
				for(int i = 0;i<couplehouseSelected.size();i++){
					if(couplehouseSelected.get(i).equals(pathstr)){
						couplehouseSelected.remove(i);
					}
				}
				couplehousepic_ll.removeAllViews();
				for(int i = 0;i<couplehouseSelected.size();i++){
					couplehousepic_ll.addView(createPicView(couplehouseSelected.get(i),10));
				}
				couplehousepic_ll.addView(createAddView(10));
			} else if (whichone == 11) {
				for(int i = 0;i<coupleworkSelected.size();i++){
					if(coupleworkSelected.get(i).equals(pathstr)){
						coupleworkSelected.remove(i);
					}
				}
				coupleworkpic_ll.removeAllViews();
				for(int i = 0;i<coupleworkSelected.size();i++){
					coupleworkpic_ll.addView(createPicView(coupleworkSelected.get(i),11));
				}
				coupleworkpic_ll.addView(createAddView(11));
			} else if (whichone == 12) {
				for(int i = 0;i<coupleflowSelected.size();i++){
					if(coupleflowSelected.get(i).equals(pathstr)){
						coupleflowSelected.remove(i);
					}
				}
				coupleflowpic_ll.removeAllViews();
				for(int i = 0;i<coupleflowSelected.size();i++){
					coupleflowpic_ll.addView(createPicView(coupleflowSelected.get(i),12));
				}
				coupleflowpic_ll.addView(createAddView(12));
			} else if (whichone == 13) {
				for(int i = 0;i<couplemarriSelected.size();i++){
					if(couplemarriSelected.get(i).equals(pathstr)){
						couplemarriSelected.remove(i);
					}
				}
				couplemarripic_ll.removeAllViews();
				for(int i = 0;i<couplemarriSelected.size();i++){
					couplemarripic_ll.addView(createPicView(couplemarriSelected.get(i),13));
				}
				couplemarripic_ll.addView(createAddView(13));
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a full-screen confirm popup for deleting one tile. Confirm routes to delPic when
	 * picOrVideo is 1 and to delVideo otherwise, passing the same string and section number, then
	 * closes. Close just dismisses. The dismiss listener only prints a line.
	 */
	private void showDelPop(final int picOrVideo,final String pathstr,final int whichone){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_popwindow, null);
		final PopupWindow window = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		// 实例化一个ColorDrawable颜色为灰色透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		window.setBackgroundDrawable(dw);
		// 设置动画
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		
		// The popup is anchored to the submit button's window at the bottom. With MATCH_PARENT in
		// both dimensions, its translucent background covers the whole screen.
		window.showAtLocation((View) findViewById(R.id.btn),
				Gravity.BOTTOM, 0, 0);
		
		TextView text_tv = (TextView) view.findViewById(R.id.text_tv);
		text_tv.setText("确认删除?");
		
		Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(picOrVideo==1){
					delPic(pathstr,whichone);
				}else {
					delVideo(pathstr,whichone);
				}
				window.dismiss();
			}
		});
		
		Button close = (Button) view.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		
		window.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});
	}
	
	/**
	 * Same remove-then-rebuild pattern as delPic, for video section 1 only. After the remaining
	 * video tiles, a new add-video tile is always appended, so recording is possible again after a
	 * delete.
	 */
	private void delVideo(String pathstr,int whichone){
		if(whichone==1){
			try {
				for(int i = 0;i<divorcevideolist.size();i++){
					if(divorcevideolist.get(i).equals(pathstr)){
						divorcevideolist.remove(i);
					}
				}
				divorcevideo_ll.removeAllViews();
				for(int i = 0;i<divorcevideolist.size();i++){
					divorcevideo_ll.addView(createVideoView(divorcevideolist.get(i), 1));
				}
				divorcevideo_ll.addView(createAddVideoView(1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The branch is chosen by requestCode alone; resultCode is not checked. Album branches need a
	 * non-null data intent and read the ImageSelector.SELECT_RESULT path list. Each path goes
	 * through compress, which starts its own upload. Capture branches instead check that the file
	 * at path exists, so a cancelled camera, which writes no file, uploads nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult", "requestCode ==================" + requestCode);
		if (requestCode == IDCARD_RESULT_ALBUM && data != null) {
			try {
				// Any exception in the loop, such as a null list, is caught and printed. Picks
				// after the failing one are then not processed.
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for(int i = 0 ;i<list.size();i++){
					compress(list.get(i),1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (requestCode == HUKOU_RESULT_ALBUM&& data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for(int i = 0 ;i<list.size();i++){
					compress(list.get(i),2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == MARRI_RESULT_ALBUM&& data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for(int i = 0 ;i<list.size();i++){
					compress(list.get(i),3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == HOUSE_RESULT_ALBUM&& data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for(int i = 0 ;i<list.size();i++){
					compress(list.get(i),4);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == WORK_RESULT_ALBUM&& data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for(int i = 0 ;i<list.size();i++){
					compress(list.get(i),5);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (requestCode == FLOW_RESULT_ALBUM && data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for(int i = 0 ;i<list.size();i++){
					compress(list.get(i),6);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == BZFLOW_RESULT_ALBUM && data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for(int i = 0 ;i<list.size();i++){
					compress(list.get(i),7);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (requestCode == COUPLEIDCARD_RESULT_ALBUM&& data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for(int i = 0 ;i<list.size();i++){
					compress(list.get(i),8);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == COUPLEHUKOU_RESULT_ALBUM&& data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for(int i = 0 ;i<list.size();i++){
					compress(list.get(i),9);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == COUPLEHOUSE_RESULT_ALBUM&& data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for(int i = 0 ;i<list.size();i++){
					compress(list.get(i),10);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == COUPLEWORK_RESULT_ALBUM&& data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for(int i = 0 ;i<list.size();i++){
					compress(list.get(i),11);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == COUPLEFLOW_RESULT_ALBUM&& data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for(int i = 0 ;i<list.size();i++){
					compress(list.get(i),12);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == COUPLEMARRI_RESULT_ALBUM&& data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for(int i = 0 ;i<list.size();i++){
					compress(list.get(i),13);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == IDCARD_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path,1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == HUKOU_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path,2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == MARRI_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path,3);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == HOUSE_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path,4);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == WORK_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path,5);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == FLOW_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path,6);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == BZFLOW_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path,7);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == COUPLEIDCARD_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path,8);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == COUPLEHUKOU_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path,9);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == COUPLEHOUSE_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path,10);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == COUPLEWORK_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path,11);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == COUPLEFLOW_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path,12);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == COUPLEMARRI_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path,13);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == DIVORCEVIDEO_RESULT_CAPTURE) {
			try {
				// The video branch asks the content resolver for the returned URI's row and takes
				// the DATA column. That column is a file path, which is what SiliCompressor needs.
				// If the cursor is null or empty, nothing happens.
				Uri uri = data.getData();
		        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		        if (cursor != null && cursor.moveToNext()) {
		            cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
		            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
		            cursor.close();
		            compressVideo(this, filePath,1);
		        }
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("VIDEO_CAPTURE", "VIDEO_CAPTURE Exception=========" + e.getMessage());
			}
		}
	}
	
	/**
	 * Shows a fresh dialog and re-encodes the video on a worker thread with SiliCompressor: 960 by
	 * 544 output and a 1000000 bitrate, written into Ap.imgSavePath. A non-empty result path is
	 * passed to uploadVideo from this worker thread, and uploadVideo starts another thread. A null
	 * or empty result, or an exception, dismisses the dialog and sends what 16 with the failure
	 * text.
	 */
	private void compressVideo(final Context mContext, final String videoPath, final int which) {
		waitingDialog = new WaitingDialog(Input_PersonalInfoActivity.this);
		waitingDialog.show();

		new Thread() {

			@Override
			public void run() {
				super.run();
				try {
					String newVideoPath = SiliCompressor.with(mContext).compressVideo(videoPath, Ap.imgSavePath, 960, 544,
							1000000);
					Log.e("compressVideo", "newVideoPath=======" + newVideoPath);
					if (!"".equals(newVideoPath)&& newVideoPath!=null) {
						uploadVideo(newVideoPath,which);
					} else {
						waitingDialog.dismiss();
						Message message = Message.obtain();
						message.what = 16;
						message.obj = "视频压缩失败";
						messageHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					waitingDialog.dismiss();
					Message message = Message.obtain();
					message.what = 16;
					message.obj = "视频压缩失败";
					messageHandler.sendMessage(message);
				}

			}
		}.start();
	}

	/**
	 * Posts the compressed video under key "0" to a URL with "hv" appended. That suffix matches
	 * result.hv, which case 3 reads. A JSON-looking reply becomes what 3 with the section number
	 * in arg1, and anything else becomes what 9. The finally block dismisses the dialog that
	 * compressVideo opened.
	 */
	private void uploadVideo(final String videoPath,final int which) {
		if(Ap.isNetworkConnected()){					
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_uploadvideo)
								+ "hv";
						Map<String, String> map = new HashMap<String, String>();
						Map<String, File> filemap = new HashMap<String, File>();
						filemap.put("0", new File(videoPath));
						String strResult = Ap.postFile(strUrlPath, map, filemap);
						Log.e("uploadFile", "strResult========" + strResult);
						if (!"".equals(strResult)&&strResult!=null&&strResult.startsWith("{")) {
							Message message = Message.obtain();
							message.what = 3;
							message.obj = strResult;
							message.arg1=which;
							messageHandler.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = 9;
							message.obj = "";
							messageHandler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("uploadFile","getInfo 异常=="+e.getLocalizedMessage());
						Message message = Message.obtain();
						message.what = 9;
						message.obj = "";
						messageHandler.sendMessage(message);
					} finally {
						if(waitingDialog!=null){
							waitingDialog.dismiss();
						}
					}
				}
			});

			t.start();
		}else {
			AppToast.show(getString(R.string.plzchecknet));
		}
	}
	
	@SuppressWarnings("unused")
	public void compress(String srcPath,int which) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		float hh = dm.heightPixels;// 屏幕高度

		float ww = dm.widthPixels;// 屏幕原始宽度
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels. For an
		// unreadable file both stay -1, so size stays 1; the second decode then returns null, and
		// the exception from bitmap.compress goes back to onActivityResult's catch.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		// 这里一定要将其设置回false，因为之前我们将其设置成了true
		opts.inJustDecodeBounds = false;
		
		int w = opts.outWidth;
		int h = opts.outHeight;
		int size = 1;
		// The starting value is overwritten in every branch below. be is the factor by which the
		// longer side exceeds the matching screen side, or 1 when the picture already fits.
		float be = ww;
		if (w <= ww && h <= hh) {
			be= 1.0f;
		} else if (w >= h) {
			  be = w / ww;
		} else {
			be=  h / hh;
		}
		// The sample size is the smallest power of two not below be. Example on a 1080x1920
		// screen: a 4000x3000 photo gives be = 4000/1080 ≈ 3.70, log2 ≈ 1.89, ceil 2, size 4, so
		// it decodes to 1000x750. A 3000x4000 photo gives 4000/1920 ≈ 2.08 and also size 4. An
		// 800x600 photo keeps size 1.
		double logCeil = Math.ceil(Math.log(be) / Math.log(2));
		size = (int) Math.pow(2.0, logCeil);
		
		opts.inSampleSize = size;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// 质量压缩方法，把压缩后的数据存放到baos中
		int quality = Ap.imageQuality;
		// The quality setting comes from Ap.imageQuality. The whole encoded JPEG is held in memory
		// until it is written out below.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
	
		System.out.println(baos.toByteArray().length);
		
		try {
			File fdir = new File(Ap.imgSavePath);
			if (!fdir.exists())
				fdir.mkdirs();
			// The re-encoded JPEG goes to a file of the same name in Ap.imgSavePath, so album
			// picks and camera output stay as they are; that copy is uploaded.
			File out = new File(fdir, new File(srcPath).getName());
			FileOutputStream fos = new FileOutputStream(out);
			baos.writeTo(fos);
			fos.close();
			srcPath = out.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				baos.flush();
				baos.close();
				
				// The upload starts from the finally block, so it runs even when the write above
				// threw, and it then sends the picked file itself.
				uploadFile(srcPath,which);		
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String openCaptureActivity(int code) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		verifyDirectory(STROAGE_CAPTURE); // 1.需要有缓存/SD卡写入权限
		// Each name is STROAGE_CAPTURE, then the getNameByDate digits, then ".jpg". Shots taken
		// within the same millisecond would share one file.
		path = String.format("%1$s%2$s.jpg", STROAGE_CAPTURE, getNameByDate());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		startActivityForResult(intent, code);
		Log.e("", "path======" + path);
		return path;
	}
	
	/**
	 * 确认目录存在
	 */
	public static void verifyDirectory(String directory) {
		// If the path exists as a directory, the method returns at once. If a plain file occupies
		// the name, it is deleted first. Then mkdirs creates the missing chain; its boolean result
		// is ignored, so a failure only shows up later when the file is written.
		File file = new File(directory);
		if (file.exists()) {
			if (file.isDirectory()) {
				return;
			} else {
				file.delete();
			}
		}
		file.mkdirs();
	}
	
	public static String getNameByDate() {
		// hh is the 12-hour hour field, and SS prints milliseconds with at least two digits. A
		// name is therefore 16 digits, or 17 once milliseconds reach 100.
		@SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSS", Locale.getDefault());
		return dateFormat.format(new Date());
	}
	
	/**
	 * Shows the full-screen picker popup for section whichone. Capture calls openCaptureActivity
	 * with the section's capture code. Album calls openAlbum with the section's list and album
	 * code, so the remaining slot count can be computed. Both dismiss the popup after launching;
	 * an index outside 1 to 13 launches nothing.
	 */
	private void showPicPopwindow(final int whichone) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.selectpic_popwindow, null);

		final PopupWindow window = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		// 实例化一个ColorDrawable颜色为灰色透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		window.setBackgroundDrawable(dw);
		// 设置动画
		window.setAnimationStyle(R.style.mypopwindow_anim_style);

		window.showAtLocation((View) findViewById(R.id.btn),
				Gravity.BOTTOM, 0, 0);

		Button capture_btn = (Button) view.findViewById(R.id.capture_btn);
		capture_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (whichone == 1) {
					openCaptureActivity(IDCARD_RESULT_CAPTURE);
				} else if (whichone == 2) {
					openCaptureActivity(HUKOU_RESULT_CAPTURE);
				} else if (whichone == 3) {
					openCaptureActivity(MARRI_RESULT_CAPTURE);
				} else if (whichone == 4) {
					openCaptureActivity(HOUSE_RESULT_CAPTURE);
				} else if (whichone == 5) {
					openCaptureActivity(WORK_RESULT_CAPTURE);
				} else if (whichone == 6) {
					openCaptureActivity(FLOW_RESULT_CAPTURE);
				} else if (whichone == 7) {
					openCaptureActivity(BZFLOW_RESULT_CAPTURE);
				} else if (whichone == 8) {
					openCaptureActivity(COUPLEIDCARD_RESULT_CAPTURE);
				} else if (whichone == 9) {
					openCaptureActivity(COUPLEHUKOU_RESULT_CAPTURE);
				} else if (whichone == 10) {
					openCaptureActivity(COUPLEHOUSE_RESULT_CAPTURE);
				} else if (whichone == 11) {
					openCaptureActivity(COUPLEWORK_RESULT_CAPTURE);
				} else if (whichone == 12) {
					openCaptureActivity(COUPLEFLOW_RESULT_CAPTURE);
				} else if (whichone == 13) {
					openCaptureActivity(COUPLEMARRI_RESULT_CAPTURE);
				} 
				window.dismiss();
			}
		});

		Button album_btn = (Button) view.findViewById(R.id.album_btn);
		album_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (whichone == 1) {
					openAlbum(idcardSelected,IDCARD_RESULT_ALBUM);
				} else if (whichone == 2) {
					openAlbum(hukouSelected,HUKOU_RESULT_ALBUM);
				} else if (whichone == 3) {
					openAlbum(marriSelected,MARRI_RESULT_ALBUM);
				} else if (whichone == 4) {
					openAlbum(houseSelected,HOUSE_RESULT_ALBUM);
				} else if (whichone == 5) {
					openAlbum(workSelected,WORK_RESULT_ALBUM);
				} else if (whichone == 6) {
					openAlbum(flowSelected,FLOW_RESULT_ALBUM);
				} else if (whichone == 7) {
					openAlbum(bzflowSelected,BZFLOW_RESULT_ALBUM);
				} else if (whichone == 8) {
					openAlbum(coupleidcardSelected,COUPLEIDCARD_RESULT_ALBUM);
				} else if (whichone == 9) {
					openAlbum(couplehukouSelected,COUPLEHUKOU_RESULT_ALBUM);
				} else if (whichone == 10) {
					openAlbum(couplehouseSelected,COUPLEHOUSE_RESULT_ALBUM);
				} else if (whichone == 11) {
					openAlbum(coupleworkSelected,COUPLEWORK_RESULT_ALBUM);
				} else if (whichone == 12) {
					openAlbum(coupleflowSelected,COUPLEFLOW_RESULT_ALBUM);
				} else if (whichone == 13) {
					openAlbum(couplemarriSelected,COUPLEMARRI_RESULT_ALBUM);
				}
				window.dismiss();
			}
		});

		TextView close = (TextView) view.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});
	}
	
	private void openAlbum(ArrayList<String> list,int whichAlbum){
		// Limits the album to the slots left in a section of 15. Example: 12 entries allow 3 more
		// picks. At more than 15 entries the limit is 0, so the subtraction never goes negative.
		// The selector's own camera is off and multiple selection is on.
		int maxCount ;
    	if(list.size()>15){
    		maxCount = 0;
    	}else {
    		maxCount = 15 - list.size();
    	}
    	ImageSelector.builder()
        .useCamera(false)
        .setSingle(false)
        .setMaxSelectCount(maxCount)
        .start(Input_PersonalInfoActivity.this, whichAlbum); 
	}
	
	/**
	 * Builds the add tile for video section whichone: the delete badge is hidden, and a tap opens
	 * the recording popup.
	 */
	private View createAddVideoView(final int whichone){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.addpic_view, null);
		ImageView add = (ImageView) view.findViewById(R.id.add);
		ImageView del = (ImageView) view.findViewById(R.id.del);
		del.setVisibility(View.GONE);
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showVideoPopwindow(whichone);
			}
		});
		
		return view;
	}
	
	/**
	 * Builds the add tile for picture section whichone: the delete badge is hidden, and a tap
	 * opens the capture-or-album popup for that section.
	 */
	@SuppressLint("InflateParams")
	private View createAddView(final int whichone){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.addpic_view, null);
		ImageView add = (ImageView) view.findViewById(R.id.add);
		ImageView del = (ImageView) view.findViewById(R.id.del);
		del.setVisibility(View.GONE);
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPicPopwindow(whichone);
			}
		});
		
		return view;
	}
	
	/**
	 * Shows the full-screen recording popup. The capture button starts the system video recorder
	 * only for section 1, with DIVORCEVIDEO_RESULT_CAPTURE; for other sections it just dismisses.
	 * The result arrives in onActivityResult's video branch.
	 */
	private void showVideoPopwindow(final int whichone) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.recordvideo_popwindow, null);

		final PopupWindow window = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		// 实例化一个ColorDrawable颜色为灰色透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		window.setBackgroundDrawable(dw);
		// 设置动画
		window.setAnimationStyle(R.style.mypopwindow_anim_style);

		window.showAtLocation((View) findViewById(R.id.btn),
				Gravity.BOTTOM, 0, 0);

		Button capture_btn = (Button) view.findViewById(R.id.capture_btn);
		capture_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                //录制的视频画面的质量
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
                //限定的录制时间 秒
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,10);
				
				if (whichone == 1) {
					startActivityForResult(intent,DIVORCEVIDEO_RESULT_CAPTURE);
				}
				window.dismiss();
			}
		});

		Button close = (Button) view.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});
	}
	
	/**
	 * Looks up every view and wires the back button to finish and the submit button to submitStep.
	 * Each row then gets its add tile as its only child, so the first showPhoto insert at
	 * childCount - 1 lands at position 0, ahead of that tile. initView must run before getData's
	 * reply reaches fillData.
	 */
	private void initView(){
		
		im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
		im_titlebar_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		marri_ll = (LinearLayout) findViewById(R.id.marri_ll);
		couple_ll= (LinearLayout) findViewById(R.id.couple_ll);
		bz_ll= (LinearLayout) findViewById(R.id.bz_ll);
		
		idcardpic_ll = (LinearLayout) findViewById(R.id.idcardpic_ll);
		hukoupic_ll  = (LinearLayout) findViewById(R.id.hukoupic_ll);
		marripic_ll  = (LinearLayout) findViewById(R.id.marripic_ll);
		housepic_ll  = (LinearLayout) findViewById(R.id.housepic_ll);
		workpic_ll   = (LinearLayout) findViewById(R.id.workpic_ll);
		flowpic_ll   = (LinearLayout) findViewById(R.id.flowpic_ll);
		bzflowpic_ll   = (LinearLayout) findViewById(R.id.bzflowpic_ll);
		
		housememo_et=(EditText) findViewById(R.id.housememo_et);
		workmemo_et=(EditText) findViewById(R.id.workmemo_et);
		
		coupleidcardpic_ll=(LinearLayout) findViewById(R.id.coupleidcardpic_ll);
		couplehukoupic_ll=(LinearLayout) findViewById(R.id.couplehukoupic_ll);
		couplemarripic_ll=(LinearLayout) findViewById(R.id.couplemarripic_ll);
		couplehousepic_ll=(LinearLayout) findViewById(R.id.couplehousepic_ll);
		coupleworkpic_ll=(LinearLayout) findViewById(R.id.coupleworkpic_ll);
		coupleflowpic_ll=(LinearLayout) findViewById(R.id.coupleflowpic_ll);
		
		couplehousememo_et=(EditText) findViewById(R.id.couplehousememo_et);
		coupleworkmemo_et=(EditText) findViewById(R.id.coupleworkmemo_et);
		
		divorce_ll=(LinearLayout) findViewById(R.id.divorce_ll);
		divorcevideo_ll=(LinearLayout) findViewById(R.id.divorcevideo_ll);
		
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitStep();
			}
		});
		
		// Add tiles are created with section numbers, and those numbers decide which list and
		// request codes the tile's popup uses. Row 10 is the partner house row and row 13 the
		// partner marriage row.
		idcardpic_ll.addView(createAddView(1));
		hukoupic_ll.addView(createAddView(2));
		marripic_ll.addView(createAddView(3));
		housepic_ll.addView(createAddView(4));
		workpic_ll.addView(createAddView(5));
		flowpic_ll.addView(createAddView(6));
		bzflowpic_ll.addView(createAddView(7));
		
		coupleidcardpic_ll.addView(createAddView(8));
		couplehukoupic_ll.addView(createAddView(9));
		couplehousepic_ll.addView(createAddView(10));
		coupleworkpic_ll.addView(createAddView(11));
		coupleflowpic_ll.addView(createAddView(12));
		couplemarripic_ll.addView(createAddView(13));
		
		divorcevideo_ll.addView(createAddVideoView(1));
		
	    // These memo fields are read by submitStep and filled by fillData, so they must be set
	    // before either can run.
	    flowmemo_et = (EditText) findViewById(R.id.flowmemo_et);
	    coupleflowmemo_et = (EditText) findViewById(R.id.coupleflowmemo_et);
	    bzflowmemo_et = (EditText) findViewById(R.id.bzflowmemo_et);
	}
	
	private void initPhotoError() {
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
	}
	
	@SuppressLint("SetTextI18n")
	private void fillData(JSONObject obj){
		try {
			if(obj.has("personal")){
				JSONObject person = obj.getJSONObject("personal");
				if(person.has("idCardImgsArrs")){
					JSONArray idcard = person.getJSONArray("idCardImgsArrs");
					for(int i = 0;i<idcard.length();i++){
						showPhoto(idcard.get(i).toString(),1);
					}
				}
				if(person.has("householdRegistrationImgsArrs")){
					JSONArray hukou = person.getJSONArray("householdRegistrationImgsArrs");
					for(int i = 0;i<hukou.length();i++){
						showPhoto(hukou.get(i).toString(),2);
					}
				}
				if(person.has("marriageCertificateImgsArrs")){
					JSONArray marri = person.getJSONArray("marriageCertificateImgsArrs");
					for(int i = 0;i<marri.length();i++){
						showPhoto(marri.get(i).toString(),3);
					}
				}
				// Marriage value "已婚" or "离异" shows the marriage certificate section; any other
				// value hides it. A missing key leaves the layout's default.
				if(person.has("marriage")){
					if("已婚".equals(person.getString("marriage"))||"离异".equals(person.getString("marriage"))){
						marri_ll.setVisibility(View.VISIBLE);
					}else {
						marri_ll.setVisibility(View.GONE);
					}				
				}
				if(person.has("houseCertificateImgsArrs")){
					JSONArray house = person.getJSONArray("houseCertificateImgsArrs");
					for(int i = 0;i<house.length();i++){
						showPhoto(house.get(i).toString(),4);
					}
				}
				if(person.has("workProofImgsArrs")){
					JSONArray work = person.getJSONArray("workProofImgsArrs");
					for(int i = 0;i<work.length();i++){
						showPhoto(work.get(i).toString(),5);
					}
				}
				if(person.has("incomeBillImgsArrs")){
					JSONArray flow = person.getJSONArray("incomeBillImgsArrs");
					for(int i = 0;i<flow.length();i++){
						showPhoto(flow.get(i).toString(),6);
					}
				}
				if(person.has("divorceVideoArrs")){
					JSONArray video = person.getJSONArray("divorceVideoArrs");
					for(int i = 0;i<video.length();i++){
						showVideo(video.get(i).toString(),1);
					}
				}
				// Here the house memo is read from houseCertificateMemo, while submitStep writes
				// it as "memo".
				if(person.has("houseCertificateMemo")){
					housememo_et.setText(person.getString("houseCertificateMemo"));
				}
				if(person.has("remarks")){
					workmemo_et.setText(person.getString("remarks"));
				}
				if(person.has("incomeBillMemo")){
					flowmemo_et.setText(person.getString("incomeBillMemo"));
				}
				// The guarantor section is shown only when isGuarantor is "0", and hidden for any
				// other value.
				if(person.has("isGuarantor")){
					if("0".equals(person.getString("isGuarantor"))){
						bz_ll.setVisibility(View.VISIBLE);
					}else {
						bz_ll.setVisibility(View.GONE);
					}				
				}
				// The partner section is shown only for "已婚", a narrower condition than the
				// marriage certificate check above.
				if(person.has("marriage")){
					if("已婚".equals(person.getString("marriage"))){
						couple_ll.setVisibility(View.VISIBLE);
					}else {
						couple_ll.setVisibility(View.GONE);
					}				
				}
			}
			if(obj.has("guarantor")){
				JSONObject bzobj = obj.getJSONObject("guarantor");
				if(bzobj.has("incomeBillImgsArrs")){
					JSONArray flow = bzobj.getJSONArray("incomeBillImgsArrs");
					for(int i = 0;i<flow.length();i++){
						showPhoto(flow.get(i).toString(),7);
					}
				}
				if(bzobj.has("incomeBillMemo")){
					bzflowmemo_et.setText(bzobj.getString("incomeBillMemo"));
				}
			}
			if(obj.has("personalPartner")){
				JSONObject coupleobj = obj.getJSONObject("personalPartner");
				if(coupleobj.has("idCardImgsArrs")){
					JSONArray idcard = coupleobj.getJSONArray("idCardImgsArrs");
					for(int i = 0;i<idcard.length();i++){
						showPhoto(idcard.get(i).toString(),8);
					}
				}
				if(coupleobj.has("householdRegistrationImgsArrs")){
					JSONArray hukou = coupleobj.getJSONArray("householdRegistrationImgsArrs");
					for(int i = 0;i<hukou.length();i++){
						showPhoto(hukou.get(i).toString(),9);
					}
				}
				if(coupleobj.has("houseCertificateImgsArrs")){
					JSONArray house = coupleobj.getJSONArray("houseCertificateImgsArrs");
					for(int i = 0;i<house.length();i++){
						showPhoto(house.get(i).toString(),10);
					}
				}
				if(coupleobj.has("workProofImgsArrs")){
					JSONArray work = coupleobj.getJSONArray("workProofImgsArrs");
					for(int i = 0;i<work.length();i++){
						showPhoto(work.get(i).toString(),11);
					}
				}
				if(coupleobj.has("incomeBillImgsArrs")){
					JSONArray flow = coupleobj.getJSONArray("incomeBillImgsArrs");
					for(int i = 0;i<flow.length();i++){
						showPhoto(flow.get(i).toString(),12);
					}
				}
				if(coupleobj.has("marriageCertificateImgsArrs")){
					JSONArray marri = coupleobj.getJSONArray("marriageCertificateImgsArrs");
					for(int i = 0;i<marri.length();i++){
						showPhoto(marri.get(i).toString(),13);
					}
				}
				if(coupleobj.has("memo")){
					couplehousememo_et.setText(coupleobj.getString("memo"));
				}
				if(coupleobj.has("remarks")){
					coupleworkmemo_et.setText(coupleobj.getString("remarks"));
				}
				if(coupleobj.has("incomeBillMemo")){
					coupleflowmemo_et.setText(coupleobj.getString("incomeBillMemo"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", "fillData Exception========"+e.getMessage());
		}
	}
	
	/**
	 * Reads the three extras from the launching intent. Absent extras leave the fields null, which
	 * the later checks accept.
	 */
	private void getIntentParams() {
		orderid = getIntent().getStringExtra("id");
		loansType = getIntent().getStringExtra("loansType");
		consumeType = getIntent().getStringExtra("consumeType");
	}
	
	/**
	 * Handles worker results on the main looper. what 1 is the save reply, 2 a picture upload
	 * (section in arg1), 3 a video upload (section in arg1) and 4 the fetched record. what 9 is a
	 * generic failure, and 16 a failure whose text is in obj.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					// Every reply is expected to have ret, message and result. ret is compared
					// with Ap.SuccessCode as a string. A missing key throws, and the catch handles
					// it.
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");
					if (code.equals(String.valueOf(Ap.SuccessCode))) {
						String oid = rootObj.getJSONObject("result").getString("id");
						AppToast.show("保存成功!");
						// Returns result code 1 and the launching intent with "id" replaced by the
						// id the server gave, so a new record's caller learns its id.
						setResult(1, getIntent().putExtra("id", oid));
						finish();
					} else if (mess != null && !"".equals(mess)) {
						AppToast.show(mess);
					} else {
						AppToast.show(getString(R.string.backdataerror));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 2:
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");
					if (code.equals(String.valueOf(Ap.SuccessCode))) {
						// Only the first entry of result.uris is used, matching the single file
						// sent by uploadFile. It is added to the section given in arg1.
						JSONArray picja = rootObj.getJSONObject("result").getJSONArray("uris");
						showPhoto(picja.get(0).toString(),msg.arg1);
					} else if (mess != null && !"".equals(mess)) {
						AppToast.show(mess);
					} else {
						AppToast.show(getString(R.string.backdataerror));
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppToast.show("图片上传失败");
				}
				break;
				
			case 3:
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");
					if (code.equals(String.valueOf(Ap.SuccessCode))) {
						JSONArray videoja = rootObj.getJSONObject("result").getJSONArray("hv");
						showVideo(videoja.get(0).toString(),msg.arg1);
					} else if (mess != null && !"".equals(mess)) {
						AppToast.show(mess);
					} else {
						AppToast.show(getString(R.string.backdataerror));
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppToast.show("上传失败");
				}
				break;
				
			case 4:
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");
					if (code.equals(String.valueOf(Ap.SuccessCode))) {
						fillData(rootObj.getJSONObject("result"));
					} else if (mess != null && !"".equals(mess)) {
						AppToast.show(mess);
					} else {
						AppToast.show(getString(R.string.backdataerror));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			// Used by every worker for a non-JSON reply or an exception. It carries no detail.
			case 9:
				AppToast.show(getString(R.string.backdataerror));
				break;
				
			// Shows the text the sender put in obj; compressVideo uses this for its failure
			// message.
			case 16:
				AppToast.show(msg.obj.toString());
				break;
			}
		}
	}
}
