/*
 * Renders one grid page of up to eight gifts in the gift store pager, binding each AppGiftModel to
 * a recycled cell through GridItemHolder. getView picks one of three cell layouts. The gift with
 * id -10002 and inventory gifts both show the counter layout, with a "免费" price and a count from a
 * sync manager; other gifts show the plain gift image. Week and super badges and the selection
 * highlight are applied after that. Selection is read from GiftManager on each bind, so a redraw
 * through setSelectedGift or notifyDataSetChanged reflects whatever GiftManager holds.
 */
package com.zaltatro.fanxing.liveroom.giftstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.GiftManager;
import com.zaltatro.fanxing.liveroom.helper.GiftSyncManager;
import com.zaltatro.fanxing.liveroom.helper.StarSyncManager;
import com.zaltatro.fanxing.liveroom.widget.CircleProgress;
import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;

/** 
 * 礼物项Adapter
 */
public class GiftStoreGridViewAdapter extends ListDataAdapter<AppGiftModel> {
	 
	private Context context;
	private LayoutInflater inflater = null; 
			
	/** 所属礼物分类的总页数 */
	public int typePageCount;
	/** 所属礼物分类在ViewPager中的起始页 */
	public int pageOffset;
	/** 在所属礼物分类中的页序号 */
	public int pageIndex;
	/** 所属礼物分类的序号 */
	public int typeIndex;
	
	/**
	 * Set by GiftStoreViewPagerAdapter from the tab id; its onSyncEvent only searches pages whose
	 * typeId is 0 when updating counters.
	 */
	public int typeId;
	
	/** 显示图片的下载器 */ 
    private ImageLoader imageLoader;
     		 
    /**
     * Pixel side length given to the badge image in every cell; it is computed once in the
     * constructor from the screen width.
     */
    private final int itemImageSize;

    /**
     * Written by setSelectedGift; the highlight drawn in getView comes from GiftManager, so the
     * pager adapter sets both together.
     */
    private AppGiftModel selectedGift;
	
	/**
	 * 初始化礼物列表适配器
	 * @param context
	 */
	public GiftStoreGridViewAdapter(Context context,ImageLoader loader,ArrayList<AppGiftModel> data) {
		super(data);
		this.context = context;
		//显示图片的下载器
		this.imageLoader = loader;
		this.inflater = LayoutInflater.from(context);
		// Must come after the context assignment, because computeImageTopMargin reads
		// this.context.
		this.itemImageSize = this.computeImageTopMargin();
	}
	
	/**
	 * Treats each cell as a quarter of the screen width, centers the image in it and adds the top
	 * margin. Example: a 1080 px screen gives 270 px cells; with a 120 px image and a 10 px margin
	 * the result is (270 - 120) / 2 + 10 = 85.
	 */
	private int computeImageTopMargin() {
		int itemWidth = DensityUtil.getScreenWidth(this.context) / 4;
        int imageSize = context.getResources().getDimensionPixelSize(R.dimen.fx_liveroom_giftstore_gift_img_w);
        int imageTopMargin = context.getResources().getDimensionPixelSize(R.dimen.fx_liveroom_giftstore_gift_img_margin_top);
        
        return (itemWidth - imageSize) / 2 + imageTopMargin;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {             
    	Logger.debug("GiftStoreGridViewAdapter","getView = " + position);
        GridItemHolder holder = null;
        // A new cell is inflated and its children are looked up once, then stored as the view tag,
        // so recycled cells skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fx_liveroom_gift_item, null);
            holder = new GridItemHolder();
            holder.itemLayout = convertView.findViewById(R.id.gift_item_layout);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.gift_item_selected);
            holder.giftImage = (NetworkImageView) convertView.findViewById(R.id.gift_item_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.gift_item_text);
            holder.priceText = (TextView) convertView.findViewById(R.id.gift_item_price);
            holder.starImage = (ImageViewCompat) convertView.findViewById(R.id.gift_week_star_img);
            holder.accLayout = convertView.findViewById(R.id.acc_gift_layout);
            holder.accIcon = (NetworkImageView) convertView.findViewById(R.id.acc_gift_icon);
            holder.countText = (TextView) convertView.findViewById(R.id.text_count);
            holder.progress = (CircleProgress)convertView.findViewById(R.id.circle);
            
            convertView.setTag(holder);
        } else {            
            holder = (GridItemHolder) convertView.getTag();
        }
        
        // Resizes the badge to the computed square on every bind, including recycled cells.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)holder.starImage.getLayoutParams();
        lp.width = itemImageSize;
        lp.height = itemImageSize;

        AppGiftModel info = this.getItem(position);	 
        // The price is truncated to an int for display, so 12.9 shows as "12"; the two special
        // branches below replace it with "免费".
        String value=String.valueOf((int)info.getPrice()) ;

