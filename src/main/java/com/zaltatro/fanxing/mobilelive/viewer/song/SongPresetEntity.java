package com.zaltatro.fanxing.mobilelive.viewer.song;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/** A song that the star of a mobile room has sung: the song, its singer and who asked for it. */
public class SongPresetEntity implements PtcBaseEntity {

    public long songId;
    public String songName;
    public String singerName;
    public String nickName;
    public long addTime;

    /** The same song entry (same id and time) as another page already holds. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SongPresetEntity)) {
            return false;
        }
        SongPresetEntity other = (SongPresetEntity) o;
        return songId == other.songId && addTime == other.addTime;
    }

    @Override
    public int hashCode() {
        return (int) (songId * 31 + addTime);
    }
}
