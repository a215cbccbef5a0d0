/*
 * Base fragment for the running-radio screens: it turns off the playing bar, menu and sliding, and
 * sends the back key to goBack, which finishes the fragment unless a subclass overrides it.
 */
package com.zaltatro.android.netmusic.radio.runner;

import android.view.KeyEvent;

import com.zaltatro.android.common.delegate.DelegateFragment;

public class AbstractRunningRadioFragment extends DelegateFragment {
    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void goBack() {
      finish();
    }
}
