/*
 * Stores one judge's playerId, nickname, headimg and sex code as plain fields with getters and
 * setters. The ints default to 0 and the strings to null until set. Nothing here checks or
 * converts the values it stores.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class JudgeItem {
    private int playerId;
    private String nickname;
    private String headimg;
    private int sex;

    public JudgeItem() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getPlayerId() {
        return playerId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public int getSex() {
        return sex;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
