/*
 * Binds each RechargeRecord to one recharge-history row: channel icon, amount in yuan, coin total,
 * status text and color, date, order id, an optional award section and an optional comment
 * section. createItemView inflates the row, and getViewIds lists the ids the ViewHolder caches;
 * bindItemView then fetches those views with findView and fills them. The divider and the outer
 * comment container are derived from the award and comment sections after those have been set, so
 * that order of steps inside bindItemView matters.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.recharge.RechargeRecord;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

/**
 * 充值记录适配器
 *
 *
 */
public class RechargeHistoryAdapter extends BaseItemAdapter<RechargeRecord> {

    public RechargeHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getViewIds(int viewType) {
        // These ids are the views the holder caches for a row; bindItemView looks up views by
        // these same ids.
        return new int[] { R.id.channel_icon, R.id.divider_line, R.id.ktv_gift_recharge_comment1,
                R.id.recharge_item_comment_layout, R.id.record_layout, R.id.layout1, R.id.recharge_money,
                R.id.recharge_status, R.id.recharge_date, R.id.recharge_order_id, R.id.record_comment_layout,
                R.id.recharge_item_award_layout, R.id.ktv_gift_recharge_comment, R.id.recharge_kb };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        // The row is inflated without a parent, so layout params declared on the XML root are not
        // applied.
        return inflater.inflate(R.layout.ktv_recharge_history_item_new, null);
    }

    @Override
    public void bindItemView(int position, View view, ViewHolder holder) {

        TextView recharge_money = holder.findView(R.id.recharge_money);
        TextView recharge_status = holder.findView(R.id.recharge_status);
        TextView recharge_date = holder.findView(R.id.recharge_date);
        TextView recharge_order_id = holder.findView(R.id.recharge_order_id);

        LinearLayout comment = holder.findView(R.id.record_comment_layout);
        LinearLayout award = holder.findView(R.id.recharge_item_award_layout);

        TextView ktv_gift_recharge_comment = holder.findView(R.id.ktv_gift_recharge_comment);
        TextView recharge_kb = holder.findView(R.id.recharge_kb);
        TextView ktv_gift_recharge_comment1 = holder.findView(R.id.ktv_gift_recharge_comment1);

        View line = holder.findView(R.id.divider_line);
        View comment_layout = holder.findView(R.id.recharge_item_comment_layout);

        ImageView channel_icon = holder.findView(R.id.channel_icon);
        RechargeRecord data = getItemAt(position);

        // For a pay type with no known icon the image is cleared, so a recycled row does not keep
        // the icon of the record shown before it.
        int resId = getPayTypeIcon(data.getPayTypeName());
        if (resId != -1) {
            channel_icon.setImageResource(resId);
        } else {
            channel_icon.setImageDrawable(null);
        }
        recharge_kb.setText("(" + data.getTotalKB() + "唱币)");
        recharge_money.setText(data.getMoney() + "元");
        // The status text and color start as the success values. Status 2 and status 0 replace
        // them, and any other value, including 1, keeps the success values.
        String status = "充值成功";
        int color = Color.parseColor("#1bac51");
        if (data.getStatus() == 2) {
            status = "未支付";
            color = Color.parseColor("#ff7202");
            // For unpaid records, the extra comment line is filled from the class-wide
            // RechargeRecord comment, which RechargeRecordLoader sets from the description of the
            // last loaded page.
            ktv_gift_recharge_comment1.setText(RechargeRecord.getComment());
        } else if (data.getStatus() == 0) {
            status = "支付失败";
            color = Color.parseColor("#ff7202");

        }

        recharge_status.setText(status);
        recharge_status.setTextColor(color);
        recharge_date.setText(data.getCreateDate() + "");
        recharge_order_id.setText(data.getOrderIdFM() + "");

        // The award text is formatted from a string resource with the record's given-coin count as
        // its argument.
        ktv_gift_recharge_comment.setText(context.getResources().getString(
                R.string.ktv_recharge_item_award_his, data.getGiveKB()));

        // The award section shows only when some coins were given: giveKB 0 hides it, and any
        // other value shows it.
        if (data.getGiveKB() == 0) {
            LogUtil.logInfo("RechargeHistoryAdapter 没送唱币");
            award.setVisibility(View.GONE);
        } else {
            LogUtil.logInfo("RechargeHistoryAdapter 送了唱币");
            award.setVisibility(View.VISIBLE);
        }
        // The comment section shows only when the status is not 1 and the record has a non-empty
        // comment. For example, status 2 with a comment shows it, status 1 hides it whatever the
        // comment, and status 0 with an empty comment hides it.
        if (data.getStatus() != 1 && !TextUtils.isEmpty(data.getComment())) {
            if (TextUtils.isEmpty(data.getComment())) {
                LogUtil.logInfo("RechargeHistoryAdapter 没有备注");
                comment_layout.setVisibility(View.GONE);
            } else {
                LogUtil.logInfo("RechargeHistoryAdapter 充值不成功");
                comment_layout.setVisibility(View.VISIBLE);
            }
        } else {
            LogUtil.logInfo("RechargeHistoryAdapter 充值成功");
            comment_layout.setVisibility(View.GONE);
        }

        // The divider and the outer comment container are hidden together only when both the award
        // and comment sections are GONE; if either is shown, both are made visible. This reads the
        // visibilities set just above.
        if (award.getVisibility() == View.GONE && comment_layout.getVisibility() == View.GONE) {
            line.setVisibility(View.GONE);
            comment.setVisibility(View.GONE);
        } else {
            comment.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a pay type name to a drawable id by exact, case-sensitive match against five names. Any
     * other name, including null (TextUtils.equals accepts null), returns -1, which bindItemView
     * treats as no icon.
     */
    private int getPayTypeIcon(String channel) {
        int type = -1;

        if (TextUtils.equals(channel, "ALIPAY")) {
            type = R.drawable.ktv_recharge_type_alipay;
        } else if (TextUtils.equals(channel, "UNIONPAY")) {
            type = R.drawable.ktv_recharge_type_uppay_savings_card;
        } else if (TextUtils.equals(channel, "CREDITCARD")) {
            type = R.drawable.ktv_recharge_type_uppay_credit_card;
        } else if (TextUtils.equals(channel, "PHONE_CARD")) {
            type = R.drawable.ktv_recharge_type_mobile_card;
        } else if (TextUtils.equals(channel, "WXAPP")) {
            type = R.drawable.ktv_recharge_type_uppay_wechat;
        }

        return type;
    }
}
