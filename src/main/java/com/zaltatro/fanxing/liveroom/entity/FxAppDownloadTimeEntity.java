/*
 * Holds the timing settings for silent downloads and download popups, plus a modification
 * timestamp, each readable through a getter. The switches are ints rather than booleans: silent
 * download is on only when silence_download_bool is 1, and popups_bool chooses days (1) or hours
 * (0) as the popup time unit.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class FxAppDownloadTimeEntity implements PtcBaseEntity{
	public int silence_download_time;	// 静默下载时间
	public int popups_time;				// 弹窗时间
	public int silence_download_bool;	// 静默下载开启（1开启）
	public int popups_bool;				// 弹出时间类型 1 按天，0 按小时
	public int popups_bool_one;    // 第一次弹出时间

	// 修改时间
	public long modify_time;

	public FxAppDownloadTimeEntity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public long getModify_time() {
		return modify_time;
	}

	public int getSilence_download_time() {
		return silence_download_time;
	}

	public int getSilence_download_bool() {
		return silence_download_bool;
	}

	public int getPopups_time() {
		return popups_time;
	}
	
	public int getPopups_bool(){
		return popups_bool;
	}

	public int getPopups_bool_one() {
		return popups_bool_one;
	}
}
