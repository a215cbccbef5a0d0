package com.zaltatro.ringtone.net.auth.codec;

import android.util.Base64;

/** Writes a request signature (the HMAC bytes of the carrier's signed headers) as Base64 text. */
public class SignatureEncoder {

    /** The signature in Base64 on one line; null when no signature was made. */
    public static String encode(byte[] signature) {
        return signature == null ? null : Base64.encodeToString(signature, Base64.NO_WRAP);
    }
}
