package com.zaltatro.common.module.dlna;

import java.net.InetAddress;

/** The phone's HTTP server that renderers reach: event callbacks and the songs they fetch. */
public interface DlnaHttpServer {

    void start() throws DlnaException;

    void stop();

    boolean isRunning();

    int getPort();

    InetAddress getAddress();

    void addServlet(String uri, HttpRequestHandler handler);
}
