/*
 * Shows lyric rows in a ListView and draws a draggable start handle, a draggable end handle, a
 * translucent band between them and an optional play button on the start line. startTop and endY
 * are kept in content coordinates, meaning offsets from the top of the whole list.
 * getScrollFixHeight converts them to and from on-screen coordinates, and it depends on
 * ScrollListener keeping the first visible index, the row height and the first child's top
 * current. Touch events move and clamp the handles, and runnables scroll the list while a handle
 * is held at an edge. On each draw the handle lines are mapped back to row positions, which are
 * reported to the callback together with each visible row.
 */
package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.ktv.R;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils;

public class ChooseLyricListView extends ListView implements SkinWidget {
	private static String TAG = ChooseLyricListView.class.getName();
	/**
	 * Written by ScrollListener on each scroll callback; it feeds getScrollFixHeight along with
	 * childHeight and firstChildTop.
	 */
	private int firstVisibleIndex;

	private int visibleCount;
	private int totalCount;

	/**
	 * 子元素的高度
	 */
	private int childHeight;

	/**
	 * 第一个元素的top
	 */
	private int firstChildTop;

	/**
	 * 开始标签中线距子项底部不超过此距离时，视为选中下一项
	 */
	private int startLabelExtent;

	/**
	 * 结束标签中线距子项顶部不超过此距离时，视为选中上一项
	 */
	private int endLabelExtent;

	/**
	 * 主颜色
	 */
	private int mainColor;

	private Paint linePaint, textPaint;
	private int edgePadding;

	/**
	 * 文字相对标签中线的基线偏移，使文字垂直居中
	 */
	private float textBaseline;
	private int touchSlop;
	/**
	 * Extra pixels, 5dp, added around the handles and the button so that touches landing slightly
	 * outside them still count.
	 */
	private int hitTolerance;

	/**
	 * 图片宽度
	 */
	private int iconWidth;

	private int iconHeight;
	private float downX, downY, lastX, lastY;
	/**
	 * startTop and endY are the top edges of the start and end icons in content coordinates.
	 * startX and endX are their left edges on screen, and onMeasure fixes endX against the right
	 * side.
	 */
	private int startX, startTop, endX, endY;

	/**
	 * Changed together with startTop and endY during drags; the setters set it to endY minus
	 * startTop.
	 */
	private int selectionLength;
	private Bitmap startDragIcon, endDragIcon;
	private Drawable selectionDrawable;
	private ChooseCallBack chooseCallBack;

	private boolean touchingStart;// 是否正在拖动开始的标志
	private boolean touchingEnd;// 是否正在拖动结束的标志

	private boolean shown = true;
	public boolean showPlayButton = false;

	private boolean autoScrollingUp;// 是否正在向上自动滚动
	private boolean autoScrollingDown;// 是否正在向下自动滚动

	private int dpUnit;

	/**
	 * Set by setSelectionRange so that the next dispatchDraw works out the handle coordinates by
	 * arithmetic once the list has scrolled to the range.
	 */
	private boolean selectionPending;
	private int startPosition;
	private int endPosition;

	/**
	 * Scrolls up by 20px at a time and reposts itself every 30ms while autoScrollingUp is set. It
	 * stops by itself once row 0 sits at the top padding.
	 */
	private Runnable autoScrollUpTask = new Runnable() {
		@Override
		public void run() {
			if (isAtTop()) {
				autoScrollingUp = false;
			} else {
				// Each step is a smooth scroll of 20px that lasts dpUnit * 8 milliseconds.
				smoothScrollBy(-20, dpUnit * 8);
				if (autoScrollingUp) {
					postDelayed(this, 30);
				}
			}
		}
	};

	/**
	 * Mirror of the upward task: it scrolls down 20px per step and stops once the last row meets
	 * the bottom padding.
	 */
	private Runnable autoScrollDownTask = new Runnable() {
		@Override
		public void run() {
			if (isAtBottom()) {
				autoScrollingDown = false;
			} else {
				smoothScrollBy(20, dpUnit * 8);
				if (autoScrollingDown) {
					postDelayed(this, 30);
				}
			}
		}
	};

	private float contentHeight;

	// 播放停止状态
	private Bitmap playIcon, stopIcon;

	// 背景
	private Bitmap buttonBackground;

