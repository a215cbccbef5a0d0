/*
 * Wraps one local file queued for upload. The constructor sets the file's type from its path
 * suffix and builds a File once. getFileSize reads the on-disk length afresh on each call.
 * getFileMd5 hashes the contents once and then reuses the cached upper-case digest.
 */
package com.zaltatro.ktv.android.common.upload;

import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.ktv.android.common.util.Md5Util;

import java.io.File;
import java.util.Locale;

public class UploadFileInfo {

	private File file;
	private int fileType;
	private String filePath;
	private String fileMd5;//本地缓存的md5
	private final String tag = "KtvUploadFileInfo";

	/**
	 * filePath must not be null, since endsWith would throw; the suffix test is case-sensitive, so
	 * "a_voice.m4a" gives type 1 and "a_VOICE.m4a" gives 0.
	 */
	public UploadFileInfo(String filePath) {
		this.filePath = filePath;
		if(filePath.endsWith("_voice.m4a")) {
			fileType = 1;
		} else {
			fileType = 0;
		}
		this.file = new File(filePath);
	}

	public String getFilePath() {
		return filePath;
	}
	public int getFileType() {
		return fileType;
	}

	public long getFileSize() {
		LogUtil.debug("KtvUploadFileInfo", "filePath:"+filePath);
		long fileSize = 0;
		if(file == null && TextUtils.isEmpty(filePath)) {
			fileSize = 0;
		} else {
			if(file == null) {
				LogUtil.debug("KtvUploadFileInfo", "filePath1:"+filePath);
				file = new File(filePath);
			}
			fileSize = file.length();
			// File.length returns 0 for a missing file as well as an empty one, so a zero result
			// is retried once with a new File for the same path.
			if(fileSize == 0) {
				LogUtil.debug("KtvUploadFileInfo", "filePath2:"+filePath);
				LogUtil.debug("KtvUploadFileInfo", "filePath is exist:"+FileUtils.exists(filePath));
				file = new File(filePath);
				fileSize = file.length();
			}
			LogUtil.debug("KtvUploadFileInfo", "filePath3:"+filePath);
		}
		return fileSize;
	}

	/**
	 * 计算文件md5并在本地缓存，该方法有一定的耗时
	 */
	public String getFileMd5() {
		String str = null;
		if(file != null) {
			// Only a non-empty digest is cached, so if hashing yields null or "" the next call
			// hashes the file again.
			if(!TextUtils.isEmpty(fileMd5)) {
				str = fileMd5;
			} else {
				String md5 = Md5Util.md5(file);
				if(!TextUtils.isEmpty(md5)) {
					fileMd5 = md5.toUpperCase(Locale.CHINA);
					str = fileMd5;
				}
			}
		}
		return str;
	}
}
