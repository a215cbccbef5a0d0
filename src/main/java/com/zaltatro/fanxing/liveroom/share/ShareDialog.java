/*
 * Shows a share popup whose body comes from a layout resource, by default fx_share_bg_dialog. The
 * views are looked up once in the constructor, and the caller fills the middle area through
 * addCenterView. When the dialog is shown from the bottom in day mode, the root view gets a
 * blurred cut of the skin background, sized once the dialog's height has been measured. Night mode
 * skips the blur, removes the window dim and recolors text and dividers. Show and dismiss events
 * go to a ShareDialogListener, with onDismissed called just before onDismiss2.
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
import com.zaltatro.fanxing.R;

/**
 * 分享弹窗
 *
 */
public class ShareDialog extends PopupDialog {

    protected Context context;

    private View rootView;
    private LinearLayout titleLayout;
    private LinearLayout centerView;
    private Button cancelButton;
    private Button okButton;
    private LinearLayout closeButton;
    private TextView leftTitle;
    private TextView rightTitle;

    private View bottomDivider;
    private View dialogDivider;

    private TextView titleView;
    private TextView inviteeCountView;
    private View titleBar;
    private View okDivider;

    private ShareDialogListener listener;
    /**
     * Set by setNightMode and read by showFromBottom, so it must be set before showing for the
     * blur to be skipped.
     */
    private boolean night;
    /**
     * Height the background was last blurred for. It starts at 0, which the pre-draw listener
     * treats as not yet measured.
     */
    private int lastHeight;

