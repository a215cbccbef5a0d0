/*
 * Renders exchange records as rows whose middle texts and right-hand action depend on the record's
 * tag: 1 is plain success, 2 a code with a copy action, 3 a card number and password, 4 a physical
 * prize and 5 a phone top-up. Any other tag value falls back to plain success. Each branch of
 * bindHolder sets the visibility of every optional view, so a recycled row carries nothing over.
 * Clicks on the right text return to onClick, which copies the code, opens the phone dialog or
 * notifies the OnRecordActionListener.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.entity.AddressInfo;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.exchange.PrizeDialogs;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ToastUtils;

public class ExchangeRecordAdapter extends ListAdapterBase<GoodsInfo> implements View.OnClickListener {
	/**
	 * Only type 4 clicks reach this listener, and while it is null those clicks do nothing.
	 */
	OnRecordActionListener listener;

	public ExchangeRecordAdapter(Context context, ViewGroup parent) {
		super(context, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_item_exchange_record, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		bindHolder(position, holder);
		
		return convertView;
	}
	
	private void bindHolder(int position, ViewHolder holder) {
		// A null item leaves the recycled row exactly as it was.
		GoodsInfo info = getItem(position);
		if (info != null) {
			// 绑定图标
			holder.image.setDefaultImageResId(R.drawable.game_default_image);
			holder.image.setImageUrl(info.getIconUrl(), requestQueue);
			
			// 绑定标题
			holder.titleText.setText(info.getName());
			
			// 绑定来源渠道
			String fromChannel = "";
			// A missing channel becomes an empty string so a recycled row does not keep the
			// previous record's channel.
			if (!TextUtils.isEmpty(info.getFromChannel())) {
				fromChannel = info.getFromChannel();
			}
			holder.costText.setText(fromChannel);
			
			// 绑定New标签显示
			if (info.getNewTag() == 1) {
				holder.newTag.setVisibility(View.VISIBLE);
			} else {
				holder.newTag.setVisibility(View.GONE);
			}
			
			// 绑定底部右侧按钮
			holder.rightText.setTag(position);
			holder.rightText.setOnClickListener(this);
			
			// 绑定兑换时间
			holder.timeText.setText("消费时间  " + GameUtils.formatDateMinute(info.getExchangeTime() * 1000L));
			
			// The same tag value is read again in onClick to choose the action for the right text.
			int recordType = info.getTag();
			
			// 直接领取成功
			if (recordType == 1) {
				holder.descriptionLayout.setVisibility(View.GONE);
				holder.topText.setVisibility(View.GONE);
				holder.bottomText.setVisibility(View.GONE);
				holder.rightText.setText("领取成功");
				styleText(holder.rightText, false);
				
			// 兑换码
			} else if (recordType == 2) {
				// 兑换说明文本
				if (TextUtils.isEmpty(info.getDetail())) {
					holder.descriptionLayout.setVisibility(View.GONE);
				} else {
					holder.descriptionLayout.setVisibility(View.VISIBLE);
					holder.descriptionText.setText(info.getDetail());
				}
				// 顶部文本显示兑换码
				holder.topText.setVisibility(View.VISIBLE);
				// The label is drawn in the tertiary colour and the code from ext1 in the primary
				// colour, joined into one spanned text.
				holder.topText.setText(DrawableStyles.concatSpanned(new Spanned[]{DrawableStyles.tertiaryColorSpan("兑换码："), DrawableStyles.primaryColorSpan(info.getExt1())}));
				holder.bottomText.setVisibility(View.GONE);
				holder.rightText.setText("复制");
				styleText(holder.rightText, true);
				
			// 点卡成功（卡密）
			} else if (recordType == 3) {
				holder.descriptionLayout.setVisibility(View.GONE);
				holder.topText.setVisibility(View.VISIBLE);
				holder.bottomText.setVisibility(View.VISIBLE);
				
				// ext1 is split at the first '|', so "A|B|C" yields number "A" and password "B|C".
				// A value without '|' shows UNKNOWN on both lines.
				String cardPsd = info.getExt1();
				if (!TextUtils.isEmpty(cardPsd) && cardPsd.contains("|")) {
					int index = cardPsd.indexOf("|");
					String num = cardPsd.substring(0, index);
					String psd = cardPsd.substring(index + 1, cardPsd.length());
					holder.topText.setText(DrawableStyles.concatSpanned(new Spanned[]{DrawableStyles.tertiaryColorSpan("卡号："), DrawableStyles.primaryColorSpan(num)}));
					holder.bottomText.setText(DrawableStyles.concatSpanned(new Spanned[]{DrawableStyles.tertiaryColorSpan("密码："), DrawableStyles.primaryColorSpan(psd)}));
				} else {
					holder.topText.setText(DrawableStyles.concatSpanned(new Spanned[]{DrawableStyles.tertiaryColorSpan("卡号："), DrawableStyles.primaryColorSpan("UNKNOWN")}));
					holder.bottomText.setText(DrawableStyles.concatSpanned(new Spanned[]{DrawableStyles.tertiaryColorSpan("密码："), DrawableStyles.primaryColorSpan("UNKNOWN")}));
				}
				holder.rightText.setText("领取成功");
				styleText(holder.rightText, false);
				
			// 实物奖励
			} else if (recordType == 4) {
				holder.descriptionLayout.setVisibility(View.GONE);
				
				// Only an ext1 of exactly "2" shows the shipping notice as plain text. Any other
				// value, empty included, turns the right text into a button for shipping details.
				String ext1 = info.getExt1();
				// 安排发货
				if (!TextUtils.isEmpty(ext1) && ext1.equals("2")) {
					holder.topText.setVisibility(View.VISIBLE);
					holder.bottomText.setVisibility(View.GONE);
					holder.topText.setText("我们会尽快安排发货，请注意查收");
					holder.rightText.setText("注意查收");
					styleText(holder.rightText, false);
				} else {
					holder.topText.setVisibility(View.GONE);
					holder.bottomText.setVisibility(View.GONE);
					holder.rightText.setText("收货资料");
					styleText(holder.rightText, true);
				}
			
			// 话费充值
			} else if (recordType == 5) {
				holder.descriptionLayout.setVisibility(View.GONE);
				// TextUtils.equals also accepts a null ext1, which takes the else branch.
				if (TextUtils.equals(info.getExt1(), "2")) {
					holder.topText.setVisibility(View.VISIBLE);
					holder.bottomText.setVisibility(View.GONE);
					AddressInfo addressInfo = info.getExt2();
					// An 11-character phone keeps its first 2 and last 4 characters, so
					// "12345678901" becomes "12*****8901". Any other length appends nothing after
					// the message.
					String temp = "已充值到您的手机";
					if (addressInfo != null && !TextUtils.isEmpty(addressInfo.getPhone())) {
						String tel = addressInfo.getPhone();
						if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
							temp += tel.substring(0, 2) + "*****" + tel.substring(7);
						}
					}
					holder.topText.setText(temp);
					holder.rightText.setText("注意查收");
					styleText(holder.rightText, false);
				} else {
					AddressInfo addressInfo = info.getExt2();
					// With a null address, the row asks for a phone number.
					if (addressInfo != null) {
						// 提交信息按钮
						if (TextUtils.isEmpty(addressInfo.getPhone())) {
							holder.topText.setVisibility(View.GONE);
							holder.bottomText.setVisibility(View.GONE);
							holder.rightText.setText("填写手机号");
							styleText(holder.rightText, true);
							
						// 注意查收
						} else {
							holder.topText.setVisibility(View.VISIBLE);
							holder.bottomText.setVisibility(View.GONE);
							holder.topText.setText("我们会尽快为您充值，请注意查收");
							holder.rightText.setText("注意查收");
							styleText(holder.rightText, false);
						}
					} else {
						holder.topText.setVisibility(View.GONE);
						holder.bottomText.setVisibility(View.GONE);
						holder.rightText.setText("填写手机号");
						styleText(holder.rightText, true);
					}
				}
			} else {
				holder.descriptionLayout.setVisibility(View.GONE);
				holder.topText.setVisibility(View.GONE);
				holder.bottomText.setVisibility(View.GONE);
				holder.rightText.setText("领取成功");
				styleText(holder.rightText, false);
			}
		}
	}
	
	class ViewHolder {
		NetworkImageView image;
		ImageView newTag;
		TextView titleText;
		TextView timeText;
		TextView costText;
		TextView descriptionText;
		View descriptionLayout;
		TextView topText;
		TextView bottomText;
		TextView rightText;
		
		public ViewHolder(View convertView) {
			image = (NetworkImageView) convertView.findViewById(R.id.iv_goods_icon);
			newTag = (ImageView) convertView.findViewById(R.id.iv_record_isnew);
			titleText = (TextView) convertView.findViewById(R.id.tv_goods_title);
			timeText = (TextView) convertView.findViewById(R.id.tv_exchange_time);
			costText = (TextView) convertView.findViewById(R.id.tv_cost_text);
			descriptionText = (TextView) convertView.findViewById(R.id.tv_description);
			topText = (TextView) convertView.findViewById(R.id.tv_top_text);
			bottomText = (TextView) convertView.findViewById(R.id.tv_bottom_text);
			rightText = (TextView) convertView.findViewById(R.id.tv_right_text);
			descriptionLayout = convertView.findViewById(R.id.layout_description);
		}
	}
	
	/**
	 * The button style gets a filled drawable and a colour state list. The status style gets a
	 * transparent background and the skin's secondary text colour. A null view is ignored.
	 */
	private void styleText(TextView tv, boolean isButton) {
		if (null != tv) {
			if (isButton) {
				tv.setBackgroundDrawable(DrawableStyles.createFilledButtonDrawable());
				tv.setTextColor(DrawableStyles.createTextColorStateList());
			} else {
				tv.setBackgroundResource(R.drawable.transparent);
				tv.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The position comes from the tag set in bindHolder, and getItem resolves it to a record
		// at click time.
		int position = (Integer) v.getTag();
		GoodsInfo info = getItem(position);
		if (info != null) {
			int recordType = info.getTag();
			
			// 直接领取成功
			if (recordType == 1) {
			
			// 复制兑换码
			} else if (recordType == 2) {
				if (!TextUtils.isEmpty(info.getExt1())) {
					// Copies with the framework's text ClipboardManager, using the context from
					// GameController. The toast is shown only when there is a code to copy.
					ClipboardManager cmb = (ClipboardManager) GameController.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(info.getExt1());
					ToastUtils.showToastAsync("复制成功");
				}
			
			// 成功领取卡密
			} else if (recordType == 3) {
				
			// 填写手机号
			} else if (recordType == 5) {
				// The phone dialog opens for every type 5 record, whatever its top-up state.
				PrizeDialogs.showPhoneRechargeDialog(v.getContext(), info, position);
			} else if (recordType == 4) {
				String ext1 = info.getExt1();
				// 确认收货
				if (!TextUtils.isEmpty(ext1) && !ext1.equals("1")) {
					AddressInfo addInfo = info.getExt2();
					if (listener != null) {
						if (addInfo != null && addInfo.isComplete()) {
							listener.onAddressAction(info.getGoodsId(), position, addInfo);
						} else {
							listener.onExchangeAction(info.getGoodsId(), position);
						}
					}
				// 注意查收
				} else {
					if (listener != null) {
						listener.onExchangeAction(info.getGoodsId(), position);
					}
				}
				
			}
		}
	}

	public void setListener(OnRecordActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Callbacks from onClick for type 4 records. Both receive the goods id and the row position.
	 */
	public interface OnRecordActionListener {
		void onExchangeAction(int goodsId, int position);
		void onAddressAction(int goodsId, int position, AddressInfo addressInfo);
		
	}
}