	/**
	 * While hidden, dispatchDraw skips the overlay and onTouchEvent hands events to the plain
	 * list. Hiding does not invalidate, so the overlay stays on screen until the next redraw.
	 */
	public void setShow(boolean show) {
		shown = show;
		if (shown) {
			invalidate();
		}
	}

	/**
	 * 按钮方形区域
	 */
	private Rect buttonRect;
	private int buttonSize;
	private int buttonMargin;
	private boolean isPlaying;
	private boolean buttonTouched;

	/**
	 * Acts only when the row is currently laid out; otherwise startPosition and startTop stay
	 * unchanged. The handle is centred on the row's top edge (below the divider, except for row 0)
	 * and converted to content coordinates. For row 0 it is not allowed above minus the top
	 * padding.
	 */
	public void setStartPosition(int position) {
		if (getChildCount() == 0) {
			return;
		}
		View view = getChildAt(position - getFirstVisiblePosition());
		if (view != null) {
			startPosition = position;
			int top = view.getTop();
			startTop = top
					+ (position == 0 ? 0 : getDividerHeight())
					- iconHeight / 2 + getScrollFixHeight();
			if (position == 0 && startTop < -getPaddingTop()) {
				startTop = -getPaddingTop();
			}
			selectionLength = endY - startTop;
		}
	}

	/**
	 * Centres the end icon just above the row's bottom edge, less the divider and 4px, in content
	 * coordinates. Like setStartPosition, it does nothing for a row that is not on screen.
	 */
	public void setEndPosition(int position) {
		if (getChildCount() == 0) {
			return;
		}
		View view = getChildAt(position - getFirstVisiblePosition());
		if (view != null) {
			endPosition = position;
			endY = view.getBottom() - getDividerHeight() - 4 - iconHeight / 2
					+ getScrollFixHeight();
			selectionLength = endY - startTop;
		}
	}

	/**
	 * Stores the range and scrolls so the row before the start becomes the first visible one,
	 * which leaves one row of context above. applyPendingSelection fills in the handle coordinates
	 * on the next draw.
	 */
	public void setSelectionRange(int startPosition, int endPosition) {
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		selectionPending = true;
		if (startPosition > 0) {
			setSelection(startPosition - 1);
		} else {
			setSelection(startPosition);
		}
	}

	private boolean longPressFired;

