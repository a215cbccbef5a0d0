package com.zaltatro.android.common.entity;

import java.io.Serializable;

/**
 * A song in a playlist (table playlistmusic): the playlist's row id, the library song it holds,
 * when it was added and its place in the list.
 */
public class PlaylistMusic implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private int playlistId;
    private long musicId;
    private String musicHash;
    private long addTime;
    private int weight;
    private KGMusic music;

    public PlaylistMusic() {
    }

    public PlaylistMusic(KGMusic music) {
        setMusic(music);
    }

    public long getId() {
        return id;
    }

    public long getPlaylistMusicId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public long getMusicId() {
        return musicId;
    }

    public long getAudioId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public String getMusicHash() {
        return musicHash;
    }

    public String getHash() {
        return musicHash;
    }

    public void setMusicHash(String musicHash) {
        this.musicHash = musicHash;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getWeight() {
        return weight;
    }

    public int getSortWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public KGMusic getMusic() {
        return music;
    }

    public KGMusic getKGMusic() {
        return music;
    }

    public KGMusic getKgMusic() {
        return music;
    }

    public KGSong getSong() {
        return music == null ? null : music.toKGSong();
    }

    public long getLocalFileId() {
        return music instanceof KGMusicForUI ? ((KGMusicForUI) music).getLocalFileId() : 0;
    }

    public int getDownloadState() {
        return music instanceof KGMusicForUI ? ((KGMusicForUI) music).getDownloadState() : 0;
    }

    public void setMusic(KGMusic music) {
        this.music = music;
        if (music != null) {
            musicId = music.getId();
            musicHash = music.getHash();
        }
    }

    public void setPlaylistMusicId(long id) {
        this.id = id;
    }

    public void setSortWeight(int weight) {
        this.weight = weight;
    }

    /** The local file of the song (it is kept on the song as the list shows it). */
    public void setLocalFileId(long fileId) {
        if (music instanceof KGMusicForUI) {
            ((KGMusicForUI) music).setLocalFileId(fileId);
        }
    }
}
