package com.zaltatro.fanxing.pro.protocol;

/**
 * The live-show server's error numbers: its own refusals (seven digits, 1100000 and up) come
 * with a message written for the user, which the pages show; lower numbers are the network's or
 * the protocol's and are handled by retrying or a general notice.
 */
public class ErrorCodes {

    private static final int FIRST_SERVER_CODE = 1100000;

    public static boolean isMessageError(int code) {
        return code >= FIRST_SERVER_CODE;
    }
}
