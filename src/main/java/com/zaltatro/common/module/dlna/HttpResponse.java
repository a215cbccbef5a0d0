package com.zaltatro.common.module.dlna;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** The answer the DLNA HTTP server writes back: status, headers and body. */
public class HttpResponse {

    private int status = 404;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public OutputStream getOutputStream() {
        return body;
    }

    /** Writes the status line, the headers and the body. */
    public void writeTo(OutputStream out, String server) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status == 200 ? " OK" : " Error")
                .append("\r\nServer: ").append(server).append("\r\nContent-Length: ").append(body.size())
                .append("\r\nConnection: close\r\n");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes("UTF-8"));
        body.writeTo(out);
        out.flush();
    }
}
