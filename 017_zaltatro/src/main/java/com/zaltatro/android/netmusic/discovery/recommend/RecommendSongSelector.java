/*
 * Picks up to fifteen seed songs, each with hash, name, source type and playlist name, for the
 * recommendation request. The first 15 recent-play entries are checked first, and each is kept
 * only if its hash appears in one of the user's playlists or among local songs. The list is then
 * topped up in turn from the favourite playlist, local songs and other playlists until it holds
 * 15. addedHashes keeps the top-up stages from repeating a hash within one selectSongs call and is
 * cleared at the end of that call. The playlists consulted are of type 1 or type 2, depending on
 * whether a user id is set.
 */
package com.zaltatro.android.netmusic.discovery.recommend;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGPlaylistMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.RecentPlayEntry;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.KGMusicDao;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.database.RecentPlayDao;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.statistics.constants.StatisticsSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 生成待提交的hash
 */

public class RecommendSongSelector {

    private static RecommendSongSelector instance;
    /**
     * Application context from KGCommonApplication, used to read the localized favourite-playlist
     * name.
     */
    private Context context;
    private static String tag = "RecommendTavrel";
    /**
     * Hashes already chosen during the current selectSongs call. Because this is shared instance
     * state, selectSongs is synchronized so two calls cannot mix their hashes.
     */
    private ArrayList<String> addedHashes = new ArrayList<>();

    public static RecommendSongSelector getInstance() {
        if (instance == null) {
            instance = new RecommendSongSelector();
        }
        return instance;
    }

    private RecommendSongSelector() {
        this.context = KGCommonApplication.getContext();
    }

    /**
     * One seed song. type is one of the codes listed above getSourceType, and playlistName stays
     * null for favourites and local songs.
     */
    public static class RecommendSongInfo {
        public String hash;
        public String name;
        public int type;
        public String playlistName;
    }

    /**
     * Resolves recent-play entries to KGMusic with one batch lookup by music id, keeping the
     * entries' order. Ids with no KGMusic become null entries, which buildSongInfos skips. If the
     * recent-play list is null, the result is empty and no top-up stage runs.
     */
    public synchronized ArrayList<RecommendSongInfo> selectSongs() {
        ArrayList<RecommendSongInfo> recommondSongInfos = new ArrayList<>();
        List<RecentPlayEntry> recentPlayList = RecentPlayDao.getRecentPlays();  // 最近播放
        if (recentPlayList != null) {
            long[] musicIds = new long[recentPlayList.size()];
            int i;
            for (i = 0; i < recentPlayList.size(); i++) {
                musicIds[i] = recentPlayList.get(i).getMusicId();
            }
            Map<Long, KGMusic> musicMap = KGMusicDao.getKGMusicByIds(musicIds);
            ArrayList<KGMusic> kgMusics = new ArrayList<>();
            for (i = 0; i < recentPlayList.size(); i++) {
                KGMusic music = musicMap.get(new Long(musicIds[i]));
                kgMusics.add(music);
            }
            recommondSongInfos = buildSongInfos(kgMusics);
        }
        // Clearing here resets deduplication for the next call; the returned list already holds
        // the chosen songs.
        if (addedHashes != null && !addedHashes.isEmpty()) {
            addedHashes.clear();
        }
        return recommondSongInfos;
    }

