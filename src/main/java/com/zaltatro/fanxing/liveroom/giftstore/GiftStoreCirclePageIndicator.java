/*
 * Draws one dot per page of the currently shown gift category, with the filled dot marking the
 * page inside that category, while the attached ViewPager spans the pages of all categories. Two
 * positions are tracked: allCurrPage, an index into the whole pager used for taps and state
 * saving, and typeCurrPage with typePageSize, which drive drawing and come from the grid adapter
 * of the page passed to onPageSelected. setAdapter has to run before onPageSelected, which reads
 * pagerAdapter without a null check. setViewPager does not register this view with the pager, so
 * page callbacks arrive only through code that forwards them.
 */
package com.zaltatro.fanxing.liveroom.giftstore;

import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.game.widgets.indicator.PageIndicator;

public class GiftStoreCirclePageIndicator extends View implements PageIndicator {
	/**
	 * Fill for the unselected dots, drawn inset by half the stroke width in onDraw.
	 */
	private final Paint pageFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageListener;
	private GiftStoreViewPagerAdapter pagerAdapter;
	private int allPageSize;// 所有分页数
	private int typePageSize;// 单一种类的分页数
	/**
	 * Index of the current page across the whole ViewPager, used by taps, setCurrentItem and state
	 * saving.
	 */
	private int allCurrPage;
	/**
	 * Index of the current page within its category, the dot that onDraw fills.
	 */
	private int typeCurrPage;
	private int selectedPage;
	private float positionOffset;
	private int orientation;
	private float radius;
	private boolean centered;
	/**
	 * Last reported pager scroll state; onPageSelected moves allCurrPage at once only when idle or
	 * when snap is on.
	 */
	private int scrollState;

	// horizontal scrolling
	private float lastMotionX = -1F;
	/**
	 * Pointer whose x is tracked during a gesture; -1 while none is active.
	 */
	private int activePointerId = -1;
	private boolean isDragging;
	/**
	 * Distance a finger must travel, in pixels, before movement counts as a drag instead of a tap.
	 */
	private int touchSlop;
	private boolean snap;

	public GiftStoreCirclePageIndicator(Context context) {
		this(context, null);
	}

