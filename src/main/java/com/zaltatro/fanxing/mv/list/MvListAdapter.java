/*
 * Binds a list of MV entries to rows showing cover, title, director, counts, duration and add
 * time, with an empty placeholder row for entries whose MV id is 0. Row colours are read from the
 * skin manager once, in the constructor, and the row whose id matches selectedMvId is drawn in the
 * selected colours. setMode switches between normal display and an edit mode in which each row
 * shows a delete control; confirming the dialog passes the MV id to the delete listener.
 * replaceData and setMode both change state and then notify the list to rebind every visible row.
 */
package com.zaltatro.fanxing.mv.list;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.information.myfollower.MyFollowerFragment;
import com.zaltatro.fanxing.mv.MvDeleteListener;
import com.zaltatro.fanxing.pro.imp.mv.FxMvEntity;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.EditTextHelper;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.List;

public class MvListAdapter extends ListDataAdapter<FxMvEntity>{

	private MvDeleteListener deleteListener;
	private Context context;
	/**
	 * Starts outside edit mode, so delete controls stay hidden until setMode passes EDIT.
	 */
	private MyFollowerFragment.EditMode mode = MyFollowerFragment.EditMode.COMPLETE;
	private boolean showTime = false;
	/**
	 * MV id of the highlighted row; -1 leaves every row in normal colours unless an entry has that
	 * id. Changing it only shows on the next rebind.
	 */
	public long selectedMvId = -1;
	private int selectedColor;
	private int normalColor;
	private int titleColor;
	private int dividerColor;
	private int selectedDividerColor;

	/**
	 * Leaves deleteListener unset and showTime false, so dates show as month and day only.
	 */
	public MvListAdapter(Context context, List<FxMvEntity> items) {
		super(items);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		selectedColor = SkinManager.getInstance().getColor(SkinColor.SELECTED);
		normalColor = SkinManager.getInstance().getColor(SkinColor.NORMAL);
		titleColor = SkinManager.getInstance().getColor(SkinColor.TITLE);
		dividerColor = SkinManager.getInstance().getColor(SkinColor.DIVIDER);
		selectedDividerColor = SkinManager.getInstance().getColor(SkinColor.SELECTED_DIVIDER);
		this.context = context;
	}

	/**
	 * Same skin colours as the other constructor, plus the delete callback and the choice of time
	 * format.
	 */
	public MvListAdapter(boolean showTime, Context context, List<FxMvEntity> items, MvDeleteListener deleteListener) {
		super(items);
		selectedColor = SkinManager.getInstance().getColor(SkinColor.SELECTED);
		normalColor = SkinManager.getInstance().getColor(SkinColor.NORMAL);
		titleColor = SkinManager.getInstance().getColor(SkinColor.TITLE);
		dividerColor = SkinManager.getInstance().getColor(SkinColor.DIVIDER);
		selectedDividerColor = SkinManager.getInstance().getColor(SkinColor.SELECTED_DIVIDER);
		this.context = context;
		this.deleteListener = deleteListener;
		this.showTime = showTime;
	}

