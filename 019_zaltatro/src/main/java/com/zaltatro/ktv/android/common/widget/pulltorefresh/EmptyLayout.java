/*
 * Keeps three state panels (empty, loading and error) stacked in one FrameLayout. That frame is
 * registered as the empty view of a plain AdapterView or of a pull-to-refresh view, so the panels
 * appear only while the list has nothing to show. setupView runs from both constructors after the
 * inflater and list are stored; it inflates the default panels and attaches the frame. showEmpty,
 * showLoading and showError record a type, and changeEmptyType then makes that one panel visible
 * and the other two GONE. Setters can replace a panel in place or customise its message, drawable
 * and click handling.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * 空界面布局(切换空界面，错误界面，加载界面)
 * 
 */
public class EmptyLayout {

	private LayoutInflater mInflater;

	private TextView mEmptyTextView;
	private Button mEmptyButton;

	private ViewGroup mEmptyView;
	private ViewGroup mErrorView;
	private TextView mErrorTextView;
	private Button mErrorButton;

	private ViewGroup mLoadingView;
	private TextView mLoadingTextView;
	private Button mLoadingButton;

	private Context mContext;
	private AdapterView mListView;
	private FrameLayout frameLayout;
	private PullToRefreshAdapterViewBase pullToRefreshView;

	public static final int TYPE_EMPTY = 1;// 空数据
	public static final int TYPE_LOADING = 2;// 加载中
	public static final int TYPE_ERROR = 3;// 错误

	/**
	 * Starts as TYPE_LOADING, which matches setupView: it hides the empty and error panels but
	 * leaves the loading panel visible.
	 */
	private int mEmptyType = TYPE_LOADING;

