package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.mobilelive.util.BasePresenter;
import com.zaltatro.fanxing.mobilelive.viewer.state.MobileLiveRoomCallback;

/**
 * A panel of the mobile live room laid over the video: a presenter of the room screen that hands
 * its messages on to the room (the viewer host), and fades its view in and out.
 */
public abstract class ViewerOverlay extends BasePresenter {

    protected MobileLiveRoomCallback viewerHost;

    /** True while the room is in the foreground. */
    protected boolean active = true;

    public ViewerOverlay(Activity activity) {
        super(activity);
        if (activity instanceof MobileLiveRoomCallback) {
            viewerHost = (MobileLiveRoomCallback) activity;
        }
    }

    public MobileLiveRoomCallback getViewerHost() {
        return viewerHost;
    }

    /** Hands a message on to the room, which dispatches it to the panels. */
    protected void forwardMessage(Message msg) {
        if (viewerHost != null) {
            viewerHost.handleMessage(msg);
        }
    }

    protected void sendMessage(Message msg) {
        forwardMessage(msg);
    }

    public ImageLoader getImageLoader() {
        return getRequestQueue();
    }

    /** The view that fadeIn and fadeOut animate; the content view unless a panel says otherwise. */
    protected View getAnimatedView() {
        return contentView;
    }

    public void fadeIn() {
        View view = getAnimatedView();
        if (view != null) {
            view.animate().alpha(1f).setDuration(200).start();
        }
    }

    public void fadeOut() {
        View view = getAnimatedView();
        if (view != null) {
            view.animate().alpha(0f).setDuration(200).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }
}
