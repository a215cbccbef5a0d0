/*
 * Binds ranking-list entries to rows that show a cover, the rank name and up to three song titles,
 * and plays a ranking's songs when its more button is pressed. The click goes through a
 * NetContentRequestor built with this adapter as its callback. Loaded songs therefore come back in
 * onSongsLoaded and are handed to the music service. The requestor holds a meta-changed receiver
 * that release unregisters, so the owner calls release when the list is torn down.
 */
package com.zaltatro.android.netmusic.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingListEntity;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.requestor.NetContentRequestor;
import com.zaltatro.framework.service.helper.MusicServiceHelper;
import com.zaltatro.framework.statistics.trace.event.ListClickEvent;

import java.util.List;

public class RankingListAdapter extends BaseListAdapter<RankingListEntity> implements NetContentRequestor.ContentCallback {

    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private NetContentRequestor actionHelper;
    private String source;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * The fragment supplies the context and hosts the requestor. The source is kept for the
     * requestor, for click tracing and for the sub-source built on each click.
     */
    public RankingListAdapter(DelegateFragment fragment, String source, AdapterView.OnItemClickListener click, ImageLoader imageLoader) {
        context = fragment.getContext();
        this.imageLoader = imageLoader;
        actionHelper = new NetContentRequestor(fragment, this, source);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.source = source;
        itemClickListener = click;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Positions at or past getCount get null instead of a row.
        if (position < getCount()) {
            ViewHolder holder;
            // New rows are inflated once and their child views are cached in a ViewHolder stored
            // as the view's tag. Recycled rows reuse that holder, so the top-level lookups run
            // only on inflation.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_bills_rankinglist, null);
                holder = new ViewHolder();
                holder.coverImage = (KGImageView) convertView.findViewById(R.id.rankinglist_item_cover_image);
                holder.icon = (ImageView) convertView.findViewById(R.id.rankinglist_more_icon);
                holder.titleText = (TextView) convertView.findViewById(R.id.rankinglist_title_text);
                holder.moreButton = (ImageButton) convertView.findViewById(R.id.rankinglist_more_button);
                holder.firstItem = convertView.findViewById(R.id.rankinglist_sound_first_item);
                holder.secondItem = convertView.findViewById(R.id.rankinglist_sound_second_item);
                holder.thirdItem = convertView.findViewById(R.id.rankinglist_sound_third_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position is stored under a separate key, so the holder tag stays intact while
            // the row's current position can still be read back from the view.
            convertView.setTag(R.id.list_item_position, position);
            RankingListEntity rankingListEntity = getItem(position);
            if (rankingListEntity != null) {
                String imageUrl = NetworkUtils.getSizedImageUrl(context,
                        rankingListEntity.getDetailImageUrl(),2,false);
                // The cover load is skipped when no loader was passed in.
                if (imageLoader != null) {
                    imageLoader.a(imageUrl, holder.coverImage, context.getResources().getDrawable(R.drawable.kg_common_default_album));
                }
                holder.titleText.setText(rankingListEntity.getRankName());
                holder.moreButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The entry is looked up again at click time by the captured position. The
                        // source sent with the request joins the adapter source and the rank name:
                        // for example, source Discover and rank Top 500 give Discover/Top 500.
                        RankingListEntity rankingEntitity = getItem(position);
                        actionHelper.setSpecialSource(source + "/" + rankingEntitity.getRankName() );
                        // Songs requested here arrive through the onSongsLoaded callback rather
                        // than as a return value.
                        actionHelper.requestDependSongs(v, rankingEntitity.getRankId(), rankingEntitity.getRankType(),
                                rankingEntitity.getDependType());
                        ListClickEvent.traceMoreClick(rankingEntitity.getRankName(), source);
                    }
                });

                // Indexes 1 and 2 are read only when present; a missing name shows as empty text.
                List<String> songNameList = rankingListEntity.getSongNames();

                // The first, second and third rank icons are set on every bind that has at least
                // one name, even when the second and third titles are blank.
                if (songNameList != null && songNameList.size() > 0) {
                    TextView songText = (TextView) holder.firstItem.findViewById(R.id.rankinglist_song_title);
                    songText.setText(songNameList.get(0));
                    songText = (TextView) holder.secondItem.findViewById(R.id.rankinglist_song_title);
                    songText.setText(songNameList.size() > 1 ? songNameList.get(1) : "");
                    songText = (TextView) holder.thirdItem.findViewById(R.id.rankinglist_song_title);
                    songText.setText(songNameList.size() > 2 ? songNameList.get(2) : "");

                    ImageView imageView = (ImageView) holder.firstItem.findViewById(R.id.rankinglist_song_image);
                    imageView.setImageResource(R.drawable.kg_ranking_icon_first);
                    imageView = (ImageView) holder.secondItem.findViewById(R.id.rankinglist_song_image);
                    imageView.setImageResource(R.drawable.kg_ranking_icon_second);
                    imageView = (ImageView) holder.thirdItem.findViewById(R.id.rankinglist_song_image);
                    imageView.setImageResource(R.drawable.kg_ranking_icon_third);
                }

            }
            return convertView;
        }
        return null;
    }

    static class ViewHolder {
        KGImageView coverImage;
        ImageView icon;
        TextView titleText;
        ImageButton moreButton;
        View firstItem;
        View secondItem;
        View thirdItem;
    }

    @Override
    public void onSongsLoaded(final KGSong[] songs) {
        // A null or empty result plays nothing; otherwise the whole array goes to the music
        // service starting at index 0.
        if (songs != null && songs.length > 0) {
            MusicServiceHelper.playSongs(context, songs, 0,
                    -3L);
        }
    }

    /**
     * Unregisters the receiver held by the requestor; call this once the adapter is no longer in
     * use.
     */
    public void release() {
        actionHelper.unregisterMetaChangedReceiver();
    }

    /**
     * Channel results are ignored by this adapter.
     */
    @Override
    public void onChannelSongsLoaded(KGSong[] channelSongs, int channelId, int channelType) {
    }
}
