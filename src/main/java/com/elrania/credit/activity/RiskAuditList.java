/*
 * Shows a paged, pull-to-refresh list of applications fetched from a server endpoint, and each row
 * opens a detail screen. A refresh or load-more from the AutoListView calls getData, which posts
 * pageNo and a fixed pageSize of 20 from a background thread. It hands the raw reply to a
 * main-looper handler as message 0 (replace), 1 (append) or 9 (error). The handler parses the
 * reply with getDatalist into the list the adapter shares, then notifies the adapter, so changes
 * to that list happen only on the main thread. onResume re-runs the refresh when a shared flag in
 * Ap is set, clearing the flag first.
 */
package com.elrania.credit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.customview.AutoListView;
import com.elrania.credit.model.MyApplyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiskAuditList extends BaseActivity implements
		AutoListView.OnRefreshListener,AutoListView.OnLoadListener {

	ImageButton im_titlebar_left;
	private ListViewAdapter adapter;
	private AutoListView lstv;
	private List<MyApplyModel> list = new ArrayList<MyApplyModel>();
	/**
	 * Page index sent as pageNo: the next page to load. It advances after a result (what 0 or 1)
	 * is applied on the main thread, and the request sends whatever value it holds when the
	 * worker reads it.
	 */
	private int pageCode = 0;
	TextView nodata_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.riskauditlist);

		initView();
		// The handler must exist before onRefresh starts the first request, because the worker
		// thread posts its result through messageHandler.
		Looper looper = Looper.getMainLooper();
		messageHandler = new MessageHandler(looper);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes the request ask for the first page. The handler then sets pageCode
		// to 1, so a following load asks for page 1.
		pageCode = 0;
		getData(0);
	}

	@Override
	public void onLoad() {
		// Load-more sends the current pageCode without changing it here; the handler advances it
		// only once the page has arrived.
		getData(1);
	}

	/**
	 * Static and reassigned in each onCreate, so worker threads post to whichever handler was
	 * built last.
	 */
	private static Handler messageHandler;

	/**
	 * what 0 replaces the list (refresh), what 1 appends to it (load), what 9 shows the generic
	 * error toast and ends the refresh or load, so the user can try again.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				try {
					// getDatalist never throws and returns an empty list on a failed reply, so a
					// server error during refresh still clears the rows and shows the no-data
					// text.
					List<MyApplyModel> resultlist = getDatalist(msg.obj.toString());
					lstv.onRefreshComplete();
					list.clear();
					list.addAll(resultlist);
					if(resultlist.size()>0){
						lstv.setVisibility(View.VISIBLE);
						nodata_tv.setVisibility(View.GONE);
					}else{
						lstv.setVisibility(View.VISIBLE);
						nodata_tv.setVisibility(View.VISIBLE);
					}
					lstv.setResultSize(resultlist.size()); // 设置分页大小
					pageCode = 1;
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					List<MyApplyModel> resultlist = getDatalist(msg.obj.toString());
					lstv.onLoadComplete();
					list.addAll(resultlist);
					// Worked example: after a refresh pageCode is 1; a load sends pageNo 1, and
					// once its rows are appended pageCode becomes 2 for the next load. It advances
					// even when the page came back empty.
					pageCode++;
					lstv.setResultSize(resultlist.size());
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 9:
				// Both completion calls are made because message 9 does not record whether a
				// refresh or a load was pending.
				AppToast.show(getString(R.string.backdataerror));
				lstv.onRefreshComplete();
				lstv.onLoadComplete();
				break;
			}
		}
	}

	/**
	 * Reads replies shaped as ret, message and result.records, and reads records only when ret
	 * equals Ap.SuccessCode as a string. Otherwise it toasts the server message, or the generic
	 * error when message is empty. A JSON error, such as a record lacking any key read below, also
	 * toasts and returns the rows parsed before it.
	 */
	private List<MyApplyModel> getDatalist(String resultstr) {
		List<MyApplyModel> result = new ArrayList<MyApplyModel>();
		try {
			JSONObject rootObj = new JSONObject(resultstr);
			String code = rootObj.getString("ret");
			String mess = rootObj.getString("message");
			if (code.equals(String.valueOf(Ap.SuccessCode))) {
				result.clear();
				JSONObject resultjo = rootObj.getJSONObject("result");
				JSONArray listja = resultjo.getJSONArray("records");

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
					// Field names differ between server and model: nameUser feeds the submitter,
					// idNo the id card, and mobile the phone number.
					model.setSubmitUser(obj.getString("nameUser"));
					model.setIdcard(obj.getString("idNo"));
					model.setPhoneno(obj.getString("mobile"));
					model.setHtmlPath(obj.getString("htmlPath"));
					model.setIdCheckList(obj.getString("idCheckList"));
					model.setSubmitDate(obj.getString("submitDate"));
					model.setCarType(obj.getString("carType"));
					result.add(model);
				}
			} else {
				if (mess != null && !"".equals(mess)) {
					AppToast.show(mess);
				} else {
					AppToast.show(getString(R.string.backdataerror));
				}
			}
		} catch (Exception e) {
			AppToast.show(getString(R.string.backdataerror));
		}
		return result;
	}

	/**
	 * On success the what argument is echoed back as the message code, so the handler knows
	 * whether to replace or append. An empty, null or non-brace reply, or any exception during the
	 * request, is sent as 9 instead. Without a network the method only toasts and starts no
	 * thread.
	 */
	private void getData(final int what) {
		if (Ap.isNetworkConnected()) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String strUrlPath = getString(R.string.dataserviceurl)
								+ getString(R.string.inter_getriskauditlist);
						Map<String, String> params = new HashMap<String, String>();
						params.put("pageNo", String.valueOf(pageCode));
						params.put("pageSize", "20");
						String strResult = Ap.submitPostData(strUrlPath,
								params, true);
						// The null test runs before startsWith, so a null reply is routed to case
						// 9 and does not throw.
						if ("".equals(strResult) || strResult == null
								|| (!strResult.startsWith("{"))) {
							Message message = Message.obtain();
							message.what = 9;
							message.obj = "";
							messageHandler.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = what;
							message.obj = strResult;
							messageHandler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("getData", "initData 异常==" + e.getLocalizedMessage());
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

	private void initView() {
		im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
		im_titlebar_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		nodata_tv=(TextView)findViewById(R.id.nodata_tv);
		lstv = (AutoListView) findViewById(R.id.lstv);
		adapter = new ListViewAdapter(this, list);
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen with the record id and isRiskAudit set to true.
				MyApplyModel item = (MyApplyModel) lstv.getItemAtPosition(position);
				startActivity(new Intent(RiskAuditList.this, ApplyInfo.class)
						.putExtra("id", item.getId())
						.putExtra("isRiskAudit", true));
			}
		});
	}

	/**
	 * Wraps the same list instance that the activity fills, so the handler's clear or addAll
	 * followed by notifyDataSetChanged is enough to redraw. getItemId returns 0 for every row.
	 */
	public class ListViewAdapter extends BaseAdapter {

		private List<MyApplyModel> list;
		private Context context;
		private ViewHolder holder;

		public ListViewAdapter(Context context, List<MyApplyModel> list) {
			this.list = list;
			this.context = context;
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.myapplieslist_item, null);
				holder.name_tv = (TextView) convertView
						.findViewById(R.id.name_tv);
				holder.idcard_tv = (TextView) convertView
						.findViewById(R.id.idcard_tv);
				holder.status_tv = (TextView) convertView
						.findViewById(R.id.status_tv);
				holder.car_tv = (TextView) convertView
						.findViewById(R.id.car_tv);
				holder.amount_tv = (TextView) convertView
						.findViewById(R.id.amount_tv);
				holder.date_tv = (TextView) convertView
						.findViewById(R.id.date_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The status_tv row carries the submitter's name, which comes from the nameUser key.
			holder.name_tv.setText("姓名: " + list.get(position).getName());
			holder.status_tv
					.setText("提交人: " + list.get(position).getSubmitUser());
			holder.car_tv.setText(list.get(position)
					.getCarType());
			// When the amount is empty or null, the row shows 0.00元 and Ap.formatMoney is not
			// called.
			if (!"".equals(list.get(position).getLoansMoney())
					&& list.get(position).getLoansMoney() != null) {
				holder.amount_tv.setText(Ap.formatMoney(list.get(position)
						.getLoansMoney()) + "元");
			} else {
				holder.amount_tv.setText("0.00元");
			}
			holder.date_tv.setText(list.get(position).getSubmitDate());
			return convertView;
		}

		private class ViewHolder {
			TextView name_tv, idcard_tv, status_tv,car_tv, amount_tv, date_tv;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if (Ap.isRiskRefresh) {
			// The flag is cleared before refreshing, so later resumes reload only if the flag has
			// been set again.
			Ap.isRiskRefresh = false;
			onRefresh();
		}
	}
}
