/*
 * Shows one ring-back tone passed in the launching intent and walks the user through ordering it,
 * with a separate path for each cached carrier code "cmm", "unc" and "ctm". Network calls run on a
 * HandlerThread through WorkHandler, which sends integer message codes to handleOrderMessage;
 * replies come back as other codes to the main-thread handler and handleUiMessage, which switches
 * between the loading, no-network, order-info, month-offer and result layouts. Both threads read
 * and write shared flags (month opened, color opened, member, phone verification needed, free
 * state) and the last OrderResponse, so the order of messages decides what the next screen shows.
 * Loading starts with requestData, the order button calls orderRingtone, and each phone
 * verification dialog resumes the flow by queueing the message code it was given.
 */
package com.zaltatro.ringtone.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.module.ringtone.model.RingtoneInfo;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.dialog.PhoneVerifyDialog;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.ringtone.dialog.OpenColorSuccessDialog;
import com.zaltatro.ringtone.dialog.VerifyPhoneDialog;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.ringtone.network.RingtoneStatRequest;
import com.zaltatro.ringtone.network.ResCodeReport;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.fragment.KGRingtoneMainFragment;
import com.zaltatro.ringtone.fragment.ManageDetailFragment;
import com.zaltatro.ringtone.fragment.RingHelpFragment;
import com.zaltatro.ringtone.dialog.OrderDialog;
import com.zaltatro.ringtone.util.CacheCleaner;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.util.DateUtil;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.model.OrderResponse;
import com.zaltatro.ringtone.widget.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * Worker codes handled in handleOrderMessage: 1 orders the ring, 3 opens the month service, 5
 * queries membership, 7 loads order info, 9 pre-orders, 17 reports a click statistic, 19 forwards
 * UI code 2, 21 runs the cmm card init, 23 loads the unc phone and free state, 35 opens the unc
 * month, 37 orders the unc ring, 39 and 49 set the default ring, 40 queries the ctm color state,
 * 41 opens the ctm month, and 48 orders the ctm ring. The UI codes are listed at handleUiMessage.
 */
public class OrderRbtRingtoneActivity extends ModuleDelegateActivity implements View.OnClickListener
{
  /**
   * Names for some of the literal codes: worker codes 1, 3, 5, 7 and 9, and UI codes 4, 6, 8 and
   * 16. The senders and both handlers use the bare numbers, so renumbering a code means changing
   * the literals as well.
   */
  private final int msgStartOrder = 1;
  private final int msgRequestOrder = 3;
  private final int msgQueryMember = 5;
  private final int msgQueryPrice = 7;
  private final int msgOrderCmm = 9;
  private final int msgOrderCheckResult = 4;
  private final int msgMemberResult = 6;
  private final int msgOrderResponse = 8;
  private final int msgRefreshResult = 16;

