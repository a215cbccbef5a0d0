/*
 * Builds the list of share targets for a scope and serves pre-built page views to a ViewPager.
 * Each time the pager asks for the count, getCount rebuilds items from shareType and the
 * hasWeixin, hasWeibo and hasQq flags, then turns the item count into pages of eight.
 * instantiateItem and destroyItem look up page views by position in pageViews, and the view itself
 * is the pager's key object. The item type numbers match the ids that the share panels dispatch
 * on.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;

import java.util.ArrayList;
import java.util.List;

public class ShareViewPageAdapter extends PagerAdapter {

    /**
     * Page views indexed by pager position; getCount does not read this list, so it must hold at
     * least as many views as getCount returns.
     */
    private ArrayList<View> pageViews;
    private Context context;
    private List<ShareItem> items = new ArrayList<ShareItem>();
    /**
     * Chooses which build method getCount runs; if it is null or matches no branch, items keeps
     * whatever it held before.
     */
    private ShareScope shareType;
    private boolean hasWeixin;
    private boolean hasWeibo;
    private boolean hasQq;

    @Override
    public int getCount() {
        // The list is rebuilt on every call, so changes to shareType or the flags show up the next
        // time the pager asks for a count.
        if (shareType == ShareScope.all) {
            buildAll();
        } else if (shareType == ShareScope.withKg) {
            buildWithKg();
        } else if (shareType == ShareScope.withCopy) {
            buildWithCopy();
        } else if (shareType == ShareScope.onlyKg) {
            buildOnlyKg();
        }
        int itemCount = items.size();
        int pageCount = 1;
        // Eight items per page; fewer than eight, including none, still gives one page. Example: 9
        // items gives 9 / 8 = 1, and the remainder of 1 adds a page, so 2.
        if (itemCount < 8) {
            pageCount = 1;
        } else {
            pageCount = itemCount / 8;
            if (itemCount % 8 != 0) {
                pageCount++;
            }
        }
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is all the pager
        // needs.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View gridView = pageViews.get(position);
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    /**
     * Appends rather than clears, so callers clear items first. Order is type 2, 3, 6, 4, 5, and
     * each pair or single item depends on its flag.
     */
    public void addSocialItems() {
        if (hasWeixin) {
            items.add(new ShareItem(2, context
                    .getString(R.string.ktv_share_weixin),
                    R.drawable.ktv_share_logo_weixin_selector));
            items.add(new ShareItem(3, context
                    .getString(R.string.ktv_share_weixin_friend),
                    R.drawable.ktv_share_logo_friend_selector));
        }
        if (hasWeibo) {
            items.add(new ShareItem(6, context
                    .getString(R.string.ktv_share_sina_weibo),
                    R.drawable.ktv_share_logo_weibo_selector));
        }
        if (hasQq) {
            items.add(new ShareItem(4, context
                    .getString(R.string.ktv_share_qq),
                    R.drawable.ktv_share_logo_qq_selector));
            items.add(new ShareItem(5, context
                    .getString(R.string.ktv_share_qzone),
                    R.drawable.ktv_share_logo_qzone_selector));
        }
    }

    public void buildWithKg() {
        items.clear();
        items.add(new ShareItem(1,
                context.getString(R.string.ktv_share_kg_logo),
                R.drawable.ktv_share_logo_chang_selector));
        addSocialItems();
    }

    public void buildWithCopy() {
        items.clear();
        addSocialItems();
        // Copy link always goes last, after any social items.
        items.add(new ShareItem(7, // 复制链接
                context.getString(R.string.ktv_share_copy),
                R.drawable.ktv_share_logo_copy_selector));
    }

    public void buildAll() {
        items.clear();
        // Type 1 is placed first, ahead of the social items, and copy link (type 7) closes the
        // list.
        items.add(new ShareItem(1,
                context.getString(R.string.ktv_share_kg_logo),
                R.drawable.ktv_share_logo_chang_selector));
        addSocialItems();
        items.add(new ShareItem(7, // 复制链接
                context.getString(R.string.ktv_share_copy),
                R.drawable.ktv_share_logo_copy_selector));
    }

    public void buildOnlyKg() {
        items.clear();
        items.add(new ShareItem(1,
                context.getString(R.string.ktv_share_kg_logo),
                R.drawable.ktv_share_logo_chang_selector));
    }


}
