package com.zaltatro.ktv.framework.common.util;

import com.zaltatro.ktv.android.song.model.SongInfo2;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.proto.sing.song.Songs;

/**
 * 类名称：SongInfoConverter.java <br>
 * 类描述：对象转换类 <br>
 */
public class SongInfoConverter {

    /**
     * Returns null for null input. Copies every field, including krcId and fromType.
     */
    public static SongInfo toSongInfo(Songs.Song song){
        SongInfo mSongInfo = null;
        if(song == null){
            return mSongInfo;
        }
        mSongInfo = new SongInfo();
        mSongInfo.setSongId(song.getSongId());
        mSongInfo.setSongName(song.getSongName());
        mSongInfo.setSingerId(song.getSingerId());
        mSongInfo.setSingerName(song.getSingerName());
        mSongInfo.setHashKey(song.getHashKey());
        mSongInfo.setPlayTime(song.getPlayTime());
        mSongInfo.setIsAccompany(song.getIsAccompany());
        mSongInfo.setHasOriginal(song.getHasOriginal());
        mSongInfo.setHasScore(song.getHasScore());
        mSongInfo.setIsFavorite(song.getIsFavorite());
        mSongInfo.setSingerImg(song.getSingerImg());
        mSongInfo.setFileSize(song.getFileSize());
        
        mSongInfo.setKrcId(song.getKrcId());
        mSongInfo.setFromType(song.getFromType());
        return mSongInfo;
    }
    
    public static SongInfo toSongInfo(SongInfo2 song){
        SongInfo mSongInfo = null;
        if(song == null){
            return mSongInfo;
        }
        mSongInfo = new SongInfo();
        // Casts narrow the ids and song time to int; values above Integer.MAX_VALUE wrap.
        mSongInfo.setSongId((int) song.getSongId());
        mSongInfo.setSongName(song.getSongName());
        mSongInfo.setSingerId((int) song.getSingerId());
        mSongInfo.setSingerName(song.getSingerName());
        mSongInfo.setHashKey(song.getHashKey());
        mSongInfo.setPlayTime((int)song.getSongTime());
        mSongInfo.setIsAccompany(song.getIsAccompany());
        mSongInfo.setHasOriginal(song.getHasOriginal());
        mSongInfo.setHasScore(song.getHasScore());
        mSongInfo.setIsFavorite(song.getIsFavorite());
        mSongInfo.setSingerImg(song.getSingerImg());
        // krcId and fromType are not copied, so they keep SongInfo defaults.
        mSongInfo.setFileSize(song.getFileSize());
        return mSongInfo;
    }
    
}
