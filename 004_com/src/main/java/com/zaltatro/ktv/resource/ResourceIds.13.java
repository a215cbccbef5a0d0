package com.zaltatro.ktv.resource;

/**
 * Holds integer resource ids as compile-time constants, so the values are copied into any class
 * that reads them. Changing a value here does not update those callers until they are recompiled
 * as well.
 */
public final class ResourceIds {

	/**
	 * Drawable ids in this class mostly run one apart in name order, for example 2130841441, then
	 * 2130841442. A new entry must take a value the resource table really assigns to that
	 * drawable. Picking the next free integer is not enough, because a lookup with an id the table
	 * lacks fails at run time.
	 */
	public static final class Drawable2 {
		public static final int ktv_playopus_accept_song_reject_btn_selector = 2130841441;

		public static final int ktv_playopus_accept_song_watermark = 2130841442;

		public static final int ktv_playopus_activity_channel_icon = 2130841443;

		public static final int ktv_playopus_activity_info_right = 2130841444;

		public static final int ktv_playopus_activity_name = 2130841445;

		public static final int ktv_playopus_arrow_up = 2130841446;

		public static final int ktv_playopus_bottom_bar_bg = 2130841447;

		public static final int ktv_playopus_bottom_bar_gift_btn_nor = 2130841448;

		public static final int ktv_playopus_bottom_bar_gift_btn_selected = 2130841449;

		public static final int ktv_playopus_bottom_bar_praise_btn_focused = 2130841450;

		public static final int ktv_playopus_bottom_bar_praise_btn_nor = 2130841451;

		public static final int ktv_playopus_bottom_bar_red_point = 2130841452;

		public static final int ktv_playopus_bottom_bar_shadow = 2130841453;

		public static final int ktv_playopus_bottom_bar_sing_btn_nor = 2130841454;

		public static final int ktv_playopus_bottom_bar_sing_btn_selected = 2130841455;

		public static final int ktv_playopus_comment_default = 2130841456;

		public static final int ktv_playopus_comment_pressed = 2130841457;

		public static final int ktv_playopus_comment_selector = 2130841458;

		public static final int ktv_playopus_default_bg = 2130841459;

		public static final int ktv_playopus_head_comment_icon = 2130841460;

		public static final int ktv_playopus_head_gift_icon = 2130841461;

		public static final int ktv_playopus_head_parise_icon = 2130841462;

		public static final int ktv_playopus_head_play_count_icon = 2130841463;

		public static final int ktv_playopus_invite_bg = 2130841464;

		public static final int ktv_playopus_invite_default = 2130841465;

		public static final int ktv_playopus_invite_gift_default = 2130841466;

		public static final int ktv_playopus_invite_head_bg = 2130841467;

		public static final int ktv_playopus_invite_pressed = 2130841468;

		public static final int ktv_playopus_invite_selector = 2130841469;

		public static final int ktv_playopus_invite_shape = 2130841470;

		public static final int ktv_playopus_invite_transparent_gift = 2130841471;

		public static final int ktv_playopus_no_praise_img_default = 2130841472;

		public static final int ktv_playopus_no_praise_img_pressed = 2130841473;

		public static final int ktv_playopus_no_praise_selector = 2130841474;

		public static final int ktv_playopus_opus_desc = 2130841475;

		public static final int ktv_playopus_pause_img = 2130841476;

		public static final int ktv_playopus_play_img = 2130841477;

		public static final int ktv_playopus_playerbar_bg = 2130841478;

		public static final int ktv_playopus_praise = 2130841479;

		public static final int ktv_playopus_praise_bg_pressed = 2130841480;

		public static final int ktv_playopus_praise_img = 2130841481;

		public static final int ktv_playopus_praise_selector = 2130841482;

		public static final int ktv_playopus_praised = 2130841483;

		public static final int ktv_playopus_sing_selector = 2130841484;

		public static final int ktv_playopus_title_share_btn = 2130841485;

		public static final int ktv_playopus_vip_empty_img = 2130841486;

		public static final int ktv_playopus_vip_empty_send_gift_default = 2130841487;

		public static final int ktv_playopus_vip_empty_send_gift_pressed = 2130841488;

		public static final int ktv_playopus_vip_empty_send_gift_selector = 2130841489;

