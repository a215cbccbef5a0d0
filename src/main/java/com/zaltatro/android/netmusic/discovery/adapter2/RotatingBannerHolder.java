/*
 * Shows a rotating banner of operation items one at a time. setOperations installs a list, resets
 * to the first item and shows it. next() fades the touch view out, and when the fade-out ends its
 * listener advances the index and fades the view back in. Only the current item is shown at any
 * moment. A click sends the current item's payload to the listener, chosen by its type code.
 * release cancels the animations and drops the views and the list, after which getView returns
 * null.
 */
package com.zaltatro.android.netmusic.discovery.adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.netmusic.discovery.DetailEntity;
import com.zaltatro.android.netmusic.discovery.DetailEntity.OperationItem;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.framework.common.utils.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页滚动公告view holder
 *
 */
public class RotatingBannerHolder extends BaseRecHolder implements AnimationModule{

	private View rootView;
	private View touchView;
	private NetworkImageView imageView;
	private TextView titleView;
	
	/**公告列表*/
	private ArrayList<DetailEntity.OperationItem> operations;
	/**动画*/
	private AlphaAnimation fadeOutAnim;
	private AlphaAnimation fadeInAnim;
	
	/**运行标志位:未播放/播放中...*/
	private boolean running;
	/**当前播放的position*/
	private int currentIndex;
	
	public RotatingBannerHolder(LayoutInflater inflater, ImageLoader mImageLoader, DiscoveryRecAdapter.DiscoveryRecListener mDiscoveryRecListener){
		super(mImageLoader, mDiscoveryRecListener);
		rootView = inflater.inflate(R.layout.discovery_rec_banner_item2, null);
		touchView = rootView.findViewById(R.id.discovery_rec_banner_touch);
		imageView = (NetworkImageView) rootView.findViewById(R.id.discovery_rec_banner_item_icon);
		titleView = (TextView) rootView.findViewById(R.id.discovery_rec_banner_item_title);
		
		touchView.setOnClickListener(this);
		
		// Each fade lasts 500/4 = 125 ms. Fill-after holds the end alpha, so the view stays
		// transparent between the end of the fade-out and the start of the fade-in.
		fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnim.setDuration(500/4);
		fadeOutAnim.setFillAfter(true);
		
		fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnim.setDuration(500/4);
		fadeInAnim.setFillAfter(true);
		
		fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            // The index advances and the view fades in only while at least two items remain.
            // Otherwise the view keeps the alpha it held at the end of the fade-out.
            @Override
            public void onAnimationEnd(final Animation animation) {
                if (hasNext() && CheckUtils.isNotEmpty(operations)) {
                    advance();
                    touchView.startAnimation(fadeInAnim);
                }
            }
        });
		
	}
	
	public void hide(){
		rootView.setVisibility(View.GONE);
	}
	
	public void show(){
        rootView.setVisibility(View.VISIBLE);
    }
	
	/**
	 * running is true only when the new list has items. refreshCurrent shows item 0 right away,
	 * without an animation.
	 */
	public void setOperations(List<DetailEntity.OperationItem> operations) {
		this.operations = (ArrayList<OperationItem>) operations;
		currentIndex = 0;
		running = CheckUtils.isNotEmpty(operations);
		refreshCurrent();
	}
	

	@Override
	public void onClick(View v) {
		if(listener!=null && CheckUtils.isNotEmpty(operations)){
			OperationItem operation = operations.get(currentIndex==-1 ? 0 : currentIndex);
			String source = "运营模块";
			// The type codes are the server's, by which RecDetailCache.parseOperation fills the payload. Type 6
			// builds an MV and sends it through onMoreClick; any other type is ignored.
			if (operation.type == 7) {
				listener.onItemClick(source, v, operation.songItem);
			} else if (operation.type == 2) {
				listener.onItemClick(source, v, operation.albumItem);
			} else if (operation.type == 1) {
				listener.onItemClick(source, v, operation.playlistItem);
			} else if (operation.type == 5) {
				listener.onItemClick(source, v, operation.radioItem);
			} else if (operation.type == 3) {
				listener.onItemClick(source, v, operation.rankItem);
			} else if (operation.type == 6) {
				MV mv = new MV(source);
				mv.setSingerName(operation.mv.singer);
				mv.setMvHash(operation.mv.mvHash);
				mv.setMvName(operation.title);
				mv.setImageUrl(operation.imageUrl);
				listener.onMoreClick(source, v, mv);
			} else if (operation.type == 9) {
				listener.onItemClick(source, v, operation.artistItem);
			} else if(operation.type == 8){
				listener.onItemClick(source, v, operation.videoItem);
			} else if(operation.type == 10){
				listener.onItemClick(source, v, operation.tag);
			} else if(operation.type == 4){
				listener.onItemClick(source, v, operation.eventItem);
			}
		}
	}

	public View getView() {
		return rootView;
	}
	
	@Override
	public boolean hasNext() {
		if(isEmpty()){
			return false;
		}
		int tempIndex = currentIndex + 1;
        if (tempIndex < 0 || tempIndex > operations.size() - 1){
        	tempIndex = 0;
        }
        if (tempIndex != currentIndex){
        	return true; 
        }
        return false;
	}

	@Override
	public void next() {
		// With one item, advance finds the wrapped index unchanged and does nothing. With an empty
		// list it returns at once, so no fade runs.
		if(hasNext()){
			touchView.startAnimation(fadeOutAnim);
		} else {
            advance();
        }
	}
	
	/**
	 * Wraps past the end to 0 and refreshes only when the index actually changes.
	 */
	public void advance() {
        if (!CheckUtils.isNotEmpty(operations)){ 
            return;
        }
        
        int tempIndex = currentIndex + 1;
        if (tempIndex < 0 || tempIndex > operations.size() - 1){
        	tempIndex = 0;
        }
        if (tempIndex != currentIndex) {
            currentIndex = tempIndex;
            refreshCurrent();
        }
	}

	public void refreshCurrent(){
		// A null entry at the current index leaves the previous image and title on screen.
		if(operations==null || operations.isEmpty() || operations.get(currentIndex)==null){
			return ;
		}
		final OperationItem operation = operations.get(currentIndex);
		String iconUrl = operation.imageUrl;
		String title = operation.title;
		loadImage(iconUrl);
		if (titleView != null) {
			titleView.setText(TextUtils.isEmpty(title) ? "" : title);
		}
	}
	
	private void loadImage(String url){
		if(imageView!=null && CheckUtils.isNotEmpty(url)){
			try {
				imageView.setDefaultImageResId(R.drawable.default_op_banner);
				// "{size}" in the URL is replaced with 72. An OutOfMemoryError is swallowed,
				// leaving the default image or the previous one.
				imageView.setImageUrl(url.replace("{size}", "72"), imageLoader);
			} catch (OutOfMemoryError ignored) {
			}
		}
	}
	
	@Override
	public void release() {
		running = false;
		if (fadeOutAnim != null) {
			fadeOutAnim.cancel();
			fadeOutAnim.setAnimationListener(null);
			fadeOutAnim = null;
		}
		if(fadeInAnim!=null){
			fadeInAnim.cancel();
			fadeInAnim = null;
		}
		if (touchView != null) {
			touchView.setOnClickListener(null);
			touchView.clearAnimation();
			touchView = null;
		}
		if(rootView!=null){
			rootView = null;
		}
		if(operations!=null){
			operations.clear();
			operations = null;
		}
		super.release();
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean isRun) {
		running = isRun;
	}

	@Override
	public boolean isEmpty() {
		return operations==null || operations.isEmpty();
	}

}
