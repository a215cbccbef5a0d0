/*
 * Binds one recommendation card on the discovery page. The generic bean is first turned into an
 * ItemInfo through the overridable convertToItemBean hook, and the result fills the cover, the
 * title, and either a reformatted time or a plain subtitle. Click listeners pass the item's data
 * and source to the shared listener. Inflation, view lookup, icon loading, text setting and the
 * listener and source fields all come from the base holder. bindData3 always ends with the base
 * bindData, so both binding paths run for every non-null bean.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.netmusic.bills.selectedtopics.SelectedTopicEntity;
import com.zaltatro.android.netmusic.discovery.adapter2.ItemInfo;
import com.zaltatro.android.netmusic.discovery.adapter2.DiscoveryRecAdapter;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 发现页的推荐holder
 */
public class DiscoveryRecHolder<Bean> extends BaseItemHolder<Bean> {

	public View cardView;

	public NetworkImageView cover;

	public ImageView playIcon;

	public TextView titleView;
	public TextView subtitleView;
	public TextView timeView;

	/**
	 * Defaults to true and should be set before bindData3, because it controls both the play
	 * icon's visibility and whether that icon gets a click listener.
	 */
	private boolean showPlayIcon = true;

	public DiscoveryRecHolder(String source, LayoutInflater inflater,
			DiscoveryRecAdapter.DiscoveryRecListener discoveryRecListener) {
		super(source, discoveryRecListener);
		// Must run before the findItemView calls below, which look up views inside the inflated
		// layout.
		inflateItemView(inflater, R.layout.discovery_rec_item);
		cardView = findItemView(R.id.discovery_item_card_view);
		cover = (NetworkImageView) findItemView(R.id.common_kg_item_card_cover);
		playIcon = (ImageView) findItemView(R.id.common_kg_item_card_play);
		titleView = (TextView) findItemView(R.id.common_kg_item_card_title);
		subtitleView = (TextView) findItemView(R.id.common_kg_item_card_subtitle);
		timeView = (TextView) findItemView(R.id.common_kg_item_card_time);

	}

	public void setShowPlayIcon(boolean isShowPlayIcon) {
		showPlayIcon = isShowPlayIcon;
	}

	public void bindData3(Context context, ImageLoader imageLoader,
			final Bean bean) {
		// A null bean skips everything, including the base bindData call at the end.
		if (bean != null) {
			
			
            // The default hook returns null, which leaves the card's views untouched while the
            // base bindData below still runs.
            final ItemInfo itemBean = convertToItemBean(bean);
			if (itemBean != null) {
				loadIcon(context, imageLoader, cover, itemBean.iconUrl);
				playIcon.setVisibility(showPlayIcon ? View.VISIBLE : View.GONE);
				setTextOrHide(titleView, itemBean.title);
				// Topic entries show their subtitle as a short date in the time view. Every other
				// type shows the subtitle as is, and the unused view of the pair is hidden.
				if(itemBean.data instanceof SelectedTopicEntity){
					setTextOrHide(timeView,formatTime(itemBean.subtitle));
					// Visibility is set after setTextOrHide, so the time view shows whatever that
					// call did. On a rebound holder, this also swaps the pair back from the other
					// branch.
					timeView.setVisibility(View.VISIBLE);
					subtitleView.setVisibility(View.GONE);
				}else{
					setTextOrHide(subtitleView, itemBean.subtitle);
					timeView.setVisibility(View.GONE);
					subtitleView.setVisibility(View.VISIBLE);
				}
				// The play icon reports onMoreClick rather than onItemClick. With the icon hidden,
				// no listener is attached on this bind.
				if (showPlayIcon) {
					cardView.findViewById(R.id.common_kg_item_card_play)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (recListener != null) {
										recListener.onMoreClick(source, v, itemBean.data);
									}
								}
							});
				}
				// Each listener captures this bind's itemBean, so binding again replaces them with
				// the new item's data.
				itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (recListener != null) {
							recListener.onItemClick(source, v, itemBean.data);
						}
					}
				});
				// These two views exist only in some layouts. When present, their taps call
				// performClick on the item view, so they act like a tap on the whole card.
				if(findItemView(R.id.discovery_item_title_layout)!=null){
					findItemView(R.id.discovery_item_title_layout)
							.setOnClickListener(new OnClickListener() {
						
								@Override
								public void onClick(View v) {
									if(itemView!=null){
										itemView.performClick();
									}
								}
							});
				}
				if(findItemView(R.id.discovery_item_bottom_line)!=null){
					findItemView(R.id.discovery_item_bottom_line)
					.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(itemView!=null){
								itemView.performClick();
							}
						}
					});
				}
			}
			// Runs even when convertToItemBean returned null.
			bindData(context, imageLoader, bean);

		}
	}

    /**
     * Parses a "yyyy-MM-dd hh:mm:ss" string and reprints it as month-day. Single-digit months lose
     * their leading zero while days keep two digits. New formatters are built on every call.
     */
    private String formatTime(String time) {
    	 SimpleDateFormat dateParse = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    	 SimpleDateFormat dateFormat = new SimpleDateFormat("M-dd");
    	 try {
			// On a ParseException, the original string is returned unchanged.
			time = dateFormat.format(dateParse.parse(time));
		} catch (ParseException e) {
		}
    	return time;
	}

	// 子类重写实现
	protected ItemInfo convertToItemBean(Bean bean) {
		// Subclasses override this to map their bean to an ItemInfo. Returning null disables the
		// card filling in bindData3.
		return null;
	}

}
