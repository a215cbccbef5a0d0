/*
 * Lists apps in a base list fragment and keeps their download rows current. A DownloadHelper,
 * registered in onCreate and unregistered in onDestroy, sends progress to updateProgress, which
 * edits the visible row tagged with the download's hash key in place. Download state changes
 * redraw the whole adapter, and so do install, remove and install-state broadcasts. fetchData
 * returns null here, and tapping an item opens its detail fragment.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.AppInfoAdapter;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.download.DownloadHelper;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.DownloadListener2;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.widgets.ProgressTextView;

import java.util.ArrayList;

public class CommonAppFragment extends BaseListFragment<AppInfo> implements DownloadListener2 {
    /**
     * Created with this fragment as its listener; register and unregister stay paired with
     * onCreate and onDestroy.
     */
    protected DownloadHelper downloadObserver;
    protected View loadingView;

    public CommonAppFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadObserver = new DownloadHelper(this);
        downloadObserver.register();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated with no parent; it is shown only on message 4100 for the first page.
        loadingView = inflater.inflate(R.layout.game_view_loading_nodata, null);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadObserver.unregister();
    }

    @Override
    protected int onSwipeLeft() {
        return R.layout.game_common_listview;
    }

 

    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    protected ListAdapterBase<AppInfo> createAdapter() {
        return new AppInfoAdapter(activity, listView);
    }

    @Override
    public void addActions(ArrayList<String> actions) {
        super.addActions(actions);
        // Added to the base class's actions, so these broadcasts reach onReceiveBroadcast.
        actions.add("com.zaltatro.game.action_install_state_changed");
        actions.add("com.zaltatro.game.action_app_install");
        actions.add("com.zaltatro.game.action_app_remove");

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent1) {
        super.onReceiveBroadcast(context, intent1);
        String action = intent1.getAction();
        if ("com.zaltatro.game.action_app_install".equals(action) || "com.zaltatro.game.action_app_remove".equals(action)){
            bindTitleScrollToTop();
        }
        if ("com.zaltatro.game.action_install_state_changed".equals(action)) {
        		bindTitleScrollToTop();
        }
    }

    /**
     * Only redraws the rows from the adapter's current data; the null check covers calls before an
     * adapter exists.
     */
    protected void bindTitleScrollToTop() {
       if(adapter!=null)
           adapter.notifyDataSetChanged();
    }
    @Override
    protected void onItemClicked(AppInfo item) {
    	// Passes the item's own positionFrom along with fixed 0 and 0L arguments.
    	FragmentLauncher.startFragment(GameDetailFragment.class, GameDetailFragment.newArguments(item,item.getPositionFrom(),0,0L));
    }
    @Override
    protected ArrayList<AppInfo> fetchData() {
        return null;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 4100:
                if (getPageIndex() == 0) {
                    if (loadingView != null) {
                        tipsLayout.setCustomView(loadingView);
                        tipsLayout.showState(3);
                    }

                }
                break;

            default:
                break;
        }
    }
    @Override
	public void updateProgress(GameDownloadingInfo info) {
        if (listView == null || info==null)return;
        String key = info.getHashKey();
        // Only a row whose tag currently equals this key is updated; items without such a row are
        // skipped.
        View respondentView = listView.findViewWithTag(key);
        if (respondentView != null) {
            ProgressBar downloadProgressBar = (ProgressBar) respondentView.findViewById(R.id.pb_downloading);
            ProgressTextView downloadProgress = (ProgressTextView) respondentView.findViewById(R.id.tv_downloading_percent);
            TextView leftTime = (TextView) respondentView.findViewById(R.id.tv_downloading_remaintime);
            TextView dowloadSpeed = (TextView) respondentView.findViewById(R.id.tv_downloading_speed);
            // Stores the latest info on the row under the loading_layout tag.
            respondentView.setTag(R.id.loading_layout, info);
            int progress = DownloadInfoConverter.getProgress(info);
            int virtualProgress = DownloadInfoConverter.getVirtualProgress(info);
            String percent = DownloadInfoConverter.getProgressText(info);
           
            if (downloadProgress != null) {
                downloadProgress.setText(percent + "%");
                int textwidth=(int) Layout.getDesiredWidth(downloadProgress.getText(), downloadProgress.getPaint());
                int viewwidth=downloadProgress.getWidth();
                int paddingleft=downloadProgress.getPaddingLeft();
                // Shifts the percent label so its centre follows the progress point while staying
                // inside the right edge. With progress 50, width 200, text 40 and padding 10, the
                // result is 100 - 20 - 10 = 70, so detalX is -70 and the scroll is 70. At progress
                // 100 the raw value -170 is clamped to -150, which is width minus text minus
                // padding. A non-negative value, such as 30 at progress 0, sets no scroll.
                int detalX=(int)-(progress*viewwidth/100-textwidth*0.5-paddingleft);
                if(detalX<-viewwidth+textwidth+paddingleft){
                    detalX=-viewwidth+textwidth+paddingleft;
                }
                if(detalX<0)
                    downloadProgress.setScroll(-detalX);
            }

            if (downloadProgressBar != null) {
                downloadProgressBar.setVisibility(View.VISIBLE);
                // Primary progress is the real progress, and secondary progress is the virtual
                // value from the converter.
                downloadProgressBar.setProgress(progress);
                downloadProgressBar.setSecondaryProgress(virtualProgress);
            }

            if (leftTime != null) {
                leftTime.setText(DownloadInfoConverter.getRemainTimeText(info));
            }

            if (dowloadSpeed != null) {
                String speed = DownloadInfoConverter.getSpeedText(key);
                dowloadSpeed.setText(speed);
            }
        }
		
	}
	@Override
	public void onDownloadStateChanged(GameDownloadingInfo info, int state, int errorCode) {
		 // Any state change or error redraws all rows instead of editing one.
		 bindTitleScrollToTop();
	}
}
