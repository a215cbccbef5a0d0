/*
 * Shows a rotating page of up to four recommended apps taken from a longer list. addItems keeps
 * the full list in allItems, derives pageCount and hands the first page to the base class.
 * showNextPage later swaps dataList for the following page and redraws. getCurrentPage slices the
 * list by pageIndex and advances that index, wrapping back to the first page after the last one.
 * Tapping a tile sends a statistics event and opens the app's detail page.
 */
package com.zaltatro.game.adapter;

import com.zaltatro.game.base.AdapterBase;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.fragment.GameDetailFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.widgets.gif.GifView;

import java.util.ArrayList;

public class HeaderRecommendAdapter extends ListAdapterBase<AppInfo> {

    private ArrayList<AppInfo> allItems;
    private int pageCount = 3;
    private int pageIndex = 0;

    public HeaderRecommendAdapter(Context context, ViewGroup adapterview) {
        super(context, adapterview);
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup viewgroup) {
        HeaderViewHolder holder = null;
        if (convertview == null) {
            // The click listener is attached once per new view and reads the AppInfo from the
            // view's keyed tag, which each bind replaces, so a recycled view opens the app last
            // bound to it.
            convertview = inflater.inflate(R.layout.game_item_home_header_recommend, null);
            holder = new HeaderViewHolder();
            holder.icon = (GifView) convertview.findViewById(R.id.iv_app_icon);
            holder.name = (TextView) convertview.findViewById(R.id.tv_app_name);

            convertview.setTag(R.id.tag_item_cache, holder);
            convertview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppInfo appInfo = (AppInfo) v.getTag(R.id.layout_recommoned_item);
                    if (appInfo != null) {
                        GcStatisManager.sendStatistics(63, appInfo.getPositionFrom(), 43, "" + appInfo.getAppId(), "0", "0", "0", 0);

                        Bundle args = GameDetailFragment.newArguments(appInfo, 63, 0, 0L);
                        FragmentLauncher.startFragment(GameDetailFragment.class, args);//新页面打开
                    }
                }
            });
        } else {
            holder = (HeaderViewHolder) convertview.getTag(R.id.tag_item_cache);
        }

        AppInfo appInfo = getItem(position);

        if (appInfo != null) {
            convertview.setTag(R.id.layout_recommoned_item, appInfo);
            // An empty name or icon URL clears what the reused view showed before.
            if (!TextUtils.isEmpty(appInfo.getAppName())) {
                holder.name.setText(appInfo.getAppName());
            } else {
                holder.name.setText("");
            }

            String name = appInfo.getIconUrl();
            if (!TextUtils.isEmpty(name)) {
                AdapterBase.loadIcon(holder.icon, name, R.drawable.game_img_default_icon);
            } else {
                AdapterBase.loadIcon(holder.icon, "", R.drawable.game_img_default_icon);
            }
        }

        return convertview;
    }

    @Override
    public void addItems(ArrayList<AppInfo> d) {
        if (d != null) {
            this.allItems = d;

            // pageCount ends up as the index of the last page: 10 items give 10/4 = 2 with a
            // remainder, so pages 0 to 2; 8 items give 2 minus 1, so pages 0 and 1; fewer than 4
            // items give 0.
            int tempCount = this.allItems.size()/4;
            if (tempCount > 0) {
                int count =  this.allItems.size()%4 == 0 ? 1 : 0;
                this.pageCount = tempCount-count;
            } else {
                this.pageCount = tempCount;
            }

            // 第一页
            super.addItems(getCurrentPage());
        }
    }

    public void showNextPage() {
        // Returns null only before addItems has stored a list, and in that case the shown page
        // stays as it is.
        ArrayList<AppInfo> nextPageDatas = getCurrentPage();
        if (nextPageDatas != null) {
            dataList.clear();
            dataList = nextPageDatas;

            notifyDataSetChanged();
        }
    }

    private ArrayList<AppInfo> getCurrentPage() {
        if (allItems == null) {
            return null;
        }

        // An index above the last page restarts the cycle at page 0.
        if (pageIndex < 0 || pageIndex > pageCount) {
            pageIndex = 0;
        }

        // Each page starts at pageIndex*4: with 10 items, index 2 starts at 8 and ends at 10,
        // giving the last two items.
        int start = pageIndex*4;
        // With an empty list, start 0 is beyond last index -1, so the index resets and the slice
        // below comes out empty.
        if (start > allItems.size() - 1) {
            pageIndex = 0;
        } else if (start == allItems.size() - 1) {
            start = allItems.size() - 1;
        }

        int end = start + 4;
        if (end > allItems.size()) {
            end = allItems.size();
        }

        ArrayList<AppInfo> tempAppInfos = new ArrayList<AppInfo>();
        for (int i = start; i < end; i++) {
            AppInfo appInfo = allItems.get(i);
            // Null entries are skipped, so a page can hold fewer than four items.
            if (appInfo != null) {
                tempAppInfos.add(appInfo);
            }
        }

        // Advancing after the slice leaves pageIndex pointing at the next page, so the call from
        // addItems yields page 0 and leaves index 1 for the first showNextPage.
        pageIndex++;

        return  tempAppInfos;
    }

    class HeaderViewHolder {
        GifView icon;
        TextView name;
    }
}
