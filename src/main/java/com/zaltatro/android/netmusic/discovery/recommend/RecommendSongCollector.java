/*
 * Picks up to 15 seed songs for the recommendation request, each with a reason type, all from
 * local database tables. The first 15 entries of the recent plays are matched against the user's
 * playlists and then against downloads. The favourites playlist gives type 1, another playlist of
 * type 0 gives 4, one of type 1 gives 2, a downloaded file gives 3, and a song with no match is
 * left out. Any shortfall below 15 is filled from the favourites playlist as type 1. addedHashes
 * records the hashes taken during one build so the top-up skips them, and is emptied when
 * loadRecommendSongs finishes.
 */
package com.zaltatro.android.netmusic.discovery.recommend;

import android.content.Context;
import android.util.Log;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.common.entity.DownloadTask;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.entity.RecentPlayRecord;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.framework.database.DownloadTaskDao;
import com.zaltatro.framework.database.KGMusicDao;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.database.RecentPlayDao;
import com.zaltatro.framework.statistics.source.SourceConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendSongCollector {

	private static String logTag = RecommendSongCollector.class.getSimpleName();
	private Context context;
	private ArrayList<String> addedHashes = new ArrayList<String>();

	private static RecommendSongCollector instance;

	private RecommendSongCollector() {
		context = KGCommonApplication.getContext();
	}

	public static RecommendSongCollector getInstance() {
		if (instance == null) {
			instance = new RecommendSongCollector();
		}
		return instance;
	}

	public static class RecommendSongInfo {
		public String hash;
		public int type;
		public String playlistName;
		public String songName;
	}

	/**
	 * If there is no recent-plays list at all, the result is an empty list with no favourites
	 * top-up. Otherwise the recent plays are resolved to music records in play order.
	 */
	public synchronized ArrayList<RecommendSongInfo> loadRecommendSongs() {
		ArrayList<RecommendSongInfo> recommondSongInfos = new ArrayList<RecommendSongInfo>();
		long[] musicIds;
		List<RecentPlayRecord> recentPlayList = RecentPlayDao.getRecentPlays();
		if (recentPlayList != null) {
			musicIds = new long[recentPlayList.size()];
			for (int i = 0; i < recentPlayList.size(); i++) {
				musicIds[i] = recentPlayList.get(i).getKgMusicId();
			}
			Map<Long, KGMusic> musicMap = KGMusicDao.getKGMusicByIds(musicIds);
			ArrayList<KGMusic> kgMusics = new ArrayList<KGMusic>();
			for (int i = 0; i < recentPlayList.size(); i++) {
				// A play whose record is missing adds null, which keeps positions aligned.
				// buildSongInfos skips nulls, though they still count toward its 15-entry cap.
				KGMusic music = musicMap.get(new Long(musicIds[i]));
				kgMusics.add(music);
			}
			recommondSongInfos = buildSongInfos(kgMusics);
		}
		
		// Cleared here so the next build starts with no hashes marked as taken.
		if (addedHashes != null && !addedHashes.isEmpty()) {
			addedHashes.clear();
		}

		return recommondSongInfos;
	}

	/**
	 * For example, with 20 recent songs the first 15 entries are checked. If 6 of them get a
	 * reason, fillWithFavorites adds up to 9 favourites not already taken.
	 */
	private ArrayList<RecommendSongInfo> buildSongInfos(
			ArrayList<KGMusic> kgMusics) {
		ArrayList<RecommendSongInfo> recommondSongInfos = new ArrayList<RecommendSongInfo>();
		if (kgMusics == null) {
			return fillWithFavorites(recommondSongInfos);
		} else {
			int kgmusicSize = kgMusics.size();
			Log.e(logTag, "kgmusicSize = " + kgmusicSize);
			if (kgmusicSize == 0) {
				return fillWithFavorites(recommondSongInfos);
			} else if (kgmusicSize > 15) {
				kgmusicSize = 15;
			}
			// A user id of 0 selects the local playlists; any other id selects the cloud ones.
			ArrayList<Playlist> playlists = getPlaylistsForMode();
			List<DownloadTask> mlist = DownloadTaskDao.getDownloadedMusic(0);
			for (int i = 0; i < kgmusicSize; i++) {
				KGMusic kgMusic = kgMusics.get(i);
				if (kgMusic != null) {
					RecommendSongInfo recommondSongInfo = new RecommendSongInfo();
					boolean isNeedCheckDowload = true;
					if (playlists != null) {
						int playListSize = playlists.size();
						// The first playlist that contains the song decides its reason. The info's
						// hash, name and playlist name are overwritten on each pass, so on a match
						// they name that playlist.
						for (int j = 0; j < playListSize; j++) {
							Playlist playlist = playlists.get(j);
							String favPlaylistName = context
									.getString(R.string.fav_main_title);
							String playlistName = playlist.getName();
							int playlistType = playlist.getType();
							int playId = playlist.getId();
							String songName = kgMusic.getSongName();
							String songHash = kgMusic.getHashValue();
							recommondSongInfo.hash = songHash;
							recommondSongInfo.songName = songName;
							recommondSongInfo.playlistName = playlistName;
							int musicId = (int) PlaylistMusicDao.getMusicIdInPlaylist(
									(long) playId, songHash);
							if (musicId > 0) {
								// The favourites playlist is recognised by its name equalling the
								// fav_main_title string, not by its id.
								if (playlistName.equals(favPlaylistName)) {
									recommondSongInfo.type = 1;
									isNeedCheckDowload = false;
									break;
								} else {
									// A playlist type other than 0 or 1 leaves the type at 0, yet
									// still ends the search and skips the download check, so the
									// song is dropped.
									if (playlistType == 0) {
										recommondSongInfo.type = 4;
									} else if (playlistType == 1) {
										recommondSongInfo.type = 2;
									}
									isNeedCheckDowload = false;
									break;
								}
							} else {
								isNeedCheckDowload = true;
							}
						}
					}
					// 检查下载的单曲
					if (mlist != null && isNeedCheckDowload) {
						// Reached only when no playlist contained the song. It looks up the local
						// file for each downloaded task until one's hash matches.
						int downloadedSize = mlist.size();
						for (int j = 0; j < downloadedSize; j++) {
							DownloadTask task = mlist.get(j);
							LocalMusic localMusic = LocalMusicDao
									.getLocalMusicByFileId(task.getFileId());
							if (localMusic != null
									&& localMusic.getHashValue() != null) {
								if (localMusic.getHashValue().equals(
										kgMusic.getHashValue())) {
									recommondSongInfo.hash = kgMusic.getHashValue();
									recommondSongInfo.songName = kgMusic.getSongName();
									recommondSongInfo.type = 3;
									break;
								}
							}
						}
					}
					// Type 0 means no reason was found, so the song is not sent.
					if (recommondSongInfo.type != 0) {
						addedHashes.add(recommondSongInfo.hash);
						recommondSongInfos.add(recommondSongInfo);
					}
				}
			}
		}
		// This also tops up the list when every recent song was dropped.
		if (recommondSongInfos.size() < 15)
			recommondSongInfos = fillWithFavorites(recommondSongInfos);
		return recommondSongInfos;
	}

	/**
	 * Logged-in users get the favourites playlist looked up by name with type 2; others get
	 * playlist id 1, which is also the fallback when the name lookup finds nothing. Songs are
	 * taken in the order returned, skipping hashes already added, until the list holds 15. A song
	 * without a music record keeps a null name.
	 */
	private ArrayList<RecommendSongInfo> fillWithFavorites(
			ArrayList<RecommendSongInfo> recommondSongInfos) {
		int songInfoSize = recommondSongInfos.size();
		if (songInfoSize < 15) {
			Playlist playlist = null;
			if (UserEnvironment.isLoggedIn()) {
				playlist = KGPlayListDao.getPlaylistByName(
						context.getString(R.string.fav_main_title), 2);
			} else {
				playlist = KGPlayListDao.getPlaylistById(1L);
			}
			if (playlist == null) {
				playlist = KGPlayListDao.getPlaylistById(1L);
			}
			if (playlist != null) {
				int playlistId = playlist.getId();
				List<PlaylistMusic> playListMusics = PlaylistMusicDao.getPlaylistMusics(
						playlistId, true,
						SourceConstants.PLAYLIST_SOURCE);
				for (int i = 0; i < playListMusics.size(); i++) {
					PlaylistMusic kgPlaylistMusic = playListMusics.get(i);
					if (!addedHashes.contains(kgPlaylistMusic.getMusicHash())) {
						RecommendSongInfo rSongInfo = new RecommendSongInfo();
						rSongInfo.hash = kgPlaylistMusic.getMusicHash();
						if (kgPlaylistMusic.getKgMusic() != null) {
							rSongInfo.songName = kgPlaylistMusic.getKgMusic().getSongName();
						}
						rSongInfo.type = 1;
						addedHashes.add(kgPlaylistMusic.getMusicHash());
						recommondSongInfos.add(rSongInfo);
					}
					if (recommondSongInfos.size() >= 15) {
						return recommondSongInfos;
					}
				}
			}
		}
		return recommondSongInfos;
	}

	/**
	 * Chooses by user id, whereas fillWithFavorites checks the logged-in state.
	 */
	private ArrayList<Playlist> getPlaylistsForMode() {
		if (UserEnvironment.getUserId() == 0)
			return getLocalPlaylists();
		else
			return getCloudPlaylists();
	}

	private ArrayList<Playlist> getLocalPlaylists() {
		ArrayList<Playlist> playlists = KGPlayListDao
				.getPlaylistsByType(1, true);
		return playlists;
	}

	public ArrayList<Playlist> getCloudPlaylists() {
		ArrayList<Playlist> playlists = KGPlayListDao
				.getPlaylistsByType(2, true);
		return playlists;
	}
}
