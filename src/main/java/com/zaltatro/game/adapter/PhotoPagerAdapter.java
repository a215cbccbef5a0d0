/*
 * Shows a list of image URLs as zoomable pages, handing the tap and long-click listeners to each
 * new ZoomImageView. preloadAdjacent queues delayed messages on a Handler for the pages before and
 * after a position, and handleMessage searches the root view for a view tagged with the message
 * key and resets its scale to 1. createItemView reads the listeners only when a page is built, so
 * they must be set before pages are created.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.game.R;
import com.zaltatro.game.widgets.zoom_image_view.ZoomImageView;
import com.zaltatro.game.widgets.zoom_image_view.listener.OnViewTapListener;

public class PhotoPagerAdapter extends BaseImageLoaderViewPagerAdapter<String> implements Handler.Callback{
    /**
     * Bound to the looper of the thread that builds the adapter, so messages are handled on that
     * thread.
     */
    private Handler handler = new Handler(this);
    private OnViewTapListener tapListener;
    private View.OnLongClickListener longClickListener;
    
    public PhotoPagerAdapter(Context context)
    {
        super(context);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        // Message code 1 carries a tag string; when no view has that tag, the message is ignored.
        case 1:
        {
            String key = (String) msg.obj;
            ZoomImageView ziv = (ZoomImageView) (getRootView()).findViewWithTag(key);
            if (ziv != null)
            {
                ziv.setScale(1.0F);
            }
            break;
        }
        }
        // Every message is reported as handled, including unknown codes.
        return true;
    }
    
    public void setOnViewTapListener(
			OnViewTapListener tapListener) {
		this.tapListener = tapListener;
	}
    
	public void setOnItemLongClickListener(View.OnLongClickListener onLongClickListener) {
		this.longClickListener = onLongClickListener;
	}
    
    @Override
    protected View createItemView(int position) {
        ZoomImageView ziv = new ZoomImageView(getContext());
        // Each new page starts unzoomed.
        ziv.setScale(1.0F);
        ziv.setOnViewTapListener(tapListener);
        ziv.setOnLongClickListener(longClickListener);
        String iconUrl = datas.get(position);
        ziv.setDefaultImageResId(R.drawable.game_default_image);
        ziv.setImageUrl(iconUrl, KGCommonApplication.getImageLoader());
        return ziv;
    }

    /** Resets the zoom of the neighbouring pages after a short delay. */
    public void preloadAdjacent(int position)
    {
        // Nothing is queued until instantiateItem has set the root view.
        if(getRootView() != null)
        {
            // Keys join the URL and index with a slash; with pages "a.jpg", "b.jpg", "c.jpg" and
            // position 1, messages for "a.jpg/0" and "c.jpg/2" run after 500 ms, while position 0
            // queues only the next page and the last position only the previous one.
            if(position>0)
            {
                String key = datas.get(position-1)+"/"+(position-1);
                handler.sendMessageDelayed(handler.obtainMessage(1, key), 500L);
            }

            if(position < (getCount()-1))
            {
                String key = datas.get(position+1)+"/"+(position+1);
                handler.sendMessageDelayed(handler.obtainMessage(1, key), 500L);
            }
        }

    }
}
