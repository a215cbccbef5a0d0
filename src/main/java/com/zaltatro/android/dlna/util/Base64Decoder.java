package com.zaltatro.android.dlna.util;

import android.util.Base64;

/** Decodes the bin.base64 values of state variables. */
public class Base64Decoder {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
