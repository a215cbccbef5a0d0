/*
 * Supplies a navigation menu whose items are text labels, each with an icon drawn above it. Labels
 * live in menuItems, which gets five entries at construction; addItem and removeItem edit that
 * list and notify the attached view. getView reuses inflated rows through a MenuHolder tag and
 * calls bindItem. bindItem picks the icon by position from one of two tables, depending on whether
 * the list holds exactly five items. It then sizes every icon to the width and height measured
 * from one bitmap in the constructor.
 */
package com.zaltatro.fanxing.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private static final String TAG = MenuAdapter.class.getSimpleName();
    private Context context;
    
    private int iconWidth, iconHeight;
    
    private List<String> menuItems = new ArrayList<String>();

    public MenuAdapter(Context context) {
        this.context = context;
        initMenuItems();
        // The bitmap is decoded only to read its size; that width and height become the bounds of
        // every icon, so all icons draw at the same size.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fx_navigation_i_looked);
        iconWidth = bitmap.getWidth();
        iconHeight = bitmap.getHeight();
    }
    
    private void initMenuItems() {
        // The order here must match the case order of the five-item table in bindItem.
        String[] menuStrs = {"我看过的", "我关注的", "充值", "商城", "搜索"};
        if(menuItems == null) {
            menuItems = new ArrayList<String>();
        }
        for(String menu : menuStrs) {
            menuItems.add(menu);
        }
        LogUtil.debug(TAG, "total menu=" + getCount());
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.debug(TAG, "getView -- position=" + position);
        MenuHolder holder = null;
        // A null convertView means there is no recycled row, so one is inflated and its label is
        // cached in a holder tag; otherwise the cached label is reused and findView is skipped.
        if(null == convertView){
            holder = new MenuHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fx_navigation_menu_item, null);
            holder.label = (TextView) ViewUtil.findView(convertView, R.id.menu_item_text);
            convertView.setTag(holder);
        }else{
            holder = (MenuHolder)convertView.getTag();
        }
        bindItem(holder.label, position);
        return convertView;
    }
 
    class MenuHolder {
        public TextView label;
    }

    private void bindItem(TextView textView, int pos) {
        Drawable drawable = null;
        // Exactly five items selects this table. Any other size uses the six-position table, which
        // puts the managed icon at position 2; for example, after addItem(label, 2), position 3
        // shows recharge and position 5 shows search.
        if(menuItems.size() == 5) {
            switch (pos) {
                case 0:
                    // wo kan guo de
                    drawable = context.getResources().getDrawable(R.drawable.fx_navigation_i_looked);
                    break;
                case 1:
                    // guanzhu de
                    drawable = context.getResources().getDrawable(R.drawable.fx_navigation_i_followed);
                    break;
                case 2:
                    // chongzhi
                    drawable = context.getResources().getDrawable(R.drawable.fx_navigation_recharge);
                    break;
                case 3:
                    // shangcheng
                    drawable = context.getResources().getDrawable(R.drawable.fx_navigation_mall);
                    break;
                case 4:
                    // sousuo
                    drawable = context.getResources().getDrawable(R.drawable.fx_navigation_search);
                    break;
                default:
                    break;
            }
        } else {
            switch (pos) {
                case 0:
                    // wo kan guo de
                    drawable = context.getResources().getDrawable(R.drawable.fx_navigation_i_looked);
                    break;
                case 1:
                    // guanzhu de
                    drawable = context.getResources().getDrawable(R.drawable.fx_navigation_i_followed);
                    break;
                case 2:
                    // wo guanli de
                    drawable = context.getResources().getDrawable(R.drawable.fx_navigation_i_managed);
                    break;
                case 3:
                    // chongzhi
                    drawable = context.getResources().getDrawable(R.drawable.fx_navigation_recharge);
                    break;
                case 4:
                    // shangcheng
                    drawable = context.getResources().getDrawable(R.drawable.fx_navigation_mall);
                    break;
                case 5:
                    // sousuo
                    drawable = context.getResources().getDrawable(R.drawable.fx_navigation_search);
                    break;
                default:
                    break;
            }
        }
        
        // drawable is set only for positions that have a case (0–4 with five items, 0–5
        // otherwise), so pos must stay in that range. setCompoundDrawables draws with the bounds
        // already set, which is why setBounds comes first.
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setText(menuItems.get(pos));
    }

    /**
     * Positions follow ArrayList rules, so an out-of-range index throws. notifyDataSetChanged
     * makes the view rebind, so icons move to the table that matches the new size.
     */
    public void removeItem(int position) {
        menuItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(String item, int position) {
        menuItems.add(position, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when addItem or removeItem shifts it.
        return position;
    }
}
