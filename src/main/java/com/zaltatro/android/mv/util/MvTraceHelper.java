/*
 * Maps MV playback and download events to EasyTraceEvent constants and hands each one to
 * BackgroundServiceUtil.trace with the application context. The quality methods share one pattern:
 * a null VideoQuality records nothing, and otherwise a switch over SD, HD, FHD and UHD picks the
 * event for that quality. Play and download send an entry event before the quality event, so each
 * non-null call makes two traces; status and extra make one. The class holds no state, so calls
 * need no particular order.
 */
package com.zaltatro.android.mv.util;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.entity.VideoQuality;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

/**
 * MV相关easyTrace统计
 */

public class MvTraceHelper {

    /**
     * MV全屏播放
     *
     * @param fullscreenable 是否全屏
     */
    public static void traceFullScreen(boolean fullscreenable) {
        // true records MV_FULL_SCREEN_ON and false records MV_FULL_SCREEN_OFF; each call sends
        // exactly one trace.
        BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(),
                fullscreenable ? EasyTraceEvent.MV_FULL_SCREEN_ON : EasyTraceEvent.MV_FULL_SCREEN_OFF));
    }

    /**
     * MV清晰度播放
     *
     * @param videoQuality 清晰度类别
     */
    public static void traceQualityPlay(VideoQuality videoQuality) {
        // A null quality returns without any trace, so callers need not check for null first.
        if (videoQuality != null) {
            // Only SD, HD, FHD and UHD have cases; any other constant, if the enum has one, leaves
            // event null when it reaches the trace call.
            EasyTraceEvent event = null;
            switch (videoQuality) {
                case SD:
                    event = EasyTraceEvent.MV_QUALITY_PLAY_SD;
                    break;
                case HD:
                    event = EasyTraceEvent.MV_QUALITY_PLAY_HD;
                    break;
                case FHD:
                    event = EasyTraceEvent.MV_QUALITY_PLAY_FHD;
                    break;
                case UHD:
                    event = EasyTraceEvent.MV_QUALITY_PLAY_UHD;
                    break;
            }

            if (videoQuality != null) {
                // The entry trace goes out before the quality trace; for HD the order is
                // MV_QUALITY_PLAY_ENTRY, then MV_QUALITY_PLAY_HD.
                BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(),
                        EasyTraceEvent.MV_QUALITY_PLAY_ENTRY));// 清晰度切换入口
                BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(),
                        event));// 记录所选清晰度
            }
        }
    }

    /**
     * MV清晰度下载
     *
     * @param videoQuality mv清晰品质
     */
    public static void traceQualityDownload(VideoQuality videoQuality) {
        if (videoQuality != null) {
            EasyTraceEvent event = null;

            // Same mapping as traceQualityPlay but to the download family; for UHD this sends
            // MV_QUALITY_DOWNLOAD_ENTRY, then MV_QUALITY_DOWNLOAD_UHD.
            switch (videoQuality) {
                case SD:
                    event = EasyTraceEvent.MV_QUALITY_DOWNLOAD_SD;
                    break;
                case HD:
                    event = EasyTraceEvent.MV_QUALITY_DOWNLOAD_HD;
                    break;
                case FHD:
                    event = EasyTraceEvent.MV_QUALITY_DOWNLOAD_FHD;
                    break;
                case UHD:
                    event = EasyTraceEvent.MV_QUALITY_DOWNLOAD_UHD;
                    break;
            }

            if (videoQuality != null) {
                BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(),
                        EasyTraceEvent.MV_QUALITY_DOWNLOAD_ENTRY));// 下载入口
                BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(),
                        event));// 记录所选清晰度
            }
        }
    }


    /**
     * 默认在线播放
     */
    public static void traceDefaultEvent() {
        // A single trace that takes no quality, so it is sent on every call.
        BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(),
                EasyTraceEvent.MV_DEFAULT_ONLINE_PLAY));
    }

    /**
     * 按清晰度记录播放状态统计
     */
    public static void traceQualityStatus(VideoQuality videoQuality) {
        // Unlike play and download, no entry event is sent here; SD sends only
        // MV_QUALITY_STATUS_SD.
        if (videoQuality != null) {
            EasyTraceEvent event = null;
            switch (videoQuality) {
                case SD:
                    event = EasyTraceEvent.MV_QUALITY_STATUS_SD;
                    break;

                case HD:
                    event = EasyTraceEvent.MV_QUALITY_STATUS_HD;
                    break;

                case FHD:
                    event = EasyTraceEvent.MV_QUALITY_STATUS_FHD;
                    break;

                case UHD:
                    event = EasyTraceEvent.MV_QUALITY_STATUS_UHD;
                    break;
            }

            if (videoQuality != null) {
                BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(),
                        event));
            }
        }
    }

    /**
     * 按清晰度记录附加统计
     */
    public static void traceQualityExtra(VideoQuality videoQuality) {
        // Same switch as traceQualityStatus but mapped to the EXTRA events; FHD sends only
        // MV_QUALITY_EXTRA_FHD.
        if (videoQuality != null) {
            EasyTraceEvent event = null;
            switch (videoQuality) {
                case SD:
                    event = EasyTraceEvent.MV_QUALITY_EXTRA_SD;
                    break;

                case HD:
                    event = EasyTraceEvent.MV_QUALITY_EXTRA_HD;
                    break;

                case FHD:
                    event = EasyTraceEvent.MV_QUALITY_EXTRA_FHD;
                    break;

                case UHD:
                    event = EasyTraceEvent.MV_QUALITY_EXTRA_UHD;
                    break;
            }

            if (videoQuality != null) {
                BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getAppContext(),
                        event));
            }
        }
    }

}