		public static final int ktv_playopus_vip_more_fans_img = 2130841490;

		public static final int ktv_popup_win_right_arrow_bg = 2130841491;

		public static final int ktv_private_chat_big_default = 2130841492;

		public static final int ktv_private_chat_big_pressed = 2130841493;

		public static final int ktv_private_chat_big_selector = 2130841494;

		public static final int ktv_private_chat_focus = 2130841495;

		public static final int ktv_private_chat_small_default = 2130841496;

		public static final int ktv_private_chat_small_pressed = 2130841497;

		public static final int ktv_private_chat_small_selector = 2130841498;

		public static final int ktv_progress_bar_drawable = 2130841499;

		public static final int ktv_progress_bar_loading = 2130841500;

		public static final int ktv_progress_bar_loading_drawable = 2130841501;

		public static final int ktv_progress_dialog_bg = 2130841502;

		public static final int ktv_progress_dialog_cancel_selector = 2130841503;

		public static final int ktv_progressbar = 2130841504;

		public static final int ktv_progressbar_list = 2130841505;

		public static final int ktv_progressbar_style_download = 2130841506;

		public static final int ktv_pulltorefresh_default_ptr_rotate = 2130841507;

		public static final int ktv_pulltorefresh_listview_arrow = 2130841508;

		public static final int ktv_radio_checked = 2130841509;

		public static final int ktv_radio_nonechecked = 2130841510;

		public static final int ktv_rank_bubble = 2130841511;

		public static final int ktv_receive_invite_btn_bg = 2130841512;

		public static final int ktv_receive_invite_credit_icon = 2130841513;

		public static final int ktv_receive_invite_kb_icon = 2130841514;

		public static final int ktv_receive_invite_song_icon = 2130841515;

		public static final int ktv_recharge_btn = 2130841516;

		public static final int ktv_recharge_button_bg_nor = 2130841517;

		public static final int ktv_recharge_button_bg_pressed = 2130841518;

		public static final int ktv_recharge_customer_service = 2130841519;

		/** 输入框的背景 */
		public static final int ktv_recharge_edittext_bg = 2130841520;

		public static final int ktv_recharge_his_type_alipay = 2130841521;

		public static final int ktv_recharge_his_type_wechat = 2130841522;

		public static final int ktv_recharge_history_item_bg = 2130841523;

		/** k币流水充值记录 */
		public static final int ktv_recharge_history_kb_item_bg = 2130841524;

		/** k币充值item背景 */
		public static final int ktv_recharge_item_bg = 2130841525;

		public static final int ktv_recharge_item_bg_nor = 2130841526;

		public static final int ktv_recharge_item_bg_pressed = 2130841527;

		/** 充值K币选中的item 里面的箭头 */
		public static final int ktv_recharge_item_bg_pressed_arrow = 2130841528;

		public static final int ktv_recharge_item_wei = 2130841529;

		/** 充值k币小狗logo */
		public static final int ktv_recharge_kugou_dog = 2130841530;

		public static final int ktv_recharge_record_bg = 2130841531;

		/** K币则充值纪录按钮 */
		public static final int ktv_recharge_record_btn = 2130841532;

		public static final int ktv_recharge_type_alipay = 2130841533;

		/** 点卡充值 */
		public static final int ktv_recharge_type_mobile_card = 2130841534;

		/** 信用卡充值 */
		public static final int ktv_recharge_type_uppay_credit_card = 2130841535;

		/** 储蓄卡充值 */
		public static final int ktv_recharge_type_uppay_savings_card = 2130841536;

		/** 银联微信充值 */
		public static final int ktv_recharge_type_uppay_wechat = 2130841537;

		public static final int ktv_recharge_wei_bg = 2130841538;

		public static final int ktv_recommend_distance_drawable = 2130841539;

		public static final int ktv_recommend_distance_gray_drawable = 2130841540;

		public static final int ktv_recommend_hot_drawable = 2130841541;

		public static final int ktv_recommend_hot_gray_drawable = 2130841542;

		public static final int ktv_recommend_play_count_drawable = 2130841543;

		public static final int ktv_recommend_play_count_gray_drawable = 2130841544;

		public static final int ktv_recommend_time_drawable = 2130841545;

