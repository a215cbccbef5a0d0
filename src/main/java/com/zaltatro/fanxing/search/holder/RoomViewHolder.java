/*
 * Renders one room tile for a two-column grid from a RoomInfo. The constructor reads the margin
 * sizes, makes the photo square at half the screen width minus those margins, and tints the
 * viewer-count icon once. bind() uses the adapter position to choose left or right margins, loads
 * the photo, shows a status badge and title, and sets the nickname, VIP icon and viewer count. The
 * entity is stored as the row's tag for the click listener that the caller passes in. Each bind
 * also writes a debug log of the entity as JSON.
 */
package com.zaltatro.fanxing.search.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlResizer;
import com.zaltatro.fanxing.util.Logger;

/**
 * Room holder
 */
public class RoomViewHolder extends RecyclerView.ViewHolder {
    private ImageView photoView;
    private TextView viewerNumView;
    private TextView liveTitleView;
    private ImageView statusLogo;
    private ImageView vipIcon;
    private TextView nickNameView;
    /**
     * The margins and the tile size are computed in the constructor and reused on every bind. The
     * even/odd margins in bind() add up to the same two values that were subtracted from the half
     * screen, so the tile fits its column.
     */
    private int smallMargin = 0;
    private int itemSize = 0;
    private int largeMargin = 0;

    public RoomViewHolder(View itemView) {
        super(itemView);

        photoView = (ImageView) itemView.findViewById(R.id.photo);
        statusLogo = (ImageView) itemView.findViewById(R.id.status_logo);
        liveTitleView = (TextView) itemView.findViewById(R.id.live_title);
        vipIcon = (ImageView) itemView.findViewById(R.id.vip_icon);
        nickNameView = (TextView) itemView.findViewById(R.id.nick_name);
        viewerNumView = (TextView) itemView.findViewById(R.id.viewer_num);

        Context context = itemView.getContext();
        Resources resources = context.getResources();
        smallMargin = resources.getDimensionPixelOffset(R.dimen.fx_common_5dp);
        largeMargin = resources.getDimensionPixelOffset(R.dimen.fx_common_18dp);

        // For example, a 1080 px screen with a 15 px small margin and a 54 px large margin gives
        // 540 - 15 - 54 = 471 px for each side of the square photo.
        itemSize = DensityUtil.getScreenWidth(itemView.getContext()) / 2 - smallMargin - largeMargin;
        photoView.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));

        // mutate() lets the tint apply to this view's copy without changing other users of the
        // same drawable resource.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fx_viewer_icon).mutate();
        drawable.setColorFilter(context.getResources().getColor(R.color.skin_basic_widget),
                PorterDuff.Mode.SRC_ATOP);
        viewerNumView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.fx_common_2dp);
        viewerNumView.setPadding(padding, padding, padding, padding);
    }

    /**
     * The entity is dereferenced with no null check, so callers must pass a non-null RoomInfo.
     */
    public void bind(int position, RoomInfo entity, View.OnClickListener clickListener) {
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Even positions are the left column and get the large outer margin on the left. Odd
        // positions mirror this with the large margin on the right. A fresh LayoutParams is set on
        // each bind, so a recycled row takes the margins of its new position.
        if (position % 2 == 0) {
            //左
            layoutParams.leftMargin = largeMargin;
            layoutParams.rightMargin = smallMargin;
        } else {
            //右
            layoutParams.leftMargin = smallMargin;
            layoutParams.rightMargin = largeMargin;
        }
        itemView.setLayoutParams(layoutParams);

        String url = entity.getPhotoPath();
        url = ImageUrlResizer.resize(url, "200x200");
        ImageLoadController.getInstance().loadImage(url, photoView, R.drawable.fx_livehall_item_default_bg);

        // Only statuses 1 and 2 set the title; offline or unknown statuses show an empty title.
        liveTitleView.setText("");
        // Status 1 shows the song name and status 2 shows the live title. Any other status leaves
        // the badge image as the previous binding set it.
        if (entity.getStatus() == 0) {//离线
            statusLogo.setImageResource(R.drawable.fx_tag_offline);
        } else if (entity.getStatus() == 1) {//PC直播
            liveTitleView.setText(entity.getSongName());
            statusLogo.setImageResource(R.drawable.fx_tag_pc_live);
        } else if (entity.getStatus() == 2) {//移动直播
            liveTitleView.setText(entity.liveTitle);
            statusLogo.setImageResource(R.drawable.fx_mobile_live_phone_label);
        }

        nickNameView.setText(entity.getNickName());
        nickNameView.setCompoundDrawablePadding((int) itemView.getResources().getDimension(R.dimen.fx_common_3dp));
        if (entity.isVip()) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }

        viewerNumView.setText(String.valueOf(entity.getViewerNum()));

        itemView.setTag(entity);
        itemView.setOnClickListener(clickListener);
        // The entity is serialized to JSON on every bind just to build this debug message.
        Logger.debug("RecommendItemViewHolder", "onBind() called with: position = [" + position + "], entity = [" + JsonParser.toJson(entity) + "]");
    }
}
