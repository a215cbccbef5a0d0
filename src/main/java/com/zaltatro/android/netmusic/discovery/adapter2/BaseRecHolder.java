package com.zaltatro.android.netmusic.discovery.adapter2;

import android.view.View;

import com.zaltatro.common.volley.toolbox.ImageLoader;

/**
 * A holder of a recommend page module: it loads its pictures with the page's image loader and
 * hands taps on its items to the page's listener.
 */
public abstract class BaseRecHolder implements View.OnClickListener {

    protected ImageLoader imageLoader;
    protected DiscoveryRecAdapter.DiscoveryRecListener listener;

    public BaseRecHolder(ImageLoader imageLoader, DiscoveryRecAdapter.DiscoveryRecListener listener) {
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    /** Drops the loader and the listener. */
    public void release() {
        imageLoader = null;
        listener = null;
    }
}
