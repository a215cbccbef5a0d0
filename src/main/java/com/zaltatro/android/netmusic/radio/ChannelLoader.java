package com.zaltatro.android.netmusic.radio;

import android.content.Context;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.framework.database.ChannelDatabase;
import com.zaltatro.framework.netmusic.radio.ChannelClassRepository;
import com.zaltatro.framework.netmusic.radio.RecommendChannelLoader;
import com.zaltatro.framework.netmusic.radio.entity.ChannelClass;

import java.util.ArrayList;

/**
 * What the radio list kept from earlier loads, read without the network: the channels stored in
 * the channel database, and the class list and recommended channels of the last responses cached
 * on disk. The app ships no preset channels, so presetChannels changes nothing: the stored ones are
 * read.
 */
public class ChannelLoader {

    private final Context context;
    private final String source;

    public ChannelLoader(Context context, boolean presetChannels, String source) {
        this.context = context;
        this.source = source;
    }

    /** The stored channels, each with its source; empty when none are stored. */
    public ArrayList<Channel> getCachedChannels() {
        ArrayList<Channel> channels = ChannelDatabase.getInstance().getChannels();
        for (Channel channel : channels) {
            channel.setSource(source);
        }
        return channels;
    }

    public ArrayList<ChannelClass> getCachedClassList() {
        return new ChannelClassRepository(context).readCachedChannelClasses(source);
    }

    public ArrayList<Channel> getCachedRecommendChannels() {
        return new RecommendChannelLoader(context).readCachedRecommend(source);
    }
}