	/**
	 * 按待设置的起止位置计算开始和结束标签的坐标
	 */
	private void applyPendingSelection() {
		if (selectionPending) {
			selectionPending = false;
			// Assumes every row has the height childHeight. Example: firstChildTop 0,
			// firstVisibleIndex 2, startPosition 3, rows of 60px, a divider of 2px and iconHeight
			// 50 give a scroll fix of 124. startTop is then 0 + 62 - 25 + 124 = 161, and with
			// endPosition 5, endY is 161 + 3 * 62 = 347.
			startTop = firstChildTop
					+ ((startPosition - firstVisibleIndex) * (childHeight + getDividerHeight()))
					- iconHeight / 2 + getScrollFixHeight();
			endY = startTop + ((endPosition + 1 - startPosition)
					* (childHeight + getDividerHeight()));
			// If the start handle would sit above the padded top, it is pinned there, and endY
			// becomes the height of the range minus half an icon.
			if (startTop < -getPaddingTop()) {
				startTop = -(getPaddingTop());
				endY = ((endPosition + 1 - startPosition) * (childHeight + getDividerHeight()))
						- iconHeight / 2;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The rows are drawn first so the band, the lines and the handles paint over them.
		super.dispatchDraw(canvas);
		if (!shown) {
			return;
		}
		// During auto-scroll, the dragged handle is pinned to the visible top or bottom edge so it
		// stays under the finger while the content moves.
		if (autoScrollingUp) {
			startTop = getScrollFixHeight();
		}
		if (autoScrollingDown) {
			endY = getHeight() + getScrollFixHeight() - iconHeight;
		}

		applyPendingSelection();

		drawSelection(canvas);
		drawStartHandle(canvas);
		drawEndHandle(canvas);

		if (showPlayButton) {
			drawPlayButton(canvas);
		}

		// Positions are worked out after painting, from the handle lines just drawn, and reported
		// on every frame rather than only when they change.
		notifySelectionChanged();

		// 每次刷新都通知回调更新各个可见子项
		for (int i = firstVisibleIndex; i < firstVisibleIndex + visibleCount; i++) {
			// Rows are found by the tag "tag" followed by their adapter position, so
			// updateItemView is called only for views tagged that way.
			View view = this.findViewWithTag("tag" + i);
			if (view != null && chooseCallBack != null) {
				chooseCallBack.updateItemView(view, i);
			}
		}
	}

	private void drawSelection(Canvas canvas) {
		// The band runs across the full width, from the start line to the end line; each line sits
		// at the vertical centre of its icon.
		int startFixY = startTop - getScrollFixHeight();
		int endFixY = endY - getScrollFixHeight();
		selectionDrawable.setBounds(0, iconHeight / 2 + startFixY,
				getWidth(), iconHeight / 2 + endFixY);
		selectionDrawable.draw(canvas);
	}

	private void drawStartHandle(Canvas canvas) {
		int startFixY = startTop - getScrollFixHeight();
		canvas.drawLine(0, iconHeight / 2 + startFixY, getWidth(),
				iconHeight / 2 + startFixY, linePaint);
		canvas.drawBitmap(startDragIcon, startX, startFixY, linePaint);
		// The label is centred horizontally on the icon through the CENTER alignment and
		// vertically on the line through textBaseline.
		canvas.drawText("开始", startX + iconWidth / 2, iconHeight / 2 + startFixY
				+ textBaseline, textPaint);
	}

	private void drawEndHandle(Canvas canvas) {
		int endFixY = endY - getScrollFixHeight();
		canvas.drawLine(0, iconHeight / 2 + endFixY, getWidth(), iconHeight / 2
				+ endFixY, linePaint);
		canvas.drawBitmap(endDragIcon, endX, endFixY, linePaint);
		canvas.drawText("结束", endX + iconWidth / 2, iconHeight / 2 + endFixY + textBaseline,
				textPaint);
	}

	private void drawPlayButton(Canvas canvas) {
		int startLineY = startTop + iconHeight / 2 - getScrollFixHeight();

		int x = getWidth() - buttonMargin - buttonSize;
		buttonRect.set(x, startLineY - buttonSize / 2, x + buttonSize,
				startLineY + buttonSize / 2);
		canvas.drawBitmap(buttonBackground, null, buttonRect, linePaint);

		// The icons are drawn without the tint so they keep their own colours. The filter is
		// restored afterwards because linePaint also draws the handles.
		linePaint.setColorFilter(null); // 清除原有的滤镜
		if (!isPlaying) {
			canvas.drawBitmap(playIcon, null, buttonRect, linePaint);
		} else {
			canvas.drawBitmap(stopIcon, null, buttonRect, linePaint);
		}
		linePaint.setColorFilter(new PorterDuffColorFilter(mainColor,
				PorterDuff.Mode.SRC_ATOP)); // 重新设置滤镜
	}

	/**
	 * 根据第一个可见项的位置计算列表已滚动的距离
	 */
	private int getScrollFixHeight() {
		// Scrolled distance in pixels, assuming every row has the same height. Example: first
		// visible index 3, rows of 60px, a divider of 2px and a first child top of -20 give 3 * 62
		// + 20 = 206.
		return firstVisibleIndex * (childHeight + getDividerHeight())
				- firstChildTop;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Places the end icon against the right edge, less edgePadding.
		endX = getMeasuredWidth() - iconWidth - edgePadding;
	}

	private void saveTouchPoint(MotionEvent event) {
		downX = event.getX();
		downY = event.getY();
		lastX = downX;
		lastY = downY;
	}

	public void setMainColor(int colorValue) {
		this.mainColor = colorValue;
		linePaint.setColor(mainColor);
		linePaint.setColorFilter(new PorterDuffColorFilter(mainColor,
				PorterDuff.Mode.SRC_ATOP));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!shown) {
			return super.onTouchEvent(event);
		}

		// Masking removes the pointer index bits so that ACTION_POINTER_DOWN can be matched.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// 多指触控时重置触摸状态
			resetTouchState();
			break;
		case MotionEvent.ACTION_DOWN:

			// One down event can hit several targets, and each match sets its flag. The move
			// branch below then gives the start handle priority over the end handle and the
			// button.
			if (isOnStartHandle(event.getX(), event.getY())) {
				touchingStart = true;
				saveTouchPoint(event);
			}

			if (isOnEndHandle(event.getX(), event.getY())) {
				touchingEnd = true;
				saveTouchPoint(event);
			}

			if (isOnPlayButton(event.getX(), event.getY())) {
				buttonTouched = true;
				saveTouchPoint(event);
				// If this long-press timer fires before the finger lifts, handleButtonClick
				// ignores the tap.
				postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
			}

			break;
		case MotionEvent.ACTION_UP:
			// Must run before resetTouchState, which clears buttonTouched and longPressFired.
			handleButtonClick();
			resetTouchState();
			break;
		case MotionEvent.ACTION_CANCEL:
			resetTouchState();
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchingStart) {
				moveStartHandle(event);
				invalidate();
				// Consuming the move stops the ListView from scrolling while a handle is being
				// dragged.
				return true;
			}

			if (touchingEnd) {
				moveEndHandle(event);
				invalidate();
				return true;
			}

			if (buttonTouched) {
				updateButtonTouch(event);
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void moveStartHandle(MotionEvent event) {
		int scrollFixHeight = getScrollFixHeight();
		// Measured from the last accepted point, not the down point. A move within touchSlop
		// leaves lastY unchanged, so small steps add up until they pass the slop.
		float vaild = event.getY() - lastY;

		// Dragging back down by more than half the slop stops the upward auto-scroll.
		if (autoScrollingUp && vaild > (touchSlop / 2)) {
			autoScrollingUp = false;
		}

		if (Math.abs(vaild) > touchSlop) {// 判断是否大于其最小移动距离
			if (startTop + vaild <= scrollFixHeight) {// 限制开始标签不超过列表的顶部
				// 开始标签向上拖到顶部时,列表自动向上滚动
				if (vaild < 0 && !autoScrollingUp) {
					autoScrollingUp = true;
					post(autoScrollUpTask);
				}
				// Clamps the move so the handle's top lands exactly on the visible top.
				vaild = scrollFixHeight - startTop;
			}
			// Near the bottom, the start handle's movement is limited. If the end handle is
			// already below the view, the start handle is capped one icon above the bottom.
			// Otherwise it is capped one icon above the end handle.
			if (startTop + vaild + (2 * iconHeight) >= getHeight()
					+ scrollFixHeight) {
				if (endY >= getHeight() + scrollFixHeight) {
					if (startTop + vaild >= getHeight() + scrollFixHeight - iconHeight) {
						vaild = getHeight() + scrollFixHeight - iconHeight
								- startTop;
					}
				} else if (endY - (startTop + vaild) <= iconHeight) {
					vaild = endY - iconHeight - startTop;
				}
			}

			selectionLength -= vaild;
			startTop += vaild;

			// Keeps at least one icon height between the handles by pushing the end handle down.
			if (endY - startTop < iconHeight) {
				endY = startTop + iconHeight;
			}

			lastX = event.getX();
			lastY = event.getY();
			// Any accepted drag stops playback of the range as it was.
			stopPlayingOnDrag();
		}
	}


	private void moveEndHandle(MotionEvent event) {
		float vaild = event.getY() - lastY;
		int scrollFixHeight = getScrollFixHeight();

		// An upward move of more than half the slop stops the downward auto-scroll.
		if (autoScrollingDown && vaild < -touchSlop / 2) {
			autoScrollingDown = false;
		}
		if (Math.abs(vaild) > touchSlop) {// 判断是否大于其最小移动距离
			if (endY + vaild + iconHeight >= getHeight() + scrollFixHeight) {// 限制结束标签不超过列表的底部
				// 结束标签向下拖到底部时,列表自动向下滚动
				if (vaild > 0 && !autoScrollingDown) {
					autoScrollingDown = true;
					post(autoScrollDownTask);
				}
				// Clamps the move so the end icon's bottom lands exactly on the view's bottom.
				vaild = getHeight() + scrollFixHeight - iconHeight - endY;
			}

			// 列表内容高度不超过控件高度时,结束标签不能超出内容底部
			if (contentHeight <= getHeight()) {
				// Setting endY to contentHeight - vaild - iconHeight means that once vaild is
				// added below, endY ends up exactly at contentHeight - iconHeight.
				if (endY + vaild >= contentHeight - iconHeight) {
					endY = (int) (contentHeight - vaild - iconHeight);
				}
			}

			if (endY + vaild - iconHeight <= scrollFixHeight) {// 限制结束标签不能小于开始标签的top位置
				// If the start handle has scrolled above the view, the end handle may go up as far
				// as the visible top. Otherwise it has to stay at least one icon below the start
				// handle.
				if (startTop <= -iconHeight + scrollFixHeight) {
					if (endY + vaild <= scrollFixHeight) {
						vaild = scrollFixHeight - endY;
					}
				} else {
					if (endY + vaild - startTop <= iconHeight) {
						vaild = startTop + iconHeight - endY;
					}
				}

			}

			endY += vaild;
			selectionLength += vaild;

			// If clamping still leaves the handles closer than one icon, the start handle is
			// pulled up instead.
			if (endY - startTop < iconHeight) {
				startTop = endY - iconHeight;
			}

			lastY = event.getY();
			lastX = event.getX();
			stopPlayingOnDrag();
		}
	}

	/**
	 * 更新播放按钮的触摸状态
	 */
	private void updateButtonTouch(MotionEvent event) {
		// 判断移动距离是否在按钮范围内
		if (!isOnPlayButton(event.getX(), event.getY())) {
			buttonTouched = false;
		}
	}

	/**
	 * 拖动时停止播放
	 */
	private void stopPlayingOnDrag() {
		// Turns playback off and informs the callback only when it is also a ChooseCallback. No
		// redraw is requested here; the drag's own invalidate covers it.
		if (isPlaying) {
			isPlaying = !isPlaying;
			if (chooseCallBack != null
					&& chooseCallBack instanceof ChooseCallback) {
				((ChooseCallback) chooseCallBack).onPlayingChanged(isPlaying);
			}
		}
	}

	/**
	 * 处理按钮点击事件
	 */
	private void handleButtonClick() {
		// A tap counts only when the finger stayed on the button and the long-press timer had not
		// fired. The callback then receives onClick and then onPlayingChanged, both with the new
		// state.
		if (buttonTouched && !longPressFired) {
			isPlaying = !isPlaying;
			invalidate();
			if (chooseCallBack != null
					&& chooseCallBack instanceof ChooseCallback) {
				((ChooseCallback) chooseCallBack).onClick(isPlaying);
				((ChooseCallback) chooseCallBack).onPlayingChanged(isPlaying);
			}
		}
	}

	class ScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// do nothing
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (getChildCount() > 0) {
				// The first child's height is used as the height of every row.
				childHeight = getChildAt(0).getHeight();
				firstChildTop = getChildAt(0).getTop();
			}

			// Uses the item count reported by this callback.
			contentHeight = totalItemCount
					* (childHeight + getDividerHeight()) + iconHeight / 2
					+ getPaddingTop();
			firstVisibleIndex = firstVisibleItem;
			visibleCount = visibleItemCount;
			totalCount = totalItemCount;
		}
	}

