package com.zaltatro.android.download;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.DownloadHelper;
import com.zaltatro.common.utils.SongDownloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's downloads of files that the user asked for (such as a song found on a third-party
 * search page): each address is downloaded once, under the name given, by the app's download
 * helper. Pages that show download states listen to the downloads' starts and ends, by the
 * download's key (the file name given).
 */
public class DownloadManager {

    /** Hears the downloads' starts and ends. */
    public interface DownloadListener {
        void onDownloadStart(String key);

        void onDownloadFinish(String key, boolean isSuccess);
    }

    private static DownloadManager instance;

    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

    /** The songs (their hashes) downloaded for each playlist (its row id). */
    private final Map<Integer, List<String>> playlistSongs = new HashMap<Integer, List<String>>();

    /** The songs (their hashes) whose download has ended well. */
    private final Set<String> doneSongs = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Starts downloading the address into a file of that name. */
    public void addDownload(String url, final String fileName) {
        DownloadHelper.getInstance().download(url.hashCode(), fileName, url, new DownloadHelper.DownloadListener() {
            @Override
            public void onStart(String key) {
                for (DownloadListener listener : listeners) {
                    listener.onDownloadStart(fileName);
                }
            }

            @Override
            public void onFailed(String key, int errorCode) {
                for (DownloadListener listener : listeners) {
                    listener.onDownloadFinish(fileName, false);
                }
            }

            @Override
            public void onComplete(String key, String path) {
                for (DownloadListener listener : listeners) {
                    listener.onDownloadFinish(fileName, true);
                }
            }
        });
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Downloads a playlist's songs (the list kept offline); each start and end is told by the song's hash. */
    public void downloadSongs(KGMusic[] songs, int playlistRowId) {
        List<String> hashes = new ArrayList<String>();
        for (KGMusic music : songs) {
            final String hash = music.getHashValue();
            KGSong song = music.toKGSong();
            hashes.add(hash);
            for (DownloadListener listener : listeners) {
                listener.onDownloadStart(hash);
            }
            SongDownloader.download(song.getSongName(), song.getSingerName(), hash, song.getDuration(), song.getBitrate(),
                    "playlist " + playlistRowId, new SongDownloader.DownloadCallback() {
                        @Override
                        public void onSuccess(String path) {
                            doneSongs.add(hash);
                            for (DownloadListener listener : listeners) {
                                listener.onDownloadFinish(hash, true);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            for (DownloadListener listener : listeners) {
                                listener.onDownloadFinish(hash, false);
                            }
                        }
                    });
        }
        synchronized (playlistSongs) {
            playlistSongs.put(playlistRowId, hashes);
        }
    }

    /** Stops the downloads of a playlist's songs (the list no longer kept offline). */
    public void cancelByPlaylist(int playlistRowId) {
        List<String> hashes;
        synchronized (playlistSongs) {
            hashes = playlistSongs.remove(playlistRowId);
        }
        if (hashes != null) {
            for (String hash : hashes) {
                doneSongs.remove(hash);
                FileServiceUtil.deleteDownload(hash);
            }
        }
    }

    /** The playlists kept offline (their row ids). */
    public String getOfflineStatus() {
        synchronized (playlistSongs) {
            return playlistSongs.keySet().toString();
        }
    }

    /** Every song of the playlist kept offline has been downloaded. */
    public boolean isOfflineDone(int playlistRowId) {
        List<String> hashes;
        synchronized (playlistSongs) {
            hashes = playlistSongs.get(playlistRowId);
            return hashes != null && doneSongs.containsAll(hashes);
        }
    }

    /** Songs of the playlist kept offline are still being downloaded. */
    public boolean isOfflineProcessing(int playlistRowId) {
        List<String> hashes;
        synchronized (playlistSongs) {
            hashes = playlistSongs.get(playlistRowId);
            return hashes != null && !doneSongs.containsAll(hashes);
        }
    }

    /** A song taken out of a playlist kept offline: its download goes too. */
    public void deleteOfflineSong(String hash, int playlistRowId) {
        synchronized (playlistSongs) {
            List<String> hashes = playlistSongs.get(playlistRowId);
            if (hashes == null || !hashes.remove(hash)) {
                return;
            }
        }
        doneSongs.remove(hash);
        FileServiceUtil.deleteDownload(hash);
    }
}
