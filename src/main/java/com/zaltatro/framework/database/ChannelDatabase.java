package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The radio channels that the radio list has seen (table radiochannel): each channel is kept once
 * per fm id and type, whole (its fields and songs); the played ones carry their latest flag and
 * the time they were last played, for the list's "最近" class.
 */
public class ChannelDatabase {

    private static final ChannelDatabase INSTANCE = new ChannelDatabase();
    private static final String WHERE = "fm_id = ? AND fm_type = ?";

    public static ChannelDatabase getInstance() {
        return INSTANCE;
    }

    /** Stores the channel, keeping whether and when it was played. */
    public void saveChannel(Channel channel) {
        ContentValues values = new ContentValues();
        values.put("data", toBytes(channel));
        write(channel.getFmId(), channel.getFmType(), values);
    }

    /**
     * Keeps the song as the stored channel's song (the one the list shows and plays first); the
     * extra info is the channel's own, stored with it.
     */
    public void saveChannelSong(int fmId, int fmType, String extraInfo, KGSong song) {
        ArrayList<Channel> stored = query(WHERE, new String[]{String.valueOf(fmId), String.valueOf(fmType)}, null);
        if (stored.isEmpty()) {
            return;
        }
        Channel channel = stored.get(0);
        channel.getSongs().clear();
        channel.getSongs().add(song);
        saveChannel(channel);
    }

    /** Records that the channel was played now; latest 1 puts it in the played list. */
    public void saveLatestChannel(Channel channel, int latest) {
        ContentValues values = new ContentValues();
        values.put("data", toBytes(channel));
        values.put("latest", latest);
        values.put("play_time", System.currentTimeMillis());
        write(channel.getFmId(), channel.getFmType(), values);
    }

    /** The played channels, the last played first, at most 50. */
    public ArrayList<Channel> getLatestChannels() {
        return query("latest = ?", new String[]{"1"}, "play_time DESC LIMIT 50");
    }

    /** Every stored channel, in the order they were first stored. */
    public ArrayList<Channel> getChannels() {
        return query(null, null, "_id");
    }

    private static void write(int fmId, int fmType, ContentValues values) {
        String[] args = {String.valueOf(fmId), String.valueOf(fmType)};
        if (MusicDatabaseProvider.resolver().update(MusicDatabaseProvider.uri(MusicDatabaseProvider.RADIO_CHANNEL),
                values, WHERE, args) == 0) {
            values.put("fm_id", fmId);
            values.put("fm_type", fmType);
            MusicDatabaseProvider.insert(MusicDatabaseProvider.RADIO_CHANNEL, values);
        }
    }

    private static ArrayList<Channel> query(String where, String[] args, String order) {
        ArrayList<Channel> channels = new ArrayList<Channel>();
        Cursor c = MusicDatabaseProvider.resolver().query(MusicDatabaseProvider.uri(MusicDatabaseProvider.RADIO_CHANNEL),
                new String[]{"data"}, where, args, order);
        if (c == null) {
            return channels;
        }
        try {
            while (c.moveToNext()) {
                Channel channel = fromBytes(c.getBlob(0));
                if (channel != null) {
                    channels.add(channel);
                }
            }
        } finally {
            c.close();
        }
        return channels;
    }

    private static byte[] toBytes(Channel channel) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(channel);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static Channel fromBytes(byte[] data) {
        try {
            return (Channel) new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
