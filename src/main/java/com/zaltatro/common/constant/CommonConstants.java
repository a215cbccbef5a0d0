package com.zaltatro.common.constant;

import android.os.Environment;

/**
 * Folders and files of the app's storage, and a few fixed names that go with them.
 */
public class CommonConstants {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zaltatro/";

    public static final String LOG_DIR = ROOT_DIR + "log/";

    public static final String SKIN_BACKUP_DIR = ROOT_DIR + "skin/backup/";

    public static final String SKIN_TEMP_DIR = ROOT_DIR + "skin/temp/";

    // Folders

    public static final String IMAGE_CACHE_DIR = ROOT_DIR + "image_cache/";
    public static final String RINGTONE_DIR = ROOT_DIR + "ringtone/";
    public static final String SINGER_IMAGE_DIR = ROOT_DIR + "singer_image/";
    public static final String LYRIC_DIR = ROOT_DIR + "lyric/";
    public static final String BANNER_PATH = ROOT_DIR + "banner/";
    public static final String RING_DIR = ROOT_DIR + "ring/";
    public static final String PLAYLIST_IMAGE_CACHE_DIR = ROOT_DIR + "playlist_image_cache/";
    public static final String COVER_CACHE_DIR = ROOT_DIR + "cover_cache/";
    public static final String DAILY_BILL_CACHE_DIR = ROOT_DIR + "daily_bill_cache/";
    public static final String MV_EMOTION_IMAGE_FOLDER = ROOT_DIR + "mv_emotion_image/";
    public static final String AVATAR_IMAGE_PATH = ROOT_DIR + "avatar_image/";
    public static final String LYRIC_TEMP_DIR = ROOT_DIR + "lyric_temp/";
    public static final String USER_AVATAR_DIR = ROOT_DIR + "user_avatar/";
    public static final String ZONE_AVATAR_DIR = ROOT_DIR + "zone_avatar/";
    public static final String RECOMMEND_ICON_DIR = ROOT_DIR + "recommend_icon/";
    public static final String COVER_IMAGE_CACHE_DIR = ROOT_DIR + "cover_image_cache/";
    public static final String USER_IMAGE_CACHE_DIR = ROOT_DIR + "user_image_cache/";
    public static final String APK_DOWNLOAD_DIR = ROOT_DIR + "apk_download/";
    public static final String ALBUM_IMAGE_CACHE_PATH = ROOT_DIR + "album_image_cache/";
    public static final String RECOMMEND_ICON_CACHE_DIR = ROOT_DIR + "recommend_icon_cache/";
    public static final String BANNER_IMAGE_DIR = ROOT_DIR + "banner_image/";
    public static final String SINGER_MV_IMAGE_DIR = ROOT_DIR + "singer_mv_image/";
    public static final String SINGER_ALBUM_IMAGE_DIR = ROOT_DIR + "singer_album_image/";
    public static final String SINGER_DETAIL_IMAGE_DIR = ROOT_DIR + "singer_detail_image/";
    public static final String CACHE_IMAGE_PATH = ROOT_DIR + "cache_image/";
    public static final String LIST_COVER_CACHE_DIR = ROOT_DIR + "list_cover_cache/";
    public static final String SINGER_ALBUM_IMAGE_CACHE_DIR = ROOT_DIR + "singer_album_image_cache/";
    public static final String SPECIAL_IMAGE_CACHE_DIR = ROOT_DIR + "special_image_cache/";
    public static final String IMAGE_LOADER_PATH = ROOT_DIR + "image_loader/";
    public static final String SPECIAL_IMAGE_PATH = ROOT_DIR + "special_image/";
    public static final String MV_EXCLUSIVE_IMAGE_FOLDER = ROOT_DIR + "mv_exclusive_image/";
    public static final String MV_VISUAL_IMAGE_FOLDER = ROOT_DIR + "mv_visual_image/";
    public static final String MV_IMAGE_PATH = ROOT_DIR + "mv_image/";
    public static final String BILL_IMAGE_DIR = ROOT_DIR + "bill_image/";
    public static final String PLAYLIST_IMAGE_DIR = ROOT_DIR + "playlist_image/";
    public static final String ALBUM_IMAGE_DIR = ROOT_DIR + "album_image/";
    public static final String MV_IMAGE_DIR = ROOT_DIR + "mv_image/";
    public static final String ALBUM_IMAGE_PATH = ROOT_DIR + "album_image/";
    public static final String SKIN_CUSTOM_BG_PATH = ROOT_DIR + "skin_custom_bg/";
    public static final String TEMP_DIR = ROOT_DIR + "temp/";
    public static final String SKIN_THUMB_DIR = ROOT_DIR + "skin_thumb/";
    public static final String SKIN_DIR = ROOT_DIR + "skin/";
    public static final String DISCOVERY_IMAGE_CACHE_DIR = ROOT_DIR + "discovery_image_cache/";
    public static final String RING_CUT_DIR = ROOT_DIR + "ring_cut/";
    public static final String DECRYPT_CACHE_DIR = ROOT_DIR + "decrypt_cache/";
    public static final String COLOR_RINGTONE_DIR = ROOT_DIR + "color_ringtone/";
    public static final String DIY_RINGTONE_DIR = ROOT_DIR + "diy_ringtone/";
    public static final String MINE_RINGTONE_DIR = ROOT_DIR + "mine_ringtone/";
    public static final String RINGTONE_TEMP_DIR = ROOT_DIR + "ringtone_temp/";
    public static final String RINGTONE_ROOT_DIR = ROOT_DIR + "ringtone_root/";
    public static final String RINGTONE_IMAGE_DIR = ROOT_DIR + "ringtone_image/";
    public static final String SINGER_ALBUM_IMAGE_CACHE = ROOT_DIR + "singer_album_image_cache/";
    public static final String SPECIAL_IMAGE_CACHE = ROOT_DIR + "special_image_cache/";
    public static final String RINGTONE_WAV_DIR = ROOT_DIR + "ringtone_wav/";
    public static final String RINGTONE_IMAGE_FOLDER = ROOT_DIR + "ringtone_image/";
    public static final String DOWNLOAD_DIR = ROOT_DIR + "download/";
    public static final String PITCH_CACHE_DIR = ROOT_DIR + "pitch_cache/";
    public static final String MV_DOWNLOAD_DIR = ROOT_DIR + "mv_download/";
    public static final String MV_IMAGE_CACHE_DIR = ROOT_DIR + "mv_image_cache/";
    public static final String SINGER_IMAGE_CACHE_DIR = ROOT_DIR + "singer_image_cache/";
    public static final String PICTURE_SAVE_PATH = ROOT_DIR + "picture_save/";
    public static final String ALBUM_IMAGE_CACHE_DIR = ROOT_DIR + "album_image_cache/";
    public static final String SINGER_INFO_IMAGE_CACHE_DIR = ROOT_DIR + "singer_info_image_cache/";
    public static final String ALBUM_CACHE_DIR = ROOT_DIR + "album_cache/";
    public static final String RANK_IMAGE_CACHE_DIR = ROOT_DIR + "rank_image_cache/";
    public static final String TAG_IMAGE_CACHE = ROOT_DIR + "tag_image_cache/";
    public static final String BILL_IMAGE_CACHE_DIR = ROOT_DIR + "bill_image_cache/";
    public static final String SONG_IMAGE_DIR = ROOT_DIR + "song_image/";
    public static final String SKIN_SAVE_PATH = ROOT_DIR + "skin_save/";
    public static final String SKIN_ROOT_PATH = ROOT_DIR + "skin_root/";

