/*
 * Plays a short badge animation on a single image view: the fragment inflates its layout, binds
 * praiseImage in onViewCreated, and playPraiseAnimation runs three stages on it. The image rises
 * while fading in, holds for 1500 ms, sinks back while fading out, and is then cleared and hidden.
 * praiseImage is the only state the stages share, so playPraiseAnimation may only run after the
 * view has been created.
 */
package com.zaltatro.fanxing.mv.animation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.util.anim.AnimationEndListener;
import com.zaltatro.fanxing.R;

public class FxMvPraiseShareAnimationFragment extends BaseFragment {

	/**
	 * Bound in initViews; every animation stage reads it, so it must be set before
	 * playPraiseAnimation is called.
	 */
	private ImageViewCompat praiseImage;

	public FxMvPraiseShareAnimationFragment() {
		if (SupportConfig.hackEnabled)
			System.out.println(Hack.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false; the framework adds the returned view to container
		// itself.
		View view = inflater.inflate(
				R.layout.fx_mv_praise_share_animation_fragment,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void initViews(View view) {
		praiseImage = (ImageViewCompat) view
				.findViewById(R.id.fx_mv_praise_share_IV);
	}

	/**
	 * Placement uses y only, as the image's top margin. Needs an attached activity for getActivity
	 * and getResources, and the image's layout params must be FrameLayout.LayoutParams or the cast
	 * throws.
	 */
	public void playPraiseAnimation(float x, float y, boolean isPraise) {
		// offset is the travel distance shared by the rise and the return, taken from
		// NetworkUtils.dipToPx for 60.
		int offset = NetworkUtils.dipToPx(getActivity(), 60);
		TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0,
				-offset);
		// Final because the listener and the delayed runnable use them after this method has
		// returned.
		final TranslateAnimation animation2 = new TranslateAnimation(0, 0,
				-offset, 0);
		AlphaAnimation animation3 = new AlphaAnimation(0.1F, 1);
		final AlphaAnimation animation4 = new AlphaAnimation(1, 0.1F);
		// When the rise ends, the descent waits 1500 ms; fillAfter on the first set keeps the
		// badge raised and opaque during the wait.
		animation1
				.setAnimationListener(new AnimationEndListener() {
					@Override
					public void onAnimationEnd(final Animation animation) {
						praiseImage.postDelayed(
								new Runnable() {
									{
										if (SupportConfig.hackEnabled)
											System.out.println(Hack.class);
									}

									@Override
									public void run() {
										if (praiseImage != null) {
											// Clearing drops the filled-after first set, so the
											// descent starts from its own start state (-offset,
											// full alpha) instead of stacking on the old
											// transform.
											praiseImage.clearAnimation();
											AnimationSet set = new AnimationSet(
													true);
											set.addAnimation(animation2);
											set.addAnimation(animation4);
											// The set's duration overrides both children's, so the
											// descent also takes 1000 ms.
											set.setDuration(1000);
											praiseImage.startAnimation(set);
										}
									}
								},
								1500);

					}
				});
		// After the descent, the cleanup is posted to the view's queue rather than run inside the
		// animation callback; it releases the drawable and removes the view from layout.
		animation2.setAnimationListener(new AnimationEndListener() {
			{
				if (SupportConfig.hackEnabled)
					System.out.println(Hack.class);
			}

			public void onAnimationEnd(Animation animation) {
				if (praiseImage != null) {
					praiseImage.post(new Runnable() {
						{
							if (SupportConfig.hackEnabled)
								System.out.println(Hack.class);
						}

						@Override
						public void run() {
							praiseImage.setImageDrawable(null);
							praiseImage.setVisibility(View.GONE);
						}
					});
				}
			}
		});

		// isPraise picks the praise drawable; otherwise the share drawable is shown.
		if (isPraise) {
			praiseImage
					.setImageDrawable(getResources().getDrawable(R.drawable.fx_mv_praise_add1));
		} else {
			praiseImage
					.setImageDrawable(getResources().getDrawable(R.drawable.fx_mv_share_add1));
		}
		praiseImage.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) praiseImage
				.getLayoutParams();
		// Example: a y of 500.8 truncates to 500, giving a top margin of 500 - 151 - 51 = 298; a y
		// below 202 gives a negative margin.
		params.topMargin = ((int) y - 151 - 51);
		praiseImage.setLayoutParams(params);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(animation1);
		set.addAnimation(animation3);
		set.setDuration(1000);
		// Holds the last raised, opaque frame after the set ends, until clearAnimation runs in the
		// delayed step.
		set.setFillAfter(true);
		praiseImage.startAnimation(set);
	}
}
