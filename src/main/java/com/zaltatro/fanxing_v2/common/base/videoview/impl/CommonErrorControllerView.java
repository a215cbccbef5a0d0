/*
 * Error overlay for a bound player: it inflates its layout into itself and stays hidden until the
 * player reports an error, then shows itself with a toast chosen by whether any network is
 * available. Tapping it while online retries and starts the player and hides the overlay again;
 * tapping while offline only shows the no-network toast.
 */
package com.zaltatro.fanxing_v2.common.base.videoview.impl;

import com.zaltatro.common.utils.NetworkUtils;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing_v2.common.base.videoview.api.MediaPlayerView;

public class CommonErrorControllerView extends BaseVideoControllerView {
    private static final String TAG = CommonErrorControllerView.class.getSimpleName();

    public CommonErrorControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonErrorControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.fx_kugoulive_common_net_error_controller_view, this);

        // inflate with this view as root attaches the layout and returns this view, so the touch
        // listener covers the whole overlay.
        layout.setOnTouchListener(touchListener);

        setVisibility(GONE);
    }

    private boolean hasNetwork() {
        return NetworkUtils.isNetworkAvailable(context);
    }

    private void showNetworkErrorToast() {
        // With a connection the load-failure text is shown, without one the no-network text.
        NetworkUtil.showToast(context, hasNetwork() ? R.string.fx_common_load_fail_check_network : R.string.no_network_tip_toast);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d(TAG, "==== mTouchListener ===");
            // Acts on the first touch event and consumes it; other actions return false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!hasNetwork()) {
                    NetworkUtil.showToast(context, R.string.no_network_tip_toast);
                } else {
                    // retry re-prepares or rebuilds the player, and start then records targetState
                    // 3, so playback begins once the player is prepared.
                    controller.retry();
                    controller.start();
                    setVisibility(GONE);
                }
                return true;
            }

            return false;
        }
    };

    /**
     * Shows on every error the player passes to its listeners, which happens only after its retry
     * window has run out.
     */
    @Override
    public boolean onError(MediaPlayerView controller, int what, int extra) {
        setVisibility(VISIBLE);
        showNetworkErrorToast();
        return true;
    }
}
