package com.zaltatro.android.netmusic.discovery.adapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a grid section of the recommend page: its items and the number of columns.
 */
public class GridLineData<T> {

    public int columns;
    public List<T> items = new ArrayList<T>();
}
