/*
 * Renders a timed concert vote tip: a panel that can be collapsed, showing a title, a countdown
 * and one bar per named option, plus a dialog for choosing how many tickets to cast on an option.
 * The host calls createView first and then applyLayout and bindData. bindData fills the bars and
 * posts a schedule request under key 3004, whose ticks reach onEvent and count down until autoHide
 * collapses or clears the tip. setSubtitle applies pushed JSON counts to the stored options and
 * redraws the bars. The dialog's click handler and the long-press ticks share voteCountEdit,
 * ticketNum and requiredCoin, and a confirmed vote reaches the listener as a ConcertVoteData.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.tip;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSuggestChargeEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.TipVoteEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.TipVoteEntity.SubjectOption;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoginInEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.DialogUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxLongPressTriggerImg;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxTicketColumnar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConcertTipRenderer implements OnClickListener, TipRenderer, FxLongPressTriggerImg.TriggerListener {

    /**
     * Carries one vote submission, the ticket count and the chosen option id, to
     * TipListener.onSubmit; showSubmitDialog fills it only after the count, the option id and the
     * coin balance pass their checks.
     */
    public class ConcertVoteData implements Submittable {

        private long ticketNum;

        private long optionId;

        public void setTicketNum(long ticketNum) {
            this.ticketNum = ticketNum;
        }

        public ConcertVoteData() {
            // When SupportConfig.hackEnabled is set, the Hack class reference is printed to
            // standard output; the same block recurs in every constructor and anonymous class in
            // this file.
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public long getTicketNum() {
            return ticketNum;
        }

        public long getOptionId() {
            return optionId;
        }

        public void setOptionId(long optionId) {
            this.optionId = optionId;
        }
    }

    /**
     * Receives submissions and the requests to enable, disable or clear the tip; every use below
     * checks it for null first.
     */
    private TipListener listener;
    private Context context;
    /**
     * Set by applyLayout and read when option rows are created later, so bindData colours new rows
     * for the orientation applied last.
     */
    private boolean landscape;
    private Resources resources;
    private LayoutInflater inflater;

    /**
     * Points to the count field of the most recently opened submit dialog; it stays null until the
     * first dialog opens, which is why onTick checks it.
     */
    private EditText voteCountEdit;

    //vote votePanel start
    private int countDown;
    private LinearLayout voteContent;
    private TextView voteTitle;
    private TextView voteCountDown;

    private View rootView;
    private View tipContainer;
    private View voteLogo;
    private View voteContainer;
    private View voteContentContainer;

    private ImageView voteArrow;

    /**
     * Most recent submit dialog; release dismisses it and drops the reference.
     */
    private Dialog dialog;

    /**
     * Bar backgrounds are picked by an option's position in the full option list, and only
     * positions 0 to 3 get one.
     */
    private List<Integer> columnarColors;
    /**
     * ticketNum and requiredCoin are written by the count field's watcher and read when the dialog
     * is confirmed; each new dialog resets them to 1 ticket and 100 coins.
     */
    private long ticketNum = 1;
    private double requiredCoin = 100;
    //vote votePanel end

    private int verticalPaddingLeft;
    private int verticalPaddingRight;
    private int verticalPaddingBottom;
    private int landPaddingLeft;
    private int landPaddingBottom;
    private int landContentWidth;
    /**
     * Entity from the last bindData; setSubtitle updates its options in place, so a vote must be
     * bound before any pushed count arrives.
     */
    private TipVoteEntity voteEntity;

    public ConcertTipRenderer(Context context, TipListener listener) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        inflater = LayoutInflater.from(context);
        this.context = context;
        resources = context.getResources();
        this.listener = listener;

        columnarColors = new ArrayList<Integer>();
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_red_solid);
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_orange_solid);
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_green_solid);
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_blue_solid);

        // Dimensions are read once here and truncated to whole pixels by the int cast.
        verticalPaddingLeft = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_left);
        verticalPaddingRight = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_right);
        verticalPaddingBottom = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_bottom);
        landPaddingLeft = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_padding_left);
        landPaddingBottom = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_padding_bottom);
        landContentWidth = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_content_width);
    }

    @Override
    public View createView() {
        // The root is inflated only once, but its children are looked up again on every call, so
        // repeated calls reuse the same tree.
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

    private void bindViews() {
        tipContainer = rootView.findViewById(R.id.tip_container);
        voteLogo = rootView.findViewById(R.id.voteLogo);
        voteArrow = (ImageView) rootView.findViewById(R.id.vote_arrow);
        voteContainer = rootView.findViewById(R.id.vote_container);
        voteContentContainer = rootView.findViewById(R.id.vote_content_container);
        voteTitle = (TextView) rootView.findViewById(R.id.voteTitle);
        voteCountDown = (TextView) rootView.findViewById(R.id.voteCountDown);
        voteContent = (LinearLayout) rootView.findViewById(R.id.voteContent);
    }

    @Override
    public RelativeLayout.LayoutParams applyLayout(boolean landscape, boolean isInMiniMode) {
        this.landscape = landscape;
        // createView must have run first, since rootView and the bound children are used without
        // null checks. If the root has no layout params yet, full-size ones are attached, and the
        // same object is returned to the caller.
        RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        if (rootLayoutParams == null) {
            rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(rootLayoutParams);
        }
        RelativeLayout.LayoutParams tipLayoutParams = (RelativeLayout.LayoutParams) tipContainer.getLayoutParams();
        // The cast requires the vote container to sit in a LinearLayout; its width is fixed in
        // landscape and matches the parent in portrait.
        LinearLayout.LayoutParams voteContainerLayoutParams = (LinearLayout.LayoutParams) voteContainer.getLayoutParams();

        if (landscape) {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
            rootView.setPadding(landPaddingLeft, 0, 0, landPaddingBottom);

            voteTitle.setTextColor(resources.getColor(R.color.fx_white));
            voteArrow.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_black);
            voteContentContainer.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_black);

            voteContainerLayoutParams.width = landContentWidth;
            voteContainerLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            // In portrait the fx_black_40 background is applied only in mini mode; otherwise the
            // root background is left as it was.
            if (isInMiniMode) {
                rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_black_40));
            }
            rootView.setPadding(verticalPaddingLeft, 0, verticalPaddingRight, verticalPaddingBottom);

            voteTitle.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
            voteArrow.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_white);
            voteContentContainer.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_white);
            voteContainerLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            voteContainerLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        // Rows added before an orientation change would keep their old colours unless they are
        // restyled here.
        updateColumnarTextColors(landscape);
        return rootLayoutParams;
    }

    /**
     * Restyles the option rows that already exist, changing the question colour and the bar mode
     * for the orientation; each row must contain both R.id.columnar and R.id.question.
     */
    private void updateColumnarTextColors(boolean landscape) {
        int childCount = voteContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = voteContent.getChildAt(i);
            FxTicketColumnar columnar = (FxTicketColumnar) child.findViewById(R.id.columnar);
            TextView question = (TextView) child.findViewById(R.id.question);
            if (landscape) {
                question.setTextColor(resources.getColor(R.color.fx_white));
                columnar.setupView(true);
            } else {
                question.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
                columnar.setupView(false);
            }
        }
    }

    @Override
    public void bindData(TipData data) {
        // Without a root view or data, nothing is bound and no countdown is scheduled; the cast
        // below means the data must be a TipVoteEntity.
        if (rootView == null || data == null) {
            return;
        }
        voteEntity = (TipVoteEntity) data;
        countDown = voteEntity.getpCountDown();

        voteTitle.setText(voteEntity.getSubjectName());
        voteCountDown.setText(formatCountDown(countDown));

        voteLogo.setOnClickListener(this);

        // Two passes: the first sums the tick counts of options that have a name, and the second
        // builds a row for each of them, so each bar shows its share of the named total. Example:
        // named options with 3 and 1 tickets give a total of 4 and bars at 0.75 and 0.25. Unnamed
        // options are skipped in both passes, but they still advance the index i that picks the
        // bar colour.
        List<SubjectOption> optionsList = voteEntity.getConcertRoomSubjectOptions();
        if (optionsList != null) {
            int total = 0;
            for (int i = 0; i < optionsList.size(); i++) {
                SubjectOption subjectOption = optionsList.get(i);
                if (!TextUtils.isEmpty(subjectOption.getOptionName())) {
                    total += subjectOption.getTickNum();
                }
            }
            for (int i = 0; i < optionsList.size(); i++) {
                SubjectOption option = optionsList.get(i);
                if (!TextUtils.isEmpty(option.getOptionName())) {
                    View view = createOptionView(option, total, i);
                    // The option id is stored as the row tag; setSubtitle reads it back as a Long
                    // to match rows to options.
                    view.setTag(option.getId());
                    voteContent.addView(view);
                }
            }
        }
        // Starts the countdown ticks; onEvent handles schedules with this same key 3004, and
        // release removes it.
        EventBus.getDefault().post(new PostScheduleEvent(3004, 1000L, 1000L));
    }

    @Override
    public void setSubtitle(String votes) {
        if (rootView == null || votes == null) {
            return;
        }
        // Expects JSON with numeric "id" and "tickNum"; missing or malformed fields throw
        // JSONException, which is printed and leaves every bar unchanged.
        try {
            JSONObject jsonObject = new JSONObject(votes);
            long selectId = jsonObject.getLong("id");
            long selectNewNum = jsonObject.getLong("tickNum");
            List<SubjectOption> options = voteEntity.getConcertRoomSubjectOptions();
            long totalNum = 0;
            if (options != null) {
                for (SubjectOption option : options) {
                    // The pushed count replaces the stored one rather than being added to it.
                    // totalNum is then summed over named options only, which matches the set of
                    // options that have a bar.
                    if (option.getId() == selectId) {
                        option.setTickNum(selectNewNum);
                    }
                    if (!TextUtils.isEmpty(option.getOptionName())) {
                        totalNum += option.getTickNum();
                    }
                }
                // Each row is matched to its option through its tag, and its bar is redrawn with
                // the new share. Example: stored counts A=3 and B=1, with a push setting B to 5,
                // give a total of 8, so A shows 0.375 and B 0.625.
                int childCount = voteContent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = voteContent.getChildAt(i);
                    Long categroyId = (Long) child.getTag();
                    for (SubjectOption option : options) {
                        if (option.getId() == categroyId.longValue()) {
                            FxTicketColumnar columnar = (FxTicketColumnar) child.findViewById(R.id.columnar);

                            float ratio = (option.getTickNum() * 1.0f) / totalNum;
                            columnar.setTicketCount(option.getTickNum() + "票");
                            columnar.setPercentWidth(ratio);
                            // requestLayout makes the bar measure again with its new width.
                            columnar.requestLayout();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the seconds into hours, minutes and seconds, padding any part below 10 with a leading
     * zero; the hour part appears only when it is above zero. Example: 3725 gives 1 h, 2 min and 5
     * s, so "01:02:05"; 59 gives "00:59"; 36000 gives "10:00:00" because hours of 10 or more are
     * not padded.
     */
    private String formatCountDown(int totalSeconds) {
        StringBuilder countDownBuilder = new StringBuilder();
        int hour = totalSeconds / 3600;
        String hourStr = "";
        if (hour >= 10) {
            hourStr = hour + "";
        } else {
            hourStr = "0" + hour;
        }
        int minute = (totalSeconds - (hour * 60 * 60)) / 60;
        String minuteStr = "";
        if (minute >= 10) {
            minuteStr = minute + "";
        } else {
            minuteStr = "0" + minute;
        }
        int second = totalSeconds % 60;
        String secondStr = "";
        if (second >= 10) {
            secondStr = second + "";
        } else {
            secondStr = "0" + second;
        }
        // When minute is zero the literal "00" is appended, which is the same text minuteStr would
        // hold; for example, 3605 gives "01:00:05".
        if (hour > 0) {
            countDownBuilder.append(hourStr);
            countDownBuilder.append(":");
            if (minute > 0) {
                countDownBuilder.append(minuteStr);
                countDownBuilder.append(":");
                countDownBuilder.append(secondStr);
            } else {
                countDownBuilder.append("00");
                countDownBuilder.append(":");
                countDownBuilder.append(secondStr);
            }
        } else {
            if (minute > 0) {
                countDownBuilder.append(minuteStr);
                countDownBuilder.append(":");
                countDownBuilder.append(secondStr);
            } else {
                countDownBuilder.append("00");
                countDownBuilder.append(":");
                countDownBuilder.append(secondStr);
            }
        }
        return countDownBuilder.toString();
    }

    @Override
    public void autoHide() {
        // While time remains, the panel only collapses and tip clicks are disabled, and the
        // countdown keeps running; once countDown is zero, the listener removes the tip.
        if (countDown > 0) {
            hideVoteContainer();
            if (listener != null) {
                listener.disableTipClick();
            }
        } else {
            if (listener != null) {
                listener.clearTip();
            }
        }
    }

    @Override
    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Stops the 3004 ticks so that onEvent no longer counts down for a released renderer.
        EventBus.getDefault().post(new RemoveScheduleEvent(3004));
    }

    @Override
    public void onEvent(KugouLiveEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getCmd()) {
            // Command 6 is treated as a ScheduleEvent, and schedule keys other than 3004 are
            // ignored.
            case 6:
                ScheduleEvent scheduleEvent = (ScheduleEvent) event;
                int scheduleKey = scheduleEvent.getScheduleKey();
                if (scheduleKey == 3004) {
                    // Each tick removes one second and redraws the countdown. The tick after the
                    // display reaches "00:00" stops the schedule and calls autoHide, which clears
                    // the tip because countDown is zero. Example: from 2, the display reads
                    // "00:01", then "00:00", and the third tick ends the vote.
                    if (countDown > 0) {
                        countDown--;
                        voteCountDown.setText(formatCountDown(countDown));
                    } else {
                        EventBus.getDefault().post(new RemoveScheduleEvent(3004));
                        autoHide();
                    }
                }
                break;
        }
    }

    /**
     * Builds one option row: the question is coloured for the current orientation, the bar is
     * sized as the option's share of the total, and the bar colour comes from the index.
     */
    private View createOptionView(final SubjectOption option, int total, int index) {
        View view = inflater.inflate(R.layout.fx_kugoulive_tip_vote_columnar_item, null);
        TextView question = (TextView) view.findViewById(R.id.question);
        if (landscape) {
            question.setTextColor(resources.getColor(R.color.fx_white));
        } else {
            question.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
        }
        question.setText(option.getOptionName());
        FxTicketColumnar columnarTip = (FxTicketColumnar) view.findViewById(R.id.columnar);
        // A zero total would mean dividing by zero, so the bar is shown empty with a count of zero
        // instead.
        if (total > 0) {
            float ratio = (option.getTickNum() * 1.0f) / total;
            columnarTip.setTicketCount(option.getTickNum() + "票");
            columnarTip.setPercentWidth(ratio);
        } else {
            columnarTip.setTicketCount("0票");
            columnarTip.setPercentWidth(0f);
        }
        // An index beyond the four colours leaves the bar with its default background.
        if (index >= 0 && index < columnarColors.size()) {
            columnarTip.setBackgroundResId(columnarColors.get(index));
        }

        View voteSubmit = view.findViewById(R.id.voteSubmit);
        voteSubmit.setOnClickListener(new OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Voting needs a logged-in user; otherwise a LoginInEvent is posted and no dialog
                // opens.
                if (!GlobalUser.isLogin()) {
                    EventBus.getDefault().post(new LoginInEvent());
                    return;
                }

                showSubmitDialog(option);
            }
        });
        return view;
    }

    /**
     * Each call inflates a new dialog view and replaces voteCountEdit, so the buttons and
     * long-press ticks always act on the newest dialog.
     */
    private void showSubmitDialog(final SubjectOption option) {
        View dialogView = inflater.inflate(R.layout.fx_kugoulive_tip_vote_columnar_dialog_content, null);
        voteCountEdit = (EditText) dialogView.findViewById(R.id.voteCount);
        final TextView coinNumView = (TextView) dialogView.findViewById(R.id.coinNum);
        FxLongPressTriggerImg subtractTicket = (FxLongPressTriggerImg) dialogView.findViewById(R.id.subtractTicket);
        FxLongPressTriggerImg addTicket = (FxLongPressTriggerImg) dialogView.findViewById(R.id.addTicket);

        // Resetting here and at requiredCoin below keeps the values of an earlier dialog from
        // carrying over; both values are rewritten whenever the count text changes.
        ticketNum = 1;
        voteCountEdit.addTextChangedListener(new TextWatcher() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                try {
                    // Any text that is not a whole number, such as an empty field or a value
                    // beyond the range of long, throws inside this block and is swallowed. When
                    // that happens, ticketNum is set to 0, so confirming is refused rather than
                    // submitting a count other than the one on screen.
                    ticketNum = Long.parseLong(text.toString());
                    // Each ticket costs 100 coins, and the label reuses the typed text with "00"
                    // appended, which matches the product when the count has no leading zeros.
                    // Example: "12" gives a requiredCoin of 1200 and the label "1200".
                    requiredCoin = ticketNum * 100L;
                    coinNumView.setText(resources.getString(R.string.fx_kugoulive_request_coin_num, text + "00"));
                } catch (Exception e) {
                    ticketNum = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Both buttons report clicks to onClick and long-press repeats to onTick of this renderer.
        subtractTicket.setTrigger(this);
        subtractTicket.setOnClickListener(this);

        addTicket.setTrigger(this);
        addTicket.setOnClickListener(this);
        requiredCoin = 100;

        // Confirming reads the shared ticketNum and requiredCoin as they stand at the moment of
        // the click.
        dialog = DialogUtils.showViewDialog(context, dialogView, "本次投票您要投出多少票来支持他？",
                "确定", "取消", true, false, new DialogUtils.DialogButtonListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        long optionId = option.getId();
                        // The checks run in order: a positive count, then a positive option id,
                        // then the coin balance; the first two only show a toast and leave the
                        // dialog open.
                        if (ticketNum <= 0) {
                            ToastUtils.showToast(context, "亲，最少投一票~");
                        } else if (optionId <= 0) {
                            ToastUtils.showToast(context, "亲，投票项已过期~");
                        } else {
                            FxUserInfoEntity user = GlobalUser.getUserInfo();
                            // Example: a user holding 450 coins who picks 5 tickets needs 500, so
                            // a charge suggestion is posted and the dialog closes without a
                            // submission. With no listener, a valid vote is neither submitted nor
                            // dismissed.
                            if (user != null && user.coin >= requiredCoin) {
                                ConcertVoteData data = new ConcertVoteData();
                                data.setTicketNum(ticketNum);
                                data.setOptionId(optionId);
                                if (listener != null) {
                                    listener.onSubmit(data);
                                    dialog.dismiss();
                                }
                            } else {
                                EventBus.getDefault().post(new CRSuggestChargeEvent());
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
    }

    /**
     * The logo toggles the panel, and the two dialog buttons step the count by one; setting the
     * text fires the watcher, which updates ticketNum and requiredCoin.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.voteLogo) {
            toggleVoteContainer();
        } else if (id == R.id.subtractTicket) {
            // This parses the edit text directly. If the user has typed a non-number, such as an
            // empty field, the count is taken as 0.
            long preNum = parseVoteCount();
            // A single click never takes the count below 1; at 1 it shows a toast instead.
            if (preNum > 1) {
                voteCountEdit.setText((preNum - 1) + "");
            } else {
                ToastUtils.showToast(context, "亲，最少投一票~");
            }
        } else if (id == R.id.addTicket) {
            long preNum = parseVoteCount();
            // Counts stop at 99999: at that value a click leaves the text unchanged and shows a
            // toast.
            int maxNum = 99999;
            if (preNum < maxNum) {
                voteCountEdit.setText((preNum + 1) + "");
            } else {
                ToastUtils.showToast(context, "达到投票最大票数");
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the panel keeps its space while hidden. Showing the
     * panel dims the root in portrait only and enables tip clicks again.
     */
    private void toggleVoteContainer() {
        if (voteContainer.getVisibility() == View.VISIBLE) {
            voteContainer.setVisibility(View.INVISIBLE);
            rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
            if (listener != null) {
                listener.disableTipClick();
            }
        } else {
            voteContainer.setVisibility(View.VISIBLE);
            if (!landscape) {
                rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_black_40));
            }
            if (listener != null) {
                listener.enableTipClick();
            }
        }
    }

    /**
     * Collapses the panel like toggleVoteContainer but notifies the listener of nothing; autoHide
     * disables clicks itself.
     */
    private void hideVoteContainer() {
        voteContainer.setVisibility(View.INVISIBLE);
        rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
    }

    /**
     * Returns 0 for an empty or non-numeric field, so subtract then shows the minimum toast and
     * add restarts at 1.
     */
    private long parseVoteCount() {
        try {
            return Long.parseLong(voteCountEdit.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Called repeatedly while a button is held, and the null check covers ticks that arrive before
     * any dialog exists. Unlike a click, holding subtract stops silently at 1, and holding add at
     * 99999 shows its own toast.
     */
    @Override
    public void onTick(int buttonId) {
        if (voteCountEdit != null) {
            long preNum = parseVoteCount();
            if (buttonId == R.id.subtractTicket) {
                if (preNum > 1) {
                    voteCountEdit.setText((preNum - 1) + "");
                }
            } else if (buttonId == R.id.addTicket) {
                int maxNum = 99999;
                if (preNum < maxNum) {
                    voteCountEdit.setText((preNum + 1) + "");
                } else {
                    ToastUtils.showToast(context, "已达到每次最大投票数，请分多次投票~");
                }
            }
        }
    }

    /**
     * Holding a button ends with no further step, since each tick has already set the count.
     */
    @Override
    public void onRelease(int buttonId) {

    }
}
