/*
 * A bottom sheet that lets the user pick one of four report reasons for a given reply id. Each
 * reason row is tagged with a type code from 1 to 4. A click stores that code as the selected type
 * and restyles the rows so that only the clicked one is highlighted and shows its icon. Callers
 * read getReplyId and getSelectedType and pass them to validateReport. validateReport shows a
 * toast and returns false when either value is negative.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.dialog8.BottomSheetDialog;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.util.ToastUtils;

public class ReportDialog extends BottomSheetDialog implements View.OnClickListener {

    private ImageView pornIcon, rumourIcon, garbageIcon, curseIcon;

    private TextView pornText, rumourText, garbageText, curseText;

    // 色情信息
    private LinearLayout pornLayout;

    // 谣言，诈骗信息
    private LinearLayout rumourLayout;

    // 垃圾广告
    private LinearLayout garbageLayout;

    // 辱骂
    private LinearLayout curseLayout;

    /**
     * Stays -1 when no reply id is supplied as negative; validateReport rejects any negative id.
     */
    private int replyId = -1;

    /**
     * Holds -1 until a row is clicked, then the clicked row's tag, 1 to 4, so a negative value
     * means no reason was chosen yet.
     */
    private int selectedType = -1;


    public ReportDialog(Context context, int replyID) {
        super(context);
        replyId = replyID;
        setTitleVisible(false);
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.game_dialog_report, null);

        pornIcon = (ImageView) view.findViewById(R.id.iv_porn);
        rumourIcon = (ImageView) view.findViewById(R.id.iv_rumour);
        garbageIcon = (ImageView) view.findViewById(R.id.iv_garbage);
        curseIcon = (ImageView) view.findViewById(R.id.iv_curse);

        pornText = (TextView) view.findViewById(R.id.tv_porn);
        rumourText = (TextView) view.findViewById(R.id.tv_rumour);
        garbageText = (TextView) view.findViewById(R.id.tv_garbage);
        curseText = (TextView) view.findViewById(R.id.tv_curse);

        pornLayout = (LinearLayout) view.findViewById(R.id.ll_porn);
        rumourLayout = (LinearLayout) view.findViewById(R.id.ll_rumour);
        garbageLayout = (LinearLayout) view.findViewById(R.id.ll_garbage);
        curseLayout = (LinearLayout) view.findViewById(R.id.ll_curse);

        pornLayout.setOnClickListener(this);
        rumourLayout.setOnClickListener(this);
        garbageLayout.setOnClickListener(this);
        curseLayout.setOnClickListener(this);

        // These tags are the report type codes that onClick copies into selectedType; for example,
        // clicking the rumour row sets it to 2.
        pornLayout.setTag(1);
        rumourLayout.setTag(2);
        garbageLayout.setTag(3);
        curseLayout.setTag(4);

        setAutoDismiss(false);
        setBodyView(view);

    }


    @Override
    public void onClick(View v) {
        // Each of the four rows registered above carries an Integer tag, so the cast yields its
        // type code; the row's view id then drives the highlighting.
        selectedType = (Integer) v.getTag();
        updateSelection(v.getId());
    }


    /**
     * Compares the clicked id with each row's id. A matching row gets the headline colour and a
     * visible icon, and every other row gets the primary colour and an icon set to GONE, so at
     * most one row looks selected. Both colours are fetched from SkinManager on every call, so the
     * skin active at click time is used.
     */
    private void updateSelection(int viewID) {
        int normalColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT);
        int highLightColor = SkinManager.getInstance().getColor(SkinColor.HEADLINE_TEXT);

        pornText.setTextColor(viewID == pornLayout.getId() ? highLightColor : normalColor);
        rumourText.setTextColor(viewID == rumourLayout.getId() ? highLightColor : normalColor);
        garbageText.setTextColor(viewID == garbageLayout.getId() ? highLightColor : normalColor);
        curseText.setTextColor(viewID == curseLayout.getId() ? highLightColor : normalColor);

        pornIcon.setVisibility(viewID == pornLayout.getId() ? View.VISIBLE : View.GONE);
        rumourIcon.setVisibility(viewID == rumourLayout.getId() ? View.VISIBLE : View.GONE);
        garbageIcon.setVisibility(viewID == garbageLayout.getId() ? View.VISIBLE : View.GONE);
        curseIcon.setVisibility(viewID == curseLayout.getId() ? View.VISIBLE : View.GONE);

    }

    public int getReplyId() {
        return replyId;
    }

    public int getSelectedType() {
        return selectedType;
    }

    /**
     * Checks the arguments rather than the fields. The reply id is checked first, so a missing
     * reply is reported before a missing reason; for example, replyID 5 with type -1 toasts the
     * reason prompt and returns false.
     */
    public boolean validateReport(int replyID, int type) {
        if (replyID < 0) {
            ToastUtils.showToastAsync("举报失败，未获取到评论信息");
            return false;
        }
        if (type < 0) {
            ToastUtils.showToastAsync("请选择举报原因");
            return false;
        }
        return true;
    }

}
