/*
 * Feeds a list view of match notices, newest first, each rendered as one line of text whose player
 * nicknames can be tapped. renderData picks one of three text layouts by the notice type and wraps
 * each nickname in a NameClickSpan. Both the spans and the type-1 avatar route taps to
 * openZoneHome, which opens a player's zone page only for a positive id. insertNotice, also
 * reached through the Insertable add method, pushes new notices onto the top of the list and trims
 * the tail.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.match.MatchSongNoticeInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util.Insertable;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

import java.util.Random;

public class NoticeAdapter extends ItemListAdapter<MatchSongNoticeInfo>
		implements Insertable {
	private ImageLoader imageLoader = null;

	/**
	 * Insertable entry point: the object must be a MatchSongNoticeInfo or the cast throws, and the
	 * index is passed along though insertNotice ignores it.
	 */
	@Override
	public void add(int i, Object object) {
		insertNotice(i, (MatchSongNoticeInfo) object);
	}

	public NoticeAdapter(Context context,ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// These ids are cached in the ViewHolder so renderData can fetch the avatar and text views
		// by id.
		return new int[] { R.id.ktv_match_notice_item_img,
				R.id.ktv_notice_content };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_match_notice_item1, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder vh) {
		TextView txtContent = (TextView) vh
				.getCachedView(R.id.ktv_notice_content);
		NetworkImageView imgHead = (NetworkImageView) vh
				.getCachedView(R.id.ktv_match_notice_item_img);
		imgHead.setImageRound(true);
		imgHead.setDefaultImageResId(R.drawable.icon_singer_image_default);
		imgHead.setErrorImageResId(R.drawable.icon_singer_image_default);
		MatchSongNoticeInfo info = getItemT(position);
		if (info != null) {
			PlayerBase playerBase = info.getPlayerBase1();
			String name1 = "";
			String headImg = "";
			// A missing first player leaves the name empty and the id 0, so its span covers
			// nothing and a tap on the avatar does nothing, because openZoneHome skips ids that
			// are not positive.
			final int finalUserId;
			if (playerBase != null) {
				name1 = playerBase.getNickname();
				headImg = playerBase.getHeadImg();
				finalUserId = playerBase.getPlayerId();
			} else {
				finalUserId = 0;
			}
			final int type = info.getType();
			final SpannableString spanName1 = new SpannableString(name1);
			ClickableSpan clickName1 = new NameClickSpan(name1, finalUserId);
			spanName1.setSpan(clickName1, 0, name1.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// Type 1 shows the avatar and reads as name, tips and the song title in 《》; every
			// other type hides the avatar and names a second player.
			if (type == 1) {
				imgHead.setVisibility(View.VISIBLE);
				String tips = info.getTips();
				String content = null;
				content = tips + "《" + info.getSongName() + "》";
				imgHead.setImageUrl(ImageUrlUtils.getImageUrl(headImg),
						imageLoader);

				txtContent.setText(spanName1);
				txtContent.append(" " + content);
				// Tapping the avatar opens the same zone page as tapping the first name.
				imgHead.setOnClickListener(new View.OnClickListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onClick(View v) {
						openZoneHome(finalUserId);
					}
				});
			} else {
				// 没有左边的头像
				PlayerBase playerBase2 = info.getPlayerBase2();
				String name2 = "";
				final int userId2;
				if (playerBase2 != null) {
					name2 = playerBase2.getNickname();
					userId2 = playerBase2.getPlayerId();
				} else {
					userId2 = 0;
				}
				SpannableString spanName2 = new SpannableString(name2);
				ClickableSpan clickName2 = new NameClickSpan(name2, userId2);
				spanName2.setSpan(clickName2, 0, name2.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// Type 2 joins both names with 与 before the tips and song title; any other type
				// puts the tips between the two names and ends with 的 and the title.
				if (type == 2) {
					String content = info.getTips();
					txtContent.setText(spanName1);
					txtContent.append(" 与 ");
					txtContent.append(spanName2);
					txtContent.append(" " + content + "《" + info.getSongName()
							+ "》");
					imgHead.setVisibility(View.GONE);
				} else {
					String[] tips = mContext.getResources().getStringArray(
							R.array.ktv_match_notice_tips3);
					if (tips != null && tips.length > 0) {
						if (random == null) {
							random = new Random();
						}
						String content = info.getTips();
						txtContent.setText(spanName1);
						txtContent.append(" " + content + " ");
						txtContent.append(spanName2);
						txtContent.append(" 的《" + info.getSongName() + "》");
					}
					imgHead.setVisibility(View.GONE);
				}
			}
			// Clearing the highlight color stops a tapped name from flashing a background, and
			// LinkMovementMethod is what lets the ClickableSpans receive taps at all.
			txtContent.setHighlightColor(0);
			txtContent.setMovementMethod(LinkMovementMethod.getInstance());
			if (position == 0)
				LogUtil.log("高度1：", "" + convertView.getHeight());
		}
	}

	private Random random;

	/**
	 * Clickable nickname that opens the zone page for the player id captured when the row was
	 * rendered.
	 */
	public class NameClickSpan extends ClickableSpan {
		String name;
		int userId;

		public NameClickSpan(String name, int userId) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			this.name = name;
			this.userId = userId;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(0xfff3d777);
		}

		@Override
		public void onClick(View widget) {
			openZoneHome(userId);
		}
	}

	/**
	 * Always inserts at position 0 whatever i is; when mList holds 100 or more entries afterwards,
	 * the entry at getCount()-1 is removed, so a new notice arriving at that size pushes out the
	 * oldest one before the list is refreshed.
	 */
	public void insertNotice(int i, MatchSongNoticeInfo info) {
		getItems().add(0, info);
		int size=mList.size();
		if(size>=100){
			mList.remove(getCount()-1);
		}
		notifyDataSetChanged();
	}

	/**
	 * Ids of zero or below are ignored, which covers notices whose player was missing; otherwise
	 * ZoneFragment is started with the id under the key zone_player_id.
	 */
	private void openZoneHome(int userId) {
		if (userId > 0) {
			Bundle bd = new Bundle();
			bd.putInt("zone_player_id", userId);
			FragmentLauncher.startFragment(ZoneFragment.class, bd);
		}
	}
}
