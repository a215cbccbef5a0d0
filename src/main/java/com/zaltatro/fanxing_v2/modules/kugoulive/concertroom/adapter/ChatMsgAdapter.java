/*
 * Feeds a RecyclerView chat list that mixes text chat messages and gift messages, choosing the row
 * layout by whether each entity is a ChatMsg. On each bind, a row's text is rebuilt into a
 * SpannableStringBuilder owned by its view holder. Level badges become inline images through an
 * Html image getter that reads resource ids, names are TextLinkSpans colored by level, and chat
 * text goes through the emoticon parser. Gift rows look up the gift by id in the catalogue given
 * to setGifts to get its name and picture, and load the picture asynchronously. appendMessages
 * keeps at most 100 entries, dropping the oldest and notifying removals before insertions.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter;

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
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.entity.GiftMsgEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.ImageLoaderHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatMsgAdapter extends RecyclerView.Adapter<ChatMsgAdapter.BaseMsgViewHolder> {
    private List<SocketEntity> messages;
    private Context context;
    private Resources resources;
    private Html.ImageGetter imageGetter;
    private Handler handler;
    private ArrayList<GiftEntity> gifts;
    /**
     * 50 dp converted to pixels; used as the requested width and height of gift pictures.
     */
    private int iconSize;//礼物图标的显示大小

    public ChatMsgAdapter(Context context, List<SocketEntity> messages) {
        this.context = context;
        this.resources = context.getResources();
        this.messages = messages;
        handler = new Handler();
        gifts = new ArrayList<>();
        this.imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The only source comes from getImageSpan, which writes a resource id; bounds are
                // set to the intrinsic size because Html needs them to lay the image out.
                int resId = Integer.parseInt(source);
                Drawable drawable = resources.getDrawable(resId);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
        iconSize = DensityUtil.dip2px(context,50.0F);
    }

    /**
     * Null or empty lists are ignored, so the previous gift catalogue stays in use; otherwise the
     * catalogue is replaced.
     */
    public void setGifts(ArrayList<GiftEntity> gifts){
        if(gifts!=null&&gifts.size()>0){
            this.gifts.clear();
            this.gifts.addAll(gifts);
        }
    }

    @Override
    public BaseMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseMsgViewHolder viewHolder;
        // Type 0 comes from getItemViewType for ChatMsg entries; every other type gets the gift
        // layout.
        switch (viewType) {
            case 0:
                View chatItemView = LayoutInflater.from(context).inflate(R.layout.fx_kugoulive_chatroom_chat_list_item,
                                parent, false);
                viewHolder = new ChatViewHolder(chatItemView);
                break;
            default:
                //0指聊天消息
                //1指礼物消息
                View giftItemView = LayoutInflater.from(context).inflate(R.layout.fx_kugoulive_chatroom_chat_list_item_gift,
                                parent, false);
                viewHolder = new GiftViewHolder(giftItemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseMsgViewHolder holder, int position) {
        SocketEntity socketEntity = messages.get(position);
        // Null entries are skipped. A type-1 row casts its entity to GiftMsgEntity, so the list
        // must hold only ChatMsg and GiftMsgEntity items.
        if(socketEntity!=null){
            switch (holder.getItemViewType()){
                case 0:
                    bindChatMsg((ChatViewHolder) holder,(ChatMsg) socketEntity);
                    break;
                case 1:
                    bindGiftMsg((GiftViewHolder) holder, (GiftMsgEntity) socketEntity);
                    break;
            }

        }
    }

    public Spanned getImageSpan(int resId){
        // Ids of 0 or below give an empty span, so callers can append the result without checking
        // whether a level icon exists.
        if(resId>0){
            return Html.fromHtml("<img src='"+resId+"'/>",imageGetter,null);
        }else {
            return new SpannableStringBuilder();
        }
    }

    public Spanned getGrayText(String text){
        // The font tag makes Html.fromHtml return the text colored #999999.
        return Html.fromHtml("<font color=\"#999999\">"+ text +"</font>");
    }

    private void bindChatMsg(ChatViewHolder chatViewHolder, ChatMsg chatMsg){
        if(chatViewHolder == null || chatMsg == null || chatMsg.content == null)return;
        ChatMsg.Content content = chatMsg.content;
        SpannableStringBuilder textBuilder = chatViewHolder.contentBuilder;
        // The builder belongs to the holder and is reused for each message bound to it, so both
        // text and spans are cleared first.
        textBuilder.clear();
        textBuilder.clearSpans();
        // A rich level of 0 still gets an icon, while a VIP icon needs level 1 or more.
        if(content.senderrichlevel>=0){
            textBuilder.append(getImageSpan(UserLevelUtil.getRichLevelResId(context,content.senderrichlevel))).append(" ");
        }
        int senderVipLevel = content.senderviplevel;
        if(senderVipLevel>0){
            textBuilder.append(getImageSpan(UserLevelUtil.getVipLevelResId(context,senderVipLevel))).append(" ");
        }
        chatViewHolder.senderNameSpan.setData(content.senderid ,content.sendername);
        chatViewHolder.senderNameSpan.setRange(content.senderrichlevel,0);
        SpannableString senderNameSS = chatViewHolder.senderNameSpan.toSpannable();
        // VIP level 1 and above color the sender name #FF6600; anything lower gets #D3A455.
        if (senderVipLevel >= 2) {
            senderNameSS.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), 0, senderNameSS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (senderVipLevel == 1) {
            senderNameSS.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), 0, senderNameSS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            senderNameSS.setSpan(new ForegroundColorSpan(Color.parseColor("#D3A455")), 0, senderNameSS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textBuilder.append(senderNameSS);
        // GlobalUser is read only when there is a receiver. A message addressed to the current
        // user, by name or by id, gets the short phrase; any other receiver's name is written
        // between two gray phrases.
        if (!TextUtils.isEmpty(content.receivername)) {
            long myUserId = GlobalUser.getUserInfo().userId;
            chatViewHolder.receiverNameSpan.setData(content.receiverid,content.receivername);
            if (content.receivername.equals("你") || content.receiverid == myUserId) {
                textBuilder.append(" ").append(getGrayText("对 你"));
            } else {
                textBuilder.append(" ").append(getGrayText("对 "));
                textBuilder.append(chatViewHolder.receiverNameSpan.toSpannable()).append(getGrayText(" 说："));
            }
        }
        // This gray separator is appended whether or not a receiver part was written.
        textBuilder.append(getGrayText(" ："));
        // Emoticon codes become images, and the text is then colored by VIP level: 2 or more
        // #9922FF, 1 #CC9944, otherwise #666666.
        SpannableString chatMsgTextSS = EmoticonParser.parse(context,false,chatViewHolder.contentView,chatMsg.content.chatmsg);
        if (senderVipLevel >= 2) {
            chatMsgTextSS.setSpan(new ForegroundColorSpan(Color.parseColor("#9922FF")), 0, chatMsgTextSS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (senderVipLevel == 1) {
            chatMsgTextSS.setSpan(new ForegroundColorSpan(Color.parseColor("#CC9944")), 0, chatMsgTextSS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            chatMsgTextSS.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, chatMsgTextSS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textBuilder.append(chatMsgTextSS).append(" ");
        chatViewHolder.contentView.setText(textBuilder);
    }

    private void bindGiftMsg(final GiftViewHolder holder, GiftMsgEntity entity){
        if (holder != null && entity != null) {
            final GiftMsgEntity.Content giftDetail = entity.content;
            if (giftDetail != null) {
                SpannableStringBuilder sb = holder.giftBuilder;
                sb.clear();
                sb.clearSpans();
                //房间财富等级是否存在
                if (giftDetail.senderrichlevel >= 0) {
                    int resId = UserLevelUtil.getRichLevelResId(context, giftDetail.senderrichlevel);
                    Spanned richLevelSpan = this.getImageSpan(resId);
                    sb.append(richLevelSpan).append(" ");
                }
                // Unlike chat rows, a VIP level of 0 also asks for an icon; getImageSpan leaves it
                // out if the returned id is not positive.
                if(giftDetail.vipLevel >= 0){
                    int resId = UserLevelUtil.getVipLevelResId(context, giftDetail.vipLevel);
                    Spanned vipSpan = this.getImageSpan(resId);
                    sb.append(vipSpan).append(" ");
                }
                // Gift senders get user id 0 and a fixed blue color, unlike chat senders.
                holder.senderNameSpan.setData(0,giftDetail.nickName);
                SpannableString senderNameSS = holder.senderNameSpan.toSpannable();
                int colorBlue = resources.getColor(R.color.fx_kugou_live_room_blue);
                senderNameSS.setSpan(new ForegroundColorSpan(colorBlue), 0, senderNameSS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sb.append(senderNameSS);
                holder.senderView.setText(sb);
                holder.detailView.setVisibility(View.VISIBLE);
                holder.giftImage.setVisibility(View.VISIBLE);
                holder.giftNumView.setVisibility(View.VISIBLE);
                // A gift count of 3 shows "X3".
                holder.giftNumView.setText("X" + giftDetail.giftNum);
                //获取礼物icon url
                GiftEntity giftEntity = findGift(giftDetail.giftId);
                //重置背景
                holder.giftImage.setBackgroundResource(0);
                holder.giftImage.setImageBitmap(null);
                final String giftUrl = giftEntity != null ? ImageUrlUtil.buildImageUrl(giftEntity.getGiftPic()) : null;
                // The tag holds the url this row expects, for the callback to compare against. A
                // gift missing from the catalogue stores null, so no late callback can match.
                holder.giftImage.setTag(R.id.gift_image, giftUrl);
                if(giftEntity!=null){
                    //加载图片
                    ImageLoaderHolder.getInstance().loadImage(giftUrl, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                            // The callback can come later, after the holder has been rebound to
                            // another message, so it is applied only if the row still expects this
                            // url; recycled bitmaps are skipped because drawing them throws.
                            if(container!=null&&container.getBitmap()!=null&&!container.getBitmap().isRecycled()
                                    &&giftUrl!=null&&giftUrl.equals(holder.giftImage.getTag(R.id.gift_image)))
                            holder.giftImage.setImageBitmap(container.getBitmap());
                        }
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }, iconSize, iconSize);
                }
                // The same builder is cleared and reused to build the detail line.
                sb.clear();
                if (entity != null && entity.content != null) {
                    SpannableString receipientSS = new SpannableString("送给 ");
                    int colorGray1 = resources.getColor(R.color.fx_kugou_live_room_gray1);
                    receipientSS.setSpan(new ForegroundColorSpan(colorGray1), 0, receipientSS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    sb.append(receipientSS);
                    GiftEntity gift = findGift(giftDetail.giftId);
                    String giftName = gift != null ? gift.getGiftName() : "";
                    // Receiver name, a space, gift name, count and unit: receiver "A", gift "Rose"
                    // and count 3 give "A Rose3个". An unknown gift id leaves the name empty.
                    SpannableString targetSS = new SpannableString(giftDetail.toNickName + " " + giftName + giftDetail.giftNum + "个");
                    int colorGray2 = resources.getColor(R.color.fx_kugou_live_room_gray2);
                    targetSS.setSpan(new ForegroundColorSpan(colorGray2), 0, targetSS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    sb.append(targetSS);
                }
                holder.detailView.setText(sb);
            }
        }
    }

    /**
     * Linear search of the catalogue by id; returns null when the id is absent or setGifts never
     * received a non-empty list.
     */
    private GiftEntity findGift(long giftId){
        GiftEntity giftEntity = null;
        for(GiftEntity gift:gifts){
            if(gift.getGiftId() == giftId){
                giftEntity = gift;
                break;
            }
        }
        return giftEntity;
    }

    @Override
    public int getItemCount() {
        return (messages == null) ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        SocketEntity chatBase = messages.get(position);
        // Anything that is not a ChatMsg, including any other SocketEntity kind, is reported as
        // type 1 and bound as a gift.
        if (chatBase instanceof ChatMsg) {
            return 0;
        } else {
            return 1;
        }
    }

    public void appendMessages(List<SocketEntity> newMessages) {
        if (newMessages != null) {
            // The list passed to the constructor is the one trimmed and appended to; a new
            // LinkedList is made only when none was given.
            if (messages == null) {
                messages = new LinkedList<>();
            }
            // No more than the last 100 can be kept, so only the last 100 of a batch are taken.
            if (newMessages.size() > 100) {
                newMessages = newMessages.subList(newMessages.size() - 100, newMessages.size());
            }
            // Trimming before the add keeps the list at no more than 100 entries afterwards.
            trimMessages(newMessages.size());
            messages.addAll(newMessages);
            // With 95 held and 10 arriving, trimMessages removes 5, the list grows back to 100,
            // and positions 90 to 99 are reported as inserted.
            notifyItemRangeInserted(messages.size() - newMessages.size(), newMessages.size());
        }
    }

    private void trimMessages(int coming) {
        // The number of oldest messages to drop so that existing plus incoming fit in 100; zero or
        // less removes nothing.
        int count = messages.size() + coming - 100;
        if (count > 0) {
            ArrayList<SocketEntity> outmodedMessages = new ArrayList<>(messages.subList(0, count));
            messages.removeAll(outmodedMessages);
            // Removals are reported from position 0 because the oldest messages are at the start
            // of the list.
            notifyItemRangeRemoved(0, count);
        }
    }

    public static class BaseMsgViewHolder extends RecyclerView.ViewHolder{
        public BaseMsgViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * Each holder creates its name spans once and refreshes them with setData on every bind.
         */
        public TextLinkSpan createNameSpan(long userId,String nickName){
            return new TextLinkSpan(userId, nickName,null);
        }
    }
    /**
     * 文字聊天条目
     */
    public static class ChatViewHolder extends BaseMsgViewHolder {
        TextView contentView;
        SpannableStringBuilder contentBuilder;
        TextLinkSpan senderNameSpan;
        TextLinkSpan receiverNameSpan;

        public ChatViewHolder(View itemView) {
            super(itemView);
            contentBuilder = new SpannableStringBuilder();
            contentView = (TextView) itemView.findViewById(R.id.detail_text);
            senderNameSpan = createNameSpan(0,"");
            receiverNameSpan = createNameSpan(0,"");
        }
    }

    /**
     * 礼物消息条目
     */
    public static class GiftViewHolder extends BaseMsgViewHolder{
        TextView giftNumView;
        /**
         * senderView shows the level icons and sender name; detailView shows the recipient and
         * gift line.
         */
        TextView senderView;
        TextView detailView;
        ImageView giftImage;
        SpannableStringBuilder giftBuilder;
        TextLinkSpan senderNameSpan;
        TextLinkSpan receiverNameSpan;
        public GiftViewHolder(View itemView) {
            super(itemView);
            giftBuilder = new SpannableStringBuilder();
            senderNameSpan = createNameSpan(0,"");
            receiverNameSpan  = createNameSpan(0,"");
            senderView = (TextView) itemView.findViewById(R.id.sender);
            detailView = (TextView) itemView.findViewById(R.id.detail);
            giftImage = (ImageView) itemView.findViewById(R.id.gift_image);
            giftNumView = (TextView) itemView.findViewById(R.id.gift_num);
        }
    }
}
