/*
 * Pairs a list of parsed message contents with one message id, using plain getters and setters. It
 * does no copying or validation, and its fields start as null and 0.
 */
package com.dortaren.msg;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.dortaren.msg.bean.FxMessageContent;

import java.util.List;

public class FxMsgContentHolder {

	List<FxMessageContent> messages;
	long msgId;

	public FxMsgContentHolder() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<FxMessageContent> getMessages() {
		return messages;
	}

	public void setMessages(List<FxMessageContent> tmp) {
		messages=tmp;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgid) {
		msgId=msgid;
	}

}
