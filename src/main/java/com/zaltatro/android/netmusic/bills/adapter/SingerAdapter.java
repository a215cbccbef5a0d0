/*
 * Lists Singer entries as rows that are either letter section headers or singer rows with a name
 * and a type. Which positions are headers is decided by the values of the letterPositions map.
 * isSectionHeader drives both the row layout in buildView and the click state in isEnabled.
 * getSinger wraps the base adapter's getItem so every lookup yields a non-null Singer. clear
 * resets the base items, the local list and the map together under the adapter's lock.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.netmusic.bills.entity.Singer;

import java.util.ArrayList;
import java.util.HashMap;

public class SingerAdapter extends BaseListAdapter<Singer>
{

    public LayoutInflater inflater;

    private ArrayList<Singer> singers = new ArrayList<Singer>();

    /**
     * Maps a letter to the list position of its header row; only the map's values are consulted
     * here.
     */
    private HashMap<String, Integer> letterPositions;

    @Override
    public Singer getItem(int position)
    {
        return getSinger(position);
    }

    public Singer getSinger(int position)
    {
        // A null from the base adapter is replaced with a fresh Singer, so getItem, getItemId and
        // buildView can call its getters without null checks.
        Singer singer = super.getItem(position);
        if (singer == null)
        {
            singer = new Singer();
        }
        return singer;
    }

    @Override
    public long getItemId(int position)
    {
        // The id comes from the singer itself rather than from the position.
        return getSinger(position).getSingerId();
    }

    @Override
    public void clear()
    {
        // Synchronized so the base items, the singers list and the letter map are emptied
        // together. The map is emptied in place rather than dropped, so any other holder of the
        // same map sees it empty too.
        synchronized (this)
        {
            super.clear();
            singers.clear();
            if (letterPositions != null)
            {
                letterPositions.clear();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return buildView(position, convertView, parent);
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Header rows are disabled, so they do not respond to clicks or selection.
        return !(isSectionHeader(position));
    }

    private View buildView(int position, View convertView, ViewGroup parent)
    {

        final ViewHolder vh;
        // The ViewHolder is built once per inflated row and stored as its tag. Recycled rows read
        // it back instead of searching the view tree again.
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.item_singer_item_list, null);
            vh = new ViewHolder();
            vh.nameText = ((TextView) convertView.findViewById(R.id.common_list_item_name));
            vh.countText = ((TextView) convertView.findViewById(R.id.common_list_item_count));

            vh.letterHeader = convertView.findViewById(R.id.common_list_header);
            vh.letterText = ((TextView) convertView.findViewById(R.id.common_list_item_letter));
            vh.itemDivider = convertView.findViewById(R.id.common_list_item_divider);
            vh.arrowView = convertView.findViewById(R.id.common_list_item_arrow);
            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }

        // Positions at or beyond getCount return the view untouched.
        if (position < getCount())
        {
            if (isSectionHeader(position))
            {
                vh.letterHeader.setVisibility(View.VISIBLE);
                vh.itemDivider.setVisibility(View.GONE);
                // A header row shows its singer's name upper-cased as the section letter.
                vh.letterText.setText(getSinger(position).getSingerName().toUpperCase());
                vh.arrowView.setVisibility(View.GONE);
            }
            else
            {
                vh.letterHeader.setVisibility(View.GONE);
                vh.itemDivider.setVisibility(View.VISIBLE);
                vh.arrowView.setVisibility(View.VISIBLE);
                Singer singer = getSinger(position);
                vh.nameText.setText(singer.getSingerName());
                // parent must be a ListView, or the cast throws. The name is capped to leave room
                // for the count text plus 20 px, so a 1080 px list with a 120 px count text gives
                // 940 px.
                vh.nameText.setMaxWidth(((ListView) parent).getMeasuredWidth()
                        - vh.countText.getWidth() - 20);
                vh.nameText.setTextColor(SkinManager.getPrimaryTextColor());
                // The singer type is wrapped in parentheses, so a type X is shown as "(X)".
                vh.countText.setText("(" + singer.getSingerType() + ")");
                vh.countText.setTextColor(SkinManager.getSecondaryTextColor());
            }
        }
        return convertView;
    }

    public boolean isSectionHeader(int position)
    {
        return (this.letterPositions != null)
                && (this.letterPositions.containsValue(Integer.valueOf(position)));
    }

    /**
     * Shared with SingerSortedAdapter, which also fills topDivider and bottomDivider. buildView
     * here leaves those two null.
     */
    static class ViewHolder
    {
        View letterHeader, itemDivider, arrowView, topDivider, bottomDivider;
        TextView nameText, letterText, countText;
    }
}
