/*
 * Covers the risk manager's audit list and the audit screen it opens. RiskAuditList's ListView has
 * a pull header at position 0 and a load-more footer last, so every count below adds 2 to the
 * orders shown. Approving or returning o1007 through ApplyInfo's confirm popup changes its state
 * on the backend. Resuming the list reloads it, and the footer pages in more orders until a short
 * page arrives.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elrania.credit.activity.ApplyInfo;
import com.elrania.credit.activity.MainTabhost;
import com.elrania.credit.activity.RiskAuditList;
import com.elrania.credit.model.MyApplyModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

/** The risk manager's list of orders waiting for risk audit, approve and return. */
public class RiskAuditTest extends AppTestBase {

    @Test
    public void approvedOrderGoesToTheBankAndLeavesTheList() throws Exception {
        loginAs("risk01");
        MainTabhost home = start(MainTabhost.class);
        click(home, R.id.btn3);
        ActivityController<RiskAuditList> c = org.robolectric.Robolectric.buildActivity(RiskAuditList.class, nextScreen(home)).setup();
        RiskAuditList list = c.get();
        ListView lv = list.findViewById(R.id.lstv);
        // 3 = header + the one waiting order (o1007) + footer.
        until("the waiting order", () -> lv.getAdapter().getCount() == 3); // with the pull header and the footer
        // Position 0 is the header, so the first four texts are the order row's name, submitter,
        // car and amount.
        assertEquals("[姓名: 孙磊, 提交人: 张伟, 大众 朗逸 2020款 1.5L 自动舒适版, 60,000.00元]", texts(lv).subList(0, 4).toString());

        // Position 1 is the first order, because position 0 is the pull header.
        shadowOf(lv).performItemClick(1);
        ApplyInfo info = follow(list, ApplyInfo.class);
        until("the audit buttons", () -> info.findViewById(R.id.pass_btn) != null);
        click(info, R.id.pass_btn);
        assertEquals("是否同意提交订单?", texts(popup().getContentView()).get(0));
        // In this popup the capture_btn id is the confirming button.
        popup().getContentView().findViewById(R.id.capture_btn).performClick();
        until("approved", info::isFinishing);
        assertEquals("提交成功!", lastToast());
        // Approval should set status "3" and circulationStates "20" on o1007.
        assertEquals("3", backend.order("o1007").status);
        assertEquals("20", backend.order("o1007").circulationStates);

        // Pausing and resuming the controller makes the list reload, and the approved order drops
        // out: 2 = header + footer, with the no-data text shown.
        c.pause().resume();
        until("the list without it", () -> lv.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, list.findViewById(R.id.nodata_tv).getVisibility());

        backend.stop(); // the network is gone when the user pulls to refresh
        View header = lv.getAdapter().getView(0, null, lv);
        // A down event at y = 10, then a move and an up event at y = 400, drag the header far
        // enough to trigger a refresh while the backend is stopped.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            lv.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
        assertEquals("[正在刷新...]", texts(header).toString());
        // The failed refresh must still hide the header instead of leaving it spinning.
        until("the refresh ended", () -> header.getVisibility() == View.GONE);
    }

    @Test
    public void returnedOrderGoesBackToTheAgent() throws Exception {
        loginAs("risk01");
        ApplyInfo info = start(ApplyInfo.class, new android.content.Intent().putExtra("id", "o1007").putExtra("isRiskAudit", true));
        until("the audit buttons", () -> info.findViewById(R.id.nopass_btn) != null);
        click(info, R.id.nopass_btn);
        assertEquals("是否拒绝订单?", texts(popup().getContentView()).get(0));
        popup().getContentView().findViewById(R.id.capture_btn).performClick();
        until("returned", info::isFinishing);
        assertEquals("订单已返回业务员", lastToast());
        assertEquals("11", backend.order("o1007").status);
        // The return is recorded as the last check entry, with the memo 退回业务员修改, and the status is
        // set to "11".
        assertEquals("退回业务员修改", backend.order("o1007").checks.get(backend.order("o1007").checks.size() - 1).checkMemo);
    }

    @Test
    public void loadingMoreBringsTheNextPageUntilAShortOne() throws Exception {
        loginAs("agent01");
        // Twenty-two new orders submitted as agent01 join the already waiting o1007, so 23 orders
        // wait for audit.
        AppliesTest.newOrders(this, 22, true);
        loginAs("risk01");
        RiskAuditList list = start(RiskAuditList.class);
        ListView lv = list.findViewById(R.id.lstv);
        // 22 = header + a first page of 20 + footer.
        until("a first page of 20", () -> lv.getAdapter().getCount() == 22);
        ListAdapter a = lv.getAdapter();
        a.getView(a.getCount() - 1, null, lv).performClick(); // the footer: 加载更多
        // The footer loads the remaining 3 orders: 25 = header + 23 + footer.
        until("the next page", () -> lv.getAdapter().getCount() == 25);
        Set<String> ids = new HashSet<>();
        // Positions 0 and count − 1 are the header and the footer, so only order rows are read.
        // Because the ids go into a set, a 23 proves that no order was repeated across the two
        // pages.
        for (int i = 1; i < a.getCount() - 1; i++) {
            ids.add(((MyApplyModel) a.getItem(i)).getId());
        }
        assertEquals(23, ids.size());
        // A page shorter than 20 switches the footer to 没有更多了.
        assertEquals("[没有更多了]", texts(a.getView(a.getCount() - 1, null, lv)).toString());
    }

}
