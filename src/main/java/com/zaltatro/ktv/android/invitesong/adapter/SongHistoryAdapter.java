/*
 * Binds shake-song history entries into rows that show either a person or a gift, chosen by the
 * entry's source. Sources 1 and 2 show an avatar, a nickname with a gender icon, the distance from
 * the device's located position when the entry's coordinates are in range, and a description built
 * from the opus name or the invite counts. Source 3 shows the gift image, name, price and a
 * validity line with an optional gender limit, and any other source value leaves the row's views
 * unchanged.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.invite.SShakeSongHistory;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.DistanceUtils;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

public class SongHistoryAdapter extends
        GenericListAdapter<SShakeSongHistory> {

    private ImageLoader imageLoader;


    public SongHistoryAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.imageLoader = imageLoader;
    }

    @Override
    public int[] getViewIds(int position) {
        return new int[]{R.id.ktv_shake_song_history_head_img,
                R.id.ktv_shake_song_history_gift_img,
                R.id.ktv_shake_song_history_nickname,
                R.id.ktv_shake_song_history_gift_price,
                R.id.ktv_shake_song_history_distance,
                R.id.ktv_shake_song_history_desc};
    }

    @Override
    public View createItemView(LayoutInflater inflater,
                                  int position) {
        return inflater.inflate(R.layout.ktv_shake_song_history_item, null);
    }

    @Override
    public void bindItemView(int position, View currentItemView,
                                ViewHolderCache viewHolder) {
        // A null entry leaves the recycled view showing whatever it was last bound to.
        SShakeSongHistory entity = getItemAt(position);
        if (null == entity) {
            return;
        }

        NetworkImageView headImg = (NetworkImageView) viewHolder.findView(R.id.ktv_shake_song_history_head_img);
        NetworkImageView giftImg = (NetworkImageView) viewHolder.findView(R.id.ktv_shake_song_history_gift_img);
        TextView nickname = (TextView) viewHolder.findView(R.id.ktv_shake_song_history_nickname);
        TextView giftPrice = (TextView) viewHolder.findView(R.id.ktv_shake_song_history_gift_price);
        TextView distance = (TextView) viewHolder.findView(R.id.ktv_shake_song_history_distance);
        TextView desc = (TextView) viewHolder.findView(R.id.ktv_shake_song_history_desc);

        //来源类型：1、2=用户，3=礼物
        int source = entity.getSource();
        // Person rows hide the gift image and price that a recycled gift row may have left
        // visible.
        if (source == 1 || source == 2) {
            headImg.setVisibility(View.VISIBLE);
            giftImg.setVisibility(View.GONE);
            giftPrice.setVisibility(View.GONE);
            // With no PlayerBase only the visibilities above change, and the nickname, distance
            // and description keep the recycled row's values.
            if (null != entity.getPlayerBase()) {
                PlayerBase pb = entity.getPlayerBase();
                headImg.setImageRound(true);
                headImg.setDefaultImageResId(R.drawable.icon_singer_image_default);
                headImg.setErrorImageResId(R.drawable.icon_singer_image_default);
                headImg.setImageUrl(
                        ImageUrlUtils.getImageUrl(entity.getPlayerBase().getHeadImg()), imageLoader);
                nickname.setText(pb.getNickname());
                // Any sex value other than 1, including unknown values, shows the female icon.
                int sexIconRes = R.drawable.ktv_female_icon;
                if (pb.getSex() == 1) {
                    sexIconRes = R.drawable.ktv_male_icon;
                }
                nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexIconRes, 0);

                // Distance is shown only when the device has a location, the longitude lies in
                // [-180, 180] and the latitude lies in (-90, 90]; otherwise the view is hidden.
                if (LocationHelper.getInstance(context).isLocated() && entity.getLongitude() >= -180.0f
                        && entity.getLongitude() <= 180.0f && entity.getLatitude() > -90.0f
                        && entity.getLatitude() <= 90.0f) {
                    float dist = DistanceUtils.getDistance(entity.getLatitude(),
                            entity.getLongitude(), LocationHelper.getInstance(context).getLatitude(),
                            LocationHelper.getInstance(context).getLongitude());
                    // The computed distance is cut to an int before it is formatted.
                    distance.setText(DistanceUtils.formatDistance((int) dist));
                    distance.setVisibility(View.VISIBLE);
                } else {
                    distance.setVisibility(View.GONE);
                }
                String strDesc = "";
                // Source 1 shows a fixed text when the opus name is empty, and otherwise shows the
                // latest opus name in book-title brackets.
                if (source == 1) {
                    if (TextUtils.isEmpty(entity.getOpusName())) {
                        strDesc = "还没有上传过作品";
                    } else {
                        strDesc = "最新作品：《" + entity.getOpusName() + "》";
                    }
                } else if (source == 2) {
                    // Source 2 shows the invite count and adds the reject count only when it is
                    // above 0; for example, 5 invites and 2 rejects give "成功约歌：5次；3个月内恶意拒收：2次".
                    strDesc = "成功约歌：" + entity.getInviteNum() + "次";
                    if (entity.getEvilRejectNum() > 0) {
                        strDesc = "成功约歌：" + entity.getInviteNum() + "次；3个月内恶意拒收：" + entity.getEvilRejectNum() + "次";
                    }
                }
                desc.setText(strDesc);

            }


        } else if (source == 3) {
            // Gift rows hide the avatar and distance views that a person row may have left
            // visible, and they clear the gender icon below.
            headImg.setVisibility(View.GONE);
            giftImg.setVisibility(View.VISIBLE);
            distance.setVisibility(View.GONE);
            giftPrice.setVisibility(View.VISIBLE);
            // The gift image uses a gift placeholder while loading but the singer placeholder on
            // error.
            giftImg.setDefaultImageResId(R.drawable.ktv_gift_default);
            giftImg.setErrorImageResId(R.drawable.icon_singer_image_default);
            giftImg.setImageUrl(ImageUrlUtils.getImageUrl(entity.getGiftImg()), imageLoader);
            nickname.setText(entity.getGiftName());
            nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // A price of 50 gives "（价值50唱币）", and a price of 0 or less shows the free text.
            if (entity.getGiftPrice() > 0) {
                giftPrice.setText("（价值" + entity.getGiftPrice() + "唱币）");
            } else {
                giftPrice.setText("（免费）");
            }

            String overDateStr = "";
            // A negative overTime means permanent validity; any other value is formatted as a
            // date.
            if (entity.getOverTime() < 0) {
                overDateStr = "永久有效";
            } else {
                overDateStr = TimeFormatter.formatDateWithOptions(entity.getOverTime(), false, true);
            }

            String strSexLimit = "";
            // Only inviteType 3 and 2 add a gender-limit suffix, and every other value adds
            // nothing.
            if (entity.getInviteType() == 3) {
                strSexLimit = "，可约女歌友";
            } else if (entity.getInviteType() == 2) {
                strSexLimit = "，可约男歌友";
            }

            String strDesc = "";
            // A permanent item shows the permanent text plus the suffix; otherwise the date is
            // prefixed with "有效期至".
            if (entity.getOverTime() < 0) {
                strDesc = overDateStr + strSexLimit;
            } else {
                strDesc = "有效期至" + overDateStr + strSexLimit;
            }
            desc.setText(strDesc);
        }


    }

}
