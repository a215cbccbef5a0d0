/*
 * Maps each RequestTag, by its name string, to a raw URL or path, and builds the map lazily on the
 * first lookup. getUrl triggers ensureCacheReady, which creates the map and fills it through
 * registerDefaults; putUrl is the only code that writes into it. Callers such as UrlHelper then
 * prefix relative paths with a server base, while entries that are already full addresses are used
 * as stored. The tag constants used here unqualified are inherited from the ApiUrls interface the
 * class implements.
 */
package com.zaltatro.ktv.android.common.constant;

import android.text.TextUtils;

import com.zaltatro.common.config.RequestTag;

import java.util.HashMap;

/**
 * URL注册表
 *
 */
public class UrlRegistry implements ApiUrls {

	/**
	 * Null until the first getUrl call. It is keyed by RequestTag.name, so two tags that share a
	 * name share one entry and the later put wins.
	 */
	private static HashMap<String, String> urlCache = null;

	public static String getUrl(RequestTag key) {
		// Must run before the lookup: urlCache is still null until the first call, and the lookup
		// would throw without it.
		ensureCacheReady();
		// key must be non-null, since its name is read directly. A missing entry returns null from
		// the map and is turned into an empty string below.
		String rawUrl = urlCache.get(key.name);

		if (TextUtils.isEmpty(rawUrl)) {
			rawUrl = "";
		}
		return rawUrl;
	}

	/**
	 * Synchronized so that concurrent first lookups create and fill the map once. A second thread
	 * blocks here until registerDefaults has finished, then sees the filled map.
	 */
	private static synchronized void ensureCacheReady() {
		if (urlCache == null) {
			// The map is assigned before registerDefaults runs because putUrl writes straight into
			// urlCache.
			urlCache = new HashMap<String, String>();
			registerDefaults();
		}
	}

	private static void putUrl(RequestTag key, String url) {
		// Tags with a null or empty name are skipped, so getUrl for such a tag returns an empty
		// string.
		if (!TextUtils.isEmpty(key.name)) {
			urlCache.put(key.name, url);
		}
	}

