package com.zaltatro.common.settings;

import android.provider.Settings;
import android.text.TextUtils;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.preferences.BasePreferences;

import java.util.UUID;

/**
 * The user's settings and the state the host keeps between runs, in the app's shared preferences
 * file. What sign-in stores (user id, names, token) is empty until a sign-in writes it, so the app
 * starts signed out.
 */
public class CommonSettings extends BasePreferences {

    private static final String FILE = "common_settings";

    private static final String OFFLINE_NET_TYPE = "offline_net_type";
    private static final String MOBILE_NET_PROMPT = "mobile_net_prompt";
    private static final String SHOW_FLOW_TIPS = "show_flow_tips";
    private static final String UUID_KEY = "uuid";
    private static final String SEARCH_HINT = "search_hint";
    private static final String DESK_LYRIC_TEXT_SIZE = "desk_lyric_text_size";
    private static final String LYRIC_FRONT_COLOR = "lyric_front_color";
    private static final String LYRIC_BACKGROUND_COLOR = "lyric_background_color";
    private static final String MINI_LYRIC = "mini_lyric";
    private static final String LYRIC_STATS_RESET_TIME = "lyric_stats_reset_time";
    private static final String MV_PLAY_STATE = "mv_play_state";
    private static final String MV_DOWNLOAD_NEW_COUNT = "mv_download_new_count";
    private static final String BOTTOM_AD_SHOW_COUNT = "bottom_ad_show_count";
    private static final String MATCH_RUNNING = "match_running";
    private static final String MATCH_DISABLED = "match_disabled";
    private static final String SHARE_TRACE = "share_trace";
    private static final String SHARE_STAT = "share_stat";
    private static final String SHARE_REPORT = "share_report";
    private static final String DOWNLOAD_PATH = "download_path";
    private static final String VOLUME = "volume";
    private static final String STEP_LENGTH = "runner_step_length";
    private static final String RUNNER_BPM = "runner_bpm";
    private static final String SYNC_STATE = "sync_state";
    private static final String DOWNLOAD_FLAG_ONE = "download_flag_one";
    private static final String DOWNLOAD_FLAG_TWO = "download_flag_two";
    private static final String LIVE_ROOM_ENTER_TIME = "live_room_enter_time";
    private static final String WALLET_APK_DOWNLOADED = "wallet_apk_downloaded";
    private static final String CARD_PAY_APK_DOWNLOADED = "card_pay_apk_downloaded";
    private static final String USER_ID = "user_id";
    private static final String ACCOUNT_NAME = "account_name";
    private static final String NICKNAME = "nickname";
    private static final String SEX = "sex";
    private static final String AVATAR_URL = "avatar_url";
    private static final String AVATAR_PATH = "avatar_path";
    private static final String TOKEN = "token";
    private static final String LOGIN_THIRD_PLATFORM = "login_third_platform";

    private static CommonSettings instance;

    public static synchronized CommonSettings getInstance() {
        if (instance == null) {
            instance = new CommonSettings();
        }
        return instance;
    }

    private CommonSettings() {
        super(FILE);
    }

    // Network use

    /**
     * Traffic protection (Wi-Fi only): while it is on, songs that are neither downloaded nor cached
     * are not fetched over the network without asking.
     */
    public boolean isTrafficProtected() {
        return UserEnvironment.isWifiOnly();
    }

    public void setTrafficProtected(boolean protect) {
        UserEnvironment.setWifiOnly(protect);
    }

    /** The network that offline listening may use: 0 Wi-Fi only, 1 any network. */
    public int getOfflineNetType() {
        return prefs.getInt(OFFLINE_NET_TYPE, 0);
    }

    /** Whether playing over a mobile network asks first. */
    public boolean isMobileNetworkPromptEnabled() {
        return prefs.getBoolean(MOBILE_NET_PROMPT, true);
    }

    /** Whether the tip about mobile data use is shown. */
    public void setShowFlowTips(boolean show) {
        com.zaltatro.common.utils.NetworkUtils.setTrafficTips(KGCommonApplication.getContext(), show);
    }

    // Device

