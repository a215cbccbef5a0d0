/*
 * Runs a keyword search inside the inherited search list screen and reports the outcome to a
 * SearchListener. Button and trigger taps and the keyboard send/enter action call the inherited
 * doSearch. The ListDataLogic built here reads the trimmed text on load, creates a loading dialog
 * and hands the keyword to SearchAdapter.loadPage. Results come back through onLoadFinished, which
 * dismisses the dialog and tells the listener either whether dataList has rows or that a retry is
 * needed. The clear button is visible whenever the edit box has text, and it resets the query and
 * the results.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.BaseSearchListFragment;
import com.zaltatro.fanxing.livehall.logic.ListDataLogic;
import com.zaltatro.fanxing.livehall.logic.datahelper.SearchAdapter;
import com.zaltatro.fanxing.mall.dialog.LoadingDialogs;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

public class SearchFragment extends BaseSearchListFragment {
    private static final String TAG = SearchFragment.class.getSimpleName();
    /**
     * Optional: every use is null-checked, so without a listener searches still run but nothing is
     * reported.
     */
    private SearchListener listener;
    /**
     * A new dialog is created on each load(), and onLoadFinished dismisses it only if it is
     * showing.
     */
    private Dialog loadingDialog;
    private SearchAdapter adapter;
    private LayoutInflater inflater;

    public SearchFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same refresh mode is reapplied in clearResult and after every finished load.
        refreshListView.setMode(PullToRefreshBase.b.a);
        // SearchAdapter is given the base class's UI handler; search() later calls its loadPage
        // with the keyword.
        adapter = new SearchAdapter(getActivity(), getUiHandler());
        bindListeners();
    }

    private void bindListeners() {
        // Hides the listener's empty view when one exists before searching, the same steps the
        // searchTrigger tap takes.
        searchButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null){
                    View e = listener.getEmptyView();
                    if (e!=null){
                        e.setVisibility(View.GONE);
                    }
                    
                }
                doSearch();
            }
        });
        // Icons take the current skin icon colour at 40% alpha and the text and hint take the skin
        // text colour at 60%, read once when the listeners are bound.
        searchButton.setColorFilter(ColorUtil.withAlpha(SkinManager.getInstance()
                .getColor(SkinColor.ICON_COLOR), 0.4f));

        clearButton.setColorFilter(ColorUtil.withAlpha(
                SkinManager.getInstance().getColor(SkinColor.ICON_COLOR), 0.4f));

        searchEdit.setTextColor(ColorUtil.withAlpha(SkinManager.getInstance().getColor(
                SkinColor.TEXT_COLOR), 0.6f));
        searchEdit.setHintTextColor(ColorUtil.withAlpha(
                SkinManager.getInstance().getColor(SkinColor.TEXT_COLOR), 0.6f));
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME send action or any event with the Enter key code, and returning
                // true consumes it. An empty query shows a toast but still falls through to the
                // time check below.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        ToastUtils.show(getActivity(), "请输入要搜索的内容");
                        refreshListView.k();
                    }
                    // Throttles to one search per second. lastSearchTime starts at construction
                    // time, so with construction at 0 ms a press at 500 ms is ignored (500 is not
                    // > 1000), while a press at 1200 ms searches and stores 1200.
                    if (System.currentTimeMillis() - lastSearchTime > 1000) {
                        lastSearchTime = System.currentTimeMillis();
                        doSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.info(TAG, "onFocusChange: " + hasFocus);
                if (hasFocus) {
                    searchEdit.setFocusable(true);
                } else if (TextUtils.isEmpty(searchEdit.getHint())) {
                    searchEdit.setHint(R.string.fx_live_search_hint);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // resetSearch clears the text, which also fires textWatcher and hides the clear
                // button. It then empties dataList without notifying the listener, unlike
                // clearResult.
                resetSearch();
                NetworkUtils.hideKeyboard(getActivity());
            }
        });
        searchTrigger.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null){
                    View e = listener.getEmptyView();
                    if (e!=null){
                        e.setVisibility(View.GONE);
                    }
                    
                }
                doSearch();
            }
        });
        searchEdit.addTextChangedListener(textWatcher);
    }

    /**
     * INVISIBLE rather than GONE keeps the clear button's space in the layout.
     */
    private void setResultVisible(boolean isResultStatus) {
        if (isResultStatus) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }
     
    }

    private void onSearchTextChanged(boolean isSearchText) {

    }

    /**
     * Public entry for searching by keyword; it skips the network and empty-text checks done in
     * load().
     */
    public void search(String keyWord) {
        Logger.info(TAG, "key word:" + keyWord);
        adapter.loadPage(keyWord);
    }

    /**
     * The listener always receives false here, since dataList has just been emptied.
     */
    @Override
    protected void clearResult() {
        refreshListView.setMode(PullToRefreshBase.b.a);
        dataList.clear();
        refreshAdapter();
        if (listener != null) {
            listener.onResultChanged(dataList.size() > 0);
        }
    }

    @Override
    protected void onLoadFinished(Message msg) {
        // Message code 1111016 asks the listener for a retry instead of reporting results. Both
        // branches first dismiss a showing dialog and reset the list mode.
        if (msg.what == 1111016) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            refreshListView.setMode(PullToRefreshBase.b.a);
            if (listener != null) {
                listener.onRetryRequired();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            refreshListView.setMode(PullToRefreshBase.b.a);
            if (listener != null) {
                listener.onResultChanged(dataList.size() > 0);
            }
        }
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }


    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected ListDataLogic createDataLogic() {
        return new ListDataLogic() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void loadPage(int page) {
            }

            @Override
            public void load() {
                // The network check comes first, so with no network neither the empty-text toast
                // nor the loading dialog appears.
                if (NetworkChecker.checkNetwork(getActivity())) {
                    String text = searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.show(getActivity(), "请输入要搜索的内容");
                    } else {
                        loadingDialog = LoadingDialogs.createLoading(getActivity());
                        onSearchTextChanged(false);
                        search(text);
                    }
                }
            }
        };
    }

    private void resetSearch() {
        onSearchTextChanged(true);
        searchEdit.setText("");
        searchEdit.clearFocus();
        setResultVisible(false);
        dataList.clear();
        refreshAdapter();
    }

    private long lastSearchTime = System.currentTimeMillis();
    private TextWatcher textWatcher = new TextWatcher() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onSearchTextChanged(true);
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                setResultVisible(false);
            } else {
                setResultVisible(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.info(TAG, "-");
        }
    };
    /**
     * onResultChanged is called from clearResult and after each non-retry load. onRetryRequired is
     * called when onLoadFinished gets code 1111016. getEmptyView is queried before button or
     * trigger searches and may return null.
     */
    public interface SearchListener {
        void onResultChanged(boolean hasResult);

        void onRetryRequired();
        View getEmptyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.info(TAG, "onHiddenChanged");
    }
}
