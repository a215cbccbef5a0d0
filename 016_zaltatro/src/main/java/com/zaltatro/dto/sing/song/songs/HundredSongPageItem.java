/*
 * Pairs one song with an upload count, as a plain holder with getters and setters and no logic.
 */
package com.zaltatro.dto.sing.song.songs;

public class HundredSongPageItem {
    private Song song;

    private int uploadCount;

    public Song getSong() {
        return song;
    }

    public void setSong(Song song) {
        this.song = song;
    }

    /** 
     * @return uploadCount 
     */
    public int getUploadCount() {
        return uploadCount;
    }

    /** 
     * @param uploadCount 要设置的 uploadCount 
     */
    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

}
