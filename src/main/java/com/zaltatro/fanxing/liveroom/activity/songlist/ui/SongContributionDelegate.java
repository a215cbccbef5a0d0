/*
 * Shows a slide-in panel listing the supporters of one song, filled from a paged request. update()
 * clears the old rows, sets the song name and starts the show animation, and when that animation
 * ends the first page is loaded. The hide animation's end sets the panel to GONE. loadData shares
 * the page counter and entries list with the adapter: each non-empty response advances page, and
 * the next request asks for page + 1. Failures and empty results swap the list's empty view from a
 * loading indicator to an error image with text, sometimes with a retry button.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.liveroom.activity.songlist.controller.SongListController;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.SongContributionEntity;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.SongContributionResponse;
import com.zaltatro.fanxing.liveroom.activity.songlist.protocol.SongSheetProtocol;
import com.zaltatro.fanxing.liveroom.entity.InputFragEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, item-click, last-item and two-way pull listener, so all user input on the
 * panel arrives in the methods below.
 */
public class SongContributionDelegate implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener2,
        ContributionPanel<SongListController.CurrentSong> {

    private SongSheetProtocol requester;
    /**
     * Number of pages loaded so far. A clearing load resets it to 0, and each non-empty response
     * adds one.
     */
    private volatile int page;
    private View rootView;
    private TextView donateButton;
    private ImageView backButton;
    private TextView songNameText;
    private PullToRefreshListView listView;
    private View emptyView;
    private View loadingView;
    private View refreshTextLayout;
    private ImageViewCompat refreshImage;
    private TextView refreshText;
    private SkinInverseBtn loginButton;
    /**
     * Backing list of the adapter. It is cleared and appended in place and never replaced, so the
     * adapter sees every change once notifyDataSetChanged runs.
     */
    private List<SongContributionEntity> entries;
    private SongContributionAdapter adapter;
    /**
     * Song shown by the panel, set by update. loadData and the donate click read it, so they
     * depend on update having run first.
     */
    private SongListController.CurrentSong songSheetInfo;
    private Context context;
    private View titleLayout;
    private TextView titleText;

    private Animation showAnimation;
    private Animation hideAnimation;

    @Override
    public void bindView(View rootView) {
        this.rootView = rootView;
        this.context = rootView.getContext();
        // initViews must come first: setupListView uses listView and emptyView, and
        // bindClickListeners needs loginButton from inside emptyView.
        initViews(rootView.getContext());
        setupListView(rootView.getContext());
        bindClickListeners();
    }

    @Override
    public void update(SongListController.CurrentSong currentSong) {
        // Old rows are dropped before the panel appears, so a new song never shows the previous
        // song's supporters while its first page loads.
        if (entries != null) {
            entries.clear();
        }
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        songSheetInfo = currentSong;
        songNameText.setText(currentSong.getSongName());
        // Any running animation is cleared before the show starts. The show listener's end then
        // triggers the first clearing load.
        rootView.clearAnimation();
        rootView.startAnimation(showAnimation);
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        rootView.clearAnimation();
        // Visibility stays VISIBLE until the hide animation ends, so canDismiss keeps returning
        // true while the panel slides out.
        rootView.startAnimation(hideAnimation);
    }

    @Override
    public boolean canDismiss() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    private void bindClickListeners() {
        donateButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        songNameText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        rootView.setOnClickListener(this);
        // Returning true consumes every touch that reaches the root itself. Any such touch starts
        // the hide while the panel is visible.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(canDismiss()) {
                    dismiss();
                }
                return true;
            }
        });
    }

    private void setupListView(final Context context) {
        // Loading the animations here, with their listeners attached, is what ties showing the
        // panel to loading data and hiding it to GONE.
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_show_from_right);
        showAnimation.setAnimationListener(showListener);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_hide_to_right);
        hideAnimation.setAnimationListener(hideListener);
        requester = new SongSheetProtocol(context);
        entries = new ArrayList<SongContributionEntity>();
        adapter = new SongContributionAdapter(context, entries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);
        // emptyView holds both the loading and the error states. The list shows it whenever the
        // adapter has no rows.
        listView.setEmptyView(emptyView);
    }

    private Drawable getErrorDrawable(ErrorType errorType) {
        Drawable drawable;
        switch (errorType) {
            case NETWORK:
                drawable = rootView.getContext().getResources().getDrawable(R.drawable.fx_live_no_network);
                break;
            case SERVER_ERROR:
                drawable = rootView.getContext().getResources().getDrawable(R.drawable.fx_service_maintain);
                break;
            // NO_DATA and any other value fall through to the no-data image.
            default:
                drawable = rootView.getContext().getResources().getDrawable(R.drawable.fx_no_data);
                break;
        }
        return drawable;
    }

    private void showLoadingView() {
        refreshTextLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showErrorWithRetry(String text, ErrorType errorType) {
        refreshTextLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        refreshImage.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.VISIBLE);
        refreshText.setText(text);
        loginButton.setVisibility(View.VISIBLE);
        refreshImage.setImageDrawable(getErrorDrawable(errorType));
        // Ends the pull indicator, so a pull that fails does not leave the list spinning. The
        // sibling method below differs only in hiding the retry button.
        listView.onRefreshComplete();
    }

    private void showErrorWithoutRetry(String text, ErrorType errorType) {
        refreshTextLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        refreshImage.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.VISIBLE);
        refreshText.setText(text);
        loginButton.setVisibility(View.GONE);
        refreshImage.setImageDrawable(getErrorDrawable(errorType));
        listView.onRefreshComplete();
    }

    private void initViews(Context context) {
        donateButton = (TextView) rootView.findViewById(R.id.fx_song_donate_btn);
        backButton = (ImageView) rootView.findViewById(R.id.fx_song_contribution_back_btn);
        songNameText = (TextView) rootView.findViewById(R.id.fx_song_name_txt);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.fx_contribution_list);
        // Inflated without a parent, so its children are found through emptyView rather than
        // rootView.
        emptyView = LayoutInflater.from(context).inflate(R.layout.fx_livehall_refresh_layout, null);
        refreshTextLayout = emptyView.findViewById(R.id.fx_livehall_refresh_text);
        refreshText = (TextView) emptyView.findViewById(R.id.fx_common_refresh_text);
        loginButton = (SkinInverseBtn) emptyView.findViewById(R.id.login_bt);
        emptyView.findViewById(R.id.fx_common_refresh_text2).setVisibility(View.GONE);
        refreshImage = (ImageViewCompat) emptyView.findViewById(R.id.fx_common_refresh_img);
        loadingView = emptyView.findViewById(R.id.fx_livehall_loading_view);
        // The login button is relabelled as a retry button. Its click reloads from the first page.
        loginButton.setText(context.getString(R.string.click_to_retry));
        // Header that shows the supporter count. It stays hidden until a non-empty response fills
        // it, and its presence shifts item positions.
        titleLayout = LayoutInflater.from(context).inflate(R.layout.fx_song_contribution_title_layout, null);
        titleText = (TextView) titleLayout.findViewById(R.id.fx_live_room_title);
        titleLayout.setVisibility(View.GONE);
        ((ListView)listView.getRefreshableView()).addHeaderView(titleLayout);

        // Enlarges the error image to 150 dp square by editing its existing layout params.
        ViewGroup.LayoutParams layoutParams = refreshImage.getLayoutParams();
        layoutParams.width = DensityUtil.dpToPx(context, 150.0F);
        layoutParams.height = DensityUtil.dpToPx(context, 150.0F);
        ((LinearLayout) loginButton.getParent()).setPadding(0, 0, 0, 0);
        // The panel starts in the loading state until the first response arrives.
        refreshTextLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void loadData(final boolean withClearData) {
        showLoadingView();
        if (withClearData) {
            // A clearing load requests page 1. For example, after a non-empty reply page becomes
            // 1, and a pull-up then requests page 2.
            page = 0;
        }

        requester.requestSongSheet(songSheetInfo.getSongId(), page + 1, new JsonCallback<SongContributionResponse>(SongContributionResponse.class) {
            @Override
            public void onFailure(int code, String errMessage, ProtocolError reason) {
                // Each of the three listed reasons shows its own message and image with a retry
                // button. Any other reason is only logged.
                if (reason == ProtocolError.DATA_ERROR) {
                    showErrorWithRetry(context.getString(R.string.get_data_faild), ErrorType.NO_DATA);
                } else if (reason == ProtocolError.SERVER_ERROR) {
                    showErrorWithRetry(context.getString(R.string.error_load_fail), ErrorType.SERVER_ERROR);
                } else if (reason == ProtocolError.NETWORK_ERROR) {
                    showErrorWithRetry(context.getString(R.string.fx_network_error_tips), ErrorType.NETWORK);
                }
                Logger.debug("SongContributionDelegate", "query song contribution list failed. " + errMessage);
            }

            @Override
            public void onSuccess(SongContributionResponse response, long responseTime) {
                // An empty or null list shows the no-data view without a retry button. A null
                // lists stops after the entries are cleared.
                if (response.lists == null || response.lists.isEmpty()) {
                    showErrorWithoutRetry(context.getString(R.string.no_support_data), ErrorType.NO_DATA);
                }
                // Only clearing loads drop old rows, so a pull-up appends the next page under the
                // existing ones.
                if(withClearData) {
                    entries.clear();
                }
                if (response.lists == null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                // page advances only for a non-empty list, so a pull-up after an empty page
                // requests the same page again.
                if(response.lists.size() > 0) {
                    page++;
                    titleLayout.setVisibility(View.VISIBLE);
                    // The header shows totalUser formatted by NumberUtils, with the number
                    // coloured through a font tag that Html.fromHtml renders.
                    titleText.setText(Html.fromHtml("共<font color=\"#2299ED\">" + NumberUtils.formatCount(response.totalUser) + "</font>人支持"));
                }
                entries.addAll(response.lists);
                adapter.notifyDataSetChanged();
                // Also ends a pull refresh that started this load.
                listView.onRefreshComplete();
                Logger.debug("SongContributionDelegate", "query song contribution list succeed. total size :" + response.lists.size());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fx_song_donate_btn) {
            // Acts only for a non-zero song id. It stores that id in LiveRoomState, reports the
            // event, and posts InputFragEvent(1, null) on the default EventBus.
            if(songSheetInfo.getSongId() != 0) {
                LiveRoomState.lastUpdateTime = songSheetInfo.getSongId();
                UmsReporter.report(context, "fx_liveroom_songsheet_support_list_support");
                EventBus.getDefault().post(new InputFragEvent(1, null));
            }
        } else if (id == R.id.fx_song_contribution_back_btn) {
            dismiss();
        } else if (id == R.id.fx_song_name_txt) {
        } else if (id == R.id.login_bt) {
            // The retry button reloads from the first page, replacing the rows.
            loadData(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the header views
        int index = position - ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
        // For example, with one header, position 1 gives index 0. Clicks on the header give a
        // negative index, and out-of-range positions are ignored.
        if (index < 0 || index >= entries.size()) {
            return;
        }
        SongContributionEntity entity = entries.get(index);
        // A profile opens only for a non-null entry with a non-zero sender id. The launch passes
        // the current user's id and the entry's user id.
        if(entity != null && entity.getSenderKgId() != 0) {
            FansProfileLauncher.launch(context, GlobalUser.getFanxingId(), entity.getUserId());
        }
    }

    @Override
    public void onLastItemVisible() {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refreshView.setRefreshing(true);
        // A pull-down reloads page 1 and replaces the rows. A pull-up below loads the next page
        // and appends it.
        loadData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        refreshView.setRefreshing(true);
        loadData(false);
    }

    private Animation.AnimationListener showListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The first page loads only after the slide-in finishes.
            loadData(true);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private Animation.AnimationListener hideListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Setting GONE here is what makes canDismiss false and ends the dismiss.
            rootView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Selects the image that getErrorDrawable shows for each failure.
     */
    private enum  ErrorType {
        NO_DATA, NETWORK, SERVER_ERROR
    }
}
