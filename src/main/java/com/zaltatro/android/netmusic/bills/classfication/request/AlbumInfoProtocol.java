package com.zaltatro.android.netmusic.bills.classfication.request;

import android.content.Context;

import com.zaltatro.framework.netmusic.bills.album.AlbumInfoLoader;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

/** An album's page header (its intro, picture and singer), from the album-info request. */
public class AlbumInfoProtocol {

    /** The header of a list page: the album's intro as title (the page's intro line), its singer as the list's owner. */
    public static class AlbumInfoResult {
        public String createUserName;
        public String title;
        public String imageUrl;
        public String tags;
        public int listId;
        public int userId;
        public int type;
    }

    private final Context context;

    public AlbumInfoProtocol(Context context) {
        this.context = context;
    }

    /** Null when the album's info did not come. */
    public AlbumInfoResult loadAlbumInfo(int albumId) {
        SingerAlbum album = new AlbumInfoLoader(context).loadAlbum(albumId);
        if (album == null) {
            return null;
        }
        AlbumInfoResult result = new AlbumInfoResult();
        result.createUserName = album.getSingerName();
        result.title = album.getIntro();
        result.imageUrl = album.getImgUrl();
        result.listId = (int) album.getAlbumId();
        result.userId = album.getSingerId();
        return result;
    }
}
