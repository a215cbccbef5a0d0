/*
 * Builds the invite screen: a pinned-header list that merges one "can invite" response (favorite
 * and recent entries, plus an optional lottery) with the current player's follow list, which
 * arrives in pages of ten. onFragmentFirstStart starts both requests at once, and either may
 * answer first. Favorites reach the adapter only after the follow list has no more pages or has
 * failed, so whichever request finishes last hands them over. Paging state lives in pageIndex,
 * isLoading and followRequestSeq, and updateEmptyView turns the shared flags and lists into a
 * loading, empty, error or hidden state. Tapping a player opens an InviteFriendDialog, and a
 * MSG_SHOW_ZONE message makes the fragment reopen that dialog on its next resume.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.friend.SFocusList;
import com.zaltatro.dto.sing.invite.CanInviteUsers;
import com.zaltatro.dto.sing.invite.InviteFavoriteInfo;
import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.PinnedHeaderListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.ktv.android.findfriend.invite2.InviteFriendDialog;
import com.zaltatro.ktv.android.invitesong.card.PrizeDialog;
import com.zaltatro.ktv.android.invitesong.card.PrizeOpenDialog;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.friend.GetCanInviteUsers;
import com.zaltatro.ktv.android.protocol.friend.GetFocusList;
import com.zaltatro.ktv.android.sendgift.MyGiftStorageFragment;
import com.zaltatro.ktv.android.song.adapter.InviteFriendAdapter;

import java.util.List;

public class InviteFriendFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	private KtvPTRPinnedHeaderListView pullRefreshListView;
	private InviteFriendAdapter friendAdapter;
	private KtvEmptyView emptyView;

	private List<InviteFavoriteInfo> favoriteList;
	private List<InviteFavoriteInfo> recentList;
	private InviteFriendDialog inviteDialog;
	private PrizeDialog lotteryDialog;
	private PrizeOpenDialog giftDialog;

	/**
	 * Created in initViews and released in onDestroyView; the same instance is handed to the
	 * adapter and to every dialog opened here.
	 */
	private ImageLoader imageLoader = null;

	// 分页请求
	private final int pageSize = 10;
	/**
	 * One-based number of the next follow-list page to request; it is advanced only after a page
	 * that is not the last one.
	 */
	private int pageIndex = 1;
	/**
	 * Follow count reported by the server, -1 until the first page arrives; updateEmptyView treats
	 * -1 like "no follow data".
	 */
	private int totalCount = -1;
	/**
	 * True while a follow request is outstanding, and also left true after the last page so
	 * pull-up does nothing until a pull-down clears it.
	 */
	private boolean isLoading = false;
	/**
	 * Incremented for each follow request; callbacks compare the number they captured with it and
	 * drop stale replies. For example, if pull-down starts request 3 while request 2 is pending,
	 * request 2's reply is ignored.
	 */
	private int followRequestSeq = 0;
	/**
	 * True after the last follow page or a failed follow request; it decides when favorites are
	 * added and whether load-more stays open.
	 */
	private boolean isLoadFinished = false;
	/**
	 * Set once the invite request has answered, whether it succeeded or failed; until then
	 * updateEmptyView leaves the loading state on screen.
	 */
	private boolean isDataLoaded = false;

	public InviteFriendFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_invite_friend_fragment, container, false);
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	private void initImageLoader() {
		imageLoader = new ImageLoader(this.getActivity(), "ktv_image");
	}

	private void releaseImageLoader() {
		if (imageLoader != null) {
			imageLoader.clear();
			imageLoader.release();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseImageLoader();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Both requests run independently; the favorites hand-over in onInviteUsersLoaded and
		// onFollowListLoaded covers either order of replies.
		loadInviteList(UserSession.getPlayerId());
		loadFollowList();
	}

	/**
	 * 获取ListView对象
	 */
	public AbsListView getListView() {
		return(AbsListView) pullRefreshListView.getRefreshableView();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().enableBack();
		getTitleBar().setTitle(getString(R.string.ktv_invite_selection_list));
		initImageLoader();
		friendAdapter = new InviteFriendAdapter(this, imageLoader);
		pullRefreshListView =(KtvPTRPinnedHeaderListView) view.findViewById(R.id.ktv_invite_friend_list);
		pullRefreshListView.setAdapter(friendAdapter);
		pullRefreshListView.setLoadMoreEnable(true);
		pullRefreshListView.setLoadMoreFinish(true); // 初始化状态
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		// The spinner stays until updateEmptyView runs after the invite request answers.
		emptyView.showLoading();
		initRefreshListener(view);
		friendAdapter.setOnPlayerClickListener(songSelectListener);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 刷新监听器
	 */
	private void initRefreshListener(View view) {
		pullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<PinnedHeaderListView> refreshView) {

						// Pull-down restarts paging from page 1, and clearing isLoading also
						// reopens paging after the last page had closed it.
						friendAdapter.clearPlayerList();
						friendAdapter.clearFavoriteList();
						isLoading = false;
						pageIndex = 1;
						loadFollowList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<PinnedHeaderListView> refreshView) {
						// Ignored while a request is pending, or after the last page, because
						// onFollowListLoaded then keeps isLoading true.
						if (isLoading == false) {
							loadFollowList();
						}
					}
				});
	}

	private void loadFollowList() {
		isLoading = true;
		// The sequence number is captured before the request so each callback can tell whether a
		// newer request has replaced it.
		final int requestSeq = ++followRequestSeq;
		int playerId = UserSession.getPlayerId();
		GetFocusList proto = new GetFocusList(activity);
		proto.fetchFocusList(playerId, pageIndex, pageSize, new GetFocusList.Callback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SFocusList focusList) {
				if (requestSeq != followRequestSeq) {
					return;
				}
				isLoading = false;
				onFollowListLoaded(focusList);
				LogUtil.log("InviteFriendFragment", "getMyFollowList success!");
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				if (requestSeq != followRequestSeq) {
					return;
				}
				isLoading = false;
				// A failure is treated as the end of paging: favorites are still shown and
				// load-more is closed, and pageIndex keeps its value.
				isLoadFinished = true;
				friendAdapter.setFavoriteList(favoriteList);
				pullRefreshListView.onRefreshComplete();
				pullRefreshListView.setLoadMoreFinish(true);
				LogUtil.log("InviteFriendFragment", "getMyFollowList fail msg:" + msg + " type:" + type);

			}

		});
	}
	
	private void loadInviteList(int playerId) {
		GetCanInviteUsers proto = new GetCanInviteUsers(activity);
		proto.fetchCanInviteUsers(playerId, new GetCanInviteUsers.Callback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(CanInviteUsers users) {
				onInviteUsersLoaded(users);
				LogUtil.log("InviteFriendFragment", "getInviteList success!");
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				// Failure still marks the data as loaded, so the spinner is replaced by the empty
				// or error state instead of running forever.
				isDataLoaded = true;
				updateEmptyView();
				LogUtil.log("InviteFriendFragment", "getInviteList fail msg:" + msg + " type:" + type);
			}
		});
	}
	
	protected void onInviteUsersLoaded(CanInviteUsers users) {
		isDataLoaded = true;
		this.favoriteList = users.getFavorite();
		this.recentList = users.getRecent();
		// If the follow list is still paging, favorites are held here and added by
		// onFollowListLoaded after its last page.
		if (isLoadFinished) {
			friendAdapter.setFavoriteList(favoriteList);
		}
		friendAdapter.setInviteList(recentList);
		updateEmptyView();
		// The lottery dialog opens only when lottery info is present and its gift id is positive.
		if (users.getLotteryInfo() != null && users.getLotteryInfo().getGiftId() > 0) {
			showLotteryDialog(users.getLotteryInfo());
		}
	}

	/**
	 * Set by MSG_SHOW_ZONE and consumed on the next resume, which reopens the dialog from the last
	 * player tap.
	 */
	private boolean pendingInviteDialog = false;
	
	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		if (msg.what == InviteFriendDialog.MSG_SHOW_ZONE) {
			pendingInviteDialog = true;
		}
	}
	
	@Override
	public void onFragmentResume() {
		if (pendingInviteDialog) {
			pendingInviteDialog = false;
			inviteDialog.refresh();
			inviteDialog.show();
		}
		super.onFragmentResume();
	}
	
	/**
	 * Page 1 replaces the adapter's players and later pages append to them. Paging ends when the
	 * page's player list is null or the adapter's total equals the server count. Example: with
	 * count 23, pages 1 and 2 bring 20 rows and pageIndex moves to 3; page 3 brings 3 rows, 23 ==
	 * 23 ends paging, and pageIndex stays at 3.
	 */
	protected void onFollowListLoaded(SFocusList focusList) {
		isLoading = false;
		pullRefreshListView.onRefreshComplete();
		// 更新视图
		this.totalCount = focusList.getCount();
		friendAdapter.setInviteCount(totalCount);
		if (pageIndex == 1) {
			friendAdapter.setPlayerList(focusList.getPlayer());
		} else {
			friendAdapter.appendPlayerList(focusList.getPlayer());
		}
		int focusCount = friendAdapter.getPlayerCount();
		boolean isEnd = false;
		if (focusList.getPlayer() == null) {
			isEnd = true;
		} else if (focusCount == totalCount) {
			isEnd = true;
		}
		this.isLoadFinished = isEnd;
		updateEmptyView();
		if (isLoadFinished) {
			// Keeps pull-up blocked after the last page until a pull-down resets isLoading.
			isLoading = true;
			friendAdapter.setFavoriteList(favoriteList);
		} else {
			pageIndex++;
		}
		pullRefreshListView.setLoadMoreFinish(isLoadFinished);
	}

	private void showLotteryDialog(final LotteryInfo lotteryInfo) {
		if (lotteryDialog == null) {
			lotteryDialog = new PrizeDialog(activity);
		}
		// The dismiss listener is replaced on every call, so closing the prize dialog opens the
		// gift dialog with the latest lottery info.
		lotteryDialog.setDismissListener(new PrizeDialog.PrizeDismissListener() {
			@Override
			public void onClick() {
				showGiftDialog(lotteryInfo);
			}
		});
		lotteryDialog.show();
	}

	private void showGiftDialog(LotteryInfo lotteryInfo) {
		if (giftDialog == null) {
			// Created once; its listener opens MyGiftStorageFragment, and later calls only load
			// new lottery info into it.
			giftDialog = new PrizeOpenDialog(activity, imageLoader);
			giftDialog.setOpenListener(new PrizeOpenDialog.OpenGiftListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick() {
					startFragment(MyGiftStorageFragment.class, null);
				}
			});
		}
		this.giftDialog.showLottery(lotteryInfo);
		giftDialog.show();
	}

	/**
	 * Does nothing until the invite request has answered. With paging finished and a count of 0,
	 * it shows the empty message only if both invite lists are null. Otherwise any follow count or
	 * invite list hides the view, and with none of them it shows the error. Example: if the invite
	 * request fails while the follow request is still pending (count -1, lists null), the error is
	 * shown.
	 */
	private void updateEmptyView() {
		if (isDataLoaded) {
			if (isLoadFinished && (totalCount == 0)) {
				if (favoriteList == null && recentList == null) {
					emptyView.setEmptyMessage("这里空空的");
					emptyView.showEmpty();
				} else {
					emptyView.hideAllView();
				}
			} else if (totalCount > 0 || favoriteList != null || recentList != null) {
				emptyView.hideAllView();
			} else {
				emptyView.showError();
			}
		}
	}
	
	private InviteFriendAdapter.OnPlayerClickListener songSelectListener = new InviteFriendAdapter.OnPlayerClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onPlayerClick(PlayerBase player) {
			// A new dialog is built for each tap and kept in inviteDialog so onFragmentResume can
			// show it again.
			inviteDialog = new InviteFriendDialog(activity, InviteFriendFragment.this, imageLoader);
			inviteDialog.setPlayer(player);
			inviteDialog.refresh();
			inviteDialog.show();
		}
	};
}
