/*
 * Lists the int type codes of chat messages and maps each code to the body class it is parsed
 * into. isInviteMsg groups the seven singing-invitation codes. ChatMsg.toString uses both methods,
 * one to parse a message body and the other to prefix invite messages.
 */
package com.zaltatro.dto.sing.news.body;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.news.body.chatbody.ChatImageMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatInviteHaveSingMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatInviteRejectReceiveSongMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatInviteSingMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatReceiveSongMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRefuseInviteMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRequireContactMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRequireInfoMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRequirePicMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatSingerAppealMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatTextMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatVoiceMsg;

public class ChatMsgType {
	/**
	 * getClass has no entry for this code and returns null for it.
	 */
	public static final int UN_SUPPORT = 999;//不可识别
	
	public static final int TEXT = 1;//文字消息
	public static final int IMAGE = 2 ;//图片消息 
	public static final int VOICE = 3;//语音消息 
	
	//以下是约歌系类消息类型
	public static final int INVITE_SONG = 13; //邀请唱歌
	/**
	 * The invite codes are 13, 14, 17, 18, 20, 21 and 22; this class does not use 15, 16 or 19.
	 */
	public static final int INVITE_HAVE_SING = 14; //接受唱歌
	public static final int INVITE_REJECT_SING = 20; //拒绝唱歌
	public static final int INVITE_REJECT_RECEIVE_SONG = 17; //拒绝接歌
	public static final int INVITE_HAVE_APPEAL = 18; //歌手申诉
	
	public static final int INVITE_CONFIRM_RECEIVE_SONG = 21; //听了接听后的收歌信息
	public static final int INVITE_RANDOM_SING = 22; //听了随机约歌
	
	public static final int GET_ALBUM = 8; //要照片
	public static final int GET_CONTACT = 9; //要联系方式
	public static final int SEND_CONTACT = 10; //送联系方式
	public static final int GET_INFO = 11; //要详细信息

	/**
	 * Does nothing unless SupportConfig.hackEnabled is set, and then it prints the Hack class to
	 * standard output.
	 */
	public ChatMsgType() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public static boolean isInviteMsg(int action){
		// True for exactly the seven invite codes; every other int, including the request codes
		// 8–11 and UN_SUPPORT, gives false.
		if(action == INVITE_RANDOM_SING || action == INVITE_CONFIRM_RECEIVE_SONG || action == INVITE_HAVE_APPEAL || action == INVITE_REJECT_RECEIVE_SONG ||  action == INVITE_SONG || action == INVITE_HAVE_SING || action == INVITE_REJECT_SING){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns a body class for each constant except UN_SUPPORT, and null for any other code, so
	 * callers must expect null. INVITE_SONG and INVITE_RANDOM_SING both give ChatInviteSingMsg.
	 * SEND_CONTACT gives SendContactMsg from this package rather than a chatbody class, the same
	 * class MessageType returns for its SEND_CONTACT news.
	 */
	public static Class getClass(int type){
		if(type == TEXT){
			return ChatTextMsg.class;
		}else if(type == IMAGE){
			return ChatImageMsg.class;
		}else if(type == VOICE){
			return ChatVoiceMsg.class;
		}else if(type == INVITE_SONG){
			return ChatInviteSingMsg.class;
		}else if(type == INVITE_HAVE_SING){
			return ChatInviteHaveSingMsg.class;
		}else if(type == INVITE_REJECT_SING){
			return ChatRefuseInviteMsg.class;
		}else if(type == INVITE_CONFIRM_RECEIVE_SONG){
			return ChatReceiveSongMsg.class;
		}else if(type == INVITE_REJECT_RECEIVE_SONG){
			return ChatInviteRejectReceiveSongMsg.class;
		}else if(type == INVITE_HAVE_APPEAL){
			return ChatSingerAppealMsg.class;
		}else if(type == INVITE_RANDOM_SING){
			return ChatInviteSingMsg.class;
		}else if(type == GET_ALBUM){
			return ChatRequirePicMsg.class;
		}else if(type == GET_CONTACT){
			return ChatRequireContactMsg.class;
		}else if(type == GET_INFO){
			return ChatRequireInfoMsg.class;
		}else if(type==SEND_CONTACT){
			return SendContactMsg.class;
		}
		return null;
	}
}
