/*
 * Flattens recommendation sections into one list for a ListView. setSections fills in each
 * section's title and icon, builds one HeaderData per section, then appends that header followed
 * by ItemContainer rows of up to two MVs each. getItemViewType tells the two kinds apart by class,
 * and getView sends headers to getHeaderView and rows to getMvView. Each binder reuses a recycled
 * view only when its tag holds the matching holder. recItems, headers and the flat list are
 * rebuilt together on every setSections call, and the lookup methods rely on the recType that
 * setSections stamps on each MV; clicks are reported to the MvActionListener.
 */
package com.zaltatro.android.mv.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.data.MvRecommendData.RecommendSection;
import com.zaltatro.android.mv.util.PublishTimeFormatter;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * MV推荐列表adapter：每个分类一行标题，其后每行两个MV
 */
public class MvRecAdapter extends BaseListAdapter<Object> {

    private LayoutInflater inflater;

    private Context context;
    private MvActionListener listener;
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;

    /**
     * Sections from the last setSections call, in order; the lookup methods search this list.
     */
    private ArrayList<RecommendSection> recItems = new ArrayList<RecommendSection>();
    /**
     * Kept index-aligned with recItems by rebuildHeaders, which setSections relies on when it
     * pairs headers.get(index) with recItems.get(index).
     */
    private ArrayList<HeaderData> headers = new ArrayList<HeaderData>();


    /**
     * Views of one of the two MV cells in a row; ItemHolder builds one per cell.
     */
    class ItemCache {

        View container;
        ImageView thumbnail;
        TextView dateText;
        ImageView playIcon;
        View maskView;
        TextView countText;
        TextView singerText;
        TextView titleText;

    }

    /**
     * Display data for one section header: expanded decides whether the more button shows, and
     * type is what onHeaderMoreClick receives.
     */
    public static class HeaderData {
        public static int TYPE_1 = 1;
        public static int TYPE_2 = 2;
        public static int TYPE_3 = 3;

        public boolean expanded = false;
        public boolean isNetIcon;
        public String title;
        public int type;
        public String iconUrl;
        public int iconRes;

        public HeaderData(String titile, String iconUrl, int type, int drawbleId, boolean isNetIcon) {
            this.title = titile;
            this.iconUrl = iconUrl;
            this.type = type;
            this.iconRes = drawbleId;
            this.isNetIcon = isNetIcon;
        }
    }

    /**
     * One list row: firstMv fills the left cell and secondMv the right. secondMv stays null in the
     * last row of a section with an odd number of MVs. type is the section type, which getMvView
     * uses to choose between the date display and the play-count display.
     */
    public static class ItemContainer {
        MV firstMv;
        MV secondMv;
        int type;

        public MV getMv(int index) {
            // An even index gives the left MV and an odd index the right; getMvView only asks for
            // 0 and 1.
            return index % 2 == 0 ? firstMv : secondMv;
        }
    }


    public MvRecAdapter(Context context, MvActionListener listener, com.zaltatro.common.volley.toolbox.ImageLoader imageLoader) {
        this.context = context;
        this.listener = listener;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;

    }

