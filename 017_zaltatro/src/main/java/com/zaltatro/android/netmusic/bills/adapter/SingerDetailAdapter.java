/*
 * Builds the header of a singer page from SingerShareInfo: an expandable intro, an interview list
 * and a horizontal list of similar singers. Each getView finds these child views again and sets
 * their listeners. When there is data, it also builds new StarInterviewAdapter and
 * SimilarSingerAdapter instances and hides each section whose list is null or empty. A click in
 * either list goes to the ActionListener given at construction and is also logged as a trace
 * event. recycle calls into this adapter's own loader and then the child adapters built most
 * recently.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.BaseChannelAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.netmusic.bills.SingerDetailFragment;
import com.zaltatro.android.netmusic.bills.SingerShareInfo;
import com.zaltatro.android.common.widget.HorizontialListView;
import com.zaltatro.android.netmusic.bills.widget.ListViewForScrollView;
import com.zaltatro.android.netmusic.mv.ExpandableTextView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.bills.entity.SingerDetail;
import com.zaltatro.framework.netmusic.bills.entity.StarInterview;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.util.ArrayList;

/**
 * 歌手信息页适配器
 *
 */
public class SingerDetailAdapter extends BaseChannelAdapter<SingerShareInfo> {

    private ActionListener listener;
    private LayoutInflater inflater;
    private DelegateFragment fragment;
    /**
     * Set only when the host fragment is a SingerDetailFragment; its reloading flag decides
     * whether getView reuses convertView.
     */
    private SingerDetailFragment detailFragment;

    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
    private static String cacheDir = CommonConstants.SINGER_IMAGE_CACHE_DIR;

    /**
     * These fields point to the views of the header bound most recently. The click listeners read
     * interviewAdapter and similarAdapter from their fields at click time, not at bind time.
     */
    private ExpandableTextView introText;
    private TextView countText;
    private ListViewForScrollView interviewList;
    private StarInterviewAdapter interviewAdapter;

    private HorizontialListView similarList;
    private SimilarSingerAdapter similarAdapter;

    public SingerDetailAdapter(DelegateFragment context, ActionListener listener) {
        fragment = context;
        this.listener = listener;
        inflater = LayoutInflater.from(fragment.getContext());
        imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(fragment.getContext(), cacheDir);
        if (fragment instanceof SingerDetailFragment) {
            detailFragment = (SingerDetailFragment) fragment;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // While the detail fragment is reloading, a new header is inflated even when a row is
        // offered for reuse.
        if (convertView == null || (detailFragment != null && detailFragment.reloading)) {
            convertView = inflater.inflate(R.layout.singer_detail_header, null);
        }

        introText = (ExpandableTextView) convertView.findViewById(R.id.intro_content);
        // Listeners are set again on every call and replace the ones from earlier binds of the
        // same views.
        introText.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {

            {
                System.out.println(Hack.class);
            }

            @Override
            public void onExpand(View view) {
                BackgroundServiceUtil.trace(new EasyTraceTasks(
                        fragment.getContext(), EasyTraceIds.EXPAND_SINGER_INTRO
                ));
            }

            @Override
            public void onCollapse(View view) {
            }
        });
        countText = (TextView) convertView.findViewById(R.id.musician_interview_count);
        interviewList = (ListViewForScrollView) convertView.findViewById(R.id.singer_interview_list);
        interviewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            {
                System.out.println(Hack.class);
            }

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (listener != null) {
                    // The position indexes the interview adapter bound most recently, and the
                    // listener gets that adapter's whole interview list along with the clicked
                    // entry.
                    listener.onInterviewClick(interviewAdapter.getData(), (StarInterview) interviewAdapter.getItem(position));
                }
                BackgroundServiceUtil.trace(new EasyTraceTasks(
                        fragment.getContext(), EasyTraceIds.CLICK_STAR_INTERVIEW
                ));
            }
        });
        similarList = (HorizontialListView) convertView.findViewById(R.id.similar_singer_list);
        similarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            {
                System.out.println(Hack.class);
            }

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (listener != null) {
                    listener.onSimilarSingerClick((SingerDetail) similarAdapter.getItem(position));
                }

                BackgroundServiceUtil.trace(new EasyTraceTasks(
                        fragment.getContext(), EasyTraceIds.CLICK_SIMILAR_SINGER
                ));
            }
        });

        // Without a data source, the header is returned with listeners attached but no content
        // bound.
        if (dispatcher != null) {

            SingerShareInfo singerInfo = (SingerShareInfo) getItem(position);
            introText.setText(singerInfo.intro);
            ArrayList<SingerDetail> similarSingers = singerInfo.similarSingers;
            ArrayList<StarInterview> interviews = singerInfo.interviews;

            // When interviews exist, the intro starts collapsed; when there are none, that section
            // is hidden and the intro is shown expanded.
            if (interviews != null && interviews.size() > 0) {
                interviewAdapter = new StarInterviewAdapter(fragment);
                interviewAdapter.setData(interviews);
                interviewList.setAdapter(interviewAdapter);
                countText.setText(fragment.getResources().getString(R.string.action_music_num, singerInfo.singerName));
                convertView.findViewById(R.id.musician_interview_container).setVisibility(View.VISIBLE);
                introText.setExpanded(false);
            } else {
                convertView.findViewById(R.id.musician_interview_container).setVisibility(View.GONE);
                introText.setExpanded(true);
            }

            if (similarSingers != null && similarSingers.size() > 0) {
                // A new adapter, which creates its own ImageLoader, is made on every bind that has
                // similar singers, and it replaces the previous one in the field.
                similarAdapter = new SimilarSingerAdapter(fragment);
                similarAdapter.setData(similarSingers);
                similarList.setAdapter(similarAdapter);
                convertView.findViewById(R.id.similar_singer_container).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.similar_singer_container).setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return (dispatcher != null && dispatcher.size() > 0) ? dispatcher.size() : 0;
    }

    public void recycle() {
        LogUtil.debug("SimilarSinger", "recycle");
        if (imageLoader != null) {
            imageLoader.c();
            imageLoader.f();
        }
        // Child adapters are recycled only if they exist, which means only after a bind that found
        // interviews or similar singers.
        if (similarAdapter != null) {
            similarAdapter.recycle();
        }
        if (interviewAdapter != null) {
            interviewAdapter.recycle();
        }
    }

    public void pauseImages() {
        if (imageLoader != null) {
            imageLoader.d();
        }
    }

    public com.zaltatro.common.volley.toolbox.ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Implemented by the host to handle taps on an interview or a similar singer.
     */
    public interface ActionListener {
        void onInterviewClick(ArrayList<StarInterview> interviews, StarInterview cur);

        void onSimilarSingerClick(SingerDetail detail);
    }
}
