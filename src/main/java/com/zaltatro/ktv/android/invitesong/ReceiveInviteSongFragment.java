/*
 * Shows invitations the user has received, split across three tabs. Each tab has its own
 * pull-to-refresh list, adapter and empty/error layout. Tab clicks, pulls and retry taps call one
 * of three loaders; each is guarded by its own in-flight flag, pages through
 * SendInviteSongListProtocol, and shares the lastRecordId cursor. Row callbacks branch on the
 * invite status: they open playback, appeal or a user's zone, or they start the accept flow
 * (optional accompaniment check, guide dialog, AcceptInviteProtocol, then the record or upload
 * screen). The reject flow and the local status broadcasts both patch items inside the adapter
 * chosen by currentTab.
 */
package com.zaltatro.ktv.android.invitesong;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.invite.AcceptInvite;
import com.zaltatro.dto.sing.invite.RejectInviteResponse;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.dto.sing.invite.SendInviteSongList;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.KtvDialog;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.invitesong.adapter.ReceiveInviteSongAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.AcceptInviteProtocol;
import com.zaltatro.ktv.android.protocol.invite.RejectInviteProtocol;
import com.zaltatro.ktv.android.protocol.invite.SendInviteSongListProtocol;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyProtocol;
import com.zaltatro.ktv.android.record.activity.InviteGuideDialog;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.List;

/**
 * 其它人邀请我的约歌
 */
public class ReceiveInviteSongFragment extends KtvBaseTitleFragment implements View.OnClickListener
{
	
	/**
	 * These radio buttons act as the tabs. onClick checks and unchecks all three by hand, and
	 * getCurrentListView reads their checked state rather than currentTab.
	 */
	private RadioButton allRadio, waitingRadio, doneRadio;
	/**
	 * The three lists are stacked in one layout. At most one is VISIBLE at a time; the others are
	 * set to GONE.
	 */
	private KtvPullToRefreshListView allListView, waitingListView, doneListView;
	/**
	 * Each layout wraps its list's refreshable view and starts in the loading state. Its error
	 * view, when tapped, reloads that tab from the first page.
	 */
	private EmptyLayout emptyLayoutAll, emptyLayoutWaiting, emptyLayoutDone;
	private ReceiveInviteSongAdapter allAdapter, waitingAdapter, doneAdapter;
	private ImageLoader imageLoader;
	/**
	 * Picks which tab's loader, adapter and empty layout are used by pulls, accept/reject results
	 * and broadcasts. onClick sets it only after starting that tab's load.
	 */
	private int currentTab = 0; //0:全部,  1:待录唱,  2:已完成
	/**
	 * In-flight flags for the first two tabs; isLoadingDone is declared further down. While a flag
	 * is set, calls to that tab's loader return at once, whether they come from a tab click, a
	 * pull or a retry. Both callbacks clear the flag.
	 */
	private boolean isLoadingAll, isLoadingWaiting;
	private View titleRightView;
	
