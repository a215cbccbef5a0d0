/*
 * Runs a small HTTP server with one shared instance per port. Servlets are keyed by exact request
 * URI, and start binds a listener and launches a max-priority accept thread. Each accepted
 * connection gets a read timeout, is recorded in the shared socket list and is handed to a
 * RequestWorker on its own thread. stop clears the running flag, wakes the blocked accept, then
 * closes the listener and every tracked client socket.
 */
package com.zaltatro.android.dlna.http.server;

import com.zaltatro.android.dlna.http.NetworkUtils;
import com.zaltatro.android.dlna.util.ByteUtils;
import com.zaltatro.common.module.dlna.DlnaException;
import com.zaltatro.common.module.dlna.DlnaHttpServer;
import com.zaltatro.common.module.dlna.DlnaRequest;
import com.zaltatro.common.module.dlna.DlnaResponse;
import com.zaltatro.common.module.dlna.DlnaServlet;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * simple http server
 */
@SuppressWarnings("unused")
public final class HttpServer implements DlnaHttpServer   {
	/**
	 * Every instance getInstance has created; the shown code only adds to it, so a port keeps its
	 * instance after stop.
	 */
	private static ArrayList<HttpServer> servers = new ArrayList<HttpServer>();

    /**
     * Builds a Server header value from the JVM's os.name and os.version properties followed by a
     * fixed product token.
     */
    public static String getServerName() {
        String osName = System.getProperty("os.name");
        String osVer = System.getProperty("os.version");
        return osName + "/" + osVer + " KugouDLNA/1.0";
    }

	private int port = 80;
	private InetAddress localAddress;
	private boolean running = false;
	private ServerSocket serverSocket = null;
	/**
	 * Applied to every accepted client socket through setSoTimeout.
	 */
	private int timeout = 30 * 1000; // 30 secs.
	private ArrayList<RequestHandler> handlers = new ArrayList<RequestHandler>();
	/**
	 * Open client sockets; this class locks the list itself both when adding a socket and when
	 * closing them all in stop.
	 */
	private ArrayList<Socket> sockets = new ArrayList<Socket>();
	private Thread serverThread;
	ServletRegistry servletRegistry = new ServletRegistry();

	private HttpServer(int port) {
		this.port = port;
	}

	public int getTimeout() {
		return this.timeout;
	}

    public InetAddress getLocalAddress() {
        return localAddress;
    }

	@Override
	public void registerServlet(String resourcePath, DlnaServlet servlet) {
		if (this.servletRegistry.servlets.containsKey(resourcePath))
			this.servletRegistry.servlets.remove(resourcePath);

		this.servletRegistry.servlets.put(resourcePath, servlet);
	}

	public int getPort() {
		return this.port;
	}

	public boolean isRunning() {
		return this.running;
	}

	public synchronized void start() throws DlnaException {
		if (this.isRunning())
			return;

		this.running = true;

		try {
            // Resolve the local address when none is set.
            if (localAddress == null) {
                String ip = NetworkUtils.getLocalIpAddress();
                localAddress = InetAddress.getByName(ip);
            }

            byte[] loopback = loopbackAddress();
            if (ByteUtils.arraysEqual(loopback, localAddress.getAddress()))
                throw new UnknownHostException("the ip is 127.0.0.1");

			// Backlog 0 makes Java use its default queue length, and the socket listens on all
			// local addresses, not only localAddress.
			this.serverSocket = new ServerSocket(this.port, 0);
		} catch (Exception bindEx) {
			this.running = false;
			throw new DlnaException(bindEx);
		}

		if (this.isRunning()) {
            serverThread = new Thread() {
				@Override
				public void run() {
					// The loop ends once stop clears running; accept failures, including the one
					// caused by closing the listener, are swallowed and the flag is checked again.
					while (HttpServer.this.isRunning()) {
						try {
							Socket socket = HttpServer.this.serverSocket.accept();
							socket.setSoTimeout(HttpServer.this.getTimeout());

							synchronized(HttpServer.this.sockets) {
								HttpServer.this.sockets.add(socket);
							}

							RequestWorker runnable = new RequestWorker(socket, HttpServer.this.servletRegistry, HttpServer.this.handlers, HttpServer.this.sockets);
							Thread thread = new Thread(runnable);
							thread.start();
						} catch (Exception clientEx) {
						}
					}
				}
			};

			// set priority to max
            serverThread.setPriority(Thread.MAX_PRIORITY);
            serverThread.start();
		}
	}

	public void stop() {
		try {
			this.running = false;

			int port = this.serverSocket.getLocalPort();
			try {
				Socket socket = new Socket();
							
				// This throwaway connection unblocks the pending accept so the accept thread can
				// see that running is false.
				socket.connect(this.serverSocket.getLocalSocketAddress(), 1000);
				socket.shutdownInput();
				socket.shutdownOutput();
				socket.close();
				
			} catch (Exception e) {
			}
			
			this.serverSocket.close();

			
			// Closing each tracked socket makes any worker blocked reading from it fail with an
			// exception; the list is then emptied.
			synchronized(this.sockets) {
				for (Socket socket : this.sockets) {
					try {
						if(!socket.isClosed()) {
							socket.close();
						}
					} catch (Exception e1) {
					}
				}
				this.sockets.clear();
			}
		} catch (Exception e) {
		}
	}

	private static class ServletRegistry implements RequestHandler
	{
		HashMap<String, DlnaServlet> servlets = new HashMap<String, DlnaServlet>();

		@Override
		public boolean handle(DlnaRequest request, DlnaResponse response) throws IOException
		{
			String requesturi = request.getRequestUri();
			// Exact-string lookup: a URI not registered verbatim gets false and no response is
			// written here.
			DlnaServlet servlet = this.servlets.get(requesturi);
			if (servlet != null) {
				servlet.service(request, response);
				return true;
			} else
				return false;
		}
	}

	public static synchronized HttpServer getInstance(int port) {
		HttpServer result = null;

		// Returns the server already made for this port; the class lock means two callers asking
		// for 8080 at once get the same object.
		for (int i = servers.size() - 1; i >= 0; i--) {
			HttpServer server = servers.get(i);
			if (server.getPort() == port) {
                result = server;
				break;
			}
		}

		if (result == null) {
			HttpServer server = new HttpServer(port);
			servers.add(server);
			result = server;
		}

		return result;
	}

	private static byte[] loopbackAddress() {
		return new byte[]{127, 0, 0, 1};
	}
}
