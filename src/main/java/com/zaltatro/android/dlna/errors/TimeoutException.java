/*
 * Exception type for DLNA timeouts, carrying no extra state.
 */
package com.zaltatro.android.dlna.errors;

import com.zaltatro.common.module.dlna.DlnaException;

public class TimeoutException
        extends DlnaException {
}
