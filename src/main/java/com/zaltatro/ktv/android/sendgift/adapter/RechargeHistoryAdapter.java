/*
 * Fills the rows of a recharge history list from RechargeRecord items. createItemView inflates the
 * row layout. bindItemView looks up the row's views through the ViewHolderCache and sets the
 * amount, the pay-channel icon from getPayTypeIconRes, a status label with an icon and colour
 * picked by the record's status code, the date, the order id and the bonus text. It then shows or
 * hides the bonus and remark blocks. When both blocks end up hidden, it hides their container and
 * shows the divider instead.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.recharge.RechargeRecord;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;

public class RechargeHistoryAdapter extends GenericListAdapter<RechargeRecord> {

	public RechargeHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getViewIds(int position) {
		// Row view ids, including each one bindItemView fetches from the ViewHolderCache; the
		// array is rebuilt on every call and does not depend on position.
		return new int[] {
			R.id.channel_icon,R.id.recharge_divider,R.id.ktv_gift_recharge_comment1,R.id.recharge_item_comment_layout,R.id.record_layout,R.id.layout1,R.id.recharge_money,R.id.recharge_status,R.id.recharge_date,R.id.recharge_order_id,R.id.record_comment_layout,R.id.recharge_item_award_layout,R.id.ktv_gift_recharge_comment,R.id.recharge_kb
		};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_recharge_history_item_new, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolderCache vh) {
		
        TextView rechargeMoney = vh.findView(R.id.recharge_money);
        TextView rechargeStatus = vh.findView(R.id.recharge_status);
        TextView rechargeDate = vh.findView(R.id.recharge_date);
        TextView rechargeOrderId = vh.findView(R.id.recharge_order_id);
        LinearLayout comment = vh.findView(R.id.record_comment_layout);
        LinearLayout awardComment = vh.findView(R.id.recharge_item_award_layout);
        TextView awardCommentText = vh.findView(R.id.ktv_gift_recharge_comment);
        TextView awardKbText = vh.findView(R.id.recharge_kb);
        TextView notSuccessBack = vh.findView(R.id.ktv_gift_recharge_comment1);
        View divider = vh.findView(R.id.recharge_divider);
        View ll1 = vh.findView(R.id.recharge_item_comment_layout); 
        ImageView icon = vh.findView(R.id.channel_icon);
        RechargeRecord item = getItemAt(position);
        // -1 means no known channel matched. The else branch clears the image so a reused row does
        // not keep the previous record's icon.
        int id = getPayTypeIconRes(item.getPayTypeName());
        if (id != -1) {
        	icon.setImageResource(id);
        } else {
        	icon.setImageDrawable(null);
        }
        awardKbText.setText("(" + item.getTotalKB() + "唱币)");
        rechargeMoney.setText(item.getMoney() + "元");
        // These defaults describe success: any status other than 2 (unpaid) or 0 (failed) keeps
        // this green label and the success drawable.
        String statusStr = "充值成功";
        int statusColor = Color.parseColor("#7bc816"); 
        Drawable dl = context.getResources().getDrawable(R.drawable.ktv_recharge_status_success);
        if (item.getStatus() == 2) {
        	statusStr = "未支付";
        	dl = context.getResources().getDrawable(R.drawable.ktv_recharge_status_fail);
        	statusColor = Color.parseColor("#fc7b10"); 
        	// The remark comes from a static getter on RechargeRecord, not from this item, so
        	// every unpaid or failed row shows the same text.
        	notSuccessBack.setText(RechargeRecord.getComment());
        	
        } else if (item.getStatus() == 0) {
        	statusStr = "支付失败";
        	notSuccessBack.setText(RechargeRecord.getComment());
        	dl = context.getResources().getDrawable(R.drawable.ktv_recharge_status_fail);
        	statusColor = Color.parseColor("#fc7b10"); 
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first; without this the status icon would have zero size.
        dl.setBounds(0, 0, dl.getMinimumWidth(), dl.getMinimumHeight());
        rechargeStatus.setCompoundDrawables(dl, null, null, null);
        rechargeStatus.setText(statusStr);
        rechargeStatus.setTextColor(statusColor);
        rechargeDate.setText(""+item.getCreateDate());
        rechargeOrderId.setText(""+item.getOrderIdFM());
        awardCommentText.setText(context.getResources().getString(R.string.ktv_recharge_item_award_his, item.getGiveKB()));
        
        // The bonus block is shown only when getGiveKB() is non-zero; its text is still set above
        // either way.
        if (item.getGiveKB() == 0) {
        	LogUtil.log("RechargeHistoryAdapter 没送唱币");
        	awardComment.setVisibility(View.GONE);
		} else { 
        	LogUtil.log("RechargeHistoryAdapter 送了唱币");
        	awardComment.setVisibility(View.VISIBLE);
		}
        
        // The remark block hides for status 1 or when the shared remark is empty; for example,
        // status 0 with a non-empty remark makes it VISIBLE.
        if (item.getStatus() == 1 || TextUtils.isEmpty(RechargeRecord.getComment())) {
        	LogUtil.log("RechargeHistoryAdapter 充值成功");
        	ll1.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(RechargeRecord.getComment())) {
				LogUtil.log("RechargeHistoryAdapter 没有备注");
				ll1.setVisibility(View.GONE);
			} else {
				LogUtil.log("RechargeHistoryAdapter 充值不成功");
				ll1.setVisibility(View.VISIBLE);
			}
		}
        //代表文字和备注都没有就把下面这一块布局隐藏掉
        if ((awardComment.getVisibility()== 8) && (ll1.getVisibility()== 8)){
        	comment.setVisibility(View.GONE);
        	divider.setVisibility(View.VISIBLE);  
		} else {
			comment.setVisibility(View.VISIBLE);
			divider.setVisibility(View.GONE);
		}
       
	}
	
	private int getPayTypeIconRes(String channel) {
    	// Maps a pay channel name to its icon through exact, case-sensitive TextUtils.equals
    	// matches; null or any other name returns -1.
    	int id = -1;
    	if (TextUtils.equals(channel, "ALIPAY")) {
    		id = R.drawable.ktv_recharge_type_alipay;
		} else if (TextUtils.equals(channel, "UNIONPAY")) {
			id = R.drawable.ktv_recharge_type_uppay_savings_card;//储蓄卡
		} else if (TextUtils.equals(channel, "CREDITCARD")) { 
			id = R.drawable.ktv_recharge_type_uppay_credit_card;//信用卡
		} else if (TextUtils.equals(channel, "PHONE_CARD")) {
			id = R.drawable.ktv_recharge_type_mobile_card;
		} else if (TextUtils.equals(channel, "WXAPP")) {
			id = R.drawable.ktv_recharge_type_uppay_wechat;
		}
    	return id;
    }

}
