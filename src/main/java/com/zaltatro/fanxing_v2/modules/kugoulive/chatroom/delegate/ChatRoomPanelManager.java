/*
 * Keeps a stack of gift panels shown in one overlay container, with the panel of type panelId as
 * the root that the others sit on. showPanel gets a panel from the shared PanelManager, stores the
 * type of the panel beneath it as its selected index, pushes it and adds its view to rootLayout.
 * popPanel, switchToPanel and hidePanel take panels off again, optionally after a hide animation.
 * Each panel popped off the stack gets onRefresh, and the panel then on top gets restoreState and
 * restoreTabs with the caller's bundle. rootLayout is set only in setRootView, and hidePanel,
 * restoreRootPanel and showPanel use it.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift.GiftPanel;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift.PanelManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.LiveEventController;

import java.util.Stack;

public class ChatRoomPanelManager extends LiveEventController {
    private RelativeLayout rootLayout;
    /**
     * This is the type of the root panel. Hiding unwinds the stack back to it, and a back press
     * while it is on top hides the whole overlay instead of popping.
     */
    private int panelId;
    private PanelManager panelFactory;
    /**
     * The top of the stack is the visible panel. Each panel's selected index holds the type of the
     * panel it was pushed over, and switchToPanel follows that link.
     */
    private Stack<GiftPanel> panelStack;

    public ChatRoomPanelManager(FxBaseActivity activity, int panelId) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.panelId = panelId;
        panelFactory = PanelManager.getInstance();
        panelStack = new Stack<>();
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        // The overlay starts hidden; showPanel and restoreRootPanel make it visible again.
        rootView.setVisibility(View.GONE);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rootView);
        // A tap on the container itself closes the overlay with animation.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                hidePanel(true);
            }
        });
    }

    /** Shows the root gift page, or hides the panel (the fragments' visibility). */
    public void setShown(boolean shown) {
        // Showing only switches back to a root panel already on the stack and never pushes one. It
        // also needs a non-empty stack, because switchToPanel calls peek, which throws
        // EmptyStackException on an empty Stack.
        if (shown) {
            showMainPanel(false, null);
        } else {
            hidePanel(false);
        }
    }

    public void hidePanel(boolean animated) {
        // With nothing stacked there is nothing to unwind, so the container is just cleared and
        // hidden. The live room's panel flags are left as they are in this case.
        if (panelStack.empty()) {
            rootLayout.removeAllViews();
            rootView.setVisibility(View.GONE);
            return;
        }
        // The hide animation comes from the root panel and is played on the whole container, not
        // on the top panel's view.
        GiftPanel giftPanel = panelFactory.getPanel(panelId);
        Animation animation = giftPanel != null ? giftPanel.getHideAnimation() : null;
        if (animated && animation != null) {
            animation.setAnimationListener(new com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // These are the same steps as the branch without animation, run once the
                    // container has finished animating.
                    if (!panelStack.isEmpty()) {
                        GiftPanel curGiftPanel = panelStack.peek();
                        if (curGiftPanel.getPanelType() == panelId) {
                            curGiftPanel.hide();
                        } else {
                            switchToPanel(panelId, false, null);
                        }
                    } else {
                        rootLayout.removeAllViews();
                    }
                    rootView.setVisibility(View.GONE);
                    getLiveRoom().setPanelHidden(true);
                    getLiveRoom().setCurrentPanel(null);
                }
            });
            rootLayout.startAnimation(animation);
        } else {
            if (!panelStack.isEmpty()) {
                // If the root is on top it is only hidden and stays on the stack. Otherwise
                // switchToPanel unwinds to it without animation. Example: [root, list, detail]
                // becomes [root], which is the state restoreRootPanel requires.
                GiftPanel curGiftPanel = panelStack.peek();
                if (curGiftPanel.getPanelType() == panelId) {
                    curGiftPanel.hide();
                } else {
                    switchToPanel(panelId, false, null);
                }
            } else {
                rootLayout.removeAllViews();
            }
            rootView.setVisibility(View.GONE);
            getLiveRoom().setPanelHidden(true);
            getLiveRoom().setCurrentPanel(null);
        }
    }

    /**
     * Unwinds the stack down to the panel of targetPanelId and resumes it with the bundle. It
     * stops early when the factory has no such panel or when the target is already on top.
     */
    public void switchToPanel(final int targetPanelId, boolean needAnimation,
                              final Bundle bundle) {
        if (!panelFactory.hasPanel(targetPanelId)) return;
        GiftPanel curGiftPanel = panelStack.peek();
        if (curGiftPanel == null || curGiftPanel.getPanelType() == targetPanelId) {
            return;
        }
        // This step follows the selected-index links starting from the panel under the top,
        // detaching every panel it reaches before the target. Example: with [root, list, detail]
        // and target root, only list is detached here, and detail is handled below.
        GiftPanel panel = panelFactory.getPanel(curGiftPanel.getSelectedIndex());
        while (panel != null && panel.getPanelType() != targetPanelId) {
            panel.detachView();
            panel = panelFactory.getPanel(panel.getSelectedIndex());
        }
        // Without a content view the stack stays unchanged, although the panels reached by the
        // walk are already detached.
        final View curView = curGiftPanel.getContentView();
        if (curView == null) return;
        Animation animation = curGiftPanel.getHideAnimation();
        if (needAnimation && animation != null) {
            animation.setAnimationListener(new com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Pops panels until the target is on top, refreshing each popped panel, and
                    // then resumes the target with the bundle. The top panel's view leaves the
                    // container here; the walk above took off the ones between it and the target.
                    curGiftPanel.detachView();
                    GiftPanel giftPanel = panelStack.peek();
                    // If the target is not in the stack, the loop empties it and ends on null.
                    while (giftPanel != null && giftPanel.getPanelType() != targetPanelId) {
                        panelStack.pop();
                        giftPanel.onRefresh();
                        giftPanel = panelStack.isEmpty() ? null : panelStack.peek();
                    }
                    if (giftPanel != null) {
                        giftPanel.restoreState(bundle);
                        giftPanel.restoreTabs(bundle);
                    }
                }
            });
            curView.startAnimation(animation);
        } else {
            // This is the same unwinding as in onAnimationEnd, done immediately.
            curGiftPanel.detachView();
            GiftPanel giftPanel = panelStack.peek();
            while (giftPanel != null && giftPanel.getPanelType() != targetPanelId) {
                panelStack.pop();
                giftPanel.onRefresh();
                giftPanel = panelStack.isEmpty() ? null : panelStack.peek();
            }
            if (giftPanel != null) {
                giftPanel.restoreState(bundle);
                giftPanel.restoreTabs(bundle);
            }
        }
    }

    /**
     * Removes the top panel, refreshes and detaches it, then resumes the new top panel with the
     * bundle. It does nothing on an empty stack or when the top panel has no content view. With
     * animation, the panel stays on the stack and in the container until the hide animation ends.
     */
    public void popPanel(boolean needAnimation, final Bundle bundle) {
        if (panelStack.empty()) return;
        final GiftPanel giftPanel = panelStack.peek();
        if (giftPanel == null) return;
        final View curView = giftPanel.getContentView();
        if (curView == null) return;
        Animation animation = giftPanel.getHideAnimation();
        if (needAnimation && animation != null) {
            animation.setAnimationListener(new com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    panelStack.pop();
                    giftPanel.onRefresh();
                    giftPanel.detachView();
                    if (!panelStack.isEmpty()) {
                        panelStack.peek().restoreState(bundle);
                        panelStack.peek().restoreTabs(bundle);
                    }
                }
            });
            curView.startAnimation(animation);
        } else {
            panelStack.pop();
            giftPanel.onRefresh();
            giftPanel.detachView();
            if (!panelStack.isEmpty()) {
                panelStack.peek().restoreState(bundle);
                panelStack.peek().restoreTabs(bundle);
            }
        }
    }

    /**
     * Shows the overlay again when the root panel is the only one stacked, which is how hidePanel
     * leaves it. Example: [root] returns true and shows it; [] or [root, list] clears the
     * container and returns false. A root panel without a content view returns false and keeps the
     * container as it is.
     */
    public boolean restoreRootPanel(boolean needAnimation, final Bundle bundle) {
        if (panelStack.empty() || panelStack.size() != 1) {
            rootLayout.removeAllViews();
            return false;
        }
        final GiftPanel giftPanel = panelStack.peek();
        if (giftPanel == null || giftPanel.getPanelType() != panelId) {
            rootLayout.removeAllViews();
            return false;
        }
        final View curView = giftPanel.getContentView();
        if (curView == null) return false;
        // onPrepare runs before the enter animation. onShow runs after the animation ends, or at
        // once if no animation is played.
        giftPanel.restoreData(bundle);
        Animation animation = giftPanel.getShowAnimation();
        if (needAnimation && animation != null) {
            animation.setAnimationListener(new com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    curView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    giftPanel.restoreTabs(bundle);
                }
            });
            curView.startAnimation(animation);
            // The view is made invisible right after the animation is started and turned visible
            // again in onAnimationStart, so it stays hidden until the animation begins.
            curView.setVisibility(View.INVISIBLE);
        } else {
            curView.setVisibility(View.VISIBLE);
            giftPanel.restoreTabs(bundle);
        }
        // rootView is shown in both branches. Unlike hidePanel, this method leaves the live room's
        // panel flags untouched.
        rootView.setVisibility(View.VISIBLE);
        return true;
    }

    public void showBottomPanel(int panelId, boolean needAnimation, Bundle bundle) {
        // The alignment constant also selects the layout in showPanel. Bottom means full width,
        // content height and alignment to the parent's bottom.
        showPanel(panelId, RelativeLayout.ALIGN_PARENT_BOTTOM, needAnimation, bundle);
    }

    public void showLandscapePanel(int panelId, boolean needAnimation, Bundle bundle) {
        // Right means full height, the fixed landscape width from resources, and alignment to the
        // parent's right.
        showPanel(panelId, RelativeLayout.ALIGN_PARENT_RIGHT, needAnimation, bundle);
    }

    public void showMainPanel(boolean needAnimation, Bundle bundle) {
        switchToPanel(panelId, needAnimation, bundle);
    }

    /**
     * Pushes the panel of the given type and adds its view to rootLayout with the layout chosen by
     * gravity. restoreData always follows onViewAttached. restoreTabs runs immediately without
     * animation, or when the show animation ends.
     */
    private void showPanel(int panelId, int gravity, boolean needAnimation, final Bundle bundle) {
        final GiftPanel giftPanel = panelFactory.getOrCreatePanel(panelId, activity);
        // A type the factory cannot provide leaves the stack unchanged.
        if (giftPanel == null) return;

        if (!panelStack.empty()) {
            // Stores the type of the current top panel as the new panel's link, which
            // switchToPanel and hidePanel later follow. A panel pushed onto an empty stack gets no
            // link set here.
            giftPanel.setSelectedIndex(panelStack.peek().getPanelType());
        }
        panelStack.push(giftPanel);

        final View curView = giftPanel.getContentView();
        if (curView == null) return;
        giftPanel.onRefresh();
        rootView.setVisibility(View.VISIBLE);
        final Animation animation = giftPanel.getShowAnimation();
        if (needAnimation && animation != null) {
            // The view stays invisible until onAnimationStart, so it is not drawn in place before
            // the animation begins.
            curView.setVisibility(View.INVISIBLE);
            animation.setAnimationListener(new com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    if (curView != null) {
                        curView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    giftPanel.restoreTabs(bundle);
                }
            });
            // The animation starts on the first pre-draw pass after the view is added below, when
            // it has been laid out. The listener removes itself so this happens once, and
            // returning false cancels that one drawing pass.
            curView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver
                    .OnPreDrawListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onPreDraw() {
                    curView.getViewTreeObserver().removeOnPreDrawListener(this);
                    curView.startAnimation(animation);
                    return false;
                }
            });
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
                            .WRAP_CONTENT);
            if (gravity == RelativeLayout.ALIGN_PARENT_BOTTOM) {
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (gravity == RelativeLayout.ALIGN_PARENT_RIGHT) {
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                // In landscape the panel takes a fixed width from the dimension resource, with or
                // without animation.
                layoutParams.width = (int) activity.getResources().getDimension(R.dimen
                        .fx_kugoulive_chatroom_land_gift_panel_width);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            rootLayout.addView(curView, layoutParams);
            // A clickable view consumes its own taps, so taps inside the panel do not reach
            // rootLayout's listener, which would hide the overlay.
            curView.setClickable(true);
            giftPanel.onViewAttached(curView);
            //onPrepare要在onShow之前调用
            giftPanel.restoreData(bundle);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
                            .WRAP_CONTENT);
            if (gravity == RelativeLayout.ALIGN_PARENT_BOTTOM) {
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (gravity == RelativeLayout.ALIGN_PARENT_RIGHT) {
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.width = (int) activity.getResources().getDimension(R.dimen
                        .fx_kugoulive_chatroom_land_gift_panel_width);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            rootLayout.addView(curView, layoutParams);
            curView.setClickable(true);
            giftPanel.onViewAttached(curView);
            //onPrepare要在onShow之前调用
            giftPanel.restoreData(bundle);

            // Without animation, restoreTabs follows straight after restoreData instead of waiting
            // for an animation to end.
            giftPanel.restoreTabs(bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the stack is emptied here; panel views already in rootLayout are not removed by
        // this method.
        panelStack.clear();
    }

    @Override
    public boolean isBackInterceptable() {
        // A back press is consumed only while the top panel's content is visible. A root panel on
        // top hides the whole overlay, and any other panel is popped so the one below resumes with
        // no bundle. Example: [root, detail] takes two presses to close, and the method returns
        // false once no visible panel is left.
        if (!panelStack.isEmpty()) {
            GiftPanel curPanel = panelStack.peek();
            if (curPanel != null && curPanel.isContentVisible()) {
                int curPanelId = curPanel.getPanelType();
                if (curPanelId == panelId) {
                    hidePanel(true);
                } else {
                    popPanel(true, null);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the top panel is refreshed; panels beneath it are not refreshed here.
        if (!panelStack.empty()) {
            GiftPanel curPanel = panelStack.peek();
            if (curPanel != null) {
                curPanel.onRefresh();
            }
        }
    }
}
