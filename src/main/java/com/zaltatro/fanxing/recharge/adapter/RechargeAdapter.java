/*
 * Lists the recharge amounts as rows, each pairing a star amount with an amount of money, and
 * reports which row's button was pressed. initAmounts builds the rows once from two parallel
 * string arrays. getView binds a row, shows a lottery count link for amounts of 300 or more, and
 * wires the recharge button to setSelectedIndex and the OnRechargeSelectedListener. Tapping the
 * link fetches the shake config once through FxShakeGetConfigProtocol, keeps its intro text in
 * tipText, and shows it in a popup placed by showTipPopup.
 */
package com.zaltatro.fanxing.recharge.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeEntity;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetConfigProtocol;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RechargeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each row is a map with the keys "starAmount" and "rmbAmount", filled only by initAmounts.
     */
    private ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    private int selectedIndex = 3;
    private OnRechargeSelectedListener listener;
    private String[] starAmounts, rmbAmounts;
    private PopupWindow tipPopup;
    private View tipView;
    /**
     * Null until the first successful config load; after that, every row's link reuses the text
     * without another request.
     */
    private String tipText = null;

    public interface OnRechargeSelectedListener {
        public void onSelected(int position);
    }

    public RechargeAdapter(Context context) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        initAmounts();
    }

    private void initAmounts() {
        Resources resource = context.getResources();
        starAmounts = resource
                .getStringArray(R.array.recharge_star_amount);
        rmbAmounts = resource
                .getStringArray(R.array.recharge_rmb_amount);

        // If either array is missing, or the two lengths differ, no rows are added and the adapter
        // shows an empty list.
        if (starAmounts == null || rmbAmounts == null
                || starAmounts.length != rmbAmounts.length) {
            return;
        }

        // Index i of one array is paired with index i of the other, so both resources must list
        // their amounts in the same order.
        for (int i = 0; i < starAmounts.length; i++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("starAmount", starAmounts[i]);
            item.put("rmbAmount", rmbAmounts[i]);

            items.add(item);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public HashMap<String, String> getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final ViewHolder shakeHolder;

        // Views are inflated only when none is recycled; holder then caches the child views in the
        // tag, so a reused view skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.fx_recharge_item_layout, null);
            holder.rmbAmountText = (TextView) convertView
                    .findViewById(R.id.rmb_amount_text);
            holder.checkedImage = (ImageViewCompat) convertView
                    .findViewById(R.id.recharge_item_checked_image);
            holder.starAmountText = (TextView) convertView
                    .findViewById(R.id.star_amount_text);
            holder.rechargeButton = (Button) convertView
                    .findViewById(R.id.recharge_btn);
            holder.shakeText = (TextView) convertView.findViewById(R.id.shake);
            shakeHolder = holder;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            shakeHolder = holder;
        }

        holder.starAmountText.setText(items.get(position).get("starAmount"));

        String rmbAmount = items.get(position).get("rmbAmount");

        // The last character of the amount text is dropped before parsing; for example "350Y"
        // gives "350" and then 350.
        if (rmbAmount.length() > 1) {
            int intAmount = NumberUtils.parseInt(rmbAmount.substring(0, rmbAmount.length() - 1));

            // From 300 on, the link shows intAmount / 100 draws in integer division, for example
            // 350 / 100 = 3.
            if (intAmount >= 300) {
                holder.shakeText.setVisibility(View.VISIBLE);
                holder.shakeText.setText(Html.fromHtml("<u>可抽奖"
                        + (intAmount / 100) + "次</u>"));
                // Listeners are set again on each bind, so a recycled row always refers to its
                // current data; shakeHolder is the final copy the inner classes need.
                holder.shakeText.setOnClickListener(new View.OnClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        if (tipText != null) {
                            showTipPopup(shakeHolder.shakeText);
                        } else {
                            // A new protocol object is made for each tap while tipText is still
                            // null, so repeated taps before a reply can start several requests.
                            new FxShakeGetConfigProtocol(context).loadConfig(new ResultCallback<FxShakeEntity>() {
                                {
                                    if (SupportConfig.hackEnabled) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onSuccess(FxShakeEntity obj) {
                                    // The intro is cached before the popup is shown, because
                                    // showTipPopup reads tipText to size and fill the popup.
                                    tipText = obj.intro;
                                    showTipPopup(shakeHolder.shakeText);
                                }

                                @Override
                                public void onFail(int errType, String msg) {
                                    // On failure tipText stays null, so the next tap tries the
                                    // request again.
                                    ToastUtils.show(context, msg);
                                }
                            });
                        }
                    }
                });
            } else {
                holder.shakeText.setVisibility(View.GONE);
            }
        } else {
            // Amount texts too short to read hide shakeText.
            holder.shakeText.setVisibility(View.GONE);
        }

        holder.rmbAmountText.setText(rmbAmount);

        holder.rechargeButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The index is stored before the listener is told, so a listener that calls
                // getSelectedIndex already sees the new row.
                setSelectedIndex(position);

                if (listener != null) {
                    listener.onSelected(position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView rmbAmountText, starAmountText, shakeText;
        ImageViewCompat checkedImage;
        Button rechargeButton;

        ViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setListener(OnRechargeSelectedListener listener) {
        this.listener = listener;
    }

    private void showTipPopup(View anchor) {
        // Only the screen width and height are used, both from NetworkUtils.getScreenSize.
        int width = NetworkUtils.getScreenSize(context)[0];
        int height = NetworkUtils.getScreenSize(context)[1];
        int offset = 0;

        /* 根据文字长度估算弹出框高度 */
        int popupHeight = tipText.length()
                * NetworkUtils.dpToPx(context, 11.0F)
                * NetworkUtils.dpToPx(context, 11.0F)
                / (width - NetworkUtils.dpToPx(context, 66.0F))
                + NetworkUtils.dpToPx(context, 57.0F);
        // The estimate multiplies before it divides, so integer rounding happens only once; for
        // example, if the dp values come to 11, 66 and 57 pixels, a 200-character tip on a
        // 720-pixel-wide screen gives 200 * 11 * 11 / 654 = 37, plus 57, which is 94.
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);

        // If the space from the anchor's top down to the bottom of the screen exceeds the
        // estimate, the popup opens downward; otherwise the upward layout is used.
        if (height - anchorLocation[1] > popupHeight) {
            tipView = LayoutInflater.from(context).inflate(
                    R.layout.fx_recharge_shake_info, null);
        } else {
            tipView = LayoutInflater.from(context).inflate(
                    R.layout.fx_recharge_shake_up_info, null);
            // Moving up by the popup height plus the anchor height puts the upward popup's bottom
            // at about the anchor's top, instead of below the anchor.
            offset = popupHeight + anchor.getHeight();
        }

        ((TextView) tipView.findViewById(R.id.rich_content)).setText(tipText);

        // A focusable popup takes input first; together with outside touch and a background
        // drawable, a touch outside it dismisses it.
        tipPopup = new PopupWindow(tipView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tipPopup.setBackgroundDrawable(new ColorDrawable(0));
        tipPopup.setTouchable(true);
        tipPopup.setBackgroundDrawable(new BitmapDrawable());
        tipPopup.setOutsideTouchable(true);
        tipPopup.setFocusable(true);
        // showAsDropDown places the popup below the anchor; the negative y offset lifts it by
        // offset, which is 0 in the downward case.
        tipPopup.showAsDropDown(anchor, 0, -offset);
    }
}
