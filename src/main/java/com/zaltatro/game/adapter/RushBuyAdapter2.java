/*
 * Shows rush-buy goods classes as list rows. getView inflates or recycles a row, stores its
 * ViewHolder under a layout-id tag key and the current item under the plain tag, then calls
 * bindItem. bindItem fills the icon, name and button, and shows either a countdown or a finished
 * text depending on the item's status. The adapter itself is the click listener of every row:
 * onClick reads the item back from the plain tag and opens its goods detail. positionId is pushed
 * to each row's button on every bind, so rows bound before setPositionId keep the old value until
 * they are rebound.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.ViewUtils;
import com.zaltatro.game.widgets.CountDownView;
import com.zaltatro.game.widgets.RushBuyButton;
import com.zaltatro.game.widgets.rushbuy.FocusHelper;

public class RushBuyAdapter2 extends ListAdapterBase<RushBuyGoodsClassInfo> implements View.OnClickListener {
	
	/**
	 * Stays 0 until setPositionId is called.
	 */
	private int positionId;
	public void setPositionId(int positionId){
		this.positionId = positionId;
	}

	public RushBuyAdapter2(Context context, ViewGroup hotCardView) {
		super(context, hotCardView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.game_item_box_rush_buy, null);
			holder.scoreLayout = (LinearLayout) convertView.findViewById(R.id.layout_score);
			holder.finishedView = (TextView) convertView
					.findViewById(R.id.tv_finished);
			holder.remainingView = (TextView) convertView
					.findViewById(R.id.tv_good_num);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.scoreView = (TextView) convertView
					.findViewById(R.id.tv_score);
			holder.iconView = (NetworkImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.countDownView = (CountDownView) convertView
					.findViewById(R.id.cdv);
			holder.rushBuyButton = (RushBuyButton) convertView
					.findViewById(R.id.btn_rush_buy);
			holder.newTagView = (ImageView) convertView.findViewById(R.id.iv_new);
			holder.lineView = convertView.findViewById(R.id.ll_line_bg);

			// The line tint is applied only once per inflated row.
			applyLineBackground(holder.lineView);
			convertView.setOnClickListener(this);
			// The holder is stored under a keyed tag because the unkeyed tag is overwritten with
			// the item on every bind.
			convertView.setTag(R.layout.game_item_box_rush_buy, holder);
			
			holder.rushBuyButton.setFollowSkin(false);
		} else {
			holder = (ViewHolder) convertView
					.getTag(R.layout.game_item_box_rush_buy);
		}
		
		holder.rushBuyButton.setPositionId(positionId);

		// onClick depends on this tag to know which item a tapped row shows.
		convertView.setTag(getItem(position));
		bindItem(holder, position);

		return convertView;
	}
	/**
	 * With isShow true, the score layout and countdown are hidden and the finished text is shown;
	 * with false it is the reverse. A null holder is ignored.
	 */
	public void updateScoreVisibility(ViewHolder holder,boolean isShow){
		if(holder != null){
			if(isShow){
				holder.scoreLayout.setVisibility(View.GONE);
				holder.countDownView.setVisibility(View.GONE);
				holder.finishedView.setVisibility(View.VISIBLE);
			}else{
				holder.scoreLayout.setVisibility(View.VISIBLE);
				holder.countDownView.setVisibility(View.VISIBLE);
				holder.finishedView.setVisibility(View.GONE);
			}
		}
	}
	

	private void bindItem(ViewHolder holder, int position) {
		RushBuyGoodsClassInfo info = getItem(position);

		if (holder != null && info != null) {
			holder.iconView.setDefaultImageResId(R.drawable.game_default_image);
			holder.iconView.setImageUrl(info.getIconUrl(), requestQueue);
			// The new tag is visible exactly when hasShownRushBuy returns true for this class id.
			if (GameInfoPrefs.getInstance().hasShownRushBuy(info.getGoodsClassId())){
				holder.newTagView.setVisibility(View.VISIBLE);
			} else {
				holder.newTagView.setVisibility(View.GONE);
			}
			// The button receives the item before refreshState is called on it.
			holder.rushBuyButton.setGoodsClassInfo(info);
			ViewUtils.setText(holder.nameView, info.getClassName());
			holder.rushBuyButton.refreshState();
			FocusHelper.updateStatus(info);
			// Status 0 shows the score and the countdown, fed with the left time. Statuses 1 and 2
			// both show the finished text in the same colour and differ only in call order. Any
			// other status leaves the visibilities as the recycled view last had them.
			switch (info.getStatus()) {
			case 0:
				updateScoreVisibility(holder, false);
				holder.countDownView.updateTime(info.getLeftTime());
				break;
			case 1:
				updateScoreVisibility(holder, true); 
				FocusHelper.setCountdownText(holder.finishedView, info, "#ff5b5b");
				break;
			case 2:
				FocusHelper.setCountdownText(holder.finishedView, info, "#ff5b5b");
				updateScoreVisibility(holder, true); 
				break;
			default:
				break;
			}
			// Only the number sits inside the font tag, so after Html.fromHtml, a need score of
			// 500 renders just "500" in this colour between the fixed words.
			String numColor = "#ff5b5b";
			holder.scoreView
					.setText(Html.fromHtml("需<font color='" + numColor + "'>" + info.getNeedScore() + "</font>" + "积分"));

			holder.remainingView
					.setText(Html.fromHtml("剩<font color='" + numColor + "'>" + info.getBalance() + "</font>件"));
		}
	}
	
	public static final class ViewHolder {
        public LinearLayout scoreLayout;
        public TextView finishedView;
        public TextView remainingView;
        public TextView nameView;
        public TextView scoreView;
        public NetworkImageView iconView;
        public CountDownView countDownView;
        public RushBuyButton rushBuyButton;
        public ImageView newTagView;
        public View lineView;
    }

	@Override
	public void onClick(View v) {
		// The instanceof check rejects views whose tag is not an item. Since row views carry an
		// item after every bind, any bound row passes.
		if (v != null && v.getTag() != null
				&& v.getTag() instanceof RushBuyGoodsClassInfo) {
			RushBuyGoodsClassInfo info = (RushBuyGoodsClassInfo) v.getTag();
			if (info != null) {
				JumpHelper.openRushBuyGoodsDetail(info.getGoodsClassId(), 29);
			}
		}
	}

	/**
	 * Tints the view's existing background with the skin LINE colour and copies that colour's
	 * alpha onto the drawable, so a colour with alpha 0x80 gives the drawable an alpha of 128. A
	 * null view is skipped.
	 */
	private void applyLineBackground(View view) {
		if (view != null) {
			final Drawable bg = view.getBackground();
			final int color = SkinManager.getInstance().getColor(SkinColor.LINE);
		    bg.setColorFilter(SkinManager.getInstance().getColorFilter(color));
		    bg.setAlpha(Color.alpha(color));
		}
	}
}
