package com.zaltatro.game.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The receipt address of a prize: receiver's name, phone (the server's "tel"), province and
 * street. It travels inside {@link GoodsInfo} as a parcel.
 */
public class AddressInfo implements Parcelable {

    private String name;
    private String phone;
    private String province;
    private String street;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** The server's name for the phone number. */
    public void setTel(String tel) {
        this.phone = tel;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /** True when every part of the address is filled in. */
    public boolean isComplete() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(street);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(province);
        dest.writeString(street);
    }

    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel source) {
            AddressInfo info = new AddressInfo();
            info.name = source.readString();
            info.phone = source.readString();
            info.province = source.readString();
            info.street = source.readString();
            return info;
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };
}
