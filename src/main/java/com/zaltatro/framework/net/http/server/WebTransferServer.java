package com.zaltatro.framework.net.http.server;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * The phone's web server for Wi-Fi song upload: a browser on the same network opens
 * http://phone:port/, gets a form, and posts song files (multipart/form-data). Each file part is
 * stored in the songs folder under its own name and handed to the listener, which imports it.
 */
public class WebTransferServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int FIRST_PORT = 8090;
    private static final String FORM = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>WIFI传歌</title></head>"
            + "<body><form method=\"post\" action=\"/upload\" enctype=\"multipart/form-data\">"
            + "<input type=\"file\" name=\"file\" multiple><input type=\"submit\" value=\"上传\"></form></body></html>";

    private static WebTransferServer instance;

    private final Context context;
    private SIndexBannerProtocol listener;
    private ServerSocket serverSocket;
    private int port = -1;

    public static synchronized WebTransferServer getInstance(Context context) {
        if (instance == null) {
            instance = new WebTransferServer(context.getApplicationContext());
        }
        return instance;
    }

    private WebTransferServer(Context context) {
        this.context = context;
    }

    public void setTransferListener(SIndexBannerProtocol listener) {
        this.listener = listener;
    }

    /** Listens on the first free port from 8090; false when none of ten is free. */
    public synchronized boolean start() {
        if (isRunning()) {
            return true;
        }
        for (int p = FIRST_PORT; p < FIRST_PORT + 10; p++) {
            try {
                serverSocket = new ServerSocket(p);
                port = p;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        acceptLoop(serverSocket);
                    }
                }, "WebTransferServer");
                thread.start();
                return true;
            } catch (IOException e) {
                LogUtil.debug("WebTransferServer", "port " + p + " busy");
            }
        }
        return false;
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                LogUtil.logException(e);
            }
            serverSocket = null;
        }
    }

    public synchronized boolean isRunning() {
        return serverSocket != null && !serverSocket.isClosed();
    }

    public int getPort() {
        return port;
    }

    /** The phone's address on the Wi-Fi network. */
    public String getIpAddress() {
        return NetworkUtils.getLocalAddress(context);
    }

    private void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            String contentType = "";
            String line;
            while ((line = readLine(in)) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0 && "content-type".equals(line.substring(0, colon).trim().toLowerCase(Locale.US))) {
                    contentType = line.substring(colon + 1).trim();
                }
            }
            if (requestLine != null && requestLine.startsWith("POST") && contentType.startsWith("multipart/form-data")) {
                int saved = receive(in, contentType.substring(contentType.indexOf("boundary=") + 9));
                respond(socket.getOutputStream(), "200 OK", "<html><body>" + saved + "</body></html>");
            } else {
                respond(socket.getOutputStream(), "200 OK", FORM);
            }
        } catch (IOException e) {
            LogUtil.debug("WebTransferServer", "request failed: " + e.getMessage());
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }
    }

    /** Stores each file part of the body; gives how many were stored. */
    private int receive(InputStream in, String boundary) throws IOException {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("\r\n--" + boundary).getBytes(UTF8);
        File folder = new File(ConfigManager.getInstance().getStoragePath());
        folder.mkdirs();
        int saved = 0;
        if (listener != null) {
            listener.onTransferStart();
        }
        try {
            // the body opens with the first boundary line
            readLine(in);
            while (true) {
                String name = null;
                String line;
                while ((line = readLine(in)) != null && line.length() > 0) {
                    int at = line.indexOf("filename=\"");
                    if (at >= 0) {
                        name = new File(line.substring(at + 10, line.indexOf('"', at + 10)).replace('\\', '/')).getName();
                    }
                }
                if (line == null) {
                    break;
                }
                if (name == null || name.length() == 0) {
                    skipTo(in, delimiter, null);
                } else {
                    File target = new File(folder, name);
                    if (listener != null) {
                        listener.onFileStart(name, target.getAbsolutePath());
                    }
                    OutputStream out = new FileOutputStream(target);
                    boolean complete = false;
                    try {
                        complete = skipTo(in, delimiter, out);
                    } finally {
                        out.close();
                        if (!complete) {
                            target.delete();
                        }
                    }
                    if (!complete) {
                        target.delete();
                        break;
                    }
                    saved++;
                    if (listener != null) {
                        listener.onFileReceived(name, target.getAbsolutePath());
                    }
                }
                // after the delimiter: "--" ends the body, a line break starts the next part
                String rest = readLine(in);
                if (rest == null || rest.startsWith("--")) {
                    break;
                }
            }
        } finally {
            if (listener != null) {
                listener.onTransferFinish();
            }
        }
        return saved;
    }

    /** Copies the bytes before the delimiter to out (none when null); false when the body ended first. */
    private static boolean skipTo(InputStream in, byte[] delimiter, OutputStream out) throws IOException {
        int matched = 0;
        int b;
        while ((b = in.read()) != -1) {
            if (b == delimiter[matched]) {
                if (++matched == delimiter.length) {
                    return true;
                }
                continue;
            }
            if (matched > 0) {
                if (out != null) {
                    out.write(delimiter, 0, matched);
                }
                matched = b == delimiter[0] ? 1 : 0;
                if (matched == 1) {
                    continue;
                }
            }
            if (out != null) {
                out.write(b);
            }
        }
        return false;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), UTF8);
    }

    private static void respond(OutputStream out, String status, String html) throws IOException {
        byte[] body = html.getBytes(UTF8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(UTF8));
        out.write(body);
        out.flush();
    }
}
