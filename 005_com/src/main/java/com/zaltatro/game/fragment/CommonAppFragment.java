/*
 * Lists common apps in a BaseListFragment and keeps each row's download display current. A
 * DownloadMonitor registered in onCreate and unregistered in onDestroy delivers progress and state
 * callbacks. Progress updates touch only the visible row whose tag equals the download key. State
 * changes, and install, remove or install-state broadcasts, refresh the whole adapter. When
 * message 4100 arrives while no page is loaded, a no-data view replaces the list.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.activity.GameDetailActivity;
import com.zaltatro.game.adapter.AppListAdapter;
import com.zaltatro.game.base.BaseItemAdapter;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.download.DownloadListener;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.DownloadMonitor;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.util.CommonUtils;
import com.zaltatro.game.widgets.ProgressTextView;

import java.util.ArrayList;

public class CommonAppFragment extends BaseListFragment<AppInfo> implements DownloadListener {
    protected View        emptyView;
    /**
     * Lives from onCreate to onDestroy, outside the view lifecycle, so callbacks can arrive while
     * listView is null; updateDownloadProgress checks for that.
     */
    private DownloadMonitor downloadMonitor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadMonitor = new DownloadMonitor(CommonAppFragment.this);
        downloadMonitor.register();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated for each new view; the 4100 handler skips the custom view while this is still
        // null.
        emptyView = inflater.inflate(R.layout.game_view_loading_nodata, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadMonitor.unregister();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_common_listview;
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    protected BaseItemAdapter<AppInfo> createAdapter() {
        return new AppListAdapter(context, listView);
    }

    @Override
    public void registerActions(ArrayList<String> filters) {
        super.registerActions(filters);

        filters.add("com.zaltatro.game.action_install_state_changed");
        filters.add("com.zaltatro.game.action_app_install");
        filters.add("com.zaltatro.game.action_app_remove");
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        super.onReceive(ctx, intent);
        String action = intent.getAction();
        if ("com.zaltatro.game.action_app_install".equals(action) || "com.zaltatro.game.action_app_remove".equals(action) || "com.zaltatro.game.action_install_state_changed"
                .equals(action)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onItemClick(AppInfo game) {
    	startActivity(GameDetailActivity.createIntent(getActivity(), game, game.getSource(), 0));
    }

    @Override
    protected ArrayList<AppInfo> loadData() {
        return CommonUtils.getCommonApps(20);
    }

    @Override
    public void onUiMessage(Message msg) {
        super.onUiMessage(msg);
        // 4100: nothing to show
        if (msg.what == 4100) {
            // Applies only while getPageIndex() is 0, so an empty later page leaves the loaded
            // rows on screen.
            if (getPageIndex() == 0 && emptyView != null) {
                tipsLayout.setCustomView(emptyView);
                tipsLayout.showTips(3);
            }
        }
    }

    @Override
    public void updateDownloadProgress(GameDownloadingInfo file) {
        if (listView == null || file == null) {
            return;
        }
        String url = file.getKey();
        // Rows are found by a tag equal to the download key. A row that is scrolled out of view or
        // not yet bound is left untouched.
        View convertView = listView.findViewWithTag(url);
        if (convertView == null) {
            return;
        }
        ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.pb_downloading);
        ProgressTextView percent = (ProgressTextView) convertView.findViewById(R.id.tv_downloading_percent);
        TextView remainTime = (TextView) convertView.findViewById(R.id.tv_downloading_remaintime);
        TextView downloadSpeed = (TextView) convertView.findViewById(R.id.tv_downloading_speed);
        
        // Stores the latest download info on the row under the R.id.loading_layout tag.
        convertView.setTag(R.id.loading_layout, file);

        int progress   = DownloadManager.getProgress(file);
        int v_progress = DownloadManager.getVirtualProgress(file);
        String percentText = DownloadManager.getProgressText(file);
        
        if (percent != null) {
            percent.setText(percentText+"%");
            // Moves the percent label with the progress edge. The shift is progress × width / 100
            // − textwidth / 2 − paddingLeft, clamped to at most width − textwidth − paddingLeft.
            // Example with width 200, text 40, padding 10: at 50% the shift is 100 − 20 − 10 = 70,
            // so setScroll(70) is called; at 100% the value 170 is clamped to 150. When the shift
            // is 0 or less, as at 10% or before layout when width is 0, setScroll is not called
            // and the label keeps its previous scroll.
            int textwidth = (int) Layout.getDesiredWidth(percent.getText(),percent.getPaint());
            int viewwidth = percent.getWidth();
            int paddingleft = percent.getPaddingLeft();
            int detalX = (int) - (progress * viewwidth / 100
                    - textwidth * 0.5 - paddingleft);
            if (detalX < - viewwidth + textwidth + paddingleft) {
                detalX = - viewwidth + textwidth + paddingleft;
            }
            if (detalX < 0) {
                percent.setScroll(-detalX);
            }
        }
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
            pb.setProgress(progress);
            // The secondary bar shows the virtual progress reported by DownloadManager.
            pb.setSecondaryProgress(v_progress);
        }
        if (remainTime != null) {
            remainTime.setText(DownloadManager.getRemainTime(file));
        }
        if (downloadSpeed != null) {
        	downloadSpeed.setText(DownloadManager.getSpeed(url));
        }
    }

    @Override
    public void onDownloadStateChanged(GameDownloadingInfo file, int state, int errorType) {
        if (adapter != null) {
            // Any state change rebinds every row rather than only the affected one.
            adapter.notifyDataSetChanged();
        }
    }

}
