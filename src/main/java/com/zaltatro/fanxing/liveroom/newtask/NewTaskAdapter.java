/*
 * Binds each NewTaskModel to a recycled list row showing task and award images, name, an optional
 * description, an action button and an optional star counter. A row's state comes from
 * TaskStatusCache.statusMap, which NewTaskProtocol's parse thread fills, not from the model's own
 * status field, so a task missing from that cache is drawn as in progress. Button clicks go to the
 * NewTaskListener given at construction: status 1 calls onSendGift with the task id, status 2 has
 * no action, and any other status calls onGoToComplete with the model.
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
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.util.Logger;

import java.util.List;

public class NewTaskAdapter extends ListDataAdapter<NewTaskModel> {

    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Used by the click handlers without a null check, so it must be non-null by the time a row's
     * button is clicked.
     */
    private NewTaskListener listener;

    public NewTaskAdapter(Context context, List<NewTaskModel> list, NewTaskListener listener) {
        super(list);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Caches a row's child views; it is stored as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    private class ViewHolder {
        public NetworkImageView taskImage;// 任务图片
        public TextView getButton;// 任务按钮
        public TextView taskName;
        public TextView taskDesc;
        public NetworkImageView awardPic; // 奖励图片
        public TextView awardNum;// 奖励数量
        public View divider;// 分割线
        public ImageViewCompat completedImg;

        // 送星星数量的视图
        public View xingxingView;

        /**
         * 已经送出的个数
         */
        public TextView sendedXingxingNum;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // views cached; otherwise the holder saved on the recycled view is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fx_liveroom_newtask_list_item, null);
            holder = new ViewHolder();
            holder.taskImage = (NetworkImageView)convertView.findViewById(R.id.task_img);
            holder.getButton = (TextView)convertView.findViewById(R.id.task_get_btn);
            holder.taskName = (TextView)convertView.findViewById(R.id.task_name);
            holder.taskDesc = (TextView)convertView.findViewById(R.id.task_desc);
            holder.awardPic = (NetworkImageView)convertView.findViewById(R.id.award_pic);
            holder.awardNum = (TextView)convertView.findViewById(R.id.award_num);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.completedImg = (ImageViewCompat)convertView.findViewById(R.id.completed_img);
            holder.xingxingView = convertView.findViewById(R.id.xingxing_num_view);
            holder.sendedXingxingNum = (TextView)convertView.findViewById(R.id.sended_xingxing_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final NewTaskModel startTask = getItem(position);
        // When the item is null nothing is bound, so a recycled row keeps whatever it showed
        // before.
        if (startTask != null) {
            // The same image loader serves both the task picture and the award picture.
            ImageLoader iml2 = RequestQueueHolder.getQueue();
            holder.taskImage.setImageUrl(startTask.getTaskPic(), iml2);
            holder.taskName.setText(startTask.getTaskName());
            holder.awardPic.setImageUrl(startTask.getAwardPic(), iml2);
            holder.awardNum.setText(startTask.getAwardNum());
            String desc = startTask.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                holder.taskDesc.setVisibility(View.VISIBLE);
                holder.taskDesc.setText(desc);
            } else {
                holder.taskDesc.setVisibility(View.GONE);
            }
            // Stays 0, drawn as in progress, when the cache is null or has no entry for this id.
            int taskStatus = 0;
            int taskId = startTask.getTaskId();
            if (TaskStatusCache.statusMap != null && TaskStatusCache.statusMap.containsKey(taskId)) {
                taskStatus = TaskStatusCache.statusMap.get(taskId);
            }
            // The button carries two tags: the plain tag holds the Integer id that the claim
            // handler reads, and the keyed tag holds the model that the go-complete handler reads.
            holder.getButton.setTag(taskId);
            holder.getButton.setTag(R.id.fx_newtask_list_item_data_id, startTask);
            // Per-task string tag, for example task 7 gives "7&completed_img".
            holder.completedImg.setTag(taskId + "&completed_img");

            // 0:进行中,1:新手任务完成,2:已提取
            if (taskStatus == 2) {
                // 已完成
                holder.getButton.setText("");
                holder.getButton.setBackgroundResource(R.drawable.fx_room_task_stroke_gray_corner);
                holder.getButton.setTextColor(ColorUtil.getAlphaColor(Color.parseColor(""), 0.3f));
                // The listener is cleared because a recycled button may still hold a listener from
                // a row in another state.
                holder.getButton.setOnClickListener(null);
                holder.completedImg.setVisibility(View.INVISIBLE);
            } else if (taskStatus == 1) {
                // 去领取
                holder.getButton.setText("");
                holder.getButton.setBackgroundResource(R.drawable.fx_room_input_sendbtn);
                holder.getButton.setTextColor(Color.parseColor(""));
                holder.getButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Logger.d("NewTaskListAdapter", "get star click");
                        Object tag = v.getTag();
                        // The id is read from the view's tag at click time, and the instanceof
                        // check skips the call when that tag is not an Integer.
                        if (tag != null && tag instanceof Integer) {
                            int taskId = (Integer)v.getTag();
                            listener.onSendGift(taskId);
                        }
                    }
                });
                // Visibility is set in every branch because recycled rows keep the last state they
                // were given.
                holder.completedImg.setVisibility(View.VISIBLE);
            } else {
                // 去完成 进行中
                holder.getButton.setText("");
                holder.getButton.setBackgroundResource(R.drawable.fx_room_input_stroke_corner);
                holder.getButton.setTextColor(Color.parseColor(""));
                holder.getButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Logger.d("NewTaskListAdapter", "go to complete click");
                        // Reads the model from the keyed tag and calls the listener only when that
                        // tag really holds a NewTaskModel.
                        Object tag = v.getTag(R.id.fx_newtask_list_item_data_id);
                        if (tag != null && tag instanceof NewTaskModel) {
                            NewTaskModel startTask = (NewTaskModel)tag;
                            listener.onGoToComplete(startTask);
                        }
                    }
                });
                holder.completedImg.setVisibility(View.INVISIBLE);
            }

            /**
             * coverType 为 4 时显示送星星数量
             */
            if (4 == startTask.getCoverType()) {
                // The counter is capped at 10: a task with status 1 or 2 shows 10, otherwise
                // LiveRoomState.ticketCount is used up to 10, so 3 shows 3 and 25 shows 10.
                holder.xingxingView.setVisibility(View.VISIBLE);
                // 已经获得奖励，或者已经送过星的
                int sendedCount = 0;
                if (taskStatus == 1 || taskStatus == 2) {
                    sendedCount = 10;
                } else {
                    int ticketCount = LiveRoomState.ticketCount;
                    sendedCount = ticketCount > 10 ? 10 : ticketCount;
                }
                holder.sendedXingxingNum.setText(String.valueOf(sendedCount));
            } else {
                holder.xingxingView.setVisibility(View.INVISIBLE);
            }
            // 最后一行不显示分割线
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

}
