/*
 * Shows a bottom-anchored dialog with a grid of gift quantities and posts the chosen amount as a
 * GiftNumSelectedEvent on the default EventBus. The dialog is built once, on the first showDialog
 * or showDialogAndRefresh call, and reused afterwards. Each show recomputes the selected position
 * from the amount passed in and redraws the grid. A tap on a grid cell or on the OK button goes
 * through confirmSelection, which reads the amount at the current position. Negative amounts act
 * as markers: -1000 is reported as an all-in event, and -2000 keeps the dialog open.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.GiftNumSelectedEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

public class GiftNumSelectHelper {
    private Context context;
    private Dialog dialog;
    private int prevAmount;
    /**
     * Options in grid order, where the first value is the amount and the second an extra label.
     * The two negative entries are markers rather than counts. Every amount must stay unique,
     * because the selection is found by matching the amount.
     */
    private LinkedList<Pair<Integer, String>> amounts = new LinkedList<Pair<Integer, String>>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            add(new Pair<Integer, String>(1, ""));
            add(new Pair<Integer, String>(10, ""));
            add(new Pair<Integer, String>(50, "V"));
            add(new Pair<Integer, String>(100, "心"));
            add(new Pair<Integer, String>(300, "爱"));
            add(new Pair<Integer, String>(520, "爱之箭"));
            add(new Pair<Integer, String>(1314, "一生一世"));
            add(new Pair<Integer, String>(3344, "生生世世"));
            add(new Pair<Integer, String>(6666, "心心相印"));
            add(new Pair<Integer, String>(9999, "长长久久"));
            add(new Pair<Integer, String>(-1000, "All in"));
            add(new Pair<Integer, String>(-2000, "自定义"));
        }
    };

    /**
     * Icons indexed by grid position, one per entry in amounts. Both arrays have twelve entries
     * and must keep the same length and order; otherwise getIcon shows the wrong icon or indexes
     * past this array.
     */
    private int[] iconResIds = new int[] {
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

    private boolean pending = false;
    /**
     * Index into amounts of the current choice; confirmSelection reads it, and the lookups against
     * prevAmount set it.
     */
    private int selectPosition = 0;
    final GiftNumAdapter adapter;

    public GiftNumSelectHelper(Context context) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        adapter = new GiftNumAdapter(context, true);
    }

    /**
     * The offsets only take effect on the call that builds the dialog. Later calls keep the window
     * size chosen then.
     */
    public void showDialog(int prevAmount, int offsetX, int offsetY) {
        if (dialog == null) {
            setupDialog(context, offsetX, offsetY);
        }
        this.prevAmount = prevAmount;
        dialog.show();
        updateSelectionView();
    }
    
    public void showDialogAndRefresh(int prevAmount, int offsetX, int offsetY) {
        if (dialog == null) {
            setupDialog(context, offsetX, offsetY);
        }
        this.prevAmount = prevAmount;
        dialog.show();
        updateSelection();
    }
    
    private void setupDialog(Context cxt, int offsetX, int offsetY) {
        // The content is built before the caller's prevAmount is assigned, so the position found
        // here comes from the previous amount; the show methods recompute it once the new amount
        // is stored.
        View v = createContentView();

        dialog = new Dialog(cxt, R.style.Fanxing_LiveRoom_Dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // The two offsets become the window's width and height, not its position.
        lp.width = offsetX;
        lp.height = offsetY;
        // Clears the dim flag so the room behind the dialog is not darkened.
        lp.flags &= ~(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogWindow.setAttributes(lp);
    }

    private View createContentView() {
        int prevAmount = this.prevAmount;
        // The position is left unchanged when no amount matches, for example an amount of 7, which
        // is not in the list.
        for (int i = 0; i < amounts.size(); i++) {
            if (amounts.get(i).first == prevAmount) {
                selectPosition = i;
            }
        }
        Logger.debug("GiftNumSelectHelper", "initPopView prevAmout = " + prevAmount);
        Logger.debug("GiftNumSelectHelper", "initPopView selectPosition = " + selectPosition);
        
        View contentView = View.inflate(context, R.layout.fx_liveroom_gift_num_select, null);
        GridView grid = (GridView) contentView.findViewById(R.id.liveroom_gift_num_gridview);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
                if (position != amounts.size() - 1) // DIY不刷新
                    adapter.notifyDataSetChanged();
                confirmSelection();
            }
        });

        // cancel button
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // confirm button
        contentView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        
        return contentView;
    }
    
    private void confirmSelection() {
        // Example: position 10 holds -1000, so the all-in report is sent, the event is posted and
        // the dialog closes. Position 11 holds -2000, so the event is posted and the dialog stays
        // open.
        int select = amounts.get(selectPosition).first;
        if (select == -1000) {
            UmsReporter.onEvent(context, "fx_liveroom_gifts_allin");
        }
        GiftNumSelectedEvent event = new GiftNumSelectedEvent(select);
        EventBus.getDefault().post(event);
        if (select != -2000)
            dialog.dismiss();
    }

    private void updateSelection() {
        // Same position lookup as updateSelectionView, followed by a grid redraw.
        int prevAmount = this.prevAmount;
        for (int i = 0; i < amounts.size(); i++) {
            if (amounts.get(i).first == prevAmount) {
                selectPosition = i;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void updateSelectionView() {
        // Finds the grid position whose amount equals prevAmount and redraws the grid; with no
        // match, the previous position remains.
        int prevAmount = this.prevAmount;
        for (int i = 0; i < amounts.size(); i++) {
            if (amounts.get(i).first == prevAmount) {
                selectPosition = i;
            }
        }
        adapter.notifyDataSetChanged();
    }
    
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 礼物选择适配器。
     */
    class GiftNumAdapter extends BaseAdapter {
        private Context context;
        private boolean showAll;

        /**
         * 构造函数。
         * 
         * @param context
         *            上下文对象。
         */
        public GiftNumAdapter(Context context, boolean showAll) {
            this.context = context;
            this.showAll = showAll;
        }

        @Override
        public int getCount() {
            return amounts.size();
        }

        @Override
        public Object getItem(int location) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Logger.debug("GiftNumSelectHelper", "getView position = " + position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.fx_liveroom_gift_select_num_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.liveroom_select_gift_num_title);
                holder.selectedIcon = (ImageView) convertView.findViewById(R.id.gift_item_selected);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.title.setText(getLabel(position));
            holder.title.setCompoundDrawables(null, getIcon(position), null, null);
            // The selected marker is hidden in every cell, so no cell is drawn as the current
            // choice.
            holder.selectedIcon.setVisibility(View.GONE);
            return convertView;
        }
        
        private String getLabel(int position) {
            // Ordinary entries show the number followed by its label; the two marker entries show
            // only their label.
            return amounts.get(position).first != -1000 && amounts.get(position).first != -2000 
                    ? amounts.get(position).first + " " + amounts.get(position).second 
                    : amounts.get(position).second;
        }
        
        private Drawable getIcon(int position) {
            // Bounds are set from the drawable's minimum size, because setCompoundDrawables draws
            // nothing for a drawable without bounds.
            Drawable draw = context.getResources().getDrawable(iconResIds[position]);
            if (draw != null)
                draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            return draw;
        }

        class ViewHolder {
            TextView title;
            ImageView selectedIcon;

            ViewHolder() {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
        }
    }
}
