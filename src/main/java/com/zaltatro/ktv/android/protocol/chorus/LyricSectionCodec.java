package com.zaltatro.ktv.android.protocol.chorus;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * How a chorus recording's lyric section (its JSON) is kept in the local recordings table:
 * Base64 of its UTF-8 text. An empty section stays empty.
 */
public class LyricSectionCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String section) {
        if (TextUtils.isEmpty(section)) {
            return section;
        }
        return Base64.encodeToString(section.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decode(String stored) {
        if (TextUtils.isEmpty(stored)) {
            return stored;
        }
        return new String(Base64.decode(stored, Base64.NO_WRAP), UTF8);
    }
}
