package com.zaltatro.common.module.fm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A radio station: its key, name, frequency, logo, the programme and song on air, its listeners,
 * the address it plays from, and where the user keeps it (collected or recent, with the time).
 */
public class RadioEntry implements Parcelable {

    private long radioKey;
    private String radioName;
    private String radioHz;
    private String imageUrl;
    private int parentKey;
    private long programKey;
    private String programName;
    private String anchor;
    private int listenerCount;
    private long timestamp;
    private int type;
    private int weight;
    private String playUrl;
    private String playUrlSuffix;
    private boolean valid;
    private SongEntry songEntry;

    public RadioEntry() {
    }

    public long getRadioKey() { return radioKey; }
    public void setRadioKey(long radioKey) { this.radioKey = radioKey; }
    public String getRadioName() { return radioName; }
    public void setRadioName(String radioName) { this.radioName = radioName; }
    public String getRadioHz() { return radioHz; }
    public void setRadioHz(String radioHz) { this.radioHz = radioHz; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public int getParentKey() { return parentKey; }
    public void setParentKey(int parentKey) { this.parentKey = parentKey; }
    public long getProgramKey() { return programKey; }
    public void setProgramKey(long programKey) { this.programKey = programKey; }
    public String getProgramName() { return programName; }
    public void setProgramName(String programName) { this.programName = programName; }
    public String getAnchor() { return anchor; }
    public void setAnchor(String anchor) { this.anchor = anchor; }
    public int getListenerCount() { return listenerCount; }
    public void setListenerCount(int listenerCount) { this.listenerCount = listenerCount; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }
    public String getPlayUrl() { return playUrl; }
    public void setPlayUrl(String playUrl) { this.playUrl = playUrl; }
    public String getPlayUrlSuffix() { return playUrlSuffix; }
    public void setPlayUrlSuffix(String playUrlSuffix) { this.playUrlSuffix = playUrlSuffix; }
    public boolean isValid() { return valid; }
    public void setValid(boolean valid) { this.valid = valid; }
    public SongEntry getSongEntry() { return songEntry; }
    public void setSongEntry(SongEntry songEntry) { this.songEntry = songEntry; }

    /** The name of the song on air. */
    public void setSongName(String songName) {
        if (songEntry == null) {
            songEntry = new SongEntry();
        }
        songEntry.setSongName(songName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(radioKey);
        out.writeString(radioName);
        out.writeString(radioHz);
        out.writeString(imageUrl);
        out.writeInt(parentKey);
        out.writeLong(programKey);
        out.writeString(programName);
        out.writeString(anchor);
        out.writeInt(listenerCount);
        out.writeLong(timestamp);
        out.writeInt(type);
        out.writeInt(weight);
        out.writeString(playUrl);
        out.writeString(playUrlSuffix);
        out.writeInt(valid ? 1 : 0);
        out.writeParcelable(songEntry, flags);
    }

    public static final Parcelable.Creator<RadioEntry> CREATOR = new Parcelable.Creator<RadioEntry>() {
        @Override
        public RadioEntry createFromParcel(Parcel in) {
            RadioEntry radio = new RadioEntry();
            radio.radioKey = in.readLong();
            radio.radioName = in.readString();
            radio.radioHz = in.readString();
            radio.imageUrl = in.readString();
            radio.parentKey = in.readInt();
            radio.programKey = in.readLong();
            radio.programName = in.readString();
            radio.anchor = in.readString();
            radio.listenerCount = in.readInt();
            radio.timestamp = in.readLong();
            radio.type = in.readInt();
            radio.weight = in.readInt();
            radio.playUrl = in.readString();
            radio.playUrlSuffix = in.readString();
            radio.valid = in.readInt() == 1;
            radio.songEntry = in.readParcelable(SongEntry.class.getClassLoader());
            return radio;
        }

        @Override
        public RadioEntry[] newArray(int size) {
            return new RadioEntry[size];
        }
    };
}
