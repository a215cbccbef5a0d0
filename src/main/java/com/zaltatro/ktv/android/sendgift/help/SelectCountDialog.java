/*
 * Shows a blurred-background dialog with a number wheel whose choices come from an integer-array
 * resource. Scroll and change listeners keep the adapter's highlighted item in step with the
 * wheel, and the OK button hands the current count to an OnCountSelectedListener and closes the
 * dialog. The scrolling flag set by the scroll listener keeps OK from acting while the wheel is
 * still moving.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.WheelView;
import com.zaltatro.ktv.android.sendgift.adapter.NumberWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 数量选择器
 *
 */
public class SelectCountDialog extends BlurBackgroundDialog implements View.OnClickListener {

	private WheelView wheel;
	private NumberWheelAdapter adapter;
	/**
	 * True between scroll start and finish; onClick ignores OK while it is set.
	 */
	private boolean scrolling;
	private Context context;

	private List<Integer> counts = new ArrayList<Integer>();
	private OnCountSelectedListener onCheckedListener;

	/**
	 * 构造函数
	 */
	public SelectCountDialog(Context context, int countId) {
		super(context);
		this.context = context;

		// countId names an integer-array resource whose values, in order, become the wheel items;
		// a null array leaves the list empty.
		int[] dataConfig = context.getResources().getIntArray(countId);
		int length = dataConfig == null ? 0 : dataConfig.length;
		for (int i = 0; i < length; i++) {
			counts.add(dataConfig[i]);
		}

		// initWheel must come first because bindListeners attaches listeners to the wheel it
		// creates.
		initWheel();
		bindListeners();
	}

	public void setOnCheckedListener(OnCountSelectedListener onCheckedListener) {
		this.onCheckedListener = onCheckedListener;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_select_count_dialog, null);
	}

	@Override
	protected void onPrepare() {

	}

	@Override
	protected void onDismissed() {

	}

	/**
	 * 初始化滚轮
	 */
	private void initWheel() {
		wheel = (WheelView) findViewById(R.id.ktv_gift_count_list);
		adapter = new NumberWheelAdapter(context, counts);
		wheel.setViewAdapter(adapter);
		wheel.setVisibleItems(5);
	}

	private void bindListeners() {
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);

		wheel.addScrollListener(new OnWheelScrollListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateSelection(wheel);
			}
		});

		wheel.addChangedListener(new OnWheelChangedListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateSelection(wheel);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancel) {
			dismiss();
		} else if (id == R.id.ok) {
			if (!scrolling) {
				// The wheel's current item indexes straight into counts; the listener receives the
				// unboxed value.
				Integer count = counts.get(wheel.getCurrentItem());
				if (onCheckedListener != null) {
					onCheckedListener.onCountSelected(count);
				}

				dismiss();
			}
		}
	}

	/**
	 * 更新UI
	 *
	 * @param wv 滚轮
	 */
	private void updateSelection(WheelView wv) {
		// The adapter maps the wheel position to its own item index before marking it selected,
		// and invalidateWheel(false) then redraws the visible items with the new highlight.
		int realPosition = adapter.getItemIndex(wv.getCurrentItem());
		adapter.setSelectedIndex(realPosition);
		wv.invalidateWheel(false);
	}

	@Override
	public void show() {
		// The blur is applied before super.show so the dialog opens over the blurred background.
		applyBlurBackground();
		super.show();
	}

	interface OnCountSelectedListener {
		void onCountSelected(int count);
	}
}
