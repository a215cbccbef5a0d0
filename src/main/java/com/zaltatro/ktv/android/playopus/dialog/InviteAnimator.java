/*
 * Animates two head images, a gift layout and an inviter name inside a play area, all views
 * supplied by the caller. playEntrance jumps instantly to the start pose. playSwitch then swaps
 * which head is large and which of the two texts shows, over one second. playExit moves the heads
 * apart again. After a delay, each step posts its own message code to the supplied handler, first
 * removing any pending copy so repeated calls leave only one message pending.
 */
package com.zaltatro.ktv.android.playopus.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import com.zaltatro.common.utils.NetworkUtils;

public class InviteAnimator {
	private Handler handler;
	
	private Context context;
	
	private View inviteLayout;
	
	private View giftLayout;
	
	private NetworkImageView singHead;
	
	private NetworkImageView inviteHead;

	private TextView inviterName;
	
	/**
	 * Horizontal shift in pixels, taken from NetworkUtils.dpToPx for 10 dp and used as +offset or
	 * -offset for translationX. For example, if it returns 20, a head moves to translationX 20 or
	 * -20.
	 */
	private int offset;
	
	public InviteAnimator(Context context, Handler handler, View playAreaInviteLayout, 
			NetworkImageView playAreaSingHead, NetworkImageView playAreaInviteHead, 
			View playAreaGiftLayout, TextView playAreaInviterName) {
		this.context = context;
		this.handler = handler;
		this.inviteLayout = playAreaInviteLayout;
		this.singHead = playAreaSingHead;
		this.inviteHead = playAreaInviteHead;
		this.giftLayout = playAreaGiftLayout;
		this.inviterName = playAreaInviterName;
		offset = NetworkUtils.dpToPx(context, 10.0f);
	}
	
	public void playEntrance() {
		// rightPVH holds createMoveLeft (-offset) and leftPVH holds createMoveRight (+offset), so
		// singHead shifts right and inviteHead shifts left.
		PropertyValuesHolder rightPVH = createMoveLeft();
		PropertyValuesHolder leftPVH = createMoveRight();
		PropertyValuesHolder narrowPVH = createScaleXShrink();
		PropertyValuesHolder shortPVH = createScaleYShrink();
		PropertyValuesHolder disappearPVH = createFadeOut();
		PropertyValuesHolder displayPVH = createFadeIn();
		// Duration 0 makes each animator land on its end values at once: singHead at +offset and
		// scale 0.8, inviteHead at -offset, giftLayout fully opaque and inviterName transparent.
		ObjectAnimator.ofPropertyValuesHolder(singHead, leftPVH, narrowPVH, shortPVH).setDuration(0).start();;
		ObjectAnimator.ofPropertyValuesHolder(inviteHead, rightPVH).setDuration(0).start();
		ObjectAnimator.ofPropertyValuesHolder(giftLayout, displayPVH).setDuration(0).start();
		ObjectAnimator.ofPropertyValuesHolder(inviterName, disappearPVH).setDuration(0).start();
		// Clearing any pending 1002 first stops a second call within 2000 ms from queuing a second
		// message.
		handler.removeMessages(1002);
		handler.sendEmptyMessageDelayed(1002, 2000);
	}
	
	public void playSwitch() {
		PropertyValuesHolder narrowPVH = createScaleXShrink();
		PropertyValuesHolder shortPVH = createScaleYShrink();
		PropertyValuesHolder largePVH = createScaleXGrow();
		PropertyValuesHolder tallPVH = createScaleYGrow();
		PropertyValuesHolder disappearPVH = createFadeOut();
		PropertyValuesHolder displayPVH = createFadeIn();
		// Over 1000 ms, singHead grows from 0.8 to 1 and inviteHead shrinks from 1 to 0.8, while
		// giftLayout fades out and inviterName fades in. The scale holders name their start value,
		// so a view jumps to it first if it was elsewhere.
		ObjectAnimator.ofPropertyValuesHolder(singHead, largePVH, tallPVH).setDuration(1000).start();;
		ObjectAnimator.ofPropertyValuesHolder(inviteHead, narrowPVH, shortPVH).setDuration(1000).start();
		ObjectAnimator.ofPropertyValuesHolder(giftLayout, disappearPVH).setDuration(1000).start();
		ObjectAnimator.ofPropertyValuesHolder(inviterName, displayPVH).setDuration(1000).start();
		handler.removeMessages(1003);
		handler.sendEmptyMessageDelayed(1003, 3000);
	}
	
	public void playExit() {
		PropertyValuesHolder disappearPVH = createFadeOut();
		PropertyValuesHolder leftPVH = createMoveLeft();
		PropertyValuesHolder rightPVH = createMoveRight();
		PropertyValuesHolder largePVH = createScaleXGrow();
		PropertyValuesHolder tallPVH = createScaleYGrow();
		// The translationX holders name only an end value, so the heads slide from wherever they
		// are. After playEntrance, singHead moves from +offset to -offset and inviteHead from
		// -offset to +offset, while inviteHead also grows back to full size.
		ObjectAnimator.ofPropertyValuesHolder(singHead, leftPVH).setDuration(1000).start();;
		ObjectAnimator.ofPropertyValuesHolder(inviteHead, rightPVH, largePVH, tallPVH).setDuration(1000).start();
		ObjectAnimator.ofPropertyValuesHolder(inviterName, disappearPVH).setDuration(1000).start();
		handler.removeMessages(1004);
		handler.sendEmptyMessageDelayed(1004, 3000);
	}

	/**
	 * Each call builds a new holder, so no holder instance is shared between animators started
	 * together.
	 */
	private PropertyValuesHolder createScaleXShrink() {
		PropertyValuesHolder scaleXPVH = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f);
		return scaleXPVH;
	}

	private PropertyValuesHolder createScaleXGrow() {
		PropertyValuesHolder scaleXPVH = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f);
		return scaleXPVH;
	}

	private PropertyValuesHolder createScaleYShrink() {
		PropertyValuesHolder scaleYPVH = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f);
		return scaleYPVH;
	}

	private PropertyValuesHolder createScaleYGrow() {
		PropertyValuesHolder scaleYPVH = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f);
		return scaleYPVH;
	}

	private PropertyValuesHolder createMoveRight() {
		PropertyValuesHolder rightPVH = PropertyValuesHolder.ofFloat("translationX", offset);
		return rightPVH;
	}

	private PropertyValuesHolder createMoveLeft() {
		PropertyValuesHolder leftPVH = PropertyValuesHolder.ofFloat("translationX", -offset);
		return leftPVH;
	}

	private PropertyValuesHolder createFadeOut() {
		PropertyValuesHolder disappearPVH = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
		return disappearPVH;
	}

	private PropertyValuesHolder createFadeIn() {
		PropertyValuesHolder displayPVH = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
		return displayPVH;
	}

}
