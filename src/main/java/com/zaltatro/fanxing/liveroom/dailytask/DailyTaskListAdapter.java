/*
 * Binds each DailyTaskModel to a list row: the task and award images are loaded through the
 * ImageLoader the fragment passes in, and the claim button's look and click handler come from the
 * task's entry in DailyTaskStatusCache.statusMap. A claimable button posts DailyTaskGetEvent on
 * EventBus for the fragment to handle, and it carries the task id as its tag so the fragment can
 * find and restyle it after a claim. Descriptions can replace "%s" placeholders with arguments
 * drawn in a highlight color.
 */
package com.zaltatro.fanxing.liveroom.dailytask;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.util.FxLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DailyTaskListAdapter extends ListDataAdapter<DailyTaskModel> {
	private Context context;
	private LayoutInflater inflater = null;
	private ImageLoader imageLoader;
	
	public DailyTaskListAdapter(Context context, ImageLoader imageLoader,
			List<DailyTaskModel> dailyList) {
		super(dailyList);
		this.context = context;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled, so every branch below sets text, background, text color, click
		// listener and divider again, and no state from a previous task carries over.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fx_liveroom_dailytask_list_item, null);
			holder = new ViewHolder();
			holder.taskImage = (NetworkImageView)convertView.findViewById(R.id.task_img);
			holder.taskButton = (TextView)convertView.findViewById(R.id.task_get_btn);
			holder.taskName = (TextView)convertView.findViewById(R.id.task_name);
			holder.taskDesc = (TextView)convertView.findViewById(R.id.task_desc);
			holder.awardImage = (NetworkImageView)convertView.findViewById(R.id.award_pic);
			holder.awardNum = (TextView)convertView.findViewById(R.id.award_num);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DailyTaskModel daily = getItem(position);
		if(daily != null){
			holder.taskImage.setImageUrl(daily.getTaskPic(), imageLoader);
			holder.taskButton.setText(daily.getBtnName());
			holder.taskName.setText(daily.getTaskName());
			bindDescription(holder.taskDesc, daily);
			holder.awardImage.setImageUrl(daily.getAwardPic(), imageLoader);
			holder.awardNum.setText(daily.getAwardNum());
			
			int taskId = daily.getTaskId();
			// Two tags: the default tag is the boxed task id, used by the fragment's
			// findViewWithTag, and the keyed tag holds the model, which the click handler reads.
			holder.taskButton.setTag(taskId);
			holder.taskButton.setTag(R.id.fx_dailytask_list_item_data_id, daily);
			int taskStatus = 0;
			// A task with no cache entry gets status 0 and falls into the disabled branch.
			if (DailyTaskStatusCache.statusMap != null && DailyTaskStatusCache.statusMap.containsKey(taskId)) {
				taskStatus = DailyTaskStatusCache.statusMap.get(taskId).intValue();
			}
			
			// Status 2 means claimed and 1 means claimable; any other value shows the claim text
			// but disabled and not clickable.
			if (taskStatus == 2) {
				holder.taskButton.setText("已领取");
				holder.taskButton.setBackgroundResource(R.drawable.fx_daily_task_btn_disable_corners_bg);
				holder.taskButton.setTextColor(Color.parseColor("#969696"));
				holder.taskButton.setOnClickListener(null);
			} else if (taskStatus == 1) {
				holder.taskButton.setText("领取");
				Drawable d = SkinResources.getSkinDrawable(context, 5);
				holder.taskButton.setBackgroundDrawable(d);
				holder.taskButton.setTextColor(Color.parseColor("#FFFFFF"));
				holder.taskButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FxLog.info("DailyTaskListAdapter","task_get_btn click");
						// The model is read from the tag when the click happens, so a recycled
						// button always posts the task it is currently bound to.
						Object object = v.getTag(R.id.fx_dailytask_list_item_data_id);
						if(object != null && object instanceof DailyTaskModel){
							DailyTaskModel model = (DailyTaskModel) object;
							EventBus.getDefault().post(new DailyTaskGetEvent(model.taskId, model.taskName));
						}
					}
				});
			} else {
				holder.taskButton.setText("领取");
				holder.taskButton.setBackgroundResource(R.drawable.fx_daily_task_btn_disable_corners_bg);
				holder.taskButton.setTextColor(Color.parseColor("#969696"));
				holder.taskButton.setOnClickListener(null);
			}
			// The last row hides its divider; every other row shows it.
			if (position == this.getCount() - 1) {
				holder.divider.setVisibility(View.INVISIBLE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	private void bindDescription(TextView textView, DailyTaskModel taskModel){
		if(!taskModel.isNeedColorTitle()){
			textView.setText(taskModel.getDesc());
			return;
		}
		
		String srcTitle = taskModel.getDesc();
		String pertem;
		ArrayList<String> pat = taskModel.getDescArgs();
		int index;
		int length;
		
	    ArrayList<SpanRange> indexs = new ArrayList<DailyTaskListAdapter.SpanRange>();
		// Example: desc "Send %s gifts to %s" with args ["3", "host"] gives "Send 3 gifts to %s"
		// with range (5,1), then "Send 3 gifts to host" with range (16,4). Surplus args end the
		// loop, and surplus placeholders stay as literal "%s".
		for(int i = 0; pat != null && i < pat.size(); i++){
			pertem = pat.get(i);
			// Each search starts again from the beginning of the updated string, so a "%s" inside
			// an earlier argument would be taken as the next placeholder.
			index = srcTitle.indexOf("%s");
			if (index < 0) {
				break;
			}
			length = pertem.length();
			// The argument is copied literally in place of the "%s".
			srcTitle = srcTitle.substring(0, index) + pertem + srcTitle.substring(index + 2);
			SpanRange range = new SpanRange();
			range.start = index;
			range.length = length;
			indexs.add(range);
		}
		
		SpannableString spanString = new SpannableString(srcTitle);
		for(SpanRange tmp : indexs) {
			ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.fx_liveroom_day_hight_light));
			spanString.setSpan(span, tmp.start, tmp.start + tmp.length, 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(spanString);
	}
	
	private class ViewHolder{
		public NetworkImageView taskImage;
		public TextView taskButton;
		public TextView taskName;
		public TextView taskDesc;
		public NetworkImageView awardImage;
		public TextView awardNum;
		public View divider;
	}
	
	/**
	 * Position and length of one inserted argument, recorded against the string as it stood right
	 * after that replacement.
	 */
	private class SpanRange {
	    public int start;
	    public int length;
	}
}
