/*
 * A deprecated fragment that shows a recording's score summary along with share buttons.
 * onViewCreated takes the score entity and song info from saved state, or else from the arguments,
 * and binds views only when both are present. Every share button first renders the content view to
 * the image at SHARE_IMAGE_PATH. The WeChat path then shares that file through ShareEntry and
 * turns the callback result into a toast via showShareResult. onDestroyView posts a BaseShareEvent
 * and closes the image loader.
 */
package com.zaltatro.ktv.android.record.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.ShareEntry;
import com.zaltatro.ktv.android.share.event.BaseShareEvent;
import com.zaltatro.ktv.android.share.event.ShareEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import de.greenrobot.event.EventBus;

@Deprecated
public class ScoreShareFragment extends KtvBaseTitleFragment implements View.OnClickListener {
	private ImageView scoreLevelIcon, backButton;
	private TextView scoreLevelTipsText;
	private TextView scoreValueText;
	private TextView similarityText;
	private TextView songNameText;
	private TextView singerNameText;
	private NetworkImageView headIcon;
	private RelativeLayout weixinLayout, friendLayout, qqLayout, qqZoneLayout, weiboLayout;

	private ImageLoader imageLoader;

	private View contentView;

	/**
	 * Both this and songInfo are required, and both are persisted by onSaveInstanceState.
	 */
	private SongScoreCollectEntity scoreEntity;
	private SongInfo songInfo;

