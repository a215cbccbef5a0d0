/*
 * Shows one theme's header (title, description, cover) above a paged song list of 50 songs per
 * request. initViews picks the theme from the arguments. With a positive id it keeps only the type
 * and fills the header later through loadThemeInfo; otherwise it uses the passed parcel at once.
 * loadSongs, first called from onFragmentFirstStart, replaces the list for page 0 and appends for
 * later pages. Its failure path steps page back after a pull-up. Listeners tint the title bar by
 * scroll depth, report download starts and open song details.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.main.PopularThemeInfo;
import com.zaltatro.dto.sing.song.newsongs.RespThemeSongIndex;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.KtvSongDownloadAdapter;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song.ThemeInfoQuery;
import com.zaltatro.ktv.android.protocol.song.ThemeInfoQuery.ThemeInfoCallback;
import com.zaltatro.ktv.android.protocol.song.ThemeSongIndexQuery;
import com.zaltatro.ktv.android.protocol.song.ThemeSongIndexQuery.ThemeSongIndexCallback;
import com.zaltatro.ktv.android.protocol.song.ThemeSongRecordQuery;
import com.zaltatro.ktv.android.song.adapter.SongSelectAdapter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class ThemeSongFragment extends KtvBaseTitleFragment {
	private KtvPullToRefreshListView listView;
	private TextView describeView;
	private ImageView coverImage;
	private SongSelectAdapter songAdapter;
	private EmptyLayout emptyLayout;
	/**
	 * The theme being shown; its type keys every song query and download report. In the id branch
	 * it holds only the type until loadThemeInfo replaces it.
	 */
	private ThemeInfo library;
	private View titleBar;
	private ImageLoader imageLoader;

	/**
	 * Zero-based page for loadSongs: 0 makes a response replace the list, higher values append.
	 */
	private int page = 0;
	/**
	 * Id from the arguments, passed on to SongDetailFragment; 0 when only a parcel was given.
	 */
	private int themeId = 0;

	public ThemeSongFragment() {
		// keeps a reference to the hotfix hack class
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_theme_song_list, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created before initViews because the song adapter is built with this loader.
		imageLoader = new ImageLoader(getActivity(), "ktv_theme_list");
		initViews(view);
		setupListeners();
	}
	
	private void releaseImageLoader() {
		imageLoader.flushCache();
		imageLoader.closeCache();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		releaseImageLoader();
	}
	
	public AbsListView getListView() { 
		return listView.getRefreshableView();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadSongs();
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Redraws only when rows exist.
		if(songAdapter != null && songAdapter.getCount() > 0) {
			songAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		if(songAdapter != null) {
			songAdapter.notifyDataSetChanged();
		}
	}
	
	private void initViews(View view) {
        initTitleBar();
		
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
		// Pull-down is disabled and load-more is on, so new pages come through onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);

        View headerView = LayoutInflater.from(activity).inflate(R.layout.ktv_theme_song_header, null);
		// The header is added before setAdapter, which ListView requires on older Android
		// versions.
		listView.addHeaderView(headerView);
		songAdapter = new SongSelectAdapter(this,imageLoader);
        songAdapter.setPortal("ktv_sing_theme_song");
		listView.setAdapter(songAdapter);
        ListViewUtil.init((ListView) listView.getRefreshableView());
		
		describeView = (TextView) view.findViewById(R.id.tv_theme_describe);
		coverImage = (ImageView) view.findViewById(R.id.ktv_theme_type_img);
		titleBar = view.findViewById(R.id.common_title_bar);

		// Stays in the loading state until the first loadSongs callback.
		emptyLayout = new EmptyLayout(activity, (AdapterView<?>) listView.getRefreshableView());
		emptyLayout.showLoading();

		themeId = getArguments().getInt("themeId", 0);

		int themeId = getArguments().getInt("themeId", 0);
		// A positive id means only the id is known, so library gets just the type and the header
		// waits for loadThemeInfo. Otherwise the parcel is used at once: a PopularThemeInfo has
		// its five header fields copied, and a ThemeInfo is cast.
		if(themeId > 0) {
			library = new ThemeInfo();
			library.setThemeType(themeId);
			loadThemeInfo(themeId);
		} else {
			Parcelable obj = getArguments().getParcelable("themeInfo");

			if(obj instanceof PopularThemeInfo) {
				PopularThemeInfo popular = (PopularThemeInfo) obj;
				library = new ThemeInfo();
				library.setThemeType(popular.getThemeType());
				library.setThemeName(popular.getThemeName());
				library.setImgUrl(popular.getImgUrl());
				library.setDescription(popular.getDescription());
				library.setThumbnailUrl(popular.getThumbnailUrl());
			} else {
				library = (ThemeInfo) obj;
			}
			showThemeInfo();
		}

		// Runs after both branches so the adapter carries the theme type.
		songAdapter.setThemeId(library.getThemeType());
	}

	/**
	 * Fills the header from library. It runs once during setup for a parcel, or from
	 * loadThemeInfo's success for an id.
	 */
	private void showThemeInfo() {
		getTitleBar().setTitle(library.getThemeName());
		describeView.setText(library.getDescription());
		KGCommonApplication.getImageLoader().displayImage(ImageUrlUtils.getImageUrl(library.getImgUrl()), coverImage);
	}
	
	private void setupListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page 0 makes onSuccess replace the list rather than append.
				page = 0;
				loadSongs();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request is sent, and onFail moves it back.
				page++;
				loadSongs();
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Uses the second visible child as a depth marker. The cutoff is 2.5 bar heights:
				// with a 48 px bar it is 120 px, so a child top of 100 gives the skin's title
				// color and 200 gives the drawable. Nothing changes while fewer than two children
				// are visible.
				if(titleBar != null) {
					int actionHeight = titleBar.getHeight();
					View v = view.getChildAt(1);
					if(v != null){
						if(v.getTop() < actionHeight * 2.5) {
							titleBar.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.TITLE));
						} else {
							titleBar.setBackgroundResource(R.drawable.ktv_theme_text_bg_top);
						}
					}
				}
			}
		});

		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// Retries with the current page value.
				loadSongs();
			}
		});

		songAdapter.setDownloadListener(new KtvSongDownloadAdapter.DownloadStartListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onDownloadAction(View btn, SongInfo songInfo, DownloadState status) {
				ThemeSongRecordQuery protocol = new ThemeSongRecordQuery(activity);
				protocol.requestThemeSongRecord(songInfo.getSongId(), library.getThemeType(), null);
			}
		});

		songAdapter.setDownloadListener(new SongSelectAdapter.OnSongItemClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onItemClick(View view, int position) {
				// A non-negative position with a non-null item opens SongDetailFragment for that
				// song, carrying themeId.
				if(position >= 0) {
					Object obj = songAdapter.getItem(position);
					if(obj != null) {
						Song item = (Song) obj;
                        Bundle bundle = SongDetailFragment.newArguments(item, "4");
						bundle.putInt("themeId", themeId);
                        startFragment(SongDetailFragment.class, bundle);
					}
				}
			}
		});
	}

	/**
	 * A null theme leaves the bundle empty.
	 */
	public static Bundle createArguments(ThemeInfo library) {
		Bundle b = new Bundle();
		if (library != null)
			b.putParcelable("themeInfo", library);

		return b;
	}

	/**
	 * Arguments for the id branch of initViews, which fetches the theme details itself; a type of
	 * 0 or less sends initViews to the parcel branch instead.
	 */
	public static Bundle createArgumentsById(int themeType) {
		Bundle b = new Bundle();
		b.putInt("themeId", themeType);
		return b;
	}

	/**
	 * Uses the application context. A failure leaves the header as it was, and a null result is
	 * ignored.
	 */
	private void loadThemeInfo(int themeId) {
		ThemeInfoQuery protocol = new ThemeInfoQuery(KGCommonApplication.getAppContext());
		protocol.requestThemeInfo(themeId, new ThemeInfoCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(ThemeInfo object) {
				if(object != null) {
					library = object;
					showThemeInfo();
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
			}
		});
	}

	public void loadSongs() {
        ThemeSongIndexQuery protocol = new ThemeSongIndexQuery(activity);
        // Asks for 50 songs of the current page for this theme.
        protocol.requestThemeSongIndex(library.getThemeType(), 50, page, new ThemeSongIndexCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(RespThemeSongIndex object) {
				listView.onRefreshComplete();
                if (object != null && object.getSongListCount() != 0) {
					int size = object.getSongListCount();
					// A page under 50 marks the end: 50 songs keep load-more open, 20 close it.
					listView.loadFinish(size < 50);
					if (page > 0) {
						songAdapter.addItems(object.getSongList());
					} else
						songAdapter.setItems(object.getSongList());
                } else {
                    // A null or empty response shows the empty view and stops load-more.
                    emptyLayout.showEmpty();
					listView.loadFinish(true);
				}
            }

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				listView.onRefreshComplete();
				// For example, a failed request for page 3 leaves page at 2, so the next pull-up
				// asks for page 3 again.
				if (page > 0) {
					page--;
				}
				ToastUtils.show(activity, msg);
				// The error view replaces the list only when no songs are shown; otherwise the
				// toast alone reports the failure.
				if (songAdapter != null && songAdapter.getCount() == 0) {
					emptyLayout.setErrorMessage(msg);
					emptyLayout.showError();
				}
			}
        });
    }

	@Override
	public void onDestroy() { 
		super.onDestroy();
	}

	@Override
	protected void onDownloadUpdate(KtvDownloadInfo download) {
		super.onDownloadUpdate(download);
		// Updates the row of the changed download in place.
		songAdapter.refreshDownloadItem((ListView) listView.getRefreshableView(), download);
	}
}
