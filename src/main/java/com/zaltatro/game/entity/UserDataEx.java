/*
 * Extends a UserData account record with game-side values (score, youbi, flowers, sign state, sex
 * and a draw count) and passes them between Android components as a Parcelable. writeToParcel
 * first writes the wrapped UserData and then five ints. CREATOR.createFromParcel rebuilds them in
 * the same order, so both sides must change together. drawNum travels outside the Parcel and comes
 * back as 0.
 */
package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.useraccount.entity.UserData;

public class UserDataEx implements Parcelable {

    /**
     * Set only by createFromParcel within this class; writeToParcel dereferences it, so it must be
     * non-null before an instance is written, or a NullPointerException follows.
     */
    private UserData userData;
    private int scoreEx;
    private int youbiNum;
    private int flowerNum;
    private int signState;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    private int sex;

    /**
     * 不写入 Parcel
     */
    private int drawNum;

    public int getFlowerNum() {
        return flowerNum;
    }

    public void setFlowerNum(int flowerNum) {
        this.flowerNum = flowerNum;
    }

    public int getDrawNum() {
        return drawNum;
    }

    public void setDrawNum(int drawNum) {
        this.drawNum = drawNum;
    }

    public UserDataEx(){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getScoreEx() {
        return scoreEx;
    }

    public void setScoreEx(int scoreEx){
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
        // UserData goes first, so on the read side new UserData(source) must consume exactly what
        // UserData.writeToParcel writes before the five ints are read.
        userData.writeToParcel(dest, flags);
        dest.writeInt(scoreEx);
        dest.writeInt(youbiNum);
        dest.writeInt(flowerNum);
        dest.writeInt(sex);
        dest.writeInt(signState);
    }

    public static final Creator<UserDataEx> CREATOR = new Creator<UserDataEx>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public UserDataEx[] newArray(int size) {
            return new UserDataEx[size];
        }

        @Override
        public UserDataEx createFromParcel(Parcel source) {
            // Reads in write order: UserData, scoreEx, youbiNum, flowerNum, sex, signState;
            // drawNum is never read and keeps 0.
            UserDataEx upload = new UserDataEx();
            upload.userData = new UserData(source);
            upload.scoreEx = source.readInt();
            upload.youbiNum = source.readInt();
            upload.flowerNum = source.readInt();
            upload.sex = source.readInt();
            upload.signState = source.readInt();

            return upload;
        }
    };
}
