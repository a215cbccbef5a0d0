package com.zaltatro.common.widget;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the layout listeners a screen puts on its views, so that they can all be taken off again
 * in one call (destroy), e.g. once the view has its size or when the screen closes.
 */
public class ViewTreeObserverRegister {

    private final List<View> views = new ArrayList<View>();
    private final List<ViewTreeObserver.OnGlobalLayoutListener> listeners =
            new ArrayList<ViewTreeObserver.OnGlobalLayoutListener>();

    /** Calls the listener after each layout of the view's tree until destroy. */
    public void observe(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view == null || listener == null) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        views.add(view);
        listeners.add(listener);
    }

    /** Takes every listener off its view. */
    public void destroy() {
        for (int i = 0; i < views.size(); i++) {
            ViewTreeObserver observer = views.get(i).getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(listeners.get(i));
            }
        }
        views.clear();
        listeners.clear();
    }
}
