package com.zaltatro.ktv.android.common.util;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

/**
 * Loads a user's head picture (a path on the karaoke image server) into a round image view.
 */
public class HeadImageLoader {

	/** The round picture at the head path; the default picture meanwhile and when it fails. */
	public static void load(NetworkImageView view, ImageLoader imageLoader, String headPath, int defaultResId) {
		view.setImageRound(true);
		view.setDefaultImageResId(defaultResId);
		view.setErrorImageResId(defaultResId);
		view.setImageUrl(ImageUrlUtils.getImageUrl(headPath), imageLoader);
	}
}
