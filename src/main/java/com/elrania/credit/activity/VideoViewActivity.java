/*
 * Plays a video from the URL passed in the launching intent's "url" extra and lets the user save
 * that same video. The URL is read first, then the layout is set up and a VideoView is built in
 * code and placed in the container. Playback starts while a waiting dialog covers the screen until
 * the player is prepared or fails. The save button hands the URL to AndroidDownloadManager on a
 * background thread, and a finished file goes to FileUtils.saveVideo. onDestroy removes and
 * suspends the player.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.utils.savevideo.AndroidDownloadManager;
import com.elrania.credit.utils.savevideo.AndroidDownloadManagerListener;
import com.elrania.credit.utils.savevideo.FileUtils;

import java.io.File;

public class VideoViewActivity extends BaseActivity {
    RelativeLayout mVideoViewContainer;
    VideoView mVideoView;
    ImageView back;
    TextView save;
    private WaitingDialog waitingDialog;
    // true when no download is running; selects which toast the save button shows
    private boolean downloadIdle = true;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and the layout, so url is already set for both initNetVideo
        // and the save button's downloadLoadVideo call.
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoviewactivity);
        waitingDialog = new WaitingDialog(VideoViewActivity.this);
        // The dialog stays up until onPreparedListener dismisses it once the video is prepared, or
        // the error listener when it cannot be played.
        waitingDialog.show();
        mVideoViewContainer = (RelativeLayout) findViewById(R.id.video_view_container);
        save = (TextView) findViewById(R.id.save);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoViewActivity.this.finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap starts another download; downloadIdle only picks the toast, "start" when idle
                // and "in progress" otherwise.
                if (downloadIdle) {
                    Toast.makeText(VideoViewActivity.this, "视频下载开始", Toast.LENGTH_SHORT).show();
                    // Cleared only here and set back only in the download listener's onSuccess or
                    // onFailed.
                    downloadIdle = false;
                } else {
                    Toast.makeText(VideoViewActivity.this, "视频正在下载", Toast.LENGTH_SHORT).show();
                }
                downLoadVideo(url);
            }
        });
        // Empties the container before the new VideoView goes in, so it holds only the view
        // created below.
        if (mVideoViewContainer != null) {
            mVideoViewContainer.removeAllViews();
        }
        // Built with the application context rather than the activity, so the playback error
        // dialog cannot be shown on it (see the error listener).
        mVideoView = new VideoView(this.getApplicationContext());
        try {
            // Fills the container on both axes and centres within it.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoView.setLayoutParams(lp);
            mVideoViewContainer.addView(mVideoView);
            // onPreparedListener is a field set when the instance is constructed, so it is already
            // non-null at this point.
            mVideoView.setOnPreparedListener(onPreparedListener);
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Handled here: the player's own error box would be built on the
                    // application context this VideoView has, which holds no window.
                    waitingDialog.dismiss();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        initNetVideo();
    }

    /**
     * Attaches a hidden MediaController, gives the VideoView the URL and asks it to start.
     * VideoView begins playing only after it has prepared the source, and at that point
     * onPreparedListener dismisses the dialog.
     */
    private void initNetVideo() {
        try {
            MediaController mediaController = new MediaController(this);
            mediaController.setVisibility(View.INVISIBLE);
            mVideoView.setMediaController(mediaController);
            mVideoView.setVideoPath(url);
            mVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            waitingDialog.dismiss();
        }
    };

    /**
     * Empties the container, suspends the player to release its resources, then drops the
     * reference; any exception here is printed and ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mVideoViewContainer.removeAllViews();
            if (mVideoView != null)
                mVideoView.suspend();
            mVideoView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call builds a new AndroidDownloadManager for the given path and runs download() on its
     * own thread.
     */
    private void downLoadVideo(String path) {
        // The download runs on a new thread; both onSuccess and onFailed set downloadIdle back to true, so
        // the next tap shows the "start" toast again.
        new Thread(() -> new AndroidDownloadManager(VideoViewActivity.this, path)
                .setListener(new AndroidDownloadManagerListener() {
                    @Override
                    public void onPrepare() {
                        Log.d("downloadVideo", "onPrepare");
                    }

                    @Override
                    public void onSuccess(String path) {
                        Toast.makeText(VideoViewActivity.this, "视频已保存到相册", Toast.LENGTH_SHORT).show();
                        // The path given to onSuccess is wrapped in a File and passed to
                        // FileUtils.saveVideo with this activity as context.
                        FileUtils.saveVideo(VideoViewActivity.this, new File(path));
                        downloadIdle = true;
                        Log.d("downloadVideo", "onSuccess >>>>" + path);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        Toast.makeText(VideoViewActivity.this, "视频下载失败，请重新下载！", Toast.LENGTH_SHORT).show();
                        Log.e("downloadVideo", "onFailed", e);
                        downloadIdle = true;
                    }
                })
                .download()).start();
    }

    /**
     * getStringExtra returns null when the "url" extra is absent, and that null replaces the
     * field's empty default.
     */
    private void getIntentParams() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
    }
}
