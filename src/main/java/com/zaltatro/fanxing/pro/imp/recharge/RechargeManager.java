package com.zaltatro.fanxing.pro.imp.recharge;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * The signed-in user's recharge state (first recharge, gift bag, activity page): asked from the
 * server in the settings ({@code listen.fanxing.recharge.state}) and kept for the pages that
 * offer recharging; a listener hears each new state.
 */
public class RechargeManager {

    /** Hears the state of one request. */
    public interface RechargeCallback {
        void onRechargeState(UserRecharegeState state);
    }

    /** Hears every new state. */
    public interface Callback {
        void onStateChanged(UserRecharegeState state);
    }

    private static RechargeManager instance;

    private static UserRecharegeState rechargeState = new UserRecharegeState();

    private final Context context;

    private Callback callback;

    private RechargeManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RechargeManager getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeManager(context);
        }
        return instance;
    }

    public static UserRecharegeState getRechargeState() {
        return rechargeState;
    }

    public static UserRecharegeState getUserRechargeState() {
        return rechargeState;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Forgets the page's callback (the page is closing). */
    public void release() {
        this.callback = null;
    }

    /** Asks the server for the state; the callback hears it (or the state kept so far on failure). */
    public void requestState(final RechargeCallback rechargeCallback) {
        BaseProtocol protocol = new BaseProtocol(context);
        protocol.setSecure(true);
        protocol.request(ConfigKeys.RECHARGE_STATE, ConfigManager.getInstance().getString(ConfigKeys.RECHARGE_STATE),
                new JsonCallback<UserRecharegeState>(UserRecharegeState.class) {
                    @Override
                    public void onSuccess(UserRecharegeState state, long times) {
                        if (state != null) {
                            rechargeState = state;
                            if (callback != null) {
                                callback.onStateChanged(state);
                            }
                        }
                        if (rechargeCallback != null) {
                            rechargeCallback.onRechargeState(rechargeState);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, ProtocolError error) {
                        if (rechargeCallback != null) {
                            rechargeCallback.onRechargeState(rechargeState);
                        }
                    }
                });
    }
}
