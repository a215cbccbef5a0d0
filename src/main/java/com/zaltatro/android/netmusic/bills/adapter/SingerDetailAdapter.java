/*
 * Builds the header of a singer detail page from SingerDetail entries: an expandable biography, a
 * list of interviews with a count, and a horizontal list of similar singers. Each getView call
 * looks up these child views and attaches new listeners. When data exists, it creates a fresh
 * InterviewAdapter and SimilarSingerAdapter for the item's lists and keeps them in fields so the
 * click listeners can read items back. Clicks go to the SingerDetailListener given to the
 * constructor and are recorded as trace events. The owning screen pauses or releases the image
 * loader through pauseLoading and recycle.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.netmusic.bills.SingerDetailFragment;
import com.zaltatro.android.netmusic.bills.SingerDetail;
import com.zaltatro.android.common.widget.HorizontialListView;
import com.zaltatro.android.netmusic.bills.widget.ListViewForScrollView;
import com.zaltatro.android.netmusic.mv.ExpandableTextView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.bills.entity.InterviewItem;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbumItem;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

public class SingerDetailAdapter extends AbstractKGAdapter<SingerDetail> {
	private DelegateFragment fragment;
	private SingerDetailListener listener;
	private LayoutInflater inflater;
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
	private static String detailCacheDir = CommonConstants.SINGER_DETAIL_IMAGE_DIR;
	
	/**
	 * getView reassigns the view fields below on every call, so they refer to the header bound
	 * most recently.
	 */
	private TextView countText;
	private ExpandableTextView bioText;
	private InterviewAdapter interviewAdapter;
	private ListViewForScrollView interviewList;
	private HorizontialListView similarSingerList;
	private SimilarSingerAdapter similarAdapter;
	/**
	 * Set only when the fragment passed in is a SingerDetailFragment. Its needsReload flag then
	 * makes getView inflate a fresh header.
	 */
	private SingerDetailFragment singerFragment;
	
	public SingerDetailAdapter(DelegateFragment context, SingerDetailListener listener) {
	    this.fragment = context;
	    this.listener = listener;
	    this.inflater = LayoutInflater.from(fragment.getContext());
	    this.imageLoader=new com.zaltatro.common.volley.toolbox.ImageLoader(fragment.getContext(),detailCacheDir);
	    if(context instanceof SingerDetailFragment)
	    	singerFragment = (SingerDetailFragment)context;
    }
	
	public View getView(int position,View convertView,ViewGroup parent){
		// A recycled header is normally reused. When the singer fragment reports needsReload, a
		// new one is inflated instead.
		if(convertView==null||(singerFragment!=null&&singerFragment.needsReload)){
			convertView=inflater.inflate(R.layout.singer_detail_header, null);
		}
		
		// The lookups and listeners are redone on every call, even for a reused header, and
		// replace the listeners set before.
		bioText = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
        bioText.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            
            @Override
            public void onCollapse(View view) {
                
            }
            
            // Only expanding is traced; collapsing does nothing.
            @Override
            public void onExpand(View view) {
                BackgroundServiceUtil.trace(
                        new TraceTask(fragment.getContext(), EasyTraceEvent.EXPAND_SINGER_INTRO)
                        );
            }
        });
        
        countText = (TextView) convertView.findViewById(R.id.singer_interview_count);
        interviewList = (ListViewForScrollView) convertView.findViewById(R.id.singer_interview_list);
        interviewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The listener gets the whole interview list and the tapped item, both read from
                // the adapter created in the latest bind that had interviews. The click is traced
                // even when there is no listener.
                if(listener!=null){
                    listener.onInterviewClick(interviewAdapter.getData(),
                            interviewAdapter.getItem(position));
                }
                BackgroundServiceUtil.trace(
                        new TraceTask(fragment.getContext(), EasyTraceEvent.CLICK_SINGER_INTERVIEW)
                        );
            }
        });
        similarSingerList = (HorizontialListView) convertView.findViewById(R.id.singer_similar);
        similarSingerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The tapped similar singer is read from the similarAdapter field set during the
                // latest bind that had similar singers.
                if(listener!=null){
                    listener.onSimilarSingerClick(
                            similarAdapter.getItem(position));
                }
                BackgroundServiceUtil.trace(
                        new TraceTask(fragment.getContext(), EasyTraceEvent.CLICK_SIMILAR_SINGER)
                        );
            }
        });
        // With no data, the header keeps its previous texts and lists.
        if(mDatas!=null){
        	SingerDetail detail=getItem(position);
            bioText.setText(detail.intro);
            
            ArrayList<SingerAlbumItem> similarSingers = detail.similarSingers;
            ArrayList<InterviewItem> interViews = detail.interviews;
            // When there are interviews, the interview section is shown and the biography starts
            // collapsed. Without them, the section is hidden and the biography is shown expanded.
            if(interViews!=null&&interViews.size()>0){
                interviewAdapter = new InterviewAdapter(fragment);
                interviewAdapter.setData(interViews);
                interviewList.setAdapter(interviewAdapter);
                
                // The number shown is detail.interviewCount placed into the count string resource,
                // not the size of the interview list.
                countText.setText(fragment.getResources().
                        getString(R.string.singer_interview_count, detail.interviewCount));
                convertView.findViewById(R.id.singer_interview).setVisibility(View.VISIBLE);
                bioText.setExpanded(false);
            }else{
                convertView.findViewById(R.id.singer_interview).setVisibility(View.GONE);
                bioText.setExpanded(true);
            }
            
            // The similar-singers section is shown only for a non-null, non-empty list.
            if(similarSingers!=null&&similarSingers.size()>0){
                similarAdapter = new SimilarSingerAdapter(fragment);
                similarAdapter.setData(similarSingers);
                similarSingerList.setAdapter(similarAdapter);
                convertView.findViewById(R.id.singer_similar_view).setVisibility(View.VISIBLE);
            }else{
                convertView.findViewById(R.id.singer_similar_view).setVisibility(View.GONE);
            }
        }
        
		return convertView;
	}
	
	public int getCount() {
		return mDatas != null && mDatas.size() > 0 ? mDatas.size(): 0;
	}
	
	/**
	 * The loader is paused before it is released. pauseLoading only pauses it.
	 */
	public void recycle() {
		LogUtil.debug("SimilarSinger", "recycle");
		if(imageLoader != null){
			imageLoader.pause();
			imageLoader.release();
		}
	}
	
	public void pauseLoading(){
		if(imageLoader!=null){
			imageLoader.pause();
		}
	}
	
	public com.zaltatro.common.volley.toolbox.ImageLoader getImageLoader() {
		return imageLoader;
	}
	
    
	
    /**
     * Callbacks the host implements to handle taps on a similar singer or on an interview.
     */
    public interface SingerDetailListener{
    	void onSimilarSingerClick(SingerAlbumItem similarSinger);
    	void onInterviewClick(ArrayList<InterviewItem> list, InterviewItem interview);
    }
}
