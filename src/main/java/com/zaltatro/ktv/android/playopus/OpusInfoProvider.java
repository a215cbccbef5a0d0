package com.zaltatro.ktv.android.playopus;

import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.song.songs.Song;

/**
 * What a work's page knows of its work, for the parts (presenters) of the page.
 */
public interface OpusInfoProvider {
	int getSourceType();

	SGetOpusInfo_V3 getOpusInfo();

	OpusBaseInfo getOpusBaseInfo();

	boolean hasCustomSong();

	int getInviterType();

	long getOpusId();

	String getOpusHash();

	int getSongId();

	Song getSong();

	String getSongHash();

	int getPlayerId();

	int getInviterPlayerId();

	boolean isPlayerActive();

	View getSongView();

	RelativeLayout getRootLayout();

	View getTitleView();
}
