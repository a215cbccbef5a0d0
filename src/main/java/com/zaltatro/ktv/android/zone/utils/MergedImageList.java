/*
 * Presents several ImageLists as one list ordered by each item's getSize: ascending when sort is
 * 1, descending otherwise, with ties going to the earlier list. The merge is lazy. A priority
 * queue holds one Slot per sub-list with that list's next unmerged item, and getItem pulls from it
 * only as far as the requested index. Every item taken is recorded in order as runs of consecutive
 * items from one list, so an index already merged is answered by replaying the runs instead of
 * polling the queue. The queue, the run table and lastListIndex carry over between calls, while
 * offsets is scratch space reset by each getItem.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.net.Uri;

import java.util.Arrays;
import java.util.Comparator;
import java.util.PriorityQueue;

public class MergedImageList implements ImageList {

    private final ImageList[] lists;

    public MergedImageList(ImageList[] lists, int sort) {
        // Cloning the array means that later element changes in the caller's array do not alter
        // which lists are merged.
        this.lists = lists.clone();
        slotQueue = new PriorityQueue<Slot>(4, sort == 1 ? new AscendingSlotComparator() : new DescendingSlotComparator());
        order = new long[16];
        orderSize = 0;
        offsets = new int[lists.length];
        lastListIndex = -1;
        slotQueue.clear();
        int n = lists.length;
        for (int i = 0; i < n; i++) {
            ImageList list = lists[i];
            Slot slot = new Slot(list, i);
            // Each sub-list's first item is loaded here, and an empty list never enters the queue.
            if (slot.advance()) {
                slotQueue.add(slot);
            }
        }
    }

    /**
     * Sums the sub-lists on every call, so the total follows their current counts.
     */
    public int getCount() {
        int count = 0;
        for (ImageList subList : lists) {
            count += subList.getCount();
        }
        return count;
    }

    private final PriorityQueue<Slot> slotQueue;
    /**
     * Each entry packs a list index in the high 32 bits and a run length in the low 32 bits; for
     * example, three consecutive items from list 2 are stored as (2 << 32) | 3.
     */
    private long order[];
    private int orderSize;
    private int offsets[];
    private int lastListIndex;

    public ImageSource getItem(int index) {
        if (index < 0 || index > getCount())
            throw new IndexOutOfBoundsException("index " + index + " out of range max is " + getCount());
        // During replay, offset counts the merged items before the current run and offsets counts
        // how many items each list has contributed. An index inside a run therefore maps straight
        // to a position in that list.
        int offset = 0, nextOffset;
        Arrays.fill(offsets, 0);
        int n;
        int i;
        for (i = 0, n = orderSize; i < n; i++) {
            long info = order[i];
            nextOffset = (int) (info & 0xffffffffL);
            int index2 = (int) (info >> 32);
            if (offset + nextOffset > index)
                return lists[index2].getItem(offsets[index2] + (index - offset));

            offset += nextOffset;
            offsets[index2] += nextOffset;
        }

        // Example with ascending sort, list 0 with sizes [1, 5] and list 1 with size [3].
        // getItem(0) polls list 0, records run (0,1) and returns its item 0. A later getItem(2)
        // replays that run to offset 1, polls list 1 as run (1,1), then polls list 0 again as run
        // (0,1) and returns its item at position 1.
        Slot slot;
        for (;;) {
            // Items between the merged part and index are consumed and recorded too. The call
            // returns null once every list is exhausted.
            slot = pollNextSlot();
            if (slot == null)
                return null;
            if (offset == index)
                break;
            if (slot.advance())
                slotQueue.add(slot);
            offset++;
        }
        ImageSource image;
        image = slot.item;
        if (slot.advance())
            slotQueue.add(slot);
        return image;
    }

    private Slot pollNextSlot() {
        Slot slot = slotQueue.poll();
        if (slot == null)
            return null;
        // A poll from the same list as the last one lengthens the last run by one. Otherwise a new
        // run starts, and the array doubles when it is full.
        if (slot.listIndex == lastListIndex) {
            long info = order[orderSize - 1];
            order[orderSize - 1] = info + 1L;
        } else {
            lastListIndex = slot.listIndex;
            if (order.length == orderSize) {
                long temp[] = new long[orderSize * 2];
                System.arraycopy(order, 0, temp, 0, orderSize);
                order = temp;
            }
            order[orderSize++] = (long) lastListIndex << 32L | 1L;
        }
        return slot;
    }

    private static class Slot {

        public Slot(ImageList list, int index) {
            position = -1;
            this.list = list;
            listIndex = index;
        }

        public boolean advance() {
            // position starts at -1, so the first call loads item 0. The item's size is read once
            // here, and the comparators use that value.
            if (position >= list.getCount() - 1) {
                return false;
            } else {
                item = list.getItem(++position);
                size = item.getSize();
                return true;
            }
        }

        private final ImageList list;
        private int position;
        ImageSource item;
        long size;
        int listIndex;
    }

    private static class AscendingSlotComparator implements Comparator {

        public int compare(Object lhs, Object rhs) {
            return compareSlots((Slot) lhs, (Slot) rhs);
        }

        public int compareSlots(Slot x, Slot y) {
            // Smaller size comes first; equal sizes fall back to list index, keeping earlier lists
            // ahead.
            return x.size != y.size ? x.size >= y.size ? 1 : -1 : x.listIndex - y.listIndex;
        }

    }

    private static class DescendingSlotComparator implements Comparator {

        public int compare(Object lhs, Object rhs) {
            return compareSlots((Slot) lhs, (Slot) rhs);
        }

        public int compareSlots(Slot x, Slot y) {
            // Larger size comes first, but ties still go to the lower list index.
            return x.size != y.size ? x.size >= y.size ? -1 : 1 : x.listIndex - y.listIndex;
        }

    }

    public ImageSource getItem(Uri uri) {
        // The first sub-list in array order that returns an image for the uri wins.
        for (ImageList sublist : lists) {
            ImageSource image = sublist.getItem(uri);
            if (image != null)
                return image;
        }
        return null;
    }

    public void close() {
        int n = lists.length;
        for (int i = 0; i < n; i++)
            lists[i].close();
    }
}
