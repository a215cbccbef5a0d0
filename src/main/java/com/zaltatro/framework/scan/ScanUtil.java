package com.zaltatro.framework.scan;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.SpecialFileInfo;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.database.dao.FolderDao;

import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The local-file scan: walks the storage volumes (or the chosen folders) for audio files and keeps
 * each new one in the local-music table. With the filter on, folders the user filtered out and
 * songs under 60 seconds are left out; a file with an audio name whose content is no known audio
 * format is kept aside as a special file. Listeners hear the start, the progress and the end, and
 * the end is broadcast as {@code com.zaltatro.android.scan_over}.
 */
public class ScanUtil {

    /** Hears a scan; each screen overrides the calls it uses. */
    public static abstract class ScanStateListener {
        public void onScanStart() {
        }

        public void onScanStop() {
        }

        public void onScanProgress() {
        }

        public void onScanProgressChanged(int scannedSong, int currentTotal, int totalSongs) {
        }

        public void onSavedNumberChanged(int scanHaveSavedNumbers) {
        }

        public void onScanResult(int newSaveSongs, int scanSuccessNumbers, int totalScanNumbers) {
        }

        public void onScanComplete() {
        }

        public void onScanCompletion(int scannedSong) {
        }
    }

    public static final String ACTION_SCAN_OVER = "com.zaltatro.android.scan_over";
    public static final String ACTION_LOCAL_AUDIO_CHANGE = "com.zaltatro.android.action.local_audio_change";

    /** Songs shorter than this are left out when the filter is on ("不扫描60秒以下歌曲"). */
    public static final long FILTER_MIN_DURATION = 60 * 1000;

