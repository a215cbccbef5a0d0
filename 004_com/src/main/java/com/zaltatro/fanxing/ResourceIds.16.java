package com.zaltatro.fanxing;

// Resource identifiers: ArrayIds holds array resources, AnimIds holds animation resources.
public final class ResourceIds
{
  /**
   * Each value follows the Android packed-ID layout, 0xPPTTEEEE: package byte, type byte, then
   * entry index. 2131558400 is 0x7F0D0000, so every array here shares type 0x0D. For example,
   * fx_mall_join_starcard_items = 2131558407 = 0x7F0D0007, which is entry 7.
   */
  public static final class ArrayIds
  {
    /**
     * The fields are sorted by name, not by value. Check for a duplicate ID across the whole list
     * before adding an entry.
     */
    public static final int fx_level = 2131558422;
    public static final int fx_mall_join_starcard_items = 2131558407;
    public static final int fx_mall_join_vip_items = 2131558408;
    public static final int fx_starts = 2131558421;
    public static final int mall_time_array = 2131558423;
    public static final int one_city = 2131558420;
    public static final int ramdom_titles = 2131558419;
    /**
     * These are compile-time constants, so javac copies the number into every class that reads it.
     * After changing a value, rebuild every caller as well as this class, or the callers keep the
     * old number.
     */
    public static final int recharge_mobi_type_spinner = 2131558409;
    public static final int recharge_mobi_type_spinner_values = 2131558410;
    public static final int recharge_mobipay_cmcc_spinner = 2131558411;
    public static final int recharge_mobipay_cmcc_spinner_values = 2131558412;
    public static final int recharge_mobipay_ctcc_spinner = 2131558415;
    public static final int recharge_mobipay_ctcc_spinner_values = 2131558416;
    public static final int recharge_mobipay_cucc_spinner = 2131558413;
    public static final int recharge_mobipay_cucc_spinner_values = 2131558414;
    public static final int recharge_rmb_amount = 2131558418;
    public static final int recharge_star_amount = 2131558417;
  }

  /**
   * Animation IDs all carry type byte 0x04: 2130968576 is 0x7F040000. They must stay distinct from
   * the 0x0D array range above so that one int never names two resources.
   */
  public static final class AnimIds
  {
    /**
     * The entry indexes have gaps, for example 0 then 13. A lookup by an ID that is not in the
     * packaged resource table fails at runtime, not at compile time.
     */
    public static final int accelerate_interpolator = 2130968576;
    public static final int comm_activity_close_enter = 2130968589;
    public static final int comm_activity_close_exit = 2130968590;
    public static final int comm_activity_exit_swipe = 2130968591;
    public static final int comm_activity_open_enter = 2130968592;
    public static final int comm_activity_open_exit = 2130968593;
    public static final int comm_activity_open_swipe = 2130968594;
    public static final int comm_loading = 2130968595;
    public static final int comm_playing_bar_hide = 2130968596;
    public static final int comm_playing_bar_show = 2130968597;
    public static final int comm_widget_push_bottom_in = 2130968598;
    public static final int comm_widget_push_bottom_out = 2130968599;
    public static final int decelerate_interpolator = 2130968600;
    public static final int fm_push_bottom_in = 2130968632;
    public static final int fm_push_bottom_out = 2130968633;
    public static final int fx_fade_in = 2130968639;
    public static final int fx_fade_out = 2130968640;
    public static final int fx_happygift_in_from_right = 2130968641;
    public static final int fx_happygift_out_to_left = 2130968642;
    public static final int fx_hide_to_bottom = 2130968643;
    public static final int fx_hide_to_top = 2130968644;
    public static final int fx_in_from_left = 2130968645;
    public static final int fx_in_from_right = 2130968646;
    public static final int fx_liveroom_explore_show_result_text = 2130968647;
    public static final int fx_out_to_left = 2130968648;
    public static final int fx_out_to_right = 2130968649;
    public static final int fx_play_audio_mode = 2130968650;
    public static final int fx_progress_bar_circle = 2130968651;
    public static final int fx_progress_bar_top = 2130968652;
    public static final int fx_pulltorefresh_slide_in_from_bottom = 2130968653;
    public static final int fx_pulltorefresh_slide_in_from_top = 2130968654;
    public static final int fx_pulltorefresh_slide_out_to_bottom = 2130968655;
    public static final int fx_pulltorefresh_slide_out_to_top = 2130968656;
    public static final int fx_show_from_bottom = 2130968657;
    public static final int fx_show_from_top = 2130968658;
    public static final int fx_starlight_rotation = 2130968659;
    public static final int grow_fade_in = 2130968669;
    public static final int grow_fade_in_top_right = 2130968672;
    public static final int img_scanning = 2130968673;
    public static final int ktv_dialog_in_anim = 2130968685;
    public static final int ktv_dialog_out_anim = 2130968687;
    public static final int media_menu_in = 2130968709;
    public static final int media_menu_out = 2130968710;
    public static final int shrink_fade_out = 2130968778;
    public static final int shrink_fade_out_top_right = 2130968780;
  }
}
