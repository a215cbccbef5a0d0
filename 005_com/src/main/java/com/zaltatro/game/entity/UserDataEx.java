/*
 * Extends account data with in-game points, a currency count, a sign-in state and a draw count,
 * and copies it through an Android Parcel. writeToParcel hands the nested UserData to that
 * object's own writeToParcel and then appends scoreEx, youbiNum and signState. The CREATOR
 * rebuilds UserData with its Parcel constructor and reads the three ints in the same order.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.useraccount.entity.UserData;

/**
 * 用户信息扩展类
 */
public class UserDataEx implements Parcelable {

    private UserData userData;		//帐号信息
    private int scoreEx;			//游戏内积分
    private int youbiNum;			//游币
    private int signState;			//签到状态      0：未签到；>0：已签到，等于累积签到次数
    private int drawNum;            //可用抽奖次数

    public int getDrawNum() {
        return drawNum;
    }

    public void setDrawNum(int drawNum) {
        this.drawNum = drawNum;
    }

    public int getScoreEx() {
        return scoreEx;
    }

    public void setScoreEx(int scoreEx) {
        this.scoreEx = scoreEx;
    }

    public int getYoubiNum() {
        return youbiNum;
    }

    public void setYoubiNum(int youbiNum) {
        this.youbiNum = youbiNum;
    }

    public int getSignState() {
        return signState;
    }

    public void setSignState(int signState) {
        this.signState = signState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // UserData is written inline rather than with writeParcelable, so no class name comes
        // before it, and the reader must call the UserData(Parcel) constructor at exactly this
        // position. userData must be non-null here.
        this.userData.writeToParcel(dest, flags);
        dest.writeInt(this.scoreEx);
        dest.writeInt(this.youbiNum);
        dest.writeInt(this.signState);
    }

    public static final Creator<UserDataEx> CREATOR = new Creator<UserDataEx>() {
        @Override
        public UserDataEx createFromParcel(Parcel in) {
        	UserDataEx userDataEx = new UserDataEx();
        	userDataEx.userData = new UserData(in);
        	userDataEx.scoreEx = in.readInt();
        	userDataEx.youbiNum = in.readInt();
        	userDataEx.signState = in.readInt();
            return userDataEx;
        }

        @Override
        public UserDataEx[] newArray(int size) {
            return new UserDataEx[size];
        }
    };
}
