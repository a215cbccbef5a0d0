/*
 * Wraps one file path for upload, marking paths that end in "_voice.m4a" as type 1 and all others
 * as type 0. Size and an upper-cased MD5 are read from the file each time they are asked for.
 */
package com.zaltatro.ktv.android.common.upload;

import android.text.TextUtils;

import com.zaltatro.ktv.android.common.util.SignUtil;

import java.io.File;
import java.util.Locale;

public class UploadFile {
	private String filePath;// 上传文件路径
	private int fileType;
	private File file;

	public UploadFile(String filePath) {
		this.filePath = filePath;
		if (filePath.endsWith("_voice.m4a")) {// 人声文件
			fileType = 1;
		} else {
			fileType = 0;
		}
		file = new File(filePath);
	}

	/**
	 * 文件路径
	 */
	public String getFilePath() {
		return filePath;
	}

	public int getFileType() {
		return fileType;
	}

	/**
	 * 文件大小
	 */
	public long getFileSize() {
		// File.length() gives 0 for a missing file, so an absent file reports size 0.
		return file == null ? 0 : file.length();
	}

	/**
	 * 文件md5
	 */
	public String getFileMd5() {
		// The MD5 is recomputed on every call and is null when SignUtil returns an empty value.
		if (file != null) {
			String fileMd5 = SignUtil.getFileMd5(file);
			if (!TextUtils.isEmpty(fileMd5)) {
				return fileMd5.toUpperCase(Locale.CHINA);
			}
		}
		return null;
	}
}
