/*
 * List fragment with a title bar, using game_list_fragment_common_title through onSwipeLeft. After
 * the base list setup, onViewCreated sets up the title delegate, finds common_title_bar, and calls
 * onTitleBarInit, onListCreated and onViewsReady in that order. When a page comes back empty and
 * the adapter holds nothing, it switches tipsLayout to an empty-page state.
 */
package com.zaltatro.game.base;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.R;

public abstract class BaseTitleListFragment<T> extends BaseListFragment<T> {

	protected View titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onReadArguments(getArguments());
	}

	protected void onReadArguments(Bundle bundle) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindTitleScrollToTop();
		initTitleBar();
		onListCreated();
		onViewsReady();
	}

	/**
	 * Blank tips are ignored; otherwise tipsLayout gets the default empty page with this text.
	 */
	protected void showEmptyTip(String tip) {
		if (!TextUtils.isEmpty(tip)) {
			tipsLayout.setCustomView(createEmptyView(R.layout.game_default_empty_page));
			((TextView) tipsLayout.findViewById(R.id.tv_no_data)).setText(tip);
		}
	}

	/**
	 * 显示没有数据的空白页面
	 */
	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// Runs after the base class has handled the message, so pageIndex is already stepped back.
		// Example: page 1 filtered to nothing leaves the adapter empty, and when tipsLayout has
		// three children, show(3) replaces the base class's dismiss.
		if (msg.what == MSG_UI_EMPTY) {
			if (tipsLayout.getChildCount() == 3) {
				if (adapter.getItems().size() == 0) {
					tipsLayout.show(3);
				}
			}
		}
	}

	/**
	 * Does not override the base class's private method of the same name, which still runs from
	 * the base onViewCreated; this one sets up the title bar with the back icon and
	 * configureTitleBar.
	 */
	protected void bindTitleScrollToTop() {
		initDelegate();
		getDelegate2().initTitleBar();
		getDelegate2().setBackIconRes(
				R.drawable.ic_common_title_bar_back);
		configureTitleBar();
	}

	private void initTitleBar() {
		titleBar = findChildView(R.id.common_title_bar);
		onTitleBarInit();
	}

	protected void onTitleBarInit() {

	}

	protected abstract void configureTitleBar();

	protected void onListCreated() {

	}

	protected void onViewsReady() {

	}

	public void setTitle(CharSequence title) {
		getDelegate2().setTitle(title);
	}

	protected View createEmptyView(int layoutId) {
		return inflateLayout(layoutId, null);
	}

	/**
	 * Returns null when the fragment is detached from an activity.
	 */
	protected View inflateLayout(int layoutId, ViewGroup viewGroup) {
		if (getActivity() != null) {
			LayoutInflater ll = getActivity().getLayoutInflater();
			if (ll != null) {
				return ll.inflate(layoutId, viewGroup);
			}
		}
		return null;
	}

	/**
	 * 带标题栏的列表布局
	 */
	@Override
	protected int onSwipeLeft() {
		return R.layout.game_list_fragment_common_title;
	}
}
