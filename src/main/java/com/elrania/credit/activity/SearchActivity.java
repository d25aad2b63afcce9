/*
 * Lets the user search applications by name and lists the matches, each opening a detail or
 * audit-flow screen depending on its status. Both the keyboard search action and the search text
 * check for non-empty input, hide the keyboard and call searchOrder. searchOrder shows a waiting
 * dialog, posts the name from a background thread, and passes the raw reply to a main-looper
 * handler. Message 1 parses the records into the activity's list and hands it to the adapter, and
 * message 9 shows the generic error toast.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.adapter.MyAppliesListViewAdapter;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.model.MyApplyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
	TextView nodata_tv,search_tv;
	ImageButton im_titlebar_left;
	WaitingDialog waitingDialog;
	EditText search_et;
	private ListView lv;
	private MyAppliesListViewAdapter adapter;
	private List<MyApplyModel> list=new ArrayList<MyApplyModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchactivity);
		waitingDialog = new WaitingDialog(SearchActivity.this);
		im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
		im_titlebar_left.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
		search_et=(EditText)findViewById(R.id.search_et);
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The listener returns false in every case, so the editor's own handling of the
				// action still runs after the search starts.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// length counts any characters, so input made only of spaces is still sent as
					// a query.
					if(search_et.length()>0){
						hideInput();
						searchOrder();
					}else{
						AppToast.show("请输入搜索条件");
					}
					
				}
				return false;
			}});
		search_tv=(TextView)findViewById(R.id.search_tv);
		nodata_tv=(TextView)findViewById(R.id.nodata_tv);
		lv=(ListView)findViewById(R.id.lv1);
		adapter = new MyAppliesListViewAdapter(SearchActivity.this,1);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				MyApplyModel m=(MyApplyModel)adapter.getItem(position);
				// Status "5" opens ApplyInfo with hasContract. Any other status opens AuditFlow,
				// with isReview true only for status "6".
				if("5".equals(m.getStatus())){
					startActivity(new Intent(SearchActivity.this,ApplyInfo.class).putExtra("id", m.getId()).putExtra("hasContract", m.getHasContract()));
				}else{
					boolean isReview=false;
					if("6".equals(m.getStatus())){
						isReview=true;
					}
					startActivity(new Intent(SearchActivity.this,AuditFlow.class).putExtra("id", m.getId()).putExtra("isReview", isReview).putExtra("loansType",m.getLoansType()).putExtra("consumeType", m.getConsumeType()));
				}
			}
			
		});
		search_tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(search_et.length()>0){
					hideInput();
					searchOrder();
				}else{
					AppToast.show("请输入搜索条件");
				}
			}
			
		});
		Looper looper= Looper.getMainLooper();
		messageHandler = new MessageHandler(looper);
	}
    /**
     * peekDecorView returns null when the window has no decor view yet, and then nothing is
     * hidden. Any error is only printed.
     */
    protected void hideInput(){
		try{
	        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	        View v = getWindow().peekDecorView();
	        if(null != v){
	            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        }
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * The query is read from search_et on the worker thread, so it uses the text present when the
     * thread runs. Each path dismisses the dialog before posting. An empty, null or non-brace
     * reply, or any exception, is sent as 9. Without a network the method only toasts and shows no
     * dialog.
     */
    private void searchOrder() {
		if (Ap.isNetworkConnected()) {
			waitingDialog = new WaitingDialog(SearchActivity.this);
			waitingDialog.show();
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String strUrlPath = getString(R.string.dataserviceurl)+ getString(R.string.inter_searchorder);
						Map<String, String> params = new HashMap<String, String>();
						params.put("name",search_et.getText().toString());
						String strResult = Ap.submitPostData(strUrlPath, params,
								true);
						if ("".equals(strResult) || strResult == null
								|| (!strResult.startsWith("{"))) {
							waitingDialog.dismiss();
							Message message = Message.obtain();
							message.what = 9;
							message.obj = "";
							messageHandler.sendMessage(message);
						} else {
							waitingDialog.dismiss();
							Message message = Message.obtain();
							message.what = 1;
							message.obj = strResult;
							messageHandler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						waitingDialog.dismiss();
						Log.e("searchOrder", "searchOrder 异常==" + e.getLocalizedMessage());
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
	private Handler messageHandler;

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
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");
					// The list is cleared only after ret matches Ap.SuccessCode. A failed search
					// therefore keeps the earlier rows and only shows a toast.
					if (code.equals(String.valueOf(Ap.SuccessCode))) {
						list.clear();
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
							// carType and hasContract are read only when present. Every other key
							// read here is required, and a missing one ends the parse in the catch
							// below.
							if(obj.has("carType")){
								model.setCarType(obj.getString("carType"));
							}
							model.setIdcard(obj.getString("idNo"));
							model.setPhoneno(obj.getString("mobile"));
							model.setHtmlPath(obj.getString("htmlPath"));
							model.setHtmlStatus(obj.getString("htmlStatus"));
							model.setIdCheckList(obj.getString("idCheckList"));
							model.setSubmitDate(obj.getString("submitDate"));
							if(obj.has("hasContract")){
								model.setHasContract(obj.getString("hasContract"));
							}
							list.add(model);
						}
						if(list.size()>0){
							lv.setVisibility(View.VISIBLE);
							nodata_tv.setVisibility(View.GONE);
							adapter.setList(list);
						}else{
							// An empty result empties the list too, so no earlier rows stay beside the
							// no-data text.
							lv.setVisibility(View.VISIBLE);
							nodata_tv.setVisibility(View.VISIBLE);
							adapter.setList(list);
						}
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
			// Reports only failures: a successful ret leaves the screen unchanged.
			case 2:
				try {
					JSONObject rootObj = new JSONObject(msg.obj.toString());
					String code = rootObj.getString("ret");
					String mess = rootObj.getString("message");
					if (!code.equals(String.valueOf(Ap.SuccessCode))) {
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
				// Unlike case 1, nothing touches the list or view visibility here, so the earlier
				// results stay on screen.
				AppToast.show(getString(R.string.backdataerror));
				break;
			}
		}
	}
}
