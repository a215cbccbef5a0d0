/*
 * Runs a keyword room search inside the list screen supplied by BaseSearchListFragment and reports
 * outcomes to an optional SearchCallback. The search button, the search text view and the
 * keyboard's send or Enter key all call refreshData. The listener from createDataLogic reads the
 * trimmed query in refresh, shows a waiting dialog and passes the key to a RoomTypeHelper built
 * with the base fragment's handler. Outcomes land in the base-class hooks: onEmptyData clears the
 * list and shows the no-result view, and handleExtraMessage dismisses the dialog and tells the
 * callback whether rows exist or an error occurred. The clear button empties both the query and
 * the list.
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
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.datahelper.RoomTypeHelper;
import com.zaltatro.fanxing.mall.dialog.WaitingDialogs;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;

public class SearchFragment extends BaseSearchListFragment {
    private static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * 搜索回调
     */
    public interface SearchCallback {
        /**
         * 有结果
         */
        void onSearchResult(boolean hasResult);

        /**
         * 错误
         */
        void onSearchError();
        
        /**
         * Lets the callback supply a view that is hidden whenever a search starts from the search
         * button or the search text view. It may return null.
         */
        View getHeaderView();
    }

    private LayoutInflater layoutInflater;
    private SearchCallback callback;
    /**
     * Created in refresh for each search and dismissed in handleExtraMessage.
     */
    private Dialog progressDialog;
    //==========搜索
    private RoomTypeHelper searchHelper;
    /**
     * Set at construction time, so the keyboard action cannot start a search in the first second
     * after the fragment is created.
     */
    private long lastSearchTime = System.currentTimeMillis();

    public SearchFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        layoutInflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is turned off, so searches start only from the controls wired in
        // initAdapters.
        refreshListView.setMode(Mode.DISABLED);
        searchHelper = new RoomTypeHelper(getActivity(), getHandler());
        initAdapters();

    }

    private void initAdapters() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                // Hides the header before refreshing. Both the callback and its header may be
                // null.
                if (callback != null) {
                    View headView = callback.getHeaderView();
                    if (headView != null) {
                        headView.setVisibility(View.GONE);
                    }
                }
                refreshData();
            }
        });
        searchButton.setColorFilter(ColorUtil.withAlpha(
                SkinManager.getInstance().getColor(SkinColor.ICON), 0.4f));
        clearSearchButton.setColorFilter(ColorUtil.withAlpha(
                SkinManager.getInstance().getColor(SkinColor.ICON), 0.4f));
        searchEditText.setTextColor(ColorUtil.withAlpha(
                SkinManager.getInstance().getColor(SkinColor.TEXT), 0.6f));
        searchEditText.setHintTextColor(ColorUtil.withAlpha(
                SkinManager.getInstance().getColor(SkinColor.TEXT), 0.6f));
        // 设置键盘搜索事件
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // && binds tighter than ||, so this is true for the send action, or for any key
                // event whose code is Enter, whatever the action id.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || event != null
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty query only shows a toast and ends the pull refresh. It does not
                    // return early, so the throttle check below still runs.
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        ToastUtils.show(getActivity(), "请输入要搜索的内容");
                        refreshListView.onRefreshComplete();
                    }
                    // Allows at most one keyboard search per second. With the last search at 5000
                    // ms, a press at 5800 ms (gap 800) is dropped, while a press at 6100 ms (gap
                    // 1100) runs and moves lastSearchTime to 6100.
                    if ((System.currentTimeMillis() - lastSearchTime) > 1000) {
                        lastSearchTime = System.currentTimeMillis();
                        refreshData();
                    }
                    // The event is consumed whenever the send or Enter condition matched, even if
                    // no search ran.
                    flag = true;
                }
                return flag;
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFocusChange(View view, boolean b) {
                Logger.debug(TAG, "onFocusChange: " + b);
                if (b) {
                    searchEditText.setFocusable(true);
                } else {
                    // When focus is lost, an empty hint is reset to the default search hint. An
                    // existing hint is kept.
                    if (TextUtils.isEmpty(searchEditText.getHint())) {
                        searchEditText.setHint(R.string.fx_live_search_hint);
                    }
                }
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Clears the query and the results, then hides the keyboard.
                requestMore();
                NetworkUtils.hideKeyboard(getActivity());
            }
        });

        searchTextView.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    View headView = callback.getHeaderView();
                    if (headView != null) {
                        headView.setVisibility(View.GONE);
                    }
                }
                refreshData();
            }
        });
        // textWatcher is already set here, because instance field initialisers run during
        // construction, before onViewCreated.
        searchEditText.addTextChangedListener(textWatcher);
    }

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
            // Shows the clear button only while the field has text. The setText("") in requestMore
            // also passes through here and hides it.
            updateSearchState(true);
            if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                setClearVisible(false);
            } else {
                setClearVisible(true);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.debug(TAG, "-");
        }
    };

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the surrounding views keep their
     * positions when it toggles.
     */
    private void setClearVisible(boolean visible) {
        if (visible) {
            clearSearchButton.setVisibility(View.VISIBLE);
        } else {
            clearSearchButton.setVisibility(View.INVISIBLE);
        }
    }

    private void updateSearchState(boolean isSearch) {
    }

    public void search(String key) {
        Logger.debug(TAG, "key word:" + key);
        searchHelper.loadRoomTypes(key);
    }

    @Override
    protected View createEmptyView() {
        return null;
    }

    @Override
    protected View createClassifyView() {
        return null;
    }

    /**
     * The list is cleared before the callback is told, so onSearchResult here always receives
     * false.
     */
    @Override
    protected void onEmptyData() {
        refreshListView.setMode(Mode.DISABLED);
        roomList.clear();
        refreshAdapters();
        if (callback != null) {
            callback.onSearchResult(roomList.size() > 0);
        }
        emptyView.setVisibility(View.VISIBLE);
        refreshImage.setImageResource(R.drawable.fx_no_data);
        refreshText.setText(R.string.search_failed);
    }

    /**
     * Both branches dismiss the waiting dialog if it is showing and turn off pull-to-refresh. Code
     * 1111016 is reported as an error. Any other code is reported as a result, flagged by whether
     * roomList has rows.
     */
    @Override
    protected void handleExtraMessage(Message msg) {
        if(msg.what==1111016)
        {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            refreshListView.setMode(Mode.DISABLED);
            if (callback != null) {
                callback.onSearchError();
            }
        }else
        {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            refreshListView.setMode(Mode.DISABLED);
            if (callback != null) {
                callback.onSearchResult(roomList.size() > 0);
            }
        }

    }

    /**
     * 设置callback
     */
    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    protected DataLoadListener createDataLogic() {
        return new DataLoadListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLoadFinished(int size) {
            }

            @Override
            public void refresh() {
                // When offline, refresh does nothing at all: no toast and no dialog.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    String key = searchEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        ToastUtils.show(getActivity(), "请输入要搜索的内容");
                    } else {
                        // The dialog stays up until handleExtraMessage dismisses it.
                        progressDialog = WaitingDialogs.show(getActivity());
                        updateSearchState(false);
                        search(key);
                    }
                }
            }
        };
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(TAG, "onHiddenChanged");
    }

    @Override
    protected boolean shouldAutoRefresh() {
        // Returning false opts this screen out of the base class's automatic refresh, so nothing
        // is searched until the user acts.
        return false;
    }

    private void requestMore() {
        // 清空数据
        updateSearchState(true);
        // setText also triggers the text watcher, which hides the clear button; setClearVisible
        // below does the same directly.
        searchEditText.setText("");
        searchEditText.clearFocus();
        setClearVisible(false);
        // roomList belongs to the base class. It is emptied, and refreshAdapters redraws without
        // the old results.
        roomList.clear();
        refreshAdapters();
    }

    @Override 
    protected View createHeaderView() {
        return null;
    }
}