	public GiftStoreCirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.fx_vpiCirclePageIndicatorStyle);
	}

	/**
	 * Each look setting comes from a resource default overridden by the styled attributes. In the
	 * layout editor the constructor returns before any of this, leaving plain paints and a zero
	 * touch slop.
	 */
	public GiftStoreCirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode())
			return;

		// Load up the resources
		Resources res = getResources();

		int defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
		int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
		int defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation);
		int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
		float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
		float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
		boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);
		boolean defaultSnap = res.getBoolean(R.bool.default_circle_indicator_snap);

		// Retrieve styles attributes
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.fx_CirclePageIndicator, defStyle, 0);

		centered = a.getBoolean(R.styleable.fx_CirclePageIndicator_fx_cpiCentered, defaultCentered);
		orientation = a.getInt(R.styleable.fx_CirclePageIndicator_android_orientation, defaultOrientation);
		pageFillPaint.setStyle(Paint.Style.FILL);
		pageFillPaint.setColor(a.getColor(
				R.styleable.fx_CirclePageIndicator_fx_cpiPageColor, defaultPageColor));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(a.getColor(
				R.styleable.fx_CirclePageIndicator_fx_cpiStrokeColor, defaultStrokeColor));
		strokePaint.setStrokeWidth(a.getDimension(
				R.styleable.fx_CirclePageIndicator_fx_cpiStrokeWidth, defaultStrokeWidth));
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(a.getColor(
				R.styleable.fx_CirclePageIndicator_fx_cpiFillColor, defaultFillColor));
		radius = a.getDimension(
				R.styleable.fx_CirclePageIndicator_fx_cpiCircleradius, defaultRadius);
		snap = a.getBoolean(R.styleable.fx_CirclePageIndicator_fx_cpiSnap, defaultSnap);

		Drawable background = a.getDrawable(R.styleable.fx_CirclePageIndicator_android_background);
		if (background != null) {
			setBackgroundDrawable(background);
		}

		// The TypedArray is released only after the last attribute read, since it cannot be read
		// once recycled.
		a.recycle();

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
		invalidate();
	}

	/**
	 * @param pageColor
	 *            - Set the color of page that are not current
	 */
	public void setPageColor(int pageColor) {
		pageFillPaint.setColor(pageColor);
		invalidate();
	}

	public int getPageColor() {
		return pageFillPaint.getColor();
	}

	/**
	 * @param fillColor
	 *            - Set the color of the current selected page
	 */
	public void setFillColor(int fillColor) {
		fillPaint.setColor(fillColor);
		invalidate();
	}

	public int getFillColor() {
		return fillPaint.getColor();
	}

	/**
	 * @param orientation
	 *            - Set the orientation of the indicator to either HORIZONTAL or
	 *            VERTICAL
	 */
	public void setOrientation(int orientation) {
		// Anything other than HORIZONTAL or VERTICAL throws. A change requests layout because
		// onMeasure swaps its width and height rules by orientation.
		switch (orientation) {
		case HORIZONTAL:
		case VERTICAL:
			this.orientation = orientation;
			requestLayout();
			break;

		default:
			throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
		}
	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * @param strokeColor
	 *            - Set the color of the border surrounding each page
	 */
	public void setStrokeColor(int strokeColor) {
		strokePaint.setColor(strokeColor);
		invalidate();
	}

	public int getStrokeColor() {
		return strokePaint.getColor();
	}

	/**
	 * @param strokeWidth
	 *            - Set the size (width) of the border surrounding each page
	 */
	public void setStrokeWidth(float strokeWidth) {
		strokePaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	public float getStrokeWidth() {
		return strokePaint.getStrokeWidth();
	}

	/**
	 * @param radius
	 *            Set the radius of the pages
	 */
	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * @param snap
	 *            - Set whether the indicator should snap to the nearest page as
	 *            it scrolls
	 */
	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (viewPager == null) {
			return;
		}
		// The count is the page count of the current category, not of the whole pager; a
		// single-page category draws nothing.
		final int count = typePageSize;
		if (count <= 1) {
			return;
		}

		// An in-category index at or past the count moves the pager back one page from allCurrPage
		// and skips this frame; setCurrentItem invalidates, so drawing runs again.
		if (typeCurrPage >= count) {
			setCurrentItem(allCurrPage - 1);
			return;
		}

		int longSize;
		int longPaddingBefore;
		int longPaddingAfter;
		int shortPaddingBefore;
		if (orientation == HORIZONTAL) {
			longSize = getWidth();
			longPaddingBefore = getPaddingLeft();
			longPaddingAfter = getPaddingRight();
			shortPaddingBefore = getPaddingTop();
		} else {
			longSize = getHeight();
			longPaddingBefore = getPaddingTop();
			longPaddingAfter = getPaddingBottom();
			shortPaddingBefore = getPaddingLeft();
		}

		// Dot centers sit three radii apart: one diameter plus a gap of one radius.
		final float threeRadius = radius * 3;
		final float shortOffset = shortPaddingBefore + radius;
		float longOffset = longPaddingBefore + radius;
		// With width 100, no padding, radius 4 and 3 dots, longOffset is 4 + 50 - 18 = 36, so the
		// centers land at 36, 48 and 60.
		if (centered) {
			longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
		}

		float dX;
		float dY;

		// The ring is drawn on the radius line and spreads half its width to each side, so
		// shrinking the fill by that half keeps it inside the ring.
		float pageFillRadius = radius;
		if (strokePaint.getStrokeWidth() > 0) {
			pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
		}

		// Draw stroked circles
		for (int iLoop = 0; iLoop < count; iLoop++) {
			float drawLong = longOffset + (iLoop * threeRadius);
			if (orientation == HORIZONTAL) {
				dX = drawLong;
				dY = shortOffset;
			} else {
				dY = drawLong;
				dX = shortOffset;
			}
			// Only paint fill if not completely transparent
			if (pageFillPaint.getAlpha() > 0) {
				canvas.drawCircle(dX, dY, pageFillRadius, pageFillPaint);
			}

			// Only paint stroke if a stroke width was non-zero
			if (pageFillRadius != radius) {
				canvas.drawCircle(dX, dY, radius, strokePaint);
			}
		}

		// Draw the filled circle according to the current scroll
		float cx = typeCurrPage * threeRadius;
		// The filled dot sits typeCurrPage steps along; index 2 with radius 4 puts it 24 px after
		// the first center. With snap off, positionOffset adds a fraction of a step.
		if (!snap) {
			cx += positionOffset * threeRadius;
		}
		if (orientation == HORIZONTAL) {
			dX = longOffset + cx;
			dY = shortOffset;
		} else {
			dY = longOffset + cx;
			dX = shortOffset;
		}
		// rightLong is the last dot's center, and comparing dX against it keeps the filled dot
		// from passing that dot in horizontal layout.
		float rightLong = longOffset + (count - 1) * threeRadius;
		if (dX > rightLong) {
			dX = rightLong;
		}
		canvas.drawCircle(dX, dY, radius, fillPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// View's own handling gets the event first; with no pager or an empty category the event
		// is not consumed.
		if (super.onTouchEvent(ev)) {
			return true;
		}
		if ((viewPager == null) || typePageSize == 0) {
			return false;
		}
		final int count = typePageSize;

		final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = MotionEventCompat.getPointerId(ev, 0);
			lastMotionX = ev.getX();
			break;

		case MotionEvent.ACTION_MOVE: {
			final int activePointerIndex = MotionEventCompat
					.findPointerIndex(ev, activePointerId);
			final float x = MotionEventCompat.getX(ev, activePointerIndex);
			final float deltaX = x - lastMotionX;

			// Movement within the touch slop keeps the gesture a tap; once past it, each later
			// move passes its delta to the pager.
			if (!isDragging) {
				if (Math.abs(deltaX) > touchSlop) {
					isDragging = true;
				}
			}

			if (isDragging) {
				lastMotionX = x;
				// When no fake drag is running and beginFakeDrag returns false, the delta is
				// dropped, though lastMotionX has already advanced.
				if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
					try {
						viewPager.fakeDragBy(deltaX);
					} catch (@SuppressWarnings("unused") Exception e) {
						// Ignore
					}
				}
			}

			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// A tap pages by one. With width 300, x below 100 goes to allCurrPage - 1 and x above
			// 200 to allCurrPage + 1, bounded by the adapter's total page count rather than the
			// category's. A tap in the middle third falls through to the reset below.
			if (!isDragging) {
				final int width = getWidth();
				final float halfWidth = width / 2f;
				final float sixthWidth = width / 6f;

				if ((allCurrPage > 0)
						&& (ev.getX() < halfWidth - sixthWidth)) {
					// A cancelled gesture in an outer third is consumed without moving the pager.
					if (action != MotionEvent.ACTION_CANCEL) {
						if (viewPager != null) {
							viewPager.setCurrentItem(allCurrPage - 1);
						}
					}
					return true;
				} else if ((allCurrPage < viewPager.getAdapter().getCount() - 1)
						&& (ev.getX() > halfWidth + sixthWidth)) {
					if (action != MotionEvent.ACTION_CANCEL) {
						if (viewPager != null) {
							viewPager.setCurrentItem(allCurrPage + 1);
						}
					}
					return true;
				}
			}

			// Clears the drag state and ends any open fake drag, so the pager settles on a page.
			isDragging = false;
			activePointerId = -1;
			if (viewPager != null && viewPager.isFakeDragging())
				viewPager.endFakeDrag();
			break;

		// A new finger takes over tracking, so later deltas follow the most recent pointer.
		case MotionEventCompat.ACTION_POINTER_DOWN: {
			final int index = MotionEventCompat.getActionIndex(ev);
			final float x = MotionEventCompat.getX(ev, index);
			lastMotionX = x;
			activePointerId = MotionEventCompat.getPointerId(ev, index);
			break;
		}

		case MotionEventCompat.ACTION_POINTER_UP:
			final int pointerIndex = MotionEventCompat.getActionIndex(ev);
			final int pointerId = MotionEventCompat.getPointerId(ev,
					pointerIndex);
			// When the tracked finger lifts, tracking moves to another pointer: index 1 if the
			// lifted one was 0, otherwise 0. lastMotionX is reset to that pointer's x so the next
			// delta does not jump.
			if (pointerId == activePointerId) {
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = MotionEventCompat.getPointerId(ev,
						newPointerIndex);
			}
			lastMotionX = MotionEventCompat.getX(ev,
					MotionEventCompat.findPointerIndex(ev, activePointerId));
			break;
		}

		return true;
	}

	public void setAdapter(GiftStoreViewPagerAdapter adapter) {
		this.pagerAdapter = adapter;
	}

	/**
	 * 设置单一类型的分页大小
	 * 
	 * @param typePageSize
	 */
	public void setTypePageSize(int typePageSize) {
		FxLog.info("GiftStoreCirclePageIndicator", "setTypePageSize typePageSize=" + typePageSize);
		// Redraws only when the count changes. The two position setters below never redraw, so
		// onPageSelected invalidates after calling them.
		if (this.typePageSize != typePageSize) {
			this.typePageSize = typePageSize;
			invalidate();
		}
	}

	// 设置页总数
	public void setAllPageSize(int allPageSize) {
		this.allPageSize = allPageSize;
	}

	// 设置整体的页数中的位置
	public void setAllCurrPagePos(int allCurrPagePos) {
		FxLog.info("GiftStoreCirclePageIndicator", "setAllCurrPagePos allCurrPagePos="
				+ allCurrPagePos);
		this.allCurrPage = allCurrPagePos;
	}

	// 设置当前类型分页的位置
	public void setTypeCurrPagePos(int typeCurrPagePos) {
		FxLog.info("GiftStoreCirclePageIndicator", "setTypeCurrPagePos typeCurrPagePos="
				+ typeCurrPagePos);
		this.typeCurrPage = typeCurrPagePos;
	}

	public void setViewPager(ViewPager view) {
		// Reattaching the same pager does nothing. The old pager's listener is cleared even when
		// the new pager is turned away for having no adapter; in that case the old pager stays
		// attached.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}

		if (view.getAdapter() == null) {
			return;
		}

		viewPager = view;
		invalidate();
	}

	public void setCurrentItem(int item) {
		FxLog.info("GiftStoreCirclePageIndicator", "setCurrentItem item=" + item);
		if (viewPager == null) {
			return;
		}
		// allCurrPage is written after the pager moves, so it ends up as item even if a callback
		// set it during the move.
		viewPager.setCurrentItem(item);
		allCurrPage = item;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		FxLog.info("GiftStoreCirclePageIndicator", "onPageScrollStateChanged state=" + state);
		scrollState = state;

		// The state is recorded first, then passed on to the listener set through
		// setOnPageChangeListener.
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		FxLog.info("GiftStoreCirclePageIndicator", "onPageScrolled position=" + position
				+ " positionOffset=" + positionOffset + " positionOffsetPixels");
	}

	@Override
	public void onPageSelected(int position) {
		FxLog.info("GiftStoreCirclePageIndicator", "onPageSelected position=" + position);
		// With snap off, a selection that arrives mid-scroll leaves allCurrPage alone here. The
		// grid adapter values below then set allCurrPage to that page's pageOffset in every case,
		// along with the category count and index that onDraw uses.
		if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
			allCurrPage = position;
			selectedPage = position;
			invalidate();
		}

		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}

		GiftStoreGridViewAdapter gird = pagerAdapter.getGridAdapter(position);
		setTypePageSize(gird.typePageCount);
		setAllCurrPagePos(gird.pageOffset);
		setTypeCurrPagePos(gird.pageIndex);
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Vertical layout lays the dot row along the height, so the two helpers trade specs.
		if (orientation == HORIZONTAL) {
			setMeasuredDimension(measureWidth(widthMeasureSpec),
					measureHeight(heightMeasureSpec));
		} else {
			setMeasuredDimension(measureHeight(widthMeasureSpec),
					measureWidth(heightMeasureSpec));
		}
	}

	/**
	 * Determines the width of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// With an exact size, or before a pager is attached, the given size is used as is.
		if (specMode == MeasureSpec.EXACTLY || viewPager == null) {
			// We were told how big to be
			result = specSize;
		} else {
			// Calculate the width according the views count
			final int count = typePageSize;
			// Radius 4, 3 dots and no padding give 3*8 + 2*4 + 1 = 33 px: the diameters,
			// one-radius gaps and 1 extra.
			result = (int) (getPaddingLeft() + getPaddingRight()
					+ (count * 2 * radius) + (count - 1) * radius + 1);
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Determines the height of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the height
			result = (int) (2 * radius + getPaddingTop() + getPaddingBottom()
					+ 1);
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast is unchecked, so the state must be the one onSaveInstanceState produced.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		allCurrPage = savedState.currentPage;
		selectedPage = savedState.currentPage;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		// Only allCurrPage is saved; the category count and index are not and stay at their
		// defaults until set again.
		savedState.currentPage = allCurrPage;
		return savedState;
	}

	/**
	 * Carries one int after the View state; the Parcel constructor must read in the same order
	 * writeToParcel writes.
	 */
	static class SavedState extends BaseSavedState {
		int currentPage;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			currentPage = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(currentPage);
		}

		/**
		 * Parcelable needs this static creator to rebuild SavedState from a Parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<GiftStoreCirclePageIndicator.SavedState>() {

			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
