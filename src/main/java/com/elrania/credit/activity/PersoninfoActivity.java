/*
 * Shows a loan order's personal-information pages as tabs and closes once every page that is shown
 * has reported a successful save. onCreate reads the order id and type extras and registers a
 * local receiver for the action broadcast. When the id is non-empty, getData posts it on a
 * background thread and hands the reply to MessageHandler on the main looper. MessageHandler
 * parses the reply and builds one, two or three fragment pages from the personal flags, presetting
 * the save flag of each page it leaves out. The fragments then report through the broadcast, and
 * broadcastReceiver finishes the activity once all three flags are true.
 */
package com.elrania.credit.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.fragment.PersonFirstFragment;
import com.elrania.credit.fragment.PersonSecondFragment;
import com.elrania.credit.fragment.PersonthirdFragment;
import com.elrania.credit.utils.NetProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersoninfoActivity extends Base2Activity {

    @BindView(R.id.im_titlebar_left)
    ImageButton imTitlebarLeft;
    @BindView(R.id.count_tv)
    TextView countTv;
    @BindView(R.id.titlebar)
    RelativeLayout titlebar;
    @BindView(R.id.tab)
    TabLayout tab;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    private String path = "";
    /**
     * Filled from the launching intent in onCreate; orderid is the id getData sends to the server
     * to load the order.
     */
    private String orderid = "", loansType = "", consumeType = "";
    // Save results reported by each fragment via broadcast
    private boolean borrowerSaved = false, guarantorSaved = false, mortgagorSaved = false;

    /**
     * Bound to the main looper in onCreate, so messages sent from getData's worker thread are
     * handled on the UI thread, where the pager and tabs can be changed.
     */
    private Handler messageHandler;
    /**
     * Created in onCreate and shown by getData; it is dismissed on the reply's success,
     * server-error and parse-error paths.
     */
    NetProgressDialog waitingDialog;
    /**
     * Broadcast action the receiver below listens for, sent inside the app through
     * LocalBroadcastManager. Such a broadcast carries a "fromwhere"
     * extra of "f1", "f2" or "f3" and a boolean "issuccess". The screen closes only once borrowerSaved, guarantorSaved
     * and mortgagorSaved are all true.
     */
    public final static String action = "submitok";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personinfo);
        // Must follow setContentView, because binding looks the @BindView fields up in the layout
        // just set; called earlier, the views are not there to find.
        ButterKnife.bind(this);
        waitingDialog = new NetProgressDialog(this, "加载中...");

        IntentFilter intentFilter = new IntentFilter(action);
        // Registered before any fragment exists, so no save report can be sent before the receiver
        // is listening; onDestroy removes it again.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        // An extra that is absent comes back as null; for orderid the check below covers both null
        // and empty.
        orderid = getIntent().getStringExtra("id");
        loansType = getIntent().getStringExtra("loansType");
        consumeType = getIntent().getStringExtra("consumeType");

        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);
        // With no id, no request is sent and no adapter is ever set, so the pager stays empty.
        if (!"".equals(orderid) && orderid != null) {
            getData();
        }

        // The back arrow only finishes the screen; no save reports are sent or awaited.
        imTitlebarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersoninfoActivity.this.finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so a late save report cannot reach an activity that
        // is being torn down; this pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * 编辑时获取订单数据
     */
    private void getData() {
        // When offline, only a toast is shown; the dialog never opens and no pages are built.
        if (Ap.isNetworkConnected()) {
            waitingDialog.show();
            // The request runs on its own thread because Android does not allow network access on
            // the main thread; results return only through messageHandler.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The endpoint is the base service URL resource followed by the path
                        // resource.
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_getapplyinfo);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("id", orderid);
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("getData", "strResult========" + strResult);
                        // Only a non-empty reply that starts with "{" goes on as what 4; null,
                        // empty or other text is sent as what 9 for the data-error toast.
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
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
                        // Any exception during the request takes the same route as a bad reply:
                        // the dialog is closed and what 9 is sent.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result on to every attached fragment, so a request started inside a page
        // still reaches that page; a null or empty fragment list skips forwarding.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment mFragment : fragments) {
                mFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Runs on the looper given to it, here the main one. what 4 carries the raw JSON reply to
     * build pages from, 9 shows the data-error toast, and 16 shows msg.obj as the toast text.
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        // getString throws when "ret" or "message" is missing, which sends control
                        // to the catch below and builds no pages.
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        // The reply code is compared as text with the string form of
                        // Ap.SuccessCode.
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {

                            // The tabs follow the personal flags. With no isGuarantor key only the
                            // borrower page is shown. isGuarantor "0" adds the guarantor page, and
                            // isMortgagor "1" adds the mortgagor page. A page that is left out has
                            // its flag preset to true, so its missing report cannot block closing.
                            // For example, isGuarantor "1" with isMortgagor "1" gives borrower and
                            // mortgagor pages and presets only guarantorSaved.
                            JSONObject person = rootObj.getJSONObject("result").getJSONObject("personal");
                            if (person.has("isGuarantor")) {
                                if ("0".equals(person.getString("isGuarantor"))) {
                                    // Both flags set: all three pages are built and no flag is
                                    // preset, so each of the three fragments must report success.
                                    if ("1".equals(person.getString("isMortgagor"))) {
                                        List<String> list_title = new ArrayList<>();
                                        list_title.add("借款人");
                                        list_title.add("保证人");
                                        list_title.add("抵押人");
                                        List<Fragment> fragments = new ArrayList<>();
                                        fragments.add(new PersonFirstFragment());
                                        fragments.add(new PersonSecondFragment());
                                        fragments.add(new PersonthirdFragment());
                                        // A limit of 3 keeps all three pages attached rather than
                                        // letting the state adapter destroy pages that are off
                                        // screen.
                                        viewpager.setOffscreenPageLimit(3);
                                        // The adapter reads the two local lists it captures;
                                        // titles and fragments are kept in the same order, so the
                                        // tab at index i shows list_title at i for fragments at i.
                                        viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                                            @Nullable
                                            @Override
                                            public CharSequence getPageTitle(int position) {
                                                return list_title.get(position);
                                            }

                                            @Override
                                            public Fragment getItem(int i) {
                                                return fragments.get(i);
                                            }

                                            @Override
                                            public int getCount() {
                                                return fragments.size();
                                            }
                                        });
                                        // Builds one tab per adapter page, taking each label from
                                        // getPageTitle.
                                        tab.setupWithViewPager(viewpager);
                                        // The dialog closes only after the pager and tabs are
                                        // ready.
                                        waitingDialog.dismiss();

                                    } else {
                                        // The guarantor page is shown but the mortgagor page is
                                        // not, so only borrowerSaved and guarantorSaved still have
                                        // to arrive.
                                        mortgagorSaved = true;
                                        List<String> list_title = new ArrayList<>();
                                        list_title.add("借款人");
                                        list_title.add("保证人");
                                        List<Fragment> fragments = new ArrayList<>();
                                        fragments.add(new PersonFirstFragment());
                                        fragments.add(new PersonSecondFragment());
                                        // Two pages with a limit of 2, so neither page is
                                        // destroyed while the other is shown.
                                        viewpager.setOffscreenPageLimit(2);
                                        viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                                            @Nullable
                                            @Override
                                            public CharSequence getPageTitle(int position) {
                                                return list_title.get(position);
                                            }

                                            @Override
                                            public Fragment getItem(int i) {
                                                return fragments.get(i);
                                            }

                                            @Override
                                            public int getCount() {
                                                return fragments.size();
                                            }
                                        });
                                        tab.setupWithViewPager(viewpager);
                                        waitingDialog.dismiss();

                                    }
                                } else {
                                    if ("1".equals(person.getString("isMortgagor"))) {
                                        // There is no guarantor page, so guarantorSaved is preset. mortgagorSaved still
                                        // has to arrive before the screen can close.
                                        guarantorSaved = true;
                                        List<String> list_title = new ArrayList<>();
                                        list_title.add("借款人");
                                        list_title.add("抵押人");
                                        List<Fragment> fragments = new ArrayList<>();
                                        fragments.add(new PersonFirstFragment());
                                        fragments.add(new PersonthirdFragment());
                                        viewpager.setOffscreenPageLimit(3);
                                        viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                                            @Nullable
                                            @Override
                                            public CharSequence getPageTitle(int position) {
                                                return list_title.get(position);
                                            }

                                            @Override
                                            public Fragment getItem(int i) {
                                                return fragments.get(i);
                                            }

                                            @Override
                                            public int getCount() {
                                                return fragments.size();
                                            }
                                        });
                                        tab.setupWithViewPager(viewpager);
                                        waitingDialog.dismiss();
                                    } else {
                                        // This is a single page, so both guarantorSaved and mortgagorSaved are preset and
                                        // only borrowerSaved has to arrive.
                                        guarantorSaved = true;
                                        mortgagorSaved = true;
                                        List<String> list_title = new ArrayList<>();
                                        list_title.add("借款人");
                                        List<Fragment> fragments = new ArrayList<>();
                                        fragments.add(new PersonFirstFragment());
                                        viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                                            @Nullable
                                            @Override
                                            public CharSequence getPageTitle(int position) {
                                                return list_title.get(position);
                                            }

                                            @Override
                                            public Fragment getItem(int i) {
                                                return fragments.get(i);
                                            }

                                            @Override
                                            public int getCount() {
                                                return fragments.size();
                                            }
                                        });
                                        tab.setupWithViewPager(viewpager);
                                        // A single page needs no tab strip, so it is hidden after
                                        // setup.
                                        tab.setVisibility(View.GONE);
                                        waitingDialog.dismiss();
                                    }

                                }
                            } else {
                                // No isGuarantor key: the borrower page alone is built and both
                                // other flags are preset, the same as the single-page case above.
                                guarantorSaved = true;
                                mortgagorSaved = true;
                                List<String> list_title = new ArrayList<>();
                                list_title.add("借款人");
                                List<Fragment> fragments = new ArrayList<>();
                                fragments.add(new PersonFirstFragment());
                                viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                                    @Nullable
                                    @Override
                                    public CharSequence getPageTitle(int position) {
                                        return list_title.get(position);
                                    }

                                    @Override
                                    public Fragment getItem(int i) {
                                        return fragments.get(i);
                                    }

                                    @Override
                                    public int getCount() {
                                        return fragments.size();
                                    }
                                });
                                tab.setupWithViewPager(viewpager);
                                tab.setVisibility(View.GONE);
                                waitingDialog.dismiss();
                            }
                        } else if (mess != null && !"".equals(mess)) {
                            waitingDialog.dismiss();
                            AppToast.show(mess);
                        } else {
                            waitingDialog.dismiss();
                            AppToast.show(getString(R.string.backdataerror));
                        }
                    } catch (Exception e) {
                        // A JSON error, such as a missing key, builds no pages: the dialog is
                        // closed and the data error shown.
                        e.printStackTrace();
                        waitingDialog.dismiss();
                        AppToast.show(getString(R.string.backdataerror));
                    }
                    break;
                case 9:
                    // getData has already closed the dialog before sending what 9, so this branch
                    // only shows the toast.
                    AppToast.show(getString(R.string.backdataerror));
                    break;
                case 16:
                    AppToast.show(msg.obj.toString());
                    break;
            }
        }
    }

    /**
     * Records each fragment's save result. A later false report clears that flag again, and an
     * unrecognised or missing fromwhere value changes nothing. The screen finishes on the first report that
     * leaves all three flags true.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String fromwhere = intent.getStringExtra("fromwhere");
            // A switch on a null String throws NullPointerException, so a missing extra is mapped
            // to "" and matches no case.
            switch (fromwhere == null ? "" : fromwhere) {
                case "f1":
                    // A report with no issuccess extra counts as a failed save.
                    borrowerSaved = intent.getBooleanExtra("issuccess", false);
                    break;
                case "f2":
                    guarantorSaved = intent.getBooleanExtra("issuccess", false);
                    break;
                case "f3":
                    mortgagorSaved = intent.getBooleanExtra("issuccess", false);
                    break;

            }
            // With borrower and guarantor pages, for example, mortgagorSaved is preset; an f1
            // success then an f2 success make the second report finish the screen, while an f2
            // failure after the f1 success leaves it open.
            if (borrowerSaved && guarantorSaved && mortgagorSaved) {
                AppToast.show("保存成功!");
                // Finishing leads to onDestroy, which unregisters this receiver.
                finish();
            }

        }
    };

}
