package com.zaltatro.android.common.delegate.list;

import com.zaltatro.android.common.delegate.ListDelegate;

/** The callback of a screen's list (see {@link ListDelegate.Callback}). */
public interface ListListener extends ListDelegate.Callback {
}
