/*
 * Gives static access to one lazily created DownloadManager: addTask creates it on first use,
 * while getStatus returns null and cancelTask does nothing until then.
 */
package com.zaltatro.ringtone.download;

import com.zaltatro.ringtone.model.DownloadProgress;

public class DownloadManagerProxy {

    private static DownloadManager instance = null;

    /**
     * 获取ring下载状态
     */
    public static DownloadProgress getStatus(String ringId) {
        DownloadProgress status = null;
        if (instance != null) {
            status = instance.getStatus(ringId);
        }
        return status;
    }

    /**
     * 添加任务
     * 设置默认ring下载状态
     */
    public static void addTask(DownloadTask task) {
        if (instance == null) {
            // 延迟加载，此处存在同步问题
            instance = new DownloadManager();
        }
        instance.addTask(task);
    }

    /**
     * 取消任务
     * 删除ring下载状态
     */
    public static void cancelTask(String ringId) {
        if (instance != null) {
            instance.cancelTask(ringId);
        }
    }

}
