/*
 * Shows the star-light ranking as a bottom dialog with a tab bar, building the dialog and its
 * views only on the first show call and reusing them afterwards. show stores the user and room ids
 * and forwards message 601 with arguments 0 and 1. On the first call it also inflates the layout,
 * creates the dialog, adds a dismiss listener that forwards 601 with the arguments swapped, fills
 * the tab bar from a string array and opens tab 0. Each tab gets its own StarLightRankingDelegate
 * and view, created lazily in switchTab and cached in two parallel three-slot arrays indexed by
 * tab position. Later visits to a tab only refresh that delegate's ranking. dismissDialog releases
 * the user card of every created delegate before the base dismissal.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.util.BasePresenter;
import com.zaltatro.fanxing.liveroom.widget.GiftNumTabbar;

import java.util.ArrayList;
import java.util.List;

public class StarLightDialogDelegate extends LiveDialogPanel {
    private Activity ownerActivity;
    private GiftNumTabbar tabBar;
    private FrameLayout contentContainer;// 这里需要一个容器装不同的数据

    private View rankingView;
    private StarLightRankingDelegate tabDelegates[];// 数组装三个 delegate
    private View tabViews[];// 数组装星光榜排行

    private boolean isMainRoom;
    private long roomId;
    /**
     * Tab currently shown; only the tab-bar click listener updates it, and show reuses it to
     * restore the last tab when the dialog reopens.
     */
    private int selectedTab;
    private Dialog dialog;
    private long userId;

    public StarLightDialogDelegate(Activity activity, boolean isMainRoom) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.ownerActivity = activity;
        this.isMainRoom = isMainRoom;
        // switchTab indexes both arrays by tab position, so positions 0 to 2 are the only ones it
        // can handle.
        tabViews = new View[3];
        tabDelegates = new StarLightRankingDelegate[3];
    }

    @Override
    protected View resetViewAnimation() {
        // Root of the dialog layout, null until the first show; switchTab passes it to each
        // ranking delegate as the parent view for its user card.
        return rankingView;
    }

    public void show(int screenWidth, int marginBottom, long userId, long roomId) {
        this.userId = userId;
        this.roomId = roomId;
        // Forwarded on every show, even before the dialog exists; the dismiss listener forwards
        // the same code with the arguments swapped.
        forwardMessage(obtainMessage(601, 0, 1));
        // rankingView doubles as the first-show flag: once it is inflated, the dialog, tabs and
        // dismiss listener are reused rather than rebuilt.
        if (rankingView == null) {
            inflateView();
            dialog = showDialog(screenWidth, marginBottom, false, true);// 把数值传进来
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    forwardMessage(BasePresenter.obtainMessage(601, 1, 0));
                }
            });
            setupTabs();// 设置tabpager控制器
            // selectedTab is 0 by default, so opening tab 0 here keeps the content in step with
            // selectedTab and the tab bar.
            switchTab(0);
            dialog.show();
        } else {
            // 如果弹窗已经存在了
            switchTab(selectedTab);
            // Keeps the tab bar highlight on the tab that switchTab has just refreshed.
            tabBar.setCurrentItem(selectedTab);
            dialog.show();
        }
    }

    private void inflateView() {
        rankingView = LayoutInflater.from(ownerActivity).inflate(R.layout.fx_mobile_live_star_light_acitivty, null);
        tabBar = (GiftNumTabbar) rankingView.findViewById(R.id.fx_mobile_live_star_light_tb);
        contentContainer = (FrameLayout) rankingView.findViewById(R.id.fx_mobile_live_star_light_fl);
    }

    private void setupTabs() {
        loadTabTitles();
    }

    private void loadTabTitles() {
        // Tab order follows this array, and each index becomes the position passed to switchTab
        // and on to StarLightRankingDelegate.loadTab.
        String title[] = ownerActivity.getResources().getStringArray(R.array.fx_star_light_ranking_tab_titles);
        List<GiftNumTabbar.TabBarItem> tabItems = new ArrayList<GiftNumTabbar.TabBarItem>();
        for (int i = 0; i < title.length; i++) {
            TabTitle tabTitle = new TabTitle();
            tabTitle.title = title[i];
            tabItems.add(new GiftNumTabbar.TabBarItem(title[i]));
        }
        tabBar.setItems(tabItems);
        tabBar.setOnTabBarItemClickListener(new GiftNumTabbar.OnTabBarItemClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(int pos, String tag) {
                // Clicks on the tab already open are ignored, so they do not start another
                // refresh.
                if (pos != selectedTab) {
                    switchTab(pos);
                    selectedTab = pos;
                }
            }
        });
    }

    private void switchTab(int tabPosition) {
        // A cached view means the tab has loaded once and only needs a refresh. Otherwise the
        // delegate is created if needed and builds the view, which also starts its first request.
        View tabView = tabViews[tabPosition];
        if (tabView == null) {
            StarLightRankingDelegate tabDelegate = tabDelegates[tabPosition];
            if (tabDelegate == null) {
                // Delegates keep the ids they are built with, so ids passed to a later show call
                // reach only tabs that have not been created yet.
                tabDelegate = new StarLightRankingDelegate(ownerActivity, userId, roomId, isMainRoom, resetViewAnimation());
                tabDelegates[tabPosition] = tabDelegate;
            }
            tabView = tabDelegate.loadTab(tabPosition);
            tabViews[tabPosition] = tabView;
        } else {
            StarLightRankingDelegate tabDelegate = tabDelegates[tabPosition];
            tabDelegate.refreshRanking();
        }

        // Only one tab view is attached at a time; views of hidden tabs stay cached in tabViews
        // with their state.
        contentContainer.removeAllViews();
        contentContainer.addView(tabView);
    }

    @Override
    public void dismissDialog() {
        // Slots for tabs that were never opened are still null and are skipped.
        for (StarLightRankingDelegate tabDelegate : tabDelegates) {
            if (tabDelegate != null) {
                tabDelegate.releaseUserCard();
            }
        }
        super.dismissDialog();
    }

    public static class TabTitle {
        CharSequence title;

        public TabTitle() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}
