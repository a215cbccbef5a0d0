/*
 * Unchecked DLNA exception, created with or without a detail message.
 */
package com.zaltatro.android.dlna.exception;

public class DlnaRuntimeException extends RuntimeException {

    public DlnaRuntimeException() {
    }

    public DlnaRuntimeException(String msg) {
        super(msg);
    }
}
