/*
 * Builds three state views (empty, loading and error) from layout resources, stacks them in one
 * FrameLayout and registers that frame as the empty view of either a plain AdapterView or a
 * pull-to-refresh view. Each show method stores a type code, and changeEmptyType then makes one of
 * the three views visible or hides them all. The message, drawable and click setters act on the
 * views held in the fields. The set*View methods replace a view inside the frame.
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

public class EmptyLayout
{
    /**
     * The values 1 to 4 are the literal cases in changeEmptyType, so changing a constant means
     * changing that switch too.
     */
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_HIDE = 4;
    public static final int TYPE_LOADING = 2;
    public static final int TYPE_ERROR = 3;
    
    private Context mContext;
    private LayoutInflater mInflater;
    private AdapterView mListView;
    private PullToRefreshAdapterViewBase pullToRefreshView;
    
    private Button mEmptyButton;
    private TextView mEmptyTextView;
    private ViewGroup mEmptyView;
    private Button mErrorButton;
    private TextView mErrorTextView;
    private ViewGroup mErrorView;
    private Button mLoadingButton;
    private TextView mLoadingTextView;
    private ViewGroup mLoadingView;
    
    private FrameLayout frameLayout;
    
    /**
     * Starts at 2, the loading type. This matches setupView, which hides the empty and error views
     * but leaves the loading view visible.
     */
    private int mEmptyType = 2;
    
    public EmptyLayout(Context context, AdapterView listView)
    {
      this.mContext = context;
      // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
      this.mInflater = ((LayoutInflater)this.mContext.getSystemService("layout_inflater"));
      this.mListView = listView;
      setupView();
    }
    
    public EmptyLayout(Context context, PullToRefreshAdapterViewBase listView)
    {
      this.mContext = context;
      this.mInflater = ((LayoutInflater)this.mContext.getSystemService("layout_inflater"));
      this.pullToRefreshView = listView;
      setupView();
    }
    
    public ViewGroup getLoadingView()
    {
      return this.mLoadingView;
    }
    
    public void setLoadingView(ViewGroup loadingView)
    {
      this.mLoadingView = swapView(this.mLoadingView, 
    		  loadingView);
    }
    
    public void setLoadingViewRes(int res)
    {
      // setLoadingViewRes, setEmptyViewRes, setErrorViewRes and the plain setters for loading and
      // error swap the view inside the frame, but the message text views still point at the old
      // views.
      this.mLoadingView = swapView(this.mLoadingView, (ViewGroup)this.mInflater.inflate(res, null));
    }
    
    public ViewGroup getEmptyView()
    {
      return this.mEmptyView;
    }
    
    public void setEmptyView(ViewGroup emptyView) {
    	if(emptyView != null) {
    		// Unlike swapView, this appends the new view on top of the others instead of at the
    		// old view's index. A null argument leaves both the frame and the field unchanged.
    		frameLayout.removeView(mEmptyView);
    		frameLayout.addView(emptyView);
    		mEmptyView = emptyView;
    	}
    }
    
    public void setEmptyViewRes(int res)
    {
      this.mEmptyView = swapView(this.mEmptyView, (ViewGroup)this.mInflater.inflate(res, null));
    }
    
    public ViewGroup getErrorView()
    {
      return this.mErrorView;
    }
    
    public void setErrorView(ViewGroup errorView)
    {
      this.mErrorView = swapView(this.mErrorView, 
    		  errorView);
    }
    
    public void setErrorViewRes(int res){
      this.mErrorView = swapView(this.mErrorView, (ViewGroup)this.mInflater.inflate(res, null));
    }
    
    private ViewGroup swapView(ViewGroup oldView, ViewGroup newView)
    {
      // The new view takes the old view's index, which keeps the stacking order. If oldView is not
      // in the frame, indexOfChild gives -1 and addView appends. A null newView leaves the frame
      // untouched but is still returned, so the caller's field becomes null.
      if (newView != null) {
        int index = frameLayout.indexOfChild(oldView);
        frameLayout.removeView(oldView);
        frameLayout.addView(newView, index);
      }
      return newView;
    }
    
    public int getEmptyType()
    {
      return this.mEmptyType;
    }
    
    public void setErrorMessage(String errorMessage){
      if (this.mErrorTextView != null) {
        this.mErrorTextView.
          setText(errorMessage);
      }
    }
    
    public void setEmptyMessage(String emptyMessage){
      if (this.mEmptyTextView != null) {
        this.mEmptyTextView.
          setText(emptyMessage);
      }
    }
    
    public void setLoadingMessage(String loadingMessage){
      if (this.mLoadingTextView != null) {
        this.mLoadingTextView
          .setText(loadingMessage);
      }
    }
    
    public void setEmptyDrawable(int resId){
      // Only positive resource ids are applied, and the drawable is placed above the message text.
      if ((this.mEmptyTextView != null) && (resId > 0)){
        this.mEmptyTextView
          .setCompoundDrawablesWithIntrinsicBounds(
              null, this.mContext.getResources().getDrawable(resId), null, 
              null);
      }
    }
    
    public void setErrorDrawable(int resId){
      if ((this.mErrorTextView != null) && (resId > 0)){
        this.mErrorTextView
          .setCompoundDrawablesWithIntrinsicBounds(null, this.mContext
            .getResources().getDrawable(resId), null, 
            null);
      }
    }
    
    public void setLoadingViewListener(View.OnClickListener clickListener){
      this.mLoadingView.setOnClickListener(clickListener);
    }
    
    public void setEmptyViewClickListener(View.OnClickListener clickListener){
      this.mEmptyView.setOnClickListener(clickListener);
    }
    
    public void setErrorViewClickListener(View.OnClickListener errorButtonClickListener){
      // The listener goes on the whole error view, since setupView hides the error button.
      this.mErrorView
        .setOnClickListener(errorButtonClickListener);
    }
    
    public Button getEmptyButton()
    {
      return this.mEmptyButton != null ? this.mEmptyButton : 
    	  null;
    }
    
    private void changeEmptyType(){
      // Does nothing unless the constructor received a non-null list view. Otherwise it shows only
      // the view for mEmptyType, or none of them for type 4. An unknown type only logs and leaves
      // all visibilities as they were.
      if ((this.mListView != null) || (this.pullToRefreshView != null)) {
        switch (this.mEmptyType) {
        case 1:
          this.mEmptyView.setVisibility(View.VISIBLE);
          this.mErrorView.setVisibility(View.GONE);
          this.mLoadingView.setVisibility(View.GONE);
          break;
        case 2:
          this.mEmptyView.setVisibility(View.GONE);
          this.mErrorView.setVisibility(View.GONE);
          this.mLoadingView.setVisibility(View.VISIBLE);
          break;
        case 3:
          this.mEmptyView.setVisibility(View.GONE);
          this.mErrorView.setVisibility(View.VISIBLE);
          this.mLoadingView.setVisibility(View.GONE);
          break;
        case 4:
            this.mEmptyView.setVisibility(View.GONE);
            this.mErrorView.setVisibility(View.GONE);
            this.mLoadingView.setVisibility(View.GONE);
            break;
          default:
            Log.e("empty", "changeEmptyType() type_default");
        }
      }
    }
    
    private void setupView() {
      this.mEmptyView = ((ViewGroup)this.mInflater
        .inflate(R.layout.ktv_emptylayout_view_empty, null));
      this.mEmptyTextView = ((TextView)this.mEmptyView
        .findViewById(R.id.textViewMessage));
      this.mEmptyButton = ((Button)this.mEmptyView
        .findViewById(R.id.buttonEmpty));
      // All three buttons start hidden, so taps are handled by the listeners set on the whole
      // views.
      this.mEmptyButton.setVisibility(View.GONE);
      this.mEmptyView.setVisibility(View.GONE);
      
      this.mErrorView = ((ViewGroup)this.mInflater
        .inflate(R.layout.ktv_emptylayout_view_error, null));
      this.mErrorTextView = ((TextView)this.mErrorView.
        findViewById(R.id.textViewMessage));
      this.mErrorButton = ((Button)this.mErrorView
        .findViewById(R.id.buttonError));
      this.mErrorButton.setVisibility(View.GONE);
      this.mErrorView.setVisibility(View.GONE);
      this.mLoadingView = ((ViewGroup)this.mInflater.inflate(R.layout.ktv_emptylayout_view_loading_match, null));
      this.mLoadingTextView = ((TextView)this.mLoadingView.findViewById(R.id.textViewMessage));
      this.mLoadingButton = ((Button)this.mLoadingView.findViewById(R.id.buttonLoading));
      this.mLoadingButton.setVisibility(View.GONE);
        
      // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used for both width and height.
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
      frameLayout = new FrameLayout(mContext);
      frameLayout.setLayoutParams(lp);
      // The add order sets the stacking: empty at the bottom, then loading, with error on top.
      // swapView keeps these positions.
      frameLayout.addView(this.mEmptyView);
      frameLayout.addView(this.mLoadingView);
      frameLayout.addView(this.mErrorView);
      // The list must already have a ViewGroup parent, because the frame is added next to it.
      // AdapterView.setEmptyView then shows the frame in place of the list whenever the adapter is
      // empty.
      if (this.mListView != null){
        ViewGroup parent = (ViewGroup)this.mListView
          .getParent();
        parent.addView(frameLayout);
        
        this.mListView.setEmptyView(frameLayout);
      }
      if (this.pullToRefreshView != null) {
        this.pullToRefreshView.setEmptyView(frameLayout);
      }
    }
    
    public void showEmpty(){
      this.mEmptyType = 1;
      changeEmptyType();
    }
    
    public void showLoading(){
      this.mEmptyType = 2;
      changeEmptyType();
    }
    
    public void showError(){
      this.mEmptyType = 3;
      changeEmptyType();
    }

	public void hideAllView() {
		this.mEmptyType = 4;
      changeEmptyType();
	}
}
