/*
 * Shows a bottom-sheet share dialog whose content area callers fill with their own views, with a
 * title row and cancel/close controls that slide it away. Constructing it inflates the layout and
 * binds views at once, so every method below relies on initViews having run. Before showFromBottom
 * hands over to PopupDialog, a one-shot pre-draw hook is registered. Once the root has a measured
 * height, the hook blurs a crop of the skin's main background to that height, sets it as the root
 * background and pins the root to that height. Show and dismiss callbacks are forwarded to a
 * ShareDialogListener.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.PopupDialog;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.R;

public class ShareBottomDialog extends PopupDialog {
    protected Context context;
    private ShareDialogListener listener;

    private Button okButton;
    private View okDivider;
    private LinearLayout closeButton;
    private View cancelButton;

    private TextView titleText;
    private TextView inviteeCountText;
    private LinearLayout titleLayout;
    private LinearLayout contentLayout;
    private View mobileLiveTitle;

    private View rootView;

    /**
     * Height the blur bitmap was last built for. It starts at 0, which the pre-draw hook treats as
     * not yet built.
     */
    private int lastHeight;

    /**
     * Callbacks raised from onShow and onDismiss(boolean). onDismissRequested and onDismissed are
     * called back to back, with no other step between them.
     */
    public interface ShareDialogListener {

        @Deprecated
        public void onDismissRequested();

        public void onDismissed(boolean toBottom);
        
        public void onShow2();

    }

    public ShareBottomDialog(Context context, ShareDialogListener listener) {
        this(context, R.layout.fx_share_bg_dialog, listener);
    }

    /**
     * Any layout passed here must contain every view that initViews casts and that later methods
     * use without null checks: root, center_view, btn_cancel, title, mobilelivetitle,
     * invitee_count, btn_ok and kg_btn_ok_divider. Only the close button may be missing.
     */
    public ShareBottomDialog(Context context, int layoutResId, ShareDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(layoutResId);
        initViews();
    }

    private void initViews() {
        rootView = findViewById(R.id.root);

        contentLayout = (LinearLayout) findViewById(R.id.center_view);

        cancelButton = findViewById(R.id.btn_cancel);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleText = (TextView) findViewById(R.id.title);
        mobileLiveTitle = findViewById(R.id.mobilelivetitle);
        inviteeCountText = (TextView) findViewById(R.id.invitee_count);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View arg0) {
                dismissToBottom();
            }
        });
        okButton = (Button) findViewById(R.id.btn_ok);
        okDivider = (View) findViewById(R.id.kg_btn_ok_divider);

        closeButton = (LinearLayout) findViewById(R.id.common_dialog_title_close);

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View arg0) {
                    dismissToBottom();

                }
            });
        }
    }

    public void showFromBottom() {
        // Registered before super.showFromBottom so the hook is in place for the first pre-draw
        // pass after the dialog appears.
        applyBlurBackground();
        okDivider.setVisibility(View.GONE);
        super.showFromBottom();
    }

    public void show() {
        super.show();

    }

    public void dismissToBottom() {
        super.dismissToBottom();
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string and then goes through setTitle(CharSequence) and setTitleText, so an
        // empty resource leaves the current title in place.
        setTitle(context.getText(titleId));
    }

    public void setTitleText(String title) {
        // Empty or null titles are ignored rather than clearing the text.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    public void showInviteeCount(int inviteeCount) {
        // Swaps the plain title for the mobile-live title block; nothing in this class switches it
        // back.
        this.titleText.setVisibility(View.GONE);
        mobileLiveTitle.setVisibility(View.VISIBLE);
        // Concatenating with an empty string turns the int into its decimal text, e.g. 12 becomes
        // "12".
        this.inviteeCountText.setText("" + inviteeCount);
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(String.valueOf(title));
    }

    public void addContent(View view) {
        // Null views are skipped; each non-null view is appended after any views added earlier.
        if (view != null) {
            contentLayout.addView(view);
        }
    }

    protected void onShow() {
        if (null != listener) {
            listener.onShow2();
        }
    }

    /**
     * Left empty; dismissal work happens in the boolean overload.
     */
    protected void onDismiss() {
    }

    protected void onDismiss(boolean toBottom) {
        // The superclass handling runs first, then the listener hears onDismissRequested followed
        // by onDismissed with the same flag.
        super.onDismiss(toBottom);
        if (listener != null) {
            listener.onDismissRequested();
            listener.onDismissed(toBottom);
        }
    }

    public void hideOkButton() {
        okButton.setVisibility(View.GONE);
    }

    private void applyBlurBackground() {
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onPreDraw() {

                // A height of 0 means the root has not been measured yet.
                int height = rootView.getMeasuredHeight();

                // While lastHeight is still 0, as on first show, any nonzero height lands here:
                // e.g. 600 builds a 600-tall blur, stores 600 and removes the hook. A height of 0
                // against a lastHeight of 0 takes neither branch, so the hook stays registered for
                // the next pass.
                if (lastHeight != height) {
                    Bitmap blurBg = createBlurBitmap(height);

                    // A null bitmap (an OutOfMemoryError was caught) leaves the background and
                    // lastHeight unchanged, but the height is still pinned and the hook removed
                    // below.
                    if (blurBg != null) {

                        setBlurBackground(blurBg);

                        lastHeight = height;
                    }

                    // set the height
                    ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                    lp.height = height;
                    rootView.setLayoutParams(lp);
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                } else if (height != 0) {
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets this frame draw.
                return true;
            }
        });
    }

    protected Bitmap createBlurBitmap(int height) {

        Bitmap blurBg = null;
        try {
            LogUtil.d("dialog8", "height = " + height);
            // Ratio of the root's height to the second value returned by getScreenSize; e.g. 600
            // over 1920 gives 0.3125, which is passed to cropAndScale.
            float p = (float) height / NetworkUtils.getScreenSize(getContext())[1];
            LogUtil.d("dialog8", "p = " + p);
            // Prefers the skin's stored bitmap and falls back to converting the skin drawable when
            // no bitmap is stored.
            Bitmap bmp = SkinManager.getInstance().getBitmap(SkinResources.MAIN_BACKGROUND);
            if (bmp == null) {
                bmp = BitmapUtil.drawableToBitmap(SkinManager.getInstance().getDrawable(
                        SkinResources.MAIN_BACKGROUND));
            }

            LogUtil.d("dialog8", "bmp = " + bmp);
            blurBg = BitmapUtil.blur(BitmapUtil.cropAndScale(bmp, p, 0.25f, 0.25f), 20, true);

        } catch (OutOfMemoryError e) {
        }

        // Null if an OutOfMemoryError was caught during any step above, so callers must handle
        // null.
        return blurBg;
    }

    protected void setBlurBackground(Bitmap bitmap) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(
                bitmap);
        // The wrapped bitmap becomes the root's background drawable and is sized to the root's
        // bounds.
        rootView.setBackgroundDrawable(bitmapDrawable);
    }

}
