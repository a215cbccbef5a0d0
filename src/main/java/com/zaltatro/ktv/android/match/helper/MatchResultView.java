/*
 * Drives the PK waiting-result screen. The constructor looks up the child views of a parent
 * layout, hides the player, judge and wait sections, and wires clicks on both avatars and the
 * judge area. Callers toggle the wait section with setWaitVisibility and fill it with setWaitInfo.
 * They push match data through showMatchEntity, which reveals the player and judge sections only
 * when an opponent is present. The last entity passed in is kept in matchEntity, and onClick reads
 * it to open a player's song or the judge list; shown scores are compared with values persisted in
 * preferences between calls.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.dto.sing.match.MyCompetitionResultEntity;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.utils.AuthIconHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;
import com.zaltatro.ktv.android.common.widget.TextMutateDrawable;
import com.zaltatro.ktv.android.match.activity.JudgeListFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;

/**
 * Pk等待结果界面， 该类的职责是：
 * 
 * 1.负责初始化的布局
 * 2.展示数据, 包括pk双方的头像、昵称、icon(认证，星图，性别)、分数及评委
 */
public class MatchResultView implements View.OnClickListener {

	/**
	 * Taken from the fragment once in the constructor and used for string lookups, dp conversions
	 * and creating judge avatar views.
	 */
	private Activity activity;
	private KtvBaseFragment fragment;
	private ImageLoader imageLoader;

	//进度文字
	private TextView matchingText;
	//布局
	private View contentLayout;
	// 等待view
	private View waitView;
	//等待时间
	private TextView waitTimeText;
	//歌名
	private TextView songNameText;

	//中间内容区
	private View personInfoLayout;

	//pk双方信息
	private NetworkImageView myHeadImage;
	private ImageView myFxIcon;
	private ImageView myStarIcon;
	private TextView myNicknameText;

	private NetworkImageView opponentHeadImage;
	private ImageView opponentFxIcon;
	private ImageView opponentStarIcon;
	private TextView opponentNicknameText;

	//pk分数
	private MultiScrollNumber myScoreView;
	private MultiScrollNumber opponentScoreView;

	//底部内容区域
	private View bottomLayout;
	//评委列表
	private LinearLayout judgeLayout;
	//评委投票人数
	private TextMutateDrawable judgeNumText;
	/**
	 * Shown in place of the judge avatars and count whenever the judge list is empty; it starts
	 * out visible.
	 */
	private TextView judgeEmptyText;
	//配对数据
	private MatchMatchingEntity matchEntity;
	/**
	 * 构造函数，该类的作用是展示PK等待结果界面
	 */
	public MatchResultView(KtvBaseFragment fragment, View parentView, ImageLoader imageLoader) {
		this.fragment = fragment;
		activity = fragment.getActivity();
		this.imageLoader = imageLoader;
		// Views must be found before bindClickListeners runs, because it calls setOnClickListener
		// on the fields that initViews assigns.
		initViews(parentView);
		bindClickListeners();
	}

