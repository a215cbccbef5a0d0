/*
 * Shows a paged list of system messages fetched with SysMessageList, wrapping each SysMessage in a
 * SysInvitePlayerMessage for SystemInviteAdapter. Two timestamps drive the flow: oldestMessageTime
 * is the cursor sent with each request, and newestMessageTime, kept in preferences under
 * "system_message_newest", is handed to the adapter as its last-read time. The first load runs in
 * onFragmentFirstStart, pull-down reloads from the top and pull-up appends the next older page.
 * When a loaded page holds a type 8 message, the adapter's invite players are requested by
 * location, and taps on those entries or on the "more" entry open other fragments.
 */
package com.zaltatro.ktv.android.message.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.news.SysInvitePlayerMessage;
import com.zaltatro.dto.sing.news.SysMessage;
import com.zaltatro.dto.sing.rank.LBSInvitePlayer;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.LbsLocationManager;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.findfriend.WholeInviteSongFragment;
import com.zaltatro.ktv.android.message.SystemInviteAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.SysMessageList;
import com.zaltatro.ktv.android.protocol.wealth.NearbyInvitePlayerRequest;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment extends KtvBaseTitleFragment {
	
	private SystemInviteAdapter messageAdapter;
	private KtvPullToRefreshListView refreshListView;
	
	private EmptyLayout emptyLayout;
	
	/**
	 * Paging cursor: 0 asks for the first page, and after each non-empty page it holds the time of
	 * that page's last message.
	 */
	private long oldestMessageTime;
	/**
	 * Time of the first message of the last successful reload; the same value is written to
	 * preferences so it survives this fragment.
	 */
	private long newestMessageTime;
	
	/**
	 * Set on the first show via onHiddenChanged, so the adapter refresh there is skipped on that
	 * first show and runs on every later one.
	 */
	private boolean hasLoaded = false;
    /**
     * True while a nearby-player request is in flight, so a second page cannot start another one.
     */
    private boolean loadingInvite = false;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_mymessage_layout, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupRefresh();
        showLoadingState();
    }
	
	@Override
	public AbsListView getListView() {
		return refreshListView.getRefreshableView();
	}

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // oldestMessageTime is still 0 here, so the first request fetches the top page.
        loadMessages(true);
    }
    
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Re-applies newestMessageTime as the last-read time and redraws, so items shown earlier
		// are measured against the latest reloaded top time.
		if (!hidden && isAlive() && messageAdapter != null && hasLoaded) {
			messageAdapter.setLastReadTime(newestMessageTime);
			messageAdapter.notifyDataSetChanged();
		}
		if (!hidden) {
			hasLoaded = true;
		}
	}
	
	
	private void initViews(View view) {
		refreshListView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_mymessage_list_view);
		refreshListView.setLoadMoreEnable(true);
		messageAdapter = new SystemInviteAdapter(this, refreshListView.getRefreshableView());
		
		// Read before any load, so the first reload passes the previous session's top time (0 if
		// none stored) to the adapter.
		newestMessageTime = PreferenceUtils.getLong(context, "system_message_newest", 0L);
		refreshListView.setAdapter(messageAdapter);
		ListViewUtil.configure(refreshListView.getRefreshableView());
		
		emptyLayout = new EmptyLayout(context, refreshListView);
		emptyLayout.showLoading();
		emptyLayout.setEmptyMessage("运营妹纸还在苦思消息文案呢，下次再来看看吧");
		emptyLayout.setEmptyDrawable(R.drawable.ktv_message_my_empty);
		// Retry keeps the current cursor; the error view appears only while the adapter is empty,
		// which after a failed first load means the cursor is still 0.
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoadingState();
				loadMessages(true);
			}
		});
	}
	
	private void showEmptyState() {
		emptyLayout.showEmpty();
	}
	
	private void showLoadingState() {
		emptyLayout.showLoading();
	}
	
	private void showErrorState() {
		emptyLayout.showError();
	}
    
    private void setupRefresh() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListViewCompat> refreshView) {
            	// Zeroing the cursor makes the next request fetch the top page again instead of
            	// continuing from the last page's oldest time.
            	oldestMessageTime = 0;
            	//没得新消息时候，不更新newestMessageTime的值
            	newestMessageTime = PreferenceUtils.getLong(context, "system_message_newest", 0L);
            	loadMessages(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListViewCompat> refreshView) {
				// Appends the page older than oldestMessageTime; reload is false, so the items and
				// the stored newest time stay.
				loadMessages(false);
			}
        });
        
        messageAdapter.setOnInviteClickListener(new SystemInviteAdapter.OnInviteClickListener() {
			
			@Override
			public void onClick(int position, View view) {
				 int viewId = view.getId();
				 Bundle bundle = getArguments();
				 
				 // Chooses the target by the id of the tapped view; the three avatar ids share the
				 // same handling.
				 if (viewId == R.id.ktv_sys_message_invite_more) {
				     KtvStatistics.onEvent(context, "ktv_click_message_system_more");
					 bundle = getArguments();
					 startFragment(WholeInviteSongFragment.class,  bundle);
				 } else if (viewId == R.id.ktv_invite_random_user_img1) {
				     KtvStatistics.onEvent(context, "ktv_click_message_system_nearbyuser");
				     // The avatar view's tag must hold an Integer player id; the keys are written
				     // into this fragment's own arguments bundle before it is passed on.
				     Integer playerid = (Integer)view.getTag();
					 bundle.putInt("zone_player_id", playerid);
					 bundle.putBoolean("flag_new_instance", true);
					 startFragment(ZoneFragment.class, bundle);
				 } else if (viewId == R.id.ktv_invite_random_user_img2) {
				     KtvStatistics.onEvent(context, "ktv_click_message_system_nearbyuser");
					 Integer playerid = (Integer)view.getTag();
					 bundle.putInt("zone_player_id", playerid);
					 bundle.putBoolean("flag_new_instance", true);
					 startFragment(ZoneFragment.class, bundle);
				 } else if (viewId == R.id.ktv_invite_random_user_img3) {
				     KtvStatistics.onEvent(context, "ktv_click_message_system_nearbyuser");
					 Integer playerid = (Integer)view.getTag();
					 bundle.putInt("zone_player_id", playerid);
					 bundle.putBoolean("flag_new_instance", true);
					 startFragment(ZoneFragment.class, bundle);
				 }
			}
		});
    }

    private void loadMessages(final boolean reload) {
    	//还没不登录
    	if (UserSession.getUserId() <= 0) {
			refreshListView.onRefreshComplete();
			showEmptyState();
			return;
		}
    	
        LogUtil.debug("getNewMessage->system:" + reload);
        // On reload the adapter gets the previous top time before the response arrives;
        // newestMessageTime moves to the new top message only after a successful reload.
        if (reload) {
            if(messageAdapter != null) {
                messageAdapter.setLastReadTime(newestMessageTime);
            }
        }
        SysMessageList proto = new SysMessageList(context);
        proto.loadSysMessages(oldestMessageTime, new SysMessageList.SysMessageCallback() {
            @Override
            public void onSuccess(List<SysMessage> messages) {
                LogUtil.debug("getNewMessage->system success:");
                refreshListView.onRefreshComplete();
                // An empty page shows the empty state only when the cursor is 0; an empty later
                // page just turns off load-more and keeps the shown items.
                if (ListUtils.isEmpty(messages)) {
                	if (oldestMessageTime == 0) {
						showEmptyState();
					}
                	refreshListView.setLoadMoreEnable(false);
                } else {
                	boolean hasInviteMessage = false;
                	List<SysInvitePlayerMessage> invitePlayerMessages = new ArrayList<SysInvitePlayerMessage>();
                	// Every message is wrapped one-to-one, and any message of type 8 in the page
                	// marks that the nearby-player request is needed.
                	for (SysMessage sysMessage : messages) {
                		SysInvitePlayerMessage inviteMsg = new SysInvitePlayerMessage();
                		inviteMsg.setSysMessage(sysMessage);
                		invitePlayerMessages.add(inviteMsg);
                		if (sysMessage.getType() == 8) {
							hasInviteMessage = true;
						}
					}
                    // Element 0 is taken as the newest and the last element as the oldest, so the
                    // server's ordering sets both timestamps.
                    if (reload) {
                        messageAdapter.setItems(invitePlayerMessages);
                        newestMessageTime = messages.get(0).getTime();
						PreferenceUtils.putLong(context, "system_message_newest", newestMessageTime);
                    } else {
                        messageAdapter.addItems(invitePlayerMessages);
                    }
                    oldestMessageTime = messages.get(messages.size() - 1).getTime();
                    // 20 counts as a full page: a page of 20 leaves load-more on, while a page of
                    // 19 means no older messages and turns it off.
                    if (messages.size() < 20) {
                        refreshListView.setLoadMoreEnable(false);
                    } else {
                        refreshListView.setLoadMoreEnable(true);
                    }
                    loadNearbyInvitePlayers(messages, hasInviteMessage);
                }
            }
            @Override
            public void onFail(int code, String msg, ErrorType errorType) {
                refreshListView.onRefreshComplete();
                // With nothing shown, the error view (with its retry) replaces the list; otherwise
                // a toast reports the failure and the current items stay.
                if(messageAdapter.isEmpty()) {
                	showErrorState();
                } else {
                	ToastUtils.showToast(context, msg);
                }
            }
        });
    }
    
    private void loadNearbyInvitePlayers(List<SysMessage>messages,boolean hasInviteMessage) {
        // Requests only when the page had a type 8 message, no request is running and the adapter
        // has no invite players yet.
        if(hasInviteMessage && !loadingInvite && messageAdapter.getInvitePlayers() == null) {
            loadingInvite = true;
            float longitude = LbsLocationManager.getInstance(context).getLongitude();
            float latitude = LbsLocationManager.getInstance(context).getLatitude();
            // Sends the user id, the constants 1 and 10, and the longitude and latitude
            // LbsLocationManager currently holds.
            new NearbyInvitePlayerRequest(context).loadNearbyInvitePlayers(
                    UserSession.getUserId(), 1, 10, longitude, latitude, new NearbyInvitePlayerRequest.NearbyInvitePlayerCallback() {
                        @Override
                        public void onSuccess(List<LBSInvitePlayer> players) {
                            // The flag is cleared in both callbacks so a failed or empty result
                            // does not block a later request.
                            loadingInvite = false;
                            if(players != null) {
                                messageAdapter.setInvitePlayers(players);
                                messageAdapter.notifyDataSetChanged();
                            }
                        }
                        @Override
                        public void onFail(int code, String msg, ErrorType errorType) {
                            loadingInvite = false;
                            ToastUtils.showShortToast(context, msg);
                        }
                    });
        }
    }

}
