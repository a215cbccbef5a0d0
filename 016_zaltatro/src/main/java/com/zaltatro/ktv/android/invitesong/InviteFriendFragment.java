/*
 * Shows the people the current player can invite to sing, built from two server replies that start
 * together and may arrive in either order. One reply gives favorite and recent invitees plus
 * optional lottery info. The other pages through followed players ten at a time and sets
 * reachedEnd, and favorites go into the adapter only after followed players run out. Tapping a
 * player opens one shared song dialog, and a message from that dialog reopens it on the next
 * resume. A positive lottery gift id opens a prize dialog that leads to a gift dialog and then the
 * gift storage screen.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.friend.SFocusList;
import com.zaltatro.dto.sing.invite.CanInviteUsers;
import com.zaltatro.dto.sing.invite.InviteFavoriteInfo;
import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.PinnedHeaderListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.findfriend.invite.InviteFriendDialog;
import com.zaltatro.ktv.android.invitesong.dialog.PrizeDialog;
import com.zaltatro.ktv.android.invitesong.dialog.PrizeOpenGiftDialog;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.friend.CanInviteUsersProtocol;
import com.zaltatro.ktv.android.protocol.friend.FocusPageListProtocol;
import com.zaltatro.ktv.android.sendgift.MyGiftStorageFragment;
import com.zaltatro.ktv.android.song.adapter.InviteListAdapter;

import java.util.List;

public class InviteFriendFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	private KtvPTRPinnedHeaderListView inviteFriendList;
	private ImageLoader cache = null;

	private InviteListAdapter inviteAdapter;

	private KtvEmptyView emptyView;

	/**
	 * Page size for the follow list; a page with fewer rows than this marks the end.
	 */
	private final int pageSize = 10;
	private int pageIndex = 1;
	/**
	 * Incremented by each loadFollowList call; a callback whose captured number no longer matches
	 * is a stale reply and is dropped, so a pull-down during a pending page load keeps only the
	 * newest answer.
	 */
	private int followRequestSeq = 0;
	/**
	 * Stays -1 until the first follow page arrives; updateEmptyView treats any value at or below 0
	 * with no invite lists as an error.
	 */
	private int totalCount = -1;

	/**
	 * True while a follow request is pending, and kept true after the last page so pull-up asks
	 * for nothing more.
	 */
	private boolean loading = false;
	private boolean reachedEnd = false;

	private List<InviteFavoriteInfo> favoriteList;
	private List<InviteFavoriteInfo> recentList;

	private InviteFriendDialog songDialog;
	private PrizeDialog lotteryDialog;
	private PrizeOpenGiftDialog giftDialog;

	/**
	 * Set by handleUiMessage and consumed by onFragmentResume.
	 */
	private boolean needsReload = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ktv_invite_friend_fragment,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initCache();
		initView(view);
	}

	private void initCache() {
		cache = new ImageLoader(getActivity(), "ktv_send_invite");
	}

	/**
	 * Runs from onDestroyView on the instance built by initCache for this view.
	 */
	private void releaseCache() {
		cache.c();
		cache.f();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseCache();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();

		int playerId = UserSession.getPlayerId();
		// Neither request waits for the other, which is why onInviteUsersLoaded and
		// onPlayersLoaded each check the state the other leaves behind.
		loadInviteList(playerId);

		loadFollowList();
	}

	@Override
	public void onUserLoginSuccess() {
		super.onUserLoginSuccess();
	}

	private void initView(View view) {

		initTitleBar();
		getTitleBar().enableBackButton();
		// initCache normally already ran in onViewCreated, so this only creates cache if missing.
		// The adapter and dialogs created below share that instance.
		if (cache == null) {
			initCache();
		}

		getTitleBar().setTitle(getString(R.string.ktv_invite_selection_list));

		inviteAdapter = new InviteListAdapter(this, cache);

		inviteFriendList = (KtvPTRPinnedHeaderListView) view
				.findViewById(R.id.ktv_invite_friend_list);

		inviteFriendList.setAdapter(inviteAdapter);
		inviteFriendList.setLoadMoreEnable(true);
		inviteFriendList.setLoadMoreFinish(true);

		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		emptyView.hideAllView();
		emptyView.showLoading();

		setRefreshListener(view);

		songDialog = InviteFriendDialog.create(context, this, cache);

		inviteAdapter.setOnPlayerClickListener(playerClickListener);

	}

	@Override
	public void onClick(View v) {
	}

	private void setRefreshListener(View view) {

		inviteFriendList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<PinnedHeaderListView> refreshView) {
						// Pull-down starts over from page 1 with empty rows; loading is cleared so
						// the new request proceeds, and the sequence number discards any older
						// reply still in flight.
						inviteAdapter.clearPlayerBases();
						inviteAdapter.clearFavoriteInfos();
						loading = false;
						pageIndex = 1;
						loadFollowList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<PinnedHeaderListView> refreshView) {
						if (!loading) {
							loadFollowList();
						}
					}
				});

	}

	private void loadFollowList() {
		loading = true;
		final int requestSeq = ++followRequestSeq;
		int playerId = UserSession.getPlayerId();
		FocusPageListProtocol pro = new FocusPageListProtocol(context);
		pro.queryFocusPageList(playerId, pageIndex, pageSize,
				new FocusPageListProtocol.FocusPageListCallback() {

					@Override
					public void onSuccess(SFocusList object) {
						// Reply from a request that a newer one has replaced.
						if (requestSeq != followRequestSeq) {
							return;
						}
						loading = false;

						emptyView.hideAllView();
						inviteFriendList.onRefreshComplete();

						// Only the first page supplies the total used by the adapter and by
						// updateEmptyView.
						if (pageIndex == 1) {
							totalCount = object.getCount();
							inviteAdapter.setInviteCount(totalCount);
						}
						onPlayersLoaded(object.getPlayer());

						LogUtil.e("InviteFriendFragment", "getMyFollowList success!");
					}

					@Override
					public void onFail(int errorCode, String msg,
							ErrorType type) {
						if (requestSeq != followRequestSeq) {
							return;
						}
						loading = false;
						inviteFriendList.onRefreshComplete();
						// A failure is treated as the end of the follow list, so the favorites
						// fetched so far, or null if none yet, are shown below it.
						reachedEnd = true;
						inviteAdapter.setFavoriteInfos(favoriteList);
						LogUtil.e("InviteFriendFragment", "getMyFollowList" + " fail msg:" + msg + " type:"
								+ type);
					}
				});

	}

	private void loadInviteList(int playerId) {
		CanInviteUsersProtocol pro = new CanInviteUsersProtocol(context);
		pro.queryCanInviteUsers(playerId,
				new CanInviteUsersProtocol.CanInviteUsersCallback() {
					@Override
					public void onSuccess(CanInviteUsers object) {
						onInviteUsersLoaded(object);
						LogUtil.e("InviteFriendFragment", "getInviteList success!");
					}
					@Override
					public void onFail(int errorCode,
							String msg, ErrorType type) {
						updateEmptyView();
						LogUtil.e("InviteFriendFragment", "getInviteList" + " fail msg:" + msg + " type:"
								+ type);
					}

				});
	}

	protected void onInviteUsersLoaded(CanInviteUsers object) {
		favoriteList = object.getFavorite();
		recentList = object.getRecent();
		
		// If the follow list already ended, its handler ran before favoriteList was set, so
		// favorites are applied here; otherwise onPlayersLoaded applies them when the last page
		// arrives.
		if (reachedEnd) {
			inviteAdapter.setFavoriteInfos(favoriteList);
		}

		inviteAdapter.setInviteInfos(recentList);

		updateEmptyView();

		// No lottery info, or a gift id of 0 or less, shows no dialog.
		if (object.getLotteryInfo() != null
				&& object.getLotteryInfo().getGiftId() > 0) {
			// 显示领奖弹窗
			showLotteryDialog(object.getLotteryInfo());
		}

	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);

		// Only the song dialog's message code is handled, and the reload waits for the next
		// resume.
		if (msg.what == InviteFriendDialog.messageWhat) {
			needsReload = true;
		}
	}

	@Override
	public void onFragmentResume() {
		// Runs before super, reloading and reopening the song dialog once per message.
		if (needsReload) {
			needsReload = false;
			songDialog.reload();
			songDialog.show();
		}
		
		super.onFragmentResume();
	}

	protected void onPlayersLoaded(List<PlayerBase> pbList) {
		// Example: with pageSize 10, a page of 10 rows keeps paging and moves pageIndex from 1 to
		// 2; a page of 7 rows or a null list marks the end and leaves pageIndex unchanged.
		reachedEnd = (pbList == null) || pbList.size() < pageSize;

		if (reachedEnd) {
			updateEmptyView();

			// Left true after the last page so onPullUpToRefresh stops requesting; a pull-down
			// resets it.
			loading = true;

			inviteAdapter.setFavoriteInfos(favoriteList);
		}

		if (pageIndex == 1) {
			inviteAdapter.setPlayerBases(pbList);
		} else {
			inviteAdapter.appendPlayerBases(pbList);
		}

		if (!reachedEnd) {
			pageIndex++;
		}
		// Load-more is marked finished for a null list or any size other than pageSize.
		inviteFriendList.setLoadMoreFinish(pbList == null || !(pbList.size() == pageSize));
	}

	private void showLotteryDialog(final LotteryInfo lotteryInfo) {
		if (lotteryDialog == null) {
			lotteryDialog = new PrizeDialog(context);
		}
		// The listener is replaced on each call so the open-gift action uses the newest lottery
		// info even when the dialog is reused.
		lotteryDialog.setOpenGiftListener(new PrizeDialog.OpenGiftListener() {
			@Override
			public void onClick() {
				showGiftDialog(lotteryInfo);
			}
		});
		lotteryDialog.show();
	}

	private void showGiftDialog(LotteryInfo lotteryInfo) {
		// Created once together with its storage-screen listener; later calls only refresh the
		// lottery info.
		if (giftDialog == null) {
			giftDialog = new PrizeOpenGiftDialog(context, cache);
			giftDialog.setGoDepotListener(new PrizeOpenGiftDialog.GoDepotListener() {
				@Override
				public void onClick() {
					startFragment(MyGiftStorageFragment.class, null);
				}
			});
		}

		giftDialog.showLotteryInfo(lotteryInfo);
		giftDialog.show();
	}

	/**
	 * Each tap rebinds the single shared song dialog to the tapped player, reloads it and shows
	 * it.
	 */
	private InviteListAdapter.OnPlayerClickListener playerClickListener = new InviteListAdapter.OnPlayerClickListener() {

		@Override
		public void onPlayerClick(PlayerBase player) {
			songDialog.setPlayer(player);
			songDialog.reload();
			songDialog.show();
		}
	};

	private void updateEmptyView() {
		// Example: after the end with totalCount 0 and both lists null, the empty message shows.
		// If the invite request fails before any follow page arrives, totalCount is still -1 and
		// both lists are null, so the error view shows instead.
		if (reachedEnd && totalCount == 0) {
			if (favoriteList == null && recentList == null) {
				emptyView.setEmptyMessage("这里空空的");

				emptyView.showEmpty();
			} else {
				emptyView.hideAllView();
			}
		} else {
			if (totalCount <= 0 && favoriteList == null && recentList == null) {
				emptyView.showError();
			} else {
				emptyView.hideAllView();
			}
		}
	}
}
