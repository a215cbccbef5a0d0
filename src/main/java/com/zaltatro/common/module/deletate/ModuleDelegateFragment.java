package com.zaltatro.common.module.deletate;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.module.deletate.delegate.DelegateListener;

/**
 * A module page with delegates: the page enables the title bar, which is built at the top of the
 * page's view at once when the view exists (pages set it up right after enabling it), else by
 * {@link #initDelegates()}.
 */
public class ModuleDelegateFragment extends AbsFrameworkFragment {

    private boolean titleEnabled;
    private DelegateListener delegateListener;
    private TitleDelegate titleDelegate;
    private HandlerThread workThread;
    private Handler uiHandler;

    /** Looper of this page's worker thread, started on first use and quit when the page goes. */
    public Looper getWorkLooper() {
        if (workThread == null) {
            workThread = new HandlerThread(getClass().getSimpleName() + "-work");
            workThread.start();
        }
        return workThread.getLooper();
    }

    public void runOnUITread(Runnable action) {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(action);
    }

    public void enableTitleDelegate() {
        titleEnabled = true;
        initDelegates();
    }

    public void enableTitleDelegate(DelegateListener listener) {
        setDelegateListener(listener);
        enableTitleDelegate();
    }

    public void setDelegateListener(DelegateListener listener) {
        delegateListener = listener;
        if (titleDelegate != null) {
            titleDelegate.setDelegateListener(listener);
        }
    }

    public void initDelegates() {
        View view = getView();
        if (titleEnabled && titleDelegate == null && view != null) {
            titleDelegate = new TitleDelegate(getActivity(), view);
            titleDelegate.setDelegateListener(delegateListener);
        }
    }

    public void initDelegates(DelegateListener listener) {
        setDelegateListener(listener);
        initDelegates();
    }

    /** The view of that id in this page's view, or null before the view exists. */
    public View findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    public TitleDelegate getTitleDelegate() {
        return titleDelegate;
    }

    @Override
    public void onDestroy() {
        if (workThread != null) {
            workThread.quit();
            workThread = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        titleDelegate = null;
        super.onDestroyView();
    }

    /** Hides the soft keyboard from this page's window. */
    public void hideSoftInput() {
        View view = getView();
        if (view != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Keeps a view's own swipes from closing the page; the host's pages close with no swipe
     * gesture, so no view needs keeping out of one.
     */
    public void addIgnoredView(View view) {
    }

    public void removeIgnoredView(View view) {
    }
}
