/*
 * Shows one ranking's title, description and cover image in a top-aligned dialog that closes from
 * its close button or a downward fling on the cover. The constructor reads four bundle keys and
 * derives the cover size before setupWindow, because bindViews and the window width both read
 * coverSize and fillTexts reads the title and description. The cover starts as the logo and is
 * replaced either by decoding a local file or by an AsyncImageLoader request. Touches on the cover
 * go through onTouch into a GestureDetector, and only onFling acts on them.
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
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.dialog.BaseDialog;
import com.zaltatro.android.common.widget.AsyncImageLoader.ImageLoadCallback;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.StringUtils;

import java.io.File;

/**
 * 排行榜的描述信息
 *
 */
public class RankingDescriptionDialog extends BaseDialog implements GestureDetector.OnGestureListener,
        View.OnTouchListener {

    private TextView titleView;

    private TextView descriptionView;

    private ImageView coverView;

    private ImageView closeButton;

    /**
     * Screen width minus 20, used both as the square cover's side and as the dialog window's
     * width; for example a 1080-wide screen gives 1060.
     */
    private int coverSize;

    private ViewGroup scrollContainer;

    private GestureDetector gestureDetector;

    /**
     * Minimum downward travel, in raw pixels, that a fling on the cover must cover to close the
     * dialog.
     */
    private int flingThreshold = 100;

    private DelegateFragment ownerFragment;

    private String title;

    private String description;

    private String filePath;
    private String imageUrl;
    private Context context;

    /**
     * Created in bindViews; the close button cancels it before dismissing so a pending cover load
     * is stopped.
     */
    protected AsyncImageLoader imageLoader;

    public RankingDescriptionDialog(DelegateFragment fragment, Bundle bundle) {
        super(fragment.getContext());
        ownerFragment = fragment;
        context = ownerFragment.getContext();
        setContentView(R.layout.kg_ranking_list_description_dialog);

        title = bundle.getString("mTitle");
        description = bundle.getString("description");
        filePath = bundle.getString("path");
        imageUrl = bundle.getString("imageurl");
        // Must be computed before setupWindow, since bindViews sizes the cover from it and
        // setupWindow sizes the window from it.
        coverSize = NetworkUtils.getScreenSize(getContext())[0] - 20;
        setupWindow();

        // The dialog itself is the gesture listener, so onFling below receives the gestures
        // detected on the cover.
        gestureDetector = new GestureDetector(this);

        // Clickable makes the cover claim the whole touch stream even though onDown returns false,
        // so the move and up events still reach the detector and a fling can be recognised.
        coverView.setClickable(true);
        coverView.setOnTouchListener(this);
    }

    /**
     * Views must be bound before fillTexts writes to them; the window is then pinned to the top,
     * full height, and exactly coverSize wide.
     */
    private void setupWindow() {
        // 绑定布局
        bindViews();
        // 填充标题和描述
        fillTexts();
        final Window window = getWindow();
        // 计算窗口尺寸
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = coverSize;
        param.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.ranking_dialog_animation);
    }

    private void bindViews() {
        scrollContainer = (ViewGroup) findViewById(R.id.description_scroll_container);
        titleView = (TextView) findViewById(R.id.ranking_list_description_title);

        descriptionView = (TextView) findViewById(R.id.ranking_list_description_text);
        coverView = (ImageView) findViewById(R.id.ranking_list_description_image);
        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        layoutParams.width = coverSize;
        layoutParams.height = coverSize;
        coverView.setLayoutParams(layoutParams);
        // The logo stays as the cover whenever no bitmap is obtained below.
        coverView.setImageResource(R.drawable.kg_logo);
        closeButton = (ImageView) findViewById(R.id.ranking_list_description_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != imageLoader) {
                    imageLoader.cancel();
                }
                dismiss();
            }
        });
        imageLoader = new AsyncImageLoader(context);
        try {
            // A non-empty local path wins outright: if the file is missing or fails to decode, the
            // logo stays and the URL is never tried.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    Bitmap bitmap = BitmapUtil.decodeFile(filePath);
                    if (bitmap != null) {
                        coverView.setImageBitmap(bitmap);
                    }
                }
            } else {
                // The cache file name is built from imageUrl under IMAGE_CACHE_DIR, while the
                // request itself uses the URL built by NetworkUtils.
                final String name = CommonConstants.IMAGE_CACHE_DIR + StringUtils.getImageFileName(imageUrl);
                String picUrl = NetworkUtils.buildImageUrl(context, imageUrl, 1, true);
                coverView.setTag(picUrl);
                Bitmap tempBitmap = imageLoader.loadImage(picUrl, name, new ImageLoadCallback(coverView) {

                });
                // A non-null return is shown at once; a null return puts the logo back.
                if (tempBitmap == null) {
                    coverView.setImageResource(R.drawable.kg_logo);
                } else {
                    coverView.setImageBitmap(tempBitmap);
                }
            }
        } catch (Exception e) {
            // Any failure while loading the cover is only printed, leaving the dialog open with
            // whatever image was set before it.
            e.printStackTrace();
        }
    }

    private void fillTexts() {
        titleView.setText(title);
        // A null or empty description is replaced by the default text resource; the title is shown
        // as given, even if null.
        descriptionView.setText(TextUtils.isEmpty(description) ? getContext().getResources().getString(
                R.string.default_ranking_description_text) : description);
    }

    /**
     * Returns the detector's verdict, so the touch counts as handled only when onFling dismisses
     * the dialog.
     */
    public boolean onTouch(View arg0, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float arg2, float arg3) {
        // Either event can be null, and then no dismissal is attempted.
        if (end == null || start == null)
            return false;
        float diffY = end.getRawY() - start.getRawY();
        // Closes only when the scroll container is at its top and the finger moved down more than
        // the threshold: a drag from raw Y 300 to 450 (150 > 100) closes it, while the same drag
        // with the text scrolled to 40 does not.
        if (scrollContainer != null && scrollContainer.getScrollY() <= 0 && diffY > flingThreshold) {
            dismiss();
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }
}
