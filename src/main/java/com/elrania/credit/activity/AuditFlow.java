/*
 * Shows the approval history of one order as stacked stages and, for some callers, offers
 * reconsideration or cancellation of that order. onCreate reads the order id and flags from the
 * intent, binds views and calls getData. getData posts the id on a worker thread and sends the
 * reply to a handler on the main looper. The handler parses stages "10" to "40" into list1..list4
 * through getList, then CreateList and CreateItem turn each non-empty list into rows in ll1..ll4.
 * Cancelling goes through a confirm popup to cancleOrder, whose reply reaches the same handler
 * under a different message code.
 */
package com.elrania.credit.activity;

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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.model.OrderFlowModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditFlow extends BaseActivity{

	ImageButton im_titlebar_left;
	LinearLayout ll1,ll2,ll3,ll4,ll;
	WaitingDialog waitingDialog;
	TextView all_tv;
	
	/**
	 * Order id from the intent. getData and cancleOrder send it as their only POST parameter, and
	 * every screen opened from here receives it. It is null when the extra is absent.
	 */
	private String id = "";
	/**
	 * Bound to the main looper in onCreate. Worker threads post their results here, so view
	 * updates run on the main thread.
	 */
	private Handler messageHandler;
	/**
	 * One list per stage, filled by getList. getList only appends and never clears, so each list
	 * holds everything parsed for its stage since the activity was created.
	 */
	private List<OrderFlowModel> list1 = new ArrayList<OrderFlowModel>();
	private List<OrderFlowModel> list2 = new ArrayList<OrderFlowModel>();
	private List<OrderFlowModel> list3 = new ArrayList<OrderFlowModel>();
	private List<OrderFlowModel> list4 = new ArrayList<OrderFlowModel>();
	
	/**
	 * Set from intent extras. Together with the role check in the handler, these flags decide
	 * whether the reconsider and cancel buttons are added.
	 */
	private boolean isReview = false;
	private String loansType = "";
	private String consumeType = "";
	private boolean isCancle = false ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read first, so id and the flags are set before getData runs at the end of
		// onCreate.
		getIntentParams();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auditflow);
		waitingDialog = new WaitingDialog(this);
		im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
		im_titlebar_left.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0){
				finish();
			}
		});
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll4 = (LinearLayout) findViewById(R.id.ll4);
		ll = (LinearLayout)findViewById(R.id.ll);
		all_tv = (TextView)findViewById(R.id.all_tv);
		all_tv.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0){
				startActivity(new Intent(AuditFlow.this, ApplyInfo.class).putExtra("id", id));
			}
		});
		//主线程Looper的实例化初始化
		Looper looper = Looper.getMainLooper();
		//Looper与 handler的绑定
		messageHandler = new MessageHandler(looper);
		// Must stay after messageHandler is created, because the worker thread started here sends
		// its result to that handler.
		getData();
	}
	//撤销订单	
	private void cancleOrder() {
		// Without a network, only a toast is shown; no dialog or thread is started.
		if (Ap.isNetworkConnected()) {
			waitingDialog = new WaitingDialog(this);
			waitingDialog.show();
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_cancleorder);
						Map<String, String> params = new HashMap<String, String>();
						params.put("id", id);

						// Runs off the main thread. The reply counts only if it is non-null,
						// non-empty and starts with '{'. A null reply passes the first check,
						// since "".equals(null) is false, and then fails the second.
						String strResult = Ap.submitPostData(strUrlPath, params, true); // 通过POST获取数据
						Log.e("cancleOrder", "strResult========" + strResult);
						if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
							waitingDialog.dismiss();
							Message message = Message.obtain();
							// Code 2 routes the reply to the cancel branch of MessageHandler. Code
							// 9 is the shared failure code, which only shows an error toast.
							message.what = 2;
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
						Log.e("cancleOrder", "cancleOrder 异常==" + e.getLocalizedMessage() );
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
	 * Reuses the reconsider button layout with a different label. The click only opens the confirm
	 * popup; the request itself is sent from there.
	 */
	private View addCancleView() {
		View view = LayoutInflater.from(AuditFlow.this).inflate(R.layout.applyinfo_review, null);
		try {
			Button btn = (Button) view.findViewById(R.id.btn);
			btn.setText("撤销订单");
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showCanclePopWindow();
				}
			});
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}
	private void showCanclePopWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.submit_popwindow, null);
		// Full-screen and focusable, so the popup covers the page and takes touches until one of
		// its two buttons closes it.
		final PopupWindow window = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Anchored at the bottom of the root layout ll.
		window.showAtLocation((View) findViewById(R.id.ll), Gravity.BOTTOM, 0, 0);
		TextView tv = (TextView)view.findViewById(R.id.tv);
		tv.setText("确认撤销订单?");
		Button capture_btn =(Button) view.findViewById(R.id.capture_btn);
		capture_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0){
				//撤销订单
				cancleOrder();
				window.dismiss();
			}
		});
		Button album_btn =(Button) view.findViewById(R.id.album_btn);
		album_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				window.dismiss();
			}
		});

		//pop消失的监听
		window.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});
	}

	private View addReviewView() {
		View view = LayoutInflater.from(AuditFlow.this).inflate(R.layout.applyinfo_review, null);
		try {
			Button btn = (Button) view.findViewById(R.id.btn);
			btn.setText("申请复议");
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Reopens the input screen in review mode with the id and the two type strings
					// read from the intent.
					startActivity(new Intent(AuditFlow.this, InputMenuActivity.class).putExtra("id", id).putExtra("isreview", true).putExtra("loansType", loansType).putExtra("consumeType", consumeType));
				}
			});
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Clears the stage's container and adds one row per model. The list index becomes position, so
	 * only the first row carries the stage title. For an unknown key nothing is cleared and rows
	 * are built but never added.
	 */
	private void CreateList(String which,List<OrderFlowModel> list)
	{
		if("10".equals(which))
		{
			ll1.removeAllViews();
		}
		else if("20".equals(which))
		{
			ll2.removeAllViews();
		}
		else if("30".equals(which))
		{
			ll3.removeAllViews();
		}
		else if("40".equals(which))
		{
			ll4.removeAllViews();
		}
		
		// Rows are added in list order, which is the order of the JSON array for that stage.
		for(int i=0;i<list.size();i++)
		{
			View view = CreateItem(list.get(i),which,i);
			if("10".equals(which))
			{
				ll1.addView(view);
			}
			else if("20".equals(which))
			{
				ll2.addView(view);
			}
			else if("30".equals(which))
			{
				ll3.addView(view);
			}
			else if("40".equals(which))
			{
				ll4.addView(view);
			}
		}
	}
	
	/**
	 * Builds one row. position 0 shows the stage title and hides the line above the dot. INVISIBLE,
	 * not GONE, keeps its space so dots stay aligned.
	 */
	private View CreateItem(final OrderFlowModel model,final String which,int position)
	{
		View view = LayoutInflater.from(AuditFlow.this).inflate(R.layout.auditflow_item, null);
		TextView title_tv = (TextView)view.findViewById(R.id.title_tv);
		TextView date_tv = (TextView)view.findViewById(R.id.date_tv);
		TextView time_tv = (TextView)view.findViewById(R.id.time_tv);
		View upline = view.findViewById(R.id.upline);
		ImageView point = (ImageView)view.findViewById(R.id.point);
		TextView tv1 = (TextView)view.findViewById(R.id.tv1);
		TextView tv2 = (TextView)view.findViewById(R.id.tv2);
		TextView tv3 = (TextView)view.findViewById(R.id.tv3);
		TextView tv4 = (TextView)view.findViewById(R.id.tv4);
		
		// Every row gets its stage title, but only the first row keeps it visible (see below).
		if("10".equals(which))
		{
			title_tv.setText("大数据意见");
		}
		else if("20".equals(which))
		{
			title_tv.setText("审批意见");
		}
		else if("30".equals(which))
		{
			title_tv.setText("副行长意见");
		}
		else if("40".equals(which))
		{
			title_tv.setText("行长意见");
		}
		
		if(position==0)
		{
			title_tv.setVisibility(View.VISIBLE);
			upline.setVisibility(View.INVISIBLE);
		}
		else
		{
			title_tv.setVisibility(View.GONE);
			upline.setVisibility(View.VISIBLE);
		}
		
		// Dot colour by checkCode: "0" grey, "10" blue, "20" or "99" orange, "30" red. Any other
		// code leaves the image set in the layout.
		if("0".equals(model.getCheckCode()))
		{
			point.setImageResource(R.drawable.point_grey);
		}
		else if("10".equals(model.getCheckCode()))
		{
			point.setImageResource(R.drawable.point_blue);
		}
		else if("20".equals(model.getCheckCode())||"99".equals(model.getCheckCode()))
		{
			point.setImageResource(R.drawable.point_orange);
		}
		else if("30".equals(model.getCheckCode()))
		{
			point.setImageResource(R.drawable.point_red);
		}
		
		date_tv.setText(model.getDate());
		
		// Time is shown only when it is non-empty and the date text is not "未审批". Otherwise
		// time_tv keeps its layout text.
		if(!"".equals(model.getTime())&&model.getTime()!=null&&!"未审批".equals(model.getDate()))
		{
			time_tv.setText(model.getTime());
		}
		
		// The model name row is hidden when the name is empty or null. The memo row below, by
		// contrast, always shows its label even when there is no memo.
		if(!"".equals(model.getModelName())&&model.getModelName()!=null)
		{
			tv1.setVisibility(View.VISIBLE);
			tv1.setText(model.getModelName());
		}
		else
		{
			tv1.setVisibility(View.GONE);
		}
		
		tv2.setText("审批人: "+model.getCheckName());
		
		if(!"".equals(model.getCheckMemo())&&model.getCheckMemo()!=null)
		{
			tv3.setText("审批意见: "+model.getCheckMemo());
		}
		else
		{
			tv3.setText("审批意见: ");
		}
		
		if(!"".equals(model.getReMemo())&&model.getReMemo()!=null)
		{
			tv4.setText("回复意见: "+model.getReMemo());
			tv4.setVisibility(View.VISIBLE);
		}
		else
		{
			tv4.setVisibility(View.GONE);
		}
		
		//设置点击事件
		view.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0) 
			{
				// Rows in stage "10" open a screen only for checkCode "10" (the input menu) or
				// "30" (the failure page). Any other code does nothing on click.
				if("10".equals(which))
				{
					if("10".equals(model.getCheckCode()))
					{
						startActivity(new Intent(AuditFlow.this, InputMenuActivity.class).putExtra("id", id).putExtra("loansType", loansType).putExtra("consumeType", consumeType));
					}
					else if("30".equals(model.getCheckCode()))//大数据失败
					{
						startActivity(new Intent(AuditFlow.this, MegaDataFailed.class).putExtra("id", id));
					}
				}
				else //显示详情
				{
					// isSupple is true only for checkCode "20", so a "99" row opens details
					// without it even though it is drawn orange. Example: a stage "20" row with
					// code "20" opens ApplyInfo with isSupple true, plus its checkEnname and
					// idCheckList.
					boolean isSupple = false;
					
					if("20".equals(model.getCheckCode()))
					{
						isSupple = true;
					}
					
					startActivity(new Intent(AuditFlow.this, ApplyInfo.class).putExtra("id", id).putExtra("checkEnname", model.getCheckEnname()).putExtra("idCheckList", model.getIdCheckList()).putExtra("isSupple", isSupple));
				}
			}
		});
		
		return view;
	}
	
	private void getData()
	{
		// Same request pattern as cancleOrder, but with the audit-flow endpoint and message code
		// 1.
		if (Ap.isNetworkConnected()) {
			waitingDialog = new WaitingDialog(this);
			waitingDialog.show();
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_getauditflow);
						Map<String, String> params = new HashMap<String, String>();
						params.put("id", id);

						String strResult = Ap.submitPostData(strUrlPath, params, true); // 通过POST获取数据
						Log.e("getData", "strResult========" + strResult);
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
						Log.e("getData", "sendFeedback 异常==" + e.getLocalizedMessage() );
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
	 * Runs on the main looper and dispatches on msg.what: 1 is the audit-flow reply, 2 the cancel
	 * reply, 9 a request failure. Other codes are ignored.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					// getString throws when "ret" or "message" is missing. That lands in the catch
					// below, and no toast is shown.
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");
					if (code.equals(String.valueOf(Ap.SuccessCode))) {
						JSONObject resultObj = rootObj.getJSONObject("result");
				        // All four arrays are parsed before any row is drawn. If one key is
				        // missing, getJSONArray throws and no stage is drawn, although lists for
				        // earlier keys already hold their rows.
				        JSONArray ja10 = resultObj.getJSONArray("10");
				        getList("10",ja10);
				        JSONArray ja20 = resultObj.getJSONArray("20");
				        getList("20",ja20);
				        JSONArray ja30 = resultObj.getJSONArray("30");
				        getList("30",ja30);
				        JSONArray ja40 = resultObj.getJSONArray("40");
				        getList("40",ja40);
				        
				        // An empty stage hides its container entirely rather than showing an empty
				        // block.
				        if(list1.size()>0)
						{
				        	CreateList("10",list1);
				        	ll1.setVisibility(View.VISIBLE);
						}
				        else
				        {
				        	ll1.setVisibility(View.GONE);
				        }
				        
				        if(list2.size()>0)
						{
				        	CreateList("20",list2);
				        	ll2.setVisibility(View.VISIBLE);
						}
				        else
				        {
				        	ll2.setVisibility(View.GONE);
				        }
				        
				        if(list3.size()>0)
						{
				        	CreateList("30",list3);
				        	ll3.setVisibility(View.VISIBLE);
						}
				        else
				        {
				        	ll3.setVisibility(View.GONE);
				        }
				        
				        if(list4.size()>0)
						{
				        	CreateList("40",list4);
				        	ll4.setVisibility(View.VISIBLE);
						}
				        else
				        {
				        	ll4.setVisibility(View.GONE);
				        }
						// Buttons go into ll only when the matching intent flag is true and the
						// saved role is "risk_manager". With both flags set, the reconsider button
						// comes first, then cancel.
						if(isReview && "risk_manager".equals(AppPreferences.loadRoleEnName())){
							ll.addView(addReviewView());
						}
						if(isCancle && "risk_manager".equals(AppPreferences.loadRoleEnName())){
							ll.addView(addCancleView());
						}
					} else {
						if (mess != null && !"".equals(mess)) {
							AppToast.show(mess);
						} else {
							AppToast.show(getString(R.string.backdataerror));
						}
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
					Log.e("CASE 1", "Exception============" + ex.getMessage());
				}
				break;
			case 2:
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");
					if (code.equals(String.valueOf(Ap.SuccessCode))) {
						// After a successful cancel, sets the shared refresh flag before closing
						// this screen.
						Ap.refreshRepairList = true;
						AuditFlow.this.finish();
					} else {
						if (mess != null && !"".equals(mess)) {
							AppToast.show(mess);
						} else {
							AppToast.show(getString(R.string.backdataerror));
						}
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 9:
				AppToast.show(getString(R.string.backdataerror));
				break;
			}
		};
	}
	
	/**
	 * Turns one JSON array into models appended to the list for `which`. An unknown key still
	 * parses the rows but keeps none of them.
	 */
	private void getList(String which, JSONArray ja)
	{
		try
		{
			for(int i=0;i<ja.length();i++)
			{
				JSONObject obj = ja.getJSONObject(i);
				OrderFlowModel mo = new OrderFlowModel();
				// Each field uses getString, which throws on a missing key, and the catch ends the
				// loop, so rows before the bad entry stay. Example: three entries where the second
				// lacks "time" leave one row in the list.
				mo.setCheckCode(obj.getString("checkCode"));
				mo.setCheckEnname(obj.getString("checkEnname"));
				mo.setCheckMemo(obj.getString("checkMemo"));
				mo.setCheckName(obj.getString("checkName"));
				mo.setDate(obj.getString("date"));
				mo.setIdCheckList(obj.getString("idCheckList"));
				mo.setModelName(obj.getString("modelName"));
				mo.setReMemo(obj.getString("reMemo"));
				mo.setTime(obj.getString("time"));
				if("10".equals(which))
				{
					list1.add(mo);
				}
				else if("20".equals(which))
				{
					list2.add(mo);
				}
				else if("30".equals(which))
				{
					list3.add(mo);
				}
				else if("40".equals(which))
				{
					list4.add(mo);
				}
			}
		}
		catch(JSONException jex)
		{
			jex.printStackTrace();
			Log.e("AuditFlow", "getList JSONException======"+jex.getMessage());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e("AuditFlow", "getList Exception======"+ex.getMessage());
		}
	}
	
	private void getIntentParams() {
		id = getIntent().getStringExtra("id");
		// Missing boolean extras default to false. Missing string extras come back null, so
		// loansType and consumeType may be null when passed on.
		isReview = getIntent().getBooleanExtra("isReview", false);
		loansType = getIntent().getStringExtra("loansType");
		isCancle = getIntent().getBooleanExtra("isCancle",false);
		consumeType = getIntent().getStringExtra("consumeType");
	}

}
