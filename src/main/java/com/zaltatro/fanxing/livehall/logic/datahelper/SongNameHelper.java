package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.SGetSongName;
import com.zaltatro.fanxing.pro.imp.SongNameProtocol;

import java.util.List;

/**
 * Loads the songs that the singers of a room list are singing and hands them to the page's
 * handler: 18 with the answer, 19 on failure.
 */
public class SongNameHelper extends BaseDataHelper {

    private final Handler handler;

    public SongNameHelper(Handler handler) {
        this.handler = handler;
    }

    public void requestSongNames(Context context, List<Integer> userIds) {
        new SongNameProtocol(context).requestSongNames(userIds, new ResultCallback<SGetSongName>() {
            @Override
            public void onSuccess(SGetSongName result) {
                sendResult(handler, result, 18);
            }

            @Override
            public void onFail(int code, String msg) {
                handler.sendEmptyMessage(19);
            }
        });
    }
}
