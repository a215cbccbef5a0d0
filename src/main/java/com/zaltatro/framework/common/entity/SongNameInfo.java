package com.zaltatro.framework.common.entity;

/**
 * A song's file name taken apart: "singer - song" gives the singer and the song's name; a name
 * without the separator is the song's name alone. A trailing file extension is left off.
 */
public class SongNameInfo {

    private static final String SEPARATOR = " - ";

    private final String displayName;
    private final String singerName;
    private final String songName;

    public SongNameInfo(String displayName, String singerName, String songName) {
        this.displayName = displayName;
        this.singerName = singerName;
        this.songName = songName;
    }

    public static SongNameInfo parse(String fileName) {
        String name = fileName == null ? "" : fileName.trim();
        int dot = name.lastIndexOf('.');
        if (dot > 0 && name.length() - dot <= 5 && name.substring(dot + 1).matches("[A-Za-z0-9]+")) {
            name = name.substring(0, dot);
        }
        int sep = name.indexOf(SEPARATOR);
        if (sep < 0) {
            return new SongNameInfo(name, "", name);
        }
        return new SongNameInfo(name, name.substring(0, sep).trim(), name.substring(sep + SEPARATOR.length()).trim());
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSinger() {
        return singerName;
    }

    public String getSongName() {
        return songName;
    }

    public String getTrackName() {
        return songName;
    }

    public String getTitle() {
        return songName;
    }
}
