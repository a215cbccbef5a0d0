package com.zaltatro.fanxing.livehall.bean;

/**
 * Posted when the user follows ({@code isAboutme} true) or stops following the star of a room,
 * so that the "about me" room lists refresh; {@code send2MainFrag} marks an event already handed
 * on to the main page.
 */
public class AboutMeEvent {

    public boolean isAboutme;
    public int roomid;
    private boolean send2MainFrag;

    public AboutMeEvent(boolean isAboutme, int roomid) {
        this.isAboutme = isAboutme;
        this.roomid = roomid;
    }

    public boolean isSend2MainFrag() {
        return send2MainFrag;
    }

    public void setSend2MainFrag(boolean send2MainFrag) {
        this.send2MainFrag = send2MainFrag;
    }
}
