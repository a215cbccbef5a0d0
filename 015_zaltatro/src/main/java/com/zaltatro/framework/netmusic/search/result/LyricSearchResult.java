/*
 * Holds the outcome of a lyric search in serializable form. It keeps success and no-more-data
 * flags, the server status and error, a LyricData2 page with a total and a list of SongInfo
 * entries, a separate SingerInfo list and the search time. SongInfo carries one file's names,
 * hashes, sizes, bitrate, duration and lyric text, and packs three privilege levels into one int.
 */
package com.zaltatro.framework.netmusic.search.result;

import java.io.Serializable;
import java.util.ArrayList;

public class LyricSearchResult implements Serializable{
	
	private boolean noMoreData = false;
	private boolean success = false;
	private int status;
	/**
	 * Errcode and error can be set but have no getters here.
	 */
	private int errcode;
	private String error;
	/**
	 * Null until setLyricData is called.
	 */
	private LyricData2 lyricData;
	/**
	 * Starts empty and has no setter, so callers add to the list returned by getSongs.
	 */
	private ArrayList<SingerInfo> songs = new ArrayList<SingerInfo>();
	private long searchTime;
	
	
	public boolean isNoMoreData() {
		return noMoreData;
	}
	public void setNoMoreData(boolean isNoNeedToLoadMoreData) {
		this.noMoreData = isNoNeedToLoadMoreData;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean isSuccess) {
		this.success = isSuccess;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
	public void setError(String error) {
		this.error = error;
	}
	public LyricData2 getLyricData() {
		return lyricData;
	}
	public void setLyricData(LyricData2 lyricData) {
		this.lyricData = lyricData;
	}
	public ArrayList<SingerInfo> getSongs() {
		return songs;
	}
	public long getSearchTime() {
		return searchTime;
	}
	public void setSearchTime(long searchTime) {
		this.searchTime = searchTime;
	}
	
	/**
	 * Inner classes hold a hidden reference to the outer result and are Serializable
	 * themselves.
	 */
	public class LyricData2 implements Serializable {
		private int total;
		/**
		 * Null until setLyricInfos is called, unlike songs in the outer class, which starts empty.
		 */
		private ArrayList<SongInfo> lyricInfos;
		/**
		 * Can be set but has no getter.
		 */
		private long timestamp;
		
		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}
		public ArrayList<SongInfo> getLyricInfos() {
			return lyricInfos;
		}
		public void setLyricInfos(ArrayList<SongInfo> lyricInfos) {
			this.lyricInfos = lyricInfos;
		}
	}
	public class SongInfo implements Serializable {
		private String fileName;//歌曲名称
		private String singerName;
		/**
		 * Held as an int, so the largest size it can hold is 2147483647.
		 */
		private int fileSize;//文件大小
		private String hash;//文件哈希值
		private int bitrate; //文件码率
		private String extName;//文件格式
		private long duration;//播放时长
		private String mvHash;
		private int m4aFileSize;
		private String hash320;//320码率文件哈希
		private int fileSize320;
		private String sqHash;//SQ质量文件哈希
		private int sqFileSize;//SQ文件大小
		private int ownerCount;
		private String lyric;//歌词
		private String albumId;
		private int privilege;
		
		public String getFileName() {
			return fileName;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public String getSingerName() {
			return singerName;
		}
		public void setSingerName(String singerName) {
			this.singerName = singerName;
		}
		public int getFileSize() {
			return fileSize;
		}
		public void setFileSize(int fileSize) {
			this.fileSize = fileSize;
		}
		public String getHash() {
			return hash;
		}
		public void setHash(String hash) {
			this.hash = hash;
		}
		public int getBitrate() {
			return bitrate;
		}
		public void setBitrate(int bitrate) {
			this.bitrate = bitrate;
		}
		public String getExtName() {
			return extName;
		}
		public void setExtName(String extName) {
			this.extName = extName;
		}
		public long getDuration() {
			return duration;
		}
		public void setDuration(long duration) {
			this.duration = duration;
		}
		public String getMvHash() {
			return mvHash;
		}
		public void setMvHash(String mvHash) {
			this.mvHash = mvHash;
		}
		public int getM4aFileSize() {
			return m4aFileSize;
		}
		public void setM4aFileSize(int m4aFileSize) {
			this.m4aFileSize = m4aFileSize;
		}
		public String getHash320() {
			return hash320;
		}
		public void setHash320(String hash_320) {
			this.hash320 = hash_320;
		}
		public int getFileSize320() {
			return fileSize320;
		}
		public void setFileSize320(int fileSize_320) {
			this.fileSize320 = fileSize_320;
		}
		public String getSqHash() {
			return sqHash;
		}
		public void setSqHash(String sqHash) {
			this.sqHash = sqHash;
		}
		public int getSqFileSize() {
			return sqFileSize;
		}
		public void setSqFileSize(int sqFileSize) {
			this.sqFileSize = sqFileSize;
		}
		public int getOwnerCount() {
			return ownerCount;
		}
		public void setOwnerCount(int ownerCount) {
			this.ownerCount = ownerCount;
		}
		public String getLyric() {
			return lyric;
		}
		public void setLyric(String lyric) {
			this.lyric = lyric;
		}
		public String getAlbumId() {
			return albumId;
		}
		public void setAlbumId(String albumId) {
			this.albumId = albumId;
		}
		/**
		 * Returns the packed value built by setPrivilege. For inputs of 0 to 15, privilege & 0xF
		 * gives the base level, (privilege >> 4) & 0xF gives privilege320 and privilege >> 8 gives
		 * privilegeSuper.
		 */
		public int getPrivilege(){
			return this.privilege;
		}
		
		/**
		 * Packs the three levels four bits apart: privilege 1, privilege320 2 and privilegeSuper 3
		 * give 1 + 32 + 768 = 801. The first two decode cleanly only when each is 0 to 15, because
		 * addition lets a larger value spill into the next field.
		 */
		public void setPrivilege(int privilege,int privilege320,int privilegeSuper){
			this.privilege=(privilege320<<4)+(privilege)+(privilegeSuper<<8);
		}
	}
}
