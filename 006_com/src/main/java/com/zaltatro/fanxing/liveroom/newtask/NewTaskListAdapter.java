/*
 * Binds each NewTaskModel into a recycled list row and turns the task's status into the row's
 * button style and click behaviour. The status does not come from the model. It is looked up by
 * task id in the shared NewTaskStateStore.taskStatusMap, which NewTaskProtocol's decode thread
 * fills. Status 2 means claimed, 1 means claimable and anything else means not yet done. Button
 * clicks go to the NewTaskClickListener given to the constructor. A claim passes only the task id,
 * and "go to complete" passes the whole model.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;

import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * 新手任务ListView Adapter
 * 
 */
public class NewTaskListAdapter extends BaseListAdapter<NewTaskModel> {

	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * Both click handlers call this without a null check, so any row with a clickable button
	 * expects a listener to have been supplied.
	 */
	private NewTaskClickListener listener;

	public NewTaskListAdapter(Context context,List<NewTaskModel> dailyList,NewTaskClickListener btnClickListener) {
		super(dailyList);
		this.context = context;
		// The inflater is built once from the constructor's context and reused for every row this
		// adapter creates.
		this.inflater = LayoutInflater.from(context);
		this.listener = btnClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Holder pattern: child views are looked up only when a row is first inflated, then cached
		// as the row's tag. The else branch reuses them for recycled rows.
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.fx_liveroom_newtask_list_item, null);
			holder = new ViewHolder();
			holder.taskImage = (NetworkImageView) convertView.findViewById(R.id.task_img);
			holder.taskButton = (TextView) convertView.findViewById(R.id.task_get_btn);
			holder.taskNameView = (TextView) convertView.findViewById(R.id.task_name);
			holder.taskDescView = (TextView) convertView.findViewById(R.id.task_desc);
			holder.awardImage = (NetworkImageView) convertView.findViewById(R.id.award_pic);
			holder.awardNumView = (TextView) convertView.findViewById(R.id.award_num);
			holder.dividerView = convertView.findViewById(R.id.divider);
			holder.completedImg = (ImageViewCompat) convertView.findViewById(R.id.completed_img);
			holder.xingxingView = convertView.findViewById(R.id.xingxing_num_view);
			holder.sendedCountView = (TextView) convertView.findViewById(R.id.sended_xingxing_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// If the item is null, nothing below runs, so a recycled row keeps whatever the previous
		// item bound into it.
		final NewTaskModel task = (NewTaskModel)getItem(position);
		if(task != null){
			ImageLoader imageLoader = ImageLoadController.getImageLoader();
			holder.taskImage.setImageUrl(task.getTaskPic(), imageLoader);
			holder.taskNameView.setText(task.getTaskName());
			
			holder.awardImage.setImageUrl(task.getAwardPic(), imageLoader);
			holder.awardNumView.setText(task.getAwardNum());
			
			String desc = task.getDesc();
			if(!TextUtils.isEmpty(desc)){
				holder.taskDescView.setVisibility(View.VISIBLE);
				holder.taskDescView.setText(desc);
			}else{
				holder.taskDescView.setVisibility(View.GONE);
			}
			
			int taskId = task.getTaskId();
			// Status defaults to 0 when the shared map is null or has no entry for this id, so an
			// unknown task is shown as not completed.
			int taskStatus = 0;
			if(null != NewTaskStateStore.taskStatusMap && NewTaskStateStore.taskStatusMap.containsKey(taskId)){
				taskStatus = NewTaskStateStore.taskStatusMap.get(taskId);
			}

			// The plain tag carries the id for the claim handler, and the keyed tag carries the
			// model for the go-to-complete handler. Both are rewritten on every bind, so handlers
			// read current data at click time.
			holder.taskButton.setTag(taskId);
			holder.taskButton.setTag(R.id.fx_newtask_list_item_data_id, task);
			// The image tag joins the id with a suffix, for example task 7 gives
			// "7&completed_img".
			holder.completedImg.setTag(taskId + "&completed_img");
			if(taskStatus == 2){ //已领取，不可点击
				holder.taskButton.setText("");
				holder.taskButton.setBackgroundResource(R.drawable.fx_room_task_stroke_gray_corner);
				holder.taskButton.setTextColor(ColorUtil.applyAlpha(Color.parseColor(""), 0.3f));
				// Clearing the listener matters because a recycled button may still hold a handler
				// from a row bound with another status.
				holder.taskButton.setOnClickListener(null);
				holder.completedImg.setVisibility(View.INVISIBLE);
			}else if(taskStatus == 1){ //可领取
				holder.taskButton.setText("");
				holder.taskButton.setBackgroundResource(R.drawable.fx_room_input_sendbtn);
				holder.taskButton.setTextColor(Color.parseColor(""));
				holder.taskButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.debug("NewTaskListAdapter", "get star click");
						Object objVal = v.getTag();
						if(objVal != null && objVal instanceof Integer){
							int taskId = (Integer)objVal;
							listener.onGetStarClick(taskId);
						}
					}
				});
				holder.completedImg.setVisibility(View.VISIBLE);
			}else{ // 未完成
				holder.taskButton.setText("");
				holder.taskButton.setBackgroundResource(R.drawable.fx_room_input_stroke_corner);
				holder.taskButton.setTextColor(Color.parseColor(""));
				holder.taskButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.debug("NewTaskListAdapter", "go to complete click");
						Object dataObj = v.getTag(R.id.fx_newtask_list_item_data_id);
						if(dataObj != null && dataObj instanceof NewTaskModel){
							NewTaskModel taskData = (NewTaskModel)dataObj;
							listener.onGoToCompleteClick(taskData);
						}
					}
				});
				holder.completedImg.setVisibility(View.INVISIBLE);
			}
			// The counter view appears only for cover type 4 and is hidden otherwise. It stays
			// INVISIBLE rather than GONE, so the row layout keeps its space.
			if(4 == task.getCoverType()){
				holder.xingxingView.setVisibility(View.VISIBLE);
				int sendCount = 0;
				// The count is capped at 10. Claimable or claimed tasks always show 10, and
				// otherwise the live-room count is clamped, so 13 shows 10 and 4 shows 4.
				if((taskStatus == 1) || (taskStatus == 2) ){
					sendCount = 10;
				}else if ( LiveRoomState.sendedXingxingCount > 10 )  {
					sendCount = 10;
				} else {
					sendCount = LiveRoomState.sendedXingxingCount;
				}
				holder.sendedCountView.setText(String.valueOf(sendCount));
			}else{
				holder.xingxingView.setVisibility(View.INVISIBLE);
			}
			
			// Only the last row, at getCount() - 1, hides its divider. Every other row shows it
			// again, which undoes a hide left on a recycled view.
			if(position == (this.getCount() - 1)){
				 holder.dividerView.setVisibility(View.INVISIBLE);
			}else{
				holder.dividerView.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Cached child views of one row, stored with setTag on the row's root view.
	 */
	private class ViewHolder{
		public NetworkImageView taskImage;
		public TextView taskNameView;
		public TextView taskDescView;
		public TextView taskButton;
		public NetworkImageView awardImage;
		public TextView awardNumView;
		public View dividerView;
		public ImageViewCompat completedImg;
		public View xingxingView;
		public TextView sendedCountView;
	}

}
