/*
 * Builds empty, loading and error panels, stacks them in one FrameLayout, and shows one of them,
 * or none, as the empty view of an adapter view or a pull-to-refresh list. Each constructor stores
 * its target and then calls setupView. setupView inflates the three panels, hides them and their
 * buttons, and hands the frame to whichever target is set. The show and hide methods write
 * mEmptyType and then let changeEmptyType set each panel's visibility. The setters swap a panel
 * inside the frame or change its text, drawable or click listener. The text and drawable setters
 * act on the TextViews found during setup.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.ktv.R;

public class EmptyLayout {

    /**
     * State codes held in mEmptyType. changeEmptyType maps 1 to 3 onto one visible panel and 4
     * onto none, and any other value only logs.
     */
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_LOADING = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_HIDE = 4;

    private Context mContext;
    private LayoutInflater mInflater;
    private AdapterView mListView;
    private PullToRefreshAdapterViewBase pullToRefreshView;
    private ViewGroup mEmptyView;
    private ViewGroup mLoadingView;
    private ViewGroup mErrorView;
    private FrameLayout frameLayout;
    private TextView mEmptyTextView;
    private TextView mLoadingTextView;
    private TextView mErrorTextView;
    private Button mEmptyButton;
    private Button mErrorButton;
    private Button mLoadingButton;
    /**
     * setupView reads this to choose layouts. Exactly Gravity.TOP | Gravity.CENTER_HORIZONTAL
     * selects the wrap set and any other value the default set. With an AdapterView it also
     * becomes the frame's layout gravity.
     */
    private int mGravity = Gravity.CENTER;

    /**
     * Starts as the loading code although setupView leaves every panel hidden, so nothing shows
     * until a show or hide method runs.
     */
    private int mEmptyType = TYPE_LOADING;

    public EmptyLayout(Context context, AdapterView listView) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListView = listView;

        setupView();
    }

    public EmptyLayout(Context context, AdapterView listView, int gravity) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListView = listView;
        // Must be stored before setupView, which reads it to pick layouts and gravity.
        this.mGravity = gravity;

        setupView();
    }

    /**
     * Gravity stays CENTER here, so the default layouts are used. The frame is handed to the
     * pull-to-refresh view's setEmptyView instead of being added to a parent.
     */
    public EmptyLayout(Context context, PullToRefreshAdapterViewBase listView) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pullToRefreshView = listView;

        setupView();
    }

    /**
     * 获取加载视图，方便外界自行扩展View的功能
     */
    public ViewGroup getLoadingView() {
        return mLoadingView;
    }

    /**
     * 设置自定义的加载视图
     */
    public void setLoadingView(ViewGroup loadingView) {
        // Swaps the view inside the frame, keeping its stacking position.
        this.mLoadingView = swapView(mLoadingView, loadingView);
    }

    /**
     * 通过Res设置加载视图
     */
    public void setLoadingViewRes(int res) {
        // The inflated view replaces the old one in the frame, but mLoadingTextView still points
        // into the old view.
        mLoadingView = swapView(mLoadingView, (ViewGroup) mInflater.inflate(res, null));
    }

    /**
     * 获取空视图，方便外界自行扩展View的功能
     */
    public ViewGroup getEmptyView() {
        return mEmptyView;
    }

    /**
     * 获取空视图，方便外界自适应内容
     */
    public TextView getEmptyTextView() {
        return mEmptyTextView;
    }

    /**
     * 获取加载视图，方便外界自适应内容
     */
    public TextView getLoadingTextView() {
        return mLoadingTextView;
    }

    /**
     * 获取异常视图，方便外界自适应内容
     */
    public TextView getErrorTextView() {
        return mErrorTextView;
    }

    /**
     * 设置自定义的空视图
     */
    public void setEmptyView(ViewGroup emptyView) {
        // Unlike swapView, the new view is appended, so it moves to the top of the frame's stack:
        // [empty, loading, error] becomes [loading, error, new]. A null argument leaves everything
        // unchanged.
        if (emptyView != null) {
            frameLayout.removeView(mEmptyView);
            frameLayout.addView(emptyView);
            mEmptyView = emptyView;
        }
    }

    /**
     * 通过Res设置空视图
     */
    public void setEmptyViewRes(int res) {
        // Like setEmptyView, this swaps the view inside the frame.
        mEmptyView = swapView(mEmptyView, (ViewGroup) mInflater.inflate(res, null));
    }

    /**
     * 获取异常视图，方便外界自行扩展View的功能
     */
    public ViewGroup getErrorView() {
        return mErrorView;
    }

    /**
     * 设置自定义的异常视图
     */
    public void setErrorView(ViewGroup errorView) {
        this.mErrorView = swapView(mErrorView, errorView);
    }

    /**
     * 通过Res设置异常视图
     */
    public void setErrorViewRes(int res) {
        mErrorView = swapView(mErrorView, (ViewGroup) mInflater.inflate(res, null));
    }

    /**
     * 获取页面状态
     */
    public int getEmptyType() {
        return mEmptyType;
    }

    /**
     * 设置错误View文字信息
     */
    public void setErrorMessage(String errorMessage) {
        if (mErrorTextView != null) {
            mErrorTextView.setText(errorMessage);
        }
    }

    /**
     * 设置空View文字信息
     */
    public void setEmptyMessage(String emptyMessage) {
        if (mEmptyTextView != null) {
            mEmptyTextView.setText(emptyMessage);
        }
    }

    /**
     * 设置加载View文字信息
     */
    public void setLoadingMessage(String loadingMessage) {
        if (mLoadingTextView != null) {
            mLoadingTextView.setText(loadingMessage);
        }
    }

    /**
     * 设置空View图片
     */
    public void setEmptyDrawable(int resId) {
        // Resource ids of 0 or below are ignored. The drawable is placed above the text at its
        // intrinsic size.
        if (mEmptyTextView != null && resId > 0) {
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(resId), null,
                    null);
        }
    }

    /**
     * 设置错误View图片
     */
    public void setErrorDrawable(int resId) {
        if (mErrorTextView != null && resId > 0) {
            mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(resId), null,
                    null);
        }
    }

    /**
     * 设置加载View的点击事件
     */
    public void setLoadingViewListener(View.OnClickListener clickListener) {
        // The listener goes on the whole panel, not on its button, which setupView hid.
        mLoadingView.setOnClickListener(clickListener);
    }

    /**
     * 设置空点击事件
     */
    public void setEmptyViewClickListener(View.OnClickListener clickListener) {
        mEmptyView.setOnClickListener(clickListener);
    }

    /**
     * 设置错误试图点击事件
     */
    public void setErrorViewClickListener(View.OnClickListener errorButtonClickListener) {
        mErrorView.setOnClickListener(errorButtonClickListener);
    }

    /**
     * 获取空视图中的按钮
     *
     * @return null if has no button
     */
    public Button getEmptyButton() {
        if (mEmptyButton != null) return mEmptyButton;
        return null;
    }

    private void changeEmptyType() {
        // With no target, mEmptyType keeps the value just written, but no panel visibility
        // changes.
        if (mListView == null && pullToRefreshView == null)
            return;
        // Each state sets all three panels, so nothing from the previous state stays visible;
        // after showError then showEmpty, error goes GONE and empty VISIBLE.
        switch (mEmptyType) {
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
            case TYPE_LOADING:
                mEmptyView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case TYPE_HIDE:
                mEmptyView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                break;
            default:
                // Not reached through the public methods, which only write the four known codes.
                Log.e("empty", "changeEmptyType() type_default");
        }
    }

    private ViewGroup swapView(ViewGroup oldView, ViewGroup newView) {
        // Only a non-null replacement touches the frame.
        if (newView != null) {
            // Reusing the index keeps the stacking order. With [empty, loading, error], swapping
            // loading gives index 1, the removal leaves [empty, error] and the insert gives
            // [empty, new, error]. If oldView is not a child, index is -1 and addView appends.
            int index = frameLayout.indexOfChild(oldView);
            frameLayout.removeView(oldView);
            frameLayout.addView(newView, index);
        }
        return newView;
    }

    private void setupView() {

        // Only the exact combined value matches; Gravity.TOP alone or CENTER falls to the else
        // branch.
        if (mGravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
            mEmptyView = (ViewGroup) mInflater.inflate(
                    R.layout.ktv_emptylayout_view_empty_wrap, null);
            mErrorView = (ViewGroup) mInflater.inflate(
                    R.layout.ktv_emptylayout_view_error_wrap, null);
            mLoadingView = (ViewGroup) mInflater.inflate(
                    R.layout.ktv_emptylayout_view_loading_wrap, null);
        } else {
            mEmptyView = (ViewGroup) mInflater.inflate(R.layout.ktv_emptylayout_view_empty,
                    null);
            mErrorView = (ViewGroup) mInflater.inflate(R.layout.ktv_emptylayout_view_error,
                    null);
            mLoadingView = (ViewGroup) mInflater.inflate(
                    R.layout.ktv_emptylayout_view_loading_match, null);
        }

        // Each panel's message view and button are looked up once here, and the message setters
        // keep using these references.
        mEmptyTextView = (TextView) mEmptyView.findViewById(R.id.textViewMessage);
        mEmptyButton = (Button) mEmptyView.findViewById(R.id.buttonEmpty);
        mEmptyButton.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);

        mErrorTextView = (TextView) mErrorView.findViewById(R.id.textViewMessage);
        mErrorButton = (Button) mErrorView.findViewById(R.id.buttonError);
        mErrorButton.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);

        mLoadingTextView = (TextView) mLoadingView.findViewById(R.id.textViewMessage);
        mLoadingButton = (Button) mLoadingView.findViewById(R.id.buttonLoading);
        mLoadingView.setVisibility(View.GONE);
        mLoadingButton.setVisibility(View.GONE);

        // WRAP_CONTENT on both axes lets the frame size itself to the panels that are not GONE.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(lp);

        // The adding order sets the stack, so error is drawn last and sits on top.
        frameLayout.addView(mEmptyView);
        frameLayout.addView(mLoadingView);
        frameLayout.addView(mErrorView);

        if (mListView != null) {
            ((ViewGroup) mListView.getParent()).addView(frameLayout);
            // The frame becomes a sibling of the list in the list's parent, so the list must
            // already have a ViewGroup parent. AdapterView then switches between list and frame
            // according to whether the adapter is empty.
            mListView.setEmptyView(frameLayout);

            // Gravity is written into the params after addView and set again so the frame lays out
            // with it.
            lp.gravity = mGravity;
            frameLayout.setLayoutParams(lp);
        }
        if (pullToRefreshView != null) {
            pullToRefreshView.setEmptyView(frameLayout);
        }
    }

    /**
     * 为页面加载空视图
     */
    public void showEmpty() {
        mEmptyType = TYPE_EMPTY;
        changeEmptyType();
    }

    /**
     * 为页面加载loading视图
     */
    public void showLoading() {
        mEmptyType = TYPE_LOADING;
        changeEmptyType();
    }

    /**
     * 为页面加载出错视图
     */
    public void showError() {
        mEmptyType = TYPE_ERROR;
        changeEmptyType();
    }

    /**
     * 为页面隐藏所有视图
     */
    public void hideAllView() {
        // No panel is left visible, but the frame stays registered as the empty view.
        mEmptyType = TYPE_HIDE;
        changeEmptyType();
    }
}
