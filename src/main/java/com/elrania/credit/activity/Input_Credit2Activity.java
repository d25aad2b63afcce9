/*
 * Collects credit-report images in four groups and saves them to a data service; the saved JSON
 * files the groups under personal, personalPartner, guarantor and guarantorPartner. Each group
 * pairs a list of server URIs with a row of tiles that ends in an add tile. A picture from the
 * camera or the album goes through compress and then uploadFile, with one background thread per
 * image. Worker threads report by message code to MessageHandler on the main looper. The handler
 * shows each finished upload batch in selection order, fills a record loaded by getData, or closes
 * the screen after submitStep saves.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppPreferences;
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
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Input_Credit2Activity extends BaseActivity {

	ImageButton im_titlebar_left;
	Button save_btn;
	/**
	 * Sections that fillData shows or hides from the loaded marriage and guarantor fields; their
	 * picture rows are filled either way.
	 */
	LinearLayout couple_ll, bz_ll, bzcouple_ll;
	/**
	 * One row per group, numbered 1 to 4. The last child is the add tile while the row holds fewer
	 * than 80 pictures, and showPhoto relies on that when it inserts.
	 */
	LinearLayout cre1pic_ll, cre2pic_ll,cre3pic_ll,cre4pic_ll;

	/**
	 * Bound to the main looper, so worker threads hand their results back through it and views are
	 * touched only in handleMessage.
	 */
	private Handler messageHandler;
	WaitingDialog waitingDialog;

	/**
	 * Server URIs per group, in tile order. These lists, not the views, are what submitStep sends
	 * and what the image viewer pages through.
	 */
	private ArrayList<String> cre1Selected = new ArrayList<String>();
	private ArrayList<String> cre2Selected = new ArrayList<String>();
	private ArrayList<String> cre3Selected = new ArrayList<String>();
	private ArrayList<String> cre4Selected = new ArrayList<String>();
	/**
	 * Each group has an album code and a capture code; onActivityResult maps the returned code
	 * back to the group number passed to compress.
	 */
	public static final int CRE1_RESULT_ALBUM = 2029;
	public static final int CRE1_RESULT_CAPTURE = 2030;
	public static final int CRE2_RESULT_ALBUM = 2031;
	public static final int CRE2_RESULT_CAPTURE = 2032;
	public static final int CRE3_RESULT_ALBUM = 2033;
	public static final int CRE3_RESULT_CAPTURE = 2034;
	public static final int CRE4_RESULT_ALBUM = 2035;
	public static final int CRE4_RESULT_CAPTURE = 2036;

	/**
	 * Target file of the most recent camera launch, set by openCaptureActivity and read when the
	 * capture result returns.
	 */
	private String path = "";
	/**
	 * Read from the launching intent, so any of them is null when its extra is absent. A null or
	 * empty orderid means a new record: nothing is loaded and no id is sent.
	 */
	private String orderid = "", loansType = "", consumeType = "";

	/**
	 * Example layout: external storage + "/elrania/", then "Caches/", "Images/" and "capture/"
	 * appended in turn. Each prefix ends with "/", so the next format can append directly.
	 */
	public static final String BASE_STROAGE_PATH = String.format("%1$s/elrania/", Environment.getExternalStorageDirectory().getPath());
	public static final String CACHE_STROAGE_PATH = String.format("%1$sCaches/", BASE_STROAGE_PATH);
	public static final String CACHE_IMAGE_STROAGE_PATH = String.format("%1$sImages/", CACHE_STROAGE_PATH);
	public static final String STROAGE_CAPTURE = String.format("%1$scapture/", CACHE_IMAGE_STROAGE_PATH);
	/**
	 * Upload results of the current batch, keyed by position in the selection; a TreeMap, so
	 * iteration follows position rather than arrival order.
	 */
	private TreeMap<Integer, String> mSortImages = new TreeMap<Integer, String>();
	/**
	 * Bundle key under which each upload message carries the size of its batch.
	 */
	private String TOTAL_COUNT = "total_count";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Intent extras are read first, so the orderid check later in onCreate sees the passed
		// value.
		getIntentParams();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_credit);

		// 处理 及 初始化相关服务
		initPhotoError();

		waitingDialog = new WaitingDialog(Input_Credit2Activity.this);

		initView();

		// The handler has to exist before getData starts its thread, because that thread posts to
		// it.
		Looper looper = Looper.getMainLooper();
		messageHandler = new MessageHandler(looper);

		// Null fails the second test and empty fails the first, so only a real id starts the load.
		if (!"".equals(orderid) && orderid != null) {
			getData();
		}

	}

	/**
	 * Fetches an existing application by orderid on a worker thread. A reply that begins with "{"
	 * reaches the handler as code 3 for fillData; an empty, null or non-JSON reply, or an
	 * exception, reaches it as code 9. With no network only a toast appears.
	 */
	private void getData() {
		if (Ap.isNetworkConnected()) {
			waitingDialog.show();
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_getapplyinfo);
						Map<String, String> params = new HashMap<String, String>();
						params.put("id", orderid);

						String strResult = Ap.submitPostData(strUrlPath, params, true);
						Log.e("getData", "strResult========" + strResult);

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

					} catch (Exception e) {
						e.printStackTrace();
						waitingDialog.dismiss();
						Log.e("getData", "getInfo 异常==" + e.getLocalizedMessage());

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
	 * Adds one already-uploaded URI to group whichOne by appending it to the list and inserting a
	 * tile just before the last child, the add tile. At 81 children (80 pictures plus the tile)
	 * the last child is removed. Example: 79 pictures plus the tile make 80 children; one more
	 * insert gives 81 and the add tile goes. Other group numbers do nothing.
	 */
	private void showPhoto(String image, int whichOne) {

		if (whichOne == 1) {

			cre1Selected.add(image);

			cre1pic_ll.addView(createPicView(image, 1), cre1pic_ll.getChildCount() - 1);

			if (cre1pic_ll.getChildCount() == 81) {
				cre1pic_ll.removeViewAt(cre1pic_ll.getChildCount() - 1);
			}

		} else if (whichOne == 2) {

			cre2Selected.add(image);

			cre2pic_ll.addView(createPicView(image, 2), cre2pic_ll.getChildCount() - 1);

			if (cre2pic_ll.getChildCount() == 81) {
				cre2pic_ll.removeViewAt(cre2pic_ll.getChildCount() - 1);
			}
		}else if (whichOne == 3) {

			cre3Selected.add(image);

			cre3pic_ll.addView(createPicView(image, 3), cre3pic_ll.getChildCount() - 1);

			if (cre3pic_ll.getChildCount() == 81) {
				cre3pic_ll.removeViewAt(cre3pic_ll.getChildCount() - 1);
			}
		}else if (whichOne == 4) {

			cre4Selected.add(image);

			cre4pic_ll.addView(createPicView(image, 4), cre4pic_ll.getChildCount() - 1);

			if (cre4pic_ll.getChildCount() == 81) {
				cre4pic_ll.removeViewAt(cre4pic_ll.getChildCount() - 1);
			}
		}

	}

	/**
	 * Saves all four groups on a worker thread, sending the JSON as the single form field param.
	 * Every group is included, as an empty array when it has no pictures, so the request always
	 * carries the full current set. A reply starting with "{" goes to the handler as code 1;
	 * anything else goes as code 9.
	 */
	private void submitStep() {
		if (Ap.isNetworkConnected()) {
			waitingDialog = new WaitingDialog(Input_Credit2Activity.this);
			waitingDialog.show();
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_saveinput);

						JSONObject obj = new JSONObject();
						obj.put("moduleNum", "6");
						// A new record sends no id; the id in the reply is what case 1 hands back
						// to the caller.
						if (!"".equals(orderid) && orderid != null) {
							obj.put("id", orderid);
						}

						// org.json's put with a null value removes the key, so a missing intent
						// extra leaves loansType or consumeType out of the request.
						obj.put("loansType", loansType);
						obj.put("consumeType", consumeType);
						obj.put("isSubmitAudit", "1");

						obj.put("idUser", AppPreferences.loadUserID());
						obj.put("nameUser", AppPreferences.loadUserRealName());

						obj.put("idOffice", AppPreferences.loadOfficeCode());
						obj.put("nameOffice", AppPreferences.loadOfficeName());

						// personal
						JSONObject personalObj = new JSONObject();

						// creditImgsArrs
						if (cre1Selected.size() > 0) {
							JSONArray picja = new JSONArray();
							for (int i = 0; i < cre1Selected.size(); i++) {
								picja.put(cre1Selected.get(i));
							}
							personalObj.put("creditImgsArrs", picja);
						}else{
							JSONArray picja = new JSONArray();
							personalObj.put("creditImgsArrs", picja);
						}

						// personalPartner
						if (cre2Selected.size() > 0) {
							JSONArray picja = new JSONArray();
							for (int i = 0; i < cre2Selected.size(); i++) {
								picja.put(cre2Selected.get(i));
							}
							JSONObject coupleObj = new JSONObject();
							coupleObj.put("creditImgsArrs", picja);
							personalObj.put("personalPartner", coupleObj);
						}else{
							JSONArray picja = new JSONArray();
							JSONObject coupleObj = new JSONObject();
							coupleObj.put("creditImgsArrs", picja);
							personalObj.put("personalPartner", coupleObj);
						}

						obj.put("personal", personalObj);

						// guarantor
						JSONObject guarObj = new JSONObject();
						 if (cre3Selected.size() > 0) {
							JSONArray picja = new JSONArray();
							for (int i = 0; i < cre3Selected.size(); i++) {
								picja.put(cre3Selected.get(i));
							}
							guarObj.put("creditImgsArrs", picja);
						 }else{
							 JSONArray picja = new JSONArray();
							 guarObj.put("creditImgsArrs", picja);
						 }
						 
						 // guarantorPartner
						 if (cre4Selected.size() > 0) {
							 JSONArray picja = new JSONArray();
							 for (int i = 0; i < cre4Selected.size(); i++) {
							 picja.put(cre4Selected.get(i));
							 }
							 JSONObject bzcoupleobj = new JSONObject();
							 bzcoupleobj.put("creditImgsArrs", picja);
							 guarObj.put("guarantorPartner", bzcoupleobj);
						 }else{
							 JSONArray picja = new JSONArray();
							 JSONObject bzcoupleobj = new JSONObject();
							 bzcoupleobj.put("creditImgsArrs", picja);
							 guarObj.put("guarantorPartner", bzcoupleobj);
						 }
						 obj.put("guarantor", guarObj);


						Map<String, String> params = new HashMap<String, String>();
						params.put("param", obj.toString());

						Log.e("case 1", "obj.toString()========" + obj.toString());

						String strResult = Ap.submitPostData(strUrlPath, params, true);
						Log.e("submitStep", "strResult========" + strResult);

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

					} catch (Exception e) {
						e.printStackTrace();
						waitingDialog.dismiss();
						Log.e("submitStep", "initData 异常==" + e.getLocalizedMessage());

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
	 * Sends one image file to the upload endpoint on its own thread. Every outcome, success or
	 * failure, posts a code 2 message with the group in arg1, the position in arg2 and the batch
	 * size in the data bundle, so case 2 can tell when a batch is complete. A new dialog is made
	 * only when none is showing.
	 */
	private void uploadFile(String pathstr, int whichone, int postion, int totalCount) {
		if (Ap.isNetworkConnected()) {

			if (!waitingDialog.isShowing()) {
				waitingDialog = new WaitingDialog(Input_Credit2Activity.this);
				waitingDialog.show();
			}

			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_uploadpic) + "uris";

						Map<String, String> map = new HashMap<String, String>();
						Map<String, File> filemap = new HashMap<String, File>();
						// No plain form fields are sent, only the file under the key "0".
						filemap.put("0", new File(pathstr));

						String strResult = Ap.postFile(strUrlPath, map, filemap);
						Log.e("uploadFile", "strResult========" + strResult);

						// Any reply that is empty or does not start with "{" is treated as a
						// failure and reported with code 2 under its position, so that its batch
						// still completes.
						if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {

							Message message = Message.obtain();
							message.what = 2;
							message.obj = strResult;
							message.arg1 = whichone;
							message.arg2 = postion;
							Bundle bundle = new Bundle();
							bundle.putInt(TOTAL_COUNT, totalCount);
							message.setData(bundle);
							messageHandler.sendMessage(message);

						} else {

							Message message = Message.obtain();
							message.what = 2;
							message.obj = "";
							message.arg1 = whichone;
							message.arg2 = postion;
							message.getData().putInt(TOTAL_COUNT, totalCount);
							messageHandler.sendMessage(message);
						}

					} catch (Exception e) {
						e.printStackTrace();
						Log.e("uploadFile", "getInfo 异常==" + e.getLocalizedMessage());

						Message message = Message.obtain();
						message.what = 2;
						message.obj = "";
						message.arg1 = whichone;
						message.arg2 = postion;
						message.getData().putInt(TOTAL_COUNT, totalCount);
						messageHandler.sendMessage(message);
					} finally {
						// Each upload thread dismisses the dialog when it ends, whatever the
						// outcome.
						if (waitingDialog != null) {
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

	/**
	 * Builds a picture tile for a server URI. The thumbnail loads from the URI with Ap.imageThumb
	 * appended. A tap opens Ap.imageViewer over the group's whole list, starting at this URI. The
	 * delete icon asks for confirmation through showDelPop.
	 */
	private View createPicView(String pathstr, final int whichone) {
		LayoutInflater flater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = flater.inflate(R.layout.addpic_view, null);
		ImageView add = (ImageView) view.findViewById(R.id.add);
		final ImageView del = (ImageView) view.findViewById(R.id.del);

		Glide.with(getApplicationContext()).load(pathstr + Ap.imageThumb).into(add);

		// 图片点击事件
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (whichone == 1) {

					Ap.imageViewer(Input_Credit2Activity.this, cre1Selected, pathstr);

				} else if (whichone == 2) {

					Ap.imageViewer(Input_Credit2Activity.this, cre2Selected, pathstr);

				}else if (whichone == 3) {

					Ap.imageViewer(Input_Credit2Activity.this, cre3Selected, pathstr);

				}else if (whichone == 4) {

					Ap.imageViewer(Input_Credit2Activity.this, cre4Selected, pathstr);

				}
			}
		});

		// 删除按钮点击事件
		del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDelPop(pathstr, whichone);
			}
		});

		return view;
	}

	/**
	 * Drops pathstr from the group's list, then rebuilds the row from the list as all the picture
	 * tiles followed by a fresh add tile. The rebuild also brings back the add tile if a full row
	 * of 80 had lost it. Exceptions are only printed.
	 */
	private void delPic(String pathstr, int whichone) {
		try {
			if (whichone == 1) {

				for (int i = 0; i < cre1Selected.size(); i++) {
					if (cre1Selected.get(i).equals(pathstr)) {
						cre1Selected.remove(i);
					}
				}

				cre1pic_ll.removeAllViews();

				for (int i = 0; i < cre1Selected.size(); i++) {
					cre1pic_ll.addView(createPicView(cre1Selected.get(i), 1));
				}
				cre1pic_ll.addView(createAddView(1));

			} else if (whichone == 2) {

				for (int i = 0; i < cre2Selected.size(); i++) {
					if (cre2Selected.get(i).equals(pathstr)) {
						cre2Selected.remove(i);
					}
				}

				cre2pic_ll.removeAllViews();

				for (int i = 0; i < cre2Selected.size(); i++) {
					cre2pic_ll.addView(createPicView(cre2Selected.get(i), 2));
				}
				cre2pic_ll.addView(createAddView(2));
			}else if (whichone == 3) {

				for (int i = 0; i < cre3Selected.size(); i++) {
					if (cre3Selected.get(i).equals(pathstr)) {
						cre3Selected.remove(i);
					}
				}

				cre3pic_ll.removeAllViews();

				for (int i = 0; i < cre3Selected.size(); i++) {
					cre3pic_ll.addView(createPicView(cre3Selected.get(i), 3));
				}
				cre3pic_ll.addView(createAddView(3));
			}else if (whichone == 4) {

				for (int i = 0; i < cre4Selected.size(); i++) {
					if (cre4Selected.get(i).equals(pathstr)) {
						cre4Selected.remove(i);
					}
				}

				cre4pic_ll.removeAllViews();

				for (int i = 0; i < cre4Selected.size(); i++) {
					cre4pic_ll.addView(createPicView(cre4Selected.get(i), 4));
				}
				cre4pic_ll.addView(createAddView(4));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示删除的popWindow
	 * 
	 * @param pathstr 要删除的图片地址
	 * @param whichone 图片所属分组
	 */
	private void showDelPop(final String pathstr, final int whichone) {
		// 获取自定义布局文件dialog_popwindow.xml的视图
		View popView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_popwindow, null);
		// 创建PopupWindow实例，宽高均铺满
		final PopupWindow popWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 控制popupwindow点击屏幕其他地方消失
		popWindow.setFocusable(true);
		// 重置背景颜色
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		popWindow.setBackgroundDrawable(dw);
		// 設置popwindow出現和消失動畫
		popWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 显示位置
		popWindow.showAtLocation((View) Input_Credit2Activity.this.findViewById(R.id.btn), Gravity.BOTTOM, 0, 0);

		TextView text_tv = (TextView) popView.findViewById(R.id.text_tv);
		text_tv.setText("确认删除?");

		// 删除按钮点击事件
		final Button confirm_btn = (Button) popView.findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only this button changes data; the close button just dismisses.
				delPic(pathstr, whichone);
				popWindow.dismiss();
			}
		});

		Button close = (Button) popView.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		// 设置popWindow的消失监听器
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});

	}

	// 相册选择与拍照的返回结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album results need data. Capture results are checked only through the file at path,
		// because the camera wrote straight to it.
		super.onActivityResult(requestCode, resultCode, data);

		Log.e("onActivityResult", "requestCode ==================" + requestCode);

		if (requestCode == CRE1_RESULT_ALBUM && data != null) {
			try {
				// Each picked path is compressed and uploaded with its index and the list size,
				// which together form one batch for MessageHandler case 2. Example: three picks
				// give positions 0, 1 and 2 with a total of 3.
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for (int i = 0; i < list.size(); i++) {
					compress(list.get(i), 1, i, list.size());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == CRE2_RESULT_ALBUM && data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for (int i = 0; i < list.size(); i++) {
					compress(list.get(i), 2, i, list.size());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == CRE3_RESULT_ALBUM && data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for (int i = 0; i < list.size(); i++) {
					compress(list.get(i), 3, i, list.size());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == CRE4_RESULT_ALBUM && data != null) {
			try {
				ArrayList<String> list = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				for (int i = 0; i < list.size(); i++) {
					compress(list.get(i), 4, i, list.size());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == CRE1_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				// If the camera closed without a photo the file is absent and nothing is uploaded;
				// a capture is always a batch of one, at position 0 with total 1.
				if (file.exists()) {
					compress(path, 1, 0, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == CRE2_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path, 2, 0, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == CRE3_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path, 3, 0, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		} else if (requestCode == CRE4_RESULT_CAPTURE) {
			try {
				File file = new File(path);
				if (file.exists()) {
					compress(path, 4, 0, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RESULT_CAPTURE", "RESULT_CAPTURE=========" + e.getLocalizedMessage());
			}
		}

	}

	/**
	 * Downscales and re-encodes one image, then passes it to uploadFile with the batch data
	 * unchanged. The first decode reads only the bounds to pick a sample size, and the second
	 * decode uses that size.
	 */
	public void compress(String srcPath, int which, int postion, int totalCount) {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float hh = dm.heightPixels;
		float ww = dm.widthPixels;

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 先只读取图片尺寸
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 缩放比：按较长边与屏幕的比值向上取2的次方
		if (w > ww || h > hh) {
			double logCeil = Math.ceil(Math.log(w >= h ? w / ww : h / hh) / Math.log(2.0));
			newOpts.inSampleSize = (int) Math.pow(2.0, logCeil);
		}

		// The re-encoded JPEG goes to a file of the same name in Ap.imgSavePath, so a photo
		// picked from the album stays as it is; the upload sends that copy.
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, Ap.imageQuality, baos);
		System.out.println(baos.toByteArray().length);

		try {
			File fdir = new File(Ap.imgSavePath);
			if (!fdir.exists()) {
				fdir.mkdirs();
			}

			File out = new File(fdir, new File(srcPath).getName());
			FileOutputStream fos = new FileOutputStream(out);
			baos.writeTo(fos);
			fos.close();
			// From here on the upload uses the compressed copy.
			srcPath = out.getPath();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				baos.flush();

				baos.close();

				// The upload runs in finally, so it is attempted even when writing the compressed
				// file failed. In that case the picked file itself is sent.
				uploadFile(srcPath, which, postion, totalCount);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	public String openCaptureActivity(int code) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		verifyDirectory(STROAGE_CAPTURE);

		path = String.format("%1$s%2$s.jpg", STROAGE_CAPTURE, getNameByDate());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		startActivityForResult(intent, code);
		Log.e("", "path======" + path);

		return path;
	}

	/**
	 * 验证文件夹，如果不存在，则创建这个文件夹
	 * 
	 * @param directory 文件夹路径
	 */
	public static void verifyDirectory(String directory) {
		// A plain file that holds the name is deleted so the directory can be made; an existing
		// directory is left as it is.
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
	 * 以系统时间作为图片的名称
	 * 
	 * @return 由当前时间生成的名称
	 */
	public static String getNameByDate() {
		// hh is the 12-hour hour with no AM/PM field, and SS prints the milliseconds with at least
		// two digits.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSS", Locale.getDefault());
		  return dateFormat.format(new Date());
	}

	/**
	 * Offers camera or album for group whichone and maps the choice to that group's request code;
	 * the popup closes after either choice.
	 */
	private void showPicPopwindow(final int whichone) {
		// 获取自定义布局文件selectpic_popwindow.xml的视图
		View popView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.selectpic_popwindow, null);
		// 创建PopupWindow实例，宽高均铺满
		final PopupWindow popWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 控制popupwindow点击屏幕其他地方消失
		popWindow.setFocusable(true);
		// 重置背景颜色
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		popWindow.setBackgroundDrawable(dw);
		// 設置popwindow出現和消失動畫
		popWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 显示位置
		popWindow.showAtLocation((View) Input_Credit2Activity.this.findViewById(R.id.btn), Gravity.BOTTOM, 0, 0);

		// 拍照按钮点击事件
		final Button capture_btn = (Button) popView.findViewById(R.id.capture_btn);
		capture_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (whichone == 1) {
					openCaptureActivity(CRE1_RESULT_CAPTURE);
				} else if (whichone == 2) {
					openCaptureActivity(CRE2_RESULT_CAPTURE);
				}else if (whichone == 3) {
					openCaptureActivity(CRE3_RESULT_CAPTURE);
				}else if (whichone == 4) {
					openCaptureActivity(CRE4_RESULT_CAPTURE);
				}

				popWindow.dismiss();
			}
		});

		// 从相册选择按钮点击事件
		final Button album_btn = (Button) popView.findViewById(R.id.album_btn);
		album_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (whichone == 1) {

					openAlbum(cre1Selected, CRE1_RESULT_ALBUM);

				} else if (whichone == 2) {

					openAlbum(cre2Selected, CRE2_RESULT_ALBUM);

				}else if (whichone == 3) {

					openAlbum(cre3Selected, CRE3_RESULT_ALBUM);

				}else if (whichone == 4) {

					openAlbum(cre4Selected, CRE4_RESULT_ALBUM);

				}
				popWindow.dismiss();

			}
		});

		TextView close = (TextView) popView.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		// 设置popWindow的消失监听器
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});

	}

	// 打开相册选择，选择完成后回到上面类型是RESULT_ALBUM的方法中
	private void openAlbum(ArrayList<String> list, int whichAlbum) {
		// Allows at most 10 pictures per album visit, with multiple selection and the selector's
		// own camera turned off. The result comes back with whichAlbum as the request code.
		int maxCount = 10;
		ImageSelector.builder()
				.useCamera(false) // 设置是否使用拍照
				.setSingle(false) // 设置是否单选
				.setMaxSelectCount(maxCount) // 图片的最大选择数量，小于等于0时，不限数量。
				.start(this, whichAlbum); // 打开相册
	}

	/**
	 * Uses the picture-tile layout with the delete icon hidden; a tap opens the camera or album
	 * choice for its group.
	 */
	private View createAddView(final int whichone) {
		LayoutInflater flater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = flater.inflate(R.layout.addpic_view, null);
		ImageView add = (ImageView) view.findViewById(R.id.add);
		ImageView del = (ImageView) view.findViewById(R.id.del);

		// 图片点击事件
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPicPopwindow(whichone);

			}
		});

		del.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Each row starts with only its add tile, which keeps showPhoto's insert-before-last rule
	 * valid.
	 */
	private void initView() {

		im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);

		im_titlebar_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		couple_ll = (LinearLayout) findViewById(R.id.couple_ll);
		bz_ll = (LinearLayout) findViewById(R.id.bz_ll);
		bzcouple_ll = (LinearLayout) findViewById(R.id.bzcouple_ll);
		cre1pic_ll = (LinearLayout) findViewById(R.id.cre1pic_ll);
		cre2pic_ll = (LinearLayout) findViewById(R.id.cre2pic_ll);
		cre3pic_ll = (LinearLayout) findViewById(R.id.cre3pic_ll);
		cre4pic_ll = (LinearLayout) findViewById(R.id.cre4pic_ll);

		save_btn = (Button) findViewById(R.id.save_btn);

		save_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitStep();
			}
		});

		cre1pic_ll.addView(createAddView(1));
		cre2pic_ll.addView(createAddView(2));
		cre3pic_ll.addView(createAddView(3));
		cre4pic_ll.addView(createAddView(4));
	}

	private void initPhotoError() {
		// android 7.0系统解决拍照的问题
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();

	}

	// 填充数据
	private void fillData(JSONObject obj) {
		try {

			if(obj.has("personal")){
				JSONObject person = obj.getJSONObject("personal");
				
				//creditImgsArrs
				if(person.has("creditImgsArrs")){
					JSONArray cre = person.getJSONArray("creditImgsArrs");
					for (int i = 0; i < cre.length(); i++) {
						showPhoto(cre.get(i).toString(), 1);
					}
				}
				
				if(person.has("marriage")){
					// The value 已婚 shows the partner section; any other value hides it.
					if("已婚".equals(person.getString("marriage"))){
						couple_ll.setVisibility(View.VISIBLE);
					}else{
						couple_ll.setVisibility(View.GONE);
					}
				}
				if(person.has("isGuarantor")){
					// The guarantor section appears only when isGuarantor is "0", and only then
					// does guarantor.marriageStatus decide the guarantor-partner section.
					if("0".equals(person.getString("isGuarantor"))){
						bz_ll.setVisibility(View.VISIBLE);
						
						if(obj.has("guarantor")){
							JSONObject bz = obj.getJSONObject("guarantor");
							if(bz.has("marriageStatus")){
								if("已婚".equals(bz.getString("marriageStatus"))){
									bzcouple_ll.setVisibility(View.VISIBLE);
								}else{
									bzcouple_ll.setVisibility(View.GONE);
								}
							}
						}
						
						
					}else{
						bz_ll.setVisibility(View.GONE);
					}
				}
			}

			// personalPartner and guarantorPartner are read from the top level of the result, next
			// to personal and guarantor.
			if(obj.has("personalPartner")){
				JSONObject couple = obj.getJSONObject("personalPartner");
				//creditImgsArrs
				if(couple.has("creditImgsArrs")){
					JSONArray cre = couple.getJSONArray("creditImgsArrs");
					for (int i = 0; i < cre.length(); i++) {
						showPhoto(cre.get(i).toString(), 2);
					}
				}
			}
			if(obj.has("guarantor")){
				JSONObject bz = obj.getJSONObject("guarantor");
				//creditImgsArrs
				if(bz.has("creditImgsArrs")){
					JSONArray cre = bz.getJSONArray("creditImgsArrs");
					for (int i = 0; i < cre.length(); i++) {
						showPhoto(cre.get(i).toString(), 3);
					}
				}
			}
			if(obj.has("guarantorPartner")){
				JSONObject bzcouple = obj.getJSONObject("guarantorPartner");
				//creditImgsArrs
				if(bzcouple.has("creditImgsArrs")){
					JSONArray cre = bzcouple.getJSONArray("creditImgsArrs");
					for (int i = 0; i < cre.length(); i++) {
						showPhoto(cre.get(i).toString(), 4);
					}
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", "fillData Exception========" + e.getMessage());
		}
	}
	/**
	 * 接收意图参数
	 */
	private void getIntentParams() {
		orderid = getIntent().getStringExtra("id");
		loansType = getIntent().getStringExtra("loansType");
		consumeType = getIntent().getStringExtra("consumeType");
	}


	/**
	 * Runs on the main thread and dispatches on what: 1 is a save reply, 2 is one upload reply, 3
	 * is a loaded record, and 9 is an empty, non-JSON or failed request.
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
						// msg.obj : JSON
						JSONObject rootObj = new JSONObject(msg.obj.toString());
						// A missing ret or message throws JSONException, which the catch below
						// only prints, with no toast.
						String code = rootObj.getString("ret");
						String mess = rootObj.getString("message");
						if (code.equals(String.valueOf(Ap.SuccessCode))) {
							JSONObject resultObj = rootObj.getJSONObject("result");
							String oid = resultObj.getString("id");

							AppToast.show("保存成功!");

							// Result code 1, with the saved id added to this activity's own
							// intent, tells the caller which record was written.
							setResult(1, getIntent().putExtra("id", oid));
							finish();

						}else{
							if(mess!=null&&!"".equals(mess)){
								AppToast.show(mess);
							}else{
								AppToast.show(getString(R.string.backdataerror));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
					break;
				case 2:
					// 失败的上传也计入本批（值为空，不显示），本批才能显示完并清空
					mSortImages.put(msg.arg2, null);
					try {
						// msg.obj : JSON
						JSONObject rootObj = new JSONObject(msg.obj.toString());
						String code = rootObj.getString("ret");
						String mess = rootObj.getString("message");
						if (code.equals(String.valueOf(Ap.SuccessCode))) {
							JSONObject resultObj = rootObj.getJSONObject("result");

							JSONArray picja = resultObj.getJSONArray("uris");

							// Only the first URI in the reply is used; it replaces the null
							// recorded above.
							mSortImages.put(msg.arg2, picja.get(0).toString());

						}else{
							if(mess!=null&&!"".equals(mess)){
								AppToast.show(mess);
							}else{
								AppToast.show(getString(R.string.backdataerror));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						AppToast.show("图片1上传失败");

					}
					int totalCount = msg.getData().getInt(TOTAL_COUNT);

					// 全部上传完成后按选择顺序显示
					if (mSortImages.size() == totalCount) {
						Set<Entry<Integer, String>> entries = mSortImages.entrySet();
						for(Entry<Integer, String> entry : entries) {
							if (entry.getValue() != null) showPhoto(entry.getValue(), msg.arg1);
						}

						mSortImages.clear();

					}
					break;
				case 3:
					try {
						// msg.obj : JSON
						JSONObject rootObj = new JSONObject(msg.obj.toString());
						String code = rootObj.getString("ret");
						String mess = rootObj.getString("message");
						if (code.equals(String.valueOf(Ap.SuccessCode))) {
							JSONObject resultObj = rootObj.getJSONObject("result");
							fillData(resultObj);

						}else{
							if(mess!=null&&!"".equals(mess)){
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
				case 9:
					AppToast.show(getString(R.string.backdataerror));
					break;

			}
		}

	}
}
