package com.zaltatro.common;

// Resource id constants: layout ids, integer ids and view ids, grouped into nested classes.
public final class ResourceIds2 {

	/**
	 * Each value follows the Android resource id layout 0xPPTTEEEE: package byte, type byte, then
	 * a 16-bit entry index. Every entry here has package 0x7f and type 0x03, so 0x7f03064f is
	 * entry 0x064f of the layout type. A value must match the id the resource build assigns to
	 * that layout, or inflating it fails or loads another layout.
	 */
	public static final class Layout {

		/**
		 * Entries named after their own hex value keep that name as the only link to the resource.
		 * Keep the name and the value in step if either changes.
		 */
		public static final int layout_7f03064f = 0x7f03064f;
		public static final int action_dividing_item = 0x7f030003;
		public static final int action_item = 0x7f030004;
		public static final int activity_photograph = 0x7f0300d9;
		public static final int addmusic_dialog_item = 0x7f03000b;
		public static final int addmusic_dialog_item_for_playerfragemt = 0x7f03000c;
		public static final int app_update_notification = 0x7f030014;
		/**
		 * The order in this class is not sorted by value. Lookups go by field name, so entries can
		 * be added anywhere, but two fields must never share a value unless they name the same
		 * resource.
		 */
		public static final int layout_7f030675 = 0x7f030675;
		public static final int babu_item_linear_tag = 0x7f030231;
		public static final int babu_item_user_information = 0x7f030232;
		public static final int babu_layout_find_loading_user = 0x7f03025a;
		public static final int babu_loading_layout = 0x7f030293;
		public static final int babu_main_pulltorefresh_loading_layout = 0x7f0302d9;
		public static final int babu_video_container_layout = 0x7f030331;
		public static final int babu_video_details_fragment = 0x7f030332;
		public static final int babu_video_dialog_comment = 0x7f03033d;
		public static final int babu_video_guide_layout = 0x7f0303a7;
		public static final int babu_video_item_fragment = 0x7f0303bd;
		public static final int babu_video_list_item = 0x7f030447;
		public static final int babu_video_list_layout = 0x7f03045f;
		public static final int babu_video_message_dialog_item = 0x7f030465;
		public static final int babu_video_player_layout = 0x7f0304dd;
		public static final int babu_video_vertical_player_layout = 0x7f030501;
		public static final int base_bottom_dialog_layout = 0x7f030021;
		public static final int base_dialog_layout = 0x7f030022;
		public static final int base_pop_dialog_layout = 0x7f030023;
		public static final int bottom_dialog_body_cell = 0x7f03002b;
		public static final int brvah_quick_view_load_more = 0x7f030503;
		public static final int layout_7f030677 = 0x7f030677;
		public static final int comm_bottom_dialog_title = 0x7f03003f;
		public static final int comm_bottom_dialog_title_layout = 0x7f030040;
		public static final int comm_bottom_list_dialog_layout = 0x7f030041;
		public static final int comm_chang_vip_dialog_layout = 0x7f030646;
		public static final int comm_dialog_flow_tips = 0x7f030042;
		public static final int comm_dialog_layout = 0x7f030043;
		public static final int comm_dialog_share_activity = 0x7f030045;
		public static final int comm_empty_layout = 0x7f030046;
		public static final int comm_error_layout = 0x7f030047;
		public static final int comm_first_login_main_fragment = 0x7f030048;
		public static final int comm_framework_mainfrag_dex = 0x7f03004d;
		public static final int comm_framework_menufrag_dex = 0x7f03004f;
		public static final int comm_guest_page_bottom_bar = 0x7f030052;
		public static final int comm_kuqun_show_position_dialog = 0x7f03065c;
		public static final int comm_loading_layout = 0x7f030056;
		public static final int comm_login_third_layout = 0x7f030057;
		public static final int comm_msg_system_item = 0x7f03005e;
		/** 分享音乐界面 */
		public static final int comm_mv_share_item_layout = 0x7f03005f;
		public static final int comm_page_listview_loading_layout = 0x7f030061;
		/** 进度框 */
		public static final int comm_progress_dialog = 0x7f030062;
		/** 分享弹出头部 */
		public static final int comm_share_bottom_title = 0x7f030063;
		/** 全屏分享 */
		public static final int comm_share_full_screen = 0x7f030064;
		/** 条目 */
		public static final int comm_share_item_layout = 0x7f030065;
		/** 分享弹出页面 */
		public static final int comm_share_layout = 0x7f030066;
		/** comm dialog */
		public static final int comm_widget_dialog = 0x7f030068;
		/** 微信分享主界面 */
		public static final int comm_wx_entry_layout = 0x7f030069;
		public static final int common_custom_icon_toast_layout = 0x7f03006d;
		public static final int common_dialog_layout = 0x7f03006f;
		public static final int common_dialog_option_row = 0x7f030070;
		/** 图形验证码 dialog */
		public static final int common_image_code_pop_dialog = 0x7f030079;
		/** 列表最底部的view */
		public static final int common_list_loading_layout = 0x7f030082;
		/** 列表控件 */
		public static final int common_listview2 = 0x7f030084;
		public static final int common_mobile_isregistered_dialog = 0x7f030673;
		/** 长条通知 */
		public static final int common_nomal_notification = 0x7f03008a;
		public static final int common_pop_dialog_body = 0x7f03008b;
		/** 下拉刷新头部水平方向 */
		public static final int common_pull_to_refresh_header_horizontal = 0x7f03008c;
		/** 下拉刷新头部纵向 */
		public static final int common_pull_to_refresh_header_vertical = 0x7f03008d;
		public static final int common_sliding_tabview_layout = 0x7f030676;
		/** 这是通用tab条目 */
		public static final int common_swipe_kan_main_tabview_item = 0x7f030678;
		public static final int common_swipe_tabview_item = 0x7f030092;
		/** 通用滑动Tab */
		public static final int common_swipe_tabview_layout = 0x7f030093;
		public static final int common_swipe_toggle_tabview_item = 0x7f030679;
		/** 通用的toggle */
		public static final int common_swipe_toggle_tabview_layout = 0x7f03067a;
		public static final int common_title_bar_animation = 0x7f0306a9;
		public static final int common_wx_pay_layout = 0x7f03009a;
		public static final int cropimage = 0x7f0300a0;
		public static final int custom_toast_layout = 0x7f0300a4;
		/**
		 * The entry indexes run past 0x0700 here, for example 0x7f030741. The layout type still
		 * holds them because the entry part is 16 bits, up to 0xffff.
		 */
		public static final int layout_7f030741 = 0x7f030741;
		public static final int dex_feedback_activity = 0x7f0300ac;
		public static final int dialog_ad_vip_privilege = 0x7f0300ad;
		public static final int dialog_allheadsetpref_show = 0x7f0300b0;
		public static final int dialog_body_checkbox_message = 0x7f0300b3;
		public static final int dialog_body_message = 0x7f0300b4;
		public static final int dialog_clear_comfirm = 0x7f0300b9;
		public static final int dialog_delete_activity = 0x7f0300bb;
		public static final int dialog_fanxing_info = 0x7f0300be;
		public static final int dialog_google_play_comment_activity = 0x7f0300c0;
		public static final int dialog_item_pop_layout = 0x7f0300c2;
		public static final int dialog_lyric_tips_for_miuiv5_activity = 0x7f0300c7;
		public static final int dialog_offline_setting_activity = 0x7f0300ca;
		public static final int dialog_onekey_increase_volumn = 0x7f0300cb;
		public static final int dialog_option_row_bottom = 0x7f0300cc;
		public static final int dialog_option_row_item = 0x7f0300cd;
		public static final int dialog_option_row_pop = 0x7f0300ce;
		public static final int dialog_update_activity = 0x7f0300df;
		public static final int dialog_voice_helper_activity = 0x7f0306e6;
		public static final int layout_7f030742 = 0x7f030742;
		public static final int editmode_footer_bar = 0x7f0300fb;
		public static final int layout_7f030855 = 0x7f030855;
		public static final int first_login_layout = 0x7f030114;
		public static final int flow_dialog_option_layout = 0x7f0306fa;
		public static final int fragment_location_map = 0x7f030151;
		public static final int fx_app_download_float_layout = 0x7f030707;
		public static final int fx_common_pull_to_refresh_header_vertical = 0x7f030708;
		public static final int fx_custom_dialog_layout = 0x7f03015b;
		public static final int fx_custom_dialog_text_content = 0x7f03015c;
		public static final int fx_custom_no_skin_dialog_layout = 0x7f03015d;
		public static final int fx_king_card_network_dialog_content = 0x7f03070b;
		public static final int fx_kugoulive_main_banner_item = 0x7f03015f;
		public static final int fx_kugoulive_main_banner_native = 0x7f030160;
		public static final int fx_kugoulive_main_fragment = 0x7f030161;
		public static final int fx_kugoulive_main_live_item = 0x7f030162;
		public static final int fx_kugoulive_main_rl_layout = 0x7f030163;
		public static final int fx_main_follow_dialog_compact = 0x7f03016a;
		public static final int fx_main_follow_dialog_item = 0x7f03016b;
		public static final int fx_photo_gallery_dialog = 0x7f030710;
		public static final int fx_playing_bar_list_footer = 0x7f030171;
		public static final int fx_short_video_list_item = 0x7f030305;
		public static final int fx_short_video_open_dialog_text_content = 0x7f030406;
		public static final int fx_skin_scroll_tab_layout = 0x7f030174;
		public static final int fx_skin_tab_layout = 0x7f030175;
		public static final int fx_sv_player_activity_common = 0x7f03071e;
		public static final int fx_verify_popup = 0x7f030720;
		public static final int layout_7f030909 = 0x7f030909;
		public static final int layout_7f03090e = 0x7f03090e;
		public static final int layout_7f03095f = 0x7f03095f;
		public static final int item_all = 0x7f03072d;
		public static final int item_filter = 0x7f030732;
		public static final int item_header = 0x7f030733;
		public static final int layout_7f030960 = 0x7f030960;
		public static final int layout_7f03098d = 0x7f03098d;
		/** 键盘 */
		public static final int keyboard = 0x7f030197;
		/** 键盘条目 */
		public static final int keyboard_item = 0x7f030198;
		public static final int kg_account_activity_layout = 0x7f0301a1;
		public static final int kg_apply_friend_dialog_body = 0x7f0301ad;
		public static final int kg_audio_list_item = 0x7f0301af;
		/** 修改手机绑定的 */
		public static final int kg_bind_mobile_change_fragment = 0x7f0301b6;
		public static final int kg_bind_mobile_or_wechat_dailog = 0x7f030765;
		/** 绑定手机-微信登录的窗口 */
		public static final int kg_bind_mobile_tips_v2_dailog = 0x7f030767;
		/** 聊天表情 */
		public static final int kg_chat_emotion_gridview = 0x7f0301bd;
		public static final int kg_chat_emotion_item = 0x7f0301be;
		public static final int kg_chat_emotion_item_for_skin = 0x7f0301bf;
		public static final int kg_chat_msg_item_left_max_layout = 0x7f0301c5;
		public static final int kg_chat_msg_item_left_wrap_layout = 0x7f0301c7;
		public static final int kg_chat_msg_item_right_max_layout = 0x7f0301c9;
		public static final int kg_chat_msg_item_right_wrap_layout = 0x7f0301cb;
		public static final int kg_chat_msg_no_default_item = 0x7f0301d8;
		/** 信息分享歌曲 */
		public static final int kg_chat_msg_share_song_item = 0x7f0301dc;
		/** 信息选择其他部分 */
		public static final int kg_chat_other_select_item = 0x7f0301e2;
		/** 气泡提示 */
		public static final int kg_chat_popup_layout = 0x7f0301e3;
		public static final int kg_comm_top_search_view = 0x7f03076d;
		public static final int kg_correct_name_dialog_layout = 0x7f03077d;
		/** 桌面歌词提示 */
		public static final int kg_desklyr_toast_layout = 0x7f030209;
		/** 下载歌曲完成版 */
		public static final int kg_down_fee_song_finish_prompt_layout = 0x7f03079c;
		/** 带警示点的图标layout */
		public static final int kg_icon_with_reddot_layout = 0x7f03027e;
		/** KG输入框 */
		public static final int kg_input_edittext = 0x7f030280;
		/** KG输入框错误 */
		public static final int kg_input_edittext_error = 0x7f030281;
		/** 酷群的一个条目 */
		public static final int kg_kuqun_cloud_item = 0x7f0302a6;
		public static final int kg_kuqun_detail_dialog_layout = 0x7f0302a8;
		/** kg酷群Tip 条目 */
		public static final int kg_kuqun_tip_list_item = 0x7f0302b2;
		public static final int kg_local_audio_list_item_footer = 0x7f0302bc;
		/** kg列表的登录 条目 */
		public static final int kg_login_userlist_layout_item = 0x7f0302d2;
		public static final int kg_message_center_item = 0x7f0302dd;
		public static final int kg_msg_fullscreen_pic_preview_layout = 0x7f0302e5;
		/** kg改变消息的权限 */
		public static final int kg_msg_permission_changing = 0x7f0302e6;
		public static final int kg_msg_preview_layout = 0x7f0302e8;
		/** kg多图像专辑列表的条目 */
		public static final int kg_multi_images_album_list_item = 0x7f0302ea;
		/** kg多图片专辑列表的头 */
		public static final int kg_multi_images_albumlist_header = 0x7f0302ec;
		public static final int kg_multi_images_download_btn_layout = 0x7f0302ed;
		public static final int kg_multi_images_gallery_item = 0x7f0302ef;
		public static final int kg_multi_images_main_activity = 0x7f0302f1;
		public static final int kg_multi_images_preview_layout = 0x7f0302f2;
		/** kg图片预览的布局接收 */
		public static final int kg_multi_images_receive_preview_layout = 0x7f0302f4;
		public static final int kg_navigation_local_entry_item = 0x7f03032a;
		/** kg旧的取回密码的 */
		public static final int kg_old_retrieve_password_fragment = 0x7f030339;
		public static final int kg_overdue_base_dialog = 0x7f030854;
		public static final int kg_phone_mobile_code_fragment = 0x7f03033c;
		public static final int kg_reg_mobile_bind_succeed_fragment = 0x7f03037d;
		public static final int kg_reg_mobile_code_fragment = 0x7f03037e;
		public static final int kg_reg_mobile_complete_fragment = 0x7f03037f;
		public static final int kg_reg_mobile_rebind_confirm_fragment = 0x7f030380;
		public static final int kg_reg_mobile_unbind_succeed_fragment = 0x7f030381;
		public static final int kg_reg_mobile_vedify_fragment = 0x7f030382;
		public static final int kg_reg_user_agreement = 0x7f030383;
		/** 注册的用户名 */
		public static final int kg_reg_username_fragment = 0x7f030384;
		public static final int kg_report_list1_item = 0x7f03087a;
		public static final int kg_report_list2_item = 0x7f03087b;
		public static final int kg_retrieve_email_fragment = 0x7f030388;
		/** 恢复手机 */
		public static final int kg_retrieve_mobile_vedify_fragment = 0x7f03038a;
		public static final int kg_tab_scroll_view_item = 0x7f0303da;
		public static final int kg_tab_view_item = 0x7f0303dc;
		public static final int kg_title_tab_item = 0x7f0303e1;
		public static final int kg_update_phone_mail_layout = 0x7f030405;
		public static final int kg_user_avatar = 0x7f03040b;
		public static final int kg_userinfo_bind_email_fragment = 0x7f030431;
		public static final int kg_userinfo_modify_password_fragment = 0x7f03043e;
		public static final int kg_userinfo_msg_login_set_password_fragment = 0x7f0306b3;
		public static final int kg_userinfo_set_password_fragment = 0x7f030440;
		/** kg用户信息设置手机的 */
		public static final int kg_userinfo_setbind_mobile_fragment = 0x7f030441;
		public static final int kg_vip_expire_dialog = 0x7f0308cd;
		public static final int kg_vip_expired_dialog = 0x7f0308ce;
		public static final int ktv_chang_tab_tips = 0x7f0308d7;
		/** ktv 的 底部对话框title bar */
		public static final int ktv_common_dialog8_title_bar = 0x7f030455;
		/** KTV dialog layout */
		public static final int ktv_dialog_layout = 0x7f03045a;
		public static final int ktv_dynamic_album_item = 0x7f0308d8;
		/** 主界面内容的banner */
		public static final int ktv_dynamic_banner_layout = 0x7f0308d9;
		/** 主界面 Recommend 推荐页面 有更多查看 */
		public static final int ktv_dynamic_commend_more = 0x7f0308da;
		/** 动态好友 */
		public static final int ktv_dynamic_friends_layout = 0x7f0308db;
		public static final int ktv_dynamic_hot_fragment = 0x7f0308dc;
		/** 动态联系人条目 */
		public static final int ktv_dynamic_item_contacts_layout = 0x7f0308dd;
		/** 动态条目推荐 */
		public static final int ktv_dynamic_item_recommend_layout = 0x7f0308de;
		/** 动态条目推荐用户信息 */
		public static final int ktv_dynamic_item_recommend_user_info = 0x7f0308df;
		/** 动态条目话题 */
		public static final int ktv_dynamic_item_topic_layout = 0x7f0308e1;
		/** 动态的酷群直播标签页*/
		public static final int ktv_dynamic_kuqun_live_tag_name = 0x7f0308e4;
		/** 动态直播间项*/
		public static final int ktv_dynamic_live_room_item = 0x7f0308e5;
		/** 动态 附近片段*/
		public static final int ktv_dynamic_nearby_fragment= 0x7f0308e6;
		/** 动态 附近头分组*/
		public static final int ktv_dynamic_nearby_head_group_layout = 0x7f0308e7;
		public static final int ktv_dynamic_nearby_head_people_layout = 0x7f0308e8;
		public static final int ktv_dynamic_recommend_fragment = 0x7f0308eb;
		/** 动态列表头部*/
		public static final int ktv_dynamic_recommend_list_head = 0x7f0308ec;
		/** 动态推荐列表项*/
		public static final int ktv_dynamic_recommend_list_item = 0x7f0308ed;
		/** 空view的分组 */
		public static final int ktv_empty_view_group = 0x7f0308ef;
		public static final int ktv_emptylayout_view_empty = 0x7f0308f0;
		/** 空的emptyLayout包装*/
		public static final int ktv_emptylayout_view_empty_wrap = 0x7f0308f1;
		/** 错误的emptyLayout */
		public static final int ktv_emptylayout_view_error = 0x7f0308f2;
		/** 错误的emptyLayout 包*/
		public static final int ktv_emptylayout_view_error_wrap = 0x7f0308f3;
		/** 加载空布局*/
		public static final int ktv_emptylayout_view_loading_match = 0x7f0308f4;
		/** ktv empty的加载布局包包装 */
		public static final int ktv_emptylayout_view_loading_wrap = 0x7f0308f5;
		/** 朋友动态评论*/
		public static final int ktv_friend_dynamic_comment_item = 0x7f0308f6;
		public static final int ktv_friend_dynamic_fx_layout = 0x7f0308f7;
		/** 朋友动态 kuqun布局*/
		public static final int ktv_friend_dynamic_kuqun_layout = 0x7f0308f8;
		public static final int ktv_friend_dynamic_live_layout = 0x7f0308f9;
		public static final int ktv_friend_dynamic_rank_layout = 0x7f0308fb;
		public static final int ktv_guide_content_view = 0x7f03045d;
		public static final int ktv_guide_fill_view = 0x7f03045e;
		/**ktv主界面页面 */
		public static final int ktv_main_activity = 0x7f030461;
		/** 主页 浮动广告*/
		public static final int ktv_main_float_ad_dialog = 0x7f0308fd;
		/** 主页 fun 入口项*/
		public static final int ktv_main_fun_entrance_item = 0x7f0308fe;
		/** 主页 热门直播布局*/
		public static final int ktv_main_hot_live_layout = 0x7f030900;
		/** 主页加载状态下的拉下刷新*/
		public static final int ktv_main_pulltorefresh_loading_layout = 0x7f030469;
		/** KTV小型放音条形布局 */
		public static final int ktv_mini_playing_bar_layout = 0x7f03046d;
		/** 歌曲展示项 */
		public static final int ktv_songbanner_item = 0x7f030472;
		/** 动态好友提示布局 */
		public static final int ktvcom_dynamic_friend_hint_layout = 0x7f030907;
		/** 动态登录提示布局 */
		public static final int ktvcom_dynamic_login_hint_layout = 0x7f030908;
		public static final int ktvcom_dynamic_opus_item = 0x7f03090a;
		/** 动态 视频项*/
		public static final int ktvcom_dynamic_video_item = 0x7f03090b;
		public static final int ktvcom_kroom_recommend_item = 0x7f03090f;
		/** 列表对话框条目 */
		public static final int list_buttom_dialog_item = 0x7f03047f;
		/** 列表更多的dialog */
		public static final int listmore_dialog_body_layout = 0x7f03091e;
		/** 列表更多对话框条目 */
		public static final int listmore_dialog_item_layout = 0x7f03091f;
		/** 列表更多的的dialog title */
		public static final int listmore_dialog_title_layout = 0x7f030920;
		/** 下拉更新页 */
		public static final int listview_dowm_refresh_head = 0x7f030486;
		/** 加载layotu2 */
		public static final int loading_layout2 = 0x7f03048b;
		public static final int login_layout_main = 0x7f030498;
		/** 登录第二次 */
		public static final int login_second_verify_layout = 0x7f030499;
		public static final int login_verify_popup = 0x7f0306b8;
		/** 登录成功 */
		public static final int login_verify_succeed_layout = 0x7f03049a;
		public static final int lyric_tips_content_layout = 0x7f03049e;
		/** 新歌条目 */
		public static final int main_recommend_new_song_item = 0x7f030936;
		public static final int mini_lyric_notifacation = 0x7f0304a0;
		public static final int minilyric_kgdesklyricview = 0x7f0304a2;
		public static final int no_interest_dialog_body_layout = 0x7f030959;
		/** 无兴趣对话框条目  */
		public static final int no_interest_dialog_item_layout = 0x7f03095a;
		public static final int no_interest_dialog_title_layout = 0x7f03095b;
		/** 更多条目 */
		public static final int option_menu_item = 0x7f0304e8;
		public static final int option_menu_item_80percent = 0x7f03095c;
		public static final int parental_pattern_setting = 0x7f030961;
		public static final int parental_pattern_state = 0x7f030962;
		public static final int playing_bar_list_footer = 0x7f030511;
		public static final int playing_listenpart_bar_list_footer = 0x7f030968;
		public static final int playmode_action_item = 0x7f03051a;
		/** ringtone  */
		public static final int ringtone_list_buttom_dialog_item = 0x7f03056f;
		/** ringtone设置 title  */
		public static final int ringtone_setting_title = 0x7f030572;
		/**  选中的更多信息 title  */
		public static final int selected_more_dialog_title_layout = 0x7f03097f;
		public static final int setting_confirm_dialog_content_layout = 0x7f0305b6;
		/** 短消息登录布局  */
		public static final int short_msg_login_layout = 0x7f0305c0;
		/** 简单输入对话框  */
		public static final int simple_input_dialog_item = 0x7f0305c7;
		/** 皮肤演示页 */
		public static final int skin_demo_activity = 0x7f0305f0;
		/**  皮肤演示列表项*/
		public static final int skin_demo_listview_item = 0x7f0305f1;
		/**  皮肤下载按钮布局*/
		public static final int skin_download_button_layout = 0x7f0305f2;
		/**  皮肤获取照片对话框*/
		public static final int skin_get_photo_dialog = 0x7f0305f3;
		public static final int skin_retry_download_dialog = 0x7f0305fb;
		public static final int swipeback_layout = 0x7f030605;
		public static final int title_menu_dialog = 0x7f03060b;
		public static final int voice_dialog = 0x7f0309dc;
		public static final int volumn_popou_window = 0x7f030654;
	}

