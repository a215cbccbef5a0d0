package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.common.base.videoview.api.MediaPlayerView;
import com.zaltatro.fanxing_v2.common.base.videoview.impl.SupportMenuControllerView;

/**
 * The live room's menu over the video: back, share, barrage switch and video quality in its top
 * and bottom bars, which a tap on the picture shows or hides.
 */
public class KugouLiveRoomVideoController extends SupportMenuControllerView implements View.OnClickListener {

    public interface Callback {
        void onVideoTypeClicked();

        void onBackClicked();

        void onShareClicked();

        void onBarrageToggled(boolean isChecked);

        void onVideoStopped(MediaPlayerView player);
    }

    private Callback callback;
    private View topBar;
    private View bottomBar;
    private View barrageButton;
    private boolean barrageOn = true;

    public KugouLiveRoomVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        barrageButton = findViewById(R.id.danmu_btn);
        int[] buttons = {R.id.back_btn, R.id.ver_share_btn, R.id.fx_video_type_btn, R.id.danmu_btn, R.id.root_layout};
        for (int id : buttons) {
            View button = findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.root_layout) {
            onBackgroundTouched();
        } else if (callback == null) {
            return;
        } else if (id == R.id.back_btn) {
            callback.onBackClicked();
        } else if (id == R.id.ver_share_btn) {
            callback.onShareClicked();
        } else if (id == R.id.fx_video_type_btn) {
            callback.onVideoTypeClicked();
        } else if (id == R.id.danmu_btn) {
            barrageOn = !barrageOn;
            barrageButton.setSelected(!barrageOn);
            callback.onBarrageToggled(barrageOn);
        }
    }

    @Override
    protected void onControllerShow(long timeout) {
        setBarsVisibility(View.VISIBLE);
    }

    @Override
    protected void onControllerHide() {
        setBarsVisibility(View.GONE);
    }

    private void setBarsVisibility(int visibility) {
        if (topBar != null) {
            topBar.setVisibility(visibility);
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(visibility);
        }
    }

    @Override
    public void onPause(MediaPlayerView player) {
        super.onPause(player);
        if (callback != null && !player.isPlaying()) {
            callback.onVideoStopped(player);
        }
    }
}
