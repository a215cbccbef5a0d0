/*
 * Lays out the entries of a "more" menu as cells, drawing each one's icon, name and a badge that
 * may be a red dot, a tag image or a shake counter. The public fields nameIndex, dailyFlag,
 * newerTaskFlag and shakeCount are set from outside and take effect only on the next getView or
 * computeBadgeState call. Whether a tag still counts comes from isAvailable. It compares the
 * item's period with a timestamp read from PrefsManager under the key from getStatKey, and this
 * adapter only reads that timestamp. computeBadgeState folds the same rules over a whole list into
 * one summary number.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.liveroom.widget.BlueFilterImageView;
import com.zaltatro.fanxing.pro.imp.room.MoreItem;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.List;

public class MoreItemAdapter extends ListDataAdapter<MoreItem> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Picks which half of a "liveNotice" name split on "/" is shown: 0 takes the first part, any
     * other value the second.
     */
    public int nameIndex = 0;
    public boolean dailyFlag = false;
    public boolean newerTaskFlag = false;
    /**
     * Both -1 and 0 hide the shake counter; any other value is shown on the "shake" item.
     */
    public int shakeCount = -1;

    public MoreItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoreItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fx_liveroom_more_item,
                    null);
            holder = new MoreItemHolder();
            holder.icon = (BlueFilterImageView) convertView.findViewById(R.id.icon);
            holder.redIcon = (ImageViewCompat) convertView
                    .findViewById(R.id.red_icon);
            holder.tagImage = (NetworkImageView) convertView.findViewById(R.id.item_tg);
            holder.nameText = (TextView) convertView.findViewById(R.id.text);
            holder.dividerView = convertView.findViewById(R.id.divider_vertical_image);
            holder.shakeText = (TextView) convertView.findViewById(R.id.shake_cnt);
            convertView.setTag(holder);
        } else {
            holder = (MoreItemHolder) convertView.getTag();
        }
        // Cells run four to a row, so the divider is hidden on the last cell of each row, at
        // positions 3, 7, 11 and so on.
        if (position % 4 == 3) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        if (position == getCount() - 1 && getCount() % 4 != 0) {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        MoreItem item = getItem(position);
        if (TextUtils.isEmpty(item.name)) {
            holder.nameText.setVisibility(View.GONE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            // For the "liveNotice" link a name holding "/" carries two labels; e.g. "A/B" shows
            // "A" when nameIndex is 0 and "B" otherwise.
            if ("liveNotice".equals(item.link) && item.name.contains("/")) {
                String[] arr = item.name.split("/");
                // Only when the split gives two or more parts. Otherwise the whole name is shown.
                if (arr != null && arr.length > 1) {
                    holder.nameText.setText(nameIndex == 0 ? arr[0] : arr[1]);
                } else {
                    holder.nameText.setText(item.name);
                }
            } else {
                holder.nameText.setText(item.name);
            }
        }

        ImageLoader loader = RequestQueueHolder.getQueue();
        holder.icon.setImageUrl(ImageUrlUtil.formatUrl(item.icon), loader);


        // Tags apply only while isAvailable allows them. "red" shows the dot, "new" and "hot" show
        // the remote tag image, and any other tag or an expired one hides both.
        if (!TextUtils.isEmpty(item.tag) && isAvailable(item)) {
            if ("red".equals(item.tag)) {
                holder.redIcon.setVisibility(View.VISIBLE);
                holder.tagImage.setVisibility(View.GONE);
            } else if ("new".equals(item.tag)) {
                holder.redIcon.setVisibility(View.GONE);
                holder.tagImage.setVisibility(View.VISIBLE);
                holder.tagImage.setImageUrl(ImageUrlUtil.formatUrl(item.tagImg), loader);
            } else if ("hot".equals(item.tag)) {
                holder.redIcon.setVisibility(View.GONE);
                holder.tagImage.setVisibility(View.VISIBLE);
                holder.tagImage.setImageUrl(ImageUrlUtil.formatUrl(item.tagImg), loader);
            } else {
                holder.redIcon.setVisibility(View.GONE);
                holder.tagImage.setVisibility(View.GONE);
            }
        } else {
            holder.redIcon.setVisibility(View.GONE);
            holder.tagImage.setVisibility(View.GONE);
        }
        Logger.debug("MoreAdapter", "getView->tag:" + item.tag + ";link:" + item.link + ";dailyFlag:" + dailyFlag);
        // The daily-task flag replaces the tag result with a red dot unless an available "new" tag
        // is set, in which case the tag image stays.
        if (!TextUtils.isEmpty(item.link) && item.link.equals("dailyTask") && dailyFlag) {
            Logger.debug("MoreAdapter", "tag:" + item.tag + ";showIcon:" + isAvailable(item));
            if ((TextUtils.isEmpty(item.tag) || !isAvailable(item) || !"new".equals(item.tag))) {
                holder.redIcon.setVisibility(View.VISIBLE);
                holder.tagImage.setVisibility(View.GONE);
                Logger.debug("MoreAdapter", "holder.redIcon  visible");
            }
        }
        // The newer-task flag follows the same rule: red dot unless an available "new" tag is set.
        if ("newerTask".equals(item.link) && newerTaskFlag) {
            if (!isAvailable(item) || !"new".equals(item.tag)) {
                holder.redIcon.setVisibility(View.VISIBLE);
                holder.tagImage.setVisibility(View.GONE);
            }
        }
        // The shake counter replaces both other badges when shown. Counts above 999 show an
        // ellipsis, so 1000 prints as "…" and 999 as "999".
        if ("shake".equals(item.link) && shakeCount != 0 && shakeCount != -1 && !"new".equals(item.tag)) {
            if (shakeCount > 999) {
                holder.shakeText.setText("…");
            } else {
                holder.shakeText.setText(String.valueOf(shakeCount));
            }
            holder.redIcon.setVisibility(View.GONE);
            holder.tagImage.setVisibility(View.GONE);
            holder.shakeText.setVisibility(View.VISIBLE);
        } else {
            holder.shakeText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Keeps the child views of one cell in the view's tag so recycled cells skip the findViewById
     * calls.
     */
    public static class MoreItemHolder {
        public BlueFilterImageView icon;
        public TextView nameText;
        public NetworkImageView tagImage;
        public ImageViewCompat redIcon;
        public TextView shakeText;
        public View dividerView;
    }

    /**
     * Returns 1 as soon as any item has an available "new" tag. Otherwise it returns 2 if any item
     * would get a red dot, from an available "red" tag, the daily-task flag or the newer-task
     * flag, and 0 if none would; an empty list gives 0. The daily-task and newer-task checks are
     * only reached for items without an available "new" or "red" tag.
     */
    public int computeBadgeState(List<MoreItem> data) {
        boolean dailyOrLive = false;
        for (MoreItem item : data) {
            Logger.debug("MoreAdapter", "tag:" + item.tag + ";dailyFlag:" + dailyFlag + ";link:" + item.link);

            if (!TextUtils.isEmpty(item.tag) && "new".equals(item.tag) && isAvailable(item)) {
                return 1;
            } else if (!TextUtils.isEmpty(item.tag) && "red".equals(item.tag) && isAvailable(item)) {
                dailyOrLive = true;
            } else if (!TextUtils.isEmpty(item.link) && item.link.equals("dailyTask") && dailyFlag) {
                dailyOrLive = true;
            } else if ("newerTask".equals(item.link) && newerTaskFlag) {
                if (!isAvailable(item) || !"new".equals(item.tag)) {
                    dailyOrLive = true;
                }
            }
        }
        if (dailyOrLive) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Items with period "alway" are always available. "once" items stay available only while no
     * timestamp is stored under their key, since the default of 0 means nothing stored. "every"
     * items become available again on any day other than the stored one. Any other or null period
     * counts as available.
     */
    public static boolean isAvailable(MoreItem item) {
        if ("alway".equals(item.period)) {
            return true;
        } else if ("once".equals(item.period)) {
            long t = PrefsManager.getInstance().getLong(getStatKey(item), 0L);
            return t == 0;
        } else if ("every".equals(item.period)) {
            long t = PrefsManager.getInstance().getLong(getStatKey(item), 0L);
            if (t == 0) return true;
            return !com.zaltatro.common.business.unicom.util.DateUtils.isSameDay(t, System.currentTimeMillis());
        }
        return true;
    }

    /**
     * "app" items are keyed by their link and every "html5" item shares one key. All other types
     * share "ignore", so their once/every state is common to all of them.
     */
    public static String getStatKey(MoreItem item) {
        if ("app".equals(item.type)) {
            return item.link;
        } else if ("html5".equals(item.type)) {
            return "html5";
        }
        return "ignore";
    }
}
