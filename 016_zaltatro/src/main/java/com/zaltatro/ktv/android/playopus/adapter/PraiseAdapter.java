/*
 * Lists the players who praised a work, each row showing a head image, a nickname and at most one
 * badge. The adapter keeps the list it is given by reference. setPraiseList swaps that list and
 * appendPraiseList adds into it, while getCount, getItem and getView read it directly. A list
 * passed in from outside therefore changes together with the adapter.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.opus.PraiseInfo;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.common.util.FlagUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

import java.util.List;

public class PraiseAdapter extends SafeBaseAdapter {

    private Context context;

    private ImageLoader imageLoader;

    /**
     * Held by reference, not copied, and must be non-null because getCount reads its size.
     */
    private List<PraiseInfo> praiseList;

    public PraiseAdapter(Context context, ImageLoader imageLoader, List<PraiseInfo> playerList) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.praiseList = playerList;
    }

    @Override
    public int getCount() {
        return praiseList.size();
    }

    @Override
    public Object getItem(int position) {
        return praiseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PraiseViewHolder vh;
        // A null convertView means a new row; otherwise the tag set here holds the cached views.
        if (convertView == null) {
            vh = new PraiseViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ktv_playopus_praise_item, null);
            vh.avatarView = (ImageView) convertView.findViewById(R.id.headView);
            vh.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
            vh.fxIcon = convertView.findViewById(R.id.ktv_auth_icon_fx);
            vh.starIcon = convertView.findViewById(R.id.ktv_auth_icon_star);
            convertView.setTag(vh);
        } else {
            vh = (PraiseViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call because rows are recycled across positions.
        imageLoader.displayImage(ImageUrlUtils.getImageUrl(praiseList.get(position).getPlayerBase().getHeadImg()), vh.avatarView);
        vh.nicknameView.setText(praiseList.get(position).getPlayerBase().getNickname());
        // The star takes precedence over the fx badge, so a player flagged both ways shows only
        // the star. Each branch sets the visibility of both badges, so a recycled row never keeps
        // the badge of its previous player.
        if (FlagUtil.isStarred(praiseList.get(position).getPlayerBase().getIsStar())) {
            vh.starIcon.setVisibility(View.VISIBLE);
            vh.fxIcon.setVisibility(View.GONE);
        } else if (FlagUtil.isFxEnabled(praiseList.get(position).getPlayerBase().getIsFx(), praiseList.get(position).getPlayerBase().getShowFxIcon())) {
            vh.fxIcon.setVisibility(View.VISIBLE);
            vh.starIcon.setVisibility(View.GONE);
        } else {
            vh.fxIcon.setVisibility(View.GONE);
            vh.starIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setPraiseList(List<PraiseInfo> praiseData) {
        this.praiseList = praiseData;
        notifyDataSetChanged();
    }

    /**
     * Adds into the list currently held, which may be the caller's own list from the constructor
     * or from setPraiseList.
     */
    public void appendPraiseList(List<PraiseInfo> object) {
        this.praiseList.addAll(object);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PraiseInfo> getPraiseList() {
        return praiseList;
    }

    class PraiseViewHolder {

        ImageView avatarView;

        TextView nicknameView;

        View fxIcon;

        View starIcon;
    }
}
