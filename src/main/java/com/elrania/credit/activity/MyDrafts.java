/*
 * Lists the user's draft loan applications in a swipe list and lets them open or delete a draft.
 * getData sends the page request on a worker thread. Its reply comes back through the static
 * messageHandler on the main looper as what=1, where getDatalist turns it into models that refill
 * list behind a new MySwipeAdapter. showDialogPop asks for confirmation and then removeItem posts
 * the delete; a what=2 reply carrying the success code triggers getData again. Empty, non-JSON or
 * failed replies from either request arrive as what=9 and show a generic error toast.
 */
package com.elrania.credit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.adapter.MySwipeAdapter;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.model.MyApplyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDrafts extends BaseActivity {
	// 标题
	ImageButton im_titlebar_left;

	/**
	 * Static and replaced on every onCreate; worker threads read it when they send, so replies go
	 * to the handler of the most recently created instance.
	 */
	private static Handler messageHandler;
	/**
	 * One list object is shared with the adapter and with item clicks by position, so refreshes
	 * clear and refill it instead of replacing it.
	 */
	private List<MyApplyModel> list = new ArrayList<MyApplyModel>();
	TextView nodata_tv;
	private ListView lv_myswipe;

	// 适配器
	MySwipeAdapter adapter;
	WaitingDialog waitingDialog;

	// 页码
	private int pageCode = 0;
	private int removeorder = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydrafts);

		waitingDialog = new WaitingDialog(this);

		im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
		im_titlebar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		nodata_tv = (TextView) findViewById(R.id.nodata_tv);

		lv_myswipe = (ListView) findViewById(R.id.lv_myswipe);

		// 创建一个与UI线程关联的handler
		Looper looper = Looper.getMainLooper();
		// The handler must be set before getData, because the worker thread posts its result to
		// it.
		MyDrafts.messageHandler = new MessageHandler(looper);
		getData();

	}

	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// getDatalist returns an empty list on a failure code or bad JSON, so the
					// screen is then cleared and shows the no-data text.
					List<MyApplyModel> resultlist = getDatalist(msg.obj.toString());
					list.clear();
					list.addAll(resultlist);

					// A new adapter is built on every refresh, and the click listener below is
					// reattached each time as well.
					adapter = new MySwipeAdapter(MyDrafts.this, list);
					lv_myswipe.setAdapter(adapter);
					adapter.setMode(Attributes.Mode.Single);
					lv_myswipe
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									MyApplyModel draft = list
											.get(position);
									// Routing by type: loansType "2" with an empty consumeType
									// opens LoanTypeSelect, and "1" with an empty consumeType
									// opens LoanTypeSelect2, both with needSave. Any other pair,
									// including any draft whose consumeType is set, goes straight
									// to InputMenuActivity with both types.
									if ("2".equals(draft.getLoansType())
											&& "".equals(draft.getConsumeType())) {
										startActivity(new Intent(
												MyDrafts.this,
												LoanTypeSelect.class)
												.putExtra("id", draft.getId())
												.putExtra("needSave", true));
									} else if ("1".equals(draft.getLoansType())
											&& "".equals(draft.getConsumeType())) {
										startActivity(new Intent(
												MyDrafts.this,
												LoanTypeSelect2.class)
												.putExtra("id", draft.getId())
												.putExtra("needSave", true));
									} else {
										startActivity(new Intent(
												MyDrafts.this,
												InputMenuActivity.class)
												.putExtra("id", draft.getId())
												.putExtra(
														"loansType",
														draft.getLoansType())
												.putExtra("consumeType",
														draft.getConsumeType()));
									}
								}
							});
					if (list.size() == 0)
						nodata_tv.setVisibility(View.VISIBLE);
					else
						nodata_tv.setVisibility(View.GONE);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Reply to a delete; on success the whole list is fetched again from the server rather
			// than removing the row locally.
			case 2:
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");
					// ret is read as a string, so the success code is compared as its string form.
					if (code.equals(String.valueOf(Ap.SuccessCode))) {
						getData();
					} else {
						if (mess != null && !"".equals(mess)) {
							AppToast.show(mess);
						} else {
							AppToast.show(getString(R.string.backdataerror));
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					AppToast.show(getString(R.string.backdataerror));
				}
				break;
			// Both worker threads send 9 for an empty reply, a reply not starting with "{", or an
			// exception.
			case 9:
				AppToast.show(getString(R.string.backdataerror));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds a full-screen focusable popup over a translucent background, anchored at the bottom
	 * of the title bar, asking to confirm deletion of the draft with this id.
	 */
	public void showDialogPop(final String id) {
		// 加载布局
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater
				.inflate(R.layout.dialog_popwindow, null, false);

		// 弹出框
		final PopupWindow window = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 取得焦点
		window.setFocusable(true);
		// 半透明背景
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		window.setBackgroundDrawable(dw);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		window.showAtLocation((View) findViewById(R.id.titlebar), Gravity.BOTTOM, 0, 0);

		TextView text_tv = (TextView) layout.findViewById(R.id.text_tv);
		text_tv.setText("确定删除此草稿?");

		// 确定
		Button confirm_btn = (Button) layout.findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// removeItem only starts a background request, so the popup closes at once while
				// the delete is still running.
				removeItem(id);
				// 销毁弹出框
				window.dismiss();
			}
		});

		// 关闭
		Button close = (Button) layout.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 销毁弹出框
				window.dismiss();
			}
		});

		// 监听
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});

	}

	private void removeItem(final String oid) {
		// Without a network connection no request is made and the waiting dialog is never shown;
		// only a toast appears.
		if (Ap.isNetworkConnected()) {
			waitingDialog.show();
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						String strUrlPath = getString(R.string.dataserviceurl)
								+ getString(R.string.inter_removedraft);
						Map<String, String> params = new HashMap<String, String>();
						params.put("id", oid);
						String strResult = Ap.submitPostData(strUrlPath,
								params, true);
						Log.e("removeItem", "strResult========" + strResult);
						// The waiting dialog is dismissed before the reply is checked, and the
						// catch block dismisses it too, so it closes on every outcome.
						waitingDialog.dismiss();
						// A reply counts as usable only if it is non-empty and starts with "{";
						// anything else becomes message 9.
						if (!"".equals(strResult) && strResult != null
								&& strResult.startsWith("{")) {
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
					} catch (Exception e1) {
						e1.printStackTrace();
						waitingDialog.dismiss();
						Log.e("removeItem",
								"initData 异常==" + e1.getLocalizedMessage());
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

	// 解析数据
	private List<MyApplyModel> getDatalist(String resultstr) {
		// Stays empty when ret is not the success code, so callers see no rows along with the
		// toast.
		List<MyApplyModel> result = new ArrayList<MyApplyModel>();
		try {
			JSONObject rootObj = new JSONObject(resultstr);
			String code = rootObj.getString("ret");
			String mess = rootObj.getString("message");
			if (code.equals(String.valueOf(Ap.SuccessCode))) {
				result.clear();
				JSONObject resultObj = rootObj.getJSONObject("result");
				// Expects result.records. Any missing key throws, is caught below, and leaves the
				// records already parsed in result; if the third record lacks "status", the first
				// two are still returned alongside the error toast.
				JSONArray listja = resultObj.getJSONArray("records");
				for (int i = 0; i < listja.length(); i++) {
					MyApplyModel model = new MyApplyModel();
					JSONObject obj = listja.getJSONObject(i);
					model.setLoansType(obj.getString("loansType"));
					model.setOrderNo(obj.getString("orderNo"));
					model.setMonth(obj.getString("month"));
					model.setName(obj.getString("name"));
					model.setLoansMoney(obj.getString("loansMoney"));
					model.setId(obj.getString("id"));
					model.setConsumeType(obj.getString("consumeType"));
					model.setCreateDate(obj.getString("createDate"));
					model.setCirculationStates(obj
							.getString("circulationStates"));
					model.setStatus(obj.getString("status"));
					// The server's nameUser field is stored as the model's submit user.
					model.setSubmitUser(obj.getString("nameUser"));
					result.add(model);
				}

			} else {
				if (mess != null && !"".equals(mess)) {
					AppToast.show(mess);
				} else {
					AppToast.show(getString(R.string.backdataerror));
				}
			}
		} catch (Exception ex) {
			AppToast.show(getString(R.string.backdataerror));
		}
		return result;
	}

	private void getData() {
		if (Ap.isNetworkConnected()) {
			waitingDialog.show();
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						String strUrlPath = getString(R.string.dataserviceurl)
								+ getString(R.string.inter_getapplies_new);
						Map<String, String> params = new HashMap<String, String>();
						// pageCode is never changed here, so the request is always for page 0 with
						// up to 100 records and circulationStates "10".
						params.put("pageNo", String.valueOf(pageCode));
						params.put("pageSize", "100");
						params.put("circulationStates", "10");
						String strResult = Ap.submitPostData(strUrlPath,
								params, true);
						// Dismissing here before the reply is checked, and again in the catch
						// block, means the dialog always closes.
						waitingDialog.dismiss();
						if (!"".equals(strResult) && strResult != null
								&& strResult.startsWith("{")) {
							Message message = Message.obtain();
							message.what = 1;
							message.obj = strResult;
							messageHandler.sendMessage(message);

						} else {
							Message message = Message.obtain();
							message.what = 9;
							message.obj = "";
							messageHandler.sendMessage(message);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						waitingDialog.dismiss();
						Log.e("getData",
								"initData 异常==" + e1.getLocalizedMessage());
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

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before fetching, so each time it is set causes only one refresh; the
		// first display is loaded by onCreate instead.
		if (Ap.refreshDraftList) {
			Ap.refreshDraftList = false;
			getData();
		}
	}

}