		public static final int ktv_recommend_time_gray_drawable = 2130841546;

		public static final int ktv_record_acc_tone_btn_normal = 2130841547;

		public static final int ktv_record_acc_tone_btn_pressed = 2130841548;

		public static final int ktv_record_acc_tone_btn_selector = 2130841549;

		public static final int ktv_record_bottom_bg = 2130841550;

		/** 录歌页面录音完成按钮 */
		public static final int ktv_record_complete_btn_normal = 2130841551;

		public static final int ktv_record_complete_btn_pressed = 2130841552;

		public static final int ktv_record_complete_btn_selector = 2130841553;

		public static final int ktv_record_continue_popup_tv_default = 2130841554;

		public static final int ktv_record_continue_popup_tv_icon = 2130841555;

		public static final int ktv_record_continue_popup_tv_pressed = 2130841556;

		public static final int ktv_record_continue_popup_tv_selector = 2130841557;

		public static final int ktv_record_download_microphone_icon = 2130841558;

		public static final int ktv_record_download_progress_thumb = 2130841559;

		public static final int ktv_record_download_tip_bg = 2130841560;

		/** 特效选择框选中的背景 */
		public static final int ktv_record_effect_bg_check = 2130841561;

		/** 特效选择框底部普通背景 */
		public static final int ktv_record_effect_bg_normal = 2130841562;

		/** 添加特效时的背景 */
		public static final int ktv_record_effect_check_bg = 2130841563;

		public static final int ktv_record_effect_check_fg = 2130841564;

		public static final int ktv_record_guide_bg = 2130841565;

		public static final int ktv_record_guide_bottom_bg = 2130841566;

		public static final int ktv_record_guide_close_default = 2130841567;

		public static final int ktv_record_guide_close_pressed = 2130841568;

		public static final int ktv_record_guide_close_seletor = 2130841569;

		public static final int ktv_record_guide_default = 2130841570;

		public static final int ktv_record_guide_pause_default = 2130841571;

		public static final int ktv_record_guide_pause_pressed = 2130841572;

		public static final int ktv_record_guide_pause_seletor = 2130841573;

		public static final int ktv_record_guide_play_default = 2130841574;

		public static final int ktv_record_guide_play_location_default = 2130841575;

		public static final int ktv_record_guide_play_location_pressed = 2130841576;

		public static final int ktv_record_guide_play_location_seletor = 2130841577;

		public static final int ktv_record_guide_play_pressed = 2130841578;

		public static final int ktv_record_guide_play_seletor = 2130841579;

		public static final int ktv_record_guide_pressed = 2130841580;

		public static final int ktv_record_guide_seekbar_progress = 2130841581;

		public static final int ktv_record_guide_seekbar_thumb_default = 2130841582;

		public static final int ktv_record_guide_seekbar_thumb_pressed = 2130841583;

		public static final int ktv_record_guide_seekbar_thumb_seletor = 2130841584;

		public static final int ktv_record_guide_selector = 2130841585;

		public static final int ktv_record_guide_songinfo_loading = 2130841586;

		public static final int ktv_record_guide_title_bg = 2130841587;

		public static final int ktv_record_lyric_search_popup_bg = 2130841588;

		public static final int ktv_record_lyric_search_popup_dividing_line = 2130841589;

		public static final int ktv_record_pause_btn_normal = 2130841590;

		public static final int ktv_record_pause_btn_pressed = 2130841591;

		public static final int ktv_record_pause_btn_selector = 2130841592;

		public static final int ktv_record_play_btn_normal = 2130841593;

		public static final int ktv_record_play_btn_pressed = 2130841594;

		public static final int ktv_record_play_btn_selector = 2130841595;

		public static final int ktv_record_play_rensheng_seek_bg = 2130841596;

		public static final int ktv_record_play_rensheng_seekbar_thumb = 2130841597;

		public static final int ktv_record_play_repeate_default = 2130841598;

		public static final int ktv_record_play_repeate_pressed = 2130841599;

		public static final int ktv_record_play_repeate_selector = 2130841600;

		public static final int ktv_record_play_save_default = 2130841601;

		public static final int ktv_record_play_save_pressed = 2130841602;

		public static final int ktv_record_play_save_selector = 2130841603;

