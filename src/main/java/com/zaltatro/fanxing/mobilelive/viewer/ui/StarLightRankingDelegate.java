/*
 * Loads and shows one tab of the star-light ranking as a pull-to-refresh list. The list's empty
 * view switches between a loading spinner, an empty-data hint and a network-error hint with a
 * retry button. refreshRanking is the single entry for requests from the first load, pull-down,
 * retry and the dialog's tab switch. It sets isLoading and, while lastestEvent is still 0, first
 * asks StarLightProtocol for it before requesting the ranking for that event, room and tab type. A
 * successful result replaces rankingItems and the adapter contents, and tapping a row opens a
 * reused UserInfoDialog for that user. loadTab must run before any other method, since the others
 * use the views it binds.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.viewer.adapter.StarLightRankAdapter;
import com.zaltatro.fanxing.mobilelive.viewer.entity.LiveRankingListInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.StarLightInfo;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.pro.imp.notice.NoticeSetProtocol;
import com.zaltatro.fanxing.pro.imp.protocol.StarLightProtocol;
import com.zaltatro.fanxing.pro.imp.protocol.StarRankingProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.ClickThrottle;

import java.util.ArrayList;
import java.util.List;

public class StarLightRankingDelegate {
    private Activity activity;
    private LayoutInflater inflater;

    private StarLightRankAdapter rankingAdapter;
    /**
     * Backing list for row taps: the click listener reads it by list position, and each successful
     * load hands the same list to the adapter.
     */
    private List<LiveRankingListInfo.LiveRankingInfo> rankingItems = new ArrayList();
    private PullToRefreshListView rankingList;
    private View emptyRefreshView;
    private TextView retryButton;
    private TextView hintText;
    private ImageViewCompat hintImage;
    private View refreshHint;
    private boolean isLoading;
    private View loadingView;
    /**
     * Tab position received from the dialog, sent to StarRankingProtocol as the ranking type.
     */
    private int tabType;
    private long roomId;
    /**
     * Event id used by the ranking request; 0 means unknown and makes refreshRanking look it up
     * first, after which it stays set for later refreshes.
     */
    private long lastestEvent;
    private UserInfoDialog userCardDelegate;
    private boolean allowFollow;
    private View parentView;

    public StarLightRankingDelegate(Activity activity, long anchorId, long roomId, boolean allowFollow, View parentView) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.activity = activity;
        // The second argument seeds lastestEvent directly, so a caller that passes 0 gets the
        // extra StarLightProtocol lookup on the first load.
        this.lastestEvent = anchorId;
        this.roomId = roomId;
        this.allowFollow = allowFollow;
        this.parentView = parentView;
        inflater = LayoutInflater.from(activity);
    }

    public View loadTab(int tabType) {
        // Set before the views are bound because setupAdapter calls refreshRanking, whose ranking
        // request sends tabType.
        this.tabType = tabType;
        // Each call inflates a fresh view and rebinds every view field to it; the dialog calls
        // this once per tab.
        View tabView = inflater.inflate(R.layout.fx_mobile_live_star_light_fragment, null);
        bindViews(tabView);
        setupAdapter();// 设置adapter
        bindListeners();
        return tabView;
    }

    private void setupAdapter() {
        rankingAdapter = new StarLightRankAdapter(activity);
        rankingList.setAdapter(rankingAdapter);
        refreshRanking();
    }

    private void bindViews(View tabView) {
        rankingList = (PullToRefreshListView) tabView.findViewById(R.id.fx_mobile_live_star_light_ranking);
        // Only pull-down is enabled, and onPullUpToRefresh is left empty; showEmptyState later
        // turns pulling off entirely.
        rankingList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        emptyRefreshView = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
        rankingList.setEmptyView(emptyRefreshView);// 设置刷新界面为listview的空页面

        refreshHint = emptyRefreshView.findViewById(R.id.fx_livehall_refresh_text);// 设置内容
        hintText = (TextView) refreshHint.findViewById(R.id.fx_common_refresh_text);// 设置文本
        hintImage = (ImageViewCompat) refreshHint.findViewById(R.id.fx_common_refresh_img);// 设置图片
        hintText.setTextColor(activity.getResources().getColor(R.color.fx_c_999999));// 设置文本的颜色
        ViewGroup.LayoutParams layoutParams = hintImage.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(activity, 150.0F);// 设置高宽
        layoutParams.height = DensityUtil.dip2px(activity, 150.0F);
        hintImage.setLayoutParams(layoutParams);

        loadingView = emptyRefreshView.findViewById(R.id.fx_livehall_loading_view);// 设置加载的view
        retryButton = (TextView) refreshHint.findViewById(R.id.fx_click_refresh_btn);// 设置按钮
        ((LinearLayout) retryButton.getParent()).setPadding(0, 0, 0, 0);

        // The tab starts with only the spinner showing, to match the request that setupAdapter
        // starts right after.
        refreshHint.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        /** 重试操作 */
        retryButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Puts the spinner back in place of the error hint that showNetworkError made
                // visible, before requesting again.
                refreshHint.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);

                refreshRanking();
            }
        });

        /** item点击事件:打开个人信息弹窗对话框 */
        rankingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickThrottle.tryAcquire()) {
                    openUserCard(rankingItems.get(position));
                }
            }
        });

        /** 下拉刷新 */
        rankingList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-downs that arrive while a request is running are skipped, so this path
                // never starts a second overlapping request.
                if (!isLoading) {
                    refreshRanking();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    public void refreshRanking() {
        // isLoading is cleared on every path that finishes a request, including fetchLatestEvent's
        // early return when room info is empty.
        isLoading = true;
        // Example: a delegate built with 0 goes through fetchLatestEvent on its first refresh,
        // stores the positive event id it gets back and calls fetchRankingList; every later
        // refresh goes straight to fetchRankingList.
        if (lastestEvent == 0) {
            fetchLatestEvent();
        } else {
            fetchRankingList();
        }
    }

    private void fetchRankingList() {
        StarRankingProtocol protocol = new StarRankingProtocol(activity);
        protocol.requestStarRanking(roomId, lastestEvent, tabType, new NoticeSetProtocol.NoticeSetCallback<LiveRankingListInfo>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onNoticeSetSuccess(LiveRankingListInfo resultInfo) {
                isLoading = false;// 刷新false
                rankingItems.clear(); // 每次点击刷新之前将列表清空
                rankingAdapter.notifyDataSetChanged();
                rankingList.onRefreshComplete();// 加载完成
                // A null result, a null list or zero rows all lead to the empty-data hint, which
                // also disables pull-to-refresh for this tab.
                if (resultInfo != null && resultInfo.rankingList != null && resultInfo.rankingList.size() > 0) {
                    rankingItems.addAll(resultInfo.rankingList);
                    rankingAdapter.replaceItems(rankingItems);
                    rankingAdapter.notifyDataSetChanged();
                    loadingView.setVisibility(View.GONE);
                    refreshHint.setVisibility(View.GONE);
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onNoticeSetFailed(int errorCode, String message, ProtocolError error) {
                isLoading = false;
                rankingList.onRefreshComplete();
                // This error code is checked before the others and always shows the network error
                // with its retry button.
                if (errorCode == 1111016) {
                    showNetworkError();
                } else if (activity == null || activity.isFinishing()) {
                    showEmptyState();
                } else if (!NetworkUtil.isNetworkAvailable(activity)) {
                    showNetworkError();
                } else {
                    showNetworkError();
                }
            }
        });
    }

    /** 打开弹窗个人信息 */
    public void openUserCard(LiveRankingListInfo.LiveRankingInfo user) {
        // Copies only the two ids, the nickname and the logo from the ranking row into the entity
        // that the card displays.
        MobileViewerEntity viewer = new MobileViewerEntity();
        viewer.kugouId = user.userKugouId;
        viewer.userId = user.userFxId;
        viewer.nickName = user.nickname;
        viewer.userLogo = user.userLogo;
        // Created on the first tap and reused afterwards, so releaseUserCard has a single dialog
        // to close.
        if (userCardDelegate == null) {// dialog
            userCardDelegate = new UserInfoDialog(activity, allowFollow, false, true, parentView);
        }
        userCardDelegate.showViewerCard(viewer);
        Logger.info("StarLightSubDelegate", user.toString());
    }

    /**
     * Called by the dialog when it is dismissed; closes both the viewer card and the star card,
     * and does nothing if no row was ever tapped.
     */
    public void releaseUserCard() {
        if (userCardDelegate != null) {
            userCardDelegate.dismissUserCard();
            userCardDelegate.dismissStarCard();
        }
    }

    private void showEmptyState() {
        hintImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.fx_no_data));
        hintText.setText("艺人还没有星光票哦，快来给ta点歌送礼吧");
        hintText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        refreshHint.setVisibility(View.VISIBLE);
        // Nothing in this class turns pull-to-refresh back on, so after an empty result this tab
        // reloads only when the dialog's tab switch calls refreshRanking.
        rankingList.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Unlike showEmptyState, this leaves the pull-to-refresh mode as it is and shows the retry
     * button.
     */
    private void showNetworkError() {
        hintImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.fx_live_no_network));
        hintText.setText("无法连接网络！");
        hintText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        refreshHint.setVisibility(View.VISIBLE);
    }

    private void fetchLatestEvent() {
        // Without room info there is no id to query, so the lookup is skipped and reported as a
        // network error.
        if (RoomState.isRoomInfoEmpty()) {
            isLoading = false;
            rankingList.onRefreshComplete();
            showNetworkError();
            return;
        }

        // The star-light lookup is keyed by this room-state id, not by the roomId field passed to
        // the constructor.
        long rid = RoomState.getKugouId3();
        StarLightProtocol protocol = new StarLightProtocol(activity);
        protocol.requestStarLight(rid, new ResultCallback<StarLightInfo>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(StarLightInfo data) {
                // A null result or a non-positive event id leaves lastestEvent at 0, so the next
                // refresh tries the lookup again.
                if (data != null && data.lastestEvent > 0) {
                    lastestEvent = data.lastestEvent;
                    fetchRankingList();
                } else {
                    isLoading = false;
                    showEmptyState();
                }
            }

            @Override
            public void onFail(int error, String msg) {
                showNetworkError();
                isLoading = false;
                rankingList.onRefreshComplete();
            }
        });
    }
}
