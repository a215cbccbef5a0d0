/*
 * Builds absolute file paths by appending a file name to AppConfig.downloadDir or
 * AppConfig.krcDir; the two strings are joined as they are, so no separator is put between
 * directory and name.
 */
package com.zaltatro.ktv.framework.common.util;

import com.zaltatro.ktv.android.common.constant.AppConfig;

import java.io.File;

/**
 * 
 * 类名：FilePaths <br>
 * 类描述：获取路径的工具类 <br>
 */
public class FilePaths {

    public static String getFilePath(String fileName){
        File file = new File(AppConfig.downloadDir + fileName);
        return file.getAbsolutePath();
    }
    
    public static String getCacheFilePath(String fileName){
        File file = new File(AppConfig.krcDir + fileName);
        return file.getAbsolutePath();
    }
    
}
