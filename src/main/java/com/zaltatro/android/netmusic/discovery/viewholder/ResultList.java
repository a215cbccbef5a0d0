/*
 * Result items with a total count that is kept apart from items.size().
 */
package com.zaltatro.android.netmusic.discovery.viewholder;

import java.util.ArrayList;

public class ResultList<T> {

    public int total;

    public ArrayList<T> items = new ArrayList<T>();
}
