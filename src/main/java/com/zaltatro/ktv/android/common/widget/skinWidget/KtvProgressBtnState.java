/*
 * Lists the download, chorus-download and upload states of the download button, each carrying the
 * label text the button shows through getTitle. Several states share a label, such as stopped and
 * failed downloads, so the label alone does not identify the state.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

public enum KtvProgressBtnState {

    FILE_DOWNLOAD_STATE_WAITING("等待下载"), // 等待下载
    FILE_DOWNLOAD_STATE_DOWNLOADING("下载中"), // 下载中
    FILE_DOWNLOAD_STATE_STOP("继续下载"), // 下载中止
    FILE_DOWNLOAD_STATE_FAILED("继续下载"), // 下载失败
    FILE_DOWNLOAD_STATE_SUCCEEDED("K歌"), // 下载完成
    FILE_DOWNLOAD_STATE_NORMAL("K歌"), // 下载前

    FILE_DOWNLOAD_STATE_CHORUS_NORMAL("合唱"), // 合唱下载前
    FILE_DOWNLOAD_STATE_CHORUS_STOP("继续下载"), // 合唱下载中止
    FILE_DOWNLOAD_STATE_CHORUS_DOWNLOADING("下载中"), // 合唱下载中
    FILE_DOWNLOAD_STATE_CHORUS_SUCCEEDED("合唱"), // 合唱下载完成

    FILE_UPLOAD_STATE_UPLOADING("正在上传"), // 上传中
    FILE_UPLOAD_STATE_WAITING("等待上传"), // 上传等待
    FILE_UPLOAD_STATE_STOP("继续上传"), // 上传中止
    FILE_UPLOAD_STATE_DISABLE("上传"), // 上传不可用
    FILE_UPLOAD_STATE_SCORE_DISABLE("上传"), // 上传不可用
    FILE_UPLOAD_STATE_NORMAL("上传");

    private String title;
    KtvProgressBtnState(String t) {
	this.title = t;
    }
    public String getTitle(){
	return title;
    }

}
