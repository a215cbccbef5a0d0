package com.zaltatro.android.netmusic.musicstore;

import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

import java.util.ArrayList;
import java.util.List;

public class MusicStoreData {

    public ArrayList<MusicStorePay> pays;
    public ArrayList<AlbumItem> albums;
    public ArrayList<BannerItem> banners;
    public ArrayList<MusicStoreSinger> singers;
    public ArrayList<SongItem> songs;

    public static class AlbumItem {
        public String imageUrl;
        public String albumName;
        public String singerName;
        public int albumId;
        public String description;
        public int singerId;
        /** Bought (1) or not (0), from the purchase query. */
        public int purchaseState;
        public int songCount;
        public String intro;
        public String imgUrl;
        public String company;
        public int discountPrice;
        public int isVipBuy;
        public String language;
        public int price;
        public String publishTime;
        public int quality;
        public int privilege;

        /** The album as the singer and fees pages know it. */
        public SingerAlbum toSingerAlbum() {
            SingerAlbum album = new SingerAlbum();
            album.setAlbumId(albumId);
            album.setAlbumName(albumName);
            album.setPrivilege(privilege);
            album.songCount = songCount;
            return album;
        }
    }

    public static class BannerItem {
        public String imageUrl;
        public String extra;
        public String title;
        public int type;
    }

    public static class MusicStorePay {
        public String title;
        public String imgUrl;
    }

    public static class MusicStoreSinger {
        public String img;
        public String img330;
        public int singerId;
        public String singerName;
    }

    public static class SongItem {
        public int bitrateApe, bitrateFlac;
        public String extName, fileName, img;
        public int filesize128, filesize192, filesize320, filesizeApe, filesizeFlac;
        public String hash128, hash192, hash320, hashApe, hashFlac;
        public int isFileHead, scid, singerId, songId, level;
        public int timelength128, timelength192, timelength320, timelengthApe, timelengthFlac;
        public int privilege, privilege320, sqprivilege;

        public void setPrivileges(int privilege, int privilege320, int sqprivilege) {
            this.privilege = privilege;
            this.privilege320 = privilege320;
            this.sqprivilege = sqprivilege;
        }
    }
}
