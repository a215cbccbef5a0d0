package com.zaltatro.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Base of the app's screens: toasts, a progress dialog, a worker thread for background
 * messages, and key events handed to the fragment on top of the container first.
 */
public class AbsFrameworkActivity extends FragmentActivity {

    private HandlerThread workThread;
    protected ProgressDialog mProgressDialog;

    public Activity getActivity() {
        return this;
    }

    /**
     * A view of the page on top, else of the window, else of a page of this screen shown outside it (a dialog's page):
     * the support library of this build finds a page's container in the window, and a page's own pages (see
     * {@link ChildFragmentManager}) stand in containers of that page's views; the pages under it keep theirs, of the
     * same ids.
     */
    @Override
    public <T extends android.view.View> T findViewById(int id) {
        Fragment top = getTopFragment();
        T view = top != null && top.getView() != null ? top.getView().<T>findViewById(id) : null;
        view = view != null ? view : super.<T>findViewById(id);
        return view != null ? view : AbsFrameworkFragment.<T>findInPages(this, id);
    }

    /** The page host of this activity, when it hosts pages (the main activity does). */
    public ViewPagerFrameworkDelegate getDelegate() {
        return this instanceof ViewPagerFrameworkDelegate ? (ViewPagerFrameworkDelegate) this : null;
    }

    /** Looper of this screen's worker thread, started on first use and quit on destroy. */
    public Looper getWorkLooper() {
        if (workThread == null) {
            workThread = new HandlerThread(getClass().getSimpleName() + "-work", getWorkLooperThreadPriority());
            workThread.start();
        }
        return workThread.getLooper();
    }

    /** The priority of the worker thread (android.os.Process); a screen may lower it. */
    protected int getWorkLooperThreadPriority() {
        return android.os.Process.THREAD_PRIORITY_DEFAULT;
    }

    /** Whether web pages keep their state while paused: while the screen is only re-created. */
    public boolean shouldKeepWebViewState() {
        return isChangingConfigurations();
    }

    public void showToast(CharSequence text) {
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }

    public void showToast(int textResId) {
        runOnUiThread(() -> Toast.makeText(this, textResId, Toast.LENGTH_SHORT).show());
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    public void showProgressDialog(CharSequence message) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isProgressDialogShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /** The fragment shown on top, which gets key events first; a fragment host says which. */
    protected Fragment getTopFragment() {
        return null;
    }

    /** The pages added to this screen, as far as the host tells: the page on top (the pages under it are kept out of the window). */
    public java.util.ArrayList<Fragment> getAddedFragments() {
        java.util.ArrayList<Fragment> added = new java.util.ArrayList<Fragment>();
        Fragment top = getTopFragment();
        if (top != null) {
            added.add(top);
        }
        return added;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment top = getTopFragment();
        if (top instanceof AbsFrameworkFragment && ((AbsFrameworkFragment) top).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Fragment top = getTopFragment();
        if (top instanceof AbsFrameworkFragment && ((AbsFrameworkFragment) top).onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Fragment top = getTopFragment();
        if (top instanceof AbsFrameworkFragment && ((AbsFrameworkFragment) top).onKeyLongPress(keyCode, event)) {
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        Fragment top = getTopFragment();
        if (top instanceof AbsFrameworkFragment
                && ((AbsFrameworkFragment) top).onKeyMultiple(keyCode, count, event)) {
            return true;
        }
        return super.onKeyMultiple(keyCode, count, event);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        if (workThread != null) {
            workThread.quit();
            workThread = null;
        }
        super.onDestroy();
    }
}
