/*
 * Static entry points that each report one statistics event. Each logs the type and wraps it in a
 * StatisticsData with state 1 for success or 0 for failure. It then hands a
 * ConditionalStatisticsTask to StatisticsManager.dispatch. Whether anything is actually sent is
 * decided later by the task's own checks, not here.
 */
package com.zaltatro.ktv.statistics;

import android.content.Context;

import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;

/**
 * 统计调用工具
 *
 */
public class StatisticsUtil {
    /**
     * 成功状态提交
     *
     * @param context 上下文
     * @param type 统计类型
     */
    public static void reportSuccess(final Context context, int type){
        LogUtil.debug("KtvStatisticsUtil", "SuccessStatistics: " + type);
        StatisticsData dt = new StatisticsData(type, 1);
        // The application context is passed, so the dispatched task does not keep the caller's
        // Activity or other short-lived context alive.
        ConditionalStatisticsTask task1 = new ConditionalStatisticsTask(context.getApplicationContext(), dt);
        StatisticsManager.dispatch(task1);
    }

    /**
     * 失败状态提交
     *
     * @param context 上下文
     * @param type 统计类型
     */
    public static void reportFailure(final Context context, int type){
        LogUtil.debug("KtvStatisticsUtil", "FailStatistics: " + type);
        StatisticsData dt = new StatisticsData(type, 0);
        ConditionalStatisticsTask task1 = new ConditionalStatisticsTask(context.getApplicationContext(), dt);
        StatisticsManager.dispatch(task1);
    }

    /**
     * 成功状态提交
     *
     * @param context 上下文
     * @param type 统计类型
     * @param para 统计参数，默认是0
     */
    public static void reportSuccess(final Context context, int type, int para){
        LogUtil.debug("KtvStatisticsUtil", "SuccessStatistics: " + type);
        // Same as the two-argument form, but para is carried into the request instead of the
        // default 0.
        StatisticsData dt = new StatisticsData(type, 1, para);
        ConditionalStatisticsTask task1 = new ConditionalStatisticsTask(context.getApplicationContext(), dt);
        StatisticsManager.dispatch(task1);
    }

    /**
     * 失败状态提交
     *
     * @param context 上下文
     * @param type 统计类型
     * @param para 统计参数，默认是0
     */
    public static void reportFailure(final Context context, int type, int para){
        LogUtil.debug("KtvStatisticsUtil", "FailStatistics: " + type);
        // Failure counterpart of the three-argument reportSuccess, with state 0.
        StatisticsData dt = new StatisticsData(type, 0, para);
        ConditionalStatisticsTask task1 = new ConditionalStatisticsTask(context.getApplicationContext(), dt);
        StatisticsManager.dispatch(task1);
    }
}
