/*
 * Builds guessed-favourite recommendations from the user's local favourites playlist.
 * buildSongNames reads that playlist, picks up to 20 distinct random entries and joins their
 * display names with commas. fetchSongs sends that string to GuessFavouriteProtocol with a random
 * page and keeps the request timing for getRequestInfo. The fragment calls buildSongNames, then
 * fetchSongs, then getRequestInfo.
 */
package com.zaltatro.android.netmusic.bills.guessfavourite;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.netmusic.bills.entity.FileSearchResult;
import com.zaltatro.framework.netmusic.search.GuessFavouriteProtocol;
import com.zaltatro.common.settings.CommonSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class GuessFavouriteSource {

    private Context context;
    private String songSource;
    /**
     * Reset to a random value from 0 to 99 at the start of every fetch, so repeated calls with the
     * same names request different pages.
     */
    private int page = 1;
    private RequestTiming requestInfo;
    public GuessFavouriteSource(Context context, String songSource) {
        this.context = context;
        this.songSource = songSource;
    }

    /**
     * Returns null when the request throws, is not successful, or reports a negative total;
     * otherwise it returns the result's songs.
     */
    public ArrayList<KGSong> fetchSongs(String fileNames, int size) {
        ArrayList<KGSong> list = null;
        try {
            page = (int) (Math.random() * 100);
            GuessFavouriteProtocol protocol = new GuessFavouriteProtocol(context, songSource);
            FileSearchResult result = protocol.requestGuessFavourite(fileNames, page++, size);
            // Set only when the request did not throw; after an exception the previous timing
            // remains.
            requestInfo = protocol.getNetClient();
            if (result != null && result.isSuccess() && result.getTotal() >= 0) {
                list = result.getSongs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public RequestTiming getRequestInfo() {
        return requestInfo;
    }

    public List<PlaylistMusic> getLocalPlaylistSongs() {
        // Playlist id 1 is used unless the user is logged in with cloud sync enabled and a
        // playlist named by the my_favourite string is found; in that case that playlist's id is
        // used.
        long playlistId = 1;
        if (UserEnvironment.isLoggedIn() && CommonSettings.getInstance().isCloudSyncEnabled()) {
            Playlist p = KGPlayListDao.getPlaylistByName(context.getString(R.string.my_favourite), 2);
            if (p != null) {
                playlistId = p.getId();
            }
        }
        return PlaylistMusicDao.getPlaylistMusics((int) playlistId, "未知来源");
    }

    public String buildSongNames() {

        String tempString = "";
        //本地喜欢歌单大于4首时,随机取歌曲
        List<PlaylistMusic> tempSongs = getLocalPlaylistSongs();
        // Needs more than four songs. Otherwise the empty string is returned, which the fragment
        // treats as nothing to request.
        if (tempSongs != null && (tempSongs.size() > 4)) {
            //随机取20次,重复的下标只保留一个(下标范围为0到歌曲数-1)
            ArrayList<Integer> rans = pickRandomIndices(tempSongs.size());
            StringBuilder sb = new StringBuilder();
            // Indices are distinct, so no song name appears twice in the result.
            for (int i = 0, k = rans.size(); i < k; i++) {
                int pos = rans.get(i);
                PlaylistMusic song = tempSongs.get(pos);
                // Empty display names are skipped. For example, picked songs named A, B and C give
                // "A,B,C".
                String fullName = song.getSong().getDisplayName();
                if (!TextUtils.isEmpty(fullName)) {
                    sb.append(fullName);
                    if ((k - 1) != i) {
                        sb.append(",");
                    }
                }
            }

            LogUtil.debug("拼接内容:" + sb.toString());

            tempString = sb.toString();
        }
        return tempString;
    }

    /**
     * Draws 20 values in 1..size, keeps the distinct ones in a HashSet, then shifts each down by
     * one. This yields between 1 and min(20, size) distinct indices in 0..size-1, in set iteration
     * order. For example, with size 5, draws 3, 1, 3, 5 give the set {1,3,5} and the indices 0, 2,
     * 4. size must be positive for nextInt.
     */
    private ArrayList<Integer> pickRandomIndices(int size) {

        ArrayList<Integer> rans = new ArrayList<>();

        Random ran = new Random();
        Set<Integer> set = new HashSet<Integer>();
        int[] num = new int[20];
        for (int i = 0; i < num.length; i++) {
            int m = ran.nextInt(size) + 1;
            num[i] = m;
            set.add(m);
        }

        Iterator<Integer> it = set.iterator();
        while (it.hasNext()) {
            int temp = it.next();
            // Every drawn value is at least 1, so this branch always runs and maps the value to a
            // zero-based index.
            if (temp > 0) {
                temp = temp - 1;
            }
            rans.add(temp);
        }
        return rans;
    }

}
