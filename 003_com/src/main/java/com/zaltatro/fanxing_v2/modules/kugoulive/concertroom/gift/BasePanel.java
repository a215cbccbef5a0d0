/*
 * Base implementation of Panel that holds a content view, a type, a selected id and a pair of
 * slide animations for its subclasses. The constructor registers the instance on the default
 * EventBus, so its runtime class's onEventMainThread handlers start receiving events at once and
 * stay registered until unregisterEvents is called. Here getContentView returns null, so isShowing
 * is false and hide and detach leave no view to act on until a subclass supplies one. hide makes
 * the view invisible and then calls onSaveState, while detach clears shown and queues the view's
 * removal from its parent.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

import de.greenrobot.event.EventBus;

public class BasePanel implements Panel {

	protected View view;
	protected boolean shown;
	/**
	 * -1 means no type; the constructor keeps it when given -1.
	 */
	protected int type = -1;
	protected int selectedId = -1;
	protected Animation showAnimation;
	protected Animation hideAnimation;
	private Context context;

	public BasePanel(Context context, int panelType) {
		this.context = context;
		if(panelType != -1)
			this.type = panelType;
		EventBus.getDefault().register(this);
	}
	
	@Override
	public boolean isShowing(){
		
		View v = getContentView();
		
		// A panel with no content view counts as not showing.
		return (v != null && v.getVisibility() == View.VISIBLE);
	}

	@Override
	public void onViewAttached(View contentView) {
		shown = true;
	}
	
	@Override
	public void onCreateState(Bundle savedInstanceState) {
		
	}

	@Override
	public void onResumeState(Bundle intentState) {
		
	}

	@Override
	public void onRestoreState(Bundle savedInstanceState) {
	}

	public void onSaveState() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public View getContentView() {
		return null;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public int getSelectedId() {
		return selectedId;
	}

	@Override
	public void setSelectedId(int id) {
		this.selectedId = id;
	}

	@Override
	public void unregisterEvents() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void hide() {
		View contentView = getContentView();
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
        // State is saved after the view is hidden, so subclasses that persist selection do it on
        // every hide.
        onSaveState();
	}

	@Override
	public void detach() {
		shown = false;
        final View contentView = getContentView();
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).post(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
            });
        }
	}

	@Override
	public Animation getShowAnimation() {
		if(showAnimation ==null){
			showAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_show_from_bottom);
		}
		// Duration and offset are set on every call, so they replace whatever the animation
		// resource declares.
		showAnimation.setDuration(200);
		showAnimation.setStartOffset(80);
		return showAnimation;
	}

	@Override
	public Animation getHideAnimation() {
		if(hideAnimation ==null){
			hideAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_hide_to_bottom);
		}
		hideAnimation.setDuration(200);
		return hideAnimation;
	}
	
	/**
	 * Catch-all subscriber that does nothing here; subclasses override it to react to
	 * KugouLiveEvent commands.
	 */
	public void onEventMainThread(KugouLiveEvent event)
	{
		
	}
}
