/*
 * Binds each judging item (a pair of players with their song) to a list row, and drives the row's
 * selection animation, head-image loading and playback controls. renderData fills a recycled row
 * through ViewHolder lookups of the ids from getFindViewByIDs. Clicks and seek-bar touches come
 * back through onClick and onTouch, which forward them to a JudgesPlayDelegate, a
 * VotedClickListener or a fragment launch. Head images come from the image loader and are rounded,
 * and blurred when asked, on a HandlerThread by ImageHandler. They are kept in three static
 * URL-keyed maps and posted to the static uiHandler for display. A static isExiting flag is
 * cleared by the constructor and set by release, so image results that arrive after the page is
 * left are dropped.
 */
package com.zaltatro.ktv.android.match.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import com.android.volley.VolleyError;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.SingleRowLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.animation.leonids.ParticleField;
import com.zaltatro.ktv.android.animation.leonids.ParticleSystem;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.utils.AuthIconHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.match.helper.BufferLoadingView;
import com.zaltatro.ktv.android.match.helper.JudgesPlayDelegate;
import com.zaltatro.ktv.android.match.helper.LyricStyleHelper;
import com.zaltatro.ktv.android.match.helper.MatchGradeUtil;
import com.zaltatro.ktv.android.match.widget.AttractedButton;
import com.zaltatro.ktv.android.match.widget.FlipImageView;
import com.zaltatro.ktv.android.match.widget.LightPlayerView;
import com.zaltatro.ktv.android.playopus.event.PlayStateEvent;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.common.span.SpanTextHelper;
import com.zaltatro.ktv.util.click.ClickThrottle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛事模块大赛评委adapter
 */
public class JudgesMainAdapter extends SimpleListAdapter<JudgesMainItem> implements OnClickListener, OnTouchListener {
	/**
	 * Compared with the item's two opus hashes in renderData to decide which side shows its pause
	 * icon and ready hint.
	 */
	private String playingHash;// 正在播放的hash (用于显示选手名上面的准备就绪图标)
	private BufferLoadingView loadingDelegate;
	/**
	 * Compared with the selected player's id in bindHeadImage: when they match, the follow and
	 * challenge buttons are swapped for the accept button.
	 */
	private int userId;
	private JudgesPlayDelegate netPlayerDelegate;
	/**
	 * loadHeadImage checks that this thread is alive before queuing background image work; a dead
	 * or missing thread means a cache miss shows nothing new.
	 */
	private HandlerThread imageHandleThread;

	// 异步图片处理
	private ImageHandler imageHandler;
	/**
	 * Created in the static block with the no-argument Handler constructor, so it runs on the
	 * looper of whichever thread first initializes this class. Message 2 applies a processed head
	 * image and message 3 ends the selection effects.
	 */
	private static Handler uiHandler;
	// 图片处理
	static class ImageTask {
		FlipImageView imageView;
		Bitmap sourceBitmap;
		boolean isBlur;
		String picUrl;
	}

	/**
	 * Result sent from ImageHandler back to uiHandler as message 2. blurBitmap stays null when no
	 * blur was requested or blurring failed, and applyHeadImage then shows transformedBitmap
	 * instead.
	 */
	static class UiImageHolder {
		Bitmap blurBitmap;
		Bitmap transformedBitmap;
		Drawable drawable;
		FlipImageView imageView;
	}

	/**
	 * Rounded, unblurred head images keyed by the full picture URL. The map is static, so every
	 * adapter instance shares it, and release on any instance empties it.
	 */
	private static Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * BitmapDrawable wrappers around the same rounded bitmaps, used as the flipped side of a
	 * FlipImageView.
	 */
	private static Map<String, Drawable> drawableCache = Collections.synchronizedMap(new HashMap<String, Drawable>());
	/**
	 * Filled only for requests made with blur on, so a URL can sit in bitmapCache without an entry
	 * here.
	 */
	private static Map<String, Bitmap> blurBitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// 确认选中动画
	private ParticleSystem particleSystem;
	/**
	 * Holds the rotation started most recently by animateRotateLightIn; a later selection replaces
	 * the reference, while the delayed cleanup keeps the one it captured.
	 */
	private ObjectAnimator rotateAnimator;

	/**
	 * Snapshot of the selection effects captured by scheduleAnimationCleanup, so message 3 stops
	 * exactly the animator and particles of that selection.
	 */
	static class AnimationHolder {
		ObjectAnimator animator;
		ParticleSystem particles;
		View lightView;
		View fieldView;
	}

	/**
	 * A linear interpolator keeps no state, so this single static instance is shared by every
	 * animation in the class.
	 */
	public static LinearInterpolator linearInterpolator = new LinearInterpolator();

