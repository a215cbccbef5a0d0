/*
 * Binds one recommendation row: a cover image, title and subtitle, plus, depending on the item's
 * data type, a date, a play count, an arrow or a hidden more button. bindData converts the generic
 * Bean with toItemBean, which returns null here, so a subclass must override it for anything to be
 * bound; onBindFinished runs afterwards either way. Each bind resets the optional views to one
 * default state before the instanceof chain switches some back on, so a reused holder does not
 * keep the previous row's layout. The more button and the row body each pass this item's data to
 * the listener inherited from the base class.
 */
package com.zaltatro.android.netmusic.discovery.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.widget.KGHeightAdaptiveNetworkImageView;
import com.zaltatro.android.netmusic.discovery.DiscoveryData;
import com.zaltatro.android.netmusic.discovery.adapter.BaseDiscoveryItemView;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DiscoveryRecItemHolder<Bean> extends BaseDiscoveryItemView<Bean> {

    public KGHeightAdaptiveNetworkImageView coverImage;
    public ImageButton moreButton;
    public TextView titleText;
    public TextView subtitleText;
    public TextView dateText;
    public TextView countText;
    public ImageView arrowIcon;
    public View contentView;

    public DiscoveryRecItemHolder(String ap, LayoutInflater inflater, DiscoveryRecContract.DiscoveryRecListener listener) {
        super(ap, listener);

        inflateLayout(inflater, R.layout.discovery_rec_item_holder);
        coverImage = (KGHeightAdaptiveNetworkImageView) findView(R.id.au8);
        moreButton = (ImageButton) findView(R.id.aub);
        titleText = (TextView) findView(R.id.cb1);
        subtitleText = (TextView) findView(R.id.cb2);
        dateText = (TextView) findView(R.id.cb0);
        countText = (TextView) findView(R.id.caq);
        arrowIcon  = (ImageView) findView(2131365376);
        contentView  = findView(R.id.cb_);
    }

    public void bindData(Context context, ImageLoader imageLoader, Bean bean) {
        final DiscoveryRecItemBean itemBean = toItemBean(bean);
        if (itemBean != null) {
            loadImage(context, imageLoader, coverImage, itemBean.imageUrl);
            bindText(titleText, itemBean.title);
            bindText(subtitleText, itemBean.subtitle);

            // Default state is count, date and arrow hidden and the more button shown; only the
            // first matching type in the chain below changes it.
            countText.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            if (itemBean.data instanceof DiscoveryData.DatedItem) {
                // The date string goes through formatDate, so a value it cannot parse is displayed
                // exactly as received.
                bindText(dateText, formatDate(itemBean.date));
                dateText.setVisibility(View.VISIBLE);
                arrowIcon.setVisibility(View.VISIBLE);
            } else if (itemBean.data instanceof DiscoveryData.CountedItem) {
                countText.setText(formatCount(itemBean.count));
                countText.setVisibility(View.VISIBLE);
                arrowIcon.setVisibility(View.VISIBLE);
            } else if(itemBean.data instanceof DiscoveryData.DiscoverySong) {
                arrowIcon.setVisibility(View.VISIBLE);
            } else if(itemBean.data instanceof DiscoveryData.ButtonlessItem) {
                // moreButton is made visible again above on every bind, so hiding it here only
                // affects the current ButtonlessItem.
                moreButton.setVisibility(View.INVISIBLE);
            }else if(itemBean.data instanceof DiscoveryData.DiscoveryAlbum) {
                arrowIcon.setVisibility(View.VISIBLE);
            }

            // Both listeners are recreated on every bind and capture this bind's itemBean, so a
            // click always reports the data currently shown; if recListener is null at click time
            // the click is dropped.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recListener != null) {
                        recListener.onActionClick(source, v, itemBean.data);
                    }
                }
            });

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recListener != null) {
                        recListener.onItemClick(source, v, itemBean.data);
                    }
                }
            });
        }

        onBindFinished(context, imageLoader, bean);
    }

    /**
     * Returning null makes bindData skip all view binding and go straight to onBindFinished.
     */
    protected DiscoveryRecItemBean toItemBean(Bean bean) {
        return null;
    }

    // Counts of 10000 and more are shown in units of 万 (ten thousand)
    private String formatCount(int count) {
        String countStr;
        // Traced: 9999 stays "9999"; 12345 becomes "1.2万" because 12345 / 10000.0 is 1.2345;
        // 12000000 reaches the last branch, where integer division gives "1200万" with no decimal.
        // The %.1f format follows the default locale, so the decimal separator may be a comma.
        if (count < 10000 && count >= 0) {
            countStr = String.valueOf(count);
        } else if (count >= 0 && count < 10000000) {
            countStr = String.format("%.1f万", count / 10000.0);
        } else {
            countStr = (count / 10000) + "万";
        }
        return countStr;
    }

    // Turns "yyyy/MM/dd" into "M-dd"; unparsable input is returned unchanged
    private String formatDate(String time) {
        // A month of 03 and day of 07 come out as "3-07", since M drops the leading zero and dd
        // keeps it. The parser is lenient by default, so out-of-range fields roll over instead of
        // throwing.
        SimpleDateFormat dateParse = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat dateFormat = new SimpleDateFormat("M-dd");
        try {
            time = dateFormat.format(dateParse.parse(time));
        } catch (ParseException ignored) {
        }
        return time;
    }

}
