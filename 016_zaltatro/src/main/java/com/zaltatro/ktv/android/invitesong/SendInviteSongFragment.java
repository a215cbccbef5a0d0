/*
 * Shows the invite songs this player has sent, in two paged pull-to-refresh lists: one with every
 * invite and one with the ongoing invites, switched by two radio tabs. Each list has its own
 * adapter, loading flag and EmptyLayout. Both share tabType and the lastRecordId cursor, which a
 * response for the selected tab moves to the record id of its last item. Pull-down and tab
 * switches request from id 0 and replace the list, while pull-up sends the cursor and appends. A
 * local broadcast receiver, registered in onViewCreated and removed in onDestroyView, patches one
 * item's status in place, and item clicks act by that status.
 */
package com.zaltatro.ktv.android.invitesong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.dto.sing.invite.SendInviteSongList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.invitesong.adapter.SendInviteSongAdapter;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.SendInviteSongListProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

import java.util.List;

/**
 * 发出的约歌
 */
public class SendInviteSongFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    private KtvPullToRefreshListView allListView, ongoingListView;
    private SendInviteSongAdapter allAdapter, ongoingAdapter;
    private RadioButton allTab, ongoingTab;
    /**
     * Page size sent with every request; a page shorter than this turns load-more off, e.g. 20
     * items returned keep it on and 19 turn it off.
     */
    public int pageSize = 20;
    private RelativeLayout achievementLayout;
    private TextView achievementText;
    private Button achievementButton;
    /**
     * Selected tab: 1 for all, 2 for ongoing; it also picks emptyLayouts[tabType - 1] and decides
     * which response may move lastRecordId.
     */
    private int tabType = 1;
    /**
     * Player whose invites are listed, read from the "playerId" argument; it stays 0 when the
     * fragment has no arguments.
     */
    private int playerId = 0;
    /**
     * Paging cursor shared by both tabs; 0 asks for the first page.
     */
    private long lastRecordId = 0;
    private View titleRightView;

    /**
     * Set while a request for that list is in flight; a load call made meanwhile is dropped, not
     * queued.
     */
    private boolean loadingAll;
    private boolean loadingOngoing = false;

    /**
     * Index 0 belongs to the all list and index 1 to the ongoing list, matching tabType - 1.
     */
    private EmptyLayout[] emptyLayouts = new EmptyLayout[2];
    /**
     * One loader shared by both adapters; created before initViews hands it to them and released
     * in onDestroyView.
     */
    private ImageLoader cacheHelper = null;
    private LocalBroadcastManager broadcastManager;
    private InviteStatusReceiver statusReceiver;

    private void initCache() {
        cacheHelper = new ImageLoader(getActivity(), "ktv_send_invite");
    }

    /**
     * Calls c() then f() on the loader; it is only called from onDestroyView, after initCache has
     * run in onViewCreated.
     */
    private void releaseCache() {
        cacheHelper.c();
        cacheHelper.f();
    }

    /**
     * Undoes what onViewCreated set up: the image loader and the status receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseCache();
        unregisterStatusReceiver();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_send_invite_song_layout, container, false);
    }

    /**
     * Order matters here: the broadcast manager must exist before the receiver is registered, the
     * loader before initViews passes it to the adapters, and the views before bindListeners
     * attaches to them. Checking allTab lets getCurrentListView pick the all list before the first
     * load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
        initCache();
        initViews(view);
        bindListeners();
        allTab.setChecked(true);
        registerStatusReceiver();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
         showAllTab();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The cursor is kept, so the next pull-up after a resume asks for the next page. The
        // adapters are only re-notified, not reloaded, so items shown before the fragment was
        // paused stay on screen.
        if (allAdapter != null)
            allAdapter.notifyDataSetChanged();
        if(ongoingAdapter != null)
            ongoingAdapter.notifyDataSetChanged();
    }

    /**
     * Builds both lists, each with its own adapter and EmptyLayout starting in the loading state;
     * an EmptyLayout's error view retries that list's first page.
     */
    private void initViews(View view) {
        enableTitleDelegate();
        getTitleBar().setTitle(getActivity().getString(R.string.ktv_my_home_send_song_title));
        getTitleBar().initBackButton();
        getTitleBar().setRightText(getActivity().getString(R.string.ktv_invite_credit_text));
        getTitleBar().showRightText();

        // Without a bundle playerId keeps its default of 0.
        Bundle args = getArguments();
        if (args != null) {
            playerId = getArguments().getInt("playerId", 0);
        }
        allTab = (RadioButton) view.findViewById(R.id.tab_all);
        ongoingTab = (RadioButton) view.findViewById(R.id.tab_ongoing);
        achievementLayout = (RelativeLayout) view.findViewById(R.id.ktv_invite_achievement_layout);
        achievementText = (TextView) view.findViewById(R.id.ktv_invite_achievement_text);
        achievementButton = (Button) view.findViewById(R.id.ktv_invite_achievement_btn);
        achievementLayout.setVisibility(View.GONE);

        allListView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_send_invite_song_all_lv);
        ongoingListView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_send_invite_song_ongoing_lv);

        // Load-more starts on; each successful response then sets it from the size of the returned
        // page.
        allListView.setLoadMoreEnable(true);
        ongoingListView.setLoadMoreEnable(true);

        allAdapter = new SendInviteSongAdapter(mContext, cacheHelper);
        ongoingAdapter = new SendInviteSongAdapter(mContext, cacheHelper);
        allAdapter.setOnItemClickListener(inviteActionListener);
        ongoingAdapter.setOnItemClickListener(inviteActionListener);

        allListView.setAdapter(allAdapter);
        ongoingListView.setAdapter(ongoingAdapter);
        ListViewUtil.setupListView(allListView.getRefreshableView());
        ListViewUtil.setupListView(ongoingListView.getRefreshableView());

        emptyLayouts[0] = new EmptyLayout(mContext, (AdapterView<?>) allListView.getRefreshableView());
        emptyLayouts[0].setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAllSongs(0);
            }
        });
        emptyLayouts[0].showLoading();
        emptyLayouts[1] = new EmptyLayout(mContext,
                (AdapterView<?>) ongoingListView.getRefreshableView());
        emptyLayouts[1].setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOngoingSongs(0);
            }
        });
        emptyLayouts[1].showLoading();
    }

    /**
     * Chooses by the checked radio button rather than by tabType; both are set together in
     * showAllTab and showOngoingTab.
     */
    public AbsListView getCurrentListView() {
        return allTab.isChecked() ? allListView.getRefreshableView()
                : ongoingListView.getRefreshableView(); 
    }

    @Override
    public void onClick(View v) {

        // Tab clicks log an event and switch tabs, the achievement button passes playerId to
        // InviteAchievementFragment, and the title's right text opens InviteCreditFragment.
        int vid = v.getId();
        if (vid == R.id.tab_all) {
            KtvStatistics.onEvent(mContext, "ktv_click_iinvitesong_all_tab");
            showAllTab();
        } else if (vid == R.id.tab_ongoing) {
            KtvStatistics.onEvent(mContext, "ktv_click_iinvitesong_inprogress_tab");
            showOngoingTab();
        } else if (vid == R.id.ktv_invite_achievement_btn) {
            KtvStatistics.onEvent(mContext, "ktv_click_iinvitesong_detail");
            Bundle bundle = new Bundle();
            bundle.putInt("playerId", playerId);
            startFragment(InviteAchievementFragment.class, bundle);
        } else if(vid == R.id.ktv_common_title_right_text) {
            KtvStatistics.onEvent(mContext, "ktv_click_iinvitesong_credit", "1");
            startFragment(InviteCreditFragment.class, null);
        }
    }

    /**
     * Every switch reloads the first page of the shown list, replacing what its adapter held.
     */
    private void showAllTab() {
        allTab.setChecked(true);
        ongoingTab.setChecked(false);
        allListView.setVisibility(View.VISIBLE);
        ongoingListView.setVisibility(View.GONE);
        tabType = 1;
        loadAllSongs(0);
        // The shared lastRecordId is reset, so switching tabs restarts paging on the newly shown
        // list.
        lastRecordId = 0;
    }

    private void showOngoingTab() {
        allTab.setChecked(false);
        ongoingTab.setChecked(true);
        ongoingListView.setVisibility(View.VISIBLE);
        allListView.setVisibility(View.GONE);
        tabType = 2;
        loadOngoingSongs(0);
        lastRecordId = 0;
    }

    private void bindListeners() {
        allTab.setOnClickListener(this);
        ongoingTab.setOnClickListener(this);
        allListView.setOnRefreshListener(refreshListener);
        ongoingListView.setOnRefreshListener(refreshListener);
        AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 2 is AbsListView.SCROLL_STATE_FLING: the loader gets d() while the list flings
                // and e() in every other scroll state.
                if (2 == scrollState) {
                    cacheHelper.d();
                } else {
                    cacheHelper.e();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };

        allListView.setOnScrollListener(listener);
        ongoingListView.setOnScrollListener(listener);
        achievementButton.setOnClickListener(this);
        titleRightView = getTitleBar().getRightTextView();
        titleRightView.setOnClickListener(this);
    }

    /**
     * Shared by both lists; it acts on tabType, which always names the visible list.
     */
    PullToRefreshBase.OnRefreshListener2<ListViewCompat> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            // Reset first so the first-page response replaces the adapter instead of appending to
            // it.
            lastRecordId = 0;
            if (tabType == 1) {
                loadAllSongs(0);
            } else if (tabType == 2) {
                loadOngoingSongs(0);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            // Requests the page after the cursor; e.g. after a page whose last item has record id
            // 500, the request carries 500.
            if (tabType == 1) {
                loadAllSongs(lastRecordId);
            } else if (tabType == 2) {
                loadOngoingSongs(lastRecordId);
            }
        }
    };

    /**
     * Requests a page of all sent invites, with 1 as the list selector matching tabType 1; the
     * response also carries successNum for the achievement banner.
     */
    public void loadAllSongs(long lastId) {
        // A call while a request is pending is ignored, so a pull during loading does nothing
        // until a callback clears the flag.
        if (!loadingAll) {
            loadingAll = true;
            emptyLayouts[0].showLoading();
            SendInviteSongListProtocol protocol = new SendInviteSongListProtocol(getActivity());
            protocol.querySendInviteSongList(playerId, 1, 1, lastId, pageSize,
                    new SendInviteSongListProtocol.SendInviteSongListCallback() {
                        @Override
                        public void onSuccess(SendInviteSongList object) {
                            loadingAll = false;
                            allListView.onRefreshComplete();
                            List<SendInviteSongInfo> list = object.getList();
                            int successNum = object.getSuccessNum();
                            // An empty first page clears allAdapter, as the ongoing tab does.
                            if (ListUtils.isEmpty(list)) {
                                if (lastId == 0)
                                    allAdapter.clear();
                                // No further page can follow an empty one, so load-more is
                                // switched off.
                                allListView.setLoadMoreEnable(false);
                                showEmptyState();
                            } else {
                                // The banner shows only for a nonzero successNum, which is
                                // formatted into the title string, e.g. 3 fills in "3".
                                if (successNum == 0) {
                                    achievementLayout.setVisibility(View.GONE);
                                } else {
                                    achievementLayout.setVisibility(View.VISIBLE);
                                    achievementText.setText(mContext.getString(R.string.ktv_invite_song_achievement_title, String.valueOf(successNum)));
                                }
                                // A full page keeps load-more on: with pageSize 20, 20 items allow
                                // another pull and 12 stop it.
                                allListView.setLoadMoreEnable(list.size() < pageSize ? false : true);
                                // This branches on the lastId that was sent with the request, so a
                                // first page replaces the list and a later page is appended.
                                if (lastId == 0) {
                                    allAdapter.setItems(list);
                                } else {
                                    allAdapter.addItems(list);
                                }
                                // 设置最后Id
                                if (tabType == 1)
                                    lastRecordId = list.get(list.size() - 1).getRecordId();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg, ErrorType type) {
                            // The flag is cleared on failure too, so the retry view or the next
                            // pull can send again.
                            loadingAll = false;
                            allListView.onRefreshComplete();
                            // The error goes to the layout of the tab selected now, not of the
                            // list that failed.
                            showErrorState();
                            LogUtil.debug("SendInviteSongFragment", msg);
                        }
                    });
        }
    }

    /**
     * Same flow as loadAllSongs with 2 as the list selector, and without the achievement banner.
     */
    public void loadOngoingSongs(long lastId) {
        if (!loadingOngoing) {
            loadingOngoing = true;
            emptyLayouts[1].showLoading();
            SendInviteSongListProtocol protocol = new SendInviteSongListProtocol(getActivity());
            protocol.querySendInviteSongList(playerId, 1, 2, lastId, pageSize,
                    new SendInviteSongListProtocol.SendInviteSongListCallback() {
                        @Override
                        public void onSuccess(SendInviteSongList object) {
                            loadingOngoing = false;
                            ongoingListView.onRefreshComplete();
                            List<SendInviteSongInfo> list = object.getList();
                            if (ListUtils.isEmpty(list)) {
                                if (lastId == 0)
                                    ongoingAdapter.clear();
                                ongoingListView.setLoadMoreEnable(false);
                                showEmptyState();
                            } else {
                                // Same threshold as the all list, written with >=: 20 of 20 keeps
                                // load-more on.
                                ongoingListView.setLoadMoreEnable(list.size() >= pageSize ? true : false);
                                if (lastId == 0) {
                                    ongoingAdapter.setItems(list);
                                } else {
                                    ongoingAdapter.addItems(list);
                                }
                                // The cursor moves only while the ongoing tab is selected, so a
                                // response arriving after a tab switch leaves the other tab's
                                // cursor alone.
                                if (tabType == 2)
                                    lastRecordId = list.get(list.size() - 1).getRecordId();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg, ErrorType type) {
                            loadingOngoing = false;
                            ongoingListView.onRefreshComplete();
                            showErrorState();
                            LogUtil.debug("SendInviteSongFragment", msg);
                        }
                    });
        }
    }

    /**
     * The message depends on connectivity: a service error text when the network is available, a
     * no-network text otherwise.
     */
    private void showErrorState() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            emptyLayouts[tabType - 1].setErrorMessage(getResources().getString(
                    R.string.ktv_service_error));
        } else {
            emptyLayouts[tabType - 1].setErrorMessage(getResources().getString(
                    R.string.ktv_no_network));
        }
        emptyLayouts[tabType - 1].showError();
    }

    /**
     * Fills the selected tab's EmptyLayout with that tab's own message and, when the layout
     * provides an empty button, shows it with a skin-tinted background and a handler opening
     * InviteFriendFragment.
     */
    private void showEmptyState() {
        if (tabType == 1) {
            emptyLayouts[tabType - 1].setEmptyMessage("没有发起过约歌");
        } else {
            emptyLayouts[tabType - 1].setEmptyMessage("没有进行中的约歌");
        }
        Button emptyButton = emptyLayouts[tabType - 1].getEmptyButton();
        if(emptyButton != null) {
            emptyButton.setVisibility(View.VISIBLE);
            emptyButton.setText("我要约");
            emptyLayouts[tabType - 1].setEmptyDrawable(R.drawable.ktv_recharge_kugou_dog);
            emptyButton.setBackgroundResource(R.drawable.ktv_recharge_record_btn);
            Drawable bg = emptyButton.getBackground();
            // The skin color filter is applied only when the button has a background drawable.
            if(bg != null)
                bg.setColorFilter(SkinResources.getColorFilter());
            emptyButton.setTextColor(Color.WHITE);

            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFragment(InviteFriendFragment.class, null);
                }
            });
        }
        emptyLayouts[tabType - 1].showEmpty();
    }


    /**
     * Opens the player's zone, passing the id under the "zone_player_id" key.
     */
    private void openZone(int playerId) {
        Bundle bundle = new Bundle();
        bundle.putInt("zone_player_id", playerId);
        startFragment(ZoneFragment.class, bundle);
    }

    public boolean hasMenu() {
        return false;
    }

    /**
     * Registers on LocalBroadcastManager, so only broadcasts sent through it in this process
     * arrive.
     */
    private void registerStatusReceiver() {
        statusReceiver = new InviteStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.update.invite.status");
        broadcastManager.registerReceiver(statusReceiver, filter);
    }

    /**
     * The field is nulled after unregistering, so a second call does nothing.
     */
    private void unregisterStatusReceiver() {
        if (statusReceiver != null) {
            broadcastManager.unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
    }

    /**
     * Updates one invite in the selected tab's adapter when an invite status broadcast arrives.
     */
    private class InviteStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.ktv.action.update.invite.status".equals(action)) {
                int status = intent.getIntExtra("status", -1);
                String reason = intent.getStringExtra("reason");
                Long inviteId = intent.getLongExtra("inviteId", 0);
                Long opusId = intent.getLongExtra("opusId", 0);
                // Broadcasts without a status or an invite id are ignored, since the extras'
                // defaults -1 and 0 stand for absent values.
                if (status != -1 && inviteId != 0) {
                    // map the broadcast status to the adapter's display status
                    if (status == 0) {
                        status = 1005;
                    } else if (status == 1) {
                        status = 1004;
                    } else if(status == 2) {
                        status = 1006;
                    } else {
                        // Any other status is dropped without touching either adapter.
                        return;
                    }

                    // Only the selected tab's adapter is updated; the hidden list keeps the old
                    // status until it is next reloaded.
                    if (tabType == 1) {
                        allAdapter.updateInviteStatus(inviteId, reason, status, opusId, false);
                    } else if (tabType == 2) {
                        ongoingAdapter.updateInviteStatus(inviteId, reason, status, opusId, true);
                        // The ongoing update may leave the list with no items, in which case the
                        // empty state is shown.
                        if (ongoingAdapter.isEmpty()) {
                            showEmptyState();
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by both adapters; what a click does depends on the clicked item's status.
     */
    private SendInviteSongAdapter.OnSendInviteClickListener inviteActionListener = new SendInviteSongAdapter.OnSendInviteClickListener() {

        @Override
        public void onOperateClick(SendInviteSongInfo info) {
            // Returns early when ClickThrottle.isFastClick(800) reports a fast click, so quick
            // repeated taps act once.
            if (ClickThrottle.isFastClick(800))
                return;
            int status = info.getStatus();
            PlayerBase playerBase = info.getPlayerBase();
            // Status 1001 sends a private message to the item's player, 1003 opens
            // PlayOpusCheckAcceptFragment with the opus id and portal "1", and 1004 opens
            // PlayOpusFragment with the opus id; other statuses do nothing.
            switch (status) {
            case 1001:
                KtvStatistics.onEvent(mContext, "ktv_send_private_message", "7");
                InviteSongHelper.sendPrivateMessage(SendInviteSongFragment.this, playerBase.getPlayerId());
                break;

            case 1003:
                KtvStatistics.onEvent(mContext, "ktv_click_invitesong_recvsong", "1");
                Bundle bundle = new Bundle();
                bundle.putLong("PLAY_OPUS_ID_KEY", info.getOpusId());
                bundle.putString("portal", "1");
                startFragment(PlayOpusCheckAcceptFragment.class, bundle);
                break;
            case 1004:
                KtvStatistics.onEvent(mContext, "ktv_click_iinvitesong_goting", "1");
                Bundle bundleOpus = new Bundle();
                bundleOpus.putLong("PLAY_OPUS_ID_KEY", info.getOpusId());
                startFragment(PlayOpusFragment.class, bundleOpus);
                break;
            default:
                break;
            }
        }

        @Override
        public void onProfileClick(SendInviteSongInfo info) {
            // Null items and a player id of 0 are skipped, so openZone only receives a nonzero id.
            if (info != null) {
                int playerId = info.getPlayerBase().getPlayerId();
                if (playerId != 0) {
                    openZone(playerId);
                }
            }
        }
    };
}
