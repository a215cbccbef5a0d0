/*
 * Binds each NewTaskModel in the list to a reusable row: it sets the task and award images, the
 * texts, a star counter and a divider. Each row's button state comes from the static
 * TaskStatusCache.statusMap, keyed by task id, which other code can update. That status picks the
 * button background and its click handler. The handler reports either the task id (receiveAward)
 * or the whole model (onTaskClick) to the TaskClickListener given at construction. Rows are
 * recycled, so every per-row setting is rewritten on each bind.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.util.EditTextHelper;
import com.zaltatro.fanxing.util.FxLog;

import java.util.List;

/**
 * 任务列表ListView的适配器
 *
 */

public class NewTaskListAdapter extends ListDataAdapter<NewTaskModel> {
    
    /** 图片加载对象 */
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
    /**
     * Kept for the skin lookups and the button styling that getView does on each bind.
     */
    private Context context;
    /**
     * Created once in the constructor, so new rows inflate without looking the inflater up again.
     */
    private LayoutInflater inflater =null;
    /**
     * Both row click handlers call this without a null check, so it must be non-null by the time a
     * row button is tapped.
     */
    private TaskClickListener clickListener;

    public NewTaskListAdapter(Context c,
    		com.zaltatro.common.volley.toolbox.ImageLoader imageLoader,
    		List<NewTaskModel> dailyList, TaskClickListener btnClickListener) {
        // The list goes to ListDataAdapter, whose getItem and getCount are what getView reads.
        super(dailyList);
        this.context = c;
        this.imageLoader = imageLoader;
        inflater = LayoutInflater.from(c);
        this.clickListener = btnClickListener;
    }
    
