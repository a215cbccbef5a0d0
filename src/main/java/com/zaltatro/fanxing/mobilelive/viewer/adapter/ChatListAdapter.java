/*
 * Feeds a RecyclerView of live-room messages from a caller-supplied list of MobileSocketEntity and
 * draws four row kinds: chat, gift, room entry and share. getItemViewType maps each entity's class
 * to a type from 0 to 3. onCreateViewHolder inflates the matching layout and attaches one click
 * handler per holder. onBindViewHolder calls a bind method only when the entity still matches the
 * holder's type. Click handlers look up the entity by the holder's position at tap time and pass
 * it to the OnChatItemListener set through setListener. The list is kept by reference, so the
 * caller's changes and clear() act on the same data.
 */
package com.zaltatro.fanxing.mobilelive.viewer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.adapter.TextLinkSpan;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileEnterRoomMsg;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileGiftSendMsg;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileShareMsg;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.fanxing.mobilelive.widget.StrokeTextView;
import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonParser;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.widget.ClickThrottle;

import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.BaseViewHolder> {
	/**
	 * The caller's list itself, not a copy; every lookup reads it live, including lookups made
	 * later inside click handlers, so the caller must notify the adapter after changing it.
	 */
	private List<MobileSocketEntity> entities;
	private Context context;
	private Handler handler;
	/**
	 * Shared loader used only for gift images.
	 */
	private ImageLoader imageLoader = ImageLoadController.getImageLoader();
	/**
	 * Null until setListener is called; every click handler checks it, so taps made before then
	 * are ignored.
	 */
	private OnChatItemListener listener;

	public ChatListAdapter(Context context, List<MobileSocketEntity> entities) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.context = context;
		this.entities = entities;
		this.handler = new Handler();
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		BaseViewHolder viewHolder = null;

		// Type 0 (chat): the sender name becomes a clickable TextLinkSpan that is created here
		// with blank data and refilled on each bind, so one span object serves every message this
		// holder shows.
		if (viewType == 0) {
			View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_live_chat_list_item, viewGroup, false);
			final ChatViewHolder holder = new ChatViewHolder(view);
			viewHolder = holder;
			TextLinkSpan clickCallback = new TextLinkSpan(0, "", new TextLinkSpan.OnSpanClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSpanClick(TextLinkSpan span) {
					// Chat-name and gift-sender taps must pass ClickThrottle.tryAcquire1s, so
					// repeated taps inside its window are dropped; entry and share rows are not
					// throttled.
					if (ClickThrottle.tryAcquire1s()) {
						if (listener != null) {
							// The position is read at tap time and checked again for range and
							// type, because the list may have changed since the row was bound and
							// the position can be negative for a row being removed.
							int position = holder.getPosition();
							if (position >= 0 && position < entities.size() && entities.get(position) instanceof MobileChatMsg) {
								MobileChatMsg chatMsg = (MobileChatMsg) entities.get(position);
								listener.onItemClick(chatMsg);
							}
						}
					}
				}
			});
			holder.setClickCallback(clickCallback);
		} else if (viewType == 1) {
			View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_live_chat_list_item_gift, viewGroup, false);
			final GiftViewHolder holder = new GiftViewHolder(view);
			viewHolder = holder;
			// Type 1 (gift): only the sender text reacts to taps, not the whole row.
			holder.senderText.setOnClickListener(new View.OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					if (ClickThrottle.tryAcquire1s()) {
						if (listener != null) {
							int position = holder.getPosition();
							if (position >= 0 && position < entities.size() && entities.get(position) instanceof MobileGiftSendMsg) {
								MobileGiftSendMsg giftMsg = (MobileGiftSendMsg) entities.get(position);
								listener.onItemClick(giftMsg);
							}
						}
					}
				}
			});
		} else if (viewType == 2) {
			View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_live_chat_list_item_enter_room, viewGroup, false);
			final EnterRoomViewHolder holder = new EnterRoomViewHolder(view);
			viewHolder = holder;
			// Type 2 (room entry): the whole row is clickable.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					if (listener != null) {
						int position = holder.getPosition();
						if (position >= 0 && position < entities.size() && entities.get(position) instanceof MobileEnterRoomMsg) {
							MobileEnterRoomMsg enterRoomMsg = (MobileEnterRoomMsg) entities.get(position);
							listener.onItemClick(enterRoomMsg);
						}
					}
				}
			});
		} else {
			// Every other type gets the share layout, including 3, which getItemViewType returns
			// as its fallback.
			View view = LayoutInflater.from(context).inflate(R.layout.fx_mobile_live_chat_list_item_share, viewGroup, false);
			final ShareViewHolder holder = new ShareViewHolder(view);
			viewHolder = holder;
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					if (listener != null) {
						int position = holder.getPosition();
						if (position >= 0 && position < entities.size() && entities.get(position) instanceof MobileShareMsg) {
							MobileShareMsg shareMsg = (MobileShareMsg) entities.get(position);
							listener.onItemClick(shareMsg);
						}
					}
				}
			});
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		// A null entry is skipped and the recycled holder keeps what it last showed; the
		// instanceof checks stop a cast when the holder type and the entity class disagree.
		MobileSocketEntity entity = entities.get(position);
		if (entity != null) {
			int type = holder.getItemViewType();
			if (type == 0) {
				if (entity instanceof MobileChatMsg) {
					bindChatMessage((ChatViewHolder) holder, (MobileChatMsg) entity);
				}
			} else if (type == 1) {
				if (entity instanceof MobileGiftSendMsg) {
					bindGiftMessage((GiftViewHolder) holder, (MobileGiftSendMsg) entity);
				}
			} else if (type == 2) {
				if (entity instanceof MobileEnterRoomMsg) {
					bindEnterRoomMessage((EnterRoomViewHolder) holder, (MobileEnterRoomMsg) entity);
				}
			} else if (type == 3) {
				if (entity instanceof MobileShareMsg) {
					bindShareMessage((ShareViewHolder) holder, (MobileShareMsg) entity);
				}
			}
		}
	}

	/**
	 * Builds one spannable from a coloured sender name and white, emoticon-parsed text, then
	 * places the rich-level icon over the start of the first line by indenting that line.
	 */
	private void bindChatMessage(ChatViewHolder holder, MobileChatMsg msg) {
		if (holder == null || msg == null || msg.content == null) {
			return;
		}

		MobileChatMsg.Content content = msg.content;
		SpannableStringBuilder display = new SpannableStringBuilder();
		// The trailing " : " is part of the clickable, coloured name span.
		holder.clickCallback.setData(msg.content.senderid, msg.content.sendername + " : ");
		SpannableString name = holder.clickCallback.toSpannable();
		name.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				R.color.liveroom_chat_user_name)), 0, name.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		SpannableString message = EmoticonParser.parse(context, false, holder.contentText, msg.content.chatmsg);
		message.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, message.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		display.append(name);
		display.append(message);
		// Levels below 11 show no icon. The indent and the icon margins are reset to zero because
		// this holder may have shown an icon for an earlier message.
		if (content.senderrichlevel < 11) {
			holder.richLevelIcon.setVisibility(View.GONE);
			display.setSpan(new LeadingMarginSpan.Standard(0, 0), 0, display.length(), 0);
			// Fresh params built from the current ones, with the same width and height.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.richLevelIcon.getLayoutParams());
			params.setMargins(0, 0, 0, 0);
			holder.richLevelIcon.setLayoutParams(params);
		} else {
			holder.richLevelIcon.setVisibility(View.VISIBLE);
			Drawable levelDrawable = context.getResources().getDrawable(UserLevelUtil.getRichLevelResId(context, msg.content.senderrichlevel));
			levelDrawable.setBounds(0, 0, levelDrawable.getIntrinsicWidth(), levelDrawable.getIntrinsicHeight());
			holder.richLevelIcon.setImageDrawable(levelDrawable);
			// LeadingMarginSpan.Standard(first, rest) indents only the first line, by the icon
			// width plus 5dp, so wrapped lines start at the left edge below the icon; a 40px icon
			// plus 10px gives a first-line start of 50px.
			display.setSpan(new LeadingMarginSpan.Standard(levelDrawable.getIntrinsicWidth() + DensityUtil.dpToPx(context, 5), 0), 0, display.length(), 0);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.richLevelIcon.getLayoutParams());
			// The top margin centres the icon on the first text line: with line height 48 and icon
			// height 36, diffHeight is 12 and the margin is 6. An icon taller than the line gives
			// a negative value, which is clamped to 0.
			int diffHeight = holder.contentText.getLineHeight() - levelDrawable.getIntrinsicHeight();
			if (diffHeight <= 0) {
				diffHeight = 0;
			}
			params.setMargins(0, diffHeight / 2, 0, 0);
			holder.richLevelIcon.setLayoutParams(params);
		}
		holder.contentText.setText(display);
		// A transparent highlight colour means tapping the name span shows no coloured highlight
		// behind it.
		holder.contentText.setHighlightColor(context.getResources().getColor(R.color.transparent));
	}

	private void bindGiftMessage(GiftViewHolder holder, MobileGiftSendMsg msg) {
		if (holder == null || msg == null || msg.content == null) {
			return;
		}

		MobileGiftSendMsg.Content content = msg.content;
		holder.senderText.setText(content.sendername);
		// The gift image URL comes from the gift's resArr through ImageUrlUtil and is loaded with
		// the shared loader.
		holder.giftImage.setImageUrl(ImageUrlUtil.getImageUrl(content.resArr), imageLoader);
	}

	private void bindEnterRoomMessage(EnterRoomViewHolder holder, MobileEnterRoomMsg msg) {
		if (holder == null || msg == null || msg.content == null) {
			return;
		}

		MobileEnterRoomMsg.Content content = msg.content;
		holder.comerText.setText(content.nickname);
	}

	/**
	 * Colours the first occurrence of inviterName inside noticeInfo. For noticeInfo "Tom shared
	 * this room" and inviterName "Tom", start is 0 and end is 3, so characters 0 to 2 are
	 * coloured. If the name is absent, indexOf gives -1 and the text stays uncoloured.
	 */
	private void bindShareMessage(ShareViewHolder holder, MobileShareMsg msg) {
		if (holder == null || msg == null || msg.content == null) {
			return;
		}

		MobileShareMsg.Content content = msg.content;
		SpannableString ss = new SpannableString(content.noticeInfo);
		int start = content.noticeInfo.indexOf(content.inviterName);
		int end = start + content.inviterName.length();
		if (start >= 0 && end <= content.noticeInfo.length()) {
			ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(
					R.color.liveroom_chat_user_name));
			ss.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		holder.noticeText.setText(ss);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so getItemViewType and onBindViewHolder are never called
		// for it.
		return entities == null ? 0 : entities.size();
	}

	public void setListener(OnChatItemListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemViewType(int position) {
		// Any entity that is not a chat, gift or entry message falls to type 3 (the share layout),
		// and so does null, since instanceof is false for null.
		MobileSocketEntity entity = entities.get(position);
		int type = entity instanceof MobileChatMsg ? 0 : entity instanceof MobileGiftSendMsg ? 1
				: entity instanceof MobileEnterRoomMsg ? 2
						: 3;
		return type;

	}

	/**
	 * clickCallback is not found in the layout; onCreateViewHolder must call setClickCallback
	 * before the first bind, because bindChatMessage dereferences it.
	 */
	public static class ChatViewHolder extends BaseViewHolder {
		TextView contentText;
		ImageViewCompat richLevelIcon;
		TextLinkSpan clickCallback;

		public ChatViewHolder(View view) {
			super(view);
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}

			this.contentText = (TextView) view.findViewById(R.id.fx_id_mobile_live_chat_item_content);
			this.richLevelIcon = (ImageViewCompat) view.findViewById(R.id.fx_rich_level);
		}

		public void setClickCallback(TextLinkSpan clickCallback) {
			this.clickCallback = clickCallback;
		}
	}

	public static class GiftViewHolder extends BaseViewHolder {
		TextView senderText;
		NetworkImageView giftImage;

		public GiftViewHolder(View view) {
			super(view);
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}

			this.senderText = (TextView) view.findViewById(R.id.fx_id_mobile_live_chat_item_sender);
			this.giftImage = (NetworkImageView) view.findViewById(R.id.fx_id_mobile_live_chat_item_gift);
		}
	}

	public static class EnterRoomViewHolder extends BaseViewHolder {
		TextView comerText;
		int[] placeholderIds = {};

		public EnterRoomViewHolder(View view) {
			super(view);
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}

			this.comerText = (TextView) view.findViewById(R.id.fx_id_mobile_live_chat_item_comer);
		}
	}

	/**
	 * Common parent so the adapter can return all four holder kinds; it adds nothing beyond the
	 * Hack reference.
	 */
	public static class BaseViewHolder extends RecyclerView.ViewHolder {
		public BaseViewHolder(View view) {
			super(view);
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

	public static class ShareViewHolder extends BaseViewHolder {
		StrokeTextView noticeText;
		
		public ShareViewHolder(View view) {
			super(view);
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			
			this.noticeText = (StrokeTextView) view.findViewById(R.id.fx_id_mobile_live_chat_item_sharer);
		}
	}
	
	/**
	 * Receives the tapped row's entity; its runtime class (MobileChatMsg, MobileGiftSendMsg,
	 * MobileEnterRoomMsg or MobileShareMsg) tells which row kind was tapped.
	 */
	public static interface OnChatItemListener {
		public void onItemClick(MobileSocketEntity entity);
	}
	
	/**
	 * Empties the caller's list itself and then redraws every row; a null list is left alone and
	 * no notify is sent.
	 */
	public void clear() {
		if (entities != null) {
			entities.clear();
			notifyDataSetChanged();
		}
	}
}
