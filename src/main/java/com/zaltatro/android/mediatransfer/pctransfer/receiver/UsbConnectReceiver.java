/*
 * Handles broadcasts saying a PC added or removed a file over USB by joining the relative file
 * name onto the PC song folder of each external storage root. For an add, the resulting paths go
 * to the media scanner. For a remove, it finds the first path whose file is gone and that still
 * has a local-song record. That song is deleted from the file service, the new-song list, the
 * local music table and the play queue, and other components are notified by broadcast. Storage
 * roots come from the second set returned by MountsAndStorageUtil. Nothing happens when the USB
 * transfer config flag is off.
 */
package com.zaltatro.android.mediatransfer.pctransfer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.module.mediatransfer.MediaTransferModule;
import com.zaltatro.common.utils.IntentUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.scan.MountsAndStorageUtil;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class UsbConnectReceiver extends BroadcastReceiver {

    /**
     * Appended directly to each storage root with no separator added between them.
     */
    private static final String PC_FOLDER = "kugoumusic/";
    public static boolean isEnabled() {
        return ConfigManager.getInstance().getBoolean(ConfigKeys.USB_TRANSFER_ENABLED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Index 1 is used as the external-storage set, so fewer than two sets leaves nothing to
        // map file names onto.
        ArrayList<HashSet<String>> storages = MountsAndStorageUtil.getRepeatMountsAndStorage();
        if (storages == null          ||
                storages.size() < 2
        ) {
            return;
        }

        HashSet<String> extStorage = storages.get(1);
        ArrayList<String> paths = new ArrayList<String>();
        // When the feature is disabled, both actions are ignored.
        if (!UsbConnectReceiver.isEnabled()) {
            return;
        }
        if ("com.zaltatro.android.mediatransfer.pctransfer_fileadd".equals(action)) {
            String fname = IntentUtil.getStringExtra(intent, "file");
            LogUtil.d("UsbConnectReceiver", "add:" + (fname == null ? "" : fname));
            // Only candidates that stay inside a PC folder are added; paths stays empty for a
            // blank name or one that escapes through "..".
            addUsbPaths(fname, extStorage, paths);
            if (paths.size() > 0) {
                ScanUtil.getInstance(KGCommonApplication.getContext()).
                        scanFolder(false, false, paths, false, false, true, true);
            }
        } else if ("com.zaltatro.android.mediatransfer.pctransfer_filerm".equals(action)) {
            String fname = IntentUtil.getStringExtra(intent, "file");
            LogUtil.d("UsbConnectReceiver", "rm:" + (fname == null ? "" : fname));
            addUsbPaths(fname, extStorage, paths);

            if (paths.size() > 0) {
                KGFile kgFile = null;
                LocalMusic lm = null;
                // Find the first removed file that is still known as a local song
                for (String p : paths) {
                    File f = new File(p);
                    // Files that still exist are skipped, so a name present on one storage and
                    // deleted from another resolves to the deleted copy.
                    if (!f.exists()) {
                        kgFile = KGFileDao.getFileByPath(p);
                        if (kgFile != null) {
                            lm = LocalMusicDao.getLocalMusicByFileIdWithoutFile(
                                    kgFile.getFileId());
                            if (lm != null) {
                                break;
                            }
                        }
                    }
                }

                // Nothing is removed unless some deleted path maps to a known song; at most one
                // song is handled per broadcast.
                if (lm == null) {
                    return;
                }

                // The cleanup steps all read from the in-memory record lm, which stays usable
                // after its database row is deleted below.
                FileServiceUtil.deleteFileById(lm.getId());
                MediaTransferModule.notifySongDeleted(lm.getFilePath(),lm.getId());
                EnvManager.removeNewAddKGSongId(lm.getKGSongId());
                LocalMusicDao.deleteLocalMusic(lm);
                PlaybackServiceUtil.removeTrackById(new long[]{lm.getId()});

                context.sendBroadcast(new Intent("com.zaltatro.android.delete_audio_over"));
                context.sendBroadcast(new Intent("com.zaltatro.android.remove_audio"));
                // If removing the track emptied the queue, playback end is broadcast as well.
                if (PlaybackServiceUtil.getQueueSize() == 0) {
                    context.sendBroadcast(new Intent(
                            "com.zaltatro.android.music.playbackend"));
                }
            }
        }
    }

    private void addUsbPaths(String fileName, HashSet<String> extStorage, ArrayList<String> paths) {
        // A blank name or an empty storage set leaves paths untouched.
        if (TextUtils.isEmpty(fileName) ||
                extStorage == null              ||
                paths == null          ||
                extStorage == null     ||
                extStorage.size() <= 0
        ) {
            return;
        }

        for (String e : extStorage) {
            String folder = e + PC_FOLDER;
            String path = folder + fileName;
            // Example: root /sdcard/ with name ../x.mp3 resolves to /sdcard/x.mp3, which lies
            // outside the PC folder, so it is skipped.
            if (!isInsideFolder(folder, path)) {
                continue;
            }
            paths.add(path);
            LogUtil.d("UsbConnectReceiver", "append:" + e + "kugoumusic/" + fileName);
        }
    }

    /** The folder on each external storage where the PC puts the songs it sends over USB. */
    public static ArrayList<String> getPcSongFolders() {
        ArrayList<String> folders = new ArrayList<String>();
        ArrayList<HashSet<String>> storages = MountsAndStorageUtil.getRepeatMountsAndStorage();
        // Returns an empty list rather than null when fewer than two storage sets are reported.
        if (storages != null && storages.size() >= 2) {
            for (String e : storages.get(1)) {
                folders.add(e + PC_FOLDER);
            }
        }
        return folders;
    }

    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator keeps a sibling folder whose name merely starts with the
            // same text from matching; the folder path itself does not match either.
            return target.startsWith(base + File.separator);
        } catch (IOException ex) {
            // A path that cannot be resolved is treated as outside the folder and is not added.
            return false;
        }
    }
}
