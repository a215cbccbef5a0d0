/*
 * Exception type for DLNA connection failures, carrying no extra state.
 */
package com.zaltatro.android.dlna.errors;

import com.zaltatro.common.module.dlna.DlnaException;

public class ConnectionException
        extends DlnaException {
}