	/**
	 * 判断当前视图是否滚动到顶部
	 */
	private boolean isAtTop() {
		// True only when row 0 is the first visible row and sits exactly at the top padding.
		return firstVisibleIndex == 0
				&& firstChildTop == getPaddingTop();
	}

	/**
	 * 判断当前是否已经滚动到底部
	 */
	private boolean isAtBottom() {
		// With no children, the list counts as being at the bottom.
		return (firstVisibleIndex + visibleCount == totalCount)
				&& (getChildCount() == 0
						|| getChildAt(getChildCount() - 1).getBottom() == getHeight()
						- getPaddingBottom());
	}

	/**
	 * 外部可以调用的监听事件
	 */
	public void setChooseCallBack(ChooseCallBack mChooseCallBack) {
		this.chooseCallBack = mChooseCallBack;
	}

	/**
	 * 当start或end的位置变化了,更新start和end的position.
	 *
	 * @return 位置是否有变化
	 */
	private boolean updateSelectionPositions() {
		boolean changed = false;

		int startY = startTop - getScrollFixHeight() + iconHeight / 2;
		// The handle line is probed at lastX; after resetTouchState, lastX is 0, which is the left
		// edge.
		int startPosition = pointToPosition((int) lastX, startY);

		if (startPosition != INVALID_POSITION) {
			int startIndex = startPosition - getFirstVisiblePosition();
			View view = getChildAt(startIndex);
			if (view != null) {
				int startDown = view.getBottom() - startY;
				// If the start line lies within startLabelExtent above the row's bottom, the next
				// row is chosen. Example: row bottom 300, line at 290 and an extent of 26 give 10,
				// so the position is advanced by one.
				if (startDown <= startLabelExtent && startDown >= 0) {
					startPosition++;
				}
			}
		}

		// The change is measured before an invalid probe is replaced by the previous position, so
		// a line over a gap or a divider still counts as a change.
		changed |= this.startPosition != startPosition;

		if (startPosition == INVALID_POSITION) {
			startPosition = this.startPosition;
		}

		this.startPosition = startPosition;

		int endY = this.endY - getScrollFixHeight() + iconHeight / 2;
		int endPosition = pointToPosition((int) lastX, endY);

		if (endPosition != INVALID_POSITION) {
			int endIndex = endPosition - getFirstVisiblePosition();
			View view = getChildAt(endIndex);
			if (view != null) {
				int endUp = endY - view.getTop();
				// Mirror of the start case: an end line within endLabelExtent below the row's top
				// selects the row before it.
				if (endUp <= endLabelExtent && endUp >= 0) {
					endPosition--;
				}
			}
		}

		changed |= this.endPosition != endPosition;

		if (endPosition == INVALID_POSITION) {
			endPosition = this.endPosition;
		}

		this.endPosition = endPosition;
		return changed;
	}

