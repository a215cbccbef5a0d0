package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.common.app.KGCommonApplication;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.ScreenshotInfo;
import com.zaltatro.game.widgets.ReLoadImageView;

import java.util.ArrayList;

/**
 * Full-size screenshot pager; data can only be appended and never cleared.
 */
public class BigScreenShotAdapter extends PagerAdapter {
    private View rootContainer;
    
    /**
     * Initialised here and never reassigned, so the null check in getCount never triggers.
     */
    private ArrayList<ScreenshotInfo> screenshots = new ArrayList<ScreenshotInfo>();
    private LayoutInflater inflater;
    private Context context;
    private OnImageClickListener imageClickListener;
    
    public BigScreenShotAdapter(Context context, ViewGroup rootContainer){
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setOnImageClickListener(OnImageClickListener listener) {
        imageClickListener = listener;
    }
    
    /**
     * Null or empty lists are ignored; callers must call notifyDataSetChanged afterwards
     * themselves.
     */
    public void addScreenshots(ArrayList<ScreenshotInfo> datas){
        if(datas != null && datas.size() > 0){
            this.screenshots.addAll(datas);
        }
    }

    @Override
    public int getCount() {
        return screenshots != null ? screenshots.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;
        View v = view.findViewById(R.id.focus_image);
        // The instanceof check also covers a null v, so the earlier null test is not needed for
        // safety.
        if(v != null && v instanceof ImageView){
            ImageView imgView = (ImageView)v;
            imgView.destroyDrawingCache();
        }
        container.removeView(view);
    }
    
    public static interface OnImageClickListener {
        public void onImageClick(View view);
    }
    
    @Override
    public Object instantiateItem(View container, int position){
        if(rootContainer == null){
            rootContainer = container;
        }
        
        // 获取视图并初始化
        View convertView = inflater.inflate(R.layout.game_screenshot_imageview, null);
        // 将视图添加到容器中
        ((ViewGroup)container).addView(convertView);
        
        final ReLoadImageView bannerImage = (ReLoadImageView)convertView.findViewById(R.id.focus_image);
        // Turning off bounds adjustment keeps the image inside the page size instead of letting it
        // resize the view.
        bannerImage.setAdjustViewBounds(false);
        String imgUrl = screenshots.get(position).getPicUrl();
        bannerImage.setOnClickWithoutReloadListener(new ReLoadImageView.OnClickWithoutReloadListener(){
            @Override
            public void onClick2(View v){
                if(imageClickListener != null){
                    imageClickListener.onImageClick(v);
                }
            }
        });
        KGCommonApplication.getImageLoader().get(imgUrl, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the view is marked so that tapping it can trigger a reload instead of
                // the image-click listener.
                bannerImage.setIsOhterLoadFailed(true);
            }
            
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if(response != null){
                    Bitmap bmp = response.getBitmap();
                    // A bitmap that has already been recycled would throw when drawn, so it is
                    // skipped.
                    if(bmp != null && !bmp.isRecycled()){
                        bannerImage.setImageBitmap(bmp);
                    }
                }
            }
        });
        
        return convertView;
    }
}
