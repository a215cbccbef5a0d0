/*
 * Shows a titled list of accompaniments from a recent-match request, loaded once when the fragment
 * first starts. The list has one inflated header, so row clicks map the list position to the
 * adapter index minus one. Row clicks and the adapter's own accompaniment clicks both open
 * recording through KtvRecordEntrance with singer, song name and hash. The empty view shows
 * loading until the request answers; it then hides, or shows empty on failure or when no result
 * has an accompaniment.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.main.AccompanyMatchResult;
import com.zaltatro.dto.sing.song.songs.Accompany;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.main.adapter.AccompanyMatchAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.accompany.RecentAccompanyMatchProtocol;

import java.util.ArrayList;
import java.util.List;

public class SongRecentListenedFragment extends KtvBaseTitleFragment {

    private ListViewCompat listView;
    private AccompanyMatchAdapter adapter;
    private KtvEmptyView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        View result = inflater.inflate(R.layout.ktv_song_recent_listened_fragment, null);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setListeners();
    }

    private void initViews(View rootView) {
    	initTitleBar();
    	getTitleBar().setTitle("猜你想唱");
    	
        listView = (ListViewCompat) rootView.findViewById(R.id.ktv_song_recent_lv);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        addListHeader(listView);
        adapter = new AccompanyMatchAdapter(activity);
        listView.setAdapter(adapter);
        emptyView = (KtvEmptyView) rootView.findViewById(R.id.ktv_empty_view);
        // Loading stays visible until one of the request callbacks runs.
        emptyView.showLoading();
    }
    
    private void addListHeader(ListView list) {
    	LayoutInflater layoutInflater = LayoutInflater.from(activity);
    	View header = layoutInflater.inflate(R.layout.ktv_song_recent_listened_head_layout, null);
    	list.addHeaderView(header);
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if ((position > 0) && (position <= adapter.getCount())) {
                	// Row n maps to adapter item n-1; for example, tapping position 1 opens the
                	// first item. The upper bound rejects positions past the data.
                	AccompanyMatchResult accompanyMatchResult = (AccompanyMatchResult) adapter.getItem(position - 1);
                	Accompany accompany = accompanyMatchResult.getAccompany();
                	KtvRecordEntrance.handleEnterJson(activity, 
                            accompany.getSingername(), 
                            accompany.getSongname(), 
                            accompany.getHash(), 
                            "");
                }
            }

        });
        
        // A second click path inside adapter rows, opening recording with the same fields as a row
        // click.
        adapter.setOnAccompanyClickListener(new AccompanyMatchAdapter.OnAccompanyClickListener() {
			@Override
			public void onClick(Accompany accompanyEntity) {
				KtvRecordEntrance.handleEnterJson(activity, 
                        accompanyEntity.getSingername(), 
                        accompanyEntity.getSongname(), 
                        accompanyEntity.getHash(), 
                        "");
			}
		});
    }
    
    public AbsListView getListView() {
        return listView;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Data loads once on first start rather than every time the view is created.
        loadAccompanies();
    }

    private void loadAccompanies() {
        RecentAccompanyMatchProtocol protocol = new RecentAccompanyMatchProtocol(activity);
        RecentAccompanyMatchProtocol.AccompanyMatchCallback accompanyMatchCallback = new RecentAccompanyMatchProtocol.AccompanyMatchCallback() {
			@Override
			public void onSuccess(List<AccompanyMatchResult> object) {
				emptyView.hideAllView();
				
				// Results without an accompaniment are dropped because both click handlers read
				// the accompaniment's fields. A null result only hides the views and leaves the
				// adapter untouched.
				if (object != null) {
					List<AccompanyMatchResult> availableAccompanyList = new ArrayList<AccompanyMatchResult>();
					for (AccompanyMatchResult availableAccompany : object) {
						if (availableAccompany.getAccompany() != null) {
							availableAccompanyList.add(availableAccompany);
						}
					}
					// If every result was filtered out, the empty view shows and the adapter keeps
					// its previous data.
					if (availableAccompanyList.size() == 0) {
						emptyView.showEmpty();
					} else {
						adapter.setData(availableAccompanyList);
					}
				}
			}
			
			@Override
			public void onFail(String msg, ErrorType type) {
				// Any failure shows the empty view, whatever the message or error type.
				emptyView.showEmpty();
			}
		};
        protocol.request(accompanyMatchCallback);
    }

}
