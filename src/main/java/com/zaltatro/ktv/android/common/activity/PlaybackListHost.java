package com.zaltatro.ktv.android.common.activity;

import com.zaltatro.common.volley.toolbox.ImageLoader;

/**
 * A list page that a tab page hosts (001 song/activity/ChorusWithStarFragment in
 * {@link com.zaltatro.ktv.android.song.activity.ChorusMainFragment}): the host hands it the
 * page's shared image loader before its views are made, scrolls it to the top when the title is
 * tapped, and tells it when the skin changes.
 */
public interface PlaybackListHost {

    void setImageLoader(ImageLoader imageLoader);

    void scrollToTop();

    void onSkinChanged();
}
