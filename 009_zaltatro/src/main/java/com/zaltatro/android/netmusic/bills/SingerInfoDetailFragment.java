/*
 * Shows one singer's introduction and a large cover image. onViewCreated reads the introduction
 * and singer name from the arguments. onActivityCreated then queues an avatar load on the work
 * looper and registers a receiver that replaces the introduction on an update broadcast.
 * AvatarLoadHandler asks KtvDataStore for the image file, decodes it and posts the bitmap to
 * uiHandler, which shows it with a fade. onDestroyView empties both queues, unregisters the
 * receiver and recycles the bitmap if it is still reachable.
 */
package com.zaltatro.android.netmusic.bills;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.framework.avatar.KtvDataStore;
import com.zaltatro.framework.common.utils.BitmapUtils;

import java.lang.ref.WeakReference;

public class SingerInfoDetailFragment extends DelegateFragment {

    private final int mode = 1;
	private AvatarLoadHandler loadHandler;
    private ImageView coverImage;
    private TextView introduceView;
    private String introduce;
    /**
     * Weak so the bitmap is not held longer than needed; the message to the UI handler carries the
     * bitmap itself.
     */
    private WeakReference<Bitmap> bitmapRef;
    private String singerName;
    private Animation fadeAnimation;


	/**
	 * Bound to the thread that builds the fragment, so the image is set there, not on the work
	 * looper.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message on this handler carries the decoded bitmap in msg.obj.
			coverImage.setImageBitmap((Bitmap) msg.obj);
			// fadeAnimation comes from onCreate with a duration of 1000 ms.
			coverImage.startAnimation(fadeAnimation);
		}
	};

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the update action is handled; its "detail" extra replaces both the stored text
            // and the shown text.
            if ("com.zaltatro.android.update_singer_introduce".equals(action)) {
               introduce = intent.getStringExtra("detail");
               introduceView.setText(introduce);
            }
        }
    };


	/**
	 * A non-static inner class, so it reads singerName directly. onActivityCreated queues its
	 * message after onViewCreated has set the name.
	 */
	private class AvatarLoadHandler extends Handler {
		public AvatarLoadHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			try{
				com.zaltatro.framework.common.avatar.AvatarAttrsWrapper avatarAttrsWrapper = new com.zaltatro.framework.common.avatar.AvatarAttrsWrapper();
				avatarAttrsWrapper.setSingerId(0L);
				avatarAttrsWrapper.setSingerName(singerName);
				avatarAttrsWrapper.setAlbumName("");
				avatarAttrsWrapper.setHash("");
				avatarAttrsWrapper.setAlbumId(0L);
				// Only the singer name and the pixel size vary; the other attributes are fixed,
				// asking for a large, non-circular image.
				avatarAttrsWrapper.setSize(getAvatarSize());
				avatarAttrsWrapper.setCircle(false);
				avatarAttrsWrapper.setLarge(true);

				KtvDataStore task = new KtvDataStore(avatarAttrsWrapper);
				task.execute();
				// The path is read after execute. A null or empty path means no bitmap is posted
				// and the cover keeps its layout image.
				String filePath = task.getFilePath();
				if(!TextUtils.isEmpty(filePath)){
					Bitmap bitmap = BitmapUtils.decodeFile(filePath);
					// The weak reference lets onDestroyView recycle the bitmap; the strong
					// reference travels in the message.
					bitmapRef = new WeakReference<Bitmap>(bitmap);
					uiHandler.sendMessage(uiHandler.obtainMessage(1, bitmap));
				}
			}catch(Exception ex){
				
			}
		}	
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fadeAnimation = AnimationUtils.loadAnimation(getContext()
                .getApplicationContext(), R.anim.fade);
        // The fixed 1000 ms overrides whatever duration the fade resource sets.
        fadeAnimation.setDuration(1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.singer_info_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleDelegate();
        coverImage = (ImageView) view.findViewById(R.id.singer_head_image);
        introduceView = (TextView) view.findViewById(R.id.singer_introduce_content);
        introduce = getArguments().getString("detail");
        singerName = getArguments().getString("title_key");
        // The title is the fixed prefix followed by the singer name from "title_key".
        getTitleDelegate().setTitle("歌手"+singerName);
        introduceView.setText(introduce);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadHandler = new AvatarLoadHandler(getWorkLooper());
        loadHandler.sendEmptyMessage(0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.update_singer_introduce");
        // Paired with unregisterReceiver in onDestroyView.
        registerReceiver(updateReceiver, filter);
    }


    private void initTitleDelegate() {
        enableTitleDelegate();
        initDelegates();
    }

    @Override
    public void onDestroyView() {
        // Queues are cleared before recycling, so a pending bitmap message cannot set a recycled
        // bitmap on the cover.
        loadHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
        if (bitmapRef != null) {
            Bitmap bitmap = bitmapRef.get();
            if (bitmap != null) {
                // The bitmap is recycled only if it has not already been collected.
                bitmap.recycle();
            }
        }
        super.onDestroyView();
    }

	private int getAvatarSize(){
		// Returns the dimension in whole pixels for the current screen density.
		return getContext().getResources().getDimensionPixelSize(R.dimen.singer_list_cover_size);
	}


}
