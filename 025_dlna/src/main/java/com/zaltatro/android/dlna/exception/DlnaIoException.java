/*
 * Checked I/O exception for DLNA code, with an optional detail message.
 */
package com.zaltatro.android.dlna.exception;

import java.io.IOException;

public class DlnaIoException extends IOException {

    public DlnaIoException() {
    }

    public DlnaIoException(String msg) {
        super(msg);
    }

}
