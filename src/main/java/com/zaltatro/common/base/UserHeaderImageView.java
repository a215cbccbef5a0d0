package com.zaltatro.common.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.android.R;
import com.zaltatro.common.account.AccountManager;

/**
 * A user's head picture with the VIP badge in its lower right corner. The badge shows for a
 * paid VIP type whose expiry time (milliseconds, 0 or empty for none) has not passed.
 */
public class UserHeaderImageView extends FrameLayout {

    private final ImageView headerView;
    private final ImageView vipView;

    public UserHeaderImageView(Context context) {
        this(context, null);
    }

    public UserHeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new ImageView(context);
        headerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vipView = new ImageView(context);
        vipView.setImageResource(R.drawable.user_header_vip_badge);
        vipView.setVisibility(View.GONE);
        addView(vipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM));
    }

    /** The picture view (image loaders put the downloaded picture into it). */
    public ImageView getHeaderView() {
        return headerView;
    }

    public void setHeaderBitmap(Bitmap bitmap) {
        headerView.setImageBitmap(bitmap);
    }

    /** Shows the picture, fading it in when {@code animate}. */
    public void showHeaderBitmap(Bitmap bitmap, boolean animate) {
        headerView.setImageBitmap(bitmap);
        if (animate && bitmap != null) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(300);
            headerView.startAnimation(fadeIn);
        }
    }

    public void setHeaderResourse(int resId) {
        headerView.setImageResource(resId);
    }

    /** @param expireTime the VIP expiry in milliseconds as text; empty or 0 for none */
    public void setVipInfo(int vipType, String expireTime) {
        long expire = 0;
        if (!TextUtils.isEmpty(expireTime)) {
            try {
                expire = Long.parseLong(expireTime.trim());
            } catch (NumberFormatException e) {
                expire = 0;
            }
        }
        setVipInfo(vipType, expire);
    }

    /** @param expireTime the VIP expiry in milliseconds; 0 for none */
    public void setVipInfo(int vipType, long expireTime) {
        boolean paid = vipType != AccountManager.VIP_TYPE_GUEST && vipType != AccountManager.VIP_TYPE_NONE
                && vipType != AccountManager.VIP_TYPE_EXPIRED;
        boolean expired = expireTime > 0 && expireTime < System.currentTimeMillis();
        vipView.setVisibility(paid && !expired ? View.VISIBLE : View.GONE);
    }
}
