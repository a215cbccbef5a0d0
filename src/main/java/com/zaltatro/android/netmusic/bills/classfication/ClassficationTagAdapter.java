/*
 * Adapts a list of CategoryItem entries to grid rows that show a cover, a name and a more button.
 * The more button asks a SongRequestor, built with the owning fragment and this adapter as its
 * callback, for a category's songs by id, and onGetSongDataComplete plays the songs that come
 * back. The owner calls releaseImages and releaseOperations to clear the image loader and
 * unregister the requestor's receiver.
 */
package com.zaltatro.android.netmusic.bills.classfication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.classfication.entity.CategoryItem;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.util.ArrayList;

/**
 * Classfication GridView adapter
 */
public class ClassficationTagAdapter extends BaseListAdapter<CategoryItem> implements SongRequestor.SongDataCallback {

    private DelegateFragment fragment;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private String imageCacheDir = CommonConstants.IMAGE_CACHE_DIR;
    private SongRequestor operationHandler;
    private String source;

    public ClassficationTagAdapter(DelegateFragment fragment, ArrayList<CategoryItem> classTag, String pagePath) {
        super(classTag);
        this.fragment = fragment;
        this.context = fragment.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context, imageCacheDir);
        // The adapter passes itself as the SongDataCallback, so song results for any row arrive in
        // onGetSongDataComplete.
        operationHandler = new SongRequestor(fragment, this, pagePath);
        this.source = pagePath;
    }

    @Override
    public int getCount() {
        // Counts the backing list directly, so that list must not be null.
        return getDatas().size();
    }

    static class ViewHolder {
        KGImageView cover;
        TextView title;
        ImageView icon;
        ImageButton moreButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Each row is inflated once and then reused, with the ViewHolder in its tag so views are
        // not looked up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kg_super_list_view_item_layout, null);
            holder = new ViewHolder();
            holder.cover = (KGImageView) convertView.findViewById(R.id.kg_album_cover);
            holder.icon = (ImageView) convertView.findViewById(R.id.kg_update_icon);
            holder.title = (TextView) convertView.findViewById(R.id.kg_album_name);
            holder.moreButton = (ImageButton) convertView.findViewById(R.id.kg_grid_item_more_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CategoryItem classtag = getItem(position);

        if (classtag != null) {

            String imageurl = classtag.getImageUrl();
            // The URL is sized by getSizedImageUrl using the arguments as they stand, and the
            // cover is tagged with that same sized URL before loadImage runs with the fallback
            // drawable.
            imageurl = NetworkUtils.getSizedImageUrl(context, imageurl, 2, false);
            LogUtil.info("BillsClassficationAdapter", imageurl);
            holder.cover.setTag(imageurl);
            if (imageLoader != null) {
                imageLoader.loadImage(imageurl, holder.cover, context.getResources().getDrawable(R.drawable.kugou_yunpan_listimg_bak));
            }
            holder.title.setText(classtag.getName());
            // A new listener is set on every bind, so a recycled row's button acts for its current
            // position; the item is read again when clicked and played by its id.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryItem classtag = getItem(position);
                    operationHandler.playByDepend(v, classtag.getId(), -1, 6);
                    EasyTraceTasks.traceCategoryPlayAll(classtag.getName(),source);//statistics
                }
            });
        }
        return convertView;
    }

    /**
     * Clears the loader's cache before releasing the loader itself.
     */
    public void releaseImages() {
        imageLoader.clearCache();
        imageLoader.release();
    }

    @Override
    public void onGetSongDataComplete(KGSong[] kgSons) {
        // Null or empty results are ignored; otherwise every song is played, starting at the
        // position getPlayPosition picks for that count, with the fragment's page path.
        if (kgSons != null && kgSons.length > 0) {
            PlaybackServiceUtil.playAll(context, kgSons, PlaybackServiceUtil.getPlayPosition(kgSons.length), -3L, fragment.getPagePath());
        }
    }

    @Override
    public void onGetRadioSongDataComplete(KGSong[] kgSons, int fmId, int fmType) {

    }

    public void releaseOperations() {
        operationHandler.unregisterMetaReceiver();
    }


    public ImageLoader getImageLoader() {
        return imageLoader;
    }

}
