/*
 * Shows one operation entry at a time, with its image and title, from a list, and moves to the
 * next entry with a 125 ms fade-out followed by a 125 ms fade-in. setOperations must come first:
 * it stores the list, resets currentIndex to 0 and draws the first entry. animateNext then starts
 * the fade-out, whose end callback advances the index through showNext and starts the fade-in. A
 * click on the banner sends the entry at currentIndex to the listener according to its type, and
 * clear ends the holder's use by stopping the animations and dropping the views, the list and the
 * base references.
 */
package com.zaltatro.android.netmusic.discovery.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.netmusic.discovery.DiscoveryRecData.Operation;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.framework.common.utils.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class OperationBannerHolder extends RecHolderBase implements OperationSwitcher {

    private ArrayList<Operation> operations;
    private int currentIndex;
    private View rootView, clickView;
    private NetworkImageView imageView;
    private TextView titleView;
    private AlphaAnimation fadeOutAnim;
    private AlphaAnimation fadeInAnim;
    private boolean running;

    public OperationBannerHolder(LayoutInflater inflater, ImageLoader mImageLoader, DiscoveryRecAdapter.DiscoveryRecListener mDiscoveryRecListener) {
        super(mImageLoader, mDiscoveryRecListener);

        rootView = inflater.inflate(R.layout.kg_operation_banner_layout, null);
        clickView = rootView.findViewById(R.id.banner_view);
        imageView = (NetworkImageView) rootView.findViewById(R.id.banner_image);
        titleView = (TextView) rootView.findViewById(R.id.banner_title);
        clickView.setOnClickListener(this);

        fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setDuration(125);
        // Fill-after keeps the view at alpha 0 between the two animations, so the entry swap in
        // the end callback happens while nothing is visible.
        fadeOutAnim.setFillAfter(true);
        fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnim.setDuration(125);
        fadeInAnim.setFillAfter(true);

        fadeOutAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Checked again because the list may have changed or emptied while the fade ran;
                // if nothing is left to show, no fade-in starts and the view stays at alpha 0.
                if (hasNext() && ValueUtils.isNotEmpty(operations)) {
                    showNext();
                    clickView.startAnimation(fadeInAnim);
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

    public void setOperations(List<Operation> operations) {
        // The list is cast, so it must be an ArrayList, and it is kept by reference, so clear()
        // later empties the caller's list as well.
        this.operations = (ArrayList<Operation>) operations;

        currentIndex = 0;
        // running is true only for a non-empty list.
        running = ValueUtils.isNotEmpty(operations);

        refreshView();
    }

    @Override
    public void onClick(View v) {
        if (listener != null && ValueUtils.isNotEmpty(operations)) {
            // An index of -1 is read as the first entry.
            Operation operation = operations.get(currentIndex == -1 ? 0 : currentIndex);
            String source = "运营模块";

            // Types 1 to 10 each pass a different member of the operation. Type 6 alone builds an
            // MV from the hash, title and image URL and goes to onPlayClick, and any other type
            // number does nothing.
            if (operation.type == 1) {
                listener.onItemClick(source, v, operation.songList);
            } else if (operation.type == 2) {
                listener.onItemClick(source, v, operation.album);
            } else if (operation.type == 3) {
                listener.onItemClick(source, v, operation.singer);
            } else if (operation.type == 4) {
                listener.onItemClick(source, v, operation.rank);
            } else if (operation.type == 5) {
                listener.onItemClick(source, v, operation.radio);
            } else if (operation.type == 6) {
                MV mv = new MV(source);
                mv.setHash(operation.mv.hash);
                mv.setName(operation.title);
                mv.setImgUrl(operation.imgUrl);
                listener.onPlayClick(source, v, mv);
            } else if (operation.type == 7) {
                listener.onItemClick(source, v, operation.webPage);
            } else if (operation.type == 8) {
                listener.onItemClick(source, v, operation.topic);
            } else if (operation.type == 9) {
                listener.onItemClick(source, v, operation.scene);
            }
            else if (operation.type == 10) {
                listener.onItemClick(source, v, operation.video);
            }
        }
    }

    public View getView() {
        return rootView;
    }

    /* (non-Javadoc)
     * @see com.zaltatro.android.netmusic.discovery.viewholder.OperationSwitcher#hasNext()
     */
    @Override
    public boolean hasNext() {
        if (!isEmpty()) {
            int nextIndex = currentIndex + 1;

            // The index wraps past the end to 0. With 3 entries and currentIndex 2 the next index
            // is 0, so the result is true; with a single entry the next index is 0 again, equal to
            // currentIndex, so the result is false.
            if (nextIndex < 0 || nextIndex > operations.size() - 1) {
                nextIndex = 0;
            }

            if (nextIndex != currentIndex) {
                return true;
            }
        }

        return false;
    }

    /* (non-Javadoc)
     * @see com.zaltatro.android.netmusic.discovery.viewholder.OperationSwitcher#animateNext()
     */
    @Override
    public void animateNext() {
        // With no next entry showNext runs directly and changes nothing, so a banner with one
        // entry never fades.
        if (hasNext()) {
            clickView.startAnimation(fadeOutAnim);
        } else {
            showNext();
        }
    }

    /**
     * Uses the same wrap rule as hasNext, and the view is redrawn only when the index actually
     * moves.
     */
    public void showNext() {
        if (ValueUtils.isNotEmpty(operations)) {
            int nextIndex = currentIndex + 1;

            if (nextIndex < 0 || nextIndex > operations.size() - 1) {
                nextIndex = 0;
            }

            if (nextIndex != currentIndex) {
                currentIndex = nextIndex;

                refreshView();
            }
        }
    }

    public void refreshView() {
        // A null entry at currentIndex leaves the previous image and title on screen.
        if (operations != null && !operations.isEmpty() && operations.get(currentIndex) != null) {
            Operation operation = operations.get(currentIndex);
            String imageUrl = operation.imgUrl;
            String title = operation.title;

            loadImage(imageUrl);
            
            if(titleView != null){
                titleView.setText(TextUtils.isEmpty(title) ? "" : title);
            }
        }
    }

    private void loadImage(String imageUrl) {
        try {
            if (imageView != null && ValueUtils.isNotEmpty(imageUrl)) {
                imageView.setDefaultImageResId(R.drawable.common_default_logo);
                // The {size} placeholder in the URL is replaced with 72; an empty URL skips
                // loading and keeps the old image.
                imageView.setImageUrl(imageUrl.replace("{size}", "72"), imageLoader);
            }
        } catch (OutOfMemoryError e) {
        }
    }

    /* (non-Javadoc)
     * @see com.zaltatro.android.netmusic.discovery.viewholder.RecHolderBase#clear()
     */
    @Override
    public void clear() {
        running = false;

        // The fade-out listener is removed so that an animation ending later cannot call showNext
        // on the released list.
        if (fadeOutAnim != null) {
            fadeOutAnim.cancel();
            fadeOutAnim.setAnimationListener(null);
            fadeOutAnim = null;
        }
        if (fadeInAnim != null) {
            fadeInAnim.cancel();
            fadeInAnim = null;
        }

        if (clickView != null) {
            clickView.setOnClickListener(null);
            clickView.clearAnimation();
            clickView = null;
        }

        // After clear the holder must not be used again, because getView, show and hide rely on
        // rootView, which is now null.
        if (rootView != null) {
            rootView = null;
        }

        if (operations != null) {
            operations.clear();
            operations = null;
        }

        // The base clear drops the image loader and listener, so onClick does nothing afterwards.
        super.clear();
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean isRun) {
        this.running = isRun;
    }

    /**
     * Null and empty lists both count as empty, and hasNext relies on this before it reads the
     * size.
     */
    public boolean isEmpty() {
        return operations == null || operations.isEmpty();
    }
}
