package com.zaltatro.fanxing.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.fanxing.R;

/**
 * Opens the title bar's filter menu (four items) of a {@link TitleBarDelegate}; each item's
 * listener stores the choice in the delegate, tells the {@link TitleBarDelegate.MenuItemListener}
 * and shows the choice's icon.
 */
class FilterMenuListener implements View.OnClickListener {

    final TitleBarDelegate delegate;
    final Context context;
    final TitleBarDelegate.MenuItemListener menu;

    FilterMenuListener(TitleBarDelegate delegate, Context context, TitleBarDelegate.MenuItemListener menu) {
        this.delegate = delegate;
        this.context = context;
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        PopupWindow window = new PopupWindow(context);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        View popupView = View.inflate(context, R.layout.fx_version_sort, null);
        int[] icons = {R.drawable.fx_version_sort_out_top, R.drawable.fx_version_sort_fans_top,
                R.drawable.fx_version_sort_gift_top, R.drawable.fx_version_sort_charm_top};
        popupView.findViewById(R.id.fx_sort_pop_menu1).setOnClickListener(new FilterOptionListener1(this, window, icons));
        popupView.findViewById(R.id.fx_sort_pop_menu2).setOnClickListener(new FilterOptionListener2(this, window, icons));
        popupView.findViewById(R.id.fx_sort_pop_menu3).setOnClickListener(new FilterOptionListener3(this, window, icons));
        popupView.findViewById(R.id.fx_sort_pop_menu4).setOnClickListener(new FilterOptionListener4(this, window, icons));
        window.setContentView(popupView);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        window.showAsDropDown((View) ((View) v.getParent()).getParent());
    }
}
