/*
 * Runs a point-to-point TCP link on one fixed port. A listener thread accepts short-lived sockets,
 * reads one command byte from each, and dispatches login, file-task, transfer, disconnect and
 * cancel handling. Outgoing operations such as connect, disconnect and cancel each open a fresh
 * socket to the peer's same port and write a single command byte. The state field moves between
 * running, connected and shutdown through a built-in callback. progressMap tracks transfer status
 * per path and is fed by progressCallback. startServer must run before peers can reach this side,
 * and stopServer ends the listener loop by connecting to itself.
 */
package com.zaltatro.framework.wifi.tcp;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.wifi.callback.ConnectionCallback;
import com.zaltatro.framework.wifi.callback.ProgressListener;
import com.zaltatro.framework.wifi.tcp.util.SocketUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TcpConnectionManager {
	private static final int PORT = 52633;
	private ServerSocket serverSocket;
	/**
	 * State starts at RUNNING before any server is started; the listener loop keeps running until
	 * it becomes SHUTDOWN.
	 */
	private volatile int state = 1;
	private static final int RUNNING = 1;
	private static final int CONNECTED = 2;
	private static final int SHUTDOWN = 0;
	private List<ConnectionCallback> callbacks = new CopyOnWriteArrayList<ConnectionCallback>();
	/**
	 * Keyed by file path; having an entry is what isTransferring reports and what sendFile checks
	 * before starting.
	 */
	private ConcurrentHashMap<String, TransferProgress> progressMap = new ConcurrentHashMap<String, TransferProgress>(1);
	private ProgressListener listener;
	private boolean started;
	private String folder;
	private ProgressCallback progressCallback;
    private int version;
    private ForwardHandler forwardHandler;
    private ServerHandler serverHandler;
    private ConnectionState connectionState;
	
	/**
	 * Mode 1 creates only serverHandler and mode 0 creates only forwardHandler; any other value
	 * leaves both null, so incoming command 6 just closes the socket.
	 */
	public TcpConnectionManager(int mode) {
	    if (mode == 1) {
	        serverHandler = new ServerHandler(this);
        } else if (mode == 0) {
            forwardHandler = new ForwardHandler();
        }
        
		// The first registered callback keeps state in sync: once connected, further login
		// requests are answered with byte 3 instead of starting a LoginTask, and a disconnect
		// restores RUNNING.
		callbacks.add(new ConnectionCallback() {  
			@Override
			public void onConnected(EndPoint from) {
				state = CONNECTED;
			}
			
			@Override
			public void onDisconnected(String error) {
				state = RUNNING;	
			}

			@Override
			public void onEndPointUpdated(EndPoint from) {
			}
		});
		
		progressCallback = new ProgressCallback() {
			@Override
			public void onProgress(TransferProgress progress) {
				// A repeated status 1 or 4 for a path already tracked is dropped. Status 5 for a
				// tracked path removes the entry and is passed to the listener if one is set.
				// Everything else replaces the entry and is passed on only when shouldNotify is
				// true; for example, status 5 for an untracked path is stored, not removed.
				if (progress.getStatus() == 1 && progressMap.containsKey(progress.getPath())) {
					return;
				} else if (progress.getStatus() == 5 && progressMap.containsKey(progress.getPath())) {
					progressMap.remove(progress.getPath());
					if (listener != null)
						listener.onProgressChanged(progress);
				} else if (progress.getStatus() == 4 && progressMap.containsKey(progress.getPath())) {
					return;
				} else {				    
					progressMap.put(progress.getPath(), progress);
					if (progress.shouldNotify() && listener != null)
						listener.onProgressChanged(progress);
				}
			}
		};
		
		connectionState = new ConnectionState();
	}

	public void addCallback(ConnectionCallback callback) {
		// The contains check prevents the same callback being registered twice and then notified
		// twice.
		if (!callbacks.contains(callback))
			callbacks.add(callback);
	}
	
	public void removeCallback(ConnectionCallback callback) {
		callbacks.remove(callback);
	}
	
	public void setListener(ProgressListener callback) {
		listener = callback;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	
	/**
	 * 打开监听
	 * @return 监听的端口
	 */
	public int startServer() {
		// Returns 52633 on success, and also when the server was already started; returns 0 when
		// binding fails.
		int port = PORT;
		try {
			if (!started) {
				serverSocket = new ServerSocket(port);
				state = RUNNING;
				new Thread(new ConnectionServer(), "TCPConnectionServer").start();
				// Set only after the thread starts, so a failed bind leaves a later retry
				// possible.
				started = true;
                connectionState.setStopped(false);
			}
		} catch (IOException e) {
			e.printStackTrace();
			port = 0;
		}
		
		return port;
	}
	
	/**
	 * 连接设备
	 * @return 登录结果; -1 connect error
	 */
    public int connect(EndPoint endPoint, String ip) {
		LogUtil.log("WifiAp", "EndPoint : " + endPoint);
		int ret = -1;
		Socket socket = null;
		try {
			socket = new Socket(endPoint.getAddress(), PORT);
			// The 3-second read timeout bounds how long login waits for the peer.
			socket.setSoTimeout(3000);
			// 登录命令
			socket.getOutputStream().write(1);
			LoginTask loginTask = new LoginTask(socket, callbacks, endPoint);
			// ret keeps -1 if the socket or login throws; progress is cleared only after a
			// successful login call.
			ret = loginTask.login(ip, version);
			progressMap.clear();
			connectionState.setStopped(false);
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
		    SocketUtils.closeQuietly(socket);
		}
		
		return ret;
	}
	
    /**
     * 断开连接
     */
	public boolean disconnect(EndPoint endPoint) {
		LogUtil.log("WifiAp", "dis connection EndPoint : " + endPoint);
		boolean ret = false;
		if (endPoint != null) {
			Socket socket = null;
			try {
				progressMap.clear();
				socket = new Socket(endPoint.getAddress(), PORT);
				socket.setTcpNoDelay(true);
				socket.setSoTimeout(2000);
				// 断开连接命令
				socket.getOutputStream().write(7);
				socket.getInputStream().read();
				if (serverHandler != null) serverHandler.reset();
				connectionState.setStopped(true);
				ret = true;
				LogUtil.log("WifiAp", "endpoint disConnection ok");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				SocketUtils.closeQuietly(socket);
			}
		}
		
		return ret;
	}
	
	public boolean isTransferring(TransferFile file) {
		return progressMap.containsKey(file.getPath());
	}
	
	public boolean pauseTransfer(EndPoint endPoint, TransferFile file) {
	    connectionState.setStopped(true);
	    return true;
	}
	
	public boolean cancelFile(final EndPoint endPoint, final TransferFile file) {
		LogUtil.log("WifiAp", "cancle file : " + file.getPath());
		boolean ret = true;
		if (endPoint == null) ret = false;
		else {
			// Small files only drop their local entries, including the path plus "wtmp", and send
			// nothing. Large files are marked status 4 and a background thread sends byte 9.
			if (file.isSmallFile()) {
				progressMap.remove(file.getPath());
				progressMap.remove(file.getPath() + "wtmp");
			} else {	
				TransferProgress progress = progressMap.get(file.getPath());
				if (progress != null) {
					progress.setStatus(4);
				}
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						// At most two attempts are made: a successful write breaks out, and
						// finally decrements count on every pass.
						int count = 2;
						while (count > 0) {
							LogUtil.log("WifiAp", "send cancle time : " + count);
							
							Socket socket = null;
							try {
								socket = new Socket(endPoint.getAddress(), PORT);
								socket.setTcpNoDelay(true);
								socket.setSoTimeout(3000);
								// 取消命令
								socket.getOutputStream().write(9);
								connectionState.setStopped(true);
								break;
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								count--;
								SocketUtils.closeQuietly(socket);
							}
						}
					}
				}).start();
			}
		}
		
		return ret;
	}

	public boolean sendFile(EndPoint endPoint, TransferFile file) {
		boolean ret = true;
		
		TransferProgress old = progressMap.get(file.getPath());
		// A new transfer starts only when the path is untracked or was last marked cancelled (4);
		// otherwise false is returned and nothing is sent.
		if (old == null || old.getStatus() == 4) {
			TransferProgress progress = new TransferProgress();
			progress.setPath(file.getPath());
			progress.setStatus(1);
			progressMap.put(file.getPath(), progress);
			serverHandler.sendFile(endPoint, file);
		} else {
			ret = false;
		}
		
		return ret;
	}
	
	public TransferProgress getProgress(String name) {
		return progressMap.get(name);
	}
	
	public void stopServer() {
		Socket socket = null;
		try {
			// SHUTDOWN is set first so the listener loop exits once the wake-up connection below
			// makes accept return.
			state = SHUTDOWN;
            connectionState.setStopped(true);
			if (serverHandler != null) serverHandler.stop();
			if (forwardHandler != null) forwardHandler.stop();
			
			if (started) {
				started = false;
				// 连接本地监听, 让 accept 返回以结束监听线程
				socket = new Socket(InetAddress.getLocalHost(), PORT);
				socket.setSoTimeout(1000);
				// Byte 0 lands in the listener's case 0, which only closes the socket.
				socket.getOutputStream().write(0);
				socket.close();
			}	
		} catch (Exception e) {
			e.printStackTrace();			
		} finally {
			SocketUtils.closeQuietly(socket);
		}
	}
	
	private class ConnectionServer implements Runnable {

		@Override
		public void run() {
			while (state != SHUTDOWN) {	
				Socket s = null;
				try {
					// accept blocks; each accepted connection carries exactly one command byte,
					// which selects its handling.
					s = serverSocket.accept();
					s.setSoTimeout(3000);
					s.setTcpNoDelay(true);
					int cmd = s.getInputStream().read();
					LogUtil.log("WifiAp", "cmd : " + cmd);
					switch (cmd) {
					case 0: // 停止
						SocketUtils.closeQuietly(s);
						break;
					case 1: // 登录
						if (state == CONNECTED) {
							// While connected, the 4-byte field and version handshake are consumed
							// before replying, so the peer's login write completes before the
							// socket is closed.
							byte[] buffer = new byte[4];
							s.getInputStream().read(buffer);
							VersionHandshake.read(s.getInputStream());
							s.getOutputStream().write(3);
							SocketUtils.closeQuietly(s);
						} else {
							new Thread(new LoginTask(s, callbacks, version), "TCPConnection$Login").start();
						}
						break;
					case 5: // 文件任务
						new Thread(new FileTaskHandler(s, callbacks), "TCPConnection$FileTask").start();
						break;
					case 7: // 断开连接
						s.getOutputStream().write(8);
						SocketUtils.closeQuietly(s);
						// Notifies every registered callback, including the built-in one that sets
						// state back to RUNNING.
						for (ConnectionCallback callback : callbacks)
							callback.onDisconnected(null);
						break;
                    case 6: // 文件传输
                        if (forwardHandler != null) forwardHandler.submit(new FileTransferTask(s, progressCallback, folder, connectionState));
                        else SocketUtils.closeQuietly(s);
                        break;
                    case 9: // 取消
                        SocketUtils.closeQuietly(s);
                        connectionState.setStopped(true);
                        break;
					default:
						SocketUtils.closeQuietly(s);
						break;
					}
				} catch (Exception e) {
                    e.printStackTrace();
                    SocketUtils.closeQuietly(s);
				}
				
			}
			// Reached only after state becomes SHUTDOWN; the listening socket is closed here.
			SocketUtils.closeQuietly(serverSocket);
		}
		
	}
	
	interface ProgressCallback {
		void onProgress(TransferProgress progress);
	}
	
	/**
	 * Sends through a FileTransferTask with no accepted socket, passing the shared connectionState
	 * that pause, cancel and disconnect mark as stopped.
	 */
	boolean uploadFile(EndPoint endPoint, TransferFile file) {
		boolean ret = true;
		if (endPoint == null) {
			ret = false;
		} else {
			FileTransferTask task = new FileTransferTask(null, progressCallback);
			ret = ret && task.send(endPoint, file, connectionState);
		}
		
		return ret;
	}
}
