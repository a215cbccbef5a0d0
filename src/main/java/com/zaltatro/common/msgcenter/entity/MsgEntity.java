package com.zaltatro.common.msgcenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of the message centre: the category it belongs to (its tag), its id, its text
 * (the sender's JSON body) and when it was sent (ms). Modules extend it with the fields of their
 * own message bodies.
 */
public class MsgEntity implements Parcelable {

    public String tag;
    public long msgid;
    public String message;
    public long addtime;

    public MsgEntity() {
    }

    protected MsgEntity(Parcel in) {
        tag = in.readString();
        msgid = in.readLong();
        message = in.readString();
        addtime = in.readLong();
    }

    /** Whether the message has a body to show in the message centre's list. */
    public boolean canShowMsgCenter() {
        return message != null && message.length() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeLong(msgid);
        dest.writeString(message);
        dest.writeLong(addtime);
    }

    public static final Creator<MsgEntity> CREATOR = new Creator<MsgEntity>() {
        @Override
        public MsgEntity createFromParcel(Parcel in) {
            return new MsgEntity(in);
        }

        @Override
        public MsgEntity[] newArray(int size) {
            return new MsgEntity[size];
        }
    };

    @Override
    public String toString() {
        return "MsgEntity{tag=" + tag + ", msgid=" + msgid + ", addtime=" + addtime + "}";
    }
}
