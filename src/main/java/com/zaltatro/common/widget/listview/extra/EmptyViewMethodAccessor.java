package com.zaltatro.common.widget.listview.extra;

import android.view.View;

/**
 * Implemented by a refreshable list whose setEmptyView is handed to the pull-to-refresh view
 * around it; the outer view places the empty view and calls setEmptyViewInternal back.
 */
public interface EmptyViewMethodAccessor {

    /** The list's own setEmptyView. */
    void setEmptyViewInternal(View emptyView);

    void setEmptyView(View emptyView);
}
