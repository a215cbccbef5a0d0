/*
 * Shows a vote result tip: a logo that opens or closes a panel listing each vote option as a bar
 * sized by its share of all tickets. createView inflates the layout once and binds the child
 * views; bindData fills the title and bars, posts a screen lock and schedules key 3002 for the
 * vote countdown. When that schedule fires, onEvent removes it and dismisses the tip. updateLayout
 * switches styling between full screen and portrait and re-styles existing bars. createView must
 * run before bindData or updateLayout, since both use the views it binds.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.tip;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.TipVoteEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LockScreenEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.UnLockScreenEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxTicketColumnar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * 投票提示图标：结果
 */
public class VoteResultTip implements View.OnClickListener, TipView {

    private Context context;
    private TipListener holder;
    /**
     * Last mode passed to updateLayout; toggleResult reads it so the dimmed background is only
     * applied outside full screen.
     */
    private boolean fullScreen;
    /**
     * True only after schedule 3002 fires; bindData resets it. It decides whether onDismiss
     * reports a dismissal or only a collapse.
     */
    private boolean countdownEnded;
    private Resources resources;
    private LayoutInflater inflater;

    private View resultView;

    /**
     * Drawable ids for bar backgrounds, picked by option position; options past the fourth get no
     * background set here.
     */
    private List<Integer> columnarColors;
    /**
     * Pixel sizes read once in the constructor; the int casts truncate the float dimensions, so
     * 12.75px becomes 12.
     */
    private int tipPaddingLeft, tipPaddingRight;
    private int tipPaddingBottom;
    private int tipLandPaddingLeft;
    private int tipLandPaddingBottom;
    private int tipLandContentWidth;

    private View tipContainer;

    private View resultLogo;
    private View resultContainer;
    private ImageView resultArrow;
    private View resultContentContainer;
    private TextView resultTitle;
    private LinearLayout resultContent;

    public VoteResultTip(Context context, TipListener voteHolder) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resources = context.getResources();
        this.holder = voteHolder;

