package com.zaltatro.fm.nearpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.widget.SkinBasicTransIconBtn;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.share.RadioShareAction;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.fm.mycenter.CollectManager;
import com.zaltatro.fm.program.ProgramFragment;
import com.zaltatro.resource.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists radio channels, any one of which can be expanded to show collect, program and share
 * actions. At most one row is expanded at a time, and it is tracked by expandedPosition, where -1
 * means none.
 */
public class RadioChannelAdapter extends BaseAdapter {

    private int expandedPosition = -1;
    private boolean collected = false;
    private boolean isSearchMode;
    
    private final Context context;
    private final AbsFrameworkFragment fragment;
    private final LayoutInflater inflater;
    private final ArrayList<RadioEntry> channels;
    private final ArrayList<RadioEntry> allChannels;
    private final ImageLoader imageLoader;
    private final ListView listView;

    private BitmapDrawable defaultLogo;
    private int pageTag;

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    public RadioChannelAdapter(AbsFrameworkFragment fragment, ListView expandableListView, ImageLoader imageLoader, int pageTag) {
        this.fragment = fragment;
        // The fragment must already be attached to an activity, because the context and the
        // inflater are taken from it here.
        this.context = fragment.getActivity();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.channels = new ArrayList<RadioEntry>();
        this.allChannels = new ArrayList<RadioEntry>();
        this.imageLoader = imageLoader;
        listView = expandableListView;
        this.pageTag = pageTag;
        // This adapter installs its own long-press listener on the list it is given, and uses that
        // list for scroll restore and animations.
        listView.setOnItemLongClickListener(onItemLongClickListener);

        // Decodes the default logo and scales it square to the channel image width. Any failure,
        // including running out of memory, is caught, and defaultLogo stays null.
        try {
            Bitmap bob = BitmapFactory.decodeResource(context.getResources(), R.drawable.radio_play_default_logo);
            defaultLogo = new BitmapDrawable(BitmapUtil.toRoundCorner(BitmapUtil.scale(bob,
                    context.getResources().getDimensionPixelSize(R.dimen.fm_channel_img_width),
                    context.getResources().getDimensionPixelSize(R.dimen.fm_channel_img_width)), 0.0F));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is ignored. Each entry goes into both the shown list and the full list, so the
     * two start out equal.
     */
    public void addChannels(ArrayList<RadioEntry> channels) {
        if (channels != null) {
            this.channels.addAll(channels);
            this.allChannels.addAll(channels);
        }
    }

    /**
     * Returns the live list, not a copy. Changes made by the caller change what the adapter shows.
     */
    public synchronized ArrayList<RadioEntry> getChannels() {
        return channels;
    }

    public synchronized ArrayList<RadioEntry> getAllChannels() {
        return allChannels;
    }

    public void clear() {
        channels.clear();
        allChannels.clear();
    }

    public void release() {
        if (channels != null) {
            channels.clear();
        }
        if (allChannels != null) {
            allChannels.clear();
        }
        if (defaultLogo != null) {
            defaultLogo = null;
        }
    }

    /**
     * Checks network availability first, then online mode, then runs the share action for the
     * entry. Each failed check shows its own message and stops.
     */
    private void startRadioPlay(RadioEntry radioEntry) {
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            Toast.makeText(context, context.getString(R.string.comm_no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!UserEnvironment.isOnlineMode()) {
            NetworkUtils.showOfflineModeDialog(context);
            return;
        }

        HashMap<String, Object> playInfo = new HashMap<String, Object>();
        playInfo.put("from_play_page", false);
        playInfo.put("play_page_screenshot_path", "fm_path");

        RadioShareAction share = new RadioShareAction(radioEntry, playInfo);
        share.share(context);
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    public RadioEntry getChannel(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every refresh puts back the first visible position and the pixel offset of its top
        // child, so rebinding does not make the list jump. With no children the offset falls back
        // to 0.
        int firstPosition = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        listView.setSelectionFromTop(firstPosition, top);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final RadioEntry radioEntry = channels.get(position);

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is chosen only when a fresh view is inflated. Recycled views keep the
            // layout they were created with, so search mode should be set before the list is
            // populated.
            if (isSearchMode) {
                convertView = inflater.inflate(R.layout.fm_listview_item_search, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.fm_listview_item_test, parent, false);
            }
            holder.img = (ImageView) convertView.findViewById(R.id.fm_near_img);
            holder.playMark = (ImageView) convertView.findViewById(R.id.fm_near_play_mark);
            holder.channelName = (TextView) convertView.findViewById(R.id.fm_near_channel_name);
            holder.channelHz = (TextView) convertView.findViewById(R.id.fm_near_channel_hz);
            holder.programName = (TextView) convertView.findViewById(R.id.fm_near_program_name);

            holder.moreBtn = (ImageView) convertView.findViewById(R.id.fm_near_more_btn_view);
            holder.moreLayout = convertView.findViewById(R.id.fm_near_more_layout);
            
            holder.divider = convertView.findViewById(R.id.fm_channel_divider);
            
            holder.childView = convertView.findViewById(R.id.fm_list_item_child_view);
            holder.childContentLayout = convertView.findViewById(R.id.fm_list_item_child_content_layout);

            holder.collect = (TextView) convertView.findViewById(R.id.fm_near_collect);
            holder.showProgram = (TextView) convertView.findViewById(R.id.fm_near_show_program);
            holder.share = (TextView) convertView.findViewById(R.id.fm_near_share);
            holder.people = (TextView) convertView.findViewById(R.id.fm_near_people);
            holder.peopleIcon = (SkinBasicTransIconBtn) convertView.findViewById(R.id.fm_near_people_ic);

            holder.collectLayout = (RelativeLayout) convertView.findViewById(R.id.fm_near_collect_layout);
            holder.showProgramLayout = (RelativeLayout) convertView.findViewById(R.id.fm_near_show_program_layout);
            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.fm_near_share_layout);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Skin color and background filter are reapplied on every bind, because recycled views may
        // carry an older state.
        holder.peopleIcon.setSkinColorType(SkinColor.SECONDARY_TEXT);
        holder.childContentLayout.getBackground().setColorFilter(0, PorterDuff.Mode.SRC_IN);
        
        int tempExpandedPosition = -1;
        // tempExpandedPosition equals position only when this row is not the expanded one. So the
        // expanded row gets a selected more button and no divider, and every other row gets an
        // unselected button and a visible divider.
        if (position != expandedPosition) {
            tempExpandedPosition = position;
        }

        if (tempExpandedPosition != position) {
            holder.moreBtn.setSelected(true);

            holder.divider.setVisibility(View.GONE);
        } else {
            holder.moreBtn.setSelected(false);

            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    // The row click area and the more button do the same toggle and report the
                    // same KPI event.
                    toggleExpand(position, listView, holder.collect, holder.moreBtn, radioEntry);
                    KpiStatistics.getInstance(context).report(7, 0, 0, 0, 0);

                }
            }
        });

        holder.moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    toggleExpand(position, listView, holder.collect, holder.moreBtn, radioEntry);
                    KpiStatistics.getInstance(context).report(7, 0, 0, 0, 0);
                }
            }
        });

        // Radio keys are compared with ==. A playing match shows the play bar icon. A paused match
        // while radio is still the source shows the pause icon. Any other row hides the mark.
        if (AppListenerRegistry.isPlaying()
                && AppListenerRegistry.getPlayingRadioKey() == radioEntry.getRadioKey()) {
            try {
                holder.playMark.setImageResource(R.drawable.radio_ic_playing_bar_play);
                holder.playMark.setBackgroundResource(R.drawable.radio_fm_channel_mark_bg);
                holder.playMark.setVisibility(View.VISIBLE);
            } catch (OutOfMemoryError e) {
                // no need do some.
            }
        } else if (AppListenerRegistry.isRadioSource()
                && !AppListenerRegistry.isPlaying()
                && AppListenerRegistry.getPlayingRadioKey() == radioEntry.getRadioKey()) {
            try {
                holder.playMark.setImageResource(R.drawable.radio_ic_playing_bar_pause);
                holder.playMark.setBackgroundResource(R.drawable.radio_fm_channel_mark_bg);
                holder.playMark.setVisibility(View.VISIBLE);
            } catch (OutOfMemoryError e) {
                // no need do some.
            }
        } else {
            holder.playMark.setVisibility(View.GONE);
        }
        holder.playMark.setTag(radioEntry.getRadioKey());

        holder.channelName.setText(radioEntry.getRadioName());

        if (!TextUtils.isEmpty(radioEntry.getRadioHz())) {
            holder.channelHz.setText("FM " + radioEntry.getRadioHz());
            holder.channelHz.setVisibility(View.VISIBLE);
        } else {
            holder.channelHz.setVisibility(View.GONE);
        }

        // The " | " separator is written only when a frequency is shown, and the program text is
        // appended after it. "直播节目" stands in when there is no program name.
        if (holder.channelHz.getVisibility() == View.VISIBLE) {
            holder.programName.setText("  |  ");
        } else {
            holder.programName.setText("");
        }
        if (TextUtils.isEmpty(radioEntry.getProgramName())) {
            holder.programName.append("直播节目");
        } else {
            holder.programName.append(String.valueOf(radioEntry.getProgramName()));
        }

        // Counts above 99999 are capped for display, so 123456 shows as "99999+".
        if (radioEntry.getListenerCount() > 99999) {
            holder.people.setText("99999+");
        } else {
            holder.people.setText(String.valueOf(radioEntry.getListenerCount()));
        }
        
        // defaultLogo serves as the placeholder while the logo loads. It is null if decoding
        // failed in the constructor or after release().
        imageLoader.displayRoundedImage(radioEntry.getImageUrl(), holder.img, 0, 0,
                0xffeeeeee,
                0, this.defaultLogo);

        // My collect
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label, icon and toast change at once. CollectManager is updated 300 ms later
                // through a runnable posted on the tapped view, so the stored state lags the
                // visible one for that moment.
                if (CollectManager.getInstance().isCollect(
                        radioEntry.getRadioKey())) {
                    // 删除
                    collapseItem(position, listView, holder.moreBtn, null);

                    holder.collect.setText(context.getString(R.string.fm_favourite));

                    Drawable drawable = context.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon);
                    holder.collect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                    collected = false;

                    Toast.makeText(context.getApplicationContext(), R.string.fm_collect_cancel_tip, Toast.LENGTH_SHORT).show();

                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CollectManager.getInstance().setCollect(
                                    radioEntry, false, pageTag);
                        }
                    }, 300);

                    KpiStatistics.getInstance(context).report(5, 0, 0, 0, 2);

                    StatisticsManager.submit(new StatisticsEvent(context, StatisticsKeys.FM_NEAR_CANCEL_COLLECT));

                } else {
                    // 添加
                    collapseItem(position, listView, holder.moreBtn, null);

                    // 标题改变
                    holder.collect.setText(context.getString(R.string.fm_favourite_cancel));

                    Drawable drawable = context.getResources().getDrawable(R.drawable.fm_list_item_collect_icon);
                    holder.collect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                    collected = true;

                    Toast.makeText(context.getApplicationContext(), R.string.fm_collect_success_tip, Toast.LENGTH_SHORT).show();

                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CollectManager.getInstance().setCollect(
                                    radioEntry, true, pageTag);
                        }
                    }, 300);

                    KpiStatistics.getInstance(context).report(5, 0, 0, 0, 1);

                    if (isSearchMode) {
                        StatisticsManager.submit(new StatisticsEvent(context, StatisticsKeys.FM_SEARCH_COLLECT));
                    } else {
                        StatisticsManager.submit(new StatisticsEvent(context, StatisticsKeys.FM_NEAR_COLLECT));
                    }
                }
            }
        });

        // Show programs
        holder.showProgramLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row collapses before the offline check, so it closes even when the offline
                // dialog is shown instead.
                collapseItem(position, listView, holder.moreBtn, null);

                if (!UserEnvironment.isOnlineMode()) {
                    NetworkUtils.showOfflineModeDialog(context);
                    return;
                }

                final Bundle bundle = new Bundle();
                bundle.putString("radioName", radioEntry.getRadioName());
                bundle.putLong("radioKey", radioEntry.getRadioKey());

                // Opening the program page waits 350 ms, which lets the collapse started above
                // begin first. The bundle is final because the delayed runnable reads it.
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        fragment.startFragment(ProgramFragment.class, bundle);
                    }
                }, 350);
                
                if (isSearchMode) {
                    StatisticsManager.submit(new StatisticsEvent(context, StatisticsKeys.FM_SEARCH_SHOW_PROGRAM));
                } else {
                    StatisticsManager.submit(new StatisticsEvent(context, StatisticsKeys.FM_NEAR_SHOW_PROGRAM));
                }
                
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Disables the share button for 400 ms so a double tap cannot queue two collapses
            	// and two share actions.
            	RadioChannelAdapter.this.disableViewTemporarily(v);
                // 收起列表
                collapseItem(position, listView, holder.moreBtn, new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!UserEnvironment.isOnlineMode()) {
                            NetworkUtils.showOfflineModeDialog(context);
                            return;
                        }

                        startRadioPlay(radioEntry);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                
                if (isSearchMode) {
                    StatisticsManager.submit(new StatisticsEvent(context, StatisticsKeys.FM_SEARCH_SHARE));
                } else {
                    StatisticsManager.submit(new StatisticsEvent(context, StatisticsKeys.FM_NEAR_SHARE));
                }
                
            }

        });

        try {
            if (expandedPosition == position) {
                if (collected) {
                    holder.collect.setText(context.getString(R.string.fm_favourite_cancel));
                    holder.collect.setCompoundDrawablesWithIntrinsicBounds(
                            context.getResources().getDrawable(R.drawable.fm_list_item_collect_icon),
                            null,
                            null,
                            null
                    );
                } else {
                    holder.collect.setText(context.getString(R.string.fm_favourite));
                    holder.collect.setCompoundDrawablesWithIntrinsicBounds(
                            context.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon),
                            null,
                            null,
                            null
                    );
                }
                // While ListExpandAnimator is still animating this row, visibility and arrow
                // rotation are left alone. A rebind in the middle of the animation would otherwise
                // snap the child view open or shut.
                if (!ListExpandAnimator.isAnimating(position)) {
                    holder.childView.setVisibility(View.VISIBLE);
                    BitmapUtil.rotate(holder.moreBtn, 180f);
                }
            } else {
                if (!ListExpandAnimator.isAnimating(position)) {

                    holder.childView.setVisibility(View.GONE);
                    BitmapUtil.rotate(holder.moreBtn, 0f);
                }
            }
        } catch (OutOfMemoryError e) {
            // do nothing
        }

        return convertView;
    }

    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The position passed in counts header views. With one header, a long press on list
            // position 3 maps to channel 2. Presses outside the channel range return false, so the
            // event is not consumed.
            int actualPostion = position - listView.getHeaderViewsCount();

            final TextView collect = (TextView) view.findViewById(R.id.fm_near_collect);
            final ImageView moreBtn = (ImageView) view.findViewById(R.id.fm_near_more_btn_view);
            if (actualPostion >= 0 && actualPostion < getCount()) {
                toggleExpand(
                        actualPostion,
                        listView,
                        collect,
                        moreBtn,
                        channels.get(actualPostion));
                return true;
            } else {
                return false;
            }

        }

    };

    /**
     * Negative positions are ignored. After the toggle, the button's selected state is flipped and
     * the list is refreshed.
     */
    private void toggleExpand(final int position, ListView listView, TextView collect, ImageView moreBtn, RadioEntry radioEntry) {
        if (position < 0 || position > getCount()) {
            return;
        }

        int fromPosition = -1;
        int toPosition = -1;

        // Choosing a new row collapses the previously expanded one in the same animation, and only
        // then records the new row.
        if (position != expandedPosition) {
            if (expandedPosition >= 0) {
                fromPosition = expandedPosition;
            }

            toPosition = position;
            expandedPosition = toPosition;

            StatisticsManager.submit(new StatisticsEvent(context, StatisticsKeys.FM_NEAR_EXPAND_ITEM));
        } else {
            fromPosition = position;
            expandedPosition = -1;
        }

        // collected is overwritten with the state of the row just toggled. getView reads it only
        // for the expanded row, so it must describe that row.
        if (radioEntry != null && collect != null) {
            if (CollectManager.getInstance().isCollect(
                    radioEntry.getRadioKey())) {
                collect.setText(context.getString(R.string.fm_favourite_cancel));

                Drawable drawable = context.getResources().getDrawable(R.drawable.fm_list_item_collect_icon);
                collect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                collected = true;
            } else {
                collect.setText(context.getString(R.string.fm_favourite));

                Drawable drawable = context.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon);
                collect.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                collected = false;
            }
        }

        // -1 means "none" for both ends. If row 2 is expanded and row 5 is tapped, it animates
        // from 2 to 5. Tapping 5 again animates from 5 to -1, which only collapses.
        ListExpandAnimator.animateExpandCollapse(toPosition, fromPosition, listView);

        toggleMoreButton(moreBtn);

        notifyDataSetChanged();
    }

    /**
     * A negative position skips the animation and the button flip but still refreshes the list.
     * moreBtn must not be null when position is 0 or more.
     */
    private void collapseItem(final int position, ListView listView, ImageView moreBtn, Animation.AnimationListener listener) {
        if (position >= 0) {
            ListExpandAnimator.animateExpandCollapse(-1, position, listView, listener);
            expandedPosition = -1;
            toggleMoreButton(moreBtn);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the expanded row without animating. The next bind hides every child view.
     */
    public void collapseAll() {
        expandedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * The flag is stored every time, but a refresh happens only when the change came from a page
     * with a different tag. On its own page, the tapped row's views were already updated by its
     * click handler.
     */
    public void updateCollectState(boolean collected, int currentPageTag) {
        // The expanded row shows its own channel's state, whichever channel the change was for.
        if (expandedPosition >= 0 && expandedPosition < getCount()) {
            collected = CollectManager.getInstance().isCollect(getChannel(expandedPosition).getRadioKey());
        }
        this.collected = collected;
        if (currentPageTag != pageTag) {
            notifyDataSetChanged();
        }
    }

    /**
     * Flips the selected state that drives the more button's appearance. The button must not be
     * null.
     */
    private void toggleMoreButton(ImageView button) {
        if (button.isSelected()) {
            button.setSelected(false);
        } else {
            button.setSelected(true);
        }
    }

    public void setSearchMode(boolean isSearchMode) {
        this.isSearchMode = isSearchMode;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        ImageView img;
        ImageView playMark;
        TextView channelName;
        TextView channelHz;
        TextView programName;
        ImageView moreBtn;
        View moreLayout;

        View childView;
        View childContentLayout;
        TextView collect;
        TextView showProgram;
        TextView share;
        TextView people;
        SkinBasicTransIconBtn peopleIcon;
        RelativeLayout collectLayout;
        RelativeLayout showProgramLayout;
        RelativeLayout shareLayout;
        View divider;
    }

    // Blocks repeated taps on the view for a short moment
    private void disableViewTemporarily(final View v) {
    	if (v != null) {
    		v.setEnabled(false);
    		v.postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setEnabled(true);
				}
    		}, 400);
    	}
    }

}
