/*
 * Holds a singer index built elsewhere: a map from letter strings to integers, an array of
 * letters, and two singer lists. It has no logic of its own. Every setter stores the given
 * reference as is, so the caller and anyone reading the getters share the same mutable
 * collections.
 */
package com.zaltatro.ktv.android.singer.index;

import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 歌手索引实体类
 * 
 */
public class SingerIndex {
    
    private HashMap<String, Integer> letterIndexes;
    private ArrayList<SingerLocal> singers;
    /**
     * A second singer list, separate from singers; nothing in this class links the two lists or
     * keeps them consistent.
     */
    private ArrayList<SingerLocal> mixedSingers;
    private String[] letters;

    public HashMap<String, Integer> getLetterIndexes() {
        return letterIndexes;
    }

    public void setLetterIndexes(HashMap<String, Integer> letterListIndexes) {
        this.letterIndexes = letterListIndexes;
    }

    public ArrayList<SingerLocal> getSingers() {
        return singers;
    }

    public void setSingers(ArrayList<SingerLocal> SingerLocals) {
        this.singers = SingerLocals;
    }

    public ArrayList<SingerLocal> getMixedSingers() {
        return mixedSingers;
    }

    public void setMixedSingers(ArrayList<SingerLocal> mixedSingerLocals) {
        this.mixedSingers = mixedSingerLocals;
    }

    public String[] getLetters() {
        return letters;
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
    }
}
