/*
 * Binds mixed search results, one SearchItemInfo per row, in a layout with a cover, title,
 * subtitle, type icon and tag text. The item's numeric type picks the cache directory for the
 * cover file and which of those views are shown. Type 1 or 2 shows a subtitle with counts, types 3
 * to 5 show a type icon instead, and type 5 also shows the tag text and a combined title. After
 * the switch the cover is fetched through an AsyncImageLoader. A bitmap that is already available
 * is set at once; one that arrives later is applied only to the view still tagged with its URL.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.netmusic.searchresult.SearchItemInfo;

public class SearchResultAdapter extends BaseListAdapter<SearchItemInfo>{

	private Context context;
	private AsyncImageLoader imageLoader;
	
	
	public SearchResultAdapter(Context context){
		this.context = context;
		this.imageLoader = new AsyncImageLoader(context);
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// For a recycled row this fresh holder is dropped in favour of the one stored in the row's
		// tag.
		SearchResultHolder holder = new SearchResultHolder();
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.search_result_item, null);
			holder.cover = (KGImageView) convertView.findViewById(R.id.zhuji_all_search_result_cover);
			holder.cover.setDefaultImageResource(R.drawable.default_cover_any_corners);
			holder.title = (TextView) convertView.findViewById(R.id.zhuji_all_search_result_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.zhuji_all_search_result_subtitle);
			holder.icon = (ImageView) convertView.findViewById(R.id.zhuji_all_search_result_icon);
			holder.tag = (TextView) convertView.findViewById(R.id.zhuji_all_search_result_tag);
			convertView.setTag(holder);
		}else{
			holder = (SearchResultHolder) convertView.getTag();
		}
		
		SearchItemInfo item = getItem(position);
		
		String url = item.getImageUrl();
		
		// An empty URL is left as it is; the cover then falls back to the default image below.
		if(!TextUtils.isEmpty(url)){
			url = NetworkUtils.resolveImageUrl(context, url, 3, false);
		}
		
		// The URL tag is what the load callback searches for, so a late bitmap reaches only a row
		// that still shows this item.
		holder.cover.setTag(url);
		
		String toFile = StringUtils.urlToFileName(url);
		String file = "";
		// Reset on every bind because rows are recycled; only the type 5 branch makes it visible
		// again.
		holder.tag.setVisibility(View.GONE);
		holder.title.setText(item.getName());
		
		switch (item.getType()) {
			case 1:
			case 2:
				file = CommonConstants.SINGER_IMAGE_DIR + toFile;
				// With exactly one result, the subtitle shows song, album and MV counts; with
				// more, only the song count.
				if(getCount()==1){
					holder.subtitle.setText(context.getString(R.string.all_search_result_item_singer_subtitle,item.getSongCount(), item.getAlbumCount(), item.getMvCount()));
				}else{
					holder.subtitle.setText(context.getString(R.string.all_search_result_item_singer_subtitle1, item.getSongCount()));
				}
				holder.subtitle.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.GONE);
			break;
			case 3:
				file = CommonConstants.SONG_IMAGE_DIR + toFile;
				holder.cover.setImageResource(R.drawable.zhuji_rank_default_icon_0);
				holder.subtitle.setVisibility(View.GONE);
				holder.cover.setDefaultImageResource(R.drawable.default_cover_any_corners);
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.drawable.zhuji_song_item_icon);
			break;
			case 4:
				file = CommonConstants.ALBUM_IMAGE_DIR + toFile;
				holder.cover.setImageResource(R.drawable.zhuji_rank_default_icon_0);
				holder.subtitle.setVisibility(View.GONE);
				holder.cover.setDefaultImageResource(R.drawable.default_cover_any_corners);
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.drawable.zhuji_album_item_icon);
			break;
			case 5:
				file = CommonConstants.MV_IMAGE_DIR + toFile;
				holder.cover.setImageResource(R.drawable.zhuji_rank_default_icon_0);
				holder.subtitle.setVisibility(View.GONE);
				holder.cover.setDefaultImageResource(R.drawable.default_cover_any_corners);
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.drawable.zhuji_mv_item_icon);
				holder.tag.setVisibility(View.VISIBLE);
				// The tag shows only the text before the first space of the publish time.
				String[] timeParts = item.getPublishTime().split(" ");
				if(timeParts!=null){
					holder.tag.setText(timeParts[0]);
				}
				// For this type the title set above is replaced by album name and singer name
				// joined with a hyphen.
				holder.title.setText(item.getAlbumName() + "-" + item.getSingerName());
			break;
			// With no matching type, file stays empty and no type icon is shown.
			default:
				holder.cover.setImageResource(R.drawable.zhuji_rank_default_icon_0);
				holder.subtitle.setVisibility(View.GONE);
				holder.cover.setDefaultImageResource(R.drawable.default_cover_any_corners);
				holder.icon.setVisibility(View.GONE);
			break;
		}
		
		if(!TextUtils.isEmpty(url)){
			// Returns a bitmap at once when one is already available and otherwise null, with the
			// listener called later once the image has loaded.
			Bitmap bmp = imageLoader.loadBitmap(url, file, 
					new AsyncImageLoader.ImageLoadListener(){
						@Override
						public void imageLoaded(Bitmap bmp, String url) {
							if(bmp!=null && !TextUtils.isEmpty(url)){
								// Searches the parent list for the view tagged with this URL
								// instead of using the holder, because the holder's row may have
								// been recycled for another item by now.
								ImageView view = (ImageView) parent.findViewWithTag(url);
								if(view!=null){
									view.setImageBitmap(bmp);
								}
							}
						}
					});
			if(bmp!=null){
				holder.cover.setImageBitmap(bmp);
			}else{
				// Shows the default cover until the listener delivers the bitmap.
				holder.cover.setImageResource(R.drawable.default_cover_any_corners);
			}
		}else{
			holder.cover.setImageResource(R.drawable.default_cover_any_corners);
		}
		
		return convertView;
	}

	
	private class SearchResultHolder{
		private KGImageView cover;
		private TextView title,subtitle;
		private ImageView icon;
		private TextView tag;
	}
}
