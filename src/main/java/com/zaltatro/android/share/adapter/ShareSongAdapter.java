/*
 * Renders each KGSong in the list as a share_song_item row that shows only the song's display
 * name. The context image and source button are hidden, and recycled rows are reused through a
 * ViewHolder stored in the row's tag.
 */
package com.zaltatro.android.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.widget.BaseListAdapter;

import java.util.ArrayList;

public class ShareSongAdapter extends BaseListAdapter<KGSong> {
  private Context context;

  public ShareSongAdapter(Context context, ArrayList<KGSong> songs) {
    super(songs);
    this.context = context;
  }

  @Override
  public long getItemId(int position) {
	// Every row reports id 0, whatever its position.
	return 0;
  }

  @Override
  public View getView(int pos, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // A new row is inflated and its extra views are hidden once. A recycled row keeps that state
    // and reuses the holder from its tag, so only the name text is rebound.
    if (convertView == null) {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.share_song_item, null);
      holder = new ViewHolder();
      holder.songName = (TextView)convertView.findViewById(R.id.share_song_name);
      convertView.findViewById(R.id.share_song_context_img).setVisibility(View.INVISIBLE);
      convertView.findViewById(R.id.share_song_source_btn).setVisibility(View.INVISIBLE);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder)convertView.getTag();
    }
    KGSong song = getItem(pos);
    holder.songName.setText(song.getDisplayName());
    return convertView;
  }

  static class ViewHolder {
    TextView songName;
  }
}
