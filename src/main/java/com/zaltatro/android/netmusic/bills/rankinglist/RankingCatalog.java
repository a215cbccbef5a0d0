/*
 * Holds a ranking-volume catalog reply: status, error details and a YearVolumeMap that maps each
 * year label to its ordered VolumeInfo list, which the year and volume picker reads.
 */
package com.zaltatro.android.netmusic.bills.rankinglist;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 期数及其对应期次的对应关系类
 */
public class RankingCatalog {
	/**
	 * Inner, non-static classes: creating a VolumeInfo or YearVolumeMap needs an enclosing
	 * RankingCatalog instance.
	 */
	public class VolumeInfo {
		private String volId;
		private String volName;
		
		public VolumeInfo() {
		}
		
		public String getVolId() {
			return volId;
		}

		public void setVolId(String volId) {
			this.volId = volId;
		}

		public String getVolName() {
			return volName;
		}

		public void setVolName(String volName) {
			this.volName = volName;
		}
	}
	
	public class YearVolumeMap {
		private int timeStamp;
		/**
		 * Keyed by year label; TreeMap keeps the keys in ascending string order, which fixes the
		 * year indexes callers use.
		 */
		private TreeMap<String, ArrayList<VolumeInfo>> yearVolumes;
		
		public YearVolumeMap() {
		}
		
		public void setTimeStamp(int timeStamp) {
			this.timeStamp = timeStamp;
		}

		public TreeMap<String, ArrayList<VolumeInfo>> getYearVolumes() {
			return yearVolumes;
		}
		
		public void setYearVolumes(TreeMap<String, ArrayList<VolumeInfo>> list) {
			this.yearVolumes = list;
		}
	}
	
	private int status;
	private int errCode;
	private String errorMessage;
	private YearVolumeMap data;
	
	public RankingCatalog() {
		// data starts as an empty YearVolumeMap whose yearVolumes stays null until setYearVolumes
		// is called.
		data = new YearVolumeMap();
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public void setErrorMessage(String message) {
		this.errorMessage = message;
	}

	public YearVolumeMap getData() {
		return data;
	}
	
	public void setData(YearVolumeMap data) {
		this.data = data;
	}

}
