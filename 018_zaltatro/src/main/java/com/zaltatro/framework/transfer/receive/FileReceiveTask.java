/*
 * Receives one file from a socket channel, writes it to a temporary path under the music
 * directory, and, if every byte arrives, renames it to a free name and adds it to the local music
 * library. Progress and state go through transferHelper to the PcMusic entry found by songId,
 * whose channel stays registered until the transfer ends. Afterwards a command-10 response carries
 * the file name, songid, status and the new library id, and a failed transfer deletes its
 * temporary file.
 */
package com.zaltatro.framework.transfer.receive;

import android.content.Intent;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.framework.scan.ScanUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.transfer.protocol.ResponseBuilder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SocketChannel;

public class FileReceiveTask extends ReceiveTaskBase {
	private SocketChannel mSocketChannel;
	private long mLastTime;

	@Override
	public void receive(SocketChannel socketChannel) {
		mLastTime = System.currentTimeMillis();
		mSocketChannel = socketChannel;
		// taskParams must hold a MusicTransferInfo under "music"; fileSize is the byte count the
		// sender announced.
		ResponseBuilder.MusicTransferInfo mMusic = (ResponseBuilder.MusicTransferInfo) taskParams.get("music");
		// 从传计算机来的文件长度
		long filesize = mMusic.fileSize;
		String pathString = ConfigManager.getInstance().getMusicDir();
		pathString += File.separator;
		// Music files go into a kgmusic subfolder; other files go directly into the music
		// directory.
		if (ScanUtils.isMusicFile(mMusic.fileName)) {
			pathString += "kgmusic" + File.separator;
		}
		String path = pathString + mMusic.fileName;
		// Picks the first free temporary name, e.g. "a.mp3tmp", then "a.mp3tmp1", "a.mp3tmp2".
		String tmpPath = findFreePath(path + "tmp");
		if (LogUtil.isDebug) {
			LogUtil.debug("PEMBER", "tmpPath == " + tmpPath);
		}
		File mFile = new MediaFile(tmpPath);
		long readSize = 0;
		long newId = -1;
		boolean isSuccess = false;

		final int BUFFER_SIZE = 1024 * 512;
		PcMusic musicItem = transferHelper.findMusic(mMusic.songId);
		RandomAccessFile randomAccessFile = null;
		FileChannel fileChannel = null;
		try {
			// Throwing here lands in the catch, so a name that escapes the directory is reported
			// as state 2 with status 0.
			if (!isInsideDir(pathString, path)) {
				throw new IOException("invalid file name: " + mMusic.fileName);
			}
			if (musicItem != null) {
				transferHelper.registerChannel(musicItem.transferId, socketChannel);
				musicItem.fileSize = filesize;
				musicItem.state = 0;
			}
			// Called even when no PcMusic entry matched songId.
			transferHelper.notifyStateChanged(musicItem);

			randomAccessFile = new RandomAccessFile(mFile, "rw");
			fileChannel = randomAccessFile.getChannel();
			ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE);

			long len = 0;
			long cLen = 0;
			while (readSize < filesize) {
				len = 0;
				cLen = 0;

				// Fills up to one 512 KiB chunk. For the last chunk it stops once the remaining
				// bytes have arrived, e.g. 1,200,000 bytes arrive as 524,288, 524,288 and 151,424.
				while ((len = socketChannel.read(buf)) != -1) {
					transferHelper.updateActiveTime();
					cLen += len;
					mLastTime = System.currentTimeMillis();
					if (cLen >= BUFFER_SIZE) {
						break;
					} else if (filesize - readSize < BUFFER_SIZE
							&& cLen >= filesize - readSize) {
						break;
					}
				}
				((Buffer) buf).flip();
				// write may take only part of the buffer, so it repeats until the chunk is
				// drained.
				while (buf.hasRemaining()) {
					fileChannel.write(buf);
				}

				transferHelper.updateActiveTime();
				((Buffer) buf).clear();
				readSize += cLen;
				if (musicItem != null) {
					musicItem.receivedSize = readSize;
				}
				transferHelper.notifyProgress(musicItem);
				// End of stream stops the loop early, leaving readSize below filesize so the
				// transfer counts as failed.
				if (len == -1) {
					break;
				}
			}
			if (LogUtil.isDebug) {
				LogUtil.debug("ALDOUS", "totalRead:" + readSize + ",filesize:"
						+ filesize);
			}
			// Success needs the exact announced size and a status other than "error".
			if (readSize == filesize && !"error".equals(mMusic.status)) {
				// 重命名文件
				// The final name avoids overwriting an existing song.
				String renamePath = findNonConflictingName(path);
				boolean renameSuccess = FileUtils.rename(tmpPath,
						renamePath);
				isSuccess = renameSuccess;
				if (LogUtil.isDebug) {
					LogUtil.debug("ALDOUS", "renameSuccess: " + renameSuccess);
				}
				if (renameSuccess) {
					newId = com.zaltatro.common.service.music.LocalMusicUtil.addLocalMusic(
							renamePath, false, true);
				}
			}
			if (isSuccess) {
				BroadcastHelper.sendBroadcast(new Intent(
						"com.zaltatro.android.scan_over"));
				if (musicItem != null) {
					musicItem.receivedSize = filesize;
					musicItem.songId = newId;
					musicItem.state = 1;
				}
				// Records the new library id among the newly added songs.
				BackgroundServiceUtil.addToNewAddKGSongIdArray(newId);
			} else {
				// On failure receivedSize is still set to filesize, so the progress shows complete
				// with state 2.
				if (musicItem != null) {
					musicItem.receivedSize = filesize;
					musicItem.state = 2;
				}
			}
			transferHelper.notifyStateChanged(musicItem);
		} catch (Exception e) {
			if (LogUtil.isDebug) {
				LogUtil.debug("PEMBER", "接收异常");
			}
			isSuccess = false;
			e.printStackTrace();
			if (musicItem != null) {
				musicItem.receivedSize = filesize;
				musicItem.state = 2;
			}
			transferHelper.notifyStateChanged(musicItem);
		} finally {
			// Runs on every path once the try is entered, so the channel never stays registered.
			if (musicItem != null) {
				transferHelper.unregisterChannel(musicItem.transferId);
			}
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		ResponseBuilder builder = new ResponseBuilder();
		builder.setCommand(10);
		builder.put("name", mMusic.fileName);
		builder.put("songid", mMusic.songId);
		if (LogUtil.isDebug) {
			LogUtil.debug("PEMBER", "recevie file finish,id:" + newId);
		}
		if (isSuccess) {
			// A database add that gave no id is reported as status 0, even though the
			// bytes arrived.
			if (newId > -1) {
				builder.put("status", 1);
				builder.put("sid", newId);
			} else {
				builder.put("status", 0);
				builder.put("sid", -1);
			}
		} else {
			LogUtil.debug("PEMBER", "isSuccess == false, mFile == " + mFile
					+ ",mFile.exists() == " + mFile.exists());
			if (mFile != null && mFile.exists()) {
				// Removes the partial or unrenamed temporary file.
				FileUtils.delete(mFile);
			}
			builder.put("status", 0);
			builder.put("sid", -1);
		}
		transferHelper.sendResponse(builder.build());
	}

