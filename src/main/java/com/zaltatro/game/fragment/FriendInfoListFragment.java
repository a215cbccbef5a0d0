package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.userCenter.GuestPageBottomBar;
import com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol;
import com.zaltatro.common.userCenter.PersonalInfo;
import com.zaltatro.common.userCenter.FollowChangeEvent;
import com.zaltatro.common.widget.KGArcNetWorkImageview;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.FullSreenActivity;
import com.zaltatro.game.adapter.FriendCommentAdapter;
import com.zaltatro.game.adapter.RecommendAdapter;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.request.UserHomeTask;
import com.zaltatro.game.request.UserHomeTask.UserHomeResult;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.util.ViewUtils;
import com.zaltatro.game.entity.FriendCommentInfo;
import com.zaltatro.game.entity.UserRankingInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.widgets.InnerGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Friend profile page: a list of the friend's comments under a header with profile, games and
 * achievement; main-thread message what 0 = profile, 1 = home result, 2 = blurred background, and
 * worker message what 0 = reload profile, 1 = build blur.
 */
public class FriendInfoListFragment extends BaseListFragment<FriendCommentInfo> {
    public long lastPkTime;
    private ImageView blurView;
    private InnerGridView gamesGridView;
    private RecommendAdapter gameAdapter;
    private KGArcNetWorkImageview avatarView;
    private UserRankingInfo userRankingInfo;

    private TextView nicknameView;
    private TextView userIdView;
    private TextView flowersView;
    private TextView achievementText;
    private TextView noDataView;

    private int friendUserId;
    private boolean pendingInfoLoad = true;

    /** 此类界面实例化数目 */
    public static int instanceCount = 0;

    public FriendInfoListFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public static FriendInfoListFragment newInstance(Bundle args) {
        FriendInfoListFragment fragment = new FriendInfoListFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceCount++;
    }

    @Override
    protected int onSwipeLeft() {
        return R.layout.game_common_listview;
    }

