/*
 * Gives gift panel tabs their default behaviour: slide-in and slide-out animations from the
 * bottom, event bus registration, and removal or hiding of the tab's view. Subclasses supply the
 * view through createView, which returns null here, so isReady, onHide and onDestroy act on
 * nothing until it is overridden. onTabSelected stores the parent tab id that getAnimationStyle
 * later returns, while getGravity returns the tab's own id.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

import de.greenrobot.event.EventBus;

public class BaseGiftTab implements GiftTab {

	protected Animation enterAnimation;

	protected Animation exitAnimation;

	protected int tabId = -1;

	protected int parentTabId = -1;

	protected View rootView;

	private Context context;

	public BaseGiftTab(Context context, int tabId) {
		this.context = context;
		this.tabId = tabId;
		// Registered with the event bus at construction; onShow or onDestroy unregisters it, so
		// events arrive only until the tab is first shown or destroyed.
		EventBus.getDefault().register(this);
	}

	@Override
	public boolean isReady() {
		// Ready only when createView returns a view that is currently VISIBLE; onDestroy makes
		// that view INVISIBLE, so if createView returns the same view, a destroyed tab reports not
		// ready.
		View view = createView();
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	@Override
	public void applyData(Bundle data) {

	}

	@Override
	public void restoreState(Bundle data) {

	}

	@Override
	public Animation getEnterAnimation() {
		// Loaded once and cached, but the 200 ms duration and 80 ms start delay are reapplied on
		// every call, overriding whatever the animation resource sets.
		if (enterAnimation == null) {
			enterAnimation = AnimationUtils.loadAnimation(context,
R.anim.fx_show_from_bottom);
		}
		enterAnimation.setDuration(200);
		enterAnimation.setStartOffset(80);
		return enterAnimation;
	}

	@Override
	public Animation getExitAnimation() {
		if (exitAnimation == null) {
			exitAnimation = AnimationUtils.loadAnimation(context,
R.anim.fx_hide_to_bottom);
		}
		exitAnimation.setDuration(200);
		return exitAnimation;
	}

	public void onViewHidden() {

	}

	@Override
	public View createView() {
		return null;
	}

	@Override
	public void bindViews(View view) {

	}

	@Override
	public int getGravity() {
		return tabId;
	}

	@Override
	public int getAnimationStyle() {
		return parentTabId;
	}

	@Override
	public void onTabSelected(int parentTabId) {
		this.parentTabId = parentTabId;
	}

	@Override
	public void onShow() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onHide() {
		// remove view
		final View view = createView();
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).post(new Runnable() {

				@Override
				public void run() {
					((ViewGroup) view.getParent()).removeView(view);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// The check skips a second unregister when onShow has already removed the tab from the
		// bus.
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		View view = createView();
		if (view != null)
			view.setVisibility(View.INVISIBLE);
		onViewHidden();
	}

	@Override
	public void updateGiftNum(Bundle bundle) {

	}

	/**
	 * EventBus rejects registering an object that has no onEvent method, so this empty handler
	 * lets the constructor's register succeed; subclasses override it to react to live events on
	 * the main thread.
	 */
	public void onEventMainThread(KugouLiveEvent event) {

	}
}
