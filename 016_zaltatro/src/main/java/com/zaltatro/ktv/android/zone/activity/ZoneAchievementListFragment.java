/*
 * Shows one player's achievement list, honors or wealth depending on the "type" argument, under a
 * header with the player's avatar, nickname, sex icon and auth badge. onViewCreated reads
 * "playerInfo" and "type" from the arguments and, only when playerInfo is present, creates the
 * image loader, binds the header and adapter, and sets the title. onFragmentFirstStart then shows
 * the loading state and requests the list for a nonzero playerId. A successful response fills the
 * adapter and record count and reveals the list and divider; a failure hides them and shows an
 * error view whose tap reloads.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.achievement.AchievementList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.util.FlagUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.achievement.AchievementListRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.zone.adapter.AchievementAdapter;
import com.zaltatro.common.utils.NetworkUtils;

public class ZoneAchievementListFragment extends KtvBaseTitleFragment {
    private NetworkImageView avatarImage;
    private View authFxIcon;
    private View authStarIcon;
    private TextView nickNameText;
    private TextView totalRecordText;
    private ListView listView;
    private AchievementAdapter adapter;
    private ImageLoader imageLoader;
    private KtvPlayerInfoEntity playerInfo;
    /**
     * Stays 0 when no playerInfo argument is supplied, and 0 is what stops onFragmentFirstStart
     * from loading.
     */
    private int playerId = 0;
    private KtvEmptyView emptyView;
    private View dividerView;
    /**
     * 0 selects the honor title and honor count; any other value selects the wealth title and rich
     * count. It is also passed to the adapter and to every request.
     */
    private int type = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_zone_achievement_list_layout, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views, adapter and image loader are set up only inside this branch, so later lifecycle
        // methods must not touch them when playerInfo is null.
        playerInfo = getArguments().getParcelable("playerInfo");
        if (playerInfo != null) {
            playerId = playerInfo.playerId;
            type = getArguments().getInt("type");
            initImageLoader();
            bindViews(view);
            initTitleBar(view);
            initNoOp();
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // A playerId of 0 (no playerInfo, or a player whose id is 0) skips loading, so the list
        // and empty view stay as bindViews left them.
        if (this.playerId != 0) {
            this.emptyView.showLoading();
            this.listView.setVisibility(View.GONE);
            this.dividerView.setVisibility(View.GONE);
            loadAchievements(context, playerId);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader exists only when initImageLoader ran, which happens only when playerInfo was supplied.
        if (imageLoader != null) {
            releaseImageLoader();
        }
    }

    private void initImageLoader() {
        imageLoader = new ImageLoader(getActivity(), "ktv_zone");
        imageLoader.b(R.drawable.ktv_circular_head_size_160);
    }

    private void releaseImageLoader() {
        imageLoader.c();
        imageLoader.f();
    }

    private void bindViews(View view) {
        avatarImage = (NetworkImageView) view.findViewById(R.id.ktv_zone_head_img);
        // The placeholder is set as the current, default and error image, so it shows before,
        // during and after a failed load.
        avatarImage.setImageResource(R.drawable.ktv_zone_head_default_img);
        avatarImage.setDefaultImageResId(R.drawable.ktv_zone_head_default_img);
        avatarImage.setErrorImageResId(R.drawable.ktv_zone_head_default_img);
        authFxIcon = view.findViewById(R.id.ktv_auth_icon_fx);
        authStarIcon = view.findViewById(R.id.ktv_auth_icon_star);

        nickNameText = (TextView) view.findViewById(R.id.ktv_achievement_list_nick_name_text);
        totalRecordText = (TextView) view.findViewById(R.id.ktv_achievement_list_total_record);
        listView = (ListView) view.findViewById(R.id.ktv_achievement_list_view);
        dividerView = view.findViewById(R.id.ktv_achievement_list_line);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        emptyView.hideAllView();

        avatarImage.setImageRound(true);

        // A null or empty headImg keeps the placeholder; otherwise the URL is built by
        // ImageUrlUtils and loaded through imageLoader.
        if (TextUtils.isEmpty(playerInfo.headImg)) {
            avatarImage.setImageResource(R.drawable.ktv_zone_head_default_img);
        } else {
            avatarImage.setImageUrl(ImageUrlUtils.getImageUrl(playerInfo.headImg), imageLoader);
        }
        nickNameText.setText(playerInfo.nickName);
        // sex 0 shows the female icon and 1 the male icon; any other value adds no drawable.
        if (playerInfo.sex == 0) {
            nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);
        } else if (playerInfo.sex == 1) {
            nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
        }

        // The star badge wins over the fx badge; both are hidden only in the last branch, so in
        // the first two branches the other icon keeps its layout visibility.
        if (FlagUtil.isStarred(playerInfo.starAuth)) {
            authStarIcon.setVisibility(View.VISIBLE);
        } else if (FlagUtil.isFxEnabled(playerInfo.fxAuth, playerInfo.fxStatus)) {
            authFxIcon.setVisibility(View.VISIBLE);
        } else {
            authFxIcon.setVisibility(View.GONE);
            authStarIcon.setVisibility(View.GONE);
        }

        // Stays hidden until a successful response calls showRecordCount.
        totalRecordText.setVisibility(View.GONE);

        adapter = new AchievementAdapter(context, this);
        listView.setAdapter(adapter);
        adapter.setType(type);
        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry reuses the same playerId and type as the first load.
                emptyView.showLoading();
                loadAchievements(context, playerId);
            }
        });
    }

    private void initNoOp() {

    }

    private void initTitleBar(View view) {
        this.setupTitleBar();
        String title;
        if (type == 0) {
            title = getResources().getString(R.string.ktv_zone_achievement_list_honor_title);
        } else {
            title = getResources().getString(R.string.ktv_zone_achievement_list_wealth_title);
        }
        this.getTitleBar().setTitle(title);
        this.getTitleBar().setMenuEnabled(false);
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }

    /**
     * 请求成就列表
     */
    private void loadAchievements(Context context, int playerId) {
        // A new request object is built on each call, both for the first load and for each retry.
        AchievementListRequest protocol = new AchievementListRequest(context);
        protocol.requestAchievementList(playerId, type, new AchievementListRequest.AchievementListCallback() {

            @Override
            public void onSuccess(AchievementList achievementList) {
                emptyView.hideAllView();
                // A null list only clears the loading state; the list and divider keep the GONE
                // state set before the request.
                if (achievementList != null) {
                    adapter.setData(achievementList);
                    showRecordCount(type, achievementList);
                    listView.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(final int statusCode, final String msg, ErrorType errorType) {
                showLoadError();
            }
        });
    }

    /**
     * For example, with type 0 and getHonorCount() returning 12, the records string is formatted
     * with 12; any other type uses getRichCount().
     */
    public void showRecordCount(int type, AchievementList achievementList) {
        totalRecordText.setVisibility(View.VISIBLE);
        if (type == 0) {
            totalRecordText.setText(getResources().getString(R.string.ktv_zone_achievement_list_records, achievementList.getHonorCount()));
        } else {
            totalRecordText.setText(getResources().getString(R.string.ktv_zone_achievement_list_records, achievementList.getRichCount()));
        }
    }

    private void showLoadError() {
        // Hidden so that only the error view is visible after a failure.
        listView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        // With a connection the failure is reported as a service error; without one, as no
        // network.
        if (NetworkUtils.isNetworkConnected(context)) {
            emptyView.setErrorMessage(getResources().getString(R.string.ktv_service_error));
        } else {
            emptyView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
        }
        emptyView.showError();
    }
}
