/*
 * Shows a top-anchored dialog with a ranking's title, its description and a square cover image,
 * all read from a Bundle the caller fills. The constructor sets the content view, reads four
 * bundle strings and sizes the cover from the screen. It then binds the views, the text and the
 * window settings, and only after that hooks a gesture detector to the cover. The cover comes from
 * a local file when a path is given, and otherwise from an async loader fed the image URL and a
 * cache path. The close button dismisses the dialog, and so does a downward fling on the cover
 * while the scroll container sits at its top.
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
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.File;

public class RankingDescriptionDialog extends BaseDialog implements
        GestureDetector.OnGestureListener, View.OnTouchListener{
    private TextView titleView;
    private TextView descView;
    private ImageView coverImage = null;
    private ImageView closeButton;
    private Context context;
    private String titleText;
    private String descText;
    private String localPath;
    private String imageUrl;
    
    private ViewGroup scrollContainer;
    private int coverSize;
    private GestureDetector gestureDetector;
    /**
     * Threshold in pixels that onFling compares against the vertical distance between the fling's
     * two events.
     */
    private int dismissDistance = 100;
	/**
	 * Created in bindViews; the close button cancels it before dismissing.
	 */
	protected AsyncImageLoader imageLoader;

    private DelegateFragment fragment;

    public RankingDescriptionDialog(DelegateFragment fragment, Bundle bundle) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.context = fragment.getContext();
        setContentView(com.zaltatro.android.R.layout.rank_description_dlg);
        this.titleText = bundle.getString("mTitle");
        this.descText = bundle.getString("description");
        this.localPath = bundle.getString("path");
        this.imageUrl = bundle.getString("imageurl");
        // Takes the first value of the screen size and subtracts 20, so 1080 gives 1060; this one
        // value is both the window width and the cover's side.
        coverSize = NetworkUtils.getScreenSize(getContext())[0] - 20;
        // Must run after coverSize is set, since both the cover and the window are sized from it,
        // and before the touch listener is attached, because coverImage stays null until bindViews
        // runs.
        setupWindow();
        // The dialog itself receives the detector's callbacks, so onFling below decides whether to
        // dismiss.
        gestureDetector = new GestureDetector(this);
        // onDown returns false, so the listener does not claim the down event; making the view
        // clickable lets it consume the down, which keeps the later move and up events, and with
        // them the fling, arriving at onTouch.
        coverImage.setClickable(true);
        coverImage.setOnTouchListener(this);
    }

    private void setupWindow() {
    	// bindViews must come first because bindText writes into the text views it looks up.
    	bindViews();
        bindText();

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = coverSize;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.KGDlgText);
    }
    
    private void bindViews(){
    	scrollContainer = (ViewGroup) findViewById(com.zaltatro.android.R.id.description_scrollContainer);
    	
        titleView = (TextView)findViewById(com.zaltatro.android.R.id.description_title);
        descView = (TextView)findViewById(com.zaltatro.android.R.id.description_content);
        
        coverImage = (ImageView)findViewById(com.zaltatro.android.R.id.description_cover);
        
        // Forces the cover to a square of coverSize on both sides, matching the window width.
        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
        params.width = coverSize;
        params.height = coverSize;
        coverImage.setLayoutParams(params);
        // Placeholder stays visible whenever no bitmap is produced below.
        coverImage.setImageResource(R.drawable.kg_cover_classify_default);
        
        closeButton = (ImageView)findViewById(com.zaltatro.android.R.id.description_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Stops any pending cover load before the dialog goes away.
            	if(imageLoader!=null){
            		imageLoader.cancel();
            	}
                dismiss();
            }
        });
        
        
        imageLoader = new AsyncImageLoader(context);
        try{
        	// A non-empty local path always takes the file branch: a missing file or a null decode
        	// leaves the placeholder, and the URL is never tried.
        	if (localPath != null && !TextUtils.isEmpty(this.localPath)) {
                File file = new File(localPath);
                if (file.exists()) {
                    Bitmap bitmap = BitmapUtil.loadBitmap(localPath);
                    if (bitmap != null) {
                        coverImage.setImageBitmap(bitmap);
                    }
                }
            } else {
            	
            	// Cache location is the image cache directory plus the encoded form of the raw
            	// URL, so each URL maps to its own file name.
            	String tempPath = CommonConstants.IMAGE_CACHE_DIR + CodecUtil.encodeName(imageUrl);
            	String imgUrl = NetworkUtils.getImageUrl(context,
            			imageUrl, 1, true);
                // The view is tagged with the resolved URL before the load is requested.
                coverImage.setTag(imgUrl);
            	Bitmap bitmap = imageLoader
                        .loadImage(
                                imgUrl,
                        		tempPath,
                                new ImageViewCallback(
                                		coverImage) {});
            	// A bitmap returned at once is shown directly; a null result keeps the
            	// placeholder.
            	if(bitmap == null){
            		coverImage.setImageResource(R.drawable.kg_cover_classify_default);
            	}else{
            		coverImage.setImageBitmap(bitmap);
            	}
            }
        }catch(Exception ex){ex.printStackTrace();}
    }
    
    private void bindText(){
    	titleView.setText(this.titleText);
    	// Null or empty description text falls back to a string resource rather than showing a
    	// blank area.
    	descView.setText(TextUtils.isEmpty(this.descText) ?
    			getContext().getResources().getString(R.string.encyclopedia_introduction_empty) : this.descText);
    }

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		// Either event may be null; without both there is no distance to measure.
		if(arg1==null||arg0==null)return false;
		// Positive when the finger moved down; a fling from y=300 to y=450 gives 150, which
		// exceeds 100 and dismisses if the container's scrollY is 0.
		float diffY = arg1.getRawY() - arg0.getRawY();
		//如果内容未滚动且下滑距离大于100像素，则直接关闭
		if(scrollContainer != null && scrollContainer.getScrollY() <= 0 && diffY >dismissDistance){
			dismiss();
			return true; 
		}else{
			return false;
		}
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Feeds every touch on the cover into the detector and returns its verdict as the consumed
		// flag.
		return gestureDetector.onTouchEvent(arg1);
	}
}
