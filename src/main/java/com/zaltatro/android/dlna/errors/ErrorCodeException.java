/*
 * DLNA exception that can wrap a cause or carry a numeric error code.
 */
package com.zaltatro.android.dlna.errors;

import com.zaltatro.common.module.dlna.DlnaException;

public class ErrorCodeException extends DlnaException {
    public ErrorCodeException() {
        super();
    }

    public ErrorCodeException(Throwable cause) {
        super(cause);
    }

    /**
     * The code and message are joined into one text, e.g. code 501 with "Action Failed" gives
     * "Error Code: 501", a CRLF, then "Action Failed".
     */
    public ErrorCodeException(int code, String msg) {
        super("Error Code: " + code + "\r\n" + msg);
    }
}
