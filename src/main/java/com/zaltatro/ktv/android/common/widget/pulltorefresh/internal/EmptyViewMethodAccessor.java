/*
 * Declares two methods that each take a view to use as the empty view.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
