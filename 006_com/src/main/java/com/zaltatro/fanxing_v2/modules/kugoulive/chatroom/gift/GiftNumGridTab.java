/*
 * Shows a four-column, three-row grid of preset gift counts. Each cell is built from parallel
 * label, number and icon arrays and tagged with its count. createView inflates the layout once and
 * caches it, and bindViews uses those cached views, so it has to run after createView. applyData
 * fills the grid on its first call and marks the cell whose tag equals the passed "gift_num".
 * Tapping a cell either opens the custom-number keypad tab through the event bus (tag -2) or posts
 * a tab-removal event carrying the chosen count under "gift_num"; the cancel text posts the same
 * removal event with no bundle.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.gift;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.widget.ClickGuard;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabEvent;

import de.greenrobot.event.EventBus;
import com.zaltatro.fanxing.R;

public class GiftNumGridTab extends BaseGiftTab {

    private Context context;
    private LayoutInflater inflater;
    private String[] labels;
    /**
     * Parallel to labels and icons: index i of each array describes the same cell, and numbers[i]
     * becomes that cell's tag.
     */
    private int[] numbers;
    private int[] icons;
    private View contentView;
    private GridLayout gridLayout;
    private TextView cancelText;

    public GiftNumGridTab(Context context) {
        super(context, 3);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources res = this.context.getResources();
        labels = res.getStringArray(ResourceIds.ArrayIds.fx_liveroom_gift_number_label);
        numbers = res.getIntArray(ResourceIds.ArrayIds.fx_liveroom_gift_number);
        // Icons are listed in cell order, and applyData reads icons[i] for each label index, so
        // this list has to keep the same order and length as the label array.
        icons = new int[]{R.drawable.fx_liveroom_select_num_1,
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
    public View createView() {
        // Inflated only once, and later calls return the same view, so the grid keeps its cells
        // between showings.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fx_kugoulive_chatroom_vertical_gift_num_tab, null);
            gridLayout = (GridLayout) contentView.findViewById(R.id.gridlayout);
            cancelText = (TextView) contentView.findViewById(R.id.cancel_text);
        }
        return contentView;
    }

    @Override
    public void bindViews(View view) {
        // Uses the cancelText that createView caches, so createView must run before this.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts no bundle, so no count comes back with this removal, unlike a cell tap.
                EventBus.getDefault().post(new RemoveGiftTabEvent(0,true,null));
            }
        });
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap the guard rejects does nothing.
            if(ClickGuard.isItemClickAllowed()) {
                // The tag is the Integer set in applyData, unboxed back into the cell's count.
                int num = (int) v.getTag();
                // -2 打开自定义数量键盘
                if (num == -2) {
                    EventBus.getDefault().post(new AddGiftTabEvent(4, true, null));
                } else {
                    Bundle bundle = new Bundle();
                    // "gift_num" is the same key PersonalGiftTab.updateGiftNum reads.
                    bundle.putInt("gift_num", num);
                    EventBus.getDefault().post(new RemoveGiftTabEvent(0, true, bundle));
                }

            }
        }
    };


    @Override
    public void applyData(Bundle data) {
        // Cells are built only while the grid is empty. Calling applyData again then just updates
        // the selection instead of adding a second set of cells.
        if (gridLayout.getChildCount() <= 0) {
            for (int i = 0; i < labels.length; i++) {
                View item = inflater.inflate(R.layout.fx_kugoulive_chatroom_vertical_gift_num_item, null);
                TextView nameText = (TextView) item.findViewById(R.id.name);
                ImageView img = (ImageView) item.findViewById(R.id.image);
                nameText.setText(labels[i]);
                img.setImageResource(icons[i]);
                item.setTag(numbers[i]);
                item.setOnClickListener(itemClickListener);
                gridLayout.addView(item);
            }
            // Cell sizes depend on the grid's measured size, which exists only after layout has
            // run, so sizing waits for the first pre-draw.
            gridLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself at once, so the resizing runs a single time
                    // rather than before every frame.
                    gridLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Four columns by three rows: an 800 by 450 grid gives 200 by 150 cells,
                    // twelve in all.
                    int width = gridLayout.getWidth() / 4;
                    int height = gridLayout.getHeight() / 3;
                    for (int i = 0; i < gridLayout.getChildCount(); i++) {
                        View item = gridLayout.getChildAt(i);
                        ViewGroup.LayoutParams lp = item.getLayoutParams();
                        lp.width = width;
                        lp.height = height;
                        item.setLayoutParams(lp);
                    }
                    // Returning false cancels this frame; the new layout params cause another
                    // layout and draw at the new sizes.
                    return false;
                }
            });
        }
        // With null data the current selection is left as it is.
        if (data != null) {
            int num = data.getInt("gift_num");
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                View item = gridLayout.getChildAt(i);
                // Every cell is set or cleared, so only cells tagged with the given count stay
                // selected. A count with no preset cell leaves none selected.
                int tagNum = (int) item.getTag();
                if (tagNum == num) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }
        }
    }
}
