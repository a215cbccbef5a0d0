/*
 * Signals a parse failure as a DlnaIOException, with or without a message.
 */
package com.zaltatro.android.dlna.errors;

import com.zaltatro.android.dlna.error.DlnaIOException;

public class ParseException2 extends DlnaIOException {
    public ParseException2() {
        super();
    }

    public ParseException2(String message) {
        super(message);
    }
}
