/*
 * Shows a full-width dialog anchored to the bottom of the screen for choosing the stream quality:
 * low, high or auto. When it is built, it reads the stored quality once and highlights the
 * matching row, with auto as the fallback. Tapping a different row posts a statistics event,
 * stores the new quality, sends a change broadcast, dismisses the dialog and shows a toast.
 * Tapping the row that is already current does nothing. Every dismissal, including the cancel
 * button, sends a second broadcast.
 */
package com.zaltatro.fm.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.fm.config.LocationConfig;
import com.zaltatro.fm.config.StreamQuality;
import com.zaltatro.fm.framework.component.base.BaseDialog;
import com.zaltatro.res.R;

/**
 * Fm流量模式选择Dialog
 */
public class FmFlowQualityDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * One group of row views exists for each quality: the layout, name, text, icon, icon
	 * background and check mark. Only the group matching currentQuality is highlighted.
	 */
	ImageView lowIcon, highIcon, autoIcon;
	private RelativeLayout lowLayout, highLayout, autoLayout;
	private TextView lowName, highName, autoName;
	private TextView lowText, highText, autoText;
	private View rootView;
	private Button cancelButton;
	private TextView titleText;
	private View lowCheck, highCheck, autoCheck;
	/**
	 * Read once in initViews and not refreshed after that. onClick compares each tap with this
	 * value, so choosing the quality that is already active is ignored.
	 */
	private String currentQuality;
	private ImageView lowIconBg, highIconBg, autoIconBg;

	/**
	 * Assigned only after initViews returns, so initViews uses its parameter, and only onClick
	 * reads this field.
	 */
	private Context context;

	private AudioManager audioManager;
	private int maxVolume;

	/**
	 * The content is added first, then the window is sized to full width and content height and
	 * pinned bottom-left with no offset.
	 */
	public FmFlowQualityDialog(Context context) {
		super(context, R.style.fm_flow_dialog_style);
		initViews(context);

		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();

		localLayoutParams.x = 0; // 设置偏移量
		localLayoutParams.y = 0;
		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(localLayoutParams);
		// Clearing the dim flag leaves the page behind the dialog undimmed, and
		// setCanceledOnTouchOutside lets a touch outside the dialog close it.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(true);

		this.context = context;
	}

	@SuppressLint("NewApi")
	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.fm_flow_page, null);
		lowLayout = (RelativeLayout) rootView
				.findViewById(R.id.fm_flow_low_layout);
		highLayout = (RelativeLayout) rootView
				.findViewById(R.id.fm_flow_high_layout);
		autoLayout = (RelativeLayout) rootView
				.findViewById(R.id.fm_flow_auto_layout);
		lowName = (TextView) rootView.findViewById(R.id.fm_flow_low_name);
		lowText = (TextView) rootView.findViewById(R.id.fm_flow_low_text);
		highName = (TextView) rootView.findViewById(R.id.fm_flow_high_name);
		highText = (TextView) rootView.findViewById(R.id.fm_flow_high_text);
		autoName = (TextView) rootView.findViewById(R.id.fm_flow_auto_name);
		autoText = (TextView) rootView.findViewById(R.id.fm_flow_auto_text);
		lowIcon = (ImageView) rootView.findViewById(R.id.fm_flow_low_icon);
		highIcon = (ImageView) rootView.findViewById(R.id.fm_flow_high_icon);
		autoIcon = (ImageView) rootView.findViewById(R.id.fm_flow_auto_icon);
		lowIconBg = (ImageView) rootView.findViewById(R.id.fm_flow_low_icon_bg);
		highIconBg = (ImageView) rootView.findViewById(R.id.fm_flow_high_icon_bg);
		autoIconBg = (ImageView) rootView.findViewById(R.id.fm_flow_auto_icon_bg);

		lowLayout.setOnClickListener(this);
		highLayout.setOnClickListener(this);
		autoLayout.setOnClickListener(this);

		lowCheck = rootView.findViewById(R.id.fm_flow_low_ic);
		highCheck = rootView.findViewById(R.id.fm_flow_high_ic);
		autoCheck = rootView.findViewById(R.id.fm_flow_auto_ic);

		// 首先初始化画质显示状态
		currentQuality = LocationConfig.getInstance().getStreamQuality();
		// Any stored value that is neither LOW nor HIGH falls through to the auto branch, so
		// exactly one row is highlighted and shows its check mark.
		if (currentQuality.equals(StreamQuality.LOW)) {
			lowName.setTextColor(SkinResources.getHighlightTextColor(getContext()));
			lowText.setTextColor(SkinResources.getHighlightTextColor(getContext()));
			// Marks the icon selected so a state-based drawable can show its selected look.
			// Unselected icons keep their default state.
			lowIcon.setSelected(true);
			lowIconBg.setVisibility(View.VISIBLE);
			highIconBg.setVisibility(View.GONE);
			autoIconBg.setVisibility(View.GONE);

			lowCheck.setVisibility(View.VISIBLE);
			highCheck.setVisibility(View.GONE);
			autoCheck.setVisibility(View.GONE);
		} else if (currentQuality.equals(StreamQuality.HIGH)) {
			highName.setTextColor(SkinResources.getHighlightTextColor(getContext()));
			highText.setTextColor(SkinResources.getHighlightTextColor(getContext()));
			highIcon.setSelected(true);
			lowIconBg.setVisibility(View.GONE);
			highIconBg.setVisibility(View.VISIBLE);
			autoIconBg.setVisibility(View.GONE);

			lowCheck.setVisibility(View.GONE);
			highCheck.setVisibility(View.VISIBLE);
			autoCheck.setVisibility(View.GONE);
		} else {
			autoName.setTextColor(SkinResources.getHighlightTextColor(getContext()));
			autoText.setTextColor(SkinResources.getHighlightTextColor(getContext()));
			autoIcon.setSelected(true);
			lowIconBg.setVisibility(View.GONE);
			highIconBg.setVisibility(View.GONE);
			autoIconBg.setVisibility(View.VISIBLE);

			lowCheck.setVisibility(View.GONE);
			highCheck.setVisibility(View.GONE);
			autoCheck.setVisibility(View.VISIBLE);
		}

		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the inflated page fills the width and
		// wraps its height.
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
				-1, -2);
		// Added with addContentView, which places rootView into the dialog's content with the
		// params above.
		this.addContentView(rootView, localLayoutParams);

		cancelButton = (Button) rootView
				.findViewById(R.id.fm_flow_dialog_cancel_btn);
		cancelButton.setOnClickListener(this);

		titleText = (TextView) rootView.findViewById(R.id.fm_flow_dialog_title);
		// The title uses the same skin highlight colour as the selected row.
		titleText.setTextColor(SkinResources.getHighlightTextColor(getContext()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fm_flow_low_layout) {
			// The order is statistics event, stored quality, broadcast, then dismiss. The toast
			// goes through the application context, so it is still shown after the dialog closes.
			// A duration of 0 is Toast.LENGTH_SHORT.
			if (!currentQuality.equals(StreamQuality.LOW)) {
				EventBus2.post(new StatisticsEvent(context, StatisticsKeys.FM_FLOW_LOW_CLICK));
				LocationConfig.getInstance().setStreamQuality(StreamQuality.LOW);
				sendQualityChangeBroadcast();
				dismiss();
				Toast.makeText(
						getContext().getApplicationContext(),
						getContext().getResources().getString(
								R.string.fm_flow_low_tip), 0).show();
			}
		} else if (id == R.id.fm_flow_high_layout) {
			if (!currentQuality.equals(StreamQuality.HIGH)) {
				EventBus2.post(new StatisticsEvent(context, StatisticsKeys.FM_FLOW_HIGH_CLICK));
				LocationConfig.getInstance().setStreamQuality(StreamQuality.HIGH);
				sendQualityChangeBroadcast();
				dismiss();
				Toast.makeText(
						getContext().getApplicationContext(),
						getContext().getResources().getString(
								R.string.fm_flow_high_tip), 0).show();
			}
		} else if (id == R.id.fm_flow_auto_layout) {
			if (!currentQuality.equals(StreamQuality.AUTO)) {
				EventBus2.post(new StatisticsEvent(context, StatisticsKeys.FM_FLOW_AUTO_CLICK));
				LocationConfig.getInstance().setStreamQuality(StreamQuality.AUTO);
				sendQualityChangeBroadcast();
				dismiss();
				Toast.makeText(
						getContext().getApplicationContext(),
						getContext().getResources().getString(
								R.string.fm_flow_auto_tip), 0).show();
			}
		} else if (id == R.id.fm_flow_dialog_cancel_btn) {
			// Cancel only closes the dialog. The stored quality is left as it is.
			dismiss();
		}

	}

	/**
	 * The broadcast carries no extras. The new quality has already been written through
	 * setStreamQuality before this is called.
	 */
	private void sendQualityChangeBroadcast() {
		Intent intent = new Intent("android.kugou.fm.quality.stream.change");
		if (getContext() != null)
			getContext().sendBroadcast(intent);
	}

	/**
	 * Dialog.cancel, which runs on an outside touch, also ends in dismiss, so this broadcast
	 * follows every way the dialog can close.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		getContext().sendBroadcast(new Intent("com.zaltatro.fm.show.cntroll.pane"));
	}

}
