/*
 * Renders each row of the live-room daily task list from a DailyTaskModel. getView inflates a row
 * once and keeps its child views in a holder stored as the view's tag, so recycled rows skip the
 * lookups. It then fills text and images, reads the task's claim state from
 * DailyTaskStatusCache.statusMap and styles the claim button to match. Only a claimable row gets a
 * click handler, which posts a DailyTaskGetEvent on the default EventBus, and bindDesc builds the
 * description, highlighting substituted arguments when the model asks for it.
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
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间每日任务弹窗-列表中每个item的适配器
 *
 */
public class DailyTaskAdapter extends BaseListAdapter<DailyTaskModel> {
	
	/**
	 * A character range in the final description to colour: start is the offset of a substituted
	 * argument and length is that argument's length.
	 */
	private class SpanRange {
		public int start;
		public int length;
	}
	
	private LayoutInflater inflater = null;
	private Context context;

	public DailyTaskAdapter(Context ctx, List<DailyTaskModel> dailyList) {
		super(dailyList);
		context = ctx;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DailyTaskViewHolder holder = null;

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views looked up once; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fx_liveroom_dailytask_list_item, null);

			holder = new DailyTaskViewHolder();
			holder.taskImage = (NetworkImageView) convertView.findViewById(R.id.task_img);

			holder.getButton = (TextView) convertView.findViewById(R.id.task_get_btn);
			holder.taskName = (TextView) convertView.findViewById(R.id.task_name);
			holder.taskDesc = (TextView) convertView.findViewById(R.id.task_desc);
			holder.awardImage = (NetworkImageView) convertView.findViewById(R.id.award_pic);
			holder.awardNum = (TextView) convertView.findViewById(R.id.award_num);
			holder.divider = convertView.findViewById(R.id.divider);

			convertView.setTag(holder);
		} else {
			holder = (DailyTaskViewHolder) convertView.getTag();
		}

		DailyTaskModel daily = getItem(position);
		// If the item is null, a recycled row keeps whatever content it last showed.
		if (daily != null) {
			ImageLoader imageLoader = ImageLoadController.getImageLoader();
			holder.taskImage.setImageUrl(daily.getTaskPic(), imageLoader);

			holder.getButton.setText(daily.getBtnName());

			holder.taskName.setText(daily.getTaskName());

			bindDesc(holder.taskDesc, daily);
			
			holder.awardImage.setImageUrl(daily.getAwardPic(), imageLoader);
			holder.awardNum.setText(daily.getAwardNum());
			
			int taskId = daily.getTaskId();
			holder.getButton.setTag(taskId);
			// The model goes under a keyed tag so the click handler can recover the task from the
			// clicked view itself.
			holder.getButton.setTag(R.id.fx_dailytask_list_item_data_id, daily);
			int status = 0;//0:不可领取; 1:可领取; 2:已领取
			// A null cache or a task missing from it counts as status 0; each branch below
			// overwrites the btnName label set above.
			if (DailyTaskStatusCache.statusMap != null && DailyTaskStatusCache.statusMap.containsKey(taskId)) {
				status = DailyTaskStatusCache.statusMap.get(taskId);
			}
			if(status == 2){//2:已领取
				holder.getButton.setText("已领取");
				holder.getButton.setBackgroundResource(R.drawable.fx_daily_task_btn_disable_corners_bg);
				holder.getButton.setTextColor(Color.parseColor("#969696"));

				// The listener must be cleared because a recycled view may still hold the handler
				// from a claimable row.
				holder.getButton.setOnClickListener(null);
			}else if(status == 1){//1:可领取
				holder.getButton.setText("领取");
				Drawable bg = SkinResources.getDrawable(context, 5);
				holder.getButton.setBackgroundDrawable(bg);
				holder.getButton.setTextColor(Color.parseColor("#FFFFFF"));

				holder.getButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Logger.debug("DailyTaskListAdapter", "task_get_btn click");
						Object obj = view.getTag(R.id.fx_dailytask_list_item_data_id);
						if(obj != null && obj instanceof DailyTaskModel){
							DailyTaskModel task = (DailyTaskModel)obj;
							de.greenrobot.event.EventBus.getDefault().post(new DailyTaskGetEvent(task.taskId, task.taskName));
						}
					}
				});
			}else{//0:不可领取
				holder.getButton.setText("领取");
				holder.getButton.setBackgroundResource(R.drawable.fx_daily_task_btn_disable_corners_bg);
				holder.getButton.setTextColor(Color.parseColor("#969696"));

				holder.getButton.setOnClickListener(null);
			}

			// Only the last row hides its divider, and INVISIBLE keeps the row height the same as
			// the others.
			if(position == getCount() -1 ){
				holder.divider.setVisibility(View.INVISIBLE);
			}else{
				holder.divider.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	private void bindDesc(TextView desc, DailyTaskModel daily) {
		if(!daily.isNeedColorTitle()){
			desc.setText(daily.getDesc());
		} else {
			// 依次用参数替换 %s，并记录每个参数的位置用于高亮
			String sample = daily.getDesc();
			ArrayList<String> sampleArgs = daily.getDescArgs();
			ArrayList<SpanRange> indexs = new ArrayList<SpanRange>();
			// Each pass replaces the first remaining "%s" with the next argument, so arguments
			// fill placeholders left to right; for "送%s个%s" with ["3","礼物"] the first pass gives
			// "送3个%s" and range (1,1), the second gives "送3个礼物" and range (3,2). With null args
			// the text is shown with no highlight.
			for (int i = 0; sampleArgs != null && i < sampleArgs.size(); i++) {
				String pertem = sampleArgs.get(i);
				int index = sample.indexOf("%s");
				// When placeholders run out, the remaining arguments are dropped; when arguments
				// run out first, any leftover "%s" stays in the text.
				if (index < 0) {
					break;
				}
				int length = pertem.length();
				// The argument is copied literally in place of the "%s".
				sample = sample.substring(0, index) + pertem + sample.substring(index + 2);
				SpanRange cindex = new SpanRange();
				cindex.start = index;
				cindex.length = length;
				indexs.add(cindex);
			}
			
			SpannableString spanString = new SpannableString(sample);
			for (SpanRange tmp : indexs) {
				// A new span object is needed per range, because setting the same span again only
				// moves it to the new range.
				ForegroundColorSpan span = new ForegroundColorSpan(context
						.getResources().getColor(R.color.fx_liveroom_day_hight_light));
				spanString.setSpan(span, tmp.start, tmp.start + tmp.length,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			desc.setText(spanString);
		}
	}
	 

	/**
	 * Caches the row's child views so getView finds them without calling findViewById again.
	 */
	private class DailyTaskViewHolder {
		public NetworkImageView taskImage;//图标
		public TextView getButton;//领取按钮
		public TextView taskName;//任务名
		public TextView taskDesc;//说明文字
		public NetworkImageView awardImage;//奖励图标
		public TextView awardNum;//奖励数量
		public View divider;//分割线
	}
}
