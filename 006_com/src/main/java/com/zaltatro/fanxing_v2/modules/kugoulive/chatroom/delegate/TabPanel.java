/*
 * Keeps a stack of GiftTab pages, taken from the GiftTabManager instance, inside the rootLayout of
 * a panel whose root view starts hidden. Pushing adds a tab's view at the bottom or right edge,
 * with an optional enter animation. Popping, going back to a tab and hiding run an optional exit
 * animation and change the stack in its end callback, or at once when there is no animation. The
 * chat activity is told when each animation starts and ends. rootTabId names the tab the panel
 * closes back to. setRootView must run before the other methods, which use rootLayout and
 * rootView.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift.GiftTab;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift.GiftTabManager;

import java.util.Stack;

/**
 * 标签页面板, 用于管理切换面板Tab
 */
public class TabPanel extends EventBusController {

    /**
     * The top of the stack is the visible tab; entries below it are the earlier tabs that popTab
     * and goToTab return to. Entries are pushed only in addTab.
     */
    private Stack<GiftTab> tabStack;
    private GiftTabManager tabManager;

    /**
     * 当前tab关闭, 返回根tab
     */
    private int rootTabId;
    /**
     * 父容器, tab加在这个容器
     */
    private RelativeLayout rootLayout;

    public TabPanel(FxBaseActivity activity, int rootTabId) {
        super(activity);

        this.rootTabId = rootTabId;

        // Tabs are looked up and created through the manager; this panel keeps only their order.
        tabManager = GiftTabManager.getInstance();
        tabStack = new Stack<GiftTab>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the stack is emptied; no tab's onHide or onDestroy is called here.
        tabStack.clear();
    }

    @Override
    public boolean isViewReady() {
        // Acts only on a ready top tab. A root tab on top closes the whole panel, and any other
        // tab pops one level. Returns true when something was closed, and false when the stack is
        // empty or the top tab is not ready.
        if (!tabStack.isEmpty()) {
            GiftTab curTab = tabStack.peek();
            if (curTab != null && curTab.isReady()) {
                if (curTab.getGravity() == rootTabId) {
                    hidePanel(true);
                } else {
                    popTab(true, null);
                }
                return true;
            }
        }
        return false;

    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);

        // The panel starts hidden; addTab and restoreRootTab make rootView visible.
        view.setVisibility(View.GONE);

