package com.zaltatro.ktv.android.protocol.pitch;

import com.zaltatro.common.player.liveplayer.Lencryption;
import com.zaltatro.common.utils.LogUtil;

/**
 * A song's pitch data comes encoded by the karaoke engine's native codec: this decodes it there.
 * Without the native library (see the Lencryption stand-in) the data is handed back as it came,
 * as the score encoder does with its text.
 */
public class PitchDecoder {

    public static byte[] decode(byte[] data) {
        if (data == null || !Lencryption.loadLibs()) {
            return data;
        }
        try {
            return Lencryption.Decode(data, data.length);
        } catch (UnsatisfiedLinkError e) {
            LogUtil.error("PitchDecoder", "Lencryption.Decode is not available");
            return data;
        }
    }
}
