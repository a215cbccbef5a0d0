/*
 * Binds exchange goods rows. Each row gets an icon, a name, the required score and the remaining
 * balance, and the last two are shown as styled numbers. getView reuses rows through a holder. It
 * hands the row's item and the current positionId to the exchange button before asking the button
 * to refresh its state. findGoodsById looks up an item in the loaded list by its goods class id.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.ExchangeGoodsClassInfo;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.widgets.ScoreExchangeButton;

public class ScoreExchangeAdapter extends ListAdapterBase<ExchangeGoodsClassInfo> {
	/**
	 * Read at bind time, so a change made through setPositionId reaches a row only when that row
	 * is next bound.
	 */
	private int positionId = 72; //来源

	public ScoreExchangeAdapter(Context context, ViewGroup parent) {
		super(context, parent);
	}
	
	public void setPositionId(int positionid){
		positionId = positionid;
	}

	/**
	 * A linear scan that returns the first item with a matching id. It returns null when the list
	 * is null, empty or has no match. Each entry must be non-null, since the id is read from every
	 * item before the match.
	 */
	public ExchangeGoodsClassInfo findGoodsById(int id) {
		ExchangeGoodsClassInfo data = null;
		if (dataList != null && dataList.size() > 0) {
			for (ExchangeGoodsClassInfo info : dataList) {
				if (id == info.getGoodsClassId()) {
					data = info;
					break;
				}
			}
		}
		return data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreExchangeViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_item_score_exchange, null);

			holder = new ScoreExchangeViewHolder();

			holder.giftIcon = (NetworkImageView) convertView.findViewById(R.id.iv_gift_icon);
			holder.giftName = (TextView) convertView.findViewById(R.id.tv_gift_name);
			holder.score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.remain = (TextView) convertView.findViewById(R.id.tv_remain);
			holder.indianaButton = (ScoreExchangeButton) convertView.findViewById(R.id.btn_indiana);

			convertView.setTag(holder);
		} else {
			holder = (ScoreExchangeViewHolder) convertView.getTag();
		}

		ExchangeGoodsClassInfo info = getItem(position);

		// The button receives the item and position id before refreshExchangeState is called.
		holder.indianaButton.setGoodsClassInfo(info);
		holder.indianaButton.setPositionId(positionId);
		holder.indianaButton.refreshExchangeState();
		
		holder.giftIcon.setDefaultImageResId(R.drawable.game_default_image);
		// The default image is set before the URL so it shows while the request is pending.
		holder.giftIcon.setImageUrl(info.getIconUrl(), requestQueue);
		holder.giftName.setText(info.getClassName());
		holder.score.setText(formatScore(info.getNeedScore()));
		// Balances of zero or less are shown as 0, so -3 displays as "0".
		holder.remain.setText(formatRemain(info.getBalance() > 0 ? info.getBalance() : 0));	

		return convertView;
	}

	class ScoreExchangeViewHolder {
		NetworkImageView giftIcon;
		TextView giftName;
		TextView score;
		TextView remain;
		ScoreExchangeButton indianaButton;
	}

	private Spanned formatScore(int score) {
		SpannableString string = new SpannableString(score + "");
		string.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, string.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// With dip set to true, the whole number is sized at 15dp.
		string.setSpan(new AbsoluteSizeSpan(15, true), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return DrawableStyles.concatSpanned(new Spanned[] { string });
	}

	private Spanned formatRemain(int remain) {
		SpannableString string = new SpannableString(remain + "");
		string.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, string.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		string.setSpan(new AbsoluteSizeSpan(15, true), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return DrawableStyles.concatSpanned(new Spanned[] { string });
	}

}
