/*
 * Shows the songs a player has sent as invites in two pull-to-refresh lists, an ongoing list and
 * an invite list, which a two-position tab switches between. Selecting a tab, or the first start,
 * changes which list is visible, resets the shared cursor lastRecordId and requests a first page.
 * Pull-up then asks for the page after that cursor, and pull-down reloads from zero. Each list has
 * its own adapter, in-flight flag and EmptyLayout, while currentTab decides which EmptyLayout
 * shows a result and whether a response moves the cursor. Item taps are routed by song status, and
 * ChorusInviteEvent rewrites item statuses in place.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnRefreshListener2;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.dto.sing.invite.SendInviteSongList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatLauncher;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.invite.ChorusInviteEvent;
import com.zaltatro.ktv.android.invitesong.adapter.SendInviteSongAdapter;
import com.zaltatro.ktv.android.invitesong.adapter.SendInviteSongAdapter.ItemClickListener;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.SendInviteSongListProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要点歌页面
 *
 */
public class SendInviteSongFragment extends KtvBaseTitleFragment implements
		OnClickListener {

	/**
	 * Number of items asked for per request. A response with fewer items than this marks the list
	 * as fully loaded.
	 */
	public int pageSize = 20;

	private SkinTabView tabView;
	private List<Integer> tabTitles = new ArrayList<Integer>();
	private KtvPullToRefreshListView ongoingListView;
	private KtvPullToRefreshListView inviteListView;
	private EmptyLayout[] emptyLayouts = new EmptyLayout[2];
	private View creditView;
	private SendInviteSongAdapter ongoingAdapter;
	private SendInviteSongAdapter inviteAdapter;
	private Button inviteButton;
	private RelativeLayout achievementLayout;
	private TextView achievementText;

	private ImageLoader imageLoader = null;

	/**
	 * Called from onViewCreated before initViews, because both adapters are built with this loader
	 * and would otherwise receive null.
	 */
	private void initImageLoader() {
		imageLoader = new ImageLoader(getActivity(), "ktv_image");
	}

	/**
	 * Pauses and then releases the loader created in onViewCreated, so each view lifetime creates
	 * and frees exactly one loader.
	 */
	private void releaseImageLoader() {
		imageLoader.pause();
		imageLoader.release();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.ktv_send_invite_song_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The order matters: the loader must exist before initViews hands it to the adapters, and
		// the views must exist before bindListeners attaches listeners to them.
		initImageLoader();
		initViews(view);
		bindListeners();
		tabView.setCurrentItem(0);
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// The first page shown is the invite list, which matches the initial currentTab of 2 and
		// the loading state already set on emptyLayouts[1].
		showInviteTab();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

		// Resuming keeps the shared cursor, so the next pull-up on either list appends the next
		// page.
		if (null != ongoingAdapter) {
			ongoingAdapter.notifyDataSetChanged();
		}
		if (null != inviteAdapter) {
			inviteAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Reads playerId from the arguments, defaulting to 0. Both lists share one item listener and
	 * one image loader. The ongoing EmptyLayout starts hidden and the invite one starts in
	 * loading, because the first start opens the invite tab.
	 */
	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setTitle(
				getActivity().getString(
						R.string.ktv_my_home_send_song));
		getTitleBar().setBackVisible(true);
		getTitleBar()
				.setRightText(
						getActivity().getString(
								R.string.ktv_invite_credit_text));
		getTitleBar().setRightTextVisible(true);
		if (null != getArguments()) {
			playerId = getArguments().getInt("playerId", 0);
		}

		tabView = (SkinTabView) view.findViewById(R.id.ktv_tab);

		tabTitles.clear();
		tabTitles.add(R.string.ktv_send_invite_song_tab_ongoing);
		tabTitles.add(R.string.ktv_send_invite_song_tab_all);
		tabView.setTabArrays(tabTitles);

		ongoingListView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_send_invite_song_ongoing_lv);
		inviteListView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_send_invite_song_all_lv);
		achievementLayout = (RelativeLayout) view.findViewById(R.id.ktv_invite_achievement_layout);
		achievementText = (TextView) view.findViewById(R.id.ktv_invite_achievement_text);
		inviteButton = (Button) view.findViewById(R.id.ktv_invite_achievement_btn);
		creditView = getTitleBar().getRightTextView();
		ongoingListView.setLoadMoreEnable(true);
		inviteListView.setLoadMoreEnable(true);
		
		ongoingAdapter = new SendInviteSongAdapter(activity, imageLoader);
		inviteAdapter = new SendInviteSongAdapter(activity, imageLoader);
		ongoingAdapter.setItemClickListener(itemListener);
		inviteAdapter.setItemClickListener(itemListener);
		ongoingListView.setAdapter(ongoingAdapter);
		inviteListView.setAdapter(inviteAdapter);
		ListViewUtil.initListView((ListView) ongoingListView.getRefreshableView());
		ListViewUtil.initListView((ListView) inviteListView.getRefreshableView());
		emptyLayouts[0] = new EmptyLayout(activity,
				(AdapterView) ongoingListView.getRefreshableView());
		// Retrying after an error reloads from cursor 0, so the list is replaced rather than
		// appended to, and the loading overlay is shown.
		emptyLayouts[0].setErrorViewClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadOngoingSongs(0);
			}
		});
		emptyLayouts[0].hideAllView();
		emptyLayouts[1] = new EmptyLayout(activity, (AdapterView) inviteListView.getRefreshableView());
		emptyLayouts[1].setErrorViewClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadInviteSongs(0);
			}
		});
		emptyLayouts[1].showLoading();
	}

	/**
	 * Tab position 0 maps to the invite list, and any other position maps to the ongoing list, the
	 * same mapping the tab listener in bindListeners uses.
	 */
	public AbsListView getCurrentListView() {
		return tabView.getCurrentItem() == 0 ? (AbsListView) inviteListView
				.getRefreshableView() : (AbsListView) ongoingListView
				.getRefreshableView();
	}

	/**
	 * Handles two click sources. The achievement button forwards this page's playerId to
	 * InviteAchievementFragment, and the title bar's right text opens InviteCreditFragment with no
	 * arguments.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ktv_invite_achievement_btn) {
			KtvStatistics.onEvent(activity,
					"ktv_click_iinvitesong_detail");
			Bundle args = new Bundle();
			args.putInt("playerId", playerId);
			startFragment(InviteAchievementFragment.class, args);
		} else if (v.getId() == R.id.ktv_common_title_right_text) {
			KtvStatistics.onEvent(activity,
					"ktv_click_iinvitesong_credit", "1");
			startFragment(InviteCreditFragment.class, null);
		}
	}

	OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Pull-down clears the cursor and reloads the current tab's first page with
			// showLoading false, so the pull indicator is the only progress shown while the old
			// items stay until setItems replaces them.
			lastRecordId = 0;
			if (currentTab == 1) {
				loadOngoingSongs(0, false);
			} else if (currentTab == 2) {
				loadInviteSongs(0, false);
			}
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Pull-up resumes after the record id of the last item the current tab's previous page
			// delivered.
			if (currentTab == 1) {
				loadOngoingSongs(lastRecordId);
			} else if (currentTab == 2) {
				loadInviteSongs(lastRecordId);
			}
		}
	};

	private ItemClickListener itemListener = new ItemClickListener() {

		@Override
		public void onOperate(SendInviteSongInfo song) {

			// Repeated taps within the throttle window are ignored before any statistics or
			// navigation happen.
			if (ClickThrottle.isFastClick())
				return;

			// Only statuses 1003, 1004 and 1001 act. 1003 opens the accept check page with the
			// opus id and portal "1", 1004 plays the opus, and 1001 opens a chat with the song's
			// player. Every other status does nothing.
			switch (song.getStatus()) {
			case 1003:
				KtvStatistics.onEvent(activity,
						"ktv_click_invitesong_recvsong", "1");
				Bundle play_check_bundle = new Bundle();
				play_check_bundle.putLong(
						"PLAY_OPUS_ID_KEY",
						song.getOpusId());
				play_check_bundle.putString(
						"portal",
						"1");
				startFragment(PlayOpusCheckAcceptFragment.class,
						play_check_bundle);
				break;
			case 1004:
				KtvStatistics.onEvent(activity,
						"ktv_click_iinvitesong_goting", "1");
				Bundle p = new Bundle();
				p.putLong("PLAY_OPUS_ID_KEY", song.getOpusId());
				startFragment(PlayOpusFragment.class, p);
				break;
			case 1001:
				KtvStatistics.onEvent(activity,
						"ktv_send_private_message", "7");
				PlayerBase player = song.getPlayerBase();
				ChatLauncher.openChat(player.getHeadImg(),
						player.getNickname(), player.getPlayerId());
				break;
			default:
				break;
			}
		}

		@Override
		public void onProfileClick(SendInviteSongInfo song) {
			if (song == null)
				return;
			// A player id of 0 is skipped, so no zone page opens for it.
			int playerId = song.getPlayerBase().getPlayerId();
			if (playerId != 0) {
				openZone(playerId);
			}
		}

	};

	/**
	 * Value 1 means the ongoing list and 2 means the invite list. Subtracting 1 gives the index
	 * into emptyLayouts. The starting value of 2 matches the tab opened on first start.
	 */
	private int currentTab = 2;
	private int playerId = 0;
	/**
	 * The cursor is reset before the load, so loadOngoingSongs(0) replaces the adapter's items
	 * instead of appending to them.
	 */
	private void showOngoingTab() {
		ongoingListView.setVisibility(View.VISIBLE);
		inviteListView.setVisibility(View.GONE);
		currentTab = 1;
		lastRecordId = 0;
		loadOngoingSongs(0);
	}

	private void showInviteTab() {
		inviteListView.setVisibility(View.VISIBLE);
		ongoingListView.setVisibility(View.GONE);
		currentTab = 2;
		lastRecordId = 0;
		loadInviteSongs(0);
	}

	private void bindListeners() {
		ongoingListView.setOnRefreshListener(refreshListener);
		inviteListView.setOnRefreshListener(refreshListener);
		// Position 0 shows the invite list (currentTab 2), and any other position shows the
		// ongoing list (currentTab 1).
		tabView.setOnTabSelectedListener(new SkinTabView.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int currentPosition) {
				if (currentPosition == 0) {
					KtvStatistics.onEvent(activity,
							"ktv_click_iinvitesong_inprogress_tab");
					showInviteTab();
				} else {
					KtvStatistics.onEvent(activity,
							"ktv_click_iinvitesong_all_tab");
					showOngoingTab();
				}
			}
		});

		// The same listener is used by both lists. A fling calls pause() on the shared loader and any
		// other scroll state calls resume().
		android.widget.AbsListView.OnScrollListener listener = new android.widget.AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (SCROLL_STATE_FLING == scrollState) {
					imageLoader.pause();
				} else {
					imageLoader.resume();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};
		ongoingListView.setOnScrollListener(listener);
		inviteListView.setOnScrollListener(listener);
		inviteButton.setOnClickListener(this);
		creditView = getTitleBar().getRightTextView();
		creditView.setOnClickListener(this);
	}
	
	// 两个列表共用同一个分页位置
	
	private long lastRecordId = 0;
	
	/**
	 * Set while an ongoing-list request is in flight. Any loadOngoingSongs call made during that
	 * time returns at once, and the call is dropped rather than queued.
	 */
	private boolean ongoingLoading = false;
	
	public void loadOngoingSongs(final long lastId) {
		loadOngoingSongs(lastId,true);
	}

	public void loadOngoingSongs(final long lastId,boolean showLoading) {
		if (ongoingLoading) {
            return;
        }
		ongoingLoading = true;
		if (showLoading) {
			emptyLayouts[0].showLoading();
		}
		
		// Both loaders make the same query with the same playerId, cursor and page size. They
		// differ only in the third argument, which is 1 here and 2 for the invite list.
		SendInviteSongListProtocol protocol = new SendInviteSongListProtocol(getActivity());
		protocol.querySendInviteSongList(playerId, 1, 1, lastId, pageSize, new SendInviteSongListProtocol.SendInviteSongListCallback() {
			
			@Override
			public void onSuccess(SendInviteSongList result) {
				// The flag is cleared and the pull indicator stopped before the result is
				// examined, so an empty or error result still allows the next request.
				ongoingLoading = false;
				ongoingListView.onRefreshComplete();
				List<SendInviteSongInfo> list = result.getList();
				int successNum = result.getSuccessNum();
				// An empty result on a first page clears stale items. On a later page it only
				// marks the end of the list. Either way the current tab's empty state is shown.
				if (ListUtils.isEmpty(list)) {
					if (lastId == 0) {
						ongoingAdapter.clearItems();
					}
					ongoingListView.loadFinish(true);
					showEmptyState();
				} else {
					// The achievement banner is updated only by this loader. For example, a
					// successNum of 3 shows the banner with the title formatted with "3", and a
					// value of 0 hides it.
					if (0 == successNum) {
						achievementLayout.setVisibility(View.GONE);
					} else {
						achievementLayout.setVisibility(View.VISIBLE);
						achievementText.setText(activity.getString(R.string.ktv_invite_song_achievement_title, String.valueOf(successNum)));
					}
					// loadFinish receives true when the page came back short. For example, 20
					// items with pageSize 20 leaves load-more enabled, while 13 items marks the
					// end.
					ongoingListView.loadFinish(list.size() >= pageSize ? false : true);
					// A request with a zero cursor is a first page and replaces the list; any
					// other value appends.
					if (lastId == 0) {
						ongoingAdapter.setItems(list);
					} else {
						ongoingAdapter.addItems(list);
					}
					// The cursor for the next page is the record id of the last item just
					// received, kept only while this tab is current; on a second page of 20 the
					// next request starts after item 40.
					if (currentTab == 1) {
						lastRecordId = list.get(list.size() - 1).getRecordId();
					}
				}
			}
			
			@Override
			public void onFail(int code, String msg, ErrorType error) {
				ongoingLoading = false;
				ongoingListView.onRefreshComplete();
				showErrorState();
				LogUtil.error("SendInviteSongFragment", msg);
			}
		});
	}
	
	private boolean inviteLoading = false;
	
	/**
	 * Same paging, flag and empty-state handling as the ongoing loader, but it writes to the
	 * invite adapter, list and emptyLayouts[1] and does not touch the achievement banner.
	 */
	void loadInviteSongs(final long lastId) {
		loadInviteSongs(lastId,true);
	}

	public void loadInviteSongs(final long lastId, boolean showLoading) {
		if (inviteLoading) {
            return;
        }
		inviteLoading = true;
		if (showLoading) {
			emptyLayouts[1].showLoading();
		}
		
		SendInviteSongListProtocol protocol = new SendInviteSongListProtocol(getActivity());
		protocol.querySendInviteSongList(playerId, 1, 2, lastId, pageSize, new SendInviteSongListProtocol.SendInviteSongListCallback() {
			
			@Override
			public void onSuccess(SendInviteSongList result) {
				inviteLoading = false;
				inviteListView.onRefreshComplete();
				List<SendInviteSongInfo> list = result.getList();
				if (ListUtils.isEmpty(list)) {
					if (lastId == 0) {
						inviteAdapter.clearItems();
					}
					inviteListView.loadFinish(true);
					showEmptyState();
				} else {
					inviteListView.loadFinish(list.size() >= pageSize ? false : true);
					if (lastId == 0) {
						inviteAdapter.setItems(list);
					} else {
						inviteAdapter.addItems(list);
					}
					// The cursor moves only while the invite tab is current, so a response that
					// arrives after a tab switch does not overwrite the other tab's position.
					if (currentTab == 2) {
						lastRecordId = list.get(list.size() - 1).getRecordId();
					}
				}
			}
			
			@Override
			public void onFail(int code, String msg, ErrorType error) {
				inviteLoading = false;
				inviteListView.onRefreshComplete();
				showErrorState();
				LogUtil.error("SendInviteSongFragment", msg);
			}
		});
	}

	/**
	 * Chooses the message by connectivity: a network that is available gets the service-error
	 * text, and no network gets the no-network text. The layout used is the current tab's layout,
	 * not necessarily the one for the list that failed.
	 */
	private void showErrorState() {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			emptyLayouts[currentTab - 1].setErrorMessage(getResources().getString(
					R.string.ktv_service_error));
		} else {
			emptyLayouts[currentTab - 1].setErrorMessage(getResources().getString(
					R.string.ktv_no_network));
		}
		emptyLayouts[currentTab - 1].showError();
	}

	/**
	 * Tab 1 gets the invited-empty text and tab 2 the inviting-empty text. The layout's empty
	 * button, when it has one, is made visible and opens InviteFriendFragment.
	 */
	private void showEmptyState() {
		if (currentTab == 1) {
			emptyLayouts[currentTab - 1].setEmptyMessage(getResources().getString(
					R.string.ktv_invited_empty));
		} else {
			emptyLayouts[currentTab - 1].setEmptyMessage(getResources().getString(
					R.string.ktv_inviting_empty));
		}
		Button emptyButton = emptyLayouts[currentTab - 1].getEmptyButton();
		if (null != emptyButton) {
			emptyButton.setVisibility(View.VISIBLE);
			emptyButton.setText("我要约");
			emptyButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startFragment(InviteFriendFragment.class, null);
				}
			});
		}
		emptyLayouts[currentTab - 1].showEmpty();
	}

	private void openZone(int playerId) {
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", playerId);
		startFragment(ZoneFragment.class, bundle);
	}

	/**
	 * Ignores events whose status is -1 or whose invite id is 0. Incoming status 0 becomes 1005, 1
	 * becomes 1004 and 2 becomes 1006, and any other status is ignored. Only the current tab's
	 * adapter is updated, with false passed for the ongoing list and true for the invite list.
	 */
	public void onEventMainThread(ChorusInviteEvent mInviteEvent) {
		int status = mInviteEvent.getStatus();
		String reason = mInviteEvent.getReason();
		Long inviteId = mInviteEvent.getInviteId();
		Long opusId = mInviteEvent.getOpusId();
		if (status != -1 && inviteId != 0) {
			if (status == 0) {
				status = 1005;
			} else if (status == 1) {
				status = 1004;
			} else if (status == 2) {
				status = 1006;
			} else {
				return;
			}
			if (currentTab == 1) {
				ongoingAdapter.updateInviteStatus(inviteId, reason, status, opusId, false);
			} else if (currentTab == 2) {
				inviteAdapter.updateInviteStatus(inviteId, reason, status, opusId, true);
				// After an update on the invite list leaves the adapter empty, the empty state is
				// shown in place of the blank list.
				if (inviteAdapter.isEmpty()) {
					showEmptyState();
				}
			}
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}
	
	/**
	 * Returns the tab view's position. Position 0 is the invite list, so this value is not the
	 * same as currentTab.
	 */
	public int getTab(){
		return tabView.getCurrentItem();
	}
	
	/**
	 * Clicks the tab's child view at the given position instead of setting the index directly. A
	 * position outside the child range makes getChildAt return null.
	 */
	public void setTab(int position){
		tabView.getChildAt(position).performClick();
	}

}
