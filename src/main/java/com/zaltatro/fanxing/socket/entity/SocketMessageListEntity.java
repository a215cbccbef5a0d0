/*
 * Collects SocketEntity objects in insertion order in an ArrayList.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class SocketMessageListEntity implements PtcBaseEntity
{
	private List<SocketEntity> messageList = null;

	public SocketMessageListEntity()
	{
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
		messageList = new ArrayList<SocketEntity>();
	}

	public void addSocketEntity(SocketEntity socketEntity)
	{
		// Accepts null and duplicate entries, and the ArrayList has no locking.
		messageList.add(socketEntity);
	}

	public List<SocketEntity> getMessageList()
	{
		// Returns the field itself rather than a copy, so changes the caller makes show up in this
		// entity.
		return messageList;
	}
}
