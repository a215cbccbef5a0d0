/*
 * Runs radio channel and song requests on a HandlerThread that each instance starts in its
 * constructor. requestChannels and requestSongs post message codes 2 and 1, and the handler
 * fetches the data on that thread and reports through RadioNetworkCallback from there, not from
 * the main thread. The callback is read when a message is handled, so it must be set before that
 * happens, and release quits the thread's looper.
 */
package com.zaltatro.android.netmusic.radio;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.framework.netmusic.model.ChannelSongs;
import com.zaltatro.framework.netmusic.request.ChannelListFetcher;
import com.zaltatro.framework.netmusic.request.SongListFetcher;

import java.util.ArrayList;

public class RadioNetworkOperator {
	
	private Context context = null;
	private RadioMessageHandler handler = null;
	private ArrayList<Channel> channels = null;
	private RadioNetworkCallback callback = null;
	private String source;
	
	public RadioNetworkOperator(Context context, String source) {
		this.context = context;
		HandlerThread operatorThread = new HandlerThread("RadioNetworkOperator");
		operatorThread.start();
		handler = new RadioMessageHandler(operatorThread.getLooper());
		this.source = source;
	}
	
	/**
	 * The list is read later on the operator thread; a second call before that replaces it, and
	 * removing the pending message keeps only one request queued.
	 */
	public void requestSongs(ArrayList<Channel> channels) {
		this.channels = channels;
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}
	
	public void requestChannels() {
		handler.removeMessages(2);
		handler.sendEmptyMessage(2);
	}
	
	public void setCallback(RadioNetworkCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Stops the operator's HandlerThread; call when the operator is no longer used.
	 */
	public void release() {
		handler.getLooper().quit();
	}
	
	private class RadioMessageHandler extends Handler {
		
		public RadioMessageHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // load the songs of the given channels
				SongListFetcher channelGetSongsProtocol = new SongListFetcher(context);
				channelGetSongsProtocol.setOffsetMode(true);
				channelGetSongsProtocol.setOffsetMode(true);
				// A null or empty channel list ends the request without a callback.
				if(channels == null || channels.size() <= 0 ) break;
				ArrayList<ChannelSongs> result = channelGetSongsProtocol.fetchSongs(channels, 1, true);
				// A null or empty result is not reported, so the caller gets no callback when
				// nothing is found.
				if(result != null && result.size() > 0 && callback != null)
					callback.onSongsLoaded(result);
				break;
			case 2: // load the channel list
				ChannelListFetcher channelGetClassProtocol = new ChannelListFetcher(context);
				// This local list shadows the channels field, which is left unchanged.
				ArrayList<Channel> channels = channelGetClassProtocol.fetchChannels(true,source);
				if(channels != null && channels.size() > 0 && callback != null)
					callback.onChannelsLoaded(channels, channelGetClassProtocol.getNeedUpdate());
				break;
			}
		}
	}
	
	/**
	 * Both methods are called on the operator's background thread.
	 */
	public interface RadioNetworkCallback {
		public void onSongsLoaded(ArrayList<ChannelSongs> result);
		public void onChannelsLoaded(ArrayList<Channel> channels, boolean needUpdate);
	}
}
