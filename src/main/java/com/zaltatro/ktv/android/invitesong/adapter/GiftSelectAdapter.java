/*
 * Binds a list of gifts in which at most one is marked selected, tracked by gift id. bindItemView
 * fills the image, name, price and coupon count for each row and draws a skin-tinted border plus a
 * check image on the row whose id equals selectedGiftId. Tapping a gift image stores its id and
 * calls notifyDataSetChanged, so every row is rebound and the border moves. Callers read or preset
 * the choice through getSelectedGiftId and setSelectedGiftId.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.SquareLayout;

public class GiftSelectAdapter extends GenericListAdapter<Gift> {

    /**
     * Selection is kept by gift id rather than by row position, so it stays on the same gift when
     * the list order changes. The default of 0 marks no row unless some gift has id 0.
     */
    private int selectedGiftId=0;
    private ImageLoader imageLoader;

    public GiftSelectAdapter(Context context, ImageLoader kgImageLoader) {
        super(context);
        this.imageLoader=kgImageLoader;
    }

    @Override
    public int[] getViewIds(int position) {
        // The six child views that bindItemView looks up through the holder.
        return new int[]{R.id.ktv_invite_item_gift_layout,R.id.ktv_invite_item_gift_img,R.id.ktv_invite_item_selected_img,
                R.id.ktv_invite_item_gift_name,R.id.ktv_invite_item_gift_price,R.id.ktv_invite_item_gift_num};
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        // Inflated with a null parent, so the layout's root gets no layout params from a parent.
        return inflater.inflate(R.layout.ktv_invite_select_gift_item, null);
    }

    @Override
    public void bindItemView(int position, View convertView,
            ViewHolderCache viewHolder) {
        final Gift gift=getItemAt(position);
        if(gift!=null){
            SquareLayout squareLayout = (SquareLayout) viewHolder.findView(R.id.ktv_invite_item_gift_layout);
            NetworkImageView giftImg = (NetworkImageView) viewHolder.findView(R.id.ktv_invite_item_gift_img);
            ImageView selectedImg = (ImageView) viewHolder.findView(R.id.ktv_invite_item_selected_img);
            TextView giftName = (TextView) viewHolder.findView(R.id.ktv_invite_item_gift_name);
            TextView giftPrice = (TextView) viewHolder.findView(R.id.ktv_invite_item_gift_price);
            TextView giftNum = (TextView) viewHolder.findView(R.id.ktv_invite_item_gift_num);
            giftImg.setImageUrl(ImageUrlUtils.getImageUrl(gift.getImg()),imageLoader);
            giftName.setText(gift.getName());
            // A price of 0 shows the free label instead of the formatted price string.
            if(gift.getPrice()==0){
                giftPrice.setText("免费");
            }else{
                giftPrice.setText(context.getString(R.string.ktv_gift_dialog_price, gift.getPrice()));
            }
            // A coupon count of 0 hides the count view. Any other value shows it again, which
            // matters when a recycled row had hidden it.
            if(gift.getCouponNum()==0){
                giftNum.setVisibility(View.GONE);
            }else{
                giftNum.setVisibility(View.VISIBLE);
                giftNum.setText(context.getString(R.string.ktv_invite_gift_num, gift.getCouponNum()));
            }
            if(selectedGiftId==gift.getId()){
                squareLayout.setBackgroundResource(R.drawable.ktv_invite_item_bg_border_selected);
                // tint the selected border with the current skin color
                Drawable drawable=squareLayout.getBackground();
                SkinManager skinManager=SkinManager.getInstance();
                int color=skinManager.getColor(SkinColor.HIGHLIGHT);
                drawable.setColorFilter(skinManager.getColorFilter(color));
                selectedImg.setVisibility(View.VISIBLE);
            }else{
                // Both the background and the check image are reset, because a recycled view may
                // still carry the selected border from another gift.
                squareLayout.setBackgroundDrawable(null);
                selectedImg.setVisibility(View.GONE);
            }
            // A new listener is created on each bind and captures this row's gift.
            // notifyDataSetChanged then rebinds every row, so the previously selected row loses
            // its border.
            giftImg.setOnClickListener(new BaseClickListener() {
                
                @Override
                protected void onViewClick(View v) {
                    selectedGiftId=gift.getId();
                    notifyDataSetChanged();
                }
            });
            giftImg.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.IMAGE_BACKGROUND));
        }
    }
    
    public int getSelectedGiftId() {
        return selectedGiftId;
    }
    
    /**
     * Setting the id from outside also refreshes the rows, so a preset selection appears without a
     * separate notify.
     */
    public void setSelectedGiftId(int selectedGiftId) {
        this.selectedGiftId = selectedGiftId;
        notifyDataSetChanged();
    }

}
