package com.zaltatro.ktv.android.playopus;

import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.song.songs.Song;

/**
 * What a work's page knows of the work it shows, for the parts of the page (the presenters in
 * playopus.presenter): the work, its song, its singer and inviter, and the page's shared views.
 */
public interface OpusInfoProvider {

	/** Which page shows the work (1: the invitation's accept page). */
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
