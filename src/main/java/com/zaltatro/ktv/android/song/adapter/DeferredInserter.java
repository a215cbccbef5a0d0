/*
 * Inserts items into an Insertable and keeps a counter for each inserted item's current index. A
 * batch goes straight in only when no counters and no queued batch exist. Otherwise it is queued
 * until onItemRemoved drops the last counter or reset clears them, and flushPending then inserts
 * it. Each insertion bumps existing counters at or after its index by one.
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

public class DeferredInserter<T> {


    /**
     * AtomicInteger keeps identity equality, so counters with equal values all stay in the set,
     * and incrementing one leaves its hash slot valid.
     */
    private final Collection<AtomicInteger> indexCounters;
    private final List<Pair<Integer, T>> pendingItems;


    private final Insertable<T> insertable;


    public DeferredInserter(Insertable<T> insertable) {
        indexCounters = new HashSet<AtomicInteger>();
        pendingItems = new ArrayList<Pair<Integer, T>>();
        this.insertable = insertable;
    }


    public void insertItems(Collection<Pair<Integer, T>> indexItemPairs) {
        if (indexCounters.isEmpty() && pendingItems.isEmpty()) {
            for (Pair<Integer, T> pi : indexItemPairs) {
                for (AtomicInteger counter : indexCounters) {
                    // Example: the batch (3,a),(1,b) ends with counters 4 and 1.
                    if (counter.intValue() >= pi.first) {
                        counter.incrementAndGet();
                    }
                }

                indexCounters.add(new AtomicInteger(pi.first));

                insertable.add(pi.first, pi.second);
            }
        } else {
            pendingItems.addAll(indexItemPairs);
        }
    }



    public void reset() {
        indexCounters.clear();
        flushPending();
    }

    public void onItemRemoved(int position) {

        boolean removed = false;
        Iterator<AtomicInteger> iterator = indexCounters.iterator();
        while (iterator.hasNext() && !removed) {
            AtomicInteger counter = iterator.next();
            if (counter.get() == position) {
                iterator.remove();
                removed = true;
            }
        }


        // A queued batch waits until every tracked item has been removed.
        if (indexCounters.isEmpty()) {
            flushPending();
        }
    }

    private void flushPending() {
        for (Pair<Integer, T> pi : pendingItems) {
            for (AtomicInteger counter : indexCounters) {
                if (counter.intValue() >= pi.first) {
                    counter.incrementAndGet();
                }
            }

            indexCounters.add(new AtomicInteger(pi.first));

            insertable.add(pi.first, pi.second);
        }
        pendingItems.clear();
    }


    public Collection<Integer> getIndices() {
        // Equal positions collapse here, and the returned set is detached from the live counters.
        Collection<Integer> indices = new HashSet<Integer>();
        for (AtomicInteger counter : indexCounters) {
            indices.add(counter.get());
        }
        return indices;
    }
}
