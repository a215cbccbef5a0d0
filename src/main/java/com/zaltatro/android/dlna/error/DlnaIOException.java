package com.zaltatro.android.dlna.error;

import java.io.IOException;

/**
 * A convenience wrapper around IOException.
 * 
*/
public class DlnaIOException extends IOException {

	/** Create a new DlnaIOException without a message. */
	public DlnaIOException() {
		super();
	}

	/**
	 * Create a new DlnaIOException with the supplied message.
	 * 
	 * @param message
	 *            The message.
	 */
	public DlnaIOException(String message) {
		super(message);
	}
}
