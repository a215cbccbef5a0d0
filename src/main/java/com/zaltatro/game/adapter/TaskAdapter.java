/*
 * Shows the task list. Each row gives a task title, its score and unit, and a state area whose
 * text, icon and colors depend on whether a user is logged in, the task type and whether the task
 * is done. The state area carries its TaskInfo as a tag and is wired to the listener passed to the
 * constructor, so the caller handles taps and reads the task from the view. updateStateIcon picks
 * a check or an arrow icon and tints it from the current skin.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.TaskInfo;

/**
 * 任务Adapter
 */
public class TaskAdapter extends ListAdapterBase<TaskInfo> {

    /**
     * Shared by every row's state area and supplied by the caller.
     */
    private View.OnClickListener clickListener;

    public TaskAdapter(Context context, ViewGroup parentView, View.OnClickListener listenner) {
        super(context, parentView);
        clickListener = listenner;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TaskViewHolder holder;
        // Stays true for visitors but is only read in the logged-in branch.
        boolean isTaskFinish = true;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.game_item_task, null);
            holder = new TaskViewHolder();
            holder.taskNameView = (TextView) convertView
                    .findViewById(R.id.tv_task_name);
            holder.scoreView = (TextView) convertView
                    .findViewById(R.id.tv_score);
            holder.scoreUnitView = (TextView) convertView
                    .findViewById(R.id.tv_score_unit);
            holder.stateLayout = (LinearLayout) convertView
                    .findViewById(R.id.layout_state);
            holder.stateText = (TextView) convertView
                    .findViewById(R.id.tv_state);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_state_icon);
            // The holder takes the root's plain tag; the TaskInfo tag goes on stateLayout instead,
            // so the two never collide.
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        TaskInfo item = getItem(position);
        holder.taskNameView.setText(item.getTitle());
        // Example: a score of 20 shows "+20".
        holder.scoreView.setText("+" + item.getScore());
        // Retagged on every bind so a recycled row's state area reports its current task.
        holder.stateLayout.setTag(item);
        holder.stateLayout.setOnClickListener(clickListener);
        //重置
        holder.scoreView.setTextColor(context.getResources().getColor(R.color.red_ff5b5b));
        holder.scoreUnitView.setTextColor(context.getResources().getColor(R.color.red_ff5b5b));
        //游客情况
        if (UserEnvironment.getUserId() == 0) {
            if (item.getType() == 1) {
                holder.scoreUnitView.setText("积分  ");
                holder.stateText.setText("去登录");
            } else {
                holder.scoreUnitView.setText("积分/天");
                holder.stateText.setText("未完成");
            }
            updateStateIcon(false, holder.stateIcon);
            holder.stateText.setTextColor(SkinManager.getInstance().getColor(SkinColor.TEXT));
        } else {
            //完成状态
            isTaskFinish = item.getIsDone() == 1;
            //更新图标
            updateStateIcon(isTaskFinish, holder.stateIcon);
            // Finished tasks get the highlight color on the state, score and unit; unfinished ones
            // get the text color on the state and red on the score and unit.
            if (isTaskFinish) {
                holder.stateText.setText("已完成");
                int color = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
                holder.stateText.setTextColor(color);
                holder.scoreView.setTextColor(color);
                holder.scoreUnitView.setTextColor(color);
            } else {
                holder.stateText.setTextColor(SkinManager.getInstance().getColor(SkinColor.TEXT));
                holder.scoreView.setTextColor(context.getResources().getColor(R.color.red_ff5b5b));
                holder.scoreUnitView.setTextColor(context.getResources().getColor(R.color.red_ff5b5b));
            }
            // The switch sets only the unit and the unfinished text; finished tasks keep "已完成"
            // from above. For a type outside 1 to 5, neither the unit nor an unfinished state text
            // is set here.
            switch (item.getType()) {
                case 1:
                    if (!isTaskFinish) {
                        holder.stateText.setText("去登录");
                    }
                    holder.scoreUnitView.setText("积分  ");
                    break;
                case 2:
                    holder.scoreUnitView.setText("积分/天");
                    if (!isTaskFinish) {
                        holder.stateText.setText("未完成");
                    }
                    break;
                case 3:
                    holder.scoreUnitView.setText("积分/天");
                    if (!isTaskFinish) {
                        holder.stateText.setText("去挑选");
                    }
                    break;
                case 4:
                    if (!isTaskFinish) {
                        holder.stateText.setText("去逛圈");
                    }
                    holder.scoreUnitView.setText("积分/天");
                    break;
                case 5:
                    if (!isTaskFinish) {
                        holder.stateText.setText("看圈子");
                    }
                    holder.scoreUnitView.setText("积分/天");
                    break;
            }
        }

        return convertView;
    }

    /**
     * 更新状态icon
     *
     * @param isFinsh
     * @param iv
     */
    private void updateStateIcon(boolean isFinsh, ImageView iv) {
        // Each branch sets the image first and then tints its drawable: the check icon with the
        // highlight color, the arrow with the accent color.
        if (isFinsh) {
            iv.setImageResource(R.drawable.game_img_task_yes);
            int colorImg = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
            iv.getDrawable().setColorFilter(SkinManager.getInstance().getColorFilter(colorImg));
        } else {
            iv.setImageResource(R.drawable.game_task_arrow_right);
            int colorImg = SkinManager.getInstance().getColor(SkinColor.ACCENT);
            iv.getDrawable().setColorFilter(SkinManager.getInstance().getColorFilter(colorImg));
        }
    }

    /**
     * Its fields are filled in getView at inflation; the constructor prints Hack.class only when
     * SupportConfig.hackEnabled is set.
     */
    class TaskViewHolder {
        TextView taskNameView;
        TextView scoreView;
        TextView scoreUnitView;
        LinearLayout stateLayout;
        TextView stateText;
        ImageView stateIcon;

        TaskViewHolder() {
            // 开关打开时引用Hack类
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}
