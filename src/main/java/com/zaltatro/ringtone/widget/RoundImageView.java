package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
	  private final RectF bounds = new RectF();
	  /**
	   * Given in dp here and multiplied by density in init. setRectAdius takes a value already in
	   * pixels.
	   */
	  private float cornerRadius = 2;

	  /**
	   * Paint that will draw the image inside the view.
	   */
	  private final Paint imagePaint = new Paint();

	  /**
	   * Paint that will draw the transparency overlay.
	   */
	  private final Paint shapePaint = new Paint();

	  public RoundImageView(Context context, AttributeSet attrs) {
	    super(context, attrs);

	    init();
	  }

	  private void init() {
	    // setup imagePaint
	    imagePaint.setAntiAlias(true);
	    // SRC_IN keeps the image only where the rounded shape was drawn, which cuts off the
	    // corners.
	    imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

	    // setup shapePaint
	    shapePaint.setAntiAlias(true);
	    shapePaint.setColor(0xFFFFFFFF);

	    // scale cornerRadius according to display density
	    final float density = getResources()
	        .getDisplayMetrics()
	        .density;
	    cornerRadius *= density;
	  }
	  
	  /**
	   * 设置圆角
	   * @param adius
	   */
	  public void setRectAdius(float adius){
		  cornerRadius = adius;
		  
		  invalidate();
	  }

	  @Override
	  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	    super.onLayout(changed, left, top, right, bottom);

	    final int w = getWidth();
	    final int h = getHeight();

	    // The mask follows the view's size and is updated on every layout.
	    bounds.set(0, 0, w, h);
	  }

	  @Override
	  public void draw(Canvas canvas) {
	    // draw the shape first to create a mask and make saveLayer() have an effect
	    canvas.saveLayer(bounds, shapePaint, Canvas.ALL_SAVE_FLAG);
	    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shapePaint);

	    // draw the view content over the shape-mask
	    canvas.saveLayer(bounds, imagePaint, Canvas.ALL_SAVE_FLAG);
	    super.draw(canvas);
	    canvas.restore();
	  }
	
}
