package com.zaltatro.common.module.dlna;

/** A DLNA operation failed: the network, the renderer's answer or the local server. */
public class DlnaException extends Exception {

    public DlnaException() {
        super();
    }

    public DlnaException(String message) {
        super(message);
    }

    public DlnaException(Throwable cause) {
        super(cause);
    }
}
