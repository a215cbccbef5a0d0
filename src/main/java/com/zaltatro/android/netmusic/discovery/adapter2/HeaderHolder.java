/*
 * Builds and binds the header of a discovery-page group. The constructor inflates the layout and
 * caches its views. It also records the bottom divider's initial visibility and the more area's
 * initial left margin, so that bindHeader can restore them. It tags the root view with the holder
 * so a caller can recover it from the view. bindHeader switches between two styles: a network icon
 * with a smaller title, or a skin-tinted local drawable with a larger title. The click listener
 * fixed at construction decides whether the action button shows.
 */
package com.zaltatro.android.netmusic.discovery.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.android.netmusic.discovery.viewholder.HeaderData;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.util.DensityUtil;

/**
 * 
 * 发现页 Header View holder
 *
 */
public class HeaderHolder {

	private View rootView;
	public NetworkImageView coverImage;
	public TextView titleText;
	public Button actionButton;
	private View topDivider;
	private View bottomDivider;
	private View moreArea;
	/**
	 * These two defaults are read once from the inflated layout and written back in the
	 * local-drawable style, undoing the changes made by the network-icon style.
	 */
	private int bottomDividerDefaultVisibility;
	private int moreAreaDefaultLeftMargin;
	private View.OnClickListener clickListener;
	
	public HeaderHolder(LayoutInflater inflater, View.OnClickListener onClickListener) {
		rootView = inflater.inflate(R.layout.discovery_rec_group_header2, null);
		coverImage = (NetworkImageView) rootView.findViewById(R.id.discovery_rec_header_img);
		titleText = (TextView) rootView.findViewById(R.id.discovery_rec_header_title);
		actionButton = (Button) rootView.findViewById(R.id.discovery_rec_header_action_button);
		topDivider = rootView.findViewById(R.id.discovery_divider_line1);
		bottomDivider = rootView.findViewById(R.id.discovery_rec_header_bottom_line);
		moreArea = rootView.findViewById(R.id.discovery_rec_header_more_area);
		bottomDividerDefaultVisibility = bottomDivider.getVisibility();
		LinearLayout.LayoutParams moreParams = (LinearLayout.LayoutParams) moreArea.getLayoutParams();
		// If the more area has no layout params, the stored default margin is 0.
		moreAreaDefaultLeftMargin = moreParams != null ? moreParams.leftMargin : 0;
		rootView.setTag(this);
		clickListener = onClickListener;
	}
	
	public View getView(){
		return rootView;
	}
	
	public void bindHeader(ImageLoader mImageLoader, HeaderData headerData) {
		if(headerData!=null){
			
			titleText.setText(headerData.title);
			
			titleText.setClickable(true);
	        titleText.setFocusable(true);
	        titleText.setFocusableInTouchMode(true);
			
			if (headerData.hideDividerUp) {
				topDivider.setVisibility(View.GONE);
			} else {
				topDivider.setVisibility(View.VISIBLE);
			}
			
			// hideDividerDown hides the whole more area, not the bottom divider line.
			if (headerData.hideDividerDown) {
				moreArea.setVisibility(View.GONE);
			} else {
				moreArea.setVisibility(View.VISIBLE);
			}
			
			// Network style: an OutOfMemoryError while loading the image is swallowed, and the
			// view keeps its previous image. The action button hidden here is shown again below
			// whenever clickListener is non-null.
			if (headerData.isNetIcon) {
				try {
					coverImage.setImageUrl(headerData.iconUrl, mImageLoader);
				} catch (OutOfMemoryError ignored) {
				}
				coverImage.setColorFilter(SkinManager.getSkinColor());
				actionButton.setVisibility(View.GONE);
				bottomDivider.setVisibility(View.GONE);
		        
				Context mContext = KGCommonApplication.getAppContext();
		        
		        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) moreArea.getLayoutParams();
		        if (params != null) {
		        	// The left margin becomes 8dp converted to pixels. This holds until a
		        	// local-drawable bind restores the recorded default.
		        	params.leftMargin = DensityUtil.dip2px(mContext, 8);
		        	moreArea.setLayoutParams(params);
				}
		        
				titleText.setTextSize(16);				
			} else {
				// Restores what the network style changed, because the same holder may have been
				// bound in network style before.
				bottomDivider.setVisibility(bottomDividerDefaultVisibility);
				LinearLayout.LayoutParams defaultParams = (LinearLayout.LayoutParams) moreArea.getLayoutParams();
				if (defaultParams != null) {
					defaultParams.leftMargin = moreAreaDefaultLeftMargin;
					moreArea.setLayoutParams(defaultParams);
				}
				// drawableId 0 removes the left drawable. Each drawable that remains is tinted
				// with the skin color using SRC_ATOP.
				titleText.setCompoundDrawablesWithIntrinsicBounds(headerData.drawableId, 0, 0, 0);
				Drawable[] compoundDrawables = titleText
						.getCompoundDrawables();
				if (compoundDrawables != null) {
					for (Drawable thisDrawable : compoundDrawables) {
						if (thisDrawable != null) {
							thisDrawable.setColorFilter(SkinManager
									.getSkinColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
						}
					}
				}
				titleText.setTextSize(18);
			}
			if (clickListener != null) {
				actionButton.setOnClickListener(clickListener);
				actionButton.setVisibility(View.VISIBLE);
			} else {
				actionButton.setVisibility(View.GONE);
			}
			
		} else {
			// A null header is only logged, and every view keeps its previous binding.
			LogUtil.d("BLUE","in DiscoveryRecAdapter getHeaderView got null header item");
		}
	}
	
}
