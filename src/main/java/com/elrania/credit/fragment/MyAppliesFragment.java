/*
 * Loads a list of loan applications from the server and opens a follow-up screen for the row the
 * user taps. The which value picks the list: 0 calls one endpoint with no parameters, and any
 * other value calls a second endpoint with page 1, page size 1000 and type set to which. initData
 * posts on a new thread and sends the reply to a MessageHandler on the main looper, which parses
 * the records into MyApplyModel objects and hands them to the adapter. A reply that is not JSON,
 * or that fails, arrives as message 9 and shows an error toast. The shared flag
 * Ap.refreshRepairList, checked in onResume and setUserVisibleHint, triggers a reload.
 */
package com.elrania.credit.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.activity.ApplyInfo;
import com.elrania.credit.activity.AuditFlow;
import com.elrania.credit.activity.InputMenuActivity;
import com.elrania.credit.activity.LoanTypeSelect;
import com.elrania.credit.activity.LoanTypeSelect2;
import com.elrania.credit.activity.MegaDataFailed;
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

@SuppressLint({
        "NewApi", "ValidFragment"
})
public class MyAppliesFragment extends Fragment {

    private Context context = null;

    private Handler messageHandler;

    private ListView lv;

    WaitingDialog waitingDialog;

    TextView nodata_tv;

    // The same list instance is reused across loads: it is cleared and refilled on each successful
    // reply and then passed to the adapter.
    private List<MyApplyModel> list = new ArrayList<MyApplyModel>();

    private MyAppliesListViewAdapter adapter;

    // 0 selects the first endpoint and the first branch of the row-click rules; any other value is
    // sent to the server as the type parameter.
    private int which = 0;

    public MyAppliesFragment() {
    }

    // Only this constructor sets which and context. It keeps which in the arguments too, so the
    // empty constructor the system recreates the fragment with gets it back in onViewCreated.
    public MyAppliesFragment(Context context, int which) {
        super();
        this.context = context;
        this.which = which;
        Bundle args = new Bundle();
        args.putInt("which", which);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myapply_ll, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            which = getArguments().getInt("which");
        }

