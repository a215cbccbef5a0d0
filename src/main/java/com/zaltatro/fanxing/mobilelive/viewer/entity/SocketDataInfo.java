/*
 * Connection info for the socket service: a token, a user id and a list of ip and port pairs, with
 * a factory that builds a one-server fallback from stored defaults.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.util.FxStorage;

import java.util.ArrayList;
import java.util.List;

public class SocketDataInfo implements PtcBaseEntity {
    public String token;
    public List<SocketInfo> socketInfo;
    public String userId;

    public String getToken() {
        return token;
    }

    public List<SocketInfo> getSocketInfo() {
        return socketInfo;
    }

    public String getUserId() {
        return userId;
    }

    public static class SocketInfo implements PtcBaseEntity {
        public String ip;
        public int port;

        public SocketInfo() {
        }

        public SocketInfo(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        public int getPort() {
            return port;
        }

        public String getIp() {
            return ip;
        }
    }

    /**
     * Builds an instance whose only server is the default ip and port from FxStorage; token and
     * userId stay null.
     */
    public static SocketDataInfo generateDefaultInstance() {
        SocketDataInfo socketDataInfo = new SocketDataInfo();
        List<SocketInfo> socketInfos = new ArrayList<SocketInfo>(1);
        socketInfos.add(new SocketInfo(FxStorage.getDefaultIp(), FxStorage.getDefaultPort()));
        socketDataInfo.socketInfo = socketInfos;
        return socketDataInfo;
    }
}
