/*
 * Runs radio network requests one at a time on a private background looper and reports each result
 * through a single callback. Every public request method first removes any queued message of its
 * own kind and then posts a new one, so a burst of calls collapses to the latest pending request.
 * Inputs travel in the message's arg1, arg2 and obj, plus a bundle for channel updates. The
 * handler runs the matching protocol call synchronously and then invokes the callback, so
 * callbacks arrive on the worker thread, not on the caller's thread. Results that arrive while no
 * callback is set are dropped, and quit stops the worker.
 */
package com.zaltatro.android.netmusic.radio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.channel.entity.ChannelSongsEntity;
import com.zaltatro.framework.netmusic.channel.protocol.ChannelGetNewProtocol;
import com.zaltatro.framework.netmusic.channel.protocol.ChannelGetRecommendProtocol;
import com.zaltatro.framework.netmusic.channel.protocol.ChannelGetSongsProtocol;
import com.zaltatro.framework.netmusic.channel.protocol.ChannelUpdateProtocol;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.util.ArrayList;

public class RadioNetworkOperator
{
  /**
   * Source string passed to both the recommend and the new-channel protocol calls.
   */
  private String source;
  private Context context;
  private HandlerThread handlerThread;
  private OperatorHandler handler = null;
  private ArrayList<Channel> channels = null;
  private RadioNetworkCallback callback = null;
  /**
   * Holds the flag of the most recent updateChannels call; each request carries its own copy in
   * its message.
   */
  private boolean updateCache = true;

  /**
   * The worker thread is started before the handler is built because getLooper waits until the
   * thread's looper exists; once this returns, the operator can accept requests.
   */
  public RadioNetworkOperator(Context context, String source)
  {
    this.context = context;
    this.handlerThread = new HandlerThread("RadioNetworkOperator");
    this.handlerThread.start();
    this.handler = new OperatorHandler(this.handlerThread.getLooper());
    this.source = source;
  }

  public void requestSongs(ArrayList<Channel> channel, int currentId, int currentType)
  {
    // Only a request still waiting in the queue is dropped here; one already running completes and
    // still calls back. currentId and currentType are echoed back unchanged in onSongs.
    this.handler.removeMessages(1);
    this.handler.obtainMessage(1, currentId, currentType, channel).sendToTarget();
  }

  public void requestRecommend()
  {
    this.handler.removeMessages(3);
    this.handler.sendEmptyMessage(3);
  }

  /**
   * The cache flag is carried in the message, so each request keeps the flag it was called with.
   */
  public void updateChannels(ArrayList<Channel> channel, boolean isUpdateCache, int currentId, int currentType)
  {
    this.updateCache = isUpdateCache;
    this.handler.removeMessages(6);
    Message message = this.handler.obtainMessage(6, currentId, currentType, channel);
    Bundle data = new Bundle();
    data.putBoolean("updateCache", isUpdateCache);
    message.setData(data);
    message.sendToTarget();
  }

  public void requestNewChannels(int currentId, int currentType, int currentPage)
  {
    this.handler.removeMessages(7);
    // The page is boxed into obj because arg1 and arg2 already hold the id and type; case 7
    // unboxes it.
    this.handler.obtainMessage(7, currentId, currentType, Integer.valueOf(currentPage)).sendToTarget();
  }

  public void setCallback(RadioNetworkCallback radioNetworkCallback)
  {
    this.callback = radioNetworkCallback;
  }

  /**
   * Quitting stops the looper, so messages still queued are discarded and later requests are never
   * handled.
   */
  public void quit()
  {
    if (this.handlerThread != null)
      this.handlerThread.quit();
  }

