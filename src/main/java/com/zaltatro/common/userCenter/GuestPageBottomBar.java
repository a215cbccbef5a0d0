package com.zaltatro.common.userCenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.userCenter.protocol.FollowProtocol;
import com.zaltatro.common.userCenter.protocol.UnfollowProtocol;
import com.zaltatro.common.utils.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * The bar at the bottom of another user's page: private chat, follow and (when shown) karaoke.
 * Chat and karaoke go to the page's {@link KanItemClickListener}; so does follow when the page
 * set one, else the bar follows or unfollows the user itself on the page's work looper and posts
 * a {@link FollowChangeEvent}.
 */
public class GuestPageBottomBar extends LinearLayout implements View.OnClickListener {

    /** The bar's items as {@link KanItemClickListener#onKanItemClick(int)} numbers them. */
    public static final int ITEM_CHAT = 1;
    public static final int ITEM_FOLLOW = 2;
    public static final int ITEM_KSONG = 3;

    public interface KanItemClickListener {
        void onKanItemClick(int position);
    }

    private final int userId;
    private final int source;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workHandler;
    private final Button chatButton;
    private final Button followButton;
    private final Button ksongButton;
    private KanItemClickListener listener;
    private int followStatus;
    private String mIconUrl;
    private String mNickName;

    /**
     * The bar for the user's page.
     *
     * @param source the module that shows the page (sent with follow requests)
     */
    public static GuestPageBottomBar create(int userId, int source, Fragment fragment, Looper workLooper) {
        return new GuestPageBottomBar(fragment.getActivity(), userId, source, workLooper);
    }

    private GuestPageBottomBar(Context context, int userId, int source, Looper workLooper) {
        super(context);
        this.userId = userId;
        this.source = source;
        workHandler = new Handler(workLooper != null ? workLooper : Looper.getMainLooper());
        setOrientation(HORIZONTAL);
        chatButton = addItem(R.string.usercenter_chat);
        followButton = addItem(R.string.usercenter_follow);
        ksongButton = addItem(R.string.usercenter_ksong);
    }

    private Button addItem(int text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(this);
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setKanItemClickListener(KanItemClickListener listener) {
        this.listener = listener;
    }

    public void setShowKsong(boolean show) {
        ksongButton.setVisibility(show ? VISIBLE : GONE);
    }

    /** 0 no relation, 1 following, 2 followed by, 3 following each other. */
    public void setFollowStatus(int status) {
        followStatus = status;
        followButton.setText(status == 3 ? R.string.usercenter_follow_each
                : status == 1 ? R.string.usercenter_followed : R.string.usercenter_follow);
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setmIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public void setmNickName(String nickName) {
        mNickName = nickName;
    }

    /** The page is gone: pending follow work is dropped. */
    public void release() {
        workHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }

    @Override
    public void onClick(View v) {
        int item = v == chatButton ? ITEM_CHAT : v == followButton ? ITEM_FOLLOW : ITEM_KSONG;
        if (listener != null) {
            listener.onKanItemClick(item);
        } else if (item == ITEM_FOLLOW) {
            toggleFollow();
        }
    }

    private void toggleFollow() {
        if (!AccountManager.isLoggedIn()) {
            AccountManager.showLogin(source);
            return;
        }
        final int before = followStatus;
        final boolean following = before == 1 || before == 3;
        followButton.setEnabled(false);
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                FollowResult result = null;
                try {
                    result = (following ? new UnfollowProtocol() : new FollowProtocol()).request(source, userId);
                } catch (Exception e) {
                    LogUtil.d("GuestPageBottomBar", "follow of " + userId + " failed: " + e);
                }
                final boolean done = result != null && result.getStatus() == 1;
                // following drops our side of the relation, following adds it: 1<->0, 3<->2
                final int status = !done ? before : following ? before - 1 : before + 1;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        followButton.setEnabled(true);
                        if (done) {
                            setFollowStatus(status);
                            EventBus.getDefault().post(new FollowChangeEvent(userId, status, -1));
                        } else {
                            Toast.makeText(getContext(), R.string.usercenter_follow_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
