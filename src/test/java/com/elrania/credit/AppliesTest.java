/*
 * Drives the applications tab of MyApplies through its ViewPager of order lists, checking what
 * each role sees first, how a list pages and fails, and which screen a tapped row opens. Tests
 * reach the tab through openTab, read a page's RecyclerView with page and tap rows by order id
 * with clickRow, which scrolls the row into view and returns the intent the tap started. newOrders
 * seeds the backend through the app's own Ap.submitPostData calls and is used by other tests too,
 * so the caller must already be logged in as the agent who should own the orders.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrania.credit.activity.ApplyInfo;
import com.elrania.credit.activity.AuditFlow;
import com.elrania.credit.activity.MainTabhost;
import com.elrania.credit.activity.MegaDataFailed;
import com.elrania.credit.activity.MyApplies;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.bean.MyApplyList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The applications tab, its lists by state, paging and where a row leads. */
public class AppliesTest extends AppTestBase {

    @Test
    public void agentOpensApplicationsByState() throws Exception {
        loginAs("agent01");
        MyApplies a = openTab();
        assertEquals("风控初审", text(a, R.id.tv0));
        // page reads the fragment's view directly, so the pager must have created page 0's view
        // before this line.
        RecyclerView waiting = page(a, 0);
        // The list fills from the server asynchronously, hence the wait before any row is read.
        until("the risk audit list", () -> waiting.getAdapter().getItemCount() > 0);
        // The first three texts of the top row are the borrower, the loan kind and the state.
        assertEquals("[孙磊, 二手车(消费), 审批中]", texts(waiting).subList(0, 3).toString());

        Intent info = clickRow(a, waiting, "o1007");
        assertEquals(ApplyInfo.class.getName(), info.getComponent().getClassName());

        click(a, R.id.tv1);
        RecyclerView inAudit = page(a, 1);
        until("the orders with the bank", () -> inAudit.getAdapter().getItemCount() > 1);
        Intent flow = clickRow(a, inAudit, "o1004");
        assertEquals(AuditFlow.class.getName(), flow.getComponent().getClassName());
        // A row of the in-audit list passes the cancel flag and the order's consume type on to
        // AuditFlow.
        assertTrue(flow.getBooleanExtra("isCancle", false));
        assertEquals("2", flow.getStringExtra("consumeType"));
    }

    @Test
    public void riskManagerBigDataTabLoadsMoreUntilAShortPage() throws Exception {
        loginAs("agent01");
        // Seven orders of agent01, only pre-checked, are created before switching to the risk
        // manager.
        newOrders(this, 7, false);
        loginAs("risk01");
        MyApplies a = openTab();
        assertEquals("大数据", text(a, R.id.tv0));
        // The risk manager's pager opens on the second page, so the first tab is tapped to reach
        // the big-data list.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vPager)).getCurrentItem());
        click(a, R.id.tv0);
        RecyclerView rv = page(a, 0);
        // Sixteen items are one page of 15 rows plus the load-more footer at position 15.
        until("a first page of 15", () -> rv.getAdapter().getItemCount() == 16);
        String sid = AppPreferences.loadTicket();
        // With the saved ticket replaced, the next page request fails and the footer shows the
        // retry text; the real ticket is kept in sid and put back before the retry.
        AppPreferences.saveTicket("expired");
        until("the failed page", () -> {
            // Scrolling to the footer is what makes the adapter ask for the next page.
            rv.scrollToPosition(15);
            return texts(rv).contains("加载失败，请点我重试");
        });
        AppPreferences.saveTicket(sid);
        // Tapping the failed footer retries the same page.
        rv.findViewHolderForAdapterPosition(15).itemView.performClick();
        until("the second page", () -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            // getData leaves out the footer, so 16 rows means the second page brought one row; a
            // page shorter than 15 ends the list, which the next wait checks through the end text.
            return ((BaseQuickAdapter) rv.getAdapter()).getData().size() == 16;
        });
        until("the end of the list", () -> texts(rv).contains("没有更多数据"));

