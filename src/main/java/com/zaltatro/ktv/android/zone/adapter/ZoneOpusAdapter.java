/*
 * Backs the space's opus list with a plain adapter over its own list of OpusEntity, one row per
 * work showing the host's avatar, text and counters from the entity, a level badge, an activity or
 * part-record flag, a star or fx icon, and a delete button only in HOST role. setOpusList replaces
 * the contents with a copy, appendOpusList adds to the end and remove drops one entity; each then
 * notifies the list. Row taps report a position to OnOpusItemClickListener and delete taps report
 * the entity to OnDeleteClickListener, both given to the constructor. setHostHeadImg does not
 * refresh; a new avatar shows on the next getView.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.entity.OpusEntity;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class ZoneOpusAdapter extends SafeBaseAdapter {
	/**
	 * Null until setOpusList or appendOpusList is first called; getCount treats null as 0 rows.
	 */
	private List<OpusEntity> opusList;
	private ImageLoader imageLoader;
	private Context context;
	private OnOpusItemClickListener itemClickListener;
	private OnDeleteClickListener deleteListener;
	/** Only the host sees each work's delete button. */
	private ZoneFragment.UserRole userRole = ZoneFragment.UserRole.HOST;
	/** The space owner's picture, shown on every row. */
	private String hostHeadImg;
	
	/**
	 * Either listener may be null, in which case its taps do nothing.
	 */
	public ZoneOpusAdapter(Context context, OnDeleteClickListener deleteListener,
			OnOpusItemClickListener itemClickListener, ImageLoader mImageLoader) {
		this.context = context;
		this.deleteListener = deleteListener;
		this.itemClickListener = itemClickListener;
		this.imageLoader = mImageLoader;
	}

	public void setUserRole(ZoneFragment.UserRole userRole) {
		this.userRole = userRole;
		// Redraws the visible rows so their delete buttons appear or disappear at once.
		notifyDataSetChanged();
	}

	public void setHostHeadImg(String hostHeadImg) {
		this.hostHeadImg = hostHeadImg;
	}

	public void remove(OpusEntity opusEntity) {
		// List.remove(Object) drops the first element equal to the argument; the list is notified
		// only when something was removed.
		if (opusList != null && opusList.remove(opusEntity)) {
			notifyDataSetChanged();
		}
	}
	
	public void setOpusList(List<OpusEntity> opusList) {
		// Takes a new ArrayList rather than the caller's list, so later changes to the caller's
		// list do not reach the rows; when ListUtils.isEmpty reports the argument empty, the
		// adapter gets a new empty list.
		if(ListUtils.isEmpty(opusList)) {
			this.opusList = new ArrayList<OpusEntity>();
		}else{
			this.opusList = new ArrayList<OpusEntity>(opusList);
		}
		this.notifyDataSetChanged();
	}
	
	public void appendOpusList(List<OpusEntity> opusList) {
		// Creates the list on first use, so appending before any setOpusList call works.
		if(this.opusList == null) {
			this.opusList = new ArrayList<OpusEntity>();
		}
		this.opusList.addAll(new ArrayList<OpusEntity>(opusList));
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list, not a copy; changes made through it show only after the
	 * adapter is notified.
	 */
	public List<OpusEntity> getOpusList() {
		return opusList;
	}

	@Override
	public int getCount() {
		return ListUtils.isEmpty(opusList) ? 0 : opusList.size();
	}
	
	public OpusEntity getOpusEntity(int position){
		int size = opusList.size();
		// Returns null once position reaches the size; with 3 items, position 3 gives null.
		return (size > 0 && position < size) ? opusList.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getOpusEntity(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		int currentPosition = position;
		// A fresh row is inflated when there is no recycled view or it carries no holder tag; the
		// found views and the avatar placeholders are set up once here and reused on later binds.
		if(convertView == null || convertView.getTag() == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ktv_zone_opus_item, null);
			vh.headImage = (NetworkImageView) convertView.findViewById(R.id.zone_head_img);
			vh.nicknameText = (TextView) convertView.findViewById(R.id.ktv_zone_opus_item_nickname_text);
			vh.songTitleText = (TextView) convertView.findViewById(R.id.zone_opus_item_song_title_text);
			vh.summaryText = (TextView) convertView.findViewById(R.id.zone_opus_item_summary_content_text);
			vh.uploadTimeText = (TextView) convertView.findViewById(R.id.zone_opus_item_upload_time_text);
			vh.listenedCountText = (TextView) convertView.findViewById(R.id.zone_opus_item_listened_count_text);
			vh.praiseCountText = (TextView) convertView.findViewById(R.id.zone_opus_item_praise_count_text);
			vh.reviewCountText = (TextView) convertView.findViewById(R.id.zone_opus_item_review_count_text);
			vh.giftCountText = (TextView) convertView.findViewById(R.id.zone_opus_item_gift_count_text);
			vh.activityFlag = (ImageView) convertView.findViewById(R.id.opus_activity_flag);
			vh.layout = convertView.findViewById(R.id.zone_opus_item_layout);
			vh.headImage.setDefaultImageResId(R.drawable.icon_user_image_default);
			vh.headImage.setErrorImageResId(R.drawable.icon_user_image_default);
			vh.fxAuthIcon = convertView.findViewById(R.id.ktv_auth_icon_fx);
			vh.starAuthIcon = convertView.findViewById(R.id.ktv_auth_icon_star);
			vh.levelImage = (ImageView) convertView.findViewById(R.id.zone_opus_item_image_level);
			vh.deleteButton = convertView.findViewById(R.id.zone_opus_item_delete_img);
			
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		final OpusEntity opusEntity = getOpusEntity(position);
		
		// activityStatus -1 hides the activity flag, and 0 or 1 shows the game-record icon; other
		// values leave the flag as this row view last had it.
		if(opusEntity.activityStatus == -1){
			vh.activityFlag.setVisibility(View.GONE);
		}else if(opusEntity.activityStatus == 0 || opusEntity.activityStatus == 1){
			vh.activityFlag.setVisibility(View.VISIBLE);
			vh.activityFlag.setBackgroundResource(R.drawable.ktv_zone_opus_game_record_icon);
		}
		
		//功能 局部录制
		if(opusEntity.type == 1){
			// Runs after the activityStatus check, so type 1 shows the part-record icon whatever
			// the status was.
			vh.activityFlag.setVisibility(View.VISIBLE);
			vh.activityFlag.setBackgroundResource(R.drawable.ktv_zone_opus_part_record_icon);
		}
		vh.headImage.setImageRound(true);
		// Every row shows hostHeadImg, not an image from its own entity.
		vh.headImage.setImageUrl(ImageUrlUtils.getImageUrl(hostHeadImg), imageLoader);
		// The nickname comes from extra, the title from coverUrl, and the summary from shareUrl
		// with emoticons built in.
		vh.nicknameText.setText(opusEntity.extra);
		vh.songTitleText.setText(opusEntity.coverUrl);
		SpannableString emotionString = EmoticonHelper.buildEmoticonText(context, vh.summaryText, opusEntity.shareUrl);
		try {
			vh.summaryText.setText(emotionString);
		} catch (Exception e) {
			e.printStackTrace();
			vh.summaryText.setText(emotionString.toString());
		}
		vh.uploadTimeText.setText(TimeFormatter.formatRelativeTime(opusEntity.createTime));
		// The listened count comes from height, praise from viewCount, review from commentCount
		// and gift from width.
		vh.listenedCountText.setText(String.valueOf(opusEntity.height));
		vh.praiseCountText.setText(String.valueOf(opusEntity.viewCount));
		vh.reviewCountText.setText(String.valueOf(opusEntity.commentCount));
		vh.giftCountText.setText(String.valueOf(opusEntity.width));
		// currentPosition is captured per binding, so a tap reports the position this view was
		// most recently bound to.
		vh.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemClickListener != null) {
					itemClickListener.onItemClick(currentPosition);
				}
			}
		});
		// The star check, on fileSize, comes first; only when it fails are duration and flag used
		// for the fx check, so at most one icon is visible.
		if(FeatureFlags.isStarSong(opusEntity.fileSize)){
			vh.starAuthIcon.setVisibility(View.VISIBLE);
			vh.fxAuthIcon.setVisibility(View.GONE);
		}else{
			if(FeatureFlags.isFxWithIcon(opusEntity.duration, opusEntity.flag)){
				vh.fxAuthIcon.setVisibility(View.VISIBLE);
				vh.starAuthIcon.setVisibility(View.GONE);
			}else{
				vh.starAuthIcon.setVisibility(View.GONE);
				vh.fxAuthIcon.setVisibility(View.GONE);
			}
		}
		
		if (userRole == ZoneFragment.UserRole.HOST) {
			vh.deleteButton.setVisibility(View.VISIBLE);
			// Rebound on every call so the tap deletes this row's entity, not the one the recycled
			// view showed before.
			vh.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deleteListener != null) {
						deleteListener.onDeleteClick(opusEntity);
					}
				}
			});
		} else {
			vh.deleteButton.setVisibility(View.GONE);
		}

		// An empty remark hides the badge; otherwise it is parsed with ScoreHelper, the same way
		// the invite list parses its score.
		if(TextUtils.isEmpty(opusEntity.remark)){
			vh.levelImage.setVisibility(View.GONE);
		}else{
			vh.levelImage.setVisibility(View.VISIBLE);
			// parseScore writes the rank into pwards[0]
			String[] pwards = new String[1];
			float[] numberPwards = ScoreHelper.parseScoreInfo(opusEntity.remark, pwards);
			vh.levelImage.setImageResource(ScoreHelper.getSmallScoreLevelRes(numberPwards[0], pwards[0]));
		}
		
		return convertView;
	}
	
	/**
	 * Attached as the row view's tag in getView and filled once when the row is inflated.
	 */
	class ViewHolder {
		NetworkImageView headImage;
		TextView nicknameText;
		TextView songTitleText;
		TextView summaryText;
		TextView uploadTimeText;
		TextView listenedCountText;
		TextView praiseCountText;
		TextView reviewCountText;
		TextView giftCountText;
		ImageView activityFlag;
		View layout;
		
		View fxAuthIcon;
		View starAuthIcon;
		ImageView levelImage;
		View deleteButton;
	}
	public interface OnOpusItemClickListener {
		/**
		 * Receives the position in the adapter's list, which getOpusEntity can turn back into an
		 * entity.
		 */
		public void onItemClick(int position);
	}

	public interface OnDeleteClickListener {
		/**
		 * Receives the entity itself; the row stays in the list until remove is called with it.
		 */
		public void onDeleteClick(OpusEntity opus);
	}

}
