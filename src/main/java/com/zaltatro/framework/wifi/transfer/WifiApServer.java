/*
 * Runs a TCP endpoint on fixed port 52633 that listens for one-byte commands from a peer and also
 * sends such commands to a peer to log in, disconnect, cancel or move files. A background listener
 * thread accepts one connection per loop pass, reads its first byte and passes the socket to
 * handshake, receive, transfer or cancel handling, while each outgoing method opens a fresh socket
 * for its own command. Connection state is a volatile int changed by a built-in event listener and
 * by stopServer, and per-file progress lives in a concurrent map keyed by path that the progress
 * callback fills and callers query. startServer must run before peers can reach this side, and
 * stopServer ends the loop by setting state 0 and then connecting to itself.
 */
package com.zaltatro.framework.wifi.transfer;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.wifi.ap.ApEventListener;
import com.zaltatro.framework.wifi.ap.StatusListener;
import com.zaltatro.framework.wifi.transfer.util.IoUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WifiApServer {
    /**
     * Created only when the constructor gets type 1; sendFile calls it without a null check.
     */
    private FileSender sender;
    private ProgressCallback progressListener;
    private String saveFolder;
    private StatusListener listener;
    private int protocolVersion;
    // 0: stopped, 1: not connected, 2: connected to an end point
    private volatile int state = 1;
    /**
     * Copy-on-write, so the listener thread can loop over these while callers add or remove
     * entries.
     */
    private List<ApEventListener> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Keyed by file path; cancelFile also removes the key formed by the path plus "wtmp".
     */
    private ConcurrentHashMap<String, TransferProgress> taskProgress = new ConcurrentHashMap<>(1);
    private boolean serverRunning;
    private ServerSocket serverSocket;
    /**
     * Created only for type 0; incoming command 6 is served only when this exists.
     */
    private TaskExecutor handler;
    /**
     * Shared cancel flag handed to transfer tasks: cleared by startServer and loginToServer,
     * raised by disconnect, cancel, startTransfer, stopServer and incoming command 9.
     */
    private CancelableFile connectionManager;

    /**
     * Type 1 builds a sender and type 0 builds an executor; any other value builds neither.
     */
    public WifiApServer(int type) {
        if (type == 1) {
            sender = new FileSender(this);
        } else if (type == 0) {
            handler = new TaskExecutor();
        }

        // Registered first so that state follows connect and disconnect events, which the listener
        // uses to refuse a second login.
        callbacks.add(new ApEventListener() {
            @Override
            public void onDisconnected(ArpEntry pin) {
                state = 1;
            }

            @Override
            public void onConnected(ArpEntry endPoint) {
                state = 2;
            }

            @Override
            public void onEndPointUpdated(ArpEntry endPoint) {

            }
        });

        // Filters updates by state: state 1 for a tracked path is ignored so the queued entry
        // stays; state 5 for a tracked path removes it and reports once; state 4 for a tracked
        // path is ignored; anything else is stored.
        progressListener = new ProgressCallback() {
            @Override
            public void onProgress(TransferProgress progress) {
                if (progress.getState() == 1 && taskProgress
                        .containsKey(progress.getPath())) {
                    return;
                }

                if (progress.getState() == 5 && taskProgress
                        .containsKey(progress.getPath())) {
                    taskProgress.remove(progress.getPath());
                    if (listener != null) {
                        listener.onProgressChanged(progress);
                    }
                } else if (progress
                        .getState() != 4 || !taskProgress
                        .containsKey(progress.getPath())) {
                    taskProgress.put(progress.getPath(), progress);
                    // Stored updates reach the listener only when updateSpeed() returns true.
                    if (progress.updateSpeed() && listener != null) {
                        listener.onProgressChanged(progress);
                    }

                }
            }
        };
        connectionManager = new CancelableFile();
    }

    public void addCallback(ApEventListener callback) {
        // Adding the same listener twice leaves one copy.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ApEventListener callback) {
        callbacks.remove(callback);
    }

    public void setProgressListener(StatusListener listener) {
        this.listener = listener;
    }

    public void setSaveFolder(String saveFolder) {
        this.saveFolder = saveFolder;
    }


    /**
     * 设置通信协议
     */
    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * 启动server
     */
    public int startServer() {
        // Calling again while running opens nothing new and still returns 52633; 0 means the
        // socket could not be bound.
        try {
            if (!serverRunning) {
                serverSocket = new ServerSocket(52633);
                state = 1;
                // The listener thread is started before serverRunning is set, so its loop depends
                // only on state.
                new Thread(new ConnectionListener(), "TCPConnectionServer").start();
                serverRunning = true;
                connectionManager.setCancelled(false);
            }
            return 52633;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * 登陆到手机热点
     */
    public int loginToServer(final ArpEntry endPoint, String password) {
        LogUtil.debug("WifiAp", "EndPoint : " + endPoint);
        // Returns the handshake result, or -1 when connecting, writing or the handshake throws.
        Socket socket = null;
        try {
            socket = new Socket(endPoint.getIp(), 52633);
            // The 3 second timeout bounds each read in the handshake.
            socket.setSoTimeout(3000);
            // Command 1 tells the peer's listener to start its side of the handshake.
            socket.getOutputStream().write(1);

            HandshakeTask task = new HandshakeTask(socket, callbacks, endPoint);
            int ret = task.clientHandshake(password, protocolVersion);
            taskProgress.clear();
            connectionManager.setCancelled(false);

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The socket is closed on every path, so the handshake must finish inside this call.
            IoUtils.close(socket);
        }
        return -1;
    }


    /**
     * 与手机热点断开连接
     */
    public boolean disconnectFrom(ArpEntry endPoint) {
        LogUtil.debug("WifiAp", "dis connection EndPoint : " + endPoint);
        if (endPoint != null) {
            Socket socket = null;
            try {
                // Progress is cleared before connecting, so it is lost even when the disconnect
                // fails.
                taskProgress.clear();
                socket = new Socket(endPoint.getIp(), 52633);
                socket.setTcpNoDelay(true);
                socket.setSoTimeout(2000);
                socket.getOutputStream().write(7);
                // Waits up to 2 seconds for the single reply byte (the listener answers command 7
                // with 8); only after it arrives are the sender queue cleared and the cancel flag
                // raised.
                socket.getInputStream().read();
                if (sender != null) {
                    sender.clear();
                }

                connectionManager.setCancelled(true);
                LogUtil.debug("WifiAp", "endpoint disConnection ok");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.close(socket);
            }
        }
        return false;
    }


    /**
     * 文件是否在传输队列中
     */
    public boolean isTransferring(FileEntity file) {
        return taskProgress.containsKey(file.getPath());
    }

    public boolean startTransfer(ArpEntry endPoint, FileEntity file) {
        // Both arguments are unused; only the shared cancel flag is raised.
        connectionManager.setCancelled(true);
        return true;
    }


    /**
     * 取消文件传输
     */
    public boolean cancelFile(final ArpEntry endPoint, FileEntity file) {
        LogUtil.debug("WifiAp", "cancle file : " + file.getPath());
        // A pending file is dropped locally with no network traffic; otherwise the entry is set to
        // state 4 and command 9 goes to the peer on a separate thread, so this returns true before
        // that send is done.
        if (endPoint == null) {
            return false;
        } else if (file.isPending()) {
            taskProgress.remove(file.getPath());
            taskProgress.remove(file.getPath() + "wtmp");
            return true;
        } else {
            TransferProgress progress = taskProgress.get(file.getPath());
            if (progress != null) {
                progress.setState(4);
            }
            // tell the end point to cancel, trying at most twice
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // time drops in finally, so a failed and a successful attempt each use one of
                    // the two tries; break stops after the first write that succeeds.
                    int time = 2;
                    while (time > 0) {
                        LogUtil.debug("WifiAp", "send cancle time : " + time);
                        Socket ss = null;
                        try {
                            ss = new Socket(endPoint.getIp(), 52633);
                            ss.setTcpNoDelay(true);
                            ss.setSoTimeout(3000);
                            ss.getOutputStream().write(9);
                            connectionManager.setCancelled(true);
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            time--;
                            IoUtils.close(ss);
                        }
                    }
                }
            }).start();
            return true;
        }
    }


    /**
     * 发送文件
     */
    public boolean sendFile(ArpEntry endPoint, FileEntity file) {
        // A path may be queued again only when it has no entry or its entry is in state 4; for
        // example, a path added by addFile holds state 1, so this returns false.
        TransferProgress tp = taskProgress.get(file.getPath());
        if (tp == null || tp.getState() == 4) {
            TransferProgress p = new TransferProgress();
            p.setPath(file.getPath());
            p.setState(1);
            taskProgress.put(file.getPath(), p);

            sender.enqueue(endPoint, file);
            return true;
        }
        return false;
    }


    /**
     * Puts a file in the queue as ready (state 1) without sending it yet; false when it is queued.
     */
    public boolean addFile(FileEntity file) {
        if (taskProgress.containsKey(file.getPath())) {
            return false;
        }
        TransferProgress p = new TransferProgress();
        p.setPath(file.getPath());
        p.setState(1);
        taskProgress.put(file.getPath(), p);
        return true;
    }

    /**
     * 返回信息传输进度
     */
    public TransferProgress getProgress(String filePath) {
        // Null when the path is not tracked.
        return taskProgress.get(filePath);
    }


    /**
     * 停止传输
     */
    public void stopServer() {
        Socket socket = null;
        try {
            // Set first so the listener loop sees 0 once its pending accept() returns.
            state = 0;
            connectionManager.setCancelled(true);

            if (sender != null) {
                sender.stop();
            }
            if (handler != null) {
                handler.shutdown();
            }

            if (serverRunning) {
                serverRunning = false;
                // wake up the blocking accept() so the listener thread can exit
                socket = new Socket(InetAddress.getLocalHost(), 52633);
                socket.setSoTimeout(1000);
                // Command 0 makes the listener close this connection and then re-check its loop
                // condition.
                socket.getOutputStream().write(0);
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(socket);
        }
    }

    /**
     * Runs the transfer on the calling thread with a client-side task that has no socket of its
     * own.
     */
    boolean fetchFile(ArpEntry endPoint, FileEntity file) {
        if (endPoint == null) {
            return false;
        } else {
            FileTransferTask fileTransfer = new FileTransferTask(null, progressListener);
            return fileTransfer.sendFile(endPoint, file, connectionManager);
        }
    }

    /**
     * 处理socket的上传和下载
     */
    private class ConnectionListener implements Runnable {
        @Override
        public void run() {
            // Checked only between accepts, so stopping needs the wake-up connection from
            // stopServer.
            while (state != 0) {
                Socket otherSocket = null;
                try {
                    otherSocket = serverSocket.accept();
                    // The 3 second timeout keeps a silent peer from blocking the loop on the
                    // command-byte read.
                    otherSocket.setSoTimeout(3000);
                    otherSocket.setTcpNoDelay(true);
                    int cmd = otherSocket.getInputStream().read();
                    LogUtil.debug("WifiAp", "cmd : " + cmd);
                    switch (cmd) {
                        // Sent by stopServer to wake the loop.
                        case 0:
                            IoUtils.close(otherSocket);
                            break;
                        case 1:
                            // Reads the 4-byte field and the string the client sends, then answers
                            // 3 and closes.
                            if (state == 2) {
                                // already connected: consume the request and refuse it
                                byte[] buf = new byte[4];
                                otherSocket.getInputStream().read(buf);
                                Packet.readString(otherSocket.getInputStream());

                                otherSocket.getOutputStream().write(3);
                                IoUtils.close(otherSocket);
                            } else {
                                new Thread(new HandshakeTask(otherSocket, callbacks, protocolVersion),
                                        "TCPConnection$Login").start();
                            }
                            break;
                        case 5: {
                            // Each incoming file gets its own thread so the loop can go back to
                            // accept().
                            new Thread(new FileReceiver(otherSocket, callbacks),
                                    "TCPConnection$FileTask").start();
                        }
                        break;
                        case 6:
                            // Only a type 0 server has an executor; otherwise the connection is
                            // closed unanswered.
                            if (handler != null) {
                                handler.execute(new FileTransferTask(otherSocket, progressListener,
                                        saveFolder, connectionManager));
                            } else {
                                IoUtils.close(otherSocket);
                            }
                            break;
                        case 7: {
                            // The reply 8 is the byte disconnectFrom waits for; the callbacks then
                            // get a null entry, and the built-in one sets state back to 1.
                            otherSocket.getOutputStream().write(8);
                            IoUtils.close(otherSocket);

                            for (ApEventListener callback : callbacks) {
                                callback.onDisconnected(null);
                            }
                        }
                        break;
                        case 9: {
                            IoUtils.close(otherSocket);
                            // Raises the same flag that running transfer tasks were given.
                            connectionManager.setCancelled(true);
                        }
                        break;
                        default:
                            IoUtils.close(otherSocket);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    IoUtils.close(otherSocket);
                }
            }
            IoUtils.close(serverSocket);
        }
    }

    /**
     * Implemented by the constructor's filter and passed to each FileTransferTask.
     */
    interface ProgressCallback {
        void onProgress(TransferProgress progress);
    }
}
