/*
 * Extends the common reply with a list of CategoryItem entries; the list stays null until setItems
 * is called.
 */
package com.zaltatro.ringtone.model;

import java.io.Serializable;
import java.util.List;

public class ChartResult extends BaseResponse implements Serializable {

    private List<CategoryItem> items;

    public List<CategoryItem> getItems() {
        return items;
    }

    public void setItems(List<CategoryItem> items) {
        this.items = items;
    }

}
