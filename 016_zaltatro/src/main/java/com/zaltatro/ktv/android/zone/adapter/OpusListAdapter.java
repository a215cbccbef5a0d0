/*
 * Backs a list of a user's works, one row each. The adapter keeps its own ArrayList: setOpusList
 * replaces it, addOpusList appends, removeOpus drops one entry, and each change calls
 * notifyDataSetChanged. getView fills recycled rows through ViewHolder with the avatar from
 * headUrl, the song, summary, time, counts and auth icons. Row and summary clicks report the
 * position to OpusItemClickListener; the delete icon, shown only when zoneType is HOST, hands the
 * entity to OpusDeleteListener.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.common.util.FlagUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.entity.OpusEntity;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品列表的适配器(可看出有数据的list)
 */
public class OpusListAdapter extends SafeBaseAdapter {
	private List<OpusEntity> opusList ;
	private Context context ;
	private OpusDeleteListener deleteListener ;
	private OpusItemClickListener itemClickListener ;
	private ImageLoader imageLoader ;
	/**
	 * Defaults to HOST, so delete buttons show until setZoneType says otherwise.
	 */
	public ZoneFragment.Role zoneType = ZoneFragment.Role.HOST;
	/**
	 * Shared by every row: all avatars load this one URL.
	 */
	private String headUrl="";
	
	public OpusListAdapter(Context context,
			OpusDeleteListener opusDeleteListener,OpusItemClickListener itemClickListener,ImageLoader mImageLoader) {
		super();
		this.context = context;
		this.deleteListener = opusDeleteListener ;
		this.itemClickListener = itemClickListener ;
		imageLoader = mImageLoader;
	}
	
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	/**
	 * 设置数据,直接替换原来的数据
	 */
	public void setOpusList(List<OpusEntity> opusList){
		// Copies the given list, so later changes to the caller's list do not reach the adapter;
		// null or empty input gives an empty list.
		if (ListUtils.isEmpty(opusList)) {
			this.opusList = new ArrayList<OpusEntity>() ;
		}else {
			this.opusList = new ArrayList<OpusEntity>(opusList) ;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 添加数据,将新加入的数据加在原来数据后面,之后执行notifyDataSetChanged进行刷新
	 */
	public void addOpusList(List<OpusEntity> opusList){
		if (this.opusList == null) {
			this.opusList = new ArrayList<OpusEntity>() ; 
		}
		// A null argument throws NullPointerException from the ArrayList copy constructor.
		this.opusList.addAll(new ArrayList<OpusEntity>(opusList));
		notifyDataSetChanged() ;
	}

	/**
	 * 移除作品,并执行刷新列表操作
	 */
	public synchronized void removeOpus(OpusEntity opusEntity){
		if (!ListUtils.isEmpty(opusList)) {
			// Matching uses equals; only the first equal entry is removed, and nothing is
			// refreshed when there is no match.
			if (opusList.contains(opusEntity)) {
				opusList.remove(opusEntity) ;
				notifyDataSetChanged() ;
			}
		}
	}
	
	@Override
	public int getCount() {
		// Null and empty lists both count as zero rows.
		return ListUtils.isEmpty(opusList) ? 0 : opusList.size();
	}

	/**
	 * 根据position取出单个作品对象
	 */
	public OpusEntity getOpus(int position){
		OpusEntity opusEntity = null ;
		int size = opusList.size() ;
		// Positions at or beyond the size return null; a negative position, or a call before any
		// list is set while opusList is still null, throws.
		if (size > 0 && position < size) {
			opusEntity = opusList.get(position) ;
		}
		return opusEntity ;
	}

	@Override
	public Object getItem(int position) {
		return getOpus(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A recycled view without a holder tag is treated as new and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.ktv_zone_opus_item, null) ;
			holder.avatar = (NetworkImageView) convertView.findViewById(R.id.zone_head_img);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.ktv_zone_opus_item_nickname_text) ;
			holder.titleText = (TextView) convertView.findViewById(R.id.zone_opus_item_song_title_text);
			holder.summaryText = (TextView) convertView.findViewById(R.id.zone_opus_item_summary_content_text);
			holder.uploadTimeText = (TextView) convertView.findViewById(R.id.zone_opus_item_upload_time_text);
			holder.listenedCountText = (TextView) convertView.findViewById(R.id.zone_opus_item_listened_count_text);
			holder.praiseCountText = (TextView) convertView.findViewById(R.id.zone_opus_item_praise_count_text);
			holder.reviewCountText = (TextView) convertView.findViewById(R.id.zone_opus_item_review_count_text);
			holder.giftCountText = (TextView) convertView.findViewById(R.id.zone_opus_item_gift_count_text);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.zone_opus_item_delete_img);
			holder.layout = convertView.findViewById(R.id.zone_opus_item_layout);
			holder.avatar.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
			holder.avatar.setErrorImageResId(R.drawable.ktv_circular_head_size_96);
			
			holder.authFxIcon = convertView.findViewById(R.id.ktv_auth_icon_fx) ;
			holder.authStarIcon = convertView.findViewById(R.id.ktv_auth_icon_star) ;
			convertView.setTag(holder) ;
			
		}else {
			holder = (ViewHolder) convertView.getTag() ;
		}
		// Captured as final so the click listeners below report the position this row was bound
		// for.
		final int currentPosition = position ;
		final OpusEntity opusEntity = getOpus(position) ;
		
