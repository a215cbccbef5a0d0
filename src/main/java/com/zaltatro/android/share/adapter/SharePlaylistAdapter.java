package com.zaltatro.android.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.widget.BaseListAdapter;

import java.util.List;

/**
 * The WeChat share page's playlist rows: a playlist's name and its song count; a row opens the
 * playlist's songs to pick one from.
 */
public class SharePlaylistAdapter extends BaseListAdapter<Playlist> {
  private Context context;

  public SharePlaylistAdapter(Context context, List<Playlist> playlists) {
    super(playlists);
    this.context = context;
  }

  @Override
  public View getView(int pos, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.share_playlist_item, null);
      holder = new ViewHolder();
      holder.name = (TextView) convertView.findViewById(R.id.share_playlist_name);
      holder.count = (TextView) convertView.findViewById(R.id.share_playlist_count);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    Playlist playlist = getItem(pos);
    holder.name.setText(playlist.getName());
    holder.count.setText(this.context.getString(R.string.share_playlist_count, playlist.getSongCount()));
    return convertView;
  }

  static class ViewHolder {
    TextView name;
    TextView count;
  }
}
