/*
 * Covers the valuation list screen as one user, reached either from the home tab's "more" entry or
 * started directly. A RecyclerView pages through the list until a "没有更多数据" row ends it. Tapping a
 * row opens a web page, and the add button opens JiBenActivity. Failures are produced by swapping
 * the stored ticket for "expired" or by stopping the backend. The test checks that a failed next
 * page shows a retry row and that a failed refresh always stops the spinner.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.elrania.credit.activity.JiBenActivity;
import com.elrania.credit.activity.MainTabhost;
import com.elrania.credit.activity.PingGuActivity;
import com.elrania.credit.activity.WebViewNoTitleActivity;
import com.elrania.credit.application.AppPreferences;

import org.junit.Test;

public class PingGuTest extends AppTestBase {

    /** The user's questionnaires, newest first, to the end of the list; a row opens its page. */
    @Test
    public void listsTheValuationsAndOpensOne() throws Exception {
        loginAs("agent01");
        MainTabhost home = start(MainTabhost.class);
        click(home, R.id.tab_more_tv);
        click(home, R.id.more_pinggu_rl);
        PingGuActivity pinggu = follow(home, PingGuActivity.class);
        RecyclerView rv = pinggu.findViewById(R.id.rv);
        until("the list", () -> rv.getAdapter().getItemCount() > 0);
        // Scrolling to the last position makes the list ask for the next page, and it keeps asking
        // until the end row appears.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        until("the end of the list", () -> texts(rv).contains("没有更多数据"));
        // Thirteen adapter items once the end row is shown.
        assertEquals(13, rv.getAdapter().getItemCount());

        rv.scrollToPosition(0);
        until("the first row", () -> rv.findViewHolderForAdapterPosition(0) != null);
        // The list is newest first, so row 0 must be the newest valuation, whose first text is 杨帆.
        assertEquals("杨帆", texts(rv.findViewHolderForAdapterPosition(0).itemView).get(0));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        WebViewNoTitleActivity page = follow(pinggu, WebViewNoTitleActivity.class);
        // The row's id, v01, is appended as the id query parameter of the queryInfo page.
        assertEquals("http://demo.example/muiproject/credit_queryInfo.html?id=v01",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        click(pinggu, R.id.add);
        follow(pinggu, JiBenActivity.class);
    }

    /** A refused page offers a retry; a refused or unanswered refresh stops its spinner. */
    @Test
    public void aRefusedPageCanBeAskedAgain() throws Exception {
        loginAs("agent01");
        String ticket = AppPreferences.loadTicket();
        PingGuActivity pinggu = start(PingGuActivity.class);
        RecyclerView rv = pinggu.findViewById(R.id.rv);
        until("the list", () -> rv.getAdapter().getItemCount() > 0);
        // The swapped-in ticket makes the server refuse the next page load. The retry row then
        // appears as the last adapter item.
        AppPreferences.saveTicket("expired");
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        until("the refusal", () -> texts(rv).contains("加载失败，请点我重试"));

        AppPreferences.saveTicket(ticket);
        // The real ticket is restored before the retry row is tapped, so that the retried request
        // succeeds and paging runs to the end.
        rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView.performClick();
        until("the end of the list", () -> texts(rv).contains("没有更多数据"));

        AppPreferences.saveTicket("expired");
        SwipeRefreshLayout swipe = pinggu.findViewById(R.id.searchresult_swipeLayout);
        swipe.setRefreshing(true);
        // SwipeRefreshLayout gives no getter for its listener, so the private mListener field is
        // read to call onRefresh exactly as a pull gesture would.
        java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        until("the spinner to stop", () -> !swipe.isRefreshing());

        // With the backend stopped the refresh gets no answer at all. This checks the failure path
        // separately from the refused-ticket path above.
        backend.stop();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        until("no connection to stop the spinner", () -> !swipe.isRefreshing());
    }
}
