package com.zaltatro.fanxing.main.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

import java.util.List;

/** The concert home's columns from the server in the settings ({@code listen.fanxing.kugou.live.home.column}). */
public class LiveColumnProtocol extends BaseProtocol {

    private static final ConfigKey KEY = new ConfigKey("listen.fanxing.kugou.live.home.column");

    public LiveColumnProtocol(Context context) {
        super(context);
    }

    public void request(final ProtocolCallback<List<KugouLiveColumnEntity>> callback) {
        super.request(KEY, ConfigManager.getInstance().getString(KEY), new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(String data, long times) {
                List<KugouLiveColumnEntity> columns;
                try {
                    columns = JsonParser.getGson().fromJson(data, new TypeToken<List<KugouLiveColumnEntity>>() {
                    }.getType());
                } catch (Exception e) {
                    callback.onFailure(0, e.getMessage(), ProtocolError.PROTOCOL_ERROR);
                    return;
                }
                callback.onSuccess(columns == null ? new java.util.ArrayList<KugouLiveColumnEntity>() : columns);
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                callback.onFailure(code, msg, error);
            }
        });
    }
}
