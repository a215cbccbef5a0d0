/*
 * Builds a confirm dialog with its own layout: title, subtitle, message and a buy button are
 * filled in, and each call to show decides whether the mv_unicom_wrapper banner appears. configure
 * sets debugMode and showUnicom, which take effect only if called before show, since
 * updateUnicomVisibility reads them there. In debug mode showUnicom alone decides the banner;
 * otherwise UnicomManager, DateUtils and NetworkUtils decide. Tapping the buy button sends a
 * broadcast, dismisses the dialog and posts a statistics task and a trace event.
 */
package com.zaltatro.android.mv.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.monthlyproxy.UnicomDialogs;
import com.zaltatro.common.business.unicom.UnicomStatisticsTask;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.business.unicom.util.DateUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

public class UnicomDialog extends ConfirmDialog {
    /**
     * Holds the Activity given to the constructor, set in initViews; the trace calls take its
     * application context, so they rely on initViews having run.
     */
    private Context context;
    private TextView messageView;
    
    /**
     * Both flags default to false, so a dialog that is never configured uses the non-debug checks.
     */
    boolean debugMode = false;
    boolean showUnicom = false;
    
    /**
     * super runs first so the base dialog exists before initViews replaces its content view and
     * writes to the inherited titleView.
     */
    public UnicomDialog(final Activity context) {
        super(context);
        initViews(context);
    }
    
    /**
     * Takes a string resource id, not text, and replaces the default message set in initViews.
     */
    public void setMessage(final int message) {
        this.messageView.setText(message);
    }
    
    /**
     * The positive and negative listeners only forward to the base class ok and cancel listeners;
     * the buy button keeps its own listener from initViews.
     */
    public void setPositiveListener(final View.OnClickListener listener) {
        setOkListener(listener);
    }
    
    public void setNegativeListener(final View.OnClickListener listener) {
        setCancelListener(listener);
    }
    
    private void initViews(final Context context) {
        // The content view must be set before every findViewById below, because all those views
        // come from this layout.
        this.setContentView(R.layout.mv_unicom_dialog);
        UnicomDialogs.hideDialogTitleViews(this.findViewById(R.id.normal_dialog_root_layut));
        this.context = context;
        this.titleView.setText(R.string.mv_unicom_buy_dialog_title);
        ((TextView) this.findViewById(R.id.subtitle)).setText(R.string.mv_unicom_buy_dialog_sub_title);
        this.messageView = (TextView) this.findViewById(R.id.setting_downlod_dlg_text_txt);
        this.messageView.setText(R.string.mv_unicom_buy_dialog_msg);
        final Button buyButton = (Button) this.findViewById(R.id.btn_second_center);
        buyButton.setText(R.string.mv_unicom_buy_dialog_btn_text);
        // buyClickListener is a field initializer, which Java runs after super returns and before
        // the constructor body, so it is already non-null here.
        buyButton.setOnClickListener(this.buyClickListener);
    }
    
    @Override
    public void show() {
        // The banner state is recomputed on every show, so it reflects the package state, service
        // period and network type at that moment, not at construction.
        this.updateUnicomVisibility();
        super.show();
    }
    
    private void updateUnicomVisibility() {
        final View viewUnicom = this.findViewById(R.id.mv_unicom_wrapper);
        // Debug mode skips the live checks and uses only showUnicom; when it shows the banner it
        // posts statistics code 24 but sends no trace.
        if (this.debugMode) {
            if (this.showUnicom) {
                // 流量包banner出现次数
                viewUnicom.setVisibility(View.VISIBLE);
                StatisticsManager.post(new UnicomStatisticsTask(KGCommonApplication.getContext(),
                    24));
            } else {
                viewUnicom.setVisibility(View.GONE);
            }
        } else {
            // 检查用户是否已经开通联通流量包
            if (!UnicomManager.isFlowPackageOpened() && DateUtils.isInServicePeriod()
                && NetworkUtils.getNetworkTypeCode(this.getContext()) != 2) {
                viewUnicom.setVisibility(View.VISIBLE);
                StatisticsManager.post(new UnicomStatisticsTask(KGCommonApplication.getContext(),
                    24));
                BackgroundServiceUtil.trace(new TraceTask(this.context.getApplicationContext(),
                        EasyTraceEvent.MV_UNICOM_BANNER_SHOW));
            } else {
                viewUnicom.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Returns this for chaining; for example, new UnicomDialog(activity).configure(true,
     * false).show() hides the banner without asking UnicomManager.
     */
    public UnicomDialog configure(final boolean debugMode, final boolean showUnicom) {
        this.debugMode = debugMode;
        this.showUnicom = showUnicom;
        return this;
    }
    
    private View.OnClickListener buyClickListener = new View.OnClickListener() {
                                             
                                             @Override
                                             public void onClick(final View v) {
                                                 // Nothing is bought here; the broadcast, carrying
                                                 // source key 4, leaves that to whatever receiver
                                                 // handles this action.
                                                 final Intent intent = new Intent(
                                                     "com.zaltatro.android.action_unicom_go_to_buy");
                                                 intent.putExtra("unicom_source_key",
                                                     4);
                                                 UnicomDialog.this.getContext().sendBroadcast(
                                                     intent);
                                                 // The dialog is dismissed right after the broadcast;
                                                 // statistics code 25 and the buy-click trace are
                                                 // posted afterwards, using application contexts
                                                 // rather than the dialog.
                                                 UnicomDialog.this.dismiss();
                                                 StatisticsManager.post(new UnicomStatisticsTask(
                                                     KGCommonApplication.getContext(), 25));
                                                 BackgroundServiceUtil.trace(new TraceTask(
                                                     UnicomDialog.this.context
                                                         .getApplicationContext(), EasyTraceEvent.MV_UNICOM_BUY_CLICK));
                                             }
                                         };
}
