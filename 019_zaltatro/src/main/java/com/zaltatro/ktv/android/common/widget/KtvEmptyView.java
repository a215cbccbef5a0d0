/*
 * Shows one of three inflated state panels (loading, empty or error) or none of them inside a
 * RelativeLayout. setupView inflates the group layout and looks up each panel along with its
 * message text view and button. showLoading, showEmpty, showError and hideAllView record the state
 * in mEmptyType, and changeEmptyType then toggles visibility. The constructors set the state to
 * loading without calling changeEmptyType, so visibility follows the layout until a show method
 * runs.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;

public class KtvEmptyView extends RelativeLayout {
	/** 没有数据 */
	public static final int TYPE_EMPTY = 1;
	/** 加载中 */
	public static final int TYPE_LOADING = 2;
	/** 出错 */
	public static final int TYPE_ERROR = 3;
	/** 隐藏所有的View */
	public static final int TYPE_HIDE = 4;

	private Context mContext;
	private LayoutInflater mInflater;
	private View mLoadingView;
	private View mEmptyView;
	private View mErrorView;
	private TextView mEmptyTextView;
	private Button mEmptyButton;
	private TextView mErrorTextView;
	private Button mErrorButton;
	private TextView mLoadingTextView;
	private Button mLoadingButton;
	/** 当前View的状态，默认为加载中 */
	private int mEmptyType;

	public KtvEmptyView(Context context) {
		super(context);
		mEmptyType = TYPE_LOADING;
		this.setupView(context);
	}

	public KtvEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEmptyType = TYPE_LOADING;
		this.setupView(context);
	}

	public KtvEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mEmptyType = TYPE_LOADING;
		this.setupView(context);
	}

	public View getLoadingView() {
		return mLoadingView;
	}

	/**
	 * Only swaps the reference; the given view is not added to this layout, yet later show calls
	 * and click setters act on it.
	 */
	public void setLoadingView(ViewGroup loadingView) {
		this.mLoadingView = loadingView;
	}

	/**
	 * Inflated without a parent, so the result is detached and its root layout params are dropped;
	 * the cast fails unless the root is a ViewGroup.
	 */
	public void setLoadingViewRes(int res) {
		View view = mInflater.inflate(res, null);
		mLoadingView = (ViewGroup) view;
	}

	public View getEmptyView() {
		return mEmptyView;
	}

	public void setEmptyView(ViewGroup emptyView) {
		this.mEmptyView = emptyView;
	}

	public void setEmptyViewRes(int res) {
		View view = mInflater.inflate(res, null);
		mEmptyView = (ViewGroup) view;
	}

	public View getErrorView() {
		return mErrorView;
	}

	public void setErrorView(ViewGroup errorView) {
		this.mErrorView = errorView;
	}

	public void setErrorViewRes(int res) {
		View view = mInflater.inflate(res, null);
		mErrorView = (ViewGroup) view;
	}

	public int getEmptyType() {
		return mEmptyType;
	}

	/**
	 * Targets the text view found in setupView, even if the error view was replaced later.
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

	/**
	 * A resId of 0 or below is ignored; otherwise the drawable is placed above the text at its
	 * intrinsic size.
	 */
	public void setEmptyDrawable(int resId) {
		if (null != mEmptyTextView && resId > 0) {
			mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(resId), null, null);
		}
	}

	public void setErrorDrawable(int resId) {
		if (null != mErrorTextView && resId > 0) {
			mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(resId), null, null);
		}
	}

	/**
	 * The listener goes on the whole panel, not on the panel buttons, which setupView hides.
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

	/**
	 * 按当前状态切换显示的View
	 */
	private void changeEmptyType() {
		// Every branch sets all three panels, so exactly one or none is visible; unknown values
		// change nothing.
		switch (mEmptyType) {
		case TYPE_LOADING:
			mEmptyView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
			break;
		case TYPE_EMPTY:
			mEmptyView.setVisibility(View.VISIBLE);
			mErrorView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			break;
		case TYPE_ERROR:
			mEmptyView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			break;
		case TYPE_HIDE:
			mEmptyView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void setupView(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mInflater.inflate(R.layout.ktv_empty_view_group, this);

		mEmptyView = this.findViewById(R.id.ktv_emptylayout_view_empty_wrap);
		// Each panel has its own textViewMessage, so the lookup is scoped to the panel rather than
		// to this view.
		mEmptyTextView = (TextView) mEmptyView.findViewById(R.id.textViewMessage);
		mEmptyButton = (Button) mEmptyView.findViewById(R.id.buttonEmpty);
		// Buttons are hidden at setup, and nothing here shows them again.
		mEmptyButton.setVisibility(GONE);
		

		mErrorView = this.findViewById(R.id.ktv_emptylayout_view_error_wrap);
		mErrorTextView = (TextView) mErrorView.findViewById(R.id.textViewMessage);
		mErrorButton = (Button) mErrorView.findViewById(R.id.buttonError);
		mErrorButton.setVisibility(GONE);
		
		mLoadingView = this.findViewById(R.id.ktv_loading_view);
		mLoadingTextView = (TextView) mLoadingView.findViewById(R.id.textViewMessage);
		mLoadingButton = (Button) mLoadingView.findViewById(R.id.buttonLoading);
		mLoadingButton.setVisibility(GONE);
	}

	/**
	 * 切换到没有任何信息的状态（Empty）
	 */
	public void showEmpty() {
		mEmptyType = TYPE_EMPTY;
		changeEmptyType();
	}

	/**
	 * 切换到加载中的状态（Loading）
	 */
	public void showLoading() {
		mEmptyType = TYPE_LOADING;
		changeEmptyType();
	}

	/**
	 * 切换到出现错误的状态（Error）
	 */
	public void showError() {
		mEmptyType = TYPE_ERROR;
		changeEmptyType();
	}

	/**
	 * 切换到隐藏所有View的状态
	 */
	public void hideAllView() {
		mEmptyType = TYPE_HIDE;
		changeEmptyType();
	}

}
