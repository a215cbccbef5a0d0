/*
 * Shows a ranking list's title, description and square cover in a dialog pinned to the top of the
 * screen, filled from a Bundle passed to the constructor. The constructor reads the Bundle and the
 * cover size, then setupWindow binds the views, fills the texts and sizes the window, and only
 * then is touch handling attached to the cover. The cover comes from a local file when a path is
 * given, otherwise from the image URL through an AsyncImageLoader that the close button releases.
 */
package com.zaltatro.android.netmusic.bills.rankinglist;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.dialog.BaseDialog;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.ImageViewCallback;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;

import java.io.File;

/**
 * 排行榜详细信息的对话框显示
 */
public class BillDetailDialog extends BaseDialog implements GestureDetector.OnGestureListener, View.OnTouchListener {

    private DelegateFragment fragment;
    private Context context;
    private ViewGroup scrollContainer;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView coverView = null;
    private ImageView closeButton;
    protected AsyncImageLoader dismissHandler;
    private String title;
    private String description;
    private String imagePath;
    private String imageUrl;
    private int coverSize;
    private GestureDetector gestureDetector;
    private int minFlingDistance = 100;



    public BillDetailDialog(DelegateFragment fragment, Bundle bundle) {
		super(fragment.getContext());
		this.fragment = fragment;
		this.context = fragment.getContext();
		setContentView(R.layout.bill_detail_dialog);
        title = bundle.getString("mTitle");
        description = bundle.getString("description");
        imagePath = bundle.getString("path");
        imageUrl = bundle.getString("imageurl");
        // Cover edge and window width: the first element of getScreenSize minus 20, so a 1080-wide
        // screen gives 1060. It must be set before setupWindow, because bindViews and the window
        // attributes both read it.
        coverSize = NetworkUtils.getScreenSize(getContext())[0] - 20;

		setupWindow();

        // These lines use coverView, which bindViews assigns inside setupWindow, so they must stay
        // after that call.
        gestureDetector = new GestureDetector(this);
        // Being clickable makes the cover consume ACTION_DOWN even though onDown returns false, so
        // later move and up events still reach onTouch and the detector can see a fling.
        coverView.setClickable(true);
        coverView.setOnTouchListener(this);
    }

	private void setupWindow() {
		bindViews();
		fillTexts();

		Window window = getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = coverSize;
        param.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.Dialog_Animation_Top);

	}

	private void bindViews() {
		scrollContainer = (ViewGroup) findViewById(R.id.descriptions_container);

        titleView = (TextView) findViewById(R.id.title);
        descriptionView = (TextView) findViewById(R.id.description);
        coverView = (ImageView) findViewById(R.id.cover);

        ViewGroup.LayoutParams p = coverView.getLayoutParams();
        p.width = coverSize;
        p.height = coverSize;
        coverView.setLayoutParams(p);
        coverView.setImageResource(R.drawable.kg_default_album_image);

        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (dismissHandler != null) {
		            dismissHandler.release();
		        }
				dismiss();
			}
		});
        
        dismissHandler = new AsyncImageLoader(context);
        try {
	        // A non-empty local path wins: the file is decoded if it exists. A missing file or a
	        // failed decode leaves the default cover, with no fallback to the URL.
	        if (!TextUtils.isEmpty(imagePath)) {
	        	File file = new File(imagePath);
	        	if (file.exists()) {
	        		Bitmap bitmap = BitmapUtil.decodeFile(imagePath);
	            	if (bitmap != null) {
	            		coverView.setImageBitmap(bitmap);
	            	}
	        	}
	        } else {
	        	 // The disk cache path is the cache directory plus a file name derived from the
	        	 // raw imageUrl, while the request goes to the URL built by buildImageUrl.
	        	 String cache_path = CommonConstants.IMAGE_CACHE_DIR + StringUtils.toFileName(imageUrl);
	             String u = NetworkUtils.buildImageUrl(context, imageUrl, 1, true);
	             coverView.setTag(u);
	        	Bitmap bitmap = dismissHandler.loadImage(u, cache_path,
	                     new ImageViewCallback(coverView) {
	                     });

	        	 // A null return leaves the default cover here; loadImage is also handed an
	        	 // ImageViewCallback bound to coverView.
	        	 if (bitmap == null) {
	                 coverView.setImageResource(R.drawable.kg_default_album_image);
	             } else {
	                 coverView.setImageBitmap(bitmap);
	             }
	        }

        } catch (Exception e) {
        	// Any failure while loading the cover is only printed, so the dialog still opens with
        	// the default image.
        	e.printStackTrace();
        }

	}

	private void fillTexts() {
		titleView.setText(title);
		descriptionView.setText(TextUtils.isEmpty(description)? getContext().getResources().getString(R.string.rank_list_description_is_empty): description);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2, float arg3) {
		if (e2 == null || e1 == null) {
			return false;
		}
		// Raw screen coordinates; e.g. down at y=200 and up at y=350 gives 150, which passes the
		// 100-pixel minimum when the container sits at scroll 0.
		float deltaY = e2.getRawY()-e1.getRawY();
		// a downward fling while the content is scrolled to the top closes the dialog
		if (scrollContainer != null && scrollContainer.getScrollY() <= 0) {
			if (deltaY > minFlingDistance) {
				dismiss();
				return true;
			}
		} 
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
    
}
