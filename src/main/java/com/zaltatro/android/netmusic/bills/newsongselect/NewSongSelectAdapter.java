/*
 * Playlist song adapter that appends data and then flags songs at the top of the whole list as
 * new. The count comes from UserEnvironment setting 10046 and is reset to 0 after use, so a later
 * addData marks nothing unless the value is set again.
 */
package com.zaltatro.android.netmusic.bills.newsongselect;

import android.view.Menu;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.mymusic.playlist.PlaylistSongAdapter;
import com.zaltatro.common.environment.UserEnvironment;

import java.util.List;

public class NewSongSelectAdapter extends PlaylistSongAdapter {

	public NewSongSelectAdapter(DelegateFragment mFrag, List<KGMusicForUI> mAudios,
			View.OnClickListener mSelectClickListener,
			View.OnClickListener mToggleMenuButtonClickListener, MenuItemClickListener menulistener,
			Menu leftMenu, Menu rightLocalAudioMenu, Menu rightCloudAudioMenu) {
		super(mFrag, mAudios, mSelectClickListener, mToggleMenuButtonClickListener,
				menulistener, leftMenu, rightLocalAudioMenu, rightCloudAudioMenu);

	}

	@Override
	public void addData(List audios) {
		synchronized (this) {
			if (audios != null) {
				getDatas().addAll(audios);
				markNewItems();
			}
		}
	}

	// 将前若干首标记为新歌，标记数量用完后清零
	private void markNewItems() {

		int newTipsLen = UserEnvironment.getInstance()
				.getInt(10046, 0);

		// buildLength is the smaller of the count and the list size; for example, a count of 3
		// with 2 songs marks indexes 0 and 1.
		int buildLength = newTipsLen;
		if (newTipsLen < getDatas().size()) {
			buildLength = newTipsLen;
		} else {
			buildLength = getDatas().size();

		}

		for (int i = 0; i < buildLength; i++) {
			((KGMusicForUI) getDatas().get(i)).setNewFlag(1);
		}

		UserEnvironment.getInstance().putInt(10046, 0);

	}

}
