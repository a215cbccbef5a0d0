package com.zaltatro.game.widgets.zoom_image_view.listener;

import android.view.View;

/** Hears a single tap on a zoomable picture, at the tap's position in the view. */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