        MegaDataFailed failed = start(MegaDataFailed.class, clickRow(a, rv, "o1009"));
        until("the reason", () -> text(failed, R.id.audit_tv).length() > 5);
        assertEquals("处理意见：借款人年龄不在18至65周岁之间", text(failed, R.id.audit_tv));
        assertEquals("借款人：吴刚", text(failed, R.id.name_tv));
        // The borrower's name must appear on screen but in no log line.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("吴刚")));
    }

    @Test
    public void recreatedScreenKeepsWhatEachPageLists() throws Exception {
        loginAs("agent01");
        ActivityController<MyApplies> c = Robolectric.buildActivity(MyApplies.class).setup();
        c.recreate(); // rotated while the pages load
        MyApplies a = c.get();
        // After recreation the page is looked up by the tag FragmentPagerAdapter gives its
        // fragments, "android:switcher:" plus the pager id and position, so the test reads the
        // fragment the restored fragment manager holds.
        RecyclerView inAudit = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":1")
                .getView().findViewById(R.id.rv);
        until("the orders with the bank", () -> inAudit.getAdapter().getItemCount() > 1);
        assertEquals(AuditFlow.class.getName(), clickRow(a, inAudit, "o1004").getComponent().getClassName());
    }

    private MyApplies openTab() {
        MainTabhost home = start(MainTabhost.class);
        click(home, R.id.tab_applies_tv);
        return follow(home, MyApplies.class);
    }

    private static RecyclerView page(MyApplies a, int i) {
        ViewPager pager = a.findViewById(R.id.vPager);
        // Precondition: page i's fragment already has a view, and the pager's adapter is a
        // FragmentPagerAdapter, or the cast fails.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rv);
    }

    /** Taps the order's row and answers what it started. */
    private static Intent clickRow(MyApplies a, RecyclerView rv, String id) {
        // getData holds the orders without the footer, so an order's index there doubles as its
        // adapter position as long as the adapter has no header rows.
        List<?> rows = ((BaseQuickAdapter) rv.getAdapter()).getData();
        int i = 0;
        while (!id.equals(((MyApplyList.ResultBean.RecordsBean) rows.get(i)).getId())) i++;
        final int row = i;
        // A row far down has no view holder until the list has scrolled to it and laid it out, so
        // the scroll is repeated until one is bound.
        until("row " + id + " shown", () -> {
            rv.scrollToPosition(row);
            return rv.findViewHolderForAdapterPosition(row) != null;
        });
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        return nextScreen(a);
    }

    /** New orders of the logged-in agent: pre-checked, or also complete and submitted for risk audit. */
    static List<String> newOrders(AppTestBase t, int n, boolean submit) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int k = 0; k < n; k++) {
            // Seventeen digits: a fixed prefix plus 100 + k, so orders differ while k stays below
            // 900.
            String idNo = "23010219900101" + (100 + k);
            // Weights for the 17 digits; their weighted sum modulo 11 picks the last character
            // from "10X98765432".
            int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (idNo.charAt(i) - '0') * w[i];
            Map<String, String> p = new HashMap<>();
            p.put("name", "客户" + k);
            // For k = 0 the digits 23010219900101100 weigh to 141, 141 % 11 = 9, and character 9
            // of the string is '3', giving 230102199001011003.
            p.put("idNo", idNo + "10X98765432".charAt(sum % 11));
            // Eleven digits, e.g. 13904521000 for k = 0.
            p.put("mobile", "1390452" + (1000 + k));
            p.put("loansType", "2");
            // The result.id of the insert answer is the new order's id; ids are returned in
            // creation order.
            String id = new JSONObject(Ap.submitPostData(url("/feifan/a/api/app/insert"), p, true))
                    .getJSONObject("result").getString("id");
            ids.add(id);
            // Without submit the order stays as the insert left it, pre-checked.
            if (!submit) continue;
            String pic = "[\"" + url("/files/pic_idcard.jpg") + "\"]";
            // Modules 1 to 6 are saved first, each with the least it needs, and the isSubmitAudit
            // step comes last, submitting the now complete order for risk audit.
            for (String param : new String[]{"\"moduleNum\":\"1\"", "\"moduleNum\":\"2\",\"loansMoney\":\"50000\"",
                    "\"moduleNum\":\"3\",\"carList\":[{\"carType\":\"大众 朗逸\"}]", "\"moduleNum\":\"4\",\"personal\":{\"idCardImgsArrs\":" + pic + "}",
                    "\"moduleNum\":\"5\",\"personal\":{\"homeVisitImgsArrs\":" + pic + "}",
                    "\"moduleNum\":\"6\",\"personal\":{\"creditImgsArrs\":" + pic + "}", "\"isSubmitAudit\":\"3\""}) {
                Map<String, String> s = new HashMap<>();
                s.put("param", "{\"id\":\"" + id + "\"," + param + "}");
                // Each save must answer ret 200, so a refused module fails the seeding here rather
                // than in the test that relies on it.
                assertTrue(Ap.submitPostData(url("/feifan/a/api/app/saveinput"), s, true).contains("\"ret\":200"));
            }
        }
        return ids;
    }
}
