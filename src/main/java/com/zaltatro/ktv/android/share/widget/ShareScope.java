package com.zaltatro.ktv.android.share.widget;

/**
 * 分享的维度类
 */
public enum ShareScope {
    
    /**所有*/
    all,
    withKg,
    /**带有复制  链接的*/
    withCopy,
    onlyKg
    
}
