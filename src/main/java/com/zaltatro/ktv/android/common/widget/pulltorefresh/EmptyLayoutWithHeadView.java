/*
 * Shows empty and error panels as a non-selectable header row of a ListView, sized to fill the
 * space below a given head view, and removes that row when hidden. Each constructor stores the
 * list or pull-to-refresh view and the head view, builds the frame in setupView, and registers for
 * one global layout pass. On that pass onGlobalLayout reads the list height and sets the frame
 * height to the list height minus the head height. showEmpty and showError make one panel visible
 * and add the frame as a header through checkAddHeadView, while hideAllView hides all panels and
 * takes the header out.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.ktv.R;

public class EmptyLayoutWithHeadView implements ViewTreeObserver.OnGlobalLayoutListener{

    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_LOADING = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_HIDE = 4;

    private Context mContext;
    private LayoutInflater mInflater;
    private ListView mListView;
    private PullToRefreshAdapterViewBase<ListView> pullToRefreshView;

    private ViewGroup mEmptyView;
    private ViewGroup mLoadingView;
    private ViewGroup mErrorView;
    private FrameLayout frameLayout;
    /**
     * True while the frame is registered as a header with the list; only checkAddHeadView changes
     * it.
     */
    private boolean mHeadAdded;
    private TextView mEmptyTextView;
    private TextView mLoadingTextView;
    private TextView mErrorTextView;
    private Button mEmptyButton;
    private Button mErrorButton;
    private Button mLoadingButton;

    /** listview 的头部 */
    private View mListHeadView;
    /**
     * Height captured on the first layout pass; zero until then.
     */
    private int mListViewHeight;

    /**
     * Initial value only; the public methods write the empty, error and hide codes.
     */
    private int mEmptyType = TYPE_LOADING;

    public EmptyLayoutWithHeadView(Context context, ListView listView,View listHeadView) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListView = listView;
        this.mListHeadView = listHeadView;

        setupView();

        // Registration comes after setupView because onGlobalLayout resizes frameLayout.
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public EmptyLayoutWithHeadView(Context context, PullToRefreshAdapterViewBase<ListView> listView,View listHeadView) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pullToRefreshView = listView;
        this.mListHeadView = listHeadView;

        setupView();

        // Here the outer pull-to-refresh view is observed and later measured, not its inner
        // ListView.
        pullToRefreshView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     *	获取加载视图，方便外界自行扩展View的功能
     */
    public ViewGroup getLoadingView(){
        return mLoadingView;
    }

    /**
     * 设置自定义的加载视图
     */
    public void setLoadingView(ViewGroup loadingView){
        this.mLoadingView = swapView(mLoadingView, loadingView);
    }

    /**
     *	通过Res设置加载视图
     */
    public void setLoadingViewRes(int res){
        mLoadingView= swapView(mLoadingView, (ViewGroup) mInflater.inflate(res, null));
    }

    /**
     * 获取空视图，方便外界自行扩展View的功能
     */
    public ViewGroup getEmptyView(){
        return mEmptyView;
    }

    /**
     * 获取空视图，方便外界自适应内容
     */
    public TextView getEmptyTextView(){
        return mEmptyTextView;
    }
    /**
     * 获取加载视图，方便外界自适应内容
     */
    public TextView getLoadingTextView(){
        return mLoadingTextView;
    }
    /**
     * 获取异常视图，方便外界自适应内容
     */
    public TextView getErrorTextView(){
        return mErrorTextView;
    }
    /**
     * 通过Res设置空视图
     */
    public void setEmptyViewRes(int res){
        mEmptyView=swapView(mEmptyView, (ViewGroup) mInflater.inflate(res, null));
    }

    /**
     * 获取异常视图，方便外界自行扩展View的功能
     */
    public ViewGroup getErrorView(){
        return mErrorView;
    }
    /**
     * 设置自定义的异常视图
     */
    public void setErrorView(ViewGroup errorView){
        this.mErrorView = swapView(mErrorView, errorView);
    }
    /**
     * 通过Res设置异常视图
     */
    public void setErrorViewRes(int res){
        mErrorView=swapView(mErrorView, (ViewGroup) mInflater.inflate(res, null));
    }
    public int getEmptyType() {
        return mEmptyType;
    }

    /**
     * Reusing the index keeps the stack [empty, error, loading] with loading on top. If oldView is
     * not a child, indexOfChild gives -1 and the new view is appended.
     */
    private ViewGroup swapView(ViewGroup oldView, ViewGroup newView) {
        int index = frameLayout.indexOfChild(oldView);
        frameLayout.removeView(oldView);
        frameLayout.addView(newView, index);
        return newView;
    }
    /**
     * 设置错误View文字信息
     */
    public void setErrorMessage(String errorMessage) {
        if(mErrorTextView!=null)
            mErrorTextView.setText(errorMessage);
    }
    /**
     * 设置空View文字信息
     */
    public void setEmptyMessage(String emptyMessage) {
        if(mEmptyTextView!=null)
            mEmptyTextView.setText(emptyMessage);
    }
    /**
     * 设置加载View文字信息
     */
    public void setLoadingMessage(String loadingMessage) {
        if(mLoadingTextView!=null)
            mLoadingTextView.setText(loadingMessage);
    }

    /**
     * 设置空View图片
     */
    public void setEmptyDrawable(int resId){
        if(mEmptyTextView!=null&&resId>0)
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(resId), null, null);
    }

    /**
     * 设置错误View图片
     */
    public void setErrorDrawable(int resId){
        if(mErrorTextView!=null&&resId>0)
            mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(resId), null, null);
    }
    /**
     * 设置加载View的点击事件
     */
    public void setLoadingViewListener(View.OnClickListener clickListener){
        // Listeners go on the whole panel; the buttons stay hidden from setup.
        mLoadingView.setOnClickListener(clickListener);
    }
    /**
     * 设置空点击事件
     */
    public void setEmptyViewClickListener(View.OnClickListener clickListener){
        mEmptyView.setOnClickListener(clickListener);
    }
    /**
     * 设置错误试图点击事件
     */
    public void setErrorViewClickListener(View.OnClickListener errorButtonClickListener) {
        mErrorView.setOnClickListener(errorButtonClickListener);
    }
    /**
     * 停止加载
     */
    public void stopLoading() {
        // Hides only the loading panel; mEmptyType and the header row stay as they were.
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * 获取空视图中的按钮
     * @return null if has no button
     */
    public Button getEmptyButton() {
        if(mEmptyButton !=null)	return mEmptyButton;
        return null;
    }

    private void changeEmptyType() {
        // With neither list there is nothing to add a header to, so only mEmptyType changes.
        if(mListView == null && pullToRefreshView == null) return;
        switch (mEmptyType) {
            case TYPE_EMPTY:
                mEmptyView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                // Showing a panel needs the frame in the list, so the header is added if it is not
                // there yet.
                checkAddHeadView(true);
                break;
            case TYPE_ERROR:
                mEmptyView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                checkAddHeadView(true);
                break;
            case TYPE_HIDE:
                mEmptyView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                // Hiding removes the frame row entirely, so it takes no space among the list rows.
                checkAddHeadView(false);
                break;
            default:
                // Not reached through the public methods, which only write codes 1, 3 and 4.
                Log.e("empty", "changeEmptyType() type_default");
        }
    }

    private void checkAddHeadView(boolean needAdd) {
        if (needAdd) {
            // The flag records whether the frame is registered; this check stops the frame being
            // added as a header twice.
            if (!mHeadAdded) {
                mHeadAdded = true;
                if (mListView != null) {
                    // Added with null data and isSelectable false, so the row does not act as a
                    // selectable list item.
                    mListView.addHeaderView(frameLayout, null, false);
                }
                if (pullToRefreshView != null) {
                    // For the pull-to-refresh variant the header goes on its inner ListView.
                    pullToRefreshView.getRefreshableView().addHeaderView(frameLayout, null, false);
                }
            }
        } else {
            // Removing only when registered keeps repeated hide calls harmless.
            if (mHeadAdded) {
                mHeadAdded = false;
                if (mListView != null) {
                    mListView.removeHeaderView(frameLayout);
                }
                if (pullToRefreshView != null) {
                    pullToRefreshView.getRefreshableView().removeHeaderView(frameLayout);
                }
            }
        }
    }

    private void setupView() {
        mEmptyView = (ViewGroup) mInflater.inflate(R.layout.ktv_emptylayout_view_empty,
                null);
        mEmptyTextView=(TextView) mEmptyView.findViewById(R.id.textViewMessage);
        mEmptyButton = (Button) mEmptyView.findViewById(R.id.buttonEmpty);
        mEmptyButton.setVisibility(View.GONE);

        mErrorView= (ViewGroup) mInflater.inflate(R.layout.ktv_emptylayout_view_error,
                null);
        mErrorTextView=(TextView) mErrorView.findViewById(R.id.textViewMessage);
        mErrorButton = (Button) mErrorView.findViewById(R.id.buttonError);
        mErrorButton.setVisibility(View.GONE);

        mLoadingView= (ViewGroup) mInflater.inflate(R.layout.ktv_emptylayout_view_loading_match,
                null);
        mLoadingTextView=(TextView) mLoadingView.findViewById(R.id.textViewMessage);
        mLoadingButton = (Button) mLoadingView.findViewById(R.id.buttonLoading);
        mLoadingButton.setVisibility(View.GONE);

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. AbsListView params suit a view
        // used as a list row, and onGlobalLayout later replaces the height.
        android.widget.AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                -1, -2);
        frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(lp);

        frameLayout.addView(mEmptyView);
        frameLayout.addView(mErrorView);
        // Loading is added last and so sits above the other two panels.
        frameLayout.addView(mLoadingView);
    }

    /**
     * 为页面加载空视图
     */
    public void showEmpty() {
        mEmptyType = TYPE_EMPTY;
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
        mEmptyType = TYPE_HIDE;
        changeEmptyType();
    }

    @Override
    public void onGlobalLayout() {
        // Either constructor sets only one of the two targets, so one branch runs. The listener is
        // removed after the first pass, so later size changes are not tracked.
        if(mListView != null) {
            mListViewHeight = mListView.getHeight();
            mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if(pullToRefreshView != null){
            mListViewHeight = pullToRefreshView.getHeight();
            pullToRefreshView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if(mListHeadView != null) {
            // A list 1200 px tall with a head view 300 px tall gives a frame 900 px tall. If the
            // head has not been laid out yet its height reads 0 and the frame gets the full list
            // height. Without a head view the frame keeps WRAP_CONTENT.
            frameLayout.getLayoutParams().height = mListViewHeight  - mListHeadView.getHeight();
            frameLayout.requestLayout();
        }
    }
}
