/*
 * Drives the recording page's effect picker. Each reverb and voice-change button is wrapped in an
 * EffectItem and put in one of two lists, and an item's position in its list is the index sent to
 * AudioEffectController. selectEffect is the path for every change: it resets all items, passes
 * the index pair to the controller, then tints and animates the chosen item's check mark. It
 * refuses a choice whose mark is already shown. The listener given to bindClickListeners receives
 * the position-to-view-id maps, and reportEffectSwitch reads the stored pair back to send a
 * statistics event.
 */
package com.zaltatro.ktv.android.record.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.entity.EffectItem;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.HashMap;

public class EffectPanel extends BaseDelegate {
	/**
	 * Shared singleton: selectEffect writes the chosen indices into it and reportEffectSwitch
	 * reads them back.
	 */
	private AudioEffectController effectConfig;
	// 混响
	private EffectItem recordEffect, ktvEffect,
			musicEffect, concertEffect;
	/**
	 * Position here is the reverb index used by selectEffect, by EffectResources' reverb arrays
	 * and by the controller.
	 */
	private ArrayList<EffectItem> reverbList = new ArrayList<EffectItem>();
	// 音效
	private EffectItem harmonyEffect, fantasticEffect,
			electronicEffect, antiphonalEffect, recordPlayerEffect,
			monsterEffect, naughtyEffect, natureEffect;
	/**
	 * Position here is the effect index; an effect index of 0 makes selectEffect act on reverbList
	 * instead of this list.
	 */
	private ArrayList<EffectItem> changeVoiceList = new ArrayList<EffectItem>();
	private final String alphaProperty = "alpha";
	private final String scaleXProperty = "scaleX";
	private final String scaleYProperty = "scaleY";
	/**
	 * Animation end points: scale 1.1 to 1 and alpha 0 to 1 on the way in, reversed on the way
	 * out.
	 */
	float normalScale = 1, enlargedScale = 1.1f, opaqueAlpha = 1,
			transparentAlpha = 0;

	public EffectPanel(KtvBaseFragment mFragment, View root) {
		super(mFragment);
		effectConfig = AudioEffectController.getInstance();
		// Must run before any other call, since every method indexes reverbList and
		// changeVoiceList and both stay empty until it fills them.
		initViews(root);
	}

	public void bindClickListeners(
			RecordPlayFragment.EffectClickListener onChangeClickListener) {
		// With a null listener no button gets a listener here and neither map is sent.
		if (onChangeClickListener != null) {
			// 混响
			HashMap<Integer, Integer> viewIds = new HashMap<Integer, Integer>();
			// Each map ties a list position to that item's image view id; an item listed at
			// several positions gives several keys with the same id.
			int i = 0;
			for (; i < reverbList.size(); i++) {
				viewIds.put(i, reverbList.get(i).imageView.getId());
				reverbList.get(i).imageView.setOnClickListener(onChangeClickListener);
			}
			onChangeClickListener.setReverbViewIds(viewIds);
			// 音效
			HashMap<Integer, Integer> changeViewIds = new HashMap<Integer, Integer>();
			for (i = 0; i < changeVoiceList.size(); i++) {
				changeViewIds.put(i, changeVoiceList.get(i).imageView.getId());
				changeVoiceList.get(i).imageView.setOnClickListener(onChangeClickListener);
			}
			onChangeClickListener.setChangeViewIds(changeViewIds);
		}
	}

