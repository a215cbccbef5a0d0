/*
 * Shows a grid of preset gift quantities and reports the one the user picks. The constructor reads
 * the labels and numbers from resource arrays and pairs them by index with a fixed icon list.
 * createView inflates and caches the layout, so it must run before bindViews and applyData, which
 * use the views it finds. applyData fills the grid on its first call, sizes the cells to a 3×4
 * grid after layout, and then marks the item whose quantity matches "gift_num". Clicks are sent
 * over EventBus: the custom item opens tab 6, and any other item removes this tab with the chosen
 * quantity in a bundle.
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

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.widget.ClickGuard;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabEvent;

import de.greenrobot.event.EventBus;
import com.zaltatro.fanxing.R;

public class GiftNumTab extends BaseGiftTab {
    private View tabView;
    private Context context;
    private LayoutInflater inflater;
    private GridLayout numGrid;
    /**
     * labels, icons and numbers are parallel arrays read by the same index. applyData loops over
     * labels.length, so icons and numbers need at least that many entries.
     */
    private String[] labels;
    private int[] icons;
    private int[] numbers;
    private TextView cancelText;

    public GiftNumTab(Context context) {
        super(context, 3);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources res = context.getResources();
        labels = res.getStringArray(ResourceIds.ArrayIds.fx_liveroom_gift_number_label);
        numbers = res.getIntArray(ResourceIds.ArrayIds.fx_liveroom_gift_number);
        // Entry i is the image shown beside labels[i], so this order has to follow the order of
        // the resource arrays.
        icons = new int[]{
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
                R.drawable.fx_liveroom_select_custom_input
        };
    }

    @Override
    public Animation getEnterAnimation() {
        // The animation is loaded once and cached, but its duration and 80 ms start offset are set
        // again on every call. The exit animation gets no offset, so it starts at once.
        if(enterAnimation == null) {
            enterAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_show_from_right);
        }
        enterAnimation.setDuration(300);
        enterAnimation.setStartOffset(80);
        return enterAnimation;
    }

    @Override
    public Animation getExitAnimation() {
        if(exitAnimation == null) {
            exitAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_hide_to_right);
        }
        exitAnimation.setDuration(300);
        return exitAnimation;
    }

    @Override
    public View createView() {
        // Inflation happens only once, so numGrid and cancelText keep pointing at the children of
        // the cached view.
        if(tabView == null) {
            tabView = inflater.inflate(R.layout.fx_kugoulive_chatroom_land_gift_num_tab, null);
            numGrid = (GridLayout) tabView.findViewById(R.id.gridlayout);
            cancelText = (TextView) tabView.findViewById(R.id.cancel_text);
        }
        return tabView;
    }

    @Override
    public void bindViews(View view) {
        cancelText.setOnClickListener(new View.OnClickListener() { //取消
            @Override
            public void onClick(View v) {
                // Cancel removes the tab with a null bundle, so no quantity goes back, unlike an
                // item click.
                EventBus.getDefault().post(new RemoveGiftTabEvent(0, Boolean.TRUE, null));
            }
        });
    }

    @Override
    public void applyData(Bundle data) {
        // Items are added only while the grid is empty, so later calls skip straight to updating
        // the selection.
        if(numGrid.getChildCount() <= 0) {
            for(int i = 0; i < labels.length; i++) {
                View item = inflater.inflate(R.layout.fx_kugoulive_chatroom_land_gift_num_item, null);
                TextView textView = (TextView) item.findViewById(R.id.name);
                ImageView imageView = (ImageView) item.findViewById(R.id.image);
                textView.setText(labels[i]);
                imageView.setImageResource(icons[i]);
                // The tag holds the quantity from the numbers array. The click listener and the
                // selection loop read it back as an Integer.
                item.setTag(numbers[i]);
                item.setOnClickListener(numClickListener);
                numGrid.addView(item);
            }

            // 布局完成后按 3 列 4 行平分格子大小
            numGrid.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so the resize runs once. Returning false cancels
                    // this frame, so the next pass draws with the new sizes. For example, a
                    // 600×400 grid gives 200×100 cells.
                    numGrid.getViewTreeObserver().removeOnPreDrawListener(this);
                    int itemWidth = numGrid.getWidth() / 3;
                    int itemHeight = numGrid.getHeight() / 4;
                    for(int i = 0; i < numGrid.getChildCount(); i++) {
                        View item = numGrid.getChildAt(i);
                        ViewGroup.LayoutParams lp = item.getLayoutParams();
                        lp.width = itemWidth;
                        lp.height = itemHeight;
                        item.setLayoutParams(lp);
                    }
                    return false;
                }
            });
        }

        if(data != null) {
            // getInt returns 0 when the key is absent, so then only an item tagged 0 would be
            // selected.
            int selectedNum = data.getInt("gift_num");
            for(int i = 0; i < numGrid.getChildCount(); i++) {
                View child = numGrid.getChildAt(i);
                int number = (Integer) child.getTag();
                if(number == selectedNum) {
                    child.setSelected(true);
                } else {
                    child.setSelected(false);
                }
            }
        }

    }


    /**
     * Tag -2 opens the custom-input tab (id 6); any other tag, including -1, is returned as the
     * chosen quantity.
     */
    private View.OnClickListener numClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ClickGuard.isAllowed decides whether this click is acted on at all; when it refuses,
            // nothing is posted.
            if(ClickGuard.isAllowed()) {
                final int number = (Integer) v.getTag();
                if(number == -2) { //点击的是自定义
                    EventBus.getDefault().post(new AddGiftTabEvent(6, Boolean.TRUE, null));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("gift_num", number);
                    EventBus.getDefault().post(new RemoveGiftTabEvent(0, Boolean.TRUE, bundle));
                }
            }
        }
    };
}
