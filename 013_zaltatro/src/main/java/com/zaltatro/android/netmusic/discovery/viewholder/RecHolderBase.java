package com.zaltatro.android.netmusic.discovery.viewholder;

import android.view.View.OnClickListener;

import com.zaltatro.common.volley.toolbox.ImageLoader;

/**
 * A combination of ImageLoader plus OnClickListener.<br/>
 */
public abstract class RecHolderBase implements OnClickListener {

    // Network Image loader
    protected ImageLoader imageLoader;
    // The callback listener
    protected DiscoveryRecAdapter.DiscoveryRecListener listener;

    /**
     * Construct a new RecHolderBase object.<br/>
     * 
     * @param mImageLoader
     *            see {@link com.zaltatro.common.volley.toolbox.ImageLoader}.
     * @param mDiscoveryRecListener
     *            see {@link DiscoveryRecAdapter.DiscoveryRecListener}.
     * */
    public RecHolderBase(ImageLoader mImageLoader, DiscoveryRecAdapter.DiscoveryRecListener mDiscoveryRecListener) {
        // Both references may be null; subclasses check listener before each callback.
        imageLoader = mImageLoader;
        listener = mDiscoveryRecListener;
    }

    /** Clear the references & cancel the callback.<br/> */
    public void clear() {
        // Dropping the references lets the loader and listener be collected while this holder
        // lives on; after clear() every listener callback is skipped.
        if (imageLoader != null) {
            imageLoader = null;
        }
        if (listener != null) {
            listener = null;
        }
    }
}