        columnarColors = new ArrayList<>();
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_red_solid);
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_orange_solid);
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_green_solid);
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_blue_solid);

        tipPaddingLeft = (int)resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_left);
        tipPaddingRight = (int)resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_right);
        tipPaddingBottom = (int)resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_bottom);

        tipLandPaddingLeft = (int)resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_padding_left);
        tipLandPaddingBottom = (int)resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_padding_bottom);
        tipLandContentWidth = (int)resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_content_width);
    }

    @Override
    public View createView() {
        if (resultView == null) {
            // Inflated with no parent, so the view has no layout params until updateLayout creates
            // them.
            resultView = inflater.inflate(R.layout.fx_kugoulive_vote_ticket_result, null);
        }
        // Runs on every call, even when the view already exists, so the fields always point at the
        // children of resultView.
        bindViews();
        return resultView;
    }

    private void bindViews() {
        tipContainer = resultView.findViewById(R.id.tip_container);

        resultLogo = resultView.findViewById(R.id.result_logo);
        resultContainer = resultView.findViewById(R.id.result_container);
        resultArrow = (ImageView)resultView.findViewById(R.id.result_arrow);
        resultContentContainer = resultView.findViewById(R.id.result_content_container);
        resultTitle = (TextView)resultView.findViewById(R.id.result_title);
        resultContent = (LinearLayout)resultView.findViewById(R.id.result_content);
    }

    @Override
    public View getView() {
        return resultView;
    }

    /**
     * 绑定数据
     * @param tipData 数据
     */
    @Override
    public void bindData(TipData tipData) {
        // Before createView or without data there is nothing to fill, so no lock or schedule is
        // posted either.
        if (resultView == null || tipData == null) {
            return;
        }

        // Any TipData that is not a TipVoteEntity makes this cast throw ClassCastException.
        final TipVoteEntity voteData = (TipVoteEntity)tipData;
        resultLogo.setOnClickListener(this);
        resultTitle.setText(voteData.getSubjectName());

        List<TipVoteEntity.SubjectOption> optionsList = voteData.getConcertRoomSubjectOptions();
        if (optionsList != null) {
            // The total is summed first so every bar divides by the same denominator in
            // createOptionView.
            int totalCount = 0;
            int i;
            for (i = 0; i < optionsList.size(); i++) {
                TipVoteEntity.SubjectOption option = optionsList.get(i);
                totalCount += option.getTickNum();
            }
            // Any bars from an earlier bind are removed first, so only the current options are
            // shown.
            resultContent.removeAllViews();
            for (i = 0; i < optionsList.size(); i++) {
                TipVoteEntity.SubjectOption option = optionsList.get(i);
                View child = createOptionView(option, totalCount, i);
                resultContent.addView(child);
            }
        }

        // Reset so that a tip rebound after an earlier countdown collapses on dismiss instead of
        // reporting a dismissal.
        countdownEnded = false;
        lockScreen();
        // The countdown is converted from minutes to milliseconds, e.g. 2 becomes 2 * 1000 * 60 =
        // 120000.
        EventBus.getDefault().post(new PostScheduleEvent(3002, 0L, voteData.getrCountDown() * 1000 * 60));
    }

    @Override
    public void onEvent(KugouLiveEvent kgEvent) {
        switch (kgEvent.getCmd()) {
            // Command 6 is treated as a ScheduleEvent, and only key 3002, the one posted in
            // bindData, is acted on.
            case 6:
                ScheduleEvent event = (ScheduleEvent)kgEvent;
                if (event.getScheduleKey() == 3002) {
                    EventBus.getDefault().post(new RemoveScheduleEvent(3002));
                    // Set before onDismiss so it takes the dismissal path rather than the collapse
                    // path.
                    countdownEnded = true;
                    onDismiss();
                }
                break;
        }
    }

    /**
     * Hides the panel and clears the dim background; the caller, onDismiss, sends the collapse
     * callback and the unlock.
     */
    private void hideResult() {
        resultContainer.setVisibility(View.GONE);
        resultView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
    }

    @Override
    public void onTextTip(String tipData) {

    }

    @Override
    public RelativeLayout.LayoutParams updateLayout(boolean isFullScreen, boolean isFirstCreate) {
        fullScreen = isFullScreen;

        // Null on the first call because the view was inflated without a parent; MATCH_PARENT
        // params are then attached and returned to the caller.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)resultView.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            resultView.setLayoutParams(params);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tipContainer.getLayoutParams();
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams)resultContainer.getLayoutParams();

        if (isFullScreen) {
            // Full screen uses a transparent background, white title, black arrow and panel, and a
            // fixed panel width.
            resultView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
            resultView.setPadding(tipLandPaddingLeft, 0, 0, tipLandPaddingBottom);
            resultTitle.setTextColor(resources.getColor(R.color.fx_white));
            resultArrow.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_black);
            resultContentContainer.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_black);
            containerParams.width = tipLandContentWidth;
            containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // The dim background is set only on first creation, so a later portrait update does
            // not re-dim a tip the user has collapsed.
            if (isFirstCreate) {
                resultView.setBackgroundColor(context.getResources().getColor(R.color.fx_black_40));
            }
            resultView.setPadding(tipPaddingLeft, 0, tipPaddingRight, tipPaddingBottom);
            resultTitle.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
            resultArrow.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_white);
            resultContentContainer.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_white);
            containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Bars added by bindData are not styled for a mode until this runs, so updateLayout must
        // follow a bind to restyle them.
        updateColumnars(isFullScreen);

        return params;
    }

    private void updateColumnars(boolean isFullScreen) {
        // Each child is a row inflated by createOptionView, so the question and columnar ids are
        // expected in every row.
        int childCount = resultContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = resultContent.getChildAt(i);
            FxTicketColumnar columnar = (FxTicketColumnar)view.findViewById(R.id.columnar);
            TextView question = (TextView)view.findViewById(R.id.question);

            if (isFullScreen) {
                question.setTextColor(resources.getColor(R.color.fx_white));
                columnar.setupView(true);
            } else {
                question.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
                columnar.setupView(false);
            }
        }
    }

    @Override
    public void onDismiss() {
        // A finished countdown tells the holder the tip is gone; any other dismissal only
        // collapses the panel and keeps the logo.
        if (countdownEnded) {
            if (holder != null) {
                holder.onTipDismissed();
            }
        } else {
            hideResult();
            if (holder != null) {
                holder.onTipCollapsed();
            }
        }

        // Always posted, pairing with the lock from bindData or from expanding in toggleResult.
        unlockScreen();
    }

    private void lockScreen() {
        EventBus.getDefault().post(new LockScreenEvent());
    }

    private void unlockScreen() {
        EventBus.getDefault().post(new UnLockScreenEvent());
    }

    @Override
    public void cancelSchedule() {
        // Stops the countdown without touching the view or countdownEnded, so no dismissal follows
        // from this call.
        EventBus.getDefault().post(new RemoveScheduleEvent(3002));
    }

    /**
     * 创建投票结果条
     * @param option 投票选项
     * @param totalTicketNum 总票数（所有选项的票数相加）
     * @param index 列序号
     * @return 条View
     */
    private View createOptionView(TipVoteEntity.SubjectOption option, int totalTicketNum, int index) {
        View view = inflater.inflate(R.layout.fx_kugoulive_tip_vote_columnar_item_result, null);
        TextView textView = (TextView)view.findViewById(R.id.question);
        textView.setText(option.getOptionName());

        FxTicketColumnar columnar = (FxTicketColumnar)view.findViewById(R.id.columnar);
        // With zero total tickets every bar shows 0 and zero width, avoiding a division by zero.
        if (totalTicketNum > 0) {
            // Share of all tickets, e.g. 30 of 120 gives 0.25.
            float percent = (float)option.getTickNum() * 1.0f / (float)totalTicketNum;
            columnar.setTicketCount(option.getTickNum() + "票");
            columnar.setPercentWidth(percent);
        } else {
            columnar.setTicketCount("0票");
            columnar.setPercentWidth(0.0f);
        }

        // Colour follows the option's position: the first option is red, the fourth blue.
        if (index >= 0 && index < columnarColors.size()) {
            columnar.setBackgroundResId(columnarColors.get(index));
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the logo has this listener, set in bindData.
        if (id == R.id.result_logo) {
            toggleResult();
        }
    }

    /**
     * 切换投票结果的显示/隐藏
     */
    private void toggleResult() {
        // Collapsing clears the dim and unlocks; expanding dims outside full screen and locks. The
        // holder is told in each case.
        if (resultContainer.getVisibility() == View.VISIBLE) {
            resultContainer.setVisibility(View.GONE);
            resultView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
            if (holder != null) {
                holder.onTipCollapsed();
            }
            unlockScreen();
        } else {
            resultContainer.setVisibility(View.VISIBLE);
            if (!fullScreen) {
                resultView.setBackgroundColor(context.getResources().getColor(R.color.fx_black_40));
            }
            if (holder != null) {
                holder.onTipExpanded();
            }
            lockScreen();
        }
    }
}
