/*
 * Runs a room search: a search box, a search button and a cancel view all feed a page loader whose
 * reload reads the trimmed input, shows a waiting dialog and hands the keyword to a SearchLoader
 * built with the fragment's handler. Results are reported back through the overridden base-class
 * hooks. onExtraMessage dismisses that dialog, and showNoData empties the list. Both then tell an
 * optional ResultListener whether any rooms remain. Pull-to-refresh stays disabled and no search
 * runs when the activity is created, so a search starts only when the user submits one.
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

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.BaseSearchListFragment;
import com.zaltatro.fanxing.livehall.callback.PageListener;
import com.zaltatro.fanxing.livehall.loader.SearchLoader;
import com.zaltatro.fanxing.mall.dialogs.LoadingDialogUtil;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

public class SearchFragment extends BaseSearchListFragment
{
    private static final String TAG = SearchFragment.class.getSimpleName();
    /**
     * Built in onViewCreated with the fragment's handler, and search() forwards every keyword to
     * it, so search() must not run before the view has been created.
     */
    private SearchLoader adapter2;
    /**
     * Waiting dialog opened by reload and kept here so that onExtraMessage can dismiss it when a
     * message arrives.
     */
    private Dialog dialog;
    private ResultListener resultListener;
    private LayoutInflater inflater;
    /**
     * Starts at construction time, so a keyboard submit within the first second after the fragment
     * is created is also dropped by the throttle.
     */
    private long lastSearchTime = System.currentTimeMillis();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.inflater = inflater;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    protected View createEmptyView()
    {
        // No empty, header or top view is supplied here; the hosting screen shows its own empty
        // view, driven through ResultListener.
        return null;
    }

    @Override
    protected View createHeaderView()
    {
        return null;
    }

    @Override
    protected View createTopView()
    {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Disabled so the list cannot start loads by pulling; searches come only from the button
        // or the keyboard.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The loader is created before setupAdapter attaches the listeners that can lead to a
        // search.
        adapter2 = new SearchLoader(getActivity(), getHandler());
        setupAdapter();
    }

    private void setupAdapter()
    {

        // The button calls refreshData directly, without the one-second throttle or the
        // empty-input toast of the keyboard path.
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshData();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean ret = false;

                // Accepts either the IME search action or a hardware Enter key; event is null when
                // the call comes from an IME action, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    // Blank or whitespace-only input shows a toast and calls listView.k(), then
                    // carries on to the throttle below instead of returning.
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim()))
                    {
                        ToastUtils.showToast(getActivity(), "\u8bf7\u8f93\u5165\u8981\u641c\u7d22\u7684\u5185\u5bb9");
                        listView.k();
                    }
                    // Returns true for every submit it matches, including throttled ones, so the
                    // editor does not also run its default action.
                    ret = true;

                    // ignore repeated submits within one second
                    if (System.currentTimeMillis() - lastSearchTime > 1000)
                    {
                        lastSearchTime = System.currentTimeMillis();
                        refreshData();
                    }
                }

                return ret;
            }
        }
        );

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                FxLog.debug(TAG, "onFocusChange: " + hasFocus);
                if (hasFocus == true)
                {
                    searchEdit.setFocusable(true);
                }
                else
                {
                    // On losing focus, an empty hint is restored to the default search hint; a
                    // hint that is already set is left alone.
                    if (TextUtils.isEmpty(searchEdit.getHint()))
                    {
                        searchEdit.setHint(R.string.fx_live_search_hint);
                    }
                }
            }
        });

        searchCancelView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Resets the search state first, then hides the soft keyboard.
                requestMore();
                NetworkUtils.hideKeyboard(getActivity());
            }
        });
        searchEdit.addTextChangedListener(textWatcher);
    }

    private void requestMore()
    {
        // Clears the input and focus, hides the cancel view and empties roomList before the
        // adapters are refreshed. setText("") also fires textWatcher, which hides the cancel view
        // again.
        onSearchTextChanged(true);
        searchEdit.setText("");
        searchEdit.clearFocus();
        setClearButtonVisible(false);
        roomList.clear();
        refreshAdapters();
    }

    /**
     * 是否显示“取消”按钮
     * @param isResultStatus
     */
    private void setClearButtonVisible(boolean isResultStatus)
    {
        if (isResultStatus)
        {
            searchCancelView.setVisibility(View.VISIBLE);
        }
        else
        {
            searchCancelView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the cancel view whenever the edit text becomes empty, whether the user deleted the
     * text or requestMore cleared it.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            onSearchTextChanged(true);
            if (TextUtils.isEmpty(searchEdit.getText().toString()))
            {
                setClearButtonVisible(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            FxLog.debug(TAG, "-");
        }
    };

    private void onSearchTextChanged(boolean first)
    {
    }

    public void search(String key)
    {
        // Logs the keyword and passes it unchanged to adapter2; reload only calls this with
        // trimmed, non-empty text.
        FxLog.debug(TAG, "key word:" + key);
        adapter2.search(key);
    }

    @Override
    protected void showNoData()
    {
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // roomList is cleared before the listener runs, so the listener always receives false from
        // this path.
        roomList.clear();
        refreshAdapters();
        if (resultListener != null)
        {
            resultListener.onResultChanged(roomList.size() > 0);
        }
    }

    @Override
    protected void onExtraMessage(Message msg)
    {
        // Closes the waiting dialog from reload if it is still up; the null check covers messages
        // that arrive before any search has opened one.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        if (resultListener != null)
        {
            // Reports true only when roomList holds at least one room at the time the message is
            // handled.
            resultListener.onResultChanged(roomList.size() > 0);
        }
    }

    public void setResultListener(ResultListener listener)
    {
        this.resultListener = listener;
    }

    public interface ResultListener
    {
        void onResultChanged(boolean hasResult);
    }

    @Override
    protected PageListener createLoader()
    {
        // loadPage is empty, so all search work goes through reload.
        return new PageListener()
        {

            @Override
            public void loadPage(int page)
            {
            }

            @Override
            public void reload()
            {
                // When ToastUtil.checkNetwork returns false, reload does nothing further.
                if (ToastUtil.checkNetwork(getActivity()))
                {
                    String inputString = searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(inputString))
                    {
                        // Stored in the field so that onExtraMessage can dismiss this dialog
                        // later.
                        dialog = LoadingDialogUtil.showWaitingDialog(getActivity());
                        onSearchTextChanged(false);
                        search(inputString);
                    }
                    else
                    {
                        ToastUtils.showToast(getActivity(), "\u8bf7\u8f93\u5165\u8981\u641c\u7d22\u7684\u5185\u5bb9");
                    }
                }
            }
        };
    }

    @Override
    protected boolean shouldRefreshOnActivityCreated()
    {
        // False, so no search runs when the activity is created; the list stays empty until the
        // user submits.
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        FxLog.debug(TAG, "onHiddenChanged");

    }
}
