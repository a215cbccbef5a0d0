/*
 * Holds connection details for a live-room channel: a token, a user id kept as a string, and a
 * list of ip and port endpoints. getSocketInfo returns the stored list itself, so callers share
 * it. The list is null if it was never set.
 */
package com.zaltatro.fanxing.liveroom.enterroomprochange;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * 通道信息
 */
public class SocketInfos implements PtcBaseEntity {
    public String token;
    public String userId;
    public List<LiveroomSocketInfo> socketInfo;

    public SocketInfos() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public List<LiveroomSocketInfo> getSocketInfo() {
        return socketInfo;
    }

    /**
     * Non-static inner class, so each endpoint needs an enclosing SocketInfos; port is a plain int
     * with no range check.
     */
    public class LiveroomSocketInfo implements PtcBaseEntity{
        public String ip;
        public int port;

        public LiveroomSocketInfo() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }
    }
}
