/*
 * Shows a user's chorus recordings as rows and keeps the play button of each row in step with a
 * shared ChorusHelper. For each row, renderData calls bindView, which first fills the recording
 * part (song, both singers, play state), then the creator's avatar, name, badges, text and
 * counters, and offers a delete popup only on the signed-in user's own rows. Taps are passed
 * outward: play taps go to a PositionClickListener by row position, and delete choices go to an
 * OpusDeleteListener, which may then call removeOpus. The ChorusHelper and the ImageLoader come
 * from outside through setters, so both must be set before the first row is bound.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinBasicIconText;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.utils.AuthIconHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.dynamic.adapter.PositionClickListener;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.helper.ChorusHelper;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;

/**
 * Implements SkinWidget so that a skin change re-reads the theme color and redraws every row.
 */
public class ChorusOpusAdapter extends ItemListAdapter<ChorusOpusInfo> implements SkinWidget {
	/**
	 * Skin theme colour used to tint the deleted-marker background. It is read in the constructor
	 * and again in updateSkin.
	 */
	private int themeColor;
	private AbsoluteSizeSpan sizeSpan;
	/**
	 * bindOpusInfo dereferences this for every row, so setChorusHelper must be called before the
	 * list is shown.
	 */
	protected ChorusHelper chorusHelper;
	/**
	 * Not created here. Whatever setImageLoader supplies is used for both avatar views.
	 */
	protected ImageLoader imageLoader;
	protected PositionClickListener itemClickListener;
	protected KtvBaseFragment fragment;
	
	/**
	 * Receives the recording the user confirmed for deletion. If it is null, the popup just
	 * closes.
	 */
	private OpusDeleteListener deleteListener;
	
	public static interface OpusDeleteListener{
		void onDelete(ChorusOpusInfo opusInfo);
	}
	