        waitingDialog = new WaitingDialog(getActivity());
        nodata_tv = (TextView) view.findViewById(R.id.nodata_tv);
        lv = (ListView) view.findViewById(R.id.lv1);
        // The adapter also receives which, so the rows can be drawn differently for each list.
        adapter = new MyAppliesListViewAdapter(getActivity(),which);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read from the adapter rather than from list, so the tap matches what
                // is on screen.
                MyApplyModel m = (MyApplyModel) adapter.getItem(position);
                // For list 0, only htmlStatus "3" and "4" lead anywhere; tapping a row with any
                // other htmlStatus does nothing.
                if (which == 0) {
                    if ("3".equals(m.getHtmlStatus())) {
                        if ("10".equals(m.getCirculationStates())) {
                            // For example, loansType "2" with an empty consumeType opens
                            // LoanTypeSelect, and loansType "1" with an empty consumeType opens
                            // LoanTypeSelect2. Any other pair, such as loansType "2" with
                            // consumeType set, opens InputMenuActivity with both values.
                            if("2".equals(m.getLoansType()) && "".equals(m.getConsumeType()) ){
                                startActivity(new Intent(getActivity(), LoanTypeSelect.class)
                                        .putExtra("id", m.getId()).putExtra("needSave", true));
                            }else if( "1".equals(m.getLoansType()) && "".equals(m.getConsumeType()) ){
                                startActivity(new Intent(getActivity(), LoanTypeSelect2.class)
                                        .putExtra("id", m.getId()).putExtra("needSave", true));
                            }else{
                                startActivity(new Intent(getActivity(), InputMenuActivity.class)
                                        .putExtra("id", m.getId())
                                        .putExtra("loansType", m.getLoansType())
                                        .putExtra("consumeType", m.getConsumeType()));
                            }
                        } else {
                            // htmlStatus "3" with a circulationStates other than "10" only shows
                            // this toast.
                            AppToast.show("车辆已提交审批");
                        }
                    } else if ("4".equals(m.getHtmlStatus())) {
                        startActivity(new Intent(getActivity(), MegaDataFailed.class)
                                .putExtra("id", m.getId()));
                    }
                } else {
                    // For other lists the status decides the screen: "5" and "15" open ApplyInfo,
                    // only "5" also passes hasContract, "11" opens InputMenuActivity with just the
                    // id, and anything else goes to AuditFlow.
                    if ("5".equals(m.getStatus())) {
                        startActivity(new Intent(getActivity(), ApplyInfo.class).putExtra("id", m.getId()).putExtra("hasContract", m.getHasContract()));

                    } else if ("15".equals(m.getStatus())) {
                        startActivity(new Intent(getActivity(), ApplyInfo.class).putExtra("id", m.getId()));

                    } else if ("11".equals(m.getStatus())) {

                        startActivity(new Intent(getActivity(), InputMenuActivity.class).putExtra("id", m.getId()));

                    } else {
                        //状态为6时标记为审核
                        boolean isReview = false;
                        if ("6".equals(m.getStatus())) {
                            isReview = true;
                        }
                        //流转状态为20、30、40时标记为取消
                        boolean isCancle = false;
                        if ("20".equals(m.getCirculationStates())||"30".equals(m.getCirculationStates())||"40".equals(m.getCirculationStates())) {
                            isCancle = true;
                        } else {
                            isCancle = false;
                        }
                        // The two flags are independent: status "6" with circulationStates "30"
                        // sends both isReview and isCancle as true.
                        startActivity(new Intent(getActivity(), AuditFlow.class).putExtra("id", m.getId()).putExtra("isReview", isReview)
                                .putExtra("loansType", m.getLoansType()).putExtra("isCancle",isCancle).putExtra("consumeType",m.getConsumeType()));

                    }
                }
            }
        });

        // The handler must exist before initData, because the worker thread posts its result to
        // messageHandler.
        initMessageHandler();
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("myappliesfragment", "setUserVisibleHint=======");
        // Reload only when the page becomes visible and Ap.refreshRepairList is raised. The flag
        // is cleared before reloading, so this and onResume together reload at most once per
        // raise. Before onViewCreated there is no handler for the reply yet, and the flag is left for
        // onResume.
        if (isVisibleToUser && messageHandler != null) {
            Log.e("myappliesfragment", "isVisibleToUser=======true");
            if (Ap.refreshRepairList) {
                Log.e("myappliesfragment", "refreshRepairList=======true");
                Ap.refreshRepairList = false;
                initData();
            }
        }
    }

    private void initData() {

        // When offline, a toast is shown and no request is made, so the list keeps whatever rows
        // it already had.
        if (Ap.isNetworkConnected()) {

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        String strUrlPath = "";
                        Map<String, String> params = new HashMap<String, String>();

                        if (which == 0) {
                            strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_getmegadatalist);
                        } else {
                            strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_getapplies_new);
                            params.put("pageNo", "1");
                            // Everything is requested as a single page of up to 1000 records, and
                            // no other page is ever fetched.
                            params.put("pageSize", "1000");
                            params.put("type", String.valueOf(which));
                        }

                        String strResult = Ap.submitPostData(strUrlPath, params, true);

                        // Only a non-empty reply that starts with "{" goes on to parsing; an empty
                        // reply, a null reply or an HTML error page becomes message 9.
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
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
                    } catch (Exception ex) {
                        // A failure while building the URL or sending the request is reported the
                        // same way as a bad reply, as message 9.
                        ex.printStackTrace();
                        Log.e("initData", "initData 异常==" + ex.getLocalizedMessage());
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
     * 消息处理器
     */
    class MessageHandler extends Handler {

        /**
         * Because the handler is built on the main looper, handleMessage runs on the UI thread and
         * may touch the list view and the text views.
         */
        public MessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * what 1 carries the raw JSON text as obj; what 9 means the request failed and carries no
         * data.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {

                        JSONObject rootObj = new JSONObject(msg.obj.toString());

                        // getString throws if "ret" or "message" is missing, so such a reply ends
                        // in the catch below with no toast.
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");

                        // The code is compared as text, so Ap.SuccessCode must print exactly as
                        // the server writes "ret".
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            list.clear();
                            // list is cleared before the records are read, so a reply without
                            // "result" or "records" throws here after the old rows have already
                            // been removed from list.
                            JSONArray listja = rootObj.getJSONObject("result").getJSONArray("records");

                            for (int i = 0; i < listja.length(); i++) {

                                MyApplyModel model = new MyApplyModel();
                                JSONObject obj = listja.getJSONObject(i);

                                // Every key except carType and hasContract is required. A missing
                                // one throws, which jumps to the catch below before
                                // adapter.setList is reached.
                                model.setLoansType(obj.getString("loansType"));
                                model.setOrderNo(obj.getString("orderNo"));
                                model.setMonth(obj.getString("month"));
                                model.setName(obj.getString("name"));
                                model.setLoansMoney(obj.getString("loansMoney"));
                                model.setId(obj.getString("id"));
                                model.setConsumeType(obj.getString("consumeType"));
                                model.setCreateDate(obj.getString("createDate"));
                                model.setCirculationStates(obj.getString("circulationStates"));
                                model.setStatus(obj.getString("status"));
                                if (obj.has("carType")) {
                                    model.setCarType(obj.getString("carType"));
                                }
                                model.setIdcard(obj.getString("idNo"));
                                model.setPhoneno(obj.getString("mobile"));
                                model.setHtmlPath(obj.getString("htmlPath"));
                                model.setHtmlStatus(obj.getString("htmlStatus"));
                                model.setIdCheckList(obj.getString("idCheckList"));
                                //提交时间
                                model.setSubmitDate(obj.getString("submitDate"));

                                if (obj.has("hasContract")) {
                                    model.setHasContract(obj.getString("hasContract"));
                                }
                                list.add(model);

                            }
                            //更新显示
                            if (list.size() > 0) {
                                lv.setVisibility(View.VISIBLE);
                                nodata_tv.setVisibility(View.GONE);

                                // A non-empty result hides the no-data text and replaces the
                                // adapter's rows.
                                adapter.setList(list);
                            } else {
                                // With no records the adapter is given the empty list, so no
                                // earlier rows stay beside the no-data text.
                                lv.setVisibility(View.VISIBLE);
                                nodata_tv.setVisibility(View.VISIBLE);
                                adapter.setList(list);
                            }

                        } else {
                            //错误提示
                            if (mess != null && !"".equals(mess)) {
                                AppToast.show(mess);
                            } else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }

                    } catch (Exception e) {
                        // Parse errors are only printed; the user sees no message.
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    // The application's resources: the fragment may have left its screen by now.
                    AppToast.show(Ap.getContext().getString(R.string.backdataerror));
                    break;
            }
        }
    }

    private void initMessageHandler() {
        // The main looper is used so that replies from the worker thread are handled on the UI
        // thread.
        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This covers the flag being raised while the page was already visible, and also the case
        // where setUserVisibleHint ran before the handler existed.
        if (Ap.refreshRepairList) {
            Ap.refreshRepairList = false;
            initData();
        }
    }
}
