/*
 * Renders each Rank.HostOpus as a list row with the uploader's head image, a listen count, a
 * nickname followed by a sex icon, and a description with emoticon spans. bindView reads the opus
 * and its PlayerBase and fills the views. It passes the head URL to the shared imageLoader and
 * attaches a click handler to the info layout. A click sends the item's opus id, together with the
 * single opusName given to the constructor, to whichever listener is set at that moment. If no
 * listener is set, the click does nothing.
 */
package com.zaltatro.ktv.android.song.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.zone.adapter.EmoticonTextHelper;
import com.zaltatro.proto.sing.Rank;
import com.zaltatro.proto.sing.Scommon;

public class OpusAdapter extends BaseListAdapter<Rank.HostOpus> {

    public interface OnOpusClickListener{
        void onOpusClick(long opusId, String opusName);
    }

    /**
     * Supplied by the caller and used for every row's head image.
     */
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader = null;
    private OnOpusClickListener listener = null;
    /**
     * One name for the whole adapter; every click reports this value whatever row was tapped.
     */
    private String opusName;

    public OpusAdapter(Context context, String opusName, com.zaltatro.common.volley.toolbox.ImageLoader imageLoader) {
        super(context);
        this.imageLoader = imageLoader;
        this.opusName = opusName;
    }

    /**
     * Lists the ids that bindView later fetches through the ViewHolder.
     */
    @Override
    public int[] getViewIds() {
        return new int[]{
                R.id.opus_song_uploader_head,
                R.id.opus_song_listen_count,
                R.id.opus_song_uploader_nickname,
                R.id.opus_song_desc,
                R.id.opus_info_layout
        };
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.ktv_single_opus_item, null);
        return view;
    }

    @Override
    public void bindView(int position, View convertView, ViewHolder vh) {
        TextView listenCountTv = (TextView) vh.getView(R.id.opus_song_listen_count);
        TextView uploaderNicknameTv = (TextView) vh.getView(R.id.opus_song_uploader_nickname);
        TextView songDescTV = (TextView) vh.getView(R.id.opus_song_desc);
        ImageView uploaderHead = (ImageView) vh.getView(R.id.opus_song_uploader_head);

        Rank.HostOpus hostOpus = getItemAt(position);
        int listenNum = hostOpus.getListenNum();
        String descr = hostOpus.getOpusDesc();

        Scommon.PlayerBase player = hostOpus.getPlayerBase();
        String uploaderNickname = player.getNickname();
        int sex = player.getSex();

        // The TextView is passed along with the text so the emoticon spans can be built for that
        // view.
        SpannableString ss = EmoticonTextHelper.toEmoticonSpan(context, songDescTV, descr);
        listenCountTv.setText(formatListenCount(listenNum));
        songDescTV.setText(ss);
        uploaderNicknameTv.setText(uploaderNickname);
        Resources res = context.getResources();
        Drawable rdw;
        // Only sex 0 selects the female icon; 1, 2 or any other value shows the male icon.
        if (sex == 0) {
            rdw = res.getDrawable(R.drawable.ktv_female_icon);
        } else {
            rdw = res.getDrawable(R.drawable.ktv_male_icon);
        }

        // setCompoundDrawables uses the drawable's bounds as they are, so they are set to its
        // minimum size; with empty bounds the icon would not be visible.
        rdw.setBounds(0, 0, rdw.getMinimumWidth(), rdw.getMinimumHeight());

        uploaderNicknameTv.setCompoundDrawables(null, null, rdw, null);

        String uploaderHeadUrl = player.getHeadImg();
        // The stored head path is first expanded by UrlUtils.toFullUrl, and the circular head
        // drawable goes to imageLoader.a as the third argument.
        this.imageLoader.a(UrlUtils.toFullUrl(uploaderHeadUrl), uploaderHead, res.getDrawable(R.drawable.ktv_circular_head_size_148));

        // Copied into a final local so the anonymous handler keeps this row's id. The listener
        // field is read only when the click happens, so a listener set after binding still
        // receives it.
        final long opusId = hostOpus.getOpusId();
        View opus_info_layout = (View) vh.getView(R.id.opus_info_layout);
        opus_info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onOpusClick(opusId, opusName);
                }
            }
        });
    }

    /**
     * Counts of 100,000,000 or more become a whole number of 亿 with the remainder dropped, e.g.
     * 250,000,000 gives "2亿" and 199,999,999 gives "1亿". Smaller counts print as plain digits,
     * e.g. 99,999,999 gives "99999999".
     */
    private CharSequence formatListenCount(int listenCount) {
        CharSequence listenCountStr = null;

        int base = 100000000;
        if (listenCount >= base) {
            listenCountStr = String.format("%d亿", listenCount / base);
        } else {
            listenCountStr = String.valueOf(listenCount);
        }

        return listenCountStr;
    }

    /**
     * Passing null stops clicks from being reported.
     */
    public void setOnOpusClickListener(OnOpusClickListener listener){
        this.listener = listener;
    }

}
