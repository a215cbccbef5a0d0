/*
 * Shows a grid of preset gift counts and turns a tap into an event. getContentView inflates the
 * layout once and finds the grid and cancel text, so it must run before onViewAttached and
 * onCreateState, which use them. On first use onCreateState fills the grid from three parallel
 * arrays and sizes each cell after layout. It then marks the cell whose count matches the passed
 * gift_num. A tap posts RemoveGiftTabEvent with the chosen count, or AddGiftTabEvent for the
 * custom entry; cancel posts RemoveGiftTabEvent with no params.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.gift;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabEvent;

import de.greenrobot.event.EventBus;

public class GiftNumTab extends BasePanel
{
	private Context context;
	private LayoutInflater inflater;
	private View rootView;
	private GridLayout giftGrid;
	private TextView cancelText;

	/**
	 * labels, counts and icons are read by the same index i in onCreateState. labels sets the loop
	 * length, so counts and icons need at least as many entries, and the icon order has to follow
	 * the resource arrays.
	 */
	private String[] labels;
	private int[] counts;
	private int[] icons;

	public GiftNumTab(Context context)
	{
		super(context, 4);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService("layout_inflater");
		Resources resource = this.context.getResources();
		this.labels = resource
				.getStringArray(R.array.fx_liveroom_gift_number_label);
		this.counts = resource
				.getIntArray(R.array.fx_liveroom_gift_number);
		this.icons = new int[] {
				R.drawable.fx_liveroom_select_num_1,
				R.drawable.fx_liveroom_select_num_3,
				R.drawable.fx_liveroom_select_num_4,
				R.drawable.fx_liveroom_select_num_6,
				R.drawable.fx_liveroom_select_num_7,
				R.drawable.fx_liveroom_select_num_8,
				R.drawable.fx_liveroom_select_num_9,
				R.drawable.fx_liveroom_select_num_10,
				R.drawable.fx_liveroom_select_num_11,
				R.drawable.fx_liveroom_select_num_12,
				R.drawable.fx_liveroom_select_all_in,
				R.drawable.fx_liveroom_select_custom_input };
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			// Nothing is posted when ClickThrottle.tryAcquire500ms returns false.
			if (ClickThrottle.tryAcquire500ms()) {
				// The tag is the Integer count set on the item in onCreateState.
				int gnum = ((Integer) v.getTag()).intValue();

				// -2 opens the custom input tab, any other value is a chosen count
				if (gnum == -2) {
					EventBus.getDefault().post(
							new AddGiftTabEvent(5, true, null));
				} else {
					Bundle params = new Bundle();
					// The chosen count travels under the key gift_num, the same key onCreateState
					// reads to highlight a cell.
					params.putInt("gift_num", gnum);

					RemoveGiftTabEvent evt = new RemoveGiftTabEvent(0, true,
							params);
					EventBus.getDefault().post(evt);
				}
			}
		}
	};

	@Override
	public View getContentView() {
		// The view is built once, and later calls return the same instance.
		if (this.rootView == null) {
			this.rootView = this.inflater.inflate(
					R.layout.fx_kugoulive_chatroom_vertical_gift_num_tab, null);
			this.giftGrid = ((GridLayout) this.rootView
					.findViewById(R.id.gridlayout));
			this.cancelText = ((TextView) this.rootView
					.findViewById(R.id.cancel_text));
		}

		return this.rootView;
	}

	@Override
	public void onViewAttached(View contentView) {
		this.cancelText.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// Unlike an item tap, cancel posts no params, so no count is carried back.
				EventBus.getDefault().post(
						new RemoveGiftTabEvent(0, true, null));
			}
		});
	}

	@Override
	public void onCreateState(Bundle params) {
		// Items are added only while the grid is empty, so calling onCreateState again only
		// updates the selection and adds no duplicates.
		if (this.giftGrid.getChildCount() <= 0) {
			for (int i = 0; i < this.labels.length; ++i) {
				View itemView = this.inflater.inflate(
						R.layout.fx_kugoulive_chatroom_vertical_gift_num_item,
						null);
				TextView name = (TextView) itemView
						.findViewById(R.id.name);
				ImageView image = (ImageView) itemView
						.findViewById(R.id.image);
				name.setText(this.labels[i]);
				image.setImageResource(this.icons[i]);
				itemView.setTag(Integer.valueOf(this.counts[i]));
				itemView.setOnClickListener(this.clickListener);
				this.giftGrid.addView(itemView);
			}

			// size the cells once the grid has been measured: 4 columns, 3 rows
			this.giftGrid.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public boolean onPreDraw() {
							// The listener removes itself, so the cells are sized once and not on
							// every frame.
							GiftNumTab.this.giftGrid.getViewTreeObserver()
									.removeOnPreDrawListener(this);

							// A 720 by 360 grid gives cells of 180 by 120; integer division drops
							// any leftover pixels.
							int columnWidth = GiftNumTab.this.giftGrid
									.getWidth() / 4;
							int rowWidth = GiftNumTab.this.giftGrid.getHeight() / 3;

							for (int i = 0; i < GiftNumTab.this.giftGrid
									.getChildCount(); ++i) {
								View childView = GiftNumTab.this.giftGrid
										.getChildAt(i);
								ViewGroup.LayoutParams lp = childView
										.getLayoutParams();
								lp.width = columnWidth;
								lp.height = rowWidth;
								childView.setLayoutParams(lp);
							}

							// Returning false cancels this draw pass, so the grid is next drawn
							// with the new cell sizes.
							return false;
						}
					});
		}

		if (params != null) {
			// getInt returns 0 when the key is missing, which then selects only an item whose
			// count is 0.
			int num = params.getInt("gift_num");

			for (int m = 0; m < this.giftGrid.getChildCount(); ++m) {
				View itemView = this.giftGrid.getChildAt(m);
				int tag = ((Integer) itemView.getTag()).intValue();

				// Every cell whose count equals num is selected and all others are cleared.
				if (tag == num)
					itemView.setSelected(true);
				else
					itemView.setSelected(false);
			}
		}
	}
}
