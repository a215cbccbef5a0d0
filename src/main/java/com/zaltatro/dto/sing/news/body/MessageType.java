package com.zaltatro.dto.sing.news.body;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.news.SysInvitePlayerMessage;

/**
 * Codes for notice and message types. They are separate from the ChatMsgType codes, e.g.
 * REQUIRE_PIC is 208 here and GET_ALBUM is 8 there.
 */
public class MessageType {
	/**关注**/
	public static final int FOCUS = 606;
	/**@信息**/
	public static final int REPLY_COMMENT = 607;
	/** 要照片 **/
	public static final int REQUIRE_PIC = 208;
	/**要联系方式 **/
	public static final int REQUIRE_CONTACT = 209;
	/**发送联系方式 **/
	public static final int SEND_CONTACT = 210;
	/**要详细信息 **/
	public static final int REQUIRE_INFO = 211;
	/**送礼物 **/
	public static final int SEND_GIFT = 612;
	/** 拒绝唱歌 **/
	public static final int REFUSE_RECORD = 220;
	/** 接歌成功 **/
	public static final int HAS_RECEIVE_SONG = 221;
	/** 拒收歌曲 **/
	public static final int REFUSE_RECEIVE_SONG = 217;
	/** 邀请唱歌 **/
	public static final int INVITE_SING = 213;
	/** 申述 **/
	public static final int SINGER_APPEAL = 218;
	/** 邀请唱歌-结果 **/
	public static final int INVITE_SING_FINISH = 214;
	/** 随机约歌 **/
	public static final int RANDOM_SING = 222;
	/** 给主创打分数 **/
	public static final int OPUS_COMMENT = 601;
	/** 转发作品 **/
	public static final int OPUS_FORWARD = 602;
	/** 赞作品 **/
	public static final int OPUS_PRAISE = 603;
	/**给转发打分**/
	public static final int OPUS_FORWARD_COMMENT = 604;
	/**赞转发**/
	public static final int PRAISE_FORWARD = 605;
	/**排名提醒**/
	public static final int RANK_REMIND = 620;
	
	/**用户间发私信**/
	public static final int CHAT = 16;
	/**系统通知**/
	public static final int SYSTEM = 699;
	/** 歌曲试听记录 (the sibling version's code, which the message pages compare with) **/
	public static final int LISTEN_SONG_HIS = 19;
	/**
	 * The message pages (016 T1/T2/T3, say-hi) compare a message's action with the sibling
	 * version's short codes: each pair is a short code and the code above that it stands for.
	 */
	private static final int[][] SHORT_CODES = { { 1, OPUS_COMMENT }, { 2, OPUS_FORWARD },
			{ 3, OPUS_PRAISE }, { 4, OPUS_FORWARD_COMMENT }, { 5, PRAISE_FORWARD }, { 6, FOCUS },
			{ 7, REPLY_COMMENT }, { 8, REQUIRE_PIC }, { 9, REQUIRE_CONTACT }, { 10, SEND_CONTACT },
			{ 11, REQUIRE_INFO }, { 12, SEND_GIFT }, { 13, INVITE_SING }, { 14, INVITE_SING_FINISH },
			{ 17, REFUSE_RECEIVE_SONG }, { 18, SINGER_APPEAL }, { 20, RANK_REMIND } };

	public MessageType() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Maps a message type (or its short code, see SHORT_CODES) to its body class. Unknown codes
	 * get UnsupportMsg, never null. Some
	 * constants, such as CHAT, REFUSE_RECORD, HAS_RECEIVE_SONG and RANDOM_SING, have no entry and
	 * also fall through to UnsupportMsg.
	 */
	public static Class getClass(int type){
		if (type == LISTEN_SONG_HIS) {
			return ListenSongHisMsg.class;
		}
		for (int[] code : SHORT_CODES) {
			if (code[0] == type) {
				type = code[1];
				break;
			}
		}
		if (type == OPUS_COMMENT) {
			return OpusCommentMsg.class;
		}else if (type == OPUS_FORWARD) {
			return OpusForwardMsg.class;
		}else if (type == OPUS_PRAISE) {
			return OpusPraiseMsg.class;
		}else if (type == OPUS_FORWARD_COMMENT) {
			return OpusForwardCommentMsg.class;
		}else if (type == PRAISE_FORWARD) {
			return PraiseForwardMsg.class;
		}else if(type == FOCUS){
			return FocusMsg.class;
		}else if(type == REPLY_COMMENT){
			return ReplyCommentMsg.class;
		}else if(type==REQUIRE_PIC){
			return RequirePicMsg.class;
		}else if(type==REQUIRE_CONTACT){
			return RequireContactMsg.class;
		}else if(type==SEND_CONTACT){
			return SendContactMsg.class;
		}else if(type==REQUIRE_INFO){
			return RequireInfoMsg.class;
		}else if(type==SEND_GIFT){
			return SendGiftMsg.class;
		}else if(type==INVITE_SING){
			return InviteSingMsg.class;
		}else if(type==INVITE_SING_FINISH){
			return InviteSingFinishMsg.class;
		}else if(type==REFUSE_RECEIVE_SONG){
			return RefuseReceiveSongMsg.class;
		}else if(type==SINGER_APPEAL){
			return SingerAppealMsg.class;
		}else if (type==RANK_REMIND) {
			return RankRemindMsg.class;
		}else if(type==SYSTEM){//系统通知
			return SysInvitePlayerMessage.class;
		}else{
			return UnsupportMsg.class;
		}
	}
		
}
