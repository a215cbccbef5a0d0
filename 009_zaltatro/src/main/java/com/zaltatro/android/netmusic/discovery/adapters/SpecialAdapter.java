/*
 * Binds SpecialData.SpecialItem entries to list rows built from the discovery_special_item layout,
 * filling a cover image, a title and a count, and forwards taps on two buttons in each row to an
 * ItemActionListener. A SpecialHolder caches each row's child views and is kept on the row under
 * the R.id.special_holder tag key, so recycled rows skip the view lookups. Each button carries its
 * row position as its plain tag, and the two shared click listeners read that tag back and resolve
 * the item through getItem before calling the listener.
 */
package com.zaltatro.android.netmusic.discovery.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.discovery.SpecialData;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.framework.netmusic.requestor.NetContentRequestor;

public class SpecialAdapter extends BaseListAdapter<SpecialData.SpecialItem> implements NetContentRequestor.ContentCallback {
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Receives row button taps; both click listeners call it without a null check, so it must be
	 * non-null once rows are bound.
	 */
	private ItemActionListener listener;
	
	public interface ItemActionListener {
		public void onItemAction(View view, SpecialData.SpecialItem item);
		public void onItemClick(SpecialData.SpecialItem item);
	}
	
	public SpecialAdapter(Context context, ItemActionListener listener, ImageLoader imageLoader) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
		this.imageLoader = imageLoader;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpecialHolder holder = null;
		if (convertView != null) {
			// The holder sits under a keyed tag, so a recycled view whose tag holds something else
			// is inflated anew instead of cast.
			Object tagObject = convertView.getTag(R.id.special_holder);
			if (tagObject instanceof SpecialHolder) {
				holder = (SpecialHolder) tagObject;
			}
		}
		if (holder == null) {
			convertView = inflater.inflate(R.layout.discovery_special_item, null);
			holder = new SpecialHolder(convertView);
		}
		
		SpecialData.SpecialItem item = (SpecialData.SpecialItem) getItem(position);
		if (item != null) {
			// Stays null when the item has no image URL, so the view gets a null URL and the
			// default cover set just before it.
			String imgUrl = null;
			if (!TextUtils.isEmpty(item.imageUrl)) {
				imgUrl = NetworkUtils.formatImageUrl(context, item.imageUrl, 1, false);
			}
			
			if (this.imageLoader != null) {
				holder.image.setDefaultImageResId(R.drawable.common_default_cover);
				holder.image.setImageUrl(imgUrl, this.imageLoader);
			}
			
			// An empty title clears the recycled row's previous text.
			if (!TextUtils.isEmpty(item.title)) {
				holder.title.setText(item.title);
			} else {
				holder.title.setText("");
			}
			
			// Concatenating with an empty string turns the count into text; if count is an int,
			// passing it straight to setText would look it up as a string resource id.
			holder.count.setText("" + item.count);
			
			// Rewritten on every bind because recycled rows move between positions;
			// actionClickListener reads this tag back.
			holder.actionButton.setTag(position);
			holder.actionButton.setOnClickListener(this.actionClickListener);
			
			holder.moreButton.setTag(position);
			holder.moreButton.setOnClickListener(this.itemClickListener);
		}
		
		return convertView;
	}

	/**
	 * One instance serves every row; the row comes only from the Integer tag, and a tag of another
	 * type or a position with no item is ignored.
	 */
	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag instanceof Integer) {
				int position = (Integer) tag;
				SpecialData.SpecialItem item = (SpecialData.SpecialItem) getItem(position);
				if (item != null) {
					listener.onItemAction(v, item);
				}
			}
		}
	};
	
	/**
	 * Same lookup as actionClickListener, but only the item is passed to onItemClick, not the
	 * clicked view.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag instanceof Integer) {
				int position = (Integer) tag;
				SpecialData.SpecialItem item = (SpecialData.SpecialItem) getItem(position);
				if (item != null) {
					listener.onItemClick(item);
				}
			}
		}
	};
	
    private class SpecialHolder {
    	public NetworkImageView image;
    	public ImageButton actionButton;
    	public TextView title;
    	public TextView count;
    	public View moreButton;
    	
    	public SpecialHolder(View parentView) {
    		this.image = (NetworkImageView) parentView.findViewById(R.id.special_item_image);
    		this.actionButton = (ImageButton) parentView.findViewById(R.id.special_item_action);
    		this.title = (TextView) parentView.findViewById(R.id.special_item_title);
    		this.count = (TextView) parentView.findViewById(R.id.special_item_count);
    		this.moreButton = parentView.findViewById(R.id.special_item_more);
    		
    		parentView.setTag(R.id.special_holder, this);
    	}
    }

	@Override
	public void onSongsLoaded(KGSong[] songs) {
		
	}

	@Override
	public void onFmSongsLoaded(KGSong[] songs, int fmId, int fmType) {
		
	}
}
