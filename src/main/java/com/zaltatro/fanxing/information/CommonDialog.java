/*
 * Base for dialogs whose content layout provides an OK button, a Cancel button and a divider line;
 * it wires both buttons whenever the content changes and paints a blurred skin background behind
 * an optional bottom container. Each click runs the subclass hook (onOkClick or onCancelClick),
 * then handleClick, then, if a DialogCallback is set, onBindData to fill dataBundle just before
 * the callback receives it, then okListener or cancelListener. Cancel always dismisses, while OK
 * dismisses only while autoDismiss is true. The blur is built in a pre-draw listener once the
 * bottom container's measured height differs from the last one, after which the listener removes
 * itself.
 */
package com.zaltatro.fanxing.information;

import com.zaltatro.android.common.dialog.BaseDialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;

/**
 * 类描述：Dialog基类，提供ok、cancel两个button，并为底部区域生成毛玻璃背景<br>
 */
public abstract class CommonDialog extends BaseDialog
{
    protected TextView cancelButton;

    protected TextView okButton;

    /**
     * This class never assigns it, so the callback receives whatever a subclass has stored here,
     * possibly null.
     */
    protected Bundle dataBundle;
    
    /**
     * When false, an OK click leaves the dialog open; the cancel path ignores this flag.
     */
    private boolean autoDismiss = true;

    private View dividerLine;
    private ViewGroup bottomContainer;
    private DialogCallback callback;
    
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            onCancelClick(v);

            handleClick(v);
            // onBindData is only called when a callback exists, and it runs right before the
            // callback so the bundle reflects the dialog's current state.
            if(callback!=null){
                onBindData(dataBundle);
                callback.onCancel(dataBundle);
            }
            if(cancelListener != null) {
                cancelListener.onClick(v);
            }
            // Dismissal comes last, after every listener has run.
            dismiss();
        }
    };

    protected View.OnClickListener cancelListener = null;

    private View.OnClickListener okClickListener = new View.OnClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            onOkClick(v);
			handleClick(v);

            if(callback!=null){
                onBindData(dataBundle);
                callback.onConfirm(dataBundle);
            }
            if(okListener != null) {
                okListener.onClick(v);
            }
            if(autoDismiss){
            	dismiss();
            }
            
        }
    };

    protected View.OnClickListener okListener = null;

    /**
     * Height the blurred background was last built for; it starts at 0, so the first non-zero
     * measured height triggers a build.
     */
    private int lastHeight;
    
    public interface DialogCallback{
        void onConfirm(Bundle bundle);
        void onCancel(Bundle bundle);
    }
    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * 点击OK按钮的回调函数，如果需要处理Ok按钮功能，则实现该方法
     */
    protected void onOkClick(View v){
    }

    /**
     * 点击Cancel按钮的回调函数，如果需要处理Cancel按钮功能，则实现该方法
     */
    protected void onCancelClick(View v){
    }


    
    @Override
    protected void onBindData(Bundle dataBundle) {

    }

    /**
     * Throws a RuntimeException if the divider, OK or Cancel view is missing, so every subclass
     * layout must contain all three, while the bottom container may be absent.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        dividerLine = this.findViewById(R.id.common_dialog_bottom_divider_line);
        if(dividerLine == null) {
            throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_bottom_divider_line'");
        }

        okButton = (TextView) this.findViewById(R.id.common_dialog_btn_ok);
        if(okButton == null) {
            throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_btn_ok'");
        }

        cancelButton = (TextView) this.findViewById(R.id.common_dialog_btn_cancel);

        if(cancelButton == null) {
            throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_btn_cancel'");
        }
        
        okButton.setOnClickListener(okClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
        
        // A null container skips the blur entirely.
        bottomContainer = (ViewGroup) findViewById(R.id.fx_city_buttom);
        updateBackgroundBlur();
    }

    /**
     * 更新背景高斯模糊
     */
    private void updateBackgroundBlur() {
        if(bottomContainer != null) {
            //初始化高斯模糊背景
            bottomContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onPreDraw() {
                    // While the height still equals lastHeight, for example a container measured
                    // as 0 on an early pass, nothing changes and the listener stays registered to
                    // check again on the next frame.
                    int newHeight = bottomContainer.getMeasuredHeight();
                    if(lastHeight != newHeight) {
                        Bitmap newBitmap = makeBlurredBackground(newHeight);
                        if(newBitmap != null) {
                            setBackground(newBitmap);
                            lastHeight = newHeight;
                        }

                        // The measured height is pinned as a fixed layout height and the listener
                        // unregisters itself even if no bitmap was made, so later size changes no
                        // longer rebuild the blur and lastHeight then stays at its old value.
                        ViewGroup.LayoutParams params = bottomContainer.getLayoutParams();
                        params.height = newHeight;
                        bottomContainer.setLayoutParams(params);
                        bottomContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    // Returning true lets the current frame draw in every case.
                    return true;
                }
            });
        }
    }

    //创建毛玻璃效果的位图
    private Bitmap makeBlurredBackground(int height) {
        // The float cast avoids integer division: a 300 px container against a divisor of 1920
        // gives 300 / 1920 = 0.15625 instead of 0.
        float scale = (float) height / NetworkUtils.getScreenSize(getContext())[1];
        Bitmap src = SkinManager.getInstance().getBitmap(SkinResources.BACKGROUND);
        // When the skin offers no ready bitmap, its background Drawable is drawn into one instead.
        if(src == null) {
     	   Drawable drawable = SkinManager.getInstance().getDrawable(SkinResources.BACKGROUND);
     	   src = BitmapUtil.drawableToBitmap(drawable);
        }

        Bitmap originImg = BitmapUtil.scaleBitmap(src, scale, 0.25f, 0.25f);
        return BitmapUtil.blurBitmap(originImg, 20, true);
    }

    private void setBackground(Bitmap bitmap) {
        Drawable blur = new BitmapDrawable(bitmap);
        bottomContainer.setBackgroundDrawable(blur);
    }
}