	/**
	 * Inside ResourceIds2 the simple name Integer means this nested class, not java.lang.Integer.
	 * Code in this file that needs the boxed type or its static methods must write
	 * java.lang.Integer.
	 */
	public static final class Integer {

		/**
		 * Integer resources use type byte 0x0a, so every value here starts with 0x7f0a. Each
		 * constant is the id of the integer resource, not the integer stored in it; read the
		 * stored number from the app resources by this id.
		 */
		public static final int album_singer_ver = 0x7f0a0006;
		public static final int apps_ver = 0x7f0a0007;
		public static final int banner_ver = 0x7f0a0008;
	
		public static final int cache_default_ver = 0x7f0a000b;
		public static final int cache_radio_ver = 0x7f0a000c;
		public static final int channel_ver = 0x7f0a000d;
		public static final int classtag_ver = 0x7f0a000e;
	
		public static final int custom_bg_ver = 0x7f0a0025;
		/**
		 * This is the id of a resource that holds the default value, not the radius itself.
		 */
		public static final int default_blur_radius = 0x7f0a0026;
		public static final int default_circle_indicator_orientation = 0x7f0a0027;
		/**
		 * Like the radius above, this id points at the stored factor; the factor is looked up at
		 * runtime.
		 */
		public static final int default_downsample_factor = 0x7f0a0028;

