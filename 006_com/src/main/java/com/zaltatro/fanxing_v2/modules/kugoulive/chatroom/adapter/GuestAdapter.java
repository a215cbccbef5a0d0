/*
 * Backs a ListView that mixes three row kinds, chosen by each ListEntity's getItemType: ranked
 * guests (0), concert reviews (1) and section titles (2). getView inflates the layout for a type
 * only when no recycled view is given, keeps the matching holder in the view's tag, and then binds
 * the row's entity. Guest rows show a rank badge or number and forward follow and send-gift clicks
 * to the registered listeners. Items are added and cleared through the mutators below, which leave
 * list refreshes to the caller.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.mobilelive.widget.CircleImage;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.ConcertReviewEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.ListEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.TitleEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ErrorHelper;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

public class GuestAdapter extends BaseAdapter {
	
	private Context context;
	
	private LayoutInflater inflater;
	
	private List<ListEntity> items;
	
	/**
	 * Badge drawables for the first three list positions, indexed by position.
	 */
	private List<Integer> gradeBadges;
	
	public GuestAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<ListEntity>();
		gradeBadges = new ArrayList<Integer>();
		
		gradeBadges.add(R.drawable.fx_kugoulive_grade_1);
		gradeBadges.add(R.drawable.fx_kugoulive_grade_2);
		gradeBadges.add(R.drawable.fx_kugoulive_grade_3);
	}
	
	/**
	 * Listeners may be null or set later; each click handler reads them only when the click
	 * happens.
	 */
	private OnSendGiftListener sendGiftListener;
	
	private OnLikeClickListener likeListener;
	
	public void setSendGiftListener(OnSendGiftListener listenter) {
		this.sendGiftListener = listenter;
	}
	
	public void setLikeListener(OnLikeClickListener listenter) {
		this.likeListener = listenter;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		
		// A view is inflated only when none is recycled. ListView hands back a convertView of the
		// same view type, so its tag already holds the matching holder class.
		if(convertView == null) {
			GuestItemHolder holder = null;
			switch (type) {
				case 0:// 显示贵宾
					convertView = inflater.inflate(R.layout.fx_kugoulive_chatroom_guest_list_item, parent, false);
					holder = new GuestViewHolder(convertView);
					convertView.setTag(holder);
					break;
				case 1:// 演唱会回顾
					convertView = inflater.inflate(R.layout.fx_kugoulive_chatroom_review_item, parent, false);
					holder = new ReviewViewHolder(convertView);
					convertView.setTag(holder);
					break;
				case 2:// 标题
					convertView = inflater.inflate(R.layout.fx_kugoulive_chatroom_list_title_item, parent, false);
					holder = new TitleViewHolder(convertView);
					convertView.setTag(holder);
					break;
			}
		}
		
		ListEntity data = items.get(position);
		// A null item returns the view without binding it.
		if(convertView == null || data == null) {
			return convertView;
		}
		
		switch (type) {
		case 0:// 显示贵宾
			final GuestViewHolder guestViewHolder = (GuestViewHolder) convertView.getTag();
			final GuestEntity guestEntity = (GuestEntity) data;
			// Positions 0 to 2 show a badge with empty text. Later positions clear the background
			// and show position+1, e.g. position 3 shows "4". The position counts every row in the
			// list, title and review rows included.
			if (position >= 0 && position < gradeBadges.size()) {
				guestViewHolder.gradeView.setText("");
				guestViewHolder.gradeView.setBackgroundResource(gradeBadges.get(position));
			} else {
				guestViewHolder.gradeView.setBackgroundResource(0);
				guestViewHolder.gradeView.setText((position + 1) + "");
			}
			guestViewHolder.nameView.setText(guestEntity.getNickName());
			guestViewHolder.hotSumView.setText(guestEntity.getStarNum() + "");
			// When follow is 1, the click listener is removed so a recycled row cannot fire a
			// follow. Other values attach a listener that captures this row's entity.
			if (guestEntity.getFollow() == 1) {// 已关注
				guestViewHolder.likeView.setText("已关注");
				guestViewHolder.likeView.setTextColor(context.getResources().getColor(R.color.fx_kugou_live_item_summary_color));
				guestViewHolder.likeView.setBackgroundResource(R.drawable.fx_kugoulive_gray_stroke_btn_selector);
				guestViewHolder.likeView.setOnClickListener(null);
			} else {
				guestViewHolder.likeView.setText("关注");
				guestViewHolder.likeView.setTextColor(context.getResources().getColor(R.color.skin_common_widget));
				guestViewHolder.likeView.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_guest_like_selector);
				guestViewHolder.likeView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (likeListener != null) {
							likeListener.onLike(guestEntity);
						}
					}
					
				});
			}
			
			// The listener is replaced on each bind, so a click always reports the entity
			// currently shown in the row.
			guestViewHolder.sendGiftView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(sendGiftListener != null) {
						sendGiftListener.onSendGift(guestEntity);
					}
				}
				
			});
			
			ImageLoadController.getInstance().displayImage(guestEntity.getLogo(), guestViewHolder.photo, R.drawable.fx_icon_user_default_75);
			break;
			
		case 1: // 加载演唱会回顾
			ReviewViewHolder reviewViewHolder = (ReviewViewHolder) convertView.getTag();
			ConcertReviewEntity reviewEntity = (ConcertReviewEntity) data;
			// Status 3 hides the row's content, but the item stays in the list and keeps its
			// position.
			if (reviewEntity.getStatus() == 3) {
				reviewViewHolder.container.setVisibility(View.GONE);
			} else {
				reviewViewHolder.container.setVisibility(View.VISIBLE);
			}
			
			ImageLoadController.getInstance().displayImage(reviewEntity.getCoverImg(), reviewViewHolder.starImage, R.drawable.fx_livehall_item_default_bg);
			reviewViewHolder.starNameView.setText(reviewEntity.getSinger());
			reviewViewHolder.playCountView.setText("播放：" + reviewEntity.getPlayNum());
			reviewViewHolder.timeView.setText(ErrorHelper.formatTime(reviewEntity.getStartTime(), 1) + "");
			// The play count text is filled and then the view is hidden on each bind.
			reviewViewHolder.playCountView.setVisibility(View.GONE);
			// The title and VIP label are set only for video limits 0 and 1.
			if (reviewEntity.getVideoLimit() == 1) {
				reviewViewHolder.vipFreeLabel.setVisibility(View.VISIBLE);
				reviewViewHolder.titleView.setText(reviewEntity.getTitle());
			} else if (reviewEntity.getVideoLimit() == 0) {
				reviewViewHolder.vipFreeLabel.setVisibility(View.GONE);
				reviewViewHolder.titleView.setText(reviewEntity.getTitle());
			}
			
			break;
		case 2:
			TitleViewHolder titleViewHolder = (TitleViewHolder) convertView.getTag();
			TitleEntity titleEntity = (TitleEntity) data;

			titleViewHolder.titleView.setText(titleEntity.getTitleName());
			break;
		}
		
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Out-of-range positions and null items are reported as type 0.
		return (position >= 0 && position < items.size() && items.get(position) != null) ? items.get(position).getItemType() : 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must cover every itemType value in use (0, 1, 2); BaseAdapter expects each type to be in
		// the range 0..count-1.
		return 3;
	}
	
	/**
	 * None of these mutators calls notifyDataSetChanged, so a list on screen shows their effect
	 * only after a notify.
	 */
	public void clear() {
		if(items != null) {
			items.clear();
		}
	}
	
	public void addItem(ListEntity item) {
		if(items != null) {
			items.add(item);
		}
	}
	
	public void addItems(List<ListEntity> data) {
		if(items != null) {
			items.addAll(data);
		}
	}
	
	/**
	 * holderType records the same type number as the row layout the subclass binds: 0 guest, 1
	 * review, 2 title.
	 */
	class GuestItemHolder {
		
		int holderType;
		
		public GuestItemHolder(int holderType) {
			this.holderType = holderType;
		}
	}
	
	class TitleViewHolder extends GuestItemHolder {
		
		TextView titleView;// 标题文字
		
		public TitleViewHolder(View itemView) {
			super(2);
			
			titleView = (TextView) itemView.findViewById(R.id.title);
		}
	}
	
	class GuestViewHolder extends GuestItemHolder {
		
		TextView gradeView;// 等级
		
		CircleImage photo;// 头像
		
		TextView nameView;// 昵称
		
		TextView likeView;// 关注
		
		TextView hotSumView;// 热度座位星星总数
		
		TextView sendGiftView;// 送礼物
		
		
		public GuestViewHolder(View itemView) {
			super(0);
			
			gradeView = (TextView) itemView.findViewById(R.id.guest_grade);
			photo = (CircleImage) itemView.findViewById(R.id.guest_phote);
			nameView = (TextView) itemView.findViewById(R.id.guest_name);
			likeView = (TextView) itemView.findViewById(R.id.like);
			hotSumView = (TextView) itemView.findViewById(R.id.guest_hot_sum);
			sendGiftView = (TextView) itemView.findViewById(R.id.send_gift);
		}
	}
	
	class ReviewViewHolder extends GuestItemHolder {
		
		View container;// 整个项容器
		
		ImageView starImage;// 明星的图片
		
		TextView titleView;// 标题
		
		TextView vipFreeLabel;// VIP免费
		
		TextView starNameView;// 明星的名字
		
		TextView timeView;// 开播时间
		
		TextView playCountView;// 播放次数
		
		public ReviewViewHolder(View itemView) {
			super(1);
			
			container = itemView.findViewById(R.id.review_layout);
			starImage = (ImageView) itemView.findViewById(R.id.review_star_imgae);
			titleView = (TextView) itemView.findViewById(R.id.review_content_title);
			vipFreeLabel = (TextView) itemView.findViewById(R.id.review_content_vipfree_label);
			starNameView = (TextView) itemView.findViewById(R.id.review_content_star_name);
			timeView = (TextView) itemView.findViewById(R.id.review_content_time);
			playCountView = (TextView) itemView.findViewById(R.id.review_content_play_count);
			
		}
	}
	
	/**
	 * Receives the guest entity of the row whose send-gift view was clicked.
	 */
	public static interface OnSendGiftListener {
		void onSendGift(GuestEntity entity);
	}
	
	/**
	 * Receives the guest entity of a row that was not yet followed when it was bound.
	 */
	public static interface OnLikeClickListener {
		void onLike(GuestEntity entity);
	}
}
