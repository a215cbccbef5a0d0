package com.zaltatro.android.common.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The local songs that a local list shows: the songs (the audio rows), the songs on show (all of
 * them, or a search's), and, for a list sorted by name, the rows with a letter row before each
 * letter's songs and the position of each letter's row.
 */
public class SongListData {

    private ArrayList<LocalMusic> songs;
    private ArrayList<LocalMusic> allSongs;
    private ArrayList<LocalMusic> listItems;
    private HashMap<String, Integer> letterIndexMap;

    /** Songs sorted by name, grouped under the first letter of their names ("#" for others). */
    public static SongListData byLetter(ArrayList<LocalMusic> sorted) {
        SongListData data = new SongListData();
        data.setSongs(sorted);
        data.setAllSongs(sorted);
        if (sorted == null) {
            return data;
        }
        data.listItems = new ArrayList<LocalMusic>();
        data.letterIndexMap = new HashMap<String, Integer>();
        for (LocalMusic song : sorted) {
            String name = song.getDisplayName();
            char c = name == null || name.length() == 0 ? '#' : Character.toLowerCase(name.charAt(0));
            String letter = c >= 'a' && c <= 'z' ? String.valueOf(c) : "#";
            if (!data.letterIndexMap.containsKey(letter)) {
                LocalMusic header = new LocalMusic();
                header.setDisplayName(letter);
                data.letterIndexMap.put(letter, data.listItems.size());
                data.listItems.add(header);
            }
            data.listItems.add(song);
        }
        return data;
    }

    public ArrayList<LocalMusic> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<LocalMusic> songs) {
        this.songs = songs;
    }

    public ArrayList<LocalMusic> getAllSongs() {
        return allSongs;
    }

    public void setAllSongs(ArrayList<LocalMusic> allSongs) {
        this.allSongs = allSongs;
        listItems = null;
        letterIndexMap = null;
    }

    public ArrayList<LocalMusic> getAudioList() {
        return songs;
    }

    /** The rows on show: the letter rows and songs, or the songs on show when not grouped. */
    public ArrayList<LocalMusic> getListItems() {
        return listItems != null ? listItems : allSongs;
    }

    public HashMap<String, Integer> getLetterIndexMap() {
        return letterIndexMap;
    }
}
