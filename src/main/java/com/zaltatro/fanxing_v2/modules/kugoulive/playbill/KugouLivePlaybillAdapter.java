/*
 * Shows a playbill list that mixes date separator rows and program rows. Each entity's getType
 * picks the row kind, and getView hands the row to buildDateView or buildContentView. Each of
 * these reuses a recycled row through a view holder stored in its tag. Program rows are coloured
 * by status using three round drawables built once in the constructor and shared by all rows, and
 * labelled by concert type, VIP switch and subscription. An exception while binding a row is
 * printed, and the row stays partly filled.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.playbill;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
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

public class KugouLivePlaybillAdapter extends BaseListAdapter<KugouLivePlaybillEntity> {
    private String TAG = "KugouLivePlaybillAdapter";
    /**
     * Passed to the image loader as the default drawable for every program thumbnail.
     */
    private Drawable defaultBanner = null;
    private LayoutInflater inflater = null;
    private Context context;
    private GradientDrawable greenDot;
    private GradientDrawable orangeDot;
    private GradientDrawable grayDot;

    public KugouLivePlaybillAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        defaultBanner = context.getResources().getDrawable(R.drawable.fx_kugoulive_banner_default);
        // The three 40 by 40 ovals differ only in colour: green for status 0 (live), orange for
        // status 1 (upcoming) and gray for status 2 (replay) in buildContentView.
        greenDot = new GradientDrawable();
        greenDot.setShape(GradientDrawable.OVAL);
        greenDot.setSize(40, 40);
        greenDot.setColor(this.context.getResources().getColor(R.color.fx_kugoulive_solid_circle_green));

        orangeDot = new GradientDrawable();
        orangeDot.setShape(GradientDrawable.OVAL);
        orangeDot.setSize(40, 40);
        orangeDot.setColor(this.context.getResources().getColor(R.color.fx_kugoulive_solid_circle_orange));

        grayDot = new GradientDrawable();
        grayDot.setShape(GradientDrawable.OVAL);
        grayDot.setSize(40, 40);
        grayDot.setColor(this.context.getResources().getColor(R.color.skin_common_widget));
    }

    @Override
    public int getViewTypeCount() {
        // Two row kinds exist, so every entity's getType must return 0 or 1, since ListView
        // requires view types below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        KugouLivePlaybillEntity entity = items.get(position);
        // A null entity is treated as a date row.
        return entity != null ? entity.getType() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 0: // 日期条
                convertView = buildDateView(position, convertView, parent);
                break;

            case 1: // 表演内容
                convertView = buildContentView(position, convertView, parent);
                break;
        }
        return convertView;
    }

    /**
     * 构建日期条
     */
    private View buildDateView(int position, View convertView, ViewGroup parent) {
        DateViewHolder holder = null;
        // ListView only hands back a recycled view of the type reported for this position, so its
        // tag already holds a DateViewHolder and the cast holds.
        if (convertView == null) {
            holder = new DateViewHolder();
            convertView = inflater.inflate(R.layout.fx_kugoulive_playbill_perdate_item, parent, false);
            holder.dateText = (TextView) convertView.findViewById(R.id.perdate_text);
            convertView.setTag(holder);
        } else {
            holder = (DateViewHolder) convertView.getTag();
        }

        KugouLivePlaybillEntity entity = getItem(position);
        if (entity != null) {
            try {
                // Now and the start time are both formatted as year-month-day in the default time
                // zone and compared as text, so the today suffix appears only when both fall on
                // the same calendar day.
                Timestamp curTs = new Timestamp(System.currentTimeMillis());
                DateFormat curDf = new SimpleDateFormat("yyyy-MM-dd");
                String nowTimeStr = curDf.format(curTs);
                Timestamp ts = new Timestamp(entity.getStartTime());
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formatStr = df.format(ts);
                if (formatStr.equals(nowTimeStr)) {
                    formatStr += " (今天)";
                }
                holder.dateText.setText(formatStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * 构建表演内容视图
     */
    private View buildContentView(int position, View convertView, ViewGroup parent) {
        ContentViewHolder holder = null;
        if (convertView == null) {
            holder = new ContentViewHolder();
            convertView = inflater.inflate(R.layout.fx_kugoulive_playbill_content_item, parent, false);
            holder.programStatus = (TextView) convertView.findViewById(R.id.program_status);
            holder.programTime = (TextView) convertView.findViewById(R.id.program_time);
            holder.thumbnail = (ImageViewCompat) convertView.findViewById(R.id.thumbnail);
            holder.programSummary = (TextView) convertView.findViewById(R.id.program_summary);
            holder.performanceNum = (TextView) convertView.findViewById(R.id.performance_num);
            holder.vipFlag = (TextView) convertView.findViewById(R.id.vip_flag);
            holder.typeFlag = (TextView) convertView.findViewById(R.id.type_flag);
            convertView.setTag(holder);
        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }

        KugouLivePlaybillEntity entity = getItem(position);
        if (entity != null) {
            try {
                // The count and VIP label are hidden first because a recycled row may still show
                // them from its previous program; only the live and upcoming branches and VIP
                // switch 1 make them visible again.
                holder.performanceNum.setVisibility(View.INVISIBLE);
                holder.vipFlag.setVisibility(View.INVISIBLE);
                Resources res = context.getResources();
                int status = entity.getStatus();
                int type = entity.getConcertType();
                //直播中,预约中，回看中
                if (status == 0) {
                    holder.programStatus.setBackgroundDrawable(greenDot);
                    holder.programTime.setTextColor(res.getColor(R.color.fx_kugoulive_solid_circle_green));
                    holder.programStatus.setText(res.getString(R.string.fx_kugoulive_home_live));
                    holder.performanceNum.setVisibility(View.VISIBLE);
                    // The resource string is used as a format pattern filled with the online
                    // count; the upcoming branch does the same with the subscription count.
                    String number = String.format(res.getString(R.string.fx_kugoulive_home_online_count), entity.getOnlineCount());
                    holder.performanceNum.setText(number);
                } else if (status == 1) {
                    holder.programStatus.setBackgroundDrawable(orangeDot);
                    holder.programTime.setTextColor(res.getColor(R.color.fx_kugoulive_solid_circle_orange));
                    holder.programStatus.setText(res.getString(R.string.fx_kugoulive_home_order));
                    holder.performanceNum.setVisibility(View.VISIBLE);
                    String number = String.format(res.getString(R.string.fx_kugoulive_home_order_count), entity.getSubscribeCount());
                    holder.performanceNum.setText(number);
                } else if (status == 2) {
                    // Replay rows keep the count hidden and colour the time with the headline text
                    // colour instead of the dot colour.
                    holder.programStatus.setBackgroundDrawable(grayDot);
                    holder.programTime.setTextColor(res.getColor(R.color.skin_headline_text));
                    holder.programStatus.setText(res.getString(R.string.fx_kugoulive_home_review));
                }

                // Concert type 1 is labelled with the concert string, 2 with the star emcee string
                // and 999 with the interview string.
                if (type == 1) {
                    holder.typeFlag.setText(res.getString(R.string.fx_kugoulive_home_concert));
                } else if (type == 2) {
                    holder.typeFlag.setText(res.getString(R.string.fx_kugoulive_home_star_emcee));
                } else if (type == 999) {
                    holder.typeFlag.setText(res.getString(R.string.fx_kugoulive_home_interview));
                }

                // Program rows show only hour and minute in the default time zone; subscribed
                // programs get the booked suffix appended.
                Timestamp ts = new Timestamp(entity.getStartTime());
                DateFormat df = new SimpleDateFormat("HH:mm");
                String formatStr = df.format(ts);
                if (entity.isSubscribe()) {
                    formatStr += " (已预约)";
                }
                // 0：无，1：免费观看
                if (entity.getVipSwitch() == 1) {
                    holder.vipFlag.setVisibility(View.VISIBLE);
                    holder.vipFlag.setText(res.getString(R.string.fx_kugoulive_free_for_vip));
                }
                // The time text is set only after both suffix checks, so it carries the booked
                // suffix when it applies.
                holder.programTime.setText(formatStr);
                // 设置封面
                ImageLoadController.getInstance().displayImage(ImageUrlUtil.getImageUrl(entity.getCoverImg()), holder.thumbnail, defaultBanner);
                // 设置节目概述
                holder.programSummary.setText(entity.getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * 节目视图
     */
    class ContentViewHolder {
        ImageViewCompat thumbnail; // 封面
        TextView programStatus; // 节目状态
        TextView programTime;  // 节目时间
        TextView programSummary; // 节目概述
        TextView performanceNum; // 已预约,在线人数
        TextView vipFlag; //VIP标识
        TextView typeFlag;  //类型标识

        ContentViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 日期视图
     */
    class DateViewHolder {
        TextView dateText;

        DateViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}
