/*
 * Shows the end-of-broadcast screen of a mobile live room: it inflates a hidden layout, slides it
 * in from the right edge, requests the room's end summary and fills in the nickname, duration,
 * audience and star counts. The portrait URL feeds two paths: the round portrait view, and a
 * bitmap request whose result is blurred on a worker thread and handed back through EndHandler as
 * the background. Views are looked up in inflate, so binding and blurring rely on inflate having
 * run first; slideIn inflates lazily. destroy clears both images, recycles the blurred bitmap and
 * nulls the handler, so a blur still running afterwards is recycled instead of shown.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.BlurUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.core.common.util.TimeFormatter;
import com.zaltatro.fanxing.information.helper.CountFormatter;
import com.zaltatro.fanxing.mobilelive.user.entity.MobileLiveEndEntity;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.protocol.UserLevelProtocol;
import com.zaltatro.fanxing.widget.ClickThrottle;

import java.lang.ref.WeakReference;

/**
 * 移动直播直播结束
 */
public class LiveEndPanel extends LivePanelBase implements View.OnClickListener {
    private ImageView backgroundView;
    private TextView nicknameView, durationView, audienceView, starView;
    private NetworkImageView portraitView;
    private View closeButton, backButton;
    private ValueAnimator slideAnimator;
    /**
     * Guards against a second inflate; set by inflate and checked by slideIn.
     */
    private boolean inflated;
    /**
     * Created per inflate and nulled in destroy; EndHandler compares panel.handler with itself to
     * tell whether destroy has run since the blur started.
     */
    private EndHandler handler;
    /**
     * The panel owns this bitmap once EndHandler stores it here, and destroy recycles it.
     */
    private Bitmap blurredBitmap;
    private View rootView;

