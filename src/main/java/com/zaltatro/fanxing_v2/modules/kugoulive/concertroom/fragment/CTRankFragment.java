/*
 * Shows a concert ranking list. loadData reads the room entity from the host, requests orders for
 * its concert through ConcertOrderProtocol, and keeps at most the first 10 entries in the
 * RankListAdapter. Each load with a room also posts a PostScheduleEvent under key 3006 with 60000
 * ms values. A ScheduleEvent (command 6) carrying key 3006, or any command-8 event, reloads
 * through loadController.onRetryClicked.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter.RankListAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.RankEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment.BaseListFragment;
import com.zaltatro.fanxing_v2.protocol.kugoulive.JsonArrayListProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertOrderProtocol;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 演唱会排行榜
 * 
 */
public class CTRankFragment extends BaseListFragment {
	/**
	 * Built in onCreate; createAdapter returns whatever this field holds, which is null before
	 * onCreate.
	 */
	private RankListAdapter adapter;
	private Context context;
	@Override
	public BaseAdapter createAdapter() {
		return adapter;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The application context, not the activity, is kept for the adapter and the request.
	    context = getActivity().getApplicationContext();
	    adapter = new RankListAdapter(context);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	}
	
	public void onEventMainThread(KugouLiveEvent event) {
		if (event == null) {
			return;
		}
		// Events are dropped once the activity is finishing.
		if (getActivity().isFinishing()) {
			return;
		}
		switch (event.getCmd()) {
			case 6 :
				// The cast relies on command 6 carrying a ScheduleEvent; only key 3006 reloads,
				// and other schedule keys are ignored.
				ScheduleEvent ter = (ScheduleEvent) event;
				// 3006: 定时刷新排行榜
				if (ter != null && ter.getScheduleKey() == 3006) {
					loadController.onRetryClicked();
				}
				break;
			case 8 :
				// Command 8 reloads the list unconditionally.
				loadController.onRetryClicked();
				break;
			default :
				break;
		}
	}
	
	@Override
	public void loadData() {
		LiveRoomEntity roomInfo = getLiveRoomHost().getRoomEntity();
        // With no room entity nothing is fetched and no refresh is scheduled.
        if(roomInfo != null) {
            ConcertOrderProtocol request = new ConcertOrderProtocol(context);
            request.fetchOrders(roomInfo.getConcertId(),roomInfo.getConcertType(),1, new JsonArrayListProtocol<RankEntity>(RankEntity.class) {

                @Override
                public void onFail(int arg0, String arg1, ProtocolError error) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    // The list is shown first, then an error state: code 1100008 gives state 3;
                    // any other code with no network gives state 1; any other code with a network
                    // shows the list alone.
                    loadController.showList();
                    if (arg0 == 1100008) {
                        loadController.showErrorState(3);
                    }else if(arg0 != 1100008 && !NetworkUtils.isNetworkAvailable(getActivity())){
                        loadController.showErrorState(1);
                    }
                }
                @Override
                public void onItems(List<RankEntity> items) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    // A null or empty result keeps the current entries. A result of 25 items is
                    // cut to indices 0 to 9 before display.
                    if (items != null && items.size() > 0) {
                        if (items.size() > 10) {
                            items = items.subList(0, 10);
                        }
                        // Clearing before adding makes each refresh replace the list rather than
                        // grow it.
                        adapter.clearEntities();
                        adapter.addEntities(items);
                        adapter.notifyDataSetChanged();
                    }
                    loadController.showList();
                }
            });
            // 每60秒刷新一次
            EventBus.getDefault().post(new PostScheduleEvent(3006,60000L,60000L));
        }
	}

}
