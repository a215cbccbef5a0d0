/*
 * Shows live categories as a vertical stack of titled grids and opens a detail or all-area page
 * when a cell is tapped. Loading runs through one MessageHandler: requestData posts message 257,
 * the handler checks the network and starts HallClassifyLoader, and the loader's results come back
 * on the same handler as 258, 259 or 26. The handler then either renders the items or shows the
 * notice view. The lifecycle order matters: onCreateView binds the views, onViewCreated creates
 * the handler and loader, and only then does onActivityCreated request data.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.livehall.adapter.ClassifyDetailAdapter;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.loader.HallClassifyLoader;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.util.Assert;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Farea;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类页面
 */
public class ClassifyFragment extends AbsFrameworkFragment {

    /**
     * Written in onCreateView and read by the click listener and by MessageHandler, so the most
     * recently created view's inflater serves this fragment alone.
     */
    private static final String TAG = ClassifyFragment.class.getSimpleName();
    private LinearLayout classifyContainer;
    /**
     * Cached categories. requestData only schedules a load while this list is empty, so once a
     * non-empty result has arrived, showing the fragment again does not refetch.
     */
    private List<LiveClassifyItem> classifyItems = new ArrayList<LiveClassifyItem>();

    private HallClassifyLoader classifyLoader;

    /**
     * Created in initComponents, and requestData posts through it, so requestData and
     * onHiddenChanged rely on onViewCreated having already run.
     */
    private MessageHandler handler;

    private View noticeView;
    private TextView noticeText;
    private ImageView noticeImage;
    private View loadingView;
    private LayoutInflater inflater;

    /**
     * Used by the grid click listener to open the next page, so it must be set before any cell can
     * be tapped.
     */
    private BaseFragment parentFragment;

