/*
 * Serves as a FrameLayout base for video controls. attachVideoView stores a VideoView2 and
 * registers this view for each of its eleven listener kinds, and onDetachedFromWindow unregisters
 * them. Every callback here is empty, and onError and onInfo return false, so subclasses override
 * only what they need. canPlayOnCurrentNetwork combines the network type code with the Unicom
 * switch for subclasses that gate playback.
 */
package com.zaltatro.fanxing_v2.common.base.videoview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing_v2.common.base.videoview.listener.VideoBindable;
import com.zaltatro.fanxing_v2.common.base.videoview.listener.VideoViewListener;
import com.zaltatro.fanxing_v2.common.base.videoview.listener.VideoView2;

public class BaseVideoControllerView extends FrameLayout implements VideoBindable, VideoViewListener {

    /**
     * Null until attachVideoView runs, then holds only the latest view passed there.
     */
    protected VideoView2 videoView;
    /**
     * Kept for the network type lookup in canPlayOnCurrentNetwork.
     */
    protected Context context;

    public BaseVideoControllerView(Context context) {
        // Chains to the three-argument constructor with null attributes and default style 0.
        this(context, null);
    }

    public BaseVideoControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void attachVideoView(VideoView2 videoView) {
        this.videoView = videoView;
        // A second call with another view registers on that view too, but only the new one is
        // kept, so detaching unregisters from it alone.
        bindListeners(videoView);
    }

    private void bindListeners(VideoView2 videoView) {
        // Passing this fits every slot because VideoViewListener extends all eleven listener
        // interfaces.
        videoView.addVideoSizeListener(this);
        videoView.addPreparedListener(this);
        videoView.addInfoListener(this);
        videoView.addBufferingUpdateListener(this);
        videoView.addCompletionListener(this);
        videoView.addErrorListener(this);
        videoView.addSeekCompleteListener(this);
        videoView.addRenderListener(this);
        videoView.addStateListener(this);
        videoView.addStartListener(this);
        videoView.addPauseListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Does nothing when attachVideoView has not run, since videoView is then null.
        // Removes the same eleven listeners bindListeners added, so the player stops
        // calling back into a detached view.
        if (videoView == null) {
            return;
        }
        videoView.removeStateListener(this);
        videoView.removeBufferingUpdateListener(this);
        videoView.removeCompletionListener(this);
        videoView.removeErrorListener(this);
        videoView.removeSeekCompleteListener(this);
        videoView.removeInfoListener(this);
        videoView.removePreparedListener(this);
        videoView.removeRenderListener(this);
        videoView.removeVideoSizeListener(this);
        // removePauseListener takes a StartListener and removeStartListener takes a PauseListener,
        // the reverse of the add methods; this satisfies both.
        videoView.removePauseListener(this);
        videoView.removeStartListener(this);
    }

    @Override
    public void onBufferingUpdate(VideoView2 view, int percent) {

    }

    @Override
    public void onCompletion(VideoView2 view) {

    }

    @Override
    public boolean onError(VideoView2 view, int type, int arg2) {
        // Returns false unless a subclass overrides it; how the player treats the result is up to
        // the VideoView2 implementation.
        return false;
    }

    @Override
    public boolean onInfo(VideoView2 view, int type, int arg2) {
        return false;
    }

    @Override
    public void onPause(VideoView2 view) {

    }

    @Override
    public void onPrepared(VideoView2 view) {

    }

    @Override
    public void onStateChanged(VideoView2 view) {

    }

    @Override
    public void onVideoSizeChanged(VideoView2 view, int width, int height) {

    }

    @Override
    public void onRender(VideoView2 view) {

    }

    @Override
    public void onSeekComplete(VideoView2 view) {

    }

    @Override
    public void onStart(VideoView2 view) {

    }

    protected boolean canPlayOnCurrentNetwork() {
        // Both values are read on every call before either is tested; for example, type code 3
        // with Unicom enabled gives true, while type 4 with it disabled gives false.
        boolean isUnicomOsOn = UnicomManager.isUnicomEnabled();
        int netType = NetworkUtils.getNetworkTypeCode(context);
        // only network types 4 and 3 count, and only while the Unicom service is on
        return (netType == 4 || netType == 3) && isUnicomOsOn;
    }

}
