/*
 * Runs a ringtone search screen: the user enters a keyword or taps a suggested hot word, the
 * fragment shows a loading panel, searches off the UI thread and fills a paged list. UI listeners
 * send 257 (new search), 258 (next page) or 259 (hot words) to handleBackgroundMessage. It does
 * the network work and replies with codes such as 513, 514, 515–518, 521 and 8194, which
 * handleUiMessage turns into list updates, footer texts or panel switches. The keyword and
 * nextPageUrl fields are shared by both sides, so keyword must be set before 257 is sent.
 */
package com.zaltatro.ringtone.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.deletate.title.TitleBarClickListener;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.FlowLayout;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.adapter.RingtoneListAdapter;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.ringtone.app.RingtoneConfigKeys;
import com.zaltatro.ringtone.model.RingtonePage;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.widget.XXListView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * Also serves as the list's page loader: XXListView asks hasMoreData and calls loadPage, which
 * fetch further pages through nextPageUrl rather than by page number.
 */
public class KGSearchFragment extends RingtoneBaseFragment
  implements XXListView.PageLoadListener
{
  private XXListView listView;
  private RingtoneListAdapter adapter;
  private View refreshBar;
  private Button refreshButton;
  private LinearLayout searchContentLayout;
  private View searchHotLayout;
  private FlowLayout hotWordsLayout;
  private RelativeLayout titleBar;
  private View loadingBar;
  /**
   * Next-page URL from the last normal search or page load. An empty value stops paging in
   * loadPage and hasMoreData, and message 258 treats the literal text "null" as the end of the
   * results.
   */
  private String nextPageUrl;
  private EditText searchEditText;
  private ImageButton clearButton;
  private ImageButton searchButton;
  /**
   * Trimmed search term. The UI listeners write it and the background handler reads it to build
   * the search URLs, so it has to be assigned before 257 is sent.
   */
  private String keyword;
  /**
   * Page requested by the first request of a search; 257 resets it to 1, and later pages follow
   * nextPageUrl instead.
   */
  private int pageNumber = 1;
  private final int pageSize = 20;
  /**
   * Always null; every background message starts its response from this value, so a branch that
   * loads nothing leaves the response null.
   */
  private final RingtonePage emptyResponse = null;
  /**
   * Reset to true at the start of every background message and recomputed from the merged total
   * after a new search.
   */
  private boolean hasMoreResults = true;
  private boolean firstLoad = true;
  /**
   * Created once and registered in initViews, then unregistered and cleared in onDestroyView.
   */
  private PlaybackServiceReceiver playbackReceiver = null;

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.ring_fragment_search, container, false);
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @SuppressLint({"HandlerLeak"})
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (isAdded()) {
      sendEmptyBackgroundMessage(12546);
      initViews();
    }

    // These run after initViews because showSearchLoading needs its views; the loading panel
    // replaces the result panel initViews showed until 8194 brings hot words or hides every panel.
    initTitleBar();
    showSearchLoading();
    sendEmptyBackgroundMessage(259);
  }

  private void initTitleBar()
  {
    enableTitleDelegate();
    initDelegates();
    getTitleDelegate().setTitle("铃声搜索");
    getTitleDelegate().setRightButtonVisible(false);
    // Tapping the title bar scrolls the result list back to its first row, and does nothing while
    // the list is missing or empty.
    getTitleDelegate().setOnTitleBarClickListener(new TitleBarClickListener()
    {
      public void onTitleBarClick(View view) {
        if ((KGSearchFragment.this.listView != null) && (KGSearchFragment.this.listView.getCount() > 0))
          KGSearchFragment.this.listView.setSelection(0);
      }
    });
  }

  /**
   * Looks up every view the fragment uses, wires the adapter to both handlers and the list,
   * attaches the listeners and registers the playback receiver; the show methods and the UI
   * message handler rely on these fields being set.
   */
  private void initViews()
  {
    this.titleBar = ((RelativeLayout)findViewById(R.id.common_title_bar));
    this.titleBar.setVisibility(View.VISIBLE);
    this.listView = ((XXListView)findViewById(R.id.mListView));
    this.listView.setOnPageLoadListener(this);
    // Paging starts at index 1, matching the pageNumber of a new search.
    this.listView.setPageIndex(1);
    this.adapter = new RingtoneListAdapter(this.mBaseActivity, false);
    // The adapter gets both the UI and the background handler, so its rows can post work to either
    // thread.
    this.adapter.setMainHandler(this.mUiHandler);
    this.adapter.setSecondaryHandler(this.mBackgroundHandler);
    this.adapter.setListView(this.listView);
    this.listView.setAdapter(this.adapter);

    this.refreshBar = findViewById(R.id.refresh_bar);
    // The bar and its button share one listener that restarts the search with the current keyword.
    this.refreshBar.setOnClickListener(this.refreshClickListener);
    this.refreshButton = ((Button)findViewById(R.id.btn_refresh));
    this.refreshButton.setOnClickListener(this.refreshClickListener);

    this.searchContentLayout = ((LinearLayout)findViewById(R.id.search_content_layout));
    this.searchContentLayout.setVisibility(View.GONE);
    this.searchHotLayout = findViewById(R.id.search_hot_layout);
    this.hotWordsLayout = ((FlowLayout)findViewById(R.id.flowlayout));

    this.loadingBar = findViewById(R.id.loading_bar);

    // 20 matches the pn=20 of the normal search URL and the total of 20 checked for
    // hasMoreResults.
    this.listView.setPageSize(20);

    this.searchEditText = ((EditText)findViewById(R.id.ringtone_classify_search_edtxt));
    this.clearButton = ((ImageButton)findViewById(R.id.ringtone_classify_search_close));
    this.searchButton = ((ImageButton)findViewById(R.id.ringtone_classify_search_button));
    this.searchButton.setOnClickListener(this.searchClickListener);
    // One listener serves both buttons and tells them apart by view id.
    this.clearButton.setOnClickListener(this.searchClickListener);
    this.clearButton.setVisibility(View.GONE);

    // The same listener is added again by PlaybackServiceReceiver once the playback service
    // reports it is initialised.
    KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(this.playstateListener);

    showSearchResult();

    this.searchEditText.addTextChangedListener(this.searchTextWatcher);
    this.searchEditText.setOnKeyListener(this.keyListener);
    this.searchEditText.setOnFocusChangeListener(this.focusChangeListener);
    this.searchEditText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        KGSearchFragment.this.sendEmptyBackgroundMessage(12546);
        KGSearchFragment.this.searchEditText.setFocusable(true);
        KGSearchFragment.this.searchEditText.requestFocus();
      }
    });
    // The receiver only reacts to the playback-service-initialised action; initViews registers it
    // on mBaseActivity, and onDestroyView unregisters it.
    IntentFilter playbackFilters = new IntentFilter();
    playbackFilters.addAction("com.zaltatro.android.action.playback_service_initialized");

    if (this.playbackReceiver == null) {
      this.playbackReceiver = new PlaybackServiceReceiver();
    }
    this.mBaseActivity.registerReceiver(this.playbackReceiver, playbackFilters);
  }

  /**
   * Each show method sets all four panels, so exactly one of refresh bar, loading bar, result
   * layout and hot-word layout is visible; hideAllViews leaves none.
   */
  private void showSearchLoading() {
    this.refreshBar.setVisibility(View.GONE);
    this.loadingBar.setVisibility(View.VISIBLE);
    this.searchContentLayout.setVisibility(View.GONE);
    this.searchHotLayout.setVisibility(View.GONE);
  }

  private void showSearchResult()
  {
    this.refreshBar.setVisibility(View.GONE);
    this.loadingBar.setVisibility(View.GONE);
    this.searchContentLayout.setVisibility(View.VISIBLE);
    this.searchHotLayout.setVisibility(View.GONE);
  }

  private void showNetworkError() {
    this.refreshBar.setVisibility(View.VISIBLE);
    this.loadingBar.setVisibility(View.GONE);
    this.searchContentLayout.setVisibility(View.GONE);
    this.searchHotLayout.setVisibility(View.GONE);
  }

  private void showHotWords() {
    this.refreshBar.setVisibility(View.GONE);
    this.loadingBar.setVisibility(View.GONE);
    this.searchContentLayout.setVisibility(View.GONE);
    this.searchHotLayout.setVisibility(View.VISIBLE);
  }

  private void hideAllViews() {
    this.refreshBar.setVisibility(View.GONE);
    this.loadingBar.setVisibility(View.GONE);
    this.searchContentLayout.setVisibility(View.GONE);
    this.searchHotLayout.setVisibility(View.GONE);
  }

  protected void handleUiMessage(Message msg)
  {
    super.handleUiMessage(msg);
    switch (msg.what) {
    // New search result: rows are replaced, not appended, and the list scrolls to the top; a null
    // or empty list clears the rows and shows the not-found text in the footer instead.
    case 513:
      long time = System.currentTimeMillis();
      showSearchResult();
      // The two timings go only to debug logging.
      LogUtil.debug("TestDev-MSG_UI_REFRESH", "time1:" + (System.currentTimeMillis() - time));
      time = System.currentTimeMillis();

      List<Ringtone> ringtoneList = (List<Ringtone>)msg.obj;
      if ((ringtoneList != null) && (ringtoneList.size() > 0))
      {
        this.adapter.clearItems();
        this.adapter.appendItems((List) ringtoneList);
        this.adapter.notifyDataSetChanged();
        this.listView.setSelection(0);
        this.listView.setProggressBarVisible(Boolean.valueOf(false));
      } else {
        this.adapter.clearItems();
        this.adapter.notifyDataSetChanged();
        this.listView.setProggressBarVisible("没有找到相关铃声，换个关键词试试吧");
      }
      LogUtil.debug("TestDev-MSG_UI_REFRESH", "time2:" + (System.currentTimeMillis() - time));
      break;
    // Next page: a non-empty page is appended. With 20 rows or fewer the list jumps to the top, so
    // 20 rows jump back while 40 keep the position. No rows at all shows the refresh bar,
    // otherwise the result panel.
    case 514:
      List<Ringtone> ringtoneMore = (List<Ringtone>)msg.obj;

      if ((ringtoneMore != null) && (ringtoneMore.size() > 0)) {
        this.adapter.appendItems((List) ringtoneMore);
      }

      this.listView.setProggressBarVisible(Boolean.valueOf(false));
      if (this.adapter.getCount() <= 20)
      {
        this.listView.setSelection(0);
      }
      this.adapter.notifyDataSetChanged();
      if (this.adapter.getCount() <= 0) {
        showNetworkError();
      }
      if (this.adapter.getCount() <= 0)
        break;
      showSearchResult();
      break;
    // Codes 515 to 518 keep the current rows and only replace the footer progress bar with a text;
    // 521 switches to the refresh bar.
    case 515:
      this.adapter.notifyDataSetChanged();
      this.listView.setProggressBarVisible("网络加载失败");
      break;
    case 521:
      showNetworkError();
      break;
    case 516:
      this.adapter.notifyDataSetChanged();
      this.listView.setProggressBarVisible("未找到可用的网络连接");
      break;
    case 517:
      this.adapter.notifyDataSetChanged();
      this.listView.setProggressBarVisible("数据解析异常");
      break;
    case 518:
      this.adapter.notifyDataSetChanged();
      this.listView.setProggressBarVisible("暂无更多");
      break;
    // A null or empty hot-word list hides every panel; otherwise the hot-word panel shows one chip
    // per word.
    case 8194:
      if (msg.obj == null) {
        hideAllViews();
        return;
      }
      List hotWords = (List)msg.obj;

      if ((hotWords == null) || (hotWords.size() <= 0)) {
        hideAllViews();
        return;
      }
      showHotWords();
      addHotWordViews(hotWords);
      break;
    // Posted by PlaybackServiceReceiver once the service is initialised; handlePlayerStatus gets
    // the current rows and the adapter.
    case 530:
      handlePlayerStatus(this.adapter.getItems(), this.adapter);
    }
  }

  /**
   * Each word gets a text view inflated without a parent, so its LinearLayout params are set here
   * with a 10dp left and 16dp bottom margin. The word is both its text and its tag, which
   * hotWordClickListener reads back. Views are appended to the flow layout, and nothing is removed
   * first.
   */
  private void addHotWordViews(List<String> hotWords) {
    for (int i = 0; i < hotWords.size(); i++) {
      TextView textView = (TextView)getLayoutInflater(null).inflate(R.layout.ring_search_hot_word_item, null, false);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.leftMargin = RingtoneUtils.dpToPx(this.mBaseActivity, 10.0F);
      layoutParams.bottomMargin = RingtoneUtils.dpToPx(this.mBaseActivity, 16.0F);
      textView.setText((CharSequence)hotWords.get(i));
      textView.setLayoutParams(layoutParams);
      textView.setTag(hotWords.get(i));
      textView.setOnClickListener(this.hotWordClickListener);
      applyPaddingKeepBackground(textView, createHotWordBackground());
      this.hotWordsLayout.addView(textView);
    }
  }

  /**
   * Setting a background can replace a view's padding with the drawable's own, so the padding read
   * beforehand is restored afterwards.
   */
  private void applyPaddingKeepBackground(View view, Drawable background) {
    int left = view.getPaddingLeft();
    int top = view.getPaddingTop();
    int right = view.getPaddingRight();
    int bottom = view.getPaddingBottom();
    view.setBackgroundDrawable(background);
    view.setPadding(left, top, right, bottom);
  }

  /**
   * Normal state is a transparent fill with a 2px stroke; radius 90 fully rounds the ends of any
   * chip up to 180px tall. Pressed state layers the normal shape under a fill in the skin's main
   * colour. A new drawable is built for each word.
   */
  private Drawable createHotWordBackground() {
    int mMainColor = SkinResources.getMainColor(this.mBaseActivity);
    GradientDrawable normal = new GradientDrawable();
    normal.setCornerRadius(90.0F);
    normal.setColor(0);
    normal.setStroke(2, getResources().getColor(R.color.kg_ringtone_search_hot_word_strok));

    GradientDrawable selected = new GradientDrawable();
    selected.setCornerRadius(90.0F);
    selected.setColor(mMainColor);

    LayerDrawable pressedDrawable = new LayerDrawable(new Drawable[] { normal, selected });

    return DrawableUtil.createPressedSelector(normal, pressedDrawable);
  }

  /**
   * Builds the failure text for page-load reports: null gives " null ", and an IOException with
   * message "timeout" gives "getSearchRingtonesErrorMsg: class: IOException msg:timeout".
   */
  private String buildErrorMessage(Throwable throwable) {
    if (throwable == null) {
      return " null ";
    }
    String clazz = throwable.getClass().getSimpleName();
    String msg = throwable.getMessage();
    return "getSearchRingtonesErrorMsg: class: " + clazz + " msg:" + msg;
  }

  /**
   * Does network and loading work for messages from the UI side and answers through the UI
   * handler; only 257, 258, 259 and 8193 are handled here, and other codes reach only the base
   * class.
   */
  public void handleBackgroundMessage(Message msg)
  {
    super.handleBackgroundMessage(msg);

    // Runs for every message before the switch, because 257 reads the cached carrier.
    CarrierUtil.initOperator(this.mBaseActivity);

    this.hasMoreResults = true;

    RingtonePage ringResponse = this.emptyResponse;

    switch (msg.what)
    {
    // New search; with no connection, 521 shows the refresh bar and nothing is requested.
    case 257:
      if (!NetworkUtils.isNetworkConnected(getContext())) {
        this.mUiHandler.sendEmptyMessage(521);
        return;
      }
      LogUtil.debug("TestDev-ringBI", "搜索总量");
      this.pageNumber = 1;
      String rbtUrl;
      try {
        // The ring-back-tone search is skipped for "cmm" while it is switched off in the config
        if ((!CarrierUtil.getCachedCarrier(this.mBaseActivity).equals("cmm")) || (ConfigManager.getInstance().getInt(ConfigKeys.CMCC_RBT_SEARCH_ENABLED) != 0))
        {
          rbtUrl = "";
          // The carrier selects the t value and extra parameters; for any other carrier rbtUrl
          // stays as initialised.
          if (CarrierUtil.getCachedCarrier(getContext()).equals("unc")) {
            rbtUrl = ConfigManager.getInstance().getString(RingtoneConfigKeys.crbtSearch) + "?q=" + URLEncoder.encode(this.keyword) + "&t=2&p=" + this.pageNumber + "&pn=3";
          }
          else if (CarrierUtil.getCachedCarrier(getContext()).equals("cmm")) {
            rbtUrl = ConfigManager.getInstance().getString(RingtoneConfigKeys.crbtSearch) + "?q=" + URLEncoder.encode(this.keyword) + "&t=1&p=" + this.pageNumber + "&pn=3&pid=1";
          }
          else if (CarrierUtil.getCachedCarrier(getContext()).equals("ctm")) {
            rbtUrl = ConfigManager.getInstance().getString(RingtoneConfigKeys.crbtSearch) + "?q=" + URLEncoder.encode(this.keyword) + "&t=3&p=" + this.pageNumber + "&pn=3";
          }
          // Ring-back-tone results are requested first, with pn=3, and kept in ringResponse.
          ringResponse = new RingtoneDataLoader().getRbtRingtones(this.mBaseActivity, rbtUrl, RingtoneUtils.getCmmHeaders(this.mBaseActivity));
        }
        // The normal search asks for page pageNumber with 20 items; only its next-page URL drives
        // later paging.
        String URL = ConfigManager.getInstance().getString(RingtoneConfigKeys.searchUrl) + "?q=" + URLEncoder.encode(this.keyword) + "&t=0&p=" + this.pageNumber + "&pn=" + 20 + "&pid=" + 1;
        RingtonePage ringNormalResponse = new RingtoneDataLoader().getRingtones(this.mBaseActivity, URL, RingtoneUtils.getCmmHeaders(this.mBaseActivity));

        this.nextPageUrl = ringNormalResponse.getNextPage();

        // When the ring-back-tone page has a list, the normal results are appended after it, so 3
        // ring-back tones and 20 normal results give 23 rows with the ring-back tones first;
        // otherwise the normal response is used alone.
        if ((ringResponse != null) && (ringResponse.getRingtones() != null))
        {
          ringResponse.appendRingtones(ringNormalResponse.getRingtones());
        }
        else
        {
          ringResponse = ringNormalResponse;
        }if ((ringResponse != null) && (ringResponse.getTotal() == 20))
        {
          this.hasMoreResults = true;
        } else {
          if ((ringResponse != null) && (ringResponse.getTotal() > 0))
            this.hasMoreResults = false;
          else {
            this.hasMoreResults = true;
          }
        }
        if (ringResponse != null) {
          // The merged list goes to the UI as 513, and the request is reported with status 1.
          Message message = this.mUiHandler.obtainMessage(513, ringResponse.getRingtones());
          sendUiMessage(message);
          new RingtoneDataLoader().report(this.mBaseActivity, 100303, 1, null);
        }
      }
      catch (ConnectTimeoutException e) {
        sendEmptyUiMessage(515);
        new RingtoneDataLoader().report(this.mBaseActivity, 100303, 0, e.toString());
      }
      catch (IOException e)
      {
        sendEmptyUiMessage(516);
        new RingtoneDataLoader().report(this.mBaseActivity, 100303, 0, e.toString());
      }
      catch (JSONException e)
      {
        sendEmptyUiMessage(517);
        new RingtoneDataLoader().report(this.mBaseActivity, 100303, 0, e.toString());
      } catch (Exception e) {
        e.printStackTrace();
        sendEmptyUiMessage(521);
        new RingtoneDataLoader().report(this.mBaseActivity, 100303, 0, e.toString());
      }
      break;
    // Next page; with no connection, 516 puts a footer text under the current rows instead of
    // showing the refresh bar. An empty nextPageUrl or the text "null" leaves the response null,
    // which ends in 518.
    case 258:
      if (!NetworkUtils.isNetworkConnected(getContext())) {
        this.mUiHandler.sendEmptyMessage(516);
        return;
      }
      try {
        if (!TextUtils.isEmpty(this.nextPageUrl)) {
          if (nextPageUrl.equals("null")) {
            ringResponse = null;
          } else {
            ringResponse = new RingtoneDataLoader().getRingtones(this.mBaseActivity, this.nextPageUrl, RingtoneUtils.getCmmHeaders(this.mBaseActivity));
            // Each loaded page replaces nextPageUrl with its own, so paging follows the chain of
            // URLs the responses return.
            this.nextPageUrl = ringResponse.getNextPage();
            new RingtoneDataLoader().report(this.mBaseActivity, 100303, 1, null);
          }
        }
      }
      catch (ConnectTimeoutException e)
      {
        // These failures return early so 518 is not sent as well; their report text comes from
        // buildErrorMessage.
        sendEmptyUiMessage(515);
        new RingtoneDataLoader().report(this.mBaseActivity, 100303, 0, buildErrorMessage(e));
        return;
      }
      catch (IOException e)
      {
        sendEmptyUiMessage(516);
        new RingtoneDataLoader().report(this.mBaseActivity, 100303, 0, buildErrorMessage(e));
        return;
      }
      catch (JSONException e)
      {
        sendEmptyUiMessage(517);
        new RingtoneDataLoader().report(this.mBaseActivity, 100303, 0, buildErrorMessage(e));
        return;
      } catch (Exception e) {
        e.printStackTrace();
        new RingtoneDataLoader().report(this.mBaseActivity, 100303, 0, buildErrorMessage(e));
      }

      // This also runs after an unexpected exception, where ringResponse is still null, and then
      // sends 518.
      if (ringResponse != null) {
        Message message = this.mUiHandler.obtainMessage(514, ringResponse.getRingtones());
        sendUiMessage(message);
      } else {
        sendEmptyUiMessage(518);
      }
      break;
    // Hot words are handed to the UI as 8194 even when null, which the UI side answers by hiding
    // all panels.
    case 259:
      List<String> hotWords = RingtoneDataLoader.getHotWords(this.mBaseActivity);
      Message message = this.mUiHandler.obtainMessage();
      message.obj = hotWords;
      message.what = 8194;
      sendUiMessage(message);
      break;
    // Waits until the fragment's first start before passing 8193 on to the UI handler.
    case 8193:
      waitForFragmentFirstStart();
      sendEmptyUiMessage(8193);
    }
  }

  @Override
  public void loadPage(int pageSize, int pageIndex) {
    this.listView.setProggressBarVisible(Boolean.valueOf(true));
    if (!(TextUtils.isEmpty(this.nextPageUrl)))
      sendEmptyBackgroundMessage(258);
  }

  @Override
  public boolean hasMoreData()
  {
    // XOR with true negates, so this is true whenever nextPageUrl is non-empty, including the text
    // "null", for which the next load ends with 518.
    return TextUtils.isEmpty(this.nextPageUrl) ^ true;
  }

  public void onDestroyView() {
    // The base view cleanup runs first.
    super.onDestroyView();

    // Releases the ringtone, unregisters the receiver and clears the field so a later call skips
    // it, then drops the play-state listener.
    KGRingtonePlaybackServiceUtil.releaseRingtone();

    if (this.playbackReceiver != null) {
      getActivity().unregisterReceiver(this.playbackReceiver);
      this.playbackReceiver = null;
    }

    KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(this.playstateListener);
  }

  public void onResume()
  {
    super.onResume();
    // Updates the rows to any play state that changed while the fragment was not in front.
    refreshPlayState();
  }

  public void onPause()
  {
    super.onPause();

    // Playback is paused before the refresh so the rows show it as stopped.
    KGRingtonePlaybackServiceUtil.pause();

    refreshPlayState();
  }

  /**
   * Finds the first row whose id matches the service's current ringtone id. If the service reports
   * it playing, every row is stopped and that row gets status 6; otherwise that row gets status 0.
   * The list is redrawn whenever the adapter exists, even with no current id.
   */
  public void refreshPlayState() {
    if (this.adapter != null) {
      String currentRingId = KGRingtonePlaybackServiceUtil.getRingtoneId();

      if ((currentRingId != null) && (this.adapter.getCount() > 0)) {
        List<Ringtone> data = (List) this.adapter.getItems();
        Ringtone currentRing = null;
        for (Ringtone srcRing : data) {
          if (currentRingId.equals(srcRing.getId())) {
            currentRing = srcRing;
            break;
          }
        }

        if (KGRingtonePlaybackServiceUtil.isPlaying(currentRing)) {
          this.adapter.stopAllPlaying();
          if (currentRing != null)
            currentRing.setPlayStatus(6);
        }
        else if (currentRing != null) {
          currentRing.setPlayStatus(0);
        }

      }

      this.adapter.notifyDataSetChanged();
    }
  }

  private View.OnClickListener hotWordClickListener = new View.OnClickListener()
  {
    public void onClick(View v) {
      // The tag was set to the word in addHotWordViews. Filling the edit text also shows the clear
      // button through the text watcher, and keyword is set before 257 is sent.
      String keyWord = (String)v.getTag();
      if (keyWord != null) {
        KGSearchFragment.this.keyword = keyWord;
        KGSearchFragment.this.searchEditText.setText(keyWord);
        KGSearchFragment.this.showSearchLoading();
        KGSearchFragment.this.sendEmptyBackgroundMessage(257);
        // Records the hot-word search as a statistics event carrying the keyword.
        StatisticsManager.dispatch(new StatisticsEvent(KGSearchFragment.this.getActivity(), StatisticsKeys.RINGTONE_HOT_WORD_SEARCH, null, KGSearchFragment.this.keyword));
        LogUtil.debug("tester_ring_bi", "bi统计：热词搜索");
      }
    }
  };

  private final View.OnClickListener refreshClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      // Reruns the search with the keyword last assigned, after sending 12546 to the background
      // handler.
      KGSearchFragment.this.sendEmptyBackgroundMessage(12546);
      KGSearchFragment.this.showSearchLoading();
      KGSearchFragment.this.sendEmptyBackgroundMessage(257);
    }
  };

  private final View.OnClickListener searchClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      // Both buttons first send 12546 and 12548 and hide the keyboard. The search button trims the
      // text into keyword; empty input shows a toast and offline mode a tip, and neither starts a
      // search.
      int id = v.getId();
      KGSearchFragment.this.sendEmptyBackgroundMessage(12546);
      KGSearchFragment.this.sendEmptyBackgroundMessage(12548);
      KGSearchFragment.this.hideSoftInput();
      if (id == R.id.ringtone_classify_search_button) {
        KGSearchFragment.this.keyword = KGSearchFragment.this.searchEditText.getText().toString().trim();

        if (TextUtils.isEmpty(KGSearchFragment.this.keyword)) {
          ToastUtils.showToast(KGSearchFragment.this.getContext(), "亲，请先输入搜索内容~");
        }
        else if (!(UserEnvironment.isOnlineMode())) {
          NetworkUtils.showOfflineModeTip(KGSearchFragment.this.getActivity());
        }
        else {
          // The current ringtone stops before the loading panel replaces the old results.
          KGRingtonePlaybackServiceUtil.stopRingtone();
          KGSearchFragment.this.showSearchLoading();
          KGSearchFragment.this.sendEmptyBackgroundMessage(257);

          StatisticsManager.dispatch(new StatisticsEvent(KGSearchFragment.this.getActivity(), StatisticsKeys.RINGTONE_KEYBOARD_SEARCH, null, KGSearchFragment.this.keyword));
          LogUtil.debug("tester_ring_bi", "bi统计：点击键盘搜索");
        }
      } else if (id == R.id.ringtone_classify_search_close) {
        // Clearing the text triggers the watcher, which hides the clear button.
        KGSearchFragment.this.searchEditText.setText("");
      }
    }
  };

  private final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener()
  {
    public void onFocusChange(View v, boolean hasFocus)
    {
      // Runs on both gaining and losing focus; the clear button shows only for non-empty trimmed
      // text.
      String keyword = KGSearchFragment.this.searchEditText.getText().toString().trim();

      if (!TextUtils.isEmpty(keyword))
        KGSearchFragment.this.clearButton.setVisibility(View.VISIBLE);
      else
        KGSearchFragment.this.clearButton.setVisibility(View.GONE);
    }
  };

  private final TextWatcher searchTextWatcher = new TextWatcher()
  {
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Reads the field rather than s and trims it: "  " gives length 0 and hides the button,
      // while " a " gives 1 and shows it.
      String keyword = KGSearchFragment.this.searchEditText.getText().toString().trim();
      int length = keyword.length();
      if (length >= 1)
        KGSearchFragment.this.clearButton.setVisibility(View.VISIBLE);
      else
        KGSearchFragment.this.clearButton.setVisibility(View.GONE);
    }

    public void afterTextChanged(Editable s)
    {
    }
  };

  private final View.OnKeyListener keyListener = new View.OnKeyListener()
  {
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      boolean result = false;
      // keyword is overwritten on every key event, down or up, so the refresh bar reuses the last
      // typed text even if it was never submitted.
      KGSearchFragment.this.keyword = KGSearchFragment.this.searchEditText.getText().toString().trim();
      if (!TextUtils.isEmpty(KGSearchFragment.this.keyword))
        KGSearchFragment.this.clearButton.setVisibility(View.VISIBLE);
      else {
        KGSearchFragment.this.clearButton.setVisibility(View.GONE);
      }
      // In offline mode the Enter key-down is consumed with the offline tip; other keys reach the field.
      if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && !(UserEnvironment.isOnlineMode())) {
        NetworkUtils.showOfflineModeTip(KGSearchFragment.this.getActivity());
        result = true;
      }
      else if (keyCode == KeyEvent.KEYCODE_ENTER)
      {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
          result = true;

          KGSearchFragment.this.sendEmptyBackgroundMessage(12548);

          if ((KGSearchFragment.this.keyword != null) && (KGSearchFragment.this.keyword.length() > 0)) {
            KGRingtonePlaybackServiceUtil.stopRingtone();

            KGSearchFragment.this.showSearchLoading();
            KGSearchFragment.this.sendEmptyBackgroundMessage(257);
            StatisticsManager.dispatch(new StatisticsEvent(KGSearchFragment.this.getActivity(), StatisticsKeys.RINGTONE_KEYBOARD_SEARCH, null, KGSearchFragment.this.keyword));
            LogUtil.debug("tester_ring_bi", "bi统计：点击键盘搜索");
          }
          // "input_method" is the value of Context.INPUT_METHOD_SERVICE; the keyboard is hidden
          // whether or not a search started.
          InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService("input_method");
          if (imm.isActive())
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
      }
      return result;
    }
  };

  /**
   * On the playback-service-initialised action, adds the play-state listener again and posts 530
   * so the rows follow the new service; intents with other actions are ignored.
   */
  private class PlaybackServiceReceiver extends BroadcastReceiver {
    private PlaybackServiceReceiver() {
    }

    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("com.zaltatro.android.action.playback_service_initialized"))
      {
        KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(KGSearchFragment.this.playstateListener);

        Message message = KGSearchFragment.this.mUiHandler.obtainMessage(530);
        KGSearchFragment.this.sendUiMessage(message);
      }
    }
  }
}