    // Cache files

    public static final String CACHE_DIR = ROOT_DIR + "cache/";
    public static final String SEARCH_KEYWORDS_CACHE_PATH = ROOT_DIR + "cache/search_keywords_cache.dat";
    public static final String RADIO_RECOMMEND_CACHE_PATH = ROOT_DIR + "cache/radio_recommend_cache.dat";
    public static final String SPECIAL_CATEGORY_CACHE_FILE = ROOT_DIR + "cache/special_category_cache.dat";
    public static final String MV_REC_BANNER_CACHE_PATH = ROOT_DIR + "cache/mv_rec_banner_cache.dat";
    public static final String MV_CLASS_1_CACHE_PATH = ROOT_DIR + "cache/mv_class_1_cache.dat";
    public static final String MV_CLASS_2_CACHE_PATH = ROOT_DIR + "cache/mv_class_2_cache.dat";
    public static final String MV_CLASS_3_CACHE_PATH = ROOT_DIR + "cache/mv_class_3_cache.dat";
    public static final String MV_CLASS_4_CACHE_PATH = ROOT_DIR + "cache/mv_class_4_cache.dat";
    public static final String MV_CLASS_6_CACHE_PATH = ROOT_DIR + "cache/mv_class_6_cache.dat";
    public static final String MV_REC_DETAIL_CACHE_PATH = ROOT_DIR + "cache/mv_rec_detail_cache.dat";
    public static final String CLASSFICATION_CACHE_FILE = ROOT_DIR + "cache/classfication_cache.dat";
    public static final String CATEGORY_CACHE_PATH = ROOT_DIR + "cache/category_cache.dat";
    public static final String REC_DETAIL_CACHE_PATH = ROOT_DIR + "cache/rec_detail_cache.dat";
    public static final String SEARCH_HISTORY_FILE = ROOT_DIR + "cache/search_history.dat";
    public static final String RECOMMEND_FOR_YOU_CACHE = ROOT_DIR + "cache/recommend_for_you_cache.dat";
    public static final String MUSIC_STORE_REC_CACHE_PATH = ROOT_DIR + "cache/music_store_rec_cache.dat";
    public static final String SPECIAL_CATEGORY_CACHE = ROOT_DIR + "cache/special_category_cache.dat";
    public static final String CATEGORY_CACHE_FILE = ROOT_DIR + "cache/category_cache.dat";
    public static final String MV_CACHE_TYPE_1 = ROOT_DIR + "cache/mv_cache_type_1.dat";
    public static final String MV_CACHE_TYPE_2 = ROOT_DIR + "cache/mv_cache_type_2.dat";
    public static final String MV_CACHE_TYPE_3 = ROOT_DIR + "cache/mv_cache_type_3.dat";
    public static final String MV_CACHE_TYPE_4 = ROOT_DIR + "cache/mv_cache_type_4.dat";
    public static final String MV_CACHE_TYPE_6 = ROOT_DIR + "cache/mv_cache_type_6.dat";
    public static final String RECOMMEND_PLAYLIST_CACHE = ROOT_DIR + "cache/recommend_playlist_cache.dat";

