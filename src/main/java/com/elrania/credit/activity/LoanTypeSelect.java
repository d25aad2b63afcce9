/*
 * Shows three loan-purpose rows. Tapping a row stores consumeType 1, 2 or 3 and calls saveType. If
 * the network is up, saveType shows a waiting dialog and, on a worker thread, posts id, loansType
 * "2" and consumeType as one JSON "param" field. The reply reaches MessageHandler on the main
 * looper as what 1 when it starts with "{", and as what 9 otherwise or on an exception. When ret
 * is the success code, the handler marks the draft and repair lists for refresh, opens
 * InputMenuActivity with the same three values and finishes; otherwise it shows the server message
 * or a fixed error.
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

public class LoanTypeSelect extends BaseActivity {

	ImageButton im_titlebar_left;
	private Handler messageHandler;
	WaitingDialog waitingDialog;

	RelativeLayout rl1;
	RelativeLayout rl2;
	RelativeLayout rl3;

	private String id = "";
	private boolean needSave = false;// 保存需要参数

	private String consumeType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate; getIntent already returns the launching
		// intent at this point. id stays null when the caller passes no "id" extra.
		getIntentParams();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loantypeselect);
		waitingDialog = new WaitingDialog(this);

		initView();
		Looper looper = Looper.getMainLooper();
		// messageHandler is created after initView, but a row tap is handled only after onCreate
		// returns, so saveType finds it set.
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
			// what 1 carries the save reply. what 9 signals a failure and carries an empty obj.
			// what 2 parses a reply but reacts only when ret is not the success code.
			switch (msg.what) {
			// 保存请求返回
			case 1: {
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					// getString throws if "ret" or "message" is missing. The catch then shows the
					// fixed error.
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");
					if (code.equals(String.valueOf(Ap.SuccessCode))) {// 处理成功
						// Both flags are static fields on Ap, so other screens see them set after
						// this save.
						Ap.refreshDraftList = true;
						Ap.refreshRepairList = true;
						// The next screen gets the same id, loansType and consumeType that were
						// just saved.
						startActivity(new Intent(LoanTypeSelect.this,
								InputMenuActivity.class).putExtra("id", id)
								.putExtra("loansType", "2")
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
					AppToast.show(getString(R.string.backdataerror));
				}
			}
				break;
			case 2: {
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");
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
			// Each tap creates a new dialog that replaces the one from onCreate. The worker thread
			// dismisses whichever dialog the field holds when it finishes.
			waitingDialog = new WaitingDialog(this);
			waitingDialog.show();
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Everything in run executes off the main thread, so results reach the UI
						// only through messageHandler.
						String strUrlPath = getString(R.string.dataserviceurl)
								+ getString(R.string.inter_saveinput);
						JSONObject obj = new JSONObject();
						obj.put("id", id);
						obj.put("loansType", "2");
						obj.put("consumeType", consumeType);
						Map<String, String> params = new HashMap<String, String>();
						params.put("param", obj.toString());
						String strResult = Ap.submitPostData(strUrlPath,
								params, true);
						Log.e("saveType", "strResult========" + strResult);
						// A null reply stops at the null check before startsWith runs. Only text
						// beginning with "{" is passed on to be parsed as JSON.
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
			// With no network nothing is sent, but consumeType keeps the value just chosen.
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
		rl3 = (RelativeLayout) findViewById(R.id.rl3);

		rl1.setOnClickListener(listener);
		rl2.setOnClickListener(listener);
		rl3.setOnClickListener(listener);
	}

	/**
	 * 触发事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The row id picks the purpose code. The codes are strings because they go straight
			// into the JSON body and the next intent.
			switch (v.getId()) {
			case R.id.rl1:
				consumeType = "1";
				saveType();
				break;
			case R.id.rl2:
				consumeType = "2";
				saveType();
				break;
			case R.id.rl3:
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
		id = getIntent().getStringExtra("id");
		needSave = getIntent().getBooleanExtra("needSave", false);
	}
}
