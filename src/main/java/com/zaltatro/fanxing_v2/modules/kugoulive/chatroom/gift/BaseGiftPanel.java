/*
 * Default gift panel behaviour: it holds the panel type, the selected index, an attach flag and
 * slide animations that are loaded on first use, and it ties its lifetime to the default EventBus.
 * The constructor registers the object and onDestroy unregisters it, so a panel keeps receiving
 * events until it is destroyed. Subclasses supply the view through getContentView; with the null
 * returned here, visibility checks are false and hide and detachView only change state.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

import de.greenrobot.event.EventBus;

public class BaseGiftPanel implements GiftPanel {

    protected boolean attached;

    protected View contentView;

    protected int panelType = -1;

    protected int selectedIndex = -1;

    protected Animation showAnimation;

    protected Animation hideAnimation;

    private Context context;

    public BaseGiftPanel(Context context, int panelType) {
        this.context = context;
        this.panelType = panelType;
        EventBus.getDefault().register(this);
    }

    /**
     * Returns no view here; subclasses that build a layout override this.
     */
    @Override
    public View getContentView() {
        return null;
    }

    @Override
	public boolean isContentVisible() {
		View view = getContentView();
		return view != null && view.getVisibility() == View.VISIBLE;
	}

    /**
     * The animation is loaded once from resources, but its 200 ms duration and 80 ms start delay
     * are set again on every call, so changes made by callers are overwritten.
     */
    @Override
    public Animation getShowAnimation() {
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_show_from_bottom);
        }
        showAnimation.setDuration(200);
        showAnimation.setStartOffset(80);
        return showAnimation;
    }

    @Override
    public Animation getHideAnimation() {
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_hide_to_bottom);
        }
        hideAnimation.setDuration(200);

        return hideAnimation;
    }

    @Override
    public void restoreData(Bundle bundle) {
    }

    @Override
    public void restoreState(Bundle bundle) {
    }

    public void saveState() {
    }

    @Override
    public void onViewAttached(View view) {
        attached = true;
    }

    @Override
    public int getPanelType() {
        return panelType;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears the attach flag at once but removes the view later, through a task posted to its
     * parent; the parent is looked up again when the task runs.
     */
    @Override
    public void detachView() {
        attached = false;
        final View view = getContentView();
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).post(new Runnable() {

                    @Override
                    public void run() {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                });
            }
        }
    }

    /**
     * Hiding keeps the view in the layout as INVISIBLE and then lets saveState record the panel's
     * state.
     */
    @Override
    public void hide() {
        View view = getContentView();
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        saveState();
    }

    @Override
    public void restoreTabs(Bundle bundle) {
    }

    @Override
    public void onRefresh() {
    }

    /**
     * EventBus calls this by its name on the main thread for each posted KugouLiveEvent;
     * subclasses override it to react.
     */
    public void onEventMainThread(KugouLiveEvent event) {
    }
}
