/*
 * Collects the string keys that screens use to put values into and read values out of Intent
 * extras, grouped by the page they serve. The class extends Intent but declares no constructor, so
 * it can only be created through the inherited no-argument form, and it adds no behavior of its
 * own.
 */
package com.zaltatro.ktv.android.common.constant;

import android.content.Intent;

public class KtvIntent extends Intent {
    public static String songInfoKey = "songInfo";
    // 歌曲
    public static String songKey = "song";
    // 录音路径
    public static String recordPathKey = "recordPath";
    // 歌曲主页Tab
    public static String songMainTabKey = "songMainTab";
    public static String messageMainTabKey = "messageMainTab";
    /**
     * Holds the same string as songMainTabKey, so both names address one extra entry, and a value
     * written under either is read back under the other.
     */
    public static String songMainTabAltKey = "songMainTab";
    // 点击热门标记
    public static String clickHotKey = "clickHot";
    // 消息类型标志
    public static String systemMessageKey = "system_message";
    public static String myMessageKey = "my_message";
    public static String dynamicOpusKey = "dynamic_opus";
    public static String dynamicForwardKey = "dynamic_forward";
    // 最新消息时间
    public static String latestMyMessageTimeKey = "latestMyMessageTime";
    public static String latestSysMessageTimeKey = "latestSysMessageTime";
    public static String latestOpusTimeKey = "latestOpusTime";
    public static String latestForwardTimeKey = "latestForwardTime";

    // 录音音量
    public static String recordVolumeRateFlag = "FLAG_RECORD_VLOUME_RATE";
    // 伴奏音量
    public static String recordPlayVolumeRateFlag = "FLAG_RECORD_PLAY_VOLUME_RATE";

    // 录歌页的参数
    public static String INVITE_SONG_INFO = "inviteSongInfo";
    public static String CHORUS_OPUS_INFO = "chorusOpusInfo";
    public static String CHORUS_LYRIC = "chorusLyric";
    public static String SONG_SCORE_COLLECT = "songScoreCollect";
    public static String ACCOMPANY_TONE = "accompanyTone";
    public static String VOICE_VOLUME = "voiceVolume";
    public static String ACCOMPANY_VOLUME = "accompanyVolume";
    public static String RECORD_TYPE = "recordType";
    public static String GAME_ID = "gameId";
    public static String GAME_TITLE = "gameTitle";
    public static String GAME_EXTRA = "gameExtra";
    // 录歌试听页、截取片段页、歌曲主页的参数
    public static String EXTRA_PART_FLAG = "partFlag";
    public static String LOCAL_SONG_INFO = "localSongInfo";
    public static String PARAM_EFFECT_MODE = "effectMode";
    public static String PARAM_TAG_C = "tagC";
    public static String PARAM_TAG_D = "tagD";
    public static String CHANNEL_ID = "channelId";
    public static String CHANNEL_TEXT = "channelText";
    public static String EXTRA_SHARE_ADS_CONTEXT = "shareAdsContext";
    // 发布页的参数
    public static String AD_ID = "adId";
    public static String AD_TEMPLATE = "adTemplate";
    public static String SOURCE_TAG = "sourceTag";
    // 选歌页：打开时滚到歌曲列表
    public static final String KEY_SCROLL_TO_LIST = "key_scroll_to_list";
    /** The tab that a page of tabs opens on. */
    public static final String KEY_TAB_INDEX = "key_tab_index";
    // 转发作品页：作品信息
    public static final String OPUS_BASE_INFO = "opus_base_info";
    // 擂台赛评审页：评审信息
    public static final String KEY_JUDGE_INFO = "key_judge_info";
    /** 014's contest pages: the song whose pairs the judges' page shows. */
    public static final String KEY_SOURCE_ID = "key_source_id";
    /** Set by a caller whose arguments win over a page's saved state. */
    public static final String KEY_FROM_ARGUMENTS = "key_from_arguments";
    /** The recording is a contest entry. */
    public static final String KEY_FROM_MATCH = "key_from_match";
    // 擂台赛动态页：歌曲
    public static final String EXTRA_SONG = "extra_song";
    // 选歌页：从首页的热门歌曲进入
    public static final String IS_HOT_SONG = "is_hot_song";
}
