/*
 * Sends and receives one file over TCP, with resume support. sendFile connects to the peer
 * repeatedly and calls writeFile, which streams from a byte offset. run is the receiving side: it
 * reads the header, writes the bytes into a temporary "wtmp" file and renames that file once
 * ChunkFileWriter finishes. The header is a length-prefixed name packet followed by three 8-byte
 * values: total length, start offset and bytes remaining. Both sides report progress states 1, 2,
 * 3 and 5 to the listener. The shared CancelToken stops either loop early and is reset to
 * uncancelled by both sides.
 */
package com.zaltatro.framework.wifi.transfer;

import com.zaltatro.common.utils.ByteUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.wifi.transfer.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

public class FileTransferTask implements Runnable {

	private Socket socket = null;
	private TransferManager.ProgressCallback listener;
	private String savedFolder;
	private CancelToken cancelToken;

	FileTransferTask(Socket socket, TransferManager.ProgressCallback listener, String folder, CancelToken cancelId) {
		this.socket = socket;
		this.listener = listener;
		this.savedFolder = folder;
		this.cancelToken = cancelId;
	}

	/**
	 * Leaves savedFolder and cancelToken null, and run dereferences both, so run needs the
	 * four-argument constructor.
	 */
	FileTransferTask(Socket socket, TransferManager.ProgressCallback listener) {
		this(socket, listener, null, null);
	}

	/**
	 * Returns true only once the bytes counted by writeFile reach the file's length. Each attempt
	 * opens a new socket and resumes at the offset the previous attempt reached.
	 */
	boolean sendFile(PeerInfo endPoint, TransferFile file, CancelToken cancelToken) {
		boolean interrupted = false;
		// Up to 20 attempts. A connect failure and a short write each use one attempt.
		int failedCount = 20;
		long sendLength = 0;

		Socket socket = null;
		long fileLength = new File(file.getPath()).length();
		
		TransferProgress progress = new TransferProgress();
		progress.start(System.currentTimeMillis());
		progress.setPath(file.getPath());
		// 1: prepared
		progress.setState(1);
		progress.setProgress(0);
		listener.onProgress(progress);
		
		LogUtil.debug("WifiAp", "totalLength : "+fileLength);

		while(failedCount > 0 && !cancelToken.isCancelled()) {
			try {
				socket = new Socket(endPoint.getIp(), 52633);
				socket.setSendBufferSize(524288);
				socket.setTcpNoDelay(true);
				socket.setSoTimeout(3000);
				// request type sent before the file data
				socket.getOutputStream().write(6);
				// Resume example: for a 1,000,000-byte file whose first attempt stops at 300,000,
				// the next attempt sends start 300,000 and remain 700,000.
				sendLength = writeFile(socket, file, sendLength, progress, cancelToken);
				LogUtil.debug("WifiAp", "send result : "+sendLength);
				
				if(sendLength == fileLength) {
					interrupted = true;
					break;
				}
				
				failedCount--;
				LogUtil.debug("WifiAp", "retry : "+failedCount);
				
			} catch (Exception e) {
				LogUtil.info("send file erro time : " + System.currentTimeMillis());
				e.printStackTrace();
				failedCount--;
			} finally {
				IoUtils.close(socket);
			}
		}
		
		// Clears the flag after either a cancel or the end of the retries, so the token starts
		// uncancelled for the next transfer that uses it.
		cancelToken.setCancelled(false);
		
		return interrupted;
	}
	
