/*
 * Two-row version of the loan-purpose choice: the rows map to consumeType 1 and 3. saveType posts
 * id, loansType "1" and consumeType as one JSON "param" field on a worker thread while a waiting
 * dialog shows. The reply reaches MessageHandler on the main looper as what 1 when it begins with
 * "{", and as what 9 otherwise or on an exception. When ret is the success code, the handler marks
 * the draft and repair lists for refresh, starts InputMenuActivity with the same values and
 * finishes; otherwise it shows the server message or a fixed error.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoanTypeSelect2 extends BaseActivity {

	ImageButton im_titlebar_left;
	private Handler messageHandler;
	WaitingDialog waitingDialog;

	RelativeLayout rl1;
	RelativeLayout rl2;

	private String id = "";
	private boolean needSave = false;// 保存需要参数

	private String consumeType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, and id is null when the caller sends no "id"
		// extra.
		getIntentParams();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loantypeselect2);
		waitingDialog = new WaitingDialog(this);

		initView();
		Looper looper = Looper.getMainLooper();
		// Row taps are handled only after onCreate returns, so messageHandler is set before any
		// saveType call uses it.
		messageHandler = new MessageHandler(looper);
	}

	/**
	 * 处理后台返回的数据
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 保存请求返回
			case 1: {
				try {
					// A reply that is not valid JSON, or that lacks "ret" or "message", throws
					// here. The catch below only logs it, so the user sees no toast in that case.
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");
					if (code.equals(String.valueOf(Ap.SuccessCode))) {// 处理成功
						Ap.refreshDraftList = true;
						Ap.refreshRepairList = true;
						// InputMenuActivity receives loansType "1" together with the saved id and
						// consumeType.
						startActivity(new Intent(LoanTypeSelect2.this,
								InputMenuActivity.class).putExtra("id", id)
								.putExtra("loansType", "1")
								.putExtra("consumeType", consumeType));
						finish();
					} else {// 处理失败
						if (mess != null && !"".equals(mess)) {// 如果后台返回错误信息
							AppToast.show(mess);
						} else {
							AppToast.show(getString(R.string.backdataerror));
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
				break;
			case 2: {
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");
					// For what 2, a success reply does nothing; only a failure shows a toast.
					if (!code.equals(String.valueOf(Ap.SuccessCode))) {// 处理失败
						if (mess != null && !"".equals(mess)) {// 如果后台返回错误信息
							AppToast.show(mess);
						} else {
							AppToast.show(getString(R.string.backdataerror));
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
				break;
			case 9:
				AppToast.show(getString(R.string.backdataerror));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 保存借款类型
	 */
	private void saveType() {
		if (Ap.isNetworkConnected()) {
			// A fresh dialog is created on every tap, and the worker thread dismisses whichever
			// dialog the field then holds.
			waitingDialog = new WaitingDialog(this);
			waitingDialog.show();
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// run executes on a worker thread, and it sends results to the UI only as
						// messages to messageHandler.
						String strUrlPath = getString(R.string.dataserviceurl)
								+ getString(R.string.inter_saveinput);
						JSONObject obj = new JSONObject();
						obj.put("id", id);
						obj.put("loansType", "1");
						obj.put("consumeType", consumeType);
						Map<String, String> params = new HashMap<String, String>();
						params.put("param", obj.toString());
						String strResult = Ap.submitPostData(strUrlPath,
								params, true);
						Log.e("saveType", "strResult========" + strResult);
						// A null reply stops at the null check before startsWith runs. Any reply
						// that does not start with "{" becomes what 9.
						if (!"".equals(strResult) && strResult != null
								&& strResult.startsWith("{")) {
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
					} catch (Exception ex) {
						// Errors while building the JSON or posting it are shown to the user as
						// the fixed error, through what 9.
						ex.printStackTrace();
						waitingDialog.dismiss();
						Log.e("saveType",
								"saveType 异常==" + ex.getLocalizedMessage());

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
	 * 初始化控件
	 */
	private void initView() {
		im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
		im_titlebar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);

		rl1.setOnClickListener(listener);
		rl2.setOnClickListener(listener);
	}

	/**
	 * 触发事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// rl2 sends code "3", so this screen never sends consumeType "2".
			switch (v.getId()) {
			case R.id.rl1:
				consumeType = "1";
				saveType();
				break;
			case R.id.rl2:
				consumeType = "3";
				saveType();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取请求参数
	 */
	private void getIntentParams() {
		// needSave defaults to false when the extra is absent.
		id = getIntent().getStringExtra("id");
		needSave = getIntent().getBooleanExtra("needSave", false);
	}
}
