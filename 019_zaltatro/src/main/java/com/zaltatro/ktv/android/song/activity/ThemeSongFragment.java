/*
 * Shows the songs of one theme. The theme arrives as serialized protobuf bytes made by
 * createArguments, is parsed in initViews, and fills the header with its description, image and
 * name. Songs are fetched in pages of 50 through ThemeSongIndexProtocol on first start, on pull-up
 * and on a tap of the error view, with pageIndex shared between the refresh listener and the
 * response callback. Tapping a row opens its detail page, and starting a download reports the song
 * and theme type through ThemeSongRecordProtocol. Scrolling switches the title bar between a solid
 * skin color and a drawable.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.DownloadSongAdapter;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.message.UnreadMessageManager;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.song2.ThemeSongIndexProtocol;
import com.zaltatro.ktv.android.song2.ThemeSongRecordProtocol;
import com.zaltatro.ktv.android.song.adapter.SongItemAdapter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.proto.sing.song.Newsongs;
import com.zaltatro.proto.sing.song.Songs;

public class ThemeSongFragment extends KtvBaseFragment {

    private Button leftButton;
    private TextView titleText;

    private TextView describeText;
    private KtvPullToRefreshListView listView;
    private SongItemAdapter songAdapter;
    private Newsongs.ThemeInfo themeInfo;
    private ImageLoader imageLoader;
    private EmptyLayout emptyLayout;
    /**
     * Zero-based page asked for by the next loadSongs call. Pull-down resets it, pull-up advances
     * it, and a failed request steps it back.
     */
    private int pageIndex = 0;

    private View titleBar;
    private ImageView typeImage;
    private View unreadBadge;
    private Button rightButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_theme_song_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Songs are requested only if the theme was parsed.
        if (themeInfo != null) {
            loadSongs();
        }
    }

    public void onFragmentResume() {
        super.onFragmentResume();
        if (songAdapter != null && songAdapter.getCount() > 0) {
            songAdapter.refresh();
        }
        // Each time the fragment resumes, the badge by the menu button follows the unread state.
        unreadBadge.setVisibility(UnreadMessageManager.getInstance(hostActivity).hasUnread() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSkinChanged(int newSkinMode) {
        super.onSkinChanged(newSkinMode);
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    private void initViews(View view) {
        listView = ((KtvPullToRefreshListView) view.findViewById(R.id.list_view));
        // Pull gestures are off and load-more is on, so paging is left to the load-more trigger.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        // The header takes list position 0, which is why item clicks subtract one before reading
        // the adapter.
        listView.addHeaderView(LayoutInflater.from(hostActivity).inflate(R.layout.ktv_theme_song_header, null));
        imageLoader = new ImageLoader(hostActivity,"ktvThemeType");
        this.titleText = ((TextView) view.findViewById(R.id.common_title_text));

        leftButton = ((Button) view.findViewById(R.id.common_title_left_btn));
        rightButton = ((Button) view.findViewById(R.id.common_title_right_btn));

        songAdapter = new SongItemAdapter(this);
        songAdapter.setSource("ktv_sing_theme_song");
        listView.setAdapter(songAdapter);


        ListViewUtil.setup(listView.getRefreshableView());
        describeText = ((TextView) view.findViewById(R.id.tv_theme_describe));


        typeImage = ((ImageView) view.findViewById(R.id.ktv_theme_type_img));
        titleBar = view.findViewById(R.id.common_title_bar);

        emptyLayout = new EmptyLayout(hostActivity, (AdapterView) listView.getRefreshableView());
        // Loading shows until the first response replaces it with rows, the empty state or the
        // error state.
        emptyLayout.showLoading();

        unreadBadge = view.findViewById(R.id.ktv_title_un_read_tib);
        // Without the theme bytes, for example when createArguments got null, the fragment closes
        // itself.
        if (!getArguments().containsKey("themeInfo")) {
            finish();
        } else {
            try {
                themeInfo = Newsongs.ThemeInfo.parseFrom(getArguments().getByteArray("themeInfo"));
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            describeText.setText(themeInfo.getDescription());
            imageLoader.a(UrlUtils.toFullUrl(themeInfo.getImgUrl()), typeImage);
            titleText.setText(themeInfo.getThemeName());
        }
    }

    private void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
                pageIndex = 0;
                loadSongs();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
                pageIndex++;
                loadSongs();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so position 3 maps to adapter item 2.
                if (position >= 1) {
                    Songs.Song song = (Songs.Song) songAdapter.getItem(position - 1);
                    if (song != null) {
                        startFragment(SongDetailFragment.class, SongDetailFragment.newArguments(song));
                    }
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuOpen())
                    hideMenu(true);
                else {
                    showMenu(true);
                }

            }
        });


        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                int h = titleBar.getHeight();
                // Give the title bar a solid color once the content scrolls up under it
                View itemView = absListView.getChildAt(1);
                if (null != itemView) {
                    // Child 1 is the second visible row. With a 48 px title bar the threshold is
                    // 120 px: the bar turns solid once that row's top rises above 120 and returns
                    // to the drawable below it.
                    if (itemView.getTop() < h * 2.5) {
                        titleBar.setBackgroundColor(SkinManager.getTitleBarColor());
                    } else {
                        titleBar.setBackgroundResource(R.drawable.ktv_theme_text_bg_top);
                    }
                }
            }
        });

        this.emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSongs();
            }
        });

        songAdapter.setOnStartDownloadListener(new DownloadSongAdapter.OnStartDownloadListener() {
            @Override
            public void onStartDownload(View view, SongInfo songInfo) {
                ThemeSongRecordProtocol protocol = new ThemeSongRecordProtocol(hostActivity);
                // The theme type comes from the parsed arguments, so this listener relies on
                // themeInfo being set in initViews.
                protocol.recordThemeSong(songInfo.getSongId(), themeInfo.getThemeType(), null);
            }
        });
    }


    /**
     * A null theme gives a bundle without the key, which makes the fragment finish as soon as its
     * views are built.
     */
    public static Bundle createArguments(Newsongs.ThemeInfo themeInfo) {
        Bundle bundle = new Bundle();
        if (themeInfo != null)
            bundle.putByteArray("themeInfo", themeInfo.toByteArray());
        return bundle;
    }


    public void loadSongs() {
        ThemeSongIndexProtocol protocol = new ThemeSongIndexProtocol(hostActivity);
        // Asks for 50 songs at pageIndex. The same 50 decides below whether more pages may exist.
        protocol.requestThemeSongIndex(themeInfo.getThemeType(), 50, pageIndex, new ThemeSongIndexProtocol.ThemeSongIndexCallback() {
            @Override
            public void onSuccess(Newsongs.RespThemeSongIndex object) {
                listView.onRefreshComplete();
                if (object != null && object.getSongListCount() != 0) {
                    int size = object.getSongListCount();
                    // A full page keeps load-more on. For example, 37 songs means the end was
                    // reached, so load-more is turned off.
                    listView.setLoadMoreEnable(size >= 50);
                    // Page 0 replaces the list and later pages append, so a pull-down refresh
                    // discards the pages loaded before.
                    if (pageIndex > 0) {
                        songAdapter.appendList(object.getSongListList());
                    } else {
                        songAdapter.setList(object.getSongListList());
                    }
                } else {
                    // A null or empty response shows the empty state and stops load-more, whatever
                    // page was asked for.
                    emptyLayout.showEmpty();
                    listView.setLoadMoreEnable(false);
                }
            }

            @Override
            public void onFail(String msg, ErrorType errorType) {
                listView.onRefreshComplete();
                // Stepping back lets the next pull-up retry the failed page. If page 2 fails,
                // pageIndex returns to 1 and the next pull-up asks for 2 again.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                ToastUtils.show(hostActivity, msg);
                // The error view, which retries on tap, appears only while nothing has been
                // loaded. Otherwise the toast alone reports the failure.
                if (songAdapter != null && songAdapter.getCount() == 0)
                    emptyLayout.showError();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageLoader.c();
        imageLoader.d();
    }

    @Override
    protected void onDownloadUpdate(KtvDownloadInfo downloadInfo) {
        super.onDownloadUpdate(downloadInfo);
        // Each download update is handed to the adapter together with the inner list view it
        // fills.
        songAdapter.updateDownloadInfo(listView.getRefreshableView(), downloadInfo);
    }

}
