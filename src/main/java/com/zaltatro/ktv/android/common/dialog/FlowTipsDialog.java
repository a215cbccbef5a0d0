/*
 * Warns before an action that uses mobile data. The options are built from the action text passed
 * to showOptions: two options (free-data purchase, then continue) on a Unicom SIM without free
 * data opened, and otherwise only continue. optionCount records which layout is in use, and
 * onOptionClick maps the tapped position through it to the listener's buy or skip callback. Each
 * show and click also records a statistics event.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.business.unicom.util.SimCardUtil;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class FlowTipsDialog extends OptionDialog implements
		DialogCallback {

	private FlowTipsListener listener;
	private Context context;
	private int optionCount = 0;
	private String optionText;

	public FlowTipsDialog(Context context, FlowTipsListener callBack) {
		super(context);
		this.context = context;
		listener = callBack;

		setCanceledOnTouchOutside(false);
		setOptionClickListener(this);
		setTitleVisible(false);
	}

	public void showOptions(String optionStr) {
		optionText = optionStr;
		String[] optionTexts = null;
		if (SimCardUtil.isUnicomSim()
				&& !UnicomManager.isFreeFlowOpened()) {
			optionTexts = new String[] { "免流量" + optionStr,
					"继续" + optionStr, };
		} else {
			optionTexts = new String[] { "继续" + optionStr };
		}
		// For the action text "play", the two-option layout is "免流量play" at position 0 and
		// "继续play" at position 1.
		setOptions(optionTexts);

		if (optionTexts != null) {
			optionCount = optionTexts.length;
		}
	}

	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_flow_tips_dialog,null);
	}

	@Override
	public void show() {
		// The dialog is not shown again while visible, or for a finishing activity, where showing
		// would fail. The statistics event counts only real shows.
		if (!isShowing()) {
			if (context instanceof Activity
					&& ((Activity) context).isFinishing()) {
				return;
			}else {
				KtvStatistics.onEvent(context,
						"ktv_show_flowpackage_prompt");
				super.show();
			}
		}
	}

	@Override
	public void onOptionClick(DialogOption row) {
		int position = row.getPosition();
		// optionCount is 0 until showOptions runs, so taps before that do nothing. In the
		// one-option layout, the single row means skip.
		if (optionCount == 1) {
			if (listener != null) {
				listener.onSkipClick(this);
				KtvStatistics.onEvent(context,
						"ktv_click_flowpackage_operate", "2");
			}
		} else if (optionCount == 2) {
			if (position == 0) {
				if (listener != null) {
				listener.onBuyClick(this);
				}
				// The buy event and the purchase broadcast go out even when no listener is set,
				// unlike the skip branches, which log only with a listener.
				KtvStatistics.onEvent(context,
						"ktv_click_flowpackage_operate", "1");
				Intent intent = new Intent(
						"com.zaltatro.android.action_unicom_go_to_buy");
				BroadcastHelper.sendBroadcast(intent);
			} else if (position == 1) {
				if (listener != null) {
					listener.onSkipClick(this);
					KtvStatistics.onEvent(context,
							"ktv_click_flowpackage_operate", "2");
				}
			}
		}
	}

	@Override
	public void onNegativeClick() {
		// The negative button counts as buy and logs code 3. Here listener must be non-null, since
		// it is called without a check.
		listener.onBuyClick(this);
		KtvStatistics.onEvent(context, "ktv_click_flowpackage_operate",
				"3");
	}

	// 对话框按钮的点击事件监听器
	public interface FlowTipsListener {
		public void onBuyClick(Dialog dialog);

		// 跳过点击
		public void onSkipClick(Dialog dialog);
	}
}
