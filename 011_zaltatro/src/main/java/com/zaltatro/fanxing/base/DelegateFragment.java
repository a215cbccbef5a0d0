/*
 * Fragment version of the title bar holder; initTitleBar needs getView() to be non-null, since the
 * delegate searches it.
 */
package com.zaltatro.fanxing.base;

/**
 * 带标题栏的Fragment基类
 */
public class DelegateFragment extends BaseFragment {
	private TitleBarDelegate titleBarDelegate;

	public void initTitleBar() {
		titleBarDelegate = new TitleBarDelegate(this);
	}

	public TitleBarDelegate getTitleBar() {
		return titleBarDelegate;
	}
}
