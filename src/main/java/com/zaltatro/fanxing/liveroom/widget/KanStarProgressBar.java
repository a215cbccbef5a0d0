/*
 * Round continuous-send button that counts down for 5 seconds by erasing a progress ring clockwise
 * from the top, with a bright spot riding the arc, a star picture and an outlined count text.
 * show() restarts a main-thread runnable that advances progress in degrees every 16 ms and hides
 * the view once 360 is passed. onSizeChanged must run with a nonzero size before anything is
 * drawn; until then usable stays false and onDraw draws only the plain View. The progress drawable
 * is pre-rendered into coverBitmap, and each draw erases the swept sector from it, so going back
 * to a smaller angle needs a fresh bitmap. A press posts a VideoSendStarEvent on EventBus instead
 * of handling a click.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.android.volley.VolleyError;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.VideoSendStarEvent;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

public class KanStarProgressBar extends View {
	private static final String TAG = KanStarProgressBar.class.getSimpleName();

	// 进度条默认drawable
	private static final int DEFAULT_PROGRESS_DRAWABLE = R.drawable.fx_star_progressbar_progress_orange;
	private static final int DEFAULT_SPOT_DRAWABLE = R.drawable.fx_star_progressbar_spot;
	private static final int DEFAULT_STAR_DRAWABLE = R.drawable.fx_star_progressbar_star;

	private static final int DEFAULT_BACKGROUND_DRAWABLE = R.drawable.fx_liveroom_star_continue_sendbutton_bg;

	/**
	 * Sizes below are fractions of the view: with a 210 pixel square, text is 40, stroke 1.75,
	 * spot 52 and fallback star 72 pixels.
	 */
	private static final float DEFAULT_STROKE_SIZE_PROPORTION = 0.008333334f;
	private static final float DEFAULT_TEXT_SIZE_PROPORTION = 0.1904762f;
	private static final int DEFAULT_TEXT_COLOR = 0xFFFFF2C3;
	private static final int DEFAULT_STROKE_COLOR = 0xFF50B200;
	private static final float DEFAULT_TEXT_HEIGHT_PROPORTION = 0.71428573f;
	private static final float DEFAULT_SPOT_SIZE_PROPORTION = 0.24761905f;
	private static final float DEFAULT_SPOT_RADIUS_PROPORTION = 0.7619048f;
	private static final float DEFAULT_STAR_SIZE_PROPORTION = 0.34285715f;

	/**
	 * One full turn of 360 degrees lasts this many milliseconds; frames are posted REFRESH_RATE
	 * milliseconds apart.
	 */
	private static final long SHOW_TIME = 5 * 1000;
	private static final long REFRESH_RATE = 16;

	private int starWidth;
	private int starHeight;
	private float starSizeProportion;
	private Rect starRect;

	private int contentWidth, contentHeight;
	private float radius;

	private float mTextWidth;
	private float mTextHeight;

	private float mStokeWidth;
	private float mStokeHeight;

	private float spotSizeProportion;
	private int brightSpotWidth;
	private int brightSpotHeight;

	/**
	 * Swept angle in degrees, 0 at the top and growing clockwise.
	 */
	private float progress;
	private int mContinueCount = 1;
	private String mStarCount = String.valueOf(0);
	private int mTextColor;
	private int mStrokeColor;
	private float mTextDimension;
	private float mTextSizeProportion;
	private float mStrokeSizeProportion;
	private float mStrokeDimension;
	private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private TextPaint mStrokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private float mTextPosition;
	private float radiusProportion;
	/**
	 * True only while both sides are positive; drawing and cover rebuilding depend on it.
	 */
	private boolean usable;

	private boolean isDrawText = true;

	private Rect brightSpotBound = new Rect();

	private Paint coverPaint;
	private Path coverPath;
	private RectF progressArea;
	private Bitmap coverBitmap;
	private Canvas coverCanvas;

	private int progressPadding = 0;

	private Drawable mProgressDrawable;
	private Drawable mBrightSpot;
	private Drawable mStarDrawable;
	private Drawable mButtonDrawable;
	private boolean isDrawing;
	private boolean starSizeChanged;

	/**
	 * Bound to the main looper so the countdown runnable can touch the view from any caller
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mShowStarRunnable = new Runnable() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {
			long cur = System.currentTimeMillis();
			// Long arithmetic truncates: 2500 ms elapsed gives 2500*360/5000 = 180 degrees.
			progress = (cur - mstartTime) * 360 / SHOW_TIME;

			// Past 360 the countdown ends: the callback is told, the ring is refilled and the view
			// is removed from layout.
			if (progress <= 360) {
				setProgress(progress);
				mHandler.postDelayed(mShowStarRunnable, REFRESH_RATE);
			} else {// 时间到了 移除view
				if (mCallback != null) {
					mCallback.hide();
				}
				resetProgress();
				KanStarProgressBar.this.setVisibility(View.GONE);
			}
		}
	};
	private Callback mCallback;

	long mstartTime;

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public KanStarProgressBar(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public KanStarProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KanStarProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		mProgressDrawable = getResources().getDrawable(DEFAULT_PROGRESS_DRAWABLE);
		mBrightSpot = getResources().getDrawable(DEFAULT_SPOT_DRAWABLE);
		mStarDrawable = getResources().getDrawable(DEFAULT_STAR_DRAWABLE);
		mButtonDrawable = getResources().getDrawable(DEFAULT_BACKGROUND_DRAWABLE);
		mTextSizeProportion = DEFAULT_TEXT_SIZE_PROPORTION;
		mStrokeSizeProportion = DEFAULT_STROKE_SIZE_PROPORTION;
		mTextColor = DEFAULT_TEXT_COLOR;
		mStrokeColor = DEFAULT_STROKE_COLOR;
		mTextPosition = DEFAULT_TEXT_HEIGHT_PROPORTION;
		spotSizeProportion = DEFAULT_SPOT_SIZE_PROPORTION;
		radiusProportion = DEFAULT_SPOT_RADIUS_PROPORTION;
		starSizeProportion = DEFAULT_STAR_SIZE_PROPORTION;
		setClickable(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		contentWidth = getWidth();
		contentHeight = getHeight();
		// Integer half of the width; the spot orbits a center at (radius, radius), so both axes
		// use it.
		radius = contentWidth / 2;
		if (contentWidth > 0 && contentHeight > 0) {
			usable = true;
			// Order matters: the text paint needs the sizes from textSizeInProportion, and the
			// cover bitmap is allocated at the new size.
			setProgressBarSize();
			spotSizeInProportion();
			starSizeInProportion();
			textSizeInProportion();
			measureTextPaint();
			setCoverBitmap();
		} else {
			usable = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (contentWidth > 0 && contentHeight > 0) {
			Logger.debug(TAG, "onLayout");
			// A star set through either star setter is measured here, on the next layout with a
			// nonzero size.
			if (starSizeChanged) {
				starSizeChanged = false;
				starSizeInProportion();
			}
		}
	}

	private void measureTextPaint() {
		mTextPaint.setTextSize(mTextDimension);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
		// Only the descent below the baseline is kept; drawText adds it to the height when placing
		// the baseline.
		mTextHeight = metrics.bottom;
		// Widths are cached for the current text, so any change of text, size or stroke must rerun
		// this method before drawing.
		mTextWidth = mTextPaint.measureText(mStarCount);

		mStrokePaint.setTextSize(mTextDimension);
		mStrokePaint.setColor(mStrokeColor);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(mStrokeDimension);
		mStrokePaint.setTypeface(Typeface.DEFAULT_BOLD);
		mStokeHeight = mStrokePaint.getFontMetrics().bottom;
		mStokeWidth = mStrokePaint.measureText(mStarCount);

	}

	private void textSizeInProportion() {
		mTextDimension = contentHeight * mTextSizeProportion;
		mStrokeDimension = contentHeight * mStrokeSizeProportion;
	}

	private void spotSizeInProportion() {
		brightSpotWidth = (int) (contentWidth * spotSizeProportion);
		brightSpotHeight = (int) (contentHeight * spotSizeProportion);
	}

	private void starSizeInProportion() {

		int starIntrinsicWidth = mStarDrawable.getIntrinsicWidth();
		// The drawable's own size wins; the proportion is a fallback for drawables without
		// intrinsic size.
		if (starIntrinsicWidth <= 0) {
			starWidth = (int) (contentWidth * starSizeProportion);
		} else {
			starWidth = starIntrinsicWidth;
		}

		int starIntrinsicHeight = mStarDrawable.getIntrinsicHeight();
		if (starIntrinsicHeight <= 0) {
			starHeight = (int) (contentHeight * starSizeProportion);
		} else {
			starHeight = starIntrinsicHeight;
		}

		// Centered horizontally; the top is a third of the width left over. Example: width 210,
		// star 72 gives (69, 46, 141, 118).
		starRect = new Rect((int) ((contentWidth - starWidth) / 2f), (int) ((contentWidth - starWidth) / 3f), (int) ((contentWidth + starWidth) / 2f),
				(int) ((contentWidth - starWidth) / 3f + starHeight));
	}

	private void setProgressBarSize() {
		progressArea = new RectF(0, 0, contentWidth, contentHeight);
	}

	private void setCoverBitmap() {

		if (mProgressDrawable != null) {
			if (usable) {
				coverPaint = new Paint();
				// DST_IN with source alpha 0 clears the destination wherever the path is filled,
				// erasing the ring there.
				coverPaint.setAlpha(0);
				coverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				coverPaint.setAntiAlias(true);
				coverPaint.setDither(true);
				coverPaint.setStyle(Paint.Style.FILL);
				coverPath = new Path();

				coverBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888);

				coverCanvas = new Canvas();
				coverCanvas.setBitmap(coverBitmap);

				// progressPadding insets the ring, and takes effect only when the cover bitmap is
				// rebuilt here or in resetCoverBitmap.
				mProgressDrawable.setBounds(progressPadding, progressPadding, contentWidth - progressPadding, contentHeight - progressPadding);
				if (coverBitmap != null && !coverBitmap.isRecycled()) {
					mProgressDrawable.draw(coverCanvas);
				}
			}
		}
	}

	private void drawClip(Canvas canvas) {
		if (mProgressDrawable != null) {
			// The path keeps accumulating sectors from the center until resetCoverBitmap; each is
			// a wedge from the top (-90) sweeping progress degrees.
			coverPath.moveTo(contentWidth / 2, contentHeight / 2);
			coverPath.arcTo(progressArea, -90, progress);
			// The bitmap is drawn before the new sector is erased, so each frame shows the state
			// erased by the previous frame.
			canvas.drawBitmap(coverBitmap, 0, 0, null);
			coverCanvas.drawPath(coverPath, coverPaint);
		}
	}

	private void drawBrightSpot(Canvas canvas) {
		if (mBrightSpot != null) {

			// Point at angle progress on a circle of radius radius*radiusProportion, clockwise
			// from the top. Width 210, angle 90: radius 105, orbit 80, center (185, 105).
			int left = (int) (radius + radius * radiusProportion * Math.sin(progress * Math.PI / 180) - brightSpotWidth / 2);
			int top = (int) (radius - radius * radiusProportion * Math.cos(progress * Math.PI / 180) - brightSpotHeight / 2);

			brightSpotBound.set(left, top, left + brightSpotWidth, top + brightSpotHeight);
			mBrightSpot.setBounds(brightSpotBound);
			mBrightSpot.draw(canvas);
		}
	}

	private void drawStar(Canvas canvas) {
		mStarDrawable.setBounds(starRect);
		mStarDrawable.getIntrinsicHeight();

		mStarDrawable.draw(canvas);
	}

	private void drawText(Canvas canvas) {
		if (isDrawText) {
			// Fill text first, then the outline in the stroke color on top, both centered
			// horizontally at the same baseline.
			canvas.drawText(mStarCount, (contentWidth - mTextWidth) / 2, (contentHeight + mTextHeight) * mTextPosition, mTextPaint);
			canvas.drawText(mStarCount, (contentWidth - mStokeWidth) / 2, (contentHeight + mStokeHeight) * mTextPosition, mStrokePaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (usable) {
			// A draw that begins while another is still marked as running returns without drawing.
			if (!isDrawing) {
				isDrawing = true;
			} else {
				return;
			}

			// Layers from back to front: button background, remaining ring, star, spot, text.
			mButtonDrawable.setBounds(0, 0, contentWidth, contentHeight);
			mButtonDrawable.draw(canvas);
			drawClip(canvas);
			super.onDraw(canvas);
			drawStar(canvas);
			drawBrightSpot(canvas);
			drawText(canvas);
			isDrawing = false;
		} else {
			super.onDraw(canvas);
		}
	}

	public void updateStarCount() {
		// Shows the continue count, e.g. "x3" after two calls to addContinueCount.
		setCount("x" + mContinueCount);
	}

	public void setCount(String totalStarNum) {
		mStarCount = totalStarNum;
		measureTextPaint();
		invalidate();
	}

	/**
	 * 外部控制是否绘制txt，否则使用者用view叠加自定义textview
	 * 
	 * @param enabled
	 */
	public void enableDrawText(boolean enabled) {
		isDrawText = enabled;
		invalidate();
	}

	/**
	 * 设置文字颜色
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		mTextColor = color;
		measureTextPaint();
		invalidate();
	}

	public void setTextStrokeColor(int strokeColor) {
		mStrokeColor = strokeColor;
		measureTextPaint();
		invalidate();
	}

	/**
	 * 设置字号占控件的比例
	 * 
	 * @param textSizeProportion
	 */
	public void setTextSizeByParent(float textSizeProportion) {
		mTextSizeProportion = textSizeProportion;
		textSizeInProportion();
		measureTextPaint();
		invalidate();
	}

	/**
	 * 设置字号高度占控件的比例
	 * 
	 * @param textHeightProportion
	 */
	public void setTextHeightByParent(float textHeightProportion) {
		mTextPosition = textHeightProportion;
		// textSizeInProportion also reapplies the size proportion, replacing a size given by
		// setTextSize.
		textSizeInProportion();
		measureTextPaint();
		invalidate();
	}

	/**
	 * 设置字号
	 * 
	 * @param textSize
	 */
	public void setTextSize(float textSize) {
		// Absolute size in pixels; the next onSizeChanged replaces it with the proportional size.
		mTextDimension = textSize;
		measureTextPaint();
		invalidate();
	}

	/**
	 * 设置进度图
	 * 
	 * @param progressDrawable
	 */
	public void setProgressDrawable(Drawable progressDrawable) {
		mProgressDrawable = progressDrawable;
		// With no size yet, the cover is built later by onSizeChanged.
		if (contentWidth > 0 && contentHeight > 0) {
			setCoverBitmap();
		}
		invalidate();
	}

	/**
	 * 设置trailing图
	 * 
	 * @param spot
	 */
	public void setBrightSpotDrawable(Drawable spot) {
		mBrightSpot = spot;
		invalidate();
	}

	/**
	 * 设置trailing大小
	 * 
	 * @param spotSizeProportion
	 * 
	 */
	public void setSpotSizeByParent(float spotSizeProportion) {
		this.spotSizeProportion = spotSizeProportion;
		spotSizeInProportion();
		invalidate();
	}

	/**
	 * 设置trailing占控件半径的比例
	 * 
	 * @param radiusProportion
	 */
	public void setRadiusProportion(float radiusProportion) {
		this.radiusProportion = radiusProportion;
		invalidate();
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 */
	public void setProgress(float progress) {
		// Erasing cannot be undone, so moving back toward zero (down from a positive angle, up
		// from a negative one) rebuilds the cover first.
		if (this.progress > 0) {
			if (progress - this.progress < 0) {
				resetCoverBitmap();
			}
		} else if (this.progress < 0) {
			if (progress - this.progress > 0) {
				resetCoverBitmap();
			}
		}

		this.progress = progress;
		invalidate();
	}

	public void resetProgress() {
		resetCoverBitmap();
		this.progress = 0;
		invalidate();
	}

	private void resetCoverBitmap() {
		// Recycles the old bitmap and redraws the full ring into a new one; the path is cleared so
		// old sectors are not erased again.
		if (usable && mProgressDrawable != null) {
			coverPath.reset();
			coverBitmap.recycle();
			coverBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888);
			coverCanvas.setBitmap(coverBitmap);
			mProgressDrawable.setBounds(progressPadding, progressPadding, contentWidth - progressPadding, contentHeight - progressPadding);
			mProgressDrawable.draw(coverCanvas);
		}
	}

	public void setStarDrawableRes(int starRes) {
		mStarDrawable = getResources().getDrawable(starRes);
		starSizeChanged = true;
		invalidate();
	}

	/** The star picture from the given address, shown once it has loaded. */
	public void setStarDrawable(String url) {
		RequestQueueHolder.getQueue().get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// A response without a bitmap is ignored, and errors are ignored too, so the
				// current star stays until a picture arrives.
				if (response.getBitmap() != null) {
					mStarDrawable = new BitmapDrawable(getResources(), response.getBitmap());
					starSizeChanged = true;
					invalidate();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	public void setProgressPadding(int padding) {
		progressPadding = padding;
	}

	public void show() {
		// If already visible, the countdown restarts from a full ring instead of continuing.
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		} else {
			resetProgress();
		}
		updateStarCount();
		// Drops any pending frame so two countdown loops never run at once.
		mHandler.removeCallbacks(mShowStarRunnable);

		mstartTime = System.currentTimeMillis();
		mHandler.postDelayed(mShowStarRunnable, REFRESH_RATE);
		
		if(mCallback!=null){
			mCallback.show();
		}
	}

	private void changeTextSizeByLength(int textLength) {
		// Shorter text gets a larger size: up to 4 characters 14dp, 5 characters 12dp, 6
		// characters 10dp, longer 8dp.
		if (textLength <= 4) {
			setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
		} else if (textLength == 5) {
			setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
		} else if (textLength == 6) {
			setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
		} else {
			setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean needIntercept = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each press posts one star event at screen coordinates and is consumed by returning
			// true, so the rest of the gesture still arrives here.
			sendStar(event.getRawX(), event.getRawY());
			break;
		default:
			needIntercept = super.onTouchEvent(event);
			break;
		}
		return needIntercept;
	}

	private void sendStar(float x, float y) {
		VideoSendStarEvent event = new VideoSendStarEvent();
		event.isFromContinuousSend = true;
		event.x = x;
		event.y = y;
		EventBus.getDefault().post(event);
	}

	public void resetContinueCount() {
		mContinueCount = 1;
	}

	public void addContinueCount() {
		mContinueCount++;
	}

	/**
	 * show() fires when a countdown starts; hide() fires when it runs out, not when the view is
	 * hidden by other means.
	 */
	public interface Callback {
		void show();

		void hide();
	}
}
