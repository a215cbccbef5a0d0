package com.zaltatro.ktv.android.common.slide;

import com.zaltatro.common.module.deletate.ModuleDelegateActivity;

/**
 * A karaoke screen of its own (the wallet's pages opened from outside the karaoke home): the
 * module screen with delegates, closed with back. Its requests are made with the screen as their
 * context; {@link #requestTag} names them.
 */
public class DelegateSwipeBackActivity extends ModuleDelegateActivity {

	/** The tag of this screen's requests (NetworkUtils.cancelRequests drops their answers). */
	protected final Object requestTag = this;
}
