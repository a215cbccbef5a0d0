package com.zaltatro.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.concurrent.CountDownLatch;

/**
 * Base of the app's fragments; they are hosted in the main activity's fragment container.
 * Gives the page lifecycle hooks: {@link #onFragmentFirstStart()} on the first start,
 * {@link #onFragmentRestart()} on each later one, {@link #onFragmentResume()},
 * {@link #onFragmentPause()} and {@link #onFragmentStop()}; and key events from the host.
 */
public class AbsFrameworkFragment extends Fragment {

    private final CountDownLatch firstStart = new CountDownLatch(1);
    private boolean started;
    private boolean destroyed;

    /** The activity this page is attached to (the support library of this build lacks it). */
    public Context getContext() {
        return getActivity();
    }

    /** True while the page is attached to a live activity and not destroyed. */
    public boolean isAlive() {
        Activity activity = getActivity();
        return !destroyed && isAdded() && activity != null && !activity.isFinishing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!started) {
            started = true;
            onFragmentFirstStart();
            firstStart.countDown();
        } else {
            onFragmentRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        onFragmentStop();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /** The page starts for the first time (its view is made and shown). */
    protected void onFragmentFirstStart() {
    }

    /** The page starts again after it was stopped. */
    protected void onFragmentRestart() {
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    public void onFragmentStop() {
    }

    /** Blocks the calling (worker) thread until the page has started for the first time. */
    public void waitForFragmentFirstStart() {
        try {
            firstStart.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Key events from the host activity reach the page on top first; true consumes them. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void startFragment(Class<?> fragmentClass, Bundle args) {
        FragmentLauncher.startFragment(fragmentClass, args);
    }

    public void startFragment(Class<?> fragmentClass, Bundle args, boolean newPage) {
        FragmentLauncher.startFragment(fragmentClass, args, newPage);
    }

    /** Closes this page: pops it off the host's back stack, or ends an activity of its own. */
    public void finish() {
        FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showToast(CharSequence text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int textResId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), textResId, Toast.LENGTH_SHORT).show();
        }
    }
}
