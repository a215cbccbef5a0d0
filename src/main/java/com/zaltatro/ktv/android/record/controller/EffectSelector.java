/*
 * Keeps a row of five sound-effect choices as a single-selection group. bindViews collects the
 * five labels and their check marks into two parallel lists by position, and each label's default
 * click handler passes its position to selectEffect. selectEffect logs a statistics event for the
 * chosen index, puts every entry back to the unselected look, then marks the chosen one with the
 * skin color and filter and stores the index in the shared AudioSettings. A screen can replace the
 * default handlers with its own through setClickListeners(listeners).
 */
package com.zaltatro.ktv.android.record.controller;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;

/**
 * 選擇音效
 * 
 */
public class EffectSelector extends com.zaltatro.ktv.android.common.delegate.BaseDelegate{

	@SuppressWarnings("unused")
	private View root;

	private TextView effectText1;
	private TextView effectText2;
	private TextView effectText3;
	private TextView effectText4;
	private TextView effectText5;

	private View checkLayout1;
	private View checkLayout2;
	private View checkLayout3;
	private View checkLayout4;
	private View checkLayout5;

	/**
	 * Index i in effectTexts and index i in checkLayouts belong to the same effect. selectEffect
	 * relies on both lists having the same length.
	 */
	private ArrayList<TextView> effectTexts = new ArrayList<TextView>();
	private ArrayList<View> checkLayouts = new ArrayList<View>();

	public EffectSelector(KtvBaseFragment mFragment,View root) {
		super(mFragment);
		this.root = root;
		// bindViews must run before setClickListeners(), because that loop walks the list
		// bindViews fills.
		bindViews(root);
		setClickListeners();
	}
	
	/** 綁定點擊事件 **/
	private void setClickListeners(){
		// Each listener captures its own position, so the fourth label always calls
		// selectEffect(3).
		for (int i = 0; i < effectTexts.size(); i++) {
			TextView text = effectTexts.get(i);
			text.setOnClickListener(new EffectClickListener(i));
		}
	}

	/** 綁定視圖 **/
	public void bindViews(View root) {
		effectText1 = (TextView) root
				.findViewById(R.id.effect1_text);
		effectText2 = (TextView) root
				.findViewById(R.id.effect2_text);
		effectText3 = (TextView) root
				.findViewById(R.id.effect3_text);
		effectText4 = (TextView) root
				.findViewById(R.id.effect4_text);
		effectText5 = (TextView) root
				.findViewById(R.id.effect5_text);
		checkLayout1 = root
				.findViewById(R.id.effect1_check_layout);
		checkLayout2 = root
				.findViewById(R.id.effect2_check_layout);
		checkLayout3 = root
				.findViewById(R.id.effect3_check_layout);
		checkLayout4 = root
				.findViewById(R.id.effect4_check_layout);
		checkLayout5 = root
				.findViewById(R.id.effect5_check_layout);
		// Every call appends five more entries, and the lists are never cleared.
		effectTexts.add(effectText1);
		effectTexts.add(effectText2);
		effectTexts.add(effectText3);
		effectTexts.add(effectText4);
		effectTexts.add(effectText5);
		checkLayouts.add(checkLayout1);
		checkLayouts.add(checkLayout2);
		checkLayouts.add(checkLayout3);
		checkLayouts.add(checkLayout4);
		checkLayouts.add(checkLayout5);
	}

	/** The screen's own listener of each effect, by its index, in place of the panel's. */
	public void setClickListeners(View.OnClickListener[] listeners) {
		// The loop stops at the shorter of the two. With three listeners, only the first three
		// labels change and the last two keep the default handler.
		for (int i = 0; i < effectTexts.size() && i < listeners.length; i++) {
			effectTexts.get(i).setOnClickListener(listeners[i]);
		}
	}

	/** The effects share the panel's width equally. */
	public void layoutEffects(View root) {
		for (TextView text : effectTexts) {
			// Labels whose parent is not a LinearLayout are left untouched. A width of 0 with a
			// weight of 1 gives each label an equal share of the free width.
			if (text.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams) {
				android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) text.getLayoutParams();
				params.width = 0;
				params.weight = 1;
				text.setLayoutParams(params);
			}
		}
	}

	class EffectClickListener implements View.OnClickListener{

		int effectIndex = 0;
		
		public EffectClickListener(int effectIndex) {
			this.effectIndex = effectIndex;
		}
		
		@Override
		public void onClick(View v) {
			selectEffect(effectIndex);
		}
		
	}
	
	/** 選擇音效 **/
	public void selectEffect(int effectIndex) {
		//用户切换音效的统计
		if(effectIndex == 0){
			KtvStatistics.onEvent(context,"ktv_natural_mix");
		}else if(effectIndex == 1){
			KtvStatistics.onEvent(context,"ktv_fresh_mix");
		}else if(effectIndex == 2){
			KtvStatistics.onEvent(context,"ktv_comfort_mix");
		}else if(effectIndex == 3){
			KtvStatistics.onEvent(context,"ktv_hearty_mix");
		}else if(effectIndex == 4){
			KtvStatistics.onEvent(context,"ktv_bold_mix");
		}		
		
		// All five entries are cleared first so that exactly one looks selected afterwards. An
		// index outside 0–4 logs no event and then throws at the list lookup below.
		int size = checkLayouts.size();
		for (int i = 0; i < size; i++) {
			checkLayouts.get(i).setVisibility(View.INVISIBLE);
			effectTexts.get(i).setBackgroundResource(
					R.drawable.ktv_record_effect_bg_normal);
			effectTexts.get(i).setTextColor(
					fragment.getResources()
							.getColor(
									R.color.ktv_record_effect_text_default));
		}
		checkLayouts.get(effectIndex).setVisibility(View.VISIBLE);
		effectTexts.get(effectIndex).setBackgroundResource(
				R.drawable.ktv_record_effect_bg_check);
		// The selected text takes the skin color and its background takes the skin's color filter,
		// so the selection follows the current theme.
		effectTexts.get(effectIndex)
				.setTextColor(SkinResources.getSkinColor(KGCommonApplication.getContext()));
		
		Drawable d = effectTexts.get(effectIndex).getBackground();
		if(d != null){
			d.setColorFilter(SkinManager.getColorFilter());
		}
		
		// The index is stored after the views are updated. This class keeps no index of its own,
		// so the current choice lives in AudioSettings.
		AudioSettings.getInstance().setEffectIndex(effectIndex);
	}
	
}
