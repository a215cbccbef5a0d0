/*
 * Holds a boolean flag and a list of strings. The list starts empty and getItems returns that same
 * list, so callers fill it in place.
 */
package com.zaltatro.android.mv.protocol;

import java.util.ArrayList;
import java.util.List;

public class MvStringListResult {
    private boolean flag;
    private ArrayList<String> items;

    public MvStringListResult() {
        super();
        items = new ArrayList<String>();
    }

    public List<String> getItems() {
        return items;
    }

    public boolean getFlag() {
        return flag;
    }

}
