package com.zaltatro.android.common.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.widget.BaseListAdapter;

import java.util.ArrayList;

/**
 * The base of the song lists whose rows have a quick menu: the songs, the page's inflater, the
 * click listener that the list hands in for the rows' buttons, and whether the list is in edit mode.
 */
public abstract class BaseMenuAdapter extends BaseListAdapter<KGSong> {

    protected final AbsFrameworkActivity activity;
    protected final View.OnClickListener onClickListener;
    private boolean editMode;

    public BaseMenuAdapter(AbsFrameworkActivity activity, View.OnClickListener onClickListener) {
        this.activity = activity;
        this.onClickListener = onClickListener;
    }

    public LayoutInflater getInflater() {
        return LayoutInflater.from(activity);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** The songs of the list, in their order. */
    public ArrayList<KGSong> getSongList() {
        return getData();
    }

    public KGSong[] getSongArray() {
        return getData().toArray(new KGSong[0]);
    }
}
