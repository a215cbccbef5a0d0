/*
 * This response base remembers the last status code passed to checkResponseCode, while the base
 * class still decides pass or fail.
 */
package com.zaltatro.fm.common;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.network.protocol.BaseResponsePackage;
import com.zaltatro.common.network.protocol.ResponsePackage;

/**
 * @functionDesc 处理返回code
 */
public abstract class ResponseCodeHandler<T> extends BaseResponsePackage<T> implements ResponsePackage<T> {

    private int responseCode;

    public ResponseCodeHandler() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean checkResponseCode(int code) {
        // The code is stored before delegating, so getResponseCode reflects it even when the base
        // check fails. The value is 0 until the first check.
        setResponseCode(code);

        return super.checkResponseCode(code);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

}
