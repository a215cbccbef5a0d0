/*
 * A ListView that draws two draggable horizontal handles (start and end) over the lyric rows, plus
 * a play/stop button on the start line, and reports which row range lies between them. Touch
 * handling moves the pixel offsets startY and endY. Every dispatchDraw then maps those pixels back
 * to adapter positions with pointToPosition, skipping rows only grazed by a handle, draws the
 * overlay and reports the range to the callback. The scroll listener caches row geometry
 * (itemHeight, firstTop, contentHeight) that drag clamping and pending-selection placement depend
 * on. Dragging a handle or scrolling switches playback off through notifyPlayingChanged.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.ktv.R;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils;

public class UnScrollChooseLyricListView extends ListView implements SkinWidget{

	private static String logTag = UnScrollChooseLyricListView.class.getName();

	/**
	 * chooseEnd is inclusive; both keep their previous value whenever a handle line lies over no
	 * row.
	 */
	private int chooseStart; // 俩个游标的位置，绝对位置（第几行）
	private int chooseEnd;
	private int firstVisible;
	private int visibleCount;
	private int totalCount;
	private int contentHeight; // 内容总高度
	private int itemHeight; // 每行高度
	/**
	 * Top pixel of the first visible child, negative when that row is partly scrolled off;
	 * refreshed by ScrollListener.
	 */
	private int firstTop;

	/**
	 * bottomGap and topGap are snapping tolerances in pixels, set by updateBounds.
	 */
	private int bottomGap;
	private int topGap;
	private int minGap; // 两个游标的最小间距
	/**
	 * Pixels per dip, so N*unit is N dp.
	 */
	private int unit;


	private int horizontalMargin;
	private float textOffset;

	private Bitmap startDragIcon;
	private Bitmap endDragIcon;
	private Bitmap playIcon,stopIcon,buttonBackground;

	private Drawable rangeBackground; // 背景
	private boolean autoSync; // true表示游标与item对齐

	private Paint rangePaint;
	
	
	private TextPaint textPaint;

	/**
	 * Pixel distance a touch can wander before we think the user is scrolling
	 */
	private int scaledTouchSlop;

	/**
	 * 游标的竖直位置
	 */
	private int startY;
	private int endY;

	/**
	 * 触摸游标或按钮时的判定padding
	 */
	private int hitPadding;
	private int iconWidth, iconHeight;

	private float downX, downY, lastX, lastY;
	private int scrollOffset;

	private ChooseCallback callback;

	private boolean draggingStart;	//是否在拖动开始的游标
	private boolean draggingEnd;	// 是否在拖动结尾的游标
	private boolean pressedPlay;	//是否点击了播放或暂停按钮
	private Rect buttonRect;
	private int buttonSize;
	private int buttonMargin;
	private boolean playing;

	/**
	 * Set by longPressRunnable once the long-press timeout passes, which suppresses the play click
	 * on release.
	 */
	private boolean longPressed;

    /**
     * Set by setChooseRange and consumed once by applyPendingSelection on the next draw.
     */
    private boolean selectionPending; // 等待游标位置更新
	public void setAlphaViewId(int alphaViewId) {
		this.alphaViewId = alphaViewId;
	}

	public void setPlaying(boolean mIsPlaying) {
		this.playing=mIsPlaying;
	}

	/**
	 * Pixel limit on endY - startY; it is recomputed in updateSelectedRange and enforced only
	 * while limitSpan is true.
	 */
	private int maxSpan = -1;	//游标中选中的item所占高度的最大值
	private int maxItems = 6;

	private boolean limitSpan=false;

	/**
	 * 0 disables the row fading in updateAlpha.
	 */
	private int alphaViewId = 0;
	private int mainColor = Color.parseColor("#f596aa");

	public UnScrollChooseLyricListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UnScrollChooseLyricListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
        selectionPending = false;
 		autoSync = true;
		unit = NetworkUtils.dip2px(getContext(), 1);
		mainColor = SkinManager.getInstance().getColor("skin_common_widget", R.color.skin_common_widget);
		rangePaint = new Paint();
		rangePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		rangePaint.setStrokeWidth(4);
		rangePaint.setColor(mainColor);
		rangePaint.setColorFilter(new PorterDuffColorFilter(mainColor,PorterDuff.Mode.SRC_ATOP));

		textPaint = new TextPaint();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(NetworkUtils.dip2px(getContext(),12));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.parseColor("#ffffff"));
		// Baseline shift that centres the label on a y value; e.g. ascent -10 and descent 3 give
		// 13/2 - 3 = 3.5.
		textOffset = (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent();

		ViewConfiguration viewConfiguration = new ViewConfiguration();
		scaledTouchSlop = viewConfiguration.getScaledTouchSlop();

		iconWidth=NetworkUtils.dip2px(getContext(), 46);
		iconHeight=NetworkUtils.dip2px(getContext(), 25);
		horizontalMargin=0*unit;
		hitPadding = NetworkUtils.dip2px(getContext(), 5);


		updateBounds(8*unit, 8*unit);

		startHandleX = horizontalMargin;
		startY = 0;

		scrollOffset = NetworkUtils.dip2px(getContext(), 70);
		// Starts the end handle half an icon width plus 70dp below the start handle.
		endY = startY + iconWidth/2 + scrollOffset;

		setOnScrollListener(new ScrollListener());
		
		buttonRect=new Rect();
		buttonSize = NetworkUtils.dip2px(getContext(), 23);
		buttonMargin = NetworkUtils.dip2px(getContext(), 10);
		
		startDragIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ktv_part_record_start_drag_icon);
		// Scaled to iconWidth x iconHeight so the hit tests and the line offsets match what is
		// drawn.
		startDragIcon=BitmapUtil.scale(startDragIcon, iconWidth, iconHeight);
		endDragIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ktv_part_record_end_drag_icon);
		endDragIcon=BitmapUtil.scale(endDragIcon, iconWidth, iconHeight);
		playIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ktv_choose_lyric_play_icon);
		stopIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ktv_choose_lyric_stop_icon);
		buttonBackground = BitmapFactory.decodeResource(getResources(), R.drawable.ktv_choose_lyric_btn_bg);
		rangeBackground = new ColorDrawable(Color.parseColor("#24ffffff"));

	}

	/**
	 * Snap tolerances are the margin plus the font's gap between line extent and glyph extent (at
	 * text size 16) plus 2dp; e.g. bottomMargin 16, bottom-descent 1, unit 2 gives (int)21.5 = 21.
	 * minGap is at least the icon height and at least both gaps plus the divider, so after a drag
	 * clamp the handles cannot overlap or both sit in a snap zone.
	 */
	public void updateBounds(int topMargin, int bottomMargin) {
		Paint txtPaint=new Paint();
		txtPaint.setTextSize(16);
		Paint.FontMetrics fm=txtPaint.getFontMetrics();
		bottomGap = (int) (bottomMargin + fm.bottom - fm.descent + 0.5f + unit*2);
		topGap = (int) (topMargin + fm.ascent - fm.top + 0.5f + unit*2);
		minGap = iconHeight;
		if( minGap<bottomGap+topGap+getDividerHeight() ){
			minGap = bottomGap+topGap+getDividerHeight();
		}
	}
	
	/**
	 * 
	 * @param position 不会用到了，因为可以计算
	 */
	@Deprecated
	public void setStartPosition(int position){
	}

	/**
	 * 
	 * @param position 不会用到了，因为可以计算
	 */
	@Deprecated
	public void setEndPosition(int position){
	}

	/**
	 * 根据传入的 start 和 end 来确定游标位置
	 * @param startPositon
	 * @param endPosition 包括这个位置的内容
	 */
	public void setChooseRange(int startPositon,int endPosition){
		// Only positions are stored here; the pixel placement waits for the next dispatchDraw,
		// when the scrolled row geometry is known.
		this.chooseStart=startPositon;
		this.chooseEnd=endPosition;
        selectionPending=true;
		// Scrolls one row above the start so the start handle has room; e.g. range 5..7 selects
		// row 4.
		if(chooseStart > 0){
			setSelection(startPositon-1);
		}else {
			setSelection(startPositon);
		}

	}

	public void setChoosePostion(int position){
		this.setChooseRange(position,position);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the overlay sits on top of them.
		super.dispatchDraw(canvas);
		
		// Order matters: pending placement sets the pixels, updateSelectedRange may shorten endY,
		// and only then are the handles drawn and the range reported.
		applyPendingSelection();

		updateSelectedRange();
		drawRangeBackground(canvas);
		drawStartHandle(canvas);
		drawEndHandle(canvas);
		drawPlayButton(canvas);
		notifyRangeChanged();
        // Rows are found by the tag "tag"+position, so the adapter must tag its views that way for
        // updateItemView to reach them.
        for(int i=firstVisible;i<firstVisible+visibleCount;i++){
            View view = findViewWithTag("tag"+i);
            if(view !=null && callback!=null){
                callback.updateItemView(view,i);
            }
        }

		updateAlpha();
	}
	private void applyPendingSelection() {
		if (selectionPending) {
			selectionPending = false;
			// Puts the start line on the top edge of row chooseStart and the end line on the
			// bottom edge of chooseEnd. Example: firstTop 0, firstVisible 4, chooseStart 5,
			// chooseEnd 7, row 40px, no divider, icon 24: startY = 40 - 12 = 28 and endY = 28 +
			// 3*40 = 148, so the lines fall at 40 and 160.
			startY = firstTop
					+ (chooseStart - firstVisible)
					* (itemHeight + getDividerHeight()) - iconHeight / 2;
			endY = startY
					+ (chooseEnd + 1 - chooseStart)
					* (itemHeight + getDividerHeight());
			// If the start row sits at the very top (for example position 0 with firstTop 0,
			// giving -12), the start handle is pinned at 0 and the end is measured from the list
			// top instead: range 0..2 gives endY 120 - 12 = 108.
			if (startY < 0) {
				startY = 0;
				endY = (chooseEnd + 1 - chooseStart)
						* (itemHeight + getDividerHeight()) - iconHeight / 2;
			}

		}
	}


	/**
	 * Fades the alphaViewId child of the row under the start line and of its neighbour between
	 * 0.14 and 1. That row is dimmest when the line crosses its centre and shares 0.57 with the
	 * neighbour at its edge.
	 */
	private void updateAlpha() {
		if(alphaViewId>0){
			float alphaMin = 0.14f;
			float alphaMax = 1.0f;
			int currentStartY = startY+iconHeight/2;
			int startPosition = pointToPosition((int) lastX, currentStartY);
			if(startPosition == ListView.INVALID_POSITION){
				return;
			}
			int index = startPosition - getFirstVisiblePosition();
			View view = getChildAt(index);
			int overMoveY = currentStartY - view.getTop()-itemHeight/2;

			View startPositionView0 = findViewWithTag("tag"+(startPosition - 1));
			View startPositionView1 = findViewWithTag("tag"+startPosition);
			View startPositionView2 = findViewWithTag("tag"+(startPosition + 1));
			if(overMoveY>0){
				float scale = overMoveY*1.0f/itemHeight;

				Log.d("lyricview","overMoveY > 0 :"+scale);
				if(startPositionView1!=null){
					((ViewGroup) startPositionView1).findViewById(alphaViewId).setAlpha((alphaMax-alphaMin)*scale+alphaMin);
				}
				if(startPositionView2!=null){
					((ViewGroup) startPositionView2).findViewById(alphaViewId).setAlpha((alphaMax-alphaMin)*(1-scale)+alphaMin);
				}
			}else {
				// Line above the row centre: 10px into the row gives scale (20-10)/40 = 0.25, so
				// the row gets 0.355 and the previous row 0.785.
				float scale = (itemHeight/2-(currentStartY - view.getTop()))*1.0f/itemHeight;

				Log.d("lyricview","overMoveY < 0 :"+scale);
				if(startPositionView1!=null){
					((ViewGroup) startPositionView1).findViewById(alphaViewId).setAlpha((alphaMax-alphaMin)*scale+alphaMin);
				}
				if(startPositionView0!=null){
					((ViewGroup) startPositionView0).findViewById(alphaViewId).setAlpha((alphaMax-alphaMin)*(1-scale)+alphaMin);
				}
			}
		}
	}

	private void drawRangeBackground(Canvas canvas) {
		int startFixY = startY;
		int endFixY = endY;
		// Fills the band between the two handle lines, not the icon tops.
		rangeBackground.setBounds(0,startFixY+iconHeight/2,getWidth(),endFixY+iconHeight/2);
		rangeBackground.draw(canvas);
	}

	private int startHandleX;

	private void drawStartHandle(Canvas canvas) {
		int startFixY = startY;
		canvas.drawLine(0, startFixY+iconHeight/2, getWidth(), startFixY+iconHeight/2, rangePaint);
		canvas.drawBitmap(startDragIcon, startHandleX, startFixY, rangePaint);
		canvas.drawText("开始", startHandleX + iconWidth / 2, startFixY+iconHeight/2+textOffset, textPaint);
	}

	private int endHandleX;

	private void drawEndHandle(Canvas canvas) {
		int endFixY = endY;
		canvas.drawLine(0, endFixY+iconHeight/2, getWidth(), endFixY+iconHeight/2, rangePaint);
		canvas.drawBitmap(endDragIcon, endHandleX, endFixY, rangePaint);
		canvas.drawText("结束", endHandleX + iconWidth / 2, endFixY+iconHeight/2+textOffset, textPaint);
	}

	/**
	 * The button is centred on the start line at the right edge; buttonRect is rebuilt on each
	 * draw from the current startY.
	 */
	private void drawPlayButton(Canvas canvas)
	{
		int startFixY = startY+iconHeight/2;
		int x=getWidth()-buttonMargin-buttonSize,y=startFixY-buttonSize/2;
		buttonRect.set(x, y, x+buttonSize, startFixY+buttonSize/2);
		canvas.drawBitmap(buttonBackground, null, buttonRect, rangePaint);
		// The tint applies to the button background but not to the icons. It is restored
		// afterwards because the handles reuse rangePaint.
		rangePaint.setColorFilter(null);	//取消颜色过滤
		if(!playing){
			canvas.drawBitmap(playIcon, null, buttonRect, rangePaint);
		}else{
			canvas.drawBitmap(stopIcon, null, buttonRect, rangePaint);
		}
		rangePaint.setColorFilter(new PorterDuffColorFilter(mainColor,PorterDuff.Mode.SRC_ATOP));
	}

	private int getScrollFixHeight() {
		return firstVisible * (itemHeight + getDividerHeight()) - firstTop;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Right-aligns the end handle; recomputed here because it depends on the measured width.
		endHandleX = getMeasuredWidth() - iconWidth - horizontalMargin;
	}

	private void recordTouch(MotionEvent event) {
		downX = event.getX();
		downY = event.getY();
		lastX = downX;
		lastY = downY;
	}

	public void setMainColor(int colorValue){
		mainColor=colorValue;
		rangePaint.setColor(mainColor);
		rangePaint.setColorFilter(new PorterDuffColorFilter(mainColor,
				PorterDuff.Mode.SRC_ATOP));
		this.invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Cleared so updateSelectedRange treats moves as a drag; an early return below leaves it
		// false until UP or CANCEL resets it.
		autoSync = false;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (isInPlayButton(event.getX(), event.getY())) {
				pressedPlay = true;

				recordTouch(event);
				// If this fires before release, the press counts as a long press and
				// performPlayClick does nothing.
				postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
				break;
			} else if (isInStartHandle(event.getX(), event.getY())) {
				draggingStart = true;

				recordTouch(event);
				break;
			} else if (isInEndHandle(event.getX(), event.getY())) {
				draggingEnd = true;

				recordTouch(event);
				break;
			}
			// 未点中按钮或游标时继续按移动处理
		case MotionEvent.ACTION_MOVE:
			if (draggingStart) {
				dragStartHandle(event);
				invalidate();
				return true;
			} else if (draggingEnd) {
				dragEndHandle(event);
				invalidate();
				return true;
			} else if (pressedPlay) {
				updatePressState(event);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The click must run before resetTouchState, which clears pressedPlay and longPressed.
			performPlayClick();
			resetTouchState();

			break;
		// A second finger cancels any drag or press.
		case MotionEvent.ACTION_POINTER_DOWN:
			resetTouchState();
			break;
		case MotionEvent.ACTION_CANCEL:
			resetTouchState();
			break;
		}

		autoSync = true;
		return super.onTouchEvent(event);
	}

	/**
	 * Only the playing-to-stopped transition notifies; nothing is sent when already stopped.
	 */
	private void notifyPlayingChanged() {
		if (playing) {
			playing = !playing;
			if (callback != null) {
				callback.onPlayingChanged(playing);
			}
		}
	}

	private void updatePressState(MotionEvent event) {
		if (!isInPlayButton(event.getX(), event.getY())) {
			pressedPlay=false;
		}
	}

	/**
	 * Toggles only if the finger stayed on the button (see updatePressState) and the long-press
	 * timer had not fired.
	 */
	private void performPlayClick() {

		Log.d("lyricview","performClickIfNeccessary isClickBtn:"+pressedPlay+" mOverLongClickTime:"+longPressed);
		if (pressedPlay && !longPressed) {
			playing=!playing;

			invalidate();
			if(callback!=null){
				callback.onClick(playing);
				callback.onPlayingChanged(playing);
			}
		}

	}

	private Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			longPressed = true;
		}
	};

	/**
	 * Same rectangle as drawPlayButton, widened by hitPadding on every side.
	 */
	public boolean isInPlayButton(float x, float y){
		int y1 = startY+iconHeight/2-buttonSize/2;
		int x1 = getWidth()-buttonMargin-buttonSize;
		return x1-hitPadding<x && x<=x1+buttonSize+hitPadding && y1-hitPadding<y && y<=y1+buttonSize+hitPadding;
	}

	/**
	 * Steps in order: clamp to the top, keep room for minGap and an icon above the bottom, push
	 * endY down to keep minGap, then pull startY back if the span limit is exceeded.
	 */
	private void dragStartHandle(MotionEvent event) {

		float deltaY = event.getY() - lastY;	//竖直偏移量
		
		// 上拉，deltaY为负数
		scrollOffset = (int) (scrollOffset - deltaY);
		startY = (int) (startY + deltaY);
        if(startY < 0){
			startY = 0;
		}

		// startY不得超过最大值（离底部有minGap距离）
		int maxScrollHeight = Math.min(contentHeight, getHeight());
		if (startY + minGap > maxScrollHeight - iconHeight) {
			startY = maxScrollHeight- iconHeight- minGap;
		}

		// startY与endY的距离不小于minGap
		if (endY - startY < minGap) {
			endY = startY + minGap;
		}
		if (maxSpan != -1 && endY - startY > maxSpan && limitSpan) {	//不能超过最大值
			startY = endY - maxSpan;

			if (callback != null) {
				callback.onSpanLimit();
			}
		}
		lastX = event.getX();
		lastY = event.getY();
		notifyPlayingChanged();
	}

	/**
	 * Mirror of dragStartHandle: clamps endY to the bottom and to minGap, then pulls startY up to
	 * keep minGap and applies the span limit to endY.
	 */
	private void dragEndHandle(MotionEvent event) {

		float deltaY = event.getY() - lastY;
		endY = (int) (endY + deltaY);
		scrollOffset = (int) (scrollOffset + deltaY);
		
		int maxScrollHeight = Math.min(contentHeight, getHeight());
		if (endY > maxScrollHeight - iconHeight) {
			endY = maxScrollHeight - iconHeight;
		}
		if (endY < minGap) {
			endY = minGap;
		}
		if (endY - startY < minGap) {
			startY = endY - minGap;
		}
		if (maxSpan != -1 && endY - startY > maxSpan && limitSpan) {
			endY = startY + maxSpan;

			if (callback != null) {
				callback.onSpanLimit();
			}
		}
		lastY = event.getY();
		lastX = event.getX();
		notifyPlayingChanged();
	}

	/**
	 * 给ListView画游标赋值
     */
	private boolean updateSelectedRange() {

		boolean changed = false, last = false;
		int startFixY = startY+iconHeight/2;
		int startPosition = pointToPosition((int) lastX, startFixY);
		int deltaStart = 0;
		if (startPosition != INVALID_POSITION) {
			int index = startPosition - getFirstVisiblePosition();
			View view = getChildAt(index);
			if(view!=null){
				deltaStart = view.getBottom() - startFixY;
				if (deltaStart <= bottomGap && deltaStart >= 0) {
					startPosition += 1;	//若已进入吸附状态，则游标应该赋值最上面一个item,这样此item会被盖住
					// last records that snap while idle or dragging the end, so maxSpan below can
					// count one more full row.
					if (draggingEnd || autoSync) last = true;	//若正拖动另一个游标，或者为浏览模式，则游标应该停留
				}
			}

		}
		changed |= chooseStart != startPosition;
		// A line over a divider or padding yields INVALID_POSITION, so the previous value is kept.
		chooseStart = startPosition == INVALID_POSITION ? this.chooseStart : startPosition;

		// maxSpan is the uncovered remainder of the start row plus (maxItems - 1) pitches, or
		// maxItems when the start row is snapped off. Example: pitch 40, deltaStart 25, not
		// snapped, 5*40 + 25 = 225px, which is six rows.
		if (draggingEnd || autoSync) {
			if (last) {
				maxSpan = maxItems * (itemHeight + getDividerHeight())+deltaStart;
			} else {
				maxSpan = (maxItems - 1) * (itemHeight + getDividerHeight())+deltaStart;
			}

			if (endY - startY > maxSpan && limitSpan) {
				endY = startY + maxSpan;
			}
		}

		int endFixY = endY+iconHeight/2;
		int endPosition = pointToPosition((int) lastX, endFixY);

		if (endPosition != INVALID_POSITION) {
			int index = endPosition - getFirstVisiblePosition();
			View view = getChildAt(index);
			if(view!=null){
				// An end line within topGap below a row's top excludes that row.
				int delta = endFixY - view.getTop();
				if (delta <= topGap && delta >= 0) {
					endPosition -= 1;
					if (draggingStart) {

					}
				}
			}

		}
		changed |= chooseEnd != endPosition;
		chooseEnd = endPosition == INVALID_POSITION ? this.chooseEnd : endPosition;

		return true;
	}

	/**
	 * Runs on every draw, so the callback receives the same range repeatedly; nothing is sent
	 * while either position is negative.
	 */
	private void notifyRangeChanged() {
		if (callback != null 
				&& (chooseStart >= 0 && chooseEnd >= 0)) {
			callback.onChoose(chooseStart, chooseEnd);
		}
	}

	private void resetTouchState() {
		// Cancels a pending long press so the next press starts fresh.
		removeCallbacks(longPressRunnable);
		draggingStart = draggingEnd = pressedPlay = longPressed = false;

		downX = downY = lastX = lastY = 0;

		autoSync = true;
	}

	/**
	 * Only the vertical band is checked, so a touch at any x on the handle's height grabs it; this
	 * is tested after the play button, which takes precedence.
	 */
	public boolean isInStartHandle(float x, float y) {
		int fixStartY= startY;
		return fixStartY - hitPadding < y && y <= fixStartY + iconHeight + hitPadding;
	}

	public boolean isInEndHandle(float x, float y) {
		int fixEndY= endY;
		return fixEndY - hitPadding < y && y <= fixEndY + iconHeight + hitPadding;
	}

	public int getStartPosition() {
		return chooseStart;
	}

	public int getEndPosition() {
		return chooseEnd;
	}

	public void setChooseCallBack(ChooseCallback mChooseCallBack) {
		this.callback = mChooseCallBack;
	}

	class ScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if(getChildCount()>0){
				itemHeight = getChildAt(0).getHeight();
				firstTop = getChildAt(0).getTop();
			}

			firstVisible = firstVisibleItem;
			visibleCount = visibleItemCount;
			totalCount = totalItemCount;

			// E.g. 20 rows of 40px, no divider, icon 24, no padding give 800 + 12 = 812.
			contentHeight = totalCount * (itemHeight + getDividerHeight())
					+ iconHeight/2 + getPaddingTop();

			notifyPlayingChanged();
		}
	}

	@Override
	public void updateSkin() {
		setMainColor(SkinManager.getInstance().getColor("skin_common_widget", R.color.skin_common_widget));
	}

}
