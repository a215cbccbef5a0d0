/*
 * Renders a live-room chat list in which each row is a chat line, a system notice, a room-entry
 * welcome, a gift notice or a static placeholder, chosen by the runtime class of the list item.
 * getView picks the row type, reuses a recycled row when the holder class stored in its tag
 * matches, and otherwise inflates a layout and builds a new holder. It then calls the matching
 * bind method. The color spans, gray labels and love drawable are built once in the constructor
 * and shared by every row. Name spans receive whatever click listener is set at the moment a
 * holder is created.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.middle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.ChatMessageFormatter;
import com.zaltatro.fanxing.liveroom.adapter.NameSpan;
import com.zaltatro.fanxing.liveroom.adapter.UserGuardInfo;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.socket.SocketMessageBuilder;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.EnterRoomMsg;
import com.zaltatro.fanxing.socket.entity.KugouLiveGiftMsg;
import com.zaltatro.fanxing.socket.entity.SystemMsg;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.GiftManager;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;
import com.zaltatro.fanxing.R;

/**
 * List adapter over untyped items; the row type comes from instanceof checks in getItemViewType,
 * not from a stored field.
 */
public class KugouLiveRoomChatAdapter extends BaseListAdapter<Object> {

    private String TAG = "KugouLiveRoomChatAdapter";
    /**
     * These values are returned by getItemViewType and must stay within 0 to getViewTypeCount() -
     * 1.
     */
    final int TYPE_CHAT = 0;
    final int TYPE_SYS_MSG = 1;
    final int TYPE_ENTER = 2;
    final int TYPE_FAKE_WELCOME = 3;
    final int TYPE_GIFT = 4;

    private Context context;
    /**
     * Spans and labels are created once and shared across all rows rather than allocated per bind.
     */
    private final ForegroundColorSpan vipNameSpan;
    private final ForegroundColorSpan vipMsgSpan;
    private final ForegroundColorSpan vipMsgSpanMid;
    private final ForegroundColorSpan blueSpan;
    private final ForegroundColorSpan blackSpan;
    private final ForegroundColorSpan graySpan;
    private final ForegroundColorSpan gray666Span;
    private final Spanned toLabel;
    private final Spanned toLabelColored;
    private final Spanned separator;
    /**
     * A single shared instance whose span is set again on each gift bind before it is appended.
     */
    private final SpannableString emptySpan;
    private final Drawable loveDrawable;

    private NameSpan.ClickListener clickListener;
    /**
     * Compared against a gift's id to choose the free-gift layout in getView and the free-gift
     * rendering in bindGiftMsg.
     */
    private int freeGiftId = -1111;

    /**
     * Resolves the drawable, colors and gray labels from resources once, so the bind methods only
     * attach existing spans.
     */
    public KugouLiveRoomChatAdapter(Context context) {
        super();
        this.context = context;
        this.loveDrawable = this.context.getResources().getDrawable(R.drawable.fx_kugoulive_gift_love);
        this.vipNameSpan = new ForegroundColorSpan(Color.parseColor(""));
        this.vipMsgSpan = new ForegroundColorSpan(Color.parseColor(""));
        this.vipMsgSpanMid = new ForegroundColorSpan(Color.parseColor(""));

        this.blueSpan = new ForegroundColorSpan(this.context.getResources().getColor(R.color.fx_kugoulive_common_blue));
        this.blackSpan = new ForegroundColorSpan(this.context.getResources().getColor(R.color.fx_kugoulive_common_black));
        this.graySpan = new ForegroundColorSpan(this.context.getResources().getColor(R.color.fx_kugoulive_common_gray));
        this.gray666Span = new ForegroundColorSpan(this.context.getResources().getColor(R.color.fx_kugoulive_common_gray_666));
        this.toLabel = grayHtml("");
        this.toLabelColored = grayHtml("");
        this.separator = grayHtml("");
        this.emptySpan = new SpannableString("");
    }

    @Override
    public int getViewTypeCount() {
        // Must cover all five type constants; a larger constant would go past the number of view
        // types the list reserves.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not one of the four message classes falls through to TYPE_FAKE_WELCOME,
        // so unknown objects render as the placeholder row.
        Object obj = dataList.get(position);
        return obj instanceof ChatMsg ? TYPE_CHAT
                : obj instanceof SystemMsg ? TYPE_SYS_MSG
                : obj instanceof EnterRoomMsg ? TYPE_ENTER
                : obj instanceof KugouLiveGiftMsg ? TYPE_GIFT
                : TYPE_FAKE_WELCOME;
    }

