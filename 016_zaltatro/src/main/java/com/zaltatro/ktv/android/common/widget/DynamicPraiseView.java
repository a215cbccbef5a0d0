/*
 * Shows a praise icon inside a LinearLayout: the praised look disables the view and tints the icon
 * with the skin highlight filter, and the unpraised look re-enables it and clears the tint.
 * setOnClickListener keeps the caller's listener and registers this view instead. Its onClick runs
 * that listener first and then, only if the user is logged in and the network is connected,
 * switches to praised and plays the praise animation.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.R;

public class DynamicPraiseView extends LinearLayout implements
		View.OnClickListener {
	private ImageView imageView;
	private Context mContext;
	private View.OnClickListener listener;
	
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
		this.imageView = new ImageView(this.mContext);

		setPraise(false);
		addView(this.imageView);
	}

	public void setPraise(boolean isPraise) {
		if (isPraise)
			setPraised();
		else
			setNoPraise();
	}

	private void setPraised() {
		// A disabled view no longer reaches onClick, so a praised view cannot be tapped into
		// praise again until setPraise(false).
		setEnabled(false);
		this.imageView
				.setImageResource(R.drawable.ktv_dynamic_btn_praised_icon);
		this.imageView.setColorFilter(SkinManager.getHighlightColorFilter());
	}

	private void setNoPraise() {
		setEnabled(true);
		this.imageView
				.setImageResource(R.drawable.ktv_dynamic_btn_no_praise_icon);
		this.imageView.setColorFilter(null);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener1) {
		this.listener = listener1;

		super.setOnClickListener(this);
	}

	public void showPraiseAnim() {
		clearAnimation();

		Animation animation = AnimationUtils.loadAnimation(this.mContext,
				R.anim.ktv_praise_animation);
		animation.setFillAfter(false);
		this.imageView.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a tap does nothing at all, including the praise switch.
		if (this.listener != null) {
			this.listener.onClick(v);
			if (UserSession.isLoggedIn() && NetworkUtils.isNetworkConnected(this.mContext)) {
				setPraised();
				showPraiseAnim();
			}
		}
	}
}
