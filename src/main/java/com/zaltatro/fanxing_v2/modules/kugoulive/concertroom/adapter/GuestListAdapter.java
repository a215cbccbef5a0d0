/*
 * Binds a mixed list of chat items to a ListView, choosing one of three row layouts from each
 * item's type: ranked guest rows with a badge, avatar, heat count and follow and gift buttons,
 * section title rows, and summary rows. Items are appended with addItem and removed with
 * clearItems. Neither method notifies the view, so the list changes on screen only after
 * notifyDataSetChanged is called. Taps on a guest row's follow or gift button are passed, with
 * that row's GuestEntity, to the listeners set through setLikeListener and setGiftListener.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter;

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

public class GuestListAdapter extends BaseAdapter {

    /**
     * 嘉宾关注的接口
     */
    public interface OnGuestLikeListener {
        /**
         * Called with the guest whose follow button was tapped; the adapter does not change the
         * guest's follow state itself, so the button's look changes only when the data is updated
         * and the row is bound again.
         */
        public void onLikeClick(GuestEntity guestEntity);
    }

    /**
     * 嘉宾送礼的接口
     */
    public interface OnGuestGiftListener {
        /**
         * Called with the guest whose gift button was tapped.
         */
        public void onGiftClick(GuestEntity guestEntity);
    }

    /**
     * Builds an empty item list and the badge drawables for the top three ranks, where index i of
     * gradeBackgrounds is the badge for position i.
     */
    public GuestListAdapter(Context context) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        gradeBackgrounds = new ArrayList<>();
        gradeBackgrounds.add(R.drawable.fx_kugoulive_grade_1);
        gradeBackgrounds.add(R.drawable.fx_kugoulive_grade_2);
        gradeBackgrounds.add(R.drawable.fx_kugoulive_grade_3);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<ChatItem> items;
    /**
     * Badge drawables for positions 0, 1 and 2; every later position shows its 1-based number as
     * text instead.
     */
    private List<Integer> gradeBackgrounds;
    private OnGuestGiftListener giftListener;
    /**
     * Both listeners are read when a click happens, not when a row is bound, so setting or
     * replacing one also affects rows already on screen; while a listener is null, its clicks are
     * ignored.
     */
    private OnGuestLikeListener likeListener;

    public void setGiftListener(OnGuestGiftListener giftListener) {
        this.giftListener = giftListener;
    }

    public void setLikeListener(OnGuestLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Row ids are plain positions, so the same id can refer to a different item after
        // clearItems or new additions.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // The type decides which layout to inflate and which holder and entity class the code
        // casts to below; ListView only passes in a convertView that was created for the same
        // type.
        int itemType = getItemViewType(position);

        if (convertView == null) {
            switch (itemType) {
                case 0:
                    convertView = inflater.inflate(R.layout.fx_kugoulive_chatroom_guest_list_item, viewGroup, false);
                    convertView.setTag(new GuestViewHolder(convertView));
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.fx_kugoulive_chatroom_list_title_item, viewGroup, false);
                    convertView.setTag(new TitleViewHolder(convertView));
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.fx_kugoulive_chatroom_list_summary_item, viewGroup, false);
                    convertView.setTag(new SummaryViewHolder(convertView));
                    break;
                // A type outside 0..2 inflates nothing, so convertView stays null and the binding
                // step below is skipped.
                default:
                    break;
            }
        }
        // A null item is given type 0 by getItemViewType, so it gets a guest row that is left
        // unbound.
        final ChatItem item = items.get(position);
        if (convertView != null && item != null) {
            switch (itemType) {
                case 0:
                    final GuestViewHolder guestViewHolder = (GuestViewHolder) convertView.getTag();
                    final GuestEntity guest = (GuestEntity) item;
                    // Positions 0 to 2 get a badge drawable with no text, while later ones clear
                    // the background and show the rank, so position 4 shows "5". Both branches set
                    // the text and the background, so a recycled row keeps nothing from its
                    // previous position.
                    if (position < 0 || position >= gradeBackgrounds.size()) {
                        guestViewHolder.gradeText.setBackgroundResource(0);
                        guestViewHolder.gradeText.setText("" + (position + 1));
                    } else {
                        guestViewHolder.gradeText.setText("");
                        guestViewHolder.gradeText.setBackgroundResource(gradeBackgrounds.get(position));
                    }
                    guestViewHolder.nameText.setText(guest.getNickName());
                    guestViewHolder.hotSumText.setText("" + guest.getStarNum());
                    // A follow value of 1 shows the followed label in a gray stroked style; any
                    // other value shows the follow button in the skin widget colour.
                    if (guest.getFollow() == 1) {
                        guestViewHolder.likeText.setText("已关注");
                        guestViewHolder.likeText.setTextColor(context.getResources().getColor(R.color.fx_kugou_live_item_summary_color));
                        guestViewHolder.likeText.setBackgroundResource(R.drawable.fx_kugoulive_gray_stroke_btn_selector);
                    } else {
                        guestViewHolder.likeText.setText("关注");
                        guestViewHolder.likeText.setTextColor(context.getResources().getColor(R.color.skin_common_widget));
                        guestViewHolder.likeText.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_guest_like_selector);
                    }
                    // Listeners are set again on every bind because rows are recycled; each
                    // closure captures the guest from this bind, so a tap reports the guest that
                    // is currently shown.
                    guestViewHolder.likeText.setOnClickListener(new View.OnClickListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(View View) {
                            if (likeListener != null) {
                                likeListener.onLikeClick(guest);
                            }
                        }
                    });
                    guestViewHolder.giftText.setOnClickListener(new View.OnClickListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(View View) {
                            if (giftListener != null) {
                                giftListener.onGiftClick(guest);
                            }
                        }
                    });
                    // Loads the guest's logo into the round avatar view, passing the default user
                    // drawable to the loader.
                    ImageLoadController.getInstance().displayImage(guest.getLogo(),
                            guestViewHolder.avatar, R.drawable.fx_icon_user_default_75);
                    break;
                case 1:
                    TitleViewHolder titleViewHolder = (TitleViewHolder) convertView.getTag();
                    TitleEntity titleEntity = (TitleEntity) item;
                    titleViewHolder.titleText.setText(titleEntity.getTitleName());
                    break;
                default:
                    break;
                // This case comes after default, but a switch matches by value, so type 2 still
                // lands here.
                case 2:
                    SummaryViewHolder summaryViewHolder = (SummaryViewHolder) convertView.getTag();
                    SummaryEntity summaryEntity = (SummaryEntity) item;
                    // An empty summary clears the text, so a recycled row does not keep the
                    // previous summary.
                    if (!TextUtils.isEmpty(summaryEntity.getSummary())) {
                        summaryViewHolder.summaryText.setText(summaryEntity.getSummary());
                    } else {
                        summaryViewHolder.summaryText.setText("");
                    }
                    break;
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and null items report type 0, which falls back to the guest
        // layout; non-null items return their own getItemType, which getView expects to be 0, 1 or
        // 2.
        return position >= 0 && position < items.size() && items.get(position) != null
                ? items.get(position).getItemType() : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct types (0, 1 and 2), because ListView keeps one recycle
        // pool per type and expects every type to be below this count.
        return 3;
    }

    /**
     * Empties the list without notifying the view; the list view sees the change only after
     * notifyDataSetChanged is called.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Appends to the end, so rows appear in insertion order; items are not checked for duplicates
     * or null.
     */
    public void addItem(ChatItem item) {
        if (items != null) {
            items.add(item);
        }
    }

    /**
     * 嘉宾视图的ViewHolder
     */
    class GuestViewHolder extends BaseViewHolder {
        TextView gradeText; // 嘉宾的等级
        RoundImageView avatar;// 嘉宾的头像
        TextView nameText; // 用户昵称
        TextView likeText; // like表示关注
        TextView hotSumText; // 嘉宾的热豆数
        TextView giftText; // 送礼的标签

        /**
         * Looks up the guest row's child views once, so each later bind avoids repeated
         * findViewById calls; type 0 is recorded in the base holder.
         */
        public GuestViewHolder(View guestItemView) {
            super(0);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            gradeText = (TextView) guestItemView.findViewById(R.id.guest_grade);
            avatar = (RoundImageView) guestItemView.findViewById(R.id.guest_phote);
            nameText = (TextView) guestItemView.findViewById(R.id.guest_name);
            likeText = (TextView) guestItemView.findViewById(R.id.like);
            hotSumText = (TextView) guestItemView.findViewById(R.id.guest_hot_sum);
            giftText = (TextView) guestItemView.findViewById(R.id.send_gift);
        }
    }

    /**
     * 消息总结Item的ViewHolder
     */
    class SummaryViewHolder extends BaseViewHolder {
        TextView summaryText;

        public SummaryViewHolder(View summaryItemView) {
            super(2);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            summaryText = (TextView) summaryItemView.findViewById(R.id.summary);
        }
    }

    /**
     * 标题Item的ViewHolder
     */
    class TitleViewHolder extends BaseViewHolder {
        TextView titleText;

        public TitleViewHolder(View titleItemView) {
            super(1);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            titleText = (TextView) titleItemView.findViewById(R.id.title);
        }
    }

    /**
     * 基类ViewHolder
     */
    class BaseViewHolder {
        int itemType;

        /**
         * Records the row type the holder was created for; getView finds the holder by casting the
         * view's tag and does not read this field.
         */
        public BaseViewHolder(int itemType) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.itemType = itemType;
        }
    }
}
