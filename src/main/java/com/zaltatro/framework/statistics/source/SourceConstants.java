package com.zaltatro.framework.statistics.source;

/**
 * The page names that begin the source paths of played songs and traces.
 */
public interface SourceConstants {

    String DEFAULT = "未知来源";

    String DEFAULT_SOURCE = DEFAULT;

    String LOCAL_MUSIC = "本地音乐";

    String LOCAL_SCAN = "本地音乐/扫描";

    String MY_PLAYLIST = "/我的歌单";

    String PLAYLIST_SOURCE = "歌单";

    String TRANSFER_SOURCE = "传歌";

    String FAV_AUDIO = "/我喜欢";
}
