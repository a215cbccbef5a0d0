/*
 * Builds a horizontal upload progress bar in code. A rotating note image rides above the bar, and
 * a static gray note is pinned at the right end. setProgress takes values from 0 to 100, updates
 * the bar and moves the note. The note's left margin is set to the same fraction of the bar's
 * width. Before layout the bar's width is 0 and no position can be worked out, so onSizeChanged
 * repeats the placement once the view has a size.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaltatro.common.reflect.ReflectUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;

public class KtvUploadProgress extends RelativeLayout {

    private KtvUploadImageView uploadImage = null;
    private ImageView endNote = null;
    private ProgressBar progressBar = null;

    private int progress = 0;

    public KtvUploadProgress(Context context) {
        super(context, null);
    	initViews(context);
    }

    public KtvUploadProgress(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    	initViews(context);
    }

    public KtvUploadProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    private void initViews(Context context) {
        uploadImage = new KtvUploadImageView(context);
        // Id 1 is what the BELOW rule on the progress bar refers to, which places the bar under
        // this image.
        uploadImage.setId(1);
        uploadImage.setImageResource(R.drawable.ktv_upload_progress_note_white);
        LayoutParams lyPrams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(uploadImage, lyPrams);

        endNote = new ImageView(context);
        endNote.setImageResource(R.drawable.ktv_upload_progress_note_gray);
        // These sizes are raw pixels, not dp, so the end note's size on screen depends on screen
        // density.
        LayoutParams lyPrams1 = new LayoutParams(30, 40);
        // -1 is the value RelativeLayout uses for true in verb rules, which pins the note to the
        // right edge.
        lyPrams1.addRule(ALIGN_PARENT_RIGHT, -1);
        addView(endNote, lyPrams1);

        progressBar = new ProgressBar(context);
        // Reflection clears a private ProgressBar flag so that the setIndeterminate(false) on the
        // next line can take effect on a bar built in code.
        ReflectUtils.setFieldValue(progressBar, "mOnlyIndeterminate", false);
        progressBar.setIndeterminate(false);
        progressBar.setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
        progressBar.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        progressBar.setMax(100);
        progressBar.setProgress(progress);

        // The bar is 5 dp tall, converted to pixels. Its margins below stay in raw pixels.
        int minHeight = DeviceUtils.dip2px(context, 5);

        LayoutParams lyPrams2 = new LayoutParams(LayoutParams.MATCH_PARENT, minHeight);
        lyPrams2.setMargins(15, 15, 15, 0);
        lyPrams2.addRule(BELOW, 1);
        addView(progressBar, lyPrams2);
        // A drawable from DeviceUtils replaces the default horizontal one only when it is
        // non-null.
        Drawable proDrawable = DeviceUtils.getProgressDrawable(context);
        if (proDrawable != null) {
            progressBar.setProgressDrawable(proDrawable);
        }

        // This runs last, so uploadImage already exists when the skin filter is applied.
        applySkin(context);
    }

    public void applySkin(Context context) {
        if (uploadImage != null) {
            uploadImage.applySkin(context);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero width or height is skipped, because the bar has no usable width to place the note
        // against.
        if (w > 0 && h > 0) {
            updateImagePosition();
        }
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are ignored rather than clamped, and setting the current value
        // again does nothing.
        if (progress >= 0 && progress <= 100) {
            if (this.progress != progress) {
                this.progress = progress;
                progressBar.setProgress(progress);
                updateImagePosition();
            }
        }
    }

    private void updateImagePosition() {
        int prgW = progressBar.getWidth();
        // A width of 0 means layout has not happened yet. The note is then placed later by
        // onSizeChanged.
        if (prgW > 0) {
            // Multiplying before dividing keeps integer precision. For example, progress 40 on a
            // 500 px bar gives a margin of 200. The margin is measured from this layout's left
            // edge, not from the bar's 15 px margin.
            int marginLeft = (progress * prgW) / 100;
            LayoutParams lyPrams = (LayoutParams) uploadImage.getLayoutParams();
            lyPrams.setMargins(marginLeft, 0, 0, 0);
            uploadImage.setLayoutParams(lyPrams);
            //------------------- 当到达100%时,隐藏终点图标 -------------------
            if (progress == 100) {
                endNote.setVisibility(GONE);
            } else {
                endNote.setVisibility(VISIBLE);
            }
        }
    }
}
