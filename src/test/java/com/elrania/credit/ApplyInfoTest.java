/*
 * Opens an application's detail screen for a fixed order and checks its sections, then taps into a
 * picture grid and a video grid to see which viewer each launches and with what. grid finds a grid
 * by the file name of its first item, using collectGrids to gather every GridView under the
 * detail's container.
 */
package com.elrania.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elrania.credit.activity.ApplyInfo;
import com.elrania.credit.activity.ImageViewerActivity;
import com.elrania.credit.activity.VideoViewActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The application's detail, every section with its pictures and videos. */
public class ApplyInfoTest extends AppTestBase {

    @Test
    public void showsEverySectionAndOpensItsPicturesAndVideos() throws Exception {
        loginAs("agent01");
        ApplyInfo info = start(ApplyInfo.class, new Intent().putExtra("id", "o1003").putExtra("hasContract", "0"));
        // The sections arrive asynchronously; the texts are read only once the approval trail, the
        // last of them, is shown.
        until("the sections", () -> texts(info.findViewById(R.id.ll)).contains("审批流转信息"));
        List<String> shown = texts(info.findViewById(R.id.ll));
        for (String s : new String[]{"借款人信息", "周丽", "车辆信息", "车辆购买信息", "200,000.00", "家访信息", "客厅及周边环境",
                "审批流转信息", "赵志远(已通过)"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        assertEquals(View.INVISIBLE, info.findViewById(R.id.contract_tv).getVisibility()); // the contract is the risk manager's

        GridView idCards = grid(info, "pic_idcard.jpg");
        // getView builds a fresh tile from the adapter rather than the one on screen, and its
        // click is what the test fires.
        idCards.getAdapter().getView(0, null, idCards).performClick();
        Intent viewer = nextScreen(info);
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the grid's whole list, two URLs, not only the tapped one.
        assertEquals(2, ((ArrayList<?>) viewer.getSerializableExtra(ImageViewerActivity.EXTRA_IMAGE_URLS)).size());

        GridView videos = grid(info, "video_home.mp4");
        videos.getAdapter().getView(0, null, videos).performClick();
        Intent video = nextScreen(info);
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(url("/files/video_home.mp4"), video.getStringExtra("url"));
    }

    /** The picture or video grid of the detail whose first item ends with the name. */
    static GridView grid(ApplyInfo info, String name) {
        List<View> all = new ArrayList<>();
        collectGrids(info.findViewById(R.id.ll), all);
        for (View v : all) {
            GridView g = (GridView) v;
            // Item 0's toString is matched by suffix, so when two grids share a name the first in
            // tree order wins; empty or adapter-less grids are skipped.
            if (g.getAdapter() != null && g.getAdapter().getCount() > 0 && g.getAdapter().getItem(0).toString().endsWith(name)) {
                return g;
            }
        }
        throw new AssertionError("no grid of " + name);
    }

    private static void collectGrids(View v, List<View> out) {
        // A GridView is itself a ViewGroup, so after being collected its children are searched
        // too; the walk is depth-first in child order.
        if (v instanceof GridView) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectGrids(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
