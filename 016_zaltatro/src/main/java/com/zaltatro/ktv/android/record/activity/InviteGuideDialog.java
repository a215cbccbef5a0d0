/*
 * Shows an invite prompt: who asked the user to sing, which song, and the gift and coin reward for
 * delivering it, with a "don't show again" checkbox stored as a boolean preference. Callers
 * construct it with an Activity, fill it through setInviteInfo, and attach the record action with
 * setOnRecordListener. show then either opens the dialog or, if the user opted out earlier, calls
 * that listener at once. Tapping record calls the listener and dismisses; the close icon only
 * dismisses.
 */
package com.zaltatro.ktv.android.record.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class InviteGuideDialog extends BaseDialog implements View.OnClickListener {
	private Activity activity;

	private PlayerBase playerBase;
	private String opusName;
	private String singerName;
	private String giftIconUrl;
	private String giftNameValue;
	private long kbAward;
	private int songId;

	private TextView inviterName;
	private ImageView inviterHead;
	private TextView inviterSexName;
	private TextView inviterSong;
	private TextView randomSingTips;
	private ImageView giftIcon;
	private TextView giftNameText;
	private TextView kbAmountText;
	private TextView rewardTipsText;

	private ImageLoader imageLoader;
	private ImageView closeButton;
	private View selectLayout;
	private CheckBox guideCheckBox;
	private Button leftButton;
	private Button rightButton;
	private InviteGuideListener listener;

	public InviteGuideDialog(Context context) {
		super(context);
		// The context must be an Activity or this cast throws; the activity is passed to the image
		// loader and to the statistics events.
		this.activity = (Activity) context;
		imageLoader = new ImageLoader(activity, "ktv_image");
		initViews();
	}

	/**
	 * Must get a non-null playerBase, since refreshViews reads it without a check; calling again
	 * redraws every field with the new values.
	 */
	public void setInviteInfo(PlayerBase playerBase, String opusName, String singerName, String giftIconUrl,
			String giftNameValue, long kbAward, int songId) {
		this.playerBase = playerBase;
		this.opusName = opusName;
		this.singerName = singerName;
		this.giftIconUrl = giftIconUrl;
		this.giftNameValue = giftNameValue;
		this.kbAward = kbAward;
		this.songId = songId;
		refreshViews();
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_record_invite_guide_dialog, null);
	}

	private void initViews() {
		inviterName = (TextView) findViewById(R.id.tv_inviter_name);
		inviterHead = (ImageView) findViewById(R.id.iv_inviter_head);
		inviterSexName = (TextView) findViewById(R.id.iv_inviter_sex_name);
		inviterSong = (TextView) findViewById(R.id.tv_inviter_song);

		randomSingTips = (TextView) findViewById(R.id.ktv_record_invite_guide_random_sing_tips);

		giftIcon = (ImageView) findViewById(R.id.iv_invite_gif_icon);
		giftNameText = (TextView) findViewById(R.id.tv_inviter_gif);
		kbAmountText = (TextView) findViewById(R.id.tv_inviter_kb);

		rewardTipsText = (TextView) findViewById(R.id.ktv_record_invite_guide_finish_reward_tips);

		selectLayout = findViewById(R.id.ktv_invite_guide_select_layout);
		guideCheckBox = (CheckBox) findViewById(R.id.cb_guide_select);
		leftButton = (Button) findViewById(R.id.btn_record_invite_left);
		rightButton = (Button) findViewById(R.id.btn_record_invite_right);
		closeButton = (ImageView) findViewById(R.id.iv_invite_guide_close);
		closeButton.setOnClickListener(this);
		selectLayout.setOnClickListener(this);
		// Every check change, from a tap on the box or from the row toggle in onClick, is written
		// to the preference that show reads.
		guideCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton vv, boolean isChecked) {
				PreferenceUtils.putBoolean("keyKtvMessageInviteGuide", isChecked);
			}
		});
	}

	@Override
	public void show() {
		// Once the user opted out of the guide, go straight to the listener
		if (PreferenceUtils.getBoolean("keyKtvMessageInviteGuide", false)) {
			// With no listener set, an opted-out user sees nothing at all.
			if (listener != null) {
				listener.onClick();
			}
		} else {
			// Each showing starts with the box cleared; if it was checked, the change listener
			// also writes false, which matches the preference just read as false.
			guideCheckBox.setChecked(false);
			super.show();
		}
	}

	private void refreshViews() {
		String tmpHeadImg = ImageUrlUtils.getImageUrl(playerBase.getHeadImg());
		imageLoader.b(tmpHeadImg, inviterHead);
		inviterName.setText(playerBase.getNickname());
		String tmpSex = CountFormatter.formatSex(playerBase.getSex());
		inviterSexName.setText("约我为" + tmpSex + "唱首歌");
		// Joins title and singer, e.g. opusName "Moon" and singerName "Li" give "Moon-Li"; a null
		// singer leaves just the title.
		String tmpOpusName = singerName != null ? opusName + "-" + singerName : opusName;
		
		String tmpRewardText = "录唱并上传作品，由对方确认收歌后，可获得：";
		String tmpBLetText = "开始录唱";
		randomSingTips.setVisibility(View.GONE);
		// songId -1 marks an invite with no fixed song: the label drops the singer, the reward and
		// button texts ask the user to pick any local recording, and the tip line hidden just
		// above is shown again.
		if (songId == -1) {
			tmpOpusName = opusName;
			tmpRewardText = "选择一首“本地录音”中的作品上传，由对方确认收歌后，可获得：";
			tmpBLetText = "任选一首歌送给" + tmpSex;
			
			randomSingTips.setVisibility(View.VISIBLE);
			randomSingTips.setText("(自选一首歌送给" + tmpSex + ")");
			
		}
				
		inviterSong.setText(tmpOpusName);
		
		rewardTipsText.setText(tmpRewardText);
		rightButton.setText(tmpBLetText);
		
		imageLoader.b(ImageUrlUtils.getImageUrl(giftIconUrl), giftIcon);
		giftNameText.setText(giftNameValue);
		kbAmountText.setText(kbAward + "唱币");

	}

	/**
	 * Also makes the record button visible; until this runs the button has no click handler and
	 * show has no listener to call for opted-out users.
	 */
	public void setOnRecordListener(InviteGuideListener listener) {
		rightButton.setVisibility(View.VISIBLE);
		this.listener = listener;
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KtvStatistics.onEvent(activity, "ktv_invitesong_receive_invitesong_prompt_gorecord");
				if (InviteGuideDialog.this.listener != null) {
					InviteGuideDialog.this.listener.onClick();
				}
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.iv_invite_guide_close) {
			KtvStatistics.onEvent(activity, "ktv_invitesong_receive_invitesong_prompt_close");
			dismiss();
		} else if (id == R.id.ktv_invite_guide_select_layout) {
			// Flipping the box fires its change listener, so a row tap saves the choice too.
			guideCheckBox.setChecked(!guideCheckBox.isChecked());
		}
	}

	public interface InviteGuideListener {
		public void onClick();
	}
}
