/*
 * Mutable holder for one page of song results: a request type, the song list, a record count, a
 * timestamp, a time offset, a current-list flag and an optional RequestTiming. It has no logic of
 * its own, only getters and setters. currentList starts true and delay starts null, while the
 * other fields start at Java defaults.
 */
package com.zaltatro.framework.netmusic.bills.singer;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.RequestTiming;

import java.util.ArrayList;

public class SongPageState {
		private int requestType;
		private ArrayList<KGSong> songs;
		private int recordCount;
		private long timestamp;
		private int timeOffset;
		/**
		 * Defaults to true until a caller clears it through setCurrentList.
		 */
		private boolean currentList = true;
		private RequestTiming delay = null;
		
		public boolean isCurrentList() {
			return currentList;
		}

		public void setCurrentList(boolean currentList) {
			this.currentList = currentList;
		}

		public int getRequestType() {
			return requestType;
		}

		public void setRequestType(int requestType) {
			this.requestType = requestType;
		}

		public ArrayList<KGSong> getSongs() {
			return songs;
		}

		public void setSongs(ArrayList<KGSong> songs) {
			// The caller's list reference is stored as-is, so later changes to that list are also
			// visible through getSongs.
			this.songs = songs;
		}

		public int getRecordCount() {
			return recordCount;
		}

		public void setRecordCount(int recordcount) {
			this.recordCount = recordcount;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		public void setDelay(RequestTiming delay) {
			this.delay = delay;
		}

		public RequestTiming getDelay() {
			return delay;
		}

		public int getTimeOffset() {
			return timeOffset;
		}

		public void setTimeOffset(int timeOffset) {
			this.timeOffset = timeOffset;
		}
		
	}
