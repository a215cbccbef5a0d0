/*
 * Renders a chat conversation as list rows, one per ChatMsg, and hands each row to a delegate
 * object that builds and binds it. getItemViewType sorts each message into one of nine view types
 * by its type code and whether it sits on the left. getView uses that type to pick a delegate
 * class the first time a row is built, and after that reuses the delegate stored in the recycled
 * view's tag. Before binding, getView decides whether the message shows its timestamp.
 * getItemViewType may change an unknown message's type to 999, so that change happens as a side
 * effect of layout.
 */
package com.zaltatro.ktv.android.chat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.news.body.ChatMsg;
import com.zaltatro.dto.sing.news.body.ChatMsgType;
import com.zaltatro.ktv.android.chat.delegate.BaseChatDelegate;
import com.zaltatro.ktv.android.chat.delegate.ChatInviteItem;
import com.zaltatro.ktv.android.chat.delegate.ChatRequireDelegate;
import com.zaltatro.ktv.android.chat.delegate.ChatSendContactItem;
import com.zaltatro.ktv.android.chat.delegate.TextMsgViewBinder;
import com.zaltatro.ktv.android.chat.delegate.UnsupportMsgViewBinder;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.SimpleListAdapter;

public class ChatAdapter extends SimpleListAdapter<ChatMsg> {

    /**
     * Construct the adapter only after the fragment is attached, because getActivity() is called
     * in the constructor. The Activity it returns backs the inflater and the blank placeholder
     * rows.
     */
    private KtvBaseFragment fragment;
    private Activity activity;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public ChatAdapter(KtvBaseFragment fragment, ImageLoader imageLoader) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.inflater = LayoutInflater.from(activity);
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Positions outside the list skip all work, and the recycled view (possibly null) is
        // returned unchanged.
        if (position >= 0 && position <= (getCount() - 1)) {
            ChatMsg ChatMsg = getItem(position);
            if (ChatMsg == null) {
                view = new View(activity);
            } else {
                // The timestamp shows by default, and position 0 always keeps it. It is hidden
                // only when the previous message exists and is less than 600,000 ms (10 minutes)
                // away in either direction. For example, with the previous message at 1,000,000
                // and this one at 1,300,000, the gap is 300,000, so the time is hidden. A gap of
                // exactly 600,000 shows it.
                ChatMsg.setShowTime(true);
                if (position > 0) {
                    ChatMsg preChatMsg = getItem(position - 1);
                    if (preChatMsg == null) {
                        ChatMsg.setShowTime(true);
                    } else if (Math.abs(preChatMsg.getTime() - ChatMsg.getTime()) < 10 * 60 * 1000) {
                        ChatMsg.setShowTime(false);
                    }
                }
                BaseChatDelegate bivder = null;
                // A fresh delegate is made only when there is no view to recycle. Each pair of
                // view types shares one delegate class, and the delegate picks the left or right
                // layout itself.
                if (view == null) {
                    final int type = getItemViewType(position);
                    switch (type) {
                        case 0:
                            bivder = new TextMsgViewBinder(fragment, imageLoader, this);
                            break;
                        case 1:
                            bivder = new TextMsgViewBinder(fragment, imageLoader, this);
                            break;
                        case 2:
                            // Repeats the 999 marking that getItemViewType already applied to
                            // messages of unsupported types.
                            ChatMsg.setType(999);
                            bivder = new UnsupportMsgViewBinder(fragment, imageLoader, this);
                            break;
                        case 3:
                            bivder = new ChatInviteItem(fragment, imageLoader, this);
                            break;
                        case 4:
                            bivder = new ChatInviteItem(fragment, imageLoader, this);
                            break;
                        case 5:
                            bivder = new ChatRequireDelegate(fragment, imageLoader, this);
                            break;
                        case 6:
                            bivder = new ChatRequireDelegate(fragment, imageLoader, this);
                            break;
                        case 7:
                            bivder = new ChatSendContactItem(fragment, imageLoader, this);
                            break;
                        case 8:
                            bivder = new ChatSendContactItem(fragment, imageLoader, this);
                            break;
                        default:
                            break;
                    }
                } else {
                    // BaseChatDelegate.getItemView tags every view it creates with its delegate,
                    // so a recycled row gives back the delegate that built it. The list only
                    // recycles within the same view type, so the delegate class matches.
                    bivder = (BaseChatDelegate) view.getTag();
                }
                if (bivder != null) {
                    view = bivder.getItemView(view, parent, inflater, ChatMsg);
                } else if (view == null) {
                    view = new View(activity);
                }
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct non-negative values getItemViewType returns,
        // which are 0 through 8.
        return 9;
    }

    /**
     * 返回指定消息的view类型
     *
     * @param position
     * @return -1 ：没找到合理的消息，直接返回空的item 0 ：左侧的文本消息 1 ：右侧的文本消息 2 ：居中的未支持的消息 3 ：左侧的邀请消息
     * 4 ：右侧的邀请消息 5 ：左侧的索要消息 6 ：右侧的索要消息 7 ：左侧的联系方式消息 8 ：右侧的联系方式消息
     */
    @Override
    public int getItemViewType(int position) {
        int result = -1;
        if (position >= 0 && position <= (getCount() - 1)) {
            ChatMsg ChatMsg = getItem(position);
            if (ChatMsg != null) {
                // The checks run in order, and the first match wins. Text (type 1) is tested
                // before the invite check, and the request types 8, 9 and 11 are tested before
                // contact (10).
                if (ChatMsg.getType() == 1) {
                    result = ChatMsg.isLeftView() ? 0 : 1;
                } else if (ChatMsgType.isInviteMsg(ChatMsg.getType())) {
                    result = ChatMsg.isLeftView() ? 3 : 4;
                } else if (ChatMsg.getType() == 9
                        || ChatMsg.getType() == 8
                        || ChatMsg.getType() == 11) {
                    result = ChatMsg.isLeftView() ? 5 : 6;
                } else if (ChatMsg.getType() == 10) {
                    result = ChatMsg.isLeftView() ? 7 : 8;
                } else {
                    // Any message type not matched above is rewritten in place to 999 and shown
                    // with the centered unsupported row.
                    ChatMsg.setType(999);
                    result = 2;
                }
            }
        }
        return result;
    }
}
