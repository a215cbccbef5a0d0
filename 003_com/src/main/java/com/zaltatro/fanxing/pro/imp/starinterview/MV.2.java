/*
 * Holds one MV's metadata (title, performer, addresses, local file details, video size, duration,
 * format, bitrate, status, quality) and carries it three ways: an Android Parcel, Java
 * serialization and cloning. writeToParcel and the CREATOR's readFromParcel walk the same nineteen
 * fields in one fixed order, so the two must always change together.
 */
package com.zaltatro.fanxing.pro.imp.starinterview;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * MV数据结构
 * 
 */
public class MV implements Parcelable, Serializable, Cloneable {

    /**
     * Delegates to copy(), so clone() and copy() give the same result; every field is a primitive
     * or an immutable String, so the shallow copy shares no mutable state with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    private int id = -1;
    private String title, artist, url; // MV名称、演唱者、播放地址
    private String coverUrl; // 封面地址
    private String filePath;
    private String fileHash;
    private String lyricUrl; // 地址
    private int width, height; // MV的视频宽高
    private int duration; // MV的总时长
    private String source = "未知来源"; // MV来源
    private String format = "mp4"; // MV格式
    private int bitrate = -1; // MV码率
    private int status = 0; // MV状态
    private long fileSize; // 文件大小
    private String remark; // 备注
    private int quality = 2; // MV画质等级
    private String extra;

    /**
     * @param source
     *            MV来源
     */
    public MV(String source) {
        super();
        // Replaces the field's default label, so passing null leaves source null rather than
        // falling back to the default.
        this.source = source;
    }

    public MV copy() {
        MV obj = null;
        try {
            // Object.clone copies each field as is and is allowed because MV implements Cloneable;
            // if it threw, obj would stay null and copy() would return null.
            obj = (MV) super.clone();
        } catch (CloneNotSupportedException e) {

        }
        return obj;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the Parcel format: readFromParcel reads these fields back in the same
        // sequence with matching int, String and long types, so inserting or reordering one field
        // here without the same change there shifts every later value.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(url);
        dest.writeString(coverUrl);
        dest.writeString(filePath);
        dest.writeString(fileHash);
        dest.writeString(lyricUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(duration);
        dest.writeString(source);
        dest.writeString(format);
        dest.writeInt(bitrate);
        dest.writeInt(status);
        dest.writeLong(fileSize);
        dest.writeString(remark);
        dest.writeInt(quality);
        dest.writeString(extra);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild MV objects and arrays on the receiving side.
     */
    public static final Parcelable.Creator<MV> CREATOR = new Parcelable.Creator<MV>() {

        @Override
        public MV[] newArray(int size) {
            return new MV[size];
        }

        @Override
        public MV createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        private MV readFromParcel(Parcel parcel) {
            // The placeholder source set here is overwritten when the parcel's own source is read
            // further down.
            MV obj = new MV("未知来源");
            obj.id = parcel.readInt();
            obj.title = parcel.readString();
            obj.artist = parcel.readString();
            obj.url = parcel.readString();
            obj.coverUrl = parcel.readString();
            obj.filePath = parcel.readString();
            obj.fileHash = parcel.readString();
            obj.lyricUrl = parcel.readString();
            obj.width = parcel.readInt();
            obj.height = parcel.readInt();
            obj.duration = parcel.readInt();
            obj.source = parcel.readString();
            obj.format = parcel.readString();
            obj.bitrate = parcel.readInt();
            obj.status = parcel.readInt();
            obj.fileSize = parcel.readLong();
            obj.remark = parcel.readString();
            obj.quality = parcel.readInt();
            obj.extra = parcel.readString();
            return obj;
        }
    };

}
