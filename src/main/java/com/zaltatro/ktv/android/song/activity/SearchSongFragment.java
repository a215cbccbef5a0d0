/*
 * Search-song screen: the user types or picks a keyword, and the screen switches between a history
 * panel, live search tips, search results, a related-song view and an empty/error view. Keywords
 * arrive from four sources: launch arguments, history clicks, the search button or Enter key, and
 * message 4 handled in handleMessage; all of them go through search(). search() runs the query,
 * saves the keyword to stored history and fills the shared SearchReport. cancelRequests reports
 * and resets that SearchReport before each later search and on view teardown. The
 * suppressTextWatcher flag keeps keyword text set by code from starting a tip request.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.ads.AdsBannerImage;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.ads.GetAdsBannerImage;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.SearchTipProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchTipEntity;
import com.zaltatro.ktv.android.protocol.song.SearchReport;
import com.zaltatro.ktv.android.song.view.SearchHistoryPanel;
import com.zaltatro.ktv.android.song.view.NoSongRecommendView;
import com.zaltatro.ktv.android.song.view.SearchSongView;
import com.zaltatro.ktv.android.song.view.SearchTipView;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

/**
 * 搜索歌曲页面
 */
public class SearchSongFragment extends KtvBaseTitleFragment implements Handler.Callback {

    /**
     * One loader, created in onViewCreated before initViews, is shared by the history, result and
     * related-song views, and is cancelled and released in onDestroyView.
     */
    private ImageLoader imageLoader;

    /** 搜索按钮 */
    private TextView searchButton;
    /**
     * The inner EditText of clearEditText; every keyword read and programmatic text change goes
     * through it.
     */
    private EditText editText;
    private KtvClearEditText clearEditText;

    /**
     * Shows loading while a search starts and the error state on message 5; the other view
     * switches hide it.
     */
    private KtvEmptyView emptyView;

    // 历史
    private SearchHistoryPanel historyView;
    /**
     * Copy of the stored history list, reloaded from preferences on view creation and on text
     * clear, and replaced by the list that search() gets back after adding a keyword.
     */
    private List<String> searchHistory;

    // 搜索结果
    private SearchSongView resultView;

    // tips
    private SearchTipView tipView;

    /**
     * Shown only on message 1, after hiding results, history and tips; hidden by every other view
     * switch.
     */
    private NoSongRecommendView relatedSongView;

    // 为 false 时跳过下一次文本变化的处理
    private boolean suppressTextWatcher = true;

    /**
     * Last keyword searched; first read from the "keywork" argument, then overwritten by every
     * search that passes validation.
     */
    private String keyword;

    /**
     * Read from arguments once and passed to both the result view and the related-song view.
     */
    private int searchSongType;

    /**
     * Stays false until the first cancelRequests call, so the first call skips reporting an empty
     * SearchReport.
     */
    private boolean protocolStarted = false;
    // 进入来源，为 1 时显示合唱提示
    private int comeFrom = 0;

    /**
     * Created in initViews and shared with resultView; search() sets its keyword, input type, hint
     * index and input text after each query starts.
     */
    protected SearchReport searchProtocol;

    @Override
    public void finish() {
        // Hides the soft keyboard before the base class finishes.
        NetworkUtils.hideWindowSoftInput(activity);
        super.finish();
    }

    public boolean hasMenu() {
        return false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_search_song_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initViews, because the panel constructors there take this loader.
        imageLoader = new ImageLoader(getActivity(), "ktv_image");
        initViews(view);
        searchHistory = PreferenceUtils.getStringList("keySearchKeyHistory");
        historyView.show();
        // On entry, the history panel shows the stored keywords before any listeners are bound.
        historyView.setSearchKeys(searchHistory);
        KtvStatistics.onEvent(activity, "ktv_enter_search_page");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reports the last search's SearchReport (if one has started) before images are released.
        cancelRequests();
        releaseImages();
    }

    private void releaseImages() {
        // Pending loads are cancelled before the loader is released.
        imageLoader.cancelAll();
        imageLoader.release();
    }

