/*
 * Shows a grid of gift-count choices and reports the chosen count through EventBus events. The
 * constructor loads three parallel arrays (labels, counts and icons) from resources.
 * getContentView inflates the layout once and must run before onViewAttached and restoreData,
 * which use the views it finds. restoreData fills the grid on its first call and sizes each cell
 * to a quarter of the grid's width and a third of its height, then highlights the cell whose count
 * matches the saved one. A cell tap posts either a RemoveGiftTabEvent carrying the count or, for
 * the value -2, an AddGiftTabEvent.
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

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabEvent;

import de.greenrobot.event.EventBus;

public class GiftNumTab extends BaseGiftPanel {

    private LayoutInflater inflater;
    private Context context;
    private GridLayout tabGrid;
    private View tabView;
    private TextView cancelText;
    /**
     * These three arrays are read together by index: grid cell i shows label i and icon i and is
     * tagged with count i, so their order must stay aligned.
     */
    private String[] giftNumLabels;
    private int[] giftNumValues;
    private int[] giftNumIcons;

    /**
     * Instantiates a new Gift num tab.
     *
     * @param context the context
     */
    public GiftNumTab(Context context) {
        super(context, 4);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 从资源文件读出数量的标签数组和图标数组
        Resources resources = this.context.getResources();
        giftNumLabels = resources.getStringArray(R.array.fx_liveroom_gift_number_label);
        giftNumValues = resources.getIntArray(R.array.fx_liveroom_gift_number);
        // The twelve icons fill the 4 × 3 grid that the pre-draw sizing in restoreData assumes.
        int[] icons = {R.drawable.fx_liveroom_select_num_1,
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
        giftNumIcons = icons;
    }

    @Override
    public View getContentView() {
        // The view is built once and reused, so the views found here stay valid across later
        // attaches.
        if (tabView == null) {
            tabView = inflater.inflate(R.layout.fx_kugoulive_chatroom_vertical_gift_num_tab, null);
            tabGrid = (GridLayout) tabView.findViewById(R.id.gridlayout);
            cancelText = (TextView) tabView.findViewById(R.id.cancel_text);
        }
        return tabView;
    }

    @Override
    public void onViewAttached(View view) {
        cancelText.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Cancel posts with null data, so no count is handed back to the panel that opened
                // this tab.
                EventBus.getDefault().post(new RemoveGiftTabEvent(0, true, null));
            }
        });
    }

    @Override
    public void restoreData(Bundle data) {
        // On later calls the cells already exist, so only the selection pass further down runs.
        if (tabGrid.getChildCount() <= 0) {
            // Grid中还没有Item时才创建Grid Item
            for (int i = 0; i < giftNumLabels.length; i++) {
                View item = inflater.inflate(R.layout.fx_kugoulive_chatroom_vertical_gift_num_item, null);
                TextView name = (TextView) item.findViewById(R.id.name);
                ImageView image = (ImageView) item.findViewById(R.id.image);
                name.setText(giftNumLabels[i]);
                image.setImageResource(giftNumIcons[i]);
                // The tag holds the count as an Integer; both the selection pass and
                // numClickListener read it back from here.
                item.setTag(giftNumValues[i]);
                item.setOnClickListener(numClickListener);
                tabGrid.addView(item);
            }

            // 在View被绘制之前的最后一步动态设定Grid Item的尺寸
            tabGrid.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so the sizing runs only once, on the
                    // first frame after the cells are added.
                    tabGrid.getViewTreeObserver().removeOnPreDrawListener(this);
                    // For example, an 800 × 300 grid gives 200 × 100 cells, which fills four
                    // columns and three rows.
                    int width = tabGrid.getWidth() / 4;
                    int height = tabGrid.getHeight() / 3;

                    for (int i = 0; i < tabGrid.getChildCount(); i++) {
                        View itemView = tabGrid.getChildAt(i);
                        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        itemView.setLayoutParams(layoutParams);
                    }
                    // Returning false cancels this draw pass, so the frame is drawn again using
                    // the new cell sizes.
                    return false;
                }
            });
        }

        if (data != null) {
            // Each cell is compared with the saved count; if no tag matches, every cell ends up
            // unselected.
            int num = data.getInt("gift_num");

            for (int i = 0; i < tabGrid.getChildCount(); i++) {
                View itemView = tabGrid.getChildAt(i);
                if ((int) itemView.getTag() == num) {
                    itemView.setSelected(true);
                } else {
                    itemView.setSelected(false);
                }
            }
        }
    }

    private View.OnClickListener numClickListener = new View.OnClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps that ClickThrottle rejects are ignored, so a quick double tap posts only one
            // event.
            if (ClickThrottle.tryAcquire()) {
                int num = (int) v.getTag();
                // Every value other than -2 is returned as a count, including -1 from the resource
                // array.
                if (num == -2) { // 打开另一个礼物Tab
                    EventBus.getDefault().post(new AddGiftTabEvent(5, true, null));
                } else {
                    Bundle data = new Bundle();
                    // The count is stored as a long under "gift_num", which is the type
                    // PersonalGiftTab.restoreTabs reads.
                    data.putLong("gift_num", num);
                    EventBus.getDefault().post(new RemoveGiftTabEvent(0, true, data));
                }
            }
        }
    };
}