		public static final int discovery = 0x7f0a002a;
		public static final int discovery_cache = 0x7f0a002b;
		public static final int discovery_special = 0x7f0a002c;
		/** 发现标签  */
		public static final int discovery_tag = 0x7f0a002d;
		public static final int discovery_tag_album = 0x7f0a002e;
		public static final int discovery_tag_special = 0x7f0a002f;
		public static final int dlna_m3u_list = 0x7f0a0030;
		public static final int feedback = 0x7f0a0032;
		public static final int fm_cache_folder = 0x7f0a0033;
		public static final int fm_folder_ver = 0x7f0a0034;
		public static final int gridview_singer_ver = 0x7f0a0036;
		public static final int image_folder_ver = 0x7f0a0037;
		public static final int image_msgchat_camera_folder = 0x7f0a0038;
		public static final int image_msgchat_picture_folder = 0x7f0a0039;
		public static final int image_ugc_select_img_folder = 0x7f0a003a;
		public static final int image_web_folder = 0x7f0a003b;

		public static final int kg_config_ver = 0x7f0a003c;
		public static final int kgmusic_ver = 0x7f0a003d;
		public static final int kugou_hao = 0x7f0a003e;
		public static final int kugou_pay_ver = 0x7f0a003f;
		public static final int kugou_ver = 0x7f0a0040;
		public static final int lable_detail = 0x7f0a0041;
		public static final int lbs_user = 0x7f0a0042;
		public static final int lib_download = 0x7f0a0043;
		public static final int log_ver = 0x7f0a0044;
		/** 音频歌词 */
		public static final int lyric_ver = 0x7f0a0045;
		public static final int make_lyric_ver = 0x7f0a0046;
		public static final int market_ver = 0x7f0a0047;
		public static final int musiczone_large_avatar_ver = 0x7f0a0048;
		public static final int musiczone_small_avatar_ver = 0x7f0a0049;
		public static final int mv_singer_ver = 0x7f0a004a;
		public static final int mv_ver = 0x7f0a004b;
		public static final int netbill_classfication_ver = 0x7f0a004c;
		public static final int netbill_ver = 0x7f0a004d;
		public static final int new_radio = 0x7f0a004e;
		public static final int offline_ver = 0x7f0a004f;
		public static final int other_ver = 0x7f0a0050;
		public static final int pull_singer_ver = 0x7f0a0051;
		public static final int ranking_list = 0x7f0a0052;
		public static final int recommend_ver = 0x7f0a0053;
		/** KG 录制 */
		public static final int record_sample_ver = 0x7f0a0054;
		public static final int selected_topics = 0x7f0a0055;
		public static final int singer_full_custom_screen_ver = 0x7f0a0056;
		public static final int singer_full_screen_ver = 0x7f0a0057;
		public static final int singer_small_ver = 0x7f0a0058;
		public static final int singer_type_ver = 0x7f0a0059;
		public static final int singer_ver = 0x7f0a005a;

