/*
 * Mutable holder pairing a list of parsed FxMessageContent items with a long timestamp; the fields
 * start as null and 0, and setMessages stores the given list reference as is.
 */
package com.dortaren.msg;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.dortaren.msg.bean.FxMessageContent;

import java.util.List;

public class MessageBatch {

	List<FxMessageContent> messages;

	long timestamp;

	public MessageBatch() {
		// References the hotfix Hack class when enabled
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<FxMessageContent> getMessages() {
		return messages;
	}

	public void setMessages(List<FxMessageContent> messages) {
		this.messages = messages;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
