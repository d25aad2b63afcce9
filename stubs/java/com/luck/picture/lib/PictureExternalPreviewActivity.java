/*
 * Stand-in for PictureSelector's preview screens, written for this project, built in code: a list of
 * pictures to page through (opened at the given one, a tap closes it), or a video to play, or an audio
 * file to play until the screen is left.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds its whole screen in code on a black frame. A video path extra plays that video with media
 * controls. Otherwise an audio path extra plays the file through a MediaPlayer, which onDestroy
 * releases. Otherwise the parcelled picture list is paged with a ViewPager, opened at the given
 * position clamped into range, with an "n/total" label on top, and a tap on any picture closes the
 * screen.
 */
public class PictureExternalPreviewActivity extends Activity {

    static final String EXTRA_PREVIEW_LIST = "previewSelectList";
    static final String EXTRA_POSITION = "position";
    static final String EXTRA_VIDEO_PATH = "video_path";
    static final String EXTRA_AUDIO_PATH = "audio_path";

    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);

        String videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        String audioPath = getIntent().getStringExtra(EXTRA_AUDIO_PATH);
        if (videoPath != null) {
            showVideo(root, videoPath);
        } else if (audioPath != null) {
            playAudio(root, audioPath);
        } else {
            List<LocalMedia> medias = getIntent().getParcelableArrayListExtra(EXTRA_PREVIEW_LIST);
            showPictures(root, medias == null ? new ArrayList<LocalMedia>() : medias,
                    getIntent().getIntExtra(EXTRA_POSITION, 0));
        }
    }

    private void showPictures(FrameLayout root, final List<LocalMedia> medias, int position) {
        final TextView title = label("");
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return medias.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LocalMedia media = medias.get(position);
                String path = media.getCompressPath() != null ? media.getCompressPath() : media.getPath();
                Glide.with(PictureExternalPreviewActivity.this).load(path).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                title.setText((position + 1) + "/" + medias.size());
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (!medias.isEmpty()) {
            int current = Math.max(0, Math.min(position, medias.size() - 1));
            pager.setCurrentItem(current, false);
            title.setText((current + 1) + "/" + medias.size());
        }
    }

    private void showVideo(FrameLayout root, String path) {
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(path);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.start();
    }

    private void playAudio(FrameLayout root, String path) {
        TextView text = label(new File(path).getName());
        root.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            text.setText("正在播放：" + new File(path).getName());
        } catch (IOException | RuntimeException e) {
            text.setText("播放失败：" + new File(path).getName());
        }
    }

    private TextView label(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
