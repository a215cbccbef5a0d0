/*
 * Shows news grouped into lists, one row per group, in two row types. A group whose first item has
 * class id 100 becomes a headline row; any other group becomes a titled section with a nested
 * list. getView asks getItemViewType for the type, builds or reuses the matching holder, then
 * hands off to bindHeadline or bindInformation. Tapping a headline or a nested item opens the news
 * detail by id and sends a statistics event.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.NewsInfo;
import com.zaltatro.game.fragment.InformationDetailFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.widgets.HomeItemTitleLayoutView;
import com.zaltatro.game.widgets.InnerListView;
import com.zaltatro.game.widgets.MarqueeTextView;

import java.util.ArrayList;

public class InformationListAdapter extends ListAdapterBase<ArrayList<NewsInfo>> {

    public InformationListAdapter(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The type must agree with getItemViewType. The list only hands back a recycled view of
        // the same type, so the holder read from its tag matches the layout.
        int index = getItemViewType(position);
        InformationViewHolder holder = null;
        HeadlineViewHolder hlv = null;
        if (view == null) {
            if (index == 0) {
                // 新闻头条
                hlv = new HeadlineViewHolder();
                view = inflater.inflate(R.layout.game_detail_view_headline, null);
                hlv.rootView = view;
                hlv.headline = (MarqueeTextView) view.findViewById(R.id.tv_headline_content);
                hlv.noticeLayout = (LinearLayout) view.findViewById(R.id.layout_notice);
                // The skin background tint is applied only at inflation. A recycled headline row
                // keeps the tint it was given then.
                int resId = SkinManager.getInstance().getColor(SkinColor.BACKGROUND);
                hlv.noticeLayout.getBackground().setColorFilter(SkinManager.getInstance().getColorFilter(resId));
                // The holder is stored under a keyed tag, not the plain tag, so the plain tag
                // stays free for other uses.
                view.setTag(R.id.tag_item_cache, hlv);
            } else if (index == 1) {
                // 普通资讯
                holder = new InformationViewHolder();
                view = inflater.inflate(R.layout.game_detail_item_infomation, null);
                holder.rootView = view;
                holder.titleView = (HomeItemTitleLayoutView) view.findViewById(R.id.title_notice);
                holder.innerList = (InnerListView) view.findViewById(R.id.innerlistview);
                holder.divider = view.findViewById(R.id.divider);
                holder.line = view.findViewById(R.id.line);
                view.setTag(R.id.tag_item_cache, holder);
            }
        } else {
            if (index == 0) {
                hlv = (HeadlineViewHolder) view.getTag(R.id.tag_item_cache);
            } else if (index == 1) {
                holder = (InformationViewHolder) view.getTag(R.id.tag_item_cache);
            }
        }
        // Type 1 goes to bindInformation and any other type goes to bindHeadline.
        if (index == 1) {
            //本区域主要是数据的绑定
            bindInformation(position, holder);
        } else {
            bindHeadline(position, hlv);
        }
        return view;
    }

    /**
     * Only the group's first item is shown. This row type is chosen only for a non-empty group, so
     * get(0) exists here.
     */
    private void bindHeadline(int position, HeadlineViewHolder hlv) {
        final ArrayList<NewsInfo> list = getItem(position);
        hlv.headline.setData(list.get(0).getTitle());
        hlv.headline.setTag(list.get(0));
        hlv.headline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsInfo ni = (NewsInfo) v.getTag();
                // The tapped view's tag, set during binding, gives the NewsInfo. Its id opens the
                // detail, and then the click is reported.
                InformationDetailFragment.open(ni.getNewsId());
                reportNews(ni);
            }
        });

    }

    private void reportNews(NewsInfo newsInfo) {
        // Sends the same statistics call as NewsItemAdapter does for a nested item, so both ways
        // into a news detail are reported alike.
        GcStatisManager.sendStatistics(2, 0, 9, "" + newsInfo.getNewsId(), "0", "0", "0", 0);
    }

    /**
     * The bottom line is shown only under the last group: with 4 groups, only position 3 shows it.
     * A null or empty group skips all other binding, so the recycled row keeps its old title and
     * inner list.
     */
    private void bindInformation(int position, InformationViewHolder holder) {
        if (position == dataList.size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        ArrayList<NewsInfo> newsList = getItem(position);
        if (newsList != null && newsList.size() > 0) {
            // Only class id 1 hides the divider above the section. Every other id, including
            // unknown ones, shows it.
            switch (newsList.get(0).getClassId()) {
                case 1:
                    holder.divider.setVisibility(View.GONE);
                    holder.titleView.setTitle("");
                    break;
                case 2:
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.titleView.setTitle("");
                    break;
                case 3:
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.titleView.setTitle("");
                    break;
                default:
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.titleView.setTitle("");
            }

            // A new nested adapter is built on every bind and filled with this group's items. It
            // replaces whatever the recycled row's inner list showed before.
            NewsItemAdapter itemAdapter = new NewsItemAdapter(context, holder.innerList);
            holder.innerList.setAdapter(itemAdapter);
            itemAdapter.addItems(newsList);
            itemAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<NewsInfo> newsList = getItem(position);
        if (newsList != null && newsList.size() > 0) {
            // Class id 100 on the first item selects the headline type (0). A null or empty group
            // falls back to the section type (1).
            return newsList.get(0).getClassId() == 100 ? 0 : 1;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values returned by getItemViewType (0 and 1) so the list keeps a
        // separate recycle pool for each layout.
        return 2;

    }

    class HeadlineViewHolder {
        LinearLayout noticeLayout;
        View rootView;

        MarqueeTextView headline;
    }

    class InformationViewHolder {
        View rootView;
        HomeItemTitleLayoutView titleView;
        InnerListView innerList;
        View divider;
        View line;
    }

}