	private static void registerDefaults() {

		// Entries up to the image prefixes store complete http addresses with a host rather than
		// paths; getRawUrl returns them as stored.
		putUrl(lyricDefaultUrl, "http://mobilecdn.example/new/app/i/krc.php");// 默认歌词下载地址
		putUrl(accompanyTrackerUrl, "http://trackercdn.example/i/");// 伴奏下载追踪
		putUrl(opusTrackerUrl, "http://trackerktv.example/i/");// 作品下载追踪
		putUrl(songSearchUrl, "http://mobilecdn.example/api/v3/search/song");// 歌曲搜索

		putUrl(imageUploadStreamUrl, "http://imageupload.example/v2/stream_upload");// 上传图片流
		putUrl(imageUploadChunkUrl, "http://imageupload.example/v2/stream_upload_chunk");// 上传图片分片
		putUrl(singerImageUrl, "http://singerimg.example/uploadpic/pass/softhead/");// 音乐库歌手头像
		putUrl(otherImageUrl, "http://s1.img.example/v2");// 其它图片前缀
		putUrl(otherImageUrl2, "http://s2.img.example/v2");// 其它图片前缀
		putUrl(otherImageUrl3, "http://s3.img.example/v2");// 其它图片前缀

		putUrl(realtimeStatsUrl, "http://rtmonitor.example/seven.html");// 实时统计
		// The statistics entries are relative paths beginning with /, which getStatsUrl joins onto
		// the statistics server base. For example, startStatsUrl becomes that base plus
		// /postClientData.php.
		putUrl(startStatsUrl, "/postClientData.php");// 起始点统计
		putUrl(eventStatsUrl, "/postEvent.php");// 事件统计
		putUrl(activityStatsUrl, "/postActivityLog.php");// 行为统计
		putUrl(umsErrorUrl, "/postErrorLog.php");// 错误日志

		// From here on every entry is a relative path beginning with /, to be joined onto a server
		// base by UrlHelper. Which base is used depends on the UrlHelper method the caller picks.
		putUrl(opusUploadUrl, "/upload");// 作品上传
		putUrl(loginUrl, "/user/login");// 用户登录
		putUrl(updatePlayerInfoUrl, "/user/update_playerinfo");// 玩家信息变更
		putUrl(updateAvatarUrl, "/user/update_headimg");// 修改头像
		putUrl(playerInfoUrl, "/cdn/user/get_playerinfo");// 获取玩家信息
		putUrl(playerInfoV2Url, "/cdn/user/get_playerinfo/v02");// 获取玩家信息v2
		putUrl(myPlayerInfoUrl, "/user/get_my_playerinfo");// 获取自身信息
		putUrl(iconInfoUrl, "/cdn/user/get_iconinfo");// 获取用户头像
		putUrl(photoAddUrl, "/player/add_playerAlbumInfo");// 增加相册
		putUrl(photoDeleteUrl, "/player/delete_playerAlbuminfo");// 删除
		putUrl(photoListUrl, "/player/get_login_albumList");// 相册列表(自己的)
		putUrl(playerPhotoListUrl, "/cdn/player/get_player_albumList");// 获取玩家相册列表
		putUrl(photoReportUrl, "/photo/report_album");// 举报相册
		putUrl(lyricReportUrl, "/error_lyrics");// 报错/举报歌词
		putUrl(opusInfoUrl, "/cdn/opus/get_opusinfo");// 获取作品信息
		putUrl(opusInfoV2Url, "/cdn/opus/get_opusinfo/v02");// 获取作品信息v2
		putUrl(opusInfoV3Url, "/cdn/opus/get_opusinfo/v03");// 获取作品信息v3
		putUrl(privateOpusInfoUrl, "/opus/get_privateinfo");// 获取私享作品信息
		putUrl(myOpusInfoUrl, "/opus/get_login_opusinfo");// 获取自身作品信息
		putUrl(playerOpusListUrl, "/cdn/opus/get_player_opuslist");// 选择某个用户作品列表
		putUrl(playerOpusListV2Url, "/cdn/opus/get_player_opuslist/v02");// 选择某个用户作品列表v2
		putUrl(myOpusListUrl, "/opus/get_my_opuslist");// 我的作品列表
		putUrl(addCommentUrl, "/opus/add_comment");// 添加评论
		putUrl(commentListUrl, "/cdn/opus/comment_list");// 评论列表
		putUrl(commentListV2Url, "/cdn/opus/comment_list/v02");// 评论列表v2
		putUrl(forwardCountUrl, "/opus/forward_count");// 获取评论数
		putUrl(shareUrl, "/opus/share");// 作品分享
		putUrl(praiseUrl, "/opus/praise");// 点赞
		putUrl(praiseListUrl, "/cdn/opus/praiseList");// 点赞列表
		putUrl(praiseStatusUrl, "/opus/praiseStatus");// 点赞状态
		putUrl(forwardUrl, "/opus/forward");// 转发
		putUrl(referralOpusListUrl, "/cdn/opus/get_referral_opus_list");// 所有推荐获取歌曲
		putUrl(newOpusListUrl, "/cdn/opus/getNewOpusList");// 最新更新获取歌曲
		putUrl(hotOpusListUrl, "/cdn/opus/get_hot_opus_list");// 热门作品列表
		putUrl(recordListenUrl, "/opus/recordListen");// 提交录音试听时长
		putUrl(deleteOpusUrl, "/opus/del_opus");// 删除作品
		putUrl(reportOpusUrl, "/opus/report_opus");// 举报作品
		putUrl(opusStatusUrl, "/opus/getOpusStatus");// 查看作品状态接口
		putUrl(lbsOpusListUrl, "/lbs/get_lbs_opus_list");// 同城排行榜
		putUrl(friendEventListUrl, "/event/friend_event_list");// 关注动态列表
		putUrl(playerForwardEventUrl, "/event/player_forward_event");// 转发作品列表
		putUrl(focusUrl, "/friend/focus");// 关注
		putUrl(focusListUrl, "/cdn/friend/get_focus_list");// 玩家关注列表
		putUrl(focusListV2Url, "/cdn/friend/get_focus_list/v02");// 玩家关注列表v2
		putUrl(myFocusListUrl, "/friend/get_my_focus_list");// 我的关注列表
		putUrl(fansListUrl, "/cdn/friend/get_fans_list");// 玩家粉丝列表
		putUrl(focusStatusUrl, "/friend/getFocusStatus");// 关注状态
		putUrl(deleteMyMessageUrl, "/delete/myMessage");// 删除消息
		putUrl(myMessageUrl, "/user/myMessage");// 我的消息
		putUrl(sysMessageUrl, "/cdn/user/sysMessage");// 系统消息
		putUrl(ktvTagUrl, "/system/sysMessage");// KTV Tag
		putUrl(singerListUrl, "/cdn/singerList");// 歌手列表
		putUrl(hotSingerListUrl, "/cdn/all_hot_singer_list");// 热门歌手
		putUrl(allSingerListUrl, "/cdn/sortedSingerList");// 按歌手列表
		putUrl(scopeUrl, "/cdn/scope");// 范围查询
		putUrl(keywordUrl, "/cdn/keyword");// 关键字查询
		putUrl(singerUrl, "/cdn/singer");// 歌手所有的歌
		putUrl(specifyUrl, "/cdn/specify");// 指定歌曲信息查询
		putUrl(recordUrl, "/record");// 录单歌曲列表
		putUrl(songTopUrl, "/cdn/songTop");// 歌曲排行榜
		putUrl(singerTopUrl, "/cdn/singerTop");// 歌手排行榜
		putUrl(themeCategoryUrl, "/cdn/theme_list"); // 主题分类列表
		putUrl(themeSongListUrl, "/cdn/themeSongIndex"); // 主题列表
		putUrl(songStatusUrl, "/cdn/get_song_status");// 歌曲状态
		putUrl(genSongIdUrl, "/genSongId");// 生成songid
		putUrl(themeSongRecordUrl, "/theme/theme_song_record"); // 主题歌曲录单

	}
}
