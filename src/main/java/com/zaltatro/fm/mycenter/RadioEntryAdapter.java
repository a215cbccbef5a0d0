/*
 * Backs a ListView of radio entries, building each row through a cached view holder. It keeps
 * three pieces of shared state: the entry list, the index of the single expanded row, and the map
 * of positions checked in edit mode. A long press or a tap on a row's more button goes to
 * expandItem, which updates expandedPosition, asks QuickMenuAnimator to animate the change and
 * refreshes the list; getItemView then reads that state to set the arrow, the divider and the
 * child menu. The child menu's collect and delete actions change CollectManager or RadioRecordDao
 * at once, then remove or refresh rows after a 300 ms delay.
 */
package com.zaltatro.fm.mycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.R;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.db.dao.RadioRecordDao;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.fm.views.CollectTextView;
import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Custom adapter for channel list view
 * <p/>
 * 电台适配器类
 */
public class RadioEntryAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater layoutInflater;
    private ArrayList<RadioEntry> radioEntries;
    private ArrayList<Long> entryIds;
    private SelectionListener selectionListener;
    private boolean editMode = false;
    private boolean allChecked = false;
    /**
     * Keys are row positions, not entry ids, and true is the only value ever stored, so the key
     * set is the selection and its size is the checked count.
     */
    private HashMap<Integer, Boolean> checkedPositions = new HashMap<Integer, Boolean>();
    /**
     * getItemView acts only on 1, which hides the delete action, and 2, which shows it; any other
     * value leaves the delete layout as the recycled view had it.
     */
    private int listMode;
    /**
     * Built once per adapter: the default logo is decoded, resized to a square
     * fm_channel_img_width on each side, and passed through roundCorners with radius 0. It is then
     * handed to the image loader for every row.
     */
    private BitmapDrawable defaultLogo;
    /**
     * The expanded item position
     */
    private int expandedPosition = -1;
    private ImageLoader imageLoader;
    /**
     * Shared by all rows; it holds the collect state of the entry most recently expanded or
     * toggled and is read when the expanded row's label is drawn.
     */
    private boolean isCollected = false;
    private final ListView listView;

    public RadioEntryAdapter(Activity activity, ImageLoader imageLoader, ListView listView, int mode) {
        this.activity = activity;
        this.listView = listView;
        listMode = mode;
        layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        radioEntries = new ArrayList<RadioEntry>();

        entryIds = new ArrayList<Long>(1);
        this.imageLoader = imageLoader;

        // The long-press handler is registered on the list here, so creating the adapter changes
        // the ListView's behaviour even before setAdapter is called.
        this.listView.setOnItemLongClickListener(onItemLongClickListener);

        defaultLogo = new BitmapDrawable(BitmapUtil.roundCorners(BitmapUtil.resize(BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.radio_play_default_logo),
                activity.getResources().getDimensionPixelSize(R.dimen.fm_channel_img_width),
                activity.getResources().getDimensionPixelSize(R.dimen.fm_channel_img_width)), 0.0F));
    }

    /**
     * Retrieve the adapter's data source
     *
     * @return the radioEntries
     */
    public synchronized ArrayList<RadioEntry> getRadioEntries() {
        // Returns the live list field itself, so callers that change it must call
        // notifyDataSetChanged for the rows to follow.
        return radioEntries;
    }

    @Override
    public int getCount() {
        return radioEntries.size();
    }

    @Override
    public Object getItem(int position) {

        return radioEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the ids of later rows shift whenever an entry is
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    /**
     * Builds the row view for the given position, reusing the cached view holder.
     */
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;

        // The click handlers created below capture this entry and this position as they are at
        // bind time.
        final RadioEntry radioEntry = radioEntries.get(position);

        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = layoutInflater.inflate(R.layout.fm_mine_fm_adapter_item,
                    null);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.fm_item_select);
            holder.icon = (ImageView) convertView.findViewById(R.id.fm_mine_fm_image_url);
            holder.playMark = (ImageView) convertView.findViewById(R.id.fm_mine_fm_play_mark);
            holder.title = (TextView) convertView.findViewById(R.id.fm_mine_fm_txt_name);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.fm_mine_more_btn_view);
            holder.moreView = convertView.findViewById(R.id.fm_mine_more_layout);
            holder.childView = convertView.findViewById(R.id.fm_mine_item_child_view);
            holder.childContent = convertView.findViewById(R.id.fm_list_item_child_content_layout);
            holder.collectView = (CollectTextView) convertView.findViewById(R.id.fm_mine_collect);
            holder.deleteView = (TextView) convertView.findViewById(R.id.fm_mine_delete);
            holder.divider = convertView.findViewById(R.id.fm_channel_divider);
            holder.collectLayout = (RelativeLayout) convertView.findViewById(R.id.fm_mine_collect_layout);
            holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.fm_mine_delete_layout);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.title.setText(radioEntry.getRadioName());

        // Colour 0 is fully transparent, and SRC_IN keeps only the source colour inside the
        // drawable's shape, so the child content's background draws transparent.
        holder.childContent.getBackground().setColorFilter(0, PorterDuff.Mode.SRC_IN);

        // exPanded is -1 for the expanded row and the position itself for every other row. With
        // expandedPosition 3, row 3 gets -1, a selected arrow and no divider, while row 5 gets 5,
        // an unselected arrow and a visible divider.
        int exPanded = (position != expandedPosition) ? position : -1;

        if (exPanded != position) {
            holder.moreButton.setSelected(true);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.moreButton.setSelected(false);
            holder.divider.setVisibility(View.VISIBLE);
        }

        // The arrow and the surrounding more area toggle the same row. Each bind attaches new
        // listeners, so a recycled view acts on the position and entry it was last bound to.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    expandItem(position, listView,
                            holder.collectView, holder.moreButton, radioEntry);
                }
            }
        });
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    expandItem(position, listView,
                            holder.collectView, holder.moreButton, radioEntry);
                }
            }
        });

        /**
         * 处理删除按钮显示
         */
        if (listMode == 1) {
            holder.deleteLayout.setVisibility(View.GONE);
        } else if (listMode == 2) {
            holder.deleteLayout.setVisibility(View.VISIBLE);
        }
        /**
         * 收藏按钮点击事件
         */
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The branch follows CollectManager's state at tap time rather than the label or
                // isCollected.
                if (CollectManager.getInstance().isCollect(radioEntry.getRadioKey())) {
                    collapseItem(position, listView, holder.moreButton);
                    holder.collectView.setText("收藏");
                    holder.collectView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon), null,
                            null, null);
                    isCollected = false;
                    Toast.makeText(activity.getApplicationContext(), R.string.fm_collect_cancel_tip, Toast.LENGTH_SHORT).show();
                    // The label and the toast change right away, while the stored state change and
                    // any row removal wait 300 ms after the collapse starts.
                    v.postDelayed(new Runnable() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            // In list mode 1 the uncollected entry also leaves the adapter's list.
                            // In any other mode the row stays and only the stored state changes.
                            if (listMode == 1) {
                                getRadioEntries().remove(radioEntry);
                                notifyDataSetChanged();
                            }
                            CollectManager
                                    .getInstance()
                                    .setCollect(radioEntry, false, 4);
                        }
                    }, 300);

                    // The last argument is 2 here and 1 in the collect branch; that is the only
                    // difference between the two reports.
                    KpiStatistics.getInstance(activity).report(5, 0L, 0L, 0, 2);
                    /**
                     * 频道收藏取消按钮点击量统计	取消收藏点击量
                     */
                    StatisticsManager.dispatch(new StatisticsEvent(activity, StatisticsKeys.COLLECT_CANCEL_CLICK));
                } else {
                    collapseItem(position, listView, holder.moreButton);
                    holder.collectView.setText(activity.getString(R.string.fm_favourite_cancel));
                    holder.collectView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.fm_list_item_collect_icon), null, null,
                            null);
                    isCollected = true;
                    Toast.makeText(activity.getApplicationContext(), R.string.fm_collect_success_tip, Toast.LENGTH_SHORT).show();

                    v.postDelayed(new Runnable() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            // Unlike the cancel path, collecting never removes a row; it only
                            // refreshes once the store has been updated.
                            CollectManager
                                    .getInstance()
                                    .setCollect(radioEntry, true, 4);
                            notifyDataSetChanged();
                        }
                    }, 300);
                    KpiStatistics.getInstance(activity).report(5, 0L, 0L, 0, 1);
                    /**
                     * 频道收藏点击量	收藏点击量
                     */
                    StatisticsManager.dispatch(new StatisticsEvent(activity, StatisticsKeys.COLLECT_CLICK));
                }

            }
        });
        /**
         * 收藏按钮点击事件结束
         */

        /**
         * 最近收听删除按钮点击事件
         */
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The recent record matching this entry's key with type 2 is deleted from the
                // database as soon as the user taps; the row leaves the list only after the delay.
                String selection = "key = ? and type = ? ";
                String[] selectionArgs = new String[]{String.valueOf(radioEntry.getRadioKey()),
                        String.valueOf(2)};
                RadioRecordDao.getInstance().delete(selection, selectionArgs);
                collapseItem(position, listView, holder.moreButton);

                v.postDelayed(new Runnable() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        // Removal goes by the captured entry rather than by position, so it still
                        // finds the item if the list shifted during the delay; if the entry is
                        // already gone, nothing is removed.
                        getRadioEntries().remove(radioEntry);
                        notifyDataSetChanged();
                        // Sent after the row has been removed and the list refreshed, so receivers
                        // act on the updated list.
                        Intent intent = new Intent("KG_RECENT_FROM_WHERE_PAGE");
                        intent.putExtra("KG_RECENT_FROM_WHERE_PAGE", 1);
                        BroadcastHelper.send(intent);
                    }
                }, 300);
                Toast.makeText(activity.getApplicationContext(), "已从最近收听中移除", Toast.LENGTH_SHORT)
                        .show();
                /**
                 * 电台最近收听列表删除量	删除最近收听的频道
                 */
                StatisticsManager.dispatch(new StatisticsEvent(activity, StatisticsKeys.RECENT_DELETE_CLICK));
            }
        });
        /**
         * 最近收听删除按钮点击事件结束
         */

        if (expandedPosition == position) {
            if (isCollected) {
                holder.collectView.setText(activity.getString(R.string.fm_favourite_cancel));
                holder.collectView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.fm_list_item_collect_icon), null, null,
                        null);
            } else {
                holder.collectView.setText("收藏");
                holder.collectView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon), null,
                        null, null);
            }

            // While QuickMenuAnimator reports this position as animating, child visibility and
            // arrow rotation are left alone. Otherwise they snap to their final state: visible and
            // rotated 180 when expanded, gone and at 0 otherwise.
            if (!QuickMenuAnimator.isAnimating(position)) {
                holder.childView.setVisibility(View.VISIBLE);
                BitmapUtil.rotateView(holder.moreButton, 180);
            }
        } else {
            if (!QuickMenuAnimator.isAnimating(position)) {
                holder.childView.setVisibility(View.GONE);
                BitmapUtil.rotateView(holder.moreButton, 0);
            }
        }

        if (editMode) {
            // The listener is set before setChecked below, so restoring a recycled checkbox can
            // run it with the value the map already holds. That leaves the map unchanged but still
            // reports the count to selectionListener.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkedPositions.put(position, true);
                    } else {
                        checkedPositions.remove(position);
                    }

                    if (selectionListener != null) {
                        selectionListener.onCountChanged(checkedPositions.size());
                    }
                }
            });
            if (checkedPositions.containsKey(position)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the more button's space in the row, so the layout
            // does not shift while the checkbox shows.
            holder.moreButton.setVisibility(View.INVISIBLE);
        } else {
            // If a listener from an earlier edit-mode bind is still attached, unchecking here
            // removes that bind's position from checkedPositions and reports the new count.
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
        }

        // defaultLogo is passed as the drawable the loader can show in place of the remote image.
        imageLoader.displayRoundedImage(
                radioEntry.getImageUrl(),
                holder.icon,
                0, 0,
                0xffeeeeee,
                0, defaultLogo);

        /**
         * Set play/pause state
         */

        if (AppListenerRegistry.isPlaying()
                && AppListenerRegistry.getPlayingRadioKey() == radioEntry.getRadioKey()) {
            // The mark shows only on the row whose key matches the player's radio key: the play
            // icon while playing, the pause icon while paused, and hidden otherwise. An
            // OutOfMemoryError while setting the images is swallowed, which leaves the mark as the
            // recycled view had it.
            try {
                holder.playMark.setImageResource(R.drawable.radio_ic_playing_bar_play);
                holder.playMark
                        .setBackgroundResource(R.drawable.radio_fm_channel_mark_bg);
                holder.playMark.setVisibility(View.VISIBLE);
            } catch (OutOfMemoryError e) {
                // do nothing.
            }

        } else if (AppListenerRegistry.isPaused()
                && !AppListenerRegistry.isPlaying()
                && AppListenerRegistry.getPlayingRadioKey() == radioEntry.getRadioKey()) {
            try {
                holder.playMark.setImageResource(R.drawable.radio_ic_playing_bar_pause);
                holder.playMark
                        .setBackgroundResource(R.drawable.radio_fm_channel_mark_bg);
                holder.playMark.setVisibility(View.VISIBLE);
            } catch (OutOfMemoryError e) {
                // do nothing.
            }

        } else {
            holder.playMark.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Appends without notifying, unlike clearEntries, so the new rows appear only after a later
     * notifyDataSetChanged; a null list is ignored.
     */
    public void addEntries(ArrayList<RadioEntry> entries) {
        if (entries != null) {
            radioEntries.addAll(entries);
        }
    }

    /**
     * Returns the same live list as getRadioEntries.
     */
    public synchronized ArrayList<RadioEntry> getEntries() {
        return radioEntries;
    }

    public void clearEntries() {
        radioEntries.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // Does not refresh the list; rows pick up the new mode on their next bind.
        this.editMode = editMode;
    }

    /**
     * Marks positions 0 through size-1 without refreshing or calling selectionListener. For
     * example, with 4 entries the set becomes {0,1,2,3} and getCheckedCount returns 4.
     */
    public void setAllChecked(boolean checked) {
        allChecked = checked;
        if (allChecked) {
            for (int i = 0; i < radioEntries.size(); i++) {
                checkedPositions.put(i, true);
            }
        } else {
            checkedPositions.clear();
        }
    }

    public int getCheckedCount() {
        return checkedPositions.size();
    }

    public Set<Integer> getCheckedPositions() {
        // The returned key view is live, so it changes as rows are checked or unchecked.
        return checkedPositions.keySet();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {
        public void onCountChanged(int checkedCount);
    }



    /**
     * Initialized along with the field declarations before the constructor body runs, so it
     * already exists when the constructor registers it.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Outside edit mode a long press toggles that row's menu; in edit mode it is consumed
            // and does nothing.
            if(editMode != true) {
                RadioEntry radioEntry = null;
                // ListView positions count header views, so those are subtracted. With one header,
                // a press on list position 3 targets entry 2; a press on a header gives a negative
                // index and returns false, so the press is not consumed.
                int p = position - listView.getHeaderViewsCount();
                TextView mTextView = (TextView) view.findViewById(R.id.fm_mine_collect);
                ImageView mImageView = (ImageView) view.findViewById(R.id.fm_mine_more_btn_view);
                if(p >= 0){
                    radioEntry = radioEntries.get(p);
                    expandItem(p, listView, mTextView, mImageView, radioEntry);
                    return true;
                }
                return false;
            }
            return true;
        }
    };

    private void expandItem(int position, ListView listView, TextView textView, ImageView imageView, RadioEntry radioEntry) {
        if (position < 0 || position > getCount()) {
            return;
        }

        // expand and collapse stay -1 on any side that does not change. Tapping row 5 while row 2
        // is expanded passes expand 5 and collapse 2; tapping row 5 again passes expand -1 and
        // collapse 5, and clears expandedPosition.
        int expand = -1;
        int collapse = -1;

        if (position != expandedPosition) {
            if (expandedPosition >= 0) {
                collapse = expandedPosition;
            }

            expand = position;

            expandedPosition = expand;
            /**
             * 点击item展开子菜单数据	统计展开item子菜单数据
             */
            StatisticsManager.dispatch(new StatisticsEvent(activity, StatisticsKeys.ITEM_EXPAND_CLICK));
        } else {
            collapse = position;
            expandedPosition = -1;
        }

        // Long presses pass views looked up in the pressed row, so the label is refreshed only
        // when both the entry and the label view are present.
        if (radioEntry != null && textView != null) {
            if (CollectManager.getInstance().isCollect(radioEntry.getRadioKey())) {
                textView.setText(activity.getString(R.string.fm_favourite_cancel));
                textView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.fm_list_item_collect_icon), null, null,
                        null);

                isCollected = true;
            } else {
                textView.setText("收藏");
                textView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon), null, null, null);

                isCollected = false;
            }
        }

        // The animator receives the two indices. The refresh below then rebinds the rows, and
        // getItemView leaves child visibility alone for any position the animator still reports as
        // animating.
        QuickMenuAnimator.animateExpandCollapse(expand, collapse, listView);

        // Flips the arrow's selected state at once; the rebind after the refresh sets it again
        // from expandedPosition.
        toggleMoreButton(imageView);

        notifyDataSetChanged();
    }

    /**
     * Used by the collect and delete actions. A negative position skips the animation and the
     * state change but still refreshes the list.
     */
    private void collapseItem(int position, ListView listView, ImageView moreButton) {
        if (position >= 0) {
            QuickMenuAnimator.animateExpandCollapse(-1, position, listView);
            expandedPosition = -1;
            toggleMoreButton(moreButton);
        }
        this.notifyDataSetChanged();
    }

    public void setExpandedPosition(int expandedPosition) {
        // Sets the expanded row without animating or refreshing; the change shows on the next
        // bind.
        this.expandedPosition = expandedPosition;
    }

    private void toggleMoreButton(ImageView moreButton) {
        if (moreButton.isSelected()) {
            moreButton.setSelected(false);
        } else {
            moreButton.setSelected(true);
        }
    }

    /**
     * Stored as the row view's tag on first inflation, so recycled rows skip the findViewById
     * lookups.
     */
    static class ItemViewHolder {
        CheckBox checkBox;
        ImageView icon;
        ImageView playMark;
        TextView title;
        ImageView moreButton;
        View moreView;
        View childView;
        View childContent;
        CollectTextView collectView;
        TextView deleteView;
        View divider;
        RelativeLayout collectLayout, deleteLayout;

        ItemViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}
