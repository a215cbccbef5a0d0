/*
 * Copies an input stream in blocks to an optional output stream and returns the number of bytes
 * read. The two overloads share one loop and differ only in where the buffer comes from. The input
 * is always closed. The output is closed when closeOut is true and only flushed, and left open,
 * when it is false.
 */
package com.zaltatro.framework.stream.copy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopier {

    /**
     * 1024 × 256 = 262144 bytes, allocated anew on every call to the first overload.
     */
    private static final int BLOCK_SIZE = 1024 * 256;
    /**
     * A null out is allowed: the input is then just drained and counted.
     */
    public static long copy(InputStream in, OutputStream out, boolean closeOut) throws IOException {
        long transfered = 0;
    
        final byte[] buffer = new byte[BLOCK_SIZE];
        try {
            for (;;) {
                final int read = in.read(buffer);
                // At end of stream the output is closed or flushed and the input is closed. Both
                // references are then set to null so the finally block does not close them again.
                if (read == -1) {
                    if (out != null) {
                        if (closeOut) {
                            out.close();
                        } else {
                            out.flush();
                        }
                        out = null;
                    }
                    in.close();
                    in = null;
                    break;
                } else if (read > 0) {
                    transfered += read;
                    if (out != null) {
                        out.write(buffer, 0, read);
                    }
                }
            }

        } finally {
            if (in != null) try {
                in.close();
            } catch (Throwable t) {}
            if (closeOut && out != null) {
                try {
                    out.close();
                } catch (Throwable t) {}
            }
        }
        return transfered;
    }
    /**
     * Same loop with a buffer from the caller, so one buffer can be reused across copies; its
     * length sets the largest single read.
     */
    public static long copy(InputStream in, OutputStream out, boolean closeOut, final byte[] buffer) throws IOException {
        long transfered = 0;
        try {
            for (;;) {
                final int read = in.read(buffer);
                if (read == -1) {
                    if (out != null) {
                        if (closeOut) {
                            out.close();
                        } else {
                            out.flush();
                        }
                        out = null;
                    }
                    in.close();
                    in = null;
                    break;
                } else if (read > 0) {
                    transfered += read;
                    if (out != null) {
                        out.write(buffer, 0, read);
                    }
                }
            }

        } finally {
            if (in != null) try {
                in.close();
            } catch (Throwable t) {}
            if (closeOut && out != null) {
                try {
                    out.close();
                } catch (Throwable t) {}
            }
        }
        return transfered;
    }
        
}
