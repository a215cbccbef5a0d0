/*
 * Singer groupings that tag a SingerAdapter; UNKNOWN is the fallback when none is found.
 */
package com.zaltatro.android.netmusic.bills;

public enum SingerRegion {
    CHN,
    US_EUROPE,
    JAP_KOR,
    FOLLOWED, // 收藏的
    UNKNOWN,// 未知
}
