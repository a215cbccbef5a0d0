/*
 * Accepts TCP connections from a PC and serves one length-prefixed JSON command per connection:
 * receiving music and lyric files, deleting songs, listing songs, handshakes, hostname exchange,
 * sync and cancel. connect() or startAcceptLoop() bind a ServerSocket on the first free port from
 * 2626 upward. AcceptLoop hands each accepted socket to its own ClientHandler thread, which
 * registers it in connectedSockets and runs handleSocket to read, dispatch and reply. Replies go
 * back on the same socket in USB mode, or over a new outbound socket to pcIp:pcPort in wireless
 * mode. transferType, pcIp, pcPort and pcName are shared across these threads, and subclasses
 * supply the app-side work through the abstract hooks.
 */
package com.zaltatro.android.mediatransfer.pctransfer.server;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.framework.wifi.transfer.AsyncFileWriter;
import com.zaltatro.framework.transfer.protocol.TransferProtocol;
import com.zaltatro.framework.transfer.protocol.TransferProtocol.MusicFileInfo;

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

/**
 * SOCKET服务类：接收PC端的连接和命令，通过socket传输文件
 */
public abstract class PcTransferServer {


    public static final int[] PORTS = new int[]{2609,2610,2611,2612};
    /**
     * Sockets currently being served by ClientHandler threads. Entries are added and removed only
     * under socketsLock, so closeAllSockets can close in-flight connections from another thread.
     */
    private ArrayList<Socket> connectedSockets = null;

    /**
     * Set true by connect(); subclasses change it through setTransferring.
     */
    private boolean transferring = false;
    /**
     * "无线" for wireless or "USB". It picks the reply channel and read timeout in handleSocket, and
     * the teardown used by stopTransfer and disconnect. Teardown resets it to "". It must be
     * non-null by the time handleSocket sends a reply, because equalsIgnoreCase is called on it.
     */
    private String transferType;
    /**
     * Host that wireless replies are sent to. Written by connect() and by the handshake command
     * (29), and cleared by stopTransfer and sendShutdownAndClose.
     */
    private String pcIp;
    /**
     * Holds the same address as pcIp. sendShutdownAndClose clears pcIp right after starting its
     * thread, so that thread reads this field, which teardown leaves unchanged.
     */
    private String pcIpAddr;
    private int pcPort;
    /**
     * Port bound by bindAvailablePort, or -1 until a server socket exists.
     */
    protected int localPort = -1;
    protected int savedPort = -1;
    private String pcName;

    /**
     * Shared by AcceptLoop and ListenStarter. ListenStarter binds only when it is still null,
     * while AcceptLoop always binds a fresh one.
     */
    protected ServerSocket serverSocket;
    protected Thread connectThread;
    protected Thread acceptThread;

    /**
     * Serializes file hashing in receiveMusic, so only one handler thread hashes at a time.
     */
    private Object fileLock = new Object();
    private CodecUtil hasher;
    private Object socketsLock = new Object();
    /**
     * Resolved once here. buildSavePath appends file names to it directly, so it must already end
     * with a path separator.
     */
    private String saveDir;

    public PcTransferServer() {
        connectedSockets = new ArrayList<Socket>();
        hasher = CodecUtil.getInstance();
        // closeUsbSockets walks every slot of receiveSockets, so the array must exist even if no
        // USB socket was ever opened.
        receiveSockets = new ServerSocket[4];
        listenerThreads = new Thread[4];
        saveDir = CodecUtil.getSaveDirectory(KGCommonApplication.getContext());
    }

    /**
     * Resets pcName, calls onReceiveFinished, records the PC address, then does the binding and
     * announcing on a new ListenStarter thread so the caller never blocks on the network.
     */
    public void connect(String ipAddr, int port) {
        setTransferType("无线");
        LogUtil.debug("transfertrace","4无线");
        pcName = "";
        onReceiveFinished();
        transferring = true;
        pcIp = ipAddr;
        pcIpAddr = ipAddr;
        pcPort = port;
        connectThread = new Thread(new ListenStarter(ipAddr, port));
        connectThread.start();
    }

    /**
     * 等待socket连接线程
     */
    public void startAcceptLoop() {
        // The loop runs until accept or binding throws; each connection then gets its own
        // ClientHandler thread.
        acceptThread = new Thread(new AcceptLoop());
        acceptThread.start();
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String newType) {
        transferType = newType;
    }