    @Override
    protected View createFooterView() {
        // No separate empty view; the header's no-data text covers the empty case.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Defaults to 0 when the argument is missing.
            friendUserId = getArguments().getInt("friend_user_id");

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unregistered in onDestroyView, so events only reach the fragment while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onListViewReady(ListView listView) {
        super.onListViewReady(listView);
        View headerView = View.inflate(getActivity(), R.layout.game_view_friend_info_header, null);
        listView.addHeaderView(headerView);

        noDataView = (TextView) headerView.findViewById(R.id.tv_games_nodata);
        nicknameView = (TextView) headerView.findViewById(R.id.tv_nickname);
        userIdView = (TextView) headerView.findViewById(R.id.tv_user_id);
        flowersView = (TextView) headerView.findViewById(R.id.tv_flowers_num);
        avatarView = (KGArcNetWorkImageview) headerView.findViewById(R.id.iv_avatar);
        blurView = (ImageView) headerView.findViewById(R.id.iv_blur);
        achievementText = (TextView) headerView.findViewById(R.id.wv_result);
        gamesGridView = (InnerGridView) headerView.findViewById(R.id.gv_games);
        gameAdapter = new RecommendAdapter(getActivity(), gamesGridView);
        gamesGridView.setAdapter(gameAdapter);
        noDataView.setVisibility(View.GONE);
        bindHeaderClicks(headerView);
        // Worker message 1 builds the blurred header background off the main thread; it comes back
        // as main message 2.
        postEmptyMessage(1);
    }

    /**
     * Follow-state changes apply only when the event is for the friend shown here.
     */
    public void onEventMainThread(FollowChangeEvent event) {
        if (event != null && event.getUserId() == friendUserId) {
            if (guestPageBottomBar != null) {
                guestPageBottomBar.setFollowStatus(event.getFollowStatus());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void bindHeaderClicks(View headerView) {
        avatarView.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The large avatar opens full screen only when a URL exists, so the else branch
                // below never runs.
                if (userRankingInfo != null && !TextUtils.isEmpty(userRankingInfo.getBigAvator())) {
                    Intent i = new Intent(getActivity(), FullSreenActivity.class);
                    if (!TextUtils.isEmpty(userRankingInfo.getBigAvator())) {

                        i.putExtra("url", userRankingInfo.getBigAvator());
                    } else {
                        i.putExtra("res_id", R.drawable.icon_user_image_default);

                    }
                    i.putExtra("canSwipe", false);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.comm_activity_open_enter, R.anim.comm_activity_open_exit);
                }

            }
        });
        headerView.findViewById(R.id.tv_pk).setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                GcStatisManager.sendStatistics(87, 79);
                // A user id of 0 means not logged in: the click time is stored so the
                // login-success broadcast can resume the PK.
                if (0 == UserEnvironment.getUserId()) {
                    lastPkTime = System.currentTimeMillis();
                    LoginGate.startLogin(getActivity(), 87, lastPkTime);
                    ToastUtils.showToastAsync("登录后马上pk");
                } else {

                    // Tapping PK on one's own page opens a different screen instead of a PK with
                    // oneself.
                    if (friendUserId == UserEnvironment.getUserId()) {
                        FragmentLauncher.launch(4, true, true, true, false);
                    } else {
                        PersonalPKFragment.launchPK(friendUserId);
                    }
                }

            }
        });

        headerView.findViewById(R.id.layout_game_center).setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    JumpHelper.openGameCenter(0, 87);
                    GcStatisManager.sendStatistics(87, 0, 78, "0", "0", "0", "0", 0);
                }

            }
        });
    }

    private void showAchievementText(String achievement) {
        // An empty or null achievement is replaced by a fixed message, so the view never shows
        // blank.
        if (TextUtils.isEmpty(achievement))
            achievement = "暂时无法获得成就";
        if (achievementText != null && achievement != null) {
            // Markup is used only if both "[/" and "]" occur somewhere; otherwise the whole text
            // is drawn at 14dp.
            if (achievement.contains("[/") && achievement.contains("]")) {
                final int bigSize = 16;
                final int smallSize = 10;
                achievementText.setText(buildStyledText(bigSize, smallSize, achievement));
            } else {
                SpannableString spanStr = new SpannableString(achievement);
                int size = 14;
                spanStr.setSpan(new AbsoluteSizeSpan(size, true), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                achievementText.setText(spanStr);
            }
        }
    }

    /**
     * 构造成就文案
     */
    private Spanned buildStyledText(int bigSize, int smallSize, String achievement) {
        Spanned spanned;
        if (!TextUtils.isEmpty(achievement)) {

            SpannableStringBuilder styled = new SpannableStringBuilder();

            // text between "[/" and "]" is shown in bigSize, the rest in smallSize
            int start = -1, end = -1;
            start = achievement.indexOf("[/", start);
            end = achievement.indexOf("]", start);

            // end is searched from start, so a "]" before the "[/" is skipped; the loop stops when
            // either marker is missing, leaving the rest as plain small text.
            while (start != -1 && end != -1 && end > start) {
                SpannableString normal = new SpannableString(achievement.substring(0, start));
                normal.setSpan(new AbsoluteSizeSpan(smallSize, true), 0, normal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString big = new SpannableString(achievement.substring(start + 2, end));
                big.setSpan(new AbsoluteSizeSpan(bigSize, true), 0, big.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                styled.append(normal);
                styled.append(big);

                // The processed part is cut off, so each search starts again at index 0 of the
                // remainder.
                achievement = achievement.substring(end + 1, achievement.length());

                start = -1;
                end = -1;
                start = achievement.indexOf("[/", start);
                end = achievement.indexOf("]", start);
            }
            // Trailing text after the last marker, or the whole text when no pair matched, is
            // appended in the small size.
            SpannableString normal = new SpannableString(achievement);
            normal.setSpan(new AbsoluteSizeSpan(smallSize, true), 0, normal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styled.append(normal);
            spanned = styled;
        } else {
            spanned = new SpannableString("");
        }

        return spanned;
    }

    @Override
    protected ListAdapterBase<FriendCommentInfo> createAdapter() {
        return new FriendCommentAdapter(getActivity(), listView);
    }

    @Override
    protected ArrayList<FriendCommentInfo> fetchData() {
        ArrayList<FriendCommentInfo> result = null;
        UserHomeTask userHomeTask = new UserHomeTask();
        UserHomeResult response = null;

        try {
            // The first page fetch also loads the profile and header data; pendingInfoLoad is
            // cleared only once the home response arrives, so a failed first load retries the
            // header on the next fetch.
            if (pendingInfoLoad) {
                int needClientSide = 4;
                OtherUserInfoProtocol userInfoTask = new OtherUserInfoProtocol();
                PersonalInfo profileInfo = userInfoTask.request(friendUserId, 0, needClientSide);

                // Without a profile no comments are fetched either, and null is returned for this
                // page.
                if (profileInfo == null) {
                    return result;
                }
                Message obtainMessage = obtainMessage();
                obtainMessage.obj = profileInfo;
                obtainMessage.what = 0;
                obtainMessage.sendToTarget();

                // The third argument is true only on the header-loading fetch; later pages pass
                // false.
                response = userHomeTask.fetchUserHome(getPageIndex(), pageSize, true, friendUserId);

                if (response != null) {
                    pendingInfoLoad = false;
                    obtainMessage = obtainMessage();
                    obtainMessage.what = 1;
                    obtainMessage.obj = response;
                    obtainMessage.sendToTarget();
                }
            } else {
                response = userHomeTask.fetchUserHome(getPageIndex(), pageSize, false, friendUserId);
            }

            if (response != null) {
                result = response.getComments();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onHandleMessage(Message msg) {
        int what = msg.what;
        // 4100 goes to the base class first; on page 0 the footer is then set to be removed when
        // done and the comment adapter refreshed.
        if (4100 == what) {
            super.onHandleMessage(msg);
            if (getPageIndex() == 0) {
                setRemoveFooterWhenDone(true);
                FriendCommentAdapter adapter = (FriendCommentAdapter) this.adapter;
                adapter.refresh();

            }
        } else if (1 == what) {
            bindResponse(msg.obj);
        } else if (0 == what) {
            PersonalInfo profileInfo = (PersonalInfo) msg.obj;
            if (profileInfo != null) {
                if (guestPageBottomBar != null) {
                    guestPageBottomBar.setFollowStatus(profileInfo.getFollowStatus());
                    guestPageBottomBar.setmIconUrl(profileInfo.getIconUrl());
                }
            }
        } else if (2 == what) {
            Drawable d = (Drawable) msg.obj;
            if (blurView != null && d != null) {
                blurView.setBackgroundDrawable(d);
            }
        } else {
            // 4098 is handled by the base class; setting pendingInfoLoad first makes the next
            // fetch reload the header too.
            if (4098 == what) {
                pendingInfoLoad = true;
            }
            super.onHandleMessage(msg);
        }
    }

    @Override
    public void onWorkerMessage(Message msg) {
        super.onWorkerMessage(msg);
        switch (msg.what) {
            case 0: {
                int needClientSide = 4;
                OtherUserInfoProtocol userInfoTask = new OtherUserInfoProtocol();
                PersonalInfo profileInfo = userInfoTask.request(friendUserId, 0, needClientSide);
                if (profileInfo != null) {
                    Message obtainMessage = obtainMessage();
                    obtainMessage.obj = profileInfo;
                    // arg1 = 1 marks a profile reloaded after login; the handler for what 0 does
                    // not read it.
                    obtainMessage.arg1 = 1;
                    obtainMessage.what = 0;
                    obtainMessage.sendToTarget();
                }
                break;
            }
            case 1: {
                Message obtainMessage = obtainMessage();
                obtainMessage.what = 2;
                obtainMessage.obj = DrawableStyles.createBlurredBackground();
                obtainMessage.sendToTarget();
                break;
            }
            default:
                break;
        }
    }

    private void bindResponse(Object o) {

        // Only a UserHomeResult fills the header; other objects are ignored.
        if (o != null && o instanceof UserHomeResult) {
            UserHomeResult response = (UserHomeResult) o;
            if (response != null) {
                showAchievementText(response.getAchievement());
                // An empty or missing game list hides the grid and shows the no-data text instead.
                if (response.getGames() != null && response.getGames().size() > 0) {
                    if (gameAdapter != null) {
                        gameAdapter.clearItems();
                        gameAdapter.addItems(response.getGames());
                        gameAdapter.notifyDataSetChanged();
                    }
                    if (gamesGridView != null) {
                        gamesGridView.setVisibility(View.VISIBLE);
                    }
                    if (noDataView != null) {

                        noDataView.setVisibility(View.GONE);
                    }
                } else {
                    if (gamesGridView != null) {
                        gamesGridView.setVisibility(View.GONE);
                    }
                    if (noDataView != null) {

                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
                UserRankingInfo info = response.getRanking();
                // Stored even when null so the avatar click reflects the latest response.
                userRankingInfo = info;
                if (info != null) {
                    ViewUtils.setTextIfNotEmpty(nicknameView, info.getNikeName());
                    // These views are read without null checks and are set in onListViewReady, so
                    // this must not run before the header is inflated.
                    nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AccountManager.getKtvIcon(info.getSex()), 0);
                    // Empty values keep the current text; the flower count is always written.
                    ViewUtils.setTextIfNotEmpty(userIdView, "乐达号：" + info.getKugouId());
                    flowersView.setText("鲜花数：" + info.getFlowersNum());
                    avatarView.setDefaultImageResId(R.drawable.game_icon_user_head_default);
                    avatarView.setImageUrl(info.getAvator(), KGCommonApplication.getImageLoader());

                }

            }
        }
    }

    @Override
    protected void addActions(ArrayList<String> actions) {
        super.addActions(actions);
        // Login success is needed to resume a PK started while logged out.
        actions.add("com.zaltatro.android.user_login_success");
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        if (TextUtils.equals(intent.getAction(), "com.zaltatro.android.user_login_success")) {
            // When this login came from the PK button (judged from lastPkTime) the PK continues;
            // any other login just reloads the profile, which also refreshes follow state.
            if (LoginGate.isDuplicateClick(lastPkTime)) {
                if (friendUserId == UserEnvironment.getUserId()) {
                    FragmentLauncher.launch(4, true, true, true, false);
                } else {
                    PersonalPKFragment.launchPK(friendUserId);
                }
            } else {
                postEmptyMessage(0);
            }
        }
    }

    /**
     * Set from outside; may be null, so every use checks it, and it is dropped in onDestroy.
     */
    private GuestPageBottomBar guestPageBottomBar;

    public void setBottomBar(GuestPageBottomBar guestPageBottomBar) {
        this.guestPageBottomBar = guestPageBottomBar;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        guestPageBottomBar = null;
        instanceCount--;
    }

}
