/*
 * Feeds playbill entries to a list that can scroll past its end. Up to three entries are shown
 * once; more make getCount report Integer.MAX_VALUE, and getPlaybill wraps every position back
 * into the list by modulo. getItem goes through the same wrapping. getView inflates each row once
 * and keeps its child views in a holder stored as the tag. It then binds the cover through the
 * shared image loader with a default drawable, a status tag, and the start date and time as two
 * separate texts.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.homepage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLivePlaybillEntity;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import com.zaltatro.fanxing.R;

public class PlaybillAdapter extends BaseListAdapter
{

    private LayoutInflater inflater;

    private Drawable defaultDrawable = null;

    public Object getItem(int i)
    {
        // Wraps positions the same way getPlaybill does, so while the list is non-empty any
        // position below getCount gives a real entry.
        return getPlaybill(i);
    }

    public PlaybillAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
        defaultDrawable = context.getResources().getDrawable(
                R.drawable.fx_kugoulive_banner_default);
    }

    @Override
    public int getCount()
    {
        // Up to three items are shown as they are; more loop endlessly
        return items != null && items.size() <= 3 ? items.size() : Integer.MAX_VALUE;
    }

    public KugouLivePlaybillEntity getPlaybill(int position)
    {
        KugouLivePlaybillEntity item = null;

        // An empty list gives null, and getView then leaves the row's texts and image as they
        // were.
        if (items.size() > 0)
        {
            // With five entries, position 7 maps to index 2 and position 5 maps back to index 0.
            int selIndex = position % items.size();
            item = (KugouLivePlaybillEntity) super.getItem(selIndex);
        }
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PlaybillViewHolder holder = null;
        if (convertView == null)
        {
           convertView = inflater.inflate(R.layout.fx_kugoulive_performance_list_item, null);
            holder = new PlaybillViewHolder();
            holder.playImage = (ImageViewCompat) convertView
                    .findViewById(R.id.play_img);
            holder.tagImage = (ImageViewCompat) convertView
                    .findViewById(R.id.play_tag);
            holder.summaryText = (TextView) convertView
                    .findViewById(R.id.play_summary);
            holder.startDateText = (TextView) convertView
                    .findViewById(R.id.play_startDate);
            holder.startTimeText = (TextView) convertView
                    .findViewById(R.id.play_startTime);
           convertView.setTag(holder);
        }
        else
        {
            holder = (PlaybillViewHolder) convertView.getTag();
        }

        holder.playImage.setFocusable(false);
        // The tag is hidden first and shown only for status 0, 1 or 2, so a recycled row never
        // keeps a tag from an entry with another status.
        holder.tagImage.setVisibility(View.INVISIBLE);

        KugouLivePlaybillEntity entity = getPlaybill(position);
        if(entity != null)
        {
            ImageLoadController.getInstance().displayImage(ImageUrlUtil.getImageUrl(entity.getCoverImg()), holder.playImage,
                    defaultDrawable);

            holder.summaryText.setText(entity.getTitle());
            int status = entity.getStatus();
            if (status == 0)
            {
                holder.tagImage.setVisibility(View.VISIBLE);
                holder.tagImage.setImageResource(R.drawable.fx_kugoulive_performance_list_online);
            } else if (status == 1)
            {
                holder.tagImage.setVisibility(View.VISIBLE);
                holder.tagImage.setImageResource(R.drawable.fx_kugoulive_performance_list_order);
            } else if (status == 2)
            {
                holder.tagImage.setVisibility(View.VISIBLE);
                holder.tagImage.setImageResource(R.drawable.fx_kugoulive_performance_list_review);
            }
            
            String date = "";
            String time = "";
            
            try
            {
                // The start time is read as milliseconds since the epoch and formatted in the
                // device's default time zone.
                Timestamp ts = new Timestamp(entity.getStartTime());
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // Splitting the "yyyy-MM-dd HH:mm" text at its one space gives the date part and
                // the HH:mm part; on any failure both texts stay empty.
                String[] array = df.format(ts).split(" ");
                date = array[0];
                time = array[1];
            } catch (Exception e)
            {

                e.printStackTrace();
            }
            
            holder.startDateText.setText(date);
            holder.startTimeText.setText(time);
        }
        

        return convertView;
    }

    class PlaybillViewHolder
    {
        public ImageViewCompat playImage;
        public ImageViewCompat tagImage;

        public TextView summaryText;
        public TextView startDateText;
        public TextView startTimeText;
    }
}
