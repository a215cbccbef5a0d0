package com.zaltatro.android.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * A file that a scan found with an audio file's name but could not read as audio: its path, the
 * names taken from the file name, and its size. Two are equal when they name the same file.
 */
public class SpecialFileInfo implements Parcelable {

    private String filePath;
    private String displayName;
    private String songName;
    private long fileSize;

    public SpecialFileInfo(String filePath, String displayName, String songName, long fileSize) {
        this.filePath = filePath;
        this.displayName = displayName;
        this.songName = songName;
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSongName() {
        return songName;
    }

    public long getFileSize() {
        return fileSize;
    }

    /** The size as the list shows it, in KB below one MB, else in MB. */
    public String getFileSizeText() {
        if (fileSize < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", fileSize / 1024f);
        }
        return String.format(Locale.US, "%.1fM", fileSize / (1024f * 1024f));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpecialFileInfo && filePath != null && filePath.equals(((SpecialFileInfo) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(displayName);
        dest.writeString(songName);
        dest.writeLong(fileSize);
    }

    public static final Creator<SpecialFileInfo> CREATOR = new Creator<SpecialFileInfo>() {
        @Override
        public SpecialFileInfo createFromParcel(Parcel in) {
            return new SpecialFileInfo(in.readString(), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public SpecialFileInfo[] newArray(int size) {
            return new SpecialFileInfo[size];
        }
    };
}
