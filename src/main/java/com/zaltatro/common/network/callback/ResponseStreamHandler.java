package com.zaltatro.common.network.callback;

import java.io.InputStream;

/**
 * Reads a response body as a stream (downloads), instead of receiving it whole.
 */
public interface ResponseStreamHandler {

    /**
     * @param stream the body
     * @param contentLength the length the server announced, or -1
     * @param progress counts what the handler reads
     */
    void handleStream(InputStream stream, long contentLength, DownloadProgress progress) throws Exception;
}
