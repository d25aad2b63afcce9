/*
 * Exercises three screens that show media. The picture viewer swipes between pages, marks the
 * current page with a dot and saves a picture from a long-press popup. The image screen shows
 * either a bundled drawable or a full-width bitmap. The video player can download its file into
 * the public movies folder. Order details load asynchronously, so each test waits for a section
 * title before touching that section's grids.
 */
package com.elrania.credit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.elrania.credit.activity.ApplyInfo;
import com.elrania.credit.activity.DishonestSearch;
import com.elrania.credit.activity.ImageViewerActivity;
import com.elrania.credit.activity.ImgActivity;
import com.elrania.credit.activity.MainTabhost;
import com.elrania.credit.activity.VideoViewActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The picture viewer, the example and agreement images, the video player and its download. */
public class MediaTest extends AppTestBase {

    @Test
    public void viewerSwipesBetweenThePicturesAndSavesOne() throws Exception {
        loginAs("agent01");
        ApplyInfo info = start(ApplyInfo.class, new Intent().putExtra("id", "o1001"));
        until("the sections", () -> texts(info.findViewById(R.id.ll)).contains("借款人信息"));
        // ApplyInfoTest.grid finds the grid that holds the named file; clicking its second cell
        // opens the viewer on page index 1.
        GridView idCards = ApplyInfoTest.grid(info, "pic_idcard.jpg");
        idCards.getAdapter().getView(1, null, idCards).performClick();
        ImageViewerActivity v = follow(info, ImageViewerActivity.class);
        ViewPager pager = v.findViewById(R.id.pagerImageViewer);
        ViewGroup dots = v.findViewById(R.id.layoutImageViewerPoint);
        assertEquals(1, pager.getCurrentItem());
        // Two dots means the grid held two pictures, and the dot for the current page is the
        // selected one.
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(1).isSelected());

        pager.setCurrentItem(0);
        assertTrue(dots.getChildAt(0).isSelected() && !dots.getChildAt(1).isSelected());
        // instantiateItem returns the page already built for position 0, whose root view is the
        // ImageView. The picture loads later, hence the wait.
        ImageView shown = (ImageView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        until("the picture", () -> shown.getDrawable() != null);
        shown.performLongClick();
        popup().getContentView().findViewById(R.id.capture_btn).performClick();
        assertEquals("保存成功", lastToast());
        // Exactly one file is expected in the public pictures folder after the single save.
        String[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list();
        assertEquals(1, saved.length);
    }

    @Test
    public void exampleAndAgreementImagesByWhich() throws Exception {
        loginAs("agent01");
        MainTabhost home = start(MainTabhost.class);
        click(home, R.id.tab_more_tv);
        click(home, R.id.more_dishonestenter_rl);
        DishonestSearch search = follow(home, DishonestSearch.class);
        click(search, R.id.simple_btn);
        ImgActivity example = follow(search, ImgActivity.class);
        assertEquals("样例", text(example, R.id.title_tv));
        // The example image is checked by the drawable resource it was created from. The agreement
        // image below is checked by having a bitmap and a width equal to the screen width.
        assertEquals(R.drawable.dishonestenter_example, shadowOf(((ImageView) example.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());

        click(search, R.id.p1);
        ImgActivity agreement = follow(search, ImgActivity.class);
        assertEquals("用户协议", text(agreement, R.id.title_tv));
        ImageView iv = agreement.findViewById(R.id.iv);
        assertNotNull(((BitmapDrawable) iv.getDrawable()).getBitmap());
        assertEquals(agreement.getResources().getDisplayMetrics().widthPixels, iv.getLayoutParams().width);
    }

    @Test
    public void playerDownloadsTheVideoToTheGallery() throws Exception {
        loginAs("agent01");
        ApplyInfo info = start(ApplyInfo.class, new Intent().putExtra("id", "o1003"));
        until("the sections", () -> texts(info.findViewById(R.id.ll)).contains("家访信息"));
        GridView videos = ApplyInfoTest.grid(info, "video_home.mp4");
        videos.getAdapter().getView(0, null, videos).performClick();
        VideoViewActivity player = follow(info, VideoViewActivity.class);
        android.widget.VideoView vv = (android.widget.VideoView) ((ViewGroup) player.findViewById(R.id.video_view_container)).getChildAt(0);
        // Firing the player's error listener by hand makes the player act as if the file cannot be
        // played. No dialog may still be showing afterwards.
        shadowOf(vv).getOnErrorListener().onError(null, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0); // the player cannot play it
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        click(player, R.id.save);
        assertEquals("视频下载开始", lastToast());
        // The download finishes asynchronously. The start toast appears at once, and the saved
        // toast only appears once the file is written, under the same name, in the movies folder.
        // The file's first eight bytes are then compared.
        until("downloaded", () -> "视频已保存到相册".equals(lastToast()));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "video_home.mp4");
        assertArrayEquals(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p'}, java.util.Arrays.copyOf(Files.readAllBytes(saved.toPath()), 8));
    }
}