    /**
     * Binds both cells of a row and sets every field each time, because the view may be recycled
     * from another row.
     */
    private View getMvView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView != null) {
            Object tagObject = convertView.getTag();
            if (tagObject instanceof ItemHolder) {
                holder = (ItemHolder) convertView.getTag();
            }
        }
        if (null == holder) {
            convertView = inflater.inflate(
                    R.layout.mv_rec_item, null);
            holder = new ItemHolder(convertView);
            // The tag is what lets the reuse check above recognise this view on a later call; the
            // ItemHolder constructor does not set it.
            convertView.setTag(holder);
        }

        ItemContainer data = (ItemContainer) getItem(position);
        for (int i = 0; i < 2; i++) {
            ItemCache itemCache = holder.cacheList.get(i);
            final MV mv;
            mv = data.getMv(i);
            // In the last row of an odd-sized section the right MV is missing. INVISIBLE keeps the
            // cell's space so the left cell keeps its width, and break skips the rest of the loop.
            if (null == mv) {
                itemCache.container.setVisibility(View.INVISIBLE);
                break;
            } else {
                // Needs resetting because a recycled row may have had this cell hidden.
                itemCache.container.setVisibility(View.VISIBLE);
            }

            itemCache.singerText.setText(mv.getSingerName());
            itemCache.titleText.setText(mv.getMvName());
            itemCache.countText.setText(mv.getCountText());
            // Type 0 sections show a clock icon with the publish time; every other type shows a
            // play icon with the formatted play count. Both fall back to the not_know string, for
            // an empty time or for a count of zero or less.
            if ( data.type == 0 ) {
                itemCache.playIcon.setImageResource(R.drawable.icon_time);
                String publishTime2Show = PublishTimeFormatter.getInstance().formatPublishTime(mv.getPublishTime(), "yyyy-MM-dd HH:mm:ss");
                if ( TextUtils.isEmpty(publishTime2Show) ) {
                    itemCache.dateText.setText(R.string.not_know);
                } else {
                    itemCache.dateText.setText(publishTime2Show);
                }
            } else {
                itemCache.playIcon.setImageResource(R.drawable.mv_play_icon);
                if ( mv.getPlayCount() <= 0 ) {
                    itemCache.dateText.setText(R.string.not_know);
                } else {
                    itemCache.dateText.setText(PublishTimeFormatter.formatCount(mv.getPlayCount()));
                }
            }
            String imageurl = NetworkUtils.getStyledImageUrl(context, mv.getImageUrl(),
                    2, false);
            try {
                imageLoader.displayImage(imageurl, itemCache.thumbnail, context.getResources()
                        .getDrawable(R.drawable.mv_loading_large));
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            }
            // mv is final, so each click reports the MV bound on this pass; the listener is
            // replaced on every bind.
            itemCache.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMvClick(mv);
                    }
                }
            });

        }
        return convertView;
    }

    private class HeaderHolder {
        public View dividerView;
        public TextView titleText;
        public Button moreButton;
        public NetworkImageView headIcon;
        public View headDivider;

        public HeaderHolder(View parentView) {
            headIcon = (NetworkImageView) parentView.findViewById(R.id.rec_mv_head_icon);
            titleText = (TextView) parentView.findViewById(R.id.rec_mv_head_title);
            moreButton = (Button) parentView.findViewById(R.id.rec_mv_head_more);
            dividerView = parentView.findViewById(R.id.bottombar_divider);
            headDivider = parentView.findViewById(R.id.rec_mv_head_div);
            parentView.setTag(this);
        }
    }


    /**
     * Binds one section header. The icon view is always hidden, and the section icon is drawn as
     * the title's left compound drawable instead.
     */
    private View getHeaderView(final int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder = null;
        if (convertView != null) {
            Object tagObject = convertView.getTag();
            if (tagObject instanceof HeaderHolder) {
                headerHolder = (HeaderHolder) convertView.getTag();
            }
        }
        if (null == headerHolder) {
            convertView = inflater.inflate(
                    R.layout.mv_rec_item_header, null);
            headerHolder = new HeaderHolder(convertView);
            convertView.setTag(headerHolder);
        }

        HeaderData data = (HeaderData) getItem(position);

        headerHolder.titleText.setClickable(true);
        headerHolder.titleText.setFocusable(true);
        headerHolder.titleText.setText(data.title);
        headerHolder.headIcon.setVisibility(View.GONE);
        // The divider shows for every header except the one at the top of the list.
        headerHolder.headDivider.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        // Only sections marked expanded show the more button, and assignHeaderInfo marks types 0
        // and 1.
        headerHolder.moreButton.setVisibility(data.expanded ? View.VISIBLE
                : View.INVISIBLE);
        headerHolder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reads the type at click time from the item then at this position, rather
                    // than from data.
                    int type = ((HeaderData) getItem(position)).type;

                    listener.onHeaderMoreClick(type);
                }
            }
        });
        try {
            // An iconRes of 0 sets no left drawable; any drawable that is set gets the current
            // skin's color filter.
            headerHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(data.iconRes, 0, 0, 0);
            Drawable[] drawables = headerHolder.titleText.getCompoundDrawables();
            if (drawables != null) {
                for (Drawable thisDrawable : drawables) {
                    if (thisDrawable != null) {
                        thisDrawable.setColorFilter(SkinManager.getColorFilter());
                    }
                }
            }
        } catch (OutOfMemoryError oom) {

        }

        return convertView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        if (type == 0) {
            convertView = getHeaderView(position, convertView, parent);
        } else if (type == 1) {
            convertView = getMvView(position, convertView, parent);
        }

        return convertView;
    }

    /**
     * Writes the title, the icon and, for types 0 and 1, expanded = true into the section objects
     * themselves, so the objects in the list given to setSections change too.
     */
    private void assignHeaderInfo() {
        ArrayList<RecommendSection> recItems2 = getRecItems();
        if (recItems2 != null && recItems2.size() >= 1) {
            // strId carries over between iterations. A section whose type falls to default gets
            // the title of the previous mapped section, or the hot title if none came before; for
            // example, types 1 then 12 both get the new title.
            int strId = R.string.mv_rec_title_hot;
            for (RecommendSection section : recItems2) {

                // Types 8, 9 and 10 only get the star icon and keep whatever title they already
                // had.
                if (section.type == 8 || section.type == 9 || section.type == 10) {
                    section.iconRes = R.drawable.mv_rec_star;
                    continue;
                }
                switch (section.type) {
                    case 0:
                        strId = R.string.mv_rec_title_hot;
                        section.expanded = true;
                        section.iconRes = R.drawable.mv_rec_hot;
                        break;
                    case 1:
                        strId = R.string.mv_rec_title_new;
                        section.expanded = true;
                        section.iconRes = R.drawable.ic_new;
                        break;
                    case 2:
                        strId = R.string.mv_rec_title_pop;
                        section.iconRes = R.drawable.mv_rec_music_title;
                        break;
                    case 3:
                        strId = R.string.mv_rec_title_oc;
                        section.iconRes = R.drawable.mv_rec_lyrics;
                        break;
                    case 4:
                        strId = R.string.mv_rec_title_rock;
                        section.iconRes = R.drawable.mv_rec_rock_title;
                        break;
                    case 5:
                        strId = R.string.mv_rec_title_folk;
                        section.iconRes = R.drawable.mv_rec_ballad;
                        break;
                    case 6:
                        strId = R.string.mv_rec_title_all;
                        section.iconRes = R.drawable.mv_rec_all_title;
                        break;
                    case 7:
                        strId = R.string.mv_rec_title_select;
                        section.iconRes = R.drawable.mv_rec_hand_title;
                        break;
                    default:
                        break;
                }
                section.title = context.getString(strId);
            }
        }
    }


    /**
     * Must run after assignHeaderInfo so that titles and icons are filled in. iconUrl is always
     * empty and isNetIcon is always false here.
     */
    private void rebuildHeaders() {
        headers.clear();
        for (RecommendSection item : recItems) {
            HeaderData data = new HeaderData(item.title, "", item.type, item.iconRes, false);
            data.expanded = item.expanded;
            headers.add(data);
        }

    }

    /**
     * Null clears the list. The steps run in this order because headers must exist before the flat
     * list pairs each one with its section.
     */
    public void setSections(List<RecommendSection> datas) {
        recItems.clear();
        if (datas != null) {
            recItems.addAll(datas);
        }

        assignHeaderInfo();
        rebuildHeaders();

        ArrayList<Object> allDatas = new ArrayList<Object>();
        for (int index = 0; index < recItems.size(); index++) {
            RecommendSection item = recItems.get(index);
            // add header;
            allDatas.add(headers.get(index));
            // add rows
            int size = item.mvs.size();
            // Rows per section, rounded up: 5 MVs give 3 rows, (0,1), (2,3) and (4,null). A
            // section with no MVs contributes only its header.
            int itemCount = (int) Math.ceil(size / 2.0);
            for (int i = 0; i < itemCount; i++) {
                ItemContainer container = new ItemContainer();
                container.type = item.type;
                int position = i * 2;
                if (position < size) {
                    container.firstMv = item.mvs.get(position);
                    // recType is stamped on each MV so that getMvsOfSameType, getHeaderTitle and
                    // getPositionInType can find its section later.
                    container.firstMv.recType = item.type;
                }
                position = i * 2 + 1;
                if (position < size) {
                    container.secondMv = item.mvs.get(position);
                    container.secondMv.recType = item.type;
                }
                allDatas.add(container);
            }

        }
        setDatas(allDatas);
    }

    /**
     * Collects the MVs of every section whose type equals the MV's recType, in section order; the
     * list is empty if none match.
     */
    public ArrayList<MV> getMvsOfSameType(MV mv) {
        ArrayList<MV> mvList = new ArrayList<MV>();
        for (int index = 0; index < recItems.size(); index++) {
            RecommendSection item = recItems.get(index);
            if (item.type == mv.recType) {
                mvList.addAll(item.mvs);
            }
        }
        return mvList;
    }

    public String getHeaderTitle(MV mv) {
        int strId = 0;
        switch (mv.recType) {
            case 0:
                strId = R.string.mv_rec_title_hot;
                break;
            case 1:
                strId = R.string.mv_rec_title_new;
                break;
            case 2:
                strId = R.string.mv_rec_title_pop;
                break;
            case 3:
                strId = R.string.mv_rec_title_oc;
                break;
            case 4:
                strId = R.string.mv_rec_title_rock;
                break;
            case 5:
                strId = R.string.mv_rec_title_folk;
                break;
            case 6:
                strId = R.string.mv_rec_title_all;
                break;
            case 7:
                strId = R.string.mv_rec_title_select;
                break;
            case 8:
                strId = R.string.mv_rec_title_folder;
                break;
            case 9:
                strId = R.string.mv_rec_title_hot_user;
                break;
            case 10:
                strId = R.string.mv_rec_title_star;
                break;
            default:
                // recType values outside 0 to 10 get this fixed text instead of a resource string.
                return "未获取到头部标签";
        }
        return context.getString(strId);
    }

    /**
     * Returns the index, within its section, of the last MV whose hash matches ignoring case. No
     * match also yields 0, the same value as a match on the first MV.
     */
    public int getPositionInType(MV mv) {
        int position = 0;
        for (int index = 0; index < recItems.size(); index++) {
            RecommendSection item = recItems.get(index);
            if (item.type == mv.recType) {
                for ( int i = 0; i < item.mvs.size(); i++) {
                    MV temp = item.mvs.get(i);
                    if ( mv.getMvHash().equalsIgnoreCase(temp.getMvHash()) ) {
                        position = i;
                    }
                }
            }
        }
        return position;
    }


    /**
     * Holds the left (row_item1) and right (row_item2) cells in that order, matching getMv's
     * indexes 0 and 1; getMvView stores it as the row view's tag.
     */
    public class ItemHolder {
        List<ItemCache> cacheList = new ArrayList<ItemCache>(2);

        public ItemHolder(View parentView) {
            cacheList.add(buildItemCache(parentView.findViewById(R.id.row_item1)));
            cacheList.add(buildItemCache(parentView.findViewById(R.id.row_item2)));
        }

        private ItemCache buildItemCache(View view) {
            ItemCache cache = new ItemCache();
            cache.container = view;
            cache.thumbnail = (ImageView) view.findViewById(R.id.thumbnail_image);
            cache.titleText = (TextView) view.findViewById(R.id.mv_title);
            cache.singerText = (TextView) view.findViewById(R.id.singer);
            cache.countText = (TextView) view.findViewById(R.id.count_text);
            cache.maskView = view.findViewById(R.id.thumbnail_layer);
            cache.playIcon = (ImageView) view.findViewById(R.id.big_icon_iv);
            cache.dateText = (TextView) view.findViewById(R.id.date_text);
            return cache;
        }
    }


    public interface MvActionListener {
        void onMvClick(MV mv);

        void onHeaderMoreClick(int type);
    }

    public ArrayList<RecommendSection> getRecItems() {
        return recItems;
    }


    /**
     * 0 for header entries and 1 for rows; getView uses the same values to pick a binder.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        if (obj instanceof HeaderData) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void setDatas(List<Object> list) {
        super.setDatas(list);
    }


    @Override
    public void setData(Object[] datas) {
        super.setData(datas);
    }
}
