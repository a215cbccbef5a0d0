/*
 * Holds the parts of a singer index: a map from letter strings to Integer values, two lists of
 * SingerLocal and an array of letters. Each part has a plain getter and setter with no checks or
 * copying, and every field stays null until its setter is called.
 */
package com.zaltatro.ktv.android.singer.index;

import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.ArrayList;
import java.util.HashMap;

public class SingerIndex {
    
    private HashMap<String, Integer> letterListIndexs;
    private ArrayList<SingerLocal> singerLocals;
    private ArrayList<SingerLocal> mixedSingerLocals;
    private String[] letters;

    /**
     * Getters hand out the stored map, lists and array themselves, so a caller that changes a
     * returned object changes this index's state too.
     */
    public HashMap<String, Integer> getLetterListIndexs() {
        return letterListIndexs;
    }
    
    public void setLetterListIndexs(HashMap<String, Integer> letterListIndexs) {
        this.letterListIndexs = letterListIndexs;
    }
    
    public ArrayList<SingerLocal> getSingerLocals() {
        return singerLocals;
    }
    
    public void setSingerLocals(ArrayList<SingerLocal> singerLocals) {
        this.singerLocals = singerLocals;
    }
    
    public ArrayList<SingerLocal> getMixedSingerLocals() {
        return mixedSingerLocals;
    }
    
    public void setMixedSingerLocals(ArrayList<SingerLocal> mixedSingerLocals) {
        this.mixedSingerLocals = mixedSingerLocals;
    }
    
    public String[] getLetters() {
        return letters;
    }
    
    public void setLetters(String[] letters) {
        this.letters = letters;
    }
    
    
    
}
