/*
 * Turns a mixed list of live-room socket messages into chat rows. getItemViewType maps each item's
 * class to one of five row types, and getView inflates or reuses a layout for that type and passes
 * the item to a bind method that fills the holder kept in the view's tag. Chat and gift rows build
 * their text in a per-holder SpannableStringBuilder, coloring names and messages with shared
 * ForegroundColorSpan instances. Names are wrapped in TextLinkSpan objects that carry the listener
 * given to setListener. Binding reads the global current user, and entry rows can set
 * LiveRoomState.rankIndex.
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
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonParser;
import com.zaltatro.fanxing.liveroom.adapter.UserExtInfo;
import com.zaltatro.fanxing.liveroom.adapter.TextLinkSpan;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.socket.SocketMessageBuilder;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.EnterRoomMsg;
import com.zaltatro.fanxing.socket.entity.KugouLiveGiftMsg;
import com.zaltatro.fanxing.socket.entity.SystemMsg;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.GiftNumResourceHelper;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;

public class ChatListAdapter extends ListDataAdapter<Object> {
	/**
	 * Log tag for getView's debug lines.
	 */
	private String TAG = "KugouLiveRoomChatAdapter";
	/**
	 * These values must match the literals returned by getItemViewType and stay below
	 * getViewTypeCount, because the list recycles views by type number.
	 */
	private static final int TYPE_CHAT = 0;
	private static final int TYPE_SYSTEM = 1;
	private static final int TYPE_ENTER = 2;
	private static final int TYPE_FAKE_WELCOME = 3;
	private static final int TYPE_GIFT = 4;
	/**
	 * Heart drawable used as the gift image background on free-gift rows.
	 */
	private final Drawable loveDrawable;
	private Context context;
	/**
	 * Each span is created once here and attached again on every bind, so no colors are looked up
	 * while scrolling.
	 */
	private final ForegroundColorSpan vipSpan;
	private final ForegroundColorSpan richSpan;
	private final ForegroundColorSpan normalVipSpan;
	private final ForegroundColorSpan blueSpan;
	private final ForegroundColorSpan blackSpan;
	private final ForegroundColorSpan graySpan;
	private final ForegroundColorSpan gray666Span;
	/**
	 * All three labels come from buildFontSpan and share its font color: emptyLabel is used when a
	 * chat is addressed to the current user, toLabel goes before another receiver's name, and
	 * colonLabel separates the names from the message.
	 */
	private final Spanned emptyLabel;
	private final Spanned toLabel;
	private final Spanned colonLabel;
	/**
	 * Shared by all gift rows and appended before the singer's name; graySpan is set on it again
	 * during each gift bind.
	 */
	private final SpannableString emptyText;
	/**
	 * Gift id that marks a free gift; rows with this id get the free layout and the heart drawable
	 * instead of a network image.
	 */
	private int freeGiftId = -1111;
	/**
	 * Passed to each TextLinkSpan when createUserSpan runs, so spans created before setListener do
	 * not receive a listener set later.
	 */
	private TextLinkSpan.OnSpanClickListener listener;

	/**
	 * Resolves the drawable and the resource colors once, so every later bind reuses the same
	 * objects.
	 */
	public ChatListAdapter(Context context) {
		this.context = context;
		this.loveDrawable = this.context.getResources().getDrawable(R.drawable.fx_kugoulive_gift_love);

		this.vipSpan = new ForegroundColorSpan(Color.parseColor(""));
		this.richSpan = new ForegroundColorSpan(Color.parseColor(""));
		this.normalVipSpan = new ForegroundColorSpan(Color.parseColor(""));
		this.blueSpan = new ForegroundColorSpan(this.context.getResources().getColor(R.color.fx_kugoulive_common_blue));
		this.blackSpan = new ForegroundColorSpan(this.context.getResources().getColor(R.color.fx_kugoulive_common_black));
		this.graySpan = new ForegroundColorSpan(this.context.getResources().getColor(R.color.fx_kugoulive_common_gray));
		this.gray666Span = new ForegroundColorSpan(this.context.getResources().getColor(R.color.fx_kugoulive_common_gray_666));
		this.emptyLabel = buildFontSpan("");
		this.toLabel = buildFontSpan("");
		this.colonLabel = buildFontSpan("");
		this.emptyText = new SpannableString("");
	}

	@Override
	public int getViewTypeCount() {
		// One type per TYPE_ constant.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		Object obj = this.items.get(position);
		// instanceof is false for null, so a null item or an object of any other class becomes
		// type 3 and gets the fake welcome row.
		return obj instanceof ChatMsg ? 0 : obj instanceof SystemMsg ? 1 : obj instanceof EnterRoomMsg ? 2 : obj instanceof KugouLiveGiftMsg ? 4 : 3;
	}

	@Override
	@SuppressWarnings("deprecation")
	public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
		int type = getItemViewType(aPosition);
		LogUtil.log(TAG, "getView->type "+ type);
		View ret = aConvertView;

		switch (type) {
			case TYPE_CHAT:
				ChatHolder chatHolder;

				long start = System.currentTimeMillis();
				// Reuse the convertView only if it was built for this type
				if ((ret == null) || (ret.getTag(R.id.fx_chat_type_id) != ChatHolder.class)) {
					// This a new view we inflate the new layout
					ret = LayoutInflater.from(this.context).inflate(R.layout.fx_liveroom_chat_list_item, aParent, false);

					// detail_text is the only view a chat row fills.
					TextView t = (TextView) ret.findViewById(R.id.detail_text);

					chatHolder = new ChatHolder();
					chatHolder.contentView = t;
					// The links start with id 0 and an empty name; bindChatMsg calls setData on
					// them for each message, so one pair lasts for the life of the view.
					chatHolder.senderLink = createUserSpan(0, "");
					chatHolder.receiverLink = createUserSpan(0, "");

					// The holder goes in the default tag and its class in the keyed tag, which the
					// type checks compare by reference.
					ret.setTag(chatHolder);
					ret.setTag(R.id.fx_chat_type_id, ChatHolder.class);
				} else {
					chatHolder = (ChatHolder) ret.getTag();
				}

				ChatMsg chat = (ChatMsg) getItem(aPosition);
				if(chat!=null){
					this.bindChatMsg(chat, chatHolder);
				}

				break;

			case TYPE_SYSTEM:
				SystemHolder sysHolder;

				if ((ret == null) || (ret.getTag(R.id.fx_chat_type_id) != SystemHolder.class)) {
					ret = LayoutInflater.from(this.context).inflate(R.layout.fx_liveroom_chat_list_item_message, aParent, false);

					sysHolder = new SystemHolder();
					sysHolder.titleView = (TextView) ret.findViewById(R.id.title);
					sysHolder.messageView = (TextView) ret.findViewById(R.id.sys_msg);

					ret.setTag(sysHolder);
					ret.setTag(R.id.fx_chat_type_id, SystemHolder.class);

					LogUtil.log(TAG, "inflater TYPE_SYS_MSG");
				} else {
					sysHolder = (SystemHolder) ret.getTag();
				}

				SystemMsg sysMsg = (SystemMsg) getItem(aPosition);
				if (sysMsg != null) {
					bindSystemMsg(sysMsg, sysHolder);
				}
				break;

			case TYPE_ENTER:
				WelcomeHolder wholder;

				if ((ret == null) || (ret.getTag(R.id.fx_chat_type_id) != WelcomeHolder.class)) {
					ret = LayoutInflater.from(this.context).inflate(R.layout.fx_liveroom_chat_list_item_welcome, aParent, false);

					wholder = new WelcomeHolder();
					wholder.titleView = (TextView) ret.findViewById(R.id.welcome_title);
					wholder.logoView = (NetworkImageView) ret.findViewById(R.id.logo_mount);

					ret.setTag(wholder);
					ret.setTag(R.id.fx_chat_type_id, WelcomeHolder.class);

					LogUtil.log(TAG, "inflater TYPE_ENTER");
				} else {
					wholder = (WelcomeHolder) ret.getTag();
				}
				EnterRoomMsg enter = (EnterRoomMsg) getItem(aPosition);
				bindEnterMsg(enter, wholder);
				break;
			// A fake welcome row only inflates a fixed layout; nothing is bound into it.
			case TYPE_FAKE_WELCOME:
				FakeWelcomeHolder fholder;

				if ((ret == null) || (ret.getTag(R.id.fx_chat_type_id) != FakeWelcomeHolder.class)) {
					ret = LayoutInflater.from(this.context).inflate(R.layout.fx_liveroom_chat_list_item_fake_welcome, aParent, false);

					fholder = new FakeWelcomeHolder();
					ret.setTag(fholder);
					ret.setTag(R.id.fx_chat_type_id, FakeWelcomeHolder.class);

					LogUtil.log(TAG, "inflater TYPE_FAKE_WEL");
				} else {
					fholder = (FakeWelcomeHolder) ret.getTag();
				}
				break;
			case TYPE_GIFT:
				GiftHolder giftHolder;

				// The gift is read before the reuse check because its free flag decides which
				// layout to inflate.
				KugouLiveGiftMsg gift = (KugouLiveGiftMsg) getItem(aPosition);
				// A null content counts as not free.
				boolean isFree = gift.content != null && gift.content.giftId == freeGiftId;
				
				// A recycled gift view is also rejected when it was built for the other layout;
				// for example, a view inflated for gift id -1111 is not reused for a paid gift.
				if ((ret == null) || (ret.getTag(R.id.fx_chat_type_id) != GiftHolder.class) || (((GiftHolder) ret.getTag()).isFree != isFree)) {
					if (gift.content != null){
						if(gift.content.giftId == freeGiftId){//免费礼物
							ret = LayoutInflater.from(this.context).inflate(R.layout.fx_liveroom_chat_list_item_gift_free, aParent, false);
						}else{
							ret = LayoutInflater.from(this.context).inflate(R.layout.fx_liveroom_chat_list_item_gift, aParent, false);
						}
					}else {
						// Null content takes the paid layout, matching isFree being false.
						ret = LayoutInflater.from(this.context).inflate(R.layout.fx_liveroom_chat_list_item_gift, aParent, false);
					}

					giftHolder = new GiftHolder();
					giftHolder.isFree = isFree;
					giftHolder.senderLink = createUserSpan(0, "");
					giftHolder.receiverLink = createUserSpan(0, "");
					giftHolder.senderView = (TextView) ret.findViewById(R.id.sender);
					giftHolder.detailView = (TextView) ret.findViewById(R.id.detail);
					giftHolder.giftImageView = (NetworkImageView) ret.findViewById(R.id.gift_image);

					giftHolder.starView = (ImageViewCompat) ret.findViewById(R.id.gift_image_star);
					giftHolder.numView = (TextView) ret.findViewById(R.id.gift_num);

					ret.setTag(giftHolder);
					ret.setTag(R.id.fx_chat_type_id, GiftHolder.class);

					LogUtil.log(TAG, "inflater TYPE_GIFT");
				} else {
					giftHolder = (GiftHolder) ret.getTag();
				}

				bindGiftMsg(gift, giftHolder);

				break;

			default:
				break;
		}

		return ret;
	}

	/**
	 * Fills the gift row in two passes over the holder's single builder: first the sender line,
	 * then the detail line, clearing the builder in between. Nothing is bound when content is
	 * null, so a recycled row keeps its earlier text.
	 */
	private void bindGiftMsg(KugouLiveGiftMsg msg, GiftHolder gholder) {
		KugouLiveGiftMsg.Content content = msg.content;

		if(content!=null){
			SpannableStringBuilder builder = gholder.builder;
			builder.clear();
			builder.clearSpans();
			// An empty nickname is replaced in the message itself with the current user's
			// nickname, so later binds of the same item already see the filled name.
			if(content.nickName.equals("")){
				content.nickName = GlobalUser.getUserInfo().nickName;
			}
	        gholder.senderLink.setData(0, content.nickName);
	        SpannableString nickStr = gholder.senderLink.toSpannable();
			nickStr.setSpan(this.blueSpan, 0, nickStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			builder.append(nickStr);
			
			gholder.senderView.setText(builder);
			
			// Visibility is reset on every bind because the free-gift branch hides the detail
			// view, and a recycled row may still be in that state.
			gholder.starView.setVisibility(View.GONE);
			gholder.giftImageView.setVisibility(View.VISIBLE);
			gholder.numView.setVisibility(View.VISIBLE);
			gholder.detailView.setVisibility(View.VISIBLE);
			// The count is shown as text, so giftNum 10 shows "10"; the free-gift branch blanks it
			// again.
			gholder.numView.setText(""+content.giftNum);
			
			// Free gift: heart background instead of a network image, the singer appended to the
			// sender line, and the detail line hidden.
			if(content.giftId == freeGiftId){
				gholder.giftImageView.setImageBitmap(null);
				gholder.giftImageView.setBackgroundDrawable(loveDrawable);
				gholder.numView.setText("");
				this.emptyText.setSpan(this.graySpan, 0, this.emptyText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				builder.append(this.emptyText);
				builder.append(content.singer);
				gholder.senderView.setText(builder);
				gholder.detailView.setVisibility(View.GONE);
			}else{
				// Paid gift: the gift is looked up by its id cast to int, and its transparent
				// image is loaded through ImageUrlUtil.buildUrl. The background is cleared first
				// so a heart from a recycled free row does not remain.
				KugouLiveGift gift = GiftNumResourceHelper.getInstance().findGift((int)content.giftId);
				gholder.giftImageView.setBackgroundResource(0);
				gholder.giftImageView.setImageUrl(ImageUrlUtil.buildUrl(gift.getImageTrans()), ImageLoadController.getImageLoader());
				gholder.detailView.setVisibility(View.VISIBLE);
			}
			
			// Second pass: the detail line is emptyText in gray followed by the singer and a
			// trailing space in the 666 gray. It is also set for free gifts, whose detail view is
			// hidden.
			builder.clear();
			builder.clearSpans();
			if(msg.content != null){
				this.emptyText.setSpan(this.graySpan, 0, this.emptyText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				builder.append(this.emptyText);

				SpannableString rand = new SpannableString(content.singer+" ");
				rand.setSpan(gray666Span, 0, rand.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				builder.append(rand);
			}
			
			gholder.detailView.setText(builder);
		}
	}

	@SuppressWarnings("deprecation")
	private void bindChatMsg(ChatMsg chat, ChatHolder holder) {
		if ((chat == null) || (chat.content == null)){
			return ;
		}

		SpannableStringBuilder builder = holder.builder;
		builder.clear();
		builder.clearSpans();

		ChatMsg.Content content = chat.content;
		UserExtInfo exInfo = chat.extObj;
		// The VIP level comes from extObj and is 0 when extObj is missing.
		int vip = exInfo != null ? exInfo.getVipLevel() : 0;
		
        // When the sender name is empty or the sender is the current user, the name is replaced
        // with the current user's nickname. A zero VIP level is then taken from the current user's
        // profile, so the user's own message with no extObj still gets their VIP color.
        if(content.sendername.equals("") || GlobalUser.getUserInfo().userId == (content.senderid)){
        	content.sendername = GlobalUser.getUserInfo().nickName;
			if (vip == 0) {
				vip = GlobalUser.getUserInfo().vip;
			}
		}
		// Rewrites the reused sender link for this message before toSpannable produces the text
		// that gets colored.
		holder.senderLink.setData(content.senderid, content.sendername);
        holder.senderLink.setRange(content.senderrichlevel, 0);
        SpannableString nickStr = holder.senderLink.toSpannable();
		// Name color: vipSpan for level 1 and above, blueSpan otherwise.
		if (vip >= 2){
			nickStr.setSpan(this.vipSpan, 0, nickStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (vip == 1){
			nickStr.setSpan(this.vipSpan, 0, nickStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			nickStr.setSpan(this.blueSpan, 0, nickStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}

		builder.append(nickStr);

		// The receiver part appears only when a receiver name is present. If the receiver id
		// equals GlobalUser.getFanxingId(), the row shows a space and emptyLabel instead of the
		// name.
		if (!TextUtils.isEmpty(content.receivername)) {
			long mySelfId = GlobalUser.getFanxingId();
			holder.receiverLink.setData(content.receiverid, content.receivername);
			if (content.receivername.equals("") || content.receiverid == mySelfId) {
				builder.append(" ").append(this.emptyLabel);
			} else {
				builder.append(" ").append(this.toLabel).append(holder.receiverLink.toSpannable());
			}
		}

		builder.append(this.colonLabel);
		// EmoticonParser turns the raw message into a SpannableString, using the content view it
		// will be shown in.
		SpannableString chatStr = EmoticonParser.parse(this.context, false, holder.contentView, chat.content.chatmsg);

		// Message color: richSpan for level 2 and above, normalVipSpan for level 1, blackSpan
		// otherwise.
		if (vip >= 2){
			chatStr.setSpan(this.richSpan, 0, chatStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (vip == 1){
			chatStr.setSpan(this.normalVipSpan, 0, chatStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			chatStr.setSpan(this.blackSpan, 0, chatStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		builder.append(chatStr).append(" ");

		holder.contentView.setText(builder);
	}

	private void bindSystemMsg(SystemMsg sysMsg, SystemHolder sholder) {
		// Only command 99 shows the title line
		if (sysMsg.cmd == 99) {
			// Visibility is set on both branches because a recycled row may still have the other
			// state.
			sholder.titleView.setVisibility(View.VISIBLE);
		} else {
			sholder.titleView.setVisibility(View.GONE);
		}

		// The message text is set whatever the command is.
		sholder.messageView.setText(sysMsg.content);
	}

	/**
	 * Fills a welcome row with the entrant's nickname and, for non-VIP entrants, a mount logo.
	 * isVip stays true only when ext parses to a UserExtInfo whose isVip is true; a missing ext or
	 * non-VIP info clears it. Any exception is caught and dropped, leaving the row as it was.
	 */
	private void bindEnterMsg(EnterRoomMsg enterRoom, final WelcomeHolder wholder) {
		boolean isVip = true;
		try {
			if (enterRoom != null && enterRoom.ext != null) {
				UserExtInfo eInfo = UserExtInfo.parse(enterRoom.ext);

				// Flag the room state when the current user enters with this status
				if (eInfo != null && eInfo.isAdmin() && enterRoom.content.userid == GlobalUser.getFanxingId()) {
					LiveRoomState.rankIndex = 1;
				}
				if (eInfo != null && eInfo.isVip()) {
					enterRoom.content.nickname = "";
				} else {
					isVip = false;
				}
			} else {
				isVip = false;
			}

			EnterRoomMsg.Content content = enterRoom.content;
			// The title is the fx_chat_welcome string resource formatted with the nickname.
			wholder.titleView.setText(String.format(this.context.getString(R.string.fx_chat_welcome), content.nickname));

			// The mount logo is shown only for non-VIP entries
			String useMountBi = SocketMessageBuilder.parseUsingMountBi(enterRoom.ext);
			if(!TextUtils.isEmpty(useMountBi) && !isVip){
				wholder.logoView.setVisibility(View.VISIBLE);
				wholder.logoView.setImageUrl(useMountBi, ImageLoadController.getImageLoader());
			}else{
				wholder.logoView.setVisibility(View.GONE);
			}

		}catch (Exception e){
		}
	}
	
	 /**
	  * Wraps the id and name in a TextLinkSpan that holds the listener current at the time of the
	  * call.
	  */
	 public TextLinkSpan createUserSpan(long userId, String userName) {
	        return new TextLinkSpan(userId, userName, this.listener);
	    }

	/**
	 * Wraps content in an HTML font tag with a fixed color attribute and parses it with
	 * Html.fromHtml, so "x" becomes colored spanned text "x".
	 */
	public Spanned buildFontSpan(String content) {
		StringBuilder builder = new StringBuilder();
		builder.append("<font ");

		builder.append("color=\"#88888888\"");

		builder.append(">");
		builder.append(content);
		builder.append("</font>");

		return Html.fromHtml(builder.toString());
	}

	/**
	 * Reads the image source as a drawable resource id and returns null if it is not numeric or
	 * the resource is missing. A source of "-1" is treated the same as an unparsable one, because
	 * -1 serves as the not-found marker.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable ret = null;

			int resId = -1;
			try {
				resId = Integer.parseInt(source);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			if(resId != -1){
				Drawable d = null;
				try {
					d = context.getResources().getDrawable(resId);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				
				if (d != null) {
					// Drawables have zero bounds by default, so without their intrinsic size they
					// would draw as nothing.
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					ret = d;
				}

			}
			return ret;
		}

	};

	/**
	 * Holds the row's text view, two reusable name links, and one builder that is cleared and
	 * refilled on each bind.
	 */
	static class ChatHolder {
		TextView contentView;
        TextLinkSpan senderLink;
        TextLinkSpan receiverLink;
		SpannableStringBuilder builder;

		ChatHolder() {
			builder = new SpannableStringBuilder();
		}
	}

	static class SystemHolder {
		TextView titleView;
		TextView messageView;
	}

	static class WelcomeHolder {
		TextView titleView;
		NetworkImageView logoView;
	}

	/**
	 * isFree records which gift layout the view was inflated with, so getView can reject a
	 * recycled view built for the other layout.
	 */
	static class GiftHolder {
		TextView senderView;
		TextView detailView;

		TextView numView;
		ImageViewCompat starView;
		NetworkImageView giftImageView;

		SpannableStringBuilder builder;
        TextLinkSpan senderLink;
        TextLinkSpan receiverLink;
		boolean isFree;

		GiftHolder(){
			builder = new SpannableStringBuilder();
		}
	}
	
	/**
	 * Empty marker whose class gives fake welcome views a value for the type check.
	 */
	static class FakeWelcomeHolder{
		FakeWelcomeHolder(){}
	}

	/**
	 * Affects only spans created after this call, because createUserSpan copies the current value
	 * into each span.
	 */
	public void setListener(TextLinkSpan.OnSpanClickListener l) {
		this.listener = l;
	}

}
