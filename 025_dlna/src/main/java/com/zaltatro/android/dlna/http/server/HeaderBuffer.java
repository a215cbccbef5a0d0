package com.zaltatro.android.dlna.http.server;

import com.zaltatro.android.dlna.util.ByteUtils;

import java.io.ByteArrayOutputStream;

/**
 * Collects raw header bytes until the blank line that ends an HTTP header.
 */
public class HeaderBuffer extends ByteArrayOutputStream {
    // Marks the end of the header block.
    private static final byte[] TERMINATOR = new byte[]{'\r','\n','\r','\n'};

    /**
     * False while fewer than four bytes are buffered; otherwise checks whether the last four bytes
     * are CRLF CRLF.
     */
    public synchronized boolean endsWithTerminator() {
        return (count < TERMINATOR.length) ? false : ByteUtils.regionMatches(buf, // Contains header TERMINATOR.
                (count - TERMINATOR.length),        // Start offset.
                TERMINATOR, 0,                          // TERMINATOR base/start offsets.
                TERMINATOR.length);                     // Bytes to compare.
    }

    public synchronized String asString() {
        // Decodes with the platform default charset.
        return new String(buf, 0, count);
    }
}
