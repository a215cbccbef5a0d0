/*
 * Shows a judge's level, avatar, name and experience, plus how far that experience has moved from
 * the current level's threshold toward the next one. JudgeInfo comes from the arguments or from
 * saved state, and it is requested from the server on first start only when absent. refreshUi then
 * derives the level with MatchGradeUtil and fills each view. An ImageLoader created in
 * onCreateView loads the avatar and is paused and released in onDestroyView.
 */
package com.zaltatro.ktv.android.match.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.match.helper.MatchGradeUtil;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.JudgeInfoProtocol;

/**
 * 评委等级
 */
public class JudgesGradeFragment extends KtvBaseTitleFragment {

	private int userId;
	
	/**
	 * Set from the arguments, from restored state or from the network reply; saved in
	 * onSaveInstanceState so that recreation can skip the request.
	 */
	private JudgeInfo judgeInfo;
	private TextView levelView;
	private NetworkImageView avatarView;
	private TextView nameView;
	private TextView experienceView;
	private TextView grade1View;
	private TextView grade2View;
	private TextView needExperienceView;
	private ProgressBar progressBar;
	private TextView progressText;
	
	/**
	 * A new loader is built on each onCreateView and released in onDestroyView, so it lives only
	 * as long as the view.
	 */
	private ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageLoader = new ImageLoader(getActivity(), "ktv_image");
		return inflater.inflate(R.layout.ktv_judges_grade_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		getTitleBar().enableBack();
		getTitleBar().setTitle(getString(R.string.ktv_judges_grade_title));
		initViews(view);

		Bundle bundle = getArguments();
		// Saved state takes precedence over the arguments, so a JudgeInfo fetched earlier is kept
		// after recreation.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		}
		initData(bundle);
	}

	private void initViews(View view) {
		avatarView = (NetworkImageView) view.findViewById(R.id.ktv_judges_head_image);
		nameView = (TextView) view.findViewById(R.id.ktv_singer_name_text);
		experienceView = (TextView)view.findViewById(R.id.ktv_judges_course_experience);
		grade1View = (TextView)view.findViewById(R.id.ktv_judges_grade1);
		grade2View = (TextView)view.findViewById(R.id.ktv_judges_grade2);
		needExperienceView = (TextView)view.findViewById(R.id.ktv_judges_grade_need_experience);
		progressBar = (ProgressBar) view.findViewById(R.id.ktv_progressbar);
		progressText = (TextView)view.findViewById(R.id.ktv_judges_progress_text1);
		levelView = (TextView)view.findViewById(R.id.ktv_judges_level);
	}

	private void initData(Bundle bundle) {
		if (bundle != null && bundle.containsKey(KtvIntent.KEY_JUDGE_INFO)) {
			judgeInfo = (JudgeInfo) bundle.getParcelable(KtvIntent.KEY_JUDGE_INFO);
		}
		userId = UserSession.getUserId();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadJudgeInfo();
	}
	
	private void loadJudgeInfo() {
		if (judgeInfo == null) {
			JudgeInfoProtocol mGetJudgesInfoProtocol = new JudgeInfoProtocol(activity);
			mGetJudgesInfoProtocol.requestJudgeInfo(userId, new JudgeInfoProtocol.JudgeInfoCallback() {

				@Override
				public void onSuccess(JudgeInfo judgeInfo) {
					// A null reply is ignored, which keeps refreshUi from reading a null
					// judgeInfo.
					if (judgeInfo != null) {
						JudgesGradeFragment.this.judgeInfo = judgeInfo;
						refreshUi();
					}
				}

				@Override
				public void onFail(int errorCode, String msg, ErrorType errorType) {
				}
			});
		} else {
			refreshUi();
		}
	}

	private void refreshUi() {
		int currentExperience = judgeInfo.getExperience();
		// The level is derived from experience, and the next level shown is always grade + 1.
		int grade = MatchGradeUtil.getGradeByExp(currentExperience);
		levelView.setText(getString(R.string.ktv_judges_grade, grade));
		String bitmapUrl = ImageUrlUtils.getImageUrl(judgeInfo.getHeadimg());
		HeadImageLoader.load(avatarView, imageLoader, bitmapUrl, R.drawable.icon_singer_image_default);
		nameView.setText(judgeInfo.getNickname());
		experienceView.setText(getString(R.string.ktv_judges_info_experience, currentExperience));
		grade1View.setText(getString(R.string.ktv_judges_grade, grade));
		int grade2 = grade+1;
		grade2View.setText(getString(R.string.ktv_judges_grade, grade2));
		
		int grade1Experience = MatchGradeUtil.getExpByGrade(grade);
		int grade2Experience = MatchGradeUtil.getExpByGrade(grade+1);
		// needExperience is the distance to the next threshold and totalExperience is the width of
		// the current level's span; at 150 points between thresholds of 120 and 240, 90 are needed
		// out of 120.
		int needExperience = grade2Experience - currentExperience;
		int totalExperience = grade2Experience - grade1Experience;
		StringBuffer stringBuffer = new StringBuffer();
		String text1 = getString(R.string.ktv_judges_next_grade_need_experience, needExperience);
		String text2 = getString(R.string.ktv_judges_next_grade_need_experience_tips);
		stringBuffer.append(text1);
		stringBuffer.append(text2);
		SpannableString sp = new SpannableString(stringBuffer);
		// Only the tips text after text1 is drawn at half the alpha of the view's default color,
		// so the sentence with the number keeps full strength.
		int defaultColor = needExperienceView.getTextColors().getDefaultColor();
		ForegroundColorSpan textColorSpan = new ForegroundColorSpan(applyAlpha(defaultColor, 0.5f));
		sp.setSpan(textColorSpan, text1.length(), stringBuffer.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		needExperienceView.setText(sp);
		
		// With a max of 100, the progress value is also the percentage written to progressText.
		progressBar.setMax(100);
		// This is the earned share of the span in whole percent, truncated. For example, 30
		// needed of a 120-point span gives 75.
		int progress = (int)(((float)(totalExperience - needExperience)/(float)totalExperience)*100);
		progressText.setText(progress+"");
		progressBar.setProgress(progress);
	}
	
	private int applyAlpha(int color, float percent) {
		// Only the alpha channel is scaled, with rounding; for an opaque color 255 * 0.5 = 127.5
		// becomes 128, and red, green and blue stay as they were.
		int originalAlpha = Color.alpha(color);
		int alpha = Math.round(originalAlpha * percent);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		return Color.argb(alpha, red, green, blue);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseImageLoader();
	}
	
	private void releaseImageLoader() {
		imageLoader.pause();
		imageLoader.release();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only a non-null JudgeInfo is written; without it, loadJudgeInfo finds judgeInfo null and
		// requests it again.
		if (judgeInfo != null) {
			outState.putParcelable(KtvIntent.KEY_JUDGE_INFO, judgeInfo);
		}
		super.onSaveInstanceState(outState);
	}
}
