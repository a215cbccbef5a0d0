/*
 * Shows recommended playlists as list rows. Each row gets a cover loaded through the given
 * ImageLoader, a title, a tip giving the reason for the pick and a shortened play count. Taps on
 * the row or on its more button go to the ItemActionCallback with that row's playlist. Each
 * inflated row keeps its child views in a ViewHolder stored as the view tag, so a recycled row is
 * rebound without new lookups. The tip is written only after layout, because the room it may take
 * comes from the cover container's measured width.
 */
package com.zaltatro.android.netmusic.discovery.recommend;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The adapter's own list. setPlayLists replaces its contents, so later changes to the caller's
	 * list do not reach the rows.
	 */
	private ArrayList<RecommendPlaylist> playLists = new ArrayList<RecommendPlaylist>();
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ItemActionCallback callback;

	public RecommendAdapter(Context context, ImageLoader kgImageLoader,
			ItemActionCallback callBack) {
		this.context = context;
		this.imageLoader = kgImageLoader;
		this.callback = callBack;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The argument must not be null, since addAll would throw. An empty list leaves the adapter
	 * with no rows.
	 */
	public void setPlayLists(ArrayList<RecommendPlaylist> playLists) {
		this.playLists.clear();
		this.playLists.addAll(playLists);
	}

	@Override
	public int getCount() {
		return playLists == null ? 0 : playLists.size();
	}

	@Override
	public Object getItem(int position) {
		return playLists == null ? null : playLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids give no way to tell items apart.
		return 0;
	}

	/**
	 * Builds or reuses a row, then binds the item at that position. If the item is null, the row
	 * is returned as it was and still shows whatever it last held.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/* change to holder style */
		ViewHolder viewHolder = null;
		/* recycle view */
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recommend_playlist_item, null);
			/* layout holder */
			viewHolder = new ViewHolder();
			viewHolder.cover = (NetworkImageView) convertView
					.findViewById(R.id.recommend_playlist_cover);
			viewHolder.moreButton = (ImageButton) convertView
					.findViewById(R.id.recommend_playlist_more_btn);
			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.recommend_playlist_name);
			viewHolder.tipText = (AutoBreakTextView) convertView
					.findViewById(R.id.recommend_playlist_tip_text);
			viewHolder.countText = (TextView) convertView
					.findViewById(R.id.recommend_playlist_play_count);
			// Keeping the holder in the tag lets the else branch below skip findViewById on
			// recycled rows.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reused rows are reset when a field is empty, so title and cover never show an older
		// item.
		final RecommendPlaylist playList = (RecommendPlaylist) getItem(position);
		if (playList != null) {

			/* set cover */
			String hash = playList.imgUrl;
			if (!TextUtils.isEmpty(hash)) {
				// NetworkUtils turns the stored value into a full image address before loading.
				hash = NetworkUtils.getImageUrl(context, hash, 3, false);
				try {
					// The default image is set before the URL, so it shows while the load runs or
					// if the load fails.
					viewHolder.cover.setDefaultImageResId(R.drawable.discovery_rec_adapter_drawable2);
					viewHolder.cover.setImageUrl(hash, imageLoader);
				} catch (OutOfMemoryError e) {
					LogUtil.log(this.getClass().getSimpleName(), "OOM");
				}
			} else {
				viewHolder.cover.setDefaultImageResId(R.drawable.discovery_rec_adapter_drawable2);
				viewHolder.cover.setImageUrl(null, imageLoader);
			}
			String title = playList.title;
			/* set title */
			if (!TextUtils.isEmpty(title)) {
				viewHolder.titleText.setText(title);
			} else {
				viewHolder.titleText.setText("");
			}

			/* set tip */
			String hashName = playList.songName;
			String playlistName = playList.playlistName;
			int type = playList.type;
			String tip = "";
			boolean isHotTop = true;
			// The type picks the reason: 1 a liked song, 4 a collected song, 2 a collected
			// playlist, 3 a downloaded song, and any other value the hot-playlist text. The
			// non-hot tips end with an open title bracket that bindTip closes. If the name is
			// empty, the tip stays empty but still gets the closing suffix.
			if (type == 1) {
				isHotTop = false;
				if (!TextUtils.isEmpty(hashName))
					tip = "根据喜欢的《" + hashName;
			} else if (type == 4) {
				isHotTop = false;
				if (!TextUtils.isEmpty(hashName))
					tip = "根据收藏的《" + hashName;
			} else if (type == 2) {
				isHotTop = false;
				if (!TextUtils.isEmpty(playlistName))
					tip = "根据收藏的歌单《" + playlistName;
			} else if (type == 3) {
				isHotTop = false;
				if (!TextUtils.isEmpty(hashName))
					tip = "根据下载的《" + hashName;
			} else {
				isHotTop = true;
				tip = "根据热门歌单推荐";
			}
			// The cover container is looked up on every bind rather than kept in the holder. Its
			// width sets how much room the tip has.
			RelativeLayout rLayout = (RelativeLayout) convertView
					.findViewById(R.id.recommend_playlist_cover_container);
			bindTip(viewHolder.tipText, tip, isHotTop, rLayout);

			/* set play count */
			int playCount = playList.playCount;
			viewHolder.countText.setText(formatCount(playCount));

			/* set callback for more btn */
			viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null)
						callback.onMoreClick(v, playList);
				}
			});
			/* set callback for item view */
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null)
						callback.onItemClick(playList);
				}
			});
		}
		return convertView;
	}

	/**
	 * Defers the tip text to a global layout pass, because the container width is 0 until it is
	 * laid out. Each pass recomputes the text and sets it.
	 */
	private void bindTip(final AutoBreakTextView textView, final String tip,
			final boolean isHotTop, final RelativeLayout rLayout) {
		ViewTreeObserver vto2 = textView.getViewTreeObserver();
		// The listener removes itself once the container has been laid out with a width.
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				TextPaint paint = textView.getPaint();
				String falx = "》推荐";
				int padding = NetworkUtils.dipToPx(context, 20.0f);

				// The suffix width is estimated as the text size times its character count,
				// treating each character as one em wide.
				float falxWidth = paint.getTextSize() * falx.length();
				// The room is the container width less 20dp on each side, times two. For example,
				// a width of 300px, padding of 40px and a text size of 30px give (300-40-40)*2 =
				// 440. The suffix takes 90, leaving 350px for the tip before it is cut with an
				// ellipsis.
				float textViewWidth = (rLayout.getWidth() - padding - padding) * 2;
				float tipWidth = textViewWidth - falxWidth;

				String tip2 = (String) TextUtils.ellipsize(tip, paint, tipWidth,
						TextUtils.TruncateAt.END);

				// The hot-playlist tip is set whole, with no ellipsis and no suffix.
				if (isHotTop) {
					textView.setMyText(tip);
				} else {
					textView.setMyText(tip2 + falx);
				}
				if (rLayout.getWidth() > 0) {
					textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	/**
	 * Counts of 10000 and up become whole units of ten thousand with a 万 suffix, rounded half up:
	 * 14999 gives 1万, 15000 gives 2万, and 9999 stays 9999. Negative counts take the same branch,
	 * so -3 rounds to 0万.
	 */
	private String formatCount(int count) {
		String countString;
		if (count >= 10000 || count < 0) {
			long div = Math.round((double) count / 10000.0d);
			countString = String.valueOf(div) + "万";
		} else {
			countString = String.valueOf(count);
		}
		return countString;
	}

	/**
	 * Receives taps from rows. The adapter may be given null, in which case taps are ignored.
	 */
	public static interface ItemActionCallback {
		public void onMoreClick(View view, RecommendPlaylist playlist);

		public void onItemClick(RecommendPlaylist playlist);
	}

	/**
	 * The child views of one inflated row, found once and reused each time the row is recycled.
	 */
	private static class ViewHolder {
		public NetworkImageView cover;
		public ImageButton moreButton;
		public TextView titleText;
		public AutoBreakTextView tipText;
		public TextView countText;
	}
}
