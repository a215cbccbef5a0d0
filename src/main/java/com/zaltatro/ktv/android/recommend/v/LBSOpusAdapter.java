package com.zaltatro.ktv.android.recommend.v;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.DistanceUtils;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

import java.util.List;

/**
 * The works of a city (no folder holds it; 001 LBSSameCityFragment lists them): each row shows
 * the singer, the work's name and description, its listens, its rank in the list when ranks are
 * shown and its distance when distances are shown (only for the city the phone is in). The
 * singer's head opens the singer, the row opens the work, the invite button invites the singer.
 */
public class LBSOpusAdapter extends GenericListAdapter<LBSOpus> {

    private final ImageLoader imageLoader;
    private boolean showRank;
    private boolean showDistance = true;
    private OpusItemCallback opusItemCallback;

    /** listType: the list the rows stand in (1: the same-city page), as the nearby adapters take it. */
    public LBSOpusAdapter(Context context, ImageLoader imageLoader, int listType) {
        super(context);
        this.imageLoader = imageLoader;
    }

    public void setShowRank(boolean showRank) {
        this.showRank = showRank;
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
        notifyDataSetChanged();
    }

    public void setOpusItemCallback(OpusItemCallback callback) {
        this.opusItemCallback = callback;
    }

    public void setList(List<LBSOpus> list) {
        setItems(list);
    }

    public void addList(List<LBSOpus> list) {
        addItems(list);
    }

    public void clear() {
        clearItems();
    }

    @Override
    public int[] getViewIds(int position) {
        return new int[] { R.id.opus_song_uploader_head, R.id.opus_song_uploader_nickname, R.id.opus_song_distance,
                R.id.opus_song_time_or_count, R.id.opus_song_name, R.id.opus_song_desc,
                R.id.ktv_lbs_opus_invite_btn };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_lbs_same_city_opus_item, null);
    }

    @Override
    public void bindItemView(int position, View convertView, ViewHolderCache holder) {
        final LBSOpus opus = getItemAt(position);
        final PlayerBase singer = opus.getPlayerBase();
        ImageView head = holder.findView(R.id.opus_song_uploader_head);
        TextView nickname = holder.findView(R.id.opus_song_uploader_nickname);
        TextView distance = holder.findView(R.id.opus_song_distance);
        TextView listens = holder.findView(R.id.opus_song_time_or_count);
        TextView name = holder.findView(R.id.opus_song_name);
        TextView desc = holder.findView(R.id.opus_song_desc);

        String singerName = singer == null ? "" : singer.getNickname();
        nickname.setText(showRank ? (position + 1) + "." + singerName : singerName);
        name.setText(opus.getOpusName());
        desc.setText(opus.getOpusDesc());
        if (opus.getListenNum() > 0) {
            listens.setVisibility(View.VISIBLE);
            listens.setText(String.valueOf(opus.getListenNum()));
        } else {
            listens.setVisibility(View.GONE);
        }
        if (showDistance) {
            distance.setVisibility(View.VISIBLE);
            distance.setText(DistanceUtils.formatDistance(opus.getDistance()));
        } else {
            distance.setVisibility(View.GONE);
        }
        if (singer != null) {
            imageLoader.displayImage(ImageUrlUtils.getImageUrl(singer.getHeadImg()), head,
                    R.drawable.icon_singer_image_default);
        } else {
            head.setImageResource(R.drawable.icon_singer_image_default);
        }

        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opusItemCallback != null && singer != null) {
                    opusItemCallback.onPlayerClick(singer.getPlayerId());
                }
            }
        });
        ((View) holder.findView(R.id.ktv_lbs_opus_invite_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opusItemCallback != null) {
                    opusItemCallback.onInviteClick(singer);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opusItemCallback != null) {
                    opusItemCallback.onOpusClick(opus.getOpusId(), opus.getOpusName());
                }
            }
        });
    }
}
