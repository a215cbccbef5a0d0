/*
 * Builds the home screen's vertical list of sections, where each RingtoneGroup's total field picks
 * one of three row kinds: a non-scrolling ringtone list (0), a three-column playlist grid (1), or
 * a single more button (2). createHolder inflates the row, and SectionHolder wires a nested
 * RecyclerView whose adapter reads a list owned by the holder. bindHolder then copies the group's
 * data into that list and attaches click listeners that send a navigation broadcast. stopPlayback
 * lets the host ask the first section's ringtone list to resync its icons with the playback
 * service.
 */
package com.zaltatro.ringtone.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.button.KGCommonButton;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.model.RingtoneGroup;
import com.zaltatro.ringtone.model.RingtoneItem;

import java.util.ArrayList;
import java.util.List;

public class HomeSectionAdapter extends RecyclerView.Adapter<HomeSectionAdapter.SectionHolder> {
    /**
     * Set to the position most recently passed to getItemViewType, which both RecyclerView and
     * bindHolder call.
     */
    public int lastPosition;
    /**
     * Always refers to the most recently created holder, whatever its type.
     */
    SectionHolder lastHolder;
    private final List<RingtoneGroup> sections;
	/**
	 * Passed on to each RingtoneListAdapter, which uses it for its play statistics.
	 */
	private int sourceId;

    public HomeSectionAdapter(List<RingtoneGroup> groups, int sourceId) {
        sections = groups;
		this.sourceId = sourceId;
    }

	/**
	 * Only the holder at adapter position 0 is refreshed. If that row is not laid out,
	 * findViewHolderForAdapterPosition gives null and nothing happens. An empty adapter returns
	 * before the lookup.
	 */
	public void stopPlayback(RecyclerView homeRecycler) {
		int count = getItemCount();
		if (count < 1) {
			return;
		}
		SectionHolder firstHolder = (SectionHolder) homeRecycler.findViewHolderForAdapterPosition(0);
		if (firstHolder != null) {
			firstHolder.ringtoneAdapter.refreshStates();
		}
	}

    /**
     * Non-static so that the type 0 branch can pass the outer adapter's sourceId to its
     * RingtoneListAdapter. Only the views for its own viewType are looked up and the others stay
     * null, which is why bindHolder checks moreButton before using it.
     */
    public class SectionHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public int viewType;
        private TextView titleText;
        private TextView moreText;
        private RecyclerView ringtoneRecycler;
        public RingtoneListAdapter ringtoneAdapter;
        private RecyclerView playlistRecycler;
        public PlaylistGridAdapter playlistAdapter;
        private KGCommonButton moreButton;

        /**
         * These lists are handed to the nested adapters by reference, so setRingtones and
         * setPlaylists refill them in place rather than replacing them.
         */
        private ArrayList<RingtoneItem> playlists = new ArrayList<>();
        private List<ImageRingtone> ringtones = new ArrayList<>();

