/*
 * Describes a failed album load with an error code, a message, an ErrorType and a page index, all
 * fixed at construction. Only the message and the type have getters. AlbumFullScreenFragment shows
 * its error view on this event if no picture is bound yet.
 */
package com.zaltatro.ktv.android.zone.event;

import com.zaltatro.ktv.android.protocol.base.ErrorType;

import java.io.Serializable;

/**
 * 相册加载出错
 *
 */
public class AlbumLoadErrorEvent implements Serializable {

    private int errorCode;
    private String errorMessage;
    private ErrorType errorType;
    private int errorPageIndex;

    /**
     * @param type      错误类型， {@link ErrorType}
     */
    public AlbumLoadErrorEvent(int errorCode, String msg, ErrorType type, int errorPageIndex) {
        this.errorCode = errorCode;
        this.errorMessage = msg;
        this.errorType = type;
        this.errorPageIndex = errorPageIndex;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
