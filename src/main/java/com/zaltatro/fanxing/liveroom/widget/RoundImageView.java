/*
 * Draws a bitmap-backed image with rounded corners. onDraw takes the drawable's bitmap, optionally
 * crops a square from its centre, builds a rounded copy with getRoundBitmap, and stretches that
 * copy over the whole view. One Paint is shared by both steps, so onDraw resets it before drawing
 * to the view. Non-bitmap drawables, or a null or recycled bitmap, fall back to normal ImageView
 * drawing.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;

public class RoundImageView extends ImageViewCompat {
	private boolean isCutCenter = false;
	private Paint paint;
	private Context context;
	public RoundImageView(Context context) {
		super(context);
		this.context = context;
		paint = new Paint();
	}
	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
	}
	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.context = context;
		paint = new Paint();
	}
	/**
	 * 裁剪需要用圆角效果的位图
	 */
	public void setIsCutCenter(boolean isCutCenter){
		this.isCutCenter = isCutCenter;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			// Only a BitmapDrawable is rounded here; other drawable types use the default drawing.
			Bitmap b =  ((BitmapDrawable)drawable).getBitmap();
			Bitmap bitmap;
			if(isCutCenter){
				// The radius of 20 is in bitmap pixels. The result is then scaled to the view
				// size, so the visible corner grows or shrinks by that ratio.
				bitmap = getRoundBitmap(getMiddleBitmap(b), 20);
			}else{
				bitmap = getRoundBitmap(b, 20);
			}
			if(bitmap == null){
				super.onDraw(canvas);
				return;
			}
			Rect rect =new Rect(0,0,bitmap.getWidth(), bitmap.getHeight());
			Rect newRect = new Rect(0,0,getWidth(),getHeight());
			// Clears the SRC_IN transfer mode that getRoundBitmap leaves on the shared paint, so
			// that mode does not apply when drawing onto the view.
			paint.reset();
			canvas.drawBitmap(bitmap, rect, newRect, paint);
		}else{
			super.onDraw(canvas);
		}
	}
	/**
	 * 把原位图画在一个原点位图上显示，原点的半径是RoundPx
	 */
	private Bitmap getRoundBitmap(Bitmap bitmap, int roundPx){
		Bitmap output = null;
		if(bitmap == null ||bitmap.isRecycled()){
			return output;
		}else{
			output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);	//new Bitmap
			Canvas canvas = new Canvas(output);
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(rect);
			paint.setAntiAlias(true);
			// Starts fully transparent, so pixels outside the rounded rectangle stay clear after
			// the SRC_IN step.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			int x = bitmap.getWidth();
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			// SRC_IN keeps source bitmap pixels only where the rounded rectangle was drawn, which
			// cuts off the corners.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		}
		return output;
	}
	/**
	 * 从位图  bitmap的中间取出一块位图
	 */
	private Bitmap getMiddleBitmap(Bitmap bitmap){
		int px = RoundImageView.dip2px(context, 60);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap bp = bitmap;
		// Crops only when both sides exceed the square; otherwise the whole bitmap is returned.
		// For example, at density 3 the side is 180 px, and a 400x300 bitmap is cut starting at
		// (110, 60).
		if(width > px && height > px){
			int startX = width/2 - px/2;
			int startY = height/2 - px/2;
			try {
				bp = Bitmap.createBitmap(bitmap, startX, startY, px, px);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bp;
	}
	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 25 dp at density 1.5 gives 37.5 + 0.5 = 38.
        return (int) (dpValue * scale + 0.5f);  
    }  

}
