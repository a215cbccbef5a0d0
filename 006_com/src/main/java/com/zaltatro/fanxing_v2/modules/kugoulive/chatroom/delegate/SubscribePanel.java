/*
 * Runs the middle tab strip of a live chat room and the flow for subscribing to the concert.
 * bindTabs, called from setRootView, ties three tab views to a pager that cannot be swiped, and
 * selectTab keeps the highlighted tab, currentTab and the pager page in step, whether the change
 * comes from a tap or from the pager's own page callback. A tap on the subscribe tab goes through
 * a chain: a login check, then a phone status request, then either the statistics request in
 * subscribe or a bind-phone dialog. That dialog's SMS code button runs a countdown driven by
 * schedule events under key 3001. When they succeed, bindPhone, subscribe and
 * refreshSubscribeState all do the same thing: they relabel the subscribe tab and make it
 * unclickable.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.widget.ClickGuard;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.RoomHost;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.CRMiddlePagerAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.SubscribeEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.UserPhoneEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSwitchMiddleTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.DialogHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ErrorHelper;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertSmsProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertStatisticsProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertTypeProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertUserStatusProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertVerifyProtocol;

import de.greenrobot.event.EventBus;
import com.zaltatro.fanxing.R;

/**
 * 订阅界面
 */
public class SubscribePanel extends EventBusController implements View.OnClickListener
{

    // 中间页
    private View tabViews[];
    private TextView subscribeTab; // 预约演出按钮
    private CustomViewPager middlePager;
    private CRMiddlePagerAdapter pagerAdapter;
    /**
     * Index of the highlighted tab. It starts at 0, which matches tab 0 being selected in
     * bindTabs, so an early selectTab(0) does nothing.
     */
    private int currentTab;
    /**
     * Code button of the most recently built bind-phone dialog. It is null until a dialog is first
     * shown, which is why countdown ticks check it. Each new dialog replaces it, so ticks update
     * only the newest button.
     */
    private TextView validateCodeButton;
    /**
     * Seconds left before another SMS code can be requested. It is set to maxCountdown after each
     * request and lowered by one per 3001 tick. It outlives the dialog, so a dialog reopened
     * mid-countdown starts locked.
     */
    private int countdownSeconds;
    /**
     * Set to true only after a status request reports a phone number. While it is false, every
     * subscribe tap asks the server again.
     */
    private boolean phoneBound;
    private final int maxCountdown = 60;
    private Resources resources;
    private LayoutInflater inflater;

    /**
     * Caches the resources, the inflater and a pager adapter built on the activity's fragment
     * manager. Views are looked up later, in setRootView.
     */
    public SubscribePanel(FxBaseActivity activity)
    {
        super(activity);
        resources = activity.getResources();
        pagerAdapter = new CRMiddlePagerAdapter(activity.getSupportFragmentManager());
        inflater = activity.getLayoutInflater();
    }

    @Override
    public void setRootView(View rootView)
    {
        super.setRootView(rootView);
        bindTabs(rootView);
    }

    private void bindTabs(View root)
    {
        // tab
        subscribeTab = (TextView) root.findViewById(R.id.tab_subscribe);
        subscribeTab.setOnClickListener(this);

        middlePager = (CustomViewPager) root.findViewById(R.id.middle_pager);
        // Swiping is turned off, so the page changes only through selectTab's setCurrentItem.
        middlePager.setPagingEnabled(false);
        middlePager.setAdapter(pagerAdapter);
        // A limit of two pages on each side keeps all three tab pages built whichever tab is
        // shown.
        middlePager.setOffscreenPageLimit(2);
        middlePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // Keeps the highlight in step with the pager. selectTab ignores the index it
                // already holds, so the callback caused by its own setCurrentItem does not loop
                // back.
                selectTab(position);

                pagerAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        // The array order fixes the index used everywhere: 0 is chat, 1 is guest and 2 is rank,
        // the same numbers onClick uses and CRSwitchMiddleTabEvent carries.
        tabViews = new View[3];
        tabViews[0] = root.findViewById(R.id.tab_chat);
        tabViews[1] = root.findViewById(R.id.tab_guest);
        tabViews[2] = root.findViewById(R.id.tab_rank);
        tabViews[0].setSelected(true);
        tabViews[0].setOnClickListener(this);
        tabViews[1].setOnClickListener(this);
        tabViews[2].setOnClickListener(this);
    }

