/*
 * Binds a list of followed users' MV entries to recycled list rows and sends taps on those rows to
 * other screens. getView inflates or reuses a row through MvFollowViewHolder. bindView fills that
 * row from the entity and decides whether the group header and the "more" link appear. A per-row
 * click listener opens the user's MV list, the player, a live room or a profile, and reports each
 * tap through UmsReporter. The adapter keeps the caller's list object; setEntities redraws the
 * list, while setData only swaps the reference.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.pro.imp.mv.FxMvFollowMvEntity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.userinfo.FxUserInfoActivity;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.ArrayList;

public class MvFollowAdapter extends BaseAdapter {
	
	ArrayList<FxMvFollowMvEntity> entities;
	Context context;
	public MvFollowAdapter(ArrayList<FxMvFollowMvEntity> entities,Context context){
		this.entities=entities;
		this.context=context;
	}

	/**
	 * Replaces the list without notifying observers, so the ListView shows it only after a later
	 * notifyDataSetChanged; setEntities does both.
	 */
	public void setData(ArrayList<FxMvFollowMvEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// The list is not null-checked here, so callers must pass a list, even if it is empty.
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MvFollowViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.fx_mv_follow_item, null);
			holder=new MvFollowViewHolder();
			holder.mvImage=(NetworkImageView)convertView.findViewById(R.id.fx_mv_image);
			holder.headImage=(NetworkImageView)convertView.findViewById(R.id.head);
			holder.userNameText=(TextView)convertView.findViewById(R.id.user_name);
			holder.livingIcon=(ImageViewCompat)convertView.findViewById(R.id.isliving_IV);
			holder.commentCountText=(TextView)convertView.findViewById(R.id.fx_mv_commentcount_text);
			holder.directorText=(TextView)convertView.findViewById(R.id.fx_mv_director_text);
			holder.durationText=(TextView)convertView.findViewById(R.id.fx_mv_duration_text);
			holder.nameText=(TextView)convertView.findViewById(R.id.fx_mv_name_text);
			holder.playCountText=(TextView)convertView.findViewById(R.id.fx_mv_playcount_text);
			holder.timeText=(TextView)convertView.findViewById(R.id.fx_mv_time_TV);
			holder.followLayout=convertView.findViewById(R.id.fx_mv_follow_layout);
			holder.followMoreText=convertView.findViewById(R.id.fx_mv_follow_more_TV);
			holder.followNumText=(TextView)convertView.findViewById(R.id.fx_mv_follow_num_TV);
			holder.topLayout=convertView.findViewById(R.id.fx_mv_follow_top_layout);
			holder.line0Text=(TextView)convertView.findViewById(R.id.line0);
			convertView.setTag(holder);
		}else{
			holder=(MvFollowViewHolder)convertView.getTag();
		}
		// Header and "more" link are hidden before binding so a recycled row never keeps them from
		// its previous item; bindView shows them again only for the right group positions.
		holder.topLayout.setVisibility(View.GONE);
		holder.followMoreText.setVisibility(View.GONE);
		final FxMvFollowMvEntity entity=entities.get(position);
		bindView(position,holder,entity);
		// A new listener is built on each getView call so that it captures this row's entity; one
		// listener shared across recycled rows would open the wrong item.
		View.OnClickListener listener=new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if(id==R.id.fx_mv_follow_more_TV||id==R.id.fx_mv_follow_num_TV){
					String nickName2 = entity.nickName;
					// Nicknames longer than five characters are cut for the title of the MV list
					// screen, e.g. "abcdefgh" becomes "abcde..."; a null or empty name falls back
					// to a fixed title.
					if(nickName2!=null&&nickName2.length()>5){
						nickName2 = nickName2.substring(0,5)+"...";
					}
					
					final String title = TextUtils.isEmpty(nickName2)?"作品":nickName2;
					Bundle bundle = new Bundle();
					bundle.putInt("userId", (int) entity.userId);
					bundle.putString("title", title);
					Intent intent = new Intent();
					intent.putExtra("EXTRA_CLASS", MvBaseListFragment.class.getName());
					intent.setClass(context, MyMvActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
					// The two entries to the same screen report different events so they can be
					// told apart.
					if(id==R.id.fx_mv_follow_more_TV){
						UmsReporter.report(context, "fx_click_coolmv_concernlist_more");
					}else{
						UmsReporter.report(context, "fx_click_coolmv_concernlist_number");
					}
					
				}else if(id==R.id.fx_mv_follow_layout){
					Intent intent=new Intent();
					intent.putExtra("mv_id", entity.getMvId());
					intent.setClass(context, FxMvPlayActivity.class);
					context.startActivity(intent);
					UmsReporter.report(context, "fx_click_coolmv_concernlist_mvpage");
				}else if(id==R.id.fx_mv_follow_top_layout||id==R.id.head||
						id==R.id.user_name||id==R.id.isliving_IV){
					// Status 1 is the same value bindView uses to show the live icon, so it enters
					// the room. Any other status opens a profile: the own-user screen when the
					// entity is the signed-in user, otherwise another user's info screen.
					if(entity.getStatus()==1){
						new EnterProxyBuilder(context, entity.getRoomId(), Source.KAN_CLASS).setKugouId(entity.getUserId()).setLiveStatus(entity.getStatus()).build().enter();
						UmsReporter.report(context, "fx_click_coolmv_concernlist_liveroom");
					}else{
						if(entity.userId==GlobalUser.getFanxingId()){
							Bundle bundle = new Bundle();
							bundle.putBoolean("EXTRA_FROM_ACTIVITY", false);
							bundle.putLong("cur_user_id", GlobalUser.getFanxingId());
							bundle.putBoolean("hasMsg", false);
							Intent toFxMyInfo = new Intent(context, FxUserInfoActivity.class);
							toFxMyInfo.putExtras(bundle);
							context.startActivity(toFxMyInfo);
						}else{
							Intent toFxMyInfo = new Intent(context, InformationMyInfoActivity.class);
							toFxMyInfo.putExtra("flag_has_menu", false);
							toFxMyInfo.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
							toFxMyInfo.putExtra("target_user_id", entity.getUserId());
							context.startActivity(toFxMyInfo);
						}
						
					}
					// Reported for every header tap, including the live-room branch, which has
					// already reported its own event.
					UmsReporter.report(context, "fx_click_coolmv_concernlist_portrait");
				}
			}
			
		};
		// All seven clickable views share one listener, which tells them apart by view id.
		holder.followMoreText.setOnClickListener(listener);
		holder.followNumText.setOnClickListener(listener);
		holder.followLayout.setOnClickListener(listener);
		holder.headImage.setOnClickListener(listener);
		holder.userNameText.setOnClickListener(listener);
		holder.livingIcon.setOnClickListener(listener);
		holder.topLayout.setOnClickListener(listener);
		return convertView;
	}
	
	private void bindView(int position,MvFollowViewHolder holder,FxMvFollowMvEntity entity){
		// Any exception while binding is printed and swallowed, which can leave the row partly
		// filled instead of crashing the list.
		try {
			ImageLoader imageLoader = ImageLoadController.getImageLoader();
			holder.headImage.setImageRound(true);
			holder.headImage.setImageUrl(ImageUrlUtil.formatUrl(entity.getUserLogo()),imageLoader);
			holder.userNameText.setText(TextUtils.isEmpty(entity.getNickName())?"":entity.getNickName());
			if(entity.getStatus()==1){
				holder.livingIcon.setVisibility(View.VISIBLE);
			}else{
				holder.livingIcon.setVisibility(View.GONE);
			}
			holder.topLayout.setVisibility(View.GONE);
			holder.followMoreText.setVisibility(View.GONE);
			holder.line0Text.setVisibility(View.GONE);
			holder.followNumText.setText("MV作品："+NumberUtils.formatCount(entity.getMvTotal()));
			holder.mvImage.setDefaultImageResId(R.drawable.fx_livehall_item_default_bg);
			holder.mvImage.setImageUrl(ImageUrlUtil.formatUrl(entity.getCoverUrl()),imageLoader);
			holder.directorText.setText(TextUtils.isEmpty(entity.getDirectorName())?"导演："
					:"导演："+entity.getDirectorName());
			holder.nameText.setText(TextUtils.isEmpty(entity.getTitle())?"":entity.getTitle());
			holder.commentCountText.setText("评论："+NumberUtils.formatCount(entity.getCommentCnt()));
			holder.playCountText.setText(NumberUtils.formatCount(entity.getPlayCnt()));
			holder.durationText.setText(formatDuration(entity.getDuration()));
			// addTime is handed to DateUtils as a Unix-time string and shown as month-day.
			holder.timeText.setText(DateUtils.formatUnixTime(String.valueOf(entity.getAddTime()), "MM-dd"));
			// the header row and the "more" entry are shown depending on the item's place in its group
			if(entity.mvS==3){
				if(entity.mvNum==0){
					holder.line0Text.setVisibility(View.VISIBLE);
					holder.topLayout.setVisibility(View.VISIBLE);
				}else if(entity.mvNum==1){
					
				}else if(entity.mvNum==2){
					holder.followMoreText.setVisibility(View.VISIBLE);
					
				}
			}else if(entity.mvS<3){
				if(entity.mvNum==0){
					holder.line0Text.setVisibility(View.VISIBLE);
					holder.topLayout.setVisibility(View.VISIBLE);
				}
			}
			
			// The first row never shows the top divider, even when it opens a group.
			if(position==0){
				holder.line0Text.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Formats seconds as minutes:seconds, zero-padding each part below 10. For example, 125 gives
	 * 02:05 and 754 gives 12:34. Minutes are not capped, so 3725 gives 62:05.
	 */
	public String formatDuration(int duration) {
		int m = duration / 60;
		int s = duration % 60;
		String last = m + ":" + s;
		if (m < 10) {
			last = "0" + m + ":" + s;
			if (s<10){
				last = "0" + m + ":" + "0" + s;
			}
		} else {
			if (s<10){
				last = m + ":" + "0" + s;
			}
		}
		return last;
	}
	
	/**
	 * Holds the row's child views so a recycled row skips findViewById; it is stored as the
	 * convertView tag.
	 */
	static class MvFollowViewHolder {
		NetworkImageView headImage, mvImage;
		TextView userNameText, followNumText, commentCountText, directorText,
				playCountText, durationText, nameText, timeText,line0Text;
		ImageViewCompat livingIcon;
		View topLayout, followLayout, followMoreText;
	}
	
	/**
	 * Swaps in the caller's list object and triggers a redraw.
	 */
	public void setEntities(ArrayList<FxMvFollowMvEntity> entities){
		this.entities=entities;
		notifyDataSetChanged();
	}

}
