/*
 * Receives one file over the socket channel into a temporary file in the download folder. If every
 * byte arrived and the peer did not mark it "error", the file is renamed to a free name and
 * scanned to get a local song ID. A matching PcMusic record, when one exists, gets the channel
 * registered, its size and state updated, and progress reported after each chunk. Every outcome
 * ends with a type 10 reply.
 */
package com.zaltatro.framework.pctransfer.task;

import android.content.Intent;

import com.zaltatro.android.mediatransfer.reflect.EnvManagerProxy;
import com.zaltatro.android.mediatransfer.reflect.PlaybackServiceProxy;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.framework.pctransfer.protocol.Message2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SocketChannel;

public class ReceiveFileTask extends Task {

	private long lastActivityTime;
	private SocketChannel channel;
	/**
	 * Appends 1, 2, … until no file exists, so a taken "x.mp3tmp" gives "x.mp3tmp1". Being static
	 * synchronized, calls from all instances run one at a time.
	 */
	private static synchronized String findFreePath(String path) {
		String tempPath = path;
		int index = 0;
		while (new File(tempPath).exists()) {
			tempPath = path + (++index);
		}
		return tempPath;
	}
	
	/**
	 * If the path is taken, it tries base(1).ext, base(2).ext and so on, after cutting a trailing
	 * "(digits)" off the base. A taken "/d/song(2).mp3" therefore tries "/d/song(1).mp3" first.
	 */
	private static synchronized String findFreeNameWithSuffix(String path) {
		String tempPath = path;
		int extIndex = path.lastIndexOf('.');
		String pathwithoutext = "";
		if (extIndex > 0) {
			String tem = path.substring(0, extIndex);
			if (tem.matches(".+\\(\\d+\\)")) {
				int tindex = tem.lastIndexOf("(");
				if (tindex > 0) {
					tem = tem.substring(0, tindex);
				}
			}
			pathwithoutext = tem;
		}else {
			pathwithoutext = path;
		}
		
		String end = FileUtils.getExtension(path);
		int index = 0;
		while (new File(tempPath).exists()) {
			tempPath = pathwithoutext + "(" + (++index) + ")." + end;
		}
		return tempPath;
	}
	
