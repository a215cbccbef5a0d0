/*
 * Describes where and how large an upload may be, with a status, an error text, the URLs and a
 * flag for the spare setup. The two static factories build such an entity from locally cached
 * config rather than from a server reply. They differ only in which entry getLocalUrl picks from
 * the configured URL array and in the isSpare flag. A fixed URL is used when the array lacks that
 * entry.
 */
package com.zaltatro.ktv.android.protocol.kugou.entity;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;

public class GetUploadPathEntity {
	
	public long maxFileSize;
	/**
	 * The factories always set 1 here.
	 */
	public int status; // 1:正常
	public String error;
	public String url;
	/**
	 * Both factories set this to the same value as url.
	 */
	public String urlBlock;
	public String data;
	public boolean isSpare; // 是否是备用体系
	/**
	 * Raw response text, reachable only through its getter and setter.
	 */
	private String respStr;
	
	public String getRespStr() {
		return respStr;
	}

	public void setRespStr(String respStr) {
		this.respStr = respStr;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlBlock() {
		return urlBlock;
	}

	public void setUrlBlock(String urlBlock) {
		this.urlBlock = urlBlock;
	}
	
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	
	public long getMaxFileSize() {
		return maxFileSize;
	}

	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}
	
	public boolean isSpare() {
		return isSpare;
	}

	public void setIsSpare(boolean isSpare) {
		this.isSpare = isSpare;
	}

	/**
	 * 返回缓存的主体系数据
	 * @return
	 */
	public static GetUploadPathEntity getMainEntity() {
		// status 1 and data "1" make the cached entity read like a successful reply.
		GetUploadPathEntity mEntity = new GetUploadPathEntity();
		// The size limit is read from config each time an entity is built.
		mEntity.setMaxFileSize(ConfigManager.getInstance()
				.getLong(KtvConfigKeys.UPLOAD_MAX_FILE_SIZE));
		mEntity.setStatus(1);
		mEntity.setData("1");
		mEntity.setUrl(getLocalUrl(true));
		mEntity.setUrlBlock(mEntity.getUrl());
		mEntity.setIsSpare(false);
		return mEntity;
	}
	
	/**
	 * 读取本地缓存的url
	 * @param isMain
	 * @return
	 */
	private static String getLocalUrl(boolean isMain) {
		// Index 0 is the main URL and index 1 the spare. With a single configured entry, the main
		// entity gets urlArray[0] but the spare falls back to the fixed URL rather than reusing
		// the main one.
		String[] urlArray = ConfigManager.getInstance()
				.getStringArray(KtvConfigKeys.UPLOAD_URLS);
		if (isMain) {
			if (urlArray != null && urlArray.length >= 1) {
				return urlArray[0];
			}
			return "http://upload.example/sing/upload/indexDdxc.php";
		} else {
			if (urlArray != null && urlArray.length >= 2) {
				return urlArray[1];
			}
			return "http://upload.example/sing/upload/indexDdxc.php";
		}
	}
	
	/**
	 * 返回缓存的备用体系数据
	 * @return
	 */
	public static GetUploadPathEntity getSpareEntity() {
		GetUploadPathEntity sEntity = new GetUploadPathEntity();
		sEntity.setMaxFileSize(ConfigManager.getInstance()
				.getLong(KtvConfigKeys.UPLOAD_MAX_FILE_SIZE));
		sEntity.setStatus(1);
		sEntity.setData("1");
		sEntity.setUrl(getLocalUrl(false));
		sEntity.setUrlBlock(sEntity.getUrl());
		// Apart from the URL, this flag is the only field that differs from getMainEntity.
		sEntity.setIsSpare(true);
		return sEntity;
	}
}
