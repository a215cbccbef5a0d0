/*
 * Binds a list that mixes song rows with letter section header rows, and gives each song row an
 * inline quick menu, an MV shortcut and an insert-play button. Two lists are kept side by side:
 * the displayed rows held by the base adapter, which include headers, and musicList, which holds
 * songs only; findListPosition maps between them. The more button opens a menu built from the
 * caller's Menu, and menu clicks reach the MenuItemClickListener along with the row that opened
 * it. Insert-play taps queue row positions, and after the tap animation a handler message plays
 * them all.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.adapter.QuickMenuAdapter;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.constant.CommonArrays;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.SongListData;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.netmusic.search.adapter.IconImageSpan;
import com.zaltatro.common.filemanager.util.AudioFileUtil;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.local.tag.SongTagUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.source.SourceConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 本地音乐Adapter
 */
public class LocalMusicAdapter2 extends BaseListAdapter<LocalMusic> implements
		AdapterView.OnItemClickListener {

	/**
	 * menuMode holds one of these two values; showQuickMenu toggles an open menu on the same row
	 * only while the mode is not MODE_LONG, and it resets the mode to MODE_SHORT whenever it opens
	 * a menu on a new row.
	 */
	private static int MODE_SHORT = 1;
	private static int MODE_LONG = 2;

	// 音乐列表项
	private final ArrayList<LocalMusic> musicList = new ArrayList<LocalMusic>(0);
	// *** 分组部分
	private final ArrayList<Integer> sectionValues = new ArrayList<Integer>(0);
	/**
	 * Maps a section key to the displayed position of its header row; isSectionHeader looks only
	 * at the values, and sectionValues holds the same positions sorted ascending.
	 */
	private HashMap<String, Integer> sectionIndexMap;
	// 长按菜单打开状态
	private int menuMode = 0;
	/**
	 * Compared in getItemView against each row's audio path and extension name.
	 */
	private String playingPath = "";
	private String playingName = "";
	/**
	 * Reset to -1 by setDatas and read lazily from CommonSettings on the next getView; the value
	 * 1, together with activityIndex 4, removes the right margin of the menu container.
	 */
	private int listMode = -1;/* 列表模式, -1 未知 */

	/**
	 * Read only when a row view is inflated, so it affects newly created rows and not rows that
	 * are recycled.
	 */
	private boolean hideMvButton;
	/**
	 * Scratch reference to the layout params of the row being bound; it carries nothing from one
	 * bind to the next.
	 */
	private ViewGroup.MarginLayoutParams marginParams;
	// 上下文
	private final Context context;
	// 当前Fragment
	private final DelegateFragment fragment;
	/**
	 * A single adapter shared by the quick menu grid of every row; showQuickMenu swaps its menu,
	 * so every grid shows the same item set.
	 */
	private final QuickMenuAdapter quickMenuAdapter;
	/**
	 * True while a menu is open at quickMenuPos; hideQuickMenu clears it, and showQuickMenu sets
	 * or flips it.
	 */
	private boolean quickMenuShowing = false;
	/**
	 * Set to "right" by showQuickMenu; onItemClick checks it to decide whether to collapse the
	 * menu first and dispatch the item only when the animation ends.
	 */
	private String menuSide = "left";

	// 数据集合
	private SongListData dataSource;
	// 最后一项的序号
	private int lastBoundPos = -1;
	// 快捷菜单显示的位置
	private int quickMenuPos = -1;
	/**
	 * Pixel height of one row of menu items; a menu with more than five items is given two rows,
	 * that is twice this height.
	 */
	private float itemHeight;
	// 选中的音乐列表中的位置
	private int selectedListPos;
	/**
	 * Keyed by LocalMusic.getId(); an entry replaces the plain name only for rows whose file
	 * exists, and removeSongById drops the entry of a removed song.
	 */
	private HashMap<Long, SpannableString> highlightMap;
	// 快捷菜单语柄
	private Menu quickMenu;
	// 右键菜单语柄
	private final Menu rightMenu;
	/**
	 * Receives each quick menu click together with quickMenuPos, the list row that opened the
	 * menu.
	 */
	private final MenuItemClickListener menuListener;
	/**
	 * The value 4 makes findListPosition search by equality and path, turns on the new-song flags,
	 * and changes the menu margin.
	 */
	private final int activityIndex;
	/**
	 * When true, every song row shows the song icon in animIcon.
	 */
	private boolean showLocalIcon;
	// 点击插入播放按钮，动画结束后插入播放
	private final View.OnClickListener mvClickListener = new View.OnClickListener() {
		// The row position comes from the tag_position tag that getItemView sets. The song is
		// queued and not played at once; the handler plays the whole queue. With two quick taps,
		// the first message plays both songs and clears the queue, and the second message finds
		// the queue empty.
		@Override
		public void onClick(View v) {
			Integer pos = (Integer) v.getTag(R.id.tag_position);
			pendingPlayPositions.add(pos);
			SongAnimHelper.playAnimation(context, v,
					new SongAnimHelper.AnimEndCallback() {
						@Override
						public void onAnimEnd() {
							playHandler.sendEmptyMessage(1);
						}
					});
			// Each tap records two trace events, one for the click and one for the running total.
			BackgroundServiceUtil.trace(new TraceTask(context,
					EasyTraceEvent.INSERT_PLAY_CLICK));
			BackgroundServiceUtil.trace(new TraceTask(context,
					EasyTraceEvent.INSERT_PLAY_CLICK_TOTAL));
		}
	};

	// 点击了快捷菜单图标
	private final View.OnClickListener quickMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the displayed position set by getItemView, which counts header rows.
			Integer pos = (Integer) v.getTag();
			int tmpPos = pos;
			showQuickMenu(tmpPos);
            BackgroundServiceUtil.trace(new TraceTask(context,
                    EasyTraceEvent.LOCAL_MORE_CLICK.withValue(13)));
		}
	};

	/**
	 * Displayed positions, filled by taps on the main thread and drained when the handler gets
	 * message 1.
	 */
	private List<Integer> pendingPlayPositions = new ArrayList<Integer>();// 记录鼠标点击时，要插入播放列表的列表
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
	 * construction has to run on a thread with a Looper, normally the UI thread.
	 */
	private Handler playHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// Each queued position is copied through getLocalMusic and inserted in tap order.
				for (Integer pos : pendingPlayPositions) {
					LocalMusic kgsong = getLocalMusic(pos);
					PlaybackServiceUtil.insertPlay(context, kgsong
                            .getKGSong(), false,fragment.getPagePath());
				}
				// Clearing after the loop makes each tap play once, even when several taps share
				// one message.
				pendingPlayPositions.clear();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Context comes from the fragment's activity and has to be set before the dimension, drawable
	 * and bitmap lookups below. The privilege flag bitmaps are decoded once here, and getItemView
	 * decodes again any that are null.
	 */
	public LocalMusicAdapter2(DelegateFragment mFrag, ListView listView, SongListData data,
			MenuItemClickListener listener, Menu rightMenu, int activityIndex,
			boolean showLocalIcon) {
		this.context = mFrag.getActivity();
		this.fragment = mFrag;
		this.listView = listView;
		this.itemHeight = this.context.getResources().getDimension(
				R.dimen.kg_local_search_item_menu_height_1);
		// Runs before inflater is set; it only fills the lists and notifies, and binding waits for
		// the ListView.
		setDatas(data);
		this.inflater = fragment.getLayoutInflater(null);
		this.quickMenuAdapter = new QuickMenuAdapter(
				this.context);
		this.menuListener = listener;
		this.rightMenu = rightMenu;
		// quickMenu and rightMenu are the same object, so the items that showQuickMenu adds and
		// removes change the caller's Menu.
		this.quickMenu = this.rightMenu;
		this.activityIndex = activityIndex;
		this.showLocalIcon = showLocalIcon;
		this.listMode = -1;
		defaultDrawable = this.context.getResources().getDrawable(
				R.drawable.kg_img_default_album_icon);
		bitmapIconB = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.kg_ic_privilege_flag_b);
		bitmapIconA = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.kg_ic_privilege_flag_a);
		bitmapIconC = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.kg_ic_privilege_flag_c);
		bitmapNewIconB = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.kg_ic_new_privilege_flag_b);
		bitmapNewIconA = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.kg_ic_new_privilege_flag_a);
		bitmapNewIconDefault = BitmapFactory.decodeResource(context
				.getResources(), R.drawable.kg_ic_new_privilege_flag_default);
		initDefaultBackground();
	}

	@Override
	public LocalMusic getItem(int position) {
		return getLocalMusic(position);
	}

	/**
	 * Returns a copy, so callers can change it without touching the stored row; when the base
	 * adapter gives null, a new default LocalMusic is returned instead, so callers never get null.
	 */
	public LocalMusic getLocalMusic(int position) {
		LocalMusic data = super.getItem(position);
		if (data == null) {
			data = new LocalMusic(SourceConstants.DEFAULT);
		} else {
			data = data.copy();
		}
		return data;
	}

	/**
	 * Unlike getLocalMusic it does not copy, so the duration that getItemView sets is written into
	 * the stored item and is kept for later binds.
	 */
	private LocalMusic getMusicOrEmpty(int position) {
		LocalMusic data = super.getItem(position);
		if (data == null) {
			data = new LocalMusic(SourceConstants.DEFAULT);
		}
		return data;
	}

	@Override
	public long getItemId(int position) {
		// A position out of range or a null item gives 0; header rows return whatever id their
		// item carries.
		if (position >= 0 && position < getDatas().size()
				&& getDatas().get(position) != null) {
			return getDatas().get(position).getKgSongId();
		}
		return 0;
	}
	
	public int getMusicCount() {
		return musicList.size();
	}

	/**
	 * audioPosition indexes musicList, and an index outside it throws from ArrayList.get. Unless
	 * activityIndex is 4, the index is returned as is. With 4, the displayed rows are scanned for
	 * an equal item with the same non-null path: musicList [a, b] shown as [headerA, a, headerB,
	 * b] maps 1 to 3, and no match gives 0.
	 */
	public int findListPosition(int audioPosition) {
		LocalMusic m = musicList.get(audioPosition);
		if (m != null && activityIndex == 4) {
			for (int i = 0; i < getDatas().size(); i++) {
				LocalMusic tmpSong = getDatas().get(i);
				if (tmpSong.equals(m)
						&& tmpSong.getFilePath() != null
						&& tmpSong.getFilePath().equals(m.getFilePath())) {
					return i;
				}
			}
			return 0;
		}
		return audioPosition;
	}

	public void removeSongById(long songID) {
		// Matches on getId(), not on the kg song id, and removes only the first match; the break
		// is needed because size was read before the removal.
		int size = getDatas().size();
		for (int i = 0; i < size; i++) {
			LocalMusic song = getDatas().get(i);
			if (song.getId() == songID) {
				removeData(i);
				removeHighlight(songID);
				notifyDataSetChanged();
				break;
			}
		}
	}

	
	public void removeData(int index){
		// Removes the same song from musicList as well, so both lists stay in step even when the
		// displayed list holds section header rows.
		LocalMusic song = (index >= 0 && index < getDatas().size())
				? getDatas().get(index) : null;
		// musicList.remove(Object) drops the first element equal to the song.
		super.remove(index);
		if (song != null)
        {
            musicList.remove(song);
        }
	}

	/**
	 * 更新列表数据.
	 * 
	 * @param datas
	 */
	public synchronized void setDatas(SongListData datas) {
		// A null argument is ignored and the adapter keeps its old content.
		if (datas != null) {
			// Resetting the mode makes the next getView read the list mode setting again.
			listMode = -1;// 列表样式发生改变
			clearData();
			musicList.clear();
			sectionValues.clear();

			if (datas.getAudioList() != null) {
				musicList.addAll(datas.getAudioList());
			}
			if (datas.getListItems() != null) {
				getDatas().addAll(datas.getListItems());
				notifyDataSetChanged();
			}

			sectionIndexMap = datas.getLetterIndexMap();
			if (sectionIndexMap != null) {
				sectionValues.addAll(sectionIndexMap.values());
			}
			// Map values come in no fixed order, so sorting makes sectionValues ascending.
			Collections.sort(sectionValues);

			this.dataSource = datas;

			// Picks the first row with a positive kg song id that the playback service reports as
			// playing, and stops there; it is 0 if none matches and -1 when there are no rows.
			selectedListPos = 0;
			if (getDatas() != null && getDatas().size() > 0) {
				int size = getDatas().size();
				for (int i = 0; i < size; i++) {
					LocalMusic song = getDatas().get(i);
					if (song.getKgSongId() > 0
							&& PlaybackServiceUtil
									.comparePlaySongAndInputSong(song.getKGSong())) {
						selectedListPos = i;
						return;
					}
				}
			} else {
				selectedListPos = -1;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Read once per data set rather than on every bind.
		if (listMode == -1) {
			listMode = CommonSettings.getInstance().getLocalListMode();
		}

		return getItemView(position, convertView, parent);
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked or selected.
		return !isSectionHeader(position);
	}

	/**
	 * Built once for each inflated row and stored as the view's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		View headerView;
		TextView headerText;
		TextView nameText;
		ImageView moreButton;
		ImageView mvButton;
		GridView quickMenuGrid;
		View contentLayout;
		View menuContainer;
		ImageView playingIcon;
		ImageView animIcon;
		CheckBox checkBox;
		ImageView mvIcon;
	}

	/**
	 * Because views are recycled, every branch sets the visibility of every part it uses. Header
	 * rows show only the header; song rows show content, menu, name, flags and icons.
	 */
	@SuppressLint("NewApi")
	private View getItemView(final int position, View convertView,
			ViewGroup parent) {

		ViewHolder holder;
		// Listeners are attached once at inflate time; the row they act on is passed through tags
		// that are set on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kg_list_item_local_audio,
					null);
			holder = new ViewHolder();
			holder.playingIcon = (ImageView) convertView
					.findViewById(R.id.list_item_local_audio_playing_icon);
			holder.mvButton = (ImageView) convertView
					.findViewById(R.id.list_item_local_audio_mv_button);
			if (hideMvButton) {
				holder.mvButton.setVisibility(View.GONE);
			}
			holder.mvButton.setOnClickListener(mvClickListener);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.list_item_local_audio_name);
			holder.moreButton = (ImageView) convertView
					.findViewById(R.id.list_item_local_audio_more_button);
			holder.moreButton.setOnClickListener(quickMenuClickListener);
			holder.quickMenuGrid = (GridView) convertView
					.findViewById(R.id.ring_folder_song_item_quick_menu_grid);
			holder.quickMenuGrid.setOnItemClickListener(this);
			holder.quickMenuGrid.setAdapter(quickMenuAdapter);

			holder.headerView = convertView
					.findViewById(R.id.list_item_local_audio_header);
			holder.headerText = (TextView) convertView
					.findViewById(R.id.list_item_local_audio_header_name);
			holder.contentLayout = convertView
					.findViewById(R.id.list_item_local_audio_content);
			holder.menuContainer = convertView
					.findViewById(R.id.ring_folder_song_item_menu_layout);
			holder.animIcon = (ImageView) convertView
					.findViewById(R.id.list_item_local_audio_animation_imgview);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.ring_folder_browser_list_item_check_box);
			holder.mvIcon = (ImageView) convertView
					.findViewById(R.id.list_item_local_audio_hasmv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final int audioSelectedPos = position;
		// A position at or past the end of the data returns the view without binding it.
		if (getDatas() != null && audioSelectedPos < getDatas().size()) {
			// 更新列表头部.
			if (isSectionHeader(position)) {
				holder.headerView.setVisibility(View.VISIBLE);
				holder.contentLayout.setVisibility(View.GONE);
				holder.quickMenuGrid.setVisibility(View.GONE);
				// The header text is the header item's song name, in upper case.
				holder.headerText.setText(getMusicOrEmpty(position).getSongName()
						.toUpperCase());
				holder.menuContainer.setVisibility(View.GONE);

				// The background color comes from the current skin and is set on each bind, so a
				// recycled header picks up a skin change.
				setPaddedBackground(convertView
						.findViewById(R.id.list_item_local_audio_header_layout), new ColorDrawable(
						SkinResources
								.getSectionHeaderColor(context)));
			} else {
				// Cleared first; the playback check further down shows it again for the playing
				// song.
				holder.playingIcon.setVisibility(View.INVISIBLE);
				// 更新列表内容.
				holder.headerView.setVisibility(View.GONE);
				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.menuContainer.setVisibility(View.VISIBLE);
				holder.quickMenuGrid.setBackgroundDrawable(defaultBackground);
				LocalMusic audio = getMusicOrEmpty(audioSelectedPos);
				if (audio != null) {
					holder.animIcon.clearAnimation();
					holder.animIcon.setVisibility(View.GONE);
					if (showLocalIcon) {
						holder.animIcon.clearAnimation();
						holder.animIcon
								.setBackgroundResource(R.drawable.kg_ic_listitem_song);
						holder.animIcon.setVisibility(View.VISIBLE);
					}
					if (!TextUtils.isEmpty(audio.getMvHash())) {// 有mv
						holder.mvIcon.setVisibility(View.VISIBLE);
					} else {// 无mv
						holder.mvIcon.setVisibility(View.INVISIBLE);
					}
					// A new listener is made on each bind because it closes over this row's
					// position.
					holder.mvIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								BackgroundServiceUtil.trace(new TraceTask(context,
										EasyTraceEvent.LOCAL_MV_CLICK.withValue(0)));

								MvPlaybackHelper mvOperator = new MvPlaybackHelper(
										fragment);

								String mvSourceTitle = fragment.getIdentifier();
								// An identifier equal to 未知来源 is passed on as an empty title.
								if (!TextUtils.isEmpty(mvSourceTitle)
										&& mvSourceTitle.equals("未知来源")) {
									mvSourceTitle = "";
								}
								LocalMusic selectedMVSong = getLocalMusic(position);

								// Plays a single-item MV list whose thumbnail URL is built from
								// the song's MV hash, starting at index 0.
								if(selectedMVSong!=null){
									ArrayList<MV> mvList = new ArrayList<MV>();
									MV mv = new MV(fragment.getSourcePath());
									mv.setTrackName(selectedMVSong.getTrackName());
									mv.setSingerName(selectedMVSong.getSingerName());
									mv.setMvHash(selectedMVSong.getMvHash());
									String imageURL = MvPlaybackHelper
											.buildMvThumbUrl(mv.getMvHash());
									mv.setImageUrl(imageURL);
									mvList.add(mv);
									mvOperator.playMvListFromList(mvList,fragment.getSourcePath(), 0, mvSourceTitle,6);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					// 设置歌名
					boolean isExist = FileUtils.isExist(audio
                            .getFilePath());

					SpannableString tmpSpan;
					// The search highlight is used only when the row has one and its file exists.
					// Otherwise the plain name is shown in grey, and the more and MV buttons take
					// clicks only if the file exists.
					if (highlightMap != null
							&& (tmpSpan = highlightMap.get(audio.getId())) != null
							&& isExist) {
						holder.nameText.setText(tmpSpan);
						holder.nameText.setTextColor(SkinManager.getPrimaryTextColor());
						holder.moreButton.setClickable(true);
						holder.mvButton.setClickable(true);
					} else {
						if (audio.getKGSong() != null)
							holder.nameText.setText(audio.getKGSong().getDisplayName());
						else
							holder.nameText.setText(audio.getSongName());
						holder.nameText
								.setTextColor(Color
										.parseColor("#9b9b9b"));
						holder.moreButton.setClickable(isExist);
						holder.mvButton.setClickable(isExist);
					}

					// For a file that exists, this overrides the grey set above: VIP fee songs
					// turn blue and all others take the primary color. The grey therefore stays
					// only on rows whose file is missing.
					if (isExist){
						boolean show = MusicFeesUtils.isFeeSong(audio.getPrivilege());
						if (show && MusicFeesUtils.isVipPrivilege(audio.getPrivilege())) {
							holder.nameText
									.setTextColor(context
											.getResources()
											.getColor(
													R.color.kg_bluevip));
						} else {
							holder.nameText.setTextColor(SkinManager.getPrimaryTextColor());
						}
					}

					// quickMenuClickListener reads this tag to know which row to open.
					holder.moreButton.setTag(audioSelectedPos);
					// 文件类型
					String displayNameWithExt = audio.getFilePath();
					// When the song has no extension name, it is taken from the path after the
					// last dot: "/music/a.b.mp3" gives "mp3".
					String extName = audio.getKGSong().getExtName();
					if (TextUtils.isEmpty(extName)
							&& !TextUtils.isEmpty(displayNameWithExt)
							&& displayNameWithExt.indexOf(".") != -1) {
						extName = displayNameWithExt
								.substring(displayNameWithExt.lastIndexOf(".") + 1);
					}
					// INVISIBLE rather than GONE keeps the button's space in edit mode, so the row
					// layout does not shift.
					holder.moreButton.setVisibility(fragment
							.getEditModeDelegate().isInEditMode() ? View.INVISIBLE
							: View.VISIBLE);

					if (playingName != null
							&& playingPath != null
							&& playingName.equals(audio.getKGSong().getExtName())
							&& playingPath.equals(audio.getAudioPath())) {
						holder.playingIcon.setVisibility(View.INVISIBLE);
					}
					// 判断该歌是否正在播放
					if (PlaybackServiceUtil
							.comparePlaySongAndInputSong(audio.getKGSong())) {
						holder.playingIcon.setVisibility(View.VISIBLE);
					} else {
						holder.playingIcon.setVisibility(View.INVISIBLE);
					}

					// Stored under its own key, so it sits next to the plain tag the more button
					// uses.
					holder.mvButton.setTag(R.id.tag_position,
							audioSelectedPos);
					// 更新菜单: 是否有折叠效果
					if (quickMenuPos == audioSelectedPos && quickMenuShowing) {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.quickMenuGrid
								.getLayoutParams();
						if (quickMenu.size() > 5) {
							holder.quickMenuGrid.setNumColumns(5);
							layoutParams.height = (int) (itemHeight * 2);
						} else {
							holder.quickMenuGrid.setNumColumns(quickMenu
									.size());
							layoutParams.height = (int) itemHeight;
						}
						holder.quickMenuGrid.setLayoutParams(layoutParams);
						if (quickMenuAdapter != null) {
							quickMenuAdapter
									.notifyDataSetChanged();
						}
						if (!QuickMenuHelper.isAnimating(position)) {
							holder.quickMenuGrid
									.setVisibility(View.VISIBLE);
							holder.moreButton
									.setImageResource(R.drawable.kg_listitem_more_btn_selected);
						}
					} else if (!QuickMenuHelper.isAnimating(position)) {
						holder.quickMenuGrid.setVisibility(View.GONE);
						holder.moreButton
								.setImageResource(R.drawable.kg_listitem_more_btn);
					}

					// The right margin is set in both branches because recycled rows may keep a
					// margin from an earlier bind.
					if (activityIndex == 4 && listMode == 1) {

						marginParams = (ViewGroup.MarginLayoutParams) holder.menuContainer
								.getLayoutParams();
						marginParams.rightMargin = 0;
						holder.menuContainer.setLayoutParams(marginParams);

					} else {
						marginParams = (ViewGroup.MarginLayoutParams) holder.menuContainer
								.getLayoutParams();
						marginParams.rightMargin = context
								.getResources()
								.getDimensionPixelSize(
										R.dimen.kg_local_video_item_menu_margin_right_height);
						holder.menuContainer.setLayoutParams(marginParams);
					}

					// Holds the last song row bound.
					lastBoundPos = position;

					// 更新CheckBox
					if (fragment.getEditModeDelegate().isEditMode()) {
						holder.mvButton.setVisibility(View.GONE);
						holder.mvIcon.setVisibility(View.INVISIBLE);
						((View) holder.checkBox.getParent())
								.setVisibility(View.VISIBLE);
						holder.checkBox.setChecked(ForeAppWrapper
								.isEditItemSelected(position));
						holder.checkBox.setTag(position);

						if (!MusicFeesUtils.isFeeSong(audio.getPrivilege())) {
							convertView
									.findViewById(
											R.id.list_item_local_audio_play_icon_bg_b_c)
									.setVisibility(View.GONE);
						} else if (MusicFeesUtils.isVipUser()) {
							convertView
									.findViewById(
											R.id.list_item_local_audio_play_icon_bg_b_c)
									.setVisibility(View.VISIBLE);
						} else {
							convertView
									.findViewById(
											R.id.list_item_local_audio_play_icon_bg_b_c)
									.setVisibility(View.GONE);
						}
					} else {
						holder.mvButton.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(audio.getMvHash())){
							holder.mvIcon.setVisibility(View.VISIBLE);
						}
						((View) holder.checkBox.getParent())
								.setVisibility(View.GONE);
						convertView.findViewById(
								R.id.list_item_local_audio_play_icon_bg_b_c)
								.setVisibility(View.GONE);
					}

					// Songs newly added under activityIndex 4 get the new-style flag A, B or
					// default. The span covers characters 1 to 5 of " icon", so the leading space
					// becomes a gap after the name, and it is appended to what the name view
					// already holds.
					if (activityIndex == 4
							&& EnvManager
									.isNewAddKGSongIdArrayContain(audio.getKgSongId())) {
						if (SongTagUtil.isOldIncluded(audio)) {
							if (bitmapNewIconA == null) {
								bitmapNewIconA = BitmapFactory
										.decodeResource(
												context.getResources(),
												R.drawable.kg_ic_new_privilege_flag_a);
							}
							SpannableString s = new SpannableString(
									" icon");
							IconImageSpan span = new IconImageSpan(
									context,
									bitmapNewIconA);
							s.setSpan(span, 1, 5,
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.nameText.append(s);
						} else if (SongTagUtil.isIncluded(audio)) {
							if (bitmapNewIconB == null) {
								bitmapNewIconB = BitmapFactory
										.decodeResource(
												context.getResources(),
												R.drawable.kg_ic_new_privilege_flag_b);
							}
							SpannableString s = new SpannableString(
									" icon");
							IconImageSpan span = new IconImageSpan(
									context,
									bitmapNewIconB);
							s.setSpan(span, 1, 5,
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.nameText.append(s);
						} else {
							if (bitmapNewIconDefault == null) {
								bitmapNewIconDefault = BitmapFactory
										.decodeResource(
												context.getResources(),
												R.drawable.kg_ic_new_privilege_flag_default);
							}
							SpannableString s = new SpannableString(
									" icon");
							IconImageSpan span = new IconImageSpan(
									context,
									bitmapNewIconDefault);
							s.setSpan(span, 1, 5,
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.nameText.append(s);
						}
					} else {
						// Other songs get only flag A or B, and no flag otherwise.
						if (SongTagUtil.isOldIncluded(audio)) {
							if (bitmapIconA == null) {
								bitmapIconA = BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.kg_ic_privilege_flag_a);
							}
							SpannableString s = new SpannableString(
									" icon");
							IconImageSpan span = new IconImageSpan(context, bitmapIconA);
							s.setSpan(span, 1, 5,
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.nameText.append(s);
						} else if (SongTagUtil.isIncluded(audio)) {
							if (bitmapIconB == null) {
								bitmapIconB = BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.kg_ic_privilege_flag_b);
							}
							SpannableString s = new SpannableString(
									" icon");
							IconImageSpan span = new IconImageSpan(context, bitmapIconB);
							s.setSpan(span, 1, 5,
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.nameText.append(s);
						}
					}

					// A duration of -1 with a source type other than 1 is read from the file once;
					// because the item is not copied, later binds skip the read. The read runs on
					// the thread that binds the rows.
					if (!TextUtils.isEmpty(audio.getAudioPath())
							&& audio.getDuration() == -1 && audio.getSourceType() != 1) {
						audio.setDuration(AudioFileUtil
										.getDuration(audio.getAudioPath()));
					}
				}
			}
		}
		return convertView;
	}

	/** 获取本地歌曲的id数组 **/
	public long[] getAllIds() {
		// Built from musicList, so header rows give no entries.
		long[] ids = new long[musicList.size()];
		for (int i = 0; i < musicList.size(); i++) {
			ids[i] = musicList.get(i).getKgSongId();
		}
		return ids;
	}

	/**
	 * Returns the live list, so changes to it change the adapter.
	 */
	public ArrayList<LocalMusic> getMusicList() {
		return musicList;
	}

	public SongListData getDataSource() {
		return dataSource;
	}

	/**
	 * Returns copies of the items. An empty list gives the shared CommonArrays constant, not a new
	 * array.
	 */
	public LocalMusic[] getMusicArray() {
		LocalMusic[] data;
		if (musicList != null && musicList.size() > 0) {
			data = new LocalMusic[musicList.size()];
			for (int i = 0; i < musicList.size(); i++) {
				data[i] = musicList.get(i).copy();
			}
		} else {
			data = CommonArrays.EMPTY_LOCAL_MUSICS;
		}
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		// position is the item's index in the quick menu grid, not in the song list.
		final MenuItem item = (MenuItem) quickMenuAdapter.getItem(position);
		// When this matches, the menu is collapsed first and the item is dispatched only when the
		// animation ends.
		if (menuSide == "right") {
			hideQuickMenu(new QuickMenuHelper.AnimListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					LocalMusicAdapter2.this.dispatchMenuItem(item, view);
				}

				@Override
				public int getMenuItemId() {
					return item.getItemId();
				}
			});
		} else {
			dispatchMenuItem(item, view);
		}
	}

	/**
	 * Passes quickMenuPos, the list row that opened the menu, not the grid position.
	 */
	public void dispatchMenuItem(MenuItem item, View v) {
		if (menuListener != null && quickMenuAdapter != null) {
			menuListener.onMenuItemClick(item, quickMenuPos, v);// 点击快捷菜单了
		}
	}

	public void showQuickMenu(int tmpPos) {
		// The old position is kept only while a menu is open, so toggleMenu can collapse it as the
		// new one opens.
		int oldQuickMenuPos = -1;
		if (quickMenuShowing) {
			oldQuickMenuPos = quickMenuPos;
		}
		// An empty or null menu leaves everything as it was.
		if (quickMenu == null || quickMenu.size() < 1) {
			return;
		}
		// Each item is removed and added again at the end, so repeated opens keep the order:
		// devices, bluetooth, contact, extra.
		updateThirdMenuItem(true);
		int position = tmpPos;
		LocalMusic songItem = getLocalMusic(position);
		updateSecondMenuItem(true);
		// Send-as-contact appears only for songs that have a hash.
		updateFirstMenuItem(!TextUtils.isEmpty(songItem.getHash()));
		addExtraMenuItem();
		quickMenu = rightMenu;
		quickMenuAdapter.setMenu(quickMenu);
		// Tapping row 3 twice opens and then closes its menu; tapping row 5 next opens it there,
		// with quickMenuPos moving to 5.
		if (quickMenuPos == tmpPos && menuMode != MODE_LONG) {
			quickMenuShowing = !quickMenuShowing;// 切换菜单的状态
		} else {
			quickMenuShowing = true;
			menuMode = MODE_SHORT;
		}
		quickMenuPos = tmpPos;
		menuSide = "right";
		// Large menus need the row height expanded for two rows before the toggle animation runs.
		if (quickMenu.size() > 5) {
			QuickMenuHelper
					.setExpandHeight(quickMenuShowing ? quickMenuPos : -1,
							oldQuickMenuPos, listView,
							itemHeight * 2);
		}
		// A target of -1 means nothing opens; only oldQuickMenuPos is collapsed.
		QuickMenuHelper
				.toggleMenu(quickMenuShowing ? quickMenuPos : -1,
						oldQuickMenuPos, listView, true,
						null);
		notifyDataSetChanged();
	}

	private void addExtraMenuItem() {
		// Removing first keeps repeated opens from adding duplicates.
		if (quickMenu.findItem(R.id.ring_audio_song_folder_extra_menu) != null) {
			quickMenu
					.removeItem(R.id.ring_audio_song_folder_extra_menu);
		}
		quickMenu.add(
				0,
				R.id.ring_audio_song_folder_extra_menu,
				quickMenu.size() + 1,
				R.string.quick_menu_item_name_ring_audio_music_folder_attr)
				.setIcon(
						R.drawable.kg_quick_menu_item_icon_share);
	}

	/**
	 * Adds the item at the end when isShow is true, and only removes it otherwise.
	 */
	private void updateFirstMenuItem(boolean isShow) {
		if (isShow) {
			if (quickMenu
					.findItem(R.id.ring_audio_song_folder_send_contact_menu) != null) {
				quickMenu
						.removeItem(R.id.ring_audio_song_folder_send_contact_menu);
			}
			quickMenu
					.add(
							0,
							R.id.ring_audio_song_folder_send_contact_menu,
							quickMenu.size() + 1,
							R.string.quick_menu_item_name_ring_audio_music_send_as_contact_ring)
					.setIcon(
							R.drawable.kg_quick_menu_item_icon_send_contact);
		} else {
			if (quickMenu
					.findItem(R.id.ring_audio_song_folder_send_contact_menu) != null) {
				quickMenu
						.removeItem(R.id.ring_audio_song_folder_send_contact_menu);
			}
		}
	}

	/**
	 * Same remove-then-add pattern for the bluetooth item.
	 */
	private void updateSecondMenuItem(boolean isShow) {
		if (isShow) {
			if (quickMenu.findItem(R.id.ring_audio_song_folder_send_menu) != null) {
				quickMenu
						.removeItem(R.id.ring_audio_song_folder_send_menu);
			}
			quickMenu
					.add(
							0,
							R.id.ring_audio_song_folder_send_menu,
							quickMenu.size() + 1,
							R.string.quick_menu_item_name_ring_audio_music_send_to_bluetooth)
					.setIcon(
							R.drawable.kg_quick_menu_item_icon_share_to_device);
		} else {
			if (quickMenu.findItem(R.id.ring_audio_song_folder_send_menu) != null) {
				quickMenu
						.removeItem(R.id.ring_audio_song_folder_send_menu);
			}
		}
	}

	/**
	 * Same remove-then-add pattern for the devices item.
	 */
	private void updateThirdMenuItem(boolean isShow) {
		if (isShow) {
			if (quickMenu
					.findItem(R.id.ring_audio_song_folder_send_to_devices) != null) {
				quickMenu
						.removeItem(R.id.ring_audio_song_folder_send_to_devices);
			}
			quickMenu
					.add(
							0,
							R.id.ring_audio_song_folder_send_to_devices,
							quickMenu.size() + 1,
							R.string.quick_menu_item_name_ring_audio_music_send_to_devices)
					.setIcon(
							R.drawable.kg_quick_menu_item_icon_share_to_pc);
		} else {
			if (quickMenu
					.findItem(R.id.ring_audio_song_folder_send_to_devices) != null) {
				quickMenu
						.removeItem(R.id.ring_audio_song_folder_send_to_devices);
			}
		}
	}

	public void hideQuickMenu(QuickMenuHelper.AnimListener animationListener) {
		// The animation, and with it the listener, runs only when a menu is open at a valid row;
		// otherwise the listener is never called. The flag is cleared and the list refreshed in
		// every case.
		if (quickMenuShowing && quickMenuPos >= 0) {
			QuickMenuHelper.toggleMenu(-1, quickMenuPos,
					listView, true, animationListener);
		}
		quickMenuShowing = false;
		notifyDataSetChanged();
	}

	public boolean isQuickMenuShowing() {
		return this.quickMenuShowing;
	}

	public boolean isSectionHeader(int position) {
		// containsValue scans every value of the map on each call.
		return sectionIndexMap != null && sectionIndexMap.containsValue(position);
	}

	public int[] getListPositions() {
		// Maps each musicList index to its displayed row through findListPosition.
		int[] positions = new int[musicList.size()];
		for (int i = 0; i < musicList.size(); i++) {
			positions[i] = findListPosition(i);
		}

		return positions;
	}

	public void setHighlightMap(HashMap<Long, SpannableString> highlight) {
		// Keeps the caller's map itself, so removeHighlight changes it.
		highlightMap = highlight;
	}

	public void removeHighlight(long id) {
		if (highlightMap != null)
			highlightMap.remove(id);
	}

	public void hideQuickMenuAnimated(QuickMenuHelper.AnimListener animationListener) {

		// Same as hideQuickMenu.
		hideQuickMenu(animationListener);

	}

	/**
	 * The drawable is fixed when this runs, so a new skin color shows on the menu grid only after
	 * it runs again.
	 */
	public void initDefaultBackground() {
		defaultBackground = new ColorDrawable(context.getResources()
				.getColor(SkinManager.getInstance().getListBgColorId()));
	}

	/**
	 * Reads the padding before changing the background and sets it again afterwards, so the view
	 * keeps its padding whatever the drawable reports.
	 */
	public static void setPaddedBackground(View view, Drawable drawable) {
		int paddingLeft = view.getPaddingLeft();
		int paddingTop = view.getPaddingTop();
		int paddingRight = view.getPaddingRight();
		int paddingBottom = view.getPaddingBottom();
		view.setBackgroundDrawable(drawable);
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	/**
	 * Set in the constructor and used to inflate each row.
	 */
	public LayoutInflater inflater;
	private Drawable defaultDrawable;
	/**
	 * Passed to QuickMenuHelper to expand and animate the menu rows.
	 */
	private ListView listView;
	/**
	 * Set as the quick menu grid background on each bind of a song row.
	 */
	private Drawable defaultBackground = null;
	/**
	 * Decoded in the constructor; getItemView decodes again any that are null before using them in
	 * a flag span.
	 */
	private Bitmap bitmapIconB;
	private Bitmap bitmapIconA;
	private Bitmap bitmapIconC;
	private Bitmap bitmapNewIconB;
	private Bitmap bitmapNewIconA;
	private Bitmap bitmapNewIconDefault;

}
