/*
 * Supplies rows for a list of radio channel search results, binding each RadioEntry's name and
 * frequency into a recycled row layout and colouring the part of the frequency that matches the
 * current search keyword. setChannels swaps the list that getCount, getItem and bindView read
 * from. setKeyword has to be given a non-null value before any row with a frequency is bound,
 * because bindView reads its length. Each inflated row caches its child views in a ChannelHolder
 * tag, so findViewById runs once per row.
 */
package com.zaltatro.fm.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.skin.SkinResources;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list for the count, items and rows; it starts empty so the adapter can be attached
     * before any results arrive.
     */
    private ArrayList<RadioEntry> channels;
    private LayoutInflater inflater;

    /**
     * Search text that is highlighted inside frequencies; it is read on every bind of a row whose
     * frequency is non-empty.
     */
    private String keyword;

    public ChannelAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        channels = new ArrayList<RadioEntry>();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show up
     * after notifyDataSetChanged; the previous list is emptied first only when the new one is
     * non-null.
     */
    public void setChannels(ArrayList<RadioEntry> channels) {
        if (channels != null) {
            this.channels.clear();
        }
        this.channels = channels;
    }

    public synchronized ArrayList<RadioEntry> getChannels() {
        return channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    /**
     * Reuses convertView when it carries a ChannelHolder tag and otherwise inflates a new row,
     * then fills in the name, the frequency with its highlight, and the visibility of the unit
     * label.
     */
    public View bindView(int position, View convertView, ViewGroup parent) {
        RadioEntry radioEntry = channels.get(position);

        ChannelHolder cache;
        // A recycled view with no holder tag is treated like no view at all and is replaced by a
        // fresh inflation.
        if (convertView == null || ((ChannelHolder) convertView.getTag()) == null) {
            cache = new ChannelHolder();
            convertView = inflater.inflate(R.layout.fm_search_item, null);
            cache.nameView = (TextView) convertView.findViewById(R.id.fm_channel_name);
            cache.dividerView = convertView.findViewById(R.id.fm_item_divider);
            cache.hzView = (TextView) convertView.findViewById(R.id.fm_channel_hz);
            cache.fmView = (TextView) convertView.findViewById(R.id.fm_channel_fm);
            convertView.setTag(cache);
        } else {
            cache = (ChannelHolder) convertView.getTag();
        }
        cache.dividerView.setVisibility(View.VISIBLE);
        cache.nameView.setText(radioEntry.getRadioName());
        if (!TextUtils.isEmpty(radioEntry.getRadioHz())) {
            String hz = radioEntry.getRadioHz();
            int klen = keyword.length();
            int index = hz.indexOf(keyword);
            if (index == -1) {
                // When the keyword does not occur directly, the dot is ignored so that typed
                // digits can still match across it; bracketIndex is the dot's position in the
                // original string.
                int bracketIndex = hz.indexOf(".");
                if (bracketIndex == -1) {
                    cache.hzView.setText(radioEntry.getRadioHz());
                } else {
                    String replaceBracketHz = hz.replace(".", "");
                    int replaceBracketIndex = replaceBracketHz.indexOf(keyword);
                    if (replaceBracketIndex == -1) {
                        cache.hzView.setText(radioEntry.getRadioHz());
                    } else {
                        // Highlights only when the match in the dot-free string straddles the dot.
                        // For example, hz "97.4" and keyword "74" give the dot at 2 and a match at
                        // 1 of length 2, so the spans cover [1,2) "7" and [3,4) "4"; the second
                        // span's end moves one place to make up for the removed dot.
                        if (bracketIndex > replaceBracketIndex && bracketIndex < (replaceBracketIndex + klen)) {
                            SpannableString ss = new SpannableString(hz);
                            ss.setSpan(new ForegroundColorSpan(SkinResources.getSkinColor(context)),
                                    replaceBracketIndex, bracketIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(SkinResources.getSkinColor(context)),
                                    bracketIndex + 1, replaceBracketIndex + klen + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            cache.hzView.setText(ss);
                        }
                    }
                }
            } else {
                // Direct match: a single span in the skin colour from index over the keyword's
                // length.
                SpannableString spannableString = new SpannableString(hz);
                spannableString.setSpan(new ForegroundColorSpan(SkinResources.getSkinColor(context)),
                        index, index + klen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                cache.hzView.setText(spannableString);
            }
            // The unit label shows only next to a frequency; INVISIBLE hides it but keeps its
            // layout space, so row alignment stays the same.
            cache.fmView.setVisibility(View.VISIBLE);
        } else {
            cache.hzView.setText("");
            cache.fmView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Per-row cache of child views, stored as the row's tag.
     */
    static class ChannelHolder {
        TextView nameView;
        TextView hzView;
        TextView fmView;
        View dividerView;
    }
}
