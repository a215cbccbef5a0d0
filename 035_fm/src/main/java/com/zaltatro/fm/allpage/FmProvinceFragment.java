/*
 * Lists the province categories from the local database, with a national entry (id 3) put first,
 * and opens the channel list for the category that is tapped. When the arguments ask for select
 * mode, a tap also saves the chosen province to LocationConfig and broadcasts the change before
 * the channel fragment is started. If reading the database fails, the database is rebuilt by
 * unpacking a bundled archive and then read again. A double tap on the title bar scrolls the list
 * to the top, using the same counter and delayed messages as FmLocationChannelFragment.
 */
package com.zaltatro.fm.allpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ZipUtil;
import com.zaltatro.fm.common.FmBaseWorkerFragment;
import com.zaltatro.fm.config.LocationConfig;
import com.zaltatro.fm.db.dao.CategoryDao;
import com.zaltatro.fm.db.entity.Category;
import com.zaltatro.fm.util.StorageHelper;
import com.zaltatro.fm.views.KGListView;
import com.zaltatro.res.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FmProvinceFragment extends FmBaseWorkerFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;

    private KGListView listView;
    private ImageButton backButton;
    private TextView titleText;
    private ImageButton menuButton;
    private View titleBar;

    private ArrayList<Category> categories;
    private CategoryAdapter categoryAdapter;
    private boolean selectMode;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_fragment_province,
                container, false);
        listView = (KGListView) rootView
                .findViewById(R.id.fm_province_list);

        backButton = (ImageButton) rootView
                .findViewById(R.id.fm_common_title_back_image);
        titleText = (TextView) rootView
                .findViewById(R.id.fm_common_title_txt);
        menuButton = (ImageButton) rootView
                .findViewById(R.id.fm_common_title_menu);
        titleBar = rootView.findViewById(R.id.fm_common_title_bar_root);

        NetworkUtils.fitTitleBar(rootView.findViewById(R.id.fm_common_title_bar_root),
                getActivity(), rootView.findViewById(R.id.fm_common_title_bar_root)
                        .getParent());

        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        menuButton.setOnClickListener(this);
        // Same double-tap scheme as FmLocationChannelFragment: each press raises clickCount and
        // schedules a delayed check that clickHandler handles.
        titleBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        ++clickCount;
                        if (clickCount == 1) {
                            Message msg = clickHandler
                                    .obtainMessage(2);
                            msg.what = 2;
                            msg.arg1 = clickCount;
                            clickHandler.sendMessageDelayed(msg,
                                    1000L);
                        } else if (clickCount > 1) {
                            Message msg2 = clickHandler
                                    .obtainMessage(0);
                            msg2.what = 0;
                            msg2.obj = v;
                            msg2.arg1 = clickCount;
                            clickHandler.sendMessageDelayed(msg2,
                                    100L);
                        }
                        break;

                }
                return false;
            }
        });

        return rootView;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleText.setText("省市台");
        // Loaded synchronously here; handleWorkerMessage does nothing, so this fragment runs no
        // background work.
        categories = loadCategories();
        // The national entry is built in memory rather than read from the database, and it is
        // inserted at index 0 so it heads the list. Id 3 is the value both fragments test for the
        // national category.
        Category categoryGuo = new Category();
        categoryGuo.setName("国家台");
        categoryGuo.setId(3);
        categoryGuo.setType(1);
        // 选择模式
        Bundle bundle = getArguments();
        // Defaults to false when the key is absent, which gives the plain browse mode.
        selectMode = bundle.getBoolean("fm_location_select",false);
        // When loading yields null, no adapter is set and the list stays empty; onItemClick checks
        // for null as well.
        if (categories != null) {
            String name = bundle.getString("fm_location_name");
            categories.add(0,categoryGuo);
            categoryAdapter = new CategoryAdapter(context,categories,name);
            if (selectMode) {
                categoryAdapter.setSelectMode(true);
            }
            listView.setAdapter(categoryAdapter);
        }
    }

    @Override
    protected void handleWorkerMessage(Message msg) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fm_common_title_back_image) {
            finish(true);

        } else if (id == R.id.fm_common_title_menu) {
            showMenu(true);

        }
    }

    private ArrayList<Category> loadCategories() {
        ArrayList<Category> categories = null;
        try {
            // The order the DAO returns is used as is on this path; only the rebuild path below
            // sorts.
            categories = CategoryDao.getInstance().getCategories();

        } catch (Exception e) {
            // 数据库不可用时从内置的source.zip重新解压
            FileUtils.deleteFile(StorageHelper
                    .getDatabaseDir(getActivity()));
            // The old database directory has been deleted, then source.zip from the assets is
            // unpacked into the package path and the query is retried. An exception on this second
            // attempt propagates to onActivityCreated.
            ZipUtil unzipFile = new ZipUtil();
            InputStream stream = StorageHelper
                    .openAsset(getActivity(), "source.zip");
            String dbpath = StorageHelper.getPackagePath(getActivity());
            unzipFile.unzip(stream, dbpath
                    + "/", null);

            categories = CategoryDao.getInstance().getCategories();
            // Sorted in ascending order of getOrder.
            Collections.sort(categories, categoryComparator);
        }
        return categories;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (categoryAdapter != null) {
            categoryAdapter.release();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (categories != null) {
            // position is used directly as an index into categories, the list handed to the
            // adapter with the national entry at 0.
            Category category = categories.get(position);
            if (category != null) {
                if (selectMode) {
                    String  provinces =  category.getName();
                    // The located-province flag is set when the chosen name matches the province
                    // LocationConfig holds as located, and cleared otherwise.
                    if (provinces.equals(LocationConfig.getInstance().getLocatedProvince())) {
                        LocationConfig.getInstance().setLocatedProvinceSelected(true);
                    } else {
                        LocationConfig.getInstance().setLocatedProvinceSelected(false);
                    }


                    LocationConfig.getInstance().setProvince(provinces);
                    //发送广播
                    Intent intent = new Intent(
                            "android.kugou.fm.locatinchange");
                    // The new province is already stored by setProvince before this broadcast goes
                    // out.
                    context.sendBroadcast(intent);

                    if (category.getId() == 3) {
                        EventBus2.post(new StatisticsEvent(getActivity(),
                                StatisticsKeys.SELECT_NATIONAL_CATEGORY));
                    } else {
                        EventBus2.post(new StatisticsEvent(getActivity(),
                                StatisticsKeys.SELECT_PROVINCE_CATEGORY));
                    }
                    // finish(true) does not return from this method, so the steps below run in
                    // select mode as well.
                    finish(true);
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("fm_location_category",
                        category);
                startFragment(FmLocationChannelFragment.class,
                        bundle);
                // Statistics after opening: none for id 3, OPEN_FIRST_CATEGORY for id 1, and
                // SELECT_PROVINCE_CATEGORY for the others only outside select mode, because select
                // mode already posted it above.
                if (category.getId() != 3) {
                    if (category.getId() == 1) {
                        EventBus2.post(new StatisticsEvent(getActivity(),
                                StatisticsKeys.OPEN_FIRST_CATEGORY));
                    } else {
                      if (!selectMode) {
                            EventBus2.post(new StatisticsEvent(getActivity(),
                                    StatisticsKeys.SELECT_PROVINCE_CATEGORY));
                        }
                    }
                }
            }
        }
    }

    // 排序
    Comparator<Category> categoryComparator = new Comparator<Category>() {
        @Override
        public int compare(Category lhs, Category rhs) {
            // Orders ascending with explicit comparisons rather than subtraction. For example,
            // orders 5 and 2 give 1, which places 2 first, and equal orders give 0.
            return lhs.getOrder() > rhs.getOrder() ? 1 : (lhs.getOrder() < rhs.getOrder() ? -1 : 0);
        }

    };

    /**
     * Case 0 jumps to row 0 only if no press followed the one that scheduled it. Case 2 clears a
     * lone press after one second and then falls through to default, which only breaks.
     */
    private Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int input = clickCount;
            int nowInput = msg.arg1;
            switch (msg.what) {
                case 0: // 2 连续点击响应处理
                    if (nowInput == input) {
                        if (input >= 2) {
                            if (listView != null
                                    && listView.getCount() > 0) {
                                listView.setSelection(0);
                            }
                            // Reset even when the list is empty, so the next press starts a new
                            // count.
                            resetClickCount();

                        }
                    }
                    break;
                case 2: // 单击事件延迟 1
                    if (input == 1) {
                        resetClickCount();
                    }
                default:
                    break;
            }

        }

    };
    private int clickCount = 0;

    protected void resetClickCount() {
        clickCount = 0;
    }

}
