/*
 * Runs radio channel network requests on a dedicated background thread and reports results through
 * one RadioNetworkCallback. Each public load or sync method posts a message to OperatorHandler,
 * and its what code picks the request: 1 is channel songs, 3 is recommended channels, 6 is sync
 * and 7 is new channels. arg1, arg2 and obj carry the caller's values, which are handed back
 * unchanged to the callback. Posting first removes any pending message of the same kind, so only
 * the newest request of each kind waits in the queue. Callbacks run on the background thread, not
 * on the caller's thread.
 */
package com.zaltatro.android.netmusic.radio;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.model.ChannelSongs;
import com.zaltatro.framework.netmusic.radio.protocol.ChannelRecommendProtocol;
import com.zaltatro.framework.netmusic.radio.protocol.ChannelSongsProtocol;
import com.zaltatro.framework.netmusic.radio.protocol.ChannelSyncProtocol;
import com.zaltatro.framework.netmusic.radio.protocol.NewChannelProtocol;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.util.ArrayList;

public class RadioNetworkOperator {

	private Context context;
	private OperatorHandler handler = null;
	private String source;
	private ArrayList<Channel> channels = null;
	private RadioNetworkCallback callback = null;
	/**
	 * Shared between threads: syncChannels sets it on the caller's thread, and the handler thread
	 * reads it when the sync message is handled.
	 */
	private boolean isUpdateCache = true;

	public RadioNetworkOperator(Context context, String source) {
		this.context = context;
		// The thread is started before the handler is created because getLooper waits until the
		// thread's looper exists.
		HandlerThread internalHandlerThread = new HandlerThread(
				"RadioNetworkOperator");
		internalHandlerThread.start();
		handler = new OperatorHandler(internalHandlerThread.getLooper());
		this.source = source;
	}

	/**
	 * 加载指定频道的歌曲
	 */
	public void loadChannelSongs(ArrayList<Channel> channels, int mode,
			int defaultChannel) {
		// Dropping a queued request that has not started means only the newest channel list is
		// fetched. A request that is already running still finishes and calls back.
		handler.removeMessages(1);
		// mode and defaultChannel travel in arg1 and arg2, and channels travels in obj. All three
		// come back unchanged in onChannelSongs.
		handler.obtainMessage(1, mode, defaultChannel, channels).sendToTarget();
	}

	/**
	 * 加载推荐频道
	 */
	public void loadRecommendChannels() {
		handler.removeMessages(3);
		handler.sendEmptyMessage(3);
	}

	/**
	 * 同步频道
	 */
	public void syncChannels(ArrayList<Channel> channels, boolean updateAll,
			int mode, int defaultChannel) {
		this.isUpdateCache = updateAll;
		handler.removeMessages(6);
		handler.obtainMessage(6, mode, defaultChannel, channels).sendToTarget();
	}
	
	/**
	 * This int source travels in arg1 and size is boxed into obj. It is separate from the source
	 * string given to the constructor, which is also sent with the request.
	 */
	public void loadNewChannels(int source, int offset, int size) {
		handler.removeMessages(7);
		handler.obtainMessage(7, source, offset, size).sendToTarget();
	}

	/**
	 * The handler thread reads this field at the end of each request. While it is null, results
	 * are dropped.
	 */
	public void setCallback(RadioNetworkCallback callback) {
		this.callback = callback;
	}

	public interface RadioNetworkCallback {

		void onRecommendChannels(ArrayList<Channel> recommendChannels);
		
		void onNewChannels(ArrayList<Channel> newChannels, int source, int offset);

		void onChannelSongs(ArrayList<Channel> newEntities,
				ArrayList<ChannelSongs> channelSongsEntities, int mode,
				int defaultChannel);

		void onChannelsSynced(ArrayList<Channel> channelEntityArrayList,
				boolean updateAll, int mode, int defaultChannel);

	}

	private class OperatorHandler extends Handler {

		public OperatorHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6: {
				ArrayList<Channel> channelEntityArrayList = (ArrayList<Channel>) msg.obj;
				// Copied to a local so the sync and the callback see the same value even if
				// syncChannels changes the field in the meantime.
				boolean updateCache = isUpdateCache;
				// A null or empty list skips the server sync but is still reported through
				// onChannelsSynced.
				if (channelEntityArrayList != null
						&& channelEntityArrayList.size() > 0) {
					ChannelSyncProtocol mProtocol = new ChannelSyncProtocol(
							context, channelEntityArrayList);
					mProtocol.sync(updateCache);
				}
				if (callback != null) {
					callback.onChannelsSynced(channelEntityArrayList,
							updateCache, msg.arg1, msg.arg2);
				}
			}
				break;
			case 3: {
				ChannelRecommendProtocol channelGetRecommendProtocol = new ChannelRecommendProtocol(
						context);
				// A one-element array used as an out parameter. fetch may fill it with request
				// timing, and the statistics below run only when it does.
				RequestTiming[] recommendRequest = new RequestTiming[1];
				ArrayList<Channel> recommendChannels = channelGetRecommendProtocol
						.fetch(true, source, recommendRequest);
				// Listeners get the channels before the statistics are built and dispatched.
				if (callback != null) {
					callback.onRecommendChannels(recommendChannels);
				}
				if (recommendRequest[0] != null) {
					LogUtil.log("radio_rd", "request recommend channel: "
							+ recommendRequest[0].toString());
					// A null or empty list counts as failure. For example, 0 channels gives state
					// 0 and 5 channels gives state 1.
					boolean success = true;
					if (recommendChannels == null
							|| recommendChannels.size() == 0) {
						success = false;
					}
					RequestTiming delay = recommendRequest[0];
					StatisticsData data = new StatisticsData();
					data.setDelay(delay.getRequestTime(), delay.getConnectTime(),
							delay.getResponseTime(), delay.getEndTime());
					data.setType(23);
					data.setState(success ? 1 : 0);
					RealtimeStatisticsEvent statisticsSend = new RealtimeStatisticsEvent(
							context, data);
					StatisticsManager.dispatch(statisticsSend);
				}
			}
				break;
			case 1: {
				ArrayList<ChannelSongs> channelSongsEntities = new ArrayList<ChannelSongs>();
				ArrayList<Channel> newEntities = (ArrayList<Channel>) msg.obj;
				ChannelSongsProtocol channelGetSongsProtocol = new ChannelSongsProtocol(
						context);
				// The empty list created above is only a default, because fetch's return value
				// replaces it.
				channelGetSongsProtocol.setUseCache(true);

				channelSongsEntities = channelGetSongsProtocol.fetch(
						newEntities, 1, true);

				// 回调onChannelSongs
				if (callback != null) {
					callback.onChannelSongs(newEntities,
							channelSongsEntities, msg.arg1, msg.arg2);
				}
			}
				break;
			case 7: {
				// This local source is the int from loadNewChannels and shadows the field. The
				// field's string is reached through RadioNetworkOperator.this.source.
				int source = msg.arg1;
				int offset = msg.arg2;
				// The unboxing relies on obj being the Integer posted by loadNewChannels.
				int size = (Integer) msg.obj;
				NewChannelProtocol getNewChannel = new NewChannelProtocol(context);
				ArrayList<Channel> newChannels = getNewChannel.fetch(
						RadioNetworkOperator.this.source, source, offset, size);
				if (callback != null) {
					callback.onNewChannels(newChannels, source, offset);
				}
			}
				break;
			}
		}
	}

}
