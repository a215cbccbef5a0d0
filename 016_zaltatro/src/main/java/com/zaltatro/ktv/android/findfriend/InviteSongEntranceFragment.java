/*
 * Entrance screen for song invitations: it routes taps to the send, receive, shake, whole-list and
 * invite-friend screens and shows counts of sent and received invitations. The counts come from a
 * GetUserAllInfo request that is sent again when the view is created or the fragment resumes (each
 * only for a logged-in user) and after a login succeeds. The result is cached in userInfo and
 * drawn by refreshSongCounts. Two "new" badges are driven by boolean preferences that default to
 * true; each is cleared, both on screen and in storage, the first time its entry is tapped. Send,
 * receive and invite-friend go through a login check, while the whole list needs network and
 * online status.
 */
package com.zaltatro.ktv.android.findfriend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.player.UserAllInfoEntity;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.invitesong.InviteFriendFragment;
import com.zaltatro.ktv.android.invitesong.ReceiveInviteSongFragment;
import com.zaltatro.ktv.android.invitesong.SendInviteSongFragment;
import com.zaltatro.ktv.android.invitesong.ShakeInviteSongFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.player.GetUserAllInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class InviteSongEntranceFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {

	private TextView sendSongMsg;
	private TextView receiveSongMsg;
	private ImageView shakeNewIcon;
	private ImageView ktvNewIcon;
	/**
	 * These mirror the stored badge preferences, where true means the badge is still shown; they
	 * let onClick write each preference only once.
	 */
	boolean shakeInviteFlag = true;
	boolean ktvInviteFlag = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.ktv_find_fragment_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		initViews(view);
		if (UserSession.isLoggedIn()) {
			loadUserInfo();
		}
	}
	

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();

	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (UserSession.isLoggedIn()) {
			loadUserInfo();
		}
	}

	@Override
	public void onLoginSuccess() {
		super.onLoginSuccess();
		loadUserInfo();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}

	private void initViews(View view) {

		getTitleBar().setTitle(getString(R.string.ktv_invite_title));

		// The shake entry is shown only when the stored int equals 1; with no value stored, the
		// default 0 hides it.
		if (PreferenceUtils.getInt("keyIsOpenShakeInviteSongFlag", 0) == 1) {
			view.findViewById(R.id.ktv_shake_invite_song_view_wrap).setVisibility(
					View.VISIBLE);
		} else {
			view.findViewById(R.id.ktv_shake_invite_song_view_wrap).setVisibility(
					View.GONE);
		}
		view.findViewById(R.id.ktv_shake_invite_layout).setOnClickListener(this);
		view.findViewById(R.id.ktv_whole_invite_layout).setOnClickListener(this);
		view.findViewById(R.id.ktv_invite_send_song_layout).setOnClickListener(this);
		view.findViewById(R.id.ktv_invite_receive_song_layout).setOnClickListener(this);
		view.findViewById(R.id.ktv_find_lbs_invite_btn).setOnClickListener(this);

		shakeNewIcon = (ImageView) view.findViewById(R.id.ktv_shake_invite_song_new_img);
		ktvNewIcon = (ImageView) view.findViewById(R.id.ktv_invite_song_new_img);
		sendSongMsg = (TextView) view.findViewById(R.id.ktv_invite_send_song_msg);
		receiveSongMsg = (TextView) view.findViewById(R.id.ktv_invite_receive_song_msg);

		// Both count labels stay hidden until user info arrives and refreshSongCounts finds a
		// nonzero count.
		sendSongMsg.setVisibility(View.GONE);
		receiveSongMsg.setVisibility(View.GONE);

		// The default of true means that with nothing stored the badge shows until the entry is
		// first tapped.
		shakeInviteFlag = PreferenceUtils.getBoolean("keyShakeInviteSong",
				true);
		if (shakeInviteFlag) {
			shakeNewIcon.setVisibility(View.VISIBLE);
		}
		ktvInviteFlag = PreferenceUtils.getBoolean(
				"keyKTVBtnInviteSong", true);
		if (ktvInviteFlag) {
			ktvNewIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ktv_invite_send_song_layout) {
			KtvStatistics.onEvent(mContext,
					"ktv_invite_entrance");
			// The navigation is handed to LoginChecker as a runnable; the player id is read when
			// the runnable runs, not at tap time, and is passed on as the playerId argument.
			LoginChecker.checkLogin(mContext, new Runnable() {
				@Override
				public void run() {
					Bundle args = new Bundle();
					args.putInt("playerId", UserSession.getPlayerId());
					startFragment(SendInviteSongFragment.class, args);
				}
			});
		} else if (id == R.id.ktv_invite_receive_song_layout) {
			KtvStatistics.onEvent(mContext,
					"ktv_beinvited_entrance");
			LoginChecker.checkLogin(mContext, new Runnable() {
				@Override
				public void run() {
					Bundle args = new Bundle();
					args.putInt("playerId", UserSession.getPlayerId());
					startFragment(ReceiveInviteSongFragment.class, args);
				}
			});
		} else if (id == R.id.ktv_shake_invite_layout) {
			KtvStatistics.onEvent(mContext,
					"ktv_shake_invite_entrance");
			// The shake entry has no login check. Its badge is cleared once, and the preference is
			// written so that later views also hide it.
			if (shakeInviteFlag) {
				PreferenceUtils.putBoolean(
						"keyShakeInviteSong", false);
				shakeNewIcon.setVisibility(View.GONE);
				shakeInviteFlag = false;
			}
			startFragment(ShakeInviteSongFragment.class, null);
		} else if (id == R.id.ktv_whole_invite_layout) {
			KtvStatistics.onEvent(mContext,
					"ktv_invite_songlist_entrance");
			// Unlike the other entries, this one checks connectivity rather than login.
			if (canInvite()) {
				startFragment(WholeInviteSongFragment.class, null);
			}
		} else if (id == R.id.ktv_find_lbs_invite_btn) {
			KtvStatistics.onEvent(mContext, "ktv_invite_fast_entrance");
			// The badge is cleared on tap before the login check, whatever that check then does.
			if (ktvInviteFlag) {
				PreferenceUtils.putBoolean(
						"keyKTVBtnInviteSong", false);
				ktvNewIcon.setVisibility(View.GONE);
				ktvInviteFlag = false;
			}
			LoginChecker.checkLogin(mContext, new Runnable() {
				@Override
				public void run() {
					KtvStatistics.onEvent(mContext, "ktv_invite_who_page");
					startFragment(InviteFriendFragment.class, null);
				}
			});
		}
	}

	/**
	 * Network reachability is checked before the online flag. No network shows a toast; network
	 * while offline shows the offline dialog; only when both pass does it return true.
	 */
	private boolean canInvite() {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			ToastUtils.showToast(mContext, R.string.comm_no_network);
		} else if (!UserEnvironment.isOnline()) {
			NetworkUtils.showOfflineDialog(getActivity());
		} else {
			return true;
		}
		return false;
	}

	/* -------------------------------------------------- */
	/* ------------------ 我的主页&邀请歌曲 ------------------- */
	/* -------------------------------------------------- */
	private UserAllInfoEntity userInfo;

	/**
	 * Each call sends a new request for the current player id. A null entity is ignored, so the
	 * previous counts stay on screen.
	 */
	public void loadUserInfo() {
		GetUserAllInfo protocol = new GetUserAllInfo(getActivity());
		protocol.requestUserAllInfo(UserSession.getPlayerId(),
				new GetUserAllInfo.GetUserAllInfoCallback() {
					@Override
					public void onSuccess(UserAllInfoEntity object) {
						if (object != null) {
							userInfo = object;
							refreshSongCounts();
						}
					}

					@Override
					public void onFail(int errorCode, String msg,
							ErrorType errorType) {
						// Shows the server message when present and a fixed Chinese fallback when
						// it is null or empty.
						ToastUtils.showToast(
								getActivity(),
								TextUtils.isEmpty(msg) ? "获取用户信息失败" : msg);
					}
				});

	}

	/**
	 * 显示发起和收到的邀歌数量
	 */
	public void refreshSongCounts() {
		// This needs userInfo to be set, and here it is called only from onSuccess after
		// assignment. A count of 0 hides its label: for example, 3 sent and 0 received shows only
		// the sent line, formatted with 3.
		if (userInfo.getInitiateSong() != 0) {
			sendSongMsg.setVisibility(View.VISIBLE);
			sendSongMsg.setText(mContext.getString(
					R.string.ktv_my_home_send_song_msg,
					userInfo.getInitiateSong()));
		} else {
			sendSongMsg.setVisibility(View.GONE);
		}

		if (userInfo.getReceivedSong() != 0) {
			receiveSongMsg.setVisibility(View.VISIBLE);
			receiveSongMsg.setText(mContext.getString(
					R.string.ktv_my_home_receive_song_msg,
					userInfo.getReceivedSong()));
		} else {
			receiveSongMsg.setVisibility(View.GONE);
		}
	}

}
