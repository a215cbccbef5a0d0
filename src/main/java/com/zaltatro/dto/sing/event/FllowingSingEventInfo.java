/*
 * Holds one feed event from a followed player: a display type code, the EventPlayer who acted, the
 * base info of their new opus, and the time the user followed them. Both object fields stay null
 * until their setters run.
 */
package com.zaltatro.dto.sing.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class FllowingSingEventInfo {
    private int showType;
    private EventPlayer eventPlayer;
    private FollowingSingOpusBaseInfo followingSingOpusBaseInfo;
    private long focusTime; // 关注作者的时间

    public FllowingSingEventInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public EventPlayer getEventPlayer() {
        return eventPlayer;
    }

    public void setEventPlayer(EventPlayer eventPlayer) {
        this.eventPlayer = eventPlayer;
    }

    public FollowingSingOpusBaseInfo getFollowingSingOpusBaseInfo() {
        return followingSingOpusBaseInfo;
    }

    public void setFollowingSingOpusBaseInfo(FollowingSingOpusBaseInfo followingSingOpusBaseInfo) {
        this.followingSingOpusBaseInfo = followingSingOpusBaseInfo;
    }

    /**
     * showType is a raw int, and this class defines no values for it and checks none.
     */
    public int getShowType() {
        return showType;
    }

    public long getFocusTime() {
        return focusTime;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setFocusTime(long focusTime) {
        this.focusTime = focusTime;
    }

}
