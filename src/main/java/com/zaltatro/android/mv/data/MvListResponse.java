/*
 * Holds an MV list response: public status, message and error fields, plus a list of MVs, a record
 * count and an error flag. Several accessors are aliases: getMvs, getMvList and getItems all
 * return the same list, setMvs and setMvList both replace it, and isError, hasError and isFailed
 * all read the single flag written by setError and setFailed.
 */
package com.zaltatro.android.mv.data;

import com.zaltatro.android.common.entity.MV;

import java.util.ArrayList;

public class MvListResponse {
	public int status;
	public String message;
	public int total;
	public int errorCode;
	public String errorMessage;
	public int failStatus;

	/**
	 * Kept separately from total, and nothing here keeps the two values consistent.
	 */
	private int recordCount;
	private boolean error;
	
	/**
	 * Null until one of the setters supplies a list. The getters return this reference itself.
	 */
	private ArrayList<MV> mvs;
	
	public ArrayList<MV> getMvs() {
		return mvs;
	}
	
	public void setMvs(ArrayList<MV> mvs) {
		this.mvs = mvs;
	}

	public ArrayList<MV> getMvList() {
		return mvs;
	}

	public void setMvList(ArrayList<MV> mvs) {
		this.mvs = mvs;
	}

	public ArrayList<MV> getItems() {
		return mvs;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean hasError() {
		return error;
	}

	public boolean isFailed() {
		return error;
	}

	public void setFailed(boolean failed) {
		this.error = failed;
	}
	
}
