/*
 * Drives the flower-gift flow across two threads. UI-thread calls post numbered messages to the
 * background worker thread, which runs the cost and gift requests, and results come back to the
 * UI-thread handler as further messages. sendFlower first checks login, then uses the sending flag
 * to block a second request before asking for the cost. The cost opens the gift dialog, whose
 * submit button posts the chosen count for sending. A successful gift lowers the account score,
 * notifies the optional FlowerListener and plays a tip animation; setTarget must come first, as it
 * sets the recipient and subscribes to account state changes.
 */
package com.zaltatro.game.util;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.dialog.AnimationDialog;
import com.zaltatro.game.dialog.FlowerGiftDialog;
import com.zaltatro.game.entity.FlowerInfo;
import com.zaltatro.game.entity.SignInfo;
import com.zaltatro.game.request.FlowerCostRequest;
import com.zaltatro.game.request.FlowerGiftRequest;
import com.zaltatro.game.statictics.GcStatisManager;

public class FlowerWorker extends FragmentWorker implements View.OnClickListener, AccountManager.AccountCallback {
    private AnimationDialog tipDialog;
    /**
     * Created lazily on the first cost result and reused for later sends; its recipient, ratio and
     * position are set again each time it opens.
     */
    private FlowerGiftDialog flowerDialog;

    long userId;
    String author;
    int type;
    String id;
    /**
     * Set on the UI thread in sendFlower and cleared on the worker thread after the cost request,
     * whether it succeeded or not; it blocks overlapping cost requests.
     */
    private boolean sending;
    /**
     * Timestamp passed to the login gate when the user is not logged in, later handed to
     * LoginGate.isDuplicateClick by resendIfExpired.
     */
    private long lastSendTime;
   
    int positionId = 0;
    
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
    
    private String zoneId;
    public FlowerWorker(Context context) {
        super(context);
    }

    /**
     * Also registers this worker with AccountManager; it stays registered until onSignStateChanged
     * sees state 2.
     */
    public void setTarget(String author, int type, String id) {
        this.author = author;
        this.type = type;
        this.id = id;
        AccountManager.addListener(this);
    }

    @Override
    public void onWorkerMessage(Message msg) {
        super.onWorkerMessage(msg);

        switch (msg.what) {
            // Runs on the worker thread: any exception from the cost request becomes a toast, and
            // the finally block clears sending so the user can try again.
            case 19:
                try {
                    FlowerCostRequest request = new FlowerCostRequest();
                    FlowerCostRequest.FlowerCostResult result = request.fetchFlowerCost();
                    handleCalculateCostResult(result);
                } catch (Exception e) {
                    ToastUtils.showToastAsync("送花仙女外出，请稍后再试~ ");
                } finally {
                    sending = false;
                }
                break;
            // arg1 carries the flower count chosen in the dialog, set by onClick; the gift type
            // comes from setTarget.
            case 20:
                try {
                    String albumAudioId = "" + id;
                    int number = msg.arg1;
                    int type = this.type;
                    FlowerGiftRequest request = new FlowerGiftRequest();
                    FlowerGiftRequest.FlowerGiftResult result = request.sendFlowerGift(albumAudioId, type, number);
                    handleSendFlowerResult(result);
                } catch (Exception e) {
                    ToastUtils.showToastAsync("网络连接失败");
                }
                break;
        }
    }


    /**
     * A successful result is forwarded to the UI-thread handler as message 4 with the cost in
     * arg1; a null or failed result only shows a toast.
     */
    private void handleCalculateCostResult(FlowerCostRequest.FlowerCostResult result) {
        if (result != null && result.isOk()) {
            Message msg = obtainMessage();
            msg.what = 4;
            msg.arg1 = result.getCost();
            msg.sendToTarget();
        } else {
            ToastUtils.showToastAsync("送花仙女外出，请稍后再试~ ");
        }
    }

