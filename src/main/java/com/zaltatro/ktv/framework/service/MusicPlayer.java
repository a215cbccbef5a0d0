package com.zaltatro.ktv.framework.service;

/**
 * The karaoke service's local player (PlayersManager.PLAYER_TYPE_LOCAL) for the screens that play
 * a recording or an accompaniment on their own: re-recording a part, searching a lyric.
 */
public class MusicPlayer extends KtvServiceBase {
	private static MusicPlayer instance = null;

	private MusicPlayer() {
	}

	public static synchronized MusicPlayer getInstance() {
		if (instance == null) {
			instance = new MusicPlayer();
		}
		return instance;
	}

	@Override
	protected int getServiceType() {
		return PlayersManager.PLAYER_TYPE_LOCAL;
	}
}
