/*
 * Shows a singer list with a grid of hot singers as its header, a letter index bar on the right
 * and a floating letter overlay in the middle of the screen. Subclasses implement loadData, fill
 * hotSingers and allSingers, then call groupSingersByLetter, which builds the SingerIndex and
 * posts message 10. The handler then shows the content and feeds the list adapter, the index bar
 * and the hot grid, while message 11 shows the error view, whose click runs loadData again.
 * onViewCreated builds the views, image loader, adapter, single-thread executor and DAO,
 * onFragmentFirstStart starts the first load, and onDestroyView undoes this setup.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.LetterListView2;
import com.zaltatro.game.widgets.InnerGridView;
import com.zaltatro.ktv.android.singer.index.SingerIndex;
import com.zaltatro.ktv.android.singer.list.SelectedSingerAdapter;
import com.zaltatro.ktv.android.singer.list.SingerSortAdapter;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.dao.SingerDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbsSingerFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    private WindowManager.LayoutParams overlayParams;

    private WindowManager windowManager;

    /**
     * Set in onFragmentResume; until then onScroll leaves the letter bar alone.
     */
    private boolean resumed;

    static final String TAG = AbsSingerFragment.class.getName();

    private ImageLoader imageLoader;

    /**
     * Created in onViewCreated and shut down in onDestroyView; work submitted to it must check
     * isShutdown first.
     */
    protected ExecutorService executor;

    /* view */
    private View hotHeaderView;

    private InnerGridView hotGridView;

    private SelectedSingerAdapter hotSingerAdapter;

    private LetterListView2 letterView;

    private View dataView;

    private View loadingView;

    private View errorView;

    private TextView overlayView;

    private ListViewCompat listView;

    private SingerSortAdapter singerListAdapter;

    /**
     * Label of the hot-singer entry in the index bar: it fills letters[0] when hotSingers is
     * non-empty and is highlighted whenever the hot header is at the top.
     */
    public String hotLetter = "热";

    /**
     * Filled by the subclass before groupSingersByLetter; these only feed the header grid, capped
     * at 8, and never enter the grouped list.
     */
    List<SingerLocal> hotSingers = new ArrayList<SingerLocal>();

    List<SingerLocal> allSingers = new ArrayList<SingerLocal>();

    protected SingerDao singerDao = null;

    /**
     * Written by groupSingersByLetter on a background thread and read by the handler only after
     * message 10 arrives.
     */
    SingerIndex singerDataStore = new SingerIndex();

    /**
     * Last letter pushed to the index bar from onScroll, so scroll callbacks inside the same group
     * do not re-select it.
     */
    private String lastLetter = "";

    protected int singerType;

    protected int singerRegion;

    /**
     * Receives what 10 (data ready) and what 11 (load failed) from background loading and applies
     * them to the views.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 10: // data ready
                    showContent();
                    // Letters are set before requestLayout so the bar is measured for the new
                    // count; the adapter gets the store before notifyDataSetChanged so the redraw
                    // sees the new rows.
                    letterView.setLetters(singerDataStore.getLetters());
                    letterView.requestLayout();
                    singerListAdapter.setSortResult(singerDataStore);
                    singerListAdapter.notifyDataSetChanged();
                    letterView.changeChosenLetter(hotLetter);
                    // The grid shows at most 8 hot singers: with 12 it shows the first 8, with 5
                    // it shows all 5.
                    if (hotSingers.size() < 8) {
                        hotSingerAdapter.setItems(hotSingers);
                    } else {
                        hotSingerAdapter.setItems(hotSingers.subList(0, 8));
                    }
                    break;

                case 11: // loading failed
                    showError();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Region 1 to 3 and type 2 to 4 each map to a fixed label, region first; any other value adds
     * nothing, so (0, 0) gives an empty title and region 3 with type 2 gives the region-3 label
     * followed directly by the type-2 label.
     */
    public static String buildTitle(int singerType, int singerRegion) {
        StringBuffer strTitle = new StringBuffer();

        switch (singerRegion) {
            case 1:
                strTitle.append("华语");
                break;

            case 2:
                strTitle.append("欧美");
                break;

            case 3:
                strTitle.append("日韩");
                break;

            default:
                break;
        }
        switch (singerType) {

            case 2:
                strTitle.append("男歌手");
                break;

            case 3:
                strTitle.append("女歌手");
                break;

            case 4:
                strTitle.append("组合");
                break;
        }
        return strTitle.toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (imageLoader != null) {
            imageLoader.pause();
            imageLoader.release();
        }
        // The overlay is attached to the activity's window, not to this fragment's layout, so
        // destroying the view does not remove it; the flag keeps removeView to a single call.
        if (overlayAttached) {
            windowManager.removeView(overlayView);
            overlayAttached = false;
        }
        if (hotGridView != null) {
            hotGridView.setAdapter(null);
        }
        if (hotSingerAdapter != null) {
            hotSingerAdapter.setOnSingerClickListener((SelectedSingerAdapter.OnSingerClickListener) null);
        }
        // Pending data or error messages are dropped so the handler does not touch views after
        // they are gone.
        handler.removeMessages(10);
        handler.removeMessages(11);
        // After shutdown, the isShutdown check in subclasses stops any further work from being
        // queued.
        executor.shutdown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_singerlist_title_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        singerType = getArguments().getInt("singerType", 0);
        singerRegion = getArguments().getInt("singerRegion", 0);
        initViews(view);
        imageLoader = new ImageLoader(activity, "ktv_singer");
        addHotHeader();
        singerListAdapter = new SingerSortAdapter(activity, imageLoader);
        listView.setAdapter(singerListAdapter);
        executor = Executors.newSingleThreadExecutor();
        singerDao = new SingerDao(activity);
    }

    public AbsListView getListView() {
        return listView;
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (letterView != null) {
            letterView.skinChanged();
        }

    }

    /**
     * The fragment starts in the loading state; only the handler messages or direct calls to
     * showContent or showError replace it.
     */
    private void initViews(View view) {
        loadingView = view.findViewById(R.id.ktv_loading_view);
        dataView = view.findViewById(R.id.data_view);
        errorView = view.findViewById(R.id.error_view);
        errorView.setOnClickListener(this);
        showLoading();
        listView = (ListViewCompat) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // List positions include the hot header, so the header count is subtracted: with
                // one header, position 1 is adapter item 0. A null item is ignored.
                SingerLocal singerLocal = singerListAdapter.getItem(position - listView.getHeaderViewsCount());
                if (singerLocal != null) {
                    LogUtil.log("item click singername:" + singerLocal.singerName);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("SINGER_KEY", singerLocal);
                    startFragment(SingerSongListFragment.class, bundle);
                }
            }

        });

        initLetterView(view);
    }

    /**
     * Each of the three state methods shows exactly one of loading, data and error; the data view
     * is made INVISIBLE rather than GONE, so it keeps its layout space.
     */
    protected void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        if (dataView != null) {
            dataView.setVisibility(View.INVISIBLE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    protected void showError() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (dataView != null) {
            dataView.setVisibility(View.INVISIBLE);
        }
    }

    protected void showContent() {
        if (dataView != null) {
            dataView.setVisibility(View.VISIBLE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadData();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumed = true;
        refreshListView(listView);
    }

    /**
     * Needs listView to be assigned already, which initViews does before calling it.
     */
    private void initLetterView(View view) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused during a fling and resumed on any other scroll state, so
                // images are not fetched for rows that fly past.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    imageLoader.pause();
                } else {
                    imageLoader.resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (singerListAdapter != null && resumed && singerListAdapter.getCount() > 0) {
                    // Subtracting 1 turns the list position into an adapter position, allowing for
                    // the one header added in addHotHeader: firstVisibleItem 5 reads adapter item
                    // 4.
                    SingerLocal singer = singerListAdapter.getItem(firstVisibleItem - 1);
                    if (singer != null && singer.singerLetter.length() > 0) {
                        // Only the first character of singerLetter is compared and shown.
                        String firstLetter = singer.singerLetter.substring(0, 1);
                        if (!TextUtils.isEmpty(firstLetter)) {
                            if (!firstLetter.equals(lastLetter)) {
                                letterView.changeChosenLetter(firstLetter);
                            }
                            lastLetter = firstLetter;
                        }
                    }
                    else{
                        letterView.changeChosenLetter(hotLetter);
                        lastLetter = hotLetter;
                    }
                }
            }
        });
        letterView = (LetterListView2) view.findViewById(R.id.letter_view);
        letterView.setVisibility(View.VISIBLE);
        letterView.setOnTouchingLetterChangedListener(new LetterListView2.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int positon = singerListAdapter.getPositionForLetter(s);
                // The adapter gives a position inside its own rows, so the header count is added
                // to get the list position for setSelection.
                listView.setSelection(listView.getHeaderViewsCount() + positon);
                // A single uppercase Latin letter is shown at size 50 with 20 left padding; any
                // other label, such as the hot entry, is shown at size 30 with 10.
                if (s.matches("[A-Z]")) {
                    overlayView.setTextSize(50);
                    overlayView.setPadding(20, 0, 0, 0);
                } else {
                    overlayView.setTextSize(30);
                    overlayView.setPadding(10, 0, 0, 0);
                }
                overlayView.setText(s);
                overlayView.setVisibility(View.VISIBLE);
                // Removing and then posting again restarts the 500 ms timer, so the overlay stays
                // up while the finger moves and hides 500 ms after the last change.
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 500);

            }

			@Override
			public void onScrolledAndHandUp() {
			}
        });

        initOverlay();
    }

    /**
     * The header is added as not selectable, so list item clicks skip it; clicks on hot singers go
     * through hotSingerClickListener instead.
     */
    private void addHotHeader() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 12, 0);
        hotHeaderView = LayoutInflater.from(activity).inflate(R.layout.ktv_selected_singer_head, listView, false);
        TextView title_text = (TextView) hotHeaderView.findViewById(R.id.title_text);
        title_text.setText(R.string.ktv_hot_singer);
        hotGridView = (InnerGridView) hotHeaderView.findViewById(R.id.selected_singer_gridview);
        hotGridView.setLayoutParams(param);
        listView.addHeaderView(hotHeaderView, null, false);
        hotSingerAdapter = new SelectedSingerAdapter(activity, imageLoader);
        hotGridView.setAdapter(hotSingerAdapter);
        hotSingerAdapter.setOnSingerClickListener(hotSingerClickListener);

        // The letter bar is 28dp wide and right-aligned, with top and bottom margins equal to the
        // grid's top padding plus 45dp; for example, 10px of padding plus 45dp converting to 90px
        // gives 100px at each end.
        int letterViewMargin = hotGridView.getPaddingTop() + NetworkUtils.dipToPx(activity, 45f);
        FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(NetworkUtils.dipToPx(activity,
                28f), ViewGroup.LayoutParams.WRAP_CONTENT);
        fLayoutParams.setMargins(0, letterViewMargin, 0, letterViewMargin);
        fLayoutParams.gravity = Gravity.RIGHT;
        letterView.setLayoutParams(fLayoutParams);

    }

    /**
     * The overlay is inflated without a parent so it can be added straight to the WindowManager;
     * the window can't be touched or focused, so touches still reach the letter bar underneath,
     * and it is centred and translucent.
     */
    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        overlayView = (TextView) inflater.inflate(R.layout.ktv_overlay_view, null);
        overlayView.setVisibility(View.GONE);
        overlayParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        overlayParams.gravity = Gravity.CENTER;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (!overlayAttached) {
            windowManager.addView(overlayView, overlayParams);
            overlayAttached = true;
        }
    }

    /**
     * True while the overlay is added to the window manager; initOverlay sets it and onDestroyView
     * clears it after removal.
     */
    private boolean overlayAttached = false;

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.error_view) {
            loadData();
        }
    }

    /**
     * Turns allSingers into a sectioned list. For example, with hot singers present and letters A,
     * A, B: letters = [hot, A, B], mixedSingers = [A row, a1, a2, B row, b1], and indexes map A to
     * 0 and B to 3.
     */
    protected void groupSingersByLetter() {
        HashMap<String, Integer> letterListIndexes = new HashMap<String, Integer>();
        LinkedHashMap<String, List<SingerLocal>> sortedSingers = new LinkedHashMap<String, List<SingerLocal>>();

        // One slot for the hot entry, if any, plus one for each distinct letter, so the letters
        // array is exactly full.
        int listLength = 0;
        if (ListUtils.isNotEmpty(hotSingers)) {
            listLength = 1;
        } else {
            listLength = 0;
        }

        // 获取有多少个字母开头的歌手
        for (int i = 0; i < allSingers.size(); i++) {
            String letter = allSingers.get(i).singerLetter;
            // The LinkedHashMap keeps letters in the order they first appear in allSingers, so the
            // sections follow the order the data came in; a repeated letter anywhere joins its
            // existing group.
            if (sortedSingers.containsKey(letter)) {
                sortedSingers.get(letter).add(allSingers.get(i));
            } else {
                List<SingerLocal> singerList = new ArrayList<SingerLocal>();
                singerList.add(allSingers.get(i));
                sortedSingers.put(letter, singerList);
                listLength++;
            }
        }

        ArrayList<SingerLocal> singers = new ArrayList<SingerLocal>();
        final ArrayList<SingerLocal> mixedSingers = new ArrayList<SingerLocal>();
        String[] letters = new String[listLength];
        if (ListUtils.isNotEmpty(hotSingers)) {
            letters[0] = hotLetter;
        }
        // slot 0 is taken by the hot entry only when there are hot singers
        int indexPos = ListUtils.isNotEmpty(hotSingers) ? 1 : 0;
        // add letter主题则为字母本身
        for (String key : sortedSingers.keySet()) {
            // A placeholder singer whose name is the letter serves as the section header row.
            final SingerLocal singerRoot = new SingerLocal();
            singerRoot.singerLetter = key;
            singerRoot.singerName = key;
            letters[indexPos] = key;
            // The index is taken before the header row is added, so each letter maps to its
            // header's position in mixedSingers.
            letterListIndexes.put(key, mixedSingers.size());
            mixedSingers.add(singerRoot);
            List<SingerLocal> s = sortedSingers.get(key);
            for (int ii = 0; ii < s.size(); ii++) {
                final SingerLocal singer = s.get(ii);
                singers.add(singer);
                mixedSingers.add(singer);
            }
            indexPos++;
        }

        singerDataStore.setSingers(singers);
        singerDataStore.setLetterIndexes(letterListIndexes);
        singerDataStore.setMixedSingers(mixedSingers);
        singerDataStore.setLetters(letters);
        // The views are updated only when the handler receives message 10, not on this thread.
        handler.sendEmptyMessage(10);
    }

    /**
     * Implementations must fill hotSingers and allSingers and call groupSingersByLetter, or send
     * message 11, for the loading view to be replaced.
     */
    protected abstract void loadData();

    private class HideOverlayRunnable implements Runnable {
        @Override
        public void run() {
            // Posted with a delay from the letter-touch listener to hide the overlay again.
            overlayView.setVisibility(View.GONE);
        }
    }

    private HideOverlayRunnable hideOverlayTask = new HideOverlayRunnable();

    /**
     * Does the same as a list item click, opening the singer's song list with the singer under
     * SINGER_KEY; it is registered in addHotHeader and cleared in onDestroyView.
     */
    private SelectedSingerAdapter.OnSingerClickListener hotSingerClickListener = new SelectedSingerAdapter.OnSingerClickListener() {

        @Override
        public void onSingerClick(SingerLocal singerLocal) {

            // 单击某个热门歌手的回调
            if (singerLocal != null) {
                LogUtil.log("item click singername:" + singerLocal.singerName);
                Bundle bundle = new Bundle();
                bundle.putParcelable("SINGER_KEY", singerLocal);
                startFragment(SingerSongListFragment.class, bundle);
            }
        }
    };
}
