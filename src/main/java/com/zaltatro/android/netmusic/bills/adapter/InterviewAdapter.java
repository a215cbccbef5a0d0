/*
 * Binds a list of InterviewItem entries to rows that show a cover image, a topic, a singer name
 * and a publish time for a DelegateFragment's list. The constructor takes the fragment's context
 * to build the inflater and an ImageLoader on the shared image cache directory. getView then reads
 * each row's item from mDatas and pushes its fields into the row's views. It uses getCount to tell
 * the last row apart from the others.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.ViewHolderUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.bills.entity.InterviewItem;

public class InterviewAdapter extends AbstractKGAdapter<InterviewItem> {

    private LayoutInflater inflater;
    /**
     * Static, so every adapter instance builds its ImageLoader on the same cache directory.
     */
    private static String imageCachePath = CommonConstants.IMAGE_CACHE_DIR;
    private ImageLoader imageLoader;
    private DelegateFragment fragment;

    public InterviewAdapter(DelegateFragment fragment) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(this.fragment.getContext());

        // Created once per adapter and reused for every row's cover load.
        this.imageLoader = new ImageLoader(this.fragment.getContext(), imageCachePath);
    }

    @Override
    public View getView(int index, View convertView,
            ViewGroup parent) {

        // A recycled row skips inflation, and ViewHolderUtil.get then finds the row's children on
        // either path.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_interview_layout, null);
        }

        KGImageView head = (KGImageView) ViewHolderUtil.get(convertView, R.id.singer_interview_item_head);
        TextView interviewName = (TextView) ViewHolderUtil.get(convertView, R.id.singer_interview_item_topic);
        TextView singerName = (TextView) ViewHolderUtil.get(convertView, R.id.singer_item_name);
        TextView interviewTime = (TextView) ViewHolderUtil.get(convertView, R.id.singer_interview_item_time);
        View divider1 = ViewHolderUtil.get(convertView, R.id.singer_interview_divider1);
        View divider2 = ViewHolderUtil.get(convertView, R.id.singer_interview_divider2);
        int position = index;
        // Only the last row swaps divider1 for divider2. With three items, positions 0 and 1 show
        // divider1 and position 2 shows divider2.
        if (position != getCount() - 1) {
            divider1.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.GONE);
        } else {
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.VISIBLE);
        }

        // When mDatas is null, the row keeps the dividers set above, but its text and image stay
        // as inflated or as left by the row it was recycled from.
        if (mDatas != null) {
            final InterviewItem item = getItem(position);

            if (!TextUtils.isEmpty(item.imageUrl)) {

                // The tag is set to this row's URL before the load and cleared in the else branch,
                // so a recycled head view never keeps a previous row's URL as its tag.
                head.setTag(item.imageUrl);
                if (this.imageLoader != null) {
                    this.imageLoader.displayImage(item.imageUrl, head,
                            this.fragment.getResources().getDrawable(R.drawable.singer_item_head));
                }
            } else {
                head.setTag(null);
                head.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.singer_item_head));
            }
            interviewName.setText(item.topic);
            // Singer name and time go through format strings rather than being set raw, so the
            // string resources decide the wording around each value.
            singerName.setText(this.fragment.getResources().getString(R.string.singer_interview_item_singer, item.singerName));
            interviewTime.setText(this.fragment.getResources().getString(R.string.singer_interview_item_time,
                    item.publishTime));
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both yield 0, so callers never see a negative count.
        int count = 0;
        if (this.mDatas != null && this.mDatas.size() > 0) {
            count = this.mDatas.size();
        }
        return count;
    }
}
