/*
 * Covers the search screen reached from the orders tab. The query is typed into search_et and sent
 * with search_tv, and results fill the lv1 ListView. Tapping a result opens a screen chosen by the
 * order's state: ApplyInfo for o1001, and AuditFlow for o1005 with isReview false. An empty query
 * only shows a toast and loads nothing.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.elrania.credit.activity.ApplyInfo;
import com.elrania.credit.activity.AuditFlow;
import com.elrania.credit.activity.MainTabhost;
import com.elrania.credit.activity.MyApplies;
import com.elrania.credit.activity.SearchActivity;

import org.junit.Test;

/** Searching the orders by the borrower's name. */
public class SearchTest extends AppTestBase {

    @Test
    public void searchByNameOpensTheRowByItsState() throws Exception {
        loginAs("agent01");
        MainTabhost home = start(MainTabhost.class);
        click(home, R.id.tab_applies_tv);
        MyApplies applies = follow(home, MyApplies.class);
        click(applies, R.id.search_iv);
        SearchActivity s = follow(applies, SearchActivity.class);
        ListView lv = s.findViewById(R.id.lv1);

        type(s, R.id.search_et, "王");
        click(s, R.id.search_tv);
        until("the results", () -> lv.getAdapter().getCount() > 0);
        // 王 matches one borrower, order o1001.
        assertEquals(1, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(0);
        Intent info = nextScreen(s);
        assertEquals(ApplyInfo.class.getName(), info.getComponent().getClassName());
        assertEquals("o1001", info.getStringExtra("id"));
        // A tap on this row opens ApplyInfo with the extra hasContract "0".
        assertEquals("0", info.getStringExtra("hasContract"));

        type(s, R.id.search_et, "刘洋");
        click(s, R.id.search_tv);
        until("the new results", () -> "刘洋".equals(texts(lv).get(0)));
        shadowOf(lv).performItemClick(0);
        Intent flow = nextScreen(s);
        assertEquals(AuditFlow.class.getName(), flow.getComponent().getClassName());
        assertEquals("o1005", flow.getStringExtra("id"));
        // The default of true in the call means that the false must come from the intent itself.
        assertFalse(flow.getBooleanExtra("isReview", true));
        // Robolectric's captured log must contain no line holding the searched name.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("刘洋")));
    }

    @Test
    public void anEmptyQueryIsRefused() throws Exception {
        loginAs("agent01");
        SearchActivity s = start(SearchActivity.class);
        click(s, R.id.search_tv);
        assertEquals("请输入搜索条件", lastToast());
        // The looper is run for 500 ms so that any request posted anyway would have answered; the
        // list must still be empty.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(0, ((ListView) s.findViewById(R.id.lv1)).getAdapter().getCount());
    }
}
