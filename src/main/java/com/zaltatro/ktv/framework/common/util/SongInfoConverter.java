/*
 * Copies song data between the app's SongInfo and the other song types it meets: Songs.Song,
 * SongInfo2, LocalSongInfo, the server Song and search rows, plus SongInfo back to Song. Each
 * converter is a plain field-by-field copy that returns null for null input. The sources differ in
 * which fields they carry, and fields a converter does not set keep SongInfo's defaults.
 * toSong(AccSearchSongItem) chains the two directions, so only the fields the search row sets
 * reach the resulting Song.
 */
package com.zaltatro.ktv.framework.common.util;

import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongItem;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.song.model.SongInfo2;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.proto.sing.song.Songs;

/**
 * 类名称：SongInfoConverter.java <br>
 * 类描述：对象转换类 <br>
 */
public class SongInfoConverter {

    /**
     * Sets krcId and fromType as well as the shared fields; accKey, suitHash, composeHash, scid,
     * albumURL, sourceType, hasPitch and bit rate are not set and keep SongInfo's defaults.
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
    
    /**
     * Song time becomes playTime, and ids and song time are narrowed with an (int) cast; krcId and
     * fromType are not copied, unlike in the LocalSongInfo converter.
     */
    public static SongInfo toSongInfo(SongInfo2 song){
        SongInfo mSongInfo = null;
        if(song == null){
            return mSongInfo;
        }
        mSongInfo = new SongInfo();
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
        mSongInfo.setFileSize(song.getFileSize());
        return mSongInfo;
    }
    
    /** A local recording's song, for its upload and its re-recording. */
    public static SongInfo toSongInfo(LocalSongInfo song) {
        if (song == null) {
            return null;
        }
        // The same copy as the SongInfo2 converter plus fromType, with the same (int) casts on
        // songId, singerId and song time.
        SongInfo mSongInfo = new SongInfo();
        mSongInfo.setSongId((int) song.getSongId());
        mSongInfo.setSongName(song.getSongName());
        mSongInfo.setSingerId((int) song.getSingerId());
        mSongInfo.setSingerName(song.getSingerName());
        mSongInfo.setHashKey(song.getHashKey());
        mSongInfo.setPlayTime((int) song.getSongTime());
        mSongInfo.setIsAccompany(song.getIsAccompany());
        mSongInfo.setHasOriginal(song.getHasOriginal());
        mSongInfo.setHasScore(song.getHasScore());
        mSongInfo.setIsFavorite(song.getIsFavorite());
        mSongInfo.setSingerImg(song.getSingerImg());
        mSongInfo.setFileSize(song.getFileSize());
        mSongInfo.setFromType(song.getFromType());
        return mSongInfo;
    }

    /** The server's song (JSON): every field the record and download screens read. */
    public static SongInfo toSongInfo(Song song) {
        if (song == null) {
            return null;
        }
        // Bit rate and isHQ are not copied here, although toSong(SongInfo) sets them on Song, so a
        // Song to SongInfo to Song round trip replaces those two with SongInfo's defaults.
        SongInfo info = new SongInfo();
        info.setSongId(song.getSongId());
        info.setSongName(song.getSongName());
        info.setSingerId(song.getSingerId());
        info.setSingerName(song.getSingerName());
        info.setSingerImg(song.getSingerImg());
        info.setHashKey(song.getHashKey());
        info.setAccKey(song.getAccKey());
        info.setSuitHash(song.getSuitHash());
        info.setComposeHash(song.getComposeHash());
        info.setKrcId(song.getKrcId());
        info.setScid(song.getScid());
        info.setAlbumURL(song.getAlbumURL());
        info.setFileSize(song.getFileSize());
        info.setPlayTime(song.getPlayTime());
        info.setFromType(song.getFromType());
        info.setSourceType(song.getSourceType());
        info.setHasOriginal(song.getHasOriginal());
        info.setHasPitch(song.getHasPitch());
        info.setHasScore(song.getHasScore());
        info.setIsAccompany(song.getIsAccompany());
        info.setIsFavorite(song.getIsFavorite());
        return info;
    }

    /** A downloaded song as the song page takes it (SongDetailFragment's arguments). */
    public static Song toSong(SongInfo info) {
        if (info == null) {
            return null;
        }
        // Writes bit rate and isHQ in addition to the fields toSongInfo(Song) reads, taking
        // whatever values the SongInfo holds.
        Song song = new Song();
        song.setSongId(info.getSongId());
        song.setSongName(info.getSongName());
        song.setSingerId(info.getSingerId());
        song.setSingerName(info.getSingerName());
        song.setSingerImg(info.getSingerImg());
        song.setHashKey(info.getHashKey());
        song.setAccKey(info.getAccKey());
        song.setSuitHash(info.getSuitHash());
        song.setComposeHash(info.getComposeHash());
        song.setKrcId(info.getKrcId());
        song.setScid(info.getScid());
        song.setAlbumURL(info.getAlbumURL());
        song.setFileSize(info.getFileSize());
        song.setPlayTime(info.getPlayTime());
        song.setFromType(info.getFromType());
        song.setSourceType(info.getSourceType());
        song.setHasOriginal(info.getHasOriginal());
        song.setHasPitch(info.getHasPitch());
        song.setHasScore(info.getHasScore());
        song.setIsAccompany(info.getIsAccompany());
        song.setIsFavorite(info.getIsFavorite());
        song.setBitRate(info.getBitRate());
        song.setIsHQ(info.getIsHQ());
        return song;
    }

    /** A row of the song search; a row whose source is not the accompaniment library is a P2P song. */
    public static SongInfo toSongInfo(AccSearchSongItem song) {
        if (song == null) {
            return null;
        }
        // Sets the hashes, krcId, scid, album url, source type, pitch flag and bit rate, but not
        // the singer image, accKey, fromType or the original, score, accompany, favourite and HQ
        // flags, which keep SongInfo's defaults.
        SongInfo info = new SongInfo();
        info.setSongId(song.getId());
        info.setSongName(song.getSongName());
        info.setSingerId(song.getSingerId());
        info.setSingerName(song.getSingerName());
        info.setHashKey(song.getHashKey());
        info.setSuitHash(song.getSuitHash());
        info.setComposeHash(song.getComposeHash());
        info.setKrcId(song.getKrcId());
        info.setScid(song.getScid());
        info.setAlbumURL(song.getAlbumURL());
        info.setFileSize(song.getFileSize());
        info.setPlayTime(song.getPlayTime());
        info.setSourceType(song.getSourceType());
        info.setHasPitch(song.getHasPitch());
        info.setBitRate(song.getBitRate());
        return info;
    }

    /**
     * A null item gives null, because toSongInfo returns null and toSong passes null through;
     * fields the search row lacks reach the Song as SongInfo's defaults.
     */
    public static Song toSong(AccSearchSongItem item) {
        return toSong(toSongInfo(item));
    }
}
