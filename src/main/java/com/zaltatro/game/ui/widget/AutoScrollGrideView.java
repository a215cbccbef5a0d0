/*
 * A horizontal strip that scrolls a one-row GridView of screenshots and snaps to the nearest item
 * 250 ms after a touch ends, with an optional row of dot indicators. Setup order matters: set the
 * adapter, the column count, the per-page style and the dot layout, then call updateLayout.
 * computeLayout dereferences gridAdapter and uses numColumns to size the grid. The touch overrides
 * track the last touch point in downX/downY. They keep the parent from intercepting touches unless
 * a move is mostly vertical, more than twice as far in y as in x.
 */
package com.zaltatro.game.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.game.R;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.game.ui.adapter.ScreenShotGridAdapter;

public class AutoScrollGrideView extends HorizontalScrollView {

	private GridView gridView;

	private final int startPage = 1;

	/**
	 * Total number of grid items, and also the number of indicator dots.
	 */
	private int numColumns;

	/**
	 * item的高度
	 */
	private int itemHeight = 200;

	/**
	 * item的宽度
	 */
	private int itemWidth = 330;

	/**
	 * item之间的间隔
	 */
	private int itemSpacing = 2;

	/**
	 * 当前页
	 */
	private int currentPage = 0;

	private Context context;

	private ScreenShotGridAdapter gridAdapter;

	private LinearLayout pointLayout;

	private ImageView[] pointImages;

	/**
	 * Items visible per page, 1 or 2; it sets the item size and how many dots are lit.
	 */
	private int indicatorStyle = 1;

	public AutoScrollGrideView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public AutoScrollGrideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public AutoScrollGrideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/*
	 * 滚动到最近的页
	 */
	private void scrollToNearestPage() {
		int curScrollX = getScrollX();
		int leftDiff = curScrollX - this.gridView.getLeft();
		int itemTotalWidth = itemWidth + itemSpacing;
		// Rounds the scroll offset to the nearest item. With width 330 and spacing 2 the item
		// pitch is 332, so a leftDiff of 500 gives (500+166)/332 = 2 and the view snaps to x =
		// 664.
		currentPage = (leftDiff + itemTotalWidth / 2) / itemTotalWidth;
		int w = currentPage * itemTotalWidth;
		setSmoothScrollingEnabled(true);
		smoothScrollTo(w, 0);
		setPointImageBackground(currentPage);
	}

