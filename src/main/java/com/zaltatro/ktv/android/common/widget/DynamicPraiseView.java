/*
 * Praise (like) button holding one icon image: it shows a praised or not-praised icon tinted from
 * the current skin. On a click it forwards to the caller's listener and then, if the user is
 * logged in and the network is up, switches itself to praised and plays the praise animation. Once
 * praised the view is disabled, so further taps produce no clicks, and updateSkin redraws the
 * current state with the new skin colours.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;

/**
 * 动态点赞的view
 */
public class DynamicPraiseView extends LinearLayout implements View.OnClickListener, SkinWidget {

	/**
	 * 是否已点赞
	 */
	private boolean mIsPraise = false;

	private Context mContext;
	private OnClickListener listener;

	private ImageView imageView;

	public DynamicPraiseView(Context context) {
		super(context);
		init(context);
	}

	public DynamicPraiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		imageView = new ImageView(mContext);
		setPraise(false);
		addView(imageView);
	}

	/**
	 * The state is stored first so that updateSkin can replay it later.
	 */
	public void setPraise(boolean isPraise) {
		mIsPraise = isPraise;
		if (isPraise) {
			setPraised();
		} else {
			setNoPraise();
		}

	}

	/**
	 * 设置成已点赞状态的view
	 */
	private void setPraised() {
		setEnabled(false);
		imageView.setImageResource(R.drawable.ktv_dynamic_btn_praised_icon);

		int pressedColor = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
		
		ColorFilter pressedColorFilter = SkinManager.getInstance().getColorFilter(pressedColor );
		imageView.setColorFilter(pressedColorFilter);
	}

	/**
	 * 设置成未点赞状态的view
	 */
	private void setNoPraise() {
		setEnabled(true);
		imageView.setImageResource(R.drawable.ktv_dynamic_btn_no_praise_icon);

		int normalColor = SkinManager.getInstance().getColor(SkinColor.NORMAL_ICON);
		ColorFilter normalColorFilter = SkinManager.getInstance().getColorFilter(normalColor);
		imageView.setColorFilter(normalColorFilter);

	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.listener = l;
		super.setOnClickListener(this);
	}

	/**
	 * 播放点赞动画
	 */
	public void showPraiseAnim() {
		clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.ktv_praise_animation);
		// The animation runs on the image, and with fill-after off the icon returns to its normal
		// transform when the animation ends.
		animation.setFillAfter(false);
		imageView.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
			// 已登录，且联网后，才执行点赞动画
			if (UserSession.isLoggedIn() && NetworkUtils.isNetworkAvailable(mContext)) {
				setPraise(true);
				showPraiseAnim();
			}

		}
	}

	public void updateSkin() {
		setPraise(mIsPraise) ;
	}

}
