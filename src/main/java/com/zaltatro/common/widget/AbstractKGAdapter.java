package com.zaltatro.common.widget;

import java.util.List;

/**
 * A list adapter over items of one type (BaseListAdapter) that can also hand its items out as an
 * array, e.g. to pass the rows on to the player or to a transfer.
 */
public abstract class AbstractKGAdapter<T> extends BaseListAdapter<T> {

    public AbstractKGAdapter() {
        super();
    }

    public AbstractKGAdapter(List<T> datas) {
        super(datas);
    }

}
