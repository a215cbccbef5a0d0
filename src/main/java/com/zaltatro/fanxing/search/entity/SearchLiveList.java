/*
 * Wraps a page of live-show search results, a total count plus a list of SearchLiveInfo, and
 * passes it through a Parcel. The count is written first and then the typed list. Reading follows
 * the same order, and each element is rebuilt by SearchLiveInfo.CREATOR.
 */
package com.zaltatro.fanxing.search.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchLiveList implements Parcelable, PtcBaseEntity {
    /**
     * total    int 主播总数
     */
    private int total;
    /**
     * list    <SearchLiveInfo> 数组
     */
    private List<SearchLiveInfo> list = new ArrayList<SearchLiveInfo>();
    /**
     * Returns the held list itself, so changes made through it change this object; setList can
     * swap in any list, including null.
     */
    public List<SearchLiveInfo> getList() {
        return list;
    }
    public void setList(List<SearchLiveInfo> list) {
        this.list = list;
    }
    /**
     * total is stored separately and is not derived from or checked against list.size().
     */
    public int getTotal() {
        return total;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public SearchLiveList() {
        // keeps a reference to the patch loader's Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        // writeTypedList writes the element count, then each SearchLiveInfo's own writeToParcel
        // output.
        dest.writeTypedList(this.list);
    }

    protected SearchLiveList(Parcel in) {
        this.total = in.readInt();
        // Must follow the total read to match the write order; the returned list is a new
        // ArrayList.
        this.list = in.createTypedArrayList(SearchLiveInfo.CREATOR);
    }

    public static final Parcelable.Creator<SearchLiveList> CREATOR = new Parcelable.Creator<SearchLiveList>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public SearchLiveList createFromParcel(Parcel source) {
            return new SearchLiveList(source);
        }

        @Override
        public SearchLiveList[] newArray(int size) {
            return new SearchLiveList[size];
        }
    };
    @Override
	public String toString() {
		return "SearchLiveList{total=" + total + ", list=" + list + "}";
	}
    
    
}
