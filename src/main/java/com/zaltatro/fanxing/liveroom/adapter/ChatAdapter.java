/*
 * Renders a live-room chat feed in a list. Each incoming socket message object maps to one of
 * thirteen view types; getView inflates or reuses a row layout and holder for that type, then a
 * per-type bind method fills the row with styled text built from spans. Helper methods turn
 * drawable ids into inline icons through Html.fromHtml and mImageGetter, and colour text by user
 * level through LevelColors. Clickable user names are TextLinkSpan objects kept in each holder and
 * wired to the listener given to setCallback. Some binders read or write global state in
 * GlobalUser, LiveRoomHelper and LiveRoomState.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomHelper;
import com.zaltatro.fanxing.liveroom.adapter.TextLinkSpan.OnSpanClickListener;
import com.zaltatro.fanxing.liveroom.entity.FollowMsg;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.liveroom.helper.LevelColors;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonParser;
import com.zaltatro.fanxing.socket.SocketMessageBuilder;
import com.zaltatro.fanxing.socket.entity.ActivieLuckyMsg;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.EnterRoomMsg;
import com.zaltatro.fanxing.socket.entity.GameBoxMsg;
import com.zaltatro.fanxing.socket.entity.GameLuckyMsg;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.socket.entity.HappyLuckyMsg;
import com.zaltatro.fanxing.socket.entity.ShakeMsg;
import com.zaltatro.fanxing.socket.entity.SonglistImportCountMsg;
import com.zaltatro.fanxing.socket.entity.StarSendMsg;
import com.zaltatro.fanxing.socket.entity.SystemMsg;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.Logger;

public class ChatAdapter extends ListDataAdapter<Object> {
    /**
     * View type ids returned by getItemViewType; they must stay in the range 0 to
     * getViewTypeCount() - 1, because the list keeps one recycle pool per id.
     */
    final int TYPE_CHAT = 0;
    final int TYPE_GIFT = 1;
    final int TYPE_SYSTEM = 2;
    final int TYPE_ENTER = 3;
    final int TYPE_STAR = 4;
    final int TYPE_FAKE_WELCOME = 5;
    final int TYPE_GAME_LUCKY = 6;
    final int TYPE_ACTIVE_LUCKY = 7;
    final int TYPE_HAPPY_LUCKY = 8;
    final int TYPE_GAME_BOX = 9;
    final int TYPE_SHAKE = 10;
    final int TYPE_FOLLOW = 11;
    final int TYPE_SONGLIST_IMPORT = 12;
    /**
     * Resource colours read once in the constructor; mChatTextColor tints plain message parts and
     * mNickColor tints nicknames in follow rows.
     */
    int mChatTextColor = 0;
    int mNickColor = 0;
    private Context mContext;

    /**
     * Click listener handed to every TextLinkSpan at the moment its holder is built; rows built
     * before setCallback receive whatever value this field held then.
     */
    private OnSpanClickListener mCallback;

    public ChatAdapter(Context context) {
        mContext = context;
        mChatTextColor = mContext.getResources().getColor(R.color.fx_room_chat_text);
        mNickColor = mContext.getResources().getColor(R.color.liveroom_chat_user_name);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct type ids (0 through 12 here), otherwise a returned
        // type would fall outside the recycler's pools.
        return 13;
    }

    @Override
    public int getItemViewType(int position) {
        // The starting value 5 equals TYPE_FAKE_WELCOME, so any item whose class matches no
        // branch, or any lookup that throws, is shown as the fake welcome row.
        int cmd = 5;
        // The instanceof chain is checked in order and the first match wins; a class matching
        // several branches would take the earliest one.
        try {
            Object item = items.get(position);
            if (item instanceof ChatMsg) {
                cmd = TYPE_CHAT;
            } else if (item instanceof GiftSendMsg) {
                cmd = TYPE_GIFT;
            } else if (item instanceof SystemMsg) {
                cmd = TYPE_SYSTEM;
            } else if (item instanceof EnterRoomMsg) {
                cmd = TYPE_ENTER;
            } else if (item instanceof StarSendMsg) {
                cmd = TYPE_STAR;
            } else if (item instanceof GameLuckyMsg) {
                cmd = TYPE_GAME_LUCKY;
            } else if (item instanceof ActivieLuckyMsg) {
                cmd = TYPE_ACTIVE_LUCKY;
            } else if (item instanceof HappyLuckyMsg) {
                cmd = TYPE_HAPPY_LUCKY;
            } else if (item instanceof GameBoxMsg) {
                cmd = TYPE_GAME_BOX;
            } else if (item instanceof ShakeMsg) {
                cmd = TYPE_SHAKE;
            } else if (item instanceof FollowMsg) {
                cmd = TYPE_FOLLOW;
            } else if (item instanceof SonglistImportCountMsg) {
                cmd = TYPE_SONGLIST_IMPORT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cmd;
    }

    /**
     * Builds one chat line in the holder's reused builder: optional rich-level icon, VIP icon,
     * star-card icon, admin icon, sender name span, optional receiver span, a colon, then the
     * HTML-escaped message with emoticon images overlaid.
     */
    private void bindChatMsg(final ChatMsg chat, ChatViewHolder vh) {
        if (chat == null || chat.content == null) {
            return;
        }
        ChatMsg.Content ct = chat.content;
        SpannableStringBuilder builder = vh.builder;
        // The holder's builder is shared across rebinds of a recycled row, so it must be emptied
        // before the new line is assembled.
        builder.clear();
        // The rich-level icon appears only above level 10; for example level 11 gets an icon and
        // level 10 gets none.
        if (ct.senderrichlevel > 10) {
            builder.append(buildIconSpan(UserLevelUtil.getRichLevelResId(mContext,
                    ct.senderrichlevel))).append(" ");
        }
        int vipLevel = 0;
        // Extended user info is parsed from the message's ext payload; when it parses to null,
        // vipLevel stays 0 and no VIP, star-card or admin icon is added.
        UserExtInfo userInfo = UserExtInfo.parse(chat.ext);
        if (userInfo != null) {
            vipLevel = userInfo.getVipLevel();
        }
        if (vipLevel > 0) {
            builder.append(buildIconSpan(UserLevelUtil.getVipLevelResId(mContext, vipLevel)))
                    .append(" ");
        }
        // The sender span's colour is chosen from vipLevel here, before the own-message branch
        // below can raise vipLevel.
        vh.senderSpan.setColorIndex(vipLevel);
        // The selected flag is reset on every bind so a recycled span never keeps the admin state
        // of the previous row.
        vh.senderSpan.setSelected(userInfo != null && userInfo.isAdmin());

        if (userInfo != null && userInfo.isStarCard()) {
            builder.append(buildIconSpan(R.drawable.fanxing_starcard)).append(" ");
        }
        if (userInfo != null && userInfo.isAdmin()) {
            vh.senderSpan.setSelected(userInfo.isAdmin());
            builder.append(buildIconSpan(R.drawable.fx_icon_master)).append(" ");
        }

        // Messages with an empty sender name, or sent by the logged-in user, are shown under the
        // user's own nickname; this writes into the message object, so later rebinds see the
        // replaced name.
        if (ct.sendername.equals("") || (GlobalUser.getUserInfo().userId == ct.senderid)) {
            ct.sendername = GlobalUser.getUserInfo().nickName;
            // The user's own VIP level is used only when ext gave none, and it colours only the
            // colon and the message body, since the sender span colour was already set.
            if (vipLevel == 0) {
                vipLevel = GlobalUser.getUserInfo().vip;
            }
        }
        vh.senderSpan.setData(ct.senderid, ct.sendername);
        vh.senderSpan.setRange(ct.senderrichlevel, 0);
        builder.append(vh.senderSpan.toSpannable());

        if (!TextUtils.isEmpty(ct.receivername)) {
            long userId = GlobalUser.getFanxingId();
            builder.append(buildDefaultColorText(""));
            vh.receiverSpan.setData(ct.receiverid, ct.receivername);
            builder.append(vh.receiverSpan.toSpannable());
        }
        // The colon and the message body share the level colour picked by buildColoredText, so
        // both follow vipLevel.
        builder.append(buildColoredText(":", vipLevel));
        builder.append(" ");
        // start marks where the message body begins in the builder; it is the offset used to move
        // emoticon spans into place.
        int start = builder.length();
        // htmlEncode escapes characters such as angle brackets and ampersands so that
        // Html.fromHtml inside buildColoredText shows user text literally instead of treating it
        // as markup.
        builder.append(buildColoredText(TextUtils.htmlEncode(chat.content.chatmsg), vipLevel));
        // The emoticon parser works on a plain string copy of the body only, so the icon and name
        // spans before start are not passed to it.
        SpannableString content = EmoticonParser.parse(mContext, false, vh.messageView, builder.subSequence(start, builder.length()).toString());
        // Each ImageSpan found is reattached to the real builder shifted by start; for example,
        // with a 12-character prefix, an emoticon at 3..7 in the body lands at 15..19.
        for (ImageSpan image : content.getSpans(0, content.length(), ImageSpan.class)) {
            builder.setSpan(image, start + content.getSpanStart(image), start + content.getSpanEnd(image), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A transparent highlight keeps taps on the name spans from flashing a coloured background
        // over the row.
        vh.messageView.setHighlightColor(Color.TRANSPARENT);
        vh.messageView.setText(builder);
    }

    /**
     * Fills a gift row in three passes over the same reused builder: sender badges and name into
     * senderView, receiver and gift text into detailView, and the coloured count into numView,
     * plus the gift image loaded from the network.
     */
    private void bindGiftSendMsg(final GiftSendMsg gift, GiftViewHolder vh) {
        if (gift == null || gift.content == null) {
            return;
        }
        GiftSendMsg.Content ct = gift.content;
        // A null sender name is turned into an empty string so the equality check below and
        // setData get a non-null value.
        if (TextUtils.isEmpty(ct.sendername)) {
            ct.sendername = "";
        }
        SpannableStringBuilder builder = vh.builder;
        builder.clear();
        if (ct.senderrichlevel > 10) {
            builder.append(buildIconSpan(UserLevelUtil.getRichLevelResId(mContext,
                    ct.senderrichlevel))).append(" ");
        }
        int vipLevel = 0;
        UserExtInfo userInfo = UserExtInfo.parse(gift.ext);
        // Debug output only; it dumps the raw ext payload and has no effect on the row.
        Logger.debug("ChatAdapter", "refreshGiftSendView：" + ImageUrlUtil.asString(gift.ext));
        if (userInfo != null) {
            vipLevel = userInfo.getVipLevel();
        }
        if (vipLevel > 0) {
            builder.append(buildIconSpan(UserLevelUtil.getVipLevelResId(mContext, vipLevel)))
                    .append(" ");
        }
        vh.senderSpan.setColorIndex(vipLevel);
        if (userInfo != null && userInfo.isStarCard()) {
            builder.append(buildIconSpan(R.drawable.fanxing_starcard)).append(" ");
        }
        if (userInfo != null && userInfo.isAdmin()) {
            // The admin flag is set only when true; this method never clears it, so a recycled
            // span keeps whatever selected state it held before.
            vh.senderSpan.setSelected(userInfo.isAdmin());
            builder.append(buildIconSpan(R.drawable.fx_icon_master)).append(" ");
        }

        if (TextUtils.equals(ct.sendername, "")) {
            ct.sendername = GlobalUser.getUserInfo().nickName;
        }
        vh.senderSpan.setData(ct.senderid, ct.sendername);
        vh.senderSpan.setRange(ct.senderrichlevel, 0);
        builder.append(vh.senderSpan.toSpannable());
        // Clearing and reusing the builder after setText works because TextView keeps its own copy
        // of the text.
        vh.senderView.setText(builder);
        vh.senderView.setHighlightColor(Color.TRANSPARENT);

        // Visibility is set on every bind because star rows share this holder type and hide these
        // same views.
        vh.starImage.setVisibility(View.GONE);
        vh.giftImage.setVisibility(View.VISIBLE);
        vh.numView.setVisibility(View.VISIBLE);
        vh.detailView.setVisibility(View.VISIBLE);

        // The gift manager supplies an image for the gift id, falling back to the URL carried in
        // the message, and ImageUrlUtil turns that into the address actually loaded.
        String imageUrl = ImageUrlUtil.getImageUrl(GiftDataManager.getInstance(mContext)
                .getImageUrlOrDefault(ct.giftid, ct.image));
        vh.giftImage.setImageUrl(imageUrl, RequestQueueHolder.getQueue());

        builder.clear();
		builder.append(buildDefaultColorText(""));
        if (!TextUtils.isEmpty(ct.receivername)) {
            vh.receiverSpan.setData(ct.receiverid, ct.receivername);
            vh.receiverSpan.setRange(ct.receiverrichlevel, 0);
            builder.append(vh.receiverSpan.toSpannable());
        }
		builder.append(" ");
		// ct.num + "" forces string concatenation so the count and gift name join as text rather
		// than being added as numbers.
		builder.append(buildDefaultColorText(ct.num + "" + ct.giftname));
		
        vh.detailView.setText(builder);
        vh.detailView.setHighlightColor(Color.TRANSPARENT);

        builder.clear();
        // The count is rebuilt as its own span so numView always shows it in the chat text colour.
        SpannableString numSpan = new SpannableString(ct.num + "");
        numSpan.setSpan(new ForegroundColorSpan(mChatTextColor), 0, numSpan.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(numSpan);
        vh.numView.setText(builder);
    }

    /**
     * Fills a star row using the gift layout: every secondary view is hidden and senderView alone
     * shows the badges, the sender's name, the current anchor's nickname and a star icon.
     */
    private void bindStarSendMsg(final StarSendMsg star, GiftViewHolder vh) {
        if (star == null || star.content == null) {
            return;
        }
        StarSendMsg.Content ct = star.content;
        SpannableStringBuilder builder = vh.builder;
        builder.clear();
        if (ct.richlevel > 10) {
            builder.append(buildIconSpan(UserLevelUtil.getRichLevelResId(mContext, ct.richlevel)))
                    .append(" ");
        }
        UserExtInfo userInfo = UserExtInfo.parse(star.ext);
        if (userInfo != null && userInfo.getVipLevel() > 0) {
            builder.append(buildIconSpan(UserLevelUtil.getVipLevelResId(mContext,
                    userInfo.getVipLevel()))).append(" ");
        }
        if (userInfo != null && userInfo.isStarCard()) {
            builder.append(buildIconSpan(R.drawable.fanxing_starcard)).append(" ");
        }
        if (userInfo != null && userInfo.isAdmin()) {
            vh.senderSpan.setSelected(userInfo.isAdmin());
            builder.append(buildIconSpan(R.drawable.fx_icon_master)).append(" ");
        }

        // vipLevel is taken again from userInfo here because this method never computed it
        // earlier; a null userInfo yields colour index 0.
        int vipLevel = userInfo != null ? userInfo.getVipLevel() : 0;
        vh.senderSpan.setColorIndex(vipLevel);
        vh.senderSpan.setData(ct.userid, ct.nickname);
        vh.senderSpan.setRange(ct.richlevel, 0);
        builder.append(vh.senderSpan.toSpannable());

        vh.starImage.setVisibility(View.GONE);
        vh.giftImage.setVisibility(View.GONE);
        vh.numView.setVisibility(View.GONE);
        vh.detailView.setVisibility(View.GONE);
        // Prefixing with "" makes a null nickname become the text "null" instead of failing when
        // the SpannableString is built.
        SpannableString nameSpan = new SpannableString("" + LiveRoomHelper.getCurrentNickName());
        nameSpan.setSpan(new ForegroundColorSpan(mChatTextColor), 0, nameSpan.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(nameSpan);
        // The trailing space is a placeholder character; the ImageSpan set over the last character
        // (length - 1 to length) draws the star icon in its place.
        builder.append(" ");
        // The alignment argument 1 is DynamicDrawableSpan.ALIGN_BASELINE, so the icon sits on the
        // text baseline.
        builder.setSpan(new ImageSpan(mContext, R.drawable.fx_liveroom_icon_star, 1),
                builder.length() - 1,
                builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString contentSpan = new SpannableString("");
        contentSpan.setSpan(new ForegroundColorSpan(mChatTextColor), 0, contentSpan.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(contentSpan);
        vh.senderView.setText(builder);
    }

    /**
     * Builds a lucky-box prize line: rich-level icon, the sender's name span, the receiver's name
     * span, then the prize text with count, gift name and coin amount, plus the gift image and
     * count view.
     */
    private void bindGameLuckyMsg(final GameLuckyMsg msg, GameLuckyViewHolder vh) {
        // msg itself is dereferenced without a check; getView only calls this after an instanceof
        // test, which guarantees a non-null item.
        GameLuckyMsg.Content info = msg.content;
        if (info != null) {
            SpannableStringBuilder builder = vh.builder;
            builder.clear();
            // When the logged-in user is the receiver, the receiver span is given an empty name so
            // no name text is shown for them.
            if (LiveRoomHelper.getCurrentUserId() == info.recieveId) {
                vh.receiverSpan.setData(info.recieveId, "");
                vh.receiverSpan.setRange(info.recieveRichLevel, 0);
            } else {
                vh.receiverSpan.setData(info.recieveId, info.recieveName);
                vh.receiverSpan.setRange(info.recieveRichLevel, 0);
            }
            vh.userSpan.setData(info.userId, info.sendername);
            vh.userSpan.setRange(info.richLevel, 0);
            builder.append("");
            // The rich-level icon is added for any level here, with no threshold; buildIconSpan
            // returns an empty span when the level maps to no drawable.
            builder.append(buildIconSpan(UserLevelUtil.getRichLevelResId(mContext, info.richLevel)));
            builder.append(" ");
            builder.append(vh.userSpan.toSpannable());
            builder.append("");
            builder.append(vh.receiverSpan.toSpannable());
            builder.append("的幸运宝箱中获得" + info.num + "" + info.giftname + "" + info.coin + "");
            vh.titleView.setText(builder);
            vh.titleView.setHighlightColor(Color.TRANSPARENT);
            vh.giftImage.setImageUrl(ImageUrlUtil.getImageUrl(info.giftimg), RequestQueueHolder.getQueue());
            vh.numView.setText(info.num + "");
        }
    }

    /**
     * Every clickable name in this adapter is created here, so all of them share the listener held
     * in mCallback at creation time.
     */
    public TextLinkSpan createUserNameText(long userId, String name) {
        return new TextLinkSpan(userId, name, mCallback);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // The type is computed first and picks the branch; each branch checks the item's class
        // again before binding, so an item reaching the wrong branch is left unbound rather than
        // cast.
        final int cmd = getItemViewType(position);
        Object item = getItem(position);
        LogUtil.debug("Chat", "cmd " + cmd + "item:" + item);

        switch (cmd) {
            case TYPE_CHAT: {
                ChatViewHolder vh = null;
                // Rows are reused only when the secondary tag under fx_chat_type_id names the same
                // holder class; any other recycled view is discarded and a fresh layout is
                // inflated.
                if (convertView == null
                        || convertView.getTag(R.id.fx_chat_type_id) != ChatViewHolder.class) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.fx_liveroom_chat_list_item, parent, false);
                    vh = new ChatViewHolder();
                    vh.messageView = (TextView) convertView.findViewById(R.id.detail_text);
                    vh.senderSpan = createUserNameText(0, "");
                    vh.receiverSpan = createUserNameText(0, "");
                    // The default tag stores the holder and the keyed tag stores its class; the
                    // reuse check reads the class so the cast in the else branch matches.
                    convertView.setTag(vh);
                    convertView.setTag(R.id.fx_chat_type_id, ChatViewHolder.class);
                    LogUtil.debug("ChatAdapter", "inflater TYPE_CHAT");
                } else {
                    vh = (ChatViewHolder) convertView.getTag();
                }
                if (item instanceof ChatMsg) {
                    bindChatMsg((ChatMsg) item, vh);
                }
            }
            break;

            case TYPE_STAR:
            // Star and gift rows share the gift layout and holder, so a recycled view can move
            // between them; each binder resets the visibility of the views the other one hides.
            case TYPE_GIFT: {
                GiftViewHolder vh = null;
                if (convertView == null
                        || convertView.getTag(R.id.fx_chat_type_id) != GiftViewHolder.class) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.fx_liveroom_chat_list_item_gift, parent, false);
                    vh = new GiftViewHolder();
                    vh.senderSpan = createUserNameText(0, "");
                    vh.receiverSpan = createUserNameText(0, "");
                    vh.senderView = (TextView) convertView.findViewById(R.id.sender);
                    vh.detailView = (TextView) convertView.findViewById(R.id.detail);
                    vh.giftImage = (NetworkImageView) convertView.findViewById(
                            R.id.gift_image);
                    vh.starImage = (ImageViewCompat) convertView
                            .findViewById(R.id.gift_image_star);
                    vh.numView = (TextView) convertView.findViewById(R.id.gift_num);
                    convertView.setTag(vh);
                    convertView.setTag(R.id.fx_chat_type_id, GiftViewHolder.class);
                    LogUtil.debug("ChatAdapter", "inflater TYPE_GIFT");
                } else {
                    vh = (GiftViewHolder) convertView.getTag();
                }
                if (cmd == TYPE_GIFT) {
                    if (item instanceof GiftSendMsg) {
                        bindGiftSendMsg((GiftSendMsg) item, vh);
                    }
                } else {
                    if (item instanceof StarSendMsg) {
                        bindStarSendMsg((StarSendMsg) item, vh);
                    }
                }
            }
            break;

            case TYPE_SYSTEM: {
                SystemMsgViewHolder vh = null;
                if (convertView == null
                        || convertView.getTag(R.id.fx_chat_type_id) != SystemMsgViewHolder.class) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.fx_liveroom_chat_list_item_message, parent,
                            false);
                    vh = new SystemMsgViewHolder();
                    vh.titleView = (TextView) convertView.findViewById(R.id.title);
                    vh.messageView = (TextView) convertView.findViewById(R.id.sys_msg);
                    convertView.setTag(vh);
                    convertView.setTag(R.id.fx_chat_type_id, SystemMsgViewHolder.class);
                    LogUtil.debug("ChatAdapter", "inflater TYPE_SYS_MSG");
                } else {
                    vh = (SystemMsgViewHolder) convertView.getTag();
                }
                if (item instanceof SystemMsg) {
                    bindSystemMsg((SystemMsg) item, vh);
                }
            }
            break;

            case TYPE_ENTER: {
                EnterRoomViewHolder vh = null;
                if (convertView == null
                        || convertView.getTag(R.id.fx_chat_type_id) != EnterRoomViewHolder.class) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.fx_liveroom_chat_list_item_welcome, parent, false);
                    vh = new EnterRoomViewHolder();
                    vh.textView = (TextView) convertView.findViewById(R.id.welcome_title);
                    vh.avatarView = (NetworkImageView) convertView.findViewById(R.id.logo_mount);
                    convertView.setTag(vh);
                    convertView
                            .setTag(R.id.fx_chat_type_id, EnterRoomViewHolder.class);
                    LogUtil.debug("ChatAdapter", "inflater TYPE_ENTER");
                } else {
                    vh = (EnterRoomViewHolder) convertView.getTag();
                }
                if (item instanceof EnterRoomMsg) {
                    bindEnterRoomMsg((EnterRoomMsg) item, vh);
                }
            }
            break;

            // The fake welcome row is a fixed layout with nothing to bind, so its holder is empty
            // and only marks the view for reuse.
            case TYPE_FAKE_WELCOME: {
                FakeWelcomeViewHolder vh = null;
                if (convertView == null
                        || convertView.getTag(R.id.fx_chat_type_id) != FakeWelcomeViewHolder.class) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.fx_liveroom_chat_list_item_fake_welcome, parent,
                            false);
                    vh = new FakeWelcomeViewHolder();
                    convertView.setTag(vh);
                    convertView.setTag(R.id.fx_chat_type_id,
                            FakeWelcomeViewHolder.class);
                    LogUtil.debug("ChatAdapter", "inflater TYPE_FAKE_WEL");
                } else {
                    vh = (FakeWelcomeViewHolder) convertView.getTag();
                }
            }
            break;

            case TYPE_GAME_LUCKY: {
                GameLuckyViewHolder vh = null;
                if (convertView == null
                        || convertView.getTag(R.id.fx_chat_type_id) != GameLuckyViewHolder.class) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.fx_liveroom_chat_list_item_game_lucky, parent,
                            false);
                    vh = new GameLuckyViewHolder();
                    vh.userSpan = createUserNameText(0, "");
                    vh.receiverSpan = createUserNameText(0, "");
                    vh.titleView = (TextView) convertView
                            .findViewById(R.id.game_lucky_title);
                    vh.giftImage = (NetworkImageView) convertView
                            .findViewById(R.id.game_lucky_gift_image);
                    vh.numView = (TextView) convertView.findViewById(R.id.game_lucky_gift_num);
                    convertView.setTag(vh);
                    convertView.setTag(R.id.fx_chat_type_id, GameLuckyViewHolder.class);
                    LogUtil.debug("ChatAdapter", "inflater TYPE_GAME_LUCKY GameLuckyViewHolder...");
                } else {
                    vh = (GameLuckyViewHolder) convertView.getTag();
                }
                if (item instanceof GameLuckyMsg) {
                    bindGameLuckyMsg((GameLuckyMsg) item, vh);
                }
            }
            break;

            case TYPE_ACTIVE_LUCKY: {
                ActiveLuckyViewHolder vh = null;
                if (convertView == null
                        || convertView.getTag(R.id.fx_chat_type_id) != ActiveLuckyViewHolder.class) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.fx_liveroom_chat_list_item_welcome, parent, false);
                    vh = new ActiveLuckyViewHolder();
                    vh.textView = (TextView) convertView.findViewById(R.id.welcome_title);
                    // Gravity is set only at inflate time; recycled views keep it because the
                    // reuse check only returns views tagged with this same holder class.
                    vh.textView.setGravity(Gravity.CENTER);
                    vh.logoView = (NetworkImageView) convertView.findViewById(R.id.logo_mount);
                    convertView.setTag(vh);
                    convertView.setTag(R.id.fx_chat_type_id, ActiveLuckyViewHolder.class);
                    LogUtil.debug("ChatAdapter", "inflater TYPE_GAME_LUCKY ActivieLuckyHolder...");
                } else {
                    vh = (ActiveLuckyViewHolder) convertView.getTag();
                }
                if (item instanceof ActivieLuckyMsg) {
                    bindActiveLuckyMsg((ActivieLuckyMsg) item, vh);
                }
            }
            break;

            case TYPE_HAPPY_LUCKY: {
                HappyLuckyViewHolder vh = null;
                if (convertView == null
                        || convertView.getTag(R.id.fx_chat_type_id) != ActiveLuckyViewHolder.class) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.fx_liveroom_chat_list_item_welcome, parent, false);
                    vh = new HappyLuckyViewHolder();
                    vh.textView = (TextView) convertView.findViewById(R.id.welcome_title);
                    vh.textView.setGravity(Gravity.CENTER);
                    vh.logoView = (NetworkImageView) convertView.findViewById(R.id.logo_mount);
                    convertView.setTag(vh);
                    convertView.setTag(R.id.fx_chat_type_id, HappyLuckyViewHolder.class);
                    LogUtil.debug("ChatAdapter", "inflater HappyLuckyMsg ActivieLuckyHolder...");
                } else {
                    vh = (HappyLuckyViewHolder) convertView.getTag();
                }
                if (item instanceof HappyLuckyMsg) {
                    bindHappyLuckyMsg((HappyLuckyMsg) item, vh);
                }
            }
            break;

            case TYPE_GAME_BOX: {
                GameBoxViewHolder vh = null;
                if (convertView == null
                        || convertView.getTag(R.id.fx_chat_type_id) != ActiveLuckyViewHolder.class) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.fx_liveroom_chat_list_item_welcome, parent, false);
                    vh = new GameBoxViewHolder();
                    vh.textView = (TextView) convertView.findViewById(R.id.welcome_title);
                    vh.textView.setGravity(Gravity.CENTER);
                    vh.logoView = (NetworkImageView) convertView.findViewById(R.id.logo_mount);
                    convertView.setTag(vh);
                    convertView.setTag(R.id.fx_chat_type_id, HappyLuckyViewHolder.class);
                } else {
                    vh = (GameBoxViewHolder) convertView.getTag();
                }
                if (item instanceof GameBoxMsg) {
                    bindGameBoxMsg((GameBoxMsg) item, vh);
                }
            }
            break;

            // Shake rows reuse the system message layout and holder class, so system and shake
            // rows can swap recycled views; bindShakeMsg hides the title each time.
            case TYPE_SHAKE: {
                SystemMsgViewHolder vh = null;
                if (convertView == null
                        || convertView.getTag(R.id.fx_chat_type_id) != SystemMsgViewHolder.class) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.fx_liveroom_chat_list_item_message, parent,
                            false);
                    vh = new SystemMsgViewHolder();
                    vh.titleView = (TextView) convertView.findViewById(R.id.title);
                    vh.messageView = (TextView) convertView.findViewById(R.id.sys_msg);
                    convertView.setTag(vh);
                    convertView.setTag(R.id.fx_chat_type_id, SystemMsgViewHolder.class);
                    LogUtil.debug("ChatAdapter", "inflater TYPE_SYS_MSG");
                } else {
                    vh = (SystemMsgViewHolder) convertView.getTag();
                }
                if (item instanceof ShakeMsg) {
                    bindShakeMsg((ShakeMsg) item, vh);
                }
            }
            break;

            // Follow rows use the chat layout but a separate holder class, so chat and follow rows
            // never share a recycled view.
            case TYPE_FOLLOW: {
                FollowViewHolder vh = null;
                if (convertView == null
                        || convertView.getTag(R.id.fx_chat_type_id) != FollowViewHolder.class) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.fx_liveroom_chat_list_item, parent, false);
                    vh = new FollowViewHolder();
                    vh.textView = (TextView) convertView.findViewById(R.id.detail_text);
                    convertView.setTag(vh);
                    convertView.setTag(R.id.fx_chat_type_id, FollowViewHolder.class);
                } else {
                    vh = (FollowViewHolder) convertView.getTag();
                }
                if (item instanceof FollowMsg) {
                    bindFollowMsg((FollowMsg) item, vh);
                }
            }
            break;

            case TYPE_SONGLIST_IMPORT: {
                SonglistImportViewHolder vh = null;
                if (convertView == null
                        || convertView.getTag(R.id.fx_chat_type_id) != SonglistImportViewHolder.class) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.fx_liveroom_chat_list_item_welcome, parent, false);
                    vh = new SonglistImportViewHolder();
                    vh.textView = (TextView) convertView.findViewById(R.id.welcome_title);
                    vh.logoView = (NetworkImageView) convertView.findViewById(R.id.logo_mount);
                    // The logo is hidden once at inflate time since song-list rows never show one
                    // and their recycled views come only from this same type.
                    vh.logoView.setVisibility(View.GONE);
                    convertView.setTag(vh);
                    convertView.setTag(R.id.fx_chat_type_id, SonglistImportViewHolder.class);
                    LogUtil.debug("ChatAdapter", "inflater TYPE_SONGLIST_IMPORTCOUNT");
                } else {
                    vh = (SonglistImportViewHolder) convertView.getTag();
                }
                if (item instanceof SonglistImportCountMsg) {
                    bindSonglistImportCountMsg((SonglistImportCountMsg) item, vh);
                }
            }
            break;
        }
        // Returns the view for this position; for a type with no case branch, convertView is
        // returned unchanged.
        return convertView;
    }

    /**
     * Builds a plain text line from the sender name, gift name and gift count; the title view is
     * always hidden for this type.
     */
    private void bindShakeMsg(ShakeMsg item, SystemMsgViewHolder vh) {
        vh.titleView.setVisibility(View.GONE);
        vh.messageView.setText("" + item.sendername + "从摇一摇活动中获得"
                + item.giftname + "" + item.giftNum);
    }

    private void bindSystemMsg(SystemMsg item, SystemMsgViewHolder vh) {
        // Only command 99 shows the title view; every other system command hides it.
        if (item.cmd == 99) {
            vh.titleView.setVisibility(View.VISIBLE);
        } else {
            vh.titleView.setVisibility(View.GONE);
        }
        // Trimming strips outer whitespace and replace then deletes every remaining ASCII space;
        // the result is stored back in the item, so later rebinds repeat the same work on an
        // already cleaned string.
        if (!TextUtils.isEmpty(item.content)) {
            item.content = item.content.trim();
            item.content = item.content.replace(" ", "");
        }
        vh.messageView.setText(item.content);
    }

    /**
     * Shows the welcome text for a user entering the room and, unless the user enters anonymously,
     * the mount image parsed from ext; any exception is swallowed, leaving the recycled row's
     * earlier content in place.
     */
    private void bindEnterRoomMsg(EnterRoomMsg item, EnterRoomViewHolder vh) {
        try {
            boolean antonymous = false;
            if (item != null && item.ext != null) {
                UserExtInfo userInfo = UserExtInfo.parse(item.ext);
                // When the entering user is the logged-in user and is an admin, a shared static
                // rank index in LiveRoomState is set to 1 as a side effect of binding.
                if (userInfo != null && userInfo.isAdmin() && (item.content.userid == GlobalUser.getFanxingId())) {
                    LiveRoomState.rankIndex = 1;
                }
                // VIP users enter anonymously here: the nickname is blanked in the message object
                // and the mount image is hidden below.
                if (userInfo != null && userInfo.isVip()) {
                    antonymous = true;
                    item.content.nickname = "";
                }
            }
            EnterRoomMsg.Content data = item.content;
            // The welcome resource string is a format with a slot for the nickname.
            vh.textView.setText(String.format(mContext.getString(
                    R.string.fx_chat_welcome), data.nickname));
            String useMountBi = SocketMessageBuilder.parseUsingMountBi(item.ext);
            if (!TextUtils.isEmpty(useMountBi) && !antonymous) {
                vh.avatarView.setVisibility(View.VISIBLE);
                vh.avatarView.setImageUrl(useMountBi, RequestQueueHolder.getQueue());
            } else {
                vh.avatarView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Joins the sender nickname and vote count into a single line; the logo is hidden, and a
     * missing content object is swallowed by the catch.
     */
    private void bindActiveLuckyMsg(ActivieLuckyMsg item, ActiveLuckyViewHolder vh) {
        try {
            String s = item.content.fromNickName + "通过送出礼物为艺人成功投了年度盛典幸运票" + item.content.votes + "";
            vh.textView.setText(s);
            vh.logoView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Joins the nickname and coin amount into one line and hides the logo; errors leave the row
     * unchanged.
     */
    private void bindHappyLuckyMsg(HappyLuckyMsg item, HappyLuckyViewHolder vh) {
        try {
            String s = "" + item.content.nickname +
                    "" + item.content.coin + "";
            vh.textView.setText(s);
            vh.logoView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }


    /**
     * Lists every prize as name*count followed by a comma, then the coin amount; for two prizes A
     * with 2 and B with 1 the middle part reads A*2,B*1, and a null or empty list adds no prize
     * text.
     */
    private void bindGameBoxMsg(GameBoxMsg item, GameBoxViewHolder vh) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("" + item.sendername + "在游戏中获得");

            if (item.prizeList != null && !item.prizeList.isEmpty()) {
                for (GameBoxMsg.Prize p : item.prizeList) {
                    sb.append(p.name + "*" + p.num + ",");
                }
            }
            sb.append(item.coin + "" + "");

            vh.textView.setText(sb.toString());
            vh.logoView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    private void bindFollowMsg(FollowMsg item, FollowViewHolder vh) {
        try {
            // Only action type 1 is shown; any other type, or a missing content, hides the text
            // view while the row still occupies its list slot.
            if (item == null || item.content == null || item.content.actionType != 1) {
                vh.textView.setVisibility(View.GONE);
                return;
            }
            SpannableStringBuilder builder = vh.builder;
            // The builder belongs to the holder and is cleared so text from a previous follow
            // message never carries over.
            builder.clear();
            vh.textView.setVisibility(View.VISIBLE);
            builder.append(item.content.nickName);
            int len = item.content.nickName.length();
            // The nickname's span covers offsets 0 to its length, so only the name takes the nick
            // colour; a null nickname throws and is swallowed, leaving the row as it was.
            builder.setSpan(new ForegroundColorSpan(mNickColor), 0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append("");
            builder.setSpan(new ForegroundColorSpan(mChatTextColor),len,builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            vh.textView.setText(builder);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the imported song count in blue next to the song name; a fresh builder is made on each
     * bind because this holder keeps none.
     */
    private void bindSonglistImportCountMsg(SonglistImportCountMsg item, SonglistImportViewHolder vh) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("");
            builder.append(buildBlueText(String.valueOf(item.content.importCount)));
            builder.append("");
            builder.append(item.content.songName);
            builder.append("");
            vh.textView.setText(builder);
        } catch (Exception e) {
        }
    }

    /**
     * Turns a drawable resource id into a one-image Spanned by writing the id into an img tag that
     * mImageGetter resolves; an id of 0 or less, or any failure, yields an empty span so callers
     * can append the result unconditionally.
     */
    public Spanned buildIconSpan(int resId) {
        if (resId > 0) {
            try {
                return Html.fromHtml("<img src='" + resId + "'/>", mImageGetter, null);
            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
            }
        }
        return new SpannableStringBuilder();
    }

    public Spanned buildBlueText(String text) {
        // The text is wrapped in a font tag with a fixed blue colour; it is not escaped, so
        // callers should pass plain text without markup.
        return Html.fromHtml("<font color=\"#1e88d4\">" + text + "</font>");
    }

    /**
     * Colours text by level through an HTML font tag; the level colour is an ARGB int whose hex
     * string drops its alpha byte, so opaque 0xFFFF0000 becomes ffff0000 and then ff0000.
     */
    public Spanned buildColoredText(String text, int level) {
        String hex = Integer.toHexString(LevelColors.getLevelColor(level));
        return Html.fromHtml("<font color=\"#" + hex.substring(2) + "\">" + text + "</font>");
    }

    /**
     * Uses a span instead of HTML, so the text is shown exactly as given and needs no escaping.
     */
    public Spanned buildDefaultColorText(String text) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(LevelColors.getDefaultTextColor()), 0, span.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Static colouring helper that tints the whole span by the level colour; null or empty spans
     * are returned untouched.
     */
    public static SpannableString applyColor(SpannableString span, int images) {
        if (span != null && span.length() > 0) {
            span.setSpan(new ForegroundColorSpan(LevelColors.getLevelTextColor(images)), 0,
                    span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Resolves img sources written by buildIconSpan: the source string is parsed back to a
     * resource id, with -1 meaning parsing failed and no drawable is loaded.
     */
    Html.ImageGetter mImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable d = null;
            int resId = -1;
            try {
                resId = Integer.parseInt(source);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (resId != -1) {
                try {
                    d = mContext.getResources().getDrawable(resId);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                if (d != null) {
                    // Bounds must be set to the intrinsic size, or the image span would draw a
                    // zero-sized drawable and the icon would not appear.
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                }
            }
            // May return null for an unknown id; Html.fromHtml then renders no icon for that tag.
            return d;
        }
    };

    /**
     * Holders cache looked-up views and the reusable name spans and builder for one recycled row,
     * so each bind avoids fresh findViewById calls and span allocations.
     */
    static class ChatViewHolder {
        TextView messageView;
        TextLinkSpan senderSpan;
        TextLinkSpan receiverSpan;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    /**
     * Shared by gift and star rows; both binders use senderView, and only gift rows show the
     * image, count and detail views.
     */
    static class GiftViewHolder {
        TextView senderView;
        TextLinkSpan senderSpan;
        TextLinkSpan receiverSpan;
        TextView detailView;
        NetworkImageView giftImage;
        ImageViewCompat starImage;
        TextView numView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    static class GameLuckyViewHolder {
        TextLinkSpan userSpan;
        TextLinkSpan receiverSpan;
        TextView titleView;
        NetworkImageView giftImage;
        TextView numView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }


    static class SystemMsgViewHolder {
        TextView titleView;
        TextView messageView;
    }

    static class EnterRoomViewHolder {
        TextView textView;
        NetworkImageView avatarView;
    }

    /**
     * Carries no views; it exists so the fake welcome row has its own class for the reuse tag.
     */
    static class FakeWelcomeViewHolder {
    }

    static class ActiveLuckyViewHolder {
        TextView textView;
        NetworkImageView logoView;
    }

    static class HappyLuckyViewHolder {
        TextView textView;
        NetworkImageView logoView;
    }

    static class GameBoxViewHolder {
        TextView textView;
        NetworkImageView logoView;
    }

    static class FollowViewHolder {
        TextView textView;
        SpannableStringBuilder builder = new SpannableStringBuilder();
    }

    static class SonglistImportViewHolder {
        TextView textView;
        NetworkImageView logoView;
    }

    /**
     * Stores the listener used by name spans created after this call; it should be set before the
     * first rows are built so every span receives it.
     */
    public void setCallback(OnSpanClickListener callback) {
        this.mCallback = callback;
    }
}
