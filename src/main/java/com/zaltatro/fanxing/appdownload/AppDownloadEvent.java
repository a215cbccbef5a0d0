package com.zaltatro.fanxing.appdownload;

/** Tells that the download of the stand-alone live-show app starts ({@code byUser}: the user asked). */
public class AppDownloadEvent {

	public final boolean byUser;

	public AppDownloadEvent(boolean byUser) {
		this.byUser = byUser;
	}
}
