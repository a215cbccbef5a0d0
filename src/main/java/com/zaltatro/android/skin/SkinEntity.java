package com.zaltatro.android.skin;

import java.util.ArrayList;

/**
 * The online skins loaded so far: one entry a skin in each list, in the same order (preview
 * picture, background picture, colour, id, new and hot marks, title, size, use count).
 */
public class SkinEntity {

    /** How many pages of nine the server has, from the last page read. */
    public static int totalPages;

    public int totalCount;
    public boolean loadFailed;
    public boolean isEnd;

    public final ArrayList<String> previewPaths = new ArrayList<String>();
    public final ArrayList<String> hdPaths = new ArrayList<String>();
    public final ArrayList<String> colors = new ArrayList<String>();
    public final ArrayList<Integer> ids = new ArrayList<Integer>();
    public final ArrayList<Integer> newFlags = new ArrayList<Integer>();
    public final ArrayList<Integer> hotFlags = new ArrayList<Integer>();
    public final ArrayList<String> titles = new ArrayList<String>();
    public final ArrayList<Long> sizes = new ArrayList<Long>();
    public final ArrayList<Long> useCounts = new ArrayList<Long>();

    /** Adds a further page's skins after these. */
    public void merge(SkinEntity page) {
        totalCount = page.totalCount;
        previewPaths.addAll(page.previewPaths);
        hdPaths.addAll(page.hdPaths);
        colors.addAll(page.colors);
        ids.addAll(page.ids);
        newFlags.addAll(page.newFlags);
        hotFlags.addAll(page.hotFlags);
        titles.addAll(page.titles);
        sizes.addAll(page.sizes);
        useCounts.addAll(page.useCounts);
    }
}
