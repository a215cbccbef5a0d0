/*
 * Callback that receives a song's download info whenever its download state changes.
 */
package com.zaltatro.ktv.android.song;

import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

/** 
* @ClassName: DownloadStateListener 
* @Description: 歌曲下载状态监听 
*/
public interface DownloadStateListener {
	
	void onDownloadChanged(KtvDownloadInfo downloadInfo);
	
}
