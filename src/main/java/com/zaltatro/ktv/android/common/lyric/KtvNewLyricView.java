/*
 * Extends the lyric view for chorus recordings: a list of timed part segments decides, for each
 * lyric cell, its highlight color, its normal color and the avatar drawn beside it. Default
 * avatars come from resources. setMeBitmapUrl and setOtherBitmapUrl replace them asynchronously
 * with downloaded images clipped to the head mask and laid on a head background. setImageLoader
 * must be called before those setters, since without a loader they load nothing. Horizontal
 * padding equals the head background width plus the head-to-text gap, so heads drawn left of the
 * text stay inside the view.
 */
package com.zaltatro.ktv.android.common.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.lyric2.NewLyricView;
import com.zaltatro.framework.lyric2.common.util.PaintUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity.ChorusDepartType;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;

public class KtvNewLyricView extends NewLyricView {

	public KtvNewLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The bitmaps are decoded only after super returns, so anything the superclass does during
		// construction still sees them as null.
		initBitmaps();
		scaleRatio = 0.9f;
	}

	public KtvNewLyricView(Context context) {
		this(context, null);
		scaleRatio = 0.9f;
	}

	/**
	 * Decodes the default avatars, chorus flag, head backgrounds and head mask. getHeadBitmap
	 * returns these defaults until a download replaces meBitmap or otherBitmap, and
	 * mergeHeadBitmap needs headMask to be non-null.
	 */
	private void initBitmaps() {
		meBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ktv_lyric_me_default);
		otherBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ktv_lyric_other_default);
		chorusFlagBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ktv_chorus_flag_icon);
		meHeadBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.ktv_lyric_me_head_bg);
		otherHeadBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.ktv_lyric_other_head_bg);
		headMask = BitmapFactory.decodeResource(getResources(),
				R.drawable.ktv_lyric_head_mask);
		// This must come after meHeadBg is decoded, because the padding is derived from its width.
		updatePadding();
	}

	@Override
	public void setHeadImgToTextPadding(int headImgToTextPadding) {
		super.setHeadImgToTextPadding(headImgToTextPadding);
		// The padding depends on this gap, so it is recomputed whenever the gap changes.
		updatePadding();
	}

	/**
	 * Sets equal left and right padding to the me-head background width plus the head-to-text gap;
	 * for example, a 60 px background and a 10 px gap give 70 px on each side, with top and bottom
	 * at 0. Does nothing while meHeadBg is absent or recycled, which covers calls made before
	 * initBitmaps has run.
	 */
	private void updatePadding() {
		if (meHeadBg != null && !meHeadBg.isRecycled()) {
			int leftRightPadding = meHeadBg.getWidth()
					+ getHeadImgToTextPadding();
			setPadding(leftRightPadding, 0, leftRightPadding, 0);
		}
	}

	private final String tag = "KtvNewLyricView";

	private Bitmap meHeadBg;
	private Bitmap otherHeadBg;
	private Bitmap headMask;

	private String meBitmapUrl;
	private String otherBitmapUrl;
	private ImageLoader imageLoader;
	private Bitmap meBitmap;
	private Bitmap otherBitmap;
	private Bitmap chorusFlagBitmap;
	/**
	 * Highlight colors for my, other and chorus parts; each T variant is the matching normal color
	 * returned by getCellNormalColor.
	 */
	private int myColor = Color.parseColor("#f17c68");
	private int myColorT = -1;
	private int otherColor = Color.parseColor("#666666");
	private int otherColorT = Color.parseColor("#999999");// 原唱文字透明
	private int chorusColor = Color.parseColor("#87c169");
	private int chorusColorT = -1;
	/**
	 * The list is kept as the reference passed in, so later changes to it affect drawing; null or
	 * empty falls back to superclass colors and no head.
	 */
	private ArrayList<ChorusRecordDepartEntity> chorusLyricList;

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setChorusLyricLst(
			ArrayList<ChorusRecordDepartEntity> chorusLyricLst) {
		chorusLyricList = chorusLyricLst;
	}

	public void setMeBitmapUrl(String meBitmapUrl) {
		LogUtil.debug(tag, "setMeBitmapUrl meBitmapUrl:" + meBitmapUrl);
		this.meBitmapUrl = meBitmapUrl;
		// With no loader or an empty URL, only the field changes and the current avatar stays.
		if (imageLoader != null && !TextUtils.isEmpty(meBitmapUrl)) {
			imageLoader.get(ImageUrlUtils.getImageUrl(meBitmapUrl),
					new ImageLoader.Callback() {
						public void onResponse(ImageLoader.ImageContainer response,
								boolean isImmediate) {
							LogUtil.debug(tag,
									"setMeBitmapUrl onResponse url:"
											+ response.getRequestUrl()
											+ " isImmediate:" + isImmediate);
							// A null or recycled bitmap is skipped, so the previous avatar stays
							// in place.
							if (response.getBitmap() == null
									|| response.getBitmap().isRecycled()) {
								return;
							}
							Bitmap meBitmap = response.getBitmap();
							Bitmap tmp = mergeHeadBitmap(meBitmap, meHeadBg);
							// meBitmap is replaced only by a successful merge, so a failed merge
							// keeps the earlier avatar.
							if (tmp != null && !tmp.isRecycled()) {
								KtvNewLyricView.this.meBitmap = tmp;
							}
						}

						public void onErrorResponse(VolleyError error) {
							LogUtil.debug(tag, "VolleyError "
									+ error.getMessage());
						}
					});
		}
	}

	public void setOtherBitmapUrl(String otherBitmapUrl) {
		this.otherBitmapUrl = otherBitmapUrl;
		// Same flow as setMeBitmapUrl, but the image is composited onto otherHeadBg and replaces
		// otherBitmap.
		if (imageLoader != null && !TextUtils.isEmpty(otherBitmapUrl)) {
			imageLoader.get(ImageUrlUtils.getImageUrl(otherBitmapUrl),
					new ImageLoader.Callback() {
						public void onResponse(ImageLoader.ImageContainer response,
								boolean isImmediate) {
							LogUtil.debug(tag,
									"setOtherBitmapUrl onResponse url:"
											+ response.getRequestUrl()
											+ " isImmediate:" + isImmediate);
							if (response.getBitmap() == null
									|| response.getBitmap().isRecycled()) {
								return;
							}
							Bitmap otherBitmap = response.getBitmap();
							Bitmap tmp = mergeHeadBitmap(otherBitmap,
									otherHeadBg);
							if (tmp != null && !tmp.isRecycled()) {
								KtvNewLyricView.this.otherBitmap = tmp;
							}
						}

						public void onErrorResponse(VolleyError error) {
							LogUtil.debug(tag, "VolleyError "
									+ error.getMessage());
						}
					});
		}
	}

	protected boolean shouldDrawDefault() {
		return false;
	}

	protected boolean isCustomSong() {
		// True whenever the inherited hasCustomSong is non-null, whatever its value.
		if (hasCustomSong != null) {
			return true;
		}
		return false;
	}

	@Override
	public int getCellHighlightColor(long cellBeginTime, long cellEndTime) {
		// Plain color mode, when enabled, takes precedence over every segment color.
		if (isPlainColorMode() && isPlainColorEnabled()) {
			return -1;
		}

		// Segments are tried in list order, and the first one that fully contains the cell
		// decides. A cell 1200–1500 inside an I_SING segment 1000–5000 gets myColor, while a cell
		// 4800–5200 crosses that segment's end, matches neither it nor a segment starting at 5000,
		// and falls back to the superclass color. A containing segment of any other part type does
		// not stop the search.
		if (!ListUtils.isEmpty(chorusLyricList)) {
			for (ChorusRecordDepartEntity entity : chorusLyricList) {
				if (entity == null) {
					continue;
				}

				if (entity.getStartTime() <= cellBeginTime
						&& cellEndTime <= entity.getEndTime()) {
					// HE, SHE and IT parts all share otherColor.
					if (entity.getDepartType() == ChorusDepartType.I_SING) {
						return myColor;
					} else if (entity.getDepartType() == ChorusDepartType.HE_SING
							|| entity.getDepartType() == ChorusDepartType.SHE_SING
							|| entity.getDepartType() == ChorusDepartType.IT_SING) {
						return otherColor;
					} else if (entity.getDepartType() == ChorusDepartType.CHORUS_SING) {
						return chorusColor;
					}
				}
			}

			return super.getCellHighlightColor(cellBeginTime, cellEndTime);

		} else {
			return super.getCellHighlightColor(cellBeginTime, cellEndTime);
		}
	}

	@Override
	public int getCellNormalColor(long cellBeginTime, long cellEndTime) {
		if (isPlainColorMode() && isPlainColorEnabled()) {
			return -1;
		}

		// Uses the same containment matching as getCellHighlightColor, but returns the T colors.
		if (!ListUtils.isEmpty(chorusLyricList)) {
			for (ChorusRecordDepartEntity entity : chorusLyricList) {
				if (entity == null) {
					continue;
				}

				if (entity.getStartTime() <= cellBeginTime
						&& cellEndTime <= entity.getEndTime()) {
					if (entity.getDepartType() == ChorusDepartType.I_SING) {
						return myColorT;
					} else if (entity.getDepartType() == ChorusDepartType.HE_SING
							|| entity.getDepartType() == ChorusDepartType.SHE_SING
							|| entity.getDepartType() == ChorusDepartType.IT_SING) {
						return otherColorT;
					} else if (entity.getDepartType() == ChorusDepartType.CHORUS_SING) {
						return chorusColorT;
					}
				}
			}

			return super.getCellNormalColor(cellBeginTime, cellEndTime);

		} else {
			return super.getCellNormalColor(cellBeginTime, cellEndTime);
		}
	}

	/**
	 * Applies the same containment test plus the segment's icon flag, so only flagged segments get
	 * a head; null means nothing is drawn.
	 */
	public Bitmap getHeadBitmap(long cellBeginTime, long cellEndTime) {
		if (!ListUtils.isEmpty(chorusLyricList)) {
			for (ChorusRecordDepartEntity entity : chorusLyricList) {
				if (entity == null) {
					continue;
				}

				if (entity.getStartTime() <= cellBeginTime
						&& cellEndTime <= entity.getEndTime()
						&& entity.getIconFlag()) {
					if (entity.getDepartType() == ChorusDepartType.I_SING) {
						return meBitmap;
					} else if (entity.getDepartType() == ChorusDepartType.HE_SING
							|| entity.getDepartType() == ChorusDepartType.SHE_SING
							|| entity.getDepartType() == ChorusDepartType.IT_SING) {
						return otherBitmap;
					} else if (entity.getDepartType() == ChorusDepartType.CHORUS_SING) {
						return chorusFlagBitmap;
					}
				}
			}

			return null;

		} else {
			return null;
		}
	}

	/**
	 * Scales src to the mask size and draws it over the mask with SRC_IN, so only the mask's
	 * opaque pixels keep the portrait, then centers the result on bg. Returns null when src or bg
	 * is missing, recycled or empty, or when the mask has no size; headMask itself must be
	 * non-null.
	 */
	private Bitmap mergeHeadBitmap(Bitmap src, Bitmap bg) {
		Bitmap bitmap = null;
		if (src != null && !src.isRecycled() && bg != null
				&& !bg.isRecycled() && bg.getWidth() > 0 && bg.getHeight() > 0
				&& headMask.getWidth() > 0 && headMask.getHeight() > 0) {

			// >1、缩放图片
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			Bitmap zoomImage = BitmapUtil.scale(src, headMask.getWidth(),
					headMask.getHeight());
			Bitmap scaledImage = zoomImage;
			// If scaling gives nothing usable, the original src is drawn unscaled from the
			// top-left corner.
			if (scaledImage == null || scaledImage.isRecycled()) {
				scaledImage = src;
			}

			Bitmap bmp = Bitmap.createBitmap(headMask.getWidth(),
					headMask.getHeight(), Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(headMask, 0, 0, null);
			canvas.drawBitmap(scaledImage, 0, 0, paint);

			// 将处理过的人像绘制到背景上
			int srcLeft = (bg.getWidth() - headMask.getWidth()) / 2;
			int srcTop = (bg.getHeight() - headMask.getHeight()) / 2;
			bitmap = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(),
					Bitmap.Config.ARGB_4444);
			Canvas dstCanvas = new Canvas(bitmap);
			dstCanvas.drawBitmap(bg, 0, 0, null);
			dstCanvas.drawBitmap(bmp, srcLeft, srcTop, null);
			// zoomImage is recycled only when it is a separate bitmap from src.
			if (zoomImage != src) {
				zoomImage.recycle();// 回收内存
			}
			// The intermediate masked bitmap is freed; only the composite is returned.
			bmp.recycle();

		}
		return bitmap;
	}

	/**
	 * isPlayingCell is not used, so playing and other cells get the same head.
	 */
	public void drawHeadCell(Canvas canvas, long cellBeginTime, long cellEndTime, int rowIndex, float x,
			float y, boolean isPlayingCell) {
		drawHead(canvas, cellBeginTime, cellEndTime, rowIndex, x, y);
	}

	/**
	 * Draws only when rowIndex is 0, with the head's right edge one head-to-text gap left of x.
	 * Vertically it centers the bitmap on the word height relative to the baseline: with word
	 * height 40 and bitmap height 60, delta is -10, so the top sits at y - 50 plus the baseline
	 * offset.
	 */
	public void drawHead(Canvas canvas, long cellBeginTime, long cellEndTime,
			int rowIndex, float x, float y) {
		Bitmap headBitmap = getHeadBitmap(cellBeginTime, cellEndTime);
		if (headBitmap != null && !headBitmap.isRecycled() && rowIndex == 0) {
			float wordHeight = PaintUtils.getWordHeight(getmPaint());
			float delta = (wordHeight - headBitmap.getHeight()) / 2;
			float bitmapY = y - headBitmap.getHeight() - delta + PaintUtils.getBaselineOffset(getmPaint());
			canvas.drawBitmap(headBitmap, x - headBitmap.getWidth()
					- getHeadImgToTextPadding(), bitmapY, null);
		}
	}

}
