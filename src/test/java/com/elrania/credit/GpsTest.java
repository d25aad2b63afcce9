/*
 * Exercises the GPS device list from the 更多 tab against the backend's three devices. The first
 * test searches by a lowercase part of a plate, opens the one match's info screen, then its track
 * button, which loads a track page for the device's IMEI in the web view screen. The second test
 * opens the filter drawer, sets part of a frame number and picks an office from a popup listing 全部
 * and the list's offices, then applies. Reset restores 全部 and an empty frame field and brings back
 * all three devices.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.elrania.credit.activity.GPSActivity;
import com.elrania.credit.activity.GPSInfoActivity;
import com.elrania.credit.activity.MainTabhost;
import com.elrania.credit.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GpsTest extends AppTestBase {

    /** The devices of the agent's loans, searched by plate; a record's devices; its track page. */
    @Test
    public void findsACarsDevicesByPlate() throws Exception {
        loginAs("agent01");
        MainTabhost home = start(MainTabhost.class);
        click(home, R.id.tab_more_tv);
        click(home, R.id.more_gps_rl);
        GPSActivity gps = follow(home, GPSActivity.class);
        RecyclerView rv = gps.findViewById(R.id.rv);
        until("the devices", () -> rv.getAdapter().getItemCount() == 3);

        EditText search = gps.findViewById(R.id.search_input_ed);
        // The lowercase part still matches the car whose plate reads 黑A67890 below.
        search.setText("黑a678");
        // Calls the editor action with IME_ACTION_SEARCH directly, in place of the keyboard's
        // search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until("the plate's car", () -> rv.getAdapter().getItemCount() == 1 && texts(rv).contains("李强"));
        // The row is kept for both the row tap and its track button.
        View row = rv.findViewHolderForAdapterPosition(0).itemView;

        row.performClick();
        GPSInfoActivity info = follow(gps, GPSInfoActivity.class);
        assertEquals("黑A67890", text(info, R.id.chepaihao));
        until("the device", () -> texts(info.findViewById(R.id.rv)).contains("868120302222222"));

        // The track button sits in the same row but opens the web page, not the info screen.
        row.findViewById(R.id.guiji).performClick();
        WebViewActivity page = follow(gps, WebViewActivity.class);
        assertEquals("GPS轨迹", text(page, R.id.title_tv));
        assertEquals("https://gps.example/track.html?imei=868120302222222",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The drawer's filters: frame number, office from the list's offices; then reset. */
    @Test
    public void filtersByFrameNumber() throws Exception {
        loginAs("agent01");
        GPSActivity gps = start(GPSActivity.class);
        RecyclerView rv = gps.findViewById(R.id.rv);
        until("the devices", () -> rv.getAdapter().getItemCount() == 3);
        click(gps, R.id.shai);
        EditText frame = gps.findViewById(R.id.drawer_content).findViewById(R.id.chejia);
        frame.setText("lbv5s");
        click(gps, R.id.jigouclick);
        // The office popup is taken as the last view added to the activity's window manager after
        // jigouclick.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(gps.getWindowManager())).getViews();
        View pop = windows.get(windows.size() - 1);
        assertEquals(Arrays.asList("全部", "哈尔滨道里营业部"), texts(pop));
        ArrayList<View> office = new ArrayList<>();
        pop.findViewsWithText(office, "哈尔滨道里营业部", View.FIND_VIEWS_WITH_TEXT);
        ((View) office.get(0).getParent()).performClick();
        assertEquals("哈尔滨道里营业部", text(gps, R.id.jigoutext));
        click(gps, R.id.sure);
        until("the frame's car", () -> rv.getAdapter().getItemCount() == 1 && texts(rv).contains("周丽"));
        // Reset shows 全部 at once; the cleared frame field is only checked after applying with
        // sure.
        click(gps, R.id.chongzhi);
        assertEquals("全部", text(gps, R.id.jigoutext));
        click(gps, R.id.sure);
        assertEquals("", frame.getText().toString());
        until("all devices", () -> rv.getAdapter().getItemCount() == 3);
    }
}
