/*
 * Handles broadcasts about files added to or removed from the app's music folder during a PC
 * transfer, but only while the transfer flag in config is on. For each root in the second
 * storage-path set it builds a candidate path under kugoumusic/ and keeps only candidates that
 * resolve inside that folder. Added files go to a media scan. For removed files, the first
 * candidate that is gone from disk and maps to a local song is deleted from the file service, the
 * song database and the play queue, and listeners are told through broadcasts.
 */
package com.zaltatro.android.mediatransfer.pctransfer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.module.mediatransfer.MediaTransferModule;
import com.zaltatro.common.utils.IntentUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class UsbConnectReceiver extends BroadcastReceiver {
    /**
     * The flag is read on every broadcast, so changing the config takes effect without registering
     * the receiver again.
     */
    public static boolean isTransferEnabled() {
        return ConfigManager.getInstance().getBoolean(ConfigKeys.PC_TRANSFER_ENABLED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // With no known storage paths the broadcast is dropped.
        ArrayList<HashSet<String>> paths = MediaTransferModule.getStoragePaths();
        if (paths == null) {
            return;
        }
        // The set at index 1 is used as the roots; the list needs at least two sets or get throws
        // IndexOutOfBoundsException.
        HashSet<String> usbPathSet = MediaTransferModule.getStoragePaths().get(1);

        ArrayList<String> usbPaths = new ArrayList<String>();
        // While transfer is disabled, no branch runs and the broadcast is ignored.
        if (!isTransferEnabled()) {
        } else if ("com.zaltatro.android.mediatransfer.pctransfer_fileadd".equals(action)) {
            String filename = IntentUtil.getStringExtra(intent, "file");
            LogUtil.debug("UsbConnectReceiver", "add:" + (filename == null ? "" : filename));
            addUsbPaths(filename, usbPathSet, usbPaths);
            if (usbPaths.size() > 0) {
                MediaTransferModule.scanFiles(false, false, usbPaths, false, false,
                        true);
            }

        } else if ("com.zaltatro.android.mediatransfer.pctransfer_filerm".equals(action)) {
            String filename = IntentUtil.getStringExtra(intent, "file");
            LogUtil.debug("UsbConnectReceiver", "rm:" + (filename == null ? "" : filename));
            addUsbPaths(filename, usbPathSet, usbPaths);
            if (usbPaths.size() > 0) {
                for (String path : usbPaths) {
                    // A candidate that is still on disk is skipped, so cleanup runs only for paths
                    // whose file is gone.
                    if (!new File(path).exists()) {
                        KGFile songfile = KGFileDao.getFileByPath(path);
                        if (songfile != null) {
                            LocalMusic song = LocalMusicDao.getLocalMusicByFileIdWithoutFile(songfile
                                    .getFileId());
                            if (song != null) {
                                // Order of cleanup: file record, removal notice, new-song marker,
                                // database row, then the play queue; the broadcasts go out only
                                // after all of these are updated.
                                FileServiceUtil.deleteFile(song.getId());
                                MediaTransferModule.notifyFileRemoved(song.getFilePath(), song.getId());
                                EnvManager.removeNewAddKGSongId(song.getKgSongId());

                                LocalMusicDao.deleteLocalMusic(new LocalMusic[] {
                                        song
                                });
                                long[] deleteList = new long[] {
                                        song.getId()
                                };
                                PlaybackServiceUtil.removeTrackById(deleteList);
                                context.sendBroadcast(new Intent("com.zaltatro.android.delete_audio_over"));
                                context.sendBroadcast(new Intent("com.zaltatro.android.remove_audio"));
                                // If the queue is now empty, the playback-end broadcast is sent as
                                // well.
                                if (PlaybackServiceUtil.getQueueSize() == 0) {
                                    context.sendBroadcast(new Intent("com.zaltatro.android.music.playbackend"));
                                }
                                // Stops after the first matched song, so one broadcast removes at
                                // most one song.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends nothing when the name is null or empty or the root set is empty. kugoumusic/ is
     * appended directly, so roots are expected to end with a separator; for example, root
     * /mnt/usb/ and name a.mp3 give /mnt/usb/kugoumusic/a.mp3.
     */
    private void addUsbPaths(String filename, HashSet<String> usbPathSet,
            ArrayList<String> usbPaths) {
        if (!TextUtils.isEmpty(filename) && usbPathSet != null && usbPaths != null
                && usbPathSet != null && usbPathSet.size() > 0) {
            String path = null;
            for (Iterator<String> iterator = usbPathSet.iterator(); iterator.hasNext();) {
                String folder = iterator.next() + "kugoumusic/";
                path = folder + filename;
                // Names that climb out of the folder are skipped; for example, ../x.mp3 resolves
                // to /mnt/usb/x.mp3, which is outside /mnt/usb/kugoumusic/.
                if (!isInsideFolder(folder, path)) {
                    continue;
                }
                usbPaths.add(path);
                LogUtil.debug("UsbConnectReceiver", "append:" + path);
            }
        }
    }

    /**
     * Compares canonical paths, with .. segments and symlinks resolved, against the folder path
     * ending in a separator, so a sibling such as kugoumusic2 does not match; an IOException while
     * resolving counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
