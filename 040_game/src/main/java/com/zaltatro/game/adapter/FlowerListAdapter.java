/*
 * Binds flower-list items to recycled rows that show the sender's avatar, nickname with a sex
 * icon, formatted content, time and flower count, and routes taps to a user page, a circle page or
 * a flower send. Each row stores its holder under the tag_item_cache key and the item under its
 * plain tag. The avatar and nickname also carry the item under their own keyed tags, so each
 * listener reads its data from the tapped view. A single FlowerSender is built lazily and shared
 * by all rows: the reply click sets its circle id before refresh, and onSendSuccess reads that id
 * and then clears it.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.core.GameCore2;
import com.zaltatro.game.utils.AppUtils;
import com.zaltatro.game.utils.ClickStatHelper;
import com.zaltatro.game.utils.FlowerSender;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.entity.FlowerListInfo;
import com.zaltatro.game.widgets.emotion_input.EmotionFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FlowerListAdapter extends ListAdapterBase<FlowerListInfo>
		implements android.view.View.OnClickListener, FlowerSender.SendListener {
	public FlowerListAdapter(Context context, ViewGroup listView) {
		super(context, listView);
	}

	/**
	 * Built on first use by getHelper and reused for every row; its circle id is state shared
	 * between the reply click and onSendSuccess.
	 */
	private FlowerSender helper;

	/**
	 * Returns null while context is null; otherwise it builds the sender once and registers this
	 * adapter as its listener, so send results come back to onSendSuccess.
	 */
	private FlowerSender getHelper() {
		if (helper == null && context != null) {
			helper = new FlowerSender(context);
			helper.setListener(this);
		}
		return helper;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FlowerListHolder holder;
		// A null convertView means a fresh row, so each child is looked up once and the skin
		// colours are applied; recycled rows reuse the holder and keep those colours.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.game_item_flower_list, null);
			holder = new FlowerListHolder();
			holder.headIcon = (NetworkImageView) convertView
					.findViewById(R.id.user_head_icon);
			holder.nicknameView = (TextView) convertView
					.findViewById(R.id.user_nickname);
			holder.nicknameHintView = (TextView) convertView
					.findViewById(R.id.user_nickname_hint);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.comment_content);
			SkinColor color = SkinColor.commentBgColor;
			int colorImg = SkinManager.getInstance().getSkinColor(color);
			holder.contentView
					.getBackground()
					.setColorFilter(
							SkinManager.getInstance().getColorFilter(colorImg));
			SkinColor textcolor = SkinColor.commentTextColor;
			holder.contentView.setTextColor(SkinManager.getInstance()
					.getSkinColor(textcolor));
			holder.timeView = (TextView) convertView
					.findViewById(R.id.comment_time);
			holder.divider = convertView
					.findViewById(R.id.comment_divider);
			holder.replyButton = (Button) convertView
					.findViewById(R.id.btn_comment_reply);
			holder.flowersNumView = (TextView) convertView
					.findViewById(R.id.tv_flowers_num);

			convertView.setTag(R.id.tag_item_cache, holder);
		} else {
			holder = (FlowerListHolder) convertView
					.getTag(R.id.tag_item_cache);
		}
		FlowerListInfo info = getItem(position);
		if (info != null) {
			// These listeners are rebuilt on every bind and take the item from the view tags set
			// below, so they always act on the item the row shows last.
			holder.headIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FlowerListInfo info = (FlowerListInfo) v
							.getTag(R.id.user_head_icon);
					openUserDetail(info);
				}
			});
			holder.nicknameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FlowerListInfo info = (FlowerListInfo) v
							.getTag(R.id.user_nickname);
					openUserDetail(info);
				}
			});
			holder.replyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() != null) {
						FlowerListInfo info = (FlowerListInfo) v.getTag();
						// The praise id is turned into a string by concatenation before it is
						// passed to the sender along with the nickname.
						getHelper().send(info.getNickname(),
								3,
								info.getPraiseId() + "");

						// The circle id is cleared first so a value from an earlier tap does not
						// carry over. It becomes the signed-in user's id only when the item's user
						// id is nonzero and matches: item user 42 with signed-in user 42 sets 42,
						// while item user 0 or 7 leaves 0.
						getHelper().setCircleId(0);
	
						if(info.getUserId() != 0)
						{
							if(info.getUserId() == UserEnvironment.getUserId())
							{
								//送花给自己
								getHelper().setCircleId(UserEnvironment.getUserId());
							}
						}
						getHelper().refresh();
					}

				}
			});
			holder.replyButton.setTag(info);
			String iconUrl = info.getHeadUrl();
			holder.headIcon.setTag(R.id.user_head_icon, info);
			holder.nicknameView.setTag(R.id.user_nickname, info);
			holder.headIcon
					.setDefaultImageResId(R.drawable.game_img_header_comment_replay);
			holder.headIcon.setImageUrl(iconUrl, imageLoader);
			applyHeadStyle(holder.headIcon);
			String comment = info.getToContent();
			holder.contentView.setText(EmotionFormatter.format(context,
					holder.contentView, comment));
			String nickname = info.getNickname();
			holder.nicknameView.setText(nickname);

			holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					GameCore2.getSexIcon(info.getSex()), 0);

			// Creation time is scaled from seconds to milliseconds. The 1000L literal makes the
			// product a long, so 1,700,000,000 seconds becomes 1,700,000,000,000 ms instead of
			// wrapping as int arithmetic would.
			holder.timeView.setText(new SimpleDateFormat("").format(new Date(
					info.getCreateTime() * 1000L)));

			String flowerNum = AppUtils.formatFlowerNum(info.getFlowerNum());

			// A null formatted count leaves the hint text from the recycled row unchanged, while
			// the count view below shows the text null produced by string concatenation.
			if (flowerNum != null) {
				holder.nicknameHintView.setText("" + flowerNum + "");
			}

			holder.flowersNumView.setText("" + flowerNum);

			setFlowerNumIcon(holder.flowersNumView, info.getFlowerNum());
		}

		// The item, which may be null, replaces the row's plain tag on every bind; onClick ignores
		// a null tag.
		convertView.setOnClickListener(this);
		convertView.setTag(info);

		return convertView;
	}

	/**
	 * Sets the flower icon on the left of the count view only for a positive count; a count of
	 * zero or less leaves the view's compound drawables as they were.
	 */
	private void setFlowerNumIcon(TextView flowerNumView, int num) {
		Drawable flowerIcon = context.getResources().getDrawable(
				R.drawable.game_img_flowerlist_num1);

		if (flowerNumView != null && num > 0) {
			final Drawable[] arrayOfDrawable = new Drawable[4];
			arrayOfDrawable[0] = flowerIcon;
			arrayOfDrawable[1] = null;
			arrayOfDrawable[2] = null;
			arrayOfDrawable[3] = null;
			flowerNumView
					.setCompoundDrawablesWithIntrinsicBounds(arrayOfDrawable[0],
							arrayOfDrawable[1], arrayOfDrawable[2],
							arrayOfDrawable[3]);
		}
	}

	/**
	 * Opens the signed-in user's own page through FragmentLauncher when the ids match, otherwise
	 * the other user's center by id and nickname; null info does nothing.
	 */
	private void openUserDetail(FlowerListInfo info) {
		if (info != null) {
			if (info.getUserId() == UserEnvironment.getUserId()) {// 若是自己，打开自己的详情
				FragmentLauncher.launch(4, true, true,
						false);
			} else {
				ClickStatHelper.openUserCenter(info.getUserId(),
						info.getNickname(), 101);
			}
		}
	}

	@Override
	public void onClick(View v) {
		FlowerListInfo info = null;
		if (v.getTag() != null) {
			info = (FlowerListInfo) v.getTag();
		}

		if (info != null) {
			CircleInfo circle = info.getCoterieInfo();
			if (circle != null) {
				int showType = circle.getShowType();
				long mainId = circle.getZoneId();
				ClickStatHelper.openCircle(context, showType, mainId, 108);
			}
		}
	}

	@Override
	public void onSendSuccess(String commentText, int num) {
		if(getHelper().getCircleId() != 0)
		{
			GameCore2.refreshFlowers();
			GameCore2.refreshRank();
			getHelper().setCircleId(0);//重置值
		}
	}

	/**
	 * Caches the child views of one row so that recycled rows skip findViewById.
	 */
	class FlowerListHolder {
		NetworkImageView headIcon;
		TextView flowersNumView;
		TextView nicknameView;
		TextView nicknameHintView;
		TextView contentView;
		TextView timeView;
		View divider;
		Button replyButton;
	}
}
