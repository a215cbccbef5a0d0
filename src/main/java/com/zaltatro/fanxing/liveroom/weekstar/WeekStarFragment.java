/*
 * Shows a room's week star gift ranking in a pull-to-refresh list and a rule panel with award
 * details. The star id arrives through the newInstance arguments and is read in onViewCreated.
 * loadData drives the content, loading, retry and no-data views around a WeekStarApi request. Tab
 * selection reloads data once it is more than three minutes old. A WeekStarExplainEvent inflates
 * the rule panel from a ViewStub on first use and fetches its details each time it is shown.
 */
package com.zaltatro.fanxing.liveroom.weekstar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.liveroom.tab.LiveRoomTabListener;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.liveroom.weekstar.event.WeekStarExplainEvent;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.util.List;

/**
 * 周星页面
 */
public class WeekStarFragment extends BaseFragment implements View.OnClickListener,
        LiveRoomTabListener {

    /**
     * Set from the fragment arguments, and passed to every gift list request.
     */
    private long starId = 0;
    private View loadingView;
    private View refreshView;
    private View contentView;
    private View noDataView;
    private TextView retryButton;
    private PullToRefreshListView listView;
    private ImageView refreshImage;
    private WeekStarListAdapter adapter;
    /**
     * Zero until the first successful load, so the first tab selection always loads data.
     */
    private long lastRefreshTime;

    // 规则说明页面
    private ExplainHolder explainHolder;
    private ViewStub explainStub;
    private View explainView;
    /**
     * Guards the ViewStub, which can be inflated only once; later shows reuse explainView.
     */
    private boolean explainShown;

    public WeekStarFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Keeps the id in the arguments Bundle so it is available again when onViewCreated reads it.
     */
    public static WeekStarFragment newInstance(long starId) {
        WeekStarFragment f = new WeekStarFragment();
        Bundle b = new Bundle();
        b.putLong("starId", starId);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_liveroom_weekstar, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.fx_weekstar_view);
        refreshView = view.findViewById(R.id.fx_weekstar_refresh_view);
        refreshView.setOnClickListener(this);
        loadingView = view.findViewById(R.id.fx_weekstar_loading_view);
        retryButton = (TextView) view.findViewById(R.id.login_bt);
        noDataView = view.findViewById(R.id.no_data_show);
        listView = (PullToRefreshListView) view
                .findViewById(R.id.weekstar_list);
        refreshImage = (ImageView) view
                .findViewById(R.id.fx_common_refresh_img);
        refreshImage.setVisibility(View.GONE);
        starId = getArguments().getLong("starId", 0);
        retryButton.setText("点击重试");
        retryButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The retry button only reloads when NetworkUtil reports a connection; otherwise
                // the tap does nothing.
                if (NetworkUtil.checkNetwork(mActivity)) {
                    loadData();
                }
            }
        });
        explainStub = (ViewStub) view.findViewById(R.id.explain_stub);
        listView.setOnRefreshListener(refreshListener);

        adapter = new WeekStarListAdapter(getActivity(),
                RequestQueueHolder.getQueue());

        listView.setAdapter(adapter);

    }

    /**
     * Only pull-down triggers a reload; pull-up is left empty.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        }
    };

    private void loadData() {
        // Offline, the refresh view with its retry button replaces the content, and
        // onRefreshComplete ends any pull gesture that started this call.
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            retryButton.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            return;
        }
        refreshView.setVisibility(View.GONE);
        // The loading view shows until a callback replaces it through showGiftList or
        // showRetryView.
        loadingView.setVisibility(View.VISIBLE);
        WeekStarApi api = new WeekStarApi(getActivity());
        api.loadRoomGifts(starId, new WeekStarApi.WeekStarGiftCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(WeekStarRoomGiftModel model) {
                listView.onRefreshComplete();
                // A success with no model is treated like a failure, and lastRefreshTime is not
                // updated, so the next tab selection retries.
                if (model == null) {
                    showRetryView();
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                showGiftList(model);
            }

            @Override
            public void onFail(int statusCode, String msg,
                    ProtocolError error) {
                listView.onRefreshComplete();
                showRetryView();
            }
        });
    }

    private void showGiftList(WeekStarRoomGiftModel model) {
        contentView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        // 礼物为空时显示"暂无数据"
        adapter.setGiftModel(model);
        List<WeekStarModel> list = model.getList();
        // A null or empty list shows the no-data view instead of the list, but the adapter still
        // receives the model.
        if (list == null || list.isEmpty()) {
            Logger.warn("WeekStarFragment", "list is null");
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

     /**
      * Fetches rule details each time the panel is shown; the result is bound only if the holder
      * exists, and failures show the server message as a toast.
      */
     private void loadExplainData(){
    	 WeekStarApi api = new WeekStarApi(getActivity());
    	 
    	 api.loadWeekStarDetail(new WeekStarApi.WeekStarDetailCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onSuccess(WeekStarDetailModel model) {
				if(model != null && explainHolder != null)
					explainHolder.bindDetail(model);
			}
			@Override
			public void onFail(int code, String msg, ProtocolError error) {
				ToastUtils.showToast(getActivity(),msg);
			}
		});
     }
 
    private void showRetryView() {
        contentView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    getActivity().finish();
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Handles the refresh view and the rule panel's close button, which bindExplainView routes
        // to this listener.
        if (id == R.id.fx_weekstar_refresh_view) {
            loadData();
        } else if (id == R.id.close_iv) {
            hideExplain();
        }
    }

    @Override
    public void onTabSelected(boolean isSelected) {
        UmsReporter.report(getActivity(),
                "fx_liveroom_contribution_tab_star");
        if (isSelected) {
            // Reload threshold is 3 * 60 * 1000 = 180000 ms; selecting the tab 2 minutes after a
            // successful load does not reload.
            if (System.currentTimeMillis() - lastRefreshTime >
                    3 * 60 * 1000) {
                loadData();
            }
        }
    }

    private void bindExplainView(View v) {
        explainHolder = new ExplainHolder(v);
        explainHolder.closeButton.setOnClickListener(this);

    }

    private void showExplain() {
        // The stub is inflated and bound only once; later calls just show the existing view again.
        if (!explainShown) {
            explainView = explainStub.inflate();
            bindExplainView(explainView);
            explainShown = true;
        }
        explainView.setVisibility(View.VISIBLE);
        loadExplainData();
    }

    private void hideExplain() {
        // If the list adapter is empty when the panel closes, the no-data view is shown again in
        // place of the list.
        if (adapter.getCount() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        explainView.setVisibility(View.GONE);
    }

    /**
     * 规则说明holder 提高查找效率
     */
    class ExplainHolder {
		private TextView superStarTitle;
        private TextView superTips;
        private TextView weekStarTitle;
        private TextView weekStarTips;
        private TextView superStarName;
        private TextView weekStarListText;
        private ImageView superStarImage;
        private View superStarLayout;
        private View closeButton;
        private View root;
        private TextView titleText;
        private View titleLayout;
        public ExplainHolder(View v) {
        	if (SupportConfig.hackEnabled) {
        		System.out.println(Hack.class);
        	}
        	root = v;
            superStarImage = (ImageView) v
                    .findViewById(R.id.week_super_gift_image);
            superStarName = (TextView) v.findViewById(R.id.week_super_gift_name);
            superTips = (TextView) v.findViewById(R.id.week_super_tips);
            weekStarTips = (TextView) v.findViewById(R.id.week_star_tips);
            superStarLayout = v.findViewById(R.id.week_super_star_layout);
            superStarLayout.setVisibility(View.GONE);
            closeButton = v.findViewById(R.id.close_iv);
            titleText = (TextView) v.findViewById(R.id.title_tv);
            titleLayout = v.findViewById(R.id.weekstar_explain_title_layout);
            superStarTitle = (TextView) v.findViewById(R.id.super_star_tv);
            weekStarTitle = (TextView) v.findViewById(R.id.week_star_tv);
            weekStarListText = (TextView) v.findViewById(R.id.week_star_list);
        }

        public void bindDetail(WeekStarDetailModel model) {
            // Each award number is formatted into a string resource and rendered as HTML, so
            // markup in those resources is applied to the tips.
            String superTipsText = getString(R.string.fx_liveroom_weekstar_super_star_tips,model.getSuperStarAward());
            superTips.setText(Html.fromHtml(superTipsText));
            
            String weekStarTipsText = getString(R.string.fx_liveroom_weekstar_week_star_tips,model.getWeekStarAward());
            weekStarTips.setText(Html.fromHtml(weekStarTipsText));
            weekStarListText.setText(model.getWeekStarList());
            
            // Shows only the first super star gift's name and icon; otherwise the whole super star
            // section stays hidden.
            if (model.getSuperStarList() != null
                    && model.getSuperStarList().size() > 0) {
                superStarLayout.setVisibility(View.VISIBLE);
                SuperStarModel star = model.getSuperStarList().get(0);
                superStarName.setText(getString(R.string.fx_liveroom_weekstar_super_star_gift,star.getGiftName()));
                RequestQueueHolder.getQueue().displayImage(
                        ImageUrlUtil.resolveUrl(star.getGiftIcon()),
                        superStarImage);
            } else {
                superStarLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Follows the EventBus naming rule for main-thread delivery, so showExplain touches views on
     * the UI thread.
     */
    public void onEventMainThread(WeekStarExplainEvent event) {
        showExplain();
    }

}
