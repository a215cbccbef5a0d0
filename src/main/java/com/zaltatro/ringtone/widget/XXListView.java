/*
 * ListView that loads data page by page, with a loading footer. setAdapter adds the footer,
 * hidden. onScroll records whether the bottom has been reached and the PageLoadListener reports
 * more data. The next idle or fling scroll state then increments pageIndex and asks the listener
 * to load that page. Showing the footer with setProggressBarVisible(true) also blocks further
 * requests until it is hidden again. The list also hides the soft keyboard on drag, forwards
 * scroll states to an extra listener, can stop intercepting child touches, and can draw a header
 * view on top that takes taps inside its bounds while visible.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.widget.LoadingImageView;
import com.zaltatro.resource.R;

/**
 * 长列表控件，支持分页加载功能,需要关闭滑块渐隐效果
 */
public class XXListView extends ListView implements OnScrollListener {

    private LinearLayout loadingView;
    private PageLoadListener pageLoadListener;// 分页加载listener
    private LayoutInflater inflater;
    private TextView loadingText;
    
    private OnScrollListener scrollListener;
    private InputMethodManager inputMethodManager;
    
    /**
     * Written by onScroll and read by onScrollStateChanged. It is true only while the bottom is
     * reached and the listener reports more data.
     */
    private Boolean hasMore = false;
    /**
     * Starts at 1 and is incremented before each loadPage call, so the first request asks for page
     * 2. setPageIndex can reset it.
     */
    public int pageIndex = 1;
    private int pageSize = 20;// 默认加载20条数据
    private String loadMessage = "正在努力加载数据";
    /**
     * Follows the footer visibility set by setProggressBarVisible(Boolean); while true, no new
     * page is requested.
     */
    private boolean loading = false;
    /**
     * When true, onInterceptTouchEvent returns false, so children receive the touches.
     */
    private boolean interceptTouchEventFlag = false;
    
    private float downX, downY;// 上次接到ACTION_DOWN事件的坐标
    private int headerWidth, headerHeight;// 列表头宽度,高度
    
    private boolean headerViewVisible;
    private ViewGroup headerView;
    private ScrollListener headScrollListener = null;// 滚动监听者
    
    public XXListView(Context context) {
        super(context);
        init(context);
    }

    public XXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 禁止上下间渐隐效果
        setFadingEdgeLength(0);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // A transparent cache color hint keeps the list from filling a solid color behind its rows
        // while scrolling.
        setCacheColorHint(0);
        