	/**
	 * Set in initViews and used by captureShareImage; it stays null if the views were never bound.
	 */
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_scoreshare_activity, container,
				false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Saved state takes precedence over arguments when the fragment is recreated.
		if (savedInstanceState != null) {
			scoreEntity = savedInstanceState.getParcelable(KtvIntent.SONG_SCORE_COLLECT);
			songInfo = (SongInfo) savedInstanceState
					.getParcelable(KtvIntent.songInfoKey);
		} else {
			readArguments();
		}
		// With either value missing, no views or click listeners are set up.
		if (scoreEntity == null || songInfo == null) {
			return;
		}
		initImageLoader();
		initViews(view);
	}
	
	private void initImageLoader() {
		// The guard avoids creating a second loader; onDestroyView nulls it, so the next view gets
		// a fresh one.
		if (imageLoader == null) {
			imageLoader = new ImageLoader(activity, "ktv_image");
			imageLoader.setLoadingImage(R.drawable.icon_user_image_default);
		}
	}
	
	private void initViews(View view) {
		scoreLevelIcon = (ImageView) view.findViewById(R.id.ktv_scorelevel_icon);
		scoreLevelTipsText = (TextView) view
				.findViewById(R.id.ktv_scorelevel_text_tips);
		scoreValueText = (TextView) view.findViewById(R.id.ktv_score_value);
		similarityText = (TextView) view.findViewById(R.id.ktv_score_similatity);
		songNameText = (TextView) view.findViewById(R.id.ktv_scoreshare_song);
		singerNameText = (TextView) view.findViewById(R.id.ktv_scoreshare_singer);
		headIcon = (NetworkImageView) view
				.findViewById(R.id.ktv_scoreshare_headicon);
		headIcon.setDefaultImageResId(R.drawable.icon_user_image_default);
		headIcon.setErrorImageResId(R.drawable.icon_user_image_default);

		context = view.getContext();

		// The average score picks the level text and icon, and the value from getScoreCount is
		// what gets shown as the score.
		float averageScore = scoreEntity.getAverageScore();
		int totalScore = scoreEntity.getScoreCount();

		// The level text is chosen at random, so it can differ each time the view is created.
		String tips = ScoreHelper.getRandomScoreLevelText(context, averageScore);
		scoreLevelTipsText.setText(tips);
		int iconRest = ScoreHelper.getScoreShareLevelRes(averageScore);
		scoreLevelIcon.setImageResource(iconRest);

		// Appending "" turns the int into text; for example, 85 becomes "85".
		scoreValueText.setText(totalScore + "");

		float realAverageScore = scoreEntity.getRealAverageScore();
		similarityText.setText(ScoreHelper.formatScorePercent(realAverageScore));

		backButton = (ImageView) view.findViewById(R.id.ktv_common_title_back);
		backButton.setOnClickListener(this);
		String song = songInfo.getSongName();
		// The name and avatar come from the current session's player, not from the score entity.
		String nickName = UserSession.getPlayerInfo().nickName;
		songNameText
				.setText(context.getString(R.string.ktv_scoreshare_song, song));
		singerNameText.setText(nickName);
		String bitmapUrl = ImageUrlUtils.getImageUrl(UserSession.getPlayerInfo().avatarUrl);
		HeadImageLoader.load(headIcon, imageLoader, bitmapUrl,
				R.drawable.icon_user_image_default);

		contentView = view.findViewById(R.id.ktv_scoreshare_content);
		weixinLayout = (RelativeLayout) view.findViewById(R.id.ktv_scoreshare_weixin);
		friendLayout = (RelativeLayout) view.findViewById(R.id.ktv_scoreshare_friend);
		qqLayout = (RelativeLayout) view.findViewById(R.id.ktv_scoreshare_qq);
		qqZoneLayout = (RelativeLayout) view.findViewById(R.id.ktv_scoreshare_qqzone);
		weiboLayout = (RelativeLayout) view.findViewById(R.id.ktv_scoreshare_weibo);

		weixinLayout.setOnClickListener(this);
		friendLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		qqZoneLayout.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
	}
	
	private void readArguments() {
		Bundle arguments = getArguments();
		// getArguments() must be non-null; scoreEntity is read only when its key is present, while
		// songInfo is read unconditionally.
		if (arguments.containsKey(KtvIntent.SONG_SCORE_COLLECT))
			scoreEntity = arguments.getParcelable(KtvIntent.SONG_SCORE_COLLECT);
		songInfo = (SongInfo) getArguments().getParcelable(
				KtvIntent.songInfoKey);

		// The fragment finishes when either value is absent, and onViewCreated then returns early
		// too.
		if (scoreEntity == null || songInfo == null) {
			finish();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A BaseShareEvent is posted each time the view is destroyed.
		EventBus.getDefault().post(new BaseShareEvent());
		if (imageLoader != null) {
			imageLoader.flushCache();
			imageLoader.closeCache();
			// Nulling the loader lets initImageLoader build a new one if a view is created again.
			imageLoader = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		int restId = v.getId();
		if (restId == R.id.ktv_common_title_back) {
			finish();
		} else if (restId == R.id.ktv_scoreshare_weixin
				|| restId == R.id.ktv_scoreshare_friend) {
			// The weixin id shares to a friend (timeLine false), and the friend id shares to the
			// moments timeline (true).
			boolean timeLine = true;
			if (restId == R.id.ktv_scoreshare_weixin)
				timeLine = false;
			shareToWeixin(timeLine);
		} else if (restId == R.id.ktv_scoreshare_qq) {
			shareToQq();
		} else if (restId == R.id.ktv_scoreshare_qqzone) {
			shareToQzone();
		} else if (restId == R.id.ktv_scoreshare_weibo) {
			shareToWeibo();
		}
	}
	
	/**
	 * 分享到qq好友
	 */
	private void shareToQq() {
		createShareEntry();
	}
	
	/**
	 * 创建分享主入口
	 */
	private ShareEntry createShareEntry() {
		// The image is captured first, so the file at SHARE_IMAGE_PATH reflects the current view
		// before any share uses it.
		captureShareImage();
		ShareEntry shareEntry = new ShareEntry(activity);
		return shareEntry;
	}
	
	/**
	 * 分享到微信
	 * 
	 * @param timeLine
	 *            true 分享到朋友圈，false 分享给微信好友
	 */
	private void shareToWeixin(final boolean timeLine) {
		ShareEntry shareEntry = createShareEntry();
		// This shares the file that captureShareImage just wrote, and the callbacks map success,
		// failure and cancel to codes 0, 1 and 2.
		shareEntry.shareImage(CommonConstants.SHARE_IMAGE_PATH, timeLine,
				new KTVWXEventHandler.Callback() {

					@Override
					public void onSuccess() {
						if (timeLine) {
							KtvStatistics.onEvent(activity, "ktv_grade_share_moment");
						} else {
							KtvStatistics.onEvent(activity, "ktv_grade_share_weixin ");
						}
						showShareResult(0);
					}

					@Override
					public void onCancel() {
						showShareResult(2);
					}

					@Override
					public void onFailure() {
						showShareResult(1);
					}
				});
	}
	
	/**
	 * 分享到qq空间
	 */
	private void shareToQzone() {
		createShareEntry();
	}
	
	/**
	 * 分享到微博
	 */
	private void shareToWeibo() {
		createShareEntry();
	}

	/**
	 * EventBus calls this on the main thread for each ShareEvent, and it logs the event's id.
	 */
	public void onEventMainThread(ShareEvent event) {
		KtvStatistics.onEvent(activity, event.eventId);
	}
	
	/**
	 * 展示分享结果
	 * 
	 * @param shareResult
	 *            0 分享成功 1 失败 2 取消
	 */
	private void showShareResult(int shareResult) {
		// Each toast is posted through runOnUiThread, so callbacks arriving on any thread can call
		// this; nothing is shown while the activity is finishing.
		switch (shareResult) {
		case 0:
			if (!activity.isFinishing())
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.show(activity, "分享完成");
					}
				});
			break;

		case 1:
			if (!activity.isFinishing())
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.show(activity, "分享失败");
					}
				});
			break;
		// Case 2 falls through to default, which only breaks.
		case 2:
			if (!activity.isFinishing())
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.show(activity, "取消分享");
					}
				});
		default:
			break;
		}
	}
	
	private void captureShareImage() {
		ScoreHelper.saveViewAsImage(context, contentView, null, false,
				CommonConstants.SHARE_IMAGE_PATH);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only non-null values are saved; if one is missing after a restore, onViewCreated returns
		// early.
		if (scoreEntity != null) {
			outState.putParcelable(KtvIntent.SONG_SCORE_COLLECT, scoreEntity);
		}
		if (songInfo != null) {
			outState.putParcelable(KtvIntent.songInfoKey, songInfo);
		}
	}
}
