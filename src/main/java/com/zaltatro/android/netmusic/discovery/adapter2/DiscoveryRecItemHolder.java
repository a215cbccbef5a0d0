/*
 * Builds one discovery-page list row and binds a bean to it. The constructor inflates the row
 * layout and caches its child views. bindData2 asks toItemBean for a display model, fills the
 * cover, title and subtitle, and resets the optional views. It then turns extras on according to
 * the model's data type and wires both click targets to recListener. It ends by delegating to the
 * base bindData. The base toItemBean returns null, so a subclass must override it or only bindData
 * runs.
 */
package com.zaltatro.android.netmusic.discovery.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.widget.KGHeightAdaptiveNetworkImageView;
import com.zaltatro.android.netmusic.discovery.DetailEntity;
import com.zaltatro.android.netmusic.discovery.adapter.BaseItemHolder;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 发现页,热门,推荐 歌手 更多ViewHolder
 *
 */
public class DiscoveryRecItemHolder<Bean> extends BaseItemHolder<Bean> {

	public KGHeightAdaptiveNetworkImageView coverView;
	public ImageButton moreButton;
	public TextView titleView;
	public TextView subtitleView;
	public TextView timeView;
	public TextView countView;
	public ImageView arrowView;
	public View clickArea;
	
	public DiscoveryRecItemHolder(String source, LayoutInflater inflater, DiscoveryRecAdapter.DiscoveryRecListener mDiscoveryRecListener) {
		super(source, mDiscoveryRecListener);
		inflateItemView(inflater, R.layout.discovery_rec_item2);
		coverView = (KGHeightAdaptiveNetworkImageView) findItemView(R.id.discovery_rec_item_cover);
		moreButton = (ImageButton) findItemView(R.id.discovery_rec_item_more_btn);
		titleView = (TextView) findItemView(R.id.discovery_rec_item_title);
		subtitleView = (TextView) findItemView(R.id.discovery_rec_item_subtitle);
		timeView = (TextView) findItemView(R.id.discovery_rec_item_time);
		countView = (TextView) findItemView(R.id.discovery_rec_item_count);
		arrowView = (ImageView) findItemView(R.id.discovery_rec_item_arrow);
		clickArea = findItemView(R.id.discovery_rec_item_clickarea);
	}
	
	
	/**
	 * The optional views are reset before the type checks, so the extras shown for one bean do not
	 * carry over when these same views are bound to another bean. bindData runs whether or not
	 * toItemBean produced a model.
	 */
	public void bindData2(Context mContext, ImageLoader mImageLoader, final Bean bean) {
		final ItemInfo itemBean = toItemBean(bean);
		if(itemBean!=null){
				loadIcon(mContext, mImageLoader, coverView, itemBean.iconUrl);
				setTextOrHide(titleView, itemBean.title);
				setTextOrHide(subtitleView, itemBean.subtitle);
				
				countView.setVisibility(View.GONE);
				timeView.setVisibility(View.GONE);
				arrowView.setVisibility(View.GONE);
				moreButton.setVisibility(View.VISIBLE);
				
				// Only the time model shows the date, the count model shows a count, and the song
				// and album models show just the arrow.
				if (itemBean.data instanceof DetailEntity.NewTimeModel) {
					setTextOrHide(timeView, formatDate(itemBean.dateTime));
					timeView.setVisibility(View.VISIBLE);
					arrowView.setVisibility(View.VISIBLE);
				} else if (itemBean.data instanceof DetailEntity.NewCountModel) {
					countView.setText(formatCount(itemBean.count));
					countView.setVisibility(View.VISIBLE);
					arrowView.setVisibility(View.VISIBLE);
				} else if (itemBean.data instanceof DetailEntity.NewSongModel) {
					arrowView.setVisibility(View.VISIBLE);
				} else if (itemBean.data instanceof DetailEntity.NewMoreModel) {
					// Only the more-model path hides moreButton; every bind shows it again above.
					moreButton.setVisibility(View.INVISIBLE);
				} else if (itemBean.data instanceof DetailEntity.NewAlbumModel) {
					arrowView.setVisibility(View.VISIBLE);
				}
				// The listeners capture this bind's itemBean.data, and each bind replaces them, so
				// a click always reports the bean bound last.
				moreButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (recListener != null) {
							recListener.onMoreClick(source, v, itemBean.data);
						}
					}
				});
				clickArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (recListener != null) {
							recListener.onItemClick(source, v, itemBean.data);
						}
					}
				});
			
		}
		bindData(mContext, mImageLoader, bean);
	}

	/**需要被覆写*/
	protected ItemInfo toItemBean(Bean bean) {
		return null;
	}
	
	/**
	 * Counts from 0 to 9999 are shown as they are, for example 9999 gives "9999". Anything else is
	 * divided by 10000 and shown with one decimal and 万, for example 12345 gives "1.2万". Negative
	 * counts also take the 万 branch.
	 */
	private String formatCount(int count) {
		String countStr;
		if (count < 10000 && count >= 0) {
			countStr = String.valueOf(count);
		} else {
			countStr = String.format("%.1f万", (double) count / 10000);
		}
		return countStr;
	}

	/**
	 * Converts "yyyy/MM/dd" to month-day with no leading zero on the month, for example
	 * "2016/03/07" gives "3-07". A string that fails to parse is returned unchanged.
	 */
	private String formatDate(String time) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat outputFormat = new SimpleDateFormat("M-dd");
		try {
			Date date = inputFormat.parse(time);
			return outputFormat.format(date);
		} catch (ParseException e) {
			return time;
		}
	}

}
