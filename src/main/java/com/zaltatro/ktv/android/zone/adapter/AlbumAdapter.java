/*
 * Binds AlbumInfo entries into single-image rows of a photo wall. An entry whose show type is -1
 * becomes a themed add tile that calls the UploadClickListener. Every other entry loads its photo
 * URL through the adapter's own ImageLoader and, when tapped, opens AlbumViewPagerFragment through
 * the host fragment with the album's player id and an index. The host should call release when
 * done, so the loader cancels pending requests and drops its cache.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView.ScaleType;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.activity.AlbumViewPagerFragment;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 图集Adapter
 */
public class AlbumAdapter extends GenericListAdapter<AlbumInfo> {

    /**
     * Receives taps on the add tile; until setItemClickListener stores one it is null, and such a
     * tap is ignored.
     */
    private UploadClickListener uploadClickListener;
    protected KtvBaseFragment fragment;
    /**
     * Created in the constructor under the name ktv_album and used only for photo rows; release
     * cancels and clears it.
     */
    protected ImageLoader imageLoader;

    /**
     * 相册上传点击事件监听器
     */
    public interface UploadClickListener {
        public void onAddClick();
    }

    /**
     * 相本点击事件内部监听器
     */

    public class AlbumClickListener implements OnClickListener {

        /**
         * Album and pager index captured at bind time; position already holds the shifted index,
         * not the adapter position.
         */
        AlbumInfo album;
        int position;

        public AlbumClickListener(AlbumInfo album, int position) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.album = album;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            openAlbumPager(album, position);
        }

    }


    /**
     * 设置相册上传点击事件监听器
     */
    public void setItemClickListener(UploadClickListener onUploadItemClickListener) {
        this.uploadClickListener = onUploadItemClickListener;
    }


    public AlbumAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        imageLoader = new ImageLoader(this.fragment.getActivity(), "ktv_album");
    }

    @Override
    public int[] getViewIds(int groupPosition) {
        // Only the image view is looked up during binding, so it is the single id listed.
        return new int[]{R.id.ktv_album_item};
    }

    @Override
    public View createItemView(LayoutInflater inflater, int itemType) {
        return inflater.inflate(R.layout.ktv_album_item, null);
    }

    @Override
    public void bindItemView(int position, View convertView, ViewHolderCache viewHolderCache) {
        LogUtil.debug("AlbumMainAdapter load item " + position);
        AlbumInfo entity = getItemAt(position);
        // A null item leaves the recycled view showing whatever it displayed last.
        if (entity == null) {
            return;
        }

        bindAlbum(position, viewHolderCache, entity);
    }

    private void bindAlbum(int position, final ViewHolderCache viewHolderCache, final AlbumInfo entity) {
        NetworkImageView imageView = (NetworkImageView)viewHolderCache.findView(R.id.ktv_album_item);
        // The value dip2px returns for 5.0F serves as both corner radii of the rounded rectangle.
        final int photoRound = NetworkUtils.dip2px(context, 5.0F);
        imageView.setImageRoundRect(photoRound, photoRound);
        // Show type -1 marks the add tile; any other value is bound as a photo.
        if (entity.getShowType() == -1) {
            // The background is tinted with the skin's button background colour and the add icon
            // with its button icon colour. Both are read on each bind, so a skin change shows on
            // the next rebind.
            int ntColor = SkinManager.getInstance().getColor(SkinColor.BUTTON_BACKGROUND);
            int stColor = SkinManager.getInstance().getColor(SkinColor.BUTTON_ICON);
            ColorFilter ntCF = SkinManager.getInstance().getColorFilter(ntColor);
            ColorFilter stCF = SkinManager.getInstance().getColorFilter(stColor);

            imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ktv_zone_photo_wall_more_selector));
            Drawable drawableBg = imageView.getBackground();
            drawableBg.setColorFilter(ntCF);
            imageView.setScaleType(ScaleType.CENTER);
            imageView.setDefaultImageResId(R.drawable.ktv_zone_photo_wall_add);
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ktv_zone_photo_wall_add));
            Drawable drawableImage = imageView.getDrawable();
            drawableImage.setColorFilter(stCF);
            imageView.setClickable(true);
            // uploadClickListener is read at click time, so a listener set after binding still
            // receives the tap.
            imageView.setOnClickListener(new OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    if (uploadClickListener != null) {
                        uploadClickListener.onAddClick();
                    }
                }
            });
        } else {
            // A recycled add tile carries a CENTER scale type and tinted drawables; background,
            // scale type, images and listener are all set again here for photo items.
            imageView.setBackgroundDrawable(null);
            imageView.setDefaultImageResId(R.drawable.icon_photo_image_default);
            imageView.setErrorImageResId(R.drawable.icon_photo_image_default);
            imageView.setImageUrl(ImageUrlUtils.getImageUrl(entity.getUrl()), imageLoader);
            imageView.setScaleType(ScaleType.FIT_CENTER);
            imageView.setClickable(true);
            // The pager receives position - 1; for example the row at adapter position 3 opens
            // album_index 2.
            imageView.setOnClickListener(new AlbumClickListener(entity, position - 1));
        }


    }

    private void openAlbumPager(AlbumInfo album, int position) {
        Bundle bundle = new Bundle();
        // Under the keys play_id and album_index, the album's player id and the shifted index go
        // into the arguments that AlbumViewPagerFragment is started with.
        bundle.putInt("play_id", album.getPlayerId());
        bundle.putInt("album_index", position);
        fragment.startFragment(AlbumViewPagerFragment.class, bundle);
    }

    public void release() {
        // Does nothing when there is no loader; otherwise pending loads are cancelled before the
        // cache is cleared.
        if (imageLoader != null) {
            imageLoader.cancelAll();
            imageLoader.clearCache();
        }
    }


}
