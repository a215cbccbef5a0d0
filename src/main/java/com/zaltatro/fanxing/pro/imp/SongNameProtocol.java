package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

import java.util.List;

/** Asks the server which song each of the given singers is singing now. */
public class SongNameProtocol extends BaseProtocol {

    /** A callback that also takes the protocol's error on failure. */
    public interface SongNameCallback<T> extends ResultCallback<T> {
        default void onError(int code, String msg, ProtocolError error) {
        }
    }

    public SongNameProtocol(Context context) {
        super(context);
    }

    public void requestSongNames(List<Integer> userIds, final ResultCallback<SGetSongName> callback) {
        StringBuilder ids = new StringBuilder();
        for (Integer id : userIds) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        putParam("userIds", ids.toString());
        request(ConfigKeys.SONG_NAME, ConfigManager.getInstance().getString(ConfigKeys.SONG_NAME),
                new JsonCallback<SGetSongName>(SGetSongName.class) {
                    @Override
                    public void onSuccess(SGetSongName data, long times) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError error) {
                        if (callback instanceof SongNameCallback) {
                            ((SongNameCallback<SGetSongName>) callback).onError(code, msg, error);
                        } else if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                });
    }
}
