/*
 * Wraps a page of work search results, a total count plus a list of SearchOpusInfo, and passes it
 * through a Parcel. writeToParcel stores the count and then the typed list. The Parcel constructor
 * reads them back in that order, rebuilding each element through SearchOpusInfo.CREATOR.
 */
package com.zaltatro.fanxing.search.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchOpusList implements Parcelable, PtcBaseEntity {
    /**
     * total    int 作品总数
     */
    private int total;
    /**
     * Starts as an empty list, so an object built with the no-argument constructor has no results
     * but not a null list.
     */
    private List<SearchOpusInfo> list = new ArrayList<SearchOpusInfo>();
    /**
     * total is kept apart from the list, and nothing here keeps it equal to list.size().
     */
    public int getTotal() {
        return total;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    /**
     * Returns the held list itself rather than a copy; setList can replace it with any list,
     * including null.
     */
    public List<SearchOpusInfo> getList() {
        return list;
    }
    public void setList(List<SearchOpusInfo> list) {
        this.list = list;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public SearchOpusList() {
        // keeps a reference to the patch loader's Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        // writeTypedList writes the element count, then each SearchOpusInfo's own writeToParcel
        // output.
        dest.writeTypedList(this.list);
    }

    protected SearchOpusList(Parcel in) {
        this.total = in.readInt();
        // createTypedArrayList builds a new ArrayList, replacing the empty one from the field
        // initializer.
        this.list = in.createTypedArrayList(SearchOpusInfo.CREATOR);
    }

    public static final Parcelable.Creator<SearchOpusList> CREATOR = new Parcelable.Creator<SearchOpusList>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public SearchOpusList createFromParcel(Parcel source) {
            return new SearchOpusList(source);
        }

        @Override
        public SearchOpusList[] newArray(int size) {
            return new SearchOpusList[size];
        }
    };
    @Override
	public String toString() {
		return "SearchOpusList{total=" + total + ", list=" + list + "}";
	}
    
    
}
