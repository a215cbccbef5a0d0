/*
 * Moves one file over a socket in resumable sections, and handles both ends. On the sending side,
 * sendFile() opens a fresh connection for each attempt. sendChunks() then writes a header (name,
 * total length, start offset, section length) and the file bytes from that offset, and returns how
 * far it got so the next attempt resumes there. On the receiving side, run() reads the same header
 * from an accepted socket, writes the section into a temporary file at the offset, and ends by
 * renaming or deleting that file. Each step pushes a TransferProgress to the callback, and a
 * CancelableFile flag picks between the cancelled and finished outcomes.
 */
package com.zaltatro.framework.wifi.transfer;

import com.zaltatro.common.utils.ByteUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.framework.wifi.transfer.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

/**
 * file send or recieve task. if user cancle transfer, thread will also cancled
 * by {@link CancelableFile}
 */
public class FileTransferTask implements Runnable {

    /**
     * Connection used only by run(), which reads from it and closes it; sendFile opens its own
     * local socket for each attempt and ignores this field.
     */
    private Socket socket = null;
    private WifiApServer.ProgressCallback callback;
    /**
     * Joined to the file name by plain string concatenation, so it must already end with a path
     * separator.
     */
    private String savedFolder;
    /**
     * run() resets this flag at the start and stores the temporary file in it, so the failure path
     * can delete that file on cancel.
     */
    private CancelableFile cancelCommand;

    FileTransferTask(Socket socket, WifiApServer.ProgressCallback callback, String savedFolder,
            CancelableFile fileCancleCommand) {
        this.socket = socket;
        this.callback = callback;
        this.savedFolder = savedFolder;
        cancelCommand = fileCancleCommand;
    }

    /**
     * Leaves savedFolder and cancelCommand null, which suits sendFile (it takes its own cancel
     * command) but not run(), which reads both.
     */
    FileTransferTask(Socket socket, WifiApServer.ProgressCallback callback){
        this(socket, callback, null, null);
    }

    
    /**
     * send file to client, retry up to 20 times.
     * {@link CancelableFile} is for user cancle transfer.
     * @param endPoint client
     * @param file waitting for send
     * @param fileCancleCommand user cancle transfer
     * @return true if the whole file was sent
     */
    boolean sendFile(ArpEntry endPoint, FileEntity file, CancelableFile fileCancleCommand) {
        // Only failed attempts use up a retry: a short position or an exception while connecting
        // each costs one.
        int retry = 20;
        Socket socket = null;
        boolean result = false;
        long startIndex = 0; //the position that transfer start from.
        File originFile = new File(file.getPath());
        long totalLength = originFile.length();
        TransferProgress progress = new TransferProgress();
        progress.setStartTime(System.currentTimeMillis());
        progress.setPath(file.getPath());
        progress.setState(1); // ready
        progress.setProgress(0);
        // Listeners see state 1 once, before any connection attempt.
        callback.onProgress(progress);

        LogUtil.d("WifiAp", "totalLength : " + totalLength);
        // The flag is checked before each attempt, so a cancel during sendChunks ends the loop
        // even though that attempt also lowered retry.
        while(retry > 0 && !fileCancleCommand.isCancelled()) {
            try {
                // Each attempt connects to the same fixed port, and finally closes the socket
                // whatever the outcome.
                socket = new Socket(endPoint.getIp(), 52633);
                // 512k buffer
                socket.setSendBufferSize(512 * 1024);
                socket.setTcpNoDelay(true);
                socket.setSoTimeout(3000);
                // transfer flag
                socket.getOutputStream().write(6);

                // startIndex is replaced by the position sendChunks reached, so the next attempt
                // resumes there; e.g. a 1,000,000-byte file that stops after three 131,072-byte
                // blocks retries from 393,216.
                startIndex = sendChunks(socket, file, startIndex, progress, fileCancleCommand);
                LogUtil.d("WifiAp", "send result : " + startIndex);
                // Only a position exactly equal to the file length counts as success.
                if (startIndex == totalLength) {
                    result = true;
                    break;
                } else {
                    retry--;
                    LogUtil.d("WifiAp", "retry : " + retry);
                }

            } catch (Exception e) {
                LogUtil.d("send file erro time : " + System.currentTimeMillis());
                e.printStackTrace();
                retry--;
            } finally {
                IoUtils.close(socket);
            }
        }
        // Clears the cancel flag on every exit, so the same command object starts clear for the
        // next file.
        fileCancleCommand.setCancelled(false);
        return result;
    }

