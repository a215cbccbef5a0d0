/*
 * Base activity that caches itself and the support fragment manager when created, and routes
 * hardware key presses through a stack of fragment handlers before the default handling. onKeyDown
 * asks dispatchKeyToHandlers first, which walks keyHandlers from its newest entry backwards and
 * stops at the first fragment whose onKeyEvent returns true. Only when no fragment consumes the
 * key is it passed to the framework. Subclasses push their fragments onto keyHandlers and may
 * override the empty onEvent hooks.
 */
package com.zaltatro.game.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.game.entity.FragmentStack;

import java.util.ListIterator;

public class BaseActivity extends AbsFrameworkActivity {
    protected Context context = null;
    protected FragmentActivity fragmentActivity = null;
    protected FragmentManager fragmentManager = null;
    protected FragmentStack keyHandlers = new FragmentStack();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and fragmentActivity both point at this activity and are set only here, so they
        // stay null until onCreate runs.
        context = this;
        fragmentActivity = this;
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = dispatchKeyToHandlers(keyCode, event);
        return result ? true : super.onKeyDown(keyCode, event);
    }

    // Offers the key to the registered handlers from the most recent one backwards until one consumes it.
    protected boolean dispatchKeyToHandlers(int keyCode, KeyEvent event) {
        // An empty stack returns false at once, so onKeyDown falls through to the framework.
        if (keyHandlers.count() > 0) {
            ListIterator<FragmentStack.FragmentEntry> iterator = keyHandlers.reverseIterator();
            boolean handled = false;
            while (iterator != null && iterator.hasPrevious()) {
                FragmentStack.FragmentEntry entry = iterator.previous();
                // Null entries, and entries without a fragment, are skipped rather than ending the
                // walk.
                if (entry != null && entry.fragment != null) {
                    boolean result = entry.fragment.onKeyEvent(keyCode, event);
                    handled = handled || result;
                    if (handled) {
                        break;
                    }
                }
            }
            return handled;
        }
        return false;
    }

    /**
     * Empty handlers that subclasses can override to receive event objects; the base class ignores
     * every event.
     */
    public void onEvent(Object event) {
    }

    public void onEventMainThread(Object event) {
    }

    public void onEventBackgroundThread(Object event) {

    }

    public void onEventAsync(Object event) {

    }
}