	@Override
	public void doRespond(SocketChannel channel) {
		lastActivityTime = System.currentTimeMillis();
		this.channel = channel;
		Message2.FileInfo fileInfo = (Message2.FileInfo) message.get("music");

		long fileSize = fileInfo.size;
		long totoalReadBytes = 0;

		// getName keeps only the last component of the peer-supplied name, so the file lands
		// directly in the download folder.
		String fileName = new File(String.valueOf(fileInfo.name)).getName();
		String targetPath = CommonSettings.getInstance().getDownloadPath() + File.separator + fileName;
		// Bytes go to a free "tmp" variant first, and only a complete transfer is renamed to the
		// final name.
		String tmpPath = findFreePath(targetPath + "tmp");
		LogUtil.e("TIMON", "tmpPath == " + tmpPath);
		
		File mFile = new File(tmpPath);

		long id = -1;

		RandomAccessFile store = null;
		boolean isSuccess = false;
		// This may be null when the sender knows no such song ID. The updates are guarded, but the
		// notify calls still receive the null.
		PcMusic transferSong =  sender.getRecvMusic(fileInfo.songId); 
		try {
			if(transferSong != null)
			{
			   sender.registerChannel(transferSong.channelKey, channel);
			   // 更新状态
			   transferSong.totalSize = fileSize;
		       transferSong.state = 0;
		       
			}
			sender.notifyStateChanged(transferSong);
			
			
			store = new RandomAccessFile(mFile, "rw");
			FileChannel fileChannel = store.getChannel();
			// mBufferSize must equal the buffer capacity for the inner loop's limit to hold.
			ByteBuffer bufferRead = ByteBuffer.allocate(1024 * 512);
			int mBufferSize = 1024 * 512;
			boolean breakWhenFinish = false;
			while (totoalReadBytes < fileSize) {
				long tmpBufferCount = 0;
				// Reads until the chunk holds 512 KiB or, when less remains, until the remainder
				// is in. For example, 614400 bytes come in as 524288 bytes and then 90112.
				do {
					
					long read = channel.read(bufferRead);
					
					// At end of stream, the bytes already gathered in this chunk are still written
					// and counted before the outer loop exits.
					if (read == -1) {
						breakWhenFinish = true;
						break;
					}
					// 更新通道时间
					sender.keepAlive();
					tmpBufferCount += read;
					lastActivityTime = System.currentTimeMillis();
					
				} while (tmpBufferCount < mBufferSize
						&& (fileSize - totoalReadBytes >= mBufferSize || tmpBufferCount < fileSize
								- totoalReadBytes));
				bufferRead.flip();

				// FileChannel.write may write only part of the buffer, so it repeats until the
				// buffer is drained.
				while (bufferRead.hasRemaining()) {
					fileChannel.write(bufferRead);
					
				}
				// 更新通道时间
				sender.keepAlive();
				
				bufferRead.clear();
				
				totoalReadBytes += tmpBufferCount;
				if(transferSong != null){
					transferSong.transferredSize = totoalReadBytes; 
				}
				sender.notifyProgress(transferSong);
				//如果读到了-1，break
				if(breakWhenFinish){
					break;
				}
			}
			LogUtil.e("SIMON", "totalRead:" + totoalReadBytes + ",filesize:"
					+ fileSize);
			// A zero-byte file skips the read loop and passes this check, so an empty file is
			// renamed and scanned.
			if (totoalReadBytes == fileSize) {
				if (!"error".equals(fileInfo.status)) {
					isSuccess = true;
					String targetPath2 = findFreeNameWithSuffix(targetPath);
					boolean renameSuccess = FileUtils.renameFile(tmpPath, targetPath2);
					LogUtil.e("SIMON", "renameSuccess: " + renameSuccess);
					id = PlaybackServiceProxy.scanFile(targetPath2, false, true);
				}
			}
			if (isSuccess) {
				KGCommonApplication.getContext().sendBroadcast(
						new Intent("com.zaltatro.android.scan_over"));
				if(transferSong != null){
					transferSong.transferredSize = (long)fileSize;
					transferSong.localSongId = (long)id;
		            transferSong.state = 1;
				}

				EnvManagerProxy.registerNewAddSongId(id);
			}else{
				if(transferSong != null)
				{
					transferSong.transferredSize = fileSize;
					transferSong.state = 2;
				}
					
			}
			sender.notifyStateChanged(transferSong);
		} catch (Exception e) {
			LogUtil.e("TIMON", "接收异常");
			isSuccess = false;
			e.printStackTrace();
			if(transferSong != null)
			{
				transferSong.transferredSize = fileSize;
				transferSong.state = 2;
			}
			sender.notifyStateChanged(transferSong);
		} finally {
			if(transferSong != null){
			    sender.unregisterChannel(transferSong.channelKey);
			}
			if (store != null) {
				try {
					store.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Message2 message = new Message2();
		message.setType(10);
		message.put("name", fileInfo.name);
		message.put("songid", fileInfo.songId);
		LogUtil.e("TIMON", "recevie file finish,id:" + id);
		// Status 1 needs both a complete transfer and a scan ID above -1; otherwise status 0 and
		// sid -1 are sent.
		if (isSuccess) {
			if (id > -1) {
				message.put("status", 1);
				message.put("sid", (long) id);
			} else {
				message.put("status", 0);
				message.put("sid", -1);
			}
		} else {
			LogUtil.e("TIMON",
					"isSuccess == false, mFile == " + mFile
							+ ",mFile.exists() == " + mFile.exists());
			// Only this path deletes the temporary file; on success a rename to the final name has
			// already been attempted.
			if (mFile != null && mFile.exists()) {
				FileUtils.deleteFile(mFile);
			}
			message.put("status", 0);
			message.put("sid", -1);
		}
		sender.send(message.build());
	}

}
