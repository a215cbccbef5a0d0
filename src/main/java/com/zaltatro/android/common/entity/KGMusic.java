package com.zaltatro.android.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A song row of the music library (table kgmusic): what playlists and the recent-play list
 * point at by its id.
 */
public class KGMusic implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String hash;
    private String songName;
    private String singerName;
    private String displayName;
    private long fileSize;
    private long duration;
    private String mvHash;
    private long songId;
    private String albumId;
    private String source;
    private int fromType;
    private long commentId;
    private String accompanimentHash;
    private long accompanimentTime;
    private long mvTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHash() {
        return hash;
    }

    public String getHashValue() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getSongName() {
        return songName;
    }

    public String getTrackName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    /** "singer - song" unless a display name was given. */
    public String getDisplayName() {
        if (displayName != null && displayName.length() > 0) {
            return displayName;
        }
        return singerName != null && singerName.length() > 0 ? singerName + " - " + songName : songName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getMvHash() {
        return mvHash;
    }

    public void setMvHash(String mvHash) {
        this.mvHash = mvHash;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSource(int source) {
        this.source = String.valueOf(source);
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /** The id the comments of the song are kept under: the song id, else the row id; none for a song with no hash, which the comments page asks by. */
    public long getCommentId() {
        return hash == null || hash.isEmpty() ? 0 : commentId != 0 ? commentId : (songId != 0 ? songId : id);
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setAccompanimentHash(String accompanimentHash) {
        this.accompanimentHash = accompanimentHash;
    }

    public void setAccompanimentTime(long accompanimentTime) {
        this.accompanimentTime = accompanimentTime;
    }

    public void setMvTime(long mvTime) {
        this.mvTime = mvTime;
    }

    /** The songs of a list as music entries, in their order. */
    public static KGMusic[] fromSongs(List<KGSong> songs) {
        KGMusic[] musics = new KGMusic[songs.size()];
        for (int i = 0; i < musics.length; i++) {
            musics[i] = songs.get(i).toKGMusic();
        }
        return musics;
    }

    public KGSong toKGSong() {
        KGSong song = KGSong.fromKGMusic(this);
        song.setDuration(duration);
        song.setAlbumId(albumId);
        song.setAccompanimentHash(accompanimentHash);
        song.setAccompanimentTime(accompanimentTime);
        song.setMvTime(mvTime);
        return song;
    }

    public static List<KGSong> toSongList(List<? extends KGMusic> musics) {
        List<KGSong> songs = new ArrayList<KGSong>();
        if (musics != null) {
            for (KGMusic music : musics) {
                songs.add(music.toKGSong());
            }
        }
        return songs;
    }

    private int sourceType;

    /** Where the song comes from: 0 not known yet, 1 the music service, 2 a third party. */
    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
