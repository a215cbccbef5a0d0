package com.zaltatro.common.widget.listview.extra;

import android.graphics.drawable.Drawable;

/**
 * What callers may change on a pull-to-refresh view's header and footer.
 */
public interface ILoadingLayout {

    /** The sub label, usually when the list was last updated; empty hides it. */
    void setLastUpdatedLabel(CharSequence label);

    /** The picture shown while pulling. */
    void setLoadingDrawable(Drawable drawable);

    /** The label while pulling, before the threshold. */
    void setPullLabel(CharSequence pullLabel);

    /** The label while refreshing. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** The label once pulled past the threshold. */
    void setReleaseLabel(CharSequence releaseLabel);
}
