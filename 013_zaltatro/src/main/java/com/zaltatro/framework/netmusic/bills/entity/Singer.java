/*
 * Holds one singer's id, image link, name, song count and intro, and moves them between Android
 * components as a Parcel. writeToParcel and CREATOR.createFromParcel use the same field order. The
 * fields have no setters, so an instance gets its values only from a Parcel.
 */
package com.zaltatro.framework.netmusic.bills.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.utils.StringUtils;

/**
 * Description : 歌手信息
 */
public class Singer implements Parcelable {
    private int singerId;// KEY
    private String imgUrl;//链接
    private String singerName;// 歌手名
    private int songCount;//歌曲数量
    private String intro;//简介

    public int getSingerId() {
        return singerId;
    }

    public String getSingerName() {
        // The name is passed through StringUtils.normalize on every read; the raw field is never
        // exposed.
        return StringUtils.normalize(singerName);
    }

    public int getSongCount() {
        return songCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (two ints, then three strings) must match the read order in
        // createFromParcel; swapping two lines would feed one field's value into another.
        dest.writeInt(singerId);
        dest.writeInt(songCount);
        dest.writeString(imgUrl);
        dest.writeString(singerName);
        dest.writeString(intro);
    }

    public final static Parcelable.Creator<Singer> CREATOR = new Creator<Singer>() {

        @Override
        public Singer[] newArray(int size) {
            return new Singer[size];
        }

        @Override
        public Singer createFromParcel(Parcel source) {
            Singer singer = new Singer();
            singer.singerId=source.readInt();
            singer.songCount=source.readInt();
            singer.imgUrl=source.readString();
            singer.singerName=source.readString();
            singer.intro=source.readString();
            return singer;
        }
    };
}
