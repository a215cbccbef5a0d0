/*
 * Reports whether an error code is one of eleven fixed codes treated as ignorable; every other
 * code yields false.
 */
package com.zaltatro.fanxing.mobilelive.viewer.state;

public class ErrorCodeFilter {
    public static boolean isIgnorableErrorCode(int code, String message) {
        switch (code) {
            case 1100035:
            case 1100107:
            case 1100108:
            case 1100109:
            case 1100110:
            case 1100111:
            case 1100112:
            case 1110014:
            case 1110018:
            case 1110019:
            case 1116010:
                return true;
            default:
                return false;

        }
    }
}
