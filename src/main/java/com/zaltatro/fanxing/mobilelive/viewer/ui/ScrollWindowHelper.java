package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.mobilelive.viewer.event.FinalBooleanValue;

import de.greenrobot.event.EventBus;

/**
 * Swiping between the rooms of a room list: a fling up on the room asks for the next room, a
 * fling down for the previous one ({@link FinalBooleanValue} true / false), when the mode allows
 * it (bit 1: a next room, 0x10: a previous room, 0x1000: the room plays) and no panel covers the
 * room. It keeps the page mode (512 with the room's layout hidden, 256 shown) for the next room,
 * and fetches the neighbours' posters ahead.
 */
public class ScrollWindowHelper extends ViewerOverlay {

    private static final int NEXT = 0x1;
    private static final int PREVIOUS = 0x10;
    private static final int PLAYING = 0x1000;

    private int mode;
    private int pageMode = 256;
    private boolean closeButtonShown = true;
    private GestureDetector detector;

    public ScrollWindowHelper(Activity activity) {
        super(activity);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(velocityY) < Math.abs(velocityX)) {
                    return false;
                }
                return onSwipe(e2.getY() < e1.getY());
            }
        });
        // The room's touch overlay owns the root view's touch listener and hands touches on.
        getViewerHost().getTouchHelperDelegate().addTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
            }
        });
    }

    /** Asks for the next (up) or previous (down) room; false when the mode doesn't allow it. */
    boolean onSwipe(boolean up) {
        if (!closeButtonShown || (mode & PLAYING) == 0 || (mode & (up ? NEXT : PREVIOUS)) == 0) {
            return false;
        }
        EventBus.getDefault().post(new FinalBooleanValue(up));
        return true;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void switchPage(int pageMode) {
        this.pageMode = pageMode;
    }

    public int getPageMode() {
        return pageMode;
    }

    /** The room is uncovered again (no panel): swipes work. */
    public void showCloseButton() {
        closeButtonShown = true;
    }

    /** A panel covers the room: swipes are off. */
    public void hideCloseButton() {
        closeButtonShown = false;
    }

    public void loadImages(String upUrl, String downUrl) {
        prefetch(upUrl);
        prefetch(downUrl);
    }

    private void prefetch(String url) {
        ImageLoader loader = getImageLoader();
        if (TextUtils.isEmpty(url) || loader == null) {
            return;
        }
        loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
