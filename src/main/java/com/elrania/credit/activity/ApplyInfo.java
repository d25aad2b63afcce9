/*
 * Shows one loan application as a long read-only page and lets a reviewer act on it. onCreate
 * reads the intent extras, then getInfo or getInfoForRole fetches the record on a worker thread
 * and posts the reply to MessageHandler. Its case 1 appends header, text, remark, picture and
 * video rows to the ll container for each section present, then the approval flow, and then,
 * depending on the isSupple and isRiskAudit extras, a supplementary form or pass/reject buttons.
 * Every network call follows one pattern: check connectivity, call Ap on a new Thread, and send a
 * Message whose what code picks the handler branch, with 9 meaning failure.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.customview.GridViewInScroll;
import com.elrania.credit.model.CommentFlowModel;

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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyInfo extends BaseActivity {

	/**
	 * Each network call replaces this with a new dialog before showing it, so the dismiss calls
	 * from worker threads, the handler and the timer all act on whichever dialog was created last.
	 */
	WaitingDialog waitingDialog;
	ImageButton im_titlebar_left;
	LinearLayout ll;
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread. Every worker thread
	 * reports through it, so it must exist before getInfo or getInfoForRole starts.
	 */
	private Handler messageHandler;

	TextView contract_tv;
	
	/**
	 * Both adapter fields are overwritten by each grid that is built; every grid keeps the adapter
	 * it was given, so each field only holds the most recent one.
	 */
	GridAdapter gridadapter;
	VGridAdapter videogridadapter;
	/**
	 * Example with external storage at /storage/emulated/0: the base is
	 * /storage/emulated/0/elrania/, the cache is .../elrania/Caches/, the images are
	 * .../Caches/Images/ and captures go to .../Caches/Images/capture/. Each path ends in a slash,
	 * so the next part is appended directly.
	 */
	public static final String BASE_STROAGE_PATH = String.format("%1$s/elrania/", Environment.getExternalStorageDirectory().getPath());
	public static final String CACHE_STROAGE_PATH = String.format("%1$sCaches/", BASE_STROAGE_PATH);
	public static final String CACHE_IMAGE_STROAGE_PATH = String.format("%1$sImages/", CACHE_STROAGE_PATH);
	public static final String STROAGE_CAPTURE = String.format("%1$scapture/", CACHE_IMAGE_STROAGE_PATH);
	/**
	 * Request codes that onActivityResult tells apart: album and camera results feed photos into
	 * compress, and the contract screen reports back under RESULT_UPLOADCONTRACT.
	 */
	public static final int RESULT_ALBUM = 2001;
	public static final int RESULT_CAPTURE = 2002;
	public static final int RESULT_UPLOADCONTRACT = 3001;

	/**
	 * Application id from the intent; it is sent as id, or as idOrder in submitSupple, in every
	 * request.
	 */
	private String id = "";
	/**
	 * Camera output path written by openCaptureActivity and read back in onActivityResult once the
	 * camera returns.
	 */
	private String path = "";
	/**
	 * Server URIs of uploaded supplementary photos, in upload order. Case 2 appends, the delete
	 * icon removes, submitSupple sends them as checkImgArrs, and the album picker limits a new
	 * pick to 15 minus the current size.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private String loansType = "";

	/**
	 * Flattened approval steps: the server sends circulation as an array of arrays, and case 1
	 * appends every inner item in order.
	 */
	private List<CommentFlowModel> comflowlist=new ArrayList<CommentFlowModel>();
	/**
	 * When both checkEnname and idCheckList are non-empty, onCreate loads through getInfoForRole,
	 * which sends them; idCheckList is also part of the supplementary submission.
	 */
	private String checkEnname="";
	private String idCheckList="";
	/**
	 * Intent flag; together with the risk_manager role it adds the supplementary form once the
	 * record has loaded.
	 */
	private boolean isSupple = false;
	/**
	 * Assigned only in addSuppleView. It holds one thumbnail per entry of selected followed by an
	 * add tile, and case 2 removes that tile once there are 15 pictures.
	 */
	LinearLayout pic_ll;
	EditText remark_et;

	/**
	 * Intent extra: "0" shows the view-contract link, any other non-empty value shows the upload
	 * link, and null or empty hides the link.
	 */
	private String hasContract = "";
	
	/**
	 * Intent flag; when true, case 1 appends the pass/reject bar after all sections.
	 */
	private boolean isRiskAudit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read and the VM policy installed before super.onCreate, so hasContract, id
		// and the flags are set before any view is wired below.
		getIntentParams();
		initPhotoError();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applyinfo);
		waitingDialog = new WaitingDialog(this);
		im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
		im_titlebar_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Every section, the approval flow and the action views are appended to this container in
		// the order case 1 builds them.
		ll = (LinearLayout) findViewById(R.id.ll);
		contract_tv = (TextView) findViewById(R.id.contract_tv);

		// The empty test comes first because equals on a literal accepts null; a null hasContract
		// then fails the second test and hides the link. A role other than risk_manager hides it
		// as well.
		if (!"".equals(hasContract) && hasContract != null) {
			if ("risk_manager".equals(AppPreferences.loadRoleEnName())) {
				// "0" opens the contract screen just for viewing; any other value opens it with
				// RESULT_UPLOADCONTRACT so onActivityResult can switch the label after an upload.
				if("0".equals(hasContract)){
					contract_tv.setText("查看合同");
					contract_tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							startActivity(new Intent(ApplyInfo.this,UploadContractActivity.class).putExtra("id",id).putExtra("hasContract",hasContract));
						}
					});
				}else{
					contract_tv.setText("上传合同");
					contract_tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							startActivityForResult(new Intent(ApplyInfo.this,UploadContractActivity.class).putExtra("id",id).putExtra("hasContract",hasContract),RESULT_UPLOADCONTRACT);
						}
					});
				}
				contract_tv.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE, so the link's space in the layout is kept.
				contract_tv.setVisibility(View.INVISIBLE);
			}
		}else{
			contract_tv.setVisibility(View.INVISIBLE);
		}


		// Created after the views it updates and before the fetch thread starts, because that
		// thread posts its reply here.
		Looper looper = Looper.getMainLooper();
		messageHandler = new MessageHandler(looper);
		// Role mode needs both checkEnname and idCheckList. Otherwise the full record is fetched
		// with isAll set.
		if(!"".equals(checkEnname) && checkEnname != null && !"".equals(idCheckList) && idCheckList != null){
			getInfoForRole();
		}else{
			getInfo();
		}
	}
	

	/**
	 * Rejects the order by posting the id to the inter_risksubmitfail endpoint. The reply goes to
	 * case 5, which on success toasts that the order went back to the salesperson, sets
	 * Ap.isRiskRefresh and finishes. It is reached from the reject confirmation in
	 * showSubmitPopWindow.
	 */
	private void sendBack(){
		if (Ap.isNetworkConnected()) {
		waitingDialog = new WaitingDialog(this);
		waitingDialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String strUrlPath = getString(R.string.dataserviceurl)
							+ getString(R.string.inter_risksubmitfail);
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", id);
					String strResult = Ap.submitPostData(strUrlPath, params,true);
					Log.e("sendBack", "strResult========" + strResult);

					// A reply counts only when it is non-null, non-empty and starts with '{'.
					// Anything else becomes message 9, the generic error toast; ret is parsed
					// later on the UI thread.
					if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
						waitingDialog.dismiss();
						Message message = Message.obtain();
						message.what = 5;
						message.obj = strResult;
						messageHandler.sendMessage(message);
					}else{
						waitingDialog.dismiss();
						Message message = Message.obtain();
						message.what = 9;
						message.obj = "";
						messageHandler.sendMessage(message);
					}
				} catch (Exception e) {
					// Any exception, including one from the network call, also ends in message 9
					// after the dialog is dismissed.
					e.printStackTrace();
					waitingDialog.dismiss();
					Log.e("sendBack", "sendBack 异常=="+ e.getLocalizedMessage());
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
	 * Approves the order. The reply goes to case 4, which on success toasts, sets Ap.isRiskRefresh
	 * and finishes.
	 */
	private void submitOrder(){
		if (Ap.isNetworkConnected()) {
		waitingDialog = new WaitingDialog(this);
		waitingDialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String strUrlPath = getString(R.string.dataserviceurl)
							+ getString(R.string.inter_saveinput);
					// The body is a JSON string carried in a single form field named param, unlike
					// sendBack, which sends id as its own field; isSubmitAudit is always "0" here.
					JSONObject obj = new JSONObject();
					obj.put("id", id);
					obj.put("isSubmitAudit", "0");

					Map<String, String> params = new HashMap<String, String>();
					params.put("param", obj.toString());
					String strResult = Ap.submitPostData(strUrlPath, params,true);
					Log.e("submitOrder", "strResult========" + strResult);

					if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
						waitingDialog.dismiss();
						Message message = Message.obtain();
						message.what = 4;
						message.obj = strResult;
						messageHandler.sendMessage(message);
					}else{
						waitingDialog.dismiss();
						Message message = Message.obtain();
						message.what = 9;
						message.obj = "";
						messageHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					waitingDialog.dismiss();
					Log.e("submitOrder", "submitOrder 异常=="+ e.getLocalizedMessage());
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
	 * Builds the pass/reject bar that is appended when the isRiskAudit extra is set. Each button
	 * opens the confirmation popup, with 0 for pass and 1 for reject.
	 */
	private View addRiskAuditView(){
		View view = LayoutInflater.from(this).inflate(R.layout.riskaudit_view, null);
		try {
			Button pass_btn=(Button) view.findViewById(R.id.pass_btn);
			Button nopass_btn=(Button) view.findViewById(R.id.nopass_btn);

			pass_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					showSubmitPopWindow(0);
				}
			});
			nopass_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					showSubmitPopWindow(1);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("addRiskAuditView", "addRiskAuditView  Exception==================" + e.getLocalizedMessage());
		}
		return view;
	}
	

	/**
	 * Full-screen confirmation popup over a translucent dark background. which selects the prompt
	 * text and the confirm action: submitOrder for 0, sendBack for 1. The layout's capture_btn
	 * serves as confirm and album_btn as cancel.
	 */
	private void showSubmitPopWindow(final int which){
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.submit_popwindow, null);
		final PopupWindow window=new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Anchored to the ll container with bottom gravity and a match-parent size, so the popup
		// covers the whole screen.
		window.showAtLocation((View) findViewById(R.id.ll),Gravity.BOTTOM, 0, 0);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		if(which == 0){
			tv.setText("是否同意提交订单?");
		}else{
			tv.setText("是否拒绝订单?");
		}
		Button capture_btn=(Button) view.findViewById(R.id.capture_btn);
		capture_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any which other than 0 or 1 only closes the window.
				if(which == 0){
					submitOrder();
				}else if(which == 1){
					sendBack();
				}
				window.dismiss();
			}
		});
		Button album_btn=(Button) view.findViewById(R.id.album_btn);
		album_btn.setOnClickListener(new OnClickListener() {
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
	 * Uploads one local file as multipart part "0" to the upload endpoint with "uris" appended,
	 * then posts message 2. No waiting dialog is shown, so every photo of an album pick gets its
	 * own thread, and their replies reach the handler as each upload finishes.
	 */
	private void uploadFile(final String path) {
		if (Ap.isNetworkConnected()) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String strUrlPath = getString(R.string.dataserviceurl)
								+ getString(R.string.inter_uploadpic) + "uris";
						Map<String, String> map = new HashMap<>();
						Map<String, File> filemap = new HashMap<>();
						filemap.put("0", new File(path));
						String strResult = Ap.postFile(strUrlPath, map, filemap);
						Log.e("uploadFile", "strResult========" + strResult);
						// A failed upload shows only the generic error from case 9; the photo is
						// not added to selected.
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
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("uploadFile", "getInfo 异常==" + e.getLocalizedMessage());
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
	 * Submits the supplementary material with checkCode "99" and isComment "0". It reads remark_et
	 * and selected, which only exist after addSuppleView has run. The reply goes to case 3, which
	 * on success sets Ap.refreshRepairList and finishes.
	 */
	private void submitSupple(){
		if (Ap.isNetworkConnected()) {
		waitingDialog = new WaitingDialog(this);
		waitingDialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String strUrlPath = getString(R.string.dataserviceurl)
							+ getString(R.string.inter_submitsupple_new);
					JSONObject obj = new JSONObject();
					obj.put("checkCode", "99");
					obj.put("idOrder", id);
					// The remark is sent only when it is non-empty, so a blank box sends no
					// checkMemo key.
					if(remark_et.length() > 0 ){
						obj.put("checkMemo", remark_et.getText().toString());
					}
					// An empty selection sends no checkImgArrs key rather than an empty array.
					if(selected.size() > 0){
						JSONArray picja = new JSONArray();
						for(int i=0;i<selected.size(); i++){
							picja.put(selected.get(i));
						}
						obj.put("checkImgArrs", picja);
					}
					obj.put("idCheckList", idCheckList);
					obj.put("isComment","0");

					Map<String, String> params = new HashMap<String, String>();
					params.put("param", obj.toString());
					String strResult = Ap.submitPostData(strUrlPath, params,true);
					Log.e("submitStep", "strResult========" + strResult);

					if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
						waitingDialog.dismiss();
						Message message = Message.obtain();
						message.what = 3;
						message.obj = strResult;
						messageHandler.sendMessage(message);
					}else{
						waitingDialog.dismiss();
						Message message = Message.obtain();
						message.what = 9;
						message.obj = "";
						messageHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					waitingDialog.dismiss();
					Log.e("submitStep", "initData 异常=="+ e.getLocalizedMessage());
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
	 * One thumbnail tile for an uploaded picture. Tapping it opens the viewer over all of
	 * selected, starting at this picture. The delete icon removes matching entries from selected
	 * and rebuilds pic_ll.
	 */
	private View createPicView(final String pathstr){

		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.addpic_view, null);

		ImageView add=(ImageView) view.findViewById(R.id.add);
		ImageView del=(ImageView) view.findViewById(R.id.del);

		// The URI with the Ap.imageThumb suffix appended is loaded, the same suffix the read-only
		// grids use.
		Glide.with(getApplicationContext()).load(pathstr + Ap.imageThumb).into(add);

		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Ap.imageViewer(ApplyInfo.this,selected,pathstr);
			}
		});

		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					for(int i=0;i<selected.size();i++){
						if(selected.get(i).equals(pathstr)){
							selected.remove(i);
						}
					}
					// The strip is rebuilt from selected instead of removing one child, so tiles
					// follow list order. The add tile goes back last even if it was removed at 15
					// pictures.
					pic_ll.removeAllViews();
					for(int i=0;i<selected.size();i++){
						pic_ll.addView(createPicView(selected.get(i)));
					}
					pic_ll.addView(createAddView());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return view;

	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult", "requestCode ==================" + requestCode);
		if (requestCode == RESULT_ALBUM && data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra("select_result");
				// A null list throws inside the try, and the exception is only printed.
				for(int i=0;i<list.size();i++){
					compress(list.get(i), 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == RESULT_CAPTURE) {
			try {
				File file =new File(path);
				if(file.exists()){
					compress(path, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE========="+e.getLocalizedMessage());
			}
		} else if (requestCode == RESULT_UPLOADCONTRACT && data != null) {
			Log.e("onactivity", "=========RESULT_UPLOADCONTRACT RESULT_UPLOADCONTRACT RESULT_UPLOADCONTRACT");
			String str = data.getStringExtra("refresh");
			if("true".equals(str)){
				Log.e("onactivity", "refresh========true");
				// "0" is the value that onCreate treats as having a contract.
				hasContract = "0";
				contract_tv.setText("查看合同");
			}
		}
	}
	
	/**
	 * Decodes the image at srcPath and re-encodes it as JPEG at Ap.imageQuality. It writes the
	 * bytes to a file of the same name in Ap.imgSavePath and then uploads that file.
	 */
	public void compress(String srcPath,int which) { 
		// The screen size in pixels bounds the decode: the image's larger side is compared with
		// the matching screen side.
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		//此时返回的宽高获得的是当前分辨率实际的宽高
		float hh = dm.heightPixels;//设备的高
		float ww = dm.widthPixels;//设备的宽

		BitmapFactory.Options opts = new BitmapFactory.Options(); 
		// The first decode only fills outWidth and outHeight and allocates no pixels;
		// inJustDecodeBounds is then cleared for the real decode.
		opts.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(srcPath, opts); 
		opts.inJustDecodeBounds = false; 
		int w = opts.outWidth; 
		int h = opts.outHeight;

		int size = 0; 
		// inSampleSize is the next power of two at or above the scale. Example: a 4000x3000 photo
		// on a 1080x1920 screen gives scale 4000/1080 ≈ 3.70, log2 ≈ 1.89, ceiling 2, size 4, so
		// it decodes at 1000x750. A 3000x4000 photo gives 4000/1920 ≈ 2.08, ceiling 2, size 4.
		if (w <= ww && h <= hh) { 
			size = 1; 
		} else { 
			double scale = w >= h ? w / ww : h /hh; 
			double log = Math.log(scale) /Math.log(2); 
			double logCeil = Math.ceil(log); 
			size = (int)Math.pow(2, logCeil); 
		} 
		opts.inSampleSize = size;
		// The second decode applies the sample size, and the bitmap is then re-encoded as JPEG
		// into memory.
		Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, opts); 
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = Ap.imageQuality;
		bitmap1.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		System.out.println(baos.toByteArray().length); 
		try{
			// Ap.imgSavePath is created on demand before the copy is written.
			File fdir = new File(Ap.imgSavePath);
			if (!fdir.exists()) {
				fdir.mkdirs(); //创建文件夹
			}

			// The compressed bytes go to a copy in fdir, so a picked gallery photo stays as it
			// was; the file that gets uploaded is the re-encoded copy.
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
				// The upload sits in finally, so it runs whether or not the copy was written.
				uploadFile(srcPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}  
	
	/**
	 * Builds the supplementary form: a remark box, a picture strip that starts with only the add
	 * tile, and a submit button that calls submitSupple. It assigns remark_et and pic_ll, which
	 * the upload and submit paths rely on.
	 */
	private View addSuppleView(){
		View view = LayoutInflater.from(this).inflate(R.layout.applyinfo_supple, null);
		try {
			remark_et = (EditText) view.findViewById(R.id.remark_et);
			pic_ll=(LinearLayout) view.findViewById(R.id.pic_ll);
			Button btn=(Button) view.findViewById(R.id.btn);

			pic_ll.addView(createAddView());

			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					submitSupple();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * The add tile reuses the picture tile layout with the delete icon hidden, and tapping it
	 * opens the camera/album chooser. It has to stay the last child of pic_ll, because case 2
	 * inserts new pictures just before the last child.
	 */
	private View createAddView(){
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.addpic_view, null);

		ImageView add=(ImageView) view.findViewById(R.id.add);
		ImageView del=(ImageView) view.findViewById(R.id.del);
		del.setVisibility(View.GONE);

		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showPicPopwindow();
			}
		});
		return view;
	}
	
	/**
	 * Chooser popup anchored at the title bar with three actions: take a photo, pick from the
	 * album, or close.
	 */
	private void showPicPopwindow(){
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.selectpic_popwindow, null);
		final PopupWindow window=new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		window.showAtLocation((View) findViewById(R.id.titlebar),Gravity.BOTTOM, 0, 0);

		Button capture_btn=(Button) view.findViewById(R.id.capture_btn);
		capture_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openCaptureActivity(RESULT_CAPTURE);
				window.dismiss();
			}
		});
		Button album_btn=(Button) view.findViewById(R.id.album_btn);
		album_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Album picks are capped so the total stays at most 15. With 12 selected the
				// picker allows 3; at 15 or more the cap is 0.
				int maxCount = 0;

				if(selected.size() > 15){
					maxCount = 0;
				}else{
					maxCount = 15 - selected.size();
				}

				// The picker's own camera is off because capture has its own button; results come
				// back under RESULT_ALBUM.
				ImageSelector.builder()
						.useCamera(false)
						.setSingle(false)
						.setMaxSelectCount(maxCount)
						.start(ApplyInfo.this,RESULT_ALBUM);

				window.dismiss();
			}
		});
		TextView close=(TextView) view.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {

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
	 * Starts the system camera with EXTRA_OUTPUT set to a new JPEG named by getNameByDate under
	 * STROAGE_CAPTURE. The path is also stored in the path field, because the camera result intent
	 * is not used to find the file.
	 */
	public String openCaptureActivity(int code){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// It must exist before the camera app writes into it.
		verifyDirectory(STROAGE_CAPTURE);
		path = String.format("%1$s%2$s.jpg", STROAGE_CAPTURE, getNameByDate());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		startActivityForResult(intent, code);
		Log.e("", "path======" + path);
		return path;
	}
	

	/**
	 * Makes sure a directory exists at the path. An existing directory is kept, a plain file with
	 * that name is deleted first, and mkdirs creates any missing parents. The results of delete
	 * and mkdirs are not checked.
	 */
	public static void verifyDirectory(String directory) {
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
	

	/**
	 * Builds a name from the current time in the default locale: year, month, day, 12-hour hour,
	 * minute, second and milliseconds, with no separators. SS pads the milliseconds to at least
	 * two digits, so 7 ms becomes "07" and 123 ms stays "123".
	 */
	public static String getNameByDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSS", Locale.getDefault());
		return dateFormat.format(new Date());
	}
	

	private void initPhotoError() {
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
	}

	/**
	 * Dispatches on what: 1 record loaded, 2 photo uploaded, 3 supplement submitted, 4 order
	 * approved, 5 order returned, 9 generic failure, 10 shows the dialog when obj is "0" and
	 * dismisses it otherwise. Cases 1 to 5 parse {ret, message, result}: ret equal to
	 * Ap.SuccessCode means success, and otherwise message, or a generic text when it is empty, is
	 * toasted.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//加载申请信息
			case 1:
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");

					// ret is read with getString and compared with Ap.SuccessCode converted to a
					// string, so a numeric ret in the JSON also matches.
					if (code.equals(String.valueOf(Ap.SuccessCode))) {
						JSONObject resultObj = rootObj.getJSONObject("result");
						// getString throws when loansType is missing, which skips every section
						// and goes to the catch.
						loansType = resultObj.getString("loansType");

						// Sections are appended in this fixed order, whatever the key order in the
						// JSON, and each only when its key is present.
						if(resultObj.has("personal")){
							addBorrower(resultObj.getJSONObject("personal"));
						}
						if(resultObj.has("personalPartner")){
							addBorrowerCouple(resultObj.getJSONObject("personalPartner"));
						}
						if(resultObj.has("mortgagor")){
							addMort(resultObj.getJSONObject("mortgagor"));
						}
						if(resultObj.has("mortgagorPartner")){
							addMortCouple(resultObj.getJSONObject("mortgagorPartner"));
						}
						if(resultObj.has("guarantor")){
							addGuar(resultObj.getJSONObject("guarantor"));
						}
						if(resultObj.has("guarantorPartner")){
							addGuarCouple(resultObj.getJSONObject("guarantorPartner"));
						}
						if(resultObj.has("carList")){
							addCarList(resultObj.getJSONArray("carList"));
						}
						if(resultObj.has("loansInfo")){
							addBuyInfo(resultObj.getJSONObject("loansInfo"));
						}
						if(resultObj.has("homgVisit")){
							addHomeVisit(resultObj.getJSONObject("homgVisit"));
						}
						if(resultObj.has("circulation")){
							// circulation is a list of groups. Each group's items become models in
							// order, and fields that are absent are left unset on the model.
							if(resultObj.getJSONArray("circulation").length()>0){
								JSONArray cj=resultObj.getJSONArray("circulation");
								for(int i=0; i<cj.length(); i++){
									JSONArray itemJa = cj.getJSONArray(i);
									for(int j=0; j<itemJa.length(); j++){
										JSONObject obj = itemJa.getJSONObject(j);
										CommentFlowModel cm=new CommentFlowModel();
										if(obj.has("createDate")){
											cm.setCreateDate(obj.getString("createDate"));
										}
										if(obj.has("checkName")){
											cm.setCheckName(obj.getString("checkName"));
										}
										if(obj.has("checkMemo")){
											cm.setCheckMemo(obj.getString("checkMemo"));
										}
										if(obj.has("checkImgArrs")){
											ArrayList<String> piclist=new ArrayList<>();
											JSONArray picJa=obj.getJSONArray("checkImgArrs");
											for(int k=0; k<picJa.length(); k++){
												piclist.add(picJa.get(k).toString());
											}
											cm.setCheckImgArrs(piclist);
										}
										if(obj.has("shishizhuangtai")){
											cm.setShishizhuangtai(obj.getString("shishizhuangtai"));
										}
										if(obj.has("checkCode")){
											cm.setCheckCode(obj.getString("checkCode"));
										}
										if(obj.has("isComment")){
											cm.setIsComment(obj.getString("isComment"));
										}
										if(obj.has("name2")){
											cm.setName2(obj.getString("name2"));
										}
										comflowlist.add(cm);
									}

								}
							}

							// The approval header and items are added only when at least one step
							// was parsed.
							if(comflowlist.size()>0){
								createCommentFlowList();
							}

						}

						//补充资料
						if(isSupple && "risk_manager".equals(AppPreferences.loadRoleEnName())){
							ll.addView(addSuppleView());
						}
						if(isRiskAudit){
							ll.addView(addRiskAuditView());
						}

					} else {
						waitingDialog.dismiss();
						if(mess!=null && !"".equals(mess)){
							AppToast.show(mess);
						}else{
							AppToast.show(getString(R.string.backdataerror));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					waitingDialog.dismiss();
				} finally {
					// finally schedules the dismiss task 500 ms later on both success and error.
					// On success this is the only dismissal, because getInfo leaves the dialog
					// open.
					timer.schedule(task, 500);
				}
				break;
				//上传图片
			case 2:
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");

					if (code.equals(String.valueOf(Ap.SuccessCode))) {
						JSONObject resultobj = rootObj.getJSONObject("result");
						JSONArray picja = resultobj.getJSONArray("uris");
						// Only the first URI is used; uploadFile sends one file per request.
						selected.add(picja.get(0).toString());
						// Inserted at childCount-1, just before the add tile. When the strip
						// reaches 16 children (15 pictures plus the tile), the tile is removed.
						// Example: 14 pictures plus the tile is 15 children; the next upload makes
						// 16 and drops the tile.
						pic_ll.addView(createPicView(picja.get(0).toString()), pic_ll.getChildCount()-1);
						if(pic_ll.getChildCount() == 16){
							pic_ll.removeViewAt(pic_ll.getChildCount()-1);
						}

					}else{
						if(mess!=null && !"".equals(mess)){
							AppToast.show(mess);
						}else{
							AppToast.show(getString(R.string.backdataerror));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppToast.show("图片上传失败");
				}
				break;
				//提交补充资料
			case 3:
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");

					// On success the flag tells another screen to reload its list before this
					// activity closes.
					if (code.equals(String.valueOf(Ap.SuccessCode))) {
						Ap.refreshRepairList = true;
						AppToast.show("提交成功");
						finish();
					}else{
						if(mess!=null && !"".equals(mess)){
							AppToast.show(mess);
						}else{
							AppToast.show(getString(R.string.backdataerror));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					waitingDialog.dismiss();
				}
				break;

			case 4:
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");
					// Approval success sets the same refresh flag as case 5, then closes.
					if (code.equals(String.valueOf(Ap.SuccessCode))) {
						AppToast.show("提交成功!");
						Ap.isRiskRefresh = true;
						finish();
					} else {
						if (mess != null && !"".equals(mess)) {
							AppToast.show(mess);
						} else {
							AppToast.show(getString(R.string.backdataerror));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 5:
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");
					if (code.equals(String.valueOf(Ap.SuccessCode))) {
						AppToast.show("订单已返回业务员");
						Ap.isRiskRefresh = true;
						finish();
					} else {
						if (mess != null && !"".equals(mess)) {
							AppToast.show(mess);
						} else {
							AppToast.show(getString(R.string.backdataerror));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 9:
				// Worker threads send 9 for empty, non-JSON or failed replies; any dialog has
				// already been dismissed on their side.
				AppToast.show(getString(R.string.backdataerror));
				break;

			case 10:
				// obj must be non-null here, because toString is called on it.
				if("0".equals(msg.obj.toString())){
					waitingDialog = new WaitingDialog(ApplyInfo.this);
					waitingDialog.show();
				}else{
					if(waitingDialog!=null){
						waitingDialog.dismiss();
					}
				}
				break;
			default:
				break;
			}
		}
	}
	

	/**
	 * Adds the "approval flow" header, then one timeline item per step, passing the index so that
	 * only the first item hides its upper line.
	 */
	private void createCommentFlowList(){
		ll.addView(createHeadItem("审批流转信息"));
		try {
			for (int i=0;i<comflowlist.size();i++) {
				View view = createCommentFlowItem(comflowlist.get(i), i);
				ll.addView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * position is the item's index, and only index 0 hides the upper connector line.
	 */
	private View createCommentFlowItem(CommentFlowModel model, int position){
		View view = LayoutInflater.from(this).inflate(R.layout.commentflow_item, null);
		try {
			View upline = view.findViewById(R.id.upline);
			ImageView point = (ImageView)view.findViewById(R.id.point);
			RelativeLayout head_rl = (RelativeLayout)view.findViewById(R.id.head_rl);
			TextView avatar_tv = (TextView)view.findViewById(R.id.avatar_tv);
			ImageView status_iv = (ImageView)view.findViewById(R.id.status_iv);
			TextView tv1 = (TextView)view.findViewById(R.id.tv1);
			TextView tv2 = (TextView)view.findViewById(R.id.tv2);
			TextView tv3 = (TextView)view.findViewById(R.id.tv3);
			TextView tv4 = (TextView)view.findViewById(R.id.tv4);
			HorizontalScrollView hs = (HorizontalScrollView)view.findViewById(R.id.hs);
			LinearLayout hll = (LinearLayout)view.findViewById(R.id.hll);
			
			if(position == 0){
				upline.setVisibility(View.INVISIBLE);
			}else{
				upline.setVisibility(View.VISIBLE);
			}

			// isComment "0" marks a plain step shown with a dot, labelled as submitter for
			// checkCode "99" and as approver otherwise. Other steps show name2 in an avatar and
			// are labelled as the application start for checkCode "100".
			if("0".equals(model.getIsComment())){
				point.setVisibility(View.VISIBLE);
				head_rl.setVisibility(View.GONE);
				if("99".equals(model.getCheckCode())){
					tv1.setText("提交人");
				}else{
					tv1.setText("审批人");
				}
			}else{
				point.setVisibility(View.GONE);
				head_rl.setVisibility(View.VISIBLE);

				avatar_tv.setText(model.getName2());

				if("100".equals(model.getCheckCode())){
					tv1.setText("发起申请");
				}else{
					tv1.setText("审批人");
				}

			}

			tv2.setText(model.getCreateDate());
			// checkCode picks the suffix after checkName: 10 passed, 20 needs more material, 30
			// rejected. Codes 100 and 99, and any unlisted code, get no suffix.
			String status = "";
			if("100".equals(model.getCheckCode())){
				status = "";
			}else if("10".equals(model.getCheckCode())){
				status = "(已通过)";
			}else if("20".equals(model.getCheckCode())){
				status = "(补充材料)";
			}else if("30".equals(model.getCheckCode())){
				status = "(不通过)";
			}else if("99".equals(model.getCheckCode())){
				status = "";
			}
			tv3.setText(model.getCheckName() + status);

			// shishizhuangtai picks the icon: 100 and 10 pass, 20 question, 30 reject. For 99 and
			// unlisted values the layout's default image stays.
			if("100".equals(model.getShishizhuangtai())){
				status_iv.setImageResource(R.drawable.comflow_pass);
			}else if("10".equals(model.getShishizhuangtai())){
				status_iv.setImageResource(R.drawable.comflow_pass);
			}else if("20".equals(model.getShishizhuangtai())){
				status_iv.setImageResource(R.drawable.comflow_question);
			}else if("30".equals(model.getShishizhuangtai())){
				status_iv.setImageResource(R.drawable.comflow_nopass);
			}else if("99".equals(model.getShishizhuangtai())){
			}

			// An empty or null memo hides the text with INVISIBLE, so its space stays in the item.
			if("".equals(model.getCheckMemo()) || model.getCheckMemo() == null){
				tv4.setVisibility(View.INVISIBLE);
			}else{
				tv4.setVisibility(View.VISIBLE);
				tv4.setText(model.getCheckMemo());
			}

			// Each picture of the step becomes a tile in the horizontal strip, and the strip is
			// hidden when there are none.
			if(model.getCheckImgArrs().size() > 0){
				hs.setVisibility(View.VISIBLE);
				for(int i=0; i<model.getCheckImgArrs().size(); i++){
					hll.addView(addCommentPic(model.getCheckImgArrs(), i));
				}
			}else{
				hs.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * One thumbnail in an approval step's strip. The 15-pixel right margin spaces the tiles, and
	 * tapping opens the viewer over the step's whole list at this position.
	 */
	private View addCommentPic(final ArrayList<String> list, final int position){
		View view = LayoutInflater.from(this).inflate(R.layout.applyinfo_picgrid_item, null);
		try {
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 15, 0);
			view.setLayoutParams(lp);
			ImageView iv = (ImageView)view.findViewById(R.id.iv);

			Glide.with(getApplicationContext()).load(list.get(position) + Ap.imageThumb).into(iv);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Ap.imageViewer(ApplyInfo.this,list,list.get(position));
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Appends the home-visit section. The borrower part and the guarantor part (keys with the gua
	 * prefix) each have location photos, interior photos, video, work-site photos and work-site
	 * video, and each one is followed by its remark when present.
	 */
	private void addHomeVisit(JSONObject obj){
		try {
			ll.addView(createHeadItem("家访信息"));

			if(obj.has("homeVisitImgsArrs")){
				ll.addView(createPicItem("家访图片（定位、街区、楼区、楼牌）", obj.getJSONArray("homeVisitImgsArrs")));
			}
			if(obj.has("homeMemo")){
				ll.addView(createRemarkItem("家访备注", obj.getString("homeMemo")));
			}

			if(obj.has("homeVisit2ImgsArrs")){
				ll.addView(createPicItem("家访图片（单元、进户门、室内状况）", obj.getJSONArray("homeVisit2ImgsArrs")));
			}
			if(obj.has("homeMemo2")){
				ll.addView(createRemarkItem("家访备注2", obj.getString("homeMemo2")));
			}

			if(obj.has("homeVisitVideoArrs")){
				ll.addView(createVideoItem("家访视频", obj.getJSONArray("homeVisitVideoArrs")));
			}
			if(obj.has("homeVideoMemo")){
				ll.addView(createRemarkItem("视频备注", obj.getString("homeVideoMemo")));
			}

			if(obj.has("businessVisitImgsArrs")){
				ll.addView(createPicItem("家访工作地图片", obj.getJSONArray("businessVisitImgsArrs")));
			}
			if(obj.has("businessMemo")){
				ll.addView(createRemarkItem("家访工作地备注", obj.getString("businessMemo")));
			}

			if(obj.has("businessVideoArrs")){
				ll.addView(createVideoItem("家访工作地视频", obj.getJSONArray("businessVideoArrs")));
			}
			if(obj.has("businessVideoMemo")){
				ll.addView(createRemarkItem("工作地视频备注", obj.getString("businessVideoMemo")));
			}


			if(obj.has("guaHomeVisitImgsArrs")){
				ll.addView(createPicItem("保证人家访图片（定位、街区、楼区、楼牌）", obj.getJSONArray("guaHomeVisitImgsArrs")));
			}
			if(obj.has("guaHomeMemo")){
				ll.addView(createRemarkItem("家访备注", obj.getString("guaHomeMemo")));
			}

			if(obj.has("guaHomeVisit2ImgsArrs")){
				ll.addView(createPicItem("保证人家访图片（单元、进户门、室内状况）", obj.getJSONArray("guaHomeVisit2ImgsArrs")));
			}
			if(obj.has("guaHomeMemo2")){
				ll.addView(createRemarkItem("家访备注2", obj.getString("guaHomeMemo2")));
			}

			if(obj.has("guaHomeVisitVideoArrs")){
				ll.addView(createVideoItem("保证人家访视频", obj.getJSONArray("guaHomeVisitVideoArrs")));
			}
			if(obj.has("guaHomeVideoMemo")){
				ll.addView(createRemarkItem("视频备注", obj.getString("guaHomeVideoMemo")));
			}

			if(obj.has("guaBusinessVisitImgsArrs")){
				ll.addView(createPicItem("保证人家访工作地图片", obj.getJSONArray("guaBusinessVisitImgsArrs")));
			}
			if(obj.has("guaBusinessMemo")){
				ll.addView(createRemarkItem("家访工作地备注", obj.getString("guaBusinessMemo")));
			}

			if(obj.has("guaBusinessVideoArrs")){
				ll.addView(createVideoItem("保证人家访工作地视频", obj.getJSONArray("guaBusinessVideoArrs")));
			}
			if(obj.has("guaBusinessVideoMemo")){
				ll.addView(createRemarkItem("工作地视频备注", obj.getString("guaBusinessVideoMemo")));
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ApplyInfo", "addHomeVisit Exception=========="+e.getLocalizedMessage());
		}
	}
	
	/**
	 * Appends the purchase section. Amounts pass through Ap.formatMoney; the term and the mortgage
	 * rate are shown as sent.
	 */
	private void addBuyInfo(JSONObject obj){
		try {
			ll.addView(createHeadItem("车辆购买信息"));

			if(obj.has("loansMoney")){
				ll.addView(createTextItem("申请贷款金额（元）", Ap.formatMoney(obj.getString("loansMoney"))));
			}
			if(obj.has("month")){
				ll.addView(createTextItem("申请期限（月份数）", obj.getString("month")));
			}
			if(obj.has("billMoney")){
				ll.addView(createTextItem("车辆发票价格（元）", Ap.formatMoney(obj.getString("billMoney"))));
			}
			if(obj.has("assessMoney")){
				ll.addView(createTextItem("车辆评估价值（元）", Ap.formatMoney(obj.getString("assessMoney"))));
			}
			if(obj.has("mortgageRate")){
				ll.addView(createTextItem("抵押率（%）", obj.getString("mortgageRate")));
			}
			if(obj.has("loanUse")){
				ll.addView(createTextItem("贷款用途", obj.getString("loanUse")));
			}
			if(obj.has("loanUseMemo")){
				ll.addView(createRemarkItem("用途备注", obj.getString("loanUseMemo")));
			}
			if(obj.has("loanUseImgsArrs")){
				ll.addView(createPicItem("用途图片", obj.getJSONArray("loanUseImgsArrs")));
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ApplyInfo", "addBuyInfo Exception=========="+e.getLocalizedMessage());
		}
	}
	
	/**
	 * One card per car. i+1 and the array length let createCarItem number the titles only when
	 * there is more than one car; a JSON error stops the loop after the cards already added.
	 */
	private void addCarList(JSONArray jsonArray){
		try {
			for (int i=0;i<jsonArray.length();i++) {
				View view = createCarItem(jsonArray.getJSONObject(i), i+1, jsonArray.length());
				ll.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("ApplyInfo", "addCarList Exception=========="+e.getLocalizedMessage());
		}
	}
	
	/**
	 * Grid of video thumbnails (the URI with Ap.videoThumb appended). Tapping one opens
	 * VideoViewActivity with the URI as url. getView inflates a new view each time and does not
	 * reuse convertView.
	 */
	public class VGridAdapter extends BaseAdapter{
		private List<String> list;
		private LayoutInflater layoutInflater;
		public VGridAdapter(Context context, List<String> _list){
			list = _list;
			layoutInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if(layoutInflater != null){
				try {
					view = layoutInflater.inflate(R.layout.applyinfo_videogrid_item, null);
					ImageView iv = (ImageView) view.findViewById(R.id.iv);

					final int pos = position;
					Glide.with(getApplicationContext()).load(list.get(pos) + Ap.videoThumb).into(iv);

					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							startActivity(new Intent(ApplyInfo.this,VideoViewActivity.class).putExtra("url",list.get(pos)));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return view;
		}
	}
	
	/**
	 * Fills one car card. Each field row is shown only when its key is present, and remarks only
	 * when also non-empty. Each of the three picture grids gets its own GridAdapter; the
	 * checkImgsArrs grid controls the whole car-check block.
	 */
	private View createCarItem(JSONObject obj, int no, int size){
		View view = LayoutInflater.from(this).inflate(R.layout.applyinfo_carlist_item, null);
		try {
			TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
			TextView color_tv = (TextView) view.findViewById(R.id.color_tv);
			TextView type_tv = (TextView) view.findViewById(R.id.type_tv);
			TextView vin_tv = (TextView) view.findViewById(R.id.vin_tv);
			TextView engine_tv = (TextView) view.findViewById(R.id.engine_tv);
			TextView carnumber_tv = (TextView) view.findViewById(R.id.carnumber_tv);
			TextView miles_tv = (TextView) view.findViewById(R.id.miles_tv);
			TextView prodate_tv = (TextView) view.findViewById(R.id.prodate_tv);
			TextView regdate_tv = (TextView) view.findViewById(R.id.regdate_tv);
			TextView regnumber_tv = (TextView) view.findViewById(R.id.regnumber_tv);
			TextView regremark_tv = (TextView) view.findViewById(R.id.regremark_tv);
			LinearLayout regmemo_ll = (LinearLayout)view.findViewById(R.id.regmemo_ll);
			GridViewInScroll regbook_gridview = (GridViewInScroll) view.findViewById(R.id.regbook_gridview);
			GridViewInScroll carpic_gridview = (GridViewInScroll) view.findViewById(R.id.carpic_gridview);
			GridViewInScroll checkpic_gridview = (GridViewInScroll) view.findViewById(R.id.checkpic_gridview);
			LinearLayout checkcar_ll = (LinearLayout) view.findViewById(R.id.checkcar_ll);
			RelativeLayout miles_rl = (RelativeLayout) view.findViewById(R.id.miles_rl);
			RelativeLayout carnumber_rl = (RelativeLayout) view.findViewById(R.id.carnumber_rl);
			LinearLayout regbook_ll = (LinearLayout) view.findViewById(R.id.regbook_ll);
			LinearLayout carpic_ll = (LinearLayout) view.findViewById(R.id.carpic_ll);

			RelativeLayout color_rl = (RelativeLayout) view.findViewById(R.id.color_rl);
			RelativeLayout type_rl = (RelativeLayout) view.findViewById(R.id.type_rl);
			RelativeLayout vin_rl = (RelativeLayout) view.findViewById(R.id.vin_rl);
			RelativeLayout engine_rl = (RelativeLayout) view.findViewById(R.id.engine_rl);
			RelativeLayout prodate_rl = (RelativeLayout) view.findViewById(R.id.prodate_rl);
			RelativeLayout regdate_rl = (RelativeLayout) view.findViewById(R.id.regdate_rl);
			RelativeLayout regno_rl = (RelativeLayout) view.findViewById(R.id.regno_rl);

			// With three cars the titles read 车辆信息1 to 车辆信息3; a single car gets no number.
			if(size == 1){
				title_tv.setText("车辆信息");
			}else{
				title_tv.setText("车辆信息" + no);
			}

			if(obj.has("color")){
				color_rl.setVisibility(View.VISIBLE);
				color_tv.setText(obj.getString("color"));
			}else{
				color_rl.setVisibility(View.GONE);
			}

			if(obj.has("carType")){
				type_rl.setVisibility(View.VISIBLE);
				type_tv.setText(obj.getString("carType"));
			}else{
				type_rl.setVisibility(View.GONE);
			}

			if(obj.has("frameNumber")){
				vin_rl.setVisibility(View.VISIBLE);
				vin_tv.setText(obj.getString("frameNumber"));
			}else{
				vin_rl.setVisibility(View.GONE);
			}

			if(obj.has("engineNumber")){
				engine_rl.setVisibility(View.VISIBLE);
				engine_tv.setText(obj.getString("engineNumber"));
			}else{
				engine_rl.setVisibility(View.GONE);
			}

			if(obj.has("carNumber")){
				carnumber_rl.setVisibility(View.VISIBLE);
				carnumber_tv.setText(obj.getString("carNumber"));
			}else{
				carnumber_rl.setVisibility(View.GONE);
			}
			
			if(obj.has("travelNumber")){
				miles_rl.setVisibility(View.VISIBLE);
				miles_tv.setText(obj.getString("travelNumber"));
			}else{
				miles_rl.setVisibility(View.GONE);
			}

			if(obj.has("productionTime")){
				prodate_rl.setVisibility(View.VISIBLE);
				prodate_tv.setText(obj.getString("productionTime"));
			}else{
				prodate_rl.setVisibility(View.GONE);
			}

			if(obj.has("firstRegistrationTime")){
				regdate_rl.setVisibility(View.VISIBLE);
				regdate_tv.setText(obj.getString("firstRegistrationTime"));
			}else{
				regdate_rl.setVisibility(View.GONE);
			}

			if(obj.has("registrationNumber")){
				regno_rl.setVisibility(View.VISIBLE);
				regnumber_tv.setText(obj.getString("registrationNumber"));
			}else{
				regno_rl.setVisibility(View.GONE);
			}

			if(obj.has("remarks")){
				if(!"".equals(obj.getString("remarks"))){
					regmemo_ll.setVisibility(View.VISIBLE);
					regremark_tv.setText(obj.getString("remarks"));
				}else{
					regmemo_ll.setVisibility(View.GONE);
				}
			}else{
				regmemo_ll.setVisibility(View.GONE);
			}

			if(obj.has("registrationImgsArrs")){
				ArrayList<String> regbooklist=new ArrayList<>();
				JSONArray regbookja=obj.getJSONArray("registrationImgsArrs");
				for(int i=0; i<regbookja.length(); i++){
					regbooklist.add(regbookja.get(i).toString());
				}
				gridadapter=new GridAdapter(this, regbooklist);
				regbook_gridview.setAdapter(gridadapter);
				regbook_ll.setVisibility(View.VISIBLE);
			}else{
				regbook_ll.setVisibility(View.GONE);
			}

			if(obj.has("carImgsArrs")){
				ArrayList<String> carpiclist=new ArrayList<>();
				JSONArray carpicja=obj.getJSONArray("carImgsArrs");
				for(int i=0; i<carpicja.length(); i++){
					carpiclist.add(carpicja.get(i).toString());
				}
				gridadapter=new GridAdapter(this, carpiclist);
				carpic_gridview.setAdapter(gridadapter);
				carpic_ll.setVisibility(View.VISIBLE);
			}else{
				carpic_ll.setVisibility(View.GONE);
			}

			if(obj.has("checkImgsArrs")){
				checkcar_ll.setVisibility(View.VISIBLE);
				ArrayList<String> checkpiclist=new ArrayList<>();
				JSONArray checkpicja=obj.getJSONArray("checkImgsArrs");
				for(int i=0; i<checkpicja.length(); i++){
					checkpiclist.add(checkpicja.get(i).toString());
				}
				gridadapter=new GridAdapter(this, checkpiclist);
				checkpic_gridview.setAdapter(gridadapter);
			}else{
				checkcar_ll.setVisibility(View.GONE);
			}


		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ApplyInfo", "createCarItem Exception=========="+e.getLocalizedMessage());
		}
		return view;
	}
	
	/**
	 * Guarantor's spouse section: name, id number and phone as text rows, then ID card, household
	 * register, marriage, property, work-proof, statement and credit photos, each followed by its
	 * remark when present, and memo last.
	 */
	private void addGuarCouple(JSONObject obj){
		try {
			ll.addView(createHeadItem("保证人配偶信息"));
			if(obj.has("name")){
				ll.addView(createTextItem("保证人配偶姓名", obj.getString("name")));
			}
			if(obj.has("idNo")){
				ll.addView(createTextItem("保证人配偶身份证号", obj.getString("idNo")));
			}
			if(obj.has("mobile")){
				ll.addView(createTextItem("保证人配偶电话", obj.getString("mobile")));
			}
			if(obj.has("idCardImgsArrs")){
				ll.addView(createPicItem("保证人配偶身份证图片", obj.getJSONArray("idCardImgsArrs")));
			}
			if(obj.has("householdRegistrationImgsArrs")){
				ll.addView(createPicItem("保证人配偶户口本图片", obj.getJSONArray("householdRegistrationImgsArrs")));
			}
			if(obj.has("marriageCertificateImgsArrs")){
				ll.addView(createPicItem("保证人配偶婚姻证明图片", obj.getJSONArray("marriageCertificateImgsArrs")));
			}
			if(obj.has("houseCertificateImgsArrs")){
				ll.addView(createPicItem("保证人配偶房产证图片", obj.getJSONArray("houseCertificateImgsArrs")));
			}
			if(obj.has("houseCertificateMemo")){
				ll.addView(createRemarkItem("保证人配偶房产备注", obj.getString("houseCertificateMemo")));
			}

			if(obj.has("workProofImgsArrs")){
				ll.addView(createPicItem("营业执照、合伙协议、工作证明图片", obj.getJSONArray("workProofImgsArrs")));
			}
			if(obj.has("remarks")){
				ll.addView(createRemarkItem("保证人配偶工作证明备注", obj.getString("remarks")));
			}

			if(obj.has("incomeBillImgsArrs")){
				ll.addView(createPicItem("保证人配偶主体流水图片", obj.getJSONArray("incomeBillImgsArrs")));
			}
			if(obj.has("incomeBillMemo")){
				ll.addView(createRemarkItem("保证人配偶主体流水备注", obj.getString("incomeBillMemo")));
			}

			if(obj.has("creditImgsArrs")){
				ll.addView(createPicItem("保证人配偶征信图片", obj.getJSONArray("creditImgsArrs")));
			}
			if(obj.has("memo")){
				ll.addView(createRemarkItem("保证人配偶备注", obj.getString("memo")));
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ApplyInfo", "addGuarCouple Exception=========="+e.getLocalizedMessage());
		}
	}
	
	/**
	 * Guarantor section. address and addressInfo are joined with no separator, and a missing
	 * address leaves out the row even when addressInfo is present. The closing remark comes from
	 * beizhu, not memo.
	 */
	private void addGuar(JSONObject obj){
		try {
			ll.addView(createHeadItem("保证人信息"));


			if(obj.has("name")){
				ll.addView(createTextItem("保证人姓名", obj.getString("name")));
			}
			if(obj.has("idNo")){
				ll.addView(createTextItem("保证人身份证号", obj.getString("idNo")));
			}
			if(obj.has("mobile")){
				ll.addView(createTextItem("保证人电话", obj.getString("mobile")));
			}
			if(obj.has("address")){
				String addstr = obj.getString("address");
				if(obj.has("addressInfo")){
					addstr += obj.getString("addressInfo");
				}
				ll.addView(createTextItem("保证人地址", addstr));
			}
			if(obj.has("marriage")){
				ll.addView(createTextItem("保证人婚姻状况", obj.getString("marriage")));
			}
			if(obj.has("idCardImgsArrs")){
				ll.addView(createPicItem("保证人身份证图片", obj.getJSONArray("idCardImgsArrs")));
			}
			if(obj.has("householdRegistrationImgsArrs")){
				ll.addView(createPicItem("保证人户口本图片", obj.getJSONArray("householdRegistrationImgsArrs")));
			}
			if(obj.has("marriageCertificateImgsArrs")){
				ll.addView(createPicItem("保证人婚姻证明图片", obj.getJSONArray("marriageCertificateImgsArrs")));
			}
			if(obj.has("houseCertificateImgsArrs")){
				ll.addView(createPicItem("保证人房产证图片", obj.getJSONArray("houseCertificateImgsArrs")));
			}
			if(obj.has("houseCertificateMemo")){
				ll.addView(createRemarkItem("保证人房产备注", obj.getString("houseCertificateMemo")));
			}
			if(obj.has("workProofImgsArrs")){
				ll.addView(createPicItem("营业执照、合伙协议、工作证明图片", obj.getJSONArray("workProofImgsArrs")));
			}
			if(obj.has("remarks")){
				ll.addView(createRemarkItem("保证人工作证明备注", obj.getString("remarks")));
			}

			if(obj.has("incomeBillImgsArrs")){
				ll.addView(createPicItem("保证人主体流水图片", obj.getJSONArray("incomeBillImgsArrs")));
			}
			if(obj.has("incomeBillMemo")){
				ll.addView(createRemarkItem("保证人主体流水备注", obj.getString("incomeBillMemo")));
			}
			if(obj.has("creditImgsArrs")){
				ll.addView(createPicItem("保证人征信图片", obj.getJSONArray("creditImgsArrs")));
			}
			if(obj.has("beizhu")){
				ll.addView(createRemarkItem("保证人备注", obj.getString("beizhu")));
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ApplyInfo", "addGuar Exception=========="+e.getLocalizedMessage());
		}
	}
	
	/**
	 * Mortgagor's spouse section, built like the guarantor's spouse section with mortgagor labels.
	 */
	private void addMortCouple(JSONObject obj){
		try {
			ll.addView(createHeadItem("抵押人配偶信息"));
			if(obj.has("name")){
				ll.addView(createTextItem("抵押人配偶姓名", obj.getString("name")));
			}
			if(obj.has("idNo")){
				ll.addView(createTextItem("抵押人配偶身份证号", obj.getString("idNo")));
			}
			if(obj.has("mobile")){
				ll.addView(createTextItem("抵押人配偶电话", obj.getString("mobile")));
			}
			if(obj.has("idCardImgsArrs")){
				ll.addView(createPicItem("抵押人配偶身份证图片", obj.getJSONArray("idCardImgsArrs")));
			}
			if(obj.has("householdRegistrationImgsArrs")){
				ll.addView(createPicItem("抵押人配偶户口本图片", obj.getJSONArray("householdRegistrationImgsArrs")));
			}
			if(obj.has("marriageCertificateImgsArrs")){
				ll.addView(createPicItem("抵押人配偶婚姻证明图片", obj.getJSONArray("marriageCertificateImgsArrs")));
			}
			if(obj.has("houseCertificateImgsArrs")){
				ll.addView(createPicItem("抵押人配偶房产证图片", obj.getJSONArray("houseCertificateImgsArrs")));
			}
			if(obj.has("houseCertificateMemo")){
				ll.addView(createRemarkItem("抵押人配偶房产备注", obj.getString("houseCertificateMemo")));
			}

			if(obj.has("workProofImgsArrs")){
				ll.addView(createPicItem("营业执照、合伙协议、工作证明图片", obj.getJSONArray("workProofImgsArrs")));
			}
			if(obj.has("remarks")){
				ll.addView(createRemarkItem("抵押人配偶工作证明备注", obj.getString("remarks")));
			}

			if(obj.has("incomeBillImgsArrs")){
				ll.addView(createPicItem("抵押人配偶主体流水图片", obj.getJSONArray("incomeBillImgsArrs")));
			}
			if(obj.has("incomeBillMemo")){
				ll.addView(createRemarkItem("抵押人配偶主体流水备注", obj.getString("incomeBillMemo")));
			}

			if(obj.has("creditImgsArrs")){
				ll.addView(createPicItem("抵押人配偶征信图片", obj.getJSONArray("creditImgsArrs")));
			}
			if(obj.has("memo")){
				ll.addView(createRemarkItem("抵押人配偶备注", obj.getString("memo")));
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ApplyInfo", "addMortCouple Exception=========="+e.getLocalizedMessage());
		}
	}
	
	/**
	 * Mortgagor section. It starts with the relation to the borrower, shows both marriageStatus
	 * and marriage under the same label when both are present, and closes with beizhu.
	 */
	private void addMort(JSONObject obj){
		try {
			ll.addView(createHeadItem("抵押人信息"));

			if(obj.has("relation")){
				ll.addView(createTextItem("抵押人与借款人关系", obj.getString("relation")));
			}
			if(obj.has("name")){
				ll.addView(createTextItem("抵押人姓名", obj.getString("name")));
			}
			if(obj.has("idNo")){
				ll.addView(createTextItem("抵押人身份证号", obj.getString("idNo")));
			}
			if(obj.has("mobile")){
				ll.addView(createTextItem("抵押人电话", obj.getString("mobile")));
			}
			if(obj.has("marriageStatus")){
				ll.addView(createTextItem("抵押人婚姻状况", obj.getString("marriageStatus")));
			}
			if(obj.has("address")){
				String addstr = obj.getString("address");
				if(obj.has("addressInfo")){
					addstr += obj.getString("addressInfo");
				}
				ll.addView(createTextItem("抵押人地址", addstr));
			}
			if(obj.has("marriage")){
				ll.addView(createTextItem("抵押人婚姻状况", obj.getString("marriage")));
			}
			if(obj.has("idCardImgsArrs")){
				ll.addView(createPicItem("抵押人身份证图片", obj.getJSONArray("idCardImgsArrs")));
			}

			if(obj.has("householdRegistrationImgsArrs")){
				ll.addView(createPicItem("抵押人户口本图片", obj.getJSONArray("householdRegistrationImgsArrs")));
			}
			if(obj.has("marriageCertificateImgsArrs")){
				ll.addView(createPicItem("抵押人婚姻证明图片", obj.getJSONArray("marriageCertificateImgsArrs")));
			}
			if(obj.has("houseCertificateImgsArrs")){
				ll.addView(createPicItem("抵押人房产证图片", obj.getJSONArray("houseCertificateImgsArrs")));
			}
			if(obj.has("houseCertificateMemo")){
				ll.addView(createRemarkItem("抵押人房产备注", obj.getString("houseCertificateMemo")));
			}

			if(obj.has("workProofImgsArrs")){
				ll.addView(createPicItem("营业执照、合伙协议、工作证明图片", obj.getJSONArray("workProofImgsArrs")));
			}
			if(obj.has("remarks")){
				ll.addView(createRemarkItem("抵押人工作证明备注", obj.getString("remarks")));
			}

			if(obj.has("incomeBillImgsArrs")){
				ll.addView(createPicItem("抵押人主体流水图片", obj.getJSONArray("incomeBillImgsArrs")));
			}
			if(obj.has("incomeBillMemo")){
				ll.addView(createRemarkItem("抵押人主体流水备注", obj.getString("incomeBillMemo")));
			}
			if(obj.has("creditImgsArrs")){
				ll.addView(createPicItem("抵押人征信图片", obj.getJSONArray("creditImgsArrs")));
			}
			if(obj.has("beizhu")){
				ll.addView(createRemarkItem("抵押人备注", obj.getString("beizhu")));
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ApplyInfo", "addMort Exception=========="+e.getLocalizedMessage());
		}
	}
	
	/**
	 * Borrower's spouse section, built like the other spouse sections but ending with the credit
	 * photos, with no memo row.
	 */
	private void addBorrowerCouple(JSONObject obj){
		try {
			ll.addView(createHeadItem("借款人配偶信息"));
			if(obj.has("name")){
				ll.addView(createTextItem("借款人配偶姓名", obj.getString("name")));
			}
			if(obj.has("idNo")){
				ll.addView(createTextItem("借款人配偶身份证号", obj.getString("idNo")));
			}
			if(obj.has("mobile")){
				ll.addView(createTextItem("借款人配偶电话", obj.getString("mobile")));
			}
			if(obj.has("idCardImgsArrs")){
				ll.addView(createPicItem("借款人配偶身份证图片", obj.getJSONArray("idCardImgsArrs")));
			}
			if(obj.has("householdRegistrationImgsArrs")){
				ll.addView(createPicItem("借款人配偶户口本图片", obj.getJSONArray("householdRegistrationImgsArrs")));
			}
			if(obj.has("marriageCertificateImgsArrs")){
				ll.addView(createPicItem("借款人配偶婚姻证明图片", obj.getJSONArray("marriageCertificateImgsArrs")));
			}
			if(obj.has("houseCertificateImgsArrs")){
				ll.addView(createPicItem("借款人配偶房产证图片", obj.getJSONArray("houseCertificateImgsArrs")));
			}
			if(obj.has("houseCertificateMemo")){
				ll.addView(createRemarkItem("借款人配偶房产备注", obj.getString("houseCertificateMemo")));
			}

			if(obj.has("workProofImgsArrs")){
				ll.addView(createPicItem("营业执照、合伙协议、工作证明图片", obj.getJSONArray("workProofImgsArrs")));
			}
			if(obj.has("remarks")){
				ll.addView(createRemarkItem("借款人配偶工作证明备注", obj.getString("remarks")));
			}

			if(obj.has("incomeBillImgsArrs")){
				ll.addView(createPicItem("借款人配偶主体流水图片", obj.getJSONArray("incomeBillImgsArrs")));
			}
			if(obj.has("incomeBillMemo")){
				ll.addView(createRemarkItem("借款人配偶主体流水备注", obj.getString("incomeBillMemo")));
			}

			if(obj.has("creditImgsArrs")){
				ll.addView(createPicItem("借款人配偶征信图片", obj.getJSONArray("creditImgsArrs")));
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ApplyInfo", "addBorrowerCouple Exception=========="+e.getLocalizedMessage());
		}
	}
	
	/**
	 * Borrower section. After the address it adds one other contact (name, relation, phone) and
	 * the marriage status, then the document photos and remarks, and memo last.
	 */
	private void addBorrower(JSONObject obj){
		try {
			ll.addView(createHeadItem("借款人信息"));
			if(obj.has("name")){
				ll.addView(createTextItem("借款人姓名", obj.getString("name")));
			}
			if(obj.has("idNo")){
				ll.addView(createTextItem("借款人身份证号", obj.getString("idNo")));
			}
			if(obj.has("mobile")){
				ll.addView(createTextItem("借款人电话", obj.getString("mobile")));
			}
			if(obj.has("address")){
				String addstr = obj.getString("address");
				if(obj.has("addressInfo")){
					addstr += obj.getString("addressInfo");
				}
				ll.addView(createTextItem("借款人地址", addstr));
			}
			if(obj.has("relation1Name")){
				ll.addView(createTextItem("其他联系人姓名", obj.getString("relation1Name")));
			}
			if(obj.has("relation1")){
				ll.addView(createTextItem("与申请人关系", obj.getString("relation1")));
			}
			if(obj.has("relation1Mobile")){
				ll.addView(createTextItem("其他联系人电话", obj.getString("relation1Mobile")));
			}
			if(obj.has("marriage")){
				ll.addView(createTextItem("借款人婚姻状况", obj.getString("marriage")));
			}
			if(obj.has("idCardImgsArrs")){
				ll.addView(createPicItem("借款人身份证图片", obj.getJSONArray("idCardImgsArrs")));
			}
			if(obj.has("householdRegistrationImgsArrs")){
				ll.addView(createPicItem("借款人户口本图片", obj.getJSONArray("householdRegistrationImgsArrs")));
			}
			if(obj.has("marriageCertificateImgsArrs")){
				ll.addView(createPicItem("借款人婚姻证明图片", obj.getJSONArray("marriageCertificateImgsArrs")));
			}
			if(obj.has("houseCertificateImgsArrs")){
				ll.addView(createPicItem("借款人房产证图片", obj.getJSONArray("houseCertificateImgsArrs")));
			}
			if(obj.has("houseCertificateMemo")){
				ll.addView(createRemarkItem("借款人房产备注", obj.getString("houseCertificateMemo")));
			}

			if(obj.has("workProofImgsArrs")){
				ll.addView(createPicItem("营业执照、合伙协议、工作证明图片", obj.getJSONArray("workProofImgsArrs")));
			}
			if(obj.has("remarks")){
				ll.addView(createRemarkItem("借款人工作证明备注", obj.getString("remarks")));
			}


			if(obj.has("incomeBillImgsArrs")){
				ll.addView(createPicItem("借款人主体流水图片", obj.getJSONArray("incomeBillImgsArrs")));
			}
			if(obj.has("incomeBillMemo")){
				ll.addView(createRemarkItem("借款人主体流水备注", obj.getString("incomeBillMemo")));
			}

			if(obj.has("creditImgsArrs")){
				ll.addView(createPicItem("借款人征信图片", obj.getJSONArray("creditImgsArrs")));
			}
			if(obj.has("memo")){
				ll.addView(createRemarkItem("借款人备注", obj.getString("memo")));
			}


		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ApplyInfo", "addBorrower Exception=========="+e.getLocalizedMessage());
		}
	}
	
	/**
	 * Reuses the picture section layout but fills its grid with VGridAdapter. Entries are read
	 * with getString, so a non-string entry is converted to text.
	 */
	private View createVideoItem(String text, JSONArray ja){
		View view = LayoutInflater.from(this).inflate(R.layout.applyinfo_pics, null);

		try {
			TextView title = (TextView) view.findViewById(R.id.title);
			GridViewInScroll gridview = (GridViewInScroll) view.findViewById(R.id.gridview);
			
			title.setText(text);

			List<String> list=new ArrayList<String>();
			for(int i=0;i<ja.length();i++){
				list.add(ja.getString(i));
			}
			videogridadapter=new VGridAdapter(this,list);
			gridview.setAdapter(videogridadapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * One titled remark block; the value is shown as sent, including an empty string.
	 */
	private View createRemarkItem(String title, String remark){
		View view = LayoutInflater.from(this).inflate(R.layout.applyinfo_remark, null);
		try {
			TextView remark_title = (TextView) view.findViewById(R.id.remark_title);
			TextView remark_tv = (TextView) view.findViewById(R.id.remark_tv);
			remark_title.setText(title);
			remark_tv.setText(remark);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	

	/**
	 * Titled picture grid. Entries are taken as get(i).toString(), and a JSON error leaves the
	 * title without a grid adapter.
	 */
	private View createPicItem(String text, JSONArray ja){
		View view = LayoutInflater.from(this).inflate(R.layout.applyinfo_pics, null);

		try {
			TextView title = (TextView) view.findViewById(R.id.title);
			GridViewInScroll gridview = (GridViewInScroll) view.findViewById(R.id.gridview);
			title.setText(text);

			ArrayList<String> list=new ArrayList<String>();
			for(int i=0;i<ja.length();i++){
				list.add(ja.get(i).toString());
			}
			gridadapter=new GridAdapter(this, list);
			gridview.setAdapter(gridadapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return view;
	}
	
	/**
	 * One label/value row; the caller decides whether the value is shown at all.
	 */
	private View createTextItem(String key, String value){
		View view = LayoutInflater.from(this).inflate(R.layout.applyinfo_text, null);
		try {
			TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
			TextView value_tv = (TextView) view.findViewById(R.id.value_tv);
			title_tv.setText(key);
			value_tv.setText(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Grid of picture thumbnails for the read-only sections. Tapping a tile opens Ap.imageViewer
	 * over the grid's whole list at that picture. getView inflates a new view each time and does
	 * not reuse convertView.
	 */
	public class GridAdapter extends BaseAdapter {
		private ArrayList<String> list;
		private LayoutInflater layoutInflater;
		public GridAdapter(Context context, ArrayList<String> _list){
			list = _list;
			layoutInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if(layoutInflater != null){
				view = layoutInflater.inflate(R.layout.applyinfo_picgrid_item, null);
				ImageView iv = (ImageView) view.findViewById(R.id.iv);

				Glide.with(getApplicationContext()).load(list.get(position) + Ap.imageThumb).into(iv);

				final int pos = position;
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Ap.imageViewer(ApplyInfo.this,list,list.get(pos));
					}
				});
			}
			return view;
		}
	}
	
	/**
	 * Section header row. Unlike the other builders it has no try/catch.
	 */
	private View createHeadItem(String text){
		View view = LayoutInflater.from(this).inflate(R.layout.applyinfo_head, null);
		TextView head_tv = (TextView)view.findViewById(R.id.head_tv);
		head_tv.setText(text);
		return view;
	}
	
	/**
	 * Fetches the record for a reviewer role, sending id, checkEnname and idCheckList. A good
	 * reply goes to case 1 with the dialog still showing, and the timer there dismisses it.
	 */
	private void getInfoForRole(){
		if (Ap.isNetworkConnected()) {
		waitingDialog = new WaitingDialog(this);
		waitingDialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String strUrlPath = getString(R.string.dataserviceurl)
							+ getString(R.string.inter_getapplyinfo_forrole);

					Map<String, String> params = new HashMap<>();
					params.put("id", id);
					params.put("checkEnname", checkEnname);
					params.put("idCheckList", idCheckList);
					
					String strResult = Ap.submitPostData(strUrlPath, params,true);

					if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
						Message message = Message.obtain();
						message.what = 1;
						message.obj = strResult;
						messageHandler.sendMessage(message);
					}else{
						waitingDialog.dismiss();
						Message message = Message.obtain();
						message.what = 9;
						message.obj = "";
						messageHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					waitingDialog.dismiss();
					Log.e("getInfoForRole", "getInfo 异常=="+ e.getLocalizedMessage());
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
	 * Fetches the full record with isAll "true" and hands the reply to case 1, just as
	 * getInfoForRole does.
	 */
	private void getInfo(){
		if (Ap.isNetworkConnected()) {
		waitingDialog = new WaitingDialog(this);
		waitingDialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String strUrlPath = getString(R.string.dataserviceurl)
							+ getString(R.string.inter_getapplyinfo_new);

					Map<String, String> params = new HashMap<>();
					params.put("id", id);
					params.put("isAll", "true");
					
					String strResult = Ap.submitPostData(strUrlPath, params,true);

					if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
						Message message = Message.obtain();
						message.what = 1;
						message.obj = strResult;
						messageHandler.sendMessage(message);
					}else{
						waitingDialog.dismiss();
						Message message = Message.obtain();
						message.what = 9;
						message.obj = "";
						messageHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					waitingDialog.dismiss();
					Log.e("getInfo", "getInfo 异常=="+ e.getLocalizedMessage());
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
	 * Missing string extras come back null, which the null checks in onCreate handle; missing
	 * boolean extras default to false.
	 */
	private void getIntentParams() {
		id = getIntent().getStringExtra("id");
		checkEnname = getIntent().getStringExtra("checkEnname");
		idCheckList = getIntent().getStringExtra("idCheckList");
		isSupple = getIntent().getBooleanExtra("isSupple", false);
		hasContract = getIntent().getStringExtra("hasContract");
		isRiskAudit = getIntent().getBooleanExtra("isRiskAudit",false);
	}

	/**
	 * Timer thread used only for the delayed dismiss after case 1, and cancelled in onDestroy.
	 */
	Timer timer = new Timer();

	/**
	 * Dismisses the current dialog when it fires; a null check guards the case where no dialog was
	 * ever created.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if(waitingDialog!=null){
				waitingDialog.dismiss();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops a pending dismiss from firing after the activity is destroyed.
		if (timer != null){
			timer.cancel();
		}
	}
}
