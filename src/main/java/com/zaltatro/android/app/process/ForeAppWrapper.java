package com.zaltatro.android.app.process;

import java.util.ArrayList;

/**
 * The screen in front (its index) and the rows checked in the list that is in edit mode: each
 * checked row by its position, with the id of what it shows.
 */
public class ForeAppWrapper {

    /** The index of the screen in front (the screens set it when they start). */
    public static int sCurrentActivityIndex;

    private static final ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    private static final ArrayList<Long> selectedIds = new ArrayList<Long>();
    /** Whether a row counts as checked by its id (true) or by its position. */
    private static boolean selectByUseId = true;

    private ForeAppWrapper() {
    }

    public static void setActivityIndex(int index) {
        sCurrentActivityIndex = index;
    }

    public static synchronized void setSeleteIsUseID(boolean useId) {
        selectByUseId = useId;
    }

    public static synchronized void addToSelectedList(int position, Long id) {
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position);
            selectedIds.add(id);
        }
    }

    public static synchronized void addToSelectedList(ArrayList<Integer> positions, ArrayList<Long> ids) {
        for (int i = 0; i < positions.size() && i < ids.size(); i++) {
            addToSelectedList(positions.get(i), ids.get(i));
        }
    }

    public static synchronized void addToSelectedList(int[] positions, long[] ids) {
        for (int i = 0; i < positions.length && i < ids.length; i++) {
            addToSelectedList(positions[i], ids[i]);
        }
    }

    /** Unchecks the row: by its id when rows count by id, else by its position. */
    public static synchronized void removeFromSelectedList(int position, long id) {
        int index = selectByUseId ? selectedIds.indexOf(id) : selectedPositions.indexOf(position);
        if (index >= 0) {
            selectedPositions.remove(index);
            selectedIds.remove(index);
        }
    }

    public static synchronized void clearSelectedList() {
        selectedPositions.clear();
        selectedIds.clear();
    }

    public static synchronized boolean isEditItemSelected(int position) {
        return selectedPositions.contains(position);
    }

    public static synchronized boolean isSelectedListContain(long id) {
        return selectedIds.contains(id);
    }

    public static synchronized boolean isSelectedEmpty() {
        return selectedPositions.isEmpty();
    }

    public static synchronized int getSelectedSize() {
        return selectedPositions.size();
    }

    public static synchronized long[] getSelectedIds() {
        long[] ids = new long[selectedIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = selectedIds.get(i);
        }
        return ids;
    }

    public static synchronized int[] getSelectedPositions() {
        int[] positions = new int[selectedPositions.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = selectedPositions.get(i);
        }
        return positions;
    }

    public static synchronized ArrayList<Long> getSelectedIdsList() {
        return new ArrayList<Long>(selectedIds);
    }

    public static synchronized ArrayList<Integer> getSelectedPositionsList() {
        return new ArrayList<Integer>(selectedPositions);
    }
}
