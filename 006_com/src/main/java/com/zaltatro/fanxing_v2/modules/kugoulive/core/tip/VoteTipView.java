/*
 * Builds and drives a vote tip panel for a live chat room: it inflates a layout, adds one bar per
 * vote option sized by that option's share of all tickets, counts down once per second, and opens
 * a dialog where a logged-in user picks a ticket count and submits it to the TipListener. The
 * expected order is createView, then updateLayoutParams and setTipData; setTipData does nothing if
 * createView has not run. Countdown ticks arrive in onEvent as schedule events with key 3004, the
 * same key that close and the end of the countdown remove. Lock and unlock events are posted as
 * the panel opens and collapses, and onTicketUpdate takes live counts as JSON and redraws every
 * bar.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.tip;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.TipVoteEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSuggestChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LockScreenEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoginInEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.UnLockScreenEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.DialogHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxLongPressTriggerImg;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxTicketColumnar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.zaltatro.fanxing.R;

/**
 * 类功能描述:投票提示视图
 */
public class VoteTipView implements View.OnClickListener, TipView, FxLongPressTriggerImg.LongPressListener {

    private Context context;
    private Dialog dialog;
    private LayoutInflater inflater;
    private boolean fullScreen;
    /**
     * Remaining seconds, copied from the entity in setTipData and decremented by each schedule
     * tick.
     */
    private int countDown;
    private TipVoteEntity voteEntity;
    private Resources resources;

    //弹窗投票份数
    private long ticketCount = 1;
    //所需金币
    private double coinAmount = 100;

    //竖屏模式布局参数
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;

    //横屏模式布局参数
    private int landPaddingLeft;
    private int landPaddingBottom;
    private int landContentWidth;

    /**
     * Bar drawables handed out by option index, so options past the fourth keep the bar's own
     * background.
     */
    private List<Integer> columnarColors;

    /**
     * Receives collapse, expand, dismiss and submit callbacks; every use checks it for null first.
     */
    private TipListener holder;

    private View rootView;
    private View voteContainer;
    private View logoView;
    private View tipContainer;
    private ImageView arrowView;
    private View contentContainer;
    private TextView titleView;
    private TextView countDownView;
    private LinearLayout optionContainer;
    /**
     * Reassigned each time showVoteDialog runs, so it always points at the latest dialog's input.
     */
    private EditText countInput;

    /**
     * Dimension values are resolved once here and truncated to whole pixels by the int casts.
     */
    public VoteTipView(Context context, TipListener holder) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        resources = context.getResources();
        this.holder = holder;

