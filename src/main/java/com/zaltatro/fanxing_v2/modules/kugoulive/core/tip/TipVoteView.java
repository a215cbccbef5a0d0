/*
 * Renders a multiple-choice vote tip. createView inflates the layout and binds its views, and
 * applyLayout styles it by orientation. bindData sets the title, builds one checkbox row per named
 * option and posts a key-3007 PostScheduleEvent. Checkbox changes keep selectedIds in step with
 * the checked options, and the submit button joins those ids into a VoteAnswer for the TipListener
 * or first asks for login. A ScheduleEvent with key 3007, or command 37, marks the tip dismissed
 * and calls autoHide so the listener clears it, and tapping the logo toggles the vote panel.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.tip;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.TipVoteEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoginInEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 多选题
 */
public class TipVoteView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TipRenderer {

    private Context    context;
    private Resources resources;
    private LayoutInflater inflater;

    private View rootView;
    /**
     * Set by applyLayout and read when option rows are built, so rows created after a rotation get
     * the matching text color.
     */
    private boolean landscape;

    private View      tipContainer;
    private View      logoView;
    private ImageView arrowView;
    private TextView  titleView;
    private View      voteContainer;
    /**
     * This is the bubble inside the vote panel, not the root; rootView is the inflated layout
     * itself.
     */
    private View      contentView;
    private LinearLayout optionsLayout;
    private TextView     submitView;

    private TipVoteEntity     entity;
    /**
     * Holds the ids of the currently checked options, kept up to date by onCheckedChanged. Because
     * it is a set, an option checked twice is stored once. It is cleared on every bindData and on
     * release.
     */
    private Set<Long>         selectedIds;
    private TipListener       listener;
    /**
     * Set by the key-3007 schedule or by command 37, and never reset in this class, so once it is
     * true every later autoHide clears the tip.
     */
    private boolean           dismissed;
    private int               verticalPaddingLeft;
    private int               verticalPaddingRight;
    private int               verticalPaddingBottom;
    private int               landPaddingLeft;
    private int               landPaddingBottom;
    private int               landContentWidth;

    public TipVoteView(Context context, TipListener listener) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resources = context.getResources();
        this.listener = listener;
        selectedIds = new HashSet<Long>();

