/*
 * Binds class entries to rows that show an icon loaded from a URL, the class name and a
 * recommended app name. Rows are recycled through a view holder kept in the plain view tag. One
 * click listener, set through setOnItemClickListener, is shared by every row, and each row's
 * ClassInfo is carried in the tag of its content layout.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.ClassInfo;

public class ClassListAdapter2 extends ListAdapterBase<ClassInfo> {
    private View.OnClickListener clickListener;

    public ClassListAdapter2(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public int getCount() {
        // The count comes straight from the inherited data list, so each entry gets exactly one
        // row.
        return dataList.size();
    }

    /**
     * Rows bound before this call keep no listener until they are bound again, so set it before
     * the list is first shown.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ClassViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.game_item_game_class_text, null);
            holder = new ClassViewHolder();
            holder.layoutContent = (LinearLayout) view.findViewById(R.id.layout_content);
            holder.icon = (NetworkImageView) view.findViewById(R.id.iv_icon);
            holder.className = (TextView) view.findViewById(R.id.tv_class_name);
            holder.recommend = (TextView) view.findViewById(R.id.tv_recommond);
            view.setTag(holder);
        } else {
            holder = (ClassViewHolder) view.getTag();
        }

        ClassInfo classInfo = getItem(position);
        String iconUrl = classInfo.getIconUrl();
        // The default image is set again on every bind, so a recycled view does not keep the
        // previous entry's icon while the new URL is requested.
        holder.icon.setDefaultImageResId((R.drawable.game_img_default_icon));
        holder.icon.setImageUrl(iconUrl, requestQueue);
        holder.className.setText(classInfo.getClassName());
        holder.recommend.setText(classInfo.getRecommendAppName());
        // With a listener set, the layout's tag tells the shared listener which entry was tapped.
        // With none set, a recycled view keeps its old tag and listener.
        if (clickListener != null) {
            holder.layoutContent.setTag(classInfo);
            holder.layoutContent.setOnClickListener(clickListener);
        }
        return view;
    }

    class ClassViewHolder {
        LinearLayout layoutContent;
        NetworkImageView icon;
        TextView className;
        TextView recommend;
    }
}
