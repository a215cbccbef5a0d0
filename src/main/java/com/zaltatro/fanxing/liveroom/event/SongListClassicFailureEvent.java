/*
 * An event reporting a failed song-list request with an error code, a message and whether the
 * failure was a network error; the constructor stores all three unchanged.
 */
package com.zaltatro.fanxing.liveroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class SongListClassicFailureEvent implements BaseEvent {

    public int mCode;
    public String mMessage;
    public boolean mIsNetWorkError;

    public SongListClassicFailureEvent(int code, String message,
            boolean isNetWorkError) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        mIsNetWorkError = isNetWorkError;
        mCode = code;
        mMessage = message;
    }
}
