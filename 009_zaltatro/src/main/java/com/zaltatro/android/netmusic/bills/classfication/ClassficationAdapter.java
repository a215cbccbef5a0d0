/*
 * Binds a list of BillTag entries to rows that show an image, a title and a listen button. Tapping
 * the listen button asks NetContentRequestor for that tag's songs. The requestor calls back into
 * onSongsLoaded, which hands the songs to MusicServiceHelper to play. Row images come from
 * GridImageLoader, which either returns a bitmap right away or returns null, in which case a
 * placeholder is shown. The owner should call releaseImages and stopRequests when it tears down.
 */
package com.zaltatro.android.netmusic.bills.classfication;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.GridImageLoader;
import com.zaltatro.android.netmusic.bills.classfication.entity.BillTag;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.requestor.NetContentRequestor;
import com.zaltatro.framework.service.helper.MusicServiceHelper;
import com.zaltatro.framework.statistics.trace.event.ListClickEvent;

import java.util.ArrayList;

public class ClassficationAdapter extends BaseListAdapter<BillTag> implements
        NetContentRequestor.ContentCallback {
    private LayoutInflater inflater;
    private GridImageLoader imageLoader;
    private Context context;
    /**
     * Built with this adapter as its callback, so songs it fetches come back through onSongsLoaded
     * and onChannelSongsLoaded.
     */
    private NetContentRequestor actionHelper;
    private DelegateFragment fragment;
    private String source;

    static class ViewHolder {
        KGImageView avatar;
        ImageView avatarBorder;
        TextView title;
        ImageButton listenButton;
    }

    public ClassficationAdapter(DelegateFragment fragment,
            ArrayList<BillTag> classTag,String source) {
        super(classTag);
        this.fragment = fragment;
        context = fragment.getContext();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new GridImageLoader(context, 100);
        actionHelper = new NetContentRequestor(fragment, this,source);
        this.source = source;
    }

    @Override
    public int getCount() {
        return getDataList().size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder cache;
        // The holder is built once per inflated row and stored as the view's tag, so a recycled
        // row skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.netmusic_category_list_item,
                    null);
            cache = new ViewHolder();
            cache.avatar = (KGImageView) convertView.findViewById(R.id.avatar);
            cache.avatarBorder = (ImageView) convertView.findViewById(R.id.avatar_border);
            cache.title = (TextView) convertView.findViewById(R.id.item_title);
            cache.listenButton = (ImageButton) convertView.findViewById(R.id.audition);
            convertView.setTag(cache);
        } else {
            cache = (ViewHolder) convertView.getTag();
        }

        BillTag classtag = (BillTag) getItem(position);
        if (classtag != null) {
            String imageurl = classtag.getImageUrl();
            // The sized URL is computed before the save path, so the cache file name is taken from
            // the sized URL rather than the raw one.
            imageurl = NetworkUtils.getSizedImageUrl(context,imageurl,2,false);
            LogUtil.info("BillsClassficationAdapter",imageurl);
            String savePath = CommonConstants.CATEGORY_IMAGE_DIR
                    + StringUtils.getImageFileName(imageurl);
            // The image view is tagged with the same URL string that is passed to loadImage for
            // this row.
            cache.avatar.setTag(imageurl);
            Bitmap bitmap = imageLoader.loadImage(position, imageurl,
                    savePath, cache.avatar);

            // A null bitmap means nothing is ready yet, so the default album image fills the slot
            // and a recycled row does not keep showing an older picture.
            if (bitmap == null) {
                cache.avatar.setImageResource(R.drawable.kg_default_album_image);
            } else {
                cache.avatar.setImageBitmap(bitmap);
            }
        cache.title.setText(classtag.getTagName());
        // A fresh listener is set on each bind, so a recycled row's button always acts for the
        // position it is currently showing.
        cache.listenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at click time through the captured position rather than
                // through the outer variable.
                BillTag classtag = (BillTag) getItem(position);
                actionHelper.requestDependSongs(v, classtag.getTagId(),
                           -1, 6);
                ListClickEvent.reportTagListen(classtag.getTagName(), source);
            }
        });
        }
        return convertView;
    }

    public void releaseImages() {
        imageLoader.clear();
    }

    @Override
    public void onSongsLoaded(KGSong[] kgSons) {
        // A null or empty result plays nothing; otherwise playback starts from the first song.
        if (kgSons != null && kgSons.length > 0) {
            MusicServiceHelper.playSongs(context, kgSons, 0, -3L);
        }
    }

	/**
	 * Channel results are not used by this adapter, so this callback does nothing.
	 */
	@Override
	public void onChannelSongsLoaded(KGSong[] kgSons, int fmId, int fmType) {
		
	}

    /**
     * Unregisters the requestor's receiver, so the owner should call this when it stops using the
     * adapter.
     */
    public void stopRequests() {
        actionHelper.unregisterMetaChangedReceiver();
    }

    public GridImageLoader getImageLoader() {
        return imageLoader;
    }
}
