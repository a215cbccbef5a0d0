/*
 * Shows a vote result as a tip: one labelled bar per option, sized by its share of all tickets,
 * plus a logo that collapses or expands the result. createView must run first, because it inflates
 * the layout and binds the view fields that bindData, applyLayout and autoHide use. bindData fills
 * the bars and posts a countdown schedule under key 3002. When onEvent receives the matching
 * ScheduleEvent, it removes that schedule, marks the result expired and calls autoHide, which then
 * asks the TipListener to clear the tip. Orientation is stored by applyLayout and read again when
 * bars are built or the result is expanded.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.tip;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.TipVoteEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxTicketColumnar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票结果提示
 */
public class TicketVoteResultView implements View.OnClickListener, TipRenderer {
    private View rootView;
    private View tipContainer;
    private View resultLogo;
    private View resultContainer;
    private ImageView resultArrow;
    private View resultContentContainer;
    private TextView resultTitle;
    private LinearLayout resultContent;

    private LayoutInflater inflater;
    private Resources resources;
    private Context context;
    private TipListener listener;

    /**
     * Indexed by an option's position in the entity list; options past the fourth get no
     * background from here and keep the layout's default.
     */
    private List<Integer> columnarColors;// 结果柱图颜色

    // 竖屏与横屏模式下的边距参数
    private int verticalPaddingLeft;
    private int verticalPaddingRight;
    private int verticalPaddingBottom;
    private int landPaddingLeft;
    private int landPaddingBottom;
    private int landContentWidth;
    /**
     * Remembered from the last applyLayout call so that createColumnarItem and toggleResult style
     * new or re-shown content for the current orientation.
     */
    private boolean landscape;

    // 是否已超过结果展示时间
    private boolean expired;

    /**
     * Dimensions are read once here; getDimension returns pixels as a float, which the casts
     * truncate to int.
     */
    public TicketVoteResultView(Context context, TipListener listener) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resources = context.getResources();
        this.listener = listener;

