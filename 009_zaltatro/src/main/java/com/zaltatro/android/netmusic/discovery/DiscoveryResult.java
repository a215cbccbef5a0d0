/*
 * Holds one parsed discovery page: a status, title and type plus four lists of banners, songs,
 * modules and recommendations, all as public fields filled from outside. Callers check isValid
 * before using the lists. The song entries become player KGSong objects through toSong, or through
 * toSongArray for a whole list.
 */
package com.zaltatro.android.netmusic.discovery;

import com.zaltatro.android.common.entity.KGSong;

import java.util.List;

public class DiscoveryResult {
    public int status;
    public int type;
    public String title;
    public int total;
    public List<BannerItem> banners;
    public List<DiscoverySong> songs;
    public List<ModuleItem> modules;
    public List<RecommendItem> recommends;

    /**
     * Valid only when status equals 1 and all four lists are non-null. Empty lists still pass, so
     * a status of 1 with no banners is valid.
     */
    public boolean isValid() {
        return status == 1 &&
                banners != null &&
                songs != null &&
                modules != null &&
                recommends != null;
    }

    public static class RecommendItem {
        public String name;
        public String url;
        public String desc;
        public String tag;
        public String imageUrl;
        public int type;
        public int count;
    }

    public static class ModuleItem {
        public String title;
        public String subtitle;
        public String imageUrl;
        public String url;
        public String extra;
        public int type;
        public int id;
        public int count;
        public int sortOrder;
        public List<String> tags;
    }

    public static class DiscoverySong {
        public int songId;
        public String id;
        public String coverUrl;
        public String songName;
        public String singerName;
        public String albumName;
        public String imageUrl;
        public int bitrate;
        public String hash;
        public String remark;
        public int durationSec;
        public String mvHash;
        public int mvId;
        public int fileSize;
        public boolean isFree;
        public int trackNo;
        public String genre;
        public int sourceType;
        public String sourceUrl;
        public String extraInfo;
        public String lyricsHash;

        /**
         * Copies fields into a new KGSong marked as a network song of type 1. The id and hash
         * strings, sourceUrl and the other fields not named below are not carried over.
         */
        public KGSong toSong() {
            KGSong song = new KGSong("yueku");
            song.setSongName(songName);
            song.setSingerName(singerName);
            song.setAlbumName(albumName);
            song.setSongId((long) songId);
            song.setImageUrl(imageUrl);
            song.setNetworkSong(true);
            song.setBitrate(bitrate);
            song.setCoverUrl(coverUrl);
            // The model keeps seconds and KGSong takes milliseconds, so 215 seconds becomes
            // 215000.
            song.setDuration(durationSec * 1000);
            song.setGenre(genre);
            song.setTrackNo(trackNo);
            song.setMvHash(mvHash);
            song.setMvId(mvId);
            song.setLyricsHash(lyricsHash);
            song.setFileSize(fileSize);
            song.setSourceType(sourceType);
            song.setExtraInfo(extraInfo);
            song.setRemark(remark);
            song.setType(1);
            return song;
        }

        /**
         * Returns null rather than an empty array for a null or empty list, and otherwise an array
         * of the same length converted in list order. The loop never touches the null array,
         * because an empty list runs zero iterations.
         */
        public static KGSong[] toSongArray(List<DiscoverySong> songList) {
            KGSong[] songArray = null;
            if (songList != null && songList.size() != 0) {
                songArray = new KGSong[songList.size()];
            }
            for (int i = 0; songList != null && i < songList.size(); i++) {
                songArray[i] = songList.get(i).toSong();
            }
            return songArray;
        }

    }

    public static class BannerItem {
        public String imageUrl;
        public String url;
        /**
         * Several int fields here start at -1 instead of 0, so a field that is never assigned
         * stays distinct from an explicit 0.
         */
        public int type = -1;
        public String title;
        public String subtitle;
        public int position;
        public String linkUrl;
        public String desc;
        public int group;
        public int count;
        public String tag;
        public int status;
        public int level = -1;
        public String name;
        public String cover;
        public String icon;
        public String label;
        public int order = -1;
        public String extra;
        public int flags = -1;
        public int version = -1;
    }

}
