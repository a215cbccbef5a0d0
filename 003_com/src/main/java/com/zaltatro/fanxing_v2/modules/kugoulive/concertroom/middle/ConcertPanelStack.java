/*
 * Manages a stack of panels that PanelFactory supplies, drawn inside one RelativeLayout container
 * on the controller's root view. pushPanel adds a panel's view to the container, records the panel
 * below as its parent and shows the root view. popTopPanel and popToPanel remove panels after
 * their exit animation, reset each one and restore the newly exposed panel with the caller's
 * Bundle. The panel whose id matches panelId acts as the root: dismissTopPanel hides everything
 * back down to it, and back presses and taps on the container outside a panel go through the same
 * paths. setRootView must run first, because it sets up the container every other method uses.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.gift.Panel;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.gift.PanelFactory;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.LiveEventController;

import java.util.Stack;

public class ConcertPanelStack extends LiveEventController {

    /**
     * Panels in the order they were shown, with the visible one on top.
     */
    private Stack<Panel> panelStack;
    /**
     * Id of the root panel; dismissTopPanel, isBackInterceptable and restoreRootPanel compare
     * panels against it.
     */
    private int panelId;
    private RelativeLayout container;
    private PanelFactory panelFactory;

    public ConcertPanelStack(FxBaseActivity activity, int panelId) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.panelId = panelId;
        panelFactory = PanelFactory.getInstance();
        panelStack = new Stack<>();
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        // The stack starts hidden; pushPanel and restoreRootPanel make it visible again.
        rootView.setVisibility(View.GONE);
        container = (RelativeLayout) rootView.findViewById(R.id.rootView);
        // A tap on the bare container, outside any panel view, dismisses the stack. Panel views
        // are made clickable in pushPanel, so taps on them are consumed there and never reach this
        // listener.
        container.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dismissTopPanel(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only drops the references; the panels are not reset or dismissed here.
        panelStack.clear();
    }

    @Override
    public boolean isBackInterceptable() {
        // Consumes the back press only if the top panel's handlesBack() is true. If the root is on
        // top, the whole stack is dismissed; otherwise a single level is popped. Returning false
        // lets the caller handle the press.
        if (!panelStack.isEmpty()) {
            Panel topPanel = panelStack.peek();
            if (topPanel != null && topPanel.handlesBack()) {
                if (topPanel.getId() == panelId) {
                    dismissTopPanel(true);
                } else {
                    popTopPanel(true, null);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the top panel is resumed; panels beneath it get no onResume.
        if (!panelStack.empty()) {
            Panel topPanel = panelStack.peek();
            if (topPanel != null) {
                topPanel.onResume();
            }
        }
    }

    /**
     * With an empty stack this just clears the container and hides it. Otherwise the exit
     * animation comes from the cached root panel and runs on the whole container. When it ends, or
     * at once without an animation, the stack is unwound to the root (or the root itself is
     * dismissed). The root stays on the stack in both cases. After that the view is hidden, room
     * controls are re-enabled and the current panel is cleared.
     */
    public void dismissTopPanel(boolean anim) {
        if (panelStack.empty()) {
            container.removeAllViews();
            rootView.setVisibility(View.GONE);
        } else {
            Panel fingerPanel = panelFactory.getCachedPanel(panelId);
            Animation anim2 = null;
            if (fingerPanel != null) {
                anim2 = fingerPanel.getExitAnimation();
            }
            // Both the caller's anim flag and an available exit animation are required; if either
            // is missing, the same steps below run synchronously.
            if (anim && anim2 != null) {
                anim2.setAnimationListener(new SimpleAnimationListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!panelStack.isEmpty()) {
                            Panel topPanel = panelStack.peek();
                            if (topPanel.getId() == panelId) {
                                topPanel.dismiss();
                            } else {
                                popToPanel(panelId, false, null);
                            }
                        } else {
                            container.removeAllViews();
                        }
                        rootView.setVisibility(View.GONE);
                        getLiveRoom().setControlsEnabled(true);
                        getLiveRoom().setCurrentPanel(null);
                    }
                });
                container.startAnimation(anim2);
            } else {
                if (!panelStack.isEmpty()) {
                    Panel topPanel = panelStack.peek();
                    if (topPanel.getId() == panelId) {
                        topPanel.dismiss();
                    } else {
                        popToPanel(panelId, false, null);
                    }
                } else {
                    container.removeAllViews();
                }
                rootView.setVisibility(View.GONE);
                getLiveRoom().setControlsEnabled(true);
                getLiveRoom().setCurrentPanel(null);
            }
        }
    }

    /**
     * Removes one level. The caller's data is handed to restore() on whichever panel becomes the
     * new top.
     */
    public void popTopPanel(boolean anim, final Bundle data) {
        if (panelStack.empty()) {
            return;
        }
        final Panel topPanel = panelStack.peek();
        if (topPanel == null) {
            return;
        }
        final View view = topPanel.getView();
        if (view == null) {
            return;
        }
        // Returns early, with nothing popped, if the stack is empty or the top panel has no view.
        Animation exitAnimation = topPanel.getExitAnimation();
        if (anim && exitAnimation != null) {
            exitAnimation.setAnimationListener(new SimpleAnimationListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The pop happens only when the animation ends, so the outgoing panel is still
                    // on the stack, and peek() still returns it, while it animates.
                    panelStack.pop();
                    topPanel.reset();
                    if (!panelStack.isEmpty()) {
                        panelStack.peek().restore(data);
                    }
                }
            });
            view.startAnimation(exitAnimation);
        } else {
            panelStack.pop();
            topPanel.reset();
            if (!panelStack.isEmpty()) {
                panelStack.peek().restore(data);
            }
        }
    }

    /**
     * The panelId parameter shadows the field and names the target panel. The method returns
     * without change if the factory doesn't know the id or if the target is already on top.
     */
    public void popToPanel(int panelId, boolean anim, final Bundle data) {
        if (!panelFactory.hasPanel(panelId)) return;
        Panel topPanel = panelStack.peek();
        if (topPanel == null || topPanel.getId() == panelId) {
            return;
        }
        // dismiss the cached ancestors of the top panel up to the target panel
        Panel parentPanel = panelFactory.getCachedPanel(topPanel.getParentId());
        // The walk follows parent ids through the factory cache, not the stack. Example: stack
        // root(1) then A(2) then B(3), target 1. A is dismissed, and A's parent 1 stops the walk.
        // B then animates out, and the loop pops and resets B and then A, and restores root with
        // data.
        while (parentPanel != null && parentPanel.getId() != panelId) {
            parentPanel.dismiss();
            parentPanel = panelFactory.getCachedPanel(parentPanel.getParentId());
        }
        final View view = topPanel.getView();
        if (view == null) return;
        Animation exitAnimation = topPanel.getExitAnimation();
        final int finalPanelId = panelId;
        if (anim && exitAnimation != null) {
            exitAnimation.setAnimationListener(new SimpleAnimationListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Panel topPanel = panelStack.peek();
                    // If the target id is not on the stack at all, this loop pops every panel and
                    // nothing is restored.
                    while (topPanel != null && topPanel.getId() != finalPanelId) {
                        panelStack.pop();
                        topPanel.reset();
                        topPanel = panelStack.isEmpty() ? null : panelStack.peek();
                    }
                    if (topPanel != null) {
                        topPanel.restore(data);
                    }
                }
            });
            view.startAnimation(exitAnimation);
        } else {
            while (topPanel != null && topPanel.getId() != panelId) {
                panelStack.pop();
                topPanel.reset();
                topPanel = panelStack.isEmpty() ? null : panelStack.peek();
            }
            if (topPanel != null) {
                topPanel.restore(data);
            }
        }
    }

    /**
     * Shows the root panel again when it is the only panel on the stack.
     */
    public boolean restoreRootPanel(boolean anim, final Bundle data) {
        // Succeeds only when the stack holds exactly one panel and that panel is the root. In the
        // other cases, except a root panel without a view, the container is cleared and false is
        // returned.
        if (panelStack.empty() || panelStack.size() > 1) {
            container.removeAllViews();
            return false;
        }
        final Panel rootPanel = panelStack.peek();
        if (rootPanel == null || rootPanel.getId() != panelId) {
            container.removeAllViews();
            return false;
        }

        // This local rootView is the panel's own view and shadows the controller's rootView field,
        // which the code sets at the end through this.rootView.
        final View rootView = rootPanel.getView();
        if (rootView == null) {
            return false;
        }
        rootPanel.prepare(data);
        Animation enterAnimation = rootPanel.getEnterAnimation();
        if (anim && enterAnimation != null) {
            enterAnimation.setAnimationListener(new SimpleAnimationListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    rootView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rootPanel.onShown(data);
                }
            });
            rootView.startAnimation(enterAnimation);
            // The view is set invisible right after the animation starts, and onAnimationStart
            // makes it visible again. This keeps the panel from flashing in its final position
            // before the animation begins.
            rootView.setVisibility(View.INVISIBLE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }

        // The controller's own root view is shown even when the panel's view is still invisible,
        // waiting for its enter animation.
        this.rootView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * A bottom panel is placed at the container's bottom edge at full width; a side panel is
     * placed at the right edge at full height.
     */
    public void showBottomPanel(int panelId, boolean enableAnim, Bundle data) {
        pushPanel(panelId, RelativeLayout.ALIGN_PARENT_BOTTOM, enableAnim, data);
    }

    public void showSidePanel(int panelId, boolean enableAnim, Bundle data) {
        pushPanel(panelId, RelativeLayout.ALIGN_PARENT_RIGHT, enableAnim, data);
    }

    /**
     * layoutParams carries a RelativeLayout rule constant that picks the placement; any other
     * value leaves the view at WRAP_CONTENT with no alignment rule.
     */
    private void pushPanel(int panelId, int layoutParams, boolean anim, final Bundle data) {
        final Panel panel = panelFactory.getPanel(panelId, activity);
        if (panel == null) {
            return;
        }
        if (!panelStack.empty()) {
            // The parent id recorded here is what popToPanel's ancestor walk follows later.
            panel.setParentId(panelStack.peek().getId());
        }
        panelStack.push(panel);
        final View view = panel.getView();
        if (view == null) {
            return;
        }
        panel.reset();
        rootView.setVisibility(View.VISIBLE);

        final Animation animation = panel.getEnterAnimation();
        if (anim && animation != null) {
            // The view stays hidden until the animation starts, and onAnimationStart then makes it
            // visible.
            view.setVisibility(View.INVISIBLE);
            animation.setAnimationListener(new SimpleAnimationListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    panel.onShown(data);
                }
            });
            // The animation starts on the first pre-draw pass after the view is added, when layout
            // is done. The listener removes itself so it fires once, and returning false cancels
            // that frame so the view isn't drawn before animating.
            ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    view.startAnimation(animation);
                    return false;
                }
            };
            view.getViewTreeObserver().addOnPreDrawListener(listener);

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (layoutParams == RelativeLayout.ALIGN_PARENT_BOTTOM) {
                layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (layoutParams == RelativeLayout.ALIGN_PARENT_RIGHT) {
                layoutParams1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                // Only the animated branch sets a fixed width from a dimension resource; the
                // branch without animation leaves a side panel at WRAP_CONTENT width.
                layoutParams1.width = (int) activity.getResources().getDimension(R.dimen.fx_kugoulive_chatroom_land_gift_panel_width);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            container.addView(view, layoutParams1);
            view.setClickable(true);
            panel.setView(view);
            panel.prepare(data);
        } else {
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (layoutParams == RelativeLayout.ALIGN_PARENT_BOTTOM) {
                layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (layoutParams == RelativeLayout.ALIGN_PARENT_RIGHT) {
                layoutParams1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            container.addView(view, layoutParams1);
            view.setClickable(true);
            panel.setView(view);
            panel.prepare(data);
            // Without an animation, onShown follows prepare at once; in the animated branch it
            // waits for onAnimationEnd.
            panel.onShown(data);
        }
    }

    /**
     * Pops back to the root panel, which then receives data through restore().
     */
    public void showRootPanel(boolean enableAnim, Bundle data) {
        popToPanel(panelId, enableAnim, data);
    }
}
