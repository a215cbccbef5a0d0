/*
 * Builds a list of up to ten recommended songs from the user's own listening data and can return
 * their hashes as one compact string. getSongHashList calls getRecommendSongsFromHistory, which
 * reads recently played tracks and keeps the first ten that sit in a playlist or exist as local
 * files. fillSongList then tops the list up in a fixed order: tracks played at least 120 times,
 * the favourites playlist, local songs, and finally the other playlists. Every step shares the
 * hashsList field so that no hash is picked twice, and that field is emptied at the end of each
 * getRecommendSongsFromHistory call.
 */
package com.zaltatro.android.netmusic.discovery.dailybills;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.entity.RecentPlayRecord;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.framework.database.KGMusicDao;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.database.RecentPlayDao;
import com.zaltatro.framework.scan.ScanUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendSongCollector {
	
	private static String TAG = RecommendSongCollector.class.getSimpleName();
	private Context context;
	/**
	 * Hashes already chosen in the current run. Every add method checks it with contains before
	 * adding, and getRecommendSongsFromHistory empties it before returning, so one instance can be
	 * reused for another run.
	 */
	private ArrayList<String> hashsList = new ArrayList<String>();
	public static final String DAILY_BILL_PATH =CommonConstants.DAILY_BILL_CACHE_DIR;
	
	/**
	 * The application context is used here only to read the favourites playlist title string.
	 */
	public RecommendSongCollector() {
		context = KGCommonApplication.getContext();
	}
	
	/**
	 * type is 1 for a song from the favourites playlist, 2 for another playlist, 3 for a local
	 * file, and 0 for songs taken in the 120-play history pass.
	 */
	public static class RecommendSongInfo{
		public String hash;
		public String name;
		public int type;
	}
	
	/**
	 * Null entries and empty hashes are dropped, and the list's toString output has its spaces
	 * stripped; for example, hashes a and b give "[a,b]", and no songs gives "[]".
	 */
	public String getSongHashList(){
		Log.i(TAG, "======getSongHashArrayList=====");
		ArrayList<String> hashArraylist = new ArrayList<String>();
    	ArrayList<RecommendSongInfo> recommondSongInfos = getRecommendSongsFromHistory();
    	if (recommondSongInfos!=null) {
    		for (RecommendSongInfo recommondSongInfo : recommondSongInfos) {
    			if (recommondSongInfo != null && !TextUtils.isEmpty(recommondSongInfo.hash)) {
    				hashArraylist.add(recommondSongInfo.hash);
    			}
			}
		}
    	//去掉逗号后面的空格
    	String hashList = hashArraylist.toString().replaceAll(" ", "");
    	return hashList;
    }
    
    /**
     * Runs the whole collection for one request: recent plays are classified first, then the list
     * is filled from the other sources.
     */
    public ArrayList<RecommendSongInfo> getRecommendSongsFromHistory(){
    	Log.i(TAG, "======readRecommonSongInfoFromHistory=====");
    	ArrayList<RecommendSongInfo> recommondSongInfos = new ArrayList<RecommendSongInfo>();
    	List<KGMusic> kgMusics = getRecentPlayMusics();
    	recommondSongInfos = analyzeRecommendSongs(kgMusics);
    	// Clearing here means the duplicate filter does not carry hashes into the next call on
    	// this instance.
    	if (hashsList!=null && !hashsList.isEmpty()) {
			hashsList.clear();
		}
    	return recommondSongInfos;
    }
    
    private List<KGMusic> getRecentPlayMusics(){
    	Log.i(TAG, "======getKgMusicFromRecentPlay=====");
    	List<KGMusic> kgMusics = RecentPlayDao.getRecentPlayedMusics();
    	return kgMusics;
    }
    
    /**
     * Looks only at the first ten recent tracks and classifies each one by the first playlist that
     * contains it; tracks that match nothing are skipped. For example, with 15 recent tracks of
     * which 6 match, fillSongList is then asked to add up to 4 more.
     */
    private ArrayList<RecommendSongInfo> analyzeRecommendSongs(List<KGMusic> kgMusics){
    	Log.i(TAG, "======analyzeRecommonSongInfo=====");
    	ArrayList<RecommendSongInfo> recommondSongInfos = new ArrayList<RecommendSongInfo>();
    	// With no history at all, the whole list comes from the fill sources.
    	if (kgMusics==null || kgMusics.size()==0) {
			return fillSongList(recommondSongInfos);
		}
    	int count = kgMusics.size();
    	if (count>10) {
			count = 10;
		}
    	// Playlists are fetched once and reused for every track in the loop.
    	ArrayList<Playlist> playlists = getPlaylistsByMode();
    	for (int i = 0; i < count; i++) {
    		KGMusic kgMusic = kgMusics.get(i);
    		if (kgMusic!=null) {
				RecommendSongInfo recommondSongInfo = new RecommendSongInfo();
				recommondSongInfo.hash = kgMusic.getHash();
				recommondSongInfo.name = kgMusic.getDisplayName();
				if (playlists!=null) {
					int playListCount = playlists.size();
					for (int j = 0; j < playListCount; j++) {
						Playlist playlist = playlists.get(j);
						//收藏歌单的名称
						String favStr = context.getString(R.string.fav_main_title);
						String playListName = playlist.getName();
						int playlistId = playlist.getId();
						String name = kgMusic.getDisplayName();
						String hash = kgMusic.getHash();
						recommondSongInfo.hash = hash;
						recommondSongInfo.name = name;
						// A positive id is required before the membership check is made.
						int musciId = PlaylistMusicDao.getMusicIdByHash(playlistId, hash);
						if (musciId > 0) {
							boolean result = PlaylistMusicDao.isMusicInPlaylist(musciId, playlistId);
							if (result) {
								// The break stops at the first playlist that contains the track,
								// so playlist order decides between type 1 and type 2.
								if (playListName.equals(favStr)) {
									recommondSongInfo.type = 1;//1:归类为收藏
									break;
								}else {
									recommondSongInfo.type = 2;//2:歌单
									break;
								}
							}
						}
					}
				}
				// Local files are considered only when no playlist matched the track.
				if (recommondSongInfo.type==0 && ScanUtil.isMusicLocal(kgMusic)) {
					recommondSongInfo.type = 3;//3:本地
				}
				// Tracks that are neither in a playlist nor local are left out and are not added
				// to hashsList.
				if (recommondSongInfo.type!=0) {
					Log.i(TAG, "======recommondSongInfo.type====="+recommondSongInfo.type);
					hashsList.add(recommondSongInfo.hash);
					recommondSongInfos.add(recommondSongInfo);
				}
			}
		}
    	if (recommondSongInfos.size()<10) {
    		return fillSongList(recommondSongInfos);
		}
    	return recommondSongInfos;
    }
    
    /**
     * Each source runs only while the list is under ten, and each add method also stops at ten.
     * For example, with 7 songs, if the 120-play pass adds 3, the remaining three steps are
     * skipped.
     */
    private ArrayList<RecommendSongInfo> fillSongList(ArrayList<RecommendSongInfo> recommondSongInfos){
    	Log.i(TAG, "======getSongFromFavOrCollectOrOver120=====");
    	if (recommondSongInfos.size()<10) {
        	recommondSongInfos = addHistoryOver120Songs(recommondSongInfos);
		}
    	if (recommondSongInfos.size()<10) {
    		recommondSongInfos = addFavSongs(recommondSongInfos);
		}
    	if (recommondSongInfos.size()<10) {
    		recommondSongInfos = addLocalSongs(recommondSongInfos);
		}
		if (recommondSongInfos.size()<10) {
			recommondSongInfos = addCollectSongs(recommondSongInfos);
		}
    	Log.i(TAG, "======getSongFromFavOrCollectOrOver120 size====="+recommondSongInfos.size());
		return recommondSongInfos;
    }
    
    /**
     * Adds songs in the order returned by getAudioFromKGSongsSortedByTime, tagging them as local
     * (type 3).
     */
    private ArrayList<RecommendSongInfo> addLocalSongs(ArrayList<RecommendSongInfo> recommondSongInfos){
    	Log.i(TAG, "======getSongFromLocal=====");
    	int count = recommondSongInfos.size();
    	if (count < 10) {
    		ArrayList<LocalMusic> localMusicList = LocalMusicDao.getAudioFromKGSongsSortedByTime();
    		for (LocalMusic localMusic : localMusicList) {
    			// Skips null entries, hashes already chosen, and empty hashes.
    			if (localMusic!=null && !hashsList.contains(localMusic.getHash()) && !TextUtils.isEmpty(localMusic.getHash()) ) {
    				RecommendSongInfo recommondSongInfo = new RecommendSongInfo();
    				recommondSongInfo.hash = localMusic.getHash();
    				recommondSongInfo.name = localMusic.getDisplayName();
    				Log.d(TAG, "getSongFromLocal");
    				Log.e(TAG, ""+recommondSongInfo.hash);
    				Log.e(TAG, ""+recommondSongInfo.name);
    				recommondSongInfo.type = 3;
    				hashsList.add(localMusic.getHash());
    				recommondSongInfos.add(recommondSongInfo);
    			}
    			Log.i(TAG, "======getSongFromLocal size====="+recommondSongInfos.size());
				// The check runs after every entry, including skipped ones, so the method returns
				// as soon as the tenth song goes in.
				if (recommondSongInfos.size() >= 10) {
					return recommondSongInfos;
				}
    		}
    	}
    	return recommondSongInfos;
    }
    
    /**
     * Walks the playlists from getPlaylistsByMode in order and adds their songs as type 2 until
     * the list holds ten.
     */
    private ArrayList<RecommendSongInfo> addCollectSongs(ArrayList<RecommendSongInfo> recommondSongInfos){
    	Log.i(TAG, "======getSongFromCollect=====");
    	int curCount = recommondSongInfos.size();
    	if (curCount < 10) {
        	List<Playlist> playlists = getPlaylistsByMode();
        	if (playlists!=null) {
        		int size = playlists.size();
    			for (int i = 0; i < size; i++) {
    				Playlist playlist = playlists.get(i);
    				int playlistId = playlist.getId();
    				String favStr = context.getString(R.string.fav_main_title);
    				String playListName = playlist.getName();
    				// The favourites playlist is skipped here because addFavSongs covers it
    				// earlier in fillSongList.
    				if (playListName.equals(favStr)) {
    					continue;
    				}
    				List<PlaylistMusic> playlistMusicList = PlaylistMusicDao.getPlaylistMusics(playlistId, true, com.zaltatro.framework.statistics.source.SourceConstants.PLAYLIST_SOURCE);
    				for (int j = 0; j < playlistMusicList.size(); j++) {
    					PlaylistMusic kgPlaylistMusic = playlistMusicList.get(j);
    					if (kgPlaylistMusic!=null && !hashsList.contains(kgPlaylistMusic.getHash())) {
    						RecommendSongInfo rSongInfo = new RecommendSongInfo();
    						rSongInfo.hash = kgPlaylistMusic.getHash();
        					// The name stays null when the entry carries no music object.
        					if (kgPlaylistMusic.getMusic()!=null) {
        						rSongInfo.name = kgPlaylistMusic.getMusic().getDisplayName();
    						}
        					rSongInfo.type = 2;
        					hashsList.add(kgPlaylistMusic.getHash());
        					recommondSongInfos.add(rSongInfo);
    					}
    					Log.i(TAG, "======getSongFromCollect size====="+recommondSongInfos.size());
    					if (recommondSongInfos.size() >= 10) {
							return recommondSongInfos;
						}
	    			}
				}
			}
		}
    	return recommondSongInfos;
    }
    
    /**
     * Resolves each recent play record with a play count of at least 120 to a track through its
     * music id, so a count of 119 is skipped and 120 is taken.
     */
    private ArrayList<RecommendSongInfo> addHistoryOver120Songs(ArrayList<RecommendSongInfo> recommondSongInfos){
    	Log.i(TAG, "======getSongFromHistoryOver120=====");
    	int curCount = recommondSongInfos.size();
    	if (curCount < 10) {
        	List<RecentPlayRecord> recentPlayRecords = RecentPlayDao.getRecentPlayRecords();
        	if (recentPlayRecords!=null) {
        		for (int i = 0; i < recentPlayRecords.size(); i++) {
        			if (recentPlayRecords.get(i)!=null) {
            			long count = recentPlayRecords.get(i).getPlayCount();
            			if (count >= 120) {
    						long musicfileId = recentPlayRecords.get(i).getMusicId();
    						KGMusic kGMusic = KGMusicDao.getKGMusicById(musicfileId);
    						if (kGMusic!=null && !hashsList.contains(kGMusic.getHash())) {
    							RecommendSongInfo recommondSongInfo = new RecommendSongInfo();
    		    				recommondSongInfo.hash = kGMusic.getHash();
    		    				recommondSongInfo.name = kGMusic.getDisplayName();
    		    				Log.d(TAG, "getSongFromHistoryOver120");
    		    				Log.e(TAG, ""+musicfileId);
    		    				Log.e(TAG, ""+recommondSongInfo.hash);
    		    				Log.e(TAG, ""+recommondSongInfo.name);
    		    				recommondSongInfo.type = 0;
    		    				hashsList.add(kGMusic.getHash());
    		    				recommondSongInfos.add(recommondSongInfo);
    						}
    						Log.i(TAG, "======getSongFromHistoryOver120 size====="+recommondSongInfos.size());
    						// This check sits inside the count branch, so it only runs after a
    						// record that qualified.
    						if (recommondSongInfos.size() >= 10) {
    							return recommondSongInfos;
    						}
    					}
					}
				}
			}
		}
    	return recommondSongInfos;
    }
    
    
    /**
     * Finds the favourites playlist by name with type 2 when the user is logged in, and by id 1
     * otherwise. It then adds that playlist's songs as type 1.
     */
    private ArrayList<RecommendSongInfo> addFavSongs(ArrayList<RecommendSongInfo> recommondSongInfos){
    	Log.i(TAG, "======getSongsFromFav=====");
    	int curCount = recommondSongInfos.size();
    	if (curCount < 10) {
    		int playlistid = 0;
        	Playlist playlist;
        	if (UserEnvironment.isLoggedIn()) {
				playlist = KGPlayListDao.getPlaylistByName(context.getString(R.string.fav_main_title),2);
			}else {
				playlist = KGPlayListDao.getPlaylistById(1L);
			}
        	// If the lookup by name finds nothing, it falls back to id 1.
        	if (playlist==null) {
    			playlist = KGPlayListDao.getPlaylistById(1L);
    		}
        	if (playlist!=null) {
        		playlistid = playlist.getId();
        		List<PlaylistMusic> playlistMusicList = PlaylistMusicDao.getPlaylistMusics(playlistid, true, com.zaltatro.framework.statistics.source.SourceConstants.PLAYLIST_SOURCE);
				for (int i = 0; i < playlistMusicList.size(); i++) {
					PlaylistMusic kgPlaylistMusic = playlistMusicList.get(i);
					if (kgPlaylistMusic!=null && !hashsList.contains(kgPlaylistMusic.getHash())) {
						RecommendSongInfo rSongInfo = new RecommendSongInfo();
						rSongInfo.hash = kgPlaylistMusic.getHash();
    					if (kgPlaylistMusic.getMusic()!=null) {
    						rSongInfo.name = kgPlaylistMusic.getMusic().getDisplayName();
						}
    					rSongInfo.type = 1;
    					hashsList.add(kgPlaylistMusic.getHash());
    					recommondSongInfos.add(rSongInfo);
					}
					Log.i(TAG, "======getSongsFromFav size====="+recommondSongInfos.size());
					if (recommondSongInfos.size() >= 10) {
						return recommondSongInfos;
					}
				}
			}
		}
    	return recommondSongInfos;
    }
    
    /**
     * A user id of 0 selects the playlists from getLocalPlaylists (type 1), and any other id
     * selects those from getCollectPlaylists (type 2).
     */
    private ArrayList<Playlist> getPlaylistsByMode(){
        int userId = UserEnvironment.getUserId();
        ArrayList<Playlist> playlists = null;
        if (userId == 0) {
        	playlists = getLocalPlaylists();
        } else {
        	playlists = getCollectPlaylists();
        }
        return playlists;
    }
    
    private ArrayList<Playlist> getLocalPlaylists() {
        ArrayList<Playlist> playlists = KGPlayListDao.getPlaylistsByType(1,true);
        return playlists;
    }
    
    public ArrayList<Playlist> getCollectPlaylists() {
        ArrayList<Playlist> playlists = KGPlayListDao.getPlaylistsByType(2,true);
        return playlists;
    }
}
