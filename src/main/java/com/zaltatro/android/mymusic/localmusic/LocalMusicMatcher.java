/*
 * Matches local songs to albums on a background thread. startCheck loads local music that has
 * files, takes a name for each, resets stale failed matches and album ids whose album row is
 * missing, then queues every name whose album id is 0. Queued names get album id 0 in the database
 * and are sent in batches of up to 45 to ClassificationLoader. Each reply stores album ids, or -1
 * plus a match time on failure, inserts missing albums, refreshes album audio counts and submits a
 * statistics task. The static isChecking and stopped flags are shared by all instances.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.common.entity.FolderInfo2;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.mymusic.localmusic.protocol.ClassificationLoader;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.database.AlbumDao;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.statistics.kpi.LocalMatchStatisticsTask;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicMatcher {

    private ArrayList<LocalMusic> localMusics;
    /**
     * Static, so one check at a time runs across all instances; the worker thread clears it when
     * done.
     */
    private static boolean isChecking = false;
    private static boolean stopped = false;
    private Callback callback;

    public LocalMusicMatcher(Callback l) {
        callback = l;
    }

    /**
     * Returns at once; the work runs on a new thread, so callback.onUpdate is called from that
     * thread, not the caller's.
     */
    public void startCheck() {
        if (isChecking)
            return;
        isChecking = true;
        stopped = false;
        new Thread() {

            @Override
            public void run() {
                LogUtil.e("TIMON", "startCheck--->");
                localMusics = LocalMusicDao.getLocalMusicWithFile();

                ArrayList<String> needMarchMusicNames = new ArrayList<String>();
                if (localMusics != null) {
                    for (LocalMusic localMusic : localMusics) {

                        String name;
                        // The song name is preferred over the display name; entries with no name
                        // are skipped and never checked or matched.
                        if (localMusic.getKGSong() != null) {
                            name = localMusic.getKGSong().getSongName();
                        } else {
                            name = localMusic.getDisplayName();
                        }
                        if (TextUtils.isEmpty(name))
                            continue;
                        // Must run before the album id test, because it may set the in-memory
                        // album id to 0 and so queue the song.
                        checkExpired(localMusic);
                        if (localMusic.getAlbumId() == 0) {
                            needMarchMusicNames.add(name);
                        }

                    }
                }
                if (needMarchMusicNames.size() > 0) {
                    for (int i = 0; i < needMarchMusicNames.size(); i++) {
                        // Updates by name, so every row sharing that name gets album id 0 before
                        // matching.
                        resetAlbumId(needMarchMusicNames.get(i));
                    }
                    matchNames(needMarchMusicNames);
                }

                isChecking = false;

            }

        }.start();

    }

    private void resetAlbumId(String name) {
        LocalMusicDao.updateMusicAlbumId(name, 0);
    }

    private void checkExpired(LocalMusic local) {
        if (local.getAlbumId() == -1) {
            //匹配失败
            if ((System.currentTimeMillis() - local.getAlbumMatchTime()) / 1000 / 60 / 60 / 24 >= 30) {
                local.setAlbumId(0);
            }
        } else {
            // Any id other than -1 whose album row is missing is set to 0 and rematched.
            FolderInfo2 album = AlbumDao.getAlbum(local.getAlbumId());
            if (album == null) {
                //没有专辑数据，仍然会走matchNames
                local.setAlbumId(0);
            }
        }
    }

    private void matchNames(List<String> list) {
        boolean update = true;
        int individualRequestCount = 45;
        List<String> names = list;
        int totalSize = names.size();
        while (update && !stopped) {
            LogUtil.e("TIMON", "totalSize:" + totalSize);
            // Quotient and remainder are both zero only when totalSize is 0, so the loop ends once
            // names is empty.
            if (totalSize / individualRequestCount <= 0 && totalSize % individualRequestCount <= 0)
                break;
            List<String> subNames = new ArrayList<String>();
            // With 100 names the batches hold 45, 45 and 10. Each batch takes at most 45 entries
            // and holds each name once.
            if (totalSize / individualRequestCount > 0) {
                for (int j = 0; j < names.size(); ++j) {
                    if (j < individualRequestCount) {
                        if (!subNames.contains(names.get(j))) {
                            subNames.add(names.get(j));
                        }
                    } else {
                        break;
                    }
                }
            } else {
                for (int j = 0; j < names.size(); ++j) {
                    if (!subNames.contains(names.get(j))) {
                        subNames.add(names.get(j));
                    }
                }
            }
            // A null reply still drops the batch from names below, so those songs keep album id 0
            // until the next check.
            List<FolderInfo2> data = fetchClassifications(subNames);
            if (data != null) {
                applyClassifications(data);
                if (callback != null) {
                    callback.onUpdate();
                }
            }
            // removeAll drops every copy of each batch name, and names is the caller's list, so
            // that list is emptied too.
            names.removeAll(subNames);

            totalSize = names.size();
        }

    }

    private List<FolderInfo2> fetchClassifications(List<String> list) {
        List<FolderInfo2> results = null;
        LogUtil.e("TIMON", "names.size():" + list.size());
        if (list != null && list.size() > 0) {
            ClassificationLoader protocol = new ClassificationLoader(KGCommonApplication.getContext(), list);
            results = protocol.request();
        }
        return results;
    }

    private void applyClassifications(List<FolderInfo2> list) {
        if (list != null && list.size() > 0) {
            int total = list.size();
            int match = 0;
            for (FolderInfo2 songClassification : list) {
                // Match state 0 stores -1 with the current time, which checkExpired later reads to
                // retry after 30 days.
                if (songClassification.getMatchState() == 0) {
                    LocalMusicDao.updateMusicAlbumId(songClassification.getMusicName(), -1);
                    LocalMusicDao.updateMusicAlbumMatchTime(songClassification.getMusicName(), System.currentTimeMillis());
                } else {
                    ++match;
                    LocalMusicDao.updateMusicAlbumId(songClassification.getMusicName(), songClassification.getAlbumId());
                }
                // The album row is inserted only if absent, with the artist name looked up from
                // local music, while the audio count is recomputed every time.
                if (songClassification.getAlbumId() != 0) {
                    //更新对应专辑艺人名
                    FolderInfo2 mAlbum = AlbumDao.getAlbum(songClassification.getAlbumId());
                    if (mAlbum == null) {
                        songClassification.setArtistName(LocalMusicDao.getArtistNameByAlbumId(songClassification.getAlbumId()));
                        AlbumDao.insertAlbum(songClassification);
                    }
                    //更新对应专辑音频數
                    int count = LocalMusicDao.queryLocalAudiosCountFromKGSongByAlbum(songClassification.getAlbumId() + "");
                    AlbumDao.updateLocalAudioCount(count, songClassification.getAlbumId());
                }
            }
            LogUtil.e("TIMON", "total:" + total + ",match:" + match);
            // Reports the size and number matched for this batch only.
            StatisticsManager.submit(new LocalMatchStatisticsTask(KGCommonApplication.getContext(), total, match));
        }
    }


    /**
     * Notified after each batch whose request returned a list.
     */
    public interface Callback {
        void onUpdate();

    }
}