	private void notifySelectionChanged() {
		updateSelectionPositions();

		// Reported only while both positions are non-negative.
		if (chooseCallBack != null && startPosition >= 0 && endPosition >= 0) {
			chooseCallBack.onChoose(startPosition, endPosition);
		}
	}

	private Runnable longPressTask = new Runnable() {
		@Override
		public void run() {
			longPressFired = true;
		}
	};

	/**
	 * Cancels the pending long press and clears every drag and auto-scroll flag. Clearing the
	 * auto-scroll flags stops the scroll runnables from reposting.
	 */
	private void resetTouchState() {
		removeCallbacks(longPressTask);
		touchingStart = false;
		touchingEnd = false;
		buttonTouched = false;
		downX = 0;
		downY = 0;
		lastX = 0;
		lastY = 0;
		longPressFired = false;
		autoScrollingDown = false;
		autoScrollingUp = false;
	}

	/**
	 * 判断所触点范围是否在开始标签的范围内
	 */
	public boolean isOnStartHandle(float x, float y) {
		// 参数x目前未使用
		// 上边
		int startHandleTop = startTop - getScrollFixHeight() - hitTolerance;
		// 下边
		int startHandleBottom = startTop - getScrollFixHeight() + iconHeight
				+ hitTolerance;

		// The hit band covers the icon's height plus hitTolerance above and below it; the top
		// bound is exclusive.
		return startHandleTop < y && y <= startHandleBottom;
	}

