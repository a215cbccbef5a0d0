/*
 * Shows followed rush-buy prize goods, with FocusHelper holding the list that is displayed and
 * driving its countdown. fetchData loads goods through RushBuyApi and checks page index 1 for new
 * follows in the same way as MyFocusAdFragment, but under a separate prefs key and with flag
 * source 2. It also broadcasts a purchase-succeed intent, tagged with this class's name, for each
 * goods item that has sold units. filterData replaces the adapter contents with FocusHelper's
 * display list. Purchase broadcasts from other senders travel as message 17 to onWorkerMessage and
 * are merged into FocusHelper. Message 2 runs refreshList, which does nothing until markDataReady
 * has been called.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.RushBuyAdapter;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.RushBuyApi;
import com.zaltatro.game.entity.RushBuyGoodsClassInfo;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.widgets.rushbuy.FocusHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFocusGoodFragment extends BaseListFragment<RushBuyGoodsClassInfo> {
    
    private RushBuyAdapter goodsAdapter;
    private String recordIds;
    private boolean userVisible;
    protected  View emptyView;
    /**
     * Built in onViewCreated and cleared in onDestroy; refreshList, handleUpdate and filterData
     * check it for null first.
     */
    private FocusHelper focusHelper;
    public MyFocusAdFragment.FocusAdCallback callback;
    /**
     * Gates refreshList; it is set only by markDataReady and never reset.
     */
    private boolean dataReady;
    
    public MyFocusGoodFragment() {
        if (SupportConfig.hackEnabled) {  
            System.out.println(Hack.class);  
        }  
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.emptyView = View.inflate(getActivity(), R.layout.game_view_my_focus_icon_empty,null);
        TextView mTvTitle = (TextView) this.emptyView.findViewById(R.id.tv_title);
        TextView mTvTips = (TextView) emptyView.findViewById(R.id.tv_tips);
        mTvTitle.setText("暂无收藏抢购奖品");
        HashMap<String, Integer> images = new HashMap<String, Integer>();
        images.put(":img1", R.drawable.game_img_heart_white);
        images.put(":img2", R.drawable.game_icon_focus_btn);
        mTvTips.setText(buildImageText(images, "抢购奖品详情页点“ :img1 ”收藏，宝箱页点“ :img2 ”，即可了解抢购奖品最新动态"));
        // FocusHelper receives goodsAdapter as it stands when onViewCreated runs.
        focusHelper = new FocusHelper(listView, goodsAdapter);
    }
    

    

    public void bindTitleScrollToTop() {
        // Goes through handler message 2 instead of calling refreshList directly.
        this.sendEmptyMessage(2);
    }
    
    public void markDataReady(){
        dataReady = true;
    }

    /**
     * 把文本中的占位符替换成对应的图片
     */
    private Spannable buildImageText(HashMap<String, Integer> imageKeys, String fullText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);
        int length = imageKeys.size();
        if (length > 0) {
            for (int loop0 = 0; loop0 < ssb.length(); loop0++) {
                String tempStr = Character.toString(ssb.charAt(loop0));
                if (tempStr.equals(":")) {

                    for (Map.Entry<String, Integer> entry : imageKeys.entrySet()) {
                        int key_length = entry.getKey().length();
                        if ((loop0 + key_length <= ssb.length())
                                && ssb.subSequence(loop0, (loop0 + key_length)).toString()
                                        .equals(entry.getKey())) {
                            Drawable d = getResources().getDrawable(entry.getValue());
                            d.setBounds(0, 0, 10 * d.getIntrinsicWidth() / 10,
                                    10 * d.getIntrinsicHeight() / 10);
                            d.setColorFilter(SkinManager.getInstance().getColorFilter(
                                    SkinManager.getInstance().getColor(SkinColor.ICON_TINT)));
                            d.mutate();
                            ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                            ssb.setSpan(span, loop0, loop0 + key_length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            loop0 += key_length - 1;
                            break;
                        }
                    }
                }
            }
        }
        return ssb;
    }
    
    private void refreshList(){
      // Needs all three: before markDataReady, or after onDestroy has cleared focusHelper, nothing
      // happens.
      if(dataReady && focusHelper!= null && goodsAdapter!=null){
          focusHelper.removeUncaredItem();
          // Shows the empty view, but the adapter is still cleared and refilled below, with an
          // empty list.
          if (focusHelper.getDisplayList().size() == 0) {
              tipsLayout.setCustomView(emptyView, 10);
              tipsLayout.showState(3);
          }
          this.goodsAdapter.clearItems();
          this.goodsAdapter.addItems(focusHelper.getDisplayList());
          this.goodsAdapter.notifyDataSetChanged();
      }
    }
    
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        handleVisibility(isVisibleToUser);
    }
    
    private void handleVisibility(boolean isVisibleToUser) {
        if (isVisibleToUser && callback != null) {
            // Source 2 marks the goods tab; the ad fragment uses 1.
            callback.onStateChanged(2, false);
            if (recordIds != null) {
                GameInfoPrefs.getInstance().setMyFocusGoodNewRecord(recordIds);
            }
        }
    }
    
    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
        case 1: // new favourites found while the page is hidden

            if (this.callback != null) {
                this.callback.onStateChanged(2, true);
            }

            break;
        case 2:
            refreshList();
            break;
        case 4097:
            // Message 4097 restarts FocusHelper's countdown.
            this.focusHelper.restartCountdown();
            break;
       case 4100: // list became empty
            if(getPageIndex()==0){
                tipsLayout.setCustomView(emptyView, 10);
                tipsLayout.showState(3);
            }
           
        }

    }
    
    @Override
    public void onWorkerMessage(Message msg) {
        super.onWorkerMessage(msg);
        switch (msg.what) {
        case 17:
            // Message 17 carries the purchase broadcast Intent that onReceiveBroadcast posted; a
            // null or non-Intent obj is ignored.
            if (msg.obj != null && msg.obj instanceof Intent) {
                Intent it = (Intent) msg.obj;
                this.handleUpdate(it);

            }
        default:
            break;
        }
    }

    private void handleUpdate(Intent it) {
        RushBuyGoodsClassInfo info = it
                .getParcelableExtra("key_update_info");
        if(focusHelper!=null){
            // After the goods item is merged in, the countdown is restarted.
            this.focusHelper.addGoodsInfo(info);
            this.focusHelper.restartCountdown();
        }
    }


    @Override
    protected int onSwipeLeft() {
        return R.layout.game_common_listview;
    }


    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    public void addActions(ArrayList<String> actions) {
        super.addActions(actions);
        actions.add("com.zaltatro.game.action_score_purchase_succeed");
        actions.add("com.zaltatro.game.action_app_install");
    }
    
    @Override
    public void onReceiveBroadcast(Context context, Intent data) {
        super.onReceiveBroadcast(context, data);
        String action = data.getAction();
        if ("com.zaltatro.game.action_score_purchase_succeed".equals(action)) {
            String from = data.getStringExtra("key_from");
            // ignore broadcasts sent by this fragment itself
            if (TextUtils.isEmpty(from)
                    || !from.equals(MyFocusGoodFragment.class.getCanonicalName())) {
                // The whole broadcast Intent travels as the message obj, so handleUpdate can read
                // key_update_info from it.
                Message message = new Message();
                message.what = 17;
                message.obj = data;
                this.postMessage(message);
            }
        } else if (TextUtils.equals(action, "com.zaltatro.game.action_app_install")) {
            String packageName = data.getStringExtra("packageName");
            // Redraws only when the installed package belongs to a listed goods item.
            if (goodsAdapter != null && goodsAdapter.containsPackage(packageName)) {
                goodsAdapter.notifyDataSetChanged();
            }
        }
    }
    


    @Override
    protected ListAdapterBase<RushBuyGoodsClassInfo> createAdapter() {
        goodsAdapter = new RushBuyAdapter(this.getActivity(), this.listView, 75);
        this.goodsAdapter.setHideCareStatus(false);
        this.goodsAdapter.setShowType(2);
        return goodsAdapter;
    }

    @Override
    protected ArrayList<RushBuyGoodsClassInfo> fetchData() {
        RushBuyApi myFocusGoodListTask = new RushBuyApi();
        RushBuyApi.RushBuyGoodsResponse response = myFocusGoodListTask.fetchRushBuyGoods(pageSize, getPageIndex(), 0, 2);
        ArrayList<RushBuyGoodsClassInfo> data = null;
        if(response!=null && response.isOk()){
                ArrayList<RushBuyGoodsClassInfo> datas = response.getGoodsList();

                if(datas!=null){
                    // Only the page with index 1 is checked for new follows.
                    if(getPageIndex() == 1){
                        checkNewGoods(datas);
                    }
                    for (RushBuyGoodsClassInfo info : datas) {
                        // Example: totalNum 100 and balance 40 give 60 > 0, so an update is
                        // broadcast; 100 and 100 give 0, so none is. The key_from tag makes this
                        // fragment ignore its own broadcasts.
                        if (info != null && info.getTotalNum() - info.getBalance() > 0) {
                            Intent intent = new Intent("com.zaltatro.game.action_score_purchase_succeed");
                            intent.putExtra("key_update_info", info);
                            intent.putExtra("key_from",  MyFocusGoodFragment.class.getCanonicalName());
                            BroadcastHelper.sendBroadcast(intent);
                        }
                    }
                    data = response.getGoodsList();
                }
            
                
        }
        // Stays null when the response is missing or not ok, or when its goods list is null.
        return data;

    }
    

    @Override
    protected ArrayList<RushBuyGoodsClassInfo> filterData(ArrayList<RushBuyGoodsClassInfo> datas) {
        // For a non-empty batch the adapter is emptied and FocusHelper is rebuilt from this batch
        // alone, so its display list replaces the rows instead of adding to them. Null or empty
        // data, or no helper, falls back to the base filter.
        if(datas != null && datas.size()>0){
          if(goodsAdapter!=null && goodsAdapter.getItems()!=null){
              goodsAdapter.clearItems();
          }
          if(focusHelper!=null){
             focusHelper.clearLists();
             focusHelper.addGoodsList(datas);
             return focusHelper.getDisplayList();
          }
        }
        return super.filterData(datas);
    }
    
    private void checkNewGoods(ArrayList<RushBuyGoodsClassInfo> datas) {
        if (recordNewGoods(datas) && !userVisible) {
            sendEmptyMessage(1);
        }
    }
    
    /**
     * 记录新收藏的id，返回是否有未记录过的新内容
     */
    private boolean recordNewGoods(ArrayList<RushBuyGoodsClassInfo> datas) {
        boolean flag;
        String[] newArr = null;
        int euqalNum = 0;
        int newNum = 0;
        // Example: stored "3" and goods 3 and 8 both with getNewCare() == 1 give newNum 2 and
        // euqalNum 1, so the result is true and recordIds becomes "3,8". Goods that are not newly
        // cared are neither counted nor recorded.
        String resordStr = GameInfoPrefs.getInstance().getMyFocusGoodNewRecord();
        if (!TextUtils.isEmpty(resordStr)){
            newArr = resordStr.split(",");
        }
        StringBuffer sb = new StringBuffer();
        for (RushBuyGoodsClassInfo goodsClassInfo : datas) {
            if (goodsClassInfo.getNewCare() == 1) {
                if(sb.length()>0){
                    sb.append(",");
                }
                sb.append(String.valueOf(goodsClassInfo.getGoodsClassId()));
                newNum++;
                if (newArr != null && newArr.length > 0) {
                    for (String recAd : newArr) {
                        if (String.valueOf(goodsClassInfo.getGoodsClassId()).equals(recAd)) {
                            euqalNum++;
                        }
                    }
                }
             
            }
        }
        recordIds = sb.toString();
        flag = euqalNum < newNum ? true : false;
        return flag;
    }
    
    
    @Override
    protected void onStaticsParams(PageDurationStaticsParams params) {
        params.setPageId(75);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(focusHelper!=null){
            // Stops the countdown before dropping the helper; after that, null checks make
            // refreshList, handleUpdate and filterData skip their FocusHelper work.
            focusHelper.stopCountdown();
            focusHelper = null;
        }
    }

    public void setCallBack(MyFocusAdFragment.FocusAdCallback callBack) {
        this.callback = callBack;
    }
}
