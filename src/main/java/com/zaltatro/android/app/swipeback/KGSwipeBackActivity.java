package com.zaltatro.android.app.swipeback;

import com.zaltatro.android.common.delegate.DelegateActivity;

/**
 * A music screen that the user closes by going back (the swipe gesture of a phone is the back
 * key here).
 */
public class KGSwipeBackActivity extends DelegateActivity {
}
