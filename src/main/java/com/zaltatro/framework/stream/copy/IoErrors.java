/*
 * Holds StreamException, an IOException subtype that declares no members of its own.
 */
package com.zaltatro.framework.stream.copy;

import java.io.IOException;

public interface IoErrors {
    
    public static class StreamException extends IOException {}
}
