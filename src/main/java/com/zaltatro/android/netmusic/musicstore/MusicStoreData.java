package com.zaltatro.android.netmusic.musicstore;

import java.util.ArrayList;
import java.util.List;

public class MusicStoreData {

    public static class AlbumItem {
        public String imageUrl;
        public String albumName;
        public String singerName;
        public int albumId;
        public String description;
        public int singerId;
        public String purchaseState;
        public int songCount;
        public String intro;
        public String imgUrl;
        public String buyState;
        // TODO toSingerAlbum(): singerAlbums.add(albums.get(i).toSingerAlbum());
    }

    public static class BannerItem {
        public String imageUrl;
    }
}