    /** Folder name (under a volume root) of another music app = that app's name, "a=A;b=B". */
    static final ConfigKey SCAN_COMPETITOR_PATHS = new ConfigKey("listen.music.scan.competitor.paths");

    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "m4a", "aac", "flac", "ape",
            "wav", "ogg", "wma", "amr", "mid");

    private static ScanUtil instance;

    private Context context;
    private final CopyOnWriteArrayList<ScanStateListener> listeners = new CopyOnWriteArrayList<ScanStateListener>();
    private final ArrayList<SpecialFileInfo> specialFiles = new ArrayList<SpecialFileInfo>();
    private ArrayList<String> competitorPaths = new ArrayList<String>();
    private volatile boolean scanning;
    private volatile boolean stopRequested;
    private volatile String nextScanPath;
    private int scanSuccessNumber;
    private int haveSavedNumber;
    private int filterSongNumber;
    private int totalScanNumber;
    private int scannedNumber;

    public static synchronized ScanUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScanUtil(context.getApplicationContext());
        } else if (!instance.scanning) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    private ScanUtil(Context context) {
        this.context = context;
    }

    public void addScanStateListener(ScanStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeScanStateListener(ScanStateListener listener) {
        listeners.remove(listener);
    }

    public boolean isScanning() {
        return scanning;
    }

    /** Forgets the counts of the last scan. */
    public synchronized void clear() {
        scanSuccessNumber = 0;
        haveSavedNumber = 0;
        filterSongNumber = 0;
        totalScanNumber = 0;
        nextScanPath = null;
    }

    public void stopScan() {
        if (scanning) {
            stopRequested = true;
        }
    }

    public int getScanSuccessNumber() {
        return scanSuccessNumber;
    }

    public void setScanSuccessNumber(int number) {
        scanSuccessNumber = number;
    }

    public int getScanHaveSavedNumber() {
        return haveSavedNumber;
    }

    public void setHaveScanSavedNumber(int number) {
        haveSavedNumber = number;
    }

    public int getFilterSongNumber() {
        return filterSongNumber;
    }

    /** The file the scan is at now. */
    /** How much of the files found the scan has looked at, in percent. */
    public int getScanPersent(int scanType) {
        return totalScanNumber == 0 ? 0 : scannedNumber * 100 / totalScanNumber;
    }

    /** Adds one audio file to the local songs (when it is not there yet); the lists are told when asked. */
    public void addScanPath(String path, boolean notifyChange) {
        File file = new File(path);
        if (file.isFile() && isAudioName(file.getName())) {
            int success = scanSuccessNumber; // a file added on its own is no part of the scan's count
            scanOne(file, false);
            scanSuccessNumber = success;
            if (notifyChange) {
                context.sendBroadcast(new Intent(ACTION_LOCAL_AUDIO_CHANGE));
            }
        }
    }

    public String getNextScanPath() {
        return nextScanPath;
    }

    public void setCompetitorPathsArray(ArrayList<String> paths) {
        competitorPaths = paths == null ? new ArrayList<String>() : new ArrayList<String>(paths);
    }

    /** Other music apps' folders from the settings: folder name to the app's name. */
    public Map<String, String> getCompetitorPathsMapFromConfig() {
        Map<String, String> paths = new LinkedHashMap<String, String>();
        String value = ConfigManager.getInstance().getString(SCAN_COMPETITOR_PATHS);
        if (!TextUtils.isEmpty(value)) {
            for (String pair : value.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    paths.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return paths;
    }

    /** The files of the last scan that had an audio name but no audio content. */
    public synchronized ArrayList<SpecialFileInfo> getSpecialFiles() {
        return new ArrayList<SpecialFileInfo>(specialFiles);
    }

    public synchronized void clearSpecialFiles() {
        specialFiles.clear();
    }

    /** Scans every storage volume (on the caller's thread). */
    public void scanAllAudios(boolean useFilter, boolean notifyEnd, boolean fromUsb, boolean quiet) {
        scanFolder(true, useFilter, DeviceUtils.getAllVolumePaths(false), notifyEnd, fromUsb, quiet, false);
    }

    /** Scans the given folders and files, with their subfolders (on the caller's thread). */
    public void scanFolder(boolean fromUser, boolean useFilter, List<String> paths, boolean notifyEnd,
            boolean fromUsb, boolean quiet, boolean keepCounts) {
        synchronized (this) {
            if (scanning) {
                return;
            }
            scanning = true;
            stopRequested = false;
        }
        if (!keepCounts) {
            clear();
        }
        clearSpecialFiles();
        for (ScanStateListener l : listeners) {
            l.onScanStart();
        }
        try {
            ArrayList<File> found = new ArrayList<File>();
            HashSet<String> filterPaths = useFilter ? filterPaths() : new HashSet<String>();
            Map<String, Integer> folders = new HashMap<String, Integer>();
            if (paths != null) {
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        collect(new File(path), filterPaths, folders, found);
                    }
                }
            }
            for (Map.Entry<String, Integer> folder : folders.entrySet()) {
                FolderDao.saveFolder(context, folder.getKey(), folder.getValue());
            }
            totalScanNumber = found.size();
            scannedNumber = 0;
            for (File file : found) {
                if (stopRequested) {
                    break;
                }
                nextScanPath = file.getAbsolutePath();
                scanOne(file, useFilter);
                scannedNumber++;
                for (ScanStateListener l : listeners) {
                    l.onScanProgress();
                    l.onScanProgressChanged(haveSavedNumber, scanSuccessNumber, totalScanNumber);
                }
            }
        } finally {
            scanning = false;
            stopRequested = false;
        }
        for (ScanStateListener l : listeners) {
            l.onScanResult(haveSavedNumber, scanSuccessNumber, totalScanNumber);
            l.onScanComplete();
            l.onScanCompletion(haveSavedNumber);
        }
        context.sendBroadcast(new Intent(ACTION_LOCAL_AUDIO_CHANGE));
        context.sendBroadcast(new Intent(ACTION_SCAN_OVER));
    }

    private HashSet<String> filterPaths() {
        HashSet<String> paths = DeviceUtils.getFilterPaths(context);
        paths.addAll(ScanManager.getInstance().getFilterPaths());
        return paths;
    }

    /** Adds the audio files under the file (folders walked), skipping filtered folders. */
    private void collect(File file, HashSet<String> filterPaths, Map<String, Integer> folders, List<File> found) {
        if (stopRequested) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            Arrays.sort(children);
            for (File child : children) {
                collect(child, filterPaths, folders, found);
            }
        } else if (file.isFile() && isAudioName(file.getName())) {
            String folder = file.getParent();
            Integer count = folders.get(folder);
            folders.put(folder, count == null ? 1 : count + 1);
            if (filterPaths.contains(folder)) {
                filterSongNumber++;
            } else {
                found.add(file);
            }
        }
    }

    static boolean isAudioName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 && AUDIO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }

    private void scanOne(File file, boolean useFilter) {
        String path = file.getAbsolutePath();
        String fileName = file.getName();
        String displayName = fileName.substring(0, fileName.lastIndexOf('.'));
        if (!isAudioContent(file)) {
            synchronized (this) {
                specialFiles.add(new SpecialFileInfo(path, displayName, getSongFromName(displayName), file.length()));
            }
            return;
        }
        String title = null;
        String artist = null;
        String album = null;
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = TextUtils.isEmpty(d) ? 0 : Long.parseLong(d.trim());
        } catch (RuntimeException e) {
            // No tags: the names come from the file name.
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // released already
            }
        }
        if (useFilter && duration > 0 && duration < FILTER_MIN_DURATION) {
            filterSongNumber++;
            return;
        }
        scanSuccessNumber++;
        if (!LocalMusicDao.queryLocalAudiosFromKGSongByFile(path).isEmpty()) {
            return;
        }
        LocalMusic music = new LocalMusic();
        music.setFilePath(path);
        music.setDisplayName(displayName);
        music.setSingerName(TextUtils.isEmpty(artist) ? getSingerFromName(displayName) : artist);
        music.setSongName(TextUtils.isEmpty(title) ? getSongFromName(displayName) : title);
        music.setAlbum(album);
        music.setDuration(duration);
        music.setAddTime(System.currentTimeMillis());
        music.setFileId(fileId(music));
        if (LocalMusicDao.save(music) > 0) {
            haveSavedNumber++;
            for (ScanStateListener l : listeners) {
                l.onSavedNumberChanged(haveSavedNumber);
            }
        }
    }

    /** Keeps a special file that the user chose to add in the local-music table anyway. */
    public boolean saveSpecialFile(String path, String displayName) {
        if (TextUtils.isEmpty(path) || !LocalMusicDao.queryLocalAudiosFromKGSongByFile(path).isEmpty()) {
            return false;
        }
        LocalMusic music = new LocalMusic();
        music.setFilePath(path);
        music.setDisplayName(displayName);
        music.setSingerName(getSingerFromName(displayName));
        music.setSongName(getSongFromName(displayName));
        music.setAddTime(System.currentTimeMillis());
        music.setFileId(fileId(music));
        return LocalMusicDao.save(music) > 0;
    }

    // ---- the "local" mark of songs in lists: a song is local when the local-music table holds a
    // file of it (the same hash, or else the same singer and song name).

    /** The local songs by hash (lower case) and by "singer - song" (lower case). */
    private static Map<String, LocalMusic> localIndex() {
        Map<String, LocalMusic> index = new HashMap<String, LocalMusic>();
        for (LocalMusic m : LocalMusicDao.getAudioFromKGSongsSortedByTime()) {
            if (!TextUtils.isEmpty(m.getHash())) {
                index.put(m.getHash().toLowerCase(Locale.US), m);
            }
            index.put(nameKey(m.getSingerName(), m.getSongName()), m);
        }
        return index;
    }

    private static String nameKey(String singer, String song) {
        return ((singer == null ? "" : singer.trim()) + " - " + (song == null ? "" : song.trim())).toLowerCase(Locale.US);
    }

    private static LocalMusic findLocal(Map<String, LocalMusic> index, String hash, String singer, String song) {
        LocalMusic m = TextUtils.isEmpty(hash) ? null : index.get(hash.toLowerCase(Locale.US));
        return m != null || TextUtils.isEmpty(song) ? m : index.get(nameKey(singer, song));
    }

    /** Marks each online song of the list that the device holds as local. */
    public static void setupLocalMarkByNetSong(List<? extends KGSong> songs) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        Map<String, LocalMusic> index = localIndex();
        for (KGSong song : songs) {
            if (song != null) {
                song.setHasLocalFile(findLocal(index, song.getHash(), song.getSingerName(), song.getSongName()) != null);
            }
        }
    }

    public static void setupLocalMarkByNetSong(KGSong[] songs) {
        if (songs != null) {
            setupLocalMarkByNetSong(Arrays.asList(songs));
        }
    }

    /** Gives each song of the playlist the id of its local file (0 when the device has none). */
    public static void setupLocalMark(List<KGMusicForUI> musics, int playlistId) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        Map<String, LocalMusic> index = localIndex();
        for (KGMusicForUI music : musics) {
            if (music != null) {
                LocalMusic local = findLocal(index, music.getHash(), music.getSingerName(), music.getSongName());
                music.setLocalFileId(local == null ? 0 : local.getFileId());
            }
        }
    }

    /** Points each file of the list that the device holds at its local copy, so that it plays from there. */
    public static void setupLocalMarkFile(List<? extends KGFile> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        Map<String, LocalMusic> index = localIndex();
        for (KGFile file : files) {
            LocalMusic local = file == null ? null
                    : findLocal(index, file.getHash(), file.getSingerName(), file.getSongName());
            if (local != null && !isMusicLocalOrCached(file.getFilePath())) {
                file.setFilePath(local.getFilePath());
            }
        }
    }

    /** Forgets the file table's record of a scanned file (by its key), so that a later scan finds it anew. */
    public static void removeScannedFile(String fileKey) {
        if (!TextUtils.isEmpty(fileKey)) {
            KGFileDao.deleteByKey(fileKey);
        }
    }

    public static boolean isMusicLocal(KGMusic music) {
        return music != null
                && findLocal(localIndex(), music.getHash(), music.getSingerName(), music.getSongName()) != null;
    }

    /** True when the file is on the device. */
    public static boolean isMusicLocalOrCached(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).isFile();
    }

    /**
     * The song's file id: its row of the file table, kept under its path with the song's names and length, as the player
     * keeps a played file (one id for one file: 最近播放 hands its row's id to 传歌, whose pages match the local song's).
     */
    private static long fileId(LocalMusic music) {
        File file = new File(music.getFilePath());
        KGFile kept = KGFileDao.getFileByKey(file.getPath());
        return kept != null ? kept.getFileId() : KGFileDao.save(file.getPath(), new KGFile().setFilePath(file.getPath())
                .setFileName(file.getName()).setExtension(FileUtils.getExtension(file.getPath())).setFileSize(file.length())
                .setDisplayName(music.getDisplayName()).setSongName(music.getSongName()).setSingerName(music.getSingerName())
                .setDuration(music.getDuration()), 0, DownloadState.FINISHED, file.length());
    }

    /** "Singer - Song" gives the singer; a name without " - " has none. */
    public static String getSingerFromName(String displayName) {
        int dash = displayName == null ? -1 : displayName.indexOf(" - ");
        return dash > 0 ? displayName.substring(0, dash).trim() : "";
    }

    static String getSongFromName(String displayName) {
        int dash = displayName == null ? -1 : displayName.indexOf(" - ");
        return dash > 0 ? displayName.substring(dash + 3).trim() : displayName;
    }

    /** True when the file starts like one of the audio formats the scan looks for. */
    static boolean isAudioContent(File file) {
        byte[] h = new byte[12];
        int n;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            n = in.read(h);
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // read already
                }
            }
        }
        if (n < 4) {
            return false;
        }
        String head = new String(h, 0, n, java.nio.charset.StandardCharsets.ISO_8859_1);
        return head.startsWith("ID3") || head.startsWith("fLaC") || head.startsWith("RIFF")
                || head.startsWith("OggS") || head.startsWith("MAC ") || head.startsWith("#!AMR")
                || head.startsWith("MThd") || (n >= 8 && head.startsWith("ftyp", 4))
                || ((h[0] & 0xff) == 0x30 && (h[1] & 0xff) == 0x26 && (h[2] & 0xff) == 0xB2)
                || ((h[0] & 0xff) == 0xFF && (h[1] & 0xE0) == 0xE0);
    }
}
