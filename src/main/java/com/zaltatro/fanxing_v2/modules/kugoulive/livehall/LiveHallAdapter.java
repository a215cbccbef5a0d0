/*
 * Binds a mixed list of concert entries to three row layouts for a list view. getView routes each
 * position by the status that getItemViewType reads: 0 and 1 go to a poster layout, 2 to a review
 * layout, and anything else to a title row. Each builder reuses recycled rows through a holder
 * kept in the view tag. Preview rows show "已预约" based on both the concert's own flag and a
 * concert-id-keyed map supplied through setSubscribeMap. Live and preview rows look one item ahead
 * and hide their bottom separator when a title row (status -1) follows. Clicks go to the single
 * ItemClickListener with the bound position.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.livehall;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.HashMap;
import java.util.Map;

//直播大厅列表适配器
public class LiveHallAdapter extends ListDataAdapter<Object>{

    private String logTag = "KugouLiveHallAdapter";
    private Context context;

    private LayoutInflater inflater = null;
    final int titleType = -1;  //标题的类型
    final int liveType = 0;//直播中的类型
    final int previewType = 1; //预告中的类型
    final int reviewType = 2;  //回顾中的类型
    
    private ItemClickListener listener;
    
    /**
     * Maps concert ids, as strings, to their booked state; it starts empty, so preview rows rely
     * on each concert's own flag until a non-empty map is supplied.
     */
    private Map<String, Boolean> subscribeMap = null;

    public LiveHallAdapter(Context context) {
        // Row layouts are inflated through this inflater with the list as parent, but they are not
        // attached to it.
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        subscribeMap = new HashMap<String, Boolean>();
    }
    
    public void setSubscribeMap(Map<String, Boolean> map){
        // A previous map other than the new one is emptied before it is replaced, so anyone still
        // holding it sees it empty. A null argument makes the later check skip the map entirely.
        if (subscribeMap != null && subscribeMap != map) {
            subscribeMap.clear();
        }
        subscribeMap = map;
    }
    
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * 获取Item的类型
     */
    @Override
    public int getItemViewType(int position) {
        // Starting from the title type means a failed cast, a null item (both caught below) and
        // any status outside 0 to 2, such as -1, all fall back to a title row.
        int type = titleType;

        KugouLiveConcert c = null;
        try {
            c = (KugouLiveConcert)items.get(position);
            switch (c.getStatus()){

                case 0:
                    type  = liveType;
                    break;
                case 1:
                    type = previewType;
                    break;
                case 2:
                    type = reviewType;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     *  获得Item的View实例
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Live and preview rows share createLiveView, which tells them apart by status;
        // getItemViewType only ever returns one of these four values.
        int itemType = getItemViewType(position);
        switch (itemType){
            case liveType:
            case previewType:
                view = createLiveView(position, convertView, parent);
                break;
            case reviewType:
                view = createReviewView(position, convertView, parent);
                break;
            case titleType:
                view = createTitleView(position, convertView, parent);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     *  获得Item为TitleView的实例
     */
    private View createTitleView(int position, View convertView, ViewGroup parent) {
        TitleHolder titleHolder = null;
        if (convertView == null) {//用于滚动数据后，将holder等UI控件取出来保存，下次就不需要再次取了
            titleHolder = new TitleHolder();
            convertView = inflater.inflate(R.layout.fx_kugoulive_hall_title_item, parent, false);
            titleHolder.titleText = (TextView) convertView.findViewById(R.id.great_review_text);
            convertView.setTag(titleHolder);//用于滚动数据后，将holder等UI控件和view保持在一起，下次就不需要再次取了
        } else {//取出保存的holder
            titleHolder = (TitleHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     *  获得Item为LiveView的实例
     */
    private View createLiveView(int position, View convertView, ViewGroup parent){
        LiveHolder liveHolder;
        if (convertView == null) {//用于滚动数据后，将holder等UI控件取出来保存，下次就不需要再次取了
            liveHolder = new LiveHolder();
            convertView = inflater.inflate(R.layout.fx_kugoulive_hall_liveview_item, parent, false);
            liveHolder.posterImage = (NetworkImageView) convertView.findViewById(R.id.lb_poster_image);
            liveHolder.statusLabel = (ImageViewCompat) convertView.findViewById(R.id.lb_poster_status_label);
            liveHolder.titleText = (TextView) convertView.findViewById(R.id.lb_poster_title);
            liveHolder.timeLabel = (TextView) convertView.findViewById(R.id.lb_content_time_label);
            liveHolder.liveIcon = (ImageButton) convertView.findViewById(R.id.lb_content_live_icon);
            liveHolder.vipFreeLabel = (TextView) convertView.findViewById(R.id.lb_content_vipfree_label);
            liveHolder.actionButton = (TextView) convertView.findViewById(R.id.lb_content_enter_or_book_btn);
            liveHolder.separatorLine = (LinearLayout) convertView.findViewById(R.id.kugoulive_last_seperate_line);
            convertView.setTag(liveHolder);//用于滚动数据后，将holder等UI控件和view保持在一起，下次就不需要再次取了
        } else {//取出保存的holder
            liveHolder = (LiveHolder) convertView.getTag();
        }

        // Any exception while binding is printed and swallowed, so the row keeps whatever the
        // recycled view last showed.
        try {
            KugouLiveConcert model = (KugouLiveConcert)items.get(position);
            // The next item is read so the separator rule below can look one row ahead; the last
            // position has no next item and keeps its line.
            KugouLiveConcert modelNext = null;
            if (position + 1 < getCount()) {
                modelNext = (KugouLiveConcert)items.get(position + 1);
            }
            
            // A null entry returns the row without binding any data.
            if (model == null) return convertView;

            // The title is shown in full, with no length limit; an empty or null title sets blank
            // text, so a recycled row loses its old title.
            if(!TextUtils.isEmpty(model.getTitle())){
                liveHolder.titleText.setText(model.getTitle());
            }else{
                liveHolder.titleText.setText("");
            }
            liveHolder.posterImage.setImageUrl(model.getCoverImg(), ImageLoadController.getImageLoader());
            // getView sends only statuses 0 and 1 here, and each branch sets the label, button,
            // time and icon, so a recycled row from the other status is overwritten.
            if(model.getStatus() == 0){
                liveHolder.statusLabel.setImageResource(R.drawable.fx_kugoulive_hall_live);
                liveHolder.actionButton.setText("进入现场");
                liveHolder.timeLabel.setText("正在直播");
                liveHolder.liveIcon.setImageResource(R.drawable.fx_ic_kugoulive_live);
            }
            else if(model.getStatus() == 1){
                liveHolder.statusLabel.setImageResource(R.drawable.fx_kugoulive_hall_preview);
                liveHolder.actionButton.setText("预约直播");
                // Format 0 shows only a time-of-day word and HH:mm when the start falls on today's
                // date, and the full date otherwise.
                liveHolder.timeLabel.setText(formatTime(model.getStartTime(), 0));
                // With a non-empty map and no booking page URL, the row reads "已预约" if the map
                // holds TRUE for this concert id or the concert's own flag is set.
                // Boolean.TRUE.equals treats a missing key as not booked. Without a usable map,
                // the flag alone decides. A concert with a booking page URL keeps "预约直播" either
                // way.
                if(null != subscribeMap && (!subscribeMap.isEmpty()) && TextUtils.isEmpty(model.getBookingPageUrl())){
                    // Logs both booking sources for this concert id, so a wrong button text can be
                    // traced.
                    Logger.info(logTag, "initLiveView-> isSubscribe:" +model.isSubscribe() + ";subcribeMap is True:"+ subscribeMap.get(""+model.getConcertId()) + ";getConcertId:"+ model.getConcertId());
                    if(Boolean.TRUE.equals(subscribeMap.get(""+model.getConcertId())) || model.isSubscribe()){
                        liveHolder.actionButton.setText("已预约");
                    }
                }else if(model.isSubscribe() && TextUtils.isEmpty(model.getBookingPageUrl())){
                    liveHolder.actionButton.setText("已预约");
                }
                liveHolder.liveIcon.setImageResource(R.drawable.fx_ic_kugoulive_calendar);
            }

            // Only the values 0 and 1 change the label; any other value leaves the visibility the
            // recycled row already had.
            if(model.getVipSwitch() == 0){//此状态下不显示标签
                liveHolder.vipFreeLabel.setVisibility(View.GONE);
            }
            if(model.getVipSwitch() == 1){//此状态下显示标签
                liveHolder.vipFreeLabel.setVisibility(View.VISIBLE);
            }

            //默认显示底线
            liveHolder.separatorLine.setVisibility(View.VISIBLE);
            if (modelNext != null) {
                if (modelNext.getStatus() == -1) {//下一个item是标题的，都不显示Item的底线
                    liveHolder.separatorLine.setVisibility(View.GONE);
                }
            }

            //事件处理
            liveHolder.actionButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemClick(v, position);
                    }
                }

            });
            liveHolder.posterImage.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemClick(v, position);
                    }
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     *  获得Item为ReviewView的实例
     */
    private View createReviewView(int position, View convertView, ViewGroup parent) {
        ReviewHolder reviewHolder;
        if (convertView == null) {//用于滚动数据后，将holder等UI控件取出来保存，下次就不需要再次取了
            reviewHolder = new ReviewHolder();
            convertView = inflater.inflate(R.layout.fx_kugoulive_hall_review_listitem, parent, false);
            reviewHolder.coverImage = (NetworkImageView) convertView.findViewById(R.id.review_star_imgae);
            reviewHolder.titleText = (TextView) convertView.findViewById(R.id.review_content_title);
            reviewHolder.vipFreeLabel = (TextView) convertView.findViewById(R.id.review_content_vipfree_label);
            reviewHolder.starNameText = (TextView) convertView.findViewById(R.id.review_content_star_name);
            reviewHolder.timeText = (TextView) convertView.findViewById(R.id.review_content_time);
            reviewHolder.playCountText = (TextView) convertView.findViewById(R.id.review_content_play_count);
            
            convertView.setTag(reviewHolder);//用于滚动数据后，将holder等UI控件和view保持在一起，下次就不需要再次取了
        } else {//取出保存的holder
            reviewHolder = (ReviewHolder) convertView.getTag();
        }

        // getView reaches this method only after getItemViewType read status 2 from this same
        // item, so the cast is expected to succeed; there is no try block, so any exception goes
        // to the caller.
        KugouLiveConcert model = (KugouLiveConcert)items.get(position);

        //更新UI
        reviewHolder.coverImage.setImageUrl(model.getCoverImg(), ImageLoadController.getImageLoader());
        reviewHolder.starNameText.setText(model.getSinger());
        reviewHolder.playCountText.setText("播放：" + model.getPlayNum());
        // Format 1 always gives the full "yyyy/MM/dd HH:mm" form, with no time-of-day word.
        reviewHolder.timeText.setText("" + formatTime(model.getStartTime(), 1));
        reviewHolder.playCountText.setVisibility(View.GONE);
        //标签处理
        if(model.getVideoLimit() == 1){//此状态下显示标签
            reviewHolder.vipFreeLabel.setVisibility(View.VISIBLE);
            reviewHolder.titleText.setText(model.getTitle());
        }else if(model.getVideoLimit() == 0){//此状态下不显示标签
            reviewHolder.vipFreeLabel.setVisibility(View.GONE);
            reviewHolder.titleText.setText(model.getTitle());
        }else{
            reviewHolder.vipFreeLabel.setVisibility(View.GONE);
            reviewHolder.titleText.setText(model.getTitle());
        }

        // The whole review row is clickable, while live and preview rows react only on the poster
        // and the action button.
        convertView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(v, position);
                }
            }

        });
        

        return convertView;

    }

    /**
     * Caches the child views of a live or preview row, including the bottom separator, so that
     * rebinding a recycled row skips findViewById.
     */
    static class LiveHolder {
        NetworkImageView posterImage;
        ImageViewCompat statusLabel;
        TextView titleText;
        TextView timeLabel;
        ImageButton liveIcon;
        TextView vipFreeLabel;
        TextView actionButton;
        LinearLayout separatorLine; //分割线
    }

    static class ReviewHolder {
        NetworkImageView coverImage;
        TextView titleText;
        TextView vipFreeLabel;
        TextView starNameText;
        TextView timeText;
        TextView playCountText;
    }

    static class TitleHolder {
        TextView titleText;
    }

    /**
     * 前后直播时间处理
     * @param time  --- 直播时间 1455868800000
     * @param format ---  1 回顾， 0 直播预告 
     */
    public String formatTime(long time, int format){
        // Divides the millisecond timestamp by 1000 (1455868800000 becomes 1455868800) and returns
        // the time-of-day word followed by the formatted time. A format other than 0 or 1 returns
        // an empty string, and an exception returns whatever was built before it.
        String timeStr = "";
        String ampm = "";
        try {
            long sec = time / 1000; //毫秒字段转换成秒字段

            switch (format) {
                case 0://直播预告 
                    String oldTime = DateUtils.formatUnixTime(sec + "", "yyyy-MM-dd");
                    // Compares date strings: on today's date the result is a short form, such as
                    // "下午14:05" for a 14:05 start; on any other day it is the full date and time
                    // with no prefix.
                    if (DateUtils.getCurrentTimeOrEmpty("yyyy-MM-dd").equals(oldTime)) {
                        int hour = NumberUtils.parseInt(DateUtils.formatUnixTime(sec + "", "HH"));

                        // The bands are 0–5 凌晨, 6–11 早上, 12–17 下午, and 18 or later 今晚; a negative
                        // hour matches none and leaves no prefix.
                        if (hour >= 0 && hour < 6) {
                            ampm = "凌晨";
                        } else if (hour >= 6 && hour < 12) {
                            ampm = "早上";
                        } else if (hour >= 12 && hour < 18) {
                            ampm = "下午";
                        } else if (hour >= 18) {
                            ampm = "今晚";
                        }
                        //24:00格式
                        timeStr = DateUtils.formatUnixTime(sec + "", "HH:mm");
                    } else {
                        timeStr = DateUtils.formatUnixTime(sec + "", "yyyy-MM-dd HH:mm");
                    }
                    break;

                case 1://往期回顾
                    timeStr = DateUtils.formatUnixTime(sec + "", "yyyy/MM/dd HH:mm");
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ampm + timeStr;
    }

    /**
     * Replaces the single listener; passing null turns all row clicks into no-ops.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives both the tapped view and the position, so a caller can tell the poster from the
     * action button by the view.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
    

}
