/*
 * Binds a list of RadioEntry rows to a ListView. Each row shows a station's cover, name,
 * frequency, current program and listener count, and can expand a panel with collect, program-list
 * and share actions. At most one row is expanded at a time, and expandedPosition holds its index.
 * A long click or the more button goes through expandItem, while the panel actions go through
 * collapseItem; both drive ExpandHelper's animation, flip the more button's selected state and
 * redraw. isCollect caches the collect state of the expanded row for getView, and setCollectState
 * refreshes it from outside.
 */
package com.zaltatro.fm.nearpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.fm.mycenter.MyCenterLocalCollectRadio;
import com.zaltatro.fm.program.ProgramFragment;
import com.zaltatro.fm.share.FmPlayShareActivity;
import com.zaltatro.res.R;

import java.util.ArrayList;

public class NearChannelAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<RadioEntry> radioEntries;
	/**
	 * Filled and cleared in step with radioEntries, but getCount, getItem and getView read only
	 * radioEntries; it is handed out by getChannelsCopy.
	 */
	private final ArrayList<RadioEntry> radioEntriesCopy;
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;
	private final ListView listView;
	/**
	 * Holds the play-mark drawable of whichever row getView last bound with a playing or paused
	 * station.
	 */
	private AnimationDrawable anim;
	/**
	 * Collect state shown for the expanded row; set by expandItem, the collect button and
	 * setCollectState, and read in getView.
	 */
	private boolean isCollect = false;
	private final AbsFrameworkFragment fragment;
	private BitmapDrawable defaultLogo;
	 /**
	  * Adapter index of the expanded row, or -1 for none; header rows are not counted.
	  */
	 private int expandedPosition = -1;
	 private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

	        @Override
	        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	            boolean handled = false;
	            // AdapterView positions include header views, so the header count is removed to
	            // get an adapter index; a long click on a header gives a negative value and is
	            // left unhandled.
	            position -= listView.getHeaderViewsCount();
	            TextView collectView = (TextView) view.findViewById(R.id.fm_near_collect);
	            ImageView moreView = (ImageView) view.findViewById(R.id.fm_near_more_btn_view);
	            if (position >= 0 && position < getCount()) {
	                expandItem(position, listView, collectView, moreView, radioEntries.get(position));
	                handled = true;
	            }
	            return handled;
	        }
	    };

	public Object getItem(int paramInt) {
		return getRadioEntry(paramInt);
	}

	public NearChannelAdapter(AbsFrameworkFragment frag,ListView mNearChannelListView,
			ImageLoader imageLoader2,int pageTag) {
		this.fragment = frag;
		// The context is the fragment's activity, so the fragment must be attached when the
		// adapter is built.
		this.context = this.fragment.getActivity();
		this.inflater = ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.radioEntries = new ArrayList<RadioEntry>();
		this.radioEntriesCopy = new ArrayList<RadioEntry>();
		this.imageLoader = imageLoader2;
		this.listView = mNearChannelListView;
		this.pageTag = pageTag;
		listView.setOnItemLongClickListener(itemLongClickListener);
		// Decodes the default cover, scales it with fm_channel_img_width for both sizes and passes
		// it to toRoundCorner with 0.0F. Any failure, including out-of-memory, is only printed and
		// leaves defaultLogo null.
		try {
			Bitmap localBitmap = BitmapFactory.decodeResource(
					this.context.getResources(), R.drawable.fm_play_default_logo);
			
			this.defaultLogo = new BitmapDrawable(BitmapUtil.toRoundCorner(
					BitmapUtil.scaleBitmap(localBitmap, this.context.getResources()
							.getDimensionPixelSize(R.dimen.fm_channel_img_width),
							this.context.getResources().getDimensionPixelSize(
									R.dimen.fm_channel_img_width)), 0.0F));
		} catch (Throwable localThrowable) {
			localThrowable.printStackTrace();
		}
	}

	/**
	 * Appends to both lists and ignores a null list; it does not redraw, so callers must call
	 * notifyDataSetChanged.
	 */
	public void addChannels(ArrayList<RadioEntry> paramArrayList) {
		if (paramArrayList != null) {
			this.radioEntries.addAll(paramArrayList);
			this.radioEntriesCopy.addAll(paramArrayList);
		}
	}

	/**
	 * Returns the displayed list itself, so edits to it change what the adapter shows.
	 */
	public synchronized ArrayList<RadioEntry> getChannels() {
		return radioEntries;
	}

	public synchronized ArrayList<RadioEntry> getChannelsCopy() {
		return radioEntriesCopy;
	}

	public void clearChannels() {
		this.radioEntries.clear();
		this.radioEntriesCopy.clear();
	}

	/**
	 * Clears both lists and drops the default cover, so rows bound afterwards pass a null default
	 * to the image loader.
	 */
	public void release() {
		if (this.radioEntries != null) {
			this.radioEntries.clear();
		}

		if (this.radioEntriesCopy != null) {
			this.radioEntriesCopy.clear();
		}

		if (this.defaultLogo != null) {
			this.defaultLogo = null;
		}
	}

	private void shareRadio(RadioEntry paramRadioEntry) {
		// Network availability is checked before online state, so with no network the user sees
		// the no-network toast rather than the offline tip. The share screen starts only when both
		// checks pass.
		if (!NetworkUtils.isNetworkAvailable(this.context.getApplicationContext())) {

			Toast.makeText(this.context,
					context.getString(R.string.comm_no_network),
					Toast.LENGTH_SHORT).show();
		} else if (!UserEnvironment.isOnline()) {
			NetworkUtils.showOfflineTip(this.context);

		}

		else {

			Intent localIntent = new Intent(this.context, FmPlayShareActivity.class);
			localIntent.putExtra("from_play_page", false);
			localIntent.putExtra("play_page_screenshot_path", "fm_path");
			localIntent.putExtra("radioEntry", paramRadioEntry);
			this.context.startActivity(localIntent);
		}
	}

	@Override
	public int getCount() {
		return this.radioEntries.size();
	}

	public RadioEntry getRadioEntry(int paramInt) {
		return this.radioEntries.get(paramInt);
	}

	/**
	 * The id is just the position, so it does not follow an entry when the list changes.
	 */
	public long getItemId(int paramInt) {
		return paramInt;
	}

	/**
	 * Redraws, then restores the scroll by reapplying the first visible position and its child's
	 * top offset. For example, with row 5 first and its top at -20 px, setSelectionFromTop(5, -20)
	 * keeps row 5 scrolled up by 20 px.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		int i = this.listView.getFirstVisiblePosition();
		View localView = this.listView.getChildAt(0);
		
		int j = 0;
		// With no children yet, the offset stays 0.
		if (localView != null) {
			j = localView.getTop();
		}
		this.listView.setSelectionFromTop(i, j);
	}

	/**
	 * Identifies the page this adapter serves; it is sent with collect updates and compared in
	 * setCollectState.
	 */
	private int pageTag;
	/**
	 * Listeners are created anew on each call, so they capture this row's position, entry and
	 * holder rather than those of the row the view was recycled from.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RadioEntry radioEntry;
		ViewHolder holder = null;
		radioEntry = radioEntries.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the layout params of the row's root from XML are not
			// applied.
			convertView = inflater.inflate(R.layout.fm_listview_item_test, null);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.fm_near_img);
			holder.playMark = (ImageView) convertView.findViewById(R.id.fm_near_play_mark);
			holder.channelName = (TextView) convertView.findViewById(R.id.fm_near_channel_name);
			holder.channelHz = (TextView) convertView.findViewById(R.id.fm_near_channel_hz);
			holder.programName = (TextView) convertView.findViewById(R.id.fm_near_program_name);
			holder.moreButton = (ImageView) convertView.findViewById(R.id.fm_near_more_btn_view);
			holder.childView = convertView.findViewById(R.id.fm_list_item_child_view);
			holder.collectView = (TextView) convertView.findViewById(R.id.fm_near_collect);
			holder.showProgramView = (TextView) convertView.findViewById(R.id.fm_near_show_program);
			holder.shareView = (TextView) convertView.findViewById(R.id.fm_near_share);
			holder.peopleView = (TextView) convertView.findViewById(R.id.fm_near_people);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// the expanded item's more button gets the "pressed" image, all others the "press" one
		int expandPos = -1;
		// Example: with expandedPosition 3, row 3 leaves expandPos at -1 and gets the pressed
		// image, while row 4 sets expandPos to 4 and gets the press image.
		if (position != this.expandedPosition) {
			expandPos = position;
		}
		if (expandPos != position) {
			holder.moreButton.setImageResource(R.drawable.fm_item_more_btn_default_pressed);
		} else {
			holder.moreButton.setImageResource(R.drawable.fm_item_more_btn_default_press);
		}

		final ViewHolder holder2 = holder;
		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Expands this row, or collapses it if it is already expanded, then reports KPI
				// event 7.
				if (listView != null) {
					expandItem(position, listView, holder2.collectView,
							holder2.moreButton, radioEntry);
					KpiStatistics.getInstance(context).report(
							7, 0l, 0l,
							0, 0);
				}
			}
		});


		// Radio keys are compared with ==. A playing station's mark runs the animation, a paused
		// one shows the same drawable stopped, and any other row hides the mark; 0 and 8 are
		// View.VISIBLE and View.GONE.
		if (AppListenerRegistry.isPlaying() && AppListenerRegistry.getPlayingRadioKey() == radioEntry.getRadioKey()) {
			// An out-of-memory error here is swallowed, leaving the mark as the recycled view had
			// it.
			try{
			holder.playMark.setImageResource(R.drawable.fm_channel_play_anim);
			holder.playMark.setBackgroundResource(R.drawable.fm_channel_mark_bg);
			anim = (AnimationDrawable)holder.playMark.getDrawable();
			anim.start();
			holder.playMark.setVisibility(0);
			}catch (OutOfMemoryError e) {
			}
		} else if(AppListenerRegistry.isPaused() && !AppListenerRegistry.isPlaying() && AppListenerRegistry.getPlayingRadioKey() == radioEntry.getRadioKey()){
			try{
			holder.playMark.setImageResource(R.drawable.fm_channel_play_anim);
			holder.playMark.setBackgroundResource(R.drawable.fm_channel_mark_bg);
			holder.playMark.setVisibility(0);
			anim = (AnimationDrawable)holder.playMark.getDrawable();
			anim.stop();
			}catch (OutOfMemoryError e) {}
		}else {
			holder.playMark.setVisibility(8);
		}

		holder.playMark.setTag(Long.valueOf(radioEntry.getChannelId()));
		holder.channelName.setText(radioEntry.getRadioName());
		if (!TextUtils.isEmpty(radioEntry.getFrequency())) {
			holder.channelHz.setText("FM " + radioEntry.getFrequency());
			holder.channelHz.setVisibility(0);
		} else {
			holder.channelHz.setVisibility(8);
		}

		// The separator is added only when a frequency is shown, then the program name is
		// appended, or a default live-program label when it is empty. For example, frequency 97.4
		// with no program name gives "FM 97.4" and "  |  直播节目".
		if (holder.channelHz.getVisibility() == 0) {
			holder.programName.setText("  |  ");
		} else {
			holder.programName.setText("");
		}
		if (TextUtils.isEmpty(radioEntry.getProgramName())) {
			holder.programName.append("直播节目");
		} else {
			holder.programName.append(String.valueOf(radioEntry.getProgramName()));
		}

		// Counts above 99999 are capped: 100000 shows "99999+", while 99999 shows as is.
		if (radioEntry.getListenerCount() > 99999) {
			holder.peopleView.setText("99999+");
		} else {
			holder.peopleView.setText(String.valueOf(radioEntry.getListenerCount()));
		}

		// defaultLogo is null if the constructor's decode failed or after release.
		this.imageLoader.displayImage(radioEntry.getImageUrl(), holder.coverImage, 0.0F, 0.0F,
				-1118482, 1,
				this.defaultLogo);

		holder.collectView.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View view) {
				// The store is checked at click time and the tap toggles it. The panel collapses,
				// and the label, isCollect and the toast change at once, but the store is written
				// 300 ms later. During those 300 ms isCollected still reports the old state.
				if (MyCenterLocalCollectRadio.getInstance().isCollected(radioEntry.getRadioKey())) {
					collapseItem(position, listView, holder2.moreButton);
					holder2.collectView.setText("收藏");	
					holder2.collectView.setCompoundDrawablesWithIntrinsicBounds(
							null,
							context.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon),
							null, null);
					isCollect = false;
					Toast.makeText(context.getApplicationContext(),
							R.string.fm_collect_cancel_tip,
							Toast.LENGTH_SHORT).show();
					view.postDelayed(new Runnable() {
						public void run() {
							MyCenterLocalCollectRadio.getInstance().updateCollect(
									radioEntry,
									false, pageTag);
						}
					}, 300L);

					// KPI event 5 carries 2 for uncollect here and 1 for collect below.
					KpiStatistics.getInstance(context).report(
							5,
							0L, 0L, 0, 2);

					EventBus2.post(new StatisticsEvent(
							context, StatisticsKeys.FM_NEAR_UNCOLLECT));
				} else {
					collapseItem(position, listView, holder2.moreButton);
					holder2.collectView.setText("已收藏");
					holder2.collectView.setCompoundDrawablesWithIntrinsicBounds(
							null,
							context.getResources().getDrawable(R.drawable.fm_list_item_collect_icon),
							null, null);
					isCollect = true;
					Toast.makeText(context.getApplicationContext(),
							R.string.fm_collect_success_tip,
							Toast.LENGTH_SHORT).show();
					view.postDelayed(new Runnable() {
						public void run() {
							MyCenterLocalCollectRadio.getInstance().updateCollect(
									radioEntry,
									true, pageTag);
						}
					}, 300L);

					KpiStatistics.getInstance(context).report(
							5,
							0L, 0L, 0, 1);

					EventBus2.post(new StatisticsEvent(
							context, StatisticsKeys.FM_NEAR_COLLECT));
				}
			}
		});

		holder.showProgramView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The panel is collapsed before the online check, so it closes even when offline.
				collapseItem(position, listView, holder2.moreButton);
				if (!UserEnvironment.isOnline()) {
					NetworkUtils.showOfflineTip(context);
					return;
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("radioName", radioEntry.getRadioName());
					bundle.putLong("radioKey", radioEntry.getRadioKey());
					// The program page opens 350 ms after the collapse starts.
					view.postDelayed(new Runnable() {
						public void run() {
							fragment.startFragment(ProgramFragment.class, bundle);
						}
					}, 350L);

					EventBus2.post(new StatisticsEvent(
							context, StatisticsKeys.FM_NEAR_SHOW_PROGRAM));
				}
				
			}
		});

		holder.shareView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Collapses first, then shares after 300 ms if online; shareRadio repeats the
				// network and online checks at that time.
				collapseItem(position, listView, holder2.moreButton);
				if (!UserEnvironment.isOnline()) {
					NetworkUtils.showOfflineTip(context);
				} else {
					// share
					if (radioEntry != null) {
						view.postDelayed(new Runnable() {

							@Override
							public void run() {
								shareRadio(radioEntry);
									
							}
						}, 300L);
					}
					EventBus2.post(new StatisticsEvent(
							context, StatisticsKeys.FM_NEAR_SHARE));
				}	
				
			}
		});
		// set the item's expanded state
		try {
			// The expanded row's label comes from the isCollect cache, not the store. Visibility
			// and rotation are set directly only when ExpandHelper is not animating this position;
			// during an animation they are left to it.
			if (expandedPosition == position) {
				if (isCollect) {
					holder.collectView.setText("已收藏");
					holder.collectView.setCompoundDrawablesWithIntrinsicBounds(null,
							context.getResources().getDrawable(R.drawable.fm_list_item_collect_icon), null, null);
				} else {
					holder.collectView.setText("收藏");
					holder.collectView.setCompoundDrawablesWithIntrinsicBounds(null,
							context.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon), null, null);
				}
				if (!ExpandHelper.isAnimating(position)) {
					holder.childView.setVisibility(View.VISIBLE);
					BitmapUtil.rotateView(holder.moreButton, 180.0F);
				}

			} else if (!ExpandHelper.isAnimating(position)) {
				holder.childView.setVisibility(View.GONE);
				BitmapUtil.rotateView(holder.moreButton, 0.0F);
			}
		} catch(OutOfMemoryError e) {}

		return convertView;
	 }

	/**
	 * Caches a row's subviews in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView coverImage;
		ImageView playMark;
		TextView channelName;
		TextView channelHz;
		TextView programName;
		ImageView moreButton;
		View childView;
		TextView collectView;
		TextView showProgramView;
		TextView peopleView;
		TextView shareView;
	}
	
	/**
	 * Toggles expansion at position: a new position opens and closes any previously expanded row,
	 * while the same position closes and resets expandedPosition to -1. Example: with row 2 open,
	 * tapping 5 calls animateItems(5, 2), and tapping 5 again calls animateItems(-1, 5). Then the
	 * collect label is refreshed from the store into isCollect, the more button is flipped and the
	 * list is redrawn.
	 */
	private void expandItem(int position, ListView listView,
            TextView collectView, ImageView moreBtn, RadioEntry radioEntry) {
        if (position >= 0 && position <= getCount()) {
            int expandedId = -1;
            int startAnim = -1;
            if (position != expandedPosition) {
                expandedId = position;
                if (expandedPosition >= 0) {
                    startAnim = expandedPosition;
                }
                expandedPosition = expandedId;

                // The expand statistic is posted only when a row opens, not when it closes.
                EventBus2.post(new StatisticsEvent(
                        context, StatisticsKeys.FM_NEAR_EXPAND));
            } else {
                startAnim = position;
                expandedPosition = expandedId;
            }
            if (radioEntry != null && collectView != null) {
                if (MyCenterLocalCollectRadio.getInstance().isCollected(radioEntry.getRadioKey())) {
                    collectView.setText("已收藏");
                    collectView.setCompoundDrawablesWithIntrinsicBounds(null,
                            context.getResources().getDrawable(R.drawable.fm_list_item_collect_icon), null, null);
                    isCollect = true;
                } else {
                    collectView.setText("收藏");
                    collectView.setCompoundDrawablesWithIntrinsicBounds(null,
                            context.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon), null, null);
                    isCollect = false;
                }
            }
            ExpandHelper.animateItems(expandedId, startAnim, listView);
            toggleMoreButton(moreBtn);
            notifyDataSetChanged();
        }
    }
    /**
     * Animates the panel at position shut, with -1 as the row to open. toggleMoreButton flips
     * rather than clears the selection, so the button's result depends on its current state. A
     * negative position skips the animation and state reset but still redraws.
     */
    private void collapseItem(int position, ListView listView,
            ImageView moreBtn) {
        if (position >= 0) {
            int startAnim = -1;
            int hasExpanded = position;
            ExpandHelper.animateItems(startAnim, hasExpanded, listView);
            expandedPosition = -1;
            toggleMoreButton(moreBtn);
        }

        notifyDataSetChanged();
    }

    /**
     * Closes any expanded row at once, with no animation and no change to any more button's
     * selected state.
     */
    public void collapseAll() {
        this.expandedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * When a valid row is expanded, state is ignored and that row's collect state is read from the
     * store; otherwise state is used. The redraw is skipped when fromTag equals this adapter's
     * pageTag.
     */
    public void setCollectState(boolean state, int fromTag) {
        if (expandedPosition >= 0 && expandedPosition < getCount()) {
            this.isCollect = MyCenterLocalCollectRadio.getInstance().isCollected(
                    radioEntries.get(expandedPosition).getRadioKey());
        } else {
            this.isCollect = state;
        }
        if (fromTag != pageTag) {
            this.notifyDataSetChanged();
        }
    }
	/**
	 * Selected pairs with the pressed image and unselected with the press image; each call swaps
	 * both together.
	 */
	private void toggleMoreButton(ImageView moreBtn) {
        if (moreBtn.isSelected()) {
            moreBtn.setImageResource(R.drawable.fm_item_more_btn_default_press);
            moreBtn.setSelected(false);
        } else {
            moreBtn.setImageResource(R.drawable.fm_item_more_btn_default_pressed);
            moreBtn.setSelected(true);
        }
    }
	
	
}