	private void initViews(View root) {
		recordEffect = new EffectItem(root,
				R.id.ktv_record_img,
				R.id.ktv_effect_check_record,
				R.id.ktv_effect_record_txt);
		ktvEffect = new EffectItem(root,
				R.id.ktv_ktv_img, R.id.ktv_effect_check_ktv,
				R.id.ktv_effect_ktv_txt);

		musicEffect = new EffectItem(root,
				R.id.ktv_music_img, R.id.ktv_effect_check_music,
				R.id.ktv_effect_music_txt);

		concertEffect = new EffectItem(root,
				R.id.ktv_concert_img,
				R.id.ktv_effect_check_concert,
				R.id.ktv_effect_concert_txt);

		harmonyEffect = new EffectItem(root,
				R.id.ktv_harmony_img,
				R.id.ktv_effect_check_harmony,
				R.id.ktv_effect_harmony_txt);

		fantasticEffect = new EffectItem(root,
				R.id.ktv_fantastic_img,
				R.id.ktv_effect_check_fantastic,
				R.id.ktv_effect_fantastic_txt);
		electronicEffect = new EffectItem(root,
				R.id.ktv_electronic_img,
				R.id.ktv_effect_check_electronic,
				R.id.ktv_effect_electronic_txt);
		antiphonalEffect = new EffectItem(root,
				R.id.ktv_antiphonal_img,
				R.id.ktv_effect_check_antiphonal,
				R.id.ktv_effect_antiphonal_txt);
		recordPlayerEffect = new EffectItem(root,
				R.id.ktv_recordplayer_img,
				R.id.ktv_effect_check_recordplayer,
				R.id.ktv_effect_recordplayer_txt);

		monsterEffect = new EffectItem(root,
				R.id.ktv_monster_img,
				R.id.ktv_effect_check_monster,
				R.id.ktv_effect_monster_txt);
		naughtyEffect = new EffectItem(root,
				R.id.ktv_naughty_img,
				R.id.ktv_effect_check_naughty,
				R.id.ktv_effect_naughty_txt);
		natureEffect = new EffectItem(root,
				R.id.ktv_nature_img,
				R.id.ktv_effect_check_nature,
				R.id.ktv_effect_nature_txt);

		// 这里把音效和混响的item分别放到一个list中，方便操作
		reverbList.add(natureEffect);
		reverbList.add(recordEffect);
		reverbList.add(ktvEffect);
		reverbList.add(musicEffect);
		reverbList.add(concertEffect);

		// natureEffect sits at position 0 here and in reverbList, and again at positions 4 and 5,
		// so those positions share one set of views and one view id.
		changeVoiceList.add(natureEffect);
		changeVoiceList.add(recordPlayerEffect);
		changeVoiceList.add(naughtyEffect);
		changeVoiceList.add(monsterEffect);
		changeVoiceList.add(natureEffect);// 占位
		changeVoiceList.add(natureEffect);
		changeVoiceList.add(harmonyEffect);
		changeVoiceList.add(fantasticEffect);
		changeVoiceList.add(electronicEffect);
		changeVoiceList.add(antiphonalEffect);

	}

	/**
	 * Returns false without touching any view when reverbIndex is at or past reverbList's size,
	 * when effectIndex is 0 and that reverb's mark is visible, when effectIndex is at or past
	 * changeVoiceList's size, or when a non-zero effect's mark is visible. Otherwise returns true;
	 * for example selectEffect(2, 0) lights ktvEffect and selectEffect(1, 6) lights harmonyEffect,
	 * and each sends its pair to the controller.
	 */
	public boolean selectEffect(int reverbIndex, int effectIndex) {
		if (reverbIndex >= reverbList.size()
				|| (effectIndex == 0 && reverbList.get(reverbIndex).checkView
						.getVisibility() == View.VISIBLE)) {
			return false;
		} else if (effectIndex >= changeVoiceList.size()
				|| (effectIndex != 0 && changeVoiceList.get(effectIndex).checkView
						.getVisibility() == View.VISIBLE)) {
			return false;
		} else {
			// Resetting first clears every highlight, so only the item chosen below ends up
			// highlighted.
			resetEffectViews();
			if (effectIndex == 0) {//选择混响
				reverbList.get(reverbIndex).imageView
						.setBackgroundResource(EffectResources.reverbSelectedBackgrounds[reverbIndex]);
				reverbList.get(reverbIndex).textView.setTextColor(Color.WHITE);
				effectConfig.setReverbAndEffect(reverbIndex, effectIndex);
				updateEffectBackground(reverbIndex, effectIndex);
				// Shown here and not only in animateIn's end callback, because an INVISIBLE view
				// would not draw its fade-in.
				reverbList.get(reverbIndex).checkView.setVisibility(View.VISIBLE);

				animateIn(reverbList.get(reverbIndex).checkView);

			} else {//选择音效
				// The background is looked up by the same position, so changeSelectedBackgrounds
				// needs an entry for every position up to 9.
				changeVoiceList.get(effectIndex).imageView
						.setBackgroundResource(EffectResources.changeSelectedBackgrounds[effectIndex]);
				changeVoiceList.get(effectIndex).textView.setTextColor(Color.WHITE);
				effectConfig.setReverbAndEffect(reverbIndex, effectIndex);
				updateEffectBackground(reverbIndex, effectIndex);
				changeVoiceList.get(effectIndex).checkView.setVisibility(View.VISIBLE);

				animateIn(changeVoiceList.get(effectIndex).checkView);
			}
			return true;
		}
	}

