/*
 * Shows the regions that the loader returns, grouped under area headers, and opens a detail screen
 * when a row is tapped. onViewCreated builds the adapter, handler and loader, so it must run
 * before onFragmentFirstStart starts the request. The loader reports back through AreaHandler,
 * which refills the areaList that the adapter was built from and then notifies it. The notice view
 * covers the list while loading, when there is no network, and after a failed or empty result.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.LoadingImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.livehall.adapter.AllAreaAdapter;
import com.zaltatro.fanxing.livehall.bean.LabelItem;
import com.zaltatro.fanxing.livehall.loader.AllAreaLoader;
import com.zaltatro.fanxing.util.Assert;
import com.zaltatro.proto.show.Farea.Area;
import com.zaltatro.proto.show.Farea.Province;
import com.zaltatro.proto.show.Farea.SAllArea;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 其他地区
 */
public class ClassifyAllAreaFragment extends DelegateFragment {

    /**
     * The notice text, image and loading spinner are only switched by onViewCreated and
     * AreaHandler; the spinner is visible only until the first handled message.
     */
    private View noticeView;
    private TextView noticeText;
    private ImageView noticeImage;
    private LoadingImageView loadingView;
    private ListView listView;

    /**
     * AreaHandler clears and refills this same list object, never assigning a new one, and then
     * notifies the adapter that was constructed with it.
     */
    private List<LabelItem> areaList = new ArrayList<LabelItem>();
    private AllAreaAdapter adapter;
    private AreaHandler handler;
    private AllAreaLoader areaLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_classify_all_area_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.fx_classify_all_area_listview);
        noticeView = view.findViewById(R.id.fx_classify_all_area_notice);
        noticeText = (TextView) noticeView.findViewById(R.id.fx_classify_all_area_notice_text);
        noticeImage = (ImageView) noticeView.findViewById(R.id.fx_classify_all_area_notice_img);
        loadingView = (LoadingImageView) noticeView.findViewById(R.id.comm_iv_loading);
        markViewReady();

        this.getTitleBar().setTitle("其他地区");

        adapter = new AllAreaAdapter(areaList);
        listView.setAdapter(adapter);

        // The loader gets only the handler, so results arrive as messages on the handler rather
        // than by direct calls into the fragment.
        handler = new AreaHandler(this);
        areaLoader = new AllAreaLoader(getActivity(), handler);

        listView.setOnItemClickListener(itemClickListener);

        // The first notice state depends on the network when the view is created. Online shows a
        // spinner with the image hidden; offline shows the no-network image with the spinner
        // hidden. The request in onFragmentFirstStart is still sent either way.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            noticeText.setText("正在请求数据...");
            noticeImage.setImageResource(R.drawable.fx_loading_center);
            loadingView.setVisibility(View.VISIBLE);
            noticeImage.setVisibility(View.GONE);
        } else {
            noticeText.setText("请检查网络连接...");
            noticeImage.setImageResource(R.drawable.fx_live_no_network);
            loadingView.setVisibility(View.GONE);
        }
        noticeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Skips the request if rows are already present. areaList is created with the field, so
        // the null check never matches here.
        if (areaList == null || areaList.size() == 0) {
            areaLoader.loadAllArea();
        }
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Rows hand over their LabelItem through a view tag under the key
            // fx_all_area_item_data, not through the position argument.
            final LabelItem item = (LabelItem) view.getTag(R.id.fx_all_area_item_data);

            Bundle bundle = new Bundle();
            // The label "全部" matches the row that AreaHandler always inserts first. It opens the
            // detail screen with a fixed type id and no province data.
            if (item.label.equals("全部")) {
                // 全部
                bundle.putString("EXTRA_TYPE_NAME", "全部");
                bundle.putInt("EXTRA_TYPE_ID", 3);
                bundle.putString("EXTRA_TITLE", item.label);
                bundle.putBoolean("EXTRA_HAVE_FILTER", false);
                startFragment(ClassifyDetailFragment.class, bundle);
            } else {
                // Other rows are expected to carry the Province that AreaHandler attached with
                // setData.
                Assert.assertNotNull(item.getData());

                bundle.putString("EXTRA_TYPE_NAME", "地区");
                bundle.putString("EXTRA_TITLE", item.label);
                Province province = (Province) item.getData();
                // The detail screen receives the province's position and area code, and a title
                // taken from the row label.
                bundle.putInt("EXTRA_POSITIONID", province.getAreaPosition());
                bundle.putInt("EXTRA_AREACODE", province.getAreaCode());
                bundle.putBoolean("EXTRA_HAVE_FILTER", false);
                startFragment(ClassifyDetailFragment.class, bundle);
            }

        }

    };

    /**
     * Being static and holding the fragment only weakly, a message still queued does not keep a
     * destroyed fragment reachable.
     */
    private static class AreaHandler extends Handler {

        private WeakReference<ClassifyAllAreaFragment> fragmentRef;

        public AreaHandler(ClassifyAllAreaFragment fragment) {
            this.fragmentRef = new WeakReference<ClassifyAllAreaFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            ClassifyAllAreaFragment fragment = fragmentRef.get();
            // Drops the message when the fragment has been collected or is no longer alive, so
            // detached views are never touched.
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            switch (msg.what) {
                // 数据请求成功
                case 274:
                    SAllArea allArea = (SAllArea) msg.obj;
                    List<Area> areaList = allArea.getAreaList();
                    // A success message with no areas gets the same failure notice as a failed
                    // request.
                    if (areaList != null && areaList.size() > 0) {
                        fragment.noticeView.setVisibility(View.GONE);

                        List<LabelItem> allAreaList = fragment.areaList;
                        allAreaList.clear();

                        // The rows go in this order: "全部", then for each area a header (flag true)
                        // followed by its provinces (flag false, with the Province attached). Two
                        // areas with 3 and 2 provinces give 1 + 2 + 5 = 8 rows.
                        allAreaList.add(new LabelItem("全部", false));

                        for (Area area : areaList) {

                            List<Province> provinceList = area.getProvinceList();
                            allAreaList.add(new LabelItem(area.getPositionName(), true));

                            for (Province province : provinceList) {
                                LabelItem areaItem = new LabelItem(province.getAreaName(), false);
                                areaItem.setData(province);
                                allAreaList.add(areaItem);
                            }
                        }

                        fragment.adapter.notifyDataSetChanged();
                    } else {
                        fragment.noticeView.setVisibility(View.VISIBLE);
                        fragment.noticeText.setText("请求数据失败...");
                        fragment.noticeImage.setImageResource(R.drawable.fx_live_no_data_demonstration);
                    }

                    break;
                // 数据请求失败
                case 275:
                    fragment.noticeView.setVisibility(View.VISIBLE);
                    // The failure text depends on the network state when the message arrives, not
                    // when the request was sent.
                    if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
                        fragment.noticeText.setText("请求数据失败...");
                        fragment.noticeImage.setImageResource(R.drawable.fx_live_no_data_demonstration);
                    } else {
                        fragment.noticeText.setText("请检查网络连接...");
                        fragment.noticeImage.setImageResource(R.drawable.fx_live_no_network);
                    }
                    break;
            }
            // 已经请求过一次数据，不再需要显示loading状态的view了
            fragment.loadingView.setVisibility(View.GONE);
            // This runs after every message, even one with an unhandled code. After a success the
            // notice view is already hidden, so the change does not show.
            fragment.noticeImage.setVisibility(View.VISIBLE);
        }
    }

}
