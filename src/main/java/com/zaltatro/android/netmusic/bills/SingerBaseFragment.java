/*
 * Provides the singer-name search box shared by singer pages. It wires the input, the clear button
 * and the search/cancel button, and opens a singer detail page for a typed or suggested name.
 * Singer names are loaded on the page's work looper by SingerWorkHandler, which posts them to
 * SingerUiHandler; that handler builds the suggestion adapter on the looper of the thread that
 * created it. Only a SingerListSortFragment starts this load in onActivityCreated. Both handlers
 * reach the fragment through weak references and drop messages once it is gone or not alive.
 */
package com.zaltatro.android.netmusic.bills;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zaltatro.android.R;
import com.zaltatro.android.netmusic.bills.adapter.SingerSearchAdapter;
import com.zaltatro.android.netmusic.discovery.ui.DiscoverySubFragmentBase;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SingerBaseFragment extends DiscoverySubFragmentBase{
    protected CunstomAutoCompleteTV searchInput;
    protected boolean searchPending;
    protected ImageButton clearButton;//清除搜索框的内容
    protected TextView searchButton;// 取消\搜索
    protected View hintLayout;
    protected SingerWorkHandler workHandler;
    protected SingerUiHandler uiHandler;    
    protected SingerSearchAdapter singerAdapter;
    protected com.zaltatro.framework.data.singer.SingerNameSource singerDataSource; //数据源
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP in onSearchTouch, so a release only counts when
     * the gesture began on this input.
     */
    protected boolean touchActive = false;
    protected View searchLayout;
    protected String lastKeyword;
   /**
    * Becomes true once SingerUiHandler has installed the suggestion adapter.
    */
   protected boolean singersLoaded = false;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // uiHandler is created first because message 1 on the work handler posts its result
        // straight to uiHandler.
        uiHandler = new SingerUiHandler(this);
        workHandler = new SingerWorkHandler(this.getWorkLooper(), this);
        if (this instanceof SingerListSortFragment) {
            // Removing any queued request first leaves at most one name load pending after
            // repeated calls.
            workHandler.removeMessages(1);
            workHandler.obtainMessage(1).sendToTarget();
        }
    }
    
    @Override
    public int getPageType() {
        return 0;
    }
    @Override
    public void onPageShown() {
    }

    @Override
    public void refreshData() {}
    
    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    public void onDestroyView() {
        // Drops queued loads and results on both handlers so none of them reach the views after
        // they are torn down.
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        if (searchInput != null)
            searchInput.clearFocus();
        super.onDestroyView();
    }

    /**
     * Looks up the search widgets in root and attaches all their listeners; the listeners use
     * searchButton, clearButton, searchLayout and hintLayout without null checks, so every id must
     * exist in the layout.
     */
    void bindViews(View root) {
        searchInput = (CunstomAutoCompleteTV) root.findViewById(R.id.bills_singer_search);
        searchButton = (TextView) root.findViewById(R.id.bills_singer_search_start);
        hintLayout = root.findViewById(R.id.bills_singer_search_hint_layout);
        clearButton = (ImageButton) root.findViewById(R.id.bills_singer_searchclear);
        searchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setSoftInputResize();
                NetworkUtils.hideSoftInput(getContext(), searchInput);
                if (searchInput != null) {
                    // The button label doubles as its mode: the text watcher sets "取消" for empty
                    // input and "搜索" otherwise. An empty box therefore only drops focus, which
                    // hides the search layout through the focus listener, while a non-empty one
                    // opens the detail page for the typed text.
                    if (searchButton.getText().equals("取消")) {
                        searchInput.clearFocus();
                    } else {
                        openSingerDetail(searchInput
                                .getText().toString());
                    }
                }
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (searchInput != null)
                    searchInput.setText(null);
            }
        });
        
        searchLayout = root.findViewById(R.id.bills_singer_search_layout);
        // Search Input
        searchInput.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_SEARCH_SUGGESTION_CLICK));
                // arg2 is the row position in the filtered drop-down; an empty name opens nothing.
                String selected = singerAdapter.getSingerName(arg2);
                if (!TextUtils.isEmpty(selected)) {
                    NetworkUtils.hideSoftInput(getContext(), searchInput);
                    setSoftInputResize();
                    openSingerDetail(selected);
                }
            }
        });

        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both branches call updateSearchViews, which reads hasFocus itself to pick the
                // layout.
                if (hasFocus) {
                    // show search layout
                    updateSearchViews();
                } else {
                    updateSearchViews();
                }
            }
        });
        searchInput.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean action = false;
                // Only the IME search action is consumed. It reuses the search button's click path
                // so the keyboard key and the button behave alike, and it returns true to stop
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Search key input, do search action
                    searchButton.requestFocus();
                    searchButton.performClick();
                    searchInput.dismissDropDown();
                    action = true;
                }
                return action;
            }
        });
        searchInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onSearchTouch(v, event);
            }
        });

        // TextWatcher for search text when input changed
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the adapter is still null (names not loaded yet), typing only updates the
                // two buttons and no suggestions are filtered.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                searchButton.setText(TextUtils.isEmpty(s) ? "取消" : "搜索");
                if (singerAdapter != null) {
                    singerAdapter.setKeyword(String.valueOf(s));
                    singerAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Hides the soft input and pans the window. **/
    void setSoftInputPan() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /** Hides the soft input without adjusting the window. **/
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void setSoftInputResize() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }
    
    /**
     * Losing focus also clears the text, which fires the text watcher, hides the clear button and
     * resets the button label to "取消".
     */
    private void updateSearchViews() {
        if (searchInput != null)
            if (!searchInput.hasFocus()) {
                searchLayout.setVisibility(View.INVISIBLE);
                searchButton.setVisibility(View.INVISIBLE);
                hintLayout.setVisibility(View.VISIBLE);
                searchInput.setText(null);
            } else {
                hintLayout.setVisibility(View.INVISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
            }
    }
    
    /** Search views touch listener. **/
    protected boolean onSearchTouch(View v, MotionEvent event) {
        int touch_x = (int) event.getX();
        int touch_y = (int) event.getY();

        // ACTION_DOWN has no break and falls through to the ACTION_MOVE bounds check, so the down
        // event gets the same check. Coordinates are truncated to int before comparison.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!searchInput.hasFocus())
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_SEARCH_INPUT_TOUCH));
                touchActive = true;
                v.setPressed(true);
            case MotionEvent.ACTION_MOVE:
                // Coordinates are relative to the view, so they are checked against its own width
                // and height on all four edges.
                if (touch_x < 0 || touch_y < 0 || touch_y > v.getHeight() || touch_x > v.getWidth())
                    v.setPressed(false);
                break;
            case MotionEvent.ACTION_UP:
                // A release inside the view bounds after a down clears the pressed state; a
                // release outside was already unpressed by the move check.
                if (touchActive && touch_x >= 0 && touch_y >= 0 && touch_y <= v.getHeight() && touch_x <= v.getWidth()) {
                    v.setPressed(false);
                }
                touchActive = false;
                break;
            default:
                // Any other action, such as cancel, drops the pressed state.
                v.setPressed(false);
        }

        // Returning false lets the input's own touch handling, such as taking focus, still run.
        return false;
    }
    
	/**
	 * SingerDetailFragment receives only the name, under the "singer_search" key.
	 */
	private void openSingerDetail(String singerName) {
            Bundle bundle = new Bundle();
            bundle.putString("singer_search", singerName);
            startFragment(SingerDetailFragment.class, bundle);
    }
   /**
    * Runs on the looper uiHandler was created on; message 1 carries the ArrayList<String> of names
    * produced by SingerWorkHandler.
    */
   protected static class SingerUiHandler extends Handler {
       private final WeakReference<SingerBaseFragment> fragmentRef;

       public SingerUiHandler(SingerBaseFragment frag) {
           fragmentRef = new WeakReference<SingerBaseFragment>(frag);
       }

       @SuppressWarnings("unchecked")
       @Override
       public void handleMessage(Message msg) {
           SingerBaseFragment frag = fragmentRef.get();
           if (frag != null && frag.isAlive()) {
               ArrayList<String> singerList = null;
               switch (msg.what) {
                   case 1:
                       singerList = (ArrayList<String>) msg.obj;
                       // A new adapter is made on every load and replaces any earlier one.
                       frag.singerAdapter = new SingerSearchAdapter(frag.getContext());
                       frag.singerAdapter.setItems(singerList);
                       frag.searchInput.setAdapter(frag.singerAdapter);
                       frag.searchInput.refreshDropDown();
                       frag.singersLoaded = true;
                       break;
                   default:
                       break;
               }
           }
       };
   }
   /**
    * Runs on the fragment's work looper; message 1 loads the names and every other code is
    * ignored.
    */
   protected static class SingerWorkHandler extends Handler {
       private final WeakReference<SingerBaseFragment> fragmentRef;

       public SingerWorkHandler(Looper looper, SingerBaseFragment frag) {
           super(looper);
           fragmentRef = new WeakReference<SingerBaseFragment>(frag);
       }

       @Override
       public void handleMessage(Message msg) {
           SingerBaseFragment frag = fragmentRef.get();
           if (frag != null && frag.isAlive()) {
               switch (msg.what) {
                   // Load process for computing search data source
                   case 1:
                       // The name source is obtained once per fragment and reused by later loads.
                       if (frag.singerDataSource == null)
                           frag.singerDataSource = com.zaltatro.framework.data.singer.SingerNameSource
                                   .getInstance(frag.getContext());
                       // Dropping an undelivered earlier result keeps only the newest name list
                       // queued for the UI.
                       frag.uiHandler.removeMessages(1);
                       frag.uiHandler.obtainMessage(1, frag.singerDataSource.getSingerNames()).sendToTarget();
                       break;
               }
           }
       }
   }
}