    /** A song's pitch data is kept in the file named by this prefix and the song's id. */
    public static final String PITCH_CACHE_PREFIX = PITCH_CACHE_DIR + "pitch_";

    // Pictures the app saves (screenshots to share)

    public static final String IMAGE_DIR = ROOT_DIR + "image/";
    public static final String IMAGE_PATH = ROOT_DIR + "image/";
    public static final String PLAY_PAGE_SCREENSHOT_PATH = ROOT_DIR + "image/play_page_screenshot.png";
    public static final String SHARE_IMAGE_PATH = ROOT_DIR + "image/share_image.png";
    public static final String SHARE_SCREENSHOT_PATH = ROOT_DIR + "image/share_screenshot.png";
    public static final String CAPTURE_IMAGE_PATH = ROOT_DIR + "image/capture_image.png";
    public static final String SNAPSHOT_IMAGE_PATH = ROOT_DIR + "image/snapshot_image.png";

    // Names

    /** The extension of a song file after it was decrypted for editing. */
    public static final String DECRYPT_FILE_EXT = ".mp3";

    /** The preferences key under which the ringtone colour tab keeps its state. */
    public static final String COLOR_SUB_PREF_KEY = "color_sub";

    /** The source a played song is counted under when its screen gives none. */
    public static final String DEFAULT_SOURCE = "radio";

    public static final String DEFAULT_RINGTONE_SOURCE = "ringtone";

    /**
     * The full path of a folder given relative to the device's external storage (as "/a/b/").
     */
    public static String getFullPath(String relativePath) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (relativePath == null || relativePath.length() == 0) {
            return root + "/";
        }
        return relativePath.startsWith("/") ? root + relativePath : root + "/" + relativePath;
    }
}
