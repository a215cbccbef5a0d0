/*
 * Base for overlay views that follow a MediaPlayerView. bindPlayer stores the player and registers
 * this one object for all eleven kinds of player event. Detaching from the window removes the same
 * eleven registrations. Every callback here does nothing, and onError and onInfo return false, so
 * a subclass overrides only the events it needs and reads the bound player from the protected
 * field.
 */
package com.zaltatro.fanxing_v2.common.base.videoview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing_v2.common.base.videoview.api.ControllerCallback;
import com.zaltatro.fanxing_v2.common.base.videoview.api.MediaPlayerView;
import com.zaltatro.fanxing_v2.common.base.videoview.api.PlayerBinding;

public class BaseVideoControllerView extends FrameLayout implements PlayerBinding, ControllerCallback {
    /**
     * Set only by bindPlayer and null until then; subclasses call controls such as retry and start
     * through it.
     */
    protected MediaPlayerView controller;
    /**
     * Kept from the constructor for subclasses that need system services or resources, and for the
     * network check below.
     */
    protected Context context;

    public BaseVideoControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * The player is stored before registering, and each call registers again; binding the same
     * player twice puts this view twice in each of its plain lists.
     */
    @Override
    public void bindPlayer(MediaPlayerView controller) {
        this.controller = controller;
        registerListeners(controller);
    }

    private void registerListeners(MediaPlayerView controller) {
        controller.addVideoSizeListener(this);
        controller.addPreparedListener(this);
        controller.addInfoListener(this);
        controller.addBufferingUpdateListener(this);
        controller.addCompletionListener(this);
        controller.addErrorListener(this);
        controller.addRetryListener(this);
        controller.addSeekCompleteListener(this);
        controller.addOpenListener(this);
        controller.addStartListener(this);
        controller.addPauseListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removal reads controller, so bindPlayer must have run before the view leaves the window;
        // after this the player no longer calls this view.
        super.onDetachedFromWindow();
        controller.removeOpenListener(this);
        controller.removeBufferingUpdateListener(this);
        controller.removeCompletionListener(this);
        controller.removeErrorListener(this);
        controller.removeRetryListener(this);
        controller.removeInfoListener(this);
        controller.removePreparedListener(this);
        controller.removeSeekCompleteListener(this);
        controller.removeVideoSizeListener(this);
        controller.removeStartListener(this);
        controller.removePauseListener(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayerView mediaPlayer, int percent) {

    }

    @Override
    public void onOpen(MediaPlayerView mediaPlayer) {

    }

    /**
     * BaseVideoView calls every error listener and ignores what each returns, so the result here
     * does not stop other listeners.
     */
    @Override
    public boolean onError(MediaPlayerView mediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * As with onError, the player's info loop ignores this result.
     */
    @Override
    public boolean onInfo(MediaPlayerView controller, int what, int extra) {
        return false;
    }

    @Override
    public void onRetry(MediaPlayerView controller) {

    }

    @Override
    public void onSeekComplete(MediaPlayerView controller) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayerView controller, int width, int height) {

    }

    @Override
    public void onPause(MediaPlayerView mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayerView mediaPlayer) {

    }

    @Override
    public void onPrepared(MediaPlayerView controller) {

    }

    @Override
    public void onCompletion(MediaPlayerView controller) {

    }

    /**
     * True only for a Unicom user whose network type is 3 or 4, the two values NetworkUtils reports
     * that this check treats as mobile data.
     */
    protected boolean isUnicomMobileNetwork(){
        boolean isAnatucom = com.zaltatro.common.business.unicom.UnicomManager.isUnicomUser();
        int networkType = NetworkUtils.getNetworkTypeCode(context);
        return (networkType == 4 || networkType == 3) && isAnatucom;
    }
}
