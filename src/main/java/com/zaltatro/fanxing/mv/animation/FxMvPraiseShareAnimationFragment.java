/*
 * Slides a praise or share badge up while fading it in, holds it, then slides it back down while
 * fading it out, and finally hides it. The fragment inflates its layout and binds the single image
 * view in onViewCreated, so playAnimation can only be called once the view exists. The return leg
 * is chained from the end of the rising translation through a delayed post on the image view, and
 * the final hide is chained from the end of the return translation.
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
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener;

public class FxMvPraiseShareAnimationFragment extends BaseFragment {

	private ImageViewCompat shareImage;

	public FxMvPraiseShareAnimationFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_mv_praise_share_animation_fragment, container, false);
	}
		
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void bindViews(View view){
		shareImage = (ImageViewCompat)view.findViewById(R.id.fx_mv_praise_share_IV);
	}
	public void playAnimation(float x, float y, boolean isPraise ){
		// Rise height in pixels, from 60 via dpToPx against the activity, so the fragment must be
		// attached when this runs.
		final int distance = NetworkUtils.dpToPx(getActivity(), 60.0f);
		TranslateAnimation outAnim = new TranslateAnimation(0, 0, 0, -distance);
		// Starts at -distance so the return leg begins exactly where the rise left the image.
		final TranslateAnimation backAnim = new TranslateAnimation(0, 0, -distance, 0);
		final AlphaAnimation aniIn = new AlphaAnimation(0.1f, 1f);
		final AlphaAnimation backIn = new AlphaAnimation(1f, 0.1f);
		
		outAnim.setAnimationListener(new SimpleAnimationListener(){
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (shareImage != null) {
					// Waits 1500 ms after the rise ends, then clears the held animation and plays
					// the return over 1000 ms.
					shareImage.postDelayed(new Runnable() {
						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}
						
						@Override
						public void run() {
							if (shareImage != null) {
								shareImage.clearAnimation();
								AnimationSet backSet = new AnimationSet(true);
								backSet.addAnimation(backAnim);
								backSet.addAnimation(backIn);
								backSet.setDuration(1000);
								shareImage.startAnimation(backSet); 
							}
						}
					}, 1500);
				}
			};
		});
		backAnim.setAnimationListener(new SimpleAnimationListener(){
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (shareImage != null) {
					// Clearing the drawable and setting GONE leaves the view hidden until the next
					// playAnimation call.
					shareImage.post(new Runnable() {
						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}
						
						@Override
						public void run() {
							shareImage.setImageDrawable(null);
							shareImage.setVisibility(View.GONE);
						}
					});
				}
			};
		});
		if (isPraise) {
			shareImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_mv_praise_add1));
		} else {
			shareImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_mv_share_add1));
		}
		shareImage.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shareImage.getLayoutParams();
		// Positions the image from the touch y less 202 px, so y = 500 gives a top margin of 298;
		// the cast requires a FrameLayout parent.
		params.topMargin = (int) y - 202;
		shareImage.setLayoutParams(params);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(outAnim);
		set.addAnimation(aniIn);
		set.setDuration(1000);
		// Keeps the image risen and opaque until the delayed return clears the animation.
		set.setFillAfter(true);
		shareImage.startAnimation(set);
	}
	
	
}