        public SectionHolder(View itemView, int viewType) {
            super(itemView);
            this.itemView = itemView;
            this.viewType = viewType;
            switch (viewType) {
                case 0:
                    titleText = (TextView) itemView.findViewById(R.id.section_title);
                    moreText = (TextView) itemView.findViewById(R.id.section_more);
                    ringtoneRecycler = (RecyclerView) itemView.findViewById(R.id.section_list);
                    // Vertical scrolling and nested scrolling are both turned off, so the inner
                    // list lays out all its rows and drags scroll the outer home list instead.
                    ringtoneRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()) {
						@Override
						public boolean canScrollVertically() {
							return false;
						}
					});
                    ringtoneRecycler.setHasFixedSize(true);
                    ringtoneRecycler.setNestedScrollingEnabled(false);
					ringtoneRecycler.setFocusable(false);
                    ringtoneAdapter = new RingtoneListAdapter(ringtones, sourceId);
                    ringtoneRecycler.setAdapter(ringtoneAdapter);
                    break;
                case 1:
                    titleText = (TextView) itemView.findViewById(R.id.section_title);
                    moreText = (TextView) itemView.findViewById(R.id.section_more);
                    playlistRecycler = (RecyclerView) itemView.findViewById(R.id.section_list);
					// Three columns. The same manager is passed to PlaylistGridAdapter so it can
					// size each cover from the grid's width.
					GridLayoutManager gm = new GridLayoutManager(itemView.getContext(), 3);
                    playlistRecycler.setLayoutManager(gm);
                    playlistRecycler.setNestedScrollingEnabled(false);
                    playlistRecycler.setHasFixedSize(true);
					// The cast assumes section_list sits in a RelativeLayout in
					// rt_home_section_item. 10dp is converted to pixels for the left margin.
					RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) playlistRecycler.getLayoutParams();
					rlp.leftMargin = NetworkUtils.dip2px(itemView.getContext(), 10f);
					playlistRecycler.setLayoutParams(rlp);
					playlistAdapter = new PlaylistGridAdapter(playlists,gm);
                    playlistRecycler.setAdapter(playlistAdapter);
                    break;
                case 2:
                    moreButton = (KGCommonButton) itemView.findViewById(R.id.more_button);
                    break;
            }
        }

        /**
         * A null or empty list leaves the previously shown ringtones in place. Otherwise the
         * shared list is replaced wholesale and the nested adapter is redrawn. Only a type 0
         * holder has a ringtoneAdapter to redraw.
         */
        public void setRingtones(List<ImageRingtone> ringtones) {
            if ((null != ringtones) && (ringtones.size() > 0)) {
                this.ringtones.clear();
                this.ringtones.addAll(ringtones);
                this.ringtoneAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Same rule as setRingtones, applied to the type 1 grid: null or empty input keeps the old
         * playlists.
         */
        public void setPlaylists(List<RingtoneItem> playlists) {
            if ((null != playlists) && (playlists.size() > 0)) {
                this.playlists.clear();
                this.playlists.addAll(playlists);
                this.playlistAdapter.notifyDataSetChanged();
            }
        }
    }

	@Override
    public void onBindViewHolder(SectionHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Types 0 and 1 share rt_home_section_item and differ only in how SectionHolder fills it. Type
     * 2 uses rt_home_more_item. Any other type returns null.
     */
    public SectionHolder createHolder(ViewGroup parent, int viewType) {
        View itemView;
        SectionHolder holder = null;
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rt_home_section_item, parent, false);
                lastHolder = new SectionHolder(itemView, viewType);
                holder = lastHolder;
                break;
            case 1:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rt_home_section_item, parent, false);
                lastHolder = new SectionHolder(itemView, viewType);
                holder = lastHolder;
                break;
            case 2:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rt_home_more_item, parent, false);
                lastHolder = new SectionHolder(itemView, viewType);
                holder = lastHolder;
                break;
        }
        return holder;
    }

    /**
     * The row kind is read straight from the group's total field. For example, a group with total
     * 1 becomes a playlist grid.
     */
    public int getItemViewType(int position) {
        lastPosition = position;
        return sections.get(position).total;
    }

    /**
     * Re-reads the view type for the position instead of using holder.viewType. Listeners are
     * rebound on every bind, so a recycled row navigates for the section it now shows.
     */
    public void bindHolder(SectionHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                holder.titleText.setText("推荐铃声");
                holder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Click collection is wrapped so that a failure there cannot stop the
                        // navigation broadcast.
                        try {
                            DataCollector.getInstance().collectClick(v);
                        } catch (Throwable emptyT) {}
                        openRingtones(v);
                    }

                    private void openRingtones(View v) {
                        BroadcastHelper.send(buildNavIntent("铃声列表"));
                    }
                });
                holder.setRingtones(sections.get(position).images);
                break;

            case 1:
                holder.titleText.setText("海量歌单");
                holder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            DataCollector.getInstance().collectClick(v);
                        } catch (Throwable emptyT) {}
                        openPlaylists(v);
                    }

                    private void openPlaylists(View v) {
                        BroadcastHelper.send(buildNavIntent("歌单列表"));
                    }
                });
                holder.setPlaylists(sections.get(position).ringtones);

            case 2:
                if (holder.moreButton != null) {
                    holder.moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                DataCollector.getInstance().collectClick(v);
                            } catch (Throwable emptyT) {}
                            openMore(v);
                        }

                        private void openMore(View v) {
                            BroadcastHelper.send(buildNavIntent("查看更多铃声"));
                        }
                    });
                }
                break;
        }

    }
	/**
	 * Every navigation in this adapter uses the same broadcast action, with the target page title
	 * carried in the savr1 extra.
	 */
	private Intent buildNavIntent(String page) {
		Intent inapp132 = new Intent("com.zaltatro.android.boss.ting_diy_nav2h5_message");
		inapp132.putExtra("savr1", page);
		return inapp132;
	}

    @Override
    public int getItemCount() {
        // A null section list counts as empty.
        return sections == null ? 0 : sections.size();
    }

}
