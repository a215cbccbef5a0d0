/*
 * Base for the ringtone tabs. Each subclass supplies its tab key, list view and onShowOnReady.
 * After the view is created, the parent fragment becomes the RingtoneInterface if it implements
 * it. startFragment and waitForFragmentFirstStart go to that parent, or to the superclass when
 * there is none.
 */
package com.zaltatro.ringtone.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

public abstract class RingtoneSubFragmentBase extends RingtoneBaseFragment {

	protected RingtoneInterface mRingtoneInterface;
	protected int mTabKey;
	
	public static interface RingtoneInterface {
		void waitForFragmentFirstStart();

		void startFragment(Class<? extends Fragment> class1, Bundle bundle);

		void onLoadStarted(int tabKey);

		void onLoadFailed(int tabKey);

		void onLoadFinished(int tabKey);

	}
	
	/** Hears the tabs' state: which one is shown, refreshed or loaded. */
	public static interface SubFragmentListener {
		void onSubFragmentSelected(int position);

		void onSubFragmentRefreshed(int position);

		void onSubFragmentLoaded(int position);
	}

	public abstract int getTabKey();

	public RingtoneSubFragmentBase() {
		super();
		// Runs before subclass fields are set, so getTabKey must return a constant;
		// ColorKuYinFragment returns KGRingtoneMainFragment.COLOR_TAB.
		mTabKey = getTabKey();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Fragment fragment = getParentFragment();
		// Otherwise mRingtoneInterface stays null, and callers that skip a null check rely on the
		// parent implementing it.
		if (fragment instanceof RingtoneInterface) {
			mRingtoneInterface = (RingtoneInterface) fragment;
		}
	}
	
	public abstract ListView getListView();
	
	/**
	 * 双击主Tab，listview回到顶部
	 */
	public void doubleClickToTop() {
		
	}
	
	@Override
	public void startFragment(Class<? extends Fragment> clazz, Bundle bundle) {
		if (mRingtoneInterface != null) {
			mRingtoneInterface.startFragment(clazz, bundle);
		} else {
			super.startFragment(clazz, bundle);
		}
	}
	
	@Override
	public void waitForFragmentFirstStart() {
		if (mRingtoneInterface != null) {
			mRingtoneInterface.waitForFragmentFirstStart();
		} else {
			super.waitForFragmentFirstStart();
		}	
	}
	
	public abstract void onShowOnReady();
	
	/**
	 * Draws nothing; it only reports onLoadStarted for this tab.
	 */
	public void showLoading() {
		if (mRingtoneInterface != null) {
			mRingtoneInterface.onLoadStarted(mTabKey);
		}
	}
}
