/*
 * Backs a list screen with two sections, collected stations and recently played stations, built
 * from header, preview and empty-state row types. Callers stage rows with addEntry and loadSection
 * into a pending list, then commitNewItems swaps them into the displayed list, and getView picks a
 * builder by each entry's type code. Station rows carry an expandable menu to collect, uncollect
 * or remove a station. The click handlers, toggleExpand and buildItemView share mExpandedPos and
 * mCollected, so a rebound row keeps the same open state. Taps are mapped from row positions back
 * to indexes in the full section lists and passed to playItem.
 */
package com.zaltatro.fm.mycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.db.dao.RadioRecordDao;
import com.zaltatro.fm.main.FMMainFragment;
import com.zaltatro.fm.nearpage.ListExpandAnimator;
import com.zaltatro.fm.play.lyric.RadioManager;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.fm.util.DeviceUtils;
import com.zaltatro.android.R;

import java.util.ArrayList;

/**
 * Extends BaseAdapter directly and does not override getViewTypeCount, so a recycled convertView
 * of any row kind may reach any builder. Only buildItemView reuses it, and only when its tag holds
 * a ViewHolder.
 */
public class MineFmAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final LayoutInflater mInflater;
    /**
     * Rows currently shown. getCount, getItem and the builders read it, and it is replaced through
     * commitNewItems apart from the in-place removal by the remove button.
     */
    private final ArrayList<RadioEntry> mItems;
    /**
     * Staging list filled by addEntry and loadSection. It is public and is emptied after each
     * commit.
     */
    public ArrayList<RadioEntry> mNewItems;
    /**
     * Holds the first one or two collected entries as copied into the rows. Its size drives the
     * position arithmetic that maps a row back to a section index.
     */
    private ArrayList<RadioEntry> mCollectPreview;
    private ArrayList<RadioEntry> mRecentPreview;
    /**
     * Complete collected list from the last loadSection with type 2. playItem indexes into it, and
     * the header shows its more link only when it holds more than two entries.
     */
    private ArrayList<RadioEntry> mCollectList;
    /**
     * Complete recent list from the last loadSection with type 1, used the same way as the
     * collected list.
     */
    private ArrayList<RadioEntry> mRecentList;
    private final ArrayList<Long> mIdList;
    private final ImageLoader mImageLoader;
    /**
     * Rounded placeholder built in the constructor and handed to the image loader. It stays null
     * if decoding ran out of memory, and releaseResources also nulls it.
     */
    private BitmapDrawable mDefaultLogo;

    /** 下列4个变量用于长点击listView第一个元素 */
    private int mMode = 0;
    /**
     * Position compared with the tapped position in onItemClick; -1 means none.
     */
    private int mLastPosition = -1;
    /**
     * When false, the next item tap only re-enables the adapter and plays nothing.
     */
    private boolean mEnabled = true;
    /**
     * When true, a tap on a row other than mLastPosition only resets selection and redraws.
     */
    private boolean mPendingCollapse = false;
    /** 下列3个变量用于长点击收藏 */
    private boolean mLocked = false;
    /**
     * Last tapped position. A tap on this same position is ignored until resetSelection sets it
     * back to -1.
     */
    private int mSelectedPosition = -1;
    /**
     * Adapter position whose menu is open, or -1 when none. toggleExpand, collapseItem and
     * setExpandedPos change it, and buildItemView reads it on every bind.
     */
    private int mExpandedPos = -1;
    /**
     * Collect state of the open row, cached by toggleExpand and the collect button. buildItemView
     * uses it for the open row's label instead of asking CollectManager.
     */
    private boolean mCollected = false;
    private final ListView mListView;

    public MineFmAdapter(Activity context, ListView generalListView, ImageLoader kgImageLoader) {
        this.mActivity = context;
        this.mListView = generalListView;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mItems = new ArrayList<RadioEntry>();
        this.mNewItems = new ArrayList<RadioEntry>();
        this.mCollectPreview = new ArrayList<RadioEntry>();
        this.mRecentPreview = new ArrayList<RadioEntry>();
        this.mCollectList = new ArrayList<RadioEntry>();
        this.mRecentList = new ArrayList<RadioEntry>();
        this.mIdList = new ArrayList<Long>(1);
        this.mImageLoader = kgImageLoader;
        // Registers the adapter's own tap and long-press handlers, so from construction on the
        // list's item clicks go through mItemClickListener and mLongClickListener.
        this.mListView.setOnItemClickListener(this.mItemClickListener);
        this.mListView.setOnItemLongClickListener(mLongClickListener);
    	// The placeholder is decoded, scaled to the channel image width in both dimensions and
    	// given rounded corners. An OutOfMemoryError is swallowed, so construction still succeeds
    	// with a null placeholder.
    	try {
    		this.mDefaultLogo = new BitmapDrawable(
                    BitmapUtil.toRoundCorner(BitmapUtil.scaleBitmap(BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.radio_play_default_logo),
                            context.getResources().getDimensionPixelSize(R.dimen.fm_channel_img_width),
                            context.getResources().getDimensionPixelSize(R.dimen.fm_channel_img_width)),
                            context.getResources().getDimensionPixelSize(R.dimen.fm_channel_img_round)));
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Appends one staged row, such as a header or empty-state entry, and drops null entries.
     * Nothing is shown until commitNewItems.
     */
    public void addEntry(RadioEntry entry) {
        if (entry != null) {
            this.mNewItems.add(entry);
        }
    }

    /**
     * Stores a full section list and stages its preview rows: type 2 fills the collected lists and
     * type 1 the recent lists. Other types or a null list change nothing. Only the first two
     * entries are appended to mNewItems; for example, a list of five stages entries 0 and 1, and a
     * list of one stages that one entry.
     */
    public void loadSection(ArrayList<RadioEntry> list, final int type) {
        if(list != null) {
            if (2 == type) {
                this.mCollectList.clear();
                this.mCollectPreview.clear();
                this.mCollectList.addAll(list);
                int size = this.mCollectList.size();
                if(size == 1) {
                    this.mCollectPreview.add(this.mCollectList.get(0));
                } else if(size >= 2) {
                    this.mCollectPreview.addAll(this.mCollectList.subList(0, 2));
                } else {
                    // Reached only for size 0, where subList(0, 0) is empty and nothing is staged.
                    this.mCollectPreview.addAll(this.mCollectList.subList(0, size));
                }
                // Previews are appended after whatever was staged before, so the order of the
                // calls decides the order of the rows.
                this.mNewItems.addAll(this.mCollectPreview);
            } else if (1 == type) {
                this.mRecentList.clear();
                this.mRecentPreview.clear();
                this.mRecentList.addAll(list);
                int size = this.mRecentList.size();
                if(size == 1) {
                    this.mRecentPreview.add(this.mRecentList.get(0));
                } else if(size >= 2) {
                    this.mRecentPreview.addAll(this.mRecentList.subList(0, 2));
                } else {
                    this.mRecentPreview.addAll(this.mRecentList.subList(0, size));
                }
                this.mNewItems.addAll(this.mRecentPreview);
            }
        }
    }

    /**
     * mItems takes a copy of the staged rows, the staging list is emptied for the next build, the
     * lock is released and the list redraws. Calling it with nothing staged empties the display.
     */
    public void commitNewItems() {
        this.mItems.clear();
        this.mItems.addAll(this.mNewItems);
        this.mNewItems.clear();
        mLocked = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current rows.
        return this.mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatches on the entry's type code: 1 and 2 build section headers, 4 and 5 share the
        // station row, and 6 and 7 build empty-state rows. Any other code yields a null view.
        RadioEntry radioEntry = this.mItems.get(position);
        int custType = radioEntry.getType();
        View view = null;
        switch (custType) {
            case 1:
                view = buildRecentHeader(position, convertView, parent);
                break;
            case 2:
                view = buildCollectHeader(position, convertView, parent);
                break;
            case 4:
            	view = buildItemView(position, convertView, parent);
            	break;
            case 5:
                view = buildItemView(position, convertView, parent);
                break;
            case 6:
                view = buildRecentEmpty(position, convertView, parent);
                break;
            case 7:
                view = buildCollectEmpty(position, convertView, parent);
                break;
            default:
                break;
        }
        return view;
    }

    public View buildRecentHeader(int position, View convertView, ViewGroup parent) {
        // Inflates a new header on every call and ignores convertView.
        View view = this.mInflater.inflate(R.layout.fm_common_recent_headview_layout, null);
        ImageView icon = (ImageView) view.findViewById(R.id.fm_common_head_icon);
        // If decoding the icon runs out of memory, the error is ignored and the header is shown
        // without the icon.
        try {
            icon.setImageResource(R.drawable.fm_recent_icon);
        } catch (OutOfMemoryError e) {
        }
        TextView title = (TextView) view.findViewById(R.id.fm_common_head_title);
        View more = view.findViewById(R.id.fm_common_head_more);
        // The more link appears only when the recent list exceeds the two preview rows. INVISIBLE
        // rather than GONE keeps its space in the layout.
        if(mRecentList.size() <= 2) {
            more.setVisibility(View.INVISIBLE);
        } else {
            more.setVisibility(View.VISIBLE);
        }
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full recent list through the main fragment's static instance, then
                // logs the click.
                FMMainFragment.instance.startFragment(RecentFragment.class, null);
                StatisticsManager.send(new StatisticsEvent(mActivity
                        , StatisticsKeys.RECENT_MORE_CLICK));
            }
        });
        title.setText("\u6700\u8fd1\u6536\u542c");
        return view;
    }

    public View buildCollectHeader(int position, View convertView, ViewGroup parent) {
        View view = this.mInflater.inflate(R.layout.fm_common_collect_headview_layout, null);
        ImageView icon = (ImageView) view.findViewById(R.id.fm_common_head_icon);
        try {
            icon.setImageResource(R.drawable.fm_collect_icon);
        } catch (OutOfMemoryError e) {
        }
        TextView title = (TextView) view.findViewById(R.id.fm_common_head_title);
        View more = view.findViewById(R.id.fm_common_head_more);
        // Same rule as the recent header, based on the full collected list.
        if(mCollectList.size() <= 2){
            more.setVisibility(View.INVISIBLE);
        } else {
            more.setVisibility(View.VISIBLE);
        }
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full collected list through the main fragment's static instance, then
                // logs the click.
                FMMainFragment.instance.startFragment(CollectFragment.class, null);
                StatisticsManager.send(new StatisticsEvent(mActivity
                        , StatisticsKeys.COLLECT_MORE_CLICK));
            }
        });
        title.setText("\u6211\u7684\u6536\u85cf");
        return view;
    }

    public View buildRecentEmpty(int position, View convertView, ViewGroup parent) {
        // Empty-state rows are inflated fresh on each call and take their message from string
        // resources.
        View view = this.mInflater.inflate(R.layout.fm_mine_fm_adapter_item_no_data, null);
        TextView title = (TextView) view.findViewById(R.id.fm_mine_fm_item_no_data);
        title.setText(mActivity.getResources().getString(R.string.fm_mine_recent_fm));
        return view;
    }

    public View buildCollectEmpty(int position, View convertView, ViewGroup parent) {
        View view = this.mInflater.inflate(R.layout.fm_mine_fm_adapter_item_no_data, null);
        TextView title = (TextView) view.findViewById(R.id.fm_mine_fm_item_no_data);
        title.setText(mActivity.getResources().getString(R.string.fm_mine_collect_fm));
        return view;
    }

    /**
     * Reuses convertView only when it carries a ViewHolder; header and empty-state views have no
     * tag, so a recycled one of those leads to a fresh inflate. Each bind installs new click
     * listeners that capture this position, holder and entry.
     */
    public View buildItemView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final RadioEntry radioEntry = mItems.get(position);
        if (convertView == null || ((ViewHolder) convertView.getTag()) == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fm_mine_fm_adapter_item, null);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.fm_mine_fm_image_url);
            holder.playMark = (ImageView) convertView.findViewById(R.id.fm_mine_fm_play_mark);
            holder.titleText = (TextView) convertView.findViewById(R.id.fm_mine_fm_txt_name);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.fm_mine_more_btn_view);
            holder.childView = convertView.findViewById(R.id.fm_mine_item_child_view);
            holder.collectText = (TextView) convertView.findViewById(R.id.fm_mine_collect);
            holder.deleteText = (TextView) convertView.findViewById(R.id.fm_mine_delete);
            holder.divider = convertView.findViewById(R.id.fm_item_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Clears the tap gating on every row bind, so a redraw after notifyDataSetChanged lets the
        // next tap through.
        resetSelection();
    	holder.titleText.setText(radioEntry.getRadioName());
    	
    	// z differs from position only for the open row, so the open row gets the pressed-state
    	// button image and every other row the default one.
    	int z = (position != mExpandedPos) ? position : -1;
    	if(z != position){
    		holder.moreButton.setImageResource(R.drawable.fm_item_more_btn_default_pressed);
    	} else {
    		holder.moreButton.setImageResource(R.drawable.fm_item_more_btn_default_press);
    	}
    	
        // The more button toggles this row's menu. The captured value is an adapter position, the
        // same scale as mExpandedPos.
        holder.moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView != null) {
                	toggleExpand(position, mListView, holder.collectText, holder.moreButton, radioEntry);
                }
            }
        });

        // Rows past the collected section show the remove button. With n preview rows (n > 0),
        // positions above n+1 qualify; with no preview, positions from 3 on qualify. Rows inside
        // the collected previews hide it, and position n+1 matches no branch and keeps the reused
        // view's visibility.
        if(mCollectPreview.size() > 0 && position > (mCollectPreview.size() + 2 - 1)){
            holder.deleteText.setVisibility(View.VISIBLE);
        } else if(mCollectPreview.size() == 0 && position >= 3) {
            holder.deleteText.setVisibility(View.VISIBLE);
        } else if(mCollectPreview.size() > 0 && position < (mCollectPreview.size() + 1)){
            holder.deleteText.setVisibility(View.GONE);
        }
        holder.collectText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
                if(mCollectPreview.size() > 0 && position > (mCollectPreview.size() + 2 - 1)){
                    int index = position - (mCollectPreview.size() + 2);
                } else if(mCollectPreview.size() == 0 && position >= 3) {
                    int index = position - 3;
                } else if(mCollectPreview.size() > 0 && position < (mCollectPreview.size() + 1)){
                    int index = position - 1;
                }
				// Reads the collect state from CollectManager at tap time, so the button flips
				// whatever state is stored for this key.
				if (CollectManager.getInstance().isCollect(radioEntry.getRadioKey())) {
					// The menu is closed and the label updated at once, while the CollectManager
					// change is posted 300 ms later on the clicked view. The toast and statistics
					// go out before the change is stored.
					collapseItem(position, mListView, holder.moreButton);
					holder.collectText.setText("\u6536\u85cf");
					holder.collectText.setCompoundDrawablesWithIntrinsicBounds(null, mActivity.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon), null, null);
					mCollected = false;
		            Toast.makeText(mActivity.getApplicationContext(), R.string.fm_collect_cancel_tip, Toast.LENGTH_SHORT).show();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CollectManager.getInstance().setCollect(radioEntry, false, 0);
                        }
                    }, 300);

		            KpiStatistics.getInstance(mActivity).report(5, 0L, 0L, 0, 2);
		            StatisticsManager.send(new StatisticsEvent(mActivity
		            		, StatisticsKeys.UNCOLLECT_CLICK));
				} else {
					collapseItem(position, mListView, holder.moreButton);
					holder.collectText.setText("\u5df2\u6536\u85cf");
					holder.collectText.setCompoundDrawablesWithIntrinsicBounds(null, mActivity.getResources().getDrawable(R.drawable.fm_list_item_collect_icon), null, null);
                    mCollected = true;
					Toast.makeText(mActivity.getApplicationContext(), R.string.fm_collect_success_tip, Toast.LENGTH_SHORT).show();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CollectManager.getInstance().setCollect(radioEntry, true, 0);
                        }
                    }, 300);

                    KpiStatistics.getInstance(mActivity).report(5, 0L, 0L, 0, 1);
                    StatisticsManager.send(new StatisticsEvent(mActivity
		            		, StatisticsKeys.COLLECT_CLICK));
				}

				// Clears the tap-gating state so the next item tap is handled normally.
				mMode = 0;
                mPendingCollapse = false;
                mLocked = false;
			}
		});

        holder.deleteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Uses the same offsets as the tap handler to index mRecentPreview: preview size 2
                // and position 5 give 5 - 4 = 1. If no range matches, the index stays 0.
                int index = 0;
                if(mCollectPreview.size() > 0 && position > (mCollectPreview.size() + 2 - 1)){
                    index = position - (mCollectPreview.size() + 2);
                } else if(mCollectPreview.size() == 0 && position >= 3) {
                    index = position - 3;
                }
                // Closes the menu first, while the row is still at this position.
                collapseItem(position, mListView, holder.moreButton);
                // Deletes the stored record whose key matches this entry and whose type column is
                // 2.
                String where = "key = ? and type = ? ";
                String[] selectionArgs = new String[] {String.valueOf(radioEntry.getRadioKey()),
                        String.valueOf(2)};
                RadioRecordDao.getInstance().delete(where, selectionArgs);
                // The row and its preview entry are removed in place and the list redrawn;
                // mRecentList is left as it was.
                mItems.remove(position);
                mRecentPreview.remove(index);
                notifyDataSetChanged();
                // Posted 300 ms later on the clicked view, the same delay the collect change uses.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        /** 发送删除最近收听广播 */
                        BroadcastHelper.send(new Intent("KG_ACTION_RECENT_DATA"));
                    }
                }, 300);

                // Clears the tap-gating state so the next item tap is handled normally.
                mMode = 0;
                mPendingCollapse = false;
                mLocked = false;

                Toast.makeText(mActivity.getApplicationContext(), "已从最近收听中移除", Toast.LENGTH_SHORT).show();
                StatisticsManager.send(new StatisticsEvent(mActivity
                        , StatisticsKeys.RECENT_REMOVE_CLICK));
            }
        });
		//如果是展开状态的item
	    if (mExpandedPos == position) {//展开
	    	// For the open row the label comes from the cached mCollected, set when the menu was
	    	// opened or the collect button was used.
	    	if(mCollected){
	            holder.collectText.setText("\u5df2\u6536\u85cf");
	            holder.collectText.setCompoundDrawablesWithIntrinsicBounds(null, mActivity.getResources().getDrawable(R.drawable.fm_list_item_collect_icon), null, null);
	        } else{
	            holder.collectText.setText("\u6536\u85cf");
	            holder.collectText.setCompoundDrawablesWithIntrinsicBounds(null, mActivity.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon), null, null);
	        }
	        // While ListExpandAnimator is animating this position, visibility and rotation are
	        // left to it, so a rebind mid-animation does not jump to the end state. Otherwise the
	        // menu is shown and the more button turned 180 degrees.
	        if (!ListExpandAnimator.isAnimating(position)) {
	    		holder.childView.setVisibility(View.VISIBLE);
	            BitmapUtil.rotateView(holder.moreButton, 180.0F);
			}
	    } else if (position != mExpandedPos) {//列表项其它普通显示状态
			// Closed rows hide the menu and reset the button rotation, undoing state left by a
			// recycled view that was open.
			if (!ListExpandAnimator.isAnimating(position)) {
				holder.childView.setVisibility(View.GONE);
				BitmapUtil.rotateView(holder.moreButton, 0.0F);
			}
		}

		// Loads the cover with corners rounded by the channel radius dimension, passing
		// mDefaultLogo as the placeholder image.
		mImageLoader.displayRoundedImage(radioEntry.getImageUrl(), holder.coverImage,
		        DeviceUtils.getDimensionSize(R.dimen.fm_channel_img_round),
		        DeviceUtils.getDimensionSize(R.dimen.fm_channel_img_round),
		        -3552823, 1, mDefaultLogo);
		
		return convertView;
    }

    /**
     * Caches the row's child views on the view tag so rebinding skips findViewById. A tag that
     * holds a ViewHolder also marks the view as a station row.
     */
    static class ViewHolder {
        ImageView coverImage;
        ImageView playMark;
        TextView titleText;
        ImageView moreButton;

        View childView;
        TextView collectText;
        TextView deleteText;

        View divider;
    }

    /**
     * Plays the entry at position in the full recent list (type 1) or collected list (type 2); the
     * caller derives that position from the row position. The event key is CURRENT_ITEM_PLAY only
     * when playback or buffering is active and the chosen key equals the playing key; otherwise it
     * is the section's own play key. An empty list or another type does nothing, and a position
     * past the list end throws from get.
     */
    public void playItem(int position, int type) {

        if (type == 1 && mRecentList.size() > 0) {
            if (AppListenerRegistry.isPlaying()
                    ||AppListenerRegistry.isBuffering() ) {
                if (mRecentList.get(position).getRadioKey() == AppListenerRegistry.getPlayingRadioKey()) {
                    StatisticsManager.send(new StatisticsEvent(mActivity
                            , StatisticsKeys.CURRENT_ITEM_PLAY));
                } else {
                    StatisticsManager.send(new StatisticsEvent(mActivity
                            , StatisticsKeys.RECENT_ITEM_PLAY));
                }
            } else {
                StatisticsManager.send(new StatisticsEvent(mActivity
                        , StatisticsKeys.RECENT_ITEM_PLAY));
            }

            // The whole section list goes to RadioManager together with the index, not only the
            // preview rows.
            RadioManager.getInstance().play(mActivity, mRecentList, position);

        } else if (type == 2 && mCollectList.size() > 0) {
            if (AppListenerRegistry.isPlaying()
                    ||AppListenerRegistry.isBuffering() ) {
                if (mCollectList.get(position).getRadioKey() == AppListenerRegistry.getPlayingRadioKey()) {
                    StatisticsManager.send(new StatisticsEvent(mActivity
                            , StatisticsKeys.CURRENT_ITEM_PLAY));
                } else {
                    StatisticsManager.send(new StatisticsEvent(mActivity
                            , StatisticsKeys.COLLECT_ITEM_PLAY));
                }
            } else {
                StatisticsManager.send(new StatisticsEvent(mActivity
                        , StatisticsKeys.COLLECT_ITEM_PLAY));
            }

            RadioManager.getInstance().play(mActivity, mCollectList, position);
        }

    }

    /**
     * Returns the tap gating to its idle state; mExpandedPos and mLocked are not touched.
     */
    public void resetSelection() {
        mEnabled = true;
        mLastPosition = -1;
        mMode = 0;
        mPendingCollapse = false;
        mSelectedPosition = -1;
    }

    /**
     * Empties every list, staged and shown, and drops the placeholder. It does not call
     * notifyDataSetChanged itself.
     */
    public void releaseResources() {
        if (mItems != null) {
            mItems.clear();
        }
        if(mNewItems != null) {
            mNewItems.clear();
        }
        if(mCollectPreview != null) {
            mCollectPreview.clear();
        }
        if(mRecentPreview != null) {
            mRecentPreview.clear();
        }
        if(mCollectList != null) {
            mCollectList.clear();
        }
        if(mRecentList != null) {
            mRecentList.clear();
        }
        if (mDefaultLogo != null) {
            mDefaultLogo = null;
        }
    }

    /**
     * Clears the stored collected list and its preview only. Rows already in mItems and staged
     * rows remain until the next commit.
     */
    public void clearCollectLists() {
        if(mCollectPreview != null) {
            mCollectPreview.clear();
        }
        if(mCollectList != null) {
            mCollectList.clear();
        }
    }

    /**
     * Clears the stored recent list and its preview only. Rows in mItems and staged rows are left
     * as they are.
     */
    public void clearRecentLists() {
        if(mRecentPreview != null) {
            mRecentPreview.clear();
        }
        if(mRecentList != null) {
            mRecentList.clear();
        }
    }

    /**
     * Shows pressed feedback, then hands the event to the view's own onTouchEvent and returns its
     * result, so normal click handling still runs.
     */
    OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            updateTouchBackground(v, event);
            return v.onTouchEvent(event);
        }
    };

    private OnItemLongClickListener mLongClickListener = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            System.out.println("12321323");
            boolean isHandled = false;
            // Converts the list position to an adapter index by subtracting header views. A press
            // on a header gives a negative index and returns false, leaving the event unhandled.
            int realPosition = position - mListView.getHeaderViewsCount();
            // These lookups return null on header and empty-state rows. toggleExpand skips the
            // label when collectView is null, and toggleMoreIcon ignores a null button.
            TextView collectView = (TextView) view.findViewById(R.id.fm_mine_collect);
            ImageView moreBtn = (ImageView) view.findViewById(R.id.fm_mine_more_btn_view);
            if (realPosition >= 0) {
                toggleExpand(realPosition, mListView, collectView, moreBtn, mItems.get(realPosition));
                isHandled = true;
            }
            return isHandled;
        }
    };

    /**
     * Colors the pressed row while the finger stays inside it and returns it to white once the
     * gesture ends or leaves the row.
     */
    private void updateTouchBackground(View v, MotionEvent event) {
        int action = event.getAction();
        // Masking drops the pointer-index bits from the action so the switch compares plain action
        // codes.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundResource(R.color.fm_list_item_pressed_color);
                break;

            case MotionEvent.ACTION_MOVE:
                int x =(int) event.getX();
                int y =(int) event.getY();
                int width =v.getWidth();
                int height =v.getHeight();
                // Coordinates are relative to the view, so anything below 0 or beyond the width or
                // height means the finger has left it; for example, x = -5 turns the row white.
                if(x < 0 || x > width || y < 0 || y > height){
                    v.setBackgroundResource(android.R.color.white);
                } else {
                    v.setBackgroundResource(R.color.fm_list_item_pressed_color);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                v.setBackgroundResource(android.R.color.white);
                break;

        }
    }

    /**
     * A tap is ignored while locked or on the position just selected. If a collapse is pending and
     * the tap is on another row, the handler only resets and redraws. Otherwise, if the adapter is
     * enabled, the position is mapped to a section and an index and played.
     */
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            if (!mLocked && mSelectedPosition != position) {
                int deltaPosition;
                mSelectedPosition = position;
                if (mPendingCollapse && mLastPosition != position) {
                    resetSelection();
                    notifyDataSetChanged();
                } else if (mEnabled && mMode == -1 && mLastPosition == position) {
                    /* 将列表展开菜单收起 */
                    resetSelection();
                } else if (mEnabled) {
                    // With n collected preview rows, positions above n+1 are recent rows at index
                    // position - (n + 2); for example, n = 2 and position 4 give recent index 0.
                    // With no preview, positions from 3 map to position - 3. Positions below n+1
                    // are collected rows at position - 1, so position 2 gives collected index 1,
                    // and position n+1 plays nothing.
                    if(mCollectPreview.size() > 0 && position > (mCollectPreview.size() + 2 - 1)){
                        deltaPosition = position - (mCollectPreview.size() + 2);
                        playItem(deltaPosition, 1);
                    } else if(mCollectPreview.size() == 0 && position >= 3) {
                        deltaPosition = position - 3;
                        playItem(deltaPosition, 1);
                    } else if(mCollectPreview.size() > 0 && position < (mCollectPreview.size() + 1)){
                        deltaPosition = position - 1;
                        playItem(deltaPosition, 2);
                    }
                    // Reset after playing so the same row can be tapped again.
                    resetSelection();
                } else {
                    // A disabled adapter swallows one tap and re-enables itself.
                    mEnabled = true;
                }
            }
        }
    };

    /**
     * 展开/折叠更多按钮
     *
     * @param position 点击项的位置
     * @param listView 需要操作的ListView
     * @param collectView 详情的收藏按钮TextView
     * @param moreBtn 更多按钮
     * @param fMItem 当前项的电台
     */
    private void toggleExpand(int position, ListView listView, TextView collectView, ImageView moreBtn, RadioEntry fMItem) {
        // Negative positions are ignored. A different row becomes the open one and the previously
        // open row, if any, collapses; toggling the open row closes it. For example, with row 3
        // open, toggling 5 expands 5 and collapses 3, and toggling 5 again collapses 5 and leaves
        // none open.
        if(position >= 0){
            int expandPos = -1;
            int collapsePos = -1;
        	if(position != mExpandedPos){
        		if(mExpandedPos >= 0 ){
        			collapsePos = mExpandedPos;
        		}
        		expandPos = position;
                mExpandedPos = expandPos;
        		
        		// Only opening is counted in statistics; closing sends nothing.
        		StatisticsManager.send(new StatisticsEvent(mActivity
	            		, StatisticsKeys.MORE_MENU_EXPAND));
        	}
        	else{
        		collapsePos = position;
                mExpandedPos = -1;
        	}
        	
        	// Refreshes the label from CollectManager and caches the answer in mCollected for
        	// later binds of the open row.
        	if(fMItem != null && collectView != null){
                if(CollectManager.getInstance().isCollect(fMItem.getRadioKey())){
                	collectView.setText("\u5df2\u6536\u85cf");
                	collectView.setCompoundDrawablesWithIntrinsicBounds(null, mActivity.getResources().getDrawable(R.drawable.fm_list_item_collect_icon), null, null);
                	mCollected = true;
                } else{
                	collectView.setText("\u6536\u85cf");
                	collectView.setCompoundDrawablesWithIntrinsicBounds(null, mActivity.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon), null, null);
                	mCollected = false;
                }
            }

        	// Runs with expandPos -1 when only closing and with collapsePos -1 when nothing was
        	// open.
        	QuickMenuAnimator.animateExpandCollapse(expandPos, collapsePos, listView);
        	// Flips the tapped button's selected state, which chooses its image.
        	toggleMoreIcon(moreBtn);
            // The previously open row's button is reset only when a view for it is returned; a
            // null view is skipped, and buildItemView sets the image again when that row is bound.
            View view = QuickMenuAnimator.getChildAtPosition(listView, collapsePos);
            if(view != null){
                ImageView imageView = (ImageView) view.findViewById(R.id.fm_mine_more_btn_view);
                if(imageView != null){
                	imageView.setImageResource(R.drawable.fm_item_more_btn_default_press);
                	imageView.setSelected(false);
                }
            }
        }
    }

    /**
     * 收起当前项的更多按钮
     *
     * @param selectPos 需要收起的项的位置
     * @param listView 需要操作的ListView
     * @param moreBtn 更多按钮
     */
    private void collapseItem(int selectPos, ListView listView, ImageView moreBtn) {
        // Closes the given row without opening another and clears mExpandedPos; negative positions
        // do nothing.
        if(selectPos >= 0){
            QuickMenuAnimator.animateExpandCollapse(-1, selectPos, listView);
            mExpandedPos = -1;
            toggleMoreIcon(moreBtn);
        }
    }

    /**
     * Sets the open row directly, with no animation or icon change. The new state shows at the
     * next bind.
     */
    public void setExpandedPos(int pos){
    	mExpandedPos = pos;
    }
    
    /**
     * Uses the button's selected flag as the open or closed marker: a selected button gets the
     * open image and an unselected one the default image, so each call inverts it.
     */
    private void toggleMoreIcon(ImageView moreBtn){
    	if(moreBtn != null){
    		if(moreBtn.isSelected()){
    			moreBtn.setImageResource(R.drawable.fm_item_more_btn_default_press);
    			moreBtn.setSelected(false);
    		} else{
    			moreBtn.setImageResource(R.drawable.fm_item_more_btn_default_pressed);
    			moreBtn.setSelected(true);
    		}
    	}
    }
}
