/*
 * Binds KGSong rows with download, VIP, lyric and HQ icons, a playing mark, optional rank numbers,
 * edit-mode checkboxes, sync or offline status, and an expandable quick-menu grid. At most one row
 * shows its menu: quickMenuPos, quickMenuShown and quickMenuSide record it, the toggle methods
 * update them and call notifyDataSetChanged, and getView expands the grid only in the matching
 * row. Before each toggle, a shared QuickMenuAdapter and the last inflated grid are reloaded with
 * the left or right Menu. Tapping a row's more button queues its position, plays an animation, and
 * at its end a handler message adds every queued song to the playback queue.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.adapter.BaseSongAdapter;
import com.zaltatro.android.common.adapter.QuickMenuAdapter;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.PageSourceHelper;
import com.zaltatro.android.common.helper.SongActionHelper;
import com.zaltatro.android.common.widget.ImageTextView;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.player.core.config.PlayerFeatures;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.PlaylistDatabase;
import com.zaltatro.framework.service.helper.MusicServiceHelper;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲列表适配器，带快捷菜单
 */
public class SongListAdapter extends BaseSongAdapter implements AdapterView.OnItemClickListener {

	private DelegateFragment fragment;
	/**
	 * Read only when a row is inflated, to choose which listener the menu container gets.
	 */
	private boolean longPressMode = false;
	private boolean dirty = false;
	/**
	 * The rank-number click listener is attached only while this is true and the current page type
	 * is not 35.
	 */
	private boolean clickEnabled = true;
	/**
	 * -1 means no explicit selection; any other value decides the check icon instead of the
	 * current-song test.
	 */
	private int selectedPosition = -1;
	private String songHash = "";
	private String songExt = "";
	/**
	 * Chooses which source the add-to-queue trace event is tagged with.
	 */
	private boolean fromLocal = false;
	/**
	 * Cleared by disableStatusIcon, after which only the synced icon can appear.
	 */
	private boolean statusEnabled = true;
	private boolean pendingFlag = true;
	/**
	 * Never null: it starts empty, and loadPlaylist puts an empty Playlist back when the database
	 * returns null.
	 */
	private Playlist playlist = new Playlist();
	private boolean topMode = false;
	private boolean showRightIcon = true;
	private Context context;
	/**
	 * Positions waiting to be queued; the more button fills the list and message 1 empties it.
	 */
	private List<Integer> selectedPositions = new ArrayList<Integer>();
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
	 * messages run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 添加到播放队列
			case 1:
				// Drains every pending position. For example, taps on rows 2 and 5 queue both on
				// the first message, and the second message then finds the list empty.
				for (Integer pos : selectedPositions) {
					KGSong kgsong = (KGSong) getItem(pos);
					if (fromLocal) {
						PlaybackQueueHelper.postStatEvent(new TraceTask(context,
								EasyTraceEvent.ADD_TO_PLAY_QUEUE.withSource(5)));
					} else {
						PlaybackQueueHelper.postStatEvent(new TraceTask(context,
								EasyTraceEvent.ADD_TO_PLAY_QUEUE.withSourcePath(fragment
										.getSourcePath())));
					}
					MusicServiceHelper
							.addToQueue(context, kgsong, false);

				}
				selectedPositions.clear();
				// The songs are still passed to addToQueue first; the message is shown only after
				// that if the service is not ready.
				if (!MusicServiceHelper.isServiceReady()) {
					KGCommonApplication.showMsg(context.getString(2131430185));
				}
				break;