  private LinearLayout noSearchLayout;
  private TextView noSearchText;
  private View refreshBar;
  private LinearLayout mainLayout;
  private LinearLayout loadingLayout;
  private LinearLayout successItemLayout;
  private TextView deleteLineText;
  private LinearLayout priceLayout;
  private Ringtone ringtone;
  private TextView songNameText;
  private TextView singerNameText;
  private TextView priceOneText;
  private TextView priceTwoText;
  private TextView validityText;
  private TextView openText;
  /**
   * Last response shown on the result screen. Worker cases 35, 37 and 49 write it, as do UI cases
   * 8, 16 and 35. showOrderResult and the retry buttons read it and expect it non-null whenever a
   * result layout is visible.
   */
  private OrderResponse orderResult;
  private Button orderButton;
  private OrderDialog orderDialog;
  private LoadingDialog loadingDialog;
  private Button refreshButton;
  /**
   * Stays -1 until UI code 8 handles an open-month reply. It becomes 1 after success or code
   * 100005, and 0 after any other failure. showOrderResult picks its layout by this value, and no
   * shown code resets it, so later results on this screen use the branch set by the last
   * open-month reply.
   */
  private int resultState = -1;
  private LinearLayout successLayout;
  private LinearLayout failLayout;
  private LinearLayout openFailLayout;
  private LinearLayout uncMonthLayout;
  private LinearLayout confirmOpenMonthLayout;
  private TextView openMonthColorPrice;
  private TextView openMonthAndColorPrice;
  private TextView ringtonePrice;
  private TextView ringtoneFailDis;
  private TextView orderFailDis;
  private Button successButton;
  private Button againButton;
  private Button openOrderAgainButton;
  private TextView openMonthColorTitle;
  private TextView openMonthUncPhone;
  private TextView uncOpenMonthText;
  private Button confirmUncMonthButton;
  /**
   * Worker side: a HandlerThread started in initView, whose looper runs handleOrderMessage.
   * onDestroy quits that looper.
   */
  protected WorkHandler workerHandler;
  protected HandlerThread workerThread;
  /**
   * Set true by the color_member_state broadcast, or by UI code 6 when the member type is "1", "2"
   * or "3"; no shown code sets it back to false. It selects the member price in updatePriceView
   * and, in orderRingtone, skips the OrderDialog.
   */
  private boolean isColorMember = false;
  /**
   * Set per carrier from the order-info reply in UI code 4, and set true after a successful
   * open-month reply in UI code 8. orderRingtone, worker code 35 and the verification dialogs
   * branch on it.
   */
  private boolean isMonthOpened = false;
  private Handler handler;
  private Button closeButton;
  private Activity activity;
  /**
   * Set for ctm when the stored phone number or token is missing, or after reply code 630001 or
   * 630002. showPhoneVerifyDialog clears it after a successful verification and reloads order info
   * with worker code 7.
   */
  private boolean needPhoneVerify = false;
  /**
   * Written on the worker thread by code 23 (true only when freeState is 1), and read on the main
   * thread by orderRingtone and showOrderInfoState.
   */
  private boolean isUncFree = false;
  /**
   * Set true by orderRingtone just before the unc month screen is shown, and read there to pick
   * the second price line. No shown code clears it.
   */
  private boolean isUncPending = false;
  private TextView explanationText;
  private int ctId;
  /**
   * Used for ctm only. UI code 33 sets it from the color-state query, and UI code 34 from the
   * open-month reply. Together with isMonthOpened and a stored token, it lets orderRingtone order
   * directly.
   */
  private boolean isColorOpened = false;
  /**
   * Launch extra "from", passed as the source argument of the success statistic in
   * reportOrderSuccess.
   */
  private int fromSource;
  /**
   * Filled by the verification dialogs and sent with worker codes 1 and 3 (order and open month),
   * together with verifyCode; code 39 sends only this number. Both stay null until a dialog that
   * stores them succeeds.
   */
  private String phoneNumber;
  private String verifyCode;
  Button ctmRingbackMonthButton;
  LinearLayout ctmMonthLayout;
  TextView ctmOpenMonthText;
  TextView ctmOpenMonthPhone;
  TextView helpText;
  LinearLayout ctmMonthTextLayout;
  /**
   * Time of the last accepted order-button tap, used by the one-second debounce in the click
   * handler; it starts at 0, so the first tap is accepted.
   */
  long lastOrderTime;
  /**
   * Member price factor in tenths: updatePriceView multiplies the parsed price by 7 and divides by
   * 10, so 2.0 becomes 1.4.
   */
  private int discount = 7;
  /**
   * Passed unchanged to the OrderDialog constructor.
   */
  private int dialogDuration = 500;
  /**
   * Confirm handler of the OrderDialog, which orderRingtone shows when neither the month service
   * nor membership is active. Every branch ends in worker code 3, which opens the month service;
   * on success UI code 8 then orders the ring. ctm verifies the phone first so that the number and
   * code go with the request. cmm and unc queue click statistic 17 first. Any other carrier string
   * does nothing.
   */
  private OrderDialog.OrderDialogCallback payCallback = new OrderDialog.OrderDialogCallback() {
    @Override
    public void onConfirm(Context context) {
      String carrierString = CarrierUtil.getCachedCarrier(mContext);
      if (carrierString.equals("ctm"))
      {
        PhoneVerifyDialog verifyDialog = new PhoneVerifyDialog(mContext);
        verifyDialog.setMessage("亲，购买彩铃需先验证手机号哦~");
        verifyDialog.setCallback(new PhoneVerifyDialog.PhoneVerifyCallback()
        {
          @Override
          public void onVerified(String paramString1, String paramString2)
          {
            if (LogUtil.isDebug)
              LogUtil.debug("rtdev-ringtone", "成功回调" + paramString1);
            // Records the current subscriber id in prefs once verification succeeds, as each
            // verification callback in this class does.
            RingtonePrefs.setCmmUncCtmImsi(mContext, CarrierUtil.getSubscriberId2(mContext));
            phoneNumber = paramString1;
            verifyCode = paramString2;
            // The spinner goes up before the work is queued. UI code 8 dismisses it for ctm
            // success and for failures; other successes keep it until UI code 16 reports the ring
            // order.
            showLoading(context);
            sendEmptyToWorker(3);
          }
          @Override
          public void onCancel()
          {
            dismissLoading();
          }
        });
        verifyDialog.show();
      } else if (carrierString.equals("cmm")) {
        // Queued ahead of code 3 on the same looper, so the statistic request runs before the
        // month is opened.
        sendEmptyToWorker(17);
        showLoading(context);
        sendEmptyToWorker(3);
      } else if (carrierString.equals("unc")) {
        sendEmptyToWorker(17);
        showLoading(context);
        sendEmptyToWorker(3);
      }
    }
  };
  private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
      // color_member_state marks the user as a member and redraws the prices at once, without a
      // server round trip. order_color_back_state closes the screen. Any other registered action
      // matches neither check and is ignored.
      if ((paramIntent.getAction() != null) && (paramIntent.getAction().equals("com.zaltatro.android.boss.color_member_state"))) {
        isColorMember = true;
        updatePriceView(isColorMember, isMonthOpened);
      }
      if ((paramIntent.getAction() != null) && (paramIntent.getAction().equals("com.zaltatro.android.boss.order_color_back_state")))
        finish();
    }
  };

  /**
   * The intent must carry extras with a Serializable Ringtone under ColorRingtoneBean, because
   * bindViews dereferences it straight away. Missing ctid and from values read as 0.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ring_order_color_ringtone_activity);
    Bundle extras = getIntent().getExtras();
    ctId = extras.getInt("ctid");
    fromSource = extras.getInt("from");
    ringtone = ((Ringtone)extras.getSerializable("ColorRingtoneBean"));
    activity = getActivity();
    initView();
    // Posts opening statistic type 3 with the carrier id. Carriers other than unc, cmm and ctm
    // post nothing.
    sendOrderStatistic(3);
  }

  /**
   * Order matters here. The UI handler must exist before requestData, which calls
   * handler.sendEmptyMessage without a null check. The worker handler must exist too, because
   * sendEmptyToWorker drops messages silently while workerHandler is null. Views are bound before
   * requestData so that the loading state can switch layouts.
   */
  public void initView() {
    initOrderActionBar();
    // Created on the main thread without a looper argument, so it binds to the main looper and
    // handleUiMessage runs there.
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        handleUiMessage(msg);
      }
    };
    workerThread = new HandlerThread("activity worker:" + OrderRbtRingtoneActivity.this.getClass().getSimpleName());
    workerThread.start();

    // HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
    // handler is built on a live looper.
    this.workerHandler = new WorkHandler(this.workerThread.getLooper());

    bindViews();
    requestData();

    // Registered after the first request is queued; onDestroy unregisters it.
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.zaltatro.android.boss.color_member_state");
    filter.addAction("com.zaltatro.android.boss.order_color_back_state");
    filter.addAction("com.zaltatro.android.boss.ringtone.load_play");
    BroadcastHelper.registerReceiver(this.resultReceiver, filter);
  }

  /**
   * Requires ringtone to be non-null, because song and singer names are read here. The validity is
   * formatted only when it is non-empty; otherwise the layout keeps its default text.
   */
  private void bindViews() {
    mainLayout = (LinearLayout)findViewById(R.id.order_color_ringtone_main);
    loadingLayout = (LinearLayout)findViewById(R.id.ringtone_loading_order);
    refreshBar = findViewById(R.id.refresh_bar);
    refreshButton = (Button)findViewById(R.id.btn_refresh);
    noSearchLayout = ((LinearLayout)findViewById(R.id.no_search_id));
    // The empty-data layout is clickable and reloads through requestData in the click handler.
    noSearchLayout.setOnClickListener(this);
    noSearchText = ((TextView)findViewById(R.id.common_no_search));
    noSearchText.setText(getResources().getString(R.string.color_no_data));
    songNameText = ((TextView)findViewById(R.id.order_color_ringtone_song_name));
    singerNameText = ((TextView)findViewById(R.id.order_color_ringtone_singer_name));
    priceOneText = ((TextView)findViewById(R.id.order_color_ringtone_price_one));
    priceTwoText = ((TextView)findViewById(R.id.order_color_ringtone_price_two));
    validityText = ((TextView)findViewById(R.id.order_color_ringtone_crbtValidity));
    openText = ((TextView)findViewById(R.id.order_color_ringtone_open));
    priceLayout = ((LinearLayout)findViewById(R.id.order_color_ringtone_lin));
    orderButton = ((Button)findViewById(R.id.order_color_ringtone_order_but));
    deleteLineText = ((TextView)findViewById(R.id.line_del));
    refreshButton.setOnClickListener(this);
    orderButton.setOnClickListener(this);
    songNameText.setText(this.ringtone.getSongName());
    singerNameText.setText(this.ringtone.getSingerName());
    if (!TextUtils.isEmpty(this.ringtone.getValidity())) {
      validityText.setText(DateUtil.formatCompactDate(this.ringtone.getValidity()));
    }

    successItemLayout = ((LinearLayout)findViewById(R.id.order_color_ringtone_success_item));
    this.successLayout = ((LinearLayout)findViewById(R.id.order_color_ringtone_success));
    this.failLayout = ((LinearLayout)findViewById(R.id.order_color_ringtone_fail));
    this.openFailLayout = ((LinearLayout)findViewById(R.id.open_or_order_color_ringtone_fail));
    this.uncMonthLayout = ((LinearLayout)findViewById(R.id.ring_unc_color_month));
    this.confirmOpenMonthLayout = ((LinearLayout)findViewById(R.id.confirmOpenMonthColor));
    this.confirmUncMonthButton = ((Button)findViewById(R.id.confirm_open_unc_month));
    this.openMonthColorTitle = ((TextView)findViewById(R.id.openMonthColorTitle));
    this.openMonthColorPrice = ((TextView)findViewById(R.id.openMonthColorPrice));
    this.openMonthAndColorPrice = ((TextView)findViewById(R.id.openMonthAndColorPrice));
    this.openMonthUncPhone = ((TextView)findViewById(R.id.openMonthUncPhone));
    this.uncOpenMonthText = ((TextView)findViewById(R.id.unc_open_month_text));

    this.ringtonePrice = ((TextView)findViewById(R.id.ringtone_price));
    this.ringtoneFailDis = ((TextView)findViewById(R.id.ringtone_fail_dis));
    this.orderFailDis = ((TextView)findViewById(R.id.order_ringtone_fail_dis));
    this.successButton = ((Button)findViewById(R.id.ringtone_click_item_success));
    this.againButton = ((Button)findViewById(R.id.ringtone_click_item_again));
    this.openOrderAgainButton = ((Button)findViewById(R.id.open_or_order_ringtone_click_item_again));
    this.closeButton = ((Button)findViewById(R.id.b));
    this.successButton.setOnClickListener(this);
    this.againButton.setOnClickListener(this);
    this.openOrderAgainButton.setOnClickListener(this);
    this.confirmOpenMonthLayout.setOnClickListener(this);
    this.confirmUncMonthButton.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);

    this.explanationText = ((TextView)findViewById(R.id.order_color_ringtone_order_explanation_text));
    // setSpan takes character offsets into the string resource with exclusive ends, and flag 33 is
    // SPAN_EXCLUSIVE_EXCLUSIVE. If this resource text is shorter than 32 characters, for example
    // after editing or translation, setSpan throws an IndexOutOfBoundsException.
    SpannableString explanation = new SpannableString(getString(R.string.open_unc_month_explanation));
    explanation.setSpan(new ForegroundColorSpan(-585701), 10, 18, 33);
    explanation.setSpan(new ForegroundColorSpan(-585701), 28, 32, 33);
    this.explanationText.setText(explanation);

    ctmOpenMonthText = (TextView)findViewById(R.id.ctm_open_month_text);
    ctmOpenMonthPhone = (TextView)findViewById(R.id.ctm_openMonthPhone);
    ctmRingbackMonthButton = (Button)findViewById(R.id.ctm_ringback_month_bt);
    ctmMonthLayout = (LinearLayout)findViewById(R.id.ring_ctm_color_month);
    ctmMonthTextLayout = (LinearLayout)findViewById(R.id.ctm_moth_text);
    ctmRingbackMonthButton.setOnClickListener(this);
    helpText = (TextView)findViewById(R.id.ringtone_click_item_help);
    // Underlined because tapping it opens RingHelpFragment and finishes this screen.
    helpText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    helpText.setOnClickListener(this);
  }

  /** The ringtone folders' file holders, as the ringtone home registers them. */
  private void initDownloadTasks()
  {
    // Runs from initOrderActionBar inside onCreate, before bindViews and before any request is
    // queued.
    FileServiceUtil.registerHolderDir(FileHolderTypes.RINGTONE.getId(), CommonConstants.RINGTONE_DIR);
    FileServiceUtil.registerHolderDir(FileHolderTypes.RINGTONE_LOCAL.getId(), CommonConstants.RINGTONE_ROOT_DIR);
    FileServiceUtil.registerHolderDir(FileHolderTypes.RINGTONE_LOCAL.getId(), CommonConstants.RINGTONE_DIR);
  }

  /**
   * initTitleDelegate must run before getTitleDelegate. The title depends on the cached carrier,
   * which is read once here, so a later carrier change does not retitle the screen.
   */
  private void initOrderActionBar()
  {
    initTitleDelegate();
    initDownloadTasks();
    if (CarrierUtil.getCachedCarrier(this).equals("unc"))
      getTitleDelegate().setTitle("订购乐享炫铃");
    else
      getTitleDelegate().setTitle("订购");

    getTitleDelegate().setDisplayHomeAsUpEnabled(false);
  }

  /**
   * Every click first queues worker code 17, a click statistic, so it runs before any work the
   * click itself queues. The again and open-again buttons read orderResult, which showOrderResult
   * needs set before either of them can be visible.
   */
  public void onClickImplOnOrderRbtRingtoneActivity(View v)
  {
    sendEmptyToWorker(17);
    if (v.getId() == R.id.order_color_ringtone_order_but)
    {
      // Debounce: a tap less than 1000 ms after the last accepted tap is dropped. For example, if
      // a tap is accepted at 5000 ms, a tap at 5600 ms is ignored and one at 6100 ms is accepted.
      // Math.abs also accepts a tap if the clock moved backwards by a second or more.
      if (Math.abs(System.currentTimeMillis() - this.lastOrderTime) >= 1000L) {
        if (CarrierUtil.getCachedCarrier(this).equals("cmm")) {
          // For cmm, a pre-order request is queued on the worker before orderRingtone queues the
          // order itself, so the two run in that order.
          sendEmptyToWorker(9);
        }

        sendOrderStatistic(13);
        orderRingtone();
        this.lastOrderTime = System.currentTimeMillis();
      }
    } else {
      if (v.getId() == R.id.btn_refresh) {
        requestData();
      }
      else if (v.getId() == R.id.ringtone_click_item_success) {
        Bundle args = new Bundle();
        args.putString("type", "type_color_ringtone");
        FragmentLauncher.startFragment(ManageDetailFragment.class, args);
        finish();
      }
      else if (v.getId() == R.id.ringtone_click_item_again)
      {
        // 100001 and 100002 leave the button inert, 100003 and 100004 open the ordered-ringtone
        // list, and any other code retries the order.
        if (("100001".equals(orderResult.getResCode())) || ("100002".equals(orderResult.getResCode())))
          return;

        if ("100003".equals(orderResult.getResCode())) {
          Bundle args = new Bundle();
          args.putString("type", "type_color_ringtone");
          FragmentLauncher.startFragment(ManageDetailFragment.class, args);
          finish();
        } else if ("100004".equals(orderResult.getResCode())) {
          Bundle args = new Bundle();
          args.putString("type", "type_color_ringtone");
          FragmentLauncher.startFragment(ManageDetailFragment.class, args);
          finish();
        }
        else {
          orderRingtone();
        }
      }
      else if (v.getId() == R.id.open_or_order_ringtone_click_item_again)
      {
        // On the open-or-order failure layout: 100002 does nothing, 109999 closes the screen,
        // 100003 opens the ordered list, and any other code retries.
        if ("100002".equals(orderResult.getResCode()))
          return;

        if ("109999".equals(orderResult.getResCode()))
          finish();
        else if ("100003".equals(orderResult.getResCode())) {
          Bundle args = new Bundle();
          args.putString("type", "type_color_ringtone");
          FragmentLauncher.startFragment(ManageDetailFragment.class, args);
          finish();
        }
        else {
          orderRingtone();
        }
      }
      else if (v.getId() == R.id.no_search_id) {
        requestData();
      }
      else if (v.getId() == R.id.confirmOpenMonthColor) {
        // Both month-confirm controls show the loading layout and queue worker code 35, which
        // opens the month if needed and then orders the ring.
        showLoadingState();
        sendEmptyToWorker(35);
      }
      else if (v.getId() == R.id.confirm_open_unc_month) {
        showLoadingState();
        sendEmptyToWorker(35);
      }
      else if (v.getId() == R.id.ctm_ringback_month_bt)
      {
        // ctm month button. Without the month service the phone is verified first, and the
        // dialog's callback then opens the month with worker code 3. With the month but without
        // color, worker code 41 opens color and UI code 34 handles the reply. With both open, the
        // tap does nothing.
        if (!isMonthOpened) {
          showPhoneVerifyDialog("开通彩铃功能需验证手机号");
        } else if (!isColorOpened) {
          showLoadingState();
          requestMonthState();
        }
      } else if (v.getId() == R.id.ringtone_click_item_help) {
        FragmentLauncher.startFragment(RingHelpFragment.class, null);
        finish();
      }
      else if (v.getId() == R.id.b)
        finish();
    }
  }

  /**
   * Runs on the worker thread one message at a time, so blocking loader calls stay off the main
   * thread and messages queued here run in the order they were posted. Replies reach the main
   * thread as UI codes or as Runnables posted to handler.
   */
  protected void handleOrderMessage(Message msg)
  {
    switch (msg.what) {
    case 1:
      if (LogUtil.isDebug) {
        LogUtil.debug("rtdev-ringtone", "开始订购单首彩铃");
      }
      // Code 1 expects the Ringtone in msg.obj; any other object makes the case a no-op.
      if ((msg != null) && ((msg.obj instanceof Ringtone))) {
        final Ringtone orderTone = (Ringtone)msg.obj;
        OrderResponse requestOrderback = null;
        try {
          if (isColorMember) {
          }
          // Network, timeout and parse failures are logged and leave requestOrderback null. A null
          // reply reaches UI code 16 as a null object, which shows the connection toast.
          requestOrderback = new RingtoneDataLoader().orderRing(this.activity, RingtoneUtils.getCmmHeaders(this.activity), orderTone.getRingId(), this.phoneNumber, this.verifyCode);
        } catch (ConnectTimeoutException e) {
          LogUtil.printException(e);
        } catch (IOException e) {
          LogUtil.printException(e);
        } catch (JSONException e) {
          LogUtil.printException(e);
        }

        if (requestOrderback != null) {
          // Code 100003 is treated like success here, and the ring is set as default anyway. A
          // successful default is saved in prefs and broadcast. Unless a verification is requested
          // below, UI code 16 then shows the order reply, not the default-ring reply.
          if (requestOrderback.isSuccess() || "100003".equals(requestOrderback.getResCode()))
          {
            OrderResponse resultback = new RingtoneDataLoader().setDefaultRing(this.activity, RingtoneUtils.getCmmHeaders(this.activity), orderTone.getRingId(), this.phoneNumber);
            if ((resultback != null) && (resultback.isSuccess())) {
              RingtoneInfo mRingtone = new RingtoneInfo();
              mRingtone.setType(1);
              mRingtone.setResCode(resultback.getResCode());
              mRingtone.setName(orderTone.getSongName());
              mRingtone.setId(orderTone.getRingId());
              RingtonePrefs.setColorRingtone(this.activity, mRingtone);
              BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.manager_default_color_message"));
            } else if ((CarrierUtil.getCachedCarrier(this.mContext).equals("cmm")) && (resultback != null) && ("100021".equals(resultback.getResCode()))) {
              // For cmm, code 100021 on the default-ring call asks for verification and ends the
              // case without UI code 16. After verification, showVerifyThen(4) repeats only the
              // default-ring step through worker code 39.
              this.handler.post(new Runnable() {
                @Override
                public void run() {
                  dismissLoading();
                  showVerifyThen(4);
                }
              });
              break;
            }
          } else if ((CarrierUtil.getCachedCarrier(this.mContext).equals("cmm")) && ("100021".equals(requestOrderback.getResCode()))) {
            // For cmm, code 100021 on the order call asks for verification and skips UI code 16.
            // After verification, showVerifyThen(3) repeats the whole order through worker code 1.
            this.handler.post(new Runnable() {
              @Override
              public void run() {
                dismissLoading();
                showVerifyThen(3);
              }
            });
            break;
          }
        }

        Message uiMsg = this.handler.obtainMessage();
        uiMsg.what = 16;
        uiMsg.obj = requestOrderback;
        // Only the newest order result stays queued: an older code 16 that has not been handled
        // yet is removed.
        this.handler.removeMessages(16);
        this.handler.sendMessage(uiMsg);
      }
      break;
    case 3:
      // Opens the month with the verified phone number and code. The type 7 statistic is posted
      // first, and UI code 8 handles the reply.
      sendOrderStatistic(7);
      sendMessageToUi(new RingtoneDataLoader().openMonth(this.activity, RingtoneUtils.getCmmHeaders(this.activity), this.phoneNumber, this.verifyCode), 8);
      break;
    case 5:
      sendMessageToUi(new RingtoneDataLoader().queryMember(this.activity, RingtoneUtils.getCmmHeaders(this.activity)), 6);
      break;
    case 7:
      // Loads order and month info; UI code 4 reads it differently per carrier.
      sendMessageToUi(OrderResponse.loadOrder(this.activity, RingtoneUtils.getCmmHeaders(this.activity)), 4);
      break;
    case 9:
      // Only the request is made; its reply is not read.
      new RingtoneDataLoader().preOrder(this.activity, ringtone, RingtoneUtils.getCmmHeaders(this.activity));
      break;
    case 17:
      new RingtoneDataLoader().reportStatistics(getActivity(), 8, 0);
      break;
    case 19:
      // Only forwards UI code 2, which shows the order-info layout.
      this.handler.sendEmptyMessage(2);
      break;
    case 21:
      // cmm only. If the card init check fails, initPhoneCard runs. Reply code "0" or "5" reloads
      // the data and clears the init-fail flag; any other code asks for verification through UI
      // code 18 and sets the flag. A null reply, or one without a code, also asks for verification
      // but sets the flag only when the reply is non-null. No dialog is requested once the
      // activity is finishing.
      if (CarrierUtil.getCachedCarrier(this.mContext).equals("cmm"))
      {
        if (LogUtil.isDebug)
          LogUtil.debug("rtdev-ringtone-cmm", "InitCmmInterface.initCheck(mContext)");

        if (!InitCmmInterface.initCheck(this.mContext))
        {
          if (LogUtil.isDebug)
            LogUtil.debug("rtdev-ringtone-cmm", "InitCmmInterface.initCheck(mContext) == false");

          Header[] headers = RingtoneUtils.getCmmHeaders(this.activity);
          String name = headers[0].getName();
          String value = headers[0].getValue();
          new HashMap<String, String>().put(name, value);
          Hashtable result = InitCmmInterface.initPhoneCard(this.mContext);
          if ((result != null) && (result.containsKey("code"))) {
            String code = (String)result.get("code");
            if (LogUtil.isDebug) {
              LogUtil.debug("rtdev-ringtone-cmm", "BG_MSG_INIT_PHONE_CARD code = " + code);
            }
            if ((code.equals("0")) || (code.equals("5")))
            {
              requestData();
              RingtonePrefs.setCmmInitFail(getActivity(), false);
              break;
            }
            if (isFinishing()) break;
            this.handler.sendEmptyMessage(18);

            RingtonePrefs.setCmmInitFail(getActivity(), true);
            break;
          }
          if (LogUtil.isDebug) {
            LogUtil.debug("rtdev-ringtone-cmm", "result is null");
          }

          if (isFinishing()) break;
          this.handler.sendEmptyMessage(18);
          if (result == null) break;
          RingtonePrefs.setCmmInitFail(getActivity(), true);
        } else {
          if (LogUtil.isDebug) {
            LogUtil.debug("rtdev-ringtone-cmm", "InitCmmInterface.initCheck(mContext) == true");
          }
          requestData();
        }
      }
      break;
    case 23: {
      // unc only. The phone number is fetched only when none is cached, and a successful reply
      // with a number caches it. A null reply posts UI code 22 but still runs the free-state query
      // below.
      String phone = RingtonePrefs.getUncPhoneNum(this.activity);
      OrderResponse result;
      if (TextUtils.isEmpty(phone)) {
        result = new RingtoneDataLoader().queryUncPhoneNum(this.activity, CarrierUtil.getCachedCarrier(this.activity));
        if ((result != null) && (result.isSuccess()) && (result.getPhone() != null))
          RingtonePrefs.setUncPhoneNum(this.mContext, result.getPhone());
        else if (result == null)
          sendEmptyToUi(22);
        else {
          // A non-success response with a valid token shows a toast and the refresh screen, and ends
          // this message. With an invalid token, the order screen is shown and processing continues
          // to the free-state query.
          if (!isUncTokenInvalid()) {
            this.handler.post(new Runnable() {
              @Override
              public void run() {
                RingtoneUtils.showToastWithDuration(activity, "无法连接到服务器或网络", 0);
                showNoNetworkState();
              }
            });
            break;
          }
          sendEmptyToUi(2);
        }
      }
      // The free state decides the pricing, and only freeState 1 counts as free. A free or
      // non-free reply queues worker code 7, which runs after this case returns. A null reply
      // shows the no-network layout instead, and nothing further is queued.
      result = new RingtoneDataLoader().queryUncFreeState(this.activity, RingtoneUtils.getCmmHeaders(this.activity));
      if ((result != null) && (result.isSuccess()) && (result.getFreeState() == 1)) {
        isUncFree = true;
        sendEmptyToWorker(7);
      } else {
        if (result == null) {
          sendEmptyToUi(22);
        } else {
          isUncFree = false;
          sendEmptyToWorker(7);
        }
      }
      break;
    }
    case 35: {
      OrderResponse resultback;
      // With the month already open, only openUncMonth is called. Otherwise openMonth runs first
      // with an empty phone and code, and openUncMonth runs only after it succeeds. Success queues
      // worker code 37 to order the ring next; a failed reply is shown through UI code 24, and a
      // null reply shows the no-network layout.
      if (isMonthOpened) {
        resultback = new RingtoneDataLoader().openUncMonth(this.activity, RingtoneUtils.getCmmHeaders(this.activity));
        if ((resultback != null) && (resultback.isSuccess())) {
          this.orderResult = resultback;
          sendEmptyToWorker(37);
          new RingtoneDataLoader().reportStatistics(getActivity(), 38, 0, 5, 0);
          reportOrderEvent(2, "0", resultback.getResMsg());
        } else if (resultback == null) {
          sendEmptyToUi(22);
        } else {
          this.orderResult = resultback;
          sendEmptyToUi(24);
          if ((resultback != null) && (resultback.getResCode() != null))
            reportOrderEvent(2, resultback.getResCode(), resultback.getResMsg());
        }
      }
      else {
        resultback = new RingtoneDataLoader().openMonth(this.mContext, RingtoneUtils.getCmmHeaders(this.mContext), "", "");
        if ((resultback != null) && (resultback.isSuccess())) {
          OrderResponse resultback2 = new RingtoneDataLoader().openUncMonth(this.activity, RingtoneUtils.getCmmHeaders(this.activity));
          if ((resultback2 != null) && (resultback2.isSuccess())) {
            this.orderResult = resultback2;
            sendEmptyToWorker(37);
            new RingtoneDataLoader().reportStatistics(getActivity(), 38, 0, 5, 0);
            reportOrderEvent(2, "0", resultback2.getResMsg());
          } else if (resultback2 == null) {
            sendEmptyToUi(22);
          } else {
            this.orderResult = resultback2;
            sendEmptyToUi(24);
            if ((resultback2 != null) && (resultback2.getResCode() != null))
              reportOrderEvent(2, resultback2.getResCode(), resultback2.getResMsg());
          }
          // Inside the openMonth success branch, so event type 1 records that success whatever
          // openUncMonth returned.
          if (resultback.isSuccess())
            reportOrderEvent(1, "0", resultback.getResMsg());
        } else if (resultback == null) {
          sendEmptyToUi(22);
        } else {
          this.orderResult = resultback;
          sendEmptyToUi(24);
          if (resultback.getResCode() != null)
            reportOrderEvent(1, resultback.getResCode(), resultback.getResMsg());
        }
      }
      break;
    }
    case 37: {
      // Success needs both isSuccess and a ring URL. The URL is cached through CacheCleaner as a
      // new Ringtone carrying the name, URL and id. The result screen (UI code 24) and a
      // confirmation dialog are then posted to the main thread.
      OrderResponse responseOrder = new RingtoneDataLoader().orderUncRing(this.activity, RingtoneUtils.getCmmHeaders(this.activity), this.ringtone);
      if ((responseOrder != null) && (responseOrder.isSuccess()) && (responseOrder.getRingUrl() != null)) {
        this.orderResult = responseOrder;
        final Ringtone mRing = new Ringtone();
        mRing.setName(this.ringtone.getSongName());
        mRing.setUrl(responseOrder.getRingUrl());
        mRing.setId(this.ringtone.getRingId());
        CacheCleaner.cacheRingtone(mRing);
        sendEmptyToUi(24);
        this.handler.post(new Runnable() {
          @Override
          public void run() {
            String message = "“" + ringtone.getSongName() + "”" + "已设置为默认彩铃，预计1小时内生效";
            ConfirmDialog localRingtoneDialog = new ConfirmDialog(mContext);
            localRingtoneDialog.setCancelVisible(false);
            localRingtoneDialog.setMessage(message);
            localRingtoneDialog.setPositiveText("知道了");
            localRingtoneDialog.show();
          }
        });
        StatisticsManager.post(new StatisticsEvent(this, StatisticsKeys.COLOR_ORDER_SUCCESS).setIvar1("联通"));
        if ((responseOrder != null) && (responseOrder.isSuccess())) {
          reportOrderEvent(3, "0", responseOrder.getResMsg());
        }
      }
      else if (responseOrder == null) {
        sendEmptyToUi(22);
      } else {
        this.orderResult = responseOrder;
        sendEmptyToUi(24);
        if ((responseOrder != null) && (responseOrder.getResCode() != null)) {
          reportOrderEvent(3, responseOrder.getResCode(), responseOrder.getResMsg());
        }
      }

      // Reached for success, failure and null replies alike, so the spinner shown by orderRingtone
      // or worker code 35 is closed in every case.
      dismissLoading();
      break;
    }
    case 39:
      // Only checks that msg.obj is set; the ring id comes from this.ringtone. On success the
      // default ring is stored and broadcast, and no UI message follows.
      if ((Ringtone)msg.obj != null) {
        OrderResponse resultback = new RingtoneDataLoader().setDefaultRing(this.activity, RingtoneUtils.getCmmHeaders(this.activity), this.ringtone.getRingId(), this.phoneNumber);
        if ((resultback != null) && (resultback.isSuccess())) {
          RingtoneInfo mRing = new RingtoneInfo();
          mRing.setType(1);
          mRing.setResCode(resultback.getResCode());
          mRing.setName(this.ringtone.getSongName());
          mRing.setId(this.ringtone.getRingId());
          RingtonePrefs.setColorRingtone(this.activity, mRing);
          BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.manager_default_color_message"));
        }
      }
      break;
    case 40:
      // ctm color state, handled by UI code 33, which then posts UI code 2 to show the order info.
      sendMessageToUi(new RingtoneDataLoader().queryColorState(this.activity, RingtoneUtils.getCmmHeaders(this.activity)), 33);
      break;
    case 41:
      // ctm month opening; UI code 34 handles the reply.
      sendMessageToUi(new RingtoneDataLoader().openCtmMonth(this.activity), 34);
      break;
    case 48:
      // ctm ring order for the Ringtone in msg.obj. UI code 35 handles the reply and queues code
      // 49 on success.
      if ((msg != null) && ((msg.obj instanceof Ringtone)))
      {
        Ringtone tone = (Ringtone)msg.obj;
        sendMessageToUi(new RingtoneDataLoader().orderCtmRing(this.activity, tone.getRingId()), 35);
      }
      break;
    case 49: {
      // Sets the default ring using the stored ctm phone number. With msg.obj "unc" (the free unc
      // path when the ring is already in the main list), this case also closes the spinner and
      // shows the result or the no-network layout. From UI code 35 the object is null and the
      // result screen is already up. In both cases UI code 36 stores the default ring on success.
      OrderResponse resultback = new RingtoneDataLoader().setDefaultRing(this.mContext, RingtoneUtils.getCmmHeaders(this.mContext), this.ringtone.getRingId(), RingtonePrefs.getCtmPhoneNum(this.mContext));
      if ((resultback != null) && (resultback.isSuccess())) {
        reportOrderEvent(4, "0", resultback.getResMsg());
      } else if ((resultback != null) && (resultback.getResCode() != null)) {
        reportOrderEvent(4, resultback.getResCode(), resultback.getResMsg());
      }

      try {
        if ((msg != null) && (msg.obj != null) && (msg.obj.equals("unc"))) {
          dismissLoading();
          if (resultback == null) {
            sendEmptyToUi(22);
          } else {
            this.orderResult = resultback;
            sendEmptyToUi(24);
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      sendMessageToUi(resultback, 36);
      break;
    }
    default:
      break;
    }
  }

  /**
   * Runs on the main thread. The UI codes are: 2 order info, 4 order and month info, 6 membership,
   * 8 open-month reply, 16 ring-order reply, 18 verification after cmm init, 20 loading, 22 no
   * network, 24 result with source 2, 32 unc month offer, 33 ctm color state, 34 ctm month reply,
   * 35 ctm order reply, and 36 default-ring reply.
   */
  protected void handleUiMessage(Message msg)
  {
    switch (msg.what) {
    case 2:
      showOrderInfoState();
      break;
    case 4:
      // A null reply from the loader fails the instanceof test and falls to the no-network branch
      // at the end of this case.
      if ((msg != null) && ((msg.obj instanceof OrderResponse))) {
        OrderResponse result = (OrderResponse)msg.obj;
        if (CarrierUtil.getCachedCarrier(this.mContext).equals("cmm")) {
          // cmm: only success sets the month flag. Code 100009 and other non-null replies just
          // show the order info.
          if ((result != null) && (result.getResCode() != null) && ((result.isSuccess() || (result.getResCode().equals("100009"))))) {
            if (result.isSuccess()) {
              this.isMonthOpened = true;
            }
            showOrderInfoState();
          }
          else if (result != null)
            showOrderInfoState();
          else
            sendEmptyToUi(22);
        }
        else if (CarrierUtil.getCachedCarrier(this.mContext).equals("unc")) {
          if (result != null) {
            // For unc, month state 0, 2 or 4 counts as opened and 1 or 3 as not opened. Any other
            // value leaves the flag as it was.
            if ((result.getMonthState() == 0) || (result.getMonthState() == 2) || (result.getMonthState() == 4))
              isMonthOpened = true;
            else if ((result.getMonthState() == 1) || (result.getMonthState() == 3)) {
              isMonthOpened = false;
            }
            showOrderInfoState();
          } else {
            sendEmptyToUi(22);
          }
        }
        else if (CarrierUtil.getCachedCarrier(this.mContext).equals("ctm")) {
          // For ctm, a pending verification is used up by this reply, whatever it says. Without
          // one, a failure with no stored phone number sets needPhoneVerify, which orderRingtone
          // reads later. The page is not shown yet, because worker code 40 fetches the color state
          // first.
          if (this.needPhoneVerify) {
            if ((result != null) && (result.getResCode() != null) && (result.isSuccess()))
            {
              this.isMonthOpened = true;
              this.needPhoneVerify = false;
            } else {
              this.isMonthOpened = false;
              this.needPhoneVerify = false;
            }
          }
          else if ((result != null) && (result.getResCode() != null) && (result.isSuccess())) {
            this.isMonthOpened = true;
          } else {
            this.isMonthOpened = false;
            if (TextUtils.isEmpty(RingtonePrefs.getCtmPhoneNum(this.activity))) {
              this.needPhoneVerify = true;
              if (LogUtil.isDebug) {
                LogUtil.debug("rtdev-ringtone", "电信号码为空");
              }
            }
          }
          sendEmptyToWorker(40);
        }
      }
      else {
        RingtoneUtils.showToastWithDuration(this.activity, getResources().getString(R.string.no_network), 0);
        showNoNetworkState();
      }
      break;
    case 6:
      if (LogUtil.isDebug) {
        LogUtil.debug("rtdev-ringtone-cmm", "UI_MSG_QUERY_FOR_IS_MEMBER_RESPONSE");
      }
      if ((msg != null) && ((msg.obj instanceof OrderResponse)))
      {
        if (LogUtil.isDebug) {
          LogUtil.debug("rtdev-ringtone-cmm", "UI_MSG_QUERY_FOR_IS_MEMBER_RESPONSE msg != null && msg.obj instanceof RingtoneBeanCode");
        }
        OrderResponse result = (OrderResponse)msg.obj;
        // Codes 100007, 100008 and 100014 are handled like success. A missing code counts as a
        // failure.
        if ((result != null) && ((result.isSuccess()) || ("100007".equals(result.getResCode())) || ("100008".equals(result.getResCode())) || ("100014".equals(result.getResCode()))))
        {
          // Only member types 1, 2 and 3 mark membership, and every branch then continues with
          // requestMemberInfo.
          if ((result.getMemberType() != null) && ((result.getMemberType().equals("1")) || (result.getMemberType().equals("2")) || (result.getMemberType().equals("3")))) {
            isColorMember = true;
            requestMemberInfo();
          } else {
            requestMemberInfo();
          }
        } else if ("109999".equals(result.getResCode())) {
          requestMemberInfo();
        } else {
          requestMemberInfo();
        }
      }
      else {
        RingtoneUtils.showToastWithDuration(this.activity, getResources().getString(R.string.no_network), 0);
        showNoNetworkState();
      }
      break;
    case 8:
      if ((msg != null) && ((msg.obj instanceof OrderResponse))) {
        this.orderResult = ((OrderResponse)msg.obj);
        // 100005 counts as an opened month. ctm stops here with a success dialog; other carriers
        // queue worker code 1 with the ring and keep the spinner until UI code 16.
        if ((this.orderResult.isSuccess()) || ("100005".equals(this.orderResult.getResCode()))) {
          this.resultState = 1;
          this.isMonthOpened = true;
          sendOrderStatistic(8);
          if (CarrierUtil.getCachedCarrier(this.mContext).equals("ctm")) {
            dismissLoading();
            new OpenColorSuccessDialog(activity).show();
          } else {
            sendMessageToWorker(this.ringtone, 1);
          }
          reportOrderEvent(1, "0", this.orderResult.getResMsg());
        } else if ("100021".equals(this.orderResult.getResCode())) {
          // 100021 asks for verification, after which showVerifyThen(2) repeats worker code 3.
          dismissLoading();
          showVerifyThen(2);
        } else {
          // On failure, resultState 0 makes showOrderResult show the failure layout with the
          // server message and no retry button.
          this.resultState = 0;
          showOrderResult(1);
          dismissLoading();
          if (this.orderResult.getResCode() != null)
            reportOrderEvent(1, this.orderResult.getResCode(), this.orderResult.getResMsg());
        }
      }
      break;
    case 16:
      if ((msg != null) && ((msg.obj instanceof OrderResponse))) {
        this.orderResult = ((OrderResponse)msg.obj);
        showOrderResult(1);
      } else {
        RingtoneUtils.showToastWithDuration(this.activity, "无法连接到服务器或网络", 0);
      }
      dismissLoading();
      break;
    case 18: {
      // Verification requested by worker code 21 after a failed cmm card init. Success clears the
      // init-fail flag and reloads everything through requestData.
      PhoneVerifyDialog captchaDialog = new PhoneVerifyDialog(getActivity());
      captchaDialog.setMessage("亲，购买彩铃需先验证手机号哦~");
      captchaDialog.setCallback(new PhoneVerifyDialog.PhoneVerifyCallback() {
        @Override
        public void onVerified(String validPhone, String validCode) {
          RingtonePrefs.setCmmUncCtmImsi(mContext, CarrierUtil.getSubscriberId2(mContext));
          RingtonePrefs.setCmmInitFail(getActivity(), false);
          requestData();
        }
        @Override
        public void onCancel() {
          dismissLoading();
        }
      });
      captchaDialog.show();
      break;
    }
    case 20:
      showLoadingState();
      break;
    case 22:
      RingtoneUtils.showToastWithDuration(this.activity, getResources().getString(R.string.no_network), 0);
      showNoNetworkState();
      break;
    case 24:
      // Source 2 becomes the colorSource extra of the success broadcast when resultState is -1;
      // results from UI codes 8, 16 and 35 pass 1.
      showOrderResult(2);
      break;
    case 32:
      showUncMonthState();
      break;
    case 33:
      if ((msg != null) && ((msg.obj instanceof OrderResponse))) {
        OrderResponse result = (OrderResponse)msg.obj;
        // Success or failure only sets isColorOpened before UI code 2 shows the order info.
        if ((result != null) && (result.isSuccess())) {
          this.isColorOpened = true;
          sendEmptyToUi(2);
        } else if (result != null) {
          this.isColorOpened = false;
          sendEmptyToUi(2);
        } else {
          sendEmptyToUi(22);
        }
      }
      break;
    case 34:
      if ((msg != null) && ((msg.obj instanceof OrderResponse))) {
        OrderResponse result = (OrderResponse)msg.obj;
        if ((result != null) && (result.isSuccess())) {
          this.isColorOpened = true;
          showOrderInfoState();
          new OpenColorSuccessDialog(this.mContext).show();
          reportOrderEvent(2, "0", result.getResMsg());
        } else if ((result != null) && (("630001".equals(result.getResCode())) || ("630002".equals(result.getResCode())))) {
          // 630001 and 630002 clear the stored ctm token and reopen verification. Because
          // needPhoneVerify is set, a successful verification reloads the order info through
          // worker code 7.
          this.isColorOpened = false;
          this.needPhoneVerify = true;
          RingtonePrefs.setCtmPhoneToken(this.mContext, "");
          showPhoneVerifyDialog("");
          showOrderInfoState();
          dismissLoading();
        } else if (result != null) {
          this.isColorOpened = false;
          showOrderInfoState();
          String error = result.getResMsg();
          dismissLoading();
          RingtoneUtils.showToastWithDuration(this.activity, error, 0);
          if (!TextUtils.isEmpty(result.getResCode()))
            reportOrderEvent(2, result.getResCode(), error);
          if (LogUtil.isDebug)
            LogUtil.debug("OrderRbt", "UI_MSG_CTM_OPEN_MONTH ResCode:" + result.getResCode());
        } else {
          showOrderInfoState();
          dismissLoading();
          RingtoneUtils.showToastWithDuration(this.activity, "无法连接到服务器或网络", 0);
        }
      } else {
        showOrderInfoState();
        dismissLoading();
        RingtoneUtils.showToastWithDuration(this.activity, "无法连接到服务器或网络", 0);
      }
      break;
    case 35:
      if ((msg != null) && ((msg.obj instanceof OrderResponse))) {
        OrderResponse result = (OrderResponse)msg.obj;
        // 000000 and 0531 both count as success, and the code is rewritten to 000000 before
        // orderResult keeps it. Worker code 49 then sets the ring as default while the result
        // screen is shown.
        if ((result != null) && ((TextUtils.equals(result.getResCode(), "000000")) || ("0531".equals(result.getResCode())))) {
          result.setResCode("000000");
          sendEmptyToWorker(49);
          this.orderResult = result;
          StatisticsManager.post(new StatisticsEvent(this, StatisticsKeys.COLOR_ORDER_SUCCESS).setIvar1("电信"));
          reportOrderEvent(3, "0", this.orderResult.getResMsg());
          showOrderResult(1);
        } else if ((result != null) && (("630001".equals(result.getResCode())) || ("630002".equals(result.getResCode())))) {
          // Same token reset and re-verification as in UI code 34.
          this.needPhoneVerify = true;
          RingtonePrefs.setCtmPhoneToken(this.mContext, "");
          showPhoneVerifyDialog("");
        } else {
          this.orderResult = result;
          showOrderResult(1);
          if ((this.orderResult.getResCode() != null) && (this.orderResult.getResCode() != null))
            this.reportOrderEvent(3, this.orderResult.getResCode(), this.orderResult.getResMsg());
        }
      } else {
        // A null ctm order reply only shows a toast and closes the spinner; the layout stays as it
        // is.
        dismissLoading();
        RingtoneUtils.showToastWithDuration(this.activity, "连接超时，请稍后查看短信确认", 0);
      }
      break;
    case 36:
      if ((msg != null) && ((msg.obj instanceof OrderResponse)))
      {
        OrderResponse mResult = (OrderResponse)msg.obj;
        // Stores the default ring locally and broadcasts the change, as worker cases 1 and 39 do.
        if ((mResult != null) && (mResult.isSuccess())) {
          RingtoneInfo mRingtone = new RingtoneInfo();
          mRingtone.setType(1);
          mRingtone.setResCode(mResult.getResCode());
          mRingtone.setName(this.ringtone.getSongName());
          mRingtone.setId(this.ringtone.getRingId());
          RingtonePrefs.setColorRingtone(this.activity, mRingtone);
          BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.manager_default_color_message"));
        }
      }
      break;
    default:
      break;
    }
  }

  /**
   * Does nothing when the dialog was never created or is not showing.
   */
  private void dismissLoading() {
    if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
      this.loadingDialog.dismiss();
  }

  protected void sendEmptyToUi(int msgId)
  {
    if (this.handler != null)
      this.handler.sendEmptyMessage(msgId);
  }

  protected void sendMessageToUi(Object result, int msgId)
  {
    if (this.handler != null) {
      Message msg = this.handler.obtainMessage();
      msg.what = msgId;
      msg.obj = result;
      this.handler.sendMessage(msg);
    }
  }

  /**
   * Each posting helper drops the message while its handler is still null. After onDestroy quits
   * the worker looper, Handler.sendMessage returns false, so worker sends do nothing from then on.
   */
  protected void sendEmptyToWorker(int msgId)
  {
    if (this.workerHandler != null)
      this.workerHandler.sendEmptyMessage(msgId);
  }

  protected void sendMessageToWorker(Object obj, int msgID)
  {
    if (this.workerHandler != null) {
      Message msg = this.workerHandler.obtainMessage();
      msg.what = msgID;
      msg.obj = obj;
      this.workerHandler.sendMessage(msg);
    }
  }

  /**
   * True only for unc, and only when the UnicomManager token is empty or the failure flag in
   * CommonSettings is set. Worker code 23 uses it to decide whether a failed phone query still
   * continues.
   */
  private boolean isUncTokenInvalid()
  {
    return (CarrierUtil.getCachedCarrier(this.mContext).equals("unc")) && ((TextUtils.isEmpty(UnicomManager.getInstance().getToken())) || (CommonSettings.getInstance().getBoolean("RINGTON_UNC_TOKEN_IS_FAILURE", false)));
  }

  /**
   * Offline, only a toast is shown and the current layout stays. Online, UI code 20 shows the
   * loading layout first. cmm then starts with membership (worker code 5, then UI code 6), unc
   * with the phone and free state (worker code 23), and other carriers go straight to
   * requestMemberInfo. When their replies succeed, these paths lead to worker code 7 and UI code
   * 4.
   */
  public void requestData()
  {
    if (!UserEnvironment.isOnline())
    {
      NetworkUtils.showNoNetworkToast(this.mContext);
    }
    else
    {
      this.handler.sendEmptyMessage(20);
      if (CarrierUtil.getCachedCarrier(this.mContext).equals("cmm")) {
        sendEmptyToWorker(5);
      } else if (CarrierUtil.getCachedCarrier(this.mContext).equals("unc")) {
        sendEmptyToWorker(23);
      } else {
        requestMemberInfo();
      }
    }
  }

  private void requestMonthState() {
    sendEmptyToWorker(41);
  }

  /**
   * A ctm user without a stored phone number or token skips the order-info request:
   * needPhoneVerify is set and UI code 2 shows the page, so the order button opens verification.
   */
  public void requestMemberInfo() {
    if (CarrierUtil.getCachedCarrier(this.mContext).equals("ctm") && ((TextUtils.isEmpty(RingtonePrefs.getCtmPhoneNum(this.mContext))) || (TextUtils.isEmpty(RingtonePrefs.getCtmPhoneToken(this.mContext))))) {
      this.needPhoneVerify = true;
      this.handler.sendEmptyMessage(2);
    } else
      sendEmptyToWorker(7);
  }

  /**
   * The branch order matters, because later tests assume earlier carriers are already handled. ctm
   * is checked first; then unc and cmm without credentials go to verification; then unc with
   * credentials; everything left reaches the pricing checks. Example: for unc with a token and
   * isUncFree false, the spinner is shown, isUncPending is set, and UI code 32 shows the month
   * offer.
   */
  public void orderRingtone()
  {
    String token = UnicomManager.getInstance().getToken();

    if (CarrierUtil.getCachedCarrier(this.mContext).equals("ctm")) {
      // ctm orders directly only with the month open, color open and a stored token; otherwise it
      // shows verification or the month offer.
      if ((this.isMonthOpened) && (this.isColorOpened) && (!TextUtils.isEmpty(RingtonePrefs.getCtmPhoneToken(this.mContext)))) {
        showLoading(this.mContext);
        sendMessageToWorker(this.ringtone, 48);
      }
      else if (this.needPhoneVerify) {
        showPhoneVerifyDialog("");
      } else {
        showCtmMonthState();
      }
    }
    else if ((CarrierUtil.getCachedCarrier(this.mContext).equals("unc")) && ((TextUtils.isEmpty(token)) || (CommonSettings.getInstance().getBoolean("RINGTON_UNC_TOKEN_IS_FAILURE", false))))
    {
      showUncVerifyDialog();
    }
    else if ((CarrierUtil.getCachedCarrier(this.mContext).equals("cmm")) && ((TextUtils.isEmpty(RingtonePrefs.getCmmPhoneNum(mContext))) || (TextUtils.isEmpty(RingtonePrefs.getCmmSmsCode(mContext))))) {
      showVerifyThen(1);
    }
    else if (CarrierUtil.getCachedCarrier(this.mContext).equals("unc"))
    {
      if (this.isUncFree) {
        // For free unc, a ring already in the main list is only set as default (worker code 49
        // with "unc"); otherwise worker code 37 orders it.
        if (isRingtoneInList()) {
          showLoading(this.mContext);
          sendMessageToWorker("unc", 49);
        } else {
          showLoading(this.mContext);
          sendEmptyToWorker(37);
        }
      }
      else {
        // showUncMonthState closes the spinner straight away, and the pending flag changes its
        // second price line.
        showLoading(this.mContext);
        this.isUncPending = true;
        sendEmptyToUi(32);
      }
    }
    else if ((!this.isMonthOpened) && (!this.isColorMember))
    {
      if (needPhoneVerify && CarrierUtil.getCachedCarrier(mContext).equals("ctm")) {
        showPhoneVerifyDialog("");
      } else {
        // Neither the month nor membership is active here. The OrderDialog shows the parsed price
        // and the song name, and its confirm handler (payCallback) opens the month and then
        // orders.
        this.orderDialog = new OrderDialog(this.activity, this.dialogDuration, "" + DateUtil.parseHundredths(ringtone.getPrice()), this.ringtone.getSongName());
        this.orderDialog.setCallback(this.payCallback);
        this.orderDialog.show();
      }
    } else if (CarrierUtil.getCachedCarrier(this.mContext).equals("ctm")) {
      showCtmVerifyDialog();
    } else {
      // The month or membership is already active, so the ring is ordered directly through worker
      // code 1, and UI code 16 handles the reply.
      showLoading(this.mContext);
      sendMessageToWorker(this.ringtone, 1);
    }
  }

  /**
   * On success, requestData queues its work before the token failure flag in CommonSettings is
   * cleared.
   */
  private void showUncVerifyDialog()
  {
    VerifyPhoneDialog unicomDialog = new VerifyPhoneDialog(this.mContext);
    unicomDialog.setDialogTitle("亲，购买彩铃需先验证手机号哦~");
    unicomDialog.setListener(new VerifyPhoneDialog.OnCodeListener() {
      @Override
      public void onSuccess() {
        RingtonePrefs.setCmmUncCtmImsi(mContext, CarrierUtil.getSubscriberId2(mContext));
        requestData();
        CommonSettings.getInstance().putBoolean("RINGTON_UNC_TOKEN_IS_FAILURE", false);
      }
      @Override
      public void onCancel() {
        dismissLoading();
      }
    });
    unicomDialog.show();
  }

  /**
   * Verification that resumes a step chosen by code: 1 reloads through requestData, 2 reopens the
   * month (worker code 3), 3 repeats the ring order (worker code 1), and 4 only sets the default
   * (worker code 39). Any other value verifies and shows the spinner with no further work.
   */
  private void showVerifyThen(final int what) {
    PhoneVerifyDialog captchaDialog = new PhoneVerifyDialog(getActivity());
    captchaDialog.setMessage("亲，购买彩铃需先验证手机号哦~");
    captchaDialog.setCallback(new PhoneVerifyDialog.PhoneVerifyCallback() {
      @Override
      public void onVerified(String validPhone, String validCode) {
        RingtonePrefs.setCmmUncCtmImsi(mContext, CarrierUtil.getSubscriberId2(mContext));
        RingtonePrefs.setCmmInitFail(getActivity(), false);
        showLoading(mContext);
        if (what == 1) {
          requestData();
        } else if (what == 2) {
          sendEmptyToWorker(3);
        } else if (what == 3) {
          sendMessageToWorker(ringtone, 1);
        } else if (what == 4) {
          sendMessageToWorker(ringtone, 39);
        }
      }
      @Override
      public void onCancel() {
        dismissLoading();
      }
    });
    captchaDialog.show();
  }

  /**
   * phoneDialog is created only when needPhoneVerify is set or the month is not open, so one of
   * these must hold whenever this is called. An empty message falls back to a default prompt.
   * Success stores the phone and code, then either reloads order info (worker code 7) or opens the
   * month (worker code 3).
   */
  private void showPhoneVerifyDialog(String message) {
    PhoneVerifyDialog phoneDialog = null;
    if (needPhoneVerify)
      phoneDialog = new PhoneVerifyDialog(mContext);
    else if (!isMonthOpened) {
      phoneDialog = new PhoneVerifyDialog(mContext);
    }
    if (TextUtils.isEmpty(message))
      message = "获取个人彩铃订购记录需验证手机号";

    phoneDialog.setMessage(message);
    phoneDialog.setCallback(new PhoneVerifyDialog.PhoneVerifyCallback() {
      @Override
      public void onVerified(String phone, String code) {
        if (LogUtil.isDebug)
          LogUtil.debug("rtdev-ringtone", "电信号码为空，先取得电信号码再去查询" + phone);
        RingtonePrefs.setCmmUncCtmImsi(mContext, CarrierUtil.getSubscriberId2(mContext));
        phoneNumber = phone;
        verifyCode = code;
        showLoading(mContext);
        if (needPhoneVerify) {
          needPhoneVerify = false;
          sendEmptyToWorker(7);
        }
        else if (!isMonthOpened)
          sendEmptyToWorker(3);
      }
      @Override
      public void onCancel() {
        dismissLoading();
      }
    });
    phoneDialog.show();
  }

  /**
   * Success keeps the number and code, then orders the ring with worker code 1. Cancel leaves any
   * spinner as it is.
   */
  private void showCtmVerifyDialog() {
    PhoneVerifyDialog phoneDialog = new PhoneVerifyDialog(mContext);
    phoneDialog.setMessage("亲，购买彩铃需先验证手机号哦~");
    phoneDialog.setCallback(new PhoneVerifyDialog.PhoneVerifyCallback() {
      @Override
      public void onVerified(String phone, String code) {
        if (LogUtil.isDebug) {
          LogUtil.debug("rtdev-ringtone", "成功回调订购单首彩铃" + "phone=" + phone);
        }
        RingtonePrefs.setCmmUncCtmImsi(mContext, CarrierUtil.getSubscriberId2(mContext));
        phoneNumber = phone;
        verifyCode = code;
        showLoading(mContext);
        sendMessageToWorker(ringtone, 1);
      }
      @Override
      public void onCancel() {
      }
    });
    phoneDialog.show();
  }

  /**
   * The dialog is created once, with the first context passed, and then reused; contexts passed
   * later are ignored.
   */
  private void showLoading(Context context) {
    if (this.loadingDialog == null) {
      this.loadingDialog = new LoadingDialog(context);
      this.loadingDialog.setCanceledOnTouchOutside(false);
    }
    if (!this.loadingDialog.isShowing())
      this.loadingDialog.show();
  }

  /**
   * The show*State methods switch the same set of layouts. This one leaves the loading dialog
   * alone, while the other state methods close it first.
   */
  private void showLoadingState()
  {
    refreshBar.setVisibility(View.GONE);
    noSearchLayout.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.VISIBLE);
    mainLayout.setVisibility(View.GONE);
    successItemLayout.setVisibility(View.GONE);
    uncMonthLayout.setVisibility(View.GONE);
    ctmMonthLayout.setVisibility(View.GONE);
  }

  private void showNoNetworkState()
  {
    dismissLoading();
    refreshBar.setVisibility(View.VISIBLE);
    noSearchLayout.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.GONE);
    mainLayout.setVisibility(View.GONE);
    successItemLayout.setVisibility(View.GONE);
    uncMonthLayout.setVisibility(View.GONE);
  }

  private void showSuccessState()
  {
    dismissLoading();
    refreshBar.setVisibility(View.GONE);
    noSearchLayout.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.GONE);
    mainLayout.setVisibility(View.GONE);
    successItemLayout.setVisibility(View.VISIBLE);
    uncMonthLayout.setVisibility(View.GONE);
  }

  private void showUncMonthState()
  {
    dismissLoading();
    refreshBar.setVisibility(View.GONE);
    noSearchLayout.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.GONE);
    mainLayout.setVisibility(View.GONE);
    successItemLayout.setVisibility(View.GONE);
    ctmMonthLayout.setVisibility(View.GONE);
    uncMonthLayout.setVisibility(View.VISIBLE);
    // The stored unc number is masked at indices 3 to 6, so 12345678901 becomes 123****8901.
    StringBuilder builder = new StringBuilder(RingtonePrefs.getUncPhoneNum(this.mContext));
    builder.replace(3, 7, "****");
    this.openMonthUncPhone.setText(builder);
    if (this.isMonthOpened) {
      // The span offsets are tied to the exact text of each string resource, and flag 33 is
      // SPAN_EXCLUSIVE_EXCLUSIVE.
      SpannableString spanTitle = new SpannableString(getResources().getString(R.string.not_open_unc_month_new));
      spanTitle.setSpan(new ForegroundColorSpan(-585701), 0, 8, 33);
      spanTitle.setSpan(new ForegroundColorSpan(-585701), 11, 15, 33);
      this.uncOpenMonthText.setText(spanTitle);
    } else {
      SpannableString spanTitle = new SpannableString(getResources().getString(R.string.not_open_unc_month_and_color_new));
      spanTitle.setSpan(new ForegroundColorSpan(-585701), 2, 6, 33);
      spanTitle.setSpan(new ForegroundColorSpan(-585701), 9, 13, 33);
      spanTitle.setSpan(new ForegroundColorSpan(-585701), 16, 25, 33);
      spanTitle.setSpan(new ForegroundColorSpan(-585701), 28, 31, 33);
      this.uncOpenMonthText.setText(spanTitle);
    }

    // Both branches set the same first line. The second line shows the month fee when the order is
    // pending or the month is open, and the color fee otherwise.
    if ((this.isUncPending) || (this.isMonthOpened)) {
      this.openMonthColorPrice.setText(getResources().getString(R.string.open_unc_month_price));
      this.openMonthAndColorPrice.setText(getResources().getString(R.string.unc_get_month_fee));
    } else if ((!this.isMonthOpened) && (!this.isUncPending)) {
      this.openMonthColorPrice.setText(getResources().getString(R.string.open_unc_month_price));
      this.openMonthAndColorPrice.setText(getResources().getString(R.string.unc_get_color_fee));
    }
  }

  private void showCtmMonthState()
  {
    dismissLoading();
    noSearchLayout.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.GONE);
    mainLayout.setVisibility(View.GONE);
    successItemLayout.setVisibility(View.GONE);
    uncMonthLayout.setVisibility(View.GONE);
    ctmMonthLayout.setVisibility(View.VISIBLE);
    // The ctm number is shown as stored, without masking.
    ctmOpenMonthPhone.setText(RingtonePrefs.getCtmPhoneNum(this));
    String ctmOpenMonthColorStr = getResources().getString(R.string.not_open_cmm_month_new);
    // With color open, only the short text is shown. Otherwise the explanation layout is shown and
    // the text depends on the month flag, with 6 substituted into the format resources.
    if (isColorOpened) {
      ctmMonthTextLayout.setVisibility(View.GONE);
      String ctmOpenMonthLittleColorStr = getResources().getString(R.string.not_open_cmm_month_and_color);
      SpannableString spanTitle = new SpannableString(ctmOpenMonthLittleColorStr);
      spanTitle.setSpan(new ForegroundColorSpan(-48534), 2, 8, 33);
      spanTitle.setSpan(new ForegroundColorSpan(-48534), 11, 15, 33);
      ctmOpenMonthText.setText(spanTitle);
    }
    else {
      ctmMonthTextLayout.setVisibility(View.VISIBLE);
      String ctmOpenMonthLittleColorStr = getResources().getString(R.string.not_open_cmm_month_and_color_new);
      if ((isMonthOpened) && (!isColorOpened)) {
        SpannableString spanTitle = new SpannableString(String.format(ctmOpenMonthColorStr, new Object[] { Integer.valueOf(6) }));
        spanTitle.setSpan(new ForegroundColorSpan(-48534), 2, 6, 33);
        spanTitle.setSpan(new ForegroundColorSpan(-48534), 9, 13, 33);
        ctmOpenMonthText.setText(spanTitle);
      }
      else if ((isColorOpened) && (!isMonthOpened)) {
        ctmMonthTextLayout.setVisibility(View.GONE);
        String ctmOpenMonthLittleColorStr2 = getResources().getString(R.string.not_open_cmm_month_and_color);
        SpannableString spanTitle = new SpannableString(ctmOpenMonthLittleColorStr2);
        spanTitle.setSpan(new ForegroundColorSpan(-48534), 2, 8, 33);
        spanTitle.setSpan(new ForegroundColorSpan(-48534), 11, 15, 33);
        ctmOpenMonthText.setText(spanTitle);
      } else {
        SpannableString spanTitle = new SpannableString(String.format(ctmOpenMonthLittleColorStr, new Object[] { Integer.valueOf(6) }));
        spanTitle.setSpan(new ForegroundColorSpan(-48534), 2, 8, 33);
        spanTitle.setSpan(new ForegroundColorSpan(-48534), 11, 15, 33);
        spanTitle.setSpan(new ForegroundColorSpan(-48534), 18, 22, 33);
        spanTitle.setSpan(new ForegroundColorSpan(-48534), 25, 29, 33);
        ctmOpenMonthText.setText(spanTitle);
      }
    }
  }

  /**
   * Rebuilds the main layout from the flags: prices first, then the button text and second price
   * line per carrier, then the song data. For unc without the free state, the button gets the
   * month-opening label and the explanation appears. For ctm, the free label appears only when
   * both month and color are open.
   */
  private void showOrderInfoState()
  {
    dismissLoading();

    updatePriceView(isColorMember, isMonthOpened);

    if (isColorMember)
      deleteLineText.setVisibility(View.VISIBLE);
    else {
      deleteLineText.setVisibility(View.GONE);
    }
    if (CarrierUtil.getCachedCarrier(this.mContext).equals("unc"))
      orderButton.setText("炫铃订购");
    else {
      orderButton.setText(getResources().getString(R.string.buy_color));
    }
    if (isUncFree) {
      priceTwoText.setText(getResources().getString(R.string.buy_unc_color_free));
      explanationText.setVisibility(View.GONE);
    }
    else {
      explanationText.setVisibility(View.GONE);
    }
    if ("unc".equals(CarrierUtil.getCachedCarrier(this.mContext))) {
      if (isUncFree) {
        priceTwoText.setText(getResources().getString(R.string.buy_unc_color_free));
        explanationText.setVisibility(View.GONE);
      } else {
        priceTwoText.setText(getResources().getString(R.string.unc_month_benefit));
        orderButton.setText(getResources().getString(R.string.open_unc_month));
        explanationText.setVisibility(View.VISIBLE);
      }
    } else if ("ctm".equals(CarrierUtil.getCachedCarrier(this.mContext))) {
      explanationText.setVisibility(View.GONE);
      if ((isColorOpened) && (isMonthOpened))
        priceTwoText.setText(getResources().getString(R.string.buy_unc_color_free));
      else {
        String ctmColorPrice = getResources().getString(R.string.ctm_default_color_price);
        priceTwoText.setText(Html.fromHtml(ctmColorPrice));
      }

    }

    songNameText.setText(ringtone.getSongName());
    singerNameText.setText(ringtone.getSingerName());
    validityText.setText(DateUtil.formatCompactDate(ringtone.getValidity()));

    refreshBar.setVisibility(View.GONE);
    noSearchLayout.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.GONE);
    mainLayout.setVisibility(View.VISIBLE);
    successItemLayout.setVisibility(View.GONE);
    uncMonthLayout.setVisibility(View.GONE);
    ctmMonthLayout.setVisibility(View.GONE);
  }

  /**
   * There are three tiers. A member sees the discounted price in priceTwoText, the full price in a
   * disabled openText, and the price row. Month-only shows the plain price and hides the row;
   * otherwise the price is shown as grey HTML. In every tier, priceTwoText is set only when the
   * ring has a validity. Example for a member with parsed price 2.0: priceTwoText shows 1.4元 and
   * openText shows 2.0元.
   */
  public void updatePriceView(boolean isMember, boolean isMonth) {
    if (isMember) {
      if (!TextUtils.isEmpty(this.ringtone.getValidity())) {
        String priceType = ringtone.getPrice();
        Float price = DateUtil.parseHundredths(priceType);
        priceTwoText.setText((float)(price.floatValue() * discount) / 10 + "元");
      }
      this.openText.setText(DateUtil.parseHundredths(ringtone.getPrice()) + "元");
      this.openText.setEnabled(false);
      this.priceOneText.setText("会员价格:");
      this.priceLayout.setVisibility(View.VISIBLE);
    }
    else if (isMonth) {
      if (!TextUtils.isEmpty(this.ringtone.getValidity())) {
        String priceType = ringtone.getPrice();
        this.priceTwoText.setText(DateUtil.parseHundredths(priceType) + "元");
      }
      this.openText.setText("");
      this.priceOneText.setText("价        格:");
      this.priceLayout.setVisibility(View.GONE);
    }
    else {
      if (!TextUtils.isEmpty(this.ringtone.getValidity())) {
        String priceType = ringtone.getPrice();
        this.priceTwoText.setText(Html.fromHtml("<font color=#848484>" + DateUtil.parseHundredths(priceType) + "元" + "</font>"));
      }
      this.openText.setText("");
      this.priceOneText.setText("价        格:");
      this.priceLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the result layout chosen by resultState. At -1: the success layout plus a broadcast with
   * rbtID and colorSource, or the failure layout with a list button for 100003 and 100004 and a
   * close button otherwise. At 0: the failure text with no retry. At 1: success as above but the
   * broadcast has no colorSource; failure uses the open-or-order layout, with a list button only
   * for 100003.
   */
  public void showOrderResult(final int colorSource)
  {
    showSuccessState();
    if (this.resultState == -1)
    {
      if (this.orderResult.isSuccess()) {
        this.successLayout.setVisibility(View.VISIBLE);
        this.failLayout.setVisibility(View.GONE);
        this.openFailLayout.setVisibility(View.GONE);
        this.ringtonePrice.setText("订购成功！");

        this.successButton.setText("查看已订购彩铃");
        if (this.ringtone != null) {
          reportOrderSuccess();
          final Intent intent = new Intent("com.zaltatro.android.action.ringtone_sub_success");
          intent.putExtra("rbtID", this.ringtone.getRingId());
          intent.putExtra("colorSource", colorSource);
          BroadcastHelper.sendBroadcast(intent);
        }
      } else {
        this.successLayout.setVisibility(View.GONE);
        this.failLayout.setVisibility(View.VISIBLE);
        this.openFailLayout.setVisibility(View.GONE);
        this.ringtoneFailDis.setText(this.orderResult.getResMsg());

        if (("100003".equals(this.orderResult.getResCode())) || ("100004".equals(this.orderResult.getResCode())))
        {
          this.againButton.setText("查看已订购彩铃");
          this.againButton.setVisibility(View.VISIBLE);
        } else {
          this.closeButton.setVisibility(View.VISIBLE);
          this.againButton.setVisibility(View.GONE);
        }
      }
    } else if (this.resultState == 0) {
      this.successLayout.setVisibility(View.GONE);
      this.failLayout.setVisibility(View.VISIBLE);
      this.againButton.setVisibility(View.GONE);
      this.openFailLayout.setVisibility(View.GONE);
      this.ringtoneFailDis.setText(this.orderResult.getResMsg());
      this.againButton.setText("重试");
    } else if (this.resultState == 1) {
      if (this.orderResult.isSuccess()) {
        this.successLayout.setVisibility(View.VISIBLE);
        this.failLayout.setVisibility(View.GONE);
        this.openFailLayout.setVisibility(View.GONE);
        this.ringtonePrice.setText("订购成功！");

        this.successButton.setText("查看已订购彩铃");

        if (this.ringtone != null) {
          reportOrderSuccess();
          final Intent intent = new Intent("com.zaltatro.android.action.ringtone_sub_success");
          intent.putExtra("rbtID", this.ringtone.getRingId());
          BroadcastHelper.sendBroadcast(intent);
        }
      } else {
        this.successLayout.setVisibility(View.GONE);
        this.failLayout.setVisibility(View.GONE);
        this.openFailLayout.setVisibility(View.VISIBLE);
        this.orderFailDis.setText(this.orderResult.getResMsg());
        if ("100003".equals(this.orderResult.getResCode())) {
          this.openOrderAgainButton.setText("查看已订购彩铃");
          this.openOrderAgainButton.setVisibility(View.VISIBLE);
        }
        else
          this.openOrderAgainButton.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Carrier ids are cmm 1, unc 2 and ctm 3; any other carrier posts nothing.
   */
  private void sendOrderStatistic(int type)
  {
    if (CarrierUtil.getCachedCarrier(this.mContext).equals("unc"))
      StatisticsManager.post(new RingtoneStatRequest(this.mContext, type, 2));
    else if (CarrierUtil.getCachedCarrier(this.mContext).equals("cmm"))
      StatisticsManager.post(new RingtoneStatRequest(this.mContext, type, 1));
    else if (CarrierUtil.getCachedCarrier(this.mContext).equals("ctm"))
      StatisticsManager.post(new RingtoneStatRequest(this.mContext, type, 3));
  }

  /**
   * Posts success statistic type 5 with fromSource, using the same carrier ids as
   * sendOrderStatistic.
   */
  private void reportOrderSuccess()
  {
    if (CarrierUtil.getCachedCarrier(this.mContext).equals("unc")) {
      StatisticsManager.post(new RingtoneStatRequest(this.mContext, 5, this.fromSource, 2));
      if (LogUtil.isDebug)
        LogUtil.debug("devuser_colorringtone", "成功订购");
    } else if (CarrierUtil.getCachedCarrier(this.mContext).equals("cmm")) {
      StatisticsManager.post(new RingtoneStatRequest(this.mContext, 5, this.fromSource, 1));
      if (LogUtil.isDebug)
        LogUtil.debug("devuser_colorringtone", "成功订购");
    } else if (CarrierUtil.getCachedCarrier(this.mContext).equals("ctm")) {
      StatisticsManager.post(new RingtoneStatRequest(this.mContext, 5, this.fromSource, 3));
      if (LogUtil.isDebug)
        LogUtil.debug("devuser_colorringtone", "成功订购");
    }
  }

  /**
   * The worker looper is quit first, so pending worker messages are dropped. The receiver is then
   * unregistered.
   */
  @Override
  public void onDestroy()
  {
    // quit() does not interrupt a request already running on the worker thread, so its reply can
    // still reach handler after this.
    if ((this.workerHandler != null) && (this.workerHandler.getLooper() != null)) {
      this.workerHandler.getLooper().quit();
    }

    if (CarrierUtil.getCachedCarrier(this.activity).equals("cmm")) {
      if (RingtonePrefs.getCmmInterfaceType(this.activity) != 1) {
        super.onDestroy();
        if (this.resultReceiver != null)
          BroadcastHelper.unregisterReceiver(this.resultReceiver);
      }
      else {
        super.onDestroy();
        if (this.resultReceiver != null)
          BroadcastHelper.unregisterReceiver(this.resultReceiver);
      }
    } else {
      super.onDestroy();
      if (this.resultReceiver != null)
        BroadcastHelper.unregisterReceiver(this.resultReceiver);
    }
  }

  /**
   * Posts only when the stored current phone, resCode and message are all non-empty, so a success
   * with an empty server message is not reported. Event types used in this class are: 1 for
   * openMonth, 2 for openUncMonth or openCtmMonth, 3 for ring orders, and 4 for setDefaultRing.
   * Any exception is printed and swallowed, so reporting does not interrupt the order flow.
   */
  private void reportOrderEvent(int type, String resCode, String error)
  {
    try {
      String phone = RingtonePrefs.getColorCurrentPhone(KGCommonApplication.getContext());
      if ((phone != null) && (!TextUtils.isEmpty(phone)) && (resCode != null) && (!TextUtils.isEmpty(resCode)) && (error != null) && (!TextUtils.isEmpty(error))) {
        String ringId = "";
        if ((ringtone != null) && (!TextUtils.isEmpty(ringtone.getRingId()))) {
          ringId = ringtone.getRingId();
        }
        StatisticsManager.post(new ResCodeReport(this.mContext, String.valueOf(type), phone, resCode, error, ringId));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Linear scan of the static KGRingtoneMainFragment.ringtoneList by ring id. equals is called on
   * each listed ring's id, so listed ids must be non-null, and an empty list gives false.
   */
  public boolean isRingtoneInList() {
    boolean flag = false;
    for (Ringtone ring : KGRingtoneMainFragment.ringtoneList) {
      if (ring.getRingId().equals(ringtone.getRingId())) {
        flag = true;
        break;
      }
    }
    return flag;
  }

  /**
   * Bound to the worker looper; passes each message to handleOrderMessage on that thread.
   */
  public class WorkHandler extends Handler
  {
    WorkHandler(Looper looper)
    {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      handleOrderMessage(msg);
    }
  }

  /**
   * Failures of any kind in click collection are ignored, so the click is still handled.
   */
  @Override
  public void onClick(View v) {
    try {
      DataCollector.getInstance().collectClick(v);
    } catch (Throwable e) {}
    onClickImplOnOrderRbtRingtoneActivity(v);
  }
}
