package com.zaltatro.fanxing.base.entity;

/** A seat of the interview room was taken: the seat, its new holder and the one who lost it. */
public class InterviewSeatEvent {

    private int seatid;
    private String userlogo;
    private String nickname;
    private String robnickname;
    private String robuserlogo;

    public int getSeatid() {
        return seatid;
    }

    public void setSeatid(int seatid) {
        this.seatid = seatid;
    }

    public String getUserlogo() {
        return userlogo;
    }

    public void setUserlogo(String userlogo) {
        this.userlogo = userlogo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRobnickname() {
        return robnickname;
    }

    public void setRobnickname(String robnickname) {
        this.robnickname = robnickname;
    }

    public String getRobuserlogo() {
        return robuserlogo;
    }

    public void setRobuserlogo(String robuserlogo) {
        this.robuserlogo = robuserlogo;
    }
}