    private void handleSendFlowerResult(FlowerGiftRequest.FlowerGiftResult result) {
        if (result != null && result.isOk()) {
            Message msg = obtainMessage();
            msg.what = 5;
            // The FlowerInfo travels in obj; onMessage ignores the message when obj is null.
            msg.obj = result.getFlower();
            msg.sendToTarget();
        } else {
            ToastUtils.showToastAsync("送花仙女外出，请稍后再试~~ ");
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);

        switch (msg.what) {
            // The cost from arg1 is handed to the dialog as the ratio for pricing flowers, and the
            // dialog's buttons call back into onClick.
            case 4:
                int ratio = msg.arg1;
                if (flowerDialog == null) {
                    flowerDialog = new FlowerGiftDialog(context);
                }
                flowerDialog.showRecipient(author, ratio, this);
                flowerDialog.setPosition(positionId,zoneId);
                flowerDialog.show();
                break;

            case 5:
                Object obj = msg.obj;
                if (obj == null) {
                    return;
                }
                FlowerInfo info = (FlowerInfo) obj;
                // Only gift type 1 updates anything; the score is lowered only for a positive
                // count, while the listener and tip dialog run for any count.
                if (info.getGiftType() == 1) {
                    int num = info.getGiftNum();
                    if (num > 0) {
                        int cost = info.getCostScore();
                        AccountManager.getInstance().reduceScore(cost);
                    }
                    if (this.flowerListener != null) {
                        flowerListener.onFlowerSent(info.getId(), num);
                    }
                    this.showTipDialog(num);
                }
                break;

            // Posted by onSignStateChanged; it refreshes the cost hint only on a dialog that is on
            // screen.
            case 6:
                if (flowerDialog != null && flowerDialog.isShowing()) {
                    flowerDialog.refreshTipsCost();
                }
                break;
        }
    }

    private void showTipDialog(int number) {
        // Any visible tip dialog is dismissed first, so only one is ever kept.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        String tips = "已给" + (author == null ? "" : author) + "送出" + number + "朵花";
        // Picks the animation by count: 1 to 10 uses the first drawable, 11 to 49 the second, and
        // anything else, such as 0 or 120, the third.
        if (number >= 1 && number < 11) {
            tipDialog = new AnimationDialog(context, R.drawable.game_anim_oneflower, tips);
            tipDialog.show();
        } else if (number >= 11 && number < 50) {
            tipDialog = new AnimationDialog(context, R.drawable.game_anim_twentyflower, tips);
            tipDialog.show();
        } else {
            tipDialog = new AnimationDialog(context, R.drawable.game_anim_manyflower, tips);
            tipDialog.show();
        }
    }

    /**
     * Three outcomes: a user id of 0 or less opens login and records the time, a request already
     * in flight shows a toast, otherwise sending is set and the cost request is posted to the
     * worker thread.
     */
    public void sendFlower() {
        long loginId = UserEnvironment.getUserId();

        if (loginId <= 0) {
            try {
                lastSendTime = System.currentTimeMillis();
                LoginGate.startLogin(context, positionId, "18", lastSendTime);
            } catch (Exception e) {
                ToastUtils.showToastAsync("打开登录页面失败");
            }
        } else if (sending) {
            ToastUtils.showToastAsync("正在进行操作，请稍候…");
        } else {
            sending = true;
            this.sendWorkerMessage(19);
        }
    }
    public void setPosition(int positionId, String zoneId){
        this.positionId = positionId;
        this.zoneId = zoneId;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the submit button of an existing dialog is handled; the count is read and posted to
        // the worker thread before the dialog checks run.
        if (id == R.id.tv_flower_submit && flowerDialog != null) {
        	
            GcStatisManager.sendStatisticsWithId(positionId, 120, zoneId);
            int num = flowerDialog.getFlowerNum();
            Message msg = this.obtainWorkerMessage();
            msg.what = 20;           
            msg.arg1 = num;
            msg.sendToTarget();
            // The dialog stays open when the count is zero or costs more than the user can afford,
            // each case with a toast; otherwise it is dismissed.
            if (flowerDialog.isShowing()) {
                if (flowerDialog.getFlowerNum() <= 0) {
                    ToastUtils.showToastAsync("送花仙女无法打赏0朵花");
                } else if (!flowerDialog.canAfford(flowerDialog.computeFlowerCost(flowerDialog.getFlowerNum())))
                    ToastUtils.showToastAsync("送花仙女无法打赏" + flowerDialog.getFlowerNum() + "朵花");
                else {
                    flowerDialog.dismiss();
                }
            }
        }
    }
    
    /**
     * Repeats sendFlower when LoginGate.isDuplicateClick accepts the time recorded at the last
     * login prompt.
     */
    public void resendIfExpired(){
        if(LoginGate.isDuplicateClick(this.lastSendTime)){
            this.sendFlower();
        }
    }
    public interface FlowerListener{
        void onFlowerSent(String publishId, int number);
    }
    
    public FlowerListener flowerListener ;
    public void setFlowerListener(FlowerListener l){
        this.flowerListener = l;
    }
    @Override
    public void onSignResult(int result, SignInfo info) {
        
    }
    
    @Override
    public void onSignStateChanged(int state) {
        // State 2 triggers a cost refresh on the UI thread and ends the subscription made in
        // setTarget; other states are ignored.
        if (state == 2) {
            this.sendMessage(6);
            AccountManager.removeListener(this);
        }
        
    }
}