	private void initViews(View parentView) {
		waitView = parentView.findViewById(R.id.ktv_match_result_wait_inc);
		waitTimeText = (TextView) parentView.findViewById(R.id.ktv_match_wait_time);
		contentLayout = parentView.findViewById(R.id.ktv_match_result_content_layout);
		songNameText = (TextView) parentView.findViewById(R.id.ktv_match_song_name);
		matchingText = (TextView) parentView.findViewById(R.id.ktv_match_result_matching_tv);
		personInfoLayout = parentView.findViewById(R.id.ktv_match_result_person_info_layout);
		personInfoLayout.setVisibility(View.GONE);
		//pk双方信息
		myHeadImage = (NetworkImageView) parentView.findViewById(R.id.ktv_match_my_head_img);
		myFxIcon = (ImageView) parentView.findViewById(R.id.ktv_match_my_auth_icon_fx);
		myStarIcon = (ImageView) parentView.findViewById(R.id.ktv_match_my_auth_icon_star);
		myNicknameText = (TextView) parentView.findViewById(R.id.ktv_match_result_my_nickname);
		opponentHeadImage = (NetworkImageView) parentView.findViewById(R.id.ktv_match_opponent_head_img);
		opponentFxIcon = (ImageView) parentView.findViewById(R.id.ktv_match_opponent_auth_icon_fx);
		opponentStarIcon = (ImageView) parentView.findViewById(R.id.ktv_match_opponent_auth_icon_star);
		opponentNicknameText = (TextView) parentView.findViewById(R.id.ktv_match_result_opponent_nickname);
		//pk分数
		myScoreView = (MultiScrollNumber) parentView.findViewById(R.id.ktv_match_result_my_score);
		opponentScoreView = (MultiScrollNumber) parentView.findViewById(R.id.ktv_match_result_opponent_score);
		//底部内容区域
		bottomLayout = parentView.findViewById(R.id.ktv_match_result_content_bottom_layout);
		//评委列表
		judgeLayout = (LinearLayout) parentView.findViewById(R.id.ktv_match_result_judge_layout);
		//评委投票人数
		judgeNumText = (TextMutateDrawable) parentView.findViewById(R.id.ktv_match_result_judge_num);
		judgeEmptyText = (TextView) parentView.findViewById(R.id.ktv_match_result_judge_empty);
		//隐藏评委区域
		bottomLayout.setVisibility(View.GONE);
		judgeLayout.setVisibility(View.GONE);
		judgeNumText.setVisibility(View.GONE);
		// This starting state matches the empty-judge branch of showMatchEntity.
		judgeEmptyText.setVisibility(View.VISIBLE);
		//隐藏等待布局
		waitView.setVisibility(View.GONE);
	}

	private void bindClickListeners() {
		//点击头像->进入演唱作品
		myHeadImage.setOnClickListener(this);
		// All three listeners point to this object, and onClick tells the sources apart by view
		// id.
		opponentHeadImage.setOnClickListener(this);
		//点击评委区域
		bottomLayout.setOnClickListener(this);
	}
	
	public void setWaitVisibility(int visibility) {
		waitView.setVisibility(visibility);
	}	

	/**
	 * Only formats the two values into their labels and changes no visibility, so
	 * setWaitVisibility must be called separately to show them.
	 */
	public void setWaitInfo(String songName, String dueDate) {
		waitTimeText.setText(activity.getString(R.string.ktv_match_wait_time, dueDate));
		songNameText.setText(activity.getString(R.string.ktv_match_song_name, songName));
	}

