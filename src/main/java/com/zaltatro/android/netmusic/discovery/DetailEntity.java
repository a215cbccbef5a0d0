package com.zaltatro.android.netmusic.discovery;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.selectedtopics.SelectedTopicEntity;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend page of the online library as the server answers it: the entries and banners, operations,
 * recommendations, new songs and albums, playlists, custom lists, videos and topics, each list item one nested
 * class. RecDetailCache fills it from the answer (or its cached copy); the page and its adapters read it.
 */
public class DetailEntity {

    public int status;
    public int errorCode;
    public String error;
    public int timestamp;
    public ArrayList<OperationItem> operations;
    public ArrayList<Recommend> recommends;
    public ArrayList<NewSongModel> songs;
    public ArrayList<PlaylistItem> playlists;
    public ArrayList<NewAlbumModel> albums;
    public ArrayList<CustomSpecial> customSpecials;
    public ArrayList<MvListItem> videoLists;
    public ArrayList<SelectedTopicEntity> topics;
    public RequestTiming requestTiming;
    public ArrayList<EntryItem> entries;

    public void setRequestTiming(RequestTiming requestTiming) {
        this.requestTiming = requestTiming;
    }

    public RequestTiming getTiming() {
        return requestTiming;
    }

    /** An answer whose status is 1. */
    public boolean isValid() {
        return status == 1;
    }

    public static class CustomSpecial {
        public int id;
        public String title;
        public String icon;
        public ArrayList<PlaylistItem> playlists;
    }

    public static class EntryItem {
        public int type;
        public PlaylistItem playlist;
        public RankItem rank;
        public WebItem web;
        public String title;
        public FmItem fm;
        public TagClassItem tag;
        public String imageUrl;
    }

    public static class FmItem {
        public int id;
        public int type;
        public String imageUrl;
        public String name;
    }

    public static class MvItem {
        public int type;
        public String mvHash;
        public int target;
        public int mvId;
        public String name;
        public String img;
        public String remark;
        public String singer;
        public String desc;
    }

    public static class MvListItem {
        public int id;
        public String title;
        public String cate;
        public String desc;
        public String publicTime;
        public String mobileBanner;
        public int hotNum;
    }

    public static class NewAlbumModel {
        public String albumName;
        public String imgUrl;
        public String publishTime;
        public int singerId;
        public String singerName;
        public int albumId;
        public String intro;
        public int privilege;
        public String title;
        public String time;
        public String singer;
        public String description;
        public String imageUrl;
    }

    public static class NewCountModel {
    }

    public static class NewMoreModel {
    }

    public static class NewSongModel {
        public String source;
        public String playSourceTag;
        public String intro;
        public String songName;
        public String singerImgUrl;
        public String singerName;
        public String fileName;
        public int fileSize;
        public String hash;
        public int bitrate;
        public String extName;
        public int duration;
        public String mvHash;
        public int m4aFileSize;
        public String hash320;
        public int fileSize320;
        public String sqHash;
        public int sqFileSize;
        public int feeType;
        public String addTime;
        public boolean isFirst;
        public String imgUrl;
        public int privilege;
        public int hqPrivilege;
        public int sqPrivilege;

        public void setPrivileges(int privilege, int hqPrivilege, int sqPrivilege) {
            this.privilege = privilege;
            this.hqPrivilege = hqPrivilege;
            this.sqPrivilege = sqPrivilege;
        }

        /** The song to play: its files (hashes and sizes of each quality), names, fee type and privileges. */
        public KGSong getSong() {
            KGSong song = new KGSong(source);
            song.setDisplayName(fileName);
            song.setSingerName(singerName);
            song.setHash(hash);
            song.setSize(fileSize);
            song.setBitrate(bitrate);
            song.setDuration(duration);
            song.setMvHash(mvHash);
            song.setM4aSize(m4aFileSize);
            song.setHash320(hash320);
            song.setSize320(fileSize320);
            song.setSqHash(sqHash);
            song.setSqSize(sqFileSize);
            song.setFeeType(feeType);
            song.setPrivileges(privilege, hqPrivilege, sqPrivilege);
            return song;
        }
    }

    public static class NewTimeModel {
    }

    public static class OperationItem {
        public int type;
        public NewSongModel songItem;
        public NewAlbumModel albumItem;
        public PlaylistItem playlistItem;
        public FmItem radioItem;
        public RankItem rankItem;
        public SingerItem singer;
        public String title;
        public String imageUrl;
        public SingerItem artistItem;
        public SelectedTopicEntity topicItem;
        public MvListItem videoItem;
        public WebItem eventItem;
        public int id;
        public String description;
        public int online;
        public MvItem mv;
        public TagClassItem tag;
    }

    public static class PlaylistItem {
        public String name;
        public int listId;
        public int userId;
        public int specialId;
        public int playCount;
        public int collectCount;
        public boolean hasSubType;
        public int subType;
        public String category;
        public String publishTime;
        public String singerName;
        public String intro;
        public int songCount;
        public String imageUrl;
        public boolean isCustom;
        public int customIndex;
        public ArrayList<String> songNames;
        public String titleName;
        public String tag;
        public String text;
        public Stats stats;
    }

    public static class RankItem {
        public String name;
        public int id;
        public int type;
        public String listImageUrl;
        public String detailImageUrl;
        public String intro;
    }

    public static class Recommend {
        public String title;
        public String imgUrl;
        public int type;
        public int id;
        public int online;
        public PlaylistItem playlist;
        public NewAlbumModel album;
        public RankItem rank;
        public FmItem fm;
        public TagClassItem tag;
    }

    public static class SingerItem {
        public String name;
        public int singerId;
        public int songCount;
        public int albumCount;
        public int mvCount;
        public String imageUrl;

        public SingerInfo getSingerInfo() {
            SingerInfo info = new SingerInfo();
            info.singerId = singerId;
            info.singerName = name;
            info.imgUrl = imageUrl;
            info.songCount = songCount;
            info.albumCount = albumCount;
            info.mvCount = mvCount;
            return info;
        }
    }

    public static class Stats {
        public int count;
    }

    public static class TagClassItem {
        public String name;
        public int songTag;
        public int type;
        public int id;
        public String bannerUrl;
        public int specialTag;
        public int albumTag;
        public String imageUrl;
        public int hasChild;
        public int isNew;
    }

    public static class WebItem {
        public String url;
        public String title;
    }
}