	/**
	 * Set to -1 between gestures; the > 0 checks treat that as no tracked gesture.
	 */
	float downX, downY;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean rs = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			rs |= super.onTouchEvent(ev);
			rs = true;
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			downX = downY = -1;
			rs |= super.onTouchEvent(ev);
			rs = true;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Example: dx 10 and dy 25 give 25 > 20, so the move counts as vertical. The view
			// drops the gesture, returns false and skips super.
			if (Math.abs(ev.getY() - downY) > (Math.abs(ev.getX() - downX) * 2)
					&& downX > 0 && downY > 0) {
				downY = downX = -1;
				rs = false;
			} else {
				downX = ev.getX();
				downY = ev.getY();
				rs |= super.onTouchEvent(ev);
				rs = true;
			}
		} else {
			rs |= super.onTouchEvent(ev);
			rs = true;
		}
		return rs;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean rs = false;
		rs = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			// 说明这里是可以得
			if (getParent() != null) {
				// Stops the parent from stealing the horizontal swipe from the start of the
				// gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			rs |= true;
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			downX = downY = -1;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			rs |= true;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (Math.abs(ev.getY() - downY) > (Math.abs(ev.getX() - downX) * 2)
					&& downX > 0 && downY > 0) {
				downY = downX = -1;
				if (getParent() != null) {
					// Hands a mostly vertical move back to the parent so it can scroll.
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				rs = false;
			} else {
				downX = ev.getX();
				downY = ev.getY();
				// 说明这里是可以的
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				rs |= true;
			}
		} else {
			rs |= true;
		}

		return rs;
	}

	/**
	 * Must run before updateLayout, because computeLayout passes the item size to this adapter.
	 */
	public void setGridViewAdapter(ScreenShotGridAdapter adapter) {
		gridView.setAdapter(adapter);
		gridAdapter = adapter;
	}

	public void setGridViewNumColumns(int numCol) {
		numColumns = numCol;
		gridView.setNumColumns(numCol);
	}

	private void initView() {
		View mDetailView = LayoutInflater.from(context).inflate(
				R.layout.gm_view_autoscrollgridview, null);
		gridView = (GridView) mDetailView.findViewById(R.id.gm_grid);
		// The inflated layout is the single direct child the HorizontalScrollView scrolls.
		addView(mDetailView);
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Removing any pending message first means only one snap runs, 250 ms after
					// the last up or cancel.
					scrollHandler.removeMessages(SCROLL_MESSAGE);
					scrollHandler.sendEmptyMessageDelayed(SCROLL_MESSAGE, 250);
					break;
				default:
					break;
				}
				return false;
			}
		});

	}

	public void updateLayout() {

		// Resets currentPage to 0 and rebuilds the dots with the first page lit.
		computeLayout();
		createPointIndicators();
	}

	/**
	 * 创建指示细节
	 */
	private void createPointIndicators() {

		// 裝載進度點ImageView陣列
		if (pointLayout == null || numColumns <= 0) {
			return;
		}
		// Rebuilt from scratch on each call, one dot per grid item, each dot 4 x 5 dp with a 10 px
		// left margin.
		pointImages = new ImageView[numColumns];
		// 移除所有views
		pointLayout.removeAllViews();
		// 循環產生進度點
		for (int i = 0; i < pointImages.length; i++) {
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					CommonUtils.dpToPx(getContext(), 4), CommonUtils.dpToPx(
							getContext(), 5));
			lp.setMargins(10, 0, 0, 0);
			imageView.setLayoutParams(lp);
			pointImages[i] = imageView;
			// 設定進度點預設圖片
			if (indicatorStyle == 1) {
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.gm_img_page_indicator_selected);
				} else {
					imageView.setBackgroundResource(R.drawable.gm_img_page_indicator_normal);
				}
			}
			if (indicatorStyle == 2) {
				if (i == 0 || i == 1) {
					imageView.setBackgroundResource(R.drawable.gm_img_page_indicator_selected);
				} else {
					imageView.setBackgroundResource(R.drawable.gm_img_page_indicator_normal);
				}
			}

			// 加入到進度點的容器中
			pointLayout.addView(imageView);
		}
	}

	/**
	 * 设置当前视图中第一项的指示标记
	 */
	private void setPointImageBackground(int selectItems) {
		if (pointImages == null || pointLayout == null) {
			return;
		}
		if (indicatorStyle == 1) {
			for (int i = 0; i < pointImages.length; i++) {
				if (i == selectItems) {
					pointImages[i]
							.setBackgroundResource(R.drawable.gm_img_page_indicator_selected);
				} else {
					pointImages[i]
							.setBackgroundResource(R.drawable.gm_img_page_indicator_normal);
				}
			}
		} else if (indicatorStyle == 2) {
			for (int i = 0; i < pointImages.length; i++) {
				if (i == selectItems || i == selectItems + 1) {
					pointImages[i]
							.setBackgroundResource(R.drawable.gm_img_page_indicator_selected);
				} else {
					pointImages[i]
							.setBackgroundResource(R.drawable.gm_img_page_indicator_normal);
				}
			}
		}

	}

	/**
	 * 根据屏幕尺寸计算item的宽高、间隔以及GridView的大小
	 */
	private void computeLayout() {
		Point p = CommonUtils.getScreenSize(context);
		int width = 0;

		// In landscape the short side is used whole; in portrait 10 dp is taken off the width.
		if (p.x > p.y)
			width = p.y;
		else
			width = p.x - dipToPx(context, 10);
		currentPage = 0;
		itemSpacing = dipToPx(context, 5);
		if (indicatorStyle == 1) {
			// Example with style 2, usable width 1080 and density 3: spacing is 15, and (1080 -
			// 3*15)/2 = 517, minus the 15 dp margin.
			itemWidth = (width - (indicatorStyle - 1 + 2) * itemSpacing)
					/ indicatorStyle
					- CommonUtils.dpToPx(getContext(), 30);
		} else {
			itemWidth = (width - (indicatorStyle - 1 + 2) * itemSpacing)
					/ indicatorStyle
					- CommonUtils.dpToPx(getContext(), 15);
		}

		if (indicatorStyle == 1) {
			// Style 1 items are wide (height 0.65 of width) and style 2 items are tall (width 0.65
			// of height); any other style keeps the previous height.
			itemHeight = (int) (itemWidth * 0.65f);
		} else if (indicatorStyle == 2) {
			itemHeight = (int) (itemWidth / 0.65f);
		}
		gridView.setHorizontalSpacing(itemSpacing);

		// The grid is n items wide plus n+1 gaps.
		gridView.setLayoutParams(new LinearLayout.LayoutParams(
				itemSpacing * (numColumns + 1) + itemWidth * numColumns,
				itemHeight + gridView.getPaddingBottom()
						+ gridView.getPaddingTop()));
		gridAdapter.setImageSize(itemWidth, itemHeight);
	}

	private static final int SCROLL_MESSAGE = 1;

	public int dipToPx(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, so 5 dp at density 1.5 becomes
		// 8.
		return (int) (dipValue * scale + 0.5f);
	}

	@SuppressLint("HandlerLeak")
	private Handler scrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCROLL_MESSAGE:
				scrollToNearestPage();
				break;
			default:
				break;

			}
		}
	};

	public void setNumcolumnsInOnePage(int style) {
		// Takes effect on the next updateLayout; values other than 1 or 2 light no dots.
		indicatorStyle = style;
	}

	public void setPointLinearLayout(LinearLayout layoutPoints) {
		// While this is null, no indicators are built or updated.
		pointLayout = layoutPoints;
	}
}