	/** 重置界面，默认未选中 **/
	private void resetEffectViews() {
		// Visible marks fade out and only become INVISIBLE when their animation ends; others are
		// hidden at once. The default background arrays are indexed by position, so each needs at
		// least as many entries as its list.
		for (int effect = 0; effect < reverbList.size(); effect++) {
			if(reverbList.get(effect).checkView.getVisibility()==View.VISIBLE)
			{
				animateOut(reverbList.get(effect).checkView);
			}
			else
			{
				reverbList.get(effect).checkView.setVisibility(View.INVISIBLE);
			}
			// 设置为默认背景
			reverbList.get(effect).imageView
					.setBackgroundResource(EffectResources.reverbDefaultBackgrounds[effect]);
			// 恢复默认文字颜色
			reverbList
					.get(effect).textView
					.setTextColor(activity.getResources().getColor(
							R.color.ktv_record_effect_text_default));
		}
		for (int effect = 0; effect < changeVoiceList.size(); effect++) {
			if(changeVoiceList.get(effect).checkView.getVisibility()==View.VISIBLE)
			{
				animateOut(changeVoiceList.get(effect).checkView);
			}else
			{
				changeVoiceList.get(effect).checkView.setVisibility(View.INVISIBLE);
			}

			// 设置为默认背景
			changeVoiceList.get(effect).imageView
					.setBackgroundResource(EffectResources.changeDefaultBackgrounds[effect]);
			// 恢复默认文字颜色
			changeVoiceList
					.get(effect).textView
					.setTextColor(activity.getResources().getColor(
							R.color.ktv_record_effect_text_default));
		}

	}

	/**
	 * 选中后更新背景
	 */
	public void updateEffectBackground(int reverbIndex, int effectIndex) {
		// Loads the normal background, tints it through SkinManager's color filter and sets it
		// behind the chosen check mark. Effect index 0 takes the reverb color and item; any other
		// value takes the change color and item.
		Drawable mBackground = context.getResources().getDrawable(R.drawable.ktv_record_effect_bg_normal);
		// Indices past the color arrays fall back to the last entry: with five reverb colors, a
		// reverbIndex of 7 becomes 4, and reverbList.get(4) then receives the tinted background.
		if (reverbIndex >= EffectResources.reverbColors.length) {
			reverbIndex = EffectResources.reverbColors.length - 1;
		}
		if(effectIndex>=EffectResources.changeColors.length)
		{
			effectIndex = EffectResources.changeColors.length - 1;
		}
		int color = 0;
		
		if (effectIndex == 0) {
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
			// every color entry must be a valid color string.
			color = Color.parseColor(EffectResources.reverbColors[reverbIndex]);
			if(mBackground != null){ 
	            mBackground.setColorFilter(SkinManager.getInstance().getColorFilter(color));  
	        } 
	         
			reverbList.get(reverbIndex).checkView.setBackgroundDrawable(mBackground);

		} else {
			color = Color.parseColor(EffectResources.changeColors[effectIndex]);
			if(mBackground!=null)
			{
				mBackground.setColorFilter(SkinManager.getInstance().getColorFilter(color));
			}
			changeVoiceList.get(effectIndex).checkView.setBackgroundDrawable(mBackground);
		}
	}

