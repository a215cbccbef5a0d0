/*
 * Shows a list of received gift records as rows, each with the gift's icon, its count, the
 * sender's name and the send time as hours and minutes. The caller hands in the list, and
 * getCount, getGift and getView read that same list directly. Changes to it therefore show only
 * after the list view is told to refresh. getView reuses a recycled row when given one, looks up
 * each child view on every call, and fills it from the gift at that position.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.pro.imp.gift.RoomLiveGiftModel;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GiftRecordAdapter extends BaseAdapter {

    private Context context;
    private List<RoomLiveGiftModel> gifts;

    /**
     * One formatter is shared by every row; SimpleDateFormat is not thread-safe, so formatTime
     * must only be called from the thread that runs getView.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public GiftRecordAdapter(Context context, List<RoomLiveGiftModel> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return getGift(position);
    }

    public RoomLiveGiftModel getGift(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.fx_liveroom_gift_item_layout, parent, false);
        }

        ImageViewCompat image = (ImageViewCompat) ViewUtil.findView(convertView,
                R.id.fx_liveroom_gift_item_icon);
        TextView giftNum = (TextView) ViewUtil.findView(convertView,
                R.id.fx_liveroom_gift_item_num);
        TextView nickName = (TextView) ViewUtil.findView(convertView,
                R.id.fx_liveroom_gift_item_nickname);
        TextView giftTime = (TextView) ViewUtil.findView(convertView,
                R.id.fx_liveroom_gift_item_time);

        RoomLiveGiftModel gift = getGift(position);
        // The icon URL comes from the gift data manager keyed by the gift id, with the model's own
        // image passed alongside; the result is run through ImageUrlUtil before loading into the
        // icon.
        String dynamicUrl = GiftDataManager.getInstance(context).getImageUrlOrDefault(
                gift.getGiftId(), gift.getImage());
        RequestQueueHolder.getQueue().displayImage(ImageUrlUtil.formatUrl(dynamicUrl), image);
        // The count is shown with an "X " prefix, so a count of 5 reads "X 5".
        giftNum.setText("X " + gift.getNum());
        nickName.setText(gift.getSenderName());
        giftTime.setText(formatTime(gift.getTime()));
        return convertView;
    }

    private String formatTime(long timeInSeconds) {
        String string = "";
        try {
            // The record time is in seconds while Date takes milliseconds, hence the factor 1000;
            // e.g. 3600 becomes 3600000 ms, which prints in the device's default time zone.
            final Date date = new Date(timeInSeconds * 1000);
            string = timeFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

}
