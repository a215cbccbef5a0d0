/*
 * Shows a titled option dialog with a three-row wheel of amount strings and reports the chosen
 * wheel index to a registered listener when the positive button is pressed. The constructor copies
 * the strings into the list the wheel adapter reads, then wires up the wheel and its listeners.
 * Scroll and change events keep the adapter's highlighted index in step with the wheel. A
 * scrolling flag blocks confirmation while the wheel is still moving.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.OptionDialog;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.WheelView;
import com.zaltatro.ktv.android.sendgift.adapter.StringWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 金额选择框
 */
public class AmountPickerDialog extends OptionDialog {

	private Context context;
	private WheelView wheelView;
	private StringWheelAdapter wheelAdapter;
	private List<String> options = new ArrayList<String>();
	/**
	 * True between scroll start and scroll finish; the confirm handler reads it to ignore taps
	 * made mid-scroll.
	 */
	private boolean scrolling;

	public AmountPickerDialog(Context context, String[] str) {
		super(context);
		this.context = context;
		// A null array is treated as empty, so the wheel shows no rows instead of failing.
		int length = str == null ? 0 : str.length;

		for (int i = 0; i < length; i++) {
			options.add(str[i]);
		}

		setTitle("选择充值金额");
		setPositiveText("确定");
		setCanceledOnTouchOutside(true);
		// Wheel setup must come before initListeners, which attaches listeners to the wheelView
		// created here.
		initWheel();
		initListeners();
	}

	private AmountSelectListener checkedListener;

	public void setCheckedListener(AmountSelectListener onCheckedListener) {
		this.checkedListener = onCheckedListener;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_select_recharge_money_dialog, null);
	}

	private void initWheel() {
		wheelView = (WheelView) findViewById(R.id.ktv_gift_count_list);
		wheelAdapter = new StringWheelAdapter(context, options);
		wheelAdapter.setTextSize(16);
		wheelView.setViewAdapter(wheelAdapter);
		wheelView.setVisibleItems(3);
	}

	private void initListeners() {
		setOptionClickListener(optionListener);
		wheelView.addScrollListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateValue(wheel);
			}
		});

		wheelView.addChangedListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateValue(wheel);
			}
		});

	}

	private void updateValue(WheelView wheel) {
		// The adapter's index for the wheel's current item is marked as selected, then the wheel
		// is redrawn so the highlight follows the settled row.
		int realPosition = wheelAdapter.getItemIndex(wheel.getCurrentItem());
		wheelAdapter.setSelectedIndex(realPosition);
		wheel.invalidateWheel(false);
	}

	DialogCallback optionListener = new DialogCallback() {
		@Override
		public void onOptionClick(DialogOption option) {
			// A tap during scrolling is ignored and leaves the dialog open, so a value the wheel
			// has not settled on is never reported.
			if (!scrolling) {
				if (checkedListener != null) {
					// The listener gets the wheel's item index, not the amount string, so the
					// caller maps it back to its own array.
					checkedListener.onMoneySelected(wheelView.getCurrentItem());
				}
				dismiss();
			}
		}

		@Override
		public void onNegativeClick() {

		}
	};

	/**
	 * Moves the wheel to curPos and highlights it there; the wheel exists once the constructor has
	 * run.
	 */
	public void selectItem(final int curPos) {
		wheelView.setCurrentItem(curPos);
		wheelAdapter.setSelectedIndex(curPos);
		updateValue(wheelView);
	}

	public interface AmountSelectListener {
		void onMoneySelected(int selInd);
	}

}
