/*
 * Builds a horizontal row with an icon, a title, an optional right arrow and a trailing slot that
 * shows either a message count or a text tip. The constructor inflates the row layout into this
 * view, caches its children and applies any XML attributes. After that, setMessageCount and setTip
 * share the trailing slot: a positive count or a non-empty tip makes its own view visible and
 * hides the other.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinCommonIconBtn;
import com.zaltatro.game.R;

public class UserInfoView extends LinearLayout {
    private SkinCommonIconBtn iconBtn;
    private SkinCommonIconBtn arrowBtn;
    private TextView titleView;
    private TextView countView;
    private TextView tipView;

    public UserInfoView(Context context) {
        this(context, null);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating attaches the layout's children to this view, so the lookups below must come
        // after it, and their casts need those ids to have these types.
        inflate(getContext(), R.layout.game_view_user_info_item, this);
        iconBtn = (SkinCommonIconBtn) findViewById(R.id.iv_icon);
        arrowBtn = (SkinCommonIconBtn) findViewById(R.id.iv_right_arrow);
        titleView = (TextView) findViewById(R.id.tv_title);
        countView = (TextView) findViewById(R.id.tv_num);
        tipView = (TextView) findViewById(R.id.tv_tip);
        // The one-argument constructor passes null, so the layout's defaults stay in place.
        if (attrs != null) {
            applyAttributes(attrs);
        }
        setFocusable(true);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.UserInfoView);

        // The arrow shows unless the attribute sets it false.
        boolean arrowVisible = a.getBoolean(R.styleable.UserInfoView_game_right_arrow_visible, true);
        Drawable iconDrawable = a.getDrawable(R.styleable.UserInfoView_game_icon);
        String title = a.getString(R.styleable.UserInfoView_game_title);

        if (iconDrawable != null) {
            iconBtn.setImageDrawable(iconDrawable);
        }
        // A missing or empty title clears any text the layout had set.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }
        arrowBtn.setVisibility(arrowVisible ? VISIBLE : GONE);

        // Recycling releases the TypedArray, so every read must come before this.
        a.recycle();
    }

    public void setMessageCount(int count) {
        if (countView != null) {
            // A count of 3 shows "3" and hides the tip. A count of 0 or less hides only the count
            // and leaves the tip as it was.
            if (count > 0) {
                countView.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.GONE);
                countView.setText(String.valueOf(count));
            } else {
                countView.setVisibility(View.GONE);
            }
        }
        invalidate();
    }

    public void setTip(int resId) {
        setTip(getResources().getString(resId));
    }

    public void setTip(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            countView.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(tip);
        } else {
            // An empty tip hides only the tip and leaves the count as it was.
            tipView.setVisibility(View.GONE);
        }
    }

    public TextView getTipTextView() {
        return tipView;
    }
}
