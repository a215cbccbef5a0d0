/*
 * Fetches the STRING_LIST resource as a single String and passes it unchanged to a ResultCallback;
 * nothing here splits it into a list.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class StringListProtocol extends BaseProtocol {

    public StringListProtocol(Context mContext) {
        super(mContext);
    }
    
    /**
     * JsonCallback is built for String.class, so the success value is typed String and goes to a
     * ResultCallback<String>.
     */
    public void fetchStrings(final ResultCallback<String> callback) {
        super.request(
                ConfigKeys.STRING_LIST,
                ConfigManager.getInstance().getString(ConfigKeys.STRING_LIST),
                new JsonCallback<String>(String.class) {

					@Override
					public void onSuccess(String object, long timestamp) {
						parse(object, timestamp);
					}

					// parse only forwards the string when a callback is present; it does no
					// parsing of its own.
					public void parse(String object, long timestamp) {
						if (callback != null) {
							callback.onSuccess(object);
						}
                    }
                    
                    @Override
					public void onFailure(int statusCode, String message, ProtocolError error) {
						if (callback != null) {
							// Errors keep code and message but lose the ProtocolError kind.
							callback.onFailure(statusCode, message);
						}
					}

                });
    }

    
}
