/*
 * Carries a room's stream details: room id, VIP switch, live client, status and stream names for
 * three quality levels. The three names start non-null and stay so unless a setter passes null,
 * while liveClient starts null. It repeats several LiveRoomEntity fields but stands alone as a
 * mutable bean, with no conversion between the two.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class VideoStreamEntity implements PtcBaseEntity {

    private long roomId;

    private int vipSwitch;

    private String liveClient;
    /**
     * Each stream name has an initializer, so its getter returns a non-null String by default.
     */
    private String liveName = "";
    private String hdLiveName = "";
    private String superLiveName = "";

    private int status;

    /**
     * Field initializers run first. The only further effect is the print of Hack's class object
     * when SupportConfig.hackEnabled is true.
     */
    public VideoStreamEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public int getVipSwitch() {
        return vipSwitch;
    }

    public void setVipSwitch(int vipSwitch) {
        this.vipSwitch = vipSwitch;
    }

    public String getLiveClient() {
        return liveClient;
    }

    public void setLiveClient(String liveClient) {
        this.liveClient = liveClient;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getHdLiveName() {
        return hdLiveName;
    }

    public void setHdLiveName(String hdLiveName) {
        this.hdLiveName = hdLiveName;
    }

    public String getSuperLiveName() {
        return superLiveName;
    }

    public void setSuperLiveName(String superLiveName) {
        this.superLiveName = superLiveName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