	public void setOpusDeleteListener(OpusDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public ChorusOpusAdapter(KtvBaseFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
		themeColor = SkinManager.getInstance().getColor(SkinColor.THEME);
		sizeSpan = new AbsoluteSizeSpan(10,true);
	}

	public void setChorusHelper(ChorusHelper chorusHelper) {
		this.chorusHelper = chorusHelper;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setItemClickListener(PositionClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	/**
	 * Re-reads the theme colour and redraws all rows, so applyFilterColor tints with the new skin
	 * on the next bind.
	 */
	@Override
	public void updateSkin() {
	    themeColor = SkinManager.getInstance().getColor(SkinColor.THEME);
	    notifyDataSetChanged();
	}

	/**
	 * Each id listed here is one that bindView or bindOpusInfo fetches with getCachedView. A new
	 * view looked up that way must be added to this list.
	 */
	@Override
	public int[] getFindViewByIDs(int positon) {
		return new int[] { R.id.ktv_zone_chorus_song_name,//作品名称
							R.id.ktv_zone_chorus_parent_user_name,//父级用户名称
							R.id.ktv_zone_chorus_parent_user_img,//父级用户头像
							R.id.ktv_zone_chorus_play_btn,//播放按钮
							R.id.ktv_zone_chorus_opus_info,//包含作品信息的布局
							R.id.ktv_zone_chorus_play_layout,//包含播放按钮信息的布局
							R.id.ktv_zone_chorus_deleted_view,//删除标记布局
							R.id.ktv_zone_chorus_other_user_name,//用户名称
							R.id.ktv_zone_chorus_head_img,//用户头像
							R.id.ktv_zone_chorus_user_name,//用户昵称
							R.id.zone_chorus_item_upload_time_text,//创建时间
							R.id.ktv_zone_chorus_song_description,//作品描述
							R.id.ktv_auth_icon_fx,//认证icon
							R.id.ktv_auth_icon_star,//认证icon
							R.id.delete_message,//作品已删除文本
							R.id.zone_zone_chorus_delete_img,//删除图标
							R.id.zone_opus_item_listened_count_text,//听的次数
							R.id.zone_opus_item_praise_count_text,//赞的次数
							R.id.zone_opus_item_review_count_text,//评论的次数
							R.id.zone_opus_item_forward_count_text,//转发的次数
		};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_zone_chorus_item, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder viewHolder) {
		ChorusOpusInfo item = getItemT(position);
		if(item != null && viewHolder != null) {
			bindView(position, viewHolder, item);
		}
	}
	
	/**
	 * Public, so a caller can rebind a single visible row (for example, after a play-state change)
	 * without redrawing the whole list.
	 */
	public void bindView(int position, ViewHolder viewHolder, ChorusOpusInfo opus) {
		
		// A final copy so the anonymous delete listener can capture the recording.
		final ChorusOpusInfo info = opus;
		
		View chorusFxIcon = viewHolder.getCachedView(R.id.ktv_auth_icon_fx);//认证icon
		View chorusStarIcon = viewHolder.getCachedView(R.id.ktv_auth_icon_star);
		
		//作品创建者基本信息
		NetworkImageView userImg = (NetworkImageView) viewHolder.getCachedView(
				R.id.ktv_zone_chorus_head_img);
		userImg.setImageRound(true);
		
		userImg.setDefaultImageResId(R.drawable.icon_user_image_default);
		userImg.setErrorImageResId(R.drawable.icon_user_image_default);
		
		TextView userName = (TextView) viewHolder.getCachedView(
				R.id.ktv_zone_chorus_user_name);
		
		TextView timeText = (TextView) viewHolder.getCachedView(
				R.id.zone_chorus_item_upload_time_text);
		
		SkinBasicIconText deleteImgText = (SkinBasicIconText) viewHolder.getCachedView(
				R.id.zone_zone_chorus_delete_img);
		
		TextView descText = (TextView) viewHolder.getCachedView(
				R.id.ktv_zone_chorus_song_description);
		
		TextView listenText = (TextView) viewHolder.getCachedView(
				R.id.zone_opus_item_listened_count_text);
		
		TextView praiseText = (TextView) viewHolder.getCachedView(
				R.id.zone_opus_item_praise_count_text);
		
		TextView reviewText = (TextView) viewHolder.getCachedView(
				R.id.zone_opus_item_review_count_text);
		
		TextView forwardText = (TextView) viewHolder.getCachedView(
				R.id.zone_opus_item_forward_count_text);
		
		// Binds the recording and play-state part first. The creator's details and counters below
		// are set afterwards.
		bindOpusInfo(position, viewHolder, opus);
		
		PlayerBase player = opus.getPlayer();
		userImg.setImageUrl(ImageUrlUtils.getImageUrl(player.getHeadImg()), imageLoader);
		userName.setText(player.getNickname());
		// Builds the description with emotion spans. If setting the spanned text throws, the row
		// falls back to the span's plain text.
		SpannableString sp = EmotionSpanUtils.buildEmotionSpan(mContext, descText, opus.getOpusDesc());
		try {
			descText.setText(sp);
		} catch (Exception e) {
			e.printStackTrace();
			descText.setText(sp.toString());
		}
		
		// The star badge takes priority. Only when the player is not a star is the fx check made,
		// and at most one badge is ever shown.
		if (AuthIconHelper.isStarAuth(player.getIsStar())) {//明星
		    chorusStarIcon.setVisibility(View.VISIBLE);
		    chorusFxIcon.setVisibility(View.GONE);
        }else if (AuthIconHelper.isFxAuth(player.getIsFx(), player.getShowFxIcon())) {//有房间
        	chorusFxIcon.setVisibility(View.VISIBLE); 
        	chorusStarIcon.setVisibility(View.GONE);
        }else{
            chorusFxIcon.setVisibility(View.GONE);
            chorusStarIcon.setVisibility(View.GONE);
        }
		
		// The delete control appears only when the creator's id equals the signed-in user's id.
		// The else branch hides it again on recycled rows.
		if (player.getPlayerId() == UserSession.getUserId()) {
			deleteImgText.setVisibility(View.VISIBLE);
			deleteImgText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeletePopup(v, info);
				}
			});
		}else {
			deleteImgText.setVisibility(View.GONE);
		}
		
		// Both the avatar and the nickname open the creator's zone page.
		userImg.setOnClickListener(new ChorusUserClickListener(opus.getPlayer().getPlayerId()));
		userName.setOnClickListener(new ChorusUserClickListener(opus.getPlayer().getPlayerId()));
    	
		// Counters are shown as plain decimal numbers with no abbreviation.
		listenText.setText(String.valueOf(opus.getListenNum()));
		praiseText.setText(String.valueOf(opus.getPraiseNum()));
		reviewText.setText(String.valueOf(opus.getCommentNum()));
		forwardText.setText(String.valueOf(opus.getForwardNum()));
		timeText.setText(TimeUtil.formatDateTime(opus.getCreateTime()));
	}
	