        columnarColors = new ArrayList<>();
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_red_solid);
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_orange_solid);
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_green_solid);
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_blue_solid);

        //竖屏模式布局参数
        paddingLeft = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_left);
        paddingRight = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_right);
        paddingBottom = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_bottom);

        //横屏模式布局参数
        landPaddingLeft = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_padding_left);
        landPaddingBottom = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_padding_bottom);
        landContentWidth = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_content_width);
    }

    @Override
    public View createView() {
        // The root is inflated only once and then reused, while bindViews runs on every call and
        // finds the same child views again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fx_kugoulive_chatroom_tip_vote_ticket, null);
        }
        bindViews();
        return rootView;
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * countInput is not looked up here because it lives in the dialog layout, not in rootView.
     */
    private void bindViews() {
        tipContainer = rootView.findViewById(R.id.tip_container);
        logoView = rootView.findViewById(R.id.voteLogo);
        arrowView = (ImageView) rootView.findViewById(R.id.vote_arrow);
        voteContainer = rootView.findViewById(R.id.vote_container);
        contentContainer = rootView.findViewById(R.id.vote_content_container);
        titleView = (TextView) rootView.findViewById(R.id.voteTitle);
        countDownView = (TextView) rootView.findViewById(R.id.voteCountDown);
        optionContainer = (LinearLayout) rootView.findViewById(R.id.voteContent);
    }

    @Override
    public RelativeLayout.LayoutParams updateLayoutParams(boolean isFullScreen, boolean isFirstCreate) {
        fullScreen = isFullScreen;
        RelativeLayout.LayoutParams contentLayoutParams =
                ( RelativeLayout.LayoutParams  ) rootView.getLayoutParams();

        if (contentLayoutParams == null) {
            contentLayoutParams =
                    new RelativeLayout.LayoutParams (
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(contentLayoutParams);
        }


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams ) tipContainer.getLayoutParams();
        // The cast requires voteContainer's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) voteContainer.getLayoutParams();

        if (isFullScreen) {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
            rootView.setPadding(landPaddingLeft, 0, 0, landPaddingBottom);
            titleView.setTextColor(resources.getColor(R.color.fx_white));
            arrowView.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_black);
            contentContainer.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_black);
            containerParams.width = landContentWidth;
            containerParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        } else {
            if (isFirstCreate) {
                rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_black_40));
            }
            rootView.setPadding(paddingLeft, 0, paddingRight, paddingBottom);
            titleView.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
            arrowView.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_white);
            contentContainer.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_white);
            containerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            containerParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        // Restyles rows already added by setTipData so a later mode switch also updates them.
        updateColumnarViews(isFullScreen);
        return contentLayoutParams;
    }

    /**
     * Every child row must contain both a columnar and a question view, or the calls below throw.
     */
    private void updateColumnarViews(boolean isFullScreen) {
        int childCount = optionContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = optionContainer.getChildAt(i);
            FxTicketColumnar columnar = (FxTicketColumnar) view.findViewById(R.id.columnar);
            TextView question = (TextView) view.findViewById(R.id.question);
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
    public void setTipData(TipData tipData) {
        if (rootView == null || tipData == null) {
            return;
        }
        voteEntity = (TipVoteEntity) tipData;
        countDown = voteEntity.getpCountDown();
        titleView.setText(voteEntity.getSubjectName());
        countDownView.setText(formatCountDown(countDown));
        logoView.setOnClickListener(this);
        List<TipVoteEntity.SubjectOption> optionsList = voteEntity.getConcertRoomSubjectOptions();
        if (optionsList != null) {
            int totalCount = 0;
            int i;
            for (i = 0; i < optionsList.size(); i++) {
                TipVoteEntity.SubjectOption option = optionsList.get(i);
                totalCount += option.getTickNum();
            }
            for (i = 0; i < optionsList.size(); i++) {
                TipVoteEntity.SubjectOption option = optionsList.get(i);
                View child = createOptionView(option, totalCount, i);
                child.setTag(option.getId());
                optionContainer.addView(child);
            }
        }
        //倒计时定时任务，每秒触发一次
        EventBus.getDefault().post(new PostScheduleEvent(3004, 1000L, 1000L));

        // The matching unlock comes from onCountDownEnd, a collapse in toggleVoteVisibility, or
        // hideVoteContainer.
        lockScreen();
    }

    private void lockScreen() {
        EventBus.getDefault().post(new LockScreenEvent());
    }

    private void unlockScreen() {
        EventBus.getDefault().post(new UnLockScreenEvent());
    }

    @Override
    public void onTicketUpdate(String tipData) {
        View rootView = this.rootView;
        try {
            if (rootView != null && tipData != null) {
                JSONObject jsonObject = new JSONObject(tipData);
                long id = jsonObject.getLong("");
                long tickNum = jsonObject.getLong("tickNum");

                // Relies on voteEntity having been set by an earlier setTipData call.
                List<TipVoteEntity.SubjectOption> optList = voteEntity.getConcertRoomSubjectOptions();
                if (optList != null) {
                    long totalTicket = 0;
                    for (TipVoteEntity.SubjectOption option : optList) {
                        if (option.getId() == id) {
                            option.setTickNum(tickNum);
                        }
                        totalTicket += option.getTickNum();
                    }

                    int childCount = optionContainer.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View view = optionContainer.getChildAt(i);
                        // The tag was set from option.getId() in setTipData; the comparison below
                        // unboxes it.
                        Long optId = (Long) view.getTag();
                        for (TipVoteEntity.SubjectOption opt : optList) {
                            if (opt.getId() == optId){
                                FxTicketColumnar columnar = (FxTicketColumnar) view.findViewById(R.id.columnar);
                                float percent = (float) opt.getTickNum() * 1f / totalTicket;
                                columnar.setTicketCount(opt.getTickNum() + "");
                                columnar.setPercentWidth(percent);
                                columnar.requestLayout();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Formats seconds as HH:MM:SS when an hour or more remains, else MM:SS. For example 3725 gives
     * hour 1, min 2, sec 5 and "01:02:05"; 125 gives "02:05"; 5 gives "00:05". Hours of 100 or
     * more just print more digits.
     */
    private String formatCountDown(int countDown) {
        StringBuilder strBuilder = new StringBuilder();
        String hourStr;
        String minStr;
        String secStr;

        int hour = countDown / 3600;
        if (hour >= 10) {
            hourStr = hour + "";
        } else {
            hourStr = "0" + hour;
        }

        int min = (countDown - hour * 60 * 60) / 60;
        if (min >= 10) {
            minStr = min + "";
        } else {
            minStr = "0" + min;
        }

        // Taking the remainder of the full count equals the seconds left after removing whole
        // hours and minutes, since both are multiples of 60.
        int sec = countDown % 60;
        if (sec >= 10) {
            secStr = sec + "";
        } else {
            secStr = "0" + sec;
        }

        // The branches where min is 0 append a literal "00:", which is the same text minStr would
        // give.
        if (hour > 0) {
            strBuilder.append(hourStr);
            strBuilder.append(":");
            if (min > 0) {
                strBuilder.append(minStr);
                strBuilder.append(":");
                strBuilder.append(secStr);
            } else {
                strBuilder.append("00:");
                strBuilder.append(secStr);
            }
        } else {
            if (min > 0) {
                strBuilder.append(minStr);
                strBuilder.append(":");
                strBuilder.append(secStr);
            } else {
                strBuilder.append("00:");
                strBuilder.append(secStr);
            }
        }
        return strBuilder.toString();
    }

    @Override
    public void onCountDownEnd() {
        if (countDown > 0) {
            hideVoteContainer();
            if (holder != null) {
                holder.onTipCollapsed();
            }
        } else {
            if (holder != null) {
                holder.onTipDismissed();
            }
        }
        unlockScreen();
    }

    @Override
    public void close() {
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        EventBus.getDefault().post(new RemoveScheduleEvent(3004));
    }

    @Override
    public void onEvent(KugouLiveEvent kgEvent) {
        if (kgEvent != null) {
            switch (kgEvent.getCmd()) {
                case 6:
                    ScheduleEvent event = (ScheduleEvent) kgEvent;
                    if (event.getScheduleKey() == 3004) {
                        if (countDown > 0) {
                            countDown--;
                            countDownView.setText(formatCountDown(countDown));
                        } else {
                            EventBus.getDefault().post(new RemoveScheduleEvent(3004));
                            onCountDownEnd();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * With a total of zero the count text is empty and the bar width is zero. Tapping submit posts
     * LoginInEvent when no user is logged in, otherwise it opens the vote dialog for this option.
     */
    private View createOptionView(final TipVoteEntity.SubjectOption option, int totalTicketNum, int index) {
        View view = inflater.inflate(R.layout.fx_kugoulive_tip_vote_columnar_item, null);
        TextView textView = (TextView) view.findViewById(R.id.question);
        textView.setText(option.getOptionName());
        FxTicketColumnar columnar = (FxTicketColumnar) view.findViewById(R.id.columnar);
        if (totalTicketNum > 0) {
            float percent = (float) option.getTickNum() * 1f / totalTicketNum;
            columnar.setTicketCount(option.getTickNum() + "");
            columnar.setPercentWidth(percent);
        } else {
            columnar.setTicketCount("");
            columnar.setPercentWidth(0);
        }
        // Guards the color lookup so options beyond the list's size are still built.
        if (index >= 0 && index < columnarColors.size()) {
            columnar.setBackgroundResId(columnarColors.get(index));
        }
        view.findViewById(R.id.voteSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GlobalUser.isLogin()) {
                    EventBus.getDefault().post(new LoginInEvent());
                } else {
                    showVoteDialog(option);
                }
            }
        });
        return view;
    }

    /**
     * The text watcher keeps ticketCount and coinAmount in step with the input at 100 coins per
     * ticket; the coin label is built by appending "00" to the typed digits, which matches
     * ticketCount times 100 for plain digit input. Text that does not parse, such as an empty
     * field, leaves the previous values in place.
     */
    private void showVoteDialog(final TipVoteEntity.SubjectOption optionData) {
        View view = inflater.inflate(R.layout.fx_kugoulive_tip_vote_columnar_dialog_content, null);
        countInput = (EditText) view.findViewById(R.id.voteCount);
        final TextView coinNum = (TextView) view.findViewById(R.id.coinNum);
        FxLongPressTriggerImg subtractTicket = (FxLongPressTriggerImg) view.findViewById(R.id.subtractTicket);
        FxLongPressTriggerImg addTicket = (FxLongPressTriggerImg) view.findViewById(R.id.addTicket);
        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    ticketCount = Long.parseLong(s.toString());
                    coinAmount = ticketCount * 100L;
                    coinNum.setText(resources.getString(ResourceIds.StringIds.fx_kugoulive_request_coin_num, s + "00"));
                } catch (Exception e) {
                    //输入不是有效数字时忽略
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        subtractTicket.setTrigger(this);
        subtractTicket.setOnClickListener(this);
        addTicket.setTrigger(this);
        addTicket.setOnClickListener(this);

        // Resets the price to that of a single ticket whenever a new dialog opens.
        coinAmount = 100;

        String title = "";
        // On confirm the checks run in order: at least one ticket, then a positive option id, then
        // enough coins. Missing user info or too few coins posts a charge suggestion and closes
        // the dialog, while a valid vote closes it only when a holder exists to receive the
        // submission.
        dialog = DialogHelper.showCustomDialog(context, view, title, "", "", true, false, new DialogHelper.DialogListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                long id = optionData.getId();
                if (ticketCount <= 0) {
                    ToastUtils.showToast(context, "亲，最少投一票~");
                } else if (id <= 0) {
                    ToastUtils.showToast(context, "亲，投票项已过期~");
                } else {
                    FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
                    if (userInfo != null && userInfo.coin >= coinAmount) {
                        VoteSubmit submitData = new VoteSubmit();
                        submitData.setTickNum(ticketCount);
                        submitData.setOptionId(id);
                        if (holder != null) {
                            holder.onSubmit(submitData);
                            dialog.dismiss();
                        }
                    } else {
                        EventBus.getDefault().post(new CRSuggestChargeEvent());
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {}
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.voteLogo) {
            toggleVoteVisibility();
        } else if (id == R.id.subtractTicket) {
            long count = Long.parseLong(countInput.getText().toString());
            if (count > 1) {
                countInput.setText((count - 1) + "");
            } else {
                ToastUtils.showToast(context, "亲，最少投一票~");
            }
        } else if (id == R.id.addTicket) {
            long count = Long.parseLong(countInput.getText().toString());
            if (count < Long.MAX_VALUE) {
                countInput.setText((count + 1) + "");
            } else {
                ToastUtils.showToast(context, "达到投票最大票数");
            }
        }
    }

    /**
     * Collapsing uses INVISIBLE, so the container keeps its space in the layout. Expanding
     * restores the dim backdrop only in portrait, since full screen uses a transparent one.
     */
    private void toggleVoteVisibility() {
        if (voteContainer.getVisibility() == View.VISIBLE) {
            voteContainer.setVisibility(View.INVISIBLE);
            rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
            if (holder != null) {
                holder.onTipCollapsed();
            }
            unlockScreen();
        } else {
            voteContainer.setVisibility(View.VISIBLE);
            if (!fullScreen) {
                rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_black_40));
            }
            if (holder != null) {
                holder.onTipExpanded();
            }
            lockScreen();
        }
    }

    /**
     * Does the same as the collapse branch of toggleVoteVisibility, but without notifying the
     * holder.
     */
    private void hideVoteContainer() {
        voteContainer.setVisibility(View.INVISIBLE);
        rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
        unlockScreen();
    }


    @Override
    public void onPressed(int id) {
        if (countInput != null) {
            long count = Long.parseLong(countInput.getText().toString());
            if (id == R.id.subtractTicket) {
                if (count > 1) {
                    countInput.setText((count - 1) + "");
                }
            } else if (id == R.id.addTicket) {
                if (count < Long.MAX_VALUE) {
                    countInput.setText((count + 1) + "");
                } else {
                    ToastUtils.showToast(context, "已达到每次最大投票数，请分多次投票~");
                }
            }
        }
    }

    @Override
    public void onReleased(int id) {}

    /**
     * Carries the chosen ticket count and option id from the dialog to holder.onSubmit; as an
     * inner class, each instance holds a reference to its VoteTipView.
     */
    public class VoteSubmit implements SubmitData {

        private long tickNum;
        private long optionId;

        public long getTickNum() {
            return tickNum;
        }

        public void setTickNum(long tickNum) {
            this.tickNum = tickNum;
        }

        public long getOptionId() {
            return optionId;
        }

        public void setOptionId(long optionId) {
            this.optionId = optionId;
        }

    }

}
