/*
 * Shows a multiple-choice vote tip with one checkbox row per option. bindData sets the title,
 * rebuilds the rows and locks the screen. Each checkbox carries its option id as a tag, and
 * onCheckedChanged keeps selectedIds in step with the checked boxes. Pressing submit needs a
 * logged-in user and at least one selection; it joins the ids with underscores into a VoteResult,
 * hands it to the listener through bindTip, then unlocks the screen. updateLayout restyles the tip
 * and the existing rows for landscape or portrait, reset unchecks every row, and createView must
 * run before bindData or updateLayout.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.tip;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.TipVoteEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LockScreenEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoginInEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.UnLockScreenEvent;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.zaltatro.fanxing.R;

/**
 * 投票Tip
 */
public class VoteTip implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TipView {

    private Context context;
    private Resources resources;
    private LayoutInflater inflater;

    /**
     * Ids of the options currently checked; as a set it keeps one entry per option however often
     * the option is checked.
     */
    private Set<Long> selectedIds;

    private View rootView;
    private View tipContainer, contentContainer;
    private TextView voteTitle;
    private LinearLayout optionsContainer;
    private ImageView voteArrow;
    private TextView submitButton;

    private TipListener listener;
    /**
     * Pixel sizes read once from the same dimension resources MessageTip uses, truncated to int.
     */
    private int verticalPaddingLeft, verticalPaddingRight, verticalPaddingBottom;
    private int landPaddingLeft, landPaddingBottom, landContentWidth;


    public VoteTip(Context context, TipListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        resources = context.getResources();

        this.listener = listener;

        selectedIds = new HashSet<Long>();

        verticalPaddingLeft = (int) resources.getDimension(
                R.dimen.fx_kugoulive_vote_tip_vertical_padding_left);
        verticalPaddingRight = (int) resources.getDimension(
                R.dimen.fx_kugoulive_vote_tip_vertical_padding_right);
        verticalPaddingBottom = (int) resources.getDimension(
                R.dimen.fx_kugoulive_vote_tip_vertical_padding_bottom);
        landPaddingLeft = (int) resources.getDimension(
                R.dimen.fx_kugoulive_vote_tip_land_padding_left);
        landPaddingBottom = (int) resources.getDimension(
                R.dimen.fx_kugoulive_vote_tip_land_padding_bottom);
        landContentWidth = (int) resources.getDimension(
                R.dimen.fx_kugoulive_vote_tip_land_content_width);
    }

    @Override
    public View createView() {
        if (rootView == null) {
            // Inflated once with no parent; later calls return the same view and only repeat the
            // lookups.
            rootView = inflater.inflate(R.layout.fx_kugoulive_tip_vote_multiple_choose, null);
        }
        findViews();
        return rootView;
    }

