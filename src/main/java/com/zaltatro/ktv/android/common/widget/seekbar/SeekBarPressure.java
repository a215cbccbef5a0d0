/*
 * Draws a horizontal slider with three parts: a track, a highlighted span running from the track's
 * midpoint to the thumb, and a draggable thumb above the track. It turns the thumb's x position
 * into a progress value from 0 to maxProgress. The first onMeasure fixes the geometry: travel
 * distance, midpoint, and the initial thumb position taken from defaultScreenHigh. onTouchEvent
 * moves the thumb only while a drag that began on it continues, and onDraw recomputes
 * currentProgress from the thumb position and reports it to the listener. Calling setProgressHigh
 * before the first measure only replaces the initial value; after that it moves the thumb
 * directly.
 */
package com.zaltatro.ktv.android.common.widget.seekbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.ktv.R;

import java.math.BigDecimal;

/**
 * SeekBar的滑动 
 *
 */
public class SeekBarPressure extends View {
	
	private static final String TAG = "SeekBarPressure";
	
	
	
	private static final int CLICK_INVAILD = 0;
	private static final int CLICK_IN_HIGH_AREA = 4;

	private static final int CLICK_ON_HIGH = 2;
	private static final int CLICK_OUT_AREA = 5;
	
	
	private Context mContext;
	
	
	private static final int[] STATE_NORMAL = {};
	private static final int[] STATE_PRESSED = { android.R.attr.state_pressed,android.R.attr.state_window_focused};
	/**
	 * Progress as last computed by onDraw, rounded to two decimals; it stays 0 until the first
	 * draw.
	 */
	private double currentProgress;
	
	/**
	 * Truncates rather than rounds, so 49.99 gives 49.
	 */
	public int getProgress(){
		return (int)currentProgress;
	}
	
	public void setHasScrollBarBg(Drawable hasScrollBarBg) {
		this.hasScrollBarBg = hasScrollBarBg;
	}

	public void setNotScrollBarBg(Drawable notScrollBarBg) {
		this.notScrollBarBg = notScrollBarBg;
	}

	/**
	 * The thumb size used for layout and hit testing is still the one read from the default
	 * drawable in the constructor.
	 */
	public void setThumbDrawable(Drawable mThumbHigh) {
		this.mThumbHigh = mThumbHigh;
	}
	
	/**
	 * Changing the maximum after the first measure leaves the thumb where it is, so the progress
	 * reported on the next draw is rescaled.
	 */
	public void setMaxProgress(int maxProgress){
		this.maxProgress = maxProgress;
	}
	
	
	
	private OnSeekBarChangeListener mBarChangeListener;

	
	//滑块中心的横坐标
	private double mOffset = 0;
	//滑块可滑动的距离
	private int mDistance = 0;
	
	/**
	 * Fixed x coordinate of the track midpoint; the highlighted span is drawn between it and the
	 * thumb centre, on whichever side the thumb lies.
	 */
	private double mMiddleX;
    private int mThumbMarginTop = 0;
    //控件最底部
    private int mThumbMarginBottom = 5;
    
    /**
     * Touch area found on ACTION_DOWN; ACTION_MOVE moves the thumb only when it equals
     * CLICK_ON_HIGH, so drags starting off the thumb do nothing.
     */
    private int mFlag = 0;
    /**
     * Initial progress used by the first onMeasure to place the thumb; setProgressHigh overwrites
     * it.
     */
    private double defaultScreenHigh = 50.0;
    
    
    
    private int mScollBarWidth;
    private int mScollBarHeight;
    private int mThumbWidth;
    private int mThumbHeight;
    
    /**
     * Set by setProgressHigh so the redraws it triggers do not call onProgressChanged; cleared on
     * ACTION_DOWN only when a listener is set.
     */
    private boolean isEdit = false;
    /**
     * 进度的封顶
     */
    private int maxProgress = 110;
    
    private Drawable notScrollBarBg;
    private Drawable hasScrollBarBg;
    private Drawable mThumbHigh;
    
	
	
