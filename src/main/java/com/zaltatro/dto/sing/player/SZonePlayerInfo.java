/*
 * Holds a player's profile data: a nested SPlayerInfo plus constellation, descr, a float position
 * and showDist. Apart from the accessors, hasLongitude and hasLatitude treat a zero coordinate as
 * missing.
 */
package com.zaltatro.dto.sing.player;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 *  获取选手的个人信息
 */
public class SZonePlayerInfo {

    
    private SPlayerInfo playInfo;
    private int constellation;
    private String descr;
    private float longitude;
    private float latitude;
    private int  showDist;
    {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    public SPlayerInfo getPlayInfo() {
        return playInfo;
    }
    public void setPlayInfo(SPlayerInfo playInfo) {
        this.playInfo = playInfo;
    }
    public int getConstellation() {
        return constellation;
    }
    public void setConstellation(int constellation) {
        this.constellation = constellation;
    }
    public String getDescr() {
        return descr;
    }
    public void setDescr(String descr) {
        this.descr = descr;
    }
    public float getLongitude() {
        return longitude;
    }
    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
    public float getLatitude() {
        return latitude;
    }
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }   
    
    public int getShowDist() {
        return showDist;
    }
    public void setShowDist(int showDist) {
        this.showDist = showDist;
    }
    /**
     * Returns false only for a value equal to 0, so an unset field and a real 0.0 coordinate look
     * the same. For example, longitude 0.0f gives false and 121.5f gives true.
     */
    public boolean hasLongitude() {
        return longitude!=0;
    }
    
    /**
     * Applies the same rule as hasLongitude to latitude.
     */
    public boolean hasLatitude() {
        return latitude != 0;
    }
    
}