    private void findViews() {
        tipContainer = rootView.findViewById(R.id.tip_container);
        voteArrow = (ImageView) rootView.findViewById(R.id.vote_arrow);
        voteTitle = (TextView) rootView.findViewById(R.id.voteTitle);
        contentContainer = rootView.findViewById(R.id.vote_content_container);
        optionsContainer = (LinearLayout) rootView.findViewById(R.id.voteContent);
        submitButton = (TextView) rootView.findViewById(R.id.voteSubmit);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bindData(TipData tipData) {
        // Ignored until createView has run; tipData must be a TipVoteEntity or the cast fails.
        if (rootView == null || tipData == null) {
            return;
        }
        TipVoteEntity voteData = (TipVoteEntity) tipData;
        // Registered on each bind; setting the same listener again has no extra effect.
        submitButton.setOnClickListener(this);

        voteTitle.setText(voteData.getSubjectName());

        List<TipVoteEntity.SubjectOption> optionsList = voteData.getConcertRoomSubjectOptions();
        // A null option list keeps the previous rows and selection, while an empty list clears
        // them and adds nothing.
        if (optionsList != null) {
            // Previous option views and their selection are cleared before the new options are
            // appended.
            optionsContainer.removeAllViews();
            selectedIds.clear();
            for (int i = 0; i < optionsList.size(); i++) {
                TipVoteEntity.SubjectOption option = optionsList.get(i);
                View child = createOptionView(option);
                optionsContainer.addView(child);
            }
        }

        // The screen stays locked until dismissTip or a successful submit unlocks it.
        lockScreen();
    }


    private void lockScreen() {
        EventBus.getDefault().post(new LockScreenEvent());
    }

    private void unlockScreen() {
        EventBus.getDefault().post(new UnLockScreenEvent());
    }

    @Override
    public void bindText(String text) {

    }

    @Override
    public RelativeLayout.LayoutParams updateLayout(boolean landscape, boolean makeSureBg) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        // The root has no params the first time because it was inflated without a parent.
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);
        }
        RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams) tipContainer.getLayoutParams();
        LinearLayout.LayoutParams contentParmas = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        // Landscape uses a transparent backdrop, no right padding and a white title on a black
        // content background with a fixed width; portrait fills the width on a white background.
        if (landscape) {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
            rootView.setPadding(landPaddingLeft, 0, 0, landPaddingBottom);
            voteTitle.setTextColor(resources.getColor(R.color.fx_white));
            voteArrow.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_black);
            contentContainer.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_black);
            contentParmas.width = landContentWidth;
            contentParmas.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // The dim backdrop is applied only when requested; otherwise the current background is
            // kept.
            if (makeSureBg) {
                rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_black_40));
            }

            rootView.setPadding(verticalPaddingLeft, 0, verticalPaddingRight, verticalPaddingBottom);
            voteTitle.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
            voteArrow.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_white);
            contentContainer.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_white);
            contentParmas.width = ViewGroup.LayoutParams.MATCH_PARENT;
            contentParmas.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        //更新已创建的选择题的颜色和背景
        updateOptionColors(landscape);

        return params;
    }

    /**
     * Each row's title is found inside that row by its own voteTitle id and recoloured to match
     * the header.
     */
    private void updateOptionColors(boolean landscape) {
        int count = optionsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = optionsContainer.getChildAt(i);
            TextView title = (TextView) v.findViewById(R.id.voteTitle);
            if (landscape) {
                title.setTextColor(resources.getColor(R.color.fx_white));
            } else {
                title.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
            }
        }
    }

    @Override
    public void dismissTip() {
        // Always reports a full dismissal, since this tip has no collapsed state.
        if (listener != null) {
            listener.onTipDismissed();
        }
        unlockScreen();
    }

    @Override
    public void reset() {
        // The checkboxes are unchecked and the selection is cleared.
        if (optionsContainer != null) {
            for (int i = 0; i < optionsContainer.getChildCount(); i++) {
                // Unchecking fires onCheckedChanged, which removes the id; the clear below also
                // covers rows whose checkbox was not found.
                CheckBox check = (CheckBox) optionsContainer.getChildAt(i).findViewById(R.id.check);
                if (check != null) {
                    check.setChecked(false);
                }
            }
        }
        if (selectedIds != null) {
            selectedIds.clear();
        }
    }

    private View createOptionView(TipVoteEntity.SubjectOption option) {
        // Inflated without a parent; addView in bindData gives it default layout params.
        View checkItem = inflater.inflate(R.layout.fx_kugoulive_tip_vote_checkbox_item, null);
        TextView title = (TextView) checkItem.findViewById(R.id.voteTitle);
        title.setText(option.getOptionName());

        CheckBox check = (CheckBox) checkItem.findViewById(R.id.check);
        // The option id is boxed into the tag and read back as a Long in onCheckedChanged.
        check.setTag(option.getId());
        check.setOnCheckedChangeListener(this);

        // Tapping anywhere on the row flips the checkbox, which in turn updates selectedIds
        // through the checked-change listener.
        checkItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                check.setChecked(!check.isChecked());
            }
        });

        return checkItem;
    }

    /**
     * Vote tips ignore bus events.
     */
    @Override
    public void onEvent(KugouLiveEvent kgEvent) {

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.voteSubmit) {
            // Without a login, a LoginInEvent is posted and nothing else happens: the screen stays
            // locked and the selection is kept.
            if (!GlobalUser.isLogin()) {
                EventBus.getDefault().post(new LoginInEvent());
                return;
            }

            if (selectedIds.isEmpty()) {
                // An empty selection only shows a toast asking the user to choose.
                ToastUtils.showToast(context, "请选择问题");
            } else {
                //获取选中的问题
                StringBuffer chooseIds = new StringBuffer();
                // HashSet iteration order is unspecified, so the ids need not follow the order in
                // which they were checked.
                for (Long id2 : selectedIds) {
                    chooseIds.append(id2);
                    chooseIds.append("_");
                }
                // Drops the trailing separator: selecting ids 12 and 7 builds "12_7_" (or
                // "7_12_"), which becomes "12_7".
                String result = chooseIds.substring(0, chooseIds.length() - 1);

                VoteResult voteResult = new VoteResult();
                voteResult.setChosenIds(result);
                if (listener != null) {
                    listener.bindTip(voteResult);
                }

                // Only the lock is released here; the selection stays and the tip is not
                // dismissed.
                unlockScreen();
            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag was set in createOptionView, so every checkbox handled here carries an option
        // id.
        long voteOptId = ((Long) buttonView.getTag()).longValue();
        if (isChecked) {
            selectedIds.add(voteOptId);
        } else {
            selectedIds.remove(voteOptId);
        }
    }

    /**
     * 投票结果
     */
    public class VoteResult implements SubmitData {

        /**
         * Option ids joined with underscores, e.g. "12_7"; onClick sets it before passing the
         * result to bindTip.
         */
        private String chosenIds;

        public String getChosenIds() {
            return chosenIds;
        }

        public void setChosenIds(String chooseIds) {
            this.chosenIds = chooseIds;
        }
    }

}
