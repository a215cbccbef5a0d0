package com.zaltatro.framework.share.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A song handed to the share panel: what identifies it (hash, ids) and what is shown (names). */
public class ShareSong implements Parcelable {
    public String hash;
    public String hash320;
    public String sqHash;
    public String feeHash;
    public String mvHash;
    public String displayName;
    public String songName;
    public String trackName;
    public String singerName;
    public String artistName;
    public String albumName;
    public String fileName;
    public String extName;
    public String imageUrl;
    public String source;
    public String audioId;
    public long albumId;
    public long songId;
    public long mixId;
    public long fileId;
    public long duration;
    public long size;
    public long fileSize;
    public int bitrate;
    /** Shared from the playing screen (the panel then offers the lyric image too). */
    public boolean isPlayPageShare;

    public ShareSong() {
    }

    private ShareSong(Parcel in) {
        String[] s = in.createStringArray();
        hash = s[0]; hash320 = s[1]; sqHash = s[2]; feeHash = s[3]; mvHash = s[4];
        displayName = s[5]; songName = s[6]; trackName = s[7]; singerName = s[8]; artistName = s[9];
        albumName = s[10]; fileName = s[11]; extName = s[12]; imageUrl = s[13]; source = s[14]; audioId = s[15];
        long[] n = in.createLongArray();
        albumId = n[0]; songId = n[1]; mixId = n[2]; fileId = n[3]; duration = n[4]; size = n[5]; fileSize = n[6];
        bitrate = in.readInt();
        isPlayPageShare = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[] {hash, hash320, sqHash, feeHash, mvHash, displayName, songName, trackName,
                singerName, artistName, albumName, fileName, extName, imageUrl, source, audioId});
        dest.writeLongArray(new long[] {albumId, songId, mixId, fileId, duration, size, fileSize});
        dest.writeInt(bitrate);
        dest.writeInt(isPlayPageShare ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareSong> CREATOR = new Creator<ShareSong>() {
        @Override
        public ShareSong createFromParcel(Parcel in) {
            return new ShareSong(in);
        }

        @Override
        public ShareSong[] newArray(int size) {
            return new ShareSong[size];
        }
    };
}