	/**
	 * Replaces the contents in place and notifies, so the adapter keeps the same list object.
	 */
	public void replaceData(List<FxMvEntity> data) {
		items.clear();
		items.addAll(data);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FxMvEntity item = getItem(position);
		View v = null;
		// Entries without an MV id show the empty placeholder row.
		if(item.getMvId() != 0){
			v = convertView;
			ViewHolder holder = null;
			// A recycled convertView may be a placeholder row with no tag, in which case a new
			// row is inflated instead of reusing it.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				v = LayoutInflater.from(context).inflate(R.layout.fx_mvlist_item, null);
				holder = new ViewHolder();
				holder.cover = (NetworkImageView) v.findViewById(R.id.fx_mv_image);
				holder.commentCount = (TextView) v.findViewById(R.id.fx_mv_commentcount_text);
				holder.director = (TextView) v.findViewById(R.id.fx_mv_director_text);
				holder.duration = (TextView) v.findViewById(R.id.fx_mv_duration_text);
				holder.name = (TextView) v.findViewById(R.id.fx_mv_name_text);
				holder.playCount = (TextView) v.findViewById(R.id.fx_mv_playcount_text);
				holder.deleteLayout = v.findViewById(R.id.fx_mv_delete_layout);
				holder.timeText = (TextView)v.findViewById(R.id.fx_mv_time_TV);
				holder.followLayout = v.findViewById(R.id.fx_mv_follow_layout);
				holder.selectedLayout = v.findViewById(R.id.fx_mv_selected_layout);
				holder.playCountText = (TextView)v.findViewById(R.id.fx_mv_playcount);
				holder.divider = v.findViewById(R.id.line);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			if (holder != null) {
				holder.cover.setDefaultImageResId(R.drawable.fx_livehall_item_default_bg);
				ImageLoader imageLoader = ImageLoadController.getImageLoader();
				// Each bind sets the default image and the URL for this entry's cover.
				holder.cover.setImageUrl(ImageUrlUtil.buildUrl(item.getCoverUrl()), imageLoader);
				holder.director.setText(TextUtils.isEmpty(item.getDirectorName()) ? "" : "导演：" + item.getDirectorName());
				holder.name.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
				if(holder.commentCount != null){
					holder.commentCount.setVisibility(View.VISIBLE);
					holder.commentCount.setText("评论：" + com.zaltatro.fanxing.util.NumberUtils.formatCount(item.getCommentCnt()));
				}
				holder.playCount.setText(com.zaltatro.fanxing.util.NumberUtils.formatCount(item.getPlayCnt()));
				holder.duration.setText(formatDuration(item.getDuration()));
				// With showTime the add time shows hour, minute, month and day; otherwise only
				// month and day.
				if (showTime) {
					holder.timeText.setText(DateUtils.formatUnixTime(String.valueOf(item.getAddTime()), "HH:mm MM-dd"));					
				}else {
					holder.timeText.setText(DateUtils.formatUnixTime(String.valueOf(item.getAddTime()), "MM-dd"));					
				}
				// Both branches set every recoloured view, so a recycled row never keeps the other
				// state's colours; only the normal branch clears the follow layout background.
				if (selectedMvId == item.getMvId()) {
					holder.selectedLayout.setBackgroundColor(selectedColor);
					holder.name.setTextColor(selectedColor);
					holder.director.setTextColor(selectedColor);
					holder.playCount.setTextColor(selectedColor);
					holder.commentCount.setTextColor(selectedColor);
					holder.timeText.setTextColor(selectedColor);
					holder.playCountText.setTextColor(selectedColor);  
					holder.divider.setBackgroundColor(selectedDividerColor);
				}else {
					holder.followLayout.setBackgroundColor(Color.TRANSPARENT);
					holder.selectedLayout.setBackgroundColor(Color.TRANSPARENT);
					holder.name.setTextColor(titleColor);
					holder.director.setTextColor(normalColor);
					holder.playCount.setTextColor(normalColor);
					holder.commentCount.setTextColor(normalColor);
					holder.timeText.setTextColor(normalColor);
					holder.playCountText.setTextColor(normalColor);
					holder.divider.setBackgroundColor(dividerColor);
				}
				// Edit mode hides the comment count and the time; leaving edit mode restores the
				// time here and the comment count earlier in this bind.
				if (mode == MyFollowerFragment.EditMode.EDIT) {
					holder.deleteLayout.setVisibility(View.VISIBLE);
					EditTextHelper.tint(holder.deleteLayout, context, normalColor);
					holder.commentCount.setVisibility(View.GONE);
					holder.timeText.setVisibility(View.GONE);
					// The listener is created again on every bind, so a recycled row deletes the
					// entry it currently shows, captured as item.
					holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onClick(View v) {
							DialogUtils.showConfirmDialog(context, "确定删除作品《" + item.getTitle() + "》",
									"删除", "取消", new DialogUtils.DialogClickListener() {
										{
											if (SupportConfig.hackEnabled) {
												System.out.println(Hack.class);
											}
										}

										// Dismisses before notifying the listener; the deletion
										// itself is left to the listener, given this row's MV id.
										public void onOKClick(Dialog dialog) {
											dialog.dismiss();
											deleteListener.deleteMv(item.getMvId());
										}

										public void onCancelClick(Dialog dialog) {
											dialog.dismiss();
										}
									});
						}
					});
				} else {
					holder.deleteLayout.setVisibility(View.GONE);
					holder.timeText.setVisibility(View.VISIBLE);
				}
			}
		} else {
			v = LayoutInflater.from(context).inflate(R.layout.fx_mvlist_item_empty, null);
		}
		return v;
	}
	
	/**
	 * Formats seconds as minutes and seconds, each padded to two digits, with no hour field: 75
	 * gives 01:15, 65 gives 01:05, 605 gives 10:05 and 3725 gives 62:05.
	 */
	public String formatDuration(int s){
		int min = s / 60;
		int sec = s % 60;
		String time = "" + min + ":" + sec;
		if (min < 10) {
			time = "0" + min + ":" + sec;
			if (sec < 10) {
				time = "0" + min + ":0" + sec;
			}
		} else if (sec < 10) {
			time = min + ":0" + sec;
		}
		return time;
	}

	/**
	 * Holds the row's subviews, looked up once per inflated row and stored as the view's tag,
	 * which getView checks to decide whether convertView can be reused.
	 */
	static class ViewHolder{
		NetworkImageView cover;
		TextView playCount;
		TextView name;
		TextView duration;
		TextView director;
		View deleteLayout;
		TextView commentCount;
		TextView timeText;
		View followLayout;
		View selectedLayout;
		TextView playCountText;
		View divider;

		ViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * Notifies so every visible row rebinds and shows or hides its delete control.
	 */
	public void setMode(MyFollowerFragment.EditMode mode) {
		this.mode = mode;
		super.notifyDataSetChanged();
	}
}
