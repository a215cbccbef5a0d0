/*
 * Renders one cell of a lottery board whose cells are numbered 0 to 8 in three rows of three, with
 * 4 in the centre. A full-size overlay view paints the cell background, which turns yellow when
 * the cell is the current one. An inner LightView draws small lamp bitmaps along whatever part of
 * the board's outer border this cell touches. Each updateLights call flips flashToggle and
 * redraws, so neighbouring lamps, which always hold opposite states, swap together and blink. The
 * centre cell draws no lamps and instead reorders a sibling ImageView in its parent when the
 * draw-running state changes.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.game.R;
import com.zaltatro.game.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class LotteryCoverView extends FrameLayout {

	/** 用于遮盖的View */
	private View overlayView;

	/** 灯视图 */
	private LightView lightView;

	/** 每行的位置 */
	private int position;

	/** 上下文 */
	private Context context;

	/** 灯亮与灭切换 */
	private boolean flashToggle;

	/** 绘制状态 */
	private boolean drawRunning;

	/**
	 * Inset of lamp centres from the cell's left/right and top/bottom edges, in pixels converted
	 * from the 5 dp constants.
	 */
	private int horizontalPadding;
	private int verticalPadding;

	/**
	 * Lamp size in pixels. Both bitmaps are scaled to it, and onDraw subtracts half of it to
	 * centre each bitmap on its point.
	 */
	private int lightWidth;
	private int lightHeight;

	private static int horizontalPaddingDp = 5;
	private static int verticalPaddingDp = 5;

	private static int lightWidthDp = 8;
	private static int lightHeightDp = 8;

	/**
	 * Decoded and scaled once in init, then reused on every draw.
	 */
	private Bitmap dimBitmap;
	private Bitmap lightBitmap;
	private Paint paint;

	public LotteryCoverView(Context context) {
		super(context);
		init(context);
	}

	public LotteryCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {

		this.context = context;

		overlayView = new View(context);
		addView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		overlayView.setBackgroundColor(getResources().getColor(R.color.white_f1f3f5));

		lightView = new LightView(context);
		addView(lightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		horizontalPadding = GameUtils.dpToPx(context, horizontalPaddingDp);  
		verticalPadding = GameUtils.dpToPx(context, verticalPaddingDp);  

		// These must be computed before the bitmaps below, because scaleBitmap uses them as the
		// target size.
		lightWidth = GameUtils.dpToPx(context, lightWidthDp);  
		lightHeight = GameUtils.dpToPx(context, lightHeightDp);  

		lightBitmap = scaleBitmap(BitmapUtil.decodeResource(context.getResources(), R.drawable.game_img_lottery_light), lightWidth, lightHeight);
		dimBitmap = scaleBitmap(BitmapUtil.decodeResource(context.getResources(), R.drawable.game_img_lottery_dim), lightWidth, lightHeight);
		paint = new Paint();
		paint.setAntiAlias(true);
		flashToggle = true;
	}
	
	/**
	 * Scales each axis by target/source size. For example, a 48×48 source scaled to 16×16 uses
	 * factors of 1/3, with filtering turned on.
	 */
	private Bitmap scaleBitmap(Bitmap b, float x, float y) {
		int w = b.getWidth();
		int h = b.getHeight();
		float sx = x / (float) w;
		float sy = y / (float) h;
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		Bitmap resizeBmp = Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
		return resizeBmp;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int mPosition) {
		this.position = mPosition;
	}

	public void updateLights(boolean isDrawRunning, int rowPosition) {
		setDrawRunning(isDrawRunning);
		// Flips on every call regardless of the row, so every cell blinks in step.
		flashToggle = !flashToggle;
		
		// Only the cell matching rowPosition turns yellow, except the centre cell 4, which is
		// never highlighted. All other cells revert to the plain colour.
		if(rowPosition == position && rowPosition !=4){
			overlayView.setBackgroundColor(getResources().getColor(R.color.yellow_ffde00));
		} else {
			overlayView.setBackgroundColor(getResources().getColor(R.color.white_f1f3f5));
		}
		
		lightView.invalidate();
	}

	private void setDrawRunning(boolean isDrawRunning) {
		// 第五格特殊处理
		if (drawRunning != isDrawRunning && position == 4) {

			// Runs only for the centre cell, and only when the state changes. Removing and
			// re-adding the ImageView changes its child index, and a ViewGroup draws later
			// children over earlier ones. Index 1 while running therefore sits lower than index 2
			// when stopped.
			ViewGroup view = (ViewGroup) getParent();
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.iv_font_jiang);
				if (iv != null) {
					if (isDrawRunning) {
						// 放到下面
						view.removeView(iv);
						view.addView(iv, 1);
					} else {
						view.removeView(iv);
						view.addView(iv, 2);
					}
				}
			}
		}

		// Stored after the comparison so that the next call reacts only to a change.
		drawRunning = isDrawRunning;
	}

	class LightView extends View {

		public LightView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {

			super.onDraw(canvas);

			int height = getMeasuredHeight();
			int width = getMeasuredWidth();

			// Assumes a board three equal cells wide and tall. Eight lamp positions span the top
			// with 7 equal gaps, and six span each side with 5 gaps, after padding at both ends.
			// Example: width 100 and padding 10 give (300 − 20)/7 = 40, so the top lamps sit at
			// board x = 10, 50, …, 290.
			int horizontalWidth = (int) ((width * 3f - horizontalPadding * 2) / 7.0f);
			int verticalHeight = (int) ((height * 3f - verticalPadding * 2) / 5.0f);

			List<LightInfo> lightList = new ArrayList<LightInfo>();
			LightInfo info;
			// Each list runs clockwise around the border, alternating flashToggle and its
			// negation. The 24 lamps are an even count, so neighbours always differ, including
			// across cell boundaries and corners.
			switch (position) {

			// 第一行
			case 0:

				// Corner cells hold four lamps, including the corner lamp itself; edge cells hold
				// two.
				info = new LightInfo();
				info.setPositionX(horizontalPadding);
				info.setPositionY(verticalPadding + verticalHeight);
				info.setLit(flashToggle);
				lightList.add(info);

				info = new LightInfo();
				info.setPositionX(horizontalPadding);
				info.setPositionY(verticalPadding);
				info.setLit(!flashToggle);
				lightList.add(info);

				info = new LightInfo();
				info.setPositionX(horizontalPadding + horizontalWidth);
				info.setPositionY(verticalPadding);
				info.setLit(flashToggle);
				lightList.add(info);

				info = new LightInfo();
				info.setPositionX(horizontalPadding + horizontalWidth * 2);
				info.setPositionY(verticalPadding);
				info.setLit(!flashToggle);
				lightList.add(info);
				
				break;
			case 1:

				info = new LightInfo();
				// Cells 1, 3, 5 and 7 subtract width or height to turn board coordinates into
				// their own. Here 10 + 120 − 100 = 30 locally, which is 130 on the board,
				// continuing the series from cell 0.
				info.setPositionX(horizontalPadding + horizontalWidth * 3 - width);
				info.setPositionY(verticalPadding);
				info.setLit(flashToggle);
				lightList.add(info);

				info = new LightInfo();
				info.setPositionX(horizontalPadding + horizontalWidth * 4 - width);
				info.setPositionY(verticalPadding);
				info.setLit(!flashToggle);
				lightList.add(info);
				break;
			case 2:

				info = new LightInfo();
				info.setPositionX(width - horizontalPadding - horizontalWidth * 2);
				info.setPositionY(verticalPadding);
				info.setLit(flashToggle);
				lightList.add(info);

				info = new LightInfo();
				info.setPositionX(width - horizontalPadding - horizontalWidth);
				info.setPositionY(verticalPadding);
				info.setLit(!flashToggle);
				lightList.add(info);

				info = new LightInfo();
				info.setPositionX(width - horizontalPadding);
				info.setPositionY(verticalPadding);
				info.setLit(flashToggle);
				lightList.add(info);

				info = new LightInfo();
				info.setPositionX(width - horizontalPadding);
				info.setPositionY(verticalPadding + verticalHeight);
				info.setLit(!flashToggle);
				lightList.add(info);
				break;
			case 3:

				info = new LightInfo();
				info.setPositionX(horizontalPadding);
				info.setPositionY(verticalHeight * 3 + verticalPadding - height);
				info.setLit(flashToggle);
				lightList.add(info);

				info = new LightInfo();
				info.setPositionX(horizontalPadding);
				info.setPositionY(verticalHeight * 2 + verticalPadding - height);
				info.setLit(!flashToggle);
				lightList.add(info);
				break;
			case 5:

				info = new LightInfo();
				info.setPositionX(width - horizontalPadding);
				info.setPositionY(verticalHeight * 2 + verticalPadding - height);
				info.setLit(flashToggle);
				lightList.add(info);

				info = new LightInfo();
				info.setPositionX(width - horizontalPadding);
				info.setPositionY(verticalHeight * 3 + verticalPadding - height);
				info.setLit(!flashToggle);
				lightList.add(info);
				break;
			case 6:
			
				info = new LightInfo();
				info.setPositionX(horizontalPadding + horizontalWidth * 2);
				// Bottom-row lamps sit at height minus padding, mirroring the top row's inset.
				info.setPositionY(height - verticalPadding);
				info.setLit(flashToggle);
				lightList.add(info);

				info = new LightInfo();
				info.setPositionX(horizontalPadding + horizontalWidth);
				info.setPositionY(height - verticalPadding);
				info.setLit(!flashToggle);
				lightList.add(info);
				

				info = new LightInfo();
				info.setPositionX(horizontalPadding);
				info.setPositionY(height - verticalPadding);
				info.setLit(flashToggle);
				lightList.add(info);

				info = new LightInfo();
				info.setPositionX(horizontalPadding);
				info.setPositionY(height - verticalPadding - verticalHeight);
				info.setLit(!flashToggle);
				lightList.add(info);
				
				break;
			case 7:
				
				info = new LightInfo();
				info.setPositionX(horizontalPadding + horizontalWidth * 4 - width);
				info.setPositionY(height - verticalPadding);
				info.setLit(flashToggle);
				lightList.add(info);

				info = new LightInfo();
				info.setPositionX(horizontalPadding + horizontalWidth * 3 - width);
				info.setPositionY(height - verticalPadding);
				info.setLit(!flashToggle);
				lightList.add(info);
				
				break;
			case 8:

				info = new LightInfo();
				info.setPositionX(width - horizontalPadding);
				info.setPositionY(height - verticalPadding - verticalHeight);
				info.setLit(flashToggle);
				lightList.add(info);

				info = new LightInfo();
				info.setPositionX(width - horizontalPadding);
				info.setPositionY(height - verticalPadding);
				info.setLit(!flashToggle);
				lightList.add(info);

				info = new LightInfo();
				info.setPositionX(width - horizontalPadding - horizontalWidth);
				info.setPositionY(height - verticalPadding);
				info.setLit(flashToggle);
				lightList.add(info);

				info = new LightInfo();
				info.setPositionX(width - horizontalPadding - horizontalWidth * 2);
				info.setPositionY(height - verticalPadding);
				info.setLit(!flashToggle);
				lightList.add(info);
				break;

			// The centre cell 4 and any unlisted value draw no lamps.
			default:
				break;
			}

			for (LightInfo item : lightList) {

				if (item.isLit()) {
					// Subtracting half the lamp size centres the bitmap on its point. For example,
					// a 16 px lamp at x=10 is drawn from x=2.
					canvas.drawBitmap(lightBitmap, item.getPositionX() - (lightWidth / 2), item.getPositionY() - (lightHeight / 2), paint);
				} else {
					canvas.drawBitmap(dimBitmap, item.getPositionX() - (lightWidth / 2), item.getPositionY() - (lightHeight / 2), paint);

				}

			}

		}
	}

	/** 灯亮灭数据 */
	class LightInfo {

		/**
		 * Centre of one lamp in LightView pixels, rebuilt on each draw.
		 */
		int positionX;

		int positionY;

		/**
		 * Selects lightBitmap when true and dimBitmap when false.
		 */
		boolean lit;

		public int getPositionX() {
			return positionX;
		}

		public void setPositionX(int positionX) {
			this.positionX = positionX;
		}

		public int getPositionY() {
			return positionY;
		}

		public void setPositionY(int positionY) {
			this.positionY = positionY;
		}

		public boolean isLit() {
			return lit;
		}

		public void setLit(boolean lit) {
			this.lit = lit;
		}

	}

}
