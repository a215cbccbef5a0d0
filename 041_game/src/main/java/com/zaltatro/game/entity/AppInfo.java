/*
 * Holds one game entry for lists and downloads. GameListProtocol fills it from the server's JSON
 * and marks it non-local, while entries rebuilt from stored download records are marked local. The
 * download URL and the package name are the values the protocol code uses to look up download
 * tasks and installed state.
 */
package com.zaltatro.game.entity;

import com.zaltatro.game.base.ui.SerializableMarker;

/**
 * 游戏软件数据类
 */
public class AppInfo implements SerializableMarker {
	private long appId;
	private String appName;
	private String packageName;
	private int versionCode;
	private String versionName;
	private String iconUrl;
	private String downloadUrl;
	/**
	 * Size as a display string, filled from the server's softsizeofm field. fileSize below holds
	 * the byte count from softbytes, and a restored download record takes that count as its size.
	 */
	private String appSize;
	private long fileSize;
	private String className;
	private boolean isNewGame;
	/**
	 * Filled from the server's onlinenumber field, which is read as an int and widened to long.
	 */
	private long downloadNums;
	private String appIntro;
	private String[] appImageUrls;
	/**
	 * Taken from recommandtype when that field is present. The parser falls back to 0 when the
	 * field is missing or is not an int.
	 */
	private int recommandtype;
	private int recommendRank;
	private String updateTime;
	private int gamePage;
	private long fileSizeDownload;
	private String savePath;
	private int gameTag;
	private int exttag;
	
	private boolean isLocalData;   //是本地数据还是http请求回来的
	
	/**
	 * Reads the same field as getDownloadLink. The protocol code looks up download tasks by this
	 * value.
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long mAppId) {
		this.appId = mAppId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String mAppName) {
		this.appName = mAppName;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * The package name is also what the list parser passes to the installed-app check and to
	 * isPackageDownloaded.
	 */
	public void setPackageName(String mPackageName) {
		this.packageName = mPackageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int mVersionCode) {
		this.versionCode = mVersionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String mIconUrl) {
		this.iconUrl = mIconUrl;
	}

	/**
	 * Alias of getDownloadUrl that returns the same downloadUrl field.
	 */
	public String getDownloadLink() {
		return downloadUrl;
	}

	public void setDownloadUrl(String mDownloadUrl) {
		this.downloadUrl = mDownloadUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long mFileSize) {
		this.fileSize = mFileSize;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String mClassName) {
		this.className = mClassName;
	}

	public long getDownloadNums() {
		return downloadNums;
	}

	public void setDownloadNums(long mDownloadNums) {
		this.downloadNums = mDownloadNums;
	}

	public boolean isNewGame() {
		return isNewGame;
	}

	public void setNewGame(boolean mIsNewGame) {
		this.isNewGame = mIsNewGame;
	}

	public int getRecommandtype() {
		return recommandtype;
	}

	public void setRecommandtype(int recommandtype) {
		this.recommandtype = recommandtype;
	}

	public String getAppIntro() {
		return appIntro;
	}

	public void setAppIntro(String appIntro) {
		this.appIntro = appIntro;
	}

	public String[] getAppImageUrls() {
		return appImageUrls;
	}

	public void setAppImageUrls(String[] appImageUrls) {
		this.appImageUrls = appImageUrls;
	}

	public int getRecommendRank() {
		return recommendRank;
	}

	public void setRecommendRank(int recommendRank) {
		this.recommendRank = recommendRank;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getGamePage() {
		return gamePage;
	}

	public void setGamePage(int gamePage) {
		this.gamePage = gamePage;
	}

	public void setFileSizeDownload(long fileSizeDownload) {
		this.fileSizeDownload = fileSizeDownload;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public int getGameTag() {
		return gameTag;
	}

	public void setGameTag(int gameTag) {
		this.gameTag = gameTag;
	}

	public int getExttag() {
		return exttag;
	}

	public void setExttag(int exttag) {
		this.exttag = exttag;
	}

	public boolean isLocalData() {
		return isLocalData;
	}

	/**
	 * GameListProtocol sets this to false for entries parsed from the server and to true in
	 * convertFiles for entries rebuilt from download records.
	 */
	public void setLocalData(boolean isLocalData) {
		this.isLocalData = isLocalData;
	}

}