	/**
	 * Removes the first row whose opus id matches and refreshes the list. The loop breaks right
	 * after the removal because the list was changed under its iterator. An empty list, or no
	 * match, changes nothing.
	 */
	synchronized public void removeOpus(ChorusOpusInfo opusInfo){
		if(!ListUtils.isEmpty(mList)){
			for(ChorusOpusInfo obj : mList){
				if(obj.getOpusId() == opusInfo.getOpusId()){
					mList.remove(obj);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/**
     * 绑定作品项的播放或者已删除信息
     * @param position 记录当前子项的下标
     * @param viewHolder 子项的缓存容器
     * @param opus 作品信息
     */
    private void bindOpusInfo(int position, ViewHolder viewHolder, ChorusOpusInfo opus) {
    	// Every bind resets the row to its playable state: the message hidden, the info and play
    	// layouts shown, and the button enabled.
    	View playView = viewHolder.getCachedView(
				R.id.ktv_zone_chorus_opus_info);
    	
    	View playButtonLayout = viewHolder.getCachedView(
				R.id.ktv_zone_chorus_play_layout);
    	
    	TextView textView = (TextView)viewHolder.getCachedView(
				R.id.delete_message);
    	
    	View deleteView = viewHolder.getCachedView(
				R.id.ktv_zone_chorus_deleted_view);
    	
    	// Tints the deleted-marker background with the current theme colour on each bind.
    	applyFilterColor(deleteView, themeColor);
    	
    	textView.setVisibility(View.GONE);
    	playView.setVisibility(View.VISIBLE);
    	playButtonLayout.setVisibility(View.VISIBLE);
    	
    	TextView opusNameText = (TextView) viewHolder.getCachedView(
				R.id.ktv_zone_chorus_song_name);
    	
    	TextView parentUserNameText = (TextView) viewHolder.getCachedView(
				R.id.ktv_zone_chorus_parent_user_name);
    	
    	TextView otherUserNameText = (TextView) viewHolder.getCachedView(
				R.id.ktv_zone_chorus_other_user_name);
    	
    	CheckBox playButton = (CheckBox) viewHolder.getCachedView(
				R.id.ktv_zone_chorus_play_btn);
    	playButton.setEnabled(true);
    	
    	NetworkImageView parentUserImg = (NetworkImageView) viewHolder.getCachedView(
				R.id.ktv_zone_chorus_parent_user_img);
    	
    	parentUserImg.setDefaultImageResId(R.drawable.icon_user_image_default);
    	parentUserImg.setErrorImageResId(R.drawable.icon_user_image_default);
    	
    	playView.setOnClickListener(new ChorusItemClickListener(position));
    	
    	opusNameText.setText(opus.getOpusName());
    	parentUserNameText.setText(opus.getPlayer().getNickname());
    	// Sex code 0 shows the female icon and 1 shows the male icon. Any other value clears the
    	// end drawable, so a recycled row keeps no stale icon.
    	if (opus.getPlayer().getSex() == 0) {
    		parentUserNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 
    				R.drawable.ktv_female_icon, 0);
    	}else if (opus.getPlayer().getSex() == 1) {
    		parentUserNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 
    				R.drawable.ktv_male_icon, 0);
    	}else {
    		parentUserNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    	}
    	// The partner singer's name gets the same sex-icon rule as the first singer.
    	otherUserNameText.setText(opus.getChorusPlayer().getNickname());
    	if (opus.getChorusPlayer().getSex() == 0) {
    		otherUserNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 
    				R.drawable.ktv_female_icon, 0);
    	}else if (opus.getChorusPlayer().getSex() == 1) {
    		otherUserNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 
    				R.drawable.ktv_male_icon, 0);
    	}else {
    		otherUserNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    	}
    	
        // A row is checked only when the helper is playing and its playing position equals this
        // row. For example, if position 3 is playing, rows 0–2 are bound unchecked and row 3 is
        // bound checked.
        boolean isCurrentPlaying = (chorusHelper.isPlaying() && position == chorusHelper.getPlayingPosition()) ? true : false;
    	playButton.setChecked(isCurrentPlaying);
    	
    	parentUserImg.setImageUrl(ImageUrlUtils.getImageUrl(opus.getPlayer().getHeadImg()), imageLoader);
    	
    	// The play button and the info area both report the same row position to
    	// itemClickListener.
    	playButton.setOnClickListener(new ChorusItemClickListener(position));
    }
    
    /**
     * Sets the filter on the view's current background, so the view must have a background
     * drawable.
     */
    private void applyFilterColor(View view, int themeColor) {
    	ColorFilter sColorFilter = SkinManager.getInstance().getColorFilter(themeColor);
    	view.getBackground().setColorFilter(sColorFilter);
    }

	public class ChorusItemClickListener implements View.OnClickListener {
		
		private int position;

		public ChorusItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (itemClickListener != null) {
				itemClickListener.onClick(position, v);
			}
		}
	}
	
	/**
	 * Opens the given user's zone page and sets the new-instance flag in the arguments.
	 */
	private void openZoneHome(int userId) {
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", userId);
		bundle.putBoolean("flag_new_instance", true);
		fragment.startFragment(ZoneFragment.class, bundle);
	}
	
	public class ChorusUserClickListener implements View.OnClickListener {
		private int userId;
		
		public ChorusUserClickListener(int userId) {
			this.userId = userId;
		}
		
		@Override
		public void onClick(View v) {
			openZoneHome(this.userId);
		}
	}
	
	/**
	 * Shows a focusable popup under the delete control. It has an empty background and accepts
	 * outside touches, so tapping elsewhere dismisses it.
	 */
	private void showDeletePopup(View delView, final ChorusOpusInfo opusInfo) {
		View popupView = LayoutInflater.from(mContext).inflate(
				R.layout.ktv_zone_opus_item_delete_popup, null);
		TextView delTextView = (TextView) popupView.findViewById(
				R.id.ktv_zone_opus_del_text);
		
		final PopupWindow popupWindow = new PopupWindow(popupView,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		popupWindow.showAsDropDown(delView);
		delTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the callback runs, so a listener that removes the
				// row does not leave the popup showing.
				popupWindow.dismiss();
				if(deleteListener != null){
					deleteListener.onDelete(opusInfo);
				}
			}
		});
	}
	
}