    public ShareDialog(Context context, ShareDialogListener listener) {
        this(context, R.layout.fx_share_bg_dialog, listener);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The layout must supply the views that later methods use without null checks, such as
     * btn_cancel, btn_ok, title and kg_btn_ok_divider. Of the views wired here, only the close
     * button is checked for null.
     */
    public ShareDialog(Context context, int bodyLayoutId, ShareDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // A window feature has to be requested before setContentView, so these two calls must stay
        // in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(bodyLayoutId);
        initViews();
    }

    private void initViews() {
        rootView = findViewById(R.id.root);
        centerView = (LinearLayout) findViewById(R.id.center_view);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleView = (TextView) findViewById(R.id.title);
        titleBar = findViewById(R.id.mobilelivetitle);
        inviteeCountView = (TextView) findViewById(R.id.invitee_count);
        // Cancel, and the close button when the layout has one, both dismiss with the slide-down
        // rather than a plain dismiss.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dismissToBottom();
            }
        });
        okButton = (Button) findViewById(R.id.btn_ok);
        okDivider = findViewById(R.id.kg_btn_ok_divider);
        closeButton = (LinearLayout) findViewById(R.id.common_dialog_title_close);
        leftTitle = (TextView) findViewById(R.id.fx_share_title_left_tv);
        rightTitle = (TextView) findViewById(R.id.fx_share_title_right_tv);
        bottomDivider = findViewById(R.id.fx_share_bottom_divider);
        dialogDivider = findViewById(R.id.kg_bottom_dialog_divider);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    dismissToBottom();
                }
            });
        }
    }

    public void setNightMode(boolean night) {
        this.night = night;
        // Only switching on has an effect: passing false records the flag but keeps any night
        // colors already set. A null root view skips the recoloring, but the flag is still stored.
        if (night && rootView != null) {
            // A zero dim amount leaves whatever is behind the window undimmed.
            getWindow().setDimAmount(0.0f);
            rootView.setBackgroundColor(getContext().getResources().getColor(R.color.fx_black_80));
            bottomDivider.setBackgroundColor(getContext().getResources().getColor(R.color.fx_white_15));
            dialogDivider.setBackgroundColor(getContext().getResources().getColor(R.color.fx_white_15));
            cancelButton.setTextColor(getContext().getResources().getColor(R.color.fx_white));
            okButton.setTextColor(getContext().getResources().getColor(R.color.fx_white));
            leftTitle.setTextColor(getContext().getResources().getColor(R.color.fx_white));
            rightTitle.setTextColor(getContext().getResources().getColor(R.color.fx_white));
        }
    }

    @Override
    public void showFromBottom() {
        if (!night)
            blurBackground();
        // The OK divider is hidden on every bottom show, while the OK button itself is hidden only
        // through hideOkButton.
        okDivider.setVisibility(View.GONE);
        super.showFromBottom();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismissToBottom() {
        super.dismissToBottom();
    }

    public void setTitle(int resId) {
        // Resolves the string resource and goes through the CharSequence overload, so an empty
        // resource string leaves the current title unchanged.
        setTitle(context.getText(resId));
    }

    public void setTitleText(String title) {
        // Null or empty titles are ignored, and the text from the layout or from an earlier call
        // stays.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setInviteeCount(int inviteeCount) {
        // Swaps the plain title for the title bar that holds the count, and no method here swaps
        // them back.
        titleView.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        // Joining with an empty string turns the int into its decimal text, so 12 becomes "12";
        // setText with a bare int would be taken as a resource id.
        inviteeCountView.setText("" + inviteeCount);
    }

    public void setTitle(CharSequence title) {
        // A null title is passed on as null, so it is ignored like an empty one.
        setTitleText(title == null ? null : title.toString());
    }

    /**
     * 添加中间区域View
     *
     * @param middleView 调用端需要实例化一个view并加入其中
     */
    public void addCenterView(View middleView) {
        // Null views are skipped, and each non-null view is appended after the ones added earlier.
        if (middleView != null)
            centerView.addView(middleView);
    }

    protected void onShow() {
        // Only onShow2 is passed on; the no-argument onDismiss below does nothing.
        if (listener != null)
            listener.onShow2();
    }

    protected void onDismiss() {
    }

    @Override
    protected void onDismiss(boolean goBack) {
        // The parent's dismissal runs first, then the listener gets onDismissed and then
        // onDismiss2 with the same goBack flag.
        super.onDismiss(goBack);
        if (listener != null) {
            listener.onDismissed();
            listener.onDismiss2(goBack);
        }
    }

    public void hideOkButton() {
        okButton.setVisibility(View.GONE);
    }

    public interface ShareDialogListener {

        /**
         * 弹窗显示时回调
         */
        public void onShow2();

        /**
         * 弹窗已被关闭
         *
         * @param goBack 关闭时传入的状态
         */
        public void onDismiss2(boolean goBack);

        /**
         * 弹窗已被关闭，在 onDismiss2 之前回调
         */
        @Deprecated
        public void onDismissed();

    }

    private void blurBackground() {
        // The blur waits for a pre-draw pass because the root view's measured height decides how
        // much of the background is cut, and that height is known only after layout.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onPreDraw() {
                // Example: on the first pass the height is 0, which equals lastHeight 0, so
                // nothing happens and the listener stays. A later pass at 960 differs, so it
                // blurs, pins the height at 960 and removes itself.
                int curHeight = rootView.getMeasuredHeight();
                if (lastHeight != curHeight) {
                    Bitmap blurredBackground = createBlurredBackground(curHeight);
                    if (blurredBackground != null) {
                        setBlurBackground(blurredBackground);
                        lastHeight = curHeight;
                    }
                    // The height is pinned to the measured value, and the listener is removed even
                    // if the blur failed. A measured height equal to lastHeight is already blurred,
                    // so the listener is removed then too.
                    ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                    // Pinning the height to the measured value keeps the view the same size as the
                    // area the bitmap was made for.
                    lp.height = curHeight;
                    rootView.setLayoutParams(lp);
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                } else if (curHeight != 0) {
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the current frame draw in every case.
                return true;
            }
        });
    }

    protected Bitmap createBlurredBackground(int h) {
        Bitmap blurredBackground = null;
        // An OutOfMemoryError while cutting, scaling or blurring is swallowed and null is
        // returned. The pre-draw listener then skips the background but still pins the height.
        try {
            LogUtil.d("dialog8", "height = " + h);
            // Fraction of the screen the dialog covers, using the second value from getScreenSize.
            // A 960-pixel dialog against 1920 gives p = 0.5, which clipAndScale receives along
            // with the two 0.25 factors.
            float p = (float)h / NetworkUtils.getScreenSize(getContext())[1];
            LogUtil.d("dialog8", "p = " + p);
            Bitmap bmp = SkinManager.getInstance().getBitmap(SkinResources.BACKGROUND);
            // If the skin has no bitmap for the background, its drawable is converted into one
            // instead.
            if (bmp == null)
                bmp = BitmapUtil.drawableToBitmap(SkinManager.getInstance().getDrawable(SkinResources.BACKGROUND));
            LogUtil.d("dialog8", "bmp = " + bmp);
            Bitmap smallBitmap = BitmapUtil.clipAndScale(bmp, p, 0.25f, 0.25f);
            blurredBackground = BitmapUtil.blur(smallBitmap, 20, true);
        } catch (OutOfMemoryError e) {

        }
        return blurredBackground;
    }

    protected void setBlurBackground(Bitmap blurredBackground) {
        BitmapDrawable bd = new BitmapDrawable(blurredBackground);
        // Replaces whatever background the root view had, including the one from its layout.
        rootView.setBackgroundDrawable(bd);
    }

}
