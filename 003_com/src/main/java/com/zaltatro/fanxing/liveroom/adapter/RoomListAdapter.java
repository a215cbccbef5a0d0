/*
 * Shows a room's user list as either viewers or fans, chosen by the list type passed to the
 * constructor. Each ListEntry is either a group heading or a user row. getView inflates one layout
 * that holds both a title container and a content container and switches which one is visible. It
 * caches the child views in a ViewHolder stored as the row's tag. User rows cast the entry data to
 * ViewerInfo or RoomFansInfo by list type, so the list must hold matching data. Avatars load
 * through an ImageLoader made on first use; the pause, resume and release methods do nothing until
 * it exists.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.activity.BaseLiveRoomListFragment;
import com.zaltatro.fanxing.liveroom.entity.ListEntry;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.imp.room.RoomFansInfo;
import com.zaltatro.fanxing.pro.imp.room.ViewerInfo;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.UserLevelUtils;

import java.util.List;

/**
 * 用户列表 adapter
 * 
 * 
 */
public class RoomListAdapter extends BaseAdapter {

	private Context context;

	private BaseLiveRoomListFragment.ListType listType;

	/**
	 * Held by reference; the caller owns the list and must refresh the adapter after changing it.
	 */
	private List<ListEntry> items;

	/**
	 * Created on the first inflation from the parent's context, then reused.
	 */
	private LayoutInflater inflater;

	/**
	 * Stays null until getImageLoader is first called for a row with a non-empty avatar URL.
	 */
	private ImageLoader imageLoader;

	public RoomListAdapter(Context context, BaseLiveRoomListFragment.ListType listType,
			List<ListEntry> items) {
		this.context = context;
		this.listType = listType;
		this.items = items;
	}

	/**
	 * 粉丝/ 观众 封装类实体类
	 */
	private final class ViewHolder {
		ViewGroup titleContainer;
		TextView titleText;
		ViewGroup contentContainer;
		NetworkImageView logoView;
		ImageView micIcon;
		ImageView masterIcon;
		TextView nicknameText;
		ImageView centerIcon;
		TextView rightText;
		TextView numText;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public ListEntry getEntity(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {

		return getEntity(position);
	}

	@Override
	public long getItemId(int position) {
		// Every entry reports id 0; positions are the only way to tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(parent.getContext());
			}
			convertView = inflater
					.inflate(R.layout.fx_liveroom_list_tab_item, parent, false);
			holder = new ViewHolder();
			holder.titleContainer = (ViewGroup) convertView
					.findViewById(R.id.fx_liveroom_tab_item_title);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.fx_liveroom_tab_item_title_tv);
			holder.contentContainer = (ViewGroup) convertView
					.findViewById(R.id.fx_liveroom_tab_item_content);
			holder.logoView = (NetworkImageView) convertView
					.findViewById(R.id.fx_liveroom_tab_item_logo);
			holder.micIcon = (ImageView)convertView.findViewById(R.id.fx_liveroom_tab_item_icon_left_mic);
			holder.masterIcon = (ImageView)convertView.findViewById(R.id.fx_liveroom_tab_item_icon_left_master);
			holder.centerIcon = (ImageView) convertView
					.findViewById(R.id.fx_liveroom_tab_item_icon_center);
			holder.rightText = (TextView) convertView
					.findViewById(R.id.fx_liveroom_tab_item_text_right);
			holder.nicknameText = (TextView) convertView
					.findViewById(R.id.fx_liveroom_tab_item_nickname);
			holder.numText = (TextView)convertView.findViewById(R.id.fx_liveroom_tab_item_text_num);

			// The else branch below depends on every inflated row carrying its holder as the tag.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListEntry itemEntity = items.get(position);