	/**
	 * Sizes come from the drawables' intrinsic dimensions, and the track width is later replaced
	 * by the measured width in onMeasure. The other two constructors delegate here.
	 */
	public SeekBarPressure(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		Resources mResources = getResources();
		notScrollBarBg = mResources.getDrawable(R.drawable.ktv_record_play_rensheng_seek_bg);
		hasScrollBarBg = mResources.getDrawable(R.drawable.ktv_progressbar);
		mThumbHigh = mResources.getDrawable(R.drawable.ktv_record_play_rensheng_seekbar_thumb);		
		mThumbHigh.setState(STATE_NORMAL);
		
		mScollBarWidth = notScrollBarBg.getIntrinsicWidth();
		mScollBarHeight = notScrollBarBg.getIntrinsicHeight();

		mThumbWidth = mThumbHigh.getIntrinsicWidth();
		mThumbHeight = mThumbHigh.getIntrinsicHeight();
		
	}

	public SeekBarPressure(Context context) {
		this(context,null);
		mContext = context;
	}

	public SeekBarPressure(Context context, AttributeSet attrs) {
		this(context,attrs,0);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		// mDistance is zero until measured, so the geometry is computed once and later measures
		// keep it. Example: width 300 and thumb width 20 give mDistance 280 and mMiddleX 150; with
		// the default 50 of 110, mOffset is 127.27 + 10 = 137.27.
		if(mDistance <= 0){
			mScollBarWidth = width;
			mMiddleX = width/2;
			mDistance = width - mThumbWidth;			
			mMiddleX = formatDouble(mDistance * 0.5) + mThumbWidth/2;
			mOffset = formatDouble(defaultScreenHigh/maxProgress * mDistance) + mThumbWidth/2;
		}
		// The height stacks the thumb, its margins and the track.
		setMeasuredDimension(width, mThumbHeight+mThumbMarginTop+mThumbMarginBottom + mScollBarHeight);
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// The width is taken straight from the spec in every mode.
		int result = specSize;
		return result;
	}
	
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int result = maxProgress;
		if (specMode == MeasureSpec.AT_MOST) {
			result = maxProgress;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}

		return result;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//滑轨画在滑块下方

		int scollStartY = mThumbMarginTop + mThumbHeight + mThumbMarginBottom;
		int scollBottomY = scollStartY+mScollBarHeight;
		// The track is inset by half a thumb on each side so its ends line up with the limits of
		// the thumb centre.
		notScrollBarBg.setBounds(mThumbWidth/2, scollStartY, mScollBarWidth-mThumbWidth/2,scollBottomY);
		notScrollBarBg.draw(canvas);
		// setBounds needs left <= right, so the span's ends are ordered by which side of the
		// midpoint the thumb is on; the span is also inset a quarter of the track height at top
		// and bottom.
		if(mMiddleX <= mOffset){
			hasScrollBarBg.setBounds((int)mMiddleX, scollStartY+mScollBarHeight/4, (int)mOffset,scollBottomY-mScollBarHeight/4);				
		}else{
			hasScrollBarBg.setBounds((int)mOffset, scollStartY+mScollBarHeight/4, (int)mMiddleX,scollBottomY-mScollBarHeight/4);
		}
		hasScrollBarBg.draw(canvas);
        mThumbHigh.setBounds((int)(mOffset-mThumbWidth/2), mThumbMarginTop,(int)( mOffset+mThumbWidth/2),mThumbHeight+mThumbMarginTop);
		mThumbHigh.draw(canvas);