        columnarColors = new ArrayList<>();
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_red_solid);
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_orange_solid);
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_green_solid);
        columnarColors.add(R.drawable.fx_kugoulive_vote_columnar_blue_solid);

        // 横竖屏模式下的边距与宽度
        verticalPaddingLeft = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_left);
        verticalPaddingRight = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_right);
        verticalPaddingBottom = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_bottom);
        landPaddingLeft = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_padding_left);
        landPaddingBottom = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_padding_bottom);
        landContentWidth = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_content_width);
    }

    @Override
    public View createView() {
        // The layout is inflated only once and with no parent, so rootView has no layout params
        // until applyLayout supplies them; views are re-bound on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fx_kugoulive_vote_ticket_result, null);
        }
        bindViews();
        return rootView;
    }

    private void bindViews() {
        tipContainer = rootView.findViewById(R.id.tip_container);
        resultLogo = rootView.findViewById(R.id.result_logo);
        resultContainer = rootView.findViewById(R.id.result_container);
        resultArrow = (ImageView) rootView.findViewById(R.id.result_arrow);
        resultContentContainer = rootView.findViewById(R.id.result_content_container);
        resultTitle = (TextView) rootView.findViewById(R.id.result_title);
        resultContent = (LinearLayout) rootView.findViewById(R.id.result_content);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bindData(TipData data) {
        if (rootView != null && data != null) {

            // The cast requires a TipVoteEntity; any other TipData type throws ClassCastException.
            TipVoteEntity entity = (TipVoteEntity) data;

            resultLogo.setOnClickListener(this);
            resultTitle.setText(entity.getSubjectName());

            List<TipVoteEntity.SubjectOption> subjectOptions = entity.getConcertRoomSubjectOptions();
            // Old bars are cleared first so that binding again does not append a second set.
            resultContent.removeAllViews();

            if (subjectOptions != null) {
                // 总票数
                int totalTicket = 0;
                for (int i = 0; i < subjectOptions.size(); i++) {
                    // The total includes options with empty names, so options that are skipped
                    // below still count in every percentage's denominator.
                    totalTicket = (int) (totalTicket + subjectOptions.get(i).getTickNum());
                }

                // 柱图
                for (int i = 0; i < subjectOptions.size(); i++) {
                    TipVoteEntity.SubjectOption subjectOption = subjectOptions.get(i);
                    // Skipping keeps i unchanged for later options, so each bar's colour follows
                    // its original list position, not its display position.
                    if (TextUtils.isEmpty(subjectOption.getOptionName())) {
                        continue;
                    }
                    View columnarItem = createColumnarItem(subjectOption, totalTicket, i);
                    resultContent.addView(columnarItem);
                }
            }

            // 发送结果项倒计时
            expired = false;
            // The delay is rCountDown minutes in milliseconds, for example 2 gives 2 × 1000 × 60 =
            // 120000. expired is reset before posting, so a rebind that is still in time collapses
            // the result rather than clearing the tip.
            EventBus.getDefault().post(new PostScheduleEvent(3002,
                    0L, entity.getrCountDown() * 1000 * 60));
        }
    }

    @Override
    public void onEvent(KugouLiveEvent event) {
        switch (event.getCmd()) {
            case 6:
                ScheduleEvent scheduleEvent = (ScheduleEvent) event;
                // Only the schedule posted by bindData ends the result; other schedule keys
                // arriving with the same command are ignored.
                if (scheduleEvent.getScheduleKey() == 3002) {
                    // 发送取消倒计时事件
                    EventBus.getDefault().post(new RemoveScheduleEvent(3002));

                    // This must be set before autoHide, which checks it to choose between clearing
                    // the whole tip and only collapsing the content.
                    expired = true;

                    // 结果结束
                    autoHide();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 关闭结果内容
     */
    private void hideResultContainer() {
        // Matches the collapse half of toggleResult but leaves the listener alone; autoHide
        // disables tip click itself.
        resultContainer.setVisibility(View.GONE);
        rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
    }

    @Override
    public void setSubtitle(String text) {
    }

    @Override
    public RelativeLayout.LayoutParams applyLayout(boolean landscape, boolean withAnimation) {
        this.landscape = landscape;

        // On the first call the params are null, because the view was inflated without a parent,
        // so MATCH_PARENT params are created and attached. Existing params must be RelativeLayout
        // ones, or the cast fails.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(layoutParams);
        }

        // The cast assumes resultContainer sits in a LinearLayout; only its width and height are
        // changed below.
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) resultContainer.getLayoutParams();
        if (landscape) {
            // Landscape is always transparent. Portrait sets the dim background only when
            // withAnimation is true and otherwise keeps whatever background is already there.
            rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
            rootView.setPadding(landPaddingLeft, 0, 0, landPaddingBottom);
            // 标题颜色
            resultTitle.setTextColor(resources.getColor(R.color.fx_white));
            resultArrow.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_black);
            resultContentContainer.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_black);

            contentLayoutParams.width = landContentWidth;
            contentLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            if (withAnimation) {
                // 竖屏背景
                rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_black_40));
            }
            rootView.setPadding(verticalPaddingLeft, 0, verticalPaddingRight, verticalPaddingBottom);
            // 标题颜色
            resultTitle.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
            resultArrow.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_white);
            resultContentContainer.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_white);

            contentLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            contentLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        // 更新柱图样式
        updateColumnarStyles(landscape);

        return layoutParams;
    }

    /**
     * Restyles bars that already exist after an orientation change; bars created later get the
     * same styling in createColumnarItem from the stored landscape flag.
     */
    private void updateColumnarStyles(boolean landscape) {
        // 更新结果
        int size = resultContent.getChildCount();
        for (int i = 0; i < size; i++) {
            View item = resultContent.getChildAt(i);
            FxTicketColumnar columnar = (FxTicketColumnar) item.findViewById(R.id.columnar);
            TextView question = (TextView) item.findViewById(R.id.question);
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
    public void autoHide() {
        // Once the countdown has fired, the listener removes the whole tip. Before that, only the
        // content collapses, the logo stays, and tip click is disabled.
        if (expired) {
            // 结果显示过期
            if (listener != null) {
                listener.clearTip();
            }
        } else {
            // 结果显示未过期，收起
            hideResultContainer();

            if (listener != null) {
                listener.disableTipClick();
            }
        }
    }

    @Override
    public void release() {
        // Cancels the countdown posted by bindData so that it no longer runs for this renderer.
        EventBus.getDefault().post(new RemoveScheduleEvent(3002));
    }

    /**
     * 创建柱图item
     */
    private View createColumnarItem(TipVoteEntity.SubjectOption subjectOption,
                                    int totalTicket, int index) {
        View item = inflater.inflate(R.layout.fx_kugoulive_tip_vote_columnar_item_result, null);

        // 标题
        TextView question = (TextView) item.findViewById(R.id.question);
        if (landscape) {
            question.setTextColor(resources.getColor(R.color.fx_white));
        } else {
            question.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
        }
        question.setText(subjectOption.getOptionName());

        // 柱图
        FxTicketColumnar columnar = (FxTicketColumnar) item.findViewById(R.id.columnar);

        // The zero check guards the division. For example, 30 of 100 tickets gives 0.3 and the
        // label "30票"; with no tickets every bar shows "0票" at zero width.
        if (totalTicket > 0) {
            float percent = subjectOption.getTickNum() * 1.0f / totalTicket;
            columnar.setTicketCount(subjectOption.getTickNum() + "票");
            columnar.setPercentWidth(percent);
        } else {
            columnar.setTicketCount("0票");
            columnar.setPercentWidth(0);
        }

        // The bounds check keeps get from throwing when there are more options than colours.
        if (index >= 0 && index < columnarColors.size()) {
            columnar.setBackgroundResId(columnarColors.get(index));
        }

        return item;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.result_logo) {
            toggleResult();
        }
    }

    private void toggleResult() {
        // The container's visibility is the only toggle state; it is also changed by
        // hideResultContainer, so a later click after autoHide expands the result again.
        if (resultContainer.getVisibility() == View.VISIBLE) {
            // 展示状态-->收起
            resultContainer.setVisibility(View.GONE);
            rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));

            if (listener != null) {
                listener.disableTipClick();
            }
        } else {
            // 收起状态-->展开
            resultContainer.setVisibility(View.VISIBLE);
            // The dim background is only for portrait, which matches applyLayout's transparent
            // landscape style.
            if (!landscape) {
                rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_black_40));
            }

            if (listener != null) {
                // Expanding re-enables tip click on the listener, undoing the disable done on
                // collapse or by autoHide.
                listener.enableTipClick();
            }
        }
    }
}
