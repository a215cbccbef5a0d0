package com.zaltatro.ktv.android.record.helper;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.record.controller.AudioSettings;

/**
 * The preview's voice changes (选择效果): the natural voice and five changed voices; the chosen
 * one is marked and applied through AudioSettings.
 */
public class VoiceEffectPanel extends BaseDelegate {
	private static final int[] TEXT_IDS = { R.id.change_nature_text, R.id.change_voice1_text, R.id.change_voice2_text,
			R.id.change_voice3_text, R.id.change_voice4_text, R.id.change_voice5_text };

	private final TextView[] texts = new TextView[TEXT_IDS.length];

	public VoiceEffectPanel(AbsFrameworkFragment fragment, View root) {
		super(fragment);
		for (int i = 0; i < TEXT_IDS.length; i++) {
			texts[i] = (TextView) root.findViewById(TEXT_IDS[i]);
		}
	}

	/** The screen's listener of each voice, by its index. */
	public void setEffectClickListeners(View.OnClickListener[] listeners) {
		for (int i = 0; i < texts.length && i < listeners.length; i++) {
			texts[i].setOnClickListener(listeners[i]);
		}
	}

	public void selectEffect(int index) {
		if (index < 0 || index >= texts.length) {
			return;
		}
		for (int i = 0; i < texts.length; i++) {
			texts[i].setSelected(i == index);
		}
		AudioSettings.getInstance().setVoiceChange(index);
	}
}
