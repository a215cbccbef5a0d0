/*
 * Lists star-chorus songs in rows that show a trimmed song name, the singer's avatar and a "与X合唱"
 * label, a formatted sing count, a score badge and a download progress button. Each StarChorusInfo
 * is copied into a new SongInfo by toSongInfo when a row is bound, when the row is clicked, and
 * through getSongInfo. bindDownloadButton looks up the DownloadManager record by the song's best
 * hash. Its click handler logs a statistics event, then acts on the DownloadState stored in the
 * button's tag: it stops, restarts or opens the song page, tells downloadListener, and refreshes
 * the list.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.song.songs.StarChorusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.KtvSongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.KtvSongViewHolder;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

/**
 * 明星合唱歌曲适配器
 * 
 */
public class StarChorusAdapter extends KtvSongDownloadAdapter<StarChorusInfo> {
    /**
     * Loader for the singer avatars in every row.
     */
    private ImageLoader imageLoader = null;
    /**
     * Overwritten on every bind, so it only holds the copy for the last bound row. The click
     * handlers call getSongInfo(position) instead and so do not read it.
     */
    private SongInfo songInfo;
    KtvBaseFragment fragment2;
    public StarChorusAdapter(KtvBaseFragment fragment, ImageLoader imgLoader) {
        super(fragment);
        fragment2 = fragment;
        setButtonState(1);

        this.imageLoader = imgLoader;
    }

