/*
 * Lazily creates and caches one SharedPrefs, one SongManagerDao and one LocalSongStore. Each is
 * built on first request from the context given at construction and reused after that; the getters
 * take no lock.
 */
package com.zaltatro.ktv.framework.service;

import android.content.Context;

import com.zaltatro.ktv.framework.storage.LocalSongStore;
import com.zaltatro.ktv.framework.storage.SharedPrefs;
import com.zaltatro.ktv.framework.storage.SongManagerDao;

public class ServiceDelegates {
	private SharedPrefs prefs = null;
	private SongManagerDao songs = null;
	private LocalSongStore recorder = null;
	
	Context context = null;

	public ServiceDelegates(Context context){
		this.context = context;
	}

	public SharedPrefs getPrefs() {
		if (prefs == null) {
			prefs = new SharedPrefs(context);
		}
		return prefs;
	}

	public SongManagerDao getSongs() {
		if (songs == null) {
			songs = new SongManagerDao(context);
		}
		return songs;
	}

	public LocalSongStore getRecorder() {
		if (recorder == null) {
			recorder = new LocalSongStore(context);
		}
		return recorder;
	}
}