    /**
     * Builds the sender name, an optional receiver part, a separator and the formatted message
     * into the holder's reusable builder, then sets it on the text view. On null input it returns
     * early and leaves the recycled row's old text in place.
     */
    private void bindChatMsg(ChatMsg chatInfo, ChatHolder holder) {
        if (chatInfo == null || chatInfo.content == null) return;
        SpannableStringBuilder sb = holder.contentBuilder;

        // The builder belongs to a holder that is reused across positions, so both text and spans
        // from the previous row must be dropped first.
        sb.clear();
        sb.clearSpans();
        ChatMsg.Content con = chatInfo.content;

        UserGuardInfo ext = chatInfo.extObj;
        // Falls back to level 0 when the message has no extension info; the own-user branch below
        // may replace it.
        int vipLevel = 0;
        if (ext != null) {
            vipLevel = ext.getVipLevel();
        }

        holder.nameSpan.setUser(con.senderid, con.sendername);
        holder.nameSpan.setRichLevel(con.senderrichlevel, 0);

        // The name span is built here, before the own-user branch below rewrites the sender name
        // on the message content.
        SpannableString nameSp = holder.nameSpan.build();
        // For an empty sender name or the logged-in user's own id, the local nickname is written
        // into the message. If the extension gave level 0, the local user's vip level is used
        // instead.
        if (con.sendername.equals("") || GlobalUser.getUserInfo().userId == con.senderid) {
            con.sendername = GlobalUser.getUserInfo().nickName;

            if (vipLevel == 0) {
                vipLevel = GlobalUser.getUserInfo().vip;
            }
        }

        // Levels 1 and above both get vipNameSpan and anything else gets blueSpan; for example,
        // level 0 gives a blue name.
        if (vipLevel >= 2) {
            nameSp.setSpan(vipNameSpan, 0, nameSp.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (vipLevel == 1) {
            nameSp.setSpan(vipNameSpan, 0, nameSp.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            nameSp.setSpan(blueSpan, 0, nameSp.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        sb.append(nameSp);

        // The receiver part is added only when a receiver name is present. If the receiver is the
        // current user, only the plain label is appended and the receiver's name is omitted.
        if (!TextUtils.isEmpty(con.receivername)) {
            long uid = GlobalUser.getFanxingId();
            holder.receiverSpan.setUser(con.receiverid, con.receivername);
            if (con.receivername.equals("") || con.receiverid == uid) {
                sb.append(" ").append(toLabel);
            } else {
                sb.append(" ").append(toLabelColored).append(holder.receiverSpan.build());
            }
        }
        sb.append(separator);

        // The formatter receives the target TextView along with the raw message text and returns
        // the span to be colored.
        SpannableString msgSp = ChatMessageFormatter.format(context,
                holder.textView, chatInfo.content.chatmsg);
        // The message color follows three tiers: level 2 or more uses vipMsgSpan, level 1 uses
        // vipMsgSpanMid and anything else uses blackSpan. For example, level 3 takes the first
        // branch.
        if (vipLevel >= 2) {
            msgSp.setSpan(vipMsgSpan, 0, msgSp.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (vipLevel == 1) {
            msgSp.setSpan(vipMsgSpanMid, 0, msgSp.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            msgSp.setSpan(blackSpan, 0, msgSp.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        sb.append(msgSp).append(" ");
        holder.textView.setText(sb);
    }


    /**
     * Fills the sender line, the gift image and count, and the detail line. The same builder is
     * used first for the sender text and then, after clearing, for the detail text.
     */
    private void bindGiftMsg(KugouLiveGiftMsg giftInfo, GiftHolder holder) {
        KugouLiveGiftMsg.Content con = giftInfo.content;
        if (con == null) return;
        SpannableStringBuilder sb = holder.detailBuilder;
        sb.clear();
        sb.clearSpans();

        // An empty nickname is replaced in the message itself by the local user's nickname; the
        // sender span is always given uid 0.
        if (con.nickName.equals("")) {
            con.nickName = GlobalUser.getUserInfo().nickName;
        }
        holder.senderSpan.setUser(0L, con.nickName);

        SpannableString nameSp = holder.senderSpan.build();
        nameSp.setSpan(blueSpan, 0, nameSp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        sb.append(nameSp);
        holder.senderView.setText(sb);

        // Visibility is set on every bind because one holder can be reused for both free and
        // regular gift rows.
        holder.giftStarView.setVisibility(View.GONE);
        holder.giftImageView.setVisibility(View.VISIBLE);
        holder.giftNumView.setVisibility(View.VISIBLE);
        holder.detailView.setVisibility(View.VISIBLE);
        holder.giftNumView.setText("" + con.giftNum);

        // A free gift shows the love drawable as a background with the bitmap cleared, a blank
        // count and the singer appended to the sender line. The detail view is hidden in this
        // case.
        if (con.giftId == freeGiftId) {
            holder.giftImageView.setImageBitmap(null);
            holder.giftImageView.setBackgroundDrawable(loveDrawable);
            holder.giftNumView.setText("");
            emptySpan.setSpan(graySpan, 0, emptySpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb.append(emptySpan);
            sb.append(con.singer);
            holder.senderView.setText(sb);

            holder.detailView.setVisibility(View.GONE);
        } else {
            // The gift is looked up by its id cast to int, and its image URL is converted before
            // loading.
            KugouLiveGift gift = GiftManager.getInstance().getGift((int) con.giftId);
            // Clears any background left by a recycled free-gift row so that it does not show
            // behind the loaded image.
            holder.giftImageView.setBackgroundResource(0);
            holder.giftImageView.setImageUrl(ImageUrlUtils.transImageUrl(gift.getImageTrans()), ImageLoader.getImageListener());

            holder.detailView.setVisibility(View.VISIBLE);
        }


        // The builder is emptied again so it can be reused for the detail line.
        sb.clear();
        sb.clearSpans();

        if (giftInfo.content != null) {

            // The detail line is the shared empty span followed by the singer name plus a space,
            // colored gray666.
            emptySpan.setSpan(graySpan, 0, emptySpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb.append(emptySpan);
            SpannableString detailSinger = new SpannableString(con.singer + " ");
            detailSinger.setSpan(gray666Span, 0, detailSinger.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb.append(detailSinger);

        }

        holder.detailView.setText(sb);
    }

    /**
     * Passes the listener field's current value into the span, so holders created before
     * setClickListener was called received the earlier value.
     */
    public NameSpan createUserSpan(long uid, String name) {
        NameSpan span = new NameSpan(uid, name, clickListener);
        return span;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each case reuses convertView only when its R.id.fx_chat_type_id tag holds the matching
        // holder class. Otherwise it inflates that type's layout and tags it with both the holder
        // and the holder class.
        int type = getItemViewType(position);
        LogUtil.d(TAG, "getView->type " + type);
        ChatHolder chatViewHolder = null;
        WelcomeHolder welViewHolder = null;
        FakeWelcomeHolder fakeWelcomeHolder = null;
        GiftHolder kugouLiveGiftHolder = null;
        MessageHolder messageHolder = null;
        switch (type) {
            case TYPE_CHAT:
                long time = System.currentTimeMillis();
                // The class tag separates holder types, so a recycled view from another row type
                // is never cast to the wrong holder.
                if (convertView != null && convertView.getTag(R.id.fx_chat_type_id) == ChatHolder.class) {
                    chatViewHolder = (ChatHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item, parent, false);
                    chatViewHolder = new ChatHolder();
                    chatViewHolder.textView = (TextView) convertView.findViewById(R.id.detail_text);
                    chatViewHolder.nameSpan = createUserSpan(0, "");
                    chatViewHolder.receiverSpan = createUserSpan(0, "");
                    convertView.setTag(chatViewHolder);
                    convertView.setTag(R.id.fx_chat_type_id, ChatHolder.class);
                }

                ChatMsg chatInfo = (ChatMsg) this.getItem(position);

                // A null chat item leaves whatever text the recycled view already had.
                if (chatInfo != null) {
                    bindChatMsg(chatInfo, chatViewHolder);
                }
                break;
            case TYPE_SYS_MSG:
                if (convertView != null && convertView.getTag(R.id.fx_chat_type_id) == MessageHolder.class) {
                    messageHolder = (MessageHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item_message, parent, false);
                    messageHolder = new MessageHolder();
                    messageHolder.textView = (TextView) convertView.findViewById(R.id.title);
                    messageHolder.messageView = (TextView) convertView.findViewById(R.id.sys_msg);
                    convertView.setTag(messageHolder);
                    convertView.setTag(R.id.fx_chat_type_id, MessageHolder.class);
                    LogUtil.d(TAG, "inflater TYPE_SYS_MSG");
                }

                SystemMsg msgInfo = (SystemMsg) this.getItem(position);
                if (msgInfo != null) {
                    bindSystemMsg(msgInfo, messageHolder);
                }
                break;
            case TYPE_ENTER:
                if (convertView != null && convertView.getTag(R.id.fx_chat_type_id) == WelcomeHolder.class) {
                    welViewHolder = (WelcomeHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item_welcome, parent, false);
                    welViewHolder = new WelcomeHolder();
                    welViewHolder.textView = (TextView) convertView.findViewById(R.id.welcome_title);
                    welViewHolder.avatarView = (NetworkImageView) convertView.findViewById(R.id.logo_mount);
                    convertView.setTag(welViewHolder);
                    convertView.setTag(R.id.fx_chat_type_id, WelcomeHolder.class);
                    LogUtil.d(TAG, "inflater TYPE_ENTER");
                }
                EnterRoomMsg wel = (EnterRoomMsg) this.getItem(position);
                // Called without a null check here, because bindWelcomeMsg catches any exception
                // itself.
                bindWelcomeMsg(wel, welViewHolder);
                break;
            case TYPE_FAKE_WELCOME:
                // The placeholder row only inflates its layout; nothing is bound to it.
                if (convertView != null && convertView.getTag(R.id.fx_chat_type_id) == FakeWelcomeHolder.class) {
                    fakeWelcomeHolder = (FakeWelcomeHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item_fake_welcome, parent, false);
                    fakeWelcomeHolder = new FakeWelcomeHolder();
                    convertView.setTag(fakeWelcomeHolder);
                    convertView.setTag(R.id.fx_chat_type_id, FakeWelcomeHolder.class);
                    LogUtil.d(TAG, "inflater TYPE_FAKE_WEL");
                }
                break;
            case TYPE_GIFT:
                // The item is read before the recycle check because the layout to inflate depends
                // on whether its gift id is the free one.
                KugouLiveGiftMsg kgGiftMsg = (KugouLiveGiftMsg) this.getItem(position);

                // A recycled gift row is reused whichever of the two gift layouts it came from,
                // since both share TYPE_GIFT.
                if (convertView != null && convertView.getTag(R.id.fx_chat_type_id) == GiftHolder.class) {
                    kugouLiveGiftHolder = (GiftHolder) convertView.getTag();
                } else {
                    KugouLiveGiftMsg.Content con = kgGiftMsg.content;
                    if (con != null) {
                        if (con.giftId == freeGiftId) {
                            convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item_gift_free, parent, false);
                        } else {
                            convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item_gift, parent, false);
                        }
                    } else {
                        convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item_gift, parent, false);
                    }
                    kugouLiveGiftHolder = new GiftHolder();
                    kugouLiveGiftHolder.senderSpan = createUserSpan(0, "");
                    kugouLiveGiftHolder.giftSpan = createUserSpan(0, "");
                    kugouLiveGiftHolder.senderView = (TextView) convertView.findViewById(R.id.sender);
                    kugouLiveGiftHolder.detailView = (TextView) convertView.findViewById(R.id.detail);
                    kugouLiveGiftHolder.giftImageView = (NetworkImageView) convertView.findViewById(R.id.gift_image);
                    kugouLiveGiftHolder.giftStarView = (ImageViewCompat) convertView.findViewById(R.id.gift_image_star);
                    kugouLiveGiftHolder.giftNumView = (TextView) convertView.findViewById(R.id.gift_num);
                    convertView.setTag(kugouLiveGiftHolder);
                    convertView.setTag(R.id.fx_chat_type_id, GiftHolder.class);
                    LogUtil.d(TAG, "inflater TYPE_GIFT");
                }

                bindGiftMsg(kgGiftMsg, kugouLiveGiftHolder);
                break;
            default:
                break;
        }
        // Returns the reused view or the newly inflated one, with the holder set as its tag.
        return convertView;
    }

    /**
     * Only messages whose cmd is 99 show the title view; every system message sets its content
     * text.
     */
    private void bindSystemMsg(SystemMsg msg, MessageHolder holder) {
        if (msg.cmd == 99) {
            holder.textView.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setVisibility(View.GONE);
        }
        holder.messageView.setText(msg.content);
    }

    /**
     * Reads the entry message's extension to set the global guard flag when the entering user is a
     * guard and is the logged-in user. When the name is hidden, it also clears the nickname and
     * hides the mount image. Any exception, such as a null message reaching wel.content, is
     * swallowed, and the row keeps its previous content.
     */
    private void bindWelcomeMsg(EnterRoomMsg wel, WelcomeHolder welViewHolder) {
        try {
            boolean hide = false;
            if (wel != null && wel.ext != null) {
                UserGuardInfo ext = UserGuardInfo.parse(wel.ext);
                if (ext != null && ext.isGuard()) {
                    if (wel.content.userid == GlobalUser.getFanxingId()) {
                        LiveRoomState.guardFlag = 1;
                    }
                }
                if (ext != null && ext.isHideName()) {
                    hide = true;
                    // The nickname is cleared on the message itself, so the formatted welcome text
                    // below receives an empty name.
                    wel.content.nickname = "";
                }
            }
            EnterRoomMsg.Content welC = wel.content;
            welViewHolder.textView.setText(String.format(context.getString(ResourceIds.StringIds.fx_chat_welcome), welC.nickname));
            // The mount image is taken from the raw extension and is shown only when it is
            // non-empty and the name is not hidden.
            String image = SocketMessageBuilder.getUsingMountImage(wel.ext);
            if (!TextUtils.isEmpty(image) && hide == false) {
                welViewHolder.avatarView.setVisibility(View.VISIBLE);
                welViewHolder.avatarView.setImageUrl(image, ImageLoader.getImageListener());
            } else {
                welViewHolder.avatarView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * Wraps the given text in an HTML font tag and parses it into a Spanned; it is used for the
     * fixed labels built in the constructor.
     */
    public Spanned grayHtml(String text) {
        return Html.fromHtml("<font color=\"#88888888\">" + text + "</font>");
    }

    /**
     * Each holder owns its builder, so rows bound at the same time do not share mutable text.
     */
    static class ChatHolder {
        TextView textView;
        NameSpan nameSpan;
        NameSpan receiverSpan;
        SpannableStringBuilder contentBuilder;
        ChatHolder() {
            contentBuilder = new SpannableStringBuilder();
        }
    }

    static class WelcomeHolder {
        TextView textView;
        NetworkImageView avatarView;
    }

    /**
     * Carries no views; its class exists only to mark recycled placeholder rows.
     */
    static class FakeWelcomeHolder {
    }

    static class MessageHolder {
        TextView textView;
        TextView messageView;
    }

    /**
     * Holds the views of both gift layouts along with a reusable builder for the sender and detail
     * text.
     */
    static class GiftHolder {
        TextView senderView;
        TextView detailView;
        NetworkImageView giftImageView;
        ImageViewCompat giftStarView;
        TextView giftNumView;
        NameSpan senderSpan;
        NameSpan giftSpan;
        SpannableStringBuilder detailBuilder;
        GiftHolder() {
            detailBuilder = new SpannableStringBuilder();
        }
    }

    /**
     * Affects only spans created after this call, through createUserSpan.
     */
    public void setClickListener(NameSpan.ClickListener click) {
        clickListener = click;
    }

    /**
     * Treats an HTML image source as a numeric drawable resource id and returns null when it
     * cannot be used. For example, "abc" fails to parse, leaves id at -1 and returns null, and a
     * number with no matching resource also returns null.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            int id = -1;
            try {
                id = Integer.parseInt(source);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (id == -1) {
                return null;
            }
            Drawable d = null;
            try {
                d = context.getResources().getDrawable(id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            if (d == null) {
                return null;
            }
            // Sets the bounds to the drawable's intrinsic size, so the image takes its natural
            // size when laid out in the text.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }

    };

}
