/*
 * Runs the phone side of a PC-to-phone transfer link over length-prefixed TCP messages: each
 * message is a 4-byte big-endian length followed by UTF-8 JSON parsed into a TransferMessage. An
 * accept loop hands every incoming connection to its own ClientHandler thread, which reads one
 * request, dispatches on its numeric type, optionally streams a following music or lyric file to
 * disk, builds a reply and closes the socket. Replies go back on the same socket for USB, or over
 * a fresh connection to the recorded PC address otherwise. Subclasses supply storage, lookup,
 * message construction and UI notification through the abstract hooks, and the threads share the
 * connection fields and the client-socket list, which is guarded by socketLock.
 */
package com.zaltatro.android.mediatransfer.pctransfer.network;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.module.ringtone.Ringtone;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.transfer.io.writer.AsyncFileWriter;
import com.zaltatro.framework.transfer.protocol.TransferMessage;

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

public abstract class PcTransferServer {
    /**
     * Listening socket released by closeUsbSockets; it is closed and nulled there together with
     * every entry of receiveSockets.
     */
    protected ServerSocket receiveSocket;
    protected Thread acceptThread;
    protected Thread connectThread;
    /**
     * Port of the listening socket, kept at -1 until createServerSocket succeeds.
     */
    protected int localPort;
    protected int sessionId;
    protected ServerSocket serverSocket;
    /**
     * Four fixed port numbers, the same count as the receiveSockets and workerThreads arrays
     * allocated in the constructor.
     */
    public static final int[] ports = { 2609, 2610, 2611, 2612 };
    /**
     * PC address recorded only by connectToPc and used by closeWifiConnection; unlike pcHost it is
     * not replaced by a type-29 request.
     */
    private String targetHost;
    /**
     * Port used both for handler replies on non-USB links and for the close message, so a type-29
     * request also redirects where closeWifiConnection sends.
     */
    private int pcPort;
    private String connectionType;
    /**
     * Destination of non-USB replies in handleClient; set by connectToPc and by type-29 requests,
     * and blanked by closeWifiConnection and resetConnection.
     */
    private String pcHost;
    private boolean connected;
    private String pcName;
    /**
     * Sockets of connections currently being handled; ClientHandler adds and removes its own entry
     * and closeAllClientSockets closes and clears them, all under socketLock.
     */
    private ArrayList<Socket> clientSockets;
    private CodecUtil fileHasher;
    /**
     * Serialises fileHasher.getHash, because several ClientHandler threads can finish receiving
     * music files at the same time.
     */
    private Object hashLock;
    private Object socketLock;
    /**
     * Directory prefix for received music files; getAvailableFileName joins it to the file name by
     * plain concatenation.
     */
    private String saveDir;

    /**
     * Gives the target path for a type-22 file (the lyric branch) from the song id and name sent
     * by the PC.
     */
    public abstract String buildSavePath(long songId, String name);

    /**
     * Called before any music bytes arrive; the result is passed to every onFileProgress call and
     * gets state 2 if receiving fails with an IOException.
     */
    public abstract PcMusic createMusic(String title, TransferMessage.MusicInfo request);

    /**
     * Called once per chunk read, with the total size and the byte count of that chunk alone, not
     * a running total.
     */
    public abstract void onFileProgress(int fileSize, int bytesRead, TransferMessage.MusicInfo request, PcMusic music);

    /**
     * Called after a music receive ends, or after an interrupted wait, with the saved path and
     * whether the hash matched.
     */
    public abstract void onFileSaved(String title, boolean succ, TransferMessage.MusicInfo request);

    /**
     * Handles a type-2 request before the handler answers with a type-14 status-true message.
     */
    public abstract void handleRequest(TransferMessage request);

    /**
     * Answers a type-15 query for one song id; true makes the reply status 1.
     */
    public abstract boolean isSongSaved(long songId);

    /**
     * Answers a type-17 query for a list of song ids; the reply is a type-21 message with a single
     * boolean status.
     */
    public abstract boolean areSongsPresent(List<Integer> songIds);

    /**
     * Supplies the JSON sent to the PC by WifiConnectTask and used as the reply to a type-29
     * request.
     */
    public abstract TransferMessage createHandshakeMessage();