        rootLayout = (RelativeLayout) view.findViewById(R.id.rootView);
        // A tap on the container's empty area closes the whole panel with animation. Tab views are
        // made clickable in addTab, so taps on them stop there.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel(true);
            }
        });
    }

    /**
     * 跳转到某个页面
     *
     * @param tabId   tab标识, 查询GiftTab.getGravity()
     * @param hasAnim 是否有动画
     */
    public void goToTab(final int tabId, boolean hasAnim, final Bundle bundle) {
        // Nothing happens for an id the manager lacks, or when the top tab already is tabId.
        if (tabManager.hasTab(tabId)) {
            GiftTab curTab = tabStack.peek();
            if (curTab != null && curTab.getGravity() != tabId) {

                //从当前tab到Target, 中间有一串tab， 全部pop掉， 然后动画
                //任务沿父tab, 一级一级返回。
                GiftTab target = tabManager.getTab(curTab.getParentTabId());
                // Walks the parent chain from the top tab's parent up to tabId, calling onDestroy
                // on each tab in between. For example, with stack root, A, B and tabId root, A is
                // destroyed and the walk stops at root. The chain comes from the manager, not from
                // the stack, and it runs until null if tabId is not on it.
                while (target != null && target.getGravity() != tabId) {
                    target.onDestroy();
                    target = tabManager.getTab(target.getParentTabId());
                }

                final GiftTab lastTab = curTab;
                View tabView = lastTab.createView();
                if (tabView != null) {

                    // Only the top tab's exit animation plays; the tabs under it are popped
                    // without their own animation.
                    Animation anim = lastTab.getExitAnimation();
                    if (hasAnim && anim != null) {
                        anim.setAnimationListener(new SimpleAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                GiftTab topTab = tabStack.peek();
                                // Pops until tabId is on top, calling onHide on each popped tab.
                                // If tabId is not on the stack, the stack empties and no tab
                                // receives the bundle.
                                while (topTab != null && topTab.getGravity() != tabId) {
                                    tabStack.pop();
                                    topTab.onHide();
                                    topTab = tabStack.isEmpty() ? null : tabStack.peek();
                                }

                                if (topTab != null) {
                                    topTab.updateGiftNum(bundle);
                                }
                                getChatActivity().onPanelAnimationEnd();
                            }
                        });
                        tabView.startAnimation(anim);
                        getChatActivity().onPanelAnimationStart();
                    } else {
                        GiftTab topTab = tabStack.peek();
                        while (topTab != null && topTab.getGravity() != tabId) {
                            tabStack.pop();
                            topTab.onHide();
                            topTab = tabStack.isEmpty() ? null : tabStack.peek();
                        }

                        if (topTab != null) {
                            topTab.updateGiftNum(bundle);
                        }
                    }
                }
            }
        }
    }

    /**
     * pop当前页面，然后回退,
     */
    public void popTab(boolean hasAnim, final Bundle bundle) {
        if (!tabStack.empty()) {
            // When animated, the pop happens in onAnimationEnd, so the tab stays on the stack
            // while it slides out. If createView returns null, nothing is popped.
            final GiftTab lastTab = tabStack.peek();
            if (lastTab != null) {
                View tabView = lastTab.createView();
                if (tabView != null) {

                    Animation anim = lastTab.getExitAnimation();
                    if (hasAnim && anim != null) {
                        anim.setAnimationListener(new SimpleAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                tabStack.pop();
                                lastTab.onHide();

                                //跳转后查看是否有历史数据
                                if (!tabStack.isEmpty()) {
                                    // The tab now on top is refreshed with the caller's bundle.
                                    GiftTab preTab = tabStack.peek();
                                    preTab.updateGiftNum(bundle);
                                }
                                getChatActivity().onPanelAnimationEnd();
                            }
                        });
                        tabView.startAnimation(anim);
                        getChatActivity().onPanelAnimationStart();
                    } else {
                        tabStack.pop();
                        lastTab.onHide();

                        //跳转后查看是否有历史数据
                        if (!tabStack.isEmpty()) {
                            GiftTab preTab = tabStack.peek();
                            preTab.updateGiftNum(bundle);
                        }
                    }
                }
            }
        }
    }

    /**
     * 恢复根tab页
     * 和重置不同，这里是保留数据恢复
     */
    public boolean restoreRootTab(boolean hasAnim, final Bundle data) {
        boolean success = false;
        // Succeeds only when the root tab is the single entry. In every other case the container
        // is emptied and false is returned, while the stack is left as it is.
        if (!tabStack.empty() && tabStack.size() == 1) {
            final GiftTab curTab = tabStack.peek();
            if (curTab != null && curTab.getGravity() == rootTabId) {
                final View tabView = curTab.createView();
                if (tabView != null) {

                    // State is restored before the animation, and data is applied in
                    // onAnimationEnd, or right away when there is no animation.
                    curTab.restoreState(data);

                    Animation anim = curTab.getEnterAnimation();
                    if (hasAnim && anim != null) {

                        anim.setAnimationListener(new SimpleAnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                                super.onAnimationStart(animation);
                                tabView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                curTab.applyData(data);
                                getChatActivity().onPanelAnimationEnd();
                            }
                        });
                        tabView.startAnimation(anim);
                        // The view is set invisible right after the animation starts and becomes
                        // visible in onAnimationStart, so it does not flash in its final place
                        // first.
                        tabView.setVisibility(View.INVISIBLE);

                        getChatActivity().onPanelAnimationStart();

                    } else {
                        tabView.setVisibility(View.VISIBLE);
                        curTab.applyData(data);
                    }

                    rootView.setVisibility(View.VISIBLE);
                    success = true;
                }
            } else {
                rootLayout.removeAllViews();
            }
        } else {
            rootLayout.removeAllViews();
        }

        return success;
    }

    /**
     * 跳转到底部在面板
     */
    public void pushBottomTab(int tabId, boolean hasAnim, final Bundle bundle) {

        // The gravity is a RelativeLayout rule constant. addTab lays out only ALIGN_PARENT_BOTTOM
        // and ALIGN_PARENT_RIGHT specially.
        addTab(tabId, RelativeLayout.ALIGN_PARENT_BOTTOM, hasAnim, bundle);
    }

    /**
     * 横屏，跳转到右侧面板
     */
    public void pushRightTab(int tabId, boolean hasAnim, final Bundle bundle) {
        addTab(tabId, RelativeLayout.ALIGN_PARENT_RIGHT, hasAnim, bundle);
    }

    private void addTab(int tabId, int gravity, boolean hasAnim, final Bundle data) {
        // A null tab leaves the stack unchanged.
        final GiftTab giftTab = tabManager.getOrCreateTab(tabId, activity);
        if (giftTab != null) {
            //记录历史状态
            if (!tabStack.empty()) {
                GiftTab preGiftTab = tabStack.peek();
                // The new tab is told the gravity of the tab below it before it is pushed.
                giftTab.onTabSelected(preGiftTab.getGravity());
            }

            // The push happens before the createView check, so a tab whose view is null stays on
            // the stack with nothing shown.
            tabStack.push(giftTab);

            final View view = giftTab.createView();
            if (view != null) {
                giftTab.onHide();
                rootView.setVisibility(View.VISIBLE);

                final Animation enterAnimation = giftTab.getEnterAnimation();
                if (hasAnim && enterAnimation != null) {
                    view.setVisibility(View.INVISIBLE);
                    enterAnimation.setAnimationListener(new SimpleAnimationListener() {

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
                            giftTab.applyData(data);
                            getChatActivity().onPanelAnimationEnd();
                        }
                    });

                    // The animation starts in a pre-draw listener, so it begins once the view has
                    // been laid out. The listener removes itself so it runs only once, and
                    // returning false cancels that one draw pass.
                    view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                            view.startAnimation(enterAnimation);
                            getChatActivity().onPanelAnimationStart();
                            return false;
                        }
                    });

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Bottom tabs fill the width and right tabs fill the height. Any other gravity
                    // keeps wrap-content with no rule.
                    if (gravity == RelativeLayout.ALIGN_PARENT_BOTTOM) {
                        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    } else if (gravity == RelativeLayout.ALIGN_PARENT_RIGHT) {
                        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        // Landscape panels get a fixed width from a resource, in both branches.
                        layoutParams.width = (int) activity.getResources().getDimension(R.dimen.fx_kugoulive_chatroom_land_gift_panel_width);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }

                    rootLayout.addView(view, layoutParams);
                    view.setClickable(true);
                    giftTab.bindViews(view);
                    // In this branch restoreState runs now and applyData waits for the animation
                    // to end; the other branch runs both at once.
                    giftTab.restoreState(data);

                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    if (gravity == RelativeLayout.ALIGN_PARENT_BOTTOM) {
                        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    } else if (gravity == RelativeLayout.ALIGN_PARENT_RIGHT) {
                        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.width = (int) activity.getResources().getDimension(R.dimen.fx_kugoulive_chatroom_land_gift_panel_width);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }

                    rootLayout.addView(view, layoutParams);
                    view.setClickable(true);
                    giftTab.bindViews(view);
                    giftTab.restoreState(data);
                    giftTab.applyData(data);
                }
            }
        }
    }

    public void hidePanel(boolean hasAnim) {

        // With an empty stack the panel is only cleared and hidden; gestures and the active panel
        // are left untouched.
        if (tabStack.empty()) {

            rootLayout.removeAllViews();
            rootView.setVisibility(View.GONE);
            return;
        }

        //动画关闭面板
        final GiftTab rootTab = tabManager.getTab(rootTabId);
        Animation exitAnimation = null;
        if (rootTab != null) {

            exitAnimation = rootTab.getExitAnimation();
        }

        if (hasAnim && exitAnimation != null) {
            exitAnimation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                    if (!tabStack.isEmpty()) {

                        GiftTab topTab = tabStack.peek();
                        // A root tab on top gets onDestroy but is not popped, so restoreRootTab
                        // can show it again later. Any other top tab is unwound to the root
                        // without animation.
                        if (topTab.getGravity() == rootTabId) {
                            topTab.onDestroy();
                        } else {

                            goToTab(rootTabId, false, null);
                        }
                    } else {

                        rootLayout.removeAllViews();
                    }

                    rootView.setVisibility(View.GONE);
                    getChatActivity().onPanelAnimationEnd();

                    // After closing, gestures are turned back on and the activity has no active
                    // panel.
                    getChatActivity().setGestureEnabled(true);

                    getChatActivity().setActivePanel(null);
                }
            });
            rootLayout.startAnimation(exitAnimation);
            getChatActivity().onPanelAnimationStart();
        } else {

            if (!tabStack.isEmpty()) {

                GiftTab topTab = tabStack.peek();
                if (topTab.getGravity() == rootTabId) {
                    topTab.onDestroy();
                } else {

                    goToTab(rootTabId, false, null);
                }
            } else {

                rootLayout.removeAllViews();
            }

            rootView.setVisibility(View.GONE);

            getChatActivity().setGestureEnabled(true);

            getChatActivity().setActivePanel(null);
        }
    }

    /**
     * 重新打开根标签页
     */
    public void reopenRootTab(boolean hasAnim, Bundle bundle) {
        // goToTab acts only when another tab is on top, so this does nothing when the root tab is
        // already on top.
        goToTab(rootTabId, hasAnim, bundle);
    }
}
