/*
 * Binds week-star ranking entries to list rows and reuses rows through a ViewHolder kept in the
 * view tag. Each bind picks a tag icon and builds the rank and gap text from the entry. It then
 * shows either a fixed star icon with a fixed title, or a downloaded gift icon with the gift's
 * name.
 */
package com.zaltatro.fanxing.liveroom.weekstar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.util.ImageUrlUtils;

import java.util.List;

public class WeekStarAdapter extends ListDataAdapter<WeekStarModel> {
    
    /**
     * The gift id that marks an entry to be drawn with the built-in star icon and the title "星星"
     * instead of a downloaded image.
     */
    private final int starGiftId = 100000000;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public WeekStarAdapter(Context context, ImageLoader imageLoader, List<WeekStarModel> list) {
        super(list);
        
        this.context = context;
        this.imageLoader = imageLoader;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.fx_weekstar_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (NetworkImageView) convertView.findViewById(R.id.active_img);
            viewHolder.tagIcon = (ImageView) convertView.findViewById(R.id.tag_img);
            viewHolder.rankText = (TextView) convertView.findViewById(R.id.active_ranking);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.active_title);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.active_content);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        WeekStarModel weekStar = getItem(position);
        
        if(weekStar == null) {
            return null;
        }
        
        // The super-star flag is checked first, so an entry flagged as both shows only the
        // super-star tag. When neither flag equals 1, the icon is GONE and takes no space.
        int isSuperStarGift = weekStar.getIsSuperStarGift();
        if(isSuperStarGift == 1) {
            viewHolder.tagIcon.setVisibility(View.VISIBLE);
            viewHolder.tagIcon.setImageResource(R.drawable.fx_superstar_tag_icon);
        } else {
            int isWeekStarGift = weekStar.getIsWeekStarGift();
            if(isWeekStarGift == 1) {
                viewHolder.tagIcon.setVisibility(View.VISIBLE);
                viewHolder.tagIcon.setImageResource(R.drawable.fx_weekstar_tag_icon);
            } else {
                viewHolder.tagIcon.setVisibility(View.GONE);
            }
        }
        
        // Rank 3 reads "第3名". For rank 1, gapnum is the lead over second place; for any other
        // rank, it is how many more gifts are needed to pass first. For example, rank 2 with
        // giftCount 12 and gapnum 5 gives "共获得12个，超过第一名还需5个".
        viewHolder.rankText.setText("第" + weekStar.getRank() + "名");
        if(weekStar.getRank() == 1) {
            viewHolder.contentText.setText("共获得" + weekStar.getGiftCount() + "个，比第二名多" + weekStar.getGapnum() + "个");
        } else {
            viewHolder.contentText.setText("共获得" + weekStar.getGiftCount() + "个，超过第一名还需" + weekStar.getGapnum() + "个");
        }

        // The star entry gets the default resource as its image and no URL to fetch.
        if(starGiftId == weekStar.getGiftId()) {
            viewHolder.avatar.setDefaultImageResId(R.drawable.fx_liveroom_gift_star_icon);
            viewHolder.avatar.setImageUrl(null, imageLoader);
            viewHolder.titleText.setText("星星");
        } else {
            // Resetting the default to 0 keeps a reused row from showing the star icon left by an
            // earlier star entry. The gift image is requested at the square size taken from the
            // dimension resource.
            viewHolder.avatar.setDefaultImageResId(0);
            String imgUrl = ImageUrlUtils.getImageUrl(weekStar.getGiftIcon());
            int imgSize = context.getResources().getDimensionPixelSize(R.dimen.fx_weekstar_list_item_img_size);
            viewHolder.avatar.setImageSize(imgSize, imgSize);
            viewHolder.avatar.setImageUrl(imgUrl, imageLoader);
            viewHolder.titleText.setText(weekStar.getGiftName());
        }
        
        return convertView;
    }

    /**
     * The child views of one row, found once when the row is inflated.
     */
    class ViewHolder {
        public NetworkImageView avatar;
        public ImageView tagIcon;
        public TextView rankText;
        public TextView titleText;
        public TextView contentText;
        public View divider;
    }
}
