/*
 * Lays out a singer's albums two per row: row n shows items 2n and 2n+1 from the data source. Each
 * half has its own AlbumViewHolder, and both holders are stored together as an array in the row's
 * tag. A half shows the album name, the formatted publish date, a badge for single-song albums, a
 * sold count, a cover passed to the adapter's ImageLoader, and a fee icon, and it keeps its
 * SingerAlbum as the container's tag. One shared click listener reads the album back from that tag
 * and opens AlbumDetailFragment, but only after setSingerInfo has supplied a SingerInfo. getCount
 * reports rows, while getRealCount reports albums.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.adapter.BaseChannelAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.text.SimpleDateFormat;

/**
 * 歌手主页中歌手专辑适配器
 */
public class SingerAlbumAdapter extends BaseChannelAdapter<SingerAlbum> {

    private LayoutInflater inflater;
    private DelegateFragment fragment;
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
    private static String cacheDir = CommonConstants.ALBUM_IMAGE_CACHE_DIR;

    /**
     * Set through setSingerInfo. While this is null, an album click stops after the trace event
     * and opens nothing.
     */
    private SingerInfo singerInfo;


    /**
     * Drawn to the right of the album name for albums that have exactly one song.
     */
    private Drawable badgeDrawable;

    public SingerAlbumAdapter(DelegateFragment context) {
        fragment = context;
        inflater = LayoutInflater.from(fragment.getContext());
        imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(fragment.getContext(), cacheDir);
        badgeDrawable = fragment.getResources().getDrawable(R.drawable.commonlist_dan_icon);
        // setCompoundDrawables draws a drawable using its existing bounds, so the bounds are set
        // once here to the drawable's minimum size; a drawable's default bounds are empty, so
        // without this the badge would take up no space.
        badgeDrawable.setBounds(0, 0, badgeDrawable.getMinimumWidth(), badgeDrawable.getMinimumHeight());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Index 0 holds the left half of the row and index 1 the right half.
        AlbumViewHolder[] holders = null;

        if (convertView == null) {
            holders = new AlbumViewHolder[2];
            holders[0] = new AlbumViewHolder();
            holders[1] = new AlbumViewHolder();

            convertView = inflater.inflate(R.layout.mymusic_album_item, null);
            holders[0].container = convertView.findViewById(R.id.mymusic_album_container_left);
            holders[0].cover = (KGImageView) holders[0].container.findViewById(R.id.mymusic_album_item_image);
            holders[0].name = (TextView) holders[0].container.findViewById(R.id.mymusic_album_item_title);
            holders[0].date = (TextView) holders[0].container.findViewById(R.id.mymusic_album_item_date);
            holders[0].badge = (ImageView) holders[0].container.findViewById(R.id.mymusic_album_item_badge);
            holders[0].cover.setDefaultImageResource(R.drawable.kg_active_bills_image);
            holders[0].feeIcon = (ImageView) holders[0].container.findViewById(R.id.album_fee_icon);
            holders[0].soldCount = (TextView) holders[0].container.findViewById(R.id.sold_count);

            holders[1].container = convertView.findViewById(R.id.mymusic_album_container_right);
            holders[1].cover = (KGImageView) holders[1].container.findViewById(R.id.mymusic_album_item_image);
            holders[1].name = (TextView) holders[1].container.findViewById(R.id.mymusic_album_item_title);
            holders[1].date = (TextView) holders[1].container.findViewById(R.id.mymusic_album_item_date);
            holders[1].badge = (ImageView) holders[1].container.findViewById(R.id.mymusic_album_item_badge);
            holders[1].cover.setDefaultImageResource(R.drawable.kg_active_bills_image);
            holders[1].feeIcon = (ImageView) holders[1].container.findViewById(R.id.album_fee_icon);
            holders[1].soldCount = (TextView) holders[1].container.findViewById(R.id.sold_count);
            convertView.setTag(holders);
        } else {
            // A recycled row's tag is the two-element holder array set above.
            holders = (AlbumViewHolder[]) convertView.getTag();
        }

        // Example: with 5 albums, row 2 binds item 4 on the left. Item 5 does not exist, so the
        // right half is hidden further down.
        if (dispatcher != null && position * 2 < dispatcher.size()) {
            SingerAlbum album = (SingerAlbum) getItem(position * 2);
            holders[0].name.setText(album.getAlbumName());
            holders[0].date.setText(formatDate(album.getSingerName(), album.getPublishTime()));
            // The badge view and the name's drawable both follow songCount == 1. The drawable is
            // cleared in the other case because a recycled row may still carry it.
            holders[0].badge.setVisibility(album.songCount == 1 ? View.VISIBLE : View.GONE);
            if (album.songCount == 1) {
                holders[0].name.setCompoundDrawables(null, null, badgeDrawable, null);
            } else {
                holders[0].name.setCompoundDrawables(null, null, null, null);
            }

            // 显示已售
            if ((album.getCharge() & 2) == 2 && album.getBuyCount() > 0) {
                // The sold count shows only when the charge value has bit 2 set and at least one
                // copy was sold. For example, a buy count of 123456 reads as 已售12.3万张.
                holders[0].soldCount.setVisibility(View.VISIBLE);
                holders[0].soldCount.setText("已售" + formatSoldCount(album.getBuyCount()) + "张");
            } else {
                holders[0].soldCount.setVisibility(View.GONE);
            }

            // Cover URL for the list; it is "" when the album has no image URL.
            String realPicUrl = (album.getImgUrl() == null) ? "" : NetworkUtils.getSizedImageUrl(fragment.getContext(), album.getImgUrl(), 2, false);
            holders[0].cover.setTag(realPicUrl);
            if (!TextUtils.isEmpty(realPicUrl)) {
                if (imageLoader != null) {
                    imageLoader.a(realPicUrl, holders[0].cover, fragment.getResources().getDrawable(R.drawable.kg_active_bills_image));
                }
            } else {
                LogUtil.debug("SingerAlbumAdapter", "imge null:" + album.getAlbumName());
            }

            // The click listener finds the album through this tag, so the tag is refreshed on
            // every bind, which keeps a recycled row from opening its previous album.
            holders[0].container.setTag(album);
            holders[0].container.setOnClickListener(itemClickListener);
            // showDate is private and never reassigned in this class, so dates are always shown.
            holders[0].date.setVisibility(showDate ? View.VISIBLE : View.GONE);

            // The fee icon appears only when the charge marks a paid album and shouldShowFeeIcon
            // is also true.
            if (MusicFeesUtils.isPaidAlbum(album.getCharge()) && MusicFeesUtils.shouldShowFeeIcon()) {
                holders[0].feeIcon.setVisibility(View.VISIBLE);
            } else {
                holders[0].feeIcon.setVisibility(View.GONE);
            }
        }

        if (dispatcher != null && position * 2 + 1 < dispatcher.size()) {
            // Visibility is restored here because a recycled row may have had its right half
            // hidden.
            holders[1].container.setVisibility(View.VISIBLE);

            SingerAlbum album = (SingerAlbum) getItem(position * 2 + 1);
            holders[1].name.setText(album.getAlbumName());
            holders[1].date.setText(formatDate(album.getSingerName(), album.getPublishTime()));
            holders[1].badge.setVisibility(album.songCount == 1 ? View.VISIBLE : View.GONE);
            if (album.songCount == 1) {
                holders[1].name.setCompoundDrawables(null, null, badgeDrawable, null);
            } else {
                holders[1].name.setCompoundDrawables(null, null, null, null);
            }

            // 显示已售
            if ((album.getCharge() & 2) == 2 && album.getBuyCount() > 0) {
                holders[1].soldCount.setVisibility(View.VISIBLE);
                holders[1].soldCount.setText("已售" + formatSoldCount(album.getBuyCount()) + "张");
            } else {
                holders[1].soldCount.setVisibility(View.GONE);
            }
            String realPicUrl = (album.getImgUrl() == null) ? "" : NetworkUtils.getSizedImageUrl(fragment.getContext(), album.getImgUrl(), 2, false);
            holders[1].cover.setTag(realPicUrl);
            if (!TextUtils.isEmpty(realPicUrl)) {
                if (imageLoader != null) {
                    imageLoader.a(realPicUrl, holders[1].cover, fragment.getResources().getDrawable(R.drawable.kg_active_bills_image));
                }
            }

            holders[1].container.setTag(album);
            holders[1].container.setOnClickListener(itemClickListener);
            holders[1].date.setVisibility(showDate ? View.VISIBLE : View.GONE);

            // Here the fee icon depends on isPaidAlbum alone.
            if (MusicFeesUtils.isPaidAlbum(album.getCharge())) {
                holders[1].feeIcon.setVisibility(View.VISIBLE);
            } else {
                holders[1].feeIcon.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE, unlike GONE, still takes up layout space, so the row keeps its two-column
            // shape when the album count is odd.
            holders[1].container.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @SuppressLint("SimpleDateFormat")
    private String formatDate(String singer, String timeString) {
        // Empty or null input returns "" without any parsing.
        if (TextUtils.isEmpty(timeString)) {
            return "";
        }

        // 先转化为Date对象，再转化为指定格式的日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        try {
            // The input is parsed with the full date-time pattern and reformatted to keep only
            // year, month and day. Any parse failure returns "".
            return new SimpleDateFormat("yyyy-MM-dd").format(format.parse(timeString));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private boolean showDate = true;

    class AlbumViewHolder {
        View container;
        KGImageView cover;
        TextView name;
        TextView date;
        ImageView badge;
        ImageView feeIcon;
        TextView soldCount;

        AlbumViewHolder() {
            System.out.println(Hack.class);
        }
    }

    /**
     * A single listener instance is shared by every album container, and it finds the album
     * through the clicked view's tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        {
            System.out.println(Hack.class);
        }

        @Override
        public void onClick(View v) {
            // The checks run in order: network availability, then online mode, then the trace
            // event. The first check that fails returns before anything is opened.
            if (!NetworkUtils.isNetworkAvailable(fragment.getApplicationContext())) {
                fragment.showToast(2131427525);
                return;
            }

            if (!EnvManager.isOnline()) {
                NetworkUtils.showOfflineTip(fragment.getApplicationContext());
                return;
            }

            BackgroundServiceUtil.trace(new EasyTraceTasks(
                    fragment.getContext(), EasyTraceIds.CLICK_SINGER_ALBUM
            ));

            SingerAlbum album = (SingerAlbum) v.getTag();
            // Both the album tag and the singer info set by setSingerInfo are required to open the
            // detail page.
            if (album == null || singerInfo == null) {
                return;
            }

            Bundle args = new Bundle();
            // The album id and singer id are cast to int for the bundle, so a value above
            // Integer.MAX_VALUE would wrap around.
            args.putInt("albumid", (int) album.getAlbumId());
            args.putString("time", album.getPublishTime());
            args.putString("singer", album.getSingerName());
            args.putString("description", album.getIntro());
            // The detail page gets the cover URL sized with arguments 1 and true, not the 2 and
            // false used for the list cover.
            args.putString("imageurl", NetworkUtils.getSizedImageUrl(fragment.getContext(), album.getImgUrl(), 1,
                    true));

            String mTitle = album.getAlbumName();

            args.putString("mTitle", mTitle);
            args.putString("mTitleClass", album.getAlbumName());
            args.putInt("singerid", (int) singerInfo.singerId);
            args.putInt("album_charge", album.getCharge());
            args.putInt("album_count", album.getBuyCount());

            fragment.startFragment(AlbumDetailFragment.class, args);
        }
    };


    /**
     * The number of albums, as opposed to getCount, which gives the number of rows.
     */
    public int getRealCount() {
        return (dispatcher != null && dispatcher.size() > 0) ? dispatcher.size() : 0;
    }

    @Override
    public int getCount() {
        // Rows equal half the album count, rounded up: 5 albums give 5/2 + 5%2 = 3 rows, and 4
        // albums give 2.
        return (dispatcher != null && dispatcher.size() > 0) ? dispatcher.size() / 2 + dispatcher.size() % 2 : 0;
    }

    public void recycle() {
        LogUtil.debug("Album", "recycle");
        if (imageLoader != null) {
            imageLoader.c();
            imageLoader.f();
        }
    }

    public void pauseImages() {
        if (imageLoader != null) {
            imageLoader.d();
        }
    }

    public void resumeImages() {
        if (imageLoader != null) {
            imageLoader.e();
        }
    }

    public void setSingerInfo(SingerInfo singerInfo) {
        this.singerInfo = singerInfo;
    }

    public com.zaltatro.common.volley.toolbox.ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Counts below 10000 are shown unchanged. Larger counts become units of 10000 with one
     * truncated decimal, and the decimal is dropped when it is zero: 123456 gives 12.3万, and 10050
     * gives 1万.
     */
    private String formatSoldCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        StringBuilder builder = new StringBuilder();
        String str = String.valueOf(count);
        builder.append(str.substring(0, str.length() - 4));
        // The digit at length minus 4 is the thousands digit, which is the first decimal of count
        // divided by 10000.
        if (Integer.parseInt(String.valueOf(str.charAt(str.length() - 4))) > 0) {
            builder.append(".").append(
                    String.valueOf(str.charAt(str.length() - 4)));
        }
        builder.append("万");
        return builder.toString();
    }
}
