/*
 * Binds gift entries to rows whose extra section depends on the gift's state code: a
 * remaining-percentage bar, a card number with tips, a ready notice, or a count. Each bind first
 * hides every optional section and then shows only those for the current state, so a recycled row
 * never keeps a section from an earlier gift. The get button carries a Bundle with the row
 * position and the GiftInfo, and its own listener forwards clicks to the listener set through
 * setOnItemClickListener. updateGift swaps an entry in the data list, matched by gift id.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.GiftInfo;
import com.zaltatro.game.util.ToastUtils;

public class GiftListAdapter extends ListAdapterBase<GiftInfo> {
    /**
     * Listener supplied by the host. It is called with the get button as its view, not the row.
     */
    private View.OnClickListener clickListener;

    public GiftListAdapter(Context context, ViewGroup container) {
        super(context, container);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getGiftId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.game_detail_item_gift_list, null);
            holder = new GiftViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_gift_name);
            holder.isNew = (ImageView) convertView.findViewById(R.id.iv_is_new);
            holder.getButton = (Button) convertView.findViewById(R.id.btn_gift_get);
            holder.content = (TextView) convertView.findViewById(R.id.tv_gift_content);
            holder.collapseLayout = (LinearLayout) convertView.findViewById(R.id.layout_collapse);
            //剩余百分比
            holder.surplusLayout = (LinearLayout) convertView.findViewById(R.id.layout_surplus);
            holder.surplusProgress = (ProgressBar) convertView.findViewById(R.id.pb_gift_surplus);
            holder.surplusNum = (TextView) convertView.findViewById(R.id.tv_gift_num_surplus);
            //车牌cdkey等
            holder.carNumLayout = (LinearLayout) convertView.findViewById(R.id.layout_car_num);
            holder.carNum = (TextView) convertView.findViewById(R.id.tv_gift_car_num);
            holder.tipsLayout = (LinearLayout) convertView.findViewById(R.id.layout_tips);
            //逃逸币逃逸币个数
            holder.taoNumLayout = (LinearLayout) convertView.findViewById(R.id.layout_tao_num);
            holder.taoNum = (TextView) convertView.findViewById(R.id.tv_gift_tao_num);
            //逃逸币激活提示
            holder.taoReadyLayout = (LinearLayout) convertView.findViewById(R.id.layout_tao_ready);

            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        GiftInfo giftInfo = getItem(position);
        holder.name.setText(giftInfo.getGiftName());

        //效验隐藏通用类型
        holder.surplusLayout.setVisibility(View.GONE);
        holder.carNumLayout.setVisibility(View.GONE);
        holder.tipsLayout.setVisibility(View.GONE);
        holder.taoNumLayout.setVisibility(View.GONE);
        holder.taoReadyLayout.setVisibility(View.GONE);

        // The card number is written on every bind, even while its section is hidden, and a null
        // becomes an empty string so no earlier gift's number lingers.
        holder.carNum.setText((giftInfo.getCardNum() == null ? "" : giftInfo.getCardNum()));

        switch (giftInfo.getState()) {
            case 1:
                holder.getButton.setText("");
                holder.getButton.setEnabled(true);
                holder.surplusLayout.setVisibility(View.VISIBLE);
                // Integer percentage of gifts left, rounded down: 37 left of 120 gives 3700 / 120
                // = 30, which is used both for the bar and the label.
                int curProgress = giftInfo.getLeftNum() * 100 / giftInfo.getTotalNum();
                holder.surplusProgress.setProgress(curProgress);
                holder.surplusNum.setText(String.valueOf(curProgress));
                break;
            case 2:
                holder.getButton.setText("");
                holder.getButton.setEnabled(true);
                holder.carNumLayout.setVisibility(View.VISIBLE);
                holder.tipsLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.getButton.setText("");
                // Only state 3 disables the button. The other cases enable it, which undoes a
                // disable left on a recycled view.
                holder.getButton.setEnabled(false);
                holder.taoReadyLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.getButton.setText("");
                holder.getButton.setEnabled(true);
                holder.taoNumLayout.setVisibility(View.VISIBLE);
                holder.taoNum.setText(String.valueOf(giftInfo.getTaoNum()));
                break;

            // Shows the same section as state 1, with the percentage computed the same way: 5 left
            // of 8 gives 500 / 8 = 62.
            case 100:
                holder.getButton.setText("");
                holder.getButton.setEnabled(true);
                holder.surplusLayout.setVisibility(View.VISIBLE);
                int progress = giftInfo.getLeftNum() * 100 / giftInfo.getTotalNum();
                holder.surplusProgress.setProgress(progress);
                holder.surplusNum.setText(String.valueOf(progress));
                break;
            case 101:
                holder.getButton.setText("");
                holder.getButton.setEnabled(true);
                holder.taoNumLayout.setVisibility(View.VISIBLE);
                holder.taoNum.setText(String.valueOf(giftInfo.getTaoNum()));
                break;
        }

        // A new Bundle on each bind ties the button to this row's current position and gift.
        // putParcelable requires GiftInfo to be Parcelable.
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelable("giftInfo", giftInfo);
        holder.getButton.setTag(bundle);

        // A new listener is attached on each bind. It reads the button's text at click time, so
        // the text decides whether the click reaches the host listener.
        holder.getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Button btn = (Button) v;
                if (("").equals(btn.getText())) {
                    ToastUtils.showToastAsync("");
                } else {
                    if (("").equals(btn.getText())) {
                        ((Button) v).setText("");
                    }
                    if (("").equals(btn.getText())) {
                        ToastUtils.showToastAsync("");
                    } else {
                        if (("").equals(btn.getText())) {
                            ((Button) v).setText("");
                        }
                        // The host listener receives the button, so it reads the position and the
                        // GiftInfo from the Bundle in the button's tag.
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                }
            }
        });

        // A tag of 1 shows the new badge. Any other value hides it, which clears a badge left on a
        // recycled view.
        if (giftInfo.getTag() == 1) {
            holder.isNew.setVisibility(View.VISIBLE);
        } else {
            holder.isNew.setVisibility(View.GONE);
        }
        String giftContent = giftInfo.getGiftContent();
        // A null content is shown as an empty string so the recycled row does not keep the old
        // text.
        holder.content.setText(giftContent == null ? "" : giftContent);
        return convertView;
    }

    /**
     * The position is tried first. When it is -1 or points at a gift with another id, the whole
     * list is scanned and every entry with that id is replaced. The position must be -1 or a valid
     * index. A null gift or an empty list changes nothing. This method does not call
     * notifyDataSetChanged itself.
     */
    public void updateGift(int position, GiftInfo giftInfo) {
        if (giftInfo == null || dataList.size() == 0) {
            return;
        }
        if (position != -1 && dataList.get(position).getGiftId() == giftInfo.getGiftId()) {
            dataList.set(position, giftInfo);
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getGiftId() == giftInfo.getGiftId()) {
                    dataList.set(i, giftInfo);
                }
            }
        }
    }

    /**
     * Looked up once per inflated row and reused for every later bind of that view.
     */
    class GiftViewHolder {
        TextView name;
        ImageView isNew;
        Button getButton;
        TextView content;
        LinearLayout collapseLayout;

        LinearLayout surplusLayout;
        ProgressBar surplusProgress;
        TextView surplusNum;

        LinearLayout carNumLayout;
        TextView carNum;

        LinearLayout tipsLayout;

        LinearLayout taoNumLayout;
        TextView taoNum;

        LinearLayout taoReadyLayout;
    }
}