	/**
	 * 判断所触点范围是否在结束的范围内
	 */
	public boolean isOnEndHandle(float x, float y) {
		// 参数x目前未使用
		// 上边
		int endHandleTop = endY - getScrollFixHeight() - hitTolerance;
		// 下边
		int endHandleBottom = endY - getScrollFixHeight() + iconHeight
				+ hitTolerance;

		return endHandleTop < y && y <= endHandleBottom;
	}

	/**
	 * 判断所触点范围是否在播放按钮的范围内
	 */
	public boolean isOnPlayButton(float x, float y) {
		// Uses the same square that drawPlayButton computes: centred on the start line and aligned
		// to the right with buttonMargin, then widened by hitTolerance on every side.
		int startLineY = startTop + iconHeight / 2 - buttonSize / 2
				- getScrollFixHeight();
		// 左边
		int startHandleLeft = getWidth() - buttonMargin - buttonSize;
		// 右边
		int startHandleRight = startHandleLeft + buttonSize;
		// 上边
		int startHandleTop = startLineY;
		// 下边
		int startHandleBottom = startHandleTop + buttonSize;

		boolean isButtonTouched = startHandleLeft - hitTolerance < x
				&& x <= startHandleRight + hitTolerance
				&& startHandleTop - hitTolerance < y
				&& y <= startHandleBottom + hitTolerance;

		// Always false while the button is hidden.
		return showPlayButton && isButtonTouched;
	}

