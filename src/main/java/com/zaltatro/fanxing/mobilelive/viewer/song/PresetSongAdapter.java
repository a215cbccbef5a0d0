package com.zaltatro.fanxing.mobilelive.viewer.song;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.viewer.entity.PresetSongEntity;

import java.util.ArrayList;
import java.util.List;

/** The songs that a mobile room's star offers, each with a request button. */
public class PresetSongAdapter extends BaseAdapter {

    public interface OnSongClickListener {
        void onSongClick(PresetSongEntity entity);
    }

    private final Context context;
    private final List<PresetSongEntity> songs = new ArrayList<PresetSongEntity>();
    private OnSongClickListener listener;

    public PresetSongAdapter(Context context) {
        this.context = context;
    }

    public void setOnSongClickListener(OnSongClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<PresetSongEntity> data) {
        if (data != songs) {
            songs.clear();
            if (data != null) {
                songs.addAll(data);
            }
        }
    }

    public void clear() {
        songs.clear();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public PresetSongEntity getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fx3_mobile_song_item, parent, false);
        }
        final PresetSongEntity song = getItem(position);
        ((TextView) convertView.findViewById(R.id.fx3_song_name)).setText(song.songName);
        ((TextView) convertView.findViewById(R.id.fx3_song_info)).setText(
                TextUtils.isEmpty(song.singerName) ? "" : song.singerName);
        convertView.findViewById(R.id.fx3_song_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSongClick(song);
                }
            }
        });
        return convertView;
    }
}
