/*
 * Describes one entry in a city's honor top three: the opus by name and id, its rank, and the
 * player behind it by nickname, head image, sex code and id. Each field is a plain value with its
 * own setter and getter and no checks. An unset int or long reads as 0 and an unset String reads
 * as null.
 */
package com.zaltatro.dto.sing.achievement;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class HonorTopThreeListEntity {
    private String opusName;
    private int rank;
    private long opusId;
    private String headImg;
    private String nickName;
    private int sex;
    private int playerId;

    public HonorTopThreeListEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * playerId is an int, unlike the long opusId, so a larger id would have to be narrowed before
     * this call.
     */
    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public String getOpusName() {
        return opusName;
    }

    public int getRank() {
        return rank;
    }

    public long getOpusId() {
        return opusId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public int getPlayerId() {
        return playerId;
    }
}
