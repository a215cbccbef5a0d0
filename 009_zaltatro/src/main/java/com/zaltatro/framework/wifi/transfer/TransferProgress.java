/*
 * Holds the mutable progress state that the transfer tasks pass to their listener: state code,
 * percent, path, name, length and sampled speed. Callers record byte counts with addReadLength.
 * updateSpeed turns those counts into a rate at most once a second.
 */
package com.zaltatro.framework.wifi.transfer;

public class TransferProgress {
	
	private int state;
	private int progress;
	private String path;
	private String displayName;
	
	private long startTime;
	private long fileLength;
	
	private long lastSampleTime;
	private long bytesSinceSample;
	
	private int speed;

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long mFileLength) {
		this.fileLength = mFileLength;
	}

	public String getPath() {
		return path;
	}
	
	public int getState() {
		return state;
	}

	void setState(int mState) {
		this.state = mState;
	}

	public void setPath(String mPath) {
		this.path = mPath;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int mProgress) {
		this.progress = mProgress;
	}
	
	/**
	 * Also starts the first speed-sampling window, so start must be called before addReadLength
	 * and updateSpeed.
	 */
	void start(long mStartTime) {
		this.startTime = mStartTime;
		this.lastSampleTime = mStartTime;
	}

	void addReadLength(long readLen) {
		this.bytesSinceSample += readLen;
	}

	/**
	 * Returns true when the listener should be notified. States 1 and 3 always notify. Other
	 * states notify only after more than 1000 ms since the last sample, and then the rate is
	 * recomputed.
	 */
	boolean updateSpeed() {
		// prepared (1) and finished (3) always notify without sampling
		if( state == 1 || state == 3 ) {
			return true;
		}
		
		long duration = System.currentTimeMillis() - lastSampleTime;
		boolean needNotify = duration > 1000;
		if (needNotify) {
			// Speed is in bytes per millisecond. Example: 2,500,000 bytes over 1,250 ms gives
			// 2000, and the byte count then resets for the next window.
			speed = (int) (bytesSinceSample / duration);
			lastSampleTime = System.currentTimeMillis();
			bytesSinceSample = 0;
		}
		
		return needNotify;
	}

	public int getSpeed() {
		return speed;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String mFileName) {
		this.displayName = mFileName;
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("[path : ").append(path).append(" displayName : ")
				.append(displayName)
				.append(" progress : ").append(progress)
				.append(" currentSpeed : ").append(speed).append(" ]");

		return builder.toString();
	}
}
