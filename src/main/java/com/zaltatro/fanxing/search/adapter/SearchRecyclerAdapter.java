/*
 * Feeds a RecyclerView with search results of one kind at a time: anchors, live rooms or opus
 * entries. setData stores the list from a typed result object and records the type. That type
 * alone decides getItemCount and the view type of every row, and onCreateViewHolder maps it to one
 * of three holder classes. onBindViewHolder binds each row from the matching list with the
 * keyword, and for anchors it attaches a click that either opens a profile or enters a live room.
 * Until setData is called the type is -1 and the count is 0.
 */
package com.zaltatro.fanxing.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.search.entity.SearchAnchorInfo;
import com.zaltatro.fanxing.search.entity.SearchAnchorList;
import com.zaltatro.fanxing.search.entity.SearchLiveInfo;
import com.zaltatro.fanxing.search.entity.SearchLiveList;
import com.zaltatro.fanxing.search.entity.SearchOpusInfo;
import com.zaltatro.fanxing.search.entity.SearchOpusList;
import com.zaltatro.fanxing.search.holder.AnchorViewHolder;
import com.zaltatro.fanxing.search.holder.LiveViewHolder;
import com.zaltatro.fanxing.search.holder.OpusViewHolder;
import com.zaltatro.fanxing.userinfo.FxUserInfoActivity;

import java.util.ArrayList;
import java.util.List;

    public class SearchRecyclerAdapter extends RecyclerView.Adapter
    {
        /**
         * The three lists are kept separately; only the one selected by type is counted and bound.
         */
        private List<SearchAnchorInfo> anchorList = new ArrayList();
        private List<SearchLiveInfo> liveList = new ArrayList();
        private List<SearchOpusInfo> opusList = new ArrayList();
        
        /**
         * -1 means no data yet; getItemCount returns 0 for it and onCreateViewHolder gives it a
         * blank view.
         */
        private int type = -1;
        
        private String keyword = "";
        
        public SearchRecyclerAdapter(String keyword)
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.keyword = keyword;
        }
        
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder holder = null;
            // viewType is always the adapter's current type, so all holders in one data set are of
            // the same class.
            switch (viewType)
            {
                case 0: 
                    holder = new AnchorViewHolder(inflater.inflate(R.layout.fx_search_anchor_item, parent, false));
                    
                    break;
                case 1: 
                    holder = new LiveViewHolder(inflater.inflate(R.layout.fx_search_live_item, parent, false));
                    
                    break;
                case 2: 
                    holder = new OpusViewHolder(inflater.inflate(R.layout.fx_search_opus_item, parent, false));
                    
                    break;
                // Any other type gets a bare empty view, so this method never returns null.
                default: 
                    holder = new RecyclerView.ViewHolder(new View(parent.getContext())){
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }
                    };
            }
            return holder;
        }
        
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            if ((holder instanceof AnchorViewHolder))
            {
                AnchorViewHolder anchorViewHolder = (AnchorViewHolder)holder;
                // Guards against a position past the list. In that case nothing is bound and the
                // holder keeps whatever it showed before.
                if (position < this.anchorList.size()) {
                    final SearchAnchorInfo boundInfo = this.anchorList.get(position);
                    // The listener captures the row's info object, so each click acts on the row
                    // it was bound to.
                    anchorViewHolder.bind(this.keyword, boundInfo, new View.OnClickListener()
                    {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }
                        
                        @Override
                        public void onClick(View v)
                        {
                            // The item captured at bind time is used, so a click after setData
                            // opens the row that was shown.
                            SearchAnchorInfo anchorInfo = boundInfo;
                            // Live status 0 opens the user's profile. Any other status enters the
                            // room, using the room id cast to int, the live status from getsType,
                            // the kugou id and the logo.
                            if (anchorInfo.getLiveStatus() == 0) {
                                SearchRecyclerAdapter.this.openUserProfile(v, anchorInfo.getUserId());
                            } else {
                                new EnterProxyBuilder(v.getContext(), (int)anchorInfo.getRoomId(), Source.KAN_SEARCH).setLiveStatus(anchorInfo.getsType()).setKugouId(anchorInfo.getKugouId()).setImgPath(anchorInfo.getLogo()).build().enter();
                            }
                        }
                    });
                }
            }
            else if ((holder instanceof LiveViewHolder))
            {
                LiveViewHolder liveViewHolder = (LiveViewHolder)holder;
                if (position < this.liveList.size()) {
                    // Live and opus rows get no click wiring from this adapter.
                    liveViewHolder.bind(this.keyword, this.liveList.get(position));
                }
            }
            else if ((holder instanceof OpusViewHolder))
            {
                OpusViewHolder opusViewHolder = (OpusViewHolder)holder;
                if (position < this.opusList.size()) {
                    opusViewHolder.bind(this.keyword, this.opusList.get(position));
                }
            }
        }
        
        private void openUserProfile(View view, long kugouId)
        {
            // Comparing with GlobalUser.getFanxingId() decides the screen. A matching id goes to
            // FxUserInfoActivity; any other id goes to InformationMyInfoActivity with both ids.
            if (kugouId == GlobalUser.getFanxingId()) {
                FxUserInfoActivity.launch(view.getContext(), kugouId);
            } else {
                InformationMyInfoActivity.launch(view.getContext(), GlobalUser.getFanxingId(), kugouId);
            }
        }
        
        public int getItemCount()
        {
            int count = 0;
            // Counts only the list matching type. For example, type 1 with 4 live items and 10
            // anchors stored gives 4.
            if (this.type != -1) {
                if (this.type == 0) {
                    count = this.anchorList.size();
                } else if (this.type == 1) {
                    count = this.liveList.size();
                } else if (this.type == 2) {
                    count = this.opusList.size();
                }
            }
            return count;
        }
        
        public int getItemViewType(int position)
        {
            // The same type is returned for every position, so one data set never mixes row kinds.
            return this.type;
        }
        
        /**
         * A null object is ignored. A list with a null getList is replaced by an empty list, so no
         * rows from an earlier search are counted.
         */
        public void setData(int type, Object object)
        {
            if (object != null)
            {
                if ((object instanceof SearchAnchorList))
                {
                    SearchAnchorList anchorList = (SearchAnchorList)object;
                    if (anchorList.getList() != null) {
                        // The entity's list object is stored directly, without copying.
                        this.anchorList = anchorList.getList();
                    } else {
                        this.anchorList = new ArrayList();
                    }
                }
                else if ((object instanceof SearchLiveList))
                {
                    SearchLiveList searchLiveList = (SearchLiveList)object;
                    if (searchLiveList.getList() != null) {
                        this.liveList = searchLiveList.getList();
                    } else {
                        this.liveList = new ArrayList();
                    }
                }
                else if ((object instanceof SearchOpusList))
                {
                    SearchOpusList searchOpusList = (SearchOpusList)object;
                    if (searchOpusList.getList() != null) {
                        this.opusList = searchOpusList.getList();
                    } else {
                        this.opusList = new ArrayList();
                    }
                }
                // The type comes from the argument even when the object matched none of the three
                // classes. Lists of the other kinds keep their earlier contents.
                this.type = type;
                // Every row is refreshed because both the count and the view type may have
                // changed.
                notifyDataSetChanged();
            }
        }
    }
