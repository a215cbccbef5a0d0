/*
 * Wraps a page of anchor search results, a total count plus a list of SearchAnchorInfo, and passes
 * it through a Parcel. writeToParcel stores the count and then the typed list. The Parcel
 * constructor reads them back in that order, rebuilding each element through
 * SearchAnchorInfo.CREATOR.
 */
package com.zaltatro.fanxing.search.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchAnchorList implements Parcelable, PtcBaseEntity {
    /**
     * total    int 主播总数
     */
    private int total;
    /**
     * list <SearchAnchorInfo> 数组 
     */
    private List<SearchAnchorInfo> list = new ArrayList<SearchAnchorInfo>();
    /**
     * total is stored on its own, and nothing here keeps it equal to list.size().
     */
    public int getTotal() {
        return total;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    /**
     * Returns the held list itself, so adding to it changes this object; the list starts empty,
     * but setList can replace it with any list, including null.
     */
    public List<SearchAnchorInfo> getList() {
        return list;
    }
    public void setList(List<SearchAnchorInfo> list) {
        this.list = list;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public SearchAnchorList() {
        // keeps a reference to the patch loader's Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        // writeTypedList writes the element count, then each element's own writeToParcel output.
        dest.writeTypedList(this.list);
    }

    protected SearchAnchorList(Parcel in) {
        this.total = in.readInt();
        // createTypedArrayList builds a new ArrayList, replacing the empty one the field
        // initializer made.
        this.list = in.createTypedArrayList(SearchAnchorInfo.CREATOR);
    }

    public static final Parcelable.Creator<SearchAnchorList> CREATOR = new Parcelable.Creator<SearchAnchorList>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public SearchAnchorList createFromParcel(Parcel source) {
            return new SearchAnchorList(source);
        }

        @Override
        public SearchAnchorList[] newArray(int size) {
            return new SearchAnchorList[size];
        }
    };
    @Override
    public String toString() {
        return "SearchAnchorList{" +
                "total=" + total +
                ", list=" + list +
                '}';
    }
}
