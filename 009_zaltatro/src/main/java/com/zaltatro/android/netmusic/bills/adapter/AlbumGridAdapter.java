/*
 * Shows a flat list of AlbumInfo as a grid with two albums per row. getCount halves the data size,
 * rounding up, and getView maps row position to items position*2 (left) and position*2+1 (right).
 * Both cells live in a two-element holder array stored as the row view's tag. Covers come from a
 * GridImageLoader that may return a cached bitmap at once; if it does not, a placeholder is shown.
 * A click checks network and connection permission, posts a trace event, then opens
 * AlbumDetailFragment with the album's fields in a Bundle, but only once setSingerInfo has
 * supplied a non-null singer.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.GridImageLoader;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.bills.entity.AlbumInfo;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

/**
 * 专辑列表适配器
 */
public class AlbumGridAdapter extends BaseListAdapter<AlbumInfo> {

    private LayoutInflater inflater;
    private DelegateFragment fragment;
    private GridImageLoader imageLoader;
    /**
     * Shared by every instance; the file name derived from each cover URL is appended to this
     * directory to form the local cache path.
     */
    private static String imageCachePath = CommonConstants.ALBUM_IMAGE_DIR;

    /**
     * One listener serves every cell; it learns which album was tapped from the view tag set in
     * getView.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Stays null until setSingerInfo is called, and while it is null a click posts its trace event
     * but opens nothing.
     */
    private SingerInfo singerInfo;

    public AlbumGridAdapter(DelegateFragment context) {
        this.fragment = context;
        inflater = LayoutInflater.from(fragment.getContext());
        // The loader is owned by this adapter; recycle releases it and getImageLoader exposes it
        // to callers.
        imageLoader = new GridImageLoader(fragment.getContext(), 35);
        itemClickListener = new View.OnClickListener() {

			@Override
            public void onClick(View v) {
                // The network check runs first, so without a network only the toast appears and no
                // trace event is posted.
                if (!NetworkUtils
                        .isNetworkAvailable(fragment.getApplicationContext())) {
                    fragment.showToast(2131427723);
                    return;
                }
                // The second gate shows a connection dialog instead of a toast and also returns
                // before any event is recorded.
                if (!com.zaltatro.android.app.process.EnvManager.isConnectionAllowed()) {
                	NetworkUtils
                            .showConnectionDialog(fragment.getApplicationContext());
                    return;
                }
                // Posted before the tag and singer checks, so the event is counted even when
                // navigation is then aborted.
                PlaybackQueueHelper.postStatEvent(new TraceTask(fragment
                        .getContext(), EasyTraceEvent.OPEN_SINGER_ALBUM));
                // The tag is the AlbumInfo that getView attached to the left or right item view.
                AlbumInfo album = (AlbumInfo) v.getTag();
                if (album == null || singerInfo == null)
                    return;

                Bundle arg = new Bundle();
                // The long album id is narrowed to int here, so ids beyond the int range would
                // wrap.
                arg.putInt("albumid", (int) album.albumId);
                arg.putString("time", album.publishTime);
                arg.putString("singer", album.singerName);
                arg.putString("description", album.intro);
                arg.putString("imageurl", NetworkUtils.getSizedImageUrl(
                        fragment.getContext(), album.imgUrl, 1, true));
                arg.putString("mTitle", album.albumName);
                arg.putString("mTitleClass", album.albumName);
                // The singer id is narrowed to int in the same way as the album id.
                arg.putInt("singerid", (int) singerInfo.singerId);
                fragment.startFragment(AlbumDetailFragment.class, arg);
            }
        };
    }

