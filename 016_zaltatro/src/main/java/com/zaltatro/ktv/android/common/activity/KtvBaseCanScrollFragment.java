package com.zaltatro.ktv.android.common.activity;

import com.zaltatro.ktv.android.common.widget.scrollable.CanScrollVerticallyDelegate;

/**
 * Base type for the child tabs held by KtvBaseIncludeChildFragment.
 */
public abstract class KtvBaseCanScrollFragment extends KtvBaseFragment implements CanScrollVerticallyDelegate {
}
