/*
 * Gathers, as constants of one interface, the request tags for the app's server endpoints, each a
 * RequestTag wrapping a dotted settings key such as "ktv.song.url.search". Most keys follow the
 * pattern ktv, area, "url", action, so lyric, accompaniment, opus, user, photo, friend, message,
 * song, singer, theme and stats endpoints each sit under their own area segment. No methods or
 * mutable state live here: the tags are built once, when the interface is initialized, and every
 * class that reads them shares those same instances.
 */
package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.RequestTag;

/**
 * Because ApiUrls extends ConfigKeys, a class that implements it can use both these tags and the
 * ConfigKeys members by simple name. Interface fields are implicitly public, static and final, so
 * each tag is one shared instance that cannot be reassigned. Versioned variants such as
 * playerInfoV2Url or opusInfoV3Url are separate tags with their own key strings and are not
 * derived from the unversioned tag. Two image prefix keys start with "local." instead of "ktv.",
 * and umsErrorUrl uses "statistics.error" where the others use "url".
 */
public interface ApiUrls extends ConfigKeys {
	// 默认歌词下载地址
	RequestTag lyricDefaultUrl = new RequestTag("ktv.lyric.url.default");
	// 伴奏下载追踪
	RequestTag accompanyTrackerUrl = new RequestTag(
			"ktv.accompany.url.tracker");
	// 作品下载追踪
	RequestTag opusTrackerUrl = new RequestTag("ktv.opus.url.trackerktv");
	// 歌曲搜索
	RequestTag songSearchUrl = new RequestTag("ktv.song.url.search");
	// 上传图片流
	RequestTag imageUploadStreamUrl = new RequestTag(
			"ktv.image.url.uploadstream");
	// 上传图片分片
	RequestTag imageUploadChunkUrl = new RequestTag(
			"ktv.image.url.uploadchunk");
	// 歌手头像
	RequestTag singerImageUrl = new RequestTag("ktv.image.url.singerpre");
	// 其它图片前缀1
	RequestTag otherImageUrl = new RequestTag("ktv.image.url.otherpre");
	// 其它图片前缀2
	RequestTag otherImageUrl2 = new RequestTag("local.ktv.image.url.otherpre2");
	// 其它图片前缀3
	RequestTag otherImageUrl3 = new RequestTag("local.ktv.image.url.otherpre3");
	// 实时统计
	RequestTag realtimeStatsUrl = new RequestTag("ktv.stats.url.realtime");
	// 起始点统计
	RequestTag startStatsUrl = new RequestTag("ktv.stats.url.start");
	// 事件统计
	RequestTag eventStatsUrl = new RequestTag("ktv.stats.url.event");
	// 行为统计
	RequestTag activityStatsUrl = new RequestTag("ktv.stats.url.activity");
	// 状态统计
	RequestTag statisticsUrl = new RequestTag("ktv.stats.url.statistics");
	// 错误日志
	RequestTag umsErrorUrl = new RequestTag("ktv.ums.statistics.error");
	// 作品上传
	RequestTag opusUploadUrl = new RequestTag("ktv.opus.url.upload");
	// 用户登录
	RequestTag loginUrl = new RequestTag("ktv.user.url.login");
	// 玩家信息变更
	RequestTag updatePlayerInfoUrl = new RequestTag(
			"ktv.user.url.updateplayerinfo");
	// 修改头像
	RequestTag updateAvatarUrl = new RequestTag("ktv.user.url.updateavatar");
	// 获取玩家信息
	RequestTag playerInfoUrl = new RequestTag("ktv.user.url.playerinfo");
	// 获取玩家信息v2
	RequestTag playerInfoV2Url = new RequestTag("ktv.user.url.playerinfov2");
	// 获取自身用户信息
	RequestTag myPlayerInfoUrl = new RequestTag("ktv.user.url.myplayerinfo");
	// 获取用户头像
	RequestTag iconInfoUrl = new RequestTag("ktv.user.url.iconinfo");
	// 增加相册
	RequestTag photoAddUrl = new RequestTag("ktv.photo.url.add");
	// 删除
	RequestTag photoDeleteUrl = new RequestTag("ktv.photo.url.delete");
	// 相册列表(自己的)
	RequestTag photoListUrl = new RequestTag("ktv.photo.url.mylist");
	// 玩家相册列表
	RequestTag playerPhotoListUrl = new RequestTag("ktv.photo.url.playerlist");
	// 举报相册
	RequestTag photoReportUrl = new RequestTag("ktv.photo.url.report");
	// 报错/举报歌词
	RequestTag lyricReportUrl = new RequestTag("ktv.lyric.url.report");
	// 获取单个作品详情
	RequestTag opusInfoUrl = new RequestTag("ktv.opus.url.opusinfo");
	// 获取单个作品详情v2
	RequestTag opusInfoV2Url = new RequestTag("ktv.opus.url.opusinfov2");
	// 获取单个作品详情v3
	RequestTag opusInfoV3Url = new RequestTag("ktv.opus.url.opusinfov3");
	// 获取私享单个作品详情
	RequestTag privateOpusInfoUrl = new RequestTag("ktv.opus.url.privateinfo");
	// 我的作品详情
	RequestTag myOpusInfoUrl = new RequestTag("ktv.opus.url.myopusinfo");
	// 选择某个用户作品列表
	RequestTag playerOpusListUrl = new RequestTag("ktv.opus.url.playeropuslist");
	// 选择某个用户作品列表v2
	RequestTag playerOpusListV2Url = new RequestTag(
			"ktv.opus.url.playeropuslistv2");
	// 我的作品列表
	RequestTag myOpusListUrl = new RequestTag("ktv.opus.url.myopuslist");
	// 添加评论
	RequestTag addCommentUrl = new RequestTag("ktv.opus.url.addcomment");
	// 评论列表
	RequestTag commentListUrl = new RequestTag("ktv.opus.url.commentlist");
	// 评论列表v2
	RequestTag commentListV2Url = new RequestTag("ktv.opus.url.commentlistv2");
	// 获取作品转发评论数
	RequestTag forwardCountUrl = new RequestTag("ktv.opus.url.forwardcount");
	// 作品分享
	RequestTag shareUrl = new RequestTag("ktv.opus.url.share");
	// 听作品统计
	RequestTag listenUrl = new RequestTag("ktv.opus.url.listen");
	// 点赞
	RequestTag praiseUrl = new RequestTag("ktv.opus.url.praise");
	// 点赞列表
	RequestTag praiseListUrl = new RequestTag("ktv.opus.url.praiselist");
	// 点赞状态
	RequestTag praiseStatusUrl = new RequestTag("ktv.opus.url.praisestatus");
	// 转发
	RequestTag forwardUrl = new RequestTag("ktv.opus.url.forward");
	// 热门作品列表
	RequestTag hotOpusListUrl = new RequestTag("ktv.opus.url.hotlist");
	// 所有推荐获取歌曲
	RequestTag referralOpusListUrl = new RequestTag("ktv.opus.url.referrallist");
	// 最新更新获取歌曲
	RequestTag newOpusListUrl = new RequestTag("ktv.opus.url.newopuslist");
	// 提交录音试听时长
	RequestTag recordListenUrl = new RequestTag("ktv.opus.url.recordlisten");
	// 删除作品
	RequestTag deleteOpusUrl = new RequestTag("ktv.opus.url.delopus");
	// 举报作品
	RequestTag reportOpusUrl = new RequestTag("ktv.opus.url.reportopus");
	// 查看作品状态接口
	RequestTag opusStatusUrl = new RequestTag("ktv.opus.url.opusstatus");
	// 同城排行榜
	RequestTag lbsOpusListUrl = new RequestTag("ktv.opus.url.lbslist");
	// 关注动态列表
	RequestTag friendEventListUrl = new RequestTag("ktv.friend.url.eventlist");
	// 转发动态列表
	RequestTag playerForwardEventUrl = new RequestTag(
			"ktv.opus.url.playerforwardevent");
	// 关注
	RequestTag focusUrl = new RequestTag("ktv.friend.url.focus");
	// 玩家关注列表
	RequestTag focusListUrl = new RequestTag("ktv.friend.url.focuslist");
	// 玩家关注列表v2
	RequestTag focusListV2Url = new RequestTag("ktv.friend.url.focuslistv2");
	// 我的关注列表
	RequestTag myFocusListUrl = new RequestTag("ktv.friend.url.myfocuslist");
	// 玩家粉丝列表
	RequestTag fansListUrl = new RequestTag("ktv.friend.url.fanslist");
	// 关注状态
	RequestTag focusStatusUrl = new RequestTag("ktv.friend.url.focusstatus");
	// 删除消息
	RequestTag deleteMyMessageUrl = new RequestTag("ktv.message.url.delmy");
	// 我的消息
	RequestTag myMessageUrl = new RequestTag("ktv.message.url.my");
	// 系统消息
	RequestTag sysMessageUrl = new RequestTag("ktv.message.url.sys");
	// KTV Tag
	RequestTag ktvTagUrl = new RequestTag(" KTV ");
	// 歌手列表
	RequestTag singerListUrl = new RequestTag("ktv.song.url.singerlist");
	// 热门歌手
	RequestTag hotSingerListUrl = new RequestTag("ktv.song.url.hotsinger");
	// 按歌手列表
	RequestTag allSingerListUrl = new RequestTag("ktv.song.url.allsinger");
	// 范围查询
	RequestTag scopeUrl = new RequestTag("ktv.song.url.scope");
	// 关键字查询
	RequestTag keywordUrl = new RequestTag("ktv.song.url.keyword");
	// 歌手所有的歌
	RequestTag singerUrl = new RequestTag("ktv.song.url.singer");
	// 指定歌曲信息查询
	RequestTag specifyUrl = new RequestTag("ktv.song.url.specify");
	// 录单歌曲列表
	RequestTag recordUrl = new RequestTag("ktv.song.url.record");
	// 歌曲排行榜
	RequestTag songTopUrl = new RequestTag("ktv.song.url.top");
	// 歌手排行榜
	RequestTag singerTopUrl = new RequestTag("ktv.singer.url.top");
	// 主题分类列表
	RequestTag themeCategoryUrl = new RequestTag("ktv.theme.url.category");
	// 主题列表
	RequestTag themeSongListUrl = new RequestTag("ktv.theme.url.songlist");
	// 歌曲状态
	RequestTag songStatusUrl = new RequestTag("ktv.song.url.status");
	// 生成songid
	RequestTag genSongIdUrl = new RequestTag("ktv.song.url.gensongid");
	// 主题歌曲录单
	RequestTag themeSongRecordUrl = new RequestTag("ktv.theme.url.songrecord");

}
