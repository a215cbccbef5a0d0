/*
 * Shows a horizontal row of star views in a LinearLayout, where a child's index is its star number
 * minus one. setStar fills the stars, draws one half star for a fraction and empties the rest.
 * When clicking is enabled, tapping a star sets the rating to that star and notifies the listener.
 * Star rows are built either as plain ImageViews or as inflated layouts that also hold explosion
 * and water-wave views. Several animation methods move, scale or hide every child, or play an
 * effect on the last child.
 */
package com.zaltatro.ktv.android.common.widget.seekbar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.match.widget.ExplosionView;
import com.zaltatro.ktv.android.match.widget.WaterWaveView;
import com.zaltatro.common.utils.NetworkUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class KtvRatingBar extends LinearLayout {
	private Context mContext;
	/**
	 * Number of stars, and also the upper bound that setStar uses to clamp and to empty the
	 * remaining stars; it must match the current child count.
	 */
	private int starCount;// star数量
	private Drawable starEmptyDrawable; // star的空状态效果
	private Drawable starHalfDrawable; // star的半颗星状态效果
	private Drawable starFillDrawable; // star的一颗星状态效果
	private float starImageSize; // star的图片大小
	private float starMarginRight;
	/**
	 * Gates rating changes made by taps; programmatic setStar calls ignore it.
	 */
	private boolean mClickable;

	private OnRatingChangeListener onRatingChangeListener;

	public void setStarHalfDrawable(Drawable starHalfDrawable) {
		this.starHalfDrawable = starHalfDrawable;
	}

	public void setOnRatingChangeListener(
			OnRatingChangeListener onRatingChangeListener) {
		this.onRatingChangeListener = onRatingChangeListener;
	}

	public void setmClickable(boolean mClickable) {
		this.mClickable = mClickable;
	}

	/** 回调接口 */
	public interface OnRatingChangeListener {
		void onRatingChange(int ratingCount);
	}

	public void setStarFillDrawable(Drawable starFillDrawable) {
		this.starFillDrawable = starFillDrawable;
	}

	public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
		this.starEmptyDrawable = starEmptyDrawable;
	}

	public void setStarImageSize(float starImageSize) {
		this.starImageSize = starImageSize;
	}

	public float getStarMarginRight() {
		return starMarginRight;
	}

	/**
	 * Reads size, count, margin, drawables and clickability from XML attributes, with defaults of
	 * 20 px, 5 stars, no margin and clickable. It then builds the stars at once.
	 */
	public KtvRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.KtvRatingBar);
		starImageSize = mTypedArray.getDimension(
				R.styleable.KtvRatingBar_ktv_starImageSize, 20.0F);
		starCount = mTypedArray.getInteger(
				R.styleable.KtvRatingBar_ktv_starCount, 5);
		starMarginRight = mTypedArray.getDimension(
				R.styleable.KtvRatingBar_ktv_starMarginRight, 0.0F);

		starEmptyDrawable = mTypedArray
				.getDrawable(R.styleable.KtvRatingBar_ktv_starEmpty);
		starFillDrawable = mTypedArray
				.getDrawable(R.styleable.KtvRatingBar_ktv_starFill);
		mClickable = mTypedArray.getBoolean(
				R.styleable.KtvRatingBar_ktv_clickable, true);
		mTypedArray.recycle();

		for (int i = 0; i < starCount; i++) {
			ImageView imageView = getStarImageView(context, attrs);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mClickable) {
						// The star index is looked up at click time with indexOfChild, so the
						// listener receives a rating from 1 to starCount.
						setStar(indexOfChild(v) + 1);
						if (onRatingChangeListener != null) {
							onRatingChangeListener
									.onRatingChange(indexOfChild(v) + 1);
						}
					}
				}
			});
			addView(imageView);

		}
	}

	/**
	 * Builds no stars and leaves the fill and half drawables unset, so setStarTotalCount and the
	 * drawable setters are needed before setStar.
	 */
	public KtvRatingBar(Context context) {
		super(context);
		this.mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
		starMarginRight = NetworkUtils.dipToPx(mContext, 3.0F);
		starEmptyDrawable = getResources().getDrawable(
				R.drawable.ktv_match_rating_star_full);
		mClickable = false;
	}

	private ImageView getStarImageView(Context context, AttributeSet attrs) {
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
				Math.round(starImageSize), Math.round(starImageSize));
		para.setMargins(0, 0, (int) starMarginRight, 0);
		imageView.setLayoutParams(para);
		imageView.setPadding(0, 0, 0, 0);
		// setStar finds the image through this tag. A plain ImageView matches its own tag, so the
		// same lookup also works for the inflated animated children.
		imageView.setTag("imageview");
		imageView.setImageDrawable(starEmptyDrawable);
		imageView.setMaxWidth(10);
		imageView.setMaxHeight(10);
		return imageView;
	}

	/**
	 * Rebuilds all children as plain ImageViews, which also drops any rating shown so far.
	 */
	public void setStarTotalCount(int starCount) {
		this.starCount = starCount;
		if (getChildCount() > 0) {
			removeAllViews();
		}
		for (int i = 0; i < starCount; i++) {
			View view = getStarImageView(mContext, null);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mClickable) {
						setStar(indexOfChild(v) + 1);
						if (onRatingChangeListener != null) {
							onRatingChangeListener
									.onRatingChange(indexOfChild(v) + 1);
						}
					}
				}
			});
			addView(view);
		}
	}

	public void setStar(float lightStarCount) {
		int fint = (int) lightStarCount;
		// Subtracting through decimal strings gives the exact fraction, for example 3.7 minus 3 is
		// 0.7, without the float error that direct subtraction could bring.
		BigDecimal b1 = new BigDecimal(Float.toString(lightStarCount));
		BigDecimal b2 = new BigDecimal(Integer.toString(fint));
		float fPoint = b1.subtract(b2).floatValue();

		float f;
		// The whole-star count is clamped into 0 to starCount before any stars are filled.
		if (fint > starCount) {
			f = starCount;
		} else {
			f = fint;
		}
		if (f < 0) {
			f = 0;
		}

		for (int i = 0; i < f; i++) {

			ImageView imageview = (ImageView) getChildAt(i).findViewWithTag(
					"imageview");
			if (imageview != null) {
				imageview.setImageDrawable(starFillDrawable);
			}
		}

		// Example with 5 stars and a rating of 2.5: stars 0 and 1 are filled, star 2 gets the half
		// drawable, and the loop empties stars 4 and 3.
		if (fPoint > 0) {
			ImageView imageview = (ImageView) getChildAt(fint).findViewWithTag(
					"imageview");
			if (null != imageview) {
				imageview.setImageDrawable(starHalfDrawable);
			}
			for (int i = starCount - 1; i >= f + 1; i--) {
				ImageView imageview1 = (ImageView) getChildAt(i).findViewWithTag(
						"imageview");
				if (null != imageview1) {
					imageview1.setImageDrawable(starEmptyDrawable);
				}
			}
		} else {
			// With no fraction, every star from index f to the end is emptied, so lowering the
			// rating clears stars that were filled before.
			for (int i = starCount - 1; i >= f; i--) {
				ImageView imageview = (ImageView) getChildAt(i).findViewWithTag(
						"imageview");
				if (null != imageview) {
					imageview.setImageDrawable(starEmptyDrawable);
				}
			}
		}
	}

	public void setStarTotalCount(int starCount, boolean animate) {
		this.starCount = starCount;
		if (getChildCount() > 0) {
			removeAllViews();
		}
		for (int i = 0; i < starCount; i++) {
			View view = getAnimateStarImageView(mContext);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mClickable) {
						setStar(indexOfChild(v) + 1);
						if (onRatingChangeListener != null) {
							onRatingChangeListener
									.onRatingChange(indexOfChild(v) + 1);
						}
					}
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first star gets the margin on its left. Every later star has a left margin of
			// the margin minus 18 dp, which pulls it back over the previous one.
			lp.leftMargin = i == 0 ? (int) starMarginRight
					: (int) (-NetworkUtils.dipToPx(mContext, 18.0F) + starMarginRight );
			addView(view, lp);
		}
	}

	private View getAnimateStarImageView(Context context) {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = li.inflate(
				R.layout.ktv_match_start_animate_level, null);
		// The inflated layout must contain a view tagged "imageview"; it gets the same empty
		// drawable and padding as the plain stars.
		ImageView imageView = (ImageView) view.findViewWithTag("imageview");
		imageView.setImageDrawable(starEmptyDrawable);
		imageView.setMaxWidth(10);
		imageView.setMaxHeight(10);
		imageView.setPadding(0, 0, 0, 0);
		return view;
	}

	public void startExplosion() {
		int count = getChildCount();
		if (count > 0) {
			// Only the last child is used, and it must be an inflated layout that holds a view
			// tagged "explosionview".
			ExplosionView explosionView = (ExplosionView) getChildAt(count - 1)
					.findViewWithTag("explosionview");
			explosionView.setVisibility(View.VISIBLE);
			explosionView.startExplosion();
		}
	}

	public void startWave() {
		int count = getChildCount();
		if (count > 0) {
			WaterWaveView waterWaveView = (WaterWaveView) getChildAt(count - 1)
					.findViewWithTag("waterwaveview");
			waterWaveView.setVisibility(View.VISIBLE);
			waterWaveView.setStartOffset(-100);
			waterWaveView.start();
		}
	}

	/**
	 * Returns the last child after changing its visibility, or null when there are no stars.
	 */
	public View setLastViewVisibility(int visibility) {
		View view = null;
		int count = getChildCount();
		if (count > 0) {
			view = getChildAt(count - 1);
			view.setVisibility(visibility);
		}
		return view;
	}

	public void startTranzToPostion(int position) {
		int[] location = new int[2];
		for (int i = 0; i < getChildCount(); i++) {
			final View view = getChildAt(i);
			view.getLocationOnScreen(location);

			PropertyValuesHolder pvhSx = PropertyValuesHolder.ofFloat("scaleX",
					1.0f, 0.3f);
			PropertyValuesHolder pvhSy = PropertyValuesHolder.ofFloat("scaleY",
					1.0f, 0.3f);

			PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(
					"translationX",
					0,
					-(location[0] - position + (float) view.getWidth() * 0.65f));
			ObjectAnimator transAnimator = ObjectAnimator
					.ofPropertyValuesHolder(view, pvhSx, pvhSy, pvhX)
					.setDuration(500);
			transAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float fraction = animation.getAnimatedFraction();
							// The child is hidden once 45% of the 500 ms animation has passed, so
							// it vanishes before it reaches the target.
							if (fraction > 0.45f) {
								view.setVisibility(View.INVISIBLE);
							}
						}
					});
			transAnimator.start();
		}
	}

	public void startFromSmallToBig() {
		for (int i = 0; i < getChildCount(); i++) {
			final View view = getChildAt(i);
			view.setVisibility(View.INVISIBLE);
			PropertyValuesHolder pvhSx = PropertyValuesHolder.ofFloat("scaleX",
					0.3f, 1.0f);
			PropertyValuesHolder pvhSy = PropertyValuesHolder.ofFloat("scaleY",
					0.3f, 1.0f);
			PropertyValuesHolder pvhX = PropertyValuesHolder
					.ofFloat(
							"translationX",
							-i
									* (NetworkUtils.dipToPx(mContext, 15.0F) + getStarMarginRight()),
							0);
			ObjectAnimator transAnimator = ObjectAnimator
					.ofPropertyValuesHolder(view, pvhSx, pvhSy, pvhX)
					.setDuration(300);
			transAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float fraction = animation.getAnimatedFraction();
							if (fraction > 0.45f) {
								view.setVisibility(View.VISIBLE);
							}
						}
					});
			transAnimator.start();
		}
	}

	/**
	 * 从上飞入
	 */
	public void startStarFromTop() {
		AnimatorSet animatorSet = new AnimatorSet();
		List<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
					"translationY", -view.getHeight(), 0);
			ObjectAnimator transAnimator = ObjectAnimator
					.ofPropertyValuesHolder(view, pvhY).setDuration(300);
			transAnimator.setStartDelay(i * 100);
			animators.add(transAnimator);
		}
		animatorSet.playTogether(animators);
		animatorSet.start();
	}

	/**
	 * 向底部飞出
	 */
	public void startStarToBottom() {
		AnimatorSet animatorSet = new AnimatorSet();
		List<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
					"translationY", 0, view.getHeight());
			ObjectAnimator transAnimator = ObjectAnimator
					.ofPropertyValuesHolder(view, pvhY).setDuration(300);
			transAnimator.setStartDelay(i * 100);
			animators.add(transAnimator);
		}
		animatorSet.playTogether(animators);
		animatorSet.start();
	}
}