		public static final int ktv_record_play_upload_btn_bg_normal = 2130841604;

		public static final int ktv_record_play_upload_btn_bg_pressed = 2130841605;

		public static final int ktv_record_play_upload_btn_bg_selector = 2130841606;

		public static final int ktv_record_progressbar_background = 2130841607;

		public static final int ktv_record_progressbar_progress = 2130841608;

		public static final int ktv_record_ready_anim = 2130841609;

		/**
		 * The numbered ready_anim frames have consecutive ids, 2130841610 to 2130841612. Only the
		 * shown values guarantee that order, so code that steps through them by adding to an id
		 * depends on these exact numbers.
		 */
		public static final int ktv_record_ready_anim_1 = 2130841610;

		public static final int ktv_record_ready_anim_2 = 2130841611;

		public static final int ktv_record_ready_anim_3 = 2130841612;

		public static final int ktv_record_repeate_btn_normal = 2130841613;

		public static final int ktv_record_repeate_btn_pressed = 2130841614;

		public static final int ktv_record_repeate_btn_selector = 2130841615;

		public static final int ktv_record_resheng_seek_bg = 2130841616;

		public static final int ktv_record_skip_close = 2130841617;

		public static final int ktv_record_skip_vertical_line = 2130841618;

		public static final int ktv_record_sound_seting_btn_icon = 2130841619;

		public static final int ktv_record_sound_setting_btn_bg_normal = 2130841620;

		public static final int ktv_record_sound_setting_btn_bg_pressed = 2130841621;

		public static final int ktv_record_sound_setting_btn_bg_selector = 2130841622;

		public static final int ktv_record_switch_accompaniment = 2130841623;

		public static final int ktv_record_switch_original = 2130841624;

		public static final int ktv_record_volume_seek_bg = 2130841625;

		public static final int ktv_record_volume_seekbar_background = 2130841626;

		public static final int ktv_record_volume_seekbar_progress = 2130841627;

		public static final int ktv_record_volume_seekbar_thumb_icon = 2130841628;

		public static final int ktv_red_point = 2130841629;

		public static final int ktv_red_point_circle = 2130841630;

		public static final int ktv_right_bubble = 2130841631;

		public static final int ktv_same_city_heat_icon = 2130841632;

		public static final int ktv_search_btn = 2130841633;

		public static final int ktv_search_history_search_key_selector = 2130841634;

		public static final int ktv_search_history_singer_name_selector = 2130841635;

		public static final int ktv_search_lyric_bg_default = 2130841636;

		public static final int ktv_search_lyric_bg_pressed = 2130841637;

		public static final int ktv_search_lyric_bg_selector = 2130841638;

		public static final int ktv_search_lyric_item_bg = 2130841639;

		public static final int ktv_search_lyric_search_icon = 2130841640;

		public static final int ktv_search_lyric_use_bg_default = 2130841641;

		public static final int ktv_search_lyric_use_bg_pressed = 2130841642;

		public static final int ktv_search_lyric_use_bg_selector = 2130841643;

		public static final int ktv_search_lyric_used_bg = 2130841644;

		/** 输入框搜索背景 */
		public static final int ktv_search_song_edit_bg = 2130841645;

		public static final int ktv_search_song_normal = 2130841646;

		public static final int ktv_search_text_delete_normal = 2130841647;

		public static final int ktv_search_text_delete_selector = 2130841648;

		public static final int ktv_seek_arc_control_selector_none = 2130841649;

		public static final int ktv_seekbar_big_bg = 2130841650;

		public static final int ktv_seekbar_middle_bg = 2130841651;

		public static final int ktv_seekbar_pressure_progress = 2130841652;

		public static final int ktv_seekbar_thumb_small = 2130841653;

		public static final int ktv_seekbar_thumb_white_big = 2130841654;

		public static final int ktv_select_song_download_wait = 2130841655;

		/**
		 * This value and the next one break the run. The entry before is 2130841655 and this one
		 * is 2130842866, a gap of 1211. Keep them as they are and don't renumber them to fit the
		 * sequence. The sequence picks up again two lines below.
		 */
		public static final int ktv_select_song_tab_checked = 2130842866;

