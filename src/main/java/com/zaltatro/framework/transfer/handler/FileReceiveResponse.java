/*
 * Receives one music file from the socket into a numbered temporary file in the receive directory,
 * then renames it to a free final name and has it scanned into the media library. Progress goes
 * through the sender: the matching received entry gets its socket registered, sizes and state
 * updated (0 while receiving, 1 on success, 2 on failure), and onMusicStateChanged and
 * onMusicFinished are fired. On every path a command 10 reply with the name, song id, status and
 * media id is sent at the end. A failed transfer's temporary file is deleted.
 */
package com.zaltatro.framework.transfer.handler;

import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.mediatransfer.bridge.EnvManagerBridge;
import com.zaltatro.android.mediatransfer.bridge.PlaybackServiceBridge;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.storage.StorageConfig;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.transfer.protocol.TransferProtocol;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SocketChannel;

public class FileReceiveResponse extends PcResponse {
	/**
	 * Wall-clock millis of the latest socket activity, set on entry to handle and after every
	 * read.
	 */
	private long lastActivityTime;
	private SocketChannel channel;

	public FileReceiveResponse() {
		System.out.println(Hack.class);
	}

	/**
	 * Runs the whole transfer on the calling thread, blocking on the socket until filesize bytes
	 * arrive or the stream ends.
	 */
	@Override
	public void handle(SocketChannel readChannel) {
		lastActivityTime = System.currentTimeMillis();
		channel = readChannel;
		TransferProtocol.MusicFileInfo md = (TransferProtocol.MusicFileInfo) message.getParam("music");
		long filesize = md.size;
		long totalRead = 0;
		// Only the last path component of the supplied name is kept, so a name containing
		// directories is still placed in the receive directory; a null name becomes the text
		// "null" in the path.
		String fileName = md.name == null ? null : new File(md.name).getName();
		String tagetPath = StorageConfig.getInstance().getReceiveDir() + File.separator + fileName;
		// The temporary name is the target plus "tmp", numbered if taken, and nextFreePath creates
		// the file to reserve it; for example if song.mp3tmp exists the result is song.mp3tmp1.
		String tmpPath = nextFreePath(tagetPath + "tmp");
		boolean isSuccess = false;
		LogUtil.log("MARTA", "tmpPath == " + tmpPath);
		File mFile = new File(tmpPath);
		RandomAccessFile aFile = null;
		// recvFile is null when the song id is unknown; every field update below is guarded, but
		// the callbacks still receive null.
		PcMusic recvFile = sender.findReceived(md.songId);
		long id = -1;
		try {
			if (recvFile != null) {
				// The socket is registered under the song id for the length of the transfer and
				// removed again in the finally block.
				sender.putReceiveSocket(recvFile.songId, readChannel);
				recvFile.fileSize = filesize;
				recvFile.state = 0;
			}
			sender.onMusicStateChanged(recvFile);
			aFile = new RandomAccessFile(mFile, "rw");
			FileChannel inChannel = aFile.getChannel();
			// 512 KiB buffer; socket reads are gathered into it before each write to the file.
			ByteBuffer fileBuf = ByteBuffer.allocate(524288);
			while (totalRead < filesize) {
				long tmpBufferCount = 0;
				long read;
				// The limit caps each chunk at the bytes still due, so no bytes past this file are
				// taken from the socket; for a 1,200,000 byte file the limits are 524288, 524288
				// and 151424.
				fileBuf.limit((int) Math.min(fileBuf.capacity(), filesize - totalRead));
				// fill the buffer or read up to the rest of the file
				while ((read = channel.read(fileBuf)) != -1) {
					sender.resetKeepAlive();
					tmpBufferCount += read;
					lastActivityTime = System.currentTimeMillis();
					// Stops when a full chunk is in, or when the final short chunk is complete;
					// end of stream exits with read at -1, which also ends the outer loop below.
					if (tmpBufferCount >= 524288 || (filesize - totalRead) < 524288
							&& tmpBufferCount >= (filesize - totalRead))
						break;
				}
				// flip turns the filled buffer into a readable one; the write loop repeats because
				// one write may not drain it all.
				fileBuf.flip();
				while (fileBuf.hasRemaining()) {
					inChannel.write(fileBuf);
				}
				sender.resetKeepAlive();
				fileBuf.clear();
				totalRead += tmpBufferCount;
				if (recvFile != null) {
					recvFile.transferredSize = totalRead;
				}
				// Called after every chunk with the updated transferredSize, not only once at the
				// end.
				sender.onMusicFinished(recvFile);
				// End of stream before filesize bytes leaves totalRead short, which fails the
				// success check below.
				if (read == -1) {
					break;
				}
			}
			LogUtil.log("OSKAR", "totalRead:" + totalRead + ",filesize:" + filesize);
			// Success needs the full byte count and a hash other than "error".
			if (totalRead == filesize && !"error".equals(md.hash)) {
				// The final name is numbered if the target already exists, so an existing file is
				// not overwritten.
				String finalTarget = nextFreeFileName(tagetPath);
				boolean renameSuccess = FileUtils.renameFile(tmpPath, finalTarget);
				LogUtil.log("OSKAR", "renameSuccess: " + renameSuccess);
				// A failed rename fails the song, so its temporary file is removed below.
				isSuccess = renameSuccess;
				// The scan result becomes the media id; the reply treats only values above -1 as a
				// valid sid.
				if (renameSuccess) id = PlaybackServiceBridge.scanSingleFile(finalTarget, false, true);
			} else {
				isSuccess = false;
			}
			if (isSuccess) {
				KGCommonApplication.getApplication().sendBroadcast(new Intent("com.zaltatro.android.scan_over"));
				if (recvFile != null) {
					recvFile.transferredSize = filesize;
					recvFile.mediaId = id;
					recvFile.state = 1;
				}
				EnvManagerBridge.addNewAddedSongId(id);
			} else {
				if (recvFile != null) {
					recvFile.transferredSize = filesize;
					recvFile.state = 2;
				}
			}
			sender.onMusicStateChanged(recvFile);

		} catch (Exception e) {
			LogUtil.log("MARTA", "接收异常");
			isSuccess = false;
			e.printStackTrace();
			if (recvFile != null) {
				recvFile.transferredSize = filesize;
				recvFile.state = 2;
			}
			sender.onMusicStateChanged(recvFile);
		} finally {
			// Runs on every path so the socket registration and the file handle never outlive the
			// transfer.
			if (recvFile != null) {
				sender.removeReceiveSocket(recvFile.songId);
			}
			if (aFile != null) {
				try {
					aFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		TransferProtocol filerespon = new TransferProtocol();
		filerespon.setCommandId(10);
		filerespon.putParam("name", md.name);
		filerespon.putParam("songid", md.songId);
		LogUtil.log("MARTA", "recevie file finish,id:" + id);
		if (isSuccess) {
			// A successful rename whose scan returned -1 is still answered with status 0 and sid
			// -1.
			if (id > -1) {
				filerespon.putParam("status", 1);
				filerespon.putParam("sid", id);
			} else {
				filerespon.putParam("status", 0);
				filerespon.putParam("sid", -1);
			}

		} else {
			LogUtil.log("MARTA", "isSuccess == false, mFile == " + mFile + ",mFile.exists() == " + mFile.exists());
			// Removes the temporary file after a short transfer, an "error" hash, a failed rename
			// or an exception.
			if (mFile != null && mFile.exists()) {
				FileUtils.deleteFile(mFile);
			}
			filerespon.putParam("status", 0);
			filerespon.putParam("sid", -1);
		}
		sender.sendMessage(filerespon.toJson());
	}

	/**
	 * Synchronized so two receivers cannot pick the same free name; the name is reserved by creating
	 * the file.
	 */
	private static synchronized String nextFreePath(final String path) {
		// Numbers are appended with no separator (path, path1, path2, ...); if createNewFile fails
		// the name is returned anyway.
		int count = 0;
		String tmpPath = path;
		while (new File(tmpPath).exists()) {
			count++;
			tmpPath = path + count;
		}
		try {
			new File(tmpPath).createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tmpPath;
	}

	/**
	 * Returns the target itself if free, otherwise base(n).ext with the lowest free n from 1,
	 * after removing a trailing "(n)" from the base; if song.mp3 and song(1).mp3 exist it returns
	 * song(2).mp3. Unlike nextFreePath it does not create the file.
	 */
	private static synchronized String nextFreeFileName(final String path) {
		int count = 0;
		String tmpPath = path;

		int index = path.lastIndexOf('.');
		String pathwithoutext = path;
		// index > 0 keeps a name that starts with its only dot as the whole base.
		if (index > 0) {
			pathwithoutext = path.substring(0, index);

			// strip a previous "(n)" suffix
			if (pathwithoutext.matches(".+\\(\\d+\\)")) {
				int tmpIndex = pathwithoutext.lastIndexOf("(");
				if (tmpIndex > 0) {
					pathwithoutext = pathwithoutext.substring(0, tmpIndex);
				}
			}
		}
		String ext = FileUtils.getExtension(path);
		while (new File(tmpPath).exists()) {
			count++;
			tmpPath = pathwithoutext + "(" + count + ")." + ext;
		}
		return tmpPath;
	}

}
