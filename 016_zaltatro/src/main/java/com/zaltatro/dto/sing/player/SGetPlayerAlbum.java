/*
 * Carries a total count and a list of AlbumInfo entries, and can be sent between Android
 * components as a Parcelable. writeToParcel writes the total and then the list, and the private
 * constructor reads them back in that same order. CREATOR is how the platform rebuilds instances,
 * through that constructor.
 */
package com.zaltatro.dto.sing.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SGetPlayerAlbum implements Parcelable {
    /**
     * The platform calls createFromParcel and newArray; each hands off to a typed helper below
     * that builds the object or an array of the given size.
     */
    public static final Parcelable.Creator<SGetPlayerAlbum> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel in) {
            return parseParcel(in);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public SGetPlayerAlbum parseParcel(Parcel in) {
            return new SGetPlayerAlbum(in);
        }

        public SGetPlayerAlbum[] createArray(int size) {
            return new SGetPlayerAlbum[size];
        }
    };
    private List<AlbumInfo> albumInfo;
    private int total;

    public List<AlbumInfo> getAlbumInfo() {
        return this.albumInfo;
    }

    public void setAlbumInfo(List<AlbumInfo> value) {
        this.albumInfo = value;
    }

    public int getTotal() {
        return this.total;
    }

    public void setTotal(int value) {
        this.total = value;
    }

    /**
     * Returns 0 because nothing written here needs special parcel handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first here and first in the constructor's reads; swapping either order would
        // read the list's data as the total.
        dest.writeInt(this.total);
        dest.writeList(this.albumInfo);
    }

    private SGetPlayerAlbum(Parcel in) {
        this.total = in.readInt();
        // The AlbumInfo class loader is passed so the list's elements can be unmarshalled as that
        // class.
        this.albumInfo = in.readArrayList(AlbumInfo.class.getClassLoader());
    }
}
