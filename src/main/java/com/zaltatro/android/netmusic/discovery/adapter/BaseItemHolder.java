/*
 * Base for view holders of discovery items. A subclass inflates its layout with inflateItemView,
 * which tags the view with the holder, and then fills it in bindData using the icon and text
 * helpers. inflateItemView must run before findItemView or getItemView, since both read the
 * inflated view.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.netmusic.discovery.adapter2.DiscoveryRecAdapter;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.utils.StringUtils;

public abstract class BaseItemHolder<Bean> {
    protected ViewGroup itemView;

    private int defaultIconRes;
    private int iconSize;
    protected String source;
    protected DiscoveryRecAdapter.DiscoveryRecListener recListener;

    public BaseItemHolder(String source, DiscoveryRecAdapter.DiscoveryRecListener mDiscoveryRecListener) {
        super();
        this.source = source;
        this.defaultIconRes = R.drawable.discovery_ranking_default;
        // -1 means no fixed icon size is set.
        this.iconSize = -1;
        recListener = mDiscoveryRecListener;
    }

    protected void inflateItemView(LayoutInflater inflater, int layoutId) {
        itemView = (ViewGroup) inflater.inflate(layoutId, null);
        itemView.setTag(this);
    }

    /**
     * Does nothing here; subclasses override it to bind a bean.
     */
    protected void bindData(Context context, ImageLoader loader, Bean bean) {}

    /**
     * An empty URL leaves the icon untouched. With size -1 the URL goes through NetworkUtils with
     * size argument 1. Otherwise each {size} in the URL is replaced, so setIconSize(150) turns
     * a/{size}/b into a/150/b. An OutOfMemoryError while loading is caught.
     */
    protected void loadIcon(Context context, ImageLoader loader, NetworkImageView mIcon, String url) {
        if (StringUtils.isNotEmpty(url)) {
            mIcon.setDefaultImageResId(defaultIconRes);
            String tmpImageUrl = (this.iconSize == -1 ? NetworkUtils.getSizedImageUrl(context, url, 1, false) : url.replace(
                    "{size}", String.valueOf(this.iconSize)));
            try {
                mIcon.setImageUrl(tmpImageUrl, loader);
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Empty text hides the view with GONE rather than leaving a blank line.
     */
    protected void setTextOrHide(TextView tv, CharSequence text) {
        if (StringUtils.isNotEmpty(text)) {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect on the next loadIcon call.
     */
    public void setDefaultIconRes(int drawableResId) {
        defaultIconRes = drawableResId;
    }

    public void setIconSize(int size) {
        iconSize = size;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findItemView(int id) {
        return (T) itemView.findViewById(id);
    }

    public ViewGroup getItemView() {
        return itemView;
    }
}
