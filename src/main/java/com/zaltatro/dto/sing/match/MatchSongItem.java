package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dto.sing.song.songs.Song;

/**
 * 打擂歌曲: a song of the contest's list, with how many have sung it in the contest and how many
 * votes its contest works got (kept in a bundle when its PK page opens).
 */
public class MatchSongItem implements Parcelable {
    private Song song;
    private int songsingNum;
    private int songVoteNum;

    public Song getSong() {
        return song;
    }

    public int getSongsingNum() {
        return songsingNum;
    }

    public int getSongVoteNum() {
        return songVoteNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(song, flags);
        dest.writeInt(songsingNum);
        dest.writeInt(songVoteNum);
    }

    public static final Creator<MatchSongItem> CREATOR = new Creator<MatchSongItem>() {
        @Override
        public MatchSongItem createFromParcel(Parcel source) {
            MatchSongItem item = new MatchSongItem();
            item.song = source.readParcelable(Song.class.getClassLoader());
            item.songsingNum = source.readInt();
            item.songVoteNum = source.readInt();
            return item;
        }

        @Override
        public MatchSongItem[] newArray(int size) {
            return new MatchSongItem[size];
        }
    };
}