	public void showMatchEntity(MatchMatchingEntity match) {
		// Stored before the null check, so passing null also clears the entity that onClick acts
		// on and makes later clicks do nothing.
		this.matchEntity = match;
		//可以正常展示pk信息
		if(match != null && match.getOpponentInfo() != null) {
			//显示pk信息
			personInfoLayout.setVisibility(View.VISIBLE);
			matchingText.setVisibility(View.GONE);
			//评委投票
			bottomLayout.setVisibility(View.VISIBLE);
			//展示评委信息
			if(ListUtils.isEmpty(match.getJudgeList())){
				// With no judges, the avatars and count are hidden and the empty text is shown;
				// the else branch does the reverse and fills the avatars.
				judgeLayout.setVisibility(View.GONE);
				judgeNumText.setVisibility(View.GONE);
				judgeEmptyText.setVisibility(View.VISIBLE);
			}else {
				judgeLayout.setVisibility(View.VISIBLE);
				judgeNumText.setVisibility(View.VISIBLE);
				judgeEmptyText.setVisibility(View.GONE);
				ArrayList<PlayerBase> judgeList = match.getJudgeList();
				populateJudges(judgeList,match.getJudgeNum());
			}
			// Scores from the previous call are kept in preferences under fixed keys, defaulting
			// to 0 on first use. If the stored value is higher, only the new score is set;
			// otherwise the stored and new values are both passed, stored first. Example: stored
			// 120 and new 150 passes 120 and 150, while stored 200 and new 180 sets 180 alone.
			int myLocalJFB = PreferenceUtils.getInt("keyPkResultMyScore",0);
			int myJFB = match.getMyScore();
			if(myLocalJFB > myJFB){
				//积分有扣减
				myScoreView.setNumber(myJFB);
			}else {
				myScoreView.setNumber(myLocalJFB,myJFB);
			}

			int oppoLocalJFB = PreferenceUtils.getInt("keyPkResultOpponentScore",0);
			int oppoJFB = match.getOpponentScore();
			if(oppoLocalJFB > oppoJFB){
				//积分有扣减
				opponentScoreView.setNumber(oppoJFB);
			}else {
				opponentScoreView.setNumber(oppoLocalJFB,oppoJFB);
			}

			// Saved after display so the next call compares against the scores just shown rather
			// than older ones.
			PreferenceUtils.putInt("keyPkResultMyScore",myJFB);
			PreferenceUtils.putInt("keyPkResultOpponentScore",oppoJFB);

			//自己的信息
			PlayerBase my = match.getMyInfo();
			// Each side is filled only if its PlayerBase is present; a null own info leaves the
			// previous avatar, icons and nickname in place.
			if(my != null) {
				myHeadImage.setImageRound(true);
				myHeadImage.setDefaultImageResId(R.drawable.icon_singer_image_default);
				myHeadImage.setErrorImageResId(R.drawable.icon_singer_image_default);
				myHeadImage.setImageUrl(ImageUrlUtils.getImageUrl(my.getHeadImg()), imageLoader);
				//添加认证icon
				if (AuthIconHelper.isStarAuth(my.getIsStar())) {
					// Star takes precedence. When both checks would pass, only the star icon
					// shows, so at most one of the two icons is visible.
					myStarIcon.setVisibility(View.VISIBLE);
					myFxIcon.setVisibility(View.GONE);
				} else if (AuthIconHelper.isFxAuth(my.getIsFx(), my.getShowFxIcon())) {
					myFxIcon.setVisibility(View.VISIBLE);
					myStarIcon.setVisibility(View.GONE);
				} else {
					myFxIcon.setVisibility(View.GONE);
					myStarIcon.setVisibility(View.GONE);
				}
				//设置昵称
				myNicknameText.setText(my.getNickname());
				//设置性别
				if (my.getSex() == 1) {
					// Only sex 1 gets the male icon; every other value, including 0, gets the
					// female icon.
					myNicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
				} else {
					myNicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
				}
			}
			//对手的信息
			PlayerBase opponent = match.getOpponentInfo();
			// Same steps as the own side; opponent is already known to be non-null here because
			// the outer condition required it.
			if(opponent != null) {
				opponentHeadImage.setImageRound(true);
				opponentHeadImage.setDefaultImageResId(R.drawable.icon_singer_image_default);
				opponentHeadImage.setErrorImageResId(R.drawable.icon_singer_image_default);
				opponentHeadImage.setImageUrl(ImageUrlUtils.getImageUrl(opponent.getHeadImg()), imageLoader);
				//添加认证icon
				if (AuthIconHelper.isStarAuth(opponent.getIsStar())) {
					opponentStarIcon.setVisibility(View.VISIBLE);
					opponentFxIcon.setVisibility(View.GONE);
				} else if (AuthIconHelper.isFxAuth(opponent.getIsFx(), opponent.getShowFxIcon())) {
					opponentFxIcon.setVisibility(View.VISIBLE);
					opponentStarIcon.setVisibility(View.GONE);
				} else {
					opponentFxIcon.setVisibility(View.GONE);
					opponentStarIcon.setVisibility(View.GONE);
				}
				//设置昵称
				opponentNicknameText.setText(opponent.getNickname());
				//设置性别
				if (opponent.getSex() == 1) {
					opponentNicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
				} else {
					opponentNicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
				}
			}
		}else {
			//展示不了身份，展示匹配进度文字
			personInfoLayout.setVisibility(View.GONE);
			matchingText.setVisibility(View.VISIBLE);
			//隐藏评委投票
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 展示底部的评判列表
	 */
	private void populateJudges(final ArrayList<PlayerBase> judgeList, final int judgeTotalNum) {
		// The list size bounds how many avatars are added, while judgeTotalNum, a separate count
		// passed in, only picks which label text is used.
		final int judgeNum = judgeList.size();
		if(judgeLayout!=null){
			// Work is deferred to a global layout callback so getWidth returns the measured width;
			// before the first layout it would be 0.
			judgeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					//每个评委头像占40dp,按judgeLayout.getWidth()计算可展示个数
					int localwidth = NetworkUtils.dpToPx(activity,40.0F);
					int layoutWidth = judgeLayout.getWidth();

					// Example: a 300 px layout at density 2 makes 40dp equal 80 px, so maxShow is
					// 3. With 5 judges listed, only the first 3 avatars are added, and a total of
					// 7 selects the "more" label. A zero width gives maxShow 0 and no avatars.
					int maxShow = layoutWidth / localwidth;
					if(judgeTotalNum <= maxShow){
						//全部都展示
						judgeNumText.setText(activity.getString(R.string.ktv_match_wait_result_judge_num, judgeTotalNum));
					}else{
						//只展示最多的
						judgeNumText.setText(activity.getString(R.string.ktv_match_wait_result_judge_num_more, judgeTotalNum));
					}

					// Clears avatars left by an earlier call, so repeated showMatchEntity calls do
					// not stack them.
					if(judgeLayout.getChildCount() > 0)
					{
						judgeLayout.removeAllViews();
					}
					for(int i=0;i<(judgeNum <= maxShow ? judgeNum:maxShow); i++){
						addJudgeAvatar(judgeLayout, judgeList.get(i));
					}

					// The listener removes itself after one run, so each populateJudges call lays
					// out avatars once. removeOnGlobalLayoutListener exists from API 16; older
					// versions need the deprecated name.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						judgeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						judgeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			});
		}
	}

	/**
	 * 添加评委信息
	 */
	private void addJudgeAvatar(LinearLayout judgeLayout, PlayerBase player) {
		// Each avatar is a 25dp round image with a 15dp right margin, 40dp in all. That is the
		// per-avatar width the layout listener divides by.
		NetworkImageView judgePlayerHeadIV = new NetworkImageView(activity);
		judgePlayerHeadIV.setImageRound(true);
		judgePlayerHeadIV.setDefaultImageResId(R.drawable.icon_singer_image_default);
		judgePlayerHeadIV.setErrorImageResId(R.drawable.icon_singer_image_default);

		// A null entry still gets a view showing the default image, so it takes up one of the
		// maxShow slots.
		if(player != null) {
			judgePlayerHeadIV.setImageUrl(ImageUrlUtils.getImageUrl
					(player.getHeadImg()), imageLoader);
		}
		LinearLayout.LayoutParams judgePlayerHeadIVLP = new LinearLayout.LayoutParams(
				NetworkUtils.dpToPx(activity, 25.0F),
				NetworkUtils.dpToPx(activity, 25.0F)
		);
		judgePlayerHeadIVLP.rightMargin = NetworkUtils.dpToPx(activity,15.0F);
		judgePlayerHeadIV.setLayoutParams(judgePlayerHeadIVLP);
		judgeLayout.addView(judgePlayerHeadIV);
	}

	@Override
	public void onClick(View v) {
		// Every branch needs a non-null matchEntity from showMatchEntity; before that, clicks do
		// nothing.
		int id = v.getId();
		if (id == R.id.ktv_match_my_head_img) {//点击自己的头像
			if(matchEntity != null) {
				openOpusPlayer(matchEntity.getMyOpusId());
			}
		} else if (id == R.id.ktv_match_opponent_head_img) {//点击对手的头像
			if(matchEntity != null) {
				openOpusPlayer(matchEntity.getOpponentOpusId());
			}
		} else if (id == R.id.ktv_match_result_content_bottom_layout) {
			//打开评委投票界面
			if (matchEntity != null && !ListUtils.isEmpty(matchEntity.getJudgeList())) {
				// The judge list opens only when judges exist. It passes just the pk id, own info
				// and judge count, with type 1.
				MyCompetitionResultEntity result = new MyCompetitionResultEntity();
				result.setPkId(matchEntity.getPkId());
				result.setPlayerBase1(matchEntity.getMyInfo());
				result.setP1SelectNum(matchEntity.getJudgeNum());
				openJudgeList(result, 1);
			}
		}
	}

	//跳转到演唱作品界面
	private void openOpusPlayer(long opusId) {
		// Opened through the hosting fragment, whereas openJudgeList goes through the static
		// FragmentLauncher.
		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		fragment.startFragment(PlayOpusFragment.class, bundle);
	}
	//打开评委列表
	private void openJudgeList(MyCompetitionResultEntity result, int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("type_of_judge", type);
		bundle.putParcelable("key_match_result", result);
		FragmentLauncher.startFragment(JudgeListFragment.class, bundle);
	}
}
