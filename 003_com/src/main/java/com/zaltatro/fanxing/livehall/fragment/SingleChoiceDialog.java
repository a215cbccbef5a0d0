/*
 * Shows a single-choice dialog in which the user picks one string from a scrollable wheel. The
 * constructor loads the layout, keeps the given array and builds the views, binding the array to
 * the wheel through an adapter. Each time a scroll finishes, the adapter's selected index is set
 * from the wheel's current item. getSelectedIndex reads the wheel position directly.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.SIndexBannerProtocol;
import com.zaltatro.fanxing.information.WheelView;
import com.zaltatro.fanxing.livehall.adapter.CityNameAdapter;

public class SingleChoiceDialog extends SIndexBannerProtocol {

	WheelView itemWheel;
	Button cancelButton;
	Button okButton;

	private CityNameAdapter adapter;
	private Context context;
	private View noticeView;
	private TextView noticeText;
	private ImageView noticeImage;

	/**
	 * Set true when a scroll starts and false when it finishes.
	 */
	private boolean scrolling = false;
	private final int visibleItemCount = 5;

	private String[] items;

	public SingleChoiceDialog(Context context, String[] date) {
		super(context);
		this.context = context;
		setContentView(R.layout.fx_singal_dialog);

		// Must be assigned before initViews, which builds the adapter from this array.
		items = date;

		initViews();
	}

	public void setTitle(String content) {
		TextView title = (TextView) findViewById(R.id.common_dialog_title_text);
		title.setText(content);
		title.setTextSize(18);
	}

	public void initViews() {

		cancelButton = (Button) findViewById(R.id.common_dialog_btn_cancel);
		okButton = (Button) findViewById(R.id.common_dialog_btn_ok);

		itemWheel = (WheelView) findViewById(R.id.province_list);
		noticeView = findViewById(R.id.fx_classify_all_area_notice);
		noticeText = (TextView) noticeView.findViewById(R.id.fx_classify_all_area_notice_text);
		noticeImage = (ImageView) noticeView.findViewById(R.id.fx_classify_all_area_notice_img);
		// The wheel shows five rows at a time.
		itemWheel.setVisibleItems(visibleItemCount);

		itemWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		itemWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				onWheelScrollEnd(wheel);
			}
		});

		adapter = new CityNameAdapter(context, items);
		itemWheel.setViewAdapter(adapter);
		// Starts on the first item and copies that position into the adapter so the highlight
		// matches the wheel.
		itemWheel.setCurrentItem(0);
		adapter.setSelectedIndex(itemWheel.getCurrentItem());
	}

	public void selectItem(int index) {
		itemWheel.setCurrentItem(index);
		// Reads the position back from the wheel instead of passing index on, so the adapter gets
		// whatever position the wheel actually holds.
		adapter.setSelectedIndex(itemWheel.getCurrentItem());
	}

	/*
	 * 确定按钮监听器
	 */
	@Override
	public void setConfirmListener(android.view.View.OnClickListener listener) {
		// Stores the listener in the field inherited from the parent class.
		this.confirmListener = listener;
	}

	private void onWheelScrollEnd(WheelView wheel) {
		CityNameAdapter adapter = (CityNameAdapter) wheel.getViewAdapter();
		// The wheel position goes through the adapter's getPosition before it is marked selected.
		int realposition = adapter.getPosition(wheel.getCurrentItem());
		adapter.setSelectedIndex(realposition);
		wheel.setScrolling(false);
	}

	public int getSelectedIndex() {
		// This is the raw wheel position, not the value mapped through getPosition on scroll end.
		return itemWheel.getCurrentItem();
	}
}