		public static final int skin_ver = 0x7f0a005c;
		public static final int splash_ver = 0x7f0a005d;
		public static final int sub_recommend_ver = 0x7f0a005e;
		/** 临时歌词 */
		public static final int temp_lyric_ver = 0x7f0a005f;
		public static final int user_info_centre_friend_img_dir = 0x7f0a0060;
		public static final int voice_helper_ver = 0x7f0a0061;
	}

	/**
	 * View ids use type byte 0x0f, so every value here starts with 0x7f0f. A field in this class
	 * can share a name with a field in Layout, as babu_loading_layout does, because each one is
	 * reached through its own nested class and holds its own type's value.
	 */
	public static final class Id {
	
		/**
		 * hostId keeps its entry 0x25c6 next to id_7f0f25c5. The two are kept apart only by their
		 * value, not by any order in this file.
		 */
		public static final int hostId = 0x7f0f25c6;
		
		/**
		 * Ids named by their hex value must keep that name and value matched. Renaming one without
		 * changing the value breaks every caller that uses the old name.
		 */
		public static final int id_7f0f1ab0 = 0x7f0f1ab0;
		public static final int id_7f0f1ab1 = 0x7f0f1ab1;
		public static final int id_7f0f2566 = 0x7f0f2566;
		public static final int id_7f0f25c5 = 0x7f0f25c5;
		public static final int id_7f0f2684 = 0x7f0f2684;
		public static final int id_7f0f268f = 0x7f0f268f;
		public static final int id_7f0f1ac1 = 0x7f0f1ac1;
		public static final int id_7f0f1ac2 = 0x7f0f1ac2;
		public static final int id_7f0f1ac8 = 0x7f0f1ac8;
		public static final int id_7f0f1acb = 0x7f0f1acb;
		public static final int id_7f0f1bb8 = 0x7f0f1bb8;
		public static final int id_7f0f1d0b = 0x7f0f1d0b;
		public static final int id_7f0f1d88 = 0x7f0f1d88;
		public static final int id_7f0f05f8 = 0x7f0f05f8;
		public static final int id_7f0f1d87 = 0x7f0f1d87;
		public static final int id_7f0f14ab = 0x7f0f14ab;

