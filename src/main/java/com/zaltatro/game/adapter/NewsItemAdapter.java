/*
 * Fills the nested list inside an information section with news items, each showing a title, a
 * publish date and a new-item icon. The first row shows the second divider and hides the first,
 * and every later row does the reverse. Tapping a row opens the news detail by id and sends the
 * same statistics event as the headline row in InformationListAdapter.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.NewsInfo;
import com.zaltatro.game.fragment.InformationDetailFragment;
import com.zaltatro.game.statictics.GcStatisManager;

import java.text.SimpleDateFormat;

/**
 * 资讯的子布局新闻item
 */
public class NewsItemAdapter extends ListAdapterBase<NewsInfo> {

    /**
     * Shared by every row of this adapter. Dates appear as year-month-day in the device's default
     * time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public NewsItemAdapter(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.game_detail_second_item_infomation, null);
            holder = new NewsViewHolder();
            holder.newIcon = (ImageView) convertView.findViewById(R.id.iv_new);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.divider = convertView.findViewById(R.id.view_divider);
            holder.divider2 = convertView.findViewById(R.id.view_divider2);
            convertView.setTag(R.id.tag_item_cache, holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag(R.id.tag_item_cache);
        }
        // Both dividers are set on every bind, so a recycled view moved to or from position 0
        // shows the right one.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.GONE);
        }

        final NewsInfo info = getItem(position);
        // A null item skips binding, so the row keeps the content and click listener left on the
        // recycled view.
        if (info != null) {
            holder.title.setText(info.getTitle() + "");
            // The publish time is in seconds and is turned into milliseconds with long arithmetic:
            // 86400 becomes 86400000.
            holder.time.setText(dateFormat.format(info.getPublishTime() * 1000L));
            // An isNew value of 1 shows the icon. Any other value hides it, which clears an icon
            // left on a recycled view.
            holder.newIcon.setVisibility((info.getIsNew() == 1 ? View.VISIBLE : View.GONE));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InformationDetailFragment.open(info.getNewsId());
                    reportNews(info);
                }
            });
        }
        return convertView;
    }

    private void reportNews(NewsInfo newsInfo) {
        GcStatisManager.sendStatistics(2, 0, 9, "" + newsInfo.getNewsId(), "0", "0", "0", 0);
    }

    class NewsViewHolder {
        ImageView newIcon;
        TextView title;
        TextView time;
        View divider;
        View divider2;
    }
}
