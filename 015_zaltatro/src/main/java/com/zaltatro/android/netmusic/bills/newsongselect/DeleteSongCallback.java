/*
 * Runs when a delete-song dialog is confirmed. It removes songs from a playlist through
 * PlaylistMusicDao. On success it posts message 4 to the owning fragment's handler, shows a toast,
 * sets the "high_listen_fav" preference to 1 and refreshes the fragment's list. Cancelling does
 * nothing.
 */
package com.zaltatro.android.netmusic.bills.newsongselect;

import android.os.Bundle;
import android.os.Message;

import com.zaltatro.android.app.R;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.database.PlaylistMusicDao;

import java.util.List;

class DeleteSongCallback implements com.zaltatro.android.app.dialog.base.callback.DialogCallback {

	final NewSongSelectHistoryListFragment fragment;
	final Playlist playlist;
	final List playlistMusics;
	final long playlistId;

	DeleteSongCallback(NewSongSelectHistoryListFragment fragment,
			Playlist playlist, List playlistMusics, long playlistId) {
		this.fragment = fragment;
		this.playlist = playlist;
		this.playlistMusics = playlistMusics;
		this.playlistId = playlistId;
	}

	@Override
	public void onConfirm(Bundle data) {
		int delNum = 0;
		if (playlist != null) {
			long[] mids = new long[playlistMusics.size()];

			// Each index is written exactly once, so filling the id array from the end gives the
			// same array as a forward loop.
			for (int i = playlistMusics.size() - 1; i > -1; i--) {
				mids[i] = ((PlaylistMusic) playlistMusics.get(i))
						.getMusicId();
			}
			delNum = PlaylistMusicDao.deleteMusics(
					playlist.getId(), mids);
		} else {
			// Without a Playlist, only the first entry is deleted, from the playlist named by
			// playlistId; the list must hold at least one PlaylistMusic or get(0) throws.
			PlaylistMusic music = ((PlaylistMusic) playlistMusics
					.get(0));
			delNum = PlaylistMusicDao.deleteMusics(
					playlistId, new long[] { music.getMusicId() });
		}
		// delNum is the count returned by the DAO; zero takes the failure toast path.
		if (delNum > 0) {
			Message delMsg = fragment.handler
					.obtainMessage(4);
			fragment.handler.sendMessage(delMsg);
			ToastUtils.show(fragment.getActivity(), fragment.getActivity()
					.getString(R.string.playlist_song_deleted));
			PreferenceUtils.putInt(fragment.getActivity(), "high_listen_fav", 1);
			fragment.refreshList(0);
		} else {
			ToastUtils.show(fragment.getActivity(), "删除歌曲失败");
		}
		// The adapter view is refreshed after both success and failure.
		fragment.getListDelegate().getListAdapter().refreshView();
	}

	@Override
	public void onCancel(Bundle data) {

	}

}