	/**
	 * Returns the new offset: startIndex plus the bytes written to the buffered stream before a
	 * cancel, an exception or end of file. sendFile uses this as the next resume point.
	 */
	long writeFile(Socket socket, TransferFile transferFile, long startIndex, TransferProgress progress, CancelToken cancelToken) {

		BufferedOutputStream bos = null;
		InputStream fis = null;
		RandomAccessFile randomAccessFile = null;
		byte[] buffer = new byte[131072];

		long sendLength = startIndex;
		try {
			File file = new File(transferFile.getPath());
			// A missing file returns startIndex unchanged, so sendFile spends one attempt and
			// tries again.
			if(!file.exists()) {
				return sendLength;
			}
			String displayName = transferFile.getName() + "." + transferFile.getExtension();
			Packet packet = new Packet(displayName);
			long length = file.length();

			bos = new BufferedOutputStream(socket.getOutputStream(), 131072);
			// The header order here must match the reads in run: name packet, total length, start
			// offset, remaining count.
			bos.write(packet.toBytes());

			bos.write(ByteUtils.longToBytes(length));
			bos.write(ByteUtils.longToBytes(startIndex));
			bos.write(ByteUtils.longToBytes(length - startIndex));
			
			LogUtil.debug("WifiAp", "startIndex : "+startIndex
					+" remain : "+(length - startIndex));

			randomAccessFile = new RandomAccessFile(file.getAbsolutePath(), "r");
			// The seek matches the receiver's seek to the same offset, so resumed bytes land at
			// their original position.
			randomAccessFile.seek(startIndex);
			
			int r;
			int percent;
			socket.setSoTimeout(3000);
			while(!cancelToken.isCancelled()) {
				r = randomAccessFile.read(buffer, 0, buffer.length);
				if(r == -1) {
					break;
				}
				bos.write(buffer, 0, r);

				sendLength += r;

				// Example: 65,536 of 131,072 bytes gives 50. An empty file reads -1 at once, so
				// this division never runs with length 0.
				percent = (int)(sendLength * 100 / length);
				progress.setProgress(percent);
				progress.addReadLength(r);
				// 2: started
				progress.setState(2);
				listener.onProgress(progress);
			}
			
			// Either end of the loop, a cancel or end of file, leads to exactly one final
			// notification: state 5 or state 3.
			if(cancelToken.isCancelled()) {

				progress.setProgress(0);
				// 5: canceled
				progress.setState(5);
				listener.onProgress(progress);
				LogUtil.debug("WifiAp", "cancle : " + transferFile.getPath());
			}else {

				progress.setProgress(100);
				// 3: finished
				progress.setState(3);
				listener.onProgress(progress);
				LogUtil.debug("WifiAp", "finish : " + transferFile.getPath());
			}

		} catch (Exception e) {
			e.printStackTrace();
			
			// Only a cancel is reported here. Any other failure stays silent, and the returned
			// offset lets sendFile retry.
			if(cancelToken.isCancelled()) {

				progress.setProgress(0);
				progress.setState(5);
				listener.onProgress(progress);
				LogUtil.debug("WifiAp", "cancle : " + transferFile.getPath());
			}
		} finally {
			IoUtils.close(bos);
			IoUtils.close(fis);
			IoUtils.close(randomAccessFile);
		}

		return sendLength;
	}


	/**
	 * Rejects names that resolve outside the receive directory. For example, "../a" under
	 * "/sdcard/recv/" becomes "/sdcard/a", which does not start with "/sdcard/recv/".
	 */
	private void checkInsideFolder(String name) throws IOException {
		// Appending "x" and taking the parent gives the directory that savedFolder plus a name
		// lands in, whether or not savedFolder ends with a separator.
		String folder = new File(savedFolder + "x").getAbsoluteFile().getParentFile().getCanonicalPath();
		if (!folder.endsWith(File.separator)) {
			folder += File.separator;
		}
		if (!new File(savedFolder + name).getCanonicalPath().startsWith(folder)) {
			throw new IOException("Invalid file name: " + name);
		}
	}