		// Every row holds both containers, and a recycled view may have been the other kind, so
		// each branch sets both visibilities.
		if (itemEntity.isTitle) {
			// 分组标题
			holder.titleContainer.setVisibility(View.VISIBLE);
			holder.contentContainer.setVisibility(View.GONE);
			holder.titleText.setText(itemEntity.title);
		} else {
			holder.titleContainer.setVisibility(View.GONE);
			holder.contentContainer.setVisibility(View.VISIBLE);
			String uname = "";
			String logo = "";
			// A mismatch between listType and the entry data throws ClassCastException. For a list
			// type with no case here, only the nickname and avatar are set, from empty values.
			switch (listType) {
			case Viewer:
				ViewerInfo vi = (ViewerInfo)itemEntity.data;
				uname = vi.getNickname();
			    logo = vi.getUserlogo();
			    holder.centerIcon.setImageResource(UserLevelUtils.getRichLevelIcon(context, vi.getRichlevel()));
			    // Viewer rows hide the rank and total views, which belong to fan rows.
			    holder.rightText.setVisibility(View.GONE);
			    holder.numText.setVisibility(View.GONE);
			    // Both outcomes set the visibility, so a recycled row never keeps an admin icon
			    // from an earlier viewer.
			    if(vi.getAdmin() == 1){
			    	holder.masterIcon.setVisibility(View.VISIBLE);
			    }else{
			    	holder.masterIcon.setVisibility(View.GONE);
			    }
			    // The mic icon shows only when the star flag is 1 and the viewer is the current
			    // user; getSelfUserId returns -1 when room info is missing.
			    if(vi.getStar() ==1 && vi.getUserid() == getSelfUserId()){
			    	holder.micIcon.setVisibility(View.VISIBLE);
			    }else{
			    	holder.micIcon.setVisibility(View.GONE);
			    }

				break;
			case Fans:
				RoomFansInfo fi = (RoomFansInfo)itemEntity.data;
				uname = fi.getNickName();
			    logo = fi.getUserLogo();
			    holder.centerIcon.setImageResource(UserLevelUtils.getRichLevelIcon(context, fi.getRichLevel()));
			    holder.rightText.setVisibility(View.VISIBLE);
			    holder.numText.setVisibility(View.VISIBLE);
			    // The rank picks both the text colour and the background; for example rank 2 gets
			    // white text on the second circle, and rank 7 gets the shared background.
			    holder.numText.setText(String.valueOf(itemEntity.rank));
			    holder.numText.setTextColor(getTextColor(itemEntity.rank));
			    holder.numText.setBackgroundResource(getBackgroundRes(itemEntity.rank));
			    holder.rightText.setText(" " + fi.getTotal());
				break;

			}
			holder.nicknameText.setText(uname);
			FxLog.debug("BaseLiveRoomListFragment", "image url :" + logo);
			// A null or empty logo shows the default avatar; otherwise the view loads the URL
			// through getImageLoader, which creates the loader if needed.
			if (TextUtils.isEmpty(logo)) {
				holder.logoView
						.setImageResource(R.drawable.fx_icon_user_default_106);
			} else {
				holder.logoView.setImageUrl(logo,
						getImageLoader());
			}
		}
		return convertView;
	}
	
	/**
	 * 贡献榜左边名次的文字颜色
	 */
	private int getTextColor(int num){
		// Ranks 1 to 3 get white text to sit on the coloured circles from getBackgroundRes; every
		// other rank takes the default branch.
		int color = 0;
		switch(num){
		case 1: 
			color = Color.WHITE;
			break;
		case 2:
			color = Color.WHITE;
			break;
		case 3:
			color = Color.WHITE;
			break;
		default:
			color = Color.parseColor("");
			break;
		}
		return color;
	}
	
	/**
	 * 贡献榜左边名次的背景
	 */
	private int getBackgroundRes(int num){
		// Ranks 1, 2 and 3 each have their own circle drawable; every other rank, including 0 or
		// negative, gets the shared one.
		int resId = 0;
		switch(num){
		case 1: 
			resId = R.drawable.fx_liveroom_viewer_num_bg_circle_1;
			break;
		case 2:
			resId = R.drawable.fx_liveroom_viewer_num_bg_circle_2;
			break;
		case 3:
			resId = R.drawable.fx_liveroom_viewer_num_bg_circle_3;
			break;
		default:
			resId = R.drawable.fx_liveroom_viewer_num_bg_other;
			break;
		}
		return resId;
	}
	
	private int getSelfUserId(){
		// Reads the user id from the entered room's info and casts it to int for the comparison in
		// getView; it gives -1 if either object is null.
		return (LiveRoomState.enterRoomInfo != null && LiveRoomState.enterRoomInfo.getMmInfo() != null)?(int)LiveRoomState.enterRoomInfo.getMmInfo().getUserId():-1;
	}

	public ImageLoader getImageLoader() {
		// Made on first use with the context and the given name, then reused for every row.
		if (imageLoader == null) {
			imageLoader = new ImageLoader(context, "fxliveroom");
		}
		return imageLoader;
	}

	public void pauseImageLoading() {
		// A no-op before the loader exists.
		if (imageLoader != null) {
			imageLoader.pause();
		}
	}

	public void resumeImageLoading() {
		if (imageLoader != null) {
			// Along with resuming, it sets the default user avatar as the loader's default image.
			imageLoader.resume();
			imageLoader
					.setDefaultImage(R.drawable.fx_icon_user_default_106);
		}
	}

	/**
	 * cancel current all loading
	 */
	public void releaseImages() {
		if (imageLoader != null) {
			// Cancels pending requests first, then clears the loader.
			imageLoader.cancelAll();
			imageLoader.clear();
		}
	}
	
}
