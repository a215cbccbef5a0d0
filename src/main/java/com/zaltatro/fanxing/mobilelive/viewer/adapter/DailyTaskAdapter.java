/*
 * Supplies rows for an AdapterView list of DailyTaskModel items held by ListDataAdapter, and
 * reuses row views through a TaskViewHolder kept in each view's tag. Each getView binds the item
 * at that position: task name, award count, formatted description, both images, and a claim button
 * whose look and click handler depend on the task status. A tap on an enabled button reports the
 * task id to the OnTaskGetListener passed at construction.
 */
package com.zaltatro.fanxing.mobilelive.viewer.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskModel;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.widget.ClickThrottle;

/**
 * 每日任务 适配器
 */
public class DailyTaskAdapter extends ListDataAdapter<DailyTaskModel>{
	private BaseActivity activity;
	private OnTaskGetListener listener;
	
	public DailyTaskAdapter(BaseActivity activity, OnTaskGetListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View contentView = convertView;
		TaskViewHolder holder = null;
		if(contentView == null){
			// Inflated with no parent, so layout params on the item layout's root are not applied.
			contentView = activity.getLayoutInflater().inflate(R.layout.fx_liveroom_daily_task_list_item, null);
			holder = new TaskViewHolder(contentView);
			contentView.setTag(holder);
		} else {
			holder = (TaskViewHolder)contentView.getTag();
		}
		DailyTaskModel model = getItem(position);
		holder.bind(model);
		return contentView;
	}

	private class TaskViewHolder {
        NetworkImageView taskImage;
		TextView taskName;
		TextView taskDesc;
        TextView taskButton;
        NetworkImageView awardImage;
        TextView awardNum;
		
		public TaskViewHolder(View contentView) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            taskImage = (NetworkImageView) contentView.findViewById(R.id.task_img);
			taskName = (TextView) contentView.findViewById(R.id.task_name);
			taskDesc =  (TextView) contentView.findViewById(R.id.task_desc);
            taskButton = (TextView) contentView.findViewById(R.id.task_get_btn);
            awardImage = (NetworkImageView) contentView.findViewById(R.id.award_pic);
            awardNum = (TextView) contentView.findViewById(R.id.award_num);
		}
		
		public void bind(DailyTaskModel model) {
            // Captured as a final local so the click handler reports the task this row was bound
            // to, not a task the recycled row shows later.
            final int taskId = model.taskId;
            taskButton.setText(model.btnName);
			taskName.setText(model.taskName);
            awardNum.setText(model.awardNum);
			
			String desc = model.desc;
			// descArgs fill the format specifiers in desc; for example, desc "Watch %s minutes"
			// with args [10] gives "Watch 10 minutes". A bad pattern or an argument mismatch
			// throws, the exception is swallowed, and the raw desc is shown.
			try{
				if(model.descArgs != null && model.descArgs.size() > 0){
					// Copied into an Object[] so String.format receives the values as separate
					// varargs.
					Object[] args = new Object[model.descArgs.size()];
					for(int i=0; i<args.length; i++){
						args[i] = model.descArgs.get(i);
					}
					desc = String.format(desc, args);
				}
			}catch(Exception e){}
			taskDesc.setText(desc);
			awardImage.setImageUrl(model.getAwardPic(), ImageLoadController.getImageLoader());
            taskImage.setImageUrl(model.getTaskPic(), ImageLoadController.getImageLoader());
			// 1可领取，其余状态按钮置灰
            if (model.status == 2) {
                taskButton.setText("");
                taskButton.setTextColor(0xff969696);
                taskButton.setBackgroundResource(R.drawable.fx_gray_btn_normal);
                taskButton.setOnClickListener(null);
            } else if (model.status == 1) {
                taskButton.setText("");
                taskButton.setTextColor(0xffffffff);
                taskButton.setBackgroundResource(R.drawable.fx_green_btn_selector);
                taskButton.setOnClickListener(new View.OnClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // One claim per ClickThrottle window; when the listener passed to the
                        // constructor is null, the tap does nothing.
                        if (ClickThrottle.tryAcquire1s() && listener != null) {
                            listener.onTaskGet(taskId);
                        }
                    }
                });
            } else {
                taskButton.setText("");
                taskButton.setTextColor(0xff969696);
                taskButton.setBackgroundResource(R.drawable.fx_gray_btn_normal);
                taskButton.setOnClickListener(null);
            }
		}
	}

    /**
     * Called with the taskId of the row whose enabled button was tapped.
     */
    public interface OnTaskGetListener {
        public void onTaskGet(int taskId);
    }
}