    /**
     * Moves the highlight and the pager to index, and does nothing when index is already current.
     * For example, from tab 0 a tap on rank gives selectTab(2): currentTab becomes 2, only
     * tabViews[2] stays selected, and the pager jumps to page 2 without animation.
     */
    public void selectTab(int index)
    {
        if (currentTab != index)
        {
            currentTab = index;
            // Allows a call made before bindTabs has built the array.
            int length = tabViews == null ? 0 : tabViews.length;
            for (int i = 0; i < length; i++)
            {
                tabViews[i].setSelected(i == index);
            }
            if (pagerAdapter != null)
            {
                middlePager.setCurrentItem(index, false);
            }
        }
    }

    /**
     * Acts only on command 6 and, within it, only on schedule key 3001. Every other event falls
     * through untouched.
     */
    @Override
    public void onEventMainThread(KugouLiveEvent kgEvent)
    {
        switch (kgEvent.getCmd())
        {
            case 6: // 定时任务事件

                ScheduleEvent event = (ScheduleEvent) kgEvent;
                int key = event.getScheduleKey();
                // 3001: 验证码倒计时
                if (key == 3001)
                {
                    // Ticks that arrive before any dialog has been built are dropped without
                    // counting down.
                    if (validateCodeButton!=null)
                    {
                        // Counts down by one per tick. Starting at 60, ticks 1 to 59 show 59 down
                        // to 1, and the 60th tick reaches 0 and unlocks the button.
                        countdownSeconds--;
                        if (countdownSeconds>0)
                        {
                            validateCodeButton.setText(resources.getString(ResourceIds.StringIds.fx_kugoulive_refetch_validate_code, countdownSeconds));
                        }
                        else
                        {
                            validateCodeButton.setClickable(true);
                            validateCodeButton.setText(resources.getString(ResourceIds.StringIds.fx_kugoulive_refetch_validate_code_2));
                            validateCodeButton.setTextColor(resources.getColor(R.color.skin_common_widget));
                            
                            // Ends the 3001 schedule once the countdown is over, so later ticks do
                            // not push the counter below zero.
                            EventBus.getDefault().post(new RemoveScheduleEvent(3001));
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {

        // A tab tap both switches locally and posts CRSwitchMiddleTabEvent with the same index, so
        // other subscribers can follow.
        int viewId = v.getId();
        if (viewId == R.id.tab_chat)
        {
            selectTab(0);
            EventBus.getDefault().post(new CRSwitchMiddleTabEvent(0));
        }
        else if (viewId == R.id.tab_guest)
        {
            selectTab(1);
            EventBus.getDefault().post(new CRSwitchMiddleTabEvent(1));

        }
        else if (viewId == R.id.tab_rank)
        {
            selectTab(2);
            EventBus.getDefault().post(new CRSwitchMiddleTabEvent(2));
        }
        else if(viewId == R.id.tab_subscribe)
        {
            // A subscribe tap goes on only when ClickGuard.canClick() allows it; otherwise the tap
            // is dropped.
            if (ClickGuard.canClick())
            {
                // A non-positive id means no user is logged in, so the host activity is asked to
                // start login instead.
                if (GlobalUser.getKugouId()>0)
                {
                    // Once a bound phone has been seen, the tap skips the status request and
                    // subscribes directly.
                    if (!phoneBound)
                    {
                        checkPhoneBound();    
                    }
                    else
                    {
                        subscribe();
                    }
                    
                }
                else
                {
                    getChatActivity().requestLogin();
                }
            }
        }
    }

    // -------订阅演出----------
    private void checkPhoneBound()
    {

        // Asks the server for the user's phone. A non-empty number subscribes right away and
        // remembers the binding, while an empty one opens the bind-phone dialog. A failure only
        // shows the error.
        ConcertUserStatusProtocol protocal = new ConcertUserStatusProtocol(activity.getApplicationContext());

        protocal.fetchUserStatus(new ResponseHandler<UserPhoneEntity>(UserPhoneEntity.class)
        {

            @Override
            public void onFail(int errcode, String msg, ErrorType type)
            {
                ErrorHelper.showError(activity.getApplicationContext(), errcode, msg);

            }

            @Override
            public void onSuccess(UserPhoneEntity data, long spendTime)
            {
                if (!TextUtils.isEmpty(data.getPhoneNum()))
                {
                    subscribe();
                    phoneBound = true;
                }
                else
                {
                    showBindPhoneDialog();
                }

            }
        });
    }

    /**
     * Builds the dialog from a freshly inflated layout each time. Its code button requests an SMS
     * for a valid number, and confirm passes the number and code on to bindPhone.
     */
    private void showBindPhoneDialog()
    {
        View content = (View) inflater.inflate(R.layout.fx_kugoulive_chatroom_binding_phone_tip, null);
        final EditText phoneNum = (EditText) content.findViewById(R.id.phoneNumber);
        final EditText code = (EditText) content.findViewById(R.id.validateCode);
        // Kept in the field so that countdown ticks handled in onEventMainThread can reach this
        // dialog's button.
        validateCodeButton = (TextView) content.findViewById(R.id.getValidateCode);
        validateCodeButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String number = phoneNum.getText().toString();
                // isValidPhone shows its own toast when it rejects the number, so nothing more
                // happens here.
                if (isValidPhone(number))
                {
                    ConcertSmsProtocol protocal = new ConcertSmsProtocol(getActivity().getApplicationContext());
                    protocal.requestSmsCode(number, new ResponseHandler<String>(String.class)
                    {

                        @Override
                        public void onFail(int errcode, String msg, ErrorType type)
                        {

                            ErrorHelper.showError(activity.getApplicationContext(), errcode, msg);
                            // 不能确定是否发送成功
                            countdownSeconds = maxCountdown;
                            validateCodeButton.setClickable(false);
                            validateCodeButton.setText(resources.getString(ResourceIds.StringIds.fx_kugoulive_refetch_validate_code, countdownSeconds));
                            validateCodeButton.setTextColor(resources.getColor(R.color.fx_kugou_live_item_summary_color));
                            // Requests ticks under key 3001. onEventMainThread lowers
                            // countdownSeconds on each one.
                            EventBus.getDefault().post(new PostScheduleEvent(3001, 1 * 1000L, 0L));                       
                        }

                        @Override
                        public void onSuccess(String result, long spendTime)
                        {
                            // Starts the full lock-out: 60 seconds, with the button disabled and
                            // greyed until the countdown ends.
                            countdownSeconds = maxCountdown;
                            validateCodeButton.setClickable(false);
                            validateCodeButton.setText(resources.getString(ResourceIds.StringIds.fx_kugoulive_refetch_validate_code, countdownSeconds));
                            validateCodeButton.setTextColor(resources.getColor(R.color.fx_kugou_live_item_summary_color));
                            EventBus.getDefault().post(new PostScheduleEvent(3001, 1 * 1000L, 0L));
                        }
                    });
                }

            }
        });
        // If a dialog is reopened while an earlier countdown is still running, the new button
        // stays locked with the remaining seconds and cannot request another code.
        if (countdownSeconds>0)
        {
            validateCodeButton.setClickable(false);
            validateCodeButton.setText(resources.getString(ResourceIds.StringIds.fx_kugoulive_refetch_validate_code, countdownSeconds));
            validateCodeButton.setTextColor(resources.getColor(R.color.fx_kugou_live_item_summary_color));
        }

        final Dialog dialog = DialogHelper.showCustomDialog(getActivity(), content, "绑定手机订阅", "确定", "取消", true,
                false, new DialogHelper.DialogListener()
                {

                    @Override
                    public void onConfirm(DialogInterface dialog)
                    {
                        String number = phoneNum.getText().toString();
                        String validateCode = code.getText().toString();
                        // The && stops at the first failed check, so the user sees at most one
                        // toast per confirm.
                        if (isValidPhone(number) && isValidCode(validateCode))
                        {
                            // The dialog is passed along so that it is dismissed only after the
                            // server accepts the code.
                            bindPhone(number, validateCode, dialog);

                        }

                    }

                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                    }

                });
        // The more menu is shown while the dialog is up and hidden again on dismiss, however the
        // dialog is closed.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {

            @Override
            public void onShow(DialogInterface shownDialog)
            {
                getChatActivity().showMoreMenu();

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {

            @Override
            public void onDismiss(DialogInterface dialog)
            {
                getChatActivity().hideMoreMenu();

            }
        });

    }

    /**
     * Rejects an empty number first, then one that StringUtils.isPhoneNumber refuses, each with
     * its own toast. Returns true only when both checks pass.
     */
    private boolean isValidPhone(String phoneNum)
    {
        if (TextUtils.isEmpty(phoneNum))
        {
            ToastUtils.show(getActivity().getApplicationContext(), "请输入手机号码");
            return false;
        }
        if (!StringUtils.isPhoneNumber(phoneNum))
        {
            ToastUtils.show(getActivity().getApplicationContext(), "手机号格式不正确");
            return false;
        }
        return true;
    }

    /**
     * Checks only that the code is not empty. Whether it is correct is decided by the server in
     * bindPhone.
     */
    private boolean isValidCode(String code)
    {
        if (TextUtils.isEmpty(code))
        {
            ToastUtils.show(getActivity().getApplicationContext(), "请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Sends the number and code with the room's concert id and type for verification. On success
     * it marks the tab subscribed and closes the dialog; on failure it shows the error and leaves
     * the dialog open. With no host or room entity it returns without a request.
     */
    private void bindPhone(String phoneNum, String validateCode, final DialogInterface dialog)
    {
        RoomHost hostActivity = getChatActivity();
        if (hostActivity != null)
        {
            LiveRoomEntity room = hostActivity.getRoomEntity();
            if (room == null)
            {
                return;
            }
            ConcertVerifyProtocol protocal = new ConcertVerifyProtocol(activity.getApplicationContext());
            // room is checked for null above, as in refreshSubscribeState.
            long concertId = room.getConcertId();
            int concertType = room.getConcertType();
            protocal.verifyCode(concertId, concertType, phoneNum, validateCode, new ResponseHandler<String>(
                    String.class)
            {

                @Override
                public void onFail(int errcode, String msg, ErrorType type)
                {
                    ErrorHelper.showError(activity.getApplicationContext(), errcode, msg);

                }

                @Override
                public void onSuccess(String object, long spendTime)
                {
                    subscribeTab.setText("已订阅");
                    subscribeTab.setBackgroundColor(activity.getResources().getColor(
                            R.color.fx_kugou_live_item_summary_color));
                    subscribeTab.setClickable(false);
                    dialog.dismiss();
                }

            });
        }
    }

    /**
     * Sends the room's concert id and type to the statistics protocol. On success it marks the tab
     * subscribed and unclickable; on failure it shows the error. With no host or room entity it
     * does nothing.
     */
    private void subscribe()
    {
        RoomHost hostActivity = getChatActivity();
        if (hostActivity != null)
        {
            LiveRoomEntity room = hostActivity.getRoomEntity();
            if (room == null)
            {
                return;
            }
            ConcertStatisticsProtocol protocal = new ConcertStatisticsProtocol(activity.getApplicationContext());
            protocal.fetchStatistics(room.getConcertId(), room.getConcertType(), new ResponseHandler<String>(
                    String.class)
            {

                @Override
                public void onFail(int errcode, String msg, ErrorType type)
                {
                    ErrorHelper.showError(activity.getApplicationContext(), errcode, msg);

                }

                @Override
                public void onSuccess(String object, long spendTime)
                {
                    subscribeTab.setText("已订阅");
                    subscribeTab.setBackgroundColor(activity.getResources().getColor(
                            R.color.fx_kugou_live_item_summary_color));
                    subscribeTab.setClickable(false);
                }

            });
        }
    }

    /**
     * Queries the subscription for the room's concert type and marks the tab subscribed only when
     * isSubscribe() returns 1. Any other value, or a failed request, leaves the tab as it is.
     */
    public void refreshSubscribeState()
    {

        // 进房间初始化的时候的chatactivity可能为空
        if (GlobalUser.getKugouId()<=0 || chatActivity==null || chatActivity.getRoomEntity()==null)
        {
            return;
        }

        LiveRoomEntity room = chatActivity.getRoomEntity();

        ConcertTypeProtocol protocal = new ConcertTypeProtocol(activity.getApplicationContext());
        protocal.fetchTypeInfo(room.getConcertType(), new ResponseHandler<SubscribeEntity>(SubscribeEntity.class)
        {

            @Override
            public void onFail(int errcode, String msg, ErrorType type)
            {

            }

            @Override
            public void onSuccess(SubscribeEntity result, long spendTime)
            {

                if (result.isSubscribe() == 1)
                {
                    subscribeTab.setText("已订阅");
                    subscribeTab.setBackgroundColor(activity.getResources().getColor(
                            R.color.fx_kugou_live_item_summary_color));
                    subscribeTab.setClickable(false);
                }
            }
        });

    }
}
