package com.zaltatro.game.adapter;

import android.graphics.drawable.BitmapDrawable;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.zaltatro.common.app.KGCommonApplication;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.core.GameDirs;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.dialog.BigScreenShotDialog;
import com.zaltatro.game.entity.ScreenshotInfo;
import com.zaltatro.game.player.GameVideoActivity;
import com.zaltatro.game.widgets.ReLoadImageView;

/**
 * 游戏截图网格适配器
 */
public class ScreenshotGridAdapter extends ListAdapterBase<ScreenshotInfo>{
    private Context context3;
    /**
     * This loader is stored but never used; getView loads images through the global loader
     * instead.
     */
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
    private int imageWidth,imageHeight;

    /**
     * Never read.
     */
    private int spanCount = 6;
    public ScreenshotGridAdapter(Context context, ViewGroup rootContainer, com.zaltatro.common.volley.toolbox.ImageLoader kgImageLoader){
        super(context, rootContainer);
        context3 = context;
        imageLoader = kgImageLoader;
    }

    @Override
    public int getCount() {
        return dataList != null ? (dataList.size()) : 0;
    }

    @Override
    public ScreenshotInfo getItem(int position) {
        return getScreenshot(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, so every listener and visibility below is reset on each bind.
        if(convertView == null){
            convertView = View.inflate(context3, R.layout.game_screenshot_imageview, null);
        }
        final ScreenshotInfo entity = dataList.get(position);
        final ReLoadImageView bannerImage = (ReLoadImageView)convertView.findViewById(R.id.focus_image);
        LinearLayout layoutCover = (LinearLayout)convertView.findViewById(R.id.layout_cover);
        // A size is only applied after setItemSize is called with non-zero values; otherwise the
        // layout's own size is kept.
        if(imageWidth != 0 && imageHeight != 0){
            convertView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageHeight));
        }
        bannerImage.setAdjustViewBounds(false);
        String imgUrl = dataList.get(position).getPicUrl();
        bannerImage.setOnTouch(true);
        bannerImage.setParams(imgUrl, imgUrl, GameDirs.IMAGE_DIR + GameUtils.getFileNameFromUrl(imgUrl));
        bannerImage.setTag(R.id.tag_game_detail_banner_imageview, entity);
        // Type 1 is a video: the cover overlay takes the touch and opens the player on finger up.
        // Any other type opens the large-image dialog.
        if(entity.getType()==1){//是视频
            layoutCover.setVisibility(View.VISIBLE);
            layoutCover.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()==MotionEvent.ACTION_UP){
                        // Casts the context to Activity, so the adapter must be built with an
                        // Activity context.
                        GameVideoActivity.start((Activity)context3,entity.getDetailUrl(),"游戏视频");
                    }
                    // Returning true consumes the whole gesture, so touches never reach the image
                    // below.
                    return true;
                }
            });
        }else{//是图片
            layoutCover.setVisibility(View.GONE);
            bannerImage.setOnClickWithoutReloadListener(new ReLoadImageView.OnClickWithoutReloadListener(){
                @Override
                public void onClick2(View v){
                    // Position is captured as final; the dialog receives the adapter's own list,
                    // not a copy.
                    BigScreenShotDialog dialog = new BigScreenShotDialog((Activity)context3, dataList, position);
                    dialog.show();
                }
            });
        }
        // Placeholder background is shown until the bitmap arrives.
        bannerImage.setBackgroundResource(R.drawable.game_default_image);
        // Requests are not cancelled when views are recycled; a late response is ignored if the
        // view has been rebound to another item.
        KGCommonApplication.getImageLoader().get(imgUrl, new ImageLoader.ImageListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                if(bannerImage.getTag(R.id.tag_game_detail_banner_imageview) != entity){
                    return;
                }
                bannerImage.setIsOhterLoadFailed(true);
            }
            
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if(response != null && bannerImage.getTag(R.id.tag_game_detail_banner_imageview) == entity){
                    Bitmap bmp = response.getBitmap();
                    // Recycled bitmaps are skipped because drawing one throws.
                    if(bmp != null && !bmp.isRecycled()){
                        bannerImage.setImageDrawable(new android.graphics.drawable.BitmapDrawable(context3.getResources(), bmp));
                    }
                }
            }
        });
 
        return convertView;
    }
    
    /** 设置单个item宽高 */
    public void setItemSize(int imgWidth, int imgHeight){
        this.imageWidth = imgWidth;
        this.imageHeight = imgHeight;
    }
    
    /** 获取一个指定position上的截图 */
    public ScreenshotInfo getScreenshot(int position){
        return dataList.get(position);
    }
    
}
