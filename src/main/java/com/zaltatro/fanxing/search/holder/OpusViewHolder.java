/*
 * Fills one search-result row for a work, either an MV (sType 4) or the other kind tagged as sType
 * 3, from a SearchOpusInfo. bind() chooses the type badge, loads the cover, highlights the keyword
 * in the song name and the performer line, and shows the date and the play and like counts. It
 * then stores the item as the row's tag for the shared click listener. On a click, the listener
 * reads the item back from the tag, and only sType 4 starts a screen: the MV player, with the item
 * id.
 */
package com.zaltatro.fanxing.search.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mv.FxMvPlayActivity;
import com.zaltatro.fanxing.search.entity.SearchOpusInfo;
import com.zaltatro.fanxing.search.helper.KeywordHighlighter;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlResizer;
import com.zaltatro.fanxing.widget.ClickThrottle;

/**
 * 搜索结果页作品类型(Mv/爱秀)Holder
 */
public class OpusViewHolder extends RecyclerView.ViewHolder {
    public ImageView coverImage;
    public ImageView typeLogo;
    public TextView titleView;
    public TextView singerNameView;
    public TextView dateView;
    public TextView playNumView;
    public TextView likeNumView;

    /**
     * Shared by all bindings. It works only after bind() has set a SearchOpusInfo tag, and a click
     * does nothing unless the click throttle allows it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof SearchOpusInfo) {
                SearchOpusInfo info = (SearchOpusInfo) v.getTag();
                Context context = v.getContext();
                if (ClickThrottle.tryAcquire1s()) {
                    if (info.getsType() == 4) {//mv
                        Intent intent = new Intent(context, FxMvPlayActivity.class);
                        intent.putExtra("mv_id", info.getId());
                        context.startActivity(intent);
                    } else if (info.getsType() == 3) {//爱show
                    }
                }
            }
        }
    };

    public OpusViewHolder(View itemView) {
        super(itemView);

        coverImage = (ImageView) itemView.findViewById(R.id.cover_imageview);
        typeLogo = (ImageView) itemView.findViewById(R.id.type_logo);
        titleView = (TextView) itemView.findViewById(R.id.title);
        singerNameView = (TextView) itemView.findViewById(R.id.singer_name);
        dateView = (TextView) itemView.findViewById(R.id.date);
        playNumView = (TextView) itemView.findViewById(R.id.play_num);
        likeNumView = (TextView) itemView.findViewById(R.id.like_num);
    }

    /**
     * A null item leaves the row unchanged. Otherwise each view is reassigned, because recycled
     * rows keep the previous item's content.
     */
    public void bind(String keyword, SearchOpusInfo info) {
        if (info != null) {
            Context context = itemView.getContext();
            // The badge is made visible again first, because an earlier binding of an unknown type
            // may have hidden it with GONE.
            typeLogo.setVisibility(View.VISIBLE);
            if (info.getsType() == 3) {//爱show
                typeLogo.setImageResource(R.drawable.fx_tag_love_show);
            } else if (info.getsType() == 4) {//MV
                typeLogo.setImageResource(R.drawable.fx_mv_flag_icon);
            } else {
                typeLogo.setVisibility(View.GONE);
            }

            String coverImageUrl = ImageUrlResizer.resize(info.getCoverUrl(), "352x220");
            ImageLoadController.getInstance().loadImage(coverImageUrl, coverImage, R.drawable.fx_loveshow_photo_default_bg);

            String songName = info.getSongName();
            if (!TextUtils.isEmpty(songName)) {
                SpannableString sp = new SpannableString(songName);
                KeywordHighlighter.highlight(keyword, songName, sp, 0, context.getResources().getColor(R.color.fx_search_txt_green));
                titleView.setText(sp);
            } else {
                titleView.setText("");
            }

            String actorNickName = info.getActorNickname();
            if (!TextUtils.isEmpty(actorNickName)) {
                String str = context.getString(R.string.fx_search_singer, actorNickName);
                SpannableString sp = new SpannableString(str);
                // The performer name sits inside a format string, so the highlight is applied with
                // offset 4 into the formatted text. The title uses offset 0 because its span holds
                // only the song name.
                KeywordHighlighter.highlight(keyword, actorNickName, sp, 4, context.getResources().getColor(R.color.fx_search_txt_green));
                singerNameView.setText(sp);
            } else {
                singerNameView.setText("");
            }

            // addTime is turned into a string and formatted as yyyy-MM-dd by DateUtils before it
            // is inserted into the date template.
            dateView.setText(context.getString(R.string.fx_search_date, DateUtils.formatUnixTime(info.getAddTime() + "", "yyyy-MM-dd")));
            playNumView.setText(String.valueOf(info.getPlayNum()));
            likeNumView.setText(String.valueOf(info.getLikeNum()));

            itemView.setTag(info);
            itemView.setOnClickListener(clickListener);
        }

    }
}
