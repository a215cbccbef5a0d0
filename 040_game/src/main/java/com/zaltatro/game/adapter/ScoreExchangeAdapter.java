/*
 * Lists exchangeable goods classes, one row per class, with icon, name, score cost, remaining
 * count and an exchange button. getView reuses rows through a view holder stored as the row's tag.
 * Each bind hands the button the current item and the position id before calling refresh(). Score
 * and remaining count are rendered as spanned text of one fixed size.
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
import com.zaltatro.game.utils.SpanUtils;
import com.zaltatro.game.entity.ExchangeGoodsClassInfo;
import com.zaltatro.game.widgets.ScoreExchangeButton;

public class ScoreExchangeAdapter extends ListAdapterBase<ExchangeGoodsClassInfo> {

	/**
	 * Handed to every row's exchange button at bind time, so a change made through setPositionId
	 * reaches a row only when that row is next bound.
	 */
	private int positionId = 72;

	public ScoreExchangeAdapter(Context context, ViewGroup listView) {
		super(context, listView);
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}

	/**
	 * Linear scan that returns the first class with a matching id. It returns null for a null
	 * list, an empty list or no match.
	 */
	public ExchangeGoodsClassInfo findGoodsClassById(int goodsClassId) {
		if (this.dataList != null && this.dataList.size() > 0) {
			for (ExchangeGoodsClassInfo info : dataList) {
				if (goodsClassId == info.getGoodsClassId())
					return info;
			}
			return null;
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreExchangeViewHolder viewHolder;
		if (convertView == null) {
			convertView = itemInflater.inflate(R.layout.game_item_score_exchange,
					null);
			viewHolder = new ScoreExchangeViewHolder();
			viewHolder.giftIcon = (NetworkImageView) convertView
					.findViewById(R.id.iv_gift_icon);
			viewHolder.giftName = (TextView) convertView
					.findViewById(R.id.tv_gift_name);
			viewHolder.score = (TextView) convertView
					.findViewById(R.id.tv_score);
			viewHolder.remain = (TextView) convertView
					.findViewById(R.id.tv_remain);
			viewHolder.exchangeButton = (ScoreExchangeButton) convertView
					.findViewById(R.id.btn_indiana);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ScoreExchangeViewHolder) convertView.getTag();
		}

		ExchangeGoodsClassInfo info = getItem(position);

		// The info and position id must be set before refresh() so the button redraws from the
		// current item.
		viewHolder.exchangeButton.setGoodsClassInfo(info);
		viewHolder.exchangeButton.setPositionId(positionId);
		viewHolder.exchangeButton.refresh();
		viewHolder.giftIcon.setDefaultImageResId(R.drawable.game_default_image);
		viewHolder.giftIcon.setImageUrl(info.getIconUrl(), this.imageLoader);
		viewHolder.giftName.setText(info.getName());
		viewHolder.score.setText(buildScoreText(info.getScore()));
		// A negative remaining count is shown as 0; for example -3 displays as 0.
		viewHolder.remain.setText(buildRemainText(Math.max(info.getRemainCount(), 0)));

		return convertView;
	}

	/**
	 * The whole number is covered by a colour span and a 15dip size span. SpanUtils.concat then
	 * wraps this single piece.
	 */
	private Spanned buildScoreText(int score) {
		SpannableString spannable = new SpannableString(score + "");
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0,
				spannable.length(), 33);
		spannable.setSpan(new AbsoluteSizeSpan(15, true), 0,
				spannable.length(), 33);
		return SpanUtils.concat(new Spanned[] { spannable });
	}

	/**
	 * Styled the same way as the score text.
	 */
	private Spanned buildRemainText(int remain) {
		SpannableString spannable = new SpannableString(remain + "");
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0,
				spannable.length(), 33);
		spannable.setSpan(new AbsoluteSizeSpan(15, true), 0,
				spannable.length(), 33);
		return SpanUtils.concat(new Spanned[] { spannable });
	}

	/**
	 * Caches the row's views so a recycled row skips the findViewById lookups.
	 */
	class ScoreExchangeViewHolder {
		NetworkImageView giftIcon;
		TextView giftName;
		TextView score;
		TextView remain;
		ScoreExchangeButton exchangeButton;
	}
}
