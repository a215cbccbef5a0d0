/*
 * Receives one song over a socket channel into the configured download folder, using the SongInfo2
 * stored under "music" in TaskParams. Bytes go to a uniquely named temporary file in chunks of up
 * to 512 KiB, and PlayerStateHolder is told of liveness, progress and state changes along the way.
 * If exactly the announced size arrives and the hash is not "error", the temporary file is renamed
 * to a unique final name and inserted through MediaStoreHelper; otherwise it is deleted. In both
 * cases a command-10 JSON reply with the outcome goes out through PlayerStateHolder.sendResponse.
 * Every path is checked to lie inside the download folder before it is used.
 */
package com.zaltatro.framework.transfer.task;

import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.android.mediatransfer.helper.MediaStoreHelper;
import com.zaltatro.android.mediatransfer.helper.SongSelectionManager;
import com.zaltatro.framework.wireless.protocol.WirelessProtocol;
import com.zaltatro.framework.wireless.protocol.WirelessProtocol.SongInfo2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SocketChannel;

/**
 * 接收文件处理类
 */

public class ReceiveFileTask extends RequestTask {

    /**
     * Set at the start of respond and refreshed after every socket read.
     */
    private long lastActivityTime;
    private SocketChannel channel;
    
    @Override
    public void respond(SocketChannel channel) {
        lastActivityTime = System.currentTimeMillis();
        this.channel = channel;

        // The song metadata must already be stored under "music": its size drives the read loop
        // and its name builds both paths.
        SongInfo2 song = (SongInfo2) TaskParams.get("music");
        long filesize = song.size;
        long totalread = 0;
        String downloadPath = CommonSettings.getInstance().getDownloadPath();
        String tagetPath = downloadPath + File.separator + song.name;
        // The temporary name is the target plus "tmp", e.g. a.mp3tmp, with a counter added if that
        // file already exists.
        String tmpPath = getUniquePath(tagetPath + "tmp");
        LogUtil.d("TIMON", "tmpPath == " + tmpPath);
        File mFile = new MediaFile(tmpPath);

        RandomAccessFile raf = null;
        PcMusic recvFile;
        boolean isSuccess = false;
        long id = -1;
        // recvFile is null when no entry matches the song id, and every later update is guarded;
        // its channel is registered under transferKey so that finally can unregister it.
        recvFile = PlayerStateHolder.findMusic(song.songid);
        try {
            if (recvFile != null) {
                PlayerStateHolder
                        .registerChannel(recvFile.transferKey, channel);
                recvFile.fileSize = filesize;
                // State 0 marks receiving; the code below sets 1 on success and 2 on failure.
                recvFile.state = 0;
            }
            PlayerStateHolder
                    .notifyStateChanged(recvFile);
            // Canonical-path checks reject a song name that resolves outside the download folder,
            // such as one containing ../, before any file is opened.
            if (!isInsideFolder(downloadPath, tagetPath)
                    || !isInsideFolder(downloadPath, tmpPath)) {
                throw new IOException("invalid file name: " + song.name);
            }
            raf = new RandomAccessFile(mFile, "rw");
            FileChannel filechannel = raf.getChannel();
            // One 512 KiB buffer is reused for every chunk.
            ByteBuffer buffer = ByteBuffer.allocate(512 * 1024);
            long len=0;
            long bufferCountperTime = 0;

            //保证完全接收完成，未接收完则继续接收
            while (totalread < filesize) {
            	// Capping the limit at the bytes still owed stops the read from taking data past
            	// this file; for 1,200,000 bytes the limits are 524,288, 524,288, then 151,424.
            	buffer.limit((int) Math.min(buffer.capacity(), filesize - totalread));
            	// Reads keep filling the current chunk until it reaches capacity, or until the
            	// bytes still owed are collected when less than a full buffer remains, or until
            	// end of stream returns -1.
            	while ((len=channel.read(buffer))!=-1) {
					PlayerStateHolder.keepAlive();
					bufferCountperTime+=len;
					lastActivityTime = System.currentTimeMillis();
					if (bufferCountperTime>=buffer.capacity()) {
						break;
					}else{
						if (filesize - totalread>=buffer.capacity()) {
							continue;
						}else if(bufferCountperTime>=filesize - totalread){
							break;
						}
					}
				}

            	// flip switches the buffer to draining; the write is repeated because a single
            	// FileChannel.write may not write every byte.
            	buffer.flip();
            	while (buffer.hasRemaining()) {
            		filechannel.write(buffer);
				}
                PlayerStateHolder.keepAlive();

                buffer.clear();
                // The chunk's count is added to the running total before progress is reported,
                // then reset for the next chunk.
                totalread += bufferCountperTime;
                bufferCountperTime=0;
                if (recvFile != null) {
                    recvFile.receivedSize = totalread;
                }
                PlayerStateHolder.notifyProgress(recvFile);

                // End of stream ends the loop after the partial chunk is written, which leaves
                // totalread below filesize, so the transfer counts as failed.
                if (len == -1) {
					break;
				}
            }
            LogUtil.d("SIMON", "totalread:" + totalread + ",filesize:" + filesize);
            // Success needs the exact byte count and a hash other than the literal "error".
            if ((totalread == filesize) && !("error".equals(song.hash))) {
                isSuccess = true;
                // The final name is chosen only now, so an existing file is not overwritten; it is
                // checked against the folder again because it may differ from the target.
                String finalTarget = getUniqueFileName(tagetPath);
                if (!isInsideFolder(downloadPath, finalTarget)) {
                    throw new IOException("invalid file name: " + song.name);
                }
                boolean renameSuccess = FileUtils.rename(tmpPath, finalTarget);
                LogUtil.d("SIMON", "renameSuccess: " + renameSuccess);
                if (!renameSuccess) {
                    throw new IOException("rename failed: " + finalTarget);
                }
                // This id becomes the sid in the reply; a negative id still leaves isSuccess true
                // but produces status 0.
                id = MediaStoreHelper.insert(finalTarget, false, true);
            }

            if (isSuccess) {// 保存成功
                BroadcastHelper.send(new Intent("com.zaltatro.android.scan_over"));
                if (recvFile != null) {
                    recvFile.receivedSize = filesize;
                    recvFile.mediaId = id;
                    recvFile.state = 1;
                }
                SongSelectionManager.onSongReceived(id);
            } else if (recvFile != null) {
                recvFile.receivedSize = filesize;
                recvFile.state = 2;
            }
            PlayerStateHolder.notifyStateChanged(recvFile);
        } catch (Exception e) {
            LogUtil.d("TIMON", "接收异常");
            isSuccess = false;
            e.printStackTrace();
            if (recvFile != null) {
                recvFile.receivedSize = filesize;
                recvFile.state = 2;
            }
            PlayerStateHolder.notifyStateChanged(recvFile);
        } finally {
            // Both steps run on every path, so the channel key and the file handle are released.
            if (recvFile != null) {
                PlayerStateHolder.unregisterChannel(recvFile
                        .transferKey);
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        WirelessProtocol filerespon = new WirelessProtocol();
        filerespon.setCommandID(10);
        filerespon.putParam("name",
                song.name);
        filerespon.putParam("songid",
                song.songid);

        LogUtil.d("TIMON", "recevie file finish" + ",id:" + id);
        // Status 1 is sent only for a successful save with a non-negative media id.
        if (isSuccess) {
            if (id > -1) {
                filerespon.putParam("status", 1);
                filerespon.putParam("sid", id);
            } else {
                filerespon.putParam("status", 0);
                filerespon
                        .putParam("sid", -1);
            }

        } else {
            LogUtil.d("TIMON", "isSuccess == false, mFile == " + mFile
                    + ",mFile.exists() == " + mFile.exists());
            
            // On failure the temporary file is removed so partial data does not stay in the
            // download folder.
            if (mFile != null && mFile.exists()) {
                FileUtils.delete(mFile);
            }
            filerespon.putParam("status", 0);
            filerespon.putParam("sid", -1);
        }
        PlayerStateHolder.sendResponse(filerespon
                .toJson());

    }

    public ReceiveFileTask() {
        // keeps a reference to the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Compares canonical paths, so . and .. segments and symbolic links are resolved first; the
     * trailing separator stops a base of /dl from accepting /dl2/x.
     */
    private static boolean isInsideFolder(String folder, String path) throws IOException {
        String base = new MediaFile(folder + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        String target = new MediaFile(path).getCanonicalPath();
        return target.startsWith(base);
    }

    /**
     * Appends 1, 2 and so on to the whole path until no file exists there, giving a.mp3tmp,
     * a.mp3tmp1, a.mp3tmp2; synchronized so two calls in this process never search at the same
     * time.
     */
    private static synchronized String getUniquePath(String path) {
        String uniquePath = path;
        int suffix = 0;
        while (new MediaFile(uniquePath).exists()) {
            uniquePath = path + (++suffix);
        }
        return uniquePath;
    }

    /**
     * Returns the path unchanged if it is free; otherwise it tries name(1).ext, name(2).ext and so
     * on. A trailing "(n)" before the extension is stripped first, so an existing song(2).mp3
     * leads to the tries song(1).mp3, song(2).mp3, song(3).mp3. A path with no dot after its first
     * character keeps the whole path as the name.
     */
    private static synchronized String getUniqueFileName(String path) {
        String uniquePath = path;
        int suffix = 0;
        int index = path.lastIndexOf('.');
        String name;
        if (index > 0) {
            name = path.substring(0, index);
            if (name.matches(".+\\(\\d+\\)")) {
                int tmpindex = name.lastIndexOf("(");
                if (tmpindex > 0) {
                    name = name.substring(0, tmpindex);
                }
            }
        } else {
            name = path;
        }
        String ext = FileUtils.getExtension(path);
        while (new MediaFile(uniquePath).exists()) {
            uniquePath = name + "(" + (++suffix) + ")." + ext;
        }
        return uniquePath;
    }
}
