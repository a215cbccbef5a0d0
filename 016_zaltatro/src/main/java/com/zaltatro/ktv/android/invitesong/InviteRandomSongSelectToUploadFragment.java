/*
 * Lets the player answer a song invitation by picking one of their local recordings. The recording
 * goes to the share controller for upload along with the invitation's details. The invitation must
 * arrive as an InviteMsgSongInfo in the arguments; otherwise the screen finishes and no view setup
 * happens. Local songs for the current user are read from LocalSongDao on a background AsyncTask
 * and listed, with an empty view when there are none. Login and logout reset the user id and read
 * the songs again.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.SongArgsBuilder;
import com.zaltatro.ktv.android.invitesong.adapter.LocalSongAdapter;
import com.zaltatro.ktv.android.share.ShareController;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.dao.LocalSongDao;

import java.util.ArrayList;
import java.util.List;

public class InviteRandomSongSelectToUploadFragment extends KtvBaseTitleFragment {

	private ListViewCompat songListView;

	private LinearLayout dataView;
	private LinearLayout emptyView;
	private LinearLayout loadingView;

	private LocalSongAdapter songAdapter;

	/**
	 * Player whose local songs are listed; set to 0 after logout.
	 */
	private int userId;

	private LocalSongDao localSongDao;

	private ShareController uploadHelper;

	private InviteMsgSongInfo inviteInfo;

	final String tag = "InviteRandomSongSelectToUpload";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.ktv_invite_song_select_local_song_fragment,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle args = getArguments();

		// A missing bundle, a missing entry and a parcelable of another type all end the screen,
		// leaving fields and views null.
		if (args == null
				|| !(args.getParcelable(KtvIntent.INVITE_SONG_INFO) instanceof InviteMsgSongInfo)) {
			// 没有邀请信息，直接finish
			finish();
		} else {
			// 有邀请信息
			inviteInfo = (InviteMsgSongInfo) args.getParcelable(KtvIntent.INVITE_SONG_INFO);
			
			if (inviteInfo != null) {
				// inviteSex keeps its default of 0 until set here; initView reads it for the
				// title.
				inviteSex = inviteInfo.getSex();
			}
			
			userId = UserSession.getPlayerId();
			localSongDao = new LocalSongDao(getActivity());

			// Both callbacks are empty, so this screen takes no action after a share completes or
			// fails.
			uploadHelper = new ShareController(getActivity(), this,
					new ShareController.ShareCallback() {

						@Override
						public void onShareComplete(long opusId, int opusStatus) {
						}

						@Override
						public void onFailure() {
						}
					});

			initView(view);
		}

	}

	public boolean hasMenu() {
		return false;
	}

	public boolean canSlide() {
		return false;
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadLocalSongs();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	protected void onUpdateView(int type) {
		super.onUpdateView(type);
		if (type == 2 || type == 0) {
			songAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sex of the inviting player, passed to CountFormatter.getSexPronoun for the title.
	 */
	private int inviteSex = 0;

	private void initView(View view) {

		initTitleBar();

		getTitleBar().setTitle(
				"任选一首歌送给"
						+ CountFormatter.getSexPronoun(inviteSex));

		getTitleBar().enableBackButton();

		getTitleBar().hideMenuButton();

		songListView = (ListViewCompat) view.findViewById(R.id.ktv_list_view);

		dataView = (LinearLayout) view
				.findViewById(R.id.ktv_invite_random_song_select_song_data_view);
		emptyView = (LinearLayout) view
				.findViewById(R.id.ktv_empty_view);
		loadingView = (LinearLayout) view
				.findViewById(R.id.ktv_loading_view);

		songAdapter = new LocalSongAdapter(context);

		songAdapter
				.setOnItemClickListener(new LocalSongAdapter.LocalSongClickListener() {
					@Override
					public void onSongClick(LocalSongInfo localSongInfo) {
						if (localSongInfo != null) {
							// 发起录音上传页面
							startUpload(localSongInfo);
						}
					}
				});

		songListView.setAdapter(songAdapter);

		ListViewUtil.setupListView(songListView);
	}

	private void startUpload(final LocalSongInfo localSongInfo) {
		// 构建录音需要的参数
		Bundle args = SongArgsBuilder
				.buildArgs(localSongInfo, 0);
		
		// The invitation details are added to the recording arguments, and inviteSongId is set to
		// -1 on every upload from this screen.
		args.putLong("inviteId", inviteInfo.getInviteId());
		args.putString("invitePlayerName", inviteInfo.getNickName());
		args.putInt("invitePlayerSex", inviteInfo.getSex());
		args.putString("inviteGiftName", inviteInfo.getGiftName());
		args.putLong("inviteAwardKCoin", inviteInfo.getAwardKCoin());
		args.putInt("invitePlayerId", inviteInfo.getInvitePlayerId());
		args.putInt("inviteSongId", -1);

		// 保存分享参数
		uploadHelper.setShareArgs(args);

		String songName = localSongInfo.getSongName();
		long opusId = localSongInfo.getOpusId();
		// hasUploaded comes from the arguments SongArgsBuilder built for this song, not from the
		// invitation.
		boolean hasUploaded = args.getBoolean("hasUploaded");

		uploadHelper.share(context, songName, opusId,
				hasUploaded, 1, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void showEmptyState() {
		emptyView.setVisibility(View.VISIBLE);
		dataView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}
	
	private void showDataState() {
		emptyView.setVisibility(View.GONE);
		dataView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	public void loadLocalSongs() {
		new LoadLocalSongsTask().execute();
	}

	@Override
	public void onUserLoginSuccess() {
		super.onUserLoginSuccess();
		LogUtil.info("userLoginSuccess:" + UserSession.getPlayerId());
		userId = UserSession.getPlayerId();
		loadLocalSongs();
	}

	@Override
	public void onUserLogoutSuccess() {
		super.onUserLogoutSuccess();
		LogUtil.info("userLogoutSuccess:" + UserSession.getPlayerId());
		userId = 0;
		// Reloads with user id 0 after logout.
		loadLocalSongs();
	}

	class LoadLocalSongsTask extends AsyncTask<Void, Void, List<LocalSongInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<LocalSongInfo> doInBackground(Void... params) {
			// Runs off the main thread; onPostExecute then updates the views on the main thread.
			return queryLocalSongs(params);
		}

		protected void onPostExecute(List<LocalSongInfo> result) {
			super.onPostExecute(result);
			showResult(result);
		}

		protected List<LocalSongInfo> queryLocalSongs(Void... arg0) {
			List<LocalSongInfo> result = null;
			try {
				// Copied to a local so the null check and the query use the same reference.
				final LocalSongDao localSongDao = InviteRandomSongSelectToUploadFragment.this.localSongDao;
				if (localSongDao != null) {
					result = localSongDao.getLocalSongList(userId);
				} else {
					result = new ArrayList<LocalSongInfo>();
				}
			} catch (Exception e) {
				LogUtil.debug(tag, e.getMessage());
				result = new ArrayList<LocalSongInfo>();
			}
			return result;
		}

		protected void showResult(List<LocalSongInfo> result) {

			// These views stay null when onViewCreated finished early without initView, and then
			// no state is shown.
			if (songListView != null && emptyView != null) {
				if (result == null || result.size() == 0) {
					showEmptyState();
					LogUtil.debug(tag, "local song no data");
				} else {
					LogUtil.debug(tag, "local song data size:" + result.size());
					showDataState();
					songAdapter.setItems(result);
				}
			}
		}
	}

}