		holder.avatar.setImageRound(true);
		holder.avatar.setImageUrl(ImageUrlUtils.getImageUrl(headUrl), imageLoader);
		
		holder.nicknameText.setText(opusEntity.nickname);
		holder.titleText.setText(opusEntity.songName);
		
		SpannableString emotionString = EmoticonHelper.buildEmoticonText(context, holder.summaryText, opusEntity.description);
		// If setting the emoticon span fails, the row falls back to the plain text of the same
		// string.
		try {
			holder.summaryText.setText(emotionString);
		} catch (Exception e) {
			e.printStackTrace();
			holder.summaryText.setText(emotionString.toString());
		}
		
		holder.uploadTimeText.setText(TimeUtils.formatTime(opusEntity.uploadTime));
		holder.listenedCountText.setText(String.valueOf(opusEntity.listenCount));
		holder.praiseCountText.setText(String.valueOf(opusEntity.praiseCount));
		holder.reviewCountText.setText(String.valueOf(opusEntity.commentCount));
		holder.giftCountText.setText(String.valueOf(opusEntity.giftCount));
		
		//点击作品条目
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(currentPosition) ;
				}
			}
		});

		//点击作品简介
		holder.summaryText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(currentPosition);
				}
			}
		});
		// Visibility is set in both branches because the row view may be recycled from a row bound
		// under another zone type.
		if (zoneType == ZoneFragment.Role.HOST) {
			holder.deleteButton.setVisibility(View.VISIBLE) ;
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (deleteListener != null) {
						deleteListener.onOpusDelete(opusEntity) ;
					}
				}
			});
		} else {
			holder.deleteButton.setVisibility(View.GONE) ;
		}
		
		// Star auth wins over fx auth; every branch sets both icons since a recycled row may still
		// show the other one.
		if (FlagUtil.isStarred(opusEntity.starAuth)) {
			holder.authStarIcon.setVisibility(View.VISIBLE) ;
			holder.authFxIcon.setVisibility(View.GONE) ;
		}else if(FlagUtil.isFxEnabled(opusEntity.fxAuth, opusEntity.fxAuthExtra)){
			holder.authFxIcon.setVisibility(View.VISIBLE) ;
			holder.authStarIcon.setVisibility(View.GONE) ;
		}else {
			holder.authStarIcon.setVisibility(View.GONE) ;
			holder.authFxIcon.setVisibility(View.GONE) ;
		}
		
		return convertView;
	}

	/**
	 * Holds a row's child views and is stored as the row's tag, so findViewById runs only when a
	 * row is inflated.
	 */
	class ViewHolder{
		NetworkImageView avatar ;
		TextView nicknameText ;
		TextView titleText ;
		TextView summaryText ;
		TextView uploadTimeText ;
		TextView listenedCountText ;
		TextView praiseCountText ;
		TextView reviewCountText ;
		TextView giftCountText ;
		ImageView deleteButton ;
		
		View layout ;
		
		View authFxIcon ;
		View authStarIcon ;
	}
	
	public interface OpusDeleteListener{
		public void onOpusDelete(OpusEntity opusEntity) ;
	}
	
	public interface OpusItemClickListener{
		public void onItemClick(int position) ;
	}

	public void setZoneType(ZoneFragment.Role zoneType) {
		this.zoneType = zoneType;
		// Refreshes so rows already shown pick up the new delete-button visibility.
		notifyDataSetChanged();
	}
}
