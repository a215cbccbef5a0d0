/*
 * Dialog callback that deletes songs from a playlist in the database once the user confirms, then
 * refreshes the history fragment that owns it. The constructor captures the fragment, an optional
 * playlist, the songs and a fallback playlist id. Cancel does nothing.
 */
package com.zaltatro.android.netmusic.bills.newsongselect;

import android.os.Bundle;
import android.os.Message;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.database.PlaylistMusicDao;

import java.util.List;

class NewSongSelectHistoryListFragment$3 implements DialogCallback {
    final NewSongSelectHistoryListFragment fragment;
    final Playlist playlist;
    final List playlistMusics;
    final long playlistId;

    NewSongSelectHistoryListFragment$3(NewSongSelectHistoryListFragment newSongSelectHistoryListFragment, Playlist playlist, List list, long playlistId) {
        this.fragment = newSongSelectHistoryListFragment;
        this.playlist = playlist;
        this.playlistMusics = list;
        this.playlistId = playlistId;
    }

    public void onCancel(Bundle data) {
    }

    public void onConfirm(Bundle data) {
        int delCount = 0;
        long[] audioIds;
        int i;
        // With a playlist, every song in the list is removed from it. Without one, only the first
        // song is removed, from the playlist id given at construction, so the list must hold at
        // least one entry.
        if (this.playlist != null) {
            audioIds = new long[this.playlistMusics.size()];
            // Filling from the end gives the same array as a forward loop: index i always receives
            // song i's audio id.
            for (i = this.playlistMusics.size() - 1; i > -1; i--) {
                audioIds[i] = ((PlaylistMusic) this.playlistMusics.get(i)).getAudioId();
            }
            delCount = PlaylistMusicDao.deleteMusics(this.playlist.getPlaylistId(), audioIds);
        } else {
            PlaylistMusic music = (PlaylistMusic) this.playlistMusics.get(0);
            delCount = PlaylistMusicDao.deleteMusics(this.playlistId, new long[]{music.getAudioId()});
        }
        // Only a count above zero counts as success. Success sends message 4 to the fragment,
        // shows a success toast, sets the "high_listen_fav" preference to 1 and reloads page 0.
        // Otherwise a failure toast is shown.
        if (delCount > 0) {
            Message msg = this.fragment.handler.obtainMessage(4);
            this.fragment.handler.sendMessage(msg);
            ToastUtils.show(this.fragment.getActivity(), this.fragment.getActivity().getString(R.string.successfully_deleted));
            PreferenceUtils.putInt(this.fragment.getActivity(), "high_listen_fav", 1);
            this.fragment.refreshList(0);
        } else {
            ToastUtils.show(this.fragment.getActivity(), "删除歌曲失败");
        }
        // Runs on both outcomes, so the list redraws even when nothing was deleted.
        this.fragment.getListDelegate().getAdapter().refresh();
    }
}
