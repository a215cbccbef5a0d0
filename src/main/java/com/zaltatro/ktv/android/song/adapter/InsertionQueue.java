/*
 * Inserts items into an Insertable one batch at a time and tracks the current index of each
 * inserted item until removeIndex releases it. While any inserted index is still tracked or any
 * items are waiting, new batches are only queued. Once the last tracked index is removed, all
 * queued items are inserted together.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.util.Pair;

import com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util.Insertable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class InsertionQueue<T> {

    private final Insertable<T> insertable;
    /**
     * Stored as AtomicInteger so values can be shifted in place. AtomicInteger compares by
     * identity, so two entries with the same value can both be in this set.
     */
    private final Collection<AtomicInteger> insertedIndices = new HashSet<AtomicInteger>();
    private final List<Pair<Integer, T>> pendingItems = new ArrayList<Pair<Integer, T>>();

    public InsertionQueue(Insertable<T> dynamicListView) {
        insertable = dynamicListView;
    }

    public void insertItems(Collection<Pair<Integer,T>> indexItemPairs) {
        //check if the queue is full (=not ready anymore)
        if(!insertedIndices.isEmpty() || !pendingItems.isEmpty()) {

            pendingItems.addAll(indexItemPairs);
        } else {
            for (Pair<Integer, T> indexPair : indexItemPairs) {
                //Adjust all future indices depending on the current (current insert must influence the following)
                for (AtomicInteger otherIndex : insertedIndices) {
                    // Each insertion moves every tracked index at or after its own index up by
                    // one. Example: inserting at 2 then at 1 first tracks {2}, then shifts 2 to 3
                    // and tracks {3, 1}.
                    if (otherIndex.get() >= indexPair.first) {
                        otherIndex.incrementAndGet();
                    }
                }
                insertedIndices.add(new AtomicInteger(indexPair.first));
                insertable.add(indexPair.first, indexPair.second);
            }
        }
    }

    public void removeIndex(int index) {
        //Remove index from set
        Iterator<AtomicInteger> it = insertedIndices.iterator();
        boolean gotObject = false;
        // Stops at the first entry with a matching value. An index that matches nothing removes
        // nothing, but it still triggers the pending inserts if the set is empty.
        while(it.hasNext() && !gotObject) {
            if(it.next().get() == index) {
                it.remove();
                gotObject = true;
            }
        }
        //Refill queue now
        if(insertedIndices.isEmpty()) {
            flushPending();
        }
    }

    private void flushPending() {
        for (Pair<Integer, T> indexPair : pendingItems) {
            //Adjust all future indices depending on the current (current insert must influence the following)
            for (AtomicInteger otherIndex : insertedIndices) {
                if (otherIndex.get() >= indexPair.first) {
                    otherIndex.incrementAndGet();
                }
            }
            insertedIndices.add(new AtomicInteger(indexPair.first));
            insertable.add(indexPair.first, indexPair.second);
        }
        pendingItems.clear();
    }

    public Collection<Integer> getIndices() {
        // Returns a snapshot of the current values, so entries with equal values collapse into
        // one.
        Collection<Integer> indices = new HashSet<Integer>();
        for (AtomicInteger i : insertedIndices) {
            indices.add(i.get());
        }
        return indices;
    }
}
