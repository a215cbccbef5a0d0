/*
 * Renders a live room's chat feed in a list, where each item is one of several socket message
 * objects. getItemViewType maps each message class to one of ten type codes. getView then inflates
 * or reuses a row layout for that code, keeping a holder, and passes the holder to the matching
 * bind method. The bind methods for chat, gift, star and game-lucky rows compose styled text in a
 * SpannableStringBuilder kept in the holder. That text mixes level and badge icons from
 * buildImageSpan, gray text from buildGrayText and name spans from createUserSpan. Call
 * setClickListener before rows are first inflated, because each span keeps the listener it was
 * created with.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.RoomActions;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.socket.SocketMessageBuilder;
import com.zaltatro.fanxing.socket.entity.ActivieLuckyMsg;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.EnterRoomMsg;
import com.zaltatro.fanxing.socket.entity.GameBoxMsg;
import com.zaltatro.fanxing.socket.entity.GameLuckyMsg;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.socket.entity.HappyLuckyMsg;
import com.zaltatro.fanxing.socket.entity.StarSendMsg;
import com.zaltatro.fanxing.socket.entity.SystemMsg;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.UserLevelUtils;

public class ChatListAdapter extends ListDataAdapter<Object> {
    /**
     * Type codes returned by getItemViewType. ListView indexes its view recycler by them, so they
     * must stay within 0 to getViewTypeCount() minus one. Because they are final fields with
     * constant initializers, getView can use them as switch case labels.
     */
    final int chatViewType = 0;
    final int giftViewType = 1;
    final int systemViewType = 2;
    final int enterViewType = 3;
    final int starViewType = 4;
    /**
     * Also the fallback code for any item that matches no known message class, including a null
     * entry, so such rows get the static placeholder layout.
     */
    final int fakeWelcomeViewType = 5;
    final int gameLuckyViewType = 6;
    final int activeLuckyViewType = 7;
    final int happyLuckyViewType = 8;
    final int gameBoxViewType = 9;
    private Context context;
    /**
     * Loader handed to every NetworkImageView.setImageUrl call, for both gift images and mount
     * images.
     */
    private ImageLoader imageCacheHelper;

    public ChatListAdapter(Context context, ImageLoader cacheHelper) {
        this.context = context;
        imageCacheHelper = cacheHelper;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct codes, 0 through 9. A smaller value would let a code
        // index past the end of the recycler's per-type arrays.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // The first matching instanceof check wins, so a subclass of an earlier class in this
        // chain would get that earlier type.
        Object obj = items.get(position);
        if (obj instanceof ChatMsg) {
            return chatViewType;
        } else if (obj instanceof GiftSendMsg) {
            return giftViewType;
        } else if (obj instanceof SystemMsg) {
            return systemViewType;
        } else if (obj instanceof EnterRoomMsg) {
            return enterViewType;
        } else if (obj instanceof StarSendMsg) {
            return starViewType;
        } else if (obj instanceof GameLuckyMsg) {
            return gameLuckyViewType;
        } else if (obj instanceof ActivieLuckyMsg) {
            return activeLuckyViewType;
        } else if (obj instanceof HappyLuckyMsg) {
            return happyLuckyViewType;
        } else if (obj instanceof GameBoxMsg) {
            return gameBoxViewType;
        } else {
            return fakeWelcomeViewType;
        }
    }

    /**
     * Builds one line in holder order: rich-level icon, VIP icon, star-card icon, admin icon,
     * sender name, optional receiver name, then the formatted chat body. All of it goes into
     * detailText.
     */
    private void bindChatMessage(ChatMsg chatInfo, ChatHolder holder) {
        if (chatInfo == null || chatInfo.content == null) {
            return;
        }
        ChatMsg.Content con = chatInfo.content;

        SpannableStringBuilder sb = holder.textBuilder;
        // The builder belongs to the recycled holder, so clearing it first keeps the previously
        // bound message's text and spans out of this row.
        sb.clear();

        // The rich icon appears only above level 10. For example, level 10 adds nothing, while
        // level 11 appends the icon from getRichLevelIcon followed by a space.
        if (con.senderrichlevel > 10) {
            int richId = UserLevelUtils.getRichLevelIcon(context, con.senderrichlevel);
            sb.append(buildImageSpan(richId)).append(" ");
        }

        // Every later use of ext checks for null, so a message whose ext parses to null shows only
        // the name and body, with no VIP, star-card or admin badge.
        UserExtInfo ext = UserExtInfo.parse(chatInfo.ext);

        if (ext != null && ext.getVipLevel() > 0) {
            int vipId = UserLevelUtils.getVipLevelIcon(context, ext.getVipLevel());
            sb.append(buildImageSpan(vipId)).append(" ");
        }

        if (ext != null && ext.isStarCard()) {
            sb.append(buildImageSpan(R.drawable.fanxing_starcard)).append(" ");
        }

        // The admin flag is set on every bind, including false, because the span object survives
        // recycling and would otherwise keep the last row's flag.
        holder.senderSpan.setAdmin(ext != null && ext.isAdmin());
        if (ext != null && ext.isAdmin()) {
            sb.append(buildImageSpan(R.drawable.fx_icon_master)).append(" ");
        }

        holder.senderSpan.setUser(con.senderid, con.sendername);
        holder.senderSpan.setLevels(con.senderrichlevel, 0);

        // sendername must not be null here, since equals is called on it directly. An empty name
        // appends gray text instead of the name span.
        if (con.sendername.equals("")) {
            sb.append(buildGrayText(""));
        } else {
            sb.append(holder.senderSpan.toSpannable()).append(" ");
        }

        // The receiver part is only considered when a receiver name exists. The receiver's name
        // span is appended only when the receiver is not the signed-in user from GlobalUser, so
        // messages addressed to the viewer omit the viewer's own name.
        if (!TextUtils.isEmpty(con.receivername)) {
            long uid = GlobalUser.getFanxingId();

            holder.receiverSpan.setUser(con.receiverid, con.receivername);
            if (!con.receivername.equals("") && con.receiverid != uid) {
                sb.append(buildGrayText("")).append(holder.receiverSpan.toSpannable()).append(" ");
            } else {
                sb.append(buildGrayText(""));
            }
        }

        sb.append(buildGrayText(""));

        // The body is formatted last, after all prefixes, so it follows the sender and receiver
        // parts in the same TextView.
        sb.append(ChatTextFormatter.format(context, holder.detailText, chatInfo.content.chatmsg));

        holder.detailText.setText(sb);
    }

    /**
     * Fills two views from one message. senderText gets the icons and sender name. detailText gets
     * the receiver name, count and gift name. The gift image and count view are filled as well.
     */
    private void bindGiftMessage(GiftSendMsg giftInfo, GiftHolder holder) {
        GiftSendMsg.Content con = giftInfo.content;
        if (con != null) {
            SpannableStringBuilder sb = holder.textBuilder;
            sb.clear();

            if (con.senderrichlevel > 10) {
                int richId = UserLevelUtils.getRichLevelIcon(context, con.senderrichlevel);
                sb.append(buildImageSpan(richId)).append(" ");
            }

            UserExtInfo ext = UserExtInfo.parse(giftInfo.ext);

            if (ext != null && ext.getVipLevel() > 0) {
                int vipId = UserLevelUtils.getVipLevelIcon(context, ext.getVipLevel());
                sb.append(buildImageSpan(vipId)).append(" ");
            }

            if (ext != null && ext.isStarCard()) {
                sb.append(buildImageSpan(R.drawable.fanxing_starcard)).append(" ");
            }

            holder.senderSpan.setAdmin(ext != null && ext.isAdmin());
            if (ext != null && ext.isAdmin()) {
                sb.append(buildImageSpan(R.drawable.fx_icon_master)).append(" ");
            }

            holder.senderSpan.setUser(con.senderid, con.sendername);
            holder.senderSpan.setLevels(con.senderrichlevel, 0);

            if (con.sendername.equals("")) {
                sb.append(buildGrayText(""));
            } else {
                sb.append(holder.senderSpan.toSpannable());
            }

            holder.senderText.setText(sb);

            // Gift and star rows share the GiftHolder layout, and bindStarMessage hides these
            // views. They are made visible again here, or a recycled star row would show no gift.
            holder.starImage.setVisibility(View.GONE);
            holder.giftImage.setVisibility(View.VISIBLE);
            holder.giftNumText.setVisibility(View.VISIBLE);
            holder.detailText.setVisibility(View.VISIBLE);

            // The gift URL comes from GiftDataManager by gift id, with con.image passed as the
            // fallback, and is normalised by ImageUrlUtils before loading.
            String giftUrl = GiftDataManager.getInstance(context).getGiftUrlOrDefault(con.giftid, con.image);
            holder.giftImage.setImageUrl(ImageUrlUtils.formatUrl(giftUrl), imageCacheHelper);

            // The same builder is cleared and refilled for the detail line after the sender line
            // has already been passed to senderText.
            sb.clear();
            if (giftInfo != null && giftInfo.content != null) {
                sb.append("");
                long liveId = RoomActions.getStarId();

                if (liveId == con.receiverid) {
                    sb.append(giftInfo.content.receivername).append(" ");
                } else {
                    sb.append(con.receivername + " ");
                }

                // The count and gift name are appended with no separator. For example, num 3 and
                // giftname "Rose" give "3Rose" after the receiver name and space.
                sb.append(con.num + "").append(con.giftname);
            }

            holder.detailText.setText(sb);
            // The count is also shown on its own next to the gift image.
            holder.giftNumText.setText(con.num + "");
        }
    }

    /**
     * Puts everything into senderText: the sender's icons and name, then the current streamer's
     * name in gray, then a star icon. Every other widget in the shared gift layout is hidden.
     */
    private void bindStarMessage(StarSendMsg info, GiftHolder holder) {
        StarSendMsg.Content con = info.content;
        if (con != null) {
            SpannableStringBuilder sb = holder.textBuilder;
            sb.clear();

            // This message type names its fields richlevel, userid and nickname, but the icon and
            // badge rules match those of chat and gift rows.
            if (con.richlevel > 10) {
                int richId = UserLevelUtils.getRichLevelIcon(context, con.richlevel);
                sb.append(buildImageSpan(richId)).append(" ");
            }

            UserExtInfo ext = UserExtInfo.parse(info.ext);

            if (ext != null && ext.getVipLevel() > 0) {
                int vipId = UserLevelUtils.getVipLevelIcon(context, ext.getVipLevel());
                sb.append(buildImageSpan(vipId)).append(" ");
            }

            if (ext != null && ext.isStarCard()) {
                sb.append(buildImageSpan(R.drawable.fanxing_starcard)).append(" ");
            }

            holder.senderSpan.setAdmin(ext != null && ext.isAdmin());
            if (ext != null && ext.isAdmin()) {
                sb.append(buildImageSpan(R.drawable.fx_icon_master)).append(" ");
            }
            holder.senderSpan.setUser(con.userid, con.nickname);
            holder.senderSpan.setLevels(con.richlevel, 0);

            if (con.nickname.equals("")) {
                sb.append(buildGrayText(""));
            } else {

                sb.append(holder.senderSpan.toSpannable());
            }

            holder.starImage.setVisibility(View.GONE);
            holder.giftImage.setVisibility(View.GONE);
            holder.giftNumText.setVisibility(View.GONE);
            holder.detailText.setVisibility(View.GONE);

            if (info != null && info.content != null) {
                long liveId = RoomActions.getStarId();

                // The streamer's id and nickname come from RoomActions, not from the message.
                holder.starSpan.setUser(liveId, RoomActions.getStarNick());

                // toString drops the spans produced by starSpan, so the streamer's name is shown
                // as plain gray text without the name span's styling or click handling.
                sb.append("").append(buildGrayText(holder.starSpan.toSpannable().toString())).append(" ");

                // The trailing space is drawn as the star icon
                ImageSpan imageSpan = new ImageSpan(context, R.drawable.fx_liveroom_icon_star, ImageSpan.ALIGN_BASELINE);
                // The range from sb.length() - 1 to sb.length() is the space appended just above,
                // so that append must stay last before this call. With INCLUSIVE_EXCLUSIVE, text
                // appended afterwards falls outside the icon span.
                sb.setSpan(imageSpan, sb.length() - 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                sb.append("");
            }

            holder.senderText.setText(sb);
        }
    }

    /**
     * Created once per inflated chat row. The builder and both name spans are reused on every bind
     * instead of being allocated per message.
     */
    static class ChatHolder {
        TextView detailText;
        UserNameSpan senderSpan;
        UserNameSpan receiverSpan;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
    }

    /**
     * Shared by gift and star rows. Both binders hide starImage, and only bindGiftMessage uses
     * giftImage, giftNumText and detailText.
     */
    static class GiftHolder {
        TextView senderText;
        TextView detailText;
        NetworkImageView giftImage;
        ImageView starImage;
        TextView giftNumText;
        UserNameSpan senderSpan;
        UserNameSpan starSpan;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
    }

    static class SystemMsgHolder {
        TextView titleText;
        TextView messageText;
    }

    static class WelcomeHolder {
        TextView welcomeText;
        NetworkImageView mountImage;
    }

    /**
     * Has no fields, because the placeholder layout is static and getView binds nothing to it.
     */
    static class FakeWelcomeHolder {
    }

    /**
     * senderSpan and receiverSpan are created at inflation and reset on every bind, like the spans
     * in ChatHolder.
     */
    static class GameLuckyHolder {
        TextView titleText;
        UserNameSpan senderSpan;
        UserNameSpan receiverSpan;
        NetworkImageView giftImage;
        TextView giftNumText;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
    }

    /**
     * ActiveLuckyHolder, HappyLuckyHolder and GameBoxHolder all wrap the welcome layout's
     * welcome_title and logo_mount views. Each sets centered gravity once, at inflation.
     */
    static class ActiveLuckyHolder {
        TextView titleText;
        NetworkImageView mountImage;
    }

    static class HappyLuckyHolder {
        TextView titleText;
        NetworkImageView mountImage;
    }

    static class GameBoxHolder {
        TextView titleText;
        NetworkImageView mountImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Logs the type code on every call, so this runs once per row bind while scrolling.
        LogUtil.log("Chat", "cmd " + type);
        switch (type) {
            case chatViewType:
                ChatHolder chatHolder;

                // The keyed tag records which holder class the row was built with. Comparing it by
                // reference before casting getTag() avoids a ClassCastException when a view built
                // for another type arrives, since several types share one layout.
                if (convertView == null || (convertView.getTag(R.id.fx_chat_type_id) != ChatHolder.class)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item, parent, false);
                    chatHolder = new ChatHolder();

                    chatHolder.detailText = (TextView) convertView.findViewById(R.id.detail_text);
                    chatHolder.senderSpan = createUserSpan(0, "");
                    chatHolder.receiverSpan = createUserSpan(0, "");

                    // Two tags are kept: the plain tag holds the holder, and the tag keyed by the
                    // R.id resource holds its class for the reuse test above. setTag with a key
                    // needs a resource id, which is why an R.id value is used.
                    convertView.setTag(chatHolder);
                    convertView.setTag(R.id.fx_chat_type_id, ChatHolder.class);
                    LogUtil.log("ChatAdapter", "inflater TYPE_CHAT");
                } else {
                    chatHolder = (ChatHolder) convertView.getTag();
                }

                ChatMsg chatInfo = (ChatMsg) getItem(position);
                if (chatInfo != null) {
                    bindChatMessage(chatInfo, chatHolder);
                }
                break;

            case giftViewType:
            // Gift and star rows share one layout and holder. The type code chosen above decides
            // which binder runs.
            case starViewType:
                GiftHolder giftHolder;
                if (convertView == null || (convertView.getTag(R.id.fx_chat_type_id) != GiftHolder.class)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item_gift, parent, false);
                    giftHolder = new GiftHolder();

                    giftHolder.senderSpan = createUserSpan(0, "");
                    giftHolder.starSpan = createUserSpan(0, "");
                    giftHolder.senderText = (TextView) convertView.findViewById(R.id.sender);
                    giftHolder.detailText = (TextView) convertView.findViewById(R.id.detail);
                    giftHolder.giftImage = (NetworkImageView) convertView.findViewById(R.id.gift_image);
                    giftHolder.starImage = (ImageView) convertView.findViewById(R.id.gift_image_star);
                    giftHolder.giftNumText = (TextView) convertView.findViewById(R.id.gift_num);

                    convertView.setTag(giftHolder);
                    convertView.setTag(R.id.fx_chat_type_id, GiftHolder.class);
                    LogUtil.log("ChatAdapter", "inflater TYPE_GIFT");
                } else {
                    giftHolder = (GiftHolder) convertView.getTag();
                }

                if (type == giftViewType) {
                    GiftSendMsg giftInfo = (GiftSendMsg) getItem(position);
                    if (giftInfo != null) {
                        bindGiftMessage(giftInfo, giftHolder);
                    }
                } else if (type == starViewType) {
                    StarSendMsg star = (StarSendMsg) getItem(position);
                    bindStarMessage(star, giftHolder);
                }
                break;

            case systemViewType:
                SystemMsgHolder messageHolder;
                if (convertView == null || (convertView.getTag(R.id.fx_chat_type_id) != SystemMsgHolder.class)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item_message, parent, false);
                    messageHolder = new SystemMsgHolder();

                    messageHolder.titleText = (TextView) convertView.findViewById(R.id.title);
                    messageHolder.messageText = (TextView) convertView.findViewById(R.id.sys_msg);

                    convertView.setTag(messageHolder);
                    convertView.setTag(R.id.fx_chat_type_id, SystemMsgHolder.class);
                    LogUtil.log("ChatAdapter", "inflater TYPE_SYS_MSG");
                } else {
                    messageHolder = (SystemMsgHolder) convertView.getTag();
                }

                SystemMsg msgInfo = (SystemMsg) getItem(position);
                if (msgInfo != null) {
                    bindSystemMessage(msgInfo, messageHolder);
                }
                break;

            case enterViewType:
                WelcomeHolder welViewHolder;
                if (convertView == null || (convertView.getTag(R.id.fx_chat_type_id) != WelcomeHolder.class)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item_welcome, parent, false);
                    welViewHolder = new WelcomeHolder();

                    welViewHolder.welcomeText = (TextView) convertView.findViewById(R.id.welcome_title);
                    welViewHolder.mountImage = (NetworkImageView) convertView.findViewById(R.id.logo_mount);

                    convertView.setTag(welViewHolder);
                    convertView.setTag(R.id.fx_chat_type_id, WelcomeHolder.class);
                    LogUtil.log("ChatAdapter", "inflater TYPE_ENTER");
                } else {
                    welViewHolder = (WelcomeHolder) convertView.getTag();
                }

                EnterRoomMsg wel = (EnterRoomMsg) getItem(position);
                // bindWelcomeMessage catches every exception itself, so a null item here leaves
                // the row as it was rather than crashing the list.
                bindWelcomeMessage(wel, welViewHolder);
                break;

            case fakeWelcomeViewType:
                FakeWelcomeHolder fakeHoder;
                if (convertView == null || (convertView.getTag(R.id.fx_chat_type_id) != FakeWelcomeHolder.class)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item_fake_welcome, parent, false);
                    fakeHoder = new FakeWelcomeHolder();

                    convertView.setTag(fakeHoder);
                    convertView.setTag(R.id.fx_chat_type_id, FakeWelcomeHolder.class);
                    LogUtil.log("ChatAdapter", "inflater TYPE_FAKE_WEL");
                } else {
                    fakeHoder = (FakeWelcomeHolder) convertView.getTag();
                }
                // Placeholder rows only need their layout, so nothing is read from the item.
                break;
            case gameLuckyViewType:
                GameLuckyHolder gameLuckyViewHolder;
                if (convertView == null || (convertView.getTag(R.id.fx_chat_type_id) != GameLuckyHolder.class)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item_game_lucky, parent, false);
                    gameLuckyViewHolder = new GameLuckyHolder();

                    gameLuckyViewHolder.senderSpan = createUserSpan(0, "");
                    gameLuckyViewHolder.receiverSpan = createUserSpan(0, "");
                    gameLuckyViewHolder.titleText = (TextView) convertView.findViewById(R.id.game_lucky_title);
                    gameLuckyViewHolder.giftImage = (NetworkImageView) convertView.findViewById(R.id.game_lucky_gift_image);
                    gameLuckyViewHolder.giftNumText = (TextView) convertView.findViewById(R.id.game_lucky_gift_num);

                    convertView.setTag(gameLuckyViewHolder);
                    convertView.setTag(R.id.fx_chat_type_id, GameLuckyHolder.class);
                    LogUtil.log("ChatAdapter", "inflater TYPE_GAME_LUCKY GameLuckyViewHolder...");
                } else {
                    gameLuckyViewHolder = (GameLuckyHolder) convertView.getTag();
                }

                GameLuckyMsg msg = (GameLuckyMsg) getItem(position);
                bindGameLuckyMessage(msg, gameLuckyViewHolder);
                break;
            case activeLuckyViewType:
                ActiveLuckyHolder activeHolder;
                if (convertView == null || (convertView.getTag(R.id.fx_chat_type_id) != ActiveLuckyHolder.class)) {
                    // Reuses the welcome layout, but its own holder class in the type tag keeps it
                    // apart from real welcome rows. The centered gravity set here persists on the
                    // view across later binds.
                    convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item_welcome, parent, false);
                    activeHolder = new ActiveLuckyHolder();

                    activeHolder.titleText = (TextView) convertView.findViewById(R.id.welcome_title);
                    activeHolder.titleText.setGravity(Gravity.CENTER);
                    activeHolder.mountImage = (NetworkImageView) convertView.findViewById(R.id.logo_mount);

                    convertView.setTag(activeHolder);
                    convertView.setTag(R.id.fx_chat_type_id, ActiveLuckyHolder.class);
                    LogUtil.log("ChatAdapter", "inflater TYPE_GAME_LUCKY ActivieLuckyHolder...");
                } else {
                    activeHolder = (ActiveLuckyHolder) convertView.getTag();
                }

                ActivieLuckyMsg activeLucky = (ActivieLuckyMsg) getItem(position);
                bindActiveLuckyMessage(activeLucky, activeHolder);
                break;
            case happyLuckyViewType:
                HappyLuckyHolder happyHolder;
                if (convertView == null || (convertView.getTag(R.id.fx_chat_type_id) != HappyLuckyHolder.class)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item_welcome, parent, false);
                    happyHolder = new HappyLuckyHolder();

                    happyHolder.titleText = (TextView) convertView.findViewById(R.id.welcome_title);
                    happyHolder.titleText.setGravity(Gravity.CENTER);
                    happyHolder.mountImage = (NetworkImageView) convertView.findViewById(R.id.logo_mount);

                    convertView.setTag(happyHolder);
                    convertView.setTag(R.id.fx_chat_type_id, HappyLuckyHolder.class);
                    LogUtil.log("ChatAdapter", "inflater HappyLuckyMsg ActivieLuckyHolder...");
                } else {
                    happyHolder = (HappyLuckyHolder) convertView.getTag();
                }

                HappyLuckyMsg happyLucky = (HappyLuckyMsg) getItem(position);
                bindHappyLuckyMessage(happyLucky, happyHolder);
                break;

            case gameBoxViewType:
                GameBoxHolder gameboxHolder;
                if (convertView == null || (convertView.getTag(R.id.fx_chat_type_id) != GameBoxHolder.class)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_chat_list_item_welcome, parent, false);
                    gameboxHolder = new GameBoxHolder();

                    gameboxHolder.titleText = (TextView) convertView.findViewById(R.id.welcome_title);
                    gameboxHolder.titleText.setGravity(Gravity.CENTER);
                    gameboxHolder.mountImage = (NetworkImageView) convertView.findViewById(R.id.logo_mount);

                    convertView.setTag(gameboxHolder);
                    convertView.setTag(R.id.fx_chat_type_id, GameBoxHolder.class);
                } else {
                    gameboxHolder = (GameBoxHolder) convertView.getTag();
                }

                GameBoxMsg gameboxLucky = (GameBoxMsg) getItem(position);
                bindGameBoxMessage(gameboxLucky, gameboxHolder);
                break;
        }

        // Returns either the recycled view or the newly inflated one, already bound.
        return convertView;
    }

    private void bindSystemMessage(SystemMsg msg, SystemMsgHolder holder) {
        // Only messages with cmd 99 show the title view, and every other cmd hides it. Visibility
        // is set both ways because rows are recycled.
        if (msg.cmd == 99) {
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.GONE);
        }
        holder.messageText.setText(msg.content);
    }

    /**
     * Shows the welcome text for an entering user and, when present and not hidden, their mount
     * image. It also has two side effects: it may set LiveRoomState.roomCounter, and it may blank
     * the nickname stored in the message.
     */
    private void bindWelcomeMessage(EnterRoomMsg wel, WelcomeHolder welViewHolder) {
        try {
            boolean hide = false;
            if (wel != null && wel.ext != null) {
                UserExtInfo ext = UserExtInfo.parse(wel.ext);
                // Runs on every bind of this row, not once per message. Scrolling the row back
                // into view sets roomCounter to 1 again when an admin entry belongs to the
                // signed-in user.
                if (ext != null && ext.isAdmin() && wel.content.userid == GlobalUser.getFanxingId()) {
                    LiveRoomState.roomCounter = 1;
                }

                if (ext != null && ext.isVip()) {
                    hide = true;
                    // Clears the nickname on the message object itself, so the blank name persists
                    // for later binds of the same item. It also hides the mount image through the
                    // hide flag.
                    wel.content.nickname = "";
                }
            }

            EnterRoomMsg.Content welC = wel.content;

            // The nickname is substituted into the fx_chat_welcome format string with
            // String.format.
            welViewHolder.welcomeText.setText(String.format(context.getString(R.string.fx_chat_welcome), welC.nickname));
            String image = SocketMessageBuilder.getMountImage(wel.ext);
            // The mount image is shown only when ext yields a non-empty URL and the entry was not
            // marked hidden. Otherwise it is set to GONE, so a recycled row shows no old mount.
            if (!TextUtils.isEmpty(image) && !hide) {
                welViewHolder.mountImage.setVisibility(View.VISIBLE);
                welViewHolder.mountImage.setImageUrl(image, imageCacheHelper);
            } else {
                welViewHolder.mountImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the title from a rich-level icon, the sender name span and the receiver name span.
     * Fixed text then gives the count, gift name and coin amount, and the gift image and count are
     * filled separately.
     */
    private void bindGameLuckyMessage(GameLuckyMsg msg, GameLuckyHolder gameLuckyViewHolder) {
        GameLuckyMsg.Content con = msg.content;
        if (con != null) {
            SpannableStringBuilder sb = gameLuckyViewHolder.textBuilder;
            sb.clear();

            long liveId = RoomActions.getStarId();
            // When the receiver is the current streamer, the receiver span is given an empty name,
            // so only the sender is named in the title.
            if (liveId == con.recieveId) {
                gameLuckyViewHolder.receiverSpan.setUser(con.recieveId, "");
                gameLuckyViewHolder.receiverSpan.setLevels(con.recieveRichLevel, 0);
            } else {
                gameLuckyViewHolder.receiverSpan.setUser(con.recieveId, con.recieveName);
                gameLuckyViewHolder.receiverSpan.setLevels(con.recieveRichLevel, 0);
            }

            gameLuckyViewHolder.senderSpan.setUser(con.userId, con.sendername);
            gameLuckyViewHolder.senderSpan.setLevels(con.recieveRichLevel, 0);

            sb.append("");
            // Unlike the other binders, there is no level-above-10 threshold. buildImageSpan
            // returns an empty result for a non-positive resource id, so only the following space
            // remains.
            int richId = UserLevelUtils.getRichLevelIcon(context, con.richLevel);
            sb.append(buildImageSpan(richId));
            sb.append(" ");
            sb.append(gameLuckyViewHolder.senderSpan.toSpannable());

            sb.append("");
            sb.append(gameLuckyViewHolder.receiverSpan.toSpannable());

            // Values are joined by string concatenation, so a null gift name or coin field would
            // appear as the text "null".
            sb.append("的幸运宝箱中获得" + con.num + "" + con.giftname + "" + con.coin + "");
            gameLuckyViewHolder.titleText.setText(sb);
            gameLuckyViewHolder.giftImage.setImageUrl(ImageUrlUtils.formatUrl(con.giftimg), imageCacheHelper);
            gameLuckyViewHolder.giftNumText.setText(con.num + "");
        }
    }

    private void bindActiveLuckyMessage(ActivieLuckyMsg activeLucky, ActiveLuckyHolder activeHolder) {
        try {
            // Built by plain string concatenation with no spans. A null content object throws a
            // NullPointerException, which the catch below ignores.
            String msg = "" + activeLucky.content.fromNickName + "通过送出礼物为艺人成功投了年度盛典幸运票" + activeLucky.content.votes + "";
            activeHolder.titleText.setText(msg);
            activeHolder.mountImage.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Shows only the nickname and coin amount as plain text. The mount image is always hidden for
     * this type.
     */
    private void bindHappyLuckyMessage(HappyLuckyMsg happyLuckyMsg, HappyLuckyHolder activeHolder) {
        try {
            String msg = "" + happyLuckyMsg.content.nickname + "" + happyLuckyMsg.content.coin + "";
            activeHolder.titleText.setText(msg);
            activeHolder.mountImage.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Lists each prize as name*num followed by a comma, then the coin amount. For example, prizes
     * A with 2 and B with 1 give "A*2,B*1," before the coin value.
     */
    private void bindGameBoxMessage(GameBoxMsg gameboxMsg, GameBoxHolder activeHolder) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("" + gameboxMsg.sendername + "在游戏中获得");
            // A null or empty prize list skips the loop, leaving just the sender text and coin.
            if (gameboxMsg.prizeList != null && !gameboxMsg.prizeList.isEmpty()) {
                for (GameBoxMsg.Prize p : gameboxMsg.prizeList) {
                    sb.append(p.name + "*" + p.num + ",");
                }
            }

            sb.append("" + gameboxMsg.coin + "");
            activeHolder.titleText.setText(sb.toString());
            activeHolder.mountImage.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Read by createUserSpan when a span is made. Spans are created at inflation, so a later
     * setClickListener call does not reach rows already inflated.
     */
    private UserNameSpan.OnUserSpanClickListener clickListener;

    /**
     * Each span is bound to the listener current at this moment.
     */
    public UserNameSpan createUserSpan(long id, String name) {
        UserNameSpan span = new UserNameSpan(id, name, clickListener);
        return span;
    }

    // Resolves the drawable resource id given as the <img> source
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // -1 marks an unparseable source, such as a non-numeric src. It is returned as a null
            // drawable without any resource lookup.
            int id = -1;
            try {
                id = Integer.parseInt(source);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            Drawable d = null;
            if (id == -1) {
                return d;
            }
            try {
                d = context.getResources().getDrawable(id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            if (d == null) {
                return null;
            }
            // The drawable is given bounds of its intrinsic size here, because the image span Html
            // builds draws with the drawable's bounds. Without bounds the icon would take no
            // space.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    /**
     * Turns a drawable resource id into a one-image Spanned. The id is written into an img tag's
     * src, and Html passes that string back to imageGetter, so id 42 becomes src='42' and is
     * parsed to 42 again. Ids of zero or below, an OutOfMemoryError (after requesting garbage
     * collection) and any other exception all yield an empty builder. Callers can therefore append
     * the result unconditionally.
     */
    public Spanned buildImageSpan(int source) {
        if (source > 0) {
            try {
                return Html.fromHtml("<img src='" + source + "'/>", imageGetter, null);
            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
            }
        }

        return new SpannableStringBuilder();
    }

    public Spanned buildGrayText(String text) {
        // The text is inserted into the markup as is, so Html parses it as HTML. For example, a
        // name containing < or & would be read as markup rather than shown literally.
        return Html.fromHtml("<font color=\"#848484\">" + text + "</font>");
    }

    /**
     * Set this before the list shows rows, because the spans in each inflated row keep the
     * listener they were created with.
     */
    public void setClickListener(UserNameSpan.OnUserSpanClickListener click) {
        this.clickListener = click;
    }
}
