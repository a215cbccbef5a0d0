/*
 * Backs a chat-room RecyclerView with two row kinds: type 0 for ChatMsg entries and type 1 for
 * every other entity, which is treated as a GiftMsgEntity. Each bind rebuilds the row text in the
 * holder's own reused SpannableStringBuilder. That text is made of level badge images, produced by
 * Html.fromHtml with an image getter that reads src as a drawable resource id, then a colored
 * sender span, an optional receiver part and the body. Gift rows look their gift up in the catalog
 * passed to setGifts, to get its name and picture. The picture loads asynchronously and is applied
 * only if the row still waits for that url. addMessages keeps the list at 100 entries at most by
 * dropping the oldest ones before appending, and reports removals and insertions to the
 * RecyclerView.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.TextLinkSpan;
import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonParser;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.SocketEntity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftMsgEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.ImageLoaderHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.MsgViewHolder> {
    /** 消息列表中右方显示的礼物图标的高宽*/
    private int avatarSize;
    private Context context;
    /**
     * The list given to the constructor is stored as is, so the caller and addMessages change the
     * same list.
     */
    private List<SocketEntity> messages;
    private Html.ImageGetter imageGetter;
    /**
     * The gift catalog that findGift searches. It is filled only through setGifts.
     */
    private ArrayList<GiftEntity> gifts;
    private Resources resources;
    private Handler handler;

    public ChatListAdapter(Context context, List<SocketEntity> messages) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        resources = context.getResources();
        this.messages = messages;
        handler = new Handler();

        gifts = new ArrayList<GiftEntity>();
        imageGetter = new Html.ImageGetter() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Drawable getDrawable(String src) {
                // src is the decimal resource id written by imageSpan. Any other text makes
                // parseInt throw NumberFormatException.
                int id = Integer.parseInt(src);
                Drawable d = ChatListAdapter.this.resources.getDrawable(id);
                // Drawable.setBounds()指定了src图片在图文混排时显示的实际大小，若未指定，默认为0
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };
        // Converts 50 dp to pixels, for example 150 px at a density of 3. It is used as the
        // maximum width and height of gift image requests.
        avatarSize = DensityUtil.dpToPx(context, 50.0F);
    }

    public void setGifts(ArrayList<GiftEntity> gifts) {
        // A null or empty list is ignored, so the previous catalog stays in place.
        if (gifts != null && gifts.size() > 0) {
            this.gifts.clear();
            this.gifts.addAll(gifts);
        }
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolder holder = null;
        // Type 0 is what getItemViewType returns for ChatMsg entries. Every other type inflates
        // the gift row layout.
        if (viewType == 0) {
            View messageView = LayoutInflater.from(context).inflate(R.layout.fx_kugoulive_chatroom_chat_list_item,
                    parent, false);
            holder = new ChatViewHolder(messageView);
        } else {
            View giftMsgView = LayoutInflater.from(context).inflate(R.layout.fx_kugoulive_chatroom_chat_list_item_gift,
                    parent, false);
            holder = new GiftViewHolder(giftMsgView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(MsgViewHolder holder, int position) {
        SocketEntity socketEntity = messages.get(position);
        // A null entry leaves the holder showing whatever it was last bound with.
        if (socketEntity != null) {
            // The casts depend on getItemViewType: type 0 is always a ChatMsg, and type 1 is cast
            // to GiftMsgEntity.
            switch (holder.getItemViewType()) {
                case 0:
                    bindChatMsg((ChatViewHolder) holder, (ChatMsg) socketEntity);
                    break;
                case 1:
                    bindGiftMsg((GiftViewHolder) holder, (GiftMsgEntity) socketEntity);
                    break;
            }
        }
    }

    public static class ChatViewHolder extends MsgViewHolder {
        TextView contentView;
        SpannableStringBuilder textBuilder;
        TextLinkSpan senderName;
        TextLinkSpan receiverName;

        public ChatViewHolder(View itemView) {
            super(itemView);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            textBuilder = new SpannableStringBuilder();
            contentView = (TextView) itemView.findViewById(R.id.detail_text);
            // Placeholder spans with id 0 and an empty name, filled by setData on each bind.
            senderName = createSpan(0L, "");
            receiverName = createSpan(0L, "");
        }
    }

    public static class GiftViewHolder extends MsgViewHolder {
        TextView contentView;
        TextView detailView;
        ImageView giftImage;
        TextView giftNumView;
        TextLinkSpan senderName;
        TextLinkSpan receiverName;
        SpannableStringBuilder textBuilder;

        public GiftViewHolder(View itemView) {
            super(itemView);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            textBuilder = new SpannableStringBuilder();
            senderName = createSpan(0L, "");
            receiverName = createSpan(0L, "");

            contentView = (TextView) itemView.findViewById(R.id.sender);
            detailView = (TextView) itemView.findViewById(R.id.detail);
            giftImage = (ImageView) itemView.findViewById(R.id.gift_image);
            giftNumView = (TextView) itemView.findViewById(R.id.gift_num);
        }

    }

    public static class MsgViewHolder extends RecyclerView.ViewHolder {

        public MsgViewHolder(View itemView) {
            super(itemView);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public TextLinkSpan createSpan(long userId, String userName) {
            return new TextLinkSpan(userId, userName, null);
        }
    }

    public Spanned imageSpan(int resId) {
        // Ids of 0 or less give an empty Spanned, so no badge is added to the line.
        if (resId > 0) {
            // Builds an img tag whose src is the resource id; Html then passes that id string to
            // imageGetter.
            return Html.fromHtml("<img src='" + resId + "'/>", imageGetter, null);
        }
        return new SpannableStringBuilder();
    }

    public Spanned htmlText(String text) {
        return Html.fromHtml("<font color=\"#999999\">" + text + "</font>");
    }

    private void bindChatMsg(ChatViewHolder holder, ChatMsg item) {
        if (holder == null || item == null || item.content == null) {
            return;
        }
        ChatMsg.Content content = item.content;
        SpannableStringBuilder builder = holder.textBuilder;
        // Both the text and the spans left from the previous bind are removed before the line is
        // rebuilt.
        builder.clear();
        builder.clearSpans();
        int richlevel = content.senderrichlevel;
        // Any rich level of 0 or more gets a badge, while a VIP badge needs a level above 0.
        if (richlevel >= 0) {
            int resId = UserLevelUtil.getRichLevelResId(context, richlevel);
            builder.append(imageSpan(resId)).append(" ");
        }
        int viplevel = content.senderviplevel;
        if (viplevel > 0) {
            int resId = UserLevelUtil.getVipLevelResId(context, viplevel);
            builder.append(imageSpan(resId)).append(" ");
        }
        holder.senderName.setData(content.senderid, content.sendername);
        holder.senderName.setRange(content.senderrichlevel, 0);
        SpannableString span = holder.senderName.toSpannable();
        // VIP levels 1 and above all use the same sender color, and level 0 or below uses a second
        // color.
        if (viplevel >= 2) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), 0, span.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (viplevel == 1) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), 0, span.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#D3A455")), 0, span.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        builder.append(span);
        if (!TextUtils.isEmpty(content.receivername)) {
            long myKugouId = GlobalUser.getUserInfo().userId;
            holder.receiverName.setData(content.receiverid, content.receivername);
            // The receiver counts as the viewer when the name is "你" or the id matches the
            // logged-in user. In that case a fixed "对 你" is shown instead of the receiver span.
            if (content.receivername.equals("你") || content.receiverid == myKugouId) {
                builder.append(" ").append(htmlText("对 你"));
            } else {
                builder.append(" ").append(htmlText("对 ")).append(holder.receiverName.toSpannable())
                        .append(htmlText(" 说"));
            }
        }
        builder.append(htmlText(" ："));
        // EmoticonParser turns the chat text into a span. Its color then depends on the VIP level:
        // one for levels 2 and up, one for level 1, and one for everything else.
        span = EmoticonParser.parse(context, false, holder.contentView, item.content.chatmsg);
        if (viplevel >= 2) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#9922FF")), 0, span.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (viplevel == 1) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#CC9944")), 0, span.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, span.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        builder.append(span).append(" ");
        holder.contentView.setText(builder);
    }

    private void bindGiftMsg(final GiftViewHolder holder, GiftMsgEntity item) {
        if (holder == null || item == null || item.content == null) {
            return;
        }
        GiftMsgEntity.Content content = item.content;
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clear();
        builder.clearSpans();
        int richlevel = content.senderrichlevel;
        if (richlevel >= 0) {
            int resId = UserLevelUtil.getRichLevelResId(context, richlevel);
            builder.append(imageSpan(resId)).append(" ");
        }
        // Unlike chat rows, gift rows request a VIP badge for level 0 as well.
        int viplevel = content.vipLevel;
        if (viplevel >= 0) {
            int resId = UserLevelUtil.getVipLevelResId(context, viplevel);
            builder.append(imageSpan(resId)).append(" ");
        }
        // The sender span gets id 0 and only the nickname, since the gift content gives no sender
        // id here.
        holder.senderName.setData(0, content.nickName);
        SpannableString span = holder.senderName.toSpannable();
        int color = resources.getColor(R.color.fx_kugou_live_room_blue);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(span);
        holder.contentView.setText(builder);

        //设置详情内容
        holder.giftImage.setVisibility(View.VISIBLE);
        holder.giftNumView.setVisibility(View.VISIBLE);
        holder.detailView.setVisibility(View.VISIBLE);
        // Shows the count with an X prefix, for example "X5" for 5 gifts.
        holder.giftNumView.setText("X" + content.giftNum);
        // Returns null when the gift id is not in the catalog. The row then gets no picture and an
        // empty gift name.
        GiftEntity gift = findGift(content.giftId);
        // The previous background and image are cleared because holders are reused, and the row
        // is tagged with the url it now waits for.
        holder.giftImage.setBackgroundResource(0);
        // The previous background and image are cleared because holders are reused, and the row is
        // tagged with the url it now waits for.
        holder.giftImage.setImageDrawable(null);
        final String giftUrl = gift != null ? ImageUrlUtil.toImageUrl(gift.getGiftPic()) : null;
        holder.giftImage.setTag(giftUrl);
        if (gift != null) {
            // Requests the gift picture, capped at avatarSize in both width and height.
            ImageLoaderHolder.getInstance().loadImage(giftUrl,
                    new ImageLoader.ImageListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                            // A recycled bitmap would throw when drawn, so it is skipped; an
                            // answer for a url the row no longer shows is dropped.
                            if (imageContainer != null && giftUrl.equals(holder.giftImage.getTag())
                                    && imageContainer.getBitmap() != null
                                    && !imageContainer.getBitmap().isRecycled()) {
                                holder.giftImage.setImageBitmap(imageContainer.getBitmap());
                            }
                        }

                        // On failure nothing is done, so the image stays empty as cleared above.
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    }, avatarSize, avatarSize);

        }
        // The same builder is cleared and refilled for the detail line.
        builder.clear();
        if (item != null && item.content != null) {
            //送给谁
            String toStr = "送给 ";
            SpannableString span1 = new SpannableString(toStr);
            int color2 = resources.getColor(R.color.fx_kugou_live_room_gray1);
            span1.setSpan(new ForegroundColorSpan(color2), 0, span1.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.append(span1);
            //获取礼物名称

            GiftEntity gift1 = findGift(content.giftId);
            String giftName = "";
            if (gift1 != null) {
                giftName = gift1.getGiftName();
            }
            // Joins the receiver, the gift name and the count. For example "Host", "Rose" and 3
            // become "Host Rose3个".
            String rightStr = content.toNickName + " " + giftName + content.giftNum + "个";
            SpannableString span2 = new SpannableString(rightStr);
            int color3 = resources.getColor(R.color.fx_kugou_live_room_gray2);
            span2.setSpan(new ForegroundColorSpan(color3), 0, span2.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.append(span2);
        }
        holder.detailView.setText(builder);
    }

    private GiftEntity findGift(long giftId) {
        // A linear scan that returns the first gift whose id matches, or null after the whole
        // catalog.
        for (GiftEntity gift : gifts) {
            if (gift.getGiftId() == giftId) {
                return gift;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entity that is not a ChatMsg, including null, is given type 1.
        SocketEntity entity = messages.get(position);
        if (entity instanceof ChatMsg) {
            return 0;
        } else {
            return 1;
        }
    }

    public void addMessages(List<SocketEntity> messages) {
        if (messages != null) {
            if (this.messages == null) {
                this.messages = new LinkedList<SocketEntity>();
            }
            // A batch is cut to its last 100 entries to fit the 100-message cap.
            if (messages.size() > 100) {
                // A batch of 130 keeps indices 30 to 129, its last 100 entries.
                messages = messages.subList(messages.size() - 100, messages.size());
            }
            // Trimming happens before the insert start is read, so the start already reflects the
            // shortened list. Removals are reported before insertions.
            trimMessages(messages.size());
            int insertStart = this.messages.size();
            this.messages.addAll(messages);
            this.notifyItemRangeInserted(insertStart, messages.size());
        }
    }

    private void trimMessages(int size) {
        final int MAX_MSG_COUNT = 100;
        // With 80 stored and 30 arriving, 80 + 30 - 100 = 10 of the oldest entries are removed.
        // Nothing is removed when the result is 0 or less.
        int deleteCount = this.messages.size() + size - MAX_MSG_COUNT;
        if (deleteCount > 0) {
            // Copies the first deleteCount entries, because removeAll on a live sublist view of
            // the same list would change it during removal. removeAll deletes every element equal
            // to any of them.
            List<SocketEntity> deleteMessages = new ArrayList<SocketEntity>(this.messages.subList(0, deleteCount));
            this.messages.removeAll(deleteMessages);
            this.notifyItemRangeRemoved(0, deleteCount);
        }
    }
}
