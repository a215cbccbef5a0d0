package com.zaltatro.android.mymusic;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;

/**
 * The content of one tab of a page that shows several (the MV new-release tabs): it makes its
 * own view inside the owning page ({@link #init}, then {@link #getContentView}), loads on its own
 * work thread and hears the page's tab and lifecycle events.
 */
public abstract class TabContentDelegate {

    protected final DelegateFragment ownerFragment;
    protected HandlerThread workThread;
    private View contentView;

    public TabContentDelegate(DelegateFragment ownerFragment) {
        this.ownerFragment = ownerFragment;
    }

    /** Makes the tab's view: the subclass sets its content and starts loading. */
    public void init(Bundle savedInstanceState) {
        onCreateContent();
    }

    protected abstract void onCreateContent();

    protected void setContentView(int layoutId) {
        contentView = LayoutInflater.from(ownerFragment.getActivity()).inflate(layoutId, null);
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    /** The tab's own work thread, started on first use. */
    protected Looper getWorkLooper() {
        if (workThread == null) {
            workThread = new HandlerThread(getClass().getSimpleName());
            workThread.start();
        }
        return workThread.getLooper();
    }

    protected void quitWorkThread() {
        if (workThread != null) {
            workThread.quit();
            workThread = null;
        }
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    protected abstract boolean shouldShowLoading();

    protected abstract void onTabShow();

    protected abstract void onTabHide();

    protected abstract void onTabRefresh();

    public abstract void onTabSelected(int tabKey);

    public abstract void onTabReselected(int tabKey);

    public abstract void onTabScrolled(int tabKey);

    public abstract void onTabRemoved(int tabKey);

    public abstract void startFragment(Class<? extends Fragment> clazz, Bundle arguments);

    public abstract void addIgnoredView(View view);

    public abstract void removeIgnoredView(View view);

    public abstract DelegateFragment getHostFragment();

    public abstract void waitForFragmentFirstStart();

    public abstract void downloadMusicWithSelector(KGSong song, String sourcePath);
}
