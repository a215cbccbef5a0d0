/*
 * Builds the list of share targets and turns each one into a clickable logo-and-title row.
 * rebuildItems empties items2, lets addPlatformItems append entries for each enabled flag, appends
 * the copy entry last, and hands the list to setItems. getView inflates a row, caches its three
 * child views in a ViewHolderCache, and bindItem fills them from the item at that position. Clicks
 * go to whichever ShareItemClickListener is set at the moment of the click.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zaltatro.common.skinpro.widget.SkinBasicIconText;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends GenericListAdapter<ShareItem> {
	/**
	 * Working list that rebuildItems refills and passes to setItems; addPlatformItems only
	 * appends, so calling it without the clear in rebuildItems would add duplicate entries.
	 */
	private List<ShareItem> items2 = new ArrayList<ShareItem>();
	/**
	 * With all three flags at their initial true, rebuildItems yields six entries with share types
	 * in the order 2, 3, 6, 5, 4, 7.
	 */
	private boolean weixinEnabled = true;
	private boolean weiboEnabled = true;
	private boolean qqZoneEnabled = true;
	private ShareItemClickListener clickListener;

	public ShareAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Each enabled flag appends its entries in a fixed order, each with a share type number, a
	 * title string and a selector drawable; the first and third flags add two entries each and the
	 * second adds one.
	 */
	public void addPlatformItems() {
        if (weixinEnabled) {
            items2.add(new ShareItem(2,
                    context.getString(R.string.ktv_share_weixin), R.drawable.ktv_share_logo_weixin_60_selector));
            items2.add(new ShareItem(3,
                    context.getString(R.string.ktv_share_weixin_friend), R.drawable.ktv_share_logo_friend_60_selector));
        }

        if (weiboEnabled) {
            items2.add(new ShareItem(6,
                    context.getString(R.string.ktv_share_sina_weibo), R.drawable.ktv_share_logo_weibo_60_selector));
        }

        if (qqZoneEnabled) {
            items2.add(new ShareItem(5,
                    context.getString(R.string.ktv_share_qzone), R.drawable.ktv_share_logo_qzone_60_selector));
            items2.add(new ShareItem(4,
                    context.getString(R.string.ktv_share_qq), R.drawable.ktv_share_logo_qq_60_selector));
        }
    }
	
	/**
	 * Order matters: clearing first keeps repeated calls from piling up entries, then the platform
	 * entries follow, and the copy entry always comes last.
	 */
	public void rebuildItems() {
	    items2.clear();
        this.addPlatformItems();
        items2.add(new ShareItem(7,
                context.getString(R.string.ktv_share_copy), R.drawable.ktv_share_logo_copy_60_selector));
        this.setItems(items2);
	}

	@Override
	public int[] getViewIds(int position) {
		return new int[] {
				R.id.ktv_share_item, R.id.ktv_share_logo,
				R.id.ktv_share_text };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_share_finish_logo_item,
				null);
	}

	@Override
	public void bindItemView(final int position, View convertView,
			ViewHolderCache viewHolder) {
	}

    /**
     * A row is inflated on every call and the passed convertView is replaced, so each returned row
     * gets its own ViewHolderCache stored as its tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderCache vh = new ViewHolderCache();
        convertView = createItemView(this.inflater, position);
        if(convertView==null){
            return null;
        }else{
            int[] idAry = this.getViewIds(position);
            // A null id array is treated as empty, which leaves the cache with no views.
            if(idAry==null){
                idAry = new int[0];
            }
            for(int id:idAry){
                vh.putView(id, convertView.findViewById(id));
            }
            convertView.setTag(vh);   
            
            // Binding happens only for an in-range position over a non-empty item list; otherwise
            // the inflated but unbound row is still returned.
            if(position>=0&&!ListUtils.isEmpty(this.items)&&position<this.items.size()){
                bindItem(position,convertView,vh,parent);
            }
        }
        return convertView;
    }

    public void bindItem(final int position, View convertView, ViewHolderCache viewHolder,
            ViewGroup parent) {
        // The item is captured as final so the click handler reports this row's item;
        // clickListener is read at click time, so a listener set after binding still gets clicks,
        // and a null one ignores them.
        final ShareItem e1=this.getItemAt(position);
        View itemView = (View) viewHolder.findView(R.id.ktv_share_item);
        ImageButton logoBtn = (ImageButton) viewHolder.findView(R.id.ktv_share_logo);
        SkinBasicIconText titleTv = (SkinBasicIconText) viewHolder.findView(R.id.ktv_share_text);
        logoBtn.setBackgroundResource(e1.getIconResId());
        titleTv.setText(e1.getTitle());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(clickListener != null)  {
                   clickListener.onItemClick(e1);
               }
            }
        });
    }
	
	/**
     * 分享项的点击监听
     */
	public interface ShareItemClickListener {
	    
	    /**
	     * 分享项点击事件
	     * @param item 分享项
	     */
	    public void onItemClick(ShareItem item);
	}
	
	/**
	 * 设置分享项的点击监听
	 * @param callBack 点击监听
	 */
	public void setItemClickListener(ShareItemClickListener callBack) {
	    clickListener = callBack;
	}
	
	
}
