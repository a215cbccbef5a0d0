/*
 * Reports whether a ringtone's file path names an existing file, treating a null ringtone as
 * having none.
 */
package com.zaltatro.ringtone.app;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.FileUtils;

/**
 * 铃音源路径检查工具类
 */
public class RingtoneSourceChecker {

    /**
     * 检查铃音的源文件路径是否存在
     * @param ring 铃音对象
     * @return 源文件是否存在
     */
    public static boolean hasSourcePath(Ringtone ring) {
        return ring != null && FileUtils.exists(ring.getFilePath());
    }
}
