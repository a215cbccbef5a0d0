package com.zaltatro.fanxing.mobilelive.viewer.song;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.fanxing.R;

import java.util.ArrayList;
import java.util.List;

/** The songs that a mobile room's star has sung, with who asked for each. */
public class SingedSongAdapter extends BaseAdapter {

    private final Context context;
    private final List<SongPresetEntity> songs = new ArrayList<SongPresetEntity>();

    public SingedSongAdapter(Context context) {
        this.context = context;
    }

    public List<SongPresetEntity> getData() {
        return songs;
    }

    public void setData(List<SongPresetEntity> data) {
        songs.clear();
        addData(data);
    }

    public void addData(List<SongPresetEntity> data) {
        if (data != null) {
            songs.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public SongPresetEntity getItem(int position) {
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
            convertView.findViewById(R.id.fx3_song_request).setVisibility(View.GONE);
        }
        SongPresetEntity song = getItem(position);
        ((TextView) convertView.findViewById(R.id.fx3_song_name)).setText(song == null ? "" : song.songName);
        ((TextView) convertView.findViewById(R.id.fx3_song_info)).setText(song == null || TextUtils.isEmpty(song.nickName)
                ? "" : context.getString(R.string.fx3_song_requested_by, song.nickName));
        return convertView;
    }
}
