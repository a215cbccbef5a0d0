/*
 * Builds the match rest-period configuration from three stored preference strings: rest start,
 * rest end and result time. The configuration is returned only when all three are non-empty.
 */
package com.zaltatro.ktv.android.match.helper;

import android.text.TextUtils;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.dto.sing.match.MatchTimeConfigure;

/**
 * 获取比赛配置字段
 */
public class MatchTimeConfigLoader {
    /**
     * 获取比赛休赛时间配置数据
     */
    public static MatchTimeConfigure loadMatchTimeConfigure() {
        MatchTimeConfigure configure = new MatchTimeConfigure();
        String matchRestStartTime = PreferenceUtils.getString("keyKtvMatchRestStartTime", "");
        String matchRestEndTime = PreferenceUtils.getString("keyKtvMatchRestEndTime", "");
        String matchRestResultTime = PreferenceUtils.getString("keyKtvMatchResultTime", "");

        // If any one of the strings is empty or missing, the method returns null instead of a
        // partly filled configuration, so callers must check for null.
        if (TextUtils.isEmpty(matchRestStartTime) || TextUtils.isEmpty(matchRestEndTime)
                || TextUtils.isEmpty(matchRestResultTime)) {// 任一值为空则返回null
            configure = null;
        } else {
            configure.setRestStart(matchRestStartTime);
            configure.setRestEnd(matchRestEndTime);
            configure.setResultTime(matchRestResultTime);
        }
        return configure;
    }
}