		/**
		 * The name reads as a text colour, but the constant sits in the drawable group. Callers
		 * should resolve it the same way as the other ids in this class.
		 */
		public static final int ktv_select_song_tab_text_color_checked = 2130842867;

		/**
		 * The sequence resumes here at 2130841656, one past ktv_select_song_download_wait.
		 */
		public static final int ktv_select_song_theme = 2130841656;

		public static final int ktv_send_gift_get_k_money_normal = 2130841657;

		public static final int ktv_send_gift_get_k_money_pressed = 2130841658;

		public static final int ktv_send_gift_get_k_money_selector = 2130841659;

		public static final int ktv_send_gift_guide_dialog_img = 2130841660;

		public static final int ktv_send_gift_k_money = 2130841661;

		public static final int ktv_send_gift_k_money_big = 2130841662;

		public static final int ktv_send_gift_k_money_small = 2130841663;

		public static final int ktv_send_invite_credit_icon = 2130841664;

		public static final int ktv_shadow_bottom = 2130841665;

		public static final int ktv_shadow_left = 2130841666;

		public static final int ktv_shadow_right = 2130841667;

		public static final int ktv_shake_anim = 2130841668;

		/**
		 * The shake_anim frame ids follow string order, not numeric order. For example, anim10 is
		 * 2130841670 and anim2 is 2130841673. Code that picks a frame by its number has to map
		 * each name explicitly rather than add an offset to anim1.
		 */
		public static final int ktv_shake_anim1 = 2130841669;

		public static final int ktv_shake_anim10 = 2130841670;

		public static final int ktv_shake_anim11 = 2130841671;

		public static final int ktv_shake_anim12 = 2130841672;

		public static final int ktv_shake_anim2 = 2130841673;

		public static final int ktv_shake_anim3 = 2130841674;

		public static final int ktv_shake_anim4 = 2130841675;

		public static final int ktv_shake_anim5 = 2130841676;

		public static final int ktv_shake_anim6 = 2130841677;

		public static final int ktv_shake_anim7 = 2130841678;

		public static final int ktv_shake_anim8 = 2130841679;

		public static final int ktv_shake_anim9 = 2130841680;

		public static final int ktv_shake_dialog_cancel_default = 2130841681;

		public static final int ktv_shake_dialog_cancel_pressed = 2130841682;

		public static final int ktv_shake_dialog_cancel_selector = 2130841683;

		public static final int ktv_shake_dialog_confirm_default = 2130841684;

		public static final int ktv_shake_dialog_confirm_pressed = 2130841685;

		public static final int ktv_shake_dialog_confirm_selector = 2130841686;

		public static final int ktv_shake_dialog_content_bg = 2130841687;

		public static final int ktv_shake_dialog_head_default = 2130841688;

		public static final int ktv_shake_dialog_locate = 2130841689;

		public static final int ktv_shake_dialog_music_note = 2130841690;

		public static final int ktv_shake_dialog_pause_default = 2130841691;

		public static final int ktv_shake_dialog_pause_pressed = 2130841692;

		public static final int ktv_shake_dialog_pause_selector = 2130841693;

		public static final int ktv_shake_dialog_play_default = 2130841694;

		public static final int ktv_shake_dialog_play_pressed = 2130841695;

		public static final int ktv_shake_dialog_play_selector = 2130841696;

		public static final int ktv_shake_loading = 2130841697;

		public static final int ktv_shake_login_btn_bg_default = 2130841698;

		public static final int ktv_shake_login_btn_bg_pressed = 2130841699;

		public static final int ktv_shake_login_btn_bg_selector = 2130841700;

		public static final int ktv_shake_more_popupwin_bg = 2130841701;

		public static final int ktv_shake_prize_open_gift_default = 2130841702;

		public static final int ktv_shake_prize_open_gift_pressed = 2130841703;

		public static final int ktv_shake_show_data_dialog_bg = 2130841704;

		public static final int ktv_shake_to_invite_selected = 2130841705;

		public static final int ktv_shake_to_invite_unselected = 2130841706;

		public static final int ktv_shake_to_sing_selected = 2130841707;

		public static final int ktv_shake_to_sing_unselected = 2130841708;

		public static final int ktv_shape_dialog = 2130841709;

		public static final int ktv_share_default_header = 2130841710;

