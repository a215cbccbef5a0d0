/*
 * Mutable holder for one page of entries: a tag, name, icon, a total count and the ItemInfo list,
 * filled in through setters.
 */
package com.zaltatro.fanxing.pro.imp.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;
import java.util.List;

public class ItemPage {

    private String tag;

    private String name;

    private String icon;

    private int total;

    private List<ItemInfo> items;

	public ItemPage() {
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

    public void setTotal(int total) {
        this.total = total;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<ItemInfo> getItems() {
        // Never returns null: while items is unset, each call hands back a new empty list, so
        // adding to that list stores nothing; only setItems changes what later calls return.
        return items == null ? new ArrayList<ItemInfo>() : items;
    }

    public void setItems(List<ItemInfo> items) {
        this.items = items;
    }
}
