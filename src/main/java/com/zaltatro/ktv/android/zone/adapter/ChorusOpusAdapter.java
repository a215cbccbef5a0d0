/*
 * Renders chorus opus cards, each pairing the opus owner with a chorus partner, with counters, a
 * relative time, a play toggle and, on the session player's own opus, a delete popup. Binding runs
 * bindOpusState for the play area first, then fills the owner's head image, name, description and
 * auth icons. The host must supply an ImageLoader and a ZoneChorusHelper before rows bind: the
 * helper decides which row shows as playing, and taps on the card or the play button go out
 * through ItemClickListener. A chosen delete is reported to OpusDeleteListener, and removeOpus
 * drops a card by opus id. updateSkin re-reads the card tint and redraws the rows.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinBasicIconText;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.dynamic.adapter.ItemClickListener;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.helper.ZoneChorusHelper;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

public class ChorusOpusAdapter extends GenericListAdapter<ChorusOpusInfo> implements
        SkinWidget {

    protected KtvBaseFragment fragment;
    /**
     * Never created here; rows load images through whatever setImageLoader last stored.
     */
    protected ImageLoader imageLoader;
    /**
     * Supplies playback state. bindOpusState dereferences it for every row, so it must be set
     * before the first bind.
     */
    protected ZoneChorusHelper delegate;
    protected ItemClickListener itemClickListener;

    /**
     * A text size span of 10 dip, built once in the constructor.
     */
    private AbsoluteSizeSpan sizeSpan;

    /**
     * Card background colour of the current skin, applied as a colour filter to each row's center
     * layout.
     */
    private int skinColor;
    /**
     * Told about a delete chosen in the popup; when it is null, choosing delete only closes the
     * popup.
     */
    private OpusDeleteListener deleteListener;

    /**
     * @param deleteListener the deleteListener to set
     */
    public void setDeleteListener(OpusDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public ChorusOpusAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.skinColor = SkinManager.getInstance().getColor(SkinColor.CARD_BACKGROUND);
        sizeSpan = new AbsoluteSizeSpan(10, true);
    }

    public void setDelegate(ZoneChorusHelper chorusDelegate) {
        this.delegate = chorusDelegate;
    }

    /**
     * 获取
     *
     * @return imageLoader
     */
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * 设置
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * 设置点击监听
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void updateSkin() {
        // Re-reading the colour alone changes nothing on screen; notifyDataSetChanged makes rows
        // rebind, so bindOpusState applies the new tint.
        this.skinColor = SkinManager.getInstance().getColor(SkinColor.CARD_BACKGROUND);
        notifyDataSetChanged();
    }

    @Override
    public int[] getViewIds(int groupPosition) {
        // Ids of the row views that bindChorusItem and bindOpusState look up while binding.
        return new int[]{R.id.ktv_zone_chorus_song_name,
                R.id.ktv_zone_chorus_parent_user_name, R.id.ktv_zone_chorus_parent_user_img,
                R.id.ktv_zone_chorus_play_btn, R.id.ktv_zone_chorus_opus_info, R.id.ktv_zone_chorus_play_layout,
                R.id.ktv_zone_chorus_deleted_view,R.id.ktv_zone_chorus_other_user_name,R.id.ktv_zone_chorus_head_img,
                R.id.ktv_zone_chorus_user_name, R.id.zone_chorus_item_upload_time_text, R.id.ktv_zone_chorus_song_description,R.id.ktv_auth_icon_fx,
                R.id.ktv_auth_icon_star,   R.id.delete_message,  R.id.zone_zone_chorus_delete_img,
                R.id.zone_opus_item_listened_count_text, R.id.zone_opus_item_praise_count_text, R.id.zone_opus_item_review_count_text, R.id.zone_opus_item_forward_count_text
        };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int itemType) {
        return inflater.inflate(R.layout.ktv_zone_chorus_item, null);
    }

    @Override
    public void bindItemView(int position, View convertView,
                             ViewHolderCache viewHolderCache) {
        ChorusOpusInfo entity = getItemAt(position);
        // Nothing is bound when the item or the cache is missing; the view keeps its previous
        // contents.
        if (entity == null || viewHolderCache == null) {
            return;
        }

        bindChorusItem(position, viewHolderCache, entity);
    }

    public void bindChorusItem(int position, ViewHolderCache viewHolderCache,
                               final ChorusOpusInfo entity) {
        View fx = viewHolderCache.findView(R.id.ktv_auth_icon_fx);
        View star = viewHolderCache.findView(R.id.ktv_auth_icon_star);

        NetworkImageView headView = viewHolderCache.findView(R.id.ktv_zone_chorus_head_img);
        headView.setImageRound(true);
        headView.setDefaultImageResId(R.drawable.icon_user_image_default);
        headView.setErrorImageResId(R.drawable.icon_user_image_default);

        TextView usernameTxt = viewHolderCache.findView(R.id.ktv_zone_chorus_user_name);
        TextView datetimeTxt = viewHolderCache.findView(R.id.zone_chorus_item_upload_time_text);

        SkinBasicIconText deleteImg = viewHolderCache.findView(R.id.zone_zone_chorus_delete_img);

        TextView descTxt = viewHolderCache.findView(R.id.ktv_zone_chorus_song_description);

        TextView listenTxt = viewHolderCache.findView(R.id.zone_opus_item_listened_count_text);
        TextView praiseTxt = viewHolderCache.findView(R.id.zone_opus_item_praise_count_text);
        TextView reviewTxt = viewHolderCache.findView(R.id.zone_opus_item_review_count_text);
        TextView forwardTxt = viewHolderCache.findView(R.id.zone_opus_item_forward_count_text);
        // The play area is bound first and the rest of this method fills the owner's part of the
        // card. getPlayer is dereferenced below, so it must not return null.
        bindOpusState(position, viewHolderCache, entity);

        PlayerBase playerBase = entity.getPlayer();
        headView.setImageUrl(ImageUrlUtils.getImageUrl(playerBase.getHeadImg()),
                imageLoader);
        usernameTxt.setText(playerBase.getNickname());

        //表情
        SpannableString emotionString = EmoticonHelper.buildEmoticonText(context, descTxt, entity.getOpusDesc());
        // If setText throws on the spanned text, the plain string is shown instead, without the
        // emoticon spans.
        try {
            descTxt.setText(emotionString);
        } catch (Exception e) {
            e.printStackTrace();
            descTxt.setText(emotionString.toString());
        }

        //明星
        if (FeatureFlags.isStarSong(playerBase.getIsStar())) {
            star.setVisibility(View.VISIBLE);
            fx.setVisibility(View.GONE);
            //fx
        } else if (FeatureFlags.isFxWithIcon(playerBase.getIsFx(), playerBase.getShowFxIcon())) {
            fx.setVisibility(View.VISIBLE);
            star.setVisibility(View.GONE);
        } else {
            star.setVisibility(View.GONE);
            fx.setVisibility(View.GONE);
        }

        // Only the session player's own opus shows the delete icon; for any other player it is
        // hidden.
        if (playerBase.getPlayerId() == UserSession.getPlayerId()) {
            deleteImg.setVisibility(View.VISIBLE);
            deleteImg.setOnClickListener(new OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    showDeletePopup(view, entity);
                }
            });
        } else {
            deleteImg.setVisibility(View.GONE);
        }

        // Head image and name each get their own listener, and both open the owner's zone.
        headView.setOnClickListener(new ZoneClickListener(entity.getPlayer().getPlayerId()));
        usernameTxt.setOnClickListener(new ZoneClickListener(entity.getPlayer().getPlayerId()));


        listenTxt.setText(String.valueOf(entity.getListenNum()));
        praiseTxt.setText(String.valueOf(entity.getPraiseNum()));
        reviewTxt.setText(String.valueOf(entity.getCommentNum()));
        forwardTxt.setText(String.valueOf(entity.getForwardNum()));

        // The create time is shown as a relative time from TimeFormatter rather than as an
        // absolute date.
        String timeStr = TimeFormatter.formatRelativeTime(entity.getCreateTime());
        datetimeTxt.setText(timeStr);
    }

    /**
     * Synchronized on the adapter. An empty list returns at once; otherwise only the first item
     * with the same opus id is removed, and an id that is not found changes nothing.
     */
    public synchronized void removeOpus(ChorusOpusInfo opus) {
        if (ListUtils.isEmpty(items)) {
            return;
        }
        for (ChorusOpusInfo item : items) {
            if (item.getOpusId() == opus.getOpusId()) {
                items.remove(item);
                // The loop breaks straight after the removal, so the for-each iterator never
                // advances over the modified list.
                notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Captures a player id at bind time and opens that player's zone on click.
     */
    public class ZoneClickListener implements OnClickListener {

        private int playerId;


        public ZoneClickListener(int userId) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.playerId = userId;
        }

        @Override
        public void onClick(View v) {
            openZone(playerId);
        }

    }

    /**
     * Forwards its row position and the clicked view to itemClickListener. The same class serves
     * both the card info area and the play button, so the receiver tells them apart by the view.
     */
    public class OpusClickListener implements OnClickListener {

        private int position;

        public OpusClickListener(int position) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // itemClickListener is read at click time; with none set the tap is dropped.
            if (itemClickListener != null) {
                itemClickListener.onClick(position, v);
            }
        }

    }

    private void bindOpusState(int position, ViewHolderCache viewHolderCache,
                               ChorusOpusInfo entity) {
        View opusInfo = viewHolderCache.findView(R.id.ktv_zone_chorus_opus_info);
        View playLayout = viewHolderCache.findView(R.id.ktv_zone_chorus_play_layout);
        TextView deletedView = viewHolderCache.findView(R.id.delete_message);
        View centerLayout = viewHolderCache.findView(R.id.ktv_zone_chorus_deleted_view);


        // Every bind hides the deleted message, shows the info and play areas and enables the play
        // button, so recycled rows start from the same state.
        applyFilterColor(centerLayout, this.skinColor);
        deletedView.setVisibility(View.GONE);
        opusInfo.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.VISIBLE);

        TextView songNameTxt = viewHolderCache.findView(R.id.ktv_zone_chorus_song_name);
        TextView singerNameTxt = viewHolderCache.findView(R.id.ktv_zone_chorus_parent_user_name);
        TextView otherNameTxt = viewHolderCache.findView(R.id.ktv_zone_chorus_other_user_name);

        CheckBox playBtn = viewHolderCache.findView(R.id.ktv_zone_chorus_play_btn);
        playBtn.setEnabled(true);

        NetworkImageView singerImg = viewHolderCache
                .findView(R.id.ktv_zone_chorus_parent_user_img);
        singerImg.setDefaultImageResId(R.drawable.icon_user_image_default);
        singerImg.setErrorImageResId(R.drawable.icon_user_image_default);
        opusInfo.setOnClickListener(new OpusClickListener(position));

        songNameTxt.setText(entity.getOpusName());
        singerNameTxt.setText(entity.getPlayer().getNickname());
        // Sex 0 shows the female icon and 1 the male icon; any other value shows no icon, so a
        // recycled row does not keep the previous singer's icon.
        if (entity.getPlayer().getSex() == 0) {
            singerNameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
        } else if (entity.getPlayer().getSex() == 1) {
            singerNameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
        } else {
            singerNameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The chorus partner gets the same sex-to-icon mapping as the owner; getChorusPlayer is
        // dereferenced, so it must not be null.
        otherNameTxt.setText(entity.getChorusPlayer().getNickname());
        if (entity.getChorusPlayer().getSex() == 0) {
            otherNameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
        } else if (entity.getChorusPlayer().getSex() == 1) {
            otherNameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
        } else {
            otherNameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        boolean isCheck = false;
        // A row shows checked only while the helper is playing and its play position matches. For
        // example, with position 4 playing, row 4 is checked and every other row unchecked; once
        // playback stops, all rows are unchecked on their next bind.
        if (delegate.isPlaying() && position == delegate.getPlayPosition()) {
            isCheck = true;
        }

        playBtn.setChecked(isCheck);

        singerImg.setImageUrl(ImageUrlUtils.getImageUrl(entity.getPlayer().getHeadImg()), imageLoader);
        playBtn.setOnClickListener(new OpusClickListener(position));
    }


    private void applyFilterColor(View view, int colorFilter) {
        ColorFilter cf = SkinManager.getInstance().getColorFilter(colorFilter);
        Drawable bg = view.getBackground();
        // The view must have a background, since getBackground is dereferenced; the filter is set
        // on that drawable directly.
        bg.setColorFilter(cf);
    }


    private void openZone(int userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("zone_player_id", userId);
        // ZoneFragment is started with the player id under zone_player_id and with
        // flag_new_instance set to true.
        bundle.putBoolean("flag_new_instance", true);
        fragment.startFragment(ZoneFragment.class, bundle);
    }

    /**
     * Called once for each confirmed delete, with the opus whose row was tapped.
     */
    public interface OpusDeleteListener {
        void onDelete(ChorusOpusInfo opusInfo);
    }

    private void showDeletePopup(View deleteView, final ChorusOpusInfo entity) {
        View layout = LayoutInflater.from(context).inflate(R.layout.ktv_zone_opus_item_delete_popup, null);
        TextView delete = (TextView) layout.findViewById(R.id.ktv_zone_opus_del_text);
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The popup opens as a drop-down anchored to the delete icon that was tapped.
        popupWindow.showAsDropDown(deleteView);

        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs. The row is not dropped here;
                // removeOpus is there for that.
                popupWindow.dismiss();

                if(deleteListener !=null){
                    deleteListener.onDelete(entity);
                }

            }

        });
    }


}
