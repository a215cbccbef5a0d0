package com.zaltatro.game.delegate;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

/**
 * A game activity with the game's title bar (a TitleBarDelegate over its common_title_bar views),
 * made on first use.
 */
public abstract class DelegateActivity extends FragmentActivity {

    private TitleBarDelegate titleDelegate;

    public void initTitleDelegate() {
        if (titleDelegate == null) {
            titleDelegate = new TitleBarDelegate(this);
            titleDelegate.initTitleBar();
        }
    }

    public TitleBarDelegate getTitleDelegate() {
        return titleDelegate;
    }

    public Activity getActivity() {
        return this;
    }

    /** Lets go of what the screen holds while it shows: the soft keyboard. */
    protected void releaseOnPause() {
        android.view.View focus = getCurrentFocus();
        if (focus != null) {
            ((android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
