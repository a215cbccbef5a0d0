/*
 * Backs a ListView of radio channels in which at most one row at a time expands to show a collect
 * option and, in mode 2, a delete option; an edit mode adds check boxes for picking many rows.
 * selectedPosition records the expanded row. Taps on the more button or its layout, and long
 * presses outside edit mode, go through toggleSelection, which updates that index, paints the
 * collect label from CollectManager, starts ItemExpandAnimator and rebinds. CollectClickListener
 * and DeleteClickListener are created on every bind; they call resetSelection to collapse the row
 * and then change data after a delay. selectedPositions tracks checked rows by position and
 * reports its size to an OnCountChangedListener.
 */
package com.zaltatro.fm.mycenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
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

import com.bumptech.glide.g;
import com.bumptech.glide.load.resource.bitmap.d;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.fm.nearpage.ItemAnimationHelper;
import com.zaltatro.fm.views.CollectTextView;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;
import com.zaltatro.glide.BorderTransformation;
import com.zaltatro.res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class RadioCollectAdapter extends BaseAdapter {

    /**
     * Holds one row's views, looked up once at inflation and kept as the row view's tag, so
     * recycled rows skip findViewById.
     */
    static class ItemHolder {
        CheckBox selectBox;
        ImageView coverImage;
        ImageView playMarkImage;
        TextView nameText;
        ImageView moreButton;
        View moreLayout;
        View childView;
        View contentLayout;
        CollectTextView collectText;
        TextView deleteText;
        RelativeLayout collectLayout;
        RelativeLayout deleteLayout;
    }
    
    
    Activity activity;
    private LayoutInflater inflater;
    private ArrayList<RadioEntry> entries;
    private ArrayList<Long> entryIds;
    private Fragment fragment;
    /**
     * Built once in the constructor from the default logo, scaled to an fm_channel_img_width
     * square and rounded, then shared by every row's cover load.
     */
    private BitmapDrawable placeholderDrawable;
    
    private boolean editMode = false;//当前编辑模式，true=编辑模式，false=非编辑模式
    private boolean allSelected = false;//是否选中所有项
    /**
     * Only the keys matter: every stored value is true and unchecked rows are removed, so size()
     * is the checked count.
     */
    private HashMap<Integer, Boolean> selectedPositions =
            new HashMap<Integer, Boolean>(); // key为item位置,value为是否被选中
    
    private OnCountChangedListener countListener; // 选中数量变化监听
    
    int mode;//1-隐藏删除按钮 2-显示删除按钮
    /**
     * Index into entries of the expanded row, or -1 when none is expanded. bindView reads it for
     * childView, the more button and the collect label.
     */
    private int selectedPosition = -1;
    
    /**
     * ItemExpandAnimator works on this list, and its header count converts long-press positions
     * into entries indexes.
     */
    final ListView listView;
    
    public RadioCollectAdapter(Activity act, Fragment fragment, ListView listView, int mode) {
        activity = act;
        this.fragment = fragment;
        this.listView = listView;
        this.mode = mode;
        inflater =
                (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        entries = new ArrayList<RadioEntry>();
        entryIds = new ArrayList<Long>(1);
        
        this.listView.setOnItemLongClickListener(itemLongClickListener);
        placeholderDrawable =
                new BitmapDrawable(BitmapUtil.roundBitmap(BitmapUtil.scaleBitmap(BitmapFactory.decodeResource(
                        act.getResources(), R.drawable.radio_play_default_logo), 
                        act.getResources().getDimensionPixelSize(
                                R.dimen.fm_channel_img_width), act.getResources()
                                .getDimensionPixelSize(R.dimen.fm_channel_img_width)), 0));
    }

    public synchronized ArrayList<RadioEntry> getEntries() {
        return entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an entry's id changes when the entries before it are
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    /**
     * Every listener is attached anew on each bind so it captures this position and entry. Each
     * state-driven view is set in both branches because a recycled row still carries the values of
     * the row it last showed.
     */
    public View bindView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        final RadioEntry entry = entries.get(position);

        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.fm_mine_fm_adapter_item, null);
            holder.selectBox = (CheckBox)convertView.findViewById(R.id.fm_item_select);
            holder.coverImage = (ImageView)convertView.findViewById(R.id.fm_mine_fm_image_url);
            holder.playMarkImage =
                    (ImageView)convertView.findViewById(R.id.fm_mine_fm_play_mark);
            holder.nameText = (TextView)convertView.findViewById(R.id.fm_mine_fm_txt_name);
            holder.moreButton = (ImageView)convertView.findViewById(R.id.fm_mine_more_btn_view);
            holder.moreLayout = convertView.findViewById(R.id.fm_mine_more_layout);
            holder.childView = convertView.findViewById(R.id.fm_mine_item_child_view);
            holder.contentLayout = convertView.findViewById(R.id.fm_list_item_child_content_layout);
            holder.collectText = (CollectTextView)convertView.findViewById(R.id.fm_mine_collect);
            holder.deleteText = (TextView)convertView.findViewById(R.id.fm_mine_delete);
            holder.collectLayout = (RelativeLayout)convertView.findViewById(R.id.fm_mine_collect_layout);
            holder.deleteLayout = (RelativeLayout)convertView.findViewById(R.id.fm_mine_delete_layout);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder)convertView.getTag();
        }

        holder.nameText.setText(entry.getName());
        // Colour 0 is fully transparent, and SRC_IN draws the filter colour only where the
        // background has alpha, so the background draws clear.
        holder.contentLayout.getBackground().setColorFilter(0, PorterDuff.Mode.SRC_IN);
        
        if (position == selectedPosition) {
            holder.moreButton.setSelected(true);
        } else {
            holder.moreButton.setSelected(false);
        }
        
        final ItemHolder capturedHolder = holder;
        // The more button and moreLayout both toggle the same row through identical handlers.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getClickCollector().onClick(v);
                } catch (Throwable e) {
                }
                if (listView != null) {
                    toggleSelection(position, listView, capturedHolder.collectText, capturedHolder.moreButton, entry);
                }
            }
        });
        
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getClickCollector().onClick(v);
                } catch (Throwable e) {
                }
                if (listView != null) {
                    toggleSelection(position, listView, capturedHolder.collectText, capturedHolder.moreButton, entry);
                }
            }
        });
        
        // Only modes 1 and 2 are handled; any other value leaves deleteLayout as the recycled view
        // had it.
        if (mode == 1) {
            holder.deleteLayout.setVisibility(View.GONE);
        } else if (mode == 2) {
            holder.deleteLayout.setVisibility(View.VISIBLE);
        }
       
        
        holder.collectLayout.setOnClickListener(new CollectClickListener(this, entry, position, holder));
        holder.deleteLayout.setOnClickListener(new DeleteClickListener(this, entry, position, holder));
        
        // Only the expanded row is painted from the single collected flag. Other rows keep
        // whatever label they had, because their child views are hidden.
        if (selectedPosition == position) {
            if (collected) {
                holder.collectText.setText(activity.getString(R.string.fm_favourite_cancel));
                holder.collectText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.fm_list_item_collect_icon), null, null, null);
            } else {
                holder.collectText.setText("收藏");
                holder.collectText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon), null, null, null);
            }
            
            // While ItemAnimationHelper reports this row animating, visibility and rotation are
            // left to the animation. Otherwise they snap to the end state: 180 degrees when
            // expanded and 0 when collapsed.
            if (!ItemAnimationHelper.isAnimating(position)) {
                
                holder.childView.setVisibility(View.VISIBLE);
                BitmapUtil.rotateView(holder.moreButton, 180f);
            }
            
        } else {
            if (!ItemAnimationHelper.isAnimating(position)) {
                holder.childView.setVisibility(View.GONE);
                BitmapUtil.rotateView(holder.moreButton, 0f);
            }
        }

        // 显示选择框
        if (editMode) {
            // The new listener is attached before setChecked below. If that call changes the box's
            // state, the listener fires for this position and puts or removes a key already in
            // that state, so the reported count stays the same.
            holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        DataCollector.getCheckCollector().onCheckedChanged(buttonView, isChecked);
                    } catch (Throwable e) {
                    }
                    if (isChecked) {
                        selectedPositions.put(position, true);
                    } else {
                        selectedPositions.remove(Integer.valueOf(position));
                    }
                    
                    if (countListener != null) {
                        countListener.onCountChanged(selectedPositions.size());
                    }
                }
            });
            if (selectedPositions.containsKey(position)) {
                holder.selectBox.setChecked(true);
            } else {
                holder.selectBox.setChecked(false);
            }
            
            holder.selectBox.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the button's space, so the row's layout does not
            // shift in edit mode.
            holder.moreButton.setVisibility(View.INVISIBLE);
            
        } else {
            holder.selectBox.setChecked(false);
            holder.selectBox.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
        }

        
        g.a(fragment)
                .a(entry.getImageUrl())
                .a(placeholderDrawable)
                .a(new d[] { new BorderTransformation(activity, 0, 0, -1118482.0F, 0.0F) })
                .a(holder.coverImage);
        
        // The mark shows only on the row whose channel id matches the KGFm player's current
        // channel. It shows the play-bar image while playing, and the pause image when that player
        // is in use but not playing; on every other row it is hidden.
        if (KGFmPlaybackServiceUtil.isKGFmPlaying() && KGFmPlaybackServiceUtil.getKGFmCurrentChannelId() == entry.getChannelId()) {
            try {
                holder.playMarkImage.setImageResource(R.drawable.radio_ic_playing_bar_play);
                holder.playMarkImage.setBackgroundResource(R.drawable.fm_channel_item_mark_round_bg);
                holder.playMarkImage.setVisibility(View.VISIBLE);
            } catch (OutOfMemoryError e) {
            }
        } else if (KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer()
                && !KGFmPlaybackServiceUtil.isKGFmPlaying()
                && KGFmPlaybackServiceUtil.getKGFmCurrentChannelId() == entry.getChannelId()) {
            try {
                holder.playMarkImage.setImageResource(R.drawable.radio_ic_playing_bar_pause);
                holder.playMarkImage.setBackgroundResource(R.drawable.fm_channel_item_mark_round_bg);
                holder.playMarkImage.setVisibility(View.VISIBLE);
            } catch (OutOfMemoryError e) {
            }
        } else {
            holder.playMarkImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Appends without calling notifyDataSetChanged, unlike clearEntries, so new rows appear only
     * after a later notify; a null list is ignored.
     */
    public void addEntries(ArrayList<RadioEntry> list) {
        if (list != null) {
            entries.addAll(list);
        }
    }
    
    public synchronized ArrayList<RadioEntry> getEntryList() {
        return entries;
    }
    
    public void clearEntries() {
        entries.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only sets the flag; rows show or hide their check boxes at the next bind.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Selecting all puts keys 0 to size-1. For example, with 5 entries the keys are 0 to 4 and
     * getSelectedCount returns 5. Neither branch calls the count listener or rebinds.
     */
    public void setAllSelected(boolean selected) {
        this.allSelected = selected;

        if (selected) {
            for (int i = 0; i < entries.size(); i++) {
                selectedPositions.put(i, true);
            }
        } else {
            selectedPositions.clear();
        }
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Returns the map's live key view, so later checks and unchecks show up in it, and removing a
     * key from it removes that selection.
     */
    public Set<Integer> getSelectedPositions() {
        return selectedPositions.keySet();
    }

    public void setCountListener(OnCountChangedListener countListener) {
        this.countListener = countListener;
    }
    
    /**
     * Collect state of the expanded row. toggleSelection and CollectClickListener write it and
     * bindView reads it; one value serves the whole adapter because at most one row is expanded.
     */
    boolean collected = false;
    
    /**
     * Expands the row at position and collapses any other expanded row, or collapses the row if it
     * is already the expanded one. It then paints its collect label and animates from oldPosition
     * to newPosition. Example: with row 2 expanded, tapping row 5 gives old 2 and new 5; tapping
     * row 5 again gives old 5, new -1 and selectedPosition -1.
     */
    private void toggleSelection(int position, ListView listView, TextView textView, ImageView imageView, RadioEntry entry) {
        if (position < 0 || position > getCount()) {
            return;
        }
        
        int oldPosition = -1;
        int newPosition = -1;
        // clicking the already expanded item again collapses it
        if (position != selectedPosition) {
            // Any negative selectedPosition, including one passed to setSelectedPosition, is
            // treated as no previously expanded row and becomes old -1.
            if (selectedPosition < 0) {
                oldPosition = -1;
            } else {
                oldPosition = selectedPosition;
            }
            newPosition = position;
            selectedPosition = newPosition;
        } else {
            selectedPosition = -1;
            newPosition = -1;
            oldPosition = position;
        }
        
        // A null entry or textView skips the label update and leaves collected unchanged.
        if (entry != null && textView != null) {
            
            if (CollectManager.getInstance().isCollect(entry.getChannelId())) {
                textView.setText(activity.getString(R.string.fm_favourite_cancel));
                textView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.fm_list_item_collect_icon), null, null, null);
                collected = true;
            } else {
                textView.setText("收藏");
                textView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon), null, null, null);
                collected = false;
            }
        }
   
        ItemExpandAnimator.animate(newPosition, oldPosition, listView);
        // toggleSelected flips the given button rather than setting it from selectedPosition. The
        // rebind after it sets each visible more button from selectedPosition again.
        toggleSelected(imageView);
        notifyDataSetChanged();
    }
    
    /**
     * Collapses the row at oldPostion with the animator, clears selectedPosition and flips the
     * icon. A negative index skips all of that but still rebinds.
     */
    void resetSelection(int oldPostion, ListView listView, ImageView icon) {
        if (oldPostion >= 0) {
            ItemExpandAnimator.animate(-1, oldPostion, listView);
            selectedPosition = -1;
            toggleSelected(icon);
        }
        notifyDataSetChanged();
    }
    
    public interface OnCountChangedListener {
        void onCountChanged(int selectedCount);
    }

    /**
     * Sets the expanded row with no animation or rebind; it takes effect at the next bind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    
    private void toggleSelected(ImageView view) {
        if (view.isSelected()) {
            view.setSelected(false);
        } else{
            view.setSelected(true);
        }
    }
    
    /**
     * Outside edit mode a long press toggles the pressed row's menu. In edit mode it returns true,
     * so the press is consumed without any action.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        // 非编辑模式下长按展开或收起条目菜单
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!editMode) {
                // ListView positions count header rows, so subtracting the header count gives an
                // entries index; with one header, list position 3 is entries index 2. A press on a
                // header gives a negative index and returns false, so the press is not consumed.
                int realPosition = position - listView.getHeaderViewsCount();
                TextView textView = (TextView)view.findViewById(R.id.fm_mine_collect);
                ImageView collectIcon = (ImageView)view.findViewById(R.id.fm_mine_more_btn_view);
                if (realPosition >= 0) {
                    toggleSelection(realPosition, listView, textView, collectIcon, entries.get(realPosition));
                    return true;
                }
                return false;
            }
           return true;
        }
    };
}
