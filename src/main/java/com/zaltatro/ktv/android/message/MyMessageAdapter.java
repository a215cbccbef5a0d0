/*
 * Builds the rows of the personal message list. Each row shows the sender, the work, a relative
 * time, a "new" marker and buttons that are shown or hidden by the message's action code.
 * expandedPosition holds the one row whose action bar is open, and every bind compares its
 * position against it. Most clicks go through PositionClickListener to the ItemActionListener
 * supplied by the owner. The follow buttons call FocusProtocol directly and, on success, replace
 * the stored item with a copy carrying the new focus flag, then redraw. setImageLoader must be
 * called before any row is bound, because bindMessage uses imageLoader with no null check.
 */
package com.zaltatro.ktv.android.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ListScrollHelper;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.common.widget.DrawableCenterTextView;
import com.zaltatro.ktv.android.friend.FocusProtocol;
import com.zaltatro.ktv.android.message.activity.MyMessageFragment;
import com.zaltatro.ktv.android.zone.adapter.ZoneTextHelper;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.framework.service.KtvDataFacade;
import com.zaltatro.proto.sing.Friend;
import com.zaltatro.proto.sing.News;
import com.zaltatro.proto.sing.Scommon;

import java.util.HashSet;
import java.util.Set;

/**
 * 我的消息适配器
 */
public class MyMessageAdapter extends BaseListAdapter<News.MyMessage> {
    /**
     * Supplies the Activity used for strings, text rendering, scrolling and follow requests.
     */
    private MyMessageFragment fragment;
    /**
     * Scrolled by ListScrollHelper so that a newly expanded row comes into view.
     */
    private ListView listView;

    /**
     * -1 means no row is expanded. Only one position can be expanded at a time, because the field
     * holds a single index.
     */
    private int expandedPosition = -1;
    /**
     * Keys are String.valueOf(message time), so messages with the same time share one replied
     * entry.
     */
    private Set<String> repliedMessageIds;