        this.verticalPaddingLeft = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_left);
        this.verticalPaddingRight = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_right);
        this.verticalPaddingBottom = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_bottom);
        this.landPaddingLeft = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_padding_left);
        this.landPaddingBottom = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_padding_bottom);
        this.landContentWidth = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_content_width);
    }

    /**
     * Inflates only on the first call and rebinds the child references on every call. The null
     * parent leaves the root without LayoutParams until applyLayout supplies them.
     */
    @Override
    public View createView() {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fx_kugoulive_tip_vote_multiple_choose, null);
        }
        bindViews();
        return rootView;
    }

    private void bindViews() {
        tipContainer = rootView.findViewById(R.id.tip_container);
        logoView = rootView.findViewById(R.id.vote_logo);
        arrowView = (ImageView) rootView.findViewById(R.id.vote_arrow);
        titleView = (TextView) rootView.findViewById(R.id.voteTitle);

        voteContainer = rootView.findViewById(R.id.vote_container);
        contentView = rootView.findViewById(R.id.vote_content_container);
        optionsLayout = (LinearLayout) rootView.findViewById(R.id.voteContent);
        submitView = (TextView) rootView.findViewById(R.id.voteSubmit);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Does nothing when createView has not run or data is null, and the cast assumes a
     * TipVoteEntity. Clearing selectedIds together with the rows keeps ids from an earlier vote
     * out of the next submit. Options with empty names get no row, so three options with one blank
     * name show two rows.
     */
    @Override
    public void bindData(TipData data) {
        if (rootView == null || data == null) return;
        logoView.setOnClickListener(this);

        this.entity = (TipVoteEntity) data;
        submitView.setOnClickListener(this);

        titleView.setText(entity.getSubjectName());
        optionsLayout.removeAllViews();
        selectedIds.clear();
        List<TipVoteEntity.SubjectOption> options = entity.getConcertRoomSubjectOptions();
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                TipVoteEntity.SubjectOption option = options.get(i);
                if (TextUtils.isEmpty(option.getOptionName())) continue;
                View view = createOptionView(option);
                // Rows replace those of any previously bound vote.
                optionsLayout.addView(view);
            }
        }

        // The third argument is getpCountDown() times 60 times 1000, so 2 gives 120000. Key 3007
        // is the one onEvent matches.
        EventBus.getDefault().post(new PostScheduleEvent(3007, 0L, entity.getpCountDown() * 60 * 1000));
    }

    /**
     * Each row's checkbox carries its option id as a tag, which onCheckedChanged reads back. A tap
     * anywhere on the row flips the checkbox, so the change listener fires just as it does for a
     * direct tap. The text color follows the landscape flag as it stands when the row is built.
     */
    private View createOptionView(TipVoteEntity.SubjectOption option) {
        View view = inflater.inflate(R.layout.fx_kugoulive_tip_vote_checkbox_item, null);

        TextView titleText = (TextView) view.findViewById(R.id.voteTitle);
        if (landscape) {
            titleText.setTextColor(resources.getColor(R.color.fx_white));
        } else {
            titleText.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
        }
        titleText.setText(option.getOptionName());

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
        checkBox.setTag(option.getId());
        checkBox.setOnCheckedChangeListener(this);
        view.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        return view;
    }

    @Override
    public void setSubtitle(String subtitle) { }

    /**
     * Reuses the root's LayoutParams or creates full-size ones, and the cast requires the bubble's
     * parent to be a LinearLayout. Landscape is transparent with white text, black drawables and a
     * fixed width. Portrait uses white drawables and full width, and is dimmed only when showTip
     * is true. It ends by recoloring the existing option rows, which otherwise keep the color they
     * were built with.
     */
    @Override
    public RelativeLayout.LayoutParams applyLayout(boolean landscape, boolean showTip) {
        this.landscape = landscape;

        RelativeLayout.LayoutParams fullLayoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        if (fullLayoutParams == null) {
            fullLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            rootView.setLayoutParams(fullLayoutParams);
        }

        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        if (landscape) {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
            rootView.setPadding(landPaddingLeft, 0, 0, landPaddingBottom);

            titleView.setTextColor(resources.getColor(R.color.fx_white));
            arrowView.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_black);
            contentView.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_black);

            contentLayoutParams.width = landContentWidth;
            contentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if (showTip) {
                rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_black_40));
            }
            rootView.setPadding(verticalPaddingLeft, 0, verticalPaddingRight, verticalPaddingBottom);

            titleView.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
            arrowView.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_white);
            contentView.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_white);

            contentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            contentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        setOptionTextColors(landscape);
        return fullLayoutParams;
    }

    /**
     * Assumes every child of optionsLayout is an option row containing a voteTitle TextView, which
     * holds for the rows bindData adds.
     */
    private void setOptionTextColors(boolean landscape) {
        int count = optionsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View optionView = optionsLayout.getChildAt(i);
            TextView titleText = (TextView) optionView.findViewById(R.id.voteTitle);
            if (landscape) {
                titleText.setTextColor(resources.getColor(R.color.fx_white));
            } else {
                titleText.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
            }
        }
    }

    /**
     * Once dismissed is set, the listener clears the tip. Otherwise only the vote panel collapses
     * and tip clicks are disabled, and the logo can still reopen the panel.
     */
    @Override
    public void autoHide() {
        if (dismissed) {
            if (listener != null) {
                listener.clearTip();
            }
        } else {
            hideContent();
            if (listener != null) listener.disableTipClick();
        }
    }

    private void hideContent() {
        voteContainer.setVisibility(View.GONE);
        rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
    }

    /**
     * Only empties the set of checked option ids.
     */
    @Override
    public void release() {
        if (selectedIds != null) {
            selectedIds.clear();
        }
    }

    /**
     * Command 6 is cast to ScheduleEvent and acts only for key 3007, removing that schedule before
     * hiding. Command 37 hides the tip at once without touching the schedule. Both paths set
     * dismissed first, so autoHide asks the listener to clear the tip.
     */
    @Override
    public void onEvent(KugouLiveEvent event) {
        switch (event.getCmd()) {
            case 6:
                int key = ((ScheduleEvent) event).getScheduleKey();
                if (key == 3007) {
                    EventBus.getDefault().post(new RemoveScheduleEvent(3007));
                    dismissed = true;
                    autoHide();
                }
                break;
            case 37:
                dismissed = true;
                autoHide();
                break;
        }
    }

    /**
     * Submit checks in order: if the user is not logged in it only posts a LoginInEvent, if
     * nothing is selected it only shows a toast, and otherwise it hands the answer to the
     * listener. The selection is kept after submitting.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.voteSubmit) {
            if (!GlobalUser.isLogin()) {
                EventBus.getDefault().post(new LoginInEvent());
            } else {
                if (this.selectedIds.isEmpty()) {
                    ToastUtils.showToast(context, "请选择选项");
                } else {
                    // HashSet iteration order is unspecified, so {80, 81} may be joined in either
                    // order. The empty check above keeps the substring end from going negative.
                    StringBuffer buffer = new StringBuffer();
                    for (Long id : this.selectedIds) { // 80_81_
                        buffer.append(id);
                        buffer.append("_");
                    }
                    String optionIds = buffer.substring(0, buffer.length() - 1); // remove last '_'

                    VoteAnswer answer = new VoteAnswer();
                    answer.setOptionIds(optionIds);
                    // entity is non-null here because bindData both sets it and attaches this
                    // click listener.
                    answer.setSubjectId(this.entity.getId());

                    if (this.listener != null) {
                        this.listener.onSubmit(answer);
                    }
                }
            }
        } else if (v.getId() == R.id.vote_logo) {
            toggleContent();
        }
    }

    /**
     * Collapsing clears the dim background and disables tip clicks. Expanding re-enables tip
     * clicks and dims the background only in portrait, as applyLayout does.
     */
    private void toggleContent() {
        if (voteContainer.getVisibility() == View.VISIBLE) {
            voteContainer.setVisibility(View.GONE);
            rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
            if (listener != null) listener.disableTipClick();
        } else {
            voteContainer.setVisibility(View.VISIBLE);
            if (!landscape) rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_black_40));
            if (listener != null) listener.enableTipClick();
        }
    }

    /**
     * Reads the option id from the tag set in createOptionView and unboxes it. Adding an id that
     * is already present, or removing one that is absent, leaves the set unchanged, so repeated
     * callbacks keep it consistent.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        long id = (long) button.getTag();
        if (checked) {
            this.selectedIds.add(id);
        } else {
            this.selectedIds.remove(id);
        }
    }

    /**
     * Payload passed to TipListener.onSubmit. optionIds is the underscore-joined id list, such as
     * 80_81, and subjectId is the bound vote entity's id. As a non-static inner class, each
     * instance keeps a reference to the TipVoteView that created it.
     */
    public class VoteAnswer implements Submittable{

        private String optionIds;
        private long   subjectId;

        public VoteAnswer() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public long getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(long subjectId) {
            this.subjectId = subjectId;
        }

        public String getOptionIds() {
            return optionIds;
        }

        public void setOptionIds(String optionIds) {
            this.optionIds = optionIds;
        }
    }
}
