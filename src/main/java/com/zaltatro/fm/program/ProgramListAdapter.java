/*
 * Backs the program list in the player dialog. Each row shows a program's name and time, and the
 * row at the current index gets its own background colour and a visible live marker. The owner
 * sets the list and index and then calls notifyDataSetChanged; rows are disabled, so the list only
 * displays.
 */
package com.zaltatro.fm.program;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.module.fm.model.ProgramEntry;

import java.util.ArrayList;

public class ProgramListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;

    /**
     * The inflater comes from the context's system service. The list starts empty, so getCount
     * returns 0 before any programs are set.
     */
    public ProgramListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        programs = new ArrayList<ProgramEntry>();
    }

    public void setPrograms(ArrayList<ProgramEntry> programs) {
        if (programs != null) {
            this.programs.clear();
        }
        this.programs = programs;
    }

    private ArrayList<ProgramEntry> programs;

    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public Object getItem(int position) {
        return programs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int currentPosition = 0;

    /**
     * ProgramListDialog passes -1 before the first program starts. No position equals -1, so then
     * no row is highlighted.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    public View buildView(int position, View convertView, ViewGroup parent) {
        ProgramEntry programEntry = programs.get(position);
        ListItemHolder cache = null;

        // Views without a holder tag are inflated fresh and their children cached in a new holder.
        // Tagged views are reused as they are.
        if (convertView == null || (ListItemHolder) convertView.getTag() == null) {
            cache = new ListItemHolder();
            convertView = inflater.inflate(R.layout.fm_play_page_program_item, null);
            cache.contentView = convertView.findViewById(R.id.fm_program_item_content);
            cache.titleView = (TextView) convertView.findViewById(R.id.fm_program_item_text);
            cache.timeView = (TextView) convertView.findViewById(R.id.fm_program_item_time);
            cache.liveView = (TextView) convertView.findViewById(R.id.fm_program_item_live);
            convertView.setTag(cache);
        } else {
            cache = (ListItemHolder) convertView.getTag();
        }

        cache.titleView.setText(programEntry.getProgramName());
        cache.timeView.setText(programEntry.getProgramTime());

        // Both branches set the background, text colours and marker visibility, so a recycled row
        // never keeps the current row's look. Other rows use INVISIBLE rather than GONE, so the
        // marker still takes its space and every row keeps the same layout.
        if (position == currentPosition) {
            cache.contentView.setBackgroundColor(0x15ffffff);
            cache.titleView.setTextColor(0xffffffff);
            cache.timeView.setTextColor(0xffffffff);
            cache.liveView.setVisibility(View.VISIBLE);
        } else {
            cache.contentView.setBackgroundColor(0x00000000);
            cache.titleView.setTextColor(0xffffffff);
            cache.timeView.setTextColor(0xffffffff);
            cache.liveView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class ListItemHolder {
        View contentView;
        TextView titleView;
        TextView timeView;
        TextView liveView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