		public static final int ktv_share_dialog_btn_selector = 2130841711;

		public static final int ktv_share_face_logo = 2130841712;

		public static final int ktv_share_finish = 2130841713;

		public static final int ktv_share_finish_btn_default = 2130841714;

		public static final int ktv_share_finish_btn_pressed = 2130841715;

		public static final int ktv_share_finish_btn_selector = 2130841716;

		public static final int ktv_share_finish_logo_copy = 2130841717;

		/** 分享完成页面使用 */
		public static final int ktv_share_finish_logo_friend = 2130841718;

		public static final int ktv_share_finish_logo_qq = 2130841719;

		public static final int ktv_share_finish_logo_qzone = 2130841720;

		public static final int ktv_share_finish_logo_weibo = 2130841721;

		public static final int ktv_share_finish_logo_weixin = 2130841722;

		public static final int ktv_share_logo_chang = 2130841723;
		/** 复制链接 */
		public static final int ktv_share_logo_copy = 2130841724;
		/** 分享动态 */
		public static final int ktv_share_logo_dynamic = 2130841725;
		/** 朋友圈 */
		public static final int ktv_share_logo_friend = 2130841726;

		public static final int ktv_share_logo_qq = 2130841727;
		/** 空间 */
		public static final int ktv_share_logo_qzone = 2130841728;
		/** 微博 */
		public static final int ktv_share_logo_weibo = 2130841729;
		/** 微信 */
		public static final int ktv_share_logo_weixin = 2130841730;

		public static final int ktv_share_voice_weixin_header = 2130841731;

		public static final int ktv_share_voice_weixinfriend_header = 2130841732;

		public static final int ktv_sina_upload_image = 2130841733;

		public static final int ktv_singer_select_group_icon = 2130841734;
		/**
		 * Unlike its neighbours, this entry has no blank line above it. Its value still follows
		 * ktv_singer_select_group_icon by one.
		 */
		public static final int ktv_singer_select_group_normal = 2130841735;

		public static final int ktv_singer_select_group_pressed = 2130841736;

		public static final int ktv_singer_select_group_selector = 2130841737;

		public static final int ktv_singer_select_man_icon = 2130841738;

		public static final int ktv_singer_select_man_normal = 2130841739;

		public static final int ktv_singer_select_man_pressed = 2130841740;

		public static final int ktv_singer_select_man_selector = 2130841741;

		public static final int ktv_singer_select_song = 2130841742;

		public static final int ktv_singer_select_woman_icon = 2130841743;

		public static final int ktv_singer_select_woman_normal = 2130841744;

		public static final int ktv_singer_select_woman_pressed = 2130841745;

		public static final int ktv_singer_select_woman_selector = 2130841746;

		public static final int ktv_singer_toast_bg = 2130841747;

		public static final int ktv_singer_type_right_drawable = 2130841748;

		public static final int ktv_slide_menu_change_bg = 2130841749;

		public static final int ktv_slide_menu_item_color_pressed = 2130841750;

		public static final int ktv_song_from_silencing = 2130841751;

		public static final int ktv_song_no_krc = 2130841752;

		public static final int ktv_song_nokrcid_and_from_silencing = 2130841753;

		public static final int ktv_song_recommend_label = 2130841754;

		public static final int ktv_spinner_bg_normal = 2130841755;

		public static final int ktv_spinner_bg_pressed = 2130841756;

		public static final int ktv_spinner_selector = 2130841757;

		/** 加号 */
		public static final int ktv_square_add = 2130841758;

		public static final int ktv_square_default_head = 2130841759;

		public static final int ktv_star_square_focus = 2130841760;

		public static final int ktv_star_square_focus_bg = 2130841761;

		public static final int ktv_star_square_have_focus = 2130841762;

		public static final int ktv_star_square_have_focus_bg = 2130841763;

		public static final int ktv_star_square_mutual_focus = 2130841764;

		public static final int ktv_star_square_mutual_focus_bg = 2130841765;

		public static final int ktv_star_square_sing = 2130841766;

		public static final int ktv_switch_bg_disabled = 2130841767;

		public static final int ktv_switch_bg_focused = 2130841768;

		public static final int ktv_switch_onoff_btn = 2130841769;

	}

}