		public static final int album_arrow = 0x7f0f0cf9;
		/** 专辑条目数量 */
		public static final int album_item_count = 0x7f0f0ce5;
		/** 专辑条目图像 */
		public static final int album_item_image = 0x7f0f0ce2;

		public static final int album_item_name = 0x7f0f0ce4;
		public static final int album_list_dir = 0x7f0f0cea;
		public static final int album_name = 0x7f0f0cf8;
		/** 专辑选择 */
		public static final int album_select = 0x7f0f0ce6;
		public static final int album_select_bg_cover = 0x7f0f0ce8;
		public static final int album_select_container = 0x7f0f0cf7;
		public static final int album_selectlist_layout = 0x7f0f0ce9;

		public static final int anchor_name = 0x7f0f07f3;
		public static final int anchor_song = 0x7f0f07f4;
		public static final int anchorlist_list = 0x7f0f07ee;
		public static final int app_wv = 0x7f0f076d;

		public static final int apply_frient_edittext = 0x7f0f08d0;
		public static final int apply_frient_text = 0x7f0f08cf;

		/** audio list item */
		public static final int audio_item = 0x7f0f02e0;
		/** item mv icon */
		public static final int audio_item_mv_icon = 0x7f0f0001;
		/** 当前view的index 位置 */
		public static final int audio_list_adapter_position = 0x7f0f0002;
		/** grid view  */
		public static final int audio_list_menu_gridview = 0x7f0f0003;
		