    /**
     * Invoked by connectToPc before the connected flag is set to true.
     */
    public abstract void onConnected();

    /**
     * Invoked for both type-6 and type-7 requests; no reply is sent for either.
     */
    public abstract void onCloseRequest();

    public abstract void onStopTransfer();

    /**
     * Invoked after each accepted connection, a hostname update, the Wi-Fi handshake thread start
     * and every disconnect.
     */
    public abstract void onConnectionChanged();

    /**
     * Invoked when the accept loop fails with an IOException or a handler's request handling
     * throws one.
     */
    public abstract void onConnectionLost();

    /**
     * Invoked for a type-18 request only after its socket and streams have been closed.
     */
    public abstract void onSessionEnd();

    public abstract TransferMessage createStatusMessage();

    public abstract TransferMessage createInfoMessage();

    public abstract void onHandshakeDone();

    /**
     * Invoked when the handshake connection or write fails; the handshake thread then ends without
     * retrying.
     */
    public abstract void onConnectFailed();

    public abstract String getPhoneId();

    /**
     * Looked up by saved file path after a successful music receive; a non-null result supplies
     * the sid returned to the PC.
     */
    public abstract Ringtone findRingtone(String title);

    public String getConnectionType() {
        return this.connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public String getPcName() {
        return this.pcName;
    }

    /**
     * Only writer of connected besides connectToPc, which sets it true directly.
     */
    protected void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Four slots, like ports; closeUsbSockets closes and nulls any that are open.
     */
    protected ServerSocket[] receiveSockets;
    protected Thread[] workerThreads;

    /**
     * Sets the -1 sentinels, the locks and the socket list before any thread can start, and takes
     * the shared hasher instance and the save directory from the application context.
     */
    public PcTransferServer() {
        this.localPort = -1;
        this.sessionId = -1;

        this.connected = false;
        this.clientSockets = null;

        this.hashLock = new Object();
        this.socketLock = new Object();

        this.clientSockets = new ArrayList<Socket>();
        this.fileHasher = CodecUtil.getInstance();

        this.receiveSockets = new ServerSocket[4];
        this.workerThreads = new Thread[4];

        this.saveDir = StringUtils.getSaveDir(KGCommonApplication.getContext());
    }

    /**
     * Marks the link as "无线", records the PC address for replies and for closing, then starts
     * WifiConnectTask, which sends the handshake in the background so the caller does not block on
     * the network.
     */
    public void connectToPc(String pcIp, int pcPort) {
        setConnectionType("无线");
        LogUtil.debug("jdoe", "4无线");
        this.pcName = "";
        onConnected();
        this.connected = true;

        this.pcHost = pcIp;
        this.targetHost = pcIp;
        this.pcPort = pcPort;

        // Only connectThread is kept; the inner handshake thread that WifiConnectTask starts is
        // not stored anywhere.
        this.connectThread = new Thread(new WifiConnectTask(pcIp, pcPort));
        connectThread.start();
    }

    /**
     * Binds a listening socket through createServerSocket and accepts forever, starting one
     * ClientHandler thread per connection; the loop ends only when accept throws, and the finally
     * block then closes every tracked client socket.
     */
    public class ServerAcceptLoop implements Runnable {
        public void run() {
            Socket _sock = null;
            try {
                serverSocket = createServerSocket();
                // Published so other code can read which port createServerSocket actually bound.
                localPort = serverSocket.getLocalPort();

                for (int i = 0;; i++) {
                    Socket client = serverSocket.accept();

                    // Each accepted connection switches the type to "无线", so a USB setting made
                    // earlier is replaced here.
                    setConnectionType("无线");
                    onConnectionChanged();

                    new Thread(new ClientHandler(client)).start();
                }
            } catch (IOException e) {

                e.printStackTrace();

                // An IOException, including the one thrown when the listening socket is closed, is
                // reported as a lost connection; any other exception is only logged.
                onConnectionLost();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (_sock != null)
                    try {
                        _sock.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                closeAllClientSockets();
            }
        }
    }

    /**
     * Starts the accept loop on its own thread, because ServerSocket.accept blocks.
     */
    public void startListening() {
        this.acceptThread = new Thread(new ServerAcceptLoop());
        this.acceptThread.start();
    }

    /**
     * Reuses the listening socket if one exists, otherwise binds a new one, then sends the
     * handshake message to host:port from a separate thread; after starting that thread the
     * finally block also closes every client socket tracked so far.
     */
    public class WifiConnectTask implements Runnable {
        private String host;
        private int port;

        public WifiConnectTask(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public void run() {
            Socket socket = null;
            try {
                if (serverSocket == null) {
                    serverSocket = createServerSocket();
                    localPort = serverSocket.getLocalPort();
                }

                new Thread(new Runnable() {
                    public void run() {
                        DataOutputStream out = null;
                        Socket socket = null;
                        try {
                            TransferMessage info_msg = createHandshakeMessage();
                            String content = info_msg.toJson();
                            socket = new Socket();
                            // Waits at most 3500 ms for the connect; a timeout surfaces as an
                            // IOException and so calls onConnectFailed.
                            socket.connect(new InetSocketAddress(host, port), 3500);
                            out = new DataOutputStream(socket.getOutputStream());
                            byte[] data = content.getBytes("UTF-8");
                            // Same framing the handlers read: the byte length of the UTF-8 JSON as
                            // a 4-byte int, then the bytes.
                            out.writeInt(data.length);
                            out.write(data);
                            out.flush();
                            // Called only after flush returns, so it means the handshake bytes
                            // reached the socket, not that the PC answered.
                            onHandshakeDone();
                        } catch (UnknownHostException e) {
                            onConnectFailed();
                            e.printStackTrace();
                        } catch (IOException e) {
                            onConnectFailed();
                            e.printStackTrace();
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                }
                            }
                            if (socket != null) {
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }).start();
                setConnectionType("无线");
                onConnectionChanged();
            } catch (Exception e) {
                return;
            } finally {
                if (socket != null)
                    try {
                        ((Socket) socket).close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                closeAllClientSockets();
            }
        }
    }

    /**
     * Wraps one accepted connection: registers the socket so closeAllClientSockets can reach it,
     * runs handleClient, and always unregisters and closes the socket, whether the request
     * succeeded or threw.
     */
    public class ClientHandler implements Runnable {
        Socket socket;

        public ClientHandler(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                synchronized (socketLock) {
                    clientSockets.add(this.socket);
                }
                handleClient(this.socket);
            } catch (IOException e) {
                // Closing the socket from closeAllClientSockets makes a blocked read throw, which
                // also lands here as a lost connection.
                onConnectionLost();

                e.printStackTrace();
            } finally {
                synchronized (socketLock) {
                    clientSockets.remove(this.socket);
                }
                try {
                    this.socket.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Streams exactly size bytes of a file from in to path title through an AsyncFileWriter, then
     * blocks until the writer reports completion; returns true only when every byte arrived. With
     * size 0 the loop is skipped and the result is true for an empty file.
     */
    private boolean receiveFileData(DataInputStream in, String title, int size) throws IOException, InterruptedException {
        MediaFile receiveFile = new MediaFile(title);
        Object lock = new Object();
        // One-element array because the anonymous listener can only capture effectively final
        // locals but must flip the flag.
        boolean[] finished = new boolean[1];
        AsyncFileWriter calculator = new AsyncFileWriter(receiveFile);
        calculator.setOnFinishListener(new AsyncFileWriter.OnFinishListener() {
            @Override
            public void onFinish() {
                synchronized (lock) {
                    finished[0] = true;
                    lock.notifyAll();
                }
            }
        });

        // Creates or truncates the target file; the data itself is written by the async writer
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(receiveFile)));
        // Buffer sized by the bytes already readable, capped at the file size; for example 3000
        // available and size 1200 give a 1200-byte buffer, and none available gives 8192.
        int buffer_size = in.available();
        if (buffer_size > size) {
            buffer_size = size;
        }
        byte[] buffer = new byte[buffer_size == 0 ? 8192 : buffer_size];
        int read_size = size;
        int read_byte = buffer.length;
        try {
        while (read_size != 0) {
            // Reads at most read_byte bytes so this loop never consumes bytes beyond this file
            // from the stream.
            int countBuffer = in.read(buffer, 0, read_byte);
            if (countBuffer == -1)
                break;

            calculator.write(buffer, 0, countBuffer);

            read_size -= countBuffer;
            // Shrinks the next read to what remains; with size 10000 and an 8192 buffer, a full
            // first read leaves 1808, so the next read asks for at most 1808.
            if (read_byte > read_size) {
                read_byte = read_size;
            }
        }
        } finally {
            out.close();
        }

        // finish must come before the wait below, since the finish listener is what sets the flag.
        calculator.finish();
        calculator.close();
        // Block until the writer reports that everything has been written
        synchronized (lock) {
            try {
                // The loop re-checks the flag, so a callback that fired before wait was reached,
                // or a spurious wakeup, does not leave the thread blocked.
                while (!finished[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.debug("SocketServer", "hash: " + title);

        // A stream that ends early leaves read_size above zero, so a short transfer returns false.
        return read_size == 0;
    }

    /**
     * Same chunked receive as receiveFileData, but the size comes from the request, progress is
     * reported per chunk, and success means the hash of the saved file equals request.hash rather
     * than the byte count.
     */
    private boolean receiveMusicFile(DataInputStream in, String title, TransferMessage.MusicInfo request, PcMusic music) throws IOException, InterruptedException {
        MediaFile receiveFile = new MediaFile(title);
        Object lock = new Object();
        boolean[] finished = new boolean[1];
        AsyncFileWriter calculator = new AsyncFileWriter(receiveFile);
        calculator.setOnFinishListener(new AsyncFileWriter.OnFinishListener() {
            @Override
            public void onFinish() {
                synchronized (lock) {
                    finished[0] = true;
                    lock.notifyAll();
                }
            }
        });

        // Creates or truncates the target file; the data itself is written by the async writer
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(receiveFile)));
        int buffer_size = in.available();
        if (buffer_size > request.size) {
            buffer_size = request.size;
        }
        byte[] buffer = new byte[buffer_size == 0 ? 8192 : buffer_size];
        int read_size = request.size;
        int read_byte = buffer.length;
        try {
        while (read_size != 0) {
            int countBuffer = in.read(buffer, 0, read_byte);
            if (countBuffer == -1)
                break;

            calculator.write(buffer, 0, countBuffer);

            read_size -= countBuffer;
            if (read_byte > read_size) {
                read_byte = read_size;
            }

            // Reported after the chunk has gone to the writer, with this chunk's length only;
            // callers summing the values get request.size once the transfer completes.
            onFileProgress(request.size, countBuffer, request, music);
        }
        } finally {
            out.close();
        }

        calculator.finish();
        calculator.close();
        // Block until the writer reports that everything has been written
        synchronized (lock) {
            try {
                while (!finished[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.debug("SocketServer", "hash: " + title);

        String hash;
        // Guarded because fileHasher is the one shared instance used by all handler threads.
        synchronized (this.hashLock) {
            hash = this.fileHasher.getHash(new MediaFile(title));
        }

        LogUtil.debug("SocketServer", request.name + "---" + request.hash + "---" + hash);

        // A truncated or corrupted file hashes differently and yields false, which the caller
        // turns into a status-0 reply.
        return hash.equals(request.hash);
    }

    /**
     * Serves one request per connection: reads the framed JSON, dispatches on its type, may then
     * read raw file bytes that follow on the same stream (types 3 and 22), sends at most one reply
     * and closes everything. IOExceptions from a failed music receive or from the socket escape to
     * ClientHandler.
     */
    private void handleClient(Socket socket) throws IOException {
        if ("USB".equals(this.connectionType)) {
            // Only USB links get a 30 s read timeout; on other links the reads block with no
            // timeout.
            socket.setSoTimeout(30000);
        }

        DataInputStream datain = null;
        DataOutputStream dataout = null;
        try {
            datain = new DataInputStream(socket.getInputStream());
            dataout = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] len = new byte[4];
        // If either stream could not be opened the method returns without reading or replying.
        if ((datain != null) && (dataout != null)) {
            String _respond = null;

            // The first byte is read alone so that a connection closed before sending anything
            // takes the error branch below; readFully then throws EOFException if the header is
            // cut short.
            if (datain.read(len, 0, 1) != -1) {
                datain.readFully(len, 1, 3);
                // For example header bytes 00 00 01 2C give a 300-byte body.
                int msg_length = bytesToInt(len);

                byte[] buffer = new byte[msg_length];
                int total = 0;

                // Loops because read may return fewer bytes than asked; if the peer closes
                // mid-body the streams are closed and no reply is sent.
                for (int remain = msg_length; remain > 0;) {
                    int count = datain.read(buffer, total, remain);
                    if (count == -1) {
                        if (datain != null) {
                            datain.close();
                        }
                        if (dataout != null) {
                            dataout.close();
                        }
                        return;
                    }
                    remain -= count;
                    total += count;
                }

                TransferMessage request;

                try {
                    request = TransferMessage.parse(buffer);
                } catch (IOException e) {
                    // A body that fails to parse gets an error reply on the request socket itself,
                    // whatever the connection type.
                    TransferMessage errorMsg = TransferMessage.createError("json decode wrong");
                    byte[] data = errorMsg.toJson().getBytes("UTF-8");
                    dataout.writeInt(data.length);
                    dataout.write(data);

                    if (datain != null) {
                        datain.close();
                    }
                    if (dataout != null) {
                        dataout.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }

                    LogUtil.debug("SocketServer", e.getMessage());
                    e.printStackTrace();

                    return;
                }

                if (request == null) {
                    if (datain != null) {
                        datain.close();
                    }
                    if (dataout != null) {
                        dataout.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                    return;
                }

                switch (request.getType()) {
                    case 2:
                        handleRequest(request);
                        TransferMessage handshake_msg_1 = new TransferMessage();
                        handshake_msg_1.setType(14);
                        handshake_msg_1.put("status", Boolean.valueOf(true));
                        _respond = handshake_msg_1.toJson();
                        break;
                    case 3: {
                        // The deduplicated save path, not the name sent, is what createMusic,
                        // onFileSaved and findRingtone receive.
                        TransferMessage.MusicInfo musicRequest = (TransferMessage.MusicInfo) request.get("music");
                        String savePath = getAvailableFileName(musicRequest.name, this.saveDir);
                        boolean succ = true;
                        PcMusic resultMusic = createMusic(savePath, musicRequest);
                        try {
                            succ = receiveMusicFile(datain, savePath, musicRequest, resultMusic);
                        } catch (IOException e) {
                            LogUtil.debug("SocketServer", "savefile:" + e.getMessage());

                            e.printStackTrace();
                            if (resultMusic != null) {
                                // On an IOException the partial file is deleted and the exception
                                // rethrown, so no onFileSaved call and no reply happen; an
                                // interrupted wait instead counts as a failed save and still gets
                                // a status-0 reply.
                                resultMusic.state = 2;
                            }
                            File tempFile = new MediaFile(savePath);
                            if (tempFile.exists()) {
                                FileUtils.deleteFile(tempFile);
                            }
                            throw e;
                        } catch (InterruptedException e) {
                            String msg = e.getMessage();
                            LogUtil.debug("SocketServer", "savefile:" + (msg == null ? "" : msg));
                            e.printStackTrace();
                            succ = false;
                        }

                        onFileSaved(savePath, succ, musicRequest);

                        TransferMessage reply_song_msg = new TransferMessage();
                        reply_song_msg.setType(10);
                        reply_song_msg.put("name", musicRequest.name);
                        reply_song_msg.put("songid", Integer.valueOf(musicRequest.songId));
                        // Status 1 with the ringtone sid only when the hash matched and a ringtone
                        // was found for the path; every other outcome replies status 0 with sid
                        // -1.
                        if (succ) {
                            Ringtone ringtone = findRingtone(savePath);
                            if (ringtone != null) {
                                reply_song_msg.put("status", Integer.valueOf(1));
                                reply_song_msg.put("sid", Long.valueOf(ringtone.getSid()));
                                LogUtil.debug("LYRIC_TRANSFER", "respond sid:" + ringtone.getSid());
                            } else {
                                reply_song_msg.put("status", Integer.valueOf(0));
                                reply_song_msg.put("sid", Integer.valueOf(-1));
                            }
                        } else {
                            reply_song_msg.put("status", Integer.valueOf(0));
                            reply_song_msg.put("sid", Integer.valueOf(-1));
                        }

                        _respond = reply_song_msg.toJson();
                        LogUtil.debug("LYRIC_TRANSFER", "respond:" + _respond);
                        break;
                    }
                    case 11:
                        // The hostname is optional; without it pcName keeps its previous value and
                        // no change is announced.
                        if (request.get("hostname") != null) {
                            this.pcName = ((String) request.get("hostname"));
                            onConnectionChanged();
                        }
                        TransferMessage handshake_msg_2 = createInfoMessage();
                        _respond = handshake_msg_2.toJson();
                        break;
                    case 17:
                        List<Integer> sids = (List<Integer>) request.get("songids");

                        TransferMessage reply_sids = new TransferMessage();
                        reply_sids.setType(21);
                        if (areSongsPresent(sids)) {
                            reply_sids.put("status", Boolean.valueOf(true));
                        } else {
                            reply_sids.put("status", Boolean.valueOf(false));
                        }
                        _respond = reply_sids.toJson();
                        break;
                    case 15: {
                        // The sid is read as a Long, and the reply echoes the same object back
                        // under "sid".
                        long sid = ((Long) request.get("sid")).longValue();

                        boolean exist = isSongSaved(sid);

                        TransferMessage reply_song_msg = new TransferMessage();
                        reply_song_msg.setType(16);
                        reply_song_msg.put("sid", request.get("sid"));
                        if (exist) {
                            reply_song_msg.put("status", Integer.valueOf(1));
                        } else {
                            reply_song_msg.put("status", Integer.valueOf(0));
                        }

                        _respond = reply_song_msg.toJson();
                        break;
                    }
                    case 8:
                        _respond = createStatusMessage().toJson();
                        break;
                    case 29:
                        // Re-targets the link: later non-USB replies go to this ipAddr and port. A
                        // type-32 acceptance is sent straight to the new address (blocking up to
                        // 3500 ms to connect), and the handshake message becomes the normal reply.
                        String ipAddr = (String) request.get("ipAddr");
                        int port = ((Integer) request.get("port")).intValue();

                        String pcID = (String) request.get("pcid");

                        this.pcHost = ipAddr;
                        this.pcPort = port;
                        this.pcName = ((String) request.get("pcName"));

                        TransferMessage reply = new TransferMessage();
                        reply.setType(32);
                        reply.put("pcID", pcID);
                        reply.put("phoneID", getPhoneId());
                        reply.put("accept", Integer.valueOf(1));

                        _respond = createHandshakeMessage().toJson();
                        sendMessageToPc(reply.toJson(), ipAddr, port);

                        onHandshakeDone();
                        break;
                    case 7:
                        onCloseRequest();
                        break;
                    case 6:
                        onCloseRequest();
                        break;
                    case 19:
                        onStopTransfer();
                        TransferMessage reply_song_end_msg = new TransferMessage();
                        reply_song_end_msg.setType(20);
                        _respond = reply_song_end_msg.toJson();
                        break;
                    // No reply; the session-end hook runs after the socket is closed at the bottom
                    // of this method.
                    case 18:
                        break;
                    case 22: {
                        long sid = ((Long) request.get("songid")).longValue();
                        String name = (String) request.get("name");

                        String lyricPath = buildSavePath(sid, name);
                        try {
                            // The file bytes follow the JSON on the same stream and are consumed
                            // here before any reply is written.
                            int size = ((Integer) request.get("size")).intValue();
                            boolean saved = receiveFileData(datain, lyricPath, size);

                            TransferMessage handshake_msg_3 = new TransferMessage();
                            handshake_msg_3.setType(23);
                            handshake_msg_3.put("status", Integer.valueOf(saved ? 1 : 0));
                            LogUtil.debug("LYRIC_TRANSFER", "lyricPath:" + lyricPath);

                            _respond = handshake_msg_3.toJson();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            TransferMessage handshake_msg_3 = new TransferMessage();
                            handshake_msg_3.setType(23);
                            handshake_msg_3.put("status", Integer.valueOf(0));
                            LogUtil.debug("LYRIC_TRANSFER", "lyricPath:" + lyricPath);

                            _respond = handshake_msg_3.toJson();
                        } catch (IOException e) {
                            e.printStackTrace();
                            TransferMessage handshake_msg_3 = new TransferMessage();
                            handshake_msg_3.setType(23);
                            handshake_msg_3.put("status", Integer.valueOf(0));
                            LogUtil.debug("LYRIC_TRANSFER", "lyricPath:" + lyricPath);

                            _respond = handshake_msg_3.toJson();
                        }
                    }
                }
                // USB replies go back on the request socket; any other type opens a fresh
                // connection to pcHost:pcPort with no explicit connect timeout, and a failed send
                // is only logged.
                Socket sendToPCSock = null;
                DataOutputStream sendToPCDout = null;
                if (_respond != null) {
                    if (this.connectionType.equalsIgnoreCase("USB")) {
                        byte[] data = _respond.getBytes("UTF-8");
                        dataout.writeInt(data.length);
                        dataout.write(data);
                        dataout.flush();
                    } else {
                        try {
                            sendToPCSock = new Socket(this.pcHost, this.pcPort);
                            sendToPCDout = new DataOutputStream(sendToPCSock.getOutputStream());
                            byte[] data = _respond.getBytes("UTF-8");
                            sendToPCDout.writeInt(data.length);
                            sendToPCDout.write(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (sendToPCDout != null) {
                                try {
                                    sendToPCDout.close();
                                } catch (Exception e) {
                                }
                            }
                            if (sendToPCSock != null) {
                                try {
                                    sendToPCSock.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                if (datain != null) {
                    datain.close();
                }
                if (dataout != null) {
                    dataout.close();
                }
                if (socket != null) {
                    socket.close();
                }

                // Checked after the close, so onSessionEnd sees a socket that is already closed.
                if (request.getType() == 18) {
                    onSessionEnd();
                }
            } else {
                // Reached when the stream ends before the first header byte; the error reply is
                // still written to that socket before closing it.
                TransferMessage errorMsg = TransferMessage.createError("connection close unexpect");
                byte[] data = errorMsg.toJson().getBytes("UTF-8");
                dataout.writeInt(data.length);
                dataout.write(data);

                if (datain != null) {
                    datain.close();
                }
                if (dataout != null) {
                    dataout.close();
                }
                if (socket != null) {
                    socket.close();
                }
            }
        }
    }

    /**
     * Tries port 2626 and counts upward until a bind succeeds, so if 2626 and 2627 are taken the
     * result listens on 2628; the loop has no upper bound.
     */
    private ServerSocket createServerSocket() {
        int freePort = 2626;
        while (true) {
            try {
                return new ServerSocket(freePort);
            } catch (IOException e) {
                freePort++;
            }
        }
    }

    /**
     * For "无线" clears the client sockets, host and type; for "USB" closes the USB listening
     * sockets and then restores the type to "USB", since closeUsbSockets blanks it. Any other type
     * changes nothing.
     */
    public void resetConnection() {
        if ("无线".equals(this.connectionType)) {
            closeAllClientSockets();
            this.pcHost = "";
            this.connectionType = "";
        } else if ("USB".equals(this.connectionType)) {
            closeUsbSockets();
            this.connectionType="USB";
        }
    }

    /**
     * Closes and nulls receiveSocket and every open entry of receiveSockets, ignoring close
     * errors, then blanks connectionType whatever it was.
     */
    public void closeUsbSockets() {
        if ((this.receiveSocket != null) && (!this.receiveSocket.isClosed())) {
            try {
                this.receiveSocket.close();
                LogUtil.debug("pcsongtransfer","mReceiveSocket4 close");
            } catch (IOException e) {
            }
            this.receiveSocket = null;
        }

        for (int i = 0; i < this.receiveSockets.length; i++) {
            if ((this.receiveSockets[i] != null) && (!this.receiveSockets[i].isClosed())) {
                try {
                    this.receiveSockets[i].close();
                    LogUtil.debug("pcsongtransfer","mReceiveSocket1 close");
                } catch (IOException e) {
                }
                this.receiveSockets[i] = null;
            }
        }

        this.connectionType = "";
    }

    /**
     * For a "无线" link a background thread sends a type-7 message to targetHost:pcPort, the same
     * type handleClient treats as a close request. Client sockets, host and type are cleared at
     * once without waiting for that send.
     */
    public void closeWifiConnection() {
        if ("无线".equals(this.connectionType)) {
            new Thread(new Runnable() {
                public void run() {
                    Socket socket = null;
                    DataOutputStream dataout = null;
                    try {
                        socket = new Socket(targetHost, pcPort);
                        TransferMessage close_msg = new TransferMessage();
                        close_msg.setType(7);
                        String content = close_msg.toJson();
                        byte[] data = content.getBytes("UTF-8");
                        dataout = new DataOutputStream(socket.getOutputStream());
                        dataout.writeInt(data.length);
                        dataout.write(data);
                        dataout.flush();
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (dataout != null) {
                            try {
                                dataout.close();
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
            }).start();
        }
        closeAllClientSockets();
        this.pcHost = "";
        this.connectionType = "";
    }

    /**
     * Picks the close path by connection type; for any other type nothing is closed, but listeners
     * are still notified.
     */
    public void disconnect() {
        if ("无线".equals(this.connectionType)) {
            closeWifiConnection();
            LogUtil.debug("jdoe", "disConnectWifi");
        } else if ("USB".equals(this.connectionType)) {
            closeUsbSockets();
            LogUtil.debug("jdoe", "disConnectUsb");
        }
        onConnectionChanged();
    }

    /**
     * Decodes four bytes as a big-endian int, for example 00 00 01 02 gives 258; a first byte of
     * 0x80 or more gives a negative value. The array must hold at least four bytes.
     */
    public static int bytesToInt(byte[] bytes) {
        int ret = 0;

        for (int i = 0; i < 4; i++) {
            ret += ((bytes[i] & 0xFF) << 8 * (3 - i));
        }

        return ret;
    }

    /**
     * Closes every tracked socket that is still open and empties the list under socketLock;
     * ClientHandler's finally then removes an entry that is no longer there, which leaves the list
     * unchanged.
     */
    private void closeAllClientSockets() {
        synchronized (this.socketLock) {
            LogUtil.debug("SocketServer", "closeAllSocket:" + this.clientSockets.size());
            for (Socket csock : this.clientSockets) {
                if ((csock != null) && (!csock.isClosed())) {
                    try {
                        csock.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            this
                    .clientSockets
                    .clear();
        }
    }

    /**
     * Builds file_path + base name + extension and, while that file exists, tries name(1), name(2)
     * and so on; file_path is joined without a separator, so it must already end with one, and any
     * directory part of src_string is dropped.
     */
    private String getAvailableFileName(String src_string, String file_path) {
        String baseName = new File(src_string).getName();
        String songName = StringUtils.getFileNameWithoutExt(baseName);
        String ext = StringUtils.getFileExt(baseName);

        String fileName = file_path + songName + ext;
        File file = new MediaFile(file_path + songName + ext);
        int count = 1;
        while (file.exists()) {
            fileName = file_path + songName + "(" + count + ")" + ext;
            file = new MediaFile(fileName);
            count++;
        }
        return fileName;
    }

    /**
     * Sends one framed message to ipAddr:port and closes the connection, waiting at most 3500 ms
     * to connect; any failure is swallowed, so callers cannot tell whether the PC got it.
     */
    public static void sendMessageToPc(String content, String ipAddr, int port) {
        DataOutputStream dataout = null;
        Socket sendToPCSock = null;
        try {
            sendToPCSock = new Socket();
            sendToPCSock.connect(new InetSocketAddress(ipAddr, port), 3500);
            dataout = new DataOutputStream(sendToPCSock.getOutputStream());

            byte[] data = content.getBytes("UTF-8");
            dataout.writeInt(data.length);
            dataout.write(data);

            dataout.flush();
        } catch (Exception e) {

        } finally {
            if (dataout != null) {
                try {
                    dataout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (sendToPCSock != null) {
                try {
                    sendToPCSock.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
