/*
 * Builds the key/value list for one statistics event about a transfer item. The constructor stamps
 * the parent item onto the given StatEvent as its source and keeps the item name. The base task
 * later asks for the list, which gets the event's action id, name and route, the item name, a
 * fixed ehc value and, when present, the source.
 */
package com.zaltatro.android.mediatransfer.stats;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

public class TransferItemStatistic extends AbsStatisticsTask {

    private StatEvent item;

    private String itemName;
    public TransferItemStatistic(String item, String parentItem, StatEvent event) {
        super(KGCommonApplication.getContext());
        this.item = event;
        // This changes the caller's event object itself, so later readers of that same instance
        // see this parent item as its source.
        this.item.setSource(parentItem);
        this.itemName = item;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", item.getActionId());
        mKeyValueList.add("b", item.getActionName());
        mKeyValueList.add("r", item.getRoute());
        mKeyValueList.add("svar3", itemName);
        mKeyValueList.add("ehc", "-1");
        if(item.getSource() != null) {
            mKeyValueList.add("fo", item.getSource());
        }
    }
}
