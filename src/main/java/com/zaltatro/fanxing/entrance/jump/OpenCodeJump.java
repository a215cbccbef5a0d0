/*
 * Reads a Base64 codeStr parameter, decodes it with default flags into a string using the platform
 * charset, and passes the result to the router; an absent or empty value opens nothing.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.zaltatro.fanxing.entrance.base.TypeEntranceHandler;
import com.zaltatro.fanxing.util.ConcertRouter;

import java.util.Map;

/** 解析 codeStr 并交给路由打开 */
public class OpenCodeJump extends TypeEntranceHandler {

    public OpenCodeJump() {
        super("5");
    }

    private String code;

    @Override
    protected void parseParams(final Map<String, String> params) {
        // Null when the key is missing, which onEnter treats the same as empty.
        code = params.get("codeStr");
    }

    @Override
    protected void onEnter(final Context context) {
        if (!TextUtils.isEmpty(code)) {
            // codeStr 为 Base64 编码
            ConcertRouter.openCode(context, new String(Base64.decode(code, 0)));
        }
    }
}
