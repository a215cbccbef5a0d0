package com.zaltatro.android.netmusic.discovery.recommend;

import java.util.ArrayList;
import java.util.List;

public class RecommendPlaylist implements java.io.Serializable {
    public String reasonSongName;
    public String reasonPlaylistName;
    public int reasonType;
    public int listId;
    public int userId;
    public int specialId;
    public String title;
    public int playCount;
    public int collectCount;
    public String imgUrl;
    public String songName;
    public String playlistName;
    public int type;
    public String publishTime;
    public String singerName;
    public String intro;
    public String fromHash;
}
