/*
 * Base fragment for recharge screens that manages a collapsible discount panel and a loading
 * overlay. It listens for the ratio-change broadcast, and on each one it re-reads
 * RechargeManager's discount state into the panel and then calls onBalanceUpdated. Handler
 * messages 1000, 1001 and 1003 show the loading layout while hiding the host RechargeActivity's
 * title bar and content, hide the loading layout, or restore the title bar and content with an
 * optional toast. bindViews must run before a broadcast can refresh the panel, since the broadcast
 * path reads the views that bindViews stores in fields.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.RechargeActivity;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.core.RechargeManager;

import java.util.ArrayList;

public class RechargeBaseFragment extends BaseWorkerFragment {

    protected TextView preferentialDescText;
    protected TextView preferentialTitleText;
    protected LinearLayout loadingLayout;

    private RelativeLayout preferentialLayout;

    public RechargeBaseFragment() {
        // The Hack class is referenced only when SupportConfig.hackEnabled is set; printing it is
        // the only effect shown here.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void addActions(ArrayList<String> list) {
        super.addActions(list);
        list.add("com.zaltatro.game.action_youbi_ratio_change");
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        // The panel is refreshed before the subclass hook runs, so onBalanceUpdated sees the new
        // discount text and visibility.
        if (intent.getAction().equals("com.zaltatro.game.action_youbi_ratio_change")) {
            refreshPreferentialVisibility();
            onBalanceUpdated();
        }
    }

    /**
     * Empty by default; subclasses override it to react to a ratio change.
     */
    protected void onBalanceUpdated() {
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Messages that arrive after the fragment has left its activity are dropped, because every
        // case below casts getActivity() or touches views.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()
                || !isAdded()) {
            return;
        }

        switch (msg.what) {
            // A non-null obj must be a String or the cast throws. This case restores the title bar
            // and content but leaves loadingLayout as it is.
            case 1003: // hide loading, optionally with text
                if (msg.obj != null) {
                    showToast((String) msg.obj);
                }
                // The host activity must be a RechargeActivity, or this cast throws.
                RechargeActivity actvity = (RechargeActivity) getActivity();
                if (actvity != null) {
                    actvity.showTitleBarAndContent();
                }
                break;

            case 1001: // hide loading layout
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                break;

            // loadingLayout is never assigned in this class, so cases 1000 and 1001 do nothing
            // until a subclass sets it.
            case 1000: // show loading layout
                if (loadingLayout != null) {
                    RechargeActivity activity = (RechargeActivity) getActivity();
                    if (activity != null) {
                        activity.hideTitleBarAndContent();
                    }
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * The panel's text is set from the current discount state. A later ratio change toggles the
     * panel's visibility and refreshes its text.
     */
    protected void bindViews(View view) {
        preferentialDescText = (TextView) view.findViewById(R.id.game_recharge_preferential_desc);
        preferentialDescText.setText(RechargeManager.getPromoDesc());

        preferentialTitleText = (TextView) view.findViewById(R.id.game_recharge_preferential_title);
        preferentialTitleText.setText(RechargeManager.getPromoName());

        preferentialLayout = (RelativeLayout) view.findViewById(R.id.game_recharge_preferential_layout);
        // The click toggle is wired regardless of the discount state at bind time, so a panel that
        // later becomes visible through refreshPreferentialVisibility can still expand.
        if (!RechargeManager.hasPromo()) {
            preferentialLayout.setVisibility(View.GONE);
        }
        RelativeLayout preferentialTitleLayout = (RelativeLayout) view.findViewById(R.id.game_recharge_preferential_title_layout);
        final ImageView arrow = (ImageView) view.findViewById(R.id.game_recharge_preferential_switch_icon);
        // Tints the arrow with the skin's primary color.
        arrow.getDrawable().setColorFilter(SkinManager.getInstance().createColorFilter(SkinManager.getInstance().getColor(SkinColor.primary)));
        preferentialTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferentialDescText.setVisibility(preferentialDescText.getVisibility() == View.GONE ?
                        View.VISIBLE : View.GONE);
                // The icon is picked from the new visibility: a collapsed description shows the
                // down arrow.
                arrow.setImageResource(preferentialDescText.getVisibility() == View.GONE ?
                        R.drawable.game_icon_expand_down : R.drawable.game_icon_expand_up);
                // The filter is set again because setImageResource swaps in a new drawable that
                // lacks the earlier tint.
                arrow.getDrawable().setColorFilter(SkinManager.getInstance().createColorFilter(
                        SkinManager.getInstance().getColor(SkinColor.primary)));
            }
        });
    }

    private void refreshPreferentialVisibility() {
        // Skips the refresh when a broadcast arrives before bindViews has stored the panel.
        if (preferentialLayout != null) {
            if (!RechargeManager.hasPromo()) {
                preferentialLayout.setVisibility(View.GONE);
            } else {
                // The text is reloaded together with the visibility, so a panel shown again never
                // keeps text from an earlier state.
                preferentialDescText.setText(RechargeManager.getPromoDesc());
                preferentialTitleText.setText(RechargeManager.getPromoName());
                preferentialLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
