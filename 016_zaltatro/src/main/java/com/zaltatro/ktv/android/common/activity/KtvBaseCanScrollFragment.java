/*
 * Combines KtvBaseFragment and ScrollDelegate into one base type for the child tabs of
 * KtvBaseIncludeChildFragment, and adds no members.
 */
package com.zaltatro.ktv.android.common.activity;

import com.zaltatro.ktv.android.main.activity.ScrollDelegate;

public abstract class KtvBaseCanScrollFragment extends KtvBaseFragment implements ScrollDelegate {
}
