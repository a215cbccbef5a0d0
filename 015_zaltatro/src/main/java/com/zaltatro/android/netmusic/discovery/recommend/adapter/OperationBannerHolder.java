/*
 * Drives a rotating operations banner that shows one entry's picture and title at a time.
 * setOperations stores the list, resets the position to the first entry, sets the running flag and
 * draws it. Each showNext call then fades the banner out, and the fade-out's end callback advances
 * the index and fades the new entry in. currentIndex and operations are shared by the draw, paging
 * and click paths, so a click always acts on the entry currently on screen, while release()
 * cancels the animations and drops the view and list references.
 */
package com.zaltatro.android.netmusic.discovery.recommend.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.netmusic.discovery.DiscoveryData;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.framework.common.utils.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class OperationBannerHolder extends DiscoveryRecBaseHolder implements PagedBannerCallback {

    private View rootView;
    private View bannerView;
    private NetworkImageView bannerImage;
    private TextView titleView;

    private ArrayList<DiscoveryData.Operation> operations;
    private int currentIndex;
    private boolean running;

    private AlphaAnimation fadeOutAnim;
    private AlphaAnimation fadeInAnim;

    public OperationBannerHolder(LayoutInflater inflater,
            ImageLoader imageLoader,
            DiscoveryRecContract.DiscoveryRecListener listener) {
        super(imageLoader, listener);

        rootView = inflater.inflate(R.layout.discovery_rec_operation_banner, null);
        bannerView = rootView.findViewById(R.id.cb4);
        bannerImage = (NetworkImageView) rootView.findViewById(R.id.cpj);
        titleView = (TextView) rootView.findViewById(R.id.cpk);

        bannerView.setOnClickListener(this);

        // Each fade lasts 125 ms; setFillAfter keeps the faded-out banner at alpha 0 until the
        // fade-in starts, so the old entry does not flash back before the switch.
        fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setDuration(125);
        fadeOutAnim.setFillAfter(true);

        fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnim.setDuration(125);
        fadeInAnim.setFillAfter(true);

        // Once faded out, switch to the next operation and fade it in
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Checked again at the end of the fade because the list may have been replaced or
                // emptied while the animation ran.
                if (hasNext() && CheckUtils.isNotEmpty(operations)) {
                    advance();
                    bannerView.startAnimation(fadeInAnim);
                }
            }
        });
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void setOperations(List<DiscoveryData.Operation> operations) {
        // The caller's list object is kept rather than copied and must be an ArrayList for the
        // cast; release() later clears that same list.
        this.operations = (ArrayList<DiscoveryData.Operation>) operations;
        currentIndex = 0;
        // running is true only for a non-empty list; setRunning and release can change it
        // afterwards.
        running = CheckUtils.isNotEmpty(operations);
        updateView();
    }

    @Override
    public void onClick(View view) {
        if(recListener != null) {
            if(CheckUtils.isNotEmpty(operations)) {
                // The -1 check falls back to the first entry; the shown paths keep currentIndex
                // between 0 and size - 1.
                DiscoveryData.Operation operation = operations.get(currentIndex == -1 ? 0 : currentIndex);
                String source = "\u8fd0\u8425\u6a21\u5757";
                // Types 1 to 5 and 7 to 10 pass their matching target object to onItemClick; type
                // 6 instead builds an MV from the entry's mv id, title and image URL and sends it
                // through onActionClick; any other type is ignored.
                if(operation.type == 1) {
                    recListener.onItemClick(source, view, operation.type1Target);
                }else if(operation.type == 2) {
                    recListener.onItemClick(source, view, operation.type2Target);
                }else if(operation.type == 3) {
                    recListener.onItemClick(source, view, operation.type3Target);
                } else if(operation.type == 4) {
                    recListener.onItemClick(source, view, operation.type4Target);
                } else if(operation.type == 5) {
                    recListener.onItemClick(source, view, operation.type5Target);
                } else if(operation.type == 6) {
                    MV mv = new MV(source);
                    mv.setMvId(operation.mvTarget.mvId);
                    mv.setMvName(operation.title);
                    mv.setMvImgUrl(operation.imageUrl);
                    recListener.onActionClick(source, view, mv);
                } else if(operation.type == 7) {
                    recListener.onItemClick(source, view, operation.type7Target);
                } else if(operation.type == 8) {
                    recListener.onItemClick(source, view, operation.type8Target);
                } else if(operation.type == 9) {
                    recListener.onItemClick(source, view, operation.type9Target);
                } else if(operation.type == 10) {
                    recListener.onItemClick(source, view, operation.type10Target);
                }
            }
        }
    }

    public View getView() {
        return rootView;
    }

    @Override
    public boolean hasNext() {
        // True only when the list has at least two entries: with 3 entries and currentIndex 2, the
        // next index 3 wraps to 0 and differs; with 1 entry, the next index 1 wraps to 0, equal to
        // the current one, so the result is false.
        boolean has = false;
        if (!isEmpty()) {
            int nextIndex = currentIndex + 1;
            if (nextIndex < 0 || nextIndex > operations.size() - 1) {
                nextIndex = 0;
            }
            has = nextIndex != currentIndex;
        }
        return has;
    }

    @Override
    public void showNext() {
        // With a single entry no animation starts, and advance() finds the wrapped index equal to
        // the current one, so the banner stays as it is.
        if (hasNext()) {
            bannerView.startAnimation(fadeOutAnim);
        } else {
            advance();
        }
    }

    public void advance() {
        if (CheckUtils.isNotEmpty(operations)) {
            // Same wrap rule as hasNext; the view is redrawn only when the index actually changes.
            int index = currentIndex + 1;
            if (index < 0 || index > operations.size() - 1) {
                index = 0;
            }

            if (index != currentIndex) {
                currentIndex = index;
                updateView();
            }
        }
    }

    public void updateView() {
        // An empty list or a null entry at the current index skips drawing and leaves the previous
        // picture and title on screen.
        if (operations != null && !operations.isEmpty() && operations.get(currentIndex) != null) {
            DiscoveryData.Operation operation = operations.get(currentIndex);
            String pic = operation.imageUrl;
            String title = operation.title;
            loadImage(pic);
            if (titleView != null) {
                titleView.setText(TextUtils.isEmpty(title) ? "" : title);
            }
        }
    }

    private void loadImage(String url) {
        // Blank URLs are not loaded; the "{size}" placeholder in the URL is replaced with 72
        // before loading, and an OutOfMemoryError leaves the previous picture in place.
        if (bannerImage != null && CheckUtils.hasText(url)) {
            try {
                bannerImage.setDefaultImageResId(2130837505);
                bannerImage.setImageUrl(url.replace("{size}", "72"), imageLoader);
            } catch (OutOfMemoryError ignored) {
            }
        }
    }

    @Override
    public void release() {
        running = false;

        // Removing the listener keeps a pending fade-out end from calling advance() and starting a
        // fade on bannerView after it is set to null below.
        if (fadeOutAnim != null) {
            fadeOutAnim.cancel();
            fadeOutAnim.setAnimationListener(null);
            fadeOutAnim = null;
        }

        if (fadeInAnim != null) {
            fadeInAnim.cancel();
            fadeInAnim = null;
        }

        if (bannerView != null) {
            bannerView.setOnClickListener(null);
            bannerView.clearAnimation();
            bannerView = null;
        }

        if (rootView != null) {
            rootView = null;
        }

        if (operations != null) {
            operations.clear();
            operations = null;
        }

        // The base class is released last, after this class has dropped its own references.
        super.release();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean isRun) {
        this.running = isRun;
    }

    @Override
    public boolean isEmpty() {
        return operations == null || operations.isEmpty();
    }
}