	public EmptyLayout(Context context, AdapterView listView) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
		setupView();
	}

	public EmptyLayout(Context context, PullToRefreshAdapterViewBase listView) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pullToRefreshView = listView;
		setupView();
	}

	public ViewGroup getLoadingView() {
		return mLoadingView;
	}

	public void setLoadingView(ViewGroup loadingView) {
		mLoadingView = swapView(mLoadingView, loadingView);
	}
	public void setLoadingViewRes(int res) {
		mLoadingView = swapView(mLoadingView, (ViewGroup) mInflater.inflate(res, null));
	}

	public ViewGroup getEmptyView() {
		return mEmptyView;
	}

	public void setEmptyView(ViewGroup emptyView) {
		if (emptyView != null) {
			// Unlike swapView, this appends the new panel at the end of the frame instead of
			// keeping the old panel's position, so it is drawn above the other panels.
			frameLayout.removeView(mEmptyView);
			frameLayout.addView(emptyView);
			mEmptyView = emptyView;
		}
	}

	public void setEmptyViewRes(int res) {
		// Like setEmptyView, this swaps the view inside the frame.
		mEmptyView = swapView(mEmptyView, (ViewGroup) mInflater.inflate(res, null));
	}

	public ViewGroup getErrorView() {
		return mErrorView;
	}

	public void setErrorView(ViewGroup errorView) {
		mErrorView = swapView(mErrorView, errorView);
	}

	public void setErrorViewRes(int res) {
		mErrorView = swapView(mErrorView, (ViewGroup) mInflater.inflate(res, null));
	}

	/**
	 * Puts newView at oldView's child index so the stacking order is kept; if oldView is not in
	 * the frame, indexOfChild gives -1 and addView appends. With a null newView the frame is
	 * untouched but null is still returned, so the caller's field becomes null.
	 */
	private ViewGroup swapView(ViewGroup oldView, ViewGroup newView) {
		if (newView != null) {
			int index = frameLayout.indexOfChild(oldView);
			frameLayout.removeView(oldView);
			frameLayout.addView(newView, index);
		}
		return newView;
	}

	public int getEmptyType() {
		return mEmptyType;
	}

	/**
	 * The message setters and the drawable setters act on the TextViews found in setupView;
	 * replacing a panel does not look them up again.
	 */
	public void setErrorMessage(String errorMessage) {
		if (mErrorTextView != null) {
			mErrorTextView.setText(errorMessage);
		}
	}

	public void setEmptyMessage(String emptyMessage) {
		if (mEmptyTextView != null) {
			mEmptyTextView.setText(emptyMessage);
		}
	}

	public void setLoadingMessage(String loadingMessage) {
		if (mLoadingTextView != null) {
			mLoadingTextView.setText(loadingMessage);
		}
	}

	public void setEmptyDrawable(int resId) {
		// Non-positive ids are ignored; the drawable is placed above the message text at its
		// intrinsic size.
		if (mEmptyTextView != null && resId > 0) {
			mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					mContext.getResources().getDrawable(resId), null, null);
		}
	}

	public void setErrorDrawable(int resId) {
		if (mErrorTextView != null && resId > 0) {
			mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					mContext.getResources().getDrawable(resId), null, null);
		}
	}

	/**
	 * Click listeners go on the whole panel, not on its button, which setupView hides.
	 */
	public void setLoadingViewListener(View.OnClickListener clickListener) {
		mLoadingView.setOnClickListener(clickListener);
	}

	public void setEmptyViewClickListener(View.OnClickListener clickListener) {
		mEmptyView.setOnClickListener(clickListener);
	}

	public void setErrorViewClickListener(View.OnClickListener errorButtonClickListener) {
		mErrorView.setOnClickListener(errorButtonClickListener);
	}

	private void changeEmptyType() {
		// Without a list nothing is toggled, though the requested type is still stored.
		if (mListView == null && pullToRefreshView == null)
			return;
		switch (mEmptyType) {
		case TYPE_EMPTY:
			mEmptyView.setVisibility(View.VISIBLE);
			mErrorView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			break;
		case TYPE_LOADING:
			mEmptyView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
			break;
		case TYPE_ERROR:
			mEmptyView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			break;
		default:
			Log.e("empty", "changeEmptyType() type_default");
		}
	}

	/**
	 * 初始化自定义界面
	 * 
	 */
	private void setupView() {
		// List默认view
		mEmptyView = (ViewGroup) mInflater.inflate(R.layout.ktv_emptylayout_view_empty,
				null);
		mEmptyTextView = (TextView) mEmptyView.findViewById(R.id.textViewMessage);
		mEmptyButton = (Button) mEmptyView.findViewById(R.id.buttonEmpty);
		mEmptyButton.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);

		mErrorView = (ViewGroup) mInflater.inflate(R.layout.ktv_emptylayout_view_error,
				null);
		mErrorTextView = (TextView) mErrorView.findViewById(R.id.textViewMessage);
		mErrorButton = (Button) mErrorView.findViewById(R.id.buttonError);
		mErrorButton.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		
		mLoadingView = (ViewGroup) mInflater.inflate(
				R.layout.ktv_emptylayout_view_loading_match, null);
		mLoadingTextView = (TextView) mLoadingView
				.findViewById(R.id.textViewMessage);
		mLoadingButton = (Button) mLoadingView.findViewById(R.id.buttonLoading);
		mLoadingButton.setVisibility(View.GONE);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		frameLayout = new FrameLayout(mContext);
		frameLayout.setLayoutParams(lp);
		// The children are added in the order empty, loading, error; swapView keeps a replacement
		// panel at its old slot.
		frameLayout.addView(mEmptyView);
		frameLayout.addView(mLoadingView);
		frameLayout.addView(mErrorView);

		// 把emptyView添加到ListView的父view中
		if (mListView != null) {
			// The list must already have a parent ViewGroup. The frame is added to that parent as
			// a sibling, and AdapterView.setEmptyView then shows the frame and hides the list
			// while the adapter is empty.
			ViewGroup parent = (ViewGroup) mListView.getParent();
			parent.addView(frameLayout);
			mListView.setEmptyView(frameLayout);
		}
		if (pullToRefreshView != null) {
			// Here this class adds the frame to no parent; it is only handed to the
			// pull-to-refresh view's setEmptyView.
			pullToRefreshView.setEmptyView(frameLayout);
		}
	}

	/** 空数据状态 */
	public void showEmpty() {
		// Each show method sets the type before calling changeEmptyType, which reads it.
		mEmptyType = TYPE_EMPTY;
		changeEmptyType();
	}

	/** load数据状态 */
	public void showLoading() {
		mEmptyType = TYPE_LOADING;
		changeEmptyType();
	}

	/** error状态 */
	public void showError() {
		mEmptyType = TYPE_ERROR;
		changeEmptyType();
	}
}
