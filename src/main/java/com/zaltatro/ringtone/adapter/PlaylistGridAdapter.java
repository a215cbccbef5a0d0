/*
 * Fills a grid of playlists, each cell showing the name, a formatted count and a cover loaded with
 * Glide. The grid's GridLayoutManager is passed in so that bindHolder can size each cover from the
 * grid's measured width and column count. Tapping a cover sends the navigation broadcast for the
 * playlist list page.
 */
package com.zaltatro.ringtone.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.model.RingtoneItem;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.List;

public class PlaylistGridAdapter extends RecyclerView.Adapter<PlaylistGridAdapter.PlaylistHolder> {

	/**
	 * Read on every bind for its current width and span count.
	 */
	private GridLayoutManager layoutManager;

	class PlaylistHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public RingtoneItem playlist;
        public ImageView coverImage;
        public TextView countText;
        public TextView nameText;

        public PlaylistHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.playlist_cover);
            nameText = (TextView) itemView.findViewById(R.id.playlist_name);
            countText = (TextView) itemView.findViewById(R.id.playlist_count);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + nameText.getText() + "'";
        }
    }

    /**
     * Kept by reference; HomeSectionAdapter refills the list it passed in and then notifies.
     */
    private List<RingtoneItem> playlists;

    public PlaylistGridAdapter(List<RingtoneItem> ringtones,GridLayoutManager gm) {
        this.playlists = ringtones;
		this.layoutManager = gm;
	}

	@Override
    public void onBindViewHolder(PlaylistHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public PlaylistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PlaylistHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rt_playlist_grid_item, parent, false);
        return new PlaylistHolder(itemView);
    }

    public void bindHolder(PlaylistHolder holder, int position) {
		holder.playlist = playlists.get(position);
        holder.nameText.setText(holder.playlist.name);
        holder.countText.setText(NumberUtils.formatCount(holder.playlist.count));

		// square cover: one grid column wide
		ViewGroup.LayoutParams lp = holder.coverImage.getLayoutParams();
		// Example: a grid 1080px wide with 3 spans and 12px left padding gives 1080 / 3 - 12 =
		// 348px. Integer division drops any remainder.
		lp.height = layoutManager.getWidth() / layoutManager.getSpanCount() - holder.coverImage.getPaddingLeft();
		holder.coverImage.setLayoutParams(lp);
		Glide.with(holder.itemView.getContext())
				.load(holder.playlist.imageUrl)
				.placeholder(R.drawable.rt_playlist_default_cover)
				.into(holder.coverImage);
        // A fresh listener is set on every bind. Every cover opens the same page whatever playlist
        // it shows, after the click is first collected in a guarded call.
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().collectClick(v);
                } catch (Throwable emptyT) {}
                openPlaylist(v);
            }

            private void openPlaylist(View v) {
                BroadcastHelper.send(buildNavIntent("歌单列表"));
            }
        });
    }
	/**
	 * Same broadcast action and savr1 extra as the other adapters in this package.
	 */
	private Intent buildNavIntent(String page) {
		Intent inapp132 = new Intent("com.zaltatro.android.boss.ting_diy_nav2h5_message");
		inapp132.putExtra("savr1", page);
		return inapp132;
	}

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return playlists == null ? 0 : playlists.size();
    }
    
}
