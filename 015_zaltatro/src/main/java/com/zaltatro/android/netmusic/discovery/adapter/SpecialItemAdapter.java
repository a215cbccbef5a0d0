/*
 * Binds a list of SpecialItem entries to recycled rows that show a cover, a name, and either a
 * formatted play count with a badge or a fixed editor's-pick label, and passes taps to a
 * SpecialItemListener. It uses the same row recycling and position-tag lookup as
 * SingerAlbumAdapter, with one shared listener for each of the two tappable parts.
 * editorPickCount, set through setEditorPickCount, limits which leading rows may show the label.
 * The adapter creates its own ImageLoader and forwards the host's lifecycle calls to it.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.discovery.entity.SpecialItem;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.data.callback.SongDataCallback;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 分类标签适配器
 */

public class SpecialItemAdapter extends BaseListAdapter<SpecialItem> implements SongDataCallback {


    private Context context;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private static String cacheName = CommonConstants.SPECIAL_IMAGE_CACHE;
    private SpecialItemListener listener;
    /**
     * Zero by default, so no row shows the label until a positive count is set; rows already drawn
     * change only when they are bound again.
     */
    private int editorPickCount;


    public SpecialItemAdapter(Context context, SpecialItemListener itemListener) {
        this.context = context;
        this.listener = itemListener;
        imageLoader = new ImageLoader(this.context, cacheName);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private OnClickListener coverClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if ((tag instanceof Integer)) {
                int pos = (Integer) tag;
                SpecialItem item = getItem(pos);
                if (item != null) {
                    listener.onCoverClicked(v, item);
                }
            }
        }
    };

    private OnClickListener buttonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if ((tag instanceof Integer)) {
                int position = (Integer) tag;
                SpecialItem tagSpecialItem = getItem(position);
                if (tagSpecialItem != null){
                    listener.onMoreClicked(tagSpecialItem);
                }
            }
        }
    };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpecialItemHolder tagSpecialHolder = null;
        if (convertView != null) {
            Object tagertObject = convertView.getTag();
            if ((tagertObject instanceof SpecialItemHolder)) {
                tagSpecialHolder = (SpecialItemHolder) tagertObject;
            }
        }
        if (tagSpecialHolder == null) {
            convertView = inflater.inflate(R.layout.special_item_layout, null);
            tagSpecialHolder = new SpecialItemHolder(convertView);
        }
        SpecialItem tagSpecialItem = getItem(position);
        if (tagSpecialItem != null) {
            String url = null;
            if (!TextUtils.isEmpty(tagSpecialItem.imageUrl)) {
                url = NetworkUtils.resolveImageUrl(context, tagSpecialItem.imageUrl, 1, false);
            }
            try {
                if(imageLoader != null){
                    imageLoader.a(url, tagSpecialHolder.cover, context.getResources().getDrawable(R.drawable.yi_default_image));
                }
            } catch (OutOfMemoryError e) {
            }
            if (!TextUtils.isEmpty(tagSpecialItem.name)) {
                tagSpecialHolder.titleText.setText(tagSpecialItem.name);
            } else {
                tagSpecialHolder.titleText.setText("");
            }
            // The label replaces the count only when all three conditions hold: a positive pick
            // count, a row among the first editorPickCount, and fewer than 1000 plays. Example
            // with a count of 3: an item at position 1 with 850 plays shows the label and hides
            // the badge, while the same item at position 3, or with 1200 plays, shows 1200 with
            // the badge.
            if (editorPickCount > 0 && position < editorPickCount && tagSpecialItem.playCount < 1000) {
                tagSpecialHolder.countText.setText("编辑推荐");
                tagSpecialHolder.badgeIcon.setVisibility(View.GONE);
            } else {
                tagSpecialHolder.countText.setText(formatCount(tagSpecialItem.playCount));
                tagSpecialHolder.badgeIcon.setVisibility(View.VISIBLE);
            }
            tagSpecialHolder.moreButton.setTag(Integer.valueOf(position));
            // The more button is the play icon on the cover (onCoverClicked plays the list with
            // the view), the click area opens the list (onMoreClicked); the built SpecialAdapter
            // pairs them the same way.
            tagSpecialHolder.moreButton.setOnClickListener(coverClickListener);
            tagSpecialHolder.clickArea.setTag(Integer.valueOf(position));
            tagSpecialHolder.clickArea.setOnClickListener(buttonClickListener);
        }
        return convertView;
    }


    /**
     * Values from 0 to 9999 are shown as the plain number. Anything else is divided by 10000, cut
     * to one decimal place rounding down, and suffixed with the ten-thousand character. Example:
     * 123456 becomes 12.3456 and is shown as 12.3 with the suffix; 10000 is shown as 1 with the
     * suffix, because the # pattern drops a trailing zero. Negative values also take the divided
     * form.
     */
    private String formatCount(int number) {
        LogUtil.debug("testNum", number + "");
        String text;
        if (number < 10000 && number >= 0) {
            text = String.valueOf(number);
        } else {
            DecimalFormat format = new DecimalFormat("#.#");
            format.setRoundingMode(RoundingMode.DOWN);
            text = format.format(number / 10000.0) + "万";
        }
        LogUtil.debug("testNum", text);
        return text;
    }


    /**
     * Looks the views up once and stores itself as the row's tag, which getView checks before
     * reusing a row.
     */
    private class SpecialItemHolder {

        public KGImageView cover;
        public TextView titleText;
        public TextView countText;
        public ImageView badgeIcon;
        public ImageButton moreButton;
        public View clickArea;

        public SpecialItemHolder(View parentView) {
            this.cover = ((KGImageView) parentView.findViewById(R.id.discovery_bill_cover));
            this.titleText = ((TextView) parentView.findViewById(R.id.discovery_bill_title));
            this.countText = ((TextView) parentView.findViewById(R.id.discovery_bill_count));
            this.badgeIcon = ((ImageView) parentView.findViewById(R.id.discovery_bill_badge));
            this.clickArea = parentView.findViewById(R.id.discovery_bill_click_area);
            this.moreButton = ((ImageButton) parentView.findViewById(R.id.discovery_bill_more));
            parentView.setTag(this);
        }
    }


    /**
     * This and the next two methods each forward to the loader only when it exists; the host calls
     * them from its matching lifecycle callbacks.
     */
    public void onDestroy() {
        if(imageLoader != null){
            imageLoader.c();
            imageLoader.f();
        }
    }

    public void onPause() {
        if(imageLoader != null){
            imageLoader.d();
        }

    }

    public void onResume() {
        if(imageLoader != null){
            imageLoader.e();
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Affects only rows bound after the call.
     */
    public void setEditorPickCount(int vipTotal){
        editorPickCount = vipTotal;
    }


    @Override
    public void onGetSongDataComplete(KGSong[] songs) {

    }

    @Override
    public void onGetRadioSongDataComplete(KGSong[] songs, int fmid, int fmtype) {

    }

    /**
     * onCoverClicked also receives the tapped view, which onMoreClicked does not.
     */
    public interface SpecialItemListener {

        void onCoverClicked(View view, SpecialItem tagSpecialItem);

        void onMoreClicked(SpecialItem tagSpecialItem);
    }

}
