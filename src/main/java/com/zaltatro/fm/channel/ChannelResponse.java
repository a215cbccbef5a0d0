/*
 * Holds the result of one channel load: the ordered channel list, a lookup map from channel key to
 * entry, and the request timing. Success status is inherited from StatusHolder.
 */
package com.zaltatro.fm.channel;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.fm.common.StatusHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelResponse extends StatusHolder {
	/**
	 * Starts as an empty list so getChannels and getLeadingChannels work even when no load
	 * succeeded. setChannels can replace it, including with null.
	 */
	private ArrayList<RadioEntry> channels;
	/**
	 * Stays null until a loader calls setChannelMap after a successful parse.
	 */
	private HashMap<Long, RadioEntry> channelMap;
	public RequestTiming networkResult;
	
	public ChannelResponse() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		channels = new ArrayList<RadioEntry>();
	}
	
	public ArrayList<RadioEntry> getChannels() {
		return channels;
	}
	
	/**
	 * Returns a new list of the first index entries, capped at the list size. With 3 channels,
	 * index 5 gives all 3 and index 2 gives the first 2; zero or a negative index gives an empty
	 * list.
	 */
	public ArrayList<RadioEntry> getLeadingChannels(int index) {
		ArrayList<RadioEntry> leadChannels = new ArrayList<RadioEntry>();
		int leadingIndex = channels.size() > index ? index : channels.size();
		for (int i = 0; i < leadingIndex; i++) {
			leadChannels.add(channels.get(i));
		}
		
		return leadChannels;
	}
	
	public void setChannels(ArrayList<RadioEntry> channels) {
		this.channels = channels;
	}

	public void setChannelMap(HashMap<Long, RadioEntry> channelMap) {
		this.channelMap = channelMap;
	}	
}
