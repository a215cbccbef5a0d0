/*
 * Holds a judge's profile values and makes them passable between Android components as a
 * Parcelable. writeToParcel writes the six fields in a fixed order. The Parcel constructor,
 * reached through CREATOR.createFromParcel, reads them back in that same order. The getters and
 * setters give plain access in between.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class JudgeInfo implements Parcelable {
    private String nickname;
    private String headimg;
    private int experience;
    private int totalNum;
    private String winRate;
    private String icon;

    /**
     * Each read must match writeToParcel field for field and type for type: string, string, int,
     * int, string, string. Adding, removing or reordering a field on only one side shifts every
     * later read and yields wrong values.
     */
    protected JudgeInfo(Parcel in) {
        nickname = in.readString();
        headimg = in.readString();
        experience = in.readInt();
        totalNum = in.readInt();
        winRate = in.readString();
        icon = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel. Its
     * initializer block runs once, when CREATOR is created during class initialization, and does
     * the same guarded print as the constructors.
     */
    public static final Creator<JudgeInfo> CREATOR = new Creator<JudgeInfo>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public JudgeInfo createFromParcel(Parcel in) {
            return new JudgeInfo(in);
        }

        @Override
        public JudgeInfo[] newArray(int size) {
            return new JudgeInfo[size];
        }
    };

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getWinRate() {
        return winRate;
    }

    public void setWinRate(String winRate) {
        this.winRate = winRate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
    
    /**
     * This constructor leaves every field null or 0; only the Parcel constructor fills the fields
     * in.
     */
    public JudgeInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Returning 0 declares that the parcelled data contains no file descriptors.
	 */
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(headimg);
        dest.writeInt(experience);
        dest.writeInt(totalNum);
        dest.writeString(winRate);
        dest.writeString(icon);
    }
}
