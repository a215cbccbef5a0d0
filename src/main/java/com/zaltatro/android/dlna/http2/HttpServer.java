/*
 * Runs one HTTP server per port: getServer returns the recorded instance for a port or creates and
 * records a new one. start resolves the local address, refuses loopback and binds a server socket.
 * It then starts a listener thread that hands each accepted client, together with the dispatcher
 * and handler list, to a ConnectionHandler on its own thread. stop clears the running flag, wakes
 * the blocked accept and closes every socket.
 */
package com.zaltatro.android.dlna.http2;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.android.dlna.util.ByteUtils;
import com.zaltatro.common.module.dlna.DlnaException;
import com.zaltatro.common.module.dlna.DlnaHttpServer;
import com.zaltatro.common.module.dlna.HttpRequest;
import com.zaltatro.common.module.dlna.HttpRequestHandler;
import com.zaltatro.common.module.dlna.HttpResponse;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * HTTP服务器接口的实现
 */
public final class HttpServer implements DlnaHttpServer {

	/**
	 * 返回服务器软件标识：操作系统名称/版本 加上 KugouDLNA/1.0
	*/
	public static String serverHeader() {
		String os = System.getProperty("os.name");
		String ver = System.getProperty("os.version");
		// For os.name "Linux" and os.version "4.9" this yields "Linux/4.9" followed by a space and
		// the fixed product token.
		return os + "/" + ver + " KugouDLNA/1.0";
	}

	//HTTP服务器单例实例对象的存放表
	private static ArrayList<HttpServer> servers = new ArrayList<HttpServer>();

	//服务器默认的监听端口
	private int port = 80;

	//服务器是否已打开连接处理请求
	private volatile boolean running = false;

	//服务器Socket
	private ServerSocket serverSocket = null;

	//接收连接的监听线程，每接收一个连接，创建一个处理这个连接的请求处理线程
	private Thread listenerThread;

	//客户端连接的读取超时
	private int timeout = 30000;

	//请求处理器表
	private ArrayList<RequestHandler> handlers = new ArrayList<RequestHandler>();

	//已接收的客户端Socket列表
	private ArrayList<Socket> clientSockets = new ArrayList<Socket>();

	//Servlet调度器，用于委托每个请求给处理器规定的Servlet处理
	ServletDispatcher dispatcher = new ServletDispatcher();

	/**
	 * 创建HTTP服务器实例
	*/
	private HttpServer(int port) {
		//保存监听的端口
		this.port = port;
	}

	/**
	 * Resolved on the first start and kept afterwards, so later starts reuse it even if the device
	 * address has changed.
	 */
	private InetAddress address;

	/**
	 * 返回超时时间
	 */
	public int getTimeout() {
		return timeout;
	}

	public InetAddress getAddress() {
		return address;
	}

	/**
	 * A second registration for the same URI replaces the earlier handler; lookups match the exact
	 * URI string, with no prefix matching.
	 */
	public void addServlet(String uri, HttpRequestHandler handler) {
		if (dispatcher.servlets.containsKey(uri)) {
			dispatcher.servlets.remove(uri);
		}
		dispatcher.servlets.put(uri, handler);
	}

	/**
	 * 获得服务器的侦听端口
	*/
	public int getPort() {
		return port;
	}

	/**
	 * 服务器是否已经启动，并正常侦听
	*/
	public boolean isRunning() {
		return running;
	}

	public synchronized void start() throws DlnaException {
		if (!isRunning()) {
			// The flag is raised before binding and lowered again on any failure, so a failed
			// start leaves the server stopped and able to start again.
			running = true;
			try {
				if (address == null) {
					String myip = NetworkUtils.getLocalAddress(KGCommonApplication.getContext());
					address = InetAddress.getByName(myip);
				}
				byte[] ip = loopbackAddress();
				if (ByteUtils.arrayEquals(ip, address.getAddress())) {
					throw new UnknownHostException("the ip is 127.0.0.1");
				}
				// Backlog 0 selects the platform default, and the socket listens on all local
				// interfaces, not only on address.
				serverSocket = new ServerSocket(port, 0);
			} catch (Exception e) {
				running = false;
				throw new DlnaException(e);
			}

			if (isRunning()) {
				//创建一个线程接收连接
				listenerThread = new Thread() {
					@Override
					public void run() {
						// Accept errors are swallowed and the loop rechecks running, so it ends
						// only after stop has cleared the flag and accept has returned.
						while (isRunning()) {
							try {
								//接收连接
								Socket client = serverSocket.accept();
								client.setSoTimeout(getTimeout());
								// Locked because stop iterates over and clears this list from
								// another thread.
								synchronized (clientSockets) {
									clientSockets.add(client);
								}
								//创建一个请求处理线程
								ConnectionHandler handler = new ConnectionHandler(client,
										dispatcher, handlers, clientSockets);
								Thread handlerThread = new Thread(handler);
								handlerThread.start();
							} catch (Exception e) {

							}
						}
					}
				};
				listenerThread.setPriority(Thread.MAX_PRIORITY);
				listenerThread.start();
			}
		}

	}

	/**
	 * 停止服务器
	*/
	public void stop() {
		// If start never bound a socket, serverSocket is null, the resulting exception is
		// swallowed, and only running is cleared.
		try {
			//设置服务器关闭标志
			running = false;
			int port = serverSocket.getLocalPort();
			//连接服务器Socket，使阻塞在accept上的监听线程返回
			try {
				Socket socket = new Socket();
				// A failure here is ignored, because closing the server socket below also makes a
				// blocked accept throw.
				socket.connect(serverSocket.getLocalSocketAddress(), 1000);

				socket.shutdownInput();
				socket.shutdownOutput();
				socket.close();
			} catch (Exception e) {
				//忽略异常
			}
			//关闭服务器Socket
			serverSocket.close();
			synchronized (clientSockets) {
				for (Socket socket : clientSockets) {
					try {
						if (!socket.isClosed()) {
							socket.close();
						}
					} catch (Exception e) {
					}
				}
				clientSockets.clear();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 根据特定的端口获得一个HTTP服务器单例实例对象
	 */
	public static synchronized HttpServer getServer(int port) {
		//在表中找到有相同端口的HTTP服务器单例实例对象
		for (int i = servers.size() - 1; i >= 0; i--) {
			HttpServer srv = servers.get(i);
			if (srv.getPort() == port) {
				return srv;
			}
		}
		//如果没有找到
		HttpServer srv = new HttpServer(port);
		//创建一个HTTP服务器并保存到表中
		servers.add(srv);
		return srv;
	}

	private static byte[] loopbackAddress() {
		return new byte[] { 127, 0, 0, 1 };
	}

	private static class ServletDispatcher implements RequestHandler {
		//请求URI找Servlet的哈希映射表
		HashMap<String, HttpRequestHandler> servlets = new HashMap<String, HttpRequestHandler>();

		@Override
		public boolean handle(HttpRequest req, HttpResponse resp)
				throws IOException {
			// Returns false when no handler is registered for the exact request URI.
			boolean handled = false;
			//提取HTTP请求的URI
			String requesturi = req.getRequestUri();
			//根据URI查找Servlet
			HttpRequestHandler servlet = servlets.get(requesturi);
			//如果找到
			if (servlet != null) {
				//调用Servlet的处理方法来处理HTTP请求
				servlet.service(req, resp);
				handled = true;
			}
			return handled;
		}
	}
}
