/*
 * Lists the integer codes for top-level news messages and maps each one to its body class. CHAT
 * leads to ChatMsg, whose own type field then selects the chat body through ChatMsgType.
 */
package com.zaltatro.dto.sing.news.body;

public class MessageType {
	/**
	 * Code 15 has no constant. Several numbers (8 to 11, 13, 14, 17, 18, 20) also appear in
	 * ChatMsgType, but these form a separate code space; 20 means something different there.
	 */
	public static final int
	SYSTEM = 0,
	OPUS_COMMENT = 1,
	OPUS_FORWARD = 2,
	OPUS_PRAISE = 3,
	OPUS_FORWARD_COMMENT = 4,
	PRAISE_FORWARD = 5,
	FOCUS = 6,
	REPLY_COMMENT = 7,
	REQUIRE_PIC = 8,
	REQUIRE_CONTACT = 9,
	SEND_CONTACT = 10,
	REQUIRE_INFO = 11,
	SEND_GIFT = 12,
	INVITE_SING = 13,
	INVITE_SING_FINISH = 14,
	CHAT = 16,
	REFUSE_RECEIVE_SONG = 17,
	SINGER_APPEAL = 18,
	LISTEN_SONG_HIS = 19,//歌曲试听记录
    RANK_REMIND = 20;//上榜提醒

	/**
	 * Every constant here has a branch, SYSTEM included. Any other value, such as 15, returns
	 * null, so callers must handle null.
	 */
	public static Class getClass(int type){
		if(type == OPUS_COMMENT){
			return OpusCommentMsg.class;
		} else if(type == OPUS_FORWARD){
			return OpusForwardMsg.class;
		} else if(type == OPUS_PRAISE){
			return OpusPraiseMsg.class;
		} else if(type == OPUS_FORWARD_COMMENT){
			return OpusForwardCommentMsg.class;
		} else if(type == PRAISE_FORWARD){
			return PraiseForwardMsg.class;
		} else if(type == FOCUS){
			return FocusMsg.class;
		} else if(type == REPLY_COMMENT){
			return ReplyCommentMsg.class;
		} else if(type == REQUIRE_PIC){
			return RequirePicMsg.class;
		} else if(type == REQUIRE_CONTACT){
			return RequireContactMsg.class;
		} else if(type == SEND_CONTACT){
			return SendContactMsg.class;
		} else if(type == REQUIRE_INFO){
			return RequireInfoMsg.class;
		} else if(type == SEND_GIFT){
			return SendGiftMsg.class;
		} else if(type == INVITE_SING){
			return InviteSingMsg.class;
		} else if(type == INVITE_SING_FINISH){
			return InviteSingFinishMsg.class;
		} else if(type == CHAT){
			return ChatMsg.class;
		} else if(type == REFUSE_RECEIVE_SONG){
			return RefuseReceiveSongMsg.class;
		} else if(type == SINGER_APPEAL){
			return SingerAppealMsg.class;
		} else if(type == LISTEN_SONG_HIS){
			return ListenSongHisMsg.class;
		} else if(type == RANK_REMIND){
			return RankRemindMsg.class;
		} else if(type == SYSTEM){
			return SystemMsg.class;
		}
		return null;
	}
}
