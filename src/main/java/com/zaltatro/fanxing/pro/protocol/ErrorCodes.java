package com.zaltatro.fanxing.pro.protocol;

/**
 * The live-show server's error number that the pages stop at: 10010, whose message the pages show
 * in a dialog (their handlers act on that code alone, and several close the page after it). Every
 * other number goes on to the callers' own branches: the numbered refusals (a full room, a room
 * that may not be entered), retries, or a general notice.
 */
public class ErrorCodes {

    private static final int SHOWN_ERROR = 10010;

    public static boolean isMessageError(int code) {
        return code == SHOWN_ERROR;
    }
}
