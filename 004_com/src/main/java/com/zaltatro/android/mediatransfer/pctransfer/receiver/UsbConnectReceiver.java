/*
 * Handles the add-file and remove-file broadcasts for PC transfer, but only while the config
 * switch read by isTransferEnabled is on. For either action, addUsbPaths turns the bare file name
 * into one candidate path per storage root, taking the roots from the second storage path set.
 * Added files are handed to a media scan. For removals, the candidates are walked until one no
 * longer exists on disk and maps to a library entry. That entry is then purged from file records,
 * the library, the new-song list and the play queue, and change broadcasts are sent.
 */
package com.zaltatro.android.mediatransfer.pctransfer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.module.mediatransfer.MediaTransferManager;
import com.zaltatro.common.utils.IntentUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class UsbConnectReceiver extends BroadcastReceiver {
	/**
	 * Reads the PC-transfer flag from ConfigManager, and onReceive returns early when it is false.
	 */
	public static boolean isTransferEnabled() {
		return ConfigManager.getInstance().getBoolean(ConfigKeys.PC_TRANSFER_ENABLED) ;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		ArrayList<HashSet<String>> paths = MediaTransferManager.getStoragePathSets();
		if(paths == null) {
			return;
		}
		// Takes the set at index 1 as the storage roots, so the returned list must hold at least
		// two sets.
		HashSet<String> totalPathSet = MediaTransferManager.getStoragePathSets().get(1);
		ArrayList<String> totalPaths = new ArrayList<String>();

		// This gate comes after the path lookup, so a disabled switch still queries the storage
		// sets first.
		if(isTransferEnabled() == false){
			return;
		}

		if("com.zaltatro.android.mediatransfer.pctransfer_fileadd".equals(action)) {
			String file = IntentUtil.getStringExtra(intent, "file");
			LogUtil.debug("UsbConnectReceiver", "add:" + (file == null ? "" : file));

			// Each root is joined directly with a fixed subfolder and the name, so roots need a
			// trailing separator. For example, root "/sdcard/" and "a.mp3" give "/sdcard/" plus
			// the subfolder plus "a.mp3".
			addUsbPaths(file, totalPathSet, totalPaths);

			if(totalPaths.size() > 0){
				MediaTransferManager.scanFiles(false, false, totalPaths, false, false, true);
			}
		} else if("com.zaltatro.android.mediatransfer.pctransfer_filerm".equals(action)){
			String file = IntentUtil.getStringExtra(intent, "file");
			LogUtil.debug("UsbConnectReceiver", (file == null ? "" : file));

			addUsbPaths(file, totalPathSet, totalPaths);

			if(totalPaths.size() > 0){
				// drop the first removed file that is still in the local library
				for(String filePath : totalPaths){
					File file_File = new File(filePath);
					// A candidate that still exists, such as the same name on another root, is
					// skipped and not treated as removed.
					if(!file_File.exists()){
						KGFile kgFile = KGFileDao.getFileByPath(filePath);
						if(kgFile != null){
							LocalMusic localMusic = LocalMusicDao.getLocalMusicByFileIdWithoutFile(kgFile.getFileId());
							if(localMusic != null){

								// The entry is removed from the file service, the transfer
								// manager, the new-song list, the database and the play queue, in
								// that order, before listeners are told.
								FileServiceUtil.removeByMusicId(localMusic.getMusicId());
								MediaTransferManager.onFileRemoved(localMusic.getHash(), localMusic.getMusicId());
								
								EnvManager.removeNewAddKGSongId(localMusic.getKgSongId());
								LocalMusicDao.deleteLocalMusic(localMusic);
								long[] id = new long[] { localMusic.getMusicId()};
								PlaybackServiceUtil.removeTrackById(id);

								context.sendBroadcast(new Intent("com.zaltatro.android.delete_audio_over"));
								context.sendBroadcast(new Intent("com.zaltatro.android.remove_audio"));

								// The playback-end broadcast goes out only when removing this
								// track left the queue empty.
								if (PlaybackServiceUtil.getQueueSize() == 0) {
									context.sendBroadcast(new Intent("com.zaltatro.android.music.playbackend"));
								}

								// Stops after the first matching entry, so any other candidate
								// paths are left untouched.
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Appends nothing when the name is empty or the root set is null or empty. Otherwise it
	 * appends one path per root, in the set's unordered iteration order.
	 */
	private void addUsbPaths(String file, HashSet<String>totalPathSet, ArrayList<String> totalPaths){
		if(!TextUtils.isEmpty(file) && totalPathSet != null && totalPaths != null){
			if(totalPathSet != null && totalPathSet.size() > 0){
				for(String path : totalPathSet){
					totalPaths.add(path + "kugoumusic/" + file);
					LogUtil.debug("UsbConnectReceiver", "append:" + path + "kugoumusic/" + file);
				}
			}
		}
	}

}
