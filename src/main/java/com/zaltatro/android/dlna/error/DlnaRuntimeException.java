package com.zaltatro.android.dlna.error;

/**
 * A convenience wrapper around RuntimeException.
 * 
*/
public class DlnaRuntimeException extends RuntimeException {

	/** Create a new DlnaRuntimeException without a message. */
	public DlnaRuntimeException() {
		super();
	}

	/**
	 * Create a new DlnaRuntimeException with the supplied message.
	 * 
	 * @param message
	 *            The message.
	 */
	public DlnaRuntimeException(String message) {
		super(message);
	}
}
