/*
 * Loads the mount list from MountListApi into a grid and opens the purchase screen when a mount is
 * tapped. onViewCreated binds the views, then initList attaches a MountAdapter to the shared
 * mounts list, wires the scroll and click listeners and starts loadMounts; the refresh text calls
 * loadMounts again. loadMounts checks the network first, then its callback either refills mounts
 * in place or switches the view to its no-data, failure or maintenance state. isInActivity decides
 * whether a tap starts a new MallSwipeBackActivity or pushes the purchase screen with
 * startFragment.
 */
package com.zaltatro.fanxing.mall.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.mount.MountInfo;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.mall.activity.BuyMountFragment;
import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;
import com.zaltatro.fanxing.mall.mount.MountAdapter;
import com.zaltatro.fanxing.pro.imp.shop.MountListApi;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.proto.show.Fgift;

import java.util.ArrayList;
import java.util.List;

public class RidingFragment extends DelegateFragment
{
    private String errorText = "";
    private String suffixText = "";
    /**
     * Shared with the adapter built in initList, so it must be refilled in place rather than
     * replaced; item clicks index into it by grid position.
     */
    private List<Fgift.Mount> mounts = new ArrayList<Fgift.Mount>();
    private GridView gridView;
    private MountAdapter adapter;
    private View emptyLayout;
    private TextView refreshText;
    /**
     * Only the constructor argument sets this, so it is carried across recreation through the
     * saved instance state.
     */
    private boolean isInActivity = false;
    private View loadingView;

    public RidingFragment()
    {
    }

    /**
     * Android recreates fragments through the no-argument constructor, so this value survives only
     * because onSaveInstanceState stores it and onCreate reads it back.
     */
    public RidingFragment(boolean isInActivity)
    {
        this.isInActivity = isInActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // Keeps the current field value when the key is absent.
            isInActivity = savedInstanceState.getBoolean("isInActivity", isInActivity);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isInActivity", isInActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(
                R.layout.fx_mall_riding_layout,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The views must be bound before initList uses them, and initList starts the first load.
        bindViews(view);
        initList();
        bindRefreshClick();
    }

