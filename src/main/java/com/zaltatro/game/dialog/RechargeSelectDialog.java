/*
 * Option picker: a list of strings, each row with a text and an image tinted to mark the row at
 * selectedIndex. The options list and adapter are created in createContentView, which addOptions
 * relies on. A tap on a row tells the listener and dismisses the dialog, while a tap on the row's
 * image only tells the listener.
 */
package com.zaltatro.game.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;

import java.util.ArrayList;

/**
 * 选择弹窗
 * 
 * 
 */
public class RechargeSelectDialog extends com.zaltatro.common.dialog8.CustomDialog {

	private ListView optionListView;
	/**
	 * 展现的选项名字
	 */
	private ArrayList<String> options;

	/**
	 * 选择的显示
	 */
	private int selectedIndex = 0;

	/**
	 * May be null; both click paths check before calling it.
	 */
	private OptionClickListener optionClickListener;

	private BaseAdapter optionAdapter;

	public RechargeSelectDialog(Context context) {
		super(context);
	}

	@Override
	protected View createContentView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.game_dialog_recharge_select, null);
		optionListView = (ListView) view
				.findViewById(R.id.kg_lv_recharge_select_option);
		// Created here, so addOptions before content creation has no list to add to.
		options = new ArrayList<String>();
		optionAdapter = new BaseAdapter() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public int getCount() {
				return options.size();
			}

			@Override
			public Object getItem(int position) {
				return options.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Ids are the row positions.
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// Rows are reused, so the tint and alpha are set in both branches on every bind to
				// clear the previous row's state.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.game_item_recharge_option, null);
				}
				TextView textView = (TextView) convertView
						.findViewById(R.id.kg_tv_recharge_option);
				textView.setText(options.get(position));
				ImageView button = (ImageView) convertView
						.findViewById(R.id.kg_ib_recharge_option);
				Drawable buttonDrawable = button.getDrawable();
				if (position==selectedIndex) {
					buttonDrawable.setColorFilter(SkinManager
							.getInstance().getColorFilter(
									SkinManager.getInstance()
											.getColor(SkinColor.HIGHLIGHT)));
					buttonDrawable.setAlpha(255);
				}else {
					buttonDrawable.setColorFilter(SkinManager
							.getInstance().getColorFilter(
									SkinManager.getInstance()
											.getColor(SkinColor.SECONDARY_TEXT)));
					// 77 of 255 is about 30% opacity for rows that are not selected.
					buttonDrawable.setAlpha(77);
				}
				// A new listener is set on each bind so that a reused row reports its current
				// position, not the one it was first made for.
				button.setOnClickListener(new View.OnClickListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}
					
					@Override
					public void onClick(View v) {
						if (optionClickListener!=null) {
							optionClickListener.onOptionClick(options.get(position), position);
						}
						
					}
				});
				return convertView;
			}
		};
		optionListView.setAdapter(optionAdapter);
		optionListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (optionClickListener != null) {
							optionClickListener.onOptionClick(
									options.get(position), position);
						}
						// Only a row tap dismisses; the image handler above leaves the dialog
						// open.
						dismiss();
					}
				});
		setButtonMode(3);
		return view;
	}
	/**
	 * The adapter is not notified, so rows already drawn keep their old tint until they are bound
	 * again.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	

	/**
	 * A null or empty list is ignored; items are appended, duplicates are kept, and the adapter is
	 * not notified here.
	 */
	public void addOptions(ArrayList<String> options) {
		if (options != null && options.size() > 0) {
			this.options.addAll(options);
		}
	}

	public void setOptionClickListener(OptionClickListener optionClickListener) {
		this.optionClickListener = optionClickListener;
	}

	public interface OptionClickListener {
		/**
		 * 选项点击回调
		 * 
		 * @param prompt
		 *            选项提示
		 * @param position
		 *            选项序号(从0开始)
		 */
		public void onOptionClick(String prompt, int position);
	}
}
