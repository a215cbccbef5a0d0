/*
 * Runtime error thrown by MediaClass when a name has no usable dot or lies outside the accepted
 * class tree.
 */
package com.zaltatro.android.dlna.media.exception;

import com.zaltatro.android.dlna.error.DlnaRuntimeException;

public class MediaClassException extends DlnaRuntimeException
{

    public MediaClassException()
    {
    }

    public MediaClassException(String message)
    {
        super(message);
    }

}
