/*
 * Shows a grid of preset gift counts, each cell built from a label, an icon and a numeric value
 * held in parallel arrays that the constructor loads. getContentView inflates and caches the root,
 * and onViewAttached wires the cancel text. restoreData fills the grid on its first call, sizes
 * the cells into three columns and four rows before the grid is drawn, and marks the cell whose
 * value matches the incoming "gift_num" as selected. Tapping a cell, after a 500 ms throttle,
 * either opens the custom number tab or posts the chosen count back. Cancel posts a removal event
 * with no bundle.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabEvent;

import de.greenrobot.event.EventBus;

/**
 * 浮层-选择数量
 * 用来展示选择送礼数量的页面
 */
public class GiftNumListTab extends BaseGiftPanel {

    //数量标签、数值与对应图标
    private String[] labels;
    /**
     * numbers[i] is the value for labels[i] and imageResIds[i]; restoreData indexes all three up
     * to labels.length, so every array needs at least that many entries.
     */
    private int[] numbers;
    private int[] imageResIds;

    private GridLayout gridLayout;
    private TextView cancelText;

    private View rootView;
    private LayoutInflater inflater;
    private Context context4;

    public GiftNumListTab(Context context) {
        super(context, 4);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }

        context4 = context;
        inflater = (LayoutInflater) context4.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //从资源文件中加载数量标签和数值
        Resources res = context4.getResources();

        labels = res.getStringArray(R.array.fx_liveroom_gift_number_label);
        numbers = res.getIntArray(R.array.fx_liveroom_gift_number);
        // Twelve drawables, matching the three-by-four grid sized in restoreData; their order must
        // follow the resource arrays entry by entry.
        imageResIds = new int[]{
                R.drawable.fx_liveroom_select_num_1,
                R.drawable.fx_liveroom_select_num_3,
                R.drawable.fx_liveroom_select_num_4,
                R.drawable.fx_liveroom_select_num_6,
                R.drawable.fx_liveroom_select_num_7,
                R.drawable.fx_liveroom_select_num_8,
                R.drawable.fx_liveroom_select_num_9,
                R.drawable.fx_liveroom_select_num_10,
                R.drawable.fx_liveroom_select_num_11,
                R.drawable.fx_liveroom_select_num_12,
                R.drawable.fx_liveroom_select_all_in,
                R.drawable.fx_liveroom_select_custom_input};
    }

    @Override
    public Animation getShowAnimation() {
        if (showAnimation == null) {
            // Loaded once and reused; the timing is set on each call, giving a 300 ms slide-in
            // that starts 80 ms late.
            showAnimation = AnimationUtils.loadAnimation(context4, R.anim.fx_show_from_right);
        }
        showAnimation.setDuration(300);
        showAnimation.setStartOffset(80);
        return showAnimation;
    }

    @Override
    public Animation getHideAnimation() {
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(context4, R.anim.fx_hide_to_right);
        }
        hideAnimation.setDuration(300);
        return hideAnimation;
    }

    @Override
    public View getContentView() {
        if (rootView == null) {
            // restoreData dereferences gridLayout, so this first call must happen before it.
            rootView = inflater.inflate(R.layout.fx_kugoulive_chatroom_land_gift_num_tab, null);
            gridLayout = (GridLayout) rootView.findViewById(R.id.gridlayout);
            cancelText = (TextView) rootView.findViewById(R.id.cancel_text);
        }
        return rootView;
    }

    @Override
    public void onViewAttached(View root) {
        cancelText.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Closes this tab with a null bundle, so no count is sent back.
                EventBus.getDefault().post(new RemoveGiftTabEvent(0, true, null));
            }
        });
    }

    @Override
    public void restoreData(Bundle params) {
        /**
         * 将数量的数组 转换放到 grid
         */
        if (gridLayout.getChildCount() <= 0) {
            for (int i = 0; i < labels.length; i++) {

                View child = inflater.inflate(R.layout.fx_kugoulive_chatroom_land_gift_num_item, null);
                TextView name = (TextView) child.findViewById(R.id.name);
                ImageView image = (ImageView) child.findViewById(R.id.image);

                name.setText(labels[i]);
                image.setImageResource(imageResIds[i]);
                // The tag holds the boxed value that both the click listener and the selection
                // pass below cast back to Integer.
                child.setTag(numbers[i]);
                child.setOnClickListener(itemClickListener);
                gridLayout.addView(child);
            }

            // Sizing waits until the grid has been laid out, because its width and height are zero
            // before then.
            gridLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes the resize run only once.
                    gridLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Integer division, e.g. a 900 by 400 grid gives cells 300 wide and 100 tall;
                    // any leftover pixels stay unused.
                    int colWidth = gridLayout.getWidth() / 3;
                    int rowHeight = gridLayout.getHeight() / 4;
                    for (int i = 0; i < gridLayout.getChildCount(); i++) {
                        View child = gridLayout.getChildAt(i);

                        ViewGroup.LayoutParams lp = child.getLayoutParams();
                        lp.width = colWidth;
                        lp.height = rowHeight;
                        child.setLayoutParams(lp);
                    }
                    // Returning false cancels this draw pass; setLayoutParams has requested a new
                    // layout, so the next draw shows the resized cells.
                    return false;
                }
            });
        }

        /**
         * 刷新选中状态
         */
        if (params != null) {
            // A missing key yields 0, which matches no cell unless a preset value is 0.
            int num = params.getInt("gift_num");
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                View child = gridLayout.getChildAt(i);
                Object tag = child.getTag();
                int n = (Integer) tag;
                // Every cell is set explicitly, so an earlier selection is cleared when the count
                // changes.
                if (n == num) {
                    child.setSelected(true);
                } else {
                    child.setSelected(false);
                }
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener exists by the time
     * restoreData attaches it to each cell; the cell's tag decides the action.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps that the throttle refuses are ignored.
            if (ClickThrottle.tryAcquire500ms()) {
                Object tag = v.getTag();
                int num = (Integer) tag;
                // A value of -2 opens the custom number tab, passing 8 to AddGiftTabEvent. Any
                // other value is posted back under "gift_num" to the page below.
                if (num == -2) {
                    EventBus.getDefault().post(new AddGiftTabEvent(8, true, null));

                } else {
                    Bundle params = new Bundle();
                    // The int count is widened to a long for the bundle.
                    params.putLong("gift_num", num);
                    EventBus.getDefault().post(new RemoveGiftTabEvent(0, true, params));
                }
            }
        }
    };
}
