package com.zaltatro.dto.sing.news;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

/**
 * Wrapper around one list; the getter returns null until the setter runs.
 */
public class MessageList {

    private List<Message> sDynamicMes;

	public MessageList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Lowercase "s" after get and set is part of the accessor names and follows the sDynamicMes
	 * field.
	 */
	public List<Message> getsDynamicMes() {
		return sDynamicMes;
	}

	public void setsDynamicMes(List<Message> sDynamicMes) {
		this.sDynamicMes = sDynamicMes;
	}
}
