/*
 * Lists the pages a room entry can come from. Each constant carries a numeric id, a union id, a
 * string resource id, an inner flag and a description. from maps the numeric id back to its
 * constant, EnterProxyBuilder uses it for int sources, and getValue returns the same id.
 */
package com.zaltatro.fanxing.enterproxy;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 声明Source enum 用以 总的来源页面定位
 */
public enum Source implements PtcBaseEntity {
	/**
	 * Ids run 1 to 19 in declaration order. Union ids do not follow them exactly, since
	 * SCREEN_LOCK has 932 and OTHER has 931, so neither can be derived from the id.
	 */
	TING_BUBBLE(1, 915, R.string.fx_src_ting_bubble, false, "气泡导流"),//听Tab气泡
	TING_SEARCH(2, 916, R.string.fx_src_ting_search, false, "真唱导流"),//听Tab搜索框
	KAN_MAIN(3, 917, R.string.fx_src_kan_main, false, "看首页"),//看大厅
	/**
	 * Only KAN_SEARCH and KAN_CLASS have inner set to true.
	 */
	KAN_SEARCH(4, 918, R.string.fx_src_kan_search, true, "看搜索"),//看搜索
	KAN_CLASS(5, 919, R.string.fx_src_kan_class, true, "看分类页"),//看分类页
	MESSAGE_START_LIVE(6, 920, R.string.fx_src_message_start_live, false, "开播通知"),//开播通知
	MESSAGE_PUSH(7, 921, R.string.fx_src_message_push, false, "消息推送"),//消息推送
	H5_SHARE(8, 922, R.string.fx_src_h5_share, false, "用户分享页"),//用户分享页
	H5_SHARE_SONG(9, 923, R.string.fx_src_h5_share_song, false, "单曲分享页气泡"),//单曲分享页气泡
	URI_FLASH(10, 924, R.string.fx_src_uri_flash, false, "闪屏"),//闪屏
	URI_LINK(11, 925, R.string.fx_src_uri_link, false, "文字链"),//文字链
	URI_BANNER(12, 926, R.string.fx_src_uri_banner, false, "乐库"),//乐库
	URI_CD_ADS(13, 927, R.string.fx_src_uri_cd_ads, false, "播放页CD图广告"),//播放页CD图广告
	URI_SONG_LIST(14, 928, R.string.fx_src_uri_song_list, false, "歌单头图"),//歌单头图
	URI_SONG_LIST_BANNER(15, 929, R.string.fx_src_uri_song_list_banner, false, "乐库歌单底部banner"),//乐库歌单底部banner
	SHORTCUTS(16, 930, R.string.fx_src_shortcuts, false, "桌面快捷方式"),//桌面快捷方式进入
	SCREEN_LOCK(17, 932, R.string.fx_src_screen_lock, false, "锁屏"),
	OTHER(18, 931, R.string.fx_src_other, false, "其他"),
	KAN_MAIN_REC(19, 934, R.string.fx_src_kan_main_rec, false, "看首页推荐");

	private int id;
	private String desc;
	private int unionId;
	private boolean inner;
	/** 常量字符串引用{@link AppResources} */
	private int suffix;

	Source(int id, int unionId, int suffixId, boolean inner, String desc) {
		this.id = id;
		this.unionId = unionId;
		this.desc = desc;
		this.suffix = suffixId;
		this.inner = inner;
	}

	public int getUnionId() {
		return unionId;
	}

	public String getDesc() {
		return desc;
	}

	public int getSuffix() {
		return suffix;
	}

	public int getValue() {
		return this.id;
	}

	public boolean isInner() {
		return this.inner;
	}

	/**
	 * Returns null for any id outside 1 to 19, so callers must handle a missing source. Each case
	 * here must match the first constructor argument of its constant.
	 */
	public static Source from(int id) {
		switch (id) {
		case 1:
			return TING_BUBBLE;
		case 2:
			return TING_SEARCH;
		case 3:
			return KAN_MAIN;
		case 4:
			return KAN_SEARCH;
		case 5:
			return KAN_CLASS;
		case 6:
			return MESSAGE_START_LIVE;
		case 7:
			return MESSAGE_PUSH;
		case 8:
			return H5_SHARE;
		case 9:
			return H5_SHARE_SONG;
		case 10:
			return URI_FLASH;
		case 11:
			return URI_LINK;
		case 12:
			return URI_BANNER;
		case 13:
			return URI_CD_ADS;
		case 14:
			return URI_SONG_LIST;
		case 15:
			return URI_SONG_LIST_BANNER;
		case 16:
			return SHORTCUTS;
		case 17:
			return SCREEN_LOCK;
		case 18:
			return OTHER;
		case 19:
			return KAN_MAIN_REC;
		}
		return null;
	}

}
