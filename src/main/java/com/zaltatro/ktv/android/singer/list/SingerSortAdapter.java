/*
 * Shows an alphabetical singer list in which letter section headers and singers share one item
 * list. setSortResult loads the mixed list from a SingerIndex into the adapter items, keeps the
 * plain singer list separately, and takes the letter-to-position map that marks which positions
 * are headers. getView draws a header row or a singer row for each position based on that map.
 * isEnabled makes header positions disabled, and getPositionForLetter returns a letter's header
 * position.
 */
package com.zaltatro.ktv.android.singer.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.AbstractListAdapter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.singer.index.SingerIndex;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 歌手列表的adapter
 * 
 */
public class SingerSortAdapter extends AbstractListAdapter<SingerLocal> {

    /** 存储所有歌手 */
    private ArrayList<SingerLocal> singers = new ArrayList<SingerLocal>(0);

    /**
     * Maps a letter to the adapter position of its header; for example, {A=0, B=3} makes rows 0
     * and 3 headers and rows 1 and 2 singers. Lookups use the upper-cased letter, and the map
     * stays null until setSortResult receives a non-null one.
     */
    private HashMap<String, Integer> letterIndex;

    /**
     * Header positions copied from letterIndex values and sorted ascending at the end of each
     * setSortResult.
     */
    private ArrayList<Integer> sectionPositions = new ArrayList<Integer>(0);

    public LayoutInflater inflater;
    
    private ImageLoader imageLoader;
    


    public SingerSortAdapter(Context context, ImageLoader imageLoader) {
        inflater = LayoutInflater.from(context);
        this.imageLoader=imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            return createRowView(position, convertView, parent);
    }

    private View createRowView(int position, View convertView, ViewGroup parent) {
        ViewHolder cache;
        // Holder pattern: a row is inflated and its child views cached in the tag only when there
        // is no view to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ktv_singer_list_sort_item, null);
            cache = new ViewHolder();
            cache.titleText = (TextView) convertView.findViewById(R.id.title);
            cache.headImg=(ImageView) convertView.findViewById(R.id.headimg);
            cache.letterItem = convertView.findViewById(R.id.letter_item);
            cache.letterText = (TextView) convertView.findViewById(R.id.letter_text);
            cache.audioItem = convertView.findViewById(R.id.audio_item);
            cache.divider = convertView.findViewById(R.id.divider);            
            convertView.setTag(cache);
        } else {
            cache = (ViewHolder) convertView.getTag();
        }
        int audioSelectedPos = position;
        // Positions at or beyond getCount return the view untouched, still showing whatever it was
        // last bound to.
        if (audioSelectedPos < getCount()) {
            if (this.isSectionHeader(position)) {
                cache.letterItem.setVisibility(View.VISIBLE);
                cache.audioItem.setVisibility(View.GONE);
                // The header text is the item's singerName in upper case, and the divider is
                // hidden under headers.
                cache.letterText.setText(getItem(position).singerName.toUpperCase());
                cache.divider.setVisibility(View.GONE);
            } else {
                cache.letterItem.setVisibility(View.GONE);
                cache.audioItem.setVisibility(View.VISIBLE);
                cache.divider.setVisibility(View.VISIBLE);
                SingerLocal singer=getItem(audioSelectedPos);
                cache.titleText.setText(singer.singerName);
                // Singer images go through ImageUrlUtils.getImageUrl before loading; an empty
                // singerImg or a missing loader falls back to the default square image.
                if(TextUtils.isEmpty(singer.singerImg)||imageLoader==null){
                    cache.headImg.setImageResource(R.drawable.icon_singer_image_default_square);
                }else{
                    imageLoader.displayImage(ImageUrlUtils.getImageUrl(singer.singerImg),cache.headImg,R.drawable.icon_singer_image_default_square);
                }
            }
        }

        return convertView;
    }

    @Override
    public void clearItems() {
        // Locks the same monitor as setSortResult, which calls this method while holding it; Java
        // locks are reentrant, so that nested call does not block.
        synchronized (this) {
            super.clearItems();
            singers.clear();
            if (letterIndex != null)
                letterIndex.clear();
        }
    }

    static class ViewHolder {
        View letterItem;

        TextView letterText;

        View audioItem;

        View divider;

        TextView titleText;
        
        ImageView headImg;
    }

    /**
     * 给listview填充数据
     * 
     * @param singerSortedResult
     *            结果
     */
    public synchronized void setSortResult(SingerIndex singerSortedResult) {
        // A null result is ignored and the previous contents stay.
        if (singerSortedResult == null)
            return;
        clearItems();
        singers.clear();

        sectionPositions.clear();
        

        if (singerSortedResult.getSingers() != null) {
            singers.addAll(singerSortedResult.getSingers());
        }
        if (singerSortedResult.getMixedSingers() != null) {
            addItems(singerSortedResult.getMixedSingers());
        }
        // The field now refers to the very map returned by getLetterIndexes, so a later clearItems
        // empties that same map object.
        letterIndex = singerSortedResult.getLetterIndexes();
        if (letterIndex != null) {
            sectionPositions.addAll(letterIndex.values());
        }
        Collections.sort(sectionPositions);
    }

    @Override
    public boolean isEnabled(int position) {
        return !this.isSectionHeader(position);
    }

    /**
     * containsValue scans every map value, so each call costs time in proportion to the number of
     * letters.
     */
    public boolean isSectionHeader(int position) {
        return letterIndex != null && letterIndex.containsValue(position);
    }

    /**
     * letter must not be null; the lookup upper-cases it, so with the map above "b" gives 3, while
     * a missing letter or a null map gives -1.
     */
    public int getPositionForLetter(String letter) {
        return letterIndex != null && letterIndex.containsKey(letter.toUpperCase()) ? letterIndex.get(letter
                .toUpperCase()) : -1;
    }

}
