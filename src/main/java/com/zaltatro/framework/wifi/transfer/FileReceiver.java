/*
 * Reads a sequence of files from one connected socket and stores each one under the save
 * directory, running as a Runnable on a worker thread. Each record holds a 4-byte name length, the
 * name bytes, 4 bytes that are read and discarded, an 8-byte file length, then the contents;
 * IoUtils decodes the length fields. The loop runs until the stream ends at a record boundary or
 * an error occurs, and in both cases the open output stream and the socket are closed.
 */
package com.zaltatro.framework.wifi.transfer;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.wifi.ap.ApEventListener;
import com.zaltatro.framework.wifi.transfer.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.List;

public class FileReceiver implements Runnable {

    private Socket socket = null;
    private List<ApEventListener> callbacks;

    FileReceiver(Socket socket, List<ApEventListener> callbacks) {
        this.socket = socket;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        FileOutputStream out = null;
        try {
            byte[] buffer = new byte[1024];
            byte[] lengthBuffer = new byte[4];
            while (true) {
                if (socket.getInputStream().read(lengthBuffer) == -1)
                    break;
                int length = IoUtils.bytesToInt(lengthBuffer);
                // The name shares the 1024-byte content buffer, so a name length above 1024 makes
                // this read throw and ends the transfer. The name is decoded with the platform
                // default charset.
                socket.getInputStream().read(buffer, 0, length);
                String filename = new String(buffer, 0, length);

                byte[] fileLengthBuffer = new byte[8];
                socket.getInputStream().read(new byte[4]);
                socket.getInputStream().read(fileLengthBuffer);
                long fileLength = IoUtils.bytesToLong(fileLengthBuffer);
                String saveDirectory = NetworkUtils.getSaveDirectory();
                File file = new File(saveDirectory + filename);
                // Both paths are made canonical, and the target must start with the base path plus
                // a separator. A name such as ../x that resolves outside the save directory is
                // rejected before any file is created.
                if (!isInsideDirectory(new File(saveDirectory), file)) {
                    throw new IOException("Invalid file name: " + filename);
                }
                out = new FileOutputStream(file);
                while (fileLength > 0) {
                    // Each read asks for at most the remaining length, so the loop stops at the
                    // file's end and the following bytes begin the next record.
                    int currentLength = socket.getInputStream().read(buffer, 0,
                            (int) (fileLength > buffer.length ? buffer.length : fileLength));
                    fileLength -= currentLength;
                    out.write(buffer, 0, currentLength);
                }
                out.close();
                out = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(socket);
        }
    }

    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return targetPath.startsWith(basePath);
    }
}
