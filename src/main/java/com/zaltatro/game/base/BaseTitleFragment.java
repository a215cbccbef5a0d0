/*
 * Fragment with a title bar, a content frame and a tipsLayout from game_fragment_common_title.
 * onViewCreated runs a fixed sequence: it wires the tips refresh button, sets up the title bar,
 * finds the title and content views, runs the onTitleBarReady, onViewsInitialized and
 * onTitleBarInit hooks, then calls fetchData. Subclasses switch between loading, failure and
 * content with the show methods and fill the frame with setContentView or a child fragment.
 */
package com.zaltatro.game.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.game.R;
import com.zaltatro.game.widgets.TipsLayout;

public abstract class BaseTitleFragment extends BaseWorkerFragment {

	protected View titleBar;
	protected FrameLayout contentLayout;
	protected TipsLayout tipsLayout;

	/**
	 * Called from onViewCreated once titleBar and contentLayout are found, after the title bar is
	 * configured.
	 */
	protected abstract void onContentReady();

	protected abstract void configureTitleBar();

	protected Activity hostActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view exists, so argument fields are ready for the view hooks.
		onReadArguments(getArguments());
	}

	protected void onReadArguments(Bundle bundle) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.game_fragment_common_title,
				null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTipsLayout();
		setupTitleBar();
		initViews();
		onTitleBarReady();
		onViewsInitialized();
		onTitleBarInit();
		fetchData();
	}

	/** The page is set up: it starts loading what it shows. */
	protected void onTitleBarInit() {
	}

	protected void fetchData() {
	}

	private void initTipsLayout() {
		// The layout must contain custom_tipslayout, or setting the listener fails.
		tipsLayout = (TipsLayout) findChildView(R.id.custom_tipslayout);
		tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSwipeLeft();
			}
		});
	}

	/**
	 * 点击刷新按钮时回调
	 */
	protected void onSwipeLeft() {

	}

	/**
	 * showLoading and showFailure hide the content frame and leave tipsLayout showing a state;
	 * showContent reverses this.
	 */
	protected void showLoading() {
		contentLayout.setVisibility(View.GONE);
		tipsLayout.setVisibility(View.VISIBLE);
		tipsLayout.getVisibility();
		tipsLayout.show(1);
	}

	protected void showFailure() {
		contentLayout.setVisibility(View.GONE);
		tipsLayout.show(2);
	}

	protected void showContent() {
		contentLayout.setVisibility(View.VISIBLE);
		tipsLayout.setVisibility(View.GONE);
	}

	/**
	 * Creates the title delegate, gives it the standard back icon, then lets the subclass
	 * customize it through configureTitleBar.
	 */
	protected void setupTitleBar() {
		initDelegate();
		getDelegate2().initTitleBar();
		getDelegate2().setBackIconRes(
				R.drawable.ic_common_title_bar_back);
		configureTitleBar();
	}

	private void initViews() {
		titleBar = findChildView(R.id.common_title_bar);
		contentLayout = (FrameLayout) findChildView(R.id.fl_content);
		onContentReady();
	}

	protected void onTitleBarReady() {

	}

	protected void onViewsInitialized() {

	}

	public void setTitle(CharSequence title) {
		getDelegate2().setTitle(title);
	}

	public void setContentLayoutRes(int layoutId) {
		setContentView(View.inflate(hostActivity, layoutId, null));
	}

	/**
	 * Null views are ignored; otherwise the frame holds only this view afterwards, stretched to
	 * fill it.
	 */
	public void setContentView(View view) {
		if (view != null) {
			if (contentLayout.getChildCount() > 0) {
				contentLayout.removeAllViews();
			}
			contentLayout.addView(view, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	protected void replaceContent(Fragment fragment) {
		replaceContent(fragment, R.id.fl_content);
	}

	/**
	 * commitAllowingStateLoss lets the swap run even after state is saved, at the cost of the
	 * change being lost if the fragment is restored.
	 */
	protected void replaceContent(Fragment fragment, int layoutId) {
		if (fragment != null && getChildFragmentManager() != null) {
			getChildFragmentManager().beginTransaction().replace(layoutId, fragment)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Returns null when the fragment is detached; with a non-null viewGroup the view is attached
	 * to it, and viewGroup itself is returned.
	 */
	protected View inflateLayout(int layoutId, ViewGroup viewGroup) {
		if (hostActivity != null) {
			LayoutInflater ll = hostActivity.getLayoutInflater();
			if (ll != null) {
				return ll.inflate(layoutId, viewGroup);
			}
		}
		return null;
	}

	@Override
	public void onDestroy() {
		// After this, setContentView, setContentLayoutRes and the show methods can no longer be
		// used.
		super.onDestroy();
		hostActivity = null;
		contentLayout = null;
	}
}
