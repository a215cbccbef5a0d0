/*
 * Base for the discovery sub-pages, which run either alone or inside a parent fragment that
 * implements ParentCallback. When such a parent is found in onViewCreated, navigation, start
 * waits, downloads and list, empty and loading page switching go through it with this page's
 * pageType; otherwise navigation, start waits and downloads fall back to DelegateFragment and the
 * page-switch methods do nothing.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;

public abstract class  DiscoverySubFragmentBase extends DelegateFragment {
	protected ParentCallback parentCallback;
	/**
	 * Set by calling the subclass's getPageType during construction, before subclass fields are
	 * initialized, so that method has to return a constant.
	 */
	protected int pageType = getPageType();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// parentCallback stays null when the parent does not implement ParentCallback, which keeps
		// the fragment in standalone mode.
		Fragment parent = getParentFragment();
		if (parent instanceof ParentCallback) {
			parentCallback = (ParentCallback)parent;
		}
	}

	/**
	 * No-op by default; subclasses refresh here when their data source has changed.
	 */
	public void refreshIfChanged()
	{

	}

	@Override
	public void startFragment(Class<? extends Fragment> clz, Bundle params) {
		if (parentCallback != null) {
			parentCallback.startFragment(clz, params);
		} else {
			super.startFragment(clz, params);
		}
	}

	@Override
	public void waitForFragmentFirstStart() {
		if (parentCallback != null) {
			parentCallback.waitForFragmentFirstStart();
		} else {
			super.waitForFragmentFirstStart();
		}		
	}

	public void showListView() {
		if (parentCallback != null) {
			parentCallback.showListPage(pageType);
		}
	}

	public void showLoadingView() {
		if (parentCallback != null) {
			parentCallback.showLoadingPage(pageType);
		}
	}

	public void showEmptyView() {
		if (parentCallback != null) {
			parentCallback.showEmptyPage(pageType);
		}
	}

	@Override
	public void downloadMusicWithSelector(KGSong ktrack, String hash) {
		if (parentCallback != null) {
			parentCallback.downloadMusicWithSelector(ktrack, hash);		
		} else {
			super.downloadMusicWithSelector(ktrack, hash);
		}
	}

	public abstract ListView getListView();
	
	public abstract int getPageType();
	public abstract void onPageShown();
	public abstract void refreshData();

    public interface ParentCallback {
    	public void startFragment(Class<? extends Fragment> clz, Bundle params);
    	public DelegateFragment getDelegateFragment();
    	public void waitForFragmentFirstStart();
    	public void downloadMusicWithSelector(KGSong ktrack, String hash);
    	public void showListPage(int pageType);
    	public void showEmptyPage(int pageType);
    	public void showLoadingPage(int pageType);
    	public void addIgnoredView(View view);
    	public void removeIgnoredView(View view);
    }	
}
