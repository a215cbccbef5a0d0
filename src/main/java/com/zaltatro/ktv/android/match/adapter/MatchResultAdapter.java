/*
 * Adapter that renders a list of match result entries, one row per entry, and opens follow-up
 * screens from taps on a row. renderData reads cached views from the ViewHolder and sets their
 * visibility and text based on the entry's result code, star count and the two player records. For
 * waiting entries with no cached time configuration, it also starts a network request whose
 * callback writes into the row's text view. The two skin colors are computed in the constructor
 * and again in updateSkin, which redraws every row. isOwner selects the row layout and gates the
 * supporter section, so setOwner and setFragment are meant to be called before rows are drawn.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.match.MatchTimeConfigure;
import com.zaltatro.dto.sing.match.MyCompetitionResultEntity;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.HeadImageAuthHelper;
import com.zaltatro.ktv.android.match.activity.JudgeListFragment;
import com.zaltatro.ktv.android.match.helper.MatchGradeUtil;
import com.zaltatro.ktv.android.match.helper.MatchTimeConfigLoader;
import com.zaltatro.ktv.android.match.widget.DynamicHeadView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.MatchTimeConfigProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MatchResultAdapter extends ItemListAdapter<MyCompetitionResultEntity> implements View.OnClickListener,
		SkinWidget {

	/**
	 * Shared by the dynamic head view and every head-image helper created during binding, so all
	 * avatars in the list load through the one loader.
	 */
	private ImageLoader imageLoader;

	/**
	 * Both colors come from the same skin secondary-text color and differ only in alpha: 0.8 here
	 * and 0.62 for the tertiary color.
	 */
	private int secondaryTextColor;
	private int tertiaryTextColor;
	/**
	 * Starts false, so the list uses the second row layout and hides the supporter section until
	 * setOwner(true) is called.
	 */
	private boolean isOwner;

	/**
	 * Handed to every HeadImageAuthHelper built in renderData; until setFragment runs, it is null.
	 */
	private AbsFrameworkFragment fragment;

	private long currentTime = 0;

	public MatchResultAdapter(Context context, ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
		// Opacity 0.8 keeps 80% of the skin color's alpha; updateSkin repeats the same two calls
		// when the skin changes.
		secondaryTextColor = ColorUtil.applyAlpha(
				SkinManager.getInstance().getColor("skin_secondary_text", R.color.skin_secondary_text), 0.8f);
		tertiaryTextColor = ColorUtil.applyAlpha(
				SkinManager.getInstance().getColor("skin_secondary_text", R.color.skin_secondary_text), 0.62f);
		isOwner = false;
	}
	
	/**
	 * A null list is ignored, so the previously shown entries stay in place rather than being
	 * cleared.
	 */
	@Override
	public void setList(List<MyCompetitionResultEntity> list) {
		if(list != null) {
			mList = list;
		}
	}
	
	/**
	 * Two types are declared, but getLayout picks the layout from isOwner and not from position,
	 * so every row in one list shares the same layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	public void setFragment(AbsFrameworkFragment mFragment) {
		this.fragment = mFragment;
	}
	
	@Override
	public void addData(List<MyCompetitionResultEntity> mList) {
		super.addData(mList);
	}
	
	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}
	
	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	/**
	 * Each id that renderData looks up with getCachedView appears in this array; a view added to
	 * the row layouts needs its id added here as well as in renderData.
	 */
	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { R.id.ktv_match_result_item_day_txt, R.id.ktv_match_result_item_level_txt,
				R.id.ktv_match_result_item_my_image, R.id.ktv_match_result_item_opponent_image,
				R.id.ktv_match_result_item_result_image, R.id.ktv_match_result_item_result_txt,
				R.id.ktv_match_result_item_songname_txt, R.id.ktv_match_result_item_result_layout,
				R.id.ktv_match_result_item_no_match_txt, R.id.ktv_match_result_item_parent_layout,
				R.id.ktv_match_result_item_child_parent_layout, R.id.ktv_match_result_item_img_start01,
				R.id.ktv_match_result_item_img_start02, R.id.ktv_match_result_item_img_start03,
				R.id.ktv_match_result_item_txt_my_name, R.id.ktv_match_result_item_txt_opponent_name,
				R.id.ktv_match_result_item_btn_my_vote,
				R.id.ktv_match_result_item_btn_opponent_vote,
				R.id.ktv_match_result_item_txt_quit_match,
				R.id.ktv_match_result_item_layout_user_info, R.id.ktv_match_result_item_txt_pk_mark,
				R.id.ktv_match_result_item_layout_my_vote,
				R.id.ktv_match_result_item_layout_opponent_vote,
				R.id.ktv_match_result_item_pking_txt, R.id.ktv_match_result_item_level_layout,
				R.id.ktv_match_result_item_layout_support_parent,
				R.id.ktv_match_result_item_layout_support,
				R.id.ktv_match_result_item_txt_support_num, R.id.ktv_match_result_item_txt_no_one,
				R.id.ktv_match_result_item_headview, R.id.ktv_match_result_item_txt_vote_num,
				R.id.ktv_match_result_item_txt_duizheng };
	}

	/**
	 * The first layout is used for the owner's own results and the second otherwise; the view is
	 * inflated without a parent.
	 */
	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return isOwner? inflater.inflate(R.layout.ktv_match_result_item_01, null) : inflater.inflate(R.layout.ktv_match_result_item_02, null);
	}

	/**
	 * Binds one row in a fixed order: shared widgets and the supporter section, then a branch on
	 * the result code for visibility, then song, votes, level, stars and players, and finally the
	 * date text. The date text must be set last because its value depends on the same result code.
	 * Rows are recycled, so each branch sets visibility explicitly. Any view a branch or condition
	 * does not touch keeps whatever state the reused row last had.
	 */
	@Override
	public void renderData(int position, View convertView, ViewHolder vh) {
		MyCompetitionResultEntity data = getItemT(position);

		View ktv_match_result_item_parent_layout = (View) vh.getCachedView(R.id.ktv_match_result_item_parent_layout);

		ImageView ktv_match_result_item_result_image = (ImageView) vh
				.getCachedView(R.id.ktv_match_result_item_result_image);
		TextView ktv_match_result_item_result_txt = (TextView) vh
				.getCachedView(R.id.ktv_match_result_item_result_txt);
		TextView ktv_match_result_item_no_match_txt = (TextView) vh
				.getCachedView(R.id.ktv_match_result_item_no_match_txt);
		TextView ktv_match_result_item_level_txt = (TextView) vh
				.getCachedView(R.id.ktv_match_result_item_level_txt);
		TextView ktv_match_result_item_songname_txt = (TextView) vh
				.getCachedView(R.id.ktv_match_result_item_songname_txt);
		TextView ktv_match_result_item_day_txt = (TextView) vh
				.getCachedView(R.id.ktv_match_result_item_day_txt);
		TextView ktv_match_result_item_txt_quit_match = (TextView) vh
				.getCachedView(R.id.ktv_match_result_item_txt_quit_match);
		TextView ktv_match_result_item_txt_pk_mark = (TextView) vh
				.getCachedView(R.id.ktv_match_result_item_txt_pk_mark);

		TextView ktv_match_result_item_txt_my_name = (TextView) vh
				.getCachedView(R.id.ktv_match_result_item_txt_my_name);
		TextView ktv_match_result_item_txt_opponent_name = (TextView) vh
				.getCachedView(R.id.ktv_match_result_item_txt_opponent_name);

		TextView ktv_match_result_item_btn_my_vote = (TextView) vh
				.getCachedView(R.id.ktv_match_result_item_btn_my_vote);
		TextView ktv_match_result_item_btn_opponent_vote = (TextView) vh
				.getCachedView(R.id.ktv_match_result_item_btn_opponent_vote);
		View ktv_match_result_item_result_layout = (View) vh
				.getCachedView(R.id.ktv_match_result_item_result_layout);
		View ktv_match_result_item_level_layout = (View) vh
				.getCachedView(R.id.ktv_match_result_item_level_layout);
		TextView ktv_match_result_item_pking_txt = (TextView) vh
				.getCachedView(R.id.ktv_match_result_item_pking_txt);
		View ktv_match_result_item_my_image = (View) vh
				.getCachedView(R.id.ktv_match_result_item_my_image);
		View ktv_match_result_item_opponent_image = (View) vh
				.getCachedView(R.id.ktv_match_result_item_opponent_image);

		ImageView ktv_match_result_item_img_start01 = (ImageView) vh
				.getCachedView(R.id.ktv_match_result_item_img_start01);
		ImageView ktv_match_result_item_img_start02 = (ImageView) vh
				.getCachedView(R.id.ktv_match_result_item_img_start02);
		ImageView ktv_match_result_item_img_start03 = (ImageView) vh
				.getCachedView(R.id.ktv_match_result_item_img_start03);
		
		LinearLayout ktv_match_result_item_layout_user_info = (LinearLayout) vh.getCachedView(R.id.ktv_match_result_item_layout_user_info);
		
		View ktv_match_result_item_layout_support_parent = (View) vh.getCachedView(R.id.ktv_match_result_item_layout_support_parent);
		
		View ktv_match_result_item_layout_support = (View) vh.getCachedView(R.id.ktv_match_result_item_layout_support);
		TextView ktv_match_result_item_txt_support_num = (TextView) vh.getCachedView(R.id.ktv_match_result_item_txt_support_num);
		TextView ktv_match_result_item_txt_no_one = (TextView) vh.getCachedView(R.id.ktv_match_result_item_txt_no_one);
		// Colors are reapplied on every bind so that rows reused after updateSkin pick up the new
		// alpha-adjusted values.
		ktv_match_result_item_txt_no_one.setTextColor(tertiaryTextColor);
	
		TextView ktv_match_result_item_txt_duizheng = (TextView) vh.getCachedView(R.id.ktv_match_result_item_txt_duizheng);
		ktv_match_result_item_txt_duizheng.setTextColor(tertiaryTextColor);
		DynamicHeadView ktv_match_result_item_headview = (DynamicHeadView) vh.getCachedView(R.id.ktv_match_result_item_headview);
		// The head view gets the loader and row position on every bind, because a recycled view
		// may have belonged to another row.
		ktv_match_result_item_headview.setImageLoader(imageLoader);
		ktv_match_result_item_headview.setPosition(position);
		
		// The entry travels with the view as its tag, so onClick can open the judge list for this
		// exact row without a position lookup.
		ktv_match_result_item_layout_support.setTag(data);
		ktv_match_result_item_layout_support.setOnClickListener(this);
		
		TextView ktv_match_result_item_txt_vote_num = (TextView) vh.getCachedView(R.id.ktv_match_result_item_txt_vote_num);
		// Shows both selection counts, for example 5 and 3 produce "5 : 3".
		ktv_match_result_item_txt_vote_num.setText(data.getP1SelectNum()+" : "+data.getP2SelectNum());
		
		// The supporter section appears only on the owner's list, only for result codes 1, 2, 3 or
		// 6, and only when an opponent record exists; every other case hides the whole section.
		if(isOwner && (data.getResult() == 1 || data.getResult() == 2 || data.getResult() == 3 || data.getResult() == 6) && data.getPlayerBase2() != null) {
			ktv_match_result_item_layout_support_parent.setVisibility(View.VISIBLE);
			ArrayList<PlayerBase> judgeList = data.getJudgeList();
			// An empty or missing judge list shows the "no one" text instead of the tappable
			// supporter layout.
			if (ListUtils.isEmpty(judgeList)) {
				ktv_match_result_item_layout_support.setVisibility(View.GONE);
				ktv_match_result_item_txt_no_one.setVisibility(View.VISIBLE);
			} else {
				ktv_match_result_item_layout_support.setVisibility(View.VISIBLE);
				ktv_match_result_item_txt_no_one.setVisibility(View.GONE);
				// The count shown is player one's selection number, not the size of the judge
				// list; the list only feeds the head avatars.
				ktv_match_result_item_txt_support_num.setText(data.getP1SelectNum()+"人支持我");
				ktv_match_result_item_headview.setPlayerBases(data.getJudgeList());
			}
		} else {
			ktv_match_result_item_layout_support_parent.setVisibility(View.GONE);
		}

		// Only the first row gets 10dp of top spacing; other rows reset it to zero so that a
		// recycled first-row view does not keep the extra padding.
		if (position == 0) {
			ktv_match_result_item_parent_layout.setPadding(0, NetworkUtils.dip2px(mContext, 10f), 0, 0);
		} else {
			ktv_match_result_item_parent_layout.setPadding(0, 0, 0, 0);
		}

		if (data.getResult() == 1) /* 获胜 */ {
			ktv_match_result_item_day_txt.setVisibility(View.VISIBLE);
			ktv_match_result_item_result_image.setImageResource(R.drawable.ktv_match_result_win_icon);
			ktv_match_result_item_result_image.setVisibility(View.VISIBLE);
			ktv_match_result_item_result_layout.setVisibility(View.VISIBLE);
			ktv_match_result_item_no_match_txt.setVisibility(View.GONE);
			ktv_match_result_item_txt_quit_match.setVisibility(View.GONE);
			
			ktv_match_result_item_layout_user_info.setVisibility(View.VISIBLE);
			
			ktv_match_result_item_pking_txt.setVisibility(View.GONE);
			
			ktv_match_result_item_level_layout.setVisibility(View.VISIBLE);
			
			// formatGainStar always adds a sign, so a gain of 2 shows "+2" and a loss of 2 shows
			// "-2".
			ktv_match_result_item_result_txt.setText(formatGainStar(data.getGainStarNum()));

		} else if (data.getResult() == 2) /* 失败 */ {
			ktv_match_result_item_day_txt.setVisibility(View.VISIBLE);
			ktv_match_result_item_result_image.setImageResource(R.drawable.ktv_match_result_loose_icon);
			ktv_match_result_item_result_image.setVisibility(View.VISIBLE);
			ktv_match_result_item_result_layout.setVisibility(View.VISIBLE);
			ktv_match_result_item_no_match_txt.setVisibility(View.GONE);
			ktv_match_result_item_txt_quit_match.setVisibility(View.GONE);
			
			ktv_match_result_item_layout_user_info.setVisibility(View.VISIBLE);
			
			ktv_match_result_item_pking_txt.setVisibility(View.GONE);
			
			ktv_match_result_item_level_layout.setVisibility(View.VISIBLE);
			
			ktv_match_result_item_result_txt.setText(formatGainStar(data.getGainStarNum()));

		} else if (data.getResult() == 3) /* 平局 */ {
			ktv_match_result_item_day_txt.setVisibility(View.VISIBLE);
			ktv_match_result_item_result_image.setImageResource(R.drawable.ktv_match_result_peace_icon);
			ktv_match_result_item_result_image.setVisibility(View.VISIBLE);
			ktv_match_result_item_result_layout.setVisibility(View.VISIBLE);
			ktv_match_result_item_no_match_txt.setVisibility(View.GONE);
			ktv_match_result_item_txt_quit_match.setVisibility(View.GONE);
			
			ktv_match_result_item_layout_user_info.setVisibility(View.VISIBLE);
			
			ktv_match_result_item_pking_txt.setVisibility(View.GONE);
			
			ktv_match_result_item_level_layout.setVisibility(View.VISIBLE);
			
			ktv_match_result_item_result_txt.setText(formatGainStar(data.getGainStarNum()));
			
		} else if (data.getResult() == 4) /* 未应战 */ {
			ktv_match_result_item_day_txt.setVisibility(View.VISIBLE);
			ktv_match_result_item_result_layout.setVisibility(View.GONE);
			ktv_match_result_item_result_image.setVisibility(View.GONE);
			ktv_match_result_item_no_match_txt.setVisibility(View.VISIBLE);
			ktv_match_result_item_txt_quit_match.setVisibility(View.GONE);
			
			ktv_match_result_item_layout_user_info.setVisibility(View.GONE);
			
			ktv_match_result_item_pking_txt.setVisibility(View.GONE);
			
			ktv_match_result_item_level_layout.setVisibility(View.VISIBLE);
			
			ktv_match_result_item_result_txt.setText(formatGainStar(data.getGainStarNum()));

		} else if (data.getResult() == 5) /* 主动获胜 */{
			ktv_match_result_item_day_txt.setVisibility(View.VISIBLE);
			ktv_match_result_item_result_image.setImageResource(R.drawable.ktv_match_result_win_icon);
			ktv_match_result_item_result_image.setVisibility(View.VISIBLE);
			ktv_match_result_item_result_layout.setVisibility(View.VISIBLE);
			ktv_match_result_item_no_match_txt.setVisibility(View.GONE);
			// Code 5 reuses the win icon, replaces the user info block with the opponent-withdrew
			// text and still shows the star gain.
			ktv_match_result_item_txt_quit_match.setVisibility(View.VISIBLE);
			ktv_match_result_item_txt_quit_match.setText("对手退赛");
			
			ktv_match_result_item_layout_user_info.setVisibility(View.GONE);
			
			ktv_match_result_item_pking_txt.setVisibility(View.GONE);
			
			ktv_match_result_item_level_layout.setVisibility(View.VISIBLE);
			
			ktv_match_result_item_result_txt.setText(formatGainStar(data.getGainStarNum()));

		} else if (data.getResult() == 6) {
			ktv_match_result_item_day_txt.setVisibility(View.GONE);
			ktv_match_result_item_result_image
					.setImageResource(R.drawable.ktv_match_result_pking_icon);
			ktv_match_result_item_result_image.setVisibility(View.VISIBLE);
			ktv_match_result_item_result_layout.setVisibility(View.GONE);
			ktv_match_result_item_no_match_txt.setVisibility(View.GONE);
			
			// With no opponent yet, the notice text reads as matching in progress; once an
			// opponent exists, the two-player block is shown instead.
			if(data.getPlayerBase2() == null) {
				ktv_match_result_item_txt_quit_match.setVisibility(View.VISIBLE);
				ktv_match_result_item_layout_user_info.setVisibility(View.GONE);
				
				ktv_match_result_item_txt_quit_match.setText("系统匹配对手中");
			} else {
				ktv_match_result_item_txt_quit_match.setVisibility(View.GONE);
				ktv_match_result_item_layout_user_info.setVisibility(View.VISIBLE);
			}
			
			// A configuration that is already available fills the wait time straight away;
			// otherwise loadWaitTime fetches it and sets the text when the request returns.
			MatchTimeConfigure matchTimeConfigure = MatchTimeConfigLoader.loadMatchTimeConfigure();
			if(matchTimeConfigure != null) {
				
				ktv_match_result_item_pking_txt.setText(mContext.getString(R.string.ktv_match_result_wait_time_config, matchTimeConfigure.getResultTime()));
			} else {
				loadWaitTime(ktv_match_result_item_pking_txt);
			}
			
			// Made visible after the text is chosen, so the view shows the configured time, or
			// briefly its previous text while a request is pending.
			ktv_match_result_item_pking_txt.setVisibility(View.VISIBLE);
			
			ktv_match_result_item_level_layout.setVisibility(View.GONE);
		}

		ktv_match_result_item_day_txt.setTextColor(secondaryTextColor);

		ktv_match_result_item_songname_txt.setText(data.getSongName());
		ktv_match_result_item_btn_my_vote.setText(mContext.getString(R.string.ktv_match_vote_nums,
				data.getP1SelectNum()));
		ktv_match_result_item_btn_opponent_vote.setText(mContext.getString(R.string.ktv_match_vote_nums,
				data.getP2SelectNum()));

		// The level number comes from the total star count; the remainder computed next drives the
		// three star images.
		ktv_match_result_item_level_txt.setText("LV." + MatchGradeUtil.getStarLevel(data.getStarNum()));
		int starNum = MatchGradeUtil.getStarRemainder(data.getStarNum());
		// Remainders 0 through 3 map to that many visible stars, for example remainder 2 shows the
		// first two images and hides the third. Any other value changes none of the three images.
		if (starNum == 0) {
			ktv_match_result_item_img_start01.setVisibility(View.GONE);
			ktv_match_result_item_img_start02.setVisibility(View.GONE);
			ktv_match_result_item_img_start03.setVisibility(View.GONE);

		} else if (starNum == 1) {
			ktv_match_result_item_img_start01.setVisibility(View.VISIBLE);
			ktv_match_result_item_img_start02.setVisibility(View.GONE);
			ktv_match_result_item_img_start03.setVisibility(View.GONE);

		} else if (starNum == 2) {

			ktv_match_result_item_img_start01.setVisibility(View.VISIBLE);
			ktv_match_result_item_img_start02.setVisibility(View.VISIBLE);
			ktv_match_result_item_img_start03.setVisibility(View.GONE);

		} else if (starNum == 3) {
			ktv_match_result_item_img_start01.setVisibility(View.VISIBLE);
			ktv_match_result_item_img_start02.setVisibility(View.VISIBLE);
			ktv_match_result_item_img_start03.setVisibility(View.VISIBLE);
		}

		// bind data for my image
		PlayerBase playerBase1 = data.getPlayerBase1();
		if (playerBase1 != null) {
			// The player id is stored as an Integer tag; onClick casts it back to open that
			// player's zone.
			ktv_match_result_item_my_image.setTag(playerBase1.getPlayerId());
			HeadImageAuthHelper userHeadImgDelegate = new HeadImageAuthHelper(fragment, ktv_match_result_item_my_image, imageLoader);
			userHeadImgDelegate.bindPlayer(playerBase1, true);

			ktv_match_result_item_txt_my_name.setText(playerBase1.getNickname());
			// Sex 1 gets the male icon; every other value, including unset ones, gets the female
			// icon.
			if (playerBase1.getSex() == 1) {
				ktv_match_result_item_txt_my_name.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext
						.getResources().getDrawable(R.drawable.ktv_male_icon), null);
			} else {
				ktv_match_result_item_txt_my_name.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext
						.getResources().getDrawable(R.drawable.ktv_female_icon), null);
			}
		}

		// bind data for opponent image
		PlayerBase playerBase2 = data.getPlayerBase2();
		if (playerBase2 != null) {
			// Mirrors the binding for player one. When no opponent exists, this block is skipped,
			// so the name and avatar views keep their recycled contents while hidden by the
			// branches above.
			ktv_match_result_item_opponent_image.setTag(playerBase2.getPlayerId());
			HeadImageAuthHelper userHeadImgDelegate = new HeadImageAuthHelper(fragment, ktv_match_result_item_opponent_image, imageLoader);
			userHeadImgDelegate.bindPlayer(playerBase2, true);

			ktv_match_result_item_txt_opponent_name.setText(playerBase2.getNickname());
			if (playerBase2.getSex() == 1/* 男 */) {
				ktv_match_result_item_txt_opponent_name.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext
						.getResources().getDrawable(R.drawable.ktv_male_icon), null);

			} else {
				ktv_match_result_item_txt_opponent_name.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext
						.getResources().getDrawable(R.drawable.ktv_female_icon), null);
			}
		}

		// isFirst is read as a public field and toggles the marker label for this row.
		if (data.isFirst) {
			ktv_match_result_item_txt_pk_mark.setVisibility(View.VISIBLE);
		} else {
			ktv_match_result_item_txt_pk_mark.setVisibility(View.GONE);
		}
		
		/** 判断是否为等待中 */
		if(data.getResult() == 6) {
			ktv_match_result_item_day_txt.setText("今日");
		} else {
			// Finished entries show their creation date in month-day form; waiting entries, which
			// have their date view hidden, still get the fixed "today" text.
			ktv_match_result_item_day_txt.setText(TimeUtil.formatTime(data.getCreateTime(), "M月dd日"));
		}
	}

	/**
	 * Uses Math.abs so that the sign is written once. For example, 3 becomes "+3", -4 becomes
	 * "-4", and 0 counts as a gain and becomes "+0".
	 */
	private String formatGainStar(int gainStarNum) {
		return gainStarNum >= 0 ? "+" + Math.abs(gainStarNum) : "-" + Math.abs(gainStarNum);
	}

	/**
	 * Recomputes both alpha-adjusted colors from the current skin and then redraws all rows, since
	 * renderData applies the colors during each bind.
	 */
	public void updateSkin() {
		secondaryTextColor = ColorUtil.applyAlpha(
				SkinManager.getInstance().getColor("skin_secondary_text", R.color.skin_secondary_text), 0.8f);
		tertiaryTextColor = ColorUtil.applyAlpha(
				SkinManager.getInstance().getColor("skin_secondary_text", R.color.skin_secondary_text), 0.62f);
		notifyDataSetChanged();
	}

	/**
	 * Dispatches by view id; each view's tag, set in renderData, carries what the target screen
	 * needs: the whole entry for the supporter layout and a player id for either avatar.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ktv_match_result_item_layout_support) {
			// Type 1 is the only judge-list type this adapter passes.
			openJudgeList((MyCompetitionResultEntity)v.getTag(), 1);
		} else if (v.getId() == R.id.ktv_match_result_item_my_image) {
			openZoneHome((Integer)v.getTag());
		} else if (v.getId() == R.id.ktv_match_result_item_opponent_image) {
			openZoneHome((Integer)v.getTag());
		}
	}
	
	/**
	 * Passes the entry as a Parcelable together with the judge type, and lets FragmentLauncher
	 * open the judge list screen.
	 */
	private void openJudgeList(MyCompetitionResultEntity mMyCompetitionEntity, int mTypeOfJudge) {
		Bundle bundle = new Bundle();
		bundle.putInt("type_of_judge", mTypeOfJudge);
		bundle.putParcelable("key_match_result", mMyCompetitionEntity);
		FragmentLauncher.startFragment(JudgeListFragment.class, bundle);
	}
	
	/**
	 * Sets the new-instance flag so the zone screen opens for this player.
	 */
	private void openZoneHome(int playerId) {
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", playerId);
		bundle.putBoolean("flag_new_instance", true);
		FragmentLauncher.startFragment(ZoneFragment.class, bundle);
	}
	
	/**
	 * Each call builds and sends a new configuration request. The callback writes into the given
	 * TextView, which by then may be bound to whichever row reuses it.
	 */
	private void loadWaitTime(final TextView ktv_match_result_item_pking_txt) {
		final MatchTimeConfigProtocol mConfigProtocol = new MatchTimeConfigProtocol(mContext);
		mConfigProtocol.request(new MatchTimeConfigProtocol.Callback() {
			
			@Override
			public void onSuccess(MatchTimeConfigure t) {
				// Each non-empty field is stored in preferences on its own, so a response with
				// only some values still updates those. The row text changes only when a result
				// time is present.
				if(null != t) {
					if(!TextUtils.isEmpty(t.getRestStart())) {
						PreferenceUtils.putString("keyKtvMatchRestStartTime", t.getRestStart());
					}
					if(!TextUtils.isEmpty(t.getRestEnd())) {
						PreferenceUtils.putString("keyKtvMatchRestEndTime", t.getRestEnd());
					}
					if(!TextUtils.isEmpty(t.getResultTime())) {
						PreferenceUtils.putString("keyKtvMatchResultTime", t.getResultTime());
						ktv_match_result_item_pking_txt.setText(mContext.getString(R.string.ktv_match_result_wait_time_config, t.getResultTime()));
					}
				}
			}
			
			// Falls back to the last stored result time, or "22:00" if none was ever stored, so
			// the wait text is always filled even when the request fails.
			public void onFail(int statusCode, String errMessage, ErrorType type) {
				String matchRestResultTime = PreferenceUtils.getString("keyKtvMatchResultTime", "22:00");
				ktv_match_result_item_pking_txt.setText(mContext.getString(R.string.ktv_match_result_wait_time_config, matchRestResultTime));
				
			}
		});
	}
}