    public LiveEndPanel(Activity activity) {
        super(activity);
        this.inflated = false;
    }

    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        this.inflated = true;
        handler = new EndHandler(this);
        // With attachToRoot true, LayoutInflater returns parent itself, so rootView, the content
        // view and the view hidden below are all the parent, and the ids are looked up among all
        // of its children.
        rootView = inflater.inflate(R.layout.fx_mobile_live_end_activity, parent, true);
        cancelViewAnimations(rootView);
        setContentView(rootView);
        return rootView;
    }
    
    /**
     * Binds every field view, styles the portrait as round with a 4-unit border and a default
     * image, wires both buttons to onClick, then hides the root until slideIn's first frame.
     */
    private void cancelViewAnimations(View rootView){
        backgroundView = (ImageView) rootView.findViewById(R.id.fx_background);
        closeButton = rootView.findViewById(R.id.close_btn);
        backButton = rootView.findViewById(R.id.back_btn);
        portraitView = (NetworkImageView)rootView.findViewById(R.id.user_portrait);
        portraitView.setImageRound(true);
        portraitView.setImageBorder(R.color.bg_default_color, 4);
        portraitView.setDefaultImageResId(R.drawable.icon_user_image_default);
        nicknameView = (TextView) rootView.findViewById(R.id.user_nickname);
        durationView = (TextView) rootView.findViewById(R.id.live_duration);
        audienceView = (TextView) rootView.findViewById(R.id.audience_count);
        starView = (TextView) rootView.findViewById(R.id.star_value);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rootView.setVisibility(View.GONE);
    }

    public void slideIn(ViewGroup parent, long duration) {
        if (parent == null) {
            return ;
        }

        // The first call inflates; later calls reuse the bound views and only replay the slide.
        if (!inflated) {
            inflate(getActivity().getLayoutInflater(), parent);
        }

        // Translation runs from the parent's width down to 0. For example, a width of 1080 and a
        // duration of 300 move the view from fully off-screen right to its final place in 300 ms.
        slideAnimator = ValueAnimator.ofFloat(parent.getWidth(), 0f)
                .setDuration(duration);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tx = (Float) animation.getAnimatedValue();
                // Visibility is switched on inside the first frame, so the view appears already
                // offset rather than at its final position.
                if (contentView.getVisibility() != View.VISIBLE) {
                    contentView.setVisibility(View.VISIBLE);
                }
                contentView.setTranslationX(tx);
            }
        });
        slideAnimator.start();
    }

    /**
     * A null entity shows the square default background and placeholder texts; loadEndInfo only
     * calls this with a non-null entity.
     */
    private void bindEntity(MobileLiveEndEntity entity) {
        if (entity != null) {
            loadPortrait(entity.getUserLogo());
        } else {
            backgroundView.setImageResource(R.drawable.icon_user_image_default_square);
        }
        portraitView.setImageUrl(entity != null ? entity.getUserLogo() : "", getRequestQueue());
        nicknameView.setText(entity != null ? entity.getNickName() : "");
        // The 1000L factor makes the product a long, so a large int duration cannot overflow; for
        // example, 3725 becomes 3725000 before formatting.
        durationView.setText(entity != null ? TimeFormatter.format(entity.getDuration() * 1000L, true) : "00:00:00:");
        audienceView.setText(entity != null ? CountFormatter.formatCount(entity.getViewNum()) : "0");
        starView.setText(entity != null ? CountFormatter.formatCount(entity.getStarsCount()) : "0");
    }

    private void loadPortrait(String url) {
        if (!TextUtils.isEmpty(url)) {
            // A response without a usable bitmap, or one that is already recycled, is ignored, so
            // only a loaded bitmap gets blurred.
            getRequestQueue().get(url, new ImageListener() {
                @Override
                public void onResponse(ImageContainer container, boolean immediate) {
                    final Bitmap bitmap = container.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // Posting through backgroundView starts blurBackground on the main thread,
                        // where the handler and the activity state are read.
                        backgroundView.post(new Runnable() {
							
							@Override
							public void run() {
								blurBackground(bitmap);
								
							}
						});
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    /**
     * The blur runs on a worker thread. The result is handed to the main thread through handler
     * message 0 and stored in blurredBitmap there.
     */
    private void blurBackground(final Bitmap source) {
        // The handler is captured now, so a result that arrives after destroy still reaches this
        // handler, which then recycles it because panel.handler no longer matches.
        final EndHandler target = handler;
        if (isActivityFinished() || target == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (source != null) {
                    // The view's current size sets the output size passed to BlurUtils.
                    final int width = backgroundView.getWidth();
                    final int height = backgroundView.getHeight();
                    try {
                        Bitmap result = BlurUtils.blur(getActivity(), source, width, height);
                        // Message 0 carries the blurred bitmap to the handler's thread, which is
                        // the thread that called inflate.
                        target.obtainMessage(0, result).sendToTarget();
                    } catch (Exception e) {
                    } catch (Error e) {
                    }
                }
            }
        }).start();
    }

    /**
     * A static class holding only a WeakReference, so queued messages do not keep the panel alive.
     */
    public static class EndHandler extends Handler {
        private WeakReference<LiveEndPanel> panelRef;

        public EndHandler(LiveEndPanel panel) {
            this.panelRef = new WeakReference<LiveEndPanel>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveEndPanel panel = panelRef.get();
            Bitmap bitmap = (Bitmap) msg.obj;
            // The bitmap is applied only if the panel still exists, its activity is not finishing,
            // and destroy has not run; otherwise it is recycled here.
            if (panel != null && panel.handler == this && !panel.isActivityFinished() && bitmap != null &&
                    !bitmap.isRecycled()) {
                // Storing the bitmap in the panel lets destroy recycle it later.
                panel.blurredBitmap = bitmap;
                panel.backgroundView.setImageBitmap(bitmap);
            } else if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // Drawable callbacks are detached and the images cleared before the blurred bitmap is
        // recycled, so no view still draws it.
        if (portraitView != null) {
            Drawable drawable = portraitView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            portraitView.setImageDrawable(null);
            portraitView.setVisibility(View.GONE);
        }
        if (backgroundView != null) {
            Drawable drawable = backgroundView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            backgroundView.setImageDrawable(null);
            backgroundView.setVisibility(View.GONE);
        }
        if(blurredBitmap != null && !blurredBitmap.isRecycled()){
        	blurredBitmap.recycle();
        }
        blurredBitmap = null;
        // With the handler gone, any blur still in flight is recycled by EndHandler instead of
        // applied.
        handler = null;
    }

    @Override
    public void onClick(View v) {
        // Clicks refused by ClickThrottle are dropped; both buttons finish the activity.
        if (!ClickThrottle.tryAcquire1s()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.close_btn) {
            getActivity().finish();
        } else if (id == R.id.back_btn) {
            getActivity().finish();
        }
    }

    public void loadEndInfo(long roomId) {
        // A roomId of zero or less sends no request.
        if (roomId > 0) {
            new UserLevelProtocol(getActivity()).requestUserLevel(roomId, new JsonCallback<MobileLiveEndEntity>(MobileLiveEndEntity.class) {
                @Override
                public void onFailure(int i, String message, ProtocolError error) {
                    if (!isActivityFinished()) {
                        String msg = message;
                        // Uses the server's message, or the local fail-tips string when that
                        // message is empty.
                        if (TextUtils.isEmpty(msg)) msg = getActivity().getResources().getString(R.string.fx_mobile_live_end_fail_tips);
                        ToastUtils.show(getActivity(), msg);
                    }
                }

                @Override
                public void onSuccess(MobileLiveEndEntity entity, long requestId) {
                    // Results are bound only while the activity is alive and the entity is
                    // non-null.
                    if (!isActivityFinished() && entity != null) {
                        bindEntity(entity);
                    }
                }
            });
        }
    }
}
