/*
 * Shows a popup as wide as the screen that lists six channel names in two rows, four in the first
 * and two in the second, and highlights the current one. The skin manager supplies the tint.
 * Tapping an item restyles the selection, dismisses the popup and passes the item's index to the
 * listener set by setClickListener. Tapping the cover view or the more button only dismisses it.
 * Each item view's string tag, "0" to "5", is its index, and both selection and click handling
 * parse that tag.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;

import java.util.ArrayList;

/**
 * 圈子渠道列表，更多选项。
 *
 */
public class CircleMorePopup extends PopupWindow implements View.OnClickListener {
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 渠道项数据
	 */
	private ArrayList<String> items;
	
	/**
	 * 渠道项视图数组
	 */
	private TextView [] itemViews;

	/**
	 * 渠道项容器，第一行
	 */
	private LinearLayout firstRow;
	
	/**
	 * 渠道项容器，第二行
	 */
	private LinearLayout secondRow;
	
	/**
	 * 背景覆盖，点击后隐藏弹出菜单
	 */
	private View coverView;
	
	/**
	 * “更多”按钮
	 */
	private View moreButton;
	
	/**
	 * 监听器
	 */
	private HorizontalHeaderLinear.OnItemClickListener listener;
	
	/**
	 * 构造方法
	 * @param context 上下文
	 * @param datas 渠道项数据
	 * @param currentPosition 当前选中项
	 */
	public CircleMorePopup(Context context, ArrayList<String> datas, int currentPosition) {
		super(context);
		// This must be set before initView runs, because initView reads entries 0 to 5 from this
		// list; with fewer than six entries, items.get throws.
		items = datas;
		initView(context, currentPosition);
	}
	
	public void setClickListener(HorizontalHeaderLinear.OnItemClickListener clickListener) {
		listener = clickListener;
	}

	private void initView(Context context, int selected) {
		this.context = context;
		// There are six slots, and the tag lookups below must fill every one, because the later
		// loop calls methods on each slot.
		itemViews = new TextView[6];
		View view = LayoutInflater.from(context).inflate(R.layout.game_view_circle_list_popwindow, null);
		
		int color = SkinManager.getInstance().getColor(SkinColor.WIDGET);
		Drawable drawable = view.findViewById(R.id.layout_more).getBackground();
		drawable.setColorFilter(SkinManager.getInstance().getColorFilter(color));
		
		firstRow = (LinearLayout) view.findViewById(R.id.ll_circle_more_list1);
		for (int i = 0; i < 4; i++) {
			itemViews[i] = (TextView) firstRow.findViewWithTag("" + i);
		}
		
		secondRow = (LinearLayout) view.findViewById(R.id.ll_circle_more_list2);
		itemViews[4] = (TextView) secondRow.findViewWithTag("4");
		itemViews[5] = (TextView) secondRow.findViewWithTag("5");
		
		// Each item gets the click handler and the name at its own index, and then the item whose
		// tag equals the given position is highlighted.
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i].setOnClickListener(this);
			itemViews[i].setText(items.get(i));
		}
		selectItem(selected);

		coverView = view.findViewById(R.id.v_circle_cover);
		// Any touch on the cover dismisses the popup, and returning false leaves the event
		// unconsumed.
		coverView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
			
		});
		
		moreButton = view.findViewById(R.id.ll_more);
		HomeItemMoreView homeItemMoreView = (HomeItemMoreView)view.findViewById(R.id.layout_more);
		homeItemMoreView.getTv_more().setText("更多");
		homeItemMoreView.getIv_more().setImageResource(R.drawable.game_home_up);
		moreButton.setOnClickListener(this);
		
		// PopupWindow uses its background drawable to handle outside touches and the back key; a
		// transparent one leaves only the layout visible.
		this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		this.setAnimationStyle(R.style.CircleMoreAnimation);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();  
		int w_screen = dm.widthPixels;  
        this.setWidth(w_screen);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(view);
	}
	
	@Override
	public void onClick(View v) {
		// The more button only closes the popup. Every other registered view is an item whose tag
		// gives its index; for example, tag "4" selects and reports the first item of the second
		// row.
		if (v.getId() == R.id.ll_more) {
			dismiss();
		} else {
			selectItem(Integer.parseInt((String) v.getTag()));
			this.dismiss();
			if (listener!=null) {
				listener.onItemClick(v, Integer.parseInt((String) v.getTag()));
			}
		}
	}

	/**
	 * 选中渠道项
	 * @param selected
	 */
	public void selectItem(int selected) {
		// Each item's parsed tag is compared with selected; a value that matches no tag, such as
		// -1, leaves all six inactive.
		if (itemViews != null && itemViews.length > 0) {
			for (int i = 0; i < itemViews.length; i++) {
				if (Integer.parseInt((String) itemViews[i].getTag()) == selected) {
					styleItem(itemViews[i], true);
				} else {
					styleItem(itemViews[i], false);
				}
			}
		}
	}
	
	/**
	 * 样式渠道项
	 * @param v
	 * @param isActive
	 */
	private void styleItem(TextView v, boolean isActive) {
		if (v != null && v instanceof TextView) {
			// An active item gets white text on a rounded background tinted with the skin
			// highlight color. An inactive item gets the skin's primary text color on a
			// transparent rounded background, which replaces the tinted drawable loaded first.
			v.setTextColor(isActive ? context.getResources().getColor(R.color.white) : SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
			Drawable drawable = context.getResources().getDrawable(R.drawable.game_bg_white_radius5);
			drawable.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT)));
			if (!isActive) {
				drawable = context.getResources().getDrawable(R.drawable.game_bg_transparent_radius5);
			}
			v.setBackgroundDrawable(drawable);
		}
	}
	
	
}