    /**
     * Holds one row's looked-up child views and is stored as that row's tag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        public NetworkImageView taskImg; //任务图片
        public TextView getButton; //领取按钮
        public TextView taskName;//task name
        public TextView taskDesc;//task desc;
        public NetworkImageView awardPic; //奖励的图片
        public TextView awardNum;//获得的奖励数量
        public View divider;//分割线
        public ImageView completedImg;//完成的图片
        public View xingxingView; //多个星星视图
        public TextView sendedXingxingNum;//送了多少个星星
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fx_liveroom_newtask_list_item, null);
            holder = new ViewHolder();
            holder.taskImg = (NetworkImageView) convertView.findViewById(R.id.task_img);
            holder.getButton = (TextView)convertView.findViewById(R.id.task_get_btn);
            holder.taskName = (TextView)convertView.findViewById(R.id.task_name); 
            holder.taskDesc = (TextView)convertView.findViewById(R.id.task_desc);
            holder.awardPic = (NetworkImageView)convertView.findViewById(R.id.award_pic);
            holder.awardNum = (TextView)convertView.findViewById(R.id.award_num);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.completedImg = (ImageView)convertView.findViewById(R.id.completed_img);
            // The color filter is applied only at inflation, because a recycled row keeps its
            // holder and this filter.
            holder.completedImg.setColorFilter(SkinManager.getColorFilter());
            
            //星星图标
            holder.xingxingView = convertView.findViewById(R.id.xingxing_num_view);
            holder.sendedXingxingNum = (TextView)convertView.findViewById(R.id.sended_xingxing_num);

            // The tag is what the else branch reads back when this view comes back as convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the item is null, nothing is rebound, and a recycled row keeps showing the previous
        // task's content.
        final NewTaskModel task = getItem(position);
        if (task != null){
            //task 相关
            holder.taskImg.setImageUrl(task.getTaskPic(), imageLoader);
            holder.taskName.setText(task.getTaskName());
            //奖励信息
            holder.awardPic.setImageUrl(task.getAwardPic(), imageLoader);
            holder.awardNum.setText(task.getAwardNum());
            
            String desc = task.getDesc();
            // An empty or null description hides the view with GONE, so it takes no space in the
            // row.
            if (!TextUtils.isEmpty(desc)){
                holder.taskDesc.setVisibility(View.VISIBLE);
                holder.taskDesc.setText(desc);
            }else{
                holder.taskDesc.setVisibility(View.GONE);
            }
            

            //状态,需要从Map缓存里面取状态
            int taskId = task.getTaskId();
            // A task missing from the cache stays at 0. For example, if task 7 has no entry, its
            // row gets the go-to-complete button.
            int status = 0;
            //1，领取;2，完成；0，去完成
            if (TaskStatusCache.statusMap != null && TaskStatusCache.statusMap.containsKey(taskId)){
            	status = TaskStatusCache.statusMap.get(taskId);
            }
            
            // There are two tags: the plain tag holds the Integer task id that the award handler
            // reads, and the keyed tag holds the model that the complete handler reads. Both are
            // reset on every bind so a recycled button reports the current task.
            holder.getButton.setTag(taskId);
            holder.getButton.setTag(R.id.fx_newtask_list_item_data_id, task);
            // For task 7 this tag reads "7&completed_img".
            holder.completedImg.setTag(taskId + "&completed_img");
            
            // Status 2 uses the disabled background and clears the listener, so taps on the button
            // do nothing. The completed image is hidden in this case.
            if (status == 2){
                holder.getButton.setText("");
                holder.getButton.setBackgroundResource(R.drawable.fx_daily_task_btn_disable_corners_bg);
                holder.getButton.setTextColor(Color.parseColor(""));
                holder.getButton.setOnClickListener(null);
                holder.completedImg.setVisibility(View.INVISIBLE);
            }
			else if (status == 1) {
				// Status 1 is the claimable state: a tap passes the id from the plain tag to
				// receiveAward, and the completed image is shown.
				holder.getButton.setText("");
				Drawable d1 = SkinResources.getDrawable(context, 5);
				holder.getButton.setBackgroundDrawable(d1);
				holder.getButton.setTextColor(Color.parseColor(""));
				holder.getButton.setOnClickListener(new View.OnClickListener() {

						@Override
					public void onClick(View v) {
							FxLog.info("NewTaskListAdapter",
									"get star click");
						Object obj = v.getTag();
						if (obj != null && obj instanceof Integer) {
								int taskId = ((Integer) obj).intValue();
								clickListener.receiveAward(taskId);

						}
					}
				});
				holder.completedImg.setVisibility(View.VISIBLE);
            }
            else {
                // Any other status, including the default 0, gets the themed button, whose tap
                // passes the tagged model to onTaskClick.
                holder.getButton.setText("");
                EditTextHelper.applyButtonStyle(holder.getButton, context);
                holder.getButton.setTextColor(SkinResources.getTextColor(context));
                holder.getButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FxLog.info("NewTaskListAdapter", "go to complete click");
                        Object obj = v.getTag(R.id.fx_newtask_list_item_data_id);
                        if (obj != null && obj instanceof NewTaskModel){
                            NewTaskModel task = (NewTaskModel)obj;
                            clickListener.onTaskClick(task);
                        }
                    }
                });
                
                holder.completedImg.setVisibility(View.INVISIBLE);
            }

            
            //是否需要显示多个星星
            if (4 == task.getCoverType()){
            	// Only cover type 4 shows the star counter. Rows with status 1 or 2 always show
            	// 10. Otherwise the row shows LiveRoomState.sentStarCount capped at 10, so 13
            	// shows 10 and 6 shows 6.
            	holder.xingxingView.setVisibility(View.VISIBLE);
            	int sendCount = 0;
            	//已完成或者已领取的，只显示10个星星
            	if (1 == status || 2 == status){
            		sendCount = 10;
            	}else{
            		//不超过最大值
            		if (LiveRoomState.sentStarCount > 10){
            			sendCount = 10;
                	}else{
                		sendCount = LiveRoomState.sentStarCount;
                	}
            	}
            	
            	holder.sendedXingxingNum.setText(String.valueOf(sendCount));
            }else{
            	// INVISIBLE rather than GONE keeps the counter's space, so the row layout does not
            	// shift between task types.
            	holder.xingxingView.setVisibility(View.INVISIBLE);
            }
           
            // Only the last row hides its divider. The else branch sets it visible again, because
            // a recycled row may have been the last one before.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
    		} else {
    			holder.divider.setVisibility(View.VISIBLE);
    		}
        }
        
        return convertView;
    }

}
