package com.zaltatro.game.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.zaltatro.common.volley.toolbox.ImageLoader;

/**
 * 可以重新加载的ImageView
 */
public class ReLoadImageView extends ImageView implements OnClickListener, OnTouchListener {
    private OnClickWithoutReloadListener reloadClickListener;
    /**
     * This starts as true, so a tap does not reload until setLoadSuccess(false) is called.
     */
    private boolean loadSuccess = true;
    private String key;
    private String imageUrl;
    private String savePath;
    private Context context;
    private ImageLoader imageLoader;

    private boolean onTouchEnabled;

    public ReLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReLoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ReLoadImageView(Context context) {
        super(context);
        init(context);
    }


    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setImageurl(String imageurl) {
        this.imageUrl = imageurl;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setOnTouch(boolean isOnTouch) {
        this.onTouchEnabled = isOnTouch;
    }

    public void setLoadSuccess(boolean isLoadSuccess) {
        this.loadSuccess = isLoadSuccess;
    }

    public void setLoadInfo(String key, String imageurl, String savePath) {
        this.key = key;
        this.imageUrl = imageurl;
        this.savePath = savePath;
        // Touch mode is switched on only here, so setOnTouch must be called before setLoadInfo for
        // it to take effect.
        if (onTouchEnabled) {
            setClickable(false);
            setOnTouchListener(this);
        }
    }

    private void init(Context context) {
        this.context = context;
        setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN must return true, or no ACTION_UP reaches this listener; the reload fires on
        // ACTION_UP.
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
                handled = reload(v);
                break;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        reload(v);
    }

    /**
     * 未加载成功时重新加载图片,返回是否发起了加载
     */
    public boolean reload(View view) {
        // A successful load turns the tap into a plain click: only the no-reload listener runs,
        // and nothing is reloaded.
        if (loadSuccess) {
            if (reloadClickListener != null) {
                reloadClickListener.onClick(view);
            }
            return false;
        }
        if (imageLoader != null) {
            // This asks the loader to fetch imageUrl again into this view; loadSuccess stays false
            // until setImageBitmap is called.
            imageLoader.displayImage(imageUrl, this);
            return true;
        }
        return false;
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Any bitmap that is set counts as a success, so the next tap will not reload.
        loadSuccess = true;

    }

    public void setOnClickWithoutReloadListener(OnClickWithoutReloadListener onClickWithoutReloadListener) {
        this.reloadClickListener = onClickWithoutReloadListener;
    }

    public interface OnClickWithoutReloadListener {
        void onClick(View v);
    }
}
