package com.zaltatro.common.module.dlna;

import java.io.IOException;

/** Answers the requests of one path of the DLNA HTTP server. */
public abstract class HttpRequestHandler {

    public void service(HttpRequest request, HttpResponse response) throws IOException {
        handle(request, response);
    }

    protected abstract void handle(HttpRequest request, HttpResponse response) throws IOException;
}
