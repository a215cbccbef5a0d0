/*
 * Shows a rank list for the current room's concert and reloads it on a timer. loadData asks
 * ConcertOrderProtocol for RankEntity items and puts at most the first ten into the adapter. It
 * then posts a PostScheduleEvent with key 3006. When a ScheduleEvent with that key comes back on
 * the main thread, or any event with cmd 8 arrives, the fragment asks the load controller to
 * retry. onCreate must run before createAdapter and loadData, as they use the context and adapter
 * it sets.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.RankListAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.RankEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment.BaseListFragment;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertOrderProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.JsonArrayListProtocol;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CRRankFragment extends BaseListFragment
{
    private RankListAdapter adapter;
    private Context context;

    public CRRankFragment()
    {
        // Nuwa patch support: touches the Hack class when enabled
        if (SupportConfig.hackEnabled)
        {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The application context is kept so the adapter and protocol do not hold the activity
        // itself.
        context = getActivity().getApplicationContext();
        adapter = new RankListAdapter(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public BaseAdapter createAdapter()
    {
        // Returns the adapter built in onCreate; it is null if asked for earlier.
        return adapter;
    }


    @Override
    public void loadData()
    {
        LiveRoomEntity liveRoomEntity = getLiveRoomHost().getRoomEntity();
        // With no room entity neither a request nor a schedule is posted, so no timed reload
        // starts.
        if (liveRoomEntity != null)
        {
            ConcertOrderProtocol request = new ConcertOrderProtocol(context);

            request.fetchOrders(liveRoomEntity.getConcertId(), liveRoomEntity.getConcertType(), 1, new JsonArrayListProtocol<RankEntity>(RankEntity.class)

            {
                {
                    // Nuwa patch support: touches the Hack class when enabled
                    if (SupportConfig.hackEnabled)
                    {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg, ProtocolError error)
                {
                    // Callbacks can arrive after the activity is gone, so the UI is left alone
                    // then.
                    if (isActivityUnavailable())
                    {
                        return;
                    }
                    // The list is shown first, so an error state, if any, is set on top of it.
                    loadController.showList();
                    // Code 1100008 maps to error state 3. Any other code shows state 1 only when
                    // the network is down. With the network up, the list is shown with no error
                    // state.
                    if (errCode == 1100008)
                    {
                        // 空数据
                        loadController.showErrorState(3);
                    } else if (errCode != 1100008 && !NetworkUtils.isNetworkAvailable(getActivity()))
                    {
                        // 网络错误
                        loadController.showErrorState(1);
                    }
                }

                @Override
                public void onItems(List<RankEntity> result)
                {
                    if (isActivityUnavailable())
                    {
                        return;
                    }
                    // A null or empty result keeps the adapter's previous rows but still shows the
                    // list.
                    if (result != null && result.size() > 0)
                    {
                        List<RankEntity> dataList = result;
                        if (dataList.size() > 10)
                        {
                            // For example 25 entries become entries 0 to 9; subList is a view of
                            // result, not a new list.
                            dataList = dataList.subList(0, 10);
                        }

                        // Clearing before adding makes each load replace the rows instead of
                        // appending to them.
                        adapter.clear();
                        adapter.addEntities(dataList);
                        adapter.notifyDataSetChanged();
                    }

                    loadController.showList();

                }
            });
            // The 60000 ms values go with key 3006; this is posted on every loadData call that
            // finds a room entity.
            EventBus.getDefault().post(new PostScheduleEvent(3006, 60000L, 60000L));
        }
    }


    public void onEventMainThread(KugouLiveEvent event)
    {

        // Null events are dropped before getCmd would be called on them.
        if (event == null)
        {
            return;
        }

        // Events are ignored once the activity is finishing, so no reload starts while it closes.
        if (getActivity().isFinishing())
        {
            return;
        }


        switch (event.getCmd())
        {
            case 6:
                ScheduleEvent scheduleEvent = (ScheduleEvent) event;
                // Only the schedule key posted by loadData triggers a reload; other schedules
                // sharing cmd 6 are ignored.
                if (scheduleEvent != null && scheduleEvent.getScheduleKey() == 3006)
                {
                    loadController.onRetryClicked();
                }

                break;

            case 8:

                // Cmd 8 reloads without any further check.
                loadController.onRetryClicked();
                break;

            default:
                break;
        }

    }

}
