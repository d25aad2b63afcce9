/*
 * Checks the reports opened from the home screen's figures. BarCharActivity holds one fragment for
 * the current month and one for the years. Both are read through the text helper once each shows a
 * count ending in 单. A bank audit marks o1004 so that it counts toward this month, and a tap on
 * the year chart selects the first year. The screen's static yue view must be cleared when the
 * activity is destroyed.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.elrania.credit.activity.BarCharActivity;
import com.elrania.credit.activity.MainTabhost;

import org.junit.Test;

import java.time.YearMonth;
import java.util.List;

public class ReportsTest extends AppTestBase {

    /** The home screen's figures open the reports: this month's loans and the years', counted from the orders. */
    @Test
    public void reportsCountTheApprovedLoans() throws Exception {
        // Two bank audit steps on o1004 with code "10" give it the state that the month report
        // counts.
        backend.bankAudit("o1004", "10", "同意");
        backend.bankAudit("o1004", "10", "同意放款");
        loginAs("agent01");
        MainTabhost home = start(MainTabhost.class);
        click(home, R.id.infoclick);
        BarCharActivity bars = follow(home, BarCharActivity.class);
        List<Fragment> pages = bars.getSupportFragmentManager().getFragments();
        View month = pages.get(0).getView();
        View years = pages.get(1).getView();
        until("both reports", () -> text(month, R.id.num).endsWith("单") && text(years, R.id.num).endsWith("单"));

        // o1002 (98000) and o1004 (120000) were approved this month
        YearMonth now = YearMonth.now();
        assertEquals("2单", text(month, R.id.num));
        // 98000 + 120000 = 218000 yuan, which is shown in units of 10,000 with two decimals as
        // 21.80万元.
        assertEquals("21.80万元", text(month, R.id.price));
        assertEquals(now.toString(), text(month, R.id.yuefen));
        // The static label yue shows the current month zero-padded, for example 3 becomes "03".
        assertEquals(String.format("%02d", now.getMonthValue()), BarCharActivity.yue.getText().toString());
        assertEquals(12, ((com.github.mikephil.charting.charts.BarChart) month.findViewById(R.id.chart)).getData().getDataSets().get(0).getEntryCount());

        // a tap on the first year's bar shows that year: the year of o1003, the oldest loan
        tap(years.findViewById(R.id.chart), 1);
        String first = backend.order("o1003").approveDate.substring(0, 4);
        // The expected year count is recomputed from the backend: orders of user u1001 with status
        // "5" whose approveDate begins with the year of o1003.
        long loans = backend.orders().stream().filter(o -> "5".equals(o.status) && o.idUser.equals("u1001")
                && o.approveDate.startsWith(first)).count();
        assertEquals(first, text(years, R.id.yuefen));
        assertEquals(loans + "单", text(years, R.id.num));

        org.robolectric.Robolectric.buildActivity(BarCharActivity.class).setup().destroy();
        // A second activity is built and destroyed so that the static yue field is seen after
        // onDestroy. A view left in it would outlive its screen.
        assertEquals("a closed report keeps no view", null, BarCharActivity.yue);
    }

    private static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down event and then an up event 50 ms later at the same point. The point is x pixels
     * from the view's left edge at its vertical middle, so x = 1 hits the leftmost bar.
     */
    private static void tap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
