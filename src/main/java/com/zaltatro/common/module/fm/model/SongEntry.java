package com.zaltatro.common.module.fm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The song that a station plays now, as the now-playing poll reports it: station, name, singer, lyric
 * address, where in the song the station is, and the length, size and hash per quality.
 */
public class SongEntry implements Parcelable {

    private long channelKey;
    private String songName;
    private String singer;
    private String lyricUrl;
    private long timeOffset;
    private long timeLength;
    private String hash;
    private String source;
    private final long[] timeLengths = new long[5];
    private final long[] fileSizes = new long[5];
    private final String[] hashes = new String[5];

    private static final int Q128 = 0, Q192 = 1, Q320 = 2, APE = 3, FLAC = 4;

    public SongEntry() {
    }

    /** The station that plays the song. */
    public long getChannelKey() { return channelKey; }
    public void setChannelKey(long channelKey) { this.channelKey = channelKey; }
    public String getSongName() { return songName; }
    public void setSongName(String songName) { this.songName = songName; }
    public String getSingerName() { return singer; }
    public void setSinger(String singer) { this.singer = singer; }
    public String getLyricUrl() { return lyricUrl; }
    public void setLyricUrl(String lyricUrl) { this.lyricUrl = lyricUrl; }
    public long getTimeOffset() { return timeOffset; }
    public void setTimeOffset(long timeOffset) { this.timeOffset = timeOffset; }
    public long getTimeLength() { return timeLength; }
    public void setTimeLength(long timeLength) { this.timeLength = timeLength; }
    public String getHash() { return hash; }
    public void setHash(String hash) { this.hash = hash; }
    /** Where a download of the song is said to come from (the player names the station). */
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }

    /**
     * What the song recognition shows for the song, "singer - name"; null when the poll recognised
     * no song (it gave no name).
     */
    public String getDistinguishResult() {
        if (songName == null || songName.length() == 0) {
            return null;
        }
        return singer == null || singer.length() == 0 ? songName : singer + " - " + songName;
    }

    public void setTimeLength128(long v) { timeLengths[Q128] = v; }
    public void setTimeLength192(long v) { timeLengths[Q192] = v; }
    public void setTimeLength320(long v) { timeLengths[Q320] = v; }
    public void setTimeLengthApe(long v) { timeLengths[APE] = v; }
    public void setTimeLengthFlac(long v) { timeLengths[FLAC] = v; }
    public void setFileSize128(long v) { fileSizes[Q128] = v; }
    public void setFileSize192(long v) { fileSizes[Q192] = v; }
    public void setFileSize320(long v) { fileSizes[Q320] = v; }
    public void setFileSizeApe(long v) { fileSizes[APE] = v; }
    public void setFileSizeFlac(long v) { fileSizes[FLAC] = v; }
    public void setHash128(String v) { hashes[Q128] = v; }
    public void setHash192(String v) { hashes[Q192] = v; }
    public void setHash320(String v) { hashes[Q320] = v; }
    public void setHashApe(String v) { hashes[APE] = v; }
    public void setHashFlac(String v) { hashes[FLAC] = v; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(channelKey);
        out.writeString(songName);
        out.writeString(singer);
        out.writeString(lyricUrl);
        out.writeLong(timeOffset);
        out.writeLong(timeLength);
        out.writeString(hash);
        out.writeString(source);
        out.writeLongArray(timeLengths);
        out.writeLongArray(fileSizes);
        out.writeStringArray(hashes);
    }

    public static final Parcelable.Creator<SongEntry> CREATOR = new Parcelable.Creator<SongEntry>() {
        @Override
        public SongEntry createFromParcel(Parcel in) {
            SongEntry song = new SongEntry();
            song.channelKey = in.readLong();
            song.songName = in.readString();
            song.singer = in.readString();
            song.lyricUrl = in.readString();
            song.timeOffset = in.readLong();
            song.timeLength = in.readLong();
            song.hash = in.readString();
            song.source = in.readString();
            in.readLongArray(song.timeLengths);
            in.readLongArray(song.fileSizes);
            in.readStringArray(song.hashes);
            return song;
        }

        @Override
        public SongEntry[] newArray(int size) {
            return new SongEntry[size];
        }
    };
}
