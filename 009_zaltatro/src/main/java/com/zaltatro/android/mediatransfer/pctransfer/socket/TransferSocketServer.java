/*
 * Runs the phone-side socket server that receives songs, lyrics and commands from a PC, either
 * over fixed and probed ports for USB or over a Wi-Fi link, and leaves library work to the
 * abstract callbacks. startServers binds one listener per RECEIVE_PORTS entry plus a file port
 * found by probing upward from 2626, and each ServerListener hands every accepted connection to
 * handleSocket on its own thread. connectWifi instead starts a WirelessConnector, which binds its
 * own file port, announces itself to the PC and accepts connections there. handleSocket reads one
 * length-prefixed JSON message, dispatches on its type, may stream a file body from the same
 * stream, and replies either on that socket (USB) or on a new connection to the PC. transferType,
 * hostName and clientSockets are shared between accept threads and per-connection threads;
 * clientSockets is guarded by socketLock and file hashing by hashLock.
 */
package com.zaltatro.android.mediatransfer.pctransfer.socket;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.mediatransfer.pctransfer.socket.protocol.Protocol;
import com.zaltatro.android.mediatransfer.pctransfer.socket.protocol.Protocol.FileTransferInfo;
import com.zaltatro.android.mediatransfer.pctransfer.socket.protocol.entity.PcMusic;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.framework.common.utils.FileHashUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.wifi.transfer.ChunkFileWriter;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public abstract class TransferSocketServer {

    /**
     * One ServerSocket and one listener thread exist per entry: the constructor sizes
     * receiveSockets and receiveThreads by this array's length, and index i in those arrays
     * belongs to the port at index i here.
     */
    public final static int RECEIVE_PORTS[] = new int[] { 2609, 2610, 2611,
            2612 };// 与PC端共同约定好的端口
    /**
     * Stays -1 until createFileServerSocket binds. After that it holds the port of the most
     * recently bound file socket, USB or Wi-Fi, and buildPortProtocol reports that value.
     */
    protected int boundPort = -1;

    /**
     * Holds "USB", the value set by connectWifi, or an empty string after a close. handleSocket
     * compares it to "USB" to pick the reply channel, and every path into handleSocket sets it
     * before the call.
     */
    private String transferType;

    /**
     * Only connectWifi sets this to true here; subclasses can change it through setTransferring.
     */
    private boolean isTransferring = false;
    /**
     * Cleared by startServers and connectWifi. It is filled from the "hostname" field of type 4
     * and type 11 messages.
     */
    private String hostName;
    /**
     * Open per-connection sockets are added on accept and removed when handling ends, so
     * closeAllSockets can force-close any that are still mid-transfer. Every access happens under
     * socketLock.
     */
    private ArrayList<Socket> clientSockets = null;
    /**
     * Serialises getFileHash calls, so concurrent song transfers on different sockets hash their
     * files one at a time.
     */
    private Object hashLock = new Object();
    private Object socketLock = new Object();

    private FileHashUtil fileHasher = FileHashUtil.getInstance();

    protected Thread[] receiveThreads;
    protected ServerSocket[] receiveSockets;
    /**
     * Target address for replies that go over a fresh socket in handleSocket. It is cleared to ""
     * on close, while pcIp keeps the address for the shutdown message that closeWifiSockets sends.
     */
    private String pcIpAddr;
    private String pcIp;
    private int pcPort;
    protected Thread fileServerThread;
    /**
     * The USB file socket on the probed port. It is created once and reused until closeUsbSockets
     * closes it and sets it to null.
     */
    protected ServerSocket fileServerSocket;

    protected Thread wirelessThread;
    /**
     * The Wi-Fi file socket, created inside WirelessConnector. Closing it makes that connector's
     * accept loop throw and end.
     */
    protected ServerSocket fileWifiReceiveSocket;

    /**
     * nextAvailablePath joins this value with the file name by plain concatenation, so the string
     * is used as a prefix exactly as returned.
     */
    private String cacheDir;

    public TransferSocketServer() {
        clientSockets = new ArrayList<>();
        receiveSockets = new ServerSocket[RECEIVE_PORTS.length];
        receiveThreads = new Thread[RECEIVE_PORTS.length];
        cacheDir = StringUtils.getDownloadPath(KGCommonApplication.getContext());
    }

    /**
     * 启动服务线程
     */
    public void startServers() {
        // Host name and subclass state are reset before binding, so a restart does not report the
        // previous PC.
        hostName = "";
        resetState();
        for (int i = 0; i < receiveSockets.length; i++) {
            try {
                // A port is rebound only when its socket is missing or closed. closeUsbSockets
                // sets closed entries to null, so a later startServers restarts those listeners
                // and leaves running ones untouched.
                if (receiveSockets[i] == null
                        || (receiveSockets[i] != null && receiveSockets[i]
                                .isClosed())) {
                    LogUtil.log("SocketServer", "mReceiveSocket" + i);
                    receiveSockets[i] = new ServerSocket(RECEIVE_PORTS[i]);
                    receiveThreads[i] = new Thread(new ServerListener(
                            receiveSockets[i]));
                    receiveThreads[i].start();
                } else {
                    LogUtil.log("SocketServer", "mReceiveSocket" + i
                            + "has started");
                }
            } catch (IOException e) {
                // A bind failure on one port, for example when the port is already in use, is only
                // printed. That index keeps its old value and the loop goes on to the remaining
                // ports.
                e.printStackTrace();
            }
        }
        // This checks only for null, not isClosed. It works with closeUsbSockets, which sets the
        // field to null after closing it; createFileServerSocket also updates boundPort here.
        if (fileServerSocket == null) {
            fileServerSocket = createFileServerSocket();
            LogUtil.log("SocketServer", "mFileServerSocket");
            fileServerThread = new Thread(new ServerListener(fileServerSocket));
            fileServerThread.start();
        } else {
            LogUtil.log("SocketServer", "mFileServerSocket has been started");
        }
    }

    /**
     * 开始进行无线连接
     *
     * @param ip   主机Ip地址
     * @param port 主机无线传输服务端口
     */
    public void connectWifi(String ip, int port) {
        // Records the PC address used for replies and for the shutdown notice, then starts
        // WirelessConnector on its own thread, so this method returns before any connection
        // exists.
        setTransferType("无线");
        LogUtil.log("liming", "4无线");
        hostName = "";
        resetState();
        setTransferring(true);
        this.pcIpAddr = ip;
        pcIp = ip;
        pcPort = port;
        wirelessThread = new Thread(new WirelessConnector(ip, port));
        wirelessThread.start();
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String mTransferType) {
        transferType = mTransferType;
    }

    public boolean isTransferring() {
        return isTransferring;
    }

    public String getHostName() {
        return hostName;
    }

    protected void setTransferring(boolean isTrasfering) {
        isTransferring = isTrasfering;
    }

    /**
     * 接收文件
     *
     * @param in       partcuSocket 数据流
     * @param savepath 文件保存路径
     * @param size     文件大小
     * @return 接收结束后始终返回true
     * @throws IOException
     * @throws InterruptedException
     */

    private boolean receiveFile(DataInputStream in, String savepath, int size)
            throws IOException, InterruptedException {

        // The bytes reach disk through ChunkFileWriter. Its finish listener notifies the local
        // lock, and the wait at the end holds the method until the writer reports completion.
        File newsong = new File(savepath);
        final Object lock = new Object();
        ChunkFileWriter randomAccessFile = new ChunkFileWriter(newsong);
        randomAccessFile.setWriteFinishListener(new ChunkFileWriter.WriteFinishListener() {

            @Override
            public void onWriteFinished() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        });

        DataOutputStream dataOutputStream = new DataOutputStream(
                new BufferedOutputStream(new FileOutputStream(newsong)));

        // 接收到的数据
        int dataread = 0;
        // 剩余文件数据的长度
        int rest = size;
        // 缓冲区的大小
        int readbyte = 0;

        // 接收歌词缓冲区
        int receivebufferLength = in.available();
        // Sizes the buffer from the bytes already available, capped at the file size, and uses 8
        // KB when none are available. For example, 3000 available with a size of 1000 gives 1000;
        // 0 available gives 8192.
        if (receivebufferLength > size) {
            receivebufferLength = size;
        }
        if (receivebufferLength == 0) {
            receivebufferLength = 8 * 1024;
        }

        int filebufferlength = 512 * 1024;
        byte[] receivebuffer = new byte[receivebufferLength];
        rest = size;
        readbyte = receivebuffer.length;

        // Each read asks for at most readbyte bytes, and readbyte shrinks to rest, so the loop
        // never consumes bytes past this file. Example: size 10000 and an 8192 buffer give a first
        // read of up to 8192, then rest 1808 and readbyte 1808. A size of 0 skips the loop
        // entirely.
        while (rest != 0) {

            dataread = in.read(receivebuffer, 0, readbyte);

            // If the stream ends early, the loop stops with the file short. This method still
            // returns true.
            if (dataread == -1) {
                break;
            }

            randomAccessFile.writeChunk(receivebuffer, 0, dataread);

            rest -= dataread;
            if (readbyte > rest) {
                readbyte = rest;
            }
        }
        dataOutputStream.close();

        // finish and close let the writer complete. The wait below blocks until onWriteFinished
        // calls notifyAll on the lock.
        randomAccessFile.finish();
        randomAccessFile.close();

        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.log("SocketServer", "hash: " + savepath);
        return true;
    }

    /**
     * 接受歌曲
     *
     * @param in
     * @return true 接受正常，false接受错误
     * @throws IOException
     * @throws InterruptedException
     */
    private boolean receiveMusicFile(DataInputStream in, String savepath,
                                     final FileTransferInfo md, final PcMusic pcmusic) throws IOException,
            InterruptedException {

        File newsong = new File(savepath);
        final Object lock = new Object();
        // Records that the writer has finished. The wait loop below checks this flag, so a notify
        // that fires before the wait starts is not lost.
        final boolean[] written = new boolean[1];
        ChunkFileWriter randomAccessFile = new ChunkFileWriter(newsong);
        randomAccessFile.setWriteFinishListener(new ChunkFileWriter.WriteFinishListener() {

            @Override
            public void onWriteFinished() {
                synchronized (lock) {
                    written[0] = true;
                    lock.notifyAll();
                }
            }
        });

        DataOutputStream dataOutputStream = new DataOutputStream(
                new BufferedOutputStream(new FileOutputStream(newsong)));

        // 接收到的数据
        int dataread = 0;
        // 剩余文件数据的长度
        int rest = 0;
        // 缓冲区的大小
        int readbyte = 0;

        // 接收歌词缓冲区
        int receivebufferLength = in.available();
        if (receivebufferLength > md.size) {
            receivebufferLength = md.size;
        }
        if (receivebufferLength == 0) {
            receivebufferLength = 8 * 1024;
        }

        int filebufferlength = 512 * 1024;
        byte[] receivebuffer = new byte[receivebufferLength];
        rest = md.size;
        readbyte = receivebuffer.length;

        // received becomes true only when the read loop ends without an exception. On failure, the
        // finally block closes the writer without calling finish, and the exception propagates to
        // handleSocket.
        boolean received = false;
        try {
        while (rest != 0) {

            dataread = in.read(receivebuffer, 0, readbyte);

            if (dataread == -1) {
                break;
            }

            randomAccessFile.writeChunk(receivebuffer, 0, dataread);

            rest -= dataread;
            if (readbyte > rest) {
                readbyte = rest;
            }

            // Passes the length of each chunk, not a running total, so the subclass must
            // accumulate progress itself.
            onProgress(md.size, dataread, md, pcmusic);
        }
        received = true;
        } finally {
            dataOutputStream.close();
            if (!received) {
                randomAccessFile.close();
            }
        }

        randomAccessFile.finish();
        randomAccessFile.close();

        synchronized (lock) {
            try {
                // Loops on the flag so that an early notify or a spurious wakeup does not end the
                // wait before the writer has finished.
                while (!written[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        LogUtil.log("SocketServer", "hash: " + savepath);

        String filehash;
        synchronized (hashLock) {
            filehash = fileHasher.getFileHash(new File(savepath));
        }

        LogUtil.log("SocketServer", md.fileName + "---" + md.hash + "---" + filehash);
        // Success means the locally computed hash equals the hash the PC sent. A stream that ended
        // early therefore fails here rather than in the read loop.
        return filehash.equals(md.hash);
    }

    /**
     * Handles exactly one exchange per connection: a 4-byte big-endian length, that many bytes of
     * JSON, an optional file body, an optional reply, then closing the streams and socket.
     */
    private void handleSocket(final Socket partcuSocket) throws IOException {
        DataInputStream in = null;
        DataOutputStream out = null;

        // With the timeout set, a read that stalls throws an IOException. That exception leaves
        // this method and reaches onServerError in the calling thread.
        if ("USB".equals(transferType)) {
            // 设置读取超时 30S没有读到数据就超时，对USB传输而言，30S数据没有传过来则判为传输错误
            partcuSocket.setSoTimeout(30000);
        }

        // 得到socket读写流
        try {
            in = new DataInputStream(partcuSocket.getInputStream());
            out = new DataOutputStream(partcuSocket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] intbuffer = new byte[4];

        // If either stream could not be obtained, the whole exchange is skipped.
        if (in != null && out != null) {
            int readlength = in.read(intbuffer);
            // read may return fewer than 4 bytes, so this loop keeps reading until the header is
            // full. readlength becomes -1 if the peer closes first.
            while (readlength != -1 && readlength < intbuffer.length) {
                int more = in.read(intbuffer, readlength, intbuffer.length - readlength);
                readlength = more == -1 ? -1 : readlength + more;
            }

            // An early close is answered with an error message framed the same way, an int length
            // followed by UTF-8 JSON, before everything is closed.
            if (readlength == -1) {
                byte[] errorJson = Protocol.createError(
                        "connection close unexpect").toJson().getBytes("UTF-8");
                out.writeInt(errorJson.length);
                out.write(errorJson);

                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (partcuSocket != null) {
                    partcuSocket.close();
                }
                return;
            }

            // A header whose high bit is set decodes to a negative length. That connection is
            // closed without a reply.
            int jsonLength = bytesToInt(intbuffer);
            if (jsonLength < 0) {
                in.close();
                out.close();
                partcuSocket.close();
                return;
            }

            byte[] jsonBuffer = new byte[jsonLength];
            int rest = jsonLength;
            int index = 0;
            // Accumulates reads until exactly jsonLength bytes have arrived. If the stream ends
            // first, the streams are closed and the method returns without replying.
            while (rest > 0) {
                int jsonread = in.read(jsonBuffer, index, rest);
                if (jsonread == -1) {
                    in.close();
                    out.close();
                    return;
                }
                rest -= jsonread;
                index += jsonread;
            }
            Protocol protocol = null;
            // A JSON that fails to parse is answered with an error frame, and the connection is
            // then closed.
            try {
                protocol = Protocol.parse(jsonBuffer);
            } catch (IOException e) {
                byte[] errorJson = Protocol.createError(
                        "json decode wrong").toJson().getBytes("UTF-8");
                out.writeInt(errorJson.length);
                out.write(errorJson);
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (partcuSocket != null) {
                    partcuSocket.close();
                }
                LogUtil.log("SocketServer", e.getMessage());
                e.printStackTrace();
                return;
            }

            if (protocol == null) {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (partcuSocket != null) {
                    partcuSocket.close();
                }
                return;
            }

            String respond = null;
            // Each case may set respond. Types with no case, and types 6 and 7, produce no reply.
            switch (protocol.getType()) {
                // 收到请求，回调处理后回复成功
                case 2:
                    handleRequest(protocol);
                    Protocol requestResp = new Protocol();
                    requestResp.setType(14);
                    requestResp.put("status", Boolean.valueOf(true));
                    respond = requestResp.toJson();
                    break;
                // 文件传输，接受电脑上的文件
                case 3:
                    // The file body follows the JSON on the same stream. savepath is chosen so no
                    // existing file is overwritten, and pcmusic is created first so onProgress can
                    // refer to it.
                    FileTransferInfo md = (FileTransferInfo) protocol.get("music");
                    String savepath = nextAvailablePath(md.fileName, cacheDir);
                    boolean success = false;

                    PcMusic pcmusic = createPcMusic(savepath, md);

                    try {
                        success = receiveMusicFile(in, savepath, md, pcmusic);
                    } catch (IOException e) {
                        LogUtil
                                .log("SocketServer", "savefile:" + e.getMessage());
                        e.printStackTrace();

                        if (pcmusic != null) {
                            pcmusic.transferStatus = 2;
                        }

                        File file = new File(savepath);
                        if (file.exists()) {
                            file.delete();
                        }
                        partcuSocket.close();
                        throw e;
                    } catch (InterruptedException e) {
                        LogUtil.log("SocketServer", "savefile:"
                                + (e.getMessage() == null ? "" : e.getMessage()));
                        e.printStackTrace();
                    }

                    // Called before findSongByPath, so a song the callback registers for savepath
                    // can be found by the lookup below.
                    onFileReceived(savepath, success, md);

                    Protocol filerespon = new Protocol();
                    filerespon.setType(10);
                    filerespon.put("name", md.fileName);
                    filerespon.put("songid", Integer.valueOf(md.songId));
                    // Status 1 with the song's sid is sent only when the hash matched and a song
                    // exists at savepath. Every other outcome sends status 0 with sid -1.
                    if (success) {
                        LocalMusic song = findSongByPath(savepath);
                        if (song != null) {
                            filerespon
                                    .put("status", Integer.valueOf(1));
                            filerespon.put("sid", Long.valueOf(song.getSid()));
                            LogUtil.log("LYRIC_TRANSFER",
                                    "respond sid:" + song.getSid());
                        } else {
                            filerespon
                                    .put("status", Integer.valueOf(0));

                            // 如果当前文件添加音乐库失败，应通知PC端传输失败
                            filerespon.put("sid", Integer.valueOf(-1));
                        }
                    } else {
                        filerespon.put("status", Integer.valueOf(0));

                        // 接收失败，应通知PC端传输失败
                        filerespon.put("sid", Integer.valueOf(-1));
                    }
                    respond = filerespon.toJson();
                    LogUtil.log("LYRIC_TRANSFER", "respond:" + respond);
                    break;
                // USB连接，回复接收文件的端口信息
                case 4:
                    // Stores the PC's host name and marks the link as USB. The reply carries
                    // boundPort only if transferType is still "USB" after onUsbConnected returns.
                    hostName = (String) protocol.get("hostname");
                    LogUtil.log("liming", "1USB");
                    setTransferType("USB");
                    onUsbConnected();
                    if (transferType.equalsIgnoreCase("USB")) {
                        respond = buildPortProtocol().toJson();
                    }
                    break;
                // 停止传输，进行传输资源的回收
                case 6:
                // Types 6 and 7 share handleStop and send no reply.
                case 7:
                    handleStop();
                    break;
                case 8:
                    respond = buildInfoMessage().toJson();
                    break;
                // 开始能否进行接下去的传输
                case 11:
                    // 记录主机名
                    if (protocol.get("hostname") != null) {
                        // An existing host name is kept when the message has none. State listeners
                        // are notified only when the name changes.
                        hostName = (String) protocol.get("hostname");
                        notifyStateChanged();
                    }
                    respond = buildDeviceInfoMessage().toJson();
                    break;
                case 15:
                    // 回调删除歌曲的方法
                    long sid = ((Long) protocol.get("sid")).longValue();
                    boolean deletesucess = deleteSong(sid);
                    Protocol deleteresp = new Protocol();
                    deleteresp
                            .setType(16);
                    deleteresp.put("sid", protocol.get("sid"));
                    if (deletesucess) {
                        deleteresp.put("status", Integer.valueOf(1));
                    } else {
                        deleteresp.put("status", Integer.valueOf(0));
                    }
                    respond = deleteresp.toJson();
                    break;
                case 17:
                    // The list from the message is passed to deleteSongs unchanged, and the reply
                    // carries only the combined boolean.
                    List<Integer> sidList = (List<Integer>) protocol.get("songids");
                    Protocol deletesresp = new Protocol();
                    deletesresp.setType(21);
                    boolean status = deleteSongs(sidList);
                    if (status) {
                        deletesresp.put("status", Boolean.valueOf(true));
                    } else {
                        deletesresp.put("status", Boolean.valueOf(false));
                    }
                    respond = deletesresp.toJson();
                    break;
                case 19:
                    onUserInfoRequest();
                    Protocol userinfo = new Protocol();
                    userinfo.setType(20);
                    userinfo.put("userID",
                            Integer.valueOf(AccountManager.getUserId()));
                    respond = userinfo.toJson();
                    break;
                case 22:
                    // The lyric body follows the JSON on the same stream, and its length comes
                    // from the "size" field. Unlike type 3, an IOException here is not rethrown:
                    // both failure paths break out with status 0 before the success reply is
                    // built.
                    String path = buildLyricPath(((Long) protocol.get("songid")).longValue(),
                            (String) protocol.get("name"));
                    try {
                        receiveFile(in, path, ((Integer) protocol.get("size")).intValue());
                    } catch (InterruptedException e2) {
                        Protocol interruptedResp = new Protocol();
                        interruptedResp.setType(23);
                        interruptedResp.put("status", Integer.valueOf(0));
                        LogUtil.log("LYRIC_TRANSFER",
                                "lyricPath:" + path);
                        respond = interruptedResp.toJson();
                        e2.printStackTrace();
                        break;
                    } catch (IOException e3) {
                        Protocol ioErrorResp = new Protocol();
                        ioErrorResp.setType(23);
                        ioErrorResp.put("status", Integer.valueOf(0));
                        LogUtil.log("LYRIC_TRANSFER",
                                "lyricPath:" + path);
                        respond = ioErrorResp.toJson();
                        e3.printStackTrace();
                        break;
                    }
                    Protocol lyricResp = new Protocol();
                    lyricResp.setType(23);
                    lyricResp.put("status", Integer.valueOf(1));
                    LogUtil.log("LYRIC_TRANSFER",
                            "lyricPath:" + path);
                    respond = lyricResp.toJson();
                    break;
            }

            // USB replies go back on the same socket with an int length prefix. Otherwise a new
            // connection is opened to pcIpAddr:pcPort, and any error there is swallowed.
            if (respond != null) {
                // 直接向输出流写反馈
                if (transferType.equalsIgnoreCase("USB")) {
                    byte[] respdata = respond.getBytes("UTF-8");
                    out.writeInt((respdata.length));
                    out.write(respdata);
                    out.flush();
                } else {
                    // new socket for respond
                    Socket respSocket = null;
                    DataOutputStream respOut = null;
                    try {
                        respSocket = new Socket(pcIpAddr, pcPort);
                        respOut = new DataOutputStream(
                                respSocket.getOutputStream());
                        byte[] respdata = respond.getBytes("UTF-8");
                        respOut.writeInt((respdata.length));
                        respOut.write(respdata);
                    } catch (Exception e) {
                    } finally {
                        // close out and socket
                        if (null != respOut) {
                            try {
                                respOut.close();
                            } catch (Exception e) {
                            }
                        }

                        if (null != respSocket) {
                            try {
                                respSocket.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            // Closed after the single exchange, so the PC must open a new connection for its next
            // message.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (partcuSocket != null) {
                partcuSocket.close();
            }

            // Type 18 has no case, so it gets no reply. onShutdown runs only after this socket is
            // closed.
            if (protocol.getType() == 18) {
                onShutdown();
            }
        }
    }

    /**
     * Tries ports upward from 2626 until one binds. For example, if 2626 and 2627 are taken, the
     * socket lands on 2628 and boundPort becomes 2628.
     */
    private ServerSocket createFileServerSocket() {
        // 初始化接受文件端口，2626开始测试
        int testport = 2626;
        ServerSocket ss;
        while (true) {
            try {
                ss = new ServerSocket(testport);
                break;
            } catch (IOException e) {
                testport++;
            }
        }
        boundPort = testport;
        return ss;
    }

    /**
     * For Wi-Fi this closes the file socket, which ends the connector's accept loop, drops all
     * client sockets and clears the address and type. For USB, closeUsbSockets clears the type,
     * and it is then set back to "USB".
     */
    public void resetConnection() {
        if ("无线".equals(transferType)) {
            if (fileWifiReceiveSocket != null
                    && !fileWifiReceiveSocket.isClosed()) {
                try {
                    fileWifiReceiveSocket.close();
                    LogUtil.log("pcsongtransfer", "fileWifiReceiveSocket close");
                } catch (IOException e) {
                }
                fileWifiReceiveSocket = null;
            }
            closeAllSockets();
            pcIpAddr = "";
            transferType = "";
        } else if ("USB".equals(transferType)) {
            closeUsbSockets();
            transferType = "USB";
        }

    }

    /**
     * Closing a server socket makes accept throw in its ServerListener, which ends that thread
     * through onServerError. Setting the entries to null lets startServers rebind them.
     */
    public void closeUsbSockets() {
        if (fileServerSocket != null && !fileServerSocket.isClosed()) {
            try {
                fileServerSocket.close();
                LogUtil.log("pcsongtransfer", "mReceiveSocket4 close");
            } catch (IOException e) {
            }
            fileServerSocket = null;
        }

        for (int i = 0; i < receiveSockets.length; i++) {
            if (receiveSockets[i] != null && !receiveSockets[i].isClosed()) {
                try {
                    receiveSockets[i].close();
                    LogUtil.log("pcsongtransfer", "mReceiveSocket1 close");
                } catch (IOException e) {
                }
                receiveSockets[i] = null;
            }
        }
        transferType = "";
    }

    /**
     * Sends a type 7 message to the PC on a background thread, using pcIp, which is not cleared
     * here. Local sockets are closed right away without waiting for that send.
     */
    public void closeWifiSockets() {
        if ("无线".equals(transferType)) {
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    DataOutputStream out = null;
                    Socket socket = null;
                    try {
                        socket = new Socket(pcIp, pcPort);
                        Protocol shutdown = new Protocol();
                        shutdown.setType(7);
                        byte[] data = shutdown.toJson().getBytes("UTF-8");
                        out = new DataOutputStream(socket.getOutputStream());
                        out.writeInt(data.length);
                        out.write(data);
                        out.flush();
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (socket != null) {
                            try {
                                socket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            t.start();
        }
        if (fileWifiReceiveSocket != null
                && !fileWifiReceiveSocket.isClosed()) {
            try {
                fileWifiReceiveSocket.close();
                LogUtil.log("pcsongtransfer", "fileWifiReceiveSocket close");
            } catch (IOException e) {
            }
            fileWifiReceiveSocket = null;
        }
        closeAllSockets();
        pcIpAddr = "";
        transferType = "";
    }

    /**
     * Closes the sockets matching the current link type. State listeners are notified even when no
     * link type was set.
     */
    public void disconnect() {
        if ("无线".equals(transferType)) {
            closeWifiSockets();
            LogUtil
                    .log("liming", "disConnectWifi");
        } else if ("USB".equals(transferType)) {
            closeUsbSockets();
            LogUtil.log("liming", "disConnectUsb");
        }
        notifyStateChanged();
    }

    public int getBoundPort() {
        return boundPort;
    }

    /**
     * byte[] to Int
     *
     * @param b
     * @return
     */
    public static int bytesToInt(byte[] b) {
        // Decodes the first 4 bytes as a big-endian int, the same layout DataOutputStream.writeInt
        // uses for replies. For example, {0x00,0x00,0x01,0x2C} gives 300, and a first byte of 0x80
        // gives a negative value.
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i] & 0x000000FF) << shift; // 往高位游
        }
        return value;
    }

    /**
     * Closing a socket makes a blocked read in its handler thread throw. The handler's later
     * remove under the same lock then finds the list already cleared.
     */
    private void closeAllSockets() {
        synchronized (socketLock) {
            LogUtil.log("SocketServer",
                    "closeAllSocket:" + clientSockets.size());
            for (Socket s : clientSockets) {
                if (s != null && !s.isClosed()) {
                    try {
                        s.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            clientSockets.clear();
        }
    }

    /**
     * Only the last path segment of the PC-supplied name is kept, so the file lands directly in
     * dic. If dic+songname+extname exists, it tries "(1)", "(2)" and so on, inserted before
     * extname, until a free name is found.
     */
    private String nextAvailablePath(String filename, String dic) {
        filename = baseName(filename);
        String songname = StringUtils.getFileNameWithoutExtension(filename);
        String extname = StringUtils.getFileExtension(filename);
        String savepath = dic + songname + extname;
        int i = 1;
        while (new File(savepath).exists()) {
            savepath = dic + songname + "(" + i + ")" + extname;
            i++;
        }
        return savepath;
    }

    /**
     * Handles both '/' and '\\' separators: "a/b\\c.mp3" gives "c.mp3". A null name passes through
     * unchanged.
     */
    private static String baseName(String filename) {
        if (filename == null) {
            return null;
        }
        int sep = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        return sep >= 0 ? filename.substring(sep + 1) : filename;
    }

    /**
     * 构造回复移动设备相关信息的Json数据
     */
    public abstract Protocol buildDeviceInfoMessage();

    /**
     * 构造回复端口信息的Json数据
     */
    public Protocol buildPortProtocol() {
        // Reports boundPort, which is still -1 if no file socket has been bound yet.
        Protocol anopenpt = new Protocol();
        anopenpt.setType(5);
        anopenpt.put("port", Integer.valueOf(boundPort));
        return anopenpt;
    }

    /**
     * 根据路径查找歌曲
     */
    public abstract LocalMusic findSongByPath(String path);

    /**
     * 创建传输的歌曲的相关类型，并添加到传输缓冲中
     */
    public abstract PcMusic createPcMusic(String savepath,
                                          FileTransferInfo md);

    /**
     * Receives the "songid" and "name" fields of a type 22 message. receiveFile writes the lyric
     * body to the returned path.
     */
    public abstract String buildLyricPath(long sid, String lyricName);

    /**
     * 将传输状态还原到未传输状态
     */
    public abstract void resetState();

    /**
     * 进行传输进度通知
     */
    public abstract void onProgress(int totalSize, int onceDataLength,
                                    FileTransferInfo md, PcMusic pcMusic);

    /**
     * 收到请求时，进行回调
     */
    public abstract void handleRequest(Protocol protocol);

    /**
     * 收到文件结束的回调
     */
    public abstract void onFileReceived(String savepath, boolean success,
                                        FileTransferInfo md);

    /**
     * 删除歌曲的回调
     */
    public abstract boolean deleteSong(long sid);

    /**
     * 删除多首歌曲的回调
     */
    public abstract boolean deleteSongs(List<Integer> sidList);

    /**
     * 构造侦听的默认回复
     */
    public abstract Protocol buildListenMessage();

    /**
     * 停止传输的回调
     */
    public abstract void handleStop();

    /**
     * 出现错误的回调
     */
    public abstract void onServerError();

    /**
     * 构造回复相关信息的Json数据
     */
    public abstract Protocol buildInfoMessage();

    /**
     * USB连接成功的回调
     */
    public abstract void onUsbConnected();

    /**
     * 侦听成功的回调
     */
    public abstract void onListenSuccess();

    /**
     * 侦听失败的回调
     */
    public abstract void onListenFailure();

    /**
     * 通知传输状态改变
     */
    public abstract void notifyStateChanged();

    /**
     * 电脑执行关机的回调
     */
    public abstract void onShutdown();

    /**
     * 得到用户相关信息回复
     */
    public abstract void onUserInfoRequest();

    /**
     * Accepts connections in a loop and starts a thread per connection that marks the link as USB
     * and runs handleSocket. The loop ends only when accept throws, typically because the server
     * socket was closed.
     */
    public class ServerListener implements Runnable {

        private ServerSocket serverSocket;

        /**
         * @param s the server socket to listen on
         */
        public ServerListener(ServerSocket s) {
            // A null socket is rejected here, in the caller's thread, rather than failing later
            // inside run.
            if (s == null) {
                throw new IllegalArgumentException("ServerSocket is null");
            }
            serverSocket = s;
        }

        @Override
        public void run() {
            try {
                LogUtil
                        .log("pcsongtransfer", "ServerSocket listening");
                while (true) {
                    final Socket s = serverSocket.accept();
                    // 通知传输状态改变
                    notifyStateChanged();

                    // The socket is registered before its handler starts, so closeAllSockets can
                    // reach it. The finally block below removes it whatever the outcome.
                    synchronized (socketLock) {
                        clientSockets.add(s);
                    }
                    Thread t = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                LogUtil.log("liming", "2USB");
                                // Each connection accepted by this listener sets transferType to
                                // "USB", including connections on the fixed receive ports.
                                setTransferType("USB");
                                // 通知传输状态改变
                                notifyStateChanged();

                                handleSocket(s);
                            } catch (IOException e) {
                                // handle errors
                                LogUtil.log("SocketServer",
                                        e.getMessage() == null ? "" : e
                                                .getMessage());
                                e.printStackTrace();
                                // Any IOException from handleSocket, including rethrown file
                                // errors and read timeouts, is reported here while the accept loop
                                // keeps running.
                                onServerError();
                            } finally {
                                synchronized (socketLock) {
                                    clientSockets.remove(s);
                                }
                            }
                        }
                    });
                    t.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.log("usb break!");
                onServerError();
            }
        }
    }

    /**
     * Used for Wi-Fi connections. It registers and unregisters the socket like ServerListener, but
     * leaves transferType unchanged.
     */
    public class ClientSocketHandler implements Runnable {

        Socket clientSocket;

        public ClientSocketHandler(Socket mSocket) {
            clientSocket = mSocket;
        }

        @Override
        public void run() {
            try {
                synchronized (socketLock) {
                    clientSockets.add(clientSocket);
                }
                handleSocket(clientSocket);
            } catch (IOException e) {
                onServerError();
                e.printStackTrace();
            } finally {
                synchronized (socketLock) {
                    clientSockets.remove(clientSocket);
                }
            }
        }

    }

    /**
     * These fields shadow the outer pcIpAddr and pcPort and are used only for the announcement.
     * handleSocket replies use the outer fields set by connectWifi.
     */
    public class WirelessConnector implements Runnable {
        private String pcIpAddr;
        private int pcPort;

        public WirelessConnector(String ip, int port) {
            pcIpAddr = ip;
            pcPort = port;
        }

        @Override
        public void run() {

            Socket myreceiceSocket = null;
            try {
                // The file socket is bound before the announcement thread starts, so boundPort
                // already holds its port when buildListenMessage runs.
                fileWifiReceiveSocket = createFileServerSocket();
                // 发送监听
                Thread listenThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Socket listenProSocket = null;
                        DataOutputStream listenProOut = null;
                        try {
                            Protocol listenPro = buildListenMessage();
                            String jsonString = listenPro.toJson();
                            listenProSocket = new Socket();
                            // Gives up after 3500 ms. A failed or timed-out connect calls
                            // onListenFailure, but the accept loop below keeps running either way.
                            listenProSocket.connect(new InetSocketAddress(
                                    pcIpAddr, pcPort), 3500);
                            listenProOut = new DataOutputStream(
                                    listenProSocket.getOutputStream());
                            byte[] data = jsonString.getBytes("UTF-8");
                            listenProOut.writeInt(data.length);
                            listenProOut.write(data);
                            listenProOut.flush();
                            // 侦听成功回调
                            onListenSuccess();
                        } catch (UnknownHostException e) {
                            onListenFailure();
                            e.printStackTrace();
                        } catch (IOException e) {
                            onListenFailure();
                            e.printStackTrace();
                        } finally {
                            if (listenProOut != null) {
                                try {
                                    listenProOut.close();
                                } catch (IOException e) {

                                }
                            }
                            if (listenProSocket != null) {
                                try {
                                    listenProSocket.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }

                });
                listenThread.start();
                int socketcount = 0;
                // Accepts until fileWifiReceiveSocket is closed. Each connection marks the link as
                // Wi-Fi and gets its own ClientSocketHandler thread.
                while (true) {
                    Socket wirelessSocket = fileWifiReceiveSocket.accept();
                    setTransferType("无线");
                    // 通知传输状态改变
                    notifyStateChanged();
                    new Thread(new ClientSocketHandler(wirelessSocket))
                            .start();
                    socketcount++;
                }

            } catch (IOException e) {
                // An accept failure, including the one caused by closing the socket, is reported
                // through onServerError. The finally block then closes every registered client
                // socket.
                onServerError();
            } catch (Exception e) {

            } finally {
                // 再进行一次回收，方便无线断开
                if (myreceiceSocket != null) {
                    try {
                        myreceiceSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                closeAllSockets();
            }
        }

    }

}
