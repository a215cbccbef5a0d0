package com.zaltatro.fanxing.pro.base;

import android.content.Context;

/**
 * The name some of the module's requests extend; it is the module's request of {@link BaseProtocol}.
 */
public class BaseRequest extends BaseProtocol {

    public BaseRequest(Context context) {
        super(context);
    }
}