	/**
	 * Compares canonical paths with a trailing separator. A name like "../x.mp3" resolves outside
	 * the base and fails, and a sibling such as "kgmusic2" cannot pass as "kgmusic".
	 */
	private static boolean isInsideDir(String dir, String path) throws IOException {
		String base = new File(dir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	private synchronized static String findFreePath(String path) {
		int i = 0;
		String tpath = path;
		while ((new MediaFile(tpath)).exists()) {
			i++;
			tpath = path + i;
		}
		return tpath;
	}

	/**
	 * Strips a trailing "(n)" counter and then counts up from 1, e.g. "song(2).mp3" is kept if
	 * free, otherwise it becomes "song(1).mp3", then "song(2).mp3" and so on.
	 */
	private synchronized static String findNonConflictingName(String url) {
		int index = url.lastIndexOf('.');
		String f = url;
		if (index > 0) {
			f = url.substring(0, index);
			if (f.matches(".+\\(\\d+\\)")) {
				index = f.lastIndexOf("(");
				if (index > 0) {
					f = f.substring(0, index);
				}
			}
		}
		String ext = FileUtils.getExtension(url);
		int count = 0;
		String f2 = url;
		while ((new MediaFile(f2)).exists()) {
			count++;
			f2 = f + "(" + count + ")" + "." + ext;
		}

		return f2;
	}
}