	/**
	 * Obtained in onViewCreated before registerStatusReceiver uses it. It is used again for
	 * unregistering in onDestroyView.
	 */
	private LocalBroadcastManager localBroadcastManager;
	private InviteStatusReceiver inviteStatusReceiver;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Only inflates the layout; all view lookups happen in onViewCreated.
		return inflater.inflate(R.layout.ktv_receive_invite_song_layout, container, false);
	}

	@Override
	public void onFragmentFirstStart() 
	{
		super.onFragmentFirstStart();
		// A synthetic click on the "all" tab logs the event, resets the cursor and loads the first
		// page. It depends on initViews having already assigned allRadio.
		onClick(allRadio);
	}
	
	@Override
	public void onFragmentResume() 
	{
		super.onFragmentResume();
		// The paging cursor is kept, so a pull-up continues from the last loaded page.
		if (allAdapter != null)
		{
			// Only redraws rows that are already loaded, so patched item states become visible; no
			// request is sent.
			allAdapter.notifyDataSetChanged();
		}
		if (waitingAdapter != null)
		{
			waitingAdapter.notifyDataSetChanged();
		}
		if (doneAdapter != null)
		{
			doneAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		
		localBroadcastManager = LocalBroadcastManager.getInstance(activity);
		
		// initViews must run first, because it creates the radios, lists and adapters that
		// bindListeners attaches listeners to.
		initViews(view);
		bindListeners();
		registerStatusReceiver();
		
		// Only reveals the "all" list here; its rows come from the load started in
		// onFragmentFirstStart.
		allRadio.setChecked(true);
		allListView.setVisibility(View.VISIBLE);
	}
	
	private void initViews(View view)
	{
		// One loader is shared by all three adapters. The scroll listener pauses it while a list
		// flings, and onDestroyView releases it.
		imageLoader=new ImageLoader(activity, "ktv_image");
		initTitleBar();
		
		Bundle arg = getArguments();
		if (arg != null)
		{
			// When no argument is given, playerId stays 0. It is sent as the first parameter of
			// every list query.
			playerId = getArguments().getInt("playerId", 0);
		}
		
		allRadio = (RadioButton)view.findViewById(R.id.ktv_rb_all);
		waitingRadio = (RadioButton)view.findViewById(R.id.ktv_rb_waiting_record);
		doneRadio = (RadioButton)view.findViewById(R.id.ktv_rb_done);
		
		allListView = (KtvPullToRefreshListView)view.findViewById(R.id.ktv_receive_invite_song_all_list);
		waitingListView = (KtvPullToRefreshListView)view.findViewById(R.id.ktv_receive_invite_song_waiting_list);
		doneListView = (KtvPullToRefreshListView)view.findViewById(R.id.ktv_receive_invite_song_done_list);
		// All lists start hidden; onViewCreated then shows the "all" list.
		allListView.setVisibility(View.GONE);
		waitingListView.setVisibility(View.GONE);
		doneListView.setVisibility(View.GONE);
		
		allAdapter = new ReceiveInviteSongAdapter(activity, imageLoader);
		waitingAdapter = new ReceiveInviteSongAdapter(activity, imageLoader);
		doneAdapter = new ReceiveInviteSongAdapter(activity, imageLoader);
		
		allListView.setAdapter(allAdapter);
		waitingListView.setAdapter(waitingAdapter);
		doneListView.setAdapter(doneAdapter);
		
		ListViewUtil.disableOverScroll(allListView.getRefreshableView());
		ListViewUtil.disableOverScroll(waitingListView.getRefreshableView());
		ListViewUtil.disableOverScroll(doneListView.getRefreshableView());
		
		// The cast is needed because EmptyLayout takes an AdapterView, while the refreshable view
		// is typed more loosely.
		emptyLayoutAll = new EmptyLayout(activity, (AdapterView<?>)allListView.getRefreshableView());
		emptyLayoutAll.showLoading();
		emptyLayoutAll.setErrorViewClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A retry always passes 0, so a successful response replaces the list instead of
				// appending to it.
				loadAllInvites(0);
			}
		});
		
		emptyLayoutWaiting = new EmptyLayout(activity, (AdapterView<?>)waitingListView.getRefreshableView());
		emptyLayoutWaiting.showLoading();
		emptyLayoutWaiting.setErrorViewClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadWaitingInvites(0);
			}
		});
		
		emptyLayoutDone = new EmptyLayout(activity, (AdapterView<?>)doneListView.getRefreshableView());
		emptyLayoutDone.showLoading();
		emptyLayoutDone.setErrorViewClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadDoneInvites(0);
			}
		});
	}
	
	/**
	 * Reconfigures the empty button on every call: label, image, tinted background, white text and
	 * a listener that opens InviteFriendFragment. When the layout has no button, it only switches
	 * to the empty view.
	 */
	private void showEmptyState(EmptyLayout emptyLayout)
	{
		Button emptyButton = emptyLayout.getEmptyButton();
		if (emptyButton != null)
		{
			emptyButton.setVisibility(View.VISIBLE);
			emptyButton.setText("我要约");
			emptyLayout.setEmptyDrawable(R.drawable.ktv_recharge_kugou_dog);
			
			emptyButton.setBackgroundResource(R.drawable.ktv_recharge_record_btn);
			Drawable bg = emptyButton.getBackground();
			if (bg != null)
			{
				// The background is tinted with the skin's colour filter. getBackground can return
				// null, which is why it is checked.
				bg.setColorFilter(SkinManager.getColorFilter());
			}
			emptyButton.setTextColor(Color.WHITE);
			emptyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startFragment(InviteFriendFragment.class, null);
				}
			});
		}
		emptyLayout.showEmpty();
	}
	
	private void bindListeners()
	{
		allRadio.setOnClickListener(this);
		waitingRadio.setOnClickListener(this);
		doneRadio.setOnClickListener(this);
		
		// One listener is shared by all lists. It pauses image loading only during a fling and
		// resumes it in any other scroll state, idle or touch-scroll.
		AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
					imageLoader.pause();
				}else{
					imageLoader.resume();
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		};
		allListView.setOnScrollListener(scrollListener);
		waitingListView.setOnScrollListener(scrollListener);
		doneListView.setOnScrollListener(scrollListener);
		
		// A single refresh listener serves all three lists and routes by currentTab, not by which
		// list fired.
		allListView.setOnRefreshListener(refreshListener);
		waitingListView.setOnRefreshListener(refreshListener);
		doneListView.setOnRefreshListener(refreshListener);
		
		// All adapters share one listener. The accept and reject handlers therefore use currentTab
		// to find the adapter that holds the row.
		allAdapter.setItemClickListener(inviteSongListener);
		waitingAdapter.setItemClickListener(inviteSongListener);
		doneAdapter.setItemClickListener(inviteSongListener);
	}
	
	@Override
	public void onFragmentPause() 
	{
		super.onFragmentPause();
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		unregisterStatusReceiver();
		// The loader is paused and then released. initViews builds a new one if the view is
		// created again.
		imageLoader.pause();
		imageLoader.release();
	}
	
	@Override
	public void onClick(View v) 
	{
		// Each tab switch restarts paging from the first page. lastRecordId is one field shared by
		// all three tabs; the credit page keeps it.
		int id = v.getId();
		if (id != R.id.ktv_common_title_right_text) {
			lastRecordId = 0;
		}
		// Each tab branch runs the same steps: log a statistics event, set the radios, start a
		// first-page load, swap list visibility, scroll to top, then record the tab index.
		if (id == R.id.ktv_rb_all) {
			KtvStatistics.onEvent(activity, "ktv_click_irecvinvitesong_all_tab");
			waitingRadio.setChecked(false);
			doneRadio.setChecked(false);
			allRadio.setChecked(true);
			loadAllInvites(0);
			waitingListView.setVisibility(View.GONE);
			doneListView.setVisibility(View.GONE);
			allListView.setVisibility(View.VISIBLE);
			// Scrolls to the top straight away; the rows shown are the old ones until the response
			// replaces them.
			allListView.setSelection(0);
			currentTab = 0;
		} else if (id == R.id.ktv_rb_waiting_record) {
			KtvStatistics.onEvent(activity, "ktv_click_irecvinvitesong_waitsing_tab");
			waitingRadio.setChecked(true);
			doneRadio.setChecked(false);
			allRadio.setChecked(false);
			loadWaitingInvites(0);
			waitingListView.setVisibility(View.VISIBLE);
			doneListView.setVisibility(View.GONE);
			allListView.setVisibility(View.GONE);
			waitingListView.setSelection(0);
			currentTab = 1;
		} else if (id == R.id.ktv_rb_done) {
			KtvStatistics.onEvent(activity, "ktv_click_irecvinvitesong_finished_tab");
			waitingRadio.setChecked(false);
			doneRadio.setChecked(true);
			allRadio.setChecked(false);
			loadDoneInvites(0);
			waitingListView.setVisibility(View.GONE);
			doneListView.setVisibility(View.VISIBLE);
			allListView.setVisibility(View.GONE);
			doneListView.setSelection(0);
			currentTab = 2;
		} else if (id == R.id.ktv_common_title_right_text) {
			KtvStatistics.onEvent(activity, "ktv_click_iinvitesong_credit", "2");
			startFragment(InviteCreditFragment.class, null);
		}
	}
	
	public AbsListView getCurrentListView()
	{
		// Reads the radios in order. If neither "all" nor "waiting" is checked, it falls back to
		// the "done" list.
		return allRadio.isChecked() ? allListView.getRefreshableView() : (waitingRadio.isChecked() ? waitingListView.getRefreshableView() : doneListView.getRefreshableView());
	}
	
	public void initTitleBar()
	{
		super.initTitleBar();
		getTitleBar().setTitle(getActivity().getString(R.string.ktv_my_home_receive_song_title));
		// The right button is hidden and the right text is used as the credit entry. Its id is how
		// onClick tells it apart from the tabs.
		getTitleBar().hideRightButton();
		getTitleBar().setRightText(getActivity().getString(R.string.ktv_invite_credit_text));
		getTitleBar().setRightTextVisible(true);
		titleRightView = getTitleBar().getRightTextView();
		titleRightView.setOnClickListener(this);
	}
	
	/**
	 * pageSize is both the request size and the full-page test. A page of exactly 20 items enables
	 * pull-up; fewer, for example 7, disables it.
	 */
	private int playerId = 0, pageSize = 20;
	/**
	 * A single paging cursor for all tabs. The value 0 asks for the first page, and onClick and
	 * pull-down set it back to 0.
	 */
	private long lastRecordId = 0;
	
	public void loadAllInvites(final long lastId)
	{
		if (isLoadingAll) return;
		isLoadingAll = true;
		SendInviteSongListProtocol protocol = new SendInviteSongListProtocol(getActivity());
		// The third query value selects the list for each tab: 1 here, 2 for "waiting", 3 for
		// "done". The other fixed values are the same in all three loaders.
		protocol.querySendInviteSongList(playerId, 2, 1, lastId, pageSize, new SendInviteSongListProtocol.SendInviteSongListCallback() {
			
			@Override
			public void onSuccess(SendInviteSongList object) {
				allListView.onRefreshComplete();
				isLoadingAll = false;
				List<SendInviteSongInfo> list = object.getList();
				if (ListUtils.isEmpty(list))
				{
					// On an empty first page the adapter is cleared, so rows from an earlier load
					// disappear. For an empty later page the rows already shown are kept. In both
					// cases load-more is turned off and showEmptyState is called.
					if (lastId == 0)
					{
						allAdapter.clearItems();
					}
					allListView.setLoadMoreEnable(false);
					emptyLayoutAll.setEmptyMessage("没有收到过约歌");
					showEmptyState(emptyLayoutAll);
				}
				else
				{
					allListView.setLoadMoreEnable(list.size() == pageSize ? true : false);
					// lastId 0 means a fresh load (tab click or pull down), so the
					// list is replaced. Otherwise the page is appended.
					if (lastId == 0)
					{
						allAdapter.setItems(list);
					}
					else
					{
						allAdapter.addItems(list);
					}
					// The cursor for the next pull-up is the recordId of the last item on this
					// page, kept only while this tab is current.
					if (currentTab == 0)
					{
						// For example, a page ending in recordId 5120 makes the next pull-up on
						// this tab call loadAllInvites(5120).
						lastRecordId = list.get(list.size()-1).getRecordId();
					}
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				allListView.onRefreshComplete();
				isLoadingAll = false;
				// After a failure, pull-up stays enabled and the cursor is unchanged, so pulling
				// again requests the same page.
				allListView.setLoadMoreEnable(true);
				showErrorState(emptyLayoutAll);
				LogUtil.e("ReceiveInviteSongFragment", msg);
			}
		});
	}
	
	public void loadWaitingInvites(final long lastId)
	{
		if (isLoadingWaiting) return;
		isLoadingWaiting = true;
		SendInviteSongListProtocol protocol = new SendInviteSongListProtocol(getActivity());
		// Same flow as loadAllInvites, except for the query value 2, its own flag, adapter and
		// layout, and storing the cursor only when currentTab is 1.
		protocol.querySendInviteSongList(playerId, 2, 2, lastId, pageSize, new SendInviteSongListProtocol.SendInviteSongListCallback() {
			
			@Override
			public void onSuccess(SendInviteSongList object) {
				waitingListView.onRefreshComplete();
				isLoadingWaiting = false;
				List<SendInviteSongInfo> list = object.getList();
				if (ListUtils.isEmpty(list))
				{
					if (lastId == 0)
					{
						waitingAdapter.clearItems();
					}
					waitingListView.setLoadMoreEnable(false);
					emptyLayoutWaiting.setEmptyMessage("没有待录唱的约歌");
					showEmptyState(emptyLayoutWaiting);
				}
				else
				{
					waitingListView.setLoadMoreEnable(list.size() == pageSize ? true : false);
					if (lastId == 0)
					{
						waitingAdapter.setItems(list);
					}
					else
					{
						waitingAdapter.addItems(list);
					}
					if (currentTab == 1)
					{
						lastRecordId = list.get(list.size()-1).getRecordId();
					}
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				waitingListView.onRefreshComplete();
				isLoadingWaiting = false;
				waitingListView.setLoadMoreEnable(true);
				showErrorState(emptyLayoutWaiting);
				LogUtil.e("ReceiveInviteSongFragment", msg);
			}
		});
	}
	
	/**
	 * In-flight flag for the "done" tab, with the same role as isLoadingAll and isLoadingWaiting.
	 */
	private boolean isLoadingDone = false;
	
	public void loadDoneInvites(final long lastId)
	{
		if (isLoadingDone) return;
		isLoadingDone = true;
		SendInviteSongListProtocol protocol = new SendInviteSongListProtocol(getActivity());
		// Query value 3 selects this tab's list. The cursor is stored only while currentTab is 2.
		protocol.querySendInviteSongList(playerId, 2, 3, lastId, pageSize, new SendInviteSongListProtocol.SendInviteSongListCallback() {
			
			@Override
			public void onSuccess(SendInviteSongList object) {
				doneListView.onRefreshComplete();
				isLoadingDone = false;
				List<SendInviteSongInfo> list = object.getList();
				if (ListUtils.isEmpty(list))
				{
					if (lastId == 0)
					{
						doneAdapter.clearItems();
					}
					doneListView.setLoadMoreEnable(false);
					emptyLayoutDone.setEmptyMessage("没有已完成的约歌");
					showEmptyState(emptyLayoutDone);
				}
				else
				{
					doneListView.setLoadMoreEnable(list.size() == pageSize ? true : false);
					if (lastId == 0)
					{
						doneAdapter.setItems(list);
					}
					else
					{
						doneAdapter.addItems(list);
					}
					if (currentTab == 2)
					{
						lastRecordId = list.get(list.size()-1).getRecordId();
					}
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				doneListView.onRefreshComplete();
				isLoadingDone = false;
				doneListView.setLoadMoreEnable(true);
				showErrorState(emptyLayoutDone);
				LogUtil.e("ReceiveInviteSongFragment", msg);
			}
		});
	}
	
	private void showErrorState(EmptyLayout emptyLayout)
	{
		// The message is chosen by connectivity at the moment of failure: a service-error text
		// when connected, a no-network text otherwise.
		if (NetworkUtils.isNetworkConnected(activity))
		{
			emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_service_error));
		}
		else
		{
			emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_no_network));
		}
		emptyLayout.showError();
	}
	
	/**
	 * Pull-down resets the cursor and reloads the current tab from the first page. Pull-up passes
	 * the stored cursor. A currentTab outside 0–2 makes both do nothing.
	 */
	PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			lastRecordId = 0;
			if (currentTab == 0)
			{
				loadAllInvites(0);
			}
			else if (currentTab == 1)
			{
				loadWaitingInvites(0);
			}
			else if (currentTab == 2)
			{
				loadDoneInvites(0);
			}
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			// The shared cursor belongs to the current tab: tab clicks reset it, and a tab's
			// successful page only writes it while that tab is current.
			if (currentTab == 0)
			{
				loadAllInvites(lastRecordId);
			}
			else if (currentTab == 1)
			{
				loadWaitingInvites(lastRecordId);
			}
			else if (currentTab == 2)
			{
				loadDoneInvites(lastRecordId);
			}
		}
	};
	
	private void openZone(int playerId)
	{
		Bundle bundle = new Bundle();
		// The zone screen receives the player id under the key zone_player_id.
		bundle.putInt("zone_player_id", playerId);
		startFragment(ZoneFragment.class, bundle);
	}
	
	private ReceiveInviteSongAdapter.OnReceiveInviteClickListener inviteSongListener = new ReceiveInviteSongAdapter.OnReceiveInviteClickListener() {
		
		@Override
		public void onRefuseClick(SendInviteSongInfo info) {
			KtvStatistics.onEvent(activity, "ktv_click_refuse_invitesong", "2");
			//拒绝约歌
			showRejectDialog(info, 0);
		}
		
		@Override
		public void onOperateClick(SendInviteSongInfo info) {
			// Taps that ClickThrottle counts as fast, using an 800 ms window, are ignored
			// completely.
			if (!ClickThrottle.isFastClick(800))
			{
				int status = info.getStatus();
				// Statuses 2000, 2002, 2006 and any value not listed do nothing. The others open a
				// screen or, for 2001, start the accept flow.
				switch (status) {
				case 2000:
				case 2002:
					break;
					
				case 2003:
					//播放作品
					Bundle bundle = new Bundle();
					// The check-and-accept player gets the opus id plus an isFromReceiver flag.
					// The plain player in the next case gets only the opus id.
					bundle.putLong("PLAY_OPUS_ID_KEY", info.getOpusId());
					bundle.putBoolean("isFromReceiver", true);
			        startFragment(PlayOpusCheckAcceptFragment.class, bundle);
					break;
					
				case 2004:
					//去听歌
					KtvStatistics.onEvent(activity, "ktv_click_iinvitesong_goting", "2");
			        bundle = new Bundle();
			        bundle.putLong("PLAY_OPUS_ID_KEY", info.getOpusId());
			        startFragment(PlayOpusFragment.class, bundle);
			        break;
			        
				case 2005:
					//申诉
					KtvStatistics.onEvent(activity, "ktv_click_invitesong_appeal", "1");
					bundle = new Bundle();
					bundle.putLong("inviteId", info.getInviteId());
					bundle.putLong("inviteOpusId", info.getOpusId());
					startFragment(InviteAppealEditFragment.class, bundle);
					break;
					
				case 2006:
					break;
					
				case 2001:
					KtvStatistics.onEvent(activity, "ktv_click_receive_invitesong", "1");
					//接受约唱
					if (info.getSongId() == -1)
					{
						showReceivePrompt(info);
					}
					else
					{
						checkAccompanimentThenPrompt(info);  
					}
					break;

				default:
					break;
				}
			}
		}
		
		@Override
		public void onProfileClick(SendInviteSongInfo info) {
			if (info != null)
			{
				// getPlayerBase is dereferenced without a check. A player id of 0 opens nothing.
				int playerId = info.getPlayerBase().getPlayerId();
				if (playerId != 0)
				{
					openZone(playerId);
				}
			}
		}
	};
	
	/**
	 * Looks the invite's song up by id with an empty hash. A null response or song shows the
	 * offline-accompaniment toast; otherwise the accept prompt is shown. The success path is
	 * skipped once the fragment is no longer alive; a failure toasts the server message.
	 */
	private void checkAccompanimentThenPrompt(final SendInviteSongInfo info)
	{
		SongSpecifyProtocol songSpecifyProtocol = new SongSpecifyProtocol(activity);
	    songSpecifyProtocol.requestSongSpecifyWithHash(info.getSongId(), "", new SongSpecifyProtocol.Callback() {
			
			@Override
			public void onSuccess(RespSongSpecify object) {
				if (isAlive())
				{
					if (object == null || object.getSong() == null)
					{
						ToastUtils.show(activity, activity.getString(R.string.ktv_invite_message_accompaniment_offline));
					}
					else
					{
						showReceivePrompt(info);
					}
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				ToastUtils.show(activity, msg);
			}
		});
	}
	
	private void acceptInvite(final SendInviteSongInfo info)
	{
		if (info != null)
		{
			// A null info ends the flow here without a request.
			requestAcceptInvite(info);
		}
	}
	
	private void requestAcceptInvite(final SendInviteSongInfo info)
	{
		AcceptInviteProtocol protocol = new AcceptInviteProtocol(activity);
		// On result 1 the invite is accepted and the user is sent to record, or to upload-select
		// when songId is -1. Any other result is treated as refused by the server: a non-zero
		// status and the remaining time are copied into the row, which is replaced in the adapter
		// chosen by currentTab, and the server's reason is shown in a dialog. A null response is
		// ignored.
		protocol.acceptInvite(UserSession.getUserId(), info.getInviteId(), new AcceptInviteProtocol.AcceptInviteCallback() {
			
			@Override
			public void onSuccess(AcceptInvite object) {
				if (object != null)
				{
					if (object.getResult() == 1)
					{
						if (info.getSongId() == -1)
						{
							openUploadSelect(info);
						}
						else
						{
							openRecord(info);
						}
					}
					else
					{
						final int status = object.getStatus();
						if (status != 0) {
							info.setStatus(status);
							info.setRemainingTime(object.getRemainingTime());
							if (currentTab == 0) {
								allAdapter.replaceItem(info);
							} else if (currentTab == 1) {
								waitingAdapter.replaceItem(info);
							} else if (currentTab == 2) {
								waitingAdapter.replaceItem(info);
							}
						}
						
						String errorMsg = object.getReason();
						KtvDialog dialog = new KtvDialog.Builder(getActivity())
						.setMessage(errorMsg)
						.setPositiveButton(getResources().getString(R.string.ktv_accept_invite_isok_msg), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only on the "waiting" tab, after the user confirms: the row is
								// removed unless the returned status is 2001, and the empty state
								// is shown once the adapter has no rows left.
								if (currentTab == 1) {
									if (status != 2001) {
										waitingAdapter.removeItem(info);
									}
									if (waitingAdapter.isEmpty()) {
										emptyLayoutWaiting.setEmptyMessage("没有待录唱的约歌");
										showEmptyState(emptyLayoutWaiting);
									}
								}
								dialog.dismiss();
							}
						})
						.create();
						
						dialog.show();
					}
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				ToastUtils.showError(activity, msg);
			}
		});
	}
	
	private void openRecord(SendInviteSongInfo info)
	{
		Bundle bundle = buildInviteBundle(info);
		startFragment(RecordFragment.class, bundle);
	}
	
	private void openUploadSelect(SendInviteSongInfo info)
	{
		Bundle bundle = buildInviteBundle(info);
		startFragment(InviteRandomSongSelectToUploadFragment.class, bundle);
	}
	
	private Bundle buildInviteBundle(SendInviteSongInfo info)
	{
		// Copies the invite fields, including inviter id, nickname and sex from getPlayerBase,
		// into one parcelable. Recording and upload-select receive the same bundle shape under
		// KtvIntent.INVITE_SONG_INFO.
		InviteMsgSongInfo msgInfo = new InviteMsgSongInfo();
		msgInfo.setInviteId(info.getInviteId());
		msgInfo.setAwardKCoin(info.getKbAward());
		msgInfo.setContent(info.getContent());
		msgInfo.setGiftName(info.getGiftName());
		msgInfo.setInvitePlayerId(info.getPlayerBase().getPlayerId());
		msgInfo.setInviteSongId(info.getSongId());
		msgInfo.setNickName(info.getPlayerBase().getNickname());
		msgInfo.setSex(info.getPlayerBase().getSex());
		
		Bundle bundle = new Bundle();
		bundle.putParcelable(KtvIntent.INVITE_SONG_INFO, msgInfo);
		return bundle;
	}
	
	/**
	 * Holds the most recent guide dialog; each showReceivePrompt replaces it.
	 */
	private InviteGuideDialog receivePromptDialog;
	
	private void showReceivePrompt(final SendInviteSongInfo info)
	{
		KtvStatistics.onEvent(activity, "ktv_invitesong_receive_invitesong_prompt");
		receivePromptDialog = new InviteGuideDialog(activity);
		receivePromptDialog.setInviteInfo(info.getPlayerBase(), info.getOpusName(), info.getSingerName(), info.getGiftIcon(), info.getGiftName(), info.getKbAward(), info.getSongId());
		receivePromptDialog.setInviteListener(new InviteGuideDialog.InviteListener() {
			
			@Override
			public void onClick() {
				// Accepting is skipped when the fragment is no longer alive, so no request or
				// navigation starts from a stale screen.
				if (isAlive())
				{
					acceptInvite(info);
				}
			}
		});
		receivePromptDialog.show();
	}
	
	private void showRejectDialog(final SendInviteSongInfo info, int selectIndex)
	{
		// Builds the reason-picker dialog. selectIndex pre-selects a reason, and onRefuseClick
		// passes 0. Tapping a reason swaps the highlight and overwrites rejectReason. Confirm
		// sends the reason currently held, and both buttons dismiss the dialog.
		final View dialoglayout = LayoutInflater.from(activity).inflate(R.layout.ktv_select_invite_reject_reason_dialog_layout, null);
		final Dialog dialog = DialogFactory.createDialog(activity, dialoglayout);
		final TextView reasonOne = (TextView)dialoglayout.findViewById(R.id.ktv_invite_reject_reason_one);
		final TextView reasonTwo = (TextView)dialoglayout.findViewById(R.id.ktv_invite_reject_reason_two);
		final TextView reasonThree = (TextView)dialoglayout.findViewById(R.id.ktv_invite_reject_reason_three);
		
		Drawable drawable = getResources().getDrawable(R.drawable.ktv_edit_information_checked);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		
		// Sets the initial highlight and reason, so confirming without tapping sends the
		// pre-selected reason.
		rejectReason = selectRejectReason(dialoglayout, selectIndex);
		
		dialoglayout.findViewById(R.id.ktv_invite_reject_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialoglayout.findViewById(R.id.ktv_invite_reject_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				rejectInvite(UserSession.getUserId(), info, rejectReason);
				dialog.dismiss();
			}
		});
		
		reasonOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rejectReason = selectRejectReason(dialoglayout, 0);
			}
		});
		
		reasonTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rejectReason = selectRejectReason(dialoglayout, 1);
			}
		});
		
		reasonThree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rejectReason = selectRejectReason(dialoglayout, 2);
			}
		});
	}
	
	/**
	 * Shared between the reason listeners and the confirm listener; it always holds the text of
	 * the last selected reason.
	 */
	private String rejectReason;
	
	/**
	 * Highlights the chosen row, clears the other two and returns that reason's localized string.
	 * An index outside 0–2 leaves the highlights unchanged and returns an empty reason.
	 */
	private String selectRejectReason(View dialogView, int selectIndex)
	{
		String reason = "";
		TextView reasonOne = (TextView)dialogView.findViewById(R.id.ktv_invite_reject_reason_one);
		TextView reasonTwo = (TextView)dialogView.findViewById(R.id.ktv_invite_reject_reason_two);
		TextView reasonThree = (TextView)dialogView.findViewById(R.id.ktv_invite_reject_reason_three);
		switch (selectIndex) {
		case 0:
			setReasonSelected(reasonOne, true);
			setReasonSelected(reasonTwo, false);
			setReasonSelected(reasonThree, false);
			reason = activity.getString(R.string.ktv_invite_reject_reason_one);
			break;
			
		case 1:
			setReasonSelected(reasonTwo, true);
			setReasonSelected(reasonOne, false);
			setReasonSelected(reasonThree, false);
			reason = activity.getString(R.string.ktv_invite_reject_reason_two);
			break;
			
		case 2:
			setReasonSelected(reasonThree, true);
			setReasonSelected(reasonOne, false);
			setReasonSelected(reasonTwo, false);
			reason = activity.getString(R.string.ktv_invite_reject_reason_three);
			break;

		default:
			break;
		}
		return reason;
	}
	
	private void setReasonSelected(TextView selectedText, boolean selected)
	{
		if (selected)
		{
			Drawable drawable = getResources().getDrawable(R.drawable.ktv_edit_information_checked);
			// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
			// size first; otherwise the icon would not be drawn.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			selectedText.setTextColor(SkinResources.getMainColor(activity));
			selectedText.setCompoundDrawables(null, null, drawable, null);
		}
		else
		{
			// Unselected rows get a fixed dark grey and no check icon. Selected rows use the
			// skin's main colour.
			selectedText.setTextColor(Color.parseColor("#333333"));
			selectedText.setCompoundDrawables(null, null, null, null);
		}
	}
	
	private void rejectInvite(int playerId, final SendInviteSongInfo info, final String reason)
	{
		// The progress dialog opened here is closed in both callbacks before anything else runs.
		showDialog(null);
		RejectInviteProtocol protocol = new RejectInviteProtocol(activity);
		protocol.rejectInvite(playerId, info.getInviteId(), reason, new RejectInviteProtocol.RejectInviteCallback() {
			
			@Override
			public void onSuccess(RejectInviteResponse object) {
				dismissDialog();
				if (object != null)
				{
					if (object.getResult() == 1)
					{
						// On success the row is marked 2002 and the reason is stored. It is
						// replaced in place on the "all" and "done" tabs and removed on the
						// "waiting" tab, with the empty state shown when nothing is left.
						info.setStatus(2002);
						info.setReason(reason);
						if (currentTab == 0)
						{
							allAdapter.replaceItem(info);
						}
						else if (currentTab == 1)
						{
							waitingAdapter.removeItem(info);
							if (waitingAdapter.isEmpty()) {
								emptyLayoutWaiting.setEmptyMessage("没有待录唱的约歌");
								showEmptyState(emptyLayoutWaiting);
							}
						}
						else if (currentTab == 2)
						{
							doneAdapter.replaceItem(info);
						}
					}
					else
					{
						// As in the accept flow, a non-zero server status and the remaining time
						// are copied into the row, which is replaced in the current tab's adapter,
						// before the server's reason is shown.
						final int status = object.getStatus();
						if (status != 0) {
							info.setStatus(status);
							info.setRemainingTime(object.getRemainingTime());
							if (currentTab == 0) {
								allAdapter.replaceItem(info);
							} else if (currentTab == 1) {
								waitingAdapter.replaceItem(info);
							} else if (currentTab == 2) {
								doneAdapter.replaceItem(info);
							}
						}
						
						String errorMsg = object.getReason();
						KtvDialog dialog = new KtvDialog.Builder(getActivity())
						.setMessage(errorMsg)
						.setPositiveButton(getResources().getString(R.string.ktv_accept_invite_isok_msg), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Unlike the accept flow, confirming here removes the row from the
								// "waiting" tab whatever the returned status is.
								if (currentTab == 1) {
									waitingAdapter.removeItem(info);
									if (waitingAdapter.isEmpty()) {
										emptyLayoutWaiting.setEmptyMessage("没有待录唱的约歌");
										showEmptyState(emptyLayoutWaiting);
									}
								}
								dialog.dismiss();
							}
						})
						.create();
						
						dialog.show();
					}
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				dismissDialog();
				ToastUtils.showError(activity, msg);
			}
		});
	}
	
	/**
	 * Applies status changes sent by local broadcast. The broadcast carries status, inviteId and
	 * autoReceiveTime. It is ignored when the status is missing (-1) or inviteId is 0. Only the
	 * current tab's adapter is updated. The last argument is true only for the "waiting" adapter,
	 * which is then checked for emptiness.
	 */
	private class InviteStatusReceiver extends BroadcastReceiver
	{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.ktv.action.update.invite.status".equals(action))
			{
				int status = intent.getIntExtra("status", -1);
				Long inviteId = intent.getLongExtra("inviteId", 0);
				int time = intent.getIntExtra("autoReceiveTime", 0);
				if (status != -1 && inviteId != 0)
				{
					if (currentTab == 0)
					{
						allAdapter.updateInviteStatus(inviteId, status, time, false);
					}
					else if (currentTab == 1)
					{
						waitingAdapter.updateInviteStatus(inviteId, status, time, true);
						if (waitingAdapter.isEmpty()) {
							emptyLayoutWaiting.setEmptyMessage("没有待录唱的约歌");
							showEmptyState(emptyLayoutWaiting);
						}
					}
					else if (currentTab == 2)
					{
						doneAdapter.updateInviteStatus(inviteId, status, time, false);
					}
				}
			}
		}
	}
	
	private void registerStatusReceiver()
	{
		// Registered once per view creation with a single-action filter. unregisterStatusReceiver
		// pairs with this call in onDestroyView.
		inviteStatusReceiver = new InviteStatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.ktv.action.update.invite.status");
		localBroadcastManager.registerReceiver(inviteStatusReceiver, filter);
	}
	
	private void unregisterStatusReceiver()
	{
		if (inviteStatusReceiver != null)
		{
			localBroadcastManager.unregisterReceiver(inviteStatusReceiver);
			// Clearing the field makes a second unregister call do nothing.
			inviteStatusReceiver = null;
		}
	}
	
	public boolean hasMenu() {
		return false;
	}
}
