/*
 * Draws a recommended-item card with a cover, a play icon, a title, and either a play count or a
 * date, and routes taps to the shared DiscoveryRecListener. The constructor inflates the layout
 * and looks up the views once. bindData turns the bean into a DiscoveryRecItemBean through
 * toItemBean, fills the views, and sets listeners again on every bind. Subclasses supply
 * toItemBean; the version here returns null, in which case only onBindData runs.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.netmusic.bills.selectedtopics.SelectedTopicEntity;
import com.zaltatro.android.netmusic.discovery.recommend.adapter.DiscoveryRecContract;
import com.zaltatro.android.netmusic.discovery.recommend.adapter.DiscoveryRecItemBean;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DiscoveryRecItemView<Bean> extends BaseDiscoveryItemView<Bean> {
	public View itemView;
	public NetworkImageView coverImage;
	public ImageView playIcon;
	public TextView titleText;
	public TextView playCountText;
	public TextView dateText;
	/**
	 * Read only inside bindData, so setShowPlayIcon has to be called before binding to take
	 * effect.
	 */
	private boolean showPlayIcon = true;

	public DiscoveryRecItemView(String tag, LayoutInflater layoutInflater, DiscoveryRecContract.DiscoveryRecListener discoveryRecListener) {
		super(tag, discoveryRecListener);
		inflateLayout(layoutInflater, R.layout.radio_related_item_layout);
		itemView = (View)findView(R.id.radio_related_item_layout);
		coverImage = (NetworkImageView)findView(R.id.radio_related_cover);
		playIcon = (ImageView)findView(R.id.radio_related_playicon);
		titleText = (TextView)findView(R.id.radio_related_title);
		playCountText = (TextView)findView(R.id.radio_related_playtimes);
		dateText = (TextView)findView(R.id.radio_related_date);
	}

	public void setShowPlayIcon(boolean isShowPlayIcon) {
		this.showPlayIcon = isShowPlayIcon;
	}

	/**
	 * A null bean does nothing, not even onBindData. For any non-null bean onBindData runs after
	 * the built-in fields, even when toItemBean gives null.
	 */
	public void bindData(Context context, ImageLoader imageLoader, Bean bean) {
		if (bean != null) {
			final DiscoveryRecItemBean itemBean = toItemBean(bean);
			if (itemBean != null) {
				loadImage(context, imageLoader, coverImage, itemBean.imageUrl);
				playIcon.setVisibility(showPlayIcon ? View.VISIBLE : View.GONE);
				setText(titleText,itemBean.title);
				// Selected topics show a formatted date instead of the play count
				if (itemBean.data instanceof SelectedTopicEntity) {
					String date = formatDate(itemBean.subtitle);
					setText(dateText, date);
					dateText.setVisibility(View.VISIBLE);
					playCountText.setVisibility(View.GONE);
				} else {
					setText(playCountText,itemBean.subtitle);
					dateText.setVisibility(View.GONE);
					playCountText.setVisibility(View.VISIBLE);
				}

				// When the icon is hidden no listener is set, and a listener left from an earlier
				// bind stays on the view.
				if (showPlayIcon) {
					itemView.findViewById(R.id.radio_related_playicon).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onPlayClick(source, v, itemBean.data);
							}
						}
					});
				}

				rootView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemClick(source, v, itemBean.data);
						}
					}
				});

				// Each separator that exists in the layout passes its taps on to rootView, so
				// tapping it acts like tapping the item.
				if (findView(R.id.radio_related_right_seperator) != null) {
					findView(R.id.radio_related_right_seperator).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (rootView != null) {
								rootView.performClick();
							}
						}
					});
				}

				if (findView(R.id.radio_related_left_seperator) != null) {
					findView(R.id.radio_related_left_seperator).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (rootView != null) {
								rootView.performClick();
							}
						}
					});
				}
			}
			onBindData(context, imageLoader, bean);
		}
	}

	/**
	 * Turns text in year-month-day hour:minute:second form into the month without padding, a dash
	 * and the two-digit day. Text that fails to parse is returned unchanged. Both formatters are
	 * created on every call.
	 */
	private String formatDate(String origin) {
		SimpleDateFormat dateParse = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		SimpleDateFormat dateFormat = new SimpleDateFormat("M-dd");
		try {
			return dateFormat.format(dateParse.parse(origin));
		} catch (ParseException e) {
		}
		return origin;
	}

	/**
	 * Returning null means this class draws no fields by itself; subclasses override this to map
	 * their bean.
	 */
	protected DiscoveryRecItemBean toItemBean(Bean bean) {
		return null;
	}
}
