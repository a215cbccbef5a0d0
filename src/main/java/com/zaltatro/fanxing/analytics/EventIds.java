package com.zaltatro.fanxing.analytics;

/**
 * The ids of the live-show statistics events that {@code UmsReporter} sends.
 */
public class EventIds {

    public static final String BANNER_CLICK = "fx_banner_click";
    public static final String CLICK_LOGIN = "fx_click_login";
    public static final String CLICK_MORE_DESKTOP_ENTER = "fx_click_more_desktop_enter";
    public static final String CLICK_MORE_GIFT_DYNAMIC = "fx_click_more_gift_dynamic";
    public static final String CLICK_MORE_INVITE_FRIENDS = "fx_click_more_invite_friends";
    public static final String CLICK_MORE_LIVE_NOTICE = "fx_click_more_live_notice";
    public static final String CLICK_MORE_STAR_INFO = "fx_click_more_star_info";
    public static final String CLICK_MORE_STAR_PHOTOS = "fx_click_more_star_photos";
    public static final String DAU_EVENT = "fx_dau_event";
    public static final String DEMAND_SONG_CLICK = "fx_demand_song_click";
    public static final String ENTER_LIVE_ROOM = "fx_enter_live_room";
    public static final String ENTER_MOBILE_ROOM = "fx_enter_mobile_room";
    public static final String EVENT_HOME_CLICK = "fx_event_home_click";
    public static final String EVENT_ID = "fx_event_id";
    public static final String GOTO_LOGIN = "fx_goto_login";
    public static final String LIVEROOM_SHARE = "fx_liveroom_share";
    public static final String LIVE_HALL_NEW = "fx_live_hall_new";
    public static final String LIVE_HALL_STAR = "fx_live_hall_star";
    public static final String LIVE_HALL_BIG_STAR = "fx_live_hall_big_star";
    public static final String LIVE_HALL_SUPER_STAR = "fx_live_hall_super_star";
    public static final String LIVE_HALL_SINGER = "fx_live_hall_singer";
    public static final String LIVE_HALL_GODDESS = "fx_live_hall_goddess";
    public static final String LIVE_HALL_GRIL = "fx_live_hall_gril";
    public static final String LIVE_HALL_SHOW = "fx_live_hall_show";
    public static final String LIVE_HALL_MOOD = "fx_live_hall_mood";
    public static final String LIVE_HALL_DURATION = "fx_live_hall_duration";
    public static final String LIVE_HALL_STAY_TIME = "fx_live_hall_stay_time";
    public static final String LIVE_ROOM_SHARE = "fx_live_room_share";
    public static final String LOGIN_DIALOG_CONFIRM = "fx_login_dialog_confirm";
    public static final String OUTLINE_MV_PLAY_RESULT = "fx_outline_mv_play_result";
    public static final String PLAY_START = "fx_play_start";
    public static final String POSTER_CLICK = "fx_poster_click";
    public static final String RANK_POP = "fx_rank_pop";
    public static final String RANK_RICH = "fx_rank_rich";
    public static final String RANK_SONG = "fx_rank_song";
    public static final String RANK_STAR = "fx_rank_star";
    public static final String ROOM_CLICK_ROW_1 = "fx_room_click_row_1";
    public static final String ROOM_CLICK_ROW_2 = "fx_room_click_row_2";
    public static final String ROOM_CLICK_ROW_3 = "fx_room_click_row_3";
    public static final String ROOM_CLICK_ROW_4 = "fx_room_click_row_4";
    public static final String ROOM_CLICK_ROW_5 = "fx_room_click_row_5";
    public static final String ROOM_CLICK_ROW_6 = "fx_room_click_row_6";
    public static final String SUBSCRIBE_RESULT = "fx_subscribe_result";
    public static final String VIDEO_PLAY_RESULT = "fx_video_play_result";
    public static final String bannerClick = "fx_banner_click";
    public static final String entrance = "fx_entrance";
    public static final String followStarEvent = "fx_follow_star_event";
    public static final String loginNeeded = "fx_login_needed";

    // the hall's classify and square pages
    public static final String CLICK_ALL_TYPE1 = "fx_click_all_type1";
    public static final String CLICK_ALL_TYPE2 = "fx_click_all_type2";
    public static final String CLICK_ALL_TYPE3 = "fx_click_all_type3";
    public static final String CLICK_ALL_TYPE4 = "fx_click_all_type4";
    public static final String CLICK_ALL_TYPE5 = "fx_click_all_type5";
    public static final String CLICK_MORE_TYPE1 = "fx_click_more_type1";
    public static final String CLICK_MORE_TYPE2 = "fx_click_more_type2";
    public static final String CLICK_MORE_TYPE3 = "fx_click_more_type3";
    public static final String CLICK_MORE_TYPE4 = "fx_click_more_type4";
    public static final String CLICK_MORE_TYPE5 = "fx_click_more_type5";
    public static final String FEATURED_ALL_1 = "fx_featured_all_1";
    public static final String FEATURED_ALL_2 = "fx_featured_all_2";
    public static final String FEATURED_ALL_3 = "fx_featured_all_3";
    public static final String FEATURED_ALL_4 = "fx_featured_all_4";
    public static final String FEATURED_ALL_5 = "fx_featured_all_5";
    public static final String FEATURED_MORE_1 = "fx_featured_more_1";
    public static final String FEATURED_MORE_2 = "fx_featured_more_2";
    public static final String FEATURED_MORE_3 = "fx_featured_more_3";
    public static final String FEATURED_MORE_4 = "fx_featured_more_4";
    public static final String FEATURED_MORE_5 = "fx_featured_more_5";
    public static final String LIVE_ROOM_CLICK = "fx_live_room_click";

    // the 011 line's home and side-menu clicks (011's StatisticsKeys)
    public static final String clickAllShow = "fx_click_all_show";
    public static final String clickArtLive = "fx_click_art_live";
    public static final String clickFanxingShow = "fx_click_fanxing_show";
    public static final String clickInterview = "fx_click_interview";
    public static final String clickKtvMasterShow = "fx_click_ktv_master_show";
    public static final String clickMyFollow = "fx_click_my_follow";
    public static final String clickNewShow = "fx_click_new_show";
    public static final String clickPopShow = "fx_click_pop_show";
    public static final String clickRecommendShow = "fx_click_recommend_show";
}
