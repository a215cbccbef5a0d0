package com.zaltatro.fanxing.search.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A singer of a found live show; written as its name. */
public class Singer implements Parcelable {

    public String name;

    public Singer() {
    }

    protected Singer(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return name == null ? "" : name;
    }

    public static final Creator<Singer> CREATOR = new Creator<Singer>() {
        @Override
        public Singer createFromParcel(Parcel in) {
            return new Singer(in);
        }

        @Override
        public Singer[] newArray(int size) {
            return new Singer[size];
        }
    };
}