    public boolean isTransferring() {
        return transferring;
    }

    public String getPcName() {
        return pcName;
    }

    protected void setTransferring(boolean transferring) {
        this.transferring = transferring;
    }

    /**
     * Copies exactly filesize bytes from the stream into path through an AsyncFileWriter and waits
     * for the writer's finish callback. Returns true only if all bytes arrived before end of
     * stream; there is no content check, unlike receiveMusic.
     */
    private boolean receiveFile(DataInputStream in, String path, int filesize) throws IOException, InterruptedException {
        File newsong = new File(path);
        final Object lock = new Object();
        // A one-element array lets the anonymous listener set a flag this method can read. It is
        // read and written only under lock.
        final boolean[] written = new boolean[1];
        AsyncFileWriter randomAccessFile = new AsyncFileWriter(newsong);
        randomAccessFile.setListener(new AsyncFileWriter.OnFinishListener() {
            @Override
            public void onFinish() {
                synchronized (lock) {
                    written[0] = true;
                    lock.notifyAll();
                }
            }
        });
        // Opening this stream creates or truncates the file at path. It is closed in the finally
        // block together with the writer.
        DataOutputStream dataOutputStream = new DataOutputStream(
                new BufferedOutputStream(new FileOutputStream(newsong)));
        // The buffer size is whatever is already readable, capped at filesize, or 8192 if nothing
        // is readable yet. For example, 3000 available with filesize 1000 gives 1000; 0 available
        // gives 8192. With filesize 0 the loop never runs and the method returns true for an empty
        // file.
        int receivebufferLength = in.available();
        if (receivebufferLength > filesize) {
            receivebufferLength = filesize;
        }
        if (receivebufferLength == 0) {
            receivebufferLength = 8192;
        }
        int filebufferlength = 2 << 18;
        byte[] receivebuffer = new byte[receivebufferLength];
        int rest = filesize;
        int readbyte = receivebuffer.length;
        int dataread;
        try {
        // readbyte shrinks to rest so a read never takes bytes past this file. For example, with
        // buffer 8192 and filesize 10000, a full first read leaves rest 1808, so the next read
        // asks for at most 1808.
        while (rest != 0) {
            dataread = in.read(receivebuffer, 0, readbyte);
            // -1 means the PC closed the stream early. The loop exits with rest > 0, so the method
            // returns false.
            if (dataread == -1) {
                break;
            }
            randomAccessFile.write(receivebuffer, 0, dataread);
            rest -= dataread;
            if (readbyte > rest) {
                readbyte = rest;
            }
        }
        } finally {
            // Both are closed even when a read throws, before the exception reaches handleSocket.
            dataOutputStream.close();
            randomAccessFile.close();
        }
        // 等待写入完成的回调 (the writer's thread may have called back already)
        synchronized (lock) {
            // The flag is rechecked in a loop under the lock, so a callback that fired before this
            // wait began, or a spurious wakeup, cannot leave the thread waiting. An interrupt is
            // only logged, and the method goes on to return.
            try {
                while (!written[0]) lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.debug("SocketServer", "hash: " + path);
        // Success here is decided only by byte count.
        return rest == 0;
    }

    /**
     * Works the same way as receiveFile, with the size taken from md and onFileProgress reported
     * after every chunk. Success is decided by comparing the saved file's hash with md.hash, so a
     * short or corrupted file fails through a hash mismatch rather than a byte count.
     */
    private boolean receiveMusic(DataInputStream in, String path, TransferProtocol.MusicFileInfo md, PcMusic pcmusic) throws IOException, InterruptedException {
        File newsong = new File(path);
        final Object lock = new Object();
        final boolean[] written = new boolean[1];
        AsyncFileWriter randomAccessFile = new AsyncFileWriter(newsong);
        randomAccessFile.setListener(new AsyncFileWriter.OnFinishListener() {
            @Override
            public void onFinish() {
                synchronized (lock) {
                    written[0] = true;
                    lock.notifyAll();
                }
            }
        });
        DataOutputStream dataOutputStream = new DataOutputStream(
                new BufferedOutputStream(new FileOutputStream(newsong)));
        // Same buffer sizing as receiveFile, bounded by md.size instead of a separate argument.
        int receivebufferLength = in.available();
        if (receivebufferLength > md.size) {
            receivebufferLength = md.size;
        }
        if (receivebufferLength == 0) {
            receivebufferLength = 8192;
        }
        int filebufferlength = 2 << 18;
        byte[] receivebuffer = new byte[receivebufferLength];
        int rest = md.size;
        int readbyte = receivebuffer.length;
        int dataread;
        try {
        while (rest != 0) {
            dataread = in.read(receivebuffer, 0, readbyte);
            if (dataread == -1) {
                break;
            }
            randomAccessFile.write(receivebuffer, 0, dataread);
            rest -= dataread;
            if (readbyte > rest) {
                readbyte = rest;
            }
            // Passes the total size and the size of this chunk only, not a running total, so the
            // hook must add chunks up itself.
            onFileProgress(md.size, dataread, md, pcmusic);
        }
        } finally {
            dataOutputStream.close();
            randomAccessFile.close();
        }
        // 等待写入完成的回调 (the writer's thread may have called back already)
        synchronized (lock) {
            try {
                while (!written[0]) lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.debug("SocketServer", "hash: " + path);
        String filehash;
        // Hashing runs only after the writer has reported finishing, so the whole file is on disk
        // when it is read.
        synchronized (fileLock) {
            filehash = hasher.getFileHash(new File(path));
        }
        LogUtil.debug("SocketServer", md.name + "---" + md.hash + "---" + filehash);
        // The comparison is an exact, case-sensitive String match, so getFileHash must produce the
        // same text form the PC sends.
        return filehash.equals(md.hash);
    }

    /**
     * Serves one command per connection. It reads a 4-byte big-endian length, then that many JSON
     * bytes for TransferProtocol.parse, and for file commands the raw file bytes that follow. It
     * then dispatches on the command id, sends at most one reply and closes the socket.
     * IOExceptions propagate to ClientHandler.
     */
    private void handleSocket(Socket socket) throws IOException {
        DataInputStream in = null;
        DataOutputStream out = null;
        if("USB".equals(transferType)){
            // Only USB connections get a 30-second read timeout; wireless reads block until data
            // or close.
            socket.setSoTimeout(30000);
        }
        try {
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] intbuffer = new byte[4];
        if (in != null&&out != null) {
            // A single read may return fewer than 4 bytes, so readFully completes the header. If
            // the first read returns -1, control falls through to the error reply at the end of
            // the method.
            int readlength = in.read(intbuffer);
            if (readlength != -1 && readlength < intbuffer.length) {
                in.readFully(intbuffer, readlength, intbuffer.length - readlength);
            }
            if(readlength!=-1){
	            // A length with the top bit set decodes as negative. The method then returns with
	            // no reply, and ClientHandler closes the socket.
	            int jsonLength = bytesToInt(intbuffer);
	            if (jsonLength < 0) {
	                return;
	            }
	            byte[] jsonBuffer = new byte[jsonLength];
	            int rest = jsonLength;
	            int index = 0;
	            // Reads until exactly jsonLength bytes are collected. Early end of stream closes
	            // both streams and sends no reply.
	            while (rest > 0) {
	                int jsonread = in.read(jsonBuffer, index, rest);
	                if (jsonread == -1) {
	                    in.close();
	                    out.close();
	                    return;
	                } else {
	                    rest -= jsonread;
	                    index += jsonread;
	                }
	            }
	
	            TransferProtocol protocol = null;
	            try {
	                protocol = TransferProtocol.parse(jsonBuffer);
	            } catch (IOException e) {
		        	// A parse failure is answered with an error frame on this same socket in
		        	// either mode, then everything is closed.
		        	byte[] b = TransferProtocol.createError("json decode wrong").toJson()
		                    .getBytes("UTF-8");
		            out.writeInt(b.length);
		            out.write(b);
		            if (in != null) {
		                in.close();
		            }
		            if (out != null) {
		                out.close();
		            }
		            if (socket != null) {
		                socket.close();
		            }
	
	                LogUtil.debug("SocketServer", e.getMessage());
	                e.printStackTrace();
	                return;
	            }
	            if(protocol==null){
	            	if (in != null) {
	                    in.close();
	                }
	                if (out != null) {
	                    out.close();
	                }
	                if (socket != null) {
	                    socket.close();
	                }
	                return;
	            }else{
	                String respond = null;
	            	// Each case either sets respond or leaves it null. Null means no reply is
	            	// sent, as for 6, 7 and any id without a case, including 18.
	            	switch (protocol.getCommandId()) {
	                case 2:
	                    // 请求
	                    handleRequest(protocol);
	                    // Once handleRequest returns, the request is acknowledged with command 14
	                    // and status true.
	                    TransferProtocol onok = new TransferProtocol();
	                    onok.setCommandId(14);
	                    onok.putParam("status", true);
	                    respond = onok.toJson();
	                    break;
	                case 3:
	                    // 接收歌曲文件
	                    MusicFileInfo md = (MusicFileInfo) protocol
	                            .getParam("music");
	                    // Picks a name that does not exist yet in saveDir, so an existing file is
	                    // never overwritten.
	                    String savepath = buildSavePath(md.name,
	                            saveDir);
	                    boolean success = false;
	                    PcMusic pcmusic = buildPcMusic(savepath, md);
	                    try {
	                        // The file bytes follow the JSON on the same input stream.
	                        success = receiveMusic(in, savepath, md,pcmusic);
	                    } catch (IOException e) {
	                        LogUtil.debug("SocketServer", "savefile:"
	                                + e.getMessage());
	                        e.printStackTrace();
	                        // On I/O failure the record is marked with state 2, the partial file
	                        // is deleted, and the exception is rethrown. No reply is sent, and
	                        // ClientHandler calls onSocketError.
	                        if (pcmusic != null) {
	                            pcmusic.state = 2;
	                        }
	                        File file = new File(savepath);
	                        if (file.exists()) {
	                            FileUtils.deleteFile(file);
	                        }
	                        throw e;
	                    } catch (InterruptedException e) {
	                        // An interrupt is only logged. success stays false, and the failure
	                        // reply below is still sent.
	                        LogUtil.debug(
	                                "SocketServer",
	                                "savefile:"
	                                        + (e.getMessage() == null ? "" : e
	                                        .getMessage()));
	                        e.printStackTrace();
	                    }
	                    // Called for both outcomes, but not on the IOException path above, which
	                    // leaves the method first.
	                    onFileSaved(savepath,success, md);
	                    TransferProtocol filerespon = new TransferProtocol();
	                    filerespon.setCommandId(10);
	                    filerespon.putParam("name", md.name);
	                    filerespon.putParam("songid", md.songId);
	                    if (success) {
	                    	// Status 1 is sent only when the hash matched and queryRingtoneSong
	                    	// found the song. Every other outcome sends status 0 with sid -1.
	                    	LocalMusic song = queryRingtoneSong(savepath);
	                    	if(song!=null){
	                    		filerespon.putParam("status", 1);
	                    		filerespon.putParam("sid", song.getKgSongId());
	                    		LogUtil.debug("LYRIC_TRANSFER",
		                                "respond sid:" + song.getKgSongId());
	                    	}else{
	                    		filerespon.putParam("status", 0);
	                    		filerespon.putParam("sid", -1);
	                    	}
	                    } else {
	                        filerespon.putParam("status", 0);
	                        filerespon.putParam("sid", -1);
	                    }
	                    respond = filerespon.toJson();
	                    LogUtil.debug("LYRIC_TRANSFER", "respond:"
	                            + respond);
	                    break;
	                case 17:
	                    // 批量删除歌曲
	                    List<Integer> idList = (List<Integer>) protocol.getParam("songids");
	                    TransferProtocol ondelete = new TransferProtocol();
	                    ondelete.setCommandId(21);
	                    // The status is true or false here, unlike the 1 or 0 used by the
	                    // single-song delete in case 15.
	                    if (deleteSongs(idList)) {
	                        ondelete.putParam("status", true);
	                    } else {
	                        ondelete.putParam("status", false);
	                    }
	                    respond = ondelete.toJson();
	                    break;
	
	                case 8:
	                    // 获取歌曲列表
	                    TransferProtocol resp = buildSongListResponse();
	                    respond = resp.toJson();
	                    break;
	
	                // Only the onCancel hook runs; no reply is sent.
	                case 6:
	                case 7:
	                    // 取消或关闭
	                	onCancel();
	                    break;
	                case 29:
	                    // 握手
	                	String ip =  (String) protocol.getParam("ipAddr");
	                    int port =  (Integer) protocol.getParam("port");
	                    String id =  (String) protocol.getParam("pcID");
	                    pcIp = ip;
	                    pcIpAddr = ip;
	                    pcPort = port;
	                    pcName = (String) protocol.getParam("pcName");
	                    TransferProtocol ontest = new TransferProtocol();
	                    ontest.setCommandId(32);
	                    ontest.putParam("pcID", id);
	                    ontest.putParam("phoneID", getPhoneId());
	                    ontest.putParam("accept", 1);
	                    respond = buildHandshakeResponse().toJson();
	                    sendMessage(ontest.toJson(),ip,port);	 
	                    onConnected();              
	                    break;
	                case 19:
	                    // 刷新歌曲列表
	                	prepareSync();
	                    TransferProtocol onPrepareSync = new TransferProtocol();
	                    onPrepareSync.setCommandId(20);
	                    respond = onPrepareSync.toJson();
	                    break;
	                case 11:
	                    // 获取客户端名称
	                    if (protocol.getParam("hostname") != null) {
	                        pcName = (String) protocol.getParam("hostname");
	                        notifyStateChanged();
	                    }
	                    respond = buildHostnameResponse().toJson();
	                    break;
	
	                case 22:
	                    // 接收歌词文件
	                	long songid = (Long) protocol.getParam("songid");
	                    String lyricName = baseName((String) protocol.getParam("name"));
	                    String lyricPath = buildLyricPath(songid, lyricName);
	                    int lyricSize = (Integer) protocol.getParam("size");
	                    boolean lyricSaved;
	                    // Both exception types produce a status-0 reply and break. Unlike the
	                    // music case, an IOException here is not rethrown and the file is not
	                    // deleted.
	                    try {
	                        lyricSaved = receiveFile(in, lyricPath, lyricSize);
	                    } catch (InterruptedException e) {
	                        TransferProtocol lyricRes = new TransferProtocol();
	                        lyricRes.setCommandId(23);
	                        lyricRes.putParam("status", 0);
	                        LogUtil.debug("LYRIC_TRANSFER", "lyricPath:"
	                                + lyricPath);
	                        respond = lyricRes.toJson();
	                        e.printStackTrace();
	                        break;
	                    } catch (IOException e) {
	                        TransferProtocol lyricRes = new TransferProtocol();
	                        lyricRes.setCommandId(23);
	                        lyricRes.putParam("status", 0);
	                        LogUtil.debug("LYRIC_TRANSFER", "lyricPath:"
	                                + lyricPath);
	                        respond = lyricRes.toJson();
	                        e.printStackTrace();
	                        break;
	                    }
	                    TransferProtocol lyricRes = new TransferProtocol();
	                    lyricRes.setCommandId(23);
	                    // Status 1 means every announced byte arrived before end of stream.
	                    lyricRes.putParam("status", lyricSaved ? 1 : 0);
	                    LogUtil.debug("LYRIC_TRANSFER", "lyricPath:" + lyricPath);
	                    respond = lyricRes.toJson();
	                    break;
	
	                case 15:
	                    // 删除单首歌曲
	                    long deletesid = (Long) protocol.getParam("sid");
	                    boolean deletesucess = deleteSong(deletesid);
	                    TransferProtocol deleteresp = new TransferProtocol();
	                    deleteresp.setCommandId(16);
	                    deleteresp.putParam("sid", protocol.getParam("sid"));
	                    if (deletesucess) {
	                        deleteresp.putParam("status", 1);
	                    } else {
	                        deleteresp.putParam("status", 0);
	                    }
	                    respond = deleteresp.toJson();
	                    break;
	                default:
	                    break;
	                }
	                // USB replies go on the open socket. Wireless replies open a new connection to
	                // pcIp:pcPort, and any failure there is only logged.
	                if (respond != null) {
	                	if(transferType.equalsIgnoreCase("USB")){
		                    byte[] respdata = respond.getBytes("UTF-8");
		                    out.writeInt(respdata.length);
		                    out.write(respdata);
		                    out.flush();
	                	}else{
	                		// 无线模式下另开连接回复PC端
	                		Socket respSocket = null;
	                		DataOutputStream respOut = null;
	                		try{
	                			// This constructor connects with no explicit timeout, unlike the
	                			// 3500 ms used by sendMessage and ListenStarter.
	                			respSocket = new Socket(pcIp, pcPort);
	                			respOut = new DataOutputStream(respSocket.getOutputStream());
			                    byte[] respdata = respond.getBytes("UTF-8");
			                    respOut.writeInt(respdata.length);
			                    respOut.write(respdata);
	                		}catch(Exception e){
	                			e.printStackTrace();
	                		}finally{
	                			if(respOut!=null){
	                				try{
	                					respOut.close();
	                				}catch(Exception e){}
	                			}
	                			if(respSocket!=null){
	                				try{
	                					respSocket.close();
	                				}catch(Exception e){}
	                			}
	                			
	                		}
	                	}
	                }
                    // Streams and socket are closed after the reply. ClientHandler closes the
                    // socket again later.
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
	                // Command 18 has no case, so it gets no reply. onDisconnected fires only after
	                // the connection is closed.
	                if (protocol.getCommandId() == 18) {
	                    onDisconnected();
	                }
		            return;
	            }
            }
            
            // Reached only when the very first header read returned -1, meaning the stream ended
            // before any length bytes arrived.
            byte[] b = TransferProtocol.createError("connection close unexpect").toJson()
                    .getBytes("UTF-8");
            out.writeInt(b.length);
            out.write(b);
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Runs handleSocket for one accepted socket on its own thread.
     */
    public class ClientHandler implements Runnable {
        Socket socket;

        public ClientHandler(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                // The socket is registered before it is handled, so closeAllSockets can close it
                // while a read is blocked. The finally block removes and closes it on every exit
                // path.
                synchronized (socketsLock) {
                    connectedSockets.add(socket);
                }
                handleSocket(socket);
            } catch (IOException e) {
                // Covers read timeouts in USB mode and the rethrown music-save failure, as well as
                // other socket errors.
                onSocketError();
                e.printStackTrace();
            } finally {
                synchronized (socketsLock) {
                    connectedSockets.remove(socket);
                }
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Tries ports from 2626 upward until one binds. For example, with 2626 and 2627 in use it
     * returns a socket on 2628. It never returns null; it keeps trying until a bind succeeds.
     */
    private ServerSocket bindAvailablePort() {
        int testport = 2626;
        while (true) {
            try {
                ServerSocket ss = new ServerSocket(testport);
                return ss;
            } catch (IOException e) {
                testport++;
            }
        }
    }

    /**
     * Binds a server socket, then accepts connections forever, starting a ClientHandler thread for
     * each one.
     */
    public class AcceptLoop implements Runnable {
        @Override
        public void run() {
            Socket myreceiceSocket = null;
            try {
                // Always binds a new socket and overwrites serverSocket, even if ListenStarter
                // bound one earlier.
                serverSocket = bindAvailablePort();
                localPort = serverSocket.getLocalPort();
                int socketcount = 0;
                Socket wirelessSocket = null;
                while (true) {
                    // Each accepted connection switches the mode to wireless and fires
                    // notifyStateChanged before its handler thread starts. The loop ends only when
                    // an exception is thrown.
                    wirelessSocket = serverSocket.accept();
                    setTransferType("无线");
                    notifyStateChanged();
                    new Thread(new ClientHandler(wirelessSocket)).start();
                    socketcount++;
                }
            } catch (IOException e) {
                e.printStackTrace();
                onSocketError();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (myreceiceSocket != null) {
                    try {
                        myreceiceSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Once accepting stops, every connection still registered is closed.
                closeAllSockets();
            }
        }

    }

    /**
     * Makes sure a server socket is bound so localPort is known, then announces itself to the PC
     * on a separate thread. That thread sends buildHandshakeResponse's frame to pcIp:pcPort with a
     * 3500 ms connect timeout and reports onConnected or onConnectFailed. This runnable binds but
     * never accepts connections.
     */
    public class ListenStarter implements Runnable {
        /**
         * These shadow the outer pcIp and pcPort; the inner announcing thread reads these copies.
         */
        private String pcIp;
        private int pcPort;

        public ListenStarter(String pcIp, int pcPort) {
            this.pcIp = pcIp;
            this.pcPort = pcPort;
        }

        @Override
        public void run() {
            Socket myreceiceSocket = null;
            try {
                if (serverSocket == null) {
                    serverSocket = bindAvailablePort();
                    localPort = serverSocket.getLocalPort();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Socket listenProSocket = null;
                        DataOutputStream listenProOut = null;
                        try {
                            TransferProtocol listenPro = buildHandshakeResponse();
                            String json = listenPro.toJson();
                            listenProSocket = new Socket();
                            listenProSocket.connect(new InetSocketAddress(pcIp, pcPort),3500);
                            listenProOut = new DataOutputStream(listenProSocket.getOutputStream());
                            byte[] data = json.getBytes("UTF-8");
                            listenProOut.writeInt(data.length);
                            listenProOut.write(data);
                            listenProOut.flush();
                            // onConnected runs only after the whole frame has been written and
                            // flushed.
                            onConnected();
                        }catch(UnknownHostException e){
                        	onConnectFailed();
                        	e.printStackTrace();
                        }catch(IOException e){
                        	onConnectFailed();
                        	e.printStackTrace();
                		}finally {
                			if(listenProOut != null)
								try {
									listenProOut.close();
								} catch (IOException e) {
								}
                            if (listenProSocket != null)
                                try {
                                    listenProSocket.close();
                                } catch (IOException e) {
                                }
                        }
                    }
                }).start();
                // The mode is set and observers are notified as soon as the announcing thread
                // starts, before the connection result is known.
                setTransferType("无线");
                notifyStateChanged();
            } catch (Exception e) {
            } finally {
                if (myreceiceSocket != null) {
                    try {
                        myreceiceSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs as soon as the announcing thread has started, so any handler connections
                // open at that moment are closed.
                closeAllSockets();
            }
        }

    }

    /**
     * Wireless mode closes handler sockets and clears the PC address and mode. USB mode closes the
     * receive sockets. closeUsbSockets resets transferType to "", so "USB" is set back afterwards.
     */
    public void stopTransfer() {
        if ("无线".equals(transferType)) {
            closeAllSockets();
            pcIp = "";
            transferType = "";
		}else if("USB".equals(transferType)){
			closeUsbSockets();
			transferType = "USB";
		}
    }
    
	
	
    /**
     * In this class these sockets are only closed, never opened.
     */
    protected ServerSocket receiveSocket;
    protected ServerSocket[] receiveSockets;
    protected Thread[] listenerThreads;
	/**
	 * Closes and nulls every receive socket that is still open; entries that are already closed
	 * are left in place. It always clears transferType.
	 */
	public void closeUsbSockets() {
		if (receiveSocket != null && !receiveSocket.isClosed()) {
			try {
				receiveSocket.close();
				LogUtil.debug("pcsongtransfer", "mReceiveSocket4 close");
			} catch (IOException e) {
			}
			receiveSocket = null;
		}
		for (int i = 0; i < receiveSockets.length; i++) {
			if (receiveSockets[i] != null && !receiveSockets[i].isClosed()) {
				try {
                    receiveSockets[i].close();
                    LogUtil.debug("pcsongtransfer", "mReceiveSocket1 close");
                } catch (IOException e) {
                }
                receiveSockets[i] = null;
			}
		}
		transferType = "";
	}
    
    /**
     * In wireless mode a background thread sends a command-7 frame to the PC, using pcIpAddr
     * because pcIp is cleared right after the thread starts. Handler sockets are closed and the
     * mode is cleared in both modes, without waiting for that frame.
     */
    public void sendShutdownAndClose() {
    	if ("无线".equals(transferType)) {
    		Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					Socket socket = null;
	                DataOutputStream out = null;
					try {
	                    socket = new Socket(pcIpAddr, pcPort);
	                    TransferProtocol shutdown = new TransferProtocol();
	                    shutdown.setCommandId(7);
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
	                	if(out != null)
							try {
								out.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
	                    if (socket != null)
							try {
								socket.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
	                }
				}
	       	});
    		t.start();
    	}
        closeAllSockets();
        pcIp = "";
        transferType = "";
    }

    /**
     * Chooses the wireless or USB teardown, and always fires notifyStateChanged, even when no mode
     * is set.
     */
    public void disconnect() {
        if ("无线".equals(transferType)) {
            sendShutdownAndClose();
            LogUtil.debug("transfertrace","disConnectWifi");
        }else if("USB".equals(transferType)){
            closeUsbSockets();
            LogUtil.debug("transfertrace","disConnectUsb");
        }
        notifyStateChanged();
    }

    /**
     * Most hooks below are invoked on ClientHandler, AcceptLoop or ListenStarter threads rather
     * than the caller's thread.
     */
    public abstract void handleRequest(TransferProtocol protocol);

    public abstract TransferProtocol buildSongListResponse();

    public abstract void notifyStateChanged();

    /**
     * Called after a music receive with the hash-check result; it is not called when the receive
     * threw an IOException.
     */
    public abstract void onFileSaved(String savePath, boolean ok, MusicFileInfo md);

    public abstract void onDisconnected();

    public abstract void onCancel();

    public abstract void prepareSync();

    /**
     * true becomes status 1 and false status 0 in the command-16 reply.
     */
    public abstract boolean deleteSong(long sid);

    public abstract String getPhoneId();

    public abstract TransferProtocol buildHostnameResponse();

    public abstract void onSocketError();

    /**
     * A null return is allowed: the failure path checks for null before setting the state.
     */
    public abstract PcMusic buildPcMusic(String savePath, MusicFileInfo md);

    public abstract TransferProtocol buildHandshakeResponse();
    
    public abstract void onConnectFailed();

    public abstract void onConnected();

    public abstract boolean deleteSongs(List<Integer> songIds);

    /**
     * readlength is the size of one chunk, not the running total.
     */
    public abstract void onFileProgress(int filesize, int readlength, MusicFileInfo md, PcMusic musicFile);

    /**
     * Decodes the first four bytes as a big-endian signed int. For example, {0,0,1,2} gives 258,
     * and a first byte of 0x80 or more gives a negative result. The array must hold at least 4
     * bytes.
     */
    public static int bytesToInt(byte[] b) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i] & 0xFF) << shift;
        }
        return value;
    }

    /**
     * Closing a socket makes a read blocked on it throw, so its ClientHandler ends. Clearing under
     * the same lock the handlers use for removal keeps their later remove calls from clashing with
     * this loop.
     */
    private void closeAllSockets() {
        synchronized (socketsLock) {
            LogUtil.debug("SocketServer", "closeAllSocket:"
                    + connectedSockets.size());
            for (Socket socket : connectedSockets) {
                if (socket != null && !socket.isClosed()) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            connectedSockets.clear();
        }
    }

    /**
     * Returns null for null. Otherwise keeps the text after the last '/' or '\', so "x\y/z.mp3"
     * gives "z.mp3" and a name with neither is returned whole.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(cut + 1);
    }

    /**
     * Splits the base name into songname and extname and tries dic+songname+extname. While that
     * file exists it tries dic+songname+"(1)"+extname, then "(2)", and so on, until a free name is
     * found.
     */
    private String buildSavePath(String filename, String dic) {
        String name = baseName(filename);
        String songname = CodecUtil.getNameWithoutExtension(name);
        String extname = CodecUtil.getExtension(name);
        String savepath = dic + songname + extname;
        int i = 1;
        while (new File(savepath).exists()) {
            savepath = dic + songname + "(" + i + ")" + extname;
            i++;
        }
        return savepath;
    }

    /**
     * The name has already been through baseName.
     */
    public abstract String buildLyricPath(long songId, String name);

    public abstract void onReceiveFinished();

    /**
     * A null result sends status 0 with sid -1 even when the file was saved.
     */
    public abstract LocalMusic queryRingtoneSong(String savePath);

    /**
     * Sends one length-prefixed UTF-8 frame synchronously on the caller's thread, with a 3500 ms
     * connect timeout. Every connect or write failure is swallowed, so callers cannot tell whether
     * the message was delivered.
     */
    public static void sendMessage(final String json, final String ip,final int port) {
        Socket listenProSocket = null;
        DataOutputStream listenProOut = null;
        try {
            listenProSocket = new Socket();
            listenProSocket.connect(new InetSocketAddress(ip, port),3500);
            listenProOut = new DataOutputStream(listenProSocket.getOutputStream());
            byte[] data = json.getBytes("UTF-8");
            listenProOut.writeInt(data.length);
            listenProOut.write(data);
            listenProOut.flush();
        }catch(Exception e){
        }finally {
        	if(listenProOut != null)
				try {
					listenProOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            if (listenProSocket != null)
                try {
                    listenProSocket.close();
                } catch (IOException e) {
					e.printStackTrace();
				}
        }
    }
}
