/*
 * Keeps one shared record of the liked-songs playlist and hands out the song hashes stored in it.
 * loadPlaylist must run first: it picks the playlist and sets playlistId and songCount, which the
 * getters and the hash methods read. getHashes returns every hash of a short list and a random
 * sample of at most five distinct ones from a longer list.
 */
package com.zaltatro.android.mymusic;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistSong;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistSongDao;
import com.zaltatro.framework.statistics.source.SourceConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FavPlaylistManager
{
	/**
	 * Created once by getInstance with double-checked locking on instanceLock; the context from
	 * the first call is kept and later ones are ignored.
	 */
	private static FavPlaylistManager instance = null;
	private static byte[] instanceLock = new byte[0];
	private final String TAG = FavPlaylistManager.class.getSimpleName();
	private Playlist playlist;
	private Context context;
	private long playlistId;
	/**
	 * Set only when loadPlaylist finds a playlist; otherwise it keeps its last value.
	 */
	public int songCount = 0;
	public static FavPlaylistManager getInstance(Context paramContext){
        if (instance == null) {
        	synchronized (instanceLock) {
				if (instance == null) {
					instance = new FavPlaylistManager(paramContext);
				}
			}
        }
        return instance;
    }
	
	private FavPlaylistManager(Context paramContext){
        this.context = paramContext;
    }

	
	public long getPlaylistId(){
		return playlistId;
	}
	
	public Playlist getPlaylist(){
		return playlist;
	}
	
	/**
	 * A logged-in user gets the playlist stored under the localized liked-songs name with type 2.
	 * When logged out or when that lookup fails, it falls back to the playlist with id 1. If that
	 * is missing too, playlist stays null and songCount is left unchanged.
	 */
	public void loadPlaylist()
	{
    	if (UserEnvironment.isLogin()) {
            this.playlist = KGPlayListDao.getPlaylistByName(this.context.getString(R.string.fav_my_like), 2);
            if (this.playlist != null)
                this.playlistId = this.playlist.getId();
        } else {
            this.playlist = null;
        }
        if (this.playlist == null) {
            this.playlistId = 1;
            this.playlist = KGPlayListDao.getPlaylistById(this.playlistId);
        }
        if (this.playlist != null)
            this.songCount = KGPlayListDao.getSongCount(this.playlistId);
    }
	
	 public ArrayList<String> getHashes(){
	    	ArrayList<String> hashList = getAllHashes();
	    	// More than 5 hashes gives up to 5 distinct ones picked at random. Five or fewer are returned in stored
	    	// order.
	    	if (hashList.size() > 5) {
	    		// The size test counts repeated hashes, so six entries holding three distinct
	    		// hashes go through the sampler and come back as those three in random order.
	    		ArrayList<String> hashs = pickRandomHashes(hashList);
				return hashs;
	    	} else {
				return hashList;
			}
	    }
	    
	    public ArrayList<String> getAllHashes() {
	        // Reads the songs of playlistId, narrowed to int, and keeps the non-empty hashes in
	        // stored order, duplicates included; no rows gives an empty list, never null.
	        List<PlaylistSong> datas = PlaylistSongDao.getSongs((int) playlistId, true, SourceConstants.PLAYLIST_SOURCE);
	        ArrayList<String> hashs = new ArrayList<String>();
	        if (datas == null || datas.size() == 0) {
	            return hashs;
	        }
	        LogUtil.debug(TAG, "getAllHash---size---" + datas.size());
	        for (PlaylistSong song : datas) {
	            if (!TextUtils.isEmpty(song.getHash())) {
					hashs.add(song.getHash());
				}
	        }
	        return hashs;
	    }
	    
	    // 随机取出5个互不相同的hash
	    public ArrayList<String> pickRandomHashes(ArrayList<String> musicHashs){
	    	// The loop ends after 5 different hashes are collected, or after every distinct
	    	// value when the list holds fewer than 5 of them.
	    	int count = Math.min(5, new HashSet<String>(musicHashs).size());
	        ArrayList<String> hashRandoms = new ArrayList<String>(count);
	        int hashSize = musicHashs.size();
	        int i = 0;
	        // Each pass draws an index uniformly from the whole list, so repeated values are drawn
	        // more often, and a value already collected is simply drawn again. Example: [a, a, b]
	        // gives count 2, and the loop ends once both a and b have been drawn.
	        while (i < count) {
	        	int pick = (int) (Math.random() *hashSize);
	        	String hash = musicHashs.get(pick);
	        	if(!hashRandoms.contains(hash))
	        	{
	        		LogUtil.debug(TAG, "getRandomHash---" + hash);
	        		hashRandoms.add(hash);
	        		i++;	        	
	        	}
			}
	        return hashRandoms;
	    }
}
