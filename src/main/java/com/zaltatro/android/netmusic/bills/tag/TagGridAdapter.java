/*
 * Turns a TagDetailEntity into list rows of up to three square child-tag cells, with a header row
 * before each parent group when there is more than one parent tag. setData flattens the entity
 * through buildItems into ListItem entries of type 1 (a row of tags) or type 2 (a group header).
 * getView picks the header layout or getLineView by that type, and getLineView builds each cell
 * through getTagView. Each cell's image background and title share one click listener, which looks
 * up the clicked tag's parent group and passes the tag, parent id and parent name to the
 * TagClickListener.
 */
package com.zaltatro.android.netmusic.bills.tag;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity.TagBase;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity.ParentTag;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity.ParentTag.ChildTag;
import com.zaltatro.android.netmusic.discovery.adapter.DiscoveryClassAdapter.ListItem;
import com.zaltatro.android.netmusic.discovery.adapter.DiscoveryClassAdapter.TagClickListener;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TagGridAdapter extends BaseAdapter {
    private Context context;
    private int placeholderResId;
    
    /** 表格间的间隔 */
    private static int itemGap = 5;
    private static int lastItemGap = 10;
    private static int rowGap = 5;
    private static int edgePadding = 10;
    
    private List<ListItem> items;
    public TagClickListener tagClickListener;
    
    private ImageLoader imageLoader;
    
    private LayoutInflater inflater;
    private TagDetailEntity entity;
    
    /** 是否只有一个父标签 */
    private boolean hasSingleParent;
    /** 单个格子的宽高 */
    private  int itemSize = 0;

    public TagGridAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placeholderResId = R.drawable.bg_default_square_dark_2;
        itemGap = NetworkUtils.dip2px(this.context, 10);
        rowGap = NetworkUtils.dip2px(this.context, 10);
        lastItemGap = NetworkUtils.dip2px(this.context, 10);
        edgePadding = NetworkUtils.dip2px(this.context, 10);
        // Three cells share the screen width once two inner gaps and two edge paddings are taken
        // off: with widthPixels 1080 and 10dp converting to 30 px, (1080 - 60 - 60) / 3 = 320 px
        // per side.
        itemSize = (this.context.getResources().getDisplayMetrics().widthPixels - itemGap * 2 - edgePadding * 2) / 3;
    }

    /**
     * Only rebuilds the flattened list; the caller has to call notifyDataSetChanged afterwards, as
     * SpecialTagFragment does.
     */
    public void setData(TagDetailEntity entity) {
        this.entity = entity;
        this.items = buildItems(this.entity);
    }
    
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for a tag row and 2 for a group header, as assigned in buildItems, and 0 when
        // no data is set.
        return items == null ? 0 : items.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int type = getItemViewType(position);
        // Types other than 1 and 2 return the convertView as given.
        if (type == 1) {
            view = getLineView(position, convertView, parent);
        } else {
            if (type == 2) {
                HeaderHolder holder =null;
                // A recycled view is reused only if its tag is a HeaderHolder; a recycled row
                // carries a LineHolder tag, so a new header is inflated instead.
                if(convertView !=null){
                    Object obj=convertView.getTag();
                    if(obj instanceof HeaderHolder){
                        holder=(HeaderHolder) convertView.getTag();
                    }
                }
                if(holder==null){
                    convertView=inflater.inflate(R.layout.special_tag_header, null);
                    holder=new HeaderHolder(convertView);
                }
                
                ListItem item = items.get(position);
                
                // The title is set only when the header item's tags list has exactly one entry,
                // using that entry's name.
                if (item.tags.size() == 1) {
                    holder.titleView.setText(item.tags.get(0).name);
                }
            }
            view = convertView;
        }
        return view;
    }
    
    /**
     * 获取子标签视图
     * @param childTag 带获取数据的tag
     * @param convertView 如果不为空，内部自动处理复用
     */
    public View getTagView(ChildTag childTag,View convertView){
        TagHolder holder = null;
        if (convertView != null) {
            Object obj = convertView.getTag();
            if (obj instanceof TagHolder) {
                holder = (TagHolder) obj;
            }
        }

        if (holder == null) {
            convertView = inflater.inflate(R.layout.rec_tag_item, null);
            holder = new TagHolder(convertView);
        }
        
        // A null childTag returns the inflated or reused cell without binding any data.
        if (childTag != null) {
            String url = null;
            // url stays null when bannerUrl is empty; otherwise it is the banner URL passed
            // through NetworkUtils.getResizedImageUrl.
            if (!TextUtils.isEmpty(childTag.bannerUrl)) {
                url = NetworkUtils.getResizedImageUrl(context, childTag.bannerUrl, 3, false);
            }
            if (imageLoader != null) {
                // An OutOfMemoryError while setting the image is caught and printed, which leaves
                // this cell without its image instead of passing the error up.
                try {
                    holder.iconView.setDefaultImageResId(placeholderResId);
                    holder.iconView.setImageUrl(url, imageLoader);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            // The background and the title both carry the ChildTag as their view tag, and that tag
            // is how itemClickListener knows which tag was clicked.
            holder.bgView.setTag(childTag);
            holder.bgView.setOnClickListener(itemClickListener);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.titleView.getLayoutParams();
            if (params != null) {
                // Margins are zeroed before the 15dp bottom margin is applied, so a reused cell
                // ends up with the same layout as a new one.
                params.setMargins(0, 0, 0, 0);
                params.bottomMargin = NetworkUtils.dip2px(context, 15);
                holder.titleView.setLayoutParams(params);
            }
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                    context.getResources().getDimension(R.dimen.custom_public_title_dialog_text_size));
            holder.titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.titleView.setText(childTag.name);
            holder.titleView.setTag(childTag);
            holder.titleView.setOnClickListener(itemClickListener); 
            // INVISIBLE hides the hot marker but keeps its space in the layout.
            holder.hotView.setVisibility(View.INVISIBLE);
        }
        
        return convertView;
    }
    
    /**
     * 获取一行子标签视图
     */
    public View getLineView(int position, View convertView, ViewGroup parent) {
        LineHolder holder = null;
        if (convertView != null) {
            Object obj = convertView.getTag();
            if (obj instanceof LineHolder) {
                holder = (LineHolder) obj;
            }
        }

        if (holder == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(lp);
            
            convertView = layout;
            holder = new LineHolder(layout);
        }
        ListItem item = items.get(position);
        if (item != null) {
            List<View> viewList = new ArrayList<View>();

            //  设置内容
            for (int i = 0; i < item.tags.size(); i++) {
                TagDetailEntity.ParentTag.ChildTag myItem = (ParentTag.ChildTag) item.tags.get(i);
                // The i-th child of a reused row is passed as convertView, so getTagView can
                // rebind it instead of inflating a new cell.
                View view = getTagView(myItem, holder.lineLayout.getChildAt(i));
                viewList.add(view);
            }

            //  然后添加到 layout
            holder.lineLayout.removeAllViews();
            for (int i = 0; i < item.tags.size(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        itemSize, itemSize);
                // The cell at index 2 gets lastItemGap as its right margin and the others get
                // itemGap; after the constructor runs, both are 10dp.
                if (i == 2) {
                    lp.rightMargin = lastItemGap;
                } else {
                    lp.rightMargin =itemGap;
                }
                
                // A row directly followed by a header gets no bottom margin; every other row,
                // including the last one, gets rowGap.
                if (position + 1 < items.size()
                        && getItemViewType(position + 1) == 2) {
                    lp.bottomMargin = 0;
                } else {
                    lp.bottomMargin = rowGap;
                }
                
                // 因为只有一个父标签，所以第一行和上部标题有个间距
                if (hasSingleParent && position == 0) {
                    lp.topMargin = rowGap;
                }
                
                // Only the first cell gets the left edge padding; each later cell is spaced by the
                // right margin of the cell before it.
                if (i == 0) {
                    lp.leftMargin = edgePadding;
                }
                // Each cell is focusable and clickable as a whole and blocks focus from reaching
                // its children.
                viewList.get(i).setFocusable(true);
                viewList.get(i).setClickable(true);
                if (viewList.get(i) instanceof ViewGroup) {
                    ((ViewGroup) viewList.get(i)).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }
                
                holder.lineLayout.addView(viewList.get(i), lp);
            }
        }
        return convertView;
    }
    
    /**
     * Flattens each parent group that has at least one child into rows of three: a group with 7
     * children gives rows for indices 0-2, 3-5 and 6, holding 3, 3 and 1 tags. Groups with null or
     * empty children are skipped, header included.
     */
    public List<ListItem> buildItems(TagDetailEntity entity) {
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        
        if (entity != null && entity.parentTags != null) {
            for (int i = 0; i < entity.parentTags.size(); i++) {
                ParentTag tagGroup = entity.parentTags.get(i);
                if (tagGroup.children != null && tagGroup.children.size() > 0) {
                    int count = tagGroup.children.size();
                    // The check counts every parent tag, including those skipped for having no
                    // children, so a lone non-empty group among several still gets a header and
                    // hasSingleParent stays false.
                    if (entity.parentTags.size() > 1) {
                        items.add(new ListItem(2, tagGroup,-1));
                    } else {
                        hasSingleParent = true;
                    }
                    
                    for (int index = 0; index < count; index += 3) {
                        ArrayList<TagBase> tags = new ArrayList<TagBase>();
                        // withPosition is given the group's total child count and this child's
                        // index within the group.
                        tags.add(tagGroup.children.get(index).withPosition(count, index));
                        if (index + 1 < count) {
                            tags.add(tagGroup.children.get(index +1).withPosition(count, index + 1));
                        }
                        if (index + 2 < count) {
                            tags.add(tagGroup.children.get(index + 2).withPosition(count, index + 2));
                        }
                        items.add(new ListItem(1, tags,-1));
                    }
                }
            }
        }
        
        return items;
    }
    
    public void setOnTagClickListener(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }
    
    private View.OnClickListener itemClickListener =  new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            // Clicks on views whose tag is not a TagBase are ignored.
            if (obj instanceof TagBase) {
                TagBase tagBase = (TagBase) obj;
                int pid = -1;
                String pName = "";
                if (entity != null) {
                    // Searches the groups in order for a child with the same id; the first match
                    // supplies the parent id and name, and with no match pid stays -1 and pName
                    // stays empty.
                    for (ParentTag tagGroup : entity.parentTags) {
                        if (tagGroup.children != null) {
                            for (ChildTag childTag : tagGroup.children) {
                                if (childTag.id == tagBase.id) {
                                    pid = tagGroup.id;
                                    pName = tagGroup.name;
                                    break;
                                }
                            }
                        }
                        
                        // The inner break leaves only the child loop, and this check ends the
                        // outer loop once a parent is found; a parent with a negative id would not
                        // end it.
                        if (pid >= 0) {
                            break;
                        }
                    }
                }
                if (tagClickListener != null && tagBase != null) {
                    tagClickListener.onTagClick(tagBase, pid, pName);
                }
            }
        }

    };
    
    /**
     * Stores itself as the row layout's tag so getLineView can recognise a recycled row and reuse
     * its cells.
     */
    private static class LineHolder {
        public LinearLayout lineLayout;// 一行
        
        public LineHolder(LinearLayout convertView) {
            lineLayout=convertView;
            convertView.setTag(this);
        }
    }
    
    /**
     * Stores itself as the cell's tag so getTagView can tell a reusable cell from any other view
     * passed in.
     */
    private class TagHolder{
        public NetworkImageView iconView;
        public TextView titleView;// title
        public TextView hotView;// hot 热门 标记
        public View bgView;// bg
        
        public TagHolder(View convertView) {
            iconView = (NetworkImageView) convertView.findViewById(R.id.rec_tag_item_ico);
            titleView = (TextView) convertView.findViewById(R.id.rec_tag_item_title);
            hotView = (TextView) convertView.findViewById(R.id.rec_tag_item_hot);
            bgView= convertView.findViewById(R.id.rec_tag_item_bg);
            convertView.setTag(this);
        }
    }
    
    /**
     * Stores itself as the header view's tag so getView can tell a recycled header from a recycled
     * row.
     */
    protected class HeaderHolder{
        public TextView titleView;
        
        public HeaderHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.rec_title);
            convertView.setTag(this);
        }
    }
}