    private void bindRefreshClick()
    {
        refreshText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A reload is requested only when the network check passes.
                if (ToastUtil.checkNetwork(getActivity()))
                {
                    loadMounts();
                }
            }
        });
    }

    private void bindViews(View view)
    {
        gridView = (GridView) view
                .findViewById(R.id.fx_mall_riding_gridview);
        emptyLayout = view
                .findViewById(R.id.fx_mall_empty_layout);
        refreshText = (TextView) view
                .findViewById(R.id.fx_livehall_refresh_text);
        loadingView = view
                .findViewById(R.id.loading_view);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // adapter is always set here, because initList runs during onViewCreated.
        adapter.releaseImages();
    }

    /**
     * Hides the spinner and shows the refresh text with the no-network icon above errorText in
     * grey followed by suffixText in green, so callers set errorText first.
     */
    private void showNoNetwork()
    {
        loadingView.setVisibility(View.GONE);
        refreshText.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.fx_live_no_network);
        // setCompoundDrawables needs bounds on the drawable, so they are set to its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        loadingView.setVisibility(View.GONE);
        refreshText.setCompoundDrawables(null, drawable, null, null);
        refreshText.setText(Html
                .fromHtml("<font color='#5e6166'>" + errorText + "</font><font color='#5dae05'>" + suffixText + "</font>"));
    }

    /**
     * Replaces the list with a fixed maintenance icon and string, and shows the empty layout.
     */
    private void showServiceMaintain()
    {
        Drawable drawable = getResources().getDrawable(R.drawable.fx_service_maintain);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        loadingView.setVisibility(View.GONE);
        refreshText.setCompoundDrawables(null, drawable, null, null);
        refreshText.setText(getString(R.string.fx_no_service));
        refreshText.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
        {
            // Guests get the login dialog instead of the purchase screen.
            if (GlobalUser.isLogin())
            {
                if (isInActivity)
                {
                    Intent intent = new Intent(activity, MallSwipeBackActivity.class);
                    // The protobuf mount is copied into a MountInfo before it goes into the
                    // extras.
                    intent.putExtra("EXTRA_MOUNT_ITEM_DATA", toFxMount(mounts
                            .get(position)));
                    intent.putExtra("EXTRA_CLASS", BuyMountFragment.class.getName());
                    activity.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_MOUNT_ITEM_DATA", toFxMount(mounts.get(position)));
                    intent.setClass(getActivity(), BuyMountFragment.class);
                    // Inside the host, the extras that carry the same key are passed as the
                    // argument bundle to startFragment.
                    startFragment(BuyMountFragment.class, intent.getExtras());
                }
            }
            else
            {
                showLoginDialog();
            }
        }
    };

    /**
     * Shows the loading state, wires the adapter and listeners to the shared list, then starts the
     * first fetch.
     */
    private void initList()
    {
        loadingView.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.GONE);
        adapter = new MountAdapter(getActivity(), mounts);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(createScrollListener());
        gridView.setOnItemClickListener(itemClickListener);
        loadMounts();
    }

    /**
     * Copies the twelve fields set below; only these reach the purchase screen.
     */
    private MountInfo toFxMount(Fgift.Mount mount)
    {
        MountInfo fxMount = new MountInfo();
        fxMount.setConsumeImage(mount.getConsumeImage());
        fxMount.setFreeDays(mount.getFreeDays());
        fxMount.setIcon(mount.getIcon());
        fxMount.setMountId(mount.getMountId());
        fxMount.setMountName(mount.getMountName());
        fxMount.setPricePerMonth(mount.getPricePerMonth());
        fxMount.setRichLevelLimit(mount.getRichLevelLimit());
        fxMount.setRichSpeedPercent(mount.getRichSpeedPercent());
        fxMount.setRoomImage(mount.getRoomImage());
        fxMount.setShopImage(mount.getShopImage());
        fxMount.setStatus(mount.getStatus());
        fxMount.setSwfUrl(mount.getSwfUrl());
        return fxMount;
    }

    private AbsListView.OnScrollListener createScrollListener()
    {
        return new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Image loading pauses during any scroll and resumes only when the grid comes to
                // rest.
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    adapter.resumeImages();
                }
                else
                {
                    adapter.pauseImages();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
            }
        };
    }

    private void loadMounts()
    {
        // Without a network no request is made and the no-network message appears at once.
        if (!NetworkUtils.isNetworkAvailable(getActivity()))
        {
            errorText = getString(R.string.network_error_tips);
            showNoNetwork();
        }
        else
        {
            loadingView.setVisibility(View.VISIBLE);
            refreshText.setVisibility(View.GONE);
            MountListApi protocol = new MountListApi(getActivity());
            protocol.fetchMountList(new DataCallback<Fgift.SMountList>()
            {
                @Override
                public void onSuccess(Fgift.SMountList t)
                {
                    List<Fgift.Mount> mounts = t.getMountListList();

                    // A null or empty result keeps the old items and shows the no-data message
                    // together with the empty layout.
                    if (mounts != null && mounts.size() > 0)
                    {
                        RidingFragment.this.mounts.clear();
                        // The local list shadows the field, so the field is qualified with the
                        // class name.
                        RidingFragment.this.mounts.addAll(mounts);
                        adapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        errorText = getString(R.string.no_data);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    // Runs in both branches: it hides the spinner and shows the refresh text with
                    // the current errorText, which after a non-empty result is whatever message
                    // was set last.
                    showNoNetwork();
                }

                @Override
                public void onFailure(int code, String msg)
                {

                    // code 14 shows the maintenance notice
                    if (code != 14)
                    {
                        errorText = getString(R.string.get_data_faild);
                        showNoNetwork();
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        showServiceMaintain();
                    }
                }
            });
        }
    }
}