	/**
	 * Scale and alpha run together for 200 ms; the end callback sets VISIBLE again and clears any
	 * view animation.
	 */
	private void animateIn(final View view) {
		ObjectAnimator scaleDownAnimatorX = ObjectAnimator.ofFloat(view,
				scaleXProperty, enlargedScale, normalScale);

		ObjectAnimator scaleDownAnimatorY = ObjectAnimator.ofFloat(view,
				scaleYProperty, enlargedScale, normalScale);

		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view,
				alphaProperty, transparentAlpha, opaqueAlpha);

		scaleDownAnimatorX.setDuration(200);
		scaleDownAnimatorY.setDuration(200);
		alphaAnimator.setDuration(200);

		final AnimatorSet scaleDownAnimator = new AnimatorSet();
		scaleDownAnimator.play(scaleDownAnimatorX).with(scaleDownAnimatorY)
				.with(alphaAnimator);

		scaleDownAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.VISIBLE);
				view.clearAnimation();

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		
		scaleDownAnimator.start();
		
	}

	/**
	 * Mirrors animateIn: the view grows to 1.1 and fades to 0, then is hidden. It keeps alpha 0
	 * and scale 1.1 afterwards, which are animateIn's start values.
	 */
	private void animateOut(final View view) {
		ObjectAnimator scaleDownAnimatorX = ObjectAnimator.ofFloat(view,
				scaleXProperty, normalScale, enlargedScale);

		ObjectAnimator scaleDownAnimatorY = ObjectAnimator.ofFloat(view,
				scaleYProperty, normalScale, enlargedScale);

		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view,
				alphaProperty, opaqueAlpha, transparentAlpha);

		scaleDownAnimatorX.setDuration(200);
		scaleDownAnimatorY.setDuration(200);
		alphaAnimator.setDuration(200);

		final AnimatorSet scaleDownAnimator = new AnimatorSet();
		scaleDownAnimator.play(scaleDownAnimatorX).with(scaleDownAnimatorY)
				.with(alphaAnimator);

		scaleDownAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.INVISIBLE);
				view.clearAnimation();

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		
		scaleDownAnimator.start();
		
	}

	/**
	 * Only false has an effect: the antiphonal button then shows a toast instead of selecting.
	 * True keeps the current listener, so the shared listener returns only through
	 * bindClickListeners, and a later bindClickListeners call replaces the toast.
	 */
	public void updateAntiphonalClickable(boolean isEnabled) {
		if(antiphonalEffect != null){
			if (!isEnabled) {
				antiphonalEffect.imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ToastUtils.showToast(context, "此伴奏不支持帮帮唱音效");

					}
				});
			}
		}
	}
	
	/**
	 * Maps the stored pair to one trigger code. With effect 0: reverb 0 gives 1, reverb 1 to 3
	 * give 2 to 4, and reverb 4 or more gives reverb plus 5 (4 gives 9). Any non-zero effect gives
	 * effect plus 6 (6 gives 12).
	 */
	public void reportEffectSwitch() {
		int effectIndex = effectConfig.getEffectValue();
		int voiceIndex = effectConfig.getReverbValue();

		int trigger = -1;

		if (effectIndex == 0) {
			if (voiceIndex == 0) {
				trigger = 1;
			} else if (voiceIndex < 4) {
				trigger = voiceIndex + 1;
			} else {
				trigger = voiceIndex + 5;
			}
		} else {
			trigger = effectIndex + 6;
		}
		KtvStatistics.onEvent(context,
				"ktv_toningpage_click_originalsound_switch", trigger + "");
	}
}