	static {
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// Drops the result if release has run since the background task was queued, so
					// no view of a left page is updated.
					case 2: { // 处理UI图片
						if (isExiting) {
							return;
						}
						UiImageHolder mUIHandleImage = (UiImageHolder) msg.obj;
						if (mUIHandleImage == null) {
							return;
						}
						FlipImageView imageView = mUIHandleImage.imageView;
						Bitmap transformedBlurBitmap = mUIHandleImage.blurBitmap;
						Bitmap transformedBitmap = mUIHandleImage.transformedBitmap;
						Drawable flippedDrawable = mUIHandleImage.drawable;
						JudgesMainAdapter.applyHeadImage(imageView, transformedBlurBitmap, transformedBitmap, flippedDrawable);
						break;
					}
					// Fades the rotating light and the particle field to transparent over 250 ms,
					// then stops the captured rotation and particle system.
					case 3: {
						AnimationHolder mAnimObject = (AnimationHolder) msg.obj;
						if (mAnimObject == null) {
							return;
						}
						ObjectAnimator mAnimatorRotate = mAnimObject.animator;
						ParticleSystem ps = mAnimObject.particles;
						View rotateLight = mAnimObject.lightView;
						View particleField = mAnimObject.fieldView;
						if (rotateLight != null) {// 旋转灯光 隐藏
							rotateLight.animate().alpha(0)
									.setDuration(250)
									.setInterpolator(linearInterpolator)
									.start();
						}

						if (particleField != null) { // 背景粒子 隐藏
							particleField.animate().alpha(0)
									.setDuration(250)
									.setInterpolator(linearInterpolator)
									.start();
						}

						// 背景灯光
						if (mAnimatorRotate != null && mAnimatorRotate.isRunning()) {
							mAnimatorRotate.cancel();
						}

						//粒子
						if (ps != null) {
							ps.cancel();
						}
						break;
					}
				}
			}
		};
	}

	/**
	 * Static, so it is shared across instances: release on one adapter stops image display for all
	 * of them until a constructor resets it.
	 */
	private static boolean isExiting = false;
	/**
	 * Only stored and read back through the accessors below.
	 */
	private boolean isVotedEnable = false;

	public void setLyricManager(LyricManager mLyricManager) {
		this.lyricManager = mLyricManager;
	}

	public void setPlayingHash(String playingHash) {
		this.playingHash = playingHash;
	}

	public String getPlayingHash() {
		return playingHash;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	private LyricManager lyricManager;
	/**
	 * supportTexts, supportColors and supportSizes are parallel lists reused by bindHeadImage:
	 * entry i of each gives the text, color and pixel size of segment i of the support line.
	 */
	ArrayList<String> supportTexts = new ArrayList<String>();
	ArrayList<Integer> supportColors = new ArrayList<Integer>();
	ArrayList<Float> supportSizes = new ArrayList<Float>();
	/**
	 * loadHeadImage calls this without a null check whenever a head URL is present, so a non-null
	 * loader must be passed in.
	 */
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
	/**
	 * 构造函数
	 */
	public JudgesMainAdapter(Context ctx, com.zaltatro.common.volley.toolbox.ImageLoader imageLoader, List<JudgesMainItem> listT) {
		// The base adapter keeps the context and the item list; mContext and getItemT below come
		// from it.
		super(ctx, listT);
		// Resets the static exit flag so a page opened after an earlier release can display images
		// again.
		isExiting = false;
		this.imageLoader = imageLoader;
	}

	public boolean isVotedEnable() {
		return isVotedEnable;
	}

	public void setVotedEnable(boolean isVotedEnable) {
		this.isVotedEnable = isVotedEnable;
	}

	public void setNetPlayerDelegate(
			JudgesPlayDelegate judgesHandleNetPlayerDelegate) {
		this.netPlayerDelegate = judgesHandleNetPlayerDelegate;
	}

	public void setLoadingDelegate(BufferLoadingView mJudgesLoadingDelegate) {
		this.loadingDelegate = mJudgesLoadingDelegate;
	}

	/**
	 * getLooper gives the thread's looper once it has started. Passing null leaves any earlier
	 * imageHandler in place, but loadHeadImage then skips background work because it also checks
	 * this thread.
	 */
	public void setImageHandleThread(HandlerThread imageHandleThread) {
		this.imageHandleThread = imageHandleThread;
		if (imageHandleThread != null) {
			this.imageHandler = new ImageHandler(imageHandleThread.getLooper(), mContext);
		}
	}

	@Override
	public int[] getFindViewByIDs(int judgesMainItemPos) {
		// The ViewHolder is built from these ids, and every method below looks its views up
		// through vh.getView with ids from this list. The position argument does not change the
		// result.
		int[] viewIds = new int[]{R.id.ktv_match_song_contain,// 挑作品相关 0
				R.id.ktv_match_singer_head_img,// 歌手头像
				R.id.ktv_pause_image,// 暂停图标
				R.id.ktv_match_select_star,//挑作品
				R.id.ktv_match_singer_head_img_other,//歌手头像
				R.id.ktv_pause_image_other, // 选手2暂停图标
				R.id.ktv_match_select_star_other,//挑作品
				//选中后相关UI
				R.id.ktv_match_singer,//歌手1整体
				R.id.ktv_match_singer_other,//歌手2整体
				R.id.ktv_match,//歌手对战选中后
				R.id.ktv_match_other,
				R.id.ktv_match_pk,//歌手对战
				R.id.ktv_match_singer_head_img_select,//选中头像
				R.id.nickname_text_select,//歌手1昵称
				R.id.nickname_text_select2,//歌手2 昵称
				R.id.ktv_singer_level_select1,//歌手1等级
				R.id.ktv_singer_level_select2,//歌手2等级
				R.id.ktv_attracted_select, //选中关注按钮
				R.id.sex_img_select, //选手1 性别
				R.id.sex_img_select2,//选手2 性别
				R.id.ktv_match_rating_bar1,//星级选手1
				R.id.ktv_match_rating_bar2,// 选手2
				R.id.ktv_level_parent1,// 选手1等级底座
				R.id.ktv_level_parent2,// 选手2等级底座
				R.id.ktv_icon_star,//歌手认证标签
				R.id.ktv_match_singer_select,//选中一个歌手的 父容器
				R.id.ktv_match_singer_select2,// 歌手2
				R.id.ktv_judges_head_ovalcircle,// 被选中歌手头像的圆背景
				R.id.ktv_judges_support_rate_num,// 支持率评价
				R.id.ktv_judges_voted_os,// 打勾图标
				R.id.ktv_song_name,//歌曲名
				R.id.lyric_view,//单行歌词
				R.id.play_img,//播放
				R.id.pause_img,
				R.id.start_tv,//进度条当前时间
				R.id.play_seek,//播放进度条
				R.id.end_tv,//进度条结束时间
				R.id.ktv_judges_light1,// 选中灯光效果1
				R.id.ktv_p1_ready,// 选手1准备就绪
				R.id.ktv_p2_ready,// 选手2准备就绪
				R.id.ktv_play_buff_loading,// 加载
				R.id.ktv_playcontrol_layout,//播放控制布局
				R.id.ktv_match_singer_select_child_parent,//选中子控件
				R.id.ktv_judges_main_item_roundbg3,// 大的圆角背景
				R.id.ktv_judges_voted_rotate_light,// 红色旋转的光
				R.id.ktv_judges_paricle_bg,// 背景光线容器
				R.id.ktv_ktv_judges_paricle_bg_field,//背景光线
				R.id.ktv_match_bg,// 歌手对战背景图
				R.id.ktv_match_select, // 我要挑战
				R.id.ktv_attract_want_pk_parent, // 我要挑战按钮(包含关注)
				R.id.ktv_me_want_pk, // 我要挑战按钮
				R.id.ktv_me_want_pk2, // 同意挑战按钮
		};
		return viewIds;
	}

	@Override
	public View createItemView(LayoutInflater inflater, ViewGroup parent, int position) {
		// attachToRoot is false so the list, not the inflater, adds the row to the parent.
		View v = inflater.inflate(R.layout.ktv_judges_main_item, parent, false);
		return v;
	}


	@SuppressLint("NewApi")
	@Override
	public void renderData(final int position, View convertView, ViewHolder vh) {
		// A missing item only logs and leaves the recycled row as it was.
		final JudgesMainItem judgesMainItem = getItemT(position);
		if (judgesMainItem == null) {
			LogUtil.log("JudgesMainAdapter", "renderData \u5bf9\u8c61\u4e3a\u7a7a position:" + position);
			return;
		}
		// After release, rows are no longer bound, so no new image loads or listeners are set up.
		if (isExiting) {
			LogUtil.log("JudgesMainAdapter", "\u9000\u51fa\u9875\u9762");
			return;
		}

		final ImageButton leftPauseImage = (ImageButton) vh.getView(R.id.ktv_pause_image);
		final ImageButton rightPauseImage = (ImageButton) vh.getView(R.id.ktv_pause_image_other);
		// 挑选延伺动画界面ui
		TextView voted1 = (TextView) vh.getView(R.id.ktv_match_select_star);
		TextView voted2 = (TextView) vh.getView(R.id.ktv_match_select_star_other);
		ImageView leftSex = (ImageView) vh.getView(R.id.sex_img_select);
		ImageView rightSex = (ImageView) vh.getView(R.id.sex_img_select2);
		// The item rides on the left pause icon's tag; onClick reads it back through the holder to
		// learn which item a heart click belongs to.
		leftPauseImage.setTag(judgesMainItem);

		final LinearLayout seekBarParent = (LinearLayout) vh.getView(R.id.ktv_playcontrol_layout);
		KGSeekBar playSeek = (KGSeekBar) vh.getView(R.id.play_seek);// 进度条
		// onTouch reads the seek bar from this tag and forwards touches near the bar to it.
		seekBarParent.setTag(playSeek);

		TextView meWantPk = (TextView) vh.getView(R.id.ktv_me_want_pk); // 我要挑战
		TextView meWantPk2 = (TextView) vh.getView(R.id.ktv_me_want_pk2); // 被挑战

		// Touches anywhere on the control layout go to onTouch, which widens the bar's vertical
		// grab area.
		seekBarParent.setOnTouchListener(this);
		meWantPk.setOnClickListener(this);
		meWantPk2.setOnClickListener(this);

		PlayerBase mJudgesMainItemPlayer1 = judgesMainItem.getPlayerBase1();
		PlayerBase mJudgesMainItemPlayer2 = judgesMainItem.getPlayerBase2();
		// Without both players everything below is skipped, so the row's remaining views keep
		// their earlier state.
		if (mJudgesMainItemPlayer1 == null || mJudgesMainItemPlayer2 == null) {
			return;
		}
		SingleRowLyricView lyricView = (SingleRowLyricView) vh.getView(R.id.lyric_view);// 歌词
		int lyricColor = mContext.getResources().getColor(R.color.ktv_judges_lyric_play_red_color);
		// Only the first row's lyric color follows the delegate's static useRedLyric flag; every
		// other row uses the red color resource.
		if (position == 0) {// 第一首的歌词颜色由播放状态决定
			if (JudgesPlayDelegate.useRedLyric) {
				lyricColor = mContext.getResources().getColor(R.color.ktv_judges_lyric_play_red_color);
			} else {
				lyricColor = mContext.getResources().getColor(R.color.ktv_judges_lyric_play_green_color);
			}
		}
		LyricStyleHelper.applyLyricStyle(mContext, lyricView, lyricColor);// 默认红色
		if (lyricManager != null) {
			// Registers this row's lyric view with the shared manager on each bind, whenever a
			// manager has been set.
			lyricManager.addLyricView(lyricView);
		}

		// 暂停、播放按钮 图标
		ImageViewCompat play_img = (ImageViewCompat) vh.getView(R.id.play_img);// 播放
		ImageViewCompat pause_img = (ImageViewCompat) vh.getView(R.id.pause_img);// 暂停

		play_img.setOnClickListener(this);
		pause_img.setOnClickListener(this);

		// 当拖动进度条的时候通知播放器
		playSeek.setTag(position);
		// Cleared first so a recycled bar never keeps an old listener when no delegate is set.
		playSeek.setOnSeekBarChangeListener(null);
		if (netPlayerDelegate != null) {
			playSeek.setOnSeekBarChangeListener(netPlayerDelegate.seekListener);
		}
		TextView songName = (TextView) vh.getView(R.id.ktv_song_name);
		songName.setText(mContext.getString(R.string.ktv_judges_song_name, judgesMainItem.getSongName()));
		// 挑作品
		voted1.setTag(vh);
		voted2.setTag(vh);
		voted1.setOnClickListener(this);
		voted2.setOnClickListener(this);
		// Binds the small head of each player. Once the item has a selection, the heart above each
		// head is hidden.
		bindSupportHeadImage(judgesMainItem, true, vh);// 左选手
		bindSupportHeadImage(judgesMainItem, false, vh);// 右选手
		// Both pause icons start hidden; only a side whose hash matches playingHash is shown again
		// below.
		leftPauseImage.setVisibility(View.INVISIBLE);
		rightPauseImage.setVisibility(View.INVISIBLE);

		String p1Nickname = mJudgesMainItemPlayer1.getNickname();
		String p2Nickname = mJudgesMainItemPlayer2.getNickname();
		int p1Sex = mJudgesMainItemPlayer1.getSex();
		int p2Sex = mJudgesMainItemPlayer2.getSex();
		TextView selectNickName = (TextView) vh.getView(R.id.nickname_text_select);// 卡片1 昵称
		TextView selectNickName2 = (TextView) vh.getView(R.id.nickname_text_select2);// 卡片2 昵称
		KtvRatingBar mKtvRatingBar1 = (KtvRatingBar) vh.getView(R.id.ktv_match_rating_bar1);// 左选手
		KtvRatingBar mKtvRatingBar2 = (KtvRatingBar) vh.getView(R.id.ktv_match_rating_bar2);// 右选手
		// Names and sex icons are set only when both nicknames exist. Sex 1 selects the male icon
		// and any other value the female one.
		if (p1Nickname != null && p2Nickname != null) {
			selectNickName.setText(p1Nickname);
			selectNickName2.setText(p2Nickname);

			int restSexId1 = p1Sex == 1 ? R.drawable.ktv_male_icon : R.drawable.ktv_female_icon;
			leftSex.setImageResource(restSexId1);
			int restSexId2 = p2Sex == 1 ? R.drawable.ktv_male_icon : R.drawable.ktv_female_icon;
			rightSex.setImageResource(restSexId2);
		}

		//星级
		int lightStarNum1 = MatchGradeUtil.getStarRemainder(judgesMainItem.getP1StarNum());
		int lightStarNum2 = MatchGradeUtil.getStarRemainder(judgesMainItem.getP2StarNum());
		mKtvRatingBar1.setStarTotalCount(lightStarNum1);
		mKtvRatingBar2.setStarTotalCount(lightStarNum2);
		mKtvRatingBar1.setVisibility(View.VISIBLE);
		mKtvRatingBar2.setVisibility(View.VISIBLE);
		if (lightStarNum1 == 0) {
			mKtvRatingBar1.setVisibility(View.GONE);
		}
		if (lightStarNum2 == 0) {
			mKtvRatingBar2.setVisibility(View.GONE);
		}

		// 星级展示
		TextView songGrade1 = (TextView) vh.getView(R.id.ktv_singer_level_select1);  // 选中歌手等级 左边选手
		TextView songGrade2 = (TextView) vh.getView(R.id.ktv_singer_level_select2);
		songGrade1.setText(mContext.getString(R.string.ktv_judges_grade, MatchGradeUtil.getStarLevel(judgesMainItem.getP1StarNum())));
		songGrade2.setText(mContext.getString(R.string.ktv_judges_grade, MatchGradeUtil.getStarLevel(judgesMainItem.getP2StarNum())));

		RelativeLayout songPkParent = (RelativeLayout) vh.getView(R.id.ktv_match_song_contain);//挑作品父容器
		// A positive selected pid means this judge already chose a player, so the picking area is
		// hidden and the selected-player card is shown without animation.
		if (judgesMainItem.getSelectedPid() > 0) { // 选中了作品
			LogUtil.log("JudgesMainAdapter", "\u8bc4\u9009\u4e86\u4f5c\u54c1 renderData");

			songPkParent.setVisibility(View.INVISIBLE);
			RelativeLayout select1 = (RelativeLayout) vh.getView(R.id.ktv_match_singer_select);//左边的
			RelativeLayout select2 = (RelativeLayout) vh.getView(R.id.ktv_match_singer_select2);
			select1.setVisibility(View.VISIBLE);
			select2.setVisibility(View.VISIBLE);

			int p1Id = mJudgesMainItemPlayer1.getPlayerId();
			String headImg;
			String nickName;
			int relation;
			PlayerBase mPlayerBase;
			boolean isMale;
			int playId;
			// Only an exact match with player 1's id picks player 1; any other positive pid is
			// treated as player 2. p1Id is reassigned to the chosen id, which the head's tag then
			// carries.
			if (judgesMainItem.getSelectedPid() == p1Id) {// 选中的是第一个选手
				headImg = mJudgesMainItemPlayer1.getHeadImg();
				nickName = mJudgesMainItemPlayer1.getNickname();
				relation = judgesMainItem.getP1Relation();
				playId = p1Id = mJudgesMainItemPlayer1.getPlayerId();
				mPlayerBase = mJudgesMainItemPlayer1;
				isMale = p1Sex == 1 ? true : false;
			} else {
				headImg = mJudgesMainItemPlayer2.getHeadImg();
				nickName = mJudgesMainItemPlayer2.getNickname();
				relation = judgesMainItem.getP2Relation();
				playId = p1Id = mJudgesMainItemPlayer2.getPlayerId();
				mPlayerBase = mJudgesMainItemPlayer2;
				isMale = p2Sex == 1 ? true : false;
			}
			// 绑定头像
			FlipImageView selectHeadImageView = bindHeadImage(vh, headImg, nickName, mPlayerBase, relation, false, playId, judgesMainItem.getSupportRate(), isMale, judgesMainItem.getVoterNum());
			// onClick parses this tag back into a player id to open that player's zone page.
			selectHeadImageView.setTag(Integer.valueOf(p1Id));
			selectHeadImageView.setOnClickListener(this);
		}

		final String playHash1 = judgesMainItem.getOpusHash1();
		final String playHash2 = judgesMainItem.getOpusHash2();
		// Ready hints are shown only when the delegate reports play status 5 and some hash is
		// playing. If neither of the item's hashes matches, both pause icons stay hidden.
		if (netPlayerDelegate != null && playingHash != null && netPlayerDelegate.getPlayStatus() == 5) { // 正在播放的界面显示 准备就绪
			TextView p1Ready = (TextView) vh.getView(R.id.ktv_p1_ready);
			TextView p2Ready = (TextView) vh.getView(R.id.ktv_p2_ready);
			if (playHash1 != null && playingHash.equals(playHash1)) {
				leftPauseImage.setVisibility(View.VISIBLE);
				rightPauseImage.setVisibility(View.INVISIBLE);
				netPlayerDelegate.animateReadyHints(p1Ready, p2Ready, true, 0);
			} else if (playHash2 != null && playingHash.equals(playHash2)) {
				leftPauseImage.setVisibility(View.INVISIBLE);
				rightPauseImage.setVisibility(View.VISIBLE);
				netPlayerDelegate.animateReadyHints(p1Ready, p2Ready, false, 0);
			}
		}
	}


	// 动画入口
	public void animateSelect(ViewHolder vh, String headImg, String nickName,
							  PlayerBase mPlayerBase,
							  int relation, int playId, int supportNum, boolean isMale, int voterNum,
							  final SelectAnimationListener mSelectedAnimatorListener) {
		// Runs the selection effect as a chain of animations, each started from the previous one's
		// end callback. The hearts fade out, the chosen card slides over the other, and the other
		// slides off and is set GONE. The selected head then snaps into place and pulses while the
		// light starts turning. Last come the flip, the particles, the tick pop and the listener
		// callback.
		if (vh == null) {
			return;
		}
		final RelativeLayout selectHeadView = (RelativeLayout) vh.getView(R.id.ktv_match_singer_select);// 选中歌手容器
		final RelativeLayout selectHeadView2 = (RelativeLayout) vh.getView(R.id.ktv_match_singer_select2);
		final RelativeLayout itemViewParent = (RelativeLayout) vh.getView(R.id.ktv_match_bg);// 背景容器
		ImageView headOvalcircle = (ImageView) vh.getView(R.id.ktv_judges_head_ovalcircle);
		ImageView imgStar = (ImageView) vh.getView(R.id.ktv_icon_star);
		final ImageView pk = (ImageView) vh.getView(R.id.ktv_match_pk);
		final RelativeLayout match = (RelativeLayout) vh.getView(R.id.ktv_match);//歌手对战选项 默认父容器
		final RelativeLayout match2 = (RelativeLayout) vh.getView(R.id.ktv_match_other);
		final RelativeLayout itemView = (RelativeLayout) vh.getView(R.id.ktv_judges_main_item_roundbg3);// 封闭的容器
		final View rotateLight = (View) vh.getView(R.id.ktv_judges_voted_rotate_light);
		LightPlayerView lightPlayerView = (LightPlayerView) vh.getView(R.id.ktv_judges_light1);
		final RelativeLayout attractWantPkParent = (RelativeLayout) vh.getView(R.id.ktv_attract_want_pk_parent);

		// isAnimation true asks for a blurred front image, which toggleFlip later turns to the
		// unblurred side.
		FlipImageView selectHeadImageView = bindHeadImage(vh, headImg, nickName, mPlayerBase, relation, true, playId, supportNum, isMale, voterNum);
		final ImageView votedOs = (ImageView) vh.getView(R.id.ktv_judges_voted_os);
		RelativeLayout particleBg = (RelativeLayout) vh.getView(R.id.ktv_judges_paricle_bg);
		ParticleField particleField = (ParticleField) vh.getView(R.id.ktv_ktv_judges_paricle_bg_field);
		votedOs.setVisibility(View.INVISIBLE);
		boolean isShowStar = false;
		// The certification star is hidden during the motion and shown again at the end only if
		// bindHeadImage had made it visible.
		if (imgStar.getVisibility() == View.VISIBLE) {
			isShowStar = true;
			imgStar.setVisibility(View.INVISIBLE);
		}
		TextView voted1 = (TextView) vh.getView(R.id.ktv_match_select_star);
		TextView voted2 = (TextView) vh.getView(R.id.ktv_match_select_star_other);
		TextView selectNickName = (TextView) vh.getView(R.id.nickname_text_select);// 卡片1 昵称
		final RelativeLayout matchSelectedChildParent = (RelativeLayout) vh.getView(R.id.ktv_match_singer_select_child_parent);

		// Offset that slides the chosen card until its right edge meets the other card's left
		// edge. For example, with match at x 0, match2 at x 300 and width 100, moveX is 300 - 0 -
		// 100 = 200.
		float moveX = match2.getX() - match.getX() - match2.getWidth();// 选手1
		// Offset that pushes the other card past the container's right edge. With a container
		// width of 600, match2 at 300 and width 100, this is 600 - 300 + 100 = 400, moving it to x
		// 700.
		float moveKnockedX = itemView.getWidth() - match2.getX() + match2.getWidth();// 选手1
		// Starting offset of the selected head container so it is centered over the slid card.
		// With match2 at 300 and width 100, and the container at 250 with width 200, this is 300 -
		// 250 - 50 - 100 = -100; it is later animated back to 0.
		float moveSelectedHeadImgX = match2.getX() - selectHeadView.getX() - (selectHeadView.getWidth() - match2.getWidth()) / 2 - match2.getWidth();// 选手1

		boolean isPlayer1 = true;
		// Uses the same nickname test as bindHeadImage to pick a side: an empty name or a mismatch
		// with the left nickname means player 2, and every offset is mirrored.
		if (StringUtils.isEmpty(nickName) || selectNickName.getText() == null || !selectNickName.getText().equals(nickName)) {
			isPlayer1 = false;
			moveX = -moveX;
			moveKnockedX = -moveKnockedX;
			moveSelectedHeadImgX = -moveSelectedHeadImgX;
		}

		selectHeadImageView.setOnClickListener(this);
		selectHeadImageView.setTag(Integer.valueOf(playId));

		// 粉色VS歌手动画效果
		final RelativeLayout moveFirst = isPlayer1 ? match : match2;
		final RelativeLayout nextView = isPlayer1 ? match2 : match;
		if (isPlayer1) {
			headOvalcircle.setBackgroundResource(R.drawable.ktv_judges_headimg_ovalcircle);
		} else {
			headOvalcircle.setBackgroundResource(R.drawable.ktv_judges_headimg_ovalcircle2);
		}
		voted1.setVisibility(View.VISIBLE);
		voted2.setVisibility(View.VISIBLE);
		// Brought to front so the sliding card draws over the card it knocks away.
		moveFirst.bringToFront();

		final AccelerateInterpolator mAccelerateInterpolator = new AccelerateInterpolator();

		final RelativeLayout nextViewTmp = nextView;
		final RelativeLayout firstView = moveFirst;
		final float moveSelectedHeadImgXTmp = moveSelectedHeadImgX;
		final float moveKnockedXTmp = moveKnockedX;
		boolean showStar = isShowStar;
		int matchSelectedChildParentHeight = matchSelectedChildParent.getHeight();
		int votedHeight = voted1.getHeight();
		// The larger of the two heights is used so the hearts and the child panel each travel far
		// enough to leave their area.
		int votedMoveY = Math.max(matchSelectedChildParentHeight, votedHeight);
		animateVotedOut(selectHeadView2, attractWantPkParent, voted1, voted2, matchSelectedChildParent, votedMoveY);

		lightPlayerView.startLightAnimation(); //选中头像的动画

		// First link in the chain: a 250 ms anticipate slide of the chosen card; everything after
		// it starts from its end callback.
		moveFirst.animate().setInterpolator(new AnticipateInterpolator(2.5f)).translationX(moveX).setDuration(250)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animationSecond) {
						pk.setVisibility(View.INVISIBLE);
						// Clipping is turned on so the knocked card disappears at the background's
						// bounds as it slides out.
						itemViewParent.setClipChildren(true);
						nextViewTmp .animate().setInterpolator(mAccelerateInterpolator).translationX(moveKnockedXTmp)
								.setDuration(100).setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// A ViewPropertyAnimator keeps its listener for later animate()
								// calls on the same view, so it is cleared here to keep this
								// callback from firing again.
								nextViewTmp.animate().setListener(null);
								nextViewTmp.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}
						});

						// Scales the selected container down to the card's width: for example 100
						// / 200 gives 0.5, so it first appears exactly card-sized.
						float scale = (float) firstView.getWidth() / (float) selectHeadView.getWidth();// 放大比例
						// A zero duration applies the scale at once, while the end callback still
						// keeps the steps in order.
						selectHeadView.animate().scaleX(scale).scaleY(scale)
								.setDuration(0)
								.setListener(new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(Animator animation) {

									}

									@Override
									public void onAnimationEnd(Animator animation) {
										selectHeadView.animate().translationX(moveSelectedHeadImgXTmp).setDuration(0).setListener(new Animator.AnimatorListener() {
											@Override
											public void onAnimationStart(Animator animation) {
											}

											@Override
											public void onAnimationEnd(Animator animationThird) {
												// The swap happens while the container sits over the
												// card, so the card seems to turn into the selected
												// head.
												selectHeadView.setVisibility(View.VISIBLE);
												firstView.setVisibility(View.INVISIBLE);
												// Springs back to the container's own position with
												// a strong overshoot over 150 ms.
												selectHeadView.animate().translationX(0).setInterpolator(new AnticipateOvershootInterpolator(10)).setDuration(150)
														.setListener(new Animator.AnimatorListener() {
															@Override
															public void onAnimationStart(Animator animation) {

															}

															@Override
															public void onAnimationEnd(Animator animationfour) {
																selectHeadView.animate().setListener(null);
																// The rotating light starts alongside the pulse
																// below rather than after it.
																animateRotateLightIn(rotateLight);
																// Pulses the head down to 0.3 and back to 1.0, 250
																// ms each way.
																selectHeadView.animate().scaleX(0.3f).scaleY(0.3f).setInterpolator(linearInterpolator).setDuration(250)
																		.setListener(new Animator.AnimatorListener() {
																			@Override
																			public void onAnimationStart(Animator animation) {

																			}

																			@Override
																			public void onAnimationEnd(Animator animation) {
																				selectHeadView.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(linearInterpolator).setDuration(250)
																						.setListener(new Animator.AnimatorListener() {

																							@Override
																							public void onAnimationStart(Animator animation) {

																							}

																							@Override
																							public void onAnimationEnd(Animator animation) {
																								selectHeadView.animate().setListener(null);
																								// Turns the blurred front to the flipped drawable,
																								// which loadHeadImage set to the rounded unblurred
																								// image.
																								selectHeadImageView.toggleFlip();
																								if (showStar) {
																									imgStar.setVisibility(View.VISIBLE);
																								}
																								startParticles(particleBg,
																										selectHeadView,
																										particleField);// 点导弹出的动画
																								// The light and particles keep running until the
																								// delayed message 3 stops them.
																								scheduleAnimationCleanup(rotateLight, particleField);
																								// Last step; its end calls the caller's listener.
																								animateVotedPop(votedOs, mAccelerateInterpolator, mSelectedAnimatorListener);
																							}

																							@Override
																							public void onAnimationCancel(Animator animation) {

																							}

																							@Override
																							public void onAnimationRepeat(Animator animation) {

																							}
																						});
																			}

																			@Override
																			public void onAnimationCancel(Animator animation) {

																			}

																			@Override
																			public void onAnimationRepeat(Animator animation) {

																			}
																		});

															}

															@Override
															public void onAnimationCancel(Animator animation) {

															}

															@Override
															public void onAnimationRepeat(Animator animation) {

															}
														});
											}

											@Override
											public void onAnimationCancel(Animator animation) {

											}

											@Override
											public void onAnimationRepeat(Animator animation) {

											}
										});

									}

									@Override
									public void onAnimationCancel(Animator animation) {

									}

									@Override
									public void onAnimationRepeat(Animator animation) {

									}
								});
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
	}

	/**
	 * Captures the current rotation and particle fields now, so the message sent 20 seconds later
	 * stops these effects even if a later selection replaces the fields.
	 */
	private void scheduleAnimationCleanup(View rotateLight, View particleField) {
		Message sendMsg = new Message();
		AnimationHolder mAnimObject = new AnimationHolder();
		mAnimObject.animator = rotateAnimator;
		mAnimObject.particles = particleSystem;
		mAnimObject.lightView = rotateLight;
		mAnimObject.fieldView = particleField;
		sendMsg.what = 3;
		sendMsg.obj = mAnimObject;
		uiHandler.sendMessageDelayed(sendMsg, 20 * 1000);
	}

	private void animateVotedOut(final RelativeLayout selectHeadView2, final RelativeLayout attractWantPkParent, final TextView voted1, final TextView voted2, final RelativeLayout matchSelectedChildParent, final int votedMoveY) {
		// Both hearts sink by votedMoveY and fade over 250 ms. Only voted2 carries a listener, so
		// the follow-up steps run once.
		voted1.animate().setInterpolator(linearInterpolator).translationY(votedMoveY).alpha(0).setDuration(250).start();
		voted2.animate().setInterpolator(linearInterpolator).translationY(votedMoveY).alpha(0).setDuration(250).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// The second selected card is shown while the hearts are gone.
				selectHeadView2.setVisibility(View.VISIBLE);
				// Cleared so this end callback is not reused by voted2's later animations.
				voted2.animate().setListener(null);
				voted1.setVisibility(View.INVISIBLE);
				voted2.setVisibility(View.INVISIBLE);

				// Jumps the child panel down and to transparent at once, then its end callback
				// raises and fades it back in over 250 ms.
				matchSelectedChildParent.animate().setInterpolator(linearInterpolator).translationY(votedMoveY).alpha(0).setDuration(0).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						matchSelectedChildParent.animate().setListener(null);
						matchSelectedChildParent.animate().setInterpolator(linearInterpolator).translationY(0).alpha(1).setDuration(250).start();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
				// Sets the follow/challenge area transparent at once, then makes it visible and
				// fades it in over 250 ms.
				attractWantPkParent.animate().alpha(0).setDuration(0).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						attractWantPkParent.setVisibility(View.VISIBLE);
						attractWantPkParent.animate().setListener(null);
						attractWantPkParent.animate().setInterpolator(linearInterpolator).setDuration(250).alpha(1).start();
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}


	/**
	 * Shrinks the light to 0.3 and then shows it. It starts an endless rotation of 500 ms per turn
	 * while the light grows back to full size, and once grown the rotation slows to 20 seconds per
	 * turn.
	 */
	private void animateRotateLightIn(final View rotateLight) {
		rotateLight.animate().scaleX(0.3f).scaleY(0.3f).setInterpolator(linearInterpolator).setDuration(250)
				.setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						rotateLight.setVisibility(View.VISIBLE);
						rotateAnimator = ObjectAnimator.ofFloat(rotateLight, "rotation",
								new float[]{0.0F, 360.0F});
						rotateAnimator.setInterpolator(linearInterpolator);
						rotateAnimator.setRepeatMode(Animation.INFINITE);
						rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
						rotateAnimator.setDuration(500);
						rotateAnimator.start();

						rotateLight.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(linearInterpolator).setDuration(250)
								.setListener(new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(Animator animation) {

									}

									@Override
									public void onAnimationEnd(Animator animation) {
										// Lengthening the duration of the running animator slows
										// the spin after the entrance.
										rotateAnimator.setDuration(20 * 1000);
										rotateLight.animate().setListener(null);
									}

									@Override
									public void onAnimationCancel(Animator animation) {

									}

									@Override
									public void onAnimationRepeat(Animator animation) {

									}
								});
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
	}

	/**
	 * Sets the tick to 1.32 at once, shows it at that start, then shrinks it to normal size over
	 * 125 ms. The caller's listener is notified after that, if one was given.
	 */
	private void animateVotedPop(final ImageView votedOs, final AccelerateInterpolator mAccelerateInterpolator, final SelectAnimationListener mSelectedAnimatorListener) {
		votedOs.animate().scaleY(1.32f).scaleX(1.32f).setDuration(0).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				votedOs.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				votedOs.animate().setInterpolator(mAccelerateInterpolator).scaleY(1.0f).scaleX(1.0f).setDuration(125).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (mSelectedAnimatorListener != null) {
							mSelectedAnimatorListener.onSelectAnimationEnd();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

	}

	// 粒子效果使用的圆点图片
	List<Bitmap> particleBitmaps;

	// 选中后的粒子效果
	private void startParticles(RelativeLayout parentViewGroup, RelativeLayout selectHeadView, final ParticleField particleField) {
		// Cancels any earlier system first, so only the newest selection emits particles.
		stopParticles();
		// Dot bitmaps are built once from the color array and reused until release recycles them.
		// Entries that fail to parse, and any color whose value is 0 (fully transparent), are
		// skipped.
		if (particleBitmaps == null || particleBitmaps.size() == 0) {
			String aryText[] = mContext.getResources().getStringArray(R.array.ktv_judges_voted_particle_color);//粒子颜色
			particleBitmaps = new ArrayList<Bitmap>();
			for (String colorText : aryText) {
				int color = 0;
				try {
					color = Color.parseColor(colorText);// #FFFFFF
				} catch (IllegalArgumentException iae) {
					iae.getMessage();
				}
				if (color == 0) {
					continue;
				}
				particleBitmaps.add(createParticleBitmap(color));
			}
		}
		// The cast requires the adapter's context to be an Activity.
		this.particleSystem = new ParticleSystem((Activity) mContext, 30, particleBitmaps, 3000);
		particleSystem.setParentView(parentViewGroup);
		particleSystem.addScaleModifier((float) 0.8, (float) 1.3);// 设置大小
		particleSystem.addSpeedModifier((float) 0.010, (float) 0.032);// 设置速度
		particleSystem.addFadeModifier(2500, linearInterpolator);
		particleSystem.setParticleField(particleField);
		// Particles are emitted from the selected head container into the background parent given
		// above.
		particleSystem.emit(selectHeadView, 20);
	}

	/**
	 * A 16×16 square with corner radius 8 on every side draws a filled circle in the given color.
	 */
	private Bitmap createParticleBitmap(int color) {
		Bitmap output = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		RectF rectF = new RectF(0, 0, 16, 16);
		canvas.drawRoundRect(rectF, (float) 8, (float) 8, paint);
		return output;
	}

	/*
	 * 在垂直方向和左右滑动很小的距离时拖动进度条
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touched view's tag holds the seek bar, as set in renderData. Touches within 80 px
		// above or below the bar's hit rect are re-sent to the bar at its vertical center, with x
		// clamped to the bar's width. For example, with left 40 and width 500, a touch at x 20
		// maps to 0. Touches farther away end seeking and return false.
		KGSeekBar kgSeekBar = (KGSeekBar) v.getTag();
		boolean flag = false;
		if (kgSeekBar != null) {
			Rect seekR = new Rect();
			kgSeekBar.getHitRect(seekR);
			int action = event.getAction();
			if (event.getY() >= (seekR.top - 80) && event.getY() <= (seekR.bottom + 80)) {
				float y = seekR.top + seekR.height() / 2;
				float x = event.getX() - seekR.left;// 极右边的话是正常
				if (x < 0) {
					x = 0;
				} else if (x > seekR.width()) {
					x = seekR.width();
				}
				MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), action, x, y, event.getMetaState());
				flag = kgSeekBar.onTouchEvent(me);
			} else {// 垂直方向滑动距离过大时停止拖动
				if (netPlayerDelegate != null) {
					LogUtil.log("JudgesMainAdapter", "\u62d6\u52a8\u64ad\u653e\u6761\u7ed3\u675f");
					netPlayerDelegate.setSeeking(false);
				}
			}
		}
		return flag;
	}


	/**
	 * 绑定选中的头像
	 */
	private FlipImageView bindHeadImage(final ViewHolder vh, String headImg, String nickName, PlayerBase mPlayerBase,
										int relation, boolean isAnimation, int playId, int supportNum, boolean isMale, int voterNum) {
		final TextView selectNickName = (TextView) vh.getView(R.id.nickname_text_select);// 卡片1 昵称
		final TextView selectNickName2 = (TextView) vh.getView(R.id.nickname_text_select2);// 卡片2 昵称
		AttractedButton attractedButton = (AttractedButton) vh.getView(R.id.ktv_attracted_select);
		TextView selectSinger = (TextView) vh.getView(R.id.ktv_match_select_star);//赞的心
		TextView selectSinger2 = (TextView) vh.getView(R.id.ktv_match_select_star_other);//赞的心
		ImageView votedOs = (ImageView) vh.getView(R.id.ktv_judges_voted_os);//打勾图标
		TextView supportRateNum = (TextView) vh.getView(R.id.ktv_judges_support_rate_num);//支持率描述

		TextView meWantPk2 = (TextView) vh.getView(R.id.ktv_me_want_pk2); // 同意挑战
		TextView meWantPk1 = (TextView) vh.getView(R.id.ktv_me_want_pk); // 我要挑战

		// The tick is made visible and both hearts removed, marking the row as judged.
		votedOs.setVisibility(View.VISIBLE);
		selectSinger.setVisibility(View.GONE);
		selectSinger2.setVisibility(View.GONE);

		// When the selected player is the current user, the follow and challenge buttons are
		// hidden and the accept button is shown. Nothing here resets them for other players.
		if (userId == playId) { // 不可以自己关注自己
			attractedButton.setVisibility(View.GONE);
			meWantPk1.setVisibility(View.GONE);
			meWantPk2.setVisibility(View.VISIBLE);
		}

		final ImageView leftSex = (ImageView) vh.getView(R.id.sex_img_select);
		final ImageView rightSex = (ImageView) vh.getView(R.id.sex_img_select2);
		final View levelParent1 = (View) vh.getView(R.id.ktv_level_parent1);// 选手1等级底座
		final View levelParent2 = (View) vh.getView(R.id.ktv_level_parent2);// 选手2等级底座
		// The follow button targets the selected player.
		attractedButton.setUserId(playId);
		attractedButton.setPortal(1);
		FlipImageView selectHeadImageView = (FlipImageView) vh.getView(R.id.ktv_match_singer_head_img_select);// 选手头像
		selectHeadImageView.setRotationXEnabled(false);
		selectHeadImageView.setRotationYEnabled(true);
		selectHeadImageView.setRotationZEnabled(false);
		final ImageView imgStar = (ImageView) vh.getView(R.id.ktv_icon_star);// 歌手认证标签
		// Star certification wins over the other certification when both apply; with neither, the
		// icon is hidden but keeps its space.
		if (mPlayerBase != null && AuthIconHelper.isStarAuth(mPlayerBase.getIsStar())) {
			imgStar.setBackgroundResource(R.drawable.ktv_auth_icon_star_big);
			imgStar.setVisibility(View.VISIBLE);
		} else if (mPlayerBase != null && AuthIconHelper.isFxAuth(mPlayerBase.getIsFx(), mPlayerBase.getShowFxIcon())) {
			imgStar.setBackgroundResource(R.drawable.ktv_auth_icon_fx_big);
			imgStar.setVisibility(View.VISIBLE);
		} else {
			imgStar.setVisibility(View.INVISIBLE);
		}

		// The side follows the left nickname: a match shows the left name, sex icon and level
		// base, and anything else shows the right ones.
		if (StringUtils.isEmpty(nickName) || selectNickName.getText() == null
				|| !selectNickName.getText().equals(nickName)) {
			selectNickName2.setVisibility(View.VISIBLE);
			selectNickName.setVisibility(View.INVISIBLE);
			rightSex.setVisibility(View.VISIBLE);
			leftSex.setVisibility(View.INVISIBLE);
			levelParent1.setVisibility(View.INVISIBLE);
			levelParent2.setVisibility(View.VISIBLE);
		} else {
			selectNickName.setVisibility(View.VISIBLE);
			selectNickName2.setVisibility(View.INVISIBLE);
			leftSex.setVisibility(View.VISIBLE);
			rightSex.setVisibility(View.INVISIBLE);
			levelParent1.setVisibility(View.VISIBLE);
			levelParent2.setVisibility(View.INVISIBLE);
		}

		// 已有20人投ta，支持率为80%
		supportTexts.clear();
		supportColors.clear();
		supportSizes.clear();
		Resources res = mContext.getResources();
		int normalColor = res.getColor(R.color.ktv_message_content_text);
		int supportColor = res.getColor(R.color.ktv_judges_support_rate_num_color);
		supportTexts.add("已有");
		supportTexts.add(voterNum + "");
		supportTexts.add("人投" + (isMale ? "他" : "她") + "，支持率为");
		supportTexts.add(supportNum + "%");
		supportColors.add(normalColor);
		supportColors.add(supportColor);
		supportColors.add(normalColor);
		supportColors.add(supportColor);
		float normalSize = NetworkUtils.dip2px(mContext, 12);
		float supportSize = NetworkUtils.dip2px(mContext, 16);
		supportSizes.add(normalSize);
		supportSizes.add(supportSize);
		supportSizes.add(normalSize);
		supportSizes.add(supportSize);
		SpanTextHelper.setColoredText(mContext, supportRateNum, supportTexts, supportColors, supportSizes, false, null);

		attractedButton.setFollowStatus(relation);
		// The blur flag follows isAnimation, so an animated selection starts blurred and is
		// flipped to the clear image later.
		loadHeadImage(headImg, selectHeadImageView, isAnimation);
		return selectHeadImageView;
	}

	@Override
	public void onClick(View v) {
		// Clicks arriving too soon after the previous one are ignored for every button.
		if (ClickThrottle.isFastClick()) return;
		int id = v.getId();
		if (id == R.id.ktv_match_select_star || id == R.id.ktv_match_select_star_other) {
			LogUtil.log("JudgesMainAdapter", "onClick voted");
			// The heart's tag is the row holder, and the item comes from the left pause icon's
			// tag. An item already judged ignores further heart clicks.
			ViewHolder vh = (ViewHolder) v.getTag();
			ImageButton leftPauseImage = (ImageButton) vh.getView(R.id.ktv_pause_image);
			JudgesMainItem mJudgesMainItem = (JudgesMainItem) leftPauseImage.getTag();
			if (mJudgesMainItem.isSelect()) {// 已评选
				return;
			}
			if (votedClickListener != null) {
				if (mJudgesMainItem != null) {
					votedClickListener.onClick(mJudgesMainItem, vh, id);
				}
			}
		} else if (id == R.id.ktv_match_singer_head_img_select) {
			// The tag is an Integer player id; a tag that is missing or does not parse yields 0,
			// and no page is opened.
			String strPlayId = v.getTag() + "";
			int playId = StringUtils.parseInt(strPlayId, 0);

			if (playId > 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("zone_player_id", playId);
				bundle.putBoolean("flag_new_instance", true);
				FragmentLauncher.startFragment(ZoneFragment.class, bundle);
			}
		} else if (id == R.id.play_img) {// 点击播放按钮
			if (netPlayerDelegate != null) {
				netPlayerDelegate.startPlay();
			}
		} else if (id == R.id.pause_img) {// 点击中断播放按钮
			if (netPlayerDelegate != null) {
				netPlayerDelegate.pausePlay();
			}
		} else if (id == R.id.ktv_me_want_pk || id == R.id.ktv_me_want_pk2) { // 我要挑战
			KtvStatistics.onEvent(mContext, "ktv_click_judgepage_gopk"); //我要 点击次数 是否点击进入了gopk页面
			// Posts a PlayStateEvent before opening the challenge page.
			EventBus.getDefault().post(new PlayStateEvent());
			FragmentLauncher.startFragment(MatchMainFragment.class, null);
		}
	}

	/**
	 * 绑定备选人小头像
	 */
	private void bindSupportHeadImage(JudgesMainItem mJudgesMainItem, boolean isP1, ViewHolder vh) {
		// Loads one player's small head. Every small head is requested blurred except the selected
		// player's once the item is judged, and the heart above it is hidden after judging.
		PlayerBase mJudgesMainItemPlayer1 = mJudgesMainItem.getPlayerBase1();
		PlayerBase mJudgesMainItemPlayer2 = mJudgesMainItem.getPlayerBase2();
		if (mJudgesMainItemPlayer1 == null || mJudgesMainItemPlayer2 == null) {
			return;
		}
		String headImg;
		int pId;
		FlipImageView headImage;
		TextView selectSinger;
		if (isP1) {
			headImg = mJudgesMainItemPlayer1.getHeadImg();
			pId = mJudgesMainItemPlayer1.getPlayerId();
			headImage = (FlipImageView) vh.getView(R.id.ktv_match_singer_head_img);
			selectSinger = (TextView) vh.getView(R.id.ktv_match_select_star);//赞
		} else {
			headImg = mJudgesMainItemPlayer2.getHeadImg();
			pId = mJudgesMainItemPlayer2.getPlayerId();
			headImage = (FlipImageView) vh.getView(R.id.ktv_match_singer_head_img_other);
			selectSinger = (TextView) vh.getView(R.id.ktv_match_select_star_other);//赞
		}
		selectSinger.setVisibility(View.VISIBLE);
		boolean isAnim = true;
		if (mJudgesMainItem.isSelect()) {// 已评选   小头像
			selectSinger.setVisibility(View.GONE);
			if (mJudgesMainItem.getSelectedPid() == pId) {
				isAnim = false;
			}
		}
		loadHeadImage(headImg, headImage, isAnim);
		selectSinger.setOnClickListener(this);
	}

	// 挑作品接口
	private VotedClickListener votedClickListener = null;

	/**
	 * Receives the item, the row holder and which heart was clicked; called only for items not yet
	 * judged.
	 */
	public interface VotedClickListener {
		public void onClick(JudgesMainItem mJudgesMainItem, ViewHolder mViewHolder, int id);
	}

	public void setVotedClickListener(VotedClickListener call) {
		votedClickListener = call;
	}

	//延伺动画回调
	public interface SelectAnimationListener {
		/**
		 * Called once the tick pop at the end of animateSelect finishes.
		 */
		void onSelectAnimationEnd();
	}

	/**
	 * Empties the shared caches and raises the exit flag. It also drops queued message 1 work and
	 * pending 2 and 3 messages, then recycles the particle dots so the next selection rebuilds
	 * them.
	 */
	public void release() {
		bitmapCache.clear();
		blurBitmapCache.clear();
		drawableCache.clear();
		isExiting = true;
		if (uiHandler != null) {
			uiHandler.removeMessages(3);
			uiHandler.removeMessages(2);
		}
		if (imageHandler != null) {
			imageHandler.removeMessages(1);
		}
		if (particleBitmaps != null) {
			for (Bitmap bitmap : particleBitmaps) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			particleBitmaps.clear();
			particleBitmaps = null;
		}
	}

	/**
	 * Stops only the latest rotation and particle system held in the fields; an earlier
	 * selection's effects end through their own delayed cleanup.
	 */
	public void stopAnimations() {
		if (rotateAnimator != null && rotateAnimator.isRunning()) {
			rotateAnimator.cancel();
		}
		stopParticles();
	}

	private void stopParticles() {
		if (particleSystem != null) {
			particleSystem.cancel();
		}
	}

	// 开始加载头像
	private void loadHeadImage(String headImg, final FlipImageView imageView, final boolean isBlur) {
		// An empty head URL does nothing, and the view keeps its current image. On a response, a
		// blurred request needs all three cache entries and a plain request needs two. Otherwise
		// the bitmap is queued as message 1 when the background handler and its live thread exist.
		// A failed or empty response shows the default head.
		if (!TextUtils.isEmpty(headImg)) {
			final String picUrl = ImageUrlUtils.getImageUrl(headImg);
			imageLoader.get(picUrl,
					new com.zaltatro.common.volley.toolbox.ImageLoader.Callback() {
						@Override
						public void onResponse(com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
							if (response != null && response.getBitmap() != null) {
								Bitmap transformedBlurBitmap = blurBitmapCache.get(picUrl);// 模糊化后头像
								Bitmap transformedBitmap = bitmapCache.get(picUrl);// 原始头像
								Drawable flippedDrawable = drawableCache.get(picUrl);
								if (isBlur && (transformedBlurBitmap != null && transformedBitmap != null && flippedDrawable != null)) {
									applyHeadImage(imageView, transformedBlurBitmap, transformedBitmap, flippedDrawable);
								} else if (!isBlur && (transformedBitmap != null && flippedDrawable != null)) {
									applyHeadImage(imageView, null, transformedBitmap, flippedDrawable);
								} else if (imageHandler != null && imageHandleThread != null && imageHandleThread.isAlive()) {// 缓存中没有，交给后台线程处理
									Bitmap source = response.getBitmap();
									ImageTask mBackgroundHandleImage = new ImageTask();
									mBackgroundHandleImage.imageView = imageView;
									mBackgroundHandleImage.isBlur = isBlur;
									mBackgroundHandleImage.picUrl = picUrl;
									mBackgroundHandleImage.sourceBitmap = source;
									Message msg = new Message();
									msg.obj = mBackgroundHandleImage;
									msg.what = 1; // 处理图片
									imageHandler.sendMessage(msg);
								}
							} else {
								setDefaultHeadImage(imageView);
							}
						}

						@Override
						public void onErrorResponse(com.android.volley.VolleyError error) {
							setDefaultHeadImage(imageView);
						}
					});
		}
	}

	/**
	 * The blurred bitmap, when present, becomes the front and the rounded one is used otherwise;
	 * the flipped drawable is always set. Each step has its own catch, so a failure in the first
	 * does not skip the second.
	 */
	private static void applyHeadImage(FlipImageView imageView, Bitmap transformedBlurBitmap, Bitmap transformedBitmap, Drawable flippedDrawable) {
		try {
			if (transformedBlurBitmap != null) {
				imageView.setImageBitmap(transformedBlurBitmap);
			} else {
				imageView.setImageBitmap(transformedBitmap);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			imageView.setFlippedDrawable(flippedDrawable);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always shows a blurred default head regardless of the requested blur, falling back to the
	 * plain default if blurring throws or runs out of memory. The default drawable is cast to
	 * BitmapDrawable, so that resource must be a bitmap.
	 */
	private void setDefaultHeadImage(FlipImageView imageView) {
		Drawable defaultDrawable = mContext.getResources().getDrawable(R.drawable.icon_singer_image_default);
		if (defaultDrawable != null) {// 使用默认头像
			Bitmap bitmap = ((BitmapDrawable) defaultDrawable).getBitmap();
			Bitmap blurBitmap = null;
			try {
				blurBitmap = BlurUtils.blur(mContext, bitmap, 0x8);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			if (blurBitmap != null) {
				imageView.setImageBitmap(blurBitmap);
			} else {
				imageView.setImageBitmap(bitmap);
			}
			imageView.setFlippedDrawable(defaultDrawable);
		}
	}

	// 用于异步处理图片
	static class ImageHandler extends Handler {
		/**
		 * Used for blurring and for the resources of the drawable built from the result.
		 */
		private Context context;

		public ImageHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Message 1 turns a downloaded head into cached round images and posts them to
				// uiHandler.
				case 1:
					ImageTask mHandleImage = (ImageTask) msg.obj;
					if (mHandleImage != null) {
						Bitmap source = mHandleImage.sourceBitmap;
						if (source == null) {
							return;
						}
						boolean isBlur = mHandleImage.isBlur;
						int width = source.getWidth();
						int height = source.getHeight();
						// Non-square images are resized to a square of the shorter side first; for
						// example 200×150 becomes 150×150, so the round crop below is a circle.
						if (width != height) {
							LogUtil.log("JudgesMainAdapter", "\u5934\u50cf\u5bbd\u9ad8\u4e0d\u4e00\u6837 width:" + width + " height:" + height);
							width = Math.min(width, height);
							height = width;
							source = BitmapUtil.resizeBitmap(source, Bitmap.Config.ARGB_8888,
									width, height);
						}
						// Both radii use integer halving before becoming floats: a width of 151
						// gives 75, not 75.5.
						final float mRx = width / 2;
						final float mRy = height / 2;
						final String picUrl = mHandleImage.picUrl;
						LogUtil.log("JudgesMainAdapter", "picUrl:" + picUrl);
						Bitmap transformedBlurBitmap = null;// 模糊化后头像
						// Blurs only when requested. A blur or rounding failure leaves
						// transformedBlurBitmap null, so the unblurred image is shown instead and
						// nothing is cached as blurred.
						if (isBlur) { // 是否要模糊处理
							Bitmap blurBitmap = null;
							try {
								blurBitmap = BlurUtils.blur(context, source, 0x14);
							} catch (Exception e) {
								e.printStackTrace();
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}
							if (blurBitmap != null) {
								try {
									transformedBlurBitmap = BitmapUtil.toRoundCornerBitmap(blurBitmap, (int) mRx);// 设置圆角
									// The intermediate blurred bitmap is recycled once rounding
									// has returned.
									blurBitmap.recycle();
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						}
						Bitmap transformedBitmap = null;// 原始头像
						try {
							// Radii of half the width and height round the square source into a
							// circle.
							transformedBitmap = BitmapUtil.toRoundRectBitmap(source, true, 0, 0, mRx, mRy);// 原始头像
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
						Drawable flippedDrawable = null;
						if (transformedBitmap != null) {
							flippedDrawable = new BitmapDrawable(context.getResources(), transformedBitmap);
						}
						UiImageHolder mUIHandleImage = new UiImageHolder();
						mUIHandleImage.drawable = flippedDrawable;
						mUIHandleImage.transformedBitmap = transformedBitmap;
						mUIHandleImage.blurBitmap = transformedBlurBitmap;
						mUIHandleImage.imageView = mHandleImage.imageView;

						// Only non-null results are cached. A URL cached without its blurred
						// version fails the blurred cache check in loadHeadImage and is processed
						// again.
						if (transformedBitmap != null) {
							bitmapCache.put(picUrl, transformedBitmap);
						}
						if (transformedBlurBitmap != null) {
							blurBitmapCache.put(picUrl, transformedBlurBitmap);
						}
						if (flippedDrawable != null) {
							drawableCache.put(picUrl, flippedDrawable);
						}

						Message sendMsg = new Message();
						sendMsg.what = 2;// 显示图片
						sendMsg.obj = mUIHandleImage;
						// Checked at post time as well, so results finished after release are not
						// queued.
						if (!isExiting) {
							uiHandler.sendMessage(sendMsg);
						}
					}
					break;
			}
		}
	}

}