    @Override
    public int[] getViewIds(int position) {
        return new int[] { 
                R.id.ktv_song_author_img, 
                R.id.ktv_opus_song_name,
                R.id.ktv_opus_star_name, 
                R.id.ktv_singer_name,
                R.id.ktv_opus_chorus_num,
                R.id.ktv_download_progress_btn,
                R.id.ktv_opus_song_level,
        };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_star_chorus_item_layout, null);
    }

    @Override
    public void bindItemView(final int position, View convertView,  com.zaltatro.ktv.android.common.adapter.ViewHolderCache vh) {
        TextView  songName=(TextView) vh.findView(R.id.ktv_opus_song_name);
        final NetworkImageView imgHead = (NetworkImageView) vh.findView(R.id.ktv_song_author_img);
        TextView singerName = (TextView) vh.findView(R.id.ktv_singer_name);
        TextView chorusNum = (TextView) vh.findView(R.id.ktv_opus_chorus_num);
        ImageView  imgLevel=(ImageView) vh.findView(R.id.ktv_opus_song_level);
        
        final StarChorusInfo starChorusInfo = getItemAt(position);
        // A new copy is made on every bind; nothing done to it is kept with the item.
        songInfo = toSongInfo(starChorusInfo);
        String itemSongName = songInfo.getSongName();
        if(!TextUtils.isEmpty(itemSongName)) {
        	// Cuts the text after the last "-": "Song-Singer" shows "Song". lastIndexOf > 0 keeps
        	// a name starting with "-" whole. The full name is set only when the name is empty.
        	int lastIndexOf = itemSongName.lastIndexOf("-");
        	String subSongName = itemSongName;
			if(lastIndexOf > 0) {
        		subSongName = itemSongName.substring(0, lastIndexOf);
        	}
        	songName.setText(subSongName);
        }
        // The same badge rule as the ranking list: it is hidden without a score, and otherwise
        // parseScoreInfo's returned first value and the filled scoreRank slot pick the drawable.
        if(TextUtils.isEmpty(songInfo.getScore())){
        	imgLevel.setVisibility(View.GONE);
        }else{
        	
        	imgLevel.setVisibility(View.VISIBLE);
        	String[] scoreRank = new String[1];
        	imgLevel.setImageResource(ScoreHelper.getSmallScoreLevelRes(ScoreHelper.parseScoreInfo(songInfo.getScore(), scoreRank)[0], scoreRank[0]));
        }
        // With an empty name the text is still overwritten, so a reused row does not keep the old
        // song name; a null name shows as "null" through the concatenation.
        if(TextUtils.isEmpty(itemSongName)) {
        	songName.setText(songInfo.getSongName() + "");
        }

        imgHead.setImageRound(true);
        imgHead.setDefaultImageResId(R.drawable.icon_user_image_default);
        imgHead.setErrorImageResId(R.drawable.icon_user_image_default);
        // Uses the singer image URL helper, not the user avatar helper, with the same round
        // placeholder settings as other avatars.
        imgHead.setImageUrl(ImageUrlUtils.getSingerImageUrl(songInfo.getSingerImg()), imageLoader);

        singerName.setText("与" + songInfo.getSingerName() + "合唱");

        // The count is formatted by StringUtils.formatCount and placed into a string resource, not
        // shown raw.
        String starChorusNum = context.getString(R.string.ktv_star_chorus_times,
        		StringUtils.formatCount(starChorusInfo.getSingCount()));
        chorusNum.setText(starChorusNum);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The SongInfo is rebuilt from the position when the click happens, not taken from
                // the bind-time field.
                openSongPage(getSongInfo(position));
            }
        });
        
        bindDownloadButton(position,convertView);
    }

    private void bindDownloadButton(final int position, final View convertView) {
    	
        // A new holder is built over convertView on every bind to reach the progress button.
        final KtvSongViewHolder viewHolder = new KtvSongViewHolder(fragment.getActivity(), convertView, getViewIds(position));
        
        final SongInfo songInfoItem = getSongInfo(position);
        // This can be null when the manager has no record for that hash. In that case the
        // DOWNLOADING branch does nothing.
        final SongInfo downloadSongInfo = DownloadManager.getInstance(context).getSongInfo(songInfoItem.getBestHash());
        viewHolder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label is "1" when there is no item and the item's own value otherwise. A
                // positive themeId is appended after "#"; for example, "abc" with themeId 7 gives
                // "abc#7". The event is logged before the network check, so it is counted even
                // when the toast is shown.
                String statistics;
                if(songInfoItem == null){
                    statistics = "1";
                }else{
                	statistics = songInfoItem.getStatistics();
                }
                if(themeId>0){
                	statistics = statistics+"#"+themeId;
                }
            	KtvStatistics.onEvent(context, portal, statistics);
                // The state is read from the button's tag when clicked, so the button's own
                // binding must have stored a DownloadState there.
                DownloadState downloadStatus = (DownloadState) v.getTag();
                // With no network, only a FINISHED song goes on to be opened; every other state
                // only shows the toast, skipping the listener and the refresh.
                if (!NetworkUtils.isNetworkAvailable(context) && downloadStatus != DownloadState.FINISHED) {
                    ToastUtils.showToast(context, R.string.ktv_no_network);
                }else {
                    switch (downloadStatus) {
                        case WAITING:
                            break;
                        case DOWNLOADING:
                            if(downloadSongInfo != null){
                                DownloadManager.getInstance(context).stopJob(downloadSongInfo.getDownloadInfo().getJobId());
                            }
                            break;
                        // PAUSED and FAILED both restart from the manager's record, not from the
                        // list item's copy.
                        case PAUSED:
                        case FAILED:
                        	startDownload(downloadSongInfo);
                            break;
                        // FINISHED and any state not listed both log the join event and open the
                        // song page.
                        case FINISHED:
                            KtvStatistics.onEvent(context, "ktv_click_join_starchorus");
                            openSongPage(songInfoItem);
                            break;
                        default:
                            KtvStatistics.onEvent(context, "ktv_click_join_starchorus");
                            openSongPage(songInfoItem);
                            break;
                    }
                    // The listener receives the state as it was before this click's action.
                    if (downloadListener != null) {
                        downloadListener.onDownloadAction(viewHolder.progressButton.getSkinStateButton(),songInfoItem,downloadStatus);
                    }
                    // Rebinds all rows so the buttons redraw for the new download states.
                    notifyDataSetChanged();
                }
            }
        });
    }
    
    /**
     * A null list is skipped, but the view is refreshed either way.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored with no refresh; otherwise the items are added to the end in
     * their given order.
     */
    public void appendList(List<StarChorusInfo> opusList) {
        if (!ListUtils.isEmpty(opusList)) {
            items.addAll(opusList);
            notifyDataSetChanged();
        }
    }
    
    /**
     * A field-by-field copy; any SongInfo field not set here keeps the value a new SongInfo starts
     * with.
     */
    private SongInfo toSongInfo(StarChorusInfo starChorusInfo) {
        SongInfo songInfo = new SongInfo();
        songInfo.setHashKey(starChorusInfo.getHashKey());
        songInfo.setSongId(starChorusInfo.getSongId());
        songInfo.setSongName(starChorusInfo.getSongName());
        songInfo.setSingerName(starChorusInfo.getSingerName());
        songInfo.setSingerId(starChorusInfo.getSingerId());
        songInfo.setPlayTime(starChorusInfo.getPlayTime());
        songInfo.setIsAccompany(starChorusInfo.getIsAccompany());
        songInfo.setIsFavorite(starChorusInfo.getIsFavorite());
        songInfo.setHasScore(starChorusInfo.getHasScore());
        songInfo.setHasOriginal(starChorusInfo.getHasOriginal());
        songInfo.setSingerImg(starChorusInfo.getSingerImg());
        songInfo.setKrcId(starChorusInfo.getKrcId());
        songInfo.setFileSize(starChorusInfo.getFileSize());
        songInfo.setFromType(starChorusInfo.getFromType());
        songInfo.setAccKey(starChorusInfo.getAccKey());
    	songInfo.setSuitHash(starChorusInfo.getSuitHash());
    	songInfo.setComposeHash(starChorusInfo.getComposeHash());
    	songInfo.setScore(starChorusInfo.getScore());
        return songInfo;
    }

    @Override
    public SongInfo getSongInfo(int position) {
        return toSongInfo(getItemAt(position));
    }

}