        // Inverse of the placement in onMeasure: with mOffset 137.27, thumb width 20 and mDistance
        // 280, (127.27 × 110) / 280 ≈ 49.999, which rounds to 50.0.
        currentProgress = formatDouble( (mOffset - mThumbWidth/2) *  maxProgress /mDistance    );
        Log.d(TAG, "onDraw-->mOffset: "+mOffset +"  progressHigh: "+currentProgress+ "   mMiddleX："+mMiddleX);
        if(mBarChangeListener != null){
        	// Called on every draw, passing 0 as the second argument and the current progress as
        	// the third.
        	if(!isEdit){
        		//不是通过代码设置的进度才回调
        		mBarChangeListener.onProgressChanged(this, 0, currentProgress);
        	}        	
        }
	}

	/**
	 * 处理滑块的按下、拖动和抬起
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true for every event so the view keeps receiving the move and up events of a
		// gesture.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(mBarChangeListener != null){
				mBarChangeListener.onProgressBefore();
				isEdit = false;
			}
			
			//如果点击DOWN在圆点圆的位置
			mFlag = getAreaFlag(event);
			Log.d(TAG, "e.getX: "+event.getX()+"mFlag: "+mFlag);
			
			
			
			
			Log.d("ACTION_DOWN", "------------------");
			// Only a press on the thumb shows its pressed state.
			if(mFlag == CLICK_ON_HIGH){
				mThumbHigh.setState(STATE_PRESSED);				
			}
			
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			Log.d("ACTION_MOVE", "------------------");
			
			if(mFlag == CLICK_ON_HIGH){				
				// Clamps the thumb centre to the range thumbWidth/2 to thumbWidth/2 + mDistance,
				// the same range used when placing it from progress.
				if(event.getX() < mThumbWidth/2){
					mOffset = mThumbWidth / 2;
				}else if(event.getX() > (mScollBarWidth - mThumbWidth/2)){
					mOffset = mThumbWidth / 2 + mDistance ;
				}else{
					mOffset = formatDouble(event.getX());
				}
				refresh();		
			}
			

		}else if(event.getAction() == MotionEvent.ACTION_UP){
			Log.d("ACTION_UP", "------------------");
			
			// Restores the normal state on every up, whether or not the press was on the thumb.
			mThumbHigh.setState(STATE_NORMAL);
			if(mBarChangeListener != null){
				mBarChangeListener.onProgressAfter();
			}
		}
		return true;
	}

	/**
	 * @Description: 判断触摸点功能区标志位
	 */
	public int getAreaFlag(MotionEvent event) {
		// The vertical band covers the thumb row plus its bottom margin; the track lies just below
		// it, and the 20-pixel slop reaches into the track.
		int middleLineTop = mThumbMarginTop;
		int middleLineEnd = mThumbHeight+mThumbMarginTop + mThumbMarginBottom;
		
		if (event.getY() >= (middleLineTop - 20) && event.getY() <= (middleLineEnd + 20)) {
			// The thumb's hit area is its width plus 20 pixels on each side, within the vertical
			// band widened by 20 pixels above and below.
			if (event.getX() >= (mOffset - mThumbWidth/2 - 20) && event.getX() <= (mOffset+mThumbWidth/2+20)) {
				return CLICK_ON_HIGH;
			}else if (event.getX() >= 0 && event.getX() <= mScollBarWidth 
					&& event.getY() >= middleLineTop && event.getY() <= middleLineEnd) {
				// Inside the band but away from the thumb.
				return CLICK_INVAILD;
			}
		}		
		// Anything else, including touches in the 20-pixel slop outside the band that miss the
		// thumb.
		return CLICK_OUT_AREA;
	}

	/**
	 * @Description: 重绘
	 */
    private void refresh() {
    	invalidate();
    }
	
	
	/**
	 * 设置进度值
	 * @param progressHigh
	 */
	public void setProgressHigh(double progressHigh){
		
		defaultScreenHigh = progressHigh;
		// Before the first measure mDistance is 0, so only defaultScreenHigh changes and onMeasure
		// later places the thumb from it.
		if(mDistance > 0){
			mOffset = formatDouble(progressHigh/maxProgress * mDistance)+mThumbWidth/2;
			isEdit = true;
			refresh();
		}
	}
	
	
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener mListener){
		mBarChangeListener = mListener;
	}
	
	
	
	/**
	 * Rounds half up to two decimal places, so 127.2727 becomes 127.27; the BigDecimal is built
	 * from the exact binary value of the double.
	 */
	public static double formatDouble(double pDouble) {
	    BigDecimal bd1 = new BigDecimal(pDouble);
	    BigDecimal bd2 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP);        
	    return bd2.doubleValue();
	}
	
	
	
	/**
	 * 监听器
	 */
	public interface OnSeekBarChangeListener{
		
		/**
		 * onProgressBefore comes on ACTION_DOWN, onProgressChanged from each onDraw, and
		 * onProgressAfter on ACTION_UP.
		 */
		void onProgressBefore();
		void onProgressChanged(SeekBarPressure mSeekBar,double progressHigh,double progressNow);
		void onProgressAfter();
		
	}

}
