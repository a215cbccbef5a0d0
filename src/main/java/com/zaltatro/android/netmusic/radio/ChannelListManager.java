package com.zaltatro.android.netmusic.radio;

import android.content.Context;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.framework.netmusic.channel.ChannelOnlineUpdater;
import com.zaltatro.framework.netmusic.model.ChannelSongs;
import com.zaltatro.framework.netmusic.radio.ChannelListLoader;
import com.zaltatro.framework.netmusic.radio.RadioSongLoader;
import com.zaltatro.framework.netmusic.radio.RecommendChannelLoader;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the radio list's channels from the server, one request after another on its own thread:
 * a class's page of channels, the recommended channels, the songs of played channels and the
 * channels' listener counts. Each result goes to the listener, on that thread.
 */
public class ChannelListManager {

    public interface ChannelDataListener {
        void onChannelSongsLoaded(ArrayList<Channel> channels, ArrayList<ChannelSongs> channelSongs,
                int currentFmId, int currentFmType);

        void onClassChannelsLoaded(ArrayList<Channel> channels, int currentFmId, int currentFmType);

        void onRecommendChannelsLoaded(ArrayList<Channel> channels);

        void onChannelDetailsLoaded(ArrayList<Channel> channels, boolean isUpdate, int currentFmId, int currentFmType);
    }

    private final Context context;
    private final String source;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private ChannelDataListener listener;

    public ChannelListManager(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    public void setChannelDataListener(ChannelDataListener listener) {
        this.listener = listener;
    }

    /** The class's page of channels (20 a page, each with its first song). */
    public void loadClassChannels(final int classId, final int classType, final int page) {
        worker.execute(new Runnable() {
            public void run() {
                ArrayList<Channel> channels = new ChannelListLoader(context).requestChannels(source, classId, classType, page);
                listener.onClassChannelsLoaded(channels, classId, classType);
            }
        });
    }

    public void loadRecommendChannels() {
        worker.execute(new Runnable() {
            public void run() {
                ArrayList<Channel> channels = new RecommendChannelLoader(context).requestRecommend(true, source,
                        new RequestTiming[1]);
                listener.onRecommendChannelsLoaded(channels);
            }
        });
    }

    /** A song for each of the channels (the played ones, whose songs were not kept). */
    public void loadChannelSongs(final ArrayList<Channel> channels, final int currentFmId, final int currentFmType) {
        worker.execute(new Runnable() {
            public void run() {
                ArrayList<ChannelSongs> songs = new RadioSongLoader(context).loadRadioSongs(channels, 1, false);
                listener.onChannelSongsLoaded(channels, songs, currentFmId, currentFmType);
            }
        });
    }

    /** Fills in the channels' listener counts; a failed request leaves the list empty. */
    public void loadChannelDetails(final ArrayList<Channel> channels, final boolean isUpdate, final int currentFmId,
            final int currentFmType) {
        worker.execute(new Runnable() {
            public void run() {
                new ChannelOnlineUpdater(context, channels).refresh(isUpdate);
                listener.onChannelDetailsLoaded(channels, isUpdate, currentFmId, currentFmType);
            }
        });
    }
}
