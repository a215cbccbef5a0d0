/*
 * A full-screen landscape activity that plays one video. Its URL and title travel as the intent
 * extras "url" and "title", written by start and read back in onCreate. onCreate hides the title
 * bar, sets the layout and then configures the GameVideoPlayer, which starts playing from position
 * 0. The activity finishes when the player reports that the close control was tapped or that
 * playback ended.
 */
package com.zaltatro.game.player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.R;

public class GameVideoActivity extends Activity {
    private GameVideoPlayer videoPlayer;
    private String videoUrl;
    private String videoTitle;

    /**
     * 视频播放监听器
     */
    private GameVideoPlayer.VideoPlayCallback playerCallback = new GameVideoPlayer.VideoPlayCallback() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        // Stops playback and hides the player view before finishing the activity.
        @Override
        public void onCloseClick() {
            videoPlayer.stop();
            videoPlayer.setVisibility(View.GONE);
            finish();
        }

        @Override
        public void onPlaybackEnd() {
            // Reached from the player's completion listener after it has stopped its timer and
            // reset the controller.
            finish();
        }
    };

    public GameVideoActivity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置标题栏不显示

        setContentView(R.layout.game_activity_video);

        readIntent();
        setupPlayer();
    }

    /**
     * The keys match the ones written by start.
     */
    private void readIntent() {
        videoUrl = getIntent().getStringExtra("url");
        videoTitle = getIntent().getStringExtra("title");
    }

    /**
     * The callback is set before setVideo because setVideo begins playback at once, and close and
     * completion events are reported through the callback.
     */
    private void setupPlayer() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏，隐藏状态栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横向显示

        videoPlayer = (GameVideoPlayer) findViewById(R.id.video_player);
        videoPlayer.setVideoPlayCallback(playerCallback);
        videoPlayer.setAutoHideController(true);//开启定时器自动隐藏底部控制器
        videoPlayer.setVideo(Uri.parse(videoUrl), videoTitle, 0);//播放的视频链接和视频名称
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Returns early when no player has been bound yet.
        if (videoPlayer == null)
            return;

        // Only the landscape case is handled. Fullscreen is applied again, and the player's
        // existing layout params are set in place to the display's current width and height in
        // pixels.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().invalidate();
            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            layoutParams.height = getResources().getDisplayMetrics().heightPixels;
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * With a null activity nothing is started.
     */
    public static void start(Activity activity, String videoUrl, String videoTitle) {
        if (activity != null) {
            Intent intent = new Intent(activity, GameVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", videoUrl);
            bundle.putString("title", videoTitle);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
