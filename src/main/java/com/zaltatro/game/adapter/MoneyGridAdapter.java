/*
 * Shows an array of amounts as text cells in a grid. Each cell gets an outlined background in skin
 * colours, and the cell's position decides which corner of that outline is rounded. getView reuses
 * cells through a holder and picks the corner shape by position. It also marks the cell whose
 * position equals selectedIndex as selected. selectedIndex changes only through onCellSelected or
 * setSelectedIndex. Neither of them refreshes views, so a new selection shows only when the grid
 * next calls getView.
 */
package com.zaltatro.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.GameUtils;

public class MoneyGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * May be null, in which case getCount returns 0 and no cell is ever requested.
	 */
	private int[] moneys;
	/**
	 * -1 matches no position, so no cell starts out selected.
	 */
	private int selectedIndex = -1;
	private int unit = 0;

	public MoneyGridAdapter(Context context, int[] moneys) {
		this.context = context;
		this.moneys = moneys;
	}

	public Object getItem(int pos) {
		return getMoney(pos);
	}

	public MoneyGridAdapter(Context context, int[] moneys, int unit) {
		this(context, moneys);
		this.unit = unit;
	}

	@Override
	public int getCount() {
		return moneys != null ? moneys.length : 0;
	}

	public Integer getMoney(int position) {
		// There is no bounds check: a position outside the array throws
		// ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
		return moneys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoneyCellHolder holder;
		if (convertView == null) {
			holder = new MoneyCellHolder();
			int resLayoutId = R.layout.game_item_card_money_cell;
			// The context must be an Activity, or this cast throws ClassCastException on the first
			// cell.
			convertView = ((Activity) context).getLayoutInflater().inflate(resLayoutId, null);
			int resId = R.id.kg_card_money_tv;
			holder.moneyText = (TextView) convertView.findViewById(resId);

			// Storing the holder as the tag lets a recycled cell skip the findViewById lookup.
			convertView.setTag(holder);
		} else {
			holder = (MoneyCellHolder) convertView.getTag();
		}

		// If the layout lacks the text view, the cell is returned without any data bound.
		if (holder.moneyText != null) {
			// An amount of 0 produces an empty cell, not the text "0".
			if (moneys[position] != 0) {
				if (unit == 1) {
					holder.moneyText.setText(String.valueOf(moneys[position]) + "");
				} else {
					holder.moneyText.setText(String.valueOf(moneys[position]) + "");
				}
			} else {
				holder.moneyText.setText("");
			}

			// A new background is built for every bind. Cells at positions other than 0, 2, 3 and
			// 5 keep square corners.
			Drawable backgroundDrawable = createNormalBackground();

			// Positions 0, 2, 3 and 5 are the four corners of a grid with three columns and two
			// rows. With any other column count, the rounded corners land on the wrong cells.
			if (position == 0) {
				backgroundDrawable = createTopLeftBackground();
			} else if (position == 3) {
				backgroundDrawable = createBottomLeftBackground();
			} else if (position == 2) {
				backgroundDrawable = createTopRightBackground();
			} else if (position == 5) {
				backgroundDrawable = createBottomRightBackground();
			}

			// Colours are read from SkinManager on each bind, so a skin change reaches a cell the
			// next time it is bound.
			holder.moneyText.setTextColor(createTextColor());
			holder.moneyText.setBackgroundDrawable(backgroundDrawable);

			// Both branches set the state explicitly because a recycled cell still carries the
			// selected state from its previous position.
			if (position == selectedIndex) {
				holder.moneyText.setSelected(true);
			} else {
				holder.moneyText.setSelected(false);
			}

		}
		return convertView;
	}

	public void onCellSelected(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex = position;
	}

	public void setSelectedIndex(int moneyIndex) {
		selectedIndex = moneyIndex;
	}

	class MoneyCellHolder {
		TextView moneyText;
	}

	private StateListDrawable createNormalBackground() {
		float[] radius = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		return createBackground(radius);
	}

	/**
	 * setCornerRadii reads four x/y pairs clockwise from the top-left corner. Indices 0-1 round
	 * the top-left corner, 2-3 the top-right, 4-5 the bottom-right and 6-7 the bottom-left, each
	 * by 4dp here.
	 */
	private StateListDrawable createTopLeftBackground() {
		float[] radius = new float[] { GameUtils.dpToPx(context, 4.0F), GameUtils.dpToPx(context, 4.0F), 0, 0, 0, 0, 0, 0 };
		return createBackground(radius);
	}

	private StateListDrawable createBottomLeftBackground() {
		float[] radius = new float[] { 0, 0, 0, 0, 0, 0, GameUtils.dpToPx(context, 4.0F), GameUtils.dpToPx(context, 4.0F) };
		return createBackground(radius);
	}

	private StateListDrawable createTopRightBackground() {
		float[] radius = new float[] { 0, 0, GameUtils.dpToPx(context, 4.0F), GameUtils.dpToPx(context, 4.0F), 0, 0, 0, 0 };
		return createBackground(radius);
	}

	private StateListDrawable createBottomRightBackground() {
		float[] radius = new float[] { 0, 0, 0, 0, GameUtils.dpToPx(context, 4.0F), GameUtils.dpToPx(context, 4.0F), 0, 0 };
		return createBackground(radius);
	}

	private StateListDrawable createBackground(float[] radius) {
		// The plain state uses the border colour with a raw 1-pixel stroke. The pressed and
		// selected states each get their own accent-coloured drawable with a stroke converted from
		// 1dp.
		Drawable drawable = createStrokeDrawable(SkinColor.BORDER, radius, false);
		Drawable selectedDrawable = createStrokeDrawable(SkinColor.ACCENT, radius, true);
		Drawable pressedDrawable = createStrokeDrawable(SkinColor.ACCENT, radius, true);
		return DrawableStyles.createStateListDrawable(drawable, pressedDrawable, selectedDrawable, null);
	}

	public Drawable createStrokeDrawable(SkinColor skinColorType, float[] radius, boolean isDp) {

		int color = SkinManager.getInstance().getColor(skinColorType);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadii(radius);
		// When isDp is false the width is a literal 1 pixel; otherwise 1dp is converted through
		// GameUtils.dpToPx.
		drawable.setStroke(isDp ? GameUtils.dpToPx(context, 1.0F) : 1, color);
		// The transparent fill means only the outline is drawn over the grid's background.
		drawable.setColor(Color.TRANSPARENT);
		return drawable;
	}

	private ColorStateList createTextColor() {
		int colorNormal = SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT);
		int colorSelect = SkinManager.getInstance().getColor(SkinColor.SELECTED_TEXT);
		int colorEnabled = SkinManager.getInstance().getColor(SkinColor.DISABLED_TEXT);
		return DrawableStyles.createColorStateList(colorNormal, colorSelect, colorSelect, colorEnabled);
	}

}
