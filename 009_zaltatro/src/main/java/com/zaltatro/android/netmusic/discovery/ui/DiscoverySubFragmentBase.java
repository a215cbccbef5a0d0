/*
 * Base for discovery tab pages that can run inside a host parent fragment or on their own.
 * onViewCreated checks whether the parent fragment implements ParentHost and stores it;
 * startFragment, waitForFragmentFirstStart and downloadMusicWithSelector then go to that host,
 * falling back to DelegateFragment when there is none. The show*State methods only notify the
 * host, tagged with fragmentType, and do nothing when standalone.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;

public abstract class DiscoverySubFragmentBase extends DelegateFragment {

    /**
     * Interface a parent fragment implements to receive its child page's view states and the
     * navigation and download calls routed through it.
     */
    public static interface ParentHost {

        DelegateFragment getHostFragment();

        void onContentShown(int fragmentType);

        void onLoadingShown(int fragmentType);

        void onEmptyShown(int fragmentType);

        void downloadMusicWithSelector(KGSong song, String page);

        void addIgnoredView(View view);

        void removeIgnoredView(View view);

        void startFragment(Class<? extends Fragment> cls, Bundle args);

        void waitForFragmentFirstStart();

    }

    protected ParentHost parentHost;
    /**
     * Set while the base class is being constructed, before subclass fields are initialised, so
     * getFragmentType should return a constant, as DiscoverySpecialFragment does with 3.
     */
    protected int fragmentType = getFragmentType();

    public abstract int getFragmentType();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // parentHost stays null if there is no parent fragment or it does not implement
        // ParentHost; subclasses must call this before reading parentHost.
        Fragment fragment = getParentFragment();
        if (fragment instanceof DiscoverySubFragmentBase.ParentHost) {
            parentHost = (DiscoverySubFragmentBase.ParentHost) fragment;
        }
    }

    /**
     * 从其它标签页切换到本标签页
     * 
     */
    public void onPageSelected()
    {

    }

    public abstract void requestRefresh();

    public abstract void reloadData();

    @Override
    public void startFragment(Class<? extends Fragment> clazz, android.os.Bundle data) {
        if (parentHost != null) {
            parentHost.startFragment(clazz, data);
        } else {
            super.startFragment(clazz, data);
        }
    }

    @Override
    public void waitForFragmentFirstStart() {
        if (parentHost != null) {
            parentHost.waitForFragmentFirstStart();
        } else {
            super.waitForFragmentFirstStart();
        }
    }

    /**
     * Standalone subclasses override these state methods to change their own views, as
     * DiscoverySpecialFragment does.
     */
    public void showContentState() {
        if (parentHost != null) {
            parentHost.onContentShown(fragmentType);
        }
    }

    public void showLoadingState() {
        if (parentHost != null) {
            parentHost.onLoadingShown(fragmentType);
        }
    }

    public void showEmptyState() {
        if (parentHost != null) {
            parentHost.onEmptyShown(fragmentType);
        }
    }

    @Override
    public void downloadMusicWithSelector(KGSong songs, String source) {
        if (parentHost != null) {
            parentHost.downloadMusicWithSelector(songs, source);
        } else {
            super.downloadMusicWithSelector(songs, source);
        }
    }
}
