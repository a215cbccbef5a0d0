/*
 * Backs a chat-room list that mixes three row types: guest (0), title (1) and summary (2). Each
 * ChatItem reports its type through getItemType. On first use, getView inflates the layout for
 * that type and stores a holder in the view's tag. It then binds the entity, cast to TitleEntity,
 * GuestEntity or SummaryEntity. Rows are added with addItem and removed with clear. The follow and
 * gift buttons on guest rows pass the guest shown in that row to the listeners set with
 * setLikeListener and setGiftListener.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.widget.RoundImageView;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.SummaryEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.TitleEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.ChatItem;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GuestEntity;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows in display order, assigned only in the constructor and changed only through clear and
     * addItem.
     */
    private List<ChatItem> items;

    /**
     * Read when a gift button is clicked, not when the row is bound, so a listener set or replaced
     * after rows are shown still gets later clicks; while it is null, gift clicks do nothing.
     */
    private OnGuestGiftListener giftListener;

    public void setGiftListener(OnGuestGiftListener giftListener) {
        this.giftListener = giftListener;
    }

    public interface OnGuestGiftListener {
        void onGiftClick(GuestEntity entity);
    }

    /**
     * Also read at click time, like giftListener; while it is null, follow clicks do nothing.
     */
    private OnGuestLikeListener likeListener;

    public void setLikeListener(OnGuestLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public interface OnGuestLikeListener {
        void onLikeClick(GuestEntity entity);
    }

    /**
     * Badge drawables for list positions 0, 1 and 2, in that order; later positions show a number
     * instead.
     */
    private List<Integer> gradeBackgrounds;

    public ChatListAdapter2(Context c) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        context = c;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<ChatItem>();
        gradeBackgrounds = new ArrayList<Integer>();
        gradeBackgrounds.add(R.drawable.fx_kugoulive_grade_1);
        gradeBackgrounds.add(R.drawable.fx_kugoulive_grade_2);
        gradeBackgrounds.add(R.drawable.fx_kugoulive_grade_3);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        // List.get throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return items != null ? items.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so an id names a slot, not an entity, and changes
        // meaning after clear or new items.
        return arg0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup contentParent) {
        // The type decides the layout, the holder class and the entity class cast below; ListView
        // only hands back a convertView from the same type's recycle pool, so its tag already
        // holds the matching holder.
        int type = getItemViewType(index);
        View view = convertView;
        // Only a new view is inflated here; a recycled convertView keeps the holder set in its tag
        // when it was first inflated.
        if (view == null) {
            // view types: 0 = guest, 1 = title, 2 = summary
            switch (type) {
                case 1: {
                    view = inflater.inflate(R.layout.fx_kugoulive_chatroom_list_title_item, contentParent, false);
                    TitleViewHolder holder = new TitleViewHolder(view);
                    view.setTag(holder);
                }
                break;
                case 0: {
                    view = inflater.inflate(R.layout.fx_kugoulive_chatroom_guest_list_item, contentParent, false);
                    GuestViewHolder holder = new GuestViewHolder(view);
                    view.setTag(holder);
                }
                break;
                case 2: {
                    view = inflater.inflate(R.layout.fx_kugoulive_chatroom_list_summary_item, contentParent, false);
                    SummaryViewHolder holder = new SummaryViewHolder(view);
                    view.setTag(holder);
                }
                break;
            }
        }
        // A null entity leaves the view unbound, so a recycled view keeps whatever the last row
        // bound into it.
        final ChatItem entity = items.get(index);
        if (view != null && entity != null) {
            switch (type) {
                case 1: {
                    TitleViewHolder holder = (TitleViewHolder) view.getTag();
                    // The cast assumes a type of 1 comes only from a TitleEntity; any other class
                    // here throws ClassCastException.
                    TitleEntity e = (TitleEntity) entity;
                    holder.titleText.setText(e.getTitleName());
                }
                break;
                case 0: {
                    final GuestViewHolder holder = (GuestViewHolder) view.getTag();
                    final GuestEntity guest = (GuestEntity) entity;
                    // The badge follows the row's position in the whole list, title and summary
                    // rows included. Positions 0 to 2 get a drawable with empty text. Later
                    // positions get a number with the background cleared; index 4, for example,
                    // shows "5". Each branch resets what the other sets, so a recycled row never
                    // keeps the other style.
                    if (index >= 0 && index < gradeBackgrounds.size()) {
                        holder.gradeText.setText("");
                        holder.gradeText.setBackgroundResource(gradeBackgrounds.get(index));
                    } else {
                        holder.gradeText.setBackgroundResource(0);
                        holder.gradeText.setText((index + 1) + "");
                    }
                    holder.nameText.setText(guest.getNickName());
                    holder.hotText.setText(guest.getStarNum() + "");
                    // A follow value of exactly 1 shows the followed label with the summary color
                    // and a gray outline. Any other value shows the follow label with the common
                    // widget color. Text, color and background are all set in both cases, so reuse
                    // leaves no mix.
                    if (guest.getFollow() == 1) {
                        holder.likeText.setText("已关注");
                        holder.likeText.setTextColor(context.getResources().getColor(R.color.fx_kugou_live_item_summary_color));
                        holder.likeText.setBackgroundResource(R.drawable.fx_kugoulive_gray_stroke_btn_selector);
                    } else {
                        holder.likeText.setText("关注");
                        holder.likeText.setTextColor(context.getResources().getColor(R.color.skin_common_widget));
                        holder.likeText.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_guest_like_selector);
                    }
                    // Listeners are replaced on every bind, so a recycled row reports the guest it
                    // now shows, captured through the final local guest.
                    holder.likeText.setOnClickListener(new View.OnClickListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(View v) {
                            if (likeListener != null) {
                                likeListener.onLikeClick(guest);
                            }
                        }
                    });
                    holder.giftText.setOnClickListener(new View.OnClickListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(View v) {
                            if (giftListener != null) {
                                giftListener.onGiftClick(guest);
                            }
                        }
                    });
                    // Loads the guest's logo into the round image view, passing the default user
                    // icon drawable to the loader.
                    ImageLoadController.getInstance().displayImage(guest.getLogo(), holder.photoView, R.drawable.fx_icon_user_default_75);
                }
                break;
                case 2: {
                    SummaryViewHolder holder = (SummaryViewHolder) view.getTag();
                    SummaryEntity e = (SummaryEntity) entity;
                    // An empty summary clears the text, so a recycled row does not keep
                    // showing the previous summary.
                    if (!TextUtils.isEmpty(e.getSummary())) {
                        holder.summaryText.setText(e.getSummary());
                    } else {
                        holder.summaryText.setText("");
                    }
                }
                break;
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // getItemType has to return 0, 1 or 2, inside the range this count sets, because ListView
        // keeps one recycle pool per type index.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and null items report type 0. getView then inflates a guest
        // layout for them but binds nothing to a null item.
        return position >= 0 && position < items.size() && items.get(position) != null ? items.get(position).getItemType() : 0;
    }

    /**
     * Neither clear nor addItem notifies the list, so the list view shows the change only after
     * notifyDataSetChanged.
     */
    public void clear() {
        if (items != null)
            items.clear();
    }

    /**
     * Appends at the end. A null item is accepted and appears as an unbound guest row.
     */
    public void addItem(ChatItem item) {
        if (items != null)
            items.add(item);
    }

    /**
     * Records which of the three row types a holder was built for; each subclass passes its fixed
     * type.
     */
    class BaseViewHolder {
        int itemType;

        public BaseViewHolder(int type) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            itemType = type;
        }
    }

    /**
     * Caches the title TextView so findViewById runs once per inflated view, not on every bind.
     */
    class TitleViewHolder extends BaseViewHolder {
        TextView titleText;

        public TitleViewHolder(View view) {
            super(1);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            titleText = (TextView) view.findViewById(R.id.title);
        }
    }

    /**
     * Caches the summary TextView once per inflated view.
     */
    class SummaryViewHolder extends BaseViewHolder {
        TextView summaryText;

        public SummaryViewHolder(View view) {
            super(2);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            summaryText = (TextView) view.findViewById(R.id.summary);
        }
    }

    /**
     * Caches the badge, avatar, name, star count, follow and gift views of a guest row so binding
     * does no lookups.
     */
    class GuestViewHolder extends BaseViewHolder {
        TextView gradeText;
        RoundImageView photoView;
        TextView nameText;
        TextView hotText;
        TextView likeText;
        TextView giftText;

        public GuestViewHolder(View view) {
            super(0);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            gradeText = (TextView) view.findViewById(R.id.guest_grade);
            photoView = (RoundImageView) view.findViewById(R.id.guest_phote);
            nameText = (TextView) view.findViewById(R.id.guest_name);
            likeText = (TextView) view.findViewById(R.id.like);
            hotText = (TextView) view.findViewById(R.id.guest_hot_sum);
            giftText = (TextView) view.findViewById(R.id.send_gift);
        }
    }
}
