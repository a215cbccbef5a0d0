/*
 * Turns helper-center messages into list rows. getView asks getItemViewType for a row type, taken
 * from the message type code and its extras, and hands off to one of four builders. Each builder
 * inflates or reuses a row layout, keeps its child views in a holder stored as the view tag, and
 * fills in the time, title and body text. Gift, opening and plain title-content rows share
 * ViewHolderBasic and one layout. The two renewal rows share ViewHolderRenew and attach a click
 * handler that reports an event and opens MallActivity on a set tab.
 */
package com.dortaren.msg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.msgcenter.utils.MsgTimeUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mall.MallActivity;
import com.zaltatro.fanxing.ums.UmsReporter;

import java.util.List;

public class FxHelpMessageAdapter extends BaseMessageAdapter<com.dortaren.msg.bean.FxMessageContent> {

    private Context context;
    /**
     * Row type codes returned by getItemViewType and matched in getView; the values 0 to 4 stay
     * below the count of 5 that getViewTypeCount reports.
     */
    private final int typeVipGift = 1;
    private final int typeVipRenew = 2;
    private final int typeStarGift = 3;
    private final int typeStarRenew = 4;
    private final int typeTitleContent = 0;


    private ImageLoader imageLoader;

    public FxHelpMessageAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to the vip-gift type 1 when there is no message at this position.
        int type = 1;
        com.dortaren.msg.bean.FxMessageContent message = getItem(position);
        if (message != null) {
            // Message type 303 always renders as a title-plus-content row. Any other type takes
            // its row type from the extras, so an extras type of 4 selects the star-renew builder.
            // A value outside 0 to 4 matches no case in getView.
            if (message.getMsgtype() != 303) {
                type = message.getExtras().getType();
            } else {
                type = typeTitleContent;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, which the five codes 0 to 4 do.
        return 5;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each builder's exceptions are caught here, so a failing row gets an empty placeholder
        // view for this position.
        int type = getItemViewType(position);
        View view = null;
        // Vip gift and star gift share buildVipGiftItem and are told apart by cardType 1 or 3.
        switch (type) {
            case typeVipGift://会员卡获赠
                try {
                    view = buildVipGiftItem(position, convertView, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case typeVipRenew://会员卡续费
                try {
                    view = buildVipRenewItem(position, convertView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case typeStarGift://星卡获赠
                try {
                    view = buildVipGiftItem(position, convertView, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case typeStarRenew://星卡续费
                try {
                    view = buildStarRenewItem(position, convertView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case typeTitleContent://文本
                try {
                    view = buildTextItem(position, convertView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Reached when the type matched no case or a builder threw; an empty View keeps the
        // returned row non-null.
        if (view == null) {
            view = new View(context);
        }
        return view;
    }

    /**
     * 构建会员卡或星卡开通、获赠的view
     *
     */
    private View buildVipGiftItem(int position, View convertView, int cardType) {
        com.dortaren.msg.bean.FxMessageContent message = getItem(position);
        ViewHolderBasic holderBasic = null;
        // Reuses convertView only when its tag is a ViewHolderBasic. Any other recycled view is
        // replaced by a fresh inflation of fx_msg_help_item2, whose children are looked up once
        // and cached in the tag.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolderBasic)) {
            View layoutView = null;
            try {
                // If inflation throws, layoutView stays null and the findViewById below throws,
                // which getView catches and turns into a placeholder row.
                layoutView = LayoutInflater.from(context).inflate(R.layout.fx_msg_help_item2, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holderBasic = new ViewHolderBasic();
            holderBasic.messageBackView = layoutView.findViewById(R.id.message_back);
            holderBasic.timeView = (TextView) layoutView.findViewById(R.id.time);

            holderBasic.titleView = (TextView) layoutView.findViewById(R.id.title);
            holderBasic.contentView = (TextView) layoutView.findViewById(R.id.content);

            layoutView.setTag(holderBasic);
            convertView = layoutView;
        } else if (convertView.getTag() instanceof ViewHolderBasic) {
            holderBasic = (ViewHolderBasic) convertView.getTag();
        }
        if (holderBasic != null && message != null) {
            setTextIfNotEmpty(MsgTimeUtil.formatTime(message.getAddtime(), true, true), holderBasic.timeView);
            String name = message.getExtras().getNickName();
            // cardType 1 builds vip card text from the extras time and vipLevel; any other value,
            // 3 from getView, builds star card text from the month count.
            if (cardType == 1) {
                int toUserId = message.getExtras().getToUserId();
                // The extras time is divided by seconds per unit, and the sentence uses the
                // largest unit whose count is above zero.
                long monthsL = message.getExtras().getTime();
                int months = toMonths(monthsL);
                // vipLevel 1 adds no prefix; every other level adds 白金 to both the body and the
                // title.
                String vipTitle = message.getExtras().getVipLevel() == 1 ? "" : "白金";
                // toUserId 0 gives an opening notice addressed to the user by name; any other id
                // gives a gift notice from that name.
                if (toUserId == 0) {
                    setTextIfNotEmpty("亲爱的" + name + "，您已成功开通" + vipTitle + "VIP会员服务，现已可以享受尊贵特权啦！",
                            holderBasic.contentView);
                    setTextIfNotEmpty(message.getExtras().getVipLevel() == 1 ? "会员卡开通" : "白金会员卡开通", holderBasic.titleView);
                } else {
                    // Traced: time 2592000 gives 1 month; 90000 gives 0 months, then 1 day; 7200
                    // gives 0 days, then 2 hours; 300 gives 5 minutes, and anything under 60 shows
                    // 0 minutes.
                    if (months > 0) {
                        setTextIfNotEmpty(name + "向你赠送了" + months + "个月的" + vipTitle + "VIP会员，你可以立刻享受到尊贵特权啦！",
                                holderBasic.contentView);
                    } else {
                        int days = toDays(monthsL);
                        if (days > 0) {
                            setTextIfNotEmpty(name + "向你赠送了" + days + "天的" + vipTitle + "VIP会员，你可以立刻享受到尊贵特权啦！",
                                    holderBasic.contentView);
                        } else {
                            int hours = toHours(monthsL);
                            if (hours > 0) {
                                setTextIfNotEmpty(name + "向你赠送了" + hours + "个小时的" + vipTitle + "VIP会员，你可以立刻享受到尊贵特权啦！",
                                        holderBasic.contentView);
                            } else {
                                setTextIfNotEmpty(name + "向你赠送了" + toMinutes(monthsL) + "分钟的" + vipTitle + "VIP会员，你可以立刻享受到尊贵特权啦！",
                                        holderBasic.contentView);
                            }
                        }
                    }

                    setTextIfNotEmpty(message.getExtras().getVipLevel() == 1 ? "获赠会员卡" : "获赠白金会员卡", holderBasic.titleView);
                }
            } else {
                int toUserId = message.getExtras().getToUserId();
                int month = message.getExtras().getMonth();
                String content;
                String tittle;
                if (toUserId == 0) {
                    content = "亲爱的" + name + "，您已成功开通星卡服务，现已可以享受尊贵特权啦！";
                    tittle = "星卡开通";
                } else {
                    // Star gifts read the month count directly; zero or a negative count drops the
                    // duration from the sentence.
                    if (month > 0) {
                        content = name + "向你赠送了" + month + "个月的星卡，你可以立刻享受到尊贵特权啦！";
                    } else {
                        content = name + "向你赠送了星卡，你可以立刻享受到尊贵特权啦！";
                    }
                    tittle = "获赠星卡";
                }
                setTextIfNotEmpty(content, holderBasic.contentView);
                setTextIfNotEmpty(tittle, holderBasic.titleView);
            }
        }
        // Returns the reused or newly inflated view as the row for this position.
        return convertView;
    }

    /**
     * 构建会员卡续费提醒的view
     *
     */
    private View buildVipRenewItem(int position, View convertView) {
        com.dortaren.msg.bean.FxMessageContent message = getItem(position);
        ViewHolderRenew holderRenew = null;
        // Accepts any recycled view tagged with ViewHolderRenew, so a view inflated here from
        // fx_msg_help_item and one inflated by buildStarRenewItem from fx_msg_help_item4 pass the
        // same check.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolderRenew)) {
            View layoutView = null;
            try {
                layoutView = LayoutInflater.from(context).inflate(R.layout.fx_msg_help_item, null);


            } catch (Exception e) {
                e.printStackTrace();
            }
            holderRenew = new ViewHolderRenew();
            holderRenew.goBuyView = layoutView.findViewById(R.id.go_buy);
            holderRenew.titleView = (TextView) layoutView.findViewById(R.id.title);
            holderRenew.timeView = (TextView) layoutView.findViewById(R.id.time);
            holderRenew.contentView = (TextView) layoutView.findViewById(R.id.content);
            holderRenew.messageBackView = layoutView.findViewById(R.id.message_back);
            holderRenew.lineView = layoutView.findViewById(R.id.fx_line);
            layoutView.setTag(holderRenew);

            convertView = layoutView;
        } else if (convertView.getTag() instanceof ViewHolderRenew) {
            holderRenew = (ViewHolderRenew) convertView.getTag();
        }
        if (holderRenew != null && message != null) {
            setTextIfNotEmpty(MsgTimeUtil.formatTime(message.getAddtime(), true, true), holderRenew.timeView);
            int expire = message.getExtras().getExpire();
            String name = message.getExtras().getNickName();
            String expireTitle = message.getExtras().getVipLevel() == 1 ? "" : "白金";
            String expireContent;
            String expireContentText;
            // expire 0 gives the upcoming-expiry reminder and any other value gives the
            // already-expired notice; for example, expire 1 with vipLevel 2 titles the row
            // 白金会员卡过期.
            if (expire == 0) {
                expireContent = expireTitle + "会员卡续费提醒";
                expireContentText = "亲爱的" + name + "，您的" + expireTitle + "VIP会员即将到期，到期后您将不再享有" + expireTitle + "VIP会员的各种特权，请注意续费。";
            } else {
                expireContent = expireTitle + "会员卡过期";
                expireContentText = "亲爱的" + name + "，您的" + expireTitle + "VIP会员已经到期，您已不再享有" + expireTitle + "VIP会员的各种特权，快去续费吧。";
            }
            setTextIfNotEmpty(expireContentText, holderRenew.contentView);
            setTextIfNotEmpty(expireContent, holderRenew.titleView);

            // The listener is set on every bind and replaces any listener the reused view already
            // had. The click reports the renew event before opening the mall.
            holderRenew.messageBackView.setOnClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled)
                        System.out.println(Hack.class);
                }

                @Override
                public void onClick(View v) {
                    UmsReporter.onEvent(context, "fx_click_msgcenter_fxassistant_renew", "1");
                    openMallForVip();
                }
            });
        }
        return convertView;
    }

    /**
     * Opens MallActivity with main-tab extra 2; openMallForStar passes 0 instead.
     */
    private void openMallForVip() {
        Intent intent = new Intent(context, MallActivity.class);
        intent.putExtra("EXTRA_MALL_MAIN_TAB", 2);
        context.startActivity(intent);
    }

    /**
     * The divisor is the number of seconds in a 30-day month, so 5184000 yields 2; the long
     * quotient is narrowed to int.
     */
    private int toMonths(long mills) {
        int month = (int) (mills / (60 * 60 * 24 * 30));
        return month;
    }

    /**
     * Divides by the seconds in a day, so 172800 yields 2.
     */
    private int toDays(long mills) {
        int day = (int) (mills / (60 * 60 * 24));
        return day;
    }

    /**
     * Divides by the seconds in an hour and drops the remainder, so 5400 yields 1.
     */
    private int toHours(long mills) {
        int hour = (int) (mills / (60 * 60));
        return hour;
    }

    /**
     * Divides by 60 and truncates toward zero, so 119 yields 1.
     */
    private int toMinutes(long mills) {
        int minutes = (int) (mills / 60);
        return minutes;
    }

    /**
     * Reached from star-renew rows, with tab extra 0.
     */
    private void openMallForStar() {
        Intent intent = new Intent(context, MallActivity.class);
        intent.putExtra("EXTRA_MALL_MAIN_TAB", 0);
        context.startActivity(intent);
    }


    /**
     * 构建星卡续费提醒的view
     *
     */
    private View buildStarRenewItem(int position, View convertView) {
        com.dortaren.msg.bean.FxMessageContent message = getItem(position);
        ViewHolderRenew holderRenew = null;
        // Inflates fx_msg_help_item4 but fills the same holder fields as the vip renew row.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolderRenew)) {
            View layoutView = null;
            try {
                layoutView = LayoutInflater.from(context).inflate(R.layout.fx_msg_help_item4, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holderRenew = new ViewHolderRenew();
            holderRenew.titleView = (TextView) layoutView.findViewById(R.id.title);
            holderRenew.messageBackView = layoutView.findViewById(R.id.message_back);
            holderRenew.timeView = (TextView) layoutView.findViewById(R.id.time);
            holderRenew.contentView = (TextView) layoutView.findViewById(R.id.content);
            holderRenew.goBuyView = layoutView.findViewById(R.id.go_buy);
            holderRenew.lineView = layoutView.findViewById(R.id.fx_line);

            layoutView.setTag(holderRenew);
            convertView = layoutView;
        } else if (convertView.getTag() instanceof ViewHolderRenew) {
            holderRenew = (ViewHolderRenew) convertView.getTag();
        }
        if (holderRenew != null && message != null) {
            setTextIfNotEmpty(MsgTimeUtil.formatTime(message.getAddtime(), true, true), holderRenew.timeView);
            String name = message.getExtras().getNickName();
            int expire = message.getExtras().getExpire();
            String expireContent;
            String expireContentText;
            // Uses the same expire rule as the vip renew row, where 0 means a reminder and
            // anything else means expired, but adds no level prefix.
            if (expire == 0) {
                expireContent = "星卡续费提醒";
                expireContentText = "亲爱的" + name + "，您的星卡即将到期，到期后您将不再享有星卡的各种特权，请注意续费。";
            } else {
                expireContent = "星卡过期";
                expireContentText = "亲爱的" + name + "，您的星卡已经到期，您已不再享有星卡的各种特权，快去续费吧。";
            }
            setTextIfNotEmpty(expireContent, holderRenew.titleView);
            setTextIfNotEmpty(expireContentText, holderRenew.contentView);
            // Matches the vip renew handler, including the event name and value, except that it
            // opens the mall through openMallForStar.
            holderRenew.messageBackView.setOnClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled)
                        System.out.println(Hack.class);
                }

                @Override
                public void onClick(View v) {
                    UmsReporter.onEvent(context, "fx_click_msgcenter_fxassistant_renew", "1");
                    openMallForStar();
                }
            });
        }
        return convertView;
    }

    /**
     * 构建标题加文本消息的view
     *
     */
    private View buildTextItem(int position, View convertView) {

        com.dortaren.msg.bean.FxMessageContent message = getItem(position);
        ViewHolderBasic holderBasic = null;
        // Uses the same layout and holder as the gift rows, so a recycled gift view with a
        // matching tag is rebound here without inflating.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolderBasic)) {
            View layoutView = null;
            try {
                layoutView = LayoutInflater.from(context).inflate(R.layout.fx_msg_help_item2, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holderBasic = new ViewHolderBasic();
            holderBasic.messageBackView = layoutView.findViewById(R.id.message_back);
            holderBasic.timeView = (TextView) layoutView.findViewById(R.id.time);

            holderBasic.titleView = (TextView) layoutView.findViewById(R.id.title);
            holderBasic.contentView = (TextView) layoutView.findViewById(R.id.content);

            layoutView.setTag(holderBasic);
            convertView = layoutView;
        } else if (convertView.getTag() instanceof ViewHolderBasic) {
            holderBasic = (ViewHolderBasic) convertView.getTag();
        }
        if (holderBasic != null && message != null) {
            setTextIfNotEmpty(MsgTimeUtil.formatTime(message.getAddtime(), true, true), holderBasic.timeView);
            // The title comes straight from the extras, unlike the gift rows, which build theirs
            // from fixed text.
            setTextIfNotEmpty(message.getExtras().getTitle(), holderBasic.titleView);
            List<String> list = message.getExtras().getContent();
            StringBuilder sb = new StringBuilder();
            // Joins the content lines with a newline between each pair and none at the end, so a,
            // b, c becomes a, newline, b, newline, c; an empty list yields an empty string.
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i));
                if (i < (list.size() - 1)) {
                    sb.append("\n");
                }
            }
            setTextIfNotEmpty(sb.toString(), holderBasic.contentView);
        }
        return convertView;
    }

    /**
     * Holder for the four views of fx_msg_help_item2, stored as the row tag so rebinding skips
     * findViewById.
     */
    class ViewHolderBasic {
        View messageBackView;
        TextView timeView;
        TextView titleView;
        TextView contentView;

        /**
         * Prints the Hack class only when SupportConfig.hackEnabled is set; otherwise it does
         * nothing.
         */
        ViewHolderBasic() {
            if (SupportConfig.hackEnabled)
                System.out.println(Hack.class);
        }
    }

    /**
     * Holder filled by both renew builders from their layouts' title, time, content, go_buy,
     * message_back and fx_line ids.
     */
    class ViewHolderRenew {
        TextView titleView;
        TextView timeView;
        TextView contentView;
        View goBuyView;
        View messageBackView;
        View lineView;

        /**
         * Prints the Hack class only when SupportConfig.hackEnabled is set, like the
         * ViewHolderBasic constructor.
         */
        ViewHolderRenew() {
            if (SupportConfig.hackEnabled)
                System.out.println(Hack.class);
        }
    }

    @Override
    public long getMsgId() {
        // Stays -1 when there is no first item or reading it throws; the exception is caught and
        // logged.
        long msgId = -1;
        try {
            com.dortaren.msg.bean.FxMessageContent message = getFirstItem();
            if (message != null) {
                // The first item's id stands for the whole adapter.
                msgId = message.getMsgID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgId;
    }
}