	/**
	 * @return 返回开始的position位置
	 */
	public int getStartPosition() {
		return startPosition;
	}

	/**
	 * @return 返回结束的position位置
	 */
	public int getEndPosition() {
		return endPosition;
	}

	@Override
	public void updateSkin() {
		// Reapplies the skin colour through setMainColor so the lines, the handles and the icon
		// tint follow the current skin.
		setMainColor(SkinManager
				.getInstance()
				.getColor("skin_common_widget",
						R.color.skin_common_widget));
	}

	public ChooseLyricListView(Context context) {
		super(context);
		init();
	}

	public ChooseLyricListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChooseLyricListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		dpUnit = NetworkUtils.dpToPx(getContext(), 1.0f);

		mainColor = SkinManager
				.getInstance()
				.getColor("skin_common_widget",
						R.color.skin_common_widget);
		linePaint = new Paint();
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(4);
		linePaint.setColor(mainColor);
		linePaint.setColorFilter(new PorterDuffColorFilter(mainColor,
				PorterDuff.Mode.SRC_ATOP));

		textPaint = new TextPaint();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(NetworkUtils.dpToPx(getContext(), 12.0f));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.parseColor("#ffffff"));
		// Baseline offset that centres text on a line: half the text height minus the descent.
		// Example: ascent -10 and descent 3 give 6.5 - 3 = 3.5.
		textBaseline = (textPaint.descent() - textPaint.ascent()) / 2
				- textPaint.descent();

		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();

		iconWidth = NetworkUtils.dpToPx(getContext(), 46.0f);
		iconHeight = NetworkUtils.dpToPx(getContext(), 25.0f);
		edgePadding = NetworkUtils.dpToPx(getContext(), 0.0f);
		hitTolerance = NetworkUtils.dpToPx(getContext(), 5.0f);

		Paint paint = new Paint();
		paint.setTextSize(16);

		Paint.FontMetrics fm = paint.getFontMetrics();
		// Each extent is 10dp plus a font gap of a 16px paint: bottom minus descent here, ascent
		// minus top for the end extent.
		startLabelExtent = (int) (dpUnit * 8 + fm.bottom - fm.descent + dpUnit
				* 2);

		endLabelExtent = (int) (dpUnit * 8 + fm.ascent - fm.top + dpUnit * 2);

		startX = edgePadding;
		startTop = 0;

		selectionLength = NetworkUtils.dpToPx(getContext(), 70.0f);
		// The initial end handle uses half the icon width, not its height, plus the 70dp length.
		endY = startTop + iconWidth / 2 + selectionLength;

		// Without this listener, the scroll metrics behind every coordinate conversion would never
		// update.
		setOnScrollListener(new ScrollListener());

		selectionPending = false;

		startDragIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ktv_part_record_start_drag_icon);
		// Icons are scaled to iconWidth by iconHeight so that drawing, hit bands and clamping all
		// share the same size.
		startDragIcon = BitmapUtil.scale(startDragIcon,
				iconWidth, iconHeight);
		endDragIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ktv_part_record_end_drag_icon);
		endDragIcon = BitmapUtil.scale(endDragIcon,
				iconWidth, iconHeight);
		selectionDrawable = new ColorDrawable(Color.parseColor("#24ffffff"));

		buttonRect = new Rect();

		buttonSize = NetworkUtils.dpToPx(getContext(), 23.0f);
		buttonMargin = NetworkUtils.dpToPx(getContext(), 10.0f);

		playIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ktv_choose_lyric_play_icon);
		stopIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ktv_choose_lyric_stop_icon);
		buttonBackground = BitmapFactory.decodeResource(getResources(),
				R.drawable.ktv_choose_lyric_btn_bg);
	}

	/**
	 * 设置是否正在播放(如果外部播放停了,这里接着要停止)
	 */
	public void setPlaying(boolean mIsPlaying) {
		// Stores the value and redraws so the icon updates.
		this.isPlaying = mIsPlaying;
		invalidate();
	}
}
