/*
 * Extends ListView with a pull-down header and page-by-page loading. The header is a
 * KGSlideHeaderView stacked with a caller-supplied view. dispatchTouchEvent grows or shrinks it by
 * half the finger's travel, and onTouchEvent on release starts rollBackHandler, which shrinks it
 * step by step to its default height or to zero. When the header is released above its default
 * height, the RollBackListener is told to refresh, and from then on releases only return it to the
 * default height. A footer with a loading indicator is shown by setProggressBarVisible; onScroll
 * and onScrollStateChanged ask PageLoadListener for the next page when the list end is reached and
 * the list is idle or flinging. A separate optional header view can be drawn pinned over the list.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.widget.KGSlideHeaderView;
import com.zaltatro.common.widget.LoadingImageView;
import com.zaltatro.resource.R;

public class RingPullListView extends ListView implements AbsListView.OnScrollListener {

	private float touchDownY = 0;
	private float lastTouchY = 0;

	private int lastChildTop = 0;

	/**
	 * Header height when the finger went down; all drag heights are computed relative to it.
	 */
	private int headerHeightAtDown = 0;

	private boolean isHeaderDragging = false;
	/**
	 * True while the header is above its default height, meaning a release should trigger a
	 * refresh.
	 */
	private boolean isPullReady = false;
	/**
	 * Once set, isPullReady stops changing and every release rolls the header back to its default
	 * height.
	 */
	private boolean isRefreshing = false;

	private Context context;
	private KGSlideHeaderView slideHeader;
	private RollBackListener rollBackListener = null;
	private int pageSize = 20;
	private String loadMessage = "正在努力加载数据";
	public int pageIndex = 1;
	private boolean isLoadingPage = false;
	private Boolean hasMorePages = false;

	private LayoutInflater inflater;
	private LinearLayout footerView;
	private AbsListView.OnScrollListener scrollListener;
	private PageLoadListener pageLoadListener;
	private TextView loadingText;

	private ViewGroup headerView;
	private int headerWidth;

	private int headerHeight;

	private boolean headerViewVisible;

	/**
	 * Animates the header height: what 0 targets the default height, other values target 0, and
	 * arg1 is the current height. Each message applies arg1, then posts the next with arg1 reduced
	 * by a third of the remaining distance, but at least 1, until arg1 drops below the target.
	 * Example: target 100 from 130 goes 130, 120, 114, 110, 107, 105, 104, 103, 102, 101, 100; the
	 * message with 99 is not applied.
	 */
	private final Handler rollBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int height = 0;
			switch (msg.what) {
			case 0:
				height = slideHeader.getDefaultSlideHeaderViewHeight();
				break;
			case 1:
				height = 0;
				break;
			default:
				break;
			}
			if (msg.arg1 >= height) {
				setHeaderHeight(msg.arg1);
				int mode = (msg.arg1 - height) / 3;
				if (mode == 0) {
					rollBackHandler.sendMessage(rollBackHandler.obtainMessage(msg.what, msg.arg1 - 1, 0));
				} else {
					rollBackHandler.sendMessage(rollBackHandler.obtainMessage(msg.what, msg.arg1 - mode, 0));
				}
			}
		}
	};

	private ScrollListener headScrollListener = null;

	public RingPullListView(Context context) {
		super(context);
		init(context);
	}

	public RingPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RingPullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setPageSize(int pageSize) {

		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setLoadMessage(String msg) {
		loadMessage = msg;
		if (loadingText != null) {
			loadingText.setText(msg);
		}

	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {

		// The footer is added before super.setAdapter because older ListView versions accept
		// footers only before an adapter is set.
		setOnScrollListener(this);

		addFooter();

		super.setAdapter(adapter);

	}

	private void addFooter() {
		// The count check keeps repeated setAdapter calls from adding the footer twice.
		if (getFooterViewsCount() == 0) {
			footerView.setVisibility(View.GONE);

			addFooterView(footerView);
		}
	}

	public void setOnRollBackListener(RollBackListener listener) {
		this.rollBackListener = listener;
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops any running roll-back so the new touch takes over the header at its current
			// height.
			rollBackHandler.removeMessages(0);
			rollBackHandler.removeMessages(1);
			lastTouchY = event.getY();
			touchDownY = lastTouchY;
			headerHeightAtDown = slideHeader.getSlideHeaderViewHeight();
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// The starting height of the roll-back is the same half-distance formula used while
		// dragging, so the animation begins where the drag left the header.
		case MotionEvent.ACTION_UP:
			if (!isRefreshing) {
				// Pulled past the default height: start the refresh, then settle the header at its
				// default height.
				if (isPullReady) {
					triggerRollBack();
					rollBackHandler.sendMessage(rollBackHandler.obtainMessage(0, (int) (event.getY() - touchDownY) / 2
							+ headerHeightAtDown, 0));
				} else {
					// Not pulled far enough and the list is at its top, so the header collapses to
					// zero.
					if (getChildAt(0).getTop() == 0) {
						rollBackHandler.sendMessage(rollBackHandler.obtainMessage(1,
								(int) (event.getY() - touchDownY) / 2 + headerHeightAtDown, 0));
					}
				}
			} else {
				rollBackHandler.sendMessage(rollBackHandler.obtainMessage(0, (int) (event.getY() - touchDownY) / 2
						+ headerHeightAtDown, 0));
			}
			isHeaderDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Remembers the top of the first visible child during moves.
			lastChildTop = getChildAt(0).getTop();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Header resizing only happens while the first item is visible.
			if (getFirstVisiblePosition() == 0) {
				float lastY = event.getY() - lastTouchY;
				// Half the finger travel gives resistance, e.g. a header of 100 at touch-down
				// dragged 80 px down becomes 140.
				int delValue = (int) (event.getY() - touchDownY) / 2;
				int newHeaderHeight = headerHeightAtDown + delValue;
				if (newHeaderHeight < 0) {
					newHeaderHeight = 0;
				}
				float delY = Math.abs(touchDownY - event.getY());
				ViewConfiguration vc = ViewConfiguration.get(getContext());

				// Movements within the touch slop are treated as a tap and do not change the
				// header.
				if (delY > vc.getScaledTouchSlop()) {
					if (lastY > 0) {// 下拉列表
						if (getChildAt(0).getTop() == 0) {
							if (lastChildTop < 0) {

							}
							setHeaderHeight(newHeaderHeight);// 将头部的高度增加

							// Rewriting the move as a cancel stops ListView from scrolling while
							// the header absorbs the downward pull.
							event.setAction(MotionEvent.ACTION_CANCEL);
							isHeaderDragging = false;
						}
					} else if (lastY < 0) {
						if (getChildAt(0).getTop() == 0) {
							setHeaderHeight(newHeaderHeight);
							// When pushing up has collapsed the header and the second child
							// reaches the top, the move is turned into a down event once. This
							// makes ListView start a fresh scroll gesture from here;
							// isHeaderDragging stops the rewrite from repeating.
							if (getChildAt(1) != null && getChildAt(1).getTop() <= 1 && !isHeaderDragging) {
								event.setAction(MotionEvent.ACTION_DOWN);

								isHeaderDragging = true;

							}
						}
					}
				}
				lastTouchY = event.getY();
			}
		}
		boolean back = false;
		// Exceptions thrown while the list dispatches the event are swallowed and the event is
		// reported as not handled.
		try {

			back = super.dispatchTouchEvent(event);
		} catch (Exception ex) {
			back = false;
		}
		return back;
	}

	private void init(Context context) {
		this.context = context;
		slideHeader = new KGSlideHeaderView(context);
		// The header starts at its default height; the footer is inflated here but is only added
		// in setAdapter.
		setHeaderHeight(slideHeader.getDefaultSlideHeaderViewHeight());

		inflater = LayoutInflater.from(context);

		footerView = (LinearLayout) inflater.inflate(R.layout.loading_layout2, null);
		loadingText = (TextView) footerView.findViewById(R.id.progress_info);
		setOnScrollListener(this);

	}

	/**
	 * isPullReady becomes true only above the default height and false only below it, so a height
	 * exactly at the default leaves it unchanged.
	 */
	private void setHeaderHeight(int height) {
		slideHeader.setSlideHeaderViewHeight(height, slideHeaderView);
		if (!isRefreshing) {
			if (height > slideHeader.getDefaultSlideHeaderViewHeight() && !isPullReady) {
				isPullReady = true;
			} else if (height < slideHeader.getDefaultSlideHeaderViewHeight() && isPullReady) {
				isPullReady = false;
			}
		}
	}

	private void triggerRollBack() {
		// Setting this first means later releases roll back to the default height even if the
		// listener does not respond.
		isRefreshing = true;
		if (rollBackListener != null) {
			rollBackListener.onRollBack(this);
		}
	}

	public interface RollBackListener {
		public void onRollBack(RingPullListView listView);
	}

	private View slideHeaderView;

	/**
	 * The container starts at height 0. The slide header is at index 0 and the caller's view at
	 * index 1, so the caller's view is drawn on top.
	 */
	public void setSlideHeaderView(View view) {
		this.slideHeaderView = view;
		FrameLayout frameLayout = new FrameLayout(context);
		AbsListView.LayoutParams para = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
		frameLayout.setLayoutParams(para);
		frameLayout.addView(slideHeader, 0);
		frameLayout.addView(slideHeaderView, 1);
		addHeaderView(frameLayout);
	}

	public void setDefaultSlideHeaderViewHeight(int cy) {
		slideHeader.setDefaultSlideHeaderViewHeight(cy, slideHeaderView);
	}

	public void setSlideHeaderBackground(Bitmap bitmap) {
		slideHeader.setSlideHeaderBackground(bitmap);
	}

	public void setSlideHeaderBackground(int resId) {
		slideHeader.setSlideHeaderBackground(resId);
	}

	@Override
	public void onScroll(AbsListView view, int firstidx, int idx, int totalidx) {

		// Reset on every scroll callback, so a page is requested only if the last callback saw the
		// end of the list.
		hasMorePages = false;
		if (pageLoadListener != null) {
			if (headScrollListener != null) {
				headScrollListener.onHeadViewScroll(getHeadViewScrollX(), getHeadViewScrollY());
			}

			// True once the last visible position reaches the item count, which includes header
			// and footer views.
			boolean total = firstidx + idx >= totalidx;
			if (total) {
				hasMorePages = pageLoadListener.hasMore();
				if (!pageLoadListener.hasMore() && (firstidx + idx) > 0) {
				}
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}

		// Loads only when idle or flinging, and only while no page is loading; the caller must
		// call setProggressBarVisible(true) to block repeated requests.
		if (hasMorePages && isIdleScrollState(scrollState) && pageLoadListener != null && !isLoadingPage) {
			// The index is incremented before the call, e.g. pageIndex 1 requests
			// loadPage(pageSize, 2).
			pageIndex++;
			pageLoadListener.loadPage(pageSize, pageIndex);

		}
	}

	public void setonScrollState(android.widget.AbsListView.OnScrollListener ss) {
		scrollListener = ss;
	}

	private boolean isIdleScrollState(int scrollState) {
		boolean canLoad = false;
		// SCROLL_STATE_FLING--长距离的滚动
		if (scrollState == 0) {
			canLoad = true;
		} else if (scrollState == SCROLL_STATE_FLING) {
			canLoad = true;
		}
		// SCROLL_STATE_TOUCH_SCROLL--开始滚动
		return canLoad;
	}

	public void setSelection(int l) {
		super.setSelection(l);

	}

	public void setProggressBarVisible(Boolean vis) {
		try {
			// This flag is what blocks onScrollStateChanged from requesting another page.
			isLoadingPage = vis;
			if (footerView != null) {
				int visible = vis ? View.VISIBLE : View.GONE;

				if (vis) {
					// Scrolling to the adapter count brings the footer into view while it loads.
					setSelection(this.getAdapter().getCount());
				}

				footerView.setVisibility(visible);

			}

		} catch (Exception ex) {

		} catch (Error err) {

		}
	}

	/**
	 * Shows a text-only footer with the spinner hidden, without changing isLoadingPage.
	 */
	public void setProggressBarVisible(String msg) {
		try {
			if (footerView != null) {
				footerView.setVisibility(View.VISIBLE);
				loadingText.setText(msg);
				loadingText.setVisibility(View.VISIBLE);

				LoadingImageView p = (LoadingImageView) footerView.findViewById(R.id.scanning_img);
				p.clearAnimation();
				p.setVisibility(View.GONE);
			}

		} catch (Exception ex) {

		} catch (Error err) {

		}
	}

	public void setOnPageLoadListener(PageLoadListener listener) {
		this.pageLoadListener = listener;
	}

	public interface PageLoadListener {
		public boolean hasMore();

		public void loadPage(int pagesize, int pageidx);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (headerView != null && headerViewVisible) {
			// Drawn after the list's children so the pinned header sits on top of them.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	public void setHeaderView(ViewGroup view) {
		this.headerView = view;

		// The pinned header takes the full width and its own height; requestLayout makes onMeasure
		// size it.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);

		for (int i = 0; i < headerView.getChildCount(); i++) {
		}
		if (headerView != null)
			setFadingEdgeLength(0);
		requestLayout();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (headerView != null) {
			// The header is measured with the list's own specs, and its size is cached for
			// onLayout.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
			for (int i = 0; i < headerView.getChildCount(); i++) {
				measureChild(headerView.getChildAt(i), widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	public void setHeaderViewVisible(boolean mHeaderViewVisible) {
		this.headerViewVisible = mHeaderViewVisible;
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (headerView != null && getAdapter() != null) {
			// The pinned header is placed at the top-left corner, and only once an adapter is set.
			headerView.layout(0, 0, headerWidth, headerHeight);
		}
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Reports the pinned header's right edge, never negative.
	 */
	protected int getHeadViewScrollX() {
		int t = 0;
		if (headerView != null) {
			t = headerView.getRight();
			t = Math.max(0, t);
		}
		return t;
	}

	protected int getHeadViewScrollY() {

		return getHeadViewScrollTest();
	}

	/**
	 * Reports the pinned header's bottom edge, clamped to 0, and 0 once the first item has
	 * scrolled out of view.
	 */
	protected int getHeadViewScrollTest() {
		int t = 0;
		if (headerView != null) {
			t = headerView.getBottom();
			t = Math.max(0, t);
			if (getFirstVisiblePosition() > 0)
				t = 0;
		}
		return t;
	}

	public ScrollListener getScrollListener() {
		return headScrollListener;
	}

	public void setScrollListener(ScrollListener scrollListener) {
		headScrollListener = scrollListener;
	}
}
