/*
 * Feeds a grid of exchangeable goods for one store section. The full list is kept in goodsList,
 * and either its first four entries or all of them are exposed through the base class's dataList.
 * setGoodsList installs a new list and falls back to the preview, while showAll and showPreview
 * switch between the two views and each ends with notifyDataSetChanged. getView inflates or reuses
 * a row, binds the icon, cost, stock and name text, and tags the row with its item so the shared
 * onClick can open that goods' detail page.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.ExchangeGoodsClassInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.ViewUtils;
import com.zaltatro.game.widgets.ScoreExchangeButton;

import java.util.ArrayList;

/**
 * 兑换商品adapter
 */
public class ExchangeGoodsAdapter extends ListAdapterBase<ExchangeGoodsClassInfo> implements View.OnClickListener {

    /**
     * Full list from the last non-empty setGoodsList; dataList is either this same list or a
     * four-item copy of its head.
     */
    private ArrayList<ExchangeGoodsClassInfo> goodsList;

    public ExchangeGoodsAdapter(Context context, ViewGroup container) {
        super(context, container);
    }

    /***************************************商品列表切换显示与普通列表功能*******************************************************/
    public void showPreview() {
        // With six goods the loop copies indices 0 to 3 into a fresh list, so dataList has 4
        // entries; with four or fewer, dataList simply refers to goodsList itself. Reads goodsList
        // directly, so setGoodsList must have stored a list first.
        if (goodsList.size() > 4) {
            dataList = new ArrayList<ExchangeGoodsClassInfo>();
            for (int loop = 0; loop < 4; loop++) {
                dataList.add(goodsList.get(loop));
            }
        } else {
            dataList = goodsList;
        }
        notifyDataSetChanged();
    }

    public void showAll() {
        dataList = goodsList;
        notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored, leaving the previous goods and view in place; otherwise the
     * section always restarts in preview mode.
     */
    public void setGoodsList(ArrayList<ExchangeGoodsClassInfo> items) {
        if (GameUtils.isNotEmpty(items)) {
            goodsList = items;
            showPreview();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExchangeViewHolder holder;
        // Tinting, the click listener and the button's skin colors are applied only when a row is
        // inflated, so recycled rows keep them.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.game_item_box_score_exchange, null);
            holder = new ExchangeViewHolder(convertView);
            //背景色
            tintBackground(holder.rectBackground);
            convertView.setOnClickListener(this);
            // The holder goes in a keyed tag because the plain tag slot is overwritten below with
            // the current item on every bind.
            convertView.setTag(convertView.getId(), holder);
            holder.exchangeButton.updateSkinColors();
        } else {
            holder = (ExchangeViewHolder) convertView.getTag(convertView.getId());
        }
        // onClick reads this tag, so it must be refreshed for every position or a recycled row
        // would open the previous item's goods.
        convertView.setTag(getItem(position));
        bindItem(holder, position);
        return convertView;
    }

    private void bindItem(ExchangeViewHolder holder, int position) {
        ExchangeGoodsClassInfo info = getItem(position);
        if (holder != null && info != null) {
            holder.iconView.setDefaultImageResId(R.drawable.game_default_image);
            holder.iconView.setImageUrl(info.getIconUrl(), requestQueue);
            holder.exchangeButton.setGoodsClassInfo(info);
            holder.exchangeButton.refreshExchangeState();
            //兑换
            holder.exchangeButton.setPositionId(29);
            // Example: need score 100 and youbi 5 give "需100积分+5游币" with both numbers in red; a
            // youbi of 0 or less drops the second part.
            String score = "需<font color='#ff5b5b'>" + info.getNeedScore() + "</font>积分";
            if (info.getYoubi() > 0) {
                score += "+<font color='#ff5b5b'>" + info.getYoubi() + "</font>游币";
            }
            holder.scoreView.setText(Html.fromHtml(score));
            holder.goodsNumView.setText(Html.fromHtml("剩余<font color='#ff5b5b'>" + info.getBalance() + "</font>件"));
            // Set even when empty so a recycled row does not keep showing the previous name.
            holder.nameView.setText(info.getClassName());
        }
    }

    @Override
    public void onClick(View v) {
        // Only views whose tag is an ExchangeGoodsClassInfo navigate; taps on anything else do
        // nothing.
        if (v != null && v.getTag() != null && v.getTag() instanceof ExchangeGoodsClassInfo) {
            ExchangeGoodsClassInfo gameInfo = (ExchangeGoodsClassInfo) v.getTag();
            if (gameInfo != null) {
                JumpHelper.openExchangeGoodsDetail(gameInfo.getGoodsClassId(), 29);
            }
        }
    }

    /**
     * 背景处理
     *
     * @param rectBg
     */
    private void tintBackground(View rectBg) {
        // Tints the row background with the skin's divider color and copies that color's alpha
        // onto the drawable, so a translucent divider color gives a translucent background.
        if (rectBg != null) {
            Drawable background = rectBg.getBackground();
            int color = SkinManager.getInstance().getColor(SkinColor.DIVIDER);
            background.setColorFilter(SkinManager.getInstance().getColorFilter(color));
            background.setAlpha(Color.alpha(color));
        }
    }

    /**
     * 缓存类
     */
    final class ExchangeViewHolder {
        TextView goodsNumView;
        TextView scoreView;
        TextView nameView;
        NetworkImageView iconView;
        View rectBackground;
        ScoreExchangeButton exchangeButton;

        public ExchangeViewHolder(View convertView) {
            goodsNumView = (TextView) convertView.findViewById(R.id.tv_good_num);
            scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            iconView = (NetworkImageView) convertView.findViewById(R.id.iv_icon);
            exchangeButton = (ScoreExchangeButton) convertView.findViewById(R.id.btn_score_exchange);
            rectBackground = convertView.findViewById(R.id.rect_bg);
        }
    }

}
