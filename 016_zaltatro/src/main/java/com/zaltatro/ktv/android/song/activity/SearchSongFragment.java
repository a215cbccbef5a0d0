/*
 * Runs the song search page. Typing in the edit field asks SearchTipProtocol for suggestion tips,
 * and clearing the field brings back the saved keyword history. A search can start from the
 * button, the Enter key, a history click, a what=4 message, or a keyword passed in the arguments;
 * every one goes through search(). search() validates the input, saves the keyword to history,
 * hides the panels, starts SongSearchController and fills SearchReporter with the keyword, input
 * type and hint index. cancelPendingSearch reports and resets those reporter values before each
 * later search and when the view is destroyed. The ignoreTextChange flag lets code set the text
 * without triggering a tip request.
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
import android.widget.ImageView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.SearchTipProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchTipEntity;
import com.zaltatro.ktv.android.protocol.song2.SearchReporter;
import com.zaltatro.ktv.android.song.view.SearchHistoryPanel;
import com.zaltatro.ktv.android.song.view.SearchTipController;
import com.zaltatro.ktv.android.song.view.SongSearchController;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

public class SearchSongFragment extends KtvBaseTitleFragment implements Handler.Callback {

    private KtvClearEditText clearEditText;
    private EditText editText;
    private ImageView searchButton;

    private SongSearchController resultView;
    private SearchTipController tipView;
    private SearchHistoryPanel historyView;
    private KtvEmptyView emptyView;

    private String keyword;
    /**
     * In this class the handler only posts the delayed keyboard task.
     */
    private Handler handler = new Handler();
    /**
     * While true, edits are treated as typing. Code sets it to false just before a programmatic
     * setText; afterTextChanged then skips tips once and sets it back to true. For example,
     * clicking history "abc" sets it false, and setText("abc") triggers no tip request.
     */
    private boolean ignoreTextChange = true;

    private List<String> historyList;

    private InviteMsgSongInfo inviteMsgSongInfo;

    protected SearchReporter searchController;
    /**
     * Stays false until the first search or view destruction, so the first cancelPendingSearch has
     * nothing to report.
     */
    private boolean hasSearched = false;
    private int searchType;

    @Override
    public void finish() {
        NetworkUtils.hideKeyboard(activity);
        super.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_search_song_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        bindListeners(view);

        // History is stored in preferences under "keySearchKeyHistory" and re-read here and
        // whenever the field is cleared.
        historyList = PreferenceUtils.getStringList("keySearchKeyHistory");

        historyView.loadSingerHistory();
        historyView.showSearchKeys(historyList);

        KtvStatistics.onEvent(activity, "ktv_enter_search_page");
    }

    public AbsListView getResultList(){
        return resultView.getListView();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        Bundle data = getArguments();
        inviteMsgSongInfo = data.getParcelable(KtvIntent.INVITE_SONG_INFO);
        if (inviteMsgSongInfo != null) {
            resultView.notifyInviteMsgSong(inviteMsgSongInfo);
        }
        InviteSongInfo inviteSongInfo = data.getParcelable("inviteSongInfo");
        if(inviteSongInfo != null){
            resultView.setInviteSongInfo(inviteSongInfo);
        }
        keyword = data.getString("keywork");
        searchType = data.getInt("search_song_type");
        resultView.setSearchSongType(searchType);
        // With no keyword the field just takes focus. Otherwise the text is filled without tips,
        // the cursor moves to the end, and a type 4 search runs with an empty input keyword.
        if (TextUtils.isEmpty(keyword)) {
            //弹出输入法
            editText.requestFocus();
        } else {
            ignoreTextChange = false;
            editText.setText(keyword);
            editText.setSelection(keyword.length());
            search(keyword, "", 4, 0);
        }

        // Search type 1 focuses the field even after an argument search has run.
        if(searchType == 1){
            editText.requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // keyword is set by every successful search(), so after any search a resume no longer pops
        // the keyboard; it is shown after a 100 ms delay.
        if (TextUtils.isEmpty(keyword)) {
            //弹出输入法
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NetworkUtils.showKeyboard(getActivity(), editText);
                }
            }, 100);
        }
        resultView.refreshAdapter();
    }

    @Override
    protected void onContentTypeChanged(int contentType) {
        super.onContentTypeChanged(contentType);
        // Only content types 2 and 0 refresh the results; any other type is ignored.
        if(contentType == 2 || contentType == 0){
            resultView.refreshAdapter();
        }
    }

    private void initViews(View view) {
        initTitleBar();
        getTitleBar().setTitle("搜索");

        searchButton = (ImageView) view.findViewById(R.id.ktv_btn_search);
        clearEditText = (KtvClearEditText) view.findViewById(R.id.ktv_search_song_edit_text);
        editText = clearEditText.getEditText();
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        emptyView.hideAllView();
        //弹出输入法
        editText.requestFocus();

        historyView = new SearchHistoryPanel(activity, view);
        resultView = new SongSearchController(this, this, view);
        tipView = new SearchTipController(activity, this, view);

        searchController = new SearchReporter();

        resultView.setReportProtocol(searchController);
    }

    private void bindListeners(View view) {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text serves as both the key and the input keyword, with input type
                // 1.
                search(editText.getText().toString().trim(), editText.getText().toString().trim(), 1, 0);
            }
        });
        getTitleBar().getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.hideKeyboard(activity);
                showMenu(true);
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both key down and key up so the field never handles it
                // itself, but the search runs only on ACTION_UP, so one press searches once.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        search(editText.getText().toString().trim(), editText.getText().toString().trim(), 1, 0);
                    }
                    return true;
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the tips and shows history; non-empty text stores the input
                // keyword first so late tip responses can be matched against it.
                if (ignoreTextChange) {
                    tipView.setInputKeyword(s.toString());
                    if (TextUtils.isEmpty(s)) {
                        tipView.hideTips();
                        historyView.show();
                    } else {
                        requestSearchTips(s.toString());
                    }
                    return;
                }
                ignoreTextChange = true;
            }
        });

        clearEditText.setOnTextCleanListener(new KtvClearEditText.OnTextCleanListener() {

            @Override
            public void onTextClean() {
                // The list is re-read because searches may have added keys since it was last
                // shown.
                historyList = PreferenceUtils.getStringList("keySearchKeyHistory");
                historyView.showSearchKeys(historyList);
                historyView.show();
                resultView.checkEmptyResult();
            }
        });

        historyView.setOnKeyClickListener(new SearchHistoryPanel.OnKeyClickListener() {
            @Override
            public void onKeyClick(String keyword) {
                if (!TextUtils.isEmpty(keyword)) {
                    ignoreTextChange = false;
                    editText.setText(keyword);
                    editText.setSelection(keyword.length());
                    search(keyword, "", 3, 0);
                }
            }

            @Override
            public void onClearHistory() {
                // Clears both the stored preference and the in-memory list, so the panel redraws
                // empty.
                PreferenceUtils.remove("keySearchKeyHistory");
                historyList.clear();
                historyView.showSearchKeys(historyList);
                ToastUtils.showToast(activity, "历史记录已清除");
            }
        });
    }

    @Override
    protected void onDownloadUpdate(KtvDownloadInfo downloadInfo) {
        super.onDownloadUpdate(downloadInfo);
        resultView.updateDownloadState(downloadInfo);
    }

    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
        NetworkUtils.hideKeyboardFor(getActivity(), editText);
        if(resultView != null) {
            resultView.reportNoSingSearch();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Flushes the last search's report; if no search ever ran, it only sets the flag.
        cancelPendingSearch();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        NetworkUtils.hideKeyboard(getActivity());
    }

    public void search(String key, String inputKeyword, int type, int hintIndex) {
        // The checks run in order: an empty key shows a toast, then a missing network shows a
        // toast, and only then does the search run.
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showToast(activity, "请输入搜索关键字");
        } else if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(activity, R.string.ktv_no_network);
        } else {
            ApmManager.getInstance().start(ApmDataEnum.KTV_SEARCH_SONG, -2L);
            ApmManager.getInstance().stop(ApmDataEnum.KTV_SEARCH_SONG, -2L);
            // This must run before the reporter fields are overwritten, so the previous search is
            // reported with its own keyword and type.
            cancelPendingSearch();
            this.keyword = key;
            historyView.hide();
            tipView.hideTips();
            // Returns the updated history list, kept to 10 entries by the limit argument.
            historyList = PreferenceUtils.addToStringList("keySearchKeyHistory", key, 10);
            emptyView.showLoading();
            NetworkUtils.hideKeyboardFor(getActivity(), editText);
            resultView.search(key);
            searchController.setKeyword(key);
            searchController.setInputType(type);
            searchController.setHintIndex(hintIndex);
            searchController.setInputKeyword(inputKeyword);
        }
    }

    // the first call only marks that searching began; later calls report and reset the previous search
    private void cancelPendingSearch() {
        if (!hasSearched) {
            hasSearched = true;
        } else {
            searchController.report();
            searchController.reset();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 1 shows the empty state, 2 hides it, 3 hides history and tips, and 4 runs a type 2
        // search from the bundle's key, inputKeyword and hintIndex, defaulting hintIndex to 0. Any
        // other code returns false as unhandled.
        int tag = msg.what;
        switch (tag) {
            case 1:
                emptyView.showEmpty();
                break;
            case 2:
                emptyView.hideAllView();
                break;
            case 3:
                historyView.hide();
                tipView.hideTips();
                break;
            case 4:
                Bundle bundle = msg.getData();
                String key = bundle.getString("key");
                String inputKeyword = bundle.getString("inputKeyword");
                int hintIndex = bundle.getInt("hintIndex", 0);
                // As with history clicks, the text is filled without triggering a tip request.
                ignoreTextChange = false;
                editText.setText(key);
                editText.setSelection(key.length());
                search(key, inputKeyword, 2, hintIndex);
                break;
            default:
                return false;
        }
        return true;
    }

    private void requestSearchTips(String key) {
        // The requested key is captured so the async response can be matched against the current
        // input.
        final String keyword = key;
        SearchTipProtocol protocol = new SearchTipProtocol(activity);
        SearchTipProtocol.SearchTipListener l = new SearchTipProtocol.SearchTipListener() {
            @Override
            public void onTipsLoaded(List<SearchTipEntity> list) {
                // Stale or empty responses are dropped. For example, typing "ab" and then "abc"
                // makes the reply for "ab" fail the equals check. Errors are ignored, leaving the
                // tips unchanged.
                if (!ListUtils.isEmpty(list) && TextUtils.equals(tipView.getInputKeyword(), keyword)) {
                    tipView.setTips(list);
                    historyView.hide();
                    resultView.checkEmptyResult();
                }
            }

            @Override
            public void onTipsError(String errorMsg, ErrorType errorType) {

            }
        };
        protocol.request(key, l);
    }

}