		if(info.getId()==-10002 )
		{//周星
            // A non-negative LiveRoomState.lastUpdateTime selects the gray style, and isEnabled
            // uses the same test to block clicks; otherwise the colored style with the coin icon
            // is used.
            if(LiveRoomState.lastUpdateTime >= 0) {
                holder.accIcon.setDefaultImageResId(R.drawable.fx_gift_gray_star);
                holder.priceText.setCompoundDrawables(null, null, null, null);
                holder.priceText.setTextColor(context.getResources().getColor(R.color.fx_default_gray3));
                holder.countText.setBackgroundResource(R.drawable.fx_live_room_star_count_gray_bg);
                holder.progress.setProgressColor(Color.parseColor("#8C8C8C"));
            } else {
                holder.accIcon.setDefaultImageResId(R.drawable.fx_liveroom_gift_star_icon);
                holder.priceText.setTextColor(context.getResources().getColor(R.color.gift_star_coin));
                Drawable drawable = context.getResources().getDrawable(R.drawable.fx_navigation_remainder_coin);
                // setCompoundDrawables draws a drawable only within its bounds, so it is sized to
                // its minimum dimensions first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.priceText.setCompoundDrawables(drawable, null, null, null);
                holder.countText.setBackgroundResource(R.drawable.fx_liveroom_shake_cnt_bg);
                holder.progress.setProgressColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY));
            }
			holder.starImage.setVisibility(View.INVISIBLE);
		    holder.giftImage.setVisibility(View.GONE);
		    holder.accLayout.setVisibility(View.VISIBLE);
		    // A null URL makes the NetworkImageView show the default resource chosen just above.
		    holder.accIcon.setImageUrl(null, imageLoader);
		    setCount(holder, StarSyncManager.getInstance().dayStarCount);
		    value= "免费";		
		}else if (info.isInventory==1) {//百宝箱
			
    		holder.starImage.setVisibility(View.INVISIBLE); 		    
    		holder.giftImage.setVisibility(View.GONE);
		    holder.accLayout.setVisibility(View.VISIBLE);
		    String imgUrl = ImageUrlUtil.getImageUrl(info.getImgTran());
		    
		    holder.accIcon.setImageUrl(imgUrl,imageLoader);
		    // The count comes from the GiftSyncManager worker for this gift id; later
		    // SyncGiftCountEvents update the cell in place through the pager adapter.
		    setCount(holder,GiftSyncManager.getInstance().getWorker(info.id).dayStarCount);
		    value= "免费";
		}else {
			holder.accLayout.setVisibility(View.GONE); 
			holder.giftImage.setVisibility(View.VISIBLE);
		}
		
		// Badges are decided after the layout branch and override its INVISIBLE setting; super
		// wins when both flags are 1.
		if (info.supe == 1) {
			holder.starImage.setImageResource(R.drawable.fx_gift_icon_super_star);
			holder.starImage.setVisibility(View.VISIBLE);
		} else if (info.week == 1) {
			holder.starImage.setImageResource(R.drawable.fx_gift_icon_week_star);
			holder.starImage.setVisibility(View.VISIBLE);
		} else {
			holder.starImage.setVisibility(View.INVISIBLE);
		}
		
		holder.priceText.setText(value);
		holder.nameText.setText(info.getName());		 
		
		// The gift image URL is loaded even when giftImage was hidden by a branch above.
		if(imageLoader!=null) {
    		Logger.info("GiftStoreGridViewAdapter", "ImgTran->"+ImageUrlUtil.getImageUrl(info.getImgTran()));
			holder.giftImage.setImageUrl(ImageUrlUtil.getImageUrl(info.getImgTran()), imageLoader);
		}
		
		AppGiftModel gift = GiftManager.getInstance().getSelectedGift();
		
		// Both the id and the type id (compared as ints) must match, so the same gift listed under
		// another tab is not highlighted. A selected cell keeps its current selectedIcon
		// visibility; the pager adapter turns the icon on.
		if(gift!=null && info.getId() == gift.getId() && (int)info.getTypeId()==(int)gift.getTypeId()){					
			holder.itemLayout.setSelected(true);
		}else{
			holder.itemLayout.setSelected(false);
			holder.selectedIcon.setVisibility(View.INVISIBLE);	
		}
		
		int color = context.getResources().getColor(R.color.fx_room_tab_line);
		holder.selectedIcon.setColorFilter(color);
        
        return convertView;
    }
	
    /**
     * Caches a cell's child views. It is stored as the view tag and read back by
     * GiftStoreViewPagerAdapter to toggle selectedIcon and to update countText and progress
     * without a rebind.
     */
    public static class GridItemHolder {
        public View itemLayout; 
        public ImageView selectedIcon;
        public NetworkImageView giftImage;
        public TextView nameText;
        public TextView priceText;
        public ImageViewCompat starImage;
        public View accLayout;
        public NetworkImageView accIcon;
        public CircleProgress progress;
        public TextView countText;

        public GridItemHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
    
    /**
     * Counts above 999 show as "999+" (1500 gives "999+"); zero or negative counts hide the label.
     */
    public static void setCount(GridItemHolder holder, int count) {
		TextView countText = holder.countText;
    	if(count > 0) {
    		countText.setText(count > 999 ? "999+" : String.valueOf(count));
    		countText.setVisibility(View.VISIBLE);
    	} else {
    		countText.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Stores the gift and makes every visible cell rebind.
     */
    public void setSelectedGift(AppGiftModel gift) {
    	selectedGift = gift;
    	this.notifyDataSetChanged();
    }
    
    @Override
    public boolean isEnabled(int position) {
    	AppGiftModel gift = this.getItem(position);
    	
    	// Disabled exactly when getView draws the -10002 cell in gray; other positions follow the
    	// base rule.
    	if(gift != null && gift.getId() == -10002) {
    		if(LiveRoomState.lastUpdateTime >= 0) {
    			return false;
    		}
    	}
    	
    	return super.isEnabled(position);
    }
}
