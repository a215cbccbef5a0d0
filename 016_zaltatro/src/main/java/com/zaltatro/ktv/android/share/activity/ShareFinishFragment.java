/*
 * Screen shown after a work is shared, offering further share channels, copying the listen link,
 * opening the work's player and recommendations for the same song. onViewCreated reads the
 * arguments into shareArguments and songInfo, then builds the recommendation view, the share menu
 * adapter with copy entries and the ShareController before wiring the click listeners. Menu clicks
 * go through onItemClick to onShareItemSelected, which copies a link for id 7 and otherwise
 * reports the channel and shares the existing opus id again. On first start it asks the server for
 * other works of the same song and passes them to the recommendation view, which is released in
 * onDestroyView.
 */
package com.zaltatro.ktv.android.share.activity;

import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.HttpIpConfig;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.game.widgets.InnerGridView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.wealth.OpusBySongIdRequest;
import com.zaltatro.ktv.android.protocol.wealth.OpusBySongIdRequest.OpusBySongIdCallback;
import com.zaltatro.ktv.android.share.ShareController;
import com.zaltatro.ktv.android.share.SongRecommendView;
import com.zaltatro.ktv.android.share.widget.ShareItem;
import com.zaltatro.ktv.android.share.widget.ShareMenuAdapter;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.List;

public class ShareFinishFragment extends KtvBaseTitleFragment implements ShareMenuAdapter.ShareMenuItemListener {
    private TextView titleText;
    private InnerGridView gridView;

    private ShareMenuAdapter shareAdapter;
    private ShareController shareTask;
    /**
     * The fragment's arguments; when the edit screen opens this fragment they are its shareArgs,
     * which hold "opusid".
     */
    private Bundle shareArguments;
    private SongInfo songInfo;

    private SongRecommendView shareHelper;

    /**
     * One listener serves both buttons and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ktv_share_title_back) {
                goBack();
            } else if (id == R.id.ktv_share_finish_btn) {
                KtvStatistics.onEvent(mContext, "ktv_click_sharefinished_gohomepage");
                openOpusPlayer();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_share_finish_layout, container, false);
    }

    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareArguments = getArguments();
        // May be null; loadHostOpus checks for that before requesting recommendations.
        songInfo = shareArguments.getParcelable("songInfo");
        initTitle(view);
        initShareAdapter();
        bindClickListeners(view);
    }

    private void initTitle(View view) {
        titleText = (TextView) view.findViewById(R.id.ktv_ktv_title_text);

        getArguments().getInt("share_item_id");

        shareHelper = new SongRecommendView(this, view, songInfo);
        shareHelper.setupImageLoader();
    }

    private void initShareAdapter() {
        shareAdapter = new ShareMenuAdapter(mContext);
        shareAdapter.setItemClickListener(this);
        // The copy entries are set on the adapter before bindClickListeners attaches it to the
        // grid.
        shareAdapter.showCopyItems();
        initShareTask();
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.ktv_share_title_back).setOnClickListener(clickListener);
        view.findViewById(R.id.ktv_share_finish_btn).setOnClickListener(clickListener);
        gridView = (InnerGridView) view.findViewById(R.id.ktv_share_girdview);
        gridView.setAdapter(shareAdapter);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadHostOpus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shareHelper.release();
    }

    private void initShareTask() {
        // Both callbacks are empty, so the result of a repeated share does not change this screen.
        shareTask = new ShareController(getActivity(), this, new ShareController.ShareCallback() {

            @Override
            public void onSuccess(long opusId, int opusStatus) {
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void openOpusPlayer() {
        Bundle arguments = new Bundle();
        // Without "opusid" the Bundle default of 0 is passed to the player.
        arguments.putLong("PLAY_OPUS_ID_KEY", shareArguments.getLong("opusid"));
        super.replaceFragment(PlayOpusFragment.class, arguments);
    }

    /**
     * 从首页进入时返回KTV首页，否则关闭当前界面
     */
    private void goBack() {
        // Coming from value 1 returns to tab index 2 of the song main screen; any other value, or
        // no arguments, finishes this screen.
        if (shareArguments != null && shareArguments.getInt("come_from") == 1) {
            Bundle arguments = new Bundle();
            arguments.putInt(KtvIntent.songMainTabKey, 2);
            super.replaceFragment(SongMainFragment.class, arguments);
        } else {
            super.finish();
        }
    }

    private void onShareItemSelected(int resId) {
        if (resId == 7) {
            if (shareArguments != null) {
                // E.g. opusid 42 gives BASE_URL + "/web/cdn/opus/listen?opusId=42"; "clipboard" is
                // the platform's clipboard service name.
                String text = HttpIpConfig.BASE_URL + "/web/cdn/opus/listen?opusId=" + shareArguments.getLong("opusid");
                ClipboardManager cbm = (ClipboardManager) mContext.getSystemService("clipboard");
                cbm.setText(text);
                ToastUtils.show(mContext, "复制链接成功");
                LogUtil.info("share item copy click url is:" + text);
                KtvStatistics.onEvent(mContext, "ktv_copy_url");
            } else {
                LogUtil.info("share item copy click url is empty");
            }
        } else {
            // Only ids 2 to 6 are reported; any other id is shared without an event.
            reportShareClick(resId);
            shareTask.setShareArgs(shareArguments);
            shareTask.share(mContext, songInfo.getSongName(), shareArguments.getLong("opusid"), true, resId, null);
        }
    }

    /**
     * 各个渠道分享的统计数据
     *
     * @param resId
     */
    private void reportShareClick(int resId) {
        if (resId == 2) {
            // Each channel sends its own event name with the same extra value "5".
            KtvStatistics.onEvent(mContext, "ktv_click_share_weixin", String.valueOf(5));
        } else if (resId == 3) {
            KtvStatistics.onEvent(mContext, "ktv_click_share_friend", String.valueOf(5));
        } else if (resId == 6) {
            KtvStatistics.onEvent(mContext, "ktv_click_share_sina", String.valueOf(5));
        } else if (resId == 4) {
            KtvStatistics.onEvent(mContext, "ktv_click_share_qq", String.valueOf(5));
        } else if (resId == 5) {
            KtvStatistics.onEvent(mContext, "ktv_click_share_qqspace", String.valueOf(5));
        }
    }

    public void showMainFragment() {
        ViewPagerFrameworkDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.showMainPage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event goes to goBack; repeats go to the parent class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean canSlide() {
        return false;
    }

    @Override
    public void onItemClick(ShareItem item) {
        onShareItemSelected(item.getItemId());

    }

    private void loadHostOpus() {
        // Skipped when songInfo is missing, the id is 0, or the id is 1000000000 or more.
        if (songInfo != null && songInfo.getSongId() != 0 && songInfo.getSongId() < 1000000000) {
            OpusBySongIdRequest protocol = new OpusBySongIdRequest(mContext);
            protocol.loadOpusBySongId(songInfo.getSongId(), new OpusBySongIdCallback() {
                @Override
                public void onSuccess(List<HostOpus> opusList) {
                    shareHelper.showRecommend(opusList);
                }

                @Override
                public void onFail(int errorCode, String message, ErrorType type) {
                }
            });
        }
    }
}