    /**
     * Only the first 15 recent songs are checked. Each is searched in every playlist in order, and
     * the first playlist containing its hash sets the type through getSourceType. Example: with 20
     * recent plays of which 6 are found, 6 infos result and the top-up stages may add up to 9
     * more.
     */
    private ArrayList<RecommendSongInfo> buildSongInfos(ArrayList<KGMusic> kgMusics) {
        ArrayList<RecommendSongInfo> recommondSongInfos = new ArrayList<>();  // 最近播放的生成的可推荐的歌
        int recentPlaySize;
        if(kgMusics.size()>15){
            recentPlaySize = 15;
        }else {
            recentPlaySize = kgMusics.size();
        }
        ArrayList<Playlist> playlists = getAllPlaylists();
        ArrayList<KGMusicWrapper> mLocals = LocalMusicDao.getKGMusicWrapperFromLocalMusicByTime();
        for(int i =0;i<recentPlaySize;i++){
            KGMusic kgMusic = kgMusics.get(i);
            if(kgMusic!=null){
                String songName = kgMusic.getSongName();
                String songHash = kgMusic.getHash();
                RecommendSongInfo recommondSongInfo = new RecommendSongInfo();
                recommondSongInfo.type = 0;
                // Set true only when playlists exist and the last playlist checked lacked the
                // song; a match resets it and breaks. With no playlists at all it stays false, so
                // the local-song check below is skipped.
                boolean isNeedCheckDowload = false;
                if (playlists != null && playlists.size()>0) {
                    for (Playlist playlist : playlists) {
                        int playId = playlist.getId();
                        int musicId = PlaylistMusicDao.getMusicIdInPlaylist((long) playId, songHash);
                        if (musicId > 0) {
                            isNeedCheckDowload = false;
                            recommondSongInfo.hash = songHash;
                            recommondSongInfo.name = songName;
                            recommondSongInfo.playlistName = playlist.getName();
                            recommondSongInfo.type = getSourceType(playlist);
                            break;
                        } else {
                            isNeedCheckDowload = true;
                        }
                    }
                }
                if(mLocals!=null && isNeedCheckDowload){
                    int localSize = mLocals.size();
                    for(int j =0; j<localSize ; j++){
                        KGMusicWrapper localMusic = mLocals.get(j);
                        if(localMusic != null && localMusic.getHash()!=null && localMusic.getHash().equals(kgMusic.getHash())){
                            recommondSongInfo.hash = kgMusic.getHash();
                            recommondSongInfo.name = kgMusic.getSongName();
                            recommondSongInfo.type = 3;
                            break;
                        }
                    }
                }
                // type 0 means the song was found nowhere, so it is dropped. This stage adds
                // hashes without first checking addedHashes.
                if(recommondSongInfo.type != 0){
                    addedHashes.add(recommondSongInfo.hash);
                    recommondSongInfos.add(recommondSongInfo);
                }
            }
        }
        LogUtil.d(tag, "实际比对的最近播放曲数 = " + recentPlaySize + " , 可用曲数 = " + recommondSongInfos.size());
        // Each stage runs only while fewer than 15 songs are held, giving priority to favourites,
        // then local songs, then other playlists.
        if(recommondSongInfos.size()<15){
            recommondSongInfos = addFavoriteSongs(recommondSongInfos);
        }
        if(recommondSongInfos.size()<15){
            recommondSongInfos = addLocalSongs(recommondSongInfos);
        }
        if(recommondSongInfos.size()<15){
            recommondSongInfos = addPlaylistSongs(recommondSongInfos);
        }
        return recommondSongInfos;
    }

    /**
     * For a logged-in user, favourites are looked up by the localized name with type 2. Otherwise,
     * or when that lookup finds nothing, the playlist with id 1 is used. Songs are added in list
     * order as type 1, skipping hashes already chosen, until the list reaches 15.
     */
    private ArrayList<RecommendSongInfo> addFavoriteSongs(ArrayList<RecommendSongInfo> recommondSongInfos){
        RecommendSongInfo rSongInfo;
        if(recommondSongInfos.size()<15){
            LogUtil.d(tag, "getSongsFromFav()");
            Playlist playlist;
            if (UserEnvironment.isLogin()) {
                playlist = KGPlayListDao.getPlaylistByName(context.getString(R.string.kg_my_favorite),2);
            } else {
                playlist = KGPlayListDao.getPlaylistById(1L);
            }
            if(playlist==null){
                playlist = KGPlayListDao.getPlaylistById(1L);
            }
            if(playlist!=null){
                int playlistId = playlist.getId();
                List<KGPlaylistMusic> playListMusics = PlaylistMusicDao.getPlaylistMusics(playlistId, true, StatisticsSource.FAVORITE_PLAYLIST);
                for(int i = 0 ; i<playListMusics.size() ; i++){
                    KGPlaylistMusic kgPlaylistMusic = playListMusics.get(i);  // 将所有收藏歌曲都加入
                    if (!addedHashes.contains(kgPlaylistMusic.getHash())) {
                        rSongInfo =  new RecommendSongInfo();
                        rSongInfo.hash = kgPlaylistMusic.getHash();
                        if(kgPlaylistMusic.getKGMusic()!=null) {
                            rSongInfo.name = kgPlaylistMusic.getKGMusic().getSongName();
                        }
                        rSongInfo.type = 1;
                        addedHashes.add(kgPlaylistMusic.getHash());
                        recommondSongInfos.add(rSongInfo);
                    }
                    if(recommondSongInfos.size()>=15){
                        break;
                    }
                }
            }
        }
        return recommondSongInfos;
    }

