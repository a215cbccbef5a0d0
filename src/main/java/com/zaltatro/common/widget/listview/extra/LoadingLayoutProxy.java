package com.zaltatro.common.widget.listview.extra;

import android.graphics.drawable.Drawable;

import java.util.HashSet;

/**
 * Hands each change on to several loading layouts (a view's header and footer).
 */
public class LoadingLayoutProxy implements ILoadingLayout {

    private final HashSet<LoadingLayout> layouts = new HashSet<LoadingLayout>();

    public void addLayout(LoadingLayout layout) {
        if (layout != null) {
            layouts.add(layout);
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setLastUpdatedLabel(label);
        }
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        for (LoadingLayout layout : layouts) {
            layout.setLoadingDrawable(drawable);
        }
    }

    @Override
    public void setPullLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setPullLabel(label);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setRefreshingLabel(label);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setReleaseLabel(label);
        }
    }
}