		public static final int avatar_img = 0x7f0f07f1;

		public static final int avatar_img_tag = 0x7f0f07f2;

		/**
		 * This id sits apart from the related entries above it but follows the same rule: its
		 * value must match the built id exactly.
		 */
		public static final int id_7f0f2685 = 0x7f0f2685;
	
		public static final int babu_complete_layout = 0x7f0f1b5c;
		public static final int babu_constellation = 0x7f0f1b7e;
		/** 距离 */
		public static final int babu_distance = 0x7f0f1b7d;
		public static final int babu_empty_view = 0x7f0f1b65;
		public static final int babu_gridview = 0x7f0f1b80;

		public static final int babu_guide_hand_up = 0x7f0f1b77;
		public static final int babu_guide_up_line = 0x7f0f1b78;

		public static final int babu_homepage_attention_img = 0x7f0f1b96;

		public static final int babu_homepage_matching_img = 0x7f0f1b58;
		public static final int babu_horizontal_viewpager = 0x7f0f1b70;
		public static final int babu_item_viewpager = 0x7f0f1b79;
		public static final int babu_like_hint = 0x7f0f1b6c;
		public static final int babu_loading_bg = 0x7f0f1b6f;
		/**
		 * This field has the same name as Layout.babu_loading_layout but a different value,
		 * 0x7f0f1b57 against 0x7f030293. Passing one where the other is expected gives the wrong
		 * resource type with no compile error, because both are plain int.
		 */
		public static final int babu_loading_layout = 0x7f0f1b57;
	
	}

}
