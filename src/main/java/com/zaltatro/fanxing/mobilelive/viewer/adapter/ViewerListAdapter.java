/*
 * Feeds a RecyclerView of viewer avatars from a caller-supplied list of MobileViewerEntity, kept
 * by reference, so the caller must notify the adapter after changing the list. One click handler
 * per holder, set in onCreateViewHolder, reports the tapped view and its position to the
 * ItemClickListener given through setListener. Binding loads a rounded avatar and shows the admin
 * and crown icons only when their flag is 1.
 */
package com.zaltatro.fanxing.mobilelive.viewer.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.fanxing.mobilelive.viewer.state.ItemClickListener;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlBuilder;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import java.util.List;

public class ViewerListAdapter extends RecyclerView.Adapter<ViewerListAdapter.ViewerViewHolder> {
	private List<MobileViewerEntity> viewers;
	private Activity activity;
	private ItemClickListener listener;

	public ViewerListAdapter(Activity activity, List<MobileViewerEntity> viewers) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.activity = activity;
		this.viewers = viewers;
	}

	@Override
	public ViewerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.fx_mobile_live_room_viewer_list_item, viewGroup, false);

		final ViewerViewHolder viewerHolder = new ViewerViewHolder(view);
		// The position is read at tap time and passed on without a check. The listener must test
		// it against the list, because getPosition can be negative for a row being removed.
		view.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// Taps made before setListener, or after it receives null, are ignored.
				if (listener != null) {
					listener.onItemClick(v, viewerHolder.getPosition());
				}
			}
		});
		return viewerHolder;
	}

	@Override
	public void onBindViewHolder(ViewerViewHolder holder, int position) {
		MobileViewerEntity viewer = viewers.get(position);
		// A null entry leaves the holder showing what it last displayed.
		if (viewer != null) {
			holder.avatar.setDefaultImageResId(R.drawable.icon_user_image_default);
			ImageLoader imageLoader = ImageLoadController.getImageLoader();
			holder.avatar.setImageRound(true);
			// The avatar is requested at 34dp; the logo passes through ImageUrlUtil.getImageUrl
			// and then ImageUrlBuilder.getUrlOrDefault before loading.
			holder.avatar.setImageSize(DensityUtil.dpToPx(activity, 34));
			holder.avatar.setImageUrl(ImageUrlBuilder.getUrlOrDefault(ImageUrlUtil.getImageUrl(viewer.userLogo), ""), imageLoader);
			// Only the value 1 shows the admin icon and any other value hides it; visibility is
			// set in both branches because holders are recycled.
			if (viewer.isAdmin == 1) {
				holder.adminIcon.setVisibility(View.VISIBLE);
			} else {
				holder.adminIcon.setVisibility(View.GONE);

			}
			// The crown follows the same rule: imperial equal to 1 shows it and any other value
			// hides it.
			if(viewer.imperial == 1){
				holder.crownIcon.setVisibility(View.VISIBLE);
			}else{
				holder.crownIcon.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so no rows are bound.
		return viewers != null ? viewers.size() : 0;
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public static class ViewerViewHolder extends RecyclerView.ViewHolder {
		public NetworkImageView avatar;
		public ImageView adminIcon;
		public ImageView crownIcon;

		public ViewerViewHolder(View view) {
			super(view);
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}

			this.avatar = (NetworkImageView) view.findViewById(R.id.fx_id_mobile_live_room_viewer_list_item_user);
			this.adminIcon = (ImageView) view.findViewById(R.id.admin_label);
			this.crownIcon = (ImageView) view.findViewById(R.id.fx_img_crown);
		}
	}
}
