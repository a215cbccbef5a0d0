/*
 * Binds goods rows for a timed purchase screen. getView reuses rows through a holder, and bindView
 * fills the title, points, remaining stock, countdown, purchase button, sign text and icon. The
 * per-mode logic depends on showType. Mode 0 shows a marker and a divider per row. Mode 1 groups
 * rows by status under section headers, using bindCategoryState and isFirstOfGroup. Mode 2 shows a
 * care marker and forces the button's care status hidden. initViews also reads showType when a row
 * is first inflated, so it should be set before the list creates rows. Each row stores its item as
 * a tag, and the click listener uses that item together with pagePosition to open the detail page.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.widgets.RushBuyButton;
import com.zaltatro.game.widgets.rushbuy.FocusHelper;

/**
 * 秒抢界面 adapter
 * 
 * 
 */
public class RushBuyAdapter extends ListAdapterBase<RushBuyGoodsClassInfo> {
	/**
	 * Only values 0, 1 and 2 have mode-specific binding; any other value skips that block.
	 */
	private int showType;
	/**
	 * Passed to every button on bind, though mode 2 then overrides it with true.
	 */
	private boolean hideCareStatus = false;
	/**
	 * Given to each purchase button and to the detail page opened on click.
	 */
	private int pagePosition;

	public RushBuyAdapter(Context context, ViewGroup parent, int position) {
		super(context, parent);
		this.pagePosition = position;
	}

	/**
	 * Fewer than 86400 seconds (one day) gives a prefixed text with the duration in red. For
	 * example, 3600 takes that branch, while 90000 shows only the formatted duration.
	 */
	public static Spanned formatCountdown(int second) {
		if (second < 24 * 60 * 60) {
			return Html.fromHtml("距开抢剩<font color='#ff5b5b'>" + GameUtils.formatDuration(second) + "</font>");
		} else {
			return Html.fromHtml("" + GameUtils.formatDuration(second));
		}
	}

	public void setHideCareStatus(boolean hide) {
		hideCareStatus = hide;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RushBuyViewHolder holder = null;
		if (convertView == null) {
			holder = new RushBuyViewHolder();
			convertView = inflater.inflate(R.layout.game_item_rush_buy, null);
			initViews(convertView, holder);
			convertView.setTag(holder);

		} else {
			holder = (RushBuyViewHolder) convertView.getTag();
		}

		// Runs on every call, so a recycled row is rebound to its new position.
		bindView(holder, position);

		return convertView;
	}

