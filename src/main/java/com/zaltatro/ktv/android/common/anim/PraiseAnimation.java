package com.zaltatro.ktv.android.common.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * The praise icon's pulse when a work is praised: it grows and comes back once.
 */
public class PraiseAnimation {

	public static void play(View view) {
		ScaleAnimation pulse = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		pulse.setDuration(150);
		pulse.setRepeatCount(1);
		pulse.setRepeatMode(Animation.REVERSE);
		view.startAnimation(pulse);
	}
}
