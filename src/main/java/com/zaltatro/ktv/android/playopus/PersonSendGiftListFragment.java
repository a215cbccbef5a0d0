/*
 * Shows, in a grid, the gifts one player sent for an opus, titled with the player's name.
 * createArguments builds the bundle that readArguments reads back under the same three keys.
 * onViewCreated sets up the title, grid, adapter and an empty view that starts in its loading
 * state. The first load runs in onFragmentFirstStart. loadGifts uses the loading flag to block
 * overlapping requests, appends each non-empty page to the adapter and advances pageIndex. Tapping
 * the empty or error area resets paging and reloads from page 1.
 */
package com.zaltatro.ktv.android.playopus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.gift.PlayerSendList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshGridViewWithHeaderFooter;
import com.zaltatro.ktv.android.playopus.adapter.GiftAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.PlayerSendProtocol;
import com.zaltatro.ktv.framework.common.util.ListUtils;

public class PersonSendGiftListFragment extends KtvBaseTitleFragment
        implements View.OnClickListener {

    private final static int DEFAULT_PAGE_SIZE = 100;

    private PullToRefreshGridViewWithHeaderFooter refreshGridView;
    private GridView gridView;
    private KtvEmptyView emptyView;

    /**
     * Next page to request, starting at 1. It is advanced after each non-empty page and by the
     * pull-up listener, and reset by resetPaging.
     */
    private int pageIndex = 1;
    /** 网络加载flag **/
    private boolean loading;

    private GiftAdapter adapter;

    /** 图片加载 **/
    private ImageLoader imageLoader;
    private String playerName;
    private int playerId;
    private long opusId;

    public PersonSendGiftListFragment() {
    }

    /**
     * These keys must match the ones readArguments uses: opus_id, play_id and play_name.
     */
    public static Bundle createArguments(long opusId, int playerId, String playName) {
        Bundle bundle = new Bundle();
        bundle.putLong("opus_id", opusId);
        bundle.putInt("play_id", playerId);
        bundle.putString("play_name", playName);

        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        readArguments(savedInstanceState);
        return inflater.inflate(R.layout.ktv_person_send_gift_list, null);
    }

    private void readArguments(Bundle savedInstanceState) {
        // Values come from the arguments bundle rather than savedInstanceState, so they are still
        // there when the fragment is recreated.
        playerId = getArguments().getInt("play_id");
        playerName = getArguments().getString("play_name");
        opusId = getArguments().getLong("opus_id");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        getTitleBar().setTitle(playerName + "赠送");

        initViews(view);
    }

    public AbsListView getListView() {
        return (AbsListView) refreshGridView.getRefreshableView();
    }

    @SuppressWarnings("deprecation")
    private void initViews(View view) {
        getTitleBar().getRightTextView().setVisibility(View.GONE);

        refreshGridView = (PullToRefreshGridViewWithHeaderFooter) view.findViewById(R.id.gridView);
        // The grid stays hidden until the first non-empty page arrives; meanwhile the empty view
        // fills the space.
        refreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshGridView.setVisibility(View.GONE);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);

        gridView = refreshGridView.getRefreshableView();
        refreshGridView.setOnRefreshListener(new PullUpRefreshListener());

        imageLoader = new ImageLoader(getActivity(), "ktv_image");
        adapter = new GiftAdapter(getActivity(), imageLoader);
        gridView.setAdapter(adapter);
        emptyView.showLoading();
        emptyView.setErrorViewClickListener(this);
    }

    public class PullUpRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Requests the current pageIndex and advances the field by one as it does so.
            loadGifts(opusId, playerId, pageIndex++);
        }

    }
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadGifts(opusId, playerId, pageIndex);
    }

    private void resetPaging(){
        pageIndex = 1;
        adapter.clearItems();
    }

    private void loadGifts(final long opusId, final int playerId, final int pageIndex) {
        // A call made while a request is in flight does nothing. Both callbacks clear the flag, so
        // a failed request does not block later ones.
        if (this.loading) {
            return;
        }
        this.loading = true;

        new PlayerSendProtocol(getActivity()).queryPlayerSend(opusId, playerId, pageIndex, DEFAULT_PAGE_SIZE,
                new PlayerSendProtocol.PlayerSendCallback() {

                    @Override
                    public void onSuccess(PlayerSendList object) {

                        loading = false;

                        // A null or empty result counts as "no gifts" only for page 1; on a later
                        // page the items already shown stay as they are. pageIndex in the else
                        // branch is the requested page parameter, not the field.
                        if (object != null && !ListUtils.isEmpty(object.getList())) {
                            refreshGridView.setVisibility(View.VISIBLE);

                            emptyView.hideAllView();
                            // The field advances only after a non-empty page, so an empty or
                            // failed page is requested again next time.
                            PersonSendGiftListFragment.this.pageIndex++;
                            adapter.addItems(object.getList());
                            adapter.notifyDataSetChanged();

                        } else if (pageIndex == 1) {
                            emptyView.showEmpty();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ErrorType type) {
                        loading = false;
                        // The error screen appears only when nothing is shown yet. Otherwise the
                        // loaded gifts stay and the message appears as a toast.
                        if (adapter.isEmpty()) {
                            showErrorState(msg, type);
                        } else {
                            ToastUtils.showToast(getActivity(), msg);
                        }
                    }
                });
    }

    @SuppressWarnings("deprecation")
    private void showErrorState(String tip, ErrorType type) {
        refreshGridView.setVisibility(View.GONE);

        emptyView.setErrorMessage(tip);
        emptyView.showError();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the empty area and the error area retry. Paging restarts at 1 and the adapter is
        // cleared before the reload.
        if (id == R.id.ktv_emptylayout_view_empty_wrap
                || id == R.id.ktv_emptylayout_view_error_wrap) {
            resetPaging();
            emptyView.showLoading();
            loadGifts(opusId, playerId, pageIndex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // imageLoader is created in initViews. The null check covers a view torn down before
        // initViews ran.
        if (imageLoader != null) {
            imageLoader.clearCache();
            imageLoader.release();
        }

    }
}