        // 尾部加载视图
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the footer is only attached when addLoadingFooter adds it.
        loadingView = (LinearLayout) inflater.inflate(R.layout.loading_layout2, null);
        loadingText = (TextView) loadingView.findViewById(R.id.progress_info);
        // 注册滚动感应事件
        setOnScrollListener(this);
    }

    /**
     * 设置分页加载时页条目数
     * 
     * @param pageSize
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 获取每页条目数
     * 
     * @return
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * 设置加载数据显示的提示信息
     * 
     * @param message
     */
    public void setLoadMessage(String message) {
        this.loadMessage = message;
        if (loadingText != null) {
            loadingText.setText(message);
        }
    }

    /**
     * 设置分页索引
     * 
     * @param pageIndex
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * 获取当前分页索引
     * 
     * @return
     */
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Registers this class as scroll listener again in case it was replaced. The footer is
        // added before the adapter, because older ListView versions only accept footers added
        // before setAdapter.
        setOnScrollListener(this);
        addLoadingFooter();// 加分页视图
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // The extra listener from setonScrollState sees every state change before paging is
        // checked.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        
        // Example: onScroll reached the end and hasMoreData returned true, so hasMore is true.
        // When an idle or fling state then arrives and nothing is loading, pageIndex goes from 1
        // to 2 and loadPage(20, 2) is called with the default size. loading is only set through
        // setProggressBarVisible(Boolean); without that call, another state change at the bottom
        // requests page 3 as well.
        if (hasMore && isIdleScrollState(scrollState) && pageLoadListener != null && !loading) {
            pageIndex++;
            pageLoadListener.loadPage(pageSize, pageIndex);
        }
    }
    
    /**
     * Use this to observe scroll states. setOnScrollListener would replace this class as listener
     * and stop paging until setAdapter registers it again.
     */
    public void setonScrollState(OnScrollListener ss){
    	scrollListener = ss;
    }
    
    private boolean isIdleScrollState(int scrollState) {
		boolean flag = false;
		// Fling counts as well as idle, so a page can be requested while a fling is still running.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE)
			flag = true;
		else if(scrollState == OnScrollListener.SCROLL_STATE_FLING)
			flag = true;
		return flag;
	}
	
	@Override
    public void onScroll(AbsListView view, int firstVisibleItem, 
    		int visibleItemCount, int totalItemCount) {
        // Cleared on every call and set again only at the bottom, so a state change away from the
        // bottom never loads a page.
        hasMore = false;
        if (pageLoadListener != null) {
            // The header scroll listener is only notified while a PageLoadListener is set.
            if (headScrollListener != null) {
            	headScrollListener.onHeadViewScroll(getHeadViewScrollX(), getHeadViewScrollY());
            }
            // 当移动到底部时，加载更多
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            	hasMore = pageLoadListener.hasMoreData();
            	if (!pageLoadListener.hasMoreData() && (firstVisibleItem + visibleItemCount) > 0) {
            	}
            }
        }
    }

    @Override
    public void setSelection(int location) {
        super.setSelection(location);
    }

    /**
     * 设置加载视图是否可见
     * 
     * @param isVisible
     */
    public void setProggressBarVisible(final Boolean isVisible) {
    	try {
	        // loading is set before the view is touched, so page requests stop even when the
	        // footer is missing.
	        loading = isVisible;
	        if (loadingView != null) {
	            final int visibility = isVisible ? View.VISIBLE : View.GONE;
	            loadingView.setVisibility(visibility);
	            if (isVisible && getAdapter() != null) {// 如果加载视图可见，将列表位置挪动至尾部，以显示加载提示
	                // Moves the selection to the end of the list, so the footer's loading hint
	                // scrolls into view.
	                setSelection(getAdapter().getCount());
	            }
	        }
    	} catch (Exception e) {
    		Log.w("XXListView", "setProggressBarVisible failed", e);
    	} catch (Error r) {
    		// Errors are rethrown; only Exceptions are logged.
    		throw r;
    	}
    }
    
    /**
     * Shows the footer with the given text and hides the spinner image after clearing its
     * animation. Unlike the Boolean overload, this leaves loading unchanged.
     */
    public void setProggressBarVisible(String showText) {
    	try {
	        if (loadingView != null) {
	            loadingView.setVisibility(View.VISIBLE);
	            loadingText.setText(showText);
	            loadingText.setVisibility(View.VISIBLE);
	            LoadingImageView loadingImageView =(LoadingImageView) loadingView.findViewById(R.id.scanning_img);
	            loadingImageView.clearAnimation();
	            loadingImageView.setVisibility(View.GONE);
	        }
    	} catch (Exception e) {
    	} catch (Error r) {
    	}
    }

    /**
     * 给listview加分页视图
     */
    private void addLoadingFooter() {
        // If any footer is already present, the loading footer is not added, so repeated
        // setAdapter calls never add it twice.
        if (this.getFooterViewsCount() == 0) {
            loadingView.setVisibility(View.GONE);
            this.addFooterView(loadingView);
        }
    }

    /**
     * 设置分页加载监听listener
     * 
     * @param pageLoadListener
     */
    public void setOnPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    public interface PageLoadListener {
        /**
         * 加载指定页数据的方法回调
         * 
         * @param pageSize
         *            每页条目数
         * @param pageIndex
         *            页索引
         */
        public void loadPage(int pageSize, int pageIndex);
        
        /**
         * 是否还有更多数据
         * @return
         */
        public boolean hasMoreData();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

    	// Any drag hides the soft keyboard while an input method is active.
    	if(ev.getAction() == MotionEvent.ACTION_MOVE 
    			&& inputMethodManager.isActive()) {
    		// 隐藏软键盘
    		inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
    	}
    	
        //不可见的时候，就用默认的触摸处理
        if (headerViewVisible) {//当这个headerViewVisible = true 的时候 ，表示头部视图显示出来了
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {//按下
                downX = ev.getX();
                downY = ev.getY();

                // Header bounds start at the list's top-left corner, where onLayout places the
                // header. A press inside them is consumed, so the list does not start a scroll
                // from it.
                if (downX <= headerWidth && downY <= headerHeight) {
                    //头部视图内部点中了
                    return true;
                }

                break;
            }
            case MotionEvent.ACTION_UP: {

                float upX = ev.getX();
                float upY = ev.getY();

                float dx = Math.abs(upX - downX);
                float dy = Math.abs(upY - downY);

                // A release inside the header, after a movement no larger than the header itself,
                // returns false and skips the list's own handling of the up event.
                if (upX <= headerWidth && upY <= headerHeight
                        && dx <= headerWidth
                        && dy <= headerHeight) {
                    //点中并放开,可以触发点击事件

                    if (headerView != null) {
                        onHeaderTouched(ev);
                    }
                    
                    return false;
                }

                break;
            }
            default:
                break;
            }
        }

        return super.onTouchEvent(ev);
    }
    
    
    private void onHeaderTouched(MotionEvent ev) {
    }
  
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null && headerViewVisible) {
            // The header is not a child of the list: it is drawn after the rows so it appears on
            // top, and onMeasure and onLayout size and place it by hand.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    /**
     * 设置XXListView中头部控件
     * @param view
     */
    public void setHeaderView(ViewGroup view) {
        headerView = view;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width and wrap-content height; onMeasure relies on these params when measuring the
        // header.
        view.setLayoutParams(params);
        for (int i = 0; i < headerView.getChildCount(); i++) {
        }

        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        
        // Triggers onMeasure and onLayout, which size the header and position it.
        requestLayout();
    }
    

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is measured with the list's own specs, and the measured size becomes the
            // bounds used for touch hit tests.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
            for (int i = 0; i < headerView.getChildCount(); i++) {
                View child = headerView.getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
    public void setHeaderViewVisible(boolean mHeaderViewVisible) {
        // Affects only touch handling and drawing; the header is measured and laid out whenever
        // one is set.
        this.headerViewVisible = mHeaderViewVisible;
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null && getAdapter() != null) {
            // The header is pinned at the top-left only once an adapter is set.
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
    }
    
    @Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// When the flag is set the list never intercepts, so a child keeps the whole gesture.
    	if(interceptTouchEventFlag)
    		return false;
        return super.onInterceptTouchEvent(ev);
    }
    
    public void setInterceptTouchEventFlag(boolean flag) {
    	this.interceptTouchEventFlag = flag;
    }
    

    protected int getHeadViewScrollX() {
        if (headerView != null) {
            // Returns the header's right edge, but never less than 0.
            int scrollX = headerView.getRight();
            return Math.max(0, scrollX);
        }
        return 0;
    }

    /**
     * 返回XXListView头部加载view已滚动的距离
     * @return 已滚动的y值
     */
    protected int getHeadViewScrollY() {
        return getHeadViewScrollTest();
    }

    protected int getHeadViewScrollTest() {
        // Because onLayout places the header at top 0, its bottom equals headerHeight; for
        // example, a 120-pixel header gives 120. Once the first visible position is past 0, the
        // result is 0.
        if (headerView != null) {
            int scrollY = headerView.getBottom();
            int res = Math.max(0, scrollY);
            if (getFirstVisiblePosition() > 0) {
                res = 0;
            }
            return res;
        }
        return 0;
    }

    public ScrollListener getScrollListener() {
        return headScrollListener;
    }

    public void setScrollListener(ScrollListener mScrollListener) {
        // This listener receives getHeadViewScrollX and getHeadViewScrollY on each onScroll while
        // a PageLoadListener is set.
        this.headScrollListener = mScrollListener;
    }


}