    /**
     * 加载View
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Index 0 holds the left cell and index 1 the right cell of one grid row.
        AlbumViewHolder[] holder;
        if (view == null) {
        	// Holders are built only for freshly inflated rows; recycled rows reuse the array
        	// taken from the view's tag.
        	holder = new AlbumViewHolder[]{new AlbumViewHolder(), new AlbumViewHolder()};
            view = inflater.inflate(2130903949, null);
            // left
            holder[0].itemView = view.findViewById(R.id.album_left);
            holder[0].coverView = (KGImageView) holder[0].itemView.findViewById(R.id.cover);
            holder[0].titleView = (TextView) holder[0].itemView.findViewById(R.id.title);
            holder[0].subtitleView = (TextView) holder[0].itemView.findViewById(R.id.subtitle);
            holder[0].coverView.setDefaultImageResource(2130837504);
            holder[0].coverView.setImageResource(2130837504);
            
            // right
            holder[1].itemView = view.findViewById(R.id.album_right);
            holder[1].coverView = (KGImageView) holder[1].itemView.findViewById(R.id.cover);
            holder[1].titleView = (TextView) holder[1].itemView.findViewById(R.id.title);
            holder[1].subtitleView = (TextView) holder[1].itemView.findViewById(R.id.subtitle);
            holder[1].coverView.setDefaultImageResource(2130837504);// 显示默认的图片
            holder[1].coverView.setImageResource(2130837504);
            view.setTag(holder);
        } else {
            holder = (AlbumViewHolder[]) view.getTag();
        }

        // Left index is position*2. For example, with 5 albums, row 2 reads index 4 on the left,
        // and index 5 fails the right-hand check below.
        if (dataList != null
                && position * 2 < dataList.size()) {
            AlbumInfo album = (AlbumInfo) getItem(position * 2);
            holder[0].titleView.setText(album.albumName);
            holder[0].subtitleView.setText(album.singerName);
            // A null image URL becomes the empty string, which sends the cell to the default-image
            // branch instead of the loader.
            String picUrl = "";
            if (album.imgUrl == null)
                picUrl = "";
            else
                picUrl = NetworkUtils.getSizedImageUrl(
                        fragment.getContext(), album.imgUrl, 2, false);
            // Tags the cover with the URL it is meant to show, or with the empty string when there
            // is none.
            holder[0].coverView.setTag(picUrl);
            if (!TextUtils.isEmpty(picUrl)) {
                String picFilename = StringUtils
                        .getImageFileName(picUrl);

                // The local path is the cache directory plus the URL's file name; a non-null
                // result is a bitmap ready to show now.
                Bitmap cachedBitmap = imageLoader.loadBitmap(
                        position, picUrl,
                        imageCachePath + picFilename,
                        holder[0].coverView);

                // With no cached bitmap, the cell shows a placeholder resource until the loader
                // has the image.
                if (cachedBitmap == null) {
                	holder[0].coverView.setImageResource(2130839298);
                } else {
                	holder[0].coverView.setImageBitmap(cachedBitmap);
                    animateImage(holder[0].coverView);
                }
            } else {
                holder[0].coverView.setImageResource(2130837504);
                LogUtil.debug("SingerAlbumAdapter", "imge null:"
                        + album.albumName);
            }
            holder[0].itemView.setTag(album);
            holder[0].itemView.setOnClickListener(itemClickListener);
        }
        // The right cell exists only for an odd index inside the list; otherwise it becomes
        // INVISIBLE, keeping its space so the left cell keeps its width.
        if (dataList != null
                && position * 2 + 1 < dataList.size()) {
            holder[1].itemView.setVisibility(View.VISIBLE);
            AlbumInfo album = (AlbumInfo) getItem(position * 2 + 1);
            holder[1].titleView.setText(album.albumName);
            holder[1].subtitleView.setText(album.singerName);
            String picUrl = "";
            if (album.imgUrl == null)
                picUrl = "";
            else
                picUrl = NetworkUtils.getSizedImageUrl(
                        fragment.getContext(), album.imgUrl, 2, false);
            holder[1].coverView.setTag(picUrl);
            if (!TextUtils.isEmpty(picUrl)) {
                String picFilename = StringUtils
                        .getImageFileName(picUrl);

                Bitmap cachedBitmap = imageLoader.loadBitmap(
                        position, picUrl,
                        imageCachePath + picFilename,
                        holder[1].coverView);

                if (cachedBitmap == null) {
                	holder[1].coverView.setImageResource(2130839298);
                } else {
                	holder[1].coverView.setImageBitmap(cachedBitmap);
                    animateImage(holder[1].coverView);
                }
            } else {
                holder[1].coverView.setImageResource(2130837504);
            }
            holder[1].itemView.setTag(album);
            holder[1].itemView.setOnClickListener(itemClickListener);
        } else {
            holder[1].itemView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public int getCount() {
        // Row count is ceil(n/2): 5 albums give 5/2 + 5%2 = 2 + 1 = 3 rows, and an empty or null
        // list gives 0.
        return dataList != null
                && dataList.size() > 0 ? dataList.size() / 2
                + dataList.size() % 2 : 0;
    }

    /**
     * Releases the image loader's resources; the loader itself is not set to null.
     */
    public void recycle() {
        LogUtil.debug("Album", "recycle");
        if (imageLoader != null)
            imageLoader.recycle();
    }

    /**
     * Returns the number of albums rather than rows, e.g. 5 where getCount returns 3.
     */
    public int getRealCount() {
        return dataList != null
                && dataList.size() > 0 ? dataList.size() : 0;
    }

    /**
     * Views of one grid cell, found once at inflation so later binds skip findViewById.
     */
    class AlbumViewHolder {
        View itemView;
        KGImageView coverView;
        TextView titleView;
        TextView subtitleView;
    }

    public void setSingerInfo(SingerInfo singerInfo) {
        this.singerInfo = singerInfo;
    }

    public GridImageLoader getImageLoader() {
        return imageLoader;
    }

}