    /**
     * Adds local songs in the order LocalMusicDao returns them, as type 3 with the display name.
     * Empty or already-chosen hashes are skipped, and adding stops at 15.
     */
    private ArrayList<RecommendSongInfo> addLocalSongs(ArrayList<RecommendSongInfo> recommondSongInfos) {
        RecommendSongInfo rSongInfo;
        if (recommondSongInfos.size() < 15) {
            LogUtil.d(tag, "getSongsFromLoc()");
            ArrayList<KGMusicWrapper> localMusicWras = LocalMusicDao.getKGMusicWrapperFromLocalMusicByTime();  // 本地歌曲
            if (localMusicWras != null && localMusicWras.size() > 0) {
                LogUtil.d(tag, "localKGSongs.size() = " + localMusicWras.size());
                for (KGMusicWrapper localMusicWrap : localMusicWras) {
                    if (localMusicWrap != null && ! TextUtils.isEmpty(localMusicWrap.getHash()) &&
                            !addedHashes.contains(localMusicWrap.getHash())) {
                        rSongInfo = new RecommendSongInfo();
                        rSongInfo.hash = localMusicWrap.getHash();
                        rSongInfo.name = localMusicWrap.getDisplayName();
                        rSongInfo.type = 3;
                        addedHashes.add(localMusicWrap.getHash());
                        recommondSongInfos.add(rSongInfo);
                        if (recommondSongInfos.size() >= 15) {
                            break;
                        }
                    } else if (localMusicWrap != null) {
                        // Null entries are skipped without logging.
                        LogUtil.d(tag, "localMusic [useless] : " + localMusicWrap.getDisplayName());
                    }
                }

            }
        }
        return recommondSongInfos;
    }

    /**
     * Walks every non-favourite playlist from getAllPlaylists and adds unseen hashes with that
     * playlist's name and type, returning as soon as 15 are held.
     */
    private ArrayList<RecommendSongInfo> addPlaylistSongs(ArrayList<RecommendSongInfo> recommondSongInfos){
        RecommendSongInfo rSongInfo;
        List<KGPlaylistMusic> songs;
        if(recommondSongInfos.size()<15){
            LogUtil.d(tag, "getSongsFromPlayList()");
            ArrayList<Playlist> playlists = getAllPlaylists();
            if (playlists != null && playlists.size()>0) {
                LogUtil.d(tag, "playlists.size() = " + playlists.size());
                for (Playlist playlist : playlists) {
                    if(isFavoritePlaylist(playlist)){  //跳过收藏歌单，单独处理了
                        continue;
                    } else {
                        int listId = playlist.getId();
                        LogUtil.d(tag, "playlist.name = " + playlist.getName() + "   id = " + listId);
                        songs = PlaylistMusicDao.queryPlaylistMusics(listId, "song_source");
                        if (songs != null && songs.size()>0) {
                            LogUtil.d(tag, "songs.size = " + songs.size());
                            for (KGPlaylistMusic pMusic : songs) {
                                if (!addedHashes.contains(pMusic.getHash())) {
                                    rSongInfo = new RecommendSongInfo();
                                    rSongInfo.hash = pMusic.getHash();
                                    if (pMusic.getKGMusic() != null) {
                                        rSongInfo.name = pMusic.getKGMusic().getSongName();
                                    }
                                    rSongInfo.playlistName = playlist.getName();
                                    rSongInfo.type = getSourceType(playlist);
                                    addedHashes.add(pMusic.getHash());
                                    recommondSongInfos.add(rSongInfo);
                                    if (recommondSongInfos.size() >= 15) {
                                        return recommondSongInfos;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return recommondSongInfos;
    }

    /**
     * A playlist counts as the favourite only when its name exactly equals the localized
     * kg_my_favorite string.
     */
    private boolean isFavoritePlaylist(Playlist playlist) {
        boolean isFavoritePlaylist = false;
        String fav = context.getString(R.string.kg_my_favorite);
        isFavoritePlaylist = fav.equals(playlist.getName());
        return isFavoritePlaylist;
    }

    /*
        @type:
        1: 收藏歌单
        2: 其他歌单
        3: 本地歌曲
        4: 类型为0的歌单*/

    private int getSourceType(Playlist playlist) {
        // Example: the favourite playlist gives 1 whatever its type; another playlist of type 0
        // gives 4; any other gives 2.
        int isFavoritePlaylistType = 2;
        if(isFavoritePlaylist(playlist)){
            isFavoritePlaylistType = 1;
        } else {
            int playlistType = playlist.getType();
            if(playlistType==0){
                isFavoritePlaylistType = 4;
            }
        }
        return isFavoritePlaylistType;
    }

    /**
     * A user id of 0 selects playlists of type 1 and any other id selects type 2; both
     * buildSongInfos and addPlaylistSongs get their playlists here.
     */
    private ArrayList<Playlist> getAllPlaylists() {
        ArrayList<Playlist> playlists;
        if (UserEnvironment.getUserId() == 0) {
            playlists = getLocalPlaylists();
        } else {
            playlists = getCloudPlaylists();
        }
        return playlists;
    }

    public ArrayList<Playlist> getCloudPlaylists() {
        ArrayList<Playlist> playlists = KGPlayListDao.getPlaylistsByType(2, true);

        return playlists;
    }

    private ArrayList<Playlist> getLocalPlaylists() {
        ArrayList<Playlist> playlists = KGPlayListDao.getPlaylistsByType(1, true);
        return playlists;
    }
}
