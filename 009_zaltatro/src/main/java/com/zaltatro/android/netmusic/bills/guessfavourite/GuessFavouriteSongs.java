/*
 * Builds the guess-your-favourites query from the user's local favourite playlist and fetches
 * matching songs from the server. buildSongNames picks up to 20 distinct random favourites through
 * randomIndices and joins their display names with commas. fetchSongs passes that string, a random
 * offset and a page size to GuessFavouriteFetcher. getLocalSongs decides which playlist counts as
 * the favourites.
 */
package com.zaltatro.android.netmusic.bills.guessfavourite;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.SongInfo2;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.database.PlaylistSongDao;
import com.zaltatro.framework.netmusic.bills.entity.SongListResult;
import com.zaltatro.framework.netmusic.search.GuessFavouriteFetcher;
import com.zaltatro.common.settings.CommonSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 描述：猜你喜欢功能
 */
public class GuessFavouriteSongs {

    private Context context;
    private String songSource;
    /**
     * Replaced by a fresh value from 0 to 99 at the start of each fetchSongs call.
     */
    private int randomOffset=1;

    public GuessFavouriteSongs(Context context,String songSource){
        this.context=context;
        this.songSource=songSource;
    }

    /**
     * 获取猜你喜欢列表
     *
     * @param  fileNames：获取猜你喜欢的内容
     * @param  songsSize：多少首歌曲
     * @return 获取猜你喜欢的内容列表
     */
    public ArrayList<KGSong> fetchSongs(String fileNames,int songsSize) {
        // Returns null when the fetcher returns null, reports a false status, or throws; otherwise
        // returns the server's song list, which may be empty.
        ArrayList<KGSong> list = null;
        try {
            randomOffset = (int) (Math.random() * 100);
            GuessFavouriteFetcher protocol =new GuessFavouriteFetcher(context,songSource);
            // The post-increment sends the freshly drawn value, for example 42, and leaves the
            // field at 43 until the next call draws again.
            SongListResult result = protocol.fetchFavouriteSongs(fileNames,randomOffset++,songsSize);
            if (result != null && result.getStatus() == true) {
                if (result.getRecordCount() >= 0) {
                    list= result.getSongs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<SongInfo2> getLocalSongs(){
        // Playlist id 1 is used unless the user is logged in with favourite sync enabled and a
        // playlist named by the my_favorite string, looked up with 2 as the second argument,
        // exists; in that case that playlist's id is used.
        long idLoved = 1L;
        if (AccountManager.isLoggedIn()
                && CommonSettings.getInstance().isSyncFavoriteEnabled()) {
            Playlist playlist = PlaylistDao.getPlaylist(
                    context.getString(R.string.my_favorite),
                    2);
            if (playlist != null) {
                idLoved = playlist.getId();
            }
        }
        return PlaylistSongDao.getSongs((int) idLoved, "未知来源");
    }

    /**
     * 拼接歌曲名
     */
    public String buildSongNames(){
        List<SongInfo2> tempSongs = getLocalSongs();
        String s = "";
        // Requires more than four favourites, matching the fragment's check; otherwise returns an
        // empty string.
        if(tempSongs != null && tempSongs.size() > 4){
            ArrayList<Integer> rans = randomIndices(tempSongs.size());
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0, ranSize = rans.size(); i < ranSize; i++) {
                int pos = rans.get(i);
                String displayName = tempSongs.get(pos).getSong().getDisplayName();
                // Songs with an empty display name are left out of the joined string.
                if (!TextUtils.isEmpty(displayName)) {
                    stringBuilder.append(displayName);
                    if(ranSize-1!=i)
                        stringBuilder.append(",");
                }
            }
            LogUtil.log("拼接内容:" + stringBuilder.toString());
            s = stringBuilder.toString();
        }
        return s;
    }

    /**
     * 产生随机数
     */
    private ArrayList<Integer> randomIndices(int max) {
        ArrayList<Integer> rans = new ArrayList<Integer>();
        Random ran = new Random();
        Set<Integer> set = new HashSet<Integer>();
        int[] num = new int[20];
        for (int i = 0; i < num.length; i++) {
            num[i] = ran.nextInt(max) + 1;
            set.add(num[i]);
        }

        for(Iterator<Integer> it = set.iterator(); it.hasNext();) {
            int temp = it.next();
            if( temp > 0)
                rans.add(temp-1);
            else {
                rans.add(temp);
            }
        }
        return rans;
    }

}
