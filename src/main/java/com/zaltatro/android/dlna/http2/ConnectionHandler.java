package com.zaltatro.android.dlna.http2;

import com.zaltatro.common.module.dlna.HttpRequest;
import com.zaltatro.common.module.dlna.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Serves one connection of the HTTP server: reads the request head, hands the request to the
 * servlet of its path (then to the other handlers), writes the answer and closes the connection.
 */
public class ConnectionHandler implements Runnable {

    private final Socket client;
    private final RequestHandler dispatcher;
    private final ArrayList<RequestHandler> handlers;
    private final ArrayList<Socket> clientSockets;

    public ConnectionHandler(Socket client, RequestHandler dispatcher, ArrayList<RequestHandler> handlers,
            ArrayList<Socket> clientSockets) {
        this.client = client;
        this.dispatcher = dispatcher;
        this.handlers = handlers;
        this.clientSockets = clientSockets;
    }

    @Override
    public void run() {
        try {
            InputStream in = client.getInputStream();
            HeaderBuffer head = new HeaderBuffer();
            int b;
            while (!head.isHeaderComplete() && (b = in.read()) != -1) {
                head.write(b);
            }
            if (head.isHeaderComplete()) {
                HttpRequest request = new HttpRequest(head.toText(), in);
                HttpResponse response = new HttpResponse();
                RequestContext.setCurrent(new RequestContext(request, response));
                boolean handled = dispatcher.handle(request, response);
                for (int i = 0; !handled && i < handlers.size(); i++) {
                    handled = handlers.get(i).handle(request, response);
                }
                RequestContext.clearCurrent();
                response.writeTo(client.getOutputStream(), HttpServer.serverHeader());
            }
        } catch (IOException e) {
            // the peer went away; nothing to answer
        } finally {
            try {
                client.close();
            } catch (IOException e) {
            }
            synchronized (clientSockets) {
                clientSockets.remove(client);
            }
        }
    }
}