    /**
     * 通知父fragment，因为页面跳转需要用到
     */
    public void setParentFragment(BaseFragment fragment) {
        this.parentFragment = fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fx_live_classify_fragment, null);
        classifyContainer = (LinearLayout) view.findViewById(R.id.fx_live_classify_container);
        noticeView = view.findViewById(R.id.fx_live_classify_notice);
        noticeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A missing inflater skips the network check and requests anyway. Otherwise, with
                // no network, tapping the notice only shows a toast and schedules nothing.
                if (ClassifyFragment.this.inflater == null
                        || NetworkUtils.isNetworkAvailable(ClassifyFragment.this.inflater.getContext())) {
                    requestData();
                } else {
                    ToastUtils.showToastRes(ClassifyFragment.this.inflater.getContext(),
                            R.string.no_network_tip_toast);
                }
            }
        });
        noticeText = (TextView) noticeView.findViewById(R.id.fx_live_classify_notice_text);
        noticeImage = (ImageView) noticeView.findViewById(R.id.fx_live_classify_notice_img);
        loadingView = view.findViewById(R.id.loading_view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initComponents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FxLog.debug(TAG, "onActivityCreated");
        requestData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible and the loader is idle. requestData then
        // still does nothing if categories are already cached.
        if (hidden == false) {
            if (!classifyLoader.isLoading()) {
                requestData();
            }
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // 获取相应的类型数据
        if (classifyItems.size() == 0) {
            // 向服务器请求原始数据
            handler.removeMessages(257);
            // Removing any pending 257 before posting merges calls made within 200 ms into one
            // load. For example, onActivityCreated followed quickly by onHiddenChanged(false)
            // triggers a single loader.load().
            handler.sendEmptyMessageDelayed(257, 200);
        }
    }
    
    /**
     * 初始化组件
     */
    private void initComponents() {
        handler = new MessageHandler(this);
        // 数据读取服务
        classifyLoader = new HallClassifyLoader(getActivity(), handler);
    }

    /**
     * 展示分类条目
     */
    private void renderClassifyItems() {
        // Clearing first keeps a later 258 from appending a second copy of every section.
        classifyContainer.removeAllViews();
        Assert.assertNotNull(classifyItems);
        for (LiveClassifyItem item : classifyItems) {
            // Categories whose item list is null or empty get no section at all, not even a title.
            if (item.items != null && item.items.size() > 0) {
                View view = inflater.inflate(R.layout.fx_live_classify_fragment_item, null);
                TextView title = (TextView) view.findViewById(R.id.text);
                title.setText(item.typeName);
                GridView gridView = (GridView) view.findViewById(R.id.gridview);
                ClassifyDetailAdapter adapter = new ClassifyDetailAdapter(item.items);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(itemClickListener);
                // The category is stored on the grid so the shared listener can get it back from
                // parent.getTag().
                gridView.setTag(item);
                classifyContainer.addView(view);
            }
        }
    }

    /**
     * One listener serves every grid. The tapped category comes from the grid's tag, and the cell
     * comes from position within that category's items.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LiveClassifyItem item = (LiveClassifyItem) parent.getTag();

            Bundle bundle = new Bundle();
            // 地区的最后一个条目要指向更多地区
            if (item.typeName.equals("地区") && position == item.items.size() - 1) {
                parentFragment.startFragment(ClassifyAllAreaFragment.class, null);
            } else {
                bundle.putString("EXTRA_TYPE_NAME", item.typeName);
                bundle.putInt("EXTRA_TYPE_ID", item.items.get(position).typeId);
                bundle.putString("EXTRA_TITLE", item.items.get(position).typeName);
                if (item.typeName.equals("地区")) {
                    // Area items carry a Farea.Province as their data, which supplies the position
                    // and area code extras.
                    Farea.Province province = (Farea.Province) item.items.get(position).getData();
                    bundle.putInt("EXTRA_POSITIONID", province.getAreaPosition());
                    bundle.putInt("EXTRA_AREACODE", province.getAreaCode());
                    bundle.putBoolean("EXTRA_HAVE_FILTER", false);
                } else if (item.typeName.equals("星级")){
                    //星级分类不需要筛选
                    bundle.putBoolean("EXTRA_HAVE_FILTER", false);
                } else if (item.typeName.equals("精选") && item.items.get(position).typeId == 3) {
                    bundle.putBoolean("EXTRA_HAVE_FILTER", false);
                }
                parentFragment.startFragment(ClassifyDetailFragment.class, bundle);
            }
        }
    };

    /* 内部类  */

    static class MessageHandler extends Handler {
        /**
         * A weak reference lets a pending delayed message avoid keeping the fragment alive.
         * Messages arriving after it is collected or no longer alive are dropped.
         */
        private final WeakReference<ClassifyFragment> fragRef;

        public MessageHandler(ClassifyFragment frag) {
            fragRef = new WeakReference<ClassifyFragment>(frag);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            ClassifyFragment frag = fragRef.get();
            if (frag != null && frag.isAlive()) {
                switch (msg.what) {
                    // 刷新分类
                    case 257:
                        FxLog.debug(ClassifyFragment.TAG, "request:CLASSIFY_REFRESH_TYPE");
                        // 判断是否有网络
                        if (!NetworkUtils.isNetworkAvailable(frag.getActivity())) {
                            frag.showNotice(View.VISIBLE, frag.getString(R.string.network_error_tips),
                                    R.drawable.fx_live_no_network);
                        } else {
                            frag.noticeView.setVisibility(View.GONE);
                            frag.loadingView.setVisibility(View.VISIBLE);
                            frag.classifyLoader.load();
                        }
                        break;
                    // 获取成功返回
                    case 258:
                        // 首先清空原有数据
                        frag.classifyItems.clear();
                        List<LiveClassifyItem> results = (List<LiveClassifyItem>) msg.obj;
                        if (results != null && results.size() > 0) {
                            // 隐藏提示信息展示数据
                            frag.showNotice(View.GONE, "", R.drawable.fx_livehall_load_faild);
                            frag.classifyItems.addAll(results);
                            // 渲染当前列表
                            frag.renderClassifyItems();
                        } else {
                            frag.showNotice(View.VISIBLE, frag.getString(R.string.no_data),
                                    R.drawable.fx_live_no_data_demonstration);
                        }
                        FxLog.info("Vesko", "看模块分类页加载成功");
                        // Reported as a success even when the result list was empty and the
                        // no-data notice is shown.
                        EventReporter.reportSuccess(frag.inflater.getContext(), 100104);
                        break;
                    // 加载失败
                    case 259:
                        frag.showNotice(View.VISIBLE, frag.getString(R.string.no_data),
                                R.drawable.fx_live_no_data_demonstration);
                        FxLog.info("Vesko", "看模块分类页加载失败");
                        EventReporter.reportFailure(frag.inflater.getContext(), 100104);
                        break;
                    // 服务端出错
                    case 26:
                        frag.showNotice(View.VISIBLE, frag.getString(R.string.fx_no_service),
                                R.drawable.fx_service_maintain);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 显示不同的提示文案
     */
    private void showNotice(int visable, String text, int imageId) {
        // The loading view is always hidden here. The notice is made visible before its contents
        // are set, and the final visibility is whatever the caller passed, so a caller can update
        // and hide the notice in one call.
        loadingView.setVisibility(View.GONE);
        noticeView.setVisibility(View.VISIBLE);
        noticeText.setText(text);
        noticeImage.setImageResource(imageId);
        noticeView.setVisibility(visable);
    }
}