    /** The device's id: the system's Android id, else this install's own id. */
    public String getDeviceId() {
        String id = Settings.Secure.getString(KGCommonApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? getUuid() : id;
    }

    /** This install's own id, made once and kept. */
    public synchronized String getUuid() {
        String uuid = prefs.getString(UUID_KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            putString(UUID_KEY, uuid);
        }
        return uuid;
    }

    // Search

    /** The keyword that the search box shows as its hint (the one the server last suggested). */
    public String getSearchHint() {
        return prefs.getString(SEARCH_HINT, "");
    }

    public void setSearchHint(String keyword) {
        putString(SEARCH_HINT, keyword);
    }

    // Lyrics

    public float getDeskLyricTextSize(float defValue) {
        return prefs.getFloat(DESK_LYRIC_TEXT_SIZE, defValue);
    }

    public void setDeskLyricTextSize(float size) {
        prefs.edit().putFloat(DESK_LYRIC_TEXT_SIZE, size).apply();
    }

    /** The lyric colour the user picked; 0 when none was picked. */
    public int getLyricFrontColor() {
        return prefs.getInt(LYRIC_FRONT_COLOR, 0);
    }

    /** The lyric background colour the user picked; 0 when none was picked. */
    public int getLyricBackgroundColor() {
        return prefs.getInt(LYRIC_BACKGROUND_COLOR, 0);
    }

    public boolean isMiniLyricEnabled() {
        return prefs.getBoolean(MINI_LYRIC, false);
    }

    /** Notes the time the lyric statistics were last sent, so they start counting again. */
    public void markLyricStatsReset() {
        putLong(LYRIC_STATS_RESET_TIME, System.currentTimeMillis());
    }

    // MV

    public void setMvPlayState(int state) {
        putInt(MV_PLAY_STATE, state);
    }

    /** The number of MVs downloaded since the user last opened the download list. */
    public int getMvCacheCount() {
        return prefs.getInt(MV_DOWNLOAD_NEW_COUNT, 0);
    }

    public void setMvDownloadNewCount(int count) {
        putInt(MV_DOWNLOAD_NEW_COUNT, count);
    }

    /** How often the library's bottom ad was dismissed since its confirm dialog was last shown. */
    public int getBottomAdShowCount() {
        return prefs.getInt(BOTTOM_AD_SHOW_COUNT, 0);
    }

    public void setBottomAdShowCount(int count) {
        putInt(BOTTOM_AD_SHOW_COUNT, count);
    }

    // Local music matching

    public void setMatchRunning(boolean running) {
        putBoolean(MATCH_RUNNING, running);
    }

    public boolean isMatchDisabled() {
        return prefs.getBoolean(MATCH_DISABLED, false);
    }

    // Share statistics

    public boolean isShareTraceEnabled() {
        return prefs.getBoolean(SHARE_TRACE, false);
    }

    public boolean isShareStatEnabled() {
        return prefs.getBoolean(SHARE_STAT, false);
    }

    public boolean isShareReportEnabled() {
        return prefs.getBoolean(SHARE_REPORT, false);
    }

    // Storage

    /** The folder that downloads are saved in. */
    public String getDownloadPath() {
        return prefs.getString(DOWNLOAD_PATH, CommonConstants.DOWNLOAD_DIR);
    }

    // Running radio and playback

    public int getVolume() {
        return prefs.getInt(VOLUME, 0);
    }

    public void setVolume(int volume) {
        putInt(VOLUME, volume);
    }

    /** The runner's step length; 0 until it was measured. */
    public float getStepLength() {
        return prefs.getFloat(STEP_LENGTH, 0f);
    }

    public void setStepLength(float length) {
        prefs.edit().putFloat(STEP_LENGTH, length).apply();
    }

    /** The runner's pace in steps a minute; 0 until one was chosen. */
    public int getRunnerBpm() {
        return prefs.getInt(RUNNER_BPM, 0);
    }

    public void setRunnerBpm(int bpm) {
        putInt(RUNNER_BPM, bpm);
    }

    // Cloud lists, downloads, live rooms, payment helpers

    public void setSyncState(int state) {
        putInt(SYNC_STATE, state);
    }

    public void setDownloadFlagOne(boolean flag) {
        putBoolean(DOWNLOAD_FLAG_ONE, flag);
    }

    public void setDownloadFlagTwo(boolean flag) {
        putBoolean(DOWNLOAD_FLAG_TWO, flag);
    }

    public void setLiveRoomEnterTime(long time) {
        putLong(LIVE_ROOM_ENTER_TIME, time);
    }

    public void setWalletApkDownloaded(boolean downloaded) {
        putBoolean(WALLET_APK_DOWNLOADED, downloaded);
    }

    public void setCardPayApkDownloaded(boolean downloaded) {
        putBoolean(CARD_PAY_APK_DOWNLOADED, downloaded);
    }

    // The signed-in user (empty while signed out)

    /** The signed-in user's id; 0 while signed out. */
    public int getUserId() {
        return prefs.getInt(USER_ID, 0);
    }

    public String getAccountName() {
        return prefs.getString(ACCOUNT_NAME, "");
    }

    public String getNickname() {
        return prefs.getString(NICKNAME, "");
    }

    public int getSex() {
        return prefs.getInt(SEX, 0);
    }

    public String getAvatarUrl() {
        return prefs.getString(AVATAR_URL, "");
    }

    /** Where the user's avatar picture is kept on the device; null when there is none. */
    public String getAvatarPath() {
        return prefs.getString(AVATAR_PATH, null);
    }

    /** The sign-in token; null while signed out. The account keeps it (AccountManager.signIn). */
    public String getToken() {
        String token = com.zaltatro.common.account.AccountManager.getToken();
        return TextUtils.isEmpty(token) ? prefs.getString(TOKEN, null) : token;
    }

    /** The platform the user signed in through; 0 for the app's own account or none. */
    public int getLoginThirdPlatform() {
        return prefs.getInt(LOGIN_THIRD_PLATFORM, 0);
    }

    /** Whether a kept sign-in lets the app sign in again by itself. */
    public boolean canAutoLogin() {
        return !TextUtils.isEmpty(getToken()) && getUserId() != 0;
    }

    // The music core: list order and display, guides and hints, skins, nearby, backup (part mc1base)

    public int getSortType() {
        return getInt("sort_type", 0);
    }

    public void setSortType(int value) {
        putInt("sort_type", value);
    }

    public int getLocalMusicSortType() {
        return getInt("local_sort_type", 0);
    }

    public int getLocalSortMode() {
        return getInt("local_sort_type", 0);
    }

    public int getLocalSortType() {
        return getInt("local_sort_type", 0);
    }

    public void setLocalMusicSortType(int value) {
        putInt("local_sort_type", value);
    }

    public int getLocalListMode() {
        return getInt("local_list_mode", 0);
    }

    public int getListDisplayMode() {
        return getInt("local_list_mode", 0);
    }

    public int getPlayListType() {
        return getInt("play_list_type", 0);
    }

    public int getPlayingPlaylistId() {
        return getInt("playing_playlist_id", 0);
    }

    public int getCurrentPlaylistId() {
        return getInt("playing_playlist_id", 0);
    }

    public int getLastPlaylistId() {
        return getInt("playing_playlist_id", 0);
    }

    public int getBackupPlaylistCloudId() {
        return getInt("backup_playlist_cloud_id", 0);
    }

    public int getDiscoveryAdShowTimes() {
        return getInt("discovery_ad_show_times", 0);
    }

    public void setDiscoveryAdShowTimes(int value) {
        putInt("discovery_ad_show_times", value);
    }

    public int getGuideTipType() {
        return getInt("guide_tip_type", 0);
    }

    public int getNewTagType() {
        return getInt("new_tag_type", 0);
    }

    public int getNearbyGenderFilter() {
        return getInt("nearby_gender_filter", 0);
    }

    public void setNearbyGenderFilter(int value) {
        putInt("nearby_gender_filter", value);
    }

    public int getNearbySortType() {
        return getInt("nearby_sort_type", 0);
    }

    public void setNearbySortType(int value) {
        putInt("nearby_sort_type", value);
    }

    public void setNearbyEnabled(boolean value) {
        putBoolean("nearby_enabled", value);
    }

    public long getSkinTimestamp() {
        return getLong("skin_check_time", 0);
    }

    public void setSkinCheckTime(long value) {
        putLong("skin_check_time", value);
    }

    public void setSkinUpdateFlag(boolean value) {
        putBoolean("skin_update_flag", value);
    }

    public void setHasNewSkin(boolean value) {
        putBoolean("skin_update_flag", value);
    }

    public boolean isSkinLocalTabVisited() {
        return getBoolean("skin_local_tab_visited", false);
    }

    public boolean isLocalSkinTabVisited() {
        return getBoolean("skin_local_tab_visited", false);
    }

    public void setSkinLocalTabVisited(boolean value) {
        putBoolean("skin_local_tab_visited", value);
    }

    public void setLocalSkinTabVisited(boolean value) {
        putBoolean("skin_local_tab_visited", value);
    }

    public String getLyricData() {
        return getString("lyric_data", null);
    }

    public String getLikeListName() {
        return getString("like_list_name", null);
    }

    public boolean hasLikeNewSong() {
        return getBoolean("like_new_song", false);
    }

    public boolean hasUnicomOrder() {
        return getBoolean("unicom_order", false);
    }

    public boolean isBackupCompleted() {
        return getBoolean("backup_completed", false);
    }

    public boolean isBackupPromptPending() {
        return getBoolean("backup_prompt_pending", false);
    }

    public void setBackupPromptPending(boolean value) {
        putBoolean("backup_prompt_pending", value);
    }

    public boolean isCloudSyncEnabled() {
        return getBoolean("cloud_sync_enabled", true);
    }

    public boolean isDoubleTapTipShown() {
        return getBoolean("double_tap_tip_shown", false);
    }

    public void setDoubleTapTipShown(boolean value) {
        putBoolean("double_tap_tip_shown", value);
    }

    public boolean isFilterEnabled() {
        return getBoolean("scan_filter_enabled", true);
    }

    public boolean isUseFilter() {
        return getBoolean("scan_filter_enabled", true);
    }

    public void setFilterEnabled(boolean value) {
        putBoolean("scan_filter_enabled", value);
    }

    public boolean isLikeHintEnabled() {
        return getBoolean("like_hint_enabled", true);
    }

    public void setLikeHintEnabled(boolean value) {
        putBoolean("like_hint_enabled", value);
    }

    public boolean isMatchFinished() {
        return getBoolean("match_finished", false);
    }

    public void setMatchFinished(boolean value) {
        putBoolean("match_finished", value);
    }

    public boolean isNewTagEnabled() {
        return getBoolean("new_tag_enabled", true);
    }

    public boolean needShowStoreNewTag() {
        return getBoolean("new_tag_enabled", true);
    }

    public boolean isRunGuideShown() {
        return getBoolean("run_guide_shown", false);
    }

    public void setRunGuideShown(boolean value) {
        putBoolean("run_guide_shown", value);
    }

    public boolean isRunnerInnerRoom() {
        return getBoolean("runner_inner_room", false);
    }

    public void setRunnerInnerRoom(boolean value) {
        putBoolean("runner_inner_room", value);
    }

    public boolean isShowGuide() {
        return getBoolean("show_guide", true);
    }

    public void setShowGuide(boolean value) {
        putBoolean("show_guide", value);
    }

    public boolean isShowLocalGuide() {
        return getBoolean("show_local_guide", true);
    }

    public void setShowLocalGuide(boolean value) {
        putBoolean("show_local_guide", value);
    }

    public boolean isShowMultipleOrderGuide() {
        return getBoolean("show_multiple_order_guide", true);
    }

    public void setShowMultipleOrderGuide(boolean value) {
        putBoolean("show_multiple_order_guide", value);
    }

    public boolean isUnsubscribePromptEnabled() {
        return getBoolean("unsubscribe_prompt_enabled", true);
    }

    public void setUnsubscribePromptEnabled(boolean value) {
        putBoolean("unsubscribe_prompt_enabled", value);
    }

    public boolean isWeightSortChanged() {
        return getBoolean("weight_sort_changed", false);
    }

    public void setWeightSortChanged(boolean value) {
        putBoolean("weight_sort_changed", value);
    }

    public void setPlayCountSortChanged(boolean value) {
        putBoolean("play_count_sort_changed", value);
    }

    /** The cloud list last opened: its owner and list id. */
    public void setLastCloudList(int listUserId, int createListId) {
        putInt("last_list_user_id", listUserId);
        putInt("last_create_list_id", createListId);
    }

    public int getLastListUserId() {
        return getInt("last_list_user_id", 0);
    }

    public int getLastCreateListId() {
        return getInt("last_create_list_id", 0);
    }

    public void addSearchCount() {
        putInt("search_count", getInt("search_count", 0) + 1);
    }

    /** The online skin in use (its id), which a feedback report tells. */
    public void setSkinId(String id) {
        putString("skin_id", id);
    }

    public void setSkinRecord(String id) {
        setSkinId(id);
    }

    public void clearSkinRecord() {
        prefs.edit().remove("skin_check_time").remove("skin_update_flag").apply();
    }

    /** Whether the song's "new" mark was seen. */
    public boolean isSongHinted(long songId) {
        return getBoolean("song_hinted_" + songId, false);
    }

    public void markSongHinted(long songId) {
        putBoolean("song_hinted_" + songId, true);
    }

    public boolean isSongPromptShown(long songId) {
        return getBoolean("song_prompt_" + songId, false);
    }

    public void markSongPromptShown(long songId) {
        putBoolean("song_prompt_" + songId, true);
    }

    /** Whether the new-song mark of that list and song still shows (until cleared). */
    public boolean shouldShowNewSongHint(String list, String song) {
        return !getBoolean("new_song_hint_" + list + "_" + song, false);
    }

    public void clearNewSongHint(String list, String song) {
        putBoolean("new_song_hint_" + list + "_" + song, true);
    }

    /** Whether the prompt after a sync of that cloud list's version is still to be shown. */
    public boolean isSyncPromptPending(int cloudListId, int version) {
        return !getBoolean("sync_prompt_" + cloudListId + "_" + version, false);
    }

    public void markSyncPromptShown(int cloudListId, int version) {
        putBoolean("sync_prompt_" + cloudListId + "_" + version, true);
    }
}
