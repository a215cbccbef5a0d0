/*
 * Binds an expandable download list with pinned group headers: group rows show a title and child
 * count, and child rows show a DownloadFile2's name, icon, progress and a state-driven action
 * button. Tapping a row's more button selects that child and, through ListMenuAnimator, animates
 * its delete panel open and the previous one closed. The panel forwards to the delete listener for
 * group 1 or the task listener for group 0. selectedPosition holds the open row, and animating
 * stops rebinding from changing panel visibility while an animation runs.
 */
package com.zaltatro.game.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.base.download.DownloadFile2;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.statistics.StatEvent;
import com.zaltatro.game.statistics.StatTaskRunner;
import com.zaltatro.game.support.DownloadTaskManager;
import com.zaltatro.game.support.DrawableUtils;
import com.zaltatro.game.support.ListMenuAnimator;
import com.zaltatro.game.support.StorageDirs;
import com.zaltatro.game.ui.widget.PinnedHeaderExpandableListView;
import com.zaltatro.game.ui.widget.PinnedHeaderGroupAdapter;
import com.zaltatro.game.ui.widget.StateMagicButton;

import java.util.List;

public class DownloadExpandableAdapter extends PinnedHeaderGroupAdapter implements View.OnClickListener{
	
	private PinnedHeaderExpandableListView listView2;
	private Context context4;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private View.OnClickListener deleteClickListener, taskClickListener;
	/**
	 * (-1, -1) means no row is selected; x is the group position and y the child position.
	 */
	private Point selectedPosition = new Point(-1, -1);
	private BitmapDrawable moreUpDrawable, moreDownDrawable;
	/**
	 * Set when an animation starts and cleared by animationListener when it ends; while true,
	 * bindChild leaves delete panel visibility alone.
	 */
	private boolean animating = false;
	private ViewGroup parentView;
	
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			animating = true;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			animating = false;
		}
	};

	/**
	 * Creates its own ImageLoader backed by StorageDirs.cacheDir instead of taking one from the
	 * caller.
	 */
	public DownloadExpandableAdapter(Context context, PinnedHeaderExpandableListView listView, List<Object> groupData, List<List<Object>> childData) {
		super(context, listView, groupData, childData);
		context4 = context;
		listView2 = listView;
		
		inflater = (LayoutInflater) context4.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context, StorageDirs.cacheDir);
		moreUpDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.gm_detail_more_up);
		moreDownDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.gm_detail_more_down);
	}
	
	public void setTaskClickListener(View.OnClickListener listener) {
		taskClickListener = listener;
	}
	
	public void setDeleteClickListener(View.OnClickListener listener) {
		deleteClickListener = listener;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		if(this.parentView == null){
			this.parentView = parent;
		}
		
		GroupViewHolder cache = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.gm_item_download_group, null);
			cache = new GroupViewHolder();
			cache.divider = convertView.findViewById(R.id.gm_view_group_divider);
			cache.title = (TextView) convertView.findViewById(R.id.gm_tv_download_title);
			convertView.setTag(cache);
		}else{
			cache = (GroupViewHolder) convertView.getTag();
		}
		// Empty groups show the bare title; others append the count, e.g. a group with 3 children
		// reads title(3).
		if(getChildrenCount(groupPosition) == 0) {
			cache.title.setText(getGroupTitle(groupPosition));
		}else{
			cache.title.setText(getGroupTitle(groupPosition) + "(" + getChildrenCount(groupPosition) + ")");
		}
		
		return convertView;
	}
	
	@Override
	public View getChildView(
			int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		if(this.parentView == null){
			this.parentView = parent;
		}
		
		ChildViewHolder cache = null;
		if(convertView == null) {
			cache = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.gm_item_download_child, null);
			cache.icon = (ImageView)convertView.findViewById(R.id.gm_iv_downloading_icon);
			cache.title = (TextView)convertView.findViewById(R.id.gm_tv_downloading_title);
			cache.progress = (ProgressBar)convertView.findViewById(R.id.gm_pb_downloading);
			cache.info = (TextView)convertView.findViewById(R.id.gm_tv_downloading_info);
			cache.button = (StateMagicButton)convertView.findViewById(R.id.gm_custom_downloading_btn);
			cache.moreButton = convertView.findViewById(R.id.gm_ib_more);
			cache.deleteView = convertView.findViewById(R.id.gm_edit_delete);
			cache.actionButton = (Button)convertView.findViewById(R.id.gm_custom_downloading_btn);
			cache.buttonLayout = convertView.findViewById(R.id.gm_layout_button);
			
			// Clicks on the surrounding layout are forwarded to the button
			final Button button = cache.actionButton;
			cache.buttonLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					button.performClick();
				}
			});
			// The holder is stored under the layout id key because bindChild overwrites the plain
			// tag with the file key.
			convertView.setTag(R.layout.gm_item_download_child, cache);
		}else{
			cache = (ChildViewHolder) convertView.getTag(R.layout.gm_item_download_child);
		}
		// The button background and progress drawable are reapplied on every bind, so a recycled
		// row picks up the current theme color.
		cache.actionButton.setBackgroundDrawable(DrawableUtils.createButtonBackground(SkinResources.getThemeColor(AppController.getContext())));
		DrawableUtils.applyProgressDrawable(convertView.getContext(), cache.progress);
		bindChild(groupPosition, childPosition, convertView, cache);
		return convertView;
	}

	private void bindChild(int groupPosition, int childPosition, View downloadingPannel, ChildViewHolder cache) {
		DownloadFile2 file = (DownloadFile2) getChild(groupPosition, childPosition);
		AppInfo appInfo = DownloadTaskManager.toAppInfo(file);
		String key = file.getKey();
		String appName = appInfo.getAppName();
		String iconUrl = appInfo.getIconUrl();
		appInfo.setFileStatus(7);
		
		downloadingPannel.setTag(key);
		downloadingPannel.setTag(R.id.gm_tag_download_file, file);
		
		cache.title.setText(appName);
		cache.button.setTag(appInfo);
		cache.button.setCheckType(2);
		cache.button.refreshText();
		
		// The state code is read back from the button after its tag and check type are set, and it
		// drives both the info text and the button selection below.
		int state = cache.button.getState();
		
		// Only the selected row shows its delete panel; during an animation, visibility is left as
		// the animator set it.
		if(selectedPosition.x == groupPosition && selectedPosition.y == childPosition && ! animating) {
			cache.deleteView.setVisibility(View.VISIBLE);
		}else if(! animating) {
			cache.deleteView.setVisibility(View.GONE);
		}
		cache.moreButton.setOnClickListener(this);
		// The more button carries its (group, child) point and the delete panel, which onClick
		// reads back; the delete panel carries the file and the group index for its own click
		// handler.
		cache.moreButton.setTag(new Point(groupPosition, childPosition));
		cache.deleteView.setTag(R.id.gm_tag_download_file, file);
		cache.deleteView.setTag(R.id.gm_tag_group_id, groupPosition);
		cache.moreButton.setTag(R.id.gm_edit_delete, cache.deleteView);
		
		cache.progress.setProgress(DownloadTaskManager.getPercent(file));

		// These state codes hide the progress bar and show the task description; codes 40 and 35
		// keep the bar with fixed labels, and any other code shows the progress text.
		if(state == 39 || state == 37
				|| state == 36 || state == 33) {
			cache.progress.setVisibility(View.GONE);
			cache.info.setText(DownloadTaskManager.getTaskDescription(file));
		}else if(state == 40) {
			cache.progress.setVisibility(View.VISIBLE);
			cache.info.setText("已暂停");
		}else if(state == 35) {
			cache.progress.setVisibility(View.VISIBLE);
			cache.info.setText("等待下载");
		}else {
			cache.progress.setVisibility(View.VISIBLE);
			cache.info.setText(DownloadTaskManager.getProgressText(file));
		}
		setButtonState(state, cache.button);
		// The key includes group and child positions, so the same icon URL in two rows gets
		// distinct tags; the volley view tag is cleared first on each bind.
		String imgkey = iconUrl + "-" + groupPosition + "-" + childPosition;
		cache.icon.setTag(R.id.comm_volley_view_tag, null);
		cache.icon.setTag(imgkey);
		imageLoader.loadImageWithDefault(iconUrl, cache.icon, context4.getResources().getDrawable(R.drawable.gm_img_default_icon));
	}
	
	private void setButtonState(int state, Button btn) {
		// Only state 0x22 marks the button selected; every other state clears the flag, so a
		// recycled row doesn't keep it.
		switch(state){
		case 0x22:
			btn.setSelected(true);
			break;
		default:
			btn.setSelected(false);
			break;
		}
	}
	
	private String getGroupTitle(int groupPosition) {
		// String concatenation turns a null group into the text null.
		return "" + getGroup(groupPosition);
	}

	// Position of the child in the flattened list, counting group headers; -1 if its group is collapsed
	private int getFlatPosition(int groupPosition, int childPosition) {
		int result = -1;
		 if(groupPosition >= 0 && listView2.isGroupExpanded(groupPosition)) {
			 if(groupPosition == 0) {
				 result = childPosition + 1;
			 }else {
				 int index = 0;
				 if(listView2.isGroupExpanded(0)) {
					 index = getChildrenCount(0);
				 }
				 // Example: group 0 is expanded with 3 children and the target is group 1, child
				 // 2; index becomes 3, then 4 for group 1's header, and the result is 4 + 2 + 1 =
				 // 7.
				 result = ++index + childPosition + 1;
			 }
		 }
		
		return result;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.gm_ib_more) {
			Point point = (Point) v.getTag();
			// animating is set before the animation starts, so the notifyDataSetChanged rebind
			// below doesn't reset delete panel visibility.
			animating = true;
			// Tapping the selected row's more button again closes it; tapping another row opens it
			// and closes the previous one, and getFlatPosition gives -1 when nothing was selected.
			if(selectedPosition.x == point.x && selectedPosition.y == point.y) {
				collapseSelected();
			}else {
				ListMenuAnimator.animateExpandCollapse(
						getFlatPosition(point.x, point.y), 
						getFlatPosition(selectedPosition.x, selectedPosition.y), 
						listView2, animationListener);
				notifyDataSetChanged();
				selectedPosition = point;
				final View delete = (View) v.getTag(R.id.gm_edit_delete);
				// The handler is attached only when the panel opens, and it closes the selection
				// before dispatching.
				delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						collapseSelected();
						int groupId = (Integer) v.getTag(R.id.gm_tag_group_id);
						// Group 1 goes to deleteClickListener; group 0 goes to taskClickListener
						// and also records a statistics event with the file's app id.
						if(deleteClickListener != null && groupId == 1) {
							deleteClickListener.onClick(v);
						}else if(taskClickListener != null && groupId == 0) {
							taskClickListener.onClick(v);
							DownloadFile2 file = (DownloadFile2) v.getTag(R.id.gm_tag_download_file);
							// The app id stays 0 when the file is absent or its id does not parse
							// as a long.
							long appid = 0l;
					        if(file != null){
					            try{
					                appid = Long.parseLong(file.getAppId());
					            }catch(Exception e){
					                e.printStackTrace();
					            }
					        }
					        StatTaskRunner.runStatistic(context4, new StatEvent(7, 10, appid));
						}
					}
					
				});
			}
		}
		
	}

	@Override
	public void configurePinnedHeader(View pinnedHeader, View outHeader, int groupPosition,
			int childPosition, int alpha) {
		// Both header views get the same group title, without the child count that the group row
		// shows.
		bindHeader(pinnedHeader, groupPosition);
		bindHeader(outHeader, groupPosition);
		
	}

	private void bindHeader(View header, int groupPosition) {
		if(header != null){
			TextView tv = (TextView) header.findViewById(R.id.gm_tv_download_title);
			tv.setText(getGroupTitle(groupPosition));
		}
		
	}

	/**
	 * Animates the selected row closed with -1 as the row to open, then clears the selection and
	 * rebinds; when nothing is selected, both positions are -1.
	 */
	public void collapseSelected() {
		animating = true;
		ListMenuAnimator.animateExpandCollapse(
				-1, getFlatPosition(selectedPosition.x, selectedPosition.y),
				listView2, animationListener);
		selectedPosition = new Point(-1, -1);
		notifyDataSetChanged();
		
	}
	
	/**
	 * Views of one child row, cached on the row under the layout id tag; button and actionButton
	 * refer to the same view id.
	 */
	class ChildViewHolder {
		public ImageView icon;
		public TextView title;
		public ProgressBar progress;
		public TextView info;
		public StateMagicButton button;
		public View moreButton;
		public View deleteView;
		public View buttonLayout;
		public Button actionButton;
	}

	class GroupViewHolder {
		View divider;
		TextView title;
	}
}