    public AbsListView getListView() {
        return resultView.getListView();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        editText.requestFocus();
        Bundle bundle = getArguments();
        // getArguments() is dereferenced without a null check, so this fragment must be started
        // with arguments.
        if (bundle.containsKey("flag_search_come_from")) {
            this.comeFrom = bundle.getInt("flag_search_come_from");
            if (this.comeFrom == 1) {
                // With source 1, chorus tips are shown only while the
                // "keySearchSongChorusTipsShow" preference is false, which is its default.
                boolean hasShow = PreferenceUtils.getBoolean("keySearchSongChorusTipsShow", false);
                if (!hasShow) {
                    this.historyView.showChorusTips();
                }
            }
        }

        InviteSongInfo mInviteSongInfo = bundle.getParcelable("inviteSongInfo");
        if (mInviteSongInfo != null) {
            this.resultView.setInviteSongInfo(mInviteSongInfo);
            this.relatedSongView.setInviteSongInfo(mInviteSongInfo);
        }
        keyword = bundle.getString("keywork");
        this.searchSongType = bundle.getInt("search_song_type");
        this.resultView.setSearchType(this.searchSongType);
        this.relatedSongView.setSearchType(this.searchSongType);
        // Listeners are bound here, not in onViewCreated, so the launch keyword below is typed
        // into the field with the text watcher already attached.
        bindListeners();
        if (!TextUtils.isEmpty(keyword)) {
            // Clearing the flag makes the watcher ignore the setText that follows, so the launch
            // keyword starts a search (input type 4) instead of a tip request.
            suppressTextWatcher = false;
            editText.setText(keyword);
            editText.setSelection(keyword.length());
            search(keyword, "", 4, 0);
        }

        loadAdsBanner();

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (TextUtils.isEmpty(keyword)) {
        }
        // The adapter is refreshed on each resume whether or not a keyword is set.
        resultView.refreshAdapter();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (resultView != null) {
            resultView.refreshAdapter();
        }
    }

    private void initViews(View view) {
        initTitleBar();
        getTitleBar().setTitle("搜索");
        searchButton = (TextView) view.findViewById(R.id.ktv_btn_search);
        clearEditText = (KtvClearEditText) view.findViewById(R.id.ktv_search_song_edit_text);
        // initSearchSongView must run before getEditText is read on the next line.
        clearEditText.initSearchSongView();
        editText = clearEditText.getEditText();
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        emptyView.hideAllView();
        editText.requestFocus();
        historyView = new SearchHistoryPanel(this, view, imageLoader);
        resultView = new SearchSongView(this, this, view, imageLoader);
        tipView = new SearchTipView(this, this, view);
        relatedSongView = new NoSongRecommendView(this, view, imageLoader);
        relatedSongView.hide();
        this.searchProtocol = new SearchReport();
        this.resultView.setReportProtocol(this.searchProtocol);
        // Result and tip views are registered as delegates of the base fragment; the history and
        // related-song views are not.
        addDelegate(resultView);
        addDelegate(tipView);

    }

