/*
 * Lists score-store sections, each row showing a title, a nested grid of goods backed by its own
 * ExchangeGoodsAdapter, and an expand/collapse toggle. The holder creates the inner adapter once
 * per inflated row and stores it as the toggle's tag. bindItem then hands the section's goods to
 * that adapter, which resets the grid to its four-item preview. refreshGoods and updateGoodsInfo
 * patch the balance, and optionally the state, of the first matching goods across all sections in
 * place and then redraw.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.ExchangeGoodsClassInfo;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.entity.ScoreStoreItemInfo;
import com.zaltatro.game.util.ViewUtils;

/**
 * 积分商城adapter
 */
public class ScoreStoreAdapter extends ListAdapterBase<ScoreStoreItemInfo> {

    public ScoreStoreAdapter(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.game_item_box_score_store, null);
            holder = new StoreViewHolder(convertView);
            // Stored under a keyed tag, the holder keeps the row's inner adapter alive across
            // recycling, so each inflated row builds exactly one ExchangeGoodsAdapter.
            convertView.setTag(convertView.getId(), holder);
        } else {
            holder = (StoreViewHolder) convertView.getTag(convertView.getId());
        }
        bindItem(position, holder);
        return convertView;
    }

    /**
     * 刷新商品
     *
     * @param goodsInfo
     */
    public void refreshGoods(GoodsInfo goodsInfo) {
        // Always updates both the balance and the state.
        updateGoodsInfo(goodsInfo, true);
    }

    /**
     * 更新商品信息
     *
     * @param goodsInfo       商品信息
     * @param isRefreshStatus 是否更新状态
     */
    public void updateGoodsInfo(GoodsInfo goodsInfo, boolean isRefreshStatus) {
        // Sections are scanned in order and the search stops at the first goods with a matching
        // class id, so a later duplicate is not updated; with no match or a null goodsInfo nothing
        // changes and no redraw happens.
        if (goodsInfo != null) {
            for (ScoreStoreItemInfo itemInfo : dataList) {
                if (itemInfo != null) {
                    for (ExchangeGoodsClassInfo exchangeGoodsClassInfo : itemInfo.getGoodsClassList()) {
                        if (exchangeGoodsClassInfo.getGoodsClassId() == goodsInfo.getGoodsClassId()) {
                            exchangeGoodsClassInfo.setBalance(goodsInfo.getBalance());
                            if (isRefreshStatus) {
                                exchangeGoodsClassInfo.setState(goodsInfo.getState());
                            }
                            // Redrawing makes bindItem run again, which passes each section's list
                            // back to its inner adapter.
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    private void bindItem(int position, StoreViewHolder holder) {
        // Reads dataList directly rather than through getItem.
        ScoreStoreItemInfo itemInfo = dataList.get(position);
        if (itemInfo != null) {
            ViewUtils.setTextIfNotEmpty(holder.titleView, itemInfo.getTitle());
            if (itemInfo.getGoodsClassList() != null) {
                // The toggle appears only above four goods, matching ExchangeGoodsAdapter's
                // preview size of four: 5 goods show it, 4 hide it.
                if (itemInfo.getGoodsClassList().size() > 4) {
                    holder.optionButton.setVisibility(View.VISIBLE);
                } else {
                    holder.optionButton.setVisibility(View.GONE);
                }
                // This resets the grid to its preview each time, and the button's text and icon
                // are reset with it.
                holder.optionButton.setText("点击展开更多");
                holder.optionButton.setCompoundDrawablesWithIntrinsicBounds(holder.loadExpandIcon(context, R.drawable.game_icon_expand_down), null, null, null);
                holder.goodsAdapter.setGoodsList(itemInfo.getGoodsClassList());
            }
        }
    }

    /**
     * 缓存类
     */
    static final class StoreViewHolder {
        TextView titleView;
        TextView optionButton;
        GridView gridView;
        ExchangeGoodsAdapter goodsAdapter;

        public StoreViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            optionButton = (TextView) convertView.findViewById(R.id.tv_opt);
            gridView = (GridView) convertView.findViewById(R.id.gv_item);
            goodsAdapter = new ExchangeGoodsAdapter(convertView.getContext(), gridView);
            gridView.setAdapter(goodsAdapter);
            // The tag ties the button to this row's inner adapter so the click listener can fetch
            // it from the clicked view.
            optionButton.setTag(goodsAdapter);
            optionButton.setCompoundDrawablesWithIntrinsicBounds(loadExpandIcon(convertView.getContext(), R.drawable.game_icon_expand_down), null, null, null);
            optionButton.setOnClickListener(new View.OnClickListener() {
                {
                    // 开关打开时引用Hack类
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    ExchangeGoodsAdapter goodsAdapter = (ExchangeGoodsAdapter) v.getTag();
                    // A preview holds at most four items, so fewer than five means collapsed:
                    // expand and switch to "收起" with the up icon; otherwise collapse back. The
                    // button is hidden for sections of four or fewer, so those never get here.
                    if (goodsAdapter.getItems().size() < 5) {
                        optionButton.setText("收起");
                        optionButton.setCompoundDrawablesWithIntrinsicBounds(loadExpandIcon(v.getContext(), R.drawable.game_icon_expand_up), null, null, null);
                        goodsAdapter.showAll();
                    } else {
                        optionButton.setText("点击展开更多");
                        optionButton.setCompoundDrawablesWithIntrinsicBounds(loadExpandIcon(v.getContext(), R.drawable.game_icon_expand_down), null, null, null);
                        goodsAdapter.showPreview();
                    }
                }
            });
        }

        /**
         * 加载展开icon
         */
        private Drawable loadExpandIcon(Context context, int resId) {
            // Each call loads the drawable and applies a filter in the skin's accent color, so the
            // icon follows the current skin.
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.ACCENT)));
            return drawable;
        }
    }
}
