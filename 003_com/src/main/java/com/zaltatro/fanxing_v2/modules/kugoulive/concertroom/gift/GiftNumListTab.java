/*
 * A panel shows a grid of preset gift counts. Picking one posts RemoveGiftTabEvent carrying the
 * count under "gift_num", and the entry tagged -2 instead posts AddGiftTabEvent to open the custom
 * count input. The constructor loads labels and values from resources and pairs them by index with
 * a fixed icon list. getContentView inflates and caches the layout. onCreateState fills the grid
 * on its first call and marks the entry that matches an incoming "gift_num" as selected.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.gift;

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

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabEvent;

import de.greenrobot.event.EventBus;

public class GiftNumListTab extends BasePanel {
    private LayoutInflater inflater;
    private Context context;

    /**
     * labels, values and icons are parallel arrays read by the same index, so values and icons
     * must be at least as long as labels.
     */
    private String[] labels;
    private int[] values;
    private int[] icons;
    private View rootView;
    private GridLayout gridLayout;
    private TextView cancelTextView;

    public GiftNumListTab(Context context) {
        super(context, 4);
        this.context =  context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = this.context.getResources();
        labels = resources.getStringArray(R.array.fx_liveroom_gift_number_label);
        values = resources.getIntArray(R.array.fx_liveroom_gift_number);
        // Twelve icons fill a 3-column by 4-row grid, matching the cell sizing in onCreateState.
        icons = new int[] {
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
    public Animation getShowAnimation() {
        if(showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_show_from_right);
        }
        showAnimation.setDuration(300);
        showAnimation.setStartOffset(80);
        return showAnimation;
    }

    @Override
    public Animation getHideAnimation() {
        if(hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_hide_to_right);
        }
        hideAnimation.setDuration(300);
        return hideAnimation;
    }

    @Override
    public View getContentView() {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fx_kugoulive_chatroom_land_gift_num_tab, null);
            gridLayout = (GridLayout)rootView.findViewById(R.id.gridlayout);
            cancelTextView = (TextView)rootView.findViewById(R.id.cancel_text);
        }
        return rootView;
    }

    @Override
    public void onViewAttached(View contentView) {
        // Cancel closes the panel without passing a count, because the extra is null.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new RemoveGiftTabEvent(0, true, null));
            }
        });
    }

    @Override
    public void onCreateState(Bundle extra) {
        // Items are added only when the grid is empty, so repeated onCreateState calls do not
        // duplicate them.
        if(gridLayout.getChildCount() <= 0) {
            // 初始化gridlayout item项
            for (int i = 0; i < labels.length; i++) {
                View itemView = inflater.inflate(R.layout.fx_kugoulive_chatroom_land_gift_num_item, null);
                TextView nameTextView = (TextView) itemView.findViewById(R.id.name);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.image);

                nameTextView.setText(labels[i]);
                imageView.setImageResource(icons[i]);
                // The preset count is stored as a boxed Integer tag, which the click listener and
                // the selection loop unbox to compare and send.
                itemView.setTag(values[i]);
                itemView.setOnClickListener(itemClickListener);
                gridLayout.addView(itemView);
            }

            gridLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so sizing runs only once, after the grid first
                    // has real dimensions. For example, a 900x800 grid gives cells of 300x200.
                    gridLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    int itemWidth = gridLayout.getWidth() / 3;
                    int itemHeight = gridLayout.getHeight() / 4;
                    for(int i = 0; i < gridLayout.getChildCount(); i++) {
                        View childView = gridLayout.getChildAt(i);
                        ViewGroup.LayoutParams params = childView.getLayoutParams();
                        params.width = itemWidth;
                        params.height = itemHeight;
                        childView.setLayoutParams(params);
                    }
                    // Returning false skips drawing this frame, so the grid is next drawn with the
                    // new cell sizes instead of flashing the old ones.
                    return false;
                }
            });
        }

        if(extra != null) {
            // If the bundle has no "gift_num", getInt returns 0, so no item tagged 0 is
            // highlighted unless such a value exists.
            int giftNum = extra.getInt("gift_num");
            for(int i = 0; i < gridLayout.getChildCount(); i ++) {
                View child = gridLayout.getChildAt(i);
                // Exactly the items whose tag equals giftNum are selected, and every other item is
                // cleared, so an old highlight never lingers.
                if((int)child.getTag() == giftNum) {
                    child.setSelected(true);
                }else {
                    child.setSelected(false);
                }
            }
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps within the throttle window are ignored, which stops a double tap from posting
            // two events.
            if(ClickThrottle.tryAcquire500ms()) {
                int num = (int)v.getTag();
                // -2 表示打开自定义数量输入页
                if(num == -2) {
                    EventBus.getDefault().post(new AddGiftTabEvent(8, true, null));
                } else {
                    // Any value other than -2 is sent as-is, and the receiver gets it under the
                    // same "gift_num" key that onCreateState reads back.
                    Bundle extra = new Bundle();
                    extra.putInt("gift_num", num);
                    EventBus.getDefault().post(new RemoveGiftTabEvent(0, true, extra));
                }
            }
        }
    };
}
