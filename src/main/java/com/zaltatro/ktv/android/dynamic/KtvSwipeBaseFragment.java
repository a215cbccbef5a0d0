package com.zaltatro.ktv.android.dynamic;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * A page shown as one tab of a swiping tab page (the song home, a song's works, ...). The tab page
 * hands it its image loader, tells it when its tab is selected or left, and asks it to scroll back
 * to the top or to redraw after a skin change; a page answers those it needs.
 */
public abstract class KtvSwipeBaseFragment extends KtvBaseFragment {
	/** Whether the page's tab is the shown one, as the page keeps it. */
	protected boolean selected;


	public void setImageLoader(ImageLoader imageLoader) {
	}

	/** The tab page that holds this page (set before the page's view is made). */
	public void setParentFragment(KtvBaseFragment parentFragment) {
	}

	public void onSelectedChanged(boolean isSelected) {
	}

	public void onPageReset() {
	}

	public void onPageHidden() {
	}

	public void scrollToTop() {
	}

	public void refreshSkin() {
	}
}