	/**
	 * Receives one file. The stream must begin at the 4-byte name length, since this method reads
	 * nothing before it.
	 */
	@Override
	public void run() {

		BufferedInputStream bis = null;

		ChunkFileWriter raf = null;

		byte[] buf = new byte[131072];

		int num;
		final TransferProgress progress = new TransferProgress();

		try {

			socket.setReceiveBufferSize(819200);
			cancelToken.setCancelled(false);


			byte[] intBytes = new byte[4];
			bis = new BufferedInputStream(socket.getInputStream());

			DataInputStream header = new DataInputStream(bis);
			header.readFully(intBytes);
			num = IoUtils.decodeInt(intBytes);
			// Bounds the name length by the buffer size, because the name is read into buf.
			if (num < 0 || num > buf.length) {
				throw new IOException("Invalid name length: " + num);
			}

			header.readFully(buf, 0, num);

			final String displayName = new String(buf, 0, num);

			byte[] longBytes = new byte[8];

			header.readFully(longBytes);
			final long fileLength = IoUtils.decodeLong(longBytes);

			header.readFully(longBytes);
			long readLength = IoUtils.decodeLong(longBytes);

			header.readFully(longBytes);
			long remain = IoUtils.decodeLong(longBytes);

			// Both the final name and the temporary name are checked, because both become paths on
			// disk.
			checkInsideFolder(displayName);
			checkInsideFolder(displayName + "wtmp");

			final File file = new File(savedFolder + displayName + "wtmp");

			cancelToken.setFile(file);

			raf = new ChunkFileWriter(file);
			// readLength is the sender's start offset, so a resumed transfer continues writing at
			// that offset in the temporary file.
			raf.seek(readLength);

			progress.start(System.currentTimeMillis());
			progress.setPath(file.getAbsolutePath());
			progress.setState(1);
			progress.setProgress(1);
			progress.setDisplayName(displayName);
			progress.setFileLength(fileLength);
			listener.onProgress(progress);

			long start = System.currentTimeMillis();
			while(remain > 0) {
				// Reads at most the remaining count, so bytes after this file's data are never
				// consumed.
				num = bis.read(buf, 0, remain > buf.length ? buf.length : (int)remain);
				readLength += num;
				remain -= num;

				if(num == -1) {
					break;
				}

				raf.write(buf, 0, num);

				// Example: 500,000 of 1,000,000 bytes gives 50.
				progress.setProgress((int)(readLength * 100 / fileLength));
				progress.addReadLength(num);
				progress.setState(2);
				listener.onProgress(progress);
			}
			LogUtil.debug("WifiAp", "cancle ? " + cancelToken.isCancelled() + " time : " + (System.currentTimeMillis() - start));
			// A stream that ends early leaves remain positive, and the catch then handles it like
			// any other failure.
			if (remain > 0) {
				throw new IOException("stream ended before file was complete : " + displayName);
			}

			raf.close();
			// The rename or delete happens in the finish callback, after ChunkFileWriter
			// completes. A cancel deletes the temporary file; otherwise it is renamed to the final
			// name with state 3.
			raf.finish(new ChunkFileWriter.WriteFinishListener() {
				
				@Override
				public void onFinish() {
					LogUtil.info("fileCancle : " + cancelToken);
					
					if(cancelToken.isCancelled()) {
						progress.setProgress(0);
						progress.setState(5);
						listener.onProgress(progress);
						file.delete();
					} else {
						File realFile = new File(savedFolder + displayName);
						file.renameTo(realFile);
						progress.setPath(realFile.getAbsolutePath());
						progress.setProgress(100);
						progress.setState(3);
						listener.onProgress(progress);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.info("recieve file erro time : " + System.currentTimeMillis() + " cancle : " + cancelToken.isCancelled());
			e.printStackTrace();
			if (raf != null) {
				// After a failure, the temporary file is deleted only if the transfer was
				// cancelled. Otherwise the partial file stays on disk.
				raf.finish(new ChunkFileWriter.WriteFinishListener() {
					@Override
					public void onFinish() {
						LogUtil.info("fileCancle : " + cancelToken);
						if(cancelToken.isCancelled()) {
							if(progress != null) {
								progress.setProgress(0);
								progress.setState(5);
								listener.onProgress(progress);
							}
							
							if(cancelToken.getFile() != null) {
								cancelToken.getFile().delete();
							}
						}
					}
				});
			}
		} finally {
			IoUtils.close(raf);
			IoUtils.close(bis);
			IoUtils.close(socket);
		}
	}
}
