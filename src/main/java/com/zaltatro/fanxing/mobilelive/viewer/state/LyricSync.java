/*
 * Parses a lyric sync message from JSON into a SyncEntity and accepts it only if its sign field
 * matches a digest computed from the other fields. parseSyncEntity fills every field with opt
 * getters, so missing keys become empty strings or 0, and then calls computeSignature; a mismatch
 * is logged and returns null.
 */
package com.zaltatro.fanxing.mobilelive.viewer.state;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.fanxing.util.Logger;

import org.json.JSONObject;

public class LyricSync {

    public static class SyncEntity {
        public String name;
        public String singer;
        public String hash;
        public long length;
        public long position;
        public int status;
        public int from;
        private String sign;

        public SyncEntity() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String toString() {
            return "SyncEntity{" +
                    "name='" + name + '\'' +
                    ", singer='" + singer + '\'' +
                    ", hash='" + hash + '\'' +
                    ", length=" + length +
                    ", position=" + position +
                    ", status=" + status +
                    ", from =" + from +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }

    public static SyncEntity parseSyncEntity(JSONObject json) {
        SyncEntity se = new SyncEntity();
        se.name = json.optString("name");
        se.singer = json.optString("singer");
        se.hash = json.optString("hash");
        se.length = json.optLong("length");
        se.position = json.optLong("position");
        se.status = json.optInt("status");
        se.from = json.optInt("from");
        se.sign = json.optString("sign");

        // Callers must handle null, which is returned on any signature mismatch.
        if (!computeSignature(se).equals(se.sign)) {
            Logger.d("LyricSyncHelper", "歌词同步验证信息失败!");
            return null;
        }
        return se;
    }

    private static String computeSignature(SyncEntity se) {
        StringBuilder sb1 = new StringBuilder();
        // The input is the fields in this exact order, with a fixed salt between length and
        // position; sign itself is excluded. Changing the order or the salt changes every
        // signature, so received signs would stop matching.
        sb1.append(se.name)
                .append(se.singer)
                .append(se.hash)
                .append(se.length)
                .append("YOUR_SIGN_SALT")
                .append(se.position)
                .append(se.status)
                .append(se.from);
        String rawString = sb1.toString();

        StringBuilder sb2 = new StringBuilder();
        // In the second round, characters 2 to 9 of the raw string's own digest are appended to it
        // and the combined string is digested again; substring(2, 10) needs a digest at least 10
        // characters long.
        sb2.append(rawString)
                .append(CodecUtil.digest(rawString).substring(2, 10));
        String signSource = sb2.toString();

        return CodecUtil.digest(signSource);
    }
}