    public MyMessageAdapter(MyMessageFragment fragment, ListView listView) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.listView = listView;
        // Starts from the stored string set. When nothing is stored, an empty set is used so that
        // later contains and add calls need no null case.
        repliedMessageIds = KtvDataFacade.getStringSet("replyMessageIds");
        if (repliedMessageIds == null) {
            repliedMessageIds = new HashSet<String>();
        }
    }

    /**
     * Adds the message time as a string, then redraws so that updateReplyButton shows the disabled
     * "已回复" state. For example, markReplied(42) stores "42", and any row whose getTime() is 42
     * then matches.
     */
    public void markReplied(long messageTime) {
        if (repliedMessageIds == null) {
            repliedMessageIds = new HashSet<String>();
        }
        repliedMessageIds.add(String.valueOf(messageTime));
        notifyDataSetChanged();
    }

    private ImageLoader imageLoader;

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * 进入扩展状态
     */
    public void setExpandedPosition(int expandLayoutPosition) {
        // Passing -1 collapses every row. The redraw makes bindMessage show or hide each row's bar
        // against the new value.
        expandedPosition = expandLayoutPosition;
        notifyDataSetChanged();
    }

    @Override
    public int[] getViewIds() {
        // bindMessage reads these ids through vh.getView. It looks up the bar's zone, listen,
        // delete, reply and follow buttons with itemBar.findViewById instead.
        return new int[]{R.id.ktv_message_user_img, R.id.ktv_message_user_name,
                R.id.ktv_message_type_text, R.id.ktv_message_reply_btn,
                R.id.ktv_message_content, R.id.ktv_message_down,
                R.id.ktv_message_item_bar, R.id.ktv_message_opus,
                R.id.ktv_message_item_time, R.id.ktv_message_user_sex,
                R.id.message_item_bar_follow_btn, R.id.message_item_bar_zone_btn,
                R.id.message_item_bar_listen_btn, R.id.message_item_bar_delete_btn,
                R.id.ktv_message_new, R.id.ktv_message_follow_btn,
				R.id.message_item_bar_reply_btn
        };
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated with no parent, so the row is not attached here.
        return inflater.inflate(R.layout.ktv_my_message_item, null);
    }

    @Override
    public void bindView(int position, View convertView, ViewHolder vh) {
        // A null item leaves the row without any binding.
        News.MyMessage info = (News.MyMessage) getItem(position);
        if (info != null) {
            bindMessage(position, vh, info);
        }
    }

    public void bindMessage(final int position, ViewHolder vh, News.MyMessage info) {
        ImageView headView = (ImageView) vh.getView(R.id.ktv_message_user_img);
        TextView userName = (TextView) vh.getView(R.id.ktv_message_user_name);
        TextView messageTypeText = (TextView) vh.getView(R.id.ktv_message_type_text);
        TextView content = (TextView) vh.getView(R.id.ktv_message_content);
        final ImageView itemDown = (ImageView) vh.getView(R.id.ktv_message_down);
        TextView messageOpus = (TextView) vh.getView(R.id.ktv_message_opus);
        TextView timeText = (TextView) vh.getView(R.id.ktv_message_item_time);
        final LinearLayout itemBar = (LinearLayout) vh.getView(R.id.ktv_message_item_bar);
        ImageView sexLogo = (ImageView) vh.getView(R.id.ktv_message_user_sex);
        ImageView newImage = (ImageView) vh.getView(R.id.ktv_message_new);
        // 回复按钮
        final Button replyBtn = (Button) vh.getView(R.id.ktv_message_reply_btn);
        // 关注按钮
        final DrawableCenterTextView followBtn = (DrawableCenterTextView) vh.getView(R.id.ktv_message_follow_btn);
        final Button barZone = (Button) itemBar.findViewById(R.id.message_item_bar_zone_btn);
        final Button barListen = (Button) itemBar.findViewById(R.id.message_item_bar_listen_btn);
        final Button barDelete = (Button) itemBar.findViewById(R.id.message_item_bar_delete_btn);
        final Button barReply = (Button) itemBar.findViewById(R.id.message_item_bar_reply_btn);
        final Button barFollow = (Button) itemBar.findViewById(R.id.message_item_bar_follow_btn);

        // 关注状态
        barFollow.setTag(info.getIsFocus());
        // The raw focus flag is stored as the tag of both follow buttons. updateFollowState below
        // then overwrites it with 0 or 1, and the click handlers read that tag as the request
        // type.
        followBtn.setTag(info.getIsFocus());
        final Scommon.PlayerBase playerBase = info.getPlayerBase();
        // The default image is set before every display, so a row whose avatar is not yet loaded
        // shows the placeholder.
        imageLoader.setDefaultImage(R.drawable.ktv_navigation_user_defaultimg);
        imageLoader.displayImage(UrlUtils.getThumb160Url(playerBase.getHeadImg()), headView);
        userName.setText(playerBase.getNickname());
        // 消息来源作品
        messageOpus.setText(context.getString(R.string.ktv_message_item_opus_name, info.getOpusName()));
        // 私信内容
        ZoneTextHelper.setText(fragment.getActivity(), content, info.getContent());
        // 消息时间
        timeText.setText(TimeUtils.formatRelativeTime(info.getTime()));
        // 性别
        if (playerBase.getSex() == 0) {
            // Sex 0 shows the female icon; any other value shows the male icon.
            sexLogo.setImageResource(R.drawable.ktv_female_icon);
        } else {
            sexLogo.setImageResource(R.drawable.ktv_male_icon);
        }
        // new 图片
        if (info.getTime() > lastReadTime) {
            // The comparison is strictly later than lastReadTime. lastReadTime is 0 until
            // setLastReadTime is called, so until then every message with a positive time gets the
            // marker.
            newImage.setVisibility(View.VISIBLE);
        } else {
            newImage.setVisibility(View.GONE);
        }
        // 设置关注状态
        updateFollowState(followBtn, barFollow, info);
        // Runs before the switch because the switch only changes visibility, never the reply
        // button's text or style.
        updateReplyButton(replyBtn, info);
        // Every branch sets the visibility of each toggled view, so a reused row view keeps
        // nothing from an earlier message. Action 6 is the only case that hides the content, work,
        // listen and reply controls and shows the follow buttons. Actions 3 and 5 hide only the
        // content. The default case hides the work line and the listen button when the message has
        // no opus id.
        switch (info.getAction()) {
            case 1:// 私信
                messageTypeText.setText(R.string.ktv_message_say_to_you);
                content.setVisibility(View.VISIBLE);
                messageOpus.setVisibility(View.VISIBLE);
                barListen.setVisibility(View.VISIBLE);
                barFollow.setVisibility(View.GONE);
                replyBtn.setVisibility(View.VISIBLE);
                followBtn.setVisibility(View.GONE);
				barReply.setVisibility(View.VISIBLE);
                break;
            case 2:// 分享
                messageTypeText.setText(R.string.ktv_message_transmit);
                content.setVisibility(View.VISIBLE);
                messageOpus.setVisibility(View.VISIBLE);
                barListen.setVisibility(View.VISIBLE);
                barFollow.setVisibility(View.GONE);
                replyBtn.setVisibility(View.VISIBLE);
                followBtn.setVisibility(View.GONE);
				barReply.setVisibility(View.VISIBLE);
                break;
            case 3: // 赞
                messageTypeText.setText(R.string.ktv_message_praise);
                content.setVisibility(View.GONE);
                messageOpus.setVisibility(View.VISIBLE);
                barListen.setVisibility(View.VISIBLE);
                barFollow.setVisibility(View.GONE);
                replyBtn.setVisibility(View.VISIBLE);
                followBtn.setVisibility(View.GONE);
				barReply.setVisibility(View.VISIBLE);
                break;
            case 4: // 评论分享
                messageTypeText.setText(R.string.ktv_message_discuss_your_transmit);
                content.setVisibility(View.VISIBLE);
                messageOpus.setVisibility(View.VISIBLE);
                barListen.setVisibility(View.VISIBLE);
                barFollow.setVisibility(View.GONE);
                replyBtn.setVisibility(View.VISIBLE);
                followBtn.setVisibility(View.GONE);
				barReply.setVisibility(View.VISIBLE);
                break;
            case 5: // 赞分享
                messageTypeText.setText(R.string.ktv_message_praise_your_transmit);
                content.setVisibility(View.GONE);
                messageOpus.setVisibility(View.VISIBLE);
                barListen.setVisibility(View.VISIBLE);
                barFollow.setVisibility(View.GONE);
                replyBtn.setVisibility(View.VISIBLE);
                followBtn.setVisibility(View.GONE);
				barReply.setVisibility(View.VISIBLE);
                break;
            case 6: // 关注粉丝
                messageTypeText.setText(R.string.ktv_message_pay_attention_to_you);
                content.setVisibility(View.GONE);
                messageOpus.setVisibility(View.GONE);
                barListen.setVisibility(View.GONE);
                barFollow.setVisibility(View.VISIBLE);
                replyBtn.setVisibility(View.GONE);
                followBtn.setVisibility(View.VISIBLE);
				barReply.setVisibility(View.GONE);
                break;
            case 7:
                messageTypeText.setText(R.string.ktv_message_say_to_you);
                content.setVisibility(View.VISIBLE);
                messageOpus.setVisibility(View.VISIBLE);
                barListen.setVisibility(View.VISIBLE);
                barFollow.setVisibility(View.GONE);
                replyBtn.setVisibility(View.VISIBLE);
                followBtn.setVisibility(View.GONE);
				barReply.setVisibility(View.VISIBLE);
                break;
            default:
                messageTypeText.setText(R.string.ktv_message_say_to_you);
                content.setVisibility(View.VISIBLE);
                if (info.hasOpusId()) {
                    messageOpus.setVisibility(View.VISIBLE);
                    barListen.setVisibility(View.VISIBLE);
                } else {
                    messageOpus.setVisibility(View.GONE);
                    barListen.setVisibility(View.GONE);
                }
                barFollow.setVisibility(View.GONE);
                replyBtn.setVisibility(View.VISIBLE);
                followBtn.setVisibility(View.GONE);
				barReply.setVisibility(View.VISIBLE);
                break;
        }

        // Each listener captures this row's position and forwards the click to clickListener. The
        // view id tells the owner which control was pressed.
        headView.setOnClickListener(new PositionClickListener(position));
        userName.setOnClickListener(new PositionClickListener(position));
        messageOpus.setOnClickListener(new PositionClickListener(position));

        // 空间
        barZone.setOnClickListener(new PositionClickListener(position));
        // 收听
        barListen.setOnClickListener(new PositionClickListener(position));
        //删除
        barDelete.setOnClickListener(new PositionClickListener(position));
        // 回复
        replyBtn.setOnClickListener(new PositionClickListener(position));
		// 回复
		barReply.setOnClickListener(new PositionClickListener(position));

        // 关注
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read at click time, so it reflects the latest style set on the
                // button. 0 becomes a follow request and 1 an unfollow request; a non-Integer tag
                // ignores the click.
                Object obj = v.getTag();
                if (obj != null && obj instanceof Integer) {
                    requestFollow(position, playerBase.getPlayerId(), (Integer) obj, barFollow, followBtn);
                }
            }
        });

        // 横栏关注
        barFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bar button's own tag, which setBarFollowStyle and setBarFollowedStyle
                // keep at 0 or 1.
                Object obj = v.getTag();
                if (obj != null && obj instanceof Integer) {
                    requestFollow(position, playerBase.getPlayerId(), (Integer) obj, barFollow, followBtn);
                }
            }
        });

        // 点击item bar展开
        itemDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing the open row only hides this row's bar and flips its arrow, with no
                // redraw. Opening another row needs a full redraw so that the previously open row
                // collapses, followed by a scroll to show it.
                if (expandedPosition == position) {
                    expandedPosition = -1;
                    itemBar.setVisibility(View.GONE);
                    itemDown.setImageResource(R.drawable.ktv_zone_opus_item_more_down_selector);
                } else {
                    expandedPosition = position;
                    notifyDataSetChanged();
                    ListScrollHelper.scrollToPosition(fragment.getActivity(), listView, expandedPosition);
                }
            }
        });

        // 展开
        if (position == expandedPosition) {
            // The open row shows the up arrow and its bar; every other row hides the bar and shows
            // the down arrow.
            itemBar.setVisibility(View.VISIBLE);
            itemDown.setImageResource(R.drawable.ktv_zone_opus_item_more_up_selector);
        } else {
            itemBar.setVisibility(View.GONE);
            itemDown.setImageResource(R.drawable.ktv_zone_opus_item_more_down_selector);
        }
    }

    /**
     * A match on the time string disables the button and shows a flat grey "已回复". Otherwise the
     * enabled style with its selectors is restored, which a reused row needs.
     */
    private void updateReplyButton(Button replyBtn, News.MyMessage info) {
        if (repliedMessageIds != null && repliedMessageIds.contains(String.valueOf(info.getTime()))) {
            replyBtn.setText("已回复");
            replyBtn.setEnabled(false);
            replyBtn.setBackgroundColor(Color.TRANSPARENT);
            replyBtn.setTextColor(Color.parseColor("#848484"));
            replyBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            replyBtn.setText("回复");
            replyBtn.setEnabled(true);
            replyBtn.setBackgroundResource(R.drawable.ktv_message_reply_selector);
            replyBtn.setTextColor(context.getResources().getColorStateList(R.color.ktv_message_reply_text_selector));
            replyBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_message_reply_drawable_selector, 0, 0, 0);
        }
    }

    /**
     * 设置关注状态
     */
    private void updateFollowState(DrawableCenterTextView followBtn, Button barFollow, News.MyMessage info) {
        // Only 0 counts as not followed; any other value gets the followed style.
        int isFocus = info.getIsFocus();
        // 加关注
        if (isFocus == 0) {
            setFollowStyle(followBtn);
            setBarFollowStyle(barFollow);
        } else {
            setFollowedStyle(followBtn);
            setBarFollowedStyle(barFollow);
        }
    }

    /**
     * 设置关注按钮为加关注
     */
    private void setFollowStyle(DrawableCenterTextView followBtn) {
        // Tag 0 makes the next click send type 0, which requestFollow treats as a follow.
        followBtn.setTag(0);
        followBtn.setBackgroundResource(R.drawable.ktv_zone_follow_selector);
        followBtn.setText("加关注");
        followBtn.setTextColor(Color.WHITE);
        followBtn.setEnabled(true);
        followBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_zone_follow_drawable_none, 0, 0, 0);
    }

    /**
     * 设置关注按钮为已关注
     */
    private void setFollowedStyle(DrawableCenterTextView followBtn) {
        // The top button is disabled in the followed state, so only the bar button can start an
        // unfollow.
        followBtn.setTag(1);// 关注状态
        followBtn.setBackgroundColor(Color.TRANSPARENT);
        followBtn.setText("已关注");
        followBtn.setTextColor(Color.parseColor("#848484"));
        followBtn.setEnabled(false);
        followBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * 设置bar已关注
     */
    private void setBarFollowedStyle(Button followBtn) {
        // The bar button stays enabled, so clicking it sends type 1, which requestFollow handles
        // as an unfollow.
        followBtn.setTag(1);// 关注状态
        followBtn.setText("已关注");
        followBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ktv_message_followed, 0, 0);
    }

    /**
     * 设置bar加关注
     */
    private void setBarFollowStyle(Button followBtn) {
        followBtn.setTag(0);
        followBtn.setText("加关注");
        followBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ktv_message_follow, 0, 0);
    }

    public class PositionClickListener implements View.OnClickListener {
        int position = 0;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, the click is ignored and the expanded state is left unchanged.
            if (clickListener != null) {
                int id = v.getId();
                // 点击下拉出现的bar的删除，收听，空间以及关注按钮，展开状态需隐藏
                if (id == R.id.message_item_bar_delete_btn ||
                        id == R.id.message_item_bar_listen_btn ||
                        id == R.id.message_item_bar_zone_btn ||
                        id == R.id.message_item_bar_follow_btn) {
                    // Clears the expansion without redrawing; the change shows on the next redraw.
                    // The bar's reply button is not in this list, so pressing it leaves the row
                    // expanded.
                    expandedPosition = -1;
                }
                clickListener.onItemAction(position, v);
            }
        }
    }

    /**
     * Receives the row position and the clicked view for every control wired with
     * PositionClickListener.
     */
    private ItemActionListener clickListener;

    public void setClickListener(ItemActionListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public interface ItemActionListener {
        void onItemAction(final int position, View v);
    }


    /**
     * The "new" marker in bindMessage compares each message's time with this value.
     */
    private long lastReadTime;

    public void setLastReadTime(long time) {
        lastReadTime = time;
    }

    /**
     * The clickable tag on barFollow works as an in-flight lock. It is null before the first
     * request, set to 0 while a request runs, and reset to 1 by either callback. Only barFollow's
     * tag is checked, so a tag of 0 blocks new requests from both buttons.
     */
    private void requestFollow(final int position, final int friendId, final int type,
                               final Button barFollow, final DrawableCenterTextView followBtn) {
        final Context mActivity = fragment.getActivity();
        // The item object is captured so the callback can find it again by indexOf. The position
        // may no longer point at it by the time the response arrives.
        final News.MyMessage target = getItemAt(position);
        Object obj = barFollow.getTag(R.id.ktv_view_clickable_tag);
        if (obj == null || !(obj instanceof Integer) || (Integer) obj != 0) {
            barFollow.setTag(R.id.ktv_view_clickable_tag, 0);
            followBtn.setTag(R.id.ktv_view_clickable_tag, 0);

            FocusProtocol fp = new FocusProtocol(mActivity);
            LogUtil.log("关注：" + type);
            fp.requestFocus(friendId, type, new FocusProtocol.FocusCallback() {
                @Override
                public void onSuccess(Friend.SFocus object) {
                    barFollow.setTag(R.id.ktv_view_clickable_tag, 1);
                    followBtn.setTag(R.id.ktv_view_clickable_tag, 1);

                    // A null response or a non-zero result leaves the item and the buttons' styles
                    // unchanged and only shows "操作失败".
                    if (object != null && object.getResult() == 0) { // 成功
                        // Type 1 came from a followed-style tag, so success writes focus 0. Any
                        // other type writes focus 1.
                        if (type == 1) { // 取消关注
                            // The stored item is updated and the list redrawn, so the new state
                            // survives rebinding. The item is looked up again, since the list may
                            // have changed since the click.
                            int current = items.indexOf(target);
                            if (current >= 0) {
                                updateFollowStatus(current, 0);
                            }
                            notifyDataSetChanged();

                            ToastUtils.show(mActivity, "取消关注成功");
                        } else { // 关注成功
                            int current = items.indexOf(target);
                            if (current >= 0) {
                                updateFollowStatus(current, 1);
                            }
                            notifyDataSetChanged();

                            ToastUtils.show(mActivity, "关注成功");
                        }
                    } else {
                        ToastUtils.show(mActivity, "操作失败");
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType t) {
                    // Failure unlocks both buttons and leaves the item unchanged. The server
                    // message is shown when it is non-empty; otherwise a default text is shown.
                    barFollow.setTag(R.id.ktv_view_clickable_tag, 1);
                    followBtn.setTag(R.id.ktv_view_clickable_tag, 1);
                    if (type == 1) { // 取消关注
                        ToastUtils.show(mActivity, TextUtils.isEmpty(msg) ? "取消关注失败" : msg);
                    } else {// 关注失败
                        ToastUtils.show(mActivity, TextUtils.isEmpty(msg) ? "关注失败" : msg);
                    }
                }
            });
        }
    }

    /**
     * 更新关注状态
     */
    private void updateFollowStatus(int position, int status) {
        // The message is immutable, so a copy is built with the new focus flag and put back in
        // place. Callers pass only an index found by indexOf, so the position is at least 0.
        News.MyMessage myMessage = getItemAt(position);
        News.MyMessage.Builder builder = myMessage.toBuilder();
        builder.setIsFocus(status);
        items.set(position, builder.build());
    }
}
