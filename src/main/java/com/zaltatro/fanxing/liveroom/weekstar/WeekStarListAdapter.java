/*
 * Feeds a ranking list of week-star gifts. Row 0 is a header that shows the period's begin and end
 * dates, and each later row shows one entry of model.list. setGiftModel stores the model and calls
 * notifyDataSetChanged. getView inflates one of two layouts by view type, keeps a ViewHolder in
 * the view's tag, and has that holder bind the whole model and the row position. Item holders
 * fetch their entry through getItem, which shifts the position by one to skip the header. Tapping
 * the header's explain view posts a WeekStarExplainEvent on the default EventBus.
 */
package com.zaltatro.fanxing.liveroom.weekstar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.weekstar.event.WeekStarExplainEvent;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import de.greenrobot.event.EventBus;

public class WeekStarListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    private WeekStarRoomGiftModel giftModel;
    private final int starGiftId = 100000000;

    public WeekStarListAdapter(Context context, ImageLoader imageLoader)
    {
        this.context = context;
        this.imageLoader = imageLoader;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Position 0 is the header type (0), and every other position is an item (1). Both values must
     * stay below getViewTypeCount's 2 for ListView recycling to work.
     */
    public int getItemViewType(int position)
    {
        if (position == 0)
            return 0;
        return 1;
    }

    public int getViewTypeCount()
    {
        return 2;
    }

    /**
     * For example, a list of 5 entries gives 6 rows. While the model or its list is null, the
     * header is not shown either.
     */
    public int getCount()
    {
        if ((this.giftModel != null) && (this.giftModel.list != null))
            return 1 + this.giftModel.list.size();
        return 0;
    }

    /**
     * Row 0 returns an empty string as the header's placeholder. Row n maps to list index n-1, so
     * row 3 returns list.get(2). Rows past the end return null. giftModel is not null-checked
     * here, so callers must pass only positions below getCount, which is 0 while giftModel is
     * null.
     */
    public Object getItem(int position)
    {
        if (position == 0)
            return "";
        if ((this.giftModel.list != null) && (position - 1 < this.giftModel.list.size()))
            return this.giftModel.list.get(position - 1);
        return null;
    }

    public long getItemId(int position)
    {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView;
        ViewHolder viewHolder;

        // ListView hands back a convertView only from the same view type, so the holder in its tag
        // matches the layout that was inflated for that type.
        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                itemView = this.inflater.inflate(R.layout.fx_liveroom_weekstar_tab_head_layout, parent, false);
                viewHolder = new HeadViewHolder(itemView);
            } else {
                itemView = this.inflater.inflate(R.layout.fx_weekstar_list_item, parent, false);
                viewHolder = new ItemViewHolder(itemView);
            }
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        // Both holder types receive the whole model and the adapter position, not a single entry.
        viewHolder.bind(this.giftModel, position);
        return itemView;
    }

    /**
     * Passing null empties the list, because getCount then returns 0.
     */
    public void setGiftModel(WeekStarRoomGiftModel giftModel)
    {
        this.giftModel = giftModel;
        notifyDataSetChanged();
    }

    /**
     * Common base so that getView can bind either row type through one call. Each subclass looks
     * up its views once, in its constructor.
     */
    abstract static class ViewHolder
    {
        ViewHolder()
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public abstract void bind(WeekStarRoomGiftModel model,int positon);
    }

    class ItemViewHolder extends WeekStarListAdapter.ViewHolder
    {
        public NetworkImageView activeImage;
        public TextView contentText;
        public View dividerView;
        public TextView rankingText;
        public TextView titleText;
        public ImageViewCompat tagImage;

        public ItemViewHolder(View view)
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.activeImage =  (NetworkImageView)view.findViewById(R.id.active_img);
            this.tagImage = ((ImageViewCompat)view.findViewById(R.id.tag_img));
            this.rankingText = ((TextView)view.findViewById(R.id.active_ranking));
            this.titleText = ((TextView)view.findViewById(R.id.active_title));
            this.contentText = ((TextView)view.findViewById(R.id.active_content));
            this.dividerView = view.findViewById(R.id.divider);
        }

        public void bind(WeekStarRoomGiftModel model,int positon)
        {
            // positon is the adapter row, so the list index is positon-1, and the <= bound admits
            // the last row (positon == size). getItem applies the shift itself, and the instanceof
            // check skips the header's string and any null result.
            if ((model != null) && (model.list != null) && (positon <= model.list.size()))
            {
                if ((WeekStarListAdapter.this.getItem(positon) instanceof WeekStarModel)) {
                    WeekStarModel item = (WeekStarModel)WeekStarListAdapter.this.getItem(positon);
                    //设置标签
                    if (item.getIsSuperStarGift() == 1) {
                        // When both flags are 1, only the super-star tag shows, because that
                        // branch is checked first.
                        this.tagImage.setVisibility(View.VISIBLE);
                        this.tagImage.setImageResource(R.drawable.fx_superstar_tag_icon);
                    } else if (item.getIsWeekStarGift() == 1) {
                        this.tagImage.setVisibility(View.VISIBLE);
                        this.tagImage.setImageResource(R.drawable.fx_weekstar_tag_icon);
                    } else {
                        // Holders are reused, so hiding the tag here clears a tag left over from
                        // the entry this view showed before.
                        this.tagImage.setVisibility(View.GONE);
                    }
                    //设置排名
                    this.rankingText.setText("第"+item.getRank()+"名");
                    //设置描述
                    if (item.getRank() == 1) {
                        // Rank 1 reports how far it leads second place, and every other rank
                        // reports how many more it needs to pass first, both from the same gap
                        // value. For example, rank 3 with 40 gifts and a gap of 12 reads as 40
                        // received and 12 more needed.
                        this.contentText.setText("共获得"+item.getGiftCount()+"个，比第二名多"+item.getGapnum()+"个");
                    }else {
                        this.contentText.setText("共获得"+item.getGiftCount()+"个，超过第一名还需"+item.getGapnum()+"个");
                    }
                    //设置图片
                    if (100000000==item.getGiftId()) {
                        // The star drawable is set as the default image and the URL is cleared, so
                        // the view shows that local image and loads nothing from the network.
                        activeImage.setDefaultImageResId(R.drawable.fx_liveroom_gift_star_icon);
                        activeImage.setImageUrl(null, imageLoader);
                        titleText.setText("星星");
                    }else {
                        // The default image is reset to 0 so that a recycled view that last showed
                        // the star does not keep the star drawable. The icon size comes from a
                        // dimension resource and is set before the URL is assigned.
                        activeImage.setDefaultImageResId(0);
                        String imageUrl = ImageUrlUtil.getImageUrl(item.getGiftIcon());
                        int imageSize = context.getResources().getDimensionPixelSize(R.dimen.fx_weekstar_list_item_img_size);
                        activeImage.setImageSize(imageSize, imageSize);
                        activeImage.setImageUrl(imageUrl, imageLoader);
                        titleText.setText(item.getGiftName());
                    }
                }
            }
        }
    }

    /**
     * Static because it uses nothing from the adapter. The explain click is sent out as an event,
     * so whichever subscriber listens for WeekStarExplainEvent handles it.
     */
    static class HeadViewHolder extends WeekStarListAdapter.ViewHolder
    {
        private View explainView;
        private TextView contentText;
        private View rootView;

        /**
         * Field initializers run before the constructor body, so this listener is already set when
         * the constructor attaches it to explainView.
         */
        private View.OnClickListener explainClickListener = new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            public void onClick(View view)
            {
                EventBus.getDefault().post(new WeekStarExplainEvent());
            }
        };


        public HeadViewHolder(View view)
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.rootView = view;
            this.contentText = (TextView)view.findViewById(R.id.head_content);
            this.explainView = view.findViewById(R.id.head_explain);

            this.explainView.setOnClickListener(this.explainClickListener);
        }

        public void bind(WeekStarRoomGiftModel model,int positon)
        {
            if (model != null) {
                // The begin and end dates are stacked around a middle line that reads "to". With a
                // null model, the earlier text stays in place.
                contentText.setText(model.getBeginData()+"\n至\n"+model.getEndData());
            }
        }
    }
}
