package com.zaltatro.fanxing.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.fanxing.R;

/**
 * Opens the title bar's sort menu (four items) of a {@link TitleBarHelper}; each item's listener
 * stores the choice in the helper, tells the {@link TitleBarHelper.OnSortSelectListener} and
 * shows the choice's icon.
 */
class SortMenuClickListener implements View.OnClickListener {

    final TitleBarHelper owner;
    final Context context;
    final TitleBarHelper.OnSortSelectListener listener;

    SortMenuClickListener(TitleBarHelper owner, Context context, TitleBarHelper.OnSortSelectListener listener) {
        this.owner = owner;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        PopupWindow window = new PopupWindow(context);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        View popupView = View.inflate(context, R.layout.fx_version_sort, null);
        popupView.findViewById(R.id.fx_sort_pop_menu1).setOnClickListener(new SortMenuItemClickListener1(this, window));
        popupView.findViewById(R.id.fx_sort_pop_menu2).setOnClickListener(new SortMenuItemClickListener2(this, window));
        popupView.findViewById(R.id.fx_sort_pop_menu3).setOnClickListener(new SortMenuItemClickListener3(this, window));
        popupView.findViewById(R.id.fx_sort_pop_menu4).setOnClickListener(new SortMenuItemClickListener4(this, window));
        window.setContentView(popupView);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        window.showAsDropDown((View) ((View) v.getParent()).getParent());
    }
}