    private void bindListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(editText.getText().toString().trim(), editText.getText().toString().trim(),
                        1, 0);
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both key-down and key-up, but search runs only on
                // ACTION_UP, so one press gives one search.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        search(editText.getText().toString().trim(), editText.getText().toString().trim(),
                                1, 0);
                    }
                    return true;
                }
                return false;
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 0 is View.VISIBLE, so tapping the field switches back to history only when the
                // history list is not already visible.
                if (historyView.getListVisibility() != 0) {
                    emptyView.hideAllView();
                    resultView.hide();
                    relatedSongView.hide();
                    tipView.hide();
                    historyView.showHistory();
                }
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearEditText.setClearIconVisible(editText.getText().length() > 0);
                    searchButton.setVisibility(View.VISIBLE);
                    // Gaining focus fakes a click, so focusing the field also brings back the
                    // history list through the click listener above.
                    editText.performClick();
                } else {
                    // Losing focus, as after search() clears it, hides both the clear icon and the
                    // search button.
                    clearEditText.setClearIconVisible(false);
                    searchButton.setVisibility(View.GONE);
                }

            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A programmatic setText comes with the flag set to false; this branch only turns
                // it back to true, so the next real edit is handled again.
                if (!suppressTextWatcher) {
                    suppressTextWatcher = true;
                } else {
                    // The tip view stores the current text; requestSearchTips compares against it
                    // to drop responses for older text.
                    tipView.setInputKeyword(s.toString());
                    // Emptied text returns to history, with delete mode switched off.
                    if (TextUtils.isEmpty(s)) {
                        tipView.hide();
                        historyView.setDeleteMode(false);
                        historyView.show();
                    } else {
                        requestSearchTips(s.toString());
                    }
                }

            }
        });

        clearEditText.setOnTextCleanListener(new KtvClearEditText.OnTextCleanListener() {
            @Override
            public void onTextClean() {
                // History is reloaded from preferences, because searches since entry may have
                // added keywords.
                searchHistory = PreferenceUtils.getStringList("keySearchKeyHistory");
                historyView.setDeleteMode(false);
                historyView.show();
                historyView.setSearchKeys(searchHistory);
                resultView.hide();
                relatedSongView.hide();
                tipView.hide();
                editText.requestFocus();
            }
        });

        historyView.setOnKeyClickListener(new SearchHistoryPanel.OnKeyClickListener() {

            @Override
            public void onKeyClick(String key) {
                if (!TextUtils.isEmpty(key)) {
                    // Same suppress-then-setText pattern as at launch; a history pick is searched
                    // with input type 3 and an empty input keyword.
                    suppressTextWatcher = false;
                    editText.setText(key);
                    editText.setSelection(key.length());
                    search(key, "", 3, 0);
                }

            }

            @Override
            public void onFooterClick() {
                // Clears both the stored preference and the in-memory list, so the panel and
                // storage stay in step.
                PreferenceUtils.remove("keySearchKeyHistory");
                searchHistory.clear();
                historyView.setSearchKeys(searchHistory);
                ToastUtils.show(activity, "历史记录已清除");
            }

        });

    }

    @Override
    protected void onDownloadUpdate(KtvDownloadInfo downloadInfo) {
        super.onDownloadUpdate(downloadInfo);
        // Download progress is passed to both song lists, since either may show the song.
        resultView.updateDownloadInfo(downloadInfo);
        relatedSongView.updateDownloadInfo(downloadInfo);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        NetworkUtils.hideSoftInput(getActivity(), editText);
        if (this.resultView != null) {
            this.resultView.onPause();
        }
    }

    @Override
    public void onScreenStateChanged(int state) {
        super.onScreenStateChanged(state);
        NetworkUtils.hideWindowSoftInput(getActivity());
    }

    public void search(String keyword, String inputKeyword, int inputType, int hintIndex) {
        // An empty keyword or no network only shows a toast; the keyword, history and report are
        // left unchanged.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(activity, "请输入搜索关键字");
        } else if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showRes(activity, R.string.ktv_no_network);
        } else {
            com.zaltatro.common.apm.ApmManager.getInstance().record(ApmDataEnum.KTV_SEARCH_SONG, -2L);
            com.zaltatro.common.apm.ApmManager.getInstance().record(ApmDataEnum.KTV_SEARCH_SONG_RESULT, -2L);
            com.zaltatro.common.apm.ApmManager.getInstance().start(ApmDataEnum.KTV_SEARCH_SONG_RESULT, -2L);
            // Must run before the new keyword is set on searchProtocol below: it reports the
            // previous search and resets the report, except on the very first call.
            cancelRequests();
            this.keyword = keyword;
            historyView.hide();
            tipView.hide();
            // Adds the keyword to stored history with a limit argument of 10, and keeps the
            // returned list.
            searchHistory = PreferenceUtils.addToStringList("keySearchKeyHistory", keyword, 10);
            emptyView.showLoading();
            NetworkUtils.hideSoftInput(getActivity(), editText);
            resultView.searchSongs(keyword);
            // Clearing focus triggers the focus listener, which hides the clear icon and the
            // search button.
            editText.clearFocus();
            // The report is filled after the query starts; the input types used in this file are 1
            // for button or Enter, 2 for message 4, 3 for a history pick and 4 for the launch
            // keyword.
            searchProtocol.setKeyword(keyword);
            searchProtocol.setInputType(inputType);
            searchProtocol.setHintIndex(hintIndex);
            searchProtocol.setInputKeyword(inputKeyword);
        }
    }

    // 首次调用只做标记，之后每次先上报并重置上一次的搜索记录
    private void cancelRequests() {
        if (!protocolStarted) {
            protocolStarted = true;
        } else {
            searchProtocol.report();
            searchProtocol.reset();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            // Message 4 carries "key", "inputKeyword" and "hintIndex" in its data Bundle; the key
            // is put in the field without tip lookup and searched with input type 2.
            case 4: {
                Bundle bundle = msg.getData();
                String key = bundle.getString("key", "");
                String inputKeyword = bundle.getString("inputKeyword");
                int hintIndex = bundle.getInt("hintIndex", 0);
                suppressTextWatcher = false;
                editText.setText(key);
                editText.setSelection(key.length());
                search(key, inputKeyword, 2, hintIndex);
            }

                break;
            // Message 1 hides everything else, including results and the empty view, and shows the
            // related-song view.
            case 1:
                emptyView.hideAllView();
                resultView.hide();
                historyView.hide();
                tipView.hide();
                relatedSongView.show();
                break;
            // Message 2 hides the other panels but leaves resultView as it is, so only the results
            // stay.
            case 2:
                emptyView.hideAllView();
                tipView.hide();
                historyView.hide();
                relatedSongView.hide();
                break;
            // Message 5 shows the error state in the empty view and hides every content panel.
            case 5:
                emptyView.showError();
                tipView.hide();
                relatedSongView.hide();
                historyView.hide();
                resultView.hide();
                break;
            // Unknown codes return false, so they are left to other handling.
            default:
                return false;
        }
        return true;
    }

    private void requestSearchTips(final String keyword) {
        // A new protocol object is made per keystroke; earlier requests are not cancelled, so
        // their late replies are filtered in onSuccess.
        SearchTipProtocol protocol = new SearchTipProtocol(activity);
        protocol.search(keyword, new SearchTipProtocol.SearchTipCallback() {
            @Override
            public void onSuccess(List<SearchTipEntity> searchTipEntities) {
                // Tips are shown only if non-empty and still for the current text; for example, a
                // reply for "ab" that arrives after the user typed "abc" is dropped.
                if (!ListUtils.isEmpty(searchTipEntities) &&
                        TextUtils.equals(tipView.getInputKeyword(), keyword)) {
                    tipView.showSearchTips(searchTipEntities);
                    historyView.hide();
                    resultView.hide();
                    relatedSongView.hide();
                    emptyView.hideAllView();
                }
            }

            @Override
            public void onError(String msg, ErrorType type) {

            }
        });
    }

    private void loadAdsBanner() {
        GetAdsBannerImage protocol = new GetAdsBannerImage(activity);
        // Banner request with argument 1; on success the ad is given to the history panel.
        protocol.fetchBannerImage(1, new GetAdsBannerImage.Callback() {
            @Override
            public void onSuccess(AdsBannerImage object) {
                if (object != null) {
                    historyView.setAds(object);
                }
                // The keyboard is hidden when the panel shows an ad, so the ad is not covered;
                // otherwise it is shown for typing.
                if (historyView.isAdsShown()) {
                    NetworkUtils.hideSoftInput(getActivity(), editText);
                } else {
                    NetworkUtils.showSoftInput(getActivity(), editText);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                // On failure there is no ad, so the keyboard is shown as it would be without one.
                NetworkUtils.showSoftInput(getActivity(), editText);
            }
        });
    }
}
