package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.fanxing.mobilelive.util.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the touches that reach the room's root view (outside its panels) to the panels that
 * listen for them, so that a panel can close when the user touches elsewhere.
 */
public class TouchDispatchOverlay extends BasePresenter {

    private final List<View.OnTouchListener> listeners = new ArrayList<View.OnTouchListener>();

    public TouchDispatchOverlay(Activity activity) {
        super(activity);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        if (contentView != null) {
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean handled = false;
                    for (View.OnTouchListener l : new ArrayList<View.OnTouchListener>(listeners)) {
                        handled |= l.onTouch(v, event);
                    }
                    return handled;
                }
            });
        }
    }

    public void addTouchListener(View.OnTouchListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTouchListener(View.OnTouchListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void destroy() {
        super.destroy();
        listeners.clear();
    }
}
