/*
 * Shows a live chat room's socket message stream in a RecyclerView with two row kinds: plain chat
 * lines and gift notices. getItemViewType picks the kind from the entity's class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the row to a binder.
 * Each binder builds one spannable line from level icons, a colored sender name and the message
 * text. Level icons are embedded through Html.fromHtml img tags that carry resource ids. New
 * batches enter through addMessages, which uses trimMessages to keep at most 100 rows, dropping
 * the oldest first. Gift rows resolve their picture from the catalog given to setGifts and load it
 * asynchronously.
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

import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.liveroom.adapter.NameSpan;
import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonParser;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.SocketEntity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.CRGiftMsgEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.BitmapLoader;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.BitmapLoaderHolder;
import com.zaltatro.ktv.android.common.user.UserSession;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import com.zaltatro.fanxing.R;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageViewHolder> {
	
	private Context context;
	
	private Resources resources;
	
	/**
	 * The list passed to the constructor is held as is and is changed in place by addMessages and
	 * trimMessages; if it is null, addMessages replaces it with a LinkedList.
	 */
	private List<SocketEntity> messages;
	
	/**
	 * Gift catalog that findGift searches to turn a gift message's id into a picture; it is filled
	 * only by setGifts.
	 */
	private ArrayList<GiftEntity> gifts;
	
	private Handler handler;
	
	private Html.ImageGetter imageGetter;
	
	private int iconSize;
	
	public ChatAdapter(Context context, List<SocketEntity> messages) {
		this.context = context;
		this.resources = context.getResources();
		this.messages = messages;
		this.handler = new Handler();
		this.gifts = new ArrayList<GiftEntity>();
		
		// Turns the src attribute of the img tags written by buildImageSpan back into a drawable
		// resource id and gives it its intrinsic size, so fromHtml can place level icons inline
		// with the text.
		imageGetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				int id = Integer.parseInt(source);
				Drawable d = resources.getDrawable(id);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};
		
		// 50 dp converted to pixels for the current screen density; used as both width and height
		// when requesting gift pictures.
		iconSize = DensityUtil.dip2px(context, 50.0F);
	}
	
	public void setGifts(ArrayList<GiftEntity> gifts) {
		// A null or empty list is ignored and the current catalog is kept; otherwise the entries
		// are copied into the adapter's own list.
		if (gifts != null && gifts.size() > 0) {
			this.gifts.clear();
			this.gifts.addAll(gifts);
		}
	}

	@Override
	public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return newViewHolder(parent, viewType);
	}

	public MessageViewHolder newViewHolder(ViewGroup parent, int viewType) {	
		MessageViewHolder holder = null;
		View itemView = null;

		// viewType comes from getItemViewType: 0 inflates the chat layout and any other value
		// inflates the gift layout.
		if (viewType == 0) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.fx_kugoulive_chatroom_chat_list_item,
					parent, false);
			holder = new ChatViewHolder(itemView);
		} else {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.fx_kugoulive_chatroom_chat_list_item_gift,
					parent, false);
			holder = new GiftViewHolder(itemView);
		}	
		return holder;
	}

	@Override
	public void onBindViewHolder(MessageViewHolder holder, int position) {

		// A null entry returns early, so the recycled holder keeps whatever it showed before.
		SocketEntity message = messages.get(position);
		if (message == null)
			return;

		// The holder's view type was produced by getItemViewType for this row, so the casts match:
		// ChatMsg rows are type 0, and every other entity is bound as a CRGiftMsgEntity.
		int type = holder.getItemViewType();
		switch (type) {
		case 0:// 聊天消息
			bindChatMessage((ChatViewHolder) holder, (ChatMsg) message);
			break;
		case 1:// 礼物消息
			bindGiftMessage((GiftViewHolder) holder,
					(CRGiftMsgEntity) message);
			break;
		}
	}

	public Spanned buildImageSpan(int resId) {
		// The id goes into the src attribute, e.g. 123 gives "<img src='123'/>", and imageGetter
		// parses it back. A zero or negative id yields an empty span, so callers append only their
		// trailing space.
		if (resId > 0) {
			return Html.fromHtml("<img src='" + resId + "'/>", imageGetter,
					null);
		} else {
			return new SpannableStringBuilder();
		}
	}
	
	public Spanned buildGrayText(String text) {
		// Wraps the text in a font tag so fromHtml returns it with a fixed gray foreground; every
		// caller in this class passes a fixed phrase.
		return Html.fromHtml("<font color=\"#999999\">" + text + "</font>");
	}
	
	/**
	 * 发消息人姓名颜色
	 */
	private void setColorNameSpan(SpannableString span, int vipLevel) {
		// The span covers the whole name. VIP levels 1 and above get one color, and level 0 or
		// below gets another.
		if (vipLevel >= 2) {
			span.setSpan(
					new ForegroundColorSpan(Color.parseColor("#FF6600")), 0,
					span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (vipLevel == 1) {
			span.setSpan(
					new ForegroundColorSpan(Color.parseColor("#FF6600")), 0,
					span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			span.setSpan(
					new ForegroundColorSpan(Color.parseColor("#D3A455")), 0,
					span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}

	}
	
	/**
	 * 聊天消息显示
	 */
	private void bindChatMessage(final ChatViewHolder holder, ChatMsg entity) {
		if (holder == null || entity == null || entity.content == null)
			return;

		final ChatMsg.Content content = entity.content;
		// Each holder reuses one builder across binds, so both text and spans are cleared first to
		// keep the previous row's icons and colors out.
		final SpannableStringBuilder text = holder.messageText;
		text.clear();
		text.clearSpans();

		// The rich-level icon is added for any level of 0 or more; the VIP icon below is added
		// only for positive levels.
		if (content.senderrichlevel >= 0) {
			int richId = UserLevelUtil.getRichLevelResId(context,
					content.senderrichlevel);
			text.append(buildImageSpan(richId)).append(" ");
		}

		int vipLevel = content.senderviplevel;
		if (vipLevel > 0) {
			int vipId = UserLevelUtil.getVipLevelIcon(context, vipLevel);
			text.append(buildImageSpan(vipId)).append(" ");
		}

		// The holder's NameSpan gets the current sender's id, name and level before its spannable
		// is taken and colored.
		holder.senderName.setUser(content.senderid, content.sendername);
		holder.senderName.setLevel(content.senderrichlevel, 0);
		// 设置发送人的名字颜色
		SpannableString nameSpan = holder.senderName.getSpannable();
		setColorNameSpan(nameSpan, vipLevel);
		text.append(nameSpan);

		if (!TextUtils.isEmpty(content.receivername)) {
			
			long uid = UserSession.getUserId();// 自己的userid
			holder.receiverName.setUser(content.receiverid, content.receivername);
			
			// The receiver counts as the current user when the name is the literal "你" or the id
			// matches the session's user id. Only "对 你" is then added; otherwise the receiver's
			// name sits between the two gray phrases.
			if (content.receivername.equals("你") || content.receiverid == uid) {
				text.append(" ").append(
						buildGrayText("对 你"));
			} else {
				text.append(" ")
				.append(buildGrayText("对 "))
				.append(holder.receiverName.getSpannable())
				.append(buildGrayText(" 说"));
			}
			
		}

		text.append(buildGrayText(" ："));

		// Emoticons in the message are parsed against detailView. The whole message then gets one
		// color by VIP tier: level 2 or more, level 1, or anything else.
		SpannableString spanMsg = EmoticonParser.parse(context, false,holder.detailView,entity.content.chatmsg);
		// 设置内容颜色
		if (vipLevel >= 2) {
			spanMsg.setSpan(
					new ForegroundColorSpan(Color.parseColor("#9922FF")), 0,
					spanMsg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (vipLevel == 1) {
			spanMsg.setSpan(
					new ForegroundColorSpan(Color.parseColor("#CC9944")), 0,
					spanMsg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			spanMsg.setSpan(
					new ForegroundColorSpan(Color.parseColor("#666666")), 0,
					spanMsg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		text.append(spanMsg).append(" ");

		holder.detailView.setText(text);
	}
	
	/**
	 * One builder serves two lines: first the sender line of icons and a blue name for senderView,
	 * then, after clearing, "送给 <receiver>" for detailView.
	 */
	private void bindGiftMessage(final GiftViewHolder holder, CRGiftMsgEntity msg) {
		
		if (holder == null || msg == null)
			return;
		
		final CRGiftMsgEntity.Content content = msg.content;
		if (content == null)
			return;

		SpannableStringBuilder text = holder.giftText;
		text.clear();
		text.clearSpans();

		// Unlike chat rows, gift rows show the rich-level icon only for levels above zero.
		if (content.senderrichlevel > 0) {// 富豪等级
			int richId = UserLevelUtil.getRichLevelResId(context,
					content.senderrichlevel);
			text.append(buildImageSpan(richId)).append(" ");
		}

		if (content.vipLevel > 0) {// vip等级
			int vipId = UserLevelUtil.getVipLevelIcon(context, content.vipLevel);
			text.append(buildImageSpan(vipId)).append(" ");
		}
		
		// The gift content carries only a nickname, so the sender id is given as 0.
		holder.senderName.setUser(0, content.nickName);
		SpannableString span = holder.senderName.getSpannable();
		int color = resources.getColor(
				R.color.fx_kugou_live_room_blue);
		span.setSpan(new ForegroundColorSpan(color), 0, span.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		text.append(span);
		holder.senderView.setText(text);

		// All three views are made visible on each bind, so a recycled row always shows them. The
		// count is shown as "X" plus the number, e.g. 3 gives "X3".
		holder.giftImage.setVisibility(View.VISIBLE);
		holder.giftNum.setVisibility(View.VISIBLE);
		holder.detailView.setVisibility(View.VISIBLE);
		holder.giftNum.setText("X"+content.giftNum);
		
		//查找礼物信息
		GiftEntity gift = findGift(content.giftId);
		
		// The background and image are cleared each bind, and the row is tagged with the url it
		// now expects.
		holder.giftImage.setBackgroundResource(0);
		holder.giftImage.setImageDrawable(null);
		// If no catalog entry matches, both the url and the tag are null and no load is issued, so
		// the image stays empty.
		final String giftUrl = gift != null ? ImageUrlUtils.getImageUrl(gift.getGiftPic()) : null;
		holder.giftImage.setTag(giftUrl);
		if(gift != null){
		    BitmapLoader loader = BitmapLoaderHolder.getInstance();
            loader.loadImageResized(giftUrl, new ImageListener() {
                
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // The image callback can arrive after the holder is rebound, so a response is
                    // used only if the row still expects this url; recycled bitmaps are skipped.
                    if (giftUrl != null && giftUrl.equals(holder.giftImage.getTag())
                            && response != null && response.getBitmap() != null && !response.getBitmap().isRecycled()) {
                        holder.giftImage.setImageBitmap(response.getBitmap());
                    }
                }
                
                @Override
                public void onErrorResponse(VolleyError error) {
                    
                }
            }, iconSize, iconSize);
		}
		
		// The sender line is already on senderView, so the builder is cleared and reused for the
		// detail line.
		text.clear();
		//设置礼物详情 送给XX 
		if(msg != null && msg.content != null){
			SpannableString detailSpan = new SpannableString("送给 ");
			int color1 = resources.getColor(R.color.fx_kugou_live_room_gray1);
			detailSpan.setSpan(new ForegroundColorSpan(color1), 0, detailSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			text.append(detailSpan);
			
			// The receiver's nickname follows in the second gray color, with a trailing space.
			detailSpan = new SpannableString(content.toNickName+" ");
			color1 = resources.getColor(R.color.fx_kugou_live_room_gray2);
			detailSpan.setSpan(new ForegroundColorSpan(color1), 0, detailSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			text.append(detailSpan);
		}
		holder.detailView.setText(text);
	}
	
	/**
	 * Linear scan that returns the first entry with a matching id; it returns null when the
	 * catalog is empty or has no such id.
	 */
	private GiftEntity findGift(long giftId) {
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
		SocketEntity entity = messages.get(position);
		// The type depends only on the class: ChatMsg gives 0 and any other entity gives 1.
		return (entity instanceof ChatMsg) ? 0 : 1;// 0-聊天消息 1-礼物消息
	}

	public void addMessages(List<SocketEntity> messages) {
	
		if (messages == null) {
			return;
		}

		if (this.messages == null) {
			this.messages = new LinkedList<SocketEntity>();
		}

		// A batch larger than 100 is cut to its first 100 entries; subList is a view of the
		// caller's list.
		int addCount = messages.size();
		if(addCount > 100){//一次收到的消息太多时，直接丢掉超出部分
			messages = messages.subList(0, 100);
		}
		// Trimming runs before the append, so the removal is reported at indexes 0..trim-1 of the
		// old list and the insertion is reported afterwards at the tail.
		trimMessages(messages.size());
		
		this.messages.addAll(messages);
		// The insertion starts at the new size minus the added count, e.g. 70 kept plus 30 added
		// gives start 70 and count 30.
		notifyItemRangeInserted(this.messages.size() - messages.size(), messages.size());
	}
	
	/**
	 * 添加新消息后总数超过100条时，移除最早的消息。
	 */
	private void trimMessages(int addCount) {
		// Example: 90 held and 30 incoming give count 120 and trim 20. The first 20 are removed,
		// leaving 70, and the append then brings the total to 100.
		int count = messages.size() + addCount;
		int trim = count - 100;
		if (trim > 0) {
			// The head range is copied into its own list before removeAll, because subList is a
			// view backed by messages itself.
			List<SocketEntity> subList = new ArrayList<SocketEntity>(messages.subList(0, trim));
			messages.removeAll(subList);
			notifyItemRangeRemoved(0, trim);
		}
	}
	
	public static class MessageViewHolder extends RecyclerView.ViewHolder {

		public MessageViewHolder(View itemView) {
			super(itemView);
		}

		/**
		 * Builds a NameSpan from the uid and name with null as the third argument; subclasses call
		 * it once per holder and reuse the result.
		 */
		public NameSpan createName(long uid, String name) {
			NameSpan nameSpan = new NameSpan(uid, name, null);
			return nameSpan;
		}
	}
	
	public static class ChatViewHolder extends MessageViewHolder {

		/**
		 * One builder per holder, cleared and refilled on each bind instead of being allocated
		 * again.
		 */
		SpannableStringBuilder messageText = new SpannableStringBuilder();

		NameSpan senderName;// 发言人
		NameSpan receiverName;// 收言人

		TextView detailView;

		public ChatViewHolder(View itemView) {
			super(itemView);
			detailView = (TextView) itemView
					.findViewById(R.id.detail_text);
			senderName = createName(0, "");
			receiverName = createName(0, "");
		}

	}

	public static class GiftViewHolder extends MessageViewHolder{
		
		/**
		 * One builder per holder, reused for both the sender line and the detail line on each
		 * bind.
		 */
		SpannableStringBuilder giftText = new SpannableStringBuilder();
		
		NameSpan senderName;
		NameSpan receiverName;
		
		TextView senderView;
		TextView detailView;
		
		ImageView giftImage;
		TextView giftNum;
		
		public GiftViewHolder(View itemView) {
			super(itemView);
			
			senderName = createName(0, "");
			receiverName = createName(0, "");
			
			senderView = (TextView) itemView.findViewById(R.id.sender);
			detailView = (TextView) itemView.findViewById(R.id.detail);
			
			giftImage = (ImageView) itemView.findViewById(R.id.gift_image);
			giftNum = (TextView) itemView.findViewById(R.id.gift_num);
		}
		
	}
}