  private class OperatorHandler extends Handler
  {
    public OperatorHandler(Looper looper)
    {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      switch (msg.what)
      {
      // songs of the given channels
      case 1:
      {
        new ArrayList<Channel>();
        // obj is the list given to requestSongs; it goes to the protocol and then back to onSongs
        // as the same reference.
        ArrayList<Channel> historyChannels = (ArrayList<Channel>) msg.obj;
        ChannelGetSongsProtocol channelGetSongsProtocol = new ChannelGetSongsProtocol(RadioNetworkOperator.this.context);
        channelGetSongsProtocol.setNeedCache(true);
        // Runs synchronously on the worker thread, so any request queued behind it waits until
        // this returns.
        ArrayList<ChannelSongsEntity> songsEntities = channelGetSongsProtocol.getSongs(historyChannels, 1, true);
        if (RadioNetworkOperator.this.callback != null)
          RadioNetworkOperator.this.callback.onSongs(historyChannels, songsEntities, msg.arg1, msg.arg2);
        break;
      }
      // recommended channels, with a realtime statistics report of the request delay
      case 3:
      {
        ChannelGetRecommendProtocol channelGetRecommendProtocol = new ChannelGetRecommendProtocol(RadioNetworkOperator.this.context);
        // One-element out-parameter: the protocol may fill slot 0 with the request timing, and if
        // it stays null no statistics are sent.
        RequestTiming[] delayArray = new RequestTiming[1];
        ArrayList<Channel> recommendChannels = channelGetRecommendProtocol.getRecommendChannels(true, RadioNetworkOperator.this.source, delayArray);
        if (RadioNetworkOperator.this.callback != null)
          RadioNetworkOperator.this.callback.onRecommendChannels(recommendChannels);
        if (delayArray[0] != null)
        {
          LogUtil.debug("jdoe", "request recommend channel: " + delayArray[0].toString());
          boolean isSuccess;
          // Success means a non-empty list, so a null list and an empty list both report result 0.
          if ((recommendChannels != null) && (recommendChannels.size() != 0))
            isSuccess = true;
          else
            isSuccess = false;
          RequestTiming delay = delayArray[0];
          StatisticsData data = new StatisticsData();
          data.setDelayInfo(delay.getRequestTime(), delay.getConnectTime(), delay.getResponseTime(), delay.getCostTime());
          data.setType(23);
          data.setResult(isSuccess ? 1 : 0);
          StatisticsManager.dispatch(new RealtimeStatisticsEvent(RadioNetworkOperator.this.context, data));
        }
        break;
      }
      case 6:
      {
        ArrayList<Channel> channels = (ArrayList<Channel>) msg.obj;
        // Reads the flag this request was posted with; the field value is used only when the
        // message lacks the key.
        boolean updateCache = msg.getData().getBoolean("updateCache", RadioNetworkOperator.this.updateCache);
        // The update protocol is skipped for a null or empty list, but the callback below still
        // fires, so listeners always hear back.
        if ((channels != null) && (channels.size() > 0))
        {
          ChannelUpdateProtocol mProtocol = new ChannelUpdateProtocol(RadioNetworkOperator.this.context, channels);
          mProtocol.update(updateCache);
        }
        if (RadioNetworkOperator.this.callback != null)
          RadioNetworkOperator.this.callback.onChannelsUpdated(channels, updateCache, msg.arg1, msg.arg2);
        break;
      }
      case 7:
      {
        int currentId = msg.arg1;
        int currentType = msg.arg2;
        // obj must be an Integer here; requestNewChannels always posts one.
        int currentPage = ((Integer) msg.obj).intValue();
        ChannelGetNewProtocol getNewChannel = new ChannelGetNewProtocol(RadioNetworkOperator.this.context);
        ArrayList<Channel> newChannels = getNewChannel.getNewChannels(RadioNetworkOperator.this.source, currentId, currentType, currentPage);
        if (RadioNetworkOperator.this.callback != null)
          RadioNetworkOperator.this.callback.onNewChannels(newChannels, currentId, currentType);
        break;
      }
      default:
        break;
      }
    }
  }

  public static abstract interface RadioNetworkCallback
  {
    public abstract void onSongs(ArrayList<Channel> channels, ArrayList<ChannelSongsEntity> songsEntities, int currentId, int currentType);

    public abstract void onChannelsUpdated(ArrayList<Channel> channels, boolean isUpdateCache, int currentId, int currentType);

    public abstract void onNewChannels(ArrayList<Channel> channels, int currentId, int currentType);

    public abstract void onRecommendChannels(ArrayList<Channel> channels);
  }
}
