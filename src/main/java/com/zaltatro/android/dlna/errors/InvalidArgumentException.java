/*
 * Exception type for invalid DLNA arguments, carrying no extra state.
 */
package com.zaltatro.android.dlna.errors;

import com.zaltatro.common.module.dlna.DlnaException;

public class InvalidArgumentException
        extends DlnaException {
}