    /**
     * send files to client
     * @param socket send file to client
     * @param file waitting for send
     * @param startIndex the position that transfer start from.
     * @param progress the object that contain transfering things. for transferring data analyse
     * @param fileCancleCommand user cancle transfer
     * @return the position in the file that was reached
     */
    long sendChunks(Socket socket, FileEntity file, long startIndex, TransferProgress progress,
            CancelableFile fileCancleCommand) {

        // Header layout: the length-prefixed name, then total length, start offset and the count
        // of bytes that follow, each as an 8-byte value from ByteUtils; run() reads these fields
        // in the same order.
        BufferedOutputStream out = null;
        InputStream in = null;
        RandomAccessFile raf = null;
        byte[] block = new byte[128 * 1024];
        long result = startIndex;
        try {
            File originFile = new File(file.getPath());
            if (!originFile.exists()) {
                // A missing file returns the unchanged start position without writing anything to
                // the socket.
                return result;
            }
            String displayName = file.getName() + "." + file.getExtension();
            Packet fileName = new Packet(displayName);
            long length = originFile.length();
            out = new BufferedOutputStream(socket.getOutputStream(), 128 * 1024);
            out.write(fileName.toBytes());
            out.write(ByteUtils.longToBytes(length));
            out.write(ByteUtils.longToBytes(startIndex));
            out.write(ByteUtils.longToBytes(length - startIndex)); // 区间内长度
            LogUtil.d("WifiAp", "startIndex : " + startIndex + " remain : " + (length - startIndex));
            raf = new RandomAccessFile(originFile.getAbsolutePath(), "r");
            // Seeking to startIndex means only the bytes after the offset named in the header are
            // sent.
            raf.seek(startIndex);
            socket.setSoTimeout(3000);
            int bytesRead = -1;
            // Cancellation is polled once per 128 KB block, so up to one block can still go out
            // after the flag is set.
            while (!fileCancleCommand.isCancelled() && (bytesRead = raf.read(block, 0, block.length)) != -1) {
                out.write(block, 0, bytesRead);
                result += bytesRead;
                // The multiply is done in long before the cast, so large files don't overflow;
                // e.g. 393,216 of 1,000,000 bytes gives 39.
                progress.setProgress((int) (result * 100 / length));
                progress.addReadLength(bytesRead);
                progress.setState(2); // running
                callback.onProgress(progress);
            }

            // cancle transfer by user.
            if (fileCancleCommand.isCancelled()) {
                progress.setProgress(0);
                progress.setState(5); // cancelled
                callback.onProgress(progress);
                LogUtil.d("WifiAp", "cancle : " + file.getPath());
            } else {
                // success
                progress.setProgress(100);
                progress.setState(3); // finished
                callback.onProgress(progress);
                LogUtil.d("WifiAp", "finish : " + file.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (fileCancleCommand.isCancelled()) {
                progress.setProgress(0);
                progress.setState(5); // cancelled
                callback.onProgress(progress);
                LogUtil.d("WifiAp", "cancle : " + file.getPath());
            }
        } finally {
            IoUtils.close(out);
            IoUtils.close(in);
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Receives one section from the accepted socket and writes it into a temporary file at the
     * given offset. When the AsyncFileWriter calls onFinish, the file is either renamed to its
     * plain name or, if cancelled, deleted.
     */
    @Override
    public void run() {
        AsyncFileWriter writer = null;
        BufferedInputStream in = null;
        final TransferProgress progress = new TransferProgress();
        long startIndex = 0; // 开始位置
        try {
            socket.setReceiveBufferSize(1024 * 800);
            // Clears a cancel left over from an earlier transfer before any byte is read.
            cancelCommand.setCancelled(false);
            byte[] block = new byte[128 * 1024];
            byte[] endInt = new byte[4];
            int fileNameLen = -1;
            int bytesRead = -1;
            in = new BufferedInputStream(socket.getInputStream());
            // file name
            in.read(endInt);
            // Fields arrive in the order sendChunks writes them: name length and name, total
            // length, start offset, section length.
            fileNameLen = IoUtils.bytesToInt(endInt);
            in.read(block, 0, fileNameLen);
            final String displayName = new String(block, 0, fileNameLen);
            byte[] endLong = new byte[8];
            // file length
            in.read(endLong);
            long fileLength = IoUtils.bytesToLong(endLong);
            // request section index
            in.read(endLong);
            startIndex = IoUtils.bytesToLong(endLong);
            // request section length
            in.read(endLong);
            long remainLength = IoUtils.bytesToLong(endLong);
            // The name is checked before it becomes part of a path, so it cannot point outside
            // savedFolder.
            if (!isPlainFileName(displayName)) {
                throw new IOException("invalid file name : " + displayName);
            }
            // Data goes to a file with the suffix appended; only a clean finish renames it to the
            // plain name.
            final File file = new File(savedFolder + displayName + "wtmp");
            // Storing the file lets the failure-path listener delete it on cancel.
            cancelCommand.setFile(file);
            writer = new AsyncFileWriter(file);
            // Seeking to the start offset lets a resumed section land after the bytes kept from an
            // earlier attempt.
            writer.seek(startIndex);

            // Counting from startIndex makes the percentage cover the whole file, not just this
            // section.
            long recordLength = startIndex;// 将上一次长度算进去。。
            progress.setStartTime(System.currentTimeMillis());
            progress.setPath(file.getAbsolutePath());
            progress.setState(1); // ready
            progress.setProgress(1);
            progress.setDisplayName(displayName);
            progress.setFileLength(fileLength);
            callback.onProgress(progress);

            long debugStart = System.currentTimeMillis();
            while (remainLength > 0
                    && (bytesRead = in.read(block, 0, (int) (remainLength > block.length ? block.length : remainLength))) > 0) {
                recordLength += bytesRead;
                remainLength -= bytesRead;
                writer.write(block, 0, bytesRead);
                progress.setProgress((int) (recordLength * 100 / fileLength));
                progress.addReadLength(bytesRead);
                progress.setState(2); // running
                callback.onProgress(progress);
            }
            LogUtil.d("WifiAp", "cancle ? " + cancelCommand.isCancelled() + " time : "+ (System.currentTimeMillis() - debugStart));
            // An early end of stream becomes an exception, so the failure path runs instead of the
            // rename.
            if (remainLength > 0) {
                throw new IOException("stream ended before file was complete : " + displayName);
            }
            writer.unregisterLock();
            // The rename or delete happens in onFinish, so the cancel flag is read at that point,
            // not when the loop ended.
            writer.setListener(new AsyncFileWriter.OnFinishListener() {
                
                @Override
                public void onFinish() {
                    // cancle transfer by user
                    LogUtil.d("fileCancle : "+ cancelCommand);
                    if(cancelCommand.isCancelled()){
                        progress.setProgress(0);
                        progress.setState(5); // cancelled
                        callback.onProgress(progress);
                        FileUtils.delete(file);
                    }else{
                        File targetFile = new File(savedFolder + displayName);
                        file.renameTo(targetFile);
                        // Listeners get the final path, not the temporary one.
                        progress.setPath(targetFile.getAbsolutePath());
                        progress.setProgress(100);
                        progress.setState(3); // finished
                        callback.onProgress(progress);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.d("recieve file erro time : " + System.currentTimeMillis()+" cancle : "+cancelCommand.isCancelled());
            e.printStackTrace();
            // writer is null when the failure came before it was created, and then no cleanup
            // listener is set.
            if(writer != null){
                writer.setListener(new AsyncFileWriter.OnFinishListener() {
                    
                    @Override
                    public void onFinish() {
                        // cancle transfer by user
                        LogUtil.d("fileCancle : "+ cancelCommand);
                        // Only a cancel deletes the partial file; any other failure leaves the
                        // temporary file in place.
                        if (cancelCommand.isCancelled()) {
                            if (progress != null) {
                                progress.setProgress(0);
                                progress.setState(5); // cancelled
                                callback.onProgress(progress);
                            }
                            if(cancelCommand.getFile() != null){
                                FileUtils.delete(cancelCommand.getFile());
                            }
                        }
                    }
                });
            }
        } finally {
            IoUtils.close(writer);
            IoUtils.close(in);
            IoUtils.close(socket);
        }
    }

    /**
     * Accepts a single path component only. It rejects empty, ".", "..", any name containing NUL,
     * and any name with a separator, because File.getName() then returns just the last part; e.g.
     * "a/b.txt" yields "b.txt" and fails.
     */
    private static boolean isPlainFileName(String name) {
        return name.length() > 0 && !".".equals(name) && !"..".equals(name)
                && name.indexOf('\0') < 0 && new File(name).getName().equals(name);
    }

}
