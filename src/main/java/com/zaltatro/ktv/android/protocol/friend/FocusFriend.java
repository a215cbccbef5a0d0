/*
 * Sends a focus request for a friend and, for type 0, reports the outcome to statistics. Callers
 * register event names with addFocusEvent and may set inviteSong before calling focusFriend. Both
 * pieces of state are read inside the response listener, so they must be set before the reply
 * arrives. On either outcome, reportFocusResult emits one statistics event per registered name
 * before the optional callback runs.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.friend.SFocus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.HashSet;
import java.util.Set;

/**
 * 关注朋友协议。
 */
public class FocusFriend extends KtvBaseProtocol {
    
    /**
     * Event names to report, held in a set so that adding the same name twice reports it only
     * once.
     */
    private Set<String> focusEvents = null;
    private boolean inviteSong = false;
    
    public FocusFriend(Context context) {
        super(context);
        
        focusEvents = new HashSet<String>();
    }
    
    /**
     * 添加特殊操作统计项。
     */
    public void addFocusEvent(String event) {
        if (focusEvents != null) {
            // Null and empty names are skipped, so they never produce a statistics event.
            if (!TextUtils.isEmpty(event)) {
                focusEvents.add(event);
            }
        }
    }
    
    /**
     * 设置是否需要统计邀歌数据
     */
    public void setInviteSong(boolean inviteSong) {
        this.inviteSong = inviteSong;
    }
    
    /**
     * 关注好友协议。
     */
    public void focusFriend(int friendId, final int type, final Callback callback) {
        // A friendId of zero or less sends nothing and never calls the callback.
        if (friendId > 0) {
            addParam("friendId", friendId);
            addParam("type", type);
            
            ConfigKey cfg = ConfigKeys.FOCUS_FRIEND;
            String url = ConfigUrls.getUrl(cfg);
            
            super.request(cfg, url, new JsonProtocolListener<SFocus>(SFocus.class) {
                
                // Statistics are reported before the callback runs, and only when type is 0; other
                // types skip reporting.
                @Override
                public void onSuccess(SFocus object, boolean cachedData) {
                    // 统计上报。
                    if (type == 0) {
                        reportFocusResult(true);
                    }
                    
                    if (callback != null) {
                        callback.onSuccess(object);
                    }
                }
                
                @Override
                public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                    // 统计上报。
                    if (type == 0) {
                        reportFocusResult(false);
                    }
                    
                    if (callback != null) {
                        callback.onFail(errorCode, errorMessage, errorType);
                    }
                }
            });
        }
    }
    
    // 统计上报。
    private void reportFocusResult(boolean result) {
        // Nothing is reported when no events were registered.
        if (focusEvents != null && focusEvents.size() > 0) {
            for (String event : focusEvents) {
                // For ktv_av_follow the value joins the invite flag and the result: inviteSong
                // true with success gives "2#1", and false with failure gives "1#0". Every other
                // event gets just "1" or "0".
                if ("ktv_av_follow".equals(event)) {
                    StringBuffer buf = new StringBuffer();
                    buf.append(inviteSong?"2#":"1#");
                    buf.append(result?"1":"0");
                    
                    KtvStatistics.onEvent(context, event, buf.toString());
                } else {
                    KtvStatistics.onEvent(context, event, result?"1":"0");
                }
            }
        }
    }
    
    public interface Callback extends  KtvResultCallback<SFocus> {
        
    }
}