			default:
				break;
			}
		}
	};
	private boolean quickMenuShown = false;
	/**
	 * Holds the grid of the most recently inflated row; both menu toggles reconfigure this grid
	 * and share menuAdapter.
	 */
	private GridView gridView;
	/**
	 * Either "left" or "right"; getView uses it to pick which menu's size sets the column count.
	 */
	private String quickMenuSide = "left";
	/**
	 * The row whose quick menu is open or was last toggled; -1 before any toggle.
	 */
	private int quickMenuPos = -1;
	private QuickMenuAdapter menuAdapter;
	private Menu rightMenu;
	private Menu leftMenu;
	private MenuItemClickListener menuListener;

	public SongListAdapter(DelegateFragment fragment, boolean isTop,
			android.view.View.OnClickListener mainClickListener,
			MenuItemClickListener menulistener, Menu leftMenu, Menu rightMenu) {
		// The fragment's activity must be an AbsFrameworkActivity, or this cast throws.
		super((AbsFrameworkActivity) fragment.getActivity(), mainClickListener);
		menuAdapter = new QuickMenuAdapter(fragment.getActivity());
		this.menuListener = menulistener;
		this.leftMenu = leftMenu;
		this.rightMenu = rightMenu;
		this.context = fragment.getActivity();
		this.fragment = fragment;
		topMode = isTop;
	}

	public void setShowRightIcon(boolean isShowRightIcon) {
		showRightIcon = isShowRightIcon;
	}

	/**
	 * 加载View
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SongViewHolder viewHolder;
		if (convertView == null) {
			// Chosen at inflation only, so a recycled row keeps the layout it was inflated with.
			if (showRightIcon) {
				convertView = getInflater().inflate(
						2130903769, null);
			} else {
				convertView = getInflater().inflate(
						2130903770, null);
			}
			viewHolder = new SongViewHolder();
			viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.music_check_icon);
			viewHolder.indexView = (ImageTextView) convertView.findViewById(R.id.song_order);
			if (AppConfig.currentPageType != 35 && clickEnabled) {
				viewHolder.indexView.setOnClickListener(leftMenuListener);
			}
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.music_name);
			viewHolder.menuContainer = (RelativeLayout) convertView.findViewById(R.id.img_menu_container);
			viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.vip_icon);
			viewHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.downloads);
			viewHolder.lyricIcon = (ImageView) convertView.findViewById(R.id.lyric_icon);
			viewHolder.hqIcon = (ImageView) convertView.findViewById(R.id.icon_hq);
			viewHolder.moreButton=(ImageView) convertView.findViewById(R.id.more_button);
			viewHolder.statusIcon=(ImageView) convertView.findViewById(R.id.status_icon);
            viewHolder.quickMenuRow=(LinearLayout) convertView.findViewById(R.id.quick_menu_container);
			// The listener is bound once per inflated row, so later changes to longPressMode
			// affect only new rows.
			if (longPressMode) {
				viewHolder.menuContainer.setOnClickListener(openMenuListener);
			} else {
				viewHolder.menuContainer.setOnClickListener(openCheckedMenuListener);
			}
			viewHolder.menuGrid = (GridView) convertView.findViewById(R.id.quick_menu);
			viewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.check_box);
			// Every new row replaces the shared grid field, so the toggle methods configure
			// whichever grid was inflated last.
			gridView = viewHolder.menuGrid;
			gridView.setOnItemClickListener(this);
			gridView.setAdapter(menuAdapter);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SongViewHolder) convertView.getTag();
		}
		// The click reads the position from the view tag instead of capturing it, so a recycled
		// button queues the row it currently shows.
		viewHolder.moreButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(null!=v){
					Integer pos = (Integer) v.getTag(2131296462);
					selectedPositions.add(pos);
					SongAnimHelper.playAddAnimation(context, v
							, new SongAnimHelper.AnimationEndCallback() {
								
								@Override
								public void onAnimationEnd() {
									handler.sendEmptyMessage(1);
								}
							});
				}
				
			}
			
		});
		// Refreshed on every bind, so the tag always matches the row now displayed.
		viewHolder.moreButton.setTag(2131296462, position);
		viewHolder.menuGrid.setBackgroundResource(SkinManager.getInstance().getListMenuBackground());
		viewHolder.indexView.setTextColor(SkinManager.getPrimaryTextColor());
		viewHolder.nameView.setTextColor(SkinManager.getPrimaryTextColor());
		// A null song leaves the row with only colors and the more-button tag updated.
		KGSong song = (KGSong) getItem(position);
		if (song != null) {
			if (showRightIcon) {
				// A download path takes precedence over an album name; with neither, the icon is
				// hidden (0 is VISIBLE, 8 is GONE).
				if (!TextUtils.isEmpty(song.getDownloadPath())) {
					viewHolder.downloadIcon.setVisibility(0);
					viewHolder.downloadIcon.setBackgroundResource(2130839154);
				} else if (!TextUtils.isEmpty(song.getAlbumName())) {
					viewHolder.downloadIcon.setVisibility(0);
					viewHolder.downloadIcon.setBackgroundResource(2130839150);
				} else {
					viewHolder.downloadIcon.setVisibility(8);
				}
				// VIP
				if (song.getVipType() == 1 && SongActionHelper.isVipEnabled(context)) {
					viewHolder.vipIcon.setVisibility(0);
				} else {
					viewHolder.vipIcon.setVisibility(8);
				}
				// 歌词
				if (!TextUtils.isEmpty(song.getLyricInfo())&&PlayerFeatures.isLyricSupported()) {
					viewHolder.lyricIcon.setVisibility(0);
				} else {
					viewHolder.lyricIcon.setVisibility(8);
				}
				// hq
				if (song.isHighQuality()) {
					viewHolder.hqIcon.setVisibility(0);
				} else {
					viewHolder.hqIcon.setVisibility(8);
				}
			}
			
			// INVISIBLE keeps the container's space, so the row layout does not shift in edit
			// mode.
			if(isEditMode()){
				viewHolder.menuContainer.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.menuContainer.setVisibility(View.VISIBLE);
			}
			viewHolder.checkIcon.setVisibility(MusicServiceHelper.isCurrentSong(song) ? View.VISIBLE: View.INVISIBLE);
			if (MusicServiceHelper.isCurrentSong(song)) {
				convertView.findViewById(R.id.layout_item_container).setBackgroundColor(context.getResources().getColor(2131231326));
			} else {
				convertView.findViewById(R.id.layout_item_container).setBackgroundColor(context.getResources().getColor(2131230722));
			}
			// 排序
			if (topMode) {
				// The adapter position is zero-based, so row 0 shows "1"; ranks 1 to 3 use images
				// and later ranks show the number as text.
				if ("1".equals(formatPosition(position + 1))) {
					viewHolder.indexView.setText("");
					viewHolder.indexView.setImageResource(2130839073);
					viewHolder.indexView.setShowImage(true);
				} else if ("2".equals(formatPosition(position + 1))) {
					viewHolder.indexView.setImageResource(2130839074);
					viewHolder.indexView.setShowImage(true);
				} else if ("3".equals(formatPosition(position + 1))) {
					viewHolder.indexView.setImageResource(2130839075);
					viewHolder.indexView.setShowImage(true);
				} else {
					viewHolder.indexView.setText(formatPosition(position + 1));
					viewHolder.indexView.setShowImage(false);
				}
				viewHolder.indexView.setVisibility(View.VISIBLE);
                if(showRightIcon){
                    viewHolder.quickMenuRow.setVisibility(View.GONE);
                }

			} else {
				// The number is still set while hidden, so the index view keeps it.
				viewHolder.indexView.setVisibility(View.GONE);
				viewHolder.indexView.setText(formatPosition(position + 1));
			}
			// leftMenuListener reads this tag to learn which row's number was tapped.
			viewHolder.indexView.setTag(2131296462, position);
			String displayName = song.getDisplayName();
			if (TextUtils.isEmpty(displayName)) {
				displayName = song.getSongName();
			}
			viewHolder.nameView.setText(displayName);
			// 设置tag
			viewHolder.menuContainer.setTag(R.id.tag_position, position);
			if (songExt.equals(song.getExtName())
					&& songHash.equals(song.getHash())) {
				viewHolder.checkIcon.setVisibility(View.INVISIBLE);
			}
			// An explicit selection overrides the current-song test: only that row gets the check
			// icon.
			if (selectedPosition != -1) {
				if (selectedPosition == position) {
					viewHolder.checkIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.checkIcon.setVisibility(View.INVISIBLE);
				}
			} else {
				if (MusicServiceHelper.isCurrentSong(song)) {
					viewHolder.checkIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.checkIcon.setVisibility(View.INVISIBLE);
				}
			}
            // Expands the grid only in the row that owns the open menu, with one column per item
            // of the chosen side's menu.
            if(quickMenuPos==position && quickMenuShown){
                if (quickMenuSide.equals("left")) {
                        viewHolder.menuGrid.setNumColumns(leftMenu.size());
                } else {
                        viewHolder.menuGrid.setNumColumns(rightMenu.size());
                }
                if (menuAdapter != null) {
                        menuAdapter.notifyDataSetChanged();
                }
                // While PageSourceHelper animates this row, visibility and rotation are left for
                // the animation to set.
                if(!PageSourceHelper.isAnimating(position)){
                	viewHolder.menuGrid.setVisibility(View.VISIBLE);
                	BitmapUtil.rotate(
                          viewHolder.menuContainer, 180.0F);
                }
            }else{

            	if(!PageSourceHelper.isAnimating(position)){
            		viewHolder.menuGrid.setVisibility(View.GONE);					
            		BitmapUtil.rotate(
            				viewHolder.menuContainer, 0.0F);
            	}
            }
			
			if(isEditMode()){
				viewHolder.moreButton.setVisibility(View.GONE);
				((View)viewHolder.selectBox.getParent()).setVisibility(View.VISIBLE);
				// Checkbox state comes from AppConfig by position, and the tag lets click handlers
				// recover that position.
				viewHolder.selectBox.setChecked(AppConfig.isChecked(position));
				viewHolder.selectBox.setTag(position);
			}else{
				viewHolder.moreButton.setVisibility(View.VISIBLE);
				((View)viewHolder.selectBox.getParent()).setVisibility(View.GONE);
			}
			//同步/下载图标
			viewHolder.statusIcon.setVisibility(View.GONE);
			if(statusEnabled){
	            // Status 0 shows just a synced mark, status 1 shows offline progress per song, and
	            // any other status only logs.
	            if (playlist.getStatus() == 0) {
	              if (song.isSynced()) {
	                viewHolder.statusIcon.clearAnimation();
	                viewHolder.statusIcon.setBackgroundResource(2130838938);
	                viewHolder.statusIcon.setVisibility(View.VISIBLE);
	              } else {
	                viewHolder.statusIcon.clearAnimation();
	                viewHolder.statusIcon.setVisibility(View.GONE);
	              }
	            } else if (playlist.getStatus() == 1) {
	              viewHolder.statusIcon.setVisibility(View.VISIBLE);
	              // Offline status 1 shows a continuously rotating icon; statuses 0, -1 and
	              // unknown values share one icon, and status 2 uses the synced icon.
	              switch (song.getOfflineStatus()) {
	                case -1:
	                  LogUtil.warn("BLUE", "offline opened but status was -1 " + song.getSongName());
	                  viewHolder.statusIcon.clearAnimation();
	                  viewHolder.statusIcon.setBackgroundResource(2130838939);
	                  break;
	                case 0:
	                  viewHolder.statusIcon.clearAnimation();
	                  viewHolder.statusIcon.setBackgroundResource(2130838939);
	                  break;
	                case 1:
	                  viewHolder.statusIcon.setBackgroundResource(2130838940);
	                  Animation operatingAnim = AnimationUtils.loadAnimation(context, 2130968599);
	                  LinearInterpolator interpolator = new LinearInterpolator();
	                  operatingAnim.setInterpolator(interpolator);
	                  viewHolder.statusIcon.startAnimation(operatingAnim);
	                  break;
	                case 2:
	                  viewHolder.statusIcon.clearAnimation();
	                  viewHolder.statusIcon.setBackgroundResource(2130838938);
	                  break;
	                default:
	                	viewHolder.statusIcon.clearAnimation();
		                viewHolder.statusIcon.setBackgroundResource(2130838939);
	              }
	     
	            } else {
	              LogUtil.warn("BLUE", "playlist.getstatus is " + playlist.getStatus());
	            }
			}
			else if (song.isSynced()) {
                viewHolder.statusIcon.clearAnimation();
                viewHolder.statusIcon.setBackgroundResource(2130838938);
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
              } 
		}
		return convertView;
	}

	/**
	 * 格式化位置
	 */
	private String formatPosition(int position) {
		// Returns the number as decimal text, e.g. 12 gives "12".
		if (position > 0 && position < 10) {
			return String.valueOf(position);
		} else {
			return String.valueOf(position);
		}
	}


	/**
	 * item点击事件
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//快捷菜单gridview中元素的点击事件
		  if(menuListener != null && menuAdapter != null){
	          // Grid index maps to a menu item, which is reported with quickMenuPos so the
	          // listener knows the row; the menu then closes.
	          MenuItem item = (MenuItem) menuAdapter.getItem(position);
	          menuListener.onMenuItemClick(item,quickMenuPos,view);
	          }

	      hideQuickMenu();
	}

	/* 唤起快捷菜单条目 */
	public void toggleQuickMenu(int tmpPos) {
	    // Both branches open the same quick menu on the right side.
	    if (longPressMode == true) {
	        showQuickMenu(tmpPos);
	    } else {
	        showQuickMenu(tmpPos);
	    }
	}

	/**
	 * 显示快捷菜单
	 */
    public void showQuickMenu(int tmpPos) {
        try {
            // Remembers which row is open now, so the animation can collapse it while another row
            // expands.
            int curShowingQuickMenuPos = -1;
            if (quickMenuShown == true) {
                curShowingQuickMenuPos = quickMenuPos;
            }

            // 设置menu的列数
            if (rightMenu != null && rightMenu.size() >= 1) {
                if (menuAdapter != null) {
                    if(PlayerFeatures.isLyricSupported()){
                    	KGSong song =(KGSong) getItem(tmpPos);
                         if(null!=song && !TextUtils.isEmpty(song.getLyricInfo())){
                        	 // findItem keeps the lyric entry from being added twice; songs
                        	 // without lyric info have it removed.
                        	 if(null==rightMenu.findItem(2131296449)){
                        		 rightMenu.add(Menu.NONE, 2131296449, 0, 2131429584).setIcon(2130837551);
                        	 }
                         }else{
                        	 if(null!=rightMenu.findItem(2131296449)){
                        		 rightMenu.removeItem(2131296449);
                        	 }
                         }
                    }
                    menuAdapter.setMenu(rightMenu);
                    gridView.setNumColumns(rightMenu.size());
                    gridView.setAdapter(menuAdapter);
                    // Tapping the open row closes it, and tapping any other row opens that one.
                    // For example, with row 3 open, tapping 3 closes it, while tapping 5 opens 5
                    // and collapses 3.
                    if (quickMenuPos == tmpPos) {
                        quickMenuShown = !quickMenuShown;
                    } else {
                        quickMenuShown = true;
                    }
                    quickMenuPos = tmpPos;
                    quickMenuSide = "right";
                    // Passes -1 as the row to expand when the menu has just closed.
                    PageSourceHelper.animateQuickMenu(quickMenuShown?quickMenuPos:-1, curShowingQuickMenuPos, this.fragment.getListDelegate().getListView());
                    notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
        }
        
    }

    public void hideQuickMenu() {
        // Animates a collapse only when a menu is open at a valid row; the state is cleared and
        // the list redrawn either way.
        if(quickMenuShown&&quickMenuPos>=0){
        	PageSourceHelper.animateQuickMenu(-1, quickMenuPos, this.fragment.getListDelegate().getListView());
        }
        quickMenuShown = false;
        notifyDataSetChanged();
    }

    private View.OnClickListener openMenuListener = new View.OnClickListener() {
        public void onClick(View v) {
            Object posObj = v.getTag(R.id.tag_position);
            if (posObj != null && posObj instanceof Integer) {
                Integer tmpPos = (Integer) posObj;
                showQuickMenu(tmpPos);
                PlaybackQueueHelper.postStatEvent(new TraceTask(context, EasyTraceEvent.OPEN_QUICK_MENU
                        .withSourcePath(fragment
                                .getSourcePath())));
            }
        }
    };
    private View.OnClickListener openCheckedMenuListener = new View.OnClickListener() {
        public void onClick(View v) {
            Object posObj = v.getTag(R.id.tag_position);
            if (posObj != null && posObj instanceof Integer) {
                Integer tmpPos = (Integer) posObj;
                // Unlike openMenuListener, this listener ignores negative positions.
                if(tmpPos>-1){
                    showQuickMenu(tmpPos);
                    PlaybackQueueHelper.postStatEvent(new TraceTask(context, EasyTraceEvent.OPEN_QUICK_MENU
                            .withSourcePath(fragment
                                    .getSourcePath())));
                }

            }
        }
    };
  //左侧序号设置左侧下拉菜单
    private View.OnClickListener leftMenuListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The left menu needs at least one item; unlike the right menu, it toggles without any
            // animation.
            if (leftMenu == null || leftMenu.size() < 1) {
                return;
            }
            menuAdapter.setMenu(leftMenu);
            gridView.setNumColumns(leftMenu.size());
            gridView.setAdapter(menuAdapter);
            // The tag is the position that getView set on the index view.
            Integer tmpPos = (Integer) v.getTag(2131296462);
            if (quickMenuPos == tmpPos) {
                quickMenuShown = !quickMenuShown;
            } else {
                quickMenuShown = true;
            }
            quickMenuPos = tmpPos;
            quickMenuSide = "left";
            notifyDataSetChanged();
        }
    };

	/**
	 * 设置选中项
	 */
	public void setSelected(int pos) {
		// Overrides the current-song check mark until clearSelected restores -1.
		selectedPosition = pos;
	}

	/**
	 * 清除选中项
	 */
	public void clearSelected() {
		selectedPosition = -1;
	}

	/**
	 * 设置歌曲的Hash和扩展名
	 */
	public void setSongKey(String Hash, String Ext) {
		// When both hash and extension match a song, getView hides its check icon before the
		// selection checks run.
		songHash = Hash;
		songExt = Ext;
	}
	
	/**
	 * refresh
	 */
	public void refresh() {
		// Closes any open quick menu and redraws the list.
		hideQuickMenu();
	}

	/**
	 * 传递id，加载歌单
	 */
	public void loadPlaylist(int playListId) {	
	    // A null result is replaced by an empty Playlist, so getView can call getStatus without a
	    // null check.
	    playlist = PlaylistDatabase.getPlaylist(playListId);
		if (playlist == null) {
			playlist = new Playlist();		
		}
	}
	public void disableStatusIcon(){
		this.statusEnabled=false;
	}

    public void markDirty() {
        this.dirty = true;
    }
    
    /**
     * Views of one song row, found once at inflation and reused through the row's tag.
     */
    class SongViewHolder {
        ImageTextView indexView;
        ImageView checkIcon;
        TextView nameView;
        RelativeLayout menuContainer;
        ImageView vipIcon;
        ImageView downloadIcon;
        ImageView lyricIcon;
        ImageView hqIcon;
        GridView menuGrid;
        CheckBox selectBox;
        ImageView moreButton;
        ImageView statusIcon;
        LinearLayout quickMenuRow;
    }

}