	private void bindView(RushBuyViewHolder holder, final int position) {
		RushBuyGoodsClassInfo info = dataList.get(position);
		// A null entry returns before anything is bound, so the row keeps whatever it last showed.
		if (info == null)
			return;
		
		FocusHelper.updateStatus(info);
		holder.contentTitle.setText(info.getClassName());
		holder.points.setText(formatPoints(info.getNeedScore()));
		holder.goodsLeft.setText(formatGoodsLeft(info.getBalance()));

		FocusHelper.setCountdownText(holder.rushBuyText, info);

		holder.rushBuyButton.setGoodsClassInfo(info);
		holder.rushBuyButton.refreshState();
		holder.rushBuyButton.setPositionId(pagePosition);
		holder.rushBuyButton.setHideCareStatus(hideCareStatus);

		// The item is stored on the row under a keyed tag, so the listener created once in
		// initViews always reads the row's current item, even after recycling.
		holder.itemLayout.setTag(R.id.layout_item, info);
		// The sign is shown only when the item has game info and a non-empty top-buy message.
		// Otherwise it is set to GONE so a recycled row does not keep an old message.
		if(info.getGameInfo() != null && !TextUtils.isEmpty(info.getTopBuyMsg())){
			holder.signText.setVisibility(View.VISIBLE);
			holder.signText.setText(info.getTopBuyMsg());
		}else {
			holder.signText.setVisibility(View.GONE);
		}

		switch (showType) {
		case 0:
			// In mode 0 the marker is visible when the status is not 2 and
			// GameInfoPrefs.hasShownRushBuy returns true for the goods class id.
			if (info.getStatus() != 2 && GameInfoPrefs.getInstance().hasShownRushBuy(info.getGoodsClassId())) {
				holder.contentNew.setVisibility(View.VISIBLE);
			} else {
				holder.contentNew.setVisibility(View.GONE);
			}
			// The last row drops its divider.
			if (position == getCount() - 1) {
				holder.itemDivider.setVisibility(View.GONE);
			} else {
				holder.itemDivider.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			bindCategoryState(holder, position);
			break;
		case 2:
			if (info.getNewCare() == 1) {
				holder.contentNew.setVisibility(View.VISIBLE);
			} else {
				holder.contentNew.setVisibility(View.GONE);
			}
			// Set after the setHideCareStatus call above, so in mode 2 the button's care status is
			// always hidden, whatever setHideCareStatus set.
			holder.rushBuyButton.setHideCareStatus(true);
			break;
		}
		// The default image is set before the URL so it shows while the request is pending.
		holder.contentIcon.setDefaultImageResId(R.drawable.game_default_image);
		holder.contentIcon.setImageUrl(info.getIconUrl(), requestQueue);
	}

	/**
	 * 释放包前是否包含抢购包
	 * 
	 * @param packageName
	 */
	public boolean containsPackage(String packageName) {
		// Scans the items in order and stops at the first one whose game info has a matching
		// package name. TextUtils.equals treats two nulls as equal, so a null argument matches an
		// app whose package name is null. A null list or no match returns false.
		if (dataList != null) {
			for (RushBuyGoodsClassInfo info : dataList) {
				if (info != null && info.getGameInfo() != null) {
					AppInfo appInfo = info.getGameInfo();

					if (appInfo != null) {
						if (TextUtils.equals(packageName, appInfo.getPackageName())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private void bindCategoryState(RushBuyViewHolder holder, int position) {
		RushBuyGoodsClassInfo info = dataList.get(position);
		holder.contentLeft.setVisibility(View.VISIBLE);

		// A divider is hidden where the next row has a different status, which separates the
		// status groups. Rows inside a group show it, and so does the last row.
		if (position < getCount() - 1) {
			RushBuyGoodsClassInfo nextInfo = dataList.get(position + 1);
			if (info.getStatus() != nextInfo.getStatus()) {
				holder.itemDivider.setVisibility(View.GONE);
			} else {
				holder.itemDivider.setVisibility(View.VISIBLE);
			}
		} else if (position == getCount() - 1) {
			holder.itemDivider.setVisibility(View.VISIBLE);
		}

		// Only the first row of each status group shows the header. Status 0 marks the marker and
		// title as enabled but not selected, status 1 as selected, and status 2 as disabled. Any
		// other status leaves the header views as they were recycled.
		switch (info.getStatus()) {

		case 0:

			if (isFirstOfGroup(position)) {
				// The very first row hides the connector above its marker, while later groups show
				// it.
				if (position == 0) {
					holder.leftTop.setVisibility(View.INVISIBLE);
				} else {
					holder.leftTop.setVisibility(View.VISIBLE);
				}
				holder.headerLayout.setVisibility(View.VISIBLE);
				holder.leftCenter.setSelected(false);
				holder.leftCenter.setEnabled(true);
				holder.headerTitle.setSelected(false);
				holder.headerTitle.setEnabled(true);
				holder.headerTitle.setText("");
			} else {
				holder.headerLayout.setVisibility(View.GONE);
			}
			break;
		case 1:

			if (isFirstOfGroup(position)) {
				holder.headerLayout.setVisibility(View.VISIBLE);
				holder.leftCenter.setSelected(true);
				holder.leftCenter.setEnabled(true);
				holder.headerTitle.setSelected(true);
				holder.headerTitle.setEnabled(true);
				holder.headerTitle.setText("");
				// Status 1 always hides the top connector, even when its group does not start at
				// position 0.
				holder.leftTop.setVisibility(View.INVISIBLE);
			} else {
				holder.headerLayout.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (isFirstOfGroup(position)) {
				if (position == 0) {
					holder.leftTop.setVisibility(View.INVISIBLE);
				} else {
					holder.leftTop.setVisibility(View.VISIBLE);
				}
				holder.headerLayout.setVisibility(View.VISIBLE);
				holder.leftCenter.setSelected(false);
				holder.leftCenter.setEnabled(false);
				holder.headerTitle.setSelected(false);
				holder.headerTitle.setEnabled(false);
				holder.headerTitle.setText("");
			} else {
				holder.headerLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * A row starts a group when it is the first row or when its status differs from the row before
	 * it. For statuses [1,1,0,0,2], positions 0, 2 and 4 return true. If either neighbour is null,
	 * or the position is negative, it returns false.
	 */
	private boolean isFirstOfGroup(int position) {
		if (position == 0) {
			return true;
		} else if (position > 0) {
			RushBuyGoodsClassInfo positionInfo = dataList.get(position);
			RushBuyGoodsClassInfo beforeInfo = dataList.get(position - 1);
			if (positionInfo != null && beforeInfo != null) {
				if (positionInfo.getStatus() != beforeInfo.getStatus()) {
					return true;
				}
			}
		}
		return false;
	}

	private Spanned formatPoints(int points) {
		SpannableString string = new SpannableString(points + "");
		string.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, string.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// With dip set to true, AbsoluteSizeSpan sizes the whole number at 15dp.
		string.setSpan(new AbsoluteSizeSpan(15, true), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return DrawableStyles.concatSpanned(new Spanned[] { string });
	}

	/**
	 * The count is shown as given, so a negative balance prints with its minus sign.
	 */
	private Spanned formatGoodsLeft(int count) {
		SpannableString string = new SpannableString(count + "");
		string.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, string.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		string.setSpan(new AbsoluteSizeSpan(15, true), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return DrawableStyles.concatSpanned(new Spanned[] { string });
	}
	
	private void initViews(View convertView, RushBuyViewHolder holder) {
		holder.itemLayout = convertView.findViewById(R.id.layout_item);

		holder.headerLayout = convertView.findViewById(R.id.layout_header);
		holder.leftTop = convertView.findViewById(R.id.v_left_top);
		holder.leftCenter = convertView.findViewById(R.id.v_left_center);
		holder.leftBottom = convertView.findViewById(R.id.v_left_bottom);
		holder.headerTitle = (TextView) convertView.findViewById(R.id.tv_header_title);

		holder.itemDivider = convertView.findViewById(R.id.v_item_divider);
		holder.contentLeft = convertView.findViewById(R.id.v_content_left);
		holder.contentIcon = (NetworkImageView) convertView.findViewById(R.id.iv_content_icon);
		holder.contentNew = (ImageView) convertView.findViewById(R.id.iv_content_new);
		holder.contentTitle = (TextView) convertView.findViewById(R.id.tv_content_title);
		holder.points = (TextView) convertView.findViewById(R.id.tv_points);
		holder.goodsLeft = (TextView) convertView.findViewById(R.id.tv_goods_left);
		holder.rushBuyText = (TextView) convertView.findViewById(R.id.tv_rush_buy);
		holder.signText = (TextView) convertView.findViewById(R.id.tv_sign);
		holder.rushBuyButton = (RushBuyButton) convertView.findViewById(R.id.btn_rush_buy);

		// The listener is created once per inflated row and reads the tag when clicked, not the
		// item from inflation time.
		holder.itemLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RushBuyGoodsClassInfo data = (RushBuyGoodsClassInfo) v.getTag(R.id.layout_item);
				if (data != null) {
					JumpHelper.openRushBuyGoodsDetail(data.getGoodsClassId(), pagePosition);
				}
			}

		});

		holder.leftCenter.setBackgroundDrawable(DrawableStyles.createSkinDrawable(SkinColor.ACCENT, 4));
		// The title's colour list follows the selected and enabled flags that bindCategoryState
		// sets for each status group.
		holder.headerTitle.setTextColor(DrawableStyles.createSelectColorStateList());

		// Visibility is fixed here when the row is inflated. In modes other than 1, nothing later
		// shows the header, so rows created before a change of showType keep this setting.
		if (showType == 1) {
			holder.headerLayout.setVisibility(View.VISIBLE);
			holder.contentLeft.setVisibility(View.VISIBLE);
		} else {
			holder.headerLayout.setVisibility(View.GONE);
			holder.contentLeft.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is inflated.
	 */
	public static final  class RushBuyViewHolder {
		public View itemLayout;

		public View headerLayout;
		public View leftTop;
		public View leftCenter;
		public View leftBottom;
		public TextView headerTitle;

		public View contentLeft;
		public View itemDivider;
		public TextView points;
		public NetworkImageView contentIcon;
		public ImageView contentNew;
		public TextView contentTitle;
		public TextView goodsLeft;

		public TextView rushBuyText;
		public TextView signText;
		public RushBuyButton rushBuyButton;
	}

}
